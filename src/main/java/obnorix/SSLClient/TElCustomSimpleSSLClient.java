/*
 * Puts a TElSSLClient engine (FClient) behind the socket client base class, so callers open, send
 * and receive over TLS through one object. The constructor binds each engine callback to a
 * protected do* method here; most of those only pass the call on to a user-assigned handler field,
 * and they skip it when no handler is set. open and startTLS start or resume a handshake and then
 * pump doMessageLoop until the engine reports active or FErrorCode becomes nonzero, and they throw
 * if it is nonzero. receiveData pumps the loop and the socket until enough plaintext sits in the
 * inherited FDataBuf/FDataLen buffer, then moves it out. Nearly every property reads or writes
 * FClient directly, so FClient must exist, from construction until Destroy frees it.
 */
package obnorix.SSLClient;

import org.freepascal.rtl.TObject;
import org.freepascal.rtl.system;

import obnorix.Base.ArrayList;
import obnorix.Base.EElSocketError;
import obnorix.Base.SBBaseClasses;
import obnorix.Base.SBDumper;
import obnorix.Base.SBUtils;
import obnorix.Base.TElCustomCertStorage;
import obnorix.Base.TElPublicKeyCrypto;
import obnorix.Base.TElPublicKeyMaterial;
import obnorix.Base.TElRemoteSigningParams;
import obnorix.Base.TElStream;
import obnorix.Base.TElX509Certificate;
import obnorix.Base.TElX509CertificateValidateResult;
import obnorix.Base.TElX509CertificateValidator;
import obnorix.Base.TNotifyEvent;
import obnorix.Base.TSBBoolean;
import obnorix.Base.TSBCertificateValidateEvent;
import obnorix.Base.TSBCertificateValidity;
import obnorix.Base.TSBDataEvent;
import obnorix.Base.TSBDumperDetailLevel;
import obnorix.Base.TSBErrorEvent;
import obnorix.Base.TSBInteger;
import obnorix.Base.TSBReceiveEvent;
import obnorix.Base.TSBSendEvent;
import obnorix.SSLCommon.IElSSLCertificateHandlerContainer;
import obnorix.SSLCommon.TElClientSSLExtensions;
import obnorix.SSLCommon.TElCustomSSLExtensions;
import obnorix.SSLCommon.TElSSLCertificateType;
import obnorix.SSLCommon.TElSSLCertificateTypeHandler;
import obnorix.SSLCommon.TElSSLClass;
import obnorix.SSLCommon.TElSSLConnectionInfo;
import obnorix.SSLCommon.TSBCertificateStatusType;
import obnorix.SSLCommon.TSBExtensionsPreparedEvent;
import obnorix.SSLCommon.TSBExtensionsReceivedEvent;
import obnorix.SSLCommon.TSBRenegotiationAttackPreventionMode;
import obnorix.SSLCommon.TSBRenegotiationRequestEvent;
import obnorix.SSLCommon.TSBSSLExtensionDisposition;
import obnorix.SSLCommon.TSBSSLPredefinedConfiguration;
import obnorix.SSLCommon.TSBSSLRemoteSignEvent;
import obnorix.SSLCommon.TSBSSLServerNameType;

/**
 * Implements the certificate-handler container interface by casting FClient to that interface and
 * passing each call on to it.
 */
public class TElCustomSimpleSSLClient extends TElBaseSocketClient implements IElSSLCertificateHandlerContainer {
    /**
     * Handler fields that the do* methods read. Each check of method.code != null treats an
     * unassigned handler as absent. The public setters copy into these same instances rather than
     * replacing them.
     */
    protected TSBChooseCertificateEvent FOnCertificateChoose = new TSBChooseCertificateEvent();
    protected TSBCertificateValidateEvent FOnCertificateValidate = new TSBCertificateValidateEvent();
    protected TSBCertificateNeededExEvent FOnCertificateNeededEx = new TSBCertificateNeededExEvent();
    protected TSBRenegotiationRequestEvent FOnRenegotiationRequest = new TSBRenegotiationRequestEvent();
    protected TSBSSLCertValidatorPreparedEvent FOnCertValidatorPrepared = new TSBSSLCertValidatorPreparedEvent();
    protected TSBSSLCertValidatorFinishedEvent FOnCertValidatorFinished = new TSBSSLCertValidatorFinishedEvent();

    /**
     * Created in the constructor with its callbacks pointing back at this object. Released in
     * Destroy.
     */
    protected TElSSLClient FClient;

    protected TNotifyEvent FOnCiphersNegotiated = new TNotifyEvent();
    protected TSBCertificateStatusEvent FOnCertificateStatus = new TSBCertificateStatusEvent();
    protected TSBExtensionsReceivedEvent FOnExtensionsReceived = new TSBExtensionsReceivedEvent();
    protected TSBExtensionsPreparedEvent FOnExtensionsPrepared = new TSBExtensionsPreparedEvent();
    protected TSBClientKeyNeededEvent FOnKeyNeeded = new TSBClientKeyNeededEvent();
    protected TSBClientKeySelectedEvent FOnKeySelected = new TSBClientKeySelectedEvent();
    protected TSBSSLRemoteSignEvent FOnRemoteSign = new TSBSSLRemoteSignEvent();

    /**
     * Read only in open, where it combines with FForceResumeIfDestinationChanges to choose between
     * resume and a full open. Both flags start false.
     */
    protected boolean FUseSSLSessionResumption;
    protected boolean FForceResumeIfDestinationChanges;
    protected TNotifyEvent FOnKeepAliveResponse = new TNotifyEvent();

    static {
        fpc_init_typed_consts_helper();
    }

    /**
     * The engine is closed before the base class closes the socket. An exception from the engine
     * goes to defaultExceptionHandler and is rethrown only when that returns true. Otherwise it is
     * swallowed and super.intClose still runs.
     */
    @Override
    protected void intClose(boolean force) {
        try {
            FClient.close(force);
        } catch (Exception E) {
            if (SBBaseClasses.defaultExceptionHandler(E)) {
                throw E;
            }
        }

        super.intClose(force);
    }

