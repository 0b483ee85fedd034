package obnorix.PKI;

import obnorix.Base.JNI;
import obnorix.Base.SBDynStruct;
import obnorix.Base.TElDynStruct;

/**
 * CK_MECHANISM: the mechanism type, a pointer to its parameter and the parameter's length.
 */
public class SB_CK_MECHANISM extends TElDynStruct
{
	public long mechanism;
	public JNI.Pointer pParameter = SBDynStruct.nullPtr();
	public long ulParameterLen;

	public SB_CK_MECHANISM(int alignment, int pointerSize, int longIntSize)
	{
		super(alignment, pointerSize, longIntSize);
		FMaxFieldLength = Math.max(pointerSize, longIntSize);
	}

	protected void doSerialize()
	{
		writeLongInt(mechanism);
		writePtr(pParameter);
		writeLongInt(ulParameterLen);
	}

	protected void doDeserialize()
	{
		mechanism = readLongInt();
		pParameter = readPtr(pParameter);
		ulParameterLen = readLongInt();
	}
}
