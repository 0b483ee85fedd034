/*
 * Holds a request message for an operation: its kind, identifier, source bytes, hash algorithm
 * bytes, requested-certificates option, signing certificate RDN and transaction identifier.
 * customSaveToNode writes these to a TElDCNode under fixed keys, and customLoadFromNode reads them
 * back under the same keys, converting the enums to and from strings through SBDC helpers; both
 * first emit debug lines when a dumper is active. assign and clone_2 copy state between instances,
 * cloning byte arrays and copying the RDN into the receiver's own object. The no-arg constructor
 * must run before assign or load, because both pass the existing FSigningCertInfo instead of
 * replacing it. Destroy releases the fields and frees the RDN before the base cleanup runs.
 */
package obnorix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.system;

public class TElDCOperationRequestMessage extends TElDCBaseMessage
{
    /**
     * Stored in nodes as text via operationTypeToStr and parsed back by strToOperationType; when
     * the key is absent, the string "Unknown" is parsed.
     */
    protected TSBDCOperation FOperation;
    protected String FOperationID;
    /**
     * Setters and assign store the result of cloneArray here rather than the caller's array
     * reference.
     */
    protected byte[] FSource;
    protected byte[] FHashAlgorithm;
    /**
     * Starts as rcoSigningOnly in the no-arg constructor, whereas a load with no "RequestedCerts"
     * key parses the string "None" instead.
     */
    protected TSBDCRequestedCertificatesOption FRequestedCertificates;
    /**
     * Created by the no-arg constructor; assign and loading fill this same instance rather than
     * replacing it, and Destroy frees it.
     */
    protected TElRelativeDistinguishedName FSigningCertInfo;
    protected String FTransactionID;

    static
    {
        // Runs the typed-constant initializer once, when the class is loaded.
        fpc_init_typed_consts_helper();
    }

    /**
     * Returns the fixed identifier "Message.OperationRequest" whatever class is passed in.
     */
    protected static String getMessageTypeID__fpcvirtualclassmethod__(Class AClass) {
        String result = "";
        result = "Message.OperationRequest";
        return result;
    }

    /**
     * Logging is skipped when there is no dumper or its level ordinal is 0. The node keys differ
     * from the log labels: requested certificates go under "RequestedCerts" and the transaction ID
     * under "TrID". SigningCertInfo is added as a nested "Element" and is not logged.
     */
    @Override
    protected void customSaveToNode(TElDCNode Node)
    {
        if ((SBDumper.Dumper != null) && (SBDumper.Dumper.getLevel().fpcOrdinal() != 0))
        {
            // Each log line is built in a one-element string holder, because the concatenation
            // helper writes its result back into slot 0.
            String[] str___s0 = new String[1];
			system.fpc_initialize_array_unicodestring(str___s0,0);
            str___s0[(0)-(0)] = "";
            system.fpc_unicodestr_concat(str___s0,"Operation: ",obnorix.Base.SBDC.operationTypeToStr(FOperation));
            SBDumper.Dumper.writeString(TSBDumperDetailLevel.ddlDebug, "Base", "SBDC", "TElDCOperationRequestMessage", "CustomSaveToNode",str___s0[(0)-(0)]);
            String[] str___s1 = new String[1];
			system.fpc_initialize_array_unicodestring(str___s1,0);
            str___s1[(0)-(0)] = "";
            system.fpc_unicodestr_concat(str___s1,"OperationID: ",FOperationID);
            SBDumper.Dumper.writeString(TSBDumperDetailLevel.ddlDebug, "Base", "SBDC", "TElDCOperationRequestMessage", "CustomSaveToNode",str___s1[(0)-(0)]);
            String[] str___s2 = new String[1];
			system.fpc_initialize_array_unicodestring(str___s2,0);
            str___s2[(0)-(0)] = "";
            system.fpc_unicodestr_concat(str___s2,"Source: ",SBUtils.binaryToString(FSource));
            SBDumper.Dumper.writeString(TSBDumperDetailLevel.ddlDebug, "Base", "SBDC", "TElDCOperationRequestMessage", "CustomSaveToNode",str___s2[(0)-(0)]);
            String[] str___s3 = new String[1];
			system.fpc_initialize_array_unicodestring(str___s3,0);
            str___s3[(0)-(0)] = "";
            system.fpc_unicodestr_concat(str___s3,"HashAlgorithm: ",SBUtils.binaryToString(FHashAlgorithm));
            SBDumper.Dumper.writeString(TSBDumperDetailLevel.ddlDebug, "Base", "SBDC", "TElDCOperationRequestMessage", "CustomSaveToNode",str___s3[(0)-(0)]);
            String[] str___s4 = new String[1];
			system.fpc_initialize_array_unicodestring(str___s4,0);
            str___s4[(0)-(0)] = "";
            system.fpc_unicodestr_concat(str___s4,"RequestedCertificates: ",obnorix.Base.SBDC.requestedCertificatesToStr(FRequestedCertificates));
            SBDumper.Dumper.writeString(TSBDumperDetailLevel.ddlDebug, "Base", "SBDC", "TElDCOperationRequestMessage", "CustomSaveToNode",str___s4[(0)-(0)]);
            String[] str___s5 = new String[1];
			system.fpc_initialize_array_unicodestring(str___s5,0);
            str___s5[(0)-(0)] = "";
            system.fpc_unicodestr_concat(str___s5,"TransactionID: ",FTransactionID);
            SBDumper.Dumper.writeString(TSBDumperDetailLevel.ddlDebug, "Base", "SBDC", "TElDCOperationRequestMessage", "CustomSaveToNode",str___s5[(0)-(0)]);
        }
        // Byte fields pass through binaryToString here, while customLoadFromNode decodes them with
        // base16DecodeString, so this text has to be base16 for the values to survive a round
        // trip.
        Node.addNode("Operation", obnorix.Base.SBDC.operationTypeToStr(FOperation));
        Node.addNode("OperationID", FOperationID);
        Node.addNode("Source", SBUtils.binaryToString(FSource));
        Node.addNode("HashAlgorithm", SBUtils.binaryToString(FHashAlgorithm));
        Node.addNode("RequestedCerts", obnorix.Base.SBDC.requestedCertificatesToStr(FRequestedCertificates));
        Node.addNode("SigningCertInfo", FSigningCertInfo, "Element");
        Node.addNode("TrID", FTransactionID);
    }

