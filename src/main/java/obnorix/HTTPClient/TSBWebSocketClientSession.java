/*
 * Record pairing a web socket client with its socket.
 */
package obnorix.HTTPClient;

import org.freepascal.rtl.FpcBaseRecordType;

import obnorix.Base.TElSocket;

@SuppressWarnings({
	"UnusedDeclaration",
	"SerializableHasSerialVersionUIDField"
})
public final class TSBWebSocketClientSession extends FpcBaseRecordType {
	public TElWebSocketClient WSClient;
	public TElSocket Socket;

	static {
		fpc_init_typed_consts_helper ();
	}

	// Copies both references into dst, so both records share the same client and socket. A dst of
	// any other type makes the cast throw ClassCastException.
	@Override
	public final void fpcDeepCopy(FpcBaseRecordType _dst)
	{
		TSBWebSocketClientSession dst = (TSBWebSocketClientSession) _dst;
		dst.WSClient = this.WSClient;
		dst.Socket = this.Socket;
	}
	public static void fpc_init_typed_consts_helper ()
	{
	}
}
