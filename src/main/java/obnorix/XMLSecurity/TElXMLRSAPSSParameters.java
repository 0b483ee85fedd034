/*
 * Holds RSA-PSS signature parameters (digest method, mask generation function, salt length and
 * trailer field) and converts them to and from a pss:RSAPSSParams element. The constructor sets
 * each field to a default from SBXMLSec, and clear resets it to that default. Loading fills only
 * the fields whose child elements are present, and saving writes only values that differ from the
 * expected ones, returning null when all four equal their defaults. clone_2 copies only the four
 * values into a new object.
 */
package obnorix.XMLSecurity;

import org.freepascal.rtl.system;

import obnorix.Base.SBStrUtils;
import obnorix.Base.SBUtils;
import obnorix.Base.TElCPParameters;
import obnorix.XML.EElXMLError;
import obnorix.XML.SBXMLUtils;
import obnorix.XML.TElXMLCustomFormatter;
import obnorix.XML.TElXMLDOMDocument;
import obnorix.XML.TElXMLDOMElement;

public class TElXMLRSAPSSParameters extends TElXMLAlgorithmParameters {
	/**
	 * Digest identifier used with SBXMLSec's URI and hash-algorithm conversions.
	 */
	protected short FDigestMethod;
	protected int FMaskGenerationFunction;
	protected int FSaltLength;
	protected int FTrailerField;

	static {
		fpc_init_typed_consts_helper();
	}

	public TElXMLRSAPSSParameters() {
		FDigestMethod = SBXMLSec.DefaultDigestMethod;
		FMaskGenerationFunction = SBXMLSec.DefaultMaskGenerationFunction;
		FSaltLength = SBXMLSec.DefaultSaltLength;
		FTrailerField = SBXMLSec.DefaultTrailerField;
	}

	public void clear() {
		FDigestMethod = SBXMLSec.DefaultDigestMethod;
		FMaskGenerationFunction = SBXMLSec.DefaultMaskGenerationFunction;
		FSaltLength = SBXMLSec.DefaultSaltLength;
		FTrailerField = SBXMLSec.DefaultTrailerField;
		// Field defaults are set before the base class clears its own state.
		super.clear();
	}

	/**
	 * The bound XML element is not copied here; only the four parameter values are.
	 */
	public TElXMLAlgorithmParameters clone_2() {
		TElXMLAlgorithmParameters result = null;
		TElXMLRSAPSSParameters vResult;
		result = null;
		vResult = new TElXMLRSAPSSParameters();
		vResult.FDigestMethod = FDigestMethod;
		vResult.FMaskGenerationFunction = FMaskGenerationFunction;
		vResult.FSaltLength = FSaltLength;
		vResult.FTrailerField = FTrailerField;
		result = vResult;
		return result;
	}

