/*
 * Reads and writes Diffie-Hellman key parameters as a KeyValue element that wraps a DHKeyValue
 * child. loadFromXML checks the KeyValue wrapper, walks the DHKeyValue children and base64-decodes
 * each known one into six byte-array fields. saveToXML turns those fields back into base64 text
 * and builds the same two-level tree through a formatter. The getters hand out the arrays, Destroy
 * releases them before the base class does its own teardown, and the static create methods build
 * instances through a reflective wrapper given the class, a method name and its parameter types.
 */
package obnorix.XMLSecurity;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.system;

import obnorix.Base.SBUtils;
import obnorix.Base.TElCustomCryptoProvider;
import obnorix.Base.TElCustomCryptoProviderManager;
import obnorix.XML.EElXMLError;
import obnorix.XML.SBXMLUtils;
import obnorix.XML.TElXMLCustomFormatter;
import obnorix.XML.TElXMLDOMDocument;
import obnorix.XML.TElXMLDOMElement;
import obnorix.XML.TElXMLDOMNode;

/**
 * Adds six parameter arrays to the asymmetric key-info base and overrides its XML load and save
 * hooks to fill and emit them.
 */
public class TElXMLKeyInfoDHData extends TElXMLKeyInfoAsymmetricData
{
    /**
     * Each array holds the decoded bytes of the DHKeyValue child with the matching local name. The
     * two argument-taking constructors and loadFromXML set them to empty arrays, not null.
     */
    protected byte[] FP;
    protected byte[] FQ;
    protected byte[] FGenerator;
    /**
     * The only parameter loadFromXML insists on: a load that leaves this empty fails even if every
     * other child was read.
     */
    protected byte[] FPublicKey;
    protected byte[] FSeed;
    protected byte[] FPgenCounter;
    
    /**
     * Validates the wrapper, then fills the fields from the DHKeyValue children. It throws
     * EElXMLError on any structural problem. If a throw happens part-way, fields decoded before
     * the failing child keep their new values and the rest stay empty.
     */
    @Override
    protected void loadFromXML(TElXMLDOMNode node)
    {
        byte[] buf = new byte[0];
        Object I;
        Object el;
        I = null;
        el = null;
    
        // Clears all six fields first so that a parameter missing from this document cannot carry
        // over from an earlier load.
        FP = new byte[0];
        FQ = new byte[0];
        FGenerator = new byte[0];
        FPublicKey = new byte[0];
        FSeed = new byte[0];
        FPgenCounter = new byte[0];
    
        if (node == null)
        {
            throw new EElXMLError(725003,"No XML element available.");
        }
    
        // A zero result from the comparison counts as a match. The namespace test passes if either
        // the XML-DSig namespace or the "ds" prefix matches. For example, a KeyValue with prefix
        // "ds" in another namespace is accepted, while a node named anything other than KeyValue
        // is rejected whatever its namespace.
        if (!(node instanceof TElXMLDOMElement) || 
            system.fpc_unicodestr_compare_equal(node.getLocalName(),"KeyValue") != 0 || 
            system.fpc_unicodestr_compare_equal(node.getNamespaceURI(),"http://www.w3.org/2000/09/xmldsig#") != 0 && system.fpc_unicodestr_compare_equal(node.getPrefix(),"ds") != 0)
        {
            throw new EElXMLError(725009,"Invalid XML element: expected %s:%s element","ds","KeyValue");
        }
    
        // Only the first level below KeyValue is searched through SBXMLSec; a missing DHKeyValue
        // is its own error code, 725010.
        el = SBXMLSec.findChildElementEnc((TElXMLDOMElement)node,"DHKeyValue");
        if (el == null)
        {
            throw new EElXMLError(725010,"XML element '%s' not found.","DHKeyValue");
        }
    
        try
        {
            // Visits the direct children of DHKeyValue in document order, so when a name repeats,
            // the later child's bytes replace the earlier ones.
            for (I = ((TElXMLDOMNode)(el)).getFirstChild(); (I != null); I = ((TElXMLDOMNode)I).getNextSibling())
            {
                // Node type 1 is an element. It must carry the XML Encryption namespace or the
                // "xenc" prefix to be read. An element matching neither falls to the else branch
                // below and is rejected with 725008 rather than skipped.
                if (((TElXMLDOMNode)I).getNodeType() == 1 &&
                    (system.fpc_unicodestr_compare_equal(((TElXMLDOMNode)I).getNamespaceURI(),"http://www.w3.org/2001/04/xmlenc#") == 0 || system.fpc_unicodestr_compare_equal(((TElXMLDOMNode)I).getPrefix(),"xenc") == 0))
                {
                    // The text is decoded before the name is checked, so a child with an unknown
                    // name is still decoded before being rejected.
                    buf = SBXMLUtils.convertFromBase64String(SBXMLUtils.getStrictTextFromXMLElement((TElXMLDOMElement)I));
                    if (system.fpc_unicodestr_compare_equal(((TElXMLDOMElement)I).getLocalName(),"P") == 0)
                    {
                        FP = buf;
                    }
                    else if (system.fpc_unicodestr_compare_equal(((TElXMLDOMElement)I).getLocalName(),"Q") == 0)
                    {
                        FQ = buf;
                    }
                    else if (system.fpc_unicodestr_compare_equal(((TElXMLDOMElement)I).getLocalName(),"Generator") == 0)
                    {
                        FGenerator = buf;
                    }
                    else if (system.fpc_unicodestr_compare_equal(((TElXMLDOMElement)I).getLocalName(),"Public") == 0)
                    {
                        FPublicKey = buf;
                    }
                    else if (system.fpc_unicodestr_compare_equal(((TElXMLDOMElement)I).getLocalName(),"Seed") == 0)
                    {
                        FSeed = buf;
                    }
                    else if (system.fpc_unicodestr_compare_equal(((TElXMLDOMElement)I).getLocalName(),"PgenCounter") == 0)
                    {
                        FPgenCounter = buf;
                    }
                    else
                    {
                        throw new EElXMLError(725009,"Invalid XML element.");
                    }
                }
                else if (((TElXMLDOMNode)I).getNodeType() != 3 && ((TElXMLDOMNode)I).getNodeType() != 8)
                {
                    throw new EElXMLError(725008,"Invalid XML node.");
                }
            }
        }
        finally
        {
            // Runs whether the loop finished or threw. It passes the local buffer through
            // SBUtils.releaseArray and takes back whatever that call leaves in the slot.
            byte[][] __compinline = new byte[1][]; system.fpc_initialize_array_dynarr(__compinline, 0);
            __compinline[0] = buf;
            SBUtils.releaseArray(__compinline); buf = __compinline[0];
        }
    
        // A missing or empty Public child makes the whole element invalid. P, Q, Generator, Seed
        // and PgenCounter may all be absent.
        if ((FPublicKey != null ? FPublicKey.length : 0) > 0)
        {
            return;
        }
        else
        {
            throw new EElXMLError(725009,"Invalid XML element.");
        }
    }
    
