/*
 * Keeps an owned list of decryption exceptions, each an Id and URI pair, and uses it to remove
 * excepted elements from the set of XML Encryption EncryptedData elements found in a document.
 * loadFromXML reads Except child elements and passes each to add(id, uri). saveToXML writes the
 * list back out in the same form. Entries belong to the list: delete, clear and Destroy free them,
 * and nothing else in the class frees them. The key-info data and the key-data event are only
 * stored here and read back through their accessors.
 */
package obnorix.XMLSecurity;

import java.util.EnumSet;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.system;

import obnorix.Base.ArrayList;
import obnorix.Base.SBUtils;
import obnorix.XML.EElXMLTransformError;
import obnorix.XML.SBXMLUtils;
import obnorix.XML.TElXMLCustomFormatter;
import obnorix.XML.TElXMLDOMDocument;
import obnorix.XML.TElXMLDOMElement;
import obnorix.XML.TElXMLDOMNode;
import obnorix.XML.TElXMLNamespaceMap;
import obnorix.XML.TElXMLNodeSet;

public abstract class TElXMLCustomDecryptionTransform extends TElXMLTransform
{
	/**
	 * Holds TElXMLDecryptionExcept entries in insertion order; getCount, getExcept and every loop
	 * here index into it.
	 */
	protected ArrayList FExcepts;
	protected TElXMLKeyInfoData FKeyData;
	protected TSBXMLDecryptKeyDataEvent FOnKeyData = new TSBXMLDecryptKeyDataEvent();
	
	/**
	 * Frees each entry and nulls its slot before emptying the list, so the list never holds a
	 * reference to a freed entry; clear and Destroy depend on this.
	 */
	protected final void clearDecryptionExcept()
	{
		int i, tmpFor1;
		for (i = 0, tmpFor1 = getCount() - 1; i <= tmpFor1; i++)
		{
			((TElXMLDecryptionExcept) FExcepts.getItem(i)).Free();
			FExcepts.setItem(i, null);
		}
		FExcepts.clear();
	}

	public final int getCount() 
	{
		return FExcepts.getCount();
	}

	/**
	 * Selects every EncryptedData descendant in the XML Encryption namespace, then removes those
	 * named by a same-document exception URI. For example, an exception with URI "#enc1" gives the
	 * id "enc1", and any selected element whose Id, id or ID attribute equals "enc1" is dropped
	 * from the returned set.
	 */
	protected final TElXMLNodeSet getEncryptedDataElements(TElXMLDOMNode node)
	{
		String uri = "";
		TElXMLNamespaceMap map = new TElXMLNamespaceMap();
	    try
	    {
		    map.addNamespace("xenc", "http://www.w3.org/2001/04/xmlenc#");
		    TElXMLNodeSet res = node.selectNodes("//xenc:EncryptedData", map);
		    if (res != null)
		    {
		      int i, tmpFor1;
		      for (i = 0, tmpFor1 = getCount() - 1; i <= tmpFor1; i++)
		      {
		        uri = ((TElXMLDecryptionExcept) FExcepts.getItem(i)).getURI();
		        // Entries with a null or empty URI are skipped. A URI that does not start with '#'
		        // is also left alone, so only local references filter anything.
		        if (((uri == null) ? 0 : uri.length()) == 0)
		        	continue;
		        if ((uri.charAt(0) == '#'))
		        {
		          String[] idHolder = new String[] {""};
		          // The id goes back through the one-slot holder; the filtering runs only when
		          // extraction succeeds and the id is non-empty.
		          boolean extractIdFromLocalURI = SBXMLUtils.extractIdFromLocalURI(uri, idHolder);
		          uri = idHolder[0];

		          if (extractIdFromLocalURI && ((uri == null) ? 0 : uri.length()) > 0)
		          {
			          // walk backwards so that deleting a node does not shift the ones still to visit
			          int j;
			          for (j = res.getCount() - 1; j >= 0; j--)
			          {
				          // Node type 1 is a DOM element, and only elements can carry the Id
				          // attribute, so other node kinds are passed over.
				          if ((res.getNode(j).getNodeType() != (short)1))
				        	  continue;
				          TElXMLDOMElement elem = (TElXMLDOMElement) res.getNode(j);
				          // The attribute spellings are tried in the order Id, id, ID; the compare
				          // helper returns 0 when the strings are equal.
				          boolean tmpIf2 = system.fpc_unicodestr_compare_equal(elem.getAttribStrings("Id"), uri) == 0;
				          if ((!tmpIf2))
				          {
				        	  tmpIf2 = (system.fpc_unicodestr_compare_equal(elem.getAttribStrings("id"), uri)) == 0;
				          }
				          if (!tmpIf2)
				          {
				        	  tmpIf2 = (system.fpc_unicodestr_compare_equal(elem.getAttribStrings("ID"), uri)) == 0;
				          }
				          if (tmpIf2)
				          {
				            res.delete(j);
				          }
			          }
		          }
		        }
		      }
		    }
		    return res;
	    }
	    finally
	    {
	      // The finally block runs on both return and exception, so the namespace map is freed
	      // either way; the node set itself goes to the caller.
	      SBUtils.freeAndNil(new Object[] {map});
	      SBUtils.releaseString(new String[] {uri});
	    }
	  }

