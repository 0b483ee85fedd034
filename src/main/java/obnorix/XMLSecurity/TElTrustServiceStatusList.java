/*
 * Models a trust service status list that is read from and written to an XML DOM document. Its
 * scheme information, provider list and optional XML signature are held as child objects.
 * loadFromXML resets everything, keeps or clones the given document, and derives the list version
 * from the root namespace, the TSLTag attribute and the version identifier element. It then hands
 * the child elements to the child objects. saveToXML builds a document only when none is cached
 * and returns a clone, so the cached document reflects the last load or build until updateTSL or
 * removeSignature drops it. An attached signature blocks version changes, updates and rebuilding.
 */
package obnorix.XMLSecurity;

import org.freepascal.rtl.TObject;
import org.freepascal.rtl.system;

import obnorix.Base.SBStrUtils;
import obnorix.Base.SBUtils;
import obnorix.Base.TElCustomCryptoProviderManager;
import obnorix.Base.TSBBaseObject;
import obnorix.XML.SBXMLUtils;
import obnorix.XML.TElXMLCustomFormatter;
import obnorix.XML.TElXMLDOMAttr;
import obnorix.XML.TElXMLDOMDocument;
import obnorix.XML.TElXMLDOMElement;
import obnorix.XML.TElXMLNamespaceMap;

public class TElTrustServiceStatusList extends TSBBaseObject 
{

	protected TElTSLSchemeInformation FSchemeInformation; 
	protected TElTSLTrustServiceProviderList FTrustServiceProviderList; 
	protected String FTSLId; 
	protected String FTSLTag; 
	protected short FTSLVersion;
	protected TElCustomCryptoProviderManager FCryptoProviderManager; 
	/**
	 * Cached DOM form of the list, set by loadFromXML or internalSaveToXML and reused by saveToXML
	 * until clearXMLDocument drops it.
	 */
	protected TElXMLDOMDocument FXMLDocument; 
	protected TElTSLXMLSignature FXMLSignature; 
	/**
	 * Space-separated prefixes bound to the list namespace; loadFromXML writes "#default" for an
	 * xmlns declaration with an empty local name.
	 */
	protected String FTSLPrefix; 
	protected TElXMLNamespaceMap FTSLNSMap;
	/**
	 * True only when this object created or cloned FXMLDocument, so clearXMLDocument frees it; a
	 * document passed in uncloned is only forgotten.
	 */
	protected boolean FOwnXMLDocument; 

	protected TSBXMLFormatElementEvent FOnFormatElement;
	protected TSBXMLFormatTextEvent FOnFormatText;

	/**
	 * Frees the cached document only if it is owned, otherwise just drops the reference; either
	 * way the ownership flag ends up false, so a later load or build starts clean.
	 */
	protected final void clearXMLDocument()
	{
		if ((!FOwnXMLDocument) || (FXMLDocument == null))
		{
			FXMLDocument = null;
		}
		else
		{
			Object[] ref = new Object[] { FXMLDocument };
			SBUtils.freeAndNil(ref);
			FXMLDocument = (TElXMLDOMDocument)ref[0];
		}
		FOwnXMLDocument = false;
	}
	
	/**
	 * Builds a fresh owned document from the child objects and refuses to run while a document is
	 * cached, so callers must drop the cache first.
	 */
	protected final void internalSaveToXML()
	{
		TElXMLCustomFormatter formatter = null;
		TElXMLDOMElement root = null;
		TElXMLDOMElement schemeInfo = null;
		TElXMLDOMElement providerList = null;
		int i;
		
		if (FXMLDocument != null)
			throw new EElTSLError("The signature should be removed prior updating TSL");

		FXMLDocument = new TElXMLDOMDocument();
		FOwnXMLDocument = true;

		formatter = createFormatter();
		try
		{
			// The root element, its prefixes and the following xmlns declarations all use the
			// namespace URI for the current version, so the version must be settled before
			// building. Each FTSLNSMap entry becomes an xmlns: attribute on the root.
			root = FXMLDocument.createElementNS(SBTrustedListCore.getTSLNamespaceURI(FTSLVersion), 
				"TrustServiceStatusList");
			SBXMLUtils.addPrefixes(root, FTSLPrefix, 
				SBTrustedListCore.getTSLNamespaceURI(FTSLVersion));

			// adding namespaces
			for (i = 0; i <= FTSLNSMap.getCount() - 1; i++)
				root.setAttributeNS("", "xmlns:" + FTSLNSMap.getPrefix(i), FTSLNSMap.getURI(i));

			// adding TSL element
			FXMLDocument.appendChild(root);

			// Version 1 lists never get an Id attribute, and other versions get one only when
			// FTSLId is non-empty; TSLTag is always written.
			if ((FTSLVersion != 1) && (FTSLId != null) && (FTSLId.length() > 0))
			{
				root.setAttribStrings("Id", FTSLId);
			}
			root.setAttribStrings("TSLTag", FTSLTag);
			// adding tags
			TElXMLCustomFormatter.push(TElXMLCustomFormatter.class, formatter, root);
			schemeInfo = FSchemeInformation.saveToXML(FXMLDocument, 
				formatter, FTSLVersion);
			TElXMLCustomFormatter.pop(TElXMLCustomFormatter.class, formatter);
			TElXMLCustomFormatter.appendElement(TElXMLCustomFormatter.class, formatter, 
				root, schemeInfo);

			if (!FTrustServiceProviderList.isEmpty())
			{
				TElXMLCustomFormatter.push(TElXMLCustomFormatter.class, formatter, 
					root);
				providerList = FTrustServiceProviderList.saveToXML(FXMLDocument, 
					formatter, FTSLVersion);
				TElXMLCustomFormatter.pop(TElXMLCustomFormatter.class, formatter);
				TElXMLCustomFormatter.appendElement(TElXMLCustomFormatter.class, 
					formatter, root, providerList);
			}
		}
		finally
		{
			// The formatter is freed even when serialization throws.
			SBUtils.freeAndNil(new Object[] { formatter });
		}
	}

