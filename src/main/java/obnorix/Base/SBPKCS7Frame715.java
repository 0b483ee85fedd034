/*
 * Holds Sz, Buf and a TElPKCS7Signer named SignerInfo. Sz and Buf have outer-prefixed twins, while
 * SignerInfo has none.
 */
package obnorix.Base;

import org.freepascal.rtl.FpcBaseRecordType;

final class SBPKCS7Frame715 extends FpcBaseRecordType {
    public int Sz;
    public byte[] Buf;
    public TElPKCS7Signer SignerInfo;
    public int outerSz;
    public byte[] outerBuf;

    public SBPKCS7Frame715() {}
}
