/*
 * Collects diagnostic events in memory and writes them out as text lines to a dump file or a
 * caller's stream. The write* methods convert their content to bytes and pass it, with the current
 * thread ID, to registerEvent. registerEvent runs filterEvent (detail level, then include/exclude
 * rules, then the OnFilterEvent handler) and, if the event passes, adds it to the FEvents buffer
 * under the FCS lock, applying the size cap and rotation mode. Depending on the flush mode,
 * registerEvent then calls flush(), which moves the buffered events out under FCS, serialises
 * them, writes the file under FFileCS and frees them. Assigned handlers are told when an event is
 * filtered out, stored or bounced.
 */
package obnorix.Base;

import java.io.RandomAccessFile;

import org.freepascal.rtl.system;

public class TElDumper extends TSBBaseObject 
{
	/**
	 * Write lock around FEvents; reset, registerEvent and both flush methods take it with
	 * waitToWrite and release it with done in a finally block.
	 */
	protected TElSharedResource FCS;
	/**
	 * Serialises the file write in flush(), apart from the FCS lock on the buffer.
	 */
	protected TElSharedResource FFileCS;
	protected ArrayList FEvents;//List of TElDumperEvent

	// Detail level of the output.
	protected TSBDumperDetailLevel FLevel;
	/**
	 * Handler that can cancel an event before it is stored; see doBeforeEventRegistered.
	 */
	protected TSBDumperBeforeEventRegisteredEvent FOnBeforeEventRegistered;
	protected TSBDumperAfterEventRegisteredEvent FOnAfterEventRegistered;
	protected TSBDumperEventBouncedEvent FOnEventBounced;
	protected TSBDumperEventFilteredOutEvent FOnEventFilteredOut;
	/**
	 * Handler that receives the built-in filter verdict as a mutable TSBBoolean and may change it;
	 * it runs on every event, even when the detail level alone rejected it.
	 */
	protected TSBDumperFilterEventEvent FOnFilterEvent;
	protected String FDumpFile;
	/**
	 * Rule strings of the form "name: value" read by filterEvent; see getFilters for the rule
	 * names.
	 */
	protected TElStringList FFilters;
	/**
	 * Buffer cap: a negative value means no limit, 0 makes every incoming event bounce, and a
	 * positive value triggers rotation or bouncing once reached.
	 */
	protected int FMaxEventCount;
	/**
	 * Chooses what registerEvent does when the buffer is full: ordinal 1 drops the oldest event,
	 * ordinal 2 drops the newest, and any other ordinal bounces the incoming one.
	 */
	protected TSBDumperRotationMode FRotationMode;
	/**
	 * Ordinal 0 flushes to the dump file after every event the before-handler does not cancel;
	 * ordinal 1 flushes once the buffer reaches a positive FMaxEventCount; other ordinals leave
	 * flushing to the caller.
	 */
	protected TSBDumperFlushMode FFlushMode;
	/**
	 * The nine FInclude* switches are packed into a bit mask by getFlags and passed into each
	 * event when it is created.
	 */
	protected boolean FIncludeTime;
	protected boolean FIncludeLevel;
	protected boolean FIncludePackage;
	protected boolean FIncludeModule;
	protected boolean FIncludeClass;
	protected boolean FIncludeMethod;
	protected boolean FIncludeThreadID;
	protected boolean FIncludeContentType;
	protected boolean FIncludeContent;

	static
	{
		fpc_init_typed_consts_helper();
	}
	
