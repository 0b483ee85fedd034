/*
 * Holds two strings, s1 and s2. Destroy passes each one to SBUtils.releaseString, stores the
 * result back and then runs the base class teardown.
 */
package obnorix.XML;

import obnorix.Base.SBUtils;
import obnorix.Base.TSBBaseObject;

class tRandomData extends TSBBaseObject {

	public String s1;
	public String s2;

	public void Destroy() {
		String[] s1Ref = new String[] { s1 };
		SBUtils.releaseString(s1Ref);
		s1 = s1Ref[0];
		String[] s2Ref = new String[] { s2 };
		SBUtils.releaseString(s2Ref);
		s2 = s2Ref[0];
		super.Destroy();
	}

	public tRandomData() {
	}

	static {
		fpc_init_typed_consts_helper();
	}

	public static void fpc_init_typed_consts_helper() {
	}
}
