package obnorix.PDF;

import obnorix.Base.ArrayList;
import obnorix.Base.TByteArrayConst;
import obnorix.Base.TElSharedResource;

/**
 * Holds PDF constant sets, message texts and shared registries; it is final and has only static
 * members.
 */
public final class SBPDF
{

public static final byte stDocument = 1;

public static final byte stMDP = 2;

public static final byte stUsageRights = 3;

public static final byte stObject = 4;

/**
 * Every "Unknown" member of these enumerations is -1, so it never collides with the positive codes
 * starting at 1.
 */
public static final byte stUnknown = (byte)(-1);

public static final byte dmMD5 = 1;

public static final byte dmSHA1 = 2;

public static final byte dmUnknown = (byte)(-1);

public static final byte tmDocMDP = 1;

public static final byte tmUR = 2;

public static final byte tmFieldMDP = 3;


public static final byte tmIdentity = 4;


public static final byte tmUR3 = 5;

public static final byte tmUnknown = (byte)(-1);

public static final byte fmaAll = 1;

public static final byte fmaInclude = 2;

public static final byte fmaExclude = 3;

public static final byte fmaUnknown = (byte)(-1);

public static final byte sacFillInForms = 1;

public static final byte sacComment = 2;

/**
 * dm here is reused as a prefix for the decryption modes starting at 0; dmMD5 and dmSHA1 above use
 * the same prefix for 1 and 2, so these values can coincide and must not be mixed.
 */
public static final byte dmFull = 0;

public static final byte dmOnDemand = 1;

public static final byte dmSign = 2;

/**
 * Like the other power-of-two groups, ao values are intended to combine as bit flags.
 */
public static final byte aoAcrobatFriendlyAcroForm = 1;

public static final byte aoAdjustTimesToUTC = 2;

public static final byte svdcFilter = 1;

public static final byte svdcSubFilter = 2;

public static final byte svdcV = 4;

public static final byte svdcReasons = 8;

public static final byte svdcLegalAttestation = 16;

public static final byte svdcAddRevInfo = 32;

public static final byte svdcDigestMethod = 64;

/**
 * Stored as byte -128, which is bit 0x80; the whole svdc set is meant to be combined as bit flags,
 * so a holder needs at least an int to keep this bit and svdcAppearanceFilter.
 */
public static final byte svdcLockDocument = (byte)(-128);

/**
 * 256 is outside byte range, so this flag and any mask that includes it need a short or wider
 * type.
 */
public static final short svdcAppearanceFilter = 256;

/**
 * Field flag bits 1, 2 and 4; they combine by OR.
 */
public static final byte ffReadOnly = 1;

public static final byte ffRequired = 2;

public static final byte ffNoExport = 4;

public static final byte psoSuppressEmptyAuthorName = 1;

public static final byte psoAddAnnotationForInvisibleSignature = 2;

/**
 * sro modes are exclusive choices, not flags; 0 is the full setting.
 */
public static final byte sroFull = 0;

public static final byte sroKeepField = 1;

public static final byte sroKeepAppearance = 2;

/**
 * afr values are exclusive codes 0 to 5, with 0 meaning none.
 */
public static final byte afrNone = 0;

public static final byte afrSource = 1;

public static final byte afrData = 2;

public static final byte afrAlternative = 3;

public static final byte afrSupplement = 4;

public static final byte afrCustom = 5;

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
 * The text names the ExtraSpace property as the way to enlarge the reserved signature window.
 */
public static final String SPDFSignatureSizeEstimatedIncorrectly = "Signature is too large to fit in the allocated window. Please consider extending the window by assigning the number of bytes to add to the TElPDFSignature.ExtraSpace property before closing the document.";

public static final String SPDFCannotChangeDecryptionModePropertyForOpenedDocument = "Cannot change DecryptionMode property for opened document";

/**
 * SF-prefixed texts are format strings; %s takes a string and %d an integer, so callers must pass
 * the matching argument type.
 */
public static final String SFPDFUnsupportedSecurityHandlerSubfilter = "Unsupported security handler subfilter (%s)";

public static final String SFPDFInternalError = "Internal error %s";

public static final String SFPDFIndexOutOfBounds = "Index out of bounds (%d)";

/**
 * SigFlags bits: 1 marks that signatures exist, 2 marks append-only; they combine with bitwise OR.
 */
static final byte SB_PDF_SIGFLAG_SIGNATURES_EXIST = 1;

static final byte SB_PDF_SIGFLAG_APPEND_ONLY = 2;

/**
 * SWP values are distinct powers of two from 4 to 512, so any subset combines by OR without
 * overlap.
 */
static final byte SB_PDF_SWP_PRINT = 4;

static final byte SB_PDF_SWP_NO_ZOOM = 8;

static final byte SB_PDF_SWP_NO_ROTATE = 16;

static final byte SB_PDF_SWP_NO_VIEW = 32;

static final byte SB_PDF_SWP_READONLY = 64;

/**
 * Byte -128 is bit 0x80 of the flag word; widening it to int sign-extends to 0xFFFFFF80, so mask
 * it with 0xFF before combining with the 256 and 512 flags.
 */
static final byte SB_PDF_SWP_LOCKED = (byte)(-128);

/**
 * From here the values exceed a byte and are declared short, so a value holding all SWP flags must
 * be at least short.
 */
static final short SB_PDF_SWP_TOGGLE_NO_VIEW = 256;

static final short SB_PDF_SWP_LOCKED_CONTENTS = 512;

/**
 * These constant holders start empty; they are created here and filled elsewhere before use.
 */
static TByteArrayConst SB_OID_DC_PDF_SIGNATURE_OFFSET = new TByteArrayConst();

static TByteArrayConst SB_OID_DC_PDF_SIGNATURE_LENGTH = new TByteArrayConst();

static TByteArrayConst SB_OID_DC_PDF_PRESIGNATURE_LENGTH = new TByteArrayConst();

static TByteArrayConst SB_OID_DC_PDF_USER_DATA = new TByteArrayConst();

/**
 * Glyph width tables are allocated at fixed lengths and filled elsewhere; an index past a table's
 * length throws.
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
 * Courier is monospaced, so a single width replaces a table.
 */
static final short Courier_FontGlyphWidth = (short)(600);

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
 * Registries shared across the process; each is paired with a TElSharedResource below that guards
 * access to it.
 */
static ArrayList KnownSecurityHandlers;

/**
 * Lock guarding KnownSecurityHandlers; take it before reading or changing that list.
 */
static TElSharedResource KnownSecurityHandlersSynchronizer;

static ArrayList KnownEncodingHandlers;

/**
 * Lock guarding KnownEncodingHandlers; take it before reading or changing that list.
 */
static TElSharedResource KnownEncodingHandlersSynchronizer;

/**
 * Starts false by Java default; it records whether the shared state above has been set up.
 */
static boolean Initialized;

}
