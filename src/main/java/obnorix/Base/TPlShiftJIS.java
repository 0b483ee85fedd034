/*
 * Describes Shift JIS as a mixed charset built from three component charset classes held in a
 * static table: TPlShiftJISData, TPlShiftJISCode and TPlISO_8859_1. The mixed-charset base reaches
 * the components through getCharsetsCount, getCharsetClass and getCharsetShift. The alias,
 * category and description getters supply the names the charset is listed under. Instances come
 * from create, which looks up the static factory by name on a class reference.
 */
package obnorix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;

/**
*
* Shift JIS
*/
public class TPlShiftJIS extends TPlMixedCharset {

	
    /**
     * Filled once in the static block. The slot order is the index that getCharsetClass answers
     * with, so reordering changes which component each index means. The length must stay equal to
     * the count returned by getCharsetsCount.
     */
    static Class<? extends TPlCharset>[] charsetClasses = new Class[3];
	
    static {
		
        
        charsetClasses[0] = TPlShiftJISData.class;
        
         
        
        charsetClasses[1] = TPlShiftJISCode.class;
        
         
        
        charsetClasses[2] = TPlISO_8859_1.class;
        
         
		
		
		fpc_init_typed_consts_helper ();
    }
	
    public static void fpc_init_typed_consts_helper() {
		
    }	
	
    @Override 
    protected Class getCharsetClass( int Index) {
        Class result = null;
		
		
        Class <? extends TPlCharset> vCharsetClass;
		
		
			
		
			
		// Index must lie in 0 to 2; any other value throws ArrayIndexOutOfBoundsException rather
		// than returning null.
		vCharsetClass = charsetClasses[Index];
			
		
		
		
        result = vCharsetClass;
        return result;
    }
	
    @Override 
    protected int getCharsetsCount() {
        int result = 0;
        // Kept equal to charsetClasses.length; a larger value would let getCharsetClass be asked
        // for a slot that does not exist.
        result = 3;
        return result;
    }
	
    @Override 
    protected int getCharsetShift( int Index) {
        int result = 0;
        // Every component gets the same shift of 0, whatever Index is passed.
        result = 0;
        return result;
    }
	
    @Override 
    public String getAliases() {
        String result = "";
        result = "shift_jis,csShiftJIS,csWindows31J,ms_Kanji,shift-jis," +
"x-ms-cp932,x-sjis,cp932,932";
        return result;
    }
	
    @Override 
    public String getCategory() {
        String result = "";
        result = "Japanese";
        return result;
    }
	
    @Override 
    public String getDescription() {
        String result = "";
        result = "Japanese (Shift-JIS)";
        return result;
    }
	
    protected static boolean allowSerializationData__fpcvirtualclassmethod__(Class classRef) {
        boolean result = false;
        result = TPlMixedCharset.allowSerializationData__fpcvirtualclassmethod__(classRef);
        return result;
    }
	
    protected static boolean allowSerializationData(Class classRef) {
        boolean result = false;
        result = TPlMixedCharset.allowSerializationData(classRef);
        return result;
    }
	
    public static TPlShiftJIS create__fpcvirtualclassmethod__(Class classRef) {
        TPlShiftJIS result = null;
        result = new TPlShiftJIS();
        return result;
    }
	
    @SuppressWarnings (value = {"unchecked"})
    public static TPlShiftJIS create(Class classRef) {
        TPlShiftJIS result = null;
        // m binds the method found on classRef, fpcDeepCopy copies that binding into tm, and tm is
        // the holder actually invoked.
        VirtualClassMethodHolder tm = new VirtualClassMethodHolder();
        VirtualClassMethodHolder m = null;
        Class[] parametersTypes = new Class[1];
        parametersTypes[0] = Class.class;
        // the virtual constructor is resolved by name on the class reference
        m = new VirtualClassMethodHolder(classRef, "create__fpcvirtualclassmethod__", parametersTypes);
        m.fpcDeepCopy(tm);
        
        
        // If classRef names a subclass, that subclass's own create__fpcvirtualclassmethod__ is
        // found, so the returned object is of that subclass and is cast to TPlShiftJIS.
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
        
         public final TPlShiftJIS invoke() {
             {
                TPlShiftJIS __result = null;
               Object[] args = new Object[]{};
              args = args;
                   
                    
               __result = (TPlShiftJIS)invokeObjectFunc(args);	
       	
                return __result;
             }
            
        }

        

    }

}
