package obnorix.Base;

import org.freepascal.rtl.TObject;

/** The encoded OCSPRequest that createRequest fills in. */
public class TElOCSPClientRequest extends TObject
{
	public byte[] Value = new byte[0];
}
