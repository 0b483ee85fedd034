/*
 * Holds the settings and parsed state of one signature in a PDF document owned by a
 * TElPDFDocument, and checks or reworks that signature through an assigned security handler. The
 * class owns two lists: byte ranges and signed-reference entries. It frees their items when they
 * are removed or cleared. Widget placement is kept as a boolean page array inside the widget
 * props. validate feeds each byte range of the document stream to the handler through
 * hashStreamChunk, then asks the handler to judge the digest. getCoverageEndsAt, update and
 * timestamp throw unless the owner is opened, a contents string exists and there are exactly two
 * ranges; update and timestamp may each succeed only once per document.
 */
package obnorix.PDF;

import java.util.Date;

import org.freepascal.rtl.TObject;
import org.freepascal.rtl.system;

import obnorix.Base.ArrayList;
import obnorix.Base.SBStrUtils;
import obnorix.Base.SBStreams;
import obnorix.Base.SBUtils;
import obnorix.Base.TElMemoryCertStorage;
import obnorix.Base.TElStream;
import obnorix.Base.TElStringList;
import obnorix.Base.TSBBoolean;

/**
 * Represents a PDF signature.
 */
public class TElPDFSignature extends TObject
{


    /**
     * Returns the index of the first true entry in the page array, or -1 when none is true or the
     * array is null or empty; for pages {false, true, true} the result is 1.
     */
    public final int getPage()
     {
        int Result = 0;
        int I = 0;
        boolean first = false;
        first = true;
        // The first flag is set just above, so the loop always starts at 0; a null array gives
        // stop = -1 and the body never runs.
        for (int stop = (FWidgetProps.FPagesToPlaceOn != null ? FWidgetProps.FPagesToPlaceOn.length : 0) - 1, I_pas = first ? 0 : I + 1; I_pas <= stop; I_pas++)
        {
        	I = I_pas;
            if (FWidgetProps.FPagesToPlaceOn[I])
            {
                Result = I;
                return Result;
            }
        }
        // Reached only when no page is marked, so -1 means "not placed on any page".
        Result =  - 1;
        return Result;
    }

    /**
     * Checked access into the signed-reference list; an index outside 0..count-1 raises
     * EElPDFError, e.g. index 3 when the list holds 3 entries.
     */
    protected final TElPDFSigRefEntry getSigRefEntries(int Index)
     {
        TElPDFSigRefEntry Result = null;
        Result = null;
        if ((Index < 0) || (FSigRefEntries.getCount() <= Index))
            throw new EElPDFError(720899, "Index out of bounds (%d)", Index);
        Result = (TElPDFSigRefEntry)(FSigRefEntries.getItem(Index));
        return Result;
    }

    protected final int getSigRefEntryCount()
     {
        int Result = 0;
        Result = FSigRefEntries.getCount();
        return Result;
    }

    /**
     * Same bounds rule as getSigRefEntries, applied to the byte-range list.
     */
    protected final TElPDFByteRange getByteRanges(int Index)
     {
        TElPDFByteRange Result = null;
        Result = null;
        if ((Index < 0) || (FByteRanges.getCount() <= Index))
            throw new EElPDFError(720899, "Index out of bounds (%d)", Index);
        Result = (TElPDFByteRange)(FByteRanges.getItem(Index));
        return Result;
    }

    protected final int getByteRangeCount()
     {
        int Result = 0;
        Result = FByteRanges.getCount();
        return Result;
    }

    /**
     * Wraps the offset and count in a new TElPDFByteRange owned by FByteRanges; the result is
     * whatever add_2 returns for the appended item.
     */
    protected final int addByteRange(int StartOffset, int Count)
     {
        int Result = 0;
        Result = 0;
        TElPDFByteRange item = null;
        item = new TElPDFByteRange();
        item.setStartOffset(StartOffset);
        item.setCount(Count);
        Result = FByteRanges.add_2(item);
        return Result;
    }

    /**
     * The range is fetched and freed before removeAt, because after removal Index would refer to
     * the following range.
     */
    protected final void removeByteRange(int Index)
     {
        ((TElPDFByteRange)(FByteRanges.getItem(Index))).Free();
        FByteRanges.removeAt(Index);
    }

    /**
     * Frees every range object and then empties the list, so the list never keeps references to
     * freed ranges.
     */
    protected final void clearByteRanges()
     {
        int I = 0;
        boolean first = false;
        first = true;
        for (int stop = FByteRanges.getCount() - 1, I_pas = first ? 0 : I + 1; I_pas <= stop; I_pas++)
        {
        	I = I_pas;
            ((TElPDFByteRange)(FByteRanges.getItem(I))).Free();
            // The slot is nulled right after its object is freed, so no freed object stays in the
            // list before clear runs.
            FByteRanges.setItem(I, null);
        }
        FByteRanges.clear();
    }

    /**
     * Sets the page the signature widget is placed on.
     */
    public final void setPage(int Value)
     {
        // Moves only the first marked page: it clears getPage's index and marks Value. With pages
        // {true, false, true}, setPage(1) gives {false, true, true}, and getPage then returns 1. A
        // negative Value only clears the old mark, and an old value of -1 clears nothing.
        int OldPage = 0;
        OldPage = getPage();
        if (OldPage != Value)
        {
            if (OldPage >= 0)
                FWidgetProps.setPagesToPlaceOn(OldPage, false);
            if (Value >= 0)
                FWidgetProps.setPagesToPlaceOn(Value, true);
        }
    }

