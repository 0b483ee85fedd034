/*
 * Models an XAdES SignerRole element that owns two lists, claimed roles and certified roles, and
 * converts it to and from DOM XML. loadFromXML reads the optional ClaimedRoles and CertifiedRoles
 * containers into the lists. saveToXML writes a container back only for each non-empty list. clear
 * and assign act on both lists after the base element, and isEmpty looks only at the lists. The
 * lists live from the version-taking constructors until Destroy, and create builds instances
 * through a factory looked up by name on a given class.
 */
package obnorix.XMLSecurity;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.system;

import obnorix.Base.SBStrUtils;
import obnorix.Base.SBUtils;
import obnorix.XML.EElXMLAdESError;
import obnorix.XML.TElXMLCustomFormatter;
import obnorix.XML.TElXMLDOMDocument;
import obnorix.XML.TElXMLDOMElement;
import obnorix.XML.TElXMLDOMNode;

public class TElXMLSignerRole extends TElXMLAdESElement
{
    /**
     * Owned list filled by loadFromXML from ClaimedRole children and written back by saveToXML as
     * ClaimedRole elements.
     */
    protected TElXMLClaimedRolesList FClaimedRoles;
    /**
     * Owned list of encapsulated PKI data items, loaded from CertifiedRole children as
     * TElXMLCertifiedRole objects.
     */
    protected TElXMLCertifiedRolesList FCertifiedRoles;

    /**
     * Returns a fresh, empty instance with this element's version and the default name SignerRole,
     * not a copy of the current lists or name.
     */
    @Override
    protected TElXMLAdESElement createInstance() 
    { 
        TElXMLSignerRole result = null;
        result = new TElXMLSignerRole(FVersion);
        return result;
    }

	/**
	 * Every version-taking constructor allocates both lists, and the other methods dereference
	 * them without checking for null.
	 */
	public  TElXMLSignerRole(short AVersion )
	{
		super(AVersion, "SignerRole", false );
		FClaimedRoles = new TElXMLClaimedRolesList();
		FCertifiedRoles = new TElXMLCertifiedRolesList();
	}

    public  TElXMLSignerRole(short AVersion, String AName )
	{
		super(AVersion, AName, false );
		FClaimedRoles = new TElXMLClaimedRolesList();
		FCertifiedRoles = new TElXMLCertifiedRolesList();
	}

	public  TElXMLSignerRole(short AVersion, String AName, boolean AMandatory )
	{
		super(AVersion, AName, AMandatory );
		FClaimedRoles = new TElXMLClaimedRolesList();
		FCertifiedRoles = new TElXMLCertifiedRolesList();
	}

    @Override
    public void Destroy()
	{
		// freeAndNil works on a one-slot array so it can release the list and write null back;
		// reading the slot back leaves the field null, and super.Destroy runs only after both
		// lists are released.
		Object[] TempObjects = new Object[1];
TempObjects[0] = FClaimedRoles;
SBUtils.freeAndNil(TempObjects);
FClaimedRoles = (TElXMLClaimedRolesList)TempObjects[0];		TempObjects[0] = FCertifiedRoles;
SBUtils.freeAndNil(TempObjects);
FCertifiedRoles = (TElXMLCertifiedRolesList)TempObjects[0];		super.Destroy();
	}

    /**
     * Accepts a TElXMLSignerRole or any subclass, otherwise throws EElXMLAdESError with code
     * 726275; the lists copy the source items using this element's version, not the source's.
     */
    @Override
    public void assign(TElXMLAdESElement Source )
	{
		if (!(Source instanceof TElXMLSignerRole)) throw(new EElXMLAdESError(726275, "Invalid type cast"));
		super.assign(Source );
		FClaimedRoles.assign(((TElXMLSignerRole)Source).FClaimedRoles, FVersion);
		FCertifiedRoles.assign(((TElXMLSignerRole)Source).FCertifiedRoles, FVersion);
	}

    @Override
    public void clear()
	{
		super.clear();
		FClaimedRoles.clear();
		FCertifiedRoles.clear();
	}

