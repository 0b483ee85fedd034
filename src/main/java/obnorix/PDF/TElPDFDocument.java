package obnorix.PDF;

import java.util.Date;

import org.freepascal.rtl.TObject;

import obnorix.Base.ArrayList;
import obnorix.Base.SBBaseClasses;
import obnorix.Base.SBConstants;
import obnorix.Base.SBUtils;
import obnorix.Base.TElStream;
import obnorix.Base.TSBBoolean;

/**
 * A PDF document: opens a stream, exposes the catalog, pages and signatures, and on close saves
 * what changed, as an incremental update (new objects, signatures) or as a rewritten file
 * (encryption added or removed).
 */
public class TElPDFDocument extends TObject
{
	protected TElStream FStream;
	protected TElPDFFile FPDFFile;
	protected boolean FOpened;
	protected boolean FEncrypted;
	/** Set when the strings and streams in memory are deciphered. */
	protected boolean FPlain;
	/** Set once encryption is added or removed; the file is then rewritten on close. */
	protected boolean FRewrite;
	protected TElPDFSecurityHandler FEncryptionHandler;
	protected ArrayList FSignatures = new ArrayList();
	protected ArrayList FNewSignatures = new ArrayList();
	protected ArrayList FPageInfos = new ArrayList();
	protected int FNextObjNum;
	protected int FAssemblyOptions;
	protected boolean FSignatureUpdatePerformed;
	protected boolean FDocChangedBySecHandler;
	protected TElPDFPublicKeyRevocationInfo FDSSRevocationInfo;

	static
	{
		SBPDFSecurity.initialize();
	}

	public TElPDFDocument()
	{
		super();
	}

	@Override
	public void Destroy()
	{
		close(false);
		super.Destroy();
	}

	/** Parses stream; the document keeps using it and writes back into it on close. */
	public void open(TElStream stream)
	{
		if (FOpened)
			close(false);
		FStream = stream;
		FPDFFile = new TElPDFFile(stream);
		try
		{
			FPDFFile.load();
			FOpened = true;
			loadStructure();
		}
		catch (RuntimeException e)
		{
			close(false);
			throw e;
		}
	}

	void loadStructure()
	{
		if (getDocumentCatalog() == null)
			throw new EElPDFDocumentError(720956, "Bad document catalog");
		FNextObjNum = Math.max(FPDFFile.getLastObjectNum(), SBPDFCore.getIntObjectFromDictionary(getTrailer(), "Size", 1, false) - 1) + 1;
		TElPDFDictionary enc = (TElPDFDictionary)SBPDFCore.typed(getTrailer(), "Encrypt", TElPDFDictionary.class, false);
		FEncrypted = enc != null;
		if (FEncrypted)
		{
			String filter = SBPDFCore.getNameObjectFromDictionary(enc, "Filter", "", true);
			if (FEncryptionHandler == null || !filter.equals(FEncryptionHandler.getName()))
				FEncryptionHandler = SBPDF.getEncryptionSecurityHandler(filter, SBPDFCore.getNameObjectFromDictionary(enc, "SubFilter", "", false));
			FEncryptionHandler.reset();
			FEncryptionHandler.FDocument = this;
			FEncryptionHandler.loadFromDictionary(enc, FPDFFile);
			boolean key = true;
			try
			{
				FEncryptionHandler.generateEncryptionKey();
			}
			catch (EElPDFError e)
			{
				// no key yet (say, no password given): decrypt asks again
				key = false;
			}
			// the page tree and fields may lie in enciphered object streams: without the key,
			// decrypt reads them
			if (!key)
				return;
			decipherAll();
		}
		loadContents();
	}

	/** Reads the page tree and the signature fields. */
	void loadContents()
	{
		TElPDFDictionary pages = SBPDFCore.getDictionaryObjectFromDictionary(getDocumentCatalog(), "Pages", false);
		if (pages != null)
			loadPages(pages, null, new java.util.IdentityHashMap<TElPDFObject, Boolean>());
		TElPDFDictionary acro = SBPDFCore.getDictionaryObjectFromDictionary(getDocumentCatalog(), "AcroForm", false);
		TElPDFArray fields = SBPDFCore.getArrayObjectFromDictionary(acro, "Fields", false);
		for (int i = 0; fields != null && i < fields.getCount(); i++)
			loadField(SBPDFCore.deref(fields.getItems(i)), "", null);
	}

	/** Walks the page tree; MediaBox, CropBox and Rotate are inherited from the ancestors. */
	void loadPages(TElPDFDictionary node, TElPDFDictionary parentPage, java.util.IdentityHashMap<TElPDFObject, Boolean> seen)
	{
		if (seen.put(node, Boolean.TRUE) != null)
			throw new EElPDFDocumentError(720957, "Invalid pages dictionary");
		TElPDFArray kids = SBPDFCore.getArrayObjectFromDictionary(node, "Kids", false);
		if (!"Pages".equals(SBPDFCore.getNameObjectFromDictionary(node, "Type", "", false)) && kids == null)
		{
			TElPDFPageInfo p = new TElPDFPageInfo();
			p.FPageObj = node;
			double[] media = box(node, "MediaBox", new double[] { 0, 0, 612, 792 }), crop = box(node, "CropBox", new double[4]);
			p.FMediaLLX = media[0];
			p.FMediaLLY = media[1];
			p.FMediaURX = media[2];
			p.FMediaURY = media[3];
			p.FCropLLX = crop[0];
			p.FCropLLY = crop[1];
			p.FCropURX = crop[2];
			p.FCropURY = crop[3];
			p.FWidth = (int)Math.round(Math.abs(media[2] - media[0]));
			p.FHeight = (int)Math.round(Math.abs(media[3] - media[1]));
			for (TElPDFDictionary d = node; d != null; d = SBPDFCore.getDictionaryObjectFromDictionary(d, "Parent", false))
				if (d.getItemByName("Rotate") != null)
				{
					p.FRotate = SBPDFCore.getIntObjectFromDictionary(d, "Rotate", 0, false);
					break;
				}
			FPageInfos.add_2(p);
			return;
		}
		for (int i = 0; kids != null && i < kids.getCount(); i++)
		{
			TElPDFObject kid = SBPDFCore.deref(kids.getItems(i));
			if (kid instanceof TElPDFDictionary)
				loadPages((TElPDFDictionary)kid, node, seen);
		}
	}

