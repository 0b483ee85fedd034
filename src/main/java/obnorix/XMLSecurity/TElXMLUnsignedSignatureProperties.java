/*
 * Holds the unsigned signature properties of a XAdES signature: counter-signatures, several
 * timestamp lists, certificate and revocation reference and value groups, an optional Id and a
 * form number. loadFromXML fills the fields from child elements and then works out the form from
 * which groups came back non-empty. saveToXML writes counter-signatures and then the groups in a
 * fixed order, returning early at the stage its form selects. isEmpty also keys its checks off the
 * form. The constructor builds the timestamp lists with a type chosen by FVersion, while the
 * getters create the reference and value groups only when first asked for, and they throw for
 * versions that do not support the group. clear and Destroy release these owned objects.
 */
package obnorix.XMLSecurity;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.system;

import obnorix.Base.SBStrUtils;
import obnorix.Base.SBUtils;
import obnorix.XML.EElXMLAdESError;
import obnorix.XML.SBXMLDefs;
import obnorix.XML.TElXMLCustomFormatter;
import obnorix.XML.TElXMLDOMDocument;
import obnorix.XML.TElXMLDOMElement;
import obnorix.XML.TElXMLDOMNode;

public class TElXMLUnsignedSignatureProperties extends TElXMLAdESElement
{
    /**
     * Written as the Id attribute only for versions other than 1 and 2. setID rejects those
     * versions, and loadFromXML forces it to empty for them.
     */
    protected String FID;
    /**
     * Form number. The full constructors and clear set it to 8, loadFromXML derives it, and both
     * isEmpty and saveToXML branch on it; setXAdESForm checks each value against FVersion.
     */
    protected short FXAdESForm;
    /**
     * Created by every constructor except the no-argument one. clear empties it rather than
     * freeing it, so references handed out by getCounterSignatures stay valid.
     */
    protected TElXMLCounterSignatureList FCounterSignatures;
    /**
     * The constructor picks the concrete list class by FVersion: one class for version 1, another
     * for version 2, and a generic list for versions 3 and 4. It stays null for any other version.
     */
    protected TElXMLCustomTimestampList FSignatureTimestamps;
    protected TElXMLCompleteCertificateRefs FCompleteCertificateRefs;
    /**
     * Created lazily with version 4 whatever FVersion is; the getter refuses versions 1 and 2.
     */
    protected TElXMLCertIDListV2 FCompleteCertificateRefsV2;
    protected TElXMLCompleteRevocationRefs FCompleteRevocationRefs;
    protected TElXMLCompleteCertificateRefs FAttributeCertificateRefs;
    protected TElXMLCertIDListV2 FAttributeCertificateRefsV2;
    protected TElXMLCompleteRevocationRefs FAttributeRevocationRefs;
    /**
     * The non-V2 timestamp lists exist for versions 1 to 4. Their V2 counterparts are created only
     * for versions 3 and 4 and are loaded with version 4.
     */
    protected TElXMLCustomTimestampList FRefsOnlyTimestamps;
    protected TElXMLCustomTimestampList FRefsOnlyTimestampsV2;
    protected TElXMLCustomTimestampList FSigAndRefsTimestamps;
    protected TElXMLCustomTimestampList FSigAndRefsTimestampsV2;
    protected TElXMLCertificateValues FCertificateValues;
    protected TElXMLRevocationValues FRevocationValues;
    protected TElXMLCertificateValues FAttrAuthoritiesCertValues;
    protected TElXMLRevocationValues FAttributeRevocationValues;
    /**
     * FArchiveTimestamps receives archive timestamps in this element's own namespace.
     * FArchiveTimestampsV141 receives those in the fixed namespace string and exists only for
     * versions 3 and 4.
     */
    protected TElXMLCustomTimestampList FArchiveTimestamps;
    protected TElXMLCustomTimestampList FArchiveTimestampsV141;
    /**
     * Exists only for versions 3 and 4. loadFromXML fills it from the fixed namespace, and clear
     * empties it.
     */
    protected TElXMLTimeStampValidationDataList FTimeStampValidationDataList;

    /**
     * Builds a fresh instance with this object's version through the single-argument constructor,
     * so it gets the default element name, a non-qualifying flag and form 8.
     */
    protected TElXMLAdESElement createInstance()
    {
        TElXMLAdESElement result = null;
        result = new TElXMLUnsignedSignatureProperties(FVersion);
        return result;
    }

    public final TElXMLCertificateValues getAttrAuthoritiesCertValues()
    {
        TElXMLCertificateValues result = null;
        // Versions 1 and 2 throw. For any other version the group is created on the first call
        // with its own element name, and later calls return the same object.
        if (((FVersion == 1) || (FVersion == 2)))
            throw new EElXMLAdESError(726279, "Property not supported in specified XAdES version.");

        if (FAttrAuthoritiesCertValues == null)
            FAttrAuthoritiesCertValues = new TElXMLCertificateValues(FVersion, "AttrAuthoritiesCertValues");

        result = FAttrAuthoritiesCertValues;
        return result;
    }

    public final TElXMLCompleteCertificateRefs getAttributeCertificateRefs()
    {
        TElXMLCompleteCertificateRefs result = null;
        // Only version 1 is refused here, so version 2 may use attribute certificate references
        // but not the V2 list or the attribute values groups.
        if ((FVersion == 1))
            throw new EElXMLAdESError(726278, "Property not supported in specified XAdES version.");

        if (FAttributeCertificateRefs == null)
            FAttributeCertificateRefs = new TElXMLCompleteCertificateRefs(FVersion, "AttributeCertificateRefs");

        result = FAttributeCertificateRefs;
        return result;
    }

    public final TElXMLCertIDListV2 getAttributeCertificateRefsV2()
    {
        TElXMLCertIDListV2 result = null;
        if (((FVersion == 1) || (FVersion == 2)))
            throw new EElXMLAdESError(726279, "Property not supported in specified XAdES version.");

        // Built with version 4 and the flag true, independent of FVersion, so a version 3 object
        // still produces a version 4 list.
        if (FAttributeCertificateRefsV2 == null)
            FAttributeCertificateRefsV2 = new TElXMLCertIDListV2((short) 4, "AttributeCertificateRefsV2", true);

        result = FAttributeCertificateRefsV2;
        return result;
    }

    public final TElXMLCompleteRevocationRefs getAttributeRevocationRefs()
    {
        TElXMLCompleteRevocationRefs result = null;
        if ((FVersion == 1))
            throw new EElXMLAdESError(726278, "Property not supported in specified XAdES version.");

        if (FAttributeRevocationRefs == null)
            FAttributeRevocationRefs = new TElXMLCompleteRevocationRefs(FVersion, "AttributeRevocationRefs");

        result = FAttributeRevocationRefs;
        return result;
    }

    public final TElXMLRevocationValues getAttributeRevocationValues()
    {
        TElXMLRevocationValues result = null;
        if (((FVersion == 1) || (FVersion == 2)))
            throw new EElXMLAdESError(726279, "Property not supported in specified XAdES version.");

        if (FAttributeRevocationValues == null)
            FAttributeRevocationValues = new TElXMLRevocationValues(FVersion, "AttributeRevocationValues");

        result = FAttributeRevocationValues;
        return result;
    }

