/*
 * Abstract source of DNS-over-TLS clients; the pool calls createClient for an address it has not
 * cached.
 */
package obnorix.Base;

import org.freepascal.rtl.TObject;

public abstract class TElDNSClientPoolFactory extends TObject
{
	static {
		fpc_init_typed_consts_helper();
	}

	public abstract TElCustomDNSClient createClient( String Address );

	public static void fpc_init_typed_consts_helper() {}

}
