package obnorix.PDF;

import org.freepascal.rtl.AnsistringClass;
import org.freepascal.rtl.system;

import obnorix.Base.ArrayList;
import obnorix.Base.SBStrUtils;
import obnorix.Base.SBUtils;
import obnorix.Base.TByteArrayConst;
import obnorix.Base.TElSharedResource;
import obnorix.Base.TElStringList;

public final class SBPDF
{
	static TByteArrayConst SB_OID_DC_PDF_SIGNATURE_OFFSET = new TByteArrayConst();
	
	static TByteArrayConst SB_OID_DC_PDF_SIGNATURE_LENGTH = new TByteArrayConst();
	
	static TByteArrayConst SB_OID_DC_PDF_PRESIGNATURE_LENGTH = new TByteArrayConst();

	static ArrayList KnownSecurityHandlers;
	
	static TElSharedResource KnownSecurityHandlersSynchronizer;

	static ArrayList KnownEncodingHandlers;
	
	static TElSharedResource KnownEncodingHandlersSynchronizer;
	
	static boolean Initialized;

	public static final void registerSecurityHandler(Class aHandlerClass) 
	{
		// A throwaway instance is created only to read the handler name, so the handler class must
		// be instantiable without extra setup.
		TElPDFSecurityHandler AHandler = TElPDFSecurityHandler.create(aHandlerClass);
		// The duplicate check and the add take the lock separately, so two concurrent
		// registrations of the same name can both pass this check.
		if (findSecurityHandlerClass(AHandler.getName(), true, true) == null)
		{
			KnownSecurityHandlersSynchronizer.waitToWrite();
			try {
				KnownSecurityHandlers.add_2(AHandler);
			} finally {
				KnownSecurityHandlersSynchronizer.done();
			}
		}
		else
			throw new EElPDFError(721153, "Security handler already registered");
	}

	public static final void unregisterSecurityHandler(Class aHandlerClass)
	{
		int i = 0;
		// Matching is by handler name, not by class, so any registered handler with the same name
		// is removed, and only the first match.
		TElPDFSecurityHandler AHandler = TElPDFSecurityHandler.create(aHandlerClass);
		KnownSecurityHandlersSynchronizer.waitToWrite();
		try {
			for (i = 0; i <= KnownSecurityHandlers.getCount() - 1; i ++)
				if (SBUtils.compareStr(((TElPDFSecurityHandler) KnownSecurityHandlers.getItem(i)).getName(), AHandler.getName()) == 0)
				{
					KnownSecurityHandlers.removeAt(i);
					// Returning inside try still runs the finally block, so the write lock is
					// released on the early exit.
					return;
				}
		} finally {
			KnownSecurityHandlersSynchronizer.done();
		}
	}

	public static final String getPDFStandardType1FontName(TSBPDFStandardType1Font aStdFontType)
	{
		String Result = "";
		// Ordinal 0 and any value above 14 yield an empty name.
		switch (aStdFontType.fpcOrdinal()) {
			case 1:
				Result = "Helvetica";
			break;
			case 2:
				Result = "Times-Roman";
			break;
			case 3:
				Result = "Courier";
			break;
			case 4:
				Result = "Helvetica-Bold";
			break;
			case 5:
				Result = "Times-Bold";
			break;
			case 6:
				Result = "Courier-Bold";
			break;
			case 7:
				Result = "Helvetica-Oblique";
			break;
			case 8:
				Result = "Times-Italic";
			break;
			case 9:
				Result = "Courier-Oblique";
			break;
			case 10:
				Result = "Helvetica-BoldOblique";
			break;
			case 11:
				Result = "Times-BoldItalic";
			break;
			case 12:
				Result = "Courier-BoldOblique";
			break;
			case 13:
				Result = "Symbol";
			break;
			case 14:
				Result = "ZapfDingbats";
			break;
			default:
				Result = "";
		}
		return Result;
	}

