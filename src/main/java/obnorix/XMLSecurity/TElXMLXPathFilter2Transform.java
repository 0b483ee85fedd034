/*
 * Applies XPath Filter 2.0 filtering for XML signatures: filter items are read from or written to
 * XPath child elements, and their expressions are run one after another to intersect with,
 * subtract from or add to a working node set. That set is a TransformState pair. In SelectedNodes
 * a node normally stands for its whole subtree. ExpandedNodes marks selected nodes that stand only
 * for themselves, because their remaining attributes and children are listed separately. The
 * transformData overloads seed the set, call internalTransformData, map each result to a reference
 * parent and pass both to convertNodesToListInternal, which clones the subtrees under a holder
 * element into FTransformedNodes and FReferenceNodes. FCurrentItem holds the item being evaluated
 * so that handleCustomFunction can answer here(), and is reset to null after each evaluation
 * returns.
 */
package obnorix.XMLSecurity;

import java.util.EnumSet;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.TObject;
import org.freepascal.rtl.system;

import obnorix.Base.ArrayList;
import obnorix.Base.SBBaseClasses;
import obnorix.Base.SBStrUtils;
import obnorix.Base.SBUtils;
import obnorix.XML.EElXMLTransformError;
import obnorix.XML.SBXMLDefs;
import obnorix.XML.SBXMLUtils;
import obnorix.XML.TElXMLCustomFormatter;
import obnorix.XML.TElXMLDOMAttr;
import obnorix.XML.TElXMLDOMDocument;
import obnorix.XML.TElXMLDOMDocumentType;
import obnorix.XML.TElXMLDOMElement;
import obnorix.XML.TElXMLDOMNode;
import obnorix.XML.TElXMLDOMNodeList;
import obnorix.XML.TElXMLNamespaceMap;
import obnorix.XML.TElXMLNodeSet;
import obnorix.XML.TSBXPathCustomFunctionEvent;

/**
 * Working node sets shared by internalTransformData and the static helpers that expand, delete and
 * search nodes.
 */
class TransformState
{
		/**
		 * Nodes in output order; a node not also in ExpandedNodes stands for itself plus all its
		 * attributes and descendants.
		 */
		public TElXMLNodeSet SelectedNodes;
		/**
		 * Selected nodes whose subtree is listed piecewise: each stands only for itself, and
		 * whichever of its attributes and children remain selected appear after it in
		 * SelectedNodes.
		 */
		public TElXMLNodeSet ExpandedNodes;
}

/**
 * Inputs for addNodes: the final selected set and the expanded markers that decide between deep
 * and shallow copies.
 */
class NodeConvertState
{
    public TElXMLNodeSet Nodes;
    public TElXMLNodeSet ExpandedNodes;
}

/**
 * Carries the transform that receives an extra filter item when an enveloped-signature transform
 * is merged in.
 */
class ConcatState
{
    public TElXMLXPathFilter2Transform owner;
}

public class TElXMLXPathFilter2Transform extends TElXMLTransform
{
	
	/**
	 * Filter items in evaluation order; delete and clear free the items they remove.
	 */
	protected ArrayList FItems;
	
	/**
	 * The item whose XPath is being evaluated, so here() can return its XML element; null between
	 * evaluations.
	 */
	protected TElXMLXPathFilterItem FCurrentItem;
	
	/**
	 * Namespace prefixes declared on the transform element and its ancestors, nearest declaration
	 * first, offered to every item's XPath after the item's own declarations.
	 */
	protected TElXMLNamespaceMap FParentNamespaceMap;
	
	
	/**
	 * XPath callback for custom functions: only here() is answered, by placing a new one-element
	 * list holding the current item's XML element into Parameters[0]; other names leave Parameters
	 * untouched. An item without an XML element, that is one never saved or loaded, makes here()
	 * fail with a transform error.
	 */
	protected final void handleCustomFunction(TObject Self, String FunctionName, ArrayList[] Parameters)
	{
		if(system.fpc_unicodestr_compare_equal(FunctionName, "here") == 0)
		{
		
			if((FCurrentItem == null) || (FCurrentItem.getXMLElement() == null))
				throw new EElXMLTransformError(725513, "Context required for here() function (XPath Filter 2.0 transform is not saved).");
			
			Parameters[0] = new ArrayList();
		  Parameters[0].add_2(FCurrentItem.getXMLElement()); 
		}
	}
	
