/*
 * Reads and writes a private key in plain or password-encrypted form, as raw bytes or PEM. Loading
 * tries PEM decoding first and falls back to the raw input. It then parses the bytes as a plain
 * key info, or failing that as an encrypted key info, which processEncryptedInfo decrypts into
 * FKeyInfo. Saving serializes FKeyInfo and, when a password is given, encrypts it and wraps it in
 * FEncryptedKeyInfo, optionally PEM-encoding the result. Most size-producing calls run twice, once
 * to learn the size and once into a buffer of that size; methods return 0 on success or a status
 * code.
 */
package obnorix.Base;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.freepascal.rtl.TObject;
import org.freepascal.rtl.system;

public class TElPKCS8PrivateKey extends TObject
{
	/**
	 * Holds the cleartext key structure that every getter and setter reads or writes, and that a
	 * successful load fills.
	 */
	TElPKCS8PrivateKeyInfo FKeyInfo = new TElPKCS8PrivateKeyInfo();
	/**
	 * Filled by loading an encrypted key and overwritten by every password-protected save.
	 */
	TElPKCS8EncryptedPrivateKeyInfo FEncryptedKeyInfo = new TElPKCS8EncryptedPrivateKeyInfo();
	/**
	 * loadFromBuffer resets it to 65535 and sets 28682 for a plain key. For an encrypted key it
	 * comes from the PBE object, or is 28673 on the RC4 path; saveToBuffer reads it to choose the
	 * encryption path.
	 */
	int FAlgorithm;
	/**
	 * Passed to the PBE constructor on save; an encrypted load sets it from the PBE version.
	 */
	boolean FUseNewFeatures = false;
	/**
	 * Decrypts FEncryptedKeyInfo.FEncryptedData with the password and parses the plaintext into
	 * FKeyInfo, so FEncryptedKeyInfo must be loaded first. Algorithms the PBE class supports go
	 * through it; otherwise only the OID mapping to 28673 is handled, by RC4, and any other
	 * returns 8963.
	 */
	final int processEncryptedInfo(String password)
	{
		final TRC4Context rc4Ctx = new TRC4Context();
		 byte[] intPassword = {};
		 byte[] decrypted= {};
		int len= 0;
		TElPKCS5PBE pbe=null;
		int result= 0;
		 byte[] pwKey= {};
		int requiredOutputSize= 0;

		result = 0;
		intPassword = SBUtils.emptyArray();

		if (TElPKCS5PBE.isAlgorithmSupported(  
				TElPKCS5PBE.class
		, FEncryptedKeyInfo.FEncryptionAlgorithm))
		{
			try
			{

				// Built from the stored OID and parameters; the finally block frees it whether
				// decryption succeeds or throws.
				pbe = new TElPKCS5PBE(FEncryptedKeyInfo.FEncryptionAlgorithm, FEncryptedKeyInfo.FEncryptionAlgorithmParams);
				try
				{

					// the first pass only reports the required output size
					requiredOutputSize = 0;
					int[] sizeRef = new int[1];
					sizeRef[0] = requiredOutputSize;
					pbe.decrypt(FEncryptedKeyInfo.FEncryptedData
                            , 0, (FEncryptedKeyInfo.FEncryptedData!=null)?FEncryptedKeyInfo.FEncryptedData.length:0, decrypted
                            , 0, sizeRef
                            , password);
					requiredOutputSize = sizeRef[0];
					decrypted = (byte[])system.fpc_setlength_dynarr_generic(decrypted, new byte[requiredOutputSize], false, true);

					sizeRef[0] = requiredOutputSize;
					pbe.decrypt(FEncryptedKeyInfo.FEncryptedData
                            , 0, (FEncryptedKeyInfo.FEncryptedData!=null)?FEncryptedKeyInfo.FEncryptedData.length:0, decrypted
                            , 0, sizeRef
                            , password);
					requiredOutputSize = sizeRef[0];
					// Trims decrypted to the size the second pass reports, in case it wrote fewer
					// bytes than the first pass estimated.
					decrypted = (byte[])system.fpc_setlength_dynarr_generic(decrypted, new byte[requiredOutputSize], false, true);

					FAlgorithm = pbe.getAlgorithm();
					// Version ordinal 1 turns FUseNewFeatures on and any other turns it off, so a
					// later password save builds its PBE with the loaded algorithm and flag.
					this.FUseNewFeatures = (pbe.getVersion().fpcOrdinal())!=(1)?false:true;

				}
				finally
				{
					Object[] pbeRef = new Object[1];
					pbeRef[0] = pbe;
					SBUtils.freeAndNil(pbeRef);
					pbe = (TElPKCS5PBE) pbeRef[0];
				}

			}
			catch(EElPKCS5UnsupportedError ee)
			{
				// Each PBE exception class maps to its own code; a nonzero result skips the parse
				// step below.
				result = 8963;
			}
			catch(EElPKCS5InvalidParameterError epe)
			{
				result = 8966;
			}
			catch(EElPKCS5InvalidPasswordError epwe)
			{
				result = 8964;
			}
			catch(Exception e)
			{
				// A true return from defaultExceptionHandler rethrows; otherwise any other failure
				// becomes 8967.
				if (SBBaseClasses.defaultExceptionHandler(e)) throw e;
				result = 8967;
			}
		}
		else
		{

			// Fallback path: only the OID mapping to 28673 is decrypted here, using RC4 keyed by
			// the 16-byte MD5 digest of the password bytes.
			if (SBConstants.getAlgorithmByOID(FEncryptedKeyInfo.FEncryptionAlgorithm, false)!=28673)
			{
				return 8963;
			}

			pwKey = SBUtils.digestToBinary128(SBMD.hashMD5(SBUtils.bytesOfString(password)));

			intPassword = (byte[])system.fpc_setlength_dynarr_generic(intPassword, new byte[16], false, true);

			SBUtils.sbMove(pwKey, 0, intPassword, 0, 16);

			SBRC4.initialize(rc4Ctx, intPassword);

			len = (FEncryptedKeyInfo.FEncryptedData!=null)?FEncryptedKeyInfo.FEncryptedData.length:0;

            // RC4 output has the input's length, so 300 encrypted bytes give a 300-byte decrypted
            // buffer.
            decrypted = (byte[])system.fpc_setlength_dynarr_generic(decrypted, new byte[len], false, true);

			// The one-element array lets SBRC4.decrypt replace the output array, and decrypted is
			// read back from it afterwards.
			byte[][] decrypted2  = new byte[1][];
			system.fpc_initialize_array_dynarr(decrypted2, 0);

			decrypted2[0] = decrypted;
			SBRC4.decrypt(rc4Ctx, FEncryptedKeyInfo.FEncryptedData
                    , decrypted2
                    , (FEncryptedKeyInfo.FEncryptedData!=null)?FEncryptedKeyInfo.FEncryptedData.length:0);
			decrypted = decrypted2[0];

			// Records the RC4 path so that saveToBuffer re-encrypts the same way.
			FAlgorithm = 28673;

		}
		// On the RC4 path result is still 0, because an unknown OID has already returned early.
		if (result == 0)
		{
			result = FKeyInfo.loadFromBuffer(decrypted, 0, (decrypted!=null)?decrypted.length:0);
			// a malformed structure after decryption means a wrong password
			if (result == 8961)
				result = 8964;
		}
		return result;
	}

