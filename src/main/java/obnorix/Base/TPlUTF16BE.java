/*
 * Big-endian UTF-16. It keeps all of the TPlUTF16 conversion logic, but forces fByteOrderBE to
 * true at creation and on reset. It also swaps each 16-bit unit before the inherited writeChar
 * stores it, so the mark and surrogate halves written by the parent come out in the swapped order
 * too.
 */
package obnorix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;

public class TPlUTF16BE extends TPlUTF16 {

	
    static {
		
		
		fpc_init_typed_consts_helper ();
    }
	
    public static void fpc_init_typed_consts_helper() {
		
    }	
	
    public void reset() {
        
        // Restores big-endian reading after a byte order mark may have cleared fByteOrderBE.
        fByteOrderBE = true;
		
    }
	
    public void writeChar( short w) {
        
        // Swapping before the inherited store reverses the byte order of every unit, so the mark
        // from writeFileHeader and both surrogate halves from convertFromUCS are affected.
        super.writeChar(( short)( obnorix.Base.SBChSConv.swapWord(w) & 0xFFFF));
		
    }
	
    public String getAliases() {
        String result = "";
        result = "utf-16BE,unicodeFFFE,1201";
        return result;
    }
	
    public void initOnCreate( int charsetProps) {
        
        // The flag is set after the inherited initialisation so that this value stands whatever
        // the parent sets there.
        super.initOnCreate(charsetProps);
		
        fByteOrderBE = true;
		
    }
	
    public String getDescription() {
        String result = "";
        result = "Unicode (UTF-16 Big Endian)";
        return result;
    }
	
    protected static boolean allowSerializationData__fpcvirtualclassmethod__(Class classRef) {
        boolean result = false;
        result = TPlUTF16.allowSerializationData__fpcvirtualclassmethod__(classRef);
        return result;
    }
	
    public static TPlUTF16BE create__fpcvirtualclassmethod__(Class classRef) {
        TPlUTF16BE result = null;
        // create reaches this constructor through the by-name lookup when given TPlUTF16BE.class.
        result = new TPlUTF16BE();
        return result;
    }
	
    @SuppressWarnings (value = {"unchecked"})
    public static TPlUTF16BE create(Class classRef) {
        TPlUTF16BE result = null;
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
        result = TPlUTF16.allowSerializationData(classRef);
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
          * Runs the bound factory with no arguments and casts its result to TPlUTF16BE.
          */
         public final TPlUTF16BE invoke() {
             {
                TPlUTF16BE __result = null;
               Object[] args = new Object[]{};
              args = args;
                   
                    
               __result = (TPlUTF16BE)invokeObjectFunc(args);	
       	
                return __result;
             }
            
        }

        

    }

}