    public final TElXMLCertificateValues getCertificateValues()
    {
        TElXMLCertificateValues result = null;
        // No version check: the group exists in every version and is created on first use with its
        // default element name.
        if (FCertificateValues == null)
            FCertificateValues = new TElXMLCertificateValues(FVersion);

        result = FCertificateValues;
        return result;
    }

    public final TElXMLCompleteCertificateRefs getCompleteCertificateRefs()
    {
        TElXMLCompleteCertificateRefs result = null;
        // Lazily created with the default name. saveToXML writes it only when it is non-null and
        // non-empty, so calling this getter alone adds nothing to the output.
        if (FCompleteCertificateRefs == null)
            FCompleteCertificateRefs = new TElXMLCompleteCertificateRefs(FVersion);

        result = FCompleteCertificateRefs;
        return result;
    }

    public final TElXMLCertIDListV2 getCompleteCertificateRefsV2()
    {
        TElXMLCertIDListV2 result = null;
        if (((FVersion == 1) || (FVersion == 2)))
            throw new EElXMLAdESError(726279, "Property not supported in specified XAdES version.");

        if (FCompleteCertificateRefsV2 == null)
            FCompleteCertificateRefsV2 = new TElXMLCertIDListV2((short) 4, "CompleteCertificateRefsV2", true);

        result = FCompleteCertificateRefsV2;
        return result;
    }

    public final TElXMLCompleteRevocationRefs getCompleteRevocationRefs()
    {
        TElXMLCompleteRevocationRefs result = null;
        // Lazily created. The extended chain of isEmpty uses this same non-V2 revocation reference
        // group.
        if (FCompleteRevocationRefs == null)
            FCompleteRevocationRefs = new TElXMLCompleteRevocationRefs(FVersion);

        result = FCompleteRevocationRefs;
        return result;
    }

    public final TElXMLRevocationValues getRevocationValues()
    {
        TElXMLRevocationValues result = null;
        // Lazily created with the default element name. loadFromXML calls this only when a
        // RevocationValues child is present.
        if (FRevocationValues == null)
            FRevocationValues = new TElXMLRevocationValues(FVersion);

        result = FRevocationValues;
        return result;
    }

    public final void setID(String value)
    {
        // Rejects versions 1 and 2. Any other string, including null, is stored; isEmpty and
        // saveToXML treat null like an empty Id.
        if (((FVersion == 1) || (FVersion == 2)))
            throw new EElXMLAdESError(726279, "Property not supported in specified XAdES version.");

        FID = value;
    }

    public final void setXAdESForm(short value)
    {
        // The checks run in the order of Java precedence, with && binding before ||. Value 1 is
        // refused for any version other than 1. Values 2 and 3 are refused for version 1. Any
        // value that isExtendedXAdESForm accepts is refused for versions 1 and 2. For example,
        // version 3 with value 1 throws, version 1 with value 3 throws, and version 2 with value 3
        // is stored.
        if (((value == 1) && (FVersion != 1)) ||
           (((value == 2) || (value == 3)) && 
           (FVersion == 1)) ||
           ((FVersion == 1) || (FVersion == 2)) && 
           SBXMLAdES.isExtendedXAdESForm(value))
            throw new EElXMLAdESError(726280, "XAdES form not supported by this XAdES version.");

        FXAdESForm = value;
    }

    public TElXMLUnsignedSignatureProperties(short creatorVersion)
    {
        // Uses the default element name and a non-qualifying flag. FVersion is read below, after
        // the base constructor has run.
        super(creatorVersion, "UnsignedSignatureProperties", false);
        FID = SBXMLDefs.EmptyXMLString;
        FCounterSignatures = new TElXMLCounterSignatureList();
        // Only the timestamp lists are built here. Versions 1 and 2 get four lists. Versions 3 and
        // 4 also get the V141 archive list, the validation-data list and both V2 lists. Any other
        // version leaves every list null.
        if (FVersion >= 1)
        {
            switch (FVersion)
            {
                case 1:
                    FSignatureTimestamps = new TElXMLTimestampList();
                    FSigAndRefsTimestamps = new TElXMLTimestampList();
                    FRefsOnlyTimestamps = new TElXMLTimestampList();
                    FArchiveTimestamps = new TElXMLTimestampList();
                    break;
                case 2:
                    FSignatureTimestamps = new TElXMLTimestampList_v1_2_2();
                    FSigAndRefsTimestamps = new TElXMLTimestampList_v1_2_2();
                    FRefsOnlyTimestamps = new TElXMLTimestampList_v1_2_2();
                    FArchiveTimestamps = new TElXMLTimestampList_v1_2_2();
                    break;
                case 3:
                case 4:
                    FSignatureTimestamps = new TElXMLGenericTimestampList();
                    FSigAndRefsTimestamps = new TElXMLGenericTimestampList();
                    FRefsOnlyTimestamps = new TElXMLGenericTimestampList();
                    FArchiveTimestamps = new TElXMLGenericTimestampList();
                    FArchiveTimestampsV141 = new TElXMLGenericTimestampList();
                    FTimeStampValidationDataList = new TElXMLTimeStampValidationDataList();
                    FSigAndRefsTimestampsV2 = new TElXMLGenericTimestampList();
                    FRefsOnlyTimestampsV2 = new TElXMLGenericTimestampList();
                    break;
            }
        }

        // Form 8 is the starting point. It is set through the checking setter, so any version for
        // which that setter refuses 8 would throw during construction.
        setXAdESForm((short) 8);
    }

    public TElXMLUnsignedSignatureProperties(short creatorVersion, String aName)
    {
        // Same as the single-argument constructor, except that the caller chooses the element
        // name.
        super(creatorVersion, aName, false);
        FID = SBXMLDefs.EmptyXMLString;
        FCounterSignatures = new TElXMLCounterSignatureList();
        if (FVersion >= 1)
        {
            switch (FVersion)
            {
                case 1:
                    FSignatureTimestamps = new TElXMLTimestampList();
                    FSigAndRefsTimestamps = new TElXMLTimestampList();
                    FRefsOnlyTimestamps = new TElXMLTimestampList();
                    FArchiveTimestamps = new TElXMLTimestampList();
                    break;
                case 2:
                    FSignatureTimestamps = new TElXMLTimestampList_v1_2_2();
                    FSigAndRefsTimestamps = new TElXMLTimestampList_v1_2_2();
                    FRefsOnlyTimestamps = new TElXMLTimestampList_v1_2_2();
                    FArchiveTimestamps = new TElXMLTimestampList_v1_2_2();
                    break;
                case 3:
                case 4:
                    FSignatureTimestamps = new TElXMLGenericTimestampList();
                    FSigAndRefsTimestamps = new TElXMLGenericTimestampList();
                    FRefsOnlyTimestamps = new TElXMLGenericTimestampList();
                    FArchiveTimestamps = new TElXMLGenericTimestampList();
                    FArchiveTimestampsV141 = new TElXMLGenericTimestampList();
                    FTimeStampValidationDataList = new TElXMLTimeStampValidationDataList();
                    FSigAndRefsTimestampsV2 = new TElXMLGenericTimestampList();
                    FRefsOnlyTimestampsV2 = new TElXMLGenericTimestampList();
                    break;
            }
        }

        setXAdESForm((short) 8);
    }

