/*
 * Holds one user's name, salted password digest, salt and an attached object, and converts that
 * record to and from a flat byte buffer. A password set in clear text gets a new random salt and
 * is stored only as the digest from convertPassword, which isValidPassword recomputes for
 * comparison; setHashedPassword stores a pair that was already computed. getData and setData share
 * a layout of three length-prefixed UTF-8 strings built from the write and read helpers, which
 * advance a position shared through a one-element array. The password setters call checkLocked
 * first.
 */
package obnorix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.TObject;

import java.util.UUID;

public class TElCustomUser extends TSBBaseObject {
	protected String FName;
	protected TElUsers FOwner;
	protected String FPassword;
	protected String FSalt;
	protected TObject FUserData;

	static {
		fpc_init_typed_consts_helper();
	}

	/**
	 * Size of one length-prefixed field is the byte count plus a 4-byte length, so a null or empty
	 * buffer counts as 4.
	 */
	protected final int estimateBufferSize(byte[] buf ) {
		int Result;
		Result = (buf != null ? buf.length : 0) + 4;
		return Result;
	}

	protected final int estimateStringSize(String str) {
		int Result;
		byte[] buf;
		buf = SBStrUtils.strToUTF8(str);
		Result = (buf != null ? buf.length : 0) + 4;
		return Result;
	}

	/**
	 * Writes a little-endian 4-byte length and then the bytes at pos[0], and moves pos[0] past
	 * both; the caller must have sized data[0] from the estimate methods.
	 */
	protected final void writeBuf(byte[][] data, int[] pos, byte[] buf ) {
		writeInt(data, pos, buf != null ? buf.length : 0);
		SBUtils.sbMove(buf , 0, data[0], pos[0], buf != null ? buf.length : 0);
		pos[0] += buf != null ? buf.length : 0;
	}

	protected final void writeInt(byte[][] data, int[] pos, int i) {
		SBUtils.getByteArrayFromDWordLE(i , data[0], pos[0]);
		pos[0] += 4;
	}

	protected final void writeStr(byte[][] data, int[] pos, String str) {
		writeBuf(data, pos, SBStrUtils.strToUTF8(str));
	}

	/**
	 * Reads the length prefix and then that many bytes; a negative length makes the array
	 * allocation throw.
	 */
	protected final byte[] readBuf(byte[]data, int[] pos ) {
		byte[] Result = new byte[0];
		int len;
		len = readInt(data, pos);
		Result = new byte[len];
		SBUtils.sbMove(data , pos[0], Result, 0, len);
		pos[0] += len;
		return Result;
	}

	protected final int readInt(byte[]data, int[] pos ) {
		int Result;
		Result = SBUtils.getDWordLEFromByteArray(data, pos[0]);
		pos[0] += 4;
		return Result;
	}

	protected final String readStr(byte[]data, int[] pos ) {
		String Result = "";
		byte[] buf;
		buf = readBuf(data, pos);
		Result = SBStrUtils.utf8ToStr(buf);
		return Result;
	}

	// Digest of the UTF-8 password and salt joined by a colon.
	protected final String convertPassword(String phrase) {
		String Result = "";
		byte[] pb;
		byte[] sb;
		byte[] ssb;
		byte[] digest;
		// Empty input yields an empty digest string, so an empty phrase matches a user whose
		// stored password is empty.
		if (SBStrUtils.stringIsEmpty(phrase)) {
			Result = "";
			return Result;
		}
		pb = SBStrUtils.strToUTF8(phrase);
		sb = SBStrUtils.strToUTF8(FSalt);
		ssb = SBUtils.sbConcatArrays(pb , TByteArrayConst.assign(SBConstants.ColonByteArray) , sb);
		digest = TElHashFunction.hash(
			TElHashFunction.class,
			28932, ssb, 0, ssb != null ? ssb.length : 0);
		Result = SBUtils.binaryToString(digest);
		SBUtils.releaseArrays(new byte[][] {pb}, new byte[][] {sb}, new byte[][] {ssb}, new byte[][] {digest});
		return Result;
	}

	/**
	 * Returns quietly only when the user has no owner; any owner makes it throw.
	 */
	protected final void checkLocked() {
		if (FOwner == null) {
			return;
		}
		
		throw new EElUserStorageError("Lock user with TElUsers.LockUser before editing");
	}

