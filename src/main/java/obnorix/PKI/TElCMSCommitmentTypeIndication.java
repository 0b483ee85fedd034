/*
 * Holds a CMS commitment-type property as six boolean flags for well-known commitment OIDs plus a
 * list of custom OIDs, and converts between that state and a list of encoded values. getValues
 * walks the flags in a fixed order and then the custom list, and wraps each OID in a SEQUENCE
 * through formatCommitmentType. setValues does the reverse: it resets state with clear, unwraps
 * each value, and routes its OID either to a flag or to the custom list. Each setter and clear
 * raise FRecalculateValue, which is inherited from TElCMSProperty.
 */
package obnorix.PKI;

import org.freepascal.rtl.system;

import obnorix.Base.SBConstants;
import obnorix.Base.SBUtils;
import obnorix.Base.TByteArrayConst;
import obnorix.Base.TElASN1ConstrainedTag;
import obnorix.Base.TElASN1SimpleTag;
import obnorix.Base.TElByteArrayList;

public class TElCMSCommitmentTypeIndication extends TElCMSProperty
{
    /**
     * Flags for the six standard commitment types; each true flag yields exactly one encoded value
     * in getValues.
     */
    protected boolean FProofOfOrigin;
    protected boolean FProofOfReceipt;
    protected boolean FProofOfDelivery;
    protected boolean FProofOfSender;
    protected boolean FProofOfApproval;
    protected boolean FProofOfCreation;
    /**
     * OIDs that matched no standard type, kept in the order setValues met them; this object owns
     * the list and frees it in Destroy.
     */
    protected TElByteArrayList FCustomIdentifiers = new TElByteArrayList();

    static {
        fpc_init_typed_consts_helper();
    }
    
    /**
     * Returns the commitment-type attribute OID taken from SBConstants; the empty array created
     * first is replaced at once.
     */
    @Override
    protected byte[] getObjectID(){
    	byte[] ObjectID = new byte[0];
        ObjectID = TByteArrayConst.assign(SBConstants.SB_OID_COMMITMENT_TYPE);
        return ObjectID;
    }
    
    /**
     * The property carries several values, so single-value access always throws and callers must
     * go through getValues or setValues.
     */
    @Override
    protected byte[] getValue(){
        throw new obnorix.PKI.EElCMSError("This method is not implemented. Use GetValues instead.");
    }
    
    @Override
    protected void setValue(byte[] Value){
    	throw new obnorix.PKI.EElCMSError("This method is not implemented. Use SetValues instead.");
    }
    
    /**
     * Appends to Values without clearing it, so callers pass an empty list to get only this
     * property's values. The order is fixed: origin, receipt, delivery, sender, approval,
     * creation, then the custom OIDs. For example, origin and approval set together with one
     * custom OID give three values.
     */
    protected final void getValues(TElByteArrayList Values){
    	 final GetValuesVars $fp_nestedvars = new GetValuesVars();
    	int i = 0;
       
        if (FProofOfOrigin)
         Values.add($getValues$1264$formatCommitmentType($fp_nestedvars, TByteArrayConst.assign(SBCMS.SB_OID_CTI_PROOF_OF_ORIGIN)));
           
        if (FProofOfReceipt)
         Values.add($getValues$1264$formatCommitmentType($fp_nestedvars, TByteArrayConst.assign(SBCMS.SB_OID_CTI_PROOF_OF_RECEIPT)));
           
        if (FProofOfDelivery)
         Values.add($getValues$1264$formatCommitmentType($fp_nestedvars, TByteArrayConst.assign(SBCMS.SB_OID_CTI_PROOF_OF_DELIVERY)));
           
        if (FProofOfSender)
         Values.add($getValues$1264$formatCommitmentType($fp_nestedvars, TByteArrayConst.assign(SBCMS.SB_OID_CTI_PROOF_OF_SENDER)));
           
        if (FProofOfApproval)
         Values.add($getValues$1264$formatCommitmentType($fp_nestedvars, TByteArrayConst.assign(SBCMS.SB_OID_CTI_PROOF_OF_APPROVAL)));
           
        if (FProofOfCreation)
         Values.add($getValues$1264$formatCommitmentType($fp_nestedvars, TByteArrayConst.assign(SBCMS.SB_OID_CTI_PROOF_OF_CREATION)));
           
        // Custom OIDs are encoded exactly as stored, with no check that they differ from the
        // standard ones.
        for (i = 0; i <= FCustomIdentifiers.getCount() - 1; ++i)
         Values.add($getValues$1264$formatCommitmentType($fp_nestedvars, FCustomIdentifiers.getItem(i)));
    }
    
