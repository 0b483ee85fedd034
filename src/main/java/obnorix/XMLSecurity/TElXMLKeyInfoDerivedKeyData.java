/*
 * Reads and writes an xenc11 DerivedKey element and derives a symmetric key from it. loadFromXML
 * checks the root, copies the Id, Type and Recipient attributes, and walks the children. A
 * KeyDerivationMethod child becomes a ConcatKDF or PBKDF2 method object, chosen by its Algorithm
 * URI, which then parses its own element. saveToXML writes the same fields back, taking the
 * method's element from the method object. derive passes input through the current method object
 * and stores the result in FKey. Both field-setting constructors start with a ConcatKDF method and
 * empty strings, and Destroy frees the key and the method.
 */
package obnorix.XMLSecurity;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.system;

import obnorix.Base.SBStrUtils;
import obnorix.Base.SBUtils;
import obnorix.Base.TElCustomCryptoProvider;
import obnorix.Base.TElCustomCryptoProviderManager;
import obnorix.Base.TElSymmetricKeyMaterial;
import obnorix.XML.EElXMLError;
import obnorix.XML.SBXMLDefs;
import obnorix.XML.SBXMLUtils;
import obnorix.XML.TElXMLCustomFormatter;
import obnorix.XML.TElXMLDOMDocument;
import obnorix.XML.TElXMLDOMElement;
import obnorix.XML.TElXMLDOMNode;

public class TElXMLKeyInfoDerivedKeyData extends TElXMLKeyInfoData 
{
	static {
		fpc_init_typed_consts_helper();
	}

	@Override
	protected void loadFromXML(TElXMLDOMNode node)
	  {
		  TElXMLDOMNode el = null;
		  String keyAlgoStr = "";

		  // Checked before any cast, so a null node raises error 725003 rather than a
		  // NullPointerException.
		  if (node == null)
			  throw new EElXMLError(725003, "No XML element available.");
		  // The compare function returns 0 on a match. The root must be an element named
		  // DerivedKey, and either its namespace is xmlenc11 or its prefix is xenc11. For example,
		  // prefix xenc11 bound to some other namespace still passes.
		  if (!(node instanceof TElXMLDOMElement) || (system.fpc_unicodestr_compare_equal(node.getLocalName(), "DerivedKey") != 0) || 
		      ((system.fpc_unicodestr_compare_equal(node.getNamespaceURI(), "http://www.w3.org/2009/xmlenc11#") != 0) && (system.fpc_unicodestr_compare_equal(node.getPrefix(), "xenc11") != 0)))
			  throw new EElXMLError(725009, "Invalid XML element: expected %s:%s element", "xenc11", "DerivedKey");


	    FId = ((TElXMLDOMElement)node).getAttribStrings("Id");
	    FType = ((TElXMLDOMElement)node).getAttribStrings("Type");
	    FRecipient = ((TElXMLDOMElement)node).getAttribStrings("Recipient");
	    el = node.getFirstChild();

	    // Non-element nodes such as text and comments are skipped. Elements outside the xmlenc11
	    // namespace that lack the xenc11 prefix are also skipped without error.
	    while (el != null)
		{
	    	// node type 1: element node
	    	if ((el.getNodeType() == 1) && 
	           ((system.fpc_unicodestr_compare_equal(el.getNamespaceURI(), "http://www.w3.org/2009/xmlenc11#") == 0) || 
	            (system.fpc_unicodestr_compare_equal(el.getPrefix(), "xenc11") == 0)))
			{
	    		// A later KeyDerivationMethod child replaces the method object set by an earlier
	    		// one, or by the constructor.
	    		if (system.fpc_unicodestr_compare_equal(el.getLocalName(), "KeyDerivationMethod") == 0) 
				{
					keyAlgoStr = ((TElXMLDOMElement)el).getAttribStrings("Algorithm");

		// The Algorithm URI must match one of these two strings exactly. Any other value,
		// including an absent attribute, raises 725009.
		if (SBStrUtils.stringEquals(keyAlgoStr, "http://www.w3.org/2009/xmlenc11#ConcatKDF"))
			FKeyDerivationMethod = new TElXMLKeyInfoConcatKDFDerivationMethod();
		else if (SBStrUtils.stringEquals(keyAlgoStr, "http://www.w3.org/2009/xmlenc11#pbkdf2"))
			FKeyDerivationMethod = new TElXMLKeyInfoPBKDF2DerivationMethod();
		else
			throw new EElXMLError(725009, "Invalid XML element.");				

		// The method object reads its own parameters from this child element.
		FKeyDerivationMethod.loadFromXML((TElXMLDOMElement)el);
			
	    		}
			else
	    		if (system.fpc_unicodestr_compare_equal(el.getLocalName(), "DerivedKeyName") == 0)
	    	FDerivedKeyName = ((TElXMLDOMElement)el).getTextContent();
			else
	    		if (system.fpc_unicodestr_compare_equal(el.getLocalName(), "MasterKeyName") == 0)
	    	    FMasterKeyName = ((TElXMLDOMElement)el).getTextContent();
				else
					throw new EElXMLError(725009, "Invalid XML element.");	    		
			}

	    	el = el.getNextSibling();
		}		
	  }