	static double[] box(TElPDFDictionary page, String name, double[] def)
	{
		for (TElPDFDictionary d = page; d != null; d = SBPDFCore.getDictionaryObjectFromDictionary(d, "Parent", false))
		{
			TElPDFArray a = SBPDFCore.getArrayObjectFromDictionary(d, name, false);
			if (a != null && a.getCount() == 4)
			{
				double[] r = new double[4];
				for (int i = 0; i < 4; i++)
				{
					TElPDFObject v = SBPDFCore.deref(a.getItems(i));
					r[i] = v instanceof TElPDFReal ? ((TElPDFReal)v).getRealValue() : 0;
				}
				return r;
			}
		}
		return def;
	}

	/** Collects the signed signature fields of the AcroForm tree. */
	void loadField(TElPDFObject o, String prefix, String inheritedType)
	{
		if (!(o instanceof TElPDFDictionary))
			return;
		TElPDFDictionary field = (TElPDFDictionary)o;
		TElPDFObject t = field.getItemByName("T");
		String name = t instanceof TElPDFString ? SBPDFCore.decodeTextString(SBUtils.bytesOfString(((TElPDFString)t).getStr())) : "";
		String full = prefix.length() == 0 ? name : name.length() == 0 ? prefix : prefix + "." + name;
		String type = SBPDFCore.getNameObjectFromDictionary(field, "FT", inheritedType, false);
		TElPDFArray kids = SBPDFCore.getArrayObjectFromDictionary(field, "Kids", false);
		for (int i = 0; kids != null && i < kids.getCount(); i++)
			loadField(SBPDFCore.deref(kids.getItems(i)), full, type);
		TElPDFDictionary v = SBPDFCore.getDictionaryObjectFromDictionary(field, "V", false);
		if ("Sig".equals(type) && v != null)
			FSignatures.add_2(loadSignature(field, v, name, full));
	}

	TElPDFSignature loadSignature(TElPDFDictionary field, TElPDFDictionary v, String name, String full)
	{
		TElPDFSignature sig = new TElPDFSignature(this);
		sig.FObject = field;
		sig.FSignatureName = name;
		sig.FFullSignatureName = full;
		sig.FAuthorName = text(v, "Name");
		sig.FReason = text(v, "Reason");
		sig.FLocation = text(v, "Location");
		sig.FContactInfo = text(v, "ContactInfo");
		String m = text(v, "M");
		if (m.length() > 0)
			sig.FSigningTime = SBPDFCore.decodePDFDate(m);
		TElPDFObject c = v.getItemByName("Contents");
		sig.FContentsObj = c instanceof TElPDFString ? (TElPDFString)c : null;
		TElPDFArray br = SBPDFCore.getArrayObjectFromDictionary(v, "ByteRange", false);
		sig.FByteRangeObj = br;
		for (int i = 0; br != null && i + 1 < br.getCount(); i += 2)
			sig.addByteRange((int)((TElPDFReal)br.getItems(i)).getIntValue(), (int)((TElPDFReal)br.getItems(i + 1)).getIntValue());
		TElPDFArray refs = SBPDFCore.getArrayObjectFromDictionary(v, "Reference", false);
		for (int i = 0; refs != null && i < refs.getCount(); i++)
		{
			TElPDFObject r = SBPDFCore.deref(refs.getItems(i));
			if (r instanceof TElPDFDictionary)
			{
				TElPDFSigRefEntry e = sig.addEntry();
				e.loadFromDictionary((TElPDFDictionary)r);
				if (e.getTransformMethod() == 1)
					sig.FSignatureType = SBPDF.stMDP;
				else if (e.getTransformMethod() == 2 || e.getTransformMethod() == 5)
					sig.FSignatureType = SBPDF.stUsageRights;
			}
		}
		sig.FBuildProperties.loadFromDict(SBPDFCore.getDictionaryObjectFromDictionary(v, "Prop_Build", false));
		double[] rect = box(field, "Rect", new double[4]);
		sig.FInvisible = rect[2] - rect[0] == 0 || rect[3] - rect[1] == 0;
		try
		{
			TElPDFSecurityHandler h = SBPDF.getSignatureSecurityHandler(SBPDFCore.getNameObjectFromDictionary(v, "Filter", "", false),
				SBPDFCore.getNameObjectFromDictionary(v, "SubFilter", "", false));
			h.FDocument = this;
			h.loadCustomSignatureProps(v, (short)0);
			sig.setHandler(h);
		}
		catch (Exception e)
		{
			// a signature whose format no handler knows is listed without one
			if (SBBaseClasses.defaultExceptionHandler(e))
				throw e;
		}
		return sig;
	}

	static String text(TElPDFDictionary d, String key)
	{
		TElPDFObject o = SBPDFCore.entry(d, key);
		return o instanceof TElPDFString ? SBPDFCore.decodeTextString(SBUtils.bytesOfString(((TElPDFString)o).getStr())) : "";
	}