	/**
	 * Returns a formatter only when at least one formatting event has a handler, wiring both
	 * events into it; with no handler the result is null.
	 */
	protected final TElXMLCustomFormatter createFormatter()
	{
		TElXMLCustomFormatter result = null;
		if ((FOnFormatText.method.code != null) || (FOnFormatElement.method.code != null))
		{
			result = new TElXMLFormatter();
			((TElXMLFormatter)result).setOnFormatElement(FOnFormatElement); 
			((TElXMLFormatter)result).setOnFormatText(FOnFormatText); 
		}
		return result;
	}

	/**
	 * Forwards element formatting to the assigned event and does nothing when no handler is set.
	 */
	protected final void handleFormatElement(TObject sender, TElXMLDOMElement elem, int indent, String eol, TElXMLFormatElementParams arg)
	{
		if (FOnFormatElement.method.code != null)
		{
			FOnFormatElement.invoke(sender, elem, indent, eol, arg);
		}
	}

	/**
	 * Passes text through unchanged when no text handler is assigned; otherwise the handler's
	 * return value replaces it.
	 */
	protected final String handleFormatText(TObject sender, String text, short contentType, int indent, String eol)
	{
		String result;
		if (FOnFormatText.method.code == null)
			result = text;
		else
			result = FOnFormatText.invoke(sender, text, contentType, indent, 
				eol);
		return result;
	}

	public void setCryptoProviderManager(TElCustomCryptoProviderManager value)
	{
		FCryptoProviderManager = value;
	}

	/**
	 * Refused while a signature is attached. Values 1 to 5 also set the scheme's version
	 * identifier and the TSLTag: versions 4 and 5 share one tag, and versions 1 to 3 share
	 * another. Any other value is stored without touching either.
	 */
	public final void setTSLVersion(short Value)
	{
		if (FXMLSignature != null)
			throw new EElTSLError("The signature should be removed prior updating TSL");

		FTSLVersion = Value;
		if (FTSLVersion >= 1)
		{
			switch ((int)FTSLVersion)
			{
				case 5:
					FSchemeInformation.setTSLVersionIdentifier(5);
					FTSLTag = "http://uri.etsi.org/19612/TSLTag";
					break;
				case 4:
					FSchemeInformation.setTSLVersionIdentifier(4);
					FTSLTag = "http://uri.etsi.org/19612/TSLTag";
					break;
				case 3:
					FSchemeInformation.setTSLVersionIdentifier(3);
					FTSLTag = "http://uri.etsi.org/02231/TSLTag";
					break;
				case 2:
					FSchemeInformation.setTSLVersionIdentifier(2);
					FTSLTag = "http://uri.etsi.org/02231/TSLTag";
					break;
				case 1:
					FSchemeInformation.setTSLVersionIdentifier(1);
					FTSLTag = "http://uri.etsi.org/02231/TSLTag";
					break;
			}
		}
	}

	public TElTrustServiceStatusList(TSBBaseObject owner)
	{
		this();
	}
	
