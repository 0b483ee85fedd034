/*
 * Implements a blocking LDAP client on top of the SSL-capable socket client it extends. Each
 * operation builds one request message, sendRequest serializes and writes it, and getResponse
 * reads framed reply messages into a TElLDAPResponse until the socket goes quiet. bind opens the
 * connection and authenticates with a simple bind or a SASL bind; the SASL bind repeats challenge
 * and response until the mechanism completes or the server stops answering with code 0 or 14.
 * search, remove, add and modify each expect a fixed reply shape and turn a failed server result
 * into EElLDAPSClientError, while unbind sends without reading a reply and then closes. All
 * requests share the FCurrentMessageID counter and the socket, and no synchronization guards
 * either.
 */
package obnorix.LDAP;

import org.freepascal.rtl.system;

import obnorix.Base.SBBaseClasses;
import obnorix.Base.SBDumper;
import obnorix.Base.SBRandom;
import obnorix.Base.SBSASL;
import obnorix.Base.SBStrUtils;
import obnorix.Base.SBUtils;
import obnorix.Base.TElSASLClient;
import obnorix.Base.TElStringList;
import obnorix.Base.TSBDumperDetailLevel;
import obnorix.SSLClient.TElSimpleSSLClient;

/**
 * Request messages and reply lists created inside an operation are freed before it returns. Only
 * the TElLDAPResponse returned by the search methods and searchURL is left for the caller to free.
 */
public class TElLDAPSClient extends TElSimpleSSLClient
{
	/**
	 * ID placed in the next request. It starts as a random positive value and is advanced by
	 * sendRequest after each successful send.
	 */
	int FCurrentMessageID;
	/**
	 * Passed to canReceive in getResponse as the wait for the first reply. Every later read in the
	 * same reply waits only 100.
	 */
	int FRecvTimeout;
	String FLDAPDN;
	String FPassword;
	TSBLDAPAuthenticationType FAuthType;
	String FSASLMechanism;
	String FBaseDN;
	TSBLDAPScope FScope;
	String FFilter;
	/**
	 * Raw attribute text as given to setAttributes. search() sends the split names in FAttrsList,
	 * not this string.
	 */
	String FAttrs;
	TElStringList FAttrsList;
	boolean FAttrsOnly;
	/**
	 * Called only for searches whose filter is "---". A null method.code means no handler is set.
	 */
	TSBLDAPCustomSearchFilterEvent FOnCustomSearchFilter = new TSBLDAPCustomSearchFilterEvent();

	static
	{
		fpc_init_typed_consts_helper();
	}

	/**
	 * Uses a one-element array, the by-reference idiom of this file. Only msg[0] is serialized,
	 * and it is neither freed nor replaced here.
	 */
	final void sendRequest(TElLDAPMessage[] msg)
	{
		byte[] buf = new byte[0];
		int bufLen = 0;

		if (SBDumper.Dumper != null)
		{
			if (SBDumper.Dumper.getLevel().fpcOrdinal() != 0)
			{
				if (msg[0] != null)
				{
					SBDumper.Dumper.writeString(TSBDumperDetailLevel.ddlDebug, "LDAP", "SBLDAPSClient", "TElLDAPSClient", "SendRequest", "Req Code: " + SBStrUtils.intToStr(msg[0].getCode()));
					SBDumper.Dumper.writeString(TSBDumperDetailLevel.ddlDebug, "LDAP", "SBLDAPSClient", "TElLDAPSClient", "SendRequest", "Req ID: " + SBStrUtils.intToStr(msg[0].getID()));
				}
			}
		}
		try
		{
			bufLen = 0;
			buf = new byte[0];
			// first pass only computes the required buffer size
			byte[][] bufRef = new byte[][] { buf };
			int[] lenRef = new int[] { bufLen };
			msg[0].saveToBuffer(bufRef, 0, lenRef);
			buf = bufRef[0];
			bufLen = lenRef[0];
			// Sizes the buffer to the length reported by the first pass, so the second
			// saveToBuffer call fills the whole encoding; a reported length of 40 gives a 40-byte
			// buffer that is sent whole.
			buf = (byte[]) system.fpc_setlength_dynarr_generic(buf, new byte[bufLen], false, true);
			bufRef = new byte[][] { buf };
			lenRef = new int[] { bufLen };
			msg[0].saveToBuffer(bufRef, 0, lenRef);
			buf = bufRef[0];
			bufLen = lenRef[0];
			if (SBDumper.Dumper != null)
			{
				if (SBDumper.Dumper.getLevel().fpcOrdinal() != 0)
				{
					SBDumper.Dumper.writeString(TSBDumperDetailLevel.ddlTrace, "LDAP", "SBLDAPSClient", "TElLDAPSClient", "SendRequest", "Buf:");
					SBDumper.Dumper.writeBinary(TSBDumperDetailLevel.ddlTrace, "LDAP", "SBLDAPSClient", "TElLDAPSClient", "SendRequest", buf, 0, bufLen);
				}
			}
			sendData(buf, bufLen);
			// Advanced only after sendData returns, so a failed send leaves the ID unchanged, and
			// each successful request moves the next one to a fresh number.
			FCurrentMessageID++;
		}
		finally
		{
			// Runs even when serialization or sending throws.
			SBUtils.releaseArray(new byte[][] { buf });
		}
	}