	/**
	 * Runs each filter item against the document Input and changes Output and ExpandedItems in
	 * place. Each XPath is evaluated over the whole document, not over the current selection, and
	 * the result is then merged. Intersect (1) keeps selected nodes that have themselves or an
	 * ancestor in the result. Subtract (2) removes result nodes and what they cover. Union (4)
	 * inserts result nodes not yet covered. Other filter values change nothing.
	 */
	protected final void internalTransformData(TElXMLDOMNode Input, TElXMLNodeSet Output, TElXMLNodeSet ExpandedItems)
	{

int FilterIdx = 0;
TElXMLXPathFilterItem Item;
TElXMLNamespaceMap NamespaceMap;
String XPathExpr;
TElXMLNodeSet ItemResults;
// nested procedures share these variables through a state object
TransformState state = new TransformState();

state.ExpandedNodes = ExpandedItems;
state.SelectedNodes = Output;

// Items run strictly in list order because each one works on the selection left by the previous
// ones.
for (FilterIdx = 0; FilterIdx <= FItems.getCount() - 1; FilterIdx++)
{
    Item = (TElXMLXPathFilterItem)(FItems.getItem(FilterIdx));
    // Set before evaluation so handleCustomFunction can find the item's element for here().
    FCurrentItem = Item;
    
    {
        NamespaceMap = new TElXMLNamespaceMap();
        try
        {
            // The item's own namespace declarations go in before those inherited from the
            // transform element's ancestors.
            NamespaceMap.add(Item.getNamespaceMap(), true);
            NamespaceMap.add(FParentNamespaceMap, false);
            XPathExpr = Item.getXPath();
            Class[] CArg = new Class[3];
            CArg[0] = TObject.class;
            CArg[1] = String.class;
            CArg[2] = ArrayList[].class;
            // handleCustomFunction is bound by name and parameter types, so its signature must
            // stay (TObject, String, ArrayList[]).
            TSBXPathCustomFunctionEvent b = new TSBXPathCustomFunctionEvent(this, "handleCustomFunction", CArg);
            ItemResults = SBXMLTransform.selectNodes(Input, XPathExpr, NamespaceMap, b);
        }
        finally
        {
            Object[] ArgsNamespaceMap = { NamespaceMap };
            // The temporary map is freed whether or not the selection throws.
            SBUtils.freeAndNil(ArgsNamespaceMap);
        }
        
        // Cleared so a here() call outside an item's evaluation raises the missing-context error.
        FCurrentItem = null;
        // A null result from selectNodes behaves as an empty one only for intersect, which empties
        // the selection below; union and subtract then change nothing.
        if (ItemResults != null)
        {
            try
            {
                // intersect: apply the filter to all nodes we already have
                if (Item.getFilter() == 1)
                {
                    // The index advances only when the node is kept. After a deletion the same
                    // index is examined again, and it now holds the first attribute or child that
                    // expandNode inserted, so the subtree is checked node by node. Example:
                    // selected [A], XPath matches only A's child B: A is replaced by its children,
                    // then B is found in the result and kept.
                    for (int i = 0; i < state.SelectedNodes.getCount();)
                    {
                        // we have to keep only nodes or their ancestors that are represented in the array we get 
                        if (!ItemResults.hasNode(state.SelectedNodes.getNode(i)))
                        {
                            // the node is not found, and its parent too
                            if (!checkParentInSet(state, ItemResults, state.SelectedNodes.getNode(i).getParentNode()))
                            {
                                // nothing found, remove this node; its children stay selected
                                int idx = state.ExpandedNodes.indexOf(state.SelectedNodes.getNode(i));
                                // A non-expanded node covered its subtree, so its attributes and
                                // children are listed first (without marking the node, which is
                                // deleted next); an expanded node already has them listed and only
                                // loses its mark.
                                if (idx < 0)
                                    expandNode(state, state.SelectedNodes.getNode(i), false);
                                else
                                    state.ExpandedNodes.delete(idx);
                                
                                state.SelectedNodes.delete(i);
                            }
                            else
                            {
                                // we have to keep this node as its ancestors will be listed without it
                                i = i + 1;
                            }
                        }
                        else
                        {
                            // this node is present in results
                            // we have to process next one
                            i = i + 1;
                        }
                    }
                    
                }
                else if (Item.getFilter() == 4)
                {
                    // filter = union
                    // nodes added to array in sequence of document
                    for (int i = 0; i <= ItemResults.getCount() - 1; i++)
                    {
                        // A result node is skipped when it is already listed or a selected,
                        // non-expanded ancestor already covers it. Otherwise getPreviousNodeIndex
                        // supplies the entry after which it is inserted, or -1 to insert at the
                        // front.
                        if (!state.SelectedNodes.hasNode(ItemResults.getNode(i)) && !checkParent(state, ItemResults.getNode(i).getParentNode()))
                        {
                            // searching ancestors to find a place for the node there            
                            // insert the node to the following position
                            state.SelectedNodes.insert(getPreviousNodeIndex(state, ItemResults.getNode(i)) + 1, ItemResults.getNode(i));
                        }
                    }
                    
                }
                else if (Item.getFilter() == 2)
                {
                    // filter=subtract 
                    // remove nodes (and their descendants) from the output array
                    for (int i = 0; i <= ItemResults.getCount() - 1; i++)
                    {
                        int idx = state.SelectedNodes.indexOf(ItemResults.getNode(i));
                        // In this branch checkAndExpandParent splits the covering selected
                        // ancestor down to the node's parent so the node is listed by itself, and
                        // the index is looked up again after those insertions.
                        if (idx <= 0)
                        {
                            // the node may be covered by a selected ancestor, expand it to list the node itself
                            if (checkAndExpandParent(state, ItemResults.getNode(i).getParentNode()))
                                idx = state.SelectedNodes.indexOf(ItemResults.getNode(i));
                        }
                        
                        // Still negative means neither the node nor a covering ancestor is
                        // selected, so the node is already absent from the output.
                        if (idx >= 0)
                        {
                            // remove from selected nodes
                            state.SelectedNodes.delete(idx);
                            idx = state.ExpandedNodes.indexOf(ItemResults.getNode(i));
                            // an expanded node has its children listed separately, they go as well
                            if (idx >= 0)
                            {
                                // deleteExpandedNodes removes the listed attributes and children
                                // and recurses into any of them that were expanded too; a
                                // non-expanded node needs none of this because deleting it alone
                                // drops its subtree.
                                state.ExpandedNodes.delete(idx);
                                // delete all expanded nodes                
                                deleteExpandedNodes(state, ItemResults.getNode(i));
                            }
                        }							
                    }
                }
            }
            finally
            {
                Object[] ArgsItemResults = { ItemResults };
                SBUtils.freeAndNil(ArgsItemResults);
            }
            
        }
        else 
        {
            // if any nodes already selected -> deselect all of them
            if (Item.getFilter() == 1)
            {
                state.SelectedNodes.clear();
                state.ExpandedNodes.clear();
            }
        }
    }
}
    
}
	