	/**
	 * Saves the changes when save is set, then releases the document. A rewrite (after
	 * encryption changed) comes first; each new signature is then added as an update of its own.
	 */
	public void close(boolean save)
	{
		if (!FOpened)
			return;
		try
		{
			if (save)
			{
				if (FRewrite)
				{
					rewrite();
					if (FNewSignatures.getCount() > 0)
						reload();
				}
				for (int i = 0; i < FNewSignatures.getCount(); i++)
				{
					writeSignature((TElPDFSignature)FNewSignatures.getItem(i));
					if (i + 1 < FNewSignatures.getCount())
						reload();
				}
				if (FNewSignatures.getCount() == 0 && !FRewrite && FPDFFile.fTouched.getCount() > 0)
				{
					// changed objects of an encrypted document are enciphered again
					for (int i = 0; FEncrypted && FPlain && i < FPDFFile.fTouched.getCount(); i++)
					{
						TElPDFXrefEntry x = (TElPDFXrefEntry)FPDFFile.fTouched.getItem(i);
						TElPDFRef r = FPDFFile.findObj(x.ObjN, x.GenN);
						if (x.Ofs > 0 && r != null && r.getObj() != null)
							crypt(r.getObj().getObj(), r.getObj(), true);
					}
					updateSize();
					FPDFFile.save();
				}
				for (int i = 0; i < FSignatures.getCount(); i++)
					storeUpdatedValue((TElPDFSignature)FSignatures.getItem(i));
			}
		}
		finally
		{
			clearDocument();
		}
	}

	void clearDocument()
	{
		for (int i = 0; i < FSignatures.getCount(); i++)
			((TElPDFSignature)FSignatures.getItem(i)).Free();
		FSignatures.clear();
		FNewSignatures.clear();
		clearPages();
		if (FPDFFile != null)
			FPDFFile.Free();
		FPDFFile = null;
		if (FDSSRevocationInfo != null)
			FDSSRevocationInfo.Free();
		FDSSRevocationInfo = null;
		FOpened = false;
		FEncrypted = false;
		FPlain = false;
		FRewrite = false;
		FSignatureUpdatePerformed = false;
		FDocChangedBySecHandler = false;
	}

	void clearPages()
	{
		for (int i = 0; i < FPageInfos.getCount(); i++)
			((TElPDFPageInfo)FPageInfos.getItem(i)).Free();
		FPageInfos.clear();
	}

	/** Parses the saved stream again, keeping the signatures still to be written. */
	void reload()
	{
		FPDFFile.Free();
		clearPages();
		FPDFFile = new TElPDFFile(FStream);
		FPDFFile.load();
		FRewrite = false;
		if (getDocumentCatalog() == null)
			throw new EElPDFDocumentError(720956, "Bad document catalog");
		FNextObjNum = Math.max(FPDFFile.getLastObjectNum(), SBPDFCore.getIntObjectFromDictionary(getTrailer(), "Size", 1, false) - 1) + 1;
		TElPDFDictionary pages = SBPDFCore.getDictionaryObjectFromDictionary(getDocumentCatalog(), "Pages", false);
		if (pages != null)
			loadPages(pages, null, new java.util.IdentityHashMap<TElPDFObject, Boolean>());
	}

	public boolean getOpened()
	{
		return FOpened;
	}

	public boolean getEncrypted()
	{
		return FEncrypted;
	}

	/** True when the document holds a signature with contents. */
	public boolean getSigned()
	{
		for (int i = 0; i < FSignatures.getCount(); i++)
			if (((TElPDFSignature)FSignatures.getItem(i)).FContentsObj != null)
				return true;
		return false;
	}

	public TElPDFFile getPDFFile()
	{
		return FPDFFile;
	}

	public TElPDFDictionary getTrailer()
	{
		return FPDFFile == null ? null : FPDFFile.getTrailer();
	}

	public TElPDFDictionary getDocumentCatalog()
	{
		return (TElPDFDictionary)SBPDFCore.typed(getTrailer(), "Root", TElPDFDictionary.class, false);
	}

	public int getPageInfoCount()
	{
		return FPageInfos.getCount();
	}

	public TElPDFPageInfo getPageInfo(int index)
	{
		if (index < 0 || index >= FPageInfos.getCount())
			throw new EElPDFError(720899, "Index out of bounds (%d)", index);
		return (TElPDFPageInfo)FPageInfos.getItem(index);
	}

	/** Options of SBPDF (aoAcrobatFriendlyAcroForm, aoAdjustTimesToUTC). */
	public int getAssemblyOptions()
	{
		return FAssemblyOptions;
	}

	/** Modification detection and permissions (MDP) came with PDF 1.5. */
	public boolean documentSupportsMDP()
	{
		return FPDFFile.getVersion() >= 150 || FPDFFile.getXRefStreamsUsed();
	}

	public TElPDFSecurityHandler getEncryptionHandler()
	{
		return FEncryptionHandler;
	}

	/** The handler for encrypt, or to open an encrypted document with (for example with its password). */
	public void setEncryptionHandler(TElPDFSecurityHandler value)
	{
		FEncryptionHandler = value;
	}

	public int getSignatureCount()
	{
		return FSignatures.getCount();
	}

	public TElPDFSignature getSignatureEntry(int index)
	{
		if (index < 0 || index >= FSignatures.getCount())
			throw new EElPDFError(720899, "Index out of bounds (%d)", index);
		return (TElPDFSignature)FSignatures.getItem(index);
	}

	/** Adds a signature that is written when the document is closed with saving. */
	public int addSignature()
	{
		checkOpened();
		if (FEncrypted)
			throw new EElPDFDocumentError(721168, "Cannot sign encrypted document");
		TElPDFSignature sig = new TElPDFSignature(this);
		sig.FSigningTime = new Date();
		FNewSignatures.add_2(sig);
		return FSignatures.add_2(sig);
	}

