/*
 * Models a DNS service location record, whose data holds a priority, a weight, a port and a target
 * domain name. For writing, calcRData and saveRData supply the size and the bytes that the base
 * class prepare places after the common header fields. For reading, read first lets the base class
 * copy the data bytes into FData. It then splits the record name, which must already be set, into
 * service, protocol and domain, and decodes priority, weight, port and target from FData. The
 * constructor sets the record type, so the type code matches this kind of record.
 */
package obnorix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.system;

public class TElDNSServiceLocationRecord extends TElDNSResourceRecord 
{
    protected String FDomain;
    /**
     * Port, priority and weight are unsigned 16-bit values held in shorts and masked with 0xFFFF
     * on every access.
     */
    protected short FPort;
    protected short FPriority;
    protected String FProtocol;
    protected String FService;
    protected String FTarget;
    protected short FWeight;
    
    static
    {
        fpc_init_typed_consts_helper();
    }
    
    protected int calcRData()
    {
        int result = 0;
        // 6 bytes for priority, weight and port, plus the target length, plus 2; a 12-character
        // target gives 20.
        result = 6 + ((FTarget == null) ? 0 : FTarget.length()) + 2;
        return result;
    }
    
    protected void saveRData(byte[][] data, int[] pos)
    {
        // Writes priority, weight and port as 16-bit values, then the target name, each at pos[0].
        // After each helper, the array and position are copied back into data and pos so the next
        // field starts where the last ended.
        short priority = (short)(0xFFFF & FPriority);
        byte[][] dataRef1 = new byte[1][];
        system.fpc_initialize_array_dynarr(dataRef1, 0);
        dataRef1[0] = data[0];
        int[] posRef1 = new int[1];
        posRef1[0] = pos[0];
        SBUtils.swapUInt16(priority, dataRef1, posRef1);
        data[0] = dataRef1[0];
        pos[0] = posRef1[0];
        short weight = (short)(0xFFFF & FWeight);
        byte[][] dataRef2 = new byte[1][];
        system.fpc_initialize_array_dynarr(dataRef2, 0);
        dataRef2[0] = data[0];
        int[] posRef2 = new int[1];
        posRef2[0] = pos[0];
        SBUtils.swapUInt16(weight, dataRef2, posRef2);
        data[0] = dataRef2[0];
        pos[0] = posRef2[0];
        short port = (short)(0xFFFF & FPort);
        byte[][] dataRef3 = new byte[1][];
        system.fpc_initialize_array_dynarr(dataRef3, 0);
        dataRef3[0] = data[0];
        int[] posRef3 = new int[1];
        posRef3[0] = pos[0];
        SBUtils.swapUInt16(port, dataRef3, posRef3);
        data[0] = dataRef3[0];
        pos[0] = posRef3[0];
        byte[][] dataRef4 = new byte[1][];
        system.fpc_initialize_array_dynarr(dataRef4, 0);
        dataRef4[0] = data[0];
        int[] posRef4 = new int[1];
        posRef4[0] = pos[0];
        SBDNSSECUtils.writeDomainName(FTarget, dataRef4, posRef4);
        data[0] = dataRef4[0];
        pos[0] = posRef4[0];
    }
    
    public TElDNSServiceLocationRecord()
    {
        super();
        FDomain = "";
        FPort = (short)(0xFFFF & 0);
        FPriority = (short)(0xFFFF & 0);
        FProtocol = "";
        FService = "";
        FTarget = "";
        FWeight = (short)(0xFFFF & 0);
        // Goes through setType, so the numeric type code is set together with the enum.
        setResourceType(TSBDNSResourceType.dnsServiceLocation);
    }
    
    public void assign(TElDNSResourceRecord src)
    {
        super.assign(src);
        // Service fields are copied only from another service location record; from any other
        // record they keep their current values.
        if (src instanceof TElDNSServiceLocationRecord)
        {
            FDomain = ((TElDNSServiceLocationRecord) src).FDomain;
            FPort = (short)(0xFFFF & ((TElDNSServiceLocationRecord) src).FPort);
            FPriority = (short)(0xFFFF & ((TElDNSServiceLocationRecord) src).FPriority);
            FProtocol = ((TElDNSServiceLocationRecord) src).FProtocol;
            FService = ((TElDNSServiceLocationRecord) src).FService;
            FTarget = ((TElDNSServiceLocationRecord) src).FTarget;
            FWeight = (short)(0xFFFF & ((TElDNSServiceLocationRecord) src).FWeight);
        }
    }
    
