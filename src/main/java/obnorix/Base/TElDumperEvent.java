/*
 * Records one dump event and renders it as text. The event holds a detail level, source location
 * strings, a thread id, content bytes with their type, a creation timestamp and a bit mask of
 * output options. The full constructor captures all of these plus the current UTC time.
 * saveToString then walks the mask bits and appends each enabled segment, using getLevelStr for
 * the level name and normalizeCodeElement to fill blank source parts. Destroy clears the content
 * and the strings.
 */
package obnorix.Base;

import java.util.Date;

import org.freepascal.rtl.system;

public class TElDumperEvent extends TSBBaseObject
{
	protected TSBDumperDetailLevel FLevel;
	protected String FSourcePackage;
	protected String FSourceModule;
	protected String FSourceClass;
	protected String FSourceMethod;
	protected TSBDumperContentType FContentType;
	protected byte[] FContent;
	protected String FThreadID;
	protected java.util.Date FTime;
	protected int FFlags;


	/**
	 * Resets content to an empty array and every string field to empty before base teardown;
	 * level, content type, time and flags are left as they are.
	 */
	@Override
	public void Destroy()
	{
		FContent = SBUtils.emptyArray();
		FSourcePackage = "";
		FSourceModule = "";
		FSourceClass = "";
		FSourceMethod = "";
		FThreadID = "";
		super.Destroy();
	}

	/**
	 * Segments are appended in a fixed order (time, thread, level, source path, content-type
	 * marker, content), which is not bit order: the 0x40 thread part comes before the 0x2 level
	 * part. Example: flags 0x32, level ordinal 2, class Foo and an empty method name give "(error)
	 * Foo:<null> ".
	 */
	public final String saveToString()
	{
		SaveToStringVars _fpc_nestedvars = new SaveToStringVars();
		String Result = "";
		String//UnicodeString
		text;
		String[] ss;
		text = "";
		Result = "";
		if((FFlags & 0x1) == 1)
		{
			text = SBUtils.dateTimeToString(FTime);
			ss = new String[] { Result };
			system.fpc_unicodestr_concat_multi(ss, new String[] { Result, "[", text, "] " });
			Result = ss[0];
		}
		if((FFlags & 0x40) == 64)
		{
			ss = new String[] { Result };
			system.fpc_unicodestr_concat_multi(ss, new String[] { Result, "(", FThreadID, ") " });
			Result = ss[0];
		}
		if((FFlags & 0x2) == 2)
		{
			ss = new String[] { Result };
			system.fpc_unicodestr_concat_multi(ss, new String[] { Result, "(", getLevelStr(_fpc_nestedvars, FLevel), ") " });
			Result = ss[0];
		}
		// Package, module and class parts each end with ':' but the method part adds none, so a
		// trailing ':' is left only when 0x20 is off, and it is removed below.
		if((FFlags & 0x4) == 4 || (FFlags & 0x8) == 8 || (FFlags & 0x10) == 16 || (FFlags & 0x20) == 32)
		{
			text = "";
			if((FFlags & 0x4) == 4)
			{
				ss = new String[] { text };
				system.fpc_unicodestr_concat_multi(ss, new String[] { text, normalizeCodeElement(_fpc_nestedvars, FSourcePackage), ":" });
				text = ss[0];
			}
			if((FFlags & 0x8) == 8)
			{
				ss = new String[] { text };
				system.fpc_unicodestr_concat_multi(ss, new String[] { text, normalizeCodeElement(_fpc_nestedvars, FSourceModule), ":" });
				text = ss[0];
			}
			if((FFlags & 0x10) == 16)
			{
				ss = new String[] { text };
				system.fpc_unicodestr_concat_multi(ss, new String[] { text, normalizeCodeElement(_fpc_nestedvars, FSourceClass), ":" });
				text = ss[0];
			}
			if((FFlags & 0x20) == 32)
			{
				ss = new String[] { text };
				system.fpc_unicodestr_concat(ss, text, normalizeCodeElement(_fpc_nestedvars, FSourceMethod));
				text = ss[0];
			}
			// drop the trailing separator
			if(SBStrUtils.stringEndsWith(text, ":"))
				text = SBStrUtils.stringSubstring(text, 1, (text == null ? 0 : text.length()) - 1);
			ss = new String[] { Result };
			system.fpc_unicodestr_concat_multi(ss, new String[] { Result, text, " " });
			Result = ss[0];
		}
		// The marker reads (b) only for content-type ordinal 1 and (s) for every other ordinal.
		if((FFlags & 0x80) == 128)
		{
			ss = new String[] { Result };
			if(FContentType.fpcOrdinal() != 1)
				system.fpc_unicodestr_concat(ss, Result, "(s) ");
			else
				system.fpc_unicodestr_concat(ss, Result, "(b) ");
			Result = ss[0];
		}
		// Content is decoded as UTF-8 only for content-type ordinal 0; every other ordinal goes
		// through binaryToString.
		if((FFlags & 0x100) == 256)
		{
			ss = new String[] { Result };
			if(FContentType.fpcOrdinal() != 0)
				system.fpc_unicodestr_concat(ss, Result, SBUtils.binaryToString(FContent));
			else
				system.fpc_unicodestr_concat(ss, Result, SBStrUtils.utf8ToStr(FContent));
			Result = ss[0];
		}
		return Result;
	}

