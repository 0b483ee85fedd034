/*
 * Keeps a list of user objects guarded by a shared read/write resource and persists them to a file
 * or stream in an RC4-encrypted format keyed from a password and a random 5-byte salt. Lookups and
 * counts take the read side of FAccess, while add, delete, clear and load take the write side.
 * saveToStream writes a magic integer, the salt, the user count, then for each user a length and
 * that many encrypted bytes from getData. loadFromStream reads the same layout back, building each
 * user through the OnCreateNewUser handler and setData. A non-empty password is needed in both
 * directions.
 */
package obnorix.Base;

import org.freepascal.rtl.system;

public class TElUsers extends obnorix.Base.TSBBaseObject {
  /**
   * Supplies new user instances during loading; doCreateNewUser refuses to run when it has no code
   * assigned.
   */
  protected obnorix.Base.TSBOnCreateNewUserEvent FOnCreateNewUser = new TSBOnCreateNewUserEvent();
  protected String FFileName = null;
  protected boolean FAutoSave;
  protected ArrayList FList = null;
  protected obnorix.Base.TElSharedResource FAccess = null;
  /**
   * Four-byte scratch buffer shared by streamWriteInt and streamReadInt.
   */
  protected byte[] FIntBuffer = null;
  protected String FFilePassword = null;
  
  static {
    fpc_init_typed_consts_helper();
  }
  /**
   * The read lock covers only the list lookup; the returned user is used afterwards without it.
   */
  protected final TElCustomUser getUser(int index) { 
    TElCustomUser result = null;
    FAccess.waitToRead();
    try {
      result = (TElCustomUser)FList.getItem(index);
    } finally {
      FAccess.done();
    }
    return result;
  }
  
  public final int getCount() { 
    int result = 0;
    FAccess.waitToRead();
    try {
      result = FList.getCount();
    } finally {
      FAccess.done();
    }
    return result;
  }
  
  /**
   * Hashes the UTF-8 password bytes followed by the salt with SHA-1 and keeps the first 16 of the
   * 20 digest bytes as the RC4 key; password "abc" with a 5-byte salt hashes 8 bytes.
   */
  protected final byte[] deriveKey(String password, byte[] salt) {
    byte[] result = new byte[0];
    TMessageDigest160 tmp = new TMessageDigest160();
    SBSHA.hashSHA1(SBUtils.sbConcatArrays(SBStrUtils.strToUTF8(password), salt)).fpcDeepCopy(tmp);
    result = (byte[])system.fpc_setlength_dynarr_generic(result, new byte[16], false, true);
    SBUtils.sbMove(SBUtils.digestToByteArray160(tmp), 0, result, 0, result.length);
    return result;
  }
  
  /**
   * Grows output to at least blSize but never shrinks it, so only the first blSize bytes are
   * meaningful. The RC4 context keeps advancing across calls, so records must be decrypted in the
   * same order they were encrypted.
   */
  protected final void encryptBlob(TRC4Context context, byte[] input, byte[][] output, int blSize) {
    if ((output[0] != null ? output[0].length : 0) < blSize) {
      output[0] = (byte[])system.fpc_setlength_dynarr_generic(output[0], new byte[blSize], false, true);
    }
    byte[][] var_ref1 = new byte[1][];
    system.fpc_initialize_array_dynarr(var_ref1, 0);    
    var_ref1[0] = output[0];
    SBRC4.encrypt(context, input, var_ref1, blSize);
    output[0] = var_ref1[0];
  }
  
  protected final void decryptBlob(TRC4Context context, byte[] input, byte[][] output, int blSize) {
    if ((output[0] != null ? output[0].length : 0) < blSize) {
      output[0] = (byte[])system.fpc_setlength_dynarr_generic(output[0], new byte[blSize], false, true);
    }
    byte[][] var_ref1 = new byte[1][];
    system.fpc_initialize_array_dynarr(var_ref1, 0);    
    var_ref1[0] = output[0];
    SBRC4.decrypt(context, input, var_ref1, blSize);
    output[0] = var_ref1[0];
  }
  
  /**
   * Loading therefore fails with EElUserStorageError unless OnCreateNewUser has been assigned.
   */
  protected TElCustomUser doCreateNewUser() {
    
    TElCustomUser result = null;
    if (FOnCreateNewUser.method.code != null) {
      result = FOnCreateNewUser.invoke();
    } else {
      throw new EElUserStorageError("Can not create new user. Use OnCreateNewUser to create proper user class");
    }
    return result;
  }
  
