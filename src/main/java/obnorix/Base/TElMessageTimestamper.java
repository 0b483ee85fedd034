/*
 * Builds a timestamped-data PKCS#7 message for a block of data by hashing it and collecting
 * timestamp tokens from an ordered list of TSP clients. The two byte-array overloads copy their
 * input into memory streams and pass it to the stream overload, which does all the hashing,
 * timestamping and encoding and writes the message to the output stream. Client 0 timestamps the
 * hash of the data, and of the metadata when it is protected. Each later client timestamps the
 * encoding of the previous token, forming a chain. The configuration fields must be set before
 * timestamp is called, and results come back as integer codes with 0 meaning success.
 */
package obnorix.Base;

import org.freepascal.rtl.TObject;

public class TElMessageTimestamper extends TElMessageProcessor
{
	
	/**
	 * When false, timestamp insists on a non-empty data URI or file name and does not attach the
	 * data source to the message.
	 */
	boolean FIncludeContent;
	boolean FProtectMetadata;
	String FDataURI;
	String FFileName;
	String FMediaType;
	/**
	 * Passed straight to the message through setUseUndefSize before it is saved.
	 */
	boolean FUseUndefSize = true;
	/**
	 * The order of clients matters: index 0 stamps the data hash, and each later index stamps the
	 * token before it.
	 */
	TSBObjectList FTSPClientList;

	/**
	 * Size that the byte-array overload demands up front: the data length plus 2048 plus 4096 per
	 * client, so 1000 bytes with two clients gives 1000 + 2048 + 8192 = 11240.
	 */
	protected final int calculateEstimatedSize(int fileSize)
	{
		return fileSize + 2048 + (getTSPClientsCount() << 12);
	}
	
	/**
	 * The defaults are content included, metadata unprotected, empty strings and an empty client
	 * list.
	 */
	public TElMessageTimestamper(TObject owner)
	{
		FIncludeContent = true;
		FProtectMetadata = false;
		FDataURI = SBStrUtils.EmptyString;
		FFileName = SBStrUtils.EmptyString;
		FMediaType = SBStrUtils.EmptyString;
		FTSPClientList = new TSBObjectList();
	}
	
	public TElMessageTimestamper()
	{
		this(null);
	}
	
	public void Destroy()
	{
		// The one-element array lets freeAndNil reset the reference, which is then copied back
		// into the field.
		Object[] clientListRef = new Object[] { FTSPClientList };
		SBUtils.freeAndNil(clientListRef);
		FTSPClientList = (TSBObjectList)clientListRef[0];
		super.Destroy();
	}
	
	/**
	 * outBufferLen is both an input (the capacity of outBuffer) and an output (the bytes written,
	 * or the size needed when the result is non-zero).
	 */
	public final int timestamp(byte[] dataToTimestamp, byte[] outBuffer, TSBInteger outBufferLen)
	{
		int result;
		int requiredSize;
		requiredSize = calculateEstimatedSize((dataToTimestamp != null) ? dataToTimestamp.length : 0);
		if (TSBInteger.lower(outBufferLen, requiredSize))
		{
			// output buffer too small, report the required size
			result = 8196;
			// The estimate is written back through outBufferLen before anything is hashed, so a
			// too-small buffer costs no timestamp requests.
			TSBInteger.assign(requiredSize).fpcDeepCopy(outBufferLen);
			return result;
		}
		TElMemoryStream dataStream = new TElMemoryStream();
		TElMemoryStream resultStream = new TElMemoryStream();
		try
		{
			dataStream.write(dataToTimestamp, 0, (dataToTimestamp != null) ? dataToTimestamp.length : 0);
			result = timestamp(dataStream, resultStream, 0);
			if (result == 0)
			{
				// The real encoding can still exceed the buffer; its exact length is then reported
				// with the same code as the estimate check.
				if (TSBInteger.lower(outBufferLen, (int)resultStream.getLength()))
				{
					TSBInteger.assign((int)resultStream.getLength()).fpcDeepCopy(outBufferLen);
					result = 8196;
					return result;
				}
				TSBInteger.assign((int)resultStream.getLength()).fpcDeepCopy(outBufferLen);
				resultStream.setPosition(0);
				resultStream.read(outBuffer, 0, TSBInteger.assign(outBufferLen));
			}
		}
		finally
		{
			Object[] dataStreamRef = new Object[] { dataStream };
			SBUtils.freeAndNil(dataStreamRef);
			Object[] resultStreamRef = new Object[] { resultStream };
			SBUtils.freeAndNil(resultStreamRef);
		}
		return result;
	}
	
