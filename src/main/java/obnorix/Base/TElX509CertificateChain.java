/*
 * Keeps an ordered list of X.509 certificates in which each entry after the first must have a
 * subject matching the issuer of the entry before it, so the list runs from the first certificate
 * toward its issuers. Certificates enter through add, which runs that issuer check and hands the
 * certificate to doAdd. doAdd stores either the caller's object or a clone, depending on
 * FCloneCertificates, and points the stored certificate's FChain back at this chain. validate
 * walks the list from index 0, checking validity dates and each certificate's signature against
 * the next entry, and reports bit flags through Reason; the overloads taking no Reason array wrap
 * that into a TElCertificateValidityInfo. Destroy releases the list and, when cloning is on, the
 * certificates in it.
 */
package obnorix.Base;

public class TElX509CertificateChain extends TSBBaseObject
{
    /**
     * Certificates in chain order: index 0 is the first certificate added, and each later index
     * holds the issuer of the one before it unless it was added with the chain test bypassed.
     */
    protected ArrayList FCertificates;
    /**
     * When true (set by the constructor), doAdd stores clones that Destroy frees; when false, the
     * caller's objects are stored and Destroy leaves them alone. Destroy reads the flag's current
     * value, not its value when each entry was added, so changing it after adding certificates
     * changes what gets freed.
     */
    protected boolean FCloneCertificates;
    @CodegenConstructor
    public TElX509CertificateChain(TSBBaseObject Owner)
    {
        FCertificates = new ArrayList();
        FCloneCertificates = true;
    }

    @Override
    public void Destroy()
    {
        TElX509Certificate cert = null;
        // Removes from the end, so each removal leaves the indexes of the remaining entries
        // unchanged.
        while (FCertificates.getCount() > 0)
        {
            cert = (TElX509Certificate) (FCertificates.getItem(FCertificates.getCount() - 1));
            if (FCloneCertificates)
            {
                // The one-element array acts as a by-reference argument, since Java gives
                // freeAndNil no way to reassign a local variable.
                Object[] certRef = new Object[] { cert };
                SBUtils.freeAndNil(certRef);
            }
            FCertificates.removeAt(FCertificates.getCount() - 1);
        }
        Object[] listRef = new Object[] { FCertificates };
        SBUtils.freeAndNil(listRef);
        FCertificates = (ArrayList) listRef[0];
        super.Destroy();
    }

    public final int getCount()
    {
        return FCertificates.getCount();
    }

    public final TElX509Certificate getCertificate(int Index)
    {
        return (TElX509Certificate) (FCertificates.getItem(Index));
    }

    /**
     *  Adds a certificate to the chain.
     *  @return TRUE if cert was added, FALSE otherwise.
     *  
     */
    public final boolean add(TElX509Certificate cert)
    {
        TElRelativeDistinguishedName subj = null;
        TElRelativeDistinguishedName issu = null;
        boolean result = false;
        if (cert == null)
            return result;
        // The first certificate is accepted with no name check. A later one is accepted only if
        // compareRDN matches its subject RDN with the issuer RDN of the current last entry. For
        // example, if the last entry's issuer is CA1, a certificate with subject CA1 is added,
        // while one with subject CA2 returns false and nothing is stored.
        if (FCertificates.getCount() > 0)
        {
            subj = cert.getSubjectRDN();
            issu = ((TElX509Certificate) (FCertificates.getItem(FCertificates.getCount() - 1))).getIssuerRDN();
            if (!SBRDN.compareRDN(issu, subj))
                return result;
        }
        doAdd(cert);
        result = true;

        return result;
    }


    /**
     *  Adds a certificate to the chain.
     *  @return TRUE if cert was added, FALSE otherwise.
     *  
     */
    public final boolean add(TElX509Certificate cert, boolean byPassChainTest)
    {
        TElRelativeDistinguishedName subj = null;
        TElRelativeDistinguishedName issu = null;
        boolean result = false;
        // With byPassChainTest true, both the null check and the name check are skipped, and the
        // certificate goes straight to doAdd.
        if (!byPassChainTest)
        {
            if (cert == null)
                return result;
            if (FCertificates.getCount() > 0)
            {
                subj = cert.getSubjectRDN();
                issu = ((TElX509Certificate) (FCertificates.getItem(FCertificates.getCount() - 1))).getIssuerRDN();
                if (!SBRDN.compareRDN(issu, subj))
                    return result;
            }
            doAdd(cert);
            result = true;
        }
        else
        {
            doAdd(cert);
            result = true;
        }

        return result;
    }

    protected final void doAdd(TElX509Certificate cert)
    {
        TElX509Certificate cert1 = null;
        if (!FCloneCertificates)
        {
            cert.FChain = this;
            FCertificates.add_2(cert);
        }
        else
        {
            // Only the new clone is linked through FChain and stored; the caller's certificate is
            // left without that link.
            cert1 = new TElX509Certificate(null);
            cert.clone(cert1, true);
            cert1.FChain = this;
            FCertificates.add_2(cert1);
        }
    }

