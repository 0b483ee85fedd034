/*
 * Carries a native HID handle as a long together with a JNI OVERLAPPED structure; Destroy frees
 * the OVERLAPPED before the base cleanup.
 */
package obnorix.PKI;

import org.freepascal.rtl.TObject;

import obnorix.Base.JNI;

class TElHIDDeviceObject extends TObject
{
	long FHandle = 0L;
	public JNI.OVERLAPPED Overlapped = new JNI.OVERLAPPED();

	static
	{
		fpc_init_typed_consts_helper();
	}

	public TElHIDDeviceObject()
	{
	}

	@Override
	public void Destroy()
	{
		Overlapped.free();
		super.Destroy();
	}

	public long getHandle()
	{
		long result = 0L;
		return FHandle;
	}

	public void setHandle(long value)
	{
		FHandle = value;
	}

	public static void fpc_init_typed_consts_helper()
	{
	}
}
