/*
 * Holds the X.509 material of an XML-signature X509Data key-info element and converts it to and
 * from DOM nodes. loadFromXML clears the lists and refills them from child elements, and saveToXML
 * writes them back in a fixed order. update rebuilds the issuer/serial, subject and SKI lists from
 * the certificate or the certificate storage. FIncludeDataParams is a bit set shared by these
 * paths: loading sets one bit for each kind of child it finds, and saving emits only the kinds
 * whose bit is set. Certificates sit either alone in FCertificate or, once a storage exists, in
 * FCertStorage, and Destroy frees both only when resources are owned.
 */
package obnorix.XMLSecurity;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.system;

import obnorix.Base.ArrayList;
import obnorix.Base.SBUtils;
import obnorix.Base.TElByteArrayList;
import obnorix.Base.TElCustomCertStorage;
import obnorix.Base.TElCustomCryptoProvider;
import obnorix.Base.TElCustomCryptoProviderManager;
import obnorix.Base.TElMemoryCertStorage;
import obnorix.Base.TElRelativeDistinguishedName;
import obnorix.Base.TElX509Certificate;
import obnorix.XML.EElXMLError;
import obnorix.XML.EElXMLSecurityError;
import obnorix.XML.SBXMLUtils;
import obnorix.XML.TElXMLCustomFormatter;
import obnorix.XML.TElXMLDOMDocument;
import obnorix.XML.TElXMLDOMElement;
import obnorix.XML.TElXMLDOMNode;

public class TElXMLKeyInfoX509Data extends TElXMLKeyInfoAsymmetricData
{
	/**
	 * Lone certificate; saveToXML ignores it whenever FCertStorage is set, and update then only
	 * requires that the storage contains it.
	 */
	protected TElX509Certificate FCertificate;
	protected TElCustomCertStorage FCertStorage;
	/**
	 * Bit set of the parts to write: 1 issuer/serial, 2 SKI, 4 subject name, 8 certificate, 16
	 * CRL. The constructors' value 13 is 1+4+8, so SKIs and the CRL are left out by default.
	 */
	protected short FIncludeDataParams;
	protected boolean FIncludeKeyValue;
	/**
	 * Holds TElXMLIssuerSerial objects that this class frees itself in clearIssuerSerials.
	 */
	protected ArrayList FIssuerSerials;
	/**
	 * Holds TElRelativeDistinguishedName objects that clearSubjectRDNs frees.
	 */
	protected ArrayList FSubjectRDNs;
	protected TElByteArrayList FSKIs;
	/**
	 * Decoded bytes of the last X509CRL child read, or an empty array when there is none.
	 */
	protected byte[] FCRLData;
	protected TElXMLKeyInfoData FGeneratedKeyValue;
	protected boolean FHexSerialNumber;

	static {
		fpc_init_typed_consts_helper();
	}

	/**
	 * Frees each stored issuer/serial and nulls its slot, so the list never holds a freed object,
	 * then empties the list.
	 */
	protected final void clearIssuerSerials()
	{
		int i = 0;
		for (i = 0; i < FIssuerSerials.getCount(); i++) {
			((TElXMLIssuerSerial)FIssuerSerials.getItem(i)).Free();
			FIssuerSerials.setItem(i, null);
		}
		FIssuerSerials.clear();
	}

	protected final void clearSubjectRDNs()
	{
		int i = 0;
		for (i = 0; i < FSubjectRDNs.getCount(); i++) {
			((TElRelativeDistinguishedName)FSubjectRDNs.getItem(i)).Free();
			FSubjectRDNs.setItem(i, null);
		}
		FSubjectRDNs.clear();
	}

	/**
	 * Resets everything that came from XML or from update; the certificate, the storage and
	 * FIncludeDataParams are left as they are.
	 */
	protected final void clear()
	{
		clearIssuerSerials();
		clearSubjectRDNs();
		FSKIs.clear();
		FCRLData = new byte[0];
		FGeneratedKeyValue = null;
	}

