/*
 * Models a generic timestamp element that holds an Id, a canonicalization method, Include
 * references and the timestamp tokens it has collected, and reads and writes these as XML. To make
 * a timestamp, data goes into a lazily built set of hash functions, either through the
 * addTimestampData overloads or by hashing the includes. timestamp() then finishes the digests,
 * sends each to its TSP client and stores each reply as an encapsulated token. To verify,
 * startTimestampCheck makes one hash function from a token's message imprint, the same data is fed
 * through addTimestampData, and finishTimestampCheck compares the result; checkTimestamp instead
 * rehashes the includes in a single call. FHashFuncs is the state these calls share, and it is
 * freed after each finish.
 */
package obnorix.XMLSecurity;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.system;

import obnorix.Base.ArrayList;
import obnorix.Base.SBStrUtils;
import obnorix.Base.SBUtils;
import obnorix.Base.TElCPParameters;
import obnorix.Base.TElClientTSPInfo;
import obnorix.Base.TElCustomCryptoProvider;
import obnorix.Base.TElCustomCryptoProviderManager;
import obnorix.Base.TElCustomTSPClient;
import obnorix.Base.TElHashFunction;
import obnorix.Base.TElTSPReply;
import obnorix.XML.EElXMLAdESError;
import obnorix.XML.SBXMLDefs;
import obnorix.XML.SBXMLUtils;
import obnorix.XML.TElXMLCustomFormatter;
import obnorix.XML.TElXMLDOMDocument;
import obnorix.XML.TElXMLDOMElement;
import obnorix.XML.TElXMLDOMNode;

public class TElXMLGenericTimestamp extends TElXMLCustomTimestamp
{
	protected String FID;
	protected short FCanonicalizationMethod;
	/**
	 * Tokens stored as encapsulated PKI data, filled from EncapsulatedTimeStamp children on load
	 * and by both timestamp methods; getTimestampInfoCount counts only this list.
	 */
	protected TElXMLEncapsulatedPKIDataList FEncapsulatedTimestamps;
	protected TElXMLAnyTypeList FXMLTimestamps;
	protected TElXMLIncludeList FIncludes;
	protected TElCustomTSPClientList FTSPClients;
	/**
	 * Null until first needed, then a list of owned hash functions. While timestamping it holds
	 * one function per distinct client algorithm; during a check it holds just the one from the
	 * imprint. A null value is what makes addTimestampData and timestamp() build it again.
	 */
	protected ArrayList FHashFuncs;
	/**
	 * Message-imprint digest that startTimestampCheck reads from a token, later compared by
	 * finishTimestampCheck against the hash of the fed data.
	 */
	protected byte[] FSrcDigestData;
	/**
	 * Passed to every hash function that createHashFuncs and startTimestampCheck build; null
	 * unless set.
	 */
	protected TElCustomCryptoProviderManager FCryptoProviderManager;
	
	/**
	 * Returns a new empty instance with the same version and the default GenericTimeStamp name;
	 * nothing else is copied.
	 */
	protected TElXMLAdESElement createInstance()
	{
		TElXMLAdESElement result = null;
		result = new TElXMLGenericTimestamp(FVersion);
		return result;
	}
	
	// Creates one hash function per distinct hash algorithm used by the TSP clients
	protected final void createHashFuncs() 
	{
		TElHashFunction hf = null;
		boolean found = false;
		// An existing list is freed first so its hash functions are not left behind when the list
		// is rebuilt.
		if (FHashFuncs != null) 
			freeHashFuncs();
		FHashFuncs = new ArrayList();
		// Linear search per client: clients with algorithms A, B, A end up with two functions, [A,
		// B], in the order each algorithm first appears.
		for (int stop_1 = FTSPClients.getCount() - 1, i_2 = 0; i_2 <= stop_1; i_2++) 
		{
			found = false;
			for (int stop_2 = FHashFuncs.getCount() - 1, j_3 = 0; j_3 <= stop_2; j_3++) 
			{
				if (FTSPClients.getTSPClient(i_2).getHashAlgorithm() == ((TElHashFunction)FHashFuncs.getItem(j_3)).getAlgorithm())
				{
					found = true;
					break;
				}
			}
			if (!found)
			{
				hf = new TElHashFunction(FTSPClients.getTSPClient(i_2).getHashAlgorithm(), (TElCPParameters)(null), FCryptoProviderManager, (TElCustomCryptoProvider)(null));
				FHashFuncs.add_2(hf);
			}
		}
	}
	
