/*
 * Abstract cache that makes access thread-safe by wrapping each storage hook in the lock held in
 * FLock. Each public method takes the lock, calls the matching do* method that a subclass
 * implements, and always calls done() in a finally block. get takes a read lock, while put,
 * isCached and release take the write lock.
 */
package obnorix.Base;

import org.freepascal.rtl.TObject;

public abstract class TElCache extends TObject {
  /**
   * The cache owns this lock: Destroy frees it, so the same lock must not be given to another
   * cache.
   */
  protected TElLock FLock;
  protected abstract Object doGet(Object key)  ;
  protected abstract void doPut(Object key, Object value) ;
  protected abstract void doRelease() ;
  protected abstract boolean doIsCached(Object key)  ;
  public abstract Class getNodeClass() ;
  public TElCache(TElLock Lock)
  {
    super();
    FLock = Lock;
  }
  public void Destroy()
  {
    FLock.Free();
    super.Destroy();
  }
  
  public final Object get(Object key)
  {
    Object result = null;
    FLock.readLock();
    // The finally block releases the lock even when doGet throws; without it, the lock would stay
    // held and block every later writer.
    try{
      result = doGet(key);
    }
    finally {
      FLock.done();
    }
    return result;
  }
  
  public final void put(Object key, Object X)
  {
    FLock.writeLock();
    try{
      doPut(key, X);
    }
    finally {
      FLock.done();
    }
  }
  
  public final boolean isCached(Object key)
  {
    boolean result = false;
    // This check takes the exclusive write lock, unlike get, so it waits for all readers to
    // finish.
    FLock.writeLock();
    try{
      result = doIsCached(key);
    }
    finally {
      FLock.done();
    }
    return result;
  }
  
  public final void release()
  {
    FLock.writeLock();
    try{
      doRelease();
    }
    finally {
      FLock.done();
    }
  }

  public TElCache()
  {
  }

    static {
        fpc_init_typed_consts_helper();
    } // initialization

    public static void fpc_init_typed_consts_helper()
    {
      // do nothing
    }
}
