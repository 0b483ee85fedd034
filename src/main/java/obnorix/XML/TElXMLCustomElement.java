package obnorix.XML;

import org.freepascal.rtl.TObject;

/**
* <p>
* The custom XML element.
* This base class is for the classes that represent XML elements.
* </p>
*/
public abstract class TElXMLCustomElement extends TObject {
	protected TElXMLDOMElement FXMLElement;

	static {
		fpc_init_typed_consts_helper();
	}

	/**
	 * Clears the XML element.
	 */
	public void clear() {
		// Only drops the element reference; subclasses add their own data.
		this.FXMLElement = null;
	}

	/**
	 * Loads the object from an XML element.
	 * 
	 * @param element The element to load the object from. 
	 */
	public abstract void loadFromXML(TElXMLDOMElement element);

	/**
	 * Saves the object to an XML element.
	 * 
	 * @param document The document to create the XML element. 
	 * @return An XML element with the object's data. 
	 */
	public final TElXMLDOMElement saveToXML(TElXMLDOMDocument document) {
		return this.saveToXML(document, null);
	}

	/**
	 * Saves the object to an XML element.
	 * @param document The document to create the XML element.
	 * @param formatter Data formatter.
	 * @return An XML element with the object's data. 
	 */
	public abstract TElXMLDOMElement saveToXML(TElXMLDOMDocument document, TElXMLCustomFormatter formatter);

	/**
	 * Specifies the underlying XML element containing the object data.
	 */
	public TElXMLDOMElement getXMLElement() {
		return this.FXMLElement;
	}

	public void setXMLElement(TElXMLDOMElement value) {
		this.FXMLElement = value;
	}

	public static void fpc_init_typed_consts_helper() {
		
	}

	@Override
	public  void Destroy() {
		// Only the reference is dropped here; the element itself is never freed.
		this.FXMLElement = null;
		super.Destroy();
	}
}
