/*
 * Holds one page's geometry: integer width, height and rotation, the crop and media boxes as
 * lower-left and upper-right corner coordinates, and the page dictionary. The fields are
 * package-visible, and within this class nothing assigns them except Destroy, which clears the
 * dictionary reference; the getters only read them.
 */
package obnorix.PDF;

import org.freepascal.rtl.TObject;

public class TElPDFPageInfo extends TObject {
	int FWidth;
	int FHeight;
	int FRotate;
	double FCropLLX;
	double FCropLLY;
	double FCropURX;
	double FCropURY;
	double FMediaLLX;
	double FMediaLLY;
	double FMediaURX;
	double FMediaURY;
	TElPDFDictionary FPageObj;

	static {
		fpc_init_typed_consts_helper();
	}

	public void Destroy() {
		// Only the page dictionary reference is dropped; the numeric fields keep their values.
		this.FPageObj = null;
		super.Destroy();
	}

	public final boolean cropBoxEmpty() {
		boolean result = false;
		// The crop box counts as empty only when all four coordinates are exactly 0, which is also
		// the default for unassigned double fields. A box of (0, 0, 0, 10) is not empty.
		// Non-short-circuit & evaluates every comparison.
		result = (double)(0) == this.FCropLLX & (double)(0) == this.FCropLLY & (double)(0) == this.FCropURX & (double)(0) == this.FCropURY;
		return result;
	}

	public int getWidth() {
		int result = 0;
		result = this.FWidth;
		return result;
	}

	public int getHeight() {
		int result = 0;
		result = this.FHeight;
		return result;
	}

	public int getRotate() {
		int result = 0;
		result = this.FRotate;
		return result;
	}

	public double getCropLLX() {
		double result = 0.0;
		result = this.FCropLLX;
		return result;
	}

	public double getCropLLY() {
		double result = 0.0;
		result = this.FCropLLY;
		return result;
	}

	public double getCropURX() {
		double result = 0.0;
		result = this.FCropURX;
		return result;
	}

	public double getCropURY() {
		double result = 0.0;
		result = this.FCropURY;
		return result;
	}

	public double getMediaLLX() {
		double result = 0.0;
		result = this.FMediaLLX;
		return result;
	}

	public double getMediaLLY() {
		double result = 0.0;
		result = this.FMediaLLY;
		return result;
	}

	public double getMediaURX() {
		double result = 0.0;
		result = this.FMediaURX;
		return result;
	}

	public double getMediaURY() {
		double result = 0.0;
		result = this.FMediaURY;
		return result;
	}

	public TElPDFDictionary getPageObject() {
		TElPDFDictionary result = null;
		result = this.FPageObj;
		return result;
	}

	public static void fpc_init_typed_consts_helper() {
	}
}
