/*
 * Holds a DNS text-strings record as a list of lines. read splits the raw data into
 * length-prefixed strings, and saveRData writes the lines back one string each. calcRData reports
 * the encoded size by the same rule, one length byte plus the characters per line, so it must stay
 * in step with saveRData. add, delete, getLine and setLine edit FLines directly, and assign
 * replaces these lines with another record's lines.
 */
package obnorix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;

public class TElDNSTextStringsRecord extends TElDNSResourceRecord {
	public TElDNSTextStringsRecord() {
		super();
		setResourceType(TSBDNSResourceType.dnsTextStrings);
	}

	public void Destroy() {
		// The one-element array lets freeAndNil change the field's value, which is then read back
		// into FLines.
		Object[] LinesRef = new Object[] { FLines };
		SBUtils.freeAndNil(LinesRef);
		FLines = (TElStringList) LinesRef[0];
		super.Destroy();
	}

	protected int calcRData() {
		int Result = 0;
		Result = 0;
		// Example: lines "abc" and "de" give (1+3)+(1+2) = 7, and a null line counts as its length
		// byte alone.
		for (int stmax__1 = FLines.getCount() - 1, I = 0; I <= stmax__1; I++) {
			String Line = FLines.getString(I);
			Result = Result + 1 + (Line != null ? Line.length() : 0);
		}
		return Result;
	}

	public void assign(TElDNSResourceRecord Source) {
		super.assign(Source);

		if (Source instanceof TElDNSTextStringsRecord) {
			FLines.assign(((TElDNSTextStringsRecord) (Source)).FLines);
		}
	}

	public void read(byte[] Buffer, short[] Cursor) {
		String Line = "";
		int I = 0;

		super.read(Buffer, Cursor);

		I = 0;

		// Each string is stored as a length byte followed by its characters
		while (I < (FData != null ? FData.length : 0)) {
			// Len is clamped to the bytes left, so a length byte of 5 followed by only 2 bytes
			// yields a 2-character line instead of reading past FData.
			int Len = Math.min(FData[I] & 0xFF, FData.length - I - 1);
			// A zero length adds no line, and the I++ below then steps over that length byte
			// alone.
			if (Len > 0) {
				Line = SBUtils.stringOfBytes(FData, I + 1, Len);
				// Lines are appended without clearing first, so lines already in FLines stay ahead
				// of the parsed ones.
				FLines.add(Line);
				String[] LineRef = new String[] { Line };
				SBUtils.releaseString(LineRef);
				I = I + Len;
			}
			I++;
		}
		// The parsed raw data is dropped, which leaves FLines as the only form of the content.
		FData = new byte[0];
	}

	protected void saveRData(byte[][] Buffer, int[] Cursor) {
		for (int stmax__1 = FLines.getCount() - 1, I = 0; I <= stmax__1; I++) {
			SBDNSSECUtils.writeString(FLines.getString(I), Buffer, Cursor);
		}
	}

	public final int add(String Line) {
		return FLines.add(Line);
	}

	public final void clear() {
		FLines.clear();
	}

	public final void delete(int Index) {
		FLines.remove(Index);
	}

	public final int getCount() {
		return FLines.getCount();
	}

	public final String getLine(int Index) {
		return FLines.getString(Index);
	}

	public final void setLine(int Index, String Value) {
		FLines.setString(Index, Value);
	}

	protected TElStringList FLines = new TElStringList();

	public static TElDNSTextStringsRecord create__fpcvirtualclassmethod__(Class ClassRef) {
		return new TElDNSTextStringsRecord();
	}

	// Virtual class constructor: dispatches to create__fpcvirtualclassmethod__ of the given class
	public static TElDNSTextStringsRecord create(Class ClassRef) {
		__fpc_virtualclassmethod_pv_t367 Method = new __fpc_virtualclassmethod_pv_t367();
		new __fpc_virtualclassmethod_pv_t367(ClassRef, "create__fpcvirtualclassmethod__", new Class[] { Class.class }).fpcDeepCopy(Method);
		return Method.invoke();
	}

	static {
		fpc_init_typed_consts_helper();
	}

	public static void fpc_init_typed_consts_helper() {
	}

	private static final class __fpc_virtualclassmethod_pv_t367 extends FpcBaseProcVarType {
		public __fpc_virtualclassmethod_pv_t367(Object Target, String MethodName, Class[] ParamTypes) {
			super(Target, MethodName, ParamTypes);
		}

		public __fpc_virtualclassmethod_pv_t367(TMethod Method) {
			super(Method);
		}

		public __fpc_virtualclassmethod_pv_t367() {
		}

		/**
		 * The bound method is called with no arguments and its result is cast, so it must return
		 * this record type or a subclass.
		 */
		public final TElDNSTextStringsRecord invoke() {
			return (TElDNSTextStringsRecord) invokeObjectFunc(new Object[0]);
		}
	}
}
