/*
 * Holds a requirement type string and a list of requirement handlers, read through a handler count
 * and an indexed getter. Destroy frees every handler before the list itself, so the requirement
 * owns its handlers.
 */
package obnorix.PDF;

import org.freepascal.rtl.TObject;

import obnorix.Base.ArrayList;
import obnorix.Base.SBStrUtils;
import obnorix.Base.SBUtils;

public class TElPDFRequirement extends TObject {
	protected String FReqType;
	
	protected ArrayList FReqHandlers;
	
	protected final int getReqHandlerCount() {
		int Result;
		Result = FReqHandlers.getCount();
		return Result;
	}
	
	/**
	 * Index must be from 0 to getHandlerCount()-1; it is passed straight to the list without a
	 * check.
	 */
	public final TElPDFRequirementHandler getReqHandler(int Index) {
		TElPDFRequirementHandler Result;
		Result = null;
		Result = (TElPDFRequirementHandler)FReqHandlers.getItem(Index);
		return Result;
	}
	
	public TElPDFRequirement() {
		FReqHandlers = new ArrayList();
		// A new requirement starts with an empty type and no handlers.
		FReqType = SBStrUtils.EmptyString;
	}
	
	public void Destroy() {
		
		for (int I = 0 ; I <= FReqHandlers.getCount()-1 ; I ++) {
			(( obnorix.PDF.TElPDFRequirementHandler ) FReqHandlers.getItem(I)).Free();
			// Each slot is cleared after its handler is freed, so the list holds no freed handlers
			// when the list itself is freed.
			FReqHandlers.setItem(I,null);
		}
		Object[] tmp = new Object[1];
		tmp[0] = FReqHandlers;
		SBUtils.freeAndNil(tmp);
		FReqHandlers = (ArrayList)tmp[0];
		String[] tmpStr = new String[1];
		tmpStr[0] = FReqType;
		SBUtils.releaseString(tmpStr);
		FReqType = tmpStr[0];
		super.Destroy();
	}
	
	
	public String getRequirementType() {
		String Result;
		Result = "";
		Result = FReqType;
		return Result;
	}
	
	
	public final int getHandlerCount() {
		int Result;
		Result = getReqHandlerCount();
		return Result;
	}
	static {
		fpc_init_typed_consts_helper();
	}

	public static void fpc_init_typed_consts_helper()
	{
		
	}

}
