/*
 * A record of two strings, ZoneName and outerZoneName, both null after construction.
 */
package obnorix.Base;

import org.freepascal.rtl.FpcBaseRecordType;

final class VerifyNonExistenceOfNameVars extends FpcBaseRecordType
{

	public String ZoneName;
	public String outerZoneName;


	public VerifyNonExistenceOfNameVars()
	{

	}

}