    public void read(byte[] inputData, short[] pos)
    {
        String s = "";
        int p = 0;
        int len = 0;
        short[] posRef = new short[1];
        posRef[0] = (short)(0xFFFF & pos[0]);
        // The base read copies the data bytes into FData and moves pos past them; pos passes
        // through a holder as an unsigned 16-bit value.
        super.read(inputData, posRef);
        pos[0] = (short)(0xFFFF & posRef[0]);
        // Name parts are reset first, so a throw partway through leaves only the parts parsed
        // before it.
        FDomain = "";
        FProtocol = "";
        FService = "";
        // The name parsed is FName as already set on this record, not anything from the input. It
        // must have at least 2 characters and start with the underscore shown in the expected
        // format.
        if (((FName == null) ? 0 : FName.length()) < 2)
            {
            throw new EElDNSSECError(42813, "Invalid Service Location name format: %s (expected _SERVICE._PROTOCOL.DOMAIN.NAME)", new Object[] {
                FName
            });
            }
        if (FName.charAt(0) != (char) (byte)(95))
            throw new EElDNSSECError(42813, "Invalid Service Location name format: %s (expected _SERVICE._PROTOCOL.DOMAIN.NAME)", new Object[] {
                FName
            });
        s = FName;
        p = SBStrUtils.stringIndexOf(s, (char) (byte)(46));
        // Without a dot, the whole name, underscore included, becomes the service, and priority,
        // weight, port and target keep their previous values.
        if (p >= 1)
        {
            // Worked example, with the 1-based positions these calls use: for
            // _sip._tcp.example.com the first dot is at 5. The service is the 3 characters from
            // position 2, sip, and dropping the first 5 characters leaves _tcp.example.com.
            FService = SBStrUtils.stringSubstring(s, 2, p - 1 - 1);
            s = SBStrUtils.stringRemove(s, 1, p);
            if (((s == null) ? 0 : s.length()) < 2)
                {
                throw new EElDNSSECError(42813, "Invalid Service Location name format: %s (expected _SERVICE._PROTOCOL.DOMAIN.NAME)", new Object[] {
                    FName
                });
                }
            if (s.charAt(0) != (char) (byte)(95))
                throw new EElDNSSECError(42813, "Invalid Service Location name format: %s (expected _SERVICE._PROTOCOL.DOMAIN.NAME)", new Object[] {
                    FName
                });
            p = SBStrUtils.stringIndexOf(s, (char) (byte)(46));
            // Without a second dot, the remainder, underscore included, becomes the protocol, and
            // the data fields are again left as they were.
            if (p >= 1)
            {
                // Continuing the example: protocol tcp, and example.com remains as the domain.
                FProtocol = SBStrUtils.stringSubstring(s, 2, p - 1 - 1);
                s = SBStrUtils.stringRemove(s, 1, p);
                FDomain = s;
                String[] sRef = new String[1];
                system.fpc_initialize_array_unicodestring(sRef, 0);
                sRef[0] = s;
                SBUtils.releaseString(sRef);
                s = sRef[0];
                // Priority, weight and port need the first 6 data bytes; the target name is then
                // read from offset 6.
                if (((FData != null) ? FData.length : 0) < 6)
                    throw new EElDNSSECError(42813, "Invalid resource record data length: %d", new Object[] {
                        Integer.valueOf((FData != null) ? FData.length : 0)
                    });
                p = 0;
                FPriority = (short)(0xFFFF & SBUtils.swapUInt16(FData, p));
                p += 2;
                FWeight = (short)(0xFFFF & SBUtils.swapUInt16(FData, p));
                p += 2;
                FPort = (short)(0xFFFF & SBUtils.swapUInt16(FData, p));
                p += 2;
                len = 0xFFFF & p;
                short[] targetPos = new short[1];
                targetPos[0] = (short) len;
                // readDomainName advances the holder past the name; only the decoded target text
                // is kept.
                FTarget = SBDNSSECUtils.readDomainName(FData, targetPos);
                len = 0xFFFF & targetPos[0];
            }
            else
                FProtocol = s;
        }
        else
            FService = s;
    }
    
    public String getDomain()
    {
        String result = "";
        result = FDomain;
        return result;
    }
    
    public void setDomain(String value)
    {
        FDomain = value;
    }
    
    public short getPort()
    {
        short result = 0;
        result = (short)(0xFFFF & FPort);
        return result;
    }
    
    public void setPort(short value)
    {
        FPort = (short)(0xFFFF & value);
    }
    
    public short getPriority()
    {
        short result = 0;
        result = (short)(0xFFFF & FPriority);
        return result;
    }
    
    public void setPriority(short value)
    {
        FPriority = (short)(0xFFFF & value);
    }
    
    public String getProtocol()
    {
        String result = "";
        result = FProtocol;
        return result;
    }
    
    public void setProtocol(String value)
    {
        FProtocol = value;
    }
    
    public String getService()
    {
        String result = "";
        result = FService;
        return result;
    }
    
    public void setService(String value)
    {
        FService = value;
    }
    
    public String getTarget()
    {
        String result = "";
        result = FTarget;
        return result;
    }
    
    public void setTarget(String value)
    {
        FTarget = value;
    }
    
    public short getWeight()
    {
        short result = 0;
        result = (short)(0xFFFF & FWeight);
        return result;
    }
    
    public void setWeight(short value)
    {
        FWeight = (short)(0xFFFF & value);
    }
    
    public static TElDNSServiceLocationRecord create__fpcvirtualclassmethod__(Class self)
    {
        return new TElDNSServiceLocationRecord();
    }
    
    // virtual class constructor: resolved by name on the given class
    public static TElDNSServiceLocationRecord create(Class self)
    {
        // A proc-var bound to self and create__fpcvirtualclassmethod__ is deep-copied into method,
        // and that copy is invoked with no arguments.
        __fpc_virtualclassmethod_pv_t435 method = new __fpc_virtualclassmethod_pv_t435();
        new __fpc_virtualclassmethod_pv_t435(self, "create__fpcvirtualclassmethod__", new Class[] { Class.class }).fpcDeepCopy(method);
        return method.invoke();
    }
    
    public static void fpc_init_typed_consts_helper()
    {
    }
    
    private static final class __fpc_virtualclassmethod_pv_t435 extends FpcBaseProcVarType
    {
        public __fpc_virtualclassmethod_pv_t435(Object target, String methodName, Class[] paramTypes)
        {
            super(target, methodName, paramTypes);
        }
        
        public __fpc_virtualclassmethod_pv_t435(TMethod method)
        {
            super(method);
        }
        
        public __fpc_virtualclassmethod_pv_t435()
        {
        }
        
        public final TElDNSServiceLocationRecord invoke()
        {
            return (TElDNSServiceLocationRecord)invokeObjectFunc(new Object[0]);
        }
    }
    
}
