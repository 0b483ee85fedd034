/*
 * Takes an incoming request state, either loaded from a node or handed over directly and
 * optionally cloned, and derives a trusted view of it. Signature messages go through the owner's
 * acceptance event; each accepted one is checked by a matching owner handler against a digest of
 * the messages it targets. Verified targets are appended to the trusted state, or all messages are
 * copied when no signature is accepted and the owner does not require one. The trusted messages
 * then supply the parameters, signing-certificate info and requested-certificates option exposed
 * by the getters. The owner constructor must run first, then a beginProcess overload, which ends
 * by calling preprocessState; Destroy frees the incoming state only when this object owns it.
 */
package obnorix.DC;

import java.util.Collections;

import obnorix.Base.ArrayList;
import obnorix.Base.SBConstants;
import obnorix.Base.SBDC;
import obnorix.Base.SBDumper;
import obnorix.Base.SBStrUtils;
import obnorix.Base.SBUtils;
import obnorix.Base.TElCustomCryptoProvider;
import obnorix.Base.TElDCAsyncState;
import obnorix.Base.TElDCBaseMessage;
import obnorix.Base.TElDCNode;
import obnorix.Base.TElDCOperationRequestMessage;
import obnorix.Base.TElDCParametersMessage;
import obnorix.Base.TElDCSigMessageSortComparer;
import obnorix.Base.TElDCSignatureMessage;
import obnorix.Base.TElHashFunction;
import obnorix.Base.TElMemoryStream;
import obnorix.Base.TElRelativeDistinguishedName;
import obnorix.Base.TSBBaseObject;
import obnorix.Base.TSBBoolean;
import obnorix.Base.TSBDCRequestedCertificatesOption;
import obnorix.Base.TSBDumperDetailLevel;

public class TElDCSingleServerRequest extends TSBBaseObject
{
	/**
	 * Receives the pairs copied from each parameters message in the trusted state, all into this
	 * one object in message order.
	 */
	protected TElRelativeDistinguishedName FParameters;
	/**
	 * Incoming state as received; Destroy frees it only when FOwnsState is true.
	 */
	protected TElDCAsyncState FInState;
	/**
	 * Created by the owner constructor and filled by preprocessState; every extracted value is
	 * read from here, not from FInState.
	 */
	protected TElDCAsyncState FInStateTrusted;
	protected boolean FOwnsState;
	/**
	 * Keeps rcoSigningOnly unless a trusted operation request message supplies another value.
	 */
	protected TSBDCRequestedCertificatesOption FRequestedCertificates;
	protected TElRelativeDistinguishedName FSigningCertInfo;

	/**
	 * Dereferenced by preprocessState and validateSignature for events, handlers and security
	 * parameters, so it must be set before any beginProcess call.
	 */
	protected TElDCStandardServer FOwner;
	/**
	 * Loads a new state from the node, so this object owns it, then runs the trust preprocessing.
	 */
	protected final void beginProcess(TElDCNode node)
	{
		if ((SBDumper.Dumper != null) && SBDumper.Dumper.getLevel().fpcOrdinal() != 0)
		{
			if (node != null)
			{
				SBDumper.Dumper.writeString(TSBDumperDetailLevel.ddlDebug, "DC", "SBDCServer", "TElDCSingleServerRequest", "BeginProcess", "Root Name: " + node.getName());
				
				SBDumper.Dumper.writeString(TSBDumperDetailLevel.ddlDebug, "DC", "SBDCServer", "TElDCSingleServerRequest", "BeginProcess", "Root Value: " + node.getValue());
				
				SBDumper.Dumper.writeString(TSBDumperDetailLevel.ddlDebug, "DC", "SBDCServer", "TElDCSingleServerRequest", "BeginProcess", "Root NodeCount: " + SBStrUtils.intToStr(node.getNodeCount()));
				
			}
		}

		// On a load failure the new state is released via SBUtils.freeAndNil, the field takes back
		// the holder's value and the error is rethrown; FOwnsState is set only after a successful
		// load.
		FInState = new TElDCAsyncState();
    try
    {
      FInState.loadFromNode(node);
      FOwnsState = true;
    }
    catch
    (Throwable E)
    {
      Object[] stubObject;
			stubObject = new Object[] { FInState };
			SBUtils.freeAndNil(stubObject);
      FInState = (TElDCAsyncState)stubObject[0];
      throw E;
    }
		// Reached only when loading succeeded, so FInState is set here.
		preprocessState();
	}

