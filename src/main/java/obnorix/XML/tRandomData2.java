/*
 * Extends tRandomData with a third string, s3, which Destroy releases before the parent releases
 * s1 and s2.
 */
package obnorix.XML;

import obnorix.Base.SBUtils;

class tRandomData2 extends tRandomData {

	public String s3;

	public void Destroy() {
		String[] s3Ref = new String[] { s3 };
		SBUtils.releaseString(s3Ref);
		s3 = s3Ref[0];
		super.Destroy();
	}

	public tRandomData2() {
	}

	static {
		fpc_init_typed_consts_helper();
	}

	public static void fpc_init_typed_consts_helper() {
	}

}
