/*
 * Encodes and decodes a stateful scheme in which sub-charsets from FCharsets are designated into
 * numbered groups and then invoked by locking-shift or single-shift byte sequences; subclasses
 * supply those sequences and each charset's group. When encoding, convertFromUCS picks a charset
 * that can take the code point, emits any designation and shift bytes it needs, and then delegates
 * to that charset; writeLineEnd shifts back to group 0. When decoding, convertToUCS and
 * convertBufferToUCS look for a designation first, then for a shift sequence, and only otherwise
 * let the current charset decode one character. FActive, FNextActive, FActiveGroup, FActiveIndex
 * and FGroups carry this shift state between calls, and initOnCreate sets the group count and the
 * default group contents.
 */
package obnorix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;

public class TPlCustomISO_2022Charset extends TPlMixedCharset
{
	/**
	 * Charset currently invoked; when it is null, convertFromUCS searches FCharsets again for the
	 * next character.
	 */
	protected TPlCharset FActive;
	protected int FActiveIndex;
	/**
	 * Group currently invoked for output; -1 after a fresh designation tells convertFromUCS that a
	 * shift sequence must still be written.
	 */
	protected int FActiveGroup;
	/**
	 * Charset currently designated into each group, indexed by the getCharsetGroup results and by
	 * group numbers below FGroupsCount.
	 */
	protected TPlCharset[] FGroups =  new TPlCharset[ 16];
	protected int FGroupsCount;
	/**
	 * Charset that decodes the next input character; it differs from FActive only after a single
	 * shift, for exactly one character.
	 */
	protected TPlCharset FNextActive;

	static
	{
		fpc_init_typed_consts_helper();
	}

	private static int lengthOf( byte[] b )
	{
		return b != null ? b.length : 0;
	}

	/**
	 * An empty designation makes initGroups treat the charset as its group's default.
	 */
	protected byte[] getCharsetDesignationString( int Index )
	{
		byte[] designation = new byte[(0)];
		designation = SBUtils.emptyArray();
		return designation;
	}

	/**
	 * Subclasses must override this; the base reports an abstract error and returns -1.
	 */
	protected int getCharsetGroup( int Index )
	{
		SBChSConvBase.abstractError( getClass().getName(), "GetCharsetGroup");
		return -1;
	}

	/**
	 * With zero groups, initGroups and the decoders' shift loops do nothing.
	 */
	protected int getGroupsCount( )
	{
		int groupsCount = 0;
		return groupsCount;
	}

	/**
	 * Locking shift sequence for a group; the base reports an abstract error.
	 */
	protected byte[] getGroupShiftString( int Index )
	{
		byte[] groupShiftString = new byte[(0)];
		SBChSConvBase.abstractError( getClass().getName(), "GetGroupShiftString");
		groupShiftString = SBUtils.emptyArray();
		return groupShiftString;
	}

	/**
	 * An empty single-shift sequence means the group can only be invoked by a locking shift or by
	 * designation.
	 */
	protected byte[] getGroupSingleShiftString( int Index )
	{
		byte[] groupSingleShiftString = new byte[(0)];
		groupSingleShiftString = SBUtils.emptyArray();
		return groupSingleShiftString;
	}

	/**
	 * Clears the first FGroupsCount groups, then gives each group the first charset in FCharsets
	 * order that has no designation; for example, if charsets 0 and 1 are both group 0 without
	 * designations, group 0 gets charset 0.
	 */
	protected final void initGroups( )
	{
		int I = 0;
		int charsetIndex = 0;
		int groupIndex = 0;
		int last = 0;
		for( groupIndex = 0,last = FGroupsCount - 1; groupIndex <= last; groupIndex++)
		{
			I = groupIndex;
			FGroups[ I] = null;
		}
		// charsets without a designation sequence are invoked into their group by default
		for( charsetIndex = 0,last = FCount - 1; charsetIndex <= last; charsetIndex++)
		{
			I = charsetIndex;
			if( lengthOf(getCharsetDesignationString(I)) == 0 && FGroups[ getCharsetGroup(I)] == null)
			{
				FGroups[ getCharsetGroup(I)] = FCharsets[ I];
			}
		}
	}

