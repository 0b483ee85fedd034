/*
 * Wraps one PDF object as an indirect object written as "N G obj ... endobj", and tracks it in the
 * owning file's fTouched cross-reference list. Setting the object or either number goes through
 * wObj, wObjN or wGenN, which call refresh to drop the cached bytes in FData, so the next getData
 * or write serializes again. Setting the object also marks its entry as added. Entries are matched
 * by object and generation number, and nothing is tracked when there is no file or both numbers
 * are zero.
 */
package obnorix.PDF;

import org.freepascal.rtl.system;

import obnorix.Base.SBStrUtils;
import obnorix.Base.SBUtils;
import obnorix.Base.TElMemoryStream;
import obnorix.Base.TElStream;

public class TElPDFIndirect extends TElPDFCpxObj  {
	protected TElPDFObject fObj;
	protected boolean FCompressed;
	protected int fObjN;
	protected int fGenN;
	protected int FStreamObjNumber;
	protected int FStreamObjIndex;

	/**
	 * Linear search of fTouched for the entry with this number pair. Returns -1 when no entry
	 * matches, when there is no file, or when both numbers are 0.
	 */
	protected final int getXref() {
		int retval =  0;
		int i = 0;
		retval = -1;
		if (FFile != null && (fObjN != 0 || fGenN != 0)) {
			i = 0;
			while (i < (FFile.fTouched.getCount())) {
				if ((((TElPDFXrefEntry)(FFile.fTouched.getItem(i))).ObjN == fObjN) && (((TElPDFXrefEntry)(FFile.fTouched.getItem(i))).GenN == fGenN)) {
					retval = i;
					break ;
				}

				i ++;
			}

		}

		return retval;
	}

	public final void xrefAdd() {
		TElPDFXrefEntry xrefEntry  = null;
		int xref = 0;
		xrefEntry = null;
		if (FFile != null && (fObjN != 0 || fGenN != 0)) {
			xref = getXref();
			if (xref < 0) {
				xrefEntry = new TElPDFXrefEntry(FFile);
				xrefEntry.ObjN = fObjN;
				xrefEntry.GenN = fGenN;
				// Ofs works as a flag here: 1 marks the object as added, and 0 (set in xrefFree)
				// marks it as freed. xrefAdded reads the flag back.
				xrefEntry.Ofs = 1;
				FFile.fTouched.add_2(xrefEntry);
			}
			else {
				((TElPDFXrefEntry)(FFile.fTouched.getItem(xref))).Ofs = 1;
			}

		}

	}

	public final void xrefFree() {
		TElPDFXrefEntry xrefEntry  = null;
		int xref = 0;
		xrefEntry = null;
		if (FFile != null && (fObjN != 0 || fGenN != 0)) {
			xref = getXref();
			if (xref < 0) {
				xrefEntry = new TElPDFXrefEntry(FFile);
				xrefEntry.ObjN = fObjN;
				xrefEntry.GenN = fGenN;
				xrefEntry.Ofs = 0;
				FFile.fTouched.add_2(xrefEntry);
			}
			else {
				((TElPDFXrefEntry)(FFile.fTouched.getItem(xref))).Ofs = 0;
			}

		}

	}

	public final boolean xrefAdded() {
		int xref = 0;
		boolean retval =  false;
		retval = false;
		if (FFile != null && (fObjN != 0 || fGenN != 0)) {
			xref = getXref();
			if (xref < 0) {
				retval = false;
			}
			else {
				retval = ((TElPDFXrefEntry)(FFile.fTouched.getItem(xref))).Ofs == 1;
			}

		}

		return retval;
	}

	protected final void wObj(TElPDFObject value) {
		fObj = value;
		// value must be non-null, since it is made a child of this indirect before the cache is
		// cleared.
		fObj.FParent = this;
		refresh();
		xrefAdd();
	}

	protected final void wObjN(int value) {
		fObjN = value;
		refresh();
	}

	protected final void wGenN(int value) {
		fGenN = value;
		refresh();
	}

