/*
 * Keeps the content and the timestamps of a timestamped-data structure, along with its metadata
 * (file name, media type, data URI, hash-protected flag). Content is held as an ordered list of
 * ASN.1 data-source parts: getContent joins their buffers, and setContent replaces them all with
 * one part. Timestamps are TElPKCS7TimestampAndCRL objects that this instance creates and frees
 * itself. writeMetadata and writeTimestampAndCRL each build an ASN.1 tag tree and encode it in two
 * saveToBuffer passes, first to get the size and then to write. Destroy frees the timestamps and
 * parts before the lists that hold them.
 */
package obnorix.Base;

import org.freepascal.rtl.TObject;
import org.freepascal.rtl.system;

public class TElPKCS7TimestampedData extends TObject 
{

	/**
	 * Holds TElPKCS7TimestampAndCRL objects owned by this instance; removeTimestamp,
	 * clearTimestamps and Destroy free them.
	 */
	ArrayList FTimestamps  = new ArrayList();
	/**
	 * Holds TElASN1DataSource parts; every add path creates a new data source rather than storing
	 * the caller's object.
	 */
	ArrayList FContentParts  = new ArrayList();
	byte[] FContentType;// TByteArray;
	byte[] FDataURI;// TByteArray;
	boolean FHashProtected;
	byte[] FFileName;// TByteArray;
	byte[] FMediaType;// TByteArray;
	boolean FMetaDataAvailable;
	public final void setDataURI(byte[] value)
	{
		FDataURI = SBUtils.cloneArray(value);
	}
	
	public final void setFileName(byte[] value)
	{
		FFileName = SBUtils.cloneArray(value);
	}
	
	public final void setMediaType(byte[] value)
	{
		FMediaType = SBUtils.cloneArray(value);
	}
	
	public final int getTimestampCount()
	{
		return FTimestamps.getCount();
	}
	
	/**
	 * The caller's source is cloned into a fresh data source, so the list holds its own instance;
	 * returns the new part's index.
	 */
	final int addContentPart(TElASN1DataSource source)
	{
		TElASN1DataSource ds;
		ds = null;
		ds = new TElASN1DataSource();
		source.clone(ds);
		return FContentParts.add_2(ds);
	}
	
	final int addContentPart(byte[] buffer)
	{
		TElASN1DataSource dataSource;
		dataSource = null;
		dataSource = new TElASN1DataSource();
		dataSource.init(buffer);
		return FContentParts.add_2(dataSource);
	}

	/**
	 * Only len bytes of buffer, starting at start, back the new part.
	 */
	final int addContentPart(byte[] buffer, int start, int len)
	{
		TElASN1DataSource dataSource;
		dataSource = null;
		dataSource = new TElASN1DataSource();
		dataSource.init(buffer, start, len);
		return FContentParts.add_2(dataSource);
	}
	
	/**
	 * Each part is freed before the list is cleared, because clearing only drops the references.
	 */
	final void clearContentParts()
	{
		int i;
		for (i = 0; i <= FContentParts.getCount() - 1; i++)
			((TElASN1DataSource)FContentParts.getItem(i)).Free();
		FContentParts.clear();
	}
	
	public final int getContentPartCount()
	{
		return FContentParts.getCount();
	}
	
	/**
	 * Joins each part's toBuffer output in index order; parts of 3 and 5 bytes give 8 bytes, and
	 * with no parts the result is empty. The previous partial result is released after each join.
	 */
	public final byte[] getContent()
	{
		byte [] result = new byte[0];
		byte[] oldres = new byte[0];
		int i;
		result = SBUtils.emptyArray();
		
		for (i = 0; i <= getContentPartCount() - 1; i++)
		{
			oldres = result;
			result = SBUtils.sbConcatArrays(result, getContentParts(i).toBuffer());
			byte[][] stubArr = new byte[1][];
			system.fpc_initialize_array_dynarr(stubArr, 0);
			stubArr[0] = oldres;
			SBUtils.releaseArray(stubArr);
		}
		
		return result;
	}
	
	/**
	 * Every existing part is freed, so content ends up as exactly one part wrapping value.
	 */
	public final void setContent(byte[] value)
	{
		clearContentParts();
		addContentPart(value);
	}
	
	/**
	 * Creates an empty part when there are none, so part 0 always exists for the caller.
	 */
	public final TElASN1DataSource getDataSource()
	{
		if (getContentPartCount() == 0)
			FContentParts.add_2(new TElASN1DataSource());
		return getContentPart(0);
	}
	
	public final TElPKCS7TimestampAndCRL getTimestamp(int ID)
	{
		TElPKCS7TimestampAndCRL Result;
		Result = null;
		// An ID that is negative or not below the count gives null instead of failing; with 2
		// timestamps, ID 2 gives null.
		if ((ID < 0) || (getTimestampCount() <= ID))
			Result = null;
		else
			Result = (TElPKCS7TimestampAndCRL)FTimestamps.getItem(ID);
		return Result;
	}
	
