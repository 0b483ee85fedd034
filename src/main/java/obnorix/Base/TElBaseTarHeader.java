/*
 * Holds the fields of a tar header as nine separate byte arrays and moves them to and from a flat
 * block at fixed offsets: name 0 to 99, mode 100 to 107, UID 108 to 115, GID 116 to 123, size 124
 * to 135, mtime 136 to 147, checksum 148 to 155, type flag 156 and link name 157 to 256.
 * loadFromBuffer resizes each field to its slot and fills it from a raw block. saveToBuffer writes
 * the fields back into a new 257-byte array at the same offsets. Between the two, getters hand out
 * the stored arrays and setters replace them with SBUtils.cloneArray results. assign and assignTo
 * move all nine fields between two headers, and Destroy releases them.
 */
package obnorix.Base;

import org.freepascal.rtl.TObject;
import org.freepascal.rtl.system;

import obnorix.ZIP.EElTarError;

public class TElBaseTarHeader extends TObject {

   /**
    * Name bytes, 100 of them after loadFromBuffer. Every field except the type flag is empty after
    * construction, so saveToBuffer copies no bytes into those slots until loadFromBuffer or a
    * setter fills them.
    */
   protected byte[] FName = new byte[0];

   protected byte[] FMode = new byte[0];

   protected byte[] FUID = new byte[0];

   protected byte[] FGID = new byte[0];

   protected byte[] FSize = new byte[0];

   protected byte[] FMTime = new byte[0];

   protected byte[] FCheckSum = new byte[0];

   /**
    * Given its single byte in the constructor rather than at declaration; its slot in the block is
    * the one byte at offset 156.
    */
   protected byte[] FTypeFlag;

   protected byte[] FLinkName;

   static {
      fpc_init_typed_consts_helper();
   }

   /**
    * Starts the type flag as the single byte 48, the character '0', and the link name as an empty
    * array; the other fields keep their empty initial arrays.
    */
   public TElBaseTarHeader() {
      this.FTypeFlag = (byte[])system.fpc_setlength_dynarr_generic(this.FTypeFlag, new byte[1], false, true);
      this.FTypeFlag[0] = (byte)48;
      this.FLinkName = new byte[0];
   }

   /**
    * Passes each field in turn through a one-element holder so SBUtils.releaseArray can replace
    * the reference, then writes the holder's content back into the field before moving to the next
    * one; the base Destroy runs only after all nine fields.
    */
   @Override
   public void Destroy() {
      byte[][] holder = new byte[1][];
      system.fpc_initialize_array_dynarr(holder, 0);
      byte[][] slot = holder;
      slot[0] = this.FName;
      SBUtils.releaseArray(slot);
      this.FName = slot[0];
      holder = new byte[1][];
      system.fpc_initialize_array_dynarr(holder, 0);
      slot = holder;
      slot[0] = this.FMode;
      SBUtils.releaseArray(slot);
      this.FMode = slot[0];
      holder = new byte[1][];
      system.fpc_initialize_array_dynarr(holder, 0);
      slot = holder;
      slot[0] = this.FUID;
      SBUtils.releaseArray(slot);
      this.FUID = slot[0];
      holder = new byte[1][];
      system.fpc_initialize_array_dynarr(holder, 0);
      slot = holder;
      slot[0] = this.FGID;
      SBUtils.releaseArray(slot);
      this.FGID = slot[0];
      holder = new byte[1][];
      system.fpc_initialize_array_dynarr(holder, 0);
      slot = holder;
      slot[0] = this.FSize;
      SBUtils.releaseArray(slot);
      this.FSize = slot[0];
      holder = new byte[1][];
      system.fpc_initialize_array_dynarr(holder, 0);
      slot = holder;
      slot[0] = this.FMTime;
      SBUtils.releaseArray(slot);
      this.FMTime = slot[0];
      holder = new byte[1][];
      system.fpc_initialize_array_dynarr(holder, 0);
      slot = holder;
      slot[0] = this.FCheckSum;
      SBUtils.releaseArray(slot);
      this.FCheckSum = slot[0];
      holder = new byte[1][];
      system.fpc_initialize_array_dynarr(holder, 0);
      slot = holder;
      slot[0] = this.FTypeFlag;
      SBUtils.releaseArray(slot);
      this.FTypeFlag = slot[0];
      holder = new byte[1][];
      system.fpc_initialize_array_dynarr(holder, 0);
      slot = holder;
      slot[0] = this.FLinkName;
      SBUtils.releaseArray(slot);
      this.FLinkName = slot[0];
      super.Destroy();
   }