    /**
     * Assigns the security handler.
     */
    public final void setHandler(TElPDFSecurityHandler Value)
     {
        // Links the handler back to the owner document so the handler hashes and searches the same
        // stream; passing null detaches without touching the previous handler.
        FHandler = Value;
        if (FHandler != null)
            FHandler.FDocument = FOwner;
    }

    /**
     * Returns the offset of the signature coverage end.
     */
    public final long getCoverageEndsAt()
     {
        // Returns the number of bytes the signature covers from the file start. This requires two
        // ranges whose gap is filled exactly by the contents string. Example: range 0 = (0, 1000),
        // contents at offset 1000 with size 8194, range 1 = (9194, 500); the result is 8194 + 500
        // + 1000 = 9694.
        long Result = 0;
        long EofOffs = 0;
        long CurrentPos = 0;
        Result = 0;
        if (FOwner != null)
        {
            // Offsets are read from the opened file stream, so a closed document is rejected
            // before any range is inspected.
            if (!FOwner.getOpened())
                throw new EElPDFSignatureError(720967, "Document is not opened");
            if (FContentsObj != null)
            {
                if (FByteRanges.getCount() == 2)
                {
                    // Range 0 must start at 0, the contents must begin where range 0 ends, and
                    // range 1 must begin right after the contents; otherwise the signature does
                    // not span the file and an error is raised.
                    if ((((TElPDFByteRange) FByteRanges.getItem(0)).getStartOffset() == 0) && (FContentsObj.getOrigOffset() == ((TElPDFByteRange) FByteRanges.getItem(0)).getStartOffset() + ((TElPDFByteRange) FByteRanges.getItem(0)).getCount()) && (FContentsObj.getOrigOffset() + FContentsObj.getSize() == ((TElPDFByteRange) FByteRanges.getItem(1)).getStartOffset()))
                    {
                        // When range 1 reaches the stream length, the EOF search is skipped and
                        // coverage is accepted as is.
                        EofOffs = FOwner.getPDFFile().getStream().getLength();
                        if ((((TElPDFByteRange) FByteRanges.getItem(1)).getStartOffset() + ((TElPDFByteRange) FByteRanges.getItem(1)).getCount()) < EofOffs)
                        {
                            // searchForEOFOffset moves the shared document stream, so the caller's
                            // position is saved here and restored in finally even if the search
                            // throws.
                            CurrentPos = FHandler.getDocument().FStream.getPosition();
                            try
                            {
                                EofOffs = FHandler.getDocument().getPDFFile().searchForEOFOffset(FHandler.getDocument().FStream, ((TElPDFByteRange) FByteRanges.getItem(1)).getStartOffset() + ((TElPDFByteRange) FByteRanges.getItem(1)).getCount());
                            }
                            finally
                            {
                                FHandler.getDocument().FStream.setPosition(CurrentPos);
                            }
                            // Coverage is accepted only when the EOF offset found lies between the
                            // start and end of range 1; an EOF before or after it means the ranges
                            // do not match a complete revision.
                            if ((((TElPDFByteRange) FByteRanges.getItem(1)).getStartOffset() > EofOffs) || (((TElPDFByteRange) FByteRanges.getItem(1)).getStartOffset() + ((TElPDFByteRange) FByteRanges.getItem(1)).getCount() < EofOffs))
                                throw new EElPDFSignatureError(721165, "Byte range does not cover the entire document");
                        }
                        // Because range 0 starts at 0 and the three pieces are contiguous, this
                        // sum equals the end offset of range 1.
                        Result = FContentsObj.getSize() + ((TElPDFByteRange) FByteRanges.getItem(1)).getCount() + ((TElPDFByteRange) FByteRanges.getItem(0)).getCount();
                    }
                    else
                        throw new EElPDFSignatureError(721165, "Byte range does not cover the entire document");
                }
                else
                    throw new EElPDFSignatureError(721164, "Invalid signature byte range");
            }
            else
                throw new EElPDFSignatureError(721163, "Invalid signature contents");
        }
        else
            throw new EElPDFSignatureError(720966, "Document not found");
        return Result;
    }

    /**
     * Adds a signed entry reference.
     */
    protected final TElPDFSigRefEntry addEntry()
     {
        // The new entry is appended to FSigRefEntries and returned, so the caller fills it in
        // while the list keeps ownership and frees it later.
        TElPDFSigRefEntry Result = null;
        Result = null;
        Result = new TElPDFSigRefEntry();
        FSigRefEntries.add_2(Result);
        return Result;
    }

    /**
     * Deletes a signed entry reference.
     */
    protected final void deleteEntry(TElPDFSigRefEntry Entry)
     {
        // Removes first, so the list never holds the entry being freed.
        FSigRefEntries.remove(Entry);
        Object[] EntryRef = new Object[] { Entry };
        // The one-element array lets freeAndNil receive the reference through a slot; the slot is
        // not read back here, unlike in Destroy.
        SBUtils.freeAndNil(EntryRef);
    }

