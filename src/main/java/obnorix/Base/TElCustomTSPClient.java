/*
 * Builds time-stamp requests, either as a plain RFC 3161 TimeStampReq or wrapped in a CMS
 * signature, and checks the replies; subclasses supply the transport through timestamp. Requests
 * go createRequest → createRequestRFC3161 (with messageImprint) and, for the CMS format, on to
 * createRequestCMS. Replies go readReply → processReply → matchTSPRequirements. FTSPInfo is the
 * state these steps share: its nonce goes into the request, and its parsed response is later
 * compared with that nonce and the content hash. The three event fields are created in the
 * constructor and only overwritten through deep copies, so they are never null.
 */
package obnorix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.system;

public abstract class TElCustomTSPClient extends TElTSPClass
{
	/**
	 * Holds the request nonce and the parsed token (response nonce, imprint, signer and
	 * certificates); its owner is set to this client and it is freed in Destroy.
	 */
	protected TElClientTSPInfo FTSPInfo;

	protected int FHashAlgorithm;

	protected int FCMSSignHashAlgorithm;

	protected boolean FIncludeCertificates;

	protected byte[] FReqPolicy;

	/**
	 * Bit flags; the code tests tsoIncludeReqPolicy, tsoIgnoreBadSignature and tsoIgnoreBadNonce.
	 */
	protected int FOptions;

	/**
	 * tsfRFC3161 selects the plain request; createRequest treats any other value as the CMS-signed
	 * format.
	 */
	protected int FRequestFormat;

	protected TElCustomCertStorage FCertStorage;

	protected TSBTSPBeforeSignEvent FOnBeforeSign;

	protected TSBCertificateValidationEvent FOnCertificateValidate;

	protected TSBTSPErrorEvent FOnTSPError;

	static
	{
		fpc_init_typed_consts_helper();
	}

	protected final void doTSPError(int Context, int ErrorCode, int HelpContext, String Text)
	{
		// The event counts as assigned only when its method code is set; otherwise errors are
		// dropped silently.
		if (FOnTSPError.method.code != null)
		{
			FOnTSPError.invoke(this, Context, ErrorCode, HelpContext, Text);
		}
	}

	protected void doCertificateValidate(TElX509Certificate Certificate, TElCustomCertStorage ChainCertificates, TSBCertificateValidity[] Validity, int[] Reason, TSBBoolean DoContinue)
	{
		Object FEvent = null;
		// DoContinue defaults to true, so with no handler the caller sees true and Validity and
		// Reason unchanged.
		TSBBoolean.assign(true).fpcDeepCopy(DoContinue);
		if (FOnCertificateValidate.method.code != null)
		{
			TElCertificateValidationEventParams Params = new TElCertificateValidationEventParams();
			try
			{
				// Single-element arrays act as in/out parameters: values are copied into Params,
				// the handler may change them, and they are copied back.
				Params.Validity = Validity[0];
				Params.Reason = Reason[0];
				Params.DoContinue = TSBBoolean.assign(DoContinue);
				FOnCertificateValidate.invoke(this, Certificate, ChainCertificates, Params);
				Validity[0] = Params.Validity;
				Reason[0] = Params.Reason;
				TSBBoolean.assign(Params.DoContinue).fpcDeepCopy(DoContinue);
			}
			finally
			{
				Object[] tempObject100 = new Object[1];tempObject100[0] = ((Object) Params);SBUtils.freeAndNil(tempObject100);Params = ((TElCertificateValidationEventParams) tempObject100[0]);
			}
		}
	}

	protected final int createRequest(byte[] contentHash, byte[][] output)
	{
		 int result = 0;
		// Reseeds the generator with an empty array before each request is built.
		SBRandom.sbRndSeed(SBUtils.emptyArray());
		if ( FRequestFormat != SBTSPClient.tsfRFC3161 )
		{
			// The temp array lets a callee replace the caller's output buffer; the same pattern
			// recurs throughout.
			byte[][] tempRef104 = new byte[1][];system.fpc_initialize_array_dynarr(tempRef104,0);byte[][] temp = tempRef104;temp[0] = output[0];result = createRequestCMS(contentHash, temp);output[0] = temp[0];
		}
		else
		{
			byte[][] tempRef105 = new byte[1][];system.fpc_initialize_array_dynarr(tempRef105,0);byte[][] temp = tempRef105;temp[0] = output[0];result = createRequestRFC3161(contentHash, temp);output[0] = temp[0];
		}

		return result;
	}

