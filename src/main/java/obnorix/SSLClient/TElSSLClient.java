package obnorix.SSLClient;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.Collections;

import org.freepascal.rtl.TObject;

import obnorix.Base.ArrayList;
import obnorix.Base.EObnoRixError;
import obnorix.Base.SBConstants;
import obnorix.Base.SBDumper;
import obnorix.Base.SBEncoding;
import obnorix.Base.SBRandom;
import obnorix.Base.SBStrUtils;
import obnorix.Base.SBUtils;
import obnorix.Base.TElCustomCertStorage;
import obnorix.Base.TElDHKeyMaterial;
import obnorix.Base.TElDHPublicKeyCrypto;
import obnorix.Base.TElECDSAPublicKeyCrypto;
import obnorix.Base.TElECKeyMaterial;
import obnorix.Base.TElHMACKeyMaterial;
import obnorix.Base.TElHashFunction;
import obnorix.Base.TElMemoryCertStorage;
import obnorix.Base.TElPublicKeyCrypto;
import obnorix.Base.TElPublicKeyMaterial;
import obnorix.Base.TElRSAKeyMaterial;
import obnorix.Base.TElRSAPublicKeyCrypto;
import obnorix.Base.TElStream;
import obnorix.Base.TElSymmetricCrypto;
import obnorix.Base.TElSymmetricCryptoFactory;
import obnorix.Base.TElSymmetricKeyMaterial;
import obnorix.Base.TElX509Certificate;
import obnorix.Base.TElX509CertificateChain;
import obnorix.Base.TElX509CertificateValidateResult;
import obnorix.Base.TElX509CertificateValidator;
import obnorix.Base.TSBBoolean;
import obnorix.Base.TSBCertificateValidity;
import obnorix.Base.TSBDHPublicKeyCryptoType;
import obnorix.Base.TSBDumperDetailLevel;
import obnorix.Base.TSBHostRole;
import obnorix.Base.TSBInteger;
import obnorix.Base.TSBPublicKeyVerificationResult;
import obnorix.Base.TSBRSAPublicKeyCryptoType;
import obnorix.Base.TSBSymmetricCipherPadding;
import obnorix.Base.TSBSymmetricCryptoMode;
import obnorix.SSLCommon.EElSSLError;
import obnorix.SSLCommon.SBSSLCommon;
import obnorix.SSLCommon.SBSSLConstants;
import obnorix.SSLCommon.TElClientSSLExtensions;
import obnorix.SSLCommon.TElCustomSSLExtension;
import obnorix.SSLCommon.TElCustomSSLExtensions;
import obnorix.SSLCommon.TElDTLSFlightItem;
import obnorix.SSLCommon.TElSSLClass;
import obnorix.SSLCommon.TElSSLConnectionInfo;
import obnorix.SSLCommon.TElSSLKeyShare;
import obnorix.SSLCommon.TElSSLKeyShareInfo;
import obnorix.SSLCommon.TElSSLKeyShareProvider;
import obnorix.SSLCommon.TSBDigestAlgorithm;
import obnorix.SSLCommon.TSBKeyExchangeAlgorithm;
import obnorix.SSLCommon.TSBRenegotiationAttackPreventionMode;
import obnorix.SSLCommon.TSBRenegotiationRequestEvent;
import obnorix.SSLCommon.TSBSSLExtensionDisposition;
import obnorix.SSLCommon.TSBSignatureAlgorithm;
import obnorix.SSLCommon.TSBTLS13SecrecyLevel;
import obnorix.SSLCommon.TSSL3ContentType;

/**
 * The client side of TLS 1.0 to 1.3 and DTLS 1.0 and 1.2. The transport is reached only through
 * the OnSend and OnReceive events: open sends the ClientHello, each dataAvailable reads what the
 * transport has, runs the handshake and hands application data to OnData. Key exchanges: RSA,
 * DHE_RSA, ECDHE_RSA and ECDHE_ECDSA (x25519 and the NIST P curves) for TLS 1.2 and older,
 * (EC)DHE key shares for TLS 1.3; ciphers AES, Camellia, SEED and 3DES in CBC, AES and Camellia
 * GCM and AES CCM. Failures send the matching fatal alert and are reported through OnError with
 * SSL_ERROR_BASE plus the alert description.
 */
public class TElSSLClient extends TElSSLClass
{
	/** OnError codes: this base plus the TLS alert description (40 handshake_failure, 42 bad_certificate ...). */
	public static final int SSL_ERROR_BASE = 75776;

	static final int ST_IDLE = 0, ST_HELLO = 1, ST_SERVER_FLIGHT = 2, ST_CCS = 3, ST_FINISHED = 4, ST_TLS13 = 5, ST_ACTIVE = 6,
		ST_CLOSED = 7;
	static final int AL_CLOSE_NOTIFY = 0, AL_UNEXPECTED = 10, AL_BAD_MAC = 20, AL_OVERFLOW = 22, AL_HANDSHAKE = 40,
		AL_BAD_CERT = 42, AL_UNSUPPORTED_CERT = 43, AL_ILLEGAL = 47, AL_DECODE = 50, AL_DECRYPT = 51, AL_PROTOCOL = 70,
		AL_INTERNAL = 80, AL_NO_RENEGOTIATION = 100, AL_UNSUPPORTED_EXT = 110;
	static final int MD5 = 28930, SHA1 = 28929, SHA256 = 28932, SHA384 = 28933, MD5SHA1 = 28939;
	// the random of a ServerHello that is a HelloRetryRequest (RFC 8446 4.1.3)
	static final byte[] HRR_RANDOM = SBEncoding.base16DecodeString("CF21AD74E59A6111BE1D8C021E65B891C2A211167ABB8C5E079E09E2C8A8339C");
	// named groups enabled by default: x25519, secp256r1, secp384r1, secp521r1
	static final int[] DEFAULT_GROUPS = { 29, 23, 24, 25 };
	// signature schemes a client key signs with, most wanted first
	static final int[] SIGN_SCHEMES = { 0x0401, 0x0501, 0x0601, 0x0804, 0x0805, 0x0806, 0x0403, 0x0503, 0x0603, 0x0201, 0x0203 };
	// per TSBEncryptAlgorithm ordinal: algorithm id, mode (2 CBC, 5 GCM, 6 CCM), key length, block length, tag length
	static final int[][] CIPHERS = { null, null, null, { 28674, 2, 8, 8, 0 }, { 28675, 2, 24, 8, 0 }, null, { 28677, 2, 16, 16, 0 },
		{ 28679, 2, 32, 16, 0 }, { 28697, 2, 16, 16, 0 }, { 28699, 2, 32, 16, 0 }, { 28704, 2, 16, 16, 0 }, { 28677, 5, 16, 0, 16 },
		{ 28679, 5, 32, 0, 16 }, { 28697, 5, 16, 0, 16 }, { 28699, 5, 32, 0, 16 }, null, { 28677, 6, 16, 0, 16 },
		{ 28677, 6, 16, 0, 8 } };

	protected TElCustomCertStorage FCertStorage;
	protected TElCustomCertStorage FClientCertStorage;
	protected TElClientSSLExtensions FExtensions = new TElClientSSLExtensions();
	protected TElCustomSSLExtensions FPeerExtensions = new TElCustomSSLExtensions(true);
	protected String FSRPUsername = "";
	protected String FSRPPassword = "";
	protected boolean FUseExtendedMasterSecret = true;
	protected boolean FAutoValidateCertificates;
	protected TElStream FEarlyData;
	protected String FRemoteHost = "";
	protected String FRemoteIP = "";

	protected TSBCertificateNeededExEvent FOnCertificateNeededEx = new TSBCertificateNeededExEvent();
	protected TSBChooseCertificateEvent FOnCertificateChoose = new TSBChooseCertificateEvent();
	protected TSBCertificateStatusEvent FOnCertificateStatus = new TSBCertificateStatusEvent();
	protected TSBClientKeyNeededEvent FOnKeyNeeded = new TSBClientKeyNeededEvent();
	protected TSBClientKeySelectedEvent FOnKeySelected = new TSBClientKeySelectedEvent();
	protected TSBRenegotiationRequestEvent FOnRenegotiationRequest = new TSBRenegotiationRequestEvent();
	protected TSBSSLCertValidatorPreparedEvent FOnCertValidatorPrepared = new TSBSSLCertValidatorPreparedEvent();
	protected TSBSSLCertValidatorFinishedEvent FOnCertValidatorFinished = new TSBSSLCertValidatorFinishedEvent();

	// the server's key exchange parameters, read by TElClientSSLConnectionInfo for the key sizes
	protected TElDHKeyMaterial FDHParams;
	protected TElECKeyMaterial FECParams;
	protected TElDHKeyMaterial FSRPParams = new TElDHKeyMaterial();
	protected byte[] FECKey = new byte[0];

	protected int FState;
	protected short FSuite = -1;
	protected int FWireVersion;
	protected int FHelloVersion;
	protected int FHashAlg;
	protected short[] FOffered = new short[0];
	protected byte[] FClientRandom;
	protected byte[] FServerRandom;
	protected byte[] FSessionID = new byte[0];
	protected byte[] FMaster = new byte[0];
	protected ByteArrayOutputStream FTranscript = new ByteArrayOutputStream();
	protected byte[] FIn = new byte[0];
	protected byte[] FHsIn = new byte[0];
	protected RecordCipher FRead;
	protected RecordCipher FWrite;
	protected RecordCipher FPendingRead;
	protected RecordCipher FPendingWrite;
	protected RecordCipher FWrite0;
	protected int FReadEpoch;
	protected int FWriteEpoch;
	protected int FDTLSNextRecv;
	protected int FLastMsg;
	protected boolean FResuming;
	protected boolean FResumeRequested;
	protected boolean FEMS;
	protected boolean FSecureRenegotiation;
	protected boolean FTLS13Offered;
	protected boolean FCertRequested;
	protected byte[] FCertReqContext = new byte[0];
	protected int[] FPeerSchemes = new int[0];
	protected TElX509Certificate[] FSentCerts = new TElX509Certificate[0];
	protected TElX509CertificateChain FPeerChain;
	protected byte[] FCookie = new byte[0];
	protected int FGroup;
	protected boolean FHRRDone;
	protected byte[] FClientVerify = new byte[0];
	protected byte[] FServerVerify = new byte[0];
	protected byte[] FClientTraffic;
	protected byte[] FServerTraffic;
	protected byte[] FExporterSecret;
	protected int FPeerHeartbeat;
	protected ByteArrayOutputStream FPendingData = new ByteArrayOutputStream();
	protected TElSSLKeyShareProvider FKeyShares;
	protected java.util.ArrayList<Integer> FSentExtensions = new java.util.ArrayList<Integer>();
	// the last full-handshake session, kept for TLS 1.2 session-ID resumption
	protected byte[] FSavedSessionID = new byte[0];
	protected byte[] FSavedMaster = new byte[0];
	protected short FSavedSuite;
	protected int FSavedVersion;
	protected boolean FSavedEMS;

	public TElSSLClient(TObject owner)
	{
		super();
		FEnabled = true;
		for (int g : DEFAULT_GROUPS)
			FExtensions.getECCurves().setCurves(g, true);
		FExtensions.getECPoints().setPointType((byte) 0, true);
		FExtensions.getSignatureAlgorithms().enableAllSupported(true);
		clearSession();
	}

	public TElSSLClient()
	{
		this(null);
	}

	@Override
	public void Destroy()
	{
		clearSession();
		FDHParams.Free();
		FECParams.Free();
		FSRPParams.Free();
		FExtensions.Free();
		FPeerExtensions.Free();
		if (FKeyShares != null)
			FKeyShares.Free();
		super.Destroy();
	}