   /**
    * The parameter is already typed TElBaseTarHeader, so the instanceof test fails only for null,
    * and null throws EElTarError before any field changes. Otherwise all nine fields are replaced
    * with SBUtils.cloneArray results of the source's fields.
    */
   public final void assign(TElBaseTarHeader header) {
      TElBaseTarHeader source;
      if (header instanceof TElBaseTarHeader) {
         source = header;
      } else {
         source = null;
      }

      if (header == null) {
         throw new EElTarError("Invalid type cast");
      } else {
         this.FName = SBUtils.cloneArray(source.FName);
         this.FMode = SBUtils.cloneArray(source.FMode);
         this.FUID = SBUtils.cloneArray(source.FUID);
         this.FGID = SBUtils.cloneArray(source.FGID);
         this.FSize = SBUtils.cloneArray(source.FSize);
         this.FMTime = SBUtils.cloneArray(source.FMTime);
         this.FCheckSum = SBUtils.cloneArray(source.FCheckSum);
         this.FTypeFlag = SBUtils.cloneArray(source.FTypeFlag);
         this.FLinkName = SBUtils.cloneArray(source.FLinkName);
      }
   }

   /**
    * Mirror of assign: after the same null check it calls header.assign(this), so the data flows
    * from this header into the argument.
    */
   public final void assignTo(TElBaseTarHeader header) {
      TElBaseTarHeader target;
      if (header instanceof TElBaseTarHeader) {
         target = header;
      } else {
         target = null;
      }

      if (header == null) {
         throw new EElTarError("Invalid type cast");
      } else {
         target.assign(this);
      }
   }

   // Splits a raw tar header block into its fields by fixed offsets.
   public final void loadFromBuffer(byte[] buffer) {
      // Each field is resized to its slot length first and then filled with exactly that many
      // bytes. Buffer must therefore hold at least 257 bytes, because the link name reads bytes
      // 157 through 256; any bytes after that are ignored.
      this.FName = (byte[])system.fpc_setlength_dynarr_generic(this.FName, new byte[100], false, true);
      byte[] nameBuf = this.FName;
      byte[] current = this.FName;
      SBUtils.sbMove(buffer, 0, nameBuf, 0, current != null ? current.length : 0);
      this.FMode = (byte[])system.fpc_setlength_dynarr_generic(this.FMode, new byte[8], false, true);
      byte[] modeBuf = this.FMode;
      current = this.FMode;
      SBUtils.sbMove(buffer, 100, modeBuf, 0, current != null ? current.length : 0);
      this.FUID = (byte[])system.fpc_setlength_dynarr_generic(this.FUID, new byte[8], false, true);
      byte[] uidBuf = this.FUID;
      current = this.FUID;
      SBUtils.sbMove(buffer, 108, uidBuf, 0, current != null ? current.length : 0);
      this.FGID = (byte[])system.fpc_setlength_dynarr_generic(this.FGID, new byte[8], false, true);
      byte[] gidBuf = this.FGID;
      current = this.FGID;
      SBUtils.sbMove(buffer, 116, gidBuf, 0, current != null ? current.length : 0);
      this.FSize = (byte[])system.fpc_setlength_dynarr_generic(this.FSize, new byte[12], false, true);
      byte[] sizeBuf = this.FSize;
      current = this.FSize;
      SBUtils.sbMove(buffer, 124, sizeBuf, 0, current != null ? current.length : 0);
      this.FMTime = (byte[])system.fpc_setlength_dynarr_generic(this.FMTime, new byte[12], false, true);
      byte[] mtimeBuf = this.FMTime;
      current = this.FMTime;
      SBUtils.sbMove(buffer, 136, mtimeBuf, 0, current != null ? current.length : 0);
      this.FCheckSum = (byte[])system.fpc_setlength_dynarr_generic(this.FCheckSum, new byte[8], false, true);
      byte[] checkSumBuf = this.FCheckSum;
      current = this.FCheckSum;
      SBUtils.sbMove(buffer, 148, checkSumBuf, 0, current != null ? current.length : 0);
      this.FTypeFlag = (byte[])system.fpc_setlength_dynarr_generic(this.FTypeFlag, new byte[1], false, true);
      byte[] typeFlagBuf = this.FTypeFlag;
      current = this.FTypeFlag;
      SBUtils.sbMove(buffer, 156, typeFlagBuf, 0, current != null ? current.length : 0);
      this.FLinkName = (byte[])system.fpc_setlength_dynarr_generic(this.FLinkName, new byte[100], false, true);
      byte[] linkNameBuf = this.FLinkName;
      current = this.FLinkName;
      SBUtils.sbMove(buffer, 157, linkNameBuf, 0, current != null ? current.length : 0);
   }

