/*
 * Represents an XML signature element, optionally as an EBICS AuthSignature, and converts it to
 * and from DOM nodes, carrying optional ETSI qualifying properties and references to them.
 * loadFromXML clears all state, checks the root element, loads the SignedInfo, SignatureValue and
 * KeyInfo children, and then moves ETSI data found inside ds:Object children into dedicated
 * fields. saveToXML writes SignatureValue, KeyInfo and the Object elements first. It calls
 * setSignaturePropertiesReference so that SignedInfo holds a reference to SignedProperties, and
 * only then inserts SignedInfo as the first child. Two ownership flags decide whether clear,
 * Destroy and the setters free the qualifying-property objects or only drop them.
 */
package obnorix.XMLSecurity;

import org.freepascal.rtl.system;

import obnorix.Base.SBRandom;
import obnorix.Base.SBStrUtils;
import obnorix.Base.SBUtils;
import obnorix.Base.TElCustomCryptoProviderManager;
import obnorix.XML.EElXMLSecurityError;
import obnorix.XML.SBXMLDefs;
import obnorix.XML.SBXMLUtils;
import obnorix.XML.TElXMLCustomElement;
import obnorix.XML.TElXMLCustomFormatter;
import obnorix.XML.TElXMLDOMDocument;
import obnorix.XML.TElXMLDOMElement;
import obnorix.XML.TElXMLDOMNode;

/**
 * The SignedInfo and SignatureValue parts always exist from construction on. KeyInfo, the object
 * list and the qualifying properties are created on demand by their getters.
 */
public class TElXMLSignature  extends TElXMLCustomElement 
{
	/**
	 * Value of the Id attribute. An empty value means no Id is written, and
	 * setSignaturePropertiesReference may fill it with a random "Signature-<n>" value.
	 */
	protected String FID;

	protected TElXMLKeyInfo FKeyInfo;

	protected TElXMLSignedInfo FSignedInfo;

	protected TElXMLSignatureValue FSignatureValue;

	protected TElXMLObjectList FObjects;

	/**
	 * Namespace prefix passed to SBXMLUtils.addPrefixes for the xmldsig namespace when saving. The
	 * constructor sets it to "ds".
	 */
	protected String FSignaturePrefix;

	/**
	 * Chooses the root element written by saveToXML and is set by loadFromXML: 2, 3 and 4 map to
	 * the H003, H004 and H005 EBICS namespaces, 1 to any other "urn:org:ebics:" namespace, and 0
	 * to a plain xmldsig Signature.
	 */
	protected short FSignatureCompliance;

	/**
	 * Handed to KeyInfo only when getKeyInfo creates it, so changing it later does not reach an
	 * existing KeyInfo.
	 */
	protected TElCustomCryptoProviderManager FCryptoProviderManager;

	protected TElXMLQualifyingProperties FQualifyingProperties;

	protected TElXMLQualifyingPropertiesReferenceList FQualifyingPropertiesReferences;

	protected boolean FOwnQualifyingProperties; // true if the object is owned by the signature; otherwise it was set from outside

	/**
	 * Counterpart of FOwnQualifyingProperties for the reference list. It is true for the list the
	 * constructor creates and false after setQualifyingPropertiesReferences.
	 */
	protected boolean FOwnQualifyingPropertiesReferences;

	static {
		fpc_init_typed_consts_helper();
	}

	/**
	 * Creates KeyInfo lazily on first access and passes it the current crypto provider manager, so
	 * callers never receive null from this getter.
	 */
	public final TElXMLKeyInfo getKeyInfo() {
		Object k = null;
		if (FKeyInfo == null) {
			FKeyInfo = new TElXMLKeyInfo();
			FKeyInfo.setCryptoProviderManager(FCryptoProviderManager);
		}
		k = FKeyInfo;
		return (TElXMLKeyInfo) k;
	}

	/**
	 * Creates the object list lazily. saveToXML and isEmpty read the field directly and treat null
	 * as an empty list.
	 */
	public final TElXMLObjectList getObjects() {
		Object o = null;
		if (FObjects == null) {
			FObjects = new TElXMLObjectList();
		}
		o = FObjects;
		return (TElXMLObjectList) o;
	}

