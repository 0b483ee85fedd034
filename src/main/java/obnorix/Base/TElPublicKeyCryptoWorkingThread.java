/*
 * Runs one public-key operation (encrypt, decrypt, sign, detached sign, verify or detached verify)
 * on a worker thread for an owning TElPublicKeyCrypto. The caller sets the operation, the
 * stream-input flag and, for stream work, the streams and byte counts, all before the thread runs.
 * execute then calls the matching internal method on the owner. Afterwards the caller reads the
 * success flag, the error message and any verification result. The owner gets onThreadTerminate
 * after a success or a handled failure. progressHandler turns a termination request into a cancel
 * flag.
 */
package obnorix.Base;

import java.io.InputStream;
import java.io.OutputStream;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.TObject;

class TElPublicKeyCryptoWorkingThread extends TElThread
{
	/**
	 * Owner whose internal methods do the work and which is told when execute finishes.
	 */
	TElPublicKeyCrypto FOwner;
	InputStream		 	FInStream;
	OutputStream	 	FOutStream;
	/**
	 * Byte count passed with FInStream to every stream variant; FSigCount goes with FSigStream
	 * only in detached verification.
	 */
	int					FCount;
	TSBPublicKeyOperation		FOperation;
	/**
	 * Set only by the two verification cases; on a thread built from an owner it stays null until
	 * one of them runs.
	 */
	TSBPublicKeyVerificationResult	FVerificationResult;
	InputStream				FSigStream;
	int					FSigCount;
	/**
	 * Picks between the owner's parameterless methods and its stream methods.
	 */
	boolean						FStreamInput;
	boolean 					FSuccess;
	String 					FErrorMessage;

	static
	{
		fpc_init_typed_consts_helper();
	}

	final void progressHandler(long position, long total, TObject sender, TSBBoolean cancel)
	{
		// Copies the thread's terminated state into cancel, so a progress callback wired to this
		// handler reports cancellation once termination is requested.
		TSBBoolean.assign(getTerminated()).fpcDeepCopy(cancel);
	}

	protected void execute()
	{
		// Reset first, so only a normal return from the dispatched call reports success and an
		// earlier message does not linger.
		FSuccess = false;
		FErrorMessage = "";
		try
		{
			// dispatch on the ordinal of the requested public key operation
			if (!FStreamInput)
			{
				// Ordinals 0 to 5 are handled; any other ordinal runs nothing but still reaches
				// FSuccess = true.
				switch (FOperation.fpcOrdinal())
				{
					case 0: FOwner.internalEncrypt(); break;
					case 1: FOwner.internalDecrypt(); break;
					case 2: FOwner.internalSign(); break;
					case 3: FOwner.internalSignDetached(); break;
					case 4: FVerificationResult = FOwner.internalVerify(); break;
					case 5: FVerificationResult = FOwner.internalVerifyDetached(); break;
				}
			}
			else
			{
				switch (FOperation.fpcOrdinal())
				{
					case 0: FOwner.internalEncrypt(FInStream, FOutStream, FCount); break;
					case 1: FOwner.internalDecrypt(FInStream, FOutStream, FCount); break;
					case 2: FOwner.internalSign(FInStream, FOutStream, FCount); break;
					case 3: FOwner.internalSignDetached(FInStream, FOutStream, FCount); break;
					case 4: FVerificationResult = FOwner.internalVerify(FInStream, FOutStream, FCount); break;
					// Detached verification reads the signature from FSigStream with its own count
					// FSigCount instead of writing to FOutStream.
					case 5: FVerificationResult = FOwner.internalVerifyDetached(FInStream, FSigStream, FCount, FSigCount); break;
				}
			}
			FSuccess = true;
		}
		catch (Exception I)
		{
			// If the handler returns true the exception propagates and onThreadTerminate is
			// skipped; otherwise only its message is kept.
			if (SBBaseClasses.defaultExceptionHandler(I))
			{
				throw I;
			}
			FErrorMessage = I.getMessage();
		}
		// Runs after success or a handled failure, so the owner can read FSuccess, FErrorMessage
		// and FVerificationResult.
		FOwner.onThreadTerminate(this);
	}

