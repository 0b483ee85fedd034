/*
 * Abstract base for a DNS client that runs one query per call to lookup. lookup holds the lock,
 * activates the client if needed and builds a query with prepareRequest. It then fires OnSending,
 * serializes the query with saveRequest, passes the bytes to the subclass's performExchange and
 * parses the reply with loadResponse. Between these steps checkIfTimeLeft draws down the shared
 * FStarted/FTimeLeft budget that lookup resets. Address, binding, port and IPv6 settings are
 * locked while getActive reports true; subclasses supply activation, transport and bound-endpoint
 * details.
 */
package obnorix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.TObject;

public abstract class TElCustomDNSClient extends TSBBaseObject
{
    public abstract boolean getUsingIPv6();

    /**
     * Refused while active, so a live connection never runs with settings other than those it was
     * opened with; the old value is kept and ElDNSActiveClientError is thrown.
     */
    public void setAddress(String value) {
        if (!getActive()) {
            FAddress = value;
        }
        else
            throw new ElDNSActiveClientError();
    }

    /**
     * Deducts the ticks since the previous check from FTimeLeft and moves FStarted forward, so
     * repeated calls share one budget. Example: with a budget of 5000 and 1200 ticks since the
     * last mark, 3800 remains; the next call subtracts only the ticks since then. When the budget
     * reaches zero or below, EElDNSTimeoutError is thrown. A timeout of 0 throws on the first
     * check in lookup unless the recorded tick is itself 0.
     */
    final protected void checkIfTimeLeft() {
        int curtick = 0;
        curtick = (int) SBUtils.getTickCount();
        // the first call only records the starting tick
        if ((FStarted == 0) && (FTimeLeft == 0)) {
            FStarted = curtick;
        }
        else {
            int elapsed;
            elapsed = SBUtils.tickDiff(FStarted, curtick);
            FTimeLeft -= elapsed;
            FStarted = curtick;
            if (FTimeLeft <= 0)
                throw new EElDNSTimeoutError();
        }
    }

    /**
     * The handler runs before lookup serializes the message, so changes it makes to msg reach the
     * wire.
     */
    protected void doSending(TElDNSMessage msg) {
        if (FOnSending.method.code != null) {
            FOnSending.invoke(this, msg);
        }
    }

    /**
     * Starts the answer at false and lets an assigned OnTimeout handler change it through the
     * shared TSBBoolean.
     */
    protected TSBBoolean doTimeout() {
        TSBBoolean result = new TSBBoolean();
        TSBBoolean.assign(false).fpcDeepCopy(result);
        if (FOnTimeout.method.code != null) {
            FOnTimeout.invoke(this, result);
        }
        return result;
    }

    /**
     * The memory stream is freed in finally, so it is released even when write throws.
     */
    protected byte[] saveRequest(TElDNSMessage value) {
        byte[] result = {};
        TElMemoryStream ms = new TElMemoryStream();
        try
        {
            value.write(ms);
            result = SBStreams.streamReadAll(ms);
        }
        finally
        {
            SBUtils.freeAndNil(new Object[] { ms });
        }
        return result;
    }

    private static final class __fpc_virtualclassmethod_pv_t285 extends FpcBaseProcVarType
    {
        public __fpc_virtualclassmethod_pv_t285(Object target, String name, Class[] paramTypes)
        {
            super(target, name, paramTypes);
        }

        public __fpc_virtualclassmethod_pv_t285(TMethod method)
        {
            super(method);
        }

        public __fpc_virtualclassmethod_pv_t285()
        {
        }

        public final TElCustomDNSClient invoke()
        {
            return (TElCustomDNSClient) invokeObjectFunc(new Object[0]);
        }
    }

    /**
     * On a parse failure the message is freed. If the default exception handler returns true, the
     * exception is rethrown. Otherwise it is swallowed, and the reference read back from the
     * holder is returned in place of a parsed message.
     */
    protected TElDNSMessage loadResponse(byte[] value) {
        TElDNSMessage result = null;
        TElDNSMessage msg = new TElDNSMessage();
        try
        {
            msg.read(value);
        }
        catch (Exception e)
        {
            Object[] holder = new Object[] { msg };
            SBUtils.freeAndNil(holder);
            msg = (TElDNSMessage) holder[0];
            if (SBBaseClasses.defaultExceptionHandler(e))
                throw e;
        }
        result = msg;
        return result;
    }

