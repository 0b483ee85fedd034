/*
 * Abstract contract for a U2F authenticator: subclasses close the device, test whether a key
 * handle belongs to it, and run registration and authentication with a retry count and delay,
 * returning raw response bytes.
 */
package obnorix.PKI;

import org.freepascal.rtl.TObject;

public abstract class TElU2FDevice extends TObject
{

    public TElU2FDevice()
    {
    }

    protected abstract void close();

    protected abstract boolean recognizesKey(byte KeyHandle[], String AppID);

    protected abstract byte[] registerUser(String Challenge, String AppID, int RetryCount, int RetryDelay);

    protected abstract byte[] authenticateUser(String Challenge, String AppID, byte KeyHandle[], int RetryCount, int RetryDelay);

    protected static void fpc_init_typed_consts_helper()
    {
    }

    static 
    {
        fpc_init_typed_consts_helper();
    }
}
