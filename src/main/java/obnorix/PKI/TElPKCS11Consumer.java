package obnorix.PKI;

import org.freepascal.rtl.TObject;

/**
 * A user of PKCS#11 sessions (a certificate storage, say) that the slots tell about what happens
 * to them: notifications, logins and logouts that change which objects are visible, and the
 * slot going away.
 */
public abstract class TElPKCS11Consumer extends TObject
{
	/** A CK_NOTIFY callback for one of the consumer's sessions; its result goes back to the library. */
	public abstract long handleNotification(long session, long event);

	/** The slot is going away: the consumer closes its sessions there and leaves the slot. */
	public abstract void closeAllSessions(TElPKCS11SlotInfo slot);

	/** Login state of the session's slot changed: the objects are to be read again. */
	public abstract void rescanContents(TElPKCS11SessionInfo session);

	/** The session was opened again: the objects known are to be matched with the token's. */
	public abstract void updateContents(TElPKCS11SessionInfo session);

	public abstract byte[] getUniqueID();
}
