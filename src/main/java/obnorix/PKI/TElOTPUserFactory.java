package obnorix.PKI;

import org.freepascal.rtl.TObject;
import org.freepascal.rtl.system;

import obnorix.Base.ArrayList;
import obnorix.Base.SBUtils;

public class TElOTPUserFactory extends TObject {

  /**
   * Stores the known user classes.
   */
  ArrayList FRegisteredClasses = new ArrayList();

  static {
    fpc_init_typed_consts_helper();
  }

  /**
   * Registers the base user classes.
   */
  final void registerDefaultClasses() {
    registerClass(TElHOTPUser.class);
    registerClass(TElTOTPUser.class);
  }

  public final Class getRegisteredClass(int index) {
    Class result2 = null;
    return (Class<?>) FRegisteredClasses.getItem(index);
  }

  /**
   * Returns the number of registered classes.
   *
   * @return the number of registered classes
   */
  public final int getRegisteredClassCount() {
    int result3 = 0;
    return FRegisteredClasses.getCount();
  }

  /**
   * Creates an instance of the class.
   */
  public TElOTPUserFactory() {
    // Registering in the constructor means every factory can already create HOTP and TOTP users
    // before any registerClass call.
    registerDefaultClasses();
  }

  /**
   * Destroys the instance.
   */
  @Override
  public void Destroy() {
    // freeAndNil takes a one-element array so it can clear the caller's reference; the field is
    // read back from the array afterwards.
    Object[] arr163925 = new Object[1];
    arr163925[0] = FRegisteredClasses;
    SBUtils.freeAndNil(arr163925);
    FRegisteredClasses = (ArrayList) arr163925[0];
    super.Destroy();
  }

  /**
   * Adds a class to the known classes list.
   *
   * @param userClass The class to add.
   */
  public final void registerClass(Class<? extends TElOTPUser> userClass) {
    // Duplicates are not checked; registering a class twice adds a second entry that
    // createInstance never reaches.
    FRegisteredClasses.add_2(userClass);
  }

  /**
   * Creates a user instance based on its name.
   *
   * @param userType The name of the user.
   * @return A newly created TElOTPUser-derived instance of appropriate class or null if no suitable user type was found.
   */
  public final TElOTPUser createInstance(final String userType) {
    TElOTPUser result4 = null;
    Class entryClass = null;
    int idx = 0;
    Class tempClass = null;
    String cls = "";
    idx = 0;
    // Classes are tried in registration order, so the first registered class whose name equals
    // userType wins; defaults registered in the constructor come before any added later.
    while (idx <= (FRegisteredClasses.getCount() - 1)) {
      tempClass = (Class<? extends TElOTPUser>) FRegisteredClasses.getItem(idx);
      cls = TElOTPUser.getName(tempClass);
      // The comparison is exact and case-sensitive; an empty or unknown userType matches nothing
      // and the method returns null.
      if (0 == system.fpc_unicodestr_compare_equal(cls, userType)) {
        entryClass = tempClass;
        return TElOTPUser.create(entryClass);
      }
      idx++;
    }
    return result4;
  }

  public static void fpc_init_typed_consts_helper() {
  }
}
