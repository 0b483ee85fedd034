/*
 * Provides the shared base of a file-system adapter. It resolves relative paths against a base
 * path using the platform's separators, keeps a lock-guarded list of the handles it opens, and
 * builds file copying, time stamps and filtered directory listing on top of abstract primitives
 * that subclasses supply. fileOpen and fileClose wrap doOpenFile and doCloseFile. Each handle
 * returned through fileOpen is registered in the list, and fileClose removes it. The constructor
 * detects the separators before any path is handled. closeAllFiles and Destroy drain the list by
 * closing each remaining handle.
 */
package obnorix.Base;

import java.util.Date;

import org.freepascal.rtl.TObject;
import org.freepascal.rtl.system;

public abstract class TElCustomFileSystemAdapter extends TSBBaseObject
{
	/**
	 * Stored without a trailing separator when set through setBasePath. adjustPath prefixes it to
	 * relative paths, and an empty value switches off the limit on climbing with "..".
	 */
	protected String FBasePath;
	protected boolean FCaseSensitive;
	/**
	 * Holds the handles registered by fileOpen. fileOpen and releaseHandle add and remove entries
	 * only while holding FFileListLocker's write lock.
	 */
	protected ArrayList FOpenedFiles;
	protected TElSharedResource FFileListLocker;
	/**
	 * Primary separator, used both for splitting paths and for building joined ones.
	 */
	protected char FPathSeparator;
	/**
	 * Alternative separator accepted when parsing paths. Zero means none, and every check tests
	 * for zero first, so a NUL character is never taken as a separator.
	 */
	protected char FPathSeparator2;
	protected String FOpenFileFailureMessage;
	
