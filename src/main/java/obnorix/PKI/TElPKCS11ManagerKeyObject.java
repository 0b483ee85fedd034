/*
 * Adds validity start and end dates to the base store object, reading both from the token after
 * the base properties. A missing date attribute, or one that is not 8 bytes long, leaves the value
 * dateTimeFromOADate(0.0) produces rather than null.
 */
package obnorix.PKI;

import java.util.Date;

// PKCS11 Key object

// Manageable key object
public class TElPKCS11ManagerKeyObject extends TElPKCS11ManagerObject
{

	
	// Key validity start date	
	protected Date FValidFrom;
	// Key validity end date
	protected Date FValidTo;
// Internal methods
	@Override
	protected void loadProperties()
	{
		super.loadProperties();
		
		Date[] validFrom = new Date[1];
		// The boolean result is not kept, so a stored date cannot be told apart from the fallback
		// afterwards.
		readDateAttribute(272L /* CKA_START_DATE */, validFrom);
		FValidFrom = validFrom[0];
	
		Date[] validTo = new Date[1];
		readDateAttribute(273L /* CKA_END_DATE */, validTo);
		FValidTo = validTo[0];
	}

// Getters & Setters
	public Date getValidFrom()
	{
		return FValidFrom;
	}


	public void setValidFrom(Date newValue)
	{
		FValidFrom = newValue;
	}


	public Date getValidTo()
	{
		return FValidTo;
	}


	public void setValidTo(Date newValue)
	{
		FValidTo = newValue;
	}


	public TElPKCS11ManagerKeyObject(TElPKCS11Manager owner)
	{
		super(owner);
		
	}

	public TElPKCS11ManagerKeyObject()
	{
		super();
	}

	public static void fpc_init_typed_consts_helper()
	{
	}
	static
	{
		fpc_init_typed_consts_helper();
	}
}
