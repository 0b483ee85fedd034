/*
 * Turns one encoded request stream into one encoded reply. beginProcess reads a root node, accepts
 * it only under one of two names, wraps it in a TElDCServerRequest and raises the parameters
 * event. endProcess then builds one outgoing async state for each sub-request through
 * internalProcessState and writes a single state or a collection back out. Inside
 * internalProcessState, operation-request messages go to the registered operation handlers in list
 * order, and other message kinds are copied or turned into errors. A request from beginProcess
 * must be handed to endProcess and freed afterwards, and process does all three steps.
 */
package obnorix.DC;

import obnorix.Base.ArrayList;
import obnorix.Base.SBDumper;
import obnorix.Base.SBRandom;
import obnorix.Base.SBStrUtils;
import obnorix.Base.SBUtils;
import obnorix.Base.TElDCAsyncState;
import obnorix.Base.TElDCAsyncStateCollection;
import obnorix.Base.TElDCBaseMessage;
import obnorix.Base.TElDCDataMessage;
import obnorix.Base.TElDCEncoding;
import obnorix.Base.TElDCErrorMessage;
import obnorix.Base.TElDCMessageMDCMessage;
import obnorix.Base.TElDCNode;
import obnorix.Base.TElDCOperationRequestMessage;
import obnorix.Base.TElDCParametersMessage;
import obnorix.Base.TElStream;
import obnorix.Base.TSBBaseObject;
import obnorix.Base.TSBDumperDetailLevel;

public class TElDCStandardServer extends TSBBaseObject  {
  
  /**
   * Operation handlers are consulted in index order, and the first whose isOperationSupported
   * accepts a request answers it, so the order in which handlers are added sets their priority.
   */
  protected ArrayList FOperationHandlers;
  /**
   * Signature handlers are stored here and exposed by index, but this class only adds, removes,
   * clears and frees the list and never calls them.
   */
  protected ArrayList FRequestSignatureHandlers;
  /**
   * FState is created in the constructor and freed in Destroy, and none of the processing methods
   * in this class read it.
   */
  protected TElDCAsyncState FState;
  protected TElDCServerSecurityParameters FSecurityParameters;
  /**
   * The event holders are created once in the constructor and never replaced: the getters copy out
   * of them and the setters copy into them.
   */
  protected TSBDCServerSignatureFoundEvent FOnSignatureFound;
  protected TSBDCServerSignatureHandlerNeededEvent FOnSignatureHandlerNeeded;
  protected TSBDCServerParametersReceivedEvent FOnParametersReceived;
  
