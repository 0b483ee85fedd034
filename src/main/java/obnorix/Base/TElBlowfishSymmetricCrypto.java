/*
 * Builds Blowfish-flavoured TElSymmetricCrypto objects either straight through its constructors or
 * through static create methods that call a create__fpcvirtualclassmethod__ found by name on a
 * given Class. Each create binds an FpcBaseProcVarType subclass to that class, the method name and
 * the exact parameter types, then calls it with the remaining arguments and casts the result. The
 * create__fpcvirtualclassmethod__ overloads each just run the matching constructor, and every
 * constructor hands its arguments to the superclass. The isAlgorithmSupported and
 * getDefaultKeyAndBlockLengths overloads pass their arguments unchanged to TElSymmetricCrypto, so
 * key checks and default lengths are decided there. No fields are declared here, and only the
 * Mode-and-provider constructor sets FAlgID.
 */
package obnorix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;

/**
 * Adds no state of its own; beyond the FAlgID assignment, all behaviour comes from
 * TElSymmetricCrypto or from the static create and query overloads below.
 */
public class TElBlowfishSymmetricCrypto extends TElSymmetricCrypto {
  static {
    // Runs once when the class is initialized; the helper it calls has an empty body, so this
    // changes no state.
    fpc_init_typed_consts_helper();
  }

  /**
   * Key-length variant: KeyLength, Mode and the provider go to the superclass unchanged, and the
   * superclass decides how KeyLength is read and checked.
   */
  public TElBlowfishSymmetricCrypto(int KeyLength, TSBSymmetricCryptoMode Mode,
                                    TElCustomCryptoProvider CryptoProvider) {
    super(KeyLength, Mode, CryptoProvider);
  }

  /**
   * Key-array variant: the array reference is passed on as is, so any copying, length check or
   * null handling is up to TElSymmetricCrypto.
   */
  public TElBlowfishSymmetricCrypto(byte[] Key, TSBSymmetricCryptoMode Mode,
                                    TElCustomCryptoProvider CryptoProvider) {
    super(Key, Mode, CryptoProvider);
  }

  /**
   * Takes neither key nor key length, so any key state after construction comes from the
   * superclass's Mode-and-provider constructor.
   */
  public TElBlowfishSymmetricCrypto(TSBSymmetricCryptoMode Mode,
                                    TElCustomCryptoProvider CryptoProvider) {
    // Java runs super(...) first, so the FAlgID assignment below overwrites any value the
    // superclass constructor stored; moving it above the call is not allowed.
    super(Mode, CryptoProvider);
    // Blowfish algorithm identifier
    FAlgID = 28688;
  }

  /**
   * Same as the key-length constructor but also takes a provider manager; both the manager and the
   * provider are handed on, and no choice between them is made here.
   */
  public TElBlowfishSymmetricCrypto(int KeyLength, TSBSymmetricCryptoMode Mode,
                                    TElCustomCryptoProviderManager CryptoProviderManager,
                                    TElCustomCryptoProvider CryptoProvider) {
    super(KeyLength, Mode, CryptoProviderManager, CryptoProvider);
  }

  /**
   * Key-array form with a provider manager; all four arguments reach the superclass unchanged.
   */
  public TElBlowfishSymmetricCrypto(byte[] Key, TSBSymmetricCryptoMode Mode,
                                    TElCustomCryptoProviderManager CryptoProviderManager,
                                    TElCustomCryptoProvider CryptoProvider) {
    super(Key, Mode, CryptoProviderManager, CryptoProvider);
  }

  /**
   * Mode-only form with a provider manager; unlike the two-argument Mode constructor, it does not
   * assign FAlgID.
   */
  public TElBlowfishSymmetricCrypto(TSBSymmetricCryptoMode Mode,
                                    TElCustomCryptoProviderManager CryptoProviderManager,
                                    TElCustomCryptoProvider CryptoProvider) {
    super(Mode, CryptoProviderManager, CryptoProvider);
  }

  /**
   * Forwards with Self unchanged, so the superclass sees the class the caller named; the answer
   * for a given KeyLength and provider comes wholly from TElSymmetricCrypto.
   */
  protected static boolean isAlgorithmSupported__fpcvirtualclassmethod__(
      java.lang.Class Self, int KeyLength,
      TElCustomCryptoProvider CryptoProvider) {
    return TElSymmetricCrypto.isAlgorithmSupported__fpcvirtualclassmethod__(Self, KeyLength,
                                                                            CryptoProvider);
  }

