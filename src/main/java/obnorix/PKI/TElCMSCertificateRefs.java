/*
 * Holds a CMS certificate-references attribute as a list of signer identifiers. getValue encodes
 * the list as a SEQUENCE and caches the bytes in FValue, and while FRecalculateValue is false it
 * returns a copy of the cache instead. setValue parses bytes into fresh identifiers, dropping
 * those that fail to load. add, remove and clear change the list and mark the cache stale, so the
 * next getValue rebuilds it.
 */
package obnorix.PKI;

import org.freepascal.rtl.system;

import obnorix.Base.ArrayList;
import obnorix.Base.SBBaseClasses;
import obnorix.Base.SBConstants;
import obnorix.Base.SBUtils;
import obnorix.Base.TByteArrayConst;
import obnorix.Base.TElASN1ConstrainedTag;
import obnorix.Base.TElASN1SimpleTag;

public class TElCMSCertificateRefs extends TElCMSProperty {
  /**
   * Owns its TElCMSSignerIdentifier items; remove, clear and Destroy free them.
   */
  protected ArrayList FList;

  protected byte[] getObjectID() {
    return TByteArrayConst.assign(SBConstants.SB_OID_CERTIFICATE_REFS);
  }

  protected byte[] getValue() {
    byte[] value = new byte[0];
    TElASN1ConstrainedTag tag = null;
    int[] capLen = new int[1]; 
    if (!FRecalculateValue)
      return SBUtils.cloneArray(FValue);
    tag = TElASN1ConstrainedTag.createInstance();
    try {
      tag.setTagId((byte)0x30);
      int i;
      TElASN1SimpleTag child;
      int tempWrCount = getCertIDCount();
      for (i = 0 ; i <= tempWrCount - 1; i++) {
        child = (TElASN1SimpleTag)tag.getField(tag.addField(false));
           // With header writing off, the child writes its content as is, so each element holds
           // exactly the bytes that save() produced.
           child.setWriteHeader(false);
        // The type is forced before saving, so every entry is written in the other-cert-ID form
        // whatever it was set to.
        getCertID(i).setSignerIdentifierType(TSBCMSSignerIdentifierType.sitOtherCertID);
        child.setContent(getCertID(i).save());
      }
      capLen[0] = 0;
      // first pass only reports the required buffer size
      byte[][] valueRef = new byte[][] { value };
      tag.saveToBuffer(valueRef, capLen);
      value = (byte[]) system.fpc_setlength_dynarr_generic(valueRef[0], new byte[capLen[0]], false, true);
      valueRef = new byte[][] { value };
      tag.saveToBuffer(valueRef, capLen);
      // The second pass fills the buffer, and trimming to the reported length keeps only the bytes
      // that were written.
      value = (byte[]) system.fpc_setlength_dynarr_generic(valueRef[0], new byte[capLen[0]], false, true);
    } finally {
      tag.Free();
    }
    // The cache gets a clone, so callers can change the returned array without altering FValue.
    FValue = SBUtils.cloneArray(value);
    return value;
  }

  protected void setValue(byte[] value) {
    byte[] s = new byte[0]; 
    int[] capLen = new int[1];
    clear();
    super.setValue(value);
    s = SBUtils.emptyArray();
    TElASN1ConstrainedTag tag = TElASN1ConstrainedTag.createInstance();
    try {
      if (!tag.loadFromBuffer(value))
        throw new EElCMSError(9217, "Invalid certificate references");
      // The buffer must hold exactly one top-level element, a 0x30 SEQUENCE, or error 9217 is
      // raised.
      if ((tag.getCount() != 1) || 
        !tag.getField(0).checkType((byte)0x30, true))
        throw new EElCMSError(9217, "Invalid certificate references");
      TElASN1ConstrainedTag child = (TElASN1ConstrainedTag)tag.getField(0);
      int i;
      int j;
      int tempWrCount = child.getCount() - 1;
      for (i = 0 ; i <= tempWrCount; i++) {
        capLen[0] = 0;
        // first pass only reports the required buffer size
        byte[][] sRef = new byte[][] { s };
        child.getField(i).saveToBuffer(sRef, capLen);
        s = (byte[]) system.fpc_setlength_dynarr_generic(sRef[0], new byte[capLen[0]], false, true);
        sRef = new byte[][] { s };
        child.getField(i).saveToBuffer(sRef, capLen);
        s = (byte[]) system.fpc_setlength_dynarr_generic(sRef[0], new byte[capLen[0]], false, true);
        j = add();
        try {
          getCertID(j).setSignerIdentifierType(TSBCMSSignerIdentifierType.sitOtherCertID);
          getCertID(j).load(s);
        } catch (Exception e) {
          if (SBBaseClasses.defaultExceptionHandler(e))
            throw e;
          // An entry that fails to load is removed again, so only entries that parsed remain.
          remove(j);
        }
      }
    } finally {
      tag.Free();
      byte[][] sRef = new byte[][] { s };
      SBUtils.releaseArray(sRef);
      s = sRef[0];
    }
    // This flag is cleared last because add and remove set it, while the list now matches the
    // value just stored.
    FRecalculateValue = false;
  }

  
  public final int getCertIDCount() {
    return FList.getCount();
  }

  public final TElCMSSignerIdentifier getCertID(int index) {
    return (TElCMSSignerIdentifier) FList.getItem(index);
  }

  public void Destroy() {
    clear();
    Object[] listRef = new Object[] { FList };
    SBUtils.freeAndNil(listRef);
    FList = (ArrayList) listRef[0];
    super.Destroy();
  }

  public final int add() {
    int result = FList.add_2(new TElCMSSignerIdentifier());
    FRecalculateValue = true;
    return result;
  }

  public final void remove(int Index) {
    ((TElCMSSignerIdentifier) FList.getItem(Index)).Free();
    FList.removeAt(Index);
    FRecalculateValue = true;
  }

  public final void clear() {
    int i;
    int tempWrCount = FList.getCount() - 1;
    for (i = 0 ; i <= tempWrCount; i++)
      ((TElCMSSignerIdentifier) FList.getItem(i)).Free();
    FList.clear();
    FRecalculateValue = true;
   }

  public TElCMSCertificateRefs(){
    super();
    FList = new ArrayList();
  }
}