    /**
     * Builds a detached KeyValue element holding a DHKeyValue child and returns it. The caller
     * must attach it to the document. The only argument checked here is doc; a null doc throws
     * 725002 before anything is created.
     */
    @Override
    protected TElXMLDOMNode saveToXML(TElXMLDOMDocument doc, TElXMLCustomFormatter fmt)
    {
        TElXMLDOMElement result = null;
        TElXMLDOMElement kv = null;
        TElXMLDOMElement el = null;
    
        String P = "";
        String Q = "";
        String G = "";
        String Public = "";
        String Seed = "";
        String PgenCounter = "";
    
        if (doc == null)
        {
            throw new EElXMLError(725002,"No XML document available.");
        }
    
        try
        {
            // Each field goes through SBXMLSec.toCryptoBinary before base64 encoding. All six
            // strings are computed before any element is created, so a failure in any conversion
            // throws before any part of the tree is built.
            P = SBXMLUtils.convertToBase64String(SBXMLSec.toCryptoBinary(FP));
            Q = SBXMLUtils.convertToBase64String(SBXMLSec.toCryptoBinary(FQ));
            G = SBXMLUtils.convertToBase64String(SBXMLSec.toCryptoBinary(FGenerator));
            Public = SBXMLUtils.convertToBase64String(SBXMLSec.toCryptoBinary(FPublicKey));
            Seed = SBXMLUtils.convertToBase64String(SBXMLSec.toCryptoBinary(FSeed));
            PgenCounter = SBXMLUtils.convertToBase64String(SBXMLSec.toCryptoBinary(FPgenCounter));
    
            // The wrapper uses the XML-DSig namespace and the DHKeyValue element and its children
            // use the XML Encryption namespace, which mirrors what loadFromXML accepts.
            result = doc.createElementNS("http://www.w3.org/2000/09/xmldsig#","KeyValue");
            kv = doc.createElementNS("http://www.w3.org/2001/04/xmlenc#","DHKeyValue");
    
            // Pushes result onto the formatter before the children are appended. The matching pop
            // must come before kv is attached, so these two calls stay paired around the appends.
            TElXMLCustomFormatter.push(TElXMLCustomFormatter.class, fmt,result);
    
            // A parameter is written only when its encoded text is non-empty. Absent optional
            // values therefore produce no element, and children appear in the fixed order P, Q,
            // Generator, Public, Seed, PgenCounter.
            if ((P != null ? P.length() : 0) > 0)
            {
                el = doc.createElementNS("http://www.w3.org/2001/04/xmlenc#","P");
                TElXMLCustomFormatter.appendElementWithText(TElXMLCustomFormatter.class, 
                    fmt,kv,el, P,(short) 1);
            }
    
            if ((Q != null ? Q.length() : 0) > 0)
            {
                el = doc.createElementNS("http://www.w3.org/2001/04/xmlenc#","Q");
                TElXMLCustomFormatter.appendElementWithText(TElXMLCustomFormatter.class, 
                    fmt,kv,el, Q,(short) 1);
            }
    
            if ((G != null ? G.length() : 0) > 0)
            {
                el = doc.createElementNS("http://www.w3.org/2001/04/xmlenc#","Generator");
                TElXMLCustomFormatter.appendElementWithText(TElXMLCustomFormatter.class, 
                    fmt,kv,el, G,(short) 1);
            }
    
            if ((Public != null ? Public.length() : 0) > 0)
            {
                el = doc.createElementNS("http://www.w3.org/2001/04/xmlenc#","Public");
                TElXMLCustomFormatter.appendElementWithText(TElXMLCustomFormatter.class, 
                    fmt,kv,el, Public,(short) 1);
            }
    
            if ((Seed != null ? Seed.length() : 0) > 0)
            {
                el = doc.createElementNS("http://www.w3.org/2001/04/xmlenc#","Seed");
                TElXMLCustomFormatter.appendElementWithText(TElXMLCustomFormatter.class, 
                    fmt,kv,el, Seed,(short) 1);
            }
    
            if ((PgenCounter != null ? PgenCounter.length() : 0) > 0)
            {
                el = doc.createElementNS("http://www.w3.org/2001/04/xmlenc#","PgenCounter");
                TElXMLCustomFormatter.appendElementWithText(TElXMLCustomFormatter.class, 
                    fmt,kv,el, PgenCounter,(short) 1);
            }
    
            TElXMLCustomFormatter.pop(TElXMLCustomFormatter.class, fmt);
    
            // kv is attached to result only after it holds all its children.
            TElXMLCustomFormatter.appendElement(TElXMLCustomFormatter.class, fmt,result,kv);
        }
        finally
        {
            // Runs even when encoding or element creation throws. Each of the six strings is
            // passed through SBUtils.releaseString and replaced by what that call leaves behind.
            String[] __compinline = new String[1]; system.fpc_initialize_array_unicodestring(__compinline, 0);
            __compinline[0] = P;
            SBUtils.releaseString(__compinline); P = __compinline[0];
            String[] __compinline1 = new String[1]; system.fpc_initialize_array_unicodestring(__compinline1, 0);
            __compinline1[0] = Q;
            SBUtils.releaseString(__compinline1); Q = __compinline1[0];
            String[] __compinline2 = new String[1]; system.fpc_initialize_array_unicodestring(__compinline2, 0);
            __compinline2[0] = G;
            SBUtils.releaseString(__compinline2); G = __compinline2[0];
            String[] __compinline3 = new String[1]; system.fpc_initialize_array_unicodestring(__compinline3, 0);
            __compinline3[0] = Public;
            SBUtils.releaseString(__compinline3); Public = __compinline3[0];
            String[] __compinline4 = new String[1]; system.fpc_initialize_array_unicodestring(__compinline4, 0);
            __compinline4[0] = Seed;
            SBUtils.releaseString(__compinline4); Seed = __compinline4[0];
            String[] __compinline5 = new String[1]; system.fpc_initialize_array_unicodestring(__compinline5, 0);
            __compinline5[0] = PgenCounter;
            SBUtils.releaseString(__compinline5); PgenCounter = __compinline5[0];
        }
    
        return result;
    }
    
    
    /**
     * Sets every parameter to an empty array after the base constructor, so the getters return
     * non-null arrays before any load.
     */
    public TElXMLKeyInfoDHData(boolean IsClient)
    {
        super(IsClient);
        
        FP = new byte[0];
        FQ = new byte[0];
        FGenerator = new byte[0];
        FPublicKey = new byte[0];
        FSeed = new byte[0];
        FPgenCounter = new byte[0];
    }
    
