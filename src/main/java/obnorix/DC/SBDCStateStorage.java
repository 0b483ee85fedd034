package obnorix.DC;

public final class SBDCStateStorage   {
	/**
	 * Identifies the facility of errors that relate to the operation of the storage component.
	 */
	public static final int ERROR_FACILITY_DC_STORAGE = 131136;
	/**
	 * The feature is not implemented.
	 */
	public static final int SB_DC_ERROR_STORAGE_FEATURE_NOT_IMPLEMENTED = ERROR_FACILITY_DC_STORAGE + 1;
	/**
	 * Could not pick a random name for a temporary file copy.
	 */
	public static final int SB_DC_ERROR_STORAGE_COULD_NOT_PICK_RANDOM_NAME = SB_DC_ERROR_STORAGE_FEATURE_NOT_IMPLEMENTED + 1;
	/**
	 * Could not find or create a temporary stream to work with.
	 */
	public static final int SB_DC_ERROR_STORAGE_COULD_NOT_CREATE_TEMP_STREAM = SB_DC_ERROR_STORAGE_COULD_NOT_PICK_RANDOM_NAME + 1;
	/**
	 * Bad temporary stream object.
	 */
	public static final int SB_DC_ERROR_STORAGE_BAD_TEMP_STREAM = SB_DC_ERROR_STORAGE_COULD_NOT_CREATE_TEMP_STREAM + 1;
	/**
	 * Failed to rename a state file.
	 */
	public static final int SB_DC_ERROR_STORAGE_FAILED_TO_RENAME_FILE = SB_DC_ERROR_STORAGE_BAD_TEMP_STREAM + 1;
	/**
	 * File already exists.
	 */
	public static final int SB_DC_ERROR_STORAGE_FILE_ALREADY_EXISTS = SB_DC_ERROR_STORAGE_FAILED_TO_RENAME_FILE + 1;
	/**
	 * Failed to delete a state file.
	 */
	public static final int SB_DC_ERROR_STORAGE_FAILED_TO_DELETE_FILE = SB_DC_ERROR_STORAGE_FILE_ALREADY_EXISTS + 1;
	/**
	 * File not found.
	 */
	public static final int SB_DC_ERROR_STORAGE_FILE_NOT_FOUND = SB_DC_ERROR_STORAGE_FAILED_TO_DELETE_FILE + 1;
	/**
	 * Could not open a state file.
	 */
	public static final int SB_DC_ERROR_STORAGE_COULD_NOT_OPEN_STATE_FILE = SB_DC_ERROR_STORAGE_FILE_NOT_FOUND + 1;
	/**
	 * Only the texts that contain {0} take an argument, which is a file name or a reason. There is
	 * no text here for FAILED_TO_RENAME or DELETE without that argument.
	 */
	static final String SFeatureNotImplemented = "Feature is not implemented";
	static final String SCouldNotPickRandomName = "Could not pick a random name for temporary file";
	static final String SBadTempStream = "Bad temporary stream object";
	static final String SFileAlreadyExists = "File already exists";
	static final String SFileNotFound = "File not found";
	/**
	 * The texts are listed in a different order from the codes, so match them by name, not by
	 * position.
	 */
	static final String SCouldNotCreateTempStream = "Could not create a temporary stream: {0}";
	static final String SFailedToRenameFile = "Failed to rename file: {0}";
	static final String SFailedToDeleteFile = "Failed to delete file: {0}";
	static final String SCouldNotOpenStateFile = "Could not open state file: {0}";
}
