/*
 * Plain record of nine byte arrays matching the tar header fields, with a Link field where the
 * header class has a type flag. fpcInitializeRec sets each field to an empty array; before it runs
 * they are null. fpcDeepCopy assigns references only, so after a copy both records share the same
 * arrays, and a byte written into one shows in the other.
 */
package obnorix.Base;

import org.freepascal.rtl.FpcBaseRecordType;

public final class TElBaseTarHeaderLow extends FpcBaseRecordType {

   public byte[] Name;

   public byte[] Mode;

   public byte[] UID;

   public byte[] GID;

   public byte[] Size;

   public byte[] MTime;

   public byte[] CheckSum;

   public byte[] Link;

   public byte[] LinkName;

   static {
      fpc_init_typed_consts_helper();
   }

   @Override
   public final void fpcDeepCopy(FpcBaseRecordType target) {
      Object unused = null;
      TElBaseTarHeaderLow copy = (TElBaseTarHeaderLow)target;
      copy.Name = this.Name;
      copy.Mode = this.Mode;
      copy.UID = this.UID;
      copy.GID = this.GID;
      copy.Size = this.Size;
      copy.MTime = this.MTime;
      copy.CheckSum = this.CheckSum;
      copy.Link = this.Link;
      copy.LinkName = this.LinkName;
   }

   public final void fpcInitializeRec() {
      this.Name = new byte[0];
      this.Mode = new byte[0];
      this.UID = new byte[0];
      this.GID = new byte[0];
      this.Size = new byte[0];
      this.MTime = new byte[0];
      this.CheckSum = new byte[0];
      this.Link = new byte[0];
      this.LinkName = new byte[0];
   }

   public static void fpc_init_typed_consts_helper() {
   }
}