	/**
	 * Appends each reply message to resp[0], which the caller must already have created. If the
	 * connection is inactive or nothing arrives within FRecvTimeout, it returns with the list
	 * untouched.
	 */
	final void getResponse(TElLDAPResponse[] resp)
	{
		byte[] buf = new byte[0];
		byte[][] bufRef;
		TElLDAPMessage msg = null;
		int pe = 0;
		int len = 0;
		if ((getActive() && canReceive(FRecvTimeout)))
		{
			try
			{
				while (true)
				{
					// A reply counts as finished once the socket stays silent for 100. Besides an
					// exception this is the only exit, so the messages of a multi-message reply,
					// such as a search, must arrive with shorter gaps.
					if ((!getActive() || !canReceive(100)))
						break;
					// Six bytes hold the two header bytes plus at most four further header bytes;
					// the check below rejects a header that needs more.
					buf = (byte[]) system.fpc_setlength_dynarr_generic(buf, new byte[6], false, true);
					pe = 0;
					if ((getActive() && canReceive(100)))
					{
						receiveData(buf, pe, 2, true);
						pe += 2;
					}
					bufRef = new byte[][] { buf };
					// len - 1 further header bytes are read next. For example, len 3 reads two
					// more bytes at offsets 2 and 3, leaving pe at 4.
					len = SBLDAPSCore.getMessageLenSize(bufRef, pe);
					buf = bufRef[0];
					// With pe at 2 and a 6-byte buffer, any len above 5 is rejected here before it
					// can overrun the buffer.
					if ((len - 1) > (buf.length - pe))
						throw new EElLDAPSClientError(83,5,"Wrong server response message");
					if (((len - 1) > 0 && (getActive() && canReceive(100))))
					{
						receiveData(buf, pe, len - 1, true);
						pe += len - 1;
					}
					bufRef = new byte[][] { buf };
					len = SBLDAPSCore.getMessageLen(bufRef, pe);
					buf = bufRef[0];
					// getMessageLen gives the total message size; a size smaller than the header
					// already consumed means the reply is malformed.
					if (len < pe)
						throw new EElLDAPSClientError(83,5,"Wrong server response message");
					// Growing the buffer keeps the header bytes already read, then the remaining
					// len - pe body bytes are read after them.
					buf = (byte[]) system.fpc_setlength_dynarr_generic(buf, new byte[len], false, true);
					if ((getActive() && canReceive(100)))
					{
						receiveData(buf, pe, len - pe, true);
						pe += len - pe;
					}
					if (SBDumper.Dumper != null)
					{
						if (SBDumper.Dumper.getLevel().fpcOrdinal() != 0)
						{
							SBDumper.Dumper.writeString(TSBDumperDetailLevel.ddlTrace, "LDAP", "SBLDAPSClient", "TElLDAPSClient", "GetResponse", "Buf:");
							SBDumper.Dumper.writeBinary(TSBDumperDetailLevel.ddlTrace, "LDAP", "SBLDAPSClient", "TElLDAPSClient", "GetResponse", buf, 0, ( (buf == null) ? 0 : buf.length));
							SBDumper.Dumper.writeString(TSBDumperDetailLevel.ddlDebug, "LDAP", "SBLDAPSClient", "TElLDAPSClient", "GetResponse", "Offset: " + SBStrUtils.intToStr(pe));
						}
					}
					bufRef = new byte[][] { buf };
					int messageType = SBLDAPSCore.getMessageType(bufRef, pe);
					buf = bufRef[0];
					// Chooses a parser by tag: 0x61 becomes a bind response, 0x64 a search entry
					// and 0x73 a search reference. 0x65, 0x67, 0x69 and 0x6B share the generic
					// result parser, and any other tag aborts the whole read.
					switch (messageType)
					{
						case 0x61: 
						{
							bufRef = new byte[][] { buf };
							// Each parser gets the buffer from offset 0 with pe, the count of
							// bytes received for this message.
							msg = new TElLDAPBindResponseMessage(bufRef, 0, pe);
							buf = bufRef[0];
							break;
						}
						case 0x64: 
						{
							bufRef = new byte[][] { buf };
							msg = new TElLDAPSearchEntryMessage(bufRef, 0, pe);
							buf = bufRef[0];
							break;
						}
						case 0x65: 
						case 0x67: 
						case 0x69: 
						case 0x6B: 
						{
							bufRef = new byte[][] { buf };
							msg = new TElLDAPResultMessage(bufRef, 0, pe);
							buf = bufRef[0];
							break;
						}
						case 0x73: 
						{
							bufRef = new byte[][] { buf };
							msg = new TElLDAPSearchReferenceMessage(bufRef, 0, pe);
							buf = bufRef[0];
							break;
						}
						default: 
						{
							throw new EElLDAPSClientError(83,5,"Wrong server response message");
						}
					}
					// The response list now owns the parsed message.
					resp[0].add(new TElLDAPMessage[] { msg });
					msg = null;
				}
			}
			finally
			{
				// Messages appended before a malformed one stay in resp[0] when the exception
				// propagates.
				SBUtils.releaseArray(new byte[][] { buf });
			}
			if (SBDumper.Dumper != null)
			{
				if (SBDumper.Dumper.getLevel().fpcOrdinal() != 0)
				{
					if (resp[0] != null)
					{
						SBDumper.Dumper.writeString(TSBDumperDetailLevel.ddlDebug, "LDAP", "SBLDAPSClient", "TElLDAPSClient", "GetResponse", "Resp Count: " + SBStrUtils.intToStr(resp[0].getCount()));
					}
				}
			}
		}
	}

