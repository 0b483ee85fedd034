package obnorix.SSLCommon;

public enum TSSL3ContentType
{
	ctChangeCipherSpec,
	ctAlert,
	ctHandshake,
	ctApplicationData,
	ctHeartbeat;

	public int fpcOrdinal()
	{
		return ordinal();
	}
}
