package obnorix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;

/**
 /// Represents a cache for a known DNS keys.
 */
public class TElDNSKeysCache extends TElDNSResourceRecordSet {
    /**
     /// Adds copies of all records of the given set to this cache.
     ///
     /// Parameters:
     /// Cache : TElDNSResourceRecordSet
     /// An object that implements <c>TElDNSResourceRecordSet</c>
     */
    public final void add(TElDNSResourceRecordSet Cache) {
        // Each record is copied into a new instance of the matching type, so this cache does not
        // share record objects with the source set. A null Cache throws; an empty one adds
        // nothing.
        TElDNSResourceRecord item = null;

        {
            int for_to_ = Cache.getCount() - 1;
            int for_var_ = 0 - 1;
            for (; for_var_ < for_to_; ) {
                for_var_++;
                int i = for_var_;
                item = this.createResourceByType(Cache.getItem(i).getResourceType());
                item.assign(Cache.getItem(i));
                // The item is cleared once it is in the list, so the list keeps the only reference
                // to the new record.
                this.FList.add_2(item);
                item = null;
            }
        }
    }

    public static TElDNSKeysCache create__fpcvirtualclassmethod__(Class cls) {
        return new TElDNSKeysCache();
    }

    // dispatches to the virtual class constructor of the given class
    public static TElDNSKeysCache create(Class cls) {
        CreateProcVar procVar = new CreateProcVar();
        Class[] paramTypes = new Class[1];
        paramTypes[0] = Class.class;
        new CreateProcVar(cls, "create__fpcvirtualclassmethod__", paramTypes).fpcDeepCopy(procVar);
        return procVar.invoke();
    }

    static {
        fpc_init_typed_consts_helper();
    }

    public static void fpc_init_typed_consts_helper() {
    }

    private static final class CreateProcVar extends FpcBaseProcVarType {
        public CreateProcVar(Object target, String methodName, Class[] paramTypes) {
            super(target, methodName, paramTypes);
        }

        public CreateProcVar(TMethod method) {
            super(method);
        }

        public CreateProcVar() {
        }

        public final TElDNSKeysCache invoke() {
            return (TElDNSKeysCache) invokeObjectFunc(new Object[0]);
        }
    }

}
