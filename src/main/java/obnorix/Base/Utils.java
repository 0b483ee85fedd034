package obnorix.Base;

/** Pascal array intrinsics the generated code calls by name. */
public final class Utils
{
	/** Pascal High() of a dynamic array: the last index, -1 when empty or nil. */
	public static int high(Object[] A)
	{
		return A == null ? -1 : A.length - 1;
	}
}
