/*
 * Holds the algorithm identifier, its parameters and the encrypted bytes of an encrypted private
 * key, and converts them to and from an ASN.1 SEQUENCE of an AlgorithmIdentifier SEQUENCE and an
 * OCTET STRING. Loading from a buffer or stream parses one top-level SEQUENCE and hands it to
 * loadFromTag. Saving builds the tree with saveToTag and encodes it through a size query followed
 * by a write. saveToStream calls saveToBuffer twice, first only to learn the length.
 */
package obnorix.Base;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.freepascal.rtl.TObject;
import org.freepascal.rtl.system;

public class TElPKCS8EncryptedPrivateKeyInfo extends TObject 
{
	protected byte[] FEncryptionAlgorithm;// TByteArray;
	protected byte[] FEncryptionAlgorithmParams;// TByteArray;
	protected byte[] FEncryptedData;// TByteArray;
	public final void setEncryptionAlgorithm(byte[] value)
	{
		FEncryptionAlgorithm = SBUtils.cloneArray(value);
	}
	
	public final void setEncryptionAlgorithmParams(byte[] value)
	{
		FEncryptionAlgorithmParams = SBUtils.cloneArray(value);
	}
	
	public final void setEncryptedData(byte[] value)
	{
		FEncryptedData = SBUtils.cloneArray(value);
	}
	
	@Override
	public void Destroy()
	{
		super.Destroy();
	}
	
	/**
	 * Returns 0 on success, 8961 when the bytes do not parse, 8962 when the top level is not
	 * exactly one constructed tag with id 48, and otherwise loadFromTag's result.
	 */
	public final int loadFromBuffer(byte[] buffer, int initialOffset, int size)
	{
		int result;
		result = 0;
		Object[] Stub1;
		TElASN1ConstrainedTag tag;
		tag = null;
		tag = TElASN1ConstrainedTag.createInstance();
		try
		{
			if (!tag.loadFromBuffer(buffer, initialOffset, size))
			{
				result = 8961;
				return result;
			}
			if (!(tag.getCount() == 1) || !(tag.getField(0).getIsConstrained() && (tag.getField(0).getTagId() & 0xff) == 48))
			{
				result = 8962;
				return result;
			}
			result = loadFromTag((TElASN1ConstrainedTag)tag.getField(0));
		}
		finally
		{
			Stub1 = new Object[1];
			Stub1[0] = tag;
			SBUtils.freeAndNil(Stub1);
			tag = (TElASN1ConstrainedTag)Stub1[0];
		}
		return result;
	}
	
	/**
	 * size[0] gives the caller's capacity on entry and receives the encoded length on exit. Bytes
	 * are copied only when they fit; otherwise false is returned and buffer is left untouched.
	 * With capacity 0 the call returns false and reports the needed length.
	 */
	public final boolean saveToBuffer(byte[] buffer, int initialOffset, int[] size)
	{
		boolean result;
		byte[] tmpBuffer = new byte[0];
		boolean freeBuffer;
		int tmpSize;
		Object[] Stub1;
		TElASN1ConstrainedTag tag;
		freeBuffer = false;
		tag = null;
		tag = TElASN1ConstrainedTag.createInstance();
		try
		{
			saveToTag(tag);
			tmpSize = 0;

			// first pass only determines the required size
			byte [][] stubArr = new byte[1][];
			system.fpc_initialize_array_dynarr(stubArr,0);
			stubArr[0] = tmpBuffer;
			int[] lenArr = new int[1];
			lenArr[0] = tmpSize;
			tag.saveToBuffer(stubArr, lenArr);
			tmpBuffer = stubArr[0];
			tmpSize = lenArr[0];

			// True when the caller's capacity covers the encoded length.
			freeBuffer = size[0] >= tmpSize;
			if (freeBuffer)
			{
				tmpBuffer = (byte[])(system.fpc_setlength_dynarr_generic(tmpBuffer, new byte[tmpSize], false, true));
				
				stubArr[0] = tmpBuffer;
				lenArr[0] = tmpSize;
				tag.saveToBuffer(stubArr, lenArr);
				tmpBuffer = stubArr[0];
				tmpSize = lenArr[0];
				SBUtils.sbMove(tmpBuffer, 0, buffer, initialOffset, tmpSize);
			}
			result = freeBuffer;
			stubArr[0] = tmpBuffer;
			SBUtils.releaseArray(stubArr);
			tmpBuffer = stubArr[0];
			size[0] = tmpSize;
		}
		finally
		{
			Stub1 = new Object[1];
			Stub1[0] = tag;
			SBUtils.freeAndNil(Stub1);
			tag = (TElASN1ConstrainedTag)Stub1[0];
		}
		return result;
	}
	
