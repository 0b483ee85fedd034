package obnorix.DC;

import org.freepascal.rtl.FpcBaseRecordType;

import obnorix.Base.TElRelativeDistinguishedName;
import obnorix.PKI.TElCMSSignature;

/**
 * Locals of TElDCCMSSignOperationHandler.sign shared with its nested helpers: the request
 * parameters and the signature they configure.
 */
final class SignCMSVars extends FpcBaseRecordType
{
	public TElRelativeDistinguishedName InputPars;
	public TElCMSSignature Sig;
	// the hidden result slot of the nested routine; sign only clears it
	public TElCMSSignature $hiddenSig;

	public SignCMSVars()
	{
	}
}
