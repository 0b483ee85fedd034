/*
 * Downloads a certificate from an http or https location through an HTTPS client that the caller
 * supplies with setHTTPClient. The client is not owned, so Destroy only drops the reference.
 * retrieveCertificate writes the response into a temporary memory stream and, on status 200, loads
 * it as a certificate; every other outcome it handles returns null. create builds an instance
 * through a by-name class-method wrapper.
 */
package obnorix.HTTPClient;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;

import obnorix.Base.SBBaseClasses;
import obnorix.Base.SBDumper;
import obnorix.Base.SBStrUtils;
import obnorix.Base.SBUtils;
import obnorix.Base.TElCustomCertificateRetriever;
import obnorix.Base.TElMemoryStream;
import obnorix.Base.TElX509Certificate;
import obnorix.Base.TSBBaseObject;
import obnorix.Base.TSBDumperDetailLevel;
import obnorix.Base.TSBGeneralName;

public class TElHTTPCertificateRetriever extends TElCustomCertificateRetriever
{
	protected TElHTTPSClient FHTTPClient;
	
	/* Property accessors */
	public final void setHTTPClient(TElHTTPSClient newValue) 
	{
		if (FHTTPClient != newValue) 
			FHTTPClient = newValue;
	}
	
	public void Destroy()
	{
		FHTTPClient = null;
		super.Destroy();
	}

	/**
	 * Ignores nameType and checks only the location prefix.
	 */
	public boolean supportsLocation(TSBGeneralName nameType, String location)
	{
	    boolean ret;
		ret = SBStrUtils.stringStartsWith(location, "http://", true) || SBStrUtils.stringStartsWith(location, "https://", true);
		return ret;
	}
	
	/**
	 * Returns null for an empty location, a missing client, a connection shutdown during the
	 * request, a status other than 200, or a body that fails to load when the default handler does
	 * not rethrow. Other exceptions from get propagate, and the stream is freed in every case.
	 */
	public TElX509Certificate retrieveCertificate(TElX509Certificate cert, TSBGeneralName nameType, String location) {
		TElMemoryStream s;
		int c;
		TElX509Certificate ret;
		ret = null;
		s = null;

		if (location == null || location.length() == 0) 
			return ret;
	
		if (FHTTPClient != null) 
		{
			s = new TElMemoryStream();
			try
			{
				FHTTPClient.setOutputStream(s);
				try
				{
					c = FHTTPClient.get(location);
				}
				catch(EElHTTPSConnectionShutdownError e)
				{
					// The shutdown is logged at debug detail only when a dumper exists and its
					// level is nonzero.
					if (SBDumper.Dumper != null && SBDumper.Dumper.getLevel().fpcOrdinal() != 0)
						SBDumper.Dumper.writeException(TSBDumperDetailLevel.ddlDebug, "HTTPClient", 
							"SBHTTPCertRetriever", "TElHTTPCertificateRetriever", 
							"RetrieveCertificate", e);
				
					return ret;
				}
				
				if (c == 200) 
				{
					ret = new TElX509Certificate(null);
					try
					{
						s.setPosition(0);
						ret.loadFromStreamAuto(s, "", 0);
					}
					catch(Exception unused)
					{
						// The exception is rethrown if the handler says so; otherwise the
						// half-loaded certificate is freed so that null is returned.
						if(SBBaseClasses.defaultExceptionHandler(unused))
							throw unused;
						{
							Object[] temp = new Object[1];
							temp[0] = ret;
							SBUtils.freeAndNil(temp);
							ret = (TElX509Certificate)temp[0];
						}
					}
				}
			}
			finally
			{
				{
					Object[] temp = new Object[1];
					temp[0] = s;
					SBUtils.freeAndNil(temp);
					s = (TElMemoryStream)temp[0];
				}
			}
		}

		return ret;
	}
	
	public TElHTTPSClient getHTTPClient() {
		TElHTTPSClient ret;
		ret = null;
		ret = FHTTPClient;
		return ret;
	}
	
	public TElHTTPCertificateRetriever(TSBBaseObject owner)
	{
		super(owner);
	}
	
	public TElHTTPCertificateRetriever()
	{
		super();
	}

	public static TElHTTPCertificateRetriever create__fpcvirtualclassmethod__(Class cls)
	{
		TElHTTPCertificateRetriever result = null;
		result = new TElHTTPCertificateRetriever();
		return result;
	}
        /**
         * Wraps the static method named create__fpcvirtualclassmethod__ looked up on cls, copies
         * the wrapper into a fresh instance, and invokes it to return the new retriever.
         */
        public static TElHTTPCertificateRetriever create(Class cls)
        {
      		__fpc_virtualclassmethod_pv_t13 tmpvar___fpc_virtualclassmethod_pv_t = new __fpc_virtualclassmethod_pv_t13();
      		new __fpc_virtualclassmethod_pv_t13(cls, "create__fpcvirtualclassmethod__", Class.class).fpcDeepCopy(tmpvar___fpc_virtualclassmethod_pv_t);
      		return tmpvar___fpc_virtualclassmethod_pv_t.invoke();
        }
        private static final class __fpc_virtualclassmethod_pv_t13  extends FpcBaseProcVarType  
           {
             public final TElHTTPCertificateRetriever invoke(){ return (TElHTTPCertificateRetriever)invokeObjectFunc(new Object[0]); }
          
             public __fpc_virtualclassmethod_pv_t13(Object aobj, String classMethodName, Class... argTypes)
             {
                 super(aobj, classMethodName, argTypes);
             }
             public __fpc_virtualclassmethod_pv_t13(TMethod value) {
                  super(value);
             }
             public __fpc_virtualclassmethod_pv_t13() {
                  super();
             }
          }
	
	public static void fpc_init_typed_consts_helper() {}

	static
	{
		fpc_init_typed_consts_helper();
	}
}

/* TElHTTPCertificateRetriever */