	public final void setSymmetricAlgorithm(int value) 
	{
		this.FAlgorithm = value;
	}

	public final int getSymmetricAlgorithm() 
	{
		return this.FAlgorithm;
	}

	public final void setUseNewFeatures(boolean value) 
	{
		this.FUseNewFeatures = value;
	}

	public final boolean getUseNewFeatures() 
	{
		return this.FUseNewFeatures;
	}

	/**
	 * Returns the stored array itself, so changes by the caller alter the key; getKeyAlgorithm and
	 * getKeyAlgorithmParams do the same.
	 */
	public final byte []  getKeyMaterial()
	{
		byte  [] exit_result2 =  FKeyInfo.FPrivateKey;
		return exit_result2;
	}

	public final void setKeyMaterial(byte []  value)
	{
		// Setters store a clone, so later changes to the caller's array do not reach the key.
		byte []  tmp = SBUtils.cloneArray(value);
		FKeyInfo.FPrivateKey = tmp;
	}

	public final   byte [] getKeyAlgorithm()
	{
		byte[] exit_result = {};
		exit_result =  FKeyInfo.FPrivateKeyAlgorithm;
		return exit_result;
	}

	public final void setKeyAlgorithm(byte [] value)
	{
		byte []  tmp = SBUtils.cloneArray(value);
		FKeyInfo.FPrivateKeyAlgorithm = tmp;
	}