	/**
	 * Sends a simple bind with FLDAPDN and FPassword and requires exactly one reply, a bind
	 * response. A failed bind throws with the server result code as the second argument, and any
	 * other reply shape throws 83,1.
	 */
	final void bindSimple()
	{
		TElLDAPMessage msg = null;
		TElLDAPResponse result = new TElLDAPResponse();
		if (SBDumper.Dumper != null)
		{
			if (SBDumper.Dumper.getLevel().fpcOrdinal() != 0)
			{
				SBDumper.Dumper.writeString(TSBDumperDetailLevel.ddlDebug, "LDAP", "SBLDAPSClient", "TElLDAPSClient", "BindSimple", "FCurrentMessageID: " + SBStrUtils.intToStr(FCurrentMessageID));
				SBDumper.Dumper.writeString(TSBDumperDetailLevel.ddlDebug, "LDAP", "SBLDAPSClient", "TElLDAPSClient", "BindSimple", "FLDAPDN: " + FLDAPDN);
				// Only the password length is logged, as asterisks.
				SBDumper.Dumper.writeString(TSBDumperDetailLevel.ddlDebug, "LDAP", "SBLDAPSClient", "TElLDAPSClient", "BindSimple", "FPassword: " + SBUtils.stringOfChar('*', (FPassword == null) ? 0 : FPassword.length()));
			}
		}
		try
		{
			msg = new TElLDAPSimpleBindMessage(FCurrentMessageID, FLDAPDN, FPassword);
			TElLDAPMessage[] msgRef = new TElLDAPMessage[] { msg };
			sendRequest(msgRef);
			msg = msgRef[0];
			TElLDAPResponse[] resultRef = new TElLDAPResponse[] { result };
			getResponse(resultRef);
			result = resultRef[0];
			if (result.getCount() == 1)
			{
				if (result.getMessage(0) instanceof TElLDAPBindResponseMessage)
				{
					if (!((TElLDAPBindResponseMessage) result.getMessage(0)).getSuccess())
						throw new EElLDAPSClientError(1,((TElLDAPBindResponseMessage) result.getMessage(0)).getResultCode(),"Server returned error %d", ((TElLDAPBindResponseMessage) result.getMessage(0)).getResultCode());
				}
				else
					throw new EElLDAPSClientError(83,1,"Wrong server response message");
			}
			else
				throw new EElLDAPSClientError(83,1,"Wrong server response message");
		}
		finally
		{
			// The request and the reply list are freed whether the bind succeeded or threw;
			// nothing from the reply is kept.
			Object[] freeRef = new Object[] { msg };
			SBUtils.freeAndNil(freeRef);
			msg = (TElLDAPMessage) freeRef[0];
			freeRef = new Object[] { result };
			SBUtils.freeAndNil(freeRef);
			result = (TElLDAPResponse) freeRef[0];
		}
	}