	public final int getIssuerSerialCount()
	{
		return FIssuerSerials.getCount();
	}

	public final int getSubjectRDNCount()
	{
		return FSubjectRDNs.getCount();
	}

	public final int getSKICount()
	{
		return FSKIs.getCount();
	}

	@Override
	protected void loadFromXML(TElXMLDOMNode element)
	{
		TElXMLDOMNode el = null;
		byte[] arr = new byte[0];
		TElX509Certificate cert = null;
		TElRelativeDistinguishedName rdn = null;
		TElXMLIssuerSerial isn = null;

		// Clearing happens before the null check, so even a call that throws leaves the lists
		// empty.
		clear();
		if (element == null)
		{
			throw new EElXMLError(725003, "No XML element available.");
		}

		// Rejects non-elements and elements not named X509Data. The namespace test passes when
		// either the XML-signature namespace matches or the prefix is ds.
		if ((!(element instanceof TElXMLDOMElement)) 
				|| ((!(system.fpc_unicodestr_compare_equal(element.getLocalName(), "X509Data") == 0)) 
				|| ((!(system.fpc_unicodestr_compare_equal(element.getNamespaceURI(), "http://www.w3.org/2000/09/xmldsig#") == 0)) 
				&& ((!(system.fpc_unicodestr_compare_equal(element.getPrefix(), "ds") == 0))))))
		{
			throw new EElXMLError(725009, "Invalid XML element: expected %s:%s element", "ds", "X509Data");
		}

		// Bits are rebuilt from the children actually read; for example, one X509IssuerSerial plus
		// one X509Certificate gives 1|8 = 9.
		FIncludeDataParams = 0;
		try
		{
			el = element.getFirstChild();
			while (el != null)
			{
				// Skips non-element nodes (DOM node type 1 is an element) and children that have
				// neither the signature namespace nor the ds prefix.
				if (el.getNodeType() != 1 
						|| (!(system.fpc_unicodestr_compare_equal(el.getNamespaceURI(), "http://www.w3.org/2000/09/xmldsig#") == 0)) 
						&& (!(system.fpc_unicodestr_compare_equal(el.getPrefix(), "ds") == 0)))
				{
					el = el.getNextSibling();
					continue;
				}

				if (system.fpc_unicodestr_compare_equal(el.getLocalName(), "X509IssuerSerial") == 0)
				{
					isn = new TElXMLIssuerSerial();
					isn.loadFromXML((TElXMLDOMElement)el);
					byte[] serialNumber;
					// An issuer/serial with no issuer name entries and no serial bytes is freed
					// instead of being kept, and bit 1 stays unset.
					if ((isn.getIssuerRDN().getCount() > 0) 
							|| (((serialNumber = isn.getSerialNumber()) != null ? serialNumber.length : 0) > 0))
					{
						FIssuerSerials.add_2(isn);
						FIncludeDataParams |= 1;
					}
					else
					{
						Object[] isnRef = new Object[] { isn };
						SBUtils.freeAndNil(isnRef);
						isn = (TElXMLIssuerSerial)isnRef[0];
					}
				}
				else if (system.fpc_unicodestr_compare_equal(el.getLocalName(), "X509SubjectName") == 0)
				{
					rdn = new TElRelativeDistinguishedName();
					SBXMLSec.extractRDN(SBXMLUtils.getStrictTextFromXMLElement((TElXMLDOMElement)el), rdn);

					// A subject name that parses to no RDN entries is freed and does not set bit
					// 4.
					if (rdn.getCount() > 0)
					{
						FSubjectRDNs.add_2(rdn);
						FIncludeDataParams |= 4;
					}
					else
					{
						Object[] rdnRef = new Object[] { rdn };
						SBUtils.freeAndNil(rdnRef);
						rdn = (TElRelativeDistinguishedName)rdnRef[0];
					}
				}
				else if (system.fpc_unicodestr_compare_equal(el.getLocalName(), "X509SKI") == 0)
				{
					arr = SBXMLUtils.convertFromBase64String(SBXMLUtils.getStrictTextFromXMLElement((TElXMLDOMElement)el));
					// An SKI whose decoded bytes are empty is not stored.
					if ((arr != null ? arr.length : 0) > 0)
					{
						FSKIs.add(arr);
						FIncludeDataParams |= 2;
					}
				}
				else if (system.fpc_unicodestr_compare_equal(el.getLocalName(), "X509Certificate") == 0)
				{
					arr = SBXMLUtils.convertFromBase64String(SBXMLUtils.getStrictTextFromXMLElement((TElXMLDOMElement)el));
					if ((arr != null ? arr.length : 0) > 0)
					{
						cert = new TElX509Certificate(null);
						cert.setCryptoProviderManager(FCryptoProviderManager);
						// If parsing fails, the new certificate is freed and the exception is
						// rethrown, which ends the whole load with the lists partly filled.
						try
						{
							cert.loadFromBuffer(arr, 0, arr != null ? arr.length : 0);
							FIncludeDataParams |= 8;
						}
						catch (Throwable e)
						{
							Object[] certRef = new Object[] { cert };
							SBUtils.freeAndNil(certRef);
							cert = (TElX509Certificate)certRef[0];
							throw e;
						}
						// Certificates built during loading are marked as owned, so Destroy frees
						// them.
						FOwnResources = true;
						if (FCertificate == null)
						{
							// With a storage already present, even the first certificate is added
							// to the storage and the local instance is freed afterwards.
							if (FCertStorage != null)
							{
								FCertStorage.add(cert, true);
								Object[] certRef = new Object[] { cert };
								SBUtils.freeAndNil(certRef);
								cert = (TElX509Certificate)certRef[0];
							}
							else
							{
								FCertificate = cert;
							}
						}
						else
						{
							// more than one certificate: move all of them into the storage
							if (FCertStorage == null)
							{
								FCertStorage = new TElMemoryCertStorage(null);
								FCertStorage.setCryptoProviderManager(FCryptoProviderManager);
							}
							// The earlier lone certificate is added first, keeping document order.
							// FCertificate ends up null, so a third certificate goes through the
							// storage branch above.
							FCertStorage.add(FCertificate, true);
							Object[] ownCertRef = new Object[] { FCertificate };
							SBUtils.freeAndNil(ownCertRef);
							FCertificate = (TElX509Certificate)ownCertRef[0];

							FCertStorage.add(cert, true);
							Object[] certRef = new Object[] { cert };
							SBUtils.freeAndNil(certRef);
							cert = (TElX509Certificate)certRef[0];
						}
					}
				}
				else if (system.fpc_unicodestr_compare_equal(el.getLocalName(), "X509CRL") == 0)
				{
					// Each X509CRL overwrites the previous one, so only the last survives; bit 16
					// is set even when the decoded data is empty.
					FCRLData = SBXMLUtils.convertFromBase64String(SBXMLUtils.getStrictTextFromXMLElement((TElXMLDOMElement)el));
					FIncludeDataParams |= 16;
				}

				el = el.getNextSibling();
			}
		}
		finally
		{
			byte[][] arrRef = new byte[][] { arr };
			SBUtils.releaseArray(arrRef);
			arr = arrRef[0];
		}
	}

