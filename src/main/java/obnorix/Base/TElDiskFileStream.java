/*
 * Presents a disk file as a stream and, when it is destroyed, hands itself back to the disk file
 * system adapter that owns its handle.
 */
package obnorix.Base;

import java.io.IOException;

/**
 * Class representing a standard disk file opened as a stream.
 */
class TElDiskFileStream extends TElFileStream {
    /**
     * Set only when an adapter owns the handle; it must be a TElDiskFileSystemAdapter for the cast
     * in Destroy.
     */
    protected TElCustomFileSystemAdapter FAdapter;

    static {
        fpc_init_typed_consts_helper();
    }
    
    @Override
    public void Destroy() {
        // The handle is released through the adapter before the base stream is destroyed.
        if (FAdapter != null) {
            ((TElDiskFileSystemAdapter)FAdapter).releaseHandle(this);
        }
        super.Destroy();
    }
    
    protected TElDiskFileStream() {
        super();
    }
    
    public TElDiskFileStream(String fileName, String fileMode, boolean operationSuccessful) {
        super(fileName, fileMode, operationSuccessful);
    }
    
    public TElDiskFileStream(String fileName, int fileMode) throws IOException {
        super(fileName, fileMode);
    }
    
    public static void fpc_init_typed_consts_helper() {}
    
}