	protected final int createRequestRFC3161(byte[] contentHash, byte[][] output)
	{
		int result = 0;
		byte[] oid = new byte[0];
		Object FEvent = null;
		TElByteArrayList reqParts = new TElByteArrayList();
		try
		{
			// The first element is the version integer 1, followed by the message imprint.
			reqParts.add(SBASN1.writeInteger(1, (byte) 2));
			reqParts.add(messageImprint(contentHash));
			if ((FReqPolicy==null?0:FReqPolicy.length) <= 0 )
			{
				if ((getOptions() & SBTSPClient.tsoIncludeReqPolicy) == SBTSPClient.tsoIncludeReqPolicy )
				{
					reqParts.add(SBASN1.writeOID(FReqPolicy));
				}

			}
			else
			{
				reqParts.add(SBASN1.writeOID(FReqPolicy));
			}

			// A nonce is added only when FTSPInfo has one; longer nonces are cut to their first 8
			// bytes and stored back, so the shortened value is also what the reply is later
			// compared with.
			if ((FTSPInfo.getNonce()==null?0:FTSPInfo.getNonce().length) != 0 )
			{
				if ((FTSPInfo.FNonce==null?0:FTSPInfo.FNonce.length) > 8 )
				{
					FTSPInfo.FNonce = (byte[]) system.fpc_setlength_dynarr_generic(FTSPInfo.FNonce, new byte[8], false, true);
				}

				// Written as a primitive with tag 2, the ASN.1 INTEGER tag.
				reqParts.add(SBASN1.writePrimitive((byte) 2, FTSPInfo.FNonce));
			}

			// The certReq flag tells the server whether to put its certificates in the token;
			// matchTSPRequirements later rejects certificates that arrive when this is false.
			reqParts.add(SBASN1.writeBoolean(FIncludeCertificates));
			output[0] = SBASN1.writeListSequence(reqParts);
			result = 0;
		}
		finally
		{
			Object[] tempObject106 = new Object[1];tempObject106[0] = ((Object) reqParts);SBUtils.freeAndNil(tempObject106);reqParts = ((TElByteArrayList) tempObject106[0]);
		}
		return result;
	}

	protected final int createRequestCMS(byte[] contentHash, byte[][] output)
	{
		int result = 0;
		TSBInteger size = new TSBInteger();
		byte[] internalBuffer = new byte[0];
		Object FEvent = null;
		// The CMS request signs the DER of a plain RFC 3161 request.
		byte[][] tempRef107 = new byte[1][];system.fpc_initialize_array_dynarr(tempRef107,0);byte[][] temp = tempRef107;temp[0] = internalBuffer;result = createRequestRFC3161(contentHash, temp);internalBuffer = temp[0];
		TElMessageSigner signer = new TElMessageSigner();
		try
		{
			signer.setHashAlgorithm(FCMSSignHashAlgorithm);
			signer.setCertStorage(FCertStorage);
			signer.setIncludeCertificates(true);
			signer.setUseUndefSize(false);
			// The handler runs after the client defaults are set, so it can override hash, storage
			// or certificate options before signing.
			if (FOnBeforeSign.method.code != null)
			{
				FOnBeforeSign.invoke(this, signer);
			}

			// Two-pass sizing: with size 0 the first sign call only reports the needed length in
			// size.
			TSBInteger.assign(0).fpcDeepCopy(size);
			result = signer.sign(internalBuffer, output[0], size, false);
			// The buffer is grown to the reported size, and the second sign call fills it and
			// writes back the length actually used.
			output[0] = (byte[]) system.fpc_setlength_dynarr_generic(output[0], new byte[TSBInteger.assign(size)], false, true);
			result = signer.sign(internalBuffer, output[0], size, false);
			// Trims the output to the written length, so the returned array has no slack.
			output[0] = (byte[]) system.fpc_setlength_dynarr_generic(output[0], new byte[TSBInteger.assign(size)], false, true);
		}
		finally
		{
			Object[] tempObject108 = new Object[1];tempObject108[0] = ((Object) signer);SBUtils.freeAndNil(tempObject108);signer = ((TElMessageSigner) tempObject108[0]);
			byte[][] tempRef109 = new byte[1][];system.fpc_initialize_array_dynarr(tempRef109,0);byte[][] temp1 = tempRef109;temp1[0] = internalBuffer;SBUtils.releaseArray(temp1);internalBuffer = temp1[0];
		}
		return result;
	}