	/**
	 * Defaults match clear(): version 5 with its tag, an empty Id, prefix "tsl" and an empty
	 * namespace map; no document or signature exists yet.
	 */
	public TElTrustServiceStatusList()
	{
		super();

		FOnFormatElement = new TSBXMLFormatElementEvent();
		FOnFormatText = new TSBXMLFormatTextEvent();

		FXMLDocument = null;
		FOwnXMLDocument = false;

		FXMLSignature = null;
		FSchemeInformation = new TElTSLSchemeInformation();
		FTrustServiceProviderList = new TElTSLTrustServiceProviderList();

		FTSLVersion = 5;

		FTSLTag = "http://uri.etsi.org/19612/TSLTag";
		FTSLId = SBStrUtils.EmptyString;

		FTSLPrefix = "tsl";
		FTSLNSMap = new TElXMLNamespaceMap(true, true);
	}

	/**
	 * clear() runs first, so the cached document and signature are released before the child
	 * objects and namespace map are freed.
	 */
	@Override
	public void Destroy()
	{
		clear();
		Object[] ref = new Object[] { FSchemeInformation };
		SBUtils.freeAndNil(ref);
		FSchemeInformation = (TElTSLSchemeInformation)ref[0];
		ref = new Object[] { FTrustServiceProviderList };
		SBUtils.freeAndNil(ref);
		FTrustServiceProviderList = (TElTSLTrustServiceProviderList)ref[0];
		ref = new Object[] { FTSLNSMap };
		SBUtils.freeAndNil(ref);
		FTSLNSMap = (TElXMLNamespaceMap)ref[0];

		String[] strRef = new String[] { FTSLPrefix };
		SBUtils.releaseString(strRef);
		FTSLPrefix = strRef[0];
		strRef = new String[] { FTSLTag };
		SBUtils.releaseString(strRef);
		FTSLTag = strRef[0];
		strRef = new String[] { FTSLId };
		SBUtils.releaseString(strRef);
		FTSLId = strRef[0];

		super.Destroy();
	}

	/**
	 * Resets to the constructor defaults. It empties both child objects, drops the cached document
	 * (freeing it only if owned), frees the signature and empties the namespace map.
	 */
	public final void clear()
	{
		FSchemeInformation.clear();
		FTrustServiceProviderList.clear();

		FTSLVersion = 5;
		FTSLTag = "http://uri.etsi.org/19612/TSLTag";
		FTSLId = SBStrUtils.EmptyString;

		clearXMLDocument();
		Object[] ref = new Object[] { FXMLSignature };
		SBUtils.freeAndNil(ref);
		FXMLSignature = (TElTSLXMLSignature)ref[0];
		FTSLPrefix = "tsl";
		FTSLNSMap.clear();
	}

	/**
	 * Call after editing the model so that the next saveToXML rebuilds the document. With a cached
	 * document and an attached signature it throws instead, and with no cached document it does
	 * nothing.
	 */
	public final void updateTSL()
	{
		if (FXMLDocument != null)
		{
			if (FXMLSignature != null)
				throw new EElTSLError("The signature should be removed prior updating TSL");

			clearXMLDocument();
		}
	}

	/**
	 * Creates the single allowed signature and gives it a back-reference to this list; a second
	 * call throws.
	 */
	public final void addXMLSignature()
	{
		if (FXMLSignature == null)
		{
			FXMLSignature = new TElTSLXMLSignature();
			FXMLSignature.FTSL = this;
		}
		else
			throw new EElTSLError("The TSL already has an XML signature");
	}

	/**
	 * Drops the cached document and frees the signature, so the next saveToXML builds an unsigned
	 * document from the model.
	 */
	public final void removeSignature()
	{
		if (FXMLDocument != null)
		{
			clearXMLDocument();
		}
		
		Object[] ref = new Object[] { FXMLSignature };
		SBUtils.freeAndNil(ref);
		FXMLSignature = (TElTSLXMLSignature)ref[0];
	}

	/**
	 * Loads without cloning, so the caller's document is used by reference.
	 */
	public final void loadFromXML(TElXMLDOMDocument xmlDocument)
	{
		loadFromXML(xmlDocument, false);
	}
	