	public static final void initialize()
	{
		if (!Initialized)
		{
			// These identifiers are stored as byte constants; initialization must run before
			// anything reads them or the handler lists.
			TByteArrayConst.assign(SBUtils.createByteArrayConst(AnsistringClass.CreateFromLiteralStringBytes("pdf-sig-offset@eldos.com", (short)(0)))).fpcDeepCopy(SB_OID_DC_PDF_SIGNATURE_OFFSET);
			TByteArrayConst.assign(SBUtils.createByteArrayConst(AnsistringClass.CreateFromLiteralStringBytes("pdf-sig-length@eldos.com", (short)(0)))).fpcDeepCopy(SB_OID_DC_PDF_SIGNATURE_LENGTH);
			TByteArrayConst.assign(SBUtils.createByteArrayConst(AnsistringClass.CreateFromLiteralStringBytes("pdf-presig-length@eldos.com", (short)(0)))).fpcDeepCopy(SB_OID_DC_PDF_PRESIGNATURE_LENGTH);
			initializeSecurityHandlers();
			initializeEncodingHandlers();
			// Guarded by a non-synchronized flag, so concurrent first calls can both initialize
			// and replace the lists.
			Initialized = true;
		}
	}

	static final void initializeSecurityHandlers()
	{
		KnownSecurityHandlers = new ArrayList();
		KnownSecurityHandlersSynchronizer = new TElSharedResource();
	}

	static final void finalizeSecurityHandlers()
	{
		// freeAndNil takes its target through a one-element array so that it can clear the
		// reference; the field is then read back from the array.
		Object[] SynchronizerRef = new Object[1];
		SynchronizerRef[0] = KnownSecurityHandlersSynchronizer;
		SBUtils.freeAndNil(SynchronizerRef);
		KnownSecurityHandlersSynchronizer = (TElSharedResource) SynchronizerRef[0];
		Object[] HandlersRef = new Object[1];
		HandlersRef[0] = KnownSecurityHandlers;
		SBUtils.freeAndNil(HandlersRef);
		KnownSecurityHandlers = (ArrayList) HandlersRef[0];
	}

	static final Class findSecurityHandlerClass(String aFilter, boolean aEnc, boolean aSign)
	{
		TElPDFSecurityHandler AHandler = null;
		int i = 0;
		Class Result = null;
		KnownSecurityHandlersSynchronizer.waitToRead();
		try {
			for (i = 0; i <= KnownSecurityHandlers.getCount() - 1; i ++)
			{
				AHandler = (TElPDFSecurityHandler) KnownSecurityHandlers.getItem(i);
				// A handler matches only if its name equals the filter and it supports at least
				// one of the requested roles; with both flags false nothing ever matches.
				if (SBUtils.compareStr(AHandler.getName(), aFilter) == 0 && (AHandler.isSignatureHandler() && aSign || AHandler.isEncryptionHandler() && aEnc))
				{
					Result = AHandler.getClass();
					break;
				}
			}
		} finally {
			KnownSecurityHandlersSynchronizer.done();
		}
		return Result;
	}

	static final Class findSecurityHandlerClassBySubFilter(String aSubFilter, boolean aEnc, boolean aSign)
	{
		TElPDFSecurityHandler AHandler = null;
		int i = 0;
		Class Result = null;
		KnownSecurityHandlersSynchronizer.waitToRead();
		try {
			for (i = 0; i <= KnownSecurityHandlers.getCount() - 1; i ++)
			{
				AHandler = (TElPDFSecurityHandler) KnownSecurityHandlers.getItem(i);
				// Unlike the name lookup, this asks each handler whether it supports the
				// sub-filter format; the first one in registration order wins.
				if (aSign && AHandler.isSignatureFormatSupported(aSubFilter) || aEnc && AHandler.isEncryptionFormatSupported(aSubFilter))
				{
					Result = AHandler.getClass();
					break;
				}
			}
		} finally {
			KnownSecurityHandlersSynchronizer.done();
		}
		return Result;
	}