	/**
	 * Replaces the implied subtree of node by explicit entries: its attributes, then its direct
	 * children, are inserted in document order right after node in SelectedNodes. With
	 * ProcessedOnly the node is also marked in ExpandedNodes so it keeps standing for itself only;
	 * without it the caller deletes the node next. Example: [X, E, Y] where E has attribute a and
	 * children c1, c2 becomes [X, E, a, c1, c2, Y]. A node with neither attributes nor children is
	 * left untouched and unmarked.
	 */
	public static final void expandNode(TransformState State, TElXMLDOMNode node, boolean ProcessedOnly)
	{
		int i = 0;
		TElXMLDOMNode Node = null;
		int idx = -1; 
		
		// Node type 1 is an element in DOM numbering; only elements have their attributes listed
		// here.
		if ((node.getNodeType() == 1) && (node.getAttributes() != null) && (node.getAttributes().getCount() > 0))
		{
			idx = State.SelectedNodes.indexOf(node);
			if (ProcessedOnly)
				State.ExpandedNodes.add(node);

			for (i = 0; i <= node.getAttributes().getCount() - 1; i++)
			{
				idx++;
				State.SelectedNodes.insert(idx, node.getAttributes().getItem_2(i));

			}
		}

		// With attributes inserted, idx already points past them, so this lookup runs only for
		// nodes without attributes, and the children then follow the last attribute or the node
		// itself.
		if ((node.getFirstChild() != null) && (idx < 0))
		{
			idx = State.SelectedNodes.indexOf(node);
			if (ProcessedOnly)
				State.ExpandedNodes.add(node);

		}

		Node = node.getFirstChild();
		while (Node != null)
		{
			idx++;
			State.SelectedNodes.insert(idx, Node);
			Node = Node.getNextSibling();
		}
	}

	/**
	 * Removes from SelectedNodes the attributes and children that an earlier expandNode listed for
	 * node, and recurses into those that were themselves expanded so their listed entries go too.
	 * Non-expanded children need no recursion because their descendants were never listed
	 * separately. Entries already missing are skipped, so a subtree that was partly pruned is
	 * handled.
	 */
	public static final void deleteExpandedNodes(TransformState State, TElXMLDOMNode node)
	{
		int idx = 0;
		TElXMLDOMNode Child = null;

		// process the attributes
		if ((node.getNodeType() == 1) && (node.getAttributes() != null) && (node.getAttributes().getCount() > 0))
		{
			for (int k = 0; k <= node.getAttributes().getCount() - 1; k++)
			{
				idx = State.SelectedNodes.indexOf(node.getAttributes().getItem_2(k));
				if (idx >= 0)
					State.SelectedNodes.delete(idx);

				idx = State.ExpandedNodes.indexOf(node.getAttributes().getItem_2(k));
				if (idx >= 0)
				{
					State.ExpandedNodes.delete(idx);
					deleteExpandedNodes(State, node.getAttributes().getItem_2(k));
				}
			}
		}

		// process the children
		Child = node.getFirstChild();
		while (Child != null)
		{
			idx = State.SelectedNodes.indexOf(Child);
			if (idx >= 0)
				State.SelectedNodes.delete(idx);

			idx = State.ExpandedNodes.indexOf(Child);
			if (idx >= 0)
			{
				State.ExpandedNodes.delete(idx);
				deleteExpandedNodes(State, Child);
			}

			Child = Child.getNextSibling();
		}
	}

	/**
	 * Walks up from node (callers pass a parent) to the nearest selected ancestor and reports
	 * whether it covers the subtree: true when that ancestor is not expanded, false when it is
	 * expanded or when no ancestor is selected. Example: with A selected and not expanded, any
	 * descendant of A gives true; once A is expanded the walk stops at A with false.
	 */
	public static final boolean checkParent(TransformState State, TElXMLDOMNode node)
	{	
		boolean Result = false;
		
		if (node != null)
		{
			if (!State.SelectedNodes.hasNode(node))
				Result = checkParent(State, node.getParentNode());
			else
			// a selected ancestor that is not expanded already covers the node
				if (!State.ExpandedNodes.hasNode(node))
				Result = true;
			else
				Result = false;

		}

		return Result;
	}

	/**
	 * True when node or any of its ancestors is in nodeSet, so a selected node survives intersect
	 * when the XPath matched one of its ancestors; State is not used.
	 */
	public static final boolean checkParentInSet(TransformState State, TElXMLNodeSet nodeSet, TElXMLDOMNode node)
	{
		boolean Result = false;

		if (node != null)
		{
			if (!nodeSet.hasNode(node))
				Result = checkParentInSet(State, nodeSet, node.getParentNode());
			else
				Result = true;
		}

		return Result;
	}

	/**
	 * Makes sure the subtree holding the node is listed explicitly: the node's parent, or the
	 * parent's covering ancestor and every node down to the parent, is expanded. It returns true
	 * only when this call did an expansion.
	 */
	public static final boolean checkAndExpandParent(TransformState State, TElXMLDOMNode node)
	{
		boolean Result = false;

		if (node != null)
		{
			if (!State.SelectedNodes.hasNode(node))
			{
				// The chain above is expanded first, down to this node, so that this node is
				// listed itself before it is expanded and its children are inserted after it.
				Result = checkAndExpandParent(State, node.getParentNode());
				// Nothing above could be expanded (no selected ancestor, or the nearest one is
				// already expanded), so this node is not listed and must not be expanded either.
				if (!Result) 
					return Result;
				
			}
			
			// A node that is already expanded needs no work and reports false, which also stops
			// expansion of the levels below it in the recursion.
			if (!State.ExpandedNodes.hasNode(node))
			{
				expandNode(State, node, true);
				Result = true;
			}
			else
				Result = false;

		}

		return Result;
	}

	/**
	 * Finds the entry after which a node should be inserted to keep document order. That is the
	 * index of the nearest preceding sibling present in SelectedNodes; failing that, the same
	 * search runs on the parent's preceding siblings and so on up the tree, giving -1 when nothing
	 * is found. Example: siblings P, Q, N with only P selected at index 3 gives 3, so N goes to
	 * index 4.
	 */
	public static final int getPreviousNodeIndex(TransformState State, TElXMLDOMNode node)
	{
		int Result = 0;

		Result = -1;
		if (node != null)
		{
			while (node.getPreviousSibling() != null)
			{
				Result = State.SelectedNodes.indexOf(node.getPreviousSibling());
				if (Result >= 0)
					return Result;
				
				node = node.getPreviousSibling();
			}

			Result = getPreviousNodeIndex(State, node.getParentNode());
		}

		return Result;
	}
	

