/*
 * Serves virtual-file-system requests from the local disk, using java.io.File for lookups and
 * directory work and TElDiskFileStream objects as open-file handles. Most name-based methods first
 * pass the name through adjustPath, which resolves it against BasePath or the working directory.
 * Handle-based methods act only when the handle is a TElFileStream, normally one created by
 * doOpenFile. Failures come back as integer codes, or as -1 for positions and sizes, unless
 * SBBaseClasses.defaultExceptionHandler asks for the exception to be rethrown. The three file-tag
 * operations are passed to event objects that the constructor creates and the setters fill by
 * copying.
 */
package obnorix.Base;

import java.io.File;
import java.util.Date;

import org.freepascal.rtl.TObject;
import org.freepascal.rtl.system;

/**
  TElDiskFileSystemAdapter implements TElCustomFileSystemAdapter, using disk storage as source of data.<br>
  
  Use BasePath property to set the directory path to be used by TElVFS.<br>
  
  GetFullPath returns the expanded full path name without applying the BasePath prefix.<br>
  
  Set WriteFileTag/ReadFileTag/DeleteFileTag events to enable respective features.<br>
  
  See TElCustomFileSystemAdapter class description for details of purpose and use of overriden methods.<br>
  
**/
public class TElDiskFileSystemAdapter extends TElCustomFileSystemAdapter
{
    
    
    
    
    
    /**
     * Anything that is not a directory is typed sftFile, including a path that does not exist.
     * java.io.File gives no access time, creation time, permissions or owner, so those fields get
     * the epoch, 0 and an empty string.
     */
    protected final void copyEntryInfo(File srcFile, TElVFSEntryInformation dstEntryInfo)
    {
        dstEntryInfo.setName(srcFile.getName());
        // File.length() is 0 for a missing file and has no defined meaning for a directory, so
        // Size is only reliable for regular files.
        dstEntryInfo.setSize(srcFile.length());
        if (!srcFile.isDirectory())
        {
            dstEntryInfo.setFileType(TSBFileType.sftFile);
        }
        else
        {
            dstEntryInfo.setFileType(TSBFileType.sftDirectory);
        }
        dstEntryInfo.setDateAccessed(new Date(0));
        dstEntryInfo.setDateCreated(new Date(0));
        dstEntryInfo.setDateModified(new Date(srcFile.lastModified()));
        dstEntryInfo.setAccessMode(0);
        dstEntryInfo.setOwnerName("");
    }
    
    /**
     * The constructor creates these objects and the setters deep-copy into them, so they are never
     * null. The tag methods read method.code to tell whether a handler has been assigned.
     */
    protected TElVFSWriteFileTagEvent FOnWriteFileTag;
    protected TElVFSReadFileTagEvent FOnReadFileTag;
    protected TElVFSDeleteFileTagEvent FOnDeleteFileTag;
    