	/**
	 * With clone false the caller's state is borrowed and never freed here, so the caller must
	 * keep it alive for this request's lifetime; with clone true a copy is owned.
	 */
	protected final void beginProcess(TElDCAsyncState state, boolean clone)
	{
		if ((SBDumper.Dumper != null) && SBDumper.Dumper.getLevel().fpcOrdinal() != 0)
		{
			if (state != null)
			{
				SBDumper.Dumper.writeString(TSBDumperDetailLevel.ddlDebug, "DC", "SBDCServer", "TElDCSingleServerRequest", "BeginProcess", "State StateType: " + state.getStateType());
				
				SBDumper.Dumper.writeString(TSBDumperDetailLevel.ddlTrace, "DC", "SBDCServer", "TElDCSingleServerRequest", "BeginProcess", "State UserData:");
				SBDumper.Dumper.writeBinary(TSBDumperDetailLevel.ddlTrace, "DC", "SBDCServer", "TElDCSingleServerRequest", "BeginProcess", state.getUserData(), 0, state.getUserData()!=null?state.getUserData().length:0);
				
				SBDumper.Dumper.writeString(TSBDumperDetailLevel.ddlDebug, "DC", "SBDCServer", "TElDCSingleServerRequest", "BeginProcess", "State Generator: " + state.getGenerator());
				
			}

			SBDumper.Dumper.writeString(TSBDumperDetailLevel.ddlDebug, "DC", "SBDCServer", "TElDCSingleServerRequest", "BeginProcess", "CloneState: " + SBUtils.sbBoolToStr(clone));
			
		}

		if (!clone)
		{
			FInState = state;
			FOwnsState = false;
		}
		else
		{
			// This fresh instance is replaced by the clone_2 result; if clone_2 throws, the catch
			// releases the fresh instance.
			FInState = new TElDCAsyncState();
      try
      {
        FInState = state.clone_2();
        FOwnsState = true;
      }
      catch
      (Throwable E)
      {
        Object[] stubObject;
				stubObject = new Object[] { FInState };
				SBUtils.freeAndNil(stubObject);
        FInState = (TElDCAsyncState)stubObject[0];
        throw E;
      }

		}

		preprocessState();
	}

