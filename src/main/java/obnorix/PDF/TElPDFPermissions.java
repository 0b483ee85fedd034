/*
 * Models eight PDF access permissions as booleans and converts them to and from an integer
 * permission flag. load decodes a flag using one of three bit layouts: revision 2, revision 3 and
 * later, and revision 3 and later with aes256. save encodes into the same layouts. A new instance
 * starts with every permission denied. Revision 2 round trips lose detail, because there one bit
 * covers two permissions.
 */
package obnorix.PDF;

import org.freepascal.rtl.TObject;

public class TElPDFPermissions extends TObject {
	boolean FModify;
	boolean FExtract;
	boolean FAnnotations;
	boolean FFillInForms;
	boolean FExtractAcc;
	boolean FAssemble;
	boolean FLowQualityPrint;
	boolean FHighQualityPrint;

	static {
		fpc_init_typed_consts_helper();
	}

	/**
	 * Sets all eight permissions to one value; disableAll and enableAll both go through here.
	 */
	final void switchAll(boolean value) {
		FModify = value;
		FExtract = value;
		FAnnotations = value;
		FFillInForms = value;
		FExtractAcc = value;
		FAssemble = value;
		FLowQualityPrint = value;
		FHighQualityPrint = value;
	}

	public TElPDFPermissions() {
		disableAll();
	}

	public void load(int flag, int revision, boolean aes256) {
		switch (revision) {
		case 2: {
			// Revision 2 has only four bits, so fill-in-forms, accessibility extraction, assembly
			// and high-quality print copy annotations, extract, modify and low-quality print.
			// Example: flag 12 (bits 4 and 8) enables both print permissions, modify and assemble.
			setModify((flag & 8) == (long)(8));
			setExtract((flag & 16) == (long)(16));
			setAnnotations((flag & 32) == (long)(32));
			setFillInForms(getAnnotations());
			setExtractAcc(getExtract());
			setAssemble(getModify());
			setLowQualityPrint((flag & 4) == (long)(4));
			setHighQualityPrint(getLowQualityPrint());
			break;
		}
		// Revisions below 3 other than 2 leave every permission unchanged.
		default:if (revision >= 3) {
			if (aes256) {
				// 536936448 is 536870912 plus 65536, so modify and annotations both also need the
				// fill-in-forms bit set.
				setModify((flag & 536936448) == (long)(536936448));
				setAnnotations((flag & 536936448) == (long)(536936448));
				// XOR with the sign bit turns the signed comparison into an unsigned one, so each
				// test is true exactly when its masked bit is set.
				setFillInForms(((flag & 65536) ^ (-2147483648)) > (-2147483648));
				setExtract(((flag & 268435456) ^ (-2147483648)) > (-2147483648));
				setExtractAcc(((flag & 131072) ^ (-2147483648)) > (-2147483648));
				setAssemble(((flag & 262144) ^ (-2147483648)) > (-2147483648));
				setLowQualityPrint(((flag & 67108864) ^ (-2147483648)) > (-2147483648));
				// 67633152 is 67108864 plus 524288, so high-quality print also needs the
				// low-quality print bit.
				setHighQualityPrint((flag & 67633152) == (long)(67633152));
			} else {
				// Without aes256, each permission is read from its own bit.
				setModify((flag & 8) == (long)(8));
				setExtract((flag & 16) == (long)(16));
				setAnnotations((flag & 32) == (long)(32));
				setFillInForms((flag & 256) == (long)(256));
				setExtractAcc((flag & 512) == (long)(512));
				setAssemble((flag & 1024) == (long)(1024));
				setLowQualityPrint((flag & 4) == (long)(4));
				setHighQualityPrint((flag & 2048) == (long)(2048));
			}
		}
		else break;

	}
	}

