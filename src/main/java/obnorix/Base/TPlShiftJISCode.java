/*
 * Converts a double-byte code between two 33-based values, each 33 to 126, and Shift JIS lead and
 * trail bytes, rewriting the two single-element arrays in place. convertTo reverses convertFrom
 * for in-range pairs, and getBaseCharsetClass names TPlJIS_0208 as the charset these conversions
 * build on.
 */
package obnorix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;

public class TPlShiftJISCode extends TPlConvertingCharset {

	
    static {
		
		
		fpc_init_typed_consts_helper ();
    }
	
    public static void fpc_init_typed_consts_helper() {
		
    }	
	
    protected void convertFrom( final int[] Byte1, final int[] Byte2) {
        int r = 0;
        int t = 0;
        
        // Each lead byte covers two rows of 94 cells: the row's low bit puts the cell in the first
        // or second half of the trail range, and then the row is halved. Example: 0x30, 0x21 gives
        // r = 15 and t = 94, then r = 7.
        r = Byte1[0] - 33;
		
        t = Byte2[0] - 33 + (r & 1) * 94;
		
        r = r >>> 1;
        
        // Halved rows below 31 map to 129 to 159 and later ones start at 224, so 160 to 223 are
        // never produced as leads; r = 7 gives 136 (0x88).
        if( r >= 31) {
            
            Byte1[0] = r + 193;
			
        } else {
            
            Byte1[0] = r + 129;
			
        }
		
        // From 63 on, one extra is added to step over 127: t = 62 gives 126, t = 63 gives 128, and
        // t = 94 gives 159 (0x9F).
        if( t >= 63) {
            
            Byte2[0] = t + 65;
			
        } else {
            
            Byte2[0] = t + 64;
			
        }
		
    }
	
    /**
     * Expects bytes in the ranges convertFrom produces; a lead below 129 would give a negative
     * row.
     */
    protected void convertTo(final int[] Byte1, final int[] Byte2 ) {
        int  r = 0;
        int  t = 0;
        
        r = Byte1[0];
		
        t = Byte2[0];
		
        // Reverses both lead ranges, and the next test closes the 127 gap in the trail: 0x88, 0x9F
        // gives r = 7 and t = 94.
        if( r >= '\u00E0') {
            
            r = r - 193;
			
        } else {
            
            r = r - 129;
			
        }
		
        if( t >= '\u0080') {
            
            t = t - 65;
			
        } else {
            
            t = t - 64;
			
        }
		
        Byte1[0] = ( r << 1) + 33;
		
        // A cell of 94 or more belongs to the odd row of the pair: 47 becomes 48 and t drops to 0,
        // giving back 0x30, 0x21.
        if( t >= 0x5E) {
            
            Byte1[0] = Byte1[0] + 1;
			
            t = t - 0x5E;
			
        }
		
        Byte2[0] = t + 33;
		
    }
	
    protected Class getBaseCharsetClass() {
        Class result = null;
        result = TPlJIS_0208.class;
        return result;
    }
	
    protected static boolean allowSerializationData__fpcvirtualclassmethod__(Class classRef) {
        boolean result = false;
        result = TPlConvertingCharset.allowSerializationData__fpcvirtualclassmethod__(classRef);
        return result;
    }
	
    public static TPlShiftJISCode create__fpcvirtualclassmethod__(Class classRef) {
        TPlShiftJISCode result = null;
        result = new TPlShiftJISCode();
        return result;
    }
	
    @SuppressWarnings (value = {"unchecked"})
    public static TPlShiftJISCode create(Class classRef) {
        TPlShiftJISCode result = null;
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
	
    protected static boolean allowSerializationData(Class classRef) {
        boolean result = false;
        result = TPlConvertingCharset.allowSerializationData(classRef);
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
        
         public final TPlShiftJISCode invoke() {
             {
                TPlShiftJISCode __result = null;
               Object[] args = new Object[]{};
              args = args;
                   
                    
               __result = (TPlShiftJISCode)invokeObjectFunc(args);	
       	
                return __result;
             }
            
        }

        

    }

}
