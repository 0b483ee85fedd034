package obnorix.Base;

import org.freepascal.rtl.TObject;

/** What performRequest got back: the reply as received and its responseStatus. */
public class TElOCSPServerResultWithReply extends TObject
{
	public byte[] Reply = new byte[0];
	public short Result;
}