	/**
	 * The mechanism client builds an initial response from an empty challenge, and each server
	 * reply supplies the next challenge through its SASL credentials. The exchange repeats while
	 * the client is incomplete and the last code is 0 or 14. Any final code other than 0 becomes
	 * error 85 carrying that code.
	 */
	final void bindSASL()
	{
		TElSASLClient client = null;
		int code = 0;
		byte[] serverChallenge = new byte[0];
		byte[] clientChallenge = new byte[0];
		TElLDAPMessage msg = null;
		TElLDAPResponse resp = null;

		if (SBDumper.Dumper != null)
		{
			if (SBDumper.Dumper.getLevel().fpcOrdinal() != 0)
			{
				SBDumper.Dumper.writeString(TSBDumperDetailLevel.ddlDebug, "LDAP", "SBLDAPSClient", "TElLDAPSClient", "BindSASL", "FSASLMechanism: " + FSASLMechanism);
				SBDumper.Dumper.writeString(TSBDumperDetailLevel.ddlDebug, "LDAP", "SBLDAPSClient", "TElLDAPSClient", "BindSASL", "FCurrentMessageID: " + SBStrUtils.intToStr(FCurrentMessageID));
				SBDumper.Dumper.writeString(TSBDumperDetailLevel.ddlDebug, "LDAP", "SBLDAPSClient", "TElLDAPSClient", "BindSASL", "FLDAPDN: " + FLDAPDN);
				SBDumper.Dumper.writeString(TSBDumperDetailLevel.ddlDebug, "LDAP", "SBLDAPSClient", "TElLDAPSClient", "BindSASL", "FPassword: " + SBUtils.stringOfChar('*', (FPassword == null) ? 0 : FPassword.length()));
			}
		}
		try
		{
			client = SBSASL.createSASLClient(FSASLMechanism);
			// A null client means the configured mechanism name was not recognised, so no request
			// is sent.
			if (client == null)
				throw new EElLDAPSClientError(86,6,"SASL error");
			client.setValue("UserName", FLDAPDN);
			client.setValue("Password", FPassword);
			client.setValue("URI", "ldap/" + getAddress());
			serverChallenge = new byte[0];
			clientChallenge = new byte[0];
			byte[][] challengeRef = new byte[1][];
			system.fpc_initialize_array_dynarr(challengeRef, 0);
			// An empty server challenge produces the client's initial response, which goes into
			// the first bind message.
			client.processChallenge(serverChallenge, challengeRef);
			clientChallenge = challengeRef[0];
			if (SBDumper.Dumper != null)
			{
				if (SBDumper.Dumper.getLevel().fpcOrdinal() != 0)
				{
					SBDumper.Dumper.writeString(TSBDumperDetailLevel.ddlTrace, "LDAP", "SBLDAPSClient", "TElLDAPSClient", "BindSASL", "Response:");
					SBDumper.Dumper.writeBinary(TSBDumperDetailLevel.ddlTrace, "LDAP", "SBLDAPSClient", "TElLDAPSClient", "BindSASL", clientChallenge, 0, ( (clientChallenge == null) ? 0 : clientChallenge.length));
				}
			}
			// The credential length is passed separately and is 0 when the client produced no
			// data.
			msg = new TElLDAPSASLBindMessage(FCurrentMessageID, FLDAPDN, FPassword, FSASLMechanism, clientChallenge, ( (clientChallenge == null) ? 0 : clientChallenge.length));
			resp = new TElLDAPResponse();
			try
			{
				TElLDAPMessage[] msgRef = new TElLDAPMessage[] { msg };
				sendRequest(msgRef);
				msg = msgRef[0];
				TElLDAPResponse[] respRef = new TElLDAPResponse[] { resp };
				getResponse(respRef);
				resp = respRef[0];
				if (resp.getCount() == 1)
				{
					if (resp.getMessage(0) instanceof TElLDAPBindResponseMessage)
					{
						// Only the result code and server credentials outlive this block; the
						// reply list holding them is freed in the finally below.
						code = ((TElLDAPBindResponseMessage) resp.getMessage(0)).getResultCode();
						serverChallenge = SBUtils.bytesOfString(((TElLDAPBindResponseMessage) resp.getMessage(0)).getServerSaslCreds());
					}
					else
						throw new EElLDAPSClientError(83,1,"Wrong server response message");
				}
				else
					throw new EElLDAPSClientError(83,1,"Wrong server response message");
			}
			finally
			{
				Object[] freeRef = new Object[] { msg };
				SBUtils.freeAndNil(freeRef);
				msg = (TElLDAPMessage) freeRef[0];
				freeRef = new Object[] { resp };
				SBUtils.freeAndNil(freeRef);
				resp = (TElLDAPResponse) freeRef[0];
			}
			// 0 = success, 14 = SASL bind in progress
			while ((!client.getComplete() && (code == 0 || code == 14)))
			{
				try
				{
					challengeRef = new byte[1][];
					system.fpc_initialize_array_dynarr(challengeRef, 0);
					client.processChallenge(serverChallenge, challengeRef);
					clientChallenge = challengeRef[0];
				}
				catch (Exception E)
				{
					// If defaultExceptionHandler returns false, the abort bind is sent and the
					// loop is left, so the final code check decides the outcome. If it returns
					// true, the exception propagates unchanged.
					if (!SBBaseClasses.defaultExceptionHandler(E))
					{
						// abort the SASL exchange
						msg = new TElLDAPSASLBindMessage(FCurrentMessageID, "", "", "PLAIN", null, 0);
						try
						{
							TElLDAPMessage[] msgRef = new TElLDAPMessage[] { msg };
							sendRequest(msgRef);
							msg = msgRef[0];
						}
						finally
						{
							Object[] freeRef = new Object[] { msg };
							SBUtils.freeAndNil(freeRef);
							msg = (TElLDAPMessage) freeRef[0];
						}
						// code still holds the last server reply here; a 14, for example, reaches
						// the check below and throws error 85 with code 14.
						break;
					}
					throw E;
				}
				// Reaching this branch means code is 0, because the loop condition admits only 0
				// and 14.
				if (code != 14)
				{
					// With code 0 the server has already accepted the bind, so further client data
					// is a SASL error. With none, the loop re-tests getComplete.
					if (((clientChallenge == null) ? 0 : clientChallenge.length) > 0)
						throw new EElLDAPSClientError(86,6,"SASL error");
					continue;
				}
				// Each continuation takes the ID already advanced by the previous sendRequest, so
				// every round trip carries its own number.
				msg = new TElLDAPSASLBindMessage(FCurrentMessageID, FLDAPDN, FPassword, FSASLMechanism, clientChallenge, ( (clientChallenge == null) ? 0 : clientChallenge.length));
				resp = new TElLDAPResponse();
				try
				{
					if (SBDumper.Dumper != null)
					{
						if (SBDumper.Dumper.getLevel().fpcOrdinal() != 0)
						{
							SBDumper.Dumper.writeString(TSBDumperDetailLevel.ddlTrace, "LDAP", "SBLDAPSClient", "TElLDAPSClient", "BindSASL", "Response:");
							SBDumper.Dumper.writeBinary(TSBDumperDetailLevel.ddlTrace, "LDAP", "SBLDAPSClient", "TElLDAPSClient", "BindSASL", clientChallenge, 0, ( (clientChallenge == null) ? 0 : clientChallenge.length));
						}
					}
					TElLDAPMessage[] msgRef = new TElLDAPMessage[] { msg };
					sendRequest(msgRef);
					msg = msgRef[0];
					TElLDAPResponse[] respRef = new TElLDAPResponse[] { resp };
					getResponse(respRef);
					resp = respRef[0];
					if (resp.getCount() == 1)
					{
						if (resp.getMessage(0) instanceof TElLDAPBindResponseMessage)
						{
							code = ((TElLDAPBindResponseMessage) resp.getMessage(0)).getResultCode();
							serverChallenge = SBUtils.bytesOfString(((TElLDAPBindResponseMessage) resp.getMessage(0)).getServerSaslCreds());
						}
						else
							throw new EElLDAPSClientError(83,1,"Wrong server response message");
					}
					else
						throw new EElLDAPSClientError(83,1,"Wrong server response message");
				}
				finally
				{
					Object[] freeRef = new Object[] { msg };
					SBUtils.freeAndNil(freeRef);
					msg = (TElLDAPMessage) freeRef[0];
					freeRef = new Object[] { resp };
					SBUtils.freeAndNil(freeRef);
					resp = (TElLDAPResponse) freeRef[0];
				}
			}
			// A 0 code passes silently, even when the loop ended through the abort path.
			if (code != 0)
				throw new EElLDAPSClientError(85,code,"Server returned error %d", code);
		}
		finally
		{
			// The challenge buffers are released and the SASL client freed on every exit path.
			SBUtils.releaseArray(new byte[][] { serverChallenge });
			SBUtils.releaseArray(new byte[][] { clientChallenge });
			Object[] freeRef = new Object[] { client };
			SBUtils.freeAndNil(freeRef);
			client = (TElSASLClient) freeRef[0];
		}
	}

