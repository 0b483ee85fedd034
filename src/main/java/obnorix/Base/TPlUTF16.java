/*
 * Encodes and decodes UTF-16. Units are written through putWordLE, and while reading, a byte order
 * mark switches the byte order. convertFromUCS splits code points above 0xFFFF into surrogate
 * pairs through writeChar, which a subclass can override to change the byte order of every unit
 * written, including the mark from writeFileHeader. convertToUCS pulls units from a stream through
 * the buffer, and convertBufferToUCS reads them from a byte array. Both return the number of bytes
 * consumed and share the fByteOrderBE flag.
 */
package obnorix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;

public class TPlUTF16 extends TPlCustomUTF {

	
    static {
		
		
		fpc_init_typed_consts_helper ();
    }
	
    public static void fpc_init_typed_consts_helper() {
		
    }	
	
    public int writeFileHeader() {
        int result = 0;
        // byte order mark 0xFEFF
        writeChar(( short)-0x0101);
		
        // Counted as 2 bytes. Because writeChar is overridable, a subclass that swaps bytes emits
        // the mark in the other order.
        result = 2;
		
        return result;
    }
	
    public void writeChar( short w) {
        
        getBuffer().putWordLE( w);
		
    }
	
    public String getAliases() {
        String result = "";
        result = "utf-16,,utf-16LE,unicode,iso-10646-utf-16,utf16,1200";
        return result;
    }
	
    public int convertFromUCS( int ucs) {
        int result = 0;
        // unsigned comparison: ucs <= 0xFFFF
        if( ( ucs ^ 0x80000000) <= 0x8000FFFF) {
            
            writeChar(( short)ucs);
			
            // One unit of 2 bytes covers 0 to 0xFFFF. 0x10000 fails the test because 0x80010000 is
            // above 0x8000FFFF when compared as signed ints.
            result = 2;
			
        } else {
            
            // Example: 0x1F600 minus 0x10000 is 0xF600. Its top 10 bits, 0x3D, give the lead
            // 0xD83D, and its low 10 bits, 0x200, give the trail 0xDE00, 4 bytes in all.
            ucs = ucs - 0x00010000;
			
            writeChar(( short) (0xD800 | ( ( ucs >>> 10) & 0x03FF)));
			
            writeChar(( short) (0xDC00 | ( ucs & 0x03FF)));
			
            result = 4;
			
        }
		
        return result;
    }
	
    public int convertToUCS( TElStream OStream,int[] ucs /* out */) {
        int result = 0;
        TSBBoolean f = new TSBBoolean();
        
        ucs[0] = 0;
		
        TSBBoolean.assign( false).fpcDeepCopy(f);
        
        // f is cleared first, so it reads true afterwards only if getWide reported a unit in this
        // call.
        ucs[0] = getBuffer().getWide( OStream, f) & 0xFFFF;
		
        result = 2;
		
        if( !TSBBoolean.assign(f)) { // No character available
            
            // Out of data: 0xFFFD with a count of 0, so nothing is consumed.
            ucs[0] = 0xFFFD;
			
            result = 0;
			
            return result;
			
        }
		
        // The marks are tested on the raw unit before any swap, so 0xFEFF always clears
        // fByteOrderBE and 0xFFFE always sets it, whatever the current setting. Either mark yields
        // 0xFFFF and counts 2 bytes.
        if( ( ucs[0] == 0xFEFF)) { // Byte order mark
            
            fByteOrderBE = false;
			
            ucs[0] = 0xFFFF;
			
            return result;
			
        }
		
        if( ( ucs[0] == 0xFFFE)) { // Byte order mark
            
            fByteOrderBE = true;
			
            ucs[0] = 0xFFFF;
			
            return result;
			
        }
		
        if( fByteOrderBE) ucs[0] = obnorix.Base.SBChSConv.swapWord(( short)ucs[0]) & 0xFFFF; // care about byte order here
		
        if( ( ucs[0] & 0xFC00) == 0xD800) { // We have a surrogate
            
            int in = 0;
            in = getBuffer().getWide( OStream, f) & 0xFFFF;
			
            if( !TSBBoolean.assign(f)) { // No character available
                
                // The two bytes are handed to returnBytes and 0 is reported, so the lead is not
                // counted as consumed.
                getBuffer().returnBytes(2);
				
                ucs[0] = 0xFFFD;
				
                result = 0;
				
                return result;
				
            }
			
            if( fByteOrderBE) in = obnorix.Base.SBChSConv.swapWord(( short)in) & 0xFFFF; // care about byte order here
			
            // A lead followed by anything outside 0xDC00 to 0xDFFF yields 0xFFFF. The second
            // unit's 2 bytes go to returnBytes, and only the lead's 2 bytes are counted.
            if( ( in & 0xFC00) != 0xDC00) { // No trailing surrogate
                
                ucs[0] = 0xFFFF;
				
                getBuffer().returnBytes(2);
				
                result = 2;
				
                return result;
				
            }
			
            result = result + 2;
			
            // + binds tighter than |, but the sum has zero low 10 bits, so | just adds the trail's
            // bits: 0xD83D, 0xDE00 gives 0xF400 + 0x10000 | 0x200 = 0x1F600.
            ucs[0] = ( ( ucs[0] & 0x03FF) << 10) + 0x00010000 | ( in & 0x03FF);
			
        }
		
        return result;
    }
	
