package obnorix.DC;

import org.freepascal.rtl.FpcBaseRecordType;

import obnorix.Base.TElMessageSigner;
import obnorix.Base.TElRelativeDistinguishedName;

/**
 * Locals of TElDCPKCS7SignOperationHandler.sign shared with its nested helpers: the request
 * parameters and the signer they configure.
 */
final class SignPKCS7Vars extends FpcBaseRecordType
{
	public TElRelativeDistinguishedName InputPars;
	public TElMessageSigner Signer;

	public SignPKCS7Vars()
	{
	}
}