    public TElXMLUnsignedSignatureProperties(short creatorVersion, String aName, boolean qualifying)
    {
        // Same list setup again. This is the constructor that the static factory
        // create__fpcvirtualclassmethod__ calls, passing on both the name and the qualifying flag.
        super(creatorVersion, aName, qualifying);
        FID = SBXMLDefs.EmptyXMLString;
        FCounterSignatures = new TElXMLCounterSignatureList();
        if (FVersion >= 1)
        {
            switch (FVersion)
            {
                case 1:
                    FSignatureTimestamps = new TElXMLTimestampList();
                    FSigAndRefsTimestamps = new TElXMLTimestampList();
                    FRefsOnlyTimestamps = new TElXMLTimestampList();
                    FArchiveTimestamps = new TElXMLTimestampList();
                    break;
                case 2:
                    FSignatureTimestamps = new TElXMLTimestampList_v1_2_2();
                    FSigAndRefsTimestamps = new TElXMLTimestampList_v1_2_2();
                    FRefsOnlyTimestamps = new TElXMLTimestampList_v1_2_2();
                    FArchiveTimestamps = new TElXMLTimestampList_v1_2_2();
                    break;
                case 3:
                case 4:
                    FSignatureTimestamps = new TElXMLGenericTimestampList();
                    FSigAndRefsTimestamps = new TElXMLGenericTimestampList();
                    FRefsOnlyTimestamps = new TElXMLGenericTimestampList();
                    FArchiveTimestamps = new TElXMLGenericTimestampList();
                    FArchiveTimestampsV141 = new TElXMLGenericTimestampList();
                    FTimeStampValidationDataList = new TElXMLTimeStampValidationDataList();
                    FSigAndRefsTimestampsV2 = new TElXMLGenericTimestampList();
                    FRefsOnlyTimestampsV2 = new TElXMLGenericTimestampList();
                    break;
            }
        }

        setXAdESForm((short) 8);
    }

    public void Destroy()
    {
        // Each owned object is passed through a one-element array so that freeAndNil can hand back
        // the nulled reference, which is then stored in the field. Objects given to the setters
        // are released here as well, so callers must not keep using them.
        Object[] ref = new Object[] {FCounterSignatures};
        SBUtils.freeAndNil(ref);
        FCounterSignatures = (TElXMLCounterSignatureList) ref[0];
        ref = new Object[] {FAttrAuthoritiesCertValues};
        SBUtils.freeAndNil(ref);
        FAttrAuthoritiesCertValues = (TElXMLCertificateValues) ref[0];
        ref = new Object[] {FAttributeCertificateRefs};
        SBUtils.freeAndNil(ref);
        FAttributeCertificateRefs = (TElXMLCompleteCertificateRefs) ref[0];
        ref = new Object[] {FAttributeCertificateRefsV2};
        SBUtils.freeAndNil(ref);
        FAttributeCertificateRefsV2 = (TElXMLCertIDListV2) ref[0];
        ref = new Object[] {FAttributeRevocationRefs};
        SBUtils.freeAndNil(ref);
        FAttributeRevocationRefs = (TElXMLCompleteRevocationRefs) ref[0];
        ref = new Object[] {FAttributeRevocationValues};
        SBUtils.freeAndNil(ref);
        FAttributeRevocationValues = (TElXMLRevocationValues) ref[0];
        ref = new Object[] {FCompleteCertificateRefs};
        SBUtils.freeAndNil(ref);
        FCompleteCertificateRefs = (TElXMLCompleteCertificateRefs) ref[0];
        ref = new Object[] {FCompleteCertificateRefsV2};
        SBUtils.freeAndNil(ref);
        FCompleteCertificateRefsV2 = (TElXMLCertIDListV2) ref[0];
        ref = new Object[] {FCompleteRevocationRefs};
        SBUtils.freeAndNil(ref);
        FCompleteRevocationRefs = (TElXMLCompleteRevocationRefs) ref[0];
        ref = new Object[] {FCertificateValues};
        SBUtils.freeAndNil(ref);
        FCertificateValues = (TElXMLCertificateValues) ref[0];
        ref = new Object[] {FRevocationValues};
        SBUtils.freeAndNil(ref);
        FRevocationValues = (TElXMLRevocationValues) ref[0];
        ref = new Object[] {FSignatureTimestamps};
        SBUtils.freeAndNil(ref);
        FSignatureTimestamps = (TElXMLCustomTimestampList) ref[0];
        ref = new Object[] {FSigAndRefsTimestamps};
        SBUtils.freeAndNil(ref);
        FSigAndRefsTimestamps = (TElXMLCustomTimestampList) ref[0];
        ref = new Object[] {FSigAndRefsTimestampsV2};
        SBUtils.freeAndNil(ref);
        FSigAndRefsTimestampsV2 = (TElXMLCustomTimestampList) ref[0];
        ref = new Object[] {FRefsOnlyTimestamps};
        SBUtils.freeAndNil(ref);
        FRefsOnlyTimestamps = (TElXMLCustomTimestampList) ref[0];
        ref = new Object[] {FRefsOnlyTimestampsV2};
        SBUtils.freeAndNil(ref);
        FRefsOnlyTimestampsV2 = (TElXMLCustomTimestampList) ref[0];
        ref = new Object[] {FArchiveTimestamps};
        SBUtils.freeAndNil(ref);
        FArchiveTimestamps = (TElXMLCustomTimestampList) ref[0];
        ref = new Object[] {FArchiveTimestampsV141};
        SBUtils.freeAndNil(ref);
        FArchiveTimestampsV141 = (TElXMLCustomTimestampList) ref[0];
        ref = new Object[] {FTimeStampValidationDataList};
        SBUtils.freeAndNil(ref);
        FTimeStampValidationDataList = (TElXMLTimeStampValidationDataList) ref[0];
        // The Id string is released last, through the same array-holder pattern, before the base
        // Destroy runs.
        String[] idRef = new String[] {FID};
        SBUtils.releaseString(idRef);
        FID = idRef[0];
        super.Destroy();
    }

    public void assign(TElXMLAdESElement source)
    {
        throw new EElXMLAdESError("Not implemented");
    }

