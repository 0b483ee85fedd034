/*
 * Holds an ordered list of XML transforms, reads and writes it as a Transforms element, and runs
 * it over input data. loadFromXML picks a transform class for each Transform child by its
 * Algorithm attribute, and saveToXML writes each transform back through the formatter.
 * transformData first builds a merged copy of the list with optimizeTransformChain, which uses
 * addTransform to fold canonicalization and concatenable transforms together. It then feeds each
 * transform's output (bytes, one node or a node list) to the next and turns any final node result
 * into bytes. The chain owns its transforms, and clear, delete and Destroy free them.
 */
package obnorix.XMLSecurity;

import org.freepascal.rtl.system;

import obnorix.Base.ArrayList;
import obnorix.Base.SBUtils;
import obnorix.XML.EElXMLTransformError;
import obnorix.XML.TElXMLCustomElement;
import obnorix.XML.TElXMLCustomFormatter;
import obnorix.XML.TElXMLDOMDocument;
import obnorix.XML.TElXMLDOMElement;
import obnorix.XML.TElXMLDOMNode;
import obnorix.XML.TElXMLDOMNodeList;

public class TElXMLTransformChain extends TElXMLCustomElement
{
    /**
     * Namespace for the Transforms element written by saveToXML; when null or empty, the XML-DSig
     * namespace is used instead.
     */
    protected String FNamespaceURI;
    /**
     * Owned TElXMLTransform objects in execution order; each is freed when delete, clear or
     * Destroy removes it.
     */
    protected ArrayList FTransforms;

    /**
     * Starts with an empty transform list; ANamespaceURI is kept as given, so an empty value makes
     * saveToXML fall back to the XML-DSig namespace.
     */
    public TElXMLTransformChain(String ANamespaceURI)
    {
        super();
        this.FNamespaceURI = ANamespaceURI;
        this.FTransforms = new ArrayList();

    }

    @Override
    public void Destroy()
    {
        // clear frees each owned transform first, so none is left behind when the list is released
        // next.
        clear();
        // The one-element array lets the helper replace the reference, and the field is then read
        // back from the slot; the string is handled the same way below.
        Object[] os = new Object[] { this.FTransforms };
        SBUtils.freeAndNil(os);
        this.FTransforms = (ArrayList)os[0];
        String[] ss = new String[] { this.FNamespaceURI };
        SBUtils.releaseString(ss);
        this.FNamespaceURI = ss[0];
        super.Destroy();
    }

    public final TElXMLTransformChain cloneTransforms(String ANamespaceURI)
    {
        TElXMLTransformChain clone = null;
        int I = 0;
        // The clone is created with an empty namespace and then given ANamespaceURI, so the copy
        // can be written under a different namespace than this chain.
        clone = new TElXMLTransformChain("");
        clone.FNamespaceURI = ANamespaceURI;
        for (I = 0; I <= (FTransforms.getCount() - 1); I++)
        {
            // The clone receives the result of each transform's clone_2 rather than the transform
            // itself, which matters because each chain frees what it holds.
            clone.add(((TElXMLTransform)FTransforms.getItem(I)).clone_2());
        }
        return clone;
    }

    public final int add( TElXMLTransform transform )
    {
        int result = 0;
        // A null transform is not stored and -1 is returned; otherwise the result of the list's
        // add_2 is passed back, and the chain takes ownership of the object.
        if (transform == null)
        {
            result = -1;
        }
        else
        {
            result = FTransforms.add_2(transform);
        }
        return result;
    }

    public final int addCanonicalizationTransform(short Algo)
    {
        return FTransforms.add_2(new TElXMLC14NTransform(Algo));
    }

    public final int addEnvelopedSignatureTransform()
    {
        return FTransforms.add_2(new TElXMLEnvelopedSignatureTransform());
    }

    /**
     * Null is ignored without error; index is handed to the list's insert without a bounds check
     * here.
     */
    public final void insert(int index,  TElXMLTransform transform)
    {
        if (transform != null)
        {
            FTransforms.insert(index, transform);
        }
    }

