package obnorix.PDF;

/** Image colour spaces: none, DeviceGray, DeviceRGB, DeviceCMYK. */
public enum TSBPDFColorSpaceType
{
	pcstNone,
	pcstGray,
	pcstRGB,
	pcstCMYK;

	public int fpcOrdinal()
	{
		return ordinal();
	}
}
