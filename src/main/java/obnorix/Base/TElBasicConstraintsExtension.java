/*
 * Decodes and holds an X.509 basic constraints extension: a CA flag and a path length limit.
 * setValue parses the DER bytes with TElASN1ConstrainedTag. It expects one outer SEQUENCE (tag 48)
 * whose children are an optional BOOLEAN (tag 1) followed by an optional INTEGER (tag 2). The
 * getters and setters then read or overwrite the parsed values directly, and the OID is fixed.
 */
package obnorix.Base;

public class TElBasicConstraintsExtension extends TElCustomExtension {

   protected boolean FCA;

   protected int FPathLenConstraint;

   static {
      fpc_init_typed_consts_helper();
   }

   @Override
   protected void clear() {
      this.FCA = false;
      this.FPathLenConstraint = 0;
   }

   @Override
   public byte[] getOID() {
      return TByteArrayConst.assign(SBX509Ext.SB_CERT_OID_BASIC_CONSTRAINTS);
   }

   /**
    * Ignored; getOID always returns the basic constraints constant.
    */
   @Override
   public void setOID(byte[] value) {
   }

   @Override
   public void setValue(byte[] value) {
      byte[] content = new byte[0];
      TElASN1ConstrainedTag tag = null;
      TElASN1SimpleTag simpleTag = null;
      int index = 0;
      int pathLen = 0;
      super.setValue(value);
      SBUtils.emptyArray();
      // Reset before parsing, so a structure rejected below leaves CA false and path length 0
      // instead of the previous values.
      this.FCA = false;
      this.FPathLenConstraint = 0;

      parse: {
         tag = TElASN1ConstrainedTag.createInstance();
         try {
            // Each invalid case calls raiseInvalidExtensionError and then leaves the labelled
            // block, so the finally still frees the tag.
            if (!tag.loadFromBuffer(value)) {
               this.raiseInvalidExtensionError();
               break parse;
            }

            if (!(tag.getCount() == 1 && tag.getField(0).checkType((byte)48, true))) {
               this.raiseInvalidExtensionError();
               break parse;
            }

            index = 0;
            // The BOOLEAN is optional: when it is absent, index stays 0 and the INTEGER is looked
            // for as the first child. CA is true only when the first content byte is 255, so
            // content {1} gives false.
            if (!(((TElASN1ConstrainedTag)tag.getField(0)).getCount() > index && ((TElASN1ConstrainedTag)tag.getField(0)).getField(index).checkType((byte)1, false))) {
               this.FCA = false;
            } else {
               content = ((TElASN1SimpleTag)((TElASN1ConstrainedTag)tag.getField(0)).getField(index)).getContent();
               if (content != null && (content).length > 0 && (content[0] & 255) == 255) {
                  this.FCA = true;
               } else {
                  this.FCA = false;
               }

               ++index;
            }

            if (((TElASN1ConstrainedTag)tag.getField(0)).getCount() > index && ((TElASN1ConstrainedTag)tag.getField(0)).getField(index).checkType((byte)2, false)) {
               content = ((TElASN1SimpleTag)((TElASN1ConstrainedTag)tag.getField(0)).getField(index)).getContent();
               pathLen = 0;
               int remaining = content != null ? (content).length : 0;

               // big-endian INTEGER, only the last four bytes are taken
               for (int byteIndex = pathLen; remaining > 0 && byteIndex < 4; byteIndex++) {
                  // Content {0x01, 0x02} gives 0x02 at shift 0 plus 0x01 at shift 8, which is 258.
                  // {0xFF} gives 255 because no sign is applied, and empty content gives 0.
                  pathLen |= (content[remaining - 1] & 255) << (byteIndex << 3);
                  remaining--;
               }

               this.FPathLenConstraint = pathLen;
            } else {
               // No INTEGER child means no limit, which is stored as -1.
               this.FPathLenConstraint = -1;
            }
         } finally {
            Object[] holder = new Object[]{tag};
            SBUtils.freeAndNil(holder);
            tag = (TElASN1ConstrainedTag)holder[0];
         }

         return;
      }
   }

   public boolean getCA() {
      return this.FCA;
   }

   public void setCA(boolean value) {
      this.FCA = value;
   }

   public int getPathLenConstraint() {
      return this.FPathLenConstraint;
   }

   public void setPathLenConstraint(int value) {
      this.FPathLenConstraint = value;
   }

   public static void fpc_init_typed_consts_helper() {
   }
}