    public void setBinding(TElClientSocketBinding value) {
        if (!getActive()) {
            FBinding.assign(value);
        }
        else
            throw new ElDNSActiveClientError();
    }

    public void setPort(short value) {
        if (!getActive()) {
            FPort = value;
        }
        else
            throw new ElDNSActiveClientError();
    }

    final public void setUseIPv6(boolean value) {
        if (!getActive()) {
            FUseIPv6 = value;
        }
        else
            throw new ElDNSActiveClientError();
    }

    public String getAddress() {
        return FAddress;
    }

    public TElClientSocketBinding getBinding() {
        return FBinding;
    }

    public static TElCustomDNSClient create__fpcvirtualclassmethod__(Class cls)
    {
        return null;
    }

    /**
     * Builds a standard recursive-or-not query with one question for hostname. The record type
     * byte is masked to 0..255 and stored as the 16-bit resource code.
     */
    protected TElDNSMessage prepareRequest(String hostname, byte type) {
        int srctype = type & 0xFF;
        TElDNSMessage result = null;
        TElDNSMessage request = null;
        TElDNSQuestion q = null;
        request = new TElDNSMessage();
        request.setMessageType(TSBDNSMessageType.dnsQuery);
        request.setOperation(TSBDNSOperationCode.dnsStandardQuery);
        request.setRecursionDesired(FUseRecursion);
        if ((FIDCounter & 0xFFFF) == ((FIDCounter >>> 8) & 0xFF))
            FIDCounter = 0;
        // The masks keep the ID in 16 bits, so 65535 wraps to 0 on the next request.
        FIDCounter = (short) (((FIDCounter & 0xFFFF) + 1) & 0xFFFF);
        request.setID((short) (FIDCounter & 0xFFFF));
        q = request.getQuestions().add();
        q.setName(hostname);
        q.setResourceCode((short) (srctype & 0xFFFF));
        // Turns on the EDNS extension, advertising a 4096-byte payload with the DNSSEC OK flag
        // set.
        if (FUseSecurity) {
            request.getExtensions().setEnabled(true);
            request.getExtensions().setPayloadSize((short) 4096);
            request.getExtensions().setDNSSECOK(true);
        }
        result = request;
        return result;
    }

    public short getPort() {
        return (short) (FPort & 0xFFFF);
    }

    public int getTimeout() {
        return FTimeout;
    }

    public void setTimeout(int value) {
        FTimeout = value;
    }

    public boolean getUseIPv6() {
        return FUseIPv6;
    }

    public boolean getUseRecursion() {
        return FUseRecursion;
    }

    public void setUseRecursion(boolean value) {
        FUseRecursion = value;
    }

    public boolean getUseSecurity() {
        return FUseSecurity;
    }

    public void setUseSecurity(boolean value) {
        FUseSecurity = value;
    }

    public TSBDNSClientSendingEvent getOnSending() {
        TSBDNSClientSendingEvent result = new TSBDNSClientSendingEvent();
        FOnSending.fpcDeepCopy(result);
        return result;
    }

    public void setOnSending(TSBDNSClientSendingEvent value) {
        value.fpcDeepCopy(FOnSending);
    }

    public TSBDNSClientTimeoutEvent getOnTimeout() {
        TSBDNSClientTimeoutEvent result = new TSBDNSClientTimeoutEvent();
        FOnTimeout.fpcDeepCopy(result);
        return result;
    }

    public void setOnTimeout(TSBDNSClientTimeoutEvent value) {
        value.fpcDeepCopy(FOnTimeout);
    }

    /**
     * The defaults are port 53, a timeout of 5000 ticks, recursion on, IPv4 and no DNSSEC.
     */
    public TElCustomDNSClient()
    {
        super();
        FOnSending = new TSBDNSClientSendingEvent();
        FOnTimeout = new TSBDNSClientTimeoutEvent();
        FAddress = SBStrUtils.EmptyString;
        FLock = new TElCriticalSection();
        FBinding = new TElClientSocketBinding();
        FPort = (short) 53;
        FTimeLeft = 0;
        FTimeout = 5000;
        FUseIPv6 = false;
        FUseRecursion = true;
        FUseSecurity = false;
    }