	/**
	 * Copies the requested slice, or clones the whole array when the slice is all of it, and uses
	 * a temporary output array of outBufferLen bytes. On success those bytes are moved to
	 * outBuffer at outBufferOffs, so outBuffer needs that much room past the offset.
	 */
	public final int timestamp(byte[] dataToTimestamp, int dataOffs, int dataLen, byte[] outBuffer, int outBufferOffs, TSBInteger outBufferLen)
	{
		int result;
		byte[] workData = new byte[0];
		byte[] outData = new byte[0];
		// With a 10-byte array, offset 0 and length 10 take the clone path, while offset 2 and
		// length 5 copy just those 5 bytes.
		if ((dataOffs > 0) || ((((dataToTimestamp != null) ? dataToTimestamp.length : 0)) != dataLen))
		{
			workData = new byte[dataLen];
			SBUtils.sbMove(dataToTimestamp, dataOffs, workData, 0, dataLen);
		}
		else
		{
			workData = SBUtils.cloneArray(dataToTimestamp);
		}
		try
		{
			outData = new byte[TSBInteger.assign(outBufferLen)];
			result = timestamp(workData, outData, outBufferLen);
			if ((result == 0) && TSBInteger.greater(outBufferLen, 0))
				SBUtils.sbMove(outData, 0, outBuffer, outBufferOffs, TSBInteger.assign(outBufferLen));
		}
		finally
		{
			// The temporary arrays are released on both success and failure paths.
			byte[][] workDataRef = new byte[][] { workData };
			byte[][] outDataRef = new byte[][] { outData };
			SBUtils.releaseArrays(workDataRef, outDataRef);
		}
		return result;
	}
	
