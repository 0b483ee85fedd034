/*
 * Represents a certificate object held on a PKCS#11 token and exposes its attributes as byte
 * buffers, a string and an enum. Each getter either queries the module live, using the module, the
 * session handle and the object handle, or, when FUseCachedProperties is set, returns the field
 * that readProperties last filled, so readProperties must run before cached reads mean anything.
 * FCompatibleMode stops the URL, the two public key hashes and the MIDP domain from being queried,
 * and they come back empty or unspecified. Setters write only to the token, and Destroy releases
 * the cached buffers before the base class teardown runs.
 */
package obnorix.PKI;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.system;

import obnorix.Base.SBStrUtils;
import obnorix.Base.SBUtils;
import obnorix.Base.TElCustomCryptoProvider;

public class TElPKCS11X509CertificateObject extends TElPKCS11CertificateObject
{
    /*
    Group: Internal methods
    */
    protected byte[] FPropSubject;
    /**
     * Like FPropSubject above, these fields hold values copied from the token by readProperties
     * and are returned by the getters only while FUseCachedProperties is set; until readProperties
     * runs they keep Java's null default.
     */
    protected byte[] FPropKeyID;
    protected byte[] FPropIssuer;
    protected byte[] FPropSerialNumber;
    protected byte[] FPropValue;
    /**
     * Decoded from UTF-8 by readProperties; it is set to an empty string in compatible mode and by
     * Destroy.
     */
    protected String FPropURL;
    protected byte[] FPropSubjectPublicKeyHash;
    protected byte[] FPropIssuerPublicKeyHash;
    /**
     * Mapped from the token's integer value by readProperties; Destroy leaves this field
     * unchanged.
     */
    protected TSBPKCS11MIDPSecurityDomain FPropMIDPSecurityDomain;

    static
    {
        fpc_init_typed_consts_helper();
    }

    @Override
    protected void init()
    {
        // Sets the type tag and the PKCS#11 object class that mark this object as an X.509
        // certificate.
        FObjectType = TSBPKCS11ObjectType.otX509Certificate;
        FObjectClass = SBPKCS11.CKO_CERTIFICATE;
    }

    @Override
    protected void load()
    {
        super.load();
    }

    @Override
    protected java.lang.Class getClassType()
    {
        Object Result = null;
        // Returns this class rather than the base class, so code that asks an instance for its
        // class type sees the certificate subclass.
        Result = TElPKCS11X509CertificateObject.class;
        return (java.lang.Class)Result;
    }

    public final byte[] getSubject()
    {
        byte[] Result = new byte[0];
        // Live mode makes a fresh request to the module on every call, through the session handle
        // and object handle; cached mode returns FPropSubject as readProperties stored it, without
        // contacting the token.
        if (!FUseCachedProperties)
            Result = TElPKCS11Utils.<byte[]>getBufferTypeAttribute(TElPKCS11Utils.class, FModule, FSession.getHandle(), FHandle, SBPKCS11.CKA_SUBJECT, SBUtils.emptyArray());
        else
            Result = FPropSubject;
        return Result;
    }

    /*
    Function: getKeyID : byte[];
    procedure setKeyID(const Value: byte[]);
    Applicable to: PKCS#11.

    Returns ID of the certificate as a binary buffer.

    Remarks:
    This method retrieves the ID of the certificate.
    The ID is an arbitrary binary string that can be used to link a certificate with
    some other value, such as a private key. In this case, the ID can be used to indicate that a private key or
    a public key are (or should be) logically related to the certificate.
    */
    public final byte[] getKeyID()
    {
        byte[] Result = new byte[0];
        if (!FUseCachedProperties)
            Result = TElPKCS11Utils.<byte[]>getBufferTypeAttribute(TElPKCS11Utils.class, FModule, FSession.getHandle(), FHandle, SBPKCS11.CKA_ID, SBUtils.emptyArray());
        else
            Result = FPropKeyID;
        return Result;
    }

