/*
 * Base class for PDF objects: each one registers itself in its file's owned-object list on
 * construction and keeps its serialized bytes in FData, plus trailing (sp_after) and separator
 * (sp_between) whitespace. On write it records where its data began and how many data bytes it
 * emitted. Subclasses override refresh to rebuild FData before writing and override createCopy to
 * clone. copyBaseProps gives a copy the whitespace, type-error flag and tag, but no parent, data
 * or position.
 */
package obnorix.PDF;

import org.freepascal.rtl.TObject;
import org.freepascal.rtl.system;

import obnorix.Base.SBUtils;
import obnorix.Base.TElStream;

public class TElPDFObject extends TObject {
	protected TElPDFFile FFile;
	protected TElPDFObject FParent;
	protected byte[] FData;
	protected byte[] sp_after;
	protected byte[] sp_between;
	protected boolean ftypeerr;
	protected long FOffset;
	protected long FSize;
	protected long FOrigOffset;
	protected TObject FTag;

	static {
		fpc_init_typed_consts_helper();
	}

	public byte[] getData() {
		byte[] result = new byte[0];
		result = FData;
		return result;
	}

	public void setData(byte[] newValue) {
		FData = SBUtils.cloneArray(newValue);
	}

	public final void setAfter(byte[] newValue) {
		sp_after = SBUtils.cloneArray(newValue);
	}

	public final void setBetween(byte[] newValue) {
		sp_between = SBUtils.cloneArray(newValue);
	}

	protected void refresh() {
	}

	protected final void copyBaseProps(TElPDFObject target) {
		// Offsets and sizes are zeroed because the copy has not been written yet. The sp_after and
		// sp_between arrays are shared by reference with this object, not duplicated.
		target.FParent = null;
		target.FData = SBUtils.emptyArray();
		target.sp_after = sp_after;
		target.sp_between = sp_between;
		target.ftypeerr = ftypeerr;
		target.FOffset = 0L;
		target.FSize = 0L;
		target.FOrigOffset = 0L;
		target.FTag = FTag;
	}

	public TElPDFObject(TElPDFFile file) {
		this.FFile = file;
		// The file must not be null here, since the object is added to FFile.FOwnedObjects before
		// any other field is set.
		FFile.FOwnedObjects.add_2(this);
		this.FParent = null;
		this.FTag = null;
		this.FData = SBUtils.emptyArray();
		// Both whitespace runs default to the file's newline, so write appends a newline after the
		// data unless setAfter is given an empty array.
		this.sp_after = SBUtils.bytesOfString(file.getNewLine());
		this.sp_between = SBUtils.bytesOfString(file.getNewLine());
		this.FOffset = 0L;
		this.FSize = 0L;
		this.FOrigOffset = 0L;
		this.ftypeerr = false;
	}

	public void Destroy() {
		this.FFile = null;
		this.FParent = null;
		// Each array goes into a one-element holder so releaseArray can replace the reference, and
		// the result is stored back into the field.
		byte[][] tmpSBVar0 = new byte[1][];
		system.fpc_initialize_array_dynarr(tmpSBVar0, 0);
		tmpSBVar0[0] = this.FData;
		SBUtils.releaseArray(tmpSBVar0);
		this.FData = tmpSBVar0[0];
		byte[][] tmpSBVar1 = new byte[1][];
		system.fpc_initialize_array_dynarr(tmpSBVar1, 0);
		tmpSBVar1[0] = this.sp_after;
		SBUtils.releaseArray(tmpSBVar1);
		this.sp_after = tmpSBVar1[0];
		byte[][] tmpSBVar2 = new byte[1][];
		system.fpc_initialize_array_dynarr(tmpSBVar2, 0);
		tmpSBVar2[0] = this.sp_between;
		SBUtils.releaseArray(tmpSBVar2);
		this.sp_between = tmpSBVar2[0];
		this.FTag = null;
		super.Destroy();
	}

	public TElPDFObject createCopy() {
		// The base class always throws here; subclasses that support copying override this.
		throw new EElPDFError(720897, "Failed to clone object");
	}

	public void write(TElStream stream) {
		// refresh runs first so FData is current. FOffset is the stream position before the data,
		// and FSize counts only FData, not sp_after. Example: 5 data bytes at position 100 with a
		// 1-byte newline give offset 100 and size 5, and the stream ends at 106.
		refresh();
		FOffset = stream.getPosition();
		FSize = (FData != null) ? (FData).length : 0;
		SBPDFCore.writeArr(stream, FData);
		if (((sp_after != null) ? (sp_after).length : 0) > 0) {
			SBPDFCore.writeArr(stream, sp_after);
		}
	}

	public byte[] getAfter() {
		byte[] result = new byte[0];
		result = sp_after;
		return result;
	}

	public byte[] getBetween() {
		byte[] result = new byte[0];
		result = sp_between;
		return result;
	}

	public boolean getTypeErr() {
		boolean result = false;
		result = ftypeerr;
		return result;
	}

	public TElPDFObject getParent() {
		TElPDFObject result = null;
		result = FParent;
		return result;
	}

	public long getOffset() {
		long result = 0L;
		result = FOffset;
		return result;
	}

	public long getSize() {
		long result = 0L;
		result = FSize;
		return result;
	}

	public long getOrigOffset() {
		long result = 0L;
		result = FOrigOffset;
		return result;
	}

	public TObject getTag() {
		TObject result = null;
		result = FTag;
		return result;
	}

	public void setTag(TObject newValue) {
		FTag = newValue;
	}

	public TElPDFObject() {
	}

	public static void fpc_init_typed_consts_helper() {
	}
}
