/*
 * Base for SASL client mechanisms. It keeps named values such as credentials as "name=value"
 * entries in a string list, and subclasses read them either from that list through
 * requestValue(name) or from the OnGetValue handler through requestValue(name, value). Subclasses
 * supply processChallenge, getComplete and getMechanismName, while wrapData and unwrapData copy
 * bytes unchanged by default. The static create(Class) calls the named class's own factory method,
 * which returns null for this base class.
 */
package obnorix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.TObject;
import org.freepascal.rtl.system;

public abstract class TElSASLClient extends TObject
{
	/**
	 * Entries are stored as "name=value" strings, and every lookup passes the lowercased name to
	 * indexOfName or value.
	 */
	TElStringList FValues;
	TSBSASLChallengeEvent FOnChallenge;
	TSBSASLGetValueEvent FOnGetValue;
	
	protected boolean requestValue(String valueName, String[] value)
	{
		boolean result;
		// Cleared first, so the caller sees an empty string rather than stale data when no handler
		// is attached.
		value[0] = "";
		// Returns true whenever a handler is attached, whatever it put in value[0]; false means
		// nobody was asked.
		if (FOnGetValue.method.code != null)
		{
			FOnGetValue.invoke(valueName, value);
			result = true;
		}
		else
		{
			result = false;
		}
		return result;
	}
	
	protected String requestValue(String valueName)
	{
		String result;
		result = SBStrUtils.EmptyString;
		// valueExists throws for a null or empty name, so this overload does too; an unknown name
		// yields the empty string.
		if (valueExists(valueName))
		{
			result = FValues.value(SBStrUtils.lowerCase(valueName));
		}
		return result;
	}
	
	protected void doChallenge(TElStringList _params)
	{
		// Fires only when a handler is attached; otherwise the parameters are dropped without
		// notice.
		if (FOnChallenge.method.code != null)
		{
			FOnChallenge.invoke(_params);
		}
	}
	
	public abstract void processChallenge(final byte[] challenge, byte[][] response);
	
	public abstract boolean getComplete();
	
	public abstract String getMechanismName();
	
	public TElSASLClient()
	{
		
		FOnChallenge = new TSBSASLChallengeEvent();
		FOnGetValue = new TSBSASLGetValueEvent();
		FValues = new TElStringList();
	}
	
	@Override
	public void Destroy()
	{
		// freeAndNil takes the reference through a one-slot array, so the field is written back
		// from that slot afterwards.
		Object[] holder = new Object[1];
		holder[0] = FValues;
		SBUtils.freeAndNil(holder);
		FValues = (TElStringList)holder[0];
		super.Destroy();
	}
	
	public final String getValue(final String valueName)
	{
		String result;
		try
		{
			{
				int lvar3;
				// A null name counts as length zero, so both null and "" reach the throw below.
				if (valueName == null)
				{
					lvar3 = 0;
				}
				else
				{
					lvar3 = valueName.length();
				}
				if (lvar3 != 0)
				{
					result = FValues.value(SBStrUtils.lowerCase(valueName));
				}
				else
				{
					// rethrow raises the checked Exception without a throws clause, so callers
					// receive it without any declaration.
					throw rethrow(new Exception("Value name cannot be empty"));
				}
			}
		}
		finally
		{
		}
		return result;
	}
	
	public final void setValue(final String valueName, final String value)
	{
		try
		{
			int idx;
			{
				int lvar4;
				if (valueName == null)
				{
					lvar4 = 0;
				}
				else
				{
					lvar4 = valueName.length();
				}
				if (lvar4 != 0)
				{
					idx = FValues.indexOfName(SBStrUtils.lowerCase(valueName));
					// Removing the old entry first keeps at most one entry per name; the new entry
					// is then appended at the end of the list.
					if (idx != -1)
					{
						FValues.removeAt(idx);
					}
					TElStringList list = FValues;
					String[] concatBuffer = new String[1];
					system.fpc_initialize_array_unicodestring(concatBuffer, 0);
					String[] concatTarget = concatBuffer;
					concatTarget[0] = "";
					String[] parts = new String[3];
					system.fpc_initialize_array_unicodestring(parts, 0);
					String[] partsView = parts;
					partsView[0] = valueName;
					partsView[1] = "=";
					partsView[2] = value;
					// Joins name, "=" and value, so ("UserName", "bob") becomes "UserName=bob";
					// the name keeps its original case here.
					system.fpc_unicodestr_concat_multi(concatTarget, parts);
					String entry = concatTarget[0];
					list.add(entry);
				}
				else
				{
					throw rethrow(new Exception("Value name cannot be empty"));
				}
			}
		}
		finally
		{
		}
	}
	
