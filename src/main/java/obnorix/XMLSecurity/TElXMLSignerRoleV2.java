/*
 * Models the XAdES SignerRoleV2 element, which owns three lists: claimed roles, version-2
 * certified roles and signed assertions. loadFromXML fills each list from its optional container
 * (ClaimedRoles, CertifiedRolesV2, SignedAssertions), matching child names exactly. saveToXML
 * writes a container back only for each non-empty list, in that same order. clear and assign act
 * on all three lists after the base element, and isEmpty checks only the lists. The lists exist
 * from the version-taking constructors until Destroy, and create builds instances through a
 * factory looked up by name on a given class.
 */
package obnorix.XMLSecurity;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.system;

import obnorix.Base.SBUtils;
import obnorix.XML.EElXMLAdESError;
import obnorix.XML.TElXMLCustomFormatter;
import obnorix.XML.TElXMLDOMDocument;
import obnorix.XML.TElXMLDOMElement;
import obnorix.XML.TElXMLDOMNode;

public class TElXMLSignerRoleV2 extends TElXMLAdESElement
{
    /**
     * Owned list of claimed roles, read from and written to ClaimedRole elements.
     */
    protected TElXMLClaimedRolesList FClaimedRoles;
    /**
     * Owned list of TElXMLCertifiedRoleV2 items, stored under the CertifiedRolesV2 container.
     */
    protected TElXMLCertifiedRolesListV2 FCertifiedRolesV2;
    /**
     * Owned list of TElXMLSignedAssertion items, stored under the SignedAssertions container.
     */
    protected TElXMLSignedAssertionsList FSignedAssertions;

    /**
     * Returns a fresh, empty instance with this version and the default name SignerRoleV2, not a
     * copy of the current contents.
     */
    @Override
    protected TElXMLAdESElement createInstance() 
    { 
        TElXMLSignerRoleV2 result = null;
        result = new TElXMLSignerRoleV2(FVersion);
        return result;
    }

	/**
	 * Every version-taking constructor allocates all three lists, and the other methods use them
	 * without null checks.
	 */
	public  TElXMLSignerRoleV2(short AVersion )
	{
		super(AVersion, "SignerRoleV2", false );
		FClaimedRoles = new TElXMLClaimedRolesList();
		FCertifiedRolesV2 = new TElXMLCertifiedRolesListV2();
		FSignedAssertions = new TElXMLSignedAssertionsList();
	}

	public  TElXMLSignerRoleV2(short AVersion, String AName )
	{
		super(AVersion, AName, false );
		FClaimedRoles = new TElXMLClaimedRolesList();
		FCertifiedRolesV2 = new TElXMLCertifiedRolesListV2();
		FSignedAssertions = new TElXMLSignedAssertionsList();
	}

	public  TElXMLSignerRoleV2(short AVersion, String AName, boolean AMandatory )
	{
		super(AVersion, AName, AMandatory );
		FClaimedRoles = new TElXMLClaimedRolesList();
		FCertifiedRolesV2 = new TElXMLCertifiedRolesListV2();
		FSignedAssertions = new TElXMLSignedAssertionsList();
	}

    @Override
    public void Destroy()
	{
		// Each list passes through slot 0 in turn: freeAndNil releases it and nulls the slot,
		// which is copied back so the field ends null; super.Destroy runs only after all three.
		Object[] TempObjects = new Object[3];
		TempObjects[0] = FClaimedRoles;
		SBUtils.freeAndNil(TempObjects);
		FClaimedRoles = (TElXMLClaimedRolesList)TempObjects[0];
		TempObjects[0] = FCertifiedRolesV2;
		SBUtils.freeAndNil(TempObjects);
		FCertifiedRolesV2 = (TElXMLCertifiedRolesListV2)TempObjects[0];
		TempObjects[0] = FSignedAssertions;
		SBUtils.freeAndNil(TempObjects);
		FSignedAssertions = (TElXMLSignedAssertionsList)TempObjects[0];
		super.Destroy();
	}

    /**
     * Rejects anything that is not a TElXMLSignerRoleV2 or subclass with code 726275; each list
     * copies the source's items using this element's version.
     */
    @Override
    public void assign(TElXMLAdESElement Source )
	{
		if (!(Source instanceof TElXMLSignerRoleV2)) throw(new EElXMLAdESError(726275, "Invalid type cast"));
		super.assign(Source );
		FClaimedRoles.assign(((TElXMLSignerRoleV2)Source).FClaimedRoles, FVersion);
		FCertifiedRolesV2.assign(((TElXMLSignerRoleV2)Source).FCertifiedRolesV2, FVersion);
		FSignedAssertions.assign(((TElXMLSignerRoleV2)Source).FSignedAssertions, FVersion);
	}

    @Override
    public void clear()
	{
		super.clear();
		FClaimedRoles.clear();
		FCertifiedRolesV2.clear();
		FSignedAssertions.clear();
	}

    /**
     * True only when all three lists are empty; for example, zero claimed roles, zero certified
     * roles and one signed assertion gives false.
     */
    @Override
    public boolean isEmpty()
	{
		boolean result = false;
		result = ((FClaimedRoles.getCount() == 0) && (FCertifiedRolesV2.getCount() == 0)) && (FSignedAssertions.getCount() == 0);
		return result;
	}