  /**
   * Key-array form of the check above; the length and content of Key are judged only by the
   * superclass.
   */
  protected static boolean isAlgorithmSupported__fpcvirtualclassmethod__(
      java.lang.Class Self, byte[] Key,
      TElCustomCryptoProvider CryptoProvider) {
    return TElSymmetricCrypto.isAlgorithmSupported__fpcvirtualclassmethod__(Self, Key,
                                                                            CryptoProvider);
  }

  /**
   * Returns nothing, so any defaults chosen for MinBitLen reach the caller only through the
   * Lengths object passed in, which the superclass receives by reference.
   */
  protected static void getDefaultKeyAndBlockLengths__fpcvirtualclassmethod__(
      java.lang.Class Self, int MinBitLen,
      TElSymmetricKeyAndBlockLengths Lengths,
      TElCustomCryptoProvider CryptoProvider) {
    TElSymmetricCrypto.getDefaultKeyAndBlockLengths__fpcvirtualclassmethod__(Self, MinBitLen,
                                                                             Lengths,
                                                                             CryptoProvider);
  }

  /**
   * Same as the MinBitLen form, but the superclass derives its lengths from the Key array instead
   * of a minimum bit length.
   */
  protected static void getDefaultKeyAndBlockLengths__fpcvirtualclassmethod__(
      java.lang.Class Self, byte[] Key,
      TElSymmetricKeyAndBlockLengths Lengths,
      TElCustomCryptoProvider CryptoProvider) {
    TElSymmetricCrypto.getDefaultKeyAndBlockLengths__fpcvirtualclassmethod__(Self, Key, Lengths,
                                                                             CryptoProvider);
  }

  /**
   * Manager-aware form of the key-length check; the manager and the provider are both passed on
   * for the superclass to weigh.
   */
  protected static boolean isAlgorithmSupported__fpcvirtualclassmethod__(
      java.lang.Class Self, int KeyLength,
      TElCustomCryptoProviderManager CryptoProviderManager,
      TElCustomCryptoProvider CryptoProvider) {
    return TElSymmetricCrypto.isAlgorithmSupported__fpcvirtualclassmethod__(Self, KeyLength,
                                                                            CryptoProviderManager,
                                                                            CryptoProvider);
  }

  /**
   * Manager-aware form of the key-array check, forwarding all four arguments unchanged.
   */
  protected static boolean isAlgorithmSupported__fpcvirtualclassmethod__(
      java.lang.Class Self, byte[] Key,
      TElCustomCryptoProviderManager CryptoProviderManager,
      TElCustomCryptoProvider CryptoProvider) {
    return TElSymmetricCrypto.isAlgorithmSupported__fpcvirtualclassmethod__(Self, Key,
                                                                            CryptoProviderManager,
                                                                            CryptoProvider);
  }

  /**
   * Manager-aware form of the MinBitLen defaults query; results again come back only through
   * Lengths.
   */
  protected static void getDefaultKeyAndBlockLengths__fpcvirtualclassmethod__(
      java.lang.Class Self, int MinBitLen,
      TElSymmetricKeyAndBlockLengths Lengths,
      TElCustomCryptoProviderManager CryptoProviderManager,
      TElCustomCryptoProvider CryptoProvider) {
    TElSymmetricCrypto.getDefaultKeyAndBlockLengths__fpcvirtualclassmethod__(Self, MinBitLen,
                                                                             Lengths,
                                                                             CryptoProviderManager,
                                                                             CryptoProvider);
  }

  /**
   * Manager-aware form of the key-array defaults query, forwarding everything to
   * TElSymmetricCrypto.
   */
  protected static void getDefaultKeyAndBlockLengths__fpcvirtualclassmethod__(
      java.lang.Class Self, byte[] Key,
      TElSymmetricKeyAndBlockLengths Lengths,
      TElCustomCryptoProviderManager CryptoProviderManager,
      TElCustomCryptoProvider CryptoProvider) {
    TElSymmetricCrypto.getDefaultKeyAndBlockLengths__fpcvirtualclassmethod__(Self, Key, Lengths,
                                                                             CryptoProviderManager,
                                                                             CryptoProvider);
  }

  /**
   * Lets callers give BlockLength explicitly next to KeyLength; both go to the superclass
   * unchanged.
   */
  public TElBlowfishSymmetricCrypto(int KeyLength, int BlockLength,
                                    TSBSymmetricCryptoMode Mode,
                                    TElCustomCryptoProvider CryptoProvider) {
    super(KeyLength, BlockLength, Mode, CryptoProvider);
  }

  public TElBlowfishSymmetricCrypto(int KeyLength, int BlockLength,
                                    TSBSymmetricCryptoMode Mode,
                                    TElCustomCryptoProviderManager CryptoProviderManager,
                                    TElCustomCryptoProvider CryptoProvider) {
    super(KeyLength, BlockLength, Mode, CryptoProviderManager, CryptoProvider);
  }