	protected final byte[] messageImprint(byte[] data)
	{
		byte[] result = new byte[0];
		Object FEvent = null;
		TElByteArrayList algoAndImprint = new TElByteArrayList();
		byte[] tempOctet;
		try
		{
			// The AlgorithmIdentifier holds only the hash OID, with no parameters field; the OID
			// comes from FHashAlgorithm.
			algoAndImprint.add(SBASN1.writeOID(SBConstants.getOIDByHashAlgorithm(FHashAlgorithm)));
			tempOctet = SBASN1.writeListSequence(algoAndImprint);
		}
		finally
		{
			Object[] tempObject110 = new Object[1];tempObject110[0] = ((Object) algoAndImprint);SBUtils.freeAndNil(tempObject110);algoAndImprint = ((TElByteArrayList) tempObject110[0]);
		}
		TElByteArrayList imprintParts = new TElByteArrayList();
		try
		{
			imprintParts.add(tempOctet);
			// data is written as given and is not hashed here, so callers pass a digest made with
			// FHashAlgorithm.
			imprintParts.add(SBASN1.writeOctetString(data));
			result = SBASN1.writeListSequence(imprintParts);
		}
		finally
		{
			Object[] tempObject111 = new Object[1];tempObject111[0] = ((Object) imprintParts);SBUtils.freeAndNil(tempObject111);imprintParts = ((TElByteArrayList) tempObject111[0]);
		}
		return result;
	}

