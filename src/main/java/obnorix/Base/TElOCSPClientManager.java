package obnorix.Base;

import org.freepascal.rtl.TObject;

/** Keeps the registered OCSP client factories and picks one for a responder location. */
public class TElOCSPClientManager extends TObject
{
	ArrayList FFactoryList = new ArrayList();

	@Override
	public void Destroy()
	{
		// the factories belong to whoever registered them
		Object[] ref = new Object[] { FFactoryList };
		SBUtils.freeAndNil(ref);
		FFactoryList = (ArrayList) ref[0];
		super.Destroy();
	}

	public final void registerOCSPClientFactory(TElCustomOCSPClientFactory factory)
	{
		if (FFactoryList.indexOf(factory) < 0)
			FFactoryList.add_2(factory);
	}

	/** A client from the first factory that supports the location, or null when none does. */
	public final TElOCSPClient findOCSPClientByLocation(String location, TObject owner)
	{
		for (int i = 0; i < FFactoryList.getCount(); i++)
		{
			TElCustomOCSPClientFactory f = (TElCustomOCSPClientFactory) FFactoryList.getItem(i);
			if (f.supportsLocation(location))
				return f.getClientInstance(owner);
		}
		return null;
	}
}