    /**
     * The engine pulls bytes through the OnReceive callback bound in the constructor to doReceive,
     * so this does not read the socket itself.
     */
    @Override
    protected void doDataAvailable() {
        FClient.dataAvailable();
    }

    /**
     * Only fatal errors are stored in FErrorCode. A nonzero FErrorCode is what ends the wait loops
     * in open, startTLS and the handshake path, and it makes them throw. Non-fatal errors are only
     * passed to FOnError.
     */
    protected void doError(TObject sender, int errorCode, boolean fatal, boolean remote) {
        if (fatal) {
            FErrorCode = errorCode;
        }

        if (FOnError.method.code != null) {
            FOnError.invoke(this, errorCode, fatal, remote);
        }
    }

    /**
     * Validity is preset to cvInvalid with reason 0, so a handler that leaves result untouched
     * rejects the certificate. With no handler assigned the method throws rather than accepting
     * anything.
     */
    protected final void doCertificateValidate(TObject sender, TElX509Certificate certificate,
                                               TElX509CertificateValidateResult result) {
        result.Validity = TSBCertificateValidity.cvInvalid;
        result.Reason = 0;
        if (FOnCertificateValidate.method.code != null) {
            FOnCertificateValidate.invoke(this, certificate, result);
        } else {
            throw new EElSimpleSSLClientError("Certificate validation handler is not assigned. Please handle the OnCertificateValidate event and implement proper certificate validation code there.");
        }
    }

    protected final void doCiphersNegotiated(TObject sender) {
        if (FOnCiphersNegotiated.method.code != null) {
            FOnCiphersNegotiated.invoke(this);
        }
    }

    /**
     * Returns null when no handler is assigned, and otherwise whatever the handler returns.
     */
    protected final TElX509Certificate doCertificateNeededEx
            (TObject sender) {
        TElX509Certificate certificate = null;

        if (FOnCertificateNeededEx.method.code != null) {
            certificate = FOnCertificateNeededEx.invoke(this);
        }

        return certificate;
    }

    /**
     * The handler receives temp, an array sized to certs (0 when certs is null) and filled by
     * fpc_copy_shallow_array. The chosen index travels in and out through ixTemp. Without a
     * handler, index[0] keeps the value the engine passed in.
     */
    protected final void doCertificateChoose
            (TObject sender, TElX509Certificate[] certs, int[] index) {
        int[] ixTemp = new int[]{0};

        TElX509Certificate[] source = certs;
        TElX509Certificate[] temp = new TElX509Certificate[(source != null) ? source.length : 0];
        system.fpc_copy_shallow_array(certs, temp, -1, -1);
        if (FOnCertificateChoose.method.code != null) {
            ixTemp[0] = index[0];
            FOnCertificateChoose.invoke(this, temp, ixTemp);
            index[0] = ixTemp[0];
        }
    }

    /**
     * align is a mutable wrapper, so a handler can change the value the engine reads after this
     * call returns.
     */
    protected final void doRenegotiationRequest(TObject sender, TSBBoolean align) {
        if (FOnRenegotiationRequest.method.code != null) {
            FOnRenegotiationRequest.invoke(this, align);
        }
    }

    /**
     * Gives an empty array when no handler is set. Otherwise it gives the handler's bytes as the
     * signature over data.
     */
    protected final byte[] doRemoteSign
            (TObject sender, TElPublicKeyMaterial pubKeyMaterial, TElPublicKeyCrypto pubKeyCrypto,
             byte[] data) {
        byte[] result = SBUtils.emptyArray();

        if (FOnRemoteSign.method.code != null) {
            result = FOnRemoteSign.invoke(this, pubKeyMaterial, pubKeyCrypto, data);
        }

        return result;
    }

    /**
     * Returns null when no handler is assigned. Otherwise it returns the validator the handler
     * hands back.
     */
    protected final TElX509CertificateValidator doCertValidatorPrepared
            (TObject sender, TElX509CertificateValidator validator, TElX509Certificate certificate) {
        TElX509CertificateValidator result = null;

        if (FOnCertValidatorPrepared.method.code != null) {
            result = FOnCertValidatorPrepared.invoke(this, validator, certificate);
        }

        return result;
    }

    protected final void doCertValidatorFinished
            (TObject sender, TElX509CertificateValidator validator, TElX509Certificate certificate,
             TSBCertificateValidity validity, int problem) {
        if (FOnCertValidatorFinished.method.code != null) {
            FOnCertValidatorFinished.invoke(this, validator, certificate, validity, problem);
        }
    }

    protected final void doCertificateStatus(TObject sender,
                                             TSBCertificateStatusType eventType, ArrayList ocspResponsesOrCertificates) {
        if (FOnCertificateStatus.method.code != null) {
            FOnCertificateStatus.invoke(this, eventType, ocspResponsesOrCertificates);
        }
    }

    protected final void doExtensionsReceived(TObject sender,
                                              TSBSSLExtensionDisposition extensionsDisposition) {
        if (FOnExtensionsReceived.method.code != null) {
            FOnExtensionsReceived.invoke(this, extensionsDisposition);
        }
    }

    protected final void doExtensionsPrepared(TObject sender,
                                              TSBSSLExtensionDisposition extensionsDisposition) {
        if (FOnExtensionsPrepared.method.code != null) {
            FOnExtensionsPrepared.invoke(this, extensionsDisposition);
        }
    }