	/**
	 * Rebuilds the attribute selection that search() sends. The list is cleared first, so an empty
	 * value leaves no attributes; otherwise FAttrs is split at commas into FAttrsList, with a
	 * space passed as split's extra character set.
	 */
	public final void setAttributes(String value)
	{
		FAttrs = value;
		// FAttrsList is created in the constructor and set to null by Destroy, so this fails after
		// Destroy.
		FAttrsList.clear();
		if (!SBStrUtils.stringIsEmpty(FAttrs))
		{
			TElStringList[] listRef = new TElStringList[] { FAttrsList };
			SBLDAPSClient.split(FAttrs, ',', new char[] {' '}, listRef);
			FAttrsList = listRef[0];
		}
	}

	public TElLDAPSClient()
	{
		super();
		setEnabled(false);
		// Retries until the draw is positive, so the first request never carries 0 or a negative
		// ID.
		do
		{
			FCurrentMessageID = SBRandom.sbRndGenerate(0x7fffffff);
		}
		while (FCurrentMessageID <= 0);
		// searchURL replaces this default with the port taken from its URL.
		setPort(389);
		FLDAPDN = "";
		FPassword = "";
		FRecvTimeout = 5000;
		FAuthType = TSBLDAPAuthenticationType.autSimple;
		FSASLMechanism = "CRAM-MD5";
		FBaseDN = "";
		FScope = TSBLDAPScope.scBase;
		FFilter = "";
		FAttrsList = new TElStringList();
		FAttrsOnly = false;
	}

