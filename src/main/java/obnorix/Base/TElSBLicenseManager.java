/*
 * Holds a license key and the path of a file it can be loaded from, and passes each new non-empty
 * key to SBUtils.setLicenseKey. Assigning a file path reads the whole file and sends its text
 * through the same key setter, so the key property then holds the file's contents.
 */
package obnorix.Base;

import java.io.IOException;

public class TElSBLicenseManager extends TSBBaseObject
{
    String FLicenseKey;
    String FLicenseKeyFile;
    
    public final void setLicenseKey(String Value)
    {
        int iLen = 0;
        // An assignment that SBUtils.compareStr judges equal to the stored key does nothing, so
        // SBUtils.setLicenseKey is not called again.
        if ( SBUtils.compareStr(Value, FLicenseKey) != 0 )
        {
            if (Value == null)
                iLen = 0;
            else
                iLen = Value.length();
            // Null or empty values are stored but not forwarded to SBUtils.setLicenseKey.
            if ( iLen > 0 )
                SBUtils.setLicenseKey(Value);
            FLicenseKey = Value;
        }
    }
    
    
    public final void setLicenseKeyFile(String Value) throws IOException
    {
        TElFileStream fs = null;
        byte[] L_Buffer = new byte[0];
        int iLen = 0;
        if ( SBUtils.compareStr(Value, FLicenseKeyFile) != 0 )
        {
            if (Value == null)
                iLen = 0;
            else
                iLen = Value.length();
            if ( iLen > 0 )
            {
                fs = new TElFileStream(Value, 66);
                try
                {
                    // The buffer is sized from the stream length, so the whole file becomes one
                    // key. The stream is freed before the key is applied.
                    L_Buffer = new byte[(int)fs.getLength()];
                    fs.read(L_Buffer, 0, (L_Buffer != null) ? L_Buffer.length : 0);
                }
                finally
                {
                    SBUtils.freeAndNil(new Object[] { fs });
                }
                setLicenseKey(SBUtils.stringOfBytes(L_Buffer));
            }
            // This line runs only if opening and reading did not throw, so a failed load keeps the
            // previous path.
            FLicenseKeyFile = Value;
        }
    }
    
    @Override
    public void Destroy()
    {
        super.Destroy();
    }

    public TElSBLicenseManager()
    {
        super();
        // Both fields start as empty strings, so the first comparison in each setter is made
        // against an empty string rather than null.
        FLicenseKey = "";
        FLicenseKeyFile = "";
    }
    
    public String getLicenseKey() 
    {
        String Result = "";
        Result = FLicenseKey;
        return Result;
    }
    
    
    public String getLicenseKeyFile() 
    {
        String Result = "";
        Result = FLicenseKeyFile;
        return Result;
    }
    static
    {
        fpc_init_typed_consts_helper();
    }
    public static void fpc_init_typed_consts_helper()
    {
    }
}
