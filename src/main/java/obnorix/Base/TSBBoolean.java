/*
 * Wraps one boolean in a mutable record so that it can be passed by reference, and adds static
 * helpers that compare and combine it with other wrappers or with plain booleans. Each helper that
 * takes a wrapper reads the wrapped value inside a try block. Any exception goes to
 * SBBaseClasses.defaultExceptionHandler, and is rethrown only when that handler returns true;
 * otherwise the helper falls back to a fixed default. fpcDeepCopy copies the value into another
 * instance, and the static initializer runs an empty constant-initialization hook.
 */
package obnorix.Base;

import org.freepascal.rtl.FpcBaseRecordType;

public final class TSBBoolean   extends FpcBaseRecordType
{
	/**
	 * Callers and event callbacks read and write this field directly, so a single instance shared
	 * between them acts as an in/out parameter.
	 */
	public boolean value;

	static
	{
		fpc_init_typed_consts_helper();
	}

	/**
	 * Always builds a new wrapper, so the result never aliases an existing instance.
	 */
	public static TSBBoolean assign(boolean src)
	{
		TSBBoolean tmpres = new TSBBoolean();
		try
		{
			tmpres.value = src;
		}
		finally
		{
		}
		return tmpres;
	}

	/**
	 * If reading src fails and the handler does not ask for a rethrow, the result stays false.
	 */
	public static boolean assign(TSBBoolean src)
	{
		boolean tmpres = false;
		try
		{
			tmpres = src.value;
		}
		catch (Exception _e_)
		{
			if (SBBaseClasses.defaultExceptionHandler(_e_))
				throw _e_;
		}
		finally
		{
		}
		return tmpres;
	}

	/**
	 * When a read fails and the exception is swallowed, that side counts as false; for example, a
	 * failed fir compared with a sec holding false gives true.
	 */
	public static boolean equal(TSBBoolean fir, TSBBoolean sec)
	{
		try
		{
			boolean tmpa;
			boolean tmpb;
			tmpa = false;
			tmpb = false;
			try
			{
				tmpa = fir.value;
			}
			catch (Exception _e_)
			{
				if (SBBaseClasses.defaultExceptionHandler(_e_))
					throw _e_;
			}
			try
			{
				tmpb = sec.value;
			}
			catch (Exception _e_)
			{
				if (SBBaseClasses.defaultExceptionHandler(_e_))
					throw _e_;
			}
			if (tmpb != tmpa)
				return false;
			return true;
		}
		finally
		{
		}
	}

	public static boolean not_equal(TSBBoolean fir, TSBBoolean sec)
	{
		try
		{
			boolean tmpa;
			boolean tmpb;
			tmpa = false;
			tmpb = false;
			try
			{
				tmpa = fir.value;
			}
			catch (Exception _e_)
			{
				if (SBBaseClasses.defaultExceptionHandler(_e_))
					throw _e_;
			}
			try
			{
				tmpb = sec.value;
			}
			catch (Exception _e_)
			{
				if (SBBaseClasses.defaultExceptionHandler(_e_))
					throw _e_;
			}
			if (tmpb == tmpa)
				return false;
			return true;
		}
		finally
		{
		}
	}

	/**
	 * If reading fir fails and the exception is swallowed, fir is treated as false, so the result
	 * is !sec; for example, sec false gives true.
	 */
	public static boolean equal(TSBBoolean fir, boolean sec)
	{
		try
		{
			boolean tmpa;
			tmpa = false;
			try
			{
				tmpa = fir.value;
			}
			catch (Exception _e_)
			{
				if (SBBaseClasses.defaultExceptionHandler(_e_))
					throw _e_;
				return !sec;
			}
			if (sec != tmpa)
				return false;
			return true;
		}
		finally
		{
		}
	}

	/**
	 * Uses the same fallback as equal: a swallowed read failure returns sec, which matches
	 * treating fir as false.
	 */
	public static boolean not_equal(TSBBoolean fir, boolean sec)
	{
		try
		{
			boolean tmpa;
			tmpa = false;
			try
			{
				tmpa = fir.value;
			}
			catch (Exception _e_)
			{
				if (SBBaseClasses.defaultExceptionHandler(_e_))
					throw _e_;
				return sec;
			}
			if (sec == tmpa)
				return false;
			return true;
		}
		finally
		{
		}
	}