  /**
   * Leaves all setup to TElSymmetricCrypto's no-argument constructor.
   */
  public TElBlowfishSymmetricCrypto() {
    super();
  }

  /**
   * Target of the by-name call in the matching create; cls is accepted only to fit the parameter
   * list and is not used, so this always builds a TElBlowfishSymmetricCrypto.
   */
  public static TElBlowfishSymmetricCrypto create__fpcvirtualclassmethod__(
      java.lang.Class cls, int KeyLength,
      TSBSymmetricCryptoMode Mode, TElCustomCryptoProvider CryptoProvider) {
    TElBlowfishSymmetricCrypto result = null;
    result = new TElBlowfishSymmetricCrypto(KeyLength, Mode, CryptoProvider);
    return result;
  }

  /**
   * Calls create__fpcvirtualclassmethod__(Class, int, TSBSymmetricCryptoMode,
   * TElCustomCryptoProvider) as found on cls, so the method run depends on the class passed, and
   * the returned object is cast to TElBlowfishSymmetricCrypto.
   */
  public static TElBlowfishSymmetricCrypto create(
      java.lang.Class cls, int KeyLength,
      TSBSymmetricCryptoMode Mode, TElCustomCryptoProvider CryptoProvider)
      {
    // The type list names Integer.TYPE, the primitive int class, because the target declares an
    // int parameter; Integer.class would describe a different signature that no overload here has.
    TElBlowfishSymmetricCrypto result = null;
    // pv0 starts unbound; the call below goes through pv0, not through lv0.
    IntCreator pv0 = new IntCreator();
    // dispatch to the matching create__fpcvirtualclassmethod__ of cls
    IntCreator lv0 = new IntCreator(cls,
                                    "create__fpcvirtualclassmethod__",
                                    new Class[]{java.lang.Class.class,
                                                     java.lang.Integer.TYPE,
                                                     TSBSymmetricCryptoMode.class,
                                                     TElCustomCryptoProvider.class});
    // lv0 holds the binding to cls, the method name and the parameter types; fpcDeepCopy is given
    // pv0 before pv0 is invoked, so this step must stay before the invoke.
    lv0.fpcDeepCopy(pv0);
    // KeyLength is boxed into the argument array; the leading Class parameter of the target is not
    // among the values passed here.
    result = pv0.invoke(KeyLength, Mode, CryptoProvider);
    return result;
  }

  /**
   * Byte-array target for the create below; cls is unused and the Key reference is passed to the
   * constructor as is.
   */
  public static TElBlowfishSymmetricCrypto create__fpcvirtualclassmethod__(
      java.lang.Class cls, byte[] Key,
      TSBSymmetricCryptoMode Mode, TElCustomCryptoProvider CryptoProvider)
       {
    TElBlowfishSymmetricCrypto result = null;
    result = new TElBlowfishSymmetricCrypto(Key, Mode, CryptoProvider);
    return result;
  }

  /**
   * Class.forName("[B") names byte[].class and declares the checked ClassNotFoundException, which
   * is why this overload has a throws clause while the int ones do not, though byte[] is always
   * present.
   */
  public static TElBlowfishSymmetricCrypto create(
      java.lang.Class cls, byte[] Key,
      TSBSymmetricCryptoMode Mode, TElCustomCryptoProvider CryptoProvider)
      throws ClassNotFoundException {
    TElBlowfishSymmetricCrypto result = null;
    // Typed callable for the (byte[], mode, provider) form; as above, it is the object that gets
    // invoked.
    BytesCreator pv0 = new BytesCreator();
    // dispatch to the matching create__fpcvirtualclassmethod__ of cls
    BytesCreator lv0 = new BytesCreator(cls,
                                        "create__fpcvirtualclassmethod__",
                                        new Class[]{java.lang.Class.class,
                                                         Class.forName("[B"),
                                                         TSBSymmetricCryptoMode.class,
                                                         TElCustomCryptoProvider.class});
    // Must come before the invoke so pv0 is linked to the lookup held by lv0.
    lv0.fpcDeepCopy(pv0);
    // Key goes into the Object array as a single element, not spread out, since it is an array
    // placed in an Object[] slot.
    result = pv0.invoke(Key, Mode, CryptoProvider);
    return result;
  }

  /**
   * Target for the Mode-only create; it runs the constructor that also assigns FAlgID.
   */
  public static TElBlowfishSymmetricCrypto create__fpcvirtualclassmethod__(
      java.lang.Class cls,
      TSBSymmetricCryptoMode Mode, TElCustomCryptoProvider CryptoProvider)
       {
    TElBlowfishSymmetricCrypto result = null;
    result = new TElBlowfishSymmetricCrypto(Mode, CryptoProvider);
    return result;
  }

