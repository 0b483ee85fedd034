package obnorix.DC;

import obnorix.Base.SBUtils;
import obnorix.Base.TElDCEncoding;

/**
 * Tools for working with DC canonicalized encodings.
 *
 */
public final class SBDCCanonEnc   {
	static final String SInvalidFormat = "Invalid format";
	static TElDCEncoding G_DCCanonEncoding = null;

	/** 
	 * Returns an instance of the <b>TElDCEncoding</b> class representing the canonicalized DC file encoding.
	 * @return An instance of <b>TElDCEncoding</b> representing canonicalized encoding.
	 */
	public static final TElDCEncoding dcCanonEncoding() {
		// The instance is created on first use and registered globally; there is no lock, so
		// concurrent first calls can create more than one.
		if (G_DCCanonEncoding == null) {
			G_DCCanonEncoding = new TElDCCanonEncoding();
			SBUtils.registerGlobalObject(G_DCCanonEncoding);
		}
		return G_DCCanonEncoding;
	}

}
