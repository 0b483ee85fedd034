package obnorix.XMLSecurity;

import obnorix.Base.ArrayList;
import obnorix.Base.SBStrUtils;
import obnorix.Base.TElMemoryStream;
import obnorix.XML.TElXMLDOMDocument;
import obnorix.XML.TElXMLDOMElement;
import obnorix.XML.TElXMLDOMNode;
import obnorix.XML.TElXMLDOMNodeList;
import obnorix.XML.TElXMLNamespaceMap;
import obnorix.XML.TElXMLNodeSet;
import obnorix.XML.TElXPath;
import obnorix.XML.TSBXPathCustomFunctionEvent;

/**
 * Transform registry and the conversions between the forms a transform works on: octets, a
 * node with its context node, and node lists. A node list is a detached holder element named
 * " " whose children are copies of the nodes, each with the original context node beside it.
 */
public final class SBXMLTransform
{
	public static boolean DefaultEnvelopedSignatureTransformStrictMode = false;

	private static final ArrayList FTransformClasses = new ArrayList();

	private SBXMLTransform()
	{
	}

	/**
	 * Registers the built-in transforms; a Transform element is loaded by the first class that
	 * accepts its Algorithm.
	 */
	public static synchronized void initialize()
	{
		if (FTransformClasses.getCount() > 0)
			return;
		Class<?>[] classes = { TElXMLC14NTransform.class, TElXMLEnvelopedSignatureTransform.class, TElXMLBase64Transform.class,
			TElXMLXPathTransform.class, TElXMLXPathFilter2Transform.class, TElXMLDecryptionTransform.class,
			TElXMLBinaryDecryptionTransform.class };
		for (Class<?> c : classes)
			FTransformClasses.add_2(c);
	}

	public static synchronized Class findTransformClass(String algorithmURI)
	{
		initialize();
		for (int i = 0; i < FTransformClasses.getCount(); i++)
			if (TElXMLTransform.isTransformAlgorithmSupported((Class)FTransformClasses.getItem(i), algorithmURI))
				return (Class)FTransformClasses.getItem(i);
		return null;
	}

	public static TElXMLDOMDocument loadDocumentFromData(byte[] data)
	{
		TElMemoryStream ms = new TElMemoryStream();
		TElXMLDOMDocument doc = new TElXMLDOMDocument();
		try
		{
			ms.write(data, 0, data == null ? 0 : data.length);
			ms.setPosition(0);
			doc.loadFromStream(ms);
		}
		catch (RuntimeException e)
		{
			doc.Free();
			throw e;
		}
		finally
		{
			ms.Free();
		}
		return doc;
	}

	/**
	 * Canonical octets of one node; context gives the namespace context of an element (its
	 * original parent when the node is a copy). Methods 3 and 4 are exclusive C14N.
	 */
	public static byte[] transformNodeToData(TElXMLDOMNode node, TElXMLDOMNode context, short method)
	{
		return SBStrUtils.strToUTF8(canonicalize(node, context, method, ""));
	}

	public static byte[] transformNodesToData(TElXMLDOMNodeList nodes, TElXMLDOMNode[] contexts, short method, String prefixList)
	{
		StringBuilder sb = new StringBuilder();
		for (int i = 0, n = nodes == null ? 0 : nodes.getLength(); i < n; i++)
			sb.append(canonicalize(nodes.getItem(i), contexts != null && i < contexts.length ? contexts[i] : null, method, prefixList));
		return SBStrUtils.strToUTF8(sb.toString());
	}

	private static String canonicalize(TElXMLDOMNode node, TElXMLDOMNode context, short method, String prefixList)
	{
		if (node == null)
			return "";
		if (node instanceof TElXMLDOMDocument)
			return node.getOuterXMLCanonical(method);
		boolean comments = method == 2 || method == 4 || method == 7;
		switch (node.getNodeType())
		{
			case 1:
				TElXMLDOMElement e = (TElXMLDOMElement)node;
				if (method == 3 || method == 4)
					return e.getOuterXMLCanonical(method, prefixList == null ? "" : prefixList, context);
				return e.getOuterXMLCanonical(method, context);
			case 2:
				return "";
			case 8:
				return comments ? node.getOuterXMLCanonical(method) : "";
			default:
				return node.getOuterXMLCanonical(method);
		}
	}

