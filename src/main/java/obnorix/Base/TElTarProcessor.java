/*
 * Parses a tar archive from a TElStream one entry at a time. Each parsed header goes out through
 * the loaded-header event, and each problem goes out through the archive-error event. process
 * rewinds the stream, clears the state and parses the first entry. Each later dataAvailable call
 * parses the next entry from where the previous one left the stream, so the stream position is the
 * state carried between calls. FProcessed turns true at the all-zero end block, after a handled
 * error, or when the seek past a header returns zero or less; from then on dataAvailable returns
 * at once.
 */
package obnorix.Base;

import org.freepascal.rtl.TObject;
import org.freepascal.rtl.system;

import obnorix.ZIP.EElTarError;
import obnorix.ZIP.SBTarUtils;

public class TElTarProcessor extends TObject 
{
    protected TSBTarFileHeaderLoadedEvent FOnTarFileHeaderLoaded;
    protected TSBTarArchiveErrorEvent FOnArchiveError;
    
    protected TElStream FInputStream;
    protected boolean FProcessed;
    protected TElTarFileHeader FCurrentEntity;
    protected long FFileEntriesFound;

    static {
        fpc_init_typed_consts_helper();
    }
    
    /**
     * Fires only when a handler method is attached. dataAvailable passes the header to freeAndNil
     * right after this returns, so a handler should copy what it needs rather than keep the
     * object.
     */
    protected final void doTarFileHeaderLoaded(TElTarFileHeader aHeader) 
    {
        if (FOnTarFileHeaderLoaded.method.code != null) 
            FOnTarFileHeaderLoaded.invoke(this, aHeader);
    }

    /**
     * Sets aHandled to true before any handler runs. With no handler, every error therefore counts
     * as handled and the caller stops without throwing. A handler must set it to false to make
     * dataAvailable throw EElTarError.
     */
    protected final void doArchiveError(int aErrorCode, String aMessage, TSBBoolean aHandled) 
    {
        if (FOnArchiveError.method.code == null)
            TSBBoolean.assign(true).fpcDeepCopy(aHandled);
        else
        {
            TSBBoolean.assign(true).fpcDeepCopy(aHandled);
            FOnArchiveError.invoke(this, aErrorCode, aMessage, aHandled);
        }
    }
    
    /**
     * Both event holders start with no code pointer, so the do-methods skip or default until a
     * setter copies a handler in.
     */
    public TElTarProcessor()
    {
    	FOnTarFileHeaderLoaded = new TSBTarFileHeaderLoadedEvent();
    	FOnArchiveError = new TSBTarArchiveErrorEvent();
	    FInputStream = null;
	    FCurrentEntity = null;
	
	    FOnTarFileHeaderLoaded = new TSBTarFileHeaderLoadedEvent();
	    FProcessed = false;
    }

    public void Destroy() 
    {
        FInputStream = null;
        FCurrentEntity = null;
        super.Destroy();
    }
    
    /**
     * Must run before dataAvailable. It binds the stream, rewinds it to offset 0 and clears the
     * finished flag, then parses the first entry. The stream has to support seeking both backward
     * and forward.
     */
    public final void process(TElStream aInputStream)
    {
        FInputStream = aInputStream;
        FInputStream.setPosition(0);
        FFileEntriesFound = 0;
        FCurrentEntity = null;
        FProcessed = false;
        dataAvailable();
    }