	/**
	 * Turns the final node sets into output. Each top-level selected node, one whose parent is not
	 * itself selected, is copied by addNodes and appended under a holder element, and its
	 * reference parent is written to RefOutput[0]. Output and RefOutput are one-element arrays
	 * acting as in-out parameters, and new entries follow any already present. ParentNodes must be
	 * indexed like InputNodes, or be empty to use each node's DOM parent. A null or empty set
	 * returns without touching either output.
	 */
	protected final void convertNodesToListInternal(TElXMLNodeSet InputNodes, TElXMLNodeSet ExpandedNodes,
		TElXMLDOMNode[] ParentNodes, TElXMLDOMNodeList[] Output, TElXMLDOMNode[][] RefOutput)
	{
		int i = 0;
		int idx = 0;
		TElXMLDOMNode Holder;
		TElXMLDOMNode Node;
		NodeConvertState State = new NodeConvertState();

		State.Nodes = InputNodes;
		State.ExpandedNodes = ExpandedNodes;
		if ((State.Nodes == null) || (State.Nodes.getCount() <= 0))
			return;
		
		// RefOutput is first grown to the largest possible size, then trimmed to the entries
		// written. Example: 2 existing entries and 5 nodes of which 3 are top-level give a length
		// of 7, then 5.
		idx = ((RefOutput[0] != null) ? RefOutput[0].length : 0);
		RefOutput[0] = (TElXMLDOMNode[])system.fpc_setlength_dynarr_generic(RefOutput[0], new TElXMLDOMNode[idx + State.Nodes.getCount()], false, true);

		if (Output[0] == null)
		{
			// The holder is a new element named with a single space, created in the first node's
			// document; transformData strips elements with this name from a selection.
			Holder = State.Nodes.getNode(0).getOwnerDocument().createElement(" ");
			Output[0] = new TElXMLDOMNodeList(Holder, true);
		}
		else
		{
			// Reusing a list requires it to be non-empty, since the holder is taken as the parent
			// of its first item.
			Holder = Output[0].getItem(0).getParentNode();
		}

		for (i = 0; i <= State.Nodes.getCount() - 1; i++)
		{
			Node = State.Nodes.getNode(i);
			// We cannot put attributes to the holder element.
			if (Node instanceof TElXMLDOMAttr)
				continue;
						
			// check if parent is listed for current node
			if (State.Nodes.hasNode(Node.getParentNode()))
				continue;

			if ((ParentNodes != null ? ParentNodes.length : 0) == 0)
			{
				RefOutput[0][idx] = Node.getParentNode();
			}
			else
			{
				// ParentNodes is read at the node's position i in InputNodes, not at idx, because
				// skipped nodes make the two differ.
				RefOutput[0][idx] = ParentNodes[i];
			}

			idx++;
			// The copy, not the source node, becomes the holder's child.
			Holder.appendChild(addNodes(State, Node));
		}

		RefOutput[0] = (TElXMLDOMNode[])system.fpc_setlength_dynarr_generic(RefOutput[0], new TElXMLDOMNode[idx], false, true);
	}

	/**
	 * Builds the output copy of one selected node: a node not in ExpandedNodes is cloned deep,
	 * taking its whole subtree; an expanded node is cloned shallow and only children still in
	 * Nodes are added back, each by the same rule. Example: expanded E with children c1 (selected)
	 * and c2 (subtracted) yields a copy of E holding a deep copy of c1 only.
	 */
	public static final TElXMLDOMNode addNodes(NodeConvertState State, TElXMLDOMNode node)
	{
		TElXMLDOMNode Result = null;
		TElXMLDOMNode Holder;

		// expanded nodes are copied shallowly together with their selected children
		if (State.ExpandedNodes.hasNode(node))
		{
			Result = node.cloneNode(false);
			node = node.getFirstChild();
			while (node != null)
			{
				if (State.Nodes.hasNode(node))
				{
					Holder = addNodes(State, node);
					Result.appendChild(Holder, true);
				}

				node = node.getNextSibling();
			}

			return Result;
		}

		Result = node.cloneNode(true);
		return Result;
	}

	/**
	 * True when any item's XPath text contains "here()"; a plain substring search on the
	 * expression text, not a parse.
	 */
	protected final boolean expressionHasHereFunction()
	{
		int Idx = 0;

		for (Idx = 0; Idx <= FItems.getCount() - 1; Idx++)
		{
			if (SBStrUtils.stringIndexOf(((TElXMLXPathFilterItem)FItems.getItem(Idx)).getXPath(), "here()") >= 1)
				return true;
		}

		return false;
	}
	
	public final int getCount()
	{
		return FItems.getCount();
	}

	/**
	 * Throws a transform error for an index outside 0 to getCount() - 1.
	 */
	public final TElXMLXPathFilterItem getFilter(int index)
	{
		TElXMLXPathFilterItem Result = null;
		if ((index < 0) || (getCount() <= index))
			throw new EElXMLTransformError(724995, "Index out of bounds (%d).", index);
		
		Result = (TElXMLXPathFilterItem)FItems.getItem(index);
		return Result;
	}
	
	/**
	 * Copies the XML element reference, the algorithm URI, a clone of each item and every parent
	 * namespace entry into a new instance; the transform properties come from the constructor.
	 */
	@Override
	protected TElXMLTransform clone_2()
	{
		int Idx = 0;
		TElXMLTransform Result = null;
		Result = new TElXMLXPathFilter2Transform();
		Result.setXMLElement(FXMLElement);
		Result.FTransformAlgorithmURI = FTransformAlgorithmURI;
		for (Idx = 0; Idx <= FItems.getCount() - 1; Idx++)
			((TElXMLXPathFilter2Transform)Result).FItems.add_2(((TElXMLXPathFilterItem)(FItems.getItem(Idx))).clone_2());
		for (Idx = 0; Idx <= FParentNamespaceMap.getCount() - 1; Idx++)
			((TElXMLXPathFilter2Transform)Result).FParentNamespaceMap.addNamespace(FParentNamespaceMap.getPrefix(Idx), FParentNamespaceMap.getURI(Idx));
		return Result;
	}
	