	/**
	 * Frees the attribute list and blanks the credential and search strings before the parent
	 * teardown; setAttributes and search() cannot be used afterwards.
	 */
	@Override
	public void Destroy()
	{
		Object[] freeRef = new Object[] { FAttrsList };
		SBUtils.freeAndNil(freeRef);
		FAttrsList = (TElStringList) freeRef[0];
		FLDAPDN = "";
		FPassword = "";
		FBaseDN = "";
		FFilter = "";
		super.Destroy();
	}

	/**
	 * The connection is opened before any bind. Ordinal 0 runs bindSimple and 1 runs bindSASL; any
	 * other ordinal leaves the connection open but unbound.
	 */
	public final void bind()
	{
		open();
		switch (getAuthType().fpcOrdinal())
		{
			case 0: 
				bindSimple();
				break;
			case 1: 
				bindSASL();
				break;
		}
	}

	/**
	 * Sends the unbind only on an active connection and never waits for a reply. close(false) sits
	 * outside any finally, so it is skipped if sendRequest throws.
	 */
	public final void unbind()
	{
		TElLDAPMessage msg = null;
		if (getActive())
		{
			msg = null;
			try
			{
				msg = new TElLDAPUnbindMessage(FCurrentMessageID);
				TElLDAPMessage[] msgRef = new TElLDAPMessage[] { msg };
				sendRequest(msgRef);
				msg = msgRef[0];
			}
			finally
			{
				Object[] freeRef = new Object[] { msg };
				SBUtils.freeAndNil(freeRef);
				msg = (TElLDAPMessage) freeRef[0];
			}
		}
		close(false);
	}

	/**
	 * Returns a new response holding the reply's entries and references, with a successful
	 * trailing result removed. On any failure that response is freed and the exception rethrown;
	 * the request message is freed on every path.
	 */
	public TElLDAPResponse search(String baseDN, TSBLDAPScope scope, String filter, String[] attributes, boolean attributesOnly)
	{
		TElLDAPMessage msg = null;
		TElLDAPMessage confirm = null;
		TElLDAPResponse result = null;
		try
		{
			result = null;
			msg = new TElLDAPSearchMessage(FCurrentMessageID, baseDN, scope, filter, attributes, attributesOnly);
			result = new TElLDAPResponse();
			try
			{
				// "---" means the filter is supplied by the OnCustomSearchFilter handler
				if (SBStrUtils.stringEquals(filter, "---"))
				{
					// The handler receives the search message and its filter tag before
					// serialization, so whatever it sets there is what gets sent.
					if (FOnCustomSearchFilter.method.code != null)
						FOnCustomSearchFilter.invoke(this, (TElLDAPSearchMessage) msg, ((TElLDAPSearchMessage) msg).getFilterTag());
				}
				TElLDAPMessage[] msgRef = new TElLDAPMessage[] { msg };
				sendRequest(msgRef);
				msg = msgRef[0];
				TElLDAPResponse[] resultRef = new TElLDAPResponse[] { result };
				getResponse(resultRef);
				result = resultRef[0];
				// An empty reply, such as one where nothing arrived within FRecvTimeout, throws
				// 83,2.
				if (result.getCount() != 0)
				{
					confirm = result.getMessage(result.getCount() - 1);
					// 101 is 0x65, one of the tags getResponse parses as TElLDAPResultMessage,
					// which the cast below depends on.
					if (confirm.getCode() == 101)
					{
						if (!((TElLDAPResultMessage) confirm).getSuccess())
							throw new EElLDAPSClientError(85,( (TElLDAPResultMessage) confirm).getResultCode(),"Server returned error %d", ( (TElLDAPResultMessage) confirm).getResultCode());
						TElLDAPMessage[] confirmRef = new TElLDAPMessage[] { confirm };
						// After removal only entries and references remain; if the last message
						// has another code, the list is returned whole.
						result.remove(confirmRef);
						confirm = confirmRef[0];
					}
				}
				else
					throw new EElLDAPSClientError(83,2,"Wrong server response message");
			}
			catch (Throwable __exception1)
			{
				Object[] freeRef = new Object[] { result };
				SBUtils.freeAndNil(freeRef);
				result = (TElLDAPResponse) freeRef[0];
				throw __exception1;
			}
		}
		finally
		{
			Object[] freeRef = new Object[] { msg };
			SBUtils.freeAndNil(freeRef);
			msg = (TElLDAPMessage) freeRef[0];
		}
		return result;
	}

	/**
	 * Passes "---" so that the OnCustomSearchFilter handler supplies the filter; with no handler
	 * the message is built from "---" as given.
	 */
	public TElLDAPResponse search(String baseDN, TSBLDAPScope scope, String[] attributes, boolean attributesOnly)
	{
		return search(baseDN, scope, "---", attributes, attributesOnly);
	}

