/*
 * Holds the signed data object properties of an XAdES signature: commitment type indications, data
 * object formats, two timestamp lists and an optional Id. The constructors choose the timestamp
 * list class from the version (1, 2, or 3 and 4). For any other version both lists are left null,
 * which is why clear, isEmpty and saveToXML test them for null. loadFromXML fills the lists from
 * child elements matched by lowercased local name and rejects any other element. saveToXML writes
 * formats, then commitments, then all-objects timestamps, then individual timestamps, and Destroy
 * frees the four lists and the Id before the base class.
 */
package obnorix.XMLSecurity;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;

import obnorix.Base.SBStrUtils;
import obnorix.Base.SBUtils;
import obnorix.XML.EElXMLAdESError;
import obnorix.XML.SBXMLDefs;
import obnorix.XML.TElXMLCustomFormatter;
import obnorix.XML.TElXMLDOMDocument;
import obnorix.XML.TElXMLDOMElement;
import obnorix.XML.TElXMLDOMNode;

/**
 * This class represents XML Signed Data Object Properties element
 */
public class TElXMLSignedDataObjectProperties extends TElXMLAdESElement
{
	
	public static void fpc_init_typed_consts_helper() {
	}
	protected TElXMLCommitmentTypeIndicationList FCommitmentTypeIndications;
	protected TElXMLDataObjectFormatList FDataObjectFormats;
	protected TElXMLCustomTimestampList FAllDataObjectsTimestamps;
	protected TElXMLCustomTimestampList FIndividualDataObjectsTimestamps;
	/**
	 * An empty Id means no Id attribute is written; with version 1 it is never read from XML.
	 */
	protected String FID;
	protected TElXMLAdESElement createInstance()
	{
		// The copy has the default name "SignedDataObjectProperties" and empty lists; no content
		// is carried over.
		return new TElXMLSignedDataObjectProperties(FVersion);
	}

	
	public final void setID(String v) { FID = v; }
	
	
	public TElXMLSignedDataObjectProperties(short aVersion)
	{
		// The default element name is fixed here; the other constructors take it from the caller.
		super(aVersion, "SignedDataObjectProperties", false);
		FCommitmentTypeIndications = new TElXMLCommitmentTypeIndicationList();
		FDataObjectFormats = new TElXMLDataObjectFormatList();
		// The version picks the timestamp list class: 2 gives TElXMLTimestampList_v1_2_2, 1 gives
		// TElXMLTimestampList, 3 or 4 gives TElXMLGenericTimestampList, and for example 5 leaves
		// both fields null.
		switch (aVersion)
		{
			case 2:
				FAllDataObjectsTimestamps = new TElXMLTimestampList_v1_2_2();
				FIndividualDataObjectsTimestamps = new TElXMLTimestampList_v1_2_2();
				break;
			case 1:
				FAllDataObjectsTimestamps = new TElXMLTimestampList();
				FIndividualDataObjectsTimestamps = new TElXMLTimestampList();
				break;
			case 3:
			case 4:
				FAllDataObjectsTimestamps = new TElXMLGenericTimestampList();
				FIndividualDataObjectsTimestamps = new TElXMLGenericTimestampList();
				break;
		}
		FID = SBXMLDefs.EmptyXMLString;
	}

	
	
	/**
	 * Same setup as the one-argument constructor, but under a caller-supplied element name.
	 */
	public TElXMLSignedDataObjectProperties(short aVersion, String aName)
	{
		super(aVersion, aName, false);
		FCommitmentTypeIndications = new TElXMLCommitmentTypeIndicationList();
		FDataObjectFormats = new TElXMLDataObjectFormatList();
		switch (aVersion)
		{
			case 2:
				FAllDataObjectsTimestamps = new TElXMLTimestampList_v1_2_2();
				FIndividualDataObjectsTimestamps = new TElXMLTimestampList_v1_2_2();
				break;
			case 1:
				FAllDataObjectsTimestamps = new TElXMLTimestampList();
				FIndividualDataObjectsTimestamps = new TElXMLTimestampList();
				break;
			case 3:
			case 4:
				FAllDataObjectsTimestamps = new TElXMLGenericTimestampList();
				FIndividualDataObjectsTimestamps = new TElXMLGenericTimestampList();
				break;
		}
		FID = SBXMLDefs.EmptyXMLString;
	}

	
	