	/**
	 * Creates the qualifying properties lazily and marks them as owned, so clear and Destroy free
	 * them. Calling this getter is enough to make saveToXML emit an Object element for qualifying
	 * properties.
	 */
	public final TElXMLQualifyingProperties getQualifyingProperties() {
		Object q = null;
		if (FQualifyingProperties == null) {
			FQualifyingProperties = new TElXMLQualifyingProperties((short) 3);
			FOwnQualifyingProperties = true;
		}
		q = FQualifyingProperties;
		return (TElXMLQualifyingProperties) q;
	}

	/**
	 * Builds the reference to SignedProperties and stores it in SignedInfo.FSigPropRef. It
	 * requires exactly one SignedProperties source across the own qualifying properties and the
	 * referenced QualifyingProperties elements, and throws if there are none or more than one. It
	 * returns early only when neither source exists at all.
	 */
	protected final void setSignaturePropertiesReference() {
		String signedPropsId = "";
		TElXMLReference sigPropRef = null;
		boolean found = false;
		if ((FQualifyingProperties == null) && ((FQualifyingPropertiesReferences == null) || (FQualifyingPropertiesReferences.getCount() == 0))) {
			return;
		}

		if ((FQualifyingProperties != null) && ((FQualifyingProperties.getXAdESVersion() != 1) || (!FQualifyingProperties.getSignedProperties().isEmpty()))) {
			found = true;
		}
		if (FQualifyingPropertiesReferences != null) {
			// Each referenced QualifyingProperties DOM element that has a SignedProperties child
			// adds one source. A second source raises an error, whichever side supplied the first
			// one.
			for (int i = 0; i <= (FQualifyingPropertiesReferences.getCount() - 1); i++) {
				if (FQualifyingPropertiesReferences.getQualifyingPropertiesReference(i).getQualifyingProperties() != null) {
					if (SBXMLUtils.findChildElementByLocalName(FQualifyingPropertiesReferences.getQualifyingPropertiesReference(i).getQualifyingProperties(), "SignedProperties") != null) {
						if (!found) {
							found = true;
						} else {
							throw new EElXMLSecurityError(725788, "SignatureProperties element exist in more than one QualifyingProperties.");
						}

					}

				}

			}

		}
		if (!found) {
			throw new EElXMLSecurityError(725789, "SignatureProperties element doesn't exist in QualifyingProperties.");
		}
		/// check Id attribute for Signature
		if (FQualifyingProperties != null) {
			// Ids are added only when the own properties are non-empty. For example, an empty FID
			// becomes "Signature-" followed by a random number below 0x7FFFFFFF, and an empty
			// Target then becomes "#" plus that Id.
			if (!FQualifyingProperties.isEmpty()) {
				if ((((FID == null) ? 0 : FID.length())) == 0) {
					{String[] ref = new String[1]; system.fpc_initialize_array_unicodestring(ref,0); ref[0] = FID;system.fpc_unicodestr_concat(ref,"Signature-", SBStrUtils.intToStr(SBRandom.sbRndGenerate(0x7FFFFFFF) & 0xffffffffL));FID = ref[0];};
					// When the signature was already loaded or saved, the generated Id is also
					// written to its DOM element so that the Target stays resolvable.
					if (FXMLElement != null) {
						FXMLElement.setAttribStrings("Id", FID);
					}
				}
				/// check Target attribute for QualifyingProperties
				if (((((FQualifyingProperties.getTarget() == null) ? 0 : FQualifyingProperties.getTarget().length())) == 0)) {
					{String[] ref = new String[1]; system.fpc_initialize_array_unicodestring(ref,0); ref[0] = FQualifyingProperties.getTarget();system.fpc_unicodestr_concat(ref,"#",FID);FQualifyingProperties.setTarget(ref[0]);};
				}
			}

		}
		sigPropRef = new TElXMLReference();
		try {
			// This branch is taken when the only source is a referenced QualifyingProperties
			// element. The reference then points at that element's SignedProperties DOM node, and
			// its type follows the XAdES version derived from the element's namespace.
			if ((FQualifyingProperties == null) || ((FQualifyingProperties.getXAdESVersion() == 1) && (FQualifyingProperties.getSignedProperties().isEmpty()))) {
				if (FQualifyingPropertiesReferences != null) {
					for (int i = 0; i <= (FQualifyingPropertiesReferences.getCount() - 1); i++) {
						if (FQualifyingPropertiesReferences.getQualifyingPropertiesReference(i).getQualifyingProperties() != null) {
							sigPropRef.setRefType(SBXMLAdES.getXAdESReferenceType(SBXMLAdES.getXAdESVersion(FQualifyingPropertiesReferences.getQualifyingPropertiesReference(i).getQualifyingProperties().getNamespaceURI())));
							sigPropRef.setURINode(SBXMLUtils.findChildElementByLocalName(FQualifyingPropertiesReferences.getQualifyingPropertiesReference(i).getQualifyingProperties(), "SignedProperties"));
							if (sigPropRef.getURINode() != null) {
								/// find SignedProperties ID; add it if not found
								signedPropsId = ((TElXMLDOMElement) sigPropRef.getURINode()).getAttribStrings("Id");
								if ((((signedPropsId == null) ? 0 : signedPropsId.length())) == 0) {
									{String[] ref = new String[1]; system.fpc_initialize_array_unicodestring(ref,0); ref[0] = signedPropsId;system.fpc_unicodestr_concat(ref,"SignedProperties-", SBStrUtils.intToStr(SBRandom.sbRndGenerate(0x7FFFFFFF) & 0xffffffffL));signedPropsId = ref[0];};
									((TElXMLDOMElement) sigPropRef.getURINode()).setAttribStrings("Id", signedPropsId);
								}
								{String[] ref = new String[1]; system.fpc_initialize_array_unicodestring(ref,0); ref[0] = signedPropsId;system.fpc_unicodestr_concat(ref,"#",signedPropsId);sigPropRef.setURI(ref[0]);};
								// The first referenced element with a SignedProperties child is
								// used. The uniqueness check above ensures that there is no second
								// one.
								break;
							}

						}

					}

				}

			} else {
				/// get ID, check if found
				signedPropsId = FQualifyingProperties.getSignedProperties().getID();
				// An empty SignedProperties ID is replaced with "SignedProperties-<random>", and
				// the reference URI becomes "#" plus that ID.
				if ((((signedPropsId == null) ? 0 : signedPropsId.length())) == 0) {
					/// not found - add new ID
					{String[] ref = new String[1]; system.fpc_initialize_array_unicodestring(ref,0); ref[0] = signedPropsId;system.fpc_unicodestr_concat(ref,"SignedProperties-", SBStrUtils.intToStr(SBRandom.sbRndGenerate(0x7FFFFFFF) & 0xffffffffL));signedPropsId = ref[0];};
					FQualifyingProperties.getSignedProperties().setID(signedPropsId);
				}
				sigPropRef.setRefType(SBXMLAdES.getXAdESReferenceType(FQualifyingProperties.getXAdESVersion()));
				sigPropRef.setURI('#' + signedPropsId);
			}
			// saveToXML checks this field to decide whether to call the method again, so a
			// reference built once is reused on later saves.
			getSignedInfo().FSigPropRef = sigPropRef;
		} finally {
			{String[] ref = new String[1]; system.fpc_initialize_array_unicodestring(ref,0); ref[0] = signedPropsId;SBUtils.releaseString(ref);signedPropsId = ref[0];};
		}

	}

