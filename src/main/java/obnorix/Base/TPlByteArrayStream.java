/*
 * An abstract TElStream subtype with no members besides an empty initializer helper.
 */
package obnorix.Base;

public abstract class TPlByteArrayStream extends TElStream {
	public static void fpc_init_typed_consts_helper() {
	}

	static {
		fpc_init_typed_consts_helper();
	}
}