	@Override
	protected TElXMLDOMNode saveToXML(TElXMLDOMDocument document, TElXMLCustomFormatter formatter)
	{
		byte[] arr = new byte[0];
		String str = "";
		TElXMLDOMElement element = null;
		TElXMLDOMElement el = null;

		if (document == null)
		{
			throw new EElXMLError(725002, "No XML document available.");
		}
		// The container is created even when no bit is set, in which case an empty X509Data
		// element is returned.
		element = document.createElementNS("http://www.w3.org/2000/09/xmldsig#", "X509Data");
		try
		{
			// Output order is fixed as issuer/serials, subject names, SKIs, certificates, then
			// CRL, whatever order they were loaded in.
			if ((getIncludeDataParams() & 1) > 0)
			{
				for (int i = 0; i < FIssuerSerials.getCount(); i++)
				{
					((TElXMLIssuerSerial)FIssuerSerials.getItem(i)).setHexSerialNumber(getHexSerialNumber());
					TElXMLCustomFormatter.appendElement(TElXMLCustomFormatter.class, formatter,
							element,
							((TElXMLIssuerSerial)FIssuerSerials.getItem(i)),
							document);
				}
			}

			if ((getIncludeDataParams() & 4) > 0)
			{
				for (int i = 0; i < FSubjectRDNs.getCount(); i++)
				{
					el = document.createElementNS("http://www.w3.org/2000/09/xmldsig#", "X509SubjectName");
					str = SBXMLSec.formatRDN((TElRelativeDistinguishedName)FSubjectRDNs.getItem(i));
					TElXMLCustomFormatter.appendElementWithText(TElXMLCustomFormatter.class, formatter, element, el, str, (short) 0);
				}
			}

			if ((getIncludeDataParams() & 2) > 0)
			{
				for (int i = 0; i < FSKIs.getCount(); i++)
				{
					el = document.createElementNS("http://www.w3.org/2000/09/xmldsig#", "X509SKI");
					str = SBXMLUtils.convertToBase64String(FSKIs.getItem(i));
					TElXMLCustomFormatter.appendElementWithText(TElXMLCustomFormatter.class, formatter, element, el, str, (short) 1);
				}
			}

			if ((getIncludeDataParams() & 8) > 0)
			{
				// With a storage present, every certificate in it is written and FCertificate is
				// not emitted separately.
				if (FCertStorage == null)
				{
					if (FCertificate != null)
					{
						el = document.createElementNS("http://www.w3.org/2000/09/xmldsig#", "X509Certificate");
						// Copies getCertificateSize bytes of the certificate binary into a fresh
						// array, which is then Base64-encoded.
						arr = new byte[getCertificate().getCertificateSize()];
						SBUtils.sbMove(getCertificate().getCertificateBinary(), 0, arr, 0, getCertificate().getCertificateSize());
						str = SBXMLUtils.convertToBase64String(arr);
						TElXMLCustomFormatter.appendElementWithText(TElXMLCustomFormatter.class, formatter, element, el, str, (short) 1);
					}
				}
				else
				{
					for (int i = 0; i < FCertStorage.getCount(); i++)
					{
						el = document.createElementNS("http://www.w3.org/2000/09/xmldsig#", "X509Certificate");
						arr = new byte[FCertStorage.getCertificate(i).getCertificateSize()];
						SBUtils.sbMove(FCertStorage.getCertificate(i).getCertificateBinary(), 0, arr, 0, FCertStorage.getCertificate(i).getCertificateSize());
						str = SBXMLUtils.convertToBase64String(arr);
						TElXMLCustomFormatter.appendElementWithText(TElXMLCustomFormatter.class, formatter, element, el, str, (short) 1);
					}
				}
			}

			if ((getIncludeDataParams() & 16) > 0)
			{
				byte[] crlData = getCRLData();
				// Bit 16 with empty CRL data writes no X509CRL element.
				if ((crlData != null ? crlData.length : 0) > 0)
				{
					el = document.createElementNS("http://www.w3.org/2000/09/xmldsig#", "X509CRL");
					str = SBXMLUtils.convertToBase64String(FCRLData);
					TElXMLCustomFormatter.appendElementWithText(TElXMLCustomFormatter.class, formatter, element, el, str, (short) 1);
				}
			}
		}
		finally
		{
			byte[][] arrRef = new byte[][] { arr };
			SBUtils.releaseArray(arrRef);
			arr = arrRef[0];

			String[] strRef = new String[] { str };
			SBUtils.releaseString(strRef);
			str = strRef[0];
		}

		return element;
	}