	/**
	 * Frees each hash function and then the list itself, leaving FHashFuncs null, which signals
	 * the lazy creation paths to rebuild it.
	 */
	protected final void freeHashFuncs() 
	{
		if (FHashFuncs != null) 
		{
			for (int stop = FHashFuncs.getCount() - 1, i = 0; i <= stop; i++) 
			{
				((TElHashFunction)FHashFuncs.getItem(i)).Free();
				FHashFuncs.setItem(i, null);
			}
			FHashFuncs.clear();
			{Object[] _ref = {FHashFuncs}; SBUtils.freeAndNil(_ref); FHashFuncs = (ArrayList)_ref[0]; };
		}
	}
	
	/**
	 * Counts only encapsulated tokens; XML timestamps are not included.
	 */
	public final int getTimestampInfoCount() 
	{
		int result = 0;
		result = FEncapsulatedTimestamps.getCount();
		return result;
	}
	
	/**
	 * Uses the element name GenericTimeStamp with no prefix. Canonicalization method 1 is the same
	 * default that loadFromXML uses when no CanonicalizationMethod child exists.
	 */
	public TElXMLGenericTimestamp(short AVersion) 
	{
		super(AVersion, "GenericTimeStamp", false);
		FID = "";
		FCanonicalizationMethod = 1;
		FEncapsulatedTimestamps = new TElXMLEncapsulatedPKIDataList();
		FXMLTimestamps = new TElXMLAnyTypeList();
		FIncludes = new TElXMLIncludeList();
		FTSPClients = new TElCustomTSPClientList(false);
		FHashFuncs = null;
		FSrcDigestData = new byte[0];
		FCryptoProviderManager = null;
	}
	
	public TElXMLGenericTimestamp(short AVersion, String AName) 
	{
		super(AVersion, AName, false);
		FID = "";
		FCanonicalizationMethod = 1;
		FEncapsulatedTimestamps = new TElXMLEncapsulatedPKIDataList();
		FXMLTimestamps = new TElXMLAnyTypeList();
		FIncludes = new TElXMLIncludeList();
		FTSPClients = new TElCustomTSPClientList(false);
		FHashFuncs = null;
		FSrcDigestData = new byte[0];
		FCryptoProviderManager = null;
	}
	
	public TElXMLGenericTimestamp(short AVersion, String AName, boolean APrefix) 
	{
		super(AVersion, AName, APrefix);
		FID = SBXMLDefs.EmptyXMLString;
		FCanonicalizationMethod = 1;
		FEncapsulatedTimestamps = new TElXMLEncapsulatedPKIDataList();
		FXMLTimestamps = new TElXMLAnyTypeList();
		FIncludes = new TElXMLIncludeList();
		FTSPClients = new TElCustomTSPClientList(false);
		FHashFuncs = null;
		FSrcDigestData = new byte[0];
		FCryptoProviderManager = null;
	}
	