    /**
     * Wraps one OID as a SEQUENCE holding a single OBJECT IDENTIFIER element, with nothing written
     * after it. The result has exactly the length that the encoder reports.
     */
    public static final byte[] $getValues$1264$formatCommitmentType(obnorix.PKI.GetValuesVars $parent_fp_nestedvars, byte[] value){
    	byte[] $fp_result = new byte[0];
        TElASN1ConstrainedTag Tag = null;
        byte[][] bufptr = new byte[1][];
        int[] bufsize = new int[1];
        TElASN1SimpleTag tempTag = null;
       int tempInt = 0;
        int Index = 0;    
      
        Tag = TElASN1ConstrainedTag.createInstance();
        try
        {
          // 48 is the SEQUENCE tag. addField(false) adds a child that is then cast to a simple tag
          // and given tag 6 (OBJECT IDENTIFIER), with the raw OID bytes as its content.
          Tag.setTagId((byte)48);
          Index = Tag.addField(false);
          tempTag = (TElASN1SimpleTag)Tag.getField(Index);
          tempTag.setTagId((byte)6);
          tempTag.setContent(value);
          
          // first pass only reports the required buffer size
          system.fpc_initialize_array_dynarr(bufptr, 0);
          bufptr[0] = $fp_result;
          bufsize[0] = 0;
          tempInt = 0;
          Tag.saveToBuffer(bufptr, bufsize);
          tempInt = bufsize[0];
          $fp_result = bufptr[0];
          
          // Second pass: allocate exactly the size reported by the first pass and encode into it.
          // The final resize then trims to the byte count that saveToBuffer wrote back into
          // bufsize.
          $fp_result = (byte[])system.fpc_setlength_dynarr_generic($fp_result, new byte[tempInt], false, true);
          bufptr[0] = $fp_result;
          bufsize[0] = tempInt;
          Tag.saveToBuffer(bufptr, bufsize);
          $fp_result = bufptr[0];
          $fp_result = (byte[])system.fpc_setlength_dynarr_generic($fp_result, new byte[bufsize[0]], false, true);
        }
        finally
        {
          // Tag is released even when encoding throws; the one-element array lets freeAndNil write
          // back the field reference.
          TElASN1ConstrainedTag[] copy_1 = new TElASN1ConstrainedTag[1];
          copy_1[0] = Tag;
          SBUtils.freeAndNil(copy_1);
          Tag = copy_1[0];
        }
        return $fp_result;
    }
    
    /**
     * Replaces all state: clear() runs first, so any flag not named in Values ends up false.
     * Entries that fail to decode give an empty OID and are skipped. A standard OID only sets its
     * flag, so repeats collapse into one; a custom OID is cloned and appended each time, so
     * repeats stay.
     */
    protected final void setValues(TElByteArrayList Values){
    	final SetValuesVars $fp_nestedvars = new SetValuesVars();
        byte[][] Value = new byte[1][];
        int i = 0;
       
        clear();
        for (i = 0; i <= Values.getCount() - 1; ++i)
        {
          Value[0] = $setValues$1267$unformatCommitmentType($fp_nestedvars, Values.getItem(i));
          if ((Value[0] != null?Value[0].length:0) != 0)
            {
              // Comparison is by content and the branches are exclusive, so each OID lands in
              // exactly one place.
              if (SBUtils.compareContent(Value[0], TByteArrayConst.assign_2(SBCMS.SB_OID_CTI_PROOF_OF_ORIGIN)))
                FProofOfOrigin = true;
              else if (SBUtils.compareContent(Value[0], TByteArrayConst.assign_2(SBCMS.SB_OID_CTI_PROOF_OF_RECEIPT)))
                FProofOfReceipt = true;
              else if (SBUtils.compareContent(Value[0], TByteArrayConst.assign_2(SBCMS.SB_OID_CTI_PROOF_OF_DELIVERY)))
                FProofOfDelivery = true;
              else if (SBUtils.compareContent(Value[0], TByteArrayConst.assign_2(SBCMS.SB_OID_CTI_PROOF_OF_SENDER)))
                FProofOfSender = true;
              else if (SBUtils.compareContent(Value[0], TByteArrayConst.assign_2(SBCMS.SB_OID_CTI_PROOF_OF_APPROVAL)))
                FProofOfApproval = true;
              else if (SBUtils.compareContent(Value[0],TByteArrayConst.assign_2(SBCMS.SB_OID_CTI_PROOF_OF_CREATION)))
                FProofOfCreation = true;
              else
                FCustomIdentifiers.add(SBUtils.cloneArray(Value[0]));

              // Releases the decoded OID once it has been matched or cloned into the list.
              SBUtils.releaseArray(Value);
            }
         }
    }