	protected final int processReply(byte[] reply, int[] status, int[] failureInfo, byte[][] contentInfo, String[] statusString)
	{
		TSBBoolean DoContinue = new TSBBoolean();
		contentInfo[0] = null;
		statusString[0] = null;
		byte[] decoded = new byte[0];
		 int result = 0;
		status[0] = 0;
		failureInfo[0] = 0;
		 int fIndex = 0;
		Object FEvent = null;
		Object TmpTag = null;
		Object StatusInfoTag = null;
		Object PKIStatusTag = null;
		Object TmpOctet = null;
		 int ct = 0;
		 int i = 0;
		 TSBCertificateValidity validity = TSBCertificateValidity.cvOk;
		 int reason = 0;
		 int tmp32 = 0;
		Object sequence = null;
		SBRandom.sbRndSeed(SBUtils.emptyArray());
		try
		{
			statusString[0] = "";
			ct = reply==null?0:reply.length;
			// The input may be Base64 in Unicode form, plain Base64, or raw DER; decoded text is
			// trimmed to the length the decoder returns in ct.
			if (!SBPEM.isBase64UnicodeSequence(reply, 0, (reply==null?0:reply.length)) )
			{
				if (!SBPEM.isBase64Sequence(reply, 0, (reply==null?0:reply.length)) )
				{
					// Raw DER is used as is without copying, and the same array is later passed to
					// releaseArray.
					decoded = reply;
				}
				else
				{
					decoded = (byte[]) system.fpc_setlength_dynarr_generic(decoded, new byte[reply==null?0:reply.length], false, true);
					byte[][] tempRef111 = new byte[1][];system.fpc_initialize_array_dynarr(tempRef111,0);byte[][] decoded1 = tempRef111;decoded1[0] = decoded;int[] ct1 = new int[]{ct};SBEncoding.base64Decode(reply, decoded1, ct1);decoded = decoded1[0];ct = ct1[0];
					decoded = (byte[]) system.fpc_setlength_dynarr_generic(decoded, new byte[ct], false, true);
				}

			}
			else
			{
				decoded = (byte[]) system.fpc_setlength_dynarr_generic(decoded, new byte[reply==null?0:reply.length], false, true);
				byte[][] tempRef112 = new byte[1][];system.fpc_initialize_array_dynarr(tempRef112,0);byte[][] decoded1 = tempRef112;decoded1[0] = decoded;int[] ct1 = new int[]{ct};SBEncoding.base64UnicodeDecode(reply, decoded1, ct1);decoded = decoded1[0];ct = ct1[0];
				decoded = (byte[]) system.fpc_setlength_dynarr_generic(decoded, new byte[ct], false, true);
			}

			// This code is what the method returns on every early exit below: input that does not
			// parse, or a missing or malformed status.
			result = 83973;
			contentInfo[0] = SBUtils.emptyArray();
			status[0] = 0;
			failureInfo[0] = 0;
			try
			{
				sequence = TElASN1ConstrainedTag.createInstance();
				try
				{
					try
					{
						// Exceptions the default handler rejects make the method return 83973; the
						// others are rethrown.
						fIndex = ((TElASN1ConstrainedTag)sequence).loadFromBufferSingle(decoded);
					}
					catch (Exception e)
					{
						if (!SBBaseClasses.defaultExceptionHandler(e))
							return result;
						throw e;
					}
					if (fIndex == -1)
					{
						return result;
					}

					if (((TElASN1ConstrainedTag)sequence).getCount() == 0)
					{
						return result;
					}

					TmpTag = ((TElASN1ConstrainedTag)sequence).getField(0);
					// The outer element must be a constructed tag with at least one child, and its
					// first child (the status info) must also be constructed.
					if (!(((TElASN1CustomTag)TmpTag)!= null &&((TElASN1CustomTag)TmpTag).getIsConstrained()) || ((TElASN1ConstrainedTag)TmpTag).getCount() < 1 )
					{
						return result;
					}

					StatusInfoTag = ((TElASN1ConstrainedTag)TmpTag).getField(0);
					if (!(((TElASN1CustomTag)StatusInfoTag)!= null &&((TElASN1CustomTag)StatusInfoTag).getIsConstrained()) )
					{
						return result;
					}

					PKIStatusTag = ((TElASN1ConstrainedTag)StatusInfoTag).getField(0);
					// The status must be a primitive with tag 2 (INTEGER); its value is copied
					// into status.
					if (!(((TElASN1CustomTag)PKIStatusTag)!= null && !((TElASN1CustomTag)PKIStatusTag).getIsConstrained()) || (((TElASN1CustomTag)PKIStatusTag).getTagId() & 0xff) != 2 )
					{
						return result;
					}

					fIndex = SBASN1Tree.asn1ReadInteger((TElASN1SimpleTag) PKIStatusTag);
					status[0] = fIndex;
					PKIStatusTag = ((TElASN1ConstrainedTag)StatusInfoTag).getField(1);
					// The optional second field is a constructed text sequence; only its first
					// string is read. After it, the failure info is looked for at index 2,
					// otherwise at index 1.
					if ( ((TElASN1CustomTag)PKIStatusTag)!= null && ((TElASN1CustomTag)PKIStatusTag).getIsConstrained())
					{
						PKIStatusTag = ((TElASN1ConstrainedTag)PKIStatusTag).getField(0);
						if ( ((TElASN1CustomTag)PKIStatusTag)!= null && !((TElASN1CustomTag)PKIStatusTag).getIsConstrained())
						{
							statusString[0] = SBASN1Tree.asn1ReadString(((TElASN1SimpleTag)PKIStatusTag).getContent(), ((TElASN1SimpleTag)PKIStatusTag).getTagId() & 0xff);
						}

						PKIStatusTag = ((TElASN1ConstrainedTag)StatusInfoTag).getField(2);

					}
					else
					{
						if ( ((TElASN1CustomTag)PKIStatusTag)== null || ((TElASN1CustomTag)PKIStatusTag).getIsConstrained())
						{
							PKIStatusTag = ((TElASN1ConstrainedTag)StatusInfoTag).getField(2);
						}

					}

					// Failure info is read only from a primitive with tag 3 (BIT STRING).
					if ( ((TElASN1CustomTag)PKIStatusTag)!= null && !((TElASN1CustomTag)PKIStatusTag).getIsConstrained() && (((TElASN1CustomTag)PKIStatusTag).getTagId() & 0xff) == 3 )
					{
						failureInfo[0] = SBASN1Tree.asn1ReadInteger((TElASN1SimpleTag) PKIStatusTag);
					}

					TmpTag = ((TElASN1ConstrainedTag)TmpTag).getField(1);
					// a time-stamp token is present: the result is that of its verification
					if ( ((TElASN1CustomTag)TmpTag)!= null && ((TElASN1CustomTag)TmpTag).getIsConstrained() )
					{
						tmp32 = 0;
						contentInfo[0] = (byte[]) system.fpc_setlength_dynarr_generic(contentInfo[0], new byte[tmp32], false, true);
						// Same two-pass sizing as signing: a zero-length save reports the size,
						// the second save fills the buffer, and the result is trimmed.
						byte[][] tempRef113 = new byte[1][];system.fpc_initialize_array_dynarr(tempRef113,0);byte[][] TmpOctet1 = tempRef113;TmpOctet1[0] = contentInfo[0];int[] size1 = new int[]{tmp32};((TElASN1ConstrainedTag)TmpTag).saveToBuffer(TmpOctet1, size1);contentInfo[0] = TmpOctet1[0];
						tmp32 = size1[0];
						contentInfo[0] = (byte[]) system.fpc_setlength_dynarr_generic(contentInfo[0], new byte[tmp32], false, true);
						tempRef113 = new byte[1][];system.fpc_initialize_array_dynarr(tempRef113,0);byte[][] TmpOctet2 = tempRef113;TmpOctet2[0] = contentInfo[0];int[] size2 = new int[]{tmp32};((TElASN1ConstrainedTag)TmpTag).saveToBuffer(TmpOctet2, size2);contentInfo[0] = TmpOctet2[0];
						tmp32 = size2[0];
						contentInfo[0] = (byte[]) system.fpc_setlength_dynarr_generic(contentInfo[0], new byte[tmp32], false, true);
						// FTSPInfo takes tsoIgnoreBadSignature before parseCMS, which can then
						// accept a token whose signature fails.
						FTSPInfo.setIgnoreBadSignature((getOptions() & SBTSPClient.tsoIgnoreBadSignature) == SBTSPClient.tsoIgnoreBadSignature );
						result = FTSPInfo.parseCMS(contentInfo[0]);
						if (result == 0 && getIncludeCertificates() && !FTSPInfo.getIgnoreBadSignature() )
						{
							// Starts as invalid, so without a validation handler validity stays
							// nonzero but DoContinue stays true and the result remains 0.
							validity = TSBCertificateValidity.cvInvalid;
							reason = 0;
							TSBBoolean.assign(true).fpcDeepCopy(DoContinue);
							TSBCertificateValidity[] validity1 = new TSBCertificateValidity[]{validity};
							int[] reason1 = new int[]{reason};
							doCertificateValidate(FTSPInfo.getSignerCertificate(), FTSPInfo.getCertificates(), validity1, reason1, DoContinue);
							validity = validity1[0];
							reason = reason1[0];
							// 8204 is returned only when the certificate is not cvOk and the
							// handler asked to stop.
							if (validity.fpcOrdinal() != 0 && TSBBoolean.not(DoContinue) )
							{
								result = 8204;
							}

						}

						// With a token present the method returns here; the status-based result
						// below is skipped.
						return result;
					}

				}
				finally
				{
					Object[] tempObject114 = new Object[1];tempObject114[0] = (sequence);SBUtils.freeAndNil(tempObject114);sequence = (tempObject114[0]);
				}
			}
			catch (Exception e1)
			{
				// Exceptions the handler accepts are turned into status 2 and failure info 25,
				// which gives 81925 below.
				if (SBBaseClasses.defaultExceptionHandler(e1))
					throw e1;
				status[0] = 2;
				failureInfo[0] = 25;
			}

			// no time-stamp token: the result follows the PKI status
			if (status[0] != 0 && status[0] != 1 )
			{
				result = 81925;
			}
			else
			{
				result = 0;
			}

		}
		finally
		{
			// The decoded buffer is released on every path, including the early returns.
			byte[][] tempRef115 = new byte[1][];system.fpc_initialize_array_dynarr(tempRef115,0);byte[][] decoded2 = tempRef115;decoded2[0] = decoded;SBUtils.releaseArray(decoded2);decoded = decoded2[0];
		}
		return result;
	}

