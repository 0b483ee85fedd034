/*
 * Models the XAdES SignaturePolicyId element, which owns four children: a policy object
 * identifier, a policy digest, an optional transform chain and a list of policy qualifiers. The
 * parameterised constructors create all four with the element's version, and the transform chain
 * also takes its namespace. clear, assign, loadFromXML and saveToXML handle the inherited part
 * first and then pass each call on to the children. loadFromXML finds each child by local name in
 * FNamespaceURI. saveToXML writes them in the order SigPolicyId, Transforms, SigPolicyHash,
 * SigPolicyQualifiers, and skips the two optional ones when they are empty. A static create
 * dispatches through a procedure variable bound to a named class method.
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

public class TElXMLSignaturePolicyId extends TElXMLAdESElement
{
  protected TElXMLObjectIdentifier FSigPolicyId;
  protected TElXMLDigestAlgAndValue FSigPolicyHash;
  protected TElXMLAnyTypeList FSigPolicyQualifiers;
  protected TElXMLTransformChain FTransformChain;
  
  public void Destroy()
  {
	  // The children are freed in reverse order of creation, and the inherited part is freed last.
	  Object[] transformChain = new Object[] { FTransformChain };
	  SBUtils.freeAndNil(transformChain);
	  FTransformChain = (TElXMLTransformChain) transformChain[0];
	  Object[] qualifiers = new Object[] { FSigPolicyQualifiers };
	  SBUtils.freeAndNil(qualifiers);
	  FSigPolicyQualifiers = (TElXMLAnyTypeList) qualifiers[0];
	  Object[] policyHash = new Object[] { FSigPolicyHash };
	  SBUtils.freeAndNil(policyHash);
	  FSigPolicyHash = (TElXMLDigestAlgAndValue) policyHash[0];
	  Object[] policyId = new Object[] { FSigPolicyId };
	  SBUtils.freeAndNil(policyId);
	  FSigPolicyId = (TElXMLObjectIdentifier) policyId[0];
	  super.Destroy();
  }
  
  public TElXMLSignaturePolicyId(short Version, String Name, boolean UseNS)
  {
    super(Version, Name, UseNS);
    FSigPolicyId = new TElXMLObjectIdentifier(Version, "SigPolicyId");
    FSigPolicyHash = new TElXMLDigestAlgAndValue(Version, "SigPolicyHash");
    FSigPolicyQualifiers = new obnorix.XMLSecurity.TElXMLAnyTypeList();
    // FNamespaceURI is read after super has run, so the chain takes whatever namespace the base
    // constructor set.
    FTransformChain = new TElXMLTransformChain(FNamespaceURI);
  }

  protected TElXMLAdESElement createInstance()
  {
    // Copies made this way always get the default name SignaturePolicyId and UseNS false, whatever
    // the name of this instance.
    return new TElXMLSignaturePolicyId(FVersion);
  }

  public TElXMLSignaturePolicyId(short Version)
  {
    super(Version, "SignaturePolicyId", false);
    FSigPolicyId = new TElXMLObjectIdentifier(Version, "SigPolicyId");
    FSigPolicyHash = new TElXMLDigestAlgAndValue(Version, "SigPolicyHash");
    FSigPolicyQualifiers = new obnorix.XMLSecurity.TElXMLAnyTypeList();
    FTransformChain = new TElXMLTransformChain(FNamespaceURI);
  }

  public TElXMLSignaturePolicyId(short Version, String Name)
  {
    super(Version, Name, false);
    FSigPolicyId = new TElXMLObjectIdentifier(Version, "SigPolicyId");
    FSigPolicyHash = new TElXMLDigestAlgAndValue(Version, "SigPolicyHash");
    FSigPolicyQualifiers = new obnorix.XMLSecurity.TElXMLAnyTypeList();
    FTransformChain = new TElXMLTransformChain(FNamespaceURI);
  }

  public void assign(TElXMLAdESElement tbsource)
  {
	TElXMLSignaturePolicyId source = null;
	// Any other element type, and also a null source, is rejected before anything is changed.
	if (!(tbsource instanceof TElXMLSignaturePolicyId))
      throw new EElXMLAdESError(726275, "Invalid type cast");
	source = (TElXMLSignaturePolicyId)tbsource;
    super.assign(source);
    FSigPolicyId.assign(source.FSigPolicyId);
    FSigPolicyHash.assign(source.FSigPolicyHash);
    FSigPolicyQualifiers.assign(source.FSigPolicyQualifiers, FVersion);
    // The chain is not assigned in place: the old one is freed and replaced by a clone of the
    // source's transforms, built in this element's namespace.
    Object[] transformChain = new Object[] { FTransformChain };
    SBUtils.freeAndNil(transformChain);
    FTransformChain = (TElXMLTransformChain) transformChain[0];
    FTransformChain = source.FTransformChain.cloneTransforms(FNamespaceURI);
  }

  public void clear()
   {
    super.clear();
    FSigPolicyId.clear();
    FSigPolicyHash.clear();
    FSigPolicyQualifiers.clear();
    FTransformChain.clear();
  }

  public boolean isEmpty()
  {
    return FSigPolicyId.isEmpty() && FSigPolicyHash.isEmpty() && (FSigPolicyQualifiers.getCount() == 0) &&
      (FTransformChain.getCount() == 0);
  }
  
  public void loadFromXML(TElXMLDOMElement el)
  {
    TElXMLDOMElement dummy1 = null;
    TElXMLDOMNode dummy2 = null;
    TElXMLSigPolicyQualifier dummy3 = null;
    super.loadFromXML(el);
    // Each child is optional here, and an absent one leaves its object untouched by this method.
    dummy1 = SBXMLSec.findChildElementXAdES(el, "SigPolicyId", FNamespaceURI);
    if (dummy1 != null)
      FSigPolicyId.loadFromXML(dummy1);
    dummy1 = SBXMLSec.findChildElementXAdES(el, "SigPolicyHash", FNamespaceURI);
    if (dummy1 != null)
      FSigPolicyHash.loadFromXML(dummy1);
    dummy1 = SBXMLSec.findChildElementXAdES(el, "Transforms", FNamespaceURI);
    if (dummy1 != null)
      FTransformChain.loadFromXML(dummy1);
    dummy2 = SBXMLSec.findChildElementXAdES(el, "SigPolicyQualifiers", FNamespaceURI);
    if (dummy2 != null)
	{
		for (dummy2 = dummy2.getFirstChild(); dummy2 != null; dummy2 = dummy2.getNextSibling()) 
		{
			// Node type 1 is a DOM element node, and the name match ignores case, so
			// sigPolicyQualifier also loads while text and comment nodes are skipped.
			if ((dummy2.getNodeType() == 1) && 
          (system.fpc_unicodestr_compare_equal(SBStrUtils.stringToLowerInvariant(dummy2.getLocalName()), "sigpolicyqualifier") == 0))
        {
          dummy3 = new TElXMLSigPolicyQualifier(FVersion);
          try
          {
            dummy3.loadFromXML((TElXMLDOMElement)dummy2);
            FSigPolicyQualifiers.add(dummy3);
            continue;
          }
          catch (Throwable e)
          {
			  // A qualifier that fails to load is freed and the error is rethrown; qualifiers
			  // added before it stay in the list.
			  Object[] qualifier = new Object[] { dummy3 };
			  SBUtils.freeAndNil(qualifier);
			  dummy3 = (TElXMLSigPolicyQualifier) qualifier[0];
			  throw e;
          }
        }
      }
    }
  }

  public TElXMLDOMElement saveToXML(TElXMLDOMDocument xmldoc, TElXMLCustomFormatter formatter)
  {
    TElXMLDOMElement dummy1 = null;
    TElXMLDOMElement dummy2 = null;
    int i = 0;
    dummy1 = super.saveToXML(xmldoc, formatter);
    // SigPolicyId and SigPolicyHash are always written, even when empty, and Transforms sits
    // between them when present.
    TElXMLCustomFormatter.appendElement(TElXMLCustomFormatter.class, formatter, dummy1, FSigPolicyId, xmldoc);
    if (FTransformChain.getCount() > 0)
      TElXMLCustomFormatter.appendElement(TElXMLCustomFormatter.class, formatter, dummy1, FTransformChain, xmldoc);
    TElXMLCustomFormatter.appendElement(TElXMLCustomFormatter.class, formatter, dummy1, FSigPolicyHash, xmldoc);
    if (FSigPolicyQualifiers.getCount() > 0)
    {
      dummy2 = xmldoc.createElementNS(FNamespaceURI, "SigPolicyQualifiers");
      // Pushing the outer element before the qualifier appends and popping it afterwards brackets
      // them for the formatter; only then is the filled container appended to the outer element.
      TElXMLCustomFormatter.push(TElXMLCustomFormatter.class, formatter, dummy1);
      for (i = 0; i <= FSigPolicyQualifiers.getCount() - 1; i++)
      {
        // Each qualifier's FName is overwritten, so it is written as SigPolicyQualifier whatever
        // name it had before.
        FSigPolicyQualifiers.getItem(i).FName = "SigPolicyQualifier";
        TElXMLCustomFormatter.appendElement(TElXMLCustomFormatter.class, formatter, dummy2, FSigPolicyQualifiers.getItem(i), xmldoc);
      }
      TElXMLCustomFormatter.pop(TElXMLCustomFormatter.class, formatter);
      TElXMLCustomFormatter.appendElement(TElXMLCustomFormatter.class, formatter, dummy1, dummy2);
    }
    return dummy1;
  }

	public TElXMLObjectIdentifier getSigPolicyId()
	{
	    return FSigPolicyId;
	}
	
	
  public TElXMLDigestAlgAndValue getSigPolicyHash()
  {
	  return FSigPolicyHash;
  }
  
  public TElXMLAnyTypeList getSigPolicyQualifiers()
  {
	  return FSigPolicyQualifiers;
  }
  
  
  
  public TElXMLTransformChain getTransformChain()
  {
    return FTransformChain;
  }

  /**
   * No children are created here, so the four fields stay null.
   */
  public TElXMLSignaturePolicyId()
  {
  }

  /**
   * The cs argument is ignored, and this method always builds the base class.
   */
  public static TElXMLSignaturePolicyId create__fpcvirtualclassmethod__(Class cs, short version, String name, boolean useName)
  {
      return new TElXMLSignaturePolicyId(version, name, useName);
  }

  // Dispatches to create__fpcvirtualclassmethod__ of the given class, so subclasses can supply their own instance
  public static TElXMLSignaturePolicyId create(Class cs, short version, String name, boolean useName)
  {
      // The procedure variable is found on cs by method name and parameter types, deep-copied into
      // createProc, and then invoked with the version, name and useName values.
      CreateProcVar createProc = new CreateProcVar();
      Class[] paramTypes = new Class[] { Class.class, short.class, String.class, boolean.class };
      new CreateProcVar(cs, "create__fpcvirtualclassmethod__", paramTypes).fpcDeepCopy(createProc);
      return createProc.invoke(version, name, useName);
  }

  /**
   * Wraps a named method reference; invoke boxes the three arguments and casts the result to
   * TElXMLSignaturePolicyId.
   */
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

    public final TElXMLSignaturePolicyId invoke(short version, String name, boolean useName)
    {
      Object[] args = new Object[] { version, name, useName };
      return (TElXMLSignaturePolicyId) invokeObjectFunc(args);
    }
  }

}