	/**
	 * Decides whether an event is kept. An event passes the level check only if FLevel's ordinal
	 * is nonzero and not below the event level's ordinal; then FFilters are scanned in list order
	 * and the first matching rule ends the scan. Example: with filters "include-class: TFoo" then
	 * "exclude-class: TFoo", an event from class TFoo is kept because the include rule matches
	 * first; with the order reversed it is dropped. OnFilterEvent may still override the verdict.
	 */
	protected final boolean filterEvent(TSBDumperDetailLevel level, String packageName, String moduleName, String className, String methodName, byte [] content, TSBDumperContentType contentType)
	{
		// Mutable holder so the OnFilterEvent handler can change the verdict in place; it starts
		// false, so a level rejection or an unmatched include rule rejects the event.
		TSBBoolean ret = new TSBBoolean();
		int i;
		String cond;
		String val;
		int p;
		boolean filtered;
		boolean excluded;
		TSBBoolean.assign(false).fpcDeepCopy(ret);
		// An FLevel of ordinal 0 rejects every event here, before any rule is read; with FLevel at
		// ordinal 3, events of ordinal up to 3 pass and ordinal 4 does not.
		if (FLevel.fpcOrdinal() != 0 && FLevel.fpcOrdinal() >= level.fpcOrdinal())
		{
			filtered = false;
			excluded = false;
			// filtered records that at least one include rule was seen; excluded records an
			// exclude match.
			for (i = 0; i<= FFilters.getCount()-1; i++)
			{
				// Entries whose colon index is below 1 are ignored, as are entries with rule names
				// not listed below.
				p = SBStrUtils.stringIndexOf(FFilters.getString(i), ':');
				if (p < 1)
				{
					continue;
				}
				// Rule name and value are trimmed and lowercased, and the event fields are
				// lowercased before comparison, so " Include-Class : TFoo" matches class "tfoo".
				cond = SBStrUtils.stringToLower(SBStrUtils.stringTrim(SBStrUtils.stringSubstring(FFilters.getString(i), 1, p - 1)));
				val = SBStrUtils.stringToLower(SBStrUtils.stringTrim(SBStrUtils.stringSubstring(FFilters.getString(i), p + 1)));
				if (SBStrUtils.stringEquals(cond, "exclude-package"))
				{
					if (SBStrUtils.stringEquals(val, SBStrUtils.stringToLower(packageName)))
					{
						excluded = true;
						break;
					}
				}
				else if (SBStrUtils.stringEquals(cond, "exclude-module"))
				{
					if (SBStrUtils.stringEquals(val, SBStrUtils.stringToLower(moduleName)))
					{
						excluded = true;
						break;
					}
				}
				else if (SBStrUtils.stringEquals(cond, "exclude-class"))
				{
					if (SBStrUtils.stringEquals(val, SBStrUtils.stringToLower(className)))
					{
						excluded = true;
						break;
					}
				}
				else if (SBStrUtils.stringEquals(cond, "exclude-method"))
				{
					if (SBStrUtils.stringEquals(val, SBStrUtils.stringToLower(methodName)))
					{
						excluded = true;
						break;
					}
				}
				else if (SBStrUtils.stringEquals(cond, "include-package"))
				{
					// Any include rule, matching or not, puts the event in opt-in mode: it is kept
					// only if some include rule matches before an exclude rule does.
					filtered = true;
					if (SBStrUtils.stringEquals(val, SBStrUtils.stringToLower(packageName)))
					{
						TSBBoolean.assign(true).fpcDeepCopy(ret);
						break;
					}
				}
				else if (SBStrUtils.stringEquals(cond, "include-module"))
				{
					filtered = true;
					if (SBStrUtils.stringEquals(val, SBStrUtils.stringToLower(moduleName)))
					{
						TSBBoolean.assign(true).fpcDeepCopy(ret);
						break;
					}
				}
				else if (SBStrUtils.stringEquals(cond, "include-class"))
				{
					filtered = true;
					if (SBStrUtils.stringEquals(val, SBStrUtils.stringToLower(className)))
					{
						TSBBoolean.assign(true).fpcDeepCopy(ret);
						break;
					}
				}
				else if (SBStrUtils.stringEquals(cond, "include-method"))
				{
					filtered = true;
					if (SBStrUtils.stringEquals(val, SBStrUtils.stringToLower(methodName)))
					{
						TSBBoolean.assign(true).fpcDeepCopy(ret);
						break;
					}
				}
			}
			// Without include rules every event passes unless an exclude rule matched
			if (!filtered && !excluded)
			{
				TSBBoolean.assign(true).fpcDeepCopy(ret);
			}
		}
		// Invoked whenever a handler is assigned, whatever the level check decided.
		if (FOnFilterEvent.method.code != null)
			FOnFilterEvent.invoke(this, level, packageName, moduleName, className, methodName, content, contentType, ret);
		return TSBBoolean.assign(ret);
	}
	
