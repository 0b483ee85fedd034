/*
 * Extends the key object with a public key's subject and usage flags, which are read from the
 * token after the inherited size, ID, label and validity dates. Each flag lives in its own
 * TSBBoolean created by the constructor and is filled in place by readBoolAttribute. A flag
 * defaults to false when its attribute is missing or not one byte long. Getters return a fresh
 * copy of a flag, setters copy into the existing holder, and the subject array is returned as
 * stored.
 */
package obnorix.PKI;

import obnorix.Base.SBUtils;
import obnorix.Base.TSBBoolean;

// Public key object
public class TElPKCS11ManagerPublicKeyObject extends TElPKCS11ManagerKeyObject
{

	
	// Public key can be used for encryption	
	protected TSBBoolean FEncrypt;
	// Public key's subject
	protected byte[] FSubject;
	// Public key is trusted
	protected TSBBoolean FTrusted;
	// Public key can be used for signature verification
	protected TSBBoolean FVerify;
	// Public key can be used for signature verification with data recovery
	protected TSBBoolean FVerifyRecover;
	// Public key can be used for wrapping of other keys
	protected TSBBoolean FWrap;
	// Internal methods
	@Override
	protected void loadProperties()
	{
		super.loadProperties();
		
		// The flag is passed as the output holder, so it must already exist, which both
		// constructors ensure.
		readBoolAttribute(260L /* CKA_ENCRYPT */, false, FEncrypt);
	
		byte[][] subject = new byte[1][];
		readBinaryAttribute(257L /* CKA_SUBJECT */, subject);
		FSubject = subject[0];
		
		readBoolAttribute(134L /* CKA_TRUSTED */, false, FTrusted);
		readBoolAttribute(266L /* CKA_VERIFY */, false, FVerify);
		readBoolAttribute(267L /* CKA_VERIFY_RECOVER */, false, FVerifyRecover);
		readBoolAttribute(262L /* CKA_WRAP */, false, FWrap);
	}

	public final void setSubject(byte[] subject)
	{
		FSubject = SBUtils.cloneArray(subject);
	}
	
	@Override
	public void Destroy()
	{
		byte[][] v = new byte[1][];
		v[0] = FSubject;
		SBUtils.releaseArray(v);
		FSubject = v[0];
		super.Destroy();
	}
// Getters & Setters
	public TSBBoolean getEncrypt()
	{
		TSBBoolean tmp = new TSBBoolean();
		// A new holder is returned so that changing it does not alter the stored flag.
		FEncrypt.fpcDeepCopy(tmp);
		return tmp;
	}

	public void setEncrypt(TSBBoolean newValue)
	{
		// The value is copied into the existing holder instead of replacing it, and a null
		// newValue throws.
		newValue.fpcDeepCopy(FEncrypt);
	}

	public byte[] getSubject()
	{
		return FSubject;
	}

	public TSBBoolean getTrusted()
	{
		TSBBoolean tmp = new TSBBoolean();
		FTrusted.fpcDeepCopy(tmp);
		return tmp;
	}

	public void setTrusted(TSBBoolean newValue)
	{
		newValue.fpcDeepCopy(FTrusted);
	}

	public TSBBoolean getVerify()
	{
		TSBBoolean tmp = new TSBBoolean();
		FVerify.fpcDeepCopy(tmp);
		return tmp;
	}

	public void setVerify(TSBBoolean newValue)
	{
		newValue.fpcDeepCopy(FVerify);
	}

	public TSBBoolean getVerifyRecover()
	{
		TSBBoolean tmp = new TSBBoolean();
		FVerifyRecover.fpcDeepCopy(tmp);
		return tmp;
	}

	public void setVerifyRecover(TSBBoolean newValue)
	{
		newValue.fpcDeepCopy(FVerifyRecover);
	}

	public TSBBoolean getWrap()
	{
		TSBBoolean tmp = new TSBBoolean();
		FWrap.fpcDeepCopy(tmp);
		return tmp;
	}

	public void setWrap(TSBBoolean newValue)
	{
		newValue.fpcDeepCopy(FWrap);
	}


	public TElPKCS11ManagerPublicKeyObject(TElPKCS11Manager owner)
	{
		super(owner);
		// These holders must be created before loadProperties runs, because readBoolAttribute
		// copies into them.
		FEncrypt = new TSBBoolean();
		FTrusted = new TSBBoolean();
		FVerify = new TSBBoolean();
		FVerifyRecover = new TSBBoolean();
		FWrap = new TSBBoolean();
		
	}

	public TElPKCS11ManagerPublicKeyObject()
	{
		super();
		FEncrypt = new TSBBoolean();
		FTrusted = new TSBBoolean();
		FVerify = new TSBBoolean();
		FVerifyRecover = new TSBBoolean();
		FWrap = new TSBBoolean();
	}

	public static void fpc_init_typed_consts_helper()
	{
	}
	static
	{
		fpc_init_typed_consts_helper();
	}
}