    /**
     * identity is a one-element in/out slot. Its current value is copied into tmpIdentity, the
     * handler may replace it, and the result is copied back. With no handler both identity and the
     * returned key stay as they were and empty.
     */
    protected final byte[] doKeyNeeded
            (TObject Sender, String hint, byte[][] identity, TSBInteger identityLen) {
        byte[] result = SBUtils.emptyArray();

        if (FOnKeyNeeded.method.code != null) {
            byte[][] tmpIdentity = new byte[1][];
            system.fpc_initialize_array_dynarr(tmpIdentity, 0);
            tmpIdentity[0] = identity[0];
            result = FOnKeyNeeded.invoke(this, hint, tmpIdentity, identityLen);
            identity[0] = tmpIdentity[0];
        }

        return result;
    }

    protected final void doKeySelected
            (TObject Sender, byte[] hint) {
        if (FOnKeySelected.method.code != null) {
            FOnKeySelected.invoke(this, hint);
        }
    }

    /**
     * Acts only when the engine is disabled. It force-closes any leftover engine state, enables it
     * and opens a handshake over the already connected socket. If the engine is already enabled it
     * returns at once and does nothing.
     */
    public void startTLS() {
        long ticks = 0;


        if (!FClient.getEnabled()) {
            FClient.close(true);
            FClient.setEnabled(true);
        } else {
            return;
        }

        FClient.open();

        // The start tick is truncated to int because tickDiff works on int ticks.
        ticks = (int) (SBUtils.getTickCount());

        // The loop ends once the engine is active or any fatal error has set FErrorCode, whether
        // from the timeout below, the message loop or doError called by the engine.
        while (!FClient.getActive() && (FErrorCode == 0)) {
            // A socket timeout of 0 or less disables the timeout. Example with timeout 5000:
            // elapsed 4999 compares as positive and the loop continues, while elapsed 5000
            // compares as 0 and the code takes the timeout branch.
            if ((getSocketTimeout()) > 0) {
                // elapsed time is compared as unsigned
                if (Integer.compareUnsigned(getSocketTimeout(), SBUtils.tickDiff((int) ticks, (int) (SBUtils.getTickCount()))) <= 0) {
                    // handshake timed out
                    FErrorCode = 73730;
                    // doError stores the code again and notifies FOnError. The nonzero FErrorCode
                    // then ends the loop at its next test.
                    doError(this, FErrorCode, true, false);
                }
            }

            // doMessageLoop(false) returning false means the underlying loop failed. That is
            // treated as fatal in the same way as a timeout.
            if (!doMessageLoop(false)) {
                // message loop failed
                FErrorCode = 73729;
                doError(this, FErrorCode, true, false);
            }
        }

        // Any stored fatal code, including one left from an earlier operation, becomes the
        // exception's code and message argument.
        if (FErrorCode != 0) {
            throw new EElSimpleSSLClientError(FErrorCode, "Connection failed due to error %d", FErrorCode);
        }
    }

    /**
     * Does nothing when the engine is already disabled. quiet is passed to close as its force
     * flag. A socket error during close is logged at debug level only when a dumper with a nonzero
     * level exists; it is then swallowed, so the engine is always disabled afterwards.
     */
    public void stopTLS(boolean quiet) {
        if (FClient.getEnabled()) {
            try {
                FClient.close(quiet);
            } catch (EElSocketError E) {
                if ((SBDumper.Dumper != null) && (SBDumper.Dumper.getLevel().fpcOrdinal() != 0)) {
                    SBDumper.Dumper.writeException(TSBDumperDetailLevel.ddlDebug, "SSLClient", "SBSimpleSSL", "TElCustomSimpleSSLClient", "StopTLS", E);
                }
            }

            FClient.setEnabled(false);
        }
    }

    /**
     * The socket is opened first, and FErrorCode is reset afterwards so that a stale error does
     * not end the handshake loop before it starts.
     */
    @Override
    public void open() {
        long ticks = 0;

        openSocket();

        FErrorCode = 0;
        // Host name extension and remote host/IP are set up only on the FDoUseInternalSocket path.
        // With an external socket the extensions stay as the caller configured them.
        if (FDoUseInternalSocket) {
            // option bit 0x10 turns on the server name extension
            if ((getControl().getOptions() & 0x10) == 0x10) {
                // The server name list is cleared and refilled with a single host-name entry taken
                // from getAddress(), so any names added earlier are replaced.
                getExtensions().getServerName().setEnabled(true);
                getExtensions().getServerName().clear();
                getExtensions().getServerName().add();
                getExtensions().getServerName().getName(0).setName(getAddress());
                getExtensions().getServerName().getName(0).setNameType(TSBSSLServerNameType.ntHostName);
            }

            // Hands the engine the resolved remote host and IP of the socket just opened.
            FClient.setRemoteHost(getRemoteHost());
            FClient.setRemoteIP(getRemoteIP());
        }

        // Resume is considered only when resumption is enabled and either no internal socket is
        // used, or resume is forced, or address and port both equal the last successful
        // destination. Example: last connect to host A port 443; reconnecting to A:443 resumes,
        // but A:8443 with force off does a full open. fpc_unicodestr_compare_equal yields 0 for
        // equal strings.
        boolean useResume = FUseSSLSessionResumption
                && (!FUseInternalSocket
                || FForceResumeIfDestinationChanges
                || ((0 == (system.fpc_unicodestr_compare_equal(getAddress(), FLastDestAddress)))
                && (getPort() == FLastDestPort)));

        // Drops plaintext still buffered from a previous session, so receiveData cannot return it
        // as data from this one.
        FDataLen = 0;
        // Both the policy above and the engine's own getCanResume must agree before a resume is
        // attempted. Otherwise a full handshake starts.
        if (useResume && FClient.getCanResume()) {
            FClient.resume();
        } else {
            FClient.open();
        }

        // The start tick is held as int, matching the int arguments that tickDiff takes.
        ticks = (int) (SBUtils.getTickCount());

        // Unlike startTLS, the timeout and message-loop branches here are exclusive. An iteration
        // that times out does not also pump the loop.
        while (!FClient.getActive() && (FErrorCode == 0)) {
            // elapsed time is compared as unsigned
            if (((getSocketTimeout()) > 0)
                    && (Integer.compareUnsigned(getSocketTimeout(), SBUtils.tickDiff((int) ticks, (int) (SBUtils.getTickCount()))) <= 0)) {
                // handshake timed out
                FErrorCode = 73730;
                // A timeout is fatal: the stored code plus the doError notification end the loop
                // at its next test.
                doError(this, FErrorCode, true, false);
            } else if (!doMessageLoop(false)) {
                // message loop failed
                FErrorCode = 73729;
                // A failed message loop is handled like a timeout, with its own fatal code stored
                // and reported.
                doError(this, FErrorCode, true, false);
            }
        }

        // The destination is remembered only after a successful handshake on the internal socket.
        // Any failure, or an external socket, clears it, so the next open cannot resume by address
        // match.
        if ((FErrorCode != 0) || !FUseInternalSocket) {
            FLastDestAddress = "";
            FLastDestPort = 0;
        } else {
            FLastDestAddress = FAddress;
            FLastDestPort = FPort;
        }

        // Throws only after the destination bookkeeping above, so a failed attempt still clears
        // FLastDestAddress and FLastDestPort.
        if (FErrorCode != 0) {
            throw new EElSimpleSSLClientError(FErrorCode, "Connection failed due to error %d", FErrorCode);
        }
    }

