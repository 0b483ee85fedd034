/*
 * Models a WS-Security UsernameToken as a wrapper around a DOM element with four optional
 * children. Username, Password and Nonce sit in the secext namespace, and Created sits in the
 * utility namespace. Each child is held in its own field, which stays null until a create method
 * adds a new child under this token's element or loadFromXML wraps one found in parsed XML.
 * Destroy and clear release all four wrappers, and the static create methods build an instance
 * through a named class method looked up on a given class.
 */
package obnorix.XMLSecurity;

import java.util.Date;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;

import obnorix.Base.SBUtils;
import obnorix.XML.SBXMLUtils;
import obnorix.XML.TElXMLDOMElement;

public class TElXMLWSSEUsernameToken extends TElXMLWSSEBaseToken
{
    /**
     * Child wrappers; each is null while the token has no such child, and the create methods rely
     * on that null to refuse a second child of the same kind.
     */
    protected TElXMLWSSETextElement FUsername;
    protected TElXMLWSSEPassword FPassword;
    protected TElXMLWSSENonce FNonce;
    protected TElXMLWSUDateTime FCreated;

    static
    {
        fpc_init_typed_consts_helper();
    }

    /**
     * Returns SBUtils.emptyDateTime() when there is no Created child, otherwise the parsed text of
     * that child; the Date(0) start value is always overwritten.
     */
    public final Date getCreatedUTC()
    {
        Date result = new Date(0);
        if (FCreated == null)
            result = SBUtils.emptyDateTime();
        else
            result = FCreated.getValueUTC();

        return result;
    }

    /**
     * Creates the Created child on first use, so repeated calls reuse that one child instead of
     * hitting error 729359 in createCreated; TElXMLWSUDateTime.setValueUTC writes the value and
     * also drops any ValueType attribute.
     */
    public final void setCreatedUTC(Date newValue)
    {
        if (FCreated == null)
            createCreated();

        FCreated.setValueUTC(newValue);
    }

    public TElXMLWSSEUsernameToken()
    {
        super("UsernameToken");
    }

    public TElXMLWSSEUsernameToken(String name)
    {
        super(name);
    }

    public TElXMLWSSEUsernameToken(TElXMLDOMElement xmlElement)
    {
        super(xmlElement,"UsernameToken");
    }

    public TElXMLWSSEUsernameToken(TElXMLDOMElement xmlElement, String name)
    {
        super(xmlElement,name);
    }

    public void Destroy()
    {
        // Each field goes through a one-element array so the helper can replace the reference, and
        // the field is then read back from that slot; the wrappers are released before the base
        // class's own teardown.
        Object[] param0 = new Object[] { FUsername };SBUtils.freeAndNil(param0);FUsername = (TElXMLWSSETextElement) param0[0];
        Object[] param1 = new Object[] { FPassword };SBUtils.freeAndNil(param1);FPassword = (TElXMLWSSEPassword) param1[0];
        Object[] param2 = new Object[] { FNonce };SBUtils.freeAndNil(param2);FNonce = (TElXMLWSSENonce) param2[0];
        Object[] param3 = new Object[] { FCreated };SBUtils.freeAndNil(param3);FCreated = (TElXMLWSUDateTime) param3[0];
        super.Destroy();
    }

    public void clear()
    {
        super.clear();
        // Base state is cleared first, then the four child wrappers are released the same way as
        // in Destroy.
        Object[] param0 = new Object[] { FUsername };SBUtils.freeAndNil(param0);FUsername = (TElXMLWSSETextElement) param0[0];
        Object[] param1 = new Object[] { FPassword };SBUtils.freeAndNil(param1);FPassword = (TElXMLWSSEPassword) param1[0];
        Object[] param2 = new Object[] { FNonce };SBUtils.freeAndNil(param2);FNonce = (TElXMLWSSENonce) param2[0];
        Object[] param3 = new Object[] { FCreated };SBUtils.freeAndNil(param3);FCreated = (TElXMLWSUDateTime) param3[0];
    }

    /**
     * Adds a Username child under this token's element; a second call while the field is set
     * throws error 729355 instead of adding a duplicate, and the other create methods follow the
     * same rule with their own codes.
     */
    public final void createUsername()
    {
        if (FUsername == null)
            FUsername = new TElXMLWSSETextElement(getXMLElement(),"Username");
        else
            throw new EElXMLWSSError(729355, "UsernameToken element already contains a Username element");
    }

    public final void createPassword()
    {
        if (FPassword == null)
            FPassword = new TElXMLWSSEPassword(getXMLElement(),"Password");
        else
            throw new EElXMLWSSError(729354, "UsernameToken element already contains a Password element");
    }

    public final void createNonce()
    {
        if (FNonce == null)
            FNonce = new TElXMLWSSENonce(getXMLElement(),"Nonce");
        else
            throw new EElXMLWSSError(729353, "UsernameToken element already contains a Nonce element");
    }

