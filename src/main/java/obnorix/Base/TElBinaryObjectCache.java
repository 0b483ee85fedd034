/*
 * Caches objects under byte-array keys in a HashMap, wrapping each key in TElBinaryCacheKey so
 * lookups match on array content. doGet builds a temporary key only for the lookup and frees it
 * afterwards. doPut keeps its wrapper as the stored map key, replacing any earlier value stored
 * under the same bytes. doIsCached scans the map's values, and doRelease empties the map. Only the
 * lock-and-class constructor creates the map and sets the node class.
 */
package obnorix.Base;

import java.util.HashMap;

import org.freepascal.rtl.TObject;

public class TElBinaryObjectCache extends TElCache {

   protected HashMap FMap;

   protected Class FClass;

   static {
      fpc_init_typed_consts_helper();
   }

   @Override
   protected Object doGet(Object key) {
      Object unused = null;
      Object value = null;
      TObject cacheKey = new TElBinaryCacheKey((byte[])key);
      value = this.FMap.get(cacheKey);
      cacheKey.Free();
      return value;
   }

   @Override
   protected void doPut(Object key, Object value) {
      Object cacheKey = null;
      Object unused = null;
      cacheKey = new TElBinaryCacheKey((byte[])key);
      this.FMap.put(cacheKey, value);
   }

   @Override
   protected boolean doIsCached(Object value) {
      int unused = 0;
      return this.FMap.containsValue(value);
   }

   @Override
   protected void doRelease() {
      this.FMap.clear();
   }

   @Override
   public Class getNodeClass() {
      Object unused = null;
      return this.FClass;
   }

   public TElBinaryObjectCache(TElLock lock, Class nodeClass) {
      super(lock);
      this.FMap = new HashMap();
      this.FClass = nodeClass;
   }

   @Override
   public void Destroy() {
      super.Destroy();
   }

   public TElBinaryObjectCache(TElLock lock) {
      super(lock);
   }

   public TElBinaryObjectCache() {
   }

   public static void fpc_init_typed_consts_helper() {
   }
}
