/*
 * An empty record with no fields and a constructor that does nothing.
 */
package obnorix.Base;

import org.freepascal.rtl.FpcBaseRecordType;

final class SBASN1NestedVars239 extends FpcBaseRecordType
{



	public SBASN1NestedVars239()
	{

	}

}
