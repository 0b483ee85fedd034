package obnorix.LDAP;

import obnorix.Base.EElCertStorageError;

/** A certificate storage error of TElLDAPCertStorage, so handlers of storage errors catch it too. */
public class EElLDAPCertStorageError extends EElCertStorageError
{
	public EElLDAPCertStorageError(String Message)
	{
		super(Message);
	}
}
