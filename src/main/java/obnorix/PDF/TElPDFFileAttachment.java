package obnorix.PDF;

import java.util.Date;

import org.freepascal.rtl.TObject;
import org.freepascal.rtl.system;

import obnorix.Base.SBBaseClasses;
import obnorix.Base.SBStrUtils;
import obnorix.Base.SBStreams;
import obnorix.Base.SBUtils;
import obnorix.Base.SBZlib;
import obnorix.Base.TElCustomCryptoProvider;
import obnorix.Base.TElHashFunction;
import obnorix.Base.TElMemoryStream;
import obnorix.Base.TElStream;
import obnorix.Base.TSBZLibOutputFunc;
import obnorix.Base.TZlibContext;

/**
 * A file embedded in a PDF document: holds the file data together with its
 * names, description, dates, size and MD5 checksum.
 */
public class TElPDFFileAttachment  extends TObject 
{
    /**
     * Name of the file attachment object. It doesn't necessarily represent the
     * original non-Unicode filename of the attached file (see FileName property).
     */
    protected String FObjectName;
    /**
     * Filename from the "File" field. If the attachment object has an alternate
     * name representation, this holds its ASCII/MBCS or lossy representation.
     */
    protected String FFilename;
    /**
     * Alternate Unicode representation of the filename.
     */
    protected String FUnicodeFilename;
    /**
     * Description of the attached file. The description is initialized with an empty
     * string when the attachment object is created.
     */
    protected String FDescription;
    /**
     * Reference to an attachment object for an internal use.
     */
    protected TElPDFDictionary FAttObj;
    /**
     * Reference to a stream used for data placement for an internal use.
     */
    protected TElPDFStream FStreamObj;
    /**
     * Reference to an object representing a file dictionary for an internal use.
     */
    protected TElPDFArray FNamesObj;
    /**
     * Buffer collecting the decompressed stream data.
     */
    protected byte[] FZlibOutputBuf;
    /**
     * Stream mime subtype.
     */
    protected String FSubType;
    /**
     * Size of the attached file data.
     */
    protected long FSize;
    /**
     * Creation datetime of the attached file.
     */
    protected Date FCreationDate;
    /**
     * Modification datetime of the attached file.
     */
    protected Date FModificationDate;
    /**
     * MD5 digest of the attached file data.
     */
    protected byte[] FMD5Checksum;
    /**
     * Decoded file data.
     */
    protected TElMemoryStream FDataStream = null;
    /**
     * AF entry from PDF document catalog
     */
    protected TElPDFDictionary FAssociatedFilePDFObject;
    /**
     * PDF spec. The AF Relationship of the last member in AF array
     */
    protected short FAssociatedFileRelationship;
    /**
     * PDF spec. If AssociatedFileRelationship = Other, this field will point to the name of the relationship
     */
    protected String FAssociatedFileRelationshipName;
    /**
     * Indicates whether the attachment has been modified
     */
    protected boolean FModified = false;

    static
    {
        fpc_init_typed_consts_helper();
    }

    /**
     * Zlib output callback: appends the decompressed chunk to FZlibOutputBuf.
     */
    protected final boolean handleZlibOutput(byte[] data, int length, TObject owner) 
    {
        // Always returns true, so decompression is never stopped from this callback.
        boolean Result = true;
        int PrevLen = 0;
        PrevLen = 0;
        if (FZlibOutputBuf != null)
        {
            // A null buffer is treated as empty, so the first chunk lands at offset 0.
            PrevLen = FZlibOutputBuf.length;
        }
        // Grows the buffer to old length plus chunk length, keeping existing bytes. For example, a
        // 4096-byte buffer and a 1000-byte chunk give 5096 bytes, with the chunk copied to offsets
        // 4096..5095.
        FZlibOutputBuf = (byte[]) system.fpc_setlength_dynarr_generic(FZlibOutputBuf, new byte[PrevLen + length], false, true);
        SBUtils.sbMove(data, 0, FZlibOutputBuf, PrevLen, length);
        return Result;
    }

