package obnorix.Base;

import org.freepascal.rtl.TObject;

/**
 * Keeps an ordered list of cipher implementation classes; every lookup scans the list from the
 * start and uses the first class that accepts the algorithm, so earlier registrations take
 * precedence over later ones.
 */
public class TElBuiltInSymmetricCryptoFactory extends TObject
{
    /**
     * Holds Class objects only; registerClass may add the same class twice, and lookups are
     * unaffected because the first match returns.
     */
    protected ArrayList FRegisteredClasses;

    /**
     * Index is passed straight to the list with no range check.
     */
    protected final Class getRegisteredClass(int Index)
    {
        Class result = null;
        result = (Class) FRegisteredClasses.getItem(Index);

        return result;
    }

    public final int getRegisteredClassCount()
    {
        int result = 0;
        result = FRegisteredClasses.getCount();

        return result;
    }

    protected void registerDefaultClasses()
    {
        switch (FHardwareCryptoUsePolicy.fpcOrdinal()) {
            case 0 /*hcupAuto*/:
                // Only one AES implementation is registered per factory, chosen once at
                // construction; a later change in hardware or policy does not re-run this choice.
                if (SBCryptoProvBuiltInSym.isAESNISupportedProxy())
                    registerClass(TElBuiltInAESNISymmetricCrypto.class);
                else
                    registerClass(TElBuiltInAESSymmetricCrypto.class);
                break;

            // Ordinal 2 registers software AES even when AES-NI is available.
            case 2:
                // software AES only
                registerClass(TElBuiltInAESSymmetricCrypto.class);
                break;

            // Ordinal 1 fails construction with EObnoRixError rather than falling back to
            // software AES when AES-NI is missing.
            case 1:
                // AES-NI is required
                if (!SBCryptoProvBuiltInSym.isAESNISupportedProxy())
                    throw new EObnoRixError("AES-NI is not supported");
                registerClass(TElBuiltInAESNISymmetricCrypto.class);
                break;

        }

        // Every policy reaches these registrations, so all non-AES ciphers are always available;
        // the registration order also decides which class wins in the first-match lookups below.
        registerClass(TElBuiltInIdentitySymmetricCrypto.class);
        registerClass(TElBuiltInBlowfishSymmetricCrypto.class);
        registerClass(TElBuiltInTwofishSymmetricCrypto.class);
        registerClass(TElBuiltInCAST128SymmetricCrypto.class);
        registerClass(TElBuiltInRC2SymmetricCrypto.class);
        registerClass(TElBuiltInRC4SymmetricCrypto.class);
        registerClass(TElBuiltInSEEDSymmetricCrypto.class);
        registerClass(TElBuiltInRabbitSymmetricCrypto.class);
        registerClass(TElBuiltInDESSymmetricCrypto.class);
        registerClass(TElBuiltIn3DESSymmetricCrypto.class);
        registerClass(TElBuiltInCamelliaSymmetricCrypto.class);
        registerClass(TElBuiltInSerpentSymmetricCrypto.class);
        registerClass(TElBuiltInChaCha20SymmetricCrypto.class);
        registerClass(TElBuiltInAEADChaCha20Poly1305SymmetricCrypto.class);
        registerClass(TElBuiltInGOST28147SymmetricCrypto.class);
    }

    protected TSBHardwareCryptoUsePolicy FHardwareCryptoUsePolicy;

    public TSBHardwareCryptoUsePolicy getHardwareCryptoUsePolicy()
    {
        TSBHardwareCryptoUsePolicy result;
         result =  FHardwareCryptoUsePolicy;
        return result;
    }


    /**
     * Defaults to hcupAuto, so AES-NI is used whenever isAESNISupportedProxy reports support.
     */
    public TElBuiltInSymmetricCryptoFactory()
    {
        FRegisteredClasses = new ArrayList();
        FHardwareCryptoUsePolicy = TSBHardwareCryptoUsePolicy.hcupAuto;
        registerDefaultClasses();
    }

    /**
     * The policy is stored before registerDefaultClasses runs because that method reads it;
     * reversing the two lines would make the switch read a null field.
     */
    public TElBuiltInSymmetricCryptoFactory(TSBHardwareCryptoUsePolicy policy)
    {
        FRegisteredClasses = new ArrayList();
        FHardwareCryptoUsePolicy = policy;
        registerDefaultClasses();
    }