	static final TElPDFSecurityHandler getEncryptionSecurityHandler(String aFilter, String aSubFilter)
	{
		Class SecurityHandlerClass = null;
		TElPDFSecurityHandler Result = null;
		SecurityHandlerClass = findSecurityHandlerClass(aFilter, true, false);
		// The filter name is tried first; the sub-filter is a fallback only when it is non-empty,
		// and a miss on both throws.
		if (SecurityHandlerClass == null)
		{
			if ((aSubFilter == null ? 0 : aSubFilter.length()) > 0)
				SecurityHandlerClass = findSecurityHandlerClassBySubFilter(aSubFilter, true, false);
			if (SecurityHandlerClass == null)
				throw new EElPDFError(721154, "Security handler not found");
			// Each call returns a new handler instance, so callers own it and state is not shared
			// between documents.
			Result = TElPDFSecurityHandler.create(SecurityHandlerClass);
		}
		else
			Result = TElPDFSecurityHandler.create(SecurityHandlerClass);
		return Result;
	}

	static final TElPDFSecurityHandler getSignatureSecurityHandler(String aFilter, String aSubFilter)
	{
		Class SecurityHandlerClass = null;
		TElPDFSecurityHandler Result = null;
		SecurityHandlerClass = findSecurityHandlerClass(aFilter, false, true);
		if (SecurityHandlerClass == null)
		{
			if ((aSubFilter == null ? 0 : aSubFilter.length()) > 0)
				SecurityHandlerClass = findSecurityHandlerClassBySubFilter(aSubFilter, false, true);
			if (SecurityHandlerClass == null)
				throw new EElPDFError(721154, "Security handler not found");
			Result = TElPDFSecurityHandler.create(SecurityHandlerClass);
		}
		else
			Result = TElPDFSecurityHandler.create(SecurityHandlerClass);
		return Result;
	}

	static final void initializeEncodingHandlers()
	{
		KnownEncodingHandlers = new ArrayList();
		KnownEncodingHandlersSynchronizer = new TElSharedResource();
	}

	static final void finalizeEncodingHandlers()
	{
		Object[] SynchronizerRef = new Object[1];
		SynchronizerRef[0] = KnownEncodingHandlersSynchronizer;
		SBUtils.freeAndNil(SynchronizerRef);
		KnownEncodingHandlersSynchronizer = (TElSharedResource) SynchronizerRef[0];
		Object[] HandlersRef = new Object[1];
		HandlersRef[0] = KnownEncodingHandlers;
		SBUtils.freeAndNil(HandlersRef);
		KnownEncodingHandlers = (ArrayList) HandlersRef[0];
	}

	static final Class findEncodingHandlerClass(String aFilter)
	{
		TElPDFEncodingHandler AHandler = null;
		int i = 0;
		Class Result = null;
		KnownEncodingHandlersSynchronizer.waitToRead();
		try {
			for (i = 0; i <= KnownEncodingHandlers.getCount() - 1; i ++)
			{
				AHandler = (TElPDFEncodingHandler) KnownEncodingHandlers.getItem(i);
				if (SBUtils.compareStr(AHandler.getName(), aFilter) == 0)
				{
					Result = AHandler.getClass();
					break;
				}
			}
		} finally {
			KnownEncodingHandlersSynchronizer.done();
		}
		return Result;
	}

	static final TElPDFEncodingHandler getEncodingHandler(String aFilter)
	{
		Class HandlerClass = null;
		TElPDFEncodingHandler Result = null;
		HandlerClass = findEncodingHandlerClass(aFilter);
		if (HandlerClass == null)
			throw new EElPDFError(720984, "Encoding handler not found");
		Result = TElPDFEncodingHandler.create(HandlerClass);
		return Result;
	}

