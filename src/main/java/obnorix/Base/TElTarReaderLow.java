/*
 * Indexes every entry of a tar archive up front, then copies single entries' data out on request.
 * The constructor runs loadLibrary, which calls readNextItem once per header. Each call stores the
 * entry's parsed header fields and the stream offset of its data in FTarContent. readNextItem
 * leaves the stream at the next header, so the calls must run in order starting from the first
 * header. getFiles and getItemInfo decode one entry's text fields, and extractToStream seeks back
 * to a stored data offset and copies the entry's bytes. Destroy releases the stored field arrays
 * and empties the index.
 */
package obnorix.Base;

import org.freepascal.rtl.TObject;
import org.freepascal.rtl.system;

public class TElTarReaderLow extends TObject 
{
	protected TElStream FTarStream;
	/**
	 * One entry per archive member, in archive order. FilePos is the offset of the member's data,
	 * just after its 512-byte header.
	 */
	protected TElTarEntryLow[] FTarContent;

	static {
		fpc_init_typed_consts_helper();
	}
	
	/**
	 * The null check covers the parameterless constructor, which leaves the array unset.
	 */
	public final int getFilesCount()
	{
		return FTarContent == null ? 0 : FTarContent.length;	
	}
	
	/**
	 * Returns the stream position after the header, which is where the entry's data starts. It
	 * returns 0 at the all-zero end block, and -1 when the header, the 5-byte magic peek or the
	 * UStar part is cut short. With aReadToHeader true it also skips the padded data, so the
	 * stream ends on the next header.
	 */
	protected final long readNextItem(TElTarEntryLow aInfo, boolean aReadToHeader)
	{
		long result = -1;
		byte[] buf = new byte[0];
		byte[] lAux = new byte[0];
		long lPos = 0;
    	long lRemainingSize = 0;
    	byte[] lLocal_Bug_32589_21;
    	byte[] lNilBuffer;
		
		buf = (byte[]) system.fpc_setlength_dynarr_generic(buf, new byte[257], false, true);
        if (FTarStream.read(buf, 0, 257) == 257)
        {
        	// The base fields are parsed before the end-block test, so the entry that ends the
        	// scan is also filled from the zero block.
        	SBTar.byteToBaseHeader(buf, aInfo.Base);
        	// an all-zero header marks the end of the archive
        	lNilBuffer = (byte[]) system.fpc_setlength_dynarr_generic(lAux, new byte[257], false, true);
        	system.fillchar(lNilBuffer, 257, (byte)0);
            if (!SBUtils.compareMem(buf, lNilBuffer)) 
            {
            	lAux = (byte[]) system.fpc_setlength_dynarr_generic(lNilBuffer, new byte[5], false, true);	            	
                if (FTarStream.read(lAux, 0, 5) == 5)
                {
                    // Undoes the peek so the magic bytes are read again as the start of the
                    // 88-byte UStar part.
                    FTarStream.seek(-5, TSBSeekOrigin.soFromCurrent);
                    aInfo.HasUStar = false;
                    // Bytes are upper-cased before comparison, so the magic matches in any letter
                    // case.
                    if (system.fpc_unicodestr_compare_equal(SBUtils.stringOfBytes(SBStrUtils.sbUppercase(lAux)), "USTAR") == 0)
                    {
                        aInfo.HasUStar = true;
                        buf = (byte[]) system.fpc_setlength_dynarr_generic(buf, new byte[88], false, true);
                        // A truncated UStar part returns -1, which loadLibrary reports as
                        // corrupted data.
                        if (FTarStream.read(buf, 0, 88) != 88)
                            return result;
                        SBTar.byteToUStarHeader(buf, aInfo.UStar);
                    }

                    // Pads the header out to 512 bytes: 257 + 255 without UStar, or 257 + 88 + 167
                    // with it.
                    lRemainingSize = 255;
                    if (aInfo.HasUStar)
                        lRemainingSize -= 88;
                    // This position, taken before the data skip, becomes the entry's FilePos in
                    // loadLibrary.
                    result = FTarStream.seek(lRemainingSize, TSBSeekOrigin.soFromCurrent);
                    
                    lLocal_Bug_32589_21 = new byte[aInfo.Base.Size == null ? 0 : aInfo.Base.Size.length];
                    lLocal_Bug_32589_21 = (byte[]) system.fpc_setlength_dynarr_generic(buf, lLocal_Bug_32589_21, false, true);
                    SBUtils.sbMove(aInfo.Base.Size, 0, lLocal_Bug_32589_21, 0, aInfo.Base.Size == null ? 0 : aInfo.Base.Size.length);
                    // The size field is copied and parsed as trimmed octal text. For example, a
                    // field reading 1750 gives 1000 bytes.
                    aInfo.FileSize = SBTar.oct2Dec(SBStrUtils.stringTrim(SBUtils.stringOfBytes(lLocal_Bug_32589_21)));
                    lPos = 0;
                    if (aReadToHeader)
                    {
                        // skip the file data, padded to whole 512-byte blocks
                        lPos = (aInfo.FileSize + 511) / 512;
                        // Shifting by 9 multiplies the block count by 512, so 1000 bytes round to
                        // 2 blocks and 1024 bytes are skipped. With aReadToHeader false, the seek
                        // by 0 leaves the stream at the data start.
                        lPos = lPos << 9;
                    }
                    FTarStream.seek(lPos, TSBSeekOrigin.soFromCurrent);
                }
            } else
                result = 0;
        }
	
		return result;	
		
	}
	
