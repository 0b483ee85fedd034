package obnorix.Base;

/**
 * Turns a DC node tree into bytes and back; the ASN.1, XML and canonical encodings derive from it.
 */
public class TElDCEncoding extends TSBBaseObject
{
	public void encode(TElDCNode node, TElStream stream)
	{
		throw new EElDCEncodingError(SBDCEnc.SNotImplementedUseDerivedClasses);
	}

	public void decode(TElDCNode node, TElStream stream, int flags)
	{
		throw new EElDCEncodingError(SBDCEnc.SNotImplementedUseDerivedClasses);
	}

	public String getName()
	{
		return "";
	}

	public String getDescription()
	{
		return "";
	}
}