	public TElLDAPResponse search(String baseDN, TSBLDAPScope scope, TElLDAPSSearchFilter filter, String[] attributes, boolean attributesOnly)
	{
		return search(baseDN, scope, filter.toString(), attributes, attributesOnly);
	}

	/**
	 * Searches with the stored properties, copying FAttrsList into a fresh array on each call.
	 */
	public TElLDAPResponse search()
	{
		String[] attrs = new String[0];
		try
		{
			attrs = new String[FAttrsList.getCount()];
			for (int I = 0; I < FAttrsList.getCount(); I++)
				attrs[I] = FAttrsList.getString(I);
			TElLDAPResponse result = search(FBaseDN, FScope, FFilter, attrs, FAttrsOnly);
			return result;
		}
		finally
		{
			SBUtils.releaseArray(new String[][] { attrs });
		}
	}

	/**
	 * One-shot search through a temporary client that takes its host, port, DN, scope, filter and
	 * attributes from the URL. The client and the parsed URL are freed on every path. The result
	 * stays null when the bind leaves the connection inactive.
	 */
	public static TElLDAPResponse searchURL(Class cls, String url)
	{
		TElLDAPURL uri = new TElLDAPURL(url);
		TElLDAPSClient client = new TElLDAPSClient();
		String[] attrs = new String[0];
		TElLDAPResponse result = null;
		try
		{
			client.setAddress(uri.getHost());
			// Keeps the low 16 bits; for example 0x10185 becomes 0x185, which is 389.
			client.setPort(uri.getPort() & 0xffff);
			attrs = new String[uri.getAttributes().getCount()];
			for (int I = 0; I < uri.getAttributes().getCount(); I++)
				attrs[I] = uri.getAttributes().getString(I);
			// The bind uses the constructor defaults: simple authentication with an empty DN and
			// password.
			client.bind();
			try
			{
				if (client.getActive())
					result = client.search(uri.getDN(), uri.getScope(), uri.getFilter(), attrs, false);
			}
			finally
			{
				// Unbinds even when the search throws.
				client.unbind();
			}
		}
		finally
		{
			Object[] freeRef = new Object[] { client };
			SBUtils.freeAndNil(freeRef);
			client = (TElLDAPSClient) freeRef[0];
			freeRef = new Object[] { uri };
			SBUtils.freeAndNil(freeRef);
			uri = (TElLDAPURL) freeRef[0];
			SBUtils.releaseArray(new String[][] { attrs });
		}
		return result;
	}

	/**
	 * Sends a delete request for dn and requires exactly one generic result message. A failed
	 * result throws 85 with the server code, and any other reply shape throws 83,8.
	 */
	public void remove(String dn)
	{
		TElLDAPMessage msg = null;
		TElLDAPResponse resp = new TElLDAPResponse();
		try
		{
			msg = new TElLDAPDeleteMessage(FCurrentMessageID, dn);
			TElLDAPMessage[] msgRef = new TElLDAPMessage[] { msg };
			sendRequest(msgRef);
			msg = msgRef[0];
			TElLDAPResponse[] respRef = new TElLDAPResponse[] { resp };
			getResponse(respRef);
			resp = respRef[0];
			if (resp.getCount() == 1)
			{
				if (resp.getMessage(0) instanceof TElLDAPResultMessage)
				{
					if (!((TElLDAPResultMessage) resp.getMessage(0)).getSuccess())
						throw new EElLDAPSClientError(85,( (TElLDAPResultMessage) resp.getMessage(0)).getResultCode(),"Server returned error %d", ( (TElLDAPResultMessage) resp.getMessage(0)).getResultCode());
				}
				else
					throw new EElLDAPSClientError(83,8,"Wrong server response message");
			}
			else
				throw new EElLDAPSClientError(83,8,"Wrong server response message");
		}
		finally
		{
			Object[] freeRef = new Object[] { msg };
			SBUtils.freeAndNil(freeRef);
			msg = (TElLDAPMessage) freeRef[0];
			freeRef = new Object[] { resp };
			SBUtils.freeAndNil(freeRef);
			resp = (TElLDAPResponse) freeRef[0];
		}
	}