	/** Reads a TimeStampResp into Reply and checks its token against the request; for the transports. */
	protected final int readReply(byte[] ContentHash, byte[] Response, TElTSPReply Reply)
	{
		int[] status = new int[1];
		int[] failure = new int[1];
		byte[][] token = new byte[1][];
		String[] text = new String[1];
		// The output fields are copied into Reply whatever processReply returns, so a failed reply
		// still shows the server status.
		int result = processReply(Response, status, failure, token, text);
		Reply.ServerResult = status[0];
		Reply.FailureInfo = failure[0];
		Reply.ReplyCMS = token[0] == null ? SBUtils.emptyArray() : token[0];
		if (result == 0 && Reply.ReplyCMS.length > 0)
			result = matchTSPRequirements(ContentHash);
		return result;
	}

	protected final int matchTSPRequirements(byte[] data)
	{
		 int result = 0;
		// Leading zeros are trimmed from both nonces before comparing, so an integer encoding
		// padded with 0x00 still matches. The checks run in order, nonce then imprint then
		// certificates, and the first failure decides the code.
		if ((getOptions() & SBTSPClient.tsoIgnoreBadNonce) != 0  || SBUtils.compareMem(SBUtils.trimZeros(FTSPInfo.getNonce()), SBUtils.trimZeros(FTSPInfo.getResponseNonce())) )
		{
			if (validateImprint(FHashAlgorithm, data, FTSPInfo.FMessageImprint))
			{
				// A reply may carry certificates only if they were asked for; for example,
				// IncludeCertificates false and one certificate in the token gives 83976.
				if (getIncludeCertificates() || getTSPInfo().getCertificates().getCount() <= 0 )
				{
					result = 0;
				}
				else
				{
					result = 83976;
				}

			}
			else
			{
				result = 83974;
			}

		}
		else
		{
			result = 83975;
		}

		return result;
	}