	// Filters the event and adds it to the buffer, applying the size limit and rotation mode.
	// Events that cannot be stored are reported as bounced and freed.
	protected final void registerEvent(TSBDumperDetailLevel level, String packageName, String moduleName, String className, String methodName, byte [] content, TSBDumperContentType contentType, String threadID)
	{
		TElDumperEvent evt;
		boolean bounced;
		// Filtered-out events are never built into TElDumperEvent objects; only the
		// OnEventFilteredOut handler sees their data.
		if (!filterEvent(level, packageName, moduleName, className, methodName, content, contentType))
		{
			doEventFilteredOut(level, packageName, moduleName, className, methodName, content, contentType, threadID);
			return;
		}
		// Flags are captured now, so later changes to the Include* switches do not affect events
		// already buffered.
		evt = new TElDumperEvent(level, packageName, moduleName, className, methodName, content, contentType, threadID, getFlags());
		// The lock is held through the handlers, the buffer update, any flush and the bounce
		// notification, and released in the finally block.
		FCS.waitToWrite();
		try
		{
			bounced = false;
			if (!doBeforeEventRegistered(evt))
			{
				bounced = true;
			}
			else
			{
				// Room is available when the cap is negative or not yet reached; a cap of 0 also
				// takes this branch and bounces the event. Example: FMaxEventCount 3 with 3
				// buffered events goes to the rotation switch instead.
				if ((FMaxEventCount <= 0) || (FEvents.getCount() < FMaxEventCount))
				{
					if (FMaxEventCount == 0)
						bounced = true;
				}
				else
				{
					switch (FRotationMode.fpcOrdinal())
					{
						// Frees and removes the oldest event; removeAt sits in finally so the slot
						// is dropped even if Free throws. Example: cap 3 holding A, B, C, then D
						// arrives, gives B, C, D.
						case 1:
							try
							{
								((TElDumperEvent) FEvents.getItem(0)).Free();
							}
							finally
							{
								FEvents.removeAt(0);
							}
							break;
						// Frees and removes the most recent buffered event, so the incoming one
						// takes its place at the end. Example: cap 3 holding A, B, C, then D
						// arrives, gives A, B, D.
						case 2:
							try
							{
								((TElDumperEvent) FEvents.getItem(FEvents.getCount() - 1)).Free();
							}
							finally
							{
								FEvents.removeAt(FEvents.getCount() - 1);
							}
							break;
						default:
							bounced = true;
							break;
					}
				}
				if (!bounced)
				{
					FEvents.add_2(evt);
					doAfterEventRegistered(evt);
				}
				// Runs for stored and cap-bounced events alike, but not for events cancelled by
				// the before-handler. With flush mode ordinal 1 and cap 3, the event that brings
				// the count to 3 triggers the flush; flush() throws if no dump file path is set.
				if ((FFlushMode.fpcOrdinal() == 0) || ((FFlushMode.fpcOrdinal() == 1) && (FMaxEventCount > 0) && (FEvents.getCount() >= FMaxEventCount)))
				{
					flush();
				}
			}
			// Bounced events are reported and then freed here, so a bounced handler must not keep
			// the event for later use.
			if (bounced)
			{
				doEventBounced(evt);
				Object[] evtRef = new Object[1];
				evtRef[0] = evt;
				SBUtils.freeAndNil(evtRef);
				evt = (TElDumperEvent) evtRef[0];
			}
		}
		finally
		{
			FCS.done();
		}
	}
	
	/**
	 * Returns true unless the OnBeforeEventRegistered handler set its cancelled flag; with no
	 * handler the event is accepted.
	 */
	protected final boolean doBeforeEventRegistered(TElDumperEvent Event)
	{
		TSBBoolean cancelled = new TSBBoolean();
		TSBBoolean.assign(false).fpcDeepCopy(cancelled);
		if (FOnBeforeEventRegistered.method.code != null)
			FOnBeforeEventRegistered.invoke(this, Event, cancelled);
		return TSBBoolean.not(cancelled);
	}
		
	protected final void doAfterEventRegistered(TElDumperEvent Event)
	{
		if (FOnAfterEventRegistered.method.code != null)
			FOnAfterEventRegistered.invoke(this, Event);
	}

