/*
 * Holds a DNS pointer record whose data is a single domain name. read takes that name from the
 * message, calcRData predicts its encoded size and saveRData writes it back with writeDomainName.
 * The constructor tags each new instance with the pointer resource type.
 */
package obnorix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.system;

public class TElDNSDomainNamePointerRecord extends TElDNSResourceRecord
{
	protected String FDomain = SBStrUtils.EmptyString;
	/**
	 * The encoded name takes its character count plus 2 bytes, so the 7-character foo.org needs 9,
	 * and an empty string gives 2.
	 */
	protected int calcRData()
	{
		int Result = 0;
		int Len = 0;
		Result = 0;
		Len = 0;
		Len = ((FDomain == null) ? 0 : FDomain.length());
		Result = Len + 2;
		return Result;
	}
	
	protected void saveRData(byte[][] BufferPtr, int[] pBufferPtr)
	{
		byte[][] BufferPtr_Self = new byte[1][];
		system.fpc_initialize_array_dynarr(BufferPtr_Self, 0);
		BufferPtr_Self[0] = BufferPtr[0];
		int[] pBufferPtr_Self = new int[1];
		pBufferPtr_Self[0] = pBufferPtr[0];
		// The wrappers pass the caller's buffer and offset through, so the offset advanced by
		// writeDomainName reaches the caller.
		SBDNSSECUtils.writeDomainName(FDomain, BufferPtr_Self, pBufferPtr_Self);
		BufferPtr[0] = BufferPtr_Self[0];
		pBufferPtr[0] = pBufferPtr_Self[0];
	}
	
	public TElDNSDomainNamePointerRecord()
	{
		super();
		setResourceType(TSBDNSResourceType.dnsDomainNamePointer);
	}
	
	public void assign(TElDNSResourceRecord rr)
	{
		super.assign(rr);
		// Strings are immutable, so sharing the reference does not tie the two records together.
		if (rr instanceof TElDNSDomainNamePointerRecord)
			FDomain = ((TElDNSDomainNamePointerRecord)(rr)).FDomain;
		
	}
	
	/**
	 * CPos keeps the position from before the base read, because the name is read from MData at
	 * CPos + 2, masked to 16 bits, after a bounds check on that offset. The position updated by
	 * readDomainName is dropped, so pMData stays where the base read left it.
	 */
	public void read(byte[] MData, short[] pMData)
	{
		int size = 0;
		short CPos = 0;
		CPos = pMData[0];
		short[] MData_Self = new short[1];
		MData_Self[0] = pMData[0];
		super.read(MData, MData_Self);
		pMData[0] = MData_Self[0];
		size = 2;
		SBDNSSECUtils.checkBufferBounds(MData, (short)((CPos + size) & 0xffff));
		short[] CPos_Self = new short[1];
		CPos_Self[0] = (short)((CPos + size) & 0xffff);
		FDomain = SBDNSSECUtils.readDomainName(MData, CPos_Self);
	}
	
	public String getDomain()
	{
		return FDomain;
	}
	
	public void setDomain(String Value)
	{
		FDomain = Value;
	}
	
	public static TElDNSDomainNamePointerRecord create__fpcvirtualclassmethod__(Class Self)
	{
		return new TElDNSDomainNamePointerRecord();
	}
	
	
	private static final class ClassMethodHolder extends FpcBaseProcVarType
	{
		
		final public TElDNSDomainNamePointerRecord invoke()
		{
			return (TElDNSDomainNamePointerRecord)this.invokeObjectFunc(new Object[0]);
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
	
	
	
	public static TElDNSDomainNamePointerRecord create(Class Self)
	{
		TElDNSDomainNamePointerRecord.ClassMethodHolder tm = new TElDNSDomainNamePointerRecord.ClassMethodHolder();
		new TElDNSDomainNamePointerRecord.ClassMethodHolder(Self, "create__fpcvirtualclassmethod__", new Class[]{java.lang.Class.class}).fpcDeepCopy(tm);
		return tm.invoke();
	}
	
	
	public static void fpc_init_typed_consts_helper() {
	}
	
	static {
		TElDNSDomainNamePointerRecord.fpc_init_typed_consts_helper();
	}
	
	
}