	/**
	 * Null and empty both become <null>, so a missing source part still shows between the ':'
	 * separators.
	 */
	public static final String normalizeCodeElement(SaveToStringVars _fpc_nestedvars, String Value)
	{
		String Result;
	    Result = "";
		Result = Value;
		if(Result == null || Result.length() == 0)
			Result = "<null>";
		return Result;
	}

	/**
	 * Ordinals 0 to 6 map to fixed names; any other ordinal yields unknown instead of failing.
	 */
	public static final String getLevelStr(SaveToStringVars _fpc_nestedvars, TSBDumperDetailLevel Level)
	{
		String Result;
	    Result = "";
		switch(Level.fpcOrdinal())
		{
		case 0: // '\0'
			Result = "none";
			break;

		case 1: // '\001'
			Result = "fatal";
			break;

		case 2: // '\002'
			Result = "error";
			break;

		case 3: // '\003'
			Result = "warning";
			break;

		case 4: // '\004'
			Result = "info";
			break;

		case 5: // '\005'
			Result = "debug";
			break;

		case 6: // '\006'
			Result = "trace";
			break;

		default:
			Result = "unknown";
			break;
		}
		return Result;
	}

	public TSBDumperDetailLevel getLevel()
	{
		return FLevel;
	}

	public String getSourcePackage()
	{
		return FSourcePackage;
	}

	public String getSourceModule()
	{
		return FSourceModule;
	}

	public String getSourceClass()
	{
		return FSourceClass;
	}

	public String getSourceMethod()
	{
		return FSourceMethod;
	}

	public byte[] getContent()
	{
		return FContent;
	}

	public String getThreadID()
	{
		return FThreadID;
	}

	public java.util.Date getTime()
	{
		return FTime;
	}

	/**
	 * Time is taken here, so saveToString reports when the event was created, not when it was
	 * rendered. pb is stored by reference, so later changes to the caller's array show up in the
	 * rendered content.
	 */
	public TElDumperEvent(TSBDumperDetailLevel ALevel, String ASourcePackage, String ASourceModule, String ASourceClass, String ASourceMethod, byte pb[], TSBDumperContentType aContentType, String AThreadID, int AFlags)
	{
		super();
		FLevel = ALevel;
		FSourcePackage = ASourcePackage;
		FSourceModule = ASourceModule;
		FSourceClass = ASourceClass;
		FSourceMethod = ASourceMethod;
		FContent = pb;
		FContentType = aContentType;
		FThreadID = AThreadID;
		FTime = SBUtils.utcNow();
		FFlags = AFlags;
	}

	/**
	 * Leaves every field at its Java default; with flags 0, saveToString returns an empty string.
	 */
	public TElDumperEvent()
	{
	}

	public static void fpc_init_typed_consts_helper() {
	}

	static {
		fpc_init_typed_consts_helper();
	}
}