    /**
     * Appends one entry per matching item in diskPath to entries, with FullName relative to
     * relPath, then descends into each item returned by the TElFileFilter listing when recursive
     * is set. The returned flag covers only the mask passes at this level, because the results of
     * recursive calls are discarded.
     */
    protected boolean collectDirectoryEntries(String diskPath, String relPath, String fileMask, TElStringList masks, boolean recursive, ArrayList entries)
    {
        boolean Result = false;
        int FileCount = 0;
        
        String relSubPath = "";
        String sysMask = "";
        int mnum = 0;
        
        Result = true;
        
        // A non-empty fileMask gives a single pass with system mask "*.*" plus fileMask. Otherwise
        // there is one pass per list mask: masks {"*.a","*.b"} gives two listFiles calls, with
        // "*.a" and then "*.b".
        if (!SBStrUtils.stringIsEmpty(fileMask))
        {
            sysMask = "*.*";
            mnum = 1;
        }
        else
        {
            mnum = masks.getCount();
        }
        
        // With an empty fileMask and an empty mask list the loop never runs, and the method still
        // returns true.
        for (int  j = 0, stop = mnum - 1; j <= stop; j++)
        {
            if (SBStrUtils.stringIsEmpty(fileMask))
            {
                sysMask = masks.getString(j);
            }
            try 
            {
                // path mask in fileMask takes priority if present
                File fl = new File(diskPath);
                File[] fl_Es = fl.listFiles(new TElFilenameFilter(sysMask, fileMask));
                
                // listFiles returns null when diskPath is not a directory or cannot be read, and
                // this counts as zero matches.
                FileCount = (fl_Es != null) ? fl_Es.length : 0;
                
                for (int  k = 0, stop1 = FileCount - 1; k <= stop1; k++)
                {
                    TElVFSEntryInformation entryInfo = new TElVFSEntryInformation();
                    copyEntryInfo(fl_Es[k], entryInfo);
                    
                    entries.add_2(entryInfo);
                    // Example: relPath "docs", separator '/' and name "a.txt" give "docs/a.txt".
                    // At the top level relPath is empty, so FullName is just "a.txt".
                    if (!SBStrUtils.stringIsEmpty(relPath))
                    {
                        entryInfo.setFullName(relPath + ((Character)getPathSeparator()) + entryInfo.getName());
                    }
                    else
                    {
                        entryInfo.setFullName(entryInfo.getName());
                    }
                }
                
                // Each successful pass sets the flag again, so a failure in an earlier mask pass
                // is hidden by a later success.
                Result = true;
            }
            catch (Exception e)
            {
                // defaultExceptionHandler decides whether to propagate. When it does not, the pass
                // is recorded as failed and the loop continues with the next mask.
                if (SBBaseClasses.defaultExceptionHandler(e))
                    throw e;
                Result = false;
            }
        }
        
        
        // Example: diskPath "/base/docs" with subfolder "img" and relPath "docs" recurses with
        // "/base/docs/img" and "docs/img", so FullName values stay relative to the first call.
        if (recursive)
        {
            File flRecursive =  new File(diskPath);
            File[] flRecursive_Es = flRecursive.listFiles(new TElFileFilter());
            FileCount = (flRecursive_Es != null) ? flRecursive_Es.length : 0;
            for (int  p = 0, stop2 = FileCount - 1; p <= stop2; p++)
            {
                if (!SBStrUtils.stringIsEmpty(relPath))
                {
                    relSubPath = relPath + ((Character)getPathSeparator()) + flRecursive_Es[p].getName();
                }
                else
                {
                    relSubPath = flRecursive_Es[p].getName();
                }
                collectDirectoryEntries(diskPath + ((Character)getPathSeparator()) + flRecursive_Es[p].getName(), relSubPath, fileMask, masks, true, entries);
            }
        }
        return Result;
    }
    
    /**
     * Mode bits 4 and 2 each select "rw", and bit 1 alone selects "r". Afterwards, bit 0x10 or 4
     * truncates the file and bit 8 seeks to its end. Example: mode 1|8 opens "r" and positions at
     * the end, and mode 4 opens "rw" truncated to zero.
     */
    protected int doOpenFile(String name, int mode, TSBFileShareMode shareMode, TElVFSOutputFileHandle handle)
    {
        int Result = 0;
        String nValue = "";
        String accessMode = "";
        boolean appendData = false;
        // The message is cleared on every call, so it only ever describes the failure of the
        // current open.
        FOpenFileFailureMessage = "";
        nValue = adjustPath(name);
        
        if ((mode & 4) != 0)
        {
            accessMode = "rw";
        }
        else if (((mode & 1) != 0) && ((mode & 2) == 0))
        {
            accessMode = "r";
        }
        else if (((mode & 1) == 0) && ((mode & 2) != 0))
        {
            accessMode = "rw";
        }
        else if (((mode & 1) != 0) && ((mode & 2) != 0))
        {
            accessMode = "rw";
        }
        
        appendData = true;
        // Share-mode ordinals 0 to 2 disable append and ordinal 3 enables it. Any other ordinal
        // keeps the true set just above.
        switch (shareMode.fpcOrdinal())
        {
            case 0:
            case 1:
            case 2:
                appendData = false;
                break;
            case 3:
                appendData = true;
                break;
        }
        
        handle.Handle = null;
        try 
        {
            // The stream keeps a back reference to the adapter that opened it.
            handle.Handle = new TElDiskFileStream(nValue, accessMode, appendData) ;
            ((TElDiskFileStream)handle.Handle).FAdapter = this;
        }
        catch (Exception E)
        {
            if (SBBaseClasses.defaultExceptionHandler(E))
                throw E;
            
            // The failure message ends with the resolved disk path, for example "<exception text>,
            // Path: /base/a.txt", so the caller can see where BasePath resolution led.
            Result = 0x19405;
            
            FOpenFileFailureMessage = FOpenFileFailureMessage + E.getMessage() + ", Path: " + nValue;
        }
        
        // After a failed open handle.Handle is null. The instanceof checks in fileSetSize and
        // fileSeek then make these calls do nothing, and the 0x19405 code is kept.
        if (((mode & 0x10) != 0) || ((mode & 4) != 0))
        {
            fileSetSize(handle.Handle, 0);
        }
        else if ((mode & 8) != 0)
        {
            fileSeek(handle.Handle, 0, TSBFileSeekOrigin.sfsoEnd);
        }
        
        return Result;
    }
    
