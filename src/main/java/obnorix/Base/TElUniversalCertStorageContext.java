/*
 * Wraps one object in a crypto key container, found by its object ID, and on request builds a
 * certificate from it or reads its ID property, caching both. Each access acquires the container
 * object by ID, uses it, and releases it in a finally block, so the handle is never kept between
 * calls. getCertificate also attaches key material picked from the owning storage's keys whose IDs
 * match the keys the container lists for the object. invalidate clears the cached key ID and calls
 * invalidate on any cached certificate, and Destroy frees that certificate. Attribute reads and
 * writes go straight to the container object with no caching.
 */
package obnorix.Base;

class TElUniversalCertStorageContext extends TSBBaseObject
{
    protected TElUniversalCertStorage FOwner;
    protected TElCustomCryptoKeyContainer FContainer;
    protected String FObjectID;

    protected TElX509Certificate FCert;
    protected byte[] FCertKeyID;
    /**
     * Separate flag because FCertKeyID starts as an empty array, so an empty value cannot tell a
     * finished read apart from one that never ran.
     */
    protected boolean FCertKeyIDRetrieved;

    static
    {
        fpc_init_typed_consts_helper();
    }

    public final TElX509Certificate getCertificate()
    {
        final String PB_NOT_FOUND;
        final String PB_NOT_A_CERT;
        TElCustomCryptoObject Obj = null;
        TElStringList Keys = null;
        int i = 0;
        int j = 0;
        int PrivateRef = 0;
        int PublicRef = 0;
        int AnyRef = 0;
        TElX509Certificate Cert = null;
        byte[] Cert112 = null;

        // Once FCert is set it is returned without touching the container; a failed load leaves it
        // null, so the next call tries again.
        if (FCert == null)
        {
            PB_NOT_FOUND = "Certificate with the provided ID not found in the storage";
            PB_NOT_A_CERT = "Object is not a certificate";
            // retrieving
            Obj = FContainer.acquireObject(FObjectID, null);
            if (Obj == null)
                throw new EElUniversalCertStorageError(
                    152065, PB_NOT_FOUND);
            try
            {
                // A found object whose type is not an X.509 certificate raises error 152066; the
                // outer finally still releases Obj.
                if (!SBUtils.compareContent(Obj.getObjectType(), TByteArrayConst.assign_2(SBCryptoProv.SB_OBJTYPE_X509CERTIFICATE)))
                    throw new EElUniversalCertStorageError(
                        152066, PB_NOT_A_CERT);
                Cert112 = Obj.getData();
                Cert = new TElX509Certificate(null);
                try
                {
                    Cert.setCryptoProvider(FContainer.getCryptoProvider());
                    // Null data is passed with length 0.
                    Cert.loadFromBuffer(Cert112, 0, Cert112 != null ? Cert112.length : 0);
                    Keys = new TElStringList();
                    try
                    {
                        // Fills Keys with the IDs of the keys the container links to this object's
                        // handle.
                        FContainer.listKeys(Keys, Obj.getObjectHandle(), null);
                        // -1 means nothing found yet; each ref keeps the index of the first
                        // matching owner key in its category.
                        PrivateRef = -1;
                        PublicRef = -1;
                        AnyRef = -1;
                        for (i = 0; i <= Keys.getCount() - 1; i++)
                            for (j = 0; j <= FOwner.getKeyCount() - 1; j++)
                                if (SBStrUtils.stringEquals(FOwner.getKeyID(j), Keys.getString(i)))
                                {
                                    TElKeyMaterial Key = FOwner.getKey(j);
                                    if (Key instanceof TElPublicKeyMaterial)
                                    {
                                        if ((PrivateRef < 0) && ((TElPublicKeyMaterial) Key).getSecretKey())
                                            PrivateRef = j;
                                        if ((PublicRef < 0) && (((TElPublicKeyMaterial) Key).getPublicKey()) && (!((TElPublicKeyMaterial) Key).getSecretKey()))
                                            PublicRef = j;
                                        if ((AnyRef < 0) && ((TElPublicKeyMaterial) Key).getPublicKey())
                                            AnyRef = j;
                                        // This break only leaves the loop over owner keys; the
                                        // loop over listed IDs goes on.
                                        if ((PrivateRef >= 0) && (PublicRef >= 0) && (AnyRef >= 0))
                                            break;
                                    }
                                }
                        // Priority is a key with a secret part, then a public-only key, then any
                        // public key. Example: if owner key 2 is public-only and key 5 has a
                        // secret part, PrivateRef is 5 and key 5 is attached.
                        if (PrivateRef < 0)
                        {
                            if (PublicRef < 0)
                            {
                                if (AnyRef >= 0)
                                    Cert.setKeyMaterial((TElPublicKeyMaterial) FOwner.getKeys(AnyRef));
                            }
                            else
                                Cert.setKeyMaterial((TElPublicKeyMaterial) FOwner.getKeys(PublicRef));
                        }
                        else
                            Cert.setKeyMaterial((TElPublicKeyMaterial) FOwner.getKeys(PrivateRef));


                    }
                    finally
                    {
                        // freeAndNil takes a one-element array so it can clear the reference,
                        // which is then read back.
                        Object[] KeysRef = new Object[] { Keys };
                        SBUtils.freeAndNil(KeysRef);
                        Keys = (TElStringList) KeysRef[0];
                    }
                }
                catch (java.lang.Throwable e)
                {
                    // Any failure while loading or picking keys frees the half-built certificate
                    // and rethrows, so FCert is not assigned.
                    Object[] CertRef = new Object[] { Cert };
                    SBUtils.freeAndNil(CertRef);
                    Cert = (TElX509Certificate) CertRef[0];
                    throw e;
                }
                FCert = Cert;
            }
            finally
            {
                // releaseObject takes an array so it can update the caller's reference.
                TElCustomCryptoObject[] ObjRef = new TElCustomCryptoObject[] { Obj };
                FContainer.releaseObject(ObjRef);
                Obj = ObjRef[0];
            }
        }


        return FCert;
    }

