package obnorix.Base;

import org.freepascal.rtl.TObject;

/** The candidate issuers found for a certificate; the list refers to, not owns, them. */
public class TElX509CACertificateList extends TObject
{
	protected ArrayList FList = new ArrayList();

	public final void add(TElX509Certificate Certificate)
	{
		if (FList.indexOf(Certificate) < 0)
			FList.add_2(Certificate);
	}

	public final int getCount()
	{
		return FList.getCount();
	}

	public final TElX509Certificate getCertificate(int Index)
	{
		return (TElX509Certificate) FList.getItem(Index);
	}
}