    /**
     * True only when both the socket (from the base class) and the TLS engine report active. A
     * connected socket mid-handshake therefore counts as inactive.
     */
    @Override
    public boolean getActive() {
        boolean result = false;

        result = (super.getActive()
                && FClient.getActive());

        return result;
    }

    /**
     * The cipher suite the engine reports for the current connection. The public no-argument
     * getCipherSuite returns this value.
     */
    protected final short getActiveCipherSuite() {
        short result = 0;

        result = FClient.getCipherSuite();

        return result;
    }

    public final short getCurrentVersion() {
        short result = 0;

        result = FClient.getCurrentVersion();

        return result;
    }

    public final boolean getEnabled() {
        boolean result = false;

        result = FClient.getEnabled();

        return result;
    }

    public final TElCustomCertStorage getCertStorage() {
        TElCustomCertStorage result = null;

        result = FClient.getCertStorage();

        return result;
    }

    public final void setCertStorage(TElCustomCertStorage value) {
        FClient.setCertStorage(value);
    }

    public final TElCustomCertStorage getClientCertStorage() {
        TElCustomCertStorage result = null;

        result = FClient.getClientCertStorage();

        return result;
    }

    public final void setClientCertStorage(TElCustomCertStorage value) {
        FClient.setClientCertStorage(value);
    }

    public final void setEnabled(boolean value) {
        FClient.setEnabled(value);
    }

    public final String getSRPUserName() {
        String result = "";

        result = FClient.getSRPUsername();

        return result;
    }

    public final void setSRPUserName(String value) {
        FClient.setSRPUsername(value);
    }

    public final String getSRPPassword() {
        String result = "";

        result = FClient.getSRPPassword();

        return result;
    }

    public final void setSRPPassword(String value) {
        FClient.setSRPPassword(value);
    }

    /**
     * Reads the engine's compression algorithm through its generated accessor. The public wrapper
     * further down returns the same value.
     */
    protected final short getCompressionAlgorithm() {
        short result = 0;

        result = FClient.tElSSLClass$CompressionAlgorithm$public$getter$1752();

        return result;
    }

    public final TElClientSSLExtensions getExtensions() {
        TElClientSSLExtensions result = null;

        result = FClient.getExtensions();

        return result;
    }

    public final TElCustomSSLExtensions getPeerExtensions() {
        TElCustomSSLExtensions result = null;

        result = FClient.getPeerExtensions();

        return result;
    }

    public final short getVersions() {
        short result = 0;

        result = FClient.getVersions();

        return result;
    }

    public final void setVersions(short value) {
        FClient.setVersions(value);
    }

    public final boolean getUseExtendedMasterSecret() {
        boolean result = false;

        result = FClient.getUseExtendedMasterSecret();

        return result;
    }

    public final void setUseExtendedMasterSecret(boolean value) {
        FClient.setUseExtendedMasterSecret(value);
    }

    public final short getSSLOptions() {
        short result = 0;

        result = FClient.getOptions();

        return result;
    }

    public final void setSSLOptions(short value) {
        FClient.setOptions(value);
    }

    public final TSBRenegotiationAttackPreventionMode getRenegotiationAttackPreventionMode() {
        TSBRenegotiationAttackPreventionMode result = TSBRenegotiationAttackPreventionMode.rapmCompatible;

        result = FClient.getRenegotiationAttackPreventionMode();

        return result;
    }

    public final void setRenegotiationAttackPreventionMode(TSBRenegotiationAttackPreventionMode value) {
        FClient.setRenegotiationAttackPreventionMode(value);
    }

    public final long getTotalBytesSent() {
        long result = 0L;

        result = FClient.getTotalBytesSent();

        return result;
    }

    public final long getTotalBytesReceived() {
        long result = 0L;

        result = FClient.getTotalBytesReceived();

        return result;
    }

    public final TElSSLConnectionInfo getConnectionInfo() {
        TElSSLConnectionInfo result = null;

        result = FClient.getConnectionInfo();

        return result;
    }

    public final TElRemoteSigningParams getRemoteSigningParams() {
        TElRemoteSigningParams result = null;

        result = FClient.getRemoteSigningParams();

        return result;
    }

    public final TElStream getEarlyData() {
        TElStream result = null;

        result = FClient.getEarlyData();

        return result;
    }

    public final void setEarlyData(TElStream value) {
        FClient.setEarlyData(value);
    }

    public final boolean getAutoValidateCertificates() {
        boolean result = false;

        result = FClient.getAutoValidateCertificates();

        return result;
    }

    public final void setAutoValidateCertificates(boolean value) {
        FClient.setAutoValidateCertificates(value);
    }

