package obnorix.Base;

/** Marks the two PKCS#7 contents that carry signers: SignedData and SignedAndEnvelopedData. */
public interface IElPKCS7SignedDataCommon
{
}
