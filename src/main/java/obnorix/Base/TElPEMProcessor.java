/*
 * Encodes and decodes PEM through SBPEM, using the header, passphrase, algorithm and mode held in
 * this object's fields, which the getter/setter pairs expose. Both pemEncode and pemDecode call
 * SBPEM twice. The first call, with a size of zero, learns the output length. The buffer is then
 * resized, and the second call fills it. Results come back in the one-element res array. pemDecode
 * writes the header found in the input back into FHeader, so a later encode reuses it.
 */
package obnorix.Base;

import org.freepascal.rtl.system;

public class TElPEMProcessor extends TSBBaseObject
{
   protected String FHeader;
   protected String FPassphrase;
   protected int FEncryptionAlgorithm;
   protected TSBSymmetricCryptoMode FEncryptionMode;

   static
   {
      fpc_init_typed_consts_helper();
   }
   
	/**
	 * Returns false and sets res[0] to an empty array when the second encodeEx call fails; the
	 * first call's result is ignored because it only reports the needed size into bufSize.
	 */
	public final boolean pemEncode(byte[] data, byte[][] res, boolean crypt)
	{
		boolean Result;
		int tmpLen;
		byte[][] buf = new byte[1][];
		int[] bufSize = new int[1];
		int algo;
		// 28682 is used for unencrypted output
		algo = (!crypt) ? 28682 : FEncryptionAlgorithm;
		buf[0] = res[0];
		bufSize[0] = 0;
		SBPEM.encodeEx(data, buf, bufSize, FHeader, algo, FEncryptionMode, FPassphrase);
		res[0] = (byte[]) system.fpc_setlength_dynarr_generic(buf[0], new byte[bufSize[0]], false, true);
		buf[0] = res[0];
		Result = SBPEM.encodeEx(data, buf, bufSize, FHeader, algo, FEncryptionMode, FPassphrase); 
		res[0] = buf[0];
		tmpLen = bufSize[0];
		if (!Result)
		{
			res[0] = new byte[0];
		}
		else
		{
			// Sets the array length to the byte count the encoder reported, so res[0].length
			// always equals the encoded size on success.
			if (((res[0] != null) ? res[0].length : 0) != tmpLen)
			{
				res[0] = (byte[]) system.fpc_setlength_dynarr_generic(res[0], new byte[tmpLen], false, true);
			}            
		}
		return Result;
	}
   
	/**
	 * Returns SBPEM's status code, where 0 means success; on any other final status res[0] is
	 * empty. Only a 7427 status from the first, zero-sized call leads to the sized second call.
	 */
	public final int pemDecode(byte[] data, byte[][] res)
	{
		int Result;
		int tmpLen;
		byte[][] buf = new byte[1][];
		int[] bufSize = new int[1];
		String[] header = new String[1];
		String pass;
		buf[0] = res[0];
		bufSize[0] = 0;
		pass = FPassphrase;
		header[0] = FHeader;
		Result = SBPEM.decode(data, buf, pass, bufSize, header);
		res[0] = buf[0];
		tmpLen = bufSize[0];
		// FHeader is overwritten after each decode call, even when decoding later fails.
		FHeader = header[0];
		// 7427: the buffer was too small, retry with the reported size
		if (Result != 7427)
		{
			res[0] = new byte[0];
		}
		else
		{
			res[0] = (byte[]) system.fpc_setlength_dynarr_generic(res[0], new byte[tmpLen], false, true);
			buf[0] = res[0];
			pass = FPassphrase;
			bufSize[0] = tmpLen;
			Result = SBPEM.decode(data, buf, pass, bufSize, header); 
			res[0] = buf[0];
			tmpLen = bufSize[0];
			FHeader = header[0];
			if (Result != 0)
			{
				res[0] = new byte[0];
			}
			else
			{
				if (((res[0] != null) ? res[0].length : 0) != tmpLen)
				{
					res[0] = (byte[]) system.fpc_setlength_dynarr_generic(res[0], new byte[tmpLen], false, true);
				}
			}
		}
		return Result;
	}
   
	public String getHeader()  
	{
		String Result;
		Result = ("");
		Result = FHeader;
		return Result;
	}
	
	public void setHeader(String header)  
	{
		FHeader = header;
	}

	public String getPassphrase()  
	{
		String Result;
		Result = ("");
		Result = FPassphrase;
		return Result;
	}
	
	public void setPassphrase(String pass)  
	{
		FPassphrase = pass;
	}

	public int getEncryptionAlgorithm()  
	{
		int Result;
		Result = (0);
		Result = FEncryptionAlgorithm;
		return Result;
	}
	
	public void setEncryptionAlgorithm(int algo)  
	{
		FEncryptionAlgorithm = algo;
	}

	public TSBSymmetricCryptoMode getEncryptionMode()  
	{
		TSBSymmetricCryptoMode Result;
		Result = (TSBSymmetricCryptoMode.cmDefault);
		Result = FEncryptionMode;
		return Result;
	}
	
	public void setEncryptionMode(TSBSymmetricCryptoMode mode)  
	{
		FEncryptionMode = mode;
	}

   
	/**
	 * Only this constructor sets the default algorithm and CBC mode; the no-argument one leaves
	 * FEncryptionAlgorithm at 0 and FEncryptionMode null. The owner argument is not stored.
	 */
	public TElPEMProcessor (TSBBaseObject owner)
	{
		FEncryptionAlgorithm = 28675;                
		FEncryptionMode = TSBSymmetricCryptoMode.cmCBC;
	}

	public TElPEMProcessor ()
	{
	}

	public static void fpc_init_typed_consts_helper()
	{
	}
}
