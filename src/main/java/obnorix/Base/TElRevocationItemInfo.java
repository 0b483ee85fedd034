/*
 * Plain record of a CRL entry's serial number, revocation date, and the offset and length of its
 * data. The constructor sets an empty serial, the library's empty date value and zero offset and
 * length.
 */
package obnorix.Base;

import java.util.Date;

@SuppressWarnings({ "ConstantConditions", "unused", "RedundantThrows" })
public class TElRevocationItemInfo extends TSBBaseObject 
{

	protected byte[] FSerialNumber;
	protected Date FRevocationDate;
	protected long FOffset;
	protected long FLength;

	static
	{
		fpc_init_typed_consts_helper();
	}


	public TElRevocationItemInfo()
	{
		super();
		this.FSerialNumber = SBUtils.emptyArray();
		this.FRevocationDate = SBUtils.emptyDateTime();
		this.FOffset = 0;
		this.FLength = 0;
	}

	@Override
	public void Destroy()
	{
		super.Destroy();
	}

	// start initialization procedures
	public static void fpc_init_typed_consts_helper()
	{
	}
	// end initialization procedures
}