	/**
	 * Only the active charsets go back to the first charset; FGroups and FActiveGroup keep their
	 * values.
	 */
	public void reset( )
	{
		super.reset();
		FActive = FCharsets[ 0];
		FNextActive = FActive;
	}

	public int writeLineBegin( )
	{
		int result = 0;
		// Rebuilds the group table, so designations written on an earlier line are sent again on
		// this one.
		initGroups();
		result = super.writeLineBegin();
		return result;
	}

	public int writeLineEnd( )
	{
		byte[] b = new byte[(0)];
		int result = 0;
		b = SBUtils.emptyArray();
		result = 0;
		// Any group other than 0 is still invoked (including -1), so group 0's shift is written
		// before the line ends and FActive is cleared, which makes the next character pick its
		// charset again.
		if( FActiveGroup != 0)
		{
			b = getGroupShiftString(0);
			writeString(SBUtils.ansiStringOfBytes(b));
			FActiveGroup = 0;
			FActiveIndex = 0;
			FActive = null;
		}
		result = super.writeLineEnd();
		b = SBUtils.emptyArray();
		return result;
	}

	public void initOnCreate( int size )
	{
		super.initOnCreate(size);
		// The group count must be known before initGroups, which loops over it.
		FGroupsCount = getGroupsCount();
		initGroups();
		FActiveGroup = 0;
		// -1 means no charset has been chosen by index yet.
		FActiveIndex = -1;
		FActive = FCharsets[ 0];
		FNextActive = FActive;
	}

	/**
	 * Returns the number of bytes written: designation and shift bytes plus what the chosen
	 * charset writes, or -1 when no charset can convert u.
	 */
	public int convertFromUCS( int u )
	{
		byte[] cb = new byte[(0)];
		byte[] b = new byte[(0)];
		int i = 0;
		int g = 0;
		int res = 0;
		int index = 0;
		TPlCharset currentCharset = null;
		cb = SBUtils.emptyArray();
		b = SBUtils.emptyArray();
		res = 0;
		currentCharset = null;
		g = FActiveGroup;
		i = FActiveIndex;
		// The current charset is kept while it can encode u; otherwise the first capable charset
		// in FCharsets order is used, with its own index and group.
		if( FActive == null || !FActive.canConvert(u) )
		{
			for( index = 0; FCount > index; index++)
			{
				i = index;
				if( FCharsets[ i].canConvert(u) )
				{
					g = getCharsetGroup(i);
					currentCharset = FCharsets[ i];
					break ;
				}
			}
		}
		else
		{
			currentCharset = FActive;
		}
		if( currentCharset == null )
		{
			res = -1;
		}
		else
		{
			// The charset is not yet designated into its group, so its designation is written
			// first.
			if( FGroups[ g] != currentCharset )
			{
				cb = getCharsetDesignationString(i);
				writeString(SBUtils.ansiStringOfBytes(cb));
				FActive = currentCharset;
				b = getGroupShiftString(g);
				// The group is marked as invoked only when it has neither a locking nor a single
				// shift; otherwise -1 makes the next block write a shift.
				if( lengthOf(b) == 0 )
				{
					b = getGroupSingleShiftString(g);
					if( lengthOf(b) == 0 )
					{
						FActiveGroup = g;
					}
					else
					{
						FActiveGroup = -1;
					}
				}
				else
				{
					FActiveGroup = -1;
				}
				FActiveIndex = i;
				FGroups[ g] = currentCharset;
				res = res + lengthOf(cb);
			}
			// The chosen group is not the invoked one, so a shift is needed.
			if( FActiveGroup != g )
			{
				b = getGroupSingleShiftString(g);
				cb = getGroupShiftString(g);
				// A locking shift is preferred; when the group has neither kind, the empty cb
				// writes nothing but the group is still recorded as invoked.
				if( lengthOf(cb) != 0 || lengthOf(b) <= 0 )
				{
					writeString(SBUtils.ansiStringOfBytes(cb));
					FActive = currentCharset;
					FActiveGroup = g;
					FActiveIndex = i;
					FGroups[ g] = currentCharset;
					res = res + lengthOf(cb);
				}
				else
				{
					writeString(SBUtils.ansiStringOfBytes(b));
					res = res + lengthOf(b);
					// A charset reached by a single shift is not locked in, so the next character
					// picks its charset again.
					if( FActive == currentCharset )
					{
						FActive = null;
					}
				}
			}
			// Adds the bytes written by the chosen charset itself.
			res = res + currentCharset.convertFromUCS(u);
		}
		cb = SBUtils.emptyArray();
		b = SBUtils.emptyArray();
		return res;
	}

