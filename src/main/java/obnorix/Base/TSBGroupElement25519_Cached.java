/*
 * Record of four TSBFieldElement25519 members, YplusX, YminusX, Z and T2d, each created by the
 * constructor. clone and fpcDeepCopy copy member by member through each field element's own
 * fpcDeepCopy. The result holds values equal to this record's, in field element objects of its
 * own.
 */
package obnorix.Base;

import org.freepascal.rtl.FpcBaseRecordType;

public final class TSBGroupElement25519_Cached extends FpcBaseRecordType {
   public TSBFieldElement25519 YplusX;
   public TSBFieldElement25519 YminusX;
   public TSBFieldElement25519 Z;
   public TSBFieldElement25519 T2d;

   static {
      fpc_init_typed_consts_helper();
   }

   /**
    * Every member must exist before any copy, because fpcDeepCopy writes into the target's
    * existing field elements and a null member would throw NullPointerException.
    */
   public TSBGroupElement25519_Cached() {
      TSBFieldElement25519 element = new TSBFieldElement25519();
      this.YplusX = element;
      element = new TSBFieldElement25519();
      this.YminusX = element;
      element = new TSBFieldElement25519();
      this.Z = element;
      element = new TSBFieldElement25519();
      this.T2d = element;
   }

   public final Object clone() {
      TSBGroupElement25519_Cached copy = new TSBGroupElement25519_Cached();
      Object unused = null;
      TSBGroupElement25519_Cached result = copy;
      this.YplusX.fpcDeepCopy(copy.YplusX);
      this.YminusX.fpcDeepCopy(copy.YminusX);
      this.Z.fpcDeepCopy(copy.Z);
      this.T2d.fpcDeepCopy(copy.T2d);
      return result;
   }

   public final void fpcDeepCopy(FpcBaseRecordType target) {
      Object unused = null;
      TSBGroupElement25519_Cached cached = (TSBGroupElement25519_Cached)target;
      this.YplusX.fpcDeepCopy(cached.YplusX);
      this.YminusX.fpcDeepCopy(cached.YminusX);
      this.Z.fpcDeepCopy(cached.Z);
      this.T2d.fpcDeepCopy(cached.T2d);
   }

   public static void fpc_init_typed_consts_helper() {
   }
}