    /**
     * Same as the one-argument form but forwards the crypto provider manager and provider to the
     * base class.
     */
    public TElXMLKeyInfoDHData(boolean IsClient, 
        TElCustomCryptoProviderManager CryptoProviderManager, 
        TElCustomCryptoProvider CryptoProvider)
    {
        super(IsClient,  CryptoProviderManager, CryptoProvider);
        
        FP = new byte[0];
        FQ = new byte[0];
        FGenerator = new byte[0];
        FPublicKey = new byte[0];
        FSeed = new byte[0];
        FPgenCounter = new byte[0];
    }
    
    /**
     * Releases the six arrays through SBUtils.releaseArray, storing back whatever each call
     * leaves, and only then runs the base teardown.
     */
    @Override
    public void Destroy()
    {
        byte[][] __compinline = new byte[1][]; system.fpc_initialize_array_dynarr(__compinline, 0);
        __compinline[0] = FP;
        SBUtils.releaseArray(__compinline); FP = __compinline[0];
        byte[][] __compinline1 = new byte[1][]; system.fpc_initialize_array_dynarr(__compinline1, 0);
        __compinline1[0] = FQ;
        SBUtils.releaseArray(__compinline1); FQ = __compinline1[0];
        byte[][] __compinline2 = new byte[1][]; system.fpc_initialize_array_dynarr(__compinline2, 0);
        __compinline2[0] = FGenerator;
        SBUtils.releaseArray(__compinline2); FGenerator = __compinline2[0];
        byte[][] __compinline3 = new byte[1][]; system.fpc_initialize_array_dynarr(__compinline3, 0);
        __compinline3[0] = FPublicKey;
        SBUtils.releaseArray(__compinline3); FPublicKey = __compinline3[0];
        byte[][] __compinline4 = new byte[1][]; system.fpc_initialize_array_dynarr(__compinline4, 0);
        __compinline4[0] = FSeed;
        SBUtils.releaseArray(__compinline4); FSeed = __compinline4[0];
        byte[][] __compinline5 = new byte[1][]; system.fpc_initialize_array_dynarr(__compinline5, 0);
        __compinline5[0] = FPgenCounter;
        SBUtils.releaseArray(__compinline5); FPgenCounter = __compinline5[0];
    
        super.Destroy();
    }
    