    public final void setKeyID(byte[] Value)
    {
        // Writes straight to the token; FPropKeyID is not updated, so with FUseCachedProperties
        // set getKeyID keeps returning the old ID until readProperties runs again.
        TElPKCS11Utils.<byte[]>setBufferTypeAttribute(TElPKCS11Utils.class, FModule, FSession.getHandle(), FHandle, SBPKCS11.CKA_ID, Value);
    }

    /*
    Function: getIssuer : byte[];
    procedure setIssuer(const Value: byte[]);
    Applicable to: PKCS#11.

    Returns or sets the certificate's Issuer section.
    */
    public final byte[] getIssuer()
    {
        byte[] Result = new byte[0];
        if (!FUseCachedProperties)
            Result = TElPKCS11Utils.<byte[]>getBufferTypeAttribute(TElPKCS11Utils.class, FModule, FSession.getHandle(), FHandle, SBPKCS11.CKA_ISSUER, SBUtils.emptyArray());
        else
            Result = FPropIssuer;
        return Result;
    }

    public final void setIssuer(byte[] Value)
    {
        // As with setKeyID, only the token changes; the cached FPropIssuer stays as it was until
        // the next readProperties.
        TElPKCS11Utils.<byte[]>setBufferTypeAttribute(TElPKCS11Utils.class, FModule, FSession.getHandle(), FHandle, SBPKCS11.CKA_ISSUER, Value);
    }

    /*
    Function: getSerialNumber : byte[];
    procedure setSerialNumber(const Value: byte[]);
    Applicable to: PKCS#11.

    Returns or sets the certificate's Serial Number.

    Remarks:
    This method returns the certificate's serial number.
    */
    public final byte[] getSerialNumber()
    {
        byte[] Result = new byte[0];
        if (!FUseCachedProperties)
            Result = TElPKCS11Utils.<byte[]>getBufferTypeAttribute(TElPKCS11Utils.class, FModule, FSession.getHandle(), FHandle, SBPKCS11.CKA_SERIAL_NUMBER, SBUtils.emptyArray());
        else
            Result = FPropSerialNumber;
        return Result;
    }

    public final void setSerialNumber(byte[] Value)
    {
        // Only the token changes; FPropSerialNumber keeps its earlier value until readProperties
        // is called again.
        TElPKCS11Utils.<byte[]>setBufferTypeAttribute(TElPKCS11Utils.class, FModule, FSession.getHandle(), FHandle, SBPKCS11.CKA_SERIAL_NUMBER, Value);
    }

    protected final byte[] getCertValue()
    {
        byte[] Result = new byte[0];
        byte[] Buf;
        Buf = SBUtils.emptyArray();
        // Returns the raw CKA_VALUE contents, live or cached like the other getters; getValue is
        // the public route to this method.
        if (!FUseCachedProperties)
            Result = TElPKCS11Utils.<byte[]>getBufferTypeAttribute(TElPKCS11Utils.class, FModule, FSession.getHandle(), FHandle, SBPKCS11.CKA_VALUE, SBUtils.emptyArray());
        else
            Result = FPropValue;
        return Result;
    }

    /*
    Function: getURL : String;
    Applicable to: PKCS#11.

    A URL with public key object, this attribute may be used by token modules
    to implement their own interface.

    Remarks:

    Attribute must be considered optional.
    */
    public final String getURL()
    {
        String Result = "";
        // Three outcomes: cached mode returns FPropURL, live normal mode reads the numeric
        // attribute passed below and decodes it from UTF-8, and live compatible mode returns an
        // empty string without contacting the token.
        if (!FUseCachedProperties)
            if (!FCompatibleMode)
                Result = SBStrUtils.utf8ToStr(TElPKCS11Utils.<byte[]>getBufferTypeAttribute(TElPKCS11Utils.class, FModule, FSession.getHandle(), FHandle, 137L, SBUtils.emptyArray()));
            else
                Result = "";
        else
            Result = FPropURL;
        return Result;
    }