    public void clear()
    {
        // Base state is cleared first. After that the reference and value groups are freed and
        // nulled, so the next getter call creates them again lazily.
        super.clear();
        FID = SBXMLDefs.EmptyXMLString;
        FCounterSignatures.clear();
        Object[] ref = new Object[] {FAttrAuthoritiesCertValues};
        SBUtils.freeAndNil(ref);
        FAttrAuthoritiesCertValues = (TElXMLCertificateValues) ref[0];
        ref = new Object[] {FAttributeCertificateRefs};
        SBUtils.freeAndNil(ref);
        FAttributeCertificateRefs = (TElXMLCompleteCertificateRefs) ref[0];
        ref = new Object[] {FAttributeCertificateRefsV2};
        SBUtils.freeAndNil(ref);
        FAttributeCertificateRefsV2 = (TElXMLCertIDListV2) ref[0];
        ref = new Object[] {FAttributeRevocationRefs};
        SBUtils.freeAndNil(ref);
        FAttributeRevocationRefs = (TElXMLCompleteRevocationRefs) ref[0];
        ref = new Object[] {FAttributeRevocationValues};
        SBUtils.freeAndNil(ref);
        FAttributeRevocationValues = (TElXMLRevocationValues) ref[0];
        ref = new Object[] {FCompleteCertificateRefs};
        SBUtils.freeAndNil(ref);
        FCompleteCertificateRefs = (TElXMLCompleteCertificateRefs) ref[0];
        ref = new Object[] {FCompleteCertificateRefsV2};
        SBUtils.freeAndNil(ref);
        FCompleteCertificateRefsV2 = (TElXMLCertIDListV2) ref[0];
        ref = new Object[] {FCompleteRevocationRefs};
        SBUtils.freeAndNil(ref);
        FCompleteRevocationRefs = (TElXMLCompleteRevocationRefs) ref[0];
        ref = new Object[] {FCertificateValues};
        SBUtils.freeAndNil(ref);
        FCertificateValues = (TElXMLCertificateValues) ref[0];
        ref = new Object[] {FRevocationValues};
        SBUtils.freeAndNil(ref);
        FRevocationValues = (TElXMLRevocationValues) ref[0];
        // Timestamp lists are emptied but not freed, so their version-specific list types survive.
        // The null checks cover the lists that the constructor skips for versions 1 and 2.
        if (FSignatureTimestamps != null)
            FSignatureTimestamps.clear();

        if (FSigAndRefsTimestamps != null)
            FSigAndRefsTimestamps.clear();

        if (FSigAndRefsTimestampsV2 != null)
            FSigAndRefsTimestampsV2.clear();

        if (FRefsOnlyTimestamps != null)
            FRefsOnlyTimestamps.clear();

        if (FRefsOnlyTimestampsV2 != null)
            FRefsOnlyTimestampsV2.clear();

        if (FArchiveTimestamps != null)
            FArchiveTimestamps.clear();

        if (FArchiveTimestampsV141 != null)
            FArchiveTimestampsV141.clear();

        if (FTimeStampValidationDataList != null)
            FTimeStampValidationDataList.clear();

        // Resets to the same starting form as the constructors. The value passes through the
        // checking setter again.
        setXAdESForm((short) 8);
    }

    public boolean isEmpty()
    {
        boolean qp = false;
        boolean rp = false;
        short vrp1 = 0;
        vrp1 = getXAdESForm();
        // A null Id counts as empty, the same as a zero-length one.
        qp = ((FID == null)? 0: FID.length()) == 0;
        // each form also checks the properties of all lower forms (fall-through)
        switch (vrp1)
        {
            // Form 8 adds the check on both archive lists, then falls through into the value,
            // timestamp and reference checks below.
            case 8:
                qp = qp && (FArchiveTimestamps == null || FArchiveTimestamps.getCount() == 0) && (FArchiveTimestampsV141 == null || FArchiveTimestampsV141.getCount() == 0);
            // Form 7 adds all four value groups. A null group counts as empty.
            case 7:
                qp = qp && (FCertificateValues == null || FCertificateValues.isEmpty()) && (FRevocationValues == null || FRevocationValues.isEmpty()) && (FAttrAuthoritiesCertValues == null || FAttrAuthoritiesCertValues.isEmpty()) && (FAttributeRevocationValues == null || FAttributeRevocationValues.isEmpty());
            // Form 6 checks only the non-V2 SigAndRefs and RefsOnly lists; the V2 lists belong to
            // the extended chain below.
            case 6:
                qp = qp && (FSigAndRefsTimestamps == null || FSigAndRefsTimestamps.getCount() == 0) && (FRefsOnlyTimestamps == null || FRefsOnlyTimestamps.getCount() == 0);
            // Form 5 adds the four non-V2 reference groups.
            case 5:
                qp = qp && (FCompleteCertificateRefs == null || FCompleteCertificateRefs.isEmpty()) && (FCompleteRevocationRefs == null || FCompleteRevocationRefs.isEmpty()) && (FAttributeCertificateRefs == null || FAttributeCertificateRefs.isEmpty()) && (FAttributeRevocationRefs == null || FAttributeRevocationRefs.isEmpty());
            // Form 4 checks signature timestamps. The break ends the first chain, so forms 8 down
            // to 4 never reach the extended cases.
            case 4:
                qp = qp && ((FSignatureTimestamps == null) || (FSignatureTimestamps.getCount() == 0));
                break;
            // Forms 16 down to 11 form a second chain with the same shape as 8 down to 4. Form 16
            // repeats the archive check of form 8.
            case 16:
                qp = qp && (FArchiveTimestamps == null || FArchiveTimestamps.getCount() == 0) && (FArchiveTimestampsV141 == null || FArchiveTimestampsV141.getCount() == 0);
            // Form 15 has no check of its own and shares form 14's value-group check.
            case 15:
            case 14:
                qp = qp && (FCertificateValues == null || FCertificateValues.isEmpty()) && (FRevocationValues == null || FRevocationValues.isEmpty()) && (FAttrAuthoritiesCertValues == null || FAttrAuthoritiesCertValues.isEmpty()) && (FAttributeRevocationValues == null || FAttributeRevocationValues.isEmpty());
            case 13:
                qp = qp && (FSigAndRefsTimestampsV2 == null || FSigAndRefsTimestampsV2.getCount() == 0) && (FRefsOnlyTimestampsV2 == null || FRefsOnlyTimestampsV2.getCount() == 0);
            // For form 12, the V2 certificate lists are judged by count, while the revocation
            // references are still the non-V2 groups, judged by isEmpty.
            case 12:
                qp = qp && (FCompleteCertificateRefsV2 == null || FCompleteCertificateRefsV2.getCount() == 0) && (FCompleteRevocationRefs == null || FCompleteRevocationRefs.isEmpty()) && (FAttributeCertificateRefsV2 == null || FAttributeCertificateRefsV2.getCount() == 0) && (FAttributeRevocationRefs == null || FAttributeRevocationRefs.isEmpty());
            case 11:
                // Forms that match no case, such as 1, 2, 3, 9 or 10, skip the switch and are
                // judged only on the Id and the counter-signatures. For example, form 5 with one
                // SigAndRefs timestamp and nothing else still reports empty, because form 5 never
                // looks at that list.
                qp = qp && ((FSignatureTimestamps == null) || (FSignatureTimestamps.getCount() == 0));
                break;
        }

        // Counter-signatures are checked for every form, including forms that match no case.
        rp = qp && (FCounterSignatures.getCount() == 0);
        return rp;
    }

