package obnorix.Base;

/**
 * A list of messages sent together; it owns and frees them. An asynchronous state keeps its
 * messages in one.
 */
public class TElDCBatchMessage extends TElDCBaseMessage
{
	protected ArrayList FMessages = new ArrayList();

	@Override
	public void Destroy()
	{
		clear();
		super.Destroy();
	}

	protected static String getMessageTypeID__fpcvirtualclassmethod__(Class cls)
	{
		return "Message.Batch";
	}

	public static TElDCBatchMessage create__fpcvirtualclassmethod__(Class cls)
	{
		return new TElDCBatchMessage();
	}

	/** Adds message, or a copy of it when clone is set; the batch owns what it adds. */
	public final int add(TElDCBaseMessage message, boolean clone)
	{
		return FMessages.add_2(clone ? message.clone_2() : message);
	}

	public final void clear()
	{
		for (int i = 0; i < FMessages.getCount(); i++)
			getMessage(i).Free();
		FMessages.clear();
	}

	@Override
	protected void customSaveToNode(TElDCNode node)
	{
		TElDCNode list = node.getNode(node.addNode("Messages", ""));
		for (int i = 0; i < FMessages.getCount(); i++)
		{
			TElDCNode n = list.getNode(list.addNode());
			n.setName("Message");
			getMessage(i).saveToNode(n);
		}
	}

	@Override
	protected void customLoadFromNode(TElDCNode node)
	{
		clear();
		TElDCNode list = node.findNode("Messages");
		if (list == null)
			return;
		TElDCMessageFactory factory = new TElDCMessageFactory();
		try
		{
			for (int i = 0; i < list.getNodeCount(); i++)
				FMessages.add_2(factory.createInstance(list.getNode(i)));
		}
		finally
		{
			factory.Free();
		}
	}

	@Override
	public void assign(TElDCBaseMessage source)
	{
		if (!(source instanceof TElDCBatchMessage))
			throw new EElDCMessageError(SBDC.SBadObjectType);
		super.assign(source);
		clear();
		TElDCBatchMessage src = (TElDCBatchMessage) source;
		for (int i = 0; i < src.getCount(); i++)
			add(src.getMessage(i), true);
	}

	@Override
	public TElDCBaseMessage clone_2()
	{
		TElDCBatchMessage result = new TElDCBatchMessage();
		result.assign(this);
		return result;
	}

	public final int getCount()
	{
		return FMessages.getCount();
	}

	public final TElDCBaseMessage getMessage(int index)
	{
		return (TElDCBaseMessage) FMessages.getItem(index);
	}
}