	/**
	 * Hash functions are freed before the lists, and the base class is destroyed last.
	 */
	public void Destroy()
	{
		freeHashFuncs();
		{Object[] _ref = {FTSPClients}; SBUtils.freeAndNil(_ref); FTSPClients = (TElCustomTSPClientList)_ref[0]; };
		{Object[] _ref = {FEncapsulatedTimestamps}; SBUtils.freeAndNil(_ref); FEncapsulatedTimestamps = (TElXMLEncapsulatedPKIDataList)_ref[0]; };
		{Object[] _ref = {FXMLTimestamps}; SBUtils.freeAndNil(_ref); FXMLTimestamps = (TElXMLAnyTypeList)_ref[0]; };
		{Object[] _ref = {FIncludes}; SBUtils.freeAndNil(_ref); FIncludes = (TElXMLIncludeList)_ref[0]; };
		{String[] _ref = {FID}; SBUtils.releaseString(_ref); FID = _ref[0]; };
		super.Destroy();
	}
	
	public void assign(TElXMLAdESElement Source)
	{
		throw new EElXMLAdESError("Not implemented");
	}
	
	/**
	 * Returns every field to its constructor default and also removes the TSP clients, so
	 * timestamp() throws until clients are added again.
	 */
	public void clear()
	{
		super.clear();
		FID = SBXMLDefs.EmptyXMLString;
		FCanonicalizationMethod = 1;
		FEncapsulatedTimestamps.clear();
		FXMLTimestamps.clear();
		FIncludes.clear();
		FTSPClients.clear();
		freeHashFuncs();
		FSrcDigestData = new byte[0];
	}
	
	/**
	 * Only the Id and the three content lists count; the canonicalization method and the TSP
	 * clients do not, so an element whose only setting is a non-default method is still empty.
	 */
	public boolean isEmpty()
	{
		boolean result = false;
		result = (FID == null ? 0 : FID.length()) == 0 && FEncapsulatedTimestamps.getCount() == 0 && FXMLTimestamps.getCount() == 0 && FIncludes.getCount() == 0;
		return result;
	}
	
	public void loadFromXML(TElXMLDOMElement Element)
	{
		super.loadFromXML(Element);
		TElXMLDOMElement el = null;
		TElXMLDOMNode node = null;
		TElXMLInclude ti = null;
		TElXMLEncapsulatedPKIData ei = null;
		TElXMLAnyType ai = null;
		// Base-class loading has already run; the Id is read next, and the canonicalization method
		// falls back to 1 when the child is absent.
		FID = Element.getAttribStrings("Id");
		el = SBXMLSec.findChildElementSig(Element, "CanonicalizationMethod");
		if (el == null) 
			FCanonicalizationMethod = 1;
		else
			FCanonicalizationMethod = SBXMLUtils.uriToCanonicalizationMethod(el.getAttribStrings("Algorithm"));
		// Walks the direct children only, and matches local names without regard to case or
		// namespace; children with any other name are skipped.
		node = Element.getFirstChild();
		while (node != null) 
		{
			// Node type 1 is the DOM element node type, so text and comment nodes never match.
			if ((node.getNodeType() == 1) && (system.fpc_unicodestr_compare_equal(SBStrUtils.stringToLowerInvariant(node.getLocalName()), "include") == 0)) 
			{
				ti = new TElXMLInclude(FVersion);
				try 
				{
					// If loading an item fails, only that item is freed and the error is rethrown;
					// items added before the failure stay in their lists.
					ti.loadFromXML((TElXMLDOMElement)node);
					FIncludes.add(ti);
				}
				catch (Throwable e)
				{
					{Object[] _ref = {ti}; SBUtils.freeAndNil(_ref); };
					throw e;
				}
			}
			else
				if ((node.getNodeType() == 1) && (system.fpc_unicodestr_compare_equal(SBStrUtils.stringToLowerInvariant(node.getLocalName()), "encapsulatedtimestamp") == 0)) 
				{
					ei = new TElXMLEncapsulatedPKIData(FVersion, "EncapsulatedTimeStamp");
					try 
					{
						ei.loadFromXML((TElXMLDOMElement)node);
						FEncapsulatedTimestamps.add(ei);
					}
					catch (Throwable e)
					{
						{Object[] _ref = {ei}; SBUtils.freeAndNil(_ref); };
						throw e;
					}
				}
				else if ((node.getNodeType() == 1) && (system.fpc_unicodestr_compare_equal(SBStrUtils.stringToLowerInvariant(node.getLocalName()), "xmltimestamp") == 0)) 
				{
					ai = new TElXMLAnyType(FVersion, "XMLTimeStamp");
					try 
					{
						ai.loadFromXML((TElXMLDOMElement)node);
						FXMLTimestamps.add(ai);
					}
					catch (Throwable e)
					{
						{Object[] _ref = {ai}; SBUtils.freeAndNil(_ref); };
						throw e;
					}
				}
			node = node.getNextSibling();
		}
	}
	
