package obnorix.Base;

/** GOST R 34.11-94 with GOST R 34.10-94 (algorithm 25) or 34.10-2001 (26) signatures; no parameters. */
public class TElGOST3411WithGOST3410AlgorithmIdentifier extends TElAlgorithmIdentifier
{
	public TElGOST3411WithGOST3410AlgorithmIdentifier()
	{
		setAlgorithm(26);
	}

	@Override
	boolean checkAlgorithmOID(byte[] oid)
	{
		return SBUtils.compareContent(oid, SBConstants.getOIDBySigAlgorithm(25))
			|| SBUtils.compareContent(oid, SBConstants.getOIDBySigAlgorithm(26));
	}

	@Override
	void saveParameters(TElASN1ConstrainedTag tag)
	{
	}

	@Override
	public boolean getIsSignatureAlgorithm()
	{
		return true;
	}

	@Override
	public boolean getIsPublicKeyAlgorithm()
	{
		return false;
	}

	@Override
	public boolean getIsEncryptionAlgorithm()
	{
		return false;
	}
}