    /**
     * Clears all entries.
     */
    protected final void clearSigRefEntries()
     {
        TElPDFSigRefEntry entry = null;
        // Each entry is freed and its slot nulled before the list is cleared, mirroring
        // clearByteRanges.
        for (int I = 0, stop = FSigRefEntries.getCount() - 1; I <= stop; I++)
        {
            entry = (TElPDFSigRefEntry)(FSigRefEntries.getItem(I));
            entry.Free();
            FSigRefEntries.setItem(I, null);
        }
        FSigRefEntries.clear();
    }

    /**
     * The document this signature belongs to; most operations throw "Document not found" when it
     * is null.
     */
    protected TElPDFDocument FOwner;
    protected String FAuthorName;
    protected TElMemoryCertStorage FCertStorage;
    protected String FContactInfo;
    protected String FLocation;
    protected String FReason;
    protected String FSignatureName;
    protected String FFullSignatureName;
    /**
     * validate hashes only types 1 to 3 and adds reference checks for type 2; isDocumentSigned
     * checks the contents placement only for types 1 and 2.
     */
    protected short FSignatureType;
    protected Date/*TDateTime*/ FSigningTime;
    /**
     * Owned list of TElPDFSigRefEntry objects, compared one by one in validate when changes are
     * not skipped.
     */
    protected ArrayList FSigRefEntries;
    protected boolean FValid;
    protected TElPDFSecurityHandler FHandler;
    /**
     * Owned list of TElPDFByteRange objects; the coverage, update and timestamp logic expects
     * exactly two of them.
     */
    protected ArrayList FByteRanges;
    protected boolean FCalculated;
    protected TElPDFObject FObject;
    /**
     * Holds the boolean page array that getPage and setPage read and write.
     */
    protected TElPDFSignatureWidgetProps FWidgetProps;
    /**
     * Contents string whose original offset and size must fill the gap between the two byte
     * ranges; its string length also caps the values written by update and timestamp.
     */
    protected TElPDFString FContentsObj;
    protected TElPDFArray FByteRangeObj;
    protected boolean FInvisible;
    protected short FAllowedChanges;
    protected boolean FPreserveFieldInfo;
    protected boolean FUseHexEncoding;
    protected boolean FDisableDocMDPTransformDigestValue;
    protected boolean FDisableFieldMDPTransformDigestValue;
    protected short FMDPHashAlgorithm;
    /**
     * Private copy of the last value produced by update or timestamp.
     */
    protected byte[]/*string*/ FUpdatedSigValue;
    protected int FExtraSpace;
    protected boolean FEmptyField;
    protected boolean FExplicitElementSignature;
    protected TElPDFObject FExplicitElement;
    protected byte[]/*string*/ FCustomData;
    protected TPDFStringEncoding FCustomDataEncoding;
    protected int FOptions;
    protected short FLockAction;
    protected TElStringList FLockFields;
    protected short FLockAllowedChanges;
    protected TElPDFBuildProperties FBuildProperties;

    /**
     * Fills every field with a default. Only the lists, widget props, lock fields and build
     * properties are created here, and Destroy frees exactly those.
     */
    public TElPDFSignature(TElPDFDocument AOwner)
    {
        super();
        FOwner = AOwner;
        FAuthorName = SBStrUtils.EmptyString;
        FContactInfo = SBStrUtils.EmptyString;
        FLocation = SBStrUtils.EmptyString;
        FReason = SBStrUtils.EmptyString;
        FSignatureName = SBStrUtils.EmptyString;
        FHandler = null;
        FCertStorage = null;
        FSignatureType = 1;
        FSigningTime = SBUtils.emptyDateTime();
        FSigRefEntries = new ArrayList();
        FByteRanges = new ArrayList();
        FValid = false;
        FCalculated = false;
        FObject = null;
        FWidgetProps = new TElPDFSignatureWidgetProps(this);
        // Marks page 0 when the widget props provide any pages, so a new signature reports
        // getPage() = 0 rather than -1.
        if ((FWidgetProps.FPagesToPlaceOn != null ? FWidgetProps.FPagesToPlaceOn.length : 0) > 0)
            FWidgetProps.FPagesToPlaceOn[0] = true;
        FContentsObj = null;
        FByteRangeObj = null;
        FInvisible = false;
        FPreserveFieldInfo = false;
        FUseHexEncoding = false;
        FMDPHashAlgorithm = 1;
        FDisableDocMDPTransformDigestValue = false;
        FDisableFieldMDPTransformDigestValue = false;
        FExtraSpace = 0;
        FEmptyField = false;
        FExplicitElementSignature = false;
        FExplicitElement = null;
        FUpdatedSigValue = new byte[0];
        FCustomData = new byte[0];
        FAllowedChanges = 0;
        FLockAllowedChanges = 3;
        FOptions = 0;
        FLockAction = (short)255;
        FLockFields = new TElStringList();
        FBuildProperties = new TElPDFBuildProperties();
        FCustomDataEncoding = TPDFStringEncoding.seHexadecimal;
    }

