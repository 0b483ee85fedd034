/*
 * Retriever that fetches nothing by itself: retrieveCertificate forwards each request to a
 * user-assigned handler and returns its answer, or null when no handler is set. supportsLocation
 * accepts every location, so the handler sees every request. The static create uses a reflective
 * proc-var wrapper to call create__fpcvirtualclassmethod__ on the class passed in.
 */
package obnorix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;

public class TElFileCertificateRetriever extends TElCustomCertificateRetriever
{
	/**
	 * The handler is deep-copied in and out, so callers never share this instance.
	 */
	protected TSBCertificateRetrievalEvent FOnCertificateNeeded = new TSBCertificateRetrievalEvent();
	
	/**
	 * A null method.code means no handler has been assigned.
	 */
	public TElX509Certificate retrieveCertificate(TElX509Certificate Cert, TSBGeneralName CA, String Location) {
		TElX509Certificate Result = null;
		if (FOnCertificateNeeded.method.code != null)
			Result = FOnCertificateNeeded.invoke(this, Cert, CA, Location);
		else
			Result = null;
		return Result;
	}
	
	/**
	 * Returns true whatever the type or location.
	 */
	public boolean supportsLocation(TSBGeneralName Type, String Location) {
		boolean Result = false;
		Result = true;
		return Result;
	}

	public TElFileCertificateRetriever(TSBBaseObject AOwner) {
		super(AOwner);
	}

	public TElFileCertificateRetriever() {
    }

	public TSBCertificateRetrievalEvent getOnCertificateNeeded()
	{
		TSBCertificateRetrievalEvent Result = new TSBCertificateRetrievalEvent();
		FOnCertificateNeeded.fpcDeepCopy(Result);
		return Result;
	}
	public void setOnCertificateNeeded(TSBCertificateRetrievalEvent Value)
	{
		Value.fpcDeepCopy(FOnCertificateNeeded);
	}

	public static void fpc_init_typed_consts_helper() {
    }

	/**
	 * Wraps a named, no-argument function and casts the object that invokeObjectFunc returns to
	 * TElFileCertificateRetriever.
	 */
	private static final class __fpc_virtualclassmethod_pv_t39 extends FpcBaseProcVarType
	{
		public __fpc_virtualclassmethod_pv_t39(Object __fpcselfarg, String __fpcfuncname, Class[] __fpcparamtypes)
		{
			super(__fpcselfarg, __fpcfuncname, __fpcparamtypes);
		}
		
		public __fpc_virtualclassmethod_pv_t39(TMethod __fpcmethod)
		{
			super(__fpcmethod);
		}
		
		public __fpc_virtualclassmethod_pv_t39()
		{
			super();
		}
		
		public final TElFileCertificateRetriever invoke()
		{
                    TElFileCertificateRetriever Result = null;
                    Object[] params = new Object [0];
                    Result = (TElFileCertificateRetriever) invokeObjectFunc(params);
                    return Result;
		}
	}
	
	/**
	 * Ignores the class argument and returns a new retriever that has no owner.
	 */
	public static TElFileCertificateRetriever create__fpcvirtualclassmethod__(Class __fpcvmtcls)
	{
                TElFileCertificateRetriever Result = null;
                Result = new TElFileCertificateRetriever();
                return Result;
	}
	
	/**
	 * The target function must return a TElFileCertificateRetriever or a subclass, because the
	 * invoke result is cast to that type.
	 */
	public static TElFileCertificateRetriever create(final Class __selfarg)
	{
		TElFileCertificateRetriever Result = null;
		__fpc_virtualclassmethod_pv_t39 __fpcvartmp0 = new __fpc_virtualclassmethod_pv_t39();
		// dispatches to the create__fpcvirtualclassmethod__ of the given class
                (new __fpc_virtualclassmethod_pv_t39(__selfarg, "create__fpcvirtualclassmethod__",new Class[]{Class.class})).fpcDeepCopy(__fpcvartmp0);
		Result = __fpcvartmp0.invoke();
		return Result;
	}
	
	static
	{
		fpc_init_typed_consts_helper();
	}
}
