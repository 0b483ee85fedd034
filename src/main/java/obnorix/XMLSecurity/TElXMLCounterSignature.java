/*
 * Holds one signature element as a DOM node inside a counter-signature element and moves it to and
 * from a DOM tree. FOwnSignatureNode records whether the held node is a private clone.
 * setSignature always stores a clone and marks it owned, while loadFromXML keeps the node found in
 * the loaded tree and marks it not owned. Destroy, clear and setSignature free the held node only
 * when it is owned; otherwise they just drop the reference. saveToXML clones the held node into
 * the target document, so the stored node itself is never attached to the output.
 */
package obnorix.XMLSecurity;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;

import obnorix.Base.SBUtils;
import obnorix.XML.EElXMLAdESError;
import obnorix.XML.TElXMLCustomFormatter;
import obnorix.XML.TElXMLDOMDocument;
import obnorix.XML.TElXMLDOMElement;

public class TElXMLCounterSignature extends TElXMLAdESElement {
	protected TElXMLDOMElement FSignature;

	/**
	 * True once setSignature has stored a clone, and set false by loadFromXML; it decides whether
	 * the node is freed or only dropped.
	 */
	protected boolean FOwnSignatureNode;

	private void releaseSignature() {
		Object[] signatureHolder = new Object[]{this.FSignature};
		SBUtils.freeAndNil(signatureHolder);
		this.FSignature = (TElXMLDOMElement) signatureHolder[0];
	}

	/**
	 * Does nothing if given the node already held. Otherwise the current node is dropped or freed,
	 * and a deep clone of the argument is stored, so the caller's node stays with the caller. A
	 * null argument clones nothing.
	 */
	public final void setSignature(TElXMLDOMElement value) {
		if (FSignature != value) {
			if (!FOwnSignatureNode) FSignature = null; else releaseSignature();
			if (value != null) {
				FSignature = (TElXMLDOMElement) (value.cloneNode(true));
				FOwnSignatureNode = true;
			}
		}
	}

	protected TElXMLAdESElement createInstance() {
		TElXMLCounterSignature result = null;
		result = new TElXMLCounterSignature(FVersion);
		return result;
	}

	public TElXMLCounterSignature(short AVersion) {
		
		super(AVersion, "CounterSignature", false);
	}

	/**
	 * The two shorter constructors leave FSignature and FOwnSignatureNode at Java's defaults, null
	 * and false, which match what the three-argument constructor sets.
	 */
	public TElXMLCounterSignature(short AVersion, String AName) {
		
		super(AVersion, AName, false);
	}

	public TElXMLCounterSignature(short AVersion, String AName, boolean AOptional) {
		
		super(AVersion, AName, AOptional);
		this.FSignature = null;
		this.FOwnSignatureNode = false;
	}

	public void Destroy() {
		if (!FOwnSignatureNode) this.FSignature = null; else releaseSignature();
		super.Destroy();
	}

	public void assign(TElXMLAdESElement ASource) {
		throw new EElXMLAdESError("Not implemented");
	}

	public void clear() {
		super.clear();
		if (!FOwnSignatureNode) this.FSignature = null; else releaseSignature();
	}

	/**
	 * Only the signature node counts; an element with no signature is empty.
	 */
	public boolean isEmpty() {
		boolean result = false;
		result = this.FSignature == null;
		return result;
	}

	/**
	 * The Signature child found by findChildElementSig is kept as is, not cloned, and marked not
	 * owned. If there is no such child, the fields are not changed.
	 */
	public void loadFromXML(TElXMLDOMElement ANode) {
		TElXMLDOMElement CSiSigNode = null;
		super.loadFromXML(ANode);
		CSiSigNode = SBXMLSec.findChildElementSig(ANode, "Signature");
		if (CSiSigNode != null) {
			this.FOwnSignatureNode = false;
			this.FSignature = CSiSigNode;
		}
	}

	public TElXMLDOMElement saveToXML(TElXMLDOMDocument ADocument, TElXMLCustomFormatter AFormatter) {
		TElXMLDOMElement result = null;
		TElXMLDOMElement SigNode = null;
		result = super.saveToXML(ADocument, AFormatter);
		if (this.FSignature != null) {
			// Cloning with ADocument makes the copy belong to the output document and leaves
			// FSignature unattached.
			SigNode = (TElXMLDOMElement) (this.FSignature.cloneNode(true, ADocument));
			TElXMLCustomFormatter.appendElement(TElXMLCustomFormatter.class, AFormatter, result, SigNode);
		}
		return result;
	}

	public TElXMLDOMElement getSignature() {
		return FSignature;
	}

private static final class CreateProc extends FpcBaseProcVarType {
	public CreateProc(Object aself, String aprocName, Class[] aargTypes) { super(aself, aprocName, aargTypes); }
	public CreateProc(TMethod aMethod) { super(aMethod); }
	public CreateProc() { }
	public final TElXMLCounterSignature invoke (short aversion, String aname, boolean aoptional) {
		TElXMLCounterSignature result = null;
		result = (TElXMLCounterSignature) (invokeObjectFunc(new Object[]{aversion, aname, aoptional}));
		return result;
	}
}

	@SuppressWarnings("unchecked") 
	public TElXMLCounterSignature() {
	}
	@SuppressWarnings("unchecked") 
	public static TElXMLCounterSignature create__fpcvirtualclassmethod__(Class cls, short AVersion, String AName, boolean AOptional) {
		TElXMLCounterSignature result = null;
		result = new TElXMLCounterSignature(AVersion, AName, AOptional);
		return result;
	}
	@SuppressWarnings("unchecked") 
	public static TElXMLCounterSignature create(Class scls, short aversion, String aname, boolean aoptional) {
		CreateProc tmpCreateProc = new CreateProc();
		new CreateProc(
	scls, "create__fpcvirtualclassmethod__", new Class[]{Class.class, Short.TYPE, String.class, Boolean.TYPE}).fpcDeepCopy(tmpCreateProc);
		return tmpCreateProc.invoke(aversion, aname, aoptional);
	}
	public static void fpc_init_typed_consts_helper() {
	}
	static {
		fpc_init_typed_consts_helper();
	}
}