    /**
     * Only the two lists count, so one claimed role and zero certified roles gives false, and
     * base-class state never makes it non-empty.
     */
    @Override
    public boolean isEmpty()
	{
		boolean result = false;
		result = (FClaimedRoles.getCount() == 0) && (FCertifiedRoles.getCount() == 0);
		return result;
	}

    @Override
    public void loadFromXML(TElXMLDOMElement Node )
	{
		TElXMLDOMNode ClaimedRoles = null;
		TElXMLAnyType CR = null;
		TElXMLDOMNode CNode = null;
		TElXMLDOMNode CSubNode = null;
		TElXMLDOMNode CertifiedRoles = null;
		TElXMLEncapsulatedPKIData CRDataSource = null;
		super.loadFromXML(Node );
		// The container is optional; when it is absent no claimed roles are read.
		ClaimedRoles = (TElXMLDOMNode)SBXMLSec.findChildElementXAdES(Node, "ClaimedRoles", FNamespaceURI );
		if (ClaimedRoles != null)
		{
			CNode = ClaimedRoles.getFirstChild();
			while (CNode != null)
			{
				// node type 1 is an element node
				if (CNode.getNodeType() == 1) 
					if (0 == system.fpc_unicodestr_compare_equal(SBStrUtils.stringToLowerInvariant(CNode.getLocalName()), "claimedrole"))
					{
						// Names are lowercased before comparing, so ClaimedRole, claimedrole and
						// CLAIMEDROLE all match, while other element names are skipped.
						CR = new TElXMLClaimedRole(FVersion);
						try
						{
							CR.loadFromXML((TElXMLDOMElement)CNode );
							FClaimedRoles.add(CR);
						}
						catch (Throwable e)
						{
							// The failed item is not yet in the list, so it is freed here before
							// the error is rethrown; items added from earlier siblings stay in the
							// list.
							Object[] TempObjects = new Object[1];
TempObjects[0] = CR;
SBUtils.freeAndNil(TempObjects);
CR = (TElXMLAnyType)TempObjects[0];
							throw e;
						}
					}
				CNode = CNode.getNextSibling();
			}
		}
		// Certified roles are read the same way, with CertifiedRole also matched
		// case-insensitively.
		CertifiedRoles = (TElXMLDOMNode)SBXMLSec.findChildElementXAdES(Node, "CertifiedRoles", FNamespaceURI );
		if (CertifiedRoles != null)
		{
			CSubNode = CertifiedRoles.getFirstChild();
			while (CSubNode != null)
			{
				if (CSubNode.getNodeType() == 1) 
					if (0 == system.fpc_unicodestr_compare_equal(SBStrUtils.stringToLowerInvariant(CSubNode.getLocalName()), "certifiedrole"))
					{
						CRDataSource = new TElXMLCertifiedRole(FVersion);
						try
						{
							CRDataSource.loadFromXML((TElXMLDOMElement)CSubNode );
							FCertifiedRoles.add(CRDataSource);
						}
						catch (Throwable e)
						{
							Object[] TempObjects = new Object[1];
TempObjects[0] = CRDataSource;
SBUtils.freeAndNil(TempObjects);
CRDataSource = (TElXMLEncapsulatedPKIData)TempObjects[0];
							throw e;
						}
					}
					CSubNode = CSubNode.getNextSibling();
			}
		}
	}