	/**
	 * Starts from '/' with no second separator. It switches to '\' with '/' as the alternative
	 * when SBStrUtils.stringIndexOf reports "win" in the lowercased os.name at an index of 1 or
	 * more.
	 */
	protected final void detectSeparators()
	{
		String platform = "";
		this.setPathSeparator((char)47);
		this.setPathSeparator2((char)0);
		try
		{
			platform = SBStrUtils.lowerCase(System.getProperty("os.name"));
			if (SBStrUtils.stringIndexOf(platform, "win") < 1)
			{
				this.FIsWindows = false;
			}
			else
			{
				this.FIsWindows = true;
			}
			if (this.FIsWindows)
			{
				this.setPathSeparator((char)92);
				this.setPathSeparator2((char)47);
			}
		}
		catch (Exception e)
		{
			// The exception is rethrown only when the default handler asks for it; otherwise the
			// separators set before the failure stay in effect.
			if (SBBaseClasses.defaultExceptionHandler(e))
				throw e;
		}
	}
	/**
	 * Scans backwards for the last separator of either kind and records which one was found.
	 * Positions are 1-based: for "a/b.txt" sepPos is 2, giving DirName "a" and FileName "b.txt". A
	 * separator only at position 1, as in "/b.txt", leaves sepPos at 1, so DirName is empty and
	 * FileName is the whole string, while PathSeparator is still set.
	 */
	protected void splitPath(String fullPath, TElVFSSplitPath  splitPath)
	{
		int sepPos = 0;
		int i = 0;
		int pathLen = 0;
		sepPos = 1;
		pathLen = fullPath == null ? 0 : fullPath.length();
		for (i = pathLen; i >= 1; i--)
		{
			if (fullPath.charAt(i-1) == this.FPathSeparator || this.FPathSeparator2 != (char)0 && fullPath.charAt(i-1) == this.FPathSeparator2)
			{
				sepPos = i;
				splitPath.PathSeparator = fullPath.charAt(i-1);
				break;
			}
		}
		if (sepPos != 1)
		{
			splitPath.DirName = SBStrUtils.stringSubstring(fullPath, 1, sepPos - 1);
			splitPath.FileName = SBStrUtils.stringSubstring(fullPath, sepPos + 1);
		}
		else
		{
			splitPath.DirName = "";
			splitPath.FileName = fullPath;
		}
	}
	/**
	 * A path counts as absolute when it starts with either separator. On Windows it also counts
	 * when it starts with a drive letter, a colon and a separator: "c:/x" is uppercased to "C:/"
	 * and accepted, while "C:x" and "C:" are not.
	 */
	protected boolean isAbsolutePath(String path)
	{
		String drive = "";
		int driveLength = 0;
		boolean result = false;
		result = false;
		if ((path == null ? 0 : path.length()) != 0)
		{
			if ((path.charAt(0) == this.FPathSeparator) || ((this.FPathSeparator2 != (char)0) && (path.charAt(0) == this.FPathSeparator2)))
			{
				result = true;
			}
			else
			{
				drive = SBStrUtils.stringToUpper(SBStrUtils.stringSubstring(path, 1, 3));
				if (this.FIsWindows)
				{
					driveLength = drive == null ? 0 : drive.length();
					if ((driveLength == 3) && (drive.charAt(0) >= (char)65) && (drive.charAt(0) <= (char)90) && (drive.charAt(1) == (char)58) && ((drive.charAt(2) == this.FPathSeparator) || ((this.FPathSeparator2 != (char)0) && (drive.charAt(2) == this.FPathSeparator2))))
					{
						result = true;
					}
				}
			}
		}
		return result;
	}
	/**
	 * fileOpen clears openedFile.Handle before this call and registers the handle only if the
	 * implementation leaves a non-null one there.
	 */
	protected abstract int doOpenFile(String filename, int fileMode, TSBFileShareMode shareMode, TElVFSOutputFileHandle openedFile);
	protected abstract void doCloseFile(TObject handlePtr);
	/**
	 * Receives either the single mask "*" with a null mask list, or an empty mask with the list
	 * split on "|". A false result is reported by enumDirectoryEntries as 103426.
	 */
	protected abstract boolean collectDirectoryEntries(String path, String relDirPath, String mask, TElStringList compiledMask, boolean recursive, ArrayList resultList);
	/**
	 * Null handles, handles not in the list and an inaccessible adapter are all ignored, so
	 * releasing the same handle twice is harmless.
	 */
	protected void releaseHandle(TObject handlePtr)
	{
		int i = 0;
		if (this.isAccessible())
		{
			if(handlePtr != null)
			{
				this.FFileListLocker.waitToWrite();
				try
				{
					i = this.FOpenedFiles.indexOf(handlePtr);
					if (i >= 0)
					{
						this.FOpenedFiles.removeAt(i);
					}
				}
				finally
				{
					this.FFileListLocker.done();
				}
			}
		}
	}
	/**
	 * Drops one trailing separator of either kind. "/data/" becomes "/data", and "/" becomes "",
	 * the same as a null or empty value.
	 */
	public final void setBasePath(String value)
	{
		if ((value == null ? 0 : value.length()) != 0)
		{
			if ((value.charAt((value == null ? 0 : value.length()) - 1 + 1 - 1) == this.FPathSeparator) || ((this.FPathSeparator2 != (char)0) && (value.charAt((value == null ? 0 : value.length()) - 1 + 1 - 1) == this.FPathSeparator2)))
				this.FBasePath = SBStrUtils.stringSubstring(value, 1, (value == null ? 0 : value.length()) - 1);
			else
				this.FBasePath = value;
		}
		else
		{
			this.FBasePath = "";
		}
	}
	