	/**
	 * Returns the number of input bytes consumed; a consumed control sequence sets u[0] to 65535,
	 * meaning no character was produced.
	 */
	public int convertToUCS( TElStream stream, int[] u )
	{
		byte[] b = new byte[(0)];
		int res = 0;
		int last = 0;
		int i = 0;
		b = SBUtils.emptyArray();
		u[0] = 0;
		res = 0;
		// The replacement character stays in u[0] unless a sequence or the charset sets something
		// else.
		u[0] = 65533;
		// Designations are checked first, in charset order, and the first match wins.
		for( i = 0,last = FCount - 1; i <= last; i++)
		{
			b = getCharsetDesignationString(i);
			if( getBuffer().checkString(stream, SBUtils.ansiStringOfBytes(b), 0) )
			{
				FGroups[ getCharsetGroup(i)] = FCharsets[ i];
				FActive = FCharsets[ i];
				FNextActive = FActive;
				u[0] = 65535;
				res = lengthOf(b);
				break ;
			}
		}
		if( res == 0 )
		{
			// For each group in turn, its locking shift is tried before its single shift.
			for( i = 0,last = FGroupsCount - 1; i <= last; i++)
			{
				b = getGroupShiftString(i);
				if( getBuffer().checkString(stream, SBUtils.ansiStringOfBytes(b), 0) )
				{
					u[0] = 65535;
					FActive = FGroups[ i];
					FNextActive = FActive;
					res = lengthOf(b);
					break ;
				}
				b = getGroupSingleShiftString(i);
				if( getBuffer().checkString(stream, SBUtils.ansiStringOfBytes(b), 0) )
				{
					u[0] = 65535;
					// A single shift changes only FNextActive, so just one character comes from
					// that group.
					FNextActive = FGroups[ i];
					res = lengthOf(b);
					break ;
				}
			}
		}
		if( res == 0 )
		{
			res = FNextActive.convertToUCS(stream, u);
			// After one decoded character, a single shift ends and decoding returns to FActive.
			if( FActive != FNextActive )
			{
				FNextActive = FActive;
			}
		}
		b = SBUtils.emptyArray();
		return res;
	}