    /**
     * The debug block reads each key once just for logging. The fields are then set from fresh
     * reads that use the same keys and defaults.
     */
    @Override
    protected void customLoadFromNode(TElDCNode Node)
    {
        String DummyStr = "";
        String DecodedStr = "";
        if ((SBDumper.Dumper != null) && (SBDumper.Dumper.getLevel().fpcOrdinal() != 0))
        {
            String[] str___s0 = new String[1];
			system.fpc_initialize_array_unicodestring(str___s0,0);
            str___s0[(0)-(0)] = "";
            system.fpc_unicodestr_concat(str___s0,"Operation: ",Node.readString("Operation", "Unknown", false));
            SBDumper.Dumper.writeString(TSBDumperDetailLevel.ddlDebug, "Base", "SBDC", "TElDCOperationRequestMessage", "CustomSaveToNode",str___s0[(0)-(0)]);
            String[] str___s1 = new String[1];
			system.fpc_initialize_array_unicodestring(str___s1,0);
            str___s1[(0)-(0)] = "";
            system.fpc_unicodestr_concat(str___s1,"OperationID: ",Node.readString("OperationID", "", false));
            SBDumper.Dumper.writeString(TSBDumperDetailLevel.ddlDebug, "Base", "SBDC", "TElDCOperationRequestMessage", "CustomSaveToNode",str___s1[(0)-(0)]);
            String[] str___s2 = new String[1];
			system.fpc_initialize_array_unicodestring(str___s2,0);
            str___s2[(0)-(0)] = "";
            system.fpc_unicodestr_concat(str___s2,"Source: ",Node.readString("Source", "", false));
            SBDumper.Dumper.writeString(TSBDumperDetailLevel.ddlDebug, "Base", "SBDC", "TElDCOperationRequestMessage", "CustomSaveToNode",str___s2[(0)-(0)]);
            String[] str___s3 = new String[1];
			system.fpc_initialize_array_unicodestring(str___s3,0);
            str___s3[(0)-(0)] = "";
            system.fpc_unicodestr_concat(str___s3,"HashAlgorithm: ",Node.readString("HashAlgorithm", "", false));
            SBDumper.Dumper.writeString(TSBDumperDetailLevel.ddlDebug, "Base", "SBDC", "TElDCOperationRequestMessage", "CustomSaveToNode",str___s3[(0)-(0)]);
            String[] str___s4 = new String[1];
			system.fpc_initialize_array_unicodestring(str___s4,0);
            str___s4[(0)-(0)] = "";
            system.fpc_unicodestr_concat(str___s4,"RequestedCertificates: ",Node.readString("RequestedCerts", "None", false));
            SBDumper.Dumper.writeString(TSBDumperDetailLevel.ddlDebug, "Base", "SBDC", "TElDCOperationRequestMessage", "CustomSaveToNode",str___s4[(0)-(0)]);
            String[] str___s5 = new String[1];
			system.fpc_initialize_array_unicodestring(str___s5,0);
            str___s5[(0)-(0)] = "";
            system.fpc_unicodestr_concat(str___s5,"TransactionID: ",Node.readString("TrID", "", false));
            SBDumper.Dumper.writeString(TSBDumperDetailLevel.ddlDebug, "Base", "SBDC", "TElDCOperationRequestMessage", "CustomSaveToNode",str___s5[(0)-(0)]);
        }
        // Missing keys fall back to "Unknown" for the operation, empty strings for the IDs and
        // byte fields, and "None" for the requested-certificates option.
        FOperation = obnorix.Base.SBDC.strToOperationType(Node.readString("Operation", "Unknown", false));
        FOperationID = Node.readString("OperationID", "", false);
        FSource = SBEncoding.base16DecodeString(Node.readString("Source", "", false));
        FHashAlgorithm = SBEncoding.base16DecodeString(Node.readString("HashAlgorithm", "", false));
        FRequestedCertificates = obnorix.Base.SBDC.strToRequestedCertificates(Node.readString("RequestedCerts", "None", false));
        // readRDN receives the existing FSigningCertInfo object, so the field keeps the instance
        // made in the constructor.
        Node.readRDN("SigningCertInfo", FSigningCertInfo, false);
        FTransactionID = Node.readString("TrID", "", false);
    }

