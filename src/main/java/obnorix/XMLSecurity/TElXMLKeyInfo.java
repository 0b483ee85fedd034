/*
 * Models an XML-DSig KeyInfo element as an ordered list of key-info items plus an optional KeyName
 * and Id attribute. loadFromXML clears all state, checks the element, then walks its direct
 * children, picks an item class from each child's namespace (or prefix) and local name, loads it
 * and appends it. saveToXML rebuilds the element: Id first, then KeyName, then every item in list
 * order through the optional formatter. setKeyData replaces all content with one key-data item,
 * preceded by a key-value item derived from its certificate or PGP key when that is requested. The
 * crypto provider manager is handed to items only when they are created, so it must be set before
 * loading or calling setKeyData.
 */
package obnorix.XMLSecurity;

import org.freepascal.rtl.system;

import obnorix.Base.ArrayList;
import obnorix.Base.SBUtils;
import obnorix.Base.TElCustomCertStorage;
import obnorix.Base.TElCustomCryptoProviderManager;
import obnorix.Base.TElDSAKeyMaterial;
import obnorix.Base.TElPublicKeyMaterial;
import obnorix.Base.TElRSAKeyMaterial;
import obnorix.Base.TElX509Certificate;
import obnorix.PGP.TElPGPCustomPublicKey;
import obnorix.PGP.TElPGPSecretKey;
import obnorix.PGP.TElPGPSecretSubkey;
import obnorix.XML.EElXMLError;
import obnorix.XML.SBXMLDefs;
import obnorix.XML.SBXMLUtils;
import obnorix.XML.TElXMLCustomElement;
import obnorix.XML.TElXMLCustomFormatter;
import obnorix.XML.TElXMLDOMDocument;
import obnorix.XML.TElXMLDOMElement;
import obnorix.XML.TElXMLDOMNode;

public class TElXMLKeyInfo extends TElXMLCustomElement 
{
	/**
	 * FName, FNamespaceURI and FPrefix serve both to validate the element in loadFromXML and to
	 * create it in saveToXML; saveToXML uses only the namespace and name, not the prefix.
	 */
	protected String FName = "KeyInfo";
	protected String FNamespaceURI = "http://www.w3.org/2000/09/xmldsig#";
	protected String FPrefix = "ds";
	/**
	 * Items here are freed by clearItems and delete, except the one also held in FKeyData.
	 */
	protected ArrayList FItems; //of TElXMLKeyInfoItem
	protected String FKeyName;
	protected String FID;
	protected TElCustomCryptoProviderManager FCryptoProviderManager;
	/**
	 * The item given to setKeyData; it also sits in FItems, but clearItems skips freeing it.
	 */
	protected TElXMLKeyInfoData FKeyData;
  
	/**
	 * Frees every item except FKeyData (compared by reference), nulls each slot, then empties the
	 * list.
	 */
	protected final void clearItems()
	{
		int i;
  
		for (i = 0; i < FItems.getCount() ; i++)
		{
			if (FItems.getItem(i) != FKeyData)
			{
				((TElXMLKeyInfoItem)FItems.getItem(i)).Free();
			}
			FItems.setItem(i, null);
		} ;
  
		FItems.clear();
	}
    
	public final int getCount()
	{
		return FItems.getCount();
	}
    
	/**
	 * Valid indexes are 0..getCount()-1; with 3 items, index 3 or -1 throws EElXMLError.
	 */
	public final TElXMLKeyInfoItem getItem(int Index)
	{
		TElXMLKeyInfoItem result = null;
		if ((Index < 0) || (getCount() <= Index))
		{
			throw new EElXMLError(724995, "Index out of bounds (%d).", Index);
		}
		result = (TElXMLKeyInfoItem)FItems.getItem(Index);
		return result;
	}
  
	public TElXMLKeyInfo()
	{
		super();
		FItems = new ArrayList();
		FKeyName = SBXMLDefs.EmptyXMLString;
		FID = SBXMLDefs.EmptyXMLString;
		FCryptoProviderManager = null;
		FKeyData = null;
	}
	
	public TElXMLKeyInfo(String keyName)
	{
		this();
		FKeyName = keyName;
	}
	