    @Override
    public void Destroy()
    {
        // freeAndNil works through a one-element array so it can clear the reference; the result
        // is written back to the field before the superclass teardown.
        Object[] listRef = new Object[1];
        listRef[0] = FRegisteredClasses;
        SBUtils.freeAndNil(listRef);
        FRegisteredClasses = (ArrayList) listRef[0];
        super.Destroy();
    }

    /*
     * This method registers implementation class <i>C</i> with the factory. It must be called in order for
     * the factory to know what algorithm is implemented. For example, if you need AES algorithm supported
     * by the factory, register the <c>TElBuiltInAESSymmetricCrypto</c> class with this method.
     */
    public final void registerClass(Class<? extends TElBuiltInSymmetricCrypto> C)
    {
        // Appends to the end, so a class registered after the defaults is used only for algorithms
        // no earlier class supports.
        FRegisteredClasses.add_2(C);
    }

    /*
     * Create an instance of the symmetric cipher in accordance with the value of the <i>AlgorithmID</i>
     * parameter. The <i>Mode</i> parameter identifies the mode of operation of the symmetric cipher.
     */
    public final TElBuiltInSymmetricCrypto createInstance(byte[] alg_id, TSBBuiltInSymmetricCryptoMode mode)
    {
        TElBuiltInSymmetricCrypto result = null;
        int i = 0;
        Class C;

        result = null;
        {
            i = 0;
            // An empty list makes stop equal to -1, so the loop body never runs and the method
            // returns its initial value.
            int stop = FRegisteredClasses.getCount() - 1;
            if (i <= stop)
                do {
                C = (Class) FRegisteredClasses.getItem(i);
                // The first class that supports alg_id is created and the scan stops; if none
                // matches, or the list is empty, null is returned, so callers must check for null.
                if (TElBuiltInSymmetricCrypto.isAlgorithmSupported(C, alg_id)) {
                    result = TElBuiltInSymmetricCrypto.create(C, alg_id, mode);
                    break;
                }
            if (i == stop)
                break;
            i++;
            } while (true);
        }

        return result;
    }

    /*
     * Create an instance of the symmetric cipher in accordance with the value of the <i>AlgorithmID</i>
     * parameter. The <i>Mode</i> parameter identifies the mode of operation of the symmetric cipher.
     */
    public final TElBuiltInSymmetricCrypto createInstance(int algorithm_id, TSBBuiltInSymmetricCryptoMode mode)
    {
        TElBuiltInSymmetricCrypto result = null;
        int i = 0;
        Class C;

        result = null;
        {
            i = 0;
            int stop = FRegisteredClasses.getCount() - 1;
            if (i <= stop)
                do {
                C = (Class) FRegisteredClasses.getItem(i);
                if (TElBuiltInSymmetricCrypto.isAlgorithmSupported(C, algorithm_id)) {
                    result = TElBuiltInSymmetricCrypto.create(C, algorithm_id, mode);
                    break;
                }
            if (i == stop)
                break;
            i++;
            } while (true);
        }

        return result;
    }

    /*
     * Create an instance of the symmetric cipher in accordance with the <i>AlgorithmID</i> parameter.
     * The <i>AlgorithmSubId</i> parameter is used to look up a class that supports the algorithm.
     * The <i>Mode</i> parameter identifies the mode of operation of the symmetric cipher.
     */
    public final TElBuiltInSymmetricCrypto createInstance(int alg_id, int subalg_id, TSBBuiltInSymmetricCryptoMode mode)
    {
        TElBuiltInSymmetricCrypto result = null;
        int i = 0;
        Class C;

        result = null;
        {
            i = 0;
            int stop = FRegisteredClasses.getCount() - 1;
            if (i <= stop)
                do {
                C = (Class) FRegisteredClasses.getItem(i);
                // The match uses both alg_id and subalg_id, but create receives only alg_id, so
                // the sub-algorithm only selects the class and is not passed to the instance.
                if (TElBuiltInSymmetricCrypto.isAlgorithmSupported(C, alg_id, subalg_id)) {
                    result = TElBuiltInSymmetricCrypto.create(C, alg_id, mode);
                    break;
                }
            if (i == stop)
                break;
            i++;
            } while (true);
        }

        return result;
    }

    /*
     * returns true if the algorithm with given ID is supported by at least one registered class
     * or false otherwise
     */
    public final boolean isAlgorithmSupported(byte[] alg_id)
    {
        boolean result = false;
        int i = 0;

        result = false;
        {
            i = 0;
            int stop = FRegisteredClasses.getCount() - 1;
            if (i <= stop)
                do {
                // Returns true on the first matching class; only classes registered on this
                // factory are consulted.
                if (TElBuiltInSymmetricCrypto.isAlgorithmSupported((Class)
                        FRegisteredClasses.getItem(i), alg_id)) {
                    result = true;
                    return result;
                }
            if (i == stop)
                break;
            i++;
            } while (true);
        }

        return result;
    }