	void checkOpened()
	{
		if (!FOpened)
			throw new EElPDFDocumentError(720967, "Document is not opened");
	}

	/* ---------- objects ---------- */

	/** Makes obj a new indirect object with a fresh number, written with the next update. */
	public TElPDFIndirect createIndirectObject(TElPDFObject obj, int[] objNum, int[] genNum)
	{
		TElPDFIndirect ind = new TElPDFIndirect(FPDFFile);
		objNum[0] = FNextObjNum++;
		genNum[0] = 0;
		ind.setObjNumber(objNum[0]);
		ind.setGenNumber(0);
		ind.setObj(obj);
		ind.setAfter(FPDFFile.pdf_eol());
		FPDFFile.add(ind);
		return ind;
	}

	public TElPDFRef createReference(int objNum, int genNum)
	{
		TElPDFRef r = new TElPDFRef(FPDFFile);
		r.setNumbers(objNum, genNum);
		r.setAfter(SBUtils.bytesOfString(" "));
		return r;
	}

	TElPDFRef newObject(TElPDFObject obj)
	{
		int[] n = { 0 }, g = { 0 };
		createIndirectObject(obj, n, g);
		return createReference(n[0], g[0]);
	}

	/** Marks the indirect object that contains obj as changed. */
	static void touch(TElPDFObject obj)
	{
		for (TElPDFObject o = obj; o != null && o.getParent() != o; o = o.getParent())
			if (o instanceof TElPDFIndirect)
			{
				((TElPDFIndirect)o).xrefAdd();
				return;
			}
	}

	void updateSize()
	{
		SBPDFCore.addIntObjectToDictionary(getTrailer(), "Size", Math.max(FNextObjNum, SBPDFCore.getIntObjectFromDictionary(getTrailer(), "Size", 0, false)));
	}

	/** Every indirect object, loaded; entries that no longer resolve are left out. */
	java.util.List<TElPDFIndirect> allObjects()
	{
		java.util.List<TElPDFIndirect> r = new java.util.ArrayList<TElPDFIndirect>();
		TElPDFArray root = FPDFFile.getRoot();
		for (int i = 0; i < root.getCount(); i++)
		{
			TElPDFIndirect ind = ((TElPDFRef)root.getItems(i)).getObj();
			if (ind != null && ind.getObj() != null)
				r.add(ind);
		}
		return r;
	}

	static String typeOf(TElPDFObject o)
	{
		TElPDFDictionary d = o instanceof TElPDFStream ? ((TElPDFStream)o).getDict() : o instanceof TElPDFDictionary ? (TElPDFDictionary)o : null;
		return d == null ? "" : SBPDFCore.getNameObjectFromDictionary(d, "Type", "", false);
	}

	/**
	 * Writes every object anew with a classic cross-reference table: object and xref streams are
	 * dropped (their objects are written plainly) and the trailer keeps only Size, Root, Info, ID
	 * and Encrypt.
	 */
	void rewrite()
	{
		java.util.List<TElPDFIndirect> objs = allObjects();
		TElPDFArray root = FPDFFile.getRoot();
		int max = 0;
		for (TElPDFIndirect ind : objs)
		{
			String t = typeOf(ind.getObj());
			if ("XRef".equals(t) || "ObjStm".equals(t))
				root.remove(FPDFFile.findObj(ind.getObjNumber(), ind.getGenNumber()));
			else
				max = Math.max(max, ind.getObjNumber());
		}
		TElPDFDictionary old = getTrailer(), t = new TElPDFDictionary(FPDFFile);
		SBPDFCore.addIntObjectToDictionary(t, "Size", max + 1);
		for (String k : new String[] { "Root", "Info", "ID", "Encrypt" })
			if (old.getItemByName(k) != null)
				SBPDFCore.put(t, k, old.getItemByName(k).createCopy());
		t.setRender(true);
		FPDFFile.setTrailer(t);
		FPDFFile.setAssembleType(TPDFAssembleType.atOptimizeStorage);
		FPDFFile.save();
	}

	/* ---------- encryption ---------- */

	/**
	 * Encrypts the document with the encryption handler (for example a password handler with its
	 * passwords set); the file is rewritten on close.
	 */
	public void encrypt()
	{
		checkOpened();
		if (FEncrypted)
			throw new EElPDFDocumentError(721169, "Cannot encrypt encrypted document");
		if (getSigned() || FNewSignatures.getCount() > 0)
			throw new EElPDFDocumentError(721167, "Cannot encrypt signed document");
		if (FEncryptionHandler == null || !FEncryptionHandler.isEncryptionHandler())
			throw new EElPDFDocumentError(721157, "Security handler is not assigned");
		TElPDFDictionary trailer = getTrailer();
		if (SBPDFCore.getArrayObjectFromDictionary(trailer, "ID", false) == null)
		{
			byte[] id = TElPDFSecurityHandler.md5(SBUtils.bytesOfString(new Date().getTime() + ":" + FStream.getLength() + ":" + System.nanoTime()));
			TElPDFArray a = new TElPDFArray(FPDFFile);
			SBPDFCore.addStringObjectToArray(a, id, TPDFStringEncoding.seHexadecimal);
			SBPDFCore.addStringObjectToArray(a, id, TPDFStringEncoding.seHexadecimal);
			a.setRender(true);
			SBPDFCore.put(trailer, "ID", a);
		}
		java.util.List<TElPDFIndirect> objs = allObjects();
		TElPDFSecurityHandler h = FEncryptionHandler;
		h.FDocument = this;
		h.FMetadata = SBPDFCore.entry(getDocumentCatalog(), "Metadata");
		h.initializeEncryption(FPDFFile);
		for (TElPDFIndirect ind : objs)
			if (!"XRef".equals(typeOf(ind.getObj())))
				crypt(ind.getObj(), ind, true);
		TElPDFDictionary enc = new TElPDFDictionary(FPDFFile);
		h.saveToDictionary(enc);
		SBPDFCore.put(trailer, "Encrypt", newObject(enc));
		FEncrypted = true;
		FPlain = false;
		FRewrite = true;
	}

