/*
 * Describes one distribution point: two general-name collections, created in the constructor and
 * released in Destroy, plus reason and included masks that start at fixed defaults and can be
 * replaced through setters.
 */
package obnorix.Base;

public class TElDistributionPoint extends TSBBaseObject
{
	protected TElGeneralNames FName;
	protected TElGeneralNames FCRLIssuer;
	protected int FReasonFlags;
	protected short FIncluded;


	@Override
	public void Destroy()
	{
		// Each field is wrapped in a one-element array so freeAndNil can replace the element, and
		// the result is copied back into the field.
		Object[] os = new Object[] { FName };
		SBUtils.freeAndNil(os);
		FName = (TElGeneralNames) os[0];
		Object[] os1 = new Object[] { FCRLIssuer };
		SBUtils.freeAndNil(os1);
		FCRLIssuer = (TElGeneralNames) os1[0];
		super.Destroy();
	}

	public TElGeneralNames getName()
	{
		return FName;
	}


	public int getReasonFlags()
	{
		return FReasonFlags;
	}
	public void setReasonFlags(int Value)
	{
		FReasonFlags = Value;
	}

	public TElGeneralNames getCRLIssuer()
	{
		return FCRLIssuer;
	}


	public short getIncluded()
	{
		return FIncluded;
	}
	public void setIncluded(short Value)
	{
		FIncluded = Value;
	}



	public static void fpc_init_typed_consts_helper() {
	}

	public TElDistributionPoint() {
		FName = new TElGeneralNames();
		FCRLIssuer = new TElGeneralNames();
		FReasonFlags = 1919;
		FIncluded = 7;
	}

	static {
		fpc_init_typed_consts_helper();
	}
}