	/**
	 * Adds a subtract item whose XPath removes the nearest enclosing XML-DSig Signature element.
	 * here() resolves to XMLElement, the enveloped transform's own element, so the ancestor step
	 * reaches the signature holding that transform. A Position at or beyond the item count
	 * appends.
	 */
	public static final void insertEnvelopedSignatureTransformItem(ConcatState State, int Position, TElXMLDOMElement XMLElement)
	{
		TElXMLXPathFilterItem Item = null;
		Item = new TElXMLXPathFilterItem();
		Item.setXPath("here()/ancestor::dsig:Signature[1]");
		Item.setFilter((short)2);
		Item.getNamespaceMap().addNamespace("dsig", "http://www.w3.org/2000/09/xmldsig#");
		Item.setXMLElement(XMLElement);
		if (State.owner.FItems.getCount() <= Position)
			State.owner.FItems.add_2(Item);
		else
			State.owner.FItems.insert(Position, Item);
	}

	/**
	 * Merges an enveloped-signature transform into this one as an extra subtract item and reports
	 * true; any other transform, or a filter list with no here() in its expressions, is refused
	 * with false. Without Reversed the item is appended and runs after the existing filters; with
	 * Reversed it runs first.
	 */
	@Override
	protected boolean concatTransforms(TElXMLTransform transform, boolean Reversed)
	{
		ConcatState State = new ConcatState();
		State.owner = this;
		if (!(transform instanceof TElXMLEnvelopedSignatureTransform))
			return false;

		if (!State.owner.expressionHasHereFunction())
			return false;
		
		if (!Reversed)
			insertEnvelopedSignatureTransformItem(State, State.owner.FItems.getCount(), transform.getXMLElement());
		else
			insertEnvelopedSignatureTransformItem(State, 0, transform.getXMLElement());
		
		
		return true;
	}
	
	public TElXMLXPathFilter2Transform()
	{
		super();
		// Every TransformProperty from tpConcatenate to tpC14NCommutative inclusive is set.
		system.fpc_enumset_copy(EnumSet.range(TransformProperty.tpConcatenate, TransformProperty.tpC14NCommutative), FTransformProperties);
		FItems = new ArrayList();
		FParentNamespaceMap = new TElXMLNamespaceMap();
	}

	/**
	 * clear() frees every item and swaps in a fresh parent map, so the list and that new map are
	 * the ones freed here before the base class is destroyed.
	 */
	@Override
	public void Destroy()
	{
	
		clear();
		Object[] ArgsFItems = { FItems };
		SBUtils.freeAndNil(ArgsFItems);
		// freeAndNil works on the one-element array, so the field is read back from it.
		FItems = (ArrayList)ArgsFItems[0];
		Object[] ArgsFParentNamespaceMap = { FParentNamespaceMap };
		SBUtils.freeAndNil(ArgsFParentNamespaceMap);
		FParentNamespaceMap = (TElXMLNamespaceMap)ArgsFParentNamespaceMap[0];
		super.Destroy();

	}
	
	
	/**
	 * Returns -1 for null without adding, otherwise the position reported by the list; delete and
	 * clear later free the added item.
	 */
	public final int add(TElXMLXPathFilterItem item)
	{
		int Result = 0;
		if(item == null)
			Result = -1;
		else
			Result = FItems.add_2(item);
			
		
		return Result;
	}

	/**
	 * The item is freed before its slot is removed, so callers must not use an item after deleting
	 * it.
	 */
	public final void delete(int index)
	{
		if ((index < 0) || (getCount() <= index))
			throw new EElXMLTransformError(724995, "Index out of bounds (%d).", index);
		
		((TElXMLXPathFilterItem)FItems.getItem(index)).Free();
		FItems.removeAt(index);
	}

	/**
	 * Besides the base state, frees all items and swaps in an empty parent namespace map, so
	 * afterwards the transform holds no items and no inherited prefixes.
	 */
	@Override
	public void clear()
	{
		int Idx = 0;
		super.clear();
		for (Idx = 0; Idx <= FItems.getCount() - 1; Idx++)
		{
			((TElXMLXPathFilterItem)FItems.getItem(Idx)).Free();
			// The slot is nulled right after freeing so no slot points at a freed item before
			// FItems.clear().
			FItems.setItem(Idx, null);
		}

		FItems.clear();
		Object[] ArgsFParentNamespaceMap = { FParentNamespaceMap };
		SBUtils.freeAndNil(ArgsFParentNamespaceMap);
		FParentNamespaceMap = (TElXMLNamespaceMap)ArgsFParentNamespaceMap[0];
		FParentNamespaceMap = new TElXMLNamespaceMap();

	}
	
	/**
	 * Returns the default version of the XPath Filter 2.0 algorithm identifier; cls is not used.
	 */
	public static String getDefaultTransformAlgorithmURI__fpcvirtualclassmethod__(Class cls)
	{
		String Result = "";
		Result = SBXMLDefs.xmlXPathFilter2.getDefaultVersion();
		return Result;
	}
	