    /**
     * Clears each owned list before freeing it, so the contained ranges and entries are freed too,
     * not just the container.
     */
    @Override
    public void Destroy()
    {
        clearSigRefEntries();
        // Each helper receives the field through a one-element array, and the slot is copied back
        // into the field afterwards, so any reset the helper makes takes effect.
        Object[] SigRefEntriesRef = new Object[] { FSigRefEntries };
        SBUtils.freeAndNil(SigRefEntriesRef);
        FSigRefEntries = (ArrayList) SigRefEntriesRef[0];
        clearByteRanges();
        Object[] ByteRangesRef = new Object[] { FByteRanges };
        SBUtils.freeAndNil(ByteRangesRef);
        FByteRanges = (ArrayList) ByteRangesRef[0];
        Object[] WidgetPropsRef = new Object[] { FWidgetProps };
        SBUtils.freeAndNil(WidgetPropsRef);
        FWidgetProps = (TElPDFSignatureWidgetProps) WidgetPropsRef[0];
        Object[] LockFieldsRef = new Object[] { FLockFields };
        SBUtils.freeAndNil(LockFieldsRef);
        FLockFields = (TElStringList) LockFieldsRef[0];
        Object[] BuildPropertiesRef = new Object[] { FBuildProperties };
        SBUtils.freeAndNil(BuildPropertiesRef);
        FBuildProperties = (TElPDFBuildProperties) BuildPropertiesRef[0];
        String[] AuthorNameRef = new String[] { FAuthorName };
        SBUtils.releaseString(AuthorNameRef);
        FAuthorName = AuthorNameRef[0];
        String[] ContactInfoRef = new String[] { FContactInfo };
        SBUtils.releaseString(ContactInfoRef);
        FContactInfo = ContactInfoRef[0];
        String[] LocationRef = new String[] { FLocation };
        SBUtils.releaseString(LocationRef);
        FLocation = LocationRef[0];
        String[] ReasonRef = new String[] { FReason };
        SBUtils.releaseString(ReasonRef);
        FReason = ReasonRef[0];
        String[] SignatureNameRef = new String[] { FSignatureName };
        SBUtils.releaseString(SignatureNameRef);
        FSignatureName = SignatureNameRef[0];
        byte[][] UpdatedSigValueRef = new byte[][] { FUpdatedSigValue };
        SBUtils.releaseArray(UpdatedSigValueRef);
        FUpdatedSigValue = UpdatedSigValueRef[0];
        byte[][] CustomDataRef = new byte[][] { FCustomData };
        SBUtils.releaseArray(CustomDataRef);
        FCustomData = CustomDataRef[0];
        // Handler, owner, contents, byte-range object and explicit element are only set to null
        // here, not freed.
        FHandler = null;
        FOwner = null;
        FContentsObj = null;
        FByteRangeObj = null;
        FExplicitElement = null;
        super.Destroy();
    }

    /**
     * Validates a signature against the rules specified for it.
     */
    public final boolean validate()
     {
        // Passes SkipChanges = true, so for type 2 only the presence of references and MDP support
        // are checked, not each object digest.
        boolean Result = false;
        Result = validate(true);
        return Result;
    }

