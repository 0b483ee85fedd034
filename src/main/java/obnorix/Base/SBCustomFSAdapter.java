/*
 * Collects the bit flags and numeric error codes used by custom file system adapters, and turns an
 * error code plus a requested path into a thrown EElVFSAdapterError. Both raise helpers always
 * throw, so code after a call to them never runs, and the Ex variant adds the adapter's own
 * open-failure text when it has one.
 */
package obnorix.Base;

public final class SBCustomFSAdapter {
	
	/**
	 * Open-mode values are distinct bits, so callers can OR them, e.g. fileOpenRead |
	 * fileOpenCreate = 0x5.
	 */
	public static final byte fileOpenRead = 0x1;
	public static final byte fileOpenWrite = 0x2;
	public static final byte fileOpenCreate = 0x4;
	public static final byte fileOpenAppend = 0x8;
	public static final byte fileOpenTruncate = 0x10;

	// File attribute flags.
	public static final byte fileAttributeReadonly = 0x1;
	public static final byte fileAttributeHidden = 0x2;
	public static final byte fileAttributeSystem = 0x4;
	public static final byte fileAttributeArchive = 0x20;
	public static final byte fileAttributeSymlink = (byte)0x40;

	// Entry info flags.
	public static final byte entryInfoAttributes = 0x1;
	public static final byte entryInfoModifyDate = 0x2;
	public static final byte entryInfoCreateDate = 0x4;
	public static final byte entryInfoAccessDate = 0x8;
	/**
	 * Combines the three date bits, 0x2 | 0x4 | 0x8 = 0xE, and leaves out entryInfoAttributes.
	 */
	public static final byte entryInfoAllFileDate = 0xE;
	
	public static final int ERROR_FACILITY_VFS = 0x19000;

	/**
	 * Most error codes below are ERROR_FACILITY_VFS plus one of these flags plus an offset: 103427
	 * = 0x19000 + 0x400 + 3, and 104449 = 0x19000 + 0x800 + 1.
	 */
	public static final short ERROR_VFS_ERROR_FLAG = (short)0x00000400;
	public static final short ERROR_VFS_CUSTOM_ERROR_FLAG = (short)0x00000800;

	public static final byte SB_VFS_ERROR_NO_ERROR = 0;

	// Standard file system errors.
	public static final int SB_VFS_ERROR_FILE_NOT_FOUND = 103426;
	public static final int SB_VFS_ERROR_PATH_NOT_FOUND = 103427;
	public static final int SB_VFS_ERROR_ACCESS_DENIED = 103429;
	public static final int SB_VFS_ERROR_WRITE_PROTECT = 103443;
	public static final int SB_VFS_ERROR_ERROR_CRC = 103447;
	public static final int SB_VFS_ERROR_READ_FAILED = 103454;
	public static final int SB_VFS_ERROR_WRITE_FAILED = 103455;
	public static final int SB_VFS_ERROR_WRITE_QUOTA_EXCEEDED = 103456;
	public static final int SB_VFS_ERROR_NOT_SUPPORTED = 103474;
	public static final int SB_VFS_ERROR_INVALID_PARAMETER = 103511;
	public static final int SB_VFS_ERROR_NO_MEDIA = 104536;

	// Custom errors.
	public static final int SB_VFS_UNSPECIFIED_ERROR = 104448;
	public static final int SB_VFS_ABORTED_BY_USER = 104449;

	public static final String SFileSystemOperationFailed = "File system operation failed with error %d. Requested path is ";
				
	public static final void raiseVFSAdapterError(int aErrorCode, String aPath)
	{
		throw new EElVFSAdapterError(aErrorCode, SFileSystemOperationFailed + aPath, aErrorCode);
	}

	/**
	 * Falls back to the plain message when adapter is null or its open-failure message is empty;
	 * otherwise appends a CRLF line carrying that message after the path.
	 */
	public static final void raiseVFSAdapterErrorEx(TElCustomFileSystemAdapter adapter, int aErrorCode, String aPath)
	{
		if (adapter == null || SBStrUtils.stringIsEmpty(adapter.getOpenFileFailureMessage()))
		{
			throw new EElVFSAdapterError(aErrorCode, SFileSystemOperationFailed + aPath, aErrorCode);
		}
		
		throw new EElVFSAdapterError(aErrorCode, SFileSystemOperationFailed + aPath + "\r\nOriginal error message: " + adapter.getOpenFileFailureMessage(), aErrorCode);
	}
}
