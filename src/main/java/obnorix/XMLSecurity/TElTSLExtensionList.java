/*
 * Owns an ordered list of extension nodes and reads and writes them as child elements of this
 * node's XML element. The list frees its items when they are deleted or cleared and when it is
 * destroyed. assign builds a deep copy. loadFromXML appends one extension for each child element
 * whose local name is Extension and skips the other children. saveToXML first sets each
 * extension's TSL version to its own, then appends each extension under the element the parent
 * builds.
 */
package obnorix.XMLSecurity;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.system;

import obnorix.Base.ArrayList;
import obnorix.Base.SBUtils;
import obnorix.XML.TElXMLCustomFormatter;
import obnorix.XML.TElXMLDOMDocument;
import obnorix.XML.TElXMLDOMElement;
import obnorix.XML.TElXMLDOMNode;

public class TElTSLExtensionList extends TElTSLNode 
{
	/**
	 * Untyped list whose items are cast to TElTSLExtension on every read, so only such objects may
	 * be put into it.
	 */
	protected ArrayList FExtensions;

	public TElTSLExtensionList() {
		super();
		FExtensions = new ArrayList();
	}
	public TElTSLExtensionList(String fXMLName) {
		super(fXMLName);
		FExtensions = new ArrayList();
	}
	protected final void clearExtensions() 
	{
		int i = 0;
		// Each item is freed and its slot set to null before the list is emptied, so no slot still
		// points to a freed object.
		for( i = 0; i <= (FExtensions.getCount() - 1); i++) {
			((TElTSLExtension) FExtensions.getItem(i)).Free();
			FExtensions.setItem(i, null);
		}
		FExtensions.clear();
	}
	public final int getCount() {
		int Result = 0;
		Result = FExtensions.getCount();
		return Result;
	}
	protected final TElTSLExtension getExtension(int Index) 
	{
		TElTSLExtension Result = null;
		// Valid indexes run from 0 to count-1; with three items an index of 3 or -1 throws.
		if ((Index < 0) || (getCount() <= Index))
			throw new EElTSLError(741379, "Index out of bounds (%d).", Index);
		Result = (TElTSLExtension) FExtensions.getItem(Index);
		return Result;
	}
	/**
	 * Order matters: items are freed first, then the list that holds them, then the inherited
	 * state.
	 */
	public void Destroy() {
        clearExtensions();
        Object[] stackTempObjectArray0 = new Object[]{FExtensions};
        SBUtils.freeAndNil(stackTempObjectArray0);
        FExtensions = (ArrayList)stackTempObjectArray0[0];
        super.Destroy();
    }
	public void assign(TElTSLNode source) 
	{
		TElTSLExtensionList s = null;
		TElTSLExtension ext = null;
		int i = 0;
		if (!(source instanceof TElTSLExtensionList))
			throw new EElTSLError(741381, "Invalid type cast");
		super.assign(source);
		// Existing extensions are freed before copying. Each source item is copied into a new
		// TElTSLExtension, so the two lists share no items.
		clearExtensions();
		s = ((TElTSLExtensionList) source);
		for( i = 0; i <= (s.getCount() - 1); i++) {
			ext = new TElTSLExtension();
			ext.assign(s.getExtensions(i));
			FExtensions.add_2(ext);
		}
	}
	public void clear() {
		super.clear();
		clearExtensions();
	}
	public boolean isEmpty() {
		boolean Result = false;
		Result = FExtensions.getCount() == 0;
		return Result;
	}
	/**
	 * Appends a new empty extension and returns its index.
	 */
	public final int add() {
		int Result = 0;
		Result = FExtensions.add_2(new TElTSLExtension());
		return Result;
	}
	public final int add(TElTSLExtension TSLExtension) 
	{
		int Result = 0;
		// A null argument adds nothing and returns -1. Otherwise the element name is set to
		// "Extension", so the item saves under that name, and this list takes ownership of it.
		Result = -1;
		if (TSLExtension != null) {
			TSLExtension.FXMLName = "Extension";
			Result = FExtensions.add_2(TSLExtension);
		}
		return Result;
	}
	/**
	 * Unlike add, insert does no null check, sets no element name and leaves bounds checking to
	 * the list.
	 */
	public final void insert(int Index, TElTSLExtension TSLExtension) {
		FExtensions.insert(Index, TSLExtension);
	}
	public final void delete(int Index) 
	{
		if ((Index < 0) || (getCount() <= Index))
			throw new EElTSLError(741379, "Index out of bounds (%d).", Index);
		((TElTSLExtension) FExtensions.getItem(Index)).Free();
		FExtensions.removeAt(Index);
	}
	public void loadFromXML(TElXMLDOMElement element, short tslVersion) 
	{
		TElTSLExtension EXT = null;
		TElXMLDOMNode child = null;
		// This method does not empty FExtensions itself; loaded extensions are appended after any
		// already held.
		super.loadFromXML(element, tslVersion);
		child = element.getFirstChild();
		while (child != null) {
			// Node type 1 is the DOM element node type. Only the local name is compared, so the
			// child's namespace prefix does not matter.
			if ((child.getNodeType() == 1) && (system.fpc_unicodestr_compare_equal(child.getLocalName(), "Extension") == 0))
			{
				EXT = new TElTSLExtension();
				try {
					EXT.loadFromXML(((TElXMLDOMElement) child), tslVersion);
					FExtensions.add_2(EXT);
				}
				catch (Throwable e)
				{
					Object[] stackTempObjectArray0 = new Object[]{EXT};
					SBUtils.freeAndNil(stackTempObjectArray0);
					EXT = (TElTSLExtension)stackTempObjectArray0[0];
					throw e;
				}
			}
			child = child.getNextSibling();
		}
	}
	public TElXMLDOMElement saveToXML(TElXMLDOMDocument doc, TElXMLCustomFormatter formatter) 
	{
		TElXMLDOMElement Result = null;
		TElTSLExtension EXT = null;
		int ii = 0;
		Result = super.saveToXML(doc, formatter);
		for( ii = 0; ii <= (FExtensions.getCount() - 1); ii++) {
			EXT = ((TElTSLExtension) FExtensions.getItem(ii));
			// This sets the version on each owned extension, so it stays changed after the save.
			EXT.FTSLVersion = FTSLVersion;
			TElXMLCustomFormatter.appendElement(TElXMLCustomFormatter.class, formatter, Result, EXT, doc);
		}
		return Result;
	}
	/**
	 * Public read access through the bounds-checked getter.
	 */
	public final TElTSLExtension getExtensions(int index) {
		TElTSLExtension Result = null;
		Result = getExtension(index);
		return Result;
	}
	/**
	 * Target named by create; cls is ignored and the instance is always built with this class's
	 * constructor.
	 */
	public static TElTSLExtensionList create__fpcvirtualclassmethod__(Class cls, String fXMLName) {
		TElTSLExtensionList Result = null;
		Result = new TElTSLExtensionList(fXMLName);
		return Result;
	}
	private static final class VirtualClassMethodHolder extends FpcBaseProcVarType {
		public VirtualClassMethodHolder(Object target, String methodName, Class<?>[] params) {
			super(target, methodName, params);
		}
		public VirtualClassMethodHolder(TMethod method) {
			super(method);
		}
		public VirtualClassMethodHolder() {
			super();
		}
		public TElTSLExtensionList invoke(String fXMLName) {
			Object[] args = new Object[]{fXMLName};
			return (TElTSLExtensionList) invokeObjectFunc(args);
		}
	}
	/**
	 * Builds a holder that names the factory method with a (Class, String) parameter list on inst,
	 * copies it into m, and invokes it with fXMLName.
	 */
	public static TElTSLExtensionList create(Class inst, String fXMLName) {
		VirtualClassMethodHolder m = new VirtualClassMethodHolder();
		new VirtualClassMethodHolder(inst, "create__fpcvirtualclassmethod__", new Class[]{Class.class, String.class}).fpcDeepCopy(m);
		return m.invoke(fXMLName);
	}
	static {
		fpc_init_typed_consts_helper();
	}
	public static void fpc_init_typed_consts_helper() {
	}
}