  /**
   * Writes the value little-endian, so 0x01020304 goes out as the bytes 04 03 02 01.
   */
  protected final void streamWriteInt(obnorix.Base.TElStream stream, int i) {
    if ((FIntBuffer != null ? FIntBuffer.length : 0) != 4) {
      FIntBuffer = (byte[])system.fpc_setlength_dynarr_generic(FIntBuffer, new byte[4], false, true);
    }  
    FIntBuffer[0] = (byte)(i & 255 & 255);
    FIntBuffer[1] = (byte)((i & 65280) >>> 8 & 255);
    FIntBuffer[2] = (byte)((i & 16711680) >>> 16 & 255);
    FIntBuffer[3] = (byte)((i & 0xFF000000) >>> 24 & 255);
    SBStreams.streamWrite(stream, FIntBuffer);
  }
  
  protected final int streamReadInt(obnorix.Base.TElStream stream) {
    int result = 0;
    byte[][] var_ref0 = new byte[1][];
    result = 0;
    if ((FIntBuffer != null ? FIntBuffer.length : 0) != 4) {
      FIntBuffer = (byte[])system.fpc_setlength_dynarr_generic(FIntBuffer, new byte[4], false, true);
    }
    system.fpc_initialize_array_dynarr(var_ref0, 0);    
    var_ref0[0] = FIntBuffer;
    SBStreams.streamRead(stream, var_ref0, 0, 4);
    FIntBuffer = var_ref0[0];
    // Reassembles the little-endian bytes; a set top bit in the fourth byte yields a negative int.
    result = (FIntBuffer[0] & 255) + ((FIntBuffer[1] & 255) << 8) + ((FIntBuffer[2] & 255) << 16) + ((FIntBuffer[3] & 255) << 24);
    return result;
  }
  
  /**
   * Defaults the file name to "Users.dat"; the password stays null, so load and save fail until
   * setFilePassword is called, except that load does nothing when the file is absent.
   */
  public TElUsers() {
    FAccess = new TElSharedResource();
    FList = new ArrayList();
    FFileName = "Users.dat";
  }
  
  public void Destroy() {
    // clear frees every user before the list and the lock object themselves are released.
    clear();
    Object[] var_ref0 = new Object[1];
    var_ref0[0] = FList;
    SBUtils.freeAndNil(var_ref0);
    FList = (ArrayList)var_ref0[0];
    
    Object[] var_ref1 = new Object[1];
    var_ref1[0] = FAccess;
    SBUtils.freeAndNil(var_ref1);
    FAccess = (TElSharedResource)var_ref1[0];
    super.Destroy();
  }
  
  public final void addUser(obnorix.Base.TElCustomUser user) {
    // The duplicate check runs under its own read lock before the write lock is taken, and
    // compares names the same way findUser does.
    if (findUser(user.getName()) != null) {
      throw new EElUserStorageError("User already exists");
    }
    // The owner link is set before the user is inserted.
    user.FOwner = this;
    FAccess.waitToWrite();
    try {
      FList.add_2(user);
    } finally {
      FAccess.done();
    }
  }
  
  public void addUniversalUser(TElUniversalUser user) {
  }
  
  public final void clear() {
    FAccess.waitToWrite();
    try {
      {
        int var_ref0 = 0;
        var_ref0 = FList.getCount() - 1;
        for(int i = 0; i <= var_ref0; i++) {
          ((TElCustomUser)FList.getItem(i)).Free();
        }
      }
      
      // Each user is freed first, then the list is emptied in one call.
      FList.clear();
    } finally {
      FAccess.done();
    }
  }
  
  /**
   * Frees and removes only the first user whose name matches; an unknown name changes nothing.
   */
  public final void deleteUser(String name) {
    FAccess.waitToWrite();
    try {
      {
        int var_ref0 = 0;
        var_ref0 = FList.getCount() - 1;
        for(int i = 0; i <= var_ref0; i++) {
          if (SBStrUtils.stringEquals(((TElCustomUser)FList.getItem(i)).getName(), name, true)) {
            ((TElCustomUser)FList.getItem(i)).Free();
            FList.removeAt(i);
            // Returning from inside the try still runs the finally block, so the write lock is
            // released.
            return;
          }
        }
      }
      
    } finally {
      FAccess.done();
    }
  }
  
  public final TElCustomUser findUser(String name) {
    TElCustomUser result = null;
    FAccess.waitToRead();
    try {
      {
        int var_ref0 = 0;
        var_ref0 = FList.getCount() - 1;
        for(int i = 0; i <= var_ref0; i++) {
          if (SBStrUtils.stringEquals(((TElCustomUser)FList.getItem(i)).getName(), name, true)) {
            result = (TElCustomUser)FList.getItem(i);
            // The early return still passes through finally; when no name matches, result stays
            // null.
            return result;
          }
        }
      }
      
    } finally {
      FAccess.done();
    }
    return result;
  }
  