	/**
	 * Removes the encryption; the handler must open the document (for a password handler, one of
	 * its passwords must be right). The file is rewritten in clear on close.
	 */
	public void decrypt()
	{
		checkOpened();
		if (!FEncrypted)
			throw new EElPDFDocumentError(721167, "Document is not encrypted");
		if (!FPlain)
		{
			FEncryptionHandler.FFileKey = null;
			FEncryptionHandler.generateEncryptionKey();
			decipherAll();
			loadContents();
		}
		TElPDFIndirect encInd = encryptObject();
		getTrailer().removeItemByName("Encrypt");
		if (encInd != null)
			FPDFFile.getRoot().remove(FPDFFile.findObj(encInd.getObjNumber(), encInd.getGenNumber()));
		FEncrypted = false;
		FRewrite = true;
	}

	TElPDFIndirect encryptObject()
	{
		TElPDFObject encRef = getTrailer().getItemByName("Encrypt");
		return encRef instanceof TElPDFRef ? ((TElPDFRef)encRef).getObj() : null;
	}

	/**
	 * Deciphers the whole document in memory: strings now, streams as they load (object streams
	 * are enciphered as a whole, their objects are not).
	 */
	void decipherAll()
	{
		FPDFFile.setOnDecryptStream(new TSBPDFCallbackFunc(this, "decryptStream", new Class[] { TElPDFObject.class }));
		TElPDFIndirect encInd = encryptObject();
		for (TElPDFIndirect ind : allObjects())
			if (ind != encInd && !ind.FCompressed && !"XRef".equals(typeOf(ind.getObj())))
				crypt(ind.getObj(), ind, false);
		FPlain = true;
	}

	/** Deciphers stream data as it is loaded (object streams must be readable before parsing). */
	protected boolean decryptStream(TElPDFObject obj)
	{
		TElPDFStream s = (TElPDFStream)obj;
		if (s.getParent() instanceof TElPDFIndirect && streamEncrypted(s))
		{
			TElPDFIndirect ind = (TElPDFIndirect)s.getParent();
			s.FStream = FEncryptionHandler.cryptData(s, s.FStream, ind.getObjNumber(), ind.getGenNumber(), true, false);
		}
		return true;
	}

	boolean streamEncrypted(TElPDFStream s)
	{
		String t = typeOf(s);
		return !"XRef".equals(t) && !("Metadata".equals(t) && !FEncryptionHandler.FEncryptMetadata);
	}

	/** Enciphers or deciphers the strings and streams inside indirect object ind. */
	void crypt(TElPDFObject o, TElPDFIndirect ind, boolean enc)
	{
		if (o instanceof TElPDFString)
		{
			TElPDFString s = (TElPDFString)o;
			byte[] d = FEncryptionHandler.cryptData(s, SBUtils.bytesOfString(s.getStr()), ind.getObjNumber(), ind.getGenNumber(), false, enc);
			if (enc)
				s.setEncoding(TPDFStringEncoding.seHexadecimal);
			s.setStr(SBUtils.stringOfBytes(d));
		}
		else if (o instanceof TElPDFStream)
		{
			TElPDFStream s = (TElPDFStream)o;
			crypt(s.getDict(), ind, enc);
			byte[] d = s.getStream();
			if (enc && streamEncrypted(s))
				s.setStream(FEncryptionHandler.cryptData(s, d, ind.getObjNumber(), ind.getGenNumber(), true, true));
		}
		else if (o instanceof TElPDFArray)
		{
			TElPDFArray a = (TElPDFArray)o;
			// signature values are never enciphered
			boolean sig = a instanceof TElPDFDictionary && ((TElPDFDictionary)a).getItemByName("ByteRange") != null;
			for (int i = 0; i < a.getCount(); i++)
				if (!(sig && "Contents".equals(((TElPDFDictionary)a).getNames(i))))
					crypt(a.getItems(i), ind, enc);
		}
	}

	/* ---------- signatures ---------- */