	/**
	 * Replacing the value frees the previous object only if it was owned, and the new object is
	 * never owned: the caller keeps the duty to free it. Assigning the current value again does
	 * nothing.
	 */
	public final void setQualifyingProperties(TElXMLQualifyingProperties value) {
		if (FQualifyingProperties != value) {
			if (FOwnQualifyingProperties) {
				Object[] __temp = new Object[] { FQualifyingProperties };
				SBUtils.freeAndNil(__temp);
				FQualifyingProperties = (TElXMLQualifyingProperties) __temp[0];
			}
			FOwnQualifyingProperties = false;
			FQualifyingProperties = value;
		}
	}

	/**
	 * Same ownership rule as setQualifyingProperties, applied to the reference list. After a
	 * replacement, clear still empties the external list but Destroy no longer frees it.
	 */
	public final void setQualifyingPropertiesReferences(TElXMLQualifyingPropertiesReferenceList value) {
		if (FQualifyingPropertiesReferences != value) {
			if (FOwnQualifyingPropertiesReferences) {
				Object[] __temp = new Object[] { FQualifyingPropertiesReferences };
				SBUtils.freeAndNil(__temp);
				FQualifyingPropertiesReferences = (TElXMLQualifyingPropertiesReferenceList) __temp[0];
			}
			FOwnQualifyingPropertiesReferences = false;
			FQualifyingPropertiesReferences = value;
		}
	}

