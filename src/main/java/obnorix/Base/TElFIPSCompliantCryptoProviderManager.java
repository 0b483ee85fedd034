/*
 * Limits a crypto provider manager to one Win32 provider running in FIPS mode. init registers that
 * provider only when JNI reports it is initialized, and keeps it in a field so deinit can
 * unregister and free the same instance. isProviderAllowed admits only Win32 providers whose
 * options have FIPS mode switched on.
 */
package obnorix.Base;

public class TElFIPSCompliantCryptoProviderManager extends TElCustomCryptoProviderManager {
    protected TElCustomCryptoProvider FFIPSCompliantCryptoProvider;

    static {
        fpc_init_typed_consts_helper();
    }

    @Override
    public void init() {
        TElCustomCryptoProvider VProvider = null;

        super.init();

        if (JNI.isInitialized()) {

            VProvider = new TElWin32CryptoProvider();
            VProvider.setEnabled(true);

            ((TElWin32CryptoProviderOptions)(VProvider.getOptions())).setFIPSMode(true);
            ((TElWin32CryptoProviderOptions)(VProvider.getOptions())).setUseForPublicKeyOperations(true);
            ((TElWin32CryptoProviderOptions)(VProvider.getOptions())).setUseForSymmetricKeyOperations(true);
            ((TElWin32CryptoProviderOptions)(VProvider.getOptions())).setUseForHashingOperations(true);
            ((TElWin32CryptoProviderOptions)(VProvider.getOptions())).setUseForNonPrivateOperations(true);
            // If JNI was not initialized, this field is never set and stays null.
            FFIPSCompliantCryptoProvider = VProvider;
            registerCryptoProvider(VProvider);
        }

    }

    @Override
    public void deinit() {
        FDefaultProvider = null;

        unregisterCryptoProvider(FFIPSCompliantCryptoProvider);

        // freeAndNil takes a one-element array to act as a by-reference argument, so the field is
        // read back from that element afterwards.
        Object[] providerRef = new Object[]{FFIPSCompliantCryptoProvider};
        SBUtils.freeAndNil(providerRef);
        FFIPSCompliantCryptoProvider = (TElCustomCryptoProvider) providerRef[0];

        super.deinit();
    }

    @Override
    public boolean isProviderAllowed(TElCustomCryptoProvider Provider) {
        boolean result = false;
        // A Win32 provider with FIPS mode off gives false, and any other provider class gives
        // false whatever its options.
        result = (((Provider instanceof  TElWin32CryptoProvider) ) && ((TElWin32CryptoProviderOptions)(Provider.getOptions())).getFIPSMode());
        return result;
    }

    public static void fpc_init_typed_consts_helper() {
    }
}
