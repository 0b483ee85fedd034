/*
 * Owns an ordered list of multi-language strings, each saved as a Name element with a value and a
 * language. The list frees its items when they are deleted or cleared and when it is destroyed.
 * assign builds a deep copy. loadFromXML appends one entry for each child element whose local name
 * is Name and skips the other children. saveToXML first sets each entry's TSL version to its own,
 * then appends each entry under the element the parent builds.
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

public class TElTSLInternationalNames extends TElTSLNode 
{
	/**
	 * Untyped list whose items are cast to TElTSLMultiLangString on every read, so only such
	 * objects may be put into it.
	 */
	protected ArrayList FNames;

	public TElTSLInternationalNames() {
		super();
		FNames = new ArrayList();
	}
	public TElTSLInternationalNames(String fXMLName) {
		super(fXMLName);
		FNames = new ArrayList();
	}
	protected final void clearNames() 
	{
		int i = 0;
		// Each item is freed and its slot set to null before the list is emptied, so no slot still
		// points to a freed object.
		for( i = 0; i <= (FNames.getCount() - 1); i++) {
			((TElTSLMultiLangString) FNames.getItem(i)).Free();
			FNames.setItem(i, null);
		}
		FNames.clear();
	}
	public final int getCount() {
		int Result = 0;
		Result = FNames.getCount();
		return Result;
	}
	protected final TElTSLMultiLangString getName(int Index) 
	{
		TElTSLMultiLangString Result = null;
		// Valid indexes run from 0 to count-1; with two names an index of 2 or -1 throws.
		if ((Index < 0) || (getCount() <= Index))
			throw new EElTSLError(741379, "Index out of bounds (%d).", Index);
		Result = (TElTSLMultiLangString) FNames.getItem(Index);
		return Result;
	}
	/**
	 * Order matters: names are freed first, then the list that holds them, then the inherited
	 * state.
	 */
	public void Destroy() {
        clearNames();
        Object[] stackTempObjectArray0 = new Object[]{FNames};
        SBUtils.freeAndNil(stackTempObjectArray0);
        FNames = (ArrayList)stackTempObjectArray0[0];
        super.Destroy();
    }
	public void assign(TElTSLNode source) 
	{
		TElTSLInternationalNames s = null;
		TElTSLMultiLangString mln = null;
		int i = 0;
		if (!(source instanceof TElTSLInternationalNames))
			throw new EElTSLError(741381, "Invalid type cast");
		super.assign(source);
		// Existing names are freed before copying. Each source entry is copied into a new
		// TElTSLMultiLangString, so the two lists share no items.
		clearNames();
		s = ((TElTSLInternationalNames) source);
		for( i = 0; i <= (s.getCount() - 1); i++) {
			mln = new TElTSLMultiLangString();
			mln.assign(s.getNames(i));
			FNames.add_2(mln);
		}
	}
	public void clear() {
		super.clear();
		clearNames();
	}
	public boolean isEmpty() {
		boolean Result = false;
		Result = FNames.getCount() == 0;
		return Result;
	}
	/**
	 * Builds a new Name entry from the value and the language, appends it and returns its index.
	 * Neither argument is checked.
	 */
	public final int add(String Value, String Language) 
	{
		int Result = 0;
		TElTSLMultiLangString MLS = null;
		MLS = new TElTSLMultiLangString("Name",true);
		MLS.setValue(Value);
		MLS.setLanguage(Language);
		Result = FNames.add_2(MLS);
		return Result;
	}
	public final int add(TElTSLMultiLangString TSLMultiLangString) 
	{
		int Result = 0;
		// A null argument adds nothing and returns -1. Otherwise the element name is set to
		// "Name", so the item saves under that name, and this list takes ownership of it.
		Result = -1;
		if (TSLMultiLangString != null) {
			TSLMultiLangString.FXMLName = "Name";
			Result = FNames.add_2(TSLMultiLangString);
		}
		return Result;
	}
	/**
	 * Builds the entry the same way as add, but places it at Index; bounds checking is left to the
	 * list.
	 */
	public final void insert(int Index, String Value, String Language) 
	{
		TElTSLMultiLangString MLS = null;
		MLS = new TElTSLMultiLangString("Name",true);
		MLS.setValue(Value);
		MLS.setLanguage(Language);
		FNames.insert(Index, MLS);
	}
	public final void delete(int Index) 
	{
		if ((Index < 0) || (getCount() <= Index))
			throw new EElTSLError(741379, "Index out of bounds (%d).", Index);
		((TElTSLMultiLangString) FNames.getItem(Index)).Free();
		FNames.removeAt(Index);
	}
	public void loadFromXML(TElXMLDOMElement element, short tslVersion) 
	{
		TElTSLMultiLangString INN = null;
		TElXMLDOMNode child = null;
		// This method does not empty FNames itself; loaded names are appended after any already
		// held.
		super.loadFromXML(element, tslVersion);
		child = element.getFirstChild();
		while (child != null) {
			// Node type 1 is the DOM element node type. Only the local name is compared, so the
			// child's namespace prefix does not matter.
			if ((child.getNodeType() == 1) && (system.fpc_unicodestr_compare_equal(child.getLocalName(), "Name") == 0))
			{
				INN = new TElTSLMultiLangString("Name",true);
				try {
					INN.loadFromXML(((TElXMLDOMElement) child), tslVersion);
					FNames.add_2(INN);
				}
				catch (Throwable e)
				{
					Object[] stackTempObjectArray0 = new Object[]{INN};
					SBUtils.freeAndNil(stackTempObjectArray0);
					INN = (TElTSLMultiLangString)stackTempObjectArray0[0];
					throw e;
				}
			}
			child = child.getNextSibling();
		}
	}
	public TElXMLDOMElement saveToXML(TElXMLDOMDocument doc, TElXMLCustomFormatter formatter) 
	{
		TElXMLDOMElement Result = null;
		int ii = 0;
		TElTSLMultiLangString INN = null;
		Result = super.saveToXML(doc, formatter);
		for( ii = 0; ii <= (FNames.getCount() - 1); ii++) {
			INN = ((TElTSLMultiLangString) FNames.getItem(ii));
			// This sets the version on each owned entry, so it stays changed after the save.
			INN.FTSLVersion = FTSLVersion;
			TElXMLCustomFormatter.appendElement(TElXMLCustomFormatter.class, formatter, Result, INN, doc);
		}
		return Result;
	}
	/**
	 * Public read access through the bounds-checked getter.
	 */
	public final TElTSLMultiLangString getNames(int index) {
		TElTSLMultiLangString Result = null;
		Result = getName(index);
		return Result;
	}
	/**
	 * Target named by create; cls is ignored and the instance is always built with this class's
	 * constructor.
	 */
	public static TElTSLInternationalNames create__fpcvirtualclassmethod__(Class cls, String fXMLName) {
		TElTSLInternationalNames Result = null;
		Result = new TElTSLInternationalNames(fXMLName);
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
		public TElTSLInternationalNames invoke(String fXMLName) {
			Object[] args = new Object[]{fXMLName};
			return (TElTSLInternationalNames) invokeObjectFunc(args);
		}
	}
	/**
	 * Builds a holder that names the factory method with a (Class, String) parameter list on inst,
	 * copies it into m, and invokes it with fXMLName.
	 */
	public static TElTSLInternationalNames create(Class inst, String fXMLName) {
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
