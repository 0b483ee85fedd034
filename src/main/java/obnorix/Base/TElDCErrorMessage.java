package obnorix.Base;

/**
 * Answer that reports a failed operation: an error code and its text, with the request it answers.
 */
public class TElDCErrorMessage extends TElDCBaseMessage
{
	protected int FCode;
	protected String FErrorMessage = "";

	public TElDCErrorMessage()
	{
	}

	public TElDCErrorMessage(TElDCBaseMessage original)
	{
		super(original);
	}

	protected static String getMessageTypeID__fpcvirtualclassmethod__(Class cls)
	{
		return "Message.Error";
	}

	public static TElDCErrorMessage create__fpcvirtualclassmethod__(Class cls)
	{
		return new TElDCErrorMessage();
	}

	@Override
	protected void customSaveToNode(TElDCNode node)
	{
		node.addNode("Code", String.valueOf(FCode));
		node.addNode("ErrorMessage", FErrorMessage);
	}

	@Override
	protected void customLoadFromNode(TElDCNode node)
	{
		try
		{
			FCode = Integer.parseInt(node.readString("Code", "0", false));
		}
		catch (NumberFormatException e)
		{
			throw new EElDCMessageError(SBDC.SInvalidFormat);
		}
		FErrorMessage = node.readString("ErrorMessage", "", false);
	}

	@Override
	public void assign(TElDCBaseMessage source)
	{
		if (!(source instanceof TElDCErrorMessage))
			throw new EElDCMessageError(SBDC.SBadObjectType);
		super.assign(source);
		FCode = ((TElDCErrorMessage) source).FCode;
		FErrorMessage = ((TElDCErrorMessage) source).FErrorMessage;
	}

	@Override
	public TElDCBaseMessage clone_2()
	{
		TElDCErrorMessage result = new TElDCErrorMessage();
		result.assign(this);
		return result;
	}

	public int getCode()
	{
		return FCode;
	}

	public void setCode(int value)
	{
		FCode = value;
	}

	public String getErrorMessage()
	{
		return FErrorMessage;
	}

	public void setErrorMessage(String value)
	{
		FErrorMessage = value == null ? "" : value;
	}
}
