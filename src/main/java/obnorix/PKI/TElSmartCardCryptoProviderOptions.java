package obnorix.PKI;

import obnorix.Base.TElCustomCryptoProviderOptions;

/** Options of a smart-card crypto provider; card-specific providers add their own to these. */
public class TElSmartCardCryptoProviderOptions extends TElCustomCryptoProviderOptions
{
}