    /**
     * Validates a signature against the rules specified for it.
     */
    public final boolean validate(boolean SkipChanges)
     {
        // Returns false with no error for types outside 1 to 3. For the rest, it hashes every byte
        // range through the handler and lets validateHash decide. For type 2 with SkipChanges
        // false, it also requires every reference entry's recomputed digest to equal the stored
        // one.
        boolean Result = false;
        // State carries this signature into the static hashStreamChunk so it can reach the
        // handler.
        PdfSignatureValidateState State = new PdfSignatureValidateState();
        byte[] Digest = new byte[0];
        int I = 0;
        long CurrentPos = 0;
        Digest = SBUtils.emptyArray();
        Result = false;
        State.signature = this;
        try 
        {
            // The handler check comes before the type check, so a missing handler throws even for
            // types that would otherwise just return false.
            if (State.signature.FHandler == null)
                throw new EElPDFSignatureError(721156, "No security handler available");
            // only signature types 1..3 are hash-validated
            if ((State.signature.getSignatureType() < 1) || (State.signature.getSignatureType() > 3))
                return Result;
            if ((State.signature.FHandler.FDocument == null) || (State.signature.FHandler.FDocument.FStream == null))
                throw new EElPDFSignatureError(720966, "Document not available");
            // The hashing below seeks the shared document stream; the position saved here is
            // restored in the finally block even if hashing fails.
            CurrentPos = State.signature.FHandler.FDocument.FStream.getPosition();
            try
            {
                // initializeVerifying and beginHashCalculation must precede any hashBlock call,
                // and endHashCalculation must come after the last range.
                State.signature.FHandler.initializeVerifying(State.signature.FOwner.FPDFFile);
                State.signature.FHandler.beginHashCalculation();
                // Ranges are hashed in list order, so the digest depends on their order as well as
                // their contents.
                for (int stop = State.signature.getByteRangeCount() - 1, I_pas = 0; I_pas <= stop; I_pas++)
                {
                	I = I_pas;
                    hashStreamChunk(State, State.signature.FHandler.FDocument.FStream, State.signature.getByteRanges(I).getStartOffset(), State.signature.getByteRanges(I).getCount());
                }
                Digest = State.signature.FHandler.endHashCalculation();
            }
            finally
            {
                State.signature.FHandler.FDocument.FStream.setPosition(CurrentPos);
            }
            Result = State.signature.FHandler.validateHash(Digest, 0, Digest != null ? Digest.length : 0);
            // The reference checks run only after the main hash has passed; a failed hash returns
            // false at once.
            if ((State.signature.getSignatureType() == 2) && Result)
            {
                // These two checks run even when SkipChanges is true, so a type 2 signature with
                // no entries, or a document without MDP support, throws instead of returning.
                if (State.signature.getSigRefEntryCount() == 0)
                    throw new EElPDFSignatureError(721161, "Invalid signature reference");
                if (!State.signature.FHandler.FDocument.documentSupportsMDP())
                    throw new EElPDFDocumentError(720968, "Unsupported document format");
                if (!SkipChanges)
                {
                    for (int stop = State.signature.getSigRefEntryCount() - 1, I_pas = 0; I_pas <= stop; I_pas++)
                    {
                    	I = I_pas;
                        // Digest is reused for each entry's object hash; the earlier document
                        // digest was already consumed by validateHash.
                        Digest = State.signature.FHandler.calculateObjectHash(State.signature, State.signature.getSigRefEntries(I));
                        // CurrentPos is reused here as the expected digest length: method 1 needs
                        // 16 bytes and method 2 needs 20; any other method throws.
                        if (State.signature.getSigRefEntries(I).getDigestMethod() == 1)
                            CurrentPos = 16;
                        else if (State.signature.getSigRefEntries(I).getDigestMethod() == 2)
                            CurrentPos = 20;
                        else
                            throw new EElPDFSignatureError(721158, "Unsupported digest algorithm");
                        // A stored digest of the wrong length throws instead of failing the
                        // comparison, e.g. a 20-byte value under method 1.
                        if ((State.signature.getSigRefEntries(I).FDigestValue != null ? State.signature.getSigRefEntries(I).FDigestValue.length : 0) != CurrentPos)
                            throw new EElPDFSignatureError(721160, "Invalid digest");
                        // Once Result is false it stays false for the remaining entries, so a
                        // single mismatch fails the whole validation while later entries are still
                        // checked for errors.
                        if (!Result || !SBUtils.compareMem(Digest, State.signature.getSigRefEntries(I).FDigestValue))
                        {
                            Result = false;
                        }
                        else
                            Result = true;
                    }
                }
            }
        }
        finally
        {
            // Releases the last digest whether validation returned or threw.
            byte[][] DigestRef = new byte[][] { Digest };
            SBUtils.releaseArray(DigestRef);
        }
        return Result;
    }

    /**
     * Feeds Size bytes starting at Offset to the handler in chunks of up to 8192 bytes. For Size =
     * 20000, the chunks are 8192, 8192 and 3616. The stream position is left after the last read,
     * and restoring it is up to the caller.
     */
    public static final void hashStreamChunk(PdfSignatureValidateState State, TElStream Stream, int Offset, int Size)
     {
        byte[] Buf = new byte[0];
        int ReadCount = 0;
        // Grows the empty buffer to 8192 bytes, which caps each read and hashBlock call.
        Buf = (byte[]) system.fpc_setlength_dynarr_generic(Buf, new byte[8192], false, true);
        try
        {
            Stream.setPosition(Offset);
            while (Size > 0)
            {
                // Reads at most the remaining Size bytes, so the last chunk never reaches past the
                // range.
                ReadCount = Stream.read(Buf, 0, (int) SBUtils.min((long)Size, (long)(Buf != null ? Buf.length : 0)));
                State.signature.FHandler.hashBlock(Buf, 0, ReadCount);
                Size -= ReadCount;
                // A zero-byte read ends the loop, so a range running past the stream end hashes
                // only the bytes that exist instead of looping forever.
                if (ReadCount == 0)
                    break;
            }
        }
        finally
        {
            byte[][] BufRef = new byte[][] { Buf };
            SBUtils.releaseArray(BufRef);
        }
    }

    /**
     * Stores a version of the document content signed or covered by the current signature.
     */
    public final void getSignedVersion(TElStream Stream)
     {
        // getCoverageEndsAt runs first so that any layout error is thrown before anything is
        // copied; it also requires range 0 to start at 0, so the copy runs from the file start up
        // to the covered end.
        long CovEnds = 0;
        CovEnds = getCoverageEndsAt();
        SBStreams.copyStream(FOwner.FStream, Stream, ((TElPDFByteRange) FByteRanges.getItem(0)).getStartOffset(), CovEnds, true);
    }

