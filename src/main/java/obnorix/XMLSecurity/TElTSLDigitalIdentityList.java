/*
 * Keeps an ordered list of digital identities that it owns and maps it to an element whose
 * DigitalId children are its items. The list frees each stored identity when it is deleted, when
 * the list is cleared and when the list is destroyed, so callers hand over ownership when they add
 * one. assign builds fresh copies of the source's items, loadFromXML appends one identity per
 * DigitalId child, and saveToXML writes them back in list order.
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

public class TElTSLDigitalIdentityList extends TElTSLNode
{
	/**
	 * Holds TElTSLDigitalIdentity items owned by this list.
	 */
	protected ArrayList FIdentities = new ArrayList();
	
	protected final void clearDigitalIdentities()
	{
		int i = 0;
		{i = 0;
		int stop = FIdentities.getCount() - 1;
		int stop2 = i - 1;
		if (stop >= i)
		do
		{
			((TElTSLDigitalIdentity)FIdentities.getItem(i)).Free();
			FIdentities.setItem(i, null);
			stop2 = i;
			i++;
		}
		while (stop > stop2);}
		FIdentities.clear();
	}
	
	public final int getCount()
	{
		int result = 0;
		result = FIdentities.getCount();
		return result;
	}
	
	protected final TElTSLDigitalIdentity getDigitalIdentity(int index)
	{
		TElTSLDigitalIdentity result = null;
		// Example: with three items, index 3 or -1 raises an index error.
		if ((index < 0) || (getCount() <= index))
		{
			throw new EElTSLError(741379, "Index out of bounds (%d).", 
				index);
		}
		result = (TElTSLDigitalIdentity)FIdentities.getItem(index);
		return result;
	}
	
	public TElTSLDigitalIdentityList()
	{
		super("ServiceDigitalIdentity");
	}
	
	public TElTSLDigitalIdentityList(String xmlName)
	{
		super(xmlName);
	}
	
	@SuppressWarnings("unchecked")
	@Override
	public void Destroy()
	{
		clearDigitalIdentities();
		Object[] identitiesRef = new Object[]{FIdentities};
		SBUtils.freeAndNil(identitiesRef);
		FIdentities = (ArrayList)identitiesRef[0];
		super.Destroy();
	}
	
	@Override
	public void assign(TElTSLNode source)
	{
		TElTSLDigitalIdentity resident = null;
		TElTSLDigitalIdentityList localsource = null;
		int i = 0;
		if (source instanceof TElTSLDigitalIdentityList)
			localsource = (TElTSLDigitalIdentityList)source;
		else
			throw new EElTSLError(741381, "Invalid type cast");
		super.assign(source);
		// Existing items are freed first, then each source item is copied into a new identity, so
		// the two lists share no identity objects.
		clearDigitalIdentities();
		{i = 0;
		int stop = localsource.getCount() - 1;
		int stop2 = i - 1;
		if (stop >= i)
		do
		{
			resident = new TElTSLDigitalIdentity();
			resident.assign(localsource.getDigitalIdentities(i));
			FIdentities.add_2(resident);
			stop2 = i;
			i++;
		}
		while (stop > stop2);}
	}
	
	@Override
	public void clear()
	{
		super.clear();
		clearDigitalIdentities();
	}
	
	@Override
	public boolean isEmpty()
	{
		boolean result = false;
		result = FIdentities.getCount() == 0;
		return result;
	}
	
	public final int add()
	{
		int result = 0;
		// The new identity gets the default DigitalId name, and the result is its index.
		result = FIdentities.add_2(new TElTSLDigitalIdentity());
		return result;
	}
	
	public final int add(TElTSLDigitalIdentity value)
	{
		int result = 0;
		if (value != null)
		{
			// The name is forced to DigitalId so the identity saves as a list item. A null value
			// adds nothing and returns -1.
			value.FXMLName = "DigitalId";
			result = FIdentities.add_2(value);
		}
		else
		{
			result = -1;
		}
		return result;
	}
	
	public final void insert(int index, TElTSLDigitalIdentity value)
	{
		// Passes straight to the list with no null check; the identity's XML name is left as it
		// is.
		FIdentities.insert(index, value);
	}
	
	public final void delete(int index)
	{
		// The identity is freed before its slot is removed, so callers must drop their own
		// references to it.
		if ((index < 0) || (getCount() <= index))
		{
			throw new EElTSLError(741379, "Index out of bounds (%d).", 
				index);
		}
		((TElTSLDigitalIdentity)FIdentities.getItem(index)).Free();
		FIdentities.removeAt(index);
	}
	
	@Override
	public void loadFromXML(TElXMLDOMElement elem, short aTSLVersion)
	{
		TElXMLDOMNode node = null;
		TElTSLDigitalIdentity resident = null;
		super.loadFromXML(elem, aTSLVersion);
		// Only element nodes (type 1) with local name DigitalId become items and other children
		// are skipped. Existing items are kept, so loading appends.
		node = elem.getFirstChild();
		while (node != null)
		{
			if (node.getNodeType() == 1)
			{
				if (system.fpc_unicodestr_compare_equal(node.getLocalName(), (new String(new char[]{'D', 'i', 'g', 'i', 't', 'a', 'l', 'I', 'd'}))) == 0)
				{
					resident = new TElTSLDigitalIdentity();
					// An identity is added only after it loads fully. If loading throws, the
					// identity is freed and the error passes on.
					try
					{
						resident.loadFromXML((TElXMLDOMElement)(node), aTSLVersion);
						FIdentities.add_2(resident);
					}
					catch (Throwable e)
					{
						Object[] residentRef = new Object[]{resident};
						SBUtils.freeAndNil(residentRef);
						throw e;
					}
					// The local reference is cleared once the list owns the object.
					resident = null;
				}
			}
			node = node.getNextSibling();
		}
	}
	
	@Override
	public TElXMLDOMElement saveToXML(TElXMLDOMDocument doc, final TElXMLCustomFormatter formatter)
	{
		TElXMLDOMElement result = null;
		int i = 0;
		TElTSLDigitalIdentity resident = null;
		result = super.saveToXML(doc, formatter);
		{i = 0;
		int stop = FIdentities.getCount() - 1;
		int stop2 = i - 1;
		if (stop >= i)
		do
		{
			resident = (TElTSLDigitalIdentity)FIdentities.getItem(i);
			// Each item takes the list's TSL version before it is appended.
			resident.FTSLVersion = FTSLVersion;
			TElXMLCustomFormatter.appendElement(TElXMLCustomFormatter.class, formatter, result, resident, doc);
			stop2 = i;
			i++;
		}
		while (stop > stop2);}
		return result;
	}
	
	public final TElTSLDigitalIdentity getDigitalIdentities(int index)
	{
		TElTSLDigitalIdentity result = null;
		// Public wrapper that applies the same bounds check.
		result = getDigitalIdentity(index);
		return result;
	}
	
	static
	{
		fpc_init_typed_consts_helper();
	}
	
	public static TElTSLDigitalIdentityList create__fpcvirtualclassmethod__(Class aClass, String aXMLName)
	{
		return new TElTSLDigitalIdentityList(aXMLName);
	}
	
	// Dispatches to create__fpcvirtualclassmethod__ of the given class, so subclasses construct their own type
	public static TElTSLDigitalIdentityList create(Class aClass, String aXMLName)
	{
		CreateProcVar createProc = new CreateProcVar();
		Class[] paramTypes = new Class[2];
		paramTypes[0] = Class.class;
		paramTypes[1] = String.class;
		new CreateProcVar(aClass, "create__fpcvirtualclassmethod__", paramTypes).fpcDeepCopy(createProc);
		return createProc.invoke(aXMLName);
	}
	
	public static void fpc_init_typed_consts_helper() {
	}
	
	private static final class CreateProcVar extends FpcBaseProcVarType
	{
		public CreateProcVar(Object target, String methodName, Class[] paramTypes)
		{
			super(target, methodName, paramTypes);
		}
		
		public CreateProcVar(TMethod method)
		{
			super(method);
		}
		
		public CreateProcVar()
		{
		}
		
		public final TElTSLDigitalIdentityList invoke(String aXMLName)
		{
			Object[] args = new Object[1];
			args[0] = aXMLName;
			return (TElTSLDigitalIdentityList)invokeObjectFunc(args);
		}
	}
}