	/**
	 * Follows the same send, receive and single-result check as remove, with 9 as the second
	 * argument for an unexpected reply shape.
	 */
	public final void add(String dn, TElLDAPPartialAttribute[] attrs)
	{
		TElLDAPMessage msg = null;
		TElLDAPResponse resp = new TElLDAPResponse();
		try
		{
			msg = new TElLDAPModifyMessage(FCurrentMessageID, dn, attrs);
			TElLDAPMessage[] msgRef = new TElLDAPMessage[] { msg };
			sendRequest(msgRef);
			msg = msgRef[0];
			TElLDAPResponse[] respRef = new TElLDAPResponse[] { resp };
			getResponse(respRef);
			resp = respRef[0];
			if (resp.getCount() == 1)
			{
				if (resp.getMessage(0) instanceof TElLDAPResultMessage)
				{
					if (!((TElLDAPResultMessage) resp.getMessage(0)).getSuccess())
						throw new EElLDAPSClientError(85,( (TElLDAPResultMessage) resp.getMessage(0)).getResultCode(),"Server returned error %d", ( (TElLDAPResultMessage) resp.getMessage(0)).getResultCode());
				}
				else
					throw new EElLDAPSClientError(83,9,"Wrong server response message");
			}
			else
				throw new EElLDAPSClientError(83,9,"Wrong server response message");
		}
		finally
		{
			Object[] freeRef = new Object[] { msg };
			SBUtils.freeAndNil(freeRef);
			msg = (TElLDAPMessage) freeRef[0];
			freeRef = new Object[] { resp };
			SBUtils.freeAndNil(freeRef);
			resp = (TElLDAPResponse) freeRef[0];
		}
	}

	/**
	 * Sends a modify request for dn with attrs and requires one generic result message; 10 marks
	 * an unexpected reply shape.
	 */
	public void modify(String dn, TElLDAPPartialAttribute[] attrs)
	{
		TElLDAPMessage msg = null;
		TElLDAPResponse resp = new TElLDAPResponse();
		try
		{
			msg = new TElLDAPModifyMessage(FCurrentMessageID, dn, attrs);
			TElLDAPMessage[] msgRef = new TElLDAPMessage[] { msg };
			sendRequest(msgRef);
			msg = msgRef[0];
			TElLDAPResponse[] respRef = new TElLDAPResponse[] { resp };
			getResponse(respRef);
			resp = respRef[0];
			if (resp.getCount() == 1)
			{
				if (resp.getMessage(0) instanceof TElLDAPResultMessage)
				{
					if (!((TElLDAPResultMessage) resp.getMessage(0)).getSuccess())
						throw new EElLDAPSClientError(85,( (TElLDAPResultMessage) resp.getMessage(0)).getResultCode(),"Server returned error %d", ( (TElLDAPResultMessage) resp.getMessage(0)).getResultCode());
				}
				else
					throw new EElLDAPSClientError(83,10,"Wrong server response message");
			}
			else
				throw new EElLDAPSClientError(83,10,"Wrong server response message");
		}
		finally
		{
			Object[] freeRef = new Object[] { msg };
			SBUtils.freeAndNil(freeRef);
			msg = (TElLDAPMessage) freeRef[0];
			freeRef = new Object[] { resp };
			SBUtils.freeAndNil(freeRef);
			resp = (TElLDAPResponse) freeRef[0];
		}
	}

	public int getReceiveTimeout()
	{
		return FRecvTimeout;
	}

	public void setReceiveTimeout(int value)
	{
		FRecvTimeout = value;
	}

	public String getLDAPDN()
	{
		return FLDAPDN;
	}

	public void setLDAPDN(String value)
	{
		FLDAPDN = value;
	}

	public String getPassword()
	{
		return FPassword;
	}

	public void setPassword(String value)
	{
		FPassword = value;
	}

	public TSBLDAPAuthenticationType getAuthType()
	{
		return FAuthType;
	}

	public void setAuthType(TSBLDAPAuthenticationType value)
	{
		FAuthType = value;
	}

	public String getSASLMechanism()
	{
		return FSASLMechanism;
	}

	public void setSASLMechanism(String value)
	{
		FSASLMechanism = value;
	}

	public String getBaseDN()
	{
		return FBaseDN;
	}

	public void setBaseDN(String value)
	{
		FBaseDN = value;
	}

	public TSBLDAPScope getScope()
	{
		return FScope;
	}

	public void setScope(TSBLDAPScope value)
	{
		FScope = value;
	}

	public String getFilter()
	{
		return FFilter;
	}

	public void setFilter(String value)
	{
		FFilter = value;
	}

	public String getAttributes()
	{
		return FAttrs;
	}

	public boolean getAttributesOnly()
	{
		return FAttrsOnly;
	}

	public void setAttributesOnly(boolean value)
	{
		FAttrsOnly = value;
	}

	/**
	 * Returns a new event object filled by fpcDeepCopy from the stored one, never the field
	 * itself.
	 */
	public TSBLDAPCustomSearchFilterEvent getOnCustomSearchFilter()
	{
		TSBLDAPCustomSearchFilterEvent temp = new TSBLDAPCustomSearchFilterEvent();
		FOnCustomSearchFilter.fpcDeepCopy(temp);
		return temp;
	}

	/**
	 * Copies into the existing stored event object, so FOnCustomSearchFilter itself is never
	 * replaced.
	 */
	public void setOnCustomSearchFilter(TSBLDAPCustomSearchFilterEvent value)
	{
		value.fpcDeepCopy(FOnCustomSearchFilter);
	}

	public static void fpc_init_typed_consts_helper()
	{
	}

}
