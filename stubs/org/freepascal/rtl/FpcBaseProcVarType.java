/*
 * Working stand-in for the Free Pascal JVM runtime (org.freepascal.rtl), written from its callers
 * in this project.
 */
package org.freepascal.rtl;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

/**
 * Procedure variable (event, callback, virtual class method): binds an object or a class, a
 * method name and its parameter classes, and calls it by reflection. Subclasses add a typed
 * invoke(...) that packs its arguments for invokeObjectFunc.
 */
public class FpcBaseProcVarType
{
	public TMethod method = new TMethod();

	public FpcBaseProcVarType()
	{
	}

	public FpcBaseProcVarType(TMethod aMethod)
	{
		if (aMethod != null)
			aMethod.fpcDeepCopy(method);
	}

	/**
	 * aObject is an instance, or a Class for class methods; a static method whose first parameter
	 * is Class receives the bound class there (the Pascal Self of a class method).
	 */
	public FpcBaseProcVarType(Object aObject, String aMethodName, Class<?>[] params)
	{
		Class<?> cls = aObject instanceof Class ? (Class<?>) aObject : aObject.getClass();
		Method m = findMethod(cls, aMethodName, params == null ? new Class<?>[0] : params);
		if (m == null)
			throw new IllegalArgumentException("no method " + aMethodName + " in " + cls.getName());
		method.code = m;
		method.data = aObject;
	}

	private static Method findMethod(Class<?> cls, String name, Class<?>[] params)
	{
		// declared methods up the chain first (they may be protected or private), then the
		// public ones that interfaces and lambdas supply
		for (Class<?> c = cls; c != null; c = c.getSuperclass())
		{
			try
			{
				return accessible(c.getDeclaredMethod(name, params), cls, name, params);
			}
			catch (NoSuchMethodException e)
			{
			}
		}
		try
		{
			return accessible(cls.getMethod(name, params), cls, name, params);
		}
		catch (NoSuchMethodException e)
		{
		}
		// generated callers sometimes name a wider parameter class than the declaration
		for (Class<?> c = cls; c != null; c = c.getSuperclass())
			for (Method m : c.getDeclaredMethods())
				if (m.getName().equals(name) && fits(m.getParameterTypes(), params))
					return accessible(m, cls, name, params);
		return null;
	}

	private static boolean fits(Class<?>[] declared, Class<?>[] given)
	{
		if (declared.length != given.length)
			return false;
		for (int i = 0; i < declared.length; i++)
			if (!declared[i].isAssignableFrom(given[i]) && !given[i].isAssignableFrom(declared[i]))
				return false;
		return true;
	}

	private static Method accessible(Method m, Class<?> cls, String name, Class<?>[] params)
	{
		try
		{
			m.setAccessible(true);
			return m;
		}
		catch (RuntimeException e)
		{
			// a method of a hidden or foreign class: call it through the public interface instead
			for (Class<?> i : cls.getInterfaces())
			{
				try
				{
					return i.getMethod(name, params);
				}
				catch (NoSuchMethodException e2)
				{
				}
			}
			return m;
		}
	}

	/** Calls the bound method; an exception it raises passes through unwrapped. */
	public Object invokeObjectFunc(Object[] args)
	{
		Method m = method.code;
		if (m == null)
			throw new NullPointerException("unassigned procedure variable " + getClass().getName());
		Object target = method.data;
		if (args == null)
			args = new Object[0];
		if (Modifier.isStatic(m.getModifiers()))
		{
			if (target instanceof Class && m.getParameterCount() == args.length + 1)
			{
				Object[] a = new Object[args.length + 1];
				a[0] = target;
				System.arraycopy(args, 0, a, 1, args.length);
				args = a;
			}
			target = null;
		}
		try
		{
			return m.invoke(target, args);
		}
		catch (InvocationTargetException e)
		{
			Throwable t = e.getCause();
			if (t instanceof RuntimeException)
				throw (RuntimeException) t;
			if (t instanceof Error)
				throw (Error) t;
			throw new RuntimeException(t);
		}
		catch (IllegalAccessException e)
		{
			throw new IllegalStateException(e);
		}
	}

	/** Makes dst call the same method on the same object. */
	public void fpcDeepCopy(FpcBaseProcVarType dst)
	{
		method.fpcDeepCopy(dst.method);
	}
}
