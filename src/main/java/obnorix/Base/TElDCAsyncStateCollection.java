package obnorix.Base;

/**
 * Several asynchronous states sent as one request or answer. When it owns its items it frees them
 * on clear and destroy.
 */
public class TElDCAsyncStateCollection extends TSBBaseObject
{
	protected ArrayList FStates = new ArrayList();
	protected boolean FOwnsItems;

	public TElDCAsyncStateCollection(boolean ownsItems)
	{
		FOwnsItems = ownsItems;
	}

	@Override
	public void Destroy()
	{
		clear();
		super.Destroy();
	}

	public final void clear()
	{
		if (FOwnsItems)
			for (int i = 0; i < FStates.getCount(); i++)
				getStates(i).Free();
		FStates.clear();
	}

	/** Adds state, or a copy of it when clone is set. */
	public final int add(TElDCAsyncState state, boolean clone)
	{
		return FStates.add_2(clone ? state.clone_2() : state);
	}

	public final void saveToNode(TElDCNode node)
	{
		node.setName("ObnoRixAsyncStateCollection");
		for (int i = 0; i < FStates.getCount(); i++)
		{
			TElDCNode n = node.getNode(node.addNode());
			n.setName("ObnoRixAsyncState");
			getStates(i).saveToNode(n);
		}
	}

	/** Replaces the contents with one new state per state subnode. */
	public final void loadFromNode(TElDCNode node)
	{
		clear();
		for (int i = 0; i < node.getNodeCount(); i++)
		{
			TElDCAsyncState state = new TElDCAsyncState();
			try
			{
				state.loadFromNode(node.getNode(i));
			}
			catch (RuntimeException e)
			{
				state.Free();
				throw e;
			}
			FStates.add_2(state);
		}
	}

	public final int getCount()
	{
		return FStates.getCount();
	}

	public final TElDCAsyncState getStates(int index)
	{
		return (TElDCAsyncState) FStates.getItem(index);
	}
}
