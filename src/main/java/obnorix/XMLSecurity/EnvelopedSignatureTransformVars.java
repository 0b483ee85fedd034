/*
 * Holds one TElXMLEnvelopedSignatureTransform reference, which the empty constructor leaves unset.
 */
package obnorix.XMLSecurity;

import org.freepascal.rtl.FpcBaseRecordType;

final class EnvelopedSignatureTransformVars extends FpcBaseRecordType
{
	public TElXMLEnvelopedSignatureTransform self;

	public EnvelopedSignatureTransformVars()
	{
	}
}