	/**
	 * Returns the issuer name object held by the stored issuer/serial, not a copy, so changes to
	 * it alter what saveToXML writes.
	 */
	public final TElRelativeDistinguishedName getIssuerRDN(int index)
	{
		TElRelativeDistinguishedName result = null;
		if (index < 0 || getIssuerSerialCount() <= index)
			throw new EElXMLError(724995, "Index out of bounds (%d).", index);

		result = ((TElXMLIssuerSerial)FIssuerSerials.getItem(index)).getIssuerRDN();
		return result;
	}

	public final byte[] getSerialNumber(int index)
	{
		byte[] result = new byte[0];
		// Valid indexes run from 0 to getIssuerSerialCount()-1; any other index raises EElXMLError
		// 724995.
		if (index < 0 || getIssuerSerialCount() <= index)
			throw new EElXMLError(724995, "Index out of bounds (%d).", index);

		result = ((TElXMLIssuerSerial)FIssuerSerials.getItem(index)).getSerialNumber();
		return result;
	}

	public final TElRelativeDistinguishedName getSubjectRDN(int index)
	{
		TElRelativeDistinguishedName result = null;
		if (index < 0 || getSubjectRDNCount() <= index)
			throw new EElXMLError(724995, "Index out of bounds (%d).", index);

		result = (TElRelativeDistinguishedName)FSubjectRDNs.getItem(index);
		return result;
	}