    /**
     * Checks the signature has a full document coverage.
     */
    public final boolean isDocumentSigned()
     {
        // Unlike getCoverageEndsAt, this returns false for a missing contents string, a range
        // count other than 2, or a nonzero start of range 0; only a missing or unopened owner
        // throws.
        boolean Result = false;
        long EofOffs = 0;
        long CurrentPos = 0;
        Result = false;
        if (FOwner != null)
        {
            if (!FOwner.getOpened())
                throw new EElPDFSignatureError(720967, "Document is not opened");
            if ((FContentsObj != null) && (FByteRanges.getCount() == 2))
            {
                if (((TElPDFByteRange) FByteRanges.getItem(0)).getStartOffset() == 0)
                {
                    // For types 1 and 2, the contents must exactly fill the gap between the
                    // ranges, as in getCoverageEndsAt.
                    if ((getSignatureType() == 1) || (getSignatureType() == 2))
                    {
                        if (FContentsObj.getOrigOffset() != ((TElPDFByteRange) FByteRanges.getItem(0)).getStartOffset() + ((TElPDFByteRange) FByteRanges.getItem(0)).getCount())
                            return Result;
                        if (FContentsObj.getOrigOffset() + FContentsObj.getSize() != ((TElPDFByteRange) FByteRanges.getItem(1)).getStartOffset())
                            return Result;
                    }
                    else
                    {
                        // For other types, only a gap between the ranges is required: (0, 100)
                        // followed by (100, 50) fails, because 100 >= 100.
                        if (((TElPDFByteRange) FByteRanges.getItem(0)).getStartOffset() + ((TElPDFByteRange) FByteRanges.getItem(0)).getCount() >= ((TElPDFByteRange) FByteRanges.getItem(1)).getStartOffset())
                            return Result;
                    }
                    // The EOF check matches getCoverageEndsAt, but a failing case returns false
                    // instead of throwing.
                    EofOffs = FOwner.getPDFFile().getStream().getLength();
                    if ((((TElPDFByteRange) FByteRanges.getItem(1)).getStartOffset() + ((TElPDFByteRange) FByteRanges.getItem(1)).getCount()) < EofOffs)
                    {
                        CurrentPos = FHandler.getDocument().FStream.getPosition();
                        try
                        {
                            EofOffs = FHandler.getDocument().getPDFFile().searchForEOFOffset(FHandler.getDocument().FStream, ((TElPDFByteRange) FByteRanges.getItem(1)).getStartOffset() + ((TElPDFByteRange) FByteRanges.getItem(1)).getCount());
                        }
                        finally
                        {
                            FHandler.getDocument().FStream.setPosition(CurrentPos);
                        }
                        if (((TElPDFByteRange) FByteRanges.getItem(1)).getStartOffset() > EofOffs)
                            return Result;
                        if (((TElPDFByteRange) FByteRanges.getItem(1)).getStartOffset() + ((TElPDFByteRange) FByteRanges.getItem(1)).getCount() < EofOffs)
                            return Result;
                    }
                    // Reached only when every placement and EOF check passed.
                    Result = true;
                }
            }
        }
        else
            throw new EElPDFSignatureError(720966, "Document not found");
        return Result;
    }

    /**
     * Updates signature.
     */
    public final void update()
     {
        // The two TSBBoolean holders act as output flags that the handler fills during
        // updateSignature.
        TSBBoolean CoversDocument = new TSBBoolean();
        TSBBoolean ChangesPerformed = new TSBBoolean();
        byte[] Value = new byte[0];
        if (FOwner != null)
        {
            if (!FOwner.getOpened())
                throw new EElPDFSignatureError(720967, "Document is not opened");
            if (FContentsObj != null)
            {
                if (FByteRanges.getCount() == 2)
                {
                    if (FHandler != null)
                    {
                        // Refused only when the document is both encrypted and signed; either
                        // condition alone is allowed.
                        if (!FOwner.getEncrypted() || !FOwner.getSigned())
                        {
                            // FSignatureUpdatePerformed lives on the owner, so after one
                            // successful update or timestamp, any further call on any signature of
                            // that document throws.
                            if (!FOwner.FSignatureUpdatePerformed)
                            {
                                // Both flags are reset to false before the call, so a handler that
                                // leaves them untouched reports neither coverage nor changes.
                                TSBBoolean.assign(false).fpcDeepCopy(CoversDocument);
                                TSBBoolean.assign(false).fpcDeepCopy(ChangesPerformed);
                                Value = FHandler.updateSignature(CoversDocument, ChangesPerformed);
                                try
                                {
                                    // The value is kept, and the document marked as updated, only
                                    // when the handler says the signature covers the document;
                                    // otherwise it is discarded and another update stays possible.
                                    if (TSBBoolean.assign(CoversDocument))
                                    {
                                        // The new value must not be longer than the existing
                                        // contents string (compared by character count), since it
                                        // has to fit into the space already reserved.
                                        if ((Value != null ? Value.length : 0) > (FContentsObj.getStr() == null ? 0 : FContentsObj.getStr().length()))
                                            throw new EElPDFSignatureError(721177, "No enough space to place the timestamp");
                                        // The value is cloned before the finally block releases
                                        // Value, so FUpdatedSigValue keeps its own copy.
                                        FUpdatedSigValue = SBUtils.cloneArray(Value);
                                        FOwner.FSignatureUpdatePerformed = true;
                                    }
                                }
                                finally
                                {
                                    byte[][] ValueRef = new byte[][] { Value };
                                    SBUtils.releaseArray(ValueRef);
                                }
                                // Recorded whatever the coverage result, as long as
                                // updateSignature returned without throwing.
                                FOwner.FDocChangedBySecHandler = TSBBoolean.assign(ChangesPerformed);
                            }
                            else
                                throw new EElPDFSignatureError(721175, "Cannot modify document after signature update");
                        }
                        else
                            throw new EElPDFSignatureError(721171, "Cannot update signature in encrypted document");
                    }
                    else
                        throw new EElPDFSignatureError(721156, "No security handler available");
                }
                else
                    throw new EElPDFSignatureError(721164, "Invalid signature byte range");
            }
            else
                throw new EElPDFSignatureError(721163, "Invalid signature contents");
        }
        else
            throw new EElPDFSignatureError(720966, "Document not found");
    }