	/**
	 * Collects accepted signature messages, validates them into FInStateTrusted or copies
	 * everything when unsigned, then pulls parameters and request fields from the trusted
	 * messages.
	 */
	protected final void preprocessState()
	{
		TSBBoolean signatureAccepted = new TSBBoolean();
		int i = 0;
		Object[] stubObject;
		ArrayList signedMessages = null;

		if ((SBDumper.Dumper != null) && SBDumper.Dumper.getLevel().fpcOrdinal() != 0)
		{
			if (FInState != null)
			{
				SBDumper.Dumper.writeString(TSBDumperDetailLevel.ddlDebug, "DC", "SBDCServer", "TElDCSingleServerRequest", "BeginProcess", "FInState Messages Count: " + SBStrUtils.intToStr(FInState.getMessages().getCount()));
				
			}
		}

		// Holds references to messages still owned by FInState; the finally block releases only
		// the list.
		signedMessages = new ArrayList();
    try
    {
      i = 0;

      while (i <= FInState.getMessages().getCount() - 1)
      {
        if (FInState.getMessages().getMessage(i) instanceof TElDCSignatureMessage)
        {
          // Reset to true for each signature message, so one rejection does not carry over to the
          // next.
          TSBBoolean.assign(true).fpcDeepCopy(signatureAccepted);
          // With no handler assigned, every signature message counts as accepted.
          if (FOwner.FOnSignatureFound.method.code != null)
          {
            FOwner.FOnSignatureFound.invoke( this, ((TElDCSignatureMessage)(FInState.getMessages().getMessage(i))).getSignatureType(), ((TElDCSignatureMessage)(FInState.getMessages().getMessage(i))).getSignatureParams(), signatureAccepted);
          }

          if (TSBBoolean.assign(signatureAccepted))
          {
            signedMessages.add_2(FInState.getMessages().getMessage(i));
          }
        }

        i = i + 1;
      }

      //* FInState cannot be nil here *//

      FInStateTrusted.assign(FInState, false);
      // Example: three messages, none an accepted signature, RequireSignature false: all three are
      // added to the trusted state; with RequireSignature true the request fails instead.
      if (signedMessages.getCount() <= 0)
      {
        if (FOwner.getSecurityParameters().getRequireSignature())
        {
          throw new EElDCServerError("Unsigned request received");
        }
        else
        {
          i = 0;

          while (i <= FInState.getMessages().getCount() - 1)
          {
            FInStateTrusted.getMessages().add(FInState.getMessages().getMessage(i), true);

            i = i + 1;
          }

        }
      }
      else
      {
        i = 0;

        // Each signature adds its targets only after its handler check returns, so a swallowed
        // earlier failure leaves that signature's targets out of the trusted state.
        while (i <= signedMessages.getCount() - 1)
        {
          try
          {
            validateSignature((TElDCSignatureMessage)(signedMessages.getItem(i)), FInStateTrusted);
          }
          catch (Throwable E)
          {
            // only a failure of the last signature is reported
            if (signedMessages.getCount() - 1 == i)
            {
              throw E;
            }
          }
			i = i + 1;
        }

      }

      // extracting parameters

      i = 0;

      // A later parameters message copies into the same FParameters after an earlier one, and a
      // later operation request overwrites cert info from an earlier one.
      while (i <= FInStateTrusted.getMessages().getCount() - 1)
      {
        if (FInStateTrusted.getMessages().getMessage(i) instanceof TElDCParametersMessage)
        {
          ((TElDCParametersMessage)(FInStateTrusted.getMessages().getMessage(i))).getPars().copyTo(this.FParameters);
        }
        else if (FInStateTrusted.getMessages().getMessage(i) instanceof TElDCOperationRequestMessage)
        {
          extractKnownRequestParameters((TElDCOperationRequestMessage)(FInStateTrusted.getMessages().getMessage(i)));
        }

        i = i + 1;
      }

    }
    finally
    {
			// Runs on success and on any thrown error, including the unsigned-request error.
			stubObject = new Object[] { signedMessages };
			SBUtils.freeAndNil(stubObject);
      signedMessages = (ArrayList)stubObject[0];
    }
	}