    /**
     * Each call consumes one 512-byte header block plus the entry's padded data. For example, with
     * a UStar header it reads 257 bytes, peeks 5, reads 243, then skips 12.
     */
    public final void dataAvailable()
    {
    	TSBBoolean lHandled = new TSBBoolean();
    	byte[] lBuffer = new byte[0];
    	byte[] lAux = new byte[0];
    	byte[] lLocal_Bug_32589_21;
    	long lPos;
    	TElTarFileHeader lHeader = null;
    	long lRemainingSize = 0;
    	
    	if (FProcessed)
    		return;
    	
    	TSBBoolean.assign(false).fpcDeepCopy(lHandled);
		lAux = (byte[]) system.fpc_setlength_dynarr_generic(lAux, new byte[257], false, true);
        if (FInputStream.read(lAux, 0, 257) == 257)
        {
        	lHeader = new TElTarFileHeader();
        	try
        	{
        		lHeader.getBase().loadFromBuffer(lAux);
                // Records where the header began, 257 bytes back from the position after the read.
                lHeader.setLocalHeaderOffset(FInputStream.getPosition() - 257);
                // an all-zero header marks the end of the archive
        		lBuffer = (byte[]) system.fpc_setlength_dynarr_generic(lBuffer, new byte[257], false, true);
				system.fillchar(lBuffer, 257, (byte)0);
                if (!SBUtils.compareMem(lAux, lBuffer))
                {
                	lAux = (byte[]) system.fpc_setlength_dynarr_generic(lAux, new byte[5], false, true);
                    if (FInputStream.read(lAux, 0, 5) == 5)
                    {
                        // The 5 bytes were only a peek at the magic field that follows the 257
                        // base bytes, so the stream steps back and the UStar read starts with
                        // them.
                        FInputStream.seek(-5, TSBSeekOrigin.soFromCurrent);
                        lHeader.setHasUStar(false);
                        // Upper-casing lets the magic match in any letter case.
                        if (system.fpc_unicodestr_compare_equal(SBStrUtils.upperCase(SBUtils.stringOfBytes(lAux)), "USTAR") == 0)
                        {
                            lHeader.setHasUStar(true);
                            lHeader.setUStar(new TElUStarTarHeader());
                            lAux = (byte[]) system.fpc_setlength_dynarr_generic(lAux, new byte[243], false, true);
                            if (FInputStream.read(lAux, 0, 243) == 243)
                                lHeader.getUStar().loadFromBuffer(lAux);
                            else
                            {
                                doArchiveError(3, "Invalid size of UStar", lHandled);
                                if (!TSBBoolean.assign(lHandled))
                                    throw new EElTarError("Invalid size of UStar");
                                FProcessed = true;
                                return;
                            }
                        }
                        // The stored checksum is octal text, trimmed before conversion, and is
                        // compared with the sum computed over the loaded header.
                        if (lHeader.calculateCheckSum() != SBTarUtils.oct2Dec(SBStrUtils.stringTrim(SBUtils.stringOfBytes(lHeader.getBase().getCheckSum()))))
                        {
                            doArchiveError(4, "Invalid tar checksum", lHandled);
                            if (!TSBBoolean.assign(lHandled))
                                throw new EElTarError("Invalid tar checksum");
                            FProcessed = true;
                            return;
                        }
                        // A header block is 512 bytes: 257 base bytes plus 255 more. With UStar,
                        // 243 of those are already read, which leaves 12 to skip.
                        lRemainingSize = 255;
                        if (lHeader.getHasUStar())
                            lRemainingSize -= 243;
                        lPos = FInputStream.seek(lRemainingSize, TSBSeekOrigin.soFromCurrent);
                        
                        lLocal_Bug_32589_21 = new byte[lHeader.getBase().getSize() == null ? 0 : lHeader.getBase().getSize().length];
                        lLocal_Bug_32589_21 = (byte[]) system.fpc_setlength_dynarr_generic(lBuffer, lLocal_Bug_32589_21, false, true);
                        SBUtils.sbMove(lHeader.getBase().getSize(), 0, lLocal_Bug_32589_21, 0, lHeader.getBase().getSize() == null ? 0 : lHeader.getBase().getSize().length);
                        lHeader.setFileSize(SBTarUtils.oct2Dec(SBStrUtils.stringTrim(SBUtils.stringOfBytes(lLocal_Bug_32589_21))));
                        doTarFileHeaderLoaded(lHeader);
                        // A non-positive position ends processing, but the entry just reported is
                        // still skipped below.
                        if (lPos <= 0)
                            FProcessed = true;
                        // skip the file data, padded to whole 512-byte blocks
                        lPos = (lHeader.getFileSize() + 511) / 512;
                        // Shifting by 9 multiplies by 512. A 1000-byte file gives (1000+511)/512 =
                        // 2 blocks, so 1024 bytes are skipped.
                        lPos = lPos << 9;
                        FInputStream.seek(lPos, TSBSeekOrigin.soFromCurrent);
                    }
                    else
                    {
                        doArchiveError(2, "Invalid tar header", lHandled);
                        if (!TSBBoolean.assign(lHandled))
                            throw new EElTarError("Invalid tar header");
                        FProcessed = true;
                    }
                }
                else
                {
                    // The all-zero block ends the archive without reporting an error.
                    FProcessed = true;
                }
            }
        	finally
        	{
        		Object[] lRef = new Object[] { lHeader };
        		SBUtils.freeAndNil(lRef);
        	}
        }
        else
        {
            // Fewer than 257 bytes, including an archive that ends without the zero block, is
            // reported as error 1.
            doArchiveError(1, "Invalid size of tar header", lHandled);
            if (!TSBBoolean.assign(lHandled))
                throw new EElTarError("Invalid size of tar header");
            FProcessed = true;
        }
    }
    
    public boolean getProcessed() {
		return FProcessed;
	}

	/**
	 * Returns a deep copy, so changing the result leaves the attached handler as it is.
	 */
	public TSBTarFileHeaderLoadedEvent getOnTarFileHeaderLoaded() {
        TSBTarFileHeaderLoadedEvent temp = new TSBTarFileHeaderLoadedEvent();
        FOnTarFileHeaderLoaded.fpcDeepCopy(temp);
        return temp;
    }
	
	/**
	 * Copies the given value into the field instead of keeping the caller's object.
	 */
	public void setOnTarFileHeaderLoaded(TSBTarFileHeaderLoadedEvent v)
        { v.fpcDeepCopy(FOnTarFileHeaderLoaded); }
	

	/**
	 * Returns a deep copy of the stored error handler.
	 */
	public TSBTarArchiveErrorEvent getOnArchiveError() {
        TSBTarArchiveErrorEvent temp = new TSBTarArchiveErrorEvent();
        FOnArchiveError.fpcDeepCopy(temp);
        return temp;
    }
	
	public void setOnArchiveError(TSBTarArchiveErrorEvent v)
        { v.fpcDeepCopy(FOnArchiveError); }

	public static void fpc_init_typed_consts_helper() {}
	
}