    public int convertBufferToUCS(byte[] Buffer, int ptrIdx,int BufferLen,boolean /* Final */ b,int[] ucs) /* out */ {
        int result = 0;
        
        ucs[0] = 0;
		
        // Fewer than 2 bytes left: 0xFFFD and a count of 0.
        if( BufferLen <= 1) { // No character available
            
            ucs[0] = 0xFFFD;
			
            result = 0;
			
            return result;
			
        }
		
        // The unit is assembled in the current byte order, so bytes 3D D8 give 0xD83D when
        // fByteOrderBE is false.
        if( !fByteOrderBE) {
            
            ucs[0] = ucs[0] | ( Buffer[ptrIdx + 1] & 0xFF) << 8;

			
            ucs[0] = ucs[0] | ( Buffer[ptrIdx] & 0xFF);
			
        } else {
            
            ucs[0] = ucs[0] | ( Buffer[ptrIdx] & 0xFF) << 8;

			
            ucs[0] = ucs[0] | ( Buffer[ptrIdx + 1] & 0xFF);
			
        }
		
        result = 2;
		
        // Unlike convertToUCS, this method compares the mark after the unit is assembled in the
        // current order. 0xFEFF confirms that order, while 0xFFFE means the data uses the other
        // order, so the flag is flipped. Both marks yield 0xFFFF and 2 bytes.
        if( ( ucs[0] == 0xFEFF)) { // Byte order mark
            
            ucs[0] = 0xFFFF;
			
            return result;
			
        }
		
        if( ( ucs[0] == 0xFFFE)) { // Byte order mark
            
            if( !fByteOrderBE) fByteOrderBE = true;
			else fByteOrderBE = false;
			
            ucs[0] = 0xFFFF;
			
            return result;
			
        }
		
        if( ( ucs[0] & 0xFC00) == 0xD800) { // We have a surrogate
            
            int in = 0;
            // A surrogate pair needs 4 bytes; with only 2 or 3 available, the call consumes
            // nothing and returns 0xFFFD.
            if( BufferLen <= 3) { // No character available
                
                ucs[0] = 0xFFFD;
				
                result = 0;
				
                return result;
				
            }
			
            if( !fByteOrderBE) {
                
                in = in | ( Buffer[ptrIdx + 3] & 0xFF) << 8;

				
                in = in | ( Buffer[ptrIdx + 2] & 0xFF);
				
            } else {
                
                in = in | ( Buffer[ptrIdx + 2] & 0xFF) << 8;

				
                in = in | ( Buffer[ptrIdx + 3] & 0xFF);
				
            }
			
            if( ( in & 0xFC00) != 0xDC00) { // No trailing surrogate
                
                ucs[0] = 0xFFFF;
				
                // As in convertToUCS, an unpaired lead surrogate consumes only its own 2 bytes.
                result = 2;
				
                return result;
				
            } else {
                
                result = result + 2;
				
                // Same combination as in convertToUCS: bytes 3D D8 00 DE with fByteOrderBE false
                // give 0x1F600 and a count of 4.
                ucs[0] = ( ( ucs[0] & 0x03FF) << 10) + 0x00010000 | ( in & 0x03FF);
				
            }
			
        }
		
        return result;
    }
	
    public String getDescription() {
        String result = "";
        result = "Unicode (UTF-16)";
        return result;
    }
	
    protected static boolean allowSerializationData__fpcvirtualclassmethod__(Class classRef) {
        boolean result = false;
        result = TPlCustomUTF.allowSerializationData__fpcvirtualclassmethod__(classRef);
        return result;
    }
	
    protected static boolean allowSerializationData(Class classRef) {
        boolean result = false;
        result = TPlCustomUTF.allowSerializationData(classRef);
        return result;
    }
	
    public static TPlUTF16 create__fpcvirtualclassmethod__(Class classRef) {
        TPlUTF16 result = null;
        result = new TPlUTF16();
        return result;
    }
	
    @SuppressWarnings (value = {"unchecked"})
    public static TPlUTF16 create(Class classRef) {
        TPlUTF16 result = null;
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
        
         public final TPlUTF16 invoke() {
             {
                TPlUTF16 __result = null;
               Object[] args = new Object[]{};
              args = args;
                   
                    
               __result = (TPlUTF16)invokeObjectFunc(args);	
       	
                return __result;
             }
            
        }

        

    }

}
