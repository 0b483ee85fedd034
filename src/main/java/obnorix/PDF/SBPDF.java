/*
 * Holds the shared constants, messages and lookup helpers for the PDF signing and encryption code.
 * The main part is two registries, one of security handlers and one of encoding handlers. Each is
 * an ArrayList of handler instances guarded by a TElSharedResource reader/writer lock. Lookups
 * scan a registry in order and return the class of the first match, and the get functions make a
 * fresh handler from that class. The static initializer builds the registries before anything can
 * register. Other helpers map standard Type 1 font names to the enum and back, write FieldMDP
 * entries into dictionaries, and read glyph widths from run-length tables.
 */
package obnorix.PDF;

import obnorix.Base.ArrayList;
import obnorix.Base.SBStrUtils;
import obnorix.Base.SBUtils;
import obnorix.Base.TByteArrayConst;
import obnorix.Base.TElSharedResource;
import obnorix.Base.TElStringList;
import org.freepascal.rtl.AnsistringClass;
import org.freepascal.rtl.system;

public final class SBPDF
{

/**
 * The st*, dm*, tm* and fma* groups each use small positive codes plus -1 as their own unknown
 * value, so callers can check for -1 without a separate flag.
 */
public static final byte stDocument = 1;

public static final byte stMDP = 2;

public static final byte stUsageRights = 3;

public static final byte stObject = 4;

public static final byte stUnknown = (byte)(-1);

public static final byte dmMD5 = 1;

public static final byte dmSHA1 = 2;

public static final byte dmUnknown = (byte)(-1);

public static final byte tmDocMDP = 1;

public static final byte tmUR = 2;

public static final byte tmFieldMDP = 3;


/**
 * tmIdentity and tmUR3 extend the transform method codes after tmFieldMDP; tmUnknown stays -1.
 */
public static final byte tmIdentity = 4;


public static final byte tmUR3 = 5;

public static final byte tmUnknown = (byte)(-1);

/**
 * addFieldMDPActionToDictionary turns these codes 1..3 into the Action names All, Include and
 * Exclude; fmaUnknown writes nothing.
 */
public static final byte fmaAll = 1;

public static final byte fmaInclude = 2;

public static final byte fmaExclude = 3;

public static final byte fmaUnknown = (byte)(-1);

public static final byte sacFillInForms = 1;

public static final byte sacComment = 2;

/**
 * The dm* values here start at 0, unlike the digest codes above, which also use the dm prefix.
 */
public static final byte dmFull = 0;

public static final byte dmOnDemand = 1;

public static final byte dmSign = 2;

public static final byte aoAcrobatFriendlyAcroForm = 1;

public static final byte aoAdjustTimesToUTC = 2;

/**
 * The svdc* values are single bits so they can be OR-ed into one mask; they use 1, 2, 4 up to 256.
 */
public static final byte svdcFilter = 1;

public static final byte svdcSubFilter = 2;

public static final byte svdcV = 4;

public static final byte svdcReasons = 8;

public static final byte svdcLegalAttestation = 16;

public static final byte svdcAddRevInfo = 32;

public static final byte svdcDigestMethod = 64;

/**
 * As a byte, -128 has the bit pattern 0x80, so this is bit 7; a caller has to mask with 0xff
 * before combining it with the short 256 flag below, or sign extension sets every higher bit.
 */
public static final byte svdcLockDocument = (byte)(-128);

/**
 * Bit 8 does not fit in a byte, so this flag is a short.
 */
public static final short svdcAppearanceFilter = 256;

/**
 * The form field flags are bits 1, 2 and 4 and can be combined.
 */
public static final byte ffReadOnly = 1;

public static final byte ffRequired = 2;

public static final byte ffNoExport = 4;

public static final byte psoSuppressEmptyAuthorName = 1;

public static final byte psoAddAnnotationForInvisibleSignature = 2;

/**
 * sro* and afr* are plain enumeration codes starting at 0, not bit flags.
 */
public static final byte sroFull = 0;

public static final byte sroKeepField = 1;

public static final byte sroKeepAppearance = 2;

public static final byte afrNone = 0;

public static final byte afrSource = 1;

public static final byte afrData = 2;

public static final byte afrAlternative = 3;

public static final byte afrSupplement = 4;

public static final byte afrCustom = 5;

/**
 * The public message texts may be shown to callers; the SF* texts are format patterns that need an
 * argument filled in.
 */
public static final String SPDFNotImplemented = "Not implemented";

public static final String SPDFInvalidSecurityHandlerInformation = "Invalid security handler information";

public static final String SPDFInvalidPassword = "Invalid password";

public static final String SPDFNoDecryptionKeyFound = "No decryption key found";

public static final String SPDFCannotTimestampEncryptedDocument = "Cannot timestamp encrypted document";

public static final String SPDFCannotModifyDocumentAfterSignatureUpdate = "Cannot modify document after signature update";

public static final String SPDFCannotUpdateSignatureInEncryptedDocument = "Cannot update signature in encrypted document";

public static final String SPDFUnsupportedTimestampType = "Unsupported timestamp type";

public static final String SPDFBadAsyncState = "Bad asynchronous operation state";

public static final String SPDFSecurityHandlerNotFound = "Security handler not found";

public static final String SPDFDCModuleUnavailable = "Distributed Cryptography module is not available";

/**
 * This message names the ExtraSpace property as the way to enlarge a signature window that is too
 * small.
 */
public static final String SPDFSignatureSizeEstimatedIncorrectly = "Signature is too large to fit in the allocated window. Please consider extending the window by assigning the number of bytes to add to the TElPDFSignature.ExtraSpace property before closing the document.";

public static final String SPDFCannotChangeDecryptionModePropertyForOpenedDocument = "Cannot change DecryptionMode property for opened document";

/**
 * The %s and %d placeholders are filled by SBStrUtils.format-style formatting before the exception
 * is thrown.
 */
public static final String SFPDFUnsupportedSecurityHandlerSubfilter = "Unsupported security handler subfilter (%s)";

public static final String SFPDFInternalError = "Internal error %s";

public static final String SFPDFIndexOutOfBounds = "Index out of bounds (%d)";

/**
 * These two package-private flags are bit values 1 and 2 and combine into one flags number.
 */
static final byte SB_PDF_SIGFLAG_SIGNATURES_EXIST = 1;

static final byte SB_PDF_SIGFLAG_APPEND_ONLY = 2;

/**
 * The SB_PDF_SWP_* values continue the bit sequence from 4 to 512; LOCKED is bit 7 stored as
 * (byte)-128, and the last two need a short.
 */
static final byte SB_PDF_SWP_PRINT = 4;

static final byte SB_PDF_SWP_NO_ZOOM = 8;

static final byte SB_PDF_SWP_NO_ROTATE = 16;

static final byte SB_PDF_SWP_NO_VIEW = 32;

static final byte SB_PDF_SWP_READONLY = 64;

static final byte SB_PDF_SWP_LOCKED = (byte)(-128);

static final short SB_PDF_SWP_TOGGLE_NO_VIEW = 256;

static final short SB_PDF_SWP_LOCKED_CONTENTS = 512;

/**
 * These hold byte-string identifiers; initialize() deep-copies values into the first three, and
 * they start out as empty constants.
 */
static TByteArrayConst SB_OID_DC_PDF_SIGNATURE_OFFSET = new TByteArrayConst();

static TByteArrayConst SB_OID_DC_PDF_SIGNATURE_LENGTH = new TByteArrayConst();

static TByteArrayConst SB_OID_DC_PDF_PRESIGNATURE_LENGTH = new TByteArrayConst();

static TByteArrayConst SB_OID_DC_PDF_USER_DATA = new TByteArrayConst();

/**
 * Each width table uses the layout that getFontGlyphWidth reads: a default width at index 0, then
 * runs of first glyph, last glyph and one width per glyph in that span.
 */
static short[] Helvetica_FontGlyphWidths = new short[3188];

static short[] HelveticaBold_FontGlyphWidths = new short[3185];

static short[] HelveticaOblique_FontGlyphWidths = new short[2500];

static short[] HelveticaBoldOblique_FontGlyphWidths = new short[2500];

static short[] TimesRoman_FontGlyphWidths = new short[3195];

static short[] TimesBold_FontGlyphWidths = new short[3205];

static short[] TimesItalic_FontGlyphWidths = new short[2487];

static short[] TimesBoldItalic_FontGlyphWidths = new short[2487];

/**
 * A single width value for Courier is used in place of a table.
 */
static final short Courier_FontGlyphWidth = (short)(600);

/**
 * Package-private messages used inside the package; some are raised with numeric error codes, as
 * in registerSecurityHandler.
 */
static final String SPDFSecurityHandlerAlreadyRegistered = "Security handler already registered";

static final String SPDFUnsupportedDigestAlgorithm = "Unsupported digest algorithm";

static final String SPDFEncodingHandlerNotFound = "Encoding handler not found";

static final String SPDFUnsupportedDocumentFormat = "Unsupported document format";

static final String SPDFInvalidLinearizationDictionary = "Invalid linearization dictionary";

static final String SPDFNoSecurityHandlerAvailable = "No security handler available";

static final String SPDFDocumentNotAvailable = "Document not available";

static final String SPDFInvalidSignatureInformation = "Invalid signature information";

static final String SPDFHandlerNotIntendedForSigning = "Security handler not intended for signing";

static final String SPDFHandlerNotAssigned = "Security handler is not assigned";

static final String SPDFInvalidEncryptedData = "Invalid encrypted data";

static final String SPDFInvalidBlockCipherPadding = "Invalid block cipher padding";

static final String SPDFInvalidRootEntry = "Invalid ROOT entry";

static final String SPDFInvalidAcroFormEntry = "Invalid AcroForm entry";

static final String SPDFDocumentNotEncrypted = "Document is not encrypted";

static final String SPDFInvalidSignatureReference = "Invalid signature reference";

static final String SPDFInvalidDigest = "Invalid digest";

static final String SPDFInvalidDocumentID = "Invalid document ID";

static final String SPDFCannotEncryptSignedDocument = "Cannot encrypt signed document";

static final String SPDFCannotSignEncryptedDocument = "Cannot sign encrypted document";

static final String SPDFCannotEncryptEncryptedDocument = "Cannot encrypt encrypted document";

static final String SPDFCannotSignAndEncryptDocumentMoreSig = "Cannot sign and encrypt document with more than one signature.";

static final String SPDFObjectNotEncrypted = "Object is not encrypted";

static final String SPDFBadInfoDictionary = "Bad information dictionary";

static final String SPDFBadDocumentCatalog = "Bad document catalog";

static final String SPDFInvalidPagesDictionary = "Invalid pages dictionary";

static final String SPDFInvalidRequirementsDictionary = "Invalid requirements dictionary";

static final String SPDFInvalidNamesDictionary = "Invalid names dictionary";

static final String SPDFInvalidAnnotation = "Invalid annotation";

static final String SPDFDocumentNotFound = "Document not found";

static final String SPDFDocumentNotOpened = "Document is not opened";

static final String SPDFInvalidSignatureContents = "Invalid signature contents";

static final String SPDFInvalidSignatureByteRange = "Invalid signature byte range";

static final String SPDFByteRangeDoesNotCoverDocument = "Byte range does not cover the entire document";

static final String SPDFCannotAddMoreThanOneSignature = "Cannot add more than one signature";

static final String SPDFMDPSigIndexError = "There is only one MDP signature allowed (it should be a first signature over a document)";

static final String SPDFUnsupportedImageType = "Unsupported image type";

static final String SPDFUnsupportedMaskImageType = "Unsupported mask image type";

static final String SPDFUnsupportedColorSpaceType = "Unsupported color space type";

static final String SPDFCannotModifyVersionSigned = "Cannot modify version in signed document";

static final String SPDFNoEnoughSpaceForTimestamp = "No enough space to place the timestamp";

static final String SPDFInvalidDecryptionMode = "Invalid decryption mode";

static final String SPDFCannotSignInvalidDecryptionMode = "Cannot sign encrypted document. Invalid decryption mode.";

static final String SPDFNoEnoughSpaceForSignature = "No enough space for signature";

static final String SPDFInvalidRotationValue = "The number of degrees must be a multiple of 90.";

static final String SPDFFailedToReloadSignature = "Failed to reload a signature";

static final String SPDFAdobe8CompatibilityPropertyWarning = "Current signature settings will make existent MDP signature invalid in Adobe Acrobat 8 and lower. Please either disable compatibility mode (Adobe8Compatibility property) or make signature invisible.";

static final String SFPDFCannotDecryptObject = "Cannot decrypt object %s";

static final String SFPDFCannotDecodeObject = "Cannot decode object %s";

static final String SFPDFUnsupportedEncryptionAlgorithm = "Unsupported encryption algorithm: %d";

static final String SFPDFInvalidDocument = "Invalid document (%s)";

/**
 * Registered security handler instances are kept in registration order, and lookups return the
 * first match.
 */
static ArrayList KnownSecurityHandlers;

/**
 * Every read or write of KnownSecurityHandlers goes through this lock: waitToRead for scans,
 * waitToWrite for add or remove, and done in a finally block.
 */
static TElSharedResource KnownSecurityHandlersSynchronizer;

static ArrayList KnownEncodingHandlers;

static TElSharedResource KnownEncodingHandlersSynchronizer;

/**
 * Guards initialize() so the registries and identifiers are built only once, even if initialize()
 * is called again after the static block.
 */
static boolean Initialized;

