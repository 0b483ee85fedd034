package obnorix.DC;

import obnorix.Base.SBUtils;
import obnorix.Base.TElDCEncoding;

/**
 * Tools for working with DC ASN.1-based encodings.
 *
 */
public final class SBDCASN1Enc   {
	/**
	 * This message text is kept with the encoding accessor that hands out the shared ASN.1
	 * encoding instance.
	 */
	static final String SInvalidNode = "Invalid node";
	static TElDCEncoding G_DCASN1Encoding = null;

	/** 
	 * Returns an instance of the <b>TElDCEncoding</b> class representing the ASN.1-based DC file encoding.
	 * @return An instance of <b>TElDCEncoding</b> representing ASN.1-based encoding.
	 */
	public static final TElDCEncoding dcasn1Encoding() {
		// The single instance is created lazily on first call. With no synchronization, two
		// threads calling at the same time can each create and register an instance.
		if (G_DCASN1Encoding == null) {
			G_DCASN1Encoding = new TElDCASN1Encoding();
			SBUtils.registerGlobalObject(G_DCASN1Encoding);
		}
		return G_DCASN1Encoding;
	}

}
