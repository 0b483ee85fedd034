/*
 * Keeps pre-signed data in files under FStorageRoot, going through the adapter set by the caller
 * or, if none is set, the disk adapter made by the constructor. createStreamForPreSignedData opens
 * a stream on a new, randomly named temporary file and records the path and stream in
 * FStreamInfos. That same stream must later go to closePreSignedStream, which moves the file to
 * the target name plus ".pre", or to discardPreSignedStream, which deletes the file; both free the
 * stream. openPreSignedStream and deletePreSignedStream then reach those ".pre" files by ID. Each
 * public operation takes FCS with waitToWrite and releases it with done in a finally block, so the
 * lock is released on errors too.
 */
package obnorix.DC;

import org.freepascal.rtl.system;

import obnorix.Base.ArrayList;
import obnorix.Base.SBRandom;
import obnorix.Base.SBStrUtils;
import obnorix.Base.SBUtils;
import obnorix.Base.TElCustomFileSystemAdapter;
import obnorix.Base.TElDiskFileSystemAdapter;
import obnorix.Base.TElSharedResource;
import obnorix.Base.TElStream;
import obnorix.Base.TElVFSOutputFileStream;
import obnorix.Base.TSBFileShareMode;

public class TElFileDCStateStorage extends TElCustomDCStateStorage
{
	public static void fpc_init_typed_consts_helper() {
	}

	/**
	 * When set, this adapter replaces FDefaultFSAdapter for every later call; Destroy frees only
	 * FDefaultFSAdapter, not this one.
	 */
	protected TElCustomFileSystemAdapter FFileSystemAdapter = null;
	public TElCustomFileSystemAdapter getFileSystemAdapter() {return FFileSystemAdapter;}
	public final void setFileSystemAdapter(TElCustomFileSystemAdapter fileSystemAdapter) {FFileSystemAdapter = fileSystemAdapter;}
	protected TElCustomFileSystemAdapter FDefaultFSAdapter;
	/**
	 * Prefix for every file path; each call appends a separator when the value does not already
	 * end in one, so "/data" and "/data/" give the same paths.
	 */
	protected String FStorageRoot;
	public String getStorageRoot() {return FStorageRoot;}
	public void setStorageRoot(String storageRoot) {FStorageRoot = storageRoot;}
	protected TElSharedResource FCS;
	/**
	 * Holds one TElFileDCStateStorageStreamInfo per stream returned by
	 * createStreamForPreSignedData and not yet closed or discarded; entries are matched by stream
	 * reference, not by content.
	 */
	protected ArrayList FStreamInfos;
	// how many random temporary names are tried before giving up
	static int maxAttemptCount = 24;

	protected final TElCustomFileSystemAdapter currentFSAdapter()
{
		TElCustomFileSystemAdapter result = null;
		if (FFileSystemAdapter != null)
		{
			result = FFileSystemAdapter;
		}
		else
		{
			result = FDefaultFSAdapter;
		}

		return result;
	}

	/**
	 * Accepts a name only if it contains neither of the adapter's two separators, so the path
	 * built from it stays directly inside the storage root; null is treated as an empty string,
	 * which passes.
	 */
	protected final boolean isPlainName(String name, TElCustomFileSystemAdapter fsa)
	{
		String s = (name != null) ? name : "";
		return !s.contains(system.fpc_uchar_to_unicodestr(fsa.getPathSeparator())) && !s.contains(system.fpc_uchar_to_unicodestr(fsa.getPathSeparator2()));
	}

	/**
	 * Builds "temp_", then the tick count as 8 hex digits, then the 12 random bytes of buf as
	 * text; the random part keeps names apart when two calls see the same tick count.
	 */
	protected final String generateTempName()
{
		byte[] buf = new byte[0];
		buf = (byte[]) system.fpc_setlength_dynarr_generic(buf, new byte[12], false, true);
		SBRandom.sbRndGenerate(buf, 0, (buf != null)?(buf.length):0);
		return "temp_" + SBUtils.intToHex((int) SBUtils.getTickCount(), 8) + SBUtils.binaryToString(buf);
	}

	public TElFileDCStateStorage()
	{
		super();
		FDefaultFSAdapter = new TElDiskFileSystemAdapter();
		FStorageRoot = "";
		FCS = new TElSharedResource();
		FStreamInfos = new ArrayList();
	}

	/**
	 * Frees every info entry still pending for streams never closed or discarded, then FCS and the
	 * default adapter; the caller-set adapter is not freed here.
	 */
	public void Destroy()
	{
		for (int i = 0, stop = FStreamInfos.getCount() - 1; i <= stop; i++)
		{
			((TElFileDCStateStorageStreamInfo) FStreamInfos.getItem(i)).Free();
		}

		FStreamInfos.clear();
		Object[] FCS_ = new Object[] { FCS };
		SBUtils.freeAndNil(FCS_);
		FCS = (TElSharedResource) FCS_[0];
		Object[] FDefaultFSAdapter_ = new Object[] { FDefaultFSAdapter };
		SBUtils.freeAndNil(FDefaultFSAdapter_);
		FDefaultFSAdapter = (TElCustomFileSystemAdapter) FDefaultFSAdapter_[0];
		super.Destroy();
	}

