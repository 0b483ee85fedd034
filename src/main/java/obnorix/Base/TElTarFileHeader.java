/*
 * Wraps a tar entry's base header, an optional UStar header, a local header offset and a file
 * size, and computes the header checksum. The UStar header exists only after it is set or after
 * assign creates it. FHasUStar tells calculateCheckSum whether to include that header. Destroy
 * frees both headers, freeing the UStar one only when it is present.
 */
package obnorix.Base;

import org.freepascal.rtl.AnsistringClass;
import org.freepascal.rtl.TObject;

import obnorix.ZIP.EElTarError;

public class TElTarFileHeader extends TObject {
	protected TElBaseTarHeader FBase;
	protected boolean FHasUStar;
	protected TElUStarTarHeader FUStar;
	protected long FLocalHeaderOffset;
	protected long FFileSize;

	public TElTarFileHeader() {
		super();
		FBase = new TElBaseTarHeader();
		FHasUStar = false;
		FUStar = null;
		FLocalHeaderOffset = 0;
		FFileSize = 0;
	}

	public void Destroy() {
		Object[] baseRef = new Object[] { FBase };
		SBUtils.freeAndNil(baseRef);
		FBase = (TElBaseTarHeader) baseRef[0];
		if (FUStar != null) {
			Object[] ustarRef = new Object[] { FUStar };
			SBUtils.freeAndNil(ustarRef);
			FUStar = (TElUStarTarHeader) ustarRef[0];
		}
		super.Destroy();
	}

	public final void assign(TElTarFileHeader source) {
		if (source instanceof TElTarFileHeader) {
			FBase.assign(source.FBase);
			FHasUStar = source.FHasUStar;
			// The UStar header is created on demand; when the source has none, any header already
			// here is kept.
			if (source.FUStar != null) {
				if (FUStar == null) {
					FUStar = new TElUStarTarHeader();
				}
				FUStar.assign(source.FUStar);
			}
			FFileSize = source.FFileSize;
		} else {
			throw new EElTarError("Invalid type cast");
		}
	}

	public final void assignTo(TElTarFileHeader dest) {
		if (dest instanceof TElTarFileHeader) {
			// Copies by delegating to dest's assign, so a null dest raises EElTarError.
			dest.assign(this);
		} else {
			throw new EElTarError("Invalid type cast");
		}
	}

	// Sums header bytes, counting the checksum field (offsets 148..155) as spaces
	public final long calculateCheckSum() {
		byte[] data = new byte[0];
		byte[] ustarData = new byte[0];
		long result = 0;
		data = FBase.saveToBuffer();
		// The base buffer must hold at least 148 bytes, because this loop reads indices 0 through
		// 147.
		int i = 0 - 1;
		do {
			i = i + 1;
			result = result + (long) (data[i] & 0xFF);
		} while (i < 147);
		// The eight spaces add 256 (8 × 32), so a header whose other bytes are all zero sums to
		// 256; bytes 148 to 155 of the buffer are never read.
		i = 148 - 1;
		do {
			i = i + 1;
			result = result
					+ (long) (SBUtils.bytesOfString(AnsistringClass.CreateFromLiteralStringBytes(" ", (short) 0))[0] & 0xFF);
		} while (i < 155);
		int last = (data != null ? data.length : 0) - 1;
		i = 156;
		// Skipped when the buffer ends at index 155 or earlier; otherwise indices 156 through last
		// are added.
		if (last >= i) {
			i = i - 1;
			do {
				i = i + 1;
				result = result + (long) (data[i] & 0xFF);
			} while (!(last <= i));
		}

		// FUStar must be non-null whenever FHasUStar is true, and every byte of its buffer is
		// added to the sum.
		if (FHasUStar) {
			ustarData = FUStar.saveToBuffer();
			last = (ustarData != null ? ustarData.length : 0) - 1;
			i = 0;
			if (last >= i) {
				i = i - 1;
				do {
					i = i + 1;
					result = result + (long) (ustarData[i] & 0xFF);
				} while (!(last <= i));
			}

		}
		return result;
	}

	public TElBaseTarHeader getBase() {
		return FBase;
	}

	public void setBase(TElBaseTarHeader value) {
		FBase = value;
	}

	public boolean getHasUStar() {
		return FHasUStar;
	}

	public void setHasUStar(boolean value) {
		FHasUStar = value;
	}

	public TElUStarTarHeader getUStar() {
		return FUStar;
	}

	public void setUStar(TElUStarTarHeader value) {
		FUStar = value;
	}

	public long getLocalHeaderOffset() {
		return FLocalHeaderOffset;
	}

	public void setLocalHeaderOffset(long value) {
		FLocalHeaderOffset = value;
	}

	public long getFileSize() {
		return FFileSize;
	}

	public void setFileSize(long value) {
		FFileSize = value;
	}

	public static void fpc_init_typed_consts_helper() {
	}

	static {
		fpc_init_typed_consts_helper();
	}
}
