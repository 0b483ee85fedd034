package obnorix.PKI;

/** The consumer through which a PKCS#11 certificate storage follows its sessions. */
public class TElPKCS11ConsumerCertStorage extends TElPKCS11Consumer
{
	protected TElPKCS11CertStorage FOwner;

	public long handleNotification(long session, long event)
	{
		return FOwner.handleNotification(session, event);
	}

	public void closeAllSessions(TElPKCS11SlotInfo slot)
	{
		FOwner.closeAllSessions(slot);
		slot.removeConsumer(this);
	}

	/** Every session of the storage on the same slot sees the new login state. */
	public void rescanContents(TElPKCS11SessionInfo session)
	{
		for (int i = 0; i < FOwner.getSessionCount(); i++)
			if (FOwner.getSession(i).getSlot() == session.getSlot())
				FOwner.refreshObjectList(i);
	}

	public void updateContents(TElPKCS11SessionInfo session)
	{
		if (FOwner.FSessionList.indexOf(session) >= 0)
			FOwner.updateCertificateContexts(session);
	}

	public byte[] getUniqueID()
	{
		return FOwner.getUniqueID();
	}
}