	/**
	 * Returns a new stream on a fresh temporary file in the storage root; the caller writes to it
	 * and must hand the same object to closePreSignedStream or discardPreSignedStream, which free
	 * it.
	 */
	public TElStream createStreamForPreSignedData()
	{
		TElStream result = null;
		String tempName = "";
		TElCustomFileSystemAdapter fsa = null;
		FCS.waitToWrite();
		try
		{
			fsa = currentFSAdapter();
			TElVFSOutputFileStream os = null;
			os = new TElVFSOutputFileStream();
			os.Stream = null;
			try
			{
				String fsr = FStorageRoot;
				if (!SBStrUtils.stringEndsWith(fsr, system.fpc_uchar_to_unicodestr(fsa.getPathSeparator())) && !SBStrUtils.stringEndsWith(fsr, system.fpc_uchar_to_unicodestr(fsa.getPathSeparator2())))
				{
					fsr = fsr + system.fpc_uchar_to_unicodestr(fsa.getPathSeparator());
				}

				int attemptCount = 0;
				// Draws new names until the adapter reports one absent; attemptCount rises after
				// each collision, so with maxAttemptCount 24 the 25th collision throws, after 25
				// names were tried.
				while(true)
				{
					tempName = fsr + generateTempName();
					if (!fsa.fileExists(tempName))
					{
						break;
					}

					attemptCount++;
					if (TElFileDCStateStorage.maxAttemptCount < attemptCount)
					{
						throw new EElDCStateStorageError(131138, "Could not pick a random name for temporary file");
					}
					
				}

				os.Stream = null;
				// The adapter puts the opened stream into os.Stream and returns 0 on success; any
				// other code is put into the exception.
				int erc = fsa.getFileStream(tempName, 4, TSBFileShareMode.ssmExclusive, os);
				if (erc != 0)
				{
					throw new EElDCStateStorageError(131139, String.format("Could not create a temporary stream: {0}", erc));
				}

				result = os.Stream;
			}
			finally
			{
				// Only the holder os is freed; result already holds the stream reference taken
				// from os.Stream.
				Object[] os_ = new Object[] { os };
				SBUtils.freeAndNil(os_);
				os = (TElVFSOutputFileStream) os_[0];
			}

			// The entry is added only after the file was opened, so a failed call leaves nothing
			// to close or discard.
			FStreamInfos.add_2(new TElFileDCStateStorageStreamInfo(tempName, result));
		}
		finally
		{
			FCS.done();
		}

		return result;
	}

	/**
	 * Ends a stream from createStreamForPreSignedData by moving its file to target plus ".pre" in
	 * the storage root; a stream not found in FStreamInfos throws 131140.
	 */
	public void closePreSignedStream(TElStream stream, String target)
	{
		String destName = "";
		TElCustomFileSystemAdapter fsa = null;
		int index = -1;
		FCS.waitToWrite();
		try
		{
			index = -1;
			for (int i = 0, stop = FStreamInfos.getCount() - 1; i <= stop; i++)
			{
				if (((TElFileDCStateStorageStreamInfo) FStreamInfos.getItem(i)).FStream == stream)
				{
					index = i;
					break;
				}
			}

			if (index < 0)
			{
				throw new EElDCStateStorageError(131140, "Bad temporary stream object");
			}

			TElFileDCStateStorageStreamInfo fsi = null;
			fsi = (TElFileDCStateStorageStreamInfo) FStreamInfos.getItem(index);
			try
			{
				// The entry is removed and the stream freed before the name checks, so after any
				// exception below, this stream is no longer tracked and can't be passed in again;
				// freeing it first also means the stream no longer holds the file during the move.
				FStreamInfos.removeAt(index);
				Object[] stream_ = new Object[] { stream };
				SBUtils.freeAndNil(stream_);
				stream = (TElStream) stream_[0];
				fsa = currentFSAdapter();
				String fsr = FStorageRoot;
				if (!SBStrUtils.stringEndsWith(fsr, system.fpc_uchar_to_unicodestr(fsa.getPathSeparator())) && !SBStrUtils.stringEndsWith(fsr, system.fpc_uchar_to_unicodestr(fsa.getPathSeparator2())))
				{
					fsr = fsr + system.fpc_uchar_to_unicodestr(fsa.getPathSeparator());
				}

				if (!isPlainName(target, fsa))
				{
					throw new EElDCStateStorageError(131141, "Failed to rename file: invalid name");
				}

				// For root "/data" and target "abc" this gives "/data/abc.pre".
				destName = fsr + target + ".pre";
				// An existing state file is never overwritten; the call throws instead.
				if (fsa.fileExists(destName))
				{
					throw new EElDCStateStorageError(131142, "File already exists");
				}

				int erc = fsa.fileMove(fsi.FPath, destName);
				if (erc != 0)
				{
					throw new EElDCStateStorageError(131141, String.format("Failed to rename file: {0}", erc));
				}

			}
			finally
			{
				Object[] fsi_ = new Object[] { fsi };
				SBUtils.freeAndNil(fsi_);
				fsi = (TElFileDCStateStorageStreamInfo) fsi_[0];
			}

		}
		finally
		{
			FCS.done();
		}

	}

