/*
 * Holds a PKCS#7 signed-and-enveloped structure: lists of recipient and signer objects, the
 * encrypted content, stores for certificates, CRLs and OCSP responses, and cached encodings of
 * those stores. Recipients and signers are created by addRecipient and addSigner, owned by the
 * lists, and freed on removal or in Destroy. Before writing, preSerialize with includeCertChain
 * calls serializeCertsAndCRLs, which asks the owning message to save the stores into an ASN.1 tag
 * and caches the resulting bytes. FOwner is not assigned in this class, so it has to be set
 * through package access before non-empty stores are serialized, because both save calls go
 * through it.
 */
package obnorix.Base;

import org.freepascal.rtl.TObject;
import org.freepascal.rtl.system;

public class TElPKCS7SignedAndEnvelopedData extends TObject implements IElPKCS7SignedDataCommon
{
    int FVersion;
    /**
     * Holds TElPKCS7Recipient objects owned by this instance; removeRecipient and Destroy free
     * them.
     */
    ArrayList FRecipientList;
    ArrayList FSignerList;
    TElPKCS7EncryptedContent FEncryptedContent = new TElPKCS7EncryptedContent();
    /**
     * Used only by serializeCertsAndCRLs, for saveCertificates and saveCRLs.
     */
    TElPKCS7Message FOwner;

    TElMemoryCertStorage FCertStorage = new TElMemoryCertStorage(null);
    TElMemoryCRLStorage FCRLStorage = new TElMemoryCRLStorage();
    TElOCSPResponseStorage FOCSPStorage = new TElOCSPResponseStorage();

    /**
     * Both caches are null until serializeCertsAndCRLs runs; after that, an empty store gives an
     * empty array rather than null.
     */
    byte[] FEncodedCertificates;
    byte[] FEncodedCRLs;

    byte[] FEnvelopedContentPrefix;
    byte[] FEnvelopedContentPostfix;
    /**
     * When true and either cache already holds bytes, serializeCertsAndCRLs keeps the cached
     * encodings instead of rebuilding them from the stores.
     */
    boolean FPreserveCachedElements = false;

    /**
     * Rebuilds both caches from the current stores, so store changes made after an earlier
     * encoding are picked up unless cached elements are preserved. One ASN.1 tag is reused for
     * certificates and then for CRLs, and it is freed in finally even when saving fails.
     */
    final void serializeCertsAndCRLs()
    {
        byte[] bufptr = new byte[0];  Object p = null;  int len = 0;

        // already encoded data is kept when cached elements are preserved
        if ((FEncodedCertificates != null && FEncodedCertificates.length > 0) || (FEncodedCRLs != null && FEncodedCRLs.length > 0))
        if (FPreserveCachedElements)
            return;

        TElASN1ConstrainedTag cert = TElASN1ConstrainedTag.createInstance();
        try
        {

            if (FCertStorage.getCount() <= 0)
                FEncodedCertificates = SBUtils.emptyArray();
            else
            {

                FOwner.saveCertificates(FCertStorage, cert);

                // (byte)-96 is 0xA0, the context-specific constructed tag [0] that PKCS#7 uses for
                // the certificates field.
                cert.setTagId((byte)-96);
                // Two-pass write: the first call, made with zero length, leaves the needed size in
                // len; the buffer is resized to that size, and the second call fills it.
                len = 0;

                {
                    byte[][] locarg_52 = new byte[1][];
                    system.fpc_initialize_array_dynarr(locarg_52,0);
                    locarg_52[0] = bufptr;
                    int[] falen_51 = new int[1];
                    falen_51[0] = len;
                    cert.saveToBuffer(locarg_52, 0,falen_51);
                    bufptr = locarg_52[0];
                    len = falen_51[0];
                }

                bufptr = (byte[])system.fpc_setlength_dynarr_generic(bufptr,new byte[len], false,true);

                {
                    byte[][] locarg_55 = new byte[1][];
                    system.fpc_initialize_array_dynarr(locarg_55,0);
                    locarg_55[0] = bufptr;
                    int[] falen_54 = new int[1];
                    falen_54[0] = len;
                    cert.saveToBuffer(locarg_55, 0,falen_54);
                    bufptr = locarg_55[0];
                    len = falen_54[0];
                }

                // Trims the buffer to the length the second pass reports before the copy is
                // cached.
                bufptr = (byte[])system.fpc_setlength_dynarr_generic(bufptr,new byte[len], false,true);
                FEncodedCertificates = SBUtils.cloneArray(bufptr);
            }
            // Empties the tag so the CRL pass does not carry the certificates.
            cert.clear();

            // OCSP responses are saved together with CRLs, so this cache is built when either
            // store has entries.
            if (FCRLStorage.getCount() <= 0 && FOCSPStorage.getCount() <= 0)
                FEncodedCRLs = SBUtils.emptyArray();
            else
            {

                FOwner.saveCRLs(FCRLStorage, FOCSPStorage, cert);

                // (byte)-95 is 0xA1, the context-specific constructed tag [1] for the CRL field.
                cert.setTagId((byte)-95);
                len = 0;

                {
                    byte[][] locarg_57 = new byte[1][];
                    system.fpc_initialize_array_dynarr(locarg_57,0);
                    locarg_57[0] = bufptr;
                    int[] falen_56 = new int[1];
                    falen_56[0] = len;
                    cert.saveToBuffer(locarg_57, 0,falen_56);
                    bufptr = locarg_57[0];
                    len = falen_56[0];
                }

                bufptr = (byte[])system.fpc_setlength_dynarr_generic(bufptr,new byte[len], false,true);

                {
                    byte[][] locarg_59 = new byte[1][];
                    system.fpc_initialize_array_dynarr(locarg_59,0);
                    locarg_59[0] = bufptr;
                    int[] falen_58 = new int[1];
                    falen_58[0] = len;
                    cert.saveToBuffer(locarg_59, 0,falen_58);
                    bufptr = locarg_59[0];
                    len = falen_58[0];
                }

                FEncodedCRLs = SBUtils.cloneArray((byte[])system.fpc_setlength_dynarr_generic(bufptr,new byte[len], false,true));
            }
        }
        finally
        {

            Object[] copy_62 = new Object[1];
            copy_62[0] = cert;
            SBUtils.freeAndNil(copy_62);
            cert = (TElASN1ConstrainedTag)copy_62[0];

        }
    }



