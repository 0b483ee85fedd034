package obnorix.XMLSecurity;

import org.freepascal.rtl.FpcBaseRecordType;

/**
 * Record that carries the enveloped-signature transform into its nested routines.
 */
final class $SBXMLTransform$$_fpc_nestedvars$204 extends FpcBaseRecordType
{
	public TElXMLEnvelopedSignatureTransform $self;
}