    public final void delete(int index)
    {
        // Valid indexes are 0 to getCount()-1; anything else raises error 724995 with the index in
        // the message.
        if ((index < 0) || (getCount() <= index))
        {
            throw new EElXMLTransformError(724995, "Index out of bounds (%d).", index);
        }
        ((TElXMLTransform)FTransforms.getItem(index)).Free();
        FTransforms.removeAt(index);
    }

    @Override
    public void clear()
    {
        int I = 0;
        // The base class is cleared first, then each owned transform is freed and its slot nulled
        // before the list is emptied, so no freed object stays reachable through the list.
        super.clear();
        for (I = 0; I <= (FTransforms.getCount() - 1); I++)
        {
            ((TElXMLTransform)FTransforms.getItem(I)).Free();
            FTransforms.setItem(I, null);
        }
        FTransforms.clear();
    }

    public final int indexOf( TElXMLTransform transform)
    {
        return FTransforms.indexOf(transform);
    }

    public final boolean isEmpty()
    {
        boolean result = false;
        result = (FTransforms.getCount() == 0);
        return result;
    }

    /**
     * Fills the chain from a Transforms element; transforms already in the chain are kept, and the
     * loaded ones are appended after them.
     */
    @Override
    public void loadFromXML( TElXMLDOMElement elm)
    {
        TElXMLDOMNode node = null;
        TElXMLTransform transform = null;
        TElXMLDOMElement elm1 = null;
        Class transform_class = null;

        if (elm != null)
        {
            // Only the local name is compared, so a Transforms element in any namespace is
            // accepted; any other name raises error 725009.
            if (system.fpc_unicodestr_compare_equal(elm.getLocalName(), "Transforms") == 0)
            {
                FXMLElement = elm;
                node = elm.getFirstChild();
                while (node != null)
                {
                    // Node type 1 is a DOM element, and every child element must be named
                    // Transform.
                    if (node.getNodeType() == 1)
                    {
                        if (system.fpc_unicodestr_compare_equal(node.getLocalName(), "Transform") == 0)
                        {
                            elm1 = (TElXMLDOMElement)node;
                            // When findTransformClass returns null for the Algorithm value, a
                            // TElXMLUnsupportedTransform is used instead, so an unknown algorithm
                            // does not stop loading.
                            transform_class = SBXMLTransform.findTransformClass(elm1.getAttribStrings("Algorithm"));
                            if (transform_class == null)
                            {
                                transform = new TElXMLUnsupportedTransform();
                            }
                            else
                            {
                                transform = obnorix.XMLSecurity.TElXMLTransform.create(transform_class);
                            }
                            // The transform is added before it loads its own content, so if its
                            // loadFromXML throws, the chain already owns it and frees it in clear
                            // or Destroy.
                            add(transform);
                            transform.loadFromXML(elm1);
                        }
                        else
                        {
                            throw new EElXMLTransformError(725009, "Invalid XML element.");
                        }
                    }
                    else
                    {
                        // Text (3) and comment (8) nodes between Transform elements, such as
                        // whitespace, are skipped; any other non-element node raises error 725009.
                        if ((node.getNodeType() != 3) && (node.getNodeType() != 8))
                        {
                            throw new EElXMLTransformError(725009, "Invalid XML element.");
                        }
                    }
                    node = node.getNextSibling();
                }
            }
            else
            {
                throw new EElXMLTransformError(725009, "Invalid XML element.");
            }
        }
        else
        {
            throw new EElXMLTransformError(725003, "No XML element available.");
        }
    }