	@Override
	protected TElSSLConnectionInfo createConnectionInfo()
	{
		return new TElClientSSLConnectionInfo(this);
	}

	// ---- public operations ----

	@Override
	public void open()
	{
		enterCS();
		try
		{
			clearSession();
			FActive = !FEnabled;
			if (!FEnabled)
				return;
			FResuming = false;
			FState = ST_HELLO;
			FClientRandom = random(32);
			// a DTLS flight ending with the client's Finished may need resending, so the flight is
			// dropped only when the next one starts
			dtlsInitFlight();
			sendClientHello();
		}
		catch (RuntimeException e)
		{
			fail(e);
		}
		finally
		{
			leaveCS();
		}
	}

	/** Opens with the session saved from the last full handshake, asking the server to resume it. */
	public void resume()
	{
		FResumeRequested = true;
		try
		{
			open();
		}
		finally
		{
			FResumeRequested = false;
		}
	}

	public boolean getCanResume()
	{
		return FSavedSessionID.length > 0;
	}

	/** Shares the session of another client, so that this one can resume it. */
	public void join(TElSSLClient other)
	{
		FSavedSessionID = SBUtils.cloneArray(other.FSavedSessionID);
		FSavedMaster = SBUtils.cloneArray(other.FSavedMaster);
		FSavedSuite = other.FSavedSuite;
		FSavedVersion = other.FSavedVersion;
		FSavedEMS = other.FSavedEMS;
	}

	/** force closes at once; otherwise a close_notify alert goes to the server first. */
	@Override
	public void close(boolean force)
	{
		enterCS();
		try
		{
			if (FEnabled && !force && FState != ST_IDLE && FState != ST_CLOSED)
				sendAlert(1, AL_CLOSE_NOTIFY);
		}
		catch (RuntimeException e)
		{
			// the transport may already be gone; the session ends either way
		}
		finally
		{
			clearSession();
			leaveCS();
		}
	}

	@Override
	public void dataAvailable()
	{
		if (FOnReceive.method.code == null)
			return;
		enterCS();
		try
		{
			byte[] buf = new byte[FUseDTLS ? 65536 : 32768];
			TSBInteger count = TSBInteger.assign(buf.length);
			// the third argument is where in buf to put the data, count brings the room and returns the size
			FOnReceive.invoke(this, buf, 0, count);
			if (count.value <= 0)
				return;
			FTotalBytesReceived += count.value;
			if (!FEnabled)
				deliver(Arrays.copyOf(buf, count.value));
			else if (FUseDTLS)
				processDatagram(buf, count.value);
			else
			{
				FIn = SBUtils.sbConcatArrays(FIn, Arrays.copyOf(buf, count.value));
				processStream();
			}
		}
		catch (RuntimeException e)
		{
			fail(e);
		}
		finally
		{
			leaveCS();
		}
	}

	public void sendData(byte[] buffer, int offset, int length)
	{
		enterCS();
		try
		{
			if (!FEnabled)
			{
				rawSend(Arrays.copyOfRange(buffer, offset, offset + length));
				return;
			}
			if (FState != ST_ACTIVE && (FWrite.key == null || FVersion == 32))
				throw new EElSSLError(73739, "Connection not present");
			// data sent during a renegotiation waits for its end: servers refuse it mid-handshake
			if (FState != ST_ACTIVE)
			{
				FPendingData.write(buffer, offset, length);
				return;
			}
			int max = getMaxDataSize();
			if (FUseDTLS && length > max && !FSplitLongData)
				throw new EElSSLError(75797, "Data too long for a datagram");
			do
			{
				int n = Math.min(max, length);
				sendRecord(23, Arrays.copyOfRange(buffer, offset, offset + n));
				offset += n;
				length -= n;
			}
			while (length > 0);
		}
		finally
		{
			leaveCS();
		}
	}

	/** An empty application data record, which keeps idle connections alive on some servers. */
	public void sendEmptyDataPacket()
	{
		sendData(new byte[0], 0, 0);
	}

	/** Sends a heartbeat request when the server agreed to answer them; false when it did not. */
	public boolean sendKeepAlive()
	{
		enterCS();
		try
		{
			if (FState != ST_ACTIVE || FPeerHeartbeat != 1 || !FHeartbeatAllowRequest)
				return false;
			sendRecord(24, createHeartbeatRequest());
			return true;
		}
		finally
		{
			leaveCS();
		}
	}

	/** TLS 1.2 and older: a new handshake over the secured connection; TLS 1.3: a key update both ways. */
	public void renegotiateCiphers()
	{
		enterCS();
		try
		{
			if (FState != ST_ACTIVE)
				throw new EElSSLError(73739, "Connection not present");
			if (FVersion == 32)
			{
				sendHandshake(24, new byte[] { 1 });
				updateWriteTraffic();
			}
			else
				startRenegotiation();
		}
		finally
		{
			leaveCS();
		}
	}

	/** Runs the automatic validation of the server certificate received last. */
	public void internalValidate(TSBCertificateValidity[] result, int[] reason)
	{
		if (FPeerChain == null || FPeerChain.getCount() == 0)
		{
			result[0] = TSBCertificateValidity.cvInvalid;
			reason[0] = 0;
			return;
		}
		TElX509CertificateValidateResult r = autoValidate(FPeerChain.getCertificate(0));
		result[0] = r.Validity;
		reason[0] = r.Reason;
	}

	/** Keying material exporter of RFC 5705 (TLS 1.2 and older) and RFC 8446 7.5 (TLS 1.3). */
	@Override
	public byte[] generateExporter(byte[] label, byte[] context, int length)
	{
		if (FState != ST_ACTIVE)
			return SBUtils.emptyArray();
		if (FVersion == 32)
		{
			byte[] secret = tls13DeriveSecret(FHashAlg, FExporterSecret, label, new byte[0]);
			return hkdfExpandLabel(FHashAlg, secret, SBStrUtils.strToUTF8("exporter"),
				hash(FHashAlg, context == null ? new byte[0] : context), length);
		}
		byte[] seed = SBUtils.sbConcatArrays(FClientRandom, FServerRandom);
		if (context != null)
			seed = SBUtils.sbConcatArrays(seed, vec(2, context));
		return prf(FMaster, new String(label, java.nio.charset.StandardCharsets.ISO_8859_1), seed, length);
	}

	// ---- the transport ----

	protected final void rawSend(byte[] data)
	{
		FTotalBytesSent += data.length;
		if (FOnSend.method.code != null)
			FOnSend.invoke(this, data);
	}

	protected final void deliver(byte[] data)
	{
		if (FOnData.method.code != null)
			FOnData.invoke(this, data);
	}

	protected final void sendRecord(int type, byte[] data)
	{
		tls1SendDataOnRecordLayer(TSSL3ContentType.values()[type - 20], data, 0, data.length, FWriteEpoch, false);
	}

	/** One record; DTLS epoch 0 records (a resent first flight) go out unprotected with their own numbering. */
	@Override
	protected void tls1SendDataOnRecordLayer(TSSL3ContentType contentType, byte[] buffer, int offset, int size, int epoch,
		boolean skipMTULimitation)
	{
		int type = contentType.fpcOrdinal() + 20;
		RecordCipher rc = FUseDTLS && epoch == 0 ? FWrite0 : FWrite;
		byte[] data = Arrays.copyOfRange(buffer, offset, offset + size);
		int version = FWireVersion != 0 ? FWireVersion : FUseDTLS ? 0xFEFF : 0x0301;
		if (rc.tls13)
			version = 0x0303;
		long seq = FUseDTLS ? (long) epoch << 48 | rc.seq : rc.seq;
		byte[] frag = rc.encrypt(type, data, seq, version);
		rc.seq++;
		byte[] head = { (byte) (rc.tls13 ? 23 : type), (byte) (version >> 8), (byte) version };
		if (FUseDTLS)
			head = SBUtils.sbConcatArrays(head, u16(epoch), Arrays.copyOfRange(u64(seq), 2, 8));
		rawSend(SBUtils.sbConcatArrays(head, u16(frag.length), frag));
	}

	@Override
	protected int getMaxDataSize()
	{
		return FUseDTLS ? FDatagramSize - 13 - (FWrite == null ? 0 : FWrite.overhead()) : 16384;
	}

	// ---- reading records ----

	protected final void processStream()
	{
		int p = 0;
		while (FIn.length - p >= 5 && FState != ST_CLOSED)
		{
			int len = rd16(FIn, p + 3);
			if (len > 16384 + 2048)
				throw new EElSSLError(AL_OVERFLOW, "Record too long");
			if (FIn.length - p < 5 + len)
				break;
			int type = FIn[p] & 0xFF, version = rd16(FIn, p + 1);
			byte[] frag = Arrays.copyOfRange(FIn, p + 5, p + 5 + len);
			p += 5 + len;
			RecordCipher rc = FRead;
			if (rc == null || type == 20 && rc.tls13)
				processRecord(type, frag);
			else
			{
				byte[] plain = rc.decrypt(type, frag, rc.seq, version);
				rc.seq++;
				processRecord(rc.tls13 ? rc.innerType : type, plain);
			}
		}
		FIn = Arrays.copyOfRange(FIn, p, FIn.length);
	}

	protected final void processDatagram(byte[] d, int len)
	{
		boolean resent = false;
		for (int p = 0; p + 13 <= len && FState != ST_CLOSED; )
		{
			int type = d[p] & 0xFF;
			int epoch = rd16(d, p + 3);
			long seq = (long) rd16(d, p + 5) << 32 | (long) rd16(d, p + 7) << 16 | rd16(d, p + 9);
			int rlen = rd16(d, p + 11);
			if (p + 13 + rlen > len)
				break;
			byte[] frag = Arrays.copyOfRange(d, p + 13, p + 13 + rlen);
			int version = rd16(d, p + 1);
			p += 13 + rlen;
			// records of another epoch or already seen are dropped, as are those that fail to decrypt
			if (epoch != FReadEpoch || dtlsIsPacketReceived(seq, false))
				continue;
			byte[] plain;
			try
			{
				plain = FRead == null ? frag : FRead.decrypt(type, frag, (long) epoch << 48 | seq, version);
			}
			catch (EElSSLError e)
			{
				continue;
			}
			dtlsUpdatePacketWindow(seq, false);
			if (type != 22)
			{
				processRecord(type, plain);
				continue;
			}
			for (int q = 0; q + 12 <= plain.length; )
			{
				int mtype = plain[q] & 0xFF, mlen = rd24(plain, q + 1), mseq = rd16(plain, q + 4), off = rd24(plain, q + 6),
					flen = rd24(plain, q + 9);
				if (q + 12 + flen > plain.length || off + flen > mlen)
					throw new EElSSLError(AL_DECODE, "Bad handshake fragment");
				byte[] body = Arrays.copyOfRange(plain, q + 12, q + 12 + flen);
				q += 12 + flen;
				if (mseq < FDTLSNextRecv)
				{
					// the server resends its last flight: ours got lost, so it goes again once
					if (!resent && FDTLSFlight.getCount() > 0)
						dtlsFlushFlight();
					resent = true;
					continue;
				}
				FDTLSIncomingFlight.add_2(new TElDTLSFlightItem(TSSL3ContentType.ctHandshake, epoch, body, mtype, mseq, mlen, off, flen));
				for (int t; (t = dtlsGetHandshakePacketBySeq(FDTLSNextRecv)) >= 0 && dtlsHandshakePacketCompleted(t) && FState != ST_CLOSED; )
				{
					byte[] msg = dtlsAssembleCanonicalPacket(t);
					for (int i = FDTLSIncomingFlight.getCount() - 1; i >= 0; i--)
						if (((TElDTLSFlightItem) FDTLSIncomingFlight.getItem(i)).getMessageSeq() == FDTLSNextRecv)
						{
							((TElDTLSFlightItem) FDTLSIncomingFlight.getItem(i)).Free();
							FDTLSIncomingFlight.removeAt(i);
						}
					FDTLSNextRecv++;
					dtlsStopRetransmissionTimer();
					handleHandshake(msg);
				}
			}
		}
	}

