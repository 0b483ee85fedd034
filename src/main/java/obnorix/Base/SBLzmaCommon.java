package obnorix.Base;

import java.lang.reflect.Array;

/**
 * Shared pieces of the LZMA code: the default allocator.
 */
public final class SBLzmaCommon
{
	/**
	 * Allocates plain Java arrays; a freed array is left to the garbage collector.
	 */
	public static ISzAlloc g_Alloc = new ISzAlloc();

	static
	{
		g_Alloc.Alloc = new TAlloc(SBLzmaCommon.class, "szAlloc", new Class[] {Class.class, int.class});
		g_Alloc.Free = new TFree(SBLzmaCommon.class, "szFree", new Class[] {Object.class});
	}

	static Object szAlloc(Class<?> arrayClass, int size)
	{
		return Array.newInstance(arrayClass.getComponentType(), size);
	}

	static void szFree(Object block)
	{
	}
}
