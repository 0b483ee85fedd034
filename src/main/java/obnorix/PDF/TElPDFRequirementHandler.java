/*
 * Holds a handler type string and a script name, both empty after construction, and gives read
 * access to them. Destroy releases both strings before the base teardown.
 */
package obnorix.PDF;

import org.freepascal.rtl.TObject;

import obnorix.Base.SBStrUtils;
import obnorix.Base.SBUtils;

public class TElPDFRequirementHandler extends TObject {
	protected String FHandlerType;
	
	protected String FScriptName;
	
	public TElPDFRequirementHandler() {
		FHandlerType = SBStrUtils.EmptyString;
		FScriptName = SBStrUtils.EmptyString;
	}
	
	public void Destroy() {
		String[] tmp = new String[1];
		tmp[0] = FHandlerType;
		SBUtils.releaseString(tmp);
		FHandlerType = tmp[0];
		String[] tmp1 = new String[1];
		tmp1[0] = FScriptName;
		SBUtils.releaseString(tmp1);
		FScriptName = tmp1[0];
		super.Destroy();
	}
	
	
	public String getHandlerType() {
		String Result;
		Result = "";
		Result = FHandlerType;
		return Result;
	}
	
	
	/**
	 * Returns the empty string unless FScriptName has been changed since construction.
	 */
	public String getScriptName() {
		String Result;
		Result = "";
		Result = FScriptName;
		return Result;
	}
	static {
		fpc_init_typed_consts_helper();
	}

	public static void fpc_init_typed_consts_helper()
	{
		
	}

}