    /**
     * Stores cloneArray's result rather than Value itself, the same handling assign gives this
     * field.
     */
    public final void setSource(byte[] Value)
    {
        FSource = SBUtils.cloneArray(Value);
    }

    public final void setHashAlgorithm(byte[] Value)
    {
        FHashAlgorithm = SBUtils.cloneArray(Value);
    }

    /**
     * Each string and array field is placed in a one-element holder so the release helper can
     * overwrite it, and the slot is then copied back into the field. super.Destroy runs last,
     * after this class's own fields are released.
     */
    @Override
    public void Destroy()
    {
        String[] str___s0 = new String[1];
		system.fpc_initialize_array_unicodestring(str___s0,0);
        str___s0[(0)-(0)] = FOperationID;
        SBUtils.releaseString(str___s0);
        FOperationID = str___s0[(0)-(0)];
        byte[][] _arr_s0 = new byte[1][];
		system.fpc_initialize_array_dynarr(_arr_s0,0);
        _arr_s0[(0)-(0)] = FSource;
        byte[][] _arr_s1 = new byte[1][];
		system.fpc_initialize_array_dynarr(_arr_s1,0);
        _arr_s1[(0)-(0)] = FHashAlgorithm;
        SBUtils.releaseArrays(_arr_s0, _arr_s1);
        FSource = _arr_s0[(0)-(0)];
        FHashAlgorithm = _arr_s1[(0)-(0)];
        String[] str___s1 = new String[1];
		system.fpc_initialize_array_unicodestring(str___s1,0);
        str___s1[(0)-(0)] = FTransactionID;
        SBUtils.releaseString(str___s1);
        FTransactionID = str___s1[(0)-(0)];
        // freeAndNil also works through a holder, and whatever it leaves in slot 0 is cast back
        // into FSigningCertInfo.
        Object[] _obj_s0 = new Object[1];
        _obj_s0[(0)-(0)] = FSigningCertInfo;
        SBUtils.freeAndNil(_obj_s0);
        FSigningCertInfo = (TElRelativeDistinguishedName) _obj_s0[(0)-(0)];
        super.Destroy();
    }

    /**
     * The type check comes before super.assign, so a Source of the wrong type raises
     * EElDCMessageError before any base state changes.
     */
    @Override
    public void assign(TElDCBaseMessage Source)
    {
        if (! (Source instanceof TElDCOperationRequestMessage))
            throw new obnorix.Base.EElDCMessageError("Bad object type");
        super.assign(Source);
        FOperation = ((TElDCOperationRequestMessage) Source).FOperation;
        FOperationID = ((TElDCOperationRequestMessage) Source).FOperationID;
        FSource = SBUtils.cloneArray(((TElDCOperationRequestMessage) Source).FSource);
        FHashAlgorithm = SBUtils.cloneArray(((TElDCOperationRequestMessage) Source).FHashAlgorithm);
        FRequestedCertificates = ((TElDCOperationRequestMessage) Source).FRequestedCertificates;
        // Copies into this message's own RDN instead of taking Source's reference, so the two
        // messages do not share one RDN object; FSigningCertInfo must already be non-null here.
        FSigningCertInfo.assign(((TElDCOperationRequestMessage) Source).FSigningCertInfo);
        FTransactionID = ((TElDCOperationRequestMessage) Source).FTransactionID;
    }

    /**
     * Builds a fresh message with the no-arg constructor, which creates FSigningCertInfo, then
     * copies this one into it through assign.
     */
    @Override
    public TElDCBaseMessage clone_2() 
    {
        TElDCBaseMessage ResultVal = null;
        ResultVal = new TElDCOperationRequestMessage();
        ResultVal.assign(this);
        return ResultVal;
    }

