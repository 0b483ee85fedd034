/*
 * Two-byte record that pairs a Page byte with a Char byte and copies them field by field.
 */
package obnorix.Base;

import org.freepascal.rtl.FpcBaseRecordType;

public final class TPlUCSToMultiByteItem extends FpcBaseRecordType {

	
    public byte Page;
	
    public byte Char;
	
    static {
		
		
		fpc_init_typed_consts_helper ();
    }

    public final void fpcDeepCopy(FpcBaseRecordType target) {
        {
            // target must be a TPlUCSToMultiByteItem or the cast throws; masking with 0xFF and
            // casting back leaves each byte unchanged.
            TPlUCSToMultiByteItem t = (TPlUCSToMultiByteItem)target;
            t.Page = ( byte ) (Page & 0xFF);
            t.Char = ( byte ) (Char & 0xFF);
        }
    }
	
    public static void fpc_init_typed_consts_helper() {
		
    }	

}// TPlUCSToMultiByteItem
