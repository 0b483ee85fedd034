package obnorix.Base;

import org.freepascal.rtl.FpcBaseRecordType;

/** The DER answer an OCSP server built for one request (a var record: the server fills Value). */
public final class TElOCSPServerReply extends FpcBaseRecordType
{
	public byte[] Value = new byte[0];
}