	public final byte[] getSKI(int index)
	{
		byte[] result = new byte[0];
		if (index < 0 || getSKICount() <= index)
			throw new EElXMLError(724995, "Index out of bounds (%d).", index);

		result = FSKIs.getItem(index);
		return result;
	}

	/**
	 * Starts with bit set 13, empty lists and no certificate or storage attached.
	 */
	public TElXMLKeyInfoX509Data(boolean AOwnResources)
	{
		super(AOwnResources);
		FIncludeDataParams = 13;
		FIncludeKeyValue = true;
		FIssuerSerials = new ArrayList();
		FSubjectRDNs = new ArrayList();
		FSKIs = new TElByteArrayList();
		FCRLData = new byte[0];
		FHexSerialNumber = false;
		FCertificate = null;
		FCertStorage = null;
		FGeneratedKeyValue = null;
	}

	public TElXMLKeyInfoX509Data(boolean AOwnResources, TElCustomCryptoProviderManager AManager, TElCustomCryptoProvider AProvider)
	{
		super(AOwnResources, AManager, AProvider);
		FIncludeDataParams = 13;
		FIncludeKeyValue = true;
		FIssuerSerials = new ArrayList();
		FSubjectRDNs = new ArrayList();
		FSKIs = new TElByteArrayList();
		FCRLData = new byte[0];
		FHexSerialNumber = false;
		FCertificate = null;
		FCertStorage = null;
		FGeneratedKeyValue = null;
	}

	@Override
	public void Destroy()
	{
		// Without ownership, the certificate and storage are only dropped, not freed, because the
		// caller still holds them; the issuer/serial, subject and SKI lists are freed in either
		// case.
		if (!getOwnResources())
		{
			FCertificate = null;
			FCertStorage = null;
		}
		else
		{
			Object[] certRef = new Object[] { FCertificate };
			SBUtils.freeAndNil(certRef);
			FCertificate = (TElX509Certificate)certRef[0];
			Object[] storageRef = new Object[] { FCertStorage };
			SBUtils.freeAndNil(storageRef);
			FCertStorage = (TElCustomCertStorage)storageRef[0];
		}
		clearIssuerSerials();
		Object[] issuerSerialsRef = new Object[] { FIssuerSerials };
		SBUtils.freeAndNil(issuerSerialsRef);
		FIssuerSerials = (ArrayList)issuerSerialsRef[0];
		clearSubjectRDNs();
		Object[] subjectRDNsRef = new Object[] { FSubjectRDNs };
		SBUtils.freeAndNil(subjectRDNsRef);
		FSubjectRDNs = (ArrayList)subjectRDNsRef[0];
		Object[] skisRef = new Object[] { FSKIs };
		SBUtils.freeAndNil(skisRef);
		FSKIs = (TElByteArrayList)skisRef[0];
		byte[][] crlRef = new byte[][] { FCRLData };
		SBUtils.releaseArray(crlRef);
		FCRLData = crlRef[0];
		FGeneratedKeyValue = null;
		super.Destroy();
	}

