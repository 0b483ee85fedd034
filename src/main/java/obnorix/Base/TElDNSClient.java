/*
 * Runs DNS exchanges over a socket that exists only between activate and deactivate. activate
 * builds the socket from the inherited address, port, binding and IPv6 settings and binds it,
 * under the same lock that deactivate uses to close and free it. performExchange needs an active
 * socket. It sends one request and returns one reply, waiting no longer than FTimeLeft for the
 * socket to accept and to deliver data. The static create method finds the class's factory method
 * by name and calls it.
 */
package obnorix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.TObject;
import org.freepascal.rtl.system;

/**
 * The class that implements DNS client.
 * 
 */
public class TElDNSClient extends TElCustomDNSClient
{
	/**
	 * Null whenever the client is inactive, so every getter checks for null before using it.
	 */
	protected TElSocket FSocket;

	static {
		fpc_init_typed_consts_helper();
	}

	@Override
	public boolean getActive()
	{
		// activate and deactivate call this while they already hold the lock.
		boolean result = false;
		int socketState = 0;
		lock();
		try {
			// The state is read once into socketState, so both comparisons test the same value;
			// only states 2 and 3 count as active.
			if ((FSocket != null) && ((socketState = FSocket.getState()) == 2 || socketState == 3)) {
				result = true;
			}
			else {
				result = false;
			}
		}
		finally {
			unlock();
		}
		return result;
	}

	@Override
	public String getBoundAddress()
	{
		String result = "";
		if (FSocket != null) {
			result = FSocket.getBoundAddress();
		}
		else {
			result = SBStrUtils.EmptyString;
		}
		return result;
	}

	@Override
	public short getBoundPort()
	{
		short result = 0;
		if (FSocket != null) {
			// The cast keeps 16 bits, so a port above 32767 (for example 53000) comes back
			// negative; mask it with 0xffff to read it.
			result = (short)(FSocket.getBoundPort() & 0xffff);
		}
		else {
			result = 0;
		}
		return result;
	}

	@Override
	public boolean getUsingIPv6()
	{
		boolean result = false;
		// Reports what the socket actually uses, so it is false with no socket even when IPv6 was
		// requested.
		if (FSocket != null && FSocket.getUsingIPv6()) {
			result = true;
		}
		else {
			result = false;
		}
		return result;
	}

	@Override
	protected byte[] performExchange( byte[] RequestData, TObject requestContext )
	{
		byte[] result = new byte[0];
		String RemoteAddress = "";
		int RemotePort = 0;
		int i = 0;
		int j = 0;
		byte[] buf = new byte[0];
		int ReadCount = 0;
		// Each wait is bounded by the remaining time budget FTimeLeft, and a failed wait raises a
		// DNS timeout rather than a socket error.
		if (FSocket.canSend(FTimeLeft) == false) {
			throw new EElDNSTimeoutError( );
		}
		checkIfTimeLeft( );
		// sendTo returns a status code in i and the number of bytes sent through a one-element
		// array.
		int[] refj_SentCount = new int[]{ j };
		i = FSocket.sendTo( RequestData, 0, (RequestData != null) ? (RequestData.length) : (0), refj_SentCount, FAddress, (short)(FPort & 0xffff), FTimeLeft );
		j = refj_SentCount[ 0 ];
		// A partial send (fewer bytes than the request, where a null request counts as 0) is
		// reported as a socket error carrying status i.
		if (j != ((RequestData != null) ? (RequestData.length) : (0))) {
			throw new EElSocketError( i, "Socket error %d", i );
		}
		checkIfTimeLeft( );
		if (FSocket.canReceive(FTimeLeft) == false) {
			throw new EElDNSTimeoutError( );
		}
		
		checkIfTimeLeft( );
		ReadCount = 0;
		RemoteAddress = "";
		RemotePort = 0;
		// The reply buffer holds 16384 bytes, and receiveFrom is asked for no more than that.
		buf = (byte[]) system.fpc_setlength_dynarr_generic( buf, new byte[16384], false, true );
		byte[][] refbuf_buf = new byte[][]{buf };
		int[] refReadCount_ReadCount = new int[]{ ReadCount };
		String[] refRemoteAddress_RemoteAddress = new String[]{ RemoteAddress };
		short[] refRemotePort_RemotePort = new short[]{ (short)RemotePort };
		i = FSocket.receiveFrom( refbuf_buf, 16384, refReadCount_ReadCount, refRemoteAddress_RemoteAddress, refRemotePort_RemotePort );
		buf = refbuf_buf[ 0];
		ReadCount = refReadCount_ReadCount[ 0 ];
		RemoteAddress = refRemoteAddress_RemoteAddress[ 0 ];
		RemotePort = refRemotePort_RemotePort[ 0 ] & 0xffff;
		String[] refRemoteAddress_buf_RemoteAddress = new String[]{ RemoteAddress };
		SBUtils.releaseString( refRemoteAddress_buf_RemoteAddress );
		RemoteAddress = refRemoteAddress_buf_RemoteAddress[ 0 ];
		// A zero-byte read counts as a failure; the buffer is released before the error is thrown.
		if ((ReadCount == 0)) {
			byte[][] refbuf_buf_ReadCount_RemoteAddress_RemotePort_RemoteAddress_and_buf = new byte[][]{buf };
			SBUtils.releaseArray( refbuf_buf_ReadCount_RemoteAddress_RemotePort_RemoteAddress_and_buf );
			buf = refbuf_buf_ReadCount_RemoteAddress_RemotePort_RemoteAddress_and_buf[ 0];
			throw new EElSocketError( i, "Socket error %d", i );
		}
		// Shrinks the buffer to the bytes actually read, so a 512-byte reply yields a 512-byte
		// array.
		buf = (byte[]) system.fpc_setlength_dynarr_generic( buf, new byte[ReadCount], false, true );
		result = buf;
		return result;
	}