	  @Override
	  protected TElXMLDOMNode saveToXML(TElXMLDOMDocument doc, TElXMLCustomFormatter formatter)
	  {
		  TElXMLDOMNode result = null;
		  TElXMLDOMElement el = null;

		  if (doc == null)
			  throw new EElXMLError(725002, "No XML document available.");

		  result = doc.createElementNS("http://www.w3.org/2009/xmlenc11#", "DerivedKey");

		  // Binds the xenc11 prefix to the xmlenc11 namespace on the new root.
		  SBXMLUtils.addPrefixes((TElXMLDOMElement)result, "xenc11", "http://www.w3.org/2009/xmlenc11#");

		  // Null and empty attribute values are both omitted. For example, FId "" writes no Id
		  // attribute, while "k1" writes Id="k1".
		  int  value = (FId == null ? 0 : FId.length());
		if (value> 0) ((TElXMLDOMElement)result).setAttribute("Id", FId);
	    value = (FType == null ? 0 : FType.length());
		if (value> 0) ((TElXMLDOMElement)result).setAttribute("Type", FType);
	    value = (FRecipient == null ? 0 : FRecipient.length());
	    if (value> 0 )((TElXMLDOMElement)result).setAttribute("Recipient", FRecipient);


		// KeyDerivationMethod is always written first, so FKeyDerivationMethod must not be null
		// here.
		result.appendChild(FKeyDerivationMethod.saveToXML(doc, formatter));

		// Name elements are written only when non-empty, after the method. The loader accepts
		// these children in any order.
		if (!(SBStrUtils.stringIsEmpty(FDerivedKeyName)))
		{

			el = doc.createElementNS("http://www.w3.org/2009/xmlenc11#", "DerivedKeyName");
		    el.setTextContent(FDerivedKeyName);
			result.appendChild(el);
		}
	

		if (!SBStrUtils.stringIsEmpty(FMasterKeyName))
		  {

			el = doc.createElementNS("http://www.w3.org/2009/xmlenc11#", "MasterKeyName");
			el.setTextContent(FMasterKeyName);
			result.appendChild(el);
		  }
		
	return result;
	  }

	  /**
	   * Frees the current method before storing the new one. After this call the object owns value
	   * and frees it in Destroy.
	   */
	  public final void setKeyDerivationMethod(TElXMLKeyInfoKeyDerivationMethod value) {
		if(FKeyDerivationMethod != null) {
			Object[] tempObject = new Object[]{FKeyDerivationMethod};
			SBUtils.freeAndNil(tempObject);
			FKeyDerivationMethod = (TElXMLKeyInfoKeyDerivationMethod)tempObject[0];
		}
		FKeyDerivationMethod = value;
	}
	 
  /**
   * Holds the key material that derive fills in; generateIV and Destroy also act on it.
   */
  protected TElSymmetricKeyMaterial FKey;
  protected TElXMLKeyInfoKeyDerivationMethod FKeyDerivationMethod;
  protected String FDerivedKeyName;
  protected String FMasterKeyName;
  protected String FRecipient;
  protected String FId;
  protected String FType;
	public TElXMLKeyInfoDerivedKeyData(boolean ownResources)
	{
		super(ownResources);
		// This constructor passes a null manager to the key material, while the provider
		// constructor passes on the manager and provider it is given.
		FKey = new TElSymmetricKeyMaterial(null);
		// The default method is ConcatKDF until loadFromXML or setKeyDerivationMethod replaces it.
		FKeyDerivationMethod = new TElXMLKeyInfoConcatKDFDerivationMethod();
		FDerivedKeyName = SBXMLDefs.EmptyXMLString;
		FMasterKeyName = SBXMLDefs.EmptyXMLString;
		FRecipient = SBXMLDefs.EmptyXMLString;
		FId = SBXMLDefs.EmptyXMLString;
		FType = SBXMLDefs.EmptyXMLString;
	}
	  
