/*
 * A record of a resource record set, a criteria string and a TElDNSResolver owner. All three are
 * null after construction.
 */
package obnorix.Base;

import org.freepascal.rtl.FpcBaseRecordType;

final class VerifyKeysVars extends FpcBaseRecordType
{

	public TElDNSResourceRecordSet RRset;
	public String Criteria;
	public TElDNSResolver owner;


	public VerifyKeysVars()
	{

	}

}
