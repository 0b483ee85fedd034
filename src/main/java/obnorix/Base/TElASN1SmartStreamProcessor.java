/*
 * Runs an ASN.1 parse through a short-lived TElASN1StreamProcessor and decides, tag by tag, what
 * to do using a list of registered tag paths. Each processBuffer or processStream call builds a
 * fresh processor, binds its tag-begin, tag-end and tag-data events to this object's handlers by
 * method name, runs it and frees it. On a tag begin the first matching path is chosen: the
 * known-path callback runs, then that path's own handler. With no match the unknown-path callback
 * runs instead, and an error follows unless unknown paths are tolerated. The resulting action
 * either skips the tag or stops processing. Owned paths are freed whenever they leave the list.
 */
package obnorix.Base;

import org.freepascal.rtl.TObject;

/**
 * This class allows to process an ASN.1 structure, seamlessly sending event callbacks for tags and their content according to the list of known paths. 
 */
public class TElASN1SmartStreamProcessor extends TSBBaseObject
{
    /**
     * Casts the list entry at index to a path; index should lie in 0..getPathCount()-1.
     */
    protected final TElASN1TagPath getPath(int index)
    {
        TElASN1TagPath localObject = null;
        localObject = (TElASN1TagPath)(FPaths.getItem(index));
        return localObject;
    }
    
    /**
     * Runs for every tag that matches a path, before that path's own handler.
     */
    protected TSBASN1TagPathHandler FOnKnownPath;
    /**
     * Runs for tags that match no path, and receives null as the path.
     */
    protected TSBASN1TagPathHandler FOnUnknownPath;
    /**
     * Searched in insertion order and the first match wins, so the order in which paths are added
     * matters.
     */
    protected ArrayList FPaths;
    /**
     * When false, an unmatched tag raises error 522 after the unknown-path callback has run.
     */
    protected boolean FTolerateUnknownPaths;
    /**
     * Only stored and returned here, never read by the processing code.
     */
    protected Object FUserData;
    
    public final int getPathCount()
    {
        int result = 0;
        result = FPaths.getCount();
        return result;
    }
    
    protected final void handleASN1SPTagBegin(TObject sender, TElASN1TagInfo tag, TSBBoolean skipTag) {
        int index = 0;
        TElASN1TagPath curPath = null;
        TSBASN1TagPathAction action = TSBASN1TagPathAction.tpaContinue;
        index = 0;
        
        // The loop covers indexes 0..stop inclusive: with 3 paths stop is 2 and it exits when
        // index reaches 3; with none stop is -1, the loop is skipped and every tag counts as
        // unknown.
        int stop = getPathCount() - 1;
        if (stop >= index)
        {
        	do
                {
            if (getPath(index).tagMatches(tag))
            {
                curPath = (TElASN1TagPath)(FPaths.getItem(index));
                break;
            }
            index++;
        	} while (index != stop+1);
        }
        // Each handler receives the action left by the one before it, so a path's own handler can
        // override what the known-path callback chose.
        action = TSBASN1TagPathAction.tpaContinue;
        
        if (curPath != null)
        {
            // A handler is invoked only when it has a method bound.
            if (FOnKnownPath.method.code != null)
            {
                TSBASN1TagPathAction[] actionRef = new TSBASN1TagPathAction[] { action };
                FOnKnownPath.invoke(this, curPath, tag, actionRef);
                action = actionRef[0];
            }
            
            if (curPath.FHandler.method.code != null)
            {
                TSBASN1TagPathAction[] actionRef = new TSBASN1TagPathAction[] { action };
                curPath.FHandler.invoke(this, curPath, tag, actionRef);
                action = actionRef[0];
            }
        }
        else
        {
            if (FOnUnknownPath.method.code != null)
            {
                TSBASN1TagPathAction[] actionRef = new TSBASN1TagPathAction[] { action };
                FOnUnknownPath.invoke(this, null, tag, actionRef);
                action = actionRef[0];
            }
            
            // The unknown-path callback has already seen the tag, but whatever action it sets
            // cannot prevent this exception.
            if (!FTolerateUnknownPaths)
                throw new EElASN1PathError(522, "Unknown/disallowed ASN.1 path");
        }
        
        // Ordinal 1 writes true into the caller's skipTag, ordinal 2 aborts with error 523, and
        // any other ordinal clears skipTag.
        switch (action.fpcOrdinal())
        {
            case 1:
                /* skip the tag */
                TSBBoolean.assign(true).fpcDeepCopy(skipTag);
                break;
            case 2:
                throw new EElASN1Error(523, "Processing terminated");
            default:
                TSBBoolean.assign(false).fpcDeepCopy(skipTag);
                break;
        }
    }
    