	protected final void processRecord(int type, byte[] data)
	{
		switch (type)
		{
			case 20:
				handleChangeCipherSpec(data);
				break;
			case 21:
				handleAlert(data);
				break;
			case 22:
				FHsIn = SBUtils.sbConcatArrays(FHsIn, data);
				while (FHsIn.length >= 4 && FHsIn.length >= 4 + rd24(FHsIn, 1) && FState != ST_CLOSED)
				{
					int l = 4 + rd24(FHsIn, 1);
					byte[] msg = Arrays.copyOf(FHsIn, l);
					FHsIn = Arrays.copyOfRange(FHsIn, l, FHsIn.length);
					handleHandshake(msg);
				}
				break;
			case 23:
				if (FState != ST_ACTIVE && (FRead == null || FVersion == 32))
					throw new EElSSLError(AL_UNEXPECTED, "Application data before the handshake ends");
				if (data.length > 0)
					deliver(data);
				break;
			case 24:
				handleHeartbeat(data);
				break;
			default:
				throw new EElSSLError(AL_UNEXPECTED, "Unknown record type");
		}
	}

	protected final void handleChangeCipherSpec(byte[] data)
	{
		if (data.length != 1 || data[0] != 1)
			throw new EElSSLError(AL_DECODE, "Bad ChangeCipherSpec");
		// TLS 1.3 servers may send one for middlebox compatibility; it carries nothing
		if (FState == ST_TLS13 || FState == ST_HELLO && FHRRDone)
			return;
		if (FState != ST_CCS || FHsIn.length > 0)
			throw new EElSSLError(AL_UNEXPECTED, "Unexpected ChangeCipherSpec");
		FRead = FPendingRead;
		FReadEpoch++;
		dtlsResetPacketWindow();
		FState = ST_FINISHED;
	}

	protected final void handleAlert(byte[] data)
	{
		if (data.length != 2)
			throw new EElSSLError(AL_DECODE, "Bad alert");
		int level = data[0], desc = data[1] & 0xFF;
		if (desc == AL_CLOSE_NOTIFY)
		{
			try
			{
				if (FState == ST_ACTIVE)
					sendAlert(1, AL_CLOSE_NOTIFY);
			}
			finally
			{
				FState = ST_CLOSED;
				FActive = false;
			}
			return;
		}
		boolean fatal = level == 2 || FVersion == 32 && desc != 90;
		// a server refusing to renegotiate leaves the connection as it was
		if (desc == AL_NO_RENEGOTIATION && !fatal && FState == ST_HELLO && FClientVerify.length > 0)
		{
			FState = ST_ACTIVE;
			flushPendingData();
		}
		doError(SSL_ERROR_BASE + desc, fatal, true);
		if (fatal)
		{
			FState = ST_CLOSED;
			FActive = false;
		}
	}

	protected final void handleHeartbeat(byte[] data)
	{
		if (data.length < 3)
			return;
		int len = rd16(data, 1);
		if (len + 19 > data.length)
			return;
		if (data[0] == 1 && FHeartbeatAllowResponse)
			sendRecord(24, createHeartbeatResponse(Arrays.copyOfRange(data, 3, 3 + len)));
		else if (data[0] == 2 && Arrays.equals(Arrays.copyOfRange(data, 3, 3 + len), FHeartbeatPayload))
		{
			FHeartbeatPayload = SBUtils.emptyArray();
			if (FOnKeepAliveResponse.method.code != null)
				FOnKeepAliveResponse.invoke(this);
		}
	}

	protected final void sendAlert(int level, int desc)
	{
		sendRecord(21, new byte[] { (byte) level, (byte) desc });
	}

	protected final void doError(int code, boolean fatal, boolean remote)
	{
		if (FOnError.method.code != null)
			FOnError.invoke(this, code, fatal, remote);
	}

	/** A local failure: the fatal alert goes out, the error is reported and the session ends. */
	protected final void fail(RuntimeException e)
	{
		int code = e instanceof EObnoRixError ? ((EObnoRixError) e).getErrorCode() : AL_INTERNAL;
		if (code == AL_INTERNAL && SBDumper.Dumper != null)
			SBDumper.Dumper.writeException(TSBDumperDetailLevel.ddlDebug, "SSLClient", "SBSSLClient", "TElSSLClient", "Handshake", e);
		int alert = code > 0 && code < 256 ? code : AL_INTERNAL;
		if (FState != ST_CLOSED)
		{
			try
			{
				sendAlert(2, alert);
			}
			catch (RuntimeException ignored)
			{
				// the alert is a courtesy; the transport may already be broken
			}
		}
		clearSession();
		// a code of 0 would not stop the callers' handshake loops
		doError(code > 0 && code < 256 ? SSL_ERROR_BASE + code : code != 0 ? code : SSL_ERROR_BASE + AL_INTERNAL, true, false);
	}

	protected final void clearSession()
	{
		FState = FEnabled ? ST_IDLE : ST_CLOSED;
		FActive = false;
		FRead = FPendingRead = FPendingWrite = null;
		FWrite = FWrite0 = new RecordCipher();
		FReadEpoch = FWriteEpoch = 0;
		FDTLSNextRecv = 0;
		FDTLSHandshakeMessageSeq = 0;
		FIn = new byte[0];
		FHsIn = new byte[0];
		FPendingData.reset();
		FTranscript.reset();
		FVersion = 1;
		FWireVersion = 0;
		FLastMsg = 0;
		FHRRDone = false;
		FCertRequested = false;
		FCookie = new byte[0];
		FServerRandom = null;
		FClientVerify = new byte[0];
		FServerVerify = new byte[0];
		FSecureRenegotiation = false;
		dtlsStopRetransmissionTimer();
		dtlsInitIncomingFlight();
		dtlsResetPacketWindow();
		clearKeyShareInfos();
		FSentCerts = new TElX509Certificate[0];
		freePeerChain();
		FConnectionInfo.reset();
		// empty until a key exchange fills them; a resumed session has none
		for (TElPublicKeyMaterial k : new TElPublicKeyMaterial[] { FDHParams, FECParams })
			if (k != null)
				k.Free();
		FDHParams = new TElDHKeyMaterial();
		FECParams = new TElECKeyMaterial();
		FECKey = new byte[0];
	}

	protected final void freePeerChain()
	{
		if (FPeerChain == null)
			return;
		for (int i = 0; i < FPeerChain.getCount(); i++)
			FPeerChain.getCertificate(i).Free();
		FPeerChain.Free();
		FPeerChain = null;
	}

	// ---- handshake: sending ----

	protected final void sendHandshake(int type, byte[] body)
	{
		int len = body.length;
		if (!FUseDTLS)
		{
			byte[] msg = SBUtils.sbConcatArrays(new byte[] { (byte) type }, u24(len), body);
			FTranscript.write(msg, 0, msg.length);
			sendRecord(22, msg);
			return;
		}
		int seq = FDTLSHandshakeMessageSeq;
		dtlsIncHandshakeMessageSeq();
		byte[] full = SBUtils.sbConcatArrays(new byte[] { (byte) type }, u24(len), u16(seq), u24(0), u24(len), body);
		FTranscript.write(full, 0, full.length);
		int max = Math.max(FDatagramSize - 13 - 12 - 64, 64);
		int off = 0;
		do
		{
			int n = Math.min(max, len - off);
			byte[] frag = SBUtils.sbConcatArrays(new byte[] { (byte) type }, u24(len), u16(seq), u24(off), u24(n), Arrays.copyOfRange(body, off, off + n));
			FDTLSFlight.add_2(new TElDTLSFlightItem(TSSL3ContentType.ctHandshake, FWriteEpoch, frag, type, seq, len, off, n));
			off += n;
		}
		while (off < len);
	}

	protected final void sendChangeCipherSpec()
	{
		if (FUseDTLS)
			FDTLSFlight.add_2(new TElDTLSFlightItem(TSSL3ContentType.ctChangeCipherSpec, FWriteEpoch, new byte[] { 1 }, 0, 0, 1, 0, 1));
		else
			sendRecord(20, new byte[] { 1 });
		FWrite = FPendingWrite;
		FWriteEpoch++;
	}

	/** Sends the queued DTLS flight (TLS sends each record at once). */
	protected final void endFlight()
	{
		if (FUseDTLS)
			dtlsFlushFlight();
	}

	protected final int maxVersion()
	{
		for (int v = 32; v >= 4; v >>= 1)
			if (versionEnabled((short) v) && !(FUseDTLS && v == 32))
				return v;
		throw new EElSSLError(AL_PROTOCOL, "No protocol version enabled");
	}

	/** Whether a version older than TLS 1.3 is enabled. */
	protected final boolean below13()
	{
		return versionEnabled((short) 16) || versionEnabled((short) 8) || versionEnabled((short) 4);
	}

	protected static int wireVersion(int v, boolean dtls)
	{
		return dtls ? (v == 16 ? 0xFEFD : 0xFEFF) : v == 4 ? 0x0301 : v == 8 ? 0x0302 : 0x0303;
	}

	/** Whether the client can run suite i with the versions enabled. */
	protected final boolean suiteUsable(int i, int maxVersion)
	{
		int enc = SBSSLCommon.SSLCipherSuiteEncryptionAlgorithms[i].fpcOrdinal();
		String name = SBSSLConstants.SSLCipherSuiteNames[i];
		if (CIPHERS[enc] == null || name.contains("EXPORT"))
			return false;
		if (!name.contains("_WITH_"))
			return maxVersion == 32;
		boolean tls12Only = CIPHERS[enc][1] != 2 || SBSSLCommon.SSLCipherSuiteDigestAlgorithms[i].fpcOrdinal() >= 3;
		if (tls12Only && !versionEnabled((short) 16) || maxVersion == 32 && !below13())
			return false;
		switch (SBSSLCommon.SSLCipherSuiteKeyExchangeAlgorithms[i])
		{
			case kaRSA:
			case kaECDHE_RSA:
			case kaECDHE_ECDSA:
				return true;
			case kaDHE:
				return SBSSLCommon.SSLCipherSuiteSignatureAlgorithms[i] == TSBSignatureAlgorithm.saRSA;
			default:
				return false;
		}
	}

	protected final void sendClientHello()
	{
		// a renegotiation stays at the version in use
		int max = FClientVerify.length > 0 ? FVersion : maxVersion();
		FTLS13Offered = max == 32;
		// the enabled suites the client can run, by priority
		java.util.ArrayList<TElCipherSuiteSortHelper> list = new java.util.ArrayList<TElCipherSuiteSortHelper>();
		for (int i = 0; i <= 241; i++)
			if (FCipherSuites[i] && suiteUsable(i, max))
				list.add(new TElCipherSuiteSortHelper(i, i, this));
		Collections.sort(list, new TCipherSuiteSortFuncClass());
		if (list.isEmpty())
			throw new EElSSLError(AL_HANDSHAKE, "No cipher suite enabled");
		FOffered = new short[list.size()];
		byte[] suites = new byte[0];
		for (int i = 0; i < list.size(); i++)
		{
			FOffered[i] = (short) list.get(i).FPublicIndex;
			suites = SBUtils.sbConcatArrays(suites, u16(SBSSLConstants.SSLCipherSuiteCodes[FOffered[i]]));
		}
		byte[] sid = FResumeRequested && FSavedSessionID.length > 0 ? FSavedSessionID
			: FHRRDone ? FSessionID : FTLS13Offered && FClientVerify.length == 0 ? random(32) : new byte[0];
		FSessionID = sid;
		doExtensionsPrepared(TSBSSLExtensionDisposition.tedClientHello);
		FHelloVersion = wireVersion(Math.min(max, 16), FUseDTLS);
		byte[] body = SBUtils.sbConcatArrays(u16(FHelloVersion), FClientRandom, vec(1, sid));
		if (FUseDTLS)
			body = SBUtils.sbConcatArrays(body, vec(1, FCookie));
		body = SBUtils.sbConcatArrays(body, vec(2, suites), new byte[] { 1, 0 }, vec(2, clientHelloExtensions(max)));
		sendHandshake(1, body);
		endFlight();
	}