  /**
   * Same by-name call as the others, with a three-entry type list that starts with Class and holds
   * no key or length type.
   */
  public static TElBlowfishSymmetricCrypto create(
      java.lang.Class cls,
      TSBSymmetricCryptoMode Mode, TElCustomCryptoProvider CryptoProvider)
      {
    TElBlowfishSymmetricCrypto result = null;
    // Unbound callable that receives the binding before use.
    ModeCreator pv0 = new ModeCreator();
    // dispatch to the matching create__fpcvirtualclassmethod__ of cls
    ModeCreator lv0 = new ModeCreator(cls,
                                      "create__fpcvirtualclassmethod__",
                                      new Class[]{java.lang.Class.class,
                                                       TSBSymmetricCryptoMode.class,
                                                       TElCustomCryptoProvider.class});
    // Links pv0 to the lookup in lv0 before the call below.
    lv0.fpcDeepCopy(pv0);
    // Passes only Mode and the provider; the target's Class parameter is not among these values.
    result = pv0.invoke(Mode, CryptoProvider);
    return result;
  }

  /**
   * Manager-aware key-length target; cls is unused.
   */
  public static TElBlowfishSymmetricCrypto create__fpcvirtualclassmethod__(
      java.lang.Class cls, int KeyLength,
      TSBSymmetricCryptoMode Mode,
      TElCustomCryptoProviderManager CryptoProviderManager,
      TElCustomCryptoProvider CryptoProvider) {
    TElBlowfishSymmetricCrypto result = null;
    result =
        new TElBlowfishSymmetricCrypto(KeyLength, Mode, CryptoProviderManager,
                                       CryptoProvider);
    return result;
  }

  /**
   * By-name call for the five-parameter key-length form; the type list must follow the target's
   * order, with the manager ahead of the provider.
   */
  public static TElBlowfishSymmetricCrypto create(
      java.lang.Class cls, int KeyLength,
      TSBSymmetricCryptoMode Mode,
      TElCustomCryptoProviderManager CryptoProviderManager,
      TElCustomCryptoProvider CryptoProvider)
       {
    TElBlowfishSymmetricCrypto result = null;
    // Unbound callable for the manager-aware int form.
    IntManagerCreator pv0 = new IntManagerCreator();
    // dispatch to the matching create__fpcvirtualclassmethod__ of cls
    IntManagerCreator lv0 = new IntManagerCreator(cls,
                                                  "create__fpcvirtualclassmethod__",
                                                  new Class[]{java.lang.Class.class,
                                                                   java.lang.Integer.TYPE,
                                                                   TSBSymmetricCryptoMode.class,
                                                                   TElCustomCryptoProviderManager.class,
                                                                   TElCustomCryptoProvider.class});
    // Links pv0 to lv0's lookup before the invoke.
    lv0.fpcDeepCopy(pv0);
    // Argument order matches the type list after its leading Class entry.
    result = pv0.invoke(KeyLength, Mode, CryptoProviderManager, CryptoProvider);
    return result;
  }

  /**
   * Manager-aware key-array target; the Key reference reaches the constructor unchanged.
   */
  public static TElBlowfishSymmetricCrypto create__fpcvirtualclassmethod__(
      java.lang.Class cls, byte[] Key,
      TSBSymmetricCryptoMode Mode,
      TElCustomCryptoProviderManager CryptoProviderManager,
      TElCustomCryptoProvider CryptoProvider) {
    TElBlowfishSymmetricCrypto result = null;
    result = new TElBlowfishSymmetricCrypto(Key, Mode, CryptoProviderManager,
                                            CryptoProvider);
    return result;
  }

  /**
   * Declares ClassNotFoundException for the same reason as the other byte-array create:
   * Class.forName("[B") in the type list.
   */
  public static TElBlowfishSymmetricCrypto create(
      java.lang.Class cls, byte[] Key,
      TSBSymmetricCryptoMode Mode,
      TElCustomCryptoProviderManager CryptoProviderManager,
      TElCustomCryptoProvider CryptoProvider)
      throws ClassNotFoundException {
    TElBlowfishSymmetricCrypto result = null;
    // Unbound callable for the manager-aware byte-array form.
    BytesManagerCreator pv0 = new BytesManagerCreator();
    // dispatch to the matching create__fpcvirtualclassmethod__ of cls
    BytesManagerCreator lv0 = new BytesManagerCreator(cls,
                                                      "create__fpcvirtualclassmethod__",
                                                      new Class[]{java.lang.Class.class,
                                                                       Class.forName("[B"),
                                                                       TSBSymmetricCryptoMode.class,
                                                                       TElCustomCryptoProviderManager.class,
                                                                       TElCustomCryptoProvider.class});
    // Links pv0 to lv0's lookup before the invoke.
    lv0.fpcDeepCopy(pv0);
    // Key, Mode, manager and provider are passed in the order the type list gives after Class.
    result = pv0.invoke(Key, Mode, CryptoProviderManager, CryptoProvider);
    return result;
  }