	/**
	 * Accepts only identifiers that xmlXPathFilter2 treats as equal; cls is not used.
	 */
	public static boolean isTransformAlgorithmSupported__fpcvirtualclassmethod__(Class cls, String Algorithm)
	{
		boolean Result = false;
		Result =  SBXMLDefs.xmlXPathFilter2.isEqual(Algorithm);
		return Result;
	}

	
	/**
	 * Adds one item per direct child element named XPath in either filter-2 namespace or the
	 * XML-DSig namespace, in document order. Each item takes the element's strict text as its
	 * expression and its prefixed namespace declarations. Its Filter attribute is trimmed and
	 * lowercased: intersect gives 1, subtract gives 2, and any other value, including a missing
	 * one, gives union 4. Prefixes declared on the transform element and its ancestors then fill
	 * FParentNamespaceMap.
	 */
	@Override
	public void loadFromXML(TElXMLDOMElement xmlElement)
	{
		String FT = "";
		String Prefix = "";
		String URI = "";
		TElXMLDOMNode Cur = null;
		TElXMLDOMElement XMLSubElement = null;
		TElXMLDOMNode Cur2 = null;
		TElXMLXPathFilterItem Item = null;
		super.loadFromXML(xmlElement);
		Cur = xmlElement.getFirstChild();
		while (Cur != null)
		{
			if (Cur.getNodeType() == 1)
			{
				if ((system.fpc_unicodestr_compare_equal(Cur.getLocalName(), "XPath") == 0) && ((system.fpc_unicodestr_compare_equal(Cur.getNamespaceURI(), "http://www.w3.org/2002/06/xmldsig-filter2") == 0) || (system.fpc_unicodestr_compare_equal(Cur.getNamespaceURI(), "http://www.w3.org/2002/04/xmldsig-filter2") == 0) || (system.fpc_unicodestr_compare_equal(Cur.getNamespaceURI(), "http://www.w3.org/2000/09/xmldsig#") == 0)))
				{
					XMLSubElement = (TElXMLDOMElement)Cur;
					Item = new TElXMLXPathFilterItem();
					Item.setXMLElement(XMLSubElement);
					Item.setXPath(SBXMLUtils.getStrictTextFromXMLElement(XMLSubElement));
					FT = XMLSubElement.getAttribStrings("Filter");
					FT = SBStrUtils.stringToLowerInvariant(SBStrUtils.stringTrim(FT));
					if (system.fpc_unicodestr_compare_equal(FT, "intersect") == 0)
						Item.setFilter((short)1);
					else if (system.fpc_unicodestr_compare_equal(FT, "subtract") == 0)
					Item.setFilter((short)2);
					else
					Item.setFilter((short)4);	
					
					for (int i = 0; i <= XMLSubElement.getAttributes().getCount() - 1; i++)
					{
						if (system.fpc_unicodestr_compare_equal(XMLSubElement.getAttributes().getItem_2(i).getPrefix(), "xmlns") == 0)
						{
							Prefix = XMLSubElement.getAttributes().getItem_2(i).getLocalName();
							URI = XMLSubElement.getAttributes().getItem_2(i).getNodeValue();
							// An xmlns-prefixed attribute with an empty local name falls back to
							// the element's own prefix and namespace; a declaration whose prefix
							// is still empty is not stored.
							if ((Prefix == null ? 0 : Prefix.length()) == 0)
							{
								Prefix = XMLSubElement.getPrefix();
								URI = XMLSubElement.getNamespaceURI();
							}
							if ((Prefix == null ? 0 : Prefix.length()) > 0)
								Item.getNamespaceMap().addNamespace(Prefix, URI);
						}
					}
					FItems.add_2(Item);
				}
			}
			Cur = Cur.getNextSibling();
		}
		// Walks from the transform element up to the root; a prefix is added only while it has no
		// non-empty mapping, so the nearest declaration wins. Example: xmlns:a on the transform
		// element and a different xmlns:a on its parent keeps the transform element's URI.
		Cur2 = xmlElement;
		while (Cur2 != null)
		{
			// Non-element nodes such as the document are skipped.
			if (Cur2.getNodeType() == 1)
			{
				for (int i = 0; i <= Cur2.getAttributes().getCount() - 1; i++)
				{
					if (system.fpc_unicodestr_compare_equal(Cur2.getAttributes().getItem_2(i).getPrefix(), "xmlns") == 0)
					{
						Prefix = Cur2.getAttributes().getItem_2(i).getLocalName();
						URI = Cur2.getAttributes().getItem_2(i).getNodeValue();
						if ((Prefix == null ? 0 :Prefix.length()) > 0)
						{
							if ((FParentNamespaceMap.findNamespace(Prefix) == null ? 0 : FParentNamespaceMap.findNamespace(Prefix).length()) == 0)
								FParentNamespaceMap.addNamespace(Prefix, URI);
						}
					}
				}
			}

			Cur2 = Cur2.getParentNode();
		}

	}

	/**
	 * Writes each item as an XPath child in the 2002/06 filter-2 namespace, with its Filter
	 * keyword, its non-empty prefixes other than xml as namespace declarations, and its expression
	 * as text. Each item's XML element is replaced by the new element, which gives here() its
	 * context when the transform is later applied. Filter values other than 1 and 2 are written as
	 * union.
	 */
	@Override
	public TElXMLDOMElement saveToXML(TElXMLDOMDocument xmlDocument, TElXMLCustomFormatter customFormatter)
	{
		String Prefix = "";
		String FT = "";
		TElXMLDOMElement Result = null;
		TElXMLDOMElement XMLSubElement = null;
		TElXMLXPathFilterItem Item = null;
		Result = super.saveToXML(xmlDocument, customFormatter);
		
		for (int i = 0; i <= FItems.getCount() - 1; i++)
		{
			Item = (TElXMLXPathFilterItem)FItems.getItem(i);
			XMLSubElement = xmlDocument.createElementNS("http://www.w3.org/2002/06/xmldsig-filter2", "XPath");
			Item.setXMLElement(XMLSubElement);
			if (Item.getFilter() == 1)
				FT = "intersect";
			else if (Item.getFilter() == 2)
			FT = "subtract";
			else
			FT = "union";
			
			XMLSubElement.setAttribStrings("Filter", FT);
			for (int j = 0; j <= Item.getNamespaceMap().getCount() - 1; j++)
			{
				Prefix = Item.getNamespaceMap().getPrefix(j);
				if (((Prefix == null ?0 : Prefix.length()) > 0) && system.fpc_unicodestr_compare_equal(Prefix, "xml") != 0)
				{
					String sb = "";
					sb = sb + "xmlns:";
					sb = sb + Prefix;
					XMLSubElement.setAttributeNS("", sb, Item.getNamespaceMap().getURI(j));
				}
			}
			
			TElXMLCustomFormatter.appendElementWithText(TElXMLCustomFormatter.class, customFormatter, Result, XMLSubElement, Item.getXPath(), (short)0);
		}

		return Result;
	}
	