	protected final byte[] clientHelloExtensions(int max)
	{
		FSentExtensions.clear();
		byte[] out = new byte[0];
		boolean below13 = below13();
		if (FExtensions.getServerName().getEnabled() && FExtensions.getServerName().getCount() > 0)
			out = SBUtils.sbConcatArrays(out, extension(0, FExtensions.getServerName().getExtensionData()));
		out = SBUtils.sbConcatArrays(out, extension(10, FExtensions.getECCurves().getExtensionData()));
		if (below13)
			out = SBUtils.sbConcatArrays(out, extension(11, FExtensions.getECPoints().getExtensionData()));
		out = SBUtils.sbConcatArrays(out, extension(13, FExtensions.getSignatureAlgorithms().getExtensionData()));
		if (FExtensions.getALPN().getEnabled())
			out = SBUtils.sbConcatArrays(out, extension(16, FExtensions.getALPN().getExtensionData()));
		if (FHeartbeatAllowResponse || FHeartbeatAllowRequest)
			out = SBUtils.sbConcatArrays(out, extension(15, new byte[] { (byte) (FHeartbeatAllowResponse ? 1 : 2) }));
		if (FUseExtendedMasterSecret && below13)
			out = SBUtils.sbConcatArrays(out, extension(23, new byte[0]));
		if (below13)
		{
			FExtensions.getRenegotiationInfo().setInfo(FClientVerify);
			out = SBUtils.sbConcatArrays(out, extension(0xFF01, FExtensions.getRenegotiationInfo().getExtensionData()));
		}
		if (max == 32)
		{
			FExtensions.getSupportedVersions().setVersions(FVersions);
			out = SBUtils.sbConcatArrays(out, extension(43, FExtensions.getSupportedVersions().getExtensionData()));
			if (FCookie.length > 0)
				out = SBUtils.sbConcatArrays(out, extension(44, vec(2, FCookie)));
			// x25519 and the first other group get a key share; a HelloRetryRequest names the one wanted
			FExtensions.getKeyShare().clearShares();
			int shares = 0;
			for (int i = 0; i < FExtensions.getECCurves().getCurveCount() && shares < 2; i++)
			{
				int g = FExtensions.getECCurves().getCurve(i);
				if (FHRRDone ? g == FGroup : keyShareProvider().isGroupSupported(g))
				{
					TElSSLKeyShareInfo info = g >= 256 ? keyShareProvider().getNextFFDHEKeyShare(g) : keyShareProvider().getNextECDHEKeyShare(g);
					FKeyShareInfos.add_2(info);
					FExtensions.getKeyShare().addShare(g, info.getPublicValue());
					shares++;
				}
			}
			out = SBUtils.sbConcatArrays(out, extension(51, FExtensions.getKeyShare().getExtensionData()));
		}
		return out;
	}

	protected final TElSSLKeyShareProvider keyShareProvider()
	{
		if (FKeyShares == null)
			FKeyShares = new TElSSLKeyShareProvider();
		return FKeyShares;
	}

	protected final byte[] extension(int type, byte[] data)
	{
		FSentExtensions.add(type);
		return SBUtils.sbConcatArrays(u16(type), vec(2, data));
	}

	protected final void startRenegotiation()
	{
		if (!FSecureRenegotiation)
			throw new EElSSLError(AL_HANDSHAKE, "The server does not support secure renegotiation");
		FTranscript.reset();
		FClientRandom = random(32);
		FState = ST_HELLO;
		FLastMsg = 0;
		FResuming = false;
		FCertRequested = false;
		if (FUseDTLS)
			dtlsInitFlight();
		sendClientHello();
	}

	// ---- handshake: receiving ----

	protected final void handleHandshake(byte[] msg)
	{
		int type = msg[0] & 0xFF;
		int hdr = FUseDTLS ? 12 : 4;
		Reader r = new Reader(msg, hdr, msg.length);
		// the transcript takes the message first, except where the check needs the one before it
		if (type != 15 && type != 20 && type != 0 && !(type == 4 && FVersion == 32) && type != 24)
			FTranscript.write(msg, 0, msg.length);
		if (FState == ST_ACTIVE)
		{
			handlePostHandshake(type, r);
			return;
		}
		switch (type)
		{
			case 0:
				break;
			case 2:
				expect(FState == ST_HELLO, type);
				handleServerHello(r, msg);
				break;
			case 3:
				expect(FState == ST_HELLO && FUseDTLS, type);
				r.u16();
				FCookie = r.vec(1);
				r.end();
				FTranscript.reset();
				dtlsInitFlight();
				sendClientHello();
				break;
			case 8:
				expect(FState == ST_TLS13 && order(1), type);
				readServerExtensions(r.vec(2), TSBSSLExtensionDisposition.tedEncryptedExtensions);
				r.end();
				break;
			case 11:
				expect((FState == ST_TLS13 || FState == ST_SERVER_FLIGHT) && order(3), type);
				handleCertificate(r);
				break;
			case 12:
				expect(FState == ST_SERVER_FLIGHT && order(4), type);
				handleServerKeyExchange(r);
				break;
			case 13:
				expect((FState == ST_TLS13 || FState == ST_SERVER_FLIGHT) && order(FVersion == 32 ? 2 : 5), type);
				handleCertificateRequest(r);
				break;
			case 14:
				expect(FState == ST_SERVER_FLIGHT && order(6), type);
				r.end();
				sendClientFlight();
				break;
			case 15:
				expect(FState == ST_TLS13 && FLastMsg == 3, type);
				FLastMsg = 7;
				handleServerCertificateVerify(r);
				FTranscript.write(msg, 0, msg.length);
				break;
			case 20:
				expect(FState == ST_FINISHED || FState == ST_TLS13 && FLastMsg == 7, type);
				handleFinished(r, msg);
				break;
			default:
				throw new EElSSLError(AL_UNEXPECTED, "Unexpected handshake message %d", type);
		}
	}

	protected final void expect(boolean ok, int type)
	{
		if (!ok)
			throw new EElSSLError(AL_UNEXPECTED, "Unexpected handshake message %d", type);
	}

	/** Server messages come in a fixed order; rank is the place of this one. */
	protected final boolean order(int rank)
	{
		if (rank <= FLastMsg)
			return false;
		FLastMsg = rank;
		return true;
	}

	protected final void handlePostHandshake(int type, Reader r)
	{
		if (type == 0 && FVersion != 32)
		{
			TSBBoolean allow = TSBBoolean.assign(true);
			if (FOnRenegotiationRequest.method.code != null)
				FOnRenegotiationRequest.invoke(this, allow);
			if (allow.value && FSecureRenegotiation)
				startRenegotiation();
			else
				sendAlert(1, AL_NO_RENEGOTIATION);
		}
		else if (type == 24 && FVersion == 32)
		{
			int requested = r.u8();
			r.end();
			FServerTraffic = hkdfExpandLabel(FHashAlg, FServerTraffic, SBStrUtils.strToUTF8("traffic upd"), new byte[0], hashLen(FHashAlg));
			FRead = trafficCipher(FServerTraffic);
			if (requested == 1)
			{
				sendHandshake(24, new byte[] { 0 });
				updateWriteTraffic();
			}
		}
		// TLS 1.3 session tickets are not kept: resumption uses TLS 1.2 session IDs
		else if (!(type == 4 && FVersion == 32))
			throw new EElSSLError(AL_UNEXPECTED, "Unexpected handshake message %d", type);
	}

	protected final void updateWriteTraffic()
	{
		FClientTraffic = hkdfExpandLabel(FHashAlg, FClientTraffic, SBStrUtils.strToUTF8("traffic upd"), new byte[0], hashLen(FHashAlg));
		FWrite = trafficCipher(FClientTraffic);
	}

	protected final void handleServerHello(Reader r, byte[] msg)
	{
		int legacy = r.u16();
		byte[] random = r.bytes(32);
		byte[] sid = r.vec(1);
		int code = r.u16();
		int compression = r.u8();
		byte[][] exts = parseExtensions(r.more() ? r.vec(2) : new byte[0]);
		r.end();
		byte[] sv = exts[43];
		int wire = sv != null && sv.length == 2 ? rd16(sv, 0) : legacy;
		int version = FUseDTLS ? (wire == 0xFEFD ? 16 : wire == 0xFEFF ? 8 : 0)
			: wire == 0x0304 && sv != null ? 32 : wire == 0x0303 ? 16 : wire == 0x0302 ? 8 : wire == 0x0301 ? 4 : 0;
		if (version == 0 || !versionEnabled((short) version))
			throw new EElSSLError(AL_PROTOCOL, "Protocol version not enabled");
		int suite = -1;
		for (short s : FOffered)
			if (SBSSLConstants.SSLCipherSuiteCodes[s] == code)
				suite = s;
		boolean tls13Suite = suite >= 0 && !SBSSLConstants.SSLCipherSuiteNames[suite].contains("_WITH_");
		if (suite < 0 || compression != 0 || tls13Suite != (version == 32))
			throw new EElSSLError(AL_ILLEGAL, "The server chose a cipher suite that was not offered");
		FHashAlg = SBSSLCommon.SSLCipherSuiteDigestAlgorithms[suite] == TSBDigestAlgorithm.daSHA384 ? SHA384 : SHA256;
		if (Arrays.equals(random, HRR_RANDOM))
		{
			handleHelloRetryRequest(exts, msg);
			return;
		}
		for (int t = 0; t < exts.length; t++)
			if (exts[t] != null && !FSentExtensions.contains(t))
				throw new EElSSLError(AL_UNSUPPORTED_EXT, "The server sent an extension that was not offered");
		// a TLS 1.3 client talking TLS 1.2 or older checks the server is not being downgraded
		byte[] tail = Arrays.copyOfRange(random, 24, 32);
		if (FTLS13Offered && version < 32 && (Arrays.equals(tail, SBEncoding.base16DecodeString("444F574E47524401"))
			|| Arrays.equals(tail, SBEncoding.base16DecodeString("444F574E47524400"))))
			throw new EElSSLError(AL_ILLEGAL, "Downgrade detected");
		if (FServerRandom != null && FVersion != 1 && version != FVersion)
			throw new EElSSLError(AL_PROTOCOL, "Version changed in renegotiation");
		FServerRandom = random;
		FSuite = (short) suite;
		FVersion = (short) version;
		FWireVersion = version == 32 ? 0x0303 : wire;
		FSSLVersion.Major = (byte) (FWireVersion >> 8);
		FSSLVersion.Minor = (byte) FWireVersion;
		FPeerExtensions.clear();
		for (int t = 0; t < exts.length; t++)
			if (exts[t] != null)
				setPeerExtension(t, exts[t]);
		doExtensionsReceived(TSBSSLExtensionDisposition.tedServerHello);
		if (FOnCiphersNegotiated.method.code != null)
			FOnCiphersNegotiated.invoke(this);
		if (version == 32)
		{
			startTLS13(exts[51]);
			return;
		}
		// renegotiation_info: empty on a first handshake, both verify_data on a renegotiation
		byte[] ri = exts[0xFF01];
		byte[] riWanted = vec(1, SBUtils.sbConcatArrays(FClientVerify, FServerVerify));
		if (ri != null ? !Arrays.equals(ri, riWanted) : FClientVerify.length > 0)
			throw new EElSSLError(AL_HANDSHAKE, "Bad renegotiation_info");
		FSecureRenegotiation = ri != null;
		if (!FSecureRenegotiation && FRenegotiationAttackPreventionMode == TSBRenegotiationAttackPreventionMode.rapmStrict)
			throw new EElSSLError(AL_HANDSHAKE, "The server does not support secure renegotiation");
		FEMS = exts[23] != null;
		FPeerHeartbeat = exts[15] != null && exts[15].length == 1 ? exts[15][0] : 0;
		if (sid.length > 0 && Arrays.equals(sid, FSessionID) && FSuite == FSavedSuite && FVersion == FSavedVersion && FEMS == FSavedEMS)
		{
			FResuming = true;
			FMaster = FSavedMaster;
			setupPendingCiphers();
			FState = ST_CCS;
		}
		else
			FState = ST_SERVER_FLIGHT;
		FSessionID = sid;
	}

