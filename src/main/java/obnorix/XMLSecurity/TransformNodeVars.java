package obnorix.XMLSecurity;

import org.freepascal.rtl.FpcBaseRecordType;

/**
 * Record that carries the enveloped-signature transform into its nested routines.
 */
final class TransformNodeVars extends FpcBaseRecordType
{
	public TElXMLEnvelopedSignatureTransform $self;
}
