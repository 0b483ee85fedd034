/*
 * Reads and writes the XML-Signature DSAKeyValue form of a DSA public key and keeps it in step
 * with a TElDSAKeyMaterial object. loadFromXML checks a ds:KeyValue element, Base64-decodes each
 * DSAKeyValue child into the seven byte fields and, when P, Q and G are all present, imports them
 * with Y into the key material. update goes the other way, copying P, Q, G and Y out of the key
 * material. saveToXML serialises only the byte fields, so call update after changing the key
 * material or the output is stale. Destroy frees the owned key material and releases every field.
 */
package obnorix.XMLSecurity;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.system;

import obnorix.Base.SBUtils;
import obnorix.Base.TElCustomCryptoProvider;
import obnorix.Base.TElCustomCryptoProviderManager;
import obnorix.Base.TElDSAKeyMaterial;
import obnorix.XML.EElXMLError;
import obnorix.XML.SBXMLUtils;
import obnorix.XML.TElXMLCustomFormatter;
import obnorix.XML.TElXMLDOMDocument;
import obnorix.XML.TElXMLDOMElement;
import obnorix.XML.TElXMLDOMNode;

public class TElXMLKeyInfoDSAData extends TElXMLKeyInfoAsymmetricData
{
    /**
     * Owned key object that loadFromXML imports into and update reads from; created by the two
     * argument-taking constructors and freed in Destroy.
     */
    protected TElDSAKeyMaterial FDSAKeyMaterial;
    /**
     * Decoded bytes of the matching DSAKeyValue child; an empty array means the component is
     * absent, which the length checks treat the same as null.
     */
    protected byte[] FP;
    protected byte[] FQ;
    protected byte[] FG;
    protected byte[] FY;
    /**
     * J, Seed and PgenCounter are parsed and written back but never passed to the key material.
     */
    protected byte[] FJ;
    protected byte[] FSeed;
    protected byte[] FPgenCounter;

    static
    {
        // The helper's body is empty, so loading the class sets up nothing else.
        fpc_init_typed_consts_helper();
    }

