/*
 * Holds an ordered list of service supply point URIs, each stored as an owned TElTSLAttributedURI
 * named ServiceSupplyPoint. add and insert wrap strings in new point objects, delete and
 * clearPoints free them, and the range-checked getters read them back. loadFromXML appends one
 * point per ServiceSupplyPoint child. saveToXML writes the points as self-serialized attributed
 * elements when FTSLVersion is 5 and as plain text elements otherwise. assign rebuilds the list
 * from another instance through add, so the two lists share no point objects.
 */
package obnorix.XMLSecurity;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.system;

import obnorix.Base.ArrayList;
import obnorix.Base.SBUtils;
import obnorix.XML.SBXMLUtils;
import obnorix.XML.TElXMLCustomFormatter;
import obnorix.XML.TElXMLDOMDocument;
import obnorix.XML.TElXMLDOMElement;
import obnorix.XML.TElXMLDOMNode;

public class TElTSLServiceSupplyPoints extends TElTSLNode
{
	static 
	{
		fpc_init_typed_consts_helper();
	}

	/**
	 * Owns every element it holds, and each element is a TElTSLAttributedURI, which the casts
	 * throughout this class rely on.
	 */
	protected ArrayList FPoints = new ArrayList();

	/**
	 * Frees each point, then clears the list. The loop runs i from 0 to Count-1: with 3 points the
	 * bound is 2, i starts at -1 and takes 0, 1 and 2, stopping once 2 <= 2; with 0 points the
	 * bound is -1 and the loop is skipped.
	 */
	protected final void clearPoints()
	{
		int i = 0;
		int tempVar0 = FPoints.getCount() - 1;
		int tempVar1 = 0;
		if (tempVar0 >= tempVar1)
		{
			i = tempVar1 - 1;
			do
			{
				i++;
				((TElTSLAttributedURI) FPoints.getItem(i)).Free();
				FPoints.setItem(i, null);
			}
			while (!(tempVar0 <= i));
		}
		FPoints.clear();
	}

	public final int getCount()
	{
		int result = 0;
		result = FPoints.getCount();
		return result;
	}

	/**
	 * Valid indexes run from 0 to Count-1; with 2 points, index 2 or -1 throws EElTSLError 741379
	 * before the list is touched.
	 */
	protected final String getPoint(int Index)
	{
		String result = "";
		if ((Index < 0) || (getCount() <= Index))
			throw new EElTSLError(741379, "Index out of bounds (%d).", Index);
		result = ((TElTSLAttributedURI) FPoints.getItem(Index)).getURI();
		return result;
	}

	protected final TElTSLAttributedURI getAttrPoint(int Index)
	{
		TElTSLAttributedURI result = null;
		if ((Index < 0) || (getCount() <= Index))
			throw new EElTSLError(741379, "Index out of bounds (%d).", Index);
		result = (TElTSLAttributedURI)FPoints.getItem(Index);
		return result;
	}

	public TElTSLServiceSupplyPoints()
	{
		super("ServiceSupplyPoints");
	}

	public TElTSLServiceSupplyPoints(String name)
	{
		super(name);
	}

	public void Destroy()
	{
		clearPoints();
		Object[] tempVar_FPoints = new Object[1];
		tempVar_FPoints[0] = FPoints;
		SBUtils.freeAndNil(tempVar_FPoints);
		FPoints = (ArrayList)tempVar_FPoints[0];
		super.Destroy();
	}

	/**
	 * The type check comes first, so a wrong source throws before anything changes. Existing
	 * points are then freed, and each source point's URI and URIType go through add, giving this
	 * list new objects of its own.
	 */
	public void assign(TElTSLNode source)
	{
		TElTSLServiceSupplyPoints src = null;
		int i = 0;
		Object tempVar_source = source;
		if (!(tempVar_source instanceof TElTSLServiceSupplyPoints))
			throw new EElTSLError(741381, "Invalid type cast");
		super.assign(source);
		clearPoints();
		TElTSLServiceSupplyPoints tempVar_src = (TElTSLServiceSupplyPoints) tempVar_source;
		src = tempVar_src;
		int tempVar2 = src.getCount() - 1;
		int tempVar3 = 0;
		if (tempVar2 >= tempVar3)
		{
			i = tempVar3 - 1;
			do
			{
				i++;
				TElTSLAttributedURI attrs = src.getAttrPoints(i);
				add(attrs.getURI(), attrs.getURIType());
			}
			while (!(tempVar2 <= i));
		}
	}