	/** Extension bodies by type; types above 0xFF01 are not looked at and go to slot 0xFF00. */
	protected final byte[][] parseExtensions(byte[] data)
	{
		byte[][] exts = new byte[0xFF02][];
		Reader r = new Reader(data, 0, data.length);
		while (r.more())
		{
			int t = r.u16();
			t = t > 0xFF01 ? 0xFF00 : t;
			byte[] d = r.vec(2);
			if (exts[t] != null && t != 0xFF00)
				throw new EElSSLError(AL_ILLEGAL, "Duplicate extension");
			exts[t] = d;
		}
		return exts;
	}

	protected final void setPeerExtension(int type, byte[] data)
	{
		TElCustomSSLExtension ext = FPeerExtensions.findExtension(type);
		if (ext != null)
		{
			ext.setEnabled(true);
			ext.setExtensionData(data);
		}
	}

	protected final void readServerExtensions(byte[] data, TSBSSLExtensionDisposition disposition)
	{
		byte[][] exts = parseExtensions(data);
		for (int t = 0; t < exts.length; t++)
			if (exts[t] != null)
			{
				if (!FSentExtensions.contains(t))
					throw new EElSSLError(AL_UNSUPPORTED_EXT, "The server sent an extension that was not offered");
				setPeerExtension(t, exts[t]);
			}
		FPeerHeartbeat = exts[15] != null && exts[15].length == 1 ? exts[15][0] : 0;
		doExtensionsReceived(disposition);
	}

	protected final void handleHelloRetryRequest(byte[][] exts, byte[] msg)
	{
		byte[] ks = exts[51];
		if (FHRRDone || ks == null || ks.length != 2)
			throw new EElSSLError(AL_ILLEGAL, "Bad HelloRetryRequest");
		FGroup = rd16(ks, 0);
		for (int i = 0; i < FKeyShareInfos.getCount(); i++)
			if (((TElSSLKeyShareInfo) FKeyShareInfos.getItem(i)).getKexAlgorithm() == FGroup)
				throw new EElSSLError(AL_ILLEGAL, "HelloRetryRequest for a group already shared");
		if (!FExtensions.getECCurves().isCurveEnabled(FGroup) || !keyShareProvider().isGroupSupported(FGroup))
			throw new EElSSLError(AL_ILLEGAL, "HelloRetryRequest for a group not offered");
		FHRRDone = true;
		FCookie = exts[44] == null ? new byte[0] : new Reader(exts[44], 0, exts[44].length).vec(2);
		// the first ClientHello is replaced in the transcript by its hash (RFC 8446 4.4.1)
		byte[] t = FTranscript.toByteArray();
		byte[] ch1 = hash(FHashAlg, Arrays.copyOf(t, t.length - msg.length));
		FTranscript.reset();
		byte[] mh = SBUtils.sbConcatArrays(new byte[] { (byte) 254 }, u24(ch1.length), ch1, msg);
		FTranscript.write(mh, 0, mh.length);
		clearKeyShareInfos();
		sendClientHello();
	}

	protected final void startTLS13(byte[] keyShare)
	{
		if (keyShare == null || keyShare.length < 4)
			throw new EElSSLError(0x6D, "No key share in the ServerHello");
		Reader r = new Reader(keyShare, 0, keyShare.length);
		int group = r.u16();
		byte[] share = r.vec(2);
		r.end();
		TElSSLKeyShareInfo info = null;
		for (int i = 0; i < FKeyShareInfos.getCount(); i++)
			if (((TElSSLKeyShareInfo) FKeyShareInfos.getItem(i)).getKexAlgorithm() == group)
				info = (TElSSLKeyShareInfo) FKeyShareInfos.getItem(i);
		if (info == null)
			throw new EElSSLError(AL_ILLEGAL, "Key share for a group not offered");
		FGroup = group;
		TElSSLKeyShare peer = new TElSSLKeyShare();
		byte[] shared;
		try
		{
			peer.setNamedGroup(group);
			peer.setShare(share);
			shared = group >= 256 ? tls13CalculateSharedFFDHESecret(info, peer) : tls13CalculateSharedECDHESecret(info, peer);
			if (group < 256)
				FECKey = share;
		}
		finally
		{
			peer.Free();
		}
		byte[] hs = tls13DerivePrincipalSecret(TSBTLS13SecrecyLevel.slHandshake, FHashAlg, null, shared);
		byte[] t = FTranscript.toByteArray();
		FClientTraffic = tls13DeriveSecret(FHashAlg, hs, SBStrUtils.strToUTF8("c hs traffic"), t);
		FServerTraffic = tls13DeriveSecret(FHashAlg, hs, SBStrUtils.strToUTF8("s hs traffic"), t);
		FMaster = tls13DerivePrincipalSecret(TSBTLS13SecrecyLevel.slMaster, FHashAlg, null, shared);
		FRead = trafficCipher(FServerTraffic);
		FWrite = trafficCipher(FClientTraffic);
		FState = ST_TLS13;
	}

	protected final RecordCipher trafficCipher(byte[] secret)
	{
		int[] c = CIPHERS[SBSSLCommon.SSLCipherSuiteEncryptionAlgorithms[FSuite].fpcOrdinal()];
		RecordCipher rc = new RecordCipher();
		rc.init(this, c, hkdfExpandLabel(FHashAlg, secret, SBStrUtils.strToUTF8("key"), new byte[0], c[2]),
			hkdfExpandLabel(FHashAlg, secret, SBStrUtils.strToUTF8("iv"), new byte[0], 12), null, 0, true, false);
		return rc;
	}

	protected final void handleCertificate(Reader r)
	{
		if (FVersion == 32 && r.vec(1).length != 0)
			throw new EElSSLError(AL_ILLEGAL, "Certificate with a request context");
		byte[] certs = r.vec(3);
		Reader list = new Reader(certs, 0, certs.length);
		r.end();
		freePeerChain();
		FPeerChain = new TElX509CertificateChain(null);
		FPeerChain.setCloneCertificates(false);
		while (list.more())
		{
			byte[] der = list.vec(3);
			if (FVersion == 32)
				list.vec(2);
			TElX509Certificate cert = new TElX509Certificate(null);
			try
			{
				cert.loadFromBuffer(der);
			}
			catch (RuntimeException e)
			{
				cert.Free();
				throw new EElSSLError(AL_BAD_CERT, "Cannot read a server certificate");
			}
			FPeerChain.add(cert, true);
		}
		if (FPeerChain.getCount() == 0)
			throw new EElSSLError(FVersion == 32 ? AL_DECODE : AL_HANDSHAKE, "The server sent no certificate");
		TElX509CertificateValidateResult auto = FAutoValidateCertificates ? autoValidate(FPeerChain.getCertificate(0)) : null;
		// each certificate goes to OnCertificateValidate, the end one last; any refusal ends the handshake
		for (int i = FPeerChain.getCount() - 1; i >= 0; i--)
		{
			TElX509CertificateValidateResult res = new TElX509CertificateValidateResult();
			res.Validity = auto == null ? TSBCertificateValidity.cvInvalid : i == 0 ? auto.Validity : TSBCertificateValidity.cvOk;
			res.Reason = auto == null || i > 0 ? 0 : auto.Reason;
			if (FOnCertificateValidate.method.code != null)
				FOnCertificateValidate.invoke(this, FPeerChain.getCertificate(i), res);
			if (res.Validity != TSBCertificateValidity.cvOk)
				throw new EElSSLError(AL_BAD_CERT, "The server certificate was not accepted");
		}
	}

	/** Validates the server certificate with the chain it came with, trusting the certificates of CertStorage. */
	protected final TElX509CertificateValidateResult autoValidate(TElX509Certificate cert)
	{
		TElX509CertificateValidateResult res = new TElX509CertificateValidateResult();
		TElX509CertificateValidator own = new TElX509CertificateValidator();
		TElMemoryCertStorage others = new TElMemoryCertStorage(null);
		try
		{
			if (FCertStorage != null)
				own.addTrustedCertificates(FCertStorage);
			TElX509CertificateValidator v = own;
			if (FOnCertValidatorPrepared.method.code != null)
			{
				TElX509CertificateValidator given = FOnCertValidatorPrepared.invoke(this, own, cert);
				if (given != null)
					v = given;
			}
			for (int i = 1; FPeerChain != null && i < FPeerChain.getCount(); i++)
				others.add(FPeerChain.getCertificate(i), false);
			// the certificate must also name the host the client connected to
			v.validateForSSL(cert, FRemoteHost, FRemoteIP, TSBHostRole.hrServer, others, true, SBUtils.dateTimeUtcNow(), true, res);
			if (FOnCertValidatorFinished.method.code != null)
				FOnCertValidatorFinished.invoke(this, v, cert, res.Validity, res.Reason);
		}
		finally
		{
			others.Free();
			own.Free();
		}
		return res;
	}

	protected final TElPublicKeyMaterial serverKey()
	{
		return FPeerChain.getCertificate(0).getKeyMaterial();
	}

	protected final void handleServerKeyExchange(Reader r)
	{
		TSBKeyExchangeAlgorithm kex = SBSSLCommon.SSLCipherSuiteKeyExchangeAlgorithms[FSuite];
		int start = r.p;
		if (kex == TSBKeyExchangeAlgorithm.kaDHE)
		{
			FDHParams.setP(r.vec(2));
			FDHParams.setG(r.vec(2));
			FDHParams.setPeerY(r.vec(2));
		}
		else if (kex == TSBKeyExchangeAlgorithm.kaECDHE_RSA || kex == TSBKeyExchangeAlgorithm.kaECDHE_ECDSA)
		{
			if (r.u8() != 3)
				throw new EElSSLError(AL_ILLEGAL, "Only named curves are supported");
			FGroup = r.u16();
			FECKey = r.vec(1);
			if (!FExtensions.getECCurves().isCurveEnabled(FGroup))
				throw new EElSSLError(AL_ILLEGAL, "The server chose a curve that was not offered");
			if (FGroup < 29)
				FECParams.setCurve(SBSSLCommon.getCurveByTlsCurve(FGroup));
		}
		else
			throw new EElSSLError(AL_UNEXPECTED, "Unexpected ServerKeyExchange");
		byte[] params = Arrays.copyOfRange(r.b, start, r.p);
		int scheme = FVersion == 16 ? r.u16() : -1;
		byte[] sig = r.vec(2);
		r.end();
		boolean offered = FVersion != 16;
		for (int i = 0; i < FExtensions.getSignatureAlgorithms().getCount(); i++)
			offered |= FExtensions.getSignatureAlgorithms().getTLS13Algorithm(i) == scheme;
		if (!offered || !verifySignature(serverKey(), scheme, SBUtils.sbConcatArrays(FClientRandom, FServerRandom, params), sig))
			throw new EElSSLError(AL_DECRYPT, "Bad ServerKeyExchange signature");
	}

