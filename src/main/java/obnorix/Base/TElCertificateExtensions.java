/*
 * Holds a set of certificate extensions: twenty-five typed extension objects built in the
 * constructor, a growable list of extra TElCustomExtension items and an int field FIncluded. The
 * typed objects are reached through getters, and many of them also through setters that swap the
 * reference. The extra list is managed by count, by index lookup and by removal, and every removal
 * frees the item. clearExtensions resets each object in place. assign builds on clearExtensions:
 * it clears this container, then copies value, OID and critical flag from another container field
 * by field. Destroy frees every owned object through SBUtils.freeAndNil and then calls the base
 * Destroy.
 */
package obnorix.Base;

import org.freepascal.rtl.TObject;

public class TElCertificateExtensions extends TObject 
{
    /**
     * Each typed field is created by the constructor, reset in place by clearExtensions,
     * overwritten in place by assign and freed by Destroy. Once a setter replaces the reference,
     * those methods act on the object that was passed in.
     */
    protected TElAuthorityKeyIdentifierExtension FAuthorityKeyIdentifier;
    protected TElSubjectKeyIdentifierExtension FSubjectKeyIdentifier;
    protected TElKeyUsageExtension FKeyUsage;
    protected TElPrivateKeyUsagePeriodExtension FPrivateKeyUsagePeriod;
    protected TElCertificatePoliciesExtension FCertificatePolicies;
    protected TElPolicyMappingsExtension FPolicyMappings;
    /**
     * The subject and issuer alternative-name objects share one type and differ only in the
     * constructor flag: false for the subject, true for the issuer.
     */
    protected TElAlternativeNameExtension FSubjectAlternativeName;
    protected TElAlternativeNameExtension FIssuerAlternativeName;
    protected TElBasicConstraintsExtension FBasicConstraints;
    protected TElNameConstraintsExtension FNameConstraints;
    protected TElPolicyConstraintsExtension FPolicyConstraints;
    protected TElExtendedKeyUsageExtension FExtendedKeyUsage;
    protected TElCRLDistributionPointsExtension FCRLDistributionPoints;
    protected TElAuthorityInformationAccessExtension FAuthorityInformationAccess;
    protected TElNetscapeCertTypeExtension FNetscapeCertType;
    protected TElNetscapeComment FNetscapeComment;
    protected TElNetscapeCAPolicy FNetscapeCAPolicy;
    protected TElNetscapeCARevokeURL FNetscapeCARevokeURL;
    protected TElNetscapeRevokeURL FNetscapeRevokeURL;
    protected TElNetscapeServerName FNetscapeServerName;
    protected TElNetscapeBaseURL FNetscapeBaseURL;
    protected TElNetscapeRenewalURL FNetscapeRenewalURL;
    protected TElCommonName FCommonName;
    protected TElSubjectDirectoryAttributesExtension FSubjectDirectoryAttributes;
    protected TElOCSPNoCheckExtension FOCSPNoCheck;
    /**
     * Set to 0 by clearExtensions, copied as is by assign and exposed through getIncluded and
     * setIncluded; nothing else in this class reads it.
     */
    protected int FIncluded;
    /**
     * Holds the extra extensions as TElCustomExtension items and owns them: clearOtherList,
     * setOtherCount and removeOther each free an item when they remove it.
     */
    protected ArrayList FOtherList;
    
    /**
     * Takes items from the front one at a time, removing each from the list before freeing it,
     * until the count reaches 0; on an empty list the loop body never runs.
     */
    protected final void clearOtherList(  )
    {
    	Object[] objholder = null;
        while (FOtherList.getCount() > 0)
        {
            objholder = new Object[1];
            // The item is handed to freeAndNil in a one-element array, so the callee can reset
            // that slot the way it would a by-reference argument; the list entry itself is removed
            // on the next line.
            objholder[0] = (TElCustomExtension)FOtherList.getItem(0);
            FOtherList.removeAt(0);
            SBUtils.freeAndNil(objholder);
        }
    }

    public final int getOtherCount(  )
    {
		int Result = 0;
		Result = FOtherList.getCount() ;
        return Result;
    }