	// unit initialization: the handler registries exist before any handler registers
	static
	{
		initialize();
	}

	
	

	

	
	

	/**
	 * Registers a handler class by making one instance and storing that instance, not the class,
	 * so later lookups can ask it for its name and the formats it supports.
	 */
	public static final void registerSecurityHandler(Class aHandlerClass) 
	{
		// An instance is needed because the name is read through getName() on an object.
		TElPDFSecurityHandler AHandler = TElPDFSecurityHandler.create(aHandlerClass);
		// The handler counts as a duplicate if a registered handler has the same name and is
		// either a signature or an encryption handler, since both flags are passed as true; this
		// check holds its own read lock, which is released before the write lock below is taken.
		if (findSecurityHandlerClass(AHandler.getName(), true, true) == null)
		{
			// The write lock excludes concurrent scans while the list is changed.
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

	/**
	 * Removes the first registered handler whose name matches the name of a fresh instance of
	 * aHandlerClass; if none matches, nothing changes and no error is raised.
	 */
	public static final void unregisterSecurityHandler(Class aHandlerClass)
	{
		int i = 0;
		TElPDFSecurityHandler AHandler = TElPDFSecurityHandler.create(aHandlerClass);
		KnownSecurityHandlersSynchronizer.waitToWrite();
		try {
			// The loop compares names, not classes, so any handler registered under the same name
			// is removed, whatever its class.
			for (i = 0; i <= KnownSecurityHandlers.getCount() - 1; i ++)
				if (SBUtils.compareStr(((TElPDFSecurityHandler) KnownSecurityHandlers.getItem(i)).getName(), AHandler.getName()) == 0)
				{
					KnownSecurityHandlers.removeAt(i);
					// Returning inside the try still runs the finally block, so the write lock is
					// released on this path too.
					return;
				}
		} finally {
			KnownSecurityHandlersSynchronizer.done();
		}
	}

	/**
	 * Maps the font enum, by its ordinal, to the standard PostScript base font name; any ordinal
	 * outside 1..14 yields an empty string.
	 */
	public static final String getPDFStandardType1FontName(TSBPDFStandardType1Font aStdFontType)
	{
		String Result = "";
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

	/**
	 * Sets up the three identifier constants and both empty registries, in that order, and only
	 * marks the unit initialized once all of them exist.
	 */
	public static final void initialize()
	{
		if (!Initialized)
		{
			// Each literal is turned into a byte constant and deep-copied into the static field,
			// so the field keeps its own copy of the bytes.
			TByteArrayConst.assign(SBUtils.createByteArrayConst(AnsistringClass.CreateFromLiteralStringBytes("pdf-sig-offset@eldos.com", (short)(0)))).fpcDeepCopy(SB_OID_DC_PDF_SIGNATURE_OFFSET);
			TByteArrayConst.assign(SBUtils.createByteArrayConst(AnsistringClass.CreateFromLiteralStringBytes("pdf-sig-length@eldos.com", (short)(0)))).fpcDeepCopy(SB_OID_DC_PDF_SIGNATURE_LENGTH);
			TByteArrayConst.assign(SBUtils.createByteArrayConst(AnsistringClass.CreateFromLiteralStringBytes("pdf-presig-length@eldos.com", (short)(0)))).fpcDeepCopy(SB_OID_DC_PDF_PRESIGNATURE_LENGTH);
			initializeSecurityHandlers();
			initializeEncodingHandlers();
			// Set last, so if a step above throws, a later call runs the whole setup again.
			Initialized = true;
		}
	}

	/**
	 * Replaces the list and its lock with new empty ones; calling this while handlers are
	 * registered drops those registrations.
	 */
	static final void initializeSecurityHandlers()
	{
		KnownSecurityHandlers = new ArrayList();
		KnownSecurityHandlersSynchronizer = new TElSharedResource();
	}

	/**
	 * Releases the lock and then the list.
	 */
	static final void finalizeSecurityHandlers()
	{
		// freeAndNil takes its target through a one-element array, so the field is copied in and
		// then read back; this way the field holds whatever freeAndNil leaves in the slot.
		Object[] SynchronizerRef = new Object[1];
		SynchronizerRef[0] = KnownSecurityHandlersSynchronizer;
		SBUtils.freeAndNil(SynchronizerRef);
		KnownSecurityHandlersSynchronizer = (TElSharedResource) SynchronizerRef[0];
		Object[] HandlersRef = new Object[1];
		HandlersRef[0] = KnownSecurityHandlers;
		SBUtils.freeAndNil(HandlersRef);
		KnownSecurityHandlers = (ArrayList) HandlersRef[0];
	}

	/**
	 * Returns the class of the first registered handler whose name equals aFilter and that has a
	 * wanted role. With aEnc false and aSign true, a same-named pure encryption handler is
	 * skipped. Returns null when nothing matches.
	 */
	static final Class findSecurityHandlerClass(String aFilter, boolean aEnc, boolean aSign)
	{
		TElPDFSecurityHandler AHandler = null;
		int i = 0;
		Class Result = null;
		// The read lock lets several lookups run at once but waits for any register or unregister
		// in progress.
		KnownSecurityHandlersSynchronizer.waitToRead();
		try {
			for (i = 0; i <= KnownSecurityHandlers.getCount() - 1; i ++)
			{
				AHandler = (TElPDFSecurityHandler) KnownSecurityHandlers.getItem(i);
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

	/**
	 * Unlike findSecurityHandlerClass, this ignores handler names and asks each handler whether it
	 * supports aSubFilter for the wanted role; the first handler in registration order that
	 * accepts it wins.
	 */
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

	/**
	 * Resolves an encryption handler by filter name first, and by subfilter only if the name
	 * lookup fails.
	 */
	static final TElPDFSecurityHandler getEncryptionSecurityHandler(String aFilter, String aSubFilter)
	{
		Class SecurityHandlerClass = null;
		TElPDFSecurityHandler Result = null;
		SecurityHandlerClass = findSecurityHandlerClass(aFilter, true, false);
		if (SecurityHandlerClass == null)
		{
			// An empty or null subfilter skips the second search, so an unknown filter with no
			// subfilter fails at once with error 721154.
			if ((aSubFilter == null ? 0 : aSubFilter.length()) > 0)
				SecurityHandlerClass = findSecurityHandlerClassBySubFilter(aSubFilter, true, false);
			if (SecurityHandlerClass == null)
				throw new EElPDFError(721154, "Security handler not found");
			// Every call builds a new handler instance from the class, so callers never share the
			// instance held in the registry.
			Result = TElPDFSecurityHandler.create(SecurityHandlerClass);
		}
		else
			Result = TElPDFSecurityHandler.create(SecurityHandlerClass);
		return Result;
	}

	/**
	 * Same two-step lookup as getEncryptionSecurityHandler, but only handlers that act as
	 * signature handlers can match.
	 */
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

	/**
	 * The encoding registry has the same layout and locking as the security handler registry.
	 */
	static final void initializeEncodingHandlers()
	{
		KnownEncodingHandlers = new ArrayList();
		KnownEncodingHandlersSynchronizer = new TElSharedResource();
	}

	/**
	 * Releases in the same order and through the same one-element-array pattern as
	 * finalizeSecurityHandlers.
	 */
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

	/**
	 * Matches on name only, since encoding handlers have no signature or encryption role; the
	 * first registered match wins, and null means none.
	 */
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

	/**
	 * Unlike findEncodingHandlerClass, this raises error 720984 instead of returning null, and
	 * each call creates a fresh handler.
	 */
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

	/**
	 * Writes the Action name entry for a FieldMDP dictionary; values other than 1, 2 and 3, such
	 * as fmaUnknown, leave the dictionary unchanged.
	 */
	static final void addFieldMDPActionToDictionary(TElPDFDictionary aDestDictionary, short aAction)
	{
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

	/**
	 * Adds a Fields array of the given field names; an empty list adds no Fields entry at all, so
	 * the dictionary then names no fields.
	 */
	static final void addFieldMDPFieldsToDictionary(TElPDFDocument aDocument, TElPDFDictionary aDestDictionary, TElStringList aFieldNames)
	{
		int i = 0;
		TElPDFArray FieldNames = null;
		if (aFieldNames.getCount() != 0)
		{
			FieldNames = new TElPDFArray(aDocument.getPDFFile());
			for (i = 0; i <= aFieldNames.getCount() - 1; i ++)
				SBPDFCore.addStringObjectToArray(FieldNames, SBPDFCore.encodeTextString(aFieldNames.getString(i)), TPDFStringEncoding.seBinary);
			FieldNames.setRender(true);
			aDestDictionary.add(SBUtils.bytesOfString("Fields"), FieldNames);
		}
	}

	/**
	 * Single-name form: unlike the list overload it always adds a Fields entry, even for an empty
	 * name.
	 */
	static final void addFieldMDPFieldsToDictionary(TElPDFDocument aDocument, TElPDFDictionary aDestDictionary, String aFieldName)
	{
		TElPDFArray FieldNames = null;
		FieldNames = new TElPDFArray(aDocument.getPDFFile());
		SBPDFCore.addStringObjectToArray(FieldNames, SBPDFCore.encodeTextString(aFieldName), TPDFStringEncoding.seBinary);
		FieldNames.setRender(true);
		aDestDictionary.add(SBUtils.bytesOfString("Fields"), FieldNames);
	}

	/**
	 * Builds the six-number operand string of a PDF matrix with the two skew entries fixed at 0.
	 * The arguments fill the horizontal scale, vertical scale and x and y offsets; for example (2,
	 * 3, 10, 20) gives 2 0 0 3 10 20 in %f form.
	 */
	static final String formatTransformationMatrix(double a, double b, double c, double d)
	{
		String Result = "";
		Result = SBStrUtils.format("%f 0 0 %f %f %f", new Object[]{new Double(a), new Double(b), new Double(c), new Double(d)});
		return Result;
	}

	/**
	 * Maps a font name to the enum by testing the listed names in order. Arial, Arial,Bold,
	 * Arial,Italic and Arial,BoldItalic are accepted as aliases of the Helvetica family. Any other
	 * name, including an empty one, gives psfUnknown.
	 */
	final static TSBPDFStandardType1Font getPDFStandardType1Font(String aFontName)
	{
		TSBPDFStandardType1Font Result = TSBPDFStandardType1Font.psfUnknown;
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
		int i = 0;
		int s = 0;
		int gl = 0;
		int Result = 0;
		// A null or empty table returns 0 rather than a default width.
		if ((aCharacterWidths != null ? aCharacterWidths.length : 0) != 0)
		{
			// s indexes the first-glyph entry of the current run; index 0 is the default width and
			// is never read as a run.
			s = 1;
			do {
				// If no complete run header is left, the glyph lies past the last run and gets the
				// default width.
				if (s + 1 >= (aCharacterWidths != null ? aCharacterWidths.length : 0))
				{
					Result = aCharacterWidths[0] & 0xffff;
					break;
				}
				else if (((aCharacterWidths[s]) & 0xffff ^ 0x80000000) <= (aGlyph ^ 0x80000000))
				{
					// The XOR with 0x80000000 turns these signed int comparisons into unsigned
					// ones, with table entries read as unsigned 16-bit values; a negative aGlyph
					// therefore compares above every run and ends on the default.
					if (((aCharacterWidths[s + 1]) & 0xffff ^ 0x80000000) < (aGlyph ^ 0x80000000))
					{
						// Skips a run: 2 header entries plus (last - first + 1) widths. For
						// example, with table {500, 32, 34, 278, 355, 556, 65, 65, 667} and glyph
						// 65, s moves from 1 to 1 + (34 - 32) + 3 = 6.
						s += (aCharacterWidths[s + 1] & 0xffff) - (aCharacterWidths[s] & 0xffff) + 3;
						continue;
					}
					else
					{
						// Inside a run the width is at s + 2 + (glyph - first). For glyph 33 in
						// the table above this is 1 + 2 + 1 = 4, giving 355; for glyph 65 it is 6
						// + 2 + 0 = 8, giving 667.
						i = s;
						gl = aGlyph;
						gl -= aCharacterWidths[i] & 0xffff;
						gl += 2;
						i += gl;
						// A table that ends before its stated run is complete falls back to the
						// default width instead of reading past the end.
						if ((aCharacterWidths != null ? aCharacterWidths.length : 0) > i)
							Result = aCharacterWidths[i] & 0xffff;
						else
							Result = aCharacterWidths[0] & 0xffff;
						break;
					}
				}
				else
				{
					// The glyph is below the current run's first glyph, so runs must be in
					// ascending order. In the table above, glyph 40 stops at the run starting at
					// 65 and gets 500.
					Result = aCharacterWidths[0] & 0xffff;
					break;
				}
			} while (true);
		}
		// Widths are read as unsigned 16-bit values and cast back to short, so a width above 32767
		// comes back negative and callers must mask with 0xffff.
		return (short) Result;
	}

	// unit finalization
	private static final void SBPDF_$$_finalize()
	{
		// Frees the security handler registry and then the encoding handler registry. Initialized
		// is not cleared here, so initialize() does not rebuild them afterwards.
		finalizeSecurityHandlers();
		finalizeEncodingHandlers();
	}
}