    /**
     * This no-argument overload returns the suite in use, whereas the indexed overload below
     * returns the engine's per-suite flag for one suite.
     */
    public final short getCipherSuite() {
        short result = 0;

        result = getActiveCipherSuite();

        return result;
    }

    public final boolean getCipherSuite(short index) {
        boolean result = false;

        result = FClient.getCipherSuite(index);

        return result;
    }

    public final void setCipherSuite(short index, boolean value) {
        FClient.setCipherSuite(index, value);
    }

    /**
     * Per-curve flag, read from and written to the engine's indexed accessors. The index is passed
     * through unchanged.
     */
    public final boolean getECCurve(int index) {
        boolean result = false;

        result = FClient.tElSSLClient$ECCurves$public$getter$536(index);

        return result;
    }

    public final void setECCurve(int index, boolean value) {
        FClient.tElSSLClient$ECCurves$public$setter$537(index, value);
    }

    public final int getCipherSuitePriority(short index) {
        int result = 0;

        result = FClient.getCipherSuitePriority(index);

        return result;
    }

    public final void setCipherSuitePriority(short index, int value) {
        FClient.setCipherSuitePriority(index, value);
    }

    public final boolean getCompressionAlgorithm(short index) {
        boolean result = false;

        result = FClient.getCompressionAlgorithm(index);

        return result;
    }

    public final void setCompressionAlgorithm(short index, boolean value) {
        FClient.setCompressionAlgorithm(index, value);
    }

    /**
     * Returns FClient typed as its base class. open reads option bits from it through this getter.
     */
    public final TElSSLClass getControl() {
        TElSSLClass result = null;

        result = FClient;

        return result;
    } // GetControl

    public final void addCertTypeHandler(TElSSLCertificateTypeHandler handler) {
        ((IElSSLCertificateHandlerContainer) FClient).addCertTypeHandler(handler);
    }

    public final void removeCertTypeHandler(TElSSLCertificateTypeHandler handler) {
        ((IElSSLCertificateHandlerContainer) FClient).removeCertTypeHandler(handler);
    }

    public final TElSSLCertificateTypeHandler getCertTypeHandler(TElSSLCertificateType type) {
        TElSSLCertificateTypeHandler result = null;

        result = ((IElSSLCertificateHandlerContainer) FClient).getCertTypeHandler(type);

        return result;
    }

    /**
     * Each event is built from this object, a method name and that method's parameter types. The
     * name and the Class list must therefore keep matching the do* method's signature.
     * Class.forName can throw checked exceptions, which is why the body catches Throwable.
     */
    public TElCustomSimpleSSLClient() {
        try {
            FClient = new TElSSLClient(null);

            FClient.setOnSend(new TSBSendEvent(this, "doSend", new Class[]{TObject.class, Class.forName("[B")}));
            FClient.setOnReceive(new TSBReceiveEvent(this, "doReceive", new Class[]{TObject.class, Class.forName("[B"), int.class, TSBInteger.class}));
            FClient.setOnData(new TSBDataEvent(this, "handleIncomingData", new Class[]{TObject.class, Class.forName("[B")}));
            FClient.setOnCertificateValidate(new TSBCertificateValidateEvent(this, "doCertificateValidate", new Class[]{TObject.class, TElX509Certificate.class, TElX509CertificateValidateResult.class}));
            FClient.setOnCertificateNeededEx(new TSBCertificateNeededExEvent(this, "doCertificateNeededEx", new Class[]{TObject.class}));
            FClient.setOnError(new TSBErrorEvent(this, "doError", new Class[]{TObject.class, int.class, boolean.class, boolean.class}));
            FClient.setOnCiphersNegotiated(new TNotifyEvent(this, "doCiphersNegotiated", new Class[]{TObject.class}));
            FClient.setOnCertificateStatus(new TSBCertificateStatusEvent(this, "doCertificateStatus", new Class[]{TObject.class, TSBCertificateStatusType.class, ArrayList.class}));
            FClient.setOnKeyNeeded(new TSBClientKeyNeededEvent(this, "doKeyNeeded", new Class[]{TObject.class, String.class, Class.forName("[[B"), TSBInteger.class}));
            FClient.setOnKeySelected(new TSBClientKeySelectedEvent(this, "doKeySelected", new Class[]{TObject.class, Class.forName("[B")}));
            FClient.setOnExtensionsReceived(new TSBExtensionsReceivedEvent(this, "doExtensionsReceived", new Class[]{TObject.class, TSBSSLExtensionDisposition.class}));
            FClient.setOnExtensionsPrepared(new TSBExtensionsPreparedEvent(this, "doExtensionsPrepared", new Class[]{TObject.class, TSBSSLExtensionDisposition.class}));
            FClient.setOnRenegotiationRequest(new TSBRenegotiationRequestEvent(this, "doRenegotiationRequest", new Class[]{TObject.class, TSBBoolean.class}));
            FClient.setOnRemoteSign(new TSBSSLRemoteSignEvent(this, "doRemoteSign", new Class[]{TObject.class, TElPublicKeyMaterial.class, TElPublicKeyCrypto.class, Class.forName("[B")}));
            FClient.setOnCertValidatorPrepared(new TSBSSLCertValidatorPreparedEvent(this, "doCertValidatorPrepared", new Class[]{TObject.class, TElX509CertificateValidator.class, TElX509Certificate.class}));
            FClient.setOnCertValidatorFinished(new TSBSSLCertValidatorFinishedEvent(this, "doCertValidatorFinished", new Class[]{TObject.class, TElX509CertificateValidator.class, TElX509Certificate.class, TSBCertificateValidity.class, int.class}));
            FClient.setOnCertificateChoose(new TSBChooseCertificateEvent(this, "doCertificateChoose", new Class[]{TObject.class, Class.forName("[Lobnorix.Base.TElX509Certificate;"), Class.forName("[I")}));


            // Defaults are port 443, an empty plaintext buffer and session resumption off, with no
            // forcing across destinations.
            setPort(443);
            FDataLen = 0;

            FUseSSLSessionResumption = false;
            FForceResumeIfDestinationChanges = false;
        } catch (Throwable thrown) {
            // Rethrows the original Throwable without wrapping it. The throw statement only
            // satisfies the compiler, because rethrowUnchecked never returns.
            throw rethrowUnchecked(thrown);
        }
    }

