/*
 * Holds an indexed collection of CRLs and picks out the ones that apply to a certificate and a
 * distribution point. Subclasses store the CRLs; getCount and getCRL feed both the matching scan
 * and exportTo. Each scan is wrapped in beginRead and endRead, with endRead in a finally block so
 * it runs even when a CRL accessor throws; these lock hooks are empty here and meant to be
 * overridden. When FEnabled is false, matching adds nothing and findFirst returns -1. Lookups are
 * handed to TElCRLLookup, which keeps its position in FLastIndex.
 */
package obnorix.Base;

public abstract class TElCustomCRLStorage extends TSBBaseObject
{
    /**
     * Checked by findMatchingCRLs and findFirst only; exportTo and findNext run whatever its
     * value.
     */
    protected boolean  FEnabled = true;

    /**
     * The default getCount and getCRL throw an unchecked "not implemented" exception, so a
     * subclass must override both before findMatchingCRLs or exportTo can run.
     */
    public int getCount()
    {
        throw sneakyThrow(new Exception("not implemented"));
    };

    public TElAbstractCRL getCRL(int Index)
    {
        throw sneakyThrow(new Exception("not implemented"));
    };

    public void beginRead()
    {
    };

    public void endRead()
    {
    };

    public void beginWrite()
    {
    };

    public void endWrite()
    {
    };

    public abstract int add(TElAbstractCRL ACRL);

    /**
     * Appends every matching CRL to CRLs without clearing it first, so results add to whatever the
     * list already holds.
     */
    public final void findMatchingCRLs(TElX509Certificate Cert, TElDistributionPoint DistributionPoint, ArrayList CRLs)
    {
        int I;
        int J;
        int Last;
        TElAbstractCRL CRL;
        boolean Added;

        if (FEnabled)
        {
            beginRead();

            try
            {
                Last = getCount() - 1;
                I = 0;
                if (0 <= Last)
                {
                    do
                    {
                        CRL = getCRL(I);

                        // reset Added flag for each CRL
                        Added = false;
                        // If the point names a CRL issuer, the CRL must match its first directory
                        // name and carry an issuing distribution point. Otherwise the CRL issuer
                        // must equal the certificate issuer. For example, a CRLIssuer holding only
                        // non-directory names gives J = -1, and the CRL is skipped.
                        if ((DistributionPoint.getCRLIssuer() != null) && (DistributionPoint.getCRLIssuer().getCount() > 0))
                        {
                            J = DistributionPoint.getCRLIssuer().findNameByType(TSBGeneralName.gnDirectoryName, 0);
                            if ((J != -1) && (SBRDN.compareRDN(CRL.getIssuer(), DistributionPoint.getCRLIssuer().getName(J).getDirectoryName()) && (CRL.getExtensions().getIssuingDistributionPoint() != null)))
                            {
                                Added = true;
                            }
                        }
                        else
                        {
                            Added = SBRDN.compareRDN(Cert.getIssuerRDN(), CRL.getIssuer());
                        }

                        // Only a CRL already accepted that carries the extension is narrowed
                        // further. If the extension is limited to attribute certificates, or lists
                        // no distribution-point names, the earlier decision stands.
                        if ((Added) && (CRL.getExtensions().getIssuingDistributionPoint() != null))
                        {
                            // CRLs containing only attribute certificates are not checked further
                            if (!CRL.getExtensions().getIssuingDistributionPoint().getOnlyContainsAttributeCerts())
                            {

                                // then, check DistributionPoint field in IssuingDistributionPoint extension.
                                if ((CRL.getExtensions().getIssuingDistributionPoint().getDistributionPoint().getCount() > 0) && ((DistributionPoint.getIncluded() & 1) == 1))
                                {
                                    // When bit 0 of Included is set, the CRL's distribution-point
                                    // names must have an entry in common with the point's Name.
                                    // When it is clear, they must have one in common with the
                                    // point's CRLIssuer names.
                                    Added = CRL.getExtensions().getIssuingDistributionPoint().getDistributionPoint().hasCommon(DistributionPoint.getName());
                                }
                                else if ((CRL.getExtensions().getIssuingDistributionPoint().getDistributionPoint().getCount() > 0) && ((DistributionPoint.getIncluded() & 1) != 1))
                                {
                                    Added = CRL.getExtensions().getIssuingDistributionPoint().getDistributionPoint().hasCommon(DistributionPoint.getCRLIssuer());
                                }
                            }
                        }

                        if (Added)
                        {
                            CRLs.add_2(CRL);
                        }

                        I++;
                    } while (I <= Last);
                }
            }

            finally
            {
                endRead();
            }
        }
    }

    public abstract void remove(int Index);

    public abstract void clear();

    /**
     * Restarts the search by resetting the lookup's position to -1, then returns whatever findNext
     * yields. It returns -1 at once when the storage is disabled.
     */
    public final int findFirst(TElCRLLookup Lookup)
    {
        int result;
        if (!FEnabled)
        {
            result = -1;
        }
        else
        {
            Lookup.FLastIndex = -1;
            result = findNext(Lookup);
        }
        return result;
    }

    /**
     * Continues from the lookup's saved position; the matching itself is done in
     * TElCRLLookup.findNext.
     */
    public final int findNext(TElCRLLookup Lookup)
    {
        return Lookup.findNext(this);
    }

    /**
     * Hands each CRL to Storage.add in index order while holding only this storage's read lock.
     * Any locking of the target is left to its own add.
     */
    public final void exportTo(TElCustomCRLStorage Storage)
    {
        int I;
        int Last;

        beginRead();

        try
        {
            Last = getCount() - 1;
            I = 0;
            if (0 <= Last)
            {
                do
                {
                    Storage.add(getCRL(I));
                    I++;
                } while (I <= Last);
            }
        }

        finally
        {
            endRead();
        }
    }

    public abstract int indexOf(TElAbstractCRL CRL);

    static
    {
        fpc_init_typed_consts_helper();
    }

    public static void fpc_init_typed_consts_helper()
    {
    }

    // throws a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
    {
        // The cast to T is unchecked at runtime, so the checked exception propagates as is without
        // a throws clause.
        throw (T) thrown;
    }

}
