/*
 * Holds two TLInt arrays, aPow2 and outerAPow2, which start null because nothing allocates them.
 */
package obnorix.Base;

import org.freepascal.rtl.FpcBaseRecordType;

final class SBGOST341094NestedVars393 extends FpcBaseRecordType
{

	public TLInt[] aPow2;
	public TLInt[] outerAPow2;


	public SBGOST341094NestedVars393()
	{

	}

}