	/**
	 * Writes children in a fixed order: Include elements, then CanonicalizationMethod, then
	 * non-empty encapsulated tokens, then non-empty XML timestamps.
	 */
	public TElXMLDOMElement saveToXML(TElXMLDOMDocument Document, TElXMLCustomFormatter Formatter)
	{
		TElXMLDOMElement result = null;
		TElXMLDOMElement el = null;
		result = super.saveToXML(Document, Formatter);
		// The Id attribute is written only when it is non-empty.
		if ((FID == null ? 0 : FID.length()) > 0) 
			result.setAttribStrings("Id", FID);
		for (int stop_1 = FIncludes.getCount() - 1, i_2 = 0; i_2 <= stop_1; i_2++) 
		{
			TElXMLCustomFormatter.appendElement(TElXMLCustomFormatter.class, Formatter, result, FIncludes.getInclude(i_2), Document);
		}
		// Always written in the XML-DSig namespace, even when the method is the default 1.
		el = Document.createElementNS("http://www.w3.org/2000/09/xmldsig#", "CanonicalizationMethod");
		el.setAttribStrings("Algorithm", SBXMLUtils.canonicalizationMethodToURI(FCanonicalizationMethod));
		TElXMLCustomFormatter.appendElement(TElXMLCustomFormatter.class, Formatter, result, el);
		for (int stop_3 = FEncapsulatedTimestamps.getCount() - 1, i_4 = 0; i_4 <= stop_3; i_4++) 
		{
			if (!FEncapsulatedTimestamps.getPKIData(i_4).isEmpty()) 
			{
				// The item's name is forced before it is appended, so the output element name does
				// not depend on how the item was created; empty items are skipped.
				FEncapsulatedTimestamps.getPKIData(i_4).FName = "EncapsulatedTimeStamp";
				TElXMLCustomFormatter.appendElement(TElXMLCustomFormatter.class, Formatter, result, FEncapsulatedTimestamps.getPKIData(i_4), Document);
			}
		}
		for (int stop_5 = FXMLTimestamps.getCount() - 1, i_6 = 0; i_6 <= stop_5; i_6++) 
		{
			if (!FXMLTimestamps.getItem(i_6).isEmpty()) 
			{
				FXMLTimestamps.getItem(i_6).FName = "XMLTimeStamp";
				TElXMLCustomFormatter.appendElement(TElXMLCustomFormatter.class, Formatter, result, FXMLTimestamps.getItem(i_6), Document);
			}
		}
		return result;
	}
	
	/**
	 * Parses only the first encapsulated token, and returns null when there is none.
	 */
	public TElClientTSPInfo getTimestampInfo()
	{
		TElClientTSPInfo result = null;
		result = null;
		if (FEncapsulatedTimestamps.getCount() != 0) 
			result = SBXMLAdES.parseTimestampInfo(FEncapsulatedTimestamps.getPKIData(0).getData());
		return result;
	}
	
