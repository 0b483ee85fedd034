/*
 * Holds a PKCS#11 data object's application string, OID and value, which are read from the token
 * after the base class has loaded the size, ID and label. The OID and value setters store the
 * result of SBUtils.cloneArray, and the getters return the stored arrays as they are.
 */
package obnorix.PKI;

import obnorix.Base.SBUtils;

// PKCS11 Data object

// Manageable string or binary data object
public class TElPKCS11ManagerDataObject extends TElPKCS11ManagerObject
{

	
	// Data object application
	protected String FApplication;
	// Data object OID
	protected byte[] FOID;
	// Data object value
	protected byte[] FValue;
	// Internal methods
	@Override
	protected void loadProperties()
	{
		// The base call must come first, so an invalid-handle error stops loading before any data
		// attribute is queried.
		super.loadProperties();
		
		String[] application = new String[1];
		readStringAttribute(16L /* CKA_APPLICATION */, "", application);
		FApplication = application[0];
	
		byte[][] oid = new byte[1][];
		// If the attribute is missing, FOID gets the SBUtils.emptyArray() default instead of null.
		readBinaryAttribute(18L /* CKA_OBJECT_ID */, oid);
		FOID = oid[0];
	
		byte[][] value = new byte[1][];
		readBinaryAttribute(17L /* CKA_VALUE */, value);
		FValue = value[0];
	}

	public final void setOID(byte[] oid)
	{
		FOID = SBUtils.cloneArray(oid);
	}
	public final void setValue(byte[] value)
	{
		FValue = SBUtils.cloneArray(value);
	}
	
	
	@Override
	public void Destroy()
	{
		byte[][] v1 = new byte[1][];
		v1[0] = FOID;
		byte[][] v2 = new byte[1][];
		v2[0] = FValue;
		// Each array travels in a one-element holder so the release helper can replace the
		// reference, which is then written back to its field.
		SBUtils.releaseArrays(v1, v2);
		FOID = v1[0];
		FValue = v2[0];
		super.Destroy();
	}
	// Getters & Setters
	public String getApplication()
	{
		return FApplication;
	}

	public void setApplication(String newValue)
	{
		FApplication = newValue;
	}

	public byte[] getOID()
	{
		return FOID;
	}

	public byte[] getValue()
	{
		return FValue;
	}


	public TElPKCS11ManagerDataObject(TElPKCS11Manager owner)
	{
		super(owner);
		
	}

	public TElPKCS11ManagerDataObject()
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
