/*
 * Holds a nonce, a serial number, a time, an accuracy split into seconds, milliseconds and
 * microseconds, and a general name, with flags for whether the accuracy and the name are set. The
 * constructor fills an 8-byte random nonce, and reset clears every field. assign copies all of
 * these fields from another instance, cloning the byte arrays and copying the name into the
 * existing TElGeneralName. Destroy releases the name and both arrays before the base destructor
 * runs.
 */
package obnorix.Base;

import java.util.Date;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.TObject;
import org.freepascal.rtl.system;

public class TElTSPInfo extends TObject {
	protected byte[] FNonce;

	/**
	 * Stores a copy, so later changes to the caller's array do not reach this object.
	 */
	public void setNonce(byte[] value) {
		FNonce = SBUtils.cloneArray(value);
	}

	protected byte[] FSerialNumber;
	protected Date FTime;
	protected boolean FAccuracySet;
	protected int FAccuracySec;
	protected int FAccuracyMilli;
	protected int FAccuracyMicro;
	/**
	 * Created with the object and changed in place by reset and assign, so a reference obtained
	 * from getTSAName stays current until Destroy.
	 */
	protected TElGeneralName FTSAName = new TElGeneralName();
	protected boolean FTSANameSet;

	public final void setSerialNumber(byte[] value) {
		this.FSerialNumber = SBUtils.cloneArray(value);
	}

	public TElTSPInfo() {
		super();
		// Sizes the nonce to 8 bytes before it is filled with random data.
		FNonce = (byte[]) system.fpc_setlength_dynarr_generic(FNonce, new byte[8], false, true);
		SBRandom.sbRndGenerate(FNonce, 0, FNonce != null ? FNonce.length : 0);
		// Sets the lowest bit and clears the highest bit of the first byte, so the nonce read as a
		// big-endian two's-complement number is positive. For example, 0xFE becomes 0xFF and then
		// 0x7F, and 0x80 becomes 0x81 and then 0x01.
		FNonce[0] = (byte) ((FNonce[0] & 0xFF | 0x01) & 0x7F & 0xFF);
	}

	public void Destroy() {
		// Each field goes through a one-element array so the helper can replace the reference, and
		// the result is written back to the field.
		Object[] tsaNameRef = new Object[] { FTSAName };
		SBUtils.freeAndNil(tsaNameRef);
		FTSAName = (TElGeneralName) tsaNameRef[0];
		byte[][] nonceRef = new byte[][] { FNonce };
		SBUtils.releaseArray(nonceRef);
		FNonce = nonceRef[0];
		byte[][] serialNumberRef = new byte[][] { FSerialNumber };
		SBUtils.releaseArray(serialNumberRef);
		FSerialNumber = serialNumberRef[0];
		super.Destroy();
	}

	public void assign(TElTSPInfo source) {
		try {
			// A null source fails this test and raises EConvertError.
			if (source instanceof TElTSPInfo) {
				TElTSPInfo info = source;
				FNonce = SBUtils.cloneArray(info.FNonce);
				FSerialNumber = SBUtils.cloneArray(info.FSerialNumber);
				// The Date object is shared with the source, not cloned.
				FTime = info.FTime;
				FAccuracySet = info.FAccuracySet;
				FAccuracySec = info.FAccuracySec;
				FAccuracyMilli = info.FAccuracyMilli;
				FAccuracyMicro = info.FAccuracyMicro;
				FTSAName.assign(info.FTSAName);
				FTSANameSet = info.FTSANameSet;
			} else {
				throw new EConvertError("Invalid object type");
			}
		} catch (Throwable e) {
			// Passes any throwable on unchanged, checked ones included, without wrapping it.
			throw rethrow(e);
		}
	}

	public void reset() {
		// Unlike the constructor, reset leaves the nonce empty rather than random.
		FNonce = SBUtils.emptyArray();
		FSerialNumber = SBUtils.emptyArray();
		// Time zero on the OLE Automation date scale, not null.
		FTime = SBUtils.dateTimeFromOADate(0);
		FAccuracySet = false;
		FAccuracySec = 0;
		FAccuracyMilli = 0;
		FAccuracyMicro = 0;
		FTSAName.setNameType(TSBGeneralName.gnUnknown);
		FTSANameSet = false;
	}

	public byte[] getSerialNumber() {
		return FSerialNumber;
	}

	public byte[] getNonce() {
		// Returns the internal array, so a caller that changes it changes this object's nonce.
		return FNonce;
	}

	public Date getTime() {
		return FTime;
	}

	public void setTime(Date value) {
		FTime = value;
	}

	public int getAccuracySec() {
		return FAccuracySec;
	}

	public void setAccuracySec(int value) {
		FAccuracySec = value;
	}

	public int getAccuracyMilli() {
		return FAccuracyMilli;
	}

	public void setAccuracyMilli(int value) {
		FAccuracyMilli = value;
	}

	public int getAccuracyMicro() {
		return FAccuracyMicro;
	}

	public void setAccuracyMicro(int value) {
		FAccuracyMicro = value;
	}

	public boolean getAccuracySet() {
		return FAccuracySet;
	}

	public void setAccuracySet(boolean value) {
		FAccuracySet = value;
	}

	public TElGeneralName getTSAName() {
		return FTSAName;
	}

	public boolean getTSANameSet() {
		return FTSANameSet;
	}

	public void setTSANameSet(boolean value) {
		FTSANameSet = value;
	}

	public static TElTSPInfo create__fpcvirtualclassmethod__(Class clazz) {
		return new TElTSPInfo();
	}

	// FPC: new to get virtual constructor behaviour
	public static TElTSPInfo create(Class clazz) {
		CreateProcRef proc = new CreateProcRef();
		Class[] argsSpec = new Class[] { Class.class };
		new CreateProcRef(clazz, "create__fpcvirtualclassmethod__", argsSpec).fpcDeepCopy(proc);
		return proc.invoke();
	}

	// Rethrows a throwable without declaring it in a throws clause
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		// The unchecked cast lets a checked throwable escape without a throws clause; the
		// RuntimeException return type only lets callers write throw rethrow(e).
		throw (T) thrown;
	}

	// FPC: new to get virtual constructor behaviour
	private static final class CreateProcRef extends FpcBaseProcVarType {
		public CreateProcRef(Object aobjdata, String amethodname, Class[] aargsspec) {
			super(aobjdata, amethodname, aargsspec);
		}

		public CreateProcRef(TMethod amethod) {
			super(amethod);
		}

		public CreateProcRef() {
			super();
		}

		public final TElTSPInfo invoke() {
			Object[] args = {};
			return (TElTSPInfo) invokeObjectFunc(args);
		}
	}

	public static void fpc_init_typed_consts_helper() {
	}

	static {
		fpc_init_typed_consts_helper();
	}
}
