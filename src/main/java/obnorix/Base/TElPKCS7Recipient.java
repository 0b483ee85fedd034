/*
 * Holds one recipient entry: a version number, the issuer identification of the recipient's
 * certificate, the key-encryption algorithm as raw identifier and parameter bytes or as an
 * algorithm identifier object, and the encrypted key. The issuer object is created with the
 * instance and freed in Destroy. The algorithm identifier is freed there only when one has been
 * set. Byte-array setters pass values through SBUtils.cloneArray, while getters return the stored
 * references.
 */
package obnorix.Base;

import org.freepascal.rtl.TObject;
import org.freepascal.rtl.system;

public class TElPKCS7Recipient extends TObject
{
    int FVersion;
    /**
     * Created along with the recipient, so getIssuer returns an object rather than null until
     * Destroy.
     */
    TElPKCS7Issuer FIssuer = new TElPKCS7Issuer();
    byte[] FKeyEncryptionAlgorithm;
    byte[] FKeyEncryptionAlgorithmParams;
    /**
     * Stays null unless a caller sets it.
     */
    TElAlgorithmIdentifier FKeyEncryptionAlgorithmIdentifier = null;
    byte[] FEncryptedKey;
    public final void setKeyEncryptionAlgorithm(byte[] Value) {
        FKeyEncryptionAlgorithm = SBUtils.cloneArray(Value);
    }
    public final void setKeyEncryptionAlgorithmParams(byte[] Value) {
        FKeyEncryptionAlgorithmParams = SBUtils.cloneArray(Value);
    }
    public final void setEncryptedKey(byte[] Value) {
        FEncryptedKey = SBUtils.cloneArray(Value);
    }
    public void Destroy()
    {


        Object[] copy_39 = new Object[1];
        copy_39[0] = FIssuer;
        SBUtils.freeAndNil(copy_39);
        FIssuer = (TElPKCS7Issuer)copy_39[0];

        // Skipped when no identifier was ever set.
        if (FKeyEncryptionAlgorithmIdentifier != null)
        {

            Object[] copy_40 = new Object[1];
            copy_40[0] = FKeyEncryptionAlgorithmIdentifier;
            SBUtils.freeAndNil(copy_40);
            FKeyEncryptionAlgorithmIdentifier = (TElAlgorithmIdentifier)copy_40[0];
        }

        // Each array is wrapped in a one-element holder so releaseArrays can replace the
        // reference, and each field then takes back what its holder contains.
        byte[][] lockea_41 = new byte[1][];
        system.fpc_initialize_array_dynarr(lockea_41,0);
        lockea_41[0] = FKeyEncryptionAlgorithm;
        byte[][] lockeap_42 = new byte[1][];
        system.fpc_initialize_array_dynarr(lockeap_42,0);
        lockeap_42[0] = FKeyEncryptionAlgorithmParams;
        byte[][] locek_43 = new byte[1][];
        system.fpc_initialize_array_dynarr(locek_43,0);
        locek_43[0] = FEncryptedKey;
        SBUtils.releaseArrays(lockea_41,lockeap_42,locek_43);
        FKeyEncryptionAlgorithm = lockea_41[0];
        FKeyEncryptionAlgorithmParams = lockeap_42[0];
        FEncryptedKey = locek_43[0];


        super.Destroy();
    }

    public int getVersion()
    {
        int result = 0;

        result = FVersion;
        return result;
    }

    public void setVersion(int Value)
    {

        FVersion = Value;
    }

    public TElPKCS7Issuer getIssuer()
    {
        TElPKCS7Issuer result = null;

        result = FIssuer;
        return result;
    }

    public byte[] getKeyEncryptionAlgorithm()
    {
        byte[] result = new byte[0];

        result = FKeyEncryptionAlgorithm;
        return result;
    }

    public byte[] getKeyEncryptionAlgorithmParams()
    {
        byte[] result = new byte[0];

        result = FKeyEncryptionAlgorithmParams;
        return result;
    }

    public TElAlgorithmIdentifier getKeyEncryptionAlgorithmIdentifier()
    {
        TElAlgorithmIdentifier result = null;

        result = FKeyEncryptionAlgorithmIdentifier;
        return result;
    }

    /**
     * Stores the given object itself, and Destroy later frees it, so the recipient takes ownership
     * of what is passed here.
     */
    public void setKeyEncryptionAlgorithmIdentifier(TElAlgorithmIdentifier Value)
    {

        FKeyEncryptionAlgorithmIdentifier = Value;
    }

    public byte[] getEncryptedKey()
    {
        byte[] result = new byte[0];

        result = FEncryptedKey;
        return result;
    }



    public static void fpc_init_typed_consts_helper()
    {

    }

    static
    {

        fpc_init_typed_consts_helper();
    }
}