	public TElPublicKeyCryptoWorkingThread(boolean aCreateSuspended)
	{
		super(aCreateSuspended);
		FOwner = null;
		FInStream = null;
		FOutStream = null;
		FSigStream = null;
		FStreamInput = false;
		FSuccess = false;
		FErrorMessage = "";
	}
	public TElPublicKeyCryptoWorkingThread(TElPublicKeyCrypto aOwner)
	{
		// Created suspended so the caller can set the operation and streams before it starts.
		super(true);
		FSuccess = false;
		FErrorMessage = "";
		FOwner = aOwner;
	}
	public InputStream getInStream() { InputStream Result = null; Result = FInStream;  return Result; }
	public void setInStream(InputStream aValue) { FInStream = aValue; }
	public OutputStream getOutStream() { OutputStream Result = null; Result = FOutStream;  return Result; }
	public void setOutStream(OutputStream aValue) { FOutStream = aValue; }
	public InputStream getSigStream() { InputStream Result = null; Result = FSigStream;  return Result; }
	public void setSigStream(InputStream aValue) { FSigStream = aValue; }
	public int getCount() { int Result = 0; Result = FCount;  return Result; }
	public void setCount(int aValue) { FCount = aValue; }
	public int getSigCount() { int Result = 0; Result = FSigCount;  return Result; }
	public void setSigCount(int aValue) { FSigCount = aValue; }
	public TSBPublicKeyOperation getOperation() { TSBPublicKeyOperation Result = TSBPublicKeyOperation.pkoEncrypt; Result = FOperation;  return Result; }
	public void setOperation(TSBPublicKeyOperation aValue) { FOperation = aValue; }
	public TSBPublicKeyVerificationResult getVerificationResult() { TSBPublicKeyVerificationResult Result = TSBPublicKeyVerificationResult.pkvrSuccess; Result = FVerificationResult;  return Result; }
	public boolean getStreamInput() { boolean Result = false; Result = FStreamInput;  return Result; }
	public void setStreamInput(boolean aValue) { FStreamInput = aValue; }
	public String getErrorMessage() { String Result = ""; Result = FErrorMessage;  return Result; }
	public boolean getSuccess() { boolean Result = false; Result = FSuccess;  return Result; }
	public TElPublicKeyCryptoWorkingThread() {
		super();
	}

	/**
	 * Default target of create; ignores cls and builds this exact type.
	 */
	public static TElPublicKeyCryptoWorkingThread create__fpcvirtualclassmethod__(Class cls, boolean aCreateSuspended) 
	{
		TElPublicKeyCryptoWorkingThread result = null;
		{
			result = new TElPublicKeyCryptoWorkingThread(aCreateSuspended);
		}
		return result;
	}

	/**
	 * Callable wrapper whose invoke boxes aCreateSuspended into an argument array and casts the
	 * returned object to this thread type.
	 */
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

		public final TElPublicKeyCryptoWorkingThread invoke(boolean aCreateSuspended)
		{
			Object[] args = new Object[]{ aCreateSuspended };
			return (TElPublicKeyCryptoWorkingThread)invokeObjectFunc(args);
		}
	}

	public static TElPublicKeyCryptoWorkingThread create(Class cls, boolean aCreateSuspended) 
	{
		TElPublicKeyCryptoWorkingThread result = null;
		TElPublicKeyCryptoWorkingThread.CreateVirtualProc proc = new TElPublicKeyCryptoWorkingThread.CreateVirtualProc();
		// Binds the static method create__fpcvirtualclassmethod__ with parameters (Class,
		// boolean), looked up from cls, and copies that binding into proc, so what create returns
		// is whatever that method builds.
		new TElPublicKeyCryptoWorkingThread.CreateVirtualProc(cls, "create__fpcvirtualclassmethod__", new Class[]{ Class.class, boolean.class }).fpcDeepCopy(proc);
		result = proc.invoke(aCreateSuspended);
		return result;
	}

	public static void fpc_init_typed_consts_helper()
	{
	}

}
