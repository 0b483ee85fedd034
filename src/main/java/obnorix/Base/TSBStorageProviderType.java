package obnorix.Base;

/** Windows CSP used for a store's keys. */
public enum TSBStorageProviderType
{
	ptDefault,
	ptBaseDSSDH,
	ptBaseDSS,
	ptBase,
	ptRSASchannel,
	ptRSASignature,
	ptEnhancedDSSDH,
	ptEnhancedRSAAES,
	ptEnhanced,
	ptBaseSmartCard,
	ptStrong,
	ptCryptoProGOST94,
	ptCryptoProGOST2001;

	public int fpcOrdinal()
	{
		return ordinal();
	}
}
