package obnorix.Base;

/**
 * Stands in for a message whose type tag no registered class knows, so the rest of a batch still
 * loads.
 */
public class TElDCUnsupportedMessage extends TElDCBaseMessage
{
	protected static String getMessageTypeID__fpcvirtualclassmethod__(Class cls)
	{
		return "Message.Unsupported";
	}

	public static TElDCUnsupportedMessage create__fpcvirtualclassmethod__(Class cls)
	{
		return new TElDCUnsupportedMessage();
	}

	@Override
	public TElDCBaseMessage clone_2()
	{
		TElDCUnsupportedMessage result = new TElDCUnsupportedMessage();
		result.assign(this);
		return result;
	}
}