    /**
     * Resizes the extra list to exactly value items, freeing the surplus or creating blank ones,
     * and never touches the items below the new count.
     */
    public final void setOtherCount( int value )
    {
    	Object[] objholder = null;
        // When the count already equals value, neither branch runs and the list is left as it is.
        if (FOtherList.getCount() > value)
        {
            while (FOtherList.getCount() > value)
            {	
            	objholder = new Object[1];
                // Always the last item, so lower indices keep their objects: shrinking from 3 to 1
                // frees index 2, then index 1, and keeps index 0.
                objholder[0] = (TElCustomExtension)FOtherList.getItem(FOtherList.getCount() - 1);
                FOtherList.removeAt(FOtherList.getCount() - 1);
                SBUtils.freeAndNil(objholder);
            }
        }
        else
            if (FOtherList.getCount() < value)
            {
                // Growing appends new empty TElCustomExtension objects at the end: going from 3 to
                // 5 adds indices 3 and 4, which callers then fill through getOtherExtension.
                while (FOtherList.getCount() < value)
                    FOtherList.add_2(new TElCustomExtension());
            }
    }

    /**
     * Returns the stored object itself, so changes made through it change the list's item; the
     * index goes straight to getItem with no range check here.
     */
    public final TElCustomExtension getOtherExtension( int index )
    {
		TElCustomExtension result = null;
		result = (TElCustomExtension)FOtherList.getItem(index) ;
        return result;
    }

    /**
     * Every typed field gets its own new object here, so the getters return non-null objects until
     * a setter stores something else or Destroy frees them.
     */
    public TElCertificateExtensions(  )
    {
        FAuthorityKeyIdentifier = new TElAuthorityKeyIdentifierExtension();
        FSubjectKeyIdentifier = new TElSubjectKeyIdentifierExtension();
        FKeyUsage = new TElKeyUsageExtension();
        FPrivateKeyUsagePeriod = new TElPrivateKeyUsagePeriodExtension();
        FPolicyMappings = new TElPolicyMappingsExtension  ();
        FSubjectAlternativeName = new TElAlternativeNameExtension(false);
        FIssuerAlternativeName = new TElAlternativeNameExtension(true);
        FBasicConstraints = new TElBasicConstraintsExtension();
        FNameConstraints = new TElNameConstraintsExtension();
        FPolicyConstraints = new TElPolicyConstraintsExtension();
        FExtendedKeyUsage = new TElExtendedKeyUsageExtension();
        FCertificatePolicies = new TElCertificatePoliciesExtension();
        FCRLDistributionPoints = new TElCRLDistributionPointsExtension();
        FAuthorityInformationAccess = new TElAuthorityInformationAccessExtension();
        FNetscapeCertType = new TElNetscapeCertTypeExtension();
        FNetscapeCAPolicy = new TElNetscapeCAPolicy();
        FNetscapeCARevokeURL = new TElNetscapeCARevokeURL();
        FNetscapeRevokeURL = new TElNetscapeRevokeURL();
        FNetscapeServerName = new TElNetscapeServerName();
        FNetscapeBaseURL = new TElNetscapeBaseURL();
        FNetscapeRenewalURL = new TElNetscapeRenewalURL();
        FNetscapeComment = new TElNetscapeComment();
        FCommonName = new TElCommonName();
        FSubjectDirectoryAttributes = new TElSubjectDirectoryAttributesExtension();
        FOCSPNoCheck = new TElOCSPNoCheckExtension();
        FOtherList = new ArrayList();
    }