	//Повертає повну інфу про об'єкт
	protected final TElFileTarHeaderLow getItemInfo(int aInd)
	{
		TElFileTarHeaderLow result = new TElFileTarHeaderLow();
		TElBaseTarHeaderLow item = new TElBaseTarHeaderLow();
		
		if ((FTarContent == null ? 0 : FTarContent.length) <= aInd)
			throw new EElTarErrorLow(SBStrUtils.format("Out of TAR library index", new Object[] { Integer.valueOf(aInd).toString() }));
		
		// Decodes a deep copy, so the stored entry is not touched.
		FTarContent[aInd].Base.fpcDeepCopy(item);
		
		// Name and link name become trimmed strings. Size and modification time are parsed as
		// octal, with the time read as Unix seconds and turned into a date-time. The link type is
		// the first byte of its field.
		result.Name = SBStrUtils.stringTrim(SBUtils.stringOfBytes(SBTar.truncArray(item.Name)));
		result.Size = SBTar.oct2Dec(SBStrUtils.stringTrim(SBUtils.stringOfBytes(SBTar.truncArray(item.Size))));
		result.MTime = SBUtils.unixTimeToDateTime(SBTar.oct2Dec(SBStrUtils.stringTrim(SBUtils.stringOfBytes(SBTar.truncArray(item.MTime)))));
		result.Link = (byte)((short)item.Link[0] & 0xFF);
		result.LinkName = SBStrUtils.stringTrim(SBUtils.stringOfBytes(SBTar.truncArray(item.LinkName)));
		
		return result;		
	}
	
	/**
	 * Builds the whole index during construction. It reads from the stream's current position,
	 * without rewinding, so the stream must already sit at the first header. Corrupted data makes
	 * the constructor throw.
	 */
	public TElTarReaderLow(TElStream aTarStream)
	{
		super();
		FTarContent = new TElTarEntryLow[]{};
		system.fpc_initialize_array_record(FTarContent, 0, new TElTarEntryLow());
		FTarStream = aTarStream;
		loadLibrary();
	}
	
