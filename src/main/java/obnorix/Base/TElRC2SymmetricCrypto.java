/*
 * Builds symmetric-cipher objects on top of TElSymmetricCrypto and adds no cipher logic of its
 * own. Each constructor forwards its arguments to the matching superclass constructor; only the
 * (Mode, Provider) one also sets the inherited FAlgID, to 28676. The static isAlgorithmSupported
 * and getDefaultKeyAndBlockLengths methods forward to TElSymmetricCrypto unchanged. Each public
 * create overload wraps the class passed as self in a holder object that names the
 * create__fpcvirtualclassmethod__ overload with the same parameters, then calls it through that
 * holder. That target overload constructs a new instance with the matching constructor.
 */
package obnorix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;

/**
 * Declares no fields; FAlgID and every other piece of state used here come from
 * TElSymmetricCrypto.
 */
public class TElRC2SymmetricCrypto
    extends TElSymmetricCrypto
{
    /**
     * Passes the key length, mode and provider straight to the superclass constructor, which does
     * all setup.
     */
    public TElRC2SymmetricCrypto(int KeyLength, TSBSymmetricCryptoMode Mode, TElCustomCryptoProvider Provider)
    {
        super(KeyLength, Mode, Provider);
    }
    /**
     * Passes the caller's key array to the superclass constructor unchanged; this class neither
     * checks nor copies it.
     */
    public TElRC2SymmetricCrypto(byte [] Key, TSBSymmetricCryptoMode Mode, TElCustomCryptoProvider Provider)
    {
        super(Key, Mode, Provider);
    }
    /**
     * The only constructor here that sets the algorithm identifier itself; the other eight rely
     * entirely on the superclass.
     */
    public TElRC2SymmetricCrypto(TSBSymmetricCryptoMode Mode, TElCustomCryptoProvider Provider)
    {
        super(Mode, Provider);
        // Runs after super(Mode, Provider) returns, so it replaces whatever value the base
        // constructor stored in FAlgID. The overload that also takes a Manager does not make this
        // assignment.
        FAlgID = 28676;
    }
    /**
     * Same as the (KeyLength, Mode, Provider) form, with the provider manager also handed to the
     * superclass.
     */
    public TElRC2SymmetricCrypto(int KeyLength, TSBSymmetricCryptoMode Mode, TElCustomCryptoProviderManager Manager, TElCustomCryptoProvider Provider)
    {
        super(KeyLength, Mode, Manager, Provider);
    }
    public TElRC2SymmetricCrypto(byte [] Key, TSBSymmetricCryptoMode Mode, TElCustomCryptoProviderManager Manager, TElCustomCryptoProvider Provider)
    {
        super(Key, Mode, Manager, Provider);
    }
    /**
     * Unlike the (Mode, Provider) overload, this one leaves FAlgID as the superclass constructor
     * sets it.
     */
    public TElRC2SymmetricCrypto(TSBSymmetricCryptoMode Mode, TElCustomCryptoProviderManager Manager, TElCustomCryptoProvider Provider)
    {
        super(Mode, Manager, Provider);
    }
    /**
     * Adds an explicit block length alongside the key length; both go to the superclass unchanged.
     */
    public TElRC2SymmetricCrypto(int KeyLength, int BlockLength, TSBSymmetricCryptoMode Mode, TElCustomCryptoProvider Provider)
    {
        super(KeyLength, BlockLength, Mode, Provider);
    }
    public TElRC2SymmetricCrypto(int KeyLength, int BlockLength, TSBSymmetricCryptoMode Mode, TElCustomCryptoProviderManager Manager, TElCustomCryptoProvider Provider)
    {
        super(KeyLength, BlockLength, Mode, Manager, Provider);
    }
    /**
     * Has no explicit super call, so Java runs the superclass's no-argument constructor and
     * nothing more.
     */
    public TElRC2SymmetricCrypto()
    {
        
    }
    /**
     * Runs once when the class is loaded; the helper it calls has an empty body, so loading does
     * nothing further.
     */
    static
    {
        fpc_init_typed_consts_helper();
    }
    /**
     * Every query method down to the create overloads forwards to the TElSymmetricCrypto method
     * with the same name and parameters, passing self unchanged, so their answers come only from
     * the base class.
     */
    protected static boolean isAlgorithmSupported__fpcvirtualclassmethod__(Class self, int AlgID, TElCustomCryptoProvider Provider)
    {
        return TElSymmetricCrypto.isAlgorithmSupported__fpcvirtualclassmethod__(self, AlgID, Provider);
    }
    protected static boolean isAlgorithmSupported__fpcvirtualclassmethod__(Class self, byte [] AlgOID, TElCustomCryptoProvider Provider)
    {
        return TElSymmetricCrypto.isAlgorithmSupported__fpcvirtualclassmethod__(self, AlgOID, Provider);
    }
    /**
     * Returns nothing; any result is whatever the base method writes into the Lengths object the
     * caller supplies.
     */
    protected static void getDefaultKeyAndBlockLengths__fpcvirtualclassmethod__(Class self, int AlgID, TElSymmetricKeyAndBlockLengths Lengths, TElCustomCryptoProvider Provider)
    {
        TElSymmetricCrypto.getDefaultKeyAndBlockLengths__fpcvirtualclassmethod__(self, AlgID, Lengths, Provider);
    }
    protected static void getDefaultKeyAndBlockLengths__fpcvirtualclassmethod__(Class self, byte [] AlgOID, TElSymmetricKeyAndBlockLengths Lengths, TElCustomCryptoProvider Provider)
    {
        TElSymmetricCrypto.getDefaultKeyAndBlockLengths__fpcvirtualclassmethod__(self, AlgOID, Lengths, Provider);
    }
    protected static boolean isAlgorithmSupported__fpcvirtualclassmethod__(Class self, int AlgID, TElCustomCryptoProviderManager Manager, TElCustomCryptoProvider Provider)
    {
        return TElSymmetricCrypto.isAlgorithmSupported__fpcvirtualclassmethod__(self, AlgID, Manager, Provider);
    }
    protected static boolean isAlgorithmSupported__fpcvirtualclassmethod__(Class self, byte [] AlgOID, TElCustomCryptoProviderManager Manager, TElCustomCryptoProvider Provider)
    {
        return TElSymmetricCrypto.isAlgorithmSupported__fpcvirtualclassmethod__(self, AlgOID, Manager, Provider);
    }
    protected static void getDefaultKeyAndBlockLengths__fpcvirtualclassmethod__(Class self, int AlgID, TElSymmetricKeyAndBlockLengths Lengths, TElCustomCryptoProviderManager Manager, TElCustomCryptoProvider Provider)
    {
        TElSymmetricCrypto.getDefaultKeyAndBlockLengths__fpcvirtualclassmethod__(self, AlgID, Lengths, Manager, Provider);
    }
    protected static void getDefaultKeyAndBlockLengths__fpcvirtualclassmethod__(Class self, byte [] AlgOID, TElSymmetricKeyAndBlockLengths Lengths, TElCustomCryptoProviderManager Manager, TElCustomCryptoProvider Provider)
    {
        TElSymmetricCrypto.getDefaultKeyAndBlockLengths__fpcvirtualclassmethod__(self, AlgOID, Lengths, Manager, Provider);
    }
    /**
     * Target that create looks up by name and parameter types; it builds the object directly with
     * the matching constructor and ignores self.
     */
    public static TElRC2SymmetricCrypto create__fpcvirtualclassmethod__(Class self, int KeyLength, TSBSymmetricCryptoMode Mode, TElCustomCryptoProvider Provider)
    {
        return new TElRC2SymmetricCrypto(KeyLength, Mode, Provider);
    }
    /**
     * Does not construct directly; it resolves create__fpcvirtualclassmethod__ against the class
     * given as self and calls it through a holder.
     */
    public static TElRC2SymmetricCrypto create(Class self, int KeyLength, TSBSymmetricCryptoMode Mode, TElCustomCryptoProvider Provider)
    {
        // Starts empty and only receives the bound target through fpcDeepCopy on the following
        // line.
        __fpc_virtualclassmethod_pv_t1116 t = new __fpc_virtualclassmethod_pv_t1116();
        Object instance = null;
        // The type array starts with java.lang.Class to match the leading self parameter of the
        // target, and uses Integer.TYPE so the lookup matches the primitive int parameter rather
        // than Integer.
        new __fpc_virtualclassmethod_pv_t1116(self, "create__fpcvirtualclassmethod__", new Class [] {java.lang.Class.class , Integer.TYPE , TSBSymmetricCryptoMode.class , TElCustomCryptoProvider.class}).fpcDeepCopy(t);
        // invoke receives only the arguments after self; the holder boxes KeyLength into an Object
        // array and casts the result back to TElRC2SymmetricCrypto.
        return t.invoke(KeyLength, Mode, Provider);
    }
    public static TElRC2SymmetricCrypto create__fpcvirtualclassmethod__(Class self, byte [] Key, TSBSymmetricCryptoMode Mode, TElCustomCryptoProvider Provider)
    {
        return new TElRC2SymmetricCrypto(Key, Mode, Provider);
    }
    /**
     * Declares ClassNotFoundException because the parameter type for the key is obtained with
     * Class.forName.
     */
    public static TElRC2SymmetricCrypto create(Class self, byte [] Key, TSBSymmetricCryptoMode Mode, TElCustomCryptoProvider Provider) throws ClassNotFoundException
    {
        __fpc_virtualclassmethod_pv_t1126 t = new __fpc_virtualclassmethod_pv_t1126();
        Object instance = null;
        // Class.forName("[B") returns the class object for byte[], so the lookup matches the
        // byte-array Key parameter of the target.
        new __fpc_virtualclassmethod_pv_t1126(self, "create__fpcvirtualclassmethod__", new Class [] {java.lang.Class.class , Class.forName("[B") , TSBSymmetricCryptoMode.class , TElCustomCryptoProvider.class}).fpcDeepCopy(t);
        return t.invoke(Key, Mode, Provider);
    }
    public static TElRC2SymmetricCrypto create__fpcvirtualclassmethod__(Class self, TSBSymmetricCryptoMode Mode, TElCustomCryptoProvider Provider)
    {
        return new TElRC2SymmetricCrypto(Mode, Provider);
    }
    /**
     * Dispatches to the (self, Mode, Provider) target, which uses the constructor that sets
     * FAlgID.
     */
    public static TElRC2SymmetricCrypto create(Class self, TSBSymmetricCryptoMode Mode, TElCustomCryptoProvider Provider)
    {
        __fpc_virtualclassmethod_pv_t1136 t = new __fpc_virtualclassmethod_pv_t1136();
        Object instance = null;
        new __fpc_virtualclassmethod_pv_t1136(self, "create__fpcvirtualclassmethod__", new Class [] {java.lang.Class.class , TSBSymmetricCryptoMode.class , TElCustomCryptoProvider.class}).fpcDeepCopy(t);
        // Only Mode and Provider go to invoke; the parameter type array above still lists Class
        // first for self.
        return t.invoke(Mode, Provider);
    }
    public static TElRC2SymmetricCrypto create__fpcvirtualclassmethod__(Class self, int KeyLength, TSBSymmetricCryptoMode Mode, TElCustomCryptoProviderManager Manager, TElCustomCryptoProvider Provider)
    {
        return new TElRC2SymmetricCrypto(KeyLength, Mode, Manager, Provider);
    }
    /**
     * Same dispatch pattern, with the provider manager inserted before the provider in both the
     * type array and the argument list.
     */
    public static TElRC2SymmetricCrypto create(Class self, int KeyLength, TSBSymmetricCryptoMode Mode, TElCustomCryptoProviderManager Manager, TElCustomCryptoProvider Provider)
    {
        __fpc_virtualclassmethod_pv_t1146 t = new __fpc_virtualclassmethod_pv_t1146();
        Object instance = null;
        new __fpc_virtualclassmethod_pv_t1146(self, "create__fpcvirtualclassmethod__", new Class [] {java.lang.Class.class , Integer.TYPE , TSBSymmetricCryptoMode.class , TElCustomCryptoProviderManager.class , TElCustomCryptoProvider.class}).fpcDeepCopy(t);
        // The order of the values must match the type array above, since the holder calls the
        // target with exactly this sequence.
        return t.invoke(KeyLength, Mode, Manager, Provider);
    }
    public static TElRC2SymmetricCrypto create__fpcvirtualclassmethod__(Class self, byte [] Key, TSBSymmetricCryptoMode Mode, TElCustomCryptoProviderManager Manager, TElCustomCryptoProvider Provider)
    {
        return new TElRC2SymmetricCrypto(Key, Mode, Manager, Provider);
    }
    /**
     * Combines the byte-array key lookup through Class.forName with the manager-aware target, so
     * it can also raise ClassNotFoundException.
     */
    public static TElRC2SymmetricCrypto create(Class self, byte [] Key, TSBSymmetricCryptoMode Mode, TElCustomCryptoProviderManager Manager, TElCustomCryptoProvider Provider) throws ClassNotFoundException
    {
        __fpc_virtualclassmethod_pv_t1156 t = new __fpc_virtualclassmethod_pv_t1156();
        Object instance = null;
        new __fpc_virtualclassmethod_pv_t1156(self, "create__fpcvirtualclassmethod__", new Class [] {java.lang.Class.class , Class.forName("[B") , TSBSymmetricCryptoMode.class , TElCustomCryptoProviderManager.class , TElCustomCryptoProvider.class}).fpcDeepCopy(t);
        return t.invoke(Key, Mode, Manager, Provider);
    }
    public static TElRC2SymmetricCrypto create__fpcvirtualclassmethod__(Class self, TSBSymmetricCryptoMode Mode, TElCustomCryptoProviderManager Manager, TElCustomCryptoProvider Provider)
    {
        return new TElRC2SymmetricCrypto(Mode, Manager, Provider);
    }
    /**
     * Reaches the (Mode, Manager, Provider) constructor, which leaves FAlgID as the superclass
     * sets it.
     */
    public static TElRC2SymmetricCrypto create(Class self, TSBSymmetricCryptoMode Mode, TElCustomCryptoProviderManager Manager, TElCustomCryptoProvider Provider)
    {
        __fpc_virtualclassmethod_pv_t1166 t = new __fpc_virtualclassmethod_pv_t1166();
        Object instance = null;
        new __fpc_virtualclassmethod_pv_t1166(self, "create__fpcvirtualclassmethod__", new Class [] {java.lang.Class.class , TSBSymmetricCryptoMode.class , TElCustomCryptoProviderManager.class , TElCustomCryptoProvider.class}).fpcDeepCopy(t);
        return t.invoke(Mode, Manager, Provider);
    }
    /**
     * These eight overloads without the suffix mirror the ones above but call the
     * TElSymmetricCrypto methods without the suffix.
     */
    protected static boolean isAlgorithmSupported(Class self, int AlgID, TElCustomCryptoProvider Provider)
    {
        return TElSymmetricCrypto.isAlgorithmSupported(self, AlgID, Provider);
    }
    /**
     * Declares ClassNotFoundException so that the exception can pass through from the base call
     * with the OID array.
     */
    protected static boolean isAlgorithmSupported(Class self, byte [] AlgOID, TElCustomCryptoProvider Provider) throws ClassNotFoundException
    {
        return TElSymmetricCrypto.isAlgorithmSupported(self, AlgOID, Provider);
    }
    /**
     * Like its suffixed counterpart, it reports results only through the caller's Lengths object.
     */
    protected static void getDefaultKeyAndBlockLengths(Class self, int AlgID, TElSymmetricKeyAndBlockLengths Lengths, TElCustomCryptoProvider Provider)
    {
        TElSymmetricCrypto.getDefaultKeyAndBlockLengths(self, AlgID, Lengths, Provider);
    }
    protected static void getDefaultKeyAndBlockLengths(Class self, byte [] AlgOID, TElSymmetricKeyAndBlockLengths Lengths, TElCustomCryptoProvider Provider) throws ClassNotFoundException
    {
        TElSymmetricCrypto.getDefaultKeyAndBlockLengths(self, AlgOID, Lengths, Provider);
    }
    /**
     * Adds the provider manager to the base query and otherwise matches the (AlgID, Provider)
     * form.
     */
    protected static boolean isAlgorithmSupported(Class self, int AlgID, TElCustomCryptoProviderManager Manager, TElCustomCryptoProvider Provider)
    {
        return TElSymmetricCrypto.isAlgorithmSupported(self, AlgID, Manager, Provider);
    }
    /**
     * The OID form with a manager; like the other byte-array queries here, it can pass
     * ClassNotFoundException through from the base call.
     */
    protected static boolean isAlgorithmSupported(Class self, byte [] AlgOID, TElCustomCryptoProviderManager Manager, TElCustomCryptoProvider Provider) throws ClassNotFoundException
    {
        return TElSymmetricCrypto.isAlgorithmSupported(self, AlgOID, Manager, Provider);
    }
    protected static void getDefaultKeyAndBlockLengths(Class self, int AlgID, TElSymmetricKeyAndBlockLengths Lengths, TElCustomCryptoProviderManager Manager, TElCustomCryptoProvider Provider)
    {
        TElSymmetricCrypto.getDefaultKeyAndBlockLengths(self, AlgID, Lengths, Manager, Provider);
    }
    /**
     * The last of the delegating queries; it behaves like the others, with the manager passed
     * along.
     */
    protected static void getDefaultKeyAndBlockLengths(Class self, byte [] AlgOID, TElSymmetricKeyAndBlockLengths Lengths, TElCustomCryptoProviderManager Manager, TElCustomCryptoProvider Provider) throws ClassNotFoundException
    {
        TElSymmetricCrypto.getDefaultKeyAndBlockLengths(self, AlgOID, Lengths, Manager, Provider);
    }
    /**
     * Target for the create overload that takes a block length; it calls the (KeyLength,
     * BlockLength, Mode, Provider) constructor.
     */
    public static TElRC2SymmetricCrypto create__fpcvirtualclassmethod__(Class self, int KeyLength, int BlockLength, TSBSymmetricCryptoMode Mode, TElCustomCryptoProvider Provider)
    {
        return new TElRC2SymmetricCrypto(KeyLength, BlockLength, Mode, Provider);
    }
    /**
     * Lists Integer.TYPE twice in the type array, once each for KeyLength and BlockLength, in that
     * order.
     */
    public static TElRC2SymmetricCrypto create(Class self, int KeyLength, int BlockLength, TSBSymmetricCryptoMode Mode, TElCustomCryptoProvider Provider)
    {
        __fpc_virtualclassmethod_pv_t1192 t = new __fpc_virtualclassmethod_pv_t1192();
        Object instance = null;
        new __fpc_virtualclassmethod_pv_t1192(self, "create__fpcvirtualclassmethod__", new Class [] {java.lang.Class.class , Integer.TYPE , Integer.TYPE , TSBSymmetricCryptoMode.class , TElCustomCryptoProvider.class}).fpcDeepCopy(t);
        // KeyLength and BlockLength are both boxed by the holder; swapping them here would swap
        // them in the constructed object.
        return t.invoke(KeyLength, BlockLength, Mode, Provider);
    }
    /**
     * Target with both lengths and a manager; it builds the object with the six-argument
     * constructor.
     */
    public static TElRC2SymmetricCrypto create__fpcvirtualclassmethod__(Class self, int KeyLength, int BlockLength, TSBSymmetricCryptoMode Mode, TElCustomCryptoProviderManager Manager, TElCustomCryptoProvider Provider)
    {
        return new TElRC2SymmetricCrypto(KeyLength, BlockLength, Mode, Manager, Provider);
    }
    /**
     * The widest create overload; its type array has six entries, the first of which stands for
     * self.
     */
    public static TElRC2SymmetricCrypto create(Class self, int KeyLength, int BlockLength, TSBSymmetricCryptoMode Mode, TElCustomCryptoProviderManager Manager, TElCustomCryptoProvider Provider)
    {
        __fpc_virtualclassmethod_pv_t1202 t = new __fpc_virtualclassmethod_pv_t1202();
        Object instance = null;
        new __fpc_virtualclassmethod_pv_t1202(self, "create__fpcvirtualclassmethod__", new Class [] {java.lang.Class.class , Integer.TYPE , Integer.TYPE , TSBSymmetricCryptoMode.class , TElCustomCryptoProviderManager.class , TElCustomCryptoProvider.class}).fpcDeepCopy(t);
        return t.invoke(KeyLength, BlockLength, Mode, Manager, Provider);
    }
    /**
     * Typed holder for the (KeyLength, Mode, Provider) target; each later holder has the same
     * shape, differing only in its invoke signature.
     */
    private final static class __fpc_virtualclassmethod_pv_t1116 extends FpcBaseProcVarType
    {
        /**
         * Binds the holder to the object or class that owns the method, the method name, and the
         * parameter types used to select the overload.
         */
        public __fpc_virtualclassmethod_pv_t1116(Object instance, String s, Class<?>[] methodParams)
        {
            super(instance, s, methodParams);
        }
        /**
         * Builds the holder from an existing TMethod instead of a name and type list.
         */
        public __fpc_virtualclassmethod_pv_t1116(TMethod m)
        {
            super(m);
        }
        /**
         * Empty holder used as the copy target in create before any method is bound.
         */
        public __fpc_virtualclassmethod_pv_t1116()
        {
            
        }
        /**
         * Wraps the arguments in an Object array in declaration order and casts whatever
         * invokeObjectFunc returns to TElRC2SymmetricCrypto; a result of any other type would
         * raise ClassCastException.
         */
        public final TElRC2SymmetricCrypto invoke(int KeyLength, TSBSymmetricCryptoMode Mode, TElCustomCryptoProvider Provider)
        {
            return (TElRC2SymmetricCrypto)(invokeObjectFunc(new Object [] {KeyLength, Mode, Provider}));
        }
    }
    /**
     * Holder for the byte-array key target; invoke passes the Key reference itself in the argument
     * array.
     */
    private final static class __fpc_virtualclassmethod_pv_t1126 extends FpcBaseProcVarType
    {
        public __fpc_virtualclassmethod_pv_t1126(Object instance, String s, Class<?>[] methodParams)
        {
            super(instance, s, methodParams);
        }
        public __fpc_virtualclassmethod_pv_t1126(TMethod m)
        {
            super(m);
        }
        public __fpc_virtualclassmethod_pv_t1126()
        {
            
        }
        public final TElRC2SymmetricCrypto invoke(byte [] Key, TSBSymmetricCryptoMode Mode, TElCustomCryptoProvider Provider)
        {
            return (TElRC2SymmetricCrypto)(invokeObjectFunc(new Object [] {Key, Mode, Provider}));
        }
    }
    /**
     * Holder for the two-argument (Mode, Provider) target.
     */
    private final static class __fpc_virtualclassmethod_pv_t1136 extends FpcBaseProcVarType
    {
        public __fpc_virtualclassmethod_pv_t1136(Object instance, String s, Class<?>[] methodParams)
        {
            super(instance, s, methodParams);
        }
        public __fpc_virtualclassmethod_pv_t1136(TMethod m)
        {
            super(m);
        }
        public __fpc_virtualclassmethod_pv_t1136()
        {
            
        }
        /**
         * Its argument array has two entries, one fewer than the type array it was bound with,
         * because self is not passed here.
         */
        public final TElRC2SymmetricCrypto invoke(TSBSymmetricCryptoMode Mode, TElCustomCryptoProvider Provider)
        {
            return (TElRC2SymmetricCrypto)(invokeObjectFunc(new Object [] {Mode, Provider}));
        }
    }
    /**
     * Holder for the (KeyLength, Mode, Manager, Provider) target.
     */
    private final static class __fpc_virtualclassmethod_pv_t1146 extends FpcBaseProcVarType
    {
        public __fpc_virtualclassmethod_pv_t1146(Object instance, String s, Class<?>[] methodParams)
        {
            super(instance, s, methodParams);
        }
        public __fpc_virtualclassmethod_pv_t1146(TMethod m)
        {
            super(m);
        }
        public __fpc_virtualclassmethod_pv_t1146()
        {
            
        }
        public final TElRC2SymmetricCrypto invoke(int KeyLength, TSBSymmetricCryptoMode Mode, TElCustomCryptoProviderManager Manager, TElCustomCryptoProvider Provider)
        {
            return (TElRC2SymmetricCrypto)(invokeObjectFunc(new Object [] {KeyLength, Mode, Manager, Provider}));
        }
    }
    /**
     * Holder for the byte-array key target that also takes a manager.
     */
    private final static class __fpc_virtualclassmethod_pv_t1156 extends FpcBaseProcVarType
    {
        public __fpc_virtualclassmethod_pv_t1156(Object instance, String s, Class<?>[] methodParams)
        {
            super(instance, s, methodParams);
        }
        public __fpc_virtualclassmethod_pv_t1156(TMethod m)
        {
            super(m);
        }
        public __fpc_virtualclassmethod_pv_t1156()
        {
            
        }
        public final TElRC2SymmetricCrypto invoke(byte [] Key, TSBSymmetricCryptoMode Mode, TElCustomCryptoProviderManager Manager, TElCustomCryptoProvider Provider)
        {
            return (TElRC2SymmetricCrypto)(invokeObjectFunc(new Object [] {Key, Mode, Manager, Provider}));
        }
    }
    /**
     * Holder for the (Mode, Manager, Provider) target.
     */
    private final static class __fpc_virtualclassmethod_pv_t1166 extends FpcBaseProcVarType
    {
        public __fpc_virtualclassmethod_pv_t1166(Object instance, String s, Class<?>[] methodParams)
        {
            super(instance, s, methodParams);
        }
        public __fpc_virtualclassmethod_pv_t1166(TMethod m)
        {
            super(m);
        }
        public __fpc_virtualclassmethod_pv_t1166()
        {
            
        }
        public final TElRC2SymmetricCrypto invoke(TSBSymmetricCryptoMode Mode, TElCustomCryptoProviderManager Manager, TElCustomCryptoProvider Provider)
        {
            return (TElRC2SymmetricCrypto)(invokeObjectFunc(new Object [] {Mode, Manager, Provider}));
        }
    }
    /**
     * Holder for the target with both a key length and a block length.
     */
    private final static class __fpc_virtualclassmethod_pv_t1192 extends FpcBaseProcVarType
    {
        public __fpc_virtualclassmethod_pv_t1192(Object instance, String s, Class<?>[] methodParams)
        {
            super(instance, s, methodParams);
        }
        public __fpc_virtualclassmethod_pv_t1192(TMethod m)
        {
            super(m);
        }
        public __fpc_virtualclassmethod_pv_t1192()
        {
            
        }
        /**
         * Boxes both int lengths in this order, which must match the two Integer.TYPE entries in
         * the type array used to bind it.
         */
        public final TElRC2SymmetricCrypto invoke(int KeyLength, int BlockLength, TSBSymmetricCryptoMode Mode, TElCustomCryptoProvider Provider)
        {
            return (TElRC2SymmetricCrypto)(invokeObjectFunc(new Object [] {KeyLength, BlockLength, Mode, Provider}));
        }
    }
    /**
     * Holder for the six-parameter target with both lengths and a manager.
     */
    private final static class __fpc_virtualclassmethod_pv_t1202 extends FpcBaseProcVarType
    {
        public __fpc_virtualclassmethod_pv_t1202(Object instance, String s, Class<?>[] methodParams)
        {
            super(instance, s, methodParams);
        }
        public __fpc_virtualclassmethod_pv_t1202(TMethod m)
        {
            super(m);
        }
        public __fpc_virtualclassmethod_pv_t1202()
        {
            
        }
        /**
         * Passes five values; together with self they line up with the six entries in the type
         * array used in create.
         */
        public final TElRC2SymmetricCrypto invoke(int KeyLength, int BlockLength, TSBSymmetricCryptoMode Mode, TElCustomCryptoProviderManager Manager, TElCustomCryptoProvider Provider)
        {
            return (TElRC2SymmetricCrypto)(invokeObjectFunc(new Object [] {KeyLength, BlockLength, Mode, Manager, Provider}));
        }
    }
    /**
     * Called from the static initializer; its body is empty.
     */
    public static void fpc_init_typed_consts_helper()
    {
        
    }
}