	/**
	 * Finds a handler for the signature type, gathers the target messages, hashes them with the
	 * signature's hash algorithm, has the handler check the signature, then appends the targets to
	 * the given state.
	 */
	protected final void validateSignature(TElDCSignatureMessage message, TElDCAsyncState state)
	{
		int hashAlg = 0;
		byte[] digestValue = new byte[0];
		byte[] items = new byte[0];
		int i = 0;
		boolean targetsPresented = false;
		Object[] stubObject;
		ArrayList targetMessages = null;

		// message debug info

		if ((SBDumper.Dumper != null) && SBDumper.Dumper.getLevel().fpcOrdinal() != 0)
		{
			if (message != null)
			{
				SBDumper.Dumper.writeString(TSBDumperDetailLevel.ddlDebug, "DC", "SBDCServer", "TElDCSingleServerRequest", "ValidateSignature", "SigMsg SignatureType: " + message.getSignatureType());
				
				SBDumper.Dumper.writeString(TSBDumperDetailLevel.ddlDebug, "DC", "SBDCServer", "TElDCSingleServerRequest", "ValidateSignature", "SigMsg Signature: " + SBUtils.binaryToString(message.getSignature()));
				
				SBDumper.Dumper.writeString(TSBDumperDetailLevel.ddlDebug, "DC", "SBDCServer", "TElDCSingleServerRequest", "ValidateSignature", "SigMsg SignatureParams: " + SBStrUtils.intToStr(message.getSignatureParams().getCount()));
				
				i = 0;
				while (i <= message.getSignatureParams().getCount() - 1)
				{
					SBDumper.Dumper.writeString(TSBDumperDetailLevel.ddlDebug, "DC", "SBDCServer", "TElDCSingleServerRequest", "ValidateSignature", message.getSignatureParams().getString(i));
					
					i = i + 1;
				}
				SBDumper.Dumper.writeString(TSBDumperDetailLevel.ddlDebug, "DC", "SBDCServer", "TElDCSingleServerRequest", "ValidateSignature", "SigMsg Targets: " + SBStrUtils.intToStr(message.getTargets().getCount()));
				
				i = 0;
				while (i <= message.getTargets().getCount() - 1)
				{
					SBDumper.Dumper.writeString(TSBDumperDetailLevel.ddlDebug, "DC", "SBDCServer", "TElDCSingleServerRequest", "ValidateSignature", message.getTargets().getString(i));
					
					i = i + 1;
				}
			}
		}

		targetMessages = new ArrayList();
    try
    {
      // finding appropriate payload signature handler

      TElDCServerRequestSignatureHandler handler = null;
      i = 0;
      // The first handler whose name equals the signature type is used; later ones with the same
      // name are never reached.
      while (i <= FOwner.getRequestSignatureHandlerCount() - 1)
      {
        if (SBStrUtils.stringEquals(FOwner.getRequestSignatureHandler(i).getName(), message.getSignatureType()))
        {
          handler = FOwner.getRequestSignatureHandler(i);
          break;
        }

        i = i + 1;
      }

      // The event is asked only when no registered handler matched, and it returns its choice
      // through the one-element array.
      if ( (handler == null) && (FOwner.FOnSignatureHandlerNeeded.method.code != null))
      {
        TElDCServerRequestSignatureHandler[] handlerRef = new TElDCServerRequestSignatureHandler[] { handler };
        FOwner.FOnSignatureHandlerNeeded.invoke( FOwner, message.getSignatureType(), message.getSignatureParams(), handlerRef);
        handler = handlerRef[0];
      }

      if (handler == null)
      {
        
        throw new EElDCServerError(
            SBStrUtils.format("Unsupported signature format ({0})", new Object[] {message.getSignatureType()}));
        
      }

      // finding targets
      i = 0;
      // Each target ID must match at least one incoming message, or the whole signature fails.
      // Example: targets a and b against messages with IDs a, b, a collect a, a, b, in target
      // order, then message order.
      while (i <= message.getTargets().getCount() - 1)
      {
        targetsPresented = false;
        int j = 0;
        // Searches all incoming messages in FInState, not the state passed in.
        while (j <= FInState.getMessages().getCount() - 1)
        {
          if (SBStrUtils.stringEquals(FInState.getMessages().getMessage(j).getID(), message.getTargets().getString(i)))
          {
            targetMessages.add_2(FInState.getMessages().getMessage(j));
            targetsPresented = true;
          }

          j = j + 1;
        }

        if (!targetsPresented)
        {
          throw new EElDCServerError("Bad signature target");
        }

        i = i + 1;
      }

      // finding proper hash algorithm (32767 means unknown)

      hashAlg = 32767;
      i = 0;
      while (i <= message.getSignatureParams().getCount() - 1)
      {
        // The first hash-algorithm parameter decides; if its OID cannot be parsed the loop stops
        // with the sentinel still set, which leads to the unsupported-algorithm error below.
        if (SBStrUtils.stringEquals(message.getSignatureParams().name(i), SBDC.SB_DC_SIGPARAM_HASHALG))
        {
          try
          {
            hashAlg = SBConstants.getAlgorithmByOID(SBStrUtils.strToOID(message.getSignatureParams().value(i)), false);
            break;
          }
          catch (Throwable E)
          {
            break;
          }

        }

        i = i + 1;
      }

      if (hashAlg == 32767)
      {
        throw new EElDCServerError("Unsupported hash algorithm");
      }

      {
        // sort targets in order of nesting
        TElDCSigMessageSortComparer localObj = new TElDCSigMessageSortComparer();
        try
        {
          // The digest depends on message order, so the targets are put in a fixed order before
          // hashing.
          Collections.sort(targetMessages, localObj);
        }
        finally
        {
					stubObject = new Object[] { localObj };
					SBUtils.freeAndNil(stubObject);
          localObj = (TElDCSigMessageSortComparer)stubObject[0];
        }

      }

      // No crypto provider is passed to the hash function.
      TElHashFunction hf = new TElHashFunction(hashAlg, (TElCustomCryptoProvider)null);
      try
      {
        TElMemoryStream ms = new TElMemoryStream();
        try
        {
          i = 0;
          while (i <= targetMessages.getCount() - 1)
          {
            // Cleared per message so the buffer holds only the current message's canonical
            // encoding.
            ms.setLength(0);
            ((TElDCBaseMessage)(targetMessages.getItem(i))).saveToStream(ms, SBDCCanonEnc.dcCanonEncoding(), "");
            // For each target the UTF-8 ID goes into the hash, then its encoded bytes; two targets
            // give ID1, enc1, ID2, enc2.
            items = SBStrUtils.strToUTF8(((TElDCBaseMessage)(targetMessages.getItem(i))).getID());
            hf.update(items);
            // The buffer is sized to the encoded length and the position rewound so the read
            // starts at the beginning of the encoding.
            items = new byte[(int)ms.getLength()];
            ms.setPosition(0);
            ms.read(items,0, items!=null ? items.length:0);
            hf.update(items);
            i = i + 1;
          }

        }
        finally
        {
					stubObject = new Object[] { ms };
					SBUtils.freeAndNil(stubObject);
          ms = (TElMemoryStream)stubObject[0];
        }

        // One digest covers all targets together.
        digestValue = hf.finish();
      }
      finally
      {
				stubObject = new Object[] { hf };
				SBUtils.freeAndNil(stubObject);
        hf = (TElHashFunction)stubObject[0];
      }

      // Targets reach the given state only after this call returns, so any error it throws leaves
      // that state unchanged.
      handler.validateSignature(message.getSignature(), digestValue, hashAlg, message.getSignatureParams());
      i = 0;
      while (i <= targetMessages.getCount() - 1)
      {
        state.getMessages().add(((TElDCBaseMessage)(targetMessages.getItem(i))), true);
        i = i + 1;
      }

    }
    finally
    {
			stubObject = new Object[] { targetMessages };
			SBUtils.freeAndNil(stubObject);
      targetMessages = (ArrayList)stubObject[0];
    }

		// Logged under the BeginProcess label even though this is the end of validation.
		if ((SBDumper.Dumper != null) && SBDumper.Dumper.getLevel().fpcOrdinal() != 0)
		{
			if (state != null)
			{
				SBDumper.Dumper.writeString(TSBDumperDetailLevel.ddlDebug, "DC", "SBDCServer", "TElDCSingleServerRequest", "BeginProcess", "TrustedState StateType: " + state.getStateType());
				
				SBDumper.Dumper.writeString(TSBDumperDetailLevel.ddlTrace, "DC", "SBDCServer", "TElDCSingleServerRequest", "BeginProcess", "TrustedState UserData:");
				SBDumper.Dumper.writeBinary(TSBDumperDetailLevel.ddlTrace, "DC", "SBDCServer", "TElDCSingleServerRequest", "BeginProcess", state.getUserData(), 0, state.getUserData()!=null?state.getUserData().length:0);
				
				SBDumper.Dumper.writeString(TSBDumperDetailLevel.ddlDebug, "DC", "SBDCServer", "TElDCSingleServerRequest", "BeginProcess", "TrustedState Generator: " + state.getGenerator());
				
			}
		}

	}

