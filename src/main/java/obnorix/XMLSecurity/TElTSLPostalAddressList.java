/*
 * Keeps an ordered list of TElTSLPostalAddress objects and maps it to one XML element whose
 * PostalAddress children are the entries. Entries are added from field values, from a caller's
 * object, or by insertion at an index. delete, clear and Destroy free the entries they remove, so
 * an object handed to add or insert is freed by the list later. loadFromXML appends one entry per
 * matching child element, and saveToXML copies the list's TSL version into each entry before
 * appending it.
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

public class TElTSLPostalAddressList extends TElTSLNode
{


	/**
	 * Holds TElTSLPostalAddress objects; every read casts items to that type.
	 */
	protected ArrayList FPostalAddresses = new ArrayList();

	static
	{
		fpc_init_typed_consts_helper();
	}

	/**
	 * Frees each entry and nulls its slot before emptying the list, so no freed object stays
	 * reachable through it.
	 */
	protected final void clearPostalAddresses()
	{
		int  i = 0;

		for (i = 0; i <= FPostalAddresses.getCount() - 1; i++)
		{
			((TElTSLPostalAddress)FPostalAddresses.getItem(i)).Free();
			FPostalAddresses.setItem(i, null);
		}
		FPostalAddresses.clear();
	}

	public final int getCount()
	{
		int result = 0;
		result = FPostalAddresses.getCount();
		return result;
	}


	/**
	 * Valid indices run from 0 to getCount()-1; with three entries, index 3 or -1 throws
	 * EElTSLError 741379 carrying the index.
	 */
	protected final TElTSLPostalAddress getPostalAddress(int index)
	{
		int cnt = 0;
		cnt = getCount();
		if ((index < 0) || (cnt <= index))
			throw new EElTSLError(741379, "Index out of bounds (%d).", index);
		else
			return (TElTSLPostalAddress)FPostalAddresses.getItem(index);
	}

	public TElTSLPostalAddressList()
	{
		super("PostalAddresses");
	}

	public TElTSLPostalAddressList(String xmlname)
	{
		super(xmlname);
	}

	/**
	 * Entries are freed before the list object itself, which is then released through freeAndNil
	 * with the field set from the array.
	 */
	public void Destroy()
	{
		clearPostalAddresses();
		{
			Object[] stemp0 = new Object[1];
			stemp0[0] = FPostalAddresses;
			SBUtils.freeAndNil(stemp0);
			FPostalAddresses = (ArrayList) stemp0[0];
		}
		super.Destroy();
	}

	/**
	 * Makes deep copies: current entries are freed, then each source entry is copied into a new
	 * address, so the two lists share no entry objects.
	 */
	public void assign(TElTSLNode src)
	{
		TElTSLPostalAddress adr = null;
		int  i = 0;

		if (!(src instanceof TElTSLPostalAddressList))
			throw new EElTSLError(741381, "Invalid type cast");
		else
		{
			super.assign(src);
			clearPostalAddresses();
			for (i = 0; i <= ((TElTSLPostalAddressList)src).getCount() - 1; i++)
			{
				adr = new TElTSLPostalAddress();
				adr.assign(((TElTSLPostalAddressList)src).getPostalAddresses(i));
				FPostalAddresses.add_2(adr);
			}
		}
	}

	public void clear()
	{
		super.clear();
		clearPostalAddresses();
	}

	public boolean isEmpty()
	{
		boolean result = false;
		result = (FPostalAddresses.getCount() == 0);
		return result;
	}


	
	public final TElTSLPostalAddress getPostalAddresses(int index)
	{
		TElTSLPostalAddress result;
		result = getPostalAddress(index);
		return result;
	}

	/**
	 * Returns the index reported by add_2; state or province and postal code stay empty, so
	 * saveToXML omits those elements for this entry.
	 */
	public final int add(String streetAddress, String locality, String countryName)
	{
		int result = 0;
		TElTSLPostalAddress adr = null;

		adr = new TElTSLPostalAddress();
		adr.setStreetAddress(streetAddress);
		adr.setLocality(locality);
		adr.setCountryName(countryName);
		result = FPostalAddresses.add_2(adr);

		return result;
	}

	public final int add(String streetAddress, String locality, String stateOrProvince, String postalCode, String countryName)
	{
		int result = 0;
		TElTSLPostalAddress adr = null;

		adr = new TElTSLPostalAddress();
		adr.setStreetAddress(streetAddress);
		adr.setLocality(locality);
		adr.setStateOrProvince(stateOrProvince);
		adr.setPostalCode(postalCode);
		adr.setCountryName(countryName);
		result = FPostalAddresses.add_2(adr);

		return result;
	}

	/**
	 * Renames the given object to PostalAddress so it saves under the element name loadFromXML
	 * looks for; null adds nothing and returns -1.
	 */
	public final int add(TElTSLPostalAddress address)
	{
		int result = 0;

		if (address != null)
		{
			address.FXMLName = "PostalAddress";
			result = FPostalAddresses.add_2(address);
		}
		else
			result = -1;

		return result;
	}

	/**
	 * Index checks are left to the list's insert; the new entry gets empty state or province and
	 * postal code.
	 */
	public final void insert(int index, String streetAddress, String locality, String countryName)
	{
		TElTSLPostalAddress adr = null;

		adr = new TElTSLPostalAddress();
		adr.setStreetAddress(streetAddress);
		adr.setLocality(locality);
		adr.setCountryName(countryName);
		FPostalAddresses.insert(index, adr);
	}

	public final void insert(int index, String streetAddress, String locality, String stateOrProvince, String postalCode, String countryName)
	{
		TElTSLPostalAddress adr = null;

		adr = new TElTSLPostalAddress();
		adr.setStreetAddress(streetAddress);
		adr.setLocality(locality);
		adr.setStateOrProvince(stateOrProvince);
		adr.setPostalCode(postalCode);
		adr.setCountryName(countryName);
		FPostalAddresses.insert(index, adr);
	}

	/**
	 * Passes the object straight to the list without changing its element name.
	 */
	public final void insert(int index, TElTSLPostalAddress address)
	{
		FPostalAddresses.insert(index, address);
	}

	/**
	 * Frees the entry before removing its slot; out-of-range indices throw the same error as
	 * getPostalAddress.
	 */
	public final void delete(int index)
	{
		if ((index < 0) || (getCount() <= index))
			throw new EElTSLError(741379, "Index out of bounds (%d).", index);
		else
		{
			((TElTSLPostalAddress)FPostalAddresses.getItem(index)).Free();
			FPostalAddresses.removeAt(index);
		}
	}

	/**
	 * Walks direct children only; node type 1 is an element, and those with local name
	 * PostalAddress become entries whatever their namespace. Existing entries are kept and new
	 * ones appended after them.
	 */
	public void loadFromXML(TElXMLDOMElement xmlNode, short version)
	{
		TElTSLPostalAddress adr = null;
		TElXMLDOMNode child = null;

		super.loadFromXML(xmlNode, version);
		child = xmlNode.getFirstChild();
		while (child != null)
		{
			if ((child.getNodeType() == 1) && (system.fpc_unicodestr_compare_equal(child.getLocalName(), "PostalAddress") == 0))
			{
				adr = new TElTSLPostalAddress();
				// If loading one entry throws, that entry is freed and the exception rethrown;
				// entries appended before it stay in the list.
				try
				{
					adr.loadFromXML((TElXMLDOMElement)child, version);
					FPostalAddresses.add_2(adr);
				}
				catch (Throwable e)
				{
					{
						Object[] stemp0 = new Object[1];
						stemp0[0] = adr ;
						SBUtils.freeAndNil(stemp0);
						adr = (TElTSLPostalAddress) stemp0[0];
					}
					throw e;
				}
			}
			child = child.getNextSibling();
		}
	}

	public TElXMLDOMElement saveToXML(TElXMLDOMDocument xmlDoc, TElXMLCustomFormatter formatter)
	{
		TElXMLDOMElement result = null;
		TElTSLPostalAddress adr = null;
		int  i = 0;

		result = super.saveToXML(xmlDoc, formatter);
		for (i = 0; i <= FPostalAddresses.getCount() - 1; i++)
		{
			adr = (TElTSLPostalAddress)FPostalAddresses.getItem(i);
			// Each entry saves in the namespace for its own FTSLVersion, so the list's version is
			// copied in first.
			adr.FTSLVersion = FTSLVersion;
			TElXMLCustomFormatter.appendElement(TElXMLCustomFormatter.class, formatter, result, adr, xmlDoc);
		}

		return result;
	}

	public static TElTSLPostalAddressList create__fpcvirtualclassmethod__(Class pCls, String xmlname)
	{
		TElTSLPostalAddressList result;
		result = new TElTSLPostalAddressList(xmlname);
		return result;
	}

	/**
	 * Same lookup as the address factory: the static factory of pCls is found by name, wrapped in
	 * a CreateProcVar and invoked with xmlname.
	 */
	public static TElTSLPostalAddressList create(Class pCls, String xmlname)
	{
		TElTSLPostalAddressList  result;
		TElTSLPostalAddressList.CreateProcVar lv_fpc_virtual_call_target = new TElTSLPostalAddressList.CreateProcVar  ();

		TElTSLPostalAddressList.CreateProcVar lv_method_pntr =
			new TElTSLPostalAddressList.CreateProcVar(pCls, "create__fpcvirtualclassmethod__", new Class[] { Class.class, String.class});
		lv_method_pntr.fpcDeepCopy(lv_fpc_virtual_call_target);
		result = lv_fpc_virtual_call_target.invoke(xmlname);
		return result;
	}

	public static void fpc_init_typed_consts_helper()
	{
	}

	private final static class CreateProcVar extends FpcBaseProcVarType
	{
		public CreateProcVar(Object pObj, String pMethodName, Class<?>[] pParamTypes)
		{
			super(pObj, pMethodName, pParamTypes);
		}
		public CreateProcVar(TMethod pTMethod)
		{ super(pTMethod); }
		public CreateProcVar()
		{ super(); }
		final public TElTSLPostalAddressList invoke(String xmlname)
		{
			Object result;
			Object[] _params = {xmlname};
			result = this.invokeObjectFunc(_params);
			return (TElTSLPostalAddressList)result;
		}

	}

}