    /**
     * Builds a TElXMLWSUDateTime, whose constructor creates a Created element in the utility
     * namespace and appends it to this token's element.
     */
    public final void createCreated()
    {
        if (FCreated == null)
            FCreated = new TElXMLWSUDateTime(getXMLElement(),"Created");
        else
            throw new EElXMLWSSError(729359, "UsernameToken element already contains a Created element");
    }

    public void loadFromXML(TElXMLDOMElement xmlElement)
    {
        TElXMLDOMElement e = null;
        // The base token is loaded first, then each known child is looked up by name and
        // namespace; an absent child leaves its field as it was, so wrappers from an earlier
        // create or load stay unless clear ran before.
        super.loadFromXML(xmlElement);
        e = SBXMLUtils.findChildElement(xmlElement, "Username", "http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-secext-1.0.xsd", "");
        if (e != null)
        {
            // The wrapper is built from the name alone and then given the found element through
            // loadFromXML, unlike createUsername, which passes this token's element as the parent.
            FUsername = new TElXMLWSSETextElement("Username");
            FUsername.loadFromXML(e);
        }

        e = SBXMLUtils.findChildElement(xmlElement, "Password", "http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-secext-1.0.xsd", "");
        if (e != null)
        {
            FPassword = new TElXMLWSSEPassword("Password");
            FPassword.loadFromXML(e);
        }

        e = SBXMLUtils.findChildElement(xmlElement, "Nonce", "http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-secext-1.0.xsd", "");
        if (e != null)
        {
            FNonce = new TElXMLWSSENonce("Nonce");
            FNonce.loadFromXML(e);
        }

        // Created is searched in the utility namespace, not the secext namespace used for the
        // other three children.
        e = SBXMLUtils.findChildElement(xmlElement, "Created", "http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-utility-1.0.xsd", "");
        if (e != null)
        {
            FCreated = new TElXMLWSUDateTime("Created");
            FCreated.loadFromXML(e);
        }
    }

    public TElXMLWSSETextElement getUsername()
    {
        return FUsername;
    }

    public TElXMLWSSEPassword getPassword()
    {
        return FPassword;
    }

    public TElXMLWSSENonce getNonce()
    {
        return FNonce;
    }

    public TElXMLWSUDateTime getCreated()
    {
        return FCreated;
    }

    public static TElXMLWSSEUsernameToken create__fpcvirtualclassmethod__(Class cls, String name)
    {
        return new TElXMLWSSEUsernameToken(name);
    }

    /**
     * Looks up create__fpcvirtualclassmethod__ with a (Class, String) signature on cls and returns
     * its result cast to TElXMLWSSEUsernameToken.
     */
    public static TElXMLWSSEUsernameToken create(Class cls, String name)
    {
        // dispatches to the given class's own create__fpcvirtualclassmethod__
        CreateByNameMethod method = new CreateByNameMethod(cls, "create__fpcvirtualclassmethod__",
                new Class[] { Class.class, String.class });
        return method.invoke(name);
    }

    public static TElXMLWSSEUsernameToken create__fpcvirtualclassmethod__(Class cls, TElXMLDOMElement xmlElement, String name)
    {
        return new TElXMLWSSEUsernameToken(xmlElement,name);
    }

    public static TElXMLWSSEUsernameToken create(Class cls, TElXMLDOMElement xmlElement, String name)
    {
        // dispatches to the given class's own create__fpcvirtualclassmethod__
        CreateByElementMethod method = new CreateByElementMethod(cls, "create__fpcvirtualclassmethod__",
                new Class[] { Class.class, TElXMLDOMElement.class, String.class });
        return method.invoke(xmlElement, name);
    }

    public static void fpc_init_typed_consts_helper()
    {
    }

    /**
     * Typed wrapper over FpcBaseProcVarType: invoke packs its arguments into an Object array for
     * invokeObjectFunc and casts the returned object; CreateByElementMethod does the same for the
     * parent-and-name form.
     */
    private static final class CreateByNameMethod extends FpcBaseProcVarType
    {
        public CreateByNameMethod(Object target, String methodName, Class[] paramTypes)
        {
            super(target, methodName, paramTypes);
        }

        public CreateByNameMethod(TMethod method)
        {
            super(method);
        }

        public CreateByNameMethod()
        {
        }

        public final TElXMLWSSEUsernameToken invoke(String name)
        {
            return (TElXMLWSSEUsernameToken) invokeObjectFunc(new Object[] { name });
        }
    }

    private static final class CreateByElementMethod extends FpcBaseProcVarType
    {
        public CreateByElementMethod(Object target, String methodName, Class[] paramTypes)
        {
            super(target, methodName, paramTypes);
        }

        public CreateByElementMethod(TMethod method)
        {
            super(method);
        }

        public CreateByElementMethod()
        {
        }

        public final TElXMLWSSEUsernameToken invoke(TElXMLDOMElement xmlElement, String name)
        {
            return (TElXMLWSSEUsernameToken) invokeObjectFunc(new Object[] { xmlElement, name });
        }
    }
}