    public final byte[] getCertificateKeyID()
    {
        TElCustomCryptoObject Obj = null;

        final String PB_NOT_FOUND;
        PB_NOT_FOUND = "Certificate with the provided ID not found in the storage";
        if (!FCertKeyIDRetrieved)
        {
            Obj = FContainer.acquireObject(FObjectID, null);
            if (Obj == null)
                throw new EElUniversalCertStorageError(
                    152065,
                    PB_NOT_FOUND);
            try
            {
                try
                {
                    // Reads the object's ID property, with an empty array as the default.
                    FCertKeyID = Obj.getObjectProp(TByteArrayConst.assign(SBCryptoProv.SB_OBJPROP_ID), SBUtils.emptyArray());
                }
                finally
                {
                    // The flag is set in finally, so even if the read throws, later calls return
                    // the earlier FCertKeyID (empty from the constructor or invalidate) without
                    // trying again.
                    FCertKeyIDRetrieved = true;
                }
            }
            finally
            {
                TElCustomCryptoObject[] ObjRef = new TElCustomCryptoObject[] { Obj };
                FContainer.releaseObject(ObjRef);
                Obj = ObjRef[0];
            }
        }

        return FCertKeyID;
    }

    /**
     * Lets the next getCertificateKeyID call read the ID again. FCert is kept, so getCertificate
     * keeps returning the same object.
     */
    protected final void invalidate()
    {
        if (FCert != null)
            FCert.invalidate();
        FCertKeyID = SBUtils.emptyArray();
        FCertKeyIDRetrieved = false;
    }

    public TElUniversalCertStorageContext(TElUniversalCertStorage aOwner, TElCustomCryptoKeyContainer aContainer, String aObjectID)
    {
        super();
        FOwner = aOwner;
        FContainer = aContainer;
        FObjectID = aObjectID;
        FCertKeyID = SBUtils.emptyArray();
        FCertKeyIDRetrieved = false;
        FCert = null;
    }

    @Override
    public void Destroy()
    {
        Object[] CertRef = new Object[] { FCert };
        SBUtils.freeAndNil(CertRef);
        FCert = (TElX509Certificate) CertRef[0];
        super.Destroy();
    }

    public final byte[] getAttribute(byte[] aAttrID, TSBBoolean aPublic, byte[] aIndex)
    {
        // The empty array is always replaced, because a missing object throws instead of
        // returning.
        byte[] result = new byte[ 0 ];
        TElCustomCryptoObject Obj = null;
        Obj = FContainer.acquireObject(FObjectID, null);
        if (Obj != null)
        {
            try
            {
                result = Obj.getObjectAttribute(aAttrID, aPublic, aIndex);
            }
            finally
            {
                TElCustomCryptoObject[] ObjRef = new TElCustomCryptoObject[] { Obj };
                FContainer.releaseObject(ObjRef);
                Obj = ObjRef[0];
            }
        }
        else
        {
            // A missing object raises the same error 152065 as the other accessors.
            throw new EElUniversalCertStorageError(
                152065, "Certificate with the provided ID not found in the storage");
        }
        return result;
    }

    public final void setAttribute(byte[] aAttrID, byte[] aValue, boolean aPublic)
    {
        TElCustomCryptoObject Obj = null;
        Obj = FContainer.acquireObject(FObjectID, null);
        if (Obj != null)
        {
            try
            {
                Obj.setObjectAttribute(aAttrID, aValue, aPublic);
            }
            finally
            {
                TElCustomCryptoObject[] ObjRef = new TElCustomCryptoObject[] { Obj };
                FContainer.releaseObject(ObjRef);
                Obj = ObjRef[0];
            }
        }
        else
        {
            throw new EElUniversalCertStorageError(
                152065, "Certificate with the provided ID not found in the storage");
        }
    }

    public String getObjectID()
    {
        String result = "";
        result = FObjectID;
        return result;
    }

    /**
     * Leaves every field at its Java default, so FCertKeyID is null rather than an empty array and
     * the owner and container are unset.
     */
    public TElUniversalCertStorageContext()
    {
    }

    /**
     * Empty; called only from the static initializer above.
     */
    public static void fpc_init_typed_consts_helper()
    {
    }

}