    @Override
    protected void loadFromXML(TElXMLDOMNode node)
    {
        // Starts as an empty array so the finally block has a value to release even when the loop
        // body never runs.
        byte[] temp = new byte[0];
        TElXMLDOMNode child;
        // Resetting first means no value from an earlier load survives; a component missing from
        // this XML reads as empty.
        FP = new byte[0];
        FQ = new byte[0];
        FG = new byte[0];
        FY = new byte[0];
        FJ = new byte[0];
        FSeed = new byte[0];
        FPgenCounter = new byte[0];
        if (node == null)
        {
            throw new EElXMLError(725003, "No XML element available.");
        }

        // The element must be named KeyValue and either carry the xmldsig namespace or use the ds
        // prefix. For example, a ds:KeyValue bound to another namespace passes, and so does an
        // unprefixed KeyValue in the xmldsig namespace.
        if ((!(node instanceof TElXMLDOMElement))
                || (system.fpc_unicodestr_compare_equal(node.getLocalName(), "KeyValue") != 0)
                || ((system.fpc_unicodestr_compare_equal(node.getNamespaceURI(), "http://www.w3.org/2000/09/xmldsig#") != 0)
                && (system.fpc_unicodestr_compare_equal(node.getPrefix(), "ds") != 0)))
        {
            throw new EElXMLError(725009, "Invalid XML element: expected %s:%s element",
                    "ds",
                    "KeyValue");
        }

        // Only a DSAKeyValue child is accepted; a KeyValue holding any other key form fails here.
        child = SBXMLSec.findChildElementSig((TElXMLDOMElement)node       , "DSAKeyValue");
        if (child == null)
        {
            throw new EElXMLError(725010, "XML element '%s' not found.",
                    "DSAKeyValue");
        }

        try
        {
            child = child.getFirstChild();
            while (child != null)
            {
                // Node type 1 is an element; a child counts as a key component when its namespace
                // is xmldsig or its prefix is ds. Its text is decoded before the name test, so
                // every such child goes through strict text extraction and Base64 decoding, even
                // an unknown one.
                if ((child.getNodeType() == 1)
                        && ((system.fpc_unicodestr_compare_equal(child.getNamespaceURI(), "http://www.w3.org/2000/09/xmldsig#") == 0)
                        || (system.fpc_unicodestr_compare_equal(child.getPrefix(), "ds") == 0)))
                {
                    temp = SBXMLUtils.convertFromBase64String(SBXMLUtils.getStrictTextFromXMLElement((TElXMLDOMElement)child            ));
                    if (system.fpc_unicodestr_compare_equal(child.getLocalName(), "P") == 0)
                    {
                        FP = temp;
                    }
                    else
                    {
                        if (system.fpc_unicodestr_compare_equal(child.getLocalName(), "Q") == 0)
                        {
                            FQ = temp;
                        }
                        else
                        {
                            if (system.fpc_unicodestr_compare_equal(child.getLocalName(), "G") == 0)
                            {
                                FG = temp;
                            }
                            else
                            {
                                if (system.fpc_unicodestr_compare_equal(child.getLocalName(), "Y") == 0)
                                {
                                    FY = temp;
                                }
                                else
                                {
                                    if (system.fpc_unicodestr_compare_equal(child.getLocalName(), "J") == 0)
                                    {
                                        FJ = temp;
                                    }
                                    else
                                    {
                                        if (system.fpc_unicodestr_compare_equal(child.getLocalName(), "Seed") == 0)
                                        {
                                            FSeed = temp;
                                        }
                                        else
                                        {
                                            if (system.fpc_unicodestr_compare_equal(child.getLocalName(), "PgenCounter") == 0)
                                            {
                                                FPgenCounter = temp;
                                            }
                                            else
                                            {
                                                // An unknown ds child stops the load; fields set
                                                // earlier in this pass keep their new values, and
                                                // the key material is left untouched.
                                                throw new EElXMLError(725012, "Unexpected XML element: %s",
                                                        child.getNodeName());
                                            }

                                        }

                                    }

                                }

                            }

                        }

                    }

                }
                else
                {
                    // only text and comment nodes may appear besides the key elements
                    if ((child.getNodeType() != 3)
                            && (child.getNodeType() != 8))
                    {
                        // An element from another namespace without the ds prefix also ends up
                        // here, since its type 1 is neither text (3) nor comment (8).
                        throw new EElXMLError(725008, "Invalid XML node.");
                    }

                }

                // Children are visited in document order, so a component repeated later overwrites
                // the earlier value.
                child = child.getNextSibling();
            }

        }
        finally
        {
            byte[][] tempRef = new byte[][] {temp};
            SBUtils.releaseArray(tempRef);
        }

        // Y is required even when nothing else is present; a DSAKeyValue with only P, Q and G
        // fails here, after all children were parsed.
        if ((FY != null ? FY.length : 0) <= 0)
        {
            throw new EElXMLError(725009, "Invalid XML element: %s:%s",
                    "ds",
                    "Y");
        }

        // Import happens only when P, Q and G are all non-empty. With Y alone the fields are set
        // but the key material keeps whatever it held before.
        if (((FP != null ? FP.length : 0) > 0) && ((FQ != null ? FQ.length : 0) > 0) && ((FG != null ? FG.length : 0) > 0))
        {
            // Each array is passed with offset 0 and its full length.
            FDSAKeyMaterial.importPublicKey(FP, 0, (FP != null ? FP.length : 0), FQ, 0, (FQ != null ? FQ.length : 0), FG, 0, (FG != null ? FG.length : 0), FY, 0, (FY != null ? FY.length : 0));
        }
    }