	public final TElXMLDecryptionExcept getExcept(int index)
	{
		if (index < 0 || index >= FExcepts.getCount())
		  throw new EElXMLTransformError(724995, "Index out of bounds (%d).", index);
		return (TElXMLDecryptionExcept) FExcepts.getItem(index);
	}

	public TElXMLCustomDecryptionTransform()
	{
		// Starts with an empty transform-property set before the exception list is created.
		system.fpc_enumset_copy(EnumSet.noneOf($SBXMLTransform$$InternEnum$1.class), FTransformProperties);
		FExcepts = new ArrayList();
	}

	@Override
	public void Destroy()
	{
		// Entries are freed before the list that holds them, otherwise they could no longer be
		// reached to free.
		clearDecryptionExcept();
		Object[] tmpObj = new Object[] {FExcepts};
		SBUtils.freeAndNil(tmpObj);
		FExcepts = (ArrayList) tmpObj[0];
		super.Destroy();
	}

	@Override
	public void loadFromXML(TElXMLDOMElement element)
	{
		TElXMLDOMElement elem = null;
		super.loadFromXML(element);
		// Each element child whose local name is Except, in any namespace, becomes an entry built
		// from its Id and URI attributes. Text (3) and comment (8) nodes are ignored. Any other
		// node raises an error, and Except entries added before that node stay in the list.
		TElXMLDOMNode node = element.getFirstChild();
		while (node != null)
		{
			boolean tmpIf1 = node.getNodeType() == 1;
			if ((tmpIf1))
			{
				tmpIf1 = system.fpc_unicodestr_compare_equal(node.getLocalName(), "Except") == 0;
			}
			if (tmpIf1)
			{
				elem = (TElXMLDOMElement) node;
				add(elem.getAttribStrings("Id"), elem.getAttribStrings("URI"));
			}
			else if ((node.getNodeType() != 3) && (node.getNodeType() != 8))
				throw new EElXMLTransformError(725009, "Invalid XML element.");
			node = node.getNextSibling();
		}
	}

	@Override
	public TElXMLDOMElement saveToXML(TElXMLDOMDocument document, TElXMLCustomFormatter formatter)
	{
		TElXMLDOMElement result;
		TElXMLDOMElement subelem;
		TElXMLDecryptionExcept except;
		String id = "";
		
		// The base element is built first, then one Except child is appended per entry in list
		// order. Id is written only when non-empty; URI is always written.
		result = super.saveToXML(document, formatter);
		int i, tmpFor1;
		for (i = 0, tmpFor1 = getCount() - 1; i <= tmpFor1; i++)
		{
			subelem = document.createElementNS("http://www.w3.org/2002/07/decrypt#", "Except");
			except = (TElXMLDecryptionExcept) FExcepts.getItem(i);
			id = except.getID();
			if (((id == null) ? 0 : id.length()) > 0)
			subelem.setAttribStrings("Id", except.getID());
			subelem.setAttribStrings("URI", except.getURI());
			TElXMLCustomFormatter.appendElement(TElXMLCustomFormatter.class, formatter, result, subelem);
		}
		return result;
	}