    public void loadFromXML(TElXMLDOMElement idocnode)
    {
        TElXMLDOMNode node = null;
        TElXMLCounterSignature counterSignature = null;
        String localName = "";
        TElXMLDOMElement childElement = null;
        TElXMLTimeStampValidationData timeStampValidationData = null;
        // The base element is loaded first, so that FNamespaceURI is available for the child
        // lookups below.
        super.loadFromXML(idocnode);
        if ((FVersion == 1) || 
           (FVersion == 2))
            FID = "";
        else
            FID = idocnode.getAttribStrings("Id");

        // Single-occurrence groups are located by name and loaded through the lazy getters, so a
        // group object exists only if its element was present.
        childElement = SBXMLSec.findChildElementXAdES(idocnode, "CompleteCertificateRefs", FNamespaceURI);
        if (childElement != null)
            getCompleteCertificateRefs().loadFromXML(childElement);

        // The version gates here match the getters' own checks, so the getters never throw during
        // load. The V2 lists are looked up in the fixed namespace string rather than in
        // FNamespaceURI.
        if ((FVersion != 1) && 
           (FVersion != 2))
        {
            childElement = SBXMLSec.findChildElementXAdES(idocnode, "CompleteCertificateRefsV2", "http://uri.etsi.org/01903/v1.4.1#");
            if (childElement != null)
                getCompleteCertificateRefsV2().loadFromXML(childElement);

        }

        childElement = SBXMLSec.findChildElementXAdES(idocnode, "CompleteRevocationRefs", FNamespaceURI);
        if (childElement != null)
            getCompleteRevocationRefs().loadFromXML(childElement);

        // Attribute certificate and revocation references are read for version 2 as well. Only
        // their V2 list needs a version other than 1 and 2.
        if ((FVersion != 1))
        {
            childElement = SBXMLSec.findChildElementXAdES(idocnode, "AttributeCertificateRefs", FNamespaceURI);
            if (childElement != null)
                getAttributeCertificateRefs().loadFromXML(childElement);

            if ((FVersion != 2))
            {
                childElement = SBXMLSec.findChildElementXAdES(idocnode, "AttributeCertificateRefsV2", "http://uri.etsi.org/01903/v1.4.1#");
                if (childElement != null)
                    getAttributeCertificateRefsV2().loadFromXML(childElement);

            }

            childElement = SBXMLSec.findChildElementXAdES(idocnode, "AttributeRevocationRefs", FNamespaceURI);
            if (childElement != null)
                getAttributeRevocationRefs().loadFromXML(childElement);

        }

        childElement = SBXMLSec.findChildElementXAdES(idocnode, "CertificateValues", FNamespaceURI);
        if (childElement != null)
            getCertificateValues().loadFromXML(childElement);

        childElement = SBXMLSec.findChildElementXAdES(idocnode, "RevocationValues", FNamespaceURI);
        if (childElement != null)
            getRevocationValues().loadFromXML(childElement);

        // The attribute value groups are read only for versions other than 1 and 2, which is the
        // same rule their getters enforce.
        if ((FVersion != 1) && 
           (FVersion != 2))
        {
            childElement = SBXMLSec.findChildElementXAdES(idocnode, "AttrAuthoritiesCertValues", FNamespaceURI);
            if (childElement != null)
                getAttrAuthoritiesCertValues().loadFromXML(childElement);

            childElement = SBXMLSec.findChildElementXAdES(idocnode, "AttributeRevocationValues", FNamespaceURI);
            if (childElement != null)
                getAttributeRevocationValues().loadFromXML(childElement);

        }

        
        // The loop below collects the repeatable children. The finally block releases localName
        // even when a child fails to load.
        try {
            node = idocnode.getFirstChild();

            while (node != null)
            {
                // Only DOM element nodes (type 1) are examined. Text, comments and other node
                // types are skipped.
                if (node.getNodeType() == 1)
                {
                    // Names are lowercased so that matching ignores case. For example, both
                    // SignatureTimeStamp and signaturetimestamp take the same branch.
                    localName = SBStrUtils.stringToLowerInvariant(node.getLocalName());
                    // Every branch treats a zero result from fpc_unicodestr_compare_equal as a
                    // match.
                    if (system.fpc_unicodestr_compare_equal(localName, "countersignature") == 0)
                    {
                        // The counter-signature is added only after it loads successfully. If
                        // loading throws, it is freed and the exception is rethrown, so the list
                        // never holds a half-loaded entry.
                        counterSignature = new TElXMLCounterSignature(FVersion);
                        try
                        {
                            counterSignature.loadFromXML(((TElXMLDOMElement) (node)));
                            FCounterSignatures.add(counterSignature);
                        }
                        catch (Throwable e)
                        {
                            Object[] counterSignatureRef = new Object[] {counterSignature};
                            SBUtils.freeAndNil(counterSignatureRef);
                            counterSignature = (TElXMLCounterSignature) counterSignatureRef[0];
                            throw e;
                        }
                    }
                    else if (system.fpc_unicodestr_compare_equal(localName, "signaturetimestamp") == 0)
                    {
                        // The list, the element, the version and the element name are handed to
                        // SBXMLAdES.loadTimestamp. No namespace check is applied to the non-V2
                        // timestamp names.
                        SBXMLAdES.loadTimestamp(FSignatureTimestamps, ((TElXMLDOMElement) (node)), FVersion, "SignatureTimeStamp");
                    }
                    else if (system.fpc_unicodestr_compare_equal(localName, "sigandrefstimestamp") == 0)
                    {
                        SBXMLAdES.loadTimestamp(FSigAndRefsTimestamps, ((TElXMLDOMElement) (node)), FVersion, "SigAndRefsTimeStamp");
                    }
                    else if (FSigAndRefsTimestampsV2 != null && system.fpc_unicodestr_compare_equal(localName, "sigandrefstimestampv2") == 0 && 
                       system.fpc_unicodestr_compare_equal(node.getNamespaceURI(), "http://uri.etsi.org/01903/v1.4.1#") == 0)
                    {
                        // V2 timestamps are taken only when their list exists (versions 3 and 4)
                        // and the node is in the fixed namespace string. They are loaded with
                        // version 4.
                        SBXMLAdES.loadTimestamp(FSigAndRefsTimestampsV2, ((TElXMLDOMElement) (node)), (short) 4, "SigAndRefsTimeStampV2");
                    }
                    else if (system.fpc_unicodestr_compare_equal(localName, "refsonlytimestamp") == 0)
                    {
                        // Handled like the signature timestamps, with no namespace check.
                        SBXMLAdES.loadTimestamp(FRefsOnlyTimestamps, ((TElXMLDOMElement) (node)), FVersion, "RefsOnlyTimeStamp");
                    }
                    else if (FRefsOnlyTimestampsV2 != null && system.fpc_unicodestr_compare_equal(localName, "refsonlytimestampv2") == 0 && 
                       system.fpc_unicodestr_compare_equal(node.getNamespaceURI(), "http://uri.etsi.org/01903/v1.4.1#") == 0)
                    {
                        SBXMLAdES.loadTimestamp(FRefsOnlyTimestampsV2, ((TElXMLDOMElement) (node)), (short) 4, "RefsOnlyTimeStampV2");
                    }
                    else if (system.fpc_unicodestr_compare_equal(localName, "archivetimestamp") == 0)
                    {
                        // The namespace decides the target list, and the own namespace is tested
                        // first. If FNamespaceURI equals the fixed namespace string, every archive
                        // timestamp goes to FArchiveTimestamps and the V141 list stays empty. Any
                        // other namespace is ignored.
                        if (system.fpc_unicodestr_compare_equal(node.getNamespaceURI(), FNamespaceURI) == 0)
                        {
                            SBXMLAdES.loadTimestamp(FArchiveTimestamps, ((TElXMLDOMElement) (node)), FVersion, "ArchiveTimeStamp");
                        }
                        else if (FArchiveTimestampsV141 != null && system.fpc_unicodestr_compare_equal(node.getNamespaceURI(), "http://uri.etsi.org/01903/v1.4.1#") == 0)
                        {
                            SBXMLAdES.loadTimestamp(FArchiveTimestampsV141, ((TElXMLDOMElement) (node)), (short) 4, "ArchiveTimeStamp");
                        }

                    }
                    else
                    {
                        // Validation data needs the fixed namespace and the list that only
                        // versions 3 and 4 have. Any element that matches no branch is skipped
                        // silently.
                        if (
                                (system.fpc_unicodestr_compare_equal(localName, "timestampvalidationdata") == 0) && (system.fpc_unicodestr_compare_equal(node.getNamespaceURI(), "http://uri.etsi.org/01903/v1.4.1#") == 0) && (FTimeStampValidationDataList != null)
                           )
                        {
                            // Built with version 4. As with counter-signatures, it is freed and
                            // the exception rethrown if loading fails, and it is added only after
                            // success.
                            timeStampValidationData = new TElXMLTimeStampValidationData((short) 4);
                            try
                            {
                                timeStampValidationData.loadFromXML(((TElXMLDOMElement) (node)));
                                FTimeStampValidationDataList.add(timeStampValidationData);
                            }
                            catch (Throwable e)
                            {
                                Object[] validationDataRef = new Object[] {timeStampValidationData};
                                SBUtils.freeAndNil(validationDataRef);
                                timeStampValidationData = (TElXMLTimeStampValidationData) validationDataRef[0];
                                throw e;
                            }
                        }

                    }

                }

                node = node.getNextSibling();
            }
        }
        finally
        {
            // This releases the local name from the last element visited.
            String[] localNameRef = new String[] {localName};
            SBUtils.releaseString(localNameRef);
        }

        // The form is derived from the most advanced group present. Archive entries in either list
        // give 8. If any certificate or revocation values are present, the result is 7. Otherwise
        // SigAndRefs or RefsOnly timestamps give 6, reference groups give 5, and signature
        // timestamps give 4. If none of these is present, the result is 1 for version 1 and 3
        // otherwise. For example, CompleteCertificateRefs plus one SignatureTimeStamp gives 5. The
        // attribute groups and the V2 lists are not consulted in this step.
        if (FArchiveTimestampsV141 != null && (FArchiveTimestampsV141.getCount() > 0))
            setXAdESForm((short) 8);
        else if (FArchiveTimestamps != null && (FArchiveTimestamps.getCount() > 0))
            setXAdESForm((short) 8);
        else if ((FCertificateValues == null || FCertificateValues.isEmpty()) &&
           (FRevocationValues == null || FRevocationValues.isEmpty()))
        {
            if ((FSigAndRefsTimestamps != null && (FSigAndRefsTimestamps.getCount() > 0)) ||
               (FRefsOnlyTimestamps != null && (FRefsOnlyTimestamps.getCount() > 0)))
                setXAdESForm((short) 6);
            else if ((FCompleteCertificateRefs == null || FCompleteCertificateRefs.isEmpty()) &&
               (FCompleteRevocationRefs == null || FCompleteRevocationRefs.isEmpty()))
            {
                if (FSignatureTimestamps != null && (FSignatureTimestamps.getCount() > 0))
                    setXAdESForm((short) 4);
                else
                {
                    if (FVersion == 1)
                        setXAdESForm((short) 1);
                    else
                        setXAdESForm((short) 3);

                }

            }
            else
            {
                setXAdESForm((short) 5);
            }

        }
        else
        {
            setXAdESForm((short) 7);
        }

        // For versions other than 1 and 2, the base form is then moved to the extended chain. A
        // non-empty V2 certificate list maps it once through xAdESFormToExtendedForm.
        if ((FVersion != 1) && (FVersion != 2))
        {
            if (FCompleteCertificateRefsV2 != null && !FCompleteCertificateRefsV2.isEmpty())
                setXAdESForm(SBXMLAdES.xAdESFormToExtendedForm(getXAdESForm()));

            // V2 timestamps map the form again. Whatever the mapping returns, any result other
            // than 16, 15 or 14 becomes 13.
            if ((FSigAndRefsTimestampsV2 != null && (FSigAndRefsTimestampsV2.getCount() > 0)) || (FRefsOnlyTimestampsV2 != null && (FRefsOnlyTimestampsV2.getCount() > 0)))
            {
                setXAdESForm(SBXMLAdES.xAdESFormToExtendedForm(getXAdESForm()));
                if (getXAdESForm() != 16 && getXAdESForm() != 15 && getXAdESForm() != 14)
                    setXAdESForm((short) 13);

            }
            else if (getXAdESForm() == 15)
                setXAdESForm((short) 14);

        }

    }

