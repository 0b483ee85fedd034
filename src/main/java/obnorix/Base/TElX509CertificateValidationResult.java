/*
 * Snapshots a TElX509CertificateValidator's settings at construction and stores them next to the
 * outcome of a validation: the time it ran, the TSBCertificateValidity verdict and an int of
 * reason bits. The constructor copies each setting through the matching getter on the validator,
 * so later changes to the validator do not reach this object. Setters can then change any value.
 * equalParams compares every copied setting against another instance, and none of the three
 * outcome fields, returning true only when all match. The outcome fields are not set by either
 * constructor and stay null or 0 until their setters run.
 */
package obnorix.Base;

public class TElX509CertificateValidationResult extends TSBBaseObject
{
    /**
     * Time of the validation this object describes; null until setLastValidatedTime is called, and
     * not part of equalParams.
     */
    protected java.util.Date FLastValidatedTime;
    /**
     * Validation verdict; null until set, and ignored by equalParams.
     */
    protected TSBCertificateValidity FValidity;
    /**
     * Reason bits for the verdict, 0 until set; as a plain int it accepts any combination of bits.
     */
    protected int FReason;
    /**
     * From here through FSkipSubjectNameIfAltNameExists, each field mirrors one validator setting.
     * The constructor fills all of them and equalParams compares all of them, so a new setting
     * needs a line in both places, or results that differ only in that setting will compare equal.
     */
    protected boolean FIgnoreSystemTrust;
    protected boolean FUseSystemStorages;
    protected int FSystemStoreFlags;
    protected boolean FCheckCRL;
    protected boolean FCheckOCSP;
    protected boolean FCheckValidityPeriodForTrusted;
    protected boolean FIgnoreCAKeyUsage;
    protected boolean FIgnoreRevocationKeyUsage;
    protected boolean FIgnoreSSLKeyUsage;
    protected boolean FIgnoreBadOCSPChains;
    protected boolean FIgnoreCABasicConstraints;
    protected boolean FIgnoreCANameConstraints;
    protected boolean FMandatoryCRLCheck;
    protected boolean FMandatoryOCSPCheck;
    protected boolean FMandatoryRevocationCheck;
    protected boolean FValidateInvalidCertificates;
    protected boolean FForceCompleteChainValidationForTrusted;
    protected boolean FForceRevocationCheckForRoot;
    protected boolean FOfflineMode;
    /**
     * Stored and compared as a raw int; neither the constructor nor the setter checks its range.
     */
    protected int FRevocationMomentGracePeriod;
    protected boolean FImplicitlyTrustSelfSignedCertificates;
    protected boolean FPromoteLongOCSPResponses;
    /**
     * The only object-typed setting; equalParams compares it through fpcOrdinal rather than by
     * reference.
     */
    protected TSBX509RevocationCheckPreference FRevocationCheckPreference;
    protected boolean FLookupCRLByNameIfDPNotPresent;
    protected boolean FSkipSubjectNameIfAltNameExists;
    /**
     * Requires a non-null Owner, since the first getter call on a null one throws
     * NullPointerException. The outcome fields are not touched and keep their defaults.
     */
    @CodegenConstructor
    public TElX509CertificateValidationResult(TElX509CertificateValidator Owner)
    {
        TElX509CertificateValidator Validator = null;
        Validator = Owner;
        FIgnoreSystemTrust = Validator.getIgnoreSystemTrust();
        FUseSystemStorages = Validator.getUseSystemStorages();
        FSystemStoreFlags = Validator.getSystemStoreFlags();
        FCheckCRL = Validator.getCheckCRL();
        FCheckOCSP = Validator.getCheckOCSP();
        FCheckValidityPeriodForTrusted = Validator.getCheckValidityPeriodForTrusted();
        FIgnoreCAKeyUsage = Validator.getIgnoreCAKeyUsage();
        FIgnoreRevocationKeyUsage = Validator.getIgnoreRevocationKeyUsage();
        FIgnoreSSLKeyUsage = Validator.getIgnoreSSLKeyUsage();
        FIgnoreBadOCSPChains = Validator.getIgnoreBadOCSPChains();
        FIgnoreCABasicConstraints = Validator.getIgnoreCABasicConstraints();
        FIgnoreCANameConstraints = Validator.getIgnoreCANameConstraints();
        // The three mandatory-check values are copied independently of CheckCRL and CheckOCSP;
        // nothing here enforces any combination of them.
        FMandatoryCRLCheck = Validator.getMandatoryCRLCheck();
        FMandatoryOCSPCheck = Validator.getMandatoryOCSPCheck();
        FMandatoryRevocationCheck = Validator.getMandatoryRevocationCheck();
        FValidateInvalidCertificates = Validator.getValidateInvalidCertificates();
        FForceCompleteChainValidationForTrusted = Validator.getForceCompleteChainValidationForTrusted();
        FForceRevocationCheckForRoot = Validator.getForceRevocationCheckForRoot();
        FOfflineMode = Validator.getOfflineMode();
        FRevocationMomentGracePeriod = Validator.getRevocationMomentGracePeriod();
        FImplicitlyTrustSelfSignedCertificates = Validator.getImplicitlyTrustSelfSignedCertificates();
        FPromoteLongOCSPResponses = Validator.getPromoteLongOCSPResponses();
        FRevocationCheckPreference = Validator.getRevocationCheckPreference();
        FLookupCRLByNameIfDPNotPresent = Validator.getLookupCRLByNameIfDPNotPresent();
        FSkipSubjectNameIfAltNameExists = Validator.getSkipSubjectNameIfAltNameExists();
    }

