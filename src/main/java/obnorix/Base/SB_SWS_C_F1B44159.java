/*
 * Reads version ranges and lists from pIO and merges them into the shared license record's
 * FIncludedVersions and FExcludedVersions, returning 40. Reads happen in a fixed order: a range
 * count, a start and end per range, two counts iv and ev, then the included values, then the
 * excluded values. A temporary TElIntegerArray collects included versions without duplicates. Only
 * values from 1 to 127 are copied into the record.
 */
package obnorix.Base;

import org.freepascal.rtl.TMethod;

class SB_SWS_C_F1B44159 extends obnorix.Base.TElSwSBaseProcessingUnit
{
	@Override
	public int process(ArrayList pIO)
	{
		int Result = 0;
		obnorix.Base.TElIntegerArray ap = null;
		int x = 0;
		int y = 0;
		int z = 0;
		int iv = 0;
		int ev = 0;
		obnorix.Base.TElSwSLicenseInformation license = null;
		
		
		Result = 40;
		license = obnorix.Base.SBUtils.swSGetLicense();
		ap = new obnorix.Base.TElIntegerArray();
		try
		{
			x = (int) (obnorix.Base.SBUtils.swSPopInteger(pIO));
			while (x > 0)
			{
				y = (int) (obnorix.Base.SBUtils.swSPopInteger(pIO));
				// A start of zero or less means 1.
				if (y <= 0)
					y = 1;
				z = (int) (obnorix.Base.SBUtils.swSPopInteger(pIO));
				// An end of zero or less means 127, so the pair 0,0 adds 1 through 127, while 5,3
				// adds nothing because the loop needs end >= start.
				if (z <= 0)
					z = 127;
				while (z >= y)
				{
					// firstIndexOf keeps each version in the temporary list only once.
					if (ap.firstIndexOf(y) < 0)
						ap.add(y);
					y++;
				}
				x--;
			}
			iv = (int) (obnorix.Base.SBUtils.swSPopInteger(pIO));
			ev = (int) (obnorix.Base.SBUtils.swSPopInteger(pIO));
			x = 0;
			// The loop runs for x from 0 to iv-2, so iv = 3 reads two values and iv <= 1 reads
			// none.
			while (x <= iv - 2)
			{
				y = (int) (obnorix.Base.SBUtils.swSPopInteger(pIO));
				if (ap.firstIndexOf(y) < 0)
					ap.add(y);
				x++;
			}
			x = 0;
			while (x <= ap.tElIntegerArray$Count$public$getter$779() - 1)
			{
				// Values outside 1..127 are dropped, and entries already in the license list are
				// not added again.
				if (ap.getItems(x) >= 1 && ap.getItems(x) <= 127)
					if (license.FIncludedVersions.firstIndexOf(ap.getItems(x)) < 0)
						license.FIncludedVersions.add(ap.getItems(x));
				x++;
			}
			x = 0;
			// ev works like iv: ev = 4 reads three excluded values. These skip the temporary list
			// but get the same range and duplicate filter.
			while (x <= ev - 2)
			{
				y = (int) (obnorix.Base.SBUtils.swSPopInteger(pIO));
				if (y >= 1 && y <= 127)
					if (license.FExcludedVersions.firstIndexOf(y) < 0)
						license.FExcludedVersions.add(y);
				x++;
			}
		}
		finally
		{
			// The temporary list is released even when a pop throws. Wrapping it in an array lets
			// freeAndNil clear the reference, which is read back afterwards.
			Object[] tmp = new Object[]{ap};
			obnorix.Base.SBUtils.freeAndNil(tmp);
			ap = (obnorix.Base.TElIntegerArray) tmp[0];
		}
		return Result;
	}

	static
	{
		SB_SWS_C_F1B44159.fpc_init_typed_consts_helper();
	}
	
	public SB_SWS_C_F1B44159()
	{
	}
	
	public static SB_SWS_C_F1B44159 create__fpcvirtualclassmethod__(Class aClass)
	{
		return new SB_SWS_C_F1B44159();
	}
	
	public static SB_SWS_C_F1B44159 create(Class customVirtualConstructor)
	{
		TCreateProcVar __procVar;
		__procVar = new TCreateProcVar();
		TCreateProcVar constructor;
		constructor = new TCreateProcVar(customVirtualConstructor, "create__fpcvirtualclassmethod__", new Class[]{Class.class});
		// the virtual constructor is copied into a fresh proc var, which is then invoked
		constructor.fpcDeepCopy(__procVar);
		SB_SWS_C_F1B44159 __instance;
		__instance = __procVar.invoke();
		return __instance;
	}
	
	public static void fpc_init_typed_consts_helper()
	{
	}
	
	private final static class TCreateProcVar extends org.freepascal.rtl.FpcBaseProcVarType
	{
		public TCreateProcVar(Object asmType, String symbol, Class[] params)
		{
			super(asmType, symbol, params);
		}
		
		public TCreateProcVar(TMethod asmMethod)
		{
			super(asmMethod);
		}
		
		public TCreateProcVar()
		{
		}
		
		public final SB_SWS_C_F1B44159 invoke()
		{
			SB_SWS_C_F1B44159 Result = null;
			
			Object[] tmp = new Object[]{};
			
			return ((SB_SWS_C_F1B44159)(invokeObjectFunc(tmp)));
		}
		
	}
	
}
