/*
 * Wraps one incoming request tree and splits it into single-server requests. The constructor
 * stores the root node, and beginProcess must then run to fill FRequests: a state collection
 * yields one TElDCSingleServerRequest per contained state, and a single "standard" state yields
 * one. Parameters, signing-certificate info and requested certificates come from the first request
 * only, with an empty placeholder or rcoNone when there are none. clear and Destroy free the
 * requests the list owns.
 */
package obnorix.DC;

import obnorix.Base.ArrayList;
import obnorix.Base.TElDCAsyncStateCollection;
import obnorix.Base.TElDCNode;
import obnorix.Base.TElRelativeDistinguishedName;
import obnorix.Base.TSBBaseObject;
import obnorix.Base.TSBDCRequestedCertificatesOption;
import obnorix.Base.TSBDumperDetailLevel;

public class TElDCServerRequest extends TSBBaseObject {
    /**
     * The root node handed to the constructor; Destroy does not free it.
     */
    protected TElDCNode FReqRoot;
    /**
     * Owns each TElDCSingleServerRequest it holds; clear frees them before emptying the list.
     */
    protected ArrayList FRequests;
    /**
     * An empty RDN returned by the accessors while no request exists, so callers still get an
     * object.
     */
    protected TElRelativeDistinguishedName FDummyParams;
    protected TElDCStandardServer FOwner;
    protected final TElDCSingleServerRequest getRequest( int Index) {
        TElDCSingleServerRequest result = null;
         result = (TElDCSingleServerRequest) FRequests.getItem(Index);
        return result;
    }
    public final int getRequestCount() {
        int result = 0;
         result =  FRequests.getCount();
        return result;
    }
    public final TElRelativeDistinguishedName getParameters() {
        TElRelativeDistinguishedName result = null;
        // With 0 requests the placeholder is returned; with 3, only request 0's parameters are
        // visible here.
        if (FRequests.getCount() <= 0) {
             result =  FDummyParams;
        } else {
             result =  ((TElDCSingleServerRequest) FRequests.getItem(0)).getParameters();
        }
        return result;
    }
    public final TElRelativeDistinguishedName getSigningCertInfo() {
        TElRelativeDistinguishedName result = null;
        if (FRequests.getCount() <= 0) {
             result =  FDummyParams;
        } else {
             result =  ((TElDCSingleServerRequest) FRequests.getItem(0)).getSigningCertInfo();
        }
        return result;
    }
    public final TSBDCRequestedCertificatesOption getRequestedCertificates() {
        TSBDCRequestedCertificatesOption result = TSBDCRequestedCertificatesOption.rcoNone;
        if (FRequests.getCount() <= 0) {
             result =  TSBDCRequestedCertificatesOption.rcoNone;
        } else {
             result =  ((TElDCSingleServerRequest) FRequests.getItem(0)).getRequestedCertificates();
        }
        return result;
    }
    protected final void beginProcessState( TElDCNode state) {
        TElDCSingleServerRequest Req = null;
        // Logging happens only when a dumper exists and its level is nonzero; a null state skips
        // logging but then fails on getName below.
        if (( obnorix.Base.SBDumper.Dumper != null ) && ( obnorix.Base.SBDumper.Dumper.getLevel().fpcOrdinal() != 0 ) && (state != null)) {
            obnorix.Base.SBDumper.Dumper.writeString( TSBDumperDetailLevel.ddlDebug, "DC", "SBDCServer", "TElDCServerRequest", "BeginProcessState", String.valueOf(String.valueOf("Root Name: ") + String.valueOf(state.getName())));
            obnorix.Base.SBDumper.Dumper.writeString( TSBDumperDetailLevel.ddlDebug, "DC", "SBDCServer", "TElDCServerRequest", "BeginProcessState", String.valueOf(String.valueOf("Root Value: ") + String.valueOf(state.getValue())));
            obnorix.Base.SBDumper.Dumper.writeString( TSBDumperDetailLevel.ddlDebug, "DC", "SBDCServer", "TElDCServerRequest", "BeginProcessState", String.valueOf(String.valueOf("Root NodeCount: ") + String.valueOf(obnorix.Base.SBStrUtils.intToStr(state.getNodeCount()))));
        }
        // Names are lowercased before comparing, so "ObnorixAsyncState" is accepted as well.
        if (obnorix.Base.SBUtils.compareStr( obnorix.Base.SBStrUtils.lowerCase( state.getName()), "obnorixasyncstate") != 0) throw new EElDCServerError("Unsupported state type");
        if (obnorix.Base.SBUtils.compareStr( obnorix.Base.SBStrUtils.lowerCase( state.readString("Type","",false)), obnorix.Base.SBStrUtils.lowerCase( "standard")) != 0) throw new EElDCServerError("Unsupported state type");
        // Req joins FRequests only after beginProcess succeeds; on failure it is freed and the
        // exception is rethrown, so the list never holds a half-started request.
        Req = new TElDCSingleServerRequest( FOwner);
        try {
            Req.beginProcess( state);
             FRequests.add_2(Req);
        } 
        catch (Throwable e)
        {
            Object[] os = new Object[] { Req };
            obnorix.Base.SBUtils.freeAndNil(os);
            Req = (TElDCSingleServerRequest) os[0];
            throw e;
        }
    }
    protected final void beginProcessStates( TElDCNode state) {
        int i = 0;
        TElDCSingleServerRequest Req = null;
        TElDCAsyncStateCollection AsyncColl = null;
        if (( obnorix.Base.SBDumper.Dumper != null ) && ( obnorix.Base.SBDumper.Dumper.getLevel().fpcOrdinal() != 0 ) && (state != null)) {
            obnorix.Base.SBDumper.Dumper.writeString( TSBDumperDetailLevel.ddlDebug, "DC", "SBDCServer", "TElDCServerRequest", "BeginProcessStates", String.valueOf(String.valueOf("Root Name: ") + String.valueOf(state.getName())));
            obnorix.Base.SBDumper.Dumper.writeString( TSBDumperDetailLevel.ddlDebug, "DC", "SBDCServer", "TElDCServerRequest", "BeginProcessStates", String.valueOf(String.valueOf("Root Value: ") + String.valueOf(state.getValue())));
            obnorix.Base.SBDumper.Dumper.writeString( TSBDumperDetailLevel.ddlDebug, "DC", "SBDCServer", "TElDCServerRequest", "BeginProcessStates", String.valueOf(String.valueOf("Root NodeCount: ") + String.valueOf(obnorix.Base.SBStrUtils.intToStr(state.getNodeCount()))));
        }
        if (obnorix.Base.SBUtils.compareStr( obnorix.Base.SBStrUtils.lowerCase( state.getName()), "obnorixasyncstatecollection") != 0) throw new EElDCServerError("Unsupported state type");
        AsyncColl = new TElDCAsyncStateCollection( true);
        try {
            // The collection is only a loading helper and is freed in the finally block once all
            // states have been handed over.
            AsyncColl.loadFromNode( state);
            // If one state fails, the requests already added stay in FRequests. With 3 states and
            // a failure on the second, the count is 1 when the error propagates.
            for (i = 0; i <= AsyncColl.getCount() - 1; i = i + 1) {
                Req = new TElDCSingleServerRequest( FOwner);
                try {
                    Req.beginProcess( AsyncColl.getStates(i), true);
                     FRequests.add_2(Req);
                } 
                catch (Throwable e)
                {
                    Object[] os = new Object[] { Req };
                    obnorix.Base.SBUtils.freeAndNil(os);
                    Req = (TElDCSingleServerRequest) os[0];
                    throw e;
                }
            }
        } 
        finally
        {
            Object[] os = new Object[] { AsyncColl };
            obnorix.Base.SBUtils.freeAndNil(os);
            AsyncColl = (TElDCAsyncStateCollection) os[0];
        }
    }
    public TElDCServerRequest( TElDCStandardServer Owner,  TElDCNode state) {
        super();
        FRequests = new ArrayList();
        // A null root is rejected at once, before FReqRoot, FDummyParams and FOwner are set.
        if (!((state != null))) throw new EElDCServerError("Invalid request");
         FReqRoot =  state;
         FDummyParams = new TElRelativeDistinguishedName();
         FOwner =  Owner;
    }
    /**
     * Every field stays null, so beginProcess and the request accessors need the other
     * constructor.
     */
    public TElDCServerRequest() {
        super();
    }
    @Override
    public void Destroy() {
        // The requests are freed first, then the list and the placeholder, and finally the base
        // object.
        clear();
        Object[] os = new Object[] { FRequests };
        obnorix.Base.SBUtils.freeAndNil(os);
        FRequests = (ArrayList) os[0];
        Object[] os1 = new Object[] { FDummyParams };
        obnorix.Base.SBUtils.freeAndNil(os1);
        FDummyParams = (TElRelativeDistinguishedName) os1[0];
        super.Destroy();
    }
    /**
     * A node named obnorixasyncstatecollection is processed state by state. A single
     * obnorixasyncstate whose Type is not "standard" is skipped silently here and no error
     * is raised, so the request count stays 0.
     */
    public final void beginProcess() {
        // Any name other than the two recognised ones raises "Unsupported state type".
        if (obnorix.Base.SBUtils.compareStr( obnorix.Base.SBStrUtils.lowerCase( FReqRoot.getName()), "obnorixasyncstatecollection") != 0) {
            if (obnorix.Base.SBUtils.compareStr( obnorix.Base.SBStrUtils.lowerCase( FReqRoot.getName()), "obnorixasyncstate") != 0) throw new EElDCServerError("Unsupported state type");
            if (obnorix.Base.SBUtils.compareStr( obnorix.Base.SBStrUtils.lowerCase( FReqRoot.readString("Type","",false)), obnorix.Base.SBStrUtils.lowerCase( "standard")) == 0) beginProcessState( FReqRoot);
        } else beginProcessStates( FReqRoot);
    }
    public final void clear() {
        int i = 0;
        // Each request is freed before the list is emptied, which brings getRequestCount back to
        // 0.
        for (i = 0; i <= FRequests.getCount() - 1; i = i + 1) {
            ((TElDCSingleServerRequest) FRequests.getItem(i)).Free();
        }
         FRequests.clear();
    }
    /**
     * The index is passed on unchecked; valid values run from 0 to getRequestCount() - 1.
     */
    public final TElDCSingleServerRequest getRequests(int Value) {
        return getRequest( Value);
    }
    
    public static void fpc_init_typed_consts_helper() {
    }
    
    static {
        fpc_init_typed_consts_helper();
    }
}