    /**
     * Calls only the base Destroy; no field of this class is released explicitly.
     */
    @Override
    public void Destroy()
    {
        super.Destroy();
    }

    /**
     * Params must be non-null, and both objects need a non-null revocation check preference,
     * because fpcOrdinal is called on each side.
     */
    public final boolean equalParams(TElX509CertificateValidationResult Params)
    {
        boolean result = false;
        // The && chain stops at the first mismatch. Params is read through its getters, so a
        // subclass overriding them changes the comparison, while this side reads its own fields
        // directly.
        result =
            (Params.getIgnoreSystemTrust() == FIgnoreSystemTrust) && (Params.getUseSystemStorages() == FUseSystemStorages) && (Params.getSystemStoreFlags() == FSystemStoreFlags) && (Params.getCheckCRL() == FCheckCRL) && (Params.getCheckOCSP() == FCheckOCSP) && (Params.getCheckValidityPeriodForTrusted() == FCheckValidityPeriodForTrusted) && (Params.getIgnoreCAKeyUsage() == FIgnoreCAKeyUsage) && (Params.getIgnoreRevocationKeyUsage() == FIgnoreRevocationKeyUsage) && (Params.getIgnoreSSLKeyUsage() == FIgnoreSSLKeyUsage) && (Params.getIgnoreBadOCSPChains() == FIgnoreBadOCSPChains) && (Params.getIgnoreCABasicConstraints() == FIgnoreCABasicConstraints) && (Params.getIgnoreCANameConstraints() == FIgnoreCANameConstraints) && (Params.getMandatoryCRLCheck() == FMandatoryCRLCheck) && (Params.getMandatoryOCSPCheck() == FMandatoryOCSPCheck) && (Params.getMandatoryRevocationCheck() == FMandatoryRevocationCheck) && (Params.getValidateInvalidCertificates() == FValidateInvalidCertificates) && (Params.getForceCompleteChainValidationForTrusted() == FForceCompleteChainValidationForTrusted) && (Params.getForceRevocationCheckForRoot() == FForceRevocationCheckForRoot) && (Params.getOfflineMode() == FOfflineMode) && (Params.getRevocationMomentGracePeriod() == FRevocationMomentGracePeriod) && (Params.getImplicitlyTrustSelfSignedCertificates() == FImplicitlyTrustSelfSignedCertificates) && (Params.getPromoteLongOCSPResponses() == FPromoteLongOCSPResponses) && (Params.getRevocationCheckPreference().fpcOrdinal() == FRevocationCheckPreference.fpcOrdinal()) && (Params.getLookupCRLByNameIfDPNotPresent() == FLookupCRLByNameIfDPNotPresent) && (Params.getSkipSubjectNameIfAltNameExists() == FSkipSubjectNameIfAltNameExists);

        return result;
    }

