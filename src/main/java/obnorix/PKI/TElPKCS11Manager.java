package obnorix.PKI;

import org.freepascal.rtl.TObject;

/**
 * The owner of TElPKCS11Manager*Object wrappers: the module and session their objects live in,
 * through which they read their attributes.
 */
public class TElPKCS11Manager extends TObject
{
	protected TElPKCS11Module FModule;
	protected TElPKCS11SessionInfo FSession;

	public TElPKCS11Manager(TElPKCS11Module module, TElPKCS11SessionInfo session)
	{
		FModule = module;
		FSession = session;
	}

	/** Raises EElPKCS11Error with the module's CKR_ code when the attribute cannot be read. */
	public final byte[] getObjectAttribute(long session, long object, long attribute)
	{
		return TElPKCS11Utils.getObjectAttribute(TElPKCS11Utils.class, FModule, session, object, attribute);
	}
}