    /**
     * A null handle is ignored. Otherwise the handle object is released through
     * SBUtils.freeAndNil.
     */
    protected void doCloseFile(TObject fHandle)
    {
        if (fHandle != null)
        {
            SBUtils.freeAndNil(new Object[] {fHandle});
        }
    }
    
    /**
     * No disk-specific cleanup is needed, so the base-class behaviour is used as it is.
     */
    protected void releaseHandle(TObject fHandle)
    {
        super.releaseHandle(fHandle);
    }
    
    /**
      Returns the disk path for the given file name, joined with BasePath,
      or with the current working directory if BasePath is empty and the name is relative.
      
      @param fileName File name to adjust.
      
    **/
    public String adjustPath(String fileName)
    {
        String Result = "";
        
        String pt = "";
        
        pt = getBasePath();
        // BasePath is used when it is non-empty, or when the name is absolute, even if BasePath is
        // empty then. Only a relative name with no BasePath falls back to the process working
        // directory.
        if (((pt != null) ?  ((pt.length())) : (0)) != 0 || isAbsolutePath(fileName))
        {
            pt = getBasePath();
        }
        else
        {
            try 
            {
                pt = System.getProperty("user.dir");
            }
            catch (Throwable e)
            {
                // Reading the "user.dir" system property can throw, for example a
                // SecurityException under a security manager. In that case the filesystem root "/"
                // is used.
                pt = "/";
            }
        }
        
        // The third argument is true only when BasePath is non-empty, so joinPaths is told whether
        // the prefix came from BasePath or from the working directory.
        return joinPaths(pt, fileName, getBasePath() != null && getBasePath().length() > 0);
    }
    
    /**
     * The event setters deep-copy, so the clone holds its own event objects that refer to the same
     * handler methods as the original.
     */
    public Object clone()
    {
        Object result = null;
        TElDiskFileSystemAdapter toRet = null;
        toRet = new TElDiskFileSystemAdapter();
        toRet.setBasePath(FBasePath);
        toRet.setCaseSensitive(FCaseSensitive);
        toRet.setPathSeparator(FPathSeparator);
        toRet.setPathSeparator2(FPathSeparator2);
        toRet.setOnWriteFileTag(FOnWriteFileTag);
        toRet.setOnReadFileTag(FOnReadFileTag);
        toRet.setOnDeleteFileTag(FOnDeleteFileTag);
        result = toRet;
        return result;
    }
    
    /**
     * The stream is filled only when fileOpen returns 0 and produced a handle. On any failure
     * stream.Stream is null and the open code is passed through unchanged.
     */
    public int getFileStream(String pathName, int mode, TSBFileShareMode shareMode, TElVFSOutputFileStream stream)
    {
        int Result = 0;
        TElVFSOutputFileHandle fh = new TElVFSOutputFileHandle();
        Result = fileOpen(pathName, mode, shareMode, fh);
        if (Result != 0 || fh.Handle == null)
        {
            stream.Stream = null;
        }
        else
        {
            stream.Stream = (TElDiskFileStream)(fh.Handle);
        }
        return Result;
    }
    