    /**
     * Returns the stored Date reference itself, so a caller that mutates it changes this object's
     * value.
     */
    @ExtProperty
    public java.util.Date getLastValidatedTime()
    {
        return FLastValidatedTime;
    }

    /**
     * Stores the caller's Date reference as given; null clears the time.
     */
    @ExtProperty
    public void setLastValidatedTime(java.util.Date value)
    {
        FLastValidatedTime = value;
    }

    @ExtProperty
    public TSBCertificateValidity getValidity()
    {
        return FValidity;
    }

    /**
     * Nothing ties the verdict to FReason; callers set the two separately.
     */
    @ExtProperty
    public void setValidity(TSBCertificateValidity value)
    {
        FValidity = value;
    }

    @ExtProperty
    public int getReason()
    {
        return FReason;
    }

    @ExtProperty
    public void setReason(int value)
    {
        FReason = value;
    }

    @ExtProperty
    public boolean getIgnoreSystemTrust()
    {
        return FIgnoreSystemTrust;
    }

    /**
     * Setters such as this one change the snapshot after construction, and equalParams then
     * compares the new value, not the one copied from the validator.
     */
    @ExtProperty
    public void setIgnoreSystemTrust(boolean value)
    {
        FIgnoreSystemTrust = value;
    }

    @ExtProperty
    public boolean getUseSystemStorages()
    {
        return FUseSystemStorages;
    }

    @ExtProperty
    public void setUseSystemStorages(boolean value)
    {
        FUseSystemStorages = value;
    }

    @ExtProperty
    public int getSystemStoreFlags()
    {
        return FSystemStoreFlags;
    }

    /**
     * Accepts any int; equalParams compares the whole value, so any differing bit makes the
     * results unequal.
     */
    @ExtProperty
    public void setSystemStoreFlags(int value)
    {
        FSystemStoreFlags = value;
    }

    @ExtProperty
    public boolean getCheckCRL()
    {
        return FCheckCRL;
    }

    @ExtProperty
    public void setCheckCRL(boolean value)
    {
        FCheckCRL = value;
    }

    @ExtProperty
    public boolean getCheckOCSP()
    {
        return FCheckOCSP;
    }

    @ExtProperty
    public void setCheckOCSP(boolean value)
    {
        FCheckOCSP = value;
    }

    @ExtProperty
    public boolean getCheckValidityPeriodForTrusted()
    {
        return FCheckValidityPeriodForTrusted;
    }

    @ExtProperty
    public void setCheckValidityPeriodForTrusted(boolean value)
    {
        FCheckValidityPeriodForTrusted = value;
    }

    @ExtProperty
    public boolean getIgnoreCAKeyUsage()
    {
        return FIgnoreCAKeyUsage;
    }

    @ExtProperty
    public void setIgnoreCAKeyUsage(boolean value)
    {
        FIgnoreCAKeyUsage = value;
    }

    @ExtProperty
    public boolean getIgnoreRevocationKeyUsage()
    {
        return FIgnoreRevocationKeyUsage;
    }

    @ExtProperty
    public void setIgnoreRevocationKeyUsage(boolean value)
    {
        FIgnoreRevocationKeyUsage = value;
    }

    @ExtProperty
    public boolean getIgnoreSSLKeyUsage()
    {
        return FIgnoreSSLKeyUsage;
    }

    @ExtProperty
    public void setIgnoreSSLKeyUsage(boolean value)
    {
        FIgnoreSSLKeyUsage = value;
    }

    @ExtProperty
    public boolean getIgnoreBadOCSPChains()
    {
        return FIgnoreBadOCSPChains;
    }

    @ExtProperty
    public void setIgnoreBadOCSPChains(boolean value)
    {
        FIgnoreBadOCSPChains = value;
    }

    @ExtProperty
    public boolean getIgnoreCABasicConstraints()
    {
        return FIgnoreCABasicConstraints;
    }

    @ExtProperty
    public void setIgnoreCABasicConstraints(boolean value)
    {
        FIgnoreCABasicConstraints = value;
    }

    @ExtProperty
    public boolean getIgnoreCANameConstraints()
    {
        return FIgnoreCANameConstraints;
    }

    @ExtProperty
    public void setIgnoreCANameConstraints(boolean value)
    {
        FIgnoreCANameConstraints = value;
    }