    @Override
    public TElXMLDOMElement saveToXML( TElXMLDOMDocument doc,  TElXMLCustomFormatter formatter)
    {
        TElXMLDOMElement result = null;
        TElXMLTransform tr_ = null;
        int I = 0;

        if (doc != null)
        {
            if ((FNamespaceURI == null ? 0 : FNamespaceURI.length()) <= 0)
            {
                result = doc.createElementNS("http://www.w3.org/2000/09/xmldsig#", "Transforms");
            }
            else
            {
                result = doc.createElementNS(FNamespaceURI, "Transforms");
            }
            // The new element becomes this chain's element, replacing any set by an earlier load
            // or save.
            FXMLElement = result;
            for (I = 0; I <= (getCount() - 1); I++)
            {
                tr_ = (TElXMLTransform)FTransforms.getItem(I);
                // Each transform is appended through the formatter as a child of the Transforms
                // element, in chain order.
                TElXMLCustomFormatter.appendElement(TElXMLCustomFormatter.class, formatter, result, tr_, doc);
            }
        }
        else
        {
            throw new EElXMLTransformError(725002, "No XML document available.");
        }
        return result;
    }

    /**
     * Byte input only; a null or empty Data makes the first transform receive an empty array.
     */
    public final byte[] transformData(byte[] Data, short ReturnReferenceType)
    {
        byte[] result = new byte[0];
        result = transformData(Data, null, null, null, null, ReturnReferenceType);
        return result;
    }

    /**
     * Single-node input; this and the overloads below fill the unused inputs with an empty array
     * or null and delegate to the protected transformData.
     */
    public final byte[] transformData(TElXMLDOMNode Node, short ReturnReferenceType)
    {
        byte[] result = new byte[0];
        result = transformData(SBUtils.emptyArray(), Node, null, null, null, ReturnReferenceType);
        return result;
    }

    public final byte[] transformData(TElXMLDOMNode Node, TElXMLDOMNode ReferenceNode, short ReturnReferenceType)
    {
        byte[] result = new byte[0];
        result = transformData(SBUtils.emptyArray(), Node, null, ReferenceNode, null, ReturnReferenceType);
        return result;
    }

    public final byte[] transformData(TElXMLDOMNodeList NodeList, short ReturnReferenceType)
    {
        byte[] result = new byte[0];
        result = transformData(SBUtils.emptyArray(), null, NodeList, null, null, ReturnReferenceType);
        return result;
    }

    public final byte[] transformData(TElXMLDOMNodeList NodeList, TElXMLDOMNode[] ReferenceNodeList, short ReturnReferenceType)
    {
        byte[] result = new byte[0];
        result = transformData(SBUtils.emptyArray(), null, NodeList, null, ReferenceNodeList, ReturnReferenceType);
        return result;
    }

    public final int getCount()
    {
        int result = 0;
        result = FTransforms.getCount();
        return result;
    }

    /**
     * Bounds are checked as in delete: an index outside 0 to getCount()-1 raises error 724995.
     */
    public final TElXMLTransform getTransform(int index)
    {
        TElXMLTransform result = null;
        if ((index < 0) || (getCount() <= index))
        {
            throw new EElXMLTransformError(724995, "Index out of bounds (%d).", index);
        }
        result = (TElXMLTransform)FTransforms.getItem(index);
        return result;
    }