    /*
     * returns true if the algorithm with given ID is supported by at least one registered class
     * or false otherwise
     */
    public final boolean isAlgorithmSupported(int alg_id)
    {
        boolean result = false;
        int i = 0;

        result = false;
        {
            i = 0;
            int stop = FRegisteredClasses.getCount() - 1;
            if (i <= stop)
                do {
                if (TElBuiltInSymmetricCrypto.isAlgorithmSupported((Class)
                        FRegisteredClasses.getItem(i), alg_id)) {
                    result = true;
                    return result;
                }
            if (i == stop)
                break;
            i++;
            } while (true);
        }

        return result;
    }

    /*
     * returns true if the algorithm with given parameters is supported by at least one registered class
     * or false otherwise
     */
    public final boolean isAlgorithmSupported(int alg_id, int sub_alg_id)
    {
        boolean result = false;
        int i = 0;

        result = false;
        {
            i = 0;
            int stop = FRegisteredClasses.getCount() - 1;
            if (i <= stop)
                do {
                if (TElBuiltInSymmetricCrypto.isAlgorithmSupported((Class)
                        FRegisteredClasses.getItem(i), alg_id, sub_alg_id)) {
                    result = true;
                    return result;
                }
            if (i == stop)
                break;
            i++;
            } while (true);
        }

        return result;
    }

    /*
     * queries the supporting class information for default key and block length
     * returns true if a suitable class is found, otherwise, returns false.
     */
    public final boolean getDefaultKeyAndBlockLengths(int alg_id, int[] key, int[] block)
    {
        boolean result = false;
        int i = 0;

        result = false;
        {
            i = 0;
            int stop = FRegisteredClasses.getCount() - 1;
            if (i <= stop)
                do {
                // Only the first supporting class supplies the defaults; key and block are left
                // unchanged when false is returned.
                if (TElBuiltInSymmetricCrypto.isAlgorithmSupported((Class)
                        FRegisteredClasses.getItem(i), alg_id)) {
                    // Copies the caller's values into new one-element arrays so the callee's out
                    // parameters are copied back only after the call; the caller's arrays must
                    // have at least one element each.
                    int[] keyRef = new int[1];
                    keyRef[0] = key[0];
                    int[] blockRef = new int[1];
                    blockRef[0] = block[0];
                    TElBuiltInSymmetricCrypto.getDefaultKeyAndBlockLengths((Class)
                            FRegisteredClasses.getItem(i), alg_id, keyRef, blockRef);
                    key[0] = keyRef[0];
                    block[0] = blockRef[0];
                    result = true;
                    return result;
                }
            if (i == stop)
                break;
            i++;
            } while (true);
        }

        return result;
    }

    /*
     * queries the supporting class information for default key and block length
     * returns true if a suitable class is found, otherwise, returns false.
     */
    public final boolean getDefaultKeyAndBlockLengths(byte[] alg_id, int[] key, int[] block) throws ClassNotFoundException
    {
        boolean result = false;
        int i = 0;

        result = false;
        {
            i = 0;
            int stop = FRegisteredClasses.getCount() - 1;
            if (i <= stop)
                do {
                // Same first-match rule as the integer overload, keyed by a byte-array algorithm
                // identifier.
                if (TElBuiltInSymmetricCrypto.isAlgorithmSupported((Class)
                        FRegisteredClasses.getItem(i), alg_id)) {
                    int[] keyRef = new int[1];
                    keyRef[0] = key[0];
                    int[] blockRef = new int[1];
                    blockRef[0] = block[0];
                    TElBuiltInSymmetricCrypto.getDefaultKeyAndBlockLengths((Class)
                            FRegisteredClasses.getItem(i), alg_id, keyRef, blockRef);
                    key[0] = keyRef[0];
                    block[0] = blockRef[0];
                    result = true;
                    return result;
                }
            if (i == stop)
                break;
            i++;
            } while (true);
        }

        return result;
    }

    /*
     * Provides access to the list of the built-in symmetric crypto provider classes. Register
     * new classes with registerClass.
     */
    public final Class getRegisteredClasses(int Index)
    {
        Class result = null;
        result = getRegisteredClass(Index);

        return result;
    }

    static{
        fpc_init_typed_consts_helper();
    }
    public static void fpc_init_typed_consts_helper(){
    }
}