    /*
    Function: getSubjectPublicKeyHash : byte[];
    Applicable to: PKCS#11.

    A hash of the public key object corresponding to the subject's private key,
    the attribute may be used by token modules to ease the search for the
    private key.

    Remarks:

    Attribute must be considered optional.
    */
    public final byte[] getSubjectPublicKeyHash()
    {
        byte[] Result = new byte[0];
        // In compatible mode nothing is queried and an empty array comes back, matching what
        // readProperties caches in that mode.
        if (!FUseCachedProperties)
            if (!FCompatibleMode)
                Result = TElPKCS11Utils.<byte[]>getBufferTypeAttribute(TElPKCS11Utils.class, FModule, FSession.getHandle(), FHandle, SBPKCS11.CKA_HASH_OF_SUBJECT_PUBLIC_KEY, SBUtils.emptyArray());
            else
                Result = SBUtils.emptyArray();
        else
            Result = FPropSubjectPublicKeyHash;
        return Result;
    }

    /*
    Function: getIssuerPublicKeyHash : byte[];
    Applicable to: PKCS#11.

    A hash of the public key object corresponding to the issuer certificate,
    the attribute may be used by token modules to ease the search for the
    issuer certificate.

    Remarks:

    Attribute must be considered optional.
    */
    public final byte[] getIssuerPublicKeyHash()
    {
        byte[] Result = new byte[0];
        // Same three-way choice as getSubjectPublicKeyHash, with the issuer hash attribute in
        // place of the subject one.
        if (!FUseCachedProperties)
            if (!FCompatibleMode)
                Result = TElPKCS11Utils.<byte[]>getBufferTypeAttribute(TElPKCS11Utils.class, FModule, FSession.getHandle(), FHandle, SBPKCS11.CKA_HASH_OF_ISSUER_PUBLIC_KEY, SBUtils.emptyArray());
            else
                Result = SBUtils.emptyArray();
        else
            Result = FPropIssuerPublicKeyHash;
        return Result;
    }

    /*
    Function: getMIDPSecurityDomain : TSBPKCS11MIDPSecurityDomain;
    Applicable to: PKCS#11.

    MIDP (Mobile Information Device Profile) security domain to which the object belongs, or Unspecified if not specified.

    Remarks:

    Attribute must be considered optional.
    */
    public final TSBPKCS11MIDPSecurityDomain getMIDPSecurityDomain()
    {
        // Starts as unspecified, so any path that does not match a known value ends with that
        // result.
        TSBPKCS11MIDPSecurityDomain Result = TSBPKCS11MIDPSecurityDomain.msdUnspecified;
        int i;
        i = 0;
        if (!FUseCachedProperties)
            if (!FCompatibleMode)
            {
                // The attribute is narrowed from long to int, which keeps only the low 32 bits, so
                // the mapping below sees those bits alone; 0L is passed as the helper's last
                // argument, and a value of 0 falls through to unspecified.
                i = (int)TElPKCS11Utils.getULongAttribute(TElPKCS11Utils.class, FModule, FSession.getHandle(), FHandle, 136L, 0L);
                // 1 = manufacturer, 2 = operator, 3 = third party
                if (i >= 1)
                {
                    // The chain compares i with 1 after each decrement: i = 1 maps at once to
                    // manufacturer, i = 2 becomes 1 after one decrement and maps to operator, i =
                    // 3 needs two and maps to third party, and i = 4 ends at 2 and falls to
                    // unspecified.
                    if (i == 1)
                    {
                        Result = TSBPKCS11MIDPSecurityDomain.msdManufacturer;
                        return Result;
                    }
                    i--;
                    if (i == 1)
                    {
                        Result = TSBPKCS11MIDPSecurityDomain.msdOperator;
                        return Result;
                    }
                    i--;
                    if (i == 1)
                    {
                        Result = TSBPKCS11MIDPSecurityDomain.msdThirdParty;
                        return Result;
                    }
                }
                // Reached for any value below 1 or above 3.
                Result = TSBPKCS11MIDPSecurityDomain.msdUnspecified;
            }
            else
                Result = TSBPKCS11MIDPSecurityDomain.msdUnspecified;
        else
            Result = FPropMIDPSecurityDomain;
        return Result;
    }