    /**
     * Each owned object is passed to freeAndNil in a one-element holder, and the field is then
     * read back from that slot, so the field ends with whatever freeAndNil left there.
     */
    public void Destroy()
    {
		Object[] objholder = null;
        /*free up */
        objholder = new Object[1];
        objholder[0] = FAuthorityKeyIdentifier;
        SBUtils.freeAndNil(objholder);
        FAuthorityKeyIdentifier = (TElAuthorityKeyIdentifierExtension)objholder[0];
        
        objholder = new Object[1];
        objholder[0] = FKeyUsage;
        SBUtils.freeAndNil(objholder);
        FKeyUsage = (TElKeyUsageExtension)objholder[0];
        
        objholder = new Object[1];
        objholder[0] = FPrivateKeyUsagePeriod;
        SBUtils.freeAndNil(objholder);
        FPrivateKeyUsagePeriod = (TElPrivateKeyUsagePeriodExtension)objholder[0];
        
        objholder = new Object[1];
        objholder[0] = FSubjectAlternativeName;
        SBUtils.freeAndNil(objholder);
        FSubjectAlternativeName = (TElAlternativeNameExtension)objholder[0];
        
        objholder = new Object[1];
        objholder[0] = FIssuerAlternativeName;
        SBUtils.freeAndNil(objholder);
        FIssuerAlternativeName = (TElAlternativeNameExtension)objholder[0];
        
        objholder = new Object[1];
        objholder[0] = FBasicConstraints;
        SBUtils.freeAndNil(objholder);
        FBasicConstraints = (TElBasicConstraintsExtension)objholder[0];
        
        objholder = new Object[1];
        objholder[0] = FExtendedKeyUsage;
        SBUtils.freeAndNil(objholder);
        FExtendedKeyUsage = (TElExtendedKeyUsageExtension)objholder[0];
        
        objholder = new Object[1];
        objholder[0] = FPolicyMappings;
        SBUtils.freeAndNil(objholder);
        FPolicyMappings = (TElPolicyMappingsExtension)objholder[0];
        
        objholder = new Object[1];
        objholder[0] = FNameConstraints;
        SBUtils.freeAndNil(objholder);
        FNameConstraints = (TElNameConstraintsExtension)objholder[0];
        
        objholder = new Object[1];
        objholder[0] = FPolicyConstraints;
        SBUtils.freeAndNil(objholder);
        FPolicyConstraints = (TElPolicyConstraintsExtension)objholder[0];
        
        objholder = new Object[1];
        objholder[0] = FSubjectKeyIdentifier;
        SBUtils.freeAndNil(objholder);
        FSubjectKeyIdentifier = (TElSubjectKeyIdentifierExtension)objholder[0];
        
        objholder = new Object[1];
        objholder[0] = FCertificatePolicies;
        SBUtils.freeAndNil(objholder);
        FCertificatePolicies = (TElCertificatePoliciesExtension)objholder[0];
        
        objholder = new Object[1];
        objholder[0] = FCRLDistributionPoints;
        SBUtils.freeAndNil(objholder);
        FCRLDistributionPoints = (TElCRLDistributionPointsExtension)objholder[0];
        
        objholder = new Object[1];
        objholder[0] = FAuthorityInformationAccess;
        SBUtils.freeAndNil(objholder);
        FAuthorityInformationAccess = (TElAuthorityInformationAccessExtension)objholder[0];
        
        objholder = new Object[1];
        objholder[0] = FOCSPNoCheck;
        SBUtils.freeAndNil(objholder);
        FOCSPNoCheck = (TElOCSPNoCheckExtension)objholder[0];
        
        objholder = new Object[1];
        objholder[0] = FNetscapeCertType ;
        SBUtils.freeAndNil(objholder);
        FNetscapeCertType = (TElNetscapeCertTypeExtension)objholder[0];
        
        objholder = new Object[1];
        objholder[0] = FNetscapeCAPolicy ;
        SBUtils.freeAndNil(objholder);
        // From here on, the same holder array is reused for the next six fields; each field's
        // object is written into slot 0 just before its own freeAndNil call.
        FNetscapeCAPolicy = (TElNetscapeCAPolicy)objholder[0];
        objholder[0] = FNetscapeCARevokeURL ;
        SBUtils.freeAndNil(objholder);
        FNetscapeCARevokeURL = (TElNetscapeCARevokeURL)objholder[0];
        objholder[0] = FNetscapeRevokeURL ;
        SBUtils.freeAndNil(objholder);
        FNetscapeRevokeURL = (TElNetscapeRevokeURL)objholder[0];
        objholder[0] = FNetscapeServerName ;
        SBUtils.freeAndNil(objholder);
        FNetscapeServerName = (TElNetscapeServerName)objholder[0];
        objholder[0] = FNetscapeBaseURL ;
        SBUtils.freeAndNil(objholder);
        FNetscapeBaseURL = (TElNetscapeBaseURL)objholder[0];
        objholder[0] = FNetscapeRenewalURL ;
        SBUtils.freeAndNil(objholder);
        FNetscapeRenewalURL = (TElNetscapeRenewalURL)objholder[0];
        objholder[0] = FNetscapeComment ;
        SBUtils.freeAndNil(objholder);
        FNetscapeComment = (TElNetscapeComment)objholder[0];
        
        
        objholder = new Object[1];
        objholder[0] = FCommonName;
        SBUtils.freeAndNil(objholder);
        FCommonName = (TElCommonName)objholder[0];
        
        objholder = new Object[1];
        objholder[0] = FSubjectDirectoryAttributes;
        SBUtils.freeAndNil(objholder);
        FSubjectDirectoryAttributes = (TElSubjectDirectoryAttributesExtension)objholder[0];
        
        // The items are freed before the list that holds them, because clearOtherList reads them
        // through FOtherList and needs the list still in place.
        clearOtherList();
        
        objholder = new Object[1];
        objholder[0] = FOtherList;
        SBUtils.freeAndNil(objholder);
        FOtherList = (ArrayList)objholder[0];
        
        // The base Destroy runs last, after every object owned by this class has been freed.
        super.Destroy();
    }