	@Override
	public void activate( TObject context )
	{
		lock();
		try {
			// An already active client keeps its socket; calling activate twice does nothing.
			if (getActive() == false) {
				FSocket = new TElSocket( );
				FSocket.setAddress(FAddress);
				FSocket.getOutgoingLocalBinding().assign( FBinding );
				FSocket.setPort(FPort & 0xffff );
				FSocket.setSocketType(1);
				FSocket.setUseIPv6(FUseIPv6);
				try {
					FSocket.bind( true, false );
				}
				catch (Throwable e) {
					// a socket that failed to bind is not kept
					Object[] refFSocket_Self = new Object[]{FSocket};
					SBUtils.freeAndNil( refFSocket_Self );
					FSocket = (TElSocket)refFSocket_Self[ 0 ];
					throw e;
				}
			}
		}
		finally {
			unlock();
		}
	}

	@Override
	public void deactivate( TObject context )
	{
		lock();
		try {
			// Only an active socket is closed and freed; FSocket ends up null so the getters
			// report no socket.
			if (getActive() == true) {
				FSocket.close( false );
				Object[] refFSocket_Self = new Object[]{FSocket};
				SBUtils.freeAndNil( refFSocket_Self );
				FSocket = (TElSocket)refFSocket_Self[ 0 ];
			}
		}
		finally {
			unlock();
		}
	}

	/**
	 * Ignores c and returns a new TElDNSClient.
	 */
	public static TElDNSClient create__fpcvirtualclassmethod__( Class c )
	{
		return new TElDNSClient();
	}

	public static TElDNSClient create( Class c )
	{
		// The empty holder receives a deep copy of the method found by name; invoke then casts its
		// result to TElDNSClient.
		__fpc_virtualclassmethod_pv_t306 method = new __fpc_virtualclassmethod_pv_t306();
		// dispatches to create__fpcvirtualclassmethod__ of the given class, looked up by name
		new __fpc_virtualclassmethod_pv_t306( c, "create__fpcvirtualclassmethod__", new Class[]{ Class.class } ).fpcDeepCopy( method );
		return method.invoke();
	}

	/**
	 * Has no body; the static initializer calls it.
	 */
	public static void fpc_init_typed_consts_helper() {}

	/**
	 * Wraps a method reference in FpcBaseProcVarType, and its constructors pass straight to it;
	 * invoke calls the method with no arguments and casts the result.
	 */
	private static final class __fpc_virtualclassmethod_pv_t306 extends FpcBaseProcVarType
	{
		public __fpc_virtualclassmethod_pv_t306( Object o, String s, Class[] cs )
		{
			super(o, s, cs);
		}

		public __fpc_virtualclassmethod_pv_t306( TMethod method )
		{
			super(method);
		}

		public __fpc_virtualclassmethod_pv_t306() {}

		public final TElDNSClient invoke()
		{
			return (TElDNSClient) invokeObjectFunc( new Object[0] );
		}
	}

}