	static final void addFieldMDPActionToDictionary(TElPDFDictionary aDestDictionary, short aAction)
	{
		// Values other than 1..3 add nothing, leaving the dictionary without an Action entry.
		switch (aAction) {
			case 1:
				SBPDFCore.addNameObjectToDictionary(aDestDictionary, "Action", "All");
			break;
			case 2:
				SBPDFCore.addNameObjectToDictionary(aDestDictionary, "Action", "Include");
			break;
			case 3:
				SBPDFCore.addNameObjectToDictionary(aDestDictionary, "Action", "Exclude");
			break;
		}
	}

	static final void addFieldMDPFieldsToDictionary(TElPDFDocument aDocument, TElPDFDictionary aDestDictionary, TElStringList aFieldNames)
	{
		int i = 0;
		TElPDFArray FieldNames = null;
		// An empty list adds no Fields entry at all rather than an empty array.
		if (aFieldNames.getCount() != 0)
		{
			FieldNames = new TElPDFArray(aDocument.getPDFFile());
			for (i = 0; i <= aFieldNames.getCount() - 1; i ++)
				SBPDFCore.addStringObjectToArray(FieldNames, SBPDFCore.encodeTextString(aFieldNames.getString(i)), TPDFStringEncoding.seBinary);
			// Names are text-encoded and written as binary strings; rendering is switched on so
			// the array is written inline.
			FieldNames.setRender(true);
			aDestDictionary.add(SBUtils.bytesOfString("Fields"), FieldNames);
		}
	}

	static final void addFieldMDPFieldsToDictionary(TElPDFDocument aDocument, TElPDFDictionary aDestDictionary, String aFieldName)
	{
		TElPDFArray FieldNames = null;
		FieldNames = new TElPDFArray(aDocument.getPDFFile());
		SBPDFCore.addStringObjectToArray(FieldNames, SBPDFCore.encodeTextString(aFieldName), TPDFStringEncoding.seBinary);
		FieldNames.setRender(true);
		aDestDictionary.add(SBUtils.bytesOfString("Fields"), FieldNames);
	}

	static final String formatTransformationMatrix(double a, double b, double c, double d)
	{
		String Result = "";
		// Only four numbers are formatted; the two middle matrix components are always written as
		// 0, so this covers scale plus translate with no rotation or skew.
		Result = SBStrUtils.format("%f 0 0 %f %f %f", new Object[]{new Double(a), new Double(b), new Double(c), new Double(d)});
		return Result;
	}

	final static TSBPDFStandardType1Font getPDFStandardType1Font(String aFontName)
	{
		TSBPDFStandardType1Font Result = TSBPDFStandardType1Font.psfUnknown;
		// Arial names, including the comma-suffixed style forms, map onto the matching Helvetica
		// variants; anything unmatched returns psfUnknown.
		if (system.fpc_unicodestr_compare_equal(aFontName, "Helvetica") == 0 || system.fpc_unicodestr_compare_equal(aFontName, "Arial") == 0)
			Result = TSBPDFStandardType1Font.psfHelvetica;
		else if (system.fpc_unicodestr_compare_equal(aFontName, "Times-Roman") == 0)
			Result = TSBPDFStandardType1Font.psfTimesRoman;
		else if (system.fpc_unicodestr_compare_equal(aFontName, "Courier") == 0)
			Result = TSBPDFStandardType1Font.psfCourier;
		else if (system.fpc_unicodestr_compare_equal(aFontName, "Helvetica-Bold") == 0 || system.fpc_unicodestr_compare_equal(aFontName, "Arial,Bold") == 0)
			Result = TSBPDFStandardType1Font.psfHelveticaBold;
		else if (system.fpc_unicodestr_compare_equal(aFontName, "Times-Bold") == 0)
			Result = TSBPDFStandardType1Font.psfTimesBold;
		else if (system.fpc_unicodestr_compare_equal(aFontName, "Courier-Bold") == 0)
			Result = TSBPDFStandardType1Font.psfCourierBold;
		else if (system.fpc_unicodestr_compare_equal(aFontName, "Helvetica-Oblique") == 0 || system.fpc_unicodestr_compare_equal(aFontName, "Arial,Italic") == 0)
			Result = TSBPDFStandardType1Font.psfHelveticaOblique;
		else if (system.fpc_unicodestr_compare_equal(aFontName, "Times-Italic") == 0)
			Result = TSBPDFStandardType1Font.psfTimesItalic;
		else if (system.fpc_unicodestr_compare_equal(aFontName, "Courier-Oblique") == 0)
			Result = TSBPDFStandardType1Font.psfCourierOblique;
		else if (system.fpc_unicodestr_compare_equal(aFontName, "Helvetica-BoldOblique") == 0 || system.fpc_unicodestr_compare_equal(aFontName, "Arial,BoldItalic") == 0)
			Result = TSBPDFStandardType1Font.psfHelveticaBoldOblique;
		else if (system.fpc_unicodestr_compare_equal(aFontName, "Times-BoldItalic") == 0)
			Result = TSBPDFStandardType1Font.psfTimesBoldItalic;
		else if (system.fpc_unicodestr_compare_equal(aFontName, "Courier-BoldOblique") == 0)
			Result = TSBPDFStandardType1Font.psfCourierBoldOblique;
		else if (system.fpc_unicodestr_compare_equal(aFontName, "Symbol") == 0)
			Result = TSBPDFStandardType1Font.psfSymbol;
		else if (system.fpc_unicodestr_compare_equal(aFontName, "ZapfDingbats") == 0)
			Result = TSBPDFStandardType1Font.psfZapfDingbats;
		return Result;
	}

