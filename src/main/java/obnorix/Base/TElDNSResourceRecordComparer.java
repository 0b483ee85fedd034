/*
 * Orders resource records by their data bytes. Bytes are compared one by one as unsigned values.
 * When one array is a prefix of the other, the shorter one sorts first.
 */
package obnorix.Base;

import java.util.Comparator;

import org.freepascal.rtl.TObject;

class TElDNSResourceRecordComparer extends TObject implements Comparator
{
    
    static
    {
        fpc_init_typed_consts_helper();
    }
    
    public final int compare(Object left, Object right)
    {
        int result = 0;
        TElDNSResourceRecord l = null;
        TElDNSResourceRecord r = null;
        int lLen = 0;
        int rLen = 0;
        int i = 0;
        l = (TElDNSResourceRecord)left;
        r = (TElDNSResourceRecord)right;
        // A null data array counts as length 0.
        lLen = (l.getData() != null) ? l.getData().length : 0;
        rLen = (r.getData() != null) ? r.getData().length : 0;
        for (i = 0; i <= lLen - 1; i++)
        {
            if (i < rLen)
            {
                // The 0xFF masks compare bytes as 0 to 255, so 0x80 sorts after 0x7F.
                if ((0xFF & r.getData()[i]) > (0xFF & l.getData()[i]))
                {
                    result = -1;
                    return result;
                }
                else
                {
                    if ((0xFF & r.getData()[i]) < (0xFF & l.getData()[i]))
                    {
                        result = 1;
                        return result;
                    }
                }
            }
            else
            {
                break;
            }
        }
        // Reached only when all shared bytes are equal: [1,2] against [1,2,3] gives -1, the
        // reverse gives 1, and equal arrays give 0.
        if ((i == lLen) && (i < rLen))
            result = -1;
        else
        {
            if ((i == rLen) && (i < lLen))
                result = 1;
        }
        return result;
    }
    
    public TElDNSResourceRecordComparer()
    {
        super();
    }
    
    public static void fpc_init_typed_consts_helper()
    {
    }
    
}
