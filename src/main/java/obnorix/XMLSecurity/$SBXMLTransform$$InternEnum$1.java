package obnorix.XMLSecurity;

/**
 * Properties of a transform: tpConcatenate lets it merge with a neighbour of its kind,
 * tpC14NCommutative lets a canonicalization move across it.
 */
public enum $SBXMLTransform$$InternEnum$1
{
	tpConcatenate,
	tpC14NCommutative;

	public int fpcOrdinal()
	{
		return ordinal();
	}
}