    @Override
    protected TElXMLDOMNode saveToXML(TElXMLDOMDocument doc, TElXMLCustomFormatter formatter)
    {

        // Initialised to empty strings so the finally block can release all seven even if a
        // conversion throws partway.
        String pB64 = "";
        String qB64 = "";
        String gB64 = "";
        String yB64 = "";
        String jB64 = "";
        String seedB64 = "";
        String pgenB64 = "";

        TElXMLDOMElement result = null;
        TElXMLDOMElement dsaElement = null;
        TElXMLDOMElement element = null;
        // Only the document is checked here; the formatter is passed on as given.
        if (doc == null)
            throw new EElXMLError(725002, "No XML document available.");
        try
        {
            //Need conversion from byte array to string before making elements.
            pB64 = SBXMLUtils.convertToBase64String(SBXMLSec.toCryptoBinary(FP));
            qB64 = SBXMLUtils.convertToBase64String(SBXMLSec.toCryptoBinary(FQ));
            gB64 = SBXMLUtils.convertToBase64String(SBXMLSec.toCryptoBinary(FG));
            yB64 = SBXMLUtils.convertToBase64String(SBXMLSec.toCryptoBinary(FY));
            jB64 = SBXMLUtils.convertToBase64String(SBXMLSec.toCryptoBinary(FJ));
            seedB64 = SBXMLUtils.convertToBase64String(SBXMLSec.toCryptoBinary(FSeed));
            pgenB64 = SBXMLUtils.convertToBase64String(SBXMLSec.toCryptoBinary(FPgenCounter));

            result = doc.createElementNS("http://www.w3.org/2000/09/xmldsig#", "KeyValue");

            dsaElement = doc.createElementNS("http://www.w3.org/2000/09/xmldsig#", "DSAKeyValue");

            // KeyValue is pushed on the formatter before the children are built and popped after
            // the last one, so the two calls must stay paired; the finally block releases strings
            // only and does not pop.
            TElXMLCustomFormatter.push(TElXMLCustomFormatter.class, formatter, result);
            // P
            if (((pB64 == null) ? (0) : (pB64.length()))  > 0)
            {
                element = doc.createElementNS("http://www.w3.org/2000/09/xmldsig#", "P");
                TElXMLCustomFormatter.appendElementWithText(TElXMLCustomFormatter.class, formatter, dsaElement, element, pB64, (short) 1);
            }

            // Q
            if (((qB64 == null) ? (0) : (qB64.length()))  > 0)
            {
                element = doc.createElementNS("http://www.w3.org/2000/09/xmldsig#", "Q");
                TElXMLCustomFormatter.appendElementWithText(TElXMLCustomFormatter.class, formatter, dsaElement, element, qB64, (short) 1);
            }

            // G
            if (((gB64 == null) ? (0) : (gB64.length()))  > 0)
            {

                element = doc.createElementNS("http://www.w3.org/2000/09/xmldsig#", "G");
                TElXMLCustomFormatter.appendElementWithText(TElXMLCustomFormatter.class, formatter, dsaElement, element, gB64, (short) 1);
            }

            // Y
            if (((yB64 == null) ? (0) : (yB64.length()))  > 0)
            {

                element = doc.createElementNS("http://www.w3.org/2000/09/xmldsig#", "Y");
                TElXMLCustomFormatter.appendElementWithText(TElXMLCustomFormatter.class, formatter, dsaElement, element, yB64, (short) 1);
            }

            // J
            if (((jB64 == null) ? (0) : (jB64.length()))  > 0)
            {

                element = doc.createElementNS("http://www.w3.org/2000/09/xmldsig#", "J");
                TElXMLCustomFormatter.appendElementWithText(TElXMLCustomFormatter.class, formatter, dsaElement, element, jB64, (short) 1);
            }

            // Seed
            if (((seedB64 == null) ? (0) : (seedB64.length()))  > 0)
            {
                element = doc.createElementNS("http://www.w3.org/2000/09/xmldsig#", "Seed");
                TElXMLCustomFormatter.appendElementWithText(TElXMLCustomFormatter.class, formatter, dsaElement, element, seedB64, (short) 1);
            }

            // PgenCounter
            if (((pgenB64 == null) ? (0) : (pgenB64.length()))  > 0)
            {

                element = doc.createElementNS("http://www.w3.org/2000/09/xmldsig#", "PgenCounter");
                TElXMLCustomFormatter.appendElementWithText(TElXMLCustomFormatter.class, formatter, dsaElement, element, pgenB64, (short) 1);
            }

            TElXMLCustomFormatter.pop(TElXMLCustomFormatter.class, formatter); // pop KeyValue

            // DSAKeyValue is attached as KeyValue's child only after all its components have been
            // added.
            TElXMLCustomFormatter.appendElement(TElXMLCustomFormatter.class, formatter, result, dsaElement);
        }
        finally
        {
            // Each string is released through a one-element holder, whether or not the try block
            // completed.
            String[] strRef = new String[] {pB64};
            SBUtils.releaseString(strRef);
            strRef = new String[] {qB64};
            SBUtils.releaseString(strRef);
            strRef = new String[] {gB64};
            SBUtils.releaseString(strRef);
            strRef = new String[] {yB64};
            SBUtils.releaseString(strRef);
            strRef = new String[] {jB64};
            SBUtils.releaseString(strRef);
            strRef = new String[] {seedB64};
            SBUtils.releaseString(strRef);
            strRef = new String[] {pgenB64};
            SBUtils.releaseString(strRef);
        }


        // The KeyValue element is returned without being inserted into doc; attaching it is up to
        // the caller.
        return result;
    }