	/**
	 * Replaces the issuer/serial, subject and SKI lists with values taken from the certificate or
	 * the storage. FIncludeDataParams is not changed, so SKIs are still not written unless bit 2
	 * is set. CRL data is emptied too, because clear runs first.
	 */
	public final void update()
	{
		TElXMLIssuerSerial issuerSerial = null;
		TElRelativeDistinguishedName subjectRDN = null;

		clear();
		if (FCertStorage == null)
		{
			if (FCertificate != null)
			{
				issuerSerial = new TElXMLIssuerSerial();
				issuerSerial.getIssuerRDN().assign(getCertificate().getIssuerRDN());
				// The serial bytes are cloned and the issuer name is copied through assign, so the
				// lists do not share these objects with the certificate.
				issuerSerial.setSerialNumber(SBUtils.cloneArray(getCertificate().getSerialNumber()));
				FIssuerSerials.add_2(issuerSerial);

				subjectRDN = new TElRelativeDistinguishedName();
				subjectRDN.assign(getCertificate().getSubjectRDN());
				FSubjectRDNs.add_2(subjectRDN);
				// subject key identifier extension present
				if ((getCertificate().getExtensions().getIncluded() & 2) > 0)
				{
					FSKIs.add(getCertificate().getExtensions().getSubjectKeyIdentifier().getKeyIdentifier());
				}
			}
		}
		else
		{
			// A certificate missing from an attached storage is rejected before any list is
			// filled; only the storage's entries are listed, never the lone certificate as an
			// extra entry.
			if (FCertificate != null && FCertStorage.indexOf(FCertificate) < 0)
			{
				throw new EElXMLSecurityError(725762, "Signing Certificate not present in the Certificate Storage");
			}

			for (int i = 0; i < FCertStorage.getCount(); i++)
			{
				issuerSerial = new TElXMLIssuerSerial();
				issuerSerial.getIssuerRDN().assign(FCertStorage.getCertificate(i).getIssuerRDN());
				issuerSerial.setSerialNumber(SBUtils.cloneArray(FCertStorage.getCertificate(i).getSerialNumber()));
				FIssuerSerials.add_2(issuerSerial);
				subjectRDN = new TElRelativeDistinguishedName();
				subjectRDN.assign(FCertStorage.getCertificate(i).getSubjectRDN());
				FSubjectRDNs.add_2(subjectRDN);
				if ((FCertStorage.getCertificate(i).getExtensions().getIncluded() & 2) > 0)
				{
					FSKIs.add(FCertStorage.getCertificate(i).getExtensions().getSubjectKeyIdentifier().getKeyIdentifier());
				}
			}
		}
	}

	public short getIncludeDataParams()
	{
		short result;
		result = FIncludeDataParams;
		return result;
	}

	public void setIncludeDataParams(short Value)
	{
		FIncludeDataParams = Value;
	}

	public boolean getIncludeKeyValue()
	{
		boolean result;
		result = FIncludeKeyValue;
		return result;
	}

	public void setIncludeKeyValue(boolean Value)
	{
		FIncludeKeyValue = Value;
	}

	public TElX509Certificate getCertificate()
	{
		TElX509Certificate result;
		result = FCertificate;
		return result;
	}

	public void setCertificate(TElX509Certificate Value)
	{
		// Stores the reference only; whether Destroy frees it depends on OwnResources.
		FCertificate = Value;
	}

	public TElCustomCertStorage getCertStorage()
	{
		TElCustomCertStorage result;
		result = FCertStorage;
		return result;
	}

	public void setCertStorage(TElCustomCertStorage Value)
	{
		// Once set, this storage takes precedence over the lone certificate in saveToXML and
		// update.
		FCertStorage = Value;
	}

	public boolean getHexSerialNumber()
	{
		boolean result;
		result = FHexSerialNumber;
		return result;
	}

	public void setHexSerialNumber(boolean Value)
	{
		FHexSerialNumber = Value;
	}

