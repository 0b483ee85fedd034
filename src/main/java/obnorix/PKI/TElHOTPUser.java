/*
 * Represents an OTP user that adds an HOTP counter to the inherited ID, key secret and password
 * length. The user is saved and loaded as XML. saveToXML sets a Type attribute on the node and
 * appends UserID, KeySecret, PasswordLen and Counter elements. loadFromXML reads a node only if
 * its name is USER in any case and its Type attribute equals this class's name, "HOTPUser". It
 * then picks those child elements by name. A counter of -1 marks a user with no counter: it is the
 * initial value, clear restores it, and an unparsable Counter element yields it.
 */
package obnorix.PKI;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.system;

import obnorix.Base.EElCertificateError;
import obnorix.Base.SBBaseClasses;
import obnorix.Base.SBDumper;
import obnorix.Base.SBStrUtils;
import obnorix.Base.SBUtils;
import obnorix.Base.TSBDumperDetailLevel;
import obnorix.XML.TElXMLDOMElement;
import obnorix.XML.TElXMLDOMNode;

public class TElHOTPUser extends TElOTPUser {
    /**
     * Starts at -1; clear resets it to -1 and loadFromXML falls back to -1 when the Counter text
     * is not a number.
     */
    protected int FCounter = -1;

    static {
        fpc_init_typed_consts_helper();
    }

    protected void loadFromXML(TElXMLDOMNode node) {
        TElXMLDOMNode child;
        // Node details are dumped at debug level only when a dumper exists and its level has a
        // nonzero ordinal.
        if (SBDumper.Dumper != null && SBDumper.Dumper.getLevel().fpcOrdinal() != 0) {
            String[] fpcFinal;
            fpcFinal = new String[]{""};
            system.fpc_unicodestr_concat(fpcFinal, "NodeName : ", node.getNodeName());
            SBDumper.Dumper.writeString(TSBDumperDetailLevel.ddlDebug, "PKI", "SBOTPServer", "TElHOTPUser", "LoadFromXML", fpcFinal[0]);
            fpcFinal = new String[]{""};
            system.fpc_unicodestr_concat(fpcFinal, "NodeType : ", SBStrUtils.intToStr(node.getNodeType()));
            SBDumper.Dumper.writeString(TSBDumperDetailLevel.ddlDebug, "PKI", "SBOTPServer", "TElHOTPUser", "LoadFromXML", fpcFinal[0]);
            fpcFinal = new String[]{""};
            system.fpc_unicodestr_concat(fpcFinal, "NodeValue : ", node.getNodeValue());
            SBDumper.Dumper.writeString(TSBDumperDetailLevel.ddlDebug, "PKI", "SBOTPServer", "TElHOTPUser", "LoadFromXML", fpcFinal[0]);
            fpcFinal = new String[]{""};
            system.fpc_unicodestr_concat(fpcFinal, "HasChildNodes : ", SBUtils.sbBoolToStr(node.hasChildNodes()));
            SBDumper.Dumper.writeString(TSBDumperDetailLevel.ddlDebug, "PKI", "SBOTPServer", "TElHOTPUser", "LoadFromXML", fpcFinal[0]);
        }
        // The node name is uppercased before comparing, so "user" or "User" match, but the Type
        // attribute must equal the class name exactly; node is cast to an element, so it must be
        // one.
        if (SBStrUtils.stringEquals(SBStrUtils.stringToUpper(node.getNodeName()), "USER") &&
                system.fpc_unicodestr_compare_equal(((TElXMLDOMElement) node).getAttribute("Type"), getName(getClass())) == 0) {
            if (node.hasChildNodes()) {
                // Each child is tested against all four names; unknown children are ignored, and a
                // repeated element overwrites the value read from an earlier one.
                for (int i = 0; i <= node.getChildNodes().getLength() - 1; i++) {
                    child = node.getChildNodes().getItem(i);
                    try {
                        if (SBStrUtils.stringEquals(SBStrUtils.stringToUpper(child.getNodeName()), "USERID")) {
                            FUserID = ((TElXMLDOMElement) child).getTextContent();
                        }
                        if (SBStrUtils.stringEquals(SBStrUtils.stringToUpper(child.getNodeName()), "KEYSECRET")) {
                            // The secret is kept as element text; bytesOfString here pairs with
                            // stringOfBytes in saveToXML.
                            FKeySecret = SBUtils.bytesOfString(((TElXMLDOMElement) child).getTextContent());
                        }
                        if (SBStrUtils.stringEquals(SBStrUtils.stringToUpper(child.getNodeName()), "PASSWORDLEN")) {
                            // Text that is not a number gives 0 here, while a bad Counter gives
                            // -1.
                            FPasswordLen = SBStrUtils.strToIntDef(((TElXMLDOMElement) child).getTextContent(), 0);
                        }
                        if (SBStrUtils.stringEquals(SBStrUtils.stringToUpper(child.getNodeName()), "COUNTER")) {
                            FCounter = SBStrUtils.strToIntDef(((TElXMLDOMElement) child).getTextContent(), -1);
                        }
                    } catch (Exception e) {
                        // The exception is rethrown only if defaultExceptionHandler returns true;
                        // otherwise that child is skipped and the loop goes on.
                        if (SBBaseClasses.defaultExceptionHandler(e))
                            throw e;
                    }
                }

            }
        }
    }