	protected final void handleCertificateRequest(Reader r)
	{
		FCertRequested = true;
		FPeerSchemes = new int[0];
		if (FVersion == 32)
		{
			FCertReqContext = r.vec(1);
			byte[][] exts = parseExtensions(r.vec(2));
			if (exts[13] != null)
				FPeerSchemes = schemes(new Reader(exts[13], 0, exts[13].length).vec(2));
		}
		else
		{
			r.vec(1);
			if (FVersion == 16)
				FPeerSchemes = schemes(r.vec(2));
			r.vec(2);
		}
		r.end();
	}

	protected static int[] schemes(byte[] list)
	{
		int[] s = new int[list.length / 2];
		for (int i = 0; i < s.length; i++)
			s[i] = rd16(list, 2 * i);
		return s;
	}

	/** TLS 1.2 and older, after ServerHelloDone: [Certificate], ClientKeyExchange, [CertificateVerify], Finished. */
	protected final void sendClientFlight()
	{
		if (FPeerChain == null)
			throw new EElSSLError(AL_UNEXPECTED, "The server sent no certificate");
		if (FUseDTLS)
			dtlsInitFlight();
		if (FCertRequested)
			sendClientCertificate();
		TSBKeyExchangeAlgorithm kex = SBSSLCommon.SSLCipherSuiteKeyExchangeAlgorithms[FSuite];
		byte[] pms;
		if (kex == TSBKeyExchangeAlgorithm.kaRSA)
		{
			// the version the ClientHello offered, which lets the server spot a rollback
			pms = SBUtils.sbConcatArrays(u16(FHelloVersion), random(46));
			if (!(serverKey() instanceof TElRSAKeyMaterial))
				throw new EElSSLError(AL_UNSUPPORTED_CERT, "The server certificate has no RSA key");
			TElRSAPublicKeyCrypto rsa = new TElRSAPublicKeyCrypto();
			try
			{
				rsa.setKeyMaterial(serverKey());
				rsa.setCryptoType(TSBRSAPublicKeyCryptoType.rsapktPKCS1);
				byte[] enc = new byte[rsa.encrypt(pms, 0, pms.length, new byte[0], 0, 0)];
				int n = rsa.encrypt(pms, 0, pms.length, enc, 0, enc.length);
				sendHandshake(16, vec(2, Arrays.copyOf(enc, n)));
			}
			finally
			{
				rsa.Free();
			}
		}
		else if (kex == TSBKeyExchangeAlgorithm.kaDHE)
			pms = dheExchange();
		else if (FECKey.length > 0)
		{
			TElSSLKeyShareInfo info = keyShareProvider().getNextECDHEKeyShare(FGroup);
			FKeyShareInfos.add_2(info);
			TElSSLKeyShare peer = new TElSSLKeyShare();
			try
			{
				peer.setNamedGroup(FGroup);
				peer.setShare(FECKey);
				pms = tls13CalculateSharedECDHESecret(info, peer);
			}
			finally
			{
				peer.Free();
			}
			sendHandshake(16, vec(1, info.getPublicValue()));
		}
		else
			throw new EElSSLError(AL_UNEXPECTED, "The server sent no key exchange parameters");
		FMaster = FEMS ? prf(pms, "extended master secret", transcriptHash(), 48)
			: prf(pms, "master secret", SBUtils.sbConcatArrays(FClientRandom, FServerRandom), 48);
		if (FCertRequested && FSentCerts.length > 0)
			sendCertificateVerify();
		setupPendingCiphers();
		sendChangeCipherSpec();
		sendFinished();
		endFlight();
		FState = ST_CCS;
	}

	protected final byte[] dheExchange()
	{
		TElDHKeyMaterial mine = new TElDHKeyMaterial();
		TElDHKeyMaterial theirs = new TElDHKeyMaterial();
		TElDHPublicKeyCrypto dh = new TElDHPublicKeyCrypto();
		try
		{
			mine.setP(FDHParams.getP());
			mine.setG(FDHParams.getG());
			mine.setPreserveGroupParameters(true);
			mine.generate(FDHParams.getP().length * 8);
			theirs.setP(FDHParams.getP());
			theirs.setG(FDHParams.getG());
			theirs.setPeerY(FDHParams.getPeerY());
			dh.setKeyMaterial(theirs);
			dh.setCryptoType(TSBDHPublicKeyCryptoType.dhpktRaw);
			byte[] x = mine.getX();
			byte[] out = new byte[dh.decrypt(x, 0, x.length, new byte[0], 0, 0)];
			int n = dh.decrypt(x, 0, x.length, out, 0, out.length);
			sendHandshake(16, vec(2, mine.getY()));
			// the premaster secret has its leading zero bytes stripped (RFC 5246 8.1.2)
			int z = 0;
			while (z < n - 1 && out[z] == 0)
				z++;
			return Arrays.copyOfRange(out, z, n);
		}
		finally
		{
			dh.Free();
			theirs.Free();
			mine.Free();
		}
	}

	protected final void setupPendingCiphers()
	{
		int[] c = CIPHERS[SBSSLCommon.SSLCipherSuiteEncryptionAlgorithms[FSuite].fpcOrdinal()];
		int macAlg = c[1] != 2 ? 0 : new int[] { 0, MD5, SHA1, SHA256, SHA384 }[SBSSLCommon.SSLCipherSuiteDigestAlgorithms[FSuite].fpcOrdinal()];
		int macLen = macAlg == 0 ? 0 : hashLen(macAlg);
		int ivLen = c[1] != 2 ? 4 : FVersion == 4 ? c[3] : 0;
		byte[] kb = prf(FMaster, "key expansion", SBUtils.sbConcatArrays(FServerRandom, FClientRandom), 2 * (macLen + c[2] + ivLen));
		int p = 0;
		byte[] cMac = Arrays.copyOfRange(kb, p, p += macLen), sMac = Arrays.copyOfRange(kb, p, p += macLen);
		byte[] cKey = Arrays.copyOfRange(kb, p, p += c[2]), sKey = Arrays.copyOfRange(kb, p, p += c[2]);
		byte[] cIV = Arrays.copyOfRange(kb, p, p += ivLen), sIV = Arrays.copyOfRange(kb, p, p + ivLen);
		FPendingWrite = new RecordCipher();
		FPendingWrite.init(this, c, cKey, cIV, cMac, macAlg, false, FVersion == 4);
		FPendingRead = new RecordCipher();
		FPendingRead.init(this, c, sKey, sIV, sMac, macAlg, false, FVersion == 4);
	}

	protected final TElX509Certificate[] chooseClientCertificates()
	{
		java.util.ArrayList<TElX509Certificate> chain = new java.util.ArrayList<TElX509Certificate>();
		TElCustomCertStorage store = FClientCertStorage;
		if (store != null)
		{
			java.util.ArrayList<TElX509Certificate> cands = new java.util.ArrayList<TElX509Certificate>();
			for (int i = 0; i < store.getCount(); i++)
				if (store.getCertificate(i).getPrivateKeyExists() && signScheme(store.getCertificate(i).getKeyMaterial()) != 0)
					cands.add(store.getCertificate(i));
			int[] index = { 0 };
			if (cands.size() > 1 && FOnCertificateChoose.method.code != null)
				FOnCertificateChoose.invoke(this, cands.toArray(new TElX509Certificate[0]), index);
			if (index[0] >= 0 && index[0] < cands.size())
			{
				// the chosen certificate, then its issuers as far as the storage has them
				for (TElX509Certificate c = cands.get(index[0]); c != null && !chain.contains(c) && chain.size() < 10; )
				{
					chain.add(c);
					TElX509Certificate next = null;
					for (int i = 0; !c.getSelfSigned() && i < store.getCount(); i++)
						if (store.getCertificate(i) != c && obnorix.Base.SBRDN.compareRDN(c.getIssuerRDN(), store.getCertificate(i).getSubjectRDN()))
							next = store.getCertificate(i);
					c = next;
				}
			}
		}
		else if (FOnCertificateNeededEx.method.code != null)
		{
			// the handler gives the client certificate first and then its chain, null when done
			for (TElX509Certificate c; chain.size() < 10 && (c = FOnCertificateNeededEx.invoke(this)) != null && !chain.contains(c); )
				chain.add(c);
		}
		if (!chain.isEmpty() && (!chain.get(0).getPrivateKeyExists() || signScheme(chain.get(0).getKeyMaterial()) == 0))
			chain.clear();
		return chain.toArray(new TElX509Certificate[0]);
	}

	/** The scheme the client signs with for the server's list, 0 when the key fits none. */
	protected final int signScheme(TElPublicKeyMaterial key)
	{
		for (int s : SIGN_SCHEMES)
		{
			boolean offered = FPeerSchemes.length == 0 && FVersion != 32 && (s == 0x0401 || s == 0x0403);
			for (int p : FPeerSchemes)
				offered |= p == s;
			if (FVersion < 16 && FVersion != 1)
				offered = s == 0x0401 || s == 0x0403;
			if (offered && sigSchemeMatchesKey(s, key, FVersion == 32))
				return s;
		}
		return 0;
	}

	protected final void sendClientCertificate()
	{
		FSentCerts = chooseClientCertificates();
		byte[] list = new byte[0];
		for (TElX509Certificate c : FSentCerts)
		{
			list = SBUtils.sbConcatArrays(list, vec(3, c.getCertificateBinary()));
			if (FVersion == 32)
				list = SBUtils.sbConcatArrays(list, u16(0));
		}
		sendHandshake(11, SBUtils.sbConcatArrays(FVersion == 32 ? vec(1, FCertReqContext) : new byte[0], vec(3, list)));
	}

	protected final void sendCertificateVerify()
	{
		TElPublicKeyMaterial key = FSentCerts[0].getKeyMaterial();
		int scheme = signScheme(key);
		byte[] data = FVersion == 32 ? certificateVerifyContent("client") : FTranscript.toByteArray();
		byte[] sig = sign(key, FVersion < 16 ? -1 : scheme, data);
		sendHandshake(15, SBUtils.sbConcatArrays(FVersion < 16 ? new byte[0] : u16(scheme), vec(2, sig)));
	}

	protected final byte[] certificateVerifyContent(String side)
	{
		byte[] pad = new byte[64];
		Arrays.fill(pad, (byte) 0x20);
		return SBUtils.sbConcatArrays(pad, SBStrUtils.strToUTF8("TLS 1.3, " + side + " CertificateVerify"), new byte[1], transcriptHash());
	}

	protected final void handleServerCertificateVerify(Reader r)
	{
		int scheme = r.u16();
		byte[] sig = r.vec(2);
		r.end();
		if (!sigSchemeMatchesKey(scheme, serverKey(), true) || !verifySignature(serverKey(), scheme, certificateVerifyContent("server"), sig))
			throw new EElSSLError(AL_DECRYPT, "Bad server CertificateVerify");
	}

	protected final void sendFinished()
	{
		byte[] verify = FVersion == 32 ? hmac(FHashAlg, finishedKey(FClientTraffic), transcriptHash())
			: prf(FMaster, "client finished", transcriptHash(), 12);
		FClientVerify = verify;
		sendHandshake(20, verify);
	}