    /**
     * Frees and removes one extra extension; returns true when it did so and false when the index
     * is at or past the end of the list.
     */
    public final boolean removeOther( int index )
    {
        boolean result = false;
        // With 2 items, index 2 or higher returns false and leaves the list unchanged.
        if (FOtherList.getCount() <= index)
        {
            result = false;
            return result;
        }

        ((TElCustomExtension)FOtherList.getItem(index)).Free();
        // The item is freed first and then removed, which moves later items down by one: removing
        // index 1 of 3 leaves the former index 2 at index 1.
        FOtherList.removeAt(index);
        result = true;
        return result;
    }

    /**
     * The typed objects stay allocated and are only reset through their own clear methods, so
     * references taken from the getters stay valid afterwards.
     */
    public final void clearExtensions(  )
    {
        FAuthorityKeyIdentifier.clear();
        FSubjectKeyIdentifier.clear();
        
        FKeyUsage.clear();
        FPrivateKeyUsagePeriod.clear();
        FCertificatePolicies.clear();
        FPolicyMappings.clear();
        
        FSubjectAlternativeName.clear();
        FIssuerAlternativeName.clear();
        FBasicConstraints.clear();
        FNameConstraints.clear();
        FPolicyConstraints.clear();
        FExtendedKeyUsage.clear();
        
        FCRLDistributionPoints.clear();
        FAuthorityInformationAccess.clear();
        FNetscapeCertType.clear();
        FNetscapeComment.clear();
        FNetscapeCAPolicy.clear();
        FNetscapeCARevokeURL.clear();
        FNetscapeRevokeURL.clear();
        FNetscapeServerName.clear();
        FNetscapeBaseURL.clear();
        FNetscapeRenewalURL.clear();
        FCommonName.clear();
        FSubjectDirectoryAttributes.clear();
        FOCSPNoCheck.clear();

        // Unlike the typed objects, the extra extensions are freed, not reset, and the list ends
        // up empty.
        clearOtherList();

        // Resets the int field as well, so a cleared container matches a freshly built one in this
        // field.
        FIncluded = 0;
    }