    @Override
    public void Destroy()
    {
        // each buffer is passed in its own one-element holder so releaseArrays can clear it
        byte[][] Subject = new byte[1][];
        system.fpc_initialize_array_dynarr(Subject, 0);
        Subject[0] = FPropSubject;
        byte[][] KeyID = new byte[1][];
        system.fpc_initialize_array_dynarr(KeyID, 0);
        KeyID[0] = FPropKeyID;
        byte[][] Issuer = new byte[1][];
        system.fpc_initialize_array_dynarr(Issuer, 0);
        Issuer[0] = FPropIssuer;
        byte[][] SerialNumber = new byte[1][];
        system.fpc_initialize_array_dynarr(SerialNumber, 0);
        SerialNumber[0] = FPropSerialNumber;
        byte[][] Value = new byte[1][];
        system.fpc_initialize_array_dynarr(Value, 0);
        Value[0] = FPropValue;
        byte[][] SubjectPublicKeyHash = new byte[1][];
        system.fpc_initialize_array_dynarr(SubjectPublicKeyHash, 0);
        SubjectPublicKeyHash[0] = FPropSubjectPublicKeyHash;
        byte[][] IssuerPublicKeyHash = new byte[1][];
        system.fpc_initialize_array_dynarr(IssuerPublicKeyHash, 0);
        IssuerPublicKeyHash[0] = FPropIssuerPublicKeyHash;
        // Copying each holder back into its field afterwards makes every field hold whatever
        // releaseArrays left in its holder.
        SBUtils.releaseArrays(Subject, KeyID, Issuer, SerialNumber, Value, SubjectPublicKeyHash, IssuerPublicKeyHash);
        FPropSubject = Subject[0];
        FPropKeyID = KeyID[0];
        FPropIssuer = Issuer[0];
        FPropSerialNumber = SerialNumber[0];
        FPropValue = Value[0];
        FPropSubjectPublicKeyHash = SubjectPublicKeyHash[0];
        FPropIssuerPublicKeyHash = IssuerPublicKeyHash[0];
        // FPropURL is a string, so it is not among the buffers passed above and is reset here
        // instead.
        FPropURL = "";
        // Base teardown runs last, after this class's cached buffers have been handled.
        super.Destroy();
    }