    @ExtProperty
    public boolean getMandatoryCRLCheck()
    {
        return FMandatoryCRLCheck;
    }

    @ExtProperty
    public void setMandatoryCRLCheck(boolean value)
    {
        FMandatoryCRLCheck = value;
    }

    @ExtProperty
    public boolean getMandatoryOCSPCheck()
    {
        return FMandatoryOCSPCheck;
    }

    @ExtProperty
    public void setMandatoryOCSPCheck(boolean value)
    {
        FMandatoryOCSPCheck = value;
    }

    @ExtProperty
    public boolean getMandatoryRevocationCheck()
    {
        return FMandatoryRevocationCheck;
    }

    @ExtProperty
    public void setMandatoryRevocationCheck(boolean value)
    {
        FMandatoryRevocationCheck = value;
    }

    @ExtProperty
    public boolean getValidateInvalidCertificates()
    {
        return FValidateInvalidCertificates;
    }

    @ExtProperty
    public void setValidateInvalidCertificates(boolean value)
    {
        FValidateInvalidCertificates = value;
    }

    @ExtProperty
    public boolean getForceCompleteChainValidationForTrusted()
    {
        return FForceCompleteChainValidationForTrusted;
    }

    @ExtProperty
    public void setForceCompleteChainValidationForTrusted(boolean value)
    {
        FForceCompleteChainValidationForTrusted = value;
    }

    @ExtProperty
    public boolean getForceRevocationCheckForRoot()
    {
        return FForceRevocationCheckForRoot;
    }

    @ExtProperty
    public void setForceRevocationCheckForRoot(boolean value)
    {
        FForceRevocationCheckForRoot = value;
    }

    @ExtProperty
    public boolean getOfflineMode()
    {
        return FOfflineMode;
    }

    @ExtProperty
    public void setOfflineMode(boolean value)
    {
        FOfflineMode = value;
    }

    @ExtProperty
    public int getRevocationMomentGracePeriod()
    {
        return FRevocationMomentGracePeriod;
    }

    /**
     * No range check; equalParams compares the exact integer.
     */
    @ExtProperty
    public void setRevocationMomentGracePeriod(int value)
    {
        FRevocationMomentGracePeriod = value;
    }

    @ExtProperty
    public boolean getImplicitlyTrustSelfSignedCertificates()
    {
        return FImplicitlyTrustSelfSignedCertificates;
    }

    @ExtProperty
    public void setImplicitlyTrustSelfSignedCertificates(boolean value)
    {
        FImplicitlyTrustSelfSignedCertificates = value;
    }

    @ExtProperty
    public boolean getPromoteLongOCSPResponses()
    {
        return FPromoteLongOCSPResponses;
    }

    @ExtProperty
    public void setPromoteLongOCSPResponses(boolean value)
    {
        FPromoteLongOCSPResponses = value;
    }

    @ExtProperty
    public TSBX509RevocationCheckPreference getRevocationCheckPreference()
    {
        return FRevocationCheckPreference;
    }

    /**
     * Stores the reference as given; equalParams later compares it by fpcOrdinal.
     */
    @ExtProperty
    public void setRevocationCheckPreference(TSBX509RevocationCheckPreference value)
    {
        FRevocationCheckPreference = value;
    }

    @ExtProperty
    public boolean getLookupCRLByNameIfDPNotPresent()
    {
        return FLookupCRLByNameIfDPNotPresent;
    }

    @ExtProperty
    public void setLookupCRLByNameIfDPNotPresent(boolean value)
    {
        FLookupCRLByNameIfDPNotPresent = value;
    }

    @ExtProperty
    public boolean getSkipSubjectNameIfAltNameExists()
    {
        return FSkipSubjectNameIfAltNameExists;
    }

    @ExtProperty
    public void setSkipSubjectNameIfAltNameExists(boolean value)
    {
        FSkipSubjectNameIfAltNameExists = value;
    }

    static 
    {
        fpc_init_typed_consts_helper();
    }

    public static void fpc_init_typed_consts_helper()
    {
    };

    /**
     * Leaves every setting at its Java default (false, 0 or null) instead of copying from a
     * validator. FRevocationCheckPreference stays null until setRevocationCheckPreference is
     * called.
     */
    public TElX509CertificateValidationResult()
    {
    }

}