    public TElXMLDOMElement saveToXML(TElXMLDOMDocument document, TElXMLCustomFormatter customFormatter)
    {
        TElXMLDOMElement result = null;
        int I = 0;
        // The base class creates the element. Everything below is appended to it as children.
        result = super.saveToXML(document, customFormatter);
        if ((FVersion != 1) && (FVersion != 2))
        {
            // The Id is written only for versions other than 1 and 2, and only when it is
            // non-empty.
            if (((FID == null)? 0: FID.length()) > 0)
                result.setAttribStrings("Id", FID);

        }

        {
            final int stop1 = FCounterSignatures.getCount() - 1;
            I = 0;
            if (I <= stop1)
                do
                {
                    TElXMLCustomFormatter.appendElement(TElXMLCustomFormatter.class, customFormatter, result, FCounterSignatures.getCounterSignature(I), document);
                    I++;
                } while (I != stop1+1);
        }
        // Counter-signatures are always written. Forms 1, 2, 3, 9 and 10 stop here, and every
        // other form goes on to the cumulative stages below.
        switch (FXAdESForm)
        {
            case 1:
            case 2:
            case 3:
            case 9:
            case 10:
                return result;
            default:
                break;
        }

        // Each stage writes its groups and then returns if the form ends at that stage. So for
        // form 6, signature timestamps, references and SigAndRefs and RefsOnly timestamps are all
        // written.
        if (FSignatureTimestamps != null)
        {
            {
                final int stop2 = FSignatureTimestamps.getCount() - 1;
                I = 0;
                if (I <= stop2)
                    do
                    {
                        // The element name is overwritten before each append, so the output uses
                        // the canonical name however the entry was created or loaded.
                        FSignatureTimestamps.getTimestamp(I).FName = "SignatureTimeStamp";
                        TElXMLCustomFormatter.appendElement(TElXMLCustomFormatter.class, customFormatter, result, FSignatureTimestamps.getTimestamp(I), document);
                        I++;
                    } while (I != stop2+1);
            }
        }

        // Forms 4 and 11 end after the signature timestamps.
        if ((getXAdESForm() == 4) || (getXAdESForm() == 11))
            return result;

        // Each reference group is written only when it is non-null and non-empty. The V2
        // certificate list sits between the certificate and revocation references.
        if (FCompleteCertificateRefs != null && !FCompleteCertificateRefs.isEmpty())
            TElXMLCustomFormatter.appendElement(TElXMLCustomFormatter.class, customFormatter, result, FCompleteCertificateRefs, document);

        if (FCompleteCertificateRefsV2 != null && !FCompleteCertificateRefsV2.isEmpty())
            TElXMLCustomFormatter.appendElement(TElXMLCustomFormatter.class, customFormatter, result, FCompleteCertificateRefsV2, document);

        if (FCompleteRevocationRefs != null && !FCompleteRevocationRefs.isEmpty())
            TElXMLCustomFormatter.appendElement(TElXMLCustomFormatter.class, customFormatter, result, FCompleteRevocationRefs, document);

        // Attribute references are omitted for version 1. This matches the getter that refuses
        // that version.
        if (FVersion != 1)
        {
            if (FAttributeCertificateRefs != null && !FAttributeCertificateRefs.isEmpty())
                TElXMLCustomFormatter.appendElement(TElXMLCustomFormatter.class, customFormatter, result, FAttributeCertificateRefs, document);

            if (FAttributeCertificateRefsV2 != null && !FAttributeCertificateRefsV2.isEmpty())
                TElXMLCustomFormatter.appendElement(TElXMLCustomFormatter.class, customFormatter, result, FAttributeCertificateRefsV2, document);

            if (FAttributeRevocationRefs != null && !FAttributeRevocationRefs.isEmpty())
                TElXMLCustomFormatter.appendElement(TElXMLCustomFormatter.class, customFormatter, result, FAttributeRevocationRefs, document);

        }

        // Forms 5 and 12 end after the references.
        if ((getXAdESForm() == 5) || 
           (getXAdESForm() == 12))
            return result;

        // Both SigAndRefs lists are written before both RefsOnly lists. Within each pair the
        // non-V2 list comes first, and this order does not depend on whether the form belongs to
        // the base or the extended chain.
        if (FSigAndRefsTimestamps != null)
        {
            {
                final int stop3 = FSigAndRefsTimestamps.getCount() - 1;
                I = 0;
                if (I <= stop3)
                    do
                    {
                        FSigAndRefsTimestamps.getTimestamp(I).FName = "SigAndRefsTimeStamp";
                        TElXMLCustomFormatter.appendElement(TElXMLCustomFormatter.class, customFormatter, result, FSigAndRefsTimestamps.getTimestamp(I), document);
                        I++;
                    } while (I != stop3+1);
            }
        }

        if (FSigAndRefsTimestampsV2 != null)
        {
            {
                final int stop4 = FSigAndRefsTimestampsV2.getCount() - 1;
                I = 0;
                if (I <= stop4)
                    do
                    {
                        // V2 entries get their own V2 element name, which differs from the non-V2
                        // name set above.
                        FSigAndRefsTimestampsV2.getTimestamp(I).FName = "SigAndRefsTimeStampV2";
                        TElXMLCustomFormatter.appendElement(TElXMLCustomFormatter.class, customFormatter, result, FSigAndRefsTimestampsV2.getTimestamp(I), document);
                        I++;
                    } while (I != stop4+1);
            }
        }

        if (FRefsOnlyTimestamps != null)
        {
            {
                final int stop5 = FRefsOnlyTimestamps.getCount() - 1;
                I = 0;
                if (I <= stop5)
                    do
                    {
                        FRefsOnlyTimestamps.getTimestamp(I).FName = "RefsOnlyTimeStamp";
                        TElXMLCustomFormatter.appendElement(TElXMLCustomFormatter.class, customFormatter, result, FRefsOnlyTimestamps.getTimestamp(I), document);
                        I++;
                    } while (I != stop5+1);
            }
        }

        if (FRefsOnlyTimestampsV2 != null)
        {
            {
                final int stop6 = FRefsOnlyTimestampsV2.getCount() - 1;
                I = 0;
                if (I <= stop6)
                    do
                    {
                        FRefsOnlyTimestampsV2.getTimestamp(I).FName = "RefsOnlyTimeStampV2";
                        TElXMLCustomFormatter.appendElement(TElXMLCustomFormatter.class, customFormatter, result, FRefsOnlyTimestampsV2.getTimestamp(I), document);
                        I++;
                    } while (I != stop6+1);
            }
        }

        // Forms 6 and 13 end after the reference timestamps.
        if ((getXAdESForm() == 6) || 
           (getXAdESForm() == 13))
            return result;

        // Certificate and revocation values are written when they are non-empty, for every
        // version.
        if (FCertificateValues != null && !FCertificateValues.isEmpty())
            TElXMLCustomFormatter.appendElement(TElXMLCustomFormatter.class, customFormatter, result, FCertificateValues, document);

        if (FRevocationValues != null && !FRevocationValues.isEmpty())
            TElXMLCustomFormatter.appendElement(TElXMLCustomFormatter.class, customFormatter, result, FRevocationValues, document);

        // The attribute value groups are written only for versions other than 1 and 2, the same
        // gate their getters use.
        if ((FVersion != 1) && (FVersion != 2))
        {
            if (FAttrAuthoritiesCertValues != null && !FAttrAuthoritiesCertValues.isEmpty())
                TElXMLCustomFormatter.appendElement(TElXMLCustomFormatter.class, customFormatter, result, FAttrAuthoritiesCertValues, document);

            if (FAttributeRevocationValues != null && !FAttributeRevocationValues.isEmpty())
                TElXMLCustomFormatter.appendElement(TElXMLCustomFormatter.class, customFormatter, result, FAttributeRevocationValues, document);

        }

        // Forms 7, 14 and 15 end after the values. Forms 8 and 16, and any form not listed in the
        // checks above, go on to the archive timestamps.
        if ((getXAdESForm() == 7) || 
           (getXAdESForm() == 14) || 
           (getXAdESForm() == 15))
            return result;

        // The base-namespace archive list is written first, then the V141 list.
        for (TElXMLCustomTimestampList archiveTimestamps : new TElXMLCustomTimestampList[] { FArchiveTimestamps, FArchiveTimestampsV141 })
        {
            // Each of the two lists is skipped when null. Entries from both lists are written
            // under the same ArchiveTimeStamp name.
            if (archiveTimestamps != null)
            {
                final int stop7 = archiveTimestamps.getCount() - 1;
                I = 0;
                if (I <= stop7)
                    do
                    {
                        archiveTimestamps.getTimestamp(I).FName = "ArchiveTimeStamp";
                        TElXMLCustomFormatter.appendElement(TElXMLCustomFormatter.class, customFormatter, result, archiveTimestamps.getTimestamp(I), document);
                        I++;
                    } while (I != stop7+1);
            }
        }

        return result;
    }