	public int convertBufferToUCS( byte[] data, int dataStartBufPos, int dataByteSize, boolean finalize, int[] u )
	{
		// Wraps the buffer and its start offset for the static checkString.
		TPlCustomISO_2022Charset.ConvertBufferState s = new TPlCustomISO_2022Charset.ConvertBufferState();
		byte[] b = new byte[(0)];
		int res = 0;
		int last = 0;
		int i = 0;
		b = SBUtils.emptyArray();
		u[0] = 0;
		res = 0;
		s.Offset = dataStartBufPos;
		s.Buffer = data;
		u[0] = 65533;
		for( i = 0,last = FCount - 1; i <= last; i++)
		{
			b = getCharsetDesignationString(i);
			// Only sequences no longer than dataByteSize are compared, which keeps the comparison
			// within the bytes the caller passed in.
			if( lengthOf(b) <= dataByteSize && checkString(s, b) )
			{
				FGroups[ getCharsetGroup(i)] = FCharsets[ i];
				FActive = FCharsets[ i];
				FNextActive = FActive;
				u[0] = 65535;
				res = lengthOf(b);
				break ;
			}
		}
		if( res == 0 )
		{
			for( i = 0,last = FGroupsCount - 1; i <= last; i++)
			{
				b = getGroupShiftString(i);
				if( lengthOf(b) <= dataByteSize && checkString(s, b) )
				{
					u[0] = 65535;
					FActive = FGroups[ i];
					FNextActive = FActive;
					res = lengthOf(b);
					break ;
				}
				b = getGroupSingleShiftString(i);
				if( lengthOf(b) <= dataByteSize && checkString(s, b) )
				{
					u[0] = 65535;
					FNextActive = FGroups[ i];
					res = lengthOf(b);
					break ;
				}
			}
		}
		if( res == 0 )
		{
			// Delegates at the original offset, because a character is decoded only when no
			// control sequence matched.
			res = FNextActive.convertBufferToUCS(s.Buffer, s.Offset, dataByteSize, finalize, u);
			if( FActive != FNextActive )
			{
				FNextActive = FActive;
			}
		}
		b = SBUtils.emptyArray();
		return res;
	}

	// true if the non-empty sequence b occurs in s.Buffer at s.Offset
	public static final boolean checkString( TPlCustomISO_2022Charset.ConvertBufferState s, byte[] b )
	{
		boolean result = false;
		int i = 0;
		int last = 0;
		result = false;
		// An empty sequence never matches.
		if( lengthOf(b) > 0 )
		{
			for( i = 0,last = lengthOf(b) - 1; i <= last; i++)
			{
				if( (0xff & (s.Buffer[i +  s.Offset])) != (0xff & b[i]) )
				{
					break ;
				}
			}
			// i reaches the length only if no byte differed; for example, with b = {5,7} and the
			// buffer holding {5,8} at the offset, the loop breaks at i = 1 and the result is
			// false.
			if( lengthOf(b) == i )
			{
				result = true;
			}
		}
		return result;
	}

	/**
	 * Builds a base instance whatever recClass is given.
	 */
	public static TPlCustomISO_2022Charset create__fpcvirtualclassmethod__( Class recClass )
	{
		TPlCustomISO_2022Charset result = null;
		result = new TPlCustomISO_2022Charset();
		return result;
	}

	// dispatches to the virtual class constructor of recClass
	public static TPlCustomISO_2022Charset create( Class recClass )
	{
		VirtualCreateProcVar procVar = new VirtualCreateProcVar();
		Class[] paramTypes = new Class[1];
		paramTypes[0] = Class.class;
		// Binds the named static method on recClass, copies it into procVar, and calls it.
		new VirtualCreateProcVar(recClass, "create__fpcvirtualclassmethod__", paramTypes).fpcDeepCopy(procVar);
		return procVar.invoke();
	}

	protected static boolean allowSerializationData__fpcvirtualclassmethod__( Class recClass )
	{
		return TPlMixedCharset.allowSerializationData__fpcvirtualclassmethod__(recClass);
	}

	protected static boolean allowSerializationData( Class recClass )
	{
		return TPlMixedCharset.allowSerializationData(recClass);
	}

	public static void fpc_init_typed_consts_helper() { }

	/**
	 * Input buffer plus the start offset that checkString compares against.
	 */
	public static class ConvertBufferState {
		public int Offset;
		public byte[] Buffer;
		
		public ConvertBufferState() {
			Offset = 0;
			Buffer = new byte[] { };
		}
	}

	private static final class VirtualCreateProcVar extends FpcBaseProcVarType
	{
		public VirtualCreateProcVar( Object target, String methodName, Class[] paramTypes )
		{
			super(target, methodName, paramTypes);
		}

		public VirtualCreateProcVar( TMethod method )
		{
			super(method);
		}

		public VirtualCreateProcVar( )
		{
		}

		public final TPlCustomISO_2022Charset invoke( )
		{
			return (TPlCustomISO_2022Charset) invokeObjectFunc(new Object[0]);
		}
	}
  
}
