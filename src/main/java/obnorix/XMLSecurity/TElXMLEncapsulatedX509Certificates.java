package obnorix.XMLSecurity;

/**
 * List of EncapsulatedX509Certificate items; subclasses choose the item class.
 */
public class TElXMLEncapsulatedX509Certificates extends TElXMLEncapsulatedPKIDataList
{
	protected TElXMLEncapsulatedPKIData createPKIData(short version)
	{
		return new TElXMLEncapsulatedPKIData(version, "EncapsulatedX509Certificate");
	}

	/**
	 * Replaces the items by copies of source's, made for the given XAdES version.
	 */
	public final void assign(TElXMLEncapsulatedX509Certificates source, short version)
	{
		clear();
		for (int i = 0; i < source.getCount(); i++)
		{
			TElXMLEncapsulatedPKIData d = createPKIData(version);
			d.assign(source.getPKIData(i));
			add(d);
		}
	}
}