	protected final void doEventBounced(TElDumperEvent Event)
	{
		if (FOnEventBounced.method.code != null)
			FOnEventBounced.invoke(this, Event);
	}

	protected final void doEventFilteredOut(TSBDumperDetailLevel level, String packageName, String moduleName, String className, String methodName, byte [] content, TSBDumperContentType contentType, String threadID)
	{
		if (FOnEventFilteredOut.method.code != null)
		{
			FOnEventFilteredOut.invoke(this, level, packageName, moduleName, className, methodName, content, contentType, threadID);
		}

	}

	/**
	 * Current thread ID formatted by intToHex with 8 digits, as stored in each event.
	 */
	protected final String getThreadID()
	{
		String result = "";
		result = SBUtils.intToHex(SBUtils.getCurrentThreadID(), 8);
		return result;
	}

	/**
	 * Bits 1, 2, 4 up to 256 follow the order time, level, package, module, class, method, thread
	 * ID, content type, content; with all switches on, as after construction, the mask is 511.
	 */
	protected final int getFlags()
	{
		int result = 0;
		result = 0;
		if (FIncludeTime)
		{
			result |= 1;
		}
		if (FIncludeLevel)
		{
			result |= 2;
		}
		if (FIncludePackage)
		{
			result |= 4;
		}
		if (FIncludeModule)
		{
			result |= 8;
		}
		if (FIncludeClass)
		{
			result |= 16;
		}
		if (FIncludeMethod)
		{
			result |= 32;
		}
		if (FIncludeThreadID)
		{
			result |= 64;
		}
		if (FIncludeContentType)
		{
			result |= 128;
		}
		if (FIncludeContent)
		{
			result |= 256;
		}
		return result;
	}

	/**
	 * Defaults: no cap, level ddlNone, no rotation, manual flushing, empty dump path and every
	 * Include* switch on.
	 */
	public TElDumper()
	{
		super();
		FOnBeforeEventRegistered = new TSBDumperBeforeEventRegisteredEvent();
		FOnAfterEventRegistered = new TSBDumperAfterEventRegisteredEvent();
		FOnEventBounced = new TSBDumperEventBouncedEvent();
		FOnEventFilteredOut = new TSBDumperEventFilteredOutEvent();
		FOnFilterEvent = new TSBDumperFilterEventEvent();
		FCS = new TElSharedResource();
		FFileCS = new TElSharedResource();
		FEvents = new ArrayList();
		FMaxEventCount = -1;
		FLevel = TSBDumperDetailLevel.ddlNone;
		FRotationMode = TSBDumperRotationMode.drmNoRotation;
		FDumpFile = "";
		FFlushMode = TSBDumperFlushMode.dfmManual;
		FFilters = new TElStringList();
		FIncludeTime = true;
		FIncludeLevel = true;
		FIncludePackage = true;
		FIncludeModule = true;
		FIncludeClass = true;
		FIncludeMethod = true;
		FIncludeThreadID = true;
		FIncludeContentType = true;
		FIncludeContent = true;
	}
	