	public void setPassword(String _v) {
		checkLocked();
		// A fresh random salt is set before hashing, so convertPassword digests the phrase joined to
		// that salt.
		FSalt = UUID.randomUUID().toString();
		FPassword = convertPassword(_v);
	}

	public TElCustomUser(String name) {
		super();
		FName = name;
		FPassword = "";
		FSalt = "";
	}

	/**
	 * The copy gets the name, and through assign the password and salt; owner and user data stay
	 * unset.
	 */
	public TElCustomUser clone_2() {
		TElCustomUser result;
		result = new TElCustomUser(getName());
		result.assign(this);
		
		return result;
	}

	/**
	 * Only password and salt are copied; name, owner and user data keep their current values.
	 */
	public void assign(TElCustomUser src) {
		
		FPassword = src.getPassword();
		FSalt = src.FSalt;
	}

	public final void setHashedPassword(String salt, String pwd) {
		checkLocked();
		FSalt = salt;
		FPassword = pwd;
	}

	public String getName() {
		String Result = "";
		Result = FName;
		return Result;
	}

	public void setName(String _v) {
		FName = _v;
	}

	public String getPassword() {
		String Result = "";
		Result = FPassword;
		return Result;
	}

	public String getSalt() {
		String Result = "";
		Result = FSalt;
		return Result;
	}

	/**
	 * If data[0] is at least the needed size, fields are written and capacity gets the
	 * bytes used; otherwise nothing is written and capacity gets the required size.
	 */
	public void getData(byte[][] data, int[] capacity ) {
		int[] pos;
		int len;
		// Example: name "bob" with an empty password and salt gives 7 + 4 + 4 = 15, so a data[0]
		// shorter than 15 bytes leaves capacity[0] at 15 for the caller to allocate and call
		// again.
		len = estimateStringSize(FSalt)
		+ estimateStringSize(FPassword)
		+ estimateStringSize(FName);
		if ((data[0] != null ? data[0].length : 0) >= len) {
			pos = new int[] {0};
			writeStr(data, pos, FName);
			writeStr(data, pos, FPassword);
			writeStr(data, pos, FSalt);
			capacity[0] = pos[0];
		} else {
			capacity[0] = len;
		}
	}

	/**
	 * Reads the fields in the order getData writes them (name, password, salt); capacity is not
	 * consulted.
	 */
	public void setData(byte[] data, int capacity) {
		int[] pos;
		pos = new int[] {0};
		FName = readStr(data, pos);
		FPassword = readStr(data, pos);
		FSalt = readStr(data, pos);
	}

	public final boolean isValidPassword(String phrase) {
		return SBStrUtils.stringEquals(convertPassword(phrase) , getPassword());
	}

	public TObject getUserData() {
		return FUserData;
	}

	public void setUserData(TObject v) {
		FUserData = v;
	}

	public TElUsers getOwner() {
		return FOwner;
	}

	public TElCustomUser() {}

	public static TElCustomUser create__fpcvirtualclassmethod__(Class cls, String name) {
		return new TElCustomUser(name);
	}

	// Dispatches through the virtual class method of the given class.
	public static TElCustomUser create(Class cls, String name) {
		CreateProcVar createProc = new CreateProcVar();
		Class[] paramTypes = new Class[2];
		paramTypes[0] = Class.class;
		paramTypes[1] = String.class;
		// The method is looked up on cls by name with a (Class, String) signature, and the bound
		// proc var is copied into createProc before it is invoked.
		new CreateProcVar(cls, "create__fpcvirtualclassmethod__", paramTypes).fpcDeepCopy(createProc);
		return createProc.invoke(name);
	}

	public static void fpc_init_typed_consts_helper() {}

	private static final class CreateProcVar extends FpcBaseProcVarType {
		public CreateProcVar(Object target, String methodName, Class[] paramTypes) {
			super(target, methodName, paramTypes);
		}

		public CreateProcVar(TMethod method) {
			super(method);
		}

		public CreateProcVar() {}

		/**
		 * Packs the name into the argument array and casts the returned object to a user.
		 */
		public final TElCustomUser invoke(String name) {
			Object[] args = new Object[1];
			args[0] = name;
			return (TElCustomUser) invokeObjectFunc(args);
		}
	}

}