	public byte[] getCRLData()
	{
		byte[] result = new byte[0];
		// Returns the internal array itself, not a copy.
		result = FCRLData;
		return result;
	}

	public TElXMLKeyInfoData getGeneratedKeyValue()
	{
		TElXMLKeyInfoData result = null;
		result = FGeneratedKeyValue;
		return result;
	}

	/**
	 * Leaves every field at its Java default value; the lists are not allocated here.
	 */
	public TElXMLKeyInfoX509Data()
	{
	}

	/**
	 * Target that create looks up by name; the class argument is not used in the body.
	 */
	public static TElXMLKeyInfoX509Data create__fpcvirtualclassmethod__(Class c, boolean AOwnResources)
	{
		return new TElXMLKeyInfoX509Data(AOwnResources);
	}

	// resolves the virtual class constructor on the given class at run time
	public static TElXMLKeyInfoX509Data create(Class c, boolean AOwnResources)
	{
		// Looks up create__fpcvirtualclassmethod__ on class c by name and parameter types, copies
		// that binding into procVar, then calls it, so the class passed in decides which method is
		// found.
		CreateProcVar procVar = new CreateProcVar();
		new CreateProcVar(c, "create__fpcvirtualclassmethod__", new Class[] { Class.class, boolean.class }).fpcDeepCopy(procVar);
		return procVar.invoke(AOwnResources);
	}

	public static TElXMLKeyInfoX509Data create__fpcvirtualclassmethod__(Class c, boolean AOwnResources, TElCustomCryptoProviderManager AManager, TElCustomCryptoProvider AProvider)
	{
		return new TElXMLKeyInfoX509Data(AOwnResources, AManager, AProvider);
	}

	/**
	 * Same dispatch as the single-argument create, passing the crypto provider manager and
	 * provider through to the matching constructor.
	 */
	public static TElXMLKeyInfoX509Data create(Class c, boolean AOwnResources, TElCustomCryptoProviderManager AManager, TElCustomCryptoProvider AProvider)
	{
		CreateWithProviderProcVar procVar = new CreateWithProviderProcVar();
		new CreateWithProviderProcVar(c, "create__fpcvirtualclassmethod__",
				new Class[] { Class.class, boolean.class, TElCustomCryptoProviderManager.class, TElCustomCryptoProvider.class }).fpcDeepCopy(procVar);
		return procVar.invoke(AOwnResources, AManager, AProvider);
	}

	public static void fpc_init_typed_consts_helper()
	{
	}

	/**
	 * Typed wrapper around a reflective method binding; invoke packs the flag into an Object array
	 * and casts the returned object.
	 */
	private static final class CreateProcVar extends FpcBaseProcVarType
	{
		public CreateProcVar(Object target, String methodName, Class[] paramTypes)
		{
			super(target, methodName, paramTypes);
		}

		public CreateProcVar(TMethod method)
		{
			super(method);
		}

		public CreateProcVar()
		{
		}

		public final TElXMLKeyInfoX509Data invoke(boolean AOwnResources)
		{
			Object[] args = new Object[] { AOwnResources };
			return (TElXMLKeyInfoX509Data)invokeObjectFunc(args);
		}
	}

	/**
	 * Same wrapper as CreateProcVar, with invoke packing the flag, manager and provider in that
	 * order.
	 */
	private static final class CreateWithProviderProcVar extends FpcBaseProcVarType
	{
		public CreateWithProviderProcVar(Object target, String methodName, Class[] paramTypes)
		{
			super(target, methodName, paramTypes);
		}

		public CreateWithProviderProcVar(TMethod method)
		{
			super(method);
		}

		public CreateWithProviderProcVar()
		{
		}

		public final TElXMLKeyInfoX509Data invoke(boolean AOwnResources, TElCustomCryptoProviderManager AManager, TElCustomCryptoProvider AProvider)
		{
			Object[] args = new Object[] { AOwnResources, AManager, AProvider };
			return (TElXMLKeyInfoX509Data)invokeObjectFunc(args);
		}
	}
}