	/**
	 * Same defaults as the parameterless constructor, plus the dump path; when the path is
	 * non-empty and resetDump is set or the file is missing, the file is created or truncated to
	 * zero length.
	 */
	public TElDumper(String dumpFile, boolean resetDump)
	{
		super();
		FOnBeforeEventRegistered = new TSBDumperBeforeEventRegisteredEvent();
		FOnAfterEventRegistered = new TSBDumperAfterEventRegisteredEvent();
		FOnEventBounced = new TSBDumperEventBouncedEvent();
		FOnEventFilteredOut = new TSBDumperEventFilteredOutEvent();
		FOnFilterEvent = new TSBDumperFilterEventEvent();
		FCS = new TElSharedResource();
		FFileCS = new TElSharedResource();
		FEvents = new ArrayList();
		FFilters = new TElStringList();
		FMaxEventCount = -1;
		FLevel = TSBDumperDetailLevel.ddlNone;
		FRotationMode = TSBDumperRotationMode.drmNoRotation;
		FFlushMode = TSBDumperFlushMode.dfmManual;
		FIncludeTime = true;
		FIncludeLevel = true;
		FIncludePackage = true;
		FIncludeModule = true;
		FIncludeClass = true;
		FIncludeMethod = true;
		FIncludeThreadID = true;
		FIncludeContentType = true;
		FIncludeContent = true;
		FDumpFile = dumpFile;
		if ((FDumpFile == null ? 0 : FDumpFile.length()) > 0)
		{
			if ((resetDump) || !SBUtils.fileExists(dumpFile))
			{
				try
				{
					RandomAccessFile RandomAccessFile1;
					RandomAccessFile1 = new RandomAccessFile(dumpFile, "rw");
					RandomAccessFile1.setLength(0);
					RandomAccessFile1.close();
					Object[] fileRef = new Object[1];
					fileRef[0] = RandomAccessFile1;
					SBUtils.freeAndNil(fileRef);
					RandomAccessFile1 = (RandomAccessFile) fileRef[0];
				}
				catch (Exception e)
				{
					// Errors from preparing the file go to defaultExceptionHandler and are
					// rethrown only if it returns true; otherwise construction continues.
					if (SBBaseClasses.defaultExceptionHandler(e))
						throw rethrow(e);
				}
			}
		}
	}

	@Override
	public void Destroy()
	{
		// reset runs first, while FEvents and FCS still exist, since it needs both.
		reset();
		Object[] eventsRef = new Object[1];
		eventsRef[0] = FEvents;
		SBUtils.freeAndNil(eventsRef);
		FEvents = (ArrayList) eventsRef[0];
		Object[] csRef = new Object[1];
		csRef[0] = FCS;
		SBUtils.freeAndNil(csRef);
		FCS = (TElSharedResource) csRef[0];
		Object[] fileCSRef = new Object[1];
		fileCSRef[0] = FFileCS;
		SBUtils.freeAndNil(fileCSRef);
		FFileCS = (TElSharedResource) fileCSRef[0];
		Object[] filtersRef = new Object[1];
		filtersRef[0] = FFilters;
		SBUtils.freeAndNil(filtersRef);
		FFilters = (TElStringList) filtersRef[0];
		super.Destroy();
	}

	// Discards all buffered events.
	public final void reset()
	{
		int i;
		FCS.waitToWrite();
		try
		{
			// The list is cleared in finally so it is emptied even if freeing an event throws.
			try
			{
				for (i = 0; i<= FEvents.getCount()-1; i++)
				{
					((TElDumperEvent) FEvents.getItem(i)).Free();
				}
			}
			finally
			{
				FEvents.clear();
			}
		}
		finally
		{
			FCS.done();
		}
	}


	// Flush all debug events to the stream provided, clears the event buffer.
	public final void flush(TElStream dumpStream)
	{
		// Events are moved to a local list under FCS and then written after the lock is released.
		String intf;
		ArrayList entries;
		int i;
		byte [] data;
		data = new byte[0];
		intf = "";
		entries = null;
		entries = new ArrayList();
		try
		{
			FCS.waitToWrite();
			try
			{
				for (i = 0; i<= FEvents.getCount()-1; i++)
				{
					entries.add_2(FEvents.getItem(i));
				}
				FEvents.clear();
			}
			finally
			{
				FCS.done();
			}
			for (i = 0; i<= entries.getCount()-1; i++)
			{
				// Each event becomes one UTF-8 line ended by CR LF.
				intf = ((TElDumperEvent) entries.getItem(i)).saveToString() + "\r\n";
				data = SBStrUtils.strToUTF8(intf);
				dumpStream.write(data, 0, data != null ? data.length : 0);
			}
		}
		finally
		{
			// Taken events are freed even when a write throws, so on failure they are lost rather
			// than returned to the buffer.
			for (i = 0; i<= entries.getCount()-1; i++)
			{
				((TElDumperEvent) entries.getItem(i)).Free();
			}
			Object[] entriesRef = new Object[1];
			entriesRef[0] = entries;
			SBUtils.freeAndNil(entriesRef);
			entries = (ArrayList) entriesRef[0];
		}
	}