	public void setReqPolicy(byte[] newVal)
	{
		// Stores a copy, so later changes to the caller's array do not affect the request.
		FReqPolicy = SBUtils.cloneArray(newVal);
	}

	public TElCustomTSPClient(TSBBaseObject Owner)
	{
		FOnBeforeSign = new TSBTSPBeforeSignEvent();
		FOnCertificateValidate = new TSBCertificateValidationEvent();
		FOnTSPError = new TSBTSPErrorEvent();
		FTSPInfo = new TElClientTSPInfo();
		// FTSPInfo is created and given this client as owner before the options are set.
		this.FTSPInfo.FOwner = this;
		setIncludeCertificates(true);
		// SHA-256
		FHashAlgorithm = 28932;
		FCMSSignHashAlgorithm = 28932;
		FReqPolicy = SBUtils.emptyArray();
		FOptions = 0;
		FRequestFormat = SBTSPClient.tsfRFC3161;
	}

	public TElCustomTSPClient()
	{
		this(null);
	}

	@Override
	public void Destroy()
	{
		// Frees the owned FTSPInfo and the policy array; the cert storage reference is only
		// cleared, not freed.
		Object[] tempObject31 = new Object[1];tempObject31[0] = ((Object) FTSPInfo);SBUtils.freeAndNil(tempObject31);FTSPInfo = ((TElClientTSPInfo) tempObject31[0]);
		byte[][] tempRef43 = new byte[1][];system.fpc_initialize_array_dynarr(tempRef43,0);byte[][] reqpolicy1 = tempRef43;reqpolicy1[0] = FReqPolicy;SBUtils.releaseArray(reqpolicy1);FReqPolicy = reqpolicy1[0];
		FCertStorage = null;
		super.Destroy();
	}

	/**
	 * Subclasses send the request to a server and fill reply; readReply is the shared way to
	 * decode the response.
	 */
	public abstract int timestamp(byte[] contentHash, TElTSPReply reply);

	public TElClientTSPInfo getTSPInfo()
	{
		TElClientTSPInfo result = null;
		Object FEvent = null;
		result = FTSPInfo;
		return  result;
	}

	public byte[] getReqPolicy()
	{
		byte[] result = null;
		result = FReqPolicy;
		return  result;
	}

	public int getHashAlgorithm()
	{
		 int result = 0;
		result = FHashAlgorithm;
		return  result;
	}

