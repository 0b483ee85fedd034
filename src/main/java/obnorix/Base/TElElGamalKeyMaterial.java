/*
 * Wraps a provider-held crypto key as ElGamal key material, reading and writing P, G, Y and the
 * optional secret X as key properties of FCryptoKey. Each constructor first resets the store
 * format and then either creates a key through FProvider or adopts a given key, so every later
 * getter, loader, export, XML and comparison call goes through that one FCryptoKey. Raw export
 * uses a two-call size query followed by a fill, and XML import parses tags into byte arrays
 * before choosing the public or secret loader. The static create overloads look up
 * create__fpcvirtualclassmethod__ by name through small proc-var wrappers and return the instance
 * it builds.
 */
package obnorix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.TObject;
import org.freepascal.rtl.system;

public class TElElGamalKeyMaterial extends TElPublicKeyMaterial
{
    static
    {
        fpc_init_typed_consts_helper();
    }

    protected final void reset()
    {
        // Called by each constructor before the key is set up, so a new material always starts
        // with the raw store format.
        this.FStoreFormat = TSBKeyStoreFormat.ksfRaw;
    }

    @Override
    protected void internalGenerate(int bits)
    {
        TSBProgressFunc handler;
        if (this.FWorkingThread == null)
            handler = (new TSBProgressFunc());
        else
        {
            TElPublicKeyMaterialWorkingThread thr;
            thr = (TElPublicKeyMaterialWorkingThread) this.FWorkingThread;
            handler = (new TSBProgressFunc(thr,"progressHandler",new Class[] {long.class,long.class,TObject.class,TSBBoolean.class}));
        }

        // Generation is handed to FCryptoKey with the requested bit count; the parameters and keys
        // produced are those the key object creates.
        this.FCryptoKey.generate(bits, null, new TSBProgressFunc(), null);
    }

    @Override
    public boolean getValid()
    {
        boolean result;
        // Validity and size are not computed here but read straight from the underlying key.
        result = this.FCryptoKey.getIsValid();
        boolean ret; ret = result; return ret;
    }

    @Override
    public int getBits()
    {
        int result;
        result = this.FCryptoKey.getBits();
        int ret; ret = result; return ret;
    }

