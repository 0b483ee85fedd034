package obnorix.DC;

import org.freepascal.rtl.FpcBaseRecordType;

import obnorix.Base.TElRelativeDistinguishedName;
import obnorix.PKI.TElCMSSignature;

/**
 * Locals of TElDCCMSSignOperationHandler.sign shared with its nested helpers: the request
 * parameters and the signature they configure.
 */
final class $SBDCCMS$$_fpc_nestedvars$20 extends FpcBaseRecordType
{
	public TElRelativeDistinguishedName InputPars;
	public TElCMSSignature Sig;
	// the hidden result slot of the nested routine; sign only clears it
	public TElCMSSignature $hiddenSig;

	public $SBDCCMS$$_fpc_nestedvars$20()
	{
	}
}