	public boolean valueExists(final String valueName)
	{
		boolean result;
		try
		{
			{
				int lvar8;
				if (valueName == null)
				{
					lvar8 = 0;
				}
				else
				{
					lvar8 = valueName.length();
				}
				if (lvar8 != 0)
				{
					result = FValues.indexOfName(SBStrUtils.lowerCase(valueName)) != -1;
				}
				else
				{
					throw rethrow(new Exception("Value name cannot be empty"));
				}
			}
		}
		finally
		{
		}
		return result;
	}
	
	public boolean wrapData(final byte[] data, int startIndex, int len, byte[][] buffer, int bufferStartIndex, int[] bufferLen)
	{
		boolean result;
		// Succeeds only when the caller's declared room bufferLen[0] holds len bytes and the
		// window starting at bufferStartIndex fits inside buffer[0]; a null buffer counts as
		// length zero.
		if ((bufferLen[0] >= len) && (bufferStartIndex + bufferLen[0] <= ((buffer[0] != null) ? buffer[0].length : 0)))
		{
			result = true;
		}
		else
		{
			result = false;
		}
		if (result)
		{
			SBUtils.sbMove(data, startIndex, buffer[0], bufferStartIndex, len);
		}
		// Set even on failure, so the caller learns the size needed: len 10 with bufferLen 4
		// returns false and leaves bufferLen at 10.
		bufferLen[0] = len;
		return result;
	}
	
	public boolean unwrapData(final byte[] data, int startIndex, int len, byte[][] buffer, int bufferStartIndex, int[] bufferLen)
	{
		boolean result;
		// Same size check and unchanged copy as wrapData.
		if ((bufferLen[0] >= len) && (bufferStartIndex + bufferLen[0] <= ((buffer[0] != null) ? buffer[0].length : 0)))
		{
			result = true;
		}
		else
		{
			result = false;
		}
		if (result)
		{
			SBUtils.sbMove(data, startIndex, buffer[0], bufferStartIndex, len);
		}
		bufferLen[0] = len;
		return result;
	}
	
	public TSBSASLSecurityLevel getSecurityLevel()
	{
		// Default level that matches the unchanged copies in wrapData and unwrapData.
		return TSBSASLSecurityLevel.saslAuthOnly;
	}
	
	public TSBSASLChallengeEvent getOnChallenge()
	{
		TSBSASLChallengeEvent result = new TSBSASLChallengeEvent();
		FOnChallenge.fpcDeepCopy(result);
		return result;
	}
	
	public void setOnChallenge(final TSBSASLChallengeEvent value)
	{
		// Copies the given handler into the existing field instead of keeping the passed object.
		value.fpcDeepCopy(FOnChallenge);
	}
	
	public TSBSASLGetValueEvent getOnGetValue()
	{
		TSBSASLGetValueEvent result = new TSBSASLGetValueEvent();
		FOnGetValue.fpcDeepCopy(result);
		return result;
	}
	
	public void setOnGetValue(final TSBSASLGetValueEvent value)
	{
		value.fpcDeepCopy(FOnGetValue);
	}
	
	public static TElSASLClient create__fpcvirtualclassmethod__(Class classType)
	{
		// The base factory yields null; each concrete client here has its own static method with
		// this name that builds an instance.
		return null;
	}
	
	private static final class VirtualClassMethodProc extends FpcBaseProcVarType
	{
		public final TElSASLClient invoke()
		{
			return (TElSASLClient)invokeObjectFunc(new Object[0]);
		}
		
		public VirtualClassMethodProc(TMethod t)
		{
			super(t);
		}
		
		public VirtualClassMethodProc(Object object, String methodName, Class<?>[] argumentTypes)
		{
			super(object, methodName, argumentTypes);
		}
		
		public VirtualClassMethodProc()
		{
			super();
		}
	}
	
	public static TElSASLClient create(Class classType)
	{
		VirtualClassMethodProc handler = new VirtualClassMethodProc();
		// Looks the factory method up by name on classType and calls it through the proc, so the
		// class passed in decides which client is built.
		new VirtualClassMethodProc(classType, "create__fpcvirtualclassmethod__", new Class<?>[] {Class.class}).fpcDeepCopy(handler);
		return handler.invoke();
	}
	
	// Throws a checked exception without declaring it
	private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T
	{
		throw (T)t;
	}
	
	public static void fpc_init_typed_consts_helper()
	{
	}
	
	static
	{
		fpc_init_typed_consts_helper();
	}
	
	
}