    /**
     * Copies another container into this one by value: each typed object here is overwritten in
     * place and keeps its identity, and the extra list is rebuilt from scratch.
     */
    public final void assign( TElCertificateExtensions src )
    {
        AssignVars nestedVars = new AssignVars();
        int i = 0;
        // Clearing first empties the extra list, which the resize below relies on, and clears
        // every typed object before it is refilled.
        clearExtensions();
        $assign$1732$copyExtension(nestedVars, src.FAuthorityKeyIdentifier, FAuthorityKeyIdentifier);
        $assign$1732$copyExtension(nestedVars, src.FSubjectKeyIdentifier, FSubjectKeyIdentifier);
        $assign$1732$copyExtension(nestedVars, src.FKeyUsage, FKeyUsage);
        $assign$1732$copyExtension(nestedVars, src.FPrivateKeyUsagePeriod, FPrivateKeyUsagePeriod);
        $assign$1732$copyExtension(nestedVars, src.FCertificatePolicies, FCertificatePolicies);
        $assign$1732$copyExtension(nestedVars, src.FPolicyMappings, FPolicyMappings);
        $assign$1732$copyExtension(nestedVars, src.FSubjectAlternativeName, FSubjectAlternativeName);
        $assign$1732$copyExtension(nestedVars, src.FIssuerAlternativeName, FIssuerAlternativeName);
        $assign$1732$copyExtension(nestedVars, src.FBasicConstraints, FBasicConstraints);
        $assign$1732$copyExtension(nestedVars, src.FNameConstraints, FNameConstraints);
        $assign$1732$copyExtension(nestedVars, src.FPolicyConstraints, FPolicyConstraints);
        $assign$1732$copyExtension(nestedVars, src.FExtendedKeyUsage, FExtendedKeyUsage);
        $assign$1732$copyExtension(nestedVars, src.FCRLDistributionPoints, FCRLDistributionPoints);
        $assign$1732$copyExtension(nestedVars, src.FAuthorityInformationAccess, FAuthorityInformationAccess);
        $assign$1732$copyExtension(nestedVars, src.FNetscapeCertType, FNetscapeCertType);
        $assign$1732$copyExtension(nestedVars, src.FNetscapeComment, FNetscapeComment);
        $assign$1732$copyExtension(nestedVars, src.FNetscapeCAPolicy, FNetscapeCAPolicy);
        $assign$1732$copyExtension(nestedVars, src.FNetscapeCARevokeURL, FNetscapeCARevokeURL);
        $assign$1732$copyExtension(nestedVars, src.FNetscapeRevokeURL, FNetscapeRevokeURL);
        $assign$1732$copyExtension(nestedVars, src.FNetscapeServerName, FNetscapeServerName);
        $assign$1732$copyExtension(nestedVars, src.FNetscapeBaseURL, FNetscapeBaseURL);
        $assign$1732$copyExtension(nestedVars, src.FNetscapeRenewalURL, FNetscapeRenewalURL);
        $assign$1732$copyExtension(nestedVars, src.FCommonName, FCommonName);
        $assign$1732$copyExtension(nestedVars, src.FSubjectDirectoryAttributes, FSubjectDirectoryAttributes);
        $assign$1732$copyExtension(nestedVars, src.FOCSPNoCheck, FOCSPNoCheck);
        FIncluded = src.FIncluded;

        // The list is empty after clearExtensions, so this appends exactly as many blank items as
        // the source has: a source with 2 extras yields indices 0 and 1 to fill.
        setOtherCount(src.FOtherList.getCount());
        i = 0;
        // _stop is the source count minus 1, so an empty source list gives -1 and the guard skips
        // the do-while body altogether.
        final int _stop = src.FOtherList.getCount() - 1;
        if (i <= _stop)
        {
            do
            {
                // The copies are plain TElCustomExtension objects, whatever subclass the source
                // item was; only the encoded value, OID and critical flag carry over.
                $assign$1732$copyExtension(nestedVars, src.getOtherExtension(i), getOtherExtension(i));
                ++i;
            }
            while (!(i > _stop));
        }
    }

