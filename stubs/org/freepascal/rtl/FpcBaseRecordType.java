/*
 * Working stand-in for the Free Pascal JVM runtime (org.freepascal.rtl), written from its callers
 * in this project.
 */
package org.freepascal.rtl;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * Base of Pascal records: value types, so every record copies itself field by field into another
 * instance with fpcDeepCopy(dst).
 */
public abstract class FpcBaseRecordType implements Cloneable
{
	/**
	 * Copies this record's contents into dst. Records with fields mostly override it; the default
	 * copies every instance field, giving arrays and nested records their own copies.
	 */
	public void fpcDeepCopy(FpcBaseRecordType dst)
	{
		try
		{
			for (Class<?> c = getClass(); c != FpcBaseRecordType.class; c = c.getSuperclass())
			{
				for (Field f : c.getDeclaredFields())
				{
					if (Modifier.isStatic(f.getModifiers()))
						continue;
					f.setAccessible(true);
					f.set(dst, copyOf(f.get(this)));
				}
			}
		}
		catch (IllegalAccessException e)
		{
			throw new IllegalStateException(e);
		}
	}

	private static Object copyOf(Object v)
	{
		if (v instanceof FpcBaseRecordType)
			return ((FpcBaseRecordType) v).clone();
		if (v == null || !v.getClass().isArray())
			return v;
		int n = Array.getLength(v);
		Object r = Array.newInstance(v.getClass().getComponentType(), n);
		for (int i = 0; i < n; i++)
			Array.set(r, i, copyOf(Array.get(v, i)));
		return r;
	}

	/** Resets the fields to their initial state; records with managed fields override it. */
	public void fpcInitializeRec()
	{
	}

	/** A fresh record of the same class holding a deep copy of this one. */
	@Override
	public Object clone()
	{
		FpcBaseRecordType res;
		try
		{
			java.lang.reflect.Constructor<? extends FpcBaseRecordType> c = getClass().getDeclaredConstructor();
			c.setAccessible(true);
			res = c.newInstance();
		}
		catch (ReflectiveOperationException e)
		{
			throw new IllegalStateException("record " + getClass().getName() + " has no default constructor", e);
		}
		fpcDeepCopy(res);
		return res;
	}
}