    public final byte[] getContentType()
    {
        byte[] result = new byte[0];

        // The content type lives on the encrypted content object, so this accessor and
        // getEncryptedContent share it.
        result = FEncryptedContent.FContentType;
        return result;
    }

    public final void setContentType(byte[] Value)
    {

        FEncryptedContent.FContentType = SBUtils.cloneArray(Value);
    }

    public final TElMemoryCertStorage getCertificates()
    {
        TElMemoryCertStorage result = null;

        result = FCertStorage;
        return result;
    }

    public final TElMemoryCRLStorage getCRLs()
    {
        TElMemoryCRLStorage result = null;

        result = FCRLStorage;
        return result;
    }

    public final TElOCSPResponseStorage getOCSPs()
    {
        TElOCSPResponseStorage result = null;

        result = FOCSPStorage;
        return result;
    }

    public final byte[] getEncodedCertificates()
    {
        byte[] result = new byte[0];

        // Returns the cached array itself, not a copy, and null before the first serialization.
        result = FEncodedCertificates;
        return result;
    }

    public final byte[] getEncodedCRLs()
    {
        byte[] result = new byte[0];

        result = FEncodedCRLs;
        return result;
    }

    public final byte[] getEnvelopedContentPrefix()
    {
        byte[] result = new byte[0];

        result = FEnvelopedContentPrefix;
        return result;
    }

    public final byte[] getEnvelopedContentPostfix()
    {
        byte[] result = new byte[0];

        result = FEnvelopedContentPostfix;
        return result;
    }

    public final int getSignerCount()
    {
        int result = 0;

        result = FSignerList.getCount();
        return result;
    }

    public final int getRecipientCount()
    {
        int result = 0;

        result = FRecipientList.getCount();
        return result;
    }

    public TElPKCS7SignedAndEnvelopedData()
    {

        FRecipientList = new ArrayList();
        FSignerList = new ArrayList();
        FEnvelopedContentPrefix = SBUtils.emptyArray();
        FEnvelopedContentPostfix = SBUtils.emptyArray();
    }