    /**
     * Copies one extension through its public accessors: dst is cleared, then given src's encoded
     * value, OID and critical flag, in that order.
     */
    public static final void $assign$1732$copyExtension( AssignVars nestedVars, TElCustomExtension src, TElCustomExtension dst )
    {
        // Clearing first leaves nothing in dst from before the copy; for subclasses whose setValue
        // decodes the bytes, as TElCertificateIssuerCRLExtension does into its issuer names, the
        // decoded state then comes only from src.
        dst.clear();
        dst.setValue(src.getValue());
        // Subclasses can ignore this call: TElCertificateIssuerCRLExtension has an empty setOID
        // and always reports its fixed OID.
        dst.setOID(src.getOID());
        dst.setCritical(src.getCritical());
    }

    /**
     * The getters return the live owned object, so callers edit this container's extension
     * directly. AuthorityKeyIdentifier, like several fields below, has no setter, so it keeps the
     * constructor's object until Destroy.
     */
    public TElAuthorityKeyIdentifierExtension getAuthorityKeyIdentifier(  )
    {
		TElAuthorityKeyIdentifierExtension result = null;
		result = FAuthorityKeyIdentifier;
        return result;
    }

    public TElSubjectKeyIdentifierExtension getSubjectKeyIdentifier(  )
    {
		TElSubjectKeyIdentifierExtension result = null;
		result = FSubjectKeyIdentifier;
        return result;
    }

    public TElKeyUsageExtension getKeyUsage(  )
    {
		TElKeyUsageExtension result = null;
		result = FKeyUsage;
        return result;
    }

    /**
     * Stores the reference as given. A null value makes later clearExtensions and assign calls
     * throw NullPointerException, since both call methods on this field; the same holds for every
     * setter below.
     */
    public void setKeyUsage( TElKeyUsageExtension value )
    {
        FKeyUsage = value; 
    }

    public TElPrivateKeyUsagePeriodExtension getPrivateKeyUsagePeriod(  )
    {
		TElPrivateKeyUsagePeriodExtension result = null;
		result = FPrivateKeyUsagePeriod;
        return result;
    }

    public void setPrivateKeyUsagePeriod( TElPrivateKeyUsagePeriodExtension value )
    {
        FPrivateKeyUsagePeriod = value; 
    }

    public TElCertificatePoliciesExtension getCertificatePolicies(  )
    {
		TElCertificatePoliciesExtension result = null;
		result = FCertificatePolicies;
        return result;
    }

    public TElPolicyMappingsExtension getPolicyMappings(  )
    {
		TElPolicyMappingsExtension result = null;
		result = FPolicyMappings;
        return result;
    }

    public void setPolicyMappings( TElPolicyMappingsExtension value )
    {
        FPolicyMappings = value; 
    }

    public TElAlternativeNameExtension getSubjectAlternativeName(  )
    {
		TElAlternativeNameExtension result = null;
		result = FSubjectAlternativeName;
        return result;
    }

    public void setSubjectAlternativeName( TElAlternativeNameExtension value )
    {
        FSubjectAlternativeName = value; 
    }

    public TElAlternativeNameExtension getIssuerAlternativeName(  )
    {
		TElAlternativeNameExtension result = null;
		result = FIssuerAlternativeName;
        return result;
    }

    public void setIssuerAlternativeName( TElAlternativeNameExtension value )
    {
        FIssuerAlternativeName = value; 
    }

    public TElBasicConstraintsExtension getBasicConstraints(  )
    {
		TElBasicConstraintsExtension result = null;
		result = FBasicConstraints;
        return result;
    }

    public void setBasicConstraints( TElBasicConstraintsExtension value )
    {
        FBasicConstraints = value; 
    }

    public TElNameConstraintsExtension getNameConstraints(  )
    {
		TElNameConstraintsExtension result = null;
		result = FNameConstraints;
        return result;
    }

    public TElPolicyConstraintsExtension getPolicyConstraints(  )
    {
		TElPolicyConstraintsExtension result = null;
		result = FPolicyConstraints;
        return result;
    }

    public void setPolicyConstraints( TElPolicyConstraintsExtension value )
    {
        FPolicyConstraints = value; 
    }

    public TElExtendedKeyUsageExtension getExtendedKeyUsage(  )
    {
		TElExtendedKeyUsageExtension result = null;
		result = FExtendedKeyUsage;
        return result;
    }

