/*
 * Table-based charset class listed first among the TPlShiftJIS components. Apart from inheriting
 * from TPlTableCharset, it only forwards the serialization query and provides the factory pair, so
 * all of its conversion behaviour comes from the base class.
 */
package obnorix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;

public class TPlShiftJISData extends TPlTableCharset {

	
    static {
		
		
		fpc_init_typed_consts_helper ();
    }
	
    public static void fpc_init_typed_consts_helper() {
		
    }	
	
    protected static boolean allowSerializationData__fpcvirtualclassmethod__(Class classRef) {
        boolean result = false;
        // Both allowSerializationData variants return the TPlTableCharset answer for the same
        // class reference, so this class changes nothing about serialization.
        result = TPlTableCharset.allowSerializationData__fpcvirtualclassmethod__(classRef);
        return result;
    }
	
    protected static boolean allowSerializationData(Class classRef) {
        boolean result = false;
        result = TPlTableCharset.allowSerializationData(classRef);
        return result;
    }
	
    public static TPlShiftJISData create__fpcvirtualclassmethod__(Class classRef) {
        TPlShiftJISData result = null;
        // Plain construction; create reaches this through the class reference, so a subclass
        // passed there substitutes its own factory.
        result = new TPlShiftJISData();
        return result;
    }
	
    @SuppressWarnings (value = {"unchecked"})
    public static TPlShiftJISData create(Class classRef) {
        TPlShiftJISData result = null;
        // tm receives a copy of the binding made in m, and only tm is invoked.
        VirtualClassMethodHolder tm = new VirtualClassMethodHolder();
        VirtualClassMethodHolder m = null;
        Class[] parametersTypes = new Class[1];
        parametersTypes[0] = Class.class;
        // the virtual constructor is resolved by name on the class reference
        m = new VirtualClassMethodHolder(classRef, "create__fpcvirtualclassmethod__", parametersTypes);
        m.fpcDeepCopy(tm);
        
        
        result = ( tm).invoke();
        return result;
    }

    private final static class VirtualClassMethodHolder extends FpcBaseProcVarType {

        public VirtualClassMethodHolder(Object vSelf, String vName, Class[] parametersTypes) {
		   super( vSelf, vName, parametersTypes) ;
		
        }
    	
        public VirtualClassMethodHolder( TMethod source) {
		   super( source) ;
	   	}
        
	    public VirtualClassMethodHolder() {
	   	}
        
         /**
          * Calls the bound factory through invokeObjectFunc with an empty argument array and casts
          * the result to TPlShiftJISData; a factory that returns another type fails with
          * ClassCastException.
          */
         public final TPlShiftJISData invoke() {
             {
                TPlShiftJISData __result = null;
               Object[] args = new Object[]{};
              args = args;
                   
                    
               __result = (TPlShiftJISData)invokeObjectFunc(args);	
       	
                return __result;
             }
            
        }

        

    }

}