	public void Destroy()
	{
		FTarStream = null;
		
		// Each of the nine base fields and five UStar fields is passed through a one-element
		// array. Whatever releaseArray leaves in slot 0 is then written back into the entry.
		for(int i = 0; i <= (FTarContent == null ? 0 : FTarContent.length) - 1; i++)
		{
			byte[][] localBug32589Array000 = new byte[1][];
			system.fpc_initialize_array_dynarr(localBug32589Array000, 0);
			localBug32589Array000[0] = FTarContent[i].Base.Name;
			SBUtils.releaseArray(localBug32589Array000);
			FTarContent[i].Base.Name = localBug32589Array000[0];
			
			byte[][] localBug32589Array001 = new byte[1][];
			system.fpc_initialize_array_dynarr(localBug32589Array001, 0);
			localBug32589Array001[0] = FTarContent[i].Base.Mode;
			SBUtils.releaseArray(localBug32589Array001);
			FTarContent[i].Base.Mode = localBug32589Array001[0];
			
			byte[][] localBug32589Array002 = new byte[1][];
			system.fpc_initialize_array_dynarr(localBug32589Array002, 0);
			localBug32589Array002[0] = FTarContent[i].Base.UID;
			SBUtils.releaseArray(localBug32589Array002);
			FTarContent[i].Base.UID = localBug32589Array002[0];
			
			byte[][] localBug32589Array003 = new byte[1][];
			system.fpc_initialize_array_dynarr(localBug32589Array003, 0);
			localBug32589Array003[0] = FTarContent[i].Base.GID;
			SBUtils.releaseArray(localBug32589Array003);
			FTarContent[i].Base.GID = localBug32589Array003[0];

			byte[][] localBug32589Array04 = new byte[1][];
			system.fpc_initialize_array_dynarr(localBug32589Array04, 0);
			localBug32589Array04[0] = FTarContent[i].Base.Size;
			SBUtils.releaseArray(localBug32589Array04);
			FTarContent[i].Base.Size = localBug32589Array04[0];
			
			byte[][] localBug32589Array005 = new byte[1][];
			system.fpc_initialize_array_dynarr(localBug32589Array005, 0);
			localBug32589Array005[0] = FTarContent[i].Base.MTime;
			SBUtils.releaseArray(localBug32589Array005);
			FTarContent[i].Base.MTime = localBug32589Array005[0];
			
			byte[][] localBug32589Array006 = new byte[1][];
			system.fpc_initialize_array_dynarr(localBug32589Array006, 0);
			localBug32589Array006[0] = FTarContent[i].Base.CheckSum;
			SBUtils.releaseArray(localBug32589Array006);
			FTarContent[i].Base.CheckSum = localBug32589Array006[0];
			
			byte[][] localBug32589Array007 = new byte[1][];
			system.fpc_initialize_array_dynarr(localBug32589Array007, 0);
			localBug32589Array007[0] = FTarContent[i].Base.Link;
			SBUtils.releaseArray(localBug32589Array007);
			FTarContent[i].Base.Link = localBug32589Array007[0];
			
			byte[][] localBug32589Array008 = new byte[1][];
			system.fpc_initialize_array_dynarr(localBug32589Array008, 0);
			localBug32589Array008[0] = FTarContent[i].Base.LinkName;
			SBUtils.releaseArray(localBug32589Array008);
			FTarContent[i].Base.LinkName = localBug32589Array008[0];
			
			byte[][] localBug32589Array009 = new byte[1][];
			system.fpc_initialize_array_dynarr(localBug32589Array009, 0);
			localBug32589Array009[0] = FTarContent[i].UStar.Magic;
			SBUtils.releaseArray(localBug32589Array009);
			FTarContent[i].UStar.Magic = localBug32589Array009[0];
			
			byte[][] localBug32589Array010 = new byte[1][];
			system.fpc_initialize_array_dynarr(localBug32589Array010, 0);
			localBug32589Array010[0] = FTarContent[i].UStar.UName;
			SBUtils.releaseArray(localBug32589Array010);
			FTarContent[i].UStar.UName = localBug32589Array010[0];
			
			byte[][] localBug32589Array011 = new byte[1][];
			system.fpc_initialize_array_dynarr(localBug32589Array011, 0);
			localBug32589Array011[0] = FTarContent[i].UStar.GName;
			SBUtils.releaseArray(localBug32589Array011);
			FTarContent[i].UStar.GName = localBug32589Array011[0];
			
			byte[][] localBug32589Array012 = new byte[1][];
			system.fpc_initialize_array_dynarr(localBug32589Array012, 0);
			localBug32589Array012[0] = FTarContent[i].UStar.DevMajor;
			SBUtils.releaseArray(localBug32589Array012);
			FTarContent[i].UStar.DevMajor = localBug32589Array012[0];
			
			byte[][] localBug32589Array013 = new byte[1][];
			system.fpc_initialize_array_dynarr(localBug32589Array013, 0);
			localBug32589Array013[0] = FTarContent[i].UStar.DevMinor;
			SBUtils.releaseArray(localBug32589Array013);
			FTarContent[i].UStar.DevMinor = localBug32589Array013[0];

		}
		
		// Leaves an empty index rather than null, so getFilesCount reports 0 afterwards.
		FTarContent = new TElTarEntryLow[]{};
		system.fpc_initialize_array_record(FTarContent, 0, new TElTarEntryLow());
		super.Destroy();		
	}