	public void loadFromXML(TElXMLDOMElement aSrc) {
		TElXMLDOMElement vDigestMethod = null;
		TElXMLDOMElement vMaskGenerationFunction = null;
		TElXMLDOMElement vSaltLength = null;
		TElXMLDOMElement vTrailerField = null;
		// Clearing first makes every missing child fall back to its default rather than keep a
		// value from an earlier load; it also runs before the null check, so a null argument still
		// resets the fields.
		clear();
		vDigestMethod = null;
		vMaskGenerationFunction = null;
		vSaltLength = null;
		vTrailerField = null;
		if (aSrc == null) {
			throw(new EElXMLError(725003, "No XML element available."));
		}
		// Both the local name and the namespace must match exactly; an RSAPSSParams element in
		// another namespace is rejected.
		if ((system.fpc_unicodestr_compare_equal(aSrc.getLocalName(), "RSAPSSParams") != 0) || (system.fpc_unicodestr_compare_equal(aSrc.getNamespaceURI(), "http://www.w3.org/2007/05/xmldsig-more#") != 0)) {
			throw(new EElXMLError(725009, "Invalid XML element: expected %s:%s element", "pss", "RSAPSSParams"));
		}
		// The element is recorded only after it passes validation.
		FXMLElement = aSrc;
		vDigestMethod = SBXMLUtils.findChildElement(aSrc, "DigestMethod", "http://www.w3.org/2000/09/xmldsig#", "ds");
		if ((vDigestMethod != null) && vDigestMethod.hasAttribute("Algorithm")) {
			FDigestMethod = SBXMLSec.uriToDigestMethod(vDigestMethod.getAttribStrings("Algorithm"));
		}
		vMaskGenerationFunction = SBXMLUtils.findChildElement(aSrc, "MaskGenerationFunction", "http://www.w3.org/2007/05/xmldsig-more#", "pss");
		if (vMaskGenerationFunction != null) {
			if (vMaskGenerationFunction.hasAttribute("Algorithm")) {
				FMaskGenerationFunction = SBXMLSec.uriToMaskGenerationFunction(vMaskGenerationFunction.getAttribStrings("Algorithm"));
			}
			// A DigestMethod nested in MaskGenerationFunction is read after the top-level one, so
			// when both carry an Algorithm the nested one wins.
			vDigestMethod = SBXMLUtils.findChildElement(vMaskGenerationFunction, "DigestMethod", "http://www.w3.org/2000/09/xmldsig#", "ds");
			if ((vDigestMethod != null) && vDigestMethod.hasAttribute("Algorithm")) {
				FDigestMethod = SBXMLSec.uriToDigestMethod(vDigestMethod.getAttribStrings("Algorithm"));
			}
		}
		vSaltLength = SBXMLUtils.findChildElement(aSrc, "SaltLength", "http://www.w3.org/2007/05/xmldsig-more#", "pss");
		if (vSaltLength != null) {
			// The salt length is the element's text parsed as an integer.
			FSaltLength = SBStrUtils.strToInt(SBXMLUtils.getStrictTextFromXMLElement(vSaltLength));
		}
		vTrailerField = SBXMLUtils.findChildElement(aSrc, "TrailerField", "http://www.w3.org/2007/05/xmldsig-more#", "pss");
		if (vTrailerField != null) {
			FTrailerField = SBStrUtils.strToInt(SBXMLUtils.getStrictTextFromXMLElement(vTrailerField));
		}
	}