	public byte [] getData() {
		byte [] retval =  new byte[0];
		TElMemoryStream ms  = null;
		String tmpStr  = "";
		long k = 0;
		if ((FData == null) || (FData.length <= 0)) {
			ms = new TElMemoryStream();
			try {
				tmpStr = "";
				{
					// The header comes from the current numbers; object 12, generation 0 gives "12
					// 0 obj".
					tmpStr = tmpStr + SBStrUtils.intToStr(fObjN) + " " + SBStrUtils.intToStr(fGenN) + " obj";
				}

				SBPDFCore.writeArr(ms, SBUtils.bytesOfString(tmpStr));
				SBPDFCore.writeArr(ms, sp_before);
				// The memory stream starts at 0, so the position after the header is the object's
				// offset within the serialized bytes.
				k = ms.getPosition();
				fObj.FOffset = k;
				fObj.write(ms);
				SBPDFCore.writeArr(ms, SBUtils.bytesOfString("endobj"));
				// FData is sized to the whole stream and then read back from position 0, which
				// caches the serialized bytes.
				FData = (byte [])system.fpc_setlength_dynarr_generic(FData, new byte[(int)(ms.getLength())], false, true);
				ms.setPosition(0);
				byte[][] g_FData = {FData};

				SBPDFCore.readArr(ms, g_FData);

				FData = g_FData[0];
			} finally {
				Object[] g_ms = {ms};

				SBUtils.freeAndNil(g_ms);

				ms = (TElMemoryStream)g_ms[0];
			}

			retval = FData;
		}
		else {
			// When bytes are already cached, the parent class's getData result is returned.
			retval = super.getData();
		}

		return retval;
	}

	public TElPDFIndirect(TElPDFFile AFile) {
		super(AFile);
		fObj = null;
		FCompressed = false;
		fObjN = 0;
		fGenN = 0;
		FStreamObjNumber = 0;
		FStreamObjIndex = 0;
	}

	public TElPDFIndirect() {
	}

	public void Destroy() {
		fObj = null;
		super.Destroy();
	}

	/**
	 * Emptying the cache makes the next getData or write serialize the object again.
	 */
	protected void refresh() {
		FData = SBUtils.emptyArray();
	}

	public TElPDFObject createCopy() {
		TElPDFObject retval =  null;
		retval = null;
		// Cloning is never supported, so every call throws.
		throw new EElPDFError(720897, "Failed to clone object");
	}

	public void write(TElStream stream) {
		String tmpStr  = "";
		long pos = 0;
		if ((FData == null) || (FData.length <= 0)) {
			pos = stream.getPosition();
			tmpStr = "";
			{
				tmpStr = tmpStr + SBStrUtils.intToStr(fObjN) + " " + SBStrUtils.intToStr(fGenN) + " obj";
			}

			SBPDFCore.writeArr(stream, SBUtils.bytesOfString(tmpStr));
			SBPDFCore.writeArr(stream, sp_before);
			// The offset is taken relative to where this indirect began, which matches what
			// getData records.
			pos = stream.getPosition() - pos;
			fObj.write(stream);
			fObj.FOffset = pos;
			SBPDFCore.writeArr(stream, SBUtils.bytesOfString("endobj"));
		}
		else {
			super.write(stream);
		}

	}

	public int getObjNumber() {
		int retval =  0;
		retval = fObjN;
		return retval;
	}

	public final void setObjNumber(int value) {
		wObjN(value);
	}

	public int getGenNumber() {
		int retval =  0;
		retval = fGenN;
		return retval;
	}

	public final void setGenNumber(int value) {
		wGenN(value);
	}

	public TElPDFObject getObj() {
		TElPDFObject retval =  null;
		retval = fObj;
		return retval;
	}

	public final void setObj(TElPDFObject value) {
		wObj(value);
	}


	static {
		fpc_init_typed_consts_helper();
	}

	public static void fpc_init_typed_consts_helper() {
	}
}
