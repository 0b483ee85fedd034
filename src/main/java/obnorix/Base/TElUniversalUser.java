/*
 * Holds one user account's settings and credentials, including a stored hash of name, realm and
 * password. setPassword keeps that hash in step with the password, taking the realm from the
 * owning TElUniversalUsers list when there is one. getData and setData turn the account into a
 * flat byte record and back, walking the fields in the same order, which defines the record
 * layout. assign copies the fields from another TElUniversalUser and clone_2 builds on it, while
 * create resolves a class method by name at run time.
 */
package obnorix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;

public class TElUniversalUser extends TElCustomUser 
{
	protected String FBasePath = "";
	protected int FOutgoingSpeedLimit;
	protected int FIncomingSpeedLimit;
	protected String FPasswordHA1;
	protected byte[] FKeySecret;
	protected int FPasswordLen;
	protected int FHashAlgorithm;
	protected int FOTPValue;
	protected int FOTPAlgorithm;
	protected byte[] FSSHKey;
	protected byte[] FCert;
	protected String FComment = "";

	/**
	 * Hashes the text user:realm:password with the hash function built from the fixed algorithm
	 * constant and returns the digest through binaryToString; for user bob, an empty realm and
	 * password pw the hashed text is bob::pw. The hash object is freed in finally even when
	 * hashing throws.
	 */
	protected final String calcHA1(String user, String realm, String password) 
	{
		String Result = "";
		byte[] q = SBUtils.emptyArray();
		String Token = "";
		TElHashFunction hash = null;
      
		hash = new TElHashFunction(28930, (TElCustomCryptoProvider) null); 
		try 
		{ 
			hash.reset(); 
			Token = "";
			Token = Token 
					+ user 
					+ ":" 
					+ realm 
					+ ":" 
					+ password;
			q = SBUtils.bytesOfString(Token);
			hash.update(q); 
			Result = SBUtils.binaryToString(hash.finish());
		} 
		finally 
		{ 
			Object[] ref = new Object[] { hash };
			SBUtils.freeAndNil(ref);
		} 
		return Result;
	}

	/**
	 * These setters store a copy, so later changes to the caller's array do not reach the user.
	 */
	public final void setKeySecret(byte[] value) 
	{
		FKeySecret = SBUtils.cloneArray(value);
	}

	public final void setCert(byte[] value) 
	{
		FCert = SBUtils.cloneArray(value);
	}

	public final void setSSHKey(byte[] value) 
	{
		FSSHKey = SBUtils.cloneArray(value);
	}

	public TElUniversalUser() 
	{
		super("");
		FOTPValue = 0;
		FOTPAlgorithm = 0;
		// New users start with hash algorithm constant 29441, while setData falls back to 32767
		// when the stored OID is empty.
		FHashAlgorithm = 29441;
	}

	public TElUniversalUser(String name) 
	{
		super(name);
		FOTPValue = 0;
		FOTPAlgorithm = 0;
		FHashAlgorithm = 29441;
	}

	@Override
	public TElCustomUser clone_2() 
	{
		TElCustomUser result = null;
		// The copy is created with this user's name and then filled by assign, which clones the
		// byte arrays.
		result = new TElUniversalUser(getName());
		result.assign(this);
		return result;
	}

	@Override
	public void assign(TElCustomUser user) 
	{
		super.assign(user);
      
		// Only a TElUniversalUser source supplies these fields; any other user type leaves them as
		// they were after the base copy.
		if (user instanceof TElUniversalUser) 
		{
			FBasePath = ((TElUniversalUser)user).getBasePath();
			FOutgoingSpeedLimit = ((TElUniversalUser)user).getOutgoingSpeedLimit();
			FIncomingSpeedLimit = ((TElUniversalUser)user).getIncomingSpeedLimit();
			FPasswordHA1 = ((TElUniversalUser)user).getPasswordHA1();
			FKeySecret = SBUtils.cloneArray(((TElUniversalUser)user).getKeySecret());
			FPasswordLen = ((TElUniversalUser)user).getPasswordLen();
			FHashAlgorithm = ((TElUniversalUser)user).getHashAlgorithm();
			FOTPValue = ((TElUniversalUser)user).getOTPValue();
			FOTPAlgorithm = ((TElUniversalUser)user).getOTPAlgorithm();
			FSSHKey = SBUtils.cloneArray(((TElUniversalUser)user).getSSHKey());
			FCert = SBUtils.cloneArray(((TElUniversalUser)user).getCert());
			FComment = ((TElUniversalUser)user).getComment();
		}
	}

