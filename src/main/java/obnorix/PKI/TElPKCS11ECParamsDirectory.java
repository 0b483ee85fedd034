package obnorix.PKI;

import org.freepascal.rtl.TObject;

/**
 * The directory of EC domain parameters known to tokens (SBCryptoProvPKCS11 keeps its single
 * instance); curves are named by OID in CKA_EC_PARAMS, which the provider maps itself.
 */
public class TElPKCS11ECParamsDirectory extends TObject
{
}
