/*
 * Holds an EDNS OPT pseudo-record, whose class and time-to-live fields carry other data: the class
 * holds the payload size, and the TTL holds the upper bits of the response code, a version byte
 * and 16 flag bits. read moves these out of FClass and FTimeToLive into their own fields, zeroing
 * the originals. write builds the wire form itself instead of using the base layout. Bit 15 of the
 * flags is exposed as the DNSSEC OK flag.
 */
package obnorix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.system;

public class TElDNSExtensionsRecord extends TElDNSResourceRecord
{
	protected short FFlags = 0;
	protected short FPayloadSize = 0;
	protected short FResponseCode = 0;
	protected byte FVersion = 0;
	/**
	 * True when bit 15 (32768) of the flags is set, so a flags value of 0x8000 gives true.
	 */
	public final boolean getDNSSECOK()
	{
		boolean Result = false;
		Result = ((FFlags & 32768) != 0);
		return Result;
	}
	
	/**
	 * Clearing masks with 32767 and setting ORs with 32768, so the other 15 flag bits are left
	 * alone.
	 */
	public final void setDNSSECOK(boolean Value)
	{
		if(Value == false)
			FFlags = (short)((FFlags & 32767) & 0xffff);
		else
			FFlags = (short)(FFlags | 32768);
	}
	
	public TElDNSExtensionsRecord()
	{
		super();
		setResourceType(TSBDNSResourceType.dnsExtensions);
	}
	
	public void assign(TElDNSResourceRecord rr)
	{
		super.assign(rr);
		if (rr instanceof TElDNSExtensionsRecord)
		{
			FFlags = ((TElDNSExtensionsRecord)(rr)).FFlags;
			FPayloadSize = ((TElDNSExtensionsRecord)(rr)).FPayloadSize;
			FResponseCode = ((TElDNSExtensionsRecord)(rr)).FResponseCode;
			FVersion = ((TElDNSExtensionsRecord)(rr)).FVersion;
		}
		
	}
	
	/**
	 * The name is set empty. For a TTL of 0x01008000 the response code becomes 0x010 & 4080 = 16,
	 * the version the low byte of 0x0100, which is 0, and the flags 0x8000. The response code
	 * keeps its upper bits shifted left by 4, which write undoes. These values come from FClass
	 * and FTimeToLive as they stand when read is called, before the base read runs.
	 */
	public void read(byte[] MData, short[] pMData)
	{
		FName = ("");
		/* Payload size information is placed into the Class field */
		FPayloadSize = FClass;
		FClass = (short)(0);
		/* Extended RCode and flags information is placed into the Time To Live field */
		FResponseCode = (short)(FTimeToLive >>> 20);
		FResponseCode = (short)(FResponseCode & 4080);
		FVersion = (byte)(FTimeToLive >>> 16);
		FFlags = (short)(FTimeToLive);
		FTimeToLive = 0;
		short[] MData_Self = new short[1];
		MData_Self[0] = pMData[0];
		super.read(MData, MData_Self);
		pMData[0] = MData_Self[0];
	}
	
	/**
	 * Writes, in order, one zero byte for the empty owner name, the type code, the payload size in
	 * the class position, the response-code byte and version, the flags, the data length and the
	 * data. The response code 16 from the read example goes out as the byte 1, because it is
	 * shifted right by 4.
	 */
	public  void write(TElStream Stream)
	{
		byte[] C = new byte[0];
		C = (byte[])system.fpc_setlength_dynarr_generic(C, new byte[2], false, true);
		C[0] = 0;
		Stream.write(C, 0, 1);
		byte[][] C_Self = new byte[1][];
		system.fpc_initialize_array_dynarr(C_Self, 0);
		C_Self[0] = C;
		SBUtils.swapUInt16(FTypeCode, C_Self);
		C = C_Self[0];
		Stream.write(C, 0, 2);
		byte[][] C_Self1 = new byte[1][];
		system.fpc_initialize_array_dynarr(C_Self1, 0);
		C_Self1[0] = C;
		SBUtils.swapUInt16(FPayloadSize, C_Self1);
		C = C_Self1[0];
		Stream.write(C, 0, 2);
		C[0] = (byte)(((FResponseCode & 65535) >>> 4));
		C[1] = FVersion;
		Stream.write(C, 0, 2);
		byte[][] C_Self2 = new byte[1][];
		system.fpc_initialize_array_dynarr(C_Self2, 0);
		C_Self2[0] = C;
		SBUtils.swapUInt16(FFlags, C_Self2);
		C = C_Self2[0];
		Stream.write(C, 0, 2);
		byte[][] C_Self3 = new byte[1][];
		system.fpc_initialize_array_dynarr(C_Self3, 0);
		C_Self3[0] = C;
		SBUtils.swapUInt16((short)((FData == null) ? 0 : FData.length), C_Self3);
		C = C_Self3[0];
		Stream.write(C, 0, 2);
		if(((FData == null) ? 0 : FData.length) > 0)
			Stream.write(FData, 0, FData.length);
		
		byte[][] C_Self4 = new byte[1][];
		system.fpc_initialize_array_dynarr(C_Self4, 0);
		C_Self4[0] = C;
		SBUtils.releaseArray(C_Self4);
		C = C_Self4[0];
	}
	
	public short getFlags()
	{
		return (short)(FFlags & 0xffff);
	}
	
	public void setFlags(short Value)
	{
		FFlags = Value;
	}
	
	public short getPayloadSize()
	{
		return (short)(FPayloadSize & 0xffff);
	}
	
	public void setPayloadSize(short Value)
	{
		FPayloadSize = Value;
	}
	
	public short getResponseCode()
	{
		return (short)(FResponseCode & 0xffff);
	}
	
	public void setResponseCode(short Value)
	{
		FResponseCode = Value;
	}
	
	public byte getVersion()
	{
		return FVersion;
	}
	
	public void setVersion(byte Value)
	{
		FVersion = Value;
	}
	
	public static TElDNSExtensionsRecord create__fpcvirtualclassmethod__(Class Self)
	{
		return new TElDNSExtensionsRecord();
	}
	
	
	private static final class ClassMethodHolder extends FpcBaseProcVarType
	{
		
		final public TElDNSExtensionsRecord invoke()
		{
			return (TElDNSExtensionsRecord)this.invokeObjectFunc(new Object[0]);
		}
		
		public ClassMethodHolder(Object aSelf, String methodName, Class<?>[] args)
		{
			super(aSelf, methodName, args);
		}
		
		public ClassMethodHolder(TMethod aMethod)
		{
			super(aMethod);
		}
		
		public ClassMethodHolder()
		{
			super();
		}
		
		
	}
	
	
	
	/**
	 * Binds a holder to the method named create__fpcvirtualclassmethod__ on the class given as
	 * Self, copies it into tm and invokes it.
	 */
	public static TElDNSExtensionsRecord create(Class Self)
	{
		TElDNSExtensionsRecord.ClassMethodHolder tm = new TElDNSExtensionsRecord.ClassMethodHolder();
		new TElDNSExtensionsRecord.ClassMethodHolder(Self, "create__fpcvirtualclassmethod__", new Class[]{java.lang.Class.class}).fpcDeepCopy(tm);
		return tm.invoke();
	}
	
	
	public static void fpc_init_typed_consts_helper() {
	}
	
	static {
		TElDNSExtensionsRecord.fpc_init_typed_consts_helper();
	}
	
	
}