	public final byte []getKeyAlgorithmParams()
	{
		byte[] exit_result = {};
		exit_result =  FKeyInfo.FPrivateKeyAlgorithmParams;
		return exit_result;
	}

	public final void setKeyAlgorithmParams(byte [] value)
	{
		byte []  tmp = SBUtils.cloneArray(value);
		FKeyInfo.FPrivateKeyAlgorithmParams = tmp;
	}

	/**
	 * Frees both key info objects and nulls the fields before the base destructor runs.
	 */
	@Override
	public  void Destroy()
	{
		Object[] keyInfoRef = new Object[1];
		keyInfoRef[0] = FKeyInfo;
		SBUtils.freeAndNil(keyInfoRef);
		FKeyInfo = (TElPKCS8PrivateKeyInfo) keyInfoRef[0];
		Object[] encryptedKeyInfoRef = new Object[1];
		encryptedKeyInfoRef[0] = FEncryptedKeyInfo;
		SBUtils.freeAndNil(encryptedKeyInfoRef);
		FEncryptedKeyInfo = (TElPKCS8EncryptedPrivateKeyInfo) encryptedKeyInfoRef[0];
		super.Destroy();
	}

	/**
	 * Parses buffer from offset for len bytes as PEM or raw input, decrypting with password when
	 * the content is an encrypted key info. FAlgorithm afterwards shows which path succeeded.
	 */
	public final int loadFromBuffer(byte [] buffer, int offset, int len, String password)
	{
		 byte[] decoded= {};
		 byte[] buffer2= {};
		 byte[] pemData= {};
		String headers= "";
		int sz= 0;
		int res= 0;

		// Reset so that a failed load does not leave the algorithm of an earlier load.
		FAlgorithm = 65535;
		// Sized to the input length to receive the PEM payload, which relies on the payload not
		// exceeding len bytes.
		decoded = (byte[])system.fpc_setlength_dynarr_generic(decoded, new byte[len], false, true);
		// Works on a copy of the slice because SBPEM.decode takes a whole array without an offset.
		buffer2 = SBUtils.cloneArray(buffer, offset
                , len);

		// the first pass only reports the decoded size
		sz = 0;
		byte[][] pemData2  = new byte[1][];
		system.fpc_initialize_array_dynarr(pemData2, 0);

		pemData2[0] = pemData;
		int[] sz2  = new int[1];

		sz2[0] = sz;
		String[] headers2  = new String[1];
		system.fpc_initialize_array_unicodestring(headers2, 0);

		headers2[0] = headers;
		SBPEM.decode(buffer2
                , pemData2
                , password
                , sz2
                , headers2);
		pemData = pemData2[0];
		sz = sz2[0];
		headers = headers2[0];

		pemData = (byte[])system.fpc_setlength_dynarr_generic(pemData, new byte[sz], false, true);

		pemData2[0] = pemData;
		sz2[0] = sz;
		headers2[0] = headers;
		// This second pass fills pemData, and its status decides below between the PEM payload and
		// the raw input.
		res = SBPEM.decode(buffer2
                , pemData2
                , password
                , sz2
                , headers2);
		pemData = pemData2[0];
		sz = sz2[0];
		headers = headers2[0];
		SBUtils.sbMove(pemData, 0, decoded, 0, sz);

		byte[][] buffer22  = new byte[1][];
		system.fpc_initialize_array_dynarr(buffer22, 0);
		buffer22[0] = buffer2;
		byte[][] pemData3  = new byte[1][];
		system.fpc_initialize_array_dynarr(pemData3, 0);
		pemData3[0] = pemData;
		// Releases both temporaries; decoded already holds its own copy of the payload.
		SBUtils.releaseArrays(buffer22, pemData3);
		buffer2 = buffer22[0];
		pemData = pemData3[0];

		if (res != 0)
		{
			// 7425 is the only PEM status recovered from; any other is returned at once.
			if (res != 7425)
			{
				return res;
			}
			// the input is not PEM-encoded, use it as is
			sz = len;
			decoded = (byte[])system.fpc_setlength_dynarr_generic(decoded, new byte[sz], false, true);
			SBUtils.sbMove(buffer, offset
                    , decoded, 0, (decoded!=null)?decoded.length:0);
		}
		try
		{

			// The plain structure is tried first. Only if it fails is the same data parsed as an
			// encrypted key info, so the returned status is that of the last attempt.
			res = FKeyInfo.loadFromBuffer(decoded, 0, sz);
			if (res == 0)
				FAlgorithm = 28682;
			else
			{

				res = FEncryptedKeyInfo.loadFromBuffer(decoded, 0, sz);
				if (res == 0)
					res = processEncryptedInfo(password);

			}

		}
		finally
		{
			byte[][] decoded3  = new byte[1][];
			system.fpc_initialize_array_dynarr(decoded3, 0);

			decoded3[0] = decoded;
			SBUtils.releaseArray(decoded3);
			decoded = decoded3[0];
		}

		return res;
	}