  /**
   * Manager-aware Mode-only target; it uses the constructor that does not set FAlgID.
   */
  public static TElBlowfishSymmetricCrypto create__fpcvirtualclassmethod__(
      java.lang.Class cls,
      TSBSymmetricCryptoMode Mode,
      TElCustomCryptoProviderManager CryptoProviderManager,
      TElCustomCryptoProvider CryptoProvider) {
    TElBlowfishSymmetricCrypto result = null;
    result =
        new TElBlowfishSymmetricCrypto(Mode, CryptoProviderManager, CryptoProvider);
    return result;
  }

  /**
   * By-name call for the (Class, mode, manager, provider) signature.
   */
  public static TElBlowfishSymmetricCrypto create(
      java.lang.Class cls,
      TSBSymmetricCryptoMode Mode,
      TElCustomCryptoProviderManager CryptoProviderManager,
      TElCustomCryptoProvider CryptoProvider)
       {
    TElBlowfishSymmetricCrypto result = null;
    // Unbound callable for the Mode-and-manager form.
    ModeManagerCreator pv0 = new ModeManagerCreator();
    // dispatch to the matching create__fpcvirtualclassmethod__ of cls
    ModeManagerCreator lv0 = new ModeManagerCreator(cls,
                                                    "create__fpcvirtualclassmethod__",
                                                    new Class[]{java.lang.Class.class,
                                                                     TSBSymmetricCryptoMode.class,
                                                                     TElCustomCryptoProviderManager.class,
                                                                     TElCustomCryptoProvider.class});
    // Links pv0 to lv0's lookup before the invoke.
    lv0.fpcDeepCopy(pv0);
    // The returned object is cast to TElBlowfishSymmetricCrypto by the callable's invoke.
    result = pv0.invoke(Mode, CryptoProviderManager, CryptoProvider);
    return result;
  }

  /**
   * A second family of query methods without the __fpcvirtualclassmethod__ suffix; each forwards
   * to TElSymmetricCrypto's same-named method, not to the suffixed methods above.
   */
  protected static boolean isAlgorithmSupported(
      java.lang.Class Self, int KeyLength,
      TElCustomCryptoProvider CryptoProvider) {
    return TElSymmetricCrypto.isAlgorithmSupported(Self,
                                                   KeyLength,
                                                   CryptoProvider);
  }

  /**
   * Declares ClassNotFoundException, so callers must catch or pass it on even though the body only
   * forwards.
   */
  protected static boolean isAlgorithmSupported(
      java.lang.Class Self, byte[] Key,
      TElCustomCryptoProvider CryptoProvider) throws ClassNotFoundException {
    return TElSymmetricCrypto.isAlgorithmSupported(Self,
                                                   Key,
                                                   CryptoProvider);
  }

  /**
   * Results come back only through Lengths, as in the suffixed form.
   */
  protected static void getDefaultKeyAndBlockLengths(
      java.lang.Class Self, int MinBitLen,
      TElSymmetricKeyAndBlockLengths Lengths,
      TElCustomCryptoProvider CryptoProvider) {
    TElSymmetricCrypto.getDefaultKeyAndBlockLengths(Self,
                                                    MinBitLen,
                                                    Lengths,
                                                    CryptoProvider);
  }

  /**
   * Key-array defaults query; declares ClassNotFoundException like the other key-array forwards in
   * this family.
   */
  protected static void getDefaultKeyAndBlockLengths(
      java.lang.Class Self, byte[] Key,
      TElSymmetricKeyAndBlockLengths Lengths,
      TElCustomCryptoProvider CryptoProvider) throws ClassNotFoundException {
    TElSymmetricCrypto.getDefaultKeyAndBlockLengths(Self,
                                                    Key,
                                                    Lengths,
                                                    CryptoProvider);
  }

  /**
   * Manager-aware support check forwarding to the unsuffixed superclass method.
   */
  protected static boolean isAlgorithmSupported(
      java.lang.Class Self, int KeyLength,
      TElCustomCryptoProviderManager CryptoProviderManager,
      TElCustomCryptoProvider CryptoProvider) {
    return TElSymmetricCrypto.isAlgorithmSupported(Self,
                                                   KeyLength,
                                                   CryptoProviderManager,
                                                   CryptoProvider);
  }