    /**
     * Bound as the end-tag callback but does nothing, so tag ends are ignored.
     */
    protected final void handleASN1SPTagEnd(TObject sender, TElASN1TagInfo tag)
    {

    }
    
    /**
     * Bound as the data callback but leaves skipTag untouched and ignores the data.
     */
    protected final void handleASN1SPTagData(TObject sender, TElASN1TagInfo tag, byte[] data, int offset, int count, TSBBoolean skipTag)
    {

    }
    
    /**
     * The parameter-type arrays must match the handle methods' signatures for the name-based
     * binding; Class.forName("[B") yields byte[], which is why ClassNotFoundException is declared.
     */
    protected final TElASN1StreamProcessor createAndSetupStreamProcessor() throws ClassNotFoundException
    {
        TElASN1StreamProcessor result = null;
        result = new TElASN1StreamProcessor();
        result.setOnTagBegin(new TSBASN1StreamProcessorTagBeginEvent(this, "handleASN1SPTagBegin",
            new Class[] { TObject.class, TElASN1TagInfo.class, TSBBoolean.class }));
        
        result.setOnTagEnd(new TSBASN1StreamProcessorTagEndEvent(this, "handleASN1SPTagEnd",
            new Class[] { TObject.class, TElASN1TagInfo.class }));
        
        result.setOnTagData(new TSBASN1StreamProcessorTagDataEvent(this, "handleASN1SPTagData",
            new Class[] { TObject.class, TElASN1TagInfo.class, Class.forName("[B"), int.class, int.class, TSBBoolean.class }));
        
        return result;
    }
    
    public TElASN1SmartStreamProcessor()
    {
		FOnKnownPath = new TSBASN1TagPathHandler();
		FOnUnknownPath = new TSBASN1TagPathHandler();
    	
        FPaths = new ArrayList();
        FTolerateUnknownPaths = false;
        FUserData = null;
    }
    
    /**
     * reset runs first so owned paths are freed while the list still exists.
     */
    @Override
    public void Destroy()
    {
        reset();
        Object[] pathsRef = new Object[] { FPaths };
        SBUtils.freeAndNil(pathsRef);
        FPaths = (ArrayList) pathsRef[0];
        super.Destroy();
    }
    
    /**
     * Clears the paths and the tolerance flag but keeps both callbacks and the user data.
     */
    public final void reset()
    {
        clearKnownPaths();
        FTolerateUnknownPaths = false;
    }
    
    /**
     * Uses aligned true; the processor is freed in finally even when error 522 or 523 escapes, so
     * only paths and settings persist between calls.
     */
    public final int processBuffer(byte[] buffer, int offset, int count) throws ClassNotFoundException
    {
        int result = 0;
        TElASN1StreamProcessor sp = createAndSetupStreamProcessor();
        try
        {
            result = sp.processBuffer(buffer, offset, count, true);
        }
        finally
        {
            sp.Free();
        }
        
        return result;
    }
    
    public final int processBuffer(byte[] buffer, int offset, int count, boolean aligned) throws ClassNotFoundException
    {
        int result = 0;
        TElASN1StreamProcessor sp = createAndSetupStreamProcessor();
        try
        {
            result = sp.processBuffer(buffer, offset, count, aligned);
        }
        finally
        {
            sp.Free();
        }
        
        return result;
    }
    
    /**
     * Treats the stream as complete (streamIsPartially false).
     */
    public final long processStream(TElStream inStream, long aStartPos) throws ClassNotFoundException
    {
        long result = 0L;
        result = processStream(inStream, aStartPos, false);
        return result;
    }
    
    public final long processStream(TElStream inStream, long aStartPos, boolean streamIsPartially) throws ClassNotFoundException
    {
        long result = 0L;
        TElASN1StreamProcessor sp = createAndSetupStreamProcessor();
        try
        {
            result = sp.processStream(inStream, aStartPos, true, streamIsPartially);
        }
        finally
        {
            sp.Free();
        }
        
        return result;
    }
    
