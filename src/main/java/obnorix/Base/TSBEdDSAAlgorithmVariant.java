package obnorix.Base;

/** EdDSA variant; the code reads ordinals 0 and 2 as the 25519 curve, 2 and 3 as pre-hashed. */
public enum TSBEdDSAAlgorithmVariant
{
	edvEd25519,
	edvEd448,
	edvEd25519ph,
	edvEd448ph;

	public int fpcOrdinal()
	{
		return ordinal();
	}
}