    /**
     * The current value flows through three sets of variables: Data for bytes, Node and
     * ReferenceNode for one node, and NodeList and ReferenceNodeList for a node list. res holds
     * the kind each transform reports: 1, 2 or 4.
     */
    protected final byte[] transformData(byte[] Data, TElXMLDOMNode Node, TElXMLDOMNodeList NodeList, TElXMLDOMNode ReferenceNode, TElXMLDOMNode[] ReferenceNodeList, short ReturnReferenceType)
    {
        byte[] result = new byte[0];
        TElXMLTransformChain tc = null;
        int I = 0;
        TElXMLTransform tr_ = null;
        short res = 0;

        // Null Data is replaced with an empty array so the length checks and transforms below
        // never see null.
        if ((Data != null ? Data.length : 0) <= 0)
        {
            Data = new byte[0];
        }
        // result kinds: 1 = data, 2 = single node, 4 = node list
        res = 1;
        // The chain runs on a merged copy, not on FTransforms; the finally block frees the copy
        // even when a transform throws.
        tc = optimizeTransformChain();
        try
        {
            for (I = 0; I <= (tc.getCount() - 1); I++)
            {
                tr_ = tc.getTransform(I);
                // A here() expression is refused unless the XPath Filter 2.0 transform is first in
                // the optimized chain; otherwise error 725510 is raised.
                if (tr_ instanceof TElXMLXPathFilter2Transform)
                {
                    if (I > 0)
                    {
                        if (((TElXMLXPathFilter2Transform)tr_).expressionHasHereFunction())
                        {
                            throw new EElXMLTransformError(725510, "XPath Filter 2.0 transform that contains expression with here() function should be a first transform in the transform chain (not supported)");
                        }
                    }
                }
                // Input is picked in this order: a node list, then a single node, then non-empty
                // bytes. After a transform consumes an input, the variable is cleared, so the next
                // transform sees only the output stored by the switch below.
                if (NodeList == null)
                {
                    if (Node == null)
                    {
                        // With no node input and no bytes, the kind reported by the previous
                        // transform decides which empty input is passed on; on the first step res
                        // is 1, so empty bytes are used.
                        if ((Data != null ? Data.length : 0) <= 0)
                        {
                            if (res != 4)
                            {
                                if (res != 2)
                                {
                                    res = tr_.transformData(Data);
                                }
                                else
                                {
                                    res = tr_.transformData(Node, ReferenceNode);
                                }
                            }
                            else
                            {
                                res = tr_.transformData(NodeList, ReferenceNodeList);
                            }
                        }
                        else
                        {
                            res = tr_.transformData(Data);
                            Data = new byte[0];
                        }
                    }
                    else
                    {
                        res = tr_.transformData(Node, ReferenceNode);
                        Node = null;
                    }
                }
                else
                {
                    res = tr_.transformData(NodeList, ReferenceNodeList);
                    NodeList = null;
                }
                // The output is stored in the variables matching the kind the transform reported,
                // ready for the next step. Example: with node input, a transform reporting 2 sets
                // Node, and if the next one reports 1, its bytes end up in Data.
                switch (res)
                {
                    case 1:
                        Data = tr_.getTransformedData();
                        break;
                    case 2:
                        Node = tr_.getTransformedNode();
                        ReferenceNode = tr_.getReferenceNode();
                        break;
                    case 4:
                        NodeList = tr_.getTransformedNodes();
                        ReferenceNodeList = tr_.getReferenceNodes();
                        break;
                }
            }
            // A final node list or node is serialized using ReturnReferenceType, and a byte result
            // is returned as is; with an empty chain and byte input, the bytes come back
            // unchanged.
            if (NodeList == null)
            {
                if (Node != null)
                {
                    Data = SBXMLTransform.transformNodeToData(Node, ReferenceNode, ReturnReferenceType);
                }
            }
            else
            {
                Data = SBXMLTransform.transformNodesToData(NodeList, ReferenceNodeList, ReturnReferenceType, "");
            }
            result = Data;
        }
        finally
        {
            Object[] os = new Object[] { tc };
            SBUtils.freeAndNil(os);
            tc = (TElXMLTransformChain)os[0];
        }
        return result;
    }

    // Appends a copy of the transform, merging it with the last transform of the chain where concatenation is supported
    public static void addTransform(TElXMLTransformChain transform_chain,  TElXMLTransform transform)
    {
        int count = 0;
        TElXMLTransform t1 = null;
        TElXMLTransform t2 = null;


        // Null transforms are dropped, and only copies made by clone_2 are placed in the chain, so
        // the caller keeps the transform it passed in.
        if (!(transform instanceof TElXMLNullTransform))
        {
            count = transform_chain.getCount();
            // A transform without tpConcatenate is appended as a copy, and so is any transform
            // when the chain is empty.
            if (!transform.FTransformProperties.contains(TransformProperty.tpConcatenate) || (count <= 0))
            {
                transform_chain.add(transform.clone_2());
            }
            else
            {
                // First the chain's last transform tries to absorb the new one; when that returns
                // true, nothing is appended.
                if (!(transform_chain.getTransform(count - 1)).concatTransforms(transform, false))
                {
                    t1 = transform.clone_2();
                    // Otherwise a copy of the new transform tries to absorb the last one with the
                    // flag set to true; on success the copy takes the last slot, else the copy is
                    // appended.
                    if (!t1.concatTransforms(transform_chain.getTransform(count - 1), true))
                    {
                        transform_chain.add(t1);
                    }
                    else
                    {
                        t2 = transform_chain.getTransform(count - 1);
                        // The slot is overwritten before the old object is freed, so the chain
                        // never holds a freed reference.
                        transform_chain.FTransforms.setItem(count - 1, t1);
                        Object[] os = new Object[] { t2 };
                        SBUtils.freeAndNil(os);
                        t2 = (TElXMLTransform)os[0];
                    }
                }
            }
        }
    }