	public void clear()
	{
		super.clear();
		clearPoints();
	}

	public boolean isEmpty()
	{
		boolean result = false;
		result = FPoints.getCount() == 0;
		return result;
	}

	/**
	 * Creates a new point with no URIType set and returns the value given by the list's add_2.
	 */
	public final int add(String URI)
	{
		int result = 0;
		TElTSLAttributedURI att = null;
		TElTSLAttributedURI tempVar_att = new TElTSLAttributedURI("ServiceSupplyPoint");
		att = tempVar_att;
		att.setURI(URI);
		result = FPoints.add_2(att);
		return result;
	}

	public final int add(String URI, String URIType)
	{
		int result = 0;
		TElTSLAttributedURI att = null;
		TElTSLAttributedURI tempVar_att = new TElTSLAttributedURI("ServiceSupplyPoint");
		att = tempVar_att;
		att.setURI(URI);
		att.setURIType(URIType);
		result = FPoints.add_2(att);
		return result;
	}

	/**
	 * This class does no range check; the index is handed straight to the list's insert, as in the
	 * overload below.
	 */
	public final void insert(int Index, String URI)
	{
		TElTSLAttributedURI att = null;
		TElTSLAttributedURI tempVar_att = new TElTSLAttributedURI("ServiceSupplyPoint");
		att = tempVar_att;
		att.setURI(URI);
		FPoints.insert(Index, att);
	}

	public final void insert(int Index, String URI, String URIType)
	{
		TElTSLAttributedURI att = null;
		TElTSLAttributedURI tempVar_att = new TElTSLAttributedURI("ServiceSupplyPoint");
		att = tempVar_att;
		att.setURI(URI);
		att.setURIType(URIType);
		FPoints.insert(Index, att);
	}

	/**
	 * The point is freed before its slot is removed, so after the call the list holds no freed
	 * object.
	 */
	public final void delete(int Index)
	{
		if ((Index < 0) || (getCount() <= Index))
			throw new EElTSLError(741379, "Index out of bounds (%d).", Index);
		((TElTSLAttributedURI) FPoints.getItem(Index)).Free();
		FPoints.removeAt(Index);
	}

	/**
	 * Appends to the points already held without clearing them first. Children are matched by
	 * local name only, so any namespace is accepted, and non-element children are skipped.
	 */
	public void loadFromXML(TElXMLDOMElement node, short TSLVersion)
	{
		TElTSLAttributedURI att = null;
		TElXMLDOMNode child = null;
		super.loadFromXML(node, TSLVersion);
		for (child = node.getFirstChild(); child != null; child = child.getNextSibling())
		{
			// node type 1 is an element node
			if (child.getNodeType() == 1)
			{
				if (system.fpc_unicodestr_compare_equal(child.getLocalName(), "ServiceSupplyPoint") == 0)
				{
					TElTSLAttributedURI tempVar_att = new TElTSLAttributedURI("ServiceSupplyPoint");
					att = tempVar_att;
					// If loading fails, the new point is freed and the error rethrown, so a partly
					// read point never enters the list.
					try
					{
						att.loadFromXML((TElXMLDOMElement) child, TSLVersion);
						FPoints.add_2(att);
					}
					catch (Throwable e)
					{
						Object[] tempVar_att1 = new Object[1];
						tempVar_att1[0] = att;
						SBUtils.freeAndNil(tempVar_att1);
						att = (TElTSLAttributedURI)tempVar_att1[0];
						throw e;
					}
				}
			}
		}
	}