	/**
	 * Copies the signing-certificate info and requested-certificates option from an operation
	 * request message into this object.
	 */
	protected final void extractKnownRequestParameters(TElDCOperationRequestMessage message)
	{
		if ((SBDumper.Dumper != null) && SBDumper.Dumper.getLevel().fpcOrdinal() != 0)
		{
			if (message != null)
			{
				SBDumper.Dumper.writeString(TSBDumperDetailLevel.ddlDebug, "DC", "SBDCServer", "TElDCSingleServerRequest", "ExtractKnownRequestParameters", "Msg Operation: " + SBStrUtils.intToStr(message.getOperation().fpcOrdinal()));
				
				SBDumper.Dumper.writeString(TSBDumperDetailLevel.ddlDebug, "DC", "SBDCServer", "TElDCSingleServerRequest", "ExtractKnownRequestParameters", "Msg OperationID: " + message.getOperationID());
				
				SBDumper.Dumper.writeString(TSBDumperDetailLevel.ddlTrace, "DC", "SBDCServer", "TElDCSingleServerRequest", "ExtractKnownRequestParameters", "Msg Source:");
				SBDumper.Dumper.writeBinary(TSBDumperDetailLevel.ddlTrace, "DC", "SBDCServer", "TElDCSingleServerRequest", "ExtractKnownRequestParameters", message.getSource(), 0, message.getSource()!=null?message.getSource().length:0);
				
				SBDumper.Dumper.writeString(TSBDumperDetailLevel.ddlDebug, "DC", "SBDCServer", "TElDCSingleServerRequest", "ExtractKnownRequestParameters", "Msg HashAlgorithm:");
				SBDumper.Dumper.writeBinary(TSBDumperDetailLevel.ddlDebug, "DC", "SBDCServer", "TElDCSingleServerRequest", "ExtractKnownRequestParameters", message.getHashAlgorithm(), 0, message.getHashAlgorithm()!=null?message.getHashAlgorithm().length:0);
				
				SBDumper.Dumper.writeString(TSBDumperDetailLevel.ddlDebug, "DC", "SBDCServer", "TElDCSingleServerRequest", "ExtractKnownRequestParameters", "Msg TransactionID: " + message.getTransactionID());
				
			}
		}

		// The existing FSigningCertInfo object is kept and its contents replaced; the option field
		// is simply overwritten.
		FSigningCertInfo.assign(message.getSigningCertInfo());
		FRequestedCertificates = message.getRequestedCertificates();
	}