	/**
	 * Only SignedInfo, SignatureValue and the owned reference list are allocated here. The
	 * qualifying properties stay null until a getter, a setter or loadFromXML supplies them.
	 */
	public TElXMLSignature() {
		super();
		FSignedInfo = new TElXMLSignedInfo();
		FSignatureValue = new TElXMLSignatureValue();
		FQualifyingPropertiesReferences = new TElXMLQualifyingPropertiesReferenceList();
		FOwnQualifyingPropertiesReferences = true;
		FSignaturePrefix = "ds";
		FSignatureCompliance = 0;
		FID = SBXMLDefs.EmptyXMLString;
		FKeyInfo = null;
		FObjects = null;
		FCryptoProviderManager = null;
	}

	/**
	 * Frees the parts this signature always owns, then frees or merely drops each
	 * qualifying-property field according to its ownership flag.
	 */
	@Override
	public void Destroy() {
		Object[] __temp = new Object[] { FKeyInfo };
		SBUtils.freeAndNil(__temp);
		FKeyInfo = (TElXMLKeyInfo) __temp[0];
		__temp = new Object[] { FObjects };
		SBUtils.freeAndNil(__temp);
		FObjects = (TElXMLObjectList) __temp[0];
		__temp = new Object[] { FSignatureValue };
		SBUtils.freeAndNil(__temp);
		FSignatureValue = (TElXMLSignatureValue) __temp[0];
		__temp = new Object[] { FSignedInfo };
		SBUtils.freeAndNil(__temp);
		FSignedInfo = (TElXMLSignedInfo) __temp[0];
		if (!FOwnQualifyingProperties) {
			FQualifyingProperties = null;
		} else {
			__temp = new Object[] { FQualifyingProperties };
			SBUtils.freeAndNil(__temp);
			FQualifyingProperties = (TElXMLQualifyingProperties) __temp[0];
		}
		if (!FOwnQualifyingPropertiesReferences) {
			FQualifyingPropertiesReferences = null;
		} else {
			__temp = new Object[] { FQualifyingPropertiesReferences };
			SBUtils.freeAndNil(__temp);
			FQualifyingPropertiesReferences = (TElXMLQualifyingPropertiesReferenceList) __temp[0];
		}
		{String[] ref = new String[1]; system.fpc_initialize_array_unicodestring(ref,0); ref[0] = FID;SBUtils.releaseString(ref);FID = ref[0];};
		{String[] ref = new String[1]; system.fpc_initialize_array_unicodestring(ref,0); ref[0] = FSignaturePrefix;SBUtils.releaseString(ref);FSignaturePrefix = ref[0];};
		super.Destroy();
	}

	/**
	 * Resets the object for reuse. SignedInfo and SignatureValue are cleared in place, while
	 * KeyInfo and the objects are freed and recreated lazily later.
	 */
	@Override
	public void clear() {
		super.clear();
		FID = SBXMLDefs.EmptyXMLString;
		FSignedInfo.clear();
		FSignatureValue.clear();
		FSignatureCompliance = 0;
		Object[] __temp = new Object[] { FKeyInfo };
		SBUtils.freeAndNil(__temp);
		FKeyInfo = (TElXMLKeyInfo) __temp[0];
		__temp = new Object[] { FObjects };
		SBUtils.freeAndNil(__temp);
		FObjects = (TElXMLObjectList) __temp[0];
		if (!FOwnQualifyingProperties) {
			FQualifyingProperties = null;
		} else {
			__temp = new Object[] { FQualifyingProperties };
			SBUtils.freeAndNil(__temp);
			FQualifyingProperties = (TElXMLQualifyingProperties) __temp[0];
		}
		// After this the properties field is null, so a later getQualifyingProperties creates a
		// new owned instance.
		FOwnQualifyingProperties = false;
		// The reference list is only emptied, not freed, so loadFromXML can rely on it being
		// present after its own call to clear.
		if (FQualifyingPropertiesReferences != null) {
			FQualifyingPropertiesReferences.clear();
		}
	}

