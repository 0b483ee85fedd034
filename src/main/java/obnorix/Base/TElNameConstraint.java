/*
 * Holds one name constraint: a general-name base plus integer minimum and maximum values. The base
 * is created with the object, returned by getBase as that same instance, and freed in Destroy. The
 * bounds are plain settable fields with no range checks.
 */
package obnorix.Base;

public class TElNameConstraint extends TSBBaseObject
{
	protected TElGeneralName FBase = new TElGeneralName();
	protected int FMinimum;
	protected int FMaximum;

	public void Destroy()
	{
		Object[] baseRef = new Object[] { FBase };
		SBUtils.freeAndNil(baseRef);
		FBase = (TElGeneralName)baseRef[0];
		super.Destroy();
	}
	
	public TElGeneralName getBase()
	{
		TElGeneralName result = null;
		result = FBase;
		return result;
	}
	
	public int getMinimum()
	{
		int result = 0;
		result = FMinimum;
		return result;
	}
	
	public void setMinimum(int value)
	{
		FMinimum = value;
	}
	
	public int getMaximum()
	{
		int result = 0;
		result = FMaximum;
		return result;
	}
	
	public void setMaximum(int value)
	{
		FMaximum = value;
	}
	
	static
	{
		fpc_init_typed_consts_helper();
	}
	public static void fpc_init_typed_consts_helper()
	{		
	}
}