    /**
     * Returns the field itself, not a copy. A caller that changes the returned bytes changes this
     * object's state, and the other getters below behave the same way.
     */
    public byte[] getP() 
    { 
        byte[] tmpResult = new byte[0];
        tmpResult = FP;
        return tmpResult;
    } 
    
    public byte[] getQ() 
    { 
        byte[] tmpResult = new byte[0];
        tmpResult = FQ;
        return tmpResult;
    } 
    
    public byte[] getGenerator() 
    { 
        byte[] tmpResult = new byte[0];
        tmpResult = FGenerator;
        return tmpResult;
    } 
    
    public byte[] getPublicKey() 
    { 
        byte[] tmpResult = new byte[0];
        tmpResult = FPublicKey;
        return tmpResult;
    } 
    
    public byte[] getSeed() 
    { 
        byte[] tmpResult = new byte[0];
        tmpResult = FSeed;
        return tmpResult;
    } 
    
    public byte[] getPgenCounter() 
    { 
        byte[] tmpResult = new byte[0];
        tmpResult = FPgenCounter;
        return tmpResult;
    } 
    
    
    /**
     * Unlike the other constructors, this one leaves all six fields null until loadFromXML assigns
     * them.
     */
    public TElXMLKeyInfoDHData() {
        
    }
    
    /**
     * Wraps a call that takes the IsClient flag and returns a TElXMLKeyInfoDHData. invoke packs
     * the flag into an Object array for invokeObjectFunc and casts the result back.
     */
    private final static class VirtualClassMethodProcVar540 extends FpcBaseProcVarType
    {
        public TElXMLKeyInfoDHData invoke(boolean IsClient) 
        {
            TElXMLKeyInfoDHData tmpResult = null;
            tmpResult = null;
            return (TElXMLKeyInfoDHData)invokeObjectFunc(new Object[] { IsClient });
        }
        public VirtualClassMethodProcVar540(Object target, String methodName, Class<?>[] parameterTypes)
        {
            super(target, methodName, parameterTypes);
        }
        public VirtualClassMethodProcVar540(TMethod aMethod)
        {
            super(aMethod);
        }
        public VirtualClassMethodProcVar540()
        {
            super();
        }
    }
    /**
     * Ignores __cls and always constructs this exact class with the one-argument constructor.
     */
    public static TElXMLKeyInfoDHData create__fpcvirtualclassmethod__(java.lang.Class __cls, boolean IsClient)
    {
        Object Self;
        Self = null;
    
        return new TElXMLKeyInfoDHData(IsClient);
    }
    