	public TElXMLKeyInfoDerivedKeyData(boolean ownResources, TElCustomCryptoProviderManager cryptoProviderManager, TElCustomCryptoProvider cryptoProvider)
	 {
		
		super(ownResources, cryptoProviderManager, cryptoProvider);
		FKey = new TElSymmetricKeyMaterial(cryptoProviderManager, cryptoProvider);
		FKeyDerivationMethod = new TElXMLKeyInfoConcatKDFDerivationMethod();
		FDerivedKeyName = SBXMLDefs.EmptyXMLString;
		FMasterKeyName = SBXMLDefs.EmptyXMLString;
		FRecipient = SBXMLDefs.EmptyXMLString;
		FId = SBXMLDefs.EmptyXMLString;
		FType = SBXMLDefs.EmptyXMLString;
	 }
	 
	@Override
	public void Destroy()
	 {
		// freeAndNil works through a one-element array, so the field is reassigned from the array
		// afterwards to pick up the cleared value.
		Object[] tempObject = new Object[]{FKey}; SBUtils.freeAndNil(tempObject); FKey = (TElSymmetricKeyMaterial)tempObject[0];
	    tempObject = new Object[]{FKeyDerivationMethod}; SBUtils.freeAndNil(tempObject); FKeyDerivationMethod = (TElXMLKeyInfoKeyDerivationMethod)tempObject[0];
		// Each string is released through a one-element array in the same way, and the field takes
		// the result back.
		String[] tempStringArray = new String[1]; system.fpc_initialize_array_unicodestring(tempStringArray,0); tempStringArray[0] = FDerivedKeyName; SBUtils.releaseString(tempStringArray); FDerivedKeyName = tempStringArray[0];
		tempStringArray = new String[1]; system.fpc_initialize_array_unicodestring(tempStringArray,0); tempStringArray[0] = FMasterKeyName; SBUtils.releaseString(tempStringArray); FMasterKeyName = tempStringArray[0];
		tempStringArray = new String[1]; system.fpc_initialize_array_unicodestring(tempStringArray,0); tempStringArray[0] = FRecipient; SBUtils.releaseString(tempStringArray); FRecipient = tempStringArray[0];
		tempStringArray = new String[1]; system.fpc_initialize_array_unicodestring(tempStringArray,0); tempStringArray[0] = FId; SBUtils.releaseString(tempStringArray); FId = tempStringArray[0];
		tempStringArray = new String[1]; system.fpc_initialize_array_unicodestring(tempStringArray,0); tempStringArray[0] = FType; SBUtils.releaseString(tempStringArray); FType = tempStringArray[0];
		// The owned fields are torn down before the base Destroy, which clears the manager
		// reference.
		super.Destroy();		
	 }
	
	/**
	 * ess and cnt go unchanged to the method's derive, and the returned bytes become FKey's key.
	 */
	public final void derive(byte[] ess, int cnt)
	{
		// Only the two known method types, or their subclasses, pass this check. A null method, as
		// left by the no-arg constructor, fails instanceof and raises 726042.
		if (!((FKeyDerivationMethod instanceof TElXMLKeyInfoConcatKDFDerivationMethod) || (FKeyDerivationMethod instanceof TElXMLKeyInfoPBKDF2DerivationMethod)))
			throw new EElXMLError(726042, "Specified key derivation method is not supported");

		FKey.setKey(FKeyDerivationMethod.derive(ess, cnt));
	}
	
	/**
	 * Delegates to the key material, so FKey must not be null.
	 */
	public final void generateIV(int size)
	 {
		FKey.generateIV(size);
	 }
	
	public TElSymmetricKeyMaterial getKey() {
		TElSymmetricKeyMaterial result = null;
		result = FKey;
		return result;
	}

	/**
	 * Replaces FKey without freeing the previous object. Destroy frees whatever object FKey holds
	 * at that time.
	 */
	public void setKey(TElSymmetricKeyMaterial value) {
		FKey = value;
	}


	public String getDerivedKeyName() {
		String result = "";
		result = FDerivedKeyName;
		return result;
	}

	public void setDerivedKeyName(String value) {
		FDerivedKeyName = value;
	}


	public String getMasterKeyName() {
		String result = "";
		result = FMasterKeyName;
		return result;
	}

	public void setMasterKeyName(String value) {
		FMasterKeyName = value;
	}


	public String getRecipient() {
		String result = "";
		result = FRecipient;
		return result;
	}

	public void setRecipient(String value) {
		FRecipient = value;
	}


	public String getId() {
		String result = "";
		result = FId;
		return result;
	}

	public void setId(String value) {
		FId = value;
	}


	/**
	 * Returns the value written as, and read from, the Type attribute.
	 */
	public String getAType() {
		String result = "";
		result = FType;
		return result;
	}

	public void setAType(String value) {
		FType = value;
	}


