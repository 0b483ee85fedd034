/*
 * Models a complete-certificate-references element: an optional Id attribute and a list of
 * certificate identifiers held under a CertRefs child. loadFromXML reads the Id and parses each
 * cert element under CertRefs into a new certificate identifier. saveToXML writes the Id when
 * non-empty, followed by a CertRefs element containing every entry. clear and isEmpty reset and
 * test the same two parts. Each constructor creates the list, and Destroy frees it together with
 * the Id string.
 */
package obnorix.XMLSecurity;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.system;

import obnorix.Base.SBStrUtils;
import obnorix.Base.SBUtils;
import obnorix.XML.EElXMLAdESError;
import obnorix.XML.SBXMLDefs;
import obnorix.XML.TElXMLCustomFormatter;
import obnorix.XML.TElXMLDOMDocument;
import obnorix.XML.TElXMLDOMElement;
import obnorix.XML.TElXMLDOMNode;

public class TElXMLCompleteCertificateRefs extends TElXMLAdESElement
{
	/**
	 * An empty string means no Id, and saveToXML then omits the attribute.
	 */
	protected String FID;
	protected TElXMLCertIDList FCertRefs;

	static
	{
		fpc_init_typed_consts_helper();
	}

	protected TElXMLAdESElement createInstance() 
	{
		return new TElXMLCompleteCertificateRefs(FVersion);
	}

	/**
	 * Starts with an empty list and an empty Id; the other constructors differ only in the name
	 * and validation flag passed up.
	 */
	public TElXMLCompleteCertificateRefs(short AVersion)
	{
		super(AVersion, "CompleteCertificateRefs", false);
		FCertRefs = new TElXMLCertIDList();
		FID = SBXMLDefs.EmptyXMLString;
	}

	public TElXMLCompleteCertificateRefs(short AVersion, String AName)
	{
		super(AVersion, AName, false);
		FCertRefs = new TElXMLCertIDList();
		FID = SBXMLDefs.EmptyXMLString;
	}

	public TElXMLCompleteCertificateRefs(short AVersion, String AName, boolean AIsFromValidating)
	{
		super(AVersion, AName, AIsFromValidating);
		FCertRefs = new TElXMLCertIDList();
		FID = SBXMLDefs.EmptyXMLString;
	}

	/**
	 * The list is freed through a one-element array so freeAndNil can null it, and the Id is
	 * released the same way before the base class is destroyed.
	 */
	public void Destroy() 
	{
		Object[] RefCertRefs = new Object[]{FCertRefs};
		SBUtils.freeAndNil(RefCertRefs);
		FCertRefs = (TElXMLCertIDList)RefCertRefs[0];
		String[] RefID = new String[]{FID};
		SBUtils.releaseString(RefID);
		FID = RefID[0];
		super.Destroy();
	}

	public void assign(TElXMLAdESElement ASource) 
	{
		throw new EElXMLAdESError("Not implemented");
	}

	public void clear() 
	{
		super.clear();
		FID = SBXMLDefs.EmptyXMLString;
		FCertRefs.clear();
	}

	public boolean isEmpty() 
	{
		boolean Result = false;
		// A null Id counts as length zero, so a null Id with no certificate references is treated
		// as empty.
		Result = (FID == null ? 0 : FID.length()) == 0 && FCertRefs.getCount() == 0;
		return Result;
	}

	public void loadFromXML(TElXMLDOMElement AElement) 
	{
		TElXMLDOMNode Child = null;
		TElXMLDOMNode Domain = null;
		TElXMLCertID CertID = null;
		super.loadFromXML(AElement);
		// The Id is read before CertRefs is checked, so it is kept even when the element has no
		// CertRefs child.
		FID = AElement.getAttribStrings("Id");
		// Without CertRefs the list is left as it is and loading stops here.
		Child = SBXMLSec.findChildElementXAdES(AElement, "CertRefs", FNamespaceURI);
		if (Child == null)
			return;

		Domain = Child.getFirstChild();
		while (Domain != null) 
		{
			// Children count as certificates only when they are elements (node type 1) whose local
			// name is cert in any letter case; other nodes are skipped.
			if (Domain.getNodeType() == 1 && (system.fpc_unicodestr_compare_equal(SBStrUtils.stringToLowerInvariant(Domain.getLocalName()), "cert") == 0))
			{
				// Each identifier is added only after it loads; if loading throws, it is freed and
				// the error passed on, so no half-read entry stays in the list.
				CertID = new TElXMLCertID(FVersion);
				try 
				{
					CertID.loadFromXML((TElXMLDOMElement)Domain);
					FCertRefs.add(CertID);
				}
				catch (Throwable E) 
				{
					Object[] Ref = new Object[]{CertID};
					SBUtils.freeAndNil(Ref);
					CertID = (TElXMLCertID)Ref[0];
					throw E;
				}
			}
			Domain = Domain.getNextSibling();
		}

	}