    /**
     * Deactivates first so the subclass can close its transport while the lock and binding still
     * exist.
     */
    @Override
    public void Destroy()
    {
        deactivate(null);
        Object[] lockHolder = new Object[] { FLock };
        SBUtils.freeAndNil(lockHolder);
        FLock = (TElCriticalSection) lockHolder[0];
        Object[] bindingHolder = new Object[] { FBinding };
        SBUtils.freeAndNil(bindingHolder);
        FBinding = (TElClientSocketBinding) bindingHolder[0];
        super.Destroy();
    }

    final public void lock() {
        FLock.acquire();
    }

    final public void unlock() {
        FLock.release();
    }

    /**
     * Serializes whole lookups on this client through FLock. The request message is freed right
     * after serialization, and its byte copy is released once the exchange returns. A client that
     * was inactive on entry is deactivated afterwards, even on failure, unless FStayActive is set.
     */
    public TElDNSMessage lookup(String hostname, TSBDNSResourceType recordtype, TObject context) {
        TElDNSMessage result = null;
        boolean wasActive = false;
        byte[] FResponse = {};
        TElDNSMessage FRequest = null;
        byte[] request = {};
        TElDNSMessage response = null;
        // Resets the shared budget before taking the lock, so time spent waiting for another
        // lookup counts against this one.
        FStarted = (int) SBUtils.getTickCount();
        FTimeLeft = FTimeout;
        lock();
        try
        {
            checkIfTimeLeft();
            wasActive = getActive();
            if (!wasActive) {
                activate(context);
            }
            try
            {
                checkIfTimeLeft();
                FRequest = prepareRequest(hostname, (byte) (SBDNSSECUtils.resourceTypeToCode(recordtype) & 0xFF));
                try
                {
                    doSending(FRequest);
                    request = saveRequest(FRequest);
                }
                finally
                {
                    SBUtils.freeAndNil(new Object[] { FRequest });
                }
                checkIfTimeLeft();
                FResponse = performExchange(request, context);
                byte[][] requestHolder = new byte[][] { request };
                SBUtils.releaseArray(requestHolder);
                request = requestHolder[0];
                response = loadResponse(FResponse);
                result = response;
            }
            finally
            {
                if (!FStayActive && !wasActive)
                    deactivate(context);
            }
        }
        finally
        {
            unlock();
        }
        return result;
    }

    /**
     * Resolves create__fpcvirtualclassmethod__ on cls through a procedural variable, so a
     * subclass's version builds the instance; the base version returns null.
     */
    public static TElCustomDNSClient create(Class cls)
    {
        // dispatches to the given class's create__fpcvirtualclassmethod__
        __fpc_virtualclassmethod_pv_t285 procVar = new __fpc_virtualclassmethod_pv_t285();
        new __fpc_virtualclassmethod_pv_t285(cls, "create__fpcvirtualclassmethod__", new Class[] { Class.class }).fpcDeepCopy(procVar);
        return procVar.invoke();
    }

    protected TSBDNSClientSendingEvent FOnSending;

    protected TSBDNSClientTimeoutEvent FOnTimeout;

    /**
     * When true, lookup leaves a connection it opened still active.
     */
    protected boolean FStayActive;

    protected String FAddress;

    protected TElClientSocketBinding FBinding;

    protected short FIDCounter;

    protected TElCriticalSection FLock;

    protected short FPort;

    /**
     * Tick mark of the last budget check; it is read and moved forward by checkIfTimeLeft.
     */
    protected int FStarted;

    /**
     * Remaining budget; it starts at FTimeout in each lookup.
     */
    protected int FTimeLeft;

    protected int FTimeout;

    protected boolean FUseIPv6;

    protected boolean FUseRecursion;

    protected boolean FUseSecurity;

    public abstract void activate(TObject context);

    public abstract void deactivate(TObject context);

    public abstract boolean getActive();

    public abstract String getBoundAddress();

    public abstract short getBoundPort();

    protected abstract byte[] performExchange(byte[] request, TObject context);

    static
    {
        fpc_init_typed_consts_helper();
    }

    public static void fpc_init_typed_consts_helper()
    {
    }
}
