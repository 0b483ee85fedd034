package obnorix.XMLSecurity;

/**
 * The Pascal name of the transform property set; its members are the same enum constants, so
 * sets built from either name hold the same values.
 */
public final class TransformProperty
{
	public static final $SBXMLTransform$$InternEnum$1 tpConcatenate = $SBXMLTransform$$InternEnum$1.tpConcatenate;
	public static final $SBXMLTransform$$InternEnum$1 tpC14NCommutative = $SBXMLTransform$$InternEnum$1.tpC14NCommutative;
}
