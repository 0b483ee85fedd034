/*
 * Plain record with a short index, three single bytes, an encryption algorithm, an exportable flag
 * and a hash size, plus a field-by-field copy into another instance.
 */
package obnorix.SSLClient;

import org.freepascal.rtl.FpcBaseRecordType;

import obnorix.SSLCommon.TSBEncryptAlgorithm;

public final class TSSL2CipherSuite extends FpcBaseRecordType {
  public short Index;
  public byte First;
  public byte Second;
  public byte Third;
  /**
   * Starts as eaNULL rather than null.
   */
  public TSBEncryptAlgorithm EncryptAlgorithm = obnorix.SSLCommon.TSBEncryptAlgorithm.eaNULL;
  public boolean Exportable;
  public byte HashSize;
  @Override
  public final void fpcDeepCopy(FpcBaseRecordType dst) {
    // dst must be a TSSL2CipherSuite or the cast raises ClassCastException. All seven fields of
    // dst are overwritten.
    TSSL2CipherSuite target = (TSSL2CipherSuite)dst;
    target.Index = this.Index;
    // Masking with 0xff and casting back to byte gives the same byte, so each byte field is copied
    // bit for bit.
    target.First = (byte)(0xff & this.First);
    target.Second = (byte)(0xff & this.Second);
    target.Third = (byte)(0xff & this.Third);
    target.EncryptAlgorithm = this.EncryptAlgorithm;
    target.Exportable = this.Exportable;
    target.HashSize = (byte)(0xff & this.HashSize);
  }
  static {
    // The helper called here has an empty body, so loading the class sets nothing.
    fpc_init_typed_consts_helper();
  }
  public static void fpc_init_typed_consts_helper() {
  }
}