	/**
	 * Same setup again; dynamicallyCreated is only handed to the base class.
	 */
	public TElXMLSignedDataObjectProperties(short aVersion, String aName, boolean dynamicallyCreated)
	{
		super(aVersion, aName, dynamicallyCreated);
		FCommitmentTypeIndications = new TElXMLCommitmentTypeIndicationList();
		FDataObjectFormats = new TElXMLDataObjectFormatList();
		switch (aVersion)
		{
			case 2:
				FAllDataObjectsTimestamps = new TElXMLTimestampList_v1_2_2();
				FIndividualDataObjectsTimestamps = new TElXMLTimestampList_v1_2_2();
				break;
			case 1:
				FAllDataObjectsTimestamps = new TElXMLTimestampList();
				FIndividualDataObjectsTimestamps = new TElXMLTimestampList();
				break;
			case 3:
			case 4:
				FAllDataObjectsTimestamps = new TElXMLGenericTimestampList();
				FIndividualDataObjectsTimestamps = new TElXMLGenericTimestampList();
				break;
		}
		FID = SBXMLDefs.EmptyXMLString;
	}

	
	public void Destroy()
	{
		// Each field goes through a one-element array so freeAndNil can replace the reference, and
		// the result is copied back into the field. The base Destroy runs last, after this class
		// has released its own fields.
		Object[] v = new Object[] { FCommitmentTypeIndications };
		SBUtils.freeAndNil(v);
		FCommitmentTypeIndications = (TElXMLCommitmentTypeIndicationList) v[0];
		v = new Object[] { FDataObjectFormats };
		SBUtils.freeAndNil(v);
		FDataObjectFormats = (TElXMLDataObjectFormatList) v[0];
		v = new Object[] { FAllDataObjectsTimestamps };
		SBUtils.freeAndNil(v);
		FAllDataObjectsTimestamps = (TElXMLCustomTimestampList) v[0];
		v = new Object[] { FIndividualDataObjectsTimestamps };
		SBUtils.freeAndNil(v);
		FIndividualDataObjectsTimestamps = (TElXMLCustomTimestampList) v[0];
		String[] sv = new String[] { FID };
		SBUtils.releaseString(sv);
		FID = sv[0];
		super.Destroy();
	}

	
	public void assign(TElXMLAdESElement source)
	{
		throw new EElXMLAdESError("Not implemented");
	}

	
	public void clear()
	{
		// Base state is cleared first. The timestamp lists are null-checked because versions
		// outside 1 to 4 never create them.
		super.clear();
		FID = SBXMLDefs.EmptyXMLString;
		FCommitmentTypeIndications.clear();
		FDataObjectFormats.clear();
		if (FAllDataObjectsTimestamps != null)
			FAllDataObjectsTimestamps.clear();
		if (FIndividualDataObjectsTimestamps != null)
			FIndividualDataObjectsTimestamps.clear();
	}

	
	public boolean isEmpty()
	{
		// True only when every part is absent: for example, a single data object format with no Id
		// still makes this false.
		return FCommitmentTypeIndications.getCount() == 0 && 
				(FID == null || FID.length() == 0) && 
				FDataObjectFormats.getCount() == 0 && 
				((FAllDataObjectsTimestamps == null) || (FAllDataObjectsTimestamps.getCount() == 0)) && 
				((FIndividualDataObjectsTimestamps == null) || (FIndividualDataObjectsTimestamps.getCount() == 0));
	}

	
	public void loadFromXML(TElXMLDOMElement node)
	{
		String s = "";
		TElXMLCommitmentTypeIndication CTI = null;
		TElXMLDataObjectFormat DOF = null;
		TElXMLDOMNode el;
		
		// The base element is loaded first. Only then is the Id read, and for version 1 it stays
		// "" even if the node carries an Id attribute.
		super.loadFromXML(node);
		if (FVersion != 1)
			FID = node.getAttribStrings("Id");
		else
			FID = "";
		try
		{
			el = node.getFirstChild();
			while (el != null)
			{
				// element nodes only
				if (el.getNodeType() == 1)
				{
					// Matching uses the lowercased local name, so "DataObjectFormat" and
					// "dataobjectformat" are treated alike, whatever the prefix.
					s = SBStrUtils.stringToLowerInvariant(el.getLocalName());
					if ("commitmenttypeindication".equals(s))
					{
						// If loading fails, the new entry is freed and the error rethrown, so it
						// never reaches the list; entries added from earlier children stay.
						CTI = new TElXMLCommitmentTypeIndication(FVersion);
						try
						{
							CTI.loadFromXML((TElXMLDOMElement) el);
							FCommitmentTypeIndications.add(CTI);
						}
						catch (Throwable e) {
							Object[] v = new Object[] { CTI };
							SBUtils.freeAndNil(v);
							CTI = (TElXMLCommitmentTypeIndication) v[0];
							throw e;
						}
					}
					else 
						if ("dataobjectformat".equals(s))
						{
							DOF = new TElXMLDataObjectFormat(FVersion);
							try
							{
								DOF.loadFromXML((TElXMLDOMElement) el);
								FDataObjectFormats.add(DOF);
							}
							catch (Throwable e) {
								Object[] v = new Object[] { DOF };
								SBUtils.freeAndNil(v);
								DOF = (TElXMLDataObjectFormat) v[0];
								throw e;
							}
						}
						else 
							if ("alldataobjectstimestamp".equals(s))
							{
								// Parsing is delegated with the list, the version and the element
								// name in its mixed-case form.
								SBXMLAdES.loadTimestamp(FAllDataObjectsTimestamps, (TElXMLDOMElement) el, FVersion, "AllDataObjectsTimeStamp");
							}
							else 
								if ("individualdataobjectstimestamp".equals(s))
								{
									SBXMLAdES.loadTimestamp(FIndividualDataObjectsTimestamps, (TElXMLDOMElement) el, FVersion, "IndividualDataObjectsTimeStamp");
								}
								else 
								{
									// Any other element aborts the load with error 725012;
									// children read before it remain in the lists.
									throw new EElXMLAdESError(725012, "Unexpected XML element: %s", el.getNodeName());
								}
				}
				el = el.getNextSibling();
			}
		}
		finally
		{
			// Runs whether or not an exception leaves the loop, releasing the last local name
			// read.
			String[] sv = new String[] { s };
			SBUtils.releaseString(sv);
		}
	}

	
	public TElXMLDOMElement saveToXML(TElXMLDOMDocument document, TElXMLCustomFormatter formatter)
	{
		TElXMLDOMElement el = null;
		int i;


		// The base class creates the element. The Id attribute is added only when FID is
		// non-empty.
		el = super.saveToXML(document, formatter);
		if (FID != null && FID.length() > 0)
			el.setAttribStrings("Id", FID);
		// save data object formats
		for (i = 0; i <= FDataObjectFormats.getCount() - 1; i++)
		{
			// Formats are written before commitments, whatever order they had in the loaded XML.
			TElXMLCustomFormatter.appendElement(TElXMLCustomFormatter.class, formatter, el, FDataObjectFormats.getDataObjectFormat(i), document);
		}
		// save commitment type indications
		for (i = 0; i <= FCommitmentTypeIndications.getCount() - 1; i++)
		{
			TElXMLCustomFormatter.appendElement(TElXMLCustomFormatter.class, formatter, el, FCommitmentTypeIndications.getCommitmentTypeIndication(i), document);
		}
		// save time stamps
		if (FAllDataObjectsTimestamps != null)
		{
			if (FAllDataObjectsTimestamps.getCount() > 0)
			{
				for (i = 0; i <= FAllDataObjectsTimestamps.getCount() - 1; i++)
				{
					// Each stored timestamp's FName is overwritten before writing, so it is saved
					// under this list's element name whatever name it had before.
					FAllDataObjectsTimestamps.getTimestamp(i).FName = "AllDataObjectsTimeStamp";
					TElXMLCustomFormatter.appendElement(TElXMLCustomFormatter.class, formatter, el, FAllDataObjectsTimestamps.getTimestamp(i), document);
				}
			}
		}
		if (FIndividualDataObjectsTimestamps != null)
		{
			if (FIndividualDataObjectsTimestamps.getCount() > 0)
			{
				for (i = 0; i <= FIndividualDataObjectsTimestamps.getCount() - 1; i++)
				{
					// Same renaming for individual timestamps, which changes the stored objects,
					// not just the output.
					FIndividualDataObjectsTimestamps.getTimestamp(i).FName = "IndividualDataObjectsTimeStamp";
					TElXMLCustomFormatter.appendElement(TElXMLCustomFormatter.class, formatter, el, FIndividualDataObjectsTimestamps.getTimestamp(i), document);
				}
			}
		}
		return el;
	}

	
	public TElXMLDataObjectFormatList getDataObjectFormats()
	{
		// Returns the live list, so changes through it show up in isEmpty and saveToXML.
		return FDataObjectFormats;
	}

	
	public TElXMLCommitmentTypeIndicationList getCommitmentTypeIndications()
	{
		return FCommitmentTypeIndications;
	}

	
	public TElXMLCustomTimestampList getAllDataObjectsTimestamps()
	{
		// May be null when the version was not 1 to 4.
		return FAllDataObjectsTimestamps;
	}

	
	public TElXMLCustomTimestampList getIndividualDataObjectsTimestamps()
	{
		return FIndividualDataObjectsTimestamps;
	}

	
	public String getID()
	{
		return FID;
	}

	
	public TElXMLSignedDataObjectProperties()
	{
		// Only the base constructor runs; no list is created here.
		super();
	}
	
