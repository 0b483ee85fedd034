/*
 * Record holding one byte of DNS security status, which can be copied into another record of the
 * same type.
 */
package obnorix.Base;

import org.freepascal.rtl.FpcBaseRecordType;

  public  final class TSBDNSSecurityStatusRef extends FpcBaseRecordType {
    public byte value;

    // copies this record's value into the given record
    @Override
    public final void fpcDeepCopy(FpcBaseRecordType dest) {
      // A dest of any other record type makes this cast throw ClassCastException.
      TSBDNSSecurityStatusRef _dest = (TSBDNSSecurityStatusRef)dest;
      _dest.value = value;
    }

    static public void fpc_init_typed_consts_helper() {
    }

    static {
      fpc_init_typed_consts_helper();
    }

}