    /**
     * True only for an existing path that is not a directory, so a directory name yields false
     * here.
     */
    public boolean fileExists(String name)
    {
        boolean Result = false;
        File f = null;
        
        f = new File(adjustPath(name));
        Result = f.exists() && !f.isDirectory();
        return Result;
    }
    
    public boolean directoryExists(String name)
    {
        boolean Result = false;
        File f = null;
        
        f = new File(adjustPath(name));
        Result = f.exists() && f.isDirectory();
        return Result;
    }
    
    /**
     * A missing path or a directory yields 0x19402 before the disk is touched. A delete that
     * reports false, or an exception not rethrown, yields 0x19405.
     */
    public int fileDelete(String name)
    {
        int Result = 0;
        String s = "";
        
        s = adjustPath(name);
        if (!fileExists(name))
        {
            Result = 0x19402;
        }
        else
        {
            try 
            {
                File file = new File(s);
                if (!file.delete())
                {
                    Result = 0x19405;
                }
                
            }
            catch (Exception E)
            {
                if (SBBaseClasses.defaultExceptionHandler(E))
                    throw E;
                Result = 0x19405;
            }
        }
        return Result;
    }
    
    /**
     * There is no existence check beforehand, so a missing source and any other rename refusal
     * both surface as 0x19405. File.renameTo behaviour, for example with an existing target,
     * depends on the platform.
     */
    public int fileMove(String oldName, String newName)
    {
        int Result = 0;
        try 
        {
            File fs = new File(adjustPath(oldName));
            
            if (!fs.renameTo(new File(adjustPath(newName))))
            {
                Result = 0x19405;
            }
        }
        catch (Exception e)
        {
            if (SBBaseClasses.defaultExceptionHandler(e))
                throw e;
            Result = 0x19405;
        }
        
        return Result;
    }
    
    /**
     * File.delete removes only empty directories, so a directory that still has entries comes back
     * as 0x19405. A name that is not an existing directory gives 0x19403.
     */
    public int directoryRemove(String name)
    {
        int Result = 0;
        String s = "";
        
        s = adjustPath(name);
        if (!directoryExists(name))
        {
            Result = 0x19403;
        }
        else
        {
            try 
            {
                File file = new File(s);
                if (!file.delete())
                {
                    Result = 0x19405;
                }
                
            }
            catch (Exception E)
            {
                if (SBBaseClasses.defaultExceptionHandler(E))
                    throw E;
                Result = 0x19405;
            }
        }
        return Result;
    }
    
    /**
     * Creates missing parent directories first, recursively, then this one. A null or empty name
     * yields 0x19403, and an already existing directory yields 0 with no change.
     */
    public int directoryMake(String name)
    {
        int Result = 0;
        String s = "";
        char last = (char)0;
        String parent = "";
        
        if (((name != null) ?  ((name.length())) : (0)) != 0)
        {
            s = name;
            try 
            {
                last = s.charAt(((s != null) ? (s.length()) : (0)) - 1);
                // A trailing primary separator, or the secondary one when it is set, is trimmed so
                // that splitPath gives the real parent. "a/b/c/" is handled like "a/b/c".
                if (getPathSeparator() == last || ((getPathSeparator2() != (char)0) && getPathSeparator2() == last))
                {
                    s = SBStrUtils.stringSubstring(s, 1, ((s != null) ?  ((s.length())) : (0)) - 1);
                }
                if (!directoryExists(s))
                {
                    TElVFSSplitPath spl = new TElVFSSplitPath();
                    splitPath(s, spl);
                    parent = spl.DirName;
                    SBUtils.freeAndNil(new Object[] {spl});
                    // Example: for "a/b/c" with only "a" present, the recursion creates "a/b" and
                    // then this call creates "a/b/c". The recursion stops at an existing ancestor
                    // or at an empty parent name, which returns 0x19403 without touching the disk.
                    if (!directoryExists(parent))
                    {
                        directoryMake(parent);
                    }
                    s = adjustPath(name);
                    try 
                    {
                        File file = new File(s);
                        // mkdir creates a single level, which is why the parents are made
                        // beforehand. A false return, for example when the parent could not be
                        // made, gives 0x19405.
                        if (!file.mkdir())
                        {
                            Result = 0x19405;
                        }
                        
                    }
                    catch (Exception E)
                    {
                        if (SBBaseClasses.defaultExceptionHandler(E))
                            throw E;
                        Result = 0x19405;
                    }
                }
            }
            finally
            {
                // Runs whether or not creation succeeded, releasing the two working strings
                // through SBUtils.releaseString.
                SBUtils.releaseString(new String[] {parent});
                SBUtils.releaseString(new String[] {s});
            }
        }
        else
        {
            Result = 0x19403;
        }
        return Result;
    }
    
   
    
    
    
