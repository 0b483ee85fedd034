/*
 * Adds typed lookup, add and update calls for TElUniversalUser entries on top of the inherited
 * TElUsers storage. Lookups class-check what getUsers or findUser return, adds go to the static
 * TElUniversalUser.addUser with this list, and updates either change a password under lock or
 * replace the entry.
 */
package obnorix.Base;

public class TElUniversalUsers extends TElUsers {
  protected String FAuthRealm = null;
  
  static {
    fpc_init_typed_consts_helper();
  }
  /**
   * The new instance gets an empty name.
   */
  protected TElCustomUser doCreateNewUser() {
    
    TElUniversalUser result = null;
    result = new TElUniversalUser("");
    return result;
  }
  
  public final TElUniversalUser getUniversalUsers(int index) { 
    TElUniversalUser result = null;
    TElCustomUser u = null;
    u = getUsers(index);
    // instanceof is false for null too, so a null entry throws the same error as a wrong class.
    if (!(u instanceof TElUniversalUser)) {
      throw new EElUserStorageError("Invalid user class");
    }
    result = (TElUniversalUser)u;
    return result;
  }
  
  public final void addUniversalUser(String name, String password) {
    TElUniversalUser.addUser(obnorix.Base.TElUniversalUser.class, this, name, password);
  }
  
  public final void addUniversalUser(String name, String password, String roles) {
    TElUniversalUser.addUser(obnorix.Base.TElUniversalUser.class, this, name, password, roles);
  }
  
  public final void addUniversalUser(String name, String password, String roles, int clientKeyLength, int serverKeyLength) {
    TElUniversalUser.addUser(obnorix.Base.TElUniversalUser.class, this, name, password, roles, clientKeyLength, serverKeyLength);
  }
  
  public final void updateUniversalUser(String name, String password) {
    TElUniversalUser user = findUniversalUser(name);
    if (user == null) {
      // findUniversalUser also gives null for a same-named user of another class, so it is deleted
      // first to keep the name single.
      deleteUser(name);
      addUniversalUser(name, password);
    } else {
      // Only the password changes; base path, speed limits and the other settings stay.
      lockUser(user);
      user.setPassword(password);
      unlockUser(user);
    }
  }
  
  public final TElUniversalUser findUniversalUser(String name) {
    TElUniversalUser result = null;
    TElCustomUser u = null;
    u = findUser(name);
    // A missing user and one of another class both give null.
    if (!(u instanceof TElUniversalUser)) {
      result = null;
    } else {
      result = (TElUniversalUser)u;
    }
    return result;
  }
  
  public String getAuthRealm() { return FAuthRealm; }
  
  public void setAuthRealm(String newValue) { 
    FAuthRealm = newValue;
  }
  
  public static void fpc_init_typed_consts_helper() {
  }
}
