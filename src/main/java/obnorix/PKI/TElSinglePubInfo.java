/*
 * Holds a publication method number and an optional general-name location, read from and written
 * to an ASN.1 SEQUENCE whose first field is an INTEGER and whose optional second field is the
 * location.
 */
package obnorix.PKI;

import obnorix.Base.SBASN1Tree;
import obnorix.Base.SBUtils;
import obnorix.Base.TElASN1ConstrainedTag;
import obnorix.Base.TElASN1SimpleTag;
import obnorix.Base.TElGeneralName;
import obnorix.Base.TSBBaseObject;

public class TElSinglePubInfo extends TSBBaseObject
{
    
    int FPubMethod;
    TElGeneralName FPubLocation;
    
    public final int getPubMethod() {
        int result;
        result = 0;
        result = FPubMethod;
        return result;
    }
    
    public final void setPubMethod(int value) {
        FPubMethod = value;
    }
    
    public final TElGeneralName getPubLocation() {
        TElGeneralName result;
        result = null;
        result = FPubLocation;
        return result;
    }
    
    public final void setPubLocation(TElGeneralName value) {
        FPubLocation = value;
    }
    
    protected final void loadFromTag(TElASN1ConstrainedTag tag) {
        // Any tag that is not a SEQUENCE, has fewer than 1 or more than 2 fields, or has a
        // non-INTEGER first field is rejected.
        if ((!tag.checkType(SBASN1Tree.SB_ASN1_SEQUENCE, true)) || ((tag.getCount() < 1) || (tag.getCount() > 2)) || (!tag.getField(0).checkType(SBASN1Tree.SB_ASN1_INTEGER, false))) {
            throw new EElCertificateRequestError("Control attribute values is corrupted");
        }
        
        FPubMethod = SBASN1Tree.asn1ReadInteger(((TElASN1SimpleTag) (tag.getField(0))));
        // The location is parsed only when a second field exists; if parsing fails an error is
        // thrown.
        if (tag.getCount() == 2) {
            FPubLocation = new TElGeneralName();
            if (!FPubLocation.loadFromTag(tag.getField(1))) {
                throw new EElCertificateRequestError("Control attribute values is corrupted");
            }
        }
    }
    
    protected final void saveToTag(TElASN1ConstrainedTag tag) {
        TElASN1SimpleTag tmp = null;
        
        tmp = null;
        tag.setTagId(SBASN1Tree.SB_ASN1_SEQUENCE);
        // The method is always written first; the location is appended only when set, matching the
        // one-or-two-field form loadFromTag accepts.
        SBASN1Tree.asn1WriteInteger(((TElASN1SimpleTag) (tag.getField(tag.addField(false)))), FPubMethod);
        if (FPubLocation != null) {
            tmp = (TElASN1SimpleTag) (tag.getField(tag.addField(false)));
            FPubLocation.saveToTag(tmp);
        }
    }
    
    /**
     * The location is owned here and freed with this object.
     */
    public void Destroy() {
        if (FPubLocation != null) {
            Object[] locationRef = new Object[] { FPubLocation };
            SBUtils.freeAndNil(locationRef);
            FPubLocation = (TElGeneralName) locationRef[0];
        }
        super.Destroy();
    }
    
    static {
        fpc_init_typed_consts_helper();
    }
    
    public static void fpc_init_typed_consts_helper() {
    }
}