	public final TElClientTSPInfo getTimestampInfo(int AIndex)
	{
		TElClientTSPInfo result = null;
		result = null;
		// With 2 tokens, indexes 0 and 1 are valid, while 2 or -1 throw.
		if ((AIndex < 0) || (FEncapsulatedTimestamps.getCount() <= AIndex)) 
			throw new EElXMLAdESError(724995, "Index out of bounds (%d).", AIndex);
		result = SBXMLAdES.parseTimestampInfo(FEncapsulatedTimestamps.getPKIData(AIndex).getData());
		return result;
	}
	
	public final void addTimestampData(byte[] AData)
	{
		// On first use, one hash function is built for each distinct algorithm of the current TSP
		// clients, so clients must be set before data is fed. Clients added later get no function
		// until the list is rebuilt.
		if (FHashFuncs == null) 
			createHashFuncs();
		// Null or empty input is skipped, but it has still triggered creation of the hash
		// functions.
		if ((AData == null ? 0 : AData.length) > 0) 
			for (int i = 0, stop_1 = FHashFuncs.getCount() - 1; i <= stop_1; i++) 
				((TElHashFunction)FHashFuncs.getItem(i)).update(AData, 0, AData == null ? 0 : AData.length);

	}
	
	public final void addTimestampData(TElXMLDOMNode ANode)
	{
		String xmlStr = "";
		byte[] xmlUTF = new byte[0];
		if (ANode != null) 
		{
			if (FHashFuncs == null) 
				createHashFuncs();
			try 
			{
				// The node is canonicalized with the current method and UTF-8 encoded, and the
				// same bytes go to every hash function; the temporaries are released in the
				// finally block.
				xmlStr = ANode.getOuterXMLCanonical(FCanonicalizationMethod);
				xmlUTF = SBStrUtils.strToUTF8(xmlStr);
				if ((xmlUTF == null ? 0 : xmlUTF.length) > 0) 
					for (int i = 0, stop_1 = FHashFuncs.getCount() - 1; i <= stop_1; i++) 
						((TElHashFunction)FHashFuncs.getItem(i)).update(xmlUTF, 0, xmlUTF == null ? 0 : xmlUTF.length);
			}
			finally
			{
				{byte[][] _ref = {xmlUTF}; SBUtils.releaseArray(_ref); };{String[] _ref = {xmlStr}; SBUtils.releaseString(_ref); };
			}
		}
		else
			throw new EElXMLAdESError(725004, "No XML node available.");
	}
	
	/**
	 * The reference hashes its own data into each function using the current canonicalization
	 * method; a null reference only causes the functions to be created.
	 */
	public final void addTimestampData(TElXMLReference AReference)
	{
		if (FHashFuncs == null) 
			createHashFuncs();
		if (AReference != null) 
			for (int i = 0, stop_1 = FHashFuncs.getCount() - 1; i <= stop_1; i++) 
				AReference.processData((TElHashFunction)FHashFuncs.getItem(i), getCanonicalizationMethod());

	}
	
	public final void startTimestampCheck(TElClientTSPInfo AData)
	{
		int alg = 0;
		// Drops any hashing already in progress. If AData is null, or the parsed algorithm is 0,
		// FHashFuncs stays null and FSrcDigestData is not replaced when AData is null.
		freeHashFuncs();
		if (AData != null) 
		{
			byte[][] srcDigest = {FSrcDigestData};
			alg = SBXMLAdES.parseTimestampMessageImprint(AData, srcDigest);
			FSrcDigestData = srcDigest[0];
			// A single function is created here. Because FHashFuncs is then non-null, the
			// following addTimestampData calls feed it instead of building client-based functions.
			if (alg != 0) 
			{
				FHashFuncs = new ArrayList();
				FHashFuncs.add_2(new TElHashFunction(alg, (TElCPParameters)(null), FCryptoProviderManager, (TElCustomCryptoProvider)(null)));
			}
		}
	}
	