	/**
	 * A null entry is not stored and gives -1; otherwise the result is the new index, and the list
	 * takes ownership.
	 */
	public final int add(TElXMLDecryptionExcept except)
	{
		return (except == null) ? -1 : FExcepts.add_2(except);
	}

	/**
	 * Creates a fresh entry that the list owns from here on.
	 */
	public final int add(String id, String uri)
	{
		TElXMLDecryptionExcept except = new TElXMLDecryptionExcept();
		except.setID(id);
		except.setURI(uri);
		return add(except);
	}

	/**
	 * The inserted entry is owned by the list like any other and is freed by delete or clear.
	 */
	public final void insert(int index, TElXMLDecryptionExcept except)
	{
		FExcepts.insert(index, except);
	}

	public final void delete(int index)
	{
		if (index < 0 || index >= FExcepts.getCount())
		  throw new EElXMLTransformError(724995, "Index out of bounds (%d).", index);
		((TElXMLDecryptionExcept) FExcepts.getItem(index)).Free();
		FExcepts.removeAt(index);
	}

	/**
	 * Resets the base transform state, then frees every exception entry.
	 */
	@Override
	public void clear()
	{
		super.clear();
		clearDecryptionExcept();
	}

	public TElXMLKeyInfoData getKeyData() 
	{
		return FKeyData;
	}

	public void setKeyData(TElXMLKeyInfoData value) 
	{
		FKeyData = value;
	}

	/**
	 * Returns a copy, so changing the result leaves the stored handler unchanged; setOnKeyData
	 * likewise copies into the field instead of keeping the argument.
	 */
	public TSBXMLDecryptKeyDataEvent getOnKeyData() 
	{
		TSBXMLDecryptKeyDataEvent result = new TSBXMLDecryptKeyDataEvent();
		FOnKeyData.fpcDeepCopy(result);
		return result;
	}

	public void setOnKeyData(TSBXMLDecryptKeyDataEvent value)
	{
		value.fpcDeepCopy(FOnKeyData);
	}

	public static String getDefaultTransformAlgorithmURI__fpcvirtualclassmethod__(Class aThis)
	{
		return TElXMLTransform.getDefaultTransformAlgorithmURI__fpcvirtualclassmethod__(aThis);
	}

	public static boolean isTransformAlgorithmSupported__fpcvirtualclassmethod__(Class aThis, String name)
	{
		return TElXMLTransform.isTransformAlgorithmSupported__fpcvirtualclassmethod__(aThis, name);
	}

	public static TElXMLCustomDecryptionTransform create__fpcvirtualclassmethod__(Class aThis)
	{
		return null;
	}

	/**
	 * Looks up create__fpcvirtualclassmethod__ on the class passed in and calls it, so a
	 * subclass's version of that method decides what is built; this class's own version returns
	 * null.
	 */
	public static TElXMLCustomDecryptionTransform create(Class aThis)
	{
		CreateProcVar tmpVar = new CreateProcVar();
		tmpVar = new CreateProcVar(aThis, "create__fpcvirtualclassmethod__", new Class[] {Class.class});
		return tmpVar.invoke();
	}

	public static String getDefaultTransformAlgorithmURI(Class aThis)
	{
		return TElXMLTransform.getDefaultTransformAlgorithmURI(aThis);
	}

	public static boolean isTransformAlgorithmSupported(Class aThis, String name)
	{
		return TElXMLTransform.isTransformAlgorithmSupported(aThis, name);
	}

	public static void fpc_init_typed_consts_helper()
	{
	}

	static 
	{
		fpc_init_typed_consts_helper();
	}

	private static final class CreateProcVar extends FpcBaseProcVarType
	{
		public CreateProcVar(Object arg0, String arg1, Class[] arg2)
		{
			super(arg0, arg1, arg2);
		}

		public CreateProcVar(TMethod target)
		{
			super(target);
		}

		public CreateProcVar()
		{
		}

		/**
		 * Calls the bound method with an empty argument array and casts the object it returns.
		 */
		public final TElXMLCustomDecryptionTransform invoke()
		{
			Object[] tmpParams = null;
			tmpParams = new Object[0];
			return (TElXMLCustomDecryptionTransform) invokeObjectFunc(tmpParams);
		}

	}
}
