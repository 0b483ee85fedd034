/*
 * Holds the three strings of a U2F registration request: application id, challenge and version.
 * Each starts empty and is read or set only through plain accessors with no checks. Destroy passes
 * each string to releaseString in a one-element array and writes the slot's resulting value back
 * to its field before calling the base Destroy.
 */
package obnorix.PKI;

import org.freepascal.rtl.TObject;
import org.freepascal.rtl.system;

import obnorix.Base.SBUtils;

public class TElU2FJSRegisterRequest extends TObject
{
    String FApplicationID;
    String FChallenge;
    String FVersion;

    public TElU2FJSRegisterRequest()
    {
        FApplicationID = "";
        FChallenge = "";
        FVersion = "";
    }

    public void Destroy()
    {
        String tempStr[] = new String[1];
        String tempStr1[] = new String[1];
        String tempStr2[] = new String[1];
        system.fpc_initialize_array_unicodestring(tempStr, 0);
        system.fpc_initialize_array_unicodestring(tempStr1, 0);
        system.fpc_initialize_array_unicodestring(tempStr2, 0);
        tempStr[0] = FApplicationID;
        SBUtils.releaseString(tempStr);
        FApplicationID = tempStr[0];
        tempStr1[0] = FChallenge;
        SBUtils.releaseString(tempStr1);
        FChallenge = tempStr1[0];
        tempStr2[0] = FVersion;
        SBUtils.releaseString(tempStr2);
        FVersion = tempStr2[0];
        super.Destroy();
    }

    public String getApplicationID()
    {
        return FApplicationID;
    }

    public void setApplicationID(String value)
    {
        FApplicationID = value;
    }

    public String getChallenge()
    {
        return FChallenge;
    }

    public void setChallenge(String value)
    {
        FChallenge = value;
    }

    public String getVersion()
    {
        return FVersion;
    }

    public void setVersion(String value)
    {
        FVersion = value;
    }

    public static void fpc_init_typed_consts_helper()
    {
    }

    static 
    {
        fpc_init_typed_consts_helper();
    }
}
