package obnorix.Base;

/** Stores a named tag on a file; the handler sets Result to 0 or an error code. */
public final class TElVFSWriteFileTagEvent extends org.freepascal.rtl.FpcBaseProcVarType
{
	public interface Callback
	{
		void tElVFSWriteFileTagEventCallback(org.freepascal.rtl.TObject Sender, String FileName, String Tag, String Value, TSBInteger Result);
	}

	public TElVFSWriteFileTagEvent(Object data, String callback, Class[] paramTypes)
	{
		super(data, callback, paramTypes);
	}

	public TElVFSWriteFileTagEvent(org.freepascal.rtl.TMethod m)
	{
		super(m);
	}

	public TElVFSWriteFileTagEvent(Callback data)
	{
		super(data, "tElVFSWriteFileTagEventCallback", new Class[] {org.freepascal.rtl.TObject.class, String.class, String.class, String.class, TSBInteger.class});
	}

	public TElVFSWriteFileTagEvent()
	{
	}

	public final void invoke(org.freepascal.rtl.TObject Sender, String FileName, String Tag, String Value, TSBInteger Result)
	{
		invokeObjectFunc(new Object[] {Sender, FileName, Tag, Value, Result});
	}
}