  /**
   * Manager-aware key-array check; the checked exception must be handled by callers.
   */
  protected static boolean isAlgorithmSupported(
      java.lang.Class Self, byte[] Key,
      TElCustomCryptoProviderManager CryptoProviderManager,
      TElCustomCryptoProvider CryptoProvider) throws ClassNotFoundException {
    return TElSymmetricCrypto.isAlgorithmSupported(Self,
                                                   Key,
                                                   CryptoProviderManager,
                                                   CryptoProvider);
  }

  /**
   * Manager-aware MinBitLen defaults query; Lengths carries the result.
   */
  protected static void getDefaultKeyAndBlockLengths(
      java.lang.Class Self, int MinBitLen,
      TElSymmetricKeyAndBlockLengths Lengths,
      TElCustomCryptoProviderManager CryptoProviderManager,
      TElCustomCryptoProvider CryptoProvider) {
    TElSymmetricCrypto.getDefaultKeyAndBlockLengths(Self,
                                                    MinBitLen,
                                                    Lengths,
                                                    CryptoProviderManager,
                                                    CryptoProvider);
  }

  /**
   * Manager-aware key-array defaults query, forwarding all five arguments in order.
   */
  protected static void getDefaultKeyAndBlockLengths(
      java.lang.Class Self, byte[] Key,
      TElSymmetricKeyAndBlockLengths Lengths,
      TElCustomCryptoProviderManager CryptoProviderManager,
      TElCustomCryptoProvider CryptoProvider) throws ClassNotFoundException {
    TElSymmetricCrypto.getDefaultKeyAndBlockLengths(Self,
                                                    Key,
                                                    Lengths,
                                                    CryptoProviderManager,
                                                    CryptoProvider);
  }

  /**
   * Target that takes both KeyLength and BlockLength; cls is unused.
   */
  public static TElBlowfishSymmetricCrypto create__fpcvirtualclassmethod__(
      java.lang.Class cls, int KeyLength,
      int BlockLength, TSBSymmetricCryptoMode Mode,
      TElCustomCryptoProvider CryptoProvider) {
    TElBlowfishSymmetricCrypto result = null;
    result =
        new TElBlowfishSymmetricCrypto(KeyLength, BlockLength, Mode, CryptoProvider);
    return result;
  }

  /**
   * The type list holds Integer.TYPE twice, first for KeyLength and then for BlockLength, so the
   * int arguments must be given in that order.
   */
  public static TElBlowfishSymmetricCrypto create(
      java.lang.Class cls, int KeyLength,
      int BlockLength, TSBSymmetricCryptoMode Mode,
      TElCustomCryptoProvider CryptoProvider)
       {
    TElBlowfishSymmetricCrypto result = null;
    // Unbound callable for the two-int form.
    TwoIntCreator pv0 = new TwoIntCreator();
    // dispatch to the matching create__fpcvirtualclassmethod__ of cls
    TwoIntCreator lv0 = new TwoIntCreator(cls,
                                          "create__fpcvirtualclassmethod__",
                                          new Class[]{java.lang.Class.class,
                                                           java.lang.Integer.TYPE,
                                                           java.lang.Integer.TYPE,
                                                           TSBSymmetricCryptoMode.class,
                                                           TElCustomCryptoProvider.class});
    // Links pv0 to lv0's lookup before the invoke.
    lv0.fpcDeepCopy(pv0);
    // Swapping KeyLength and BlockLength here would not be caught, since both are int.
    result = pv0.invoke(KeyLength, BlockLength, Mode, CryptoProvider);
    return result;
  }

  /**
   * Manager-aware two-int target; cls is unused.
   */
  public static TElBlowfishSymmetricCrypto create__fpcvirtualclassmethod__(
      java.lang.Class cls, int KeyLength,
      int BlockLength, TSBSymmetricCryptoMode Mode,
      TElCustomCryptoProviderManager CryptoProviderManager,
      TElCustomCryptoProvider CryptoProvider) {
    TElBlowfishSymmetricCrypto result = null;
    result =
        new TElBlowfishSymmetricCrypto(KeyLength, BlockLength, Mode, CryptoProviderManager,
                                       CryptoProvider);
    return result;
  }