	/**
	 * Qualifying properties and their references are not considered here. A signature that holds
	 * only those still counts as empty.
	 */
	public final boolean isEmpty() {
		return ((((FID == null) ? 0 : FID.length())) == 0) && ((FKeyInfo == null) || (FKeyInfo.isEmpty())) && (FSignedInfo.isEmpty()) && ((FSignatureValue == null) || (FSignatureValue.isEmpty())) && ((FObjects == null) || (FObjects.getCount() == 0));
	}

	@Override
	public void loadFromXML(TElXMLDOMElement element) {
		TElXMLDOMNode elem = null;
		TElXMLDOMElement xmlElem = null;
		TElXMLDOMNode xmlEl = null;
		TElXMLDOMElement etsiElem = null;
		TElXMLObject sigObj = null;
		TElXMLQualifyingPropertiesReference sigPropRefs = null;
		boolean handled = false;
		boolean isEtsi = false;
		clear();
		if (element != null) {
			FSignatureCompliance = 0;
			/// check element validity
			if ((system.fpc_unicodestr_compare_equal(element.getLocalName(), "Signature") != 0) || ((system.fpc_unicodestr_compare_equal(element.getNamespaceURI(), "http://www.w3.org/2000/09/xmldsig#") != 0) && (system.fpc_unicodestr_compare_equal(element.getPrefix(), "ds") != 0))) {
				if (system.fpc_unicodestr_compare_equal(element.getLocalName(), "AuthSignature") != 0) {
					throw new EElXMLSecurityError(725009, "Invalid XML element.");
				} else {
					if (system.fpc_unicodestr_compare_equal(element.getNamespaceURI(), "http://www.ebics.org/H003") == 0) {
						FSignatureCompliance = 2;
					} else if (system.fpc_unicodestr_compare_equal(element.getNamespaceURI(), "urn:org:ebics:H004") == 0) {
						FSignatureCompliance = 3;
					} else if (system.fpc_unicodestr_compare_equal(element.getNamespaceURI(), "urn:org:ebics:H005") == 0) {
						FSignatureCompliance = 4;
					} else if (SBStrUtils.stringStartsWith(element.getNamespaceURI(), "urn:org:ebics:")) {
						/// any other EBICS namespace
						FSignatureCompliance = 1;
					} else {
						throw new EElXMLSecurityError(725009, "Invalid XML element.");
					}

				}

			}
			// The element is stored before the children are loaded, so a later
			// setSignaturePropertiesReference can write an Id onto it.
			FXMLElement = element;
			FID = FXMLElement.getAttribStrings("Id");
			/// load children
			elem = SBXMLSec.findChildElementSig(element, "SignedInfo");
			if (elem != null) {
				getSignedInfo().loadFromXML((TElXMLDOMElement) elem);
			}
			elem = SBXMLSec.findChildElementSig(element, "SignatureValue");
			if (elem != null) {
				getSignatureValue().loadFromXML((TElXMLDOMElement) elem);
			}
			elem = SBXMLSec.findChildElementSig(element, "KeyInfo");
			if (elem != null) {
				getKeyInfo().loadFromXML((TElXMLDOMElement) elem);
			}
			// Every direct child is walked again to collect Object elements, because a signature
			// may contain any number of them, unlike the single SignedInfo, SignatureValue and
			// KeyInfo.
			elem = element.getFirstChild();
			while (elem != null) {
				// Node type 1 is the DOM element node, so text and comment nodes are skipped.
				if (elem.getNodeType() == 1) {
					/// process 'Object' sub-elements
					if ((system.fpc_unicodestr_compare_equal(elem.getLocalName(), "Object") == 0) && ((system.fpc_unicodestr_compare_equal(elem.getNamespaceURI(), "http://www.w3.org/2000/09/xmldsig#") == 0) || (system.fpc_unicodestr_compare_equal(elem.getPrefix(), "ds") == 0))) {
						sigObj = new TElXMLObject();
						try {
							sigObj.loadFromXML((TElXMLDOMElement) elem);
							/// process ETSI objects
							if ((FQualifyingProperties == null) && (FQualifyingPropertiesReferences.getCount() == 0)) {
								int i = 0;
								// The index advances only when an item is kept. When an item is
								// removed, the next item shifts into index i and is examined on
								// the next pass.
								while (sigObj.getDataList().getCount() > i) {
									if (sigObj.getDataList().getItem(i) instanceof TElXMLDOMElement) {
										xmlElem = (TElXMLDOMElement) sigObj.getDataList().getItem(i);
										/// find the DOM child matching the data item
										xmlEl = elem.getFirstChild();
										while (xmlEl != null) {
											// The DOM child is matched either by node value
											// against the item name or by namespace and local
											// name, and the first match wins.
											if ((system.fpc_unicodestr_compare_equal(xmlEl.getNodeValue(), xmlElem.getNodeName()) == 0) || ((system.fpc_unicodestr_compare_equal(xmlEl.getNamespaceURI(), xmlElem.getNamespaceURI()) == 0) && (system.fpc_unicodestr_compare_equal(xmlEl.getLocalName(), xmlElem.getLocalName()) == 0))) {
												break;
											}
											xmlEl = xmlEl.getNextSibling();
										}
										if ((xmlEl != null) && (xmlEl instanceof TElXMLDOMElement)) {
											etsiElem = (TElXMLDOMElement) xmlEl;
											handled = false;
											// Only the three ETSI namespaces listed here are
											// treated as qualifying-property markup. Other
											// elements in the Object stay as ordinary data.
											isEtsi = (system.fpc_unicodestr_compare_equal(etsiElem.getNamespaceURI(), "http://uri.etsi.org/01903/v1.1.1#") == 0) || (system.fpc_unicodestr_compare_equal(etsiElem.getNamespaceURI(), "http://uri.etsi.org/01903/v1.2.2#") == 0) || (system.fpc_unicodestr_compare_equal(etsiElem.getNamespaceURI(), "http://uri.etsi.org/01903/v1.3.2#") == 0);
											if (isEtsi && (system.fpc_unicodestr_compare_equal(etsiElem.getLocalName(), "QualifyingProperties") == 0)) {
												// A second QualifyingProperties element inside the
												// same Object raises an error if the first one
												// loaded any content.
												if ((FQualifyingProperties != null) && (!FQualifyingProperties.isEmpty())) {
													throw new EElXMLSecurityError(725787, "Too many QualifyingProperties elements.");
												}
												FQualifyingProperties = new TElXMLQualifyingProperties(SBXMLAdES.getXAdESVersion(etsiElem.getNamespaceURI()));
												FOwnQualifyingProperties = true;
												getQualifyingProperties().loadFromXML(etsiElem);
												handled = true;
											} else if (isEtsi && (system.fpc_unicodestr_compare_equal(etsiElem.getLocalName(), "QualifyingPropertiesReference") == 0)) {
												sigPropRefs = new TElXMLQualifyingPropertiesReference(SBXMLAdES.getXAdESVersion(etsiElem.getNamespaceURI()));
												try {
													sigPropRefs.loadFromXML(etsiElem);
													// The reference is freed in the catch block only if
													// loading or adding it throws. Once added, it
													// belongs to the list.
													FQualifyingPropertiesReferences.add(sigPropRefs);
													handled = true;
												} catch (Throwable ex) {
													{Object[] __temp = new Object[] { sigPropRefs }; SBUtils.freeAndNil(__temp); sigPropRefs = (TElXMLQualifyingPropertiesReference) __temp[0];};
													throw ex;
												}
											}
											// The item is freed and its slot set to null before
											// removeAt, so the list no longer points at the freed
											// item when the entry is deleted.
											if (handled) {
												/// the data item is taken over by the qualifying properties
												xmlElem.Free();xmlElem = null;
												sigObj.getDataList().setItem(i, null);
												sigObj.getDataList().removeAt(i);
												continue;
											}
										}

									}
									i++;
								}
							}
							/// add to Object collection if previous checks did not throw an exception
							if (!sigObj.isEmpty()) {
								getObjects().add(sigObj);
							} else {
								{Object[] __temp = new Object[] { sigObj }; SBUtils.freeAndNil(__temp); sigObj = (TElXMLObject) __temp[0];};
							}
						} catch (Throwable ex) {
							{Object[] __temp = new Object[] { sigObj }; SBUtils.freeAndNil(__temp); sigObj = (TElXMLObject) __temp[0];};
							throw ex;
						}
					}

				}
				elem = elem.getNextSibling();
			}
		} else {
			throw new EElXMLSecurityError(725006, "No XML element available.");
		}

	}

