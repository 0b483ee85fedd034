package obnorix.PKI;

import org.freepascal.rtl.TObject;

import obnorix.Base.ArrayList;

/** The users a U2F server knows; the list owns them. */
public class TElU2FUsers extends TObject
{
	protected final ArrayList FUsers = new ArrayList();

	@Override
	public void Destroy()
	{
		for (int i = 0; i < FUsers.getCount(); i++)
			((TElU2FUser)FUsers.getItem(i)).Free();
		FUsers.clear();
		super.Destroy();
	}

	public final TElU2FUser add(String name)
	{
		TElU2FUser u = new TElU2FUser(name);
		FUsers.add_2(u);
		return u;
	}
}