	public TElXMLDOMElement saveToXML(TElXMLDOMDocument ADocument, TElXMLCustomFormatter AFormatter) 
	{
		TElXMLDOMElement Result = null;
		TElXMLDOMElement Elem = null;
		int I = 0;

		Result = super.saveToXML(ADocument, AFormatter);
		if ((FID == null ? 0 : FID.length()) > 0)
			Result.setAttribStrings("Id", FID);

		// CertRefs is written even when the list is empty, giving an element with no children.
		Elem = ADocument.createElementNS(FNamespaceURI, "CertRefs");
		// The formatter is pushed with Result while entries are appended to the detached CertRefs
		// element, then popped before that element is appended to Result; the push and pop must
		// stay paired.
		TElXMLCustomFormatter.push(TElXMLCustomFormatter.class, AFormatter, Result);
		for (I = 0; I <= FCertRefs.getCount() - 1; I++) 
			TElXMLCustomFormatter.appendElement(TElXMLCustomFormatter.class, AFormatter, Elem, FCertRefs.getCertID(I), ADocument);

		TElXMLCustomFormatter.pop(TElXMLCustomFormatter.class, AFormatter);
		TElXMLCustomFormatter.appendElement(TElXMLCustomFormatter.class, AFormatter, Result, Elem);
		return Result;
	}

	public String getID()
	{
		String Result = "";
		Result = FID;
		return Result;
	}

	public void setID(String Value)
	{
		FID = Value;
	}

	/**
	 * Returns the owned list itself, so changes through it are what saveToXML writes; the list is
	 * freed by Destroy.
	 */
	public TElXMLCertIDList getCertRefs()
	{
		TElXMLCertIDList Result = null;
		Result = FCertRefs;
		return Result;
	}

	public TElXMLCompleteCertificateRefs()
	{
	}

	public static TElXMLCompleteCertificateRefs create__fpcvirtualclassmethod__(Class metaSelf, short AVersion, String AName, boolean AIsFromValidating)
	{
		TElXMLCompleteCertificateRefs Result = null;
		Result = new TElXMLCompleteCertificateRefs(AVersion, AName, AIsFromValidating);
		return Result;
	}

	/**
	 * Binds the named static method on metaSelf, copies that binding into Creator, then invokes it
	 * and returns the new element.
	 */
	public static TElXMLCompleteCertificateRefs create(Class metaSelf, short AVersion, String AName, boolean AIsFromValidating)
	{
		// dispatch to the virtual class constructor of metaSelf, looked up by name
		CreateInstanceProcVar Creator = new CreateInstanceProcVar();
		new CreateInstanceProcVar(metaSelf, "create__fpcvirtualclassmethod__", Class.class, short.class, String.class, boolean.class).fpcDeepCopy(Creator);
		return Creator.invoke(AVersion, AName, AIsFromValidating);
	}

	static public void fpc_init_typed_consts_helper()
	{
	}

    private static final class CreateInstanceProcVar extends FpcBaseProcVarType
    {
        public CreateInstanceProcVar(Object target, String funcName, Class... args)
        {
            super(target, funcName, args);
        }
        public CreateInstanceProcVar(TMethod method)
        {
            super(method);
        }
        public CreateInstanceProcVar()
        {
            super();
        }

        /**
         * Passes the three arguments boxed in order and casts the returned object to this class.
         */
        final public TElXMLCompleteCertificateRefs invoke(short AVersion, String AName, boolean AIsFromValidating)
        {
            TElXMLCompleteCertificateRefs Result = null;
            Object[] args = new Object[]{AVersion, AName, AIsFromValidating};
            Result = ((TElXMLCompleteCertificateRefs)(invokeObjectFunc(args)));
            return Result;
        }
    }

}