    /**
     * Sets the ObjectName value.
     * @param value new value
     */
    public final void setObjectName(String value)
    {
        FObjectName = value;
        FModified = true;
    }

    /**
     * Sets the Filename value.
     * @param value new value
     */
    public final void setFilename(String value)
    {
        FFilename = value;
        FModified = true;
    }

    /**
     * Sets the UnicodeFileName value.
     * @param value new value
     */
    public final void setUnicodeFilename(String value)
    {
        FUnicodeFilename = value;
        FModified = true;
    }

    /**
     * Sets the Description value.
     * @param value new value
     */
    public final void setDescription(String value)
    {
        FDescription = value;
        FModified = true;
    }

    /**
     * Sets the SubType value.
     * @param value new value
     */
    public final void setSubType(String value)
    {
        FSubType = value;
        FModified = true;
    }

    /**
     * Sets the CreationDate value.
     * @param value new value
     */
    public final void setCreationDate(Date value)
    {
        FCreationDate = value;
        FModified = true;
    }

    /**
     * Sets the ModificationDate value.
     * @param value new value
     */
    public final void setModificationDate(Date value)
    {
        FModificationDate = value;
        FModified = true;
    }

    /**
     * Sets the AssociatedFilePDFObject value.
     * @param value new value
     */
    public final void setAssociatedFilePDFObject(TElPDFDictionary value)
    {
        FAssociatedFilePDFObject = value;
        FModified = true;
    }

    /**
     * Sets the AssociatedFileRelationship value.
     * @param value new value
     */
    public final void setAssociatedFileRelationship(short value)
    {
        FAssociatedFileRelationship = value;
        FModified = true;
    }

    /**
     * Sets the AssociatedFileRelationshipName value.
     * @param value new value
     */
    public final void setAssociatedFileRelationshipName(String value)
    {
        // relationship "Other", named by FAssociatedFileRelationshipName
        FAssociatedFileRelationship = 5;
        FAssociatedFileRelationshipName = value;
        FModified = true;
    }

    /**
     * Creates an empty attachment.
     */
    public  TElPDFFileAttachment()
    {
        super();
        this.FObjectName = SBStrUtils.EmptyString;
        this.FFilename = SBStrUtils.EmptyString;
        this.FUnicodeFilename = SBStrUtils.EmptyString;
        this.FDescription = SBStrUtils.EmptyString;
        this.FAttObj = null;
        this.FStreamObj = null;
        this.FNamesObj = null;
        // The checksum and buffer start as empty arrays rather than null, so getMD5Checksum
        // returns an empty array before init is called.
        this.FZlibOutputBuf = new byte[0];
        this.FSubType = SBStrUtils.EmptyString;
        this.FSize = 0;
        this.FCreationDate = SBUtils.emptyDateTime();
        this.FModificationDate = SBUtils.emptyDateTime();
        this.FMD5Checksum = new byte[0];
        this.FAssociatedFileRelationship = 0;
        this.FAssociatedFilePDFObject = null;
    }

    /**
     * Destructor. 
     */
    @Override
    public void Destroy()
    {
        // Releases the owned data stream; the PDF object references are only cleared below, not
        // freed, because this object does not own them.
        if (this.FDataStream != null)
        {
            Object tempVar = this.FDataStream;
            this.FDataStream = null;
            SBUtils.freeAndNil(new Object[]{tempVar});
        }
        String[] tempStr = new String[]{this.FObjectName};
        SBUtils.releaseString(tempStr);
        this.FObjectName = tempStr[0];
        tempStr = new String[]{this.FFilename};
        SBUtils.releaseString(tempStr);
        this.FFilename = tempStr[0];
        tempStr = new String[]{this.FUnicodeFilename};
        SBUtils.releaseString(tempStr);
        this.FUnicodeFilename = tempStr[0];
        tempStr = new String[]{this.FDescription};
        SBUtils.releaseString(tempStr);
        this.FDescription = tempStr[0];
        tempStr = new String[]{this.FSubType};
        SBUtils.releaseString(tempStr);
        this.FSubType = tempStr[0];
        byte[][] tempArr = new byte[][]{this.FZlibOutputBuf};
        SBUtils.releaseArray(tempArr);
        this.FZlibOutputBuf = tempArr[0];
        tempArr = new byte[][]{this.FMD5Checksum};
        SBUtils.releaseArray(tempArr);
        this.FMD5Checksum = tempArr[0];
        this.FAttObj = null;
        this.FStreamObj = null;
        this.FNamesObj = null;
        this.FAssociatedFilePDFObject = null;
        super.Destroy();
    }