	/**
	 * Items are cleared before the list itself is freed. Each field is wrapped in a one-element
	 * array so the helper can write its reset value back, which is then copied into the field.
	 */
	public void Destroy()
	{
		clearItems();
		Object[] Items = { FItems };
		SBUtils.freeAndNil(Items);
		FItems = (ArrayList)Items[0];
		String[] Str = { FName };
		SBUtils.releaseString(Str);
		FName = Str[0];
		Str = new String[] { FNamespaceURI };
		SBUtils.releaseString(Str);
		FNamespaceURI = Str[0];
		Str = new String[] { FPrefix };
		SBUtils.releaseString(Str);
		FPrefix = Str[0];
		Str = new String[] { FKeyName };
		SBUtils.releaseString(Str);
		FKeyName = Str[0];
		Str = new String[] { FID };
		SBUtils.releaseString(Str);
		FID = Str[0];
		FKeyData = null;
		super.Destroy();
	}
   
	/**
	 * Returns the new index, or -1 without changing the list when Item is null; duplicates are not
	 * checked.
	 */
	public final int add(TElXMLKeyInfoItem Item)
	{
		int result = 0;
		if (Item == null)
		{
			result = -1;
		}			
		else 
		{
			result = FItems.add_2(Item);
		}
		return result;
	}
    
	/**
	 * A null item is silently ignored; range checking of Index is left to ArrayList.insert.
	 */
	public final void insert(int Index, TElXMLKeyInfoItem Item)
	{
		if (Item != null)
		{
			FItems.insert(Index, Item);
		}
	}
    
	/**
	 * The item is freed before it is removed, so any outside reference to it must not be used
	 * afterwards.
	 */
	public final void delete(int Index)
	{
		if ((Index < 0) || (getCount() <= Index))
		{
			throw new EElXMLError(724995, "Index out of bounds (%d).", Index);
		}
		((TElXMLKeyInfoItem)FItems.getItem(Index)).Free();
		FItems.removeAt(Index);
	}
    
	/**
	 * Swaps two slots without freeing anything; equal indexes return early with no bounds check,
	 * so exchange(5, 5) on an empty list does nothing.
	 */
	public final void exchange(int Index1, int Index2)
	{
		TElXMLKeyInfoItem Temp = null;
		if (Index1 != Index2)
		{
			if ((Index1 < 0) || (getCount() <= Index1))
			{
				throw new EElXMLError(724995, "Index out of bounds (%d).", Index1);
			}
			if ((Index2 < 0) || (getCount() <= Index2))
			{
				throw new EElXMLError(724995, "Index out of bounds (%d).", Index2);
			}
			Temp = (TElXMLKeyInfoItem)FItems.getItem(Index1);
			FItems.setItem(Index1, (TElXMLKeyInfoItem)FItems.getItem(Index2));
			FItems.setItem(Index2, Temp);
		}
	}
  
	public void clear()
	{
		super.clear();
		clearItems();
		// FKeyData is reset only after clearItems, so clearItems can still recognise it and skip
		// freeing it.
		FKeyData = null;
		FKeyName = SBXMLDefs.EmptyXMLString;
		FID = SBXMLDefs.EmptyXMLString;
	}
  
	/**
	 * A null or zero-length KeyName or Id both count as empty.
	 */
	public final boolean isEmpty()
	{
		return ((FKeyName != null ? FKeyName.length() : 0) == 0) && ((FID != null ? FID.length() : 0) == 0) && (FItems.getCount() == 0) && (FKeyData == null);
	}
  
