/*
 * Holds six int fields of a key header. The constructor leaves every field at zero, and
 * fpcDeepCopy assigns each one from this record into the argument record.
 */
package obnorix.Base;

import org.freepascal.rtl.FpcBaseRecordType;

// Defines the `TPVKHeader` record type.
//
public final class TPVKHeader extends FpcBaseRecordType {

  static {
    fpc_init_typed_consts_helper();
  }

  public TPVKHeader() {
  }

  @Override
  public final void fpcDeepCopy(FpcBaseRecordType source) {
    final TPVKHeader sourceCasted = (TPVKHeader) source;
    sourceCasted.magic = magic;
    sourceCasted.reserved = reserved;
    sourceCasted.keytype = keytype;
    sourceCasted.encrypted = encrypted;
    sourceCasted.saltlen = saltlen;
    sourceCasted.keylen = keylen;
  }

  public static void fpc_init_typed_consts_helper() {
  }

  public int magic;
  public int reserved;
  public int keytype;
  public int encrypted;
  public int saltlen;
  public int keylen;

}