	/** Writes a new signature as an incremental update, then signs the byte ranges around it. */
	void writeSignature(TElPDFSignature sig)
	{
		TElPDFSecurityHandler h = sig.getHandler();
		if (h == null)
			throw new EElPDFSignatureError(721156, "No security handler available");
		h.FDocument = this;
		h.preInitializeSigning(FPDFFile);
		TElPDFDictionary catalog = getDocumentCatalog();
		TElPDFDictionary acro = SBPDFCore.getDictionaryObjectFromDictionary(catalog, "AcroForm", false);
		if (acro == null)
		{
			acro = new TElPDFDictionary(FPDFFile);
			acro.setRender(true);
			SBPDFCore.put(catalog, "AcroForm", acro);
		}
		touch(acro);
		TElPDFArray fields = SBPDFCore.getArrayObjectFromDictionary(acro, "Fields", false);
		if (fields == null)
		{
			fields = new TElPDFArray(FPDFFile);
			fields.setRender(true);
			SBPDFCore.put(acro, "Fields", fields);
		}
		touch(fields);
		SBPDFCore.addIntObjectToDictionary(acro, "SigFlags", SBPDF.SB_PDF_SIGFLAG_SIGNATURES_EXIST | SBPDF.SB_PDF_SIGFLAG_APPEND_ONLY);

		TElPDFDictionary v = new TElPDFDictionary(FPDFFile);
		SBPDFCore.addNameObjectToDictionary(v, "Type", "Sig");
		SBPDFCore.addNameObjectToDictionary(v, "Filter", h.getCustomName().length() > 0 ? h.getCustomName() : h.getName());
		h.saveCustomSignatureProps(v);
		addText(v, "Name", sig.FAuthorName);
		addText(v, "Reason", sig.FReason);
		addText(v, "Location", sig.FLocation);
		addText(v, "ContactInfo", sig.FContactInfo);
		Date when = sig.FSigningTime == null || sig.FSigningTime.getTime() <= 0 ? new Date() : sig.FSigningTime;
		addText(v, "M", SBPDFCore.encodePDFDate(when, (FAssemblyOptions & SBPDF.aoAdjustTimesToUTC) != 0));
		if (sig.getSignatureType() == SBPDF.stMDP)
			addDocMDP(sig, v);
		if (!sig.FBuildProperties.isEmpty())
			SBPDFCore.put(v, "Prop_Build", sig.FBuildProperties.createDict(this));
		TElPDFArray br = new TElPDFArray(FPDFFile);
		br.setBefore(new byte[0]);
		for (int i = 0; i < 4; i++)
		{
			TElPDFReal r = new TElPDFReal(FPDFFile);
			r.setData(SBUtils.bytesOfString(i == 0 ? "0" : "0000000000"));
			r.setAfter(SBUtils.bytesOfString(" "));
			br.add(r);
		}
		br.setRender(true);
		SBPDFCore.put(v, "ByteRange", br);
		int size = h.getEstimatedSignatureSize(false) + sig.getExtraSpace();
		TElPDFString contents = new TElPDFString(FPDFFile);
		contents.setEncoding(TPDFStringEncoding.seHexadecimal);
		contents.setStr(SBUtils.stringOfBytes(new byte[size]));
		SBPDFCore.put(v, "Contents", contents);
		v.setRender(true);
		int[] vn = { 0 }, vg = { 0 };
		TElPDFIndirect vInd = createIndirectObject(v, vn, vg);
		if (sig.getSignatureType() == SBPDF.stMDP)
		{
			TElPDFDictionary perms = new TElPDFDictionary(FPDFFile);
			perms.add("DocMDP", createReference(vn[0], vg[0]));
			perms.setRender(true);
			SBPDFCore.put(catalog, "Perms", perms);
			touch(catalog);
		}

		TElPDFDictionary field = new TElPDFDictionary(FPDFFile);
		SBPDFCore.addNameObjectToDictionary(field, "FT", "Sig");
		String name = sig.FSignatureName.length() > 0 ? sig.FSignatureName : "Signature" + vn[0];
		addText(field, "T", name);
		SBPDFCore.put(field, "V", createReference(vn[0], vg[0]));
		SBPDFCore.addNameObjectToDictionary(field, "Type", "Annot");
		SBPDFCore.addNameObjectToDictionary(field, "Subtype", "Widget");
		int pageNo = Math.max(0, Math.min(sig.getPage(), FPageInfos.getCount() - 1));
		TElPDFPageInfo page = FPageInfos.getCount() > 0 ? getPageInfo(pageNo) : null;
		TElPDFSignatureWidgetProps w = sig.getWidgetProps();
		boolean visible = !sig.getInvisible() && page != null;
		SBPDFCore.addIntObjectToDictionary(field, "F", visible ? (w.getPrint() ? 4 : 0) | (w.getLocked() ? 128 : 0) : 2);
		double[] rect = visible ? new double[] { w.getOffsetX(), w.getOffsetY(), w.getOffsetX() + w.getWidth(), w.getOffsetY() + w.getHeight() } : new double[4];
		TElPDFArray ra = new TElPDFArray(FPDFFile);
		for (double d : rect)
			SBPDFCore.addIntObjectToArray(ra, (int)d);
		ra.setRender(true);
		SBPDFCore.put(field, "Rect", ra);
		if (visible)
			SBPDFCore.put(field, "AP", appearance(sig, h, w.getWidth(), w.getHeight()));
		if (page != null)
		{
			TElPDFIndirect pInd = (TElPDFIndirect)page.FPageObj.getParent();
			SBPDFCore.put(field, "P", createReference(pInd.getObjNumber(), pInd.getGenNumber()));
		}
		field.setRender(true);
		TElPDFRef fieldRef = newObject(field);
		fields.add(fieldRef.createCopy());
		if (page != null)
		{
			TElPDFArray annots = SBPDFCore.getArrayObjectFromDictionary(page.FPageObj, "Annots", false);
			if (annots == null)
			{
				annots = new TElPDFArray(FPDFFile);
				annots.setRender(true);
				SBPDFCore.put(page.FPageObj, "Annots", annots);
			}
			annots.add(fieldRef.createCopy());
			touch(annots);
		}
		updateSize();
		FPDFFile.setAssembleType(TPDFAssembleType.atAppendChanges);
		FPDFFile.save();

		// locate the placeholders in the bytes just written
		byte[] vData = v.getData();
		long vPos = vInd.getOffset() + v.getOffset();
		int cOff = indexOf(vData, SBUtils.bytesOfString("<00000000"), 0);
		int bOff = indexOf(vData, SBUtils.bytesOfString("[0 0000000000"), 0);
		long a = vPos + cOff, b = a + 2L * size + 2, len = FStream.getLength();
		String range = "0 " + a + " " + b + " " + (len - b);
		int brLen = indexOf(vData, new byte[] { ']' }, bOff) - bOff - 1;
		while (range.length() < brLen)
			range += " ";
		FStream.setPosition(vPos + bOff + 1);
		SBPDFCore.writeArr(FStream, SBUtils.bytesOfString(range));

		h.initializeSigning(FPDFFile);
		h.beginHashCalculation();
		hashRange(h, 0, a);
		hashRange(h, b, len - b);
		byte[] digest = h.endHashCalculation();
		byte[] value = h.signHash(digest, 0, digest.length);
		if (value.length > size)
			throw new EElPDFSignatureError(721176, SBPDF.SPDFSignatureSizeEstimatedIncorrectly);
		FStream.setPosition(a + 1);
		SBPDFCore.writeArr(FStream, SBUtils.bytesOfString(SBUtils.binaryToString(value)));
		FStream.setPosition(len);
	}

