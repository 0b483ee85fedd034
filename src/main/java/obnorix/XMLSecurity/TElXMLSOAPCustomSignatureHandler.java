package obnorix.XMLSecurity;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;

import obnorix.Base.SBStrUtils;
import obnorix.Base.TElCustomCryptoProviderManager;
import obnorix.Base.TElDCAsyncState;
import obnorix.Base.TSBBaseObject;
import obnorix.XML.TElXMLDOMElement;

/**
 * The <c><b>TElXMLSOAPCustomSignatureHandler</b></c> is the base class for handling signatures in SOAP messages.
 * Use descendant classes to define and handle custom signature schemes.
 */
public abstract class TElXMLSOAPCustomSignatureHandler extends TSBBaseObject {
    /**
     * The field containing reference to a TElXMLSOAPMessage object the signature element belongs to.
     */
    protected TElXMLSOAPMessage FSOAPMessage;

    /**
     * The reference of the XML element holding the signature.
     */
    protected TElXMLDOMElement FXMLElement;

    /**
     * A boolean value denoting whether this handler is already calculated.
     */
    protected boolean FCalculated;

    /**
     * The TElCustomCryptoProviderManager used to do all cryptographic operation.
     */
    protected TElCustomCryptoProviderManager FCryptoProviderManager;

    private static final class IsSignatureSupportedProc extends FpcBaseProcVarType {
        public IsSignatureSupportedProc(Object obj, String procName, Class[] parameters) {
            super(obj, procName, parameters);
        }

        public IsSignatureSupportedProc(TMethod method) {
            super(method);
        }

        public IsSignatureSupportedProc() {
            super();
        }

        public final boolean invoke(TElXMLDOMElement element) {
            boolean result;
            Object[] arguments = new Object[1];
            arguments[0] = element;
            // The result is unboxed from Boolean, so a target returning null would fail here with
            // a NullPointerException.
            result = (Boolean) invokeObjectFunc(arguments);
            return result;
        }
    }

    protected static boolean isSignatureSupported(Class val, TElXMLDOMElement element) {
        boolean result = false;
        IsSignatureSupportedProc p = new IsSignatureSupportedProc();
        // The static method is found by name and by the parameter list (Class, TElXMLDOMElement).
        // A descendant changes the answer only by declaring a static method with exactly this name
        // and signature; a mismatch in either means its version is not the one found.
        new IsSignatureSupportedProc(val, "isSignatureSupported__fpcvirtualclassmethod__", (new Class[]{Class.class, TElXMLDOMElement.class})).fpcDeepCopy(p);
        result = p.invoke(element);
        return result;
    }

    /**
     * This base version reports false for every element, so the base class never claims a
     * signature.
     */
    protected static boolean isSignatureSupported__fpcvirtualclassmethod__(Class val, TElXMLDOMElement element) {
        // The base handler supports no signature
        return false;
    }

    /**
     * Establishes a default cryptographic provider for the object.
     *
     * @param newManager the provider manager to be used.
     */
    public void setCryptoProviderManager(TElCustomCryptoProviderManager newManager) {
        // The manager is only stored here, and neither reset nor Destroy clears it.
        FCryptoProviderManager = newManager;
    }

    private static final class CreateProc extends FpcBaseProcVarType {
        public CreateProc(Object obj, String procName, Class[] parameters) {
            super(obj, procName, parameters);
        }

        public CreateProc(TMethod method) {
            super(method);
        }

        public CreateProc() {
            super();
        }

        public final TElXMLSOAPCustomSignatureHandler invoke() {
            TElXMLSOAPCustomSignatureHandler result = null;
            Object[] arguments = new Object[0];
            result = (TElXMLSOAPCustomSignatureHandler) invokeObjectFunc(arguments);
            return result;
        }
    }

    public static TElXMLSOAPCustomSignatureHandler create(Class val) {
        TElXMLSOAPCustomSignatureHandler result = null;
        CreateProc p = new CreateProc();
        // The lookup works the same way as in isSignatureSupported: the name and the single Class
        // parameter must match exactly in a descendant.
        new CreateProc(val, "create__fpcvirtualclassmethod__", (new Class[]{Class.class})).fpcDeepCopy(p);
        result = p.invoke();
        return result;
    }