	/**
	 * Carries the owning instance into the static setupEncryption.
	 */
	public static final class SaveToBufferState
	{

		TElPKCS8PrivateKey owner;
	}

	/**
	 * len[0] gives the capacity on entry and receives the required size on return. If the capacity
	 * is too small it returns 8968 without writing, so len[0] = 0 works as a size query. A
	 * password save leaves the new algorithm, parameters and ciphertext in FEncryptedKeyInfo.
	 */
	public final int saveToBuffer(byte[] buffer, int offset, int[] len, String password, boolean convertToPEM)
	{
		final SaveToBufferState o = new SaveToBufferState();
		final TRC4Context rc4Ctx = new TRC4Context();
		int res= 0;
		 byte[] buffer2= {};
		 byte[] encrypted= {};
		TElPKCS5PBE pbe= null;
		 byte[] key= {};
		int sz= 0;
		int finalSize= 0;
		 byte[] finalContent= {};
		String headers= "";
		int[] sizeRef= new int[1];

		o.owner = this;

		SBUtils.emptyArray();

		// Returns 8963 before producing any output when no key algorithm OID is set.
		if ((o.owner.FKeyInfo.FPrivateKeyAlgorithm!=null?o.owner.FKeyInfo.FPrivateKeyAlgorithm.length:0) == 0)
			return 8963;
		// A null or empty password selects the unencrypted form and the PRIVATE KEY PEM label.
		if (((password!=null?password.length():0) == 0))
		{

			sz = 0;
			sizeRef[0] = sz;
			o.owner.FKeyInfo.saveToBuffer(buffer2
                    , 0, sizeRef);
			sz = sizeRef[0];
			buffer2 = (byte[])system.fpc_setlength_dynarr_generic(buffer2, new byte[sz], false, true);

			sizeRef[0] = sz;
			o.owner.FKeyInfo.saveToBuffer(buffer2
                    , 0, sizeRef);
			sz = sizeRef[0];
			buffer2 = (byte[])system.fpc_setlength_dynarr_generic(buffer2, new byte[sz], false, true);
			finalContent = buffer2;
			finalSize = sz;
			headers = "PRIVATE KEY";

		}
		else
		{

			// Any algorithm other than 28673 goes through a PBE object; 28673 takes the RC4 branch
			// below, mirroring the load path.
			if (o.owner.FAlgorithm != 28673)
			{
				sz = 0;
				sizeRef[0] = sz;
				o.owner.FKeyInfo.saveToBuffer(buffer2
                        , 0, sizeRef);
				sz = sizeRef[0];
				buffer2 = (byte[])system.fpc_setlength_dynarr_generic(buffer2, new byte[sz], false, true);

				sizeRef[0] = sz;
				o.owner.FKeyInfo.saveToBuffer(buffer2
                        , 0, sizeRef);
				sz = sizeRef[0];
				buffer2 = (byte[])system.fpc_setlength_dynarr_generic(buffer2, new byte[sz], false, true);

				pbe = setupEncryption(o);

				// null means no PBE object could be built for FAlgorithm, reported as 8963.
				if (pbe == null)
				{
					return 8963;
				}

				try
				{
					try
					{

						finalSize = 0;
						sizeRef[0] = finalSize;
						pbe.encrypt(buffer2
                                , 0, sz, encrypted
                                , 0, sizeRef
                                , password);
						finalSize = sizeRef[0];
						encrypted = (byte[])system.fpc_setlength_dynarr_generic(encrypted, new byte[finalSize], false, true);

						sizeRef[0] = finalSize;
						pbe.encrypt(buffer2
                                , 0, sz, encrypted
                                , 0, sizeRef
                                , password);
						finalSize = sizeRef[0];
						encrypted = (byte[])system.fpc_setlength_dynarr_generic(encrypted, new byte[finalSize], false, true);

						// Stores this PBE's OID, parameters and ciphertext so the encrypted key
						// info serialized below matches them.
						o.owner.FEncryptedKeyInfo.FEncryptionAlgorithm = SBUtils.cloneArray(pbe.getEncryptionAlgorithmOID());
						o.owner.FEncryptedKeyInfo.FEncryptionAlgorithmParams = SBUtils.cloneArray(pbe.getEncryptionAlgorithmParams());
						o.owner.FEncryptedKeyInfo.FEncryptedData = SBUtils.cloneArray(encrypted);

					}
					finally
					{
						Object[] pbeRef = new Object[1];
						pbeRef[0] = pbe;
						SBUtils.freeAndNil(pbeRef);
						pbe = (TElPKCS5PBE) pbeRef[0];
					}
				}
				catch(Exception e)
				{
					// A handled exception becomes 8963; the inner finally has already freed the
					// PBE object.
					if (!SBBaseClasses.defaultExceptionHandler(e))
						return 8963;
					throw e;
				}

			}
			else
			{

				sz = 0;
				sizeRef[0] = sz;
				o.owner.FKeyInfo.saveToBuffer(buffer2
                        , 0, sizeRef);
				sz = sizeRef[0];
				buffer2 = (byte[])system.fpc_setlength_dynarr_generic(buffer2, new byte[sz], false, true);

				sizeRef[0] = sz;
				o.owner.FKeyInfo.saveToBuffer(buffer2
                        , 0, sizeRef);
				sz = sizeRef[0];
				buffer2 = (byte[])system.fpc_setlength_dynarr_generic(buffer2, new byte[sz], false, true);

				// Derives the key as processEncryptedInfo does, so a key saved here loads back
				// through its RC4 fallback.
				key = SBUtils.digestToBinary128(SBMD.hashMD5(SBUtils.bytesOfString(password)));

				SBRC4.initialize(rc4Ctx, key);

				// RC4 keeps the length, so the ciphertext and FEncryptedData are both sz bytes.
				o.owner.FEncryptedKeyInfo.FEncryptedData = (byte[])system.fpc_setlength_dynarr_generic(o.owner.FEncryptedKeyInfo.FEncryptedData, new byte[sz], false, true);
				encrypted = (byte[])system.fpc_setlength_dynarr_generic(encrypted, new byte[sz], false, true);

				byte[][] tmp_ref2  = new byte[1][];
				system.fpc_initialize_array_dynarr(tmp_ref2, 0);

				tmp_ref2[0] = encrypted;
				SBRC4.encrypt(rc4Ctx, buffer2, tmp_ref2, sz);
				encrypted = tmp_ref2[0];

				SBUtils.sbMove(encrypted, 0, o.owner.FEncryptedKeyInfo.FEncryptedData
                        , 0, sz);

				byte[][] tmp_ref3  = new byte[1][];
				system.fpc_initialize_array_dynarr(tmp_ref3, 0);

				tmp_ref3[0] = encrypted;
				SBUtils.releaseArray(tmp_ref3, true);
				encrypted = tmp_ref3[0];

				// RC4 takes no parameters, so the params are emptied and only the RC4 OID is
				// recorded.
				o.owner.FEncryptedKeyInfo.FEncryptionAlgorithmParams = SBUtils.emptyArray();
				o.owner.FEncryptedKeyInfo.FEncryptionAlgorithm = TByteArrayConst.assign(SBConstants.SB_OID_RC4);

			}


			sz = 0;
			sizeRef[0] = sz;
			// Size query for the encrypted key info; the second call fills finalContent and its
			// size becomes finalSize.
			o.owner.FEncryptedKeyInfo.saveToBuffer(encrypted
                    , 0, sizeRef);
			sz = sizeRef[0];
			finalContent = (byte[])system.fpc_setlength_dynarr_generic(encrypted, new byte[sz], false, true);

			sizeRef[0] = sz;
			o.owner.FEncryptedKeyInfo.saveToBuffer(finalContent
                    , 0, sizeRef);
			finalSize = sizeRef[0];

			headers = "ENCRYPTED PRIVATE KEY";

		}

		if (!convertToPEM)
		{

			// Copies only when the capacity suffices, while len[0] always receives finalSize.
			// Example: capacity 100 and finalSize 120 give 8968 and len[0] = 120, with buffer
			// unchanged.
			if (len[0] >= finalSize)
			{
				SBUtils.sbMove(finalContent, 0, buffer, offset
                        , finalSize);

				byte[][] tmp_ref14  = new byte[1][];
				system.fpc_initialize_array_dynarr(tmp_ref14, 0);

				tmp_ref14[0] = finalContent;
				SBUtils.releaseArray(tmp_ref14);
				finalContent = tmp_ref14[0];
				res = 0;

			}
			else
			{
				res = 8968;
			}
			len[0] = finalSize;

		}
		else
		{

			// PEM output uses the same two-pass sizing with the label chosen above, reusing
			// buffer2 as scratch.
			byte[][] tmp_ref15  = new byte[1][];
			system.fpc_initialize_array_dynarr(tmp_ref15, 0);

			tmp_ref15[0] = buffer2;
			sz = 0;
			sizeRef[0] = sz;
			SBPEM.encode(finalContent, tmp_ref15
                    , sizeRef, headers, false, "");
			sz = sizeRef[0];

			buffer2 = (byte[])system.fpc_setlength_dynarr_generic(tmp_ref15[0], new byte[sz], false, true);

			finalSize = sz;
			byte[][] tmp_ref17  = new byte[1][];
			system.fpc_initialize_array_dynarr(tmp_ref17, 0);

			tmp_ref17[0] = buffer2;
			sizeRef[0] = finalSize;
			SBPEM.encode(finalContent, tmp_ref17
                    , sizeRef, headers, false, "");
			buffer2 = tmp_ref17[0];
			finalSize = sizeRef[0];

			if (len[0] >= finalSize)
			{
				SBUtils.sbMove(buffer2, 0, buffer, offset
                        , finalSize);

				byte[][] tmp_ref20  = new byte[1][];
				system.fpc_initialize_array_dynarr(tmp_ref20, 0);

				tmp_ref20[0] = buffer2;
				SBUtils.releaseArray(tmp_ref20);
				buffer2 = tmp_ref20[0];
				res = 0;

			}
			else
			{
				res = 8968;
			}
			len[0] = finalSize;

		}
		return res;
	}