	/**
	 * Destroy frees the returned object, so it stays valid only while this instance lives.
	 */
	public TElXMLKeyInfoKeyDerivationMethod getKeyDerivationMethod() {
		TElXMLKeyInfoKeyDerivationMethod result = null;
		result = FKeyDerivationMethod;
		return result;
	}

	/**
	 * Leaves every field null. saveToXML then fails when it calls saveToXML on the null method,
	 * and derive raises 726042.
	 */
	public TElXMLKeyInfoDerivedKeyData()
	{}

    /**
     * classType is ignored here. It appears only so the lookup in create can match this signature.
     */
    public static TElXMLKeyInfoDerivedKeyData create__fpcvirtualclassmethod__(Class classType, boolean ownResources)
    {
    	TElXMLKeyInfoDerivedKeyData result = null;
     result = new TElXMLKeyInfoDerivedKeyData(ownResources);
   
   return result;
    }
    
    
    // Dispatches to create__fpcvirtualclassmethod__ of the given class, so subclasses get their own instances
    public static TElXMLKeyInfoDerivedKeyData create(Class classType, boolean ownResources)
	 {
		    CreateProc proc = new CreateProc();
		    Class[] argTypes = new Class[2];
		    argTypes[0] = Class.class;
		    argTypes[1] = boolean.class;
		    // The two types must match this class's two-parameter create__fpcvirtualclassmethod__,
		    // or the lookup on classType fails.
		    new CreateProc(classType, "create__fpcvirtualclassmethod__", argTypes).fpcDeepCopy(proc);
		    return proc.invoke(ownResources);
	 }

    public static TElXMLKeyInfoDerivedKeyData create__fpcvirtualclassmethod__(Class classType, boolean ownResources, TElCustomCryptoProviderManager cryptoProviderManager, TElCustomCryptoProvider cryptoProvider)
    {
    	TElXMLKeyInfoDerivedKeyData result = null;
		result = new TElXMLKeyInfoDerivedKeyData(ownResources, cryptoProviderManager, cryptoProvider);
		return result;

    }

    public static TElXMLKeyInfoDerivedKeyData create(Class classType, boolean ownResources, TElCustomCryptoProviderManager cryptoProviderManager, TElCustomCryptoProvider cryptoProvider)
	 {
		    CreateWithProviderProc proc = new CreateWithProviderProc();
		    Class[] argTypes = new Class[4];
		    argTypes[0] = Class.class;
		    argTypes[1] = boolean.class;
		    argTypes[2] = TElCustomCryptoProviderManager.class;
		    argTypes[3] = TElCustomCryptoProvider.class;
		    // The four argument types follow the order of the provider-taking
		    // create__fpcvirtualclassmethod__.
		    new CreateWithProviderProc(classType, "create__fpcvirtualclassmethod__", argTypes).fpcDeepCopy(proc);
		    return proc.invoke(ownResources, cryptoProviderManager, cryptoProvider);
	 }

     /**
      * Empty. It runs once from the static initializer.
      */
     public static void fpc_init_typed_consts_helper() {
	}

    /**
     * Wrapper whose invoke boxes the flag into an Object array and casts the result to
     * TElXMLKeyInfoDerivedKeyData.
     */
    private static final class CreateProc extends FpcBaseProcVarType {
        public CreateProc(Object target, String methodName, Class[] argTypes) {
            super(target, methodName, argTypes);
        }

        public CreateProc(TMethod method) {
            super(method);
        }

        public CreateProc() {}

        public final TElXMLKeyInfoDerivedKeyData invoke(boolean ownResources) {
            Object[] args = new Object[1];
            args[0] = ownResources;
            return (TElXMLKeyInfoDerivedKeyData) invokeObjectFunc(args);
        }
    }

    /**
     * Same as CreateProc, but forwards the flag, the manager and the provider, in that order.
     */
    private static final class CreateWithProviderProc extends FpcBaseProcVarType {
        public CreateWithProviderProc(Object target, String methodName, Class[] argTypes) {
            super(target, methodName, argTypes);
        }

        public CreateWithProviderProc(TMethod method) {
            super(method);
        }

        public CreateWithProviderProc() {}

        public final TElXMLKeyInfoDerivedKeyData invoke(boolean ownResources, TElCustomCryptoProviderManager cryptoProviderManager,
                TElCustomCryptoProvider cryptoProvider) {
            Object[] args = new Object[3];
            args[0] = ownResources;
            args[1] = cryptoProviderManager;
            args[2] = cryptoProvider;
            return (TElXMLKeyInfoDerivedKeyData) invokeObjectFunc(args);
        }
    }
}
