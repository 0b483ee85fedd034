package obnorix.Base;

import org.freepascal.rtl.TObject;

/**
 * LZMA stream properties: literal context bits lc, literal position bits lp, position bits pb and
 * the dictionary size, as decoded from the 5 property bytes.
 */
public class TElLzmaProps extends TObject
{
	public int lc;
	public int lp;
	public int pb;
	public int dicSize;
}