    public TSBDCOperation getOperation() 
    {
        TSBDCOperation ResultVal = TSBDCOperation.dcUnknown;
        ResultVal = FOperation;
        return ResultVal;
    }

    public void setOperation(TSBDCOperation Value) 
    {
        FOperation = Value;
    }

    public String getOperationID() 
    {
        String ResultVal = "";
        ResultVal = FOperationID;
        return ResultVal;
    }

    public void setOperationID(String Value) 
    {
        FOperationID = Value;
    }

    /**
     * Returns the stored array itself, not a copy; the empty array in the first line is always
     * replaced.
     */
    public byte[] getSource() 
    {
        byte[] ResultVal = new byte[0];
        ResultVal = FSource;
        return ResultVal;
    }

    public byte[] getHashAlgorithm() 
    {
        byte[] ResultVal = new byte[0];
        ResultVal = FHashAlgorithm;
        return ResultVal;
    }

    public TSBDCRequestedCertificatesOption getRequestedCertificates() 
    {
        TSBDCRequestedCertificatesOption ResultVal = TSBDCRequestedCertificatesOption.rcoNone;
        ResultVal = FRequestedCertificates;
        return ResultVal;
    }

    public void setRequestedCertificates(TSBDCRequestedCertificatesOption Value) 
    {
        FRequestedCertificates = Value;
    }

    /**
     * Returns the held RDN object directly, so changes made through it affect this message.
     */
    public TElRelativeDistinguishedName getSigningCertInfo() 
    {
        TElRelativeDistinguishedName ResultVal = null;
        ResultVal = FSigningCertInfo;
        return ResultVal;
    }

    public String getTransactionID() 
    {
        String ResultVal = "";
        ResultVal = FTransactionID;
        return ResultVal;
    }

    public void setTransactionID(String Value) 
    {
        FTransactionID = Value;
    }

    /**
     * Sets the defaults: dcUnknown, empty strings and arrays, rcoSigningOnly, and the RDN instance
     * that assign, loading and Destroy later rely on.
     */
    public TElDCOperationRequestMessage()
    {
        super();
        FOperation = TSBDCOperation.dcUnknown;
        FOperationID = SBStrUtils.EmptyString;
        FSource = SBUtils.emptyArray();
        FHashAlgorithm = SBUtils.emptyArray();
        FRequestedCertificates = TSBDCRequestedCertificatesOption.rcoSigningOnly;
        FSigningCertInfo = new TElRelativeDistinguishedName();
        FTransactionID = "";
    }

    /**
     * Hands ACloneFrom to the base constructor; this body sets none of the fields declared in this
     * class.
     */
    public TElDCOperationRequestMessage(TElDCBaseMessage ACloneFrom)
    {
        super(ACloneFrom);
    }

    /**
     * Delegates to TElDCBaseMessage.getMessageTypeID with the same class and returns its result
     * unchanged.
     */
    protected static String getMessageTypeID(Class AClass) 
    {
        String ResultVal = "";
        ResultVal = TElDCBaseMessage.getMessageTypeID(AClass);
        return ResultVal;
    }

    /**
     * Class-level factory that create reaches by name; it ignores AClass and builds a message with
     * the no-arg constructor.
     */
    public static TElDCOperationRequestMessage create__fpcvirtualclassmethod__(Class AClass) 
    {
        TElDCOperationRequestMessage ResultVal = null;
        ResultVal = new TElDCOperationRequestMessage();
        return ResultVal;
    }

    public static TElDCOperationRequestMessage create(Class AClass) 
    {
        TElDCOperationRequestMessage ResultVal = null;
        // Dispatches to the virtual class factory of the given class by name
        FactoryProcVar _ms0 = new FactoryProcVar(AClass, "create__fpcvirtualclassmethod__", new Class[] {Class.class});
        // The bound procedure variable is deep-copied into an empty one, and the copy is invoked
        // with no arguments.
        FactoryProcVar _fpct_tmp0 = new FactoryProcVar();
        _ms0.fpcDeepCopy(_fpct_tmp0);
        // invoke casts the factory's result, so a factory returning an unrelated type fails here
        // with ClassCastException.
        ResultVal = _fpct_tmp0.invoke();
        return ResultVal;
    }

    public static void fpc_init_typed_consts_helper()
    {
    }

    /**
     * Typed wrapper over FpcBaseProcVarType whose invoke calls the bound zero-argument function
     * and casts the result to this message type.
     */
    final private static class FactoryProcVar extends FpcBaseProcVarType {
        public FactoryProcVar(Object aSelf, String aMethodName, Class[] aArgs) { super(aSelf, aMethodName, aArgs); }
        public FactoryProcVar(TMethod m) { super(m); }
        public FactoryProcVar() { super(); }
        public final TElDCOperationRequestMessage invoke() { Object[] Args = {}; return (TElDCOperationRequestMessage)invokeObjectFunc(Args); }

    }

}