   // Packs the fields back into a 257-byte header block.
   public final byte[] saveToBuffer() {
      // The result is sized to 257 bytes, which is where the link name slot ends (157 + 100).
      Object result = new byte[0];
      result = system.fpc_setlength_dynarr_generic((byte[])result, new byte[257], false, true);
      // Each field is copied at its full current length, not its slot length, and in offset order.
      // A field longer than its slot runs into the next slot, and that slot's own copy then
      // overwrites the overlap: a 10-byte mode fills 100 to 109, and the UID then rewrites 108 and
      // 109.
      byte[] source = this.FName;
      byte[] current = this.FName;
      SBUtils.sbMove(source, 0, (byte[])result, 0, current != null ? current.length : 0);
      source = this.FMode;
      current = this.FMode;
      SBUtils.sbMove(source, 0, (byte[])result, 100, current != null ? current.length : 0);
      source = this.FUID;
      current = this.FUID;
      SBUtils.sbMove(source, 0, (byte[])result, 108, current != null ? current.length : 0);
      source = this.FGID;
      current = this.FGID;
      SBUtils.sbMove(source, 0, (byte[])result, 116, current != null ? current.length : 0);
      source = this.FSize;
      current = this.FSize;
      SBUtils.sbMove(source, 0, (byte[])result, 124, current != null ? current.length : 0);
      source = this.FMTime;
      current = this.FMTime;
      SBUtils.sbMove(source, 0, (byte[])result, 136, current != null ? current.length : 0);
      source = this.FCheckSum;
      current = this.FCheckSum;
      SBUtils.sbMove(source, 0, (byte[])result, 148, current != null ? current.length : 0);
      source = this.FTypeFlag;
      current = this.FTypeFlag;
      SBUtils.sbMove(source, 0, (byte[])result, 156, current != null ? current.length : 0);
      source = this.FLinkName;
      current = this.FLinkName;
      SBUtils.sbMove(source, 0, (byte[])result, 157, current != null ? current.length : 0);
      return (byte[])result;
   }

   /**
    * Returns the stored array itself, not a copy, so changing its bytes changes this header and
    * what saveToBuffer writes; every getter below works the same way.
    */
   public byte[] getName() {
      Object empty = new byte[0];
      return this.FName;
   }

   /**
    * Stores the SBUtils.cloneArray result for value without checking its length, so the value's
    * length decides how many bytes saveToBuffer writes at this field's offset.
    */
   public final void setName(byte[] value) {
      this.FName = SBUtils.cloneArray(value);
   }

   public byte[] getMode() {
      Object empty = new byte[0];
      return this.FMode;
   }

   public final void setMode(byte[] value) {
      this.FMode = SBUtils.cloneArray(value);
   }

   public byte[] getUID() {
      Object empty = new byte[0];
      return this.FUID;
   }

   public final void setUID(byte[] value) {
      this.FUID = SBUtils.cloneArray(value);
   }

   public byte[] getGID() {
      Object empty = new byte[0];
      return this.FGID;
   }

   public final void setGID(byte[] value) {
      this.FGID = SBUtils.cloneArray(value);
   }

   public byte[] getSize() {
      Object empty = new byte[0];
      return this.FSize;
   }

   public final void setSize(byte[] value) {
      this.FSize = SBUtils.cloneArray(value);
   }

   public byte[] getMTime() {
      Object empty = new byte[0];
      return this.FMTime;
   }

   public final void setMTime(byte[] value) {
      this.FMTime = SBUtils.cloneArray(value);
   }

   public byte[] getCheckSum() {
      Object empty = new byte[0];
      return this.FCheckSum;
   }

   public final void setCheckSum(byte[] value) {
      this.FCheckSum = SBUtils.cloneArray(value);
   }

   public byte[] getTypeFlag() {
      Object empty = new byte[0];
      return this.FTypeFlag;
   }

   public final void setTypeFlag(byte[] value) {
      this.FTypeFlag = SBUtils.cloneArray(value);
   }

   public byte[] getLinkName() {
      Object empty = new byte[0];
      return this.FLinkName;
   }

   public final void setLinkName(byte[] value) {
      this.FLinkName = SBUtils.cloneArray(value);
   }

   /**
    * Empty; the static initializer calls it.
    */
   public static void fpc_init_typed_consts_helper() {
   }
}
