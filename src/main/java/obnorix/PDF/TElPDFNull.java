/*
 * A PDF null object holds no value of its own, so createCopy builds a new instance on the same
 * file and copies only the base properties.
 */
package obnorix.PDF;

public class TElPDFNull extends TElPDFObject {
	static {
		fpc_init_typed_consts_helper();
	}

	public TElPDFObject createCopy() {
		TElPDFNull tmp = null;
		tmp = new TElPDFNull(FFile);
		copyBaseProps((TElPDFObject)tmp);
		return (TElPDFObject)tmp;
	}

	public TElPDFNull(TElPDFFile file) {
		super(file);
	}

	public TElPDFNull() {
	}

	public static void fpc_init_typed_consts_helper() {
	}
}