	@Override
	public TElXMLDOMElement saveToXML(TElXMLDOMDocument document, TElXMLCustomFormatter aFormatter) {
		TElXMLDOMElement Result = null;
		String URI = "";
		TElXMLDOMElement xmlObject = null;
		TElXMLDOMNode xmlNode = null;
		TElXMLDOMElement xmlSignedInfo = null;
		int i = 0;
		if (document != null) {
			switch (FSignatureCompliance) {
				case 2 :
					Result = document.createElementNS("http://www.ebics.org/H003", "AuthSignature");
					break;
				case 3 :
					Result = document.createElementNS("urn:org:ebics:H004", "AuthSignature");
					break;
				case 4 :
					Result = document.createElementNS("urn:org:ebics:H005", "AuthSignature");
					break;
				default :
					break;
			}
			// Mode 1 reuses the namespace of the document root when it is an EBICS one. For
			// example, a root in "urn:org:ebics:H004" yields an AuthSignature in that namespace.
			// Without such a root, H003 is used.
			if (FSignatureCompliance == 1) {
				/// use the namespace of the document root if it is an EBICS one
				xmlNode = (TElXMLDOMNode) document.getDocumentElement();
				if (xmlNode != null) {
					URI = xmlNode.getNamespaceURI();
					if ((system.fpc_unicodestr_compare_equal(URI, "http://www.ebics.org/H003") == 0) || (system.fpc_unicodestr_compare_equal(URI, "urn:org:ebics:H004") == 0) || (system.fpc_unicodestr_compare_equal(URI, "urn:org:ebics:H005") == 0) || (SBStrUtils.stringStartsWith(URI, "urn:org:ebics:"))) {
						Result = document.createElementNS(URI, "AuthSignature");
					}

				}

				if (Result == null) {
					Result = document.createElementNS("http://www.ebics.org/H003", "AuthSignature");
				}

			} else if (Result == null) {
				Result = document.createElementNS("http://www.w3.org/2000/09/xmldsig#", "Signature");
			}
			FXMLElement = Result;
			SBXMLUtils.addPrefixes(Result, FSignaturePrefix, "http://www.w3.org/2000/09/xmldsig#");
			if ((((FID == null) ? 0 : FID.length())) > 0) {
				Result.setAttribStrings("Id", FID);
			}
			try {
				xmlSignedInfo = null;
				TElXMLCustomFormatter.appendElement(TElXMLCustomFormatter.class, aFormatter, Result, FSignatureValue, document);
				/// if KeyInfo is empty it is more or less sensible to avoid saving it
				if ((FKeyInfo != null) && (!FKeyInfo.isEmpty())) {
					TElXMLCustomFormatter.appendElement(TElXMLCustomFormatter.class, aFormatter, Result, FKeyInfo, document);
				}
				// This step runs when the qualifying properties field is set, even if the
				// properties are empty, or when at least one reference exists.
				// setSignaturePropertiesReference may then throw if no SignedProperties source is
				// found.
				if ((FQualifyingProperties != null) || ((FQualifyingPropertiesReferences != null) && (FQualifyingPropertiesReferences.getCount() > 0))) {
					if (getSignedInfo().FSigPropRef == null) {
						/// Object ID attribute and QualifyingProperties Target are set here
						setSignaturePropertiesReference();
					}
					xmlObject = document.createElementNS("http://www.w3.org/2000/09/xmldsig#", "Object");
					// The formatter is given the signature element as context while the Object's
					// children are appended, and pop restores its previous state before the Object
					// itself is attached.
					TElXMLCustomFormatter.push(TElXMLCustomFormatter.class, aFormatter, Result);
					if ((FQualifyingProperties != null) && (!FQualifyingProperties.isEmpty())) {
						TElXMLCustomFormatter.appendElement(TElXMLCustomFormatter.class, aFormatter, xmlObject, FQualifyingProperties, document);
					}
					if (FQualifyingPropertiesReferences != null) {
						for (i = 0; i <= (FQualifyingPropertiesReferences.getCount() - 1); i++) {
							TElXMLCustomFormatter.appendElement(TElXMLCustomFormatter.class, aFormatter, xmlObject, FQualifyingPropertiesReferences.getQualifyingPropertiesReference(i), document);
						}
					}
					TElXMLCustomFormatter.pop(TElXMLCustomFormatter.class, aFormatter);
					/// append the Object element to the signature
					TElXMLCustomFormatter.appendElement(TElXMLCustomFormatter.class, aFormatter, Result, xmlObject);
					/// Set Reference to SignedProperties
					if ((FQualifyingProperties != null) && (!FQualifyingProperties.isEmpty())) {
						xmlSignedInfo = FQualifyingProperties.getSignedProperties().getXMLElement();
						if (xmlSignedInfo != null) {
							/// reference the SignedProperties node instead of precomputed data
							getSignedInfo().FSigPropRef.setURIData(SBUtils.emptyArray());
							getSignedInfo().FSigPropRef.setURINode(xmlSignedInfo);
						}
					}
				}
				/// write object value elements
				if (FObjects != null) {
					// Null and empty objects are skipped, so an Object emptied during loading is
					// never written out.
					for (i = 0; i <= (FObjects.getCount() - 1); i++) {
						if ((FObjects.getObject(i) != null) && (!FObjects.getObject(i).isEmpty())) {
							TElXMLCustomFormatter.appendElement(TElXMLCustomFormatter.class, aFormatter, Result, FObjects.getObject(i), document);
						}
					}
				}
				/// Render SignedInfo element as the first child of Signature
				TElXMLCustomFormatter.insertBefore(TElXMLCustomFormatter.class, aFormatter, Result, Result.getFirstChild(), FSignedInfo, document);
			} catch (Throwable ex) {
				{Object[] __temp = new Object[] { Result }; SBUtils.freeAndNil(__temp); Result = (TElXMLDOMElement) __temp[0];};
				throw ex;
			}
		} else {
			throw new EElXMLSecurityError(725002, "No XML document available.");
		}

		return Result;
	}

