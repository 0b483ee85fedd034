/*
 * Record holding identifying bytes, four algorithm enums, numeric sizes, key-exchange values and
 * flags. The constructor sets the four enums to their NULL or anonymous constants, and every other
 * field starts at the Java default. fpcDeepCopy overwrites every field of another instance with
 * this one's values.
 */
package obnorix.SSLClient;

import org.freepascal.rtl.FpcBaseRecordType;

import obnorix.SSLCommon.TSBDigestAlgorithm;
import obnorix.SSLCommon.TSBEncryptAlgorithm;
import obnorix.SSLCommon.TSBKeyExchangeAlgorithm;
import obnorix.SSLCommon.TSBSignatureAlgorithm;

public final class TSSL3CipherSuite extends FpcBaseRecordType {
  public short Index;
  public byte First;
  public byte Second;
  public boolean Exportable;
  public TSBEncryptAlgorithm EncryptAlgorithm;
  public TSBDigestAlgorithm DigestAlgorithm;
  public TSBKeyExchangeAlgorithm KeyExchangeAlgorithm;
  public TSBSignatureAlgorithm SignatureAlgorithm;
  public int PRFHashAlgorithm;
  public byte HashSize;
  public byte RealHashSize;
  public byte KeySize;
  public byte IVSize;
  public byte BlockSize;
  public byte PaddingSize;
  public boolean AEADCipher;
  public int KeyExchangeGroup;
  public int KeyExchangeBits;
  public int PublicKeyBits;
  /**
   * Only the enum fields need explicit defaults, because without them they would be null. The
   * numeric and boolean fields already start at zero and false.
   */
  public TSSL3CipherSuite() {
    this.EncryptAlgorithm = obnorix.SSLCommon.TSBEncryptAlgorithm.eaNULL;
    this.DigestAlgorithm = obnorix.SSLCommon.TSBDigestAlgorithm.daNULL;
    this.KeyExchangeAlgorithm = obnorix.SSLCommon.TSBKeyExchangeAlgorithm.kaNULL;
    this.SignatureAlgorithm = obnorix.SSLCommon.TSBSignatureAlgorithm.saAnonymous;
  }
  @Override
  public final void fpcDeepCopy(FpcBaseRecordType dst) {
    // A dst of any other record type raises ClassCastException here. Passing this object as dst
    // leaves it unchanged.
    TSSL3CipherSuite target = (TSSL3CipherSuite)dst;
    target.Index = this.Index;
    // The 0xff mask followed by the byte cast gives back the same value: for example, -1 becomes
    // 255 as an int and then -1 again as a byte.
    target.First = (byte)(0xff & this.First);
    target.Second = (byte)(0xff & this.Second);
    target.Exportable = this.Exportable;
    // Enum constants are shared instances, so copying the reference gives the copy the same
    // algorithm without linking the two records.
    target.EncryptAlgorithm = this.EncryptAlgorithm;
    target.DigestAlgorithm = this.DigestAlgorithm;
    target.KeyExchangeAlgorithm = this.KeyExchangeAlgorithm;
    target.SignatureAlgorithm = this.SignatureAlgorithm;
    target.PRFHashAlgorithm = this.PRFHashAlgorithm;
    target.HashSize = (byte)(0xff & this.HashSize);
    target.RealHashSize = (byte)(0xff & this.RealHashSize);
    target.KeySize = (byte)(0xff & this.KeySize);
    target.IVSize = (byte)(0xff & this.IVSize);
    target.BlockSize = (byte)(0xff & this.BlockSize);
    target.PaddingSize = (byte)(0xff & this.PaddingSize);
    target.AEADCipher = this.AEADCipher;
    // int fields are copied directly with no masking.
    target.KeyExchangeGroup = this.KeyExchangeGroup;
    target.KeyExchangeBits = this.KeyExchangeBits;
    target.PublicKeyBits = this.PublicKeyBits;
  }
  static {
    // The helper has an empty body, so this static block has no effect on the class.
    fpc_init_typed_consts_helper();
  }
  public static void fpc_init_typed_consts_helper() {
  }
}
