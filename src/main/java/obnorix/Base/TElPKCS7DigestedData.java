/*
 * Holds the fields of a PKCS#7 digested-data structure: a version, the digest algorithm and its
 * parameters, the content and the digest. Setters store SBUtils.cloneArray of the given value,
 * while getters return the stored field directly. Destroy releases all four arrays before the base
 * class is destroyed.
 */
package obnorix.Base;

import org.freepascal.rtl.TObject;

public class TElPKCS7DigestedData extends TObject
{

	int FVersion;
	byte[] FDigestAlgorithm;
	byte[] FDigestAlgorithmParams;
	byte[] FContent;
	byte[] FDigest;


    public byte[] getDigestAlgorithm()
	{
		byte[] result;

		result = FDigestAlgorithm;
		return result;
	}

    public byte[] getDigestAlgorithmParams()
	{
		byte[] result;

		result = FDigestAlgorithmParams;
		return result;
	}

    public byte[] getContent()
	{
		byte[] result;

		result = FContent;
		return result;
	}

    public byte[] getDigest()
	{
		byte[] result;

		result = FDigest;
		return result;
	}

    public int getVersion()
	{
		int result;

		result = FVersion;
		return result;
	}

	public void setVersion(int value)
	{
		FVersion = value;
	}

	public final void setDigestAlgorithm(byte[] value)
	{
		FDigestAlgorithm = SBUtils.cloneArray(value);
	}

	public final void setDigestAlgorithmParams(byte[] value)
	{
		FDigestAlgorithmParams = SBUtils.cloneArray(value);
	}

	public final void setContent(byte[] value)
	{
		FContent = SBUtils.cloneArray(value);
	}

	public final void setDigest(byte[] value)
	{
		FDigest = SBUtils.cloneArray(value);
	}


	@Override
	public void Destroy() 
	{
		// releaseArrays takes the arrays by reference
		byte[][] digestAlgorithmRef = new byte[][] { FDigestAlgorithm };
		byte[][] digestAlgorithmParamsRef = new byte[][] { FDigestAlgorithmParams };
		byte[][] contentRef = new byte[][] { FContent };
		byte[][] digestRef = new byte[][] { FDigest };
		// releaseArrays may change what each holder contains, so each field is read back from its
		// holder afterwards.
		SBUtils.releaseArrays(digestAlgorithmRef, digestAlgorithmParamsRef, contentRef, digestRef);
		FDigestAlgorithm = digestAlgorithmRef[0];
		FDigestAlgorithmParams = digestAlgorithmParamsRef[0];
		FContent = contentRef[0];
		FDigest = digestRef[0];
		super.Destroy();
	}
	
	static
	{
		fpc_init_typed_consts_helper();
	}

	public static void fpc_init_typed_consts_helper()
	{
	}


}
