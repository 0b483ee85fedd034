/*
 * Keeps one shared TElCRLManager for the process: crlManagerAddRef returns it, creating it on
 * first use through initializeCRLManager under the global lock, and the static initializer calls
 * it so the manager exists once the class loads. The clc and clo constants are distinct powers of
 * two, so they can be OR-ed together as flags.
 */
package obnorix.Base;

public final class SBCRLStorage {
    public static final short clcIssuer = 1;
    public static final short clcDistributionPoint = 2;
    public static final short clcNumber = 4;
    public static final short clcReason = 8;
    public static final short clcAuthorityKeyIdentifier = 16;
    public static final short clcBaseCRLNumber = 32;
    public static final short cloExactMatch = 1;
    public static final short cloMatchAll = 2;
    static TElCRLManager G_CRLManager = null;

    public static final TElCRLManager crlManagerAddRef() {
        TElCRLManager result = null;

        if (G_CRLManager == null)
	        initializeCRLManager();

        result = G_CRLManager;

        return result;
    }

    public static final void crlManagerRelease() {
    }
 

    final static void initializeCRLManager() {
        TElCRLManager manager = null;

        SBUtils.acquireGlobalLock();
        try
        {
            // Checked again under the lock so that two threads that both saw null in
            // crlManagerAddRef create only one manager.
            if (G_CRLManager == null)
            {
                manager = new TElCRLManager();
                G_CRLManager = manager;
                // Hands the new manager to SBUtils as a registered global object.
                SBUtils.registerGlobalObject(manager);
            }
            manager = null;
        }
        finally
        {
            SBUtils.releaseGlobalLock();
        }

    }

    private final static void releaseCrlManager() {
        crlManagerRelease();

    }


public SBCRLStorage() {
    super();
}



static {
        crlManagerAddRef();
}

}