	public void setHashAlgorithm(int Value)
	{
		FHashAlgorithm = Value;
	}

	public int getCMSSignHashAlgorithm()
	{
		 int result = 0;
		result = FCMSSignHashAlgorithm;
		return  result;
	}

	public void setCMSSignHashAlgorithm(int Value)
	{
		FCMSSignHashAlgorithm = Value;
	}

	public boolean getIncludeCertificates()
	{
		boolean result = false;
		result = FIncludeCertificates;
		return  result;
	}

	public void setIncludeCertificates(boolean Value)
	{
		FIncludeCertificates = Value;
	}

	public int getOptions()
	{
		int result = 0;
		result = FOptions;
		return  result;
	}

	public void setOptions(int Value)
	{
		FOptions = Value;
	}

	public int getRequestFormat()
	{
		int result = 0;
		result = FRequestFormat;
		return  result;
	}

	public void setRequestFormat(int Value)
	{
		FRequestFormat = Value;
	}

	public TElCustomCertStorage getCertStorage()
	{
		TElCustomCertStorage result = null;
		Object FEvent = null;
		result = FCertStorage;
		return result;
	}

	public final void setCertStorage(TElCustomCertStorage newVal)
	{
		FCertStorage = newVal;
	}

	public TSBCertificateValidationEvent getOnCertificateValidate()
	{
		// Event getters return a deep copy, so changing the returned object does not change the
		// handler this client holds.
		TSBCertificateValidationEvent result = new TSBCertificateValidationEvent();
		FOnCertificateValidate.fpcDeepCopy(result);
		return  result;
	}

	public void setOnCertificateValidate(TSBCertificateValidationEvent newVal)
	{
		// Setters copy into the existing field object instead of replacing it, which keeps the
		// field non-null for the method.code checks.
		newVal.fpcDeepCopy(FOnCertificateValidate);
	}

	public TSBTSPBeforeSignEvent getOnBeforeSign()
	{
		TSBTSPBeforeSignEvent result = new TSBTSPBeforeSignEvent();
		FOnBeforeSign.fpcDeepCopy(result);
		return  result;
	}

	public void setOnBeforeSign(TSBTSPBeforeSignEvent newVal)
	{
		newVal.fpcDeepCopy(FOnBeforeSign);
	}

	public TSBTSPErrorEvent getOnTSPError()
	{
		TSBTSPErrorEvent result = new TSBTSPErrorEvent();
		FOnTSPError.fpcDeepCopy(result);
		return  result;
	}

	public void setOnTSPError(TSBTSPErrorEvent newVal)
	{
		newVal.fpcDeepCopy(FOnTSPError);
	}

	public static TElCustomTSPClient create__fpcvirtualclassmethod__(Class classRef)
	{
		// The base version returns null; create looks this method up by name on the class it is
		// given.
		return null;
	}

	public static TElCustomTSPClient create(Class classRef)
	{
		ClassMethodProcVar procVar = new ClassMethodProcVar();
		Class[] argTypes = new Class[1];
		argTypes[0] = Class.class;
		// Binds a proc var to the method named create__fpcvirtualclassmethod__ on classRef and
		// invokes it without arguments, returning whatever that class's version builds.
		new ClassMethodProcVar(classRef, "create__fpcvirtualclassmethod__", argTypes).fpcDeepCopy(procVar);
		return procVar.invoke();
	}

	public static void fpc_init_typed_consts_helper()
	{
	}

	private static final class ClassMethodProcVar extends FpcBaseProcVarType
	{
		/**
		 * Wraps a named method on target with the given parameter types, for the reflective call
		 * made by create.
		 */
		public ClassMethodProcVar(Object target, String methodName, Class[] argTypes)
		{
			super(target, methodName, argTypes);
		}

		public ClassMethodProcVar(TMethod method)
		{
			super(method);
		}

		public ClassMethodProcVar()
		{
		}

		/**
		 * Calls the bound method with an empty argument array and casts its object result to the
		 * client type.
		 */
		public final TElCustomTSPClient invoke()
		{
			Object[] args = new Object[0];
			return (TElCustomTSPClient) invokeObjectFunc(args);
		}
	}
} // end TElCustomTSPClient