	public TElXMLDOMElement saveToXML(TElXMLDOMDocument OwnerDocument, TElXMLCustomFormatter Formatter)
	{
		TElXMLDOMElement result = null;
		String tslNs = "";
		String str = "";
		TElXMLDOMElement el = null;
		TElTSLAttributedURI attr = null;
		int i = 0;
		result = super.saveToXML(OwnerDocument, Formatter);
		// Version 5 lets each point serialize itself, keeping its URIType. Every other version
		// writes only the URI as element text in that version's namespace, and URIType is left
		// out.
		if (FTSLVersion != 5)
		{
			tslNs = SBTrustedListCore.getTSLNamespaceURI(FTSLVersion);
			int tempVar4 = FPoints.getCount() - 1;
			int tempVar5 = 0;
			if (tempVar4 >= tempVar5)
			{
				i = tempVar5 - 1;
				do
				{
					i++;
					el = OwnerDocument.createElementNS(tslNs, "ServiceSupplyPoint");
					str = SBXMLUtils.stringToXMLString(((TElTSLAttributedURI) FPoints.getItem(i)).getURI());
					TElXMLCustomFormatter.appendElementWithText(TElXMLCustomFormatter.class, Formatter, result, el, str, (short) 0);
				}
				while (!(tempVar4 <= i));
			}
		}
		else
		{
			int tempVar6 = FPoints.getCount() - 1;
			int tempVar7 = 0;
			if (tempVar6 >= tempVar7)
			{
				i = tempVar7 - 1;
				do
				{
					i++;
					attr = (TElTSLAttributedURI)FPoints.getItem(i);
					// The point saves using its own FTSLVersion, so it is set from this list
					// first.
					attr.FTSLVersion = FTSLVersion;
					TElXMLCustomFormatter.appendElement(TElXMLCustomFormatter.class, Formatter, result, attr, OwnerDocument);
				}
				while (!(tempVar6 <= i));
			}
		}
		return result;
	}

	/**
	 * Public entry to the range-checked getPoint; getAttrPoints below does the same for
	 * getAttrPoint.
	 */
	public final String getPoints(int Index)
	{
		String result = "";
		result = getPoint(Index);
		return result;
	}

	public final TElTSLAttributedURI getAttrPoints(int Index)
	{
		TElTSLAttributedURI result = null;
		result = getAttrPoint(Index);
		return result;
	}

	/**
	 * Ignores cls and always builds a TElTSLServiceSupplyPoints with the given element name.
	 */
	public static TElTSLServiceSupplyPoints create__fpcvirtualclassmethod__(Class cls, String AName)
	{
		TElTSLServiceSupplyPoints result = null;
		result = new TElTSLServiceSupplyPoints(AName);
		return result;
	}

	// Dispatches by name to the virtual class constructor of the given class
	public static TElTSLServiceSupplyPoints create(Class cls, String AName)
	{
		// A wrapper bound to cls and the method name is deep-copied into tmp, and tmp is then
		// invoked with AName as its only argument.
		CreateInstanceProcVar tmp = new CreateInstanceProcVar();
		(new CreateInstanceProcVar(cls, "create__fpcvirtualclassmethod__", new Class[]{Class.class, String.class})).fpcDeepCopy(tmp);
		return tmp.invoke(AName);
	}

	public static void fpc_init_typed_consts_helper()
	{
	}

	/**
	 * Typed wrapper over FpcBaseProcVarType: invoke hands its arguments to invokeObjectFunc and
	 * casts the result to this class.
	 */
	private static final class CreateInstanceProcVar extends FpcBaseProcVarType
	{
		public CreateInstanceProcVar(Object obj, String methodName, Class[] args)
		{
			super(obj, methodName, args);
		}
		public CreateInstanceProcVar(TMethod proc)
		{
			super(proc);
		}
		public CreateInstanceProcVar()
		{
		}

		public final TElTSLServiceSupplyPoints invoke(String AName)
		{
			TElTSLServiceSupplyPoints result = null;
			result = (TElTSLServiceSupplyPoints)invokeObjectFunc(new Object[]{AName});
			return result;
		}
	}
}
