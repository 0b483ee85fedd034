package obnorix.Base;

import java.util.Collections;
import java.util.List;

import obnorix.DC.SBDCCanonEnc;
import obnorix.DC.TElCustomDCStateStorage;
import obnorix.DC.TElDCClientRequestSignatureHandler;
import obnorix.DC.TElDCParameters;
import obnorix.DC.TSBAuthResult;

/**
 * Builds the asynchronous states that ask a DC server for a signature, and reads the answers.
 * A request state holds the operation request, an MDC message with the digest of that request
 * (the server echoes it, so the client can tell its request came back unchanged), the caller's
 * parameters and, for authenticated requests, a signature over all of these.
 */
public class TElDCDefaultRequestFactory extends TSBBaseObject
{
	// digest of the MDC messages (SHA-256)
	static final int MDC_HASH_ALGORITHM = 28932;

	protected TElCustomDCStateStorage FStateStorage;

	public final TElDCAsyncState createPKCS1SignRequest(String operationID, byte[] hash, int hashAlgorithm, boolean includeCertificates,
		byte[] asyncData, TElDCParameters pars, TSBString transactionID)
	{
		TElDCOperationRequestMessage req = createRequest(TSBDCOperation.dcRawSign, operationID, hash, hashAlgorithm, pars, transactionID);
		// the signing certificate is always needed to complete the signature; the chain only when it is embedded
		req.setRequestedCertificates(includeCertificates ? TSBDCRequestedCertificatesOption.rcoChain : TSBDCRequestedCertificatesOption.rcoSigningOnly);
		return createState(SBDC.SB_ASST_PKCS1SIG, req, asyncData, pars);
	}

	public final TElDCAsyncState createPKCS7SignRequest(String operationID, byte[] hash, int hashAlgorithm, TElDCPKCS7SignParameters signParams,
		byte[] asyncData, TElDCParameters pars, TSBString transactionID)
	{
		TElDCOperationRequestMessage req = createRequest(TSBDCOperation.dcPKCS7Sign, operationID, hash, hashAlgorithm, pars, transactionID);
		signParams.saveToRDN(req.getPars());
		return createState(SBDC.SB_ASST_PKCS7SIG, req, asyncData, pars);
	}

	protected final TElDCOperationRequestMessage createRequest(TSBDCOperation operation, String operationID, byte[] hash, int hashAlgorithm,
		TElDCParameters pars, TSBString transactionID)
	{
		TElDCOperationRequestMessage req = new TElDCOperationRequestMessage();
		req.setOperation(operation);
		req.setOperationID(operationID);
		req.setSource(hash);
		req.setHashAlgorithm(SBConstants.getOIDByHashAlgorithm(hashAlgorithm));
		if (pars != null)
		{
			req.setRequestedCertificates(pars.getRequestedCertificates());
			req.getSigningCertInfo().assign(pars.getSigningCertInfo());
		}
		// the transaction ID names the pre-signed data kept in the state storage
		byte[] id = new byte[16];
		SBRandom.sbRndGenerate(id, 0, id.length);
		req.setTransactionID(SBUtils.binaryToString(id));
		if (transactionID != null)
			transactionID.value = req.getTransactionID();
		return req;
	}

	protected final TElDCAsyncState createState(String subtype, TElDCOperationRequestMessage req, byte[] asyncData, TElDCParameters pars)
	{
		TElDCAsyncState state = new TElDCAsyncState();
		try
		{
			state.setStateType(SBDC.SB_AST_STANDARD);
			state.getStateSubtypes().add(subtype);
			state.setUserData(asyncData == null ? SBUtils.emptyArray() : asyncData);
			state.getMessages().add(req, false);
			TElDCMessageMDCMessage mdc = new TElDCMessageMDCMessage();
			mdc.setTargetID(req.getID());
			mdc.setMDC(computeMDC(req));
			state.getMessages().add(mdc, false);
			if (pars != null && pars.getParameters().getCount() > 0)
			{
				TElDCParametersMessage pm = new TElDCParametersMessage();
				pars.getParameters().copyTo(pm.getPars());
				state.getMessages().add(pm, false);
			}
			if (pars != null && pars.getSecurityParameters().getUseAuthenticatedRequests())
				signState(state, pars);
		}
		catch (RuntimeException e)
		{
			state.Free();
			throw e;
		}
		return state;
	}