	/**
	 * Returns false when no check was started. It compares only the first function's digest
	 * against the imprint, length first and then content, and frees the functions so each new
	 * check must start again.
	 */
	public final boolean finishTimestampCheck()
	{
		byte[] digest = new byte[0];
		boolean result = false;
		result = false;
		if ((FHashFuncs != null) && (FHashFuncs.getCount() > 0)) 
		{
			digest = ((TElHashFunction)FHashFuncs.getItem(0)).finish();
			if ((digest == null ? 0 : digest.length) == (FSrcDigestData == null ? 0 : FSrcDigestData.length) && SBUtils.compareContent(FSrcDigestData, digest)) 
				result = true;
			{byte[][] _ref = {digest}; SBUtils.releaseArray(_ref); };
			freeHashFuncs();
		}
		return result;
	}
	
	/**
	 * Self-contained check that hashes only the includes into a fresh function built with the
	 * given provider rather than FCryptoProviderManager; FHashFuncs and any data fed through
	 * addTimestampData are not used.
	 */
	public boolean checkTimestamp(TElClientTSPInfo ATimestampInfo, TElCustomCryptoProviderManager ACryptoProviderManager, TElCustomCryptoProvider ACryptoProvider)
	{
		byte[] Imprint = new byte[0];
		byte[] Digest = new byte[0];
		TElHashFunction hf = null;
		int algo = 0;
		boolean result = false;
		result = false;
		if (ATimestampInfo != null) 
		{
			byte[][] imprintRef = {Imprint};
			algo = SBXMLAdES.parseTimestampMessageImprint(ATimestampInfo, imprintRef);
			Imprint = imprintRef[0];
			if (algo != 0) 
			{
				hf = new TElHashFunction(algo, (TElCPParameters)(null), ACryptoProviderManager, ACryptoProvider);
				try 
				{
					for (int stop_1 = FIncludes.getCount() - 1, i_2 = 0; i_2 <= stop_1; i_2++) 
						FIncludes.getInclude(i_2).processIncludeData(FCanonicalizationMethod, hf);
					Digest = hf.finish();
					if ((Imprint == null ? 0 : Imprint.length) == (Digest == null ? 0 : Digest.length) && SBUtils.compareContent(Imprint, Digest)) 
						result = true;
				}
				finally
				{
					{Object[] _ref = {hf}; SBUtils.freeAndNil(_ref); };{byte[][] _ref = {Imprint}; SBUtils.releaseArray(_ref); };{byte[][] _ref = {Digest}; SBUtils.releaseArray(_ref); };
				}
			}
		}
		return result;
	}
	