	@Override
	public void getData(byte[][] data, int[] len) 
	{
		byte[] HA_OID = SBUtils.emptyArray();
		int[] pos = new int[] { 0 };

		// The hash algorithm goes into the record as its OID, not as the integer constant.
		HA_OID = SBConstants.getOIDByAlgorithm(FHashAlgorithm);

		// The estimate adds estimateStringSize for each string, the lengths of the four byte
		// buffers and fixed constants for the integer fields and length prefixes; a null buffer
		// counts as zero.
		len[0] = (estimateStringSize(FName) + estimateStringSize(FPassword) + estimateStringSize(FSalt) + estimateStringSize(FBasePath)) + (8) + estimateStringSize(FPasswordHA1) + (4 + ((FKeySecret == null) ? 0 : FKeySecret.length)) + (8 + ((HA_OID == null) ? 0 : HA_OID.length)) + (12) + (4 + ((FSSHKey == null) ? 0 : FSSHKey.length)) + ((FCert == null) ? 0 : FCert.length) + (estimateStringSize(FComment));

		// nothing is written when the buffer is too small; len then holds the required size
		if (((data[0] == null) ? 0 : data[0].length) >= len[0]) 
		{
			writeStr(data, pos, FName);
			writeStr(data, pos, FPassword);
			writeStr(data, pos, FSalt);
			writeStr(data, pos, FBasePath);
			writeInt(data, pos, getIncomingSpeedLimit());
			writeInt(data, pos, getOutgoingSpeedLimit());
			writeStr(data, pos, FPasswordHA1);
			writeBuf(data, pos, FKeySecret);
			writeInt(data, pos, FPasswordLen);
			writeBuf(data, pos, HA_OID);
			writeInt(data, pos, FOTPAlgorithm);
			writeInt(data, pos, FOTPValue);
			writeBuf(data, pos, FSSHKey);
			writeBuf(data, pos, FCert);
			writeStr(data, pos, FComment);
			// Reports the bytes actually written, which replaces the estimate.
			len[0] = pos[0];
		}
	}

	@Override
	public void setData(byte[] data, int len) 
	{
		int HA_len = 0;
		int[] pos = new int[] { 0 };
		byte[] HA_OID = SBUtils.emptyArray();

		// Fields are read in exactly the order getData writes them, so adding or reordering a
		// field means changing both methods together.
		FName = readStr(data, pos);
		FPassword = readStr(data, pos);
		FSalt = readStr(data, pos);
		FBasePath = readStr(data, pos);
		FIncomingSpeedLimit = readInt(data, pos);
		FOutgoingSpeedLimit = readInt(data, pos);
		FPasswordHA1 = readStr(data, pos);
		FKeySecret = readBuf(data, pos);
		FPasswordLen = readInt(data, pos);
		HA_OID = readBuf(data, pos);
		FOTPAlgorithm = readInt(data, pos);
		FOTPValue = readInt(data, pos);
		FSSHKey = readBuf(data, pos);
		FCert = readBuf(data, pos);
		FComment = readStr(data, pos);
      

		// An empty OID gives 32767; otherwise the OID is mapped back to an algorithm constant.
		HA_len = (HA_OID == null) ? 0 : HA_OID.length;

		if (HA_len <= 0) 
			FHashAlgorithm = 32767;
		else 
			FHashAlgorithm = SBConstants.getAlgorithmByOID(HA_OID, false);
	}

	public final void setBasePath(String value) 
	{
		// Only the base path and the two speed limit setters call checkLocked; the other setters
		// in this class assign without it.
		checkLocked();
		FBasePath = value;
	}

	public final void setOutgoingSpeedLimit(int value) 
	{
		checkLocked();
		FOutgoingSpeedLimit = value;
	}

	public final void setIncomingSpeedLimit(int value) 
	{
		checkLocked();
		FIncomingSpeedLimit = value;
	}

	@Override
	public void setPassword(String password) 
	{
		String realm = "";
      
		super.setPassword(password); 
		
		// Without a TElUniversalUsers owner the realm stays empty.
		if (!(getOwner() instanceof TElUniversalUsers))
			realm = "";
		else
			realm = ((TElUniversalUsers)getOwner()).getAuthRealm();
		
		// The hash is built from the name as it is at this call.
		FPasswordHA1 = calcHA1(getName(), realm, password);
	}

	public static void addUser(Class ElUniversalUserType, TElUsers users, String UserName, String Password) 
	{
		TElUniversalUser user = null; 
		// The user is fully filled, password hash included, before being added to users.
		user = new TElUniversalUser(UserName); 
		user.setPassword(Password); 
		users.addUser(user); 
	}