    /**
     * Refreshes the byte fields from the key material; P, Q, G and Y are cloned, so later changes
     * to the key material do not reach the fields until update runs again.
     */
    public final void update()
    {
        // Cleared because the key material supplies no values for them, so saved XML carries no J,
        // Seed or PgenCounter left over from a previous load.
        FJ = new byte[0];
        FSeed = new byte[0];
        FPgenCounter = new byte[0];
        try
        {
            FP = SBUtils.cloneArray(FDSAKeyMaterial.getP());
            FQ = SBUtils.cloneArray(FDSAKeyMaterial.getQ());
            FG = SBUtils.cloneArray(FDSAKeyMaterial.getG());
            FY = SBUtils.cloneArray(FDSAKeyMaterial.getY());
        }
        catch (Throwable e)
        {
            FP = new byte[0];
            FQ = new byte[0];
            FG = new byte[0];
            FY = new byte[0];
            throw e;
        }

    }

    /**
     * Returns the owned object itself; it stays valid only until Destroy frees it.
     */
    public TElDSAKeyMaterial getDSAKeyMaterial()
    {
        return FDSAKeyMaterial;
    }

    /**
     * Returns the internal array rather than a copy; writing into it changes what saveToXML emits.
     */
    public byte[] getP()
    {
        return FP;
    }

    public byte[] getQ()
    {
        return FQ;
    }

    public byte[] getG()
    {
        return FG;
    }

    public byte[] getY()
    {
        return FY;
    }

    public byte[] getJ()
    {
        return FJ;
    }

    public byte[] getSeed()
    {
        return FSeed;
    }

    public byte[] getPgenCounter()
    {
        return FPgenCounter;
    }

    /**
     * Creates its own key material and sets every byte field to an empty array, not null, so the
     * length checks and serialisation start from absent components.
     */
    public TElXMLKeyInfoDSAData(boolean forSigning)
    {
        super(forSigning);
        FDSAKeyMaterial = new TElDSAKeyMaterial();
        FP = new byte[0];
        FQ = new byte[0];
        FG = new byte[0];
        FY = new byte[0];
        FJ = new byte[0];
        FSeed = new byte[0];
        FPgenCounter = new byte[0];
    }

    /**
     * Same as the one-argument constructor, except that the key material is built with the given
     * provider manager and provider.
     */
    public TElXMLKeyInfoDSAData(boolean forSigning, TElCustomCryptoProviderManager manager, TElCustomCryptoProvider provider)
    {
        super(forSigning, manager, provider);
        FDSAKeyMaterial = new TElDSAKeyMaterial(manager, provider);
        FP = new byte[0];
        FQ = new byte[0];
        FG = new byte[0];
        FY = new byte[0];
        FJ = new byte[0];
        FSeed = new byte[0];
        FPgenCounter = new byte[0];
    }

    /**
     * Leaves the key material and every byte field at the Java default of null.
     */
    public TElXMLKeyInfoDSAData()
    {
    }

    @Override
    public void Destroy()
    {
        // freeing and releasing go through one-element holder arrays
        Object[] materialRef = new Object[] {FDSAKeyMaterial};
        // freeAndNil works on a one-element holder; whatever it leaves in slot 0 is written back
        // to the field.
        SBUtils.freeAndNil(materialRef);
        FDSAKeyMaterial = (TElDSAKeyMaterial) materialRef[0];
        // Each array goes through the same holder pattern, and the field takes the value the
        // release left behind.
        byte[][] arrayRef = new byte[][] {FP};
        SBUtils.releaseArray(arrayRef);
        FP = arrayRef[0];
        arrayRef = new byte[][] {FQ};
        SBUtils.releaseArray(arrayRef);
        FQ = arrayRef[0];
        arrayRef = new byte[][] {FG};
        SBUtils.releaseArray(arrayRef);
        FG = arrayRef[0];
        arrayRef = new byte[][] {FY};
        SBUtils.releaseArray(arrayRef);
        FY = arrayRef[0];
        arrayRef = new byte[][] {FJ};
        SBUtils.releaseArray(arrayRef);
        FJ = arrayRef[0];
        arrayRef = new byte[][] {FSeed};
        SBUtils.releaseArray(arrayRef);
        FSeed = arrayRef[0];
        arrayRef = new byte[][] {FPgenCounter};
        SBUtils.releaseArray(arrayRef);
        FPgenCounter = arrayRef[0];
        // The base class is torn down only after this class's own resources are released.
        super.Destroy();
    }