	/**
	 * Builds a PBE object from the owner's FAlgorithm, the fixed value 28929 and FUseNewFeatures.
	 * Returns null when construction throws and the default handler does not rethrow.
	 */
	public static final TElPKCS5PBE setupEncryption(SaveToBufferState o)
	{
		TElPKCS5PBE exit_result3=null;
		try
		{
			TElPKCS5PBE auxRetVal3 = new TElPKCS5PBE(o.owner.FAlgorithm, 
					28929
                    , o.owner.FUseNewFeatures);
			exit_result3 = auxRetVal3;
		}
		catch(Exception e)
		{
			if (SBBaseClasses.defaultExceptionHandler(e)) throw e;
			exit_result3 = null;
		}
		return exit_result3;
	}

	/**
	 * Reads the stream into memory via SBUtils.streamToBuffer, then parses the whole buffer.
	 */
	public final int loadFromStream(InputStream stream, String password, int second_count)
	{
		 byte[] buffer= {};
		buffer = SBUtils.streamToBuffer(stream, second_count);
		return loadFromBuffer(buffer, 0, (buffer!=null)?buffer.length:0, password);
	}

	public final int saveToStream(OutputStream stream, String password, boolean convertToPEM) throws IOException
	{
		 byte[] buffer= {};
		int res= 0;
		int len= 0;
		int[] lenRef= new int[1];

		// the first pass only reports the required size
		len = 0;
		lenRef[0] = len;
		// The first call passes len 0 only to learn the size; its status is overwritten, so the
		// second call's status is returned.
		res = saveToBuffer(buffer
                , 0, lenRef, password, convertToPEM);
		len = lenRef[0];
		buffer = (byte[])system.fpc_setlength_dynarr_generic(buffer, new byte[len], false, true);
		lenRef[0] = len;
		res = saveToBuffer(buffer
                , 0, lenRef, password, convertToPEM);
		len = lenRef[0];
		stream.write(SBUtils.byteArrayToJByteArray(buffer)
                , 0, len);
		byte[][] buffer3  = new byte[1][];
		system.fpc_initialize_array_dynarr(buffer3, 0);

		buffer3[0] = buffer;
		SBUtils.releaseArray(buffer3);
		buffer = buffer3[0];
		return res;
	}