	public void loadFromXML(TElXMLDOMElement Element)
	{
		TElXMLDOMNode Node = null;
		TElXMLKeyInfoItem Item = null;
		TElXMLDOMNode SubNode = null;
  
		// clear runs before the null check, so even a null element wipes the previous content
		// before the exception.
		clear();
		if (Element == null)
		{
			throw new EElXMLError(725003, "No XML element available.");
		}
		// Accepted when the local name matches and either the namespace or the prefix matches; a
		// KeyInfo element with prefix ds but a different namespace passes.
		if ((system.fpc_unicodestr_compare_equal(Element.getLocalName(), FName) != 0) || ((system.fpc_unicodestr_compare_equal(Element.getNamespaceURI(), FNamespaceURI) != 0) && (system.fpc_unicodestr_compare_equal(Element.getPrefix(), FPrefix) != 0)))
		{
			throw new EElXMLError(725009, "Invalid XML element: expected %s:%s element", FPrefix, FName);
		}
		// FXMLElement is inherited and keeps the parsed source element.
		FXMLElement = Element;
		FID = Element.getAttribStrings("Id");
		Node = Element.getFirstChild();
		while (Node != null)
		{
			// Resetting Item each pass means a KeyName child, or a KeyValue with no recognised
			// child, adds no item.
			Item = null;
			// node type 1 is an element node
			if ((Node.getNodeType() == 1) && ((system.fpc_unicodestr_compare_equal(Node.getNamespaceURI(), "http://www.w3.org/2000/09/xmldsig#") == 0) || (system.fpc_unicodestr_compare_equal(Node.getPrefix(), "ds") == 0)))
			{
				/**
				 * KeyName
				 */
				if (system.fpc_unicodestr_compare_equal(Node.getLocalName(), "KeyName") == 0)
				{
					// KeyName becomes a field rather than an item; if several appear, the last one
					// wins.
					FKeyName = SBXMLUtils.getStrictTextFromXMLElement((TElXMLDOMElement)Node);
				}
					/**
					 * KeyValue
					 */
				else if (system.fpc_unicodestr_compare_equal(Node.getLocalName(), "KeyValue") == 0)
				{
					// Only the class is chosen from the KeyValue child elements; if several are
					// recognised, the last one decides, and the KeyValue node itself, not the
					// child, is passed to loadFromXML below.
					SubNode = Node.getFirstChild();
					while (SubNode != null)
					{
						if (SubNode.getNodeType() == 1)
						{
							/**
							 * RSA
							 */
							if (system.fpc_unicodestr_compare_equal(SubNode.getLocalName(), "RSAKeyValue") == 0)
							{
								Item = new TElXMLKeyInfoRSAData(true, FCryptoProviderManager, null);
							}
								/**
								 * DSA
								 */
							else if (system.fpc_unicodestr_compare_equal(SubNode.getLocalName(), "DSAKeyValue") == 0)
							{
								Item = new TElXMLKeyInfoDSAData(true, FCryptoProviderManager, null);
							}
								/**
								 * GOST2001
								 */
							else if (system.fpc_unicodestr_compare_equal(SubNode.getLocalName(), "GOSTKeyValue") == 0)
							{
								Item = new TElXMLKeyInfoGOST2001Data(true, FCryptoProviderManager, null);
							}
								/**
								 * EC
								 */
							else if ((system.fpc_unicodestr_compare_equal(SubNode.getLocalName(), "ECKeyValue") == 0) || (system.fpc_unicodestr_compare_equal(SubNode.getLocalName(), "ECDSAKeyValue") == 0))
							{
								Item = new TElXMLKeyInfoECData(true, FCryptoProviderManager, null);
							}
								/**
								 * DH
								 */
							else if (system.fpc_unicodestr_compare_equal(SubNode.getLocalName(), "DHKeyValue") == 0)
							{
								Item = new TElXMLKeyInfoDHData(true, FCryptoProviderManager, null);
							}
						}
						SubNode = SubNode.getNextSibling();
					} ;
				}
					/**
					 * X509Data
					 */
				else if (system.fpc_unicodestr_compare_equal(Node.getLocalName(), "X509Data") == 0)
				{
					Item = new TElXMLKeyInfoX509Data(true, FCryptoProviderManager, null);
				}
					/**
					 * PGPData
					 */
				else if (system.fpc_unicodestr_compare_equal(Node.getLocalName(), "PGPData") == 0)
				{
					Item = new TElXMLKeyInfoPGPData(true, FCryptoProviderManager, null);
				}
					/**
					 * RetrievalMethod
					 */
				else if (system.fpc_unicodestr_compare_equal(Node.getLocalName(), "RetrievalMethod") == 0)
				{
					Item = new TElXMLKeyInfoRetrievalMethod();
				}
					/**
					 * Unknown
					 */
				else
				{
					// Unrecognised ds elements are kept as generic node items instead of being
					// dropped.
					Item = new TElXMLKeyInfoNode(false);
				}
			}
			else if ((Node.getNodeType() == 1) && ((system.fpc_unicodestr_compare_equal(Node.getNamespaceURI(), "http://www.w3.org/2001/04/xmlenc#") == 0) || (system.fpc_unicodestr_compare_equal(Node.getPrefix(), "xenc") == 0)))
			{
				if (system.fpc_unicodestr_compare_equal(Node.getLocalName(), "AgreementMethod") == 0)
				{
					// This item receives the provider manager through a setter rather than its
					// constructor.
					Item = new TElXMLKeyInfoAgreementMethod();
					((TElXMLKeyInfoAgreementMethod)Item).setCryptoProviderManager(FCryptoProviderManager);
				}
				else 
				{
					Item = new TElXMLKeyInfoNode(false);
				}
			}
			else if ((Node.getNodeType() == 1) && ((system.fpc_unicodestr_compare_equal(Node.getNamespaceURI(), "http://www.w3.org/2009/xmlenc11#") == 0) || (system.fpc_unicodestr_compare_equal(Node.getPrefix(), "xenc11") == 0)))
			{
				if (system.fpc_unicodestr_compare_equal(Node.getLocalName(), "DerivedKey") == 0)
				{
					Item = new TElXMLKeyInfoDerivedKeyData(true, FCryptoProviderManager, null);
				}
				else 
				{
					Item = new TElXMLKeyInfoNode(false);
				}
			}
			else 
			{
				// Every remaining node, including non-element nodes such as text or comments,
				// becomes a generic node item.
				Item = new TElXMLKeyInfoNode(false);
			}
	  
			if (Item != null)
			{
				try
				{
					// If an item fails to load, it is freed and the exception is rethrown; items
					// already added stay in FItems, so the list is left partly filled.
					Item.loadFromXML(Node);
				}
				catch (Throwable e)
				{
					Object[] FailedItem = { Item };
					SBUtils.freeAndNil(FailedItem);
					throw e;
				}
  
				add(Item);
			}
			Item = null;
			Node = Node.getNextSibling();
		} ;
	}
    
