/*
 * Adds an optional Preview flag to the build data dictionary, both when writing and when reading
 * it. FPreviewIsSet tracks whether the flag is present separately from its value. As a result,
 * setPreview(false) still writes Preview as false and makes isEmpty return false.
 */
package obnorix.PDF;

public class TElPDFSigQBuildData extends TElPDFBuildData {
	protected boolean FPreview;
	
	protected boolean FPreviewIsSet;
	
	public final void setPreview(boolean Value) {
		FPreview = Value;
		FPreviewIsSet = true;
	}
	
	protected TElPDFDictionary createDict(TElPDFDocument Doc) {
		TElPDFDictionary Result;
		Result = null;
		Result = super.createDict(Doc);
		if ( FPreviewIsSet ) {
			obnorix.PDF.SBPDFCore.addBooleanObjectToDictionary(Result,"Preview",FPreview);
		}
		return Result;
	}
	
	/**
	 * Only a boolean Preview entry is taken; a missing entry or one of another type leaves the
	 * current values as they were.
	 */
	protected void loadFromDict(TElPDFDictionary dict) {
		TElPDFObject O;
		O = null;
		super.loadFromDict(dict);
		O = dict.getItemByName("Preview");
		if ( O instanceof obnorix.PDF.TElPDFBoolean ) {
			FPreview = ((obnorix.PDF.TElPDFBoolean)O).getBool();
			FPreviewIsSet = true;
		}
	}
	
	/**
	 * Marks Preview as unset again, so createDict stops writing it.
	 */
	protected void clear() {
		super.clear();
		FPreview = false;
		FPreviewIsSet = false;
	}
	
	protected boolean isEmpty() {
		boolean Result;
		Result = false;
		Result = super.isEmpty() && !FPreviewIsSet;
		return Result;
	}
	
	
	public boolean getPreview() {
		boolean Result;
		Result = false;
		Result = FPreview;
		return Result;
	}
	static {
		fpc_init_typed_consts_helper();
	}

	public TElPDFSigQBuildData() {

	}

	public static void fpc_init_typed_consts_helper()
	{
		
	}

}
