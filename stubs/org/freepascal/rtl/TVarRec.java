/*
 * Working stand-in for the Free Pascal JVM runtime (org.freepascal.rtl), written from its callers
 * in this project.
 */
package org.freepascal.rtl;

/** One element of a Pascal "array of const": a value of any type. */
public final class TVarRec extends FpcBaseRecordType
{
	public Object value;

	public TVarRec()
	{
	}

	public TVarRec(Object value)
	{
		this.value = value;
	}

	/** The element read as an integer; chars and booleans give their ordinal. */
	public int VInteger()
	{
		if (value instanceof Character)
			return (Character) value;
		if (value instanceof Boolean)
			return (Boolean) value ? 1 : 0;
		return ((Number) value).intValue();
	}

	@Override
	public void fpcDeepCopy(FpcBaseRecordType dst)
	{
		((TVarRec) dst).value = value;
	}
}
