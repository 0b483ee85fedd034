/*
 * Pairs a PDF string name with a PDF object value; the constructor keeps both references as given,
 * and Destroy clears them before the base teardown.
 */
package obnorix.PDF;

import org.freepascal.rtl.TObject;

class TElPDFNameValuePair extends TObject {
	protected TElPDFString FName;
	protected TElPDFObject FValue;

	static {
		fpc_init_typed_consts_helper();
	}

	public TElPDFNameValuePair(TElPDFString name, TElPDFObject value) {
		this.FName = name;
		this.FValue = value;
	}

	public void Destroy() {
		this.FName = null;
		this.FValue = null;
		super.Destroy();
	}

	public TElPDFNameValuePair() {
	}

	public static void fpc_init_typed_consts_helper() {
	}
}