    /**
     * The base version returns null, so callers of create must handle a null handler.
     */
    public static TElXMLSOAPCustomSignatureHandler create__fpcvirtualclassmethod__(Class val) {
        // The abstract base class yields no instance
        TElXMLSOAPCustomSignatureHandler result = null;
        return result;
    }

    private static final class GetNameProc extends FpcBaseProcVarType {
        public GetNameProc(Object obj, String procName, Class[] parameters) {
            super(obj, procName, parameters);
        }

        public GetNameProc(TMethod method) {
            super(method);
        }

        public GetNameProc() {
            super();
        }

        public final String invoke() {
            String result = "";
            Object[] arguments = new Object[0];
            result = (String) invokeObjectFunc(arguments);
            return result;
        }
    }

    public static String getName(Class val) {
        String result = "";
        GetNameProc p = new GetNameProc();
        // The name is resolved by the same by-name lookup; the base version yields
        // SBStrUtils.EmptyString.
        new GetNameProc(val, "getName__fpcvirtualclassmethod__", (new Class[]{Class.class})).fpcDeepCopy(p);
        result = p.invoke();
        return result;
    }

    public static String getName__fpcvirtualclassmethod__(Class val) {
        String result = "";
        result = SBStrUtils.EmptyString;
        return result;
    }

    /**
     * Loads a signature from an XML node.
     * Must be implemented in the descendant classes.
     *
     * @param element the reference to the element containing signature information.
     * @param message the reference to the signed message.
     */
    public abstract void loadFromXML(TElXMLDOMElement element, TElXMLSOAPMessage message);

    /**
     * Creates a new instance of the TElXMLSOAPCustomSignatureHandler class.
     *
     * @param owner the owner object (not used).
     */
    public TElXMLSOAPCustomSignatureHandler(TSBBaseObject owner) {
        // owner is ignored; this constructor sets the same state as the no-argument one.
        super();
        FSOAPMessage = null;
        FXMLElement = null;
        FCalculated = false;
    }

    /**
     * Creates a new instance of the TElXMLSOAPCustomSignatureHandler class.
     */
    public TElXMLSOAPCustomSignatureHandler() {
        super();
        FSOAPMessage = null;
        FXMLElement = null;
        FCalculated = false;
    }

    /**
     * Frees the allocated resources and the instance of the object.
     */
    @Override
    public void Destroy() {
        // Destroy drops the message and element references but leaves FCalculated and the crypto
        // manager as they are.
        FSOAPMessage = null;
        FXMLElement = null;
        super.Destroy();
    }

    /**
     * Resets the signature handler.
     * Should be overridden in the descendant classes.
     */
    public void reset() {
        // reset returns the handler to its freshly constructed state, except for the crypto
        // provider manager, which it keeps.
        FSOAPMessage = null;
        FXMLElement = null;
        FCalculated = false;
    }

    /**
     * Should be overridden in the descendant classes.
     *
     * @param state the asynchronous operation state.
     */
    public void completeAsyncSign(TElDCAsyncState state) {
        // The base version always throws, so a descendant that signs asynchronously must override
        // this method.
        throw new EElXMLSOAPSecurityError(729090, "Not implemented");
    }

    /**
     * The reference to a TElXMLSOAPMessage object the signature element belongs to.
     */
    public TElXMLSOAPMessage getSOAPMessage() {
        TElXMLSOAPMessage result = null;
        result = FSOAPMessage;
        return result;
    }

    /**
     * The reference to the XML element holding the signature.
     */
    public TElXMLDOMElement getXMLElement() {
        TElXMLDOMElement result = null;
        result = FXMLElement;
        return result;
    }

    /**
     * The TElCustomCryptoProviderManager used to do all cryptographic operation.
     */
    public TElCustomCryptoProviderManager getCryptoProviderManager() {
        TElCustomCryptoProviderManager result = null;
        result = FCryptoProviderManager;
        return result;
    }

    /**
     * A boolean value denoting whether this handler is already calculated.
     */
    public boolean getIsCalculated() {
        boolean result = false;
        result = FCalculated;
        return result;
    }

    static {
        fpc_init_typed_consts_helper();
    }

    public static void fpc_init_typed_consts_helper() {
    }
}