	public static void addUser(Class ElUniversalUserType, TElUsers users, String UserName, String Password, String BasePath) 
	{
		TElUniversalUser user = null; 
		user = new TElUniversalUser(UserName); 
		user.setPassword(Password); 
		// Assigned directly rather than through setBasePath, so checkLocked is not called.
		user.FBasePath = BasePath; 
		users.addUser(user); 
	}

	public static void addUser(Class ElUniversalUserType, TElUsers users, String UserName, String Password, String BasePath, int OutgoingSpeedLimit, int IncomingSpeedLimit) 
	{
		TElUniversalUser user = null; 
		user = new TElUniversalUser(UserName); 
		user.setPassword(Password); 
		user.FBasePath = BasePath; 
		user.FOutgoingSpeedLimit = OutgoingSpeedLimit; 
		user.FIncomingSpeedLimit = IncomingSpeedLimit; 
		users.addUser(user); 
	}

	public String getBasePath() 
	{
		String Result = "";
		Result = FBasePath;
		return Result;
	}

	public int getOutgoingSpeedLimit() 
	{
		int Result = 0;
		Result = FOutgoingSpeedLimit;
		return Result;
	}

	public int getIncomingSpeedLimit() 
	{
		int Result = 0;
		Result = FIncomingSpeedLimit;
		return Result;
	}

	public String getPasswordHA1() 
	{
		String Result = "";
		Result = FPasswordHA1;
		return Result;
	}

	/**
	 * Returns the stored array, not a copy; changing it changes the user.
	 */
	public byte[] getKeySecret() 
	{
		byte[] Result = SBUtils.emptyArray();
		Result = FKeySecret;
		return Result;
	}

	public int getPasswordLen() 
	{
		int Result = 0;
		Result = FPasswordLen;
		return Result;
	}

	public void setPasswordLen(int value) 
	{
		FPasswordLen = value;
	}

	public int getHashAlgorithm() 
	{
		int Result = 0;
		Result = FHashAlgorithm;
		return Result;
	}

	public void setHashAlgorithm(int value) 
	{
		FHashAlgorithm = value;
	}

	public int getOTPValue() 
	{
		int Result = 0;
		Result = FOTPValue;
		return Result;
	}

	public void setOTPValue(int value) 
	{
		FOTPValue = value;
	}

	public int getOTPAlgorithm() 
	{
		int Result = 0;
		Result = FOTPAlgorithm;
		return Result;
	}

	public void setOTPAlgorithm(int value) 
	{
		FOTPAlgorithm = value;
	}

	public byte[] getSSHKey() 
	{
		byte[] Result = SBUtils.emptyArray();
		Result = FSSHKey;
		return Result;
	}

	public byte[] getCert() 
	{
		byte[] Result = SBUtils.emptyArray();
		Result = FCert;
		return Result;
	}

	public String getComment() 
	{
		String Result = "";
		Result = FComment;
		return Result;
	}

	public void setComment(String value) 
	{
		FComment = value;
	}

	/**
	 * Builds a plain TElUniversalUser whatever class is passed in.
	 */
	public static TElUniversalUser create__fpcvirtualclassmethod__(Class concreteUniversalUserType, String name)
	{
		TElUniversalUser result = null;
		result = new TElUniversalUser(name);
		
		return result;
	}
	
	// dispatches to the class method of the given user type, looked up by name
	public static TElUniversalUser create(Class concreteUniversalUserType, String name)
	{
		CreateProc create = new CreateProc();
		// A CreateProc bound to the given class and looked up with parameter types Class and
		// String is deep-copied into create, which is then called with name.
		new CreateProc(concreteUniversalUserType, "create__fpcvirtualclassmethod__", new Class[] { Class.class, String.class }).fpcDeepCopy(create);
		return create.invoke(name);
	}

	private static final class CreateProc extends FpcBaseProcVarType
	{
		public CreateProc(Object target, String methodName, Class[] paramTypes)
		{
			super(target, methodName, paramTypes);
		}

		public CreateProc(TMethod method)
		{
			super(method);
		}

		public CreateProc()
		{
		}

		/**
		 * The result of invokeObjectFunc is cast, so the resolved method must return a
		 * TElUniversalUser.
		 */
		public final TElUniversalUser invoke(String name)
		{
			return (TElUniversalUser) invokeObjectFunc(new Object[] { name });
		}
	}
}
