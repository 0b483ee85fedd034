/*
 * Abstract crypto context whose subclasses expose the algorithm and its class, along with key,
 * block and digest sizes, mode, padding and raw properties. It can also clone itself and estimate
 * output length for a given input length. getCryptoProvider and getProvider both return the same
 * FProvider field.
 */
package obnorix.Base;

public abstract class TElCustomCryptoContext extends TSBBaseObject
{
    /**
     * Never assigned in this class, so a subclass or its provider must set it; until then both
     * getters return null.
     */
    protected TElCustomCryptoProvider  FProvider;


    public abstract int getAlgorithm();

    public abstract int getAlgorithmClass();

    public abstract int getKeySize();
    public abstract void setKeySize(int Value);

    public abstract int getBlockSize();
    public abstract void setBlockSize(int Value);

    public abstract int getDigestSize();
    public abstract void setDigestSize(int Value);

    public abstract int getMode();
    public abstract void setMode(int Value);

    public abstract int getPadding();
    public abstract void setPadding(int Value);

    public abstract byte[] getContextProp(byte[] PropID, byte[] Config);
    public abstract void setContextProp(byte[] PropID, byte[] Value);

    public abstract TElCustomCryptoContext clone(TElCPParameters CPParameters);

    public abstract long estimateOutputSize(long InputSize);

    public TElCustomCryptoProvider getCryptoProvider()
    {
        TElCustomCryptoProvider result;

        result = FProvider;

        return result;
    }

    public TElCustomCryptoProvider getProvider()
    {
        TElCustomCryptoProvider result;

        result = FProvider;

        return result;
    }

    static
    {
        fpc_init_typed_consts_helper();
    }

    public static void fpc_init_typed_consts_helper()
    {
    }

}
