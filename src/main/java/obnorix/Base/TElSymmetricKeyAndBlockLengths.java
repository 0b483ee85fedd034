package obnorix.Base;

import org.freepascal.rtl.TObject;

/** Default key and block length (in bytes) of a symmetric algorithm. */
public class TElSymmetricKeyAndBlockLengths extends TObject
{
	public int KeyLen;
	public int BlockLen;
}
