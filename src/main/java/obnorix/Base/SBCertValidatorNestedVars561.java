/*
 * A record holding a certificate, a path length, a TElGeneralNames and a validator reference. Each
 * field except owner has an outer-prefixed twin, and all start null or zero.
 */
package obnorix.Base;

import org.freepascal.rtl.FpcBaseRecordType;

final class SBCertValidatorNestedVars561 extends FpcBaseRecordType
{

	public TElX509Certificate CurrentCertificate;
	public TElX509CertificateValidator owner;
	public int CurrPathLen;
	public TElGeneralNames AltName;
	public TElX509Certificate outerCurrentCertificate;
	public int outerCurrPathLen;
	public TElGeneralNames outerAltName;


	public SBCertValidatorNestedVars561()
	{

	}

}