	/**
	 * On a swallowed failure, fir counts as false, so the result is just sec.
	 */
	public static boolean or(TSBBoolean fir, boolean sec)
	{
		try
		{
			boolean tmpa;
			tmpa = false;
			try
			{
				tmpa = fir.value;
			}
			catch (Exception _e_)
			{
				if (SBBaseClasses.defaultExceptionHandler(_e_))
					throw _e_;
				return sec;
			}
			if (tmpa || sec)
				return true;
			return false;
		}
		finally
		{
		}
	}

	/**
	 * A swallowed failure returns false at once, since false AND anything is false.
	 */
	public static boolean and(TSBBoolean fir, boolean sec)
	{
		try
		{
			boolean tmpa;
			tmpa = false;
			try
			{
				tmpa = fir.value;
			}
			catch (Exception _e_)
			{
				if (SBBaseClasses.defaultExceptionHandler(_e_))
					throw _e_;
				return false;
			}
			if (tmpa && sec)
				return true;
			return false;
		}
		finally
		{
		}
	}

	/**
	 * Unlike the mixed overloads, a swallowed failure does not return early: that side keeps its
	 * false default and evaluation goes on, so a failed fir with sec true gives true.
	 */
	public static boolean or(TSBBoolean fir, TSBBoolean sec)
	{
		try
		{
			boolean tmpa;
			boolean tmpb;
			tmpa = false;
			tmpb = false;
			try
			{
				tmpa = fir.value;
			}
			catch (Exception _e_)
			{
				if (SBBaseClasses.defaultExceptionHandler(_e_))
					throw _e_;
			}
			try
			{
				tmpb = sec.value;
			}
			catch (Exception _e_)
			{
				if (SBBaseClasses.defaultExceptionHandler(_e_))
					throw _e_;
			}
			if (tmpa || tmpb)
				return true;
			return false;
		}
		finally
		{
		}
	}

	public static boolean and(TSBBoolean fir, TSBBoolean sec)
	{
		try
		{
			boolean tmpa;
			boolean tmpb;
			tmpa = false;
			tmpb = false;
			try
			{
				tmpa = fir.value;
			}
			catch (Exception _e_)
			{
				if (SBBaseClasses.defaultExceptionHandler(_e_))
					throw _e_;
			}
			try
			{
				tmpb = sec.value;
			}
			catch (Exception _e_)
			{
				if (SBBaseClasses.defaultExceptionHandler(_e_))
					throw _e_;
			}
			if (tmpa && tmpb)
				return true;
			return false;
		}
		finally
		{
		}
	}

	/**
	 * Mirrors or(TSBBoolean, boolean) with the wrapper on the right; a swallowed failure returns
	 * fir.
	 */
	public static boolean or(boolean fir, TSBBoolean sec)
	{
		try
		{
			boolean tmpa;
			tmpa = false;
			try
			{
				tmpa = sec.value;
			}
			catch (Exception _e_)
			{
				if (SBBaseClasses.defaultExceptionHandler(_e_))
					throw _e_;
				return fir;
			}
			if (fir || tmpa)
				return true;
			return false;
		}
		finally
		{
		}
	}

	public static boolean and(boolean fir, TSBBoolean sec)
	{
		try
		{
			boolean tmpa;
			tmpa = false;
			try
			{
				tmpa = sec.value;
			}
			catch (Exception _e_)
			{
				if (SBBaseClasses.defaultExceptionHandler(_e_))
					throw _e_;
				return false;
			}
			if (fir && tmpa)
				return true;
			return false;
		}
		finally
		{
		}
	}

	/**
	 * A swallowed read failure returns true, the negation of the false default.
	 */
	public static boolean not(TSBBoolean val)
	{
		try
		{
			boolean tmpa;
			tmpa = false;
			try
			{
				tmpa = val.value;
			}
			catch (Exception _e_)
			{
				if (SBBaseClasses.defaultExceptionHandler(_e_))
					throw _e_;
				return true;
			}
			if (!tmpa)
				return true;
			return false;
		}
		finally
		{
		}
	}

	/**
	 * Copies into the argument, not from it: _s receives this instance's value.
	 */
	@Override
	public final void fpcDeepCopy(FpcBaseRecordType _s)
	{
		((TSBBoolean) _s).value = value;
	}

	public static void fpc_init_typed_consts_helper()
	{
	}

}