	// Flush all debug events to a file, clears the event buffer.
	public final void flush()
	{
		ArrayList entries;
		TElStringList strDump;
		int i;
		entries = null;
		strDump = null;
		// The path check comes before the buffer is touched, so a missing path leaves all events
		// buffered.
		if ((FDumpFile == null ? 0 : FDumpFile.length()) == 0)
		{
			throw new EObnoRixError(208897, "No dump file path was provided");
		}
		entries = new ArrayList();
		try
		{
			FCS.waitToWrite();
			try
			{
				for (i = 0; i<= FEvents.getCount()-1; i++)
				{
					entries.add_2(FEvents.getItem(i));
				}
				FEvents.clear();
			}
			finally
			{
				FCS.done();
			}
			// Lines are built outside both locks; only the file write goes through FFileCS, so two
			// flush calls on this dumper do not write the file at the same time.
			strDump = new TElStringList();
			try
			{
				for (i = 0; i<= entries.getCount()-1; i++)
				{
					strDump.add(((TElDumperEvent) entries.getItem(i)).saveToString());
				}
				FFileCS.waitToWrite();
				try
				{
					SBDumper.writeStringsToFile(strDump, FDumpFile);
				}
				finally
				{
					FFileCS.done();
				}
			}
			finally
			{
				Object[] strDumpRef = new Object[1];
				strDumpRef[0] = strDump;
				SBUtils.freeAndNil(strDumpRef);
				strDump = (TElStringList) strDumpRef[0];
			}
		}
		finally
		{
			// As in flush(TElStream), taken events are freed even if writing fails.
			for (i = 0; i<= entries.getCount()-1; i++)
			{
				((TElDumperEvent) entries.getItem(i)).Free();
			}
			Object[] entriesRef = new Object[1];
			entriesRef[0] = entries;
			SBUtils.freeAndNil(entriesRef);
			entries = (ArrayList) entriesRef[0];
		}
	}


	public final void beginSubsection()
	{
		
	}


	public final void endSubsection()
	{
		
	}


	/**
	 * Logs content at ddlTrace with empty package, module, class and method names; once any
	 * include rule is set, such events are dropped unless some include rule has an empty value.
	 */
	public final void writeString(String content)
	{
		writeString(TSBDumperDetailLevel.ddlTrace, "", "", "", "", content);
	}


	/**
	 * Same defaults as writeString(String), for the count bytes starting at offset.
	 */
	public final void writeBinary(byte [] content, int offset, int count)
	{
		writeBinary(TSBDumperDetailLevel.ddlTrace, "", "", "", "", content, offset, count);
	}


	// Logs an arbitrary string to the debug output using default level
	// and package/class/method unspecified.
	// content: a string to be logged.
	public final void writeBinary(String content)
	{
		// Converted with bytesOfString rather than the UTF-8 conversion writeString uses, and
		// tagged as binary content.
		byte [] binContent;
		binContent = new byte[0];
		binContent = SBUtils.bytesOfString(content);
		writeBinary(TSBDumperDetailLevel.ddlTrace, "", "", "", "", binContent, 0, binContent != null ? binContent.length : 0);
	}


	/**
	 * Reads the stream's content and restores its position afterwards, so the caller's stream
	 * position is unchanged; the position is narrowed to int.
	 */
	public final void writeBinary(TSBDumperDetailLevel sender_level, String packageName, String moduleName, String className, String methodName, TElStream content)
	{
		byte [] binContent;
		binContent = new byte[0];
		int originalPos;
		originalPos = 0;
		originalPos = (int) SBStreams.streamPosition(content);
		binContent = SBStreams.streamReadAll(content);
		SBStreams.setStreamPosition(content, originalPos);
		writeBinary(sender_level, packageName, moduleName, className, methodName, binContent, 0, binContent != null ? binContent.length : 0);
	}


	/**
	 * UTF-8 encodes the string and tags it as string content.
	 */
	public final void writeString(TSBDumperDetailLevel sender_level, String packageName, String moduleName, String className, String methodName, String content)
	{
		registerEvent(sender_level, packageName, moduleName, className, methodName, SBStrUtils.strToUTF8(content), TSBDumperContentType.dctString, getThreadID());
	}