    public TElCRLDistributionPointsExtension getCRLDistributionPoints(  )
    {
		TElCRLDistributionPointsExtension result = null;
		result = FCRLDistributionPoints;
        return result;
    }

    public TElAuthorityInformationAccessExtension getAuthorityInformationAccess(  )
    {
		TElAuthorityInformationAccessExtension result = null;
		result = FAuthorityInformationAccess;
        return result;
    }

    public TElNetscapeCertTypeExtension getNetscapeCertType(  )
    {
		TElNetscapeCertTypeExtension result = null;
		result = FNetscapeCertType;
        return result;
    }

    public void setNetscapeCertType( TElNetscapeCertTypeExtension value )
    {
        FNetscapeCertType = value; 
    }

    public TElNetscapeComment getNetscapeComment(  )
    {
		TElNetscapeComment result = null;
		result = FNetscapeComment;
        return result;
    }

    public void setNetscapeComment( TElNetscapeComment value )
    {
        FNetscapeComment = value; 
    }

    public TElNetscapeBaseURL getNetscapeBaseURL(  )
    {
		TElNetscapeBaseURL result = null;
		result = FNetscapeBaseURL;
        return result;
    }

    public void setNetscapeBaseURL( TElNetscapeBaseURL value )
    {
        FNetscapeBaseURL = value; 
    }

    public TElNetscapeRevokeURL getNetscapeRevokeURL(  )
    {
		TElNetscapeRevokeURL result = null;
		result = FNetscapeRevokeURL;
        return result;
    }

    public void setNetscapeRevokeURL( TElNetscapeRevokeURL value )
    {
        FNetscapeRevokeURL = value; 
    }

    public TElNetscapeCARevokeURL getNetscapeCARevokeURL(  )
    {
		TElNetscapeCARevokeURL result = null;
		result = FNetscapeCARevokeURL;
        return result;
    }

    public void setNetscapeCARevokeURL( TElNetscapeCARevokeURL value )
    {
        FNetscapeCARevokeURL = value; 
    }

    public TElNetscapeRenewalURL getNetscapeRenewalURL(  )
    {
		TElNetscapeRenewalURL result = null;
		result = FNetscapeRenewalURL;
        return result;
    }

    public void setNetscapeRenewalURL( TElNetscapeRenewalURL value )
    {
        FNetscapeRenewalURL = value; 
    }

    public TElNetscapeCAPolicy getNetscapeCAPolicy(  )
    {
		TElNetscapeCAPolicy result = null;
		result = FNetscapeCAPolicy;
        return result;
    }

    public void setNetscapeCAPolicy( TElNetscapeCAPolicy value )
    {
        FNetscapeCAPolicy = value; 
    }

    public TElNetscapeServerName getNetscapeServerName(  )
    {
		TElNetscapeServerName result = null;
		result = FNetscapeServerName;
        return result;
    }

    public void setNetscapeServerName( TElNetscapeServerName value )
    {
        FNetscapeServerName = value; 
    }

    public TElCommonName getCommonName(  )
    {
		TElCommonName result = null;
		result = FCommonName;
        return result;
    }

    public void setCommonName( TElCommonName value )
    {
        FCommonName = value; 
    }

    public TElSubjectDirectoryAttributesExtension getSubjectDirectoryAttributes(  )
    {
		TElSubjectDirectoryAttributesExtension result = null;
		result = FSubjectDirectoryAttributes;
        return result;
    }

    public TElOCSPNoCheckExtension getOCSPNoCheck(  )
    {
		TElOCSPNoCheckExtension result = null;
		result = FOCSPNoCheck;
        return result;
    }

    public int getIncluded(  )
    {
		int result = 0;
		result = FIncluded;
        return result;
    }

    public void setIncluded( int value )
    {
        FIncluded = value; 
    }

    /**
     * Runs once when the class loads; the helper it calls has an empty body.
     */
    static 
    {
        fpc_init_typed_consts_helper(); 
    }

    public static void fpc_init_typed_consts_helper()
    {
    }

}
