package obnorix.Base;

/**
 * Unit of TElDynStruct, the serialisable native-structure base.
 */
public final class SBDynStruct
{
	/** The null pointer that empty pointer fields of a structure hold. */
	public static JNI.Pointer nullPtr()
	{
		return JNI.Pointer.getNull();
	}
}