  /**
   * By-name call with the longest type list: Class, two ints, mode, manager, provider.
   */
  public static TElBlowfishSymmetricCrypto create(
      java.lang.Class cls, int KeyLength,
      int BlockLength, TSBSymmetricCryptoMode Mode,
      TElCustomCryptoProviderManager CryptoProviderManager,
      TElCustomCryptoProvider CryptoProvider)
       {
    TElBlowfishSymmetricCrypto result = null;
    // Unbound callable for the manager-aware two-int form.
    TwoIntManagerCreator pv0 = new TwoIntManagerCreator();
    // dispatch to the matching create__fpcvirtualclassmethod__ of cls
    TwoIntManagerCreator lv0 =
        new TwoIntManagerCreator(cls, "create__fpcvirtualclassmethod__",
                                 new Class[]{java.lang.Class.class,
                                                  java.lang.Integer.TYPE,
                                                  java.lang.Integer.TYPE,
                                                  TSBSymmetricCryptoMode.class,
                                                  TElCustomCryptoProviderManager.class,
                                                  TElCustomCryptoProvider.class});
    // Links pv0 to lv0's lookup before the invoke.
    lv0.fpcDeepCopy(pv0);
    // All five values are boxed or passed by reference in the type-list order after Class.
    result = pv0.invoke(KeyLength, BlockLength, Mode, CryptoProviderManager,
                        CryptoProvider);
    return result;
  }

  /**
   * Has an empty body; the static initializer is its only caller in this class.
   */
  public static void fpc_init_typed_consts_helper() {}

  /**
   * Typed callable for the (int, mode, provider) signature; its three constructors pass to
   * FpcBaseProcVarType a class-name-types binding, a TMethod record, or nothing.
   */
  private static final class IntCreator extends FpcBaseProcVarType {
    public IntCreator(Object classOrObjectRef, String symbolName,
                      Class[] paramTypes) {
      super(classOrObjectRef, symbolName, paramTypes);
    }

    public IntCreator(TMethod record) {
      super(record);
    }

    public IntCreator() {
      super();
    }

    /**
     * Packs the arguments in declared order into an Object array and casts what comes back, so a
     * target returning an unrelated type would raise ClassCastException here.
     */
    public final TElBlowfishSymmetricCrypto invoke(int KeyLength,
                                                   TSBSymmetricCryptoMode Mode,
                                                   TElCustomCryptoProvider CryptoProvider)
         {
      TElBlowfishSymmetricCrypto result;

      result = (TElBlowfishSymmetricCrypto) invokeObjectFunc(new Object[] {KeyLength, Mode, CryptoProvider});
      return result;
    }
  }

  /**
   * Typed callable for the (byte[], mode, provider) signature, built the same three ways.
   */
  private static final class BytesCreator extends FpcBaseProcVarType {
    public BytesCreator(Object classOrObjectRef, String symbolName,
                        Class[] paramTypes) {
      super(classOrObjectRef, symbolName, paramTypes);
    }

    public BytesCreator(TMethod record) {
      super(record);
    }

    public BytesCreator() {
      super();
    }

    /**
     * Key sits in a single Object slot, so the array is passed as one argument and not spread.
     */
    public final TElBlowfishSymmetricCrypto invoke(byte[] Key,
                                                   TSBSymmetricCryptoMode Mode,
                                                   TElCustomCryptoProvider CryptoProvider)
         {
      TElBlowfishSymmetricCrypto result;

      result = (TElBlowfishSymmetricCrypto) invokeObjectFunc(new Object[] {Key, Mode, CryptoProvider});
      return result;
    }
  }

  /**
   * Typed callable for the (mode, provider) signature.
   */
  private static final class ModeCreator extends FpcBaseProcVarType {
    public ModeCreator(Object classOrObjectRef, String symbolName,
                       Class[] paramTypes) {
      super(classOrObjectRef, symbolName, paramTypes);
    }

    public ModeCreator(TMethod record) {
      super(record);
    }

    public ModeCreator() {
      super();
    }

    /**
     * Two-value argument array; the cast to TElBlowfishSymmetricCrypto happens here.
     */
    public final TElBlowfishSymmetricCrypto invoke(TSBSymmetricCryptoMode Mode,
                                                   TElCustomCryptoProvider CryptoProvider)
         {
      TElBlowfishSymmetricCrypto result;

      result = (TElBlowfishSymmetricCrypto) invokeObjectFunc(new Object[] {Mode, CryptoProvider});
      return result;
    }
  }

  /**
   * Typed callable for the (int, mode, manager, provider) signature.
   */
  private static final class IntManagerCreator extends FpcBaseProcVarType {
    public IntManagerCreator(Object classOrObjectRef, String symbolName,
                             Class[] paramTypes) {
      super(classOrObjectRef, symbolName, paramTypes);
    }

    public IntManagerCreator(TMethod record) {
      super(record);
    }

    public IntManagerCreator() {
      super();
    }