	/**
	 * The stream is read into memory from offset and then parsed as one buffer.
	 */
	public final int loadFromStream(InputStream  stream, int offset)
	{
		int result;
		byte[] buffer;// TByteArray;
		buffer = SBUtils.emptyArray();
		buffer = SBUtils.streamToBuffer(stream, offset);
		result = loadFromBuffer(buffer, 0, (buffer != null ? buffer.length : 0));
		return result;
	}
	
	/**
	 * The first saveToBuffer call, with capacity 0, only reports the size; buf is then allocated
	 * to that size and the second call fills it. Nothing is written to the stream unless the
	 * second call succeeds.
	 */
	public final boolean saveToStream(OutputStream  stream) throws IOException 
	{
		boolean result;
		byte[] buf = new byte[0];// TByteArray;
		int bufsize;
		buf = SBUtils.emptyArray();
		bufsize = 0;

		int[] lenArr = new int[1];
		lenArr[0] = bufsize;
		saveToBuffer(buf, 0, lenArr);
		bufsize = lenArr[0];
		buf = (byte[])(system.fpc_setlength_dynarr_generic(buf, new byte[bufsize], false, true));
		lenArr[0] = bufsize;
		result = saveToBuffer(buf, 0, lenArr);
		bufsize = lenArr[0];
		if (result)
		{
			stream.write(SBUtils.byteArrayToJByteArray(buf),0, bufsize);
			byte[][] stubArr = new byte[1][];
			system.fpc_initialize_array_dynarr(stubArr,0);
			stubArr[0] = buf;
			SBUtils.releaseArray(stubArr);
			buf = stubArr[0];
		}
		return result;
	}
	
	public final int loadFromTag(TElASN1ConstrainedTag asn1Tag)
	{
		int result;
		result = 8962;

		// The structure must have exactly two children: a constructed SEQUENCE (48) and then a
		// primitive OCTET STRING (4). Otherwise 8962 is returned and no field changes.
		if (asn1Tag.getCount() == 2 && asn1Tag.getField(0).getIsConstrained() && !asn1Tag.getField(1).getIsConstrained() && (asn1Tag.getField(0).getTagId() & 0xff) == 48 && (asn1Tag.getField(1).getTagId() & 0xff) == 4)
		{
			TElASN1CustomTag tmpTag = asn1Tag.getField (0);
			byte[][] stubArr = new byte[1][];
			system.fpc_initialize_array_dynarr(stubArr,0);
			stubArr[0] = FEncryptionAlgorithm;
			byte[][] stubArr2 = new byte[1][];
			system.fpc_initialize_array_dynarr(stubArr2,0);
			stubArr2[0] = FEncryptionAlgorithmParams;

			result = SBPKCS7Utils.processAlgorithmIdentifier(tmpTag, stubArr, stubArr2, false);

			// The algorithm fields take whatever processAlgorithmIdentifier left, whether it
			// succeeded or not.
			FEncryptionAlgorithm = stubArr[0];
			FEncryptionAlgorithmParams = stubArr2[0];

			// The encrypted data is taken only when the algorithm identifier was processed without
			// error.
			if (result == 0)
				FEncryptedData = ((TElASN1SimpleTag)asn1Tag.getField(1)).getContent();
		}
		return result;
	}
	
	public final boolean saveToTag(TElASN1ConstrainedTag asn1Tag)
	{
		boolean result;

		TElASN1ConstrainedTag stub;
		stub = null;
		// Children are appended, so any children asn1Tag already has stay in front of them; the
		// method always returns true.
		asn1Tag.setTagId((byte)(48));

		stub = (TElASN1ConstrainedTag)asn1Tag.getField(asn1Tag.addField(true));

		SBPKCS7Utils.saveAlgorithmIdentifier(stub, FEncryptionAlgorithm, FEncryptionAlgorithmParams, (byte)(0), true);
		// The encrypted bytes go into an OCTET STRING (tag 4) after the algorithm identifier.
		TElASN1SimpleTag stub2 = (TElASN1SimpleTag)asn1Tag.getField(asn1Tag.addField(false));
		stub2.setTagId((byte)(4));
		stub2.setContent(FEncryptedData);
		result = true;
		return result;
	}
	
	public byte[] getEncryptionAlgorithm()
	{
		byte[] result;
		result = SBUtils.emptyArray();
		result = FEncryptionAlgorithm;
		return result;
	}
	
	public byte[] getEncryptionAlgorithmParams()
	{
		byte[] result;
		result = SBUtils.emptyArray();
		result = FEncryptionAlgorithmParams;
		return result;
	}
	
	public byte[] getEncryptedData()
	{
		byte[] result;
		result = SBUtils.emptyArray();
		result = FEncryptedData;
		return result;
	}
	
	
	// fpc
	static{
		fpc_init_typed_consts_helper();
	}
	public static void fpc_init_typed_consts_helper()
	{
	}
}