	public String getID(){
		String result = "";
		result = FID;
		return result;
	}
	/**
	 * The new Id is only stored. It reaches the DOM on the next saveToXML, and an empty value lets
	 * setSignaturePropertiesReference generate one.
	 */
	public void setID(String value){
		FID = value;
	}

	public TElXMLSignedInfo getSignedInfo(){
		Object result = null;
		result = FSignedInfo;
		return (TElXMLSignedInfo)result;
	}
	/**
	 * This setter only assigns. The previous SignedInfo is not freed here, and Destroy will free
	 * whatever instance is current.
	 */
	public void setSignedInfo(TElXMLSignedInfo value){
		FSignedInfo = value;
	}

	public TElXMLSignatureValue getSignatureValue(){
		Object result = null;
		result = FSignatureValue;
		return (TElXMLSignatureValue)result;
	}
	public void setSignatureValue(TElXMLSignatureValue value){
		FSignatureValue = value;
	}

	/**
	 * This setter only assigns and does not pass on the crypto provider manager, unlike the lazy
	 * creation in getKeyInfo.
	 */
	public void setKeyInfo(TElXMLKeyInfo value){
		FKeyInfo = value;
	}

	public String getSignaturePrefix(){
		String result = "";
		result = FSignaturePrefix;
		return result;
	}
	public void setSignaturePrefix(String value){
		FSignaturePrefix = value;
	}

	public short getSignatureCompliance(){
		short result = 0;
		result = FSignatureCompliance;
		return result;
	}
	/**
	 * The value is read by saveToXML to choose the root element, and loadFromXML overwrites it
	 * from the element it loads.
	 */
	public void setSignatureCompliance(short value){
		FSignatureCompliance = value;
	}

	public TElCustomCryptoProviderManager getCryptoProviderManager(){
		Object result = null;
		result = FCryptoProviderManager;
		return (TElCustomCryptoProviderManager)result;
	}
	public void setCryptoProviderManager(TElCustomCryptoProviderManager value){
		FCryptoProviderManager = value;
	}

	public TElXMLQualifyingPropertiesReferenceList getQualifyingPropertiesReferences(){
		Object result = null;
		result = FQualifyingPropertiesReferences;
		return (TElXMLQualifyingPropertiesReferenceList)result;
	}

	public static void fpc_init_typed_consts_helper() {
	}
}