    /**
     * Argument order must match the parameter types given at binding time, after the leading Class
     * entry.
     */
    public final TElBlowfishSymmetricCrypto invoke(int KeyLength,
                                                   TSBSymmetricCryptoMode Mode,
                                                   TElCustomCryptoProviderManager CryptoProviderManager,
                                                   TElCustomCryptoProvider CryptoProvider)
         {
      TElBlowfishSymmetricCrypto result;

      result =
          (TElBlowfishSymmetricCrypto) invokeObjectFunc(new Object[] {KeyLength, Mode, CryptoProviderManager, CryptoProvider});
      return result;
    }
  }

  /**
   * Typed callable for the (byte[], mode, manager, provider) signature.
   */
  private static final class BytesManagerCreator extends FpcBaseProcVarType {
    public BytesManagerCreator(Object classOrObjectRef, String symbolName,
                               Class[] paramTypes) {
      super(classOrObjectRef, symbolName, paramTypes);
    }

    public BytesManagerCreator(TMethod record) {
      super(record);
    }

    public BytesManagerCreator() {
      super();
    }

    /**
     * Packs Key, Mode, manager and provider in order and casts the result.
     */
    public final TElBlowfishSymmetricCrypto invoke(byte[] Key,
                                                   TSBSymmetricCryptoMode Mode,
                                                   TElCustomCryptoProviderManager CryptoProviderManager,
                                                   TElCustomCryptoProvider CryptoProvider)
         {
      TElBlowfishSymmetricCrypto result;

      result =
          (TElBlowfishSymmetricCrypto) invokeObjectFunc(new Object[] {Key, Mode, CryptoProviderManager, CryptoProvider});
      return result;
    }
  }

  /**
   * Typed callable for the (mode, manager, provider) signature.
   */
  private static final class ModeManagerCreator extends FpcBaseProcVarType {
    public ModeManagerCreator(Object classOrObjectRef, String symbolName,
                              Class[] paramTypes) {
      super(classOrObjectRef, symbolName, paramTypes);
    }

    public ModeManagerCreator(TMethod record) {
      super(record);
    }

    public ModeManagerCreator() {
      super();
    }

    /**
     * Three-value argument array in type-list order, cast on return.
     */
    public final TElBlowfishSymmetricCrypto invoke(TSBSymmetricCryptoMode Mode,
                                                   TElCustomCryptoProviderManager CryptoProviderManager,
                                                   TElCustomCryptoProvider CryptoProvider)
         {
      TElBlowfishSymmetricCrypto result;

      result =
          (TElBlowfishSymmetricCrypto) invokeObjectFunc(new Object[] {Mode, CryptoProviderManager, CryptoProvider});
      return result;
    }
  }

  /**
   * Typed callable for the (int, int, mode, provider) signature.
   */
  private static final class TwoIntCreator extends FpcBaseProcVarType {
    public TwoIntCreator(Object classOrObjectRef, String symbolName,
                         Class[] paramTypes) {
      super(classOrObjectRef, symbolName, paramTypes);
    }

    public TwoIntCreator(TMethod record) {
      super(record);
    }

    public TwoIntCreator() {
      super();
    }

    /**
     * KeyLength comes before BlockLength, matching the two Integer.TYPE entries in the binding.
     */
    public final TElBlowfishSymmetricCrypto invoke(int KeyLength,
                                                   int BlockLength,
                                                   TSBSymmetricCryptoMode Mode,
                                                   TElCustomCryptoProvider CryptoProvider)
         {
      TElBlowfishSymmetricCrypto result;

      result =
          (TElBlowfishSymmetricCrypto) invokeObjectFunc(new Object[] {KeyLength, BlockLength, Mode, CryptoProvider});
      return result;
    }
  }

  /**
   * Typed callable for the (int, int, mode, manager, provider) signature.
   */
  private static final class TwoIntManagerCreator extends FpcBaseProcVarType {
    public TwoIntManagerCreator(Object classOrObjectRef, String symbolName,
                                Class[] paramTypes) {
      super(classOrObjectRef, symbolName, paramTypes);
    }

    public TwoIntManagerCreator(TMethod record) {
      super(record);
    }

    public TwoIntManagerCreator() {
      super();
    }

    /**
     * Five-value argument array in the order of the binding, with the result cast to
     * TElBlowfishSymmetricCrypto.
     */
    public final TElBlowfishSymmetricCrypto invoke(int KeyLength,
                                                   int BlockLength,
                                                   TSBSymmetricCryptoMode Mode,
                                                   TElCustomCryptoProviderManager CryptoProviderManager,
                                                   TElCustomCryptoProvider CryptoProvider)
         {
      TElBlowfishSymmetricCrypto result;

      result =
          (TElBlowfishSymmetricCrypto) invokeObjectFunc(new Object[] {KeyLength, BlockLength, Mode, CryptoProviderManager, CryptoProvider});
      return result;
    }
  }
}
