/*
 * Groups a TElXAdESVerifier reference, an int array and two Date fields, none of them set by the
 * constructor.
 */
package obnorix.XMLSecurity;

import java.util.Date;

import org.freepascal.rtl.FpcBaseRecordType;

final class XAdESVerifierVars extends FpcBaseRecordType
{
	public TElXAdESVerifier self;
	public int[] Reasons;
	public Date VM;
	public Date savedVM;

	public XAdESVerifierVars()
	{
	}
}