	void hashRange(TElPDFSecurityHandler h, long from, long count)
	{
		byte[] buf = new byte[65536];
		FStream.setPosition(from);
		while (count > 0)
		{
			int n = FStream.read(buf, 0, (int)Math.min(buf.length, count));
			if (n <= 0)
				break;
			h.hashBlock(buf, 0, n);
			count -= n;
		}
	}

	static int indexOf(byte[] data, byte[] what, int from)
	{
		for (int i = from; i + what.length <= data.length; i++)
			if (SBUtils.compareMem(data, i, what, 0, what.length))
				return i;
		throw new EElPDFSignatureError(721163, "Invalid signature contents");
	}

	static void addText(TElPDFDictionary d, String key, String value)
	{
		if (value != null && value.length() > 0)
			SBPDFCore.addStringObjectToDictionary(d, key, SBPDFCore.encodeTextString(value), TPDFStringEncoding.seBinary);
	}

	/** A certifying signature: DocMDP reference with the allowed changes, and the catalog's Perms. */
	void addDocMDP(TElPDFSignature sig, TElPDFDictionary v)
	{
		TElPDFDictionary ref = new TElPDFDictionary(FPDFFile), params = new TElPDFDictionary(FPDFFile);
		SBPDFCore.addNameObjectToDictionary(ref, "Type", "SigRef");
		SBPDFCore.addNameObjectToDictionary(ref, "TransformMethod", "DocMDP");
		SBPDFCore.addNameObjectToDictionary(params, "Type", "TransformParams");
		SBPDFCore.addIntObjectToDictionary(params, "P", Math.max(1, Math.min(3, sig.getAllowedChanges() == 0 ? 2 : sig.getAllowedChanges())));
		SBPDFCore.addNameObjectToDictionary(params, "V", "1.2");
		params.setRender(true);
		SBPDFCore.put(ref, "TransformParams", params);
		ref.setRender(true);
		TElPDFArray refs = new TElPDFArray(FPDFFile);
		refs.add(ref);
		refs.setRender(true);
		SBPDFCore.put(v, "Reference", refs);
	}

	/**
	 * The appearance: the custom content stream if one is set, otherwise a frame with the header,
	 * signer, algorithm and time lines in Helvetica; custom texts go on top.
	 */
	TElPDFDictionary appearance(TElPDFSignature sig, TElPDFSecurityHandler h, int width, int height)
	{
		TElPDFSignatureWidgetProps w = sig.getWidgetProps();
		String[] name = { "" }, info = { "" }, alg = { "" };
		if (w.getAutoText())
			h.getSignatureInfo(name, info, alg);
		StringBuilder sb = new StringBuilder();
		java.util.List<String> lines = new java.util.ArrayList<String>();
		if (w.getCustomAppearance().length > 0)
			sb.append(SBUtils.stringOfBytes(w.getCustomAppearance())).append('\n');
		else
		{
			if (w.getBackgroundStyle() != TSBPDFWidgetBackgroundStyle.pbsNoBackground)
				sb.append("q 0.95 0.95 1 rg 0.3 0.3 0.6 RG 1 w 0.5 0.5 ").append(width - 1).append(' ').append(height - 1).append(" re B Q\n");
			if (!w.getHideDefaultText())
			{
				if (w.getHeader().length() > 0)
					lines.add(w.getHeader());
				String signer = w.getSignerInfo().length() > 0 ? w.getSignerInfo() : name[0];
				if (signer.length() > 0)
					lines.add(w.getSignerCaption() + signer);
				String a = w.getAlgorithmInfo().length() > 0 ? w.getAlgorithmInfo() : alg[0];
				if (a.length() > 0)
					lines.add(w.getAlgorithmCaption() + a);
				if (w.getShowTimestamp())
					lines.add(new java.text.SimpleDateFormat(w.getDateCaptionFormat().length() > 0 ? w.getDateCaptionFormat() : "yyyy-MM-dd HH:mm:ss").format(sig.FSigningTime));
			}
		}
		double fs = Math.max(3, Math.min(w.getTitleFontSize(), (height - 4) / (lines.size() * 1.2 + 0.5)));
		sb.append("BT /F1 ").append(fs).append(" Tf 0 g ").append(fs * 1.2).append(" TL 3 ").append(height - fs - 2).append(" Td\n");
		for (String l : lines)
			sb.append(literal(l)).append(" Tj T*\n");
		sb.append("ET\n");
		for (int i = 0; i < w.getCustomText().getCount(); i++)
		{
			TElPDFSignatureWidgetText t = w.getCustomText().getTextDataPublic(i);
			sb.append("BT /").append(t.getFontResourceName().length() > 0 ? t.getFontResourceName() : "F1").append(' ').append(t.getFontSizeY()).append(" Tf ")
				.append(t.getX()).append(' ').append(t.getY()).append(" Td ").append(literal(t.getText())).append(" Tj ET\n");
		}
		TElPDFStream form = SBPDFCore.createStream(FPDFFile);
		TElPDFDictionary d = form.getDict();
		SBPDFCore.addNameObjectToDictionary(d, "Type", "XObject");
		SBPDFCore.addNameObjectToDictionary(d, "Subtype", "Form");
		TElPDFArray bbox = new TElPDFArray(FPDFFile);
		for (int v : new int[] { 0, 0, width, height })
			SBPDFCore.addIntObjectToArray(bbox, v);
		bbox.setRender(true);
		SBPDFCore.put(d, "BBox", bbox);
		TElPDFDictionary font = new TElPDFDictionary(FPDFFile), fonts = new TElPDFDictionary(FPDFFile), res = new TElPDFDictionary(FPDFFile);
		SBPDFCore.addNameObjectToDictionary(font, "Type", "Font");
		SBPDFCore.addNameObjectToDictionary(font, "Subtype", "Type1");
		SBPDFCore.addNameObjectToDictionary(font, "BaseFont", "Helvetica");
		SBPDFCore.addNameObjectToDictionary(font, "Encoding", "WinAnsiEncoding");
		font.setRender(true);
		fonts.add("F1", font);
		fonts.setRender(true);
		res.add("Font", fonts);
		res.setRender(true);
		SBPDFCore.put(d, "Resources", res);
		form.setStream(SBUtils.bytesOfString(sb.toString()));
		if (w.getCompressWidgetData())
			SBPDFCore.compressStream(form, true);
		TElPDFDictionary ap = new TElPDFDictionary(FPDFFile);
		SBPDFCore.put(ap, "N", newObject(form));
		ap.setRender(true);
		return ap;
	}