  /**
   * Builds stateOut from stateIn by copying the user data, mapping each incoming message to at
   * most one reply in the same order, fixing the state type and copying the subtypes. For example,
   * an operation request, a parameters message and a data message yield two replies: the handler's
   * answer and a copy of the data message.
   */
  protected final void internalProcessState(TElDCAsyncState stateIn, TElDCAsyncState stateOut)  {
	  byte[] data = null;
	  TElDCErrorMessage errMsg = null;
	  int i = 0  ;
	  int j = 0  ; 
	  boolean processed = false  ;
	  int msgCount = 0  ;
	  
	  // Tracing runs only when a dumper is installed and its level ordinal is nonzero, and null
	  // user data is dumped with length 0.
	  if ((SBDumper.Dumper != null) && (SBDumper.Dumper.getLevel().fpcOrdinal() != 0))
	      if (stateIn != null)
	          {
	              SBDumper.Dumper.writeString(TSBDumperDetailLevel.ddlDebug, "DC", "SBDCServer", "TElDCStandardServer", "InternalProcessState", "StateIn StateType: " + stateIn.getStateType());
	              SBDumper.Dumper.writeString(TSBDumperDetailLevel.ddlTrace, "DC", "SBDCServer", "TElDCStandardServer", "InternalProcessState", "StateIn UserData:");
	              SBDumper.Dumper.writeBinary(TSBDumperDetailLevel.ddlTrace, "DC", "SBDCServer", "TElDCStandardServer", "InternalProcessState", stateIn.getUserData(), 0, (stateIn.getUserData() != null ? stateIn.getUserData().length : 0));
	              SBDumper.Dumper.writeString(TSBDumperDetailLevel.ddlDebug, "DC", "SBDCServer", "TElDCStandardServer", "InternalProcessState", "StateIn Generator: " + stateIn.getGenerator());
	              SBDumper.Dumper.writeString(TSBDumperDetailLevel.ddlDebug, "DC", "SBDCServer", "TElDCStandardServer", "InternalProcessState", "StateIn Messages Count: " + SBStrUtils.intToStr(stateIn.getMessages().getCount()));
	          }

	  stateOut.setUserData(SBUtils.cloneArray(stateIn.getUserData()));

	  // Each message is visited once in index order and its reply is appended, so the output keeps
	  // the input order, with parameters messages simply dropped.
	  for (i = 0; i<=stateIn.getMessages().getCount() - 1; i++)
	  {
	      // The instanceof tests run top to bottom, so a message matched by an earlier branch
	      // never reaches the general TElDCBaseMessage branch further down.
	      if (stateIn.getMessages().getMessage(i) instanceof  TElDCOperationRequestMessage)
	          {
	              // processed is reset for every request, so a match on an earlier message cannot
	              // suppress the error reply for this one.
	              processed = false;

	              for (j = 0; j<=getOperationHandlerCount() - 1; j++)
	              {
	                  // Handlers are matched on both the operation and the operation ID, and the
	                  // break means no later handler sees a request once one has accepted it.
	                  if (getOperationHandler((j)).isOperationSupported(((TElDCOperationRequestMessage)stateIn.getMessages().getMessage(i)).getOperation(), ((TElDCOperationRequestMessage)stateIn.getMessages().getMessage(i)).getOperationID()))
	                      {
	                          TElDCBaseMessage msg = getOperationHandler((j)).process((TElDCOperationRequestMessage)stateIn.getMessages().getMessage(i));
	                          // A null reply is replaced by a plain message built from the
	                          // request, so every accepted request still adds exactly one reply.
	                          if (msg == null)
	                              msg = new TElDCBaseMessage(stateIn.getMessages().getMessage(i));
	                          stateOut.getMessages().add(msg, false);
	                          processed = true;
	                          break;
	                      }
	              }

	              // When no handler accepts the request, including when none are registered, an
	              // error with code 0 built from the request is added in place of a reply.
	              if (!processed)
	              {
	                  errMsg = new TElDCErrorMessage(stateIn.getMessages().getMessage(i));
	                  errMsg.setCode(0);
	                  errMsg.setErrorMessage("Unsupported request type");
	                  stateOut.getMessages().add(errMsg, false);
	              }
	          }
	      else if (stateIn.getMessages().getMessage(i) instanceof  TElDCMessageMDCMessage)
	          {
	              // MDC and data messages are echoed by assigning them into a new object of the
	              // same class rather than adding the incoming instance to stateOut.
	              TElDCBaseMessage msg = new TElDCMessageMDCMessage();
	              msg.assign(stateIn.getMessages().getMessage(i));
	              stateOut.getMessages().add(msg, false);
	          }
	      else if (stateIn.getMessages().getMessage(i) instanceof  TElDCDataMessage)
	          {
	              TElDCBaseMessage msg = new TElDCDataMessage();
	              msg.assign(stateIn.getMessages().getMessage(i));
	              stateOut.getMessages().add(msg, false);
	          }
	      else if (stateIn.getMessages().getMessage(i) instanceof  TElDCParametersMessage)
	          {
	          }
	      else if (stateIn.getMessages().getMessage(i) instanceof  TElDCBaseMessage)
	          {
	              TElDCBaseMessage msg = new TElDCBaseMessage();
	              msg.assign(stateIn.getMessages().getMessage(i));
	              stateOut.getMessages().add(msg, false);
	          }
	      else
	          {
	              // Anything that is not a TElDCBaseMessage gets an "Unexpected message" error
	              // with code 0.
	              errMsg = new TElDCErrorMessage(stateIn.getMessages().getMessage(i));
	              errMsg.setCode(0);
	              errMsg.setErrorMessage("Unexpected message");
	              stateOut.getMessages().add(errMsg, false);
	          }
	  }
	  
	  // The reply type is always "standard", whatever type the incoming state had.
	  stateOut.setStateType("standard");
	  stateOut.getStateSubtypes().assign(stateIn.getStateSubtypes());
	  
	  if ((SBDumper.Dumper != null) && (SBDumper.Dumper.getLevel().fpcOrdinal() != 0))
	      if (stateOut != null)
	          {
	              SBDumper.Dumper.writeString(TSBDumperDetailLevel.ddlDebug, "DC", "SBDCServer", "TElDCStandardServer", "InternalProcessState", "StateOut StateType: " + stateOut.getStateType());
	              SBDumper.Dumper.writeString(TSBDumperDetailLevel.ddlTrace, "DC", "SBDCServer", "TElDCStandardServer", "InternalProcessState", "StateOut UserData:");
	              SBDumper.Dumper.writeBinary(TSBDumperDetailLevel.ddlTrace, "DC", "SBDCServer", "TElDCStandardServer", "InternalProcessState", stateOut.getUserData(), 0, (stateOut.getUserData() != null ? stateOut.getUserData().length : 0));
	              SBDumper.Dumper.writeString(TSBDumperDetailLevel.ddlDebug, "DC", "SBDCServer", "TElDCStandardServer", "InternalProcessState", "StateOut Generator: " + stateOut.getGenerator());
	              SBDumper.Dumper.writeString(TSBDumperDetailLevel.ddlDebug, "DC", "SBDCServer", "TElDCStandardServer", "InternalProcessState", "StateOut Messages Count: " + SBStrUtils.intToStr(stateOut.getMessages().getCount()));
	          }

	  return;
	}