	/**
	 * Returns true once all FileSize bytes are copied; any failure throws instead, so false is
	 * never returned. A zero-size entry copies nothing and still returns true.
	 */
	public final boolean extractToStream(int aInd, TElStream outputStream)
	{
		boolean result = false;
		long lPos, lFSize, lBytesRead;
		long lWritten, lRead;
		int lBufSize = 10 * 1024;
		byte[] buf = new byte[0];
		
		if ((FTarContent == null ? 0 : FTarContent.length) <= aInd)
			throw new EElTarErrorLow(SBStrUtils.format("Out of TAR library index", new Object[] { Integer.valueOf(aInd).toString() }));
	
		// Seeks from the start of the stream to the stored data offset, and throws if the stream
		// lands anywhere else.
		lPos = FTarStream.seek(FTarContent[aInd].FilePos, TSBSeekOrigin.soFromBeginning);
		
		if (FTarContent[aInd].FilePos != lPos)
			throw new EElTarErrorLow(SBStrUtils.format("Out of TAR", new Object[] { new Long(FTarContent[aInd].FilePos).toString() }));
		
		buf = (byte[]) system.fpc_setlength_dynarr_generic(buf, new byte[lBufSize], false, true);
		
		lFSize = FTarContent[aInd].FileSize;
		result = true;
		
		// Copies in chunks of at most 10 KiB. For example, a 25000-byte entry is read as 10240,
		// 10240 and 4520 bytes.
		while (lFSize != 0)
		{
			if (lFSize <= lBufSize)
				lBytesRead = lFSize;
			else
				lBytesRead = lBufSize;
			
			if (lBytesRead != FTarStream.read(buf, 0, (int)lBytesRead))
				throw new EElTarErrorLow(SBStrUtils.format("Error while reading file", new Object[] { "TAR" }));
			
			// The write is checked by how far the output position moves, so the output stream must
			// report positions that grow with each write.
			lWritten = outputStream.getPosition();
			outputStream.write(buf, 0, (int)lBytesRead);
			lRead = outputStream.getPosition() - lWritten;
			
			if (lBytesRead != lRead)
				throw new EElTarErrorLow("Error while writing file");
			
			lFSize = lFSize - lBytesRead;
		}
		
		return result;
		
	}
	
	//Завантаження архіва в бібліотеку
	public final void loadLibrary()
	{
		// Grows the array by one and lets readNextItem fill the new last entry. The loop continues
		// while that entry's offset is positive, so it stops at the first 0 or -1.
		TElTarEntryLow[] lNewContent = new TElTarEntryLow[(FTarContent == null ? 0 : FTarContent.length) + 1];
		system.fpc_initialize_array_record(lNewContent, 0, new TElTarEntryLow());
		FTarContent = (TElTarEntryLow[]) system.fpc_setlength_dynarr_jrecord(FTarContent, lNewContent, false);
		SBTar.fillItem(FTarContent[(FTarContent == null ? 0 : FTarContent.length) - 1]);
		FTarContent[(FTarContent == null ? 0 : FTarContent.length) - 1].FilePos = readNextItem(FTarContent[(FTarContent == null ? 0 : FTarContent.length) - 1], true);
		
		while (FTarContent[(FTarContent == null ? 0 : FTarContent.length) - 1].FilePos > 0) 
		{
			lNewContent = new TElTarEntryLow[(FTarContent == null ? 0 : FTarContent.length) + 1];
			system.fpc_initialize_array_record(lNewContent, 0, new TElTarEntryLow());
			FTarContent = (TElTarEntryLow[]) system.fpc_setlength_dynarr_jrecord(FTarContent, lNewContent, false);
			SBTar.fillItem(FTarContent[(FTarContent == null ? 0 : FTarContent.length) - 1]);
			FTarContent[(FTarContent == null ? 0 : FTarContent.length) - 1].FilePos = readNextItem(FTarContent[(FTarContent == null ? 0 : FTarContent.length) - 1], true);
			
		}
		// The entry that ended the scan holds -1 after a short read, or 0 at the all-zero end
		// header, which an empty archive has too.
		if (FTarContent[(FTarContent == null ? 0 : FTarContent.length) - 1].FilePos == -1)
			throw new EElTarErrorLow("Corrupted data");
		// drop the entry that ended the scan
		lNewContent = new TElTarEntryLow[(FTarContent == null ? 0 : FTarContent.length) - 1];
		system.fpc_initialize_array_record(lNewContent, 0, new TElTarEntryLow());
		FTarContent = (TElTarEntryLow[]) system.fpc_setlength_dynarr_jrecord(FTarContent, lNewContent, false);
	}
	
//Повертає основну інфу про об'єкт
	public final TElFileTarHeaderLow getFiles(int aInd) 
	{
		// Hands out a deep copy of the decoded header, so callers cannot alter the index through
		// it.
		TElFileTarHeaderLow result = new TElFileTarHeaderLow();
		
		getItemInfo(aInd).fpcDeepCopy(result);

		return result;
	}

	/**
	 * Leaves the stream and index unset and does not call loadLibrary.
	 */
	public TElTarReaderLow() {}

	public static void fpc_init_typed_consts_helper() {}

}