	public TElXMLDOMElement saveToXML(TElXMLDOMDocument Document, TElXMLCustomFormatter Formatter)
	{
		TElXMLDOMElement result = null;
  
		int I = 0;
		TElXMLDOMElement Element = null;
		TElXMLDOMElement KeyNameElement = null;
		TElXMLDOMNode Node = null;
  
		// Element is created before the try block, so the catch below can free it if any child
		// fails to save.
		Element = Document.createElementNS(FNamespaceURI, FName);
		// FXMLElement points at the new element before its children are built.
		FXMLElement = Element;
  
		try
		{
			if (((FID != null ? FID.length() : 0) > 0))
			{
				Element.setAttribStrings("Id", FID);
			}
  
			// KeyName is always written first, ahead of every item, regardless of where it
			// appeared in the parsed source.
			if (((FKeyName != null ? FKeyName.length() : 0) > 0))
			{
				KeyNameElement = Document.createElementNS("http://www.w3.org/2000/09/xmldsig#", "KeyName");
				TElXMLCustomFormatter.appendElementWithText(TElXMLCustomFormatter.class, Formatter, Element, KeyNameElement, FKeyName, (short)0);
			}
  
			for (I = 0 ; I <= (FItems.getCount() - 1); I++)
			{
				// push and pop make Element the formatter's current parent while the item builds
				// its own node.
				TElXMLCustomFormatter.push(TElXMLCustomFormatter.class, Formatter, Element);
				Node = ((TElXMLKeyInfoItem)FItems.getItem(I)).saveToXML(Document, Formatter);
				TElXMLCustomFormatter.pop(TElXMLCustomFormatter.class, Formatter);
				if (Node != null)
				{
					// Without a formatter, or for non-element nodes such as text, the node is
					// appended directly with no formatting.
					if ((Formatter == null) || (!(Node instanceof TElXMLDOMElement)))
					{
						Element.appendChild(Node);
					}
					else 
					{
						TElXMLCustomFormatter.appendElement(TElXMLCustomFormatter.class, Formatter, Element, (TElXMLDOMElement)Node);
					}
				}
			} ;
			result = Element;
		}
		catch (Throwable e)
		{
			Object[] FailedElement = { Element };
			SBUtils.freeAndNil(FailedElement);
			throw e;
		}
		return result;
	}
    
