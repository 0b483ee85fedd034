package obnorix.DC;

import obnorix.Base.SBUtils;
import obnorix.Base.TElDCEncoding;

/**
 * Tools for working with DC XML-based encodings.
 *
 */
public final class SBDCXMLEnc   {
	static TElDCEncoding G_DCXMLEncoding = null;

	/** 
	 * Returns an instance of the <b>TElDCEncoding</b> class representing the XML-based DC file encoding.
	 * @return An instance of <b>TElDCEncoding</b> representing XML-based encoding.
	 */
	public static final TElDCEncoding dcxmlEncoding() {
		// The XML encoding is created lazily, registered once through SBUtils and then reused;
		// there is no locking.
		if (G_DCXMLEncoding == null) {
			G_DCXMLEncoding = new TElDCXMLEncoding();
			SBUtils.registerGlobalObject(G_DCXMLEncoding);
		}
		return G_DCXMLEncoding;
	}

}
