/*
 * Loads, queries, edits and re-encodes an X.509 certificate revocation list. loadFromBuffer resets
 * all state, base64-decodes the input when it looks encoded, keeps the raw bytes in FCRLBinary,
 * and then runs one of two parsers. loadFromBufferStreamWalk has a path-matching stream processor
 * call the handleSP methods as tags go by. loadFromBufferLegacy builds a whole tag tree and walks
 * it with parseCertList and parseRevokedCertificates. The streaming handlers share state through
 * fields: entry handlers fill the last item in FItems, extension handlers pass an OID and critical
 * flag through the FAsyncExt fields, and errors go to FAsyncLoadResult, so they depend on tags
 * arriving in document order. Lookups, add and remove first require every issuer attribute of the
 * list to appear in the certificate's issuer and then compare serial numbers, while saveCertList
 * and saveRevokedCertificates write the to-be-signed part back into ASN.1 tags.
 */
package obnorix.Base;

import java.io.IOException;
import java.io.InputStream;
import java.util.Date;

import org.freepascal.rtl.TObject;
import org.freepascal.rtl.system;

public class TElCertificateRevocationList extends TElAbstractCRL 
{
/**
 * Revocation entries as TElRevocationItem objects, in file order after a load; streaming entry
 * handlers always write into the last element, so an entry SEQUENCE handler must append before its
 * serial, date or extensions are seen.
 */
protected ArrayList FItems;
/**
 * Error code raised by streaming handlers; loadFromBufferStreamWalk resets it to 0 before the walk
 * and returns it in place of its own result when it is nonzero.
 */
protected int FAsyncLoadResult;
/**
 * Scratch buffer for the OID of the extension being streamed; it only ever grows, so just the
 * first FAsyncExtOIDLen bytes belong to the current extension.
 */
protected byte [] FAsyncExtOID;
/**
 * Count of valid bytes in FAsyncExtOID; reset to 0 at each new extension SEQUENCE.
 */
protected int FAsyncExtOIDLen;
/**
 * Critical flag of the extension being streamed; reset to false at each extension SEQUENCE because
 * the BOOLEAN is optional and a previous extension's value must not carry over.
 */
protected boolean FAsyncExtCritical;

static
{
    fpc_init_typed_consts_helper();
}

/**
 * Parses a TBSCertList tag tree and returns 0 or an error code. The expected child order is
 * optional version INTEGER, signature algorithm, issuer, thisUpdate, optional nextUpdate, optional
 * revoked-entry SEQUENCE and optional [0] extensions. The result becomes 0 as soon as thisUpdate
 * is read, so a list that ends after thisUpdate still succeeds, while running out of children
 * earlier leaves the format error.
 */
protected final int parseCertList(TElASN1ConstrainedTag tag)
{
    int ret;
    byte [] data;
    int version;
    
    ret = SBCRL.SB_CRL_ERROR_INVALID_FORMAT;
    // The tag must be a SEQUENCE (48, 0x30) with at least one child, or nothing is parsed.
    if ((tag.getTagId() & 0xFF) != 48 || tag.getCount() < 1)    
    {    
        return ret;
    } 

    // Despite its name, this is the index of the next child to read, not the CRL version; it moves
    // forward by one after each consumed field.
    version = 0;
    
    // A primitive first child is taken as the version; a constructed one means the version is
    // absent, so index 0 is already the signature algorithm and FVersion keeps the value set
    // before the call.
    if (!tag.getField(version).getIsConstrained()) 
    {
        if ((tag.getField(version).getTagId() & 0xFF) != 2) 
        {
            return ret;
        } 
        
        data = ((TElASN1SimpleTag)tag.getField(version)).getContent();
        int i = data != null ? data.length : 0;
        // Only a one-byte INTEGER holding 1 or 2 is accepted, and either one sets FVersion to 2;
        // content {0x00}, or any two-byte integer, returns the format error.
        if (i == 1 && ((((TElASN1SimpleTag)tag.getField(version)).getContent()[0] & 0xFF) == 2 ||
            (((TElASN1SimpleTag)tag.getField(version)).getContent()[0] & 0xFF) == 1)) 
        {
            FVersion = 2;
        } 
        else
        {
            return ret;
        }
        version++; 
    } 

    // Frees the algorithm left by an earlier load; freeAndNil clears the slot of the one-element
    // array, which is then copied back so the field is nulled too.
    if (FSignatureAlgorithm != null)
    {
        Object[] tmp = new Object[1];
        tmp[0] = FSignatureAlgorithm;
        SBUtils.freeAndNil(tmp);
        FSignatureAlgorithm = (TElAlgorithmIdentifier) tmp[0];
    }    
    
    try
    {
        // The child is cast to a constructed tag, so a primitive one fails here and goes to the
        // exception branch.
        FSignatureAlgorithm = TElAlgorithmIdentifier.createFromTag(TElAlgorithmIdentifier.class, (TElASN1ConstrainedTag)tag.getField(version));
    }
    catch (Exception e)
    {
        // When the default handler declines the exception it is swallowed and code 8706 is
        // returned; otherwise it propagates to the caller.
        if (!SBBaseClasses.defaultExceptionHandler(e))
            return 8706;
        else 
        	throw e;
    } 
    
    ret = SBCRL.SB_CRL_ERROR_INVALID_FORMAT;
    version++;

    // Every following step first checks that a child exists at the cursor, so a short list stops
    // quietly with whatever result has been set so far.
    if (tag.getCount() > version)
    {
        if (tag.getField(version).getIsConstrained()) 
        {
            // The issuer must be a constructed Name that FIssuer can load; otherwise the format
            // error stands.
            if (FIssuer.loadFromTag((TElASN1ConstrainedTag)tag.getField(version), false)) 
            {
                version++;
                if (tag.getCount() > version) 
                {
                    if (!tag.getField(version).getIsConstrained()) 
                    {
                        // Tag 23 is UTCTime and 24 is GeneralizedTime; any other primitive tag at
                        // the thisUpdate position returns the format error.
                        if ((tag.getField(version).getTagId() & 0xFF) != 23) 
                        {
                            if ((tag.getField(version).getTagId() & 0xFF) != 24)
                            {    
                                return ret;
                            }
                            else
                            {
                            	data = ((TElASN1SimpleTag)tag.getField(version)).getContent();
                                FThisUpdate = SBUtils.generalizedTimeToDateTime(SBUtils.stringOfBytes(data));
                            }    
                        }
                        else 
                        {
                        	data = ((TElASN1SimpleTag)tag.getField(version)).getContent();
                            FThisUpdate = SBUtils.utcTimeToDateTime(SBUtils.stringOfBytes(data), false);
                        } 
                        
                        // From this point on the result is success, so the remaining fields are
                        // optional and their absence does not fail the parse.
                        ret = 0;
                        FNextUpdate = SBUtils.emptyDateTime();
                        version++;
                        if (tag.getCount() > version)
                        {
                            // A primitive tag here is nextUpdate; a constructed one means
                            // nextUpdate is absent, and the cursor stays put so that tag is tried
                            // as the revoked-entry list.
                            if (!tag.getField(version).getIsConstrained()) 
                            {
                                if ((tag.getField(version).getTagId() & 0xFF) != 23) 
                                {
                                    if ((tag.getField(version).getTagId() & 0xFF) != 24) 
                                    {
                                        // Returns the current result, which is 0 here, so an
                                        // unexpected primitive tag at the nextUpdate position ends
                                        // parsing with success and skips the entries and
                                        // extensions.
                                        return ret;
                                    }
                                    else
                                    {
                                        data = ((TElASN1SimpleTag)tag.getField(version)).getContent();
                                        FNextUpdate = SBUtils.generalizedTimeToDateTime(SBUtils.stringOfBytes(data));
                                    }    
                                }
                                else 
                                {
                                    data = ((TElASN1SimpleTag)tag.getField(version)).getContent();
                                    FNextUpdate = SBUtils.utcTimeToDateTime(SBUtils.stringOfBytes(data), false);
                                }
                                version++;
                            }
                            
                            if (tag.getCount() > version) 
                            {
                                if (tag.getField(version).getIsConstrained())
                                {
                                    // Only a SEQUENCE is read as the revoked-entry list, and its
                                    // result replaces the current one, so one malformed entry
                                    // fails the whole parse.
                                    if ((tag.getField(version).getTagId() & 0xFF) == 48)
                                    {    
                                        ret = parseRevokedCertificates((TElASN1ConstrainedTag)tag.getField(version));
                                        version++;
                                    }    
                                }    
                                
                                if (tag.getCount() > version) 
                                {
                                    // Extensions live in a context-specific constructed [0] (tag
                                    // 160, 0xA0) and are only loaded while the result is still 0;
                                    // a v1 list that carries them gets the unsupported-version
                                    // code instead.
                                    if (tag.getField(version).getIsConstrained() && (tag.getField(version).getTagId() & 0xFF) == 160) 
                                    {
                                        if (FVersion == 2) 
                                        {
                                            if (ret == 0)
                                                ret = FExtensions.loadFromTag((TElASN1ConstrainedTag)tag.getField(version));
                                        }
                                        else 
                                        {
                                            ret = SBCRL.SB_CRL_ERROR_UNSUPPORTED_VERSION;
                                        } 
                                    } 
                                } 
                            } 
                        } 
                        else 
                        {
                            // When the TBS ends right after thisUpdate, nextUpdate is reset to the
                            // empty date, which marks "absent".
                            FNextUpdate = SBUtils.emptyDateTime();
                        } 

                    } 
                } 
            }
        }
    } 
    
    return ret;
}

/**
 * Reads each revoked entry: a SEQUENCE of serial INTEGER, revocation date (UTCTime or
 * GeneralizedTime) and an optional extensions field. Each entry's own DER encoding is kept in
 * FEncoded. The first malformed entry returns an error at once, and entries added before it stay
 * in FItems.
 */
protected final int parseRevokedCertificates(TElASN1ConstrainedTag tag)
{
    TElRevocationItem item;
    TSBInteger encodedSize = new TSBInteger();
    byte [] encoded = new byte [0];
    byte [] data;
    Date revDate;
    int ret;
    ret = SBCRL.SB_CRL_ERROR_INVALID_FORMAT;
    if ((tag.getTagId() & 0xFF) != 48) 
    {
        return ret;
    }
    else 
    {
        for (int i = 0, _to = tag.getCount() - 1; i <= _to; i++)
        {
            if (!tag.getField(i).getIsConstrained() || (tag.getField(i).getTagId() & 0xFF) != 48) 
            {
                return ret;
            }
            else 
            {
                TElASN1ConstrainedTag ritemTag = (TElASN1ConstrainedTag)tag.getField(i);
                if (ritemTag.getCount() < 2)
                {    
                    return ret;
                }
                
                // the first call only determines the size of the encoded entry
                TSBInteger.assign(0).fpcDeepCopy(encodedSize);
                // Passing a null buffer only reports the needed length in encodedSize; the next
                // call writes into an array of that length.
                ritemTag.saveToBuffer(null, 0, encodedSize);
                encoded = (byte [])system.fpc_setlength_dynarr_generic(encoded, new byte[TSBInteger.assign(encodedSize)], false, true); 
                ritemTag.saveToBuffer(encoded, 0, encodedSize);
                // Trims the array to the length reported by the writing call, so FEncoded holds
                // exactly the entry's bytes.
                encoded = (byte [])system.fpc_setlength_dynarr_generic(encoded, new byte[TSBInteger.assign(encodedSize)], false, true);     

                if (ritemTag.getField(0).getIsConstrained() || (ritemTag.getField(0).getTagId() & 0xFF) != 2) 
                {
                    return ret;
                } 

                data = ((TElASN1SimpleTag)ritemTag.getField(0)).getContent();
                // A UTCTime date is tried first; anything that is neither a primitive UTCTime nor
                // a primitive GeneralizedTime (tag 24) returns the format error.
                if (!ritemTag.getField(1).getIsConstrained() && (ritemTag.getField(1).getTagId() & 0xFF) == 23) 
                {
                    revDate = SBUtils.utcTimeToDateTime(SBUtils.stringOfBytes(((TElASN1SimpleTag)ritemTag.getField(1)).getContent()), false);
                } 
                else 
                {
                    if (ritemTag.getField(1).getIsConstrained() || (ritemTag.getField(1).getTagId() & 0xFF) != 24) 
                    {
                        return ret;
                    }
                    else 
                    {
                        revDate = SBUtils.generalizedTimeToDateTime(SBUtils.stringOfBytes(((TElASN1SimpleTag)ritemTag.getField(1)).getContent()));
                    } 
                }

                // A third field means entry extensions, which need a v2 list; FVersion was set by
                // parseCertList before this runs.
                if (ritemTag.getCount() == 3 && FVersion != 2) 
                {
                    return SBCRL.SB_CRL_ERROR_UNSUPPORTED_VERSION;
                }
                
                item = new TElRevocationItem(this);
                
                // Extensions are parsed now when delayed loading is off or legacy mode is on; a
                // failure frees the new item and returns the extension loader's code.
                if (ritemTag.getCount() == 3 && (!FUseDelayedLoad || FUseLegacyLoadMode))
                {
                	ret = item.getExtensions().loadFromTag((TElASN1ConstrainedTag)ritemTag.getField(2));
                	if (ret != 0)
                	{
                	    item.Free();
                	    return ret;
                	}
                	// Restores the format error so that any later early return in the loop reports
                	// a format problem rather than 0.
                	ret = SBCRL.SB_CRL_ERROR_INVALID_FORMAT;
                }
                else
                {
                	// An entry with just serial and date has nothing to load, so its extensions
                	// are marked loaded.
                	if (ritemTag.getCount() == 2) 
                	{
                	    item.getExtensions().FLoaded = true;
                	}    
                } 
                
                item.setSerialNumber(data);
                item.setRevocationDate(revDate);
                item.FEncoded = encoded;
                FItems.add_2(item); 
                
            } 
        }
        // Success is set only after every entry has been accepted; an empty list of entries also
        // yields 0.
        ret = 0;
    } 
    
    return ret;
}

/**
 * Writes the TBSCertList into the given tag in order: version, signature algorithm, issuer,
 * thisUpdate, optional nextUpdate, revoked entries when there are any, and [0] extensions when any
 * are set. FSignatureAlgorithm and FIssuer must already be filled, since their saveToTag calls are
 * made without checks.
 */
protected final void saveCertList(TElASN1ConstrainedTag tag, TElX509Certificate certificate)
{
    TElASN1SimpleTag simpleTag;
    byte [] tmp2;
    tag.setTagId((byte)48);
    int field = tag.addField(false);
    simpleTag = (TElASN1SimpleTag)tag.getField(field);
    simpleTag.setTagId((byte)2);
    // The version is always written as INTEGER 1, which is the X.509 encoding of v2; parseCertList
    // and handleSPTBSVersion turn 1 back into FVersion 2.
    tmp2 = SBUtils.getByteArrayFromByte((byte)1);
    simpleTag.setContent(tmp2);
    
    // The one-element array lets releaseArray clear the temporary reference, which is then read
    // back into the local.
    byte[][] tmp2Ref = new byte[1][];
    system.fpc_initialize_array_dynarr(tmp2Ref, 0);
    tmp2Ref[0] = tmp2;
    SBUtils.releaseArray(tmp2Ref);   
    tmp2 =  tmp2Ref[0];
    
    FSignatureAlgorithm.saveToTag((TElASN1ConstrainedTag)tag.getField(tag.addField(true)));
    FIssuer.saveToTag((TElASN1ConstrainedTag)tag.getField(tag.addField(true)));
    simpleTag = (TElASN1SimpleTag)tag.getField(tag.addField(false));
    // Dates from 2050 on are written as GeneralizedTime (tag 24), earlier ones as UTCTime (tag
    // 23), following the X.509 rule; for example a thisUpdate in 2051 gets tag 24 and one in 2030
    // gets tag 23.
    if (SBCRL.getYear(FThisUpdate) >= 2050)
    {
    	simpleTag.setTagId((byte)24);
    	tmp2 = SBUtils.bytesOfString(SBUtils.dateTimeToGeneralizedTime(FThisUpdate));
    	simpleTag.setContent(tmp2);
        
    	byte[][] tmp2Ref1 = new byte[1][];
        system.fpc_initialize_array_dynarr(tmp2Ref1, 0);
        tmp2Ref1[0] = tmp2;
        SBUtils.releaseArray(tmp2Ref1);
        tmp2 =  tmp2Ref1[0];
    }    
    
    else 
    {
        simpleTag.setTagId((byte)23);
        tmp2 = SBUtils.bytesOfString(SBUtils.dateTimeToUTCTime(FThisUpdate, false)); 
        simpleTag.setContent(tmp2);
        
        byte[][] tmp2Ref1 = new byte[1][];
        system.fpc_initialize_array_dynarr(tmp2Ref1, 0);
        tmp2Ref1[0] = tmp2;
        SBUtils.releaseArray(tmp2Ref1);
        tmp2 =  tmp2Ref1[0];
    }    
    
    // nextUpdate is written only when it differs from the OLE zero date; otherwise the field is
    // omitted entirely and the same year rule as for thisUpdate picks its tag.
    if (FNextUpdate.compareTo(SBUtils.dateTimeFromOADate(0.0)) != 0)
    {
    	simpleTag = (TElASN1SimpleTag)tag.getField(tag.addField(false));
    	
    	if (SBCRL.getYear(FNextUpdate) >= 2050) 
    	{
    	    simpleTag.setTagId((byte)24);
    	    tmp2 = SBUtils.bytesOfString(SBUtils.dateTimeToGeneralizedTime(FNextUpdate));
    	    simpleTag.setContent(tmp2);
    	    
    	    byte[][] tmp2Ref1 = new byte[1][];
            system.fpc_initialize_array_dynarr(tmp2Ref1, 0);
            tmp2Ref1[0] = tmp2;
            SBUtils.releaseArray(tmp2Ref1); 
            tmp2 =  tmp2Ref1[0];
    	}    
    	else 
    	{
    	    simpleTag.setTagId((byte)23);
    	    tmp2 = SBUtils.bytesOfString(SBUtils.dateTimeToUTCTime(FNextUpdate, false)); 
    	    simpleTag.setContent(tmp2);
    	    byte[][] tmp2Ref1 = new byte[1][];
    	    system.fpc_initialize_array_dynarr(tmp2Ref1, 0);
            tmp2Ref1[0] = tmp2;
            SBUtils.releaseArray(tmp2Ref1);
            tmp2 =  tmp2Ref1[0];
    	}    
    
    }    

    // An empty FItems leaves out the revoked-entry SEQUENCE, since an empty one is not written.
    if (FItems.getCount() > 0)
    {
    	saveRevokedCertificates((TElASN1ConstrainedTag)tag.getField(tag.addField(true)));
    }	
    // Extensions go out when at least one known extension is marked included or an unrecognised
    // one is held.
    if (FExtensions.getIncluded() != 0 || FExtensions.getOtherCount() > 0) 
    {
    	TElASN1ConstrainedTag tmp3 = (TElASN1ConstrainedTag)tag.getField(tag.addField(true));
    	// (byte)-96 is 0xA0, the context-specific constructed [0] tag; the extensions are saved
    	// into a new constructed child of it, so the [0] wraps them explicitly.
    	tmp3.setTagId((byte)-96);
        FExtensions.saveToTag((TElASN1ConstrainedTag)tmp3.getField(tmp3.addField(true)));
    }    
}

/**
 * Writes one SEQUENCE per item in FItems order, each holding the serial INTEGER, the revocation
 * date and, when present, the entry extensions.
 */
protected final void saveRevokedCertificates(TElASN1ConstrainedTag tag)
{
    byte [] data;
    tag.setTagId((byte)48);
    for (int i = 0, _to = (FItems.getCount() - 1); i <= _to; i++) 
    {
    	TElASN1ConstrainedTag tmp = (TElASN1ConstrainedTag)tag.getField(tag.addField(true));
        tmp.setTagId((byte)48);
        TElASN1SimpleTag tmp1 = (TElASN1SimpleTag)tmp.getField(tmp.addField(false));
        tmp1.setTagId((byte)2);
        tmp1.setContent(((TElRevocationItem)FItems.getItem(i)).getSerialNumber());
        tmp1 = (TElASN1SimpleTag)tmp.getField(tmp.addField(false));
        // The same 2050 rule as for thisUpdate chooses GeneralizedTime or UTCTime for each
        // revocation date.
        if (SBCRL.getYear(((TElRevocationItem)FItems.getItem(i)).getRevocationDate()) >= 2050) 
        {
        	tmp1.setTagId((byte)24);
        	data = SBUtils.bytesOfString(SBUtils.dateTimeToGeneralizedTime(((TElRevocationItem)FItems.getItem(i)).getRevocationDate()));
            tmp1.setContent(data);
            byte[][] dataRef1 = new byte[1][];
            system.fpc_initialize_array_dynarr(dataRef1, 0);
            dataRef1[0] = data;
            SBUtils.releaseArray(dataRef1);
            data =  dataRef1[0];
        }    
        else 
        {
            tmp1.setTagId((byte)23);
            data = SBUtils.bytesOfString(SBUtils.dateTimeToUTCTime(((TElRevocationItem)FItems.getItem(i)).getRevocationDate(), false));
            tmp1.setContent(data);
            
            byte[][] dataRef1 = new byte[1][];
            system.fpc_initialize_array_dynarr(dataRef1, 0);
            dataRef1[0] = data;
            SBUtils.releaseArray(dataRef1);
            data =  dataRef1[0];
        }
        
        // Entry extensions are added only when some extension is included or an unrecognised one
        // is held, so entries without them stay two fields long.
        if (((TElRevocationItem)FItems.getItem(i)).getExtensions().getIncluded() != 0 || ((TElRevocationItem)FItems.getItem(i)).getExtensions().getOtherCount() > 0)
        {
        	TElASN1ConstrainedTag tmp3 = (TElASN1ConstrainedTag)tmp.getField(tmp.addField(true));
        	((TElRevocationItem)FItems.getItem(i)).getExtensions().saveToTag(tmp3);
        }	
    }
}

/**
 * Frees every item and forgets the stored binary and TBS bounds, so nothing from an earlier load
 * remains.
 */
protected final void clearList()
{
	Object item;
    while (FItems.getCount() > 0) 
    {
        // Items are taken from the end so that each removeAt needs no shifting; a null slot is
        // removed without a Free call.
        item = FItems.getItem(FItems.getCount() - 1);
        if (item != null)
        {
        	((TElRevocationItem)item).Free();
        }    
        FItems.removeAt(FItems.getCount() - 1);
    }
    FCRLBinary = new byte [0];
    FTBSOffset = 0;
    FTBSLen = 0;
}

public final int getCount()
{
    return FItems.getCount();
}

/**
 * Returns the stored item itself, so changes made through it alter the list; getCertItem returns a
 * copy instead.
 */
protected final TElRevocationItem getItems(int index)
{
    TElRevocationItem result = null;
    result = (TElRevocationItem)FItems.getItem(index);
    return result;
}

/**
 * Throws EElCRLError with the internal-error code when the slot holds null; otherwise returns the
 * item's serial array itself, not a copy.
 */
protected final byte [] getSerialNumbers(int index)
{
    byte [] result = new byte [0];
    if (FItems.getItem(index) == null) 
    {
        throw new EElCRLError(SBCRL.SB_CRL_ERROR_INTERNAL_ERROR, "Internal error");
    }    
    
    result = ((TElRevocationItem)FItems.getItem(index)).FSerialNumber;
    return result;
}

/**
 * Same null check as getSerialNumbers; the returned Date is the item's own object, so mutating it
 * changes the entry.
 */
protected final Date getRevocationDates(int index)
{
    Date result = null;
    if (FItems.getItem(index) == null) 
    {
        throw new EElCRLError(SBCRL.SB_CRL_ERROR_INTERNAL_ERROR, "Internal error");
    }    
    
    result = ((TElRevocationItem)FItems.getItem(index)).FRevocationDate;
    return result;
}

/**
 * Appends without the duplicate or issuer checks that add performs and always reports true.
 */
@Override
protected boolean addItemToList(TElRevocationItem item)
{
    FItems.add_2(item); 
    return true;
}
    
/**
 * Records where the whole TBSCertList element, header included, lies in FCRLBinary, then lets the
 * walk descend into its children.
 */
protected final void handleSPTBSCertList(TObject processor, TElASN1TagPath path, TElASN1TagInfo taginfo, TSBASN1TagPathAction[] action)
{
    FTBSOffset = (int)taginfo.getOffset();
    FTBSLen = (int)taginfo.getSize();
    action[0] = TSBASN1TagPathAction.tpaContinue;
}
    
/**
 * Applies the same rule as parseCertList: a one-byte content of 1 or 2 sets FVersion to 2 and the
 * walk goes on; anything else terminates it without setting FAsyncLoadResult.
 */
protected final void handleSPTBSVersion(TObject processor, TElASN1TagPath path, TElASN1TagInfo taginfo, TSBASN1TagPathAction[] action)
{
    if (taginfo.getContentSize() == 1 && ((FCRLBinary[(int)taginfo.getContentOffset()] & 0xFF) == 2 || 
         (FCRLBinary[(int)taginfo.getContentOffset()] & 0xFF) == 1)) 
    {
        FVersion = 2;
        action[0] = TSBASN1TagPathAction.tpaContinue;
    }
    else 
    {
    	action[0] = TSBASN1TagPathAction.tpaTerminate;
    }    
}
    
/**
 * Bound to the TBS SEQUENCE at index 1 and at index 0. Index 0 means there is no version field, so
 * every path under the TBS whose third element starts at index 1 or more is moved down one. For
 * example issuer 2..2 becomes 1..1, thisUpdate 3..3 becomes 2..2 and the [0] extensions 5..6
 * become 4..5. The outer signatureAlgorithm path has only two elements, so it is left alone.
 */
protected final void handleSPTBSSignatureAlgorithm(TObject processor, TElASN1TagPath path, TElASN1TagInfo taginfo, TSBASN1TagPathAction[] action)
{
    TElASN1TagPath tagPath;
    int version;
    if (taginfo.getIndex() == 0)
    {
        // no version field: the following TBS elements come one position earlier
        for (int i = 0, _to = ((TElASN1SmartStreamProcessor)processor).getPathCount() - 1; i <= _to; i++)
        {
            tagPath = ((TElASN1SmartStreamProcessor)processor).getPaths(i);
            if (tagPath.getElementCount() >= 3 && tagPath.getElements(0).equals(48, true, 0, 0) && 
                 tagPath.getElements(1).equals(48, true, 0, 0) && 
                 tagPath.getElements(2).getMinIndex() >= 1) 
            {
                version = tagPath.getElements(2).getMinIndex();
                version--;
                tagPath.getElements(2).setMinIndex(version);
                version = tagPath.getElements(2).getMaxIndex();
                version--;
                tagPath.getElements(2).setMaxIndex(version);
            } 
        } 
    }
    
    if (FSignatureAlgorithm != null)
    {
    	Object[] tmp = new Object[1];
    	tmp[0] = FSignatureAlgorithm;
        SBUtils.freeAndNil(tmp);
        FSignatureAlgorithm = (TElAlgorithmIdentifier) tmp[0];
    }    
    
    try
    {
        // Parses the algorithm straight from FCRLBinary using the full element offset and size,
        // then skips the element's children since they are already consumed; a failure the handler
        // declines sets 8706 and stops the walk.
        FSignatureAlgorithm = TElAlgorithmIdentifier.createFromBuffer(TElAlgorithmIdentifier.class, FCRLBinary, (int) taginfo.getOffset(), (int) taginfo.getSize());
        action[0] = TSBASN1TagPathAction.tpaSkip;  
    }
    catch(Exception E) 
    {
    	if (!SBBaseClasses.defaultExceptionHandler(E)) 
    	{
    	    FAsyncLoadResult = 8706;
    	    action[0] = TSBASN1TagPathAction.tpaTerminate;    
    	}
    	else 
    	{	
    		throw E;
    	}
    }   
    
}    

/**
 * FIssuer parses the whole Name element from FCRLBinary; on failure the walk is terminated but
 * FAsyncLoadResult is left as it is.
 */
protected final void handleSPTBSIssuer(TObject processor, TElASN1TagPath path, TElASN1TagInfo taginfo, TSBASN1TagPathAction[] action)
{
    if (!FIssuer.loadFromBuffer(FCRLBinary, (int) taginfo.getOffset(), (int) taginfo.getSize(), false)) 
    {
        action[0] = TSBASN1TagPathAction.tpaTerminate;
    }
    else 
    {
        action[0] = TSBASN1TagPathAction.tpaSkip;
    } 
    
}

/**
 * Converts the content bytes to a string through UTF-8 and then to a date by tag: 23 as UTCTime,
 * 24 as GeneralizedTime; any other tag terminates the walk.
 */
protected final void handleSPTBSThisUpdate(TObject processor, TElASN1TagPath path, TElASN1TagInfo taginfo, TSBASN1TagPathAction[] action)
{
    byte [] sa = new byte [0];
    String ds = "";


    sa = SBUtils.cloneArray(FCRLBinary, (int) taginfo.getContentOffset(), (int) taginfo.getContentSize());
    ds = SBStrUtils.utf8ToStr(sa);

    action[0] = TSBASN1TagPathAction.tpaContinue;
    switch (taginfo.getTagID()) 
    {
    default:
            action[0] = TSBASN1TagPathAction.tpaTerminate;
            break;
    case 23: 
            FThisUpdate = SBUtils.utcTimeToDateTime(ds, false);
            break;
    case 24: 
            FThisUpdate = SBUtils.generalizedTimeToDateTime(ds);
            break;
    }
}    

/**
 * Same conversion as handleSPTBSThisUpdate, storing into FNextUpdate; it runs only when nextUpdate
 * is present at its expected index.
 */
protected final void handleSPTBSNextUpdate(TObject processor, TElASN1TagPath path, TElASN1TagInfo taginfo, TSBASN1TagPathAction[] action)
{
    byte [] sa = new byte [0];
    String ds = "";
    
    sa = SBUtils.cloneArray(FCRLBinary, (int) taginfo.getContentOffset(), (int) taginfo.getContentSize());
    ds = SBStrUtils.utf8ToStr(sa);

    action[0] = TSBASN1TagPathAction.tpaContinue;
    switch (taginfo.getTagID())
    {
    default:
    	action[0] = TSBASN1TagPathAction.tpaTerminate;
    	break;
    case 23: 
    	FNextUpdate = SBUtils.utcTimeToDateTime(ds, false);
    	break;
    case 24: 
    	FNextUpdate = SBUtils.generalizedTimeToDateTime(ds);
    	break;
    }    
}

/**
 * Fires when a SEQUENCE sits where nextUpdate would be, which means nextUpdate is absent.
 * nextUpdate is set to the empty date, and every third-level TBS path at or after this index is moved
 * down one. For example, the entries path 5..5 becomes 4..4 and [0] 5..6 becomes 4..5.
 */
protected final void handleSPTBSCertListSeqNoNextUpdate(TObject processor, TElASN1TagPath path, TElASN1TagInfo taginfo, TSBASN1TagPathAction[] action)
{
    int version;
    TElASN1TagPath tagPath;
    Date dt = SBUtils.emptyDateTime();
    FNextUpdate = dt;
    // no nextUpdate field: the following TBS elements come one position earlier
    for (int i = 0, _to = ((TElASN1SmartStreamProcessor)processor).getPathCount() - 1; i <= _to; i++) 
    {
        tagPath = ((TElASN1SmartStreamProcessor)processor).getPaths(i);
        // Only paths under the TBS whose third element starts at or after the index of the
        // SEQUENCE found are shifted. For example, with no version and no nextUpdate, the entries
        // SEQUENCE arrives at index 3, matches this handler's path already moved to 3..3, and the
        // entries path 4..4 becomes 3..3.
        if (tagPath.getElementCount() >= 3 && tagPath.getElements(0).equals(48, true, 0, 0) && 
             tagPath.getElements(1).equals(48, true, 0, 0) && 
             taginfo.getIndex() <= tagPath.getElements(2).getMinIndex())
        {
        	version = tagPath.getElements(2).getMinIndex();
        	version--;
        	tagPath.getElements(2).setMinIndex(version);
        	version = tagPath.getElements(2).getMaxIndex();
        	version--;
        	tagPath.getElements(2).setMaxIndex(version);
        } 
    }
}
    
/**
 * Starts a new entry by appending an empty item; the serial, date and extension handlers that
 * follow fill this last item. The action is left as the processor passed it.
 */
protected final void handleSPTBSEntrySeq(TObject processor, TElASN1TagPath path, TElASN1TagInfo taginfo, TSBASN1TagPathAction[] action)
{
    FItems.add_2(new TElRevocationItem(this));
}
    
/**
 * Copies the serial INTEGER content into the newest item; with no item yet, it does nothing and
 * leaves the action unchanged.
 */
protected final void handleSPTBSEntrySerial(TObject processor, TElASN1TagPath path, TElASN1TagInfo taginfo, TSBASN1TagPathAction[] action)
{
    if (FItems.getCount() != 0) 
    {
        ((TElRevocationItem)FItems.getItem(FItems.getCount() - 1)).FSerialNumber = SBUtils.cloneArray(FCRLBinary, (int) taginfo.getContentOffset(), (int) taginfo.getContentSize());
        action[0] = TSBASN1TagPathAction.tpaContinue;
    } 
}
    
/**
 * Decodes the revocation date by tag like thisUpdate; an unknown tag terminates the walk before
 * the item is touched.
 */
protected final void handleSPTBSEntryRevDate(TObject processor, TElASN1TagPath path, TElASN1TagInfo taginfo, TSBASN1TagPathAction[] action)
{
    Date dt;
    byte [] sa = new byte [0];
    String ds = "";

    if (FItems.getCount() != 0) 
    {
        sa = SBUtils.cloneArray(FCRLBinary, (int)taginfo.getContentOffset(), (int)taginfo.getContentSize());
        ds = SBStrUtils.utf8ToStr(sa);

        action[0] = TSBASN1TagPathAction.tpaContinue;
        switch (taginfo.getTagID())
        {
        default:
        	action[0] = TSBASN1TagPathAction.tpaTerminate;
        	return;
        case 23: 
        	dt = SBUtils.utcTimeToDateTime(ds, false);
        	break;
        case 24: 
        	dt = SBUtils.generalizedTimeToDateTime(ds);
        	break;
        }
        
        ((TElRevocationItem)FItems.getItem(FItems.getCount() - 1)).FRevocationDate = dt;
    } 
}
    
/**
 * With delayed loading, only the extensions element's offset and length are stored on the entry
 * and the element is skipped, so its contents are not read now. Otherwise the walk descends and
 * the per-extension handlers, which are registered only in that mode, fill the entry's extensions.
 */
protected final void handleSPTBSEntryExtensions(TObject processor, TElASN1TagPath path, TElASN1TagInfo taginfo, TSBASN1TagPathAction[] action) 
{
    if (FItems.getCount() != 0) 
    {
        if (!FUseDelayedLoad) 
        {
            action[0] = TSBASN1TagPathAction.tpaContinue;
        }    
        else 
        {
            ((TElRevocationItem)FItems.getItem(FItems.getCount() - 1)).FExtensionsOffset = taginfo.getOffset();
            ((TElRevocationItem)FItems.getItem(FItems.getCount() - 1)).FExtensionsLength = (int)taginfo.getSize();
            action[0] = TSBASN1TagPathAction.tpaSkip;
        } 
    } 
}

/**
 * Runs at each extension SEQUENCE inside an entry and clears the scratch OID length and critical
 * flag before the extension's own fields arrive.
 */
protected final void handleSPTBSEntryExtensionsExtSeq(TObject processor, TElASN1TagPath path, TElASN1TagInfo taginfo, TSBASN1TagPathAction[] action)
{
    FAsyncExtOIDLen = 0;
    FAsyncExtCritical = false;

}

/**
 * Grows FAsyncExtOID only when the new OID content is longer than the buffer, then copies the OID
 * content bytes to its start.
 */
protected final void handleSPTBSEntryExtensionsExtOID(TObject processor, TElASN1TagPath path, TElASN1TagInfo taginfo, TSBASN1TagPathAction[] action)
{
    if ((FAsyncExtOID != null ? FAsyncExtOID.length : 0) < taginfo.getContentSize()) 
    {
        FAsyncExtOID = (byte [])system.fpc_setlength_dynarr_generic(FAsyncExtOID, new byte[(int)taginfo.getContentSize()], false, true);
    } 
    FAsyncExtOIDLen = (int)taginfo.getContentSize();
    SBUtils.sbMove(FCRLBinary, (int)taginfo.getContentOffset(), FAsyncExtOID, 0, FAsyncExtOIDLen); 
   
}

protected final void handleSPTBSEntryExtensionsExtCritical(TObject processor, TElASN1TagPath path, TElASN1TagInfo taginfo, TSBASN1TagPathAction[] action)
{
    // Any nonzero first content byte counts as TRUE (DER writes 0xFF); empty content or 0x00 gives
    // false.
    if (taginfo.getContentSize() > 0 && (FCRLBinary[(int)taginfo.getContentOffset()] & 0xFF) != 0) 
    {
        FAsyncExtCritical = true;
    } 
    else
    {
        FAsyncExtCritical = false;
    }    
    
}

/**
 * Bound to the OCTET STRING at index 1 or 2, which is index 1 without the critical BOOLEAN and 2
 * with it. It adds one extension to the newest entry, built from the scratch OID and flag gathered
 * by the handlers before it.
 */
protected final void handleSPTBSEntryExtensionsExtValue(TObject processor, TElASN1TagPath path, TElASN1TagInfo taginfo, TSBASN1TagPathAction[] action)
{
    ((TElRevocationItem)FItems.getItem(FItems.getCount() - 1)).getExtensions().addExtension(FAsyncExtOID, 0, FAsyncExtOIDLen, FAsyncExtCritical, FCRLBinary, (int)taginfo.getContentOffset(), (int)taginfo.getContentSize());   
}

/**
 * Bound to the [0] at TBS index 5 or 6, which is index 6 in a full v2 list and 5 when the entry
 * list is missing. The element bytes are reparsed into a temporary tag whose single child must be
 * the [0] itself, and that child is handed to FExtensions.
 */
protected final void handleSPTBSExtensions(TObject processor, TElASN1TagPath path, TElASN1TagInfo taginfo, TSBASN1TagPathAction[] action)
{
    Object[] tmp;
    TElASN1ConstrainedTag tag;
    if (FVersion == 2) 
    {
        tag = new TElASN1ConstrainedTag();
        try
        {
            if (!tag.loadFromBuffer(FCRLBinary, (int) taginfo.getOffset(), (int) taginfo.getSize())) 
            {
                FAsyncLoadResult = SBCRL.SB_CRL_ERROR_INVALID_FORMAT;
            }    
            else 
            {
                if (tag.getCount() != 1 || !tag.getField(0).checkType((byte)-96, true)) 
                {
                    FAsyncLoadResult = SBCRL.SB_CRL_ERROR_INVALID_FORMAT;
                }
                else 
                {
                    FAsyncLoadResult = FExtensions.loadFromTag((TElASN1ConstrainedTag)tag.getField(0));
                } 
            } 
        }
        finally
        {
            tmp = new Object[1];
            tmp[0] = tag;
            SBUtils.freeAndNil(tmp);
            tag = (TElASN1ConstrainedTag) tmp[0];
        }
    }
    else 
    {
        // A v1 list carrying extensions gets the format error here, where the legacy parser
        // returns the unsupported-version code.
        FAsyncLoadResult = SBCRL.SB_CRL_ERROR_INVALID_FORMAT;
    }   
    
    if (FAsyncLoadResult != 0) 
    {
        action[0] = TSBASN1TagPathAction.tpaTerminate;
    }    
    else 
    {
        action[0] = TSBASN1TagPathAction.tpaSkip;
    } 
    
}

/**
 * The outer signatureAlgorithm must equal the one inside the TBS; a mismatch or a parse failure
 * the handler declines sets 8708 and stops the walk, and the temporary identifier is freed either
 * way.
 */
protected final void handleSPSignatureAlgorithm(TObject processor, TElASN1TagPath path, TElASN1TagInfo taginfo, TSBASN1TagPathAction[] action)
{
    Object[] tmp;
    TElAlgorithmIdentifier ai;
    try
    {
        ai = TElAlgorithmIdentifier.createFromBuffer(TElAlgorithmIdentifier.class, FCRLBinary, (int) taginfo.getOffset(), (int) taginfo.getSize()); 
        try
        {
            if (!ai.equals(FSignatureAlgorithm)) 
            {
                FAsyncLoadResult = 8708;
            }    
        }
        finally
        {
        	tmp = new Object[1];
        	tmp[0] = ai;
            SBUtils.freeAndNil(tmp);
            ai = (TElAlgorithmIdentifier) tmp[0];
        }
    }
    catch(Exception e)
    {
    	if (!SBBaseClasses.defaultExceptionHandler(e)) 
    	{
    	    FAsyncLoadResult = 8708;
    	}
    	else 
    	{	
    		throw e;
    	}	
    }
    
    if (FAsyncLoadResult != 0) 
    {
    	action[0] = TSBASN1TagPathAction.tpaTerminate;
    }
    else 
    {	
    	action[0] = TSBASN1TagPathAction.tpaSkip;
    }
    
}
    
protected final void handleSPSignature(TObject processor, TElASN1TagPath path, TElASN1TagInfo taginfo, TSBASN1TagPathAction[] action)
{
	FSignature = SBUtils.cloneArray(FCRLBinary, (int) taginfo.getContentOffset(), (int) taginfo.getContentSize());
	
    // drop the leading "unused bits" byte of the BIT STRING
    if ((FSignature != null ? FSignature.length : 0) > 0 && (FSignature[0] & 0xFF) == 0) 
    {
    	// For example, content 00 AB CD becomes AB CD; a nonzero first byte is left in the
    	// signature.
    	FSignature = SBUtils.cloneArray(FSignature, 1, (FSignature != null ? FSignature.length : 0) - 1);
    } 

    action[0] = TSBASN1TagPathAction.tpaContinue;
}

/**
 * Throws EElCRLError with the format-error code and a message that ends in the tag's full path, so
 * the walk stops with an exception rather than a return code.
 */
protected final void handleSPUnknownPath(TObject processor, TElASN1TagPath path, TElASN1TagInfo taginfo, TSBASN1TagPathAction[] action)
{
    String[] ssTmp;
    String lastMessageParam = "";
    ssTmp = new String[1];
    system.fpc_initialize_array_unicodestring(ssTmp, 0);
    ssTmp[0] = lastMessageParam;
    system.fpc_unicodestr_concat(ssTmp, "A tag with unexpected path detected: ", taginfo.saveToStringFullPath()); 
    throw new EElCRLError(SBCRL.SB_CRL_ERROR_INVALID_FORMAT, ssTmp[0]);
            
}

/**
 * Parses by building the whole ASN.1 tree. The buffer must hold one top-level SEQUENCE of exactly
 * three children: TBS, signatureAlgorithm and a BIT STRING signature. The two algorithm
 * identifiers must match, or 8708 is returned. The tree is freed in the finally block on every
 * path, early returns included.
 */
protected final int loadFromBufferLegacy(byte[] buffer, int offset, int len)
{
    int ret;
    int size;
    Object[] tmp1;
    ret = SBCRL.SB_CRL_ERROR_INVALID_FORMAT;
    SBRandom.sbRndSeed(SBUtils.emptyArray());
    TElASN1ConstrainedTag certList = TElASN1ConstrainedTag.createInstance();
    try
    {
        // Returns -1 on failure, otherwise the number of bytes consumed, which later bounds the
        // copy into FCRLBinary.
        size = certList.loadFromBufferSingle(buffer, offset, len, FUseDelayedLoad);
        if (size == -1)
        {
            return ret;
        }
        else 
        {   
        	if (certList.getCount() != 1) 
        	    return ret;
        }   
        
        TElASN1ConstrainedTag certTBS = (TElASN1ConstrainedTag)certList.getField(0);
        // certTBS here is the outer CertificateList SEQUENCE; its field 0 is the TBS that
        // parseCertList reads.
        if (!certTBS.getIsConstrained() || (certTBS.getTagId() & 0xFF) != 48 || certTBS.getCount() != 3) 
        {
            return ret;
        }
        else if (!certTBS.getField(0).getIsConstrained()) 
        {
            return ret;
        }
        else 
        {
            ret = this.parseCertList((TElASN1ConstrainedTag)(certTBS.getField(0)));
        } 
        if (ret != 0) 
        {
            return ret;
        }    
        
        // The TBS bounds are recorded only after the TBS parsed cleanly.
        FTBSOffset = (int) certTBS.getField(0).getTagOffset();
        FTBSLen = (int) certTBS.getField(0).getTagSize();
        
        ret = 8708;
        if (!certTBS.getField(1).getIsConstrained()) 
        {
            return ret;
        }    
        
        TElAlgorithmIdentifier ai;
        try
        {
            ai = TElAlgorithmIdentifier.createFromTag(TElAlgorithmIdentifier.class, (TElASN1ConstrainedTag)certTBS.getField(1));
        }
        catch(Exception e)
        {
        	if (!SBBaseClasses.defaultExceptionHandler(e)) 
        	    return ret;
        	else 
        	    throw e;	
        }
        
        try 
        {
        	// FSignatureAlgorithm was set by parseCertList from the TBS copy; the outer one is
        	// freed in the finally block whether or not they match.
        	if (!ai.equals(FSignatureAlgorithm)) 
        	{
        	    return ret;
        	}
        }
        finally
        {
        	tmp1 = new Object[1];
        	tmp1[0] = ai;
            SBUtils.freeAndNil(tmp1);
            ai = (TElAlgorithmIdentifier) tmp1[0];
        }
        
        // The signature must be a primitive BIT STRING (tag 3); its leading zero unused-bits byte
        // is dropped as in handleSPSignature.
        if (!certTBS.getField(2).getIsConstrained() && (certTBS.getField(2).getTagId() & 0xFF) == 3)
        {
            FSignature = ((TElASN1SimpleTag)certTBS.getField(2)).getContent();
            if ((FSignature != null ? FSignature.length : 0) > 0 && (FSignature[0] & 0xFF) == 0)
            {
            	FSignature = SBUtils.cloneArray(FSignature, 1, (FSignature != null ? FSignature.length : 0) - 1);
            }
        }
        else
        {
        	ret = SBCRL.SB_CRL_ERROR_INVALID_FORMAT;
        	return ret;
        }
        
       	// Only the bytes that make up the parsed structure are kept, so any trailing data after it
       	// is dropped from FCRLBinary.
       	FCRLBinary = SBUtils.cloneArray(buffer, offset, size);
        
        ret = 0;
    }
    finally
    {
    	tmp1 = new Object[1];
    	tmp1[0] = certList;
        SBUtils.freeAndNil(tmp1);
        certList = (TElASN1ConstrainedTag) tmp1[0];
    }
    return ret;
}

/**
 * Registers the expected tag paths and their handlers, then streams the buffer once. Each path
 * step reads as type, constructed flag, minimum and maximum child index, from the outermost tag
 * inwards. Unknown paths are not tolerated, and paths listed without a handler are only accepted.
 * The result is 0 when processBuffer does not return -1, unless a handler set FAsyncLoadResult,
 * which then wins.
 */
protected final int loadFromBufferStreamWalk(byte[] buffer, int offset, int len)
{
    Object[] tmp;
    int ret;
    
    ret = SBCRL.SB_CRL_ERROR_INVALID_FORMAT;
    FAsyncLoadResult = 0;
    SBRandom.sbRndSeed(SBUtils.emptyArray());
    TElASN1SmartStreamProcessor sp = new TElASN1SmartStreamProcessor();
    try
    {
        sp.setTolerateUnknownPaths(false);
        sp.addKnownPath("SEQUENCE,true,0,0");
        
        // Handlers are found by method name and these four parameter types, so renaming a handleSP
        // method or changing its parameters fails when the handler is built, not at compile time.
        // The last entry is the JVM name of the action array class.
        Class<?>[] forName = new Class<?>[4];
        try
        {
            forName[0] = Class.forName("org.freepascal.rtl.TObject");
            forName[1] = Class.forName("obnorix.Base.TElASN1TagPath");
            forName[2] = Class.forName("obnorix.Base.TElASN1TagInfo");
            forName[3] = Class.forName("[Lobnorix.Base.TSBASN1TagPathAction;");
        }
        catch (ClassNotFoundException e)
        {
            // The checked ClassNotFoundException is rethrown unchanged without being declared.
            throw rethrow(e);
        }
        
        TSBASN1TagPathHandler handler = new TSBASN1TagPathHandler(this, "handleSPTBSCertList", forName);
        sp.addKnownPath("SEQUENCE,true,0,0:SEQUENCE,true,0,0", handler);
        
        handler = new TSBASN1TagPathHandler(this, "handleSPTBSVersion", forName);
        sp.addKnownPath("SEQUENCE,true,0,0:SEQUENCE,true,0,0:INTEGER,false,0,0", handler);
        
        // the signature algorithm is at index 1 when a version field is present, at index 0 otherwise
        handler = new TSBASN1TagPathHandler(this, "handleSPTBSSignatureAlgorithm",forName);
        sp.addKnownPath("SEQUENCE,true,0,0:SEQUENCE,true,0,0:SEQUENCE,true,1,1", handler);
        
        handler = new TSBASN1TagPathHandler(this, "handleSPTBSSignatureAlgorithm", forName);
        sp.addKnownPath("SEQUENCE,true,0,0:SEQUENCE,true,0,0:SEQUENCE,true,0,0", handler);
        
        handler = new TSBASN1TagPathHandler(this, "handleSPTBSIssuer", forName);
        sp.addKnownPath("SEQUENCE,true,0,0:SEQUENCE,true,0,0:SEQUENCE,true,2,2", handler);
        
        handler = new TSBASN1TagPathHandler(this, "handleSPTBSThisUpdate",forName);
        sp.addKnownPath("SEQUENCE,true,0,0:SEQUENCE,true,0,0:UTCTIME,false,3,3", handler);
        
        handler = new TSBASN1TagPathHandler(this, "handleSPTBSThisUpdate", forName);
        sp.addKnownPath("SEQUENCE,true,0,0:SEQUENCE,true,0,0:GENERALIZEDTIME,false,3,3", handler);
        
        handler = new TSBASN1TagPathHandler(this, "handleSPTBSNextUpdate", forName);
        sp.addKnownPath("SEQUENCE,true,0,0:SEQUENCE,true,0,0:UTCTIME,false,4,4", handler);
        
        handler = new TSBASN1TagPathHandler(this, "handleSPTBSNextUpdate", forName);
        sp.addKnownPath("SEQUENCE,true,0,0:SEQUENCE,true,0,0:GENERALIZEDTIME,false,4,4", handler);
        
        handler = new TSBASN1TagPathHandler(this, "handleSPTBSCertListSeqNoNextUpdate", forName);
        sp.addKnownPath("SEQUENCE,true,0,0:SEQUENCE,true,0,0:SEQUENCE,true,4,4", handler);
        
        // The revoked-entry list is accepted here without a handler; only its children trigger
        // entry handlers.
        sp.addKnownPath("SEQUENCE,true,0,0:SEQUENCE,true,0,0:SEQUENCE,true,5,5");
        
        handler = new TSBASN1TagPathHandler(this, "handleSPTBSEntrySeq", forName);
        // The index range 0..2147483647 (Integer.MAX_VALUE) lets the list hold any number of
        // entries.
        sp.addKnownPath("SEQUENCE,true,0,0:SEQUENCE,true,0,0:SEQUENCE,true,5,5:SEQUENCE,true,0,2147483647", handler);
        
        handler = new TSBASN1TagPathHandler(this, "handleSPTBSEntrySerial", forName);
        sp.addKnownPath("SEQUENCE,true,0,0:SEQUENCE,true,0,0:SEQUENCE,true,5,5:SEQUENCE,true,0,2147483647:INTEGER,false,0,0", handler);
        
        handler = new TSBASN1TagPathHandler(this, "handleSPTBSEntryRevDate", forName);
        sp.addKnownPath("SEQUENCE,true,0,0:SEQUENCE,true,0,0:SEQUENCE,true,5,5:SEQUENCE,true,0,2147483647:UTCTIME,false,1,1", handler);
        
        handler = new TSBASN1TagPathHandler(this, "handleSPTBSEntryRevDate", forName);
        sp.addKnownPath("SEQUENCE,true,0,0:SEQUENCE,true,0,0:SEQUENCE,true,5,5:SEQUENCE,true,0,2147483647:GENERALIZEDTIME,false,1,1", handler);
        
        handler = new TSBASN1TagPathHandler(this, "handleSPTBSEntryExtensions", forName);
        sp.addKnownPath("SEQUENCE,true,0,0:SEQUENCE,true,0,0:SEQUENCE,true,5,5:SEQUENCE,true,0,2147483647:SEQUENCE,true,2,2", handler);
        
        // The per-extension paths exist only when delayed loading is off, which matches
        // handleSPTBSEntryExtensions skipping the element when it is on.
        if (!FUseDelayedLoad) 
        {
        	handler = new TSBASN1TagPathHandler(this, "handleSPTBSEntryExtensionsExtSeq", forName);
        	sp.addKnownPath("SEQUENCE,true,0,0:SEQUENCE,true,0,0:SEQUENCE,true,5,5:SEQUENCE,true,0,2147483647:SEQUENCE,true,2,2:SEQUENCE,true,0,2147483647", handler);
            
        	handler = new TSBASN1TagPathHandler(this, "handleSPTBSEntryExtensionsExtOID", forName);
        	sp.addKnownPath("SEQUENCE,true,0,0:SEQUENCE,true,0,0:SEQUENCE,true,5,5:SEQUENCE,true,0,2147483647:SEQUENCE,true,2,2:SEQUENCE,true,0,2147483647:OBJECT,false,0,0", handler);
        	
        	handler = new TSBASN1TagPathHandler(this, "handleSPTBSEntryExtensionsExtCritical", forName);
        	sp.addKnownPath("SEQUENCE,true,0,0:SEQUENCE,true,0,0:SEQUENCE,true,5,5:SEQUENCE,true,0,2147483647:SEQUENCE,true,2,2:SEQUENCE,true,0,2147483647:BOOLEAN,false,1,1", handler);
            
        	handler = new TSBASN1TagPathHandler(this, "handleSPTBSEntryExtensionsExtValue", forName);
        	sp.addKnownPath("SEQUENCE,true,0,0:SEQUENCE,true,0,0:SEQUENCE,true,5,5:SEQUENCE,true,0,2147483647:SEQUENCE,true,2,2:SEQUENCE,true,0,2147483647:OCTET STRING,false,1,2", handler);
        } 
        
        handler = new TSBASN1TagPathHandler(this, "handleSPTBSExtensions", forName);
        sp.addKnownPath("SEQUENCE,true,0,0:SEQUENCE,true,0,0:160,true,5,6", handler);
        
        handler = new TSBASN1TagPathHandler(this, "handleSPSignatureAlgorithm", forName);
        sp.addKnownPath("SEQUENCE,true,0,0:SEQUENCE,true,1,1", handler);
        
        handler = new TSBASN1TagPathHandler(this, "handleSPSignature", forName);
        sp.addKnownPath("SEQUENCE,true,0,0:BIT STRING,false,2,2", handler);
        
        // Handlers that terminate without setting FAsyncLoadResult, such as the version, issuer
        // and date ones, affect the result only through what processBuffer returns.
        if (sp.processBuffer(buffer, offset, len, true) != -1) 
            ret = 0;
    }
    catch (ClassNotFoundException e)
    {
        throw rethrow(e);
    }
    finally
    {
        if (FAsyncLoadResult != 0)
            ret = FAsyncLoadResult;
        tmp = new Object[1];
        tmp[0] = sp;
        SBUtils.freeAndNil(tmp);
        sp = (TElASN1SmartStreamProcessor) tmp[0];
    }
    return ret;
}

/**
 * Starts empty, with delayed loading on and legacy mode off, so loadFromBuffer uses the stream
 * walk and leaves entry extensions to be read later; the OID scratch buffer starts at 32 bytes and
 * grows when needed.
 */
public TElCertificateRevocationList(TObject owner)
{
    super();
    FSignatureAlgorithm = null;
    FItems = new ArrayList();
    FTBSOffset = 0;
    FTBSLen = 0;
    FUseDelayedLoad = true;
    FUseLegacyLoadMode = false;
    FAsyncExtOID = new byte [32];
    FAsyncExtOIDLen = 0;
    FAsyncExtCritical = false;
}

public TElCertificateRevocationList()
{
    this(null);
}

@Override
public void Destroy()
{
    super.Destroy();
}

/**
 * Opens the file with mode 66 and tests the stream; an open or read failure that the default
 * handler declines gives 0.
 */
public static int detectCRLFileFormat(String fileName) throws IOException 
{
    int RetVal = 0;
    TElStream fs;
    Object[] tmp;
    try
    {
        RetVal =  0;
        fs = new TElFileStream(fileName, 66);
        try
        {
            RetVal =  detectCRLFileFormat(fs);
        }
        finally
        {
        	tmp = new Object[1];
        	tmp[0] = fs;
            SBUtils.freeAndNil(tmp);
            fs = (TElStream) tmp[0];
        }
    }
    catch(Exception e)
    {
        if (!SBBaseClasses.defaultExceptionHandler(e))
            RetVal =  0;
        else 
        	throw e;
    }
    return RetVal;
}

/**
 * Reads everything from the current position to the end, then restores the position so the caller
 * can load from the same place; the result codes are those of the byte-array overload.
 */
public static int detectCRLFileFormat(TElStream stream)
{
    int RetVal;
    byte[] FileBuffer = new byte [0];
    int StartPos = 0;
    int Len = 0;
    StartPos = (int)stream.getPosition();
    Len = (int)(stream.getLength() - stream.getPosition());
    FileBuffer = (byte [])system.fpc_setlength_dynarr_generic(FileBuffer, new byte[Len], false, true);
    stream.read(FileBuffer, 0, Len);
    stream.setPosition(StartPos);
    RetVal =  detectCRLFileFormat(FileBuffer);
    byte[][] FileBufferRef = new byte[1][];
    system.fpc_initialize_array_dynarr(FileBufferRef, 0);
    FileBufferRef[0] = FileBuffer;
    SBUtils.releaseArray(FileBufferRef);
    FileBuffer =  FileBufferRef[0];
    return RetVal;
}

/**
 * Returns 1 when loadFromBuffer, which accepts raw DER or bare base64, yields a positive
 * getCRLSize, 2 when PEM loading works, and 0 otherwise. The first load's return code is not
 * consulted; only getCRLSize decides. Exceptions the default handler declines are swallowed at
 * each stage, so the method falls through to the next test or to 0.
 */
public static int detectCRLFileFormat(byte[] buffer)
{
    int RetVal;
    TElCertificateRevocationList crl;
    Object[] tmp;
    RetVal =  0;
    crl = new TElCertificateRevocationList(null);
    try
    {
        boolean loaded = false;
        try
        {
            crl.loadFromBuffer(buffer, 0, buffer != null ? buffer.length : 0);
            if (crl.getCRLSize() > 0) 
            {
                loaded = true;
                RetVal =  1;
            } 
        }
        
        catch(Exception e)
        {
        	if (!SBBaseClasses.defaultExceptionHandler(e)) 
        	    loaded = false;
        	else 
        	{	
        		throw e;
        	}	
        }
        
        if (!loaded)
        {
        	try
        	{
        		int sts = crl.loadFromBufferPEM(buffer, "");                      
                if ((sts != 0) && (sts != 7426))                                             
                    SBPEM.raisePEMError(sts);                                                                                
                                                                                                                            
                // Status 7426 also counts as PEM even when getCRLSize is 0; any other nonzero
                // status goes to raisePEMError, and if its exception is declined by the handler
                // the result stays 0.
                if ((sts == 7426) || (crl.getCRLSize() > 0))
                {                                                                                                       
                    loaded = true;
                    RetVal =  2;
                 }    
        	}
        	catch(Exception e)
        	{
        		if (SBBaseClasses.defaultExceptionHandler(e)) 
        		{
        			throw e;
        		}
        	}
        }    
    }
    finally
    {
        tmp = new Object[1];
        tmp[0] = crl;
        SBUtils.freeAndNil(tmp);
        crl = (TElCertificateRevocationList) tmp[0];
    }
    return RetVal;
}

/**
 * Reads the stream into a byte array and applies the byte-array detection.
 */
public static int detectCRLFileFormat(Class classType, InputStream stream)
{
    return detectCRLFileFormat(SBUtils.streamToBuffer(stream, 0));
    
}   

/**
 * Adds an entry for the certificate's original serial number, dated now in UTC. It returns -1 when
 * some issuer attribute of the list is not among the certificate's issuer values or when the
 * serial is already listed, otherwise the new index. With an empty FIssuer the issuer check passes
 * for any certificate.
 */
public final int add(TElX509Certificate certificate)
{
    int value;
    Object[] tmp;
    boolean bRes = true;

    TElByteArrayList arr = new TElByteArrayList();
    try
    {
    	for (int i = 0, _to = (FIssuer.getCount() - 1); i <= _to; i++) 
        {
            certificate.getIssuerRDN().getValuesByOID(FIssuer.getOID(i), arr);
            if (arr.indexOf(FIssuer.getValue(i)) < 0)
            {
            	bRes = false;
            	break;
            } 
        }
    }
    finally
    {
    	tmp = new Object[1];
    	tmp[0] = arr;
        SBUtils.freeAndNil(tmp);
        arr = (TElByteArrayList) tmp[0];
    }
    
    if (bRes)
    {
	    for (int i = 0, _to = (FItems.getCount() - 1); i <= _to; i++) 
	    {
	    	if (SBX509.serialNumberCorresponds(certificate, ((TElRevocationItem)FItems.getItem(i)).FSerialNumber))
	        {
	    		value = -1;
	    		return value;
	        } 
	    }
	    
	    TElRevocationItem item = new TElRevocationItem(this);
	    
	    item.FSerialNumber = SBX509.getOriginalSerialNumber(certificate);
	    item.FRevocationDate = SBUtils.localTimeToUTCTime(SBUtils.now());
	    value = FItems.add_2(item);
	    
	}
    else
    {	
        value = -1;
        return value;
    }
    
    return value;
}

/**
 * Returns -1 when an entry holds byte-identical serial content; otherwise appends a copy of the
 * array, so later changes to the caller's array do not reach the entry.
 */
public final int add(byte[] serialNumber)
{
    int value;
    for (int i = 0, _to = (FItems.getCount() - 1); i <= _to; i++)
    {
	    if (SBUtils.compareContent(((TElRevocationItem)FItems.getItem(i)).FSerialNumber, serialNumber))
	    {
	    	value = -1;
	    	return value;
	    }
    }
    TElRevocationItem item = new TElRevocationItem(this);
    
    item.FSerialNumber = SBUtils.cloneArray(serialNumber);
    item.FRevocationDate = SBUtils.localTimeToUTCTime(SBUtils.now());
    value = FItems.add_2(item);
    
    return value;
}

/**
 * Reparses the source's stored FCRLBinary with this object's own load settings instead of copying
 * fields, so entries added or removed on the source after its last load are not carried over. The
 * source must be a TElCertificateRevocationList, because it is cast to one. A load failure throws
 * EElCRLError "Invalid CRL"; on success only the location is copied as well.
 */
@Override
public void assign(TElAbstractCRL source)
{
    int loadResult;
    byte [] sn = new byte [0];
    loadResult = loadFromBuffer(((TElCertificateRevocationList)source).FCRLBinary, 0, ((TElCertificateRevocationList)source).FCRLBinary != null ? ((TElCertificateRevocationList)source).FCRLBinary.length : 0);
    if (loadResult == 0) 
    {
        setLocation(((TElCertificateRevocationList)source).getLocation());
        
        byte[][] snRef = new byte[1][];
        system.fpc_initialize_array_dynarr(snRef, 0);
        snRef[0] = sn;
        SBUtils.releaseArray(snRef);
        sn =  snRef[0];
    }    
    else 
    {
        throw new EElCRLError("Invalid CRL");
    } 
}

/**
 * The copy is a fresh instance with default settings (stream walk, delayed loading) filled by
 * assign; if assign throws, the new instance is freed before the exception propagates.
 */
@Override
public TElAbstractCRL clone_2()
{
    Object[] tmp;
    TElAbstractCRL Result = null;
    Result = new TElCertificateRevocationList(null);
    try
    {
    	Result.assign(this);
    }
    catch (Throwable e)
    {
    	tmp = new Object[1];
    	tmp[0] = Result;
        SBUtils.freeAndNil(tmp);
        Result = (TElAbstractCRL) tmp[0];
        throw e;
    }
    return Result;
}

/**
 * Uses the same issuer check as add, then frees and removes only the first entry whose serial
 * corresponds to the certificate; returns false when the issuer differs or nothing matches.
 */
public final boolean remove(TElX509Certificate certificate)
{
    boolean value = false;
    Object[] tmp;
    boolean bRes = true;

    TElByteArrayList arr = new TElByteArrayList();
    try
    {
    	for (int i = 0, _to = (FIssuer.getCount() - 1); i <= _to; i++) 
    	{
    		certificate.getIssuerRDN().getValuesByOID(FIssuer.getOID(i), arr);
    		if (arr.indexOf(FIssuer.getValue(i)) < 0)
    		{
    			bRes = false;
    			break;
    		} 
    	}
    }
    finally
    {
    	tmp = new Object[1];
    	tmp[0] = arr;
        SBUtils.freeAndNil(tmp);
        arr = (TElByteArrayList) tmp[0];
    }
    
    if (bRes) 
    {
        for (int i = 0, _to = (FItems.getCount() - 1); i <= _to; i++) 
        {
            if (SBX509.serialNumberCorresponds(certificate, ((TElRevocationItem)FItems.getItem(i)).FSerialNumber))
            {
                ((TElRevocationItem)FItems.getItem(i)).Free();
                FItems.removeAt(i);
                value = true;
                return value;
            }
        }
        value = false;
    }
    else 
    {
        value = false;
    }
    
    return value;
}

/**
 * Indexes outside 0..count-1 return false without touching the list; otherwise the item is freed
 * before its slot is removed.
 */
public final boolean remove(int index)
{
    boolean value;
    if (index < 0 || FItems.getCount() <= index)
    {
        value = false;
    }
    else 
    {
        ((TElRevocationItem)FItems.getItem(index)).Free();
        FItems.removeAt(index);
        value = true;
    }    
    return value;
}

@Override
public boolean isPresent(TElX509Certificate certificate)
{
    boolean value;
    value = indexOf(certificate) >= 0;
    return value;
}

/**
 * Returns a new item that copies the matching entry, owned by the caller, so edits to it leave the
 * list unchanged; null when the certificate is not listed.
 */
@Override
public TElRevocationItem getCertItem(TElX509Certificate certificate)
{
    TElRevocationItem value;
    int idx = 0;
    idx = indexOf(certificate);
    if (idx <= -1) 
    {
        value = null;
    }
    else 
    {
        value = new TElRevocationItem(this);
        value.assign((TElRevocationItem)FItems.getItem(idx));
    }
    return value;
}

/**
 * Linear scan returning the index of the first entry whose serial corresponds to the certificate,
 * after the issuer check; -1 on issuer mismatch or no match.
 */
public final int indexOf(TElX509Certificate certificate)
{
    int value;
    Object[] tmp;
    boolean bRes = true;
    
    TElByteArrayList arr = new TElByteArrayList();
    try
    {
    	for (int i = 0, _to = (FIssuer.getCount() - 1); i <= _to; i++)
    	{
    		certificate.getIssuerRDN().getValuesByOID(FIssuer.getOID(i), arr);
    		if (arr.indexOf(FIssuer.getValue(i)) < 0)
    		{
    			bRes = false;
    			break;
    		} 
    	}
    }
    finally
    {
    	tmp = new Object[1];
    	tmp[0] = arr;
        SBUtils.freeAndNil(tmp);
        arr = (TElByteArrayList) tmp[0];
    }
    
    if (bRes) 
    {
        for (int i = 0, _to = (FItems.getCount() - 1); i <= _to; i++) 
        {
        	if (SBX509.serialNumberCorresponds(certificate, ((TElRevocationItem)FItems.getItem(i)).FSerialNumber))
            {
            	value = i;
            	return value;
            }
        } 
    }
    
    value = -1;
    return value;
}

public final void clear()
{
    clearList();
}

/**
 * Clears version, binary, TBS bounds and all entries first, so a failed load leaves an empty list.
 * The input is tested as base64 in UTF-16 form, then as plain base64, and otherwise copied as raw
 * bytes.
 */
@Override
public int loadFromBuffer(byte[] buffer, int offset, int len)
{
    int binLen;
    int ret;

    ret = SBCRL.SB_CRL_ERROR_INVALID_FORMAT;
    FVersion = 0;
    FCRLBinary = new byte [0];
    FTBSOffset = 0;
    FTBSLen = 0;
    binLen = 0;
    clearList();
    if (!SBPEM.isBase64UnicodeSequence(buffer, offset, len))  
    {
        if (!SBPEM.isBase64Sequence(buffer, offset, len))      
        {
            FCRLBinary = SBUtils.cloneArray(buffer, offset, len);
            binLen = len;
        }
        else 
        {
        	binLen = len;
            // The output array is sized to the input length, which a base64 decoding never
            // exceeds. The decoder reports the real length through binLenRef, and the array is
            // trimmed to it; for example 8 input characters decode to at most 6 bytes.
            FCRLBinary = (byte [])system.fpc_setlength_dynarr_generic(FCRLBinary, new byte[binLen], false, true);
            byte[][] tmpRef = new byte[1][];
            system.fpc_initialize_array_dynarr(tmpRef, 0);
            tmpRef[0] = FCRLBinary;
            int[] binLenRef = new int[1];
            binLenRef[0] = binLen;
            SBEncoding.base64Decode(buffer, offset, len, tmpRef, 0, binLenRef);
            FCRLBinary =  tmpRef[0];
            binLen = binLenRef[0];
            FCRLBinary = (byte [])system.fpc_setlength_dynarr_generic(FCRLBinary, new byte[binLen], false, true);
        } 
    }
    else
    {
        binLen = len;
        FCRLBinary = (byte [])system.fpc_setlength_dynarr_generic(FCRLBinary, new byte[binLen], false, true);
        byte[][] tmpRef = new byte[1][];
        system.fpc_initialize_array_dynarr(tmpRef, 0);
        tmpRef[0] = FCRLBinary;
        int[] binLenRef = new int[1];
        binLenRef[0] = binLen;
        SBEncoding.base64UnicodeDecode(buffer, offset, len, tmpRef, 0, binLenRef);
        FCRLBinary =  tmpRef[0];
        binLen = binLenRef[0];
        FCRLBinary = (byte [])system.fpc_setlength_dynarr_generic(FCRLBinary, new byte[binLen], false, true);
    } 
    
    try
    {
    	// The legacy flag picks the parser; both read only the decoded copy in FCRLBinary.
    	if (!FUseLegacyLoadMode) 
    		ret = loadFromBufferStreamWalk(FCRLBinary, 0, binLen);
    	else 
    		ret = loadFromBufferLegacy(FCRLBinary, 0, binLen);
    }
    finally
    {
    	// On any failure the stored binary is released, so assign or later saving does not see
    	// bytes from a rejected load.
    	if (ret != 0) 
    	{
    	    byte[][] tempRef = new byte[1][];
            system.fpc_initialize_array_dynarr(tempRef, 0);
            tempRef[0] = FCRLBinary;
            SBUtils.releaseArray(tempRef);
            FCRLBinary =  tempRef[0];
    	}    
    }
    return ret;
}

@Override
public int loadFromStream(InputStream stream, int len)
{ 
	int ret;
	byte [] buf;
	buf = SBUtils.streamToBuffer(stream, len); 
	ret = loadFromBuffer(buf);
	byte[][] bufRef = new byte[1][];
    system.fpc_initialize_array_dynarr(bufRef, 0);
    bufRef[0] = buf;
    SBUtils.releaseArray(bufRef);
    buf =  bufRef[0];
	return ret;
}	

/**
 * A len of 0 means the rest of the stream; otherwise it is capped by what remains. For example,
 * with 500 bytes left, len 200 reads 200 and len 0 reads 500. The buffer is then trimmed to the
 * count actually read.
 */
@Override
public int loadFromStream(TElStream stream, int len)
{
    int ret;
    byte [] buf = new byte [0];
    int realLen;
    realLen = len != 0 ? (int)SBUtils.min(len, stream.getLength() - stream.getPosition()) : (int)(stream.getLength() - stream.getPosition());
    buf = (byte [])system.fpc_setlength_dynarr_generic(buf, new byte[realLen], false, true);
    realLen = stream.read(buf, 0, realLen);
    buf = (byte [])system.fpc_setlength_dynarr_generic(buf, new byte[realLen], false, true);
    ret = loadFromBuffer(buf, 0, realLen);
    byte[][] bufRef = new byte[1][];
    system.fpc_initialize_array_dynarr(bufRef, 0);
    bufRef[0] = buf;
    SBUtils.releaseArray(bufRef);
    buf =  bufRef[0];
    return ret;
}

/**
 * Public form of getItems; returns the stored item, not a copy.
 */
public final TElRevocationItem getItem(int index)
{
    TElRevocationItem result = null;
    result = getItems(index);
    return result;
}

public final byte [] getSerialNumber(int index)
{
    byte [] result = new byte [0];
    result = getSerialNumbers(index);
    return result;
}

public final Date getRevocationDate(int index)
{
    Date result = null;
    result = getRevocationDates(index);
    return result;
}

/**
 * Same result as getItem.
 */
public final TElRevocationItem tElCertificateRevocationList$Items$public$getter$414(int index)
{
    TElRevocationItem result = null;
    result = getItems(index);
    return result;
}

/**
 * Same result as getSerialNumber.
 */
public final byte [] tElCertificateRevocationList$SerialNumbers$public$getter$417(int index)
{
    byte [] result = new byte [0];
    result = getSerialNumbers(index);
    return result;
}

/**
 * Same result as getRevocationDate.
 */
public final Date tElCertificateRevocationList$RevocationDates$public$getter$420(int index)
{
    Date result = null;
    result = getRevocationDates(index);
    return result;
}


public boolean getUseDelayedLoad()
{
   return FUseDelayedLoad;
}

/**
 * Read when the next load starts; items already loaded keep the extension state they were loaded
 * with.
 */
public void setUseDelayedLoad(boolean Value)
{
   FUseDelayedLoad = Value;
}

public boolean getUseLegacyLoadMode()
{
   return FUseLegacyLoadMode;
}

/**
 * Chooses between loadFromBufferLegacy (true) and loadFromBufferStreamWalk (false) on the next
 * loadFromBuffer call.
 */
public void setUseLegacyLoadMode(boolean Value)
{
   FUseLegacyLoadMode = Value;
}

/**
 * Has an empty body, so the static initializer that calls it does nothing.
 */
public static void fpc_init_typed_consts_helper()
{
}

// rethrows a checked exception without declaring it
@SuppressWarnings("unchecked")
private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T
{
    // Generic erasure removes the cast at run time, so the original checked exception propagates
    // as is; the RuntimeException return type lets callers write throw rethrow(e).
    throw (T) thrown;
}

}
