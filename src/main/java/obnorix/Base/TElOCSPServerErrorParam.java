package obnorix.Base;

import org.freepascal.rtl.TObject;

/** The responseStatus of an OCSP reply (one of SBOCSPCommon.ose*). */
public class TElOCSPServerErrorParam extends TObject
{
	public short Value;
}