	public final void loadFromXML(TElXMLDOMDocument xmlDocument, boolean ownXMLDocument)
	{
		TElXMLDOMElement tslRoot = null;
		TElXMLDOMElement schemeInfoElement = null;
		TElXMLDOMElement providerListElement = null;
		TElXMLDOMElement signatureElement = null;
		TElXMLDOMElement versElement = null;
		TElXMLDOMAttr attr = null;
		int i, tslVers;

		clear();

		if (xmlDocument == null)
			throw new EElTSLXMLError(741644, "No XML document available.");
		
		// With ownXMLDocument false, the caller's document is used directly and never freed here.
		// With true, a clone is made and owned, and the caller's instance is left untouched.
		if (!ownXMLDocument)
		{
			FXMLDocument = xmlDocument;
			FOwnXMLDocument = false;
		}
		else
		{
			FXMLDocument = xmlDocument.clone_2();
			FOwnXMLDocument = true;
		}
			
		tslRoot = FXMLDocument.getDocumentElement();

		// Only the local name is checked here; the namespace decides the version next.
		if (system.fpc_unicodestr_compare_equal(tslRoot.getLocalName(), "TrustServiceStatusList") != 0)
			throw new EElTSLXMLError(741645, "Invalid XML element: expected %s:%s element",
				"tsl", "TrustServiceStatusList");

		// The first accepted namespace URI provisionally gives version 5 and the second gives
		// version 1; any other namespace throws.
		if (system.fpc_unicodestr_compare_equal(tslRoot.getNamespaceURI(), "http://uri.etsi.org/02231/v2#") == 0)
			FTSLVersion = 5;
		else if (system.fpc_unicodestr_compare_equal(tslRoot.getNamespaceURI(), "http://uri.etsi.org/02231/v1.1.1#") == 0)
			FTSLVersion = 1;
		else
			throw new EElTSLError("Invalid TSL namespace URI");

		FTSLTag = tslRoot.getAttribStrings("TSLTag");

		// For the newer namespace, the TSLTag chooses between versions 4 and 5, and any other tag
		// throws. The Id attribute is read only on this path, so version 1 lists keep an empty Id.
		if (FTSLVersion == 5)
		{
			if (system.fpc_unicodestr_compare_equal(FTSLTag, "http://uri.etsi.org/02231/TSLTag") == 0)
				FTSLVersion = 4;
			else
				if (system.fpc_unicodestr_compare_equal(FTSLTag, "http://uri.etsi.org/19612/TSLTag") != 0)
					throw new EElTSLError("Invalid TSLTag value");
			FTSLId = tslRoot.getAttribStrings("Id");
		}

		FTSLPrefix = "";

		// Scans xmlns-prefixed attributes. Those bound to the root namespace are joined into
		// FTSLPrefix with spaces; for example, declarations tsl and t give "tsl t". Other named
		// declarations go into FTSLNSMap and are written back on save.
		for (i = 0; i <= tslRoot.getAttributes().getCount() - 1; i++)
		{
			attr = (TElXMLDOMAttr)tslRoot.getAttributes().getItem_2(i);
			if (system.fpc_unicodestr_compare_equal(attr.getPrefix(), "xmlns") == 0)
			{
				if (system.fpc_unicodestr_compare_equal(tslRoot.getNamespaceURI(), attr.getNodeValue()) == 0)
				{
					if ((FTSLPrefix != null) && (FTSLPrefix.length() > 0))
					{
						FTSLPrefix = FTSLPrefix + " ";
					}
					if ((attr.getLocalName() == null) || (attr.getLocalName().length() <= 0))
						FTSLPrefix = FTSLPrefix + "#default";
					else
						FTSLPrefix = FTSLPrefix + attr.getLocalName();
				}
				else
				{
					if ((attr.getLocalName() != null) && (attr.getLocalName().length() > 0))
					{
						FTSLNSMap.addNamespace(attr.getLocalName(), attr.getNodeValue());
					}
				}
			}
		}

		// Scheme information and its version identifier element are both required, and a missing
		// one throws.
		schemeInfoElement = SBXMLUtils.findChildElement(tslRoot, "SchemeInformation", 
				tslRoot.getNamespaceURI());

		if (schemeInfoElement != null)
		{
			versElement = SBXMLUtils.findChildElement(schemeInfoElement, 
				"TSLVersionIdentifier", SBTrustedListCore.getTSLNamespaceURI(FTSLVersion));

			if (versElement != null)
			{				
				// A missing or non-numeric identifier reads as 0, which fails every check below.
				tslVers = SBStrUtils.strToIntDef(SBXMLUtils.xmlStringToString(SBXMLUtils.getStrictTextFromXMLElement(versElement)), 0);
				if ((FTSLVersion == 1) && (tslVers != 1))
					throw new EElTSLError("Invalid TSL version");
				// Version 1 needs identifier 1, and version 5 accepts identifier 5 or 4 (4 lowers
				// it). Version 4 takes any identifier from 2 to 5; for example, the older tag with
				// identifier 3 gives version 3.
				switch ((int)FTSLVersion)
				{
					case 5:
						switch (tslVers)
						{
							case 5:
								break;
							case 4:
								FTSLVersion = 4;
								break;
							default:
								throw new EElTSLError("Invalid TSL version");
						}
						break;			
					case 4:
						if (tslVers < 2)
							throw new EElTSLError("Invalid TSL version");
						if (tslVers > 5)
							throw new EElTSLError("Invalid TSL version");
						FTSLVersion = (short)tslVers;
						break;
				}
				FSchemeInformation.loadFromXML(schemeInfoElement, FTSLVersion);
			}
			else
			{
				throw new EElTSLError("XML element not found (tsl:TSLVersionIdentifier element)");
			}
		}
		else
		{
			throw new EElTSLError("XML element not found (tsl:SchemeInformation element)");
		}

		// The provider list is optional; without it the list stays empty from clear().
		providerListElement = SBXMLUtils.findChildElement(tslRoot, 
				"TrustServiceProviderList", tslRoot.getNamespaceURI());
		if (providerListElement != null)
		{
			FTrustServiceProviderList.loadFromXML(providerListElement);
		}

		signatureElement = SBXMLUtils.findChildElement(tslRoot, 
				  "Signature", "http://www.w3.org/2000/09/xmldsig#");

		// A failed signature load frees the partly loaded signature before rethrowing, so
		// FXMLSignature is null afterwards; the loaded document stays cached.
		if (signatureElement != null)
		{
			FXMLSignature = new TElTSLXMLSignature();
			try
			{
				FXMLSignature.loadFromXML(signatureElement, this);
			}
			catch (java.lang.Throwable e)
			{
				Object[] ref = new Object[] { FXMLSignature };
				SBUtils.freeAndNil(ref);
				FXMLSignature = (TElTSLXMLSignature)ref[0];
				throw e;
			}

		}
	}