	// aCharacterWidths[0] holds the default width; it is followed by ranges of
	// (first glyph, last glyph, widths for first..last)
	final static short getFontGlyphWidth(short[] aCharacterWidths, int aGlyph)
	{
		// Walks the width table: entry 0 is the fallback width, then each run is [first, last,
		// width(first)..width(last)], so a run occupies last-first+3 entries. Values are read as
		// unsigned 16-bit. Example: {500, 32, 34, 250, 260, 270} gives glyph 33 width 260 and
		// glyph 40 width 500. An empty array yields 0.
		int i = 0;
		int s = 0;
		int gl = 0;
		int Result = 0;
		if ((aCharacterWidths != null ? aCharacterWidths.length : 0) != 0)
		{
			s = 1;
			do {
				// Fewer than two entries left means no further run header, so the glyph is not
				// covered and the default width applies.
				if (s + 1 >= (aCharacterWidths != null ? aCharacterWidths.length : 0))
				{
					Result = aCharacterWidths[0] & 0xffff;
					break;
				}
				else if (((aCharacterWidths[s]) & 0xffff ^ 0x80000000) <= (aGlyph ^ 0x80000000))
				{
					if (((aCharacterWidths[s + 1]) & 0xffff ^ 0x80000000) < (aGlyph ^ 0x80000000))
					{
						// Glyph lies past this run; skip the two header entries plus last-first+1
						// widths to reach the next run header.
						s += (aCharacterWidths[s + 1] & 0xffff) - (aCharacterWidths[s] & 0xffff) + 3;
						continue;
					}
					else
					{
						i = s;
						gl = aGlyph;
						// Index of the glyph's width is s + 2 + (glyph - first): the two header
						// slots precede the widths.
						gl -= aCharacterWidths[i] & 0xffff;
						gl += 2;
						i += gl;
						// A run declared longer than the remaining array is tolerated by falling
						// back to the default width instead of reading past the end.
						if ((aCharacterWidths != null ? aCharacterWidths.length : 0) > i)
							Result = aCharacterWidths[i] & 0xffff;
						else
							Result = aCharacterWidths[0] & 0xffff;
						break;
					}
				}
				else
				{
					Result = aCharacterWidths[0] & 0xffff;
					break;
				}
			} while (true);
		}
		return (short) Result;
	}

	// unit finalization
	private static final void SBPDF_$$_finalize()
	{
		// Handler instances in the lists are not freed one by one here; only the lists and their
		// locks are released.
		finalizeSecurityHandlers();
		finalizeEncodingHandlers();
	}

}