    /**
     * Adds a timestamp to the signature.
     */
    public final void timestamp()
     {
        // Uses the same precondition chain as update, but always keeps the handler's value and
        // always marks the document as updated.
        byte[] Value = new byte[0];
        if (FOwner != null)
        {
            if (!FOwner.getOpened())
                throw new EElPDFSignatureError(720967, "Document is not opened");
            if (FContentsObj != null)
            {
                if (FByteRanges.getCount() == 2)
                {
                    if (FHandler != null)
                    {
                        if (!FOwner.getEncrypted() || !FOwner.getSigned())
                        {
                            if (!FOwner.FSignatureUpdatePerformed)
                            {
                                // The timestamped value must fit into the existing contents
                                // string, using the same length rule as update.
                                Value = FHandler.addSignatureTimestamp();
                                try
                                {
                                    if ((Value != null ? Value.length : 0) > (FContentsObj.getStr() == null ? 0 : FContentsObj.getStr().length()))
                                        throw new EElPDFSignatureError(721178, "No enough space to place the timestamp");
                                    FUpdatedSigValue = SBUtils.cloneArray(Value);
                                }
                                finally
                                {
                                    byte[][] ValueRef = new byte[][] { Value };
                                    SBUtils.releaseArray(ValueRef);
                                }
                                // Set after the finally block, so a value that is too long leaves
                                // the document open for another attempt.
                                FOwner.FSignatureUpdatePerformed = true;
                            }
                            else
                                throw new EElPDFSignatureError(721175, "Cannot modify document after signature update");
                        }
                        else
                            throw new EElPDFSignatureError(721170, "Cannot timestamp encrypted document");
                    }
                    else
                        throw new EElPDFSignatureError(721156, "No security handler available");
                }
                else
                    throw new EElPDFSignatureError(721164, "Invalid signature byte range");
            }
            else
                throw new EElPDFSignatureError(721163, "Invalid signature contents");
        }
        else
            throw new EElPDFSignatureError(720966, "Document not found");
    }

    /**
     * Specifies or retrieves the signature type.
     */
    public short getSignatureType()
     {
        short Result = 0;
        Result = FSignatureType;
        return Result;
    }

    public void setSignatureType(short Value)
     {
        FSignatureType = Value;
    }

    /**
     * Specifies or retrieves signature allowed changes.
     */
    public short getAllowedChanges()
     {
        short Result = 0;
        Result = FAllowedChanges;
        return Result;
    }

    public void setAllowedChanges(short Value)
     {
        FAllowedChanges = Value;
    }

    /**
     * Returns the assigned security handler.
     */
    public TElPDFSecurityHandler getHandler()
     {
        TElPDFSecurityHandler Result = null;
        Result = null;
        Result = FHandler;
        return Result;
    }

    /**
     * Specifies or retrieves the signature name.
     */
    public String getSignatureName()
     {
        String Result = "";
        Result = FSignatureName;
        return Result;
    }

    public void setSignatureName(String Value)
     {
        FSignatureName = Value;
    }

    /**
     * Returns the full signature name.
     */
    public String getFullSignatureName()
     {
        String Result = "";
        Result = FFullSignatureName;
        return Result;
    }

    /**
     * Specifies or retrieves the signature creator name.
     */
    public String getAuthorName()
     {
        String Result = "";
        Result = FAuthorName;
        return Result;
    }

    public void setAuthorName(String Value)
     {
        FAuthorName = Value;
    }

    /**
     * Specifies or retrieves the signature creator's contact information.
     */
    public String getContactInfo()
     {
        String Result = "";
        Result = FContactInfo;
        return Result;
    }

    public void setContactInfo(String Value)
     {
        FContactInfo = Value;
    }

    /**
     * Specifies or retrieves the signature creator's location.
     */
    public String getLocation()
     {
        String Result = "";
        Result = FLocation;
        return Result;
    }

    public void setLocation(String Value)
     {
        FLocation = Value;
    }

    /**
     * Specifies or retrieves the reason to sign.
     */
    public String getReason()
     {
        String Result = "";
        Result = FReason;
        return Result;
    }

    public void setReason(String Value)
     {
        FReason = Value;
    }

    /**
     * Specifies or retrieves the signing time.
     */
    public Date/*TDateTime*/ getSigningTime()
     {
        Date/*TDateTime*/ Result;
        Result = null;
        Result = FSigningTime;
        return Result;
    }

    public void setSigningTime(Date/*TDateTime*/ Value)
     {
        FSigningTime = Value;
    }

    /**
     * Specifies or retrieves the signature widget properties.
     */
    public TElPDFSignatureWidgetProps getWidgetProps()
     {
        TElPDFSignatureWidgetProps Result = null;
        Result = null;
        // The widget props object is owned by this signature and freed in Destroy, so any
        // reference kept from here becomes stale after that.
        Result = FWidgetProps;
        return Result;
    }

    /**
     * Specifies or retrieves signature invisibility.
     */
    public boolean getInvisible()
     {
        boolean Result = false;
        Result = FInvisible;
        return Result;
    }

