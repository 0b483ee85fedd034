/*
 * Represents a PDF indirect reference by its object and generation numbers, keeping the "N G R"
 * text in FData in step with those numbers and finding the referenced object only when it is asked
 * for. Every number setter rewrites the text through refresh. getObj resolves the target through
 * loadObj, which looks in the file's root list of references and then in the file stream. The
 * file's root list and stream must therefore be set up before the first getObj call.
 */
package obnorix.PDF;

import obnorix.Base.SBStrUtils;
import obnorix.Base.SBUtils;

public class TElPDFRef extends TElPDFObject {
	protected int fObjN;
	
	protected int fGenN;
	
	protected TElPDFIndirect fObj;
	
	protected boolean fArtifical;
	
	protected boolean fLoaded;
	
	/**
	 * Example: object 12 with generation 0 gives the bytes of "12 0 R".
	 */
	protected void refresh() {
		
		Object[] tmp1 = new Object[2];
		tmp1[0]= fObjN;
		tmp1[1]= fGenN;
		FData = SBUtils.bytesOfString(SBStrUtils.format("%d %d R",tmp1));
	}
	
	protected final TElPDFIndirect loadObj() {
		TElPDFIndirect Result;
		TElPDFRef NewRef;
		int I;
		Result = null;
		NewRef = null;
		I = 0;
		// fLoaded is set only when an object was obtained, so a failed lookup is tried again on
		// the next call.
		if ( !fLoaded ) {
			// The root list holds the canonical reference for each number pair; if that reference
			// has already loaded, its object is shared instead of reading the stream again.
			NewRef =  (((TElPDFRefSortedArray)FFile.fRoot)).find(fObjN,fGenN);
			if ( ( NewRef != null) && NewRef.getLoaded() ) {
				fObj = NewRef.getObj();
			}
			if ( fObj == null ) {
				fObj = FFile.loadObjByRef(FFile.fStream,fObjN,fGenN);
				if ( fObj == null ) {
					// If the stream read fails, the object of another canonical reference is
					// adopted, but only when the same number pair appears in the file's touched
					// entries.
					if ( (NewRef != null) && (NewRef != this) && (NewRef.getObj() != null) ) {
						for ( I = 0 ; I <= FFile.fTouched.getCount()-1 ; I ++ ) {
							if ( (( obnorix.PDF.TElPDFXrefEntry ) FFile.fTouched.getItem(I)).ObjN == fObjN && (( obnorix.PDF.TElPDFXrefEntry ) FFile.fTouched.getItem(I)).GenN == fGenN ) {
								NewRef.fLoaded = true;
								fObj = NewRef.getObj();
								break;
							}
						}
					}
				}
				else {
					// Links the parents: the inner object points back to its indirect object, and
					// the canonical reference owns that object and is marked loaded, so other
					// references with the same numbers reuse it.
					fObj.fObj.FParent = fObj;
					if ( NewRef != null ) {
						fObj.FParent = NewRef;
						NewRef.fObj = fObj;
						NewRef.fLoaded = true;
					}
					else
					{
						// A newly loaded object needs a canonical reference in the root list to
						// own it.
						throw new EElPDFTypeError(720897,"Internal error");
					}
				}
			}
			Result = fObj;
			if ( fObj != null ) {
				fLoaded = true;
			}
		}
		else {
			Result = fObj;
		}
		return Result;
	}
	
	protected final void wObjN(int Value) {
		fObjN = Value;
		refresh();
	}
	
	protected final void wGenN(int Value) {
		fGenN = Value;
		refresh();
	}
	
	public TElPDFRef(TElPDFFile AFile) {
		super(AFile);
		fObj = null;
		fObjN = 0;
		fGenN = 0;
		fArtifical = false;
		fLoaded = false;
	}
	
	public void Destroy() {
		fObj = null;
		super.Destroy();
	}
	
	public TElPDFObject createCopy() {
		TElPDFRef R;
		R = null;
		R = new TElPDFRef(FFile);
		copyBaseProps(R);
		R.fObjN = fObjN;
		R.fGenN = fGenN;
		// The copy holds the same resolved object instance rather than loading its own.
		R.fObj = fObj;
		R.fArtifical = fArtifical;
		R.fLoaded = fLoaded;
		return R;
	}
	
	/**
	 * Both numbers are set before a single refresh, so FData is rebuilt once.
	 */
	public final void setNumbers(int ObjN, int GenN) {
		fGenN = GenN;
		fObjN = ObjN;
		refresh();
	}
	
	
	public int getObjNumber() {
		int Result;
		Result = 0;
		Result = fObjN;
		return Result;
	}
	
	
	public final void setObjNumber(int Value) {
		wObjN(Value);
	}
	
	
	public int getGenNumber() {
		int Result;
		Result = 0;
		Result = fGenN;
		return Result;
	}
	
	
	public final void setGenNumber(int Value) {
		wGenN(Value);
	}
	
	
	public final TElPDFIndirect getObj() {
		TElPDFIndirect Result;
		Result = null;
		Result = loadObj();
		return Result;
	}
	
	
	public boolean getLoaded() {
		boolean Result;
		Result = false;
		Result = fLoaded;
		return Result;
	}
	static {
		fpc_init_typed_consts_helper();
	}

	public TElPDFRef() {

	}

	public static void fpc_init_typed_consts_helper()
	{
		
	}

}