	/**
	 * Needs at least one TSP client and either data already fed, which leaves FHashFuncs non-null,
	 * or at least one include.
	 */
	public final int timestamp()
	{
		TElTSPReply r = new TElTSPReply();
		int result = 0;
		byte[] digest = new byte[0];
		byte[][] digests = {};
		result = 0;
		if (FTSPClients.getCount() == 0) 
			throw new EElXMLAdESError(726283, "No TSP Client available.");
		if ((FHashFuncs != null) || (FIncludes.getCount() != 0)) 
		{
			try 
			{
				// Includes are hashed only when nothing was fed; if data was fed through
				// addTimestampData, the includes are ignored.
				if (FHashFuncs == null) 
				{
					createHashFuncs();
					for (int i = 0, stop_1 = FIncludes.getCount() - 1; i <= stop_1; i++) 
						for (int j = 0, stop_2 = FHashFuncs.getCount() - 1; j <= stop_2; j++) 
							FIncludes.getInclude(i).processIncludeData(FCanonicalizationMethod, (TElHashFunction)FHashFuncs.getItem(j));
				}
				// Maps each client to the digest of its algorithm. With clients A, B, A and
				// functions [A, B], digests[0] and digests[2] hold the A digest and digests[1]
				// holds the B digest.
				digests = new byte[FTSPClients.getCount()][];
				for (int i_3 = 0, stop_3 = FHashFuncs.getCount() - 1; i_3 <= stop_3; i_3++) 
				{
					digest = ((TElHashFunction)FHashFuncs.getItem(i_3)).finish();
					for (int j_4 = 0, stop_4 = FTSPClients.getCount() - 1; j_4 <= stop_4; j_4++) 
						if (FTSPClients.getTSPClient(j_4).getHashAlgorithm() == ((TElHashFunction)FHashFuncs.getItem(i_3)).getAlgorithm()) 
							digests[j_4] = digest;
				}
				for (int i_5 = 0, stop_5 = FTSPClients.getCount() - 1; i_5 <= stop_5; i_5++) 
				{
					// A client gets no digest when its algorithm has no function, for example when
					// the client was added after the functions were created.
					if ((digests[i_5] == null ? 0 : digests[i_5].length) == 0) 
						throw new EElXMLAdESError(724993, "Internal error: There is no HashFunction corresponds to a TSPClient.");
				}
				for (int i_7 = 0, stop_7 = FTSPClients.getCount() - 1; i_7 <= stop_7; i_7++) 
				{
					// Stops at the first non-zero result. Tokens already received from earlier
					// clients remain stored; the reply object is shared and its ReplyCMS is read
					// right after each call.
					result = getTSPClients().getTSPClient(i_7).timestamp(digests[i_7], r);
					if (result != 0) 
						break;

					TElXMLEncapsulatedPKIData data = new TElXMLEncapsulatedPKIData(FVersion, "EncapsulatedTimeStamp");
					data.FData = r.ReplyCMS;
					data.FEncoding = 1;
					FEncapsulatedTimestamps.add(data);
				}
			}
			finally
			{
				// Hash functions are always freed, so another timestamp needs the data fed again.
				freeHashFuncs();{byte[][][] _ref = {digests}; SBUtils.releaseArray(_ref); };{byte[][] _ref = {digest}; SBUtils.releaseArray(_ref); };
			}
		}
		else
			throw new EElXMLAdESError(724993, "Internal error: No data to hash specified.");

		return result;
	}
	
	/**
	 * Single-client path, allowed only when no TSP clients are configured and includes exist. A
	 * null ATSPClient returns 0 and adds nothing.
	 */
	public int timestamp(TElCustomTSPClient ATSPClient, TElCustomCryptoProviderManager ACryptoProviderManager, TElCustomCryptoProvider ACryptoProvider)
	{
		TElTSPReply r = new TElTSPReply();
		int result = 0;
		TElHashFunction hf = null;
		byte[] digest = new byte[0];
		result = 0;
		if (FTSPClients.getCount() > 0) 
			throw new EElXMLAdESError(724993, "Internal error: Cann't use this method when TSPClients specified.");
		if (FIncludes.getCount() != 0) 
		{
			try 
			{
				if (ATSPClient != null) 
				{
					// Uses the supplied provider and frees the hash function before the client
					// call; a token is stored only when the client returns 0.
					hf = new TElHashFunction(ATSPClient.getHashAlgorithm(), (TElCPParameters)(null), ACryptoProviderManager, ACryptoProvider);
					try 
					{
						for (int i = 0, stop_1 = FIncludes.getCount() - 1; i <= stop_1; i++) 
						{
							FIncludes.getInclude(i).processIncludeData(FCanonicalizationMethod, hf);
						}
						digest = hf.finish();
					}
					finally
					{
						{Object[] _ref = {hf}; SBUtils.freeAndNil(_ref); };
					}
					result = ATSPClient.timestamp(digest, r);
					if (result == 0) 
					{
						TElXMLEncapsulatedPKIData data = new TElXMLEncapsulatedPKIData(FVersion, "EncapsulatedTimeStamp");
						data.FData = r.ReplyCMS;
						data.FEncoding = 1;
						FEncapsulatedTimestamps.add(data);
					}
				}
			}
			finally
			{
				{byte[][] _ref = {digest}; SBUtils.releaseArray(_ref); };
			}
		}
		else
			throw new EElXMLAdESError(724993, "Internal error: Implicit mechanism should be used.");

		return result;
	}
	
