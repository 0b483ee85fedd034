package obnorix.PKI;

import obnorix.Base.SBUtils;
import obnorix.Base.TSBBoolean;

// Private key object
public class TElPKCS11ManagerPrivateKeyObject extends TElPKCS11ManagerKeyObject
{

	
	// Private key is always authenticated before use	
	protected TSBBoolean FAlwaysAuthenticate;
	// Private key can be used for decryption
	protected TSBBoolean FDecrypt;
	// Private key can be exported from the given token
	protected TSBBoolean FExtractable;
	// Private key attributes cannot be extracted from the token
	protected TSBBoolean FSensitive;
	// Private key can be used for signing
	protected TSBBoolean FSign;
	// Private key can be used for signing with data recovery
	protected TSBBoolean FSignRecover;
	// Private key's subject
	protected byte[] FSubject;
	// Private key can be used for unwrapping of other keys
	protected TSBBoolean FUnwrap;
	// Internal methods
	@Override
	protected void loadProperties()
	{
		super.loadProperties();
		
		// The TSBBoolean fields must already exist, because readBoolAttribute copies into them;
		// both constructors create them.
		readBoolAttribute(514L /* CKA_ALWAYS_AUTHENTICATE */, false, FAlwaysAuthenticate);
		readBoolAttribute(261L /* CKA_DECRYPT */, false, FDecrypt);
		readBoolAttribute(354L /* CKA_EXTRACTABLE */, false, FExtractable);
		readBoolAttribute(259L /* CKA_SENSITIVE */, false, FSensitive);
		readBoolAttribute(264L /* CKA_SIGN */, false, FSign);
		readBoolAttribute(265L /* CKA_SIGN_RECOVER */, false, FSignRecover);
	
		byte[][] subject = new byte[1][];
		// A missing subject becomes an empty array, not null.
		readBinaryAttribute(257L /* CKA_SUBJECT */, subject);
		FSubject = subject[0];
		
		readBoolAttribute(263L /* CKA_UNWRAP */, false, FUnwrap);
	}

	public final void setSubject(byte[] subject)
	{
		// The setter keeps its own copy of the subject.
		FSubject = SBUtils.cloneArray(subject);
	}
	
	@Override
	public void Destroy()
	{
		byte[][] v = new byte[1][];
		v[0] = FSubject;
		// The subject is released before the base-class Destroy releases the ID.
		SBUtils.releaseArray(v);
		FSubject = v[0];
		super.Destroy();
	}
// Getters & Setters
	public TSBBoolean getAlwaysAuthenticate()
	{
		// Getters return a fresh copy, so a caller changing the result does not change the stored
		// flag.
		TSBBoolean tmp = new TSBBoolean();
		FAlwaysAuthenticate.fpcDeepCopy(tmp);
		return tmp;
	}

	public void setAlwaysAuthenticate(TSBBoolean newValue)
	{
		// The value is copied into the existing field object, so newValue must not be null.
		newValue.fpcDeepCopy(FAlwaysAuthenticate);
	}

	public TSBBoolean getDecrypt()
	{
		TSBBoolean tmp = new TSBBoolean();
		FDecrypt.fpcDeepCopy(tmp);
		return tmp;
	}

	public void setDecrypt(TSBBoolean newValue)
	{
		newValue.fpcDeepCopy(FDecrypt);
	}

	public TSBBoolean getExtractable()
	{
		TSBBoolean tmp = new TSBBoolean();
		FExtractable.fpcDeepCopy(tmp);
		return tmp;
	}

	public void setExtractable(TSBBoolean newValue)
	{
		newValue.fpcDeepCopy(FExtractable);
	}

	public TSBBoolean getSensitive()
	{
		TSBBoolean tmp = new TSBBoolean();
		FSensitive.fpcDeepCopy(tmp);
		return tmp;
	}

	public void setSensitive(TSBBoolean newValue)
	{
		newValue.fpcDeepCopy(FSensitive);
	}

	public TSBBoolean getSign()
	{
		TSBBoolean tmp = new TSBBoolean();
		FSign.fpcDeepCopy(tmp);
		return tmp;
	}

	public void setSign(TSBBoolean newValue)
	{
		newValue.fpcDeepCopy(FSign);
	}

	public TSBBoolean getSignRecover()
	{
		TSBBoolean tmp = new TSBBoolean();
		FSignRecover.fpcDeepCopy(tmp);
		return tmp;
	}

	public void setSignRecover(TSBBoolean newValue)
	{
		newValue.fpcDeepCopy(FSignRecover);
	}

	public byte[] getSubject()
	{
		return FSubject;
	}

	public TSBBoolean getUnwrap()
	{
		TSBBoolean tmp = new TSBBoolean();
		FUnwrap.fpcDeepCopy(tmp);
		return tmp;
	}

	public void setUnwrap(TSBBoolean newValue)
	{
		newValue.fpcDeepCopy(FUnwrap);
	}


	public TElPKCS11ManagerPrivateKeyObject(TElPKCS11Manager owner)
	{
		super(owner);
		// These flags are created before any loadProperties call, because the readers write into
		// them in place.
		FAlwaysAuthenticate = new TSBBoolean();
		FDecrypt = new TSBBoolean();
		FExtractable = new TSBBoolean();
		FSensitive = new TSBBoolean();
		FSign = new TSBBoolean();
		FSignRecover = new TSBBoolean();
		FUnwrap = new TSBBoolean();
		
	}

	public TElPKCS11ManagerPrivateKeyObject()
	{
		super();
		FAlwaysAuthenticate = new TSBBoolean();
		FDecrypt = new TSBBoolean();
		FExtractable = new TSBBoolean();
		FSensitive = new TSBBoolean();
		FSign = new TSBBoolean();
		FSignRecover = new TSBBoolean();
		FUnwrap = new TSBBoolean();
	}

	public static void fpc_init_typed_consts_helper()
	{
	}
	static
	{
		fpc_init_typed_consts_helper();
	}
}