	protected final byte[] finishedKey(byte[] traffic)
	{
		return hkdfExpandLabel(FHashAlg, traffic, SBStrUtils.strToUTF8("finished"), new byte[0], hashLen(FHashAlg));
	}

	protected final void handleFinished(Reader r, byte[] msg)
	{
		byte[] expected = FVersion == 32 ? hmac(FHashAlg, finishedKey(FServerTraffic), transcriptHash())
			: prf(FMaster, "server finished", transcriptHash(), 12);
		byte[] got = r.bytes(r.end - r.p);
		if (!Arrays.equals(expected, got))
			throw new EElSSLError(AL_DECRYPT, "Bad server Finished");
		FServerVerify = got;
		FTranscript.write(msg, 0, msg.length);
		if (FVersion == 32)
		{
			byte[] t = FTranscript.toByteArray();
			byte[] clientApp = tls13DeriveSecret(FHashAlg, FMaster, SBStrUtils.strToUTF8("c ap traffic"), t);
			FServerTraffic = tls13DeriveSecret(FHashAlg, FMaster, SBStrUtils.strToUTF8("s ap traffic"), t);
			FExporterSecret = tls13DeriveSecret(FHashAlg, FMaster, SBStrUtils.strToUTF8("exp master"), t);
			FRead = trafficCipher(FServerTraffic);
			if (FCertRequested)
			{
				sendClientCertificate();
				if (FSentCerts.length > 0)
					sendCertificateVerify();
			}
			sendFinished();
			FClientTraffic = clientApp;
			FWrite = trafficCipher(FClientTraffic);
		}
		else if (FResuming)
		{
			if (FUseDTLS)
				dtlsInitFlight();
			sendChangeCipherSpec();
			sendFinished();
			endFlight();
		}
		handshakeDone();
	}

	protected final void handshakeDone()
	{
		FState = ST_ACTIVE;
		FActive = true;
		if (!FResuming && FVersion != 32 && FSessionID.length > 0)
		{
			FSavedSessionID = FSessionID;
			FSavedMaster = FMaster;
			FSavedSuite = FSuite;
			FSavedVersion = FVersion;
			FSavedEMS = FEMS;
		}
		TElMemoryCertStorage sent = new TElMemoryCertStorage(null);
		try
		{
			for (TElX509Certificate c : FSentCerts)
				sent.add(c, false);
			TElClientSSLConnectionInfo info = (TElClientSSLConnectionInfo) FConnectionInfo;
			int curve = FGroup > 0 && FGroup < 256 ? SBSSLCommon.getCurveByTlsCurve(FGroup) : 25088;
			if (FVersion == 32)
			{
				boolean ec = serverKey() instanceof TElECKeyMaterial;
				info.initialize3(FVersion, FSuite, FPeerChain, sent, FSessionID, false, curve,
					FGroup >= 256 ? TSBKeyExchangeAlgorithm.kaDHE : ec ? TSBKeyExchangeAlgorithm.kaECDHE_ECDSA : TSBKeyExchangeAlgorithm.kaECDHE_RSA,
					FGroup >= 256 ? 2048 << (FGroup - 256) / 2 : FECKey.length > 0 && FGroup >= 29 ? FECKey.length * 8 : (FECKey.length - 1) * 4,
					ec ? TSBSignatureAlgorithm.saECDSA : TSBSignatureAlgorithm.saRSA, FPeerChain.getCertificate(0).getPublicKeySize());
			}
			else
				info.initialize2(FVersion, FSuite, FPeerChain, sent, FSessionID, FResuming, curve);
		}
		finally
		{
			sent.Free();
		}
		if (FOnOpenConnection.method.code != null)
			FOnOpenConnection.invoke(this);
		flushPendingData();
	}

	protected final void flushPendingData()
	{
		if (FPendingData.size() > 0)
		{
			byte[] data = FPendingData.toByteArray();
			FPendingData.reset();
			sendData(data, 0, data.length);
		}
	}

	// ---- cryptography ----

	protected final byte[] transcriptHash()
	{
		byte[] t = FTranscript.toByteArray();
		if (FVersion == 32 || FVersion == 16)
			return hash(FHashAlg, t);
		return SBUtils.sbConcatArrays(hash(MD5, t), hash(SHA1, t));
	}

	protected static byte[] hash(int alg, byte[] data)
	{
		return TElHashFunction.hash(TElHashFunction.class, alg, data, 0, data.length);
	}

	protected static int hashLen(int alg)
	{
		return TElHashFunction.getDigestSizeBits(TElHashFunction.class, alg, null) >>> 3;
	}

	protected static byte[] hmac(int alg, byte[] key, byte[] data)
	{
		TElHMACKeyMaterial km = new TElHMACKeyMaterial(null);
		TElHashFunction f = null;
		try
		{
			km.setKey(key);
			f = new TElHashFunction(SBConstants.getHMACAlgorithmByHashAlgorithm(alg), km);
			f.update(data, 0, data.length);
			return f.finish();
		}
		finally
		{
			if (f != null)
				f.Free();
			km.Free();
		}
	}

	/** P_hash of RFC 5246 5. */
	protected static byte[] pHash(int alg, byte[] secret, byte[] seed, int len)
	{
		byte[] out = new byte[0];
		for (byte[] a = hmac(alg, secret, seed); out.length < len; a = hmac(alg, secret, a))
			out = SBUtils.sbConcatArrays(out, hmac(alg, secret, SBUtils.sbConcatArrays(a, seed)));
		return Arrays.copyOf(out, len);
	}

	/** The TLS PRF: P_SHA256 or P_SHA384 in TLS 1.2, P_MD5 xor P_SHA1 before. */
	protected final byte[] prf(byte[] secret, String label, byte[] seed, int len)
	{
		byte[] s = SBUtils.sbConcatArrays(label.getBytes(java.nio.charset.StandardCharsets.ISO_8859_1), seed);
		if (FVersion == 16)
			return pHash(FHashAlg, secret, s, len);
		int half = (secret.length + 1) / 2;
		byte[] a = pHash(MD5, Arrays.copyOf(secret, half), s, len);
		byte[] b = pHash(SHA1, Arrays.copyOfRange(secret, secret.length - half, secret.length), s, len);
		for (int i = 0; i < len; i++)
			a[i] ^= b[i];
		return a;
	}

	/** scheme is a TLS 1.2/1.3 signature scheme, or -1 for the MD5+SHA-1 (RSA) or SHA-1 (ECDSA) of TLS 1.0 and 1.1. */
	protected final TElPublicKeyCrypto pkCrypto(TElPublicKeyMaterial key, int scheme)
	{
		TSBInteger hashAlg = new TSBInteger(), pkAlg = new TSBInteger(), curve = new TSBInteger();
		TSBBoolean pss = new TSBBoolean();
		if (scheme >= 0 && !extractAlgsFromSigScheme(scheme, hashAlg, pkAlg, pss, curve))
			throw new EElSSLError(AL_ILLEGAL, "Unknown signature scheme");
		TElPublicKeyCrypto c;
		if (key instanceof TElRSAKeyMaterial)
		{
			TElRSAPublicKeyCrypto rsa = new TElRSAPublicKeyCrypto();
			rsa.setKeyMaterial(key);
			rsa.setCryptoType(scheme < 0 ? TSBRSAPublicKeyCryptoType.rsapktSSL3 : pss.value ? TSBRSAPublicKeyCryptoType.rsapktPSS
				: TSBRSAPublicKeyCryptoType.rsapktPKCS1);
			if (pss.value)
				rsa.setSaltSize(hashLen(hashAlg.value));
			// TLS 1.0 and 1.1 sign MD5 and SHA-1 digests without a DigestInfo; the caller passes them
			rsa.setInputIsHash(scheme < 0);
			c = rsa;
		}
		else if (key instanceof TElECKeyMaterial)
		{
			c = new TElECDSAPublicKeyCrypto();
			c.setKeyMaterial(key);
		}
		else
			throw new EElSSLError(AL_UNSUPPORTED_CERT, "Unsupported certificate key");
		c.setHashAlgorithm(scheme >= 0 ? hashAlg.value : key instanceof TElRSAKeyMaterial ? MD5SHA1 : SHA1);
		return c;
	}

	protected final boolean verifySignature(TElPublicKeyMaterial key, int scheme, byte[] data, byte[] sig)
	{
		TElPublicKeyCrypto c = pkCrypto(key, scheme);
		if (c.getInputIsHash())
			data = SBUtils.sbConcatArrays(hash(MD5, data), hash(SHA1, data));
		try
		{
			return c.verifyDetached(data, 0, data.length, sig, 0, sig.length) == TSBPublicKeyVerificationResult.pkvrSuccess;
		}
		catch (EObnoRixError e)
		{
			return false;
		}
		finally
		{
			c.Free();
		}
	}

	protected final byte[] sign(TElPublicKeyMaterial key, int scheme, byte[] data)
	{
		TElPublicKeyCrypto c = pkCrypto(key, scheme);
		if (c.getInputIsHash())
			data = SBUtils.sbConcatArrays(hash(MD5, data), hash(SHA1, data));
		try
		{
			byte[] out = new byte[c.signDetached(data, 0, data.length, new byte[0], 0, 0)];
			return Arrays.copyOf(out, c.signDetached(data, 0, data.length, out, 0, out.length));
		}
		finally
		{
			c.Free();
		}
	}

	// ---- byte helpers ----

	protected static byte[] random(int n)
	{
		byte[] b = new byte[n];
		SBRandom.sbRndGenerate(b, 0, n);
		return b;
	}

	protected static byte[] u16(int v)
	{
		return new byte[] { (byte) (v >> 8), (byte) v };
	}

	protected static byte[] u24(int v)
	{
		return new byte[] { (byte) (v >> 16), (byte) (v >> 8), (byte) v };
	}

	protected static byte[] u64(long v)
	{
		byte[] b = new byte[8];
		for (int i = 7; i >= 0; i--, v >>>= 8)
			b[i] = (byte) v;
		return b;
	}

	/** data with a length prefix of n bytes. */
	protected static byte[] vec(int n, byte[] data)
	{
		return SBUtils.sbConcatArrays(n == 1 ? new byte[] { (byte) data.length } : n == 2 ? u16(data.length) : u24(data.length), data);
	}

	protected static int rd16(byte[] b, int p)
	{
		return (b[p] & 0xFF) << 8 | b[p + 1] & 0xFF;
	}

	protected static int rd24(byte[] b, int p)
	{
		return (b[p] & 0xFF) << 16 | rd16(b, p + 1);
	}

	/** Reads a handshake message, failing with decode_error on anything short or left over. */
	static final class Reader
	{
		final byte[] b;
		int p;
		int end;

		Reader(byte[] b, int p, int end)
		{
			this.b = b;
			this.p = p;
			this.end = end;
		}

		byte[] bytes(int n)
		{
			if (n < 0 || p + n > end)
				throw new EElSSLError(AL_DECODE, "Message too short");
			p += n;
			return Arrays.copyOfRange(b, p - n, p);
		}

		int u8()
		{
			return bytes(1)[0] & 0xFF;
		}

		int u16()
		{
			return rd16(bytes(2), 0);
		}

		byte[] vec(int n)
		{
			byte[] l = bytes(n);
			return bytes(n == 1 ? l[0] & 0xFF : n == 2 ? rd16(l, 0) : rd24(l, 0));
		}

		boolean more()
		{
			return p < end;
		}

		void end()
		{
			if (p != end)
				throw new EElSSLError(AL_DECODE, "Extra data in a message");
		}
	}

