/*
 * Holds an ordered list of DOM nodes that can own its members: when FOwnNodes is true, delete,
 * clear and Destroy free the nodes they remove. Building from a node list deep-clones each item
 * and turns ownership on, while the other constructors leave it off unless asked. Lookups compare
 * nodes by reference.
 */
package obnorix.XML;

import org.freepascal.rtl.TObject;

import obnorix.Base.ArrayList;
import obnorix.Base.SBUtils;

public class TElXMLNodeSet extends TObject 
{

	protected ArrayList FNodes;
	protected boolean FOwnNodes;
	public final int getCount()
	{
		int result = 0;
		result = FNodes.getCount();
		return result;
	}

	public final TElXMLDOMNode getNode(int index)
	{
		TElXMLDOMNode result = null;
		if ((index < 0) || (FNodes.getCount() <= index))
		{
			throw new EElXMLError(724995, "Index out of bounds (%d).", index);
		}
		result = (TElXMLDOMNode)FNodes.getItem(index);
		return result;
	}


	public TElXMLNodeSet()
	{
		super();
		FNodes = new ArrayList();
	}

	/**
	 * FNodes is created by every constructor, including the no-argument one.
	 */
	public TElXMLNodeSet(boolean ownNodes)
	{
		super();
		FNodes = new ArrayList();
		FOwnNodes = ownNodes;
	}

	/**
	 * The set owns these clones, so clearing it frees the copies, not the nodes of nodelist.
	 */
	public TElXMLNodeSet(TElXMLDOMNodeList nodelist)
	{
		super();
		int i = 0;
		
		FNodes = new ArrayList();
		FOwnNodes = true;
		for (i = 0; true; i++)
		{
			if (i > (nodelist.getLength() - 1))
			{
				break;
			}
			add(nodelist.getItem(i).cloneNode(true));
		}
	}

	public void Destroy()
	{
		Object[] TempObj = new Object[1];
		// Clearing first frees owned nodes while the list still exists.
		clear();
		TempObj[0] = FNodes;
		SBUtils.freeAndNil(TempObj);
		FNodes = (ArrayList)TempObj[0];
		super.Destroy();
	}

	public final int add(TElXMLDOMNode node)
	{
		int result = 0;
		// A null node is not stored and yields -1 instead of an index.
		if (node == null)
		{
			result = -1;
		}
		else
		{
			result = FNodes.add_2(node);
		}
		
		return result;
	}

	public final void insert(int index, TElXMLDOMNode node)
	{
		FNodes.insert(index, node);
	}

	public final void delete(int index)
	{
		if ((index < 0) || (FNodes.getCount() <= index))
		{
			throw new EElXMLError(724995, "Index out of bounds (%d).", index);
		}
		if (FOwnNodes)
		{
			((TElXMLDOMNode)(FNodes.getItem(index))).Free();
		}
		FNodes.removeAt(index);
	}

	public final void clear()
	{
		int i = 0;
		
		for (i = 0; true; i++)
		{
			if (i > (FNodes.getCount() - 1))
			{
				break;
			}
			if (FOwnNodes)
			{
				((TElXMLDOMNode)(FNodes.getItem(i))).Free();
			}
			// Slots are nulled one by one and the list is emptied only after the loop, so indexes
			// stay stable while nodes are freed.
			FNodes.setItem(i, null);
		}
		FNodes.clear();
	}

	public final boolean hasNode(TElXMLDOMNode node)
	{
		boolean result = false;
		int i = 0;
		
		result = false;
		for (i = 0; true; i++)
		{
			if (i > (FNodes.getCount() - 1))
			{
				break;
			}
			// This is an identity comparison, so an equal but distinct node is not found.
			if (FNodes.getItem(i) == node)
			{
				result = true;
				return result;
			}
			
		}
		
		return result;
	}

	public final int indexOf(TElXMLDOMNode node)
	{
		int result = 0;
		int i = 0;
		
		result = -1;
		for (i = 0; true; i++)
		{
			if (i > (FNodes.getCount() - 1))
			{
				break;
			}
			if (FNodes.getItem(i) == node)
			{
				result = i;
				return result;
			}
			
		}
		
		return result;
	}

	public boolean getOwnNodes()
	{
		boolean result = false;
		result = FOwnNodes;
		return result;
	}
	/**
	 * Changing ownership affects only later delete, clear and Destroy calls; nodes already removed
	 * are not revisited.
	 */
	public void setOwnNodes(boolean v)
	{
		FOwnNodes = v;
	}

	static
	{
		fpc_init_typed_consts_helper();
	}
	public static void fpc_init_typed_consts_helper()
	{
		
	}	
}