    @Override
    public void loadFromXML(TElXMLDOMElement Node )
	{
		TElXMLDOMNode ClaimedRoles = null;
		TElXMLAnyType CR = null;
		TElXMLDOMNode CNode = null;
		TElXMLDOMNode CSubNode = null;
		TElXMLDOMNode CertifiedRolesV2 = null;
		TElXMLCertifiedRoleV2 CRA2DataSource = null;
		TElXMLDOMNode SignedAssertions = null;
		TElXMLAnyType CP1DataSource = null;
		super.loadFromXML(Node );
		// The container is optional; if it is missing, FClaimedRoles is left as it was.
		ClaimedRoles = (TElXMLDOMNode)SBXMLSec.findChildElementXAdES(Node, "ClaimedRoles", FNamespaceURI );
		if (ClaimedRoles != null)
		{
			CNode = ClaimedRoles.getFirstChild();
			while (CNode != null)
			{
				// node type 1 is an element node
				if (CNode.getNodeType() == 1) 
					if (0 == system.fpc_unicodestr_compare_equal(CNode.getLocalName(), "ClaimedRole"))
					{
						// Unlike TElXMLSignerRole, names are compared exactly, so only ClaimedRole
						// matches and claimedrole is skipped.
						CR = new TElXMLClaimedRole(FVersion);
						try
						{
							CR.loadFromXML((TElXMLDOMElement)CNode );
							FClaimedRoles.add(CR);
						}
						catch (Throwable e)
						{
							// The item failed before being added, so it is freed here and the
							// error rethrown; earlier siblings remain in the list.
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
		// Children must be named CertifiedRole, not CertifiedRoleV2, and each is loaded as a
		// TElXMLCertifiedRoleV2.
		CertifiedRolesV2 = (TElXMLDOMNode)SBXMLSec.findChildElementXAdES(Node, "CertifiedRolesV2", FNamespaceURI );
		if (CertifiedRolesV2 != null)
		{
			CSubNode = CertifiedRolesV2.getFirstChild();
			while (CSubNode != null)
			{
				if (CSubNode.getNodeType() == 1) 
					if (0 == system.fpc_unicodestr_compare_equal(CSubNode.getLocalName(), "CertifiedRole"))
					{
						CRA2DataSource = new TElXMLCertifiedRoleV2(FVersion);
						try
						{
							CRA2DataSource.loadFromXML((TElXMLDOMElement)CSubNode );
							FCertifiedRolesV2.add(CRA2DataSource);
						}
						catch (Throwable e)
						{
							// Same rollback: free the unadded item, keep the ones already loaded,
							// rethrow.
							Object[] TempObjects = new Object[1];
TempObjects[0] = CRA2DataSource;
SBUtils.freeAndNil(TempObjects);
CRA2DataSource = (TElXMLCertifiedRoleV2)TempObjects[0];
							throw e;
						}
					}
					CSubNode = CSubNode.getNextSibling();
			}
		}
		// CSubNode is reused from the previous loop, which always ends with it null, and is reset
		// to the first child here.
		SignedAssertions = (TElXMLDOMNode)SBXMLSec.findChildElementXAdES(Node, "SignedAssertions", FNamespaceURI );
		if (SignedAssertions != null)
		{
			CSubNode = SignedAssertions.getFirstChild();
			while (CSubNode != null)
			{
				if (CSubNode.getNodeType() == 1) 
					if (0 == system.fpc_unicodestr_compare_equal(CSubNode.getLocalName(), "SignedAssertion"))
					{
						// Each SignedAssertion child, matched case-sensitively, becomes a
						// TElXMLSignedAssertion.
						CP1DataSource = new TElXMLSignedAssertion(FVersion);
						try
						{
							CP1DataSource.loadFromXML((TElXMLDOMElement)CSubNode );
							FSignedAssertions.add(CP1DataSource);
						}
						catch (Throwable e)
						{
							// Same rollback for a signed assertion that fails to load.
							Object[] TempObjects = new Object[1];
TempObjects[0] = CP1DataSource;
SBUtils.freeAndNil(TempObjects);
CP1DataSource = (TElXMLAnyType)TempObjects[0];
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
		TElXMLDOMElement CertifiedRolesV2 = null;
		TElXMLDOMElement SignedAssertions = null;
		int i = 0;
		// The base element is built first and becomes the parent of all three containers.
		result = super.saveToXML(Document, Formatter );
		// A container appears only for a non-empty list, so a list with zero items leaves no
		// element behind.
		if (FClaimedRoles.getCount() > 0)
		{
			ClaimedRoles = Document.createElementNS(FNamespaceURI, "ClaimedRoles");
			// Push with the parent before appending the items and pop before appending the
			// container, keeping the formatter's stack balanced.
			TElXMLCustomFormatter.push(TElXMLCustomFormatter.class, Formatter, result );
			for(i = 0; i <= (FClaimedRoles.getCount() - 1); i++)
			{
				// The name is forced so each item serializes as ClaimedRole regardless of the name
				// it was created with.
				FClaimedRoles.getItem(i).FName = "ClaimedRole";
				TElXMLCustomFormatter.appendElement(TElXMLCustomFormatter.class, Formatter, ClaimedRoles, FClaimedRoles.getItem(i), Document);
			}
			TElXMLCustomFormatter.pop(TElXMLCustomFormatter.class, Formatter);
			TElXMLCustomFormatter.appendElement(TElXMLCustomFormatter.class, Formatter, result, ClaimedRoles);
		}
		if (FCertifiedRolesV2.getCount() > 0)
		{
			// The container is named CertifiedRolesV2 while the items are forced to CertifiedRole,
			// matching the names loadFromXML looks for.
			CertifiedRolesV2 = Document.createElementNS(FNamespaceURI, "CertifiedRolesV2");
			TElXMLCustomFormatter.push(TElXMLCustomFormatter.class, Formatter, result );
			for(i = 0; i <= (FCertifiedRolesV2.getCount() - 1); i++)
			{
				FCertifiedRolesV2.getCertifiedRole(i).FName = "CertifiedRole";
				TElXMLCustomFormatter.appendElement(TElXMLCustomFormatter.class, Formatter, CertifiedRolesV2, FCertifiedRolesV2.getCertifiedRole(i), Document);
			}
			TElXMLCustomFormatter.pop(TElXMLCustomFormatter.class, Formatter);
			TElXMLCustomFormatter.appendElement(TElXMLCustomFormatter.class, Formatter, result, CertifiedRolesV2);
		}
		// Signed assertions are written last, after claimed and certified roles, following the
		// same push, append, pop pattern.
		if (FSignedAssertions.getCount() > 0)
		{
			SignedAssertions = Document.createElementNS(FNamespaceURI, "SignedAssertions");
			TElXMLCustomFormatter.push(TElXMLCustomFormatter.class, Formatter, result );
			for(i = 0; i <= (FSignedAssertions.getCount() - 1); i++)
			{
				FSignedAssertions.getItem(i).FName = "SignedAssertion";
				TElXMLCustomFormatter.appendElement(TElXMLCustomFormatter.class, Formatter, SignedAssertions, FSignedAssertions.getItem(i), Document);
			}
			TElXMLCustomFormatter.pop(TElXMLCustomFormatter.class, Formatter);
			TElXMLCustomFormatter.appendElement(TElXMLCustomFormatter.class, Formatter, result, SignedAssertions);
		}
		return result;
	}

    /**
     * Leaves all three lists null, so methods that touch them need a version-taking constructor
     * instead.
     */
    public  TElXMLSignerRoleV2()
    {
    }

    /**
     * Target of create; it ignores creatingClass and always returns a TElXMLSignerRoleV2.
     */
    public static TElXMLSignerRoleV2 create__fpcvirtualclassmethod__(Class creatingClass, short AVersion, String AName, boolean AMandatory)
    {
          return new TElXMLSignerRoleV2( AVersion, AName, AMandatory );
    }

    // dispatches to create__fpcvirtualclassmethod__ as resolved on the given class
    public static TElXMLSignerRoleV2 create(Class creatingClass, short AVersion, String AName, boolean AMandatory) 
    {
        // An empty proc var is filled by deep-copying one bound by name and parameter types on
        // creatingClass, then invoked with the remaining arguments.
        VirtualClassMethodProcVar instance = new VirtualClassMethodProcVar();
        new VirtualClassMethodProcVar(creatingClass, "create__fpcvirtualclassmethod__", new Class[] { Class.class, Short.TYPE, String.class, Boolean.TYPE }).fpcDeepCopy(instance);
        return instance.invoke(AVersion, AName, AMandatory);
    }

    /**
     * Typed wrapper so the name-bound call returns a TElXMLSignerRoleV2.
     */
    private static final class VirtualClassMethodProcVar extends FpcBaseProcVarType
    {
        public VirtualClassMethodProcVar(Object target, String methodName, Class[] arguments)
        {
            super(target, methodName, arguments);
        }
        public VirtualClassMethodProcVar(TMethod vMethod) { super(vMethod); }

        public VirtualClassMethodProcVar() { super(); }

        public final TElXMLSignerRoleV2 invoke(short AVersion, String AName, boolean AMandatory)
        {
              return (TElXMLSignerRoleV2)(invokeObjectFunc(new Object[] { AVersion,AName,AMandatory }));
        }
    }

    /**
     * Returns the owned list itself; edits to it show up in the next saveToXML.
     */
    public TElXMLClaimedRolesList getClaimedRoles()
    {
        return FClaimedRoles;
    }

    /**
     * Returns the owned list of version-2 certified roles itself, not a copy.
     */
    public TElXMLCertifiedRolesListV2 getCertifiedRolesV2()
    {
        return FCertifiedRolesV2;
    }

    /**
     * Returns the owned list of signed assertions itself, not a copy.
     */
    public TElXMLSignedAssertionsList getSignedAssertions()
    {
        return FSignedAssertions;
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