	/**
	 * Evaluates an XPath expression on node; custom functions (here()) go to the handler.
	 */
	public static TElXMLNodeSet selectNodes(TElXMLDOMNode node, String expression, TElXMLNamespaceMap namespaces,
		TSBXPathCustomFunctionEvent customFunction)
	{
		TElXMLNodeSet result = new TElXMLNodeSet(false);
		TElXPath xpath = new TElXPath();
		try
		{
			if (customFunction != null)
				xpath.setOnCustomFunction(customFunction);
			xpath.processQuery(expression, result, node, namespaces, null);
		}
		catch (RuntimeException e)
		{
			result.Free();
			throw e;
		}
		finally
		{
			xpath.Free();
		}
		return result;
	}

	/**
	 * A one-item list holding the node itself; a node in a tree is detached from it first.
	 */
	public static TElXMLDOMNodeList nodeToNodeList(TElXMLDOMNode node)
	{
		if (node == null)
			return null;
		TElXMLDOMElement holder = node.getOwnerDocument().createElement(" ");
		if (node.getParentNode() != null)
			node.getParentNode().removeChild(node);
		holder.appendChild(node);
		return new TElXMLDOMNodeList(holder, true);
	}

	/**
	 * Turns a node set into a node list: each selected node that has no selected ancestor is
	 * copied with only its selected attributes and descendants (descendants of unselected nodes
	 * move up). contexts[i] is the context of nodes.getNode(i); each copy keeps its node's one.
	 */
	public static void convertNodesToList(TElXMLNodeSet nodes, TElXMLDOMNode[] contexts, TElXMLDOMNodeList[] list, TElXMLDOMNode[][] listContexts)
	{
		if (nodes == null || nodes.getCount() == 0)
		{
			list[0] = null;
			listContexts[0] = new TElXMLDOMNode[0];
			return;
		}
		TElXMLDOMNode root = nodes.getNode(0);
		while (root.getParentNode() != null)
			root = root.getParentNode();
		java.util.List<TElXMLDOMNode> tops = new java.util.ArrayList<TElXMLDOMNode>();
		collect(nodes, root, tops);
		TElXMLDOMDocument doc = root instanceof TElXMLDOMDocument ? (TElXMLDOMDocument)root : root.getOwnerDocument();
		TElXMLDOMElement holder = doc.createElement(" ");
		TElXMLDOMNode[] refs = new TElXMLDOMNode[tops.size()];
		for (int i = 0; i < refs.length; i++)
		{
			TElXMLDOMNode orig = tops.get(i);
			int k = nodes.indexOf(orig);
			refs[i] = contexts != null && k >= 0 && k < contexts.length ? contexts[k] : orig.getParentNode();
			holder.appendChild(copy(nodes, orig));
		}
		list[0] = new TElXMLDOMNodeList(holder, true);
		listContexts[0] = refs;
	}

	// the selected nodes at the top of the selection below node, in document order
	private static void collect(TElXMLNodeSet nodes, TElXMLDOMNode node, java.util.List<TElXMLDOMNode> out)
	{
		if (node.getNodeType() != 9 && node.getNodeType() != 10 && nodes.hasNode(node))
			out.add(node);
		else
			for (TElXMLDOMNode c = node.getFirstChild(); c != null; c = c.getNextSibling())
				collect(nodes, c, out);
	}

	private static TElXMLDOMNode copy(TElXMLNodeSet nodes, TElXMLDOMNode node)
	{
		if (node.getNodeType() != 1)
			return node.cloneNode(true);
		TElXMLDOMElement c = (TElXMLDOMElement)node.cloneNode(false);
		// namespace declarations stay: their nodes are shared by every element in scope
		for (int i = c.getAttributes().getCount() - 1; i >= 0; i--)
		{
			TElXMLDOMNode a = c.getAttributes().getItem_2(i);
			if (!a.getPrefix().equals("xmlns") && !a.getNodeName().equals("xmlns")
				&& !nodes.hasNode(((TElXMLDOMElement)node).getAttributes().getItem_2(i)))
				c.removeAttribute(a.getNodeName());
		}
		java.util.List<TElXMLDOMNode> kids = new java.util.ArrayList<TElXMLDOMNode>();
		for (TElXMLDOMNode ch = node.getFirstChild(); ch != null; ch = ch.getNextSibling())
			collect(nodes, ch, kids);
		for (TElXMLDOMNode k : kids)
			c.appendChild(copy(nodes, k));
		return c;
	}
}