    /**
     * FClient goes to freeAndNil through a one-element slot, and whatever it leaves there is
     * written back. Base cleanup runs last. After this, every delegating accessor is unusable.
     */
    @Override
    public void Destroy() {
        Object[] clientRef = new Object[]{FClient};
        SBUtils.freeAndNil(clientRef);
        FClient = (TElSSLClient) clientRef[0];
        super.Destroy();
    } // Destroy

    /**
     * Applies a predefined configuration directly to the engine's settings.
     */
    public final void configure(TSBSSLPredefinedConfiguration configuration) {
        FClient.configure(configuration);
    } // Configure

    /**
     * The text is converted with bytesOfString and sent with the text's length as the byte count,
     * or 0 for null text. The temporary array is then released through a one-element slot.
     */
    public final void sendText(String text) {
        byte[] tmp = SBUtils.emptyArray();
        tmp = SBUtils.bytesOfString(text);
        sendData(tmp, text == null ? 0 : text.length());
        byte[][] tmpRef = new byte[1][];
        system.fpc_initialize_array_dynarr(tmpRef, 0);
        tmpRef[0] = tmp;
        SBUtils.releaseArray(tmpRef);
        tmp = tmpRef[0];
    } // SendText

    /**
     * Copies base settings, SRP credentials and the resumption flag, then lets the engine join the
     * other engine. The last destination is copied only when both sides use an internal socket, so
     * the resume check in open can match the other client's last address.
     */
    public final void join(TElCustomSimpleSSLClient value) {
        super.assign(value);
        setSRPUserName(value.getSRPUserName());
        setSRPPassword(value.getSRPPassword());

        FUseSSLSessionResumption = value.FUseSSLSessionResumption;

        FClient.join(value.FClient);

        if (FUseInternalSocket && value.FUseInternalSocket) {
            FLastDestAddress = value.FLastDestAddress;
            FLastDestPort = value.FLastDestPort;
        }
    } // Join

    /**
     * Sends the whole buffer, or zero bytes when buffer is null.
     */
    public final void sendData(byte[] buffer) {
        sendData(buffer, 0, (buffer != null ? buffer.length : 0));
    } // SendData

    /**
     * Every send path stamps FLastOpTick before handing data to the engine.
     */
    public final void sendData(byte[] buffer, int length) {
        FLastOpTick = (int) (SBUtils.getTickCount());
        FClient.sendData(buffer, 0, length);
    } // SendData

    public final void sendData(byte[] buffer, int offset, int length) {
        FLastOpTick = (int) (SBUtils.getTickCount());
        FClient.sendData(buffer, offset, length);
    } // SendData

    /**
     * Stamps the activity tick and asks the engine to send an empty record.
     */
    public final void sendEmptyDataPacket() {
        FLastOpTick = (int) (SBUtils.getTickCount());
        FClient.sendEmptyDataPacket();
    } // SendEmptyDataPacket

