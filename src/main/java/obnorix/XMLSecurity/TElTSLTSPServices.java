/*
 * Keeps an ordered list of TElTSLTSPService nodes that it owns, and maps that list to and from a
 * run of TSPService child elements. Services enter through add, insert, assign or loadFromXML and
 * are read by index through getTSPServices. delete, clear and Destroy free them, so a service must
 * not be used after it leaves the list.
 */
package obnorix.XMLSecurity;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.system;

import obnorix.Base.ArrayList;
import obnorix.Base.SBUtils;
import obnorix.XML.TElXMLCustomFormatter;

public class TElTSLTSPServices extends TElTSLNode
{
	protected ArrayList FServices;

    static {
        fpc_init_typed_consts_helper();
    }

	/**
	 * Frees each service and nulls its slot before emptying the list, so the list never holds a
	 * freed object; clear, assign and Destroy all pass through here.
	 */
	protected final void clearServices()
	{
		TElTSLTSPService o;
		int i;
		for (i = 0; i <= FServices.getCount() - 1; i++)
		{
			o = (TElTSLTSPService) FServices.getItem(i);
			o.Free();
			FServices.setItem(i, null);
		}
		FServices.clear();
	}

	public final int getCount()
	{
		return FServices.getCount();
	}

	protected final TElTSLTSPService getTSPService(int idx)
	{
		// Valid indexes run from 0 to getCount()-1; with 3 services, an index of 3 or of -1 throws
		// EElTSLError carrying that index.
		if (idx < 0 || (getCount() <= idx))
			throw new EElTSLError(741379, "Index out of bounds (%d).", idx);
		return (TElTSLTSPService) FServices.getItem(idx);
	}
    
    public TElTSLTSPServices() {
    	this("TSPServices");
    }

    	public TElTSLTSPServices(String nodeName)
	{
		super(nodeName);
		FServices = new ArrayList();
	}
    
    
   public void Destroy()
   {
		// Services are freed before the list itself, because once the list is released there is no
		// way left to reach them.
		clearServices();
		Object[] ref = new Object[] { FServices };
		SBUtils.freeAndNil(ref);
		FServices = (ArrayList) ref[0];
        super.Destroy();
   }

   public void assign(TElTSLNode src)
   {
		TElTSLTSPService o2;
		TElTSLTSPServices o;
		int i;
		if (src instanceof TElTSLTSPServices)
			o = (TElTSLTSPServices) src;
		else
			throw new EElTSLError(741381, "Invalid type cast");
		super.assign(src);
		// Existing services are freed and replaced by new copies made through each service's
		// assign, so the two lists share no service objects.
		clearServices();
		for (i = 0; i <= o.getCount() - 1; i++)
		{
			o2 = new TElTSLTSPService();
			o2.assign(o.getTSPServices(i));
			FServices.add_2(o2);
		}
   }

   public void clear()
   {
        super.clear();
		clearServices();
   }

   public boolean isEmpty()
   {
        return (FServices.getCount() == 0);
   }

	public final int add()
	{
		return FServices.add_2(new TElTSLTSPService());
	}

	public final int add(TElTSLTSPService item)
	{
		// A null item adds nothing and returns -1. Otherwise the item is renamed TSPService, the
		// name loadFromXML looks for, and the list takes ownership of it.
		if (item != null)
		{
			item.FXMLName = "TSPService";
			return FServices.add_2(item);
		}
		else
			return -1;
	}

	public final void insert(int i, TElTSLTSPService aService)
	{
		// Passes the index and the service straight to the list, without the renaming that add
		// applies.
		FServices.insert(i,aService);
	}

	public final void delete(int idx)
	{
		if (idx < 0 || (getCount() <= idx))
			throw new EElTSLError(741379, "Index out of bounds (%d).", idx);
		((TElTSLTSPService) FServices.getItem(idx)).Free();
		FServices.removeAt(idx);
	}

   public void loadFromXML(obnorix.XML.TElXMLDOMElement xmlElement, short FTSLVersion)
   {
		obnorix.XML.TElXMLDOMNode node;
		TElTSLTSPService el;
		super.loadFromXML(xmlElement, FTSLVersion);
		// Services are appended to whatever the list already holds. Only element children whose
		// local name is TSPService are read, whatever their namespace, and other children are
		// skipped.
		node = xmlElement.getFirstChild();
		while (node != null)
		{
			// node type 1 is an element node
			if (node.getNodeType() == 1)
			{
				if (system.fpc_unicodestr_compare_equal(node.getLocalName(), "TSPService") == 0)
				{
					el = new TElTSLTSPService();
					try
					{
						el.loadFromXML((obnorix.XML.TElXMLDOMElement) node, FTSLVersion);
						FServices.add_2(el);
					}
					catch (Throwable e)
					{
						// A service that fails to load is freed before the error is rethrown;
						// services loaded earlier in the loop stay in the list.
						Object[] ref = new Object[] { el };
						SBUtils.freeAndNil(ref);
                        throw e;
					}
				}
			}
			node = node.getNextSibling();
		}
   }

   public obnorix.XML.TElXMLDOMElement saveToXML(obnorix.XML.TElXMLDOMDocument xmlDocument, obnorix.XML.TElXMLCustomFormatter formatter)
   {
		obnorix.XML.TElXMLDOMElement xmlElement;
		TElTSLTSPService el;
		int i;
		xmlElement = super.saveToXML(xmlDocument, formatter);
		for (i = 0; i <= FServices.getCount() - 1; i++)
		{
			el = (TElTSLTSPService) FServices.getItem(i);
			// Each service receives this node's version before it is appended, and services are
			// written in list order.
			el.FTSLVersion = FTSLVersion;
			TElXMLCustomFormatter.appendElement(TElXMLCustomFormatter.class, formatter, xmlElement, el, xmlDocument);
		}
		return xmlElement;
   }

	/**
	 * Public read access to the bounds-checked getTSPService.
	 */
	public final TElTSLTSPService getTSPServices(int idx)
	{
		return getTSPService(idx);
	}

	/**
	 * nodeClass is ignored; this method always builds a TElTSLTSPServices with the given element
	 * name.
	 */
	public static TElTSLTSPServices create__fpcvirtualclassmethod__(Class nodeClass, String nodeName)
	{
		return new TElTSLTSPServices(nodeName);
	}

	// dispatches to create__fpcvirtualclassmethod__ of the given class, looked up by name
	public static TElTSLTSPServices create(Class nodeClass, String nodeName)
	{
		CreateProcVar procVar = new CreateProcVar();
		Class[] paramTypes = new Class[2];
		paramTypes[0] = Class.class;
		paramTypes[1] = String.class;
		new CreateProcVar(nodeClass, "create__fpcvirtualclassmethod__", paramTypes).fpcDeepCopy(procVar);
		return procVar.invoke(nodeName);
	}

	public static void fpc_init_typed_consts_helper() {}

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

		public CreateProcVar() {}

		public final TElTSLTSPServices invoke(String nodeName)
		{
			Object[] args = new Object[1];
			args[0] = nodeName;
			return (TElTSLTSPServices) invokeObjectFunc(args);
		}
	}
}