    protected void saveToXML(TElXMLDOMNode node) {
        ((TElXMLDOMElement) node).setAttribute("Type", getName(getClass()));
        TElXMLDOMNode child;
        child = node.appendChild(node.getOwnerDocument().createElement("UserID"));
        ((TElXMLDOMElement) child).setTextContent(FUserID);
        child = node.appendChild(node.getOwnerDocument().createElement("KeySecret"));
        ((TElXMLDOMElement) child).setTextContent(SBUtils.stringOfBytes(FKeySecret));
        child = node.appendChild(node.getOwnerDocument().createElement("PasswordLen"));
        ((TElXMLDOMElement) child).setTextContent(SBStrUtils.intToStr(FPasswordLen));
        child = node.appendChild(node.getOwnerDocument().createElement("Counter"));
        ((TElXMLDOMElement) child).setTextContent(SBStrUtils.intToStr(FCounter));
    }

    protected static String getName__fpcvirtualclassmethod__(Class clazz) {
        // This is the same name that TElHOTPServer requires when it searches storage.
        return "HOTPUser";
    }

    public void Destroy() {
        super.Destroy();
    }

    public void assign(TElOTPUser user) {
        // Other OTP user types are rejected before the base copy runs, so a failed assign leaves
        // this object unchanged.
        if (!(user instanceof TElHOTPUser)) {
            throw new EElCertificateError("Invalid type cast");
        }
        super.assign(user);
        FCounter = ((TElHOTPUser) user).FCounter;
    }

    public void clear() {
        super.clear();
        // The base fields are cleared first, then the counter returns to its unset value.
        FCounter = -1;
    }

    public TElOTPUser createInstance() {
        TElOTPUser result = null;
        // Returns a new empty user; nothing is copied from this one.
        result = new TElHOTPUser();
        return result;
    }

    public int getCounter() {
        return FCounter;
    }

    public void setCounter(int value) {
        FCounter = value;
    }

    protected static String getName(Class clazz) {
        return TElOTPUser.getName(clazz);
    }

    /**
     * cls is not used; the result is always a plain TElHOTPUser.
     */
    public static TElHOTPUser create__fpcvirtualclassmethod__(Class cls) {
        TElHOTPUser result = null;
        result = new TElHOTPUser();
        return result;
    }

    // Dispatches to the class's create__fpcvirtualclassmethod__ by name
    public static TElHOTPUser create(Class clazz) {
        CreateProcVar varToCreate = new CreateProcVar();
        Class[] classes;
        classes = new Class[]{Class.class};
        new CreateProcVar(clazz, "create__fpcvirtualclassmethod__", classes).fpcDeepCopy(varToCreate);
        return varToCreate.invoke();
    }

    public static void fpc_init_typed_consts_helper() {
    }

    private static final class CreateProcVar extends FpcBaseProcVarType {
        public CreateProcVar(Object Data, String MethodAddr, Class[] Params) {
            super(Data, MethodAddr, Params);
        }

        public CreateProcVar(TMethod meth) {
            super(meth);
        }

        public CreateProcVar() {
            super();
        }

        public final TElHOTPUser invoke() {
            Object[] newargs = new Object[]{};
            return (TElHOTPUser) invokeObjectFunc(newargs);
        }
    }
}