    public short getXAdESForm()
    {
        short result = 0;
        // This returns the stored form directly. saveToXML mixes calls to this getter with direct
        // reads of FXAdESForm.
        result = FXAdESForm;
        return result;
    }

    public String getID()
    {
        // Returns the stored Id, which is empty for versions 1 and 2 after loadFromXML.
        String result = "";
        result = FID;
        return result;
    }

    public TElXMLCounterSignatureList getCounterSignatures()
    {
        TElXMLCounterSignatureList result = null;
        // This is the live list, not a copy. Entries added here are what isEmpty and saveToXML
        // see.
        result = FCounterSignatures;
        return result;
    }

    public TElXMLCustomTimestampList getSignatureTimestamps()
    {
        TElXMLCustomTimestampList result = null;
        // Null for versions outside 1 to 4, because only the constructor creates this list.
        result = FSignatureTimestamps;
        return result;
    }

    public void setCompleteCertificateRefs(TElXMLCompleteCertificateRefs value)
    {
        // Unlike the getters, this setter and the other group setters below make no version check.
        // The stored object becomes owned by this instance and is released by clear or Destroy.
        FCompleteCertificateRefs = value;
    }

    public void setCompleteRevocationRefs(TElXMLCompleteRevocationRefs value)
    {
        FCompleteRevocationRefs = value;
    }