  public final boolean isValidPassword(String name, String pwd) {
    
    boolean result = false;
    TElCustomUser user = null;
    // The read side is taken here and again inside findUser, so both acquisitions happen while
    // holding it; an unknown user gives false without calling the user's own check.
    lock();
    try {
      user = findUser(name);
      result = (user != null) && user.isValidPassword(pwd);
    } finally {
      unlock();
    }
    return result;
  }
  
  /**
   * Each lock call must be balanced by exactly one unlock, since both map directly onto the shared
   * resource.
   */
  public final void lock() {
    FAccess.waitToRead();
  }
  
  public final void unlock() {
    FAccess.done();
  }
  
  /**
   * Takes the user out of the list and clears its owner without freeing it, so the caller keeps
   * the object; unlockUser puts it back through addUser, which throws if another user with the
   * same name was added in the meantime.
   */
  public final void lockUser(obnorix.Base.TElCustomUser user) {
    FAccess.waitToWrite();
    try {
      FList.remove(user);
      user.FOwner = null;
    } finally {
      FAccess.done();
    }
  }
  
  public final void unlockUser(obnorix.Base.TElCustomUser user) {
    addUser(user);
  }
  
  public final void load() {
    load(getFileName(), getFilePassword());
  }
  
  public final void save() {
    save(getFileName(), getFilePassword());
  }
  
  public final void load(String fileName, String password) {
    
    TElFileStream f = null;
    // A missing file leaves the current list untouched and raises no error.
    if (SBUtils.fileExists(fileName)) {
      f = new TElFileStream(fileName, "r", false);
      try {
        loadFromStream(f, password);
      } finally {
        Object[] var_ref0 = new Object[1];
        var_ref0[0] = f;
        SBUtils.freeAndNil(var_ref0);
        f = (TElFileStream)var_ref0[0];
      }
    }
  }
  
  public final void save(String fileName, String password) {
    
    TElFileStream f = null;
    f = new TElFileStream(fileName, "rw", false);
    try {
      saveToStream(f, password);
    } finally {
      Object[] var_ref1 = new Object[1];
      var_ref1[0] = f;
      SBUtils.freeAndNil(var_ref1);
      f = (TElFileStream)var_ref1[0];
    }
  }
  
  public final void loadFromStream(obnorix.Base.TElStream stream) {
    loadFromStream(stream, getFilePassword());
  }
  
  public final void saveToStream(obnorix.Base.TElStream stream) {
    saveToStream(stream, getFilePassword());
  }
  
  public final void loadFromStream(obnorix.Base.TElStream stream, String password) {
    
    byte[][] var_ref0 = new byte[1][];
    TRC4Context ctx = new TRC4Context();
    byte[] buf = new byte[0];
    byte[] src = new byte[0];
    byte[] salt = new byte[0];
    int i = 0;
    int sz = 0;
    TElCustomUser user = null;
    int numUsers = 0;
    if ((password == null ? 0 : password.length()) == 0) {
      throw new EElUserStorageError("Can not load users data. FilePassword not set");
    }
    // Reads the first 4 bytes as the format marker and rejects any stream that does not start with
    // the value saveToStream writes.
    if (streamReadInt(stream) != 131330305) {
      throw new EElUserStorageError("Invalid users file");
    }
    
    FAccess.waitToWrite();
    try {
      // Existing users are freed before the stream's users are added, so a load replaces rather
      // than merges.
      clear();
      buf = (byte[])system.fpc_setlength_dynarr_generic(buf, new byte[1024], false, true);
      // The 5 salt bytes follow the marker, matching the order saveToStream writes them.
      salt = (byte[])system.fpc_setlength_dynarr_generic(salt, new byte[5], false, true);
      system.fpc_initialize_array_dynarr(var_ref0, 0);    
      var_ref0[0] = salt;
      SBStreams.streamRead(stream, var_ref0, 0, 5);
      salt = var_ref0[0];
      SBRC4.initialize(ctx, deriveKey(password, salt));
      numUsers = streamReadInt(stream);
      {
        int var_ref1 = 0;
        var_ref1 = numUsers - 1;
        for(i = 0; i <= var_ref1; i++) {
          sz = streamReadInt(stream);
          // buf only grows, reaching the size of the largest record so far, so sz rather than the
          // buffer length decides how much is read.
          if ((buf != null ? buf.length : 0) < sz) {
            buf = (byte[])system.fpc_setlength_dynarr_generic(buf, new byte[sz], false, true);
          }
          system.fpc_initialize_array_dynarr(var_ref0, 0);    
          var_ref0[0] = buf;
          SBStreams.streamRead(stream, var_ref0, 0, sz);
          buf = var_ref0[0];
          user = doCreateNewUser();
          byte[][] var_ref2 = new byte[1][];
          system.fpc_initialize_array_dynarr(var_ref2, 0);    
          var_ref2[0] = src;
          // decryptBlob may leave src longer than sz, so setData is told the exact size.
          decryptBlob(ctx, buf, var_ref2, sz);
          src = var_ref2[0];
          user.setData(src, sz);
          FList.add_2(user);
        }
      }
      
    } finally {
      FAccess.done();
    }
  }
  