    /**
     * Initializes the file attachment object with the data provided in the input stream.
     * Use save method to save the attachment back to a stream.
     * @param stream Input stream providing file data.
     */
    public final void init(TElStream stream)
    {
        TElHashFunction md5 = null;
        // Any previously loaded data is released before new data replaces it.
        if (this.FDataStream != null)
        {
            Object tempVar = this.FDataStream;
            this.FDataStream = null;
            SBUtils.freeAndNil(new Object[]{tempVar});
        }
        this.FDataStream = new TElMemoryStream();
        // Copies the whole input stream from offset 0, so FSize below matches the number of bytes
        // hashed.
        SBStreams.copyStream(stream, this.FDataStream, 0, stream.getLength(), true);
        // Rewinds so the MD5 pass reads from the first byte.
        this.FDataStream.setPosition(0);
        try 
        {
            // 28930: MD5 digest algorithm
            md5 = new TElHashFunction(28930, (TElCustomCryptoProvider) null);
            try 
            {
                md5.updateStream(this.FDataStream, 0);
                this.FMD5Checksum = md5.finish();
            }
            finally
            {
                Object tempVar2 = md5;
                md5 = null;
                SBUtils.freeAndNil(new Object[]{tempVar2});
            }
        }
        catch (java.lang.Exception e)
        {
            // If the default handler lets the error through it is rethrown; otherwise the checksum
            // falls back to an empty array and init carries on.
            if (SBBaseClasses.defaultExceptionHandler(e))
            {
                throw e;
            }
            else
            {
                this.FMD5Checksum = SBUtils.emptyArray();
            }
        }
        // Size is taken from the input stream's length, not from the copy.
        this.FSize = stream.getLength();
        this.FModified = true;
    }

