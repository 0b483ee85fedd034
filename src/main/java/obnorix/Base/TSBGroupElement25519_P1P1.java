/*
 * Record of four TSBFieldElement25519 members, X, Y, Z and T, all created by the constructor.
 * clone starts from a fresh instance and, like fpcDeepCopy, copies each member's values into the
 * target's own objects, so no member object is shared.
 */
package obnorix.Base;

import org.freepascal.rtl.FpcBaseRecordType;

public final class TSBGroupElement25519_P1P1 extends FpcBaseRecordType {
   public TSBFieldElement25519 X;
   public TSBFieldElement25519 Y;
   public TSBFieldElement25519 Z;
   public TSBFieldElement25519 T;

   static {
      fpc_init_typed_consts_helper();
   }

   public TSBGroupElement25519_P1P1() {
      TSBFieldElement25519 element = new TSBFieldElement25519();
      this.X = element;
      element = new TSBFieldElement25519();
      this.Y = element;
      element = new TSBFieldElement25519();
      this.Z = element;
      element = new TSBFieldElement25519();
      this.T = element;
   }

   public final Object clone() {
      TSBGroupElement25519_P1P1 copy = new TSBGroupElement25519_P1P1();
      Object unused = null;
      TSBGroupElement25519_P1P1 result = copy;
      this.X.fpcDeepCopy(copy.X);
      this.Y.fpcDeepCopy(copy.Y);
      this.Z.fpcDeepCopy(copy.Z);
      this.T.fpcDeepCopy(copy.T);
      return result;
   }

   public final void fpcDeepCopy(FpcBaseRecordType target) {
      Object unused = null;
      // The target must already hold non-null members, as the constructor ensures, and each call
      // below overwrites their slots without allocating new ones.
      TSBGroupElement25519_P1P1 point = (TSBGroupElement25519_P1P1)target;
      this.X.fpcDeepCopy(point.X);
      this.Y.fpcDeepCopy(point.Y);
      this.Z.fpcDeepCopy(point.Z);
      this.T.fpcDeepCopy(point.T);
   }

   public static void fpc_init_typed_consts_helper() {
   }
}