  public final void saveToStream(obnorix.Base.TElStream stream, String password) {
    
    TRC4Context ctx = new TRC4Context();
    byte[] buf = new byte[0];
    byte[] dst = new byte[0];
    byte[] salt = new byte[0];
    int i = 0;
    int sz = 0;
    TElCustomUser user = null;
    if ((password == null ? 0 : password.length()) == 0) {
      throw new EElUserStorageError("Can not save users data. FilePassword not set");
    }
    // A fresh random salt on every save gives a different key stream, so saving the same users
    // twice produces different bytes.
    salt = (byte[])system.fpc_setlength_dynarr_generic(salt, new byte[5], false, true);
    SBRandom.sbRndGenerate(salt, 0, 5);
    SBRC4.initialize(ctx, deriveKey(password, salt));
    FAccess.waitToRead();
    try {
      streamWriteInt(stream, 131330305);
      SBStreams.streamWrite(stream, salt);
      // The count is written under the same read lock as the loop, so it matches the number of
      // records that follow.
      streamWriteInt(stream, FList.getCount());
      buf = (byte[])system.fpc_setlength_dynarr_generic(buf, new byte[1024], false, true);
      dst = (byte[])system.fpc_setlength_dynarr_generic(dst, new byte[1024], false, true);
      sz = 0;
      {
        int var_ref0 = 0;
        var_ref0 = FList.getCount() - 1;
        for(i = 0; i <= var_ref0; i++) {
          user = (TElCustomUser)FList.getItem(i);
          byte[][] var_ref1 = new byte[1][];
          system.fpc_initialize_array_dynarr(var_ref1, 0);    
          var_ref1[0] = buf;
          int[] var_ref2 = new int[1];
          var_ref2[0] = sz;
          // getData fills buf and reports the record size in sz; if sz exceeds the buffer, buf is
          // grown and getData is called again, then buf is resized to exactly sz.
          user.getData(var_ref1, var_ref2);
          buf = var_ref1[0];
          sz = var_ref2[0];
          if ((buf != null ? buf.length : 0) < sz) {
            buf = (byte[])system.fpc_setlength_dynarr_generic(buf, new byte[sz], false, true);
            user = (TElCustomUser)FList.getItem(i);
            byte[][] var_ref4 = new byte[1][];
            system.fpc_initialize_array_dynarr(var_ref4, 0);    
            var_ref4[0] = buf;
            int[] var_ref5 = new int[1];
            var_ref5[0] = sz;
            user.getData(var_ref4, var_ref5);
            buf = var_ref4[0];
            sz = var_ref5[0];
            buf = (byte[])system.fpc_setlength_dynarr_generic(buf, new byte[sz], false, true);
          }
          // The length prefix is written unencrypted, which is how loadFromStream knows how many
          // bytes to read and decrypt.
          streamWriteInt(stream, sz);
          byte[][] var_ref6 = new byte[1][];
          system.fpc_initialize_array_dynarr(var_ref6, 0);    
          var_ref6[0] = dst;
          encryptBlob(ctx, buf, var_ref6, sz);
          dst = var_ref6[0];
          // Only the first sz bytes of dst are written, even when dst is larger from an earlier
          // record.
          SBStreams.streamWrite(stream, dst, 0, sz);
        }
      }
      
    } finally {
      FAccess.done();
    }
  }
  
  public final TElCustomUser getUsers(int index) { 
    TElCustomUser result = null;
    result = getUser(index);
    return result;
  }
  
  public String getFileName() { return FFileName; }
  
  public void setFileName(String newValue) { 
    FFileName = newValue;
  }
  
  public String getFilePassword() { return FFilePassword; }
  
  public void setFilePassword(String newValue) { 
    FFilePassword = newValue;
  }
  
  /**
   * Returns a copy, so changing the returned object does not alter the stored handler.
   */
  public TSBOnCreateNewUserEvent getOnCreateNewUser() {
    TSBOnCreateNewUserEvent result = new TSBOnCreateNewUserEvent();
    FOnCreateNewUser.fpcDeepCopy(result);    
    return result;
  }
  
  public void setOnCreateNewUser(TSBOnCreateNewUserEvent newValue) {
    // Copies into the existing field, so later changes to the caller's object are not seen here.
    newValue.fpcDeepCopy(FOnCreateNewUser);    
  }
  
  public static void fpc_init_typed_consts_helper() {
  }
}