	/**
	 * Hashes dataLen bytes from the stream's current position, where 0 means up to the end of the
	 * stream, then rewinds to that position before embedding the content and saving.
	 */
	public final int timestamp(TElStream dataToTimestamp, TElStream outData, long dataLen)
	{
		int result;
		TElPKCS7Message message;
		TElHashFunction hash;
		TElTSPReply tspReply;
		byte[] buffer;
		byte[] tbs;
		int i;
		int tmpLen;
		long initialPos;
		long currentPos;
		SBUtils.checkLicenseKey();
		result = 0;
		// Without embedded content, either a data URI or a file name is enough; a media type alone
		// is not.
		if (FIncludeContent || ((((FDataURI != null) ? FDataURI.length() : 0) != 0) || (((FFileName != null) ? FFileName.length() : 0) != 0)))
		{
			message = null;
			buffer = new byte[0];
			tbs = new byte[0];
			i = 0;
			hash = null;
			result = 0;
			tspReply = null;
			tmpLen = 0;
			initialPos = 0;
			currentPos = 0;
			if (getTSPClientsCount() >= 1)
			{
				tspReply = new TElTSPReply();
				message = new TElPKCS7Message();
				try
				{
					message.setContentType(TSBPKCS7ContentType.ctTimestampedData);
					message.getTimestampedData().setDataURI(SBUtils.bytesOfString(FDataURI));
					message.getTimestampedData().setFileName(SBStrUtils.strToUTF8(FFileName));
					message.getTimestampedData().setMediaType(SBUtils.bytesOfString(FMediaType));
					message.getTimestampedData().setHashProtected(FProtectMetadata);
					// The data URI does not count here, so metadata is available only when it is
					// protected or a file name or media type is set.
					message.getTimestampedData().setMetaDataAvailable(FProtectMetadata || (((FFileName != null) ? FFileName.length() : 0) > 0) || (((FMediaType != null) ? FMediaType.length() : 0) > 0));
					message.setUseUndefSize(FUseUndefSize);
					try
					{
						// The first client's hash algorithm is used for the data. Returning from
						// the catch still runs the outer finally that frees the message.
						hash = new TElHashFunction(getTSPClients(0).getHashAlgorithm(), (TElCPParameters)null, FCryptoProviderManager, (TElCustomCryptoProvider)null);
					}
					catch (EElHashFunctionUnsupportedError __exception_object)
					{
						// hash algorithm of the TSP client is not supported
						result = 8212;
						return result;
					}
					try
					{
						if (message.getTimestampedData().getMetaDataAvailable())
						{
							if (FProtectMetadata)
							{
								// Protected metadata is fed to the hash before any content bytes,
								// so the first token covers both.
								buffer = message.getTimestampedData().writeMetadata();
								hash.update(buffer);
							}
						}
						initialPos = dataToTimestamp.getPosition();
						currentPos = dataToTimestamp.getPosition();
						// With length 5000, position 1000 and dataLen 0, dataLen becomes 4000 and
						// the loop stops once currentPos reaches 5000.
						if (dataLen == 0)
							dataLen = dataToTimestamp.getLength() - initialPos;
						buffer = new byte[32768];
						while (true)
						{
							if ((initialPos + dataLen) <= currentPos)
								break;
							tmpLen = dataToTimestamp.read(buffer, 0, (buffer != null) ? buffer.length : 0);
							if (tmpLen > 0)
							{
								hash.update(buffer, 0, tmpLen);
								currentPos += tmpLen;
								// Progress is reported against the whole stream length rather than
								// dataLen, and a false return from doProgress cancels the
								// operation.
								if (!doProgress(dataToTimestamp.getLength(), currentPos))
									raiseCancelledByUserError();
							}
						}
						tbs = hash.finish();
					}
					finally
					{
						Object[] hashRef = new Object[] { hash };
						SBUtils.freeAndNil(hashRef);
						hash = (TElHashFunction)hashRef[0];
						byte[][] bufferRef = new byte[][] { buffer };
						SBUtils.releaseArray(bufferRef);
						buffer = bufferRef[0];
					}
					// Hashing moved the stream, so it is put back at the start of the range before
					// the content is attached below.
					dataToTimestamp.setPosition(initialPos);
					result = getTSPClients(0).timestamp(tbs, tspReply);
					if ((result != 0) || ((((tspReply.ReplyCMS != null) ? tspReply.ReplyCMS.length : 0) == 0)))
					{
						// timestamping failed or returned no token
						result = 8229;
						return result;
					}
					message.getTimestampedData().addTimestamp();
					message.getTimestampedData().getTimestamps(0).setEncodedTimestamp(SBUtils.cloneArray(tspReply.ReplyCMS));
					// each further timestamp covers the previous timestamp
					for (int __index = 1, __end = getTSPClientsCount() - 1; __index <= __end; __index++)
					{
						i = __index;
						try
						{
							hash = new TElHashFunction(getTSPClients(i).getHashAlgorithm(), (TElCPParameters)null, FCryptoProviderManager, (TElCustomCryptoProvider)null);
						}
						catch (EElHashFunctionUnsupportedError __exception_object)
						{
							result = 8212;
							return result;
						}
						try
						{
							// Client i hashes the encoding that writeTimestampAndCRL produces for
							// token i-1, using its own hash algorithm, which can differ from
							// client 0's.
							buffer = message.getTimestampedData().writeTimestampAndCRL(message.getTimestampedData().getTimestamps(i - 1));
							hash.update(buffer);
							tbs = hash.finish();
						}
						finally
						{
							Object[] hashRef = new Object[] { hash };
							SBUtils.freeAndNil(hashRef);
							hash = (TElHashFunction)hashRef[0];
							byte[][] bufferRef = new byte[][] { buffer };
							SBUtils.releaseArray(bufferRef);
							buffer = bufferRef[0];
						}
						result = getTSPClients(i).timestamp(tbs, tspReply);
						if ((result != 0) || ((((tspReply.ReplyCMS != null) ? tspReply.ReplyCMS.length : 0) == 0)))
						{
							result = 8229;
							return result;
						}
						message.getTimestampedData().addTimestamp();
						message.getTimestampedData().getTimestamps(i).setEncodedTimestamp(SBUtils.cloneArray(tspReply.ReplyCMS));
					}
					if (FIncludeContent)
						message.getTimestampedData().getDataSource().init(dataToTimestamp, initialPos, dataLen);
					message.saveToStream(outData);
					result = 0;
				}
				finally
				{
					// The message is freed on every path, including the early error returns inside
					// the try.
					Object[] messageRef = new Object[] { message };
					SBUtils.freeAndNil(messageRef);
				}
			}
			else
			{
				// no TSP client assigned
				result = 8217;
			}
		}
		else
		{
			// content is excluded but neither data URI nor file name is set
			result = 8228;
		}
		return result;
	}
	