    /**
     * Decodes one value back to its OID. The buffer must parse into exactly one top-level element
     * that passes checkType(48, true), and that element's first child must be an OBJECT IDENTIFIER
     * (tag 6). Later children are ignored, and every failure returns the empty array set up front.
     */
    public static final byte[] $setValues$1267$unformatCommitmentType(obnorix.PKI.SetValuesVars $parent_fp_nestedvars, byte[] value){
        byte[] $fp_result = new byte[0];
    	TElASN1ConstrainedTag Tag = null;
        TElASN1ConstrainedTag TempTag = null;
    
        $fp_result = SBUtils.emptyArray();
        Tag = TElASN1ConstrainedTag.createInstance();
        try
        {
          if (!Tag.loadFromBuffer(value) || (Tag.getCount() != 1) || !Tag.getField(0).checkType((byte)48, true))
            return $fp_result;
          TempTag = (TElASN1ConstrainedTag)Tag.getField(0);
          // An empty SEQUENCE also yields an empty result, which setValues skips.
          if (TempTag.getCount() > 0)
           if (TempTag.getField(0).checkType((byte)6, false))
            	$fp_result = (((TElASN1SimpleTag)TempTag.getField(0)).getContent());
        }
        finally
        {
          TElASN1ConstrainedTag[] copy_1 = new TElASN1ConstrainedTag[1];
          copy_1[0] = Tag;
          SBUtils.freeAndNil(copy_1);
          Tag = copy_1[0];
        }
        return $fp_result;
    }
    
    /**
     * Each setter stores its flag and raises FRecalculateValue, even when the value did not
     * change.
     */
    public final void setProofOfOrigin(boolean Value)
    {
        FProofOfOrigin = Value;
        FRecalculateValue = true;
    }

    public final void setProofOfReceipt(boolean Value)
    {
        FProofOfReceipt = Value;
        FRecalculateValue = true;
    }

    public final void setProofOfDelivery(boolean Value)
    {
        FProofOfDelivery = Value;
        FRecalculateValue = true;
    }

    public final void setProofOfSender(boolean Value)
    {
        FProofOfSender = Value;
        FRecalculateValue = true;
    }

    public final void setProofOfApproval(boolean Value)
    {
        FProofOfApproval = Value;
        FRecalculateValue = true;
    }

    public final void setProofOfCreation(boolean Value)
    {
        FProofOfCreation = Value;
        FRecalculateValue = true;
    }

    /**
     * Frees the owned custom-identifier list first, then runs the inherited teardown.
     */
    @Override
    public void Destroy()
    {
        TElByteArrayList[] copy_1 = new TElByteArrayList[1];
        copy_1[0] = FCustomIdentifiers;
        SBUtils.freeAndNil(copy_1);
        FCustomIdentifiers = copy_1[0];
        super.Destroy();
    }
    
    /**
     * Resets to no commitments. The custom list is emptied in place, so the object returned by
     * getCustomIdentifiers stays the same one, and every flag is cleared.
     */
    public final void clear()
    {
        FCustomIdentifiers.clear();
        FProofOfOrigin = false;
        FProofOfReceipt = false;
        FProofOfDelivery = false;
        FProofOfSender = false;
        FProofOfApproval = false;
        FProofOfCreation = false;
        FRecalculateValue = true;
    }
    
    public boolean getProofOfOrigin() {
        return FProofOfOrigin;
    }
    
    public boolean getProofOfReceipt() {
        return FProofOfReceipt;
    }
    
    public boolean getProofOfDelivery() {
        return FProofOfDelivery;
    }
    
    public boolean getProofOfSender() {
        return FProofOfSender;
    }
    
    public boolean getProofOfApproval() {
        return FProofOfApproval;
    }
    
    public boolean getProofOfCreation() {
        return FProofOfCreation;
    }
    
    /**
     * Returns the live list, not a copy; adding to it changes what getValues produces but does not
     * raise FRecalculateValue.
     */
    public TElByteArrayList getCustomIdentifiers() {
        return FCustomIdentifiers;
    }
    
    
    public TElCMSCommitmentTypeIndication() {
		}

    public static void fpc_init_typed_consts_helper() {
    }
    
  }