	/**
	 * Parses data into a new document kept in FLoadedDocument, replacing any earlier one, then
	 * filters from its document element with no override for the root's reference parent. Errors
	 * that defaultExceptionHandler returns false for are rewrapped as a transform error carrying
	 * the original message; the rest are rethrown unchanged.
	 */
	@Override
	public short transformData(byte[] data)
	{
		short Result = 0;
		clearData();
		try
		{
			Object[] ArgsFLoadedDocument = { FLoadedDocument };
			SBUtils.freeAndNil(ArgsFLoadedDocument);
			FLoadedDocument = (TElXMLDOMDocument)ArgsFLoadedDocument[0];
			FLoadedDocument = SBXMLTransform.loadDocumentFromData(data);
			
			Result = transformData(FLoadedDocument.getDocumentElement(), null);
		}
		
		catch(Exception ex)
		{
			  if(!SBBaseClasses.defaultExceptionHandler(ex))
			    throw (new EElXMLTransformError(725514, 
			      "Cann't apply {0} transform to binary data. ({1})", 
			      "XPath Filter2", ex.getMessage())); 
				else
					throw ex;
			 
		}		
		
		return Result;
		
	}
	
	/**
	 * Starts from rootNode alone, which stands for its whole subtree, applies the filters against
	 * its owner document, strips document, doctype and holder entries, and converts the rest. The
	 * reference parent of rootNode is transformRootNode when given, otherwise each node's DOM
	 * parent is used. Returns 4 in every case; with a null rootNode nothing beyond clearData runs.
	 */
	@Override
	public short transformData(TElXMLDOMNode rootNode, TElXMLDOMNode transformRootNode)
	{
		int i = 0;
		short Result = 0;
		TElXMLNodeSet SelectedNodes = null;
		TElXMLNodeSet ExpandedNodes = null;
		TElXMLDOMNode[] ParentNodes = new TElXMLDOMNode[0];
		clearData();
		Result = (short)4;
		if (rootNode != null)
		{
			SelectedNodes = new TElXMLNodeSet(false);
			try
			{
				ExpandedNodes = new TElXMLNodeSet(false);
				try
				{
					SelectedNodes.add(rootNode);
					internalTransformData(rootNode.getOwnerDocument(), SelectedNodes, ExpandedNodes);
					// drop document, doctype and holder nodes
					for (i = SelectedNodes.getCount() - 1; i >= 0; i--)
					{
						// The loop runs from the end so deletions do not shift entries still to be
						// visited.
						if (SelectedNodes.getNode(i) instanceof TElXMLDOMDocument || SelectedNodes.getNode(i) instanceof TElXMLDOMDocumentType || 
								((SelectedNodes.getNode(i) instanceof TElXMLDOMElement) && (system.fpc_unicodestr_compare_equal(SelectedNodes.getNode(i).getNodeName(), " ") ==0)))
							SelectedNodes.delete(i);
					}
					// ParentNodes is sized after the strip so its index i matches SelectedNodes,
					// as convertNodesToListInternal expects.
					ParentNodes = (TElXMLDOMNode[])system.fpc_setlength_dynarr_generic(ParentNodes, new TElXMLDOMNode[SelectedNodes.getCount()], false, true);
					for (i = 0; i <= SelectedNodes.getCount() - 1; i++)
					{
						if ((SelectedNodes.getNode(i) == rootNode) && (transformRootNode != null))
							ParentNodes[i] = transformRootNode;
						else
							ParentNodes[i] = SelectedNodes.getNode(i).getParentNode();
					}
					{
						TElXMLDOMNodeList[] ArgsFTransformedNodes = { FTransformedNodes };
						TElXMLDOMNode[][] ArgsFReferenceNodes = { FReferenceNodes };
						// The fields go through one-element arrays so the callee can create or
						// grow them, and the new references are copied back.
						convertNodesToListInternal(SelectedNodes, ExpandedNodes, ParentNodes, ArgsFTransformedNodes, ArgsFReferenceNodes);
						FTransformedNodes = ArgsFTransformedNodes[0];
						FReferenceNodes =  ArgsFReferenceNodes[0];
					}	
				}
				finally
				{
					Object[] ArgsExpandedNodes = { ExpandedNodes };
					SBUtils.freeAndNil(ArgsExpandedNodes);
					ExpandedNodes = (TElXMLNodeSet)ArgsExpandedNodes[0];
				}
			}
			finally
			{
				Object[] ArgsSelectedNodes = { SelectedNodes };
				SBUtils.freeAndNil(ArgsSelectedNodes);
				SelectedNodes = (TElXMLNodeSet)ArgsSelectedNodes[0];
			}
		}

		return Result;
	}
	