	public TElXMLDOMElement saveToXML(TElXMLDOMDocument aDoc, TElXMLCustomFormatter aFormatter) {
		TElXMLDOMElement result = null;
		String vTmp = "";
		String[] vTmpRef;
		TElXMLDOMElement vRSAPSSParamsNode = null;
		TElXMLDOMElement vTmpNode = null;
		result = null;
		vRSAPSSParamsNode = null;
		vTmpNode = null;
		// When all four fields equal their defaults, no element is created, FXMLElement is left
		// unchanged and null is returned, so callers must handle null.
		if ((SBXMLSec.DefaultDigestMethod == FDigestMethod) && (SBXMLSec.DefaultMaskGenerationFunction == FMaskGenerationFunction) && (SBXMLSec.DefaultSaltLength == FSaltLength) && (SBXMLSec.DefaultTrailerField == FTrailerField)) {
			return result;
		}
		vRSAPSSParamsNode = aDoc.createElementNS("http://www.w3.org/2007/05/xmldsig-more#", "pss:RSAPSSParams");
		FXMLElement = vRSAPSSParamsNode;
		// When both the digest and the mask generation function differ from their defaults, the
		// digest is written twice, at the top level and inside MaskGenerationFunction, which are
		// the two places loadFromXML reads it.
		if (FDigestMethod != SBXMLSec.DefaultDigestMethod) {
			vTmpNode = aDoc.createElementNS("http://www.w3.org/2000/09/xmldsig#", "DigestMethod");
			vTmpNode.setAttribStrings("Algorithm", SBXMLSec.digestMethodToURI(FDigestMethod));
			TElXMLCustomFormatter.appendElement(TElXMLCustomFormatter.class, aFormatter, vRSAPSSParamsNode, vTmpNode);
		}
		if (FMaskGenerationFunction != SBXMLSec.DefaultMaskGenerationFunction) {
			vTmpNode = aDoc.createElementNS("http://www.w3.org/2007/05/xmldsig-more#", "MaskGenerationFunction");
			vTmpNode.setAttribStrings("Algorithm", SBXMLSec.maskGenerationFunctionToURI(FMaskGenerationFunction));
			if (FDigestMethod != SBXMLSec.DefaultDigestMethod) {
				TElXMLDOMElement vAlgoNode = null;
				vAlgoNode = aDoc.createElementNS("http://www.w3.org/2000/09/xmldsig#", "DigestMethod");
				vAlgoNode.setAttribStrings("Algorithm", SBXMLSec.digestMethodToURI(FDigestMethod));
				TElXMLCustomFormatter.appendElement(TElXMLCustomFormatter.class, aFormatter, vTmpNode, vAlgoNode);
			}
			TElXMLCustomFormatter.appendElement(TElXMLCustomFormatter.class, aFormatter, vRSAPSSParamsNode, vTmpNode);
		}
		// SaltLength is omitted when it equals the digest size in bytes, not when it equals the
		// default; for example, a 256-bit digest gives 256 >>> 3 = 32, so a salt of 32 is left out
		// and 20 is written.
		if ((SBUtils.getDigestSizeBits(SBXMLSec.digestMethodToHashAlgorithm(FDigestMethod)) >>> 3) != FSaltLength) {
			vTmpNode = aDoc.createElementNS("http://www.w3.org/2007/05/xmldsig-more#", "SaltLength");
			vTmp = SBStrUtils.intToStr(FSaltLength);
			TElXMLCustomFormatter.appendElementWithText(TElXMLCustomFormatter.class, aFormatter, vRSAPSSParamsNode, vTmpNode, vTmp, (short)0);
			// The temporary string is released through a one-element array that releaseString may
			// update, and the same variable is reused for TrailerField.
			vTmpRef = new String[] {vTmp};
			SBUtils.releaseString(vTmpRef);
			vTmp = vTmpRef[0];
		}
		if (FTrailerField != SBXMLSec.DefaultTrailerField) {
			vTmpNode = aDoc.createElementNS("http://www.w3.org/2007/05/xmldsig-more#", "TrailerField");
			vTmp = SBStrUtils.intToStr(FTrailerField);
			TElXMLCustomFormatter.appendElementWithText(TElXMLCustomFormatter.class, aFormatter, vRSAPSSParamsNode, vTmpNode, vTmp, (short)0);
			vTmpRef = new String[] {vTmp};
			SBUtils.releaseString(vTmpRef);
			vTmp = vTmpRef[0];
		}
		// Children appear in the order DigestMethod, MaskGenerationFunction, SaltLength,
		// TrailerField, each only if its condition held.
		result = vRSAPSSParamsNode;
		return result;
	}

	public TElCPParameters getCryptoProviderParameters() {
		TElCPParameters result = null;
		result = null;
		return result;
	}

	public short getDigestMethod() {
		short result = 0;
		result = FDigestMethod;
		return result;
	}

	public void setDigestMethod(short value) {
		FDigestMethod = value;
	}

	public int getMaskGenerationFunction() {
		int result = 0;
		result = FMaskGenerationFunction;
		return result;
	}

	public void setMaskGenerationFunction(int value) {
		FMaskGenerationFunction = value;
	}

	public int getSaltLength() {
		int result = 0;
		result = FSaltLength;
		return result;
	}

	public void setSaltLength(int value) {
		FSaltLength = value;
	}

	public int getTrailerField() {
		int result = 0;
		result = FTrailerField;
		return result;
	}

	public void setTrailerField(int value) {
		FTrailerField = value;
	}

	public static void fpc_init_typed_consts_helper() {
	}
}
