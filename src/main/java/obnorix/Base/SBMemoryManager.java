package obnorix.Base;

/** Classes of the pooled array kinds. */
public final class SBMemoryManager
{
	public static final Class<?> Arr1JByteClass = byte[].class;
}