    public final TSBCertificateValidity validate(int[] Reason, java.util.Date UnixTime)
    {
        TSBCertificateValidity result = TSBCertificateValidity.cvOk;
        result = validate(Reason, false, UnixTime);

        return result;
    }

    public final TSBCertificateValidity validate(int[] Reason, boolean CheckAll, java.util.Date UnixTime)
    {
        TSBCertificateValidity result = TSBCertificateValidity.cvOk;
        int i = 0;
        double t = 0.0;
        TElX509Certificate cert = null;
        int m = 0;
        TSBCertificateValidity v = TSBCertificateValidity.cvOk;
        v = TSBCertificateValidity.cvOk;
        // Reason starts as 0x20 alone, and the steps below clear that bit on their paths. With an
        // empty chain the loop never runs, so the result is cvOk with Reason 0x20.
        Reason[0] = 0x20;
        t = SBUtils.dateTimeToOADate(UnixTime);
        // A UnixTime whose OLE date value is exactly zero is replaced by the current UTC time.
        if (0.000000 == t)
            t = SBUtils.dateTimeToOADate(SBUtils.utcNow());
        for (m = FCertificates.getCount() - 1, i = 0; i <= m; i++)
        {
            cert = (TElX509Certificate) (FCertificates.getItem(i));
            // Dates are checked only for index 0 unless CheckAll is set. Bit 0x4 is set when
            // ValidFrom is after t, and 0x8 when ValidTo is before t; either one makes v
            // cvInvalid.
            if (CheckAll || i == 0)
            {
                if (SBUtils.dateTimeToOADate(cert.getValidFrom()) > t)
                {
                    Reason[0] = Reason[0] | 0x4;
                    v = TSBCertificateValidity.cvInvalid;
                }
                if (SBUtils.dateTimeToOADate(cert.getValidTo()) < t)
                {
                    Reason[0] = Reason[0] | 0x8;
                    v = TSBCertificateValidity.cvInvalid;
                }
            }

            // A v with ordinal 2 ends the walk here, before this index's signature check.
            if (v.fpcOrdinal() == 2)
            {
                Reason[0] = Reason[0] & ~0x20;
                result = v;
                return result;
            }

            // Only the last entry takes this branch; every other entry is checked against the
            // certificate at i + 1 as its issuer.
            if (FCertificates.getCount() - 1 <= i)
            {
                if (cert.getSelfSigned())
                {
                    if (v.fpcOrdinal() != 2)
                        v = TSBCertificateValidity.cvSelfSigned;
                    Reason[0] = Reason[0] & ~0x20;
                    // A self-signed last entry is checked with its own validate, and failure sets
                    // 0x10 and makes v cvInvalid. A last entry that is not self-signed leaves v as
                    // it was.
                    if (!cert.validate())
                    {
                        v = TSBCertificateValidity.cvInvalid;
                        Reason[0] = Reason[0] | 0x10;
                    }
                }
            }
            else
            {
                // A failed issuer check returns cvInvalid at once with 0x10 set. Success resets v
                // to cvOk, overwriting any date verdict that did not already end the walk at the
                // ordinal check.
                if (!cert.validateWithCA(((TElX509Certificate) (FCertificates.getItem(i + 1)))))
                {
                    Reason[0] = Reason[0] | 0x10;
                    Reason[0] = Reason[0] & ~0x20;
                    result = TSBCertificateValidity.cvInvalid;
                    return result;
                }
                else
                {
                    Reason[0] = Reason[0] & ~0x10;
                    Reason[0] = Reason[0] & ~0x20;
                    v = TSBCertificateValidity.cvOk;
                }
            }
        }

        result = v;
        return result;
    }

    public final boolean getComplete()
    {
        boolean result = false;
        // Complete means non-empty with a self-signed last entry; the name links between entries
        // are not rechecked here.
        result = (getCount() > 0) && getCertificate(getCount() - 1).getSelfSigned();
        return result;
    }

    public final TElCertificateValidityInfo validate(java.util.Date UnixTime)
    {
        TElCertificateValidityInfo result = new TElCertificateValidityInfo();
        int[] tmp = new int[1];
        // The initial Reason is copied in, but validate sets Reason[0] to 0x20 before reading it,
        // so only the value validate produces comes back.
        tmp[0] = result.Reason;
        result.Validity = validate(tmp, UnixTime);
        result.Reason = tmp[0];
        return result;
    }

    public final TElCertificateValidityInfo validate(boolean CheckAll, java.util.Date UnixTime)
    {
        TElCertificateValidityInfo result = new TElCertificateValidityInfo();
        int[] tmp = new int[1];
        tmp[0] = result.Reason;
        result.Validity = validate(tmp, CheckAll, UnixTime);
        result.Reason = tmp[0];
        return result;
    }

    @ExtProperty
    public boolean getCloneCertificates()
    {
        return FCloneCertificates;
    }

    @ExtProperty
    public void setCloneCertificates(boolean value)
    {
        FCloneCertificates = value;
    }

    static 
    {
        fpc_init_typed_consts_helper();
    }

    public static void fpc_init_typed_consts_helper()
    {
    };

    public TElX509CertificateChain()
    {
        this(null);
    }

}
