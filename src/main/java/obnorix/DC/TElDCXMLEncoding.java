/*
 * Converts a tree of TElDCNode objects to an XML document and back. encode creates a root element
 * named after the top node and lets saveNode recurse through the children, writing either child
 * elements or a text value plus attributes; the document then goes to the stream. decode parses
 * the stream and loadNode mirrors this, copying names, attributes as name=value parameters, text
 * and child elements into the node tree.
 */
package obnorix.DC;

import org.freepascal.rtl.system;

import obnorix.Base.SBStrUtils;
import obnorix.Base.SBUtils;
import obnorix.Base.TElDCEncoding;
import obnorix.Base.TElDCNode;
import obnorix.Base.TElStream;
import obnorix.XML.TElXMLDOMDocument;
import obnorix.XML.TElXMLDOMElement;
import obnorix.XML.TElXMLDOMText;

public class TElDCXMLEncoding extends TElDCEncoding {
  static {
    fpc_init_typed_consts_helper();
  }

  /**
   * Fills node from element and recurses into child elements, appending one new sub-node per child
   * element in document order.
   */
  protected final void loadNode(TElXMLDOMDocument document, TElXMLDOMElement element, TElDCNode node) {
    int i;
    String s;
    int index;

    s = "";
    index = 0;
    node.setName(element.getLocalName());

    for (i = 0; i <= element.getAttributes().getCount() - 1; i++) {
      String[] sRef = new String[]{ s };
      // Builds one parameter string per attribute, so id="5" becomes the parameter "id=5".
      system.fpc_unicodestr_concat_multi(sRef, new String[]{ element.getAttributes().getItem_2(i).getLocalName(), "=", element.getAttributes().getItem_2(i).getNodeValue() });
      s = sRef[0];
      node.getParams().add(s);
    }
    if (element.getChildNodes() != null) {
      for (i = 0; i <= element.getChildNodes().getLength() - 1; i++) {
        if (element.getChildNodes().getItem(i) instanceof TElXMLDOMText) {
          // Each text child overwrites the value, so with several text children the last one wins.
          node.setValue(((TElXMLDOMText)element.getChildNodes().getItem(i)).getData());
        }
        else if (element.getChildNodes().getItem(i) instanceof TElXMLDOMElement) {
          index = node.addNode();
          loadNode(document, (TElXMLDOMElement)element.getChildNodes().getItem(i), node.getNode(index));
        }
      }
    }
  }

  protected final void saveNode(TElXMLDOMDocument document, TElXMLDOMElement element, TElDCNode node) {
    int i;
    String s1;
    TElXMLDOMElement el;
    String name;
    String value;

    s1 = "";
    name = "";
    value = "";
    el = null;
    // Child nodes are written only when the value is empty; a node with both a value and children
    // is saved as text alone, and a node with neither gets an empty text node.
    if ((node.getValue() == null ? 0 : node.getValue().length()) <= 0 && node.getNodeCount() != 0) {
      for (i = 0; i <= node.getNodeCount() - 1; i++) {
        el = document.createElement(node.getNode(i).getName());
        element.appendChild(el);
        saveNode(document, el, node.getNode(i));
      }
    }
    else {
      element.appendChild(document.createTextNode(node.getValue()));
    }

    for (i = 0; i <= node.getParams().getCount() - 1; i++) {
      s1 = node.getParams().getString(i);
      String[] nameRef = new String[]{ "" };
      String[] valueRef = new String[]{ "" };
      // Splits each stored parameter string into a name and a value, the reverse of the form
      // loadNode builds, and sets them as attributes of element.
      SBStrUtils.stringSplitPV(s1, nameRef, valueRef);
      name = nameRef[0];
      value = valueRef[0];
      element.setAttribStrings(name, value);
    }
  }

  public void encode(TElDCNode node, TElStream stream) {
    TElXMLDOMDocument document;
    TElXMLDOMElement el;

    document = null;
    el = null;
    document = new TElXMLDOMDocument();
    try {
      // The root element takes the top node's name, and saveNode writes only its contents, so the
      // top node is not nested twice.
      el = document.createElement(node.getName());
      document.appendChild(el);
      saveNode(document, el, node);
      document.saveToStream(stream);
    } finally {
      Object[] documentRef = new Object[]{ document };
      SBUtils.freeAndNil(documentRef);
      document = (TElXMLDOMDocument) documentRef[0];
    }
  }

  public void decode(TElDCNode node, TElStream stream, int flags) {
    TElXMLDOMDocument document;

    document = null;
    document = new TElXMLDOMDocument();
    try {
      // Parses the stream with UTF-8 given as the encoding; flags is not consulted, and the
      // document root becomes node itself.
      document.loadFromStream(stream, false, (short)4, "utf-8", false);
      loadNode(document, document.getDocumentElement(), node);
    } finally {
      Object[] documentRef = new Object[]{ document };
      SBUtils.freeAndNil(documentRef);
      document = (TElXMLDOMDocument) documentRef[0];
    }
  }

  public String getName() {
    return "XML";
  }

  public String getDescription() {
    return "XML DC encoding";
  }

  static public void fpc_init_typed_consts_helper() {
  }

}