	public final TElASN1DataSource getContentPart(int Index)
	{
		// Unlike getTimestamp there is no range check, so a bad Index goes straight to the list.
		return (TElASN1DataSource)FContentParts.getItem(Index);
	}
	
	public TElPKCS7TimestampedData()
	{
		FContentType = SBUtils.emptyArray();
		FDataURI = SBUtils.emptyArray();
		FHashProtected = false;
		FFileName = SBUtils.emptyArray();
		FMediaType = SBUtils.emptyArray();
		FMetaDataAvailable = false;
	}
	
	@Override
	public void Destroy()
	{
		// Removing at index 0 until the count reaches zero frees each timestamp through
		// removeTimestamp.
		while (getTimestampCount() > 0)
			removeTimestamp(0);
		clearContentParts();

		Object[] stub = new Object[1];
		stub[0] = FContentParts;
		SBUtils.freeAndNil(stub);
		FContentParts = (ArrayList)stub[0];

		Object[] stubTs = new Object[1];
		stubTs[0] = FTimestamps;
		SBUtils.freeAndNil(stubTs);
		FTimestamps = (ArrayList)stubTs[0];
		byte[][] stub1 = new byte[1][0];
		
		system.fpc_initialize_array_dynarr(stub1, 0);
		stub1[0] = FContentType;
		byte[][] stub2 = new byte[1][0];
		system.fpc_initialize_array_dynarr(stub2, 0);
		stub2[0] = FDataURI;
		byte[][] stub3 = new byte[1][0];
		system.fpc_initialize_array_dynarr(stub3, 0);
		stub3[0] = FFileName;
		byte[][] stub4 = new byte[1][0];
		system.fpc_initialize_array_dynarr(stub4, 0);
		stub4[0] = FMediaType;
		byte[][] stub5 = new byte[1][0];
		system.fpc_initialize_array_dynarr(stub5, 0);
		stub5[0] = FContentType;
		SBUtils.releaseArrays(stub1, stub2, stub3, stub4, stub5);
		FContentType = stub1[0];
		FDataURI = stub2[0];
		FFileName = stub3[0];
		FMediaType = stub4[0];
		FContentType = stub5[0];
		super.Destroy();
	}
	
	public final int addTimestamp()
	{
		// Returns the index of the new, empty entry; the caller then fills it through
		// getTimestamp.
		return FTimestamps.add_2(new TElPKCS7TimestampAndCRL());
	}
	
	public final boolean removeTimestamp(int Index)
	{
		boolean Result;
		Object[] stub;
		TElPKCS7TimestampAndCRL ts;
		Result = false;
		// An out-of-range Index returns false and leaves the list as it was.
		if (FTimestamps.getCount() <= Index || Index < 0)
			return Result;
		ts = (TElPKCS7TimestampAndCRL)FTimestamps.getItem(Index);
		// The entry is taken out of the list before it is freed, so the list never holds a freed
		// object.
		FTimestamps.removeAt(Index);
		stub = new Object[1];
		stub[0] = ts;
		SBUtils.freeAndNil(stub);
		ts = (TElPKCS7TimestampAndCRL)stub[0];
		Result = true;
		return Result;
	}
	
	public final void clearTimestamps()
	{
		TElPKCS7TimestampAndCRL ts;
		Object[] stub;
		int i;
		ts = null;
		// Every timestamp is freed first, then the list is emptied in one step.
		for (i = 0; i <= FTimestamps.getCount() - 1; i++)
		{
			ts = (TElPKCS7TimestampAndCRL)FTimestamps.getItem(i);
			stub = new Object[1];
			stub[0] = ts;
			SBUtils.freeAndNil(stub);
			ts = (TElPKCS7TimestampAndCRL)stub[0];
		}
		FTimestamps.clear();
	}
	
	public final byte[] writeMetadata()
	{
		byte[] result;// TByteArray;
		Object stubObject;
		TElASN1SimpleTag stub;
		int size;
		TElASN1ConstrainedTag tag;
		result = SBUtils.emptyArray();
		stubObject = null;
		size = 0;
		tag = null;
		tag = TElASN1ConstrainedTag.createInstance();
		try
		{
			// Tag 48 is an ASN.1 SEQUENCE; its first child is always the BOOLEAN hash-protected
			// flag.
			tag.setTagId((byte)(48));
			SBASN1Tree.asn1WriteBoolean((TElASN1SimpleTag)tag.getField(tag.addField(false)), getHashProtected());
			// A file name is written as a UTF8String (tag 12) only when it is non-empty.
			if ((getFileName()!=null ? getFileName().length : 0) > 0)
			{
				stubObject = tag.getField(tag.addField(false));
				stub = (TElASN1SimpleTag)stubObject;
				stub.setTagId((byte)(12));
				stub.setContent(getFileName());
			}
			// A media type is written as an IA5String (tag 22) only when it is non-empty.
			if ((getMediaType()!=null ? getMediaType().length : 0) > 0)
			{
				stubObject = tag.getField(tag.addField(false));
				stub = (TElASN1SimpleTag)stubObject;
				stub.setTagId((byte)(22));
				stub.setContent(getMediaType());
			}

			// first pass only determines the required size
			byte [][] stubArr = new byte[1][];
			system.fpc_initialize_array_dynarr(stubArr,0);
			stubArr[0] = result;
			int[] lenArr = new int[1];
			lenArr[0] = size;
			tag.saveToBuffer(stubArr, 0, lenArr);
			result = stubArr[0];
			size = lenArr[0];
			
			// The buffer is sized to the length reported by the first pass, and the second pass
			// fills it.
			result = (byte[])(system.fpc_setlength_dynarr_generic(result, new byte[size], false, true));
			
			stubArr[0] = result;
			lenArr[0] = size;

			tag.saveToBuffer(stubArr, 0, lenArr);
			result = stubArr[0];
			size = lenArr[0];
			// Trims the result to the length actually written.
			result = (byte[])(system.fpc_setlength_dynarr_generic(result, new byte[size], false, true));
		}
		finally
		{
			// The tag tree is freed even if encoding throws.
			Object[] stub2 = new Object[1];
			stub2[0] = tag;
			SBUtils.freeAndNil(stub2);
			tag = (TElASN1ConstrainedTag)stub2[0];
		}
		return result;
	}
	