	/**
	 * Throws if a signature is attached but not yet calculated. The document is built only when
	 * none is cached, so model edits made after a load or an earlier save are not reflected until
	 * updateTSL or removeSignature clears the cache.
	 */
	public final TElXMLDOMDocument saveToXML()
	{
		TElXMLDOMDocument result = null;
		if ((FXMLSignature != null) && (!FXMLSignature.getIsCalculated()))
			throw new EElTSLError("The signing is not complete");
			
		if (FXMLDocument == null)
			internalSaveToXML();
		
		// The caller gets a clone, so changes to it do not alter the cached document.
		result = FXMLDocument.clone_2();
		return result;
	}

	public TElTSLSchemeInformation getSchemeInformation() 
	{
		return FSchemeInformation;
	}

	public TElTSLTrustServiceProviderList getTrustServiceProviderList() 
	{
		return FTrustServiceProviderList;
	}

	public String getTSLId() 
	{
		return FTSLId;		
	}

	public void setTSLId(String value) 
	{
		FTSLId = value; 
	}

	public String getTSLTag() 
	{
		return FTSLTag; 
	}

	public void setTSLTag(String value) 
	{
		FTSLTag = value; 
	}

	public short getTSLVersion() 
	{
		return FTSLVersion;
	}

	public String getTSLPrefix() 
	{
		return FTSLPrefix; 
	}

	public void setTSLPrefix(String value) 
	{
		FTSLPrefix = value; 
	}

	public TElXMLNamespaceMap getTSLNamespaces() 
	{
		return FTSLNSMap; 
	}

	public TElXMLDOMDocument getXMLDocument() 
	{
		return FXMLDocument;
	}

	public TElTSLXMLSignature getXMLSignature() 
	{
		return FXMLSignature;
	}

	/**
	 * Returns a deep copy, so changing the result does not change the handler held here.
	 */
	public TSBXMLFormatElementEvent getOnFormatElement() 
	{
		TSBXMLFormatElementEvent result = null;
		result = new TSBXMLFormatElementEvent();
		FOnFormatElement.fpcDeepCopy(result);
		return result;
	}

	/**
	 * Copies into the held event object rather than replacing it; a null value throws.
	 */
	public void setOnFormatElement(TSBXMLFormatElementEvent value) 
	{
		value.fpcDeepCopy(FOnFormatElement);
	}

	public TSBXMLFormatTextEvent getOnFormatText() 
	{
		TSBXMLFormatTextEvent result = null;
		result = new TSBXMLFormatTextEvent();
		FOnFormatText.fpcDeepCopy(result);
		return result;
	}

	public void setOnFormatText(TSBXMLFormatTextEvent value) 
	{
		value.fpcDeepCopy(FOnFormatText);
	}

	public TElCustomCryptoProviderManager getCryptoProviderManager() 
	{
		return FCryptoProviderManager;
	}
	
	static
	{
		fpc_init_typed_consts_helper();
	}

	public static void fpc_init_typed_consts_helper()
	{
	}

}
