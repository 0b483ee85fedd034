/*
 * A record pairing a TElX509Certificate with a TElX509CACertificateList, both null until assigned.
 */
package obnorix.Base;

import org.freepascal.rtl.FpcBaseRecordType;

final class SBCertValidatorNestedVars530 extends FpcBaseRecordType
{

	public TElX509Certificate Certificate;
	public TElX509CACertificateList Res;


	public SBCertValidatorNestedVars530()
	{

	}

}