    /**
     * Factory target that calls the one-argument constructor directly; create reaches it by name.
     */
    public static TElXMLKeyInfoDSAData create__fpcvirtualclassmethod__(Class thisClass, boolean forSigning)
    {
        return new TElXMLKeyInfoDSAData(forSigning);
    }

    /**
     * Builds a callable from thisClass, the method name create__fpcvirtualclassmethod__ and its
     * parameter types, then invokes it with forSigning.
     */
    public static TElXMLKeyInfoDSAData create(Class thisClass, boolean forSigning)
    {
        TElXMLKeyInfoDSAData result = null;
        result = (new obnorix.XMLSecurity.TElXMLKeyInfoDSAData.__fpc_virtualclassmethod_pv_t493(thisClass, "create__fpcvirtualclassmethod__", new Class[] {Class.class, boolean.class})).invoke(forSigning);
        return result;
    }

    /**
     * Typed wrapper over FpcBaseProcVarType that fixes the argument list and the result type for
     * the one-argument factory.
     */
    private static final class __fpc_virtualclassmethod_pv_t493 extends FpcBaseProcVarType
    {
        public __fpc_virtualclassmethod_pv_t493(Object const_self, String methodAddress, Class[] argsType)
        {
            super(const_self, methodAddress, argsType);
        }

        public __fpc_virtualclassmethod_pv_t493(TMethod m)
        {
            super(m);
        }

        public __fpc_virtualclassmethod_pv_t493()
        {
        }

        public final TElXMLKeyInfoDSAData invoke(boolean forSigning)
        {
            TElXMLKeyInfoDSAData result = null;
            // forSigning is boxed into the argument array, and the untyped result is cast, so the
            // resolved factory must return this class or a subclass.
            result = (TElXMLKeyInfoDSAData) invokeObjectFunc(new Object[] {Boolean.valueOf(forSigning)});
            return result;
        }

    }

    /**
     * Factory target for the provider-aware constructor, reached by name from the four-argument
     * create.
     */
    public static TElXMLKeyInfoDSAData create__fpcvirtualclassmethod__(Class thisClass, boolean forSigning, TElCustomCryptoProviderManager manager, TElCustomCryptoProvider provider)
    {
        return new TElXMLKeyInfoDSAData(forSigning, manager, provider);
    }

    /**
     * Same lookup-and-invoke route as the two-argument create, with the manager and provider added
     * to both the type list and the arguments.
     */
    public static TElXMLKeyInfoDSAData create(Class thisClass, boolean forSigning, TElCustomCryptoProviderManager manager, TElCustomCryptoProvider provider)
    {
        TElXMLKeyInfoDSAData result = null;
        result = (new obnorix.XMLSecurity.TElXMLKeyInfoDSAData.__fpc_virtualclassmethod_pv_t503(thisClass, "create__fpcvirtualclassmethod__", new Class[] {Class.class, boolean.class, TElCustomCryptoProviderManager.class, TElCustomCryptoProvider.class})).invoke(forSigning, manager, provider);
        return result;
    }

    /**
     * Typed wrapper for the provider-aware factory; it differs from the other wrapper only in its
     * invoke signature.
     */
    private static final class __fpc_virtualclassmethod_pv_t503 extends FpcBaseProcVarType
    {
        public __fpc_virtualclassmethod_pv_t503(Object const_self, String methodAddress, Class[] argsType)
        {
            super(const_self, methodAddress, argsType);
        }

        public __fpc_virtualclassmethod_pv_t503(TMethod m)
        {
            super(m);
        }

        public __fpc_virtualclassmethod_pv_t503()
        {
        }

        public final TElXMLKeyInfoDSAData invoke(boolean forSigning, TElCustomCryptoProviderManager manager, TElCustomCryptoProvider provider)
        {
            TElXMLKeyInfoDSAData result = null;
            // Passes forSigning boxed, followed by manager and provider as given, and casts the
            // result back.
            result = (TElXMLKeyInfoDSAData) invokeObjectFunc(new Object[] {Boolean.valueOf(forSigning), manager, provider});
            return result;
        }

    }

    /**
     * Empty; it is called only from the static initializer.
     */
    public static void fpc_init_typed_consts_helper()
    {
    }
}