    /**
     * The handler is copied into the stored path's own handler. With copy false the caller's
     * object is stored and its FOwned set to owned, so owned true hands its freeing to this list.
     * With copy true a new, always-owned copy is stored. Returns the list index.
     */
    public final int addKnownPath(TElASN1TagPath path, TSBASN1TagPathHandler handler, boolean owned, boolean copy)
    {
        int result = 0;
        TElASN1TagPath pathToAdd = null;
        TSBASN1TagPathHandler curHandler = new TSBASN1TagPathHandler();
        handler.fpcDeepCopy(curHandler);
        if (!copy)
        {
            pathToAdd = path;
            pathToAdd.FOwned = owned;
        }
        else
        {
            pathToAdd = new TElASN1TagPath();
            pathToAdd.assign(path);
            pathToAdd.FOwned = true;
        }
        curHandler.fpcDeepCopy(pathToAdd.FHandler);
        result = FPaths.add_2(pathToAdd);
        return result;
    }
    
    /**
     * The path is parsed from text into a new object, which is always owned.
     */
    public final int addKnownPath(String path, TSBASN1TagPathHandler handler)
    {
        int result = 0;
        TSBASN1TagPathHandler curHandler = new TSBASN1TagPathHandler();
        handler.fpcDeepCopy(curHandler);
        TElASN1TagPath pathToAdd = new TElASN1TagPath();
        pathToAdd.initFromString(path);
        curHandler.fpcDeepCopy(pathToAdd.FHandler);
        pathToAdd.FOwned = true;
        result = FPaths.add_2(pathToAdd);
        return result;
    }
    
    /**
     * Stores an empty handler, so only the known-path callback can act on matches.
     */
    public final int addKnownPath(String path)
    {
        int result = 0;
        TSBASN1TagPathHandler curHandler = new TSBASN1TagPathHandler();
        TElASN1TagPath pathToAdd = new TElASN1TagPath();
        pathToAdd.initFromString(path);
        curHandler.fpcDeepCopy(pathToAdd.FHandler);
        pathToAdd.FOwned = true;
        result = FPaths.add_2(pathToAdd);
        return result;
    }
    
    /**
     * Entries after index shift down by one, and their indexes as returned by addKnownPath change.
     */
    public final void removeKnownPath(int index)
    {
        TElASN1TagPath path = getPath(index);
        FPaths.removeAt(index);
        
        if (path.FOwned)
        {
            Object[] pathRef = new Object[] { path };
            SBUtils.freeAndNil(pathRef);
        }
    }
    
    /**
     * Frees owned entries before emptying the list; objects that are not owned stay with their
     * callers.
     */
    public final void clearKnownPaths()
    {
        int index = 0;
        index = 0;
        
        int stop = getPathCount() - 1;
        if (stop >= index)
        {
        	do
                {
            TElASN1TagPath path = getPath(index);
            if (path.FOwned)
            {
                Object[] pathRef = new Object[] { path };
                SBUtils.freeAndNil(pathRef);
            }
            index++;
        	} while (index != stop+1);
        }
        
        FPaths.clear();
    }
    
    public final TElASN1TagPath getPaths(int index)
    {
        TElASN1TagPath result = null;
        result = getPath(index);
        return result;
    }
    
    public boolean getTolerateUnknownPaths()
    {
        boolean result = false;
        result = FTolerateUnknownPaths;
        return result;
    }
    
    public void setTolerateUnknownPaths(boolean value )
    {
        FTolerateUnknownPaths = value;
    }
    
    public Object getUserData()
    {
        Object result = null;
        result = FUserData;
        return result;
    }
    
    public void setUserData(Object value )
    {
        FUserData = value;
    }
    
    /**
     * Returns a copy, so changing it does not alter the stored callback; the setters likewise copy
     * into the existing field.
     */
    public TSBASN1TagPathHandler getOnKnownPath()
    {
        TSBASN1TagPathHandler result = new TSBASN1TagPathHandler();
        FOnKnownPath.fpcDeepCopy(result);
        return result;
    }
    
    public void setOnKnownPath(TSBASN1TagPathHandler value )
    {
        value.fpcDeepCopy(FOnKnownPath);
    }
    
    public TSBASN1TagPathHandler getOnUnknownPath()
    {
        TSBASN1TagPathHandler result = new TSBASN1TagPathHandler();
        FOnUnknownPath.fpcDeepCopy(result);
        return result;
    }
    
    public void setOnUnknownPath(TSBASN1TagPathHandler value )
    {
        value.fpcDeepCopy(FOnUnknownPath);
    }
    
    /**
     * Empty; called only from the static initializer.
     */
    public static void fpc_init_typed_consts_helper()
    {
      
    }
    
    
    static
    {
        fpc_init_typed_consts_helper();
    }
}