    public void setInvisible(boolean Value)
     {
        FInvisible = Value;
    }

    /**
     * Specifies or retrieves whether signature contents must be stored in hexadecimal.<br/>
     */
    public boolean getUseHexEncoding()
     {
        boolean Result = false;
        Result = FUseHexEncoding;
        return Result;
    }

    public void setUseHexEncoding(boolean Value)
     {
        FUseHexEncoding = Value;
    }

    /**
     * Specifies or retrieves the hash algorithm used for MDP digests.
     */
    public short getMDPHashAlgorithm()
     {
        short Result = 0;
        Result = FMDPHashAlgorithm;
        return Result;
    }

    public void setMDPHashAlgorithm(short Value)
     {
        FMDPHashAlgorithm = Value;
    }

    /**
     * Specifies whether the digest value is left out of the DocMDP transform parameters.
     */
    public boolean getDisableDocMDPTransformDigestValue()
     {
        boolean Result = false;
        Result = FDisableDocMDPTransformDigestValue;
        return Result;
    }

    public void setDisableDocMDPTransformDigestValue(boolean Value)
     {
        FDisableDocMDPTransformDigestValue = Value;
    }

    /**
     * Specifies whether the digest value is left out of the FieldMDP transform parameters.
     */
    public boolean getDisableFieldMDPTransformDigestValue()
     {
        boolean Result = false;
        Result = FDisableFieldMDPTransformDigestValue;
        return Result;
    }

    public void setDisableFieldMDPTransformDigestValue(boolean Value)
     {
        FDisableFieldMDPTransformDigestValue = Value;
    }

    /**
     * Specifies extra space for the signature contents.
     */
    public int getExtraSpace()
     {
        int Result = 0;
        Result = FExtraSpace;
        return Result;
    }

    public void setExtraSpace(int Value)
     {
        FExtraSpace = Value;
    }

    /**
     * Specifies or determines if empty signature field will be created instead of full signature.<br/>
     */
    public boolean getEmptyField()
     {
        boolean Result = false;
        Result = FEmptyField;
        return Result;
    }

    public void setEmptyField(boolean Value)
     {
        FEmptyField = Value;
    }

    /**
     * Specifies or retrieves whether a custom element should be signed.<br/>
     */
    public boolean getExplicitElementSignature()
     {
        boolean Result = false;
        Result = FExplicitElementSignature;
        return Result;
    }

    public void setExplicitElementSignature(boolean Value)
     {
        FExplicitElementSignature = Value;
    }

    /**
     * Specifies the explicitly signed element.<br/>
     */
    public TElPDFObject getExplicitElement()
     {
        TElPDFObject Result = null;
        Result = null;
        Result = FExplicitElement;
        return Result;
    }

    public void setExplicitElement(TElPDFObject Value)
     {
        FExplicitElement = Value;
    }

    /**
     * Specifies custom data for the signature.
     */
    public byte[]/*string*/ getCustomData()
     {
        byte[]/*string*/ Result = new byte[0];
        // Returns the stored array itself; setCustomData also keeps the caller's array, so changes
        // made through either reference are visible here.
        Result = FCustomData;
        return Result;
    }

    public void setCustomData(byte[]/*string*/ Value)
     {
        FCustomData = Value;
    }

    /**
     * Specifies the custom data encoding.<br/>
     */
    public TPDFStringEncoding getCustomDataEncoding()
     {
        TPDFStringEncoding Result = TPDFStringEncoding.seBinary;
        Result = FCustomDataEncoding;
        return Result;
    }

    public void setCustomDataEncoding(TPDFStringEncoding Value)
     {
        FCustomDataEncoding = Value;
    }

    /**
     * Specifies signature creation options.
     */
    public int getOptions()
     {
        int Result = 0;
        Result = FOptions;
        return Result;
    }

    public void setOptions(int Value)
     {
        FOptions = Value;
    }

    /**
     * Determines the source PDF object.<br/>
     */
    public TElPDFObject getPDFObject()
     {
        TElPDFObject Result = null;
        Result = null;
        Result = FObject;
        return Result;
    }

    /**
     * Specifies the field lock action.
     */
    public short getLockAction()
     {
        short Result = 0;
        Result = FLockAction;
        return Result;
    }

    public void setLockAction(short Value)
     {
        FLockAction = Value;
    }

    /**
     * The fields to lock.
     */
    public TElStringList getLockFields()
     {
        TElStringList Result = null;
        Result = null;
        // Returns the owned list for in-place editing; it is freed in Destroy together with this
        // signature.
        Result = FLockFields;
        return Result;
    }

    /**
     * Specifies the changes allowed for the locked signature.<br/>
     */
    public short getLockAllowedChanges()
     {
        short Result = 0;
        Result = FLockAllowedChanges;
        return Result;
    }

    public void setLockAllowedChanges(short Value)
     {
        FLockAllowedChanges = Value;
    }

    /**
     * Build properties of the signature dictionary.
     */
    public TElPDFBuildProperties getBuildProperties()
     {
        TElPDFBuildProperties Result = null;
        Result = null;
        Result = FBuildProperties;
        return Result;
    }

    /**
     * Creates a signature with no fields initialized.
     */
    public TElPDFSignature()
    {
    }


}
