/*
 * Builds, signs, optionally encrypts, and parses a CMC-style PKI response. The response is held as
 * a TElPKIResponse with three sequences: control attributes, CMS content infos and other messages.
 * saveToBuffer encodes the response and wraps it in a signed CMS message, one signature per
 * signing certificate. If encryption certificates are set, it then encrypts the result, and it can
 * emit binary or PEM-style text. loadFromBuffer reverses this: it decrypts if possible, opens the
 * signed message, replaces the issued certificates and CRLs, and rebuilds the response and the
 * parallel list of control attribute objects. The stream and file methods all funnel into these
 * two buffer methods.
 */
package obnorix.PKI;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.freepascal.rtl.TObject;
import org.freepascal.rtl.system;

import obnorix.Base.ArrayList;
import obnorix.Base.SBConstants;
import obnorix.Base.SBEncoding;
import obnorix.Base.SBStrUtils;
import obnorix.Base.SBStreams;
import obnorix.Base.SBUtils;
import obnorix.Base.TByteArrayConst;
import obnorix.Base.TElCustomCertStorage;
import obnorix.Base.TElFileStream;
import obnorix.Base.TElMemoryCRLStorage;
import obnorix.Base.TElMemoryCertStorage;
import obnorix.Base.TElMemoryStream;
import obnorix.Base.TElMessageDecryptor;
import obnorix.Base.TElMessageEncryptor;
import obnorix.Base.TElStream;
import obnorix.Base.TElX509Certificate;
import obnorix.Base.TSBBaseObject;
import obnorix.Base.TSBInteger;

public class TElFullPKIResponse extends TSBBaseObject 
{
	/**
	 * Parsed or built response body; every count, getter, add and remove method reads or edits its
	 * sequences.
	 */
	TElPKIResponse FPKIResponse;
	/**
	 * Caller-supplied storage; saving needs at least one certificate here, and loading hands it to
	 * the signed message for verification.
	 */
	TElCustomCertStorage FSigningCertificates;
	/**
	 * When non-null and non-empty, saving encrypts the signed message to these recipients; loading
	 * always hands it to the decryptor.
	 */
	TElCustomCertStorage FEncryptionCertificates;
	/**
	 * Created here and passed to each signature as it is signed; loading clears it and refills it
	 * with the signed message's certificates.
	 */
	TElCustomCertStorage FIssuedCertificates;
	/**
	 * Cleared and refilled with the signed message's CRLs on each load.
	 */
	TElMemoryCRLStorage FIssuerCRLs;
	/**
	 * Called once per signature during loading, but only when a handler is assigned.
	 */
	TSBFullPKISignatureEvent FOnSignature = new TSBFullPKISignatureEvent();
	/**
	 * Chooses the saved form; starts as binary, and ordinal 1 gives the PEM-style text output.
	 */
	TSBFullPKIFormat FStoreFormat;
	/**
	 * Kept index-aligned with FPKIResponse's control sequence, because add, remove and load edit
	 * both at the same position.
	 */
	ArrayList FControlAttributes; // of TElControlAttribute;
	
	public final int  getControlAttributeCount() 
	{
		int result;
		result = 0;
		result = FControlAttributes.getCount();
		return result;
	}

	
	public final int  getCMSCount() 
	{
		int result;
		result = 0;
		result = FPKIResponse.getCMSSequence().getCount();
		return result;
	}

	
	public final int  getOtherMessageCount() 
	{
		int result;
		result = 0;
		result = FPKIResponse.getOtherMsgSequence().getCount();
		return result;
	}

	
	/**
	 * Out-of-range indexes, including negatives and any index on an empty list, throw "Index out
	 * of range" rather than returning null.
	 */
	public final TElControlAttribute getControlAttribute(int index) 
	{
		TElControlAttribute result;
		result = null;
		try {
			if ((index >= 0) && (FControlAttributes.getCount() > index))
			{
				result = (TElControlAttribute) FControlAttributes.getItem(index);
			}
			else
			{
				throw new Exception("Index out of range");
			}
		} catch (Throwable e) {
			throw sneakyThrow(e);
		}
		return result;
	}

	
	/**
	 * Returns the content info held inside the tagged entry, not the tagged wrapper with its body
	 * part id.
	 */
	public final TElContentInfo getCMS(int index) 
	{
		TElContentInfo result;
		result = null;
		try {
			if ((index >= 0) && (FPKIResponse.getCMSSequence().getCount() > index))
			{
				result = ((TElTaggedContentInfo) FPKIResponse.getCMSSequence().getItem(index)).getContentInfo();
			}
			else
			{
				throw new Exception("Index out of range");
			}
		} catch (Throwable e) {
			throw sneakyThrow(e);
		}
		return result;
	}

	
	public final TElOtherMsg getOtherMessage(int index) 
	{
		TElOtherMsg result;
		result = null;
		try {
			if ((index >= 0) && (FPKIResponse.getOtherMsgSequence().getCount() > index))
			{
				result = (TElOtherMsg) FPKIResponse.getOtherMsgSequence().getItem(index);
			}
			else
			{
				throw new Exception("Index out of range");
			}
		} catch (Throwable e) {
			throw sneakyThrow(e);
		}
		return result;
	}

	
	/**
	 * Signing and encryption storages stay null until the caller sets them; the response,
	 * issued-certificate store, CRL store and attribute list are owned and created here.
	 */
	public TElFullPKIResponse()  
	{
		FPKIResponse = new TElPKIResponse();
		FIssuedCertificates = new TElMemoryCertStorage(null);
		FIssuerCRLs = new TElMemoryCRLStorage();
		FStoreFormat = TSBFullPKIFormat.fpfBinary;
		FControlAttributes = new ArrayList();
	}