    /**
     * Saves the file attachment to an output stream in decompressed format.
     * @param destination Target stream.
     */
    public final void save(TElStream destination)
    {
        try 
        {
            Object Output = null;
            int CompressedLen = 0;
            int InfCount = 0;
            int Predictor = 0;
            int Columns = 0;
            TElPDFObject Filter = null;
            String TmpStr = "";
            TZlibContext ZlibContext = new TZlibContext();
            TmpStr = "";
            Predictor = 1;
            Columns = 0;
            // Data is decoded from the PDF stream object only once; after the first save, or after
            // init, FDataStream is reused and the stream object is not read again.
            if (this.FDataStream == null)
            {
                try 
                {
                    // With no data stream and no stream object, nothing is decoded and nothing is
                    // written to the destination.
                    if (this.FStreamObj != null)
                    {
                        Filter = this.FStreamObj.getDict().getItemByName("Filter");
                        // An indirect Filter reference is resolved to its target before its type
                        // is checked.
                        if (Filter instanceof TElPDFRef)
                        {
                            Filter = ((TElPDFRef)Filter).getObj().getObj();
                        }
                        TmpStr = "";
                        if (Filter instanceof TElPDFName)
                        {
                            TmpStr = ((TElPDFName)Filter).getName();
                        }
                        else
                        {
                            if (Filter instanceof TElPDFArray)
                            {
                                // A filter array is accepted only with a single name; an empty
                                // array is treated as no filter, and longer arrays or non-name
                                // items are rejected.
                                if (((TElPDFArray)Filter).getCount() == 1)
                                {
                                    if (((TElPDFArray)Filter).getItems(0) instanceof TElPDFName)
                                    {
                                        TmpStr = ((TElPDFName)((TElPDFArray)Filter).getItems(0)).getName();
                                    }
                                    else
                                    {
                                        throw new EElPDFError(720920, "Unsupported encoding filter");
                                    }
                                }
                                else
                                {
                                    if (((TElPDFArray)Filter).getCount() > 1)
                                    {
                                        throw new EElPDFError(720920, "Unsupported encoding filter");
                                    }
                                }
                            }
                            else
                            {
                                // A Filter of any other object type is rejected; a missing Filter
                                // means unfiltered data.
                                if (Filter != null)
                                {
                                    throw new EElPDFError(720920, "Unsupported encoding filter");
                                }
                            }
                        }
                        // Only FlateDecode or no filter at all is supported; any other non-empty
                        // filter name raises an error, and an empty name copies the raw stream
                        // bytes.
                        if (SBUtils.compareStr(TmpStr, "FlateDecode") != 0)
                        {
                            if (TmpStr == null)
                            {
                                InfCount = 0;
                            }
                            else
                            {
                                InfCount = TmpStr.length();
                            }
                            if (InfCount > 0)
                            {
                                throw new EElPDFError(720920, "Unsupported encoding filter");
                            }
                            else
                            {
                                this.FZlibOutputBuf = this.FStreamObj.getStream();
                            }
                        }
                        else
                        {
                            byte[] Compressed = this.FStreamObj.getStream();
                            SBZlib.initializeDecompressionEx(ZlibContext, true);
                            try 
                            {
                                try 
                                {
                                    this.FZlibOutputBuf = new byte[0];
                                    if (Compressed == null)
                                    {
                                        CompressedLen = 0;
                                    }
                                    else
                                    {
                                        CompressedLen = Compressed.length;
                                    }
                                    // Decompressed chunks arrive through handleZlibOutput, which
                                    // appends each one to FZlibOutputBuf; the buffer is reset to
                                    // empty just before so that a second save does not keep
                                    // earlier output. A null stream is passed with length 0.
                                    SBZlib.decompressEx(ZlibContext, Compressed, CompressedLen, new TSBZLibOutputFunc(this, "handleZlibOutput", new Class[]{Class.forName("[B"), int.class, TObject.class}), null);
                                }
                                finally
                                {
                                    SBZlib.finalizeDecompressionEx(ZlibContext);
                                }
                            }
                            catch (java.lang.Exception e)
                            {
                                // Errors that the default handler declines are wrapped as a PDF
                                // decompression error carrying the original message; all others
                                // propagate unchanged.
                                if (!SBBaseClasses.defaultExceptionHandler(e))
                                {
                                    throw new EElPDFError(720924, "Decompression error: %s", e.getMessage());
                                }
                                else
                                {
                                    throw e;
                                }
                            }
                            Output = null;
                            // DecodeParms is read only for FlateDecode data. Without it the
                            // predictor stays 1, meaning no predictor step.
                            Output = SBPDFCore.getDictionaryObjectFromDictionary(this.FStreamObj.getDict(), "DecodeParms", false);
                            if (Output == null)
                            {
                                Predictor = 1;
                            }
                            else
                            {
                                Predictor = SBPDFCore.getIntObjectFromDictionary(((TElPDFDictionary)Output), "Predictor", 1, false);
                                // Columns is read only when a predictor is in use and defaults to
                                // 1.
                                if (Predictor > 1)
                                {
                                    Columns = SBPDFCore.getIntObjectFromDictionary(((TElPDFDictionary)Output), "Columns", 1, false);
                                }
                            }
                            // Only PNG predictors are undone on the inflated bytes; any other
                            // predictor value above 1 raises an error.
                            if (Predictor != 1)
                            {
                                if (SBPDFUtils.isPNGPredictor(Predictor))
                                {
                                    this.FZlibOutputBuf = SBPDFUtils.decodePNG(this.FZlibOutputBuf, 0, this.FZlibOutputBuf == null ? 0 : this.FZlibOutputBuf.length, Columns);
                                }
                                else
                                {
                                    throw new EElPDFError(720927, "Unsupported predictor algorithm: %d", Predictor);
                                }
                            }
                        }
                        // The decoded bytes become the cached data stream that later saves copy
                        // from.
                        this.FDataStream = new TElMemoryStream();
                        this.FDataStream.write(this.FZlibOutputBuf, 0, this.FZlibOutputBuf == null ? 0 : this.FZlibOutputBuf.length);
                    }
                }
                finally
                {
                    // Runs whether decoding succeeds or fails.
                    SBUtils.releaseString(new String[]{TmpStr});
                }
            }
            if (this.FDataStream != null)
            {
                // Rewinds first, because the stream position may have been left at the end by the
                // write above or by an earlier save.
                this.FDataStream.setPosition(0);
                SBStreams.copyStream(this.FDataStream, destination, 0, this.FDataStream.getLength(), true);
            }
        }
        catch (Throwable undeclared$)
        {
            // Rethrows checked exceptions unchanged, without wrapping them or declaring them on
            // the method.
            throw rethrow$(undeclared$);
        }
    }

