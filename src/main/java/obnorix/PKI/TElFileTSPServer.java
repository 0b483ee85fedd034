/*
 * Connects the TSP server base to streams. loadRequestFromStream reads every byte from the
 * stream's current position to its end and passes them to processRequest. saveReplyToStream asks
 * createReply for an encoded reply and writes it to the given stream. The static create(Class)
 * builds an instance through a procedure variable bound to create__fpcvirtualclassmethod__.
 */
package obnorix.PKI;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.system;

import obnorix.Base.SBUtils;
import obnorix.Base.TElStream;
import obnorix.Base.TSBBaseObject;

/**
 * A file-based TSP server class. 
 */
public class TElFileTSPServer extends TElCustomTSPServer 
{
	public TElFileTSPServer(TSBBaseObject owner)
	{
		super(owner);
	}

	public TElFileTSPServer()
	{
	}

	public final boolean saveReplyToStream(int replyType, int replyFlags, TElStream reply)
	{
		byte[] rpl = new byte[0];
		boolean result = false;
		byte[][] rplRef = new byte[][]{ rpl };
		// The one-element array carries the reply bytes back from createReply, and the reply
		// reaches the stream only when createReply returns true.
		result = createReply(replyType, replyFlags, rplRef);
		rpl = rplRef[0];
		if (result)
		{
			reply.write(rpl,0,(rpl != null ? rpl.length : 0));
		}
		byte[][] releaseRef = new byte[][]{ rpl };
		// The reply buffer is released whether or not anything was written.
		SBUtils.releaseArray(releaseRef);
		return result;
	}

	public final int loadRequestFromStream(TElStream request)
	{
		int result = 0;
		long len = 0;
		len = request.getPosition();
		// Size is length minus position, e.g. a 100-byte stream positioned at 20 gives an 80-byte
		// request; the long difference is cast to int.
		byte[] rq = (byte[])(system.fpc_setlength_dynarr_generic(new byte[0], new byte[(int)(request.getLength() - len)],false,true));
		request.read(rq,0,(rq != null ? rq.length : 0));
		result = processRequest(rq);
		byte[][] releaseRef = new byte[][]{ rq };
		SBUtils.releaseArray(releaseRef);
		return result;
	}

	static {
		fpc_init_typed_consts_helper();
	}

	public static void fpc_init_typed_consts_helper() { /* no-op */ }

	private static final class VirtualCreateProcVar extends FpcBaseProcVarType
	{
		public VirtualCreateProcVar(Object obj, String methodName, Class[] paramTypes) { super(obj, methodName, paramTypes); }
		public VirtualCreateProcVar(TMethod method)      { super(method);        }
		public VirtualCreateProcVar()                    { super();              }

		public final TElFileTSPServer invoke()
		{
			Object[] args = null;
			args = new Object[0];
			return (TElFileTSPServer)(this.invokeObjectFunc(args));
		}
	}

	public static TElFileTSPServer create__fpcvirtualclassmethod__(Class __fpcvirtualclasstype__)
	{
		return new TElFileTSPServer();
	}

	public static TElFileTSPServer create(Class __fpcvirtualclasstype__)
	{
		VirtualCreateProcVar procvar = new VirtualCreateProcVar();
		// The procedure bound to the static factory is deep-copied into procvar, which is then
		// invoked to produce the instance.
		new VirtualCreateProcVar(__fpcvirtualclasstype__, "create__fpcvirtualclassmethod__",new Class[] { Class.class })
			.fpcDeepCopy(procvar);
		return procvar.invoke();
	}

}