    /**
     * bytesRead starts at 0. The return value is whatever f.read returns, and on a non-stream
     * handle or a swallowed exception the error code 0x1941E is written into bytesRead while the
     * method returns 0.
     */
    public int fileRead(TObject Handle, byte[] buffer, int offset, int count, TSBInteger bytesRead)
    {
        int Result = 0;
        TElFileStream f = null;
        
        TSBInteger.assign(0).fpcDeepCopy(bytesRead);
        try 
        {
            if (Handle instanceof TElFileStream)
            {
                f = (TElFileStream)(Handle);
                Result = f.read(buffer, offset, count);
            }
            else
            {
                TSBInteger.assign(0x1941E).fpcDeepCopy(bytesRead);
            }
        }
        catch (Exception E)
        {
            if (SBBaseClasses.defaultExceptionHandler(E))
                throw E;
            TSBInteger.assign(0x1941E).fpcDeepCopy(bytesRead);
        }
        
        return Result;
    }
    
    /**
     * The write call returns nothing, so after it completes the whole count is reported as
     * returned. A non-stream handle or a swallowed exception puts 0x1941F into bytesWritten and
     * returns 0.
     */
    public int fileWrite(TObject Handle, byte[] buffer, int offset, int count, TSBInteger bytesWritten)
    {
        int Result = 0;
        TElFileStream f = null;
        
        TSBInteger.assign(0).fpcDeepCopy(bytesWritten);
        try 
        {
            if (Handle instanceof TElFileStream)
            {
                f = (TElFileStream)(Handle);
                try 
                {
                    f.write(buffer, offset, count);
                    Result = count;
                }
                catch (Exception E)
                {
                    if (SBBaseClasses.defaultExceptionHandler(E))
                        throw E;
                    TSBInteger.assign(0x1941F).fpcDeepCopy(bytesWritten);
                }
            }
            else
            {
                TSBInteger.assign(0x1941F).fpcDeepCopy(bytesWritten);
            }
        }
        catch (Exception E1)
        {
            if (SBBaseClasses.defaultExceptionHandler(E1))
                throw E1;
            TSBInteger.assign(0x1941F).fpcDeepCopy(bytesWritten);
        }
        
        return Result;
    }
    
    /**
     * Origin ordinals 0, 1 and 2 map to beginning, current and end. Any other ordinal keeps
     * soFromBeginning. The result is the position returned by seek, or -1 for a non-stream handle
     * or a swallowed exception.
     */
    public long fileSeek(TObject Handle, long offset, TSBFileSeekOrigin origin)
    {
        long Result = 0;
        TElFileStream f = null;
        TSBSeekOrigin o = TSBSeekOrigin.soFromBeginning;
        try 
        {
            if (Handle instanceof TElFileStream)
            {
                f = (TElFileStream)(Handle);
                switch (origin.fpcOrdinal())
                {
                    case 0:
                        o = TSBSeekOrigin.soFromBeginning;
                        break;
                    case 1:
                        o = TSBSeekOrigin.soFromCurrent;
                        break;
                    case 2:
                        o = TSBSeekOrigin.soFromEnd;
                        break;
                }
                
                Result = f.seek(offset, o);
            }
            else
            {
                Result = -1;
            }
        }
        catch (Exception E)
        {
            if (SBBaseClasses.defaultExceptionHandler(E))
                throw E;
            Result = -1;
        }
        
        return Result;
    }
    