	public final int loadFromStream(TElStream stream,String password, int second_count)
	{
		 byte[] buffer= {};
		int res= 0;
		long position= 0;

		// a zero count means everything up to the end of the stream
		if(second_count == 0)
		{
			position= stream.getPosition();
			second_count= (int)(stream.getLength() - position);
		}
		buffer = (byte[])system.fpc_setlength_dynarr_generic(buffer, new byte[second_count], false, true);
		if (second_count <= 0)
		{
			res = 8962;
		}
		else
		{
			stream.read(buffer
                    , 0, (buffer!=null)?buffer.length:0);
			res = loadFromBuffer(buffer, 0, (buffer!=null)?buffer.length:0, password);
		}
		return res;
	}

	/**
	 * Same two-pass sizing as the OutputStream overload, but writes straight to the TElStream.
	 */
	public final int saveToStream(TElStream stream, String password, boolean convertToPEM)
	{
		 byte[] buffer= {};
		int res= 0;
		int len= 0;
		int[] lenRef= new int[1];

		// the first pass only reports the required size
		len = 0;
		lenRef[0] = len;
		res = saveToBuffer(buffer
				, 0, lenRef, password, convertToPEM);
		len = lenRef[0];
		buffer = (byte[])system.fpc_setlength_dynarr_generic(buffer, new byte[len], false, true);
		lenRef[0] = len;
		res = saveToBuffer(buffer
                , 0, lenRef, password, convertToPEM);
		len = lenRef[0];
		stream.write(buffer
                , 0, len);
		return res;
	}

	static
	{
		// fpc_init_typed_consts_helper has an empty body, so class initialization does nothing
		// further.
		fpc_init_typed_consts_helper();
	}
	public static void fpc_init_typed_consts_helper()
	{
	}
}