	/**
	 * Only X509Data items contribute. A single certificate is added only if Storage does not
	 * already contain it, while a whole cert storage is exported without that check. Storage is
	 * dereferenced only when such an item exists.
	 */
	public final void extractAllCertificates(TElCustomCertStorage Storage)
	{
		int I = 0;
		TElXMLKeyInfoX509Data Item = null;
  
		for (I = 0; I < FItems.getCount() ; I++)
		{
			if (FItems.getItem(I) instanceof TElXMLKeyInfoX509Data)
			{
				Item = (TElXMLKeyInfoX509Data)FItems.getItem(I);
				if ((Item.getCertificate() != null) && (Storage.indexOf(Item.getCertificate()) < 0))
				{
					Storage.add(Item.getCertificate(), true);
				}
  
				if (Item.getCertStorage() != null)
				{
					Item.getCertStorage().exportTo(Storage);
				}
			}
		} ;
	}
    
	public final void setKeyData(TElXMLKeyInfoData Value)
	{
		TElX509Certificate Cert = null;
		TElX509Certificate TempCert = null;
		TElXMLKeyInfoX509Data Node1 = null;
		TElXMLKeyInfoRSAData Node2 = null;
		TElXMLKeyInfoDSAData Node3 = null;
		TElXMLKeyInfoECData Node4 = null;
		TElXMLKeyInfoGOST2001Data Node5 = null;
		TElXMLKeyInfoPGPData PGPNode = null;
		TElPublicKeyMaterial PGPKey = null;
		TElPGPCustomPublicKey TempKey = null;
  
		// clear empties the list but does not free the previous FKeyData, because clearItems skips
		// it.
		clear();
		FKeyData = Value;
		if (Value instanceof TElXMLKeyInfoRSAData)
		{
			((TElXMLKeyInfoRSAData)FKeyData).update();
		}
		else if (Value instanceof TElXMLKeyInfoDSAData)
		{
			((TElXMLKeyInfoDSAData)FKeyData).update();
		}
		else if (Value instanceof TElXMLKeyInfoECData)
		{
			// EC key data is added as it is
		}
		else if (Value instanceof TElXMLKeyInfoX509Data)
		{
			Node1 = (TElXMLKeyInfoX509Data)FKeyData;
			Node1.update();
			Cert = null;
			if (Node1.getCertificate() != null)
			{
				Cert = Node1.getCertificate();
			}
			else if ((Node1.getCertStorage() != null) && (Node1.getCertStorage().getCount() > 0))
			{
				// When the storage holds chains, the certificate at index getChain(0) is used;
				// otherwise the certificate at index 0 is used.
				Cert = (Node1.getCertStorage().getChainCount() > 0) ? (Node1.getCertStorage().getCertificate(Node1.getCertStorage().getChain(0))) : (Node1.getCertStorage().getCertificate(0));
			}
			// A key-value item is derived only when IncludeKeyValue is set and a certificate was
			// found.
			if ((Cert != null) && Node1.getIncludeKeyValue())
			{
				// The clone is a temporary, freed in the finally block whether or not a branch
				// succeeds; only the key material assigned into the new node is kept.
				TempCert = new TElX509Certificate(null);
				TempCert.setCryptoProviderManager(FCryptoProviderManager);
				try
				{
					Cert.clone(TempCert, false);
					// RSA public key algorithms
					if ((TempCert.getPublicKeyAlgorithm() == 0) || (TempCert.getPublicKeyAlgorithm() == 12) || (TempCert.getPublicKeyAlgorithm() == 11))
					{
						// For an RSA certificate with IncludeKeyValue, the items end up as
						// [RSAData, X509Data], because Value itself is added last.
						Node2 = new TElXMLKeyInfoRSAData(true, FCryptoProviderManager, null);
						Node2.FRSAKeyMaterial.assign(TempCert.getKeyMaterial());
						Node2.update();
						add(Node2);
						// FGeneratedKeyValue links the X509 item to the key-value item derived
						// from it; other algorithms produce no such item.
						Node1.FGeneratedKeyValue = Node2;
					}
					// DSA
					else if (TempCert.getPublicKeyAlgorithm() == 4)
					{
						Node3 = new TElXMLKeyInfoDSAData(true, FCryptoProviderManager, null);
						Node3.FDSAKeyMaterial.assign(TempCert.getKeyMaterial());
						Node3.update();
						add(Node3);
						Node1.FGeneratedKeyValue = Node3;
					}
					// EC
					else if (TempCert.getPublicKeyAlgorithm() == 21)
					{
						Node4 = new TElXMLKeyInfoECData(true, FCryptoProviderManager, null);
						Node4.FECKeyMaterial.assign(TempCert.getKeyMaterial());
						add(Node4);
						Node1.FGeneratedKeyValue = Node4;
					}
					// GOST
					else if ((TempCert.getPublicKeyAlgorithm() == 24) || (TempCert.getPublicKeyAlgorithm() == 26))
					{
						Node5 = new TElXMLKeyInfoGOST2001Data(true, FCryptoProviderManager, null);
						Node5.FGOST2001KeyMaterial.assign(TempCert.getKeyMaterial());
						Node5.update();
						add(Node5);
						Node1.FGeneratedKeyValue = Node5;
					}
				}
				finally
				{
					Object[] ClonedCert = { TempCert };
					SBUtils.freeAndNil(ClonedCert);
				}
			}
		}
		else if (Value instanceof TElXMLKeyInfoPGPData)
		{
			// A stored public key is preferred; otherwise the public part of a secret key or
			// secret subkey is used.
			PGPNode = (TElXMLKeyInfoPGPData)Value;
			PGPNode.update();
			TempKey = null;
			if (PGPNode.FPublicKey != null)
			{
			  TempKey = PGPNode.FPublicKey;
			}
			else if (PGPNode.FSecretKey != null)
			{
				if (PGPNode.FSecretKey instanceof TElPGPSecretKey)
				{
					TempKey = ((TElPGPSecretKey)PGPNode.FSecretKey).getPublicKey();
				}
				else if (PGPNode.FSecretKey instanceof TElPGPSecretSubkey)
				{
					TempKey = ((TElPGPSecretSubkey)PGPNode.FSecretKey).getPublicKey();
				}
			}
			if ((TempKey != null) && (((TElXMLKeyInfoPGPData)FKeyData).getIncludeKeyValue()))
			{
				// Exported DSA or RSA material replaces the node's default material, which is
				// freed first; any other material type is freed unused. PGP-derived items are not
				// linked through FGeneratedKeyValue.
				PGPKey = TempKey.exportKeyMaterial();
				if (PGPKey instanceof TElDSAKeyMaterial)
				{
					Node3 = new TElXMLKeyInfoDSAData(true, FCryptoProviderManager, null);
					Object[] OldMaterial = { Node3.FDSAKeyMaterial };
					SBUtils.freeAndNil(OldMaterial);
					Node3.FDSAKeyMaterial = (TElDSAKeyMaterial)OldMaterial[0];
					Node3.FDSAKeyMaterial = ((TElDSAKeyMaterial)PGPKey);
					Node3.update();
					add(Node3);
				}
				else if (PGPKey instanceof TElRSAKeyMaterial)
				{
					Node2 = new TElXMLKeyInfoRSAData(true, FCryptoProviderManager, null);
					Object[] OldMaterial = { Node2.FRSAKeyMaterial };
					SBUtils.freeAndNil(OldMaterial);
					Node2.FRSAKeyMaterial = (TElRSAKeyMaterial)OldMaterial[0];
					Node2.FRSAKeyMaterial = ((TElRSAKeyMaterial)PGPKey);
					Node2.update();
					add(Node2);
				}
				else 
				{
					Object[] UnusedMaterial = { PGPKey };
					SBUtils.freeAndNil(UnusedMaterial);
				}
			}
		}
		// Value always goes last; a null Value matches no branch and is ignored by add, so
		// setKeyData(null) just empties the KeyInfo.
		add(Value);
	}
    
	public TElCustomCryptoProviderManager getCryptoProviderManager()
	{
		TElCustomCryptoProviderManager result = null;
		result = FCryptoProviderManager;
		return result;
	}
    
	/**
	 * Affects only items created later by loadFromXML and setKeyData, not items already in the
	 * list.
	 */
	public void setCryptoProviderManager(TElCustomCryptoProviderManager Value)
	{
	FCryptoProviderManager = Value;
	}
    
	public String getKeyName()
	{
		String result = "";
		result = FKeyName;
		return result;
	}
    
	public void setKeyName(String Value)
	{
		// A null name is allowed; isEmpty and saveToXML treat it like an empty one.
		FKeyName = Value;
	}
    
	public String getID()
	{
		String result = "";
		result = FID;
		return result;
	}
    
	public void setID(String Value)
	{
		// When non-empty, written as the Id attribute by saveToXML.
		FID = Value;
	}
}