	public int save(int revision, boolean aes256) {
		int result = 0;
		result = 0;
		// Bits 64 and 128 are set before the switch, so they appear for every revision. Revisions
		// below 3 other than 2 return just 192.
		result = result | 192;
		switch (revision) {
		case 2: {
			// Each pair shares one bit, so enabling either permission of a pair grants both after
			// a reload.
			if ((getModify() | getAssemble())) {
				result = result | 8;
			}
			if ((getExtract() | getExtractAcc())) {
				result = result | 16;
			}
			if ((getAnnotations() | getFillInForms())) {
				result = result | 32;
			}
			if ((getLowQualityPrint() | getHighQualityPrint())) {
				result = result | 4;
			}
			break;
		}
		default:if (revision >= 3) {
			if (!aes256) {
				if (getModify()) {
					result = result | 8;
				}
				if (getExtract()) {
					result = result | 16;
				}
				if (getAnnotations()) {
					result = result | 32;
				}
				if (getFillInForms()) {
					result = result | 256;
				}
				if (getExtractAcc()) {
					result = result | 512;
				}
				if (getAssemble()) {
					result = result | 1024;
				}
				if (getLowQualityPrint()) {
					result = result | 4;
				}
				if (getHighQualityPrint()) {
					result = result | 2048;
				}
				// -4096 sets every bit from 4096 upward, so the top 20 bits of the flag are all 1.
				result = result | (-4096);
			} else {
				// Bit 16777216 is always set in this layout. Modify and annotations share one mask
				// that includes 65536, so setting either one also sets the fill-in-forms bit and
				// makes load report both. Example: modify alone gives 192 | 16777216 | 536936448 =
				// 553713856.
				result = result | 16777216;
				if (getModify()) {
					result = result | 536936448;
				}
				if (getExtract()) {
					result = result | 268435456;
				}
				if (getAnnotations()) {
					result = result | 536936448;
				}
				if (getFillInForms()) {
					result = result | 65536;
				}
				if (getExtractAcc()) {
					result = result | 131072;
				}
				if (getAssemble()) {
					result = result | 262144;
				}
				if (getLowQualityPrint()) {
					result = result | 67108864;
				}
				if (getHighQualityPrint()) {
					// This mask includes 67108864, so load will also report low-quality print.
					result = result | 67633152;
				}
			}
		}
		else break;

	}
		return result;
	}

	public final void disableAll() {
		switchAll(false);
	}

	public final void enableAll() {
		switchAll(true);
	}

	public boolean getModify() {
		boolean result = false;
		result = FModify;
		return result;
	}

	public void setModify(boolean newValue) {
		FModify = newValue;
	}

	public boolean getExtract() {
		boolean result = false;
		result = FExtract;
		return result;
	}

	public void setExtract(boolean newValue) {
		FExtract = newValue;
	}

	public boolean getAnnotations() {
		boolean result = false;
		result = FAnnotations;
		return result;
	}

	public void setAnnotations(boolean newValue) {
		FAnnotations = newValue;
	}

	public boolean getFillInForms() {
		boolean result = false;
		result = FFillInForms;
		return result;
	}

	public void setFillInForms(boolean newValue) {
		FFillInForms = newValue;
	}

	public boolean getExtractAcc() {
		boolean result = false;
		result = FExtractAcc;
		return result;
	}

	public void setExtractAcc(boolean newValue) {
		FExtractAcc = newValue;
	}

	public boolean getAssemble() {
		boolean result = false;
		result = FAssemble;
		return result;
	}

	public void setAssemble(boolean newValue) {
		FAssemble = newValue;
	}

	public boolean getLowQualityPrint() {
		boolean result = false;
		result = FLowQualityPrint;
		return result;
	}

	public void setLowQualityPrint(boolean newValue) {
		FLowQualityPrint = newValue;
	}

	public boolean getHighQualityPrint() {
		boolean result = false;
		result = FHighQualityPrint;
		return result;
	}

	public void setHighQualityPrint(boolean newValue) {
		FHighQualityPrint = newValue;
	}

	public static void fpc_init_typed_consts_helper() {
	}
}