    public void setAttributeCertificateRefs(TElXMLCompleteCertificateRefs value)
    {
        FAttributeCertificateRefs = value;
    }

    public void setAttributeRevocationRefs(TElXMLCompleteRevocationRefs value)
    {
        FAttributeRevocationRefs = value;
    }

    public TElXMLCustomTimestampList getSigAndRefsTimestamps()
    {
        TElXMLCustomTimestampList result = null;
        // This is the non-V2 list; its V2 counterpart is returned by getSigAndRefsTimestampsV2.
        result = FSigAndRefsTimestamps;
        return result;
    }

    public TElXMLCustomTimestampList getRefsOnlyTimestamps()
    {
        TElXMLCustomTimestampList result = null;
        // Also the non-V2 list; getRefsOnlyTimestampsV2 returns the counterpart that only versions
        // 3 and 4 create.
        result = FRefsOnlyTimestamps;
        return result;
    }

    public void setCertificateValues(TElXMLCertificateValues value)
    {
        // The object passed in is released by clear or Destroy, and after clear the getter creates
        // a new group.
        FCertificateValues = value;
    }

    public void setRevocationValues(TElXMLRevocationValues value)
    {
        FRevocationValues = value;
    }

    public void setAttrAuthoritiesCertValues(TElXMLCertificateValues value)
    {
        FAttrAuthoritiesCertValues = value;
    }

    public void setAttributeRevocationValues(TElXMLRevocationValues value)
    {
        FAttributeRevocationValues = value;
    }

    public TElXMLCustomTimestampList getArchiveTimestamps()
    {
        TElXMLCustomTimestampList result = null;
        // This list holds archive timestamps loaded from this element's own namespace.
        result = FArchiveTimestamps;
        return result;
    }

    public TElXMLCustomTimestampList getArchiveTimestampsV141()
    {
        TElXMLCustomTimestampList result = null;
        // Null for versions 1 and 2, because only versions 3 and 4 create this list.
        result = FArchiveTimestampsV141;
        return result;
    }

    public TElXMLTimeStampValidationDataList getTimeStampValidationDataList()
    {
        TElXMLTimeStampValidationDataList result = null;
        // Null unless the version is 3 or 4. It is filled during loadFromXML.
        result = FTimeStampValidationDataList;
        return result;
    }

    public void setCompleteCertificateRefsV2(TElXMLCertIDListV2 value)
    {
        // Accepts a list for any version. The getter, by contrast, refuses versions 1 and 2.
        FCompleteCertificateRefsV2 = value;
    }

    public void setAttributeCertificateRefsV2(TElXMLCertIDListV2 value)
    {
        FAttributeCertificateRefsV2 = value;
    }

    public TElXMLCustomTimestampList getSigAndRefsTimestampsV2()
    {
        TElXMLCustomTimestampList result = null;
        // Null unless the version is 3 or 4.
        result = FSigAndRefsTimestampsV2;
        return result;
    }

    public TElXMLCustomTimestampList getRefsOnlyTimestampsV2()
    {
        TElXMLCustomTimestampList result = null;
        result = FRefsOnlyTimestampsV2;
        return result;
    }

    /**
     * Constructs instance of {@link TElXMLUnsignedSignatureProperties}.
     */
    public TElXMLUnsignedSignatureProperties()
    {
        // Only the base constructor runs. No lists are created, FCounterSignatures stays null and
        // the form keeps its default value of 0, so clear, isEmpty and saveToXML would find no
        // counter-signature list.
        super();
    }

    /**
     * Constructs instance of {@link TElXMLUnsignedSignatureProperties}.
     */
    public static TElXMLUnsignedSignatureProperties create__fpcvirtualclassmethod__(Class _cls_, short aVersion, String aName, boolean qualifying)
    {
        // The class argument is not used, so this always builds this exact class with the given
        // version, name and qualifying flag.
        TElXMLUnsignedSignatureProperties result = null;
        result = new TElXMLUnsignedSignatureProperties(aVersion, aName, qualifying);
        return result;
    }

    public static TElXMLUnsignedSignatureProperties create(Class _cls_, short aVersion, String aName, boolean qualifying)
    {
        TElXMLUnsignedSignatureProperties result = null;
        // The factory is looked up by name and by its four parameter types on the class passed in,
        // so that class decides which static factory runs.
        VirtualClassMethodProcVar procVar = new VirtualClassMethodProcVar();
        // The temporary holder built from the class and method name is copied into procVar through
        // fpcDeepCopy. procVar is then invoked.
        new VirtualClassMethodProcVar(_cls_, "create__fpcvirtualclassmethod__", new Class[] {java.lang.Class.class, short.class, String.class, boolean.class}).fpcDeepCopy(procVar);
        // Only the version, name and flag are passed. The result is cast back to this class inside
        // invoke.
        result = procVar.invoke(aVersion, aName, qualifying);
        return result;
    }

    /**
     * Wraps a method reference held by the base holder type. Its invoke method casts the returned
     * object to this class.
     */
    private static final class VirtualClassMethodProcVar extends FpcBaseProcVarType
    {
        public final TElXMLUnsignedSignatureProperties invoke(short aVersion, String aName, boolean qualifying)
        {
            // The three arguments are boxed into an Object array for invokeObjectFunc.
            return ((TElXMLUnsignedSignatureProperties) (invokeObjectFunc(new Object[] {aVersion, aName, qualifying})));
        }

        public VirtualClassMethodProcVar(Object _SelfObj, String methodName, Class[] parameterTypes)
        {
            super(_SelfObj, methodName, parameterTypes);
        }

        public VirtualClassMethodProcVar(TMethod method)
        {
            super(method);
        }

        public VirtualClassMethodProcVar()
        {
            super();
        }

    }

    static
    {
        // The helper it calls has an empty body, so class initialisation does nothing else here.
        fpc_init_typed_consts_helper();
    }

    public static void fpc_init_typed_consts_helper()
    {
    }

}