    @Override
    public void readProperties()
    {
        int i =  0;
        // Base properties are read first, so the inherited cache is filled before this class's own
        // attributes.
        super.readProperties();
        // Every cache field is filled regardless of FUseCachedProperties, so switching to cached
        // mode afterwards makes the getters return these snapshots.
        FPropSubject = TElPKCS11Utils.<byte[]>getBufferTypeAttribute(TElPKCS11Utils.class, FModule, FSession.getHandle(), FHandle, SBPKCS11.CKA_SUBJECT, SBUtils.emptyArray());
        FPropKeyID = TElPKCS11Utils.<byte[]>getBufferTypeAttribute(TElPKCS11Utils.class, FModule, FSession.getHandle(), FHandle, SBPKCS11.CKA_ID, SBUtils.emptyArray());
        FPropIssuer = TElPKCS11Utils.<byte[]>getBufferTypeAttribute(TElPKCS11Utils.class, FModule, FSession.getHandle(), FHandle, SBPKCS11.CKA_ISSUER, SBUtils.emptyArray());
        FPropSerialNumber = TElPKCS11Utils.<byte[]>getBufferTypeAttribute(TElPKCS11Utils.class, FModule, FSession.getHandle(), FHandle, SBPKCS11.CKA_SERIAL_NUMBER, SBUtils.emptyArray());
        FPropValue = TElPKCS11Utils.<byte[]>getBufferTypeAttribute(TElPKCS11Utils.class, FModule, FSession.getHandle(), FHandle, SBPKCS11.CKA_VALUE, SBUtils.emptyArray());
        if (!FCompatibleMode)
        {
            FPropURL = SBStrUtils.utf8ToStr(TElPKCS11Utils.<byte[]>getBufferTypeAttribute(TElPKCS11Utils.class, FModule, FSession.getHandle(), FHandle, 137L, SBUtils.emptyArray()));
            FPropSubjectPublicKeyHash = TElPKCS11Utils.<byte[]>getBufferTypeAttribute(TElPKCS11Utils.class, FModule, FSession.getHandle(), FHandle, SBPKCS11.CKA_HASH_OF_SUBJECT_PUBLIC_KEY, SBUtils.emptyArray());
            FPropIssuerPublicKeyHash = TElPKCS11Utils.<byte[]>getBufferTypeAttribute(TElPKCS11Utils.class, FModule, FSession.getHandle(), FHandle, SBPKCS11.CKA_HASH_OF_ISSUER_PUBLIC_KEY, SBUtils.emptyArray());
            // Same narrowing and mapping as in getMIDPSecurityDomain, but the result is stored in
            // FPropMIDPSecurityDomain instead of being returned.
            i = (int)TElPKCS11Utils.getULongAttribute(TElPKCS11Utils.class, FModule, FSession.getHandle(), FHandle, 136L, 0L);
            // 1 = manufacturer, 2 = operator, 3 = third party
            if (i >= 1)
            {
                // Each branch returns at once because the mapping is the last step; any step added
                // after this block would be skipped for the values 1, 2 and 3.
                if (i == 1)
                {
                    FPropMIDPSecurityDomain = TSBPKCS11MIDPSecurityDomain.msdManufacturer;
                    return;
                }
                i--;
                if (i == 1)
                {
                    FPropMIDPSecurityDomain = TSBPKCS11MIDPSecurityDomain.msdOperator;
                    return;
                }
                i--;
                if (i == 1)
                {
                    FPropMIDPSecurityDomain = TSBPKCS11MIDPSecurityDomain.msdThirdParty;
                    return;
                }
            }
            FPropMIDPSecurityDomain = TSBPKCS11MIDPSecurityDomain.msdUnspecified;
        }
        else
        {
            // Compatible mode fills the optional attributes with empty or unspecified values
            // without querying the token, so the cached getters return the same defaults as the
            // live ones.
            FPropURL = "";
            FPropSubjectPublicKeyHash = SBUtils.emptyArray();
            FPropIssuerPublicKeyHash = SBUtils.emptyArray();
            FPropMIDPSecurityDomain = TSBPKCS11MIDPSecurityDomain.msdUnspecified;
        }
    }

    /*
    Group: Public methods
    */
    public final byte[] getValue()
    {
        byte[] Result = new byte[0];
        // Delegates to getCertValue, so cached or live mode applies here as well.
        Result = getCertValue();
        return Result;
    }

    /*
    Constructor: Create(Module: TElPKCS11Module; Session: TElPKCS11SessionInfo; Slot: TElPKCS11SlotInfo; AHandle: CK_OBJECT_HANDLE; CanProvidePublicKey: Boolean; CryptoProvider: TElCustomCryptoProvider);
    Applicable to: PKCS#11.

    Creates a new instance of the class.
    */
    public TElPKCS11X509CertificateObject()
    {
        super();
    }

    public TElPKCS11X509CertificateObject(TElPKCS11Module Module, TElPKCS11SessionInfo Session, TElPKCS11SlotInfo Slot, long AHandle, boolean CanProvidePublicKey, TElCustomCryptoProvider CryptoProvider)
    {
        // Passes every argument unchanged to the base certificate object constructor.
        super(Module, Session, Slot, AHandle, CanProvidePublicKey, CryptoProvider);
    }

    /**
     * Factory that create(Class) reaches by name; it ignores self and builds an instance of this
     * class.
     */
    public static TElPKCS11X509CertificateObject create__fpcvirtualclassmethod__(Class self) {
        Object Result = null;
        Result = new TElPKCS11X509CertificateObject();
        return (TElPKCS11X509CertificateObject)Result;
    }

    public static TElPKCS11X509CertificateObject create(Class class_) {
        CreateProcVar procVar = new CreateProcVar();
        Class[] paramTypes = new Class[1];
        paramTypes[0] = Class.class;
        // Binds a procedure variable to the method named create__fpcvirtualclassmethod__ on class_
        // with a single Class parameter, copies it into procVar and invokes it, so the factory
        // that runs is the one found on class_ with that name and signature.
        new CreateProcVar(class_, "create__fpcvirtualclassmethod__", paramTypes).fpcDeepCopy(procVar);
        return procVar.invoke();
    }

