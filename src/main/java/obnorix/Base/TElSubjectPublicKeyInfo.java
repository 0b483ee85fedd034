/*
 * Keeps a subject public key's algorithm identifier together with raw and full data arrays.
 * getPublicKeyAlgorithm reads the algorithm code through the identifier, and clear and Destroy
 * both free the identifier when present.
 */
package obnorix.Base;

import org.freepascal.rtl.TObject;

public class TElSubjectPublicKeyInfo extends TObject
{
	TElAlgorithmIdentifier FAlgorithm;
	byte[] FRawData;
	byte[] FFullData;

	public final TElAlgorithmIdentifier getPublicKeyAlgorithmIdentifier()
	{
		return FAlgorithm;
	}
	
	public final int getPublicKeyAlgorithm()
	{
		// With no identifier it returns the fixed value 32767 rather than failing on null.
		return FAlgorithm == null ? 32767 : FAlgorithm.getAlgorithm();
	}
	
	public final byte[] getRawData()
	{
		return FRawData;
	}
	
	public TElSubjectPublicKeyInfo()
	{
		super();
		FAlgorithm = null;
	}
	
	public void Destroy()
	{
		if (FAlgorithm != null)
		{
			Object[] algorithmRef = new Object[] { FAlgorithm };
			SBUtils.freeAndNil(algorithmRef);
			FAlgorithm = (TElAlgorithmIdentifier)algorithmRef[0];
		}
		super.Destroy();
	}
	
	public final void clear()
	{
		// Only the algorithm identifier is released; FRawData and FFullData keep their contents.
		if (FAlgorithm != null)
		{
			Object[] algorithmRef = new Object[] { FAlgorithm };
			SBUtils.freeAndNil(algorithmRef);
			FAlgorithm = (TElAlgorithmIdentifier)algorithmRef[0];
		}
	}
	
}