    /**
     * Name of the file attachment object. Note, that this name doesn't necessarily
     * represent the original non-Unicode filename of the attached file (see FileName property).
     * @return value of the property
     */
    public String getObjectName()
    {
        String Result = "";
        Result = this.FObjectName;
        return Result;
    }

    /**
     * Filename from the "File" field. If the attachment object has an alternate name
     * representation, this property holds its ASCII/MBCS characters or lossy
     * (partially corrected) representation.
     * @return value of the property
     */
    public String getFilename()
    {
        String Result = "";
        Result = this.FFilename;
        return Result;
    }

    /**
     * Alternate Unicode representation of the filename.
     * @return value of the property
     */
    public String getUnicodeFilename()
    {
        String Result = "";
        Result = this.FUnicodeFilename;
        return Result;
    }

    /**
     * Description of the attached file. The description is initialized with an empty
     * string when the attachment object is created.
     * @return value of the property
     */
    public String getDescription()
    {
        String Result = "";
        Result = this.FDescription;
        return Result;
    }

    /**
     * @return value of the property
     */
    public String getSubType()
    {
        String Result = "";
        Result = this.FSubType;
        return Result;
    }

    /**
     * @return value of the property
     */
    public long getSize()
    {
        long Result = 0;
        Result = this.FSize;
        return Result;
    }

    /**
     * Creation datetime of the attached file.
     * @return value of the property
     */
    public Date getCreationDate()
    {
        Date Result = null;
        Result = this.FCreationDate;
        return Result;
    }

    /**
     * Modification datetime of the attached file.
     * @return value of the property
     */
    public Date getModificationDate()
    {
        Date Result = null;
        Result = this.FModificationDate;
        return Result;
    }

    /**
     * @return value of the property
     */
    public byte[] getMD5Checksum()
    {
        byte[] Result = new byte[0];
        Result = this.FMD5Checksum;
        return Result;
    }

    /**
     * AF entry from PDF document catalog
     * @return value of the property
     */
    public TElPDFDictionary getAssociatedFilePDFObject()
    {
        TElPDFDictionary Result = null;
        Result = this.FAssociatedFilePDFObject;
        return Result;
    }

    /**
     * PDF spec. The AF Relationship of the last member in AF array
     * @return value of the property
     */
    public short getAssociatedFileRelationship()
    {
        short Result = 0;
        Result = this.FAssociatedFileRelationship;
        return Result;
    }

    /**
     * PDF spec. If AssociatedFileRelationship = Other,
     * this field will point to the name of the relationship
     * @return value of the property
     */
    public String getAssociatedFileRelationshipName()
    {
        String Result = "";
        Result = this.FAssociatedFileRelationshipName;
        return Result;
    }

    public static void fpc_init_typed_consts_helper()
    {
    }

    /**
     * Uses generic type erasure to throw any Throwable without declaring it.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T
    {
        throw (T) thrown;
    }
}
