package obnorix.DC;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.TObject;

import obnorix.Base.TElRelativeDistinguishedName;
import obnorix.Base.TSBDCRequestedCertificatesOption;

/**
 * Sign request handler of TElDCSignOperationHandler: it signs the hash and returns the signature
 * through the one-element array in the last slot.
 */
public final class TSBDCSignRequestEvent extends FpcBaseProcVarType
{
	public interface Callback
	{
		void tsbdcSignRequestEventCallback(TObject sender, byte[] hash, byte[] hashAlgorithm, TSBDCRequestedCertificatesOption requestedCertificates,
			TElRelativeDistinguishedName signingCertInfo, TElRelativeDistinguishedName pars, TElRelativeDistinguishedName keys,
			TElRelativeDistinguishedName outPars, byte[][] signature);
	}

	public TSBDCSignRequestEvent(Object aObject, String aMethodName, Class<?>[] params)
	{
		super(aObject, aMethodName, params);
	}

	public TSBDCSignRequestEvent(TMethod aMethod)
	{
		super(aMethod);
	}

	public TSBDCSignRequestEvent()
	{
	}

	public TSBDCSignRequestEvent(Callback callback)
	{
		new FpcBaseProcVarType(callback, "tsbdcSignRequestEventCallback", new Class<?>[] {TObject.class, byte[].class, byte[].class,
			TSBDCRequestedCertificatesOption.class, TElRelativeDistinguishedName.class, TElRelativeDistinguishedName.class,
			TElRelativeDistinguishedName.class, TElRelativeDistinguishedName.class, byte[][].class}).method.fpcDeepCopy(method);
	}

	public final void invoke(TObject sender, byte[] hash, byte[] hashAlgorithm, TSBDCRequestedCertificatesOption requestedCertificates,
		TElRelativeDistinguishedName signingCertInfo, TElRelativeDistinguishedName pars, TElRelativeDistinguishedName keys,
		TElRelativeDistinguishedName outPars, byte[][] signature)
	{
		invokeObjectFunc(new Object[] {sender, hash, hashAlgorithm, requestedCertificates, signingCertInfo, pars, keys, outPars, signature});
	}
}