	public static TElXMLSignedDataObjectProperties create__fpcvirtualclassmethod__(Class vthis, short aVersion, String aName, boolean dynamicallyCreated)
	{
		return new TElXMLSignedDataObjectProperties(aVersion, aName, dynamicallyCreated);
	}
	
	public static TElXMLSignedDataObjectProperties create(Class vthis, short aVersion, String aName, boolean dynamicallyCreated)
	{
		// The method reference is built from vthis, the method name and its parameter types,
		// copied into m and then invoked with the three arguments.
		VirtualClassMethodRef m = new VirtualClassMethodRef();
		(new VirtualClassMethodRef(vthis, "create__fpcvirtualclassmethod__",  new Class[]{Class.class, Short.TYPE, String.class, Boolean.TYPE})).fpcDeepCopy(m);
		return m.invoke(aVersion, aName, dynamicallyCreated);
	}
	
	
	// Generated code
	private static final class VirtualClassMethodRef extends FpcBaseProcVarType {
	    public VirtualClassMethodRef(Object o, String s, Class[] params){
	        super(o, s, params);
	    }

	    public VirtualClassMethodRef(TMethod m){
	        super(m);
	    }

	    public VirtualClassMethodRef(){
	        super();
	    }

	    /**
	     * Arguments are boxed into the array in parameter order, and the returned object is cast
	     * back to this class.
	     */
	    public final TElXMLSignedDataObjectProperties invoke(short aVersion,String aName,boolean dynamicallyCreated){
	        Object[] args1 = new Object[3];
	        args1[0] = aVersion;
	        args1[1] = aName;
	        args1[2] = dynamicallyCreated;
	        return (TElXMLSignedDataObjectProperties)invokeObjectFunc(args1);
	    }

	}
	
	static
	{
		fpc_init_typed_consts_helper();
	}

}