	/**
	 * Protection of one direction of the record layer: CBC with HMAC (MAC then encrypt), AEAD with
	 * an explicit nonce (TLS 1.2 GCM and CCM) or with the sequence number mixed into the IV (TLS
	 * 1.3). A cipher with no key passes records through, as before the first ChangeCipherSpec.
	 */
	static final class RecordCipher
	{
		TElSSLClient owner;
		int[] cipher;
		byte[] key;
		byte[] iv;
		byte[] macKey;
		int macAlg;
		boolean tls13;
		boolean chainedIV;
		long seq;
		int innerType;

		void init(TElSSLClient owner, int[] cipher, byte[] key, byte[] iv, byte[] macKey, int macAlg, boolean tls13, boolean chainedIV)
		{
			this.owner = owner;
			this.cipher = cipher;
			this.key = key;
			this.iv = iv;
			this.macKey = macKey;
			this.macAlg = macAlg;
			this.tls13 = tls13;
			this.chainedIV = chainedIV;
		}

		int overhead()
		{
			return key == null ? 0 : cipher[1] != 2 ? cipher[4] + (tls13 ? 1 : 8) : 2 * cipher[3] + hashLen(macAlg);
		}

		byte[] encrypt(int type, byte[] data, long seq, int version)
		{
			if (key == null)
				return data;
			if (tls13)
			{
				byte[] inner = SBUtils.sbConcatArrays(data, new byte[] { (byte) type });
				return aead(true, nonce(seq), SBUtils.sbConcatArrays(new byte[] { 23, 3, 3 }, u16(inner.length + cipher[4])), inner);
			}
			byte[] ad = SBUtils.sbConcatArrays(u64(seq), new byte[] { (byte) type }, u16(version), u16(data.length));
			if (cipher[1] != 2)
				return SBUtils.sbConcatArrays(u64(seq), aead(true, SBUtils.sbConcatArrays(iv, u64(seq)), ad, data));
			byte[] mac = hmac(macAlg, macKey, SBUtils.sbConcatArrays(ad, data));
			int block = cipher[3];
			int pad = block - (data.length + mac.length) % block;
			byte[] padding = new byte[pad];
			Arrays.fill(padding, (byte) (pad - 1));
			byte[] ivUsed = chainedIV ? iv : random(block);
			byte[] ct = cbc(true, ivUsed, SBUtils.sbConcatArrays(data, mac, padding));
			if (chainedIV)
			{
				iv = Arrays.copyOfRange(ct, ct.length - block, ct.length);
				return ct;
			}
			return SBUtils.sbConcatArrays(ivUsed, ct);
		}

		byte[] decrypt(int type, byte[] frag, long seq, int version)
		{
			if (key == null)
				return frag;
			if (tls13)
			{
				if (type != 23)
					throw new EElSSLError(AL_UNEXPECTED, "Unprotected record after the keys changed");
				byte[] inner = aead(false, nonce(seq), SBUtils.sbConcatArrays(new byte[] { 23, 3, 3 }, u16(frag.length)), frag);
				int n = inner.length;
				while (n > 0 && inner[n - 1] == 0)
					n--;
				if (n == 0)
					throw new EElSSLError(AL_UNEXPECTED, "Record without a content type");
				innerType = inner[n - 1] & 0xFF;
				return Arrays.copyOf(inner, n - 1);
			}
			if (cipher[1] != 2)
			{
				if (frag.length < 8 + cipher[4])
					throw new EElSSLError(AL_BAD_MAC, "Record too short");
				byte[] ad = SBUtils.sbConcatArrays(u64(seq), new byte[] { (byte) type }, u16(version), u16(frag.length - 8 - cipher[4]));
				return aead(false, SBUtils.sbConcatArrays(iv, Arrays.copyOf(frag, 8)), ad, Arrays.copyOfRange(frag, 8, frag.length));
			}
			int block = cipher[3], macLen = hashLen(macAlg), ivLen = chainedIV ? 0 : block;
			if (frag.length < ivLen + block || (frag.length - ivLen) % block != 0 || frag.length - ivLen < macLen + 1)
				throw new EElSSLError(AL_BAD_MAC, "Bad record length");
			byte[] ct = Arrays.copyOfRange(frag, ivLen, frag.length);
			byte[] plain = cbc(false, chainedIV ? iv : Arrays.copyOf(frag, block), ct);
			if (chainedIV)
				iv = Arrays.copyOfRange(ct, ct.length - block, ct.length);
			int pad = plain[plain.length - 1] & 0xFF;
			boolean good = pad + 1 + macLen <= plain.length;
			for (int i = 0; good && i <= pad; i++)
				good = (plain[plain.length - 1 - i] & 0xFF) == pad;
			int len = good ? plain.length - pad - 1 - macLen : plain.length - macLen;
			byte[] data = Arrays.copyOf(plain, len);
			byte[] mac = hmac(macAlg, macKey, SBUtils.sbConcatArrays(u64(seq), new byte[] { (byte) type }, u16(version), u16(len), data));
			if (!good | !Arrays.equals(mac, Arrays.copyOfRange(plain, len, len + macLen)))
				throw new EElSSLError(AL_BAD_MAC, "Bad record MAC");
			return data;
		}

		byte[] nonce(long seq)
		{
			byte[] n = iv.clone();
			byte[] s = u64(seq);
			for (int i = 0; i < 8; i++)
				n[4 + i] ^= s[i];
			return n;
		}

		TElSymmetricCrypto crypto(TSBSymmetricCryptoMode mode, byte[] iv, TElSymmetricKeyMaterial km)
		{
			TElSymmetricCryptoFactory f = new TElSymmetricCryptoFactory();
			try
			{
				f.setCryptoProviderManager(owner.FCryptoProviderManager);
				TElSymmetricCrypto c = f.createInstance(cipher[0], mode);
				if (c == null)
					throw new EElSSLError(AL_INTERNAL, "Cipher not available");
				km.setKey(key);
				km.setIV(iv);
				c.setKeyMaterial(km);
				return c;
			}
			finally
			{
				f.Free();
			}
		}

		byte[] cbc(boolean enc, byte[] iv, byte[] in)
		{
			TElSymmetricKeyMaterial km = new TElSymmetricKeyMaterial(null);
			TElSymmetricCrypto c = crypto(TSBSymmetricCryptoMode.cmCBC, iv, km);
			try
			{
				c.setPadding(TSBSymmetricCipherPadding.cpNone);
				byte[][] out = { new byte[in.length + cipher[3]] };
				int n = enc ? c.encrypt(in, 0, in.length, out, 0, out[0].length) : c.decrypt(in, 0, in.length, out, 0, out[0].length);
				return Arrays.copyOf(out[0], n);
			}
			finally
			{
				c.Free();
				km.Free();
			}
		}

		byte[] aead(boolean enc, byte[] nonce, byte[] ad, byte[] in)
		{
			TElSymmetricKeyMaterial km = new TElSymmetricKeyMaterial(null);
			TElSymmetricCrypto c = crypto(cipher[1] == 5 ? TSBSymmetricCryptoMode.cmGCM : TSBSymmetricCryptoMode.cmCCM, new byte[0], km);
			try
			{
				c.setNonce(nonce);
				c.setTagSize(cipher[4]);
				if (!enc && in.length < cipher[4])
					throw new EElSSLError(AL_BAD_MAC, "Record too short");
				byte[][] out = { new byte[Math.max(enc ? in.length + cipher[4] : in.length - cipher[4], 1)] };
				int n = enc ? c.encryptAEAD(ad, 0, ad.length, in, 0, in.length, out, 0, out[0].length)
					: c.decryptAEAD(ad, 0, ad.length, in, 0, in.length, out, 0, out[0].length);
				if (n < 0)
					throw new EElSSLError(AL_BAD_MAC, "Bad record MAC");
				return Arrays.copyOf(out[0], n);
			}
			catch (EElSSLError e)
			{
				throw e;
			}
			catch (RuntimeException e)
			{
				throw new EElSSLError(AL_BAD_MAC, "Bad record MAC");
			}
			finally
			{
				c.Free();
				km.Free();
			}
		}
	}

	// ---- properties ----

	public short getCipherSuite()
	{
		return FSuite;
	}

	public boolean getEnabled()
	{
		return FEnabled;
	}

	public void setEnabled(boolean value)
	{
		FEnabled = value;
	}

	public TElCustomCertStorage getCertStorage()
	{
		return FCertStorage;
	}

	/** Certificates trusted when AutoValidateCertificates checks the server's chain. */
	public void setCertStorage(TElCustomCertStorage value)
	{
		FCertStorage = value;
	}

	public TElCustomCertStorage getClientCertStorage()
	{
		return FClientCertStorage;
	}

	/** The client's certificates, with private keys, offered when the server asks for one. */
	public void setClientCertStorage(TElCustomCertStorage value)
	{
		FClientCertStorage = value;
	}

	public String getSRPUsername()
	{
		return FSRPUsername;
	}

	public void setSRPUsername(String value)
	{
		FSRPUsername = value;
	}

	public String getSRPPassword()
	{
		return FSRPPassword;
	}

	public void setSRPPassword(String value)
	{
		FSRPPassword = value;
	}

	public TElClientSSLExtensions getExtensions()
	{
		return FExtensions;
	}

	public TElCustomSSLExtensions getPeerExtensions()
	{
		return FPeerExtensions;
	}

	public boolean getUseExtendedMasterSecret()
	{
		return FUseExtendedMasterSecret;
	}

	public void setUseExtendedMasterSecret(boolean value)
	{
		FUseExtendedMasterSecret = value;
	}

	public TElStream getEarlyData()
	{
		return FEarlyData;
	}

	public void setEarlyData(TElStream value)
	{
		FEarlyData = value;
	}

	public boolean getAutoValidateCertificates()
	{
		return FAutoValidateCertificates;
	}

	public void setAutoValidateCertificates(boolean value)
	{
		FAutoValidateCertificates = value;
	}

	/** Whether the named group (TLS code) is offered. */
	public final boolean tElSSLClient$ECCurves$public$getter$536(int index)
	{
		return FExtensions.getECCurves().isCurveEnabled(index);
	}

	public final void tElSSLClient$ECCurves$public$setter$537(int index, boolean value)
	{
		FExtensions.getECCurves().setCurves(index, value);
	}

	public void setRemoteHost(String value)
	{
		FRemoteHost = value;
	}

	public void setRemoteIP(String value)
	{
		FRemoteIP = value;
	}

	public void setOnCertificateNeededEx(TSBCertificateNeededExEvent value)
	{
		value.fpcDeepCopy(FOnCertificateNeededEx);
	}

	public void setOnCertificateChoose(TSBChooseCertificateEvent value)
	{
		value.fpcDeepCopy(FOnCertificateChoose);
	}

	public void setOnCertificateStatus(TSBCertificateStatusEvent value)
	{
		value.fpcDeepCopy(FOnCertificateStatus);
	}

	public void setOnKeyNeeded(TSBClientKeyNeededEvent value)
	{
		value.fpcDeepCopy(FOnKeyNeeded);
	}

	public void setOnKeySelected(TSBClientKeySelectedEvent value)
	{
		value.fpcDeepCopy(FOnKeySelected);
	}

	public void setOnRenegotiationRequest(TSBRenegotiationRequestEvent value)
	{
		value.fpcDeepCopy(FOnRenegotiationRequest);
	}

	public void setOnCertValidatorPrepared(TSBSSLCertValidatorPreparedEvent value)
	{
		value.fpcDeepCopy(FOnCertValidatorPrepared);
	}

	public void setOnCertValidatorFinished(TSBSSLCertValidatorFinishedEvent value)
	{
		value.fpcDeepCopy(FOnCertValidatorFinished);
	}
}