	/**
	 * Appends to the end of the list, so the first client added becomes the one that stamps the
	 * data.
	 */
	public final int addTSPClient(TElCustomTSPClient client)
	{
		int result = 0;
		result = FTSPClientList.add_2(client);
		return result;
	}
	
	public final void removeTSPClient(int index)
	{
		// Out-of-range indexes are ignored silently.
		if ((index >= 0) && (FTSPClientList.getCount() > index))
			FTSPClientList.removeAt(index);
	}
	
	public final void removeTSPClient(TElCustomTSPClient client)
	{
		FTSPClientList.remove(client);
	}
	
	public boolean getIncludeContent()
	{
		boolean result = false;
		result = FIncludeContent;
		return result;
	}
	
	public void setIncludeContent(boolean value)
	{
		FIncludeContent = value;
	}
	
	public boolean getProtectMetadata()
	{
		boolean result = false;
		result = FProtectMetadata;
		return result;
	}
	
	public void setProtectMetadata(boolean value)
	{
		FProtectMetadata = value;
	}
	
	public String getDataURI()
	{
		String result = "";
		result = FDataURI;
		return result;
	}
	
	public void setDataURI(String value)
	{
		FDataURI = value;
	}
	
	public String getFileName()
	{
		String result = "";
		result = FFileName;
		return result;
	}
	
	public void setFileName(String value)
	{
		FFileName = value;
	}
	
	public String getMediaType()
	{
		String result = "";
		result = FMediaType;
		return result;
	}
	
	public void setMediaType(String value)
	{
		FMediaType = value;
	}
	
	public boolean getUseUndefSize()
	{
		boolean result = false;
		result = FUseUndefSize;
		return result;
	}
	
	public void setUseUndefSize(boolean value)
	{
		FUseUndefSize = value;
	}
	
	public final TElCustomTSPClient getTSPClients(int index)
	{
		TElCustomTSPClient result;
		result = null;
		// An out-of-range index yields null rather than an exception.
		if ((index >= 0) && (FTSPClientList.getCount() > index))
			result = (TElCustomTSPClient)(FTSPClientList.getItem(index));
		return result;
	}
	
	public final int getTSPClientsCount()
	{
		int result = 0;
		result = FTSPClientList.getCount();
		return result;
	}
	
	public final TElCustomTSPClient getTSPClient()
	{
		TElCustomTSPClient result;
		result = getTSPClients(0);
		return result;
	}
	
	public final void setTSPClient(TElCustomTSPClient value)
	{
		// Replaces client 0, or appends when the list is empty, so getTSPClient and setTSPClient
		// always address the first slot.
		if (FTSPClientList.getCount() <= 0)
			addTSPClient(value);
		else
			FTSPClientList.setItem(0, value);
	}
	
	static 
	{
		// Runs the empty typed-constant hook once when the class loads.
		fpc_init_typed_consts_helper();
	}
	public static void fpc_init_typed_consts_helper()
	{}
}
