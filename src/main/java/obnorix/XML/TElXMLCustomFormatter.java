package obnorix.XML;

import org.freepascal.rtl.TObject;

/**
 * Builds elements into a tree. This base appends them as they are; a subclass overrides the
 * internal methods to add layout (indentation, line breaks). The static methods take a null
 * formatter to mean no formatting.
 */
public class TElXMLCustomFormatter extends TObject
{
	private static final TElXMLCustomFormatter PLAIN = new TElXMLCustomFormatter();

	private static TElXMLCustomFormatter of(TElXMLCustomFormatter formatter)
	{
		return formatter != null ? formatter : PLAIN;
	}

	private static TElXMLDOMElement asElement(TElXMLDOMNode node)
	{
		return node instanceof TElXMLDOMElement ? (TElXMLDOMElement)node : null;
	}

	protected void internalAppendElement(TElXMLDOMElement parent, TElXMLDOMElement child)
	{
		if (parent != null)
			parent.appendChild(child);
	}

	/**
	 * Saves child into document and appends the result to parent, if there is one.
	 */
	protected TElXMLDOMElement internalAppendElement(TElXMLDOMElement parent, TElXMLCustomElement child, TElXMLDOMDocument document)
	{
		TElXMLDOMElement result = child.saveToXML(document, this);
		if (result != null && parent != null)
			parent.appendChild(result);
		return result;
	}

	protected void internalAppendElementWithText(TElXMLDOMElement parent, TElXMLDOMElement child, String text, short textType)
	{
		internalAppendText(child, text, textType);
		if (parent != null)
			parent.appendChild(child);
	}

	/**
	 * text is in markup form (see SBXMLUtils.stringToXMLString); textType is ttNormal or ttBase64.
	 */
	protected void internalAppendText(TElXMLDOMElement parent, String text, short textType)
	{
		SBXMLUtils.addTextToXMLElement(text, parent);
	}

	protected TElXMLDOMElement internalInsertBefore(TElXMLDOMElement parent, TElXMLDOMNode node, TElXMLCustomElement child, TElXMLDOMDocument document)
	{
		TElXMLDOMElement result = child.saveToXML(document, this);
		if (result != null && parent != null)
			parent.insertBefore(result, node);
		return result;
	}

	/**
	 * Push and pop mark entering and leaving an element, for formatters that track depth.
	 */
	protected void internalPush(TElXMLDOMElement element)
	{
	}

	protected void internalPop()
	{
	}

	public static void appendElement(Class<?> cls, TElXMLCustomFormatter formatter, TElXMLDOMNode parent, TElXMLDOMElement child)
	{
		of(formatter).internalAppendElement(asElement(parent), child);
	}

	public static TElXMLDOMElement appendElement(Class<?> cls, TElXMLCustomFormatter formatter, TElXMLDOMNode parent, TElXMLCustomElement child, TElXMLDOMDocument document)
	{
		return of(formatter).internalAppendElement(asElement(parent), child, document);
	}

	public static void appendElementWithText(Class<?> cls, TElXMLCustomFormatter formatter, TElXMLDOMElement parent, TElXMLDOMElement child, String text, short textType)
	{
		of(formatter).internalAppendElementWithText(parent, child, text, textType);
	}

	public static void appendText(Class<?> cls, TElXMLCustomFormatter formatter, TElXMLDOMElement parent, String text, short textType)
	{
		of(formatter).internalAppendText(parent, text, textType);
	}

	public static TElXMLDOMElement insertBefore(Class<?> cls, TElXMLCustomFormatter formatter, TElXMLDOMElement parent, TElXMLDOMNode node, TElXMLCustomElement child, TElXMLDOMDocument document)
	{
		return of(formatter).internalInsertBefore(parent, node, child, document);
	}

	public static void push(Class<?> cls, TElXMLCustomFormatter formatter, TElXMLDOMNode element)
	{
		of(formatter).internalPush(asElement(element));
	}

	public static void pop(Class<?> cls, TElXMLCustomFormatter formatter)
	{
		of(formatter).internalPop();
	}
}