    /**
     * max_size is in/out: it carries the most bytes wanted in and the number actually copied out.
     * With force the call waits for max_size bytes, and without it the call returns as soon as any
     * bytes are buffered. Example: force false, max 100, 30 bytes arrive, so it returns 30.
     */
    public final void receiveData(byte[] buffer, TSBInteger max_size, boolean force) {
        TSBInteger S = new TSBInteger();
        int[] fss = new int[]{0};
        boolean tmp = false;

        // Fails at once, without pumping, when the engine is not active.
        if (!FClient.getActive()) {
            throw new EElSimpleSSLClientError(73739, "Connection not present");
        }

        // Counts a receive call as activity, the same way the send paths do.
        FLastOpTick = (int) (SBUtils.getTickCount());

        // Cleared only on a no-data path below, which then ends the loop without throwing.
        FDataReceived = true;

        // Keeps going while fewer than max_size bytes are buffered and the engine is still active.
        // Without force it also stops once FDataLen is above zero.
        while (TSBInteger.greater(max_size, FDataLen)
                && (FDataReceived
                && FClient.getActive()
                && (force
                || (FDataLen <= 0)))) {
            // Thrown outside the try below, so a failed message loop always propagates, even with
            // data already buffered.
            if (!doMessageLoop(true)) {
                throw new EElSimpleSSLClientError(73729, "Connection error %d", 73729);
            }

            try {
                // With an external socket there is nothing to wait on here, so the engine is asked
                // to read straight away.
                if (!FDoUseInternalSocket) {
                    FClient.dataAvailable();
                } else {
                    /* wait for incoming data; a zero socket timeout waits without limit */
                    fss[0] = getSocketTimeout() != 0 ? getSocketTimeout() : -1;
                    // canReceive waits up to fss[0]; -1 stands for no limit. When it reports
                    // nothing readable, the case is decided below.
                    if (!FSocket.canReceive(fss[0])) {
                        // Decides whether the empty wait is an error: with force, fewer than
                        // max_size bytes buffered; without force, nothing buffered at all.
                        tmp = (force && TSBInteger.not_equal(TSBInteger.assign(FDataLen), max_size)) || (!force && (FDataLen == 0));
                        if (tmp) {
                            // This timeout is thrown inside the try, so it reaches the catch
                            // below. There it is rethrown only when no data at all is buffered.
                            throw new EElSimpleSSLClientError(96270, "Connection timeout");
                        }

                        // When the wait is not an error and force is false, this stops further
                        // iterations.
                        FDataReceived = force;
                    } else {
                        // Data is readable, so the engine decrypts it, and the buffered length can
                        // grow before the next test.
                        FClient.dataAvailable();
                    }
                }
            } catch (EElSimpleSSLClientError E) {
                // The error is logged at debug level only when a dumper with a nonzero level
                // exists.
                if ((SBDumper.Dumper != null) && (SBDumper.Dumper.getLevel().fpcOrdinal() != 0)) {
                    SBDumper.Dumper.writeException(TSBDumperDetailLevel.ddlDebug, "SSLClient", "SBSimpleSSL", "TElCustomSimpleSSLClient", "ReceiveData", E);
                }

                // With some plaintext buffered the error is swallowed and that data is delivered.
                // Example: force, max 100, 40 buffered, then a timeout, so the loop breaks and 40
                // bytes are returned.
                if (FDataLen <= 0) {
                    throw E;
                } else {
                    break;
                }
            }
        }

        // Nothing buffered means a zero count, and buffer is left untouched.
        if (FDataLen <= 0) {
            TSBInteger.assign(0).fpcDeepCopy(max_size);
        } else {
            // The count to copy is min(max_size, FDataLen), worked out in long.
            S.value = (int) (SBUtils.min((long) max_size.value, (long) FDataLen));

            // An empty destination reports 0 and leaves everything buffered for the next call.
            if ((S.value <= 0)
                    || ((buffer != null ? buffer.length : 0) == 0)) {
                TSBInteger.assign(0).fpcDeepCopy(max_size);
            } else {
                // Copies the first S bytes of the buffer into the caller's array.
                SBUtils.sbMove(FDataBuf, 0, buffer, 0, S.value);

                // Example: max 100 with 250 buffered, so the 150 bytes after the first 100 are
                // moved to the front and FDataLen becomes 150, while max_size stays 100.
                if (TSBInteger.lower(max_size, FDataLen)) {
                    // An overlapping move within FDataBuf itself, from offset max_size down to
                    // offset 0.
                    SBUtils.sbMove(FDataBuf, TSBInteger.assign(max_size), FDataBuf, 0, TSBInteger.assign(TSBInteger.minus(FDataLen, max_size)));
                    FDataLen = FDataLen - max_size.value;
                } else {
                    // Everything buffered fits, so max_size becomes the buffered count and the
                    // buffer is emptied. Example: max 100 with 40 buffered gives 40 and 0.
                    TSBInteger.assign(FDataLen).fpcDeepCopy(max_size);
                    FDataLen = 0;
                }

                // Shrinks the buffer to FDataLen once less than half its capacity is in use.
                // Example: capacity 250 with 150 left is not shrunk; with 0 left it is shrunk to
                // an empty array.
                if (((FDataBuf != null ? FDataBuf.length : 0) >>> 1) > FDataLen) {
                    FDataBuf = (byte[]) system.fpc_setlength_dynarr_generic(FDataBuf,
                            new byte[FDataLen],
                            false, true);
                }
            }
        }
    } // ReceiveData

    /**
     * Offset-based variant. It receives into a temporary array of length bytes and copies the
     * result to buffer at offset. It returns the number of bytes received.
     */
    public final int receiveData(byte[] buffer, int offset, int length, boolean force) {
        int result = 0;

        TSBInteger ml = new TSBInteger();
        byte[] tmp = SBUtils.emptyArray();

        TSBInteger.assign(length).fpcDeepCopy(ml);

        try {
            // The temporary array has exactly length bytes, so the inner call cannot write past
            // it.
            tmp = (byte[]) system.fpc_setlength_dynarr_generic(tmp, new byte[ml.value], false, true);
            receiveData(tmp, ml, force);
            result = ml.value;
            // Copies only the count received, so bytes of buffer beyond offset plus that count
            // stay untouched.
            SBUtils.sbMove(tmp, 0, buffer, offset, ml.value);
        } finally {
            // The temporary array is released even when receiveData throws.
            byte[][] tmpRef = new byte[1][];
            system.fpc_initialize_array_dynarr(tmpRef, 0);
            tmpRef[0] = tmp;
            SBUtils.releaseArray(tmpRef);
            tmp = tmpRef[0];
        }

        return result;
    } // ReceiveData

    /**
     * Returns the engine's result unchanged.
     */
    public final boolean sendKeepAlive() {
        boolean result = false;

        result = FClient.sendKeepAlive();

        return result;
    }

    /**
     * result and reason are in/out slots. Their values pass through temporary one-element arrays
     * to the engine and are copied back after it fills them.
     */
    public final void internalValidate(TSBCertificateValidity[] result, int[] reason) {
        TSBCertificateValidity[] tmpResult = new TSBCertificateValidity[1];
        system.fpc_initialize_array_object(tmpResult, 0, TSBCertificateValidity.cvOk);
        tmpResult[0] = result[0];
        int[] tmpReason = new int[]{reason[0]};
        FClient.internalValidate(tmpResult, tmpReason);
        result[0] = tmpResult[0];
        reason[0] = tmpReason[0];
    } // InternalValidate

    /**
     * Starts a renegotiation through the engine.
     */
    public final void renegotiateCiphers() {
        FClient.renegotiateCiphers();
    }

    public final short tElCustomSimpleSSLClient$CompressionAlgorithm$public$getter$145() {
        short result = 0;

        result = getCompressionAlgorithm();

        return result;
    }

    /**
     * Returns a copy, so changing the returned event does not change the handler in use.
     */
    public TSBChooseCertificateEvent getOnCertificateChoose() {
        TSBChooseCertificateEvent result = new TSBChooseCertificateEvent();
        FOnCertificateChoose.fpcDeepCopy(result);
        return result;
    }

    /**
     * Copies into the existing field instance, which is the object the do* methods read.
     */
    public void setOnCertificateChoose(TSBChooseCertificateEvent event) {
        event.fpcDeepCopy(FOnCertificateChoose);
    }

    public TSBCertificateNeededExEvent getOnCertificateNeededEx() {
        TSBCertificateNeededExEvent result = new TSBCertificateNeededExEvent();
        FOnCertificateNeededEx.fpcDeepCopy(result);
        return result;
    }