    // Builds a copy of the chain in which canonicalization transforms are merged across runs of C14N-commutative transforms
    protected final TElXMLTransformChain optimizeTransformChain()
    {
        int I = 0;
        int prop_start_tr_index = 0;
        TElXMLTransform tr_ = null;
        TElXMLTransformChain transform_chain = null;
        TElXMLC14NTransform tc = null;
        boolean canon_included = false;
        int prop_end_tr_index = 0;
        int J = 0;

        // The result is a new chain, built from clones and new C14N objects, which the caller must
        // free.
        transform_chain = new TElXMLTransformChain("");
        tr_ = null;
        prop_start_tr_index = 0;
        for (I = 0; I <= (FTransforms.getCount() - 1); I++)
        {
            // A run is a stretch of tpC14NCommutative transforms; it is processed when a
            // non-commutative transform or the last transform is reached.
            if (!((TElXMLTransform)FTransforms.getItem(I)).FTransformProperties.contains(TransformProperty.tpC14NCommutative) || (FTransforms.getCount() - 1 <= I))
            {
                tc = new TElXMLC14NTransform();
                canon_included = false;
                if (((TElXMLTransform)FTransforms.getItem(I)).FTransformProperties.contains(TransformProperty.tpC14NCommutative))
                {
                    prop_end_tr_index = I;
                }
                else
                {
                    prop_end_tr_index = I - 1;
                }
                // Within the run, non-C14N transforms go through addTransform, and each C14N
                // transform is merged into the fresh tc if possible or copied in place if not.
                for (J = prop_start_tr_index; J <= prop_end_tr_index; J++)
                {
                    tr_ = (TElXMLTransform)FTransforms.getItem(J);
                    if (!(tr_ instanceof TElXMLC14NTransform))
                    {
                        addTransform(transform_chain, tr_);
                    }
                    else
                    {
                        if (!tc.concatTransforms(tr_, false))
                        {
                            transform_chain.add(tr_.clone_2());
                        }
                        else
                        {
                            canon_included = true;
                        }
                    }
                }
                // tc is appended after the run only if at least one C14N transform merged into it;
                // otherwise it is freed. Example: [A, C14N, B], where A and the C14N are
                // commutative and B is not, gives [A, merged C14N, B] when the merge succeeds.
                if (!canon_included)
                {
                    Object[] os = new Object[] { tc };
                    SBUtils.freeAndNil(os);
                    tc = (TElXMLC14NTransform)os[0];
                }
                else
                {
                    transform_chain.add(tc);
                }
                // The non-commutative transform that ended the run is added after it, and the next
                // run starts at I + 1.
                tr_ = (TElXMLTransform)FTransforms.getItem(I);
                if (!((TElXMLTransform)FTransforms.getItem(I)).FTransformProperties.contains(TransformProperty.tpC14NCommutative))
                {
                    addTransform(transform_chain, tr_);
                }
                prop_start_tr_index = I + 1;
            }
        }
        return transform_chain;
    }
    public TElXMLTransformChain()
    {
        super();
    }
    static {
        // SBXMLTransform.initialize runs once when this class is loaded, before any method of this
        // class can run.
        fpc_init_typed_consts_helper();
        SBXMLTransform.initialize();
    }
    public static void fpc_init_typed_consts_helper()
    {
    }

}