    /**
     * Valid indexes run from 0 to getOperationHandlerCount() - 1, the same range the dispatch loop
     * walks.
     */
    public final TElDCOperationHandler getOperationHandler(int index_param)  {
        Object tmpObject = null  ;
        return (TElDCOperationHandler)FOperationHandlers.getItem(index_param);
    }

    public final int getOperationHandlerCount()  {
        int tmpResult = 0  ;
        return FOperationHandlers.getCount();
    }

    /**
     * Valid indexes run from 0 to getRequestSignatureHandlerCount() - 1.
     */
    public final TElDCServerRequestSignatureHandler getRequestSignatureHandler(int index_param)  {
        Object tmpObject = null  ;
        return (TElDCServerRequestSignatureHandler)FRequestSignatureHandlers.getItem(index_param);
    }

    public final int getRequestSignatureHandlerCount()  {
        int tmpResult = 0  ;
        return FRequestSignatureHandlers.getCount();
    }

  /**
   * Creating both lists, the state, the security parameters and the three event holders here means
   * none of those fields is null between construction and Destroy.
   */
  public TElDCStandardServer() {
      super();      
      FOnSignatureFound = new TSBDCServerSignatureFoundEvent();
    FOnSignatureHandlerNeeded = new TSBDCServerSignatureHandlerNeededEvent();
    FOnParametersReceived = new TSBDCServerParametersReceivedEvent();
      this.FOperationHandlers = new ArrayList();
      this.FState = new TElDCAsyncState();
      this.FSecurityParameters = new TElDCServerSecurityParameters();
      this.FRequestSignatureHandlers = new ArrayList();
  }

    /**
     * Each owned object is passed to freeAndNil in a one-element array, and whatever the helper
     * leaves there is written back to the field.
     */
    @Override
    public void Destroy()  {
        Object[] tempObj = new Object[1];
        tempObj[0] = this.FOperationHandlers;
        SBUtils.freeAndNil(tempObj);
        this.FOperationHandlers = (ArrayList)tempObj[0];
        tempObj[0] = this.FState;
        SBUtils.freeAndNil(tempObj);
        this.FState = (TElDCAsyncState)tempObj[0];
        tempObj[0] = this.FSecurityParameters;
        SBUtils.freeAndNil(tempObj);
        this.FSecurityParameters = (TElDCServerSecurityParameters)tempObj[0];
        tempObj[0] = this.FRequestSignatureHandlers;
        SBUtils.freeAndNil(tempObj);
        this.FRequestSignatureHandlers = (ArrayList)tempObj[0];
        super.Destroy();
    }

  
    /**
     * Convenience wrapper that parses, answers and frees the request in one call; the request is
     * freed even if endProcess throws. beginProcess already fires the parameters event.
     */
    public final void process(TElStream inData, TElStream outData, TElDCEncoding inEncoding, TElDCEncoding outEncoding)  {
        Object[] tmpObject = new Object[1];
        // If beginProcess throws, no request reaches this method, and beginProcess has already
        // freed its own node.
        TElDCServerRequest req = beginProcess(inData, inEncoding);
        try
            {
            endProcess(req, outData, outEncoding);
        }
        finally
        {
            tmpObject[0] = req;
            SBUtils.freeAndNil(tmpObject);
            req = (TElDCServerRequest)tmpObject[0];
        }
    }