    public void fileSetSize(TObject Handle, long size)
    {
        TElFileStream f = null;
        
        try 
        {
            if (Handle instanceof TElFileStream)
            {
                f = (TElFileStream)(Handle);
                // The position is pulled back before shrinking so that it never lies past the new
                // end. Example: position 100 and size 40 give position 40, then length 40. Growing
                // the file leaves the position where it was.
                if (f.getPosition() > size)
                {
                    f.setPosition(size);
                }
                f.setLength(size);
            }
        }
        catch (Exception E)
        {
            if (SBBaseClasses.defaultExceptionHandler(E))
                throw E;
        }
    }
    
    /**
     * Returns -1 for any handle that is not a TElFileStream, null included, so -1 cannot be
     * mistaken for a real length.
     */
    public long fileGetSize(TObject Handle)
    {
        long Result = 0;
        TElFileStream f = null;
        if (!(Handle instanceof TElFileStream))
        {
            Result = -1;
        }
        else
        {
            f = (TElFileStream)(Handle);
            Result = f.getLength();
        }
        return Result;
    }
    
    /**
     * Same -1 rule as fileGetSize. Otherwise it is the stream's current offset.
     */
    public long fileGetPosition(TObject Handle)
    {
        long Result = 0;
        TElFileStream f = null;
        if (!(Handle instanceof TElFileStream))
        {
            Result = -1;
        }
        else
        {
            f = (TElFileStream)(Handle);
            Result = f.getPosition();
        }
        return Result;
    }
    
    /**
     * With no handler assigned the result is 0x19432. Otherwise the handler sets the result
     * through the object it receives, and that object is returned.
     */
    public TSBInteger writeFileTag(String name, String tag, String value)
    {
        TSBInteger result = new TSBInteger();
        
        if (FOnWriteFileTag.method.code == null)
        {
            TSBInteger.assign(0x19432).fpcDeepCopy(result);
        }
        else
        {
            FOnWriteFileTag.invoke(this, name, tag, value, result);
        }
        return result;
    }
    
    /**
     * Same dispatch as writeFileTag. The handler writes the tag text into the value holder
     * supplied by the caller.
     */
    public TSBInteger readFileTag(String name, String tag, TSBString value)
    {
        TSBInteger result = new TSBInteger();
        
        if (FOnReadFileTag.method.code == null)
        {
            TSBInteger.assign(0x19432).fpcDeepCopy(result);
        }
        else
        {
            FOnReadFileTag.invoke(this, name, tag, value, result);
        }
        return result;
    }
    
    /**
     * Same dispatch as writeFileTag, without a value argument.
     */
    public TSBInteger deleteFileTag(String name, String tag)
    {
        TSBInteger result = new TSBInteger();
        
        if (FOnDeleteFileTag.method.code == null)
        {
            TSBInteger.assign(0x19432).fpcDeepCopy(result);
        }
        else
        {
            FOnDeleteFileTag.invoke(this, name, tag, result);
        }
        return result;
    }
    
    /**
     * When isAccessible() is false the result is 0x19858 and times is left untouched. Otherwise
     * creation and access times are the epoch, because java.io.File does not give them.
     */
    public int fileGetTimes(String name, TElVFSFileTimes times)
    {
        int Result = 0;
        File f = null;
        String s = "";
        
        if (!isAccessible())
        {
            Result = 0x19858;
        }
        else
        {
            s = adjustPath(name);
            
            try 
            {
                times.CreationTime = new Date(0);
                times.LastAccessTime = new Date(0);
                f = new File(s);
                // lastModified is in local time and is converted to UTC. A missing file reports 0,
                // so it gets the converted epoch rather than an error.
                times.ModificationTime = SBUtils.localTimeToUTCTime(new Date(f.lastModified()));
                
            }
            catch (Exception E)
            {
                if (SBBaseClasses.defaultExceptionHandler(E))
                    throw E;
                Result = 0x19405;
            }
        }
        return Result;
    }
    