	/** Signs every message of the state with the handler of the security parameters. */
	protected final void signState(TElDCAsyncState state, TElDCParameters pars)
	{
		TElDCClientRequestSignatureHandler handler = pars.getSecurityParameters().getAppropriateSignatureHandler();
		int hashAlgorithm = pars.getSecurityParameters().getHashAlgorithm();
		java.util.ArrayList<TElDCBaseMessage> targets = new java.util.ArrayList<TElDCBaseMessage>();
		for (int i = 0; i < state.getMessages().getCount(); i++)
			targets.add(state.getMessages().getMessage(i));
		TElDCSignatureMessage sig = new TElDCSignatureMessage();
		try
		{
			sig.setSignature(handler.signHash(digestMessages(targets, hashAlgorithm), pars, sig.getSignatureParams()));
			sig.setSignatureType(handler.getName());
			sig.getSignatureParams().add(SBDC.SB_DC_SIGPARAM_HASHALG + "=" + SBStrUtils.oidToStr(SBConstants.getOIDByHashAlgorithm(hashAlgorithm)));
			for (TElDCBaseMessage m : targets)
				sig.getTargets().add(m.getID());
		}
		catch (RuntimeException e)
		{
			sig.Free();
			throw e;
		}
		state.getMessages().add(sig, false);
	}

	/**
	 * The digest a request signature covers: the messages sorted by ID, each as its UTF-8 ID
	 * followed by its canonical encoding (the server computes the same).
	 */
	static byte[] digestMessages(List<TElDCBaseMessage> messages, int hashAlgorithm)
	{
		Collections.sort(messages, new TElDCSigMessageSortComparer());
		TElHashFunction hf = new TElHashFunction(hashAlgorithm, (TElCustomCryptoProvider) null);
		TElMemoryStream ms = new TElMemoryStream();
		try
		{
			for (TElDCBaseMessage m : messages)
			{
				ms.setLength(0);
				m.saveToStream(ms, SBDCCanonEnc.dcCanonEncoding(), "");
				byte[] items = new byte[(int) ms.getLength()];
				ms.setPosition(0);
				ms.read(items, 0, items.length);
				hf.update(SBStrUtils.strToUTF8(m.getID()));
				hf.update(items);
			}
			return hf.finish();
		}
		finally
		{
			ms.Free();
			hf.Free();
		}
	}

	static byte[] computeMDC(TElDCBaseMessage message)
	{
		java.util.ArrayList<TElDCBaseMessage> list = new java.util.ArrayList<TElDCBaseMessage>();
		list.add(message);
		return digestMessages(list, MDC_HASH_ALGORITHM);
	}

	/**
	 * Checks that every answer carries a request that an echoed MDC covers, and that the request
	 * still has that MDC; a state with no MDC at all fails.
	 */
	public final TSBAuthResult verifyResponseMDC(TElDCAsyncState state)
	{
		int checked = 0;
		TElDCBatchMessage msgs = state.getMessages();
		for (int i = 0; i < msgs.getCount(); i++)
		{
			if (!(msgs.getMessage(i) instanceof TElDCMessageMDCMessage))
				continue;
			TElDCMessageMDCMessage mdc = (TElDCMessageMDCMessage) msgs.getMessage(i);
			boolean found = false;
			for (int j = 0; j < msgs.getCount(); j++)
			{
				TElDCBaseMessage orig = msgs.getMessage(j).getOriginalMessage();
				if (orig != null && SBUtils.compareStr(orig.getID(), mdc.getTargetID()) == 0)
				{
					if (!SBUtils.compareContent(computeMDC(orig), mdc.getMDC()))
						return TSBAuthResult.arFailure;
					found = true;
				}
			}
			if (!found)
				return TSBAuthResult.arFailure;
			checked++;
		}
		// an answer to a request that no MDC covers was not asked for
		for (int j = 0; j < msgs.getCount(); j++)
		{
			TElDCBaseMessage orig = msgs.getMessage(j).getOriginalMessage();
			if (orig != null && !coveredByMDC(msgs, orig.getID()))
				return TSBAuthResult.arFailure;
		}
		return checked > 0 ? TSBAuthResult.arSuccess : TSBAuthResult.arFailure;
	}