	/**
	 * Passes cloneArray of the offset/count slice, tagged as binary content.
	 */
	public final void writeBinary(TSBDumperDetailLevel sender_level, String packageName, String moduleName, String className, String methodName, byte [] content, int offset, int count)
	{
		registerEvent(sender_level, packageName, moduleName, className, methodName, SBUtils.cloneArray(content, offset, count), TSBDumperContentType.dctBinary, getThreadID());
	}


	/**
	 * An EObnoRixError yields two events, error code then message; any other exception yields only
	 * the message event.
	 */
	public final void writeException(TSBDumperDetailLevel sender_level, String packageName, String moduleName, String className, String methodName, Exception Exception)
	{
		if (Exception instanceof EObnoRixError)
		{
			writeString(sender_level, packageName, moduleName, className, methodName, "" + "Error Code: " +SBStrUtils.intToStr(((EObnoRixError)Exception).getErrorCode()));
		}
		writeString(sender_level, packageName, moduleName, className, methodName, "" + "Error Message: " +Exception.getMessage());
	}


	public TSBDumperDetailLevel getLevel() 
	{
		TSBDumperDetailLevel result = TSBDumperDetailLevel.ddlNone;
		result = FLevel;
		return result;
	}

	/**
	 * Takes effect from the next event, since filterEvent reads FLevel on every call.
	 */
	public void setLevel(TSBDumperDetailLevel value) 
	{
		FLevel = value;
	}

	// List of rules to filter event by package, module, class or method
	// Exclude: excludes events if package/module/class/method is equal to the filter value. Include: includes events for specific package/module/... only.
	// Format: include-package: [package]; include-module: [module]; include-class: [class]; include-method: [method];
	// exclude-package: [package]; exclude-module: [module]; exclude-class: [class]; exclude-method: [method].
	// Filters must be case insensetive.
	public TElStringList getFilters() 
	{
		TElStringList result = null;
		result = FFilters;
		return result;
	}


	public int getMaxEventCount() 
	{
		int result = 0;
		result = FMaxEventCount;
		return result;
	}

	/**
	 * The buffer is not trimmed at once; above a lowered cap, rotation replaces one event per
	 * arrival, keeping the count, and without rotation new events bounce.
	 */
	public void setMaxEventCount(int value) 
	{
		FMaxEventCount = value;
	}


	public TSBDumperRotationMode getRotationMode() 
	{
		TSBDumperRotationMode result = TSBDumperRotationMode.drmNoRotation;
		result = FRotationMode;
		return result;
	}

	public void setRotationMode(TSBDumperRotationMode value) 
	{
		FRotationMode = value;
	}


	public TSBDumperFlushMode getFlushMode() 
	{
		TSBDumperFlushMode result = TSBDumperFlushMode.dfmImmediateFlush;
		result = FFlushMode;
		return result;
	}

	public void setFlushMode(TSBDumperFlushMode value) 
	{
		FFlushMode = value;
	}


	// Path of the file that flush() writes the events to.
	public String getDumpFile() 
	{
		String result = "";
		result = FDumpFile;
		return result;
	}

	/**
	 * flush() reads this on each call and throws when it is empty; the constructor's truncation is
	 * not repeated when it changes.
	 */
	public void setDumpFile(String value) 
	{
		FDumpFile = value;
	}


	// If the timestamp will be included in TElDumperEvent.
	public boolean getIncludeTime() 
	{
		boolean result = false;
		result = FIncludeTime;
		return result;
	}

	public void setIncludeTime(boolean value) 
	{
		FIncludeTime = value;
	}


	public boolean getIncludeLevel() 
	{
		boolean result = false;
		result = FIncludeLevel;
		return result;
	}

	public void setIncludeLevel(boolean value) 
	{
		FIncludeLevel = value;
	}


	// If package will be included in TElDumperEvent.
	public boolean getIncludePackage() 
	{
		boolean result = false;
		result = FIncludePackage;
		return result;
	}

	public void setIncludePackage(boolean value) 
	{
		FIncludePackage = value;
	}


	// If module will be included in TElDumperEvent.
	public boolean getIncludeModule() 
	{
		boolean result = false;
		result = FIncludeModule;
		return result;
	}