	/**
	 * Same pipeline, starting from every node in Input, evaluated against the first node's owner
	 * document. Each remaining selected node found in Input by identity takes ParentNodes at that
	 * position as its reference parent. Nodes not found, or all nodes when ParentNodes is empty,
	 * use their DOM parent. Example: Input [a, b], ParentNodes [p, q], result [b, c] with c a
	 * child of b gives [q, b]. Empty input also returns 4.
	 */
	@Override
	public short transformData(TElXMLDOMNodeList Input, TElXMLDOMNode[] ParentNodes)
	{
		int i = 0;
		int j = 0;
		int idx = 0;
		short Result = 0;
		TElXMLNodeSet SelectedNodes = null;
		TElXMLNodeSet ExpandedNodes = null;
		TElXMLDOMNode Node1 = null;
		TElXMLDOMNode[] Nodes = new TElXMLDOMNode[]{};
		clearData();
		Result = (short)4;
		if ((Input != null) && (Input.getLength() != 0))
		
		{
			SelectedNodes = new TElXMLNodeSet(false);
			try
			{
				ExpandedNodes = new TElXMLNodeSet(false);
				try
				{
					for (i = 0; i <= Input.getLength() - 1; i++)
						SelectedNodes.add(Input.getItem(i));
					// Nodes from other documents in Input are still evaluated only against the
					// first node's document.
					internalTransformData(Input.getItem(0).getOwnerDocument(), SelectedNodes, ExpandedNodes);
					// cleanup expanded document nodes
					for (i = SelectedNodes.getCount() - 1; i >= 0; i--)
					{
						if(SelectedNodes.getNode(i) instanceof TElXMLDOMDocument
							|| SelectedNodes.getNode(i) instanceof TElXMLDOMDocumentType
							|| (SelectedNodes.getNode(i) instanceof TElXMLDOMElement
									&& system.fpc_unicodestr_compare_equal(SelectedNodes.getNode(i).getNodeName(), " ") == 0)
							)
						{
							SelectedNodes.delete(i);
						}
					}
					
					Nodes = (TElXMLDOMNode[])system.fpc_setlength_dynarr_generic(Nodes, new TElXMLDOMNode[SelectedNodes.getCount()], false, true);
					for (i = 0; i <= SelectedNodes.getCount() - 1; i++)
					{
						Node1 = SelectedNodes.getNode(i);
						// search for node in Input list
						idx = -1;
						// A linear identity search for each selected node, so the cost grows with
						// selected count times input length.
						for (j = 0; j <= Input.getLength() - 1; j++)
						{
							if(Input.getItem(j) == Node1)
							{
								idx = j;
								break;
							}
						}
						if ((idx < 0) || (ParentNodes==null?0:ParentNodes.length) == 0)
							Nodes[i] = Node1.getParentNode();
						else
							Nodes[i] = ParentNodes[idx];
					}
					{
						TElXMLDOMNodeList[] ArgsFTransformedNodes = { FTransformedNodes };
						TElXMLDOMNode[][] ArgsFReferenceNodes = { FReferenceNodes };
						convertNodesToListInternal(SelectedNodes, ExpandedNodes, Nodes, ArgsFTransformedNodes, ArgsFReferenceNodes);
						FTransformedNodes = ArgsFTransformedNodes[0];
						FReferenceNodes = ArgsFReferenceNodes[0];
					}
				}
				finally
				{
					Object[] ArgsExpandedNodes = { ExpandedNodes };
					SBUtils.freeAndNil(ArgsExpandedNodes);
					ExpandedNodes = (TElXMLNodeSet)ArgsExpandedNodes[0];
				}
			}
			finally
			{
				Object[] ArgsSelectedNodes = { SelectedNodes };
				SBUtils.freeAndNil(ArgsSelectedNodes);
				SelectedNodes = (TElXMLNodeSet)ArgsSelectedNodes[0];
			}
		}
		else
		
		{
			Result = (short)4;
		}		
	return Result;
		
	}
  
  	/**
  	 * Target of the by-name dispatch in create; returns a new instance whatever cls is.
  	 */
  	public static TElXMLXPathFilter2Transform create__fpcvirtualclassmethod__(Class cls)
	{
		TElXMLXPathFilter2Transform Result = null;
		Result = new TElXMLXPathFilter2Transform();
		return Result;
	}

	/**
	 * Procedure-variable wrapper that calls a method bound by name through FpcBaseProcVarType and
	 * casts the returned object to this transform type.
	 */
	private static final class VirtualClassMethodProcVar extends FpcBaseProcVarType
	{
		public VirtualClassMethodProcVar(Object pointer, String methodName, Class[] methodArguments)
		{
			super(pointer, methodName, methodArguments);
		}

		public VirtualClassMethodProcVar(TMethod method)
		{
			
			super(method);
		}

		public VirtualClassMethodProcVar()
		{
			
			super();
		}

		/**
		 * Calls the bound method with an empty argument array; a result of another type throws
		 * ClassCastException at the cast.
		 */
		public final TElXMLXPathFilter2Transform invoke()
		{
			TElXMLXPathFilter2Transform result = null;
			Object[] Args = null;
			Args = new Object[0];
			result = (TElXMLXPathFilter2Transform)invokeObjectFunc(Args);
			return result;
		}
	 }
	
	 /**
	  * Binds create__fpcvirtualclassmethod__ on ThisTypeCls by name, copies that binding into
	  * method with fpcDeepCopy, then invokes it.
	  */
	 public static TElXMLXPathFilter2Transform create(Class ThisTypeCls)
	 {
		 TElXMLXPathFilter2Transform result = null;
		 VirtualClassMethodProcVar method = new VirtualClassMethodProcVar();
		 Class[] Args = new Class[1];
		 Args[0] = Class.class;
		 new VirtualClassMethodProcVar(ThisTypeCls, "create__fpcvirtualclassmethod__", Args).fpcDeepCopy(method);
		 result = method.invoke();
		 return result;
	 }
	 
	 /**
	  * Delegates to the base class's class-method dispatch with cls.
	  */
	 public static String getDefaultTransformAlgorithmURI(Class cls)
	 {
		 String result = "";
		 result = TElXMLTransform.getDefaultTransformAlgorithmURI(cls);
		 return result;
	 }
	 
	 /**
	  * Delegates to the base class's class-method dispatch with cls and algorithm.
	  */
	 public static boolean isTransformAlgorithmSupported(Class cls, String algorithm)
	 {
		 boolean result = false;
		 result = TElXMLTransform.isTransformAlgorithmSupported(cls, algorithm);
		 return result;
	 }

}