	/**
	 * Builds an outer SEQUENCE of a SEQUENCE wrapping the encoded timestamp and, when present, the
	 * CRL; the outer tag with all its elements is written out.
	 */
	public final byte[] writeTimestampAndCRL(TElPKCS7TimestampAndCRL value)
	{
		byte[] result;// TByteArray;
		TElASN1ConstrainedTag stub;
		int size;
		TElASN1ConstrainedTag tag;
		result = SBUtils.emptyArray();
		size = 0;
		tag = null;
		tag = TElASN1ConstrainedTag.createInstance();
		tag.setTagId((byte)(48));
		try
		{
			// The first child is a SEQUENCE built from the timestamp's own encoding.
			stub = (TElASN1ConstrainedTag)tag.getField(tag.addField(true));
			stub.setTagId((byte)(48));

			byte[] content = value.getEncodedTimestamp();
			stub.loadFromBufferSingle(content, 0, (content != null ? content.length : 0));

			// A CRL child is added only when the encoded CRL is non-empty; it is loaded whole from
			// that encoding.
			if ((value.getEncodedCRL()!=null ? value.getEncodedCRL().length : 0) > 0)
			{
				content = value.getEncodedCRL();
				stub = (TElASN1ConstrainedTag)tag.getField(tag.addField(true));
				stub.loadFromBuffer(content, 0, (content != null ? content.length : 0));
			}

			// first pass only determines the required size
			byte [][] stubArr = new byte[1][];
			system.fpc_initialize_array_dynarr(stubArr,0);
			stubArr[0] = result;
			int[] lenArr = new int[1];
			lenArr[0] = size;
			tag.saveToBuffer(stubArr, 0, lenArr);
			result = stubArr[0];
			size = lenArr[0];
			
			result = (byte[])(system.fpc_setlength_dynarr_generic(result, new byte[size], false, true));
			
			stubArr[0] = result;
			lenArr[0] = size;

			tag.saveToBuffer(stubArr, 0, lenArr);
			result = stubArr[0];
			size = lenArr[0];
			result = (byte[])(system.fpc_setlength_dynarr_generic(result, new byte[size], false, true));
		}
		finally
		{
			Object[] stub2 = new Object[1];
			stub2[0] = tag;
			SBUtils.freeAndNil(stub2);
			tag = (TElASN1ConstrainedTag)stub2[0];
		}
		return result;
	}
	/**
	 * Returns the stored array itself, so changes the caller makes to it reach this object.
	 */
	public byte[] getDataURI()
	{
		byte[] result;
		result = SBUtils.emptyArray();		
		result = FDataURI;
		return result;
	}
	public boolean getHashProtected()
	{
		boolean result;
		result = false;		
		result = FHashProtected;
		return result;
	}
	public void setHashProtected(boolean value)
	{		
		FHashProtected = value;
	}
	public byte[] getFileName()
	{
		byte[] result;
		result = SBUtils.emptyArray();		
		result = FFileName;
		return result;
	}
	public byte[] getMediaType()
	{
		byte[] result;
		result = SBUtils.emptyArray();		
		result = FMediaType;
		return result;
	}
	public boolean getMetaDataAvailable()
	{
		boolean result;
		result = false;		
		result = FMetaDataAvailable;
		return result;
	}
	public void setMetaDataAvailable(boolean value)
	{		
		FMetaDataAvailable = value;
	}
	
	// JAVA support
	final public TElPKCS7TimestampAndCRL getTimestamps(int idx)
	{
		return getTimestamp(idx);
	}
	final public TElASN1DataSource getContentParts(int idx)
	{
		return getContentPart(idx);
	}

	
	// fpc
	static{
		fpc_init_typed_consts_helper();
	}
	public static void fpc_init_typed_consts_helper()
	{
	}
}
