/*
 * Stores a boolean as its PDF token in FData. getBool is true only when FData matches the bytes of
 * "true". setBool writes entry 1 of BooleanStrings for true and entry 0 for false. createCopy
 * transfers the value through getBool and setBool.
 */
package obnorix.PDF;

import obnorix.Base.SBConstants;
import obnorix.Base.SBUtils;

public class TElPDFBoolean extends TElPDFObject
{
	protected final boolean rBool()
	{
		boolean result = false;
		result = SBPDFCore.arrCmp(FData, SBUtils.bytesOfString("true"));
		return result;
	}

	protected final void wBool(boolean value)
	{
		FData = SBUtils.bytesOfString(SBConstants.BooleanStrings[value ? 1 : 0]);
	}

	@Override
	public TElPDFObject createCopy()
	{
		TElPDFObject result = null;
		result = new TElPDFBoolean(FFile);
		copyBaseProps(result);
		((TElPDFBoolean) result).setBool(getBool());
		return result;
	}

	public final boolean getBool()
	{
		return rBool();
	}

	public final void setBool(boolean value)
	{
		wBool(value);
	}

	public TElPDFBoolean(TElPDFFile owner)
	{
		super(owner);
	}

	static
	{
		fpc_init_typed_consts_helper();
	}

	public static void fpc_init_typed_consts_helper()
	{
	}

	public TElPDFBoolean()
	{
	}
}