    public void setOnCertificateNeededEx(TSBCertificateNeededExEvent event) {
        event.fpcDeepCopy(FOnCertificateNeededEx);
    }

    public TSBCertificateValidateEvent getOnCertificateValidate() {
        TSBCertificateValidateEvent result = new TSBCertificateValidateEvent();
        FOnCertificateValidate.fpcDeepCopy(result);
        return result;
    }

    public void setOnCertificateValidate(TSBCertificateValidateEvent event) {
        event.fpcDeepCopy(FOnCertificateValidate);
    }

    public TNotifyEvent getOnCiphersNegotiated() {
        TNotifyEvent result = new TNotifyEvent();
        FOnCiphersNegotiated.fpcDeepCopy(result);
        return result;
    }

    public void setOnCiphersNegotiated(TNotifyEvent event) {
        event.fpcDeepCopy(FOnCiphersNegotiated);
    }

    public TSBExtensionsReceivedEvent getOnExtensionsReceived() {
        TSBExtensionsReceivedEvent result = new TSBExtensionsReceivedEvent();
        FOnExtensionsReceived.fpcDeepCopy(result);
        return result;
    }

    public void setOnExtensionsReceived(TSBExtensionsReceivedEvent event) {
        event.fpcDeepCopy(FOnExtensionsReceived);
    }

    public TSBExtensionsPreparedEvent getOnExtensionsPrepared() {
        TSBExtensionsPreparedEvent result = new TSBExtensionsPreparedEvent();
        FOnExtensionsPrepared.fpcDeepCopy(result);
        return result;
    }

    public void setOnExtensionsPrepared(TSBExtensionsPreparedEvent event) {
        event.fpcDeepCopy(FOnExtensionsPrepared);
    }

    public TSBCertificateStatusEvent getOnCertificateStatus() {
        TSBCertificateStatusEvent result = new TSBCertificateStatusEvent();
        FOnCertificateStatus.fpcDeepCopy(result);
        return result;
    }

    public void setOnCertificateStatus(TSBCertificateStatusEvent event) {
        event.fpcDeepCopy(FOnCertificateStatus);
    }

    public TSBClientKeyNeededEvent getOnKeyNeeded() {
        TSBClientKeyNeededEvent result = new TSBClientKeyNeededEvent();
        FOnKeyNeeded.fpcDeepCopy(result);
        return result;
    }

    public void setOnKeyNeeded(TSBClientKeyNeededEvent event) {
        event.fpcDeepCopy(FOnKeyNeeded);
    }

    public TSBClientKeySelectedEvent getOnKeySelected() {
        TSBClientKeySelectedEvent result = new TSBClientKeySelectedEvent();
        FOnKeySelected.fpcDeepCopy(result);
        return result;
    }

    public void setOnKeySelected(TSBClientKeySelectedEvent event) {
        event.fpcDeepCopy(FOnKeySelected);
    }

    public TSBRenegotiationRequestEvent getOnRenegotiationRequest() {
        TSBRenegotiationRequestEvent result = new TSBRenegotiationRequestEvent();
        FOnRenegotiationRequest.fpcDeepCopy(result);
        return result;
    }

    public void setOnRenegotiationRequest(TSBRenegotiationRequestEvent event) {
        event.fpcDeepCopy(FOnRenegotiationRequest);
    }

    public TSBSSLCertValidatorPreparedEvent getOnCertValidatorPrepared() {
        TSBSSLCertValidatorPreparedEvent result = new TSBSSLCertValidatorPreparedEvent();
        FOnCertValidatorPrepared.fpcDeepCopy(result);
        return result;
    }

    public void setOnCertValidatorPrepared(TSBSSLCertValidatorPreparedEvent event) {
        event.fpcDeepCopy(FOnCertValidatorPrepared);
    }

    public TSBSSLCertValidatorFinishedEvent getOnCertValidatorFinished() {
        TSBSSLCertValidatorFinishedEvent result = new TSBSSLCertValidatorFinishedEvent();
        FOnCertValidatorFinished.fpcDeepCopy(result);
        return result;
    }

    public void setOnCertValidatorFinished(TSBSSLCertValidatorFinishedEvent event) {
        event.fpcDeepCopy(FOnCertValidatorFinished);
    }

    public TSBSSLRemoteSignEvent getOnRemoteSign() {
        TSBSSLRemoteSignEvent result = new TSBSSLRemoteSignEvent();
        FOnRemoteSign.fpcDeepCopy(result);
        return result;
    }

    public void setOnRemoteSign(TSBSSLRemoteSignEvent event) {
        event.fpcDeepCopy(FOnRemoteSign);
    }

    /**
     * Exposes the engine itself, so changes made through it bypass this wrapper's fields.
     */
    public TElSSLClient getClient() {
        TElSSLClient result = null;
        result = FClient;
        return result;
    }

    public boolean getUseSSLSessionResumption() {
        boolean result;
        result = FUseSSLSessionResumption;
        return result;
    }

    /**
     * Takes effect at the next open, which is where the flag is read.
     */
    public void setUseSSLSessionResumption(boolean Value) {
        FUseSSLSessionResumption = Value;
    }

    public boolean getForceResumeIfDestinationChanges() {
        boolean result;
        result = FForceResumeIfDestinationChanges;
        return result;
    }

    /**
     * When set, open resumes even if address or port differ from the last successful destination.
     */
    public void setForceResumeIfDestinationChanges(boolean Value) {
        FForceResumeIfDestinationChanges = Value;
    }

    /**
     * Empty, and called from the static initializer.
     */
    public static void fpc_init_typed_consts_helper() {

    }

    // rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        // T is inferred as RuntimeException at the call site. After erasure the cast does nothing,
        // so the original Throwable, checked or not, is thrown unchanged.
        throw (T) thrown;
    }
}