    /**
     * The null encodings are passed unchanged to the node's load and save calls.
     */
    public final void process(TElStream inData, TElStream outData)  {
        process(inData, outData, null, null);
    }

  
  /**
   * Loads one node from data, rejects unknown root names, wraps the node in a request and runs the
   * request's own beginProcess. If any step throws, the request (if created) and then the node are
   * freed and the exception is rethrown. On success the parameters event fires only when a handler
   * is assigned and at least one parameter was parsed.
   */
  public final TElDCServerRequest beginProcess(TElStream data, TElDCEncoding encoding) {
	  TElDCServerRequest result = null;
	  
	  Object[] tmpObject = new Object[1];
	  TElDCNode node = null  ;
	  byte[] buf = null  ;
	  SBRandom.sbRndSeed(SBUtils.emptyArray());
	  node = new TElDCNode();
	  try
	      {
	          node.loadFromStream(data, 0, encoding);
	          // Only a root node named "ObnoRixAsyncStateCollection" or
	          // "ObnoRixAsyncState" is accepted, compared case-insensitively; any other
	          // name raises EElDCServerError before a request object is created.
	          if ((SBUtils.compareStr(SBStrUtils.lowerCase(node.getName()), "obnorixasyncstatecollection") != 0) && (SBUtils.compareStr(SBStrUtils.lowerCase(node.getName()), "obnorixasyncstate") != 0))
	              throw new EElDCServerError("Unsupported state type");
	          // On success the node is not freed here and stays with the request.
	          result = new TElDCServerRequest(this, node);
	          try
	              {
	                  // If the request's own beginProcess fails, the request is freed here and the
	                  // outer catch then frees the node too.
	                  result.beginProcess();
	              }
	          catch (Throwable __E)
	              {
	                  tmpObject[0] = result;
	                  SBUtils.freeAndNil(tmpObject);
	                  result = (TElDCServerRequest)tmpObject[0];
	                  throw __E;
	              } 
	      }
	  catch (Throwable __E)
	      {
	          tmpObject[0] = node;
	          SBUtils.freeAndNil(tmpObject);
	          node = (TElDCNode)tmpObject[0];
	          throw __E;
	      }
	  // The event runs after the try block, so its exceptions are not caught by the cleanup above.
	  if (result != null)
	      if ( FOnParametersReceived.method.code != null)
	          if (result.getParameters().getCount() > 0)
	              FOnParametersReceived.invoke(this, result.getParameters());
	
	  return result;
  }

    /**
     * Same as the two-argument form with a null encoding.
     */
    public final TElDCServerRequest beginProcess(TElStream data)  {
        Object tmpObject = null  ;
        return beginProcess(data, null);
    }

  
  /**
   * Runs internalProcessState on each sub-request's incoming state and serializes the result into
   * data. The node is freed in the finally block whatever happens, while the request itself stays
   * with the caller.
   */
  public final void endProcess(TElDCServerRequest request, TElStream data, TElDCEncoding encoding) {
      Object[] tmpObject = new Object[1];
      TElDCNode node = null  ;
      TElDCAsyncStateCollection stateColl = null  ;
      TElDCAsyncState state = null  ;
      int i = 0  ;
      byte[] buf = null  ;
      node = new TElDCNode();
      try
          {
              // A request count of exactly one gets a bare state node renamed
              // "ObnoRixAsyncState"; any other count, including zero, is written as a state
              // collection, so a zero-request input still yields an (empty) collection node.
              if (request.getRequestCount() != 1)
                  {
                      stateColl = new TElDCAsyncStateCollection(true);
                      try
                          {
                              for (i = 0; i<=request.getRequestCount() - 1; i++)
                              {
                                  // A fresh state per sub-request is freed if processing it
                                  // throws, and otherwise it is added to the collection.
                                  state = new TElDCAsyncState();
                                  try
                                      {
                                          internalProcessState(request.getRequests((i)).FInStateTrusted, state);
                                      }
                                  catch (Throwable __E)
                                      {
                                          tmpObject[0] = state;
                                          SBUtils.freeAndNil(tmpObject);
                                          state = (TElDCAsyncState)tmpObject[0];
                                          throw __E;
                                      } 
                                  stateColl.add(state, false);
                                  // Clearing state once it has been added keeps a later failure
                                  // from freeing a state that is already in the collection.
                                  state = null;
                              }

                              // The collection is saved into the node before the finally frees it,
                              // and the node is written to the stream only after that.
                              stateColl.saveToNode(node);
                          }
                      finally
                      {
                          tmpObject[0] = stateColl;
                          SBUtils.freeAndNil(tmpObject);
                          stateColl = (TElDCAsyncStateCollection)tmpObject[0];
                      }
                      node.saveToStream(data, encoding);
                  }
              else
                  {
                      state = new TElDCAsyncState();
                      try
                          {
                              internalProcessState(request.getRequests((0)).FInStateTrusted, state);
                              state.saveToNode(node);
                              // The rename runs after saveToNode so the root name is one that
                              // beginProcess accepts, since it lowercases names to
                              // "obnorixasyncstate".
                              node.setName("ObnoRixAsyncState");
                              node.saveToStream(data, encoding);
                          }
                      finally
                      {
                          tmpObject[0] = state;
                          SBUtils.freeAndNil(tmpObject);
                          state = (TElDCAsyncState)tmpObject[0];
                      }
                  }
          }
      finally
      {
          tmpObject[0] = node;
          SBUtils.freeAndNil(tmpObject);
          node = (TElDCNode) tmpObject[0];
      }
      return;
    }

