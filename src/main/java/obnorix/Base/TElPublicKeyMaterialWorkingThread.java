/*
 * Generates key material on a worker thread for an owning TElPublicKeyMaterial. The caller sets
 * the key size, plus an optional second size for DSA, before the thread runs. execute calls the
 * owner's internalGenerate, then sets the success flag or keeps the error message. Unless the
 * exception handler rethrows, it tells the owner through onThreadTerminate. progressHandler maps
 * termination to a cancel flag.
 */
package obnorix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.TObject;

class TElPublicKeyMaterialWorkingThread extends TElThread
{
	TElPublicKeyMaterial FOwner;
	int					FBits;
	/**
	 * Zero means DSA generation receives only FBits; a nonzero value is passed as the second size.
	 * Owners that are not DSA ignore it.
	 */
	int					FQBits;
	boolean 					FSuccess;
	String 					FErrorMessage;

	static
	{
		fpc_init_typed_consts_helper();
	}

	final void progressHandler(long position, long total, TObject sender, TSBBoolean cancel)
	{
        // Sets cancel to the thread's terminated state, so a termination request stops generation
        // through the progress callback.
        TSBBoolean.assign(getTerminated()).fpcDeepCopy(cancel);
	}

	protected void execute()
	{
		// Cleared first so only a normal return from generation marks success.
		FSuccess = false;
		try
		{
			if (FOwner instanceof TElDSAKeyMaterial)
			{
				TElDSAKeyMaterial key = (TElDSAKeyMaterial)FOwner;
				// With FBits 2048 and FQBits 0 this calls internalGenerate(2048); with FQBits 256
				// it calls internalGenerate(2048, 256).
				if (FQBits == 0)
				{
					key.internalGenerate(FBits);
				}
				else
				{
					key.internalGenerate(FBits, FQBits);
				}
			}
			else
			{
				FOwner.internalGenerate(FBits);
			}
			FSuccess = true;
		}
		catch (Exception I)
		{
			// A true result rethrows and skips onThreadTerminate; false keeps only the message.
			if (SBBaseClasses.defaultExceptionHandler(I))
			{
				throw I;
			}
			FErrorMessage = I.getMessage();
		}
		// Reached after success or a handled failure, letting the owner collect the result.
		FOwner.onThreadTerminate(this);
	}

	public TElPublicKeyMaterialWorkingThread(boolean aCreateSuspended)
	{
		super(aCreateSuspended);
		FSuccess = false;
		FBits = 0;
		FQBits = 0;
		FErrorMessage = "";
		FOwner = null;
	}
	public TElPublicKeyMaterialWorkingThread(TElPublicKeyMaterial aOwner)
	{
		// Starts suspended so the bit sizes can be set before execution.
		super(true);
		FSuccess = false;
		FBits = 0;
		FQBits = 0;
		FErrorMessage = "";
		FOwner = aOwner;
	}
	public boolean getSuccess() { boolean Result = false; Result = FSuccess;  return Result; }
	public int getBits() { int Result = 0; Result = FBits;  return Result; }
	public void setBits(int aValue) { FBits = aValue; }
	public int getQBits() { int Result = 0; Result = FQBits;  return Result; }
	public void setQBits(int aValue) { FQBits = aValue; }
	public String getErrorMessage() { String Result = ""; Result = FErrorMessage;  return Result; }
	public TElPublicKeyMaterialWorkingThread() {
		super();
	}

	public static TElPublicKeyMaterialWorkingThread create__fpcvirtualclassmethod__(Class cls, boolean aCreateSuspended) 
	{
		TElPublicKeyMaterialWorkingThread result = null;
		{
			result = new TElPublicKeyMaterialWorkingThread(aCreateSuspended);
		}
		return result;
	}

	private final static class CreateVirtualProc extends FpcBaseProcVarType
	{
		public CreateVirtualProc()
		{
		}

		public CreateVirtualProc(Object aSelf, String aName, Class[] aParams)
		{
			super(aSelf, aName, aParams);
		}

		public CreateVirtualProc(TMethod aMet)
		{
			super(aMet);
		}

		public final TElPublicKeyMaterialWorkingThread invoke(boolean aCreateSuspended)
		{
			Object[] args = new Object[]{ aCreateSuspended };
			return (TElPublicKeyMaterialWorkingThread)invokeObjectFunc(args);
		}
	}

	public static TElPublicKeyMaterialWorkingThread create(Class cls, boolean aCreateSuspended) 
	{
		TElPublicKeyMaterialWorkingThread result = null;
		TElPublicKeyMaterialWorkingThread.CreateVirtualProc proc = new TElPublicKeyMaterialWorkingThread.CreateVirtualProc();
		// Binds create__fpcvirtualclassmethod__(Class, boolean), looked up from cls, into proc, so
		// the returned instance comes from that method.
		new TElPublicKeyMaterialWorkingThread.CreateVirtualProc(cls, "create__fpcvirtualclassmethod__", new Class[]{ Class.class, boolean.class }).fpcDeepCopy(proc);
		result = proc.invoke(aCreateSuspended);
		return result;
	}

	public static void fpc_init_typed_consts_helper()
	{
	}

}