	/**
	 * Frees each control attribute object before the list that holds them, then the response and
	 * the issued-certificate storage.
	 */
	@Override
	public void Destroy()
	{
		TElControlAttribute c;
		
		for(int i = 0; i <= (FControlAttributes.getCount() - 1); i++)
		{c = (TElControlAttribute) FControlAttributes.getItem(i);
			
				Object[] tempVar = new Object[1]; 
				tempVar[0] =  c;
				SBUtils.freeAndNil(tempVar);
				 c = (TElControlAttribute) tempVar[0];;}
		Object[] tempVar2 = new Object[1]; 
		tempVar2[0] =  FControlAttributes;
		SBUtils.freeAndNil(tempVar2);
		 FControlAttributes = (ArrayList) tempVar2[0];;
		Object[] tempVar3 = new Object[1]; 
		tempVar3[0] =  FPKIResponse;
		SBUtils.freeAndNil(tempVar3);
		 FPKIResponse = (TElPKIResponse) tempVar3[0];;
		Object[] tempVar4 = new Object[1]; 
		tempVar4[0] =  FIssuedCertificates;
		SBUtils.freeAndNil(tempVar4);
		 FIssuedCertificates = (TElCustomCertStorage) tempVar4[0];;
		super.Destroy();
	}

	
	/**
	 * Uses a size protocol: if the encoded output is longer than _Size, the needed length is
	 * written to _Size and false is returned with nothing copied. Otherwise the bytes go to
	 * _Buffer at _BufferOffset, _Size gets the actual length, and the result is true. Each call
	 * rebuilds, re-signs and re-encrypts from scratch.
	 */
	public final boolean saveToBuffer(byte[] _Buffer, int _BufferOffset, TSBInteger _Size) 
	{
		boolean result;
		byte[] data = new byte[0];
		String[] d = new String[] {""};
		int size;
		TElPKIResponse pkiResponse;
		TElSignedCMSMessage msg;
		TElMemoryCertStorage certStorage;
		int res = 0;
		TElMessageEncryptor encrypt;
		TElMemoryStream cms;
		TElMemoryStream result2;
		size = 0;
		result = false;
		data = SBUtils.emptyArray();
		d[0] = "";
		pkiResponse = null;
		msg = null;
		certStorage = null;
		res = 0;
		encrypt = null;
		cms = null;
		result2 = null;
		try {
			data = new byte[0];
			size = 0;
			pkiResponse = FPKIResponse;
			byte[][] tempVar = new byte[1][];
			system.fpc_initialize_array_dynarr(tempVar, 0);
				tempVar[0] =  data;
			int[] tempVar2 = new int[]{size};
			// The first call runs with an empty array and a size of 0 only to learn the encoded
			// length; the array is then sized to that and filled by the second call.
			pkiResponse.saveToBuffer(tempVar, 0, tempVar2);
			data =  tempVar[0];;
			size =  tempVar2[0];;
			data = (byte[]) system.fpc_setlength_dynarr_generic( data, new byte[size], false, true);
			byte[][] tempVar3 = new byte[1][];
			system.fpc_initialize_array_dynarr(tempVar3, 0);
				tempVar3[0] =  data;
			int[] tempVar4 = new int[]{size};
			pkiResponse.saveToBuffer(tempVar3, 0, tempVar4);
			data =  tempVar3[0];;
			size =  tempVar4[0];;
			// Trims the array when the second pass reports a different length from the one
			// allocated.
			if ((data == null ? 0 : (data == null ? 0 : data.length)) != size)
				data = (byte[]) system.fpc_setlength_dynarr_generic( data, new byte[size], false, true);
			msg = new TElSignedCMSMessage();
			try
			{
				certStorage = new TElMemoryCertStorage(null);
				try
				{
					// Copies the signing certificates into a local storage so the loop below can
					// index them, and so a null FSigningCertificates simply yields a count of
					// zero.
					if (FSigningCertificates != null)
						FSigningCertificates.exportTo(certStorage);
					// Refuses to produce an unsigned response; this check also catches a null
					// signing storage.
					if (certStorage.getCount() == 0)
					{
						throw new EElCertificateRequestError("No signing certificates specified");
					}
					// The encoded PKI response becomes the signed content, tagged with the PKI
					// response content type and written with definite lengths.
					msg.createNew(data, 0, data == null ? 0 : (data == null ? 0 : data.length));
					msg.setContentType( TByteArrayConst.assign(SBConstants.SB_CMC_OID_PKI_RESPONSE));
					msg.setUseUndefSize(false);
					// Adds one signature per signing certificate; with two certificates,
					// signatures 0 and 1 are created in storage order.
					for(int i1 = 0; i1 <= (certStorage.getCount() - 1); i1++)
					{int tempVar5 = msg.addSignature();
					msg.getSignature(tempVar5).sign((TElX509Certificate) certStorage.getCertificateList().getItem(i1), FIssuedCertificates);}
					cms = new TElMemoryStream();
					try
					{
						msg.save(cms);
						cms.setPosition(0);
						// Encryption is skipped when the storage is null or empty, so the signed
						// bytes are output as is.
						if ((FEncryptionCertificates != null) && (FEncryptionCertificates.getCount() > 0))
						{
							encrypt = new TElMessageEncryptor();
							try
							{
								result2 = new TElMemoryStream();
								try
								{
									encrypt.setCertStorage(FEncryptionCertificates);
									// Any non-zero result aborts the save with the code in the
									// message.
									res = encrypt.encrypt(cms, result2, 0);
									if (res != 0)
									{
										throw new EElCertificateRequestError(SBStrUtils.format("Encryption error %d", new Object[]{res}));
									}
									result2.setPosition(0);
									// Copies the encrypted bytes back into cms, so the code below
									// reads from one stream whichever branch ran.
									SBStreams.copyStream(result2, cms, 0, result2.getLength(), true);
									cms.setPosition(0);
								}
								finally
								{
									Object[] tempVar10 = new Object[1]; 
									tempVar10[0] =  result2;
									SBUtils.freeAndNil(tempVar10);
									 result2 = (TElMemoryStream) tempVar10[0];;
								}
							}
							finally
							{
								Object[] tempVar7 = new Object[1]; 
								tempVar7[0] =  encrypt;
								SBUtils.freeAndNil(tempVar7);
								 encrypt = (TElMessageEncryptor) tempVar7[0];;
							}
						}
						// Replaces data with the full content of cms, whether that is the signed
						// form or the encrypted form.
						data = (byte[]) system.fpc_setlength_dynarr_generic( data, new byte[(int)cms.getLength()], false, true);
						cms.read(data, 0, data == null ? 0 : (data == null ? 0 : data.length));
					}
					finally
					{
						Object[] tempVar11 = new Object[1]; 
						tempVar11[0] =  cms;
						SBUtils.freeAndNil(tempVar11);
						 cms = (TElMemoryStream) tempVar11[0];;
					}
				}
				finally
				{
					Object[] tempVar12 = new Object[1]; 
					tempVar12[0] =  certStorage;
					SBUtils.freeAndNil(tempVar12);
					 certStorage = (TElMemoryCertStorage) tempVar12[0];;
				}
			}
			finally
			{
				Object[] tempVar13 = new Object[1]; 
				tempVar13[0] =  msg;
				SBUtils.freeAndNil(tempVar13);
				 msg = (TElSignedCMSMessage) tempVar13[0];;
			}
			// ordinal 1: PEM-style base64 output
			if (FStoreFormat.fpcOrdinal() == 1)
			{
				// Wraps the base64 of the binary output between BEGIN and END CERTIFICATE RESPONSE
				// lines with CRLF line ends, then converts the text to UTF-8 bytes for output.
				d[0] = d[0] + "-----BEGIN CERTIFICATE RESPONSE-----\r\n";
				d[0] = d[0] + SBEncoding.base64EncodeArray( data, true);
				d[0] = d[0] + "\r\n";
				d[0] = d[0] + "-----END CERTIFICATE RESPONSE-----";
				d[0] = d[0] + "\r\n";
				byte[][] tempVar8 = new byte[1][];
				system.fpc_initialize_array_dynarr(tempVar8, 0);
					tempVar8[0] =  data;
				SBUtils.releaseArray(tempVar8);
				 data = tempVar8[0];;
				data = SBStrUtils.strToUTF8(d[0]);
			}
			// The length is compared against the caller's capacity only after all encoding, so a
			// size query with _Size 0 still does the full signing work.
			if (TSBInteger.greater( TSBInteger.assign(data == null ? 0 : (data == null ? 0 : data.length)),  _Size))
			{
				 TSBInteger.assign(data == null ? 0 : (data == null ? 0 : data.length)).fpcDeepCopy( _Size);
				result = false;
			}
			else
			{
				SBUtils.sbMove(data, 0, _Buffer, _BufferOffset, data == null ? 0 : (data == null ? 0 : data.length));
				 TSBInteger.assign(data == null ? 0 : (data == null ? 0 : data.length)).fpcDeepCopy( _Size);
				result = true;
			}
		}
		finally
		{
			// The working array is released on every exit path, including when an exception is
			// thrown before the copy.
			byte[][] tempVar9 = new byte[1][];
			system.fpc_initialize_array_dynarr(tempVar9, 0);
				tempVar9[0] =  data;
			SBUtils.releaseArray(tempVar9);
			 data = tempVar9[0];;
		}
		return result;
	}

	
	/**
	 * Input may be an encrypted envelope or a plain signed CMS message; PEM text is not unwrapped
	 * here. On success, this replaces the response, control attributes, issued certificates and
	 * CRLs.
	 */
	public final void loadFromBuffer(byte[] _Buffer, int _BufferOffset, int Length) 
	{
		TSBInteger requiredSize = new TSBInteger();
		byte[] data = new byte[0];
		boolean encrypted;
		TElMessageDecryptor decrypt;
		int res = 0;
		TElMemoryStream cms;
		TElSignedCMSMessage msg;
		TElTaggedAttribute attrs = null;
		TElControlAttribute attr;
		encrypted = false;
		decrypt = null;
		res = 0;
		cms = null;
		msg = null;
		attrs = null;
		attr = null;
		try {
			encrypted = false;
			data = SBUtils.emptyArray();
			decrypt = new TElMessageDecryptor();
			try
			{
				decrypt.setCertStorage(FEncryptionCertificates);
				res = 0;
				data = new byte[0];
				// checking if the data is encrypted
				 TSBInteger.assign(0).fpcDeepCopy(requiredSize);
				// This probe passes a null output so that only the required plaintext size is
				// written to requiredSize.
				decrypt.decrypt(_Buffer, _BufferOffset, Length, null, 0, requiredSize);
				data = (byte[]) system.fpc_setlength_dynarr_generic( data, new byte[ TSBInteger.assign(requiredSize)], false, true);
				// The second call fills the sized array; its result code decides whether the input
				// was encrypted.
				res = decrypt.decrypt(_Buffer, _BufferOffset, Length, data, 0, requiredSize);
				// Result 0 means decrypted; 8193 is also tolerated and leads to the not-encrypted
				// path; any other code throws.
				if ((res != 0) && (res != 8193))
				{
					throw new EElCertificateRequestError(SBStrUtils.format("Decryption error %d", new Object[]{res}));
				}
				data = (byte[]) system.fpc_setlength_dynarr_generic( data, new byte[ TSBInteger.assign(requiredSize)], false, true);
				// The decryptor is freed in the finally block whether or not it succeeded; only
				// this flag carries the outcome forward.
				encrypted = res == 0;
			}
			finally
			{
				Object[] tempVar = new Object[1]; 
				tempVar[0] =  decrypt;
				SBUtils.freeAndNil(tempVar);
				 decrypt = (TElMessageDecryptor) tempVar[0];;
			}
			if (!encrypted)
			{// the data not encrypted
				// When decryption did not apply, the raw input bytes themselves are treated as the
				// signed message.
				data = (byte[]) system.fpc_setlength_dynarr_generic( data, new byte[Length], false, true);
				SBUtils.sbMove(_Buffer, _BufferOffset, data, 0, Length);
			}
			cms = new TElMemoryStream();
			try
			{
				cms.write(data, 0, data == null ? 0 : (data == null ? 0 : data.length));
				cms.setPosition(0);
				msg = new TElSignedCMSMessage();
				try
				{
					// The signing storage is given to the message before opening, so verification
					// can draw on it; it may be null.
					msg.setCertStorage(FSigningCertificates);
					msg.open(cms, null, 0, 0);
					// Issued certificates from an earlier load are discarded, not merged.
					FIssuedCertificates.clear();
					msg.getCertificates().exportTo(FIssuedCertificates);
					// A handler returning false stops the remaining signatures from being
					// reported; with no handler, the loop runs but calls nothing.
					for(int i = 0; i <= (msg.getSignatureCount() - 1); i++)
					{
					if (FOnSignature.method.code != null)
					{
						if (!FOnSignature.invoke(this, msg.getSignature(i)))
						{
							break;
						}
					}}
					FIssuerCRLs.clear();
					msg.getCRLs().exportTo(FIssuerCRLs);
					// The signed content, which is the encoded PKI response, is read into data for
					// parsing below.
					data = (byte[]) system.fpc_setlength_dynarr_generic( data, new byte[(int)msg.getContent().getSize()], false, true);
					msg.getContent().read(data, 0, data == null ? 0 : (data == null ? 0 : data.length), 0);
				}
				finally
				{
					Object[] tempVar3 = new Object[1]; 
					tempVar3[0] =  msg;
					SBUtils.freeAndNil(tempVar3);
					 msg = (TElSignedCMSMessage) tempVar3[0];;
				}
			}
			finally
			{
				Object[] tempVar5 = new Object[1]; 
				tempVar5[0] =  cms;
				SBUtils.freeAndNil(tempVar5);
				 cms = (TElMemoryStream) tempVar5[0];;
			}
			// a new load replaces what an earlier one left, as in TElFullPKIRequest
			while (FControlAttributes.getCount() > 0)
			{
				attr = (TElControlAttribute) FControlAttributes.getItem(FControlAttributes.getCount() - 1);
				FControlAttributes.removeAt(FControlAttributes.getCount() - 1);
				Object[] tempVar6 = new Object[1]; 
				tempVar6[0] =  attr;
				SBUtils.freeAndNil(tempVar6);
				 attr = (TElControlAttribute) tempVar6[0];;
			}
			// A fresh response object is parsed, so sequences from an earlier load or earlier add
			// calls do not survive.
			FPKIResponse.Free();
			FPKIResponse = new TElPKIResponse();
			FPKIResponse.loadFromBuffer(data, 0, data == null ? 0 : (data == null ? 0 : data.length));
			// processing the control attributes
			for(int i = 0; i <= (FPKIResponse.getControlSequence().getCount() - 1); i++)
			{attrs = (TElTaggedAttribute) FPKIResponse.getControlSequence().getItem(i);
				// Each tagged attribute is wrapped in a control attribute object, keeping
				// FControlAttributes index-aligned with the control sequence.
				attr = TElControlAttribute.createInstance(TElControlAttribute.class, attrs);
				attr.loadFromTagged(attrs);
				FControlAttributes.add_2(attr);
			}
		}
		finally
		{
			byte[][] tempVar4 = new byte[1][];
			system.fpc_initialize_array_dynarr(tempVar4, 0);
				tempVar4[0] =  data;
			SBUtils.releaseArray(tempVar4);
			 data = tempVar4[0];;
		}
	}

	
	/**
	 * Reads from the current position for getLength bytes, which assumes the stream is positioned
	 * at its start.
	 */
	public final void loadFromStream(TElStream Stream) 
	{
		byte[] data = new byte[0];
		data = (byte[]) system.fpc_setlength_dynarr_generic( data, new byte[(int)Stream.getLength()], false, true);
		Stream.read(data, 0, data == null ? 0 : (data == null ? 0 : data.length));
		loadFromBuffer(data, 0, data == null ? 0 : (data == null ? 0 : data.length));
		byte[][] tempVar = new byte[1][];
		system.fpc_initialize_array_dynarr(tempVar, 0);
			tempVar[0] =  data;
		SBUtils.releaseArray(tempVar);
		 data = tempVar[0];;
	}

	
	/**
	 * Sizes through a first saveToBuffer call with capacity 0, then fills on a second call, so
	 * signing and encryption run twice per save.
	 */
	public final void saveToStream(TElStream Stream) 
	{
		TSBInteger requiredSize = new TSBInteger();
		byte[] data = new byte[0];
		data = SBUtils.emptyArray();
		 TSBInteger.assign(0).fpcDeepCopy(requiredSize);
		saveToBuffer(data, 0, requiredSize);
		data = (byte[]) system.fpc_setlength_dynarr_generic( data, new byte[ TSBInteger.assign(requiredSize)], false, true);
		saveToBuffer(data, 0, requiredSize);
		// Trims to the length reported by the second call, in case it differs from the first.
		data = (byte[]) system.fpc_setlength_dynarr_generic( data, new byte[ TSBInteger.assign(requiredSize)], false, true);
		Stream.write(data, 0, data == null ? 0 : (data == null ? 0 : data.length));
		byte[][] tempVar = new byte[1][];
		system.fpc_initialize_array_dynarr(tempVar, 0);
			tempVar[0] =  data;
		SBUtils.releaseArray(tempVar);
		 data = tempVar[0];;
	}

	
	/**
	 * Reads the whole input stream into memory before parsing.
	 */
	public final void loadFromStream(InputStream Stream) 
	{
		byte[] data = new byte[0];
		data = SBUtils.streamToBuffer(Stream, 0);
		loadFromBuffer(data, 0, data == null ? 0 : (data == null ? 0 : data.length));
	}

	
	/**
	 * Uses the same two-pass sizing as the stream overload above, converting to a Java byte array
	 * for the write.
	 */
	public final void saveToStream(OutputStream Stream)
			throws IOException 
	{
		TSBInteger requiredSize = new TSBInteger();
		byte[] data = new byte[0];
		data = SBUtils.emptyArray();
		 TSBInteger.assign(0).fpcDeepCopy(requiredSize);
		saveToBuffer(data, 0, requiredSize);
		data = (byte[]) system.fpc_setlength_dynarr_generic( data, new byte[ TSBInteger.assign(requiredSize)], false, true);
		saveToBuffer(data, 0, requiredSize);
		data = (byte[]) system.fpc_setlength_dynarr_generic( data, new byte[ TSBInteger.assign(requiredSize)], false, true);
		Stream.write(SBUtils.byteArrayToJByteArray( data), 0, data == null ? 0 : (data == null ? 0 : data.length));
		byte[][] tempVar = new byte[1][];
		system.fpc_initialize_array_dynarr(tempVar, 0);
			tempVar[0] =  data;
		SBUtils.releaseArray(tempVar);
		 data = tempVar[0];;
	}

	
	public final void saveToFile(String Filename)
			throws IOException 
	{
		TElFileStream Stream = null;
		// Opens the file with mode 1, and saving overwrites or fills it through saveToStream; the
		// stream is freed even if saving throws.
		Stream = new TElFileStream(Filename, 1);
		try {
			saveToStream(Stream);
		}
		finally
		{
			Object[] tempVar = new Object[1]; 
			tempVar[0] =  Stream;
			SBUtils.freeAndNil(tempVar);
			 Stream = (TElFileStream) tempVar[0];;
		}
	}

	
	public final void loadFromFile(String Filename)
			throws IOException 
	{
		TElFileStream Stream = null;
		// Opens the file with mode 66 for reading; the stream is freed whether or not parsing
		// succeeds.
		Stream = new TElFileStream(Filename, 66);
		try {
			loadFromStream(Stream);
		}
		finally
		{
			Object[] tempVar = new Object[1]; 
			tempVar[0] =  Stream;
			SBUtils.freeAndNil(tempVar);
			 Stream = (TElFileStream) tempVar[0];;
		}
	}

	
	/**
	 * Stores the attribute in encoded form, so later changes to Attribute do not reach the
	 * response. Returns its zero-based index in the control sequence.
	 */
	public final int addControlAttribute(TElControlAttribute Attribute) 
	{
		int result;
		TSBInteger requiredSize = new TSBInteger();
		byte[] data = new byte[0];
		int i;
		TElTaggedAttribute attrs;
		TElControlAttribute attr;
		result = 0;
		i = 0;
		attrs = null;
		attr = null;
		data = SBUtils.emptyArray();
		 TSBInteger.assign(0).fpcDeepCopy(requiredSize);
		// The first call with an empty buffer only reports the required size; the second fills the
		// resized array.
		Attribute.saveToBuffer(data, 0, requiredSize);
		data = (byte[]) system.fpc_setlength_dynarr_generic( data, new byte[ TSBInteger.assign(requiredSize)], false, true);
		Attribute.saveToBuffer(data, 0, requiredSize);
		data = (byte[]) system.fpc_setlength_dynarr_generic( data, new byte[ TSBInteger.assign(requiredSize)], false, true);
		attrs = new TElTaggedAttribute();
		i = FPKIResponse.getControlSequence().add_2(attrs);
		// Body part ids are index plus one at the time of adding: the first attribute in an empty
		// sequence gets index 0 and id 1. Removals do not renumber existing entries.
		attrs.setBodyPartId( i + 1);
		attrs.setAttrType(Attribute.getOID());
		attrs.getAttrValues().add_2(new TElAttributeValue(data));
		result = i;
		// A separate control attribute object is built from the tagged form and appended, so this
		// list and the control sequence keep the same indexes.
		attr = TElControlAttribute.createInstance(TElControlAttribute.class, attrs);
		attr.loadFromTagged(attrs);
		FControlAttributes.add_2(attr);
		return result;
	}

	
	/**
	 * The index is checked against the control sequence only, and the same index is then removed
	 * from FControlAttributes, relying on the two staying aligned.
	 */
	public final void removeControlAttribute(int index) 
	{
		TElTaggedAttribute attr = null;
		TElControlAttribute c = null;
		try {
			if ((index >= 0) && (FPKIResponse.getControlSequence().getCount() > index))
			{
				attr = (TElTaggedAttribute) FPKIResponse.getControlSequence().getItem(index);
				FPKIResponse.getControlSequence().removeAt(index);
				Object[] tempVar = new Object[1]; 
				tempVar[0] =  attr;
				SBUtils.freeAndNil(tempVar);
				 attr = (TElTaggedAttribute) tempVar[0];;
				c = (TElControlAttribute) FControlAttributes.getItem(index);
				FControlAttributes.removeAt(index);
				Object[] tempVar2 = new Object[1]; 
				tempVar2[0] =  c;
				SBUtils.freeAndNil(tempVar2);
				 c = (TElControlAttribute) tempVar2[0];;
			}
			else
			{
				throw new Exception("Index out of range");
			}
		}
		catch (Throwable e)
		{
			throw sneakyThrow(e);
		}
	}

	
	/**
	 * Stores Buffer and ContentType in a new tagged content info and returns its zero-based index;
	 * the body part id is that index plus one.
	 */
	public final int addCMS(byte[] Buffer, byte[] ContentType) 
	{
		int result;
		int i;
		TElTaggedContentInfo contentInfo = null;
		result = 0;
		i = 0;
		contentInfo = null;
		contentInfo = new TElTaggedContentInfo();
		i = FPKIResponse.getCMSSequence().add_2(contentInfo);
		contentInfo.setBodyPartId( i + 1);
		contentInfo.getContentInfo().setContentType(ContentType);
		contentInfo.getContentInfo().setContent(Buffer);
		result = i;
		return result;
	}

	
	/**
	 * Frees the removed entry; any reference a caller got from getCMS for it should not be used
	 * afterwards.
	 */
	public final void removeCMS(int index) 
	{
		TElTaggedContentInfo contentInfo = null;
		try {
			if ((index >= 0) && (FPKIResponse.getCMSSequence().getCount() > index))
			{
				contentInfo = (TElTaggedContentInfo) FPKIResponse.getCMSSequence().getItem(index);
				FPKIResponse.getCMSSequence().removeAt(index);
				Object[] tempVar = new Object[1]; 
				tempVar[0] =  contentInfo;
				SBUtils.freeAndNil(tempVar);
				 contentInfo = (TElTaggedContentInfo) tempVar[0];;
			}
			else
			{
				throw new Exception("Index out of range");
			}
		}
		catch (Throwable e)
		{
			throw sneakyThrow(e);
		}
	}

	
	/**
	 * Appends an other-message entry whose body part id is its index plus one, and returns the
	 * index.
	 */
	public final int addOtherMsg(byte[] Buffer, byte[] ItemType) 
	{
		int result;
		int i;
		TElOtherMsg msg = null;
		result = 0;
		i = 0;
		msg = null;
		msg = new TElOtherMsg();
		i = FPKIResponse.getOtherMsgSequence().add_2(msg);
		msg.setBodyPartId( i + 1);
		msg.setMsgType(ItemType);
		msg.setMsgValue(Buffer);
		result = i;
		return result;
	}

	
	/**
	 * Throws "Index out of range" for negative or too-large indexes, including any index when the
	 * sequence is empty.
	 */
	public final void removeOtherMsg(int index) 
	{
		TElOtherMsg msg = null;
		try {
			if ((index >= 0) && (FPKIResponse.getOtherMsgSequence().getCount() > index))
			{
				msg = (TElOtherMsg) FPKIResponse.getOtherMsgSequence().getItem(index);
				FPKIResponse.getOtherMsgSequence().removeAt(index);
				Object[] tempVar = new Object[1]; 
				tempVar[0] =  msg;
				SBUtils.freeAndNil(tempVar);
				 msg = (TElOtherMsg) tempVar[0];;
			}
			else
			{
				throw new Exception("Index out of range");
			}
		}
		catch (Throwable e)
		{
			throw sneakyThrow(e);
		}
	}

	
	/**
	 * Finds an item's body part id by comparing encoded content, not object identity. The first
	 * entry whose bytes match wins, and -1 is returned when nothing matches or the item's type is
	 * not handled.
	 */
	public final int getBodyPartID(TObject Item) 
	{
		int result;
		byte[] s1 = new byte[0];
		byte[] s2 = new byte[0];
		TElControlAttribute attr = null;
		TSBInteger requiredSize = new TSBInteger();
		TElOtherMsg otherMsg = null;
		TElOtherMsg otherItem = null;
		TElFullPKIRequest req = null;
		byte[] reqArr = new byte[0];
		TElTaggedContentInfo content = null;
		result = 0;
		s1 = SBUtils.emptyArray();
		s2 = SBUtils.emptyArray();
		attr = null;
		otherMsg = null;
		req = null;
		reqArr = SBUtils.emptyArray();
		content = null;
		result = -1;
		try {
			// Other messages are matched by message value alone, so two entries with equal values
			// but different types resolve to the earlier one.
			if (Item instanceof TElOtherMsg)
			{
				otherMsg = (TElOtherMsg) Item;
				s1 = otherMsg.getMsgValue();
				for(int i1 = 0; i1 <= (FPKIResponse.getOtherMsgSequence().getCount() - 1); i1++)
				{
					otherItem = (TElOtherMsg) FPKIResponse.getOtherMsgSequence().getItem(i1);
					if (otherItem != null)
					{
						s2 = otherItem.getMsgValue();
						if (SBUtils.compareContent(s1, s2))
						{
							result = ((TElOtherMsg) FPKIResponse.getOtherMsgSequence().getItem(i1)).getBodyPartId();
							break;
						}
					}
				}
			}
			else if (Item instanceof TElFullPKIRequest)
			{
				// A full request is matched by encoding it and comparing the bytes against each
				// CMS entry's raw content.
				req = (TElFullPKIRequest) Item;
				reqArr = SBUtils.emptyArray();
				 TSBInteger.assign(0).fpcDeepCopy(requiredSize);
				// The usual two-pass sizing: the first call reports the size, and the second fills
				// the resized array.
				req.saveToBuffer(reqArr, 0, requiredSize);
				reqArr = (byte[]) system.fpc_setlength_dynarr_generic( reqArr, new byte[ TSBInteger.assign(requiredSize)], false, true);
				req.saveToBuffer(reqArr, 0, requiredSize);
				reqArr = (byte[]) system.fpc_setlength_dynarr_generic( reqArr, new byte[ TSBInteger.assign(requiredSize)], false, true);
				s1 = reqArr;
				for(int i2 = 0; i2 <= (FPKIResponse.getCMSSequence().getCount() - 1); i2++)
				{
					content = (TElTaggedContentInfo) FPKIResponse.getCMSSequence().getItem(i2);
					if (content != null)
					{
						s2 = content.getContentInfo().getContent();
						if (SBUtils.compareContent(s1, s2))
						{
							result = ((TElTaggedContentInfo) FPKIResponse.getCMSSequence().getItem(i2)).getBodyPartId();
							break;
						}
					}
				}
			}
			else if (Item instanceof TElControlAttribute)
			{
				// A control attribute is encoded once here; each stored entry is then re-encoded
				// the same way below for a byte-for-byte comparison.
				reqArr = SBUtils.emptyArray();
				 TSBInteger.assign(0).fpcDeepCopy(requiredSize);
				((TElControlAttribute) Item).saveToBuffer(reqArr, 0, requiredSize);
				reqArr = (byte[]) system.fpc_setlength_dynarr_generic( reqArr, new byte[ TSBInteger.assign(requiredSize)], false, true);
				((TElControlAttribute) Item).saveToBuffer(reqArr, 0, requiredSize);
				reqArr = (byte[]) system.fpc_setlength_dynarr_generic( reqArr, new byte[ TSBInteger.assign(requiredSize)], false, true);
				s1 = reqArr;
				for(int i3 = 0; i3 <= (FPKIResponse.getControlSequence().getCount() - 1); i3++)
				{
					// A temporary object is made for each entry and freed in the finally block,
					// including on the iteration that breaks out with a match.
					attr = TElControlAttribute.createInstance(TElControlAttribute.class, (TElTaggedAttribute) FPKIResponse.getControlSequence().getItem(i3));
					if (attr != null)
					{
						try 
						{
							attr.loadFromTagged((TElTaggedAttribute) FPKIResponse.getControlSequence().getItem(i3));
							reqArr = SBUtils.emptyArray();
							 TSBInteger.assign(0).fpcDeepCopy(requiredSize);
							attr.saveToBuffer(reqArr, 0, requiredSize);
							reqArr = (byte[]) system.fpc_setlength_dynarr_generic( reqArr, new byte[ TSBInteger.assign(requiredSize)], false, true);
							attr.saveToBuffer(reqArr, 0, requiredSize);
							reqArr = (byte[]) system.fpc_setlength_dynarr_generic( reqArr, new byte[ TSBInteger.assign(requiredSize)], false, true);
							s2 = reqArr;
							// Matching encodings mean equal attribute content, even if the entry
							// came from an earlier load and Item is a separate object.
							if (SBUtils.compareContent(s1, s2))
							{
								result = ((TElTaggedAttribute) FPKIResponse.getControlSequence().getItem(i3)).getBodyPartId();
								break;
							}
						}
						finally
						{
							Object[] tempVar = new Object[1]; 
							tempVar[0] =  attr;
							SBUtils.freeAndNil(tempVar);
							 attr = (TElControlAttribute) tempVar[0];;
						}
					}
				}
			}
		}
		finally
		{
			byte[][] tempVar2 = new byte[1][];
			system.fpc_initialize_array_dynarr(tempVar2, 0);
				tempVar2[0] =  s1;
			SBUtils.releaseArray(tempVar2);
			 s1 = tempVar2[0];;
			byte[][] tempVar3 = new byte[1][];
			system.fpc_initialize_array_dynarr(tempVar3, 0);
				tempVar3[0] =  s2;
			SBUtils.releaseArray(tempVar3);
			 s2 = tempVar3[0];;
			byte[][] tempVar5 = new byte[1][];
			system.fpc_initialize_array_dynarr(tempVar5, 0);
				tempVar5[0] =  reqArr;
			SBUtils.releaseArray(tempVar5);
			 reqArr = tempVar5[0];;
		}
		return result;
	}

	
	/**
	 * The local declared here is not used; the method returns the stored format.
	 */
	public TSBFullPKIFormat getStoreFormat() {
		TSBFullPKIFormat fpfBinary = TSBFullPKIFormat.fpfBinary;
		return FStoreFormat;
	}

	
	public void setStoreFormat(TSBFullPKIFormat Value) 
	{
		FStoreFormat = Value;
	}

	
	public TElCustomCertStorage getSigningCertificates() {
		TElCustomCertStorage result;
		result = null;
		result = FSigningCertificates;
		return result;
	}

	
	/**
	 * Stores the reference only, without copying it or taking ownership; the caller keeps the
	 * storage alive.
	 */
	public void setSigningCertificates(TElCustomCertStorage value) 
	{
		FSigningCertificates = value;
	}

	
	public TElCustomCertStorage getEncryptionCertificates() {
		TElCustomCertStorage result;
		result = null;
		result = FEncryptionCertificates;
		return result;
	}

	
	/**
	 * Stores the reference only; a null or empty storage turns off encryption when saving.
	 */
	public void setEncryptionCertificates(TElCustomCertStorage value) 
	{
		FEncryptionCertificates = value;
	}

	
	/**
	 * Returns the owned storage, which each load clears and refills.
	 */
	public TElCustomCertStorage getIssuedCertificates() {
		TElCustomCertStorage result;
		result = null;
		result = FIssuedCertificates;
		return result;
	}

	
	/**
	 * Returns the owned storage, which each load clears and refills.
	 */
	public TElMemoryCRLStorage getIssuerCRLs() {
		TElMemoryCRLStorage result;
		result = null;
		result = FIssuerCRLs;
		return result;
	}

	
	/**
	 * Returns a copy of the handler record, so changing the result does not change the handler in
	 * use.
	 */
	public TSBFullPKISignatureEvent getOnSignature() {
		TSBFullPKISignatureEvent _pro_result = new TSBFullPKISignatureEvent();
		FOnSignature.fpcDeepCopy(_pro_result);
		return _pro_result;
	}

	
	/**
	 * Copies the fields of value into the held record rather than keeping the passed object.
	 */
	public void setOnSignature(TSBFullPKISignatureEvent value) 
	{
		value.fpcDeepCopy(FOnSignature);
	}

	
	public static void fpc_init_typed_consts_helper()
	{
	}

	// rethrows a checked exception without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
	{
		// Java infers T as RuntimeException at each "throw sneakyThrow(e)", so the checked "Index
		// out of range" Exception passes up unchanged with no throws clause; the return type
		// exists only so callers can write throw.
		throw (T) thrown;
	}

	/**
	 * Runs the empty helper once when the class is loaded.
	 */
	static 
	{
		fpc_init_typed_consts_helper();
	}
}