	public void setCaseSensitive(boolean value)
	{
		this.FCaseSensitive = value;
	}
	/**
	 * Splits both paths on either separator, dropping empty tokens so that repeated separators
	 * collapse. It then resolves "." and ".." and rejoins the segments with the primary separator;
	 * a ".." at index 0 simply disappears.
	 */
	protected final String joinPaths(String basePath, String relPath, boolean strictUp)
	{
		String result = "";
		String sep1 = "";
		String sep2 = "";
		TElStringList pathSegments = null;
		TElStringTokenizer compiledPathSegments = null;
		int baseCount = 0;
		int specState = 0;
		int[] specKind = new int[1];
		int i = 0;
		pathSegments = new TElStringList();
		try
		{
			compiledPathSegments = new TElStringTokenizer();
			try
			{
				if (this.FPathSeparator2 == (char)0)
					compiledPathSegments.setDelimiters(String.valueOf(this.FPathSeparator));
				else
					compiledPathSegments.setDelimiters(String.valueOf(this.FPathSeparator) + String.valueOf(this.FPathSeparator2));
				compiledPathSegments.setReturnEmptyTokens(false);
				compiledPathSegments.setTrimQuotes(false);
				compiledPathSegments.setTrimSpaces(false);
				split(compiledPathSegments, basePath, pathSegments);
				// baseCount protects the base segments when strictUp is set. For base "/srv/root"
				// with "../x", the list is [srv, root, .., x]. The ".." at index 2 is removed, but
				// root at index 1 is below baseCount and stays, giving "/srv/root/x"; without
				// strictUp the result is "/srv/x".
				baseCount = pathSegments.getCount();
				split(compiledPathSegments, relPath, pathSegments);
			}
			finally
			{
				Object[] a = {(java.lang.Object)compiledPathSegments};
				SBUtils.freeAndNil(a);
				compiledPathSegments = (TElStringTokenizer)a[0];
			}
			if (!strictUp)
				baseCount = 0;
			// "." is dropped; ".." also drops the segment before it, but never a drive root
			// and, when strictUp is set, never a segment of the base path
			do
			{
				specState = nextSpecialDir(pathSegments, specKind);
				if (specState >= 0)
				{
					pathSegments.removeAt(specState);
					if (specKind[0] == 1)
					{
						if (specState - 1 >= 0)
						{
							if (!isWindowsRoot(pathSegments.getString(specState - 1)))
							{
								if (specState - 1 >= baseCount)
									pathSegments.removeAt(specState - 1);
							}
						}
					}
				}
			}
			while (!(specState < 0));
			// The prefix is two backslashes when either input is a UNC path, and nothing when the
			// first segment is a drive such as "C:". Otherwise it is the primary separator,
			// including when no segments remain, so an empty result becomes a lone separator.
			if (isUNCPath(basePath) || isUNCPath(relPath))
			{
				sep1 = "\\\\";
			}
			else
			{
				if ((pathSegments.getCount() == 0) || (!isWindowsRoot(pathSegments.getString(0))))
				{
					sep1 = String.valueOf(this.FPathSeparator);
				}
				else
				{
					sep1 = "";
				}
			}
			sep2 = String.valueOf(this.FPathSeparator);
			result = sep1;
			for (i = 0; i <= pathSegments.getCount() - 1; i++)
			{
				if (pathSegments.getCount() - 1 <= i)
				{
					result += pathSegments.getString(i);
				}
				else
				{
					result += pathSegments.getString(i) + sep2;
				}
			}
			// A lone drive such as "C:" gets a trailing separator so that it names the drive root.
			if (isWindowsRoot(result))
			{
				result += String.valueOf(this.FPathSeparator);
			}
		}
		finally
		{
			Object[] a = {(java.lang.Object)pathSegments};
			SBUtils.freeAndNil(a);
			pathSegments = (TElStringList)a[0];
		}
		return result;
	}
	/**
	 * Feeds one path through the shared tokenizer into segments. joinPaths calls it for the base
	 * path and then for the relative path with the same list.
	 */
	private static void split(TElStringTokenizer tokenizer, String path, TElStringList segments)
	{
		tokenizer.setSourceString(path);
		tokenizer.getAll(segments);
	}
	// returns the index of the first "." or ".." segment, or -1; kind[0] is 1 for ".."
	private static int nextSpecialDir(TElStringList segments, int[] kind)
	{
		int result = -1;
		int i = 0;
		kind[0] = 0;
		for (i = 0; i <= segments.getCount() - 1; i++)
		{
			if (system.fpc_unicodestr_compare_equal(segments.getString(i), ".") == 0)
			{
				kind[0] = 0;
				return i;
			}
			if (system.fpc_unicodestr_compare_equal(segments.getString(i), "..") == 0)
			{
				kind[0] = 1;
				return i;
			}
		}
		return result;
	}
	/**
	 * True only for exactly two characters, a letter in either case followed by a colon, such as
	 * "c:". A string like "c:\" fails this test.
	 */
	private static boolean isWindowsRoot(String path)
	{
		int pathLength = path == null ? 0 : path.length();
		return (pathLength == 2) && (system.upCase(path.charAt(0)) >= (char)65) && (system.upCase(path.charAt(0)) <= (char)90) && (path.charAt(1) == (char)58);
	}
	/**
	 * True for strings longer than two characters that begin with two backslashes, so a bare pair
	 * of backslashes is not UNC.
	 */
	private static boolean isUNCPath(String path)
	{
		int pathLength = path == null ? 0 : path.length();
		return (pathLength > 2) && (path.charAt(0) == (char)92) && (path.charAt(1) == (char)92);
	}
	protected String adjustPath(String relPath)
	{
		String result = "";
		// strictUp is on whenever a base path is set. With base "/srv", "a/../../x" becomes [srv,
		// x], so ".." can climb within relPath but never above the base.
		result = this.joinPaths(this.getBasePath(), relPath, (this.getBasePath() == null ? 0 : this.getBasePath().length()) > 0);
		return result;
	}
	protected String getOpenFileFailureMessage()
	{
		String result = "";
		result = this.FOpenFileFailureMessage;
		return result;
	}
	/**
	 * Set by detectSeparators. isAbsolutePath accepts drive-letter paths only when this is true.
	 */
	protected boolean FIsWindows = false;

	
	public TElCustomFileSystemAdapter()
	{
		super();
		// Runs first because setBasePath and every path method read the separators.
		this.detectSeparators();
		this.FBasePath = "";
		this.FOpenedFiles = new ArrayList();
		this.FFileListLocker = new TElSharedResource();
	}
	