    /**
     * There is no existence check, so a missing path still returns 0 with Size 0, type sftFile and
     * the epoch as modification date. 0x19800 appears only when an exception is swallowed.
     */
    public int getEntryInformation(String name, TElVFSEntryInformation info)
    {
        int Result = 0;
        File f = null;
        
        try 
        {
            f = new File(adjustPath(name));
            copyEntryInfo(f, info);
        }
        catch (Exception E)
        {
            if (SBBaseClasses.defaultExceptionHandler(E))
                throw E;
            Result = 0x19800;
        }
        
        return Result;
    }
    
    /**
     * Only the modification date (mask bit 2) is written to disk. Traced: mask 1 gives 0x19432,
     * mask 3 sets the date and gives 0, and mask 4 changes nothing and gives 0.
     */
    public int setEntryInformation(String name, TElVFSEntryInformation info, int setMask)
    {
        int Result = 0;
        String s = "";
        
        s = adjustPath(name);
        Result = 0x19432;
        if ((setMask & 1) == 0)
        {
            Result = 0;
        }
        if ((setMask & 0xE) != 0)
        {
            try 
            {
                if ((setMask & 2) != 0)
                {
                    File f = new File(s);
                    f.setLastModified(info.getDateModified().getTime());
                    
                }
                Result = 0;
            }
            catch (Exception E)
            {
                if (SBBaseClasses.defaultExceptionHandler(E))
                    throw E;
                Result = 0x19405;
            }
        }
        return Result;
    }
    
    /**
     * The name is expanded by SBStrUtils.expandFileName alone, without going through adjustPath.
     */
    public String getFullPath(String fileName)
    {
        String Result = "";
        Result = SBStrUtils.expandFileName(fileName);
        return Result;
    }
    
    /**
     * A copy is returned, so changes made by the caller do not reach the stored handler.
     */
    public TElVFSWriteFileTagEvent getOnWriteFileTag()
    {
        TElVFSWriteFileTagEvent tmpValue = new TElVFSWriteFileTagEvent();
        FOnWriteFileTag.fpcDeepCopy(tmpValue);
        return tmpValue;
    }
    
    /**
     * The value is copied into the existing field object, so the caller can go on reusing its own
     * event instance.
     */
    public void setOnWriteFileTag(TElVFSWriteFileTagEvent value)
    {
        value.fpcDeepCopy(FOnWriteFileTag);
    }
    
    public TElVFSReadFileTagEvent getOnReadFileTag()
    {
        TElVFSReadFileTagEvent tmpValue = new TElVFSReadFileTagEvent();
        FOnReadFileTag.fpcDeepCopy(tmpValue);
        return tmpValue;
    }
    
    public void setOnReadFileTag(TElVFSReadFileTagEvent value)
    {
        value.fpcDeepCopy(FOnReadFileTag);
    }
    
    public TElVFSDeleteFileTagEvent getOnDeleteFileTag()
    {
        TElVFSDeleteFileTagEvent tmpValue = new TElVFSDeleteFileTagEvent();
        FOnDeleteFileTag.fpcDeepCopy(tmpValue);
        return tmpValue;
    }
    
    public void setOnDeleteFileTag(TElVFSDeleteFileTagEvent value)
    {
        value.fpcDeepCopy(FOnDeleteFileTag);
    }
    
    /**
     * The three event objects must exist before any setter, tag method or clone runs, because each
     * of them dereferences these fields.
     */
    public TElDiskFileSystemAdapter()
    {
        FOnWriteFileTag = new TElVFSWriteFileTagEvent();
        FOnReadFileTag = new TElVFSReadFileTagEvent();
        FOnDeleteFileTag = new TElVFSDeleteFileTagEvent();
    }
    
    /**
     * The helper is empty, so class loading adds no typed-constant setup here.
     */
    static
    {
        fpc_init_typed_consts_helper();
    }
    
    public static void fpc_init_typed_consts_helper()
    {
    
    }
    
}