	/**
	 * Creates the parameter, trusted-state and cert-info objects this request owns, with no
	 * incoming state yet.
	 */
	public TElDCSingleServerRequest(TElDCStandardServer owner)
	{
		super();
		FParameters = new TElRelativeDistinguishedName();
		FInState = null;
		FOwnsState = false;
		FOwner = owner;
		FInStateTrusted = new TElDCAsyncState();
		FRequestedCertificates = TSBDCRequestedCertificatesOption.rcoSigningOnly;
		FSigningCertInfo = new TElRelativeDistinguishedName();
	}
	
	@Override
	public void Destroy() 
	{
	  Object[] stubObject;
	  // A borrowed state, from beginProcess with clone false, is left for its owner to free.
	  if ( (FInState != null) && FOwnsState)
    {
      stubObject = new Object[] { FInState };
			SBUtils.freeAndNil(stubObject);
    	FInState = (TElDCAsyncState)stubObject[0];
    }

    // These three objects come from the owner constructor and are always owned, so they are
    // released unconditionally.
    stubObject = new Object[] { FParameters };
		SBUtils.freeAndNil(stubObject);
    FParameters = (TElRelativeDistinguishedName)stubObject[0];
    stubObject = new Object[] { FInStateTrusted };
		SBUtils.freeAndNil(stubObject);
    FInStateTrusted = (TElDCAsyncState)stubObject[0];
    stubObject = new Object[] { FSigningCertInfo };
		SBUtils.freeAndNil(stubObject);
    FSigningCertInfo = (TElRelativeDistinguishedName)stubObject[0];
    super.Destroy();
	}

	/**
	 * Returns the field itself, filled during preprocessState, so it is valid until Destroy.
	 */
	public TElRelativeDistinguishedName getParameters() 
	{
	  return FParameters;
	}
	
	/**
	 * rcoSigningOnly unless a trusted operation request message set another value.
	 */
	public TSBDCRequestedCertificatesOption getRequestedCertificates() 
	{
	  return FRequestedCertificates;
	}

	/**
	 * Returns the field itself, whose contents are replaced by each trusted operation request
	 * message.
	 */
	public TElRelativeDistinguishedName getSigningCertInfo() 
	{
	  return FSigningCertInfo;
	}

	/**
	 * Leaves every field at its default, including FOwner and FInStateTrusted, which
	 * preprocessState dereferences; only the owner constructor sets them.
	 */
	public TElDCSingleServerRequest()
	{
	}
}
