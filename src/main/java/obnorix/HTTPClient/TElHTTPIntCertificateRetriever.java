/*
 * Certificate retriever that, unlike its parent, creates and owns its HTTPS client. The
 * no-argument constructor builds the client and routes its server-certificate check into
 * httpClientCertificateValidate, which uses the FValidator assigned by the factory. Destroy frees
 * the client and clears the validator. The owner constructor creates no client, so
 * retrieveCertificate returns null until one is set.
 */
package obnorix.HTTPClient;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.TObject;

import obnorix.Base.SBUtils;
import obnorix.Base.TElX509Certificate;
import obnorix.Base.TElX509CertificateValidateResult;
import obnorix.Base.TElX509CertificateValidator;
import obnorix.Base.TSBBaseObject;
import obnorix.Base.TSBCertificateValidateEvent;
import obnorix.Base.TSBCertificateValidity;
import obnorix.Base.TSBHostRole;

class TElHTTPIntCertificateRetriever extends TElHTTPCertificateRetriever
{
	/**
	 * TElHTTPCertificateRetrieverFactory assigns this field directly; while it is null, every
	 * server certificate is left invalid.
	 */
	protected TElX509CertificateValidator FValidator;
	
	/**
	 * The result defaults to invalid with reason 0. A certificate in a chain that starts with a
	 * different certificate is accepted as OK without calling the validator. Otherwise
	 * validateForSSL checks it as a server certificate for the client's remote host and IP at the
	 * current UTC time.
	 */
	protected final void httpClientCertificateValidate(TObject sender, 
		TElX509Certificate certificate, TElX509CertificateValidateResult result)
	{
		result.Validity = TSBCertificateValidity.cvInvalid;
		result.Reason = 0;

		if(FValidator != null)
		{
			if((certificate.getChain() != null) && (!certificate.getChain().getCertificate(0).equals(certificate)))
			{
				result.Validity = TSBCertificateValidity.cvOk;
			}
			else
			{
				FValidator.validateForSSL(certificate, FHTTPClient.getRemoteHost(), FHTTPClient.getRemoteIP(), 
					TSBHostRole.hrServer, null, true, 
					SBUtils.utcNow(), true, result);
			}
		}
	}
	
	public TElHTTPIntCertificateRetriever()
	{
		super();

		FHTTPClient = new TElHTTPSClient();
		FHTTPClient.setSocketTimeout(5000);
		
		// The handler is bound by name and parameter types, so its name and signature must stay as
		// they are.
		FHTTPClient.setOnCertificateValidate(
			new TSBCertificateValidateEvent(this, "httpClientCertificateValidate", 
				new Class[] {TObject.class, TElX509Certificate.class, TElX509CertificateValidateResult.class}));
	}
	
	public void Destroy()
	{
		// freeAndNil receives the client through a one-element array, and the field takes back
		// whatever it leaves there.
		Object[] temp = new Object[1];
		temp[0] = FHTTPClient;
		SBUtils.freeAndNil(temp);
		FHTTPClient = (TElHTTPSClient)temp[0];
		FValidator = null;
		super.Destroy();
	}
	
	public TElHTTPIntCertificateRetriever(TSBBaseObject owner)
	{
		super(owner);
	}

	public static TElHTTPIntCertificateRetriever create__fpcvirtualclassmethod__(Class cls)
	{
		TElHTTPIntCertificateRetriever result = null;
		result = new TElHTTPIntCertificateRetriever();
		return result;
	}
        public static TElHTTPIntCertificateRetriever create(Class cls)
        {
      		__fpc_virtualclassmethod_pv_t38 tmpvar___fpc_virtualclassmethod_pv_t = new __fpc_virtualclassmethod_pv_t38();
      		new __fpc_virtualclassmethod_pv_t38(cls, "create__fpcvirtualclassmethod__", Class.class).fpcDeepCopy(tmpvar___fpc_virtualclassmethod_pv_t);
      		return tmpvar___fpc_virtualclassmethod_pv_t.invoke();
        }
        private static final class __fpc_virtualclassmethod_pv_t38  extends FpcBaseProcVarType  
           {
             public final TElHTTPIntCertificateRetriever invoke(){ return (TElHTTPIntCertificateRetriever)invokeObjectFunc(new Object[0]); }
          
             public __fpc_virtualclassmethod_pv_t38(Object aobj, String classMethodName, Class... argTypes)
             {
                 super(aobj, classMethodName, argTypes);
             }
             public __fpc_virtualclassmethod_pv_t38(TMethod value) {
                  super(value);
             }
             public __fpc_virtualclassmethod_pv_t38() {
                  super();
             }
          }
	
	public static void fpc_init_typed_consts_helper() {}

	static
	{
		fpc_init_typed_consts_helper();
	}
}

/* TElHTTPIntCertificateRetriever */