    public static TElPKCS11X509CertificateObject create__fpcvirtualclassmethod__(Class self, TElPKCS11Module itemModule, TElPKCS11SessionInfo itemSession, TElPKCS11SlotInfo itemSlot, long itemHandle, boolean itemCanProvidePublicKey, TElCustomCryptoProvider itemCryptoProvider) {
        Object Result = null;
        // Counterpart of the parameterless factory, forwarding the six item values to the full
        // constructor.
        Result = new TElPKCS11X509CertificateObject(itemModule, itemSession, itemSlot, itemHandle, itemCanProvidePublicKey, itemCryptoProvider);
        return (TElPKCS11X509CertificateObject)Result;
    }

    public static TElPKCS11X509CertificateObject create(Class class_, TElPKCS11Module itemModule, TElPKCS11SessionInfo itemSession, TElPKCS11SlotInfo itemSlot, long itemHandle, boolean itemCanProvidePublicKey, TElCustomCryptoProvider itemCryptoProvider) {
        CreateWithArgsProcVar procVar = new CreateWithArgsProcVar();
        Class[] paramTypes = new Class[7];
        paramTypes[0] = Class.class;
        paramTypes[1] = TElPKCS11Module.class;
        paramTypes[2] = TElPKCS11SessionInfo.class;
        paramTypes[3] = TElPKCS11SlotInfo.class;
        paramTypes[4] = long.class;
        paramTypes[5] = boolean.class;
        paramTypes[6] = TElCustomCryptoProvider.class;
        // The seven parameter types must match the factory declared above in order, or the lookup
        // by name and signature finds a different method or none.
        new CreateWithArgsProcVar(class_, "create__fpcvirtualclassmethod__", paramTypes).fpcDeepCopy(procVar);
        return procVar.invoke(itemModule, itemSession, itemSlot, itemHandle, itemCanProvidePublicKey, itemCryptoProvider);
    }

    public static void fpc_init_typed_consts_helper()
    {
    }

    /**
     * Typed wrapper whose invoke calls the bound factory with no extra arguments and casts the
     * result to this class.
     */
    private static final class CreateProcVar extends FpcBaseProcVarType
    {
        public CreateProcVar(Object obj, String methodName, Class[] paramTypes)
        {
            super(obj, methodName, paramTypes);
        }

        public CreateProcVar(TMethod method)
        {
            super(method);
        }

        public CreateProcVar()
        {
        }

        public final TElPKCS11X509CertificateObject invoke()
        {
            Object[] args = new Object[0];
            return (TElPKCS11X509CertificateObject)invokeObjectFunc(args);
        }
    }

    /**
     * Typed wrapper for the six-argument factory; invoke packs the values in the same order as the
     * paramTypes entries that follow the leading Class.
     */
    private static final class CreateWithArgsProcVar extends FpcBaseProcVarType
    {
        public CreateWithArgsProcVar(Object obj, String methodName, Class[] paramTypes)
        {
            super(obj, methodName, paramTypes);
        }

        public CreateWithArgsProcVar(TMethod method)
        {
            super(method);
        }

        public CreateWithArgsProcVar()
        {
        }

        public final TElPKCS11X509CertificateObject invoke(TElPKCS11Module itemModule, TElPKCS11SessionInfo itemSession, TElPKCS11SlotInfo itemSlot, long itemHandle, boolean itemCanProvidePublicKey, TElCustomCryptoProvider itemCryptoProvider)
        {
            Object[] args = new Object[6];
            args[0] = itemModule;
            args[1] = itemSession;
            args[2] = itemSlot;
            args[3] = itemHandle;
            args[4] = itemCanProvidePublicKey;
            args[5] = itemCryptoProvider;
            return (TElPKCS11X509CertificateObject)invokeObjectFunc(args);
        }
    }
}