	/**
	 * Ends a stream from createStreamForPreSignedData by deleting its temporary file; lookup,
	 * removal and freeing follow the same order as in closePreSignedStream.
	 */
	public void discardPreSignedStream(TElStream stream)
	{
		int index = -1;
		FCS.waitToWrite();
		try
		{
			index = -1;
			for (int i = 0, stop = FStreamInfos.getCount() - 1; i <= stop; i++)
			{
				if (((TElFileDCStateStorageStreamInfo) FStreamInfos.getItem(i)).FStream == stream)
				{
					index = i;
					break;
				}
			}

			if (index < 0)
			{
				throw new EElDCStateStorageError(131140, "Bad temporary stream object");
			}

			TElFileDCStateStorageStreamInfo fsi = null;
			fsi = (TElFileDCStateStorageStreamInfo) FStreamInfos.getItem(index);
			try
			{
				FStreamInfos.removeAt(index);
				Object[] stream_ = new Object[] { stream };
				SBUtils.freeAndNil(stream_);
				stream = (TElStream) stream_[0];
				TElCustomFileSystemAdapter fsa = currentFSAdapter();
				int erc = fsa.fileDelete(fsi.FPath);
				if (erc != 0)
				{
					throw new EElDCStateStorageError(131143, String.format("Failed to delete file: {0}", erc));
				}

			}
			finally
			{
				Object[] fsi_ = new Object[] { fsi };
				SBUtils.freeAndNil(fsi_);
				fsi = (TElFileDCStateStorageStreamInfo) fsi_[0];
			}

		}
		finally
		{
			FCS.done();
		}

	}

	/**
	 * Opens the ".pre" file for ID and returns its stream; this stream is not added to
	 * FStreamInfos, so closePreSignedStream and discardPreSignedStream would reject it, and this
	 * class never frees it.
	 */
	public TElStream openPreSignedStream(String ID)
	{
		TElStream result = null;
		String srcName = "";
		TElCustomFileSystemAdapter fsa = null;
		FCS.waitToWrite();
		try
		{
			fsa = currentFSAdapter();
			TElVFSOutputFileStream os = null;
			os = new TElVFSOutputFileStream();
			os.Stream = null;
			try
			{
				String fsr = FStorageRoot;
				if (!SBStrUtils.stringEndsWith(fsr, system.fpc_uchar_to_unicodestr(fsa.getPathSeparator())) && !SBStrUtils.stringEndsWith(fsr, system.fpc_uchar_to_unicodestr(fsa.getPathSeparator2())))
				{
					fsr = fsr + system.fpc_uchar_to_unicodestr(fsa.getPathSeparator());
				}

				// An ID containing a separator is reported with the same code and message as a
				// missing file.
				if (!isPlainName(ID, fsa))
				{
					throw new EElDCStateStorageError(131144, "File not found");
				}

				srcName = fsr + ID + ".pre";
				if (!fsa.fileExists(srcName))
				{
					throw new EElDCStateStorageError(131144, "File not found");
				}

				os.Stream = null;
				int erc = fsa.getFileStream(srcName, 1, TSBFileShareMode.ssmNone, os);
				if (erc != 0)
				{
					throw new EElDCStateStorageError(131145, String.format("Could not open state file: {0}", erc));
				}

				result = os.Stream;
			}
			finally
			{
				Object[] os_ = new Object[] { os };
				SBUtils.freeAndNil(os_);
				os = (TElVFSOutputFileStream) os_[0];
			}

		}
		finally
		{
			FCS.done();
		}

		return result;
	}

	/**
	 * Deletes the ".pre" file for ID under the same name rules as openPreSignedStream; it needs no
	 * entry in FStreamInfos.
	 */
	public void deletePreSignedStream(String ID)
	{
		String srcName = "";
		TElCustomFileSystemAdapter fsa = null;
		FCS.waitToWrite();
		try
		{
			fsa = currentFSAdapter();
			String fsr = FStorageRoot;
			if (!SBStrUtils.stringEndsWith(fsr, system.fpc_uchar_to_unicodestr(fsa.getPathSeparator())) && !SBStrUtils.stringEndsWith(fsr, system.fpc_uchar_to_unicodestr(fsa.getPathSeparator2())))
			{
				fsr = fsr + system.fpc_uchar_to_unicodestr(fsa.getPathSeparator());
			}

			if (!isPlainName(ID, fsa))
			{
				throw new EElDCStateStorageError(131144, "File not found");
			}

			srcName = fsr + ID + ".pre";
			if (!fsa.fileExists(srcName))
			{
				throw new EElDCStateStorageError(131144, "File not found");
			}

			int erc = fsa.fileDelete(srcName);
			if (erc != 0)
			{
				throw new EElDCStateStorageError(131143, String.format("Failed to delete file: {0}", erc));
			}

		}
		finally
		{
			FCS.done();
		}

	}

	static
	{
		fpc_init_typed_consts_helper();
	}
}
