/*
 * Handles the raw-key certificate type. getCertificateType returns ctRawKey, and every other
 * overridden member throws EElNotImplementedError, so callers can identify this handler but cannot
 * get keys, data or validation from it.
 */
package obnorix.SSLCommon;

import obnorix.Base.EElNotImplementedError;
import obnorix.Base.TElKeyMaterial;

public class TElSSLRawKeyCertificateTypeHandler extends TElSSLCertificateTypeHandler
{
    @Override
    public int getKeyCount()
    {
        throw new EElNotImplementedError("Not implemented");
    }

    @Override
    public TElSSLCertificateType getCertificateType()
    {
        // This is the only overridden member here that returns a value instead of throwing.
        TElSSLCertificateType result = TElSSLCertificateType.ctRawKey;
        return result;
    }

    @Override
    public int getDataForRemote(int index, TSBKeyExchangeAlgorithm algorithm, byte[][] buffer, int size)
    {
        throw new EElNotImplementedError("Not implemented");
    }

    @Override
    public boolean validateRemoteCert(byte[] buffer, int keyAlgorithm)
    {
        throw new EElNotImplementedError("Not implemented");
    }

    /**
     * The size, algorithm and key material outputs are one-slot arrays; this method throws before
     * writing to any of them.
     */
    @Override
    public void getRemoteKeyMaterial(byte[] buf, int keyAlgorithm, int[] size,
        int[] publicKeyAlgorithm, TElKeyMaterial[] km)
    {
        throw new EElNotImplementedError("Not implemented");
    }

    @Override
    public TElKeyMaterial getKeyMaterial()
    {
        throw new EElNotImplementedError("Not implemented");
    }

    @Override
    public int getPublicKeySize()
    {
        throw new EElNotImplementedError("Not implemented");
    }

    @Override
    public int getPublicKeyAlgorithm()
    {
        throw new EElNotImplementedError("Not implemented");
    }

}
