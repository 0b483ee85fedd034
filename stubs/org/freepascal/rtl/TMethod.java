/*
 * Working stand-in for the Free Pascal JVM runtime (org.freepascal.rtl), written from its callers
 * in this project.
 */
package org.freepascal.rtl;

import java.lang.reflect.Method;

/**
 * A method pointer: the method to call (code) and the object or class it is bound to (data).
 * code == null means the procedure variable is unassigned.
 */
public final class TMethod extends FpcBaseRecordType
{
	public Method code;
	public Object data;

	@Override
	public void fpcDeepCopy(FpcBaseRecordType dst)
	{
		((TMethod) dst).code = code;
		((TMethod) dst).data = data;
	}
}