    public final void endProcess(TElDCServerRequest request, TElStream data)  {
        endProcess(request, data, null);
    }

  
  /**
   * Returns the new handler's index, which can later be passed to removeOperationHandler.
   */
  public final int addOperationHandler(TElDCOperationHandler handler) {
	  int result = 0  ;
	  result = FOperationHandlers.add_2(handler);
	  return result;
  }

  public final void removeOperationHandler(int index) {
	  FOperationHandlers.removeAt(index);
	  return;
  }

  /**
   * With no handlers left, every operation request gets the "Unsupported request type" error.
   */
  public final void clearOperationHandlers() {
	  FOperationHandlers.clear();
	  return;
  }

  
  /**
   * Returns the new handler's index, which can later be passed to removeRequestSignatureHandler.
   */
  public final int addRequestSignatureHandler(TElDCServerRequestSignatureHandler handler) {
	  int result = 0  ;
	  result = FRequestSignatureHandlers.add_2(handler);
	
	  return result;
  }

  public final void removeRequestSignatureHandler(int index) {
	  FRequestSignatureHandlers.removeAt(index);
	  return;
  }

  public final void clearRequestSignatureHandlers() {
	  FRequestSignatureHandlers.clear();
	  return;
  }
  
  
    /**
     * Returns the field itself rather than a copy, so changes made through it affect this server.
     */
    public TElDCServerSecurityParameters getSecurityParameters()  {
        Object tmpObject = null  ;
        return FSecurityParameters;
    }

    
    /**
     * The caller gets a new holder filled by fpcDeepCopy, so to change the stored handler the
     * caller must use the setter.
     */
    public TSBDCServerSignatureFoundEvent getOnSignatureFound()  {
        TSBDCServerSignatureFoundEvent result = new TSBDCServerSignatureFoundEvent(); 
        FOnSignatureFound.fpcDeepCopy(result);
        return result;
    }
    /**
     * Copies value into the existing holder instead of keeping a reference to value.
     */
    public void setOnSignatureFound(TSBDCServerSignatureFoundEvent value)  {
        value.fpcDeepCopy(FOnSignatureFound);  
    }

    
    /**
     * Returns a new holder filled by fpcDeepCopy, leaving the stored one untouched.
     */
    public TSBDCServerSignatureHandlerNeededEvent getOnSignatureHandlerNeeded()  {
        TSBDCServerSignatureHandlerNeededEvent result = new TSBDCServerSignatureHandlerNeededEvent();
        FOnSignatureHandlerNeeded.fpcDeepCopy(result);
        return result;
    }
    /**
     * Copies value into the existing holder.
     */
    public void setOnSignatureHandlerNeeded(TSBDCServerSignatureHandlerNeededEvent value)  {
        value.fpcDeepCopy(FOnSignatureHandlerNeeded);
    }

    
    /**
     * Returns a new holder filled by fpcDeepCopy, leaving the stored one untouched.
     */
    public TSBDCServerParametersReceivedEvent getOnParametersReceived()  {
        TSBDCServerParametersReceivedEvent result = new TSBDCServerParametersReceivedEvent();
        FOnParametersReceived.fpcDeepCopy(result);
        return result;
    }
    /**
     * Copies value into the holder that beginProcess checks before raising the parameters event.
     */
    public void setOnParametersReceived(TSBDCServerParametersReceivedEvent value)  {
        value.fpcDeepCopy(FOnParametersReceived);
    }

    
    public static void fpc_init_typed_consts_helper() {
        
    }

    static {
        // Runs the empty initializer once, when the class is loaded.
        fpc_init_typed_consts_helper();
    }
    
}
