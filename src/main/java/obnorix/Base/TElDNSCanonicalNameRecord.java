/*
 * Represents a canonical-name resource record whose data is a single domain name. It reads the
 * name from a wire buffer after the common fields parsed by the base class. It writes the name
 * back with SBDNSSECUtils.writeDomainName and copies it on assign. create(Class) builds an
 * instance by calling create__fpcvirtualclassmethod__, looked up by name on the given class.
 */
package obnorix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.system;

public class TElDNSCanonicalNameRecord extends TElDNSResourceRecord {
    protected String FDomain = SBStrUtils.EmptyString;

    static {
        fpc_init_typed_consts_helper();
    }


    @Override
    protected int calcRData() {
        int result = 0;

        int iBytes = 0;

        result = 0;

        iBytes = 0;

        {
            iBytes = (FDomain == null) ? 0 : FDomain.length();
        }

        // Counts two bytes plus one per character of the domain; e.g. a 9-character name gives 11,
        // and a null domain gives 2.
        result = 2 + iBytes;

        return result;
    }


    @Override
    protected void saveRData(byte[][] cache, int[] offset) {
        // The buffer and offset are copied into holder arrays, passed to writeDomainName, and
        // copied back, so a replaced buffer and an advanced offset reach the caller.
        byte[][] bufferHack = new byte[1][];
        system.fpc_initialize_array_dynarr(bufferHack, 0);
        int[] offsetHack = new int[1];

        bufferHack[0] = cache[0];
        offsetHack[0] = offset[0];

        SBDNSSECUtils.writeDomainName(FDomain, bufferHack, offsetHack);

        cache[0] = bufferHack[0];
        offset[0] = offsetHack[0];
    }


    public TElDNSCanonicalNameRecord() {
        super();
        setResourceType(TSBDNSResourceType.dnsCanonicalName);
    }

    @Override
    public void assign(TElDNSResourceRecord source) {
        super.assign(source);

        // The domain is copied only from another canonical-name record; other sources leave it
        // unchanged.
        if (source instanceof TElDNSCanonicalNameRecord) {
            FDomain = ((TElDNSCanonicalNameRecord) source).FDomain;
        }
    }

    @Override
    public void read(byte[] buffer, short[] offset) {
        int iStart = 0;

        // Remembers where the record starts before the base class moves the offset.
        iStart = offset[0] & 0xffff;

        short[] offsetHack = new short[1];

        offsetHack[0] = (short) (offset[0] & 0xffff);

        super.read(buffer, offsetHack);

        offset[0] = offsetHack[0];

        SBDNSSECUtils.checkBufferBounds(buffer, (short) ((iStart + 2) & 0xffff));

        offsetHack = new short[1];

        // The domain is read from two bytes past the starting offset, not from where super.read
        // left it; offset[0] keeps the value super.read set.
        offsetHack[0] = (short) ((iStart + 2) & 0xffff);

        FDomain = SBDNSSECUtils.readDomainName(buffer, offsetHack);

        iStart = (offsetHack[0] & 0xffff);
    }

    public String getDomain() {
        return FDomain;
    }

    public void setDomain(String value) {
        FDomain = value;
    }


    static public void fpc_init_typed_consts_helper() {
    }

    public static TElDNSCanonicalNameRecord create__fpcvirtualclassmethod__(
            Class c) {
        return new TElDNSCanonicalNameRecord();
    }

    /**
     * Resolves create__fpcvirtualclassmethod__ by name on class c, copies that binding into c1,
     * and invokes it to produce the instance.
     */
    public static TElDNSCanonicalNameRecord create(Class c) {final class VirtualClassMethodVar extends FpcBaseProcVarType
    {
        public VirtualClassMethodVar(final Class<? extends TElDNSCanonicalNameRecord> c, final String name, final Class<?>[] paramTypes) {
            super(c, name, paramTypes);
        }

        public VirtualClassMethodVar(final TMethod method) {
            super(method);
        }

        public VirtualClassMethodVar() {
        }

        public final TElDNSCanonicalNameRecord invoke() {
            return (TElDNSCanonicalNameRecord)invokeObjectFunc(new Object[0]);
        }
    }

        final VirtualClassMethodVar c1 = new VirtualClassMethodVar();
        (new VirtualClassMethodVar(c, "create__fpcvirtualclassmethod__", new Class[]{Class.class})).fpcDeepCopy(c1);
        return c1.invoke();
    }
}