    /**
     * Frees the content first, then each recipient and signer from the front until the lists are
     * empty, then the stores. The lists themselves are freed only after their items.
     */
    public void Destroy()
    {

        Object[] copy_66 = new Object[1];
        copy_66[0] = FEncryptedContent;
        SBUtils.freeAndNil(copy_66);
        FEncryptedContent = (TElPKCS7EncryptedContent)copy_66[0];

        while (FRecipientList.getCount() > 0)
        {
            ((TElPKCS7Recipient)(FRecipientList.getItem(0))).Free();
            FRecipientList.removeAt(0);
        }

        while (FSignerList.getCount() > 0)
        {
            ((TElPKCS7Signer)(FSignerList.getItem(0))).Free();
            FSignerList.removeAt(0);
        }

        Object[] copy_67 = new Object[1];
        copy_67[0] = FCertStorage;
        SBUtils.freeAndNil(copy_67);
        FCertStorage = (TElMemoryCertStorage)copy_67[0];

        Object[] copy_68 = new Object[1];
        copy_68[0] = FCRLStorage;
        SBUtils.freeAndNil(copy_68);
        FCRLStorage = (TElMemoryCRLStorage)copy_68[0];

        Object[] copy_69 = new Object[1];
        copy_69[0] = FOCSPStorage;
        SBUtils.freeAndNil(copy_69);
        FOCSPStorage = (TElOCSPResponseStorage)copy_69[0];

        Object[] copy_70 = new Object[1];
        copy_70[0] = FRecipientList;
        SBUtils.freeAndNil(copy_70);
        FRecipientList = (ArrayList)copy_70[0];

        Object[] copy_71 = new Object[1];
        copy_71[0] = FSignerList;
        SBUtils.freeAndNil(copy_71);
        FSignerList = (ArrayList)copy_71[0];

        byte[][] locec_72 = new byte[1][];
        system.fpc_initialize_array_dynarr(locec_72,0);
        locec_72[0] = FEncodedCertificates;
        byte[][] locecr_73 = new byte[1][];
        system.fpc_initialize_array_dynarr(locecr_73,0);
        locecr_73[0] = FEncodedCRLs;
        byte[][] locecp_74 = new byte[1][];
        system.fpc_initialize_array_dynarr(locecp_74,0);
        locecp_74[0] = FEnvelopedContentPrefix;
        byte[][] locecpo_75 = new byte[1][];
        system.fpc_initialize_array_dynarr(locecpo_75,0);
        locecpo_75[0] = FEnvelopedContentPostfix;
        SBUtils.releaseArrays(locec_72,locecr_73,locecp_74,locecpo_75);
        FEncodedCertificates = locec_72[0];
        FEncodedCRLs = locecr_73[0];
        FEnvelopedContentPrefix = locecp_74[0];
        FEnvelopedContentPostfix = locecpo_75[0];


        super.Destroy();
    }

    /**
     * An index at or past the count gives null rather than an error.
     */
    public final TElPKCS7Recipient getRecipient(int index)
    {
        TElPKCS7Recipient result = null;

        if (FRecipientList.getCount() <= index)
            result = null;
        else
            result = (TElPKCS7Recipient)(FRecipientList.getItem(index));
        return result;
    }

    public final TElPKCS7Signer getSigner(int index)
    {
        TElPKCS7Signer result = null;

        if (FSignerList.getCount() <= index)
            result = null;
        else
            result = (TElPKCS7Signer)(FSignerList.getItem(index));
        return result;
    }

    /**
     * Creates an empty recipient owned by the list and returns what add_2 reports for it; callers
     * then fill it in through getRecipient.
     */
    public final int addRecipient()
    {
        int result = 0;

        result = FRecipientList.add_2(new TElPKCS7Recipient());
        return result;
    }

    public final int addSigner()
    {
        int result = 0;

        result = FSignerList.add_2(new TElPKCS7Signer());
        return result;
    }

    /**
     * Frees the recipient before taking it out of the list, so a reference a caller still holds
     * points to a freed object. For an index at or past the count, it does nothing and returns
     * false.
     */
    public final boolean removeRecipient(int index)
    {
        boolean result = false;

        if (FRecipientList.getCount() <= index)
            result = false;
        else
        {
            ((TElPKCS7Recipient)(FRecipientList.getItem(index))).Free();
            FRecipientList.removeAt(index);
            result = true;
        }
        return result;
    }

    public final boolean removeSigner(int index)
    {
        boolean result = false;

        if (FSignerList.getCount() <= index)
            result = false;
        else
        {
            ((TElPKCS7Signer)(FSignerList.getItem(index))).Free();
            FSignerList.removeAt(index);
            result = true;
        }
        return result;
    }

    /**
     * When includeCertChain is set, the certificate and CRL caches are refreshed, subject to
     * FPreserveCachedElements; otherwise they stay as they were.
     */
    public final void preSerialize(boolean auth, boolean includeCertChain)
    {

        if (includeCertChain)
            serializeCertsAndCRLs();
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

    public TElPKCS7EncryptedContent getEncryptedContent()
    {
        TElPKCS7EncryptedContent result = null;

        result = FEncryptedContent;
        return result;
    }

    public boolean getPreserveCachedElements()
    {
        boolean result = false;

        result = FPreserveCachedElements;
        return result;
    }

    public void setPreserveCachedElements(boolean Value)
    {

        FPreserveCachedElements = Value;
    }



    public static void fpc_init_typed_consts_helper()
    {

    }

    /**
     * Runs the empty helper once, when the class loads.
     */
    static
    {

        fpc_init_typed_consts_helper();
    }
}