    public final byte[]  getP()
    {
        byte[]  result = new byte[0];
        // Each of these getters reads one named ElGamal property from FCryptoKey; the initial
        // empty array is always replaced by the value the key returns.
        result = this.FCryptoKey.getKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_ELGAMAL_P), null);
        byte[]  ret; ret = result; return ret;
    }

    public final byte[]  getG()
    {
        byte[]  result = new byte[0];
        result = this.FCryptoKey.getKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_ELGAMAL_G), null);
        byte[]  ret; ret = result; return ret;
    }

    public final byte[]  getY()
    {
        byte[]  result = new byte[0];
        result = this.FCryptoKey.getKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_ELGAMAL_Y), null);
        byte[]  ret; ret = result; return ret;
    }

    public final byte[]  getX()
    {
        byte[]  result = new byte[0];
        result = this.FCryptoKey.getKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_ELGAMAL_X), null);
        byte[]  ret; ret = result; return ret;
    }

    public TElElGamalKeyMaterial(TElCustomCryptoProvider AProvider)
    {
        super(AProvider);
        reset();
        // FProvider must already be set by the base constructor, since the key object is created
        // on it directly.
        this.FCryptoKey = this.FProvider.createKey(29699, 0, null);
    }

    public TElElGamalKeyMaterial(TElCustomCryptoProviderManager AProviderManager, TElCustomCryptoProvider AProvider)
    {
        super(AProviderManager, AProvider);
        reset();
        this.FCryptoKey = this.FProvider.createKey(29699, 0, null);
    }

    public TElElGamalKeyMaterial(TElCustomCryptoKey ACryptoKey, TElCustomCryptoProvider AProvider)
    {
        // This constructor adopts an existing key instead of creating one; when no provider is
        // given it falls back to the key's own provider, so FProvider and the key's provider
        // match.
        reset();
        if (AProvider == null)
            AProvider = ACryptoKey.getCryptoProvider();
        this.FCryptoKey = ACryptoKey;
        this.FProvider = AProvider;
    }

    public TElElGamalKeyMaterial()
    {
        super(null);
        reset();
        // Relies on the base constructor leaving a usable FProvider when passed null, because
        // createKey is called on it without a check.
        this.FCryptoKey = this.FProvider.createKey(29699, 0, null);
    }

    @Override
    public void Destroy()
    {
        super.Destroy();
    }

    @Override
    public void assign(TElKeyMaterial Source)
    {
        // Only another ElGamal material can be copied; any other type, or null, fails the
        // instanceof test and throws.
        if (!(Source instanceof TElElGamalKeyMaterial))
            throw new EElPublicKeyCryptoError("Invalid key material type");
        // releaseKey takes the key in a one-slot array so the provider can replace the reference,
        // and the slot is written back before the field is overwritten.
        TElCustomCryptoKey[] _temp = new TElCustomCryptoKey[1];
        _temp[0] = this.FCryptoKey;
        this.FProvider.releaseKey(_temp);
        this.FCryptoKey = _temp[0];
        // The copy is made by the source key's own provider, so this material ends up with a
        // separate key object from cloneKey rather than sharing the source's.
        this.FCryptoKey = ((TElElGamalKeyMaterial) Source).FCryptoKey.getCryptoProvider().cloneKey(((TElElGamalKeyMaterial) Source).FCryptoKey);
        // Provider and manager are also taken from the source, so afterwards this material works
        // through the same provider objects as the source.
        this.FProvider = ((TElElGamalKeyMaterial) Source).FProvider;
        this.FProviderManager = ((TElElGamalKeyMaterial) Source).FProviderManager;
    }

    @Override
    public Object clone()
    {
        Object result;
        result = null;
        TElKeyMaterial tmp = null;
        // The new material first creates its own key through the same provider, then assign
        // releases that key and replaces it with a clone of this one.
        tmp = new TElElGamalKeyMaterial(this.FProvider);
        tmp.assign(this);
        result = tmp;
        return result;
    }

    public final void loadPublic(byte [] _P, int _P_Index, int _P_Count, byte [] _G, int _G_Index, int _G_Count, byte [] _Y, int _Y_Index, int _Y_Count)
    {
        // Each value is copied from its slice with cloneArray, e.g. index 2 and count 4 copy bytes
        // 2 to 5, so later changes to the caller's arrays do not reach the key; X is set empty so
        // any earlier secret part is dropped.
        this.FCryptoKey.setKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_ELGAMAL_P), SBUtils.cloneArray(_P, _P_Index, _P_Count));
        this.FCryptoKey.setKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_ELGAMAL_G), SBUtils.cloneArray(_G, _G_Index, _G_Count));
        this.FCryptoKey.setKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_ELGAMAL_Y), SBUtils.cloneArray(_Y, _Y_Index, _Y_Count));
        this.FCryptoKey.setKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_ELGAMAL_X), SBUtils.emptyArray());
    }

    public final void loadSecret(byte [] _P, int _P_Index, int _P_Count, byte [] _G, int _G_Index, int _G_Count, byte [] _Y, int _Y_Index, int _Y_Count, byte [] _X, int _X_Index, int _X_Count)
    {
        // Same as loadPublic, but X is also set from its slice, making the key carry a secret
        // part.
        this.FCryptoKey.setKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_ELGAMAL_P), SBUtils.cloneArray(_P, _P_Index, _P_Count));
        this.FCryptoKey.setKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_ELGAMAL_G), SBUtils.cloneArray(_G, _G_Index, _G_Count));
        this.FCryptoKey.setKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_ELGAMAL_Y), SBUtils.cloneArray(_Y, _Y_Index, _Y_Count));
        this.FCryptoKey.setKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_ELGAMAL_X), SBUtils.cloneArray(_X, _X_Index, _X_Count));
    }

    @Override
    public void savePublic(byte [] Buffer, int Buffer_Index, TSBInteger Size)
    {
        byte[] _b = new byte[0];
        int _size = 0;

        // the first export call only reports the required size
        byte[][] _temp = new byte[1][];
        // One-slot arrays emulate by-reference arguments: exportPublic writes the required length
        // into _temp2[0] when given an empty buffer and size 0.
        int[] _temp2 = new int[1];
        _temp[0] = new byte[0];
        _temp2[0] = 0;
        this.FCryptoKey.exportPublic(_temp, 0, _temp2, null);
        _size = _temp2[0];
        // The working buffer is sized to the reported length before the second export fills it.
        _b = (byte[]) system.fpc_setlength_dynarr_generic(_b, new byte[_size], false, true);

        byte[][] _res = new byte[1][];
        int[] oa = new int[1];
        _res[0] = _b;
        oa[0] = _size;
        // The second call fills _res[0] and writes the actual length to oa[0]; the buffer is then
        // resized to that length, e.g. a reported 300 with 298 written leaves 298 bytes.
        this.FCryptoKey.exportPublic(_res, 0, oa, null);
        _b = (byte[]) system.fpc_setlength_dynarr_generic(_res[0], new byte[oa[0]], false, true);
        // Size works in both directions: 0 asks only for the needed length, which is written back
        // without copying; a non-zero Size is the caller's capacity.
        if (!TSBInteger.equal(Size, 0))
        {
            // A capacity below the blob length throws rather than writing past the caller's
            // buffer.
            if (TSBInteger.lower(Size, _b != null ? _b.length : 0))
                throw new EElPublicKeyCryptoError("Output buffer is too small");
            else
            {
                // Size is overwritten with the blob length before the move, so the copy count is
                // the blob length, e.g. capacity 512 with a 298-byte blob copies 298 bytes at
                // Buffer_Index and returns 298.
                TSBInteger.assign(_b != null ? _b.length : 0).fpcDeepCopy(Size);
                SBUtils.sbMove(_b, 0, Buffer, Buffer_Index, TSBInteger.assign(Size));
            }
        }
        else
            TSBInteger.assign(_b != null ? _b.length : 0).fpcDeepCopy(Size);
    }

    @Override
    public void saveSecret(byte [] Buffer, int Buffer_Index, TSBInteger Size)
    {
        byte[] _b = new byte[0];
        int _size = 0;

        // the first export call only reports the required size
        byte[][] _temp = new byte[1][];
        int[] _temp2 = new int[1];
        _temp[0] = new byte[0];
        _temp2[0] = 0;
        // Same size-query, fill and buffer-size protocol as savePublic, but the blob comes from
        // exportSecret.
        this.FCryptoKey.exportSecret(_temp, 0, _temp2, null);
        _size = _temp2[0];
        _b = (byte[]) system.fpc_setlength_dynarr_generic(_b, new byte[_size], false, true);

        byte[][] _res = new byte[1][];
        int[] oa = new int[1];
        _res[0] = _b;
        oa[0] = _size;
        this.FCryptoKey.exportSecret(_res, 0, oa, null);
        _b = (byte[]) system.fpc_setlength_dynarr_generic(_res[0], new byte[oa[0]], false, true);
        if (!TSBInteger.equal(Size, 0))
        {
            if (TSBInteger.lower(Size, _b != null ? _b.length : 0))
                throw new EElPublicKeyCryptoError("Output buffer is too small");
            else
            {
                TSBInteger.assign(_b != null ? _b.length : 0).fpcDeepCopy(Size);
                SBUtils.sbMove(_b, 0, Buffer, Buffer_Index, TSBInteger.assign(Size));
            }
        }
        else
            TSBInteger.assign(_b != null ? _b.length : 0).fpcDeepCopy(Size);
    }

    @Override
    public void loadFromXML(String XML)
    {
        byte[][] Members = new byte[0][];

        // The material is cleared before parsing, so if the XML is rejected below it is left empty
        // rather than holding the old key.
        clear();
        // The six results follow the order of the tag list, so indexes 0 to 5 are P, G, Y, X,
        // Generator and Public.
        Members = SBPublicKeyCrypto.parseXmlString(XML, "ElGamalKeyValue", new String[] {"P", "G", "Y", "X", "Generator", "Public"});

        // first, verify input validity
        // each ElGamal key must include P, G and Y params (G and Y may also come as Generator and Public); an optional private key X may follow
        if (((Members) != null ? Members.length : 0) != 6)
            throw new EElPublicKeyCryptoError("Invalid XML string");
        // Generator stands in for an empty G and Public for an empty Y, so either spelling of
        // these two tags is accepted.
        if ((Members[1] != null ? Members[1].length : 0) == 0)
            Members[1] = Members[4];
        if ((Members[2] != null ? Members[2].length : 0) == 0)
            Members[2] = Members[5];
        if (((Members[0] != null ? Members[0].length : 0) == 0) || ((Members[1] != null ? Members[1].length : 0) == 0) || ((Members[2] != null ? Members[2].length : 0) == 0))
            throw new EElPublicKeyCryptoError("Invalid XML string");

        // detect the key type by the presence of X
        if ((Members[3] != null ? Members[3].length : 0) > 0)
            loadSecret(Members[0], 0, (Members[0] != null ? Members[0].length : 0), Members[1], 0, (Members[1] != null ? Members[1].length : 0), Members[2], 0, (Members[2] != null ? Members[2].length : 0), Members[3], 0, (Members[3] != null ? Members[3].length : 0));
        else
            loadPublic(Members[0], 0, (Members[0] != null ? Members[0].length : 0), Members[1], 0, (Members[1] != null ? Members[1].length : 0), Members[2], 0, (Members[2] != null ? Members[2].length : 0));
    }

    @Override
    public String saveToXML(boolean WithSecret)
    {
        String result = "";
        // WithSecret is honoured only when the key has a secret part; otherwise the public form is
        // written, and with neither part the result stays the empty string.
        if (WithSecret && getSecretKey())
            result = SBStrUtils.format("<ElGamalKeyValue><P>%s</P><G>%s</G><Y>%s</Y><X>%s</X></ElGamalKeyValue>", new Object[] {SBPublicKeyCrypto.convertToBase64String(getP()), SBPublicKeyCrypto.convertToBase64String(getG()), SBPublicKeyCrypto.convertToBase64String(getY()), SBPublicKeyCrypto.convertToBase64String(getX())});
        else
        {
            if (getPublicKey())
                result = SBStrUtils.format("<ElGamalKeyValue><P>%s</P><G>%s</G><Y>%s</Y></ElGamalKeyValue>", new Object[] {SBPublicKeyCrypto.convertToBase64String(getP()), SBPublicKeyCrypto.convertToBase64String(getG()), SBPublicKeyCrypto.convertToBase64String(getY())});
        }
        return result;
    }

    @Override
    public boolean equals(TElKeyMaterial Material, boolean ComparePrivate)
    {
        boolean result = false;
        byte[] P = new byte[0];
        byte[] PM = new byte[0];
        boolean res;
        res = true;
        // Another type, or null, is never equal; nor is a material whose key differs in holding a
        // public part.
        if (!(Material instanceof TElElGamalKeyMaterial))
        {
            result = false;
            return result;
        }
        if (((TElElGamalKeyMaterial) Material).getCryptoKey().getIsPublic() != getCryptoKey().getIsPublic())
        {
            result = false;
            return result;
        }
        // When both keys are secret and private parts are not to be compared, the decision is left
        // entirely to the crypto key's own equals with the private flag off.
        if (getCryptoKey().getIsSecret() && ((TElElGamalKeyMaterial) Material).getCryptoKey().getIsSecret() && !ComparePrivate)
        {
            result = getCryptoKey().equals(((TElElGamalKeyMaterial) Material).getCryptoKey(), false, null);
            return result;
        }
        boolean _tmp0 = false;
        boolean _tmp1 = false;
        PM = ((TElElGamalKeyMaterial) Material).getG();
        P = getG();
        // res starts true, so G is always compared; P and then Y are compared only while every
        // earlier value matched, and a length difference counts as a mismatch before any bytes are
        // read.
        if ((res))
        {
            if (((P) != null ? P.length : 0) != ((PM) != null ? PM.length : 0))
                _tmp0 = false;
            else
                _tmp0 = SBUtils.compareMem(P, 0, PM, 0, (P != null ? P.length : 0));
        }
        else
            _tmp0 = false;
        res = (_tmp0);
        PM = ((TElElGamalKeyMaterial) Material).getP();
        P = getP();
        if ((res))
        {
            if (((P) != null ? P.length : 0) != ((PM) != null ? PM.length : 0))
                _tmp1 = false;
            else
                _tmp1 = SBUtils.compareMem(P, 0, PM, 0, (P != null ? P.length : 0));
        }
        else
            _tmp1 = false;
        res = (_tmp1);
        PM = ((TElElGamalKeyMaterial) Material).getY();
        P = getY();
        if ((res))
        {
            if (((P) != null ? P.length : 0) != ((PM) != null ? PM.length : 0))
                res = false;
            else
                res = SBUtils.compareMem(P, 0, PM, 0, (P != null ? P.length : 0));
        }
        else
            res = false;
        result = res;
        return result;
    }

    @Override
    public boolean matches(TElKeyMaterial Material)
    {
        boolean result = false;
        if (!(Material instanceof TElElGamalKeyMaterial))
            result = false;
        else
            result = getCryptoKey().matches(Material.getCryptoKey(), null);
        boolean ret; ret = result; return ret;
    }

    @Override
    public void clearSecret()
    {
        // Both clear calls act only on FCryptoKey; the provider and manager fields are kept.
        this.FCryptoKey.clearSecret();
    }

    @Override
    public void clearPublic()
    {
        this.FCryptoKey.clearPublic();
    }

    // Virtual class method emulation
    public static TElElGamalKeyMaterial create(Class inClass, TElCustomCryptoProvider AProvider)
    {
        // The method to run is looked up by name and parameter types on inClass, then called with
        // the provider; the result is cast back to this type.
        return new fpcElGamalKeyMaterialByProvider(inClass, "create__fpcvirtualclassmethod__", new Class[] {Class.class, TElCustomCryptoProvider.class}).invoke(AProvider);
    }

    public static TElElGamalKeyMaterial create__fpcvirtualclassmethod__(java.lang.Class<? extends TElElGamalKeyMaterial> inClass, TElCustomCryptoProvider AProvider)
    {
        TElElGamalKeyMaterial result;

        // This version always builds a plain TElElGamalKeyMaterial, whatever class was passed in.
        result = new TElElGamalKeyMaterial(AProvider);
        return result;

    }

    public static TElElGamalKeyMaterial create(Class inClass, TElCustomCryptoProviderManager AProviderManager, TElCustomCryptoProvider AProvider)
    {
        // Same lookup as the single-provider create, but with the manager and provider passed on
        // to the two-argument constructor.
        return new fpcElGamalKeyMaterialByManager(inClass, "create__fpcvirtualclassmethod__", new Class[] {Class.class, TElCustomCryptoProviderManager.class, TElCustomCryptoProvider.class}).invoke(AProviderManager, AProvider);
    }

    public static TElElGamalKeyMaterial create__fpcvirtualclassmethod__(java.lang.Class<? extends TElElGamalKeyMaterial> inClass, TElCustomCryptoProviderManager AProviderManager, TElCustomCryptoProvider AProvider)
    {
        TElElGamalKeyMaterial result;

        result = new TElElGamalKeyMaterial(AProviderManager, AProvider);
        return result;

    }

    public static TElElGamalKeyMaterial create(Class inClass)
    {
        // Parameterless variant: the looked-up method receives no extra arguments and uses the
        // constructor that passes null to the base.
        return new fpcElGamalKeyMaterialDefault(inClass, "create__fpcvirtualclassmethod__", new Class[] {Class.class}).invoke();
    }

    public static TElElGamalKeyMaterial create__fpcvirtualclassmethod__(java.lang.Class<? extends TElElGamalKeyMaterial> inClass)
    {
        TElElGamalKeyMaterial result;

        result = new TElElGamalKeyMaterial();
        return result;
    }

    /**
     * Runs from the static initializer and has no body, so loading the class sets up no typed
     * constants here.
     */
    public static void fpc_init_typed_consts_helper()
    {
    }

    /**
     * Each of the three wrappers binds a target, method name and parameter types, and its invoke
     * packs the arguments into an Object array and casts the returned object.
     */
    private static final class fpcElGamalKeyMaterialByManager extends FpcBaseProcVarType
    {
        public fpcElGamalKeyMaterialByManager(Object target, String methodName, Class[] parameterTypes) {
            super(target, methodName, parameterTypes);
        }
        public fpcElGamalKeyMaterialByManager(TMethod method) {super(method);}
        public fpcElGamalKeyMaterialByManager() {}

        public final TElElGamalKeyMaterial invoke(TElCustomCryptoProviderManager AParam1, TElCustomCryptoProvider AParam2)
        {
            Object[] args = null;
            args = new Object[] { AParam1, AParam2 };
            // Arguments are packed in declared order, manager before provider; a returned object
            // of another type fails the cast with ClassCastException.
            return (TElElGamalKeyMaterial) invokeObjectFunc(args);
        }
    }

    private static final class fpcElGamalKeyMaterialByProvider extends FpcBaseProcVarType
    {
        public fpcElGamalKeyMaterialByProvider(Object target, String methodName, Class[] parameterTypes) {
            super(target, methodName, parameterTypes);
        }
        public fpcElGamalKeyMaterialByProvider(TMethod method) {super(method);}
        public fpcElGamalKeyMaterialByProvider() {}

        public final TElElGamalKeyMaterial invoke(TElCustomCryptoProvider AParam1)
        {
            Object[] args = null;
            args = new Object[] { AParam1 };
            // Single-argument form used by the provider-only create overload.
            return (TElElGamalKeyMaterial) invokeObjectFunc(args);
        }
    }

    private static final class fpcElGamalKeyMaterialDefault extends FpcBaseProcVarType
    {
        public fpcElGamalKeyMaterialDefault(Object target, String methodName, Class[] parameterTypes) {
            super(target, methodName, parameterTypes);
        }
        public fpcElGamalKeyMaterialDefault(TMethod method) {super(method);}
        public fpcElGamalKeyMaterialDefault() {}
        public final TElElGamalKeyMaterial invoke()
        {
            Object[] args = null;
            args = new Object[] { };
            // Passes an empty argument array, as used by the parameterless create overload.
            return (TElElGamalKeyMaterial) invokeObjectFunc(args);
        }
    }
}
