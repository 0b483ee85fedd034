/*
 * A mutable record with one public String field and no logic of its own.
 */
package obnorix.Base;

import org.freepascal.rtl.FpcBaseRecordType;

final class Argon2DecodeStringVars extends FpcBaseRecordType
{

	public String Str;


	public Argon2DecodeStringVars()
	{

	}

}