	public void setIncludeModule(boolean value) 
	{
		FIncludeModule = value;
	}


	// If class will be included in TElDumperEvent.
	public boolean getIncludeClass() 
	{
		boolean result = false;
		result = FIncludeClass;
		return result;
	}

	public void setIncludeClass(boolean value) 
	{
		FIncludeClass = value;
	}


	// If method will be included in TElDumperEvent.
	public boolean getIncludeMethod() 
	{
		boolean result = false;
		result = FIncludeMethod;
		return result;
	}

	public void setIncludeMethod(boolean value) 
	{
		FIncludeMethod = value;
	}


	// If ThreadID will be included in TElDumperEvent.
	public boolean getIncludeThreadID() 
	{
		boolean result = false;
		result = FIncludeThreadID;
		return result;
	}

	public void setIncludeThreadID(boolean value) 
	{
		FIncludeThreadID = value;
	}


	// If the content type will be included in TElDumperEvent.
	public boolean getIncludeContentType() 
	{
		boolean result = false;
		result = FIncludeContentType;
		return result;
	}

	public void setIncludeContentType(boolean value) 
	{
		FIncludeContentType = value;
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


	// Occurs before an event is registered, provides a way to disable the event
	// completely. Note, that setting this property to true will cause the event
	// to be discarded right away.
	public TSBDumperBeforeEventRegisteredEvent getOnBeforeEventRegistered() 
	{
		// Returns a new holder filled by fpcDeepCopy; assigning a handler on it leaves the dumper
		// unchanged, so use the setter.
		TSBDumperBeforeEventRegisteredEvent result = new TSBDumperBeforeEventRegisteredEvent();
		FOnBeforeEventRegistered.fpcDeepCopy(result);
		return result;
	}

	/**
	 * Copies the value's contents into the existing holder, which registerEvent checks through
	 * method.code.
	 */
	public void setOnBeforeEventRegistered(TSBDumperBeforeEventRegisteredEvent value) 
	{
		value.fpcDeepCopy(FOnBeforeEventRegistered);
	}


	// Occurs after the event is registered.
	public TSBDumperAfterEventRegisteredEvent getOnAfterEventRegistered() 
	{
		TSBDumperAfterEventRegisteredEvent result = new TSBDumperAfterEventRegisteredEvent();
		FOnAfterEventRegistered.fpcDeepCopy(result);
		return result;
	}

	public void setOnAfterEventRegistered(TSBDumperAfterEventRegisteredEvent value) 
	{
		value.fpcDeepCopy(FOnAfterEventRegistered);
	}


	// Occurs when the event could not be registered.
	// The event is destroyed afterwards.
	public TSBDumperEventBouncedEvent getOnEventBounced() 
	{
		TSBDumperEventBouncedEvent result = new TSBDumperEventBouncedEvent();
		FOnEventBounced.fpcDeepCopy(result);
		return result;
	}

	public void setOnEventBounced(TSBDumperEventBouncedEvent value) 
	{
		value.fpcDeepCopy(FOnEventBounced);
	}


	public TSBDumperFilterEventEvent getOnFilterEvent() 
	{
		TSBDumperFilterEventEvent result = new TSBDumperFilterEventEvent();
		FOnFilterEvent.fpcDeepCopy(result);
		return result;
	}

	public void setOnFilterEvent(TSBDumperFilterEventEvent value) 
	{
		value.fpcDeepCopy(FOnFilterEvent);
	}


	public TSBDumperEventFilteredOutEvent getOnEventFilteredOut() 
	{
		TSBDumperEventFilteredOutEvent result = new TSBDumperEventFilteredOutEvent();
		FOnEventFilteredOut.fpcDeepCopy(result);
		return result;
	}

	public void setOnEventFilteredOut(TSBDumperEventFilteredOutEvent value) 
	{
		value.fpcDeepCopy(FOnEventFilteredOut);
	}

	public static void fpc_init_typed_consts_helper()
	{
		
	}

	// Rethrows a checked exception without declaring it.
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T
	{
		// The unchecked cast lets a checked exception leave the constructor without a throws
		// clause; the RuntimeException return type lets callers write throw rethrow(e).
		throw (T) thrown;
	}

}