	@Override
	public void Destroy()
	{
		// Files are closed from the last one down. Each handle is taken out of the list before
		// it is closed, so the loop always ends.
		while (this.FOpenedFiles.getCount() > 0)
		{
			TObject handle = (TObject) this.FOpenedFiles.getItem(this.FOpenedFiles.getCount() - 1);
			this.FOpenedFiles.removeAt(this.FOpenedFiles.getCount() - 1);
			this.fileClose(handle);
		}
		// The list and lock are freed only after every handle is closed, because fileClose goes
		// through releaseHandle, which uses both.
		Object[] a = {(java.lang.Object)FOpenedFiles};
		SBUtils.freeAndNil(a);
		FOpenedFiles = (ArrayList)a[0];
		Object[] b = {(java.lang.Object)FFileListLocker};
		SBUtils.freeAndNil(b);
		FFileListLocker = (TElSharedResource)b[0];
		super.Destroy();
	}
	
	@Override
	public Object clone()
		throws CloneNotSupportedException
	{
		Object result = null;
		result = (TElCustomFileSystemAdapter)super.clone();
		return result;
	}
	public boolean nameMatchesMask(String fileName, String mask)
	{
		boolean result = false;
		// Supplies the adapter's case-sensitivity flag; the matching rules themselves belong to
		// SBStrUtils.filenameMatchesMask.
		result = SBStrUtils.filenameMatchesMask(fileName, mask, this.getCaseSensitive());
		return result;
	}
	public abstract int getFileStream(String nameOrPath, int fileMode, TSBFileShareMode shareMode, TElVFSOutputFileStream fileStream);
	/**
	 * Returns 104536 when the adapter is not accessible. It returns 103426 when mode bit 4 is
	 * clear and the file does not exist; fileCopy sets that bit when opening its destination.
	 * Otherwise it returns doOpenFile's code, except that a returned handle is registered and 0 is
	 * reported regardless of that code.
	 */
	public final int fileOpen(String filename, int fileMode, TSBFileShareMode shareMode, TElVFSOutputFileHandle openedFile)
	{
		int result = 0;
		result = 0;
		if (!this.isAccessible())
			result = 104536;
		else
		{
			if (((fileMode & 4) != 4) && (!this.fileExists(filename)))
				result = 103426;
			else
			{
				// Cleared so that a handle left over in a reused openedFile is not registered
				// after a failed open.
				openedFile.Handle = null;
				result = this.doOpenFile(filename, fileMode, shareMode, openedFile);
				if (openedFile.Handle != null)
				{
					this.FFileListLocker.waitToWrite();
					try
					{
						this.FOpenedFiles.add_2(openedFile.Handle);
					}
					finally
					{
						this.FFileListLocker.done();
					}
					result = 0;
				}
			}
		}
		return result;
	}
	public final void fileClose(TObject handlePtr)
	{
		// The handle leaves the list before the backend closes it.
		this.releaseHandle(handlePtr);
		this.doCloseFile(handlePtr);
	}
	public final void closeAllFiles()
	{
		// This is the same last-to-first loop as in Destroy; each handle is taken out of the list
		// before it is closed, so the loop always ends.
		while (this.FOpenedFiles.getCount() > 0)
		{
			TObject handle = (TObject) this.FOpenedFiles.getItem(this.FOpenedFiles.getCount() - 1);
			this.FOpenedFiles.removeAt(this.FOpenedFiles.getCount() - 1);
			this.fileClose(handle);
		}
	}
	public abstract boolean fileExists(String filePathAnsi);
	public abstract boolean directoryExists(String pathAnsi);
	public abstract int fileRead(TObject handlePtr, byte[] buffer, int offset, int count, TSBInteger realRead);
	public abstract int fileWrite(TObject handlePtr, byte[] buffer, int offset, int count, TSBInteger realWritten);
	public abstract long fileGetSize(TObject handlePtr);
	public abstract void fileSetSize(TObject handlePtr, long newSize);
	public abstract long fileGetPosition(TObject handlePtr);
	public abstract long fileSeek(TObject handlePtr, long offset, TSBFileSeekOrigin origin);
	/**
	 * Copies the three times only when getEntryInformation returns 0. The base getEntryInformation
	 * returns 0 without filling the entry.
	 */
	public int fileGetTimes(String pathAnsi, TElVFSFileTimes times)
	{
		int result = 0;
		TElVFSEntryInformation entryInfo = null;
		entryInfo = new TElVFSEntryInformation();
		try
		{
			result = this.getEntryInformation(pathAnsi, entryInfo);
			if (result == 0)
			{
				times.CreationTime = entryInfo.getDateCreated();
				times.ModificationTime = entryInfo.getDateModified();
				times.LastAccessTime = entryInfo.getDateAccessed();
			}
		}
		finally
		{
			Object[] a = {(java.lang.Object)entryInfo};
			SBUtils.freeAndNil(a);
			entryInfo = (TElVFSEntryInformation)a[0];
		}
		return result;
	}	
	public int fileSetTimes(String pathAnsi, Date created, Date modified, Date accessed)
	{
		int result = 0;
		TElVFSEntryInformation entryInfo = null;
		entryInfo = new TElVFSEntryInformation();
		try
		{
			entryInfo.setDateCreated(created);
			entryInfo.setDateModified(modified);
			entryInfo.setDateAccessed(accessed);
			// flags for the created, modified and accessed dates
			result = this.setEntryInformation(pathAnsi, entryInfo, 14);
		}
		finally
		{
			Object[] a = {(java.lang.Object)entryInfo};
			SBUtils.freeAndNil(a);
			entryInfo = (TElVFSEntryInformation)a[0];
		}
		return result;
	}	
	public abstract int fileDelete(String pathAnsi);
	public abstract int fileMove(String oldPathAnsi, String newPathAnsi);
	/**
	 * Opens the source with mode 1 and the destination with mode 4, both with ssmDenyWrite, and
	 * copies in chunks of 0x100000 (1,048,576) bytes. A 2.5 MiB file takes reads of 1 MiB, 1 MiB
	 * and 0.5 MiB, each written whole; a following read of 0 ends the loop with result 0.
	 */
	public int fileCopy(String oldPathAnsi, String newPathAnsi)
	{
		int result = 0;
		// receives the error code reported by fileRead / fileWrite
		TSBInteger readBytes = new TSBInteger();
		byte[] buffer = (byte[])(Object)(new byte[0]);
		int i = 0;
		int written = 0;
		TElVFSOutputFileHandle srcFile = new TElVFSOutputFileHandle();
		result = this.fileOpen(oldPathAnsi, 1, TSBFileShareMode.ssmDenyWrite, srcFile);
		if (result == 0)
		{
			try
			{
				TElVFSOutputFileHandle dstFile = new TElVFSOutputFileHandle();
				result = this.fileOpen(newPathAnsi, 4, TSBFileShareMode.ssmDenyWrite, dstFile);
				if (result == 0)
				{
					try
					{
						buffer = (byte[])system.fpc_setlength_dynarr_generic((byte[])(Object)buffer, (byte[])(Object)new byte[0x100000], false, true);
						while (true)
						{
							i = this.fileRead(srcFile.Handle, buffer, 0, 0x100000, readBytes);
							if (!TSBInteger.not_equal(readBytes, 0))
							{
								if (i <= 0)
									written = 0;
								else
									written = this.fileWrite(dstFile.Handle, buffer, 0, i, readBytes);
								// The loop stops at end of file (i is 0) or on a short write. With
								// no error code, i <= written holds only when nothing was read,
								// which gives 0, while a short write gives 104448. An error code
								// from the read or the write is returned as it is.
								if ((i == 0) || (i > written))
								{
									if (!TSBInteger.not_equal(readBytes, 0))
									{
										if (i <= written)
											result = 0;
										else
											result = 104448;
										break;
									}
									else
									{
										result = TSBInteger.assign(readBytes);
										break;
									}
								}
							}
							else
							{
								result = TSBInteger.assign(readBytes);
								break;
							}
						}
					}
					finally
					{
						// Runs even when reading or writing throws. The outer finally then closes
						// the source, including when opening the destination failed, in which case
						// that open's code is returned.
						byte[][] a = {buffer};
						SBUtils.releaseArray(a);
						buffer = a[0];
						this.fileClose(dstFile.Handle);
					}
				}
			}
			finally
			{
				this.fileClose(srcFile.Handle);
			}
		}
		return result;
	}
	public abstract TSBInteger writeFileTag(String pathAnsi, String tagName, String tagValue);
	public abstract TSBInteger readFileTag(String pathAnsi, String tagName, TSBString tagValue);
	public abstract TSBInteger deleteFileTag(String pathAnsi, String tagName);
	public abstract int directoryMake(String pathAnsi);
	public abstract int directoryRemove(String pathAnsi);
	/**
	 * Returns 104536 when not accessible, 103511 for an empty mask, 103427 when the directory does
	 * not exist, and 103426 when collection fails. A mask starting with "expr:" is evaluated per
	 * entry, "regex:" throws, and any other mask is split on "|", so "*.txt|*.log" becomes two
	 * masks.
	 */
	public int enumDirectoryEntries(String pathAnsi, String mask, boolean recursive, TElVFSEntryInformationList entries)
	{
		String compiledMask = "";
		TElStringList compiledMasks = null;
		TElBuiltinExpressionEvaluator expr = null;
		String searchPath = "";
		String exprText = "";
		int i = 0;
		TElVFSEntryInformation entry = null;
		TElStringTokenizer cTokens = null;
		int eLength = 0;
		int result = 0;
		result = 0;
		if (!this.isAccessible())
			result = 104536;
		else
		{
			if ((mask == null ? 0 : mask.length()) == 0)
				result = 103511;
			else
			{
				expr = null;
				if (!this.directoryExists(pathAnsi))
					result = 103427;
				else
				{
					searchPath = this.adjustPath(pathAnsi);
					if (SBStrUtils.stringStartsWith(mask, "expr:", true))
					{
						eLength = mask == null ? 0 : mask.length();
						// stringSubstring is 1-based, so starting at 6 skips the five-character
						// prefix: "expr:FileSize > 10" yields "FileSize > 10".
						exprText = SBStrUtils.stringSubstring(mask, 6, eLength - 5);
						expr = new TElBuiltinExpressionEvaluator();
						expr.setExpression(exprText);
						// For an expression every entry is collected (path mask "*", no mask
						// list), and the entries are filtered afterwards.
						compiledMask = "*";
					}
					else
					{
						if (SBStrUtils.stringStartsWith(mask, "regex:", true))
						{
							throw new EElVFSAdapterError("Regular expressions in masks are not supported in this version of compiler / platform");
						}
						else
						{
							compiledMask = "";
							cTokens = new TElStringTokenizer();
							cTokens.setDelimiters("|");
							cTokens.setSourceString(mask);
							compiledMasks = cTokens.getAll();
						}
					}
					if (!this.collectDirectoryEntries(searchPath, "", compiledMask, compiledMasks, recursive, entries.FList))
						result = 103426;
					else
						if (expr != null)
						{
							for (i = 0; i <= entries.getCount() - 1; i++)
							{
								entry = entries.getItem(i);
								// Variables are rebuilt for each entry. Times are passed converted
								// to UTC, and the size is passed as an int.
								expr.getVariables().clear();
								expr.getVariables().add("CurrentTime", (java.lang.Object) SBUtils.utcNow());
								expr.getVariables().add("FileName", (java.lang.Object) entry.getName());
								expr.getVariables().add("FileSize", (java.lang.Object) Integer.valueOf( (int)entry.getSize()));
								expr.getVariables().add("FileCTime", (java.lang.Object)  SBUtils.localTimeToUTCTime(entry.getDateCreated()));
								expr.getVariables().add("FileMTime", (java.lang.Object)  SBUtils.localTimeToUTCTime(entry.getDateModified()));
								if (!(Boolean)expr.getResultValue())
								{
									entries.remove(i);
									// Steps back so that the entry shifted into slot i after a
									// removal is not skipped.
									i--;
								}
							}
						}
					if (compiledMasks != null)
					{
						Object[] a = {(java.lang.Object)compiledMasks};
						SBUtils.freeAndNil(a);
						compiledMasks = (TElStringList)a[0];
					}
				}
				// Runs on every path past the empty-mask check, whether or not an expression was
				// created.
				Object[] a = {(java.lang.Object)expr};
				SBUtils.freeAndNil(a);
				expr = (TElBuiltinExpressionEvaluator)a[0];
				exprText = "";
				compiledMask = "";
			}
		}
		return result;
	}
	/**
	 * The base version leaves the entry untouched and reports 0. fileGetTimes relies on it.
	 */
	public int getEntryInformation(String pathAnsi, TElVFSEntryInformation entry)
	{
		int result = 0;
		result = 0;
		return result;
	}
	/**
	 * The base version changes nothing and reports 0. fileSetTimes passes its flags here.
	 */
	public int setEntryInformation(String pathAnsi, TElVFSEntryInformation entry, int propFlags)
	{
		int result = 0;
		result = 0;
		return result;
	}
	/**
	 * The base version always reports true. fileOpen, releaseHandle and enumDirectoryEntries
	 * refuse or skip their work when it is false.
	 */
	public boolean isAccessible()
	{
		boolean result = false;
		result = true;
		return result;
	}
	/**
	 * "a/b.txt" gives "a", and "/b.txt" gives "/" because splitPath leaves DirName empty but
	 * records the separator. When splitPath records no separator and PathSeparator stays zero, the
	 * empty DirName is returned.
	 */
	public String getDirectoryName(String fileName)
	{
		String result = "";
		TElVFSSplitPath splitPath = null;
		splitPath = new TElVFSSplitPath();
		this.splitPath(fileName, splitPath);
		if (((splitPath.DirName == null ? 0 : splitPath.DirName.length()) != 0) || (splitPath.PathSeparator == (char)0))
		{
			result = splitPath.DirName;
		}
		else
		{
			result = String.valueOf(splitPath.PathSeparator);
		}
		return result;
	}
	public abstract String getFullPath(String relPath);
	public boolean getCaseSensitive()
	{
		boolean result = false;
		result = this.FCaseSensitive;
		return result;
	}
	public String getBasePath()
	{
		String result = "";
		result = this.FBasePath;
		return result;
	}
	public char getPathSeparator()
	{
		char result = (char)0;
		result = this.FPathSeparator;
		return result;
	}
	/**
	 * Changing the separator does not rewrite paths already stored, such as the base path.
	 */
	public void setPathSeparator(char value)
	{
		this.FPathSeparator = value;
	}
	public char getPathSeparator2()
	{
		char result = (char)0;
		result = this.FPathSeparator2;
		return result;
	}
	/**
	 * Zero switches off the second separator in every path check.
	 */
	public void setPathSeparator2(char value)
	{
		this.FPathSeparator2 = value;
	}


	public static void fpc_init_typed_consts_helper()
	{
	}

	static
	{
		fpc_init_typed_consts_helper();
	}
}