	static String literal(String text)
	{
		TElPDFString s = new TElPDFString();
		s.FEncoding = TPDFStringEncoding.seEscaped;
		s.setStr(SBUtils.stringOfBytes(SBPDFCore.encodeTextString(text)));
		return SBUtils.stringOfBytes(s.FData);
	}

	/** Puts a value from update or timestamp into the existing Contents string. */
	void storeUpdatedValue(TElPDFSignature sig)
	{
		byte[] val = sig.FUpdatedSigValue;
		if (val == null || val.length == 0 || sig.FContentsObj == null)
			return;
		String hex = SBUtils.binaryToString(val);
		if (hex.length() > sig.FContentsObj.getSize() - 2)
			throw new EElPDFSignatureError(721176, SBPDF.SPDFSignatureSizeEstimatedIncorrectly);
		while (hex.length() < sig.FContentsObj.getSize() - 2)
			hex += "0";
		FStream.setPosition(sig.FContentsObj.getOrigOffset());
		SBPDFCore.writeArr(FStream, SBUtils.bytesOfString("<" + hex + ">"));
		FStream.setPosition(FStream.getLength());
	}

	/* ---------- document security store (DSS) ---------- */

	/** Certificates, CRLs and OCSP responses of the catalog's DSS, read once. */
	public TElPDFPublicKeyRevocationInfo getDSSRevocationInfo()
	{
		if (FDSSRevocationInfo == null)
			reloadRevocationInfoFromDSS();
		return FDSSRevocationInfo;
	}

	public void reloadRevocationInfoFromDSS()
	{
		if (FDSSRevocationInfo == null)
			FDSSRevocationInfo = new TElPDFPublicKeyRevocationInfo();
		FDSSRevocationInfo.clear();
		TElPDFDictionary dss = SBPDFCore.getDictionaryObjectFromDictionary(getDocumentCatalog(), "DSS", false);
		for (String key : new String[] { "Certs", "CRLs", "OCSPs" })
		{
			TElPDFArray a = SBPDFCore.getArrayObjectFromDictionary(dss, key, false);
			for (int i = 0; a != null && i < a.getCount(); i++)
			{
				TElPDFObject o = SBPDFCore.deref(a.getItems(i));
				if (!(o instanceof TElPDFStream))
					continue;
				byte[] data = decoded((TElPDFStream)o);
				if (key.equals("Certs"))
				{
					obnorix.Base.TElX509Certificate c = new obnorix.Base.TElX509Certificate(null);
					try
					{
						c.loadFromBuffer(data);
						FDSSRevocationInfo.getCertificates().add(c, true);
					}
					finally
					{
						c.Free();
					}
				}
				else if (key.equals("CRLs"))
				{
					int k = FDSSRevocationInfo.addCRL();
					if (FDSSRevocationInfo.getCRL(k).loadFromBuffer(data, 0, data.length) != 0)
						FDSSRevocationInfo.removeCRL(k);
				}
				else
					FDSSRevocationInfo.setOCSPResponse(FDSSRevocationInfo.addOCSPResponse(), data);
			}
		}
	}

	/** Stream data with a FlateDecode filter undone. */
	static byte[] decoded(TElPDFStream s)
	{
		byte[] d = s.getStream();
		TElPDFObject f = SBPDFCore.entry(s.getDict(), "Filter");
		if (f instanceof TElPDFArray && ((TElPDFArray)f).getCount() > 0)
			f = ((TElPDFArray)f).getItems(0);
		if (f instanceof TElPDFName && "FlateDecode".equals(((TElPDFName)f).getName()))
		{
			java.util.zip.Inflater inf = new java.util.zip.Inflater();
			inf.setInput(d);
			java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			try
			{
				while (!inf.finished())
				{
					int n = inf.inflate(buf);
					if (n == 0 && (inf.needsInput() || inf.needsDictionary()))
						break;
					out.write(buf, 0, n);
				}
			}
			catch (java.util.zip.DataFormatException e)
			{
				throw new EElPDFError(720924, "Decompression error: %s", e.getMessage());
			}
			finally
			{
				inf.end();
			}
			d = out.toByteArray();
		}
		return d;
	}
}