    @Override
    public TElXMLDOMElement saveToXML(TElXMLDOMDocument Document, TElXMLCustomFormatter Formatter  )
	{
		TElXMLDOMElement result = null;
		TElXMLDOMElement ClaimedRoles = null;
		TElXMLDOMElement CertifiedRoles = null;
		int i = 0;
		// The base element is built first and becomes the parent of both containers.
		result = super.saveToXML(Document, Formatter );
		// No container is written for an empty list, so saving and then reloading gives back the
		// same empty lists.
		if (FClaimedRoles.getCount() > 0)
		{
			ClaimedRoles = Document.createElementNS(FNamespaceURI, "ClaimedRoles");
			// The formatter is pushed with the parent before the items are appended and popped
			// before the container itself is appended to the parent, so push and pop must stay
			// paired.
			TElXMLCustomFormatter.push(TElXMLCustomFormatter.class, Formatter, result );
			for(i = 0; i <= (FClaimedRoles.getCount() - 1); i++)
			{
				// The item's name is overwritten so it serializes as ClaimedRole, whatever name it
				// was created with.
				FClaimedRoles.getItem(i).FName = "ClaimedRole";
				TElXMLCustomFormatter.appendElement(TElXMLCustomFormatter.class, Formatter, ClaimedRoles, FClaimedRoles.getItem(i), Document);
			}
			TElXMLCustomFormatter.pop(TElXMLCustomFormatter.class, Formatter);
			TElXMLCustomFormatter.appendElement(TElXMLCustomFormatter.class, Formatter, result, ClaimedRoles);
		}
		if (FCertifiedRoles.getCount() > 0)
		{
			CertifiedRoles = Document.createElementNS(FNamespaceURI, "CertifiedRoles");
			TElXMLCustomFormatter.push(TElXMLCustomFormatter.class, Formatter, result );
			for(i = 0; i <= (FCertifiedRoles.getCount() - 1); i++)
			{
				// Likewise forces the CertifiedRole element name on each certified role.
				FCertifiedRoles.getPKIData(i).FName = "CertifiedRole";
				TElXMLCustomFormatter.appendElement(TElXMLCustomFormatter.class, Formatter, CertifiedRoles, FCertifiedRoles.getPKIData(i), Document);
			}
			TElXMLCustomFormatter.pop(TElXMLCustomFormatter.class, Formatter);
			TElXMLCustomFormatter.appendElement(TElXMLCustomFormatter.class, Formatter, result, CertifiedRoles);
		}
		return result;
	}

    /**
     * Leaves both lists null, so methods that touch them need an instance from a version-taking
     * constructor.
     */
    public  TElXMLSignerRole()
    {
    }

    /**
     * Target of create; it ignores creatingClass and always returns a TElXMLSignerRole.
     */
    public static TElXMLSignerRole create__fpcvirtualclassmethod__(Class creatingClass, short AVersion, String AName, boolean AMandatory)
    {
          return new TElXMLSignerRole( AVersion, AName, AMandatory );
    }

    // dispatches to create__fpcvirtualclassmethod__ as resolved on the given class
    public static TElXMLSignerRole create(Class creatingClass, short AVersion, String AName, boolean AMandatory) 
    {
        // An empty proc var is filled by deep-copying one bound by name and parameter types on
        // creatingClass, then invoked with the remaining three arguments.
        VirtualClassMethodProcVar instance = new VirtualClassMethodProcVar();
        new VirtualClassMethodProcVar(creatingClass, "create__fpcvirtualclassmethod__", new Class[] { Class.class, Short.TYPE, String.class, Boolean.TYPE }).fpcDeepCopy(instance);
        return instance.invoke(AVersion, AName, AMandatory);
    }

    /**
     * Typed wrapper so the name-bound call returns a TElXMLSignerRole.
     */
    private static final class VirtualClassMethodProcVar extends FpcBaseProcVarType
    {
        public VirtualClassMethodProcVar(Object target, String methodName, Class[] arguments)
        {
            super(target, methodName, arguments);
        }
        public VirtualClassMethodProcVar(TMethod vMethod) { super(vMethod); }

        public VirtualClassMethodProcVar() { super(); }

        public final TElXMLSignerRole invoke(short AVersion, String AName, boolean AMandatory)
        {
              return (TElXMLSignerRole)(invokeObjectFunc(new Object[] { AVersion,AName,AMandatory }));
        }
    }

    /**
     * Returns the owned list itself, so changes to it change what saveToXML writes.
     */
    public TElXMLClaimedRolesList getClaimedRoles()
    {
        return FClaimedRoles;
    }

    public TElXMLCertifiedRolesList getCertifiedRoles()
    {
        return FCertifiedRoles;
    }
    /**
     * Has no body; the static initializer calls it once when the class loads.
     */
    public static void fpc_init_typed_consts_helper()
    {
    }

    static {        fpc_init_typed_consts_helper();
    }
}