    /**
     * Builds an instance by naming create__fpcvirtualclassmethod__, with a Class and a boolean
     * parameter, on the class passed as __cls. The class goes to the wrapper as its target, while
     * invoke passes only IsClient as the argument.
     */
    public static TElXMLKeyInfoDHData create(java.lang.Class __cls, boolean IsClient)
    {
        TElXMLKeyInfoDHData result;
        Object Self;
        Self = null;
        VirtualClassMethodProcVar540 __fpc_virtualclassmethod_pv_fpc;
    {
            __fpc_virtualclassmethod_pv_fpc = new VirtualClassMethodProcVar540();
            // The wrapper bound to the class and method is deep-copied into the local variable,
            // and the copy is the one invoked below.
            new VirtualClassMethodProcVar540((java.lang.Class<?>)__cls, "create__fpcvirtualclassmethod__", new Class[] { java.lang.Class.class, boolean.class }).fpcDeepCopy(__fpc_virtualclassmethod_pv_fpc);
        }
    
        result = __fpc_virtualclassmethod_pv_fpc.invoke( IsClient);
    
        return result;
    }
    
    
    /**
     * Three-argument counterpart of the wrapper above. It passes IsClient, the manager and the
     * provider to invokeObjectFunc in that order.
     */
    private final static class VirtualClassMethodProcVar550 extends FpcBaseProcVarType
    {
        public TElXMLKeyInfoDHData invoke(boolean IsClient, 
            TElCustomCryptoProviderManager CryptoProviderManager, 
            TElCustomCryptoProvider CryptoProvider) 
        {
            TElXMLKeyInfoDHData tmpResult = null;
            tmpResult = null;
            return (TElXMLKeyInfoDHData)invokeObjectFunc(new Object[] { IsClient,  CryptoProviderManager,  CryptoProvider });
        }
        public VirtualClassMethodProcVar550(Object target, String methodName, Class<?>[] parameterTypes)
        {
            super(target, methodName, parameterTypes);
        }
        public VirtualClassMethodProcVar550(TMethod aMethod)
        {
            super(aMethod);
        }
        public VirtualClassMethodProcVar550()
        {
            super();
        }
    }
    /**
     * Ignores __cls and always constructs this exact class with the three-argument constructor.
     */
    public static TElXMLKeyInfoDHData create__fpcvirtualclassmethod__(java.lang.Class __cls, boolean IsClient, 
                    TElCustomCryptoProviderManager CryptoProviderManager, 
                    TElCustomCryptoProvider CryptoProvider)
    {
        Object Self;
        Self = null;
    
        return new TElXMLKeyInfoDHData(IsClient,  CryptoProviderManager,  CryptoProvider);
    }
    
    /**
     * Same reflective path as the one-argument create, but the parameter types named for the
     * lookup must match this three-argument overload exactly.
     */
    public static TElXMLKeyInfoDHData create(java.lang.Class __cls, boolean IsClient, 
                TElCustomCryptoProviderManager CryptoProviderManager, 
                TElCustomCryptoProvider CryptoProvider)
    {
        TElXMLKeyInfoDHData result;
        Object Self;
        Self = null;
        VirtualClassMethodProcVar550 __fpc_virtualclassmethod_pv_fpc;
    {
            __fpc_virtualclassmethod_pv_fpc = new VirtualClassMethodProcVar550();
            new VirtualClassMethodProcVar550((java.lang.Class<?>)__cls, "create__fpcvirtualclassmethod__", new Class[] { java.lang.Class.class, boolean.class, TElCustomCryptoProviderManager.class, TElCustomCryptoProvider.class }).fpcDeepCopy(__fpc_virtualclassmethod_pv_fpc);
        }
    
        result = __fpc_virtualclassmethod_pv_fpc.invoke( IsClient,  CryptoProviderManager,  CryptoProvider);
    
        return result;
    }
    

    /**
     * The helper called here has an empty body, so loading the class runs no further setup.
     */
    static
    {
        fpc_init_typed_consts_helper();
    }
    
    public static void fpc_init_typed_consts_helper(){
    }
    
}