	private static boolean coveredByMDC(TElDCBatchMessage msgs, String id)
	{
		for (int i = 0; i < msgs.getCount(); i++)
			if (msgs.getMessage(i) instanceof TElDCMessageMDCMessage && SBUtils.compareStr(((TElDCMessageMDCMessage) msgs.getMessage(i)).getTargetID(), id) == 0)
				return true;
		return false;
	}

	/** The caller's data that travels with the request and comes back with the answer. */
	public final byte[] extractAdditionalData(TElDCAsyncState state)
	{
		return state == null ? SBUtils.emptyArray() : SBUtils.cloneArray(state.getUserData());
	}

	/**
	 * Reads a server answer to createPKCS1SignRequest: the signed hash and its algorithm, the
	 * signature, the caller's data, the chain certificates and the signing certificate.
	 */
	public final void processPKCS1SignResponse(TElDCAsyncState state, byte[][] hash, TSBInteger hashAlgorithm, byte[][] signature,
		byte[][] additionalData, TElByteArrayList certificates, TElByteArrayList signingCertificates)
	{
		if (state == null || SBUtils.compareStr(SBStrUtils.lowerCase(state.getStateType()), SBDC.SB_AST_STANDARD) != 0 || !state.subtypePresent(SBDC.SB_ASST_PKCS1SIG))
			throw new EElDCProcessingError(SBDC.SB_DC_ERROR_BAD_ASYNC_STATE, SBDCDef.SBadAsyncState);
		if (verifyResponseMDC(state) != TSBAuthResult.arSuccess)
			throw new EElDCProcessingError(SBDC.SB_DC_ERROR_BAD_ASYNC_DATA, SBDCDef.SBadAsyncState);
		for (int i = 0; i < state.getMessages().getCount(); i++)
		{
			TElDCBaseMessage m = state.getMessages().getMessage(i);
			if (m instanceof TElDCErrorMessage)
				throw new EElDCProcessingError(SBDC.SB_DC_ERROR_REMOTE_ERROR, ((TElDCErrorMessage) m).getErrorMessage());
			if (m instanceof TElDCOperationResponseMessage && ((TElDCOperationResponseMessage) m).getOperation() == TSBDCOperation.dcRawSign
				&& m.getOriginalMessage() instanceof TElDCOperationRequestMessage)
			{
				TElDCOperationResponseMessage resp = (TElDCOperationResponseMessage) m;
				TElDCOperationRequestMessage req = (TElDCOperationRequestMessage) m.getOriginalMessage();
				hash[0] = SBUtils.cloneArray(req.getSource());
				TSBInteger.assign(SBConstants.getHashAlgorithmByOID(req.getHashAlgorithm())).fpcDeepCopy(hashAlgorithm);
				signature[0] = SBUtils.cloneArray(resp.getOperationResult());
				additionalData[0] = extractAdditionalData(state);
				TElRelativeDistinguishedName keys = resp.getKeysRDN();
				for (int k = 0; k < keys.getCount(); k++)
					if (SBUtils.compareContent(keys.getOID(k), TByteArrayConst.assign(SBDCPKIConstants.SB_OID_DC_CERTIFICATE)))
						certificates.add(keys.getValue(k));
					else if (SBUtils.compareContent(keys.getOID(k), TByteArrayConst.assign(SBDCPKIConstants.SB_OID_DC_SIGNING_CERTIFICATE)))
						signingCertificates.add(keys.getValue(k));
				return;
			}
		}
		throw new EElDCProcessingError(SBDC.SB_DC_ERROR_BAD_ASYNC_STATE, SBDCDef.SBadAsyncState);
	}

	public TElCustomDCStateStorage getStateStorage()
	{
		return FStateStorage;
	}

	/** Where pre-signed data waits between the two signing steps; the caller keeps ownership. */
	public void setStateStorage(TElCustomDCStateStorage value)
	{
		FStateStorage = value;
	}
}