	/**
	 * Returns the live list; its contents decide which hash functions createHashFuncs builds.
	 */
	public TElCustomTSPClientList getTSPClients() 
	{
		return FTSPClients;
	}
	
	public TElCustomCryptoProviderManager getCryptoProviderManager() 
	{
		return FCryptoProviderManager;
	}
	
	public void setCryptoProviderManager(TElCustomCryptoProviderManager Value) 
	{
		FCryptoProviderManager = Value;
	}
	
	public String getID() 
	{
		return FID;
	}
	
	public void setID(String Value) 
	{
		FID = Value;
	}
	
	public short getCanonicalizationMethod() 
	{
		short result = 0;
		result = FCanonicalizationMethod;
		return result;
	}
	
	/**
	 * The method is read at hash time, so the value in force while data is fed or includes are
	 * processed is the one hashed; it is also the value that saveToXML writes.
	 */
	public void setCanonicalizationMethod(short Value) 
	{
		FCanonicalizationMethod = Value;
	}
	
	public TElXMLEncapsulatedPKIDataList getEncapsulatedTimestamps() 
	{
		return FEncapsulatedTimestamps;
	}
	
	public TElXMLAnyTypeList getXMLTimestamps() 
	{
		return FXMLTimestamps;
	}
	
	public TElXMLIncludeList getIncludes() 
	{
		return FIncludes;
	}
	
	/**
	 * Always builds this class with the given version, name and prefix flag; create reaches it by
	 * name lookup on the passed class.
	 */
	public static TElXMLGenericTimestamp create__fpcvirtualclassmethod__(Class ClassType, short AVersion, String AName, boolean APrefix)
	{
		TElXMLGenericTimestamp result = null;
		result = new TElXMLGenericTimestamp(AVersion, AName, APrefix);
		return result;
	}
	
	// Dispatches by reflection to create__fpcvirtualclassmethod__ of the given class
	public static TElXMLGenericTimestamp create(Class ClassType, short AVersion, String AName, boolean APrefix)
	{ 
		TElXMLGenericTimestamp result = null;
		VirtualClassMethodProc m = new VirtualClassMethodProc();
		new VirtualClassMethodProc(ClassType, "create__fpcvirtualclassmethod__", new Class []
			{
				Class.class, Short.TYPE, String.class, Boolean.TYPE
			}).fpcDeepCopy(m);
		result = m.invoke(AVersion, AName, APrefix);
		return result;
	}
	
	static {
		// Runs the static initializer helper, whose body is empty.
		fpc_init_typed_consts_helper();
	}
    public static void fpc_init_typed_consts_helper() 
    {
    }
    /**
     * Leaves every field at its Java default: the lists are null and FCanonicalizationMethod is 0,
     * not the 1 set by the other constructors.
     */
    public TElXMLGenericTimestamp() {}

	/**
	 * Binds to a static method found by name and parameter types, and exposes it as a typed call.
	 */
	private static final class VirtualClassMethodProc extends FpcBaseProcVarType 
	{
	
		public VirtualClassMethodProc(Object aData, String methodName, Class[] methodArgs) 
		{
			super(aData, methodName, methodArgs);
		}
		public VirtualClassMethodProc(TMethod m) 
		{
			super(m);
		}
		public VirtualClassMethodProc() 
		{
		}
	
		public final TElXMLGenericTimestamp invoke(short AVersion, String AName, boolean APrefix) 
		{
			// Boxes the three arguments for the reflective call and casts the returned object to
			// this class.
			Object[] _params = { Short.valueOf(AVersion), AName, APrefix };
			return (TElXMLGenericTimestamp)invokeObjectFunc(_params);
		}
	
	}
	
}
