package obnorix.Base;

/** Reads a named tag of a file into Value; the handler sets Result to 0 or an error code. */
public final class TElVFSReadFileTagEvent extends org.freepascal.rtl.FpcBaseProcVarType
{
	public interface Callback
	{
		void tElVFSReadFileTagEventCallback(org.freepascal.rtl.TObject Sender, String FileName, String Tag, TSBString Value, TSBInteger Result);
	}

	public TElVFSReadFileTagEvent(Object data, String callback, Class[] paramTypes)
	{
		super(data, callback, paramTypes);
	}

	public TElVFSReadFileTagEvent(org.freepascal.rtl.TMethod m)
	{
		super(m);
	}

	public TElVFSReadFileTagEvent(Callback data)
	{
		super(data, "tElVFSReadFileTagEventCallback", new Class[] {org.freepascal.rtl.TObject.class, String.class, String.class, TSBString.class, TSBInteger.class});
	}

	public TElVFSReadFileTagEvent()
	{
	}

	public final void invoke(org.freepascal.rtl.TObject Sender, String FileName, String Tag, TSBString Value, TSBInteger Result)
	{
		invokeObjectFunc(new Object[] {Sender, FileName, Tag, Value, Result});
	}
}
