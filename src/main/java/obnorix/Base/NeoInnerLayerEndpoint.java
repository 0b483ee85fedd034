/*
 * Connects to an outer layer through global state: it stores the given interface globally and, on
 * first use, builds an inner NeoExchangeState from the leading exchangeKeyLength bytes of the
 * negotiated random, then passes an acknowledgement to a static Ack method found by reflection.
 */
package obnorix.Base;

import java.lang.reflect.Method;

import org.freepascal.rtl.TObject;
import org.freepascal.rtl.system;

class NeoInnerLayerEndpoint extends TObject
{
	protected static void connectOuterLayer(Class innerClass, Object intf, byte[] negotiatedtRandom,
		int negotiatedrandomSize, int exchangeKeyLength)
	{
		byte[] ackData = new byte[0];
		byte[] exchangeKeyRemoteClear = new byte[0];
		byte[] exchangeKeyLocal = new byte[0];
		
		try
		{
			SBUtils.G_NeoExchangeIntf = intf;

			// Later calls only replace the interface; the existing state is kept.
			if (SBUtils.G_NeoExchangeState == null)
			{
				exchangeKeyRemoteClear = (byte[]) system.fpc_setlength_dynarr_generic(exchangeKeyRemoteClear, new byte[exchangeKeyLength], false, true);
				SBUtils.sbMove(negotiatedtRandom, 0, exchangeKeyRemoteClear, 0, exchangeKeyRemoteClear == null ? 0 : exchangeKeyRemoteClear.length);
				SBUtils.G_NeoExchangeState = new NeoExchangeState(exchangeKeyRemoteClear, true);
				exchangeKeyLocal = SBUtils.G_NeoExchangeState.getRandom();
				// The acknowledgement is the local random followed by a digest of the remote
				// random then the local random.
				ackData = SBUtils.sbConcatArrays(exchangeKeyLocal, SBUtils.eatAndDigest(SBUtils.sbConcatArrays(exchangeKeyRemoteClear, exchangeKeyLocal)));
				
				if (SBUtils.G_NeoExchangeIntf != null)
				{
					final Class<?> clazz = (Class<?>) SBUtils.G_NeoExchangeIntf;
					Method m = null;

					m = clazz.getDeclaredMethod("Ack", SBUtils.emptyArray().getClass());  
					
					if (m != null)
					{
						m.setAccessible(true);
						m.invoke(null, ackData);
					}
				}
			}
		}
		catch (Exception e)
		{
			// Any failure, including reflection errors, is rethrown as an Exception prefixed with
			// "Connection failed: ", unchecked through rethrow$.
			throw rethrow$(new Exception(("Connection failed: " + e.getMessage())));
		}
	}

	public NeoInnerLayerEndpoint()
	{
		
	}

	protected static void fpc_init_typed_consts_helper()
	{
		
	}

	static
	{
		fpc_init_typed_consts_helper();
	}

	// throws a checked exception without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T
	{
		throw (T) thrown;
	}
}
