/*
 * Resolves DNS records and, when security is on, checks them with DNSSEC. lookup copies the
 * configured or system name servers, starts a time budget and a per-call key cache, then calls
 * doLookup. doLookup tries the shared DNS cache, then queries servers over UDP or TLS according to
 * the policy, follows canonical-name chains and verifies signatures or proofs of non-existence.
 * Verification calls back into doLookup to fetch keys and DS records of other zones, so the key
 * cache, the time budget, FTempServers/FTempOwner and FBypass are instance state shared across
 * that recursion. Server lists are rotated in place after each failed try, and events expose every
 * request, response, error and key decision.
 */
package obnorix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.TObject;
import org.freepascal.rtl.system;

public class TElDNSResolver extends TSBBaseObject {
    /**
     * Set to true by verifyNonExistenceOfData just around its SOA check, and only for resource
     * types with ordinal 14. While it is set, verifyRecords records 42781 instead of fetching keys
     * for a signature of type ordinal 4 whose signer equals the owner.
     */
    protected boolean FBypass;
    /**
     * Passed to every TElDNSOverTLSParameters that queryTlsServers builds. queryServers turns a
     * 42836 result from the TLS path into an exception when the policy has ordinal 2.
     */
    protected TElX509CertificateValidator FCertValidator;
    /**
     * queryServers switches on its ordinal: 0 queries UDP only, 1 tries TLS and may fall back to
     * UDP, 2 uses TLS only. Any other ordinal queries nothing and leaves 42754.
     */
    protected TSBDNSOverTLSPolicy FDNSOverTLSPolicy;
    /**
     * Created at the start of each public lookup and freed when it ends. verifyRecords and
     * verifyKeys assume it exists, so they work only inside a lookup call.
     */
    protected TElDNSKeysCache FKeysCache;
    /**
     * Applied to each UDP client in queryUdpServers; the TLS path leaves the pooled client's port
     * as it is. The default is 53.
     */
    protected short FPort;
    /**
     * The list that lookup copies before querying, so the in-place rotation of servers never
     * reorders it. When it is empty, the system name servers are used instead.
     */
    protected TElStringList FServers;
    /**
     * Upper bound for one query, in the units of SBUtils.getTickCount. queryServer uses the
     * smaller of this and FTimeLeft. lookup may raise it permanently (see there).
     */
    protected int FQueryTimeout;
    /**
     * Budget for one whole lookup, recursion included. A value of zero or less means
     * Integer.MAX_VALUE.
     */
    protected int FTotalTimeout;
    /**
     * Tick count at the last checkTimeLeft call; lookup seeds it. FTimeLeft is the remaining
     * budget and goes negative once it is spent.
     */
    protected int FTimeStarted;
    protected int FTimeLeft;
    /**
     * Zone whose name servers are currently held in FTempServers. doLookup sends a query to
     * FTempServers when the queried name equals this zone or the type has ordinal 14.
     */
    protected String FTempOwner;
    /**
     * Null except while doDSWorkaround runs. It then holds that zone's name servers as
     * "host=address" or bare host entries.
     */
    protected TElStringList FTempServers;
    /**
     * Makes extractNameServers add IPv6 glue entries, and is passed to system name-server
     * discovery.
     */
    protected boolean FUseIPv6;
    /**
     * Controls both whether clients ask for DNSSEC data and whether doLookup verifies answers and
     * non-existence proofs.
     */
    protected boolean FUseSecurity;
    /**
     * Event holders, created once in the constructor and never replaced; the setters copy into
     * them. Each do* method fires its event only when the handler's method code is assigned.
     */
    protected TSBDNSErrorEvent FOnError;
    protected TSBDNSKeyNeededEvent FOnKeyNeeded;
    protected TSBDNSKeyValidateEvent FOnKeyValidate;
    protected TSBDNSResolverPrepareEvent FOnPrepare;
    protected TSBDNSResolverRequestEvent FOnRequest;
    protected TSBDNSResolverResponseEvent FOnResponse;

    static {
        // Runs the typed-constant initializer once, when the class loads; the initializer below
        // has an empty body.
        fpc_init_typed_consts_helper();
    }

    /**
     * Reports a failed query with the server address and error code. With no handler assigned, the
     * failure is silent.
     */
    protected void doError(String address, int errorCode, String errorMessage) {
        if ((FOnError).method.code != null)
            (FOnError).invoke(this, address, errorCode, errorMessage);
    }

    /**
     * Lets a handler supply a key for the signature's signer, key tag and algorithm through
     * key[0]. handled tells verifyWithEvent whether to free that key after use. Key tag and
     * algorithm are narrowed to short and byte for the event signature.
     */
    protected void doKeyNeeded(TElDNSSignatureRecord signature, TElDNSPublicKeyRecord[] key, TSBBoolean handled) {
        if ((FOnKeyNeeded).method.code != null)
            (FOnKeyNeeded).invoke(this, signature.getSigner(), (short)(signature.getKeyTag() & 0xFFFF),
                    (byte)(signature.getAlgorithm() & 0xFF), key, handled);
    }

    /**
     * Asks the handler whether a key may be trusted, starting from false. Unlike the other events,
     * a missing handler is an error: it throws EElDNSSECError 42832, the same code that
     * queryServer re-throws instead of swallowing.
     */
    protected TSBBoolean doKeyValidate(TElDNSPublicKeyRecord key) {
        TSBBoolean Result = new TSBBoolean();
        (TSBBoolean.assign(false)).fpcDeepCopy(Result);

        if ((FOnKeyValidate).method.code == null)
            throw new EElDNSSECError(42832, "DNS key validation handler is not assigned. Please handle the OnDNSKeyValidate event and implement proper key validation code there.");

        (FOnKeyValidate).invoke(this, key, Result);

        return Result;
    }

    /**
     * Fires before each query with an empty first address and the client's address and port. The
     * port is widened to int and narrowed back, so the value is unchanged.
     */
    protected void doPrepare(String address, String offeredAddress, short port, String question, TSBDNSResourceType resourceType) {
        int iPort = port & 0xFFFF;
        if ((FOnPrepare).method.code != null)
            (FOnPrepare).invoke(this, address, offeredAddress, (short)iPort, question, resourceType);
    }

    protected void doRequest(TElDNSMessage message) {
        if ((FOnRequest).method.code != null)
            (FOnRequest).invoke(this, message);
    }

    protected void doResponse(TElDNSMessage message) {
        if ((FOnResponse).method.code != null)
            (FOnResponse).invoke(this, message);
    }

    /**
     * Charges the time elapsed since the last call against FTimeLeft and restarts the clock, so
     * repeated calls never count the same interval twice. Example: FTimeLeft 30000, started at
     * 1000, now 4000 gives a difference of 3000, so FTimeLeft becomes 27000, the result is true
     * and the start becomes 4000. Zero still counts as time left.
     */
    protected final boolean checkTimeLeft() {
        boolean Result = false;
        int timeNow = (int)(SBUtils.getTickCount());
        int timeDiff = SBUtils.tickDiff(FTimeStarted, timeNow);
        FTimeLeft = FTimeLeft - timeDiff;
        Result = FTimeLeft >= 0;
        FTimeStarted = timeNow;

        return Result;
    }

    /**
     * Forwards a message about to be sent to the OnRequest event.
     */
    protected final void clientSendingHandler(TObject sender, TElDNSMessage message) {
        doRequest(message);
    }

    /**
     * Retries a DS lookup through the parent zone's own name servers. verifyKeys calls it after
     * the normal DS lookup returned 42753. It asks the given servers for NS records of the parent
     * zone, puts their addresses into FTempServers with FTempOwner set to that zone, and repeats
     * the DS lookup. Results: 42752 for a name with no labels; 42755 passed through; 42754 when
     * the NS query fails any other way or yields no NS records; otherwise the DS lookup's result,
     * with its records added to rrSet and its security status in wildcard[0].
     */
    protected final int doDSWorkaround(TElStringList servers, String criteria, TElDNSResourceRecordSet rrSet, byte[] wildcard) {
        int Result = 0;
        int i;
        TSBDNSResourceType resourceType;
        String parentZone;

        String[] lvalue1;

        // wildcard[0] is an out-parameter for the security status. It is 0 when no lookup happens
        // and 1 once one is attempted.
        wildcard[0] = 0;
        i = SBDNSSECUtils.labelCount(criteria);
        // Default returned for a name whose label count is zero; no query is sent then.
        Result = 42752;

        if (i != 0) {
            TElDNSMessage Response = new TElDNSMessage();

            try {
                wildcard[0] = 1;

                // The parent zone keeps i−1 labels of the name, dropping one.
                parentZone = SBDNSSECUtils.extractLabels(criteria, i - 1);

                resourceType = TSBDNSResourceType.dnsNameServer;
                TElDNSMessage[] lvalue0 = new TElDNSMessage[1];
                lvalue0[0] = Response;
                // The one-element array carries the response out of queryServers; this method owns
                // it and frees it in the finally block.
                Result = queryServers(servers, parentZone, resourceType, lvalue0);
                Response = lvalue0[0];

                if (Result == 0) {
                    // A nested call can already own FTempServers. In that case the list is cleared
                    // and reused, and only the call that created it frees it.
                    boolean cleanupNeeded = FTempServers == null;

                    if (FTempServers != null)
                        (FTempServers).clear();
                    else
                        FTempServers = new TElStringList();

                    try {
                        // FTempOwner is not reset afterwards; it matters only while FTempServers
                        // is non-null.
                        FTempOwner = parentZone;

                        // This overload accepts NS records of any owner, from both the answer set
                        // and the additional (glue) set.
                        if (!extractNameServers((Response).getAnswers(), (Response).getAdditionals(), FTempServers))
                            Result = 42754;
                        else {
                            resourceType = TSBDNSResourceType.dnsDelegationSigner;
                            TElDNSResourceRecordSet[] lvalue = new TElDNSResourceRecordSet[1];
                            lvalue[0] = rrSet;
                            byte[] lvalue2 = new byte[1];
                            lvalue2[0] = wildcard[0];
                            // doLookup resets the wildcard and rrSet holders itself, so the seeded
                            // values are not inputs. Its records arrive in a new set, which
                            // moveRecords copies into the caller's rrSet and then frees.
                            Result = doLookup(servers, criteria, resourceType, lvalue, lvalue2);
                            moveRecords(lvalue[0], rrSet);
                            wildcard[0] = (byte)(lvalue2[0] & 0xFF);
                        }
                    }
                    finally {
                        // Freed only by the call that created the list, so an enclosing
                        // doDSWorkaround keeps its own list object.
                        if (cleanupNeeded) {
                            Object[] lvalue = new Object[1];
                            lvalue[0] = FTempServers;
                            SBUtils.freeAndNil(lvalue);
                            FTempServers = (TElStringList)(lvalue[0]);
                        }
                    }

                    lvalue1 = new String[1];
                    system.fpc_initialize_array_unicodestring(lvalue1, 0);
                    lvalue1[0] = parentZone;
                    SBUtils.releaseString(lvalue1);
                    parentZone = lvalue1[0];
                }
                else if (Result == 42755)
                    ;
                else
                    Result = 42754;
            }
            finally {
                // The NS response is owned here and freed on every path, including exceptions.
                Object[] lvalue = new Object[1];
                lvalue[0] = Response;
                SBUtils.freeAndNil(lvalue);
                Response = (TElDNSMessage)(lvalue[0]);
            }
        }

        return Result;
    }

    /**
     * Core lookup: cache, then servers, then classification. Result is 0 with rrSet[0] filled,
     * 42752 or 42753 with no records, 42754 when no usable answer came back, or 42755 when time
     * ran out. wildcard[0] receives the security status (1 unless verification set it). Cached
     * messages belong to the DNS cache; any other message is freed before returning. A successful
     * verified answer and a fresh 42752 answer are offered to the cache.
     */
    protected final int doLookup(TElStringList servers, String criteria, TSBDNSResourceType resourceType,
                                TElDNSResourceRecordSet[] rrSet, byte[] wildcard) {
        TElDNSMessage message = null;
        String canonicalName;
        int status, status2;
        int i;
        int Result;
        boolean responseFromCache;
        boolean found;

        TElDNSMessage[] lvalue0;
        String[] lvalue1;
        Object[] lvalue2;

        rrSet[0] = null;
        wildcard[0] = 0;

        message = null;
        responseFromCache = false;
        Result = 42754;
        // 42778 means no canonical-name link was followed. Only a different value is merged into
        // the security status later.
        status = 42778;

        // 1 is the status left in place whenever security checks are off or are not reached.
        wildcard[0] = 1;

        try {
            // A cached message with response-code ordinal 1 yields 0 and one with ordinal 4 yields
            // 42752. Any other cached code leaves 42754, so the servers are asked again.
            message = SBDNSSEC.dnsCache().find(criteria, resourceType);
            if (message != null) {
                responseFromCache = true;

                if ((message).getResponseCode().fpcOrdinal() == 1)
                    Result = 0;
                else if ((message).getResponseCode().fpcOrdinal() == 4)
                    Result = 42752;
            }

            // While doDSWorkaround has parent-zone servers loaded, queries for that zone's name,
            // or for a type with ordinal 14, go to those servers instead of the caller's list.
            if (Result == 42754)
                if (FTempServers != null && ((resourceType.fpcOrdinal() == 14) || SBStrUtils.sameText(FTempOwner, criteria))) {
                    lvalue0 = new TElDNSMessage[1];
                    lvalue0[0] = message;
                    Result = queryServers(FTempServers, criteria, resourceType, lvalue0);
                    message = lvalue0[0];
                }
                else {
                    lvalue0 = new TElDNSMessage[1];
                    lvalue0[0] = message;
                    Result = queryServers(servers, criteria, resourceType, lvalue0);
                    message = lvalue0[0];
                }

            // With security on, a 42752 answer must carry a verified denial. A verification that
            // ran out of time (42779) becomes 42755; any other outcome becomes the status byte
            // through vCodeToStatus.
            if (Result == 42752)
                if (FUseSecurity) {
                    status2 = verifyNonExistenceOfName(servers, message, criteria, resourceType);
                    if (status2 != 42779)
                        wildcard[0] = (byte)(SBDNSSEC.vCodeToStatus(status2) & 0xFF);
                    else
                        Result = 42755;
                }

            // Among failures, only a freshly fetched 42752 answer is cached. If the cache accepts
            // it, responseFromCache becomes true and the finally block leaves the message alone.
            if (Result != 0) {
                if (!responseFromCache && Result == 42752)
                    responseFromCache = SBDNSSEC.dnsCache().add(message);
            }
            else {
                found = false;

                if ((message).getAnswers().getCount() > 0) {
                    // Except for resource types with ordinal 3, the answer's CNAME chain is
                    // followed first. canonicalName then ends at the last target and status holds
                    // the chain's verification result.
                    if (resourceType.fpcOrdinal() != 3) {
                        canonicalName = criteria;
                        lvalue1 = new String[1];
                        system.fpc_initialize_array_unicodestring(lvalue1, 0);
                        lvalue1[0] = canonicalName;
                        status = followCanonicalNames(servers, (message).getAnswers(), lvalue1);
                        canonicalName = lvalue1[0];
                    }
                    else
                        canonicalName = criteria;

                    // Collects every answer owned by the final name with the requested type.
                    // Example: for answers [CNAME a→b, A b x, A b y] and a query for a, the chain
                    // ends at b, find returns 1 and then 2, and rrSet gets two copies.
                    i = (message).getAnswers().find(canonicalName, resourceType, 0);
                    if (i >= 0) {
                        found = true;
                        rrSet[0] = new TElDNSResourceRecordSet();

                        try {
                            do {
                                (rrSet[0]).addCopy((message).getAnswers().getItem(i));
                            } while ( !((i = (message).getAnswers().find(canonicalName, resourceType, i + 1)) < 0));
                        }
                        catch (Throwable t0) {
                            lvalue2 = new Object[1];
                            lvalue2[0] = rrSet[0];
                            SBUtils.freeAndNil(lvalue2);
                            rrSet[0] = (TElDNSResourceRecordSet)(lvalue2[0]);
                            throw t0;
                        }

                        if (FUseSecurity) {
                            // The signature is checked for the final name. When a chain was
                            // followed, muxStatus merges the chain's status with this one. Running
                            // out of time turns the result into 42755.
                            status2 = verify(servers, (message).getAnswers(), canonicalName, resourceType);
                            if (status2 != 42779) {
                                wildcard[0] = (byte)(SBDNSSEC.vCodeToStatus(status2) & 0xFF);
                                if (status != 42778)
                                    wildcard[0] = (byte)(SBDNSSEC.muxStatus(
                                        (byte)(wildcard[0] & 0xFF),
                                        (byte)(SBDNSSEC.vCodeToStatus(status) & 0xFF)) & 0xFF);
                            }
                            else
                                Result = 42755;
                        }

                        // Only answers that passed, or skipped, verification with result 0 are
                        // added to the cache.
                        if (!responseFromCache && Result == 0)
                            responseFromCache = SBDNSSEC.dnsCache().add(message);
                    }
                }

                // no matching answer: decide between a referral and a proof of no data
                if (!found) {
                    // An NS record in the authority section makes this a referral, reported as
                    // 42754. Otherwise the answer is 42753, and with security on the no-data proof
                    // decides the status. An empty authority section gives 42753 with no proof
                    // checked.
                    if ((message).getAuthorities().getCount() > 0)
                        if ((message).getAuthorities().findAny(TSBDNSResourceType.dnsNameServer, 0) >= 0)
                            Result = 42754;
                        else {
                            Result = 42753;

                            if (FUseSecurity) {
                                status2 = verifyNonExistenceOfData(servers, message, criteria, resourceType);
                                if (status2 != 42779)
                                    wildcard[0] = (byte)(SBDNSSEC.vCodeToStatus(status2) & 0xFF);
                                else
                                    Result = 42755;
                            }
                        }
                    else
                        Result = 42753;
                }
            }
        }
        finally {
            // Messages held by the cache must outlive this call, so only messages this call still
            // owns are freed.
            if (!responseFromCache) {
                lvalue2 = new Object[1];
                lvalue2[0] = message;
                SBUtils.freeAndNil(lvalue2);
                message = (TElDNSMessage)(lvalue2[0]);
            }
        }

        return Result;
    }

    /**
     * Turns the NS records owned by zone into server entries for the proposed list. Each host gets
     * "host=address" for its IPv6 glue (when FUseIPv6 is set) and for its IPv4 glue, or the bare
     * host name when neither is present. A host with both kinds of glue yields two entries.
     * Returns true when at least one NS record was found. The list is then sorted with
     * NameServersComparer. Nothing happens when answers is null.
     */
    protected final boolean extractNameServers(TElDNSResourceRecordSet answers, TElDNSResourceRecordSet additionals, String zone, TElStringList proposed) {
        boolean Result = false;
        int ns;
        String value, address;
        int i;
        boolean useHints;

        String[] lvalue1, lvalue2;

        Result = false;

        if (answers != null) {
            // With no separate additional set, glue addresses are looked up in the answers
            // themselves.
            if (additionals == null)
                additionals = answers;

            ns = answers.find(zone, TSBDNSResourceType.dnsNameServer, 0);
            while ( !(ns < 0)) {
                Result = true;

                useHints = false;

                // Entries are later split at the first '='. The part after it is the address
                // handed to the client pool, and an entry without '=' is used whole.
                value = ((TElDNSNameServerRecord)(answers.getItem(ns))).getHostName();

                if (FUseIPv6) {
                    i = additionals.find(value, TSBDNSResourceType.dnsIPv6Address, 0);
                    if (i >= 0) {
                        address = "";

                        lvalue1 = new String[1];
                        system.fpc_initialize_array_unicodestring(lvalue1, 0);
                        lvalue1[0] = address;
                        lvalue2 = new String[3];
                        system.fpc_initialize_array_unicodestring(lvalue2, 0);
                        lvalue2[0] = value;
                        lvalue2[1] = "=";
                        lvalue2[2] = ((TElDNSIPv6AddressRecord)additionals.getItem(i)).getAddress();
                        system.fpc_unicodestr_concat_multi(lvalue1, lvalue2);
                        address = lvalue1[0];

                        (proposed).add(address);
                        useHints = true;
                    }
                }

                i = additionals.find(value, TSBDNSResourceType.dnsIPv4Address, 0);
                if (i >= 0) {
                    address = "";

                    lvalue1 = new String[1];
                    system.fpc_initialize_array_unicodestring(lvalue1, 0);
                    lvalue1[0] = address;
                    lvalue2 = new String[3];
                    system.fpc_initialize_array_unicodestring(lvalue2, 0);
                    lvalue2[0] = value;
                    lvalue2[1] = "=";
                    lvalue2[2] = ((TElDNSIPv4AddressRecord)additionals.getItem(i)).getAddress();
                    system.fpc_unicodestr_concat_multi(lvalue1, lvalue2);
                    address = lvalue1[0];

                    (proposed).add(address);
                    useHints = true;
                }

                // Without glue, the host name itself becomes the entry, so the client pool
                // receives a name rather than an address.
                if (!useHints)
                    (proposed).add(value);

                lvalue1 = new String[1];
                system.fpc_initialize_array_unicodestring(lvalue1, 0);
                lvalue1[0] = value;
                SBUtils.releaseString(lvalue1);
                value = lvalue1[0];

                ns = answers.find(zone, TSBDNSResourceType.dnsNameServer, ns + 1);
            }

            if ((proposed).getCount() > 0)
                (proposed).sort(new NameServersComparer());
        }

        return Result;
    }

    /**
     * Same as the overload above, except that NS records of every owner in answers are taken,
     * through findAny, rather than only those owned by one zone.
     */
    protected final boolean extractNameServers(TElDNSResourceRecordSet answers, TElDNSResourceRecordSet additionals, TElStringList proposed) {
        boolean Result = false;
        int ns;
        String value, address;
        int i;
        boolean useHints;

        String[] lvalue1, lvalue2;

        Result = false;

        if (answers != null) {
            if (additionals == null)
                additionals = answers;

            ns = answers.findAny(TSBDNSResourceType.dnsNameServer, 0);
            while ( !(ns < 0)) {
                Result = true;

                useHints = false;

                value = ((TElDNSNameServerRecord)(answers.getItem(ns))).getHostName();

                if (FUseIPv6) {
                    i = additionals.find(value, TSBDNSResourceType.dnsIPv6Address, 0);
                    if (i >= 0) {
                        address = "";

                        lvalue1 = new String[1];
                        system.fpc_initialize_array_unicodestring(lvalue1, 0);
                        lvalue1[0] = address;
                        lvalue2 = new String[3];
                        system.fpc_initialize_array_unicodestring(lvalue2, 0);
                        lvalue2[0] = value;
                        lvalue2[1] = "=";
                        lvalue2[2] = ((TElDNSIPv6AddressRecord)additionals.getItem(i)).getAddress();
                        system.fpc_unicodestr_concat_multi(lvalue1, lvalue2);
                        address = lvalue1[0];

                        (proposed).add(address);
                        useHints = true;
                    }
                }

                i = additionals.find(value, TSBDNSResourceType.dnsIPv4Address, 0);
                if (i >= 0) {
                    address = "";

                    lvalue1 = new String[1];
                    system.fpc_initialize_array_unicodestring(lvalue1, 0);
                    lvalue1[0] = address;
                    lvalue2 = new String[3];
                    system.fpc_initialize_array_unicodestring(lvalue2, 0);
                    lvalue2[0] = value;
                    lvalue2[1] = "=";
                    lvalue2[2] = ((TElDNSIPv4AddressRecord)additionals.getItem(i)).getAddress();
                    system.fpc_unicodestr_concat_multi(lvalue1, lvalue2);
                    address = lvalue1[0];

                    (proposed).add(address);
                    useHints = true;
                }

                if (!useHints)
                    (proposed).add(value);

                lvalue1 = new String[1];
                system.fpc_initialize_array_unicodestring(lvalue1, 0);
                lvalue1[0] = value;
                SBUtils.releaseString(lvalue1);
                value = lvalue1[0];

                ns = answers.findAny(TSBDNSResourceType.dnsNameServer, ns + 1);
            }

            if ((proposed).getCount() > 0)
                (proposed).sort(new NameServersComparer());
        }

        return Result;
    }

    /**
     * Follows the CNAME records in proposed from domainName[0] and leaves the last target in
     * domainName[0]. Result is 42778 when no link exists, 42780 when security is off, or the
     * merged verification status of the links. A link that ran out of time (42779) stops the walk
     * at once, without advancing the name.
     */
    protected final int followCanonicalNames(TElStringList servers, TElDNSResourceRecordSet proposed, String[] domainName) {
        int Result = 0;
        int i;
        int status;

        Result = 42778;
        int steps = 0;

        while (true) {
            i = proposed.find(domainName[0], TSBDNSResourceType.dnsCanonicalName, 0);
            // The step limit ends cycles. Example: with records a→b and b→a (count 2), steps reach
            // 1 and 2, and the third pass has steps 3 > 2 and breaks.
            if (i < 0 || ++steps > proposed.getCount())
                break;

            if (!FUseSecurity) {
                Result = 42780;
            }
            else {
                status = verify(servers, proposed, domainName[0], TSBDNSResourceType.dnsCanonicalName);

                if (status == 42779) {
                    Result = 42779;
                    break;
                }
                else
                    if (Result != 42778) {
                        // combine the status of this link with the chain so far
                        switch (status - 42780) {
                            case 0:
                                if (Result == 42782)
                                    ;
                                else
                                    Result = 42780;
                                break;

                            case 1:
                                if (Result == 0)
                                    Result = 42781;
                                break;

                            case 2:
                                Result = 42782;
                                break;

                            default:
                                break;
                        }
                    }
                    else
                        Result = status;
            }

            domainName[0] = ((TElDNSCanonicalNameRecord)(proposed.getItem(i))).getDomain();
        }

        return Result;
    }

    /**
     * Asks for PTR records of serverName over UDP, whatever the TLS policy, using the given server
     * list. It collects the domain of every PTR answer owned by that name. Returns the query
     * result. serverDomains[0] stays empty unless the query returned 0.
     */
    protected final int getServerDomains(String serverName, TElStringList servers, String[][] serverDomains) {
        int Result = 0;
        int ordinalIndex;
        int i2;

        String domainName;

        TElDNSMessage Response = null;
        TSBDNSResourceType resourceType;
        String question;
        String[] grown;

        serverDomains[0] = null;

        serverDomains[0] = new String[0];
        system.fpc_initialize_array_unicodestring(serverDomains[0], 0);

        question = serverName;
        resourceType = TSBDNSResourceType.dnsDomainNamePointer;
        TElDNSMessage[] lvalue0 = new TElDNSMessage[1];
        lvalue0[0] = Response;
        Result = queryUdpServers(servers, question, resourceType, lvalue0);
        Response = lvalue0[0];

        if (Result == 0) {
            ordinalIndex = 0;

            while (true) {
                ordinalIndex = (Response).getAnswers().find(serverName, TSBDNSResourceType.dnsDomainNamePointer, ordinalIndex);

                if (ordinalIndex < 0)
                    break;

                // Grows the array by one per record: length n becomes n+1 and the new domain goes
                // into slot n.
                i2 = serverDomains[0] != null ? serverDomains[0].length : 0;
                grown = new String[i2 + 1];
                system.fpc_initialize_array_unicodestring(grown, 0);
                serverDomains[0] = (String[])system.fpc_setlength_dynarr_generic(serverDomains[0], grown, false, true);

                domainName = ((TElDNSDomainNamePointerRecord)((Response).getAnswers().getItem(ordinalIndex))).getDomain();

                serverDomains[0][i2] = domainName;

                ordinalIndex++;
            }
        }

        return Result;
    }

    /**
     * One attempt against one client. Result is 42755 when the budget is spent, 0 or 42752 for an
     * accepted answer with response-code ordinal 1 or 4, and mapped codes for client errors. Every
     * other case gives 42754. responses[0] keeps whatever message came back, even a rejected one,
     * and the caller owns it.
     */
    protected final int queryServer(TElCustomDNSClient client, String question, TSBDNSResourceType resourceType, TObject params, TElDNSMessage[] responses) {
        int Result = 0;
        responses[0] = null;

        Result = 42754;
        responses[0] = null;

        if (!checkTimeLeft())
            Result = 42755;
        else {
            // Fires OnPrepare with the client's own address and port before the query is sent.
            doPrepare(SBStrUtils.EmptyString, (client).getAddress(), (short)((client).getPort() & 0xFFFF), question, resourceType);

            try {
                (client).setTimeout((int)(SBUtils.min((long)FTimeLeft, (long)FQueryTimeout)));
                // DNSSEC answers come only to queries that ask for them (the DO bit)
                (client).setUseSecurity(FUseSecurity);

                responses[0] = (client).lookup(question, resourceType, params);

                doResponse(responses[0]);

                // A truncated answer, or one that is neither recursive nor authoritative, is not
                // accepted. The method then returns 42754 so the caller tries the next server.
                if (responses[0].getTruncated() || !(responses[0].getRecursionAvailable() || responses[0].getAuthoritative()))
                    ;
                else {
                    if (responses[0].getResponseCode().fpcOrdinal() == 4)
                        Result = 42752;
                    else
                        if (responses[0].getResponseCode().fpcOrdinal() == 1)
                            Result = 0;

                    // Response codes other than ordinals 1 and 4 leave 42754, which also moves the
                    // caller on to another server.
                    return Result;
                }
            }
            catch (EElDNSTimeoutError ee) {
                doError(client.getAddress(),  ee.getErrorCode(), ee.getMessage());
                // A timeout ends the whole server loop: 42755 is treated like a spent budget by
                // every caller.
                Result = 42755;
                return Result;
            }
            catch (EElDNSClientError e) {
                doError((client).getAddress(),  e.getErrorCode(), e.getMessage());

                // Maps client error codes by offset from 42836: 42836 is returned as is, 42837
                // becomes 42756 and 42838 becomes 42757. Any other code keeps 42754.
                switch ( e.getErrorCode() - 42836) {
                    case 0:
                        Result = e.getErrorCode();
                        break;
                    case 1:
                        Result = 42756;
                        break;
                    case 2:
                        Result = 42757;
                        break;
                    default:
                        break;
                }

                return Result;
            }
            catch (EObnoRixError e) {
                // Exceptions are written to the dumper at debug level only when a dumper exists
                // and its level ordinal is not 0.
                if ((SBDumper.Dumper != null) && !(SBDumper.Dumper.getLevel().fpcOrdinal() == 0))
                    SBDumper.Dumper.writeException(TSBDumperDetailLevel.ddlDebug, "Base", "SBDNSSEC",
                        "TElDNSResolver", "QueryServer", e);

                doError((client).getAddress(),  e.getErrorCode(), e.getMessage());

                // 42832, the missing key-validation handler, is re-thrown. Every other library
                // error is reported to OnError and ends as 42754.
                if ( e.getErrorCode() == 42832)
                    throw e;

                return Result;
            }
            catch (Exception e2) {
                // defaultExceptionHandler decides whether a foreign exception propagates. When it
                // returns false, the error is reported with code 0 and the attempt counts as
                // 42754.
                if (SBBaseClasses.defaultExceptionHandler(e2))
                    throw e2;

                doError((client).getAddress(), 0, e2.getMessage());

                return Result;
            }
        }

        return Result;
    }

    /**
     * Chooses the transport by FDNSOverTLSPolicy and returns the chosen path's result and
     * response.
     */
    protected final int queryServers(TElStringList servers, String question, TSBDNSResourceType resourceType, TElDNSMessage[] responses) {
        int Result = 0;
        responses[0] = null;

        Result = 42754;
        responses[0] = null;

        switch (FDNSOverTLSPolicy.fpcOrdinal()) {
            case 0:
                TElDNSMessage[] lvalue0 = new TElDNSMessage[1];
                lvalue0[0] = responses[0];
                Result = queryUdpServers(servers, question, resourceType, lvalue0);
                responses[0] = lvalue0[0];
                break;

            case 1:
                TElDNSMessage[] lvalue1 = new TElDNSMessage[1];
                lvalue1[0] = responses[0];
                Result = queryTlsServers(servers, question, resourceType, lvalue1);
                responses[0] = lvalue1[0];

                // fall back to plain UDP unless TLS succeeded or the time ran out
                if (!(Result == 0) && !(Result == 42755)) {
                    TElDNSMessage[] lvalue2 = new TElDNSMessage[1];
                    lvalue2[0] = responses[0];
                    Result = queryUdpServers(servers, question, resourceType, lvalue2);
                    responses[0] = lvalue2[0];
                }
                break;

            case 2:
            {
                TElDNSMessage[] lvalue3 = new TElDNSMessage[1];
                lvalue3[0] = responses[0];
                Result = queryTlsServers(servers, question, resourceType, lvalue3);
                responses[0] = lvalue3[0];
                // Under the TLS-only policy, a missing certificate validator surfaces as an
                // exception instead of a status code.
                if (Result == 42836) {
                    throw new EElDNSSECError(42836, "Cannot establish a TLS session without an X.509 certificate validator");
                }
                break;
            }
            default:
                break;
        }

        return Result;
    }

    /**
     * Tries the servers over TLS, starting each pass with the head of the list and rotating it
     * after every server that did not end the search. Result starts at 42756 and changes only from
     * that value, so the first failure kind seen (42754 or 42757) sticks. Example: server one
     * gives 42757 and server two 42754, so the result is 42757. Results 0, 42752 and 42755, and
     * any unmapped code, end the search at once. 42836 is raised as an exception.
     */
    protected final int queryTlsServers(TElStringList servers, String question, TSBDNSResourceType resourceType, TElDNSMessage[] responses) {
        int i;
        int ordinalIndex;
        boolean exitFlag;
        String serverAddress, address;
        TElCustomDNSClient dnsClient;
        TElDNSOverTLSParameters dnsOverTLSParams;
        String[] serverDomains;
        String[][] lvalue0;

        int Result = 0;
        int status;
        Object[] lvalue4;
        TElDNSClientPool lvalue5;
        boolean lvalue6;

        responses[0] = null;

        ordinalIndex = 0;
        Result = 42756;
        status = 42756;

        // ordinalIndex counts tried servers, not positions. Because the list rotates, each pass
        // reads entry 0.
        while ((servers).getCount() > ordinalIndex) {
            if (!checkTimeLeft()) {
                Result = 42755;
                break;
            }

            i = SBStrUtils.stringIndexOf((servers).getString(0), (char)61);
            if (i >= 1) {
                address = SBStrUtils.stringSubstring((servers).getString(0), 1, i - 1);
                serverAddress = SBStrUtils.stringSubstring((servers).getString(0), i + 1);
            }
            else {
                address = SBStrUtils.EmptyString;
                serverAddress = (servers).getString(0);
            }

            // A null client skips the server; the list is still rotated and the server counts as
            // tried.
            dnsClient = SBDNSSEC.dnsClientPool().acquireClient(serverAddress, true);
            if (dnsClient != null) {
                (dnsClient).lock();
                // Fresh parameters per server carry the validator and collect the server domains
                // learned for the TLS name check.
                dnsOverTLSParams = new TElDNSOverTLSParameters(FCertValidator);
                exitFlag = false;

                try {
                    // Checked again after acquiring and locking the client, because acquiring may
                    // itself have used time.
                    if (!checkTimeLeft()) {
                        Result = 42755;
                        exitFlag = true;
                    }
                    else {
                        while (true) {
                            TElDNSMessage[] lvalue = new TElDNSMessage[1];
                            lvalue[0] = responses[0];
                            status = queryServer(dnsClient, question, resourceType, dnsOverTLSParams, lvalue);
                            responses[0] = lvalue[0];

                            if (status == 42754) {
                                if (Result == 42756)
                                    Result = 42754;
                                break;
                            }
                            else if (status == 42756)
                                break;
                            else if (status == 42757) {
                                // the server name could not be matched: retry once with its PTR names
                                serverDomains = dnsOverTLSParams.getServerDomains();
                                if ((serverDomains != null ? serverDomains.length : 0) == 0) {
                                    String[][] value = new String[1][];
                                    system.fpc_initialize_array_dynarr(value, 0);
                                    lvalue0 = value;
                                    status = getServerDomains(serverAddress, servers, lvalue0);
                                    serverDomains = lvalue0[0];
                                    // A PTR lookup that ran out of time ends the whole TLS pass
                                    // with 42755.
                                    if (status == 42755) {
                                        Result = 42755;
                                        exitFlag = true;
                                        break;
                                    }
                                    if ((serverDomains != null ? serverDomains.length : 0) != 0) {
                                        dnsOverTLSParams.setServerDomains(serverDomains);
                                        continue;
                                    }
                                }

                                if (Result == 42756)
                                    Result = 42757;
                                break;
                            }
                            else if (status == 42836)
                                throw new EElDNSClientError(42836, "Cannot establish a TLS session without an X.509 certificate validator");
                            else {
                                Result = status;
                                exitFlag = true;
                                break;
                            }
                        }
                    }
                }
                finally {
                    // The parameters are freed and the client unlocked on every path. The client
                    // goes back to the pool with a flag that is true unless the last status was
                    // 42756.
                    lvalue4 = new Object[1];
                    lvalue4[0] = dnsOverTLSParams;
                    SBUtils.freeAndNil(lvalue4);
                    dnsOverTLSParams = (TElDNSOverTLSParameters)(lvalue4[0]);
                    (dnsClient).unlock();
                    lvalue5 = SBDNSSEC.dnsClientPool();
                    lvalue6 = status != 42756;
                    (lvalue5).releaseClient(dnsClient, lvalue6);
                }

                if (exitFlag)
                    return Result;
            }

            ordinalIndex++;

            // Moves the tried server to the end. Example: [A,B,C] after A becomes [B,C,A]. A
            // single-entry list is left as is.
            if ((servers).getCount() > 1) {
                (servers).add((servers).getString(0));
                (servers).removeAt(0);
            }
        }

        return Result;
    }

    /**
     * Tries the servers over UDP, one query each, rotating the list after each server that
     * returned 42754. The first status other than 42754, including 0, 42752, 42755 and mapped
     * client errors, is returned at once. An empty list, or one where every server gave 42754,
     * yields 42754 without a response.
     */
    protected final int queryUdpServers(TElStringList servers, String question, TSBDNSResourceType resourceType, TElDNSMessage[] responses) {
        int Result = 0;
        int i, ordinalIndex;
        boolean exitFlag;
        String serverAddress, address;
        TElCustomDNSClient dnsClient;

        exitFlag = false;

        responses[0] = null;

        ordinalIndex = 0;
        Result = 42754;

        while (true) {
            if (ordinalIndex < (servers).getCount()) {
                serverAddress = (servers).getString(0);
                i = SBStrUtils.stringIndexOf(serverAddress, (char)61);
                if (i >= 1) {
                    address = SBStrUtils.stringSubstring(serverAddress, 1, i - 1);
                    serverAddress = SBStrUtils.stringSubstring(serverAddress, i + 1);
                }
                else {
                    address = SBStrUtils.EmptyString;
                    serverAddress = (servers).getString(0);
                }

                // Each client gets the resolver's port and is handed back to the pool with a false
                // flag, even after an exception.
                dnsClient = SBDNSSEC.dnsClientPool().acquireClient(serverAddress, false);
                try {
                    // the plain client gets the resolver's port; it is new, so not yet active
                    dnsClient.setPort(FPort);
                    TElDNSMessage[] lvalue5 = new TElDNSMessage[1];
                    lvalue5[0] = responses[0];
                    Result = queryServer(dnsClient, question, resourceType, null, lvalue5);
                    responses[0] = lvalue5[0];
                    if (Result == 42754)
                        ordinalIndex++;
                    else
                        exitFlag = true;
                }
                finally {
                    SBDNSSEC.dnsClientPool().releaseClient(dnsClient, false);
                }

                if (exitFlag)
                    return Result;

                if ((servers).getCount() > 1) {
                    (servers).add((servers).getString(0));
                    (servers).removeAt(0);
                }
            }
            else
                break;
        }

        return Result;
    }

    /**
     * Routes by the signed type: ordinal 17 goes to verifyKeys, every other type to verifyRecords.
     */
    protected final int verify(TElStringList servers, TElDNSResourceRecordSet rrSet, String signatureOwner, TSBDNSResourceType signatureType) {
        int Result = 0;
        if (signatureType.fpcOrdinal() != 17)
            Result = verifyRecords(servers, rrSet, signatureOwner, signatureType);
        else
            Result = verifyKeys(servers, rrSet, signatureOwner);

        return Result;
    }

    /**
     * Establishes trust in the key set owned by signatureOwner. It tries, in order: a signature by
     * a key already in FKeysCache; a key approved by OnKeyValidate that signs the set; a DS record
     * from the parent matching a key that signs the set; and a signature by an upper-level zone's
     * key fetched through doLookup. Any success copies the owner's keys into FKeysCache and
     * returns 0. With no signature over the keys at all, it returns 42780 at once. 42779 means
     * time ran out during a fetch.
     */
    protected final int verifyKeys(TElStringList servers, TElDNSResourceRecordSet rrSet, String signatureOwner) {
        VerifyKeysVars context = new VerifyKeysVars();
        int Result = 0;
        int ordinalIndex, ordinalIndex1, ordinalIndex2;
        int value, securityStatus;
        TElDNSResourceRecordSet dsSet;
        TElDNSResourceRecordSet keySet;
        TElDNSSignatureRecord signature;
        TElDNSDelegationSignerRecord signer;
        TElDNSPublicKeyRecord key;

        // The context carries this resolver, the owner and the set to
        // $verifyKeys$1110$addKeysToCache.
        context.owner = this;
        context.Criteria = signatureOwner;
        context.RRset = rrSet;

        ordinalIndex1 = rrSet.findSignature(signatureOwner, TSBDNSResourceType.dnsPublicKey, 0);
        if (ordinalIndex1 < 0)
            return 42780;

        // signatures made with keys that are already trusted
        while (ordinalIndex1 >= 0) {
            signature = (TElDNSSignatureRecord)(rrSet.getItem(ordinalIndex1));
            ordinalIndex = FKeysCache.findKey(signature.getSigner(), (short)(signature.getKeyTag() & 0xFFFF),
                (byte)(signature.getAlgorithm() & 0xFF), 0);
            while (ordinalIndex >= 0) {
                if (rrSet.verify(signature, (TElDNSPublicKeyRecord)(FKeysCache.getItem(ordinalIndex))) == 0) {
                    $verifyKeys$1110$addKeysToCache(context);
                    return 0;
                }
                ordinalIndex = FKeysCache.findKey(signature.getSigner(),
                    (short)(signature.getKeyTag() & 0xFFFF), (byte)(signature.getAlgorithm() & 0xFF),
                    ordinalIndex + 1);
            }

            ordinalIndex1 = rrSet.findSignature(signatureOwner, TSBDNSResourceType.dnsPublicKey, ordinalIndex1 + 1);
        }

        // keys accepted by the OnKeyValidate handler
        ordinalIndex1 = rrSet.find(signatureOwner, TSBDNSResourceType.dnsPublicKey, 0);
        while (ordinalIndex1 >= 0) {
            key = (TElDNSPublicKeyRecord)(rrSet.getItem(ordinalIndex1));

            ordinalIndex = rrSet.findSignature(signatureOwner, TSBDNSResourceType.dnsPublicKey, key, 0);
            // Both arguments are evaluated before TSBBoolean.and, so OnKeyValidate is asked about
            // every key, even one with no covering signature. A missing handler therefore throws
            // for the first key found.
            if (TSBBoolean.and((ordinalIndex >= 0), doKeyValidate(key)))
                while (ordinalIndex >= 0) {
                    // The first approved key that verifies any of its signatures makes every key
                    // of the owner trusted. This is done inline, with the same effect as the
                    // helper.
                    if (rrSet.verify((TElDNSSignatureRecord)rrSet.getItem(ordinalIndex), key) == 0) {
                        ordinalIndex2 = rrSet.find(signatureOwner, TSBDNSResourceType.dnsPublicKey, 0);
                        while (ordinalIndex2 >= 0) {
                            FKeysCache.addCopy(rrSet.getItem(ordinalIndex2));
                            ordinalIndex2 = rrSet.find(signatureOwner, TSBDNSResourceType.dnsPublicKey, ordinalIndex2 + 1);
                        }

                        return 0;
                    }
                    else
                        ordinalIndex = rrSet.findSignature(signatureOwner, TSBDNSResourceType.dnsPublicKey, key, ordinalIndex + 1);
                }

            ordinalIndex1 = rrSet.find(signatureOwner, TSBDNSResourceType.dnsPublicKey, ordinalIndex1 + 1);
        }

        // chain of trust through the DS records of the parent zone
        dsSet = new TElDNSResourceRecordSet();
        try {
            // Without a self-signed key signature, the DS step is skipped with 42780. Whatever
            // Result this block leaves is carried into the upper-level step below.
            if (rrSet.findSelfSignedSignature(signatureOwner, TSBDNSResourceType.dnsPublicKey, 0) < 0)
                Result = 42780;
            else {
                byte[] lvalue3 = new byte[1];
                TElDNSResourceRecordSet[] lvalue2 = new TElDNSResourceRecordSet[1];
                lvalue2[0] = dsSet;
                value = doLookup(servers, signatureOwner, TSBDNSResourceType.dnsDelegationSigner, lvalue2, lvalue3);
                dsSet = lvalue2[0];
                securityStatus = lvalue3[0] & 0xFF;

                // 42753 (no DS data from these servers) is retried through the parent zone's own
                // name servers.
                if (value == 42753) {
                    if (dsSet == null)
                        dsSet = new TElDNSResourceRecordSet();
                    byte[] lvalue5 = new byte[1];
                    value = doDSWorkaround(servers, signatureOwner, dsSet, lvalue5);
                    securityStatus = lvalue5[0] & 0xFF;
                }

                // Order matters. A time-out returns 42779. Then 42752 or status 4 gives 42782,
                // 42754 or status 2 gives 42781, 42753 with status 8 gives 42781, and status 1
                // gives 42780. Only the remaining cases, such as result 0 with status 8, go on to
                // match DS records.
                if (value == 42755)
                    return 42779;
                else
                    if ((value == 42752) || (securityStatus == 4))
                        Result = 42782;
                    else
                        if ((value == 42754) || (securityStatus == 2))
                            Result = 42781;
                        else
                            if ((value == 42753) && (securityStatus == 8))
                                Result = 42781;
                            else
                                if (securityStatus == 1)
                                    Result = 42780;
                                else {
                                    // For each DS owned by the owner, the keys with its tag and
                                    // algorithm are hashed against it (signer.validate). A
                                    // matching key must also sign the key set. If no DS record
                                    // leads to such a key, the result is 42782.
                                    ordinalIndex1 = dsSet.find(signatureOwner, TSBDNSResourceType.dnsDelegationSigner, 0);
                                    while (ordinalIndex1 >= 0) {
                                        signer = (TElDNSDelegationSignerRecord)(dsSet.getItem(ordinalIndex1));
                                        ordinalIndex = rrSet.findKey(signer.getName(), (short)(signer.getKeyTag() & 0xFFFF),
                                            (byte)(signer.getAlgorithm() & 0xFF), 0);
                                        while (ordinalIndex >= 0) {
                                            key = (TElDNSPublicKeyRecord)(rrSet.getItem(ordinalIndex));
                                            if (signer.validate(key) == 0) {
                                                ordinalIndex2 = rrSet.findSignature(signatureOwner, TSBDNSResourceType.dnsPublicKey, key, 0);
                                                while (ordinalIndex2 >= 0) {
                                                    if (rrSet.verify((TElDNSSignatureRecord)(rrSet.getItem(ordinalIndex2)), key) == 0) {
                                                        $verifyKeys$1110$addKeysToCache(context);
                                                        return 0;
                                                    }
                                                    ordinalIndex2 = rrSet.findSignature(signatureOwner, TSBDNSResourceType.dnsPublicKey, key, ordinalIndex2 + 1);
                                                }
                                            }
                                            ordinalIndex = rrSet.findKey(signer.getName(), (short)(signer.getKeyTag() & 0xFFFF),
                                                (byte)(signer.getAlgorithm() & 0xFF), ordinalIndex + 1);
                                        }
                                        ordinalIndex1 = dsSet.find(signatureOwner, TSBDNSResourceType.dnsDelegationSigner, ordinalIndex1 + 1);
                                    }

                                    Result = 42782;
                                }
            }
        }
        finally {
            Object[] lvalue6 = new Object[1];
            lvalue6[0] = dsSet;
            SBUtils.freeAndNil(lvalue6);
            dsSet = (TElDNSResourceRecordSet)lvalue6[0];
        }

        // keys signed by a key of an upper-level zone
        keySet = new TElDNSResourceRecordSet();
        try {
            ordinalIndex1 = rrSet.findSignatureByUpperLevel(signatureOwner, TSBDNSResourceType.dnsPublicKey, 0);
            while ( !(ordinalIndex1 < 0)) {
                signature = (TElDNSSignatureRecord)(rrSet.getItem(ordinalIndex1));
                // doLookup may leave the holder null on failure, so every use of keySet is
                // guarded. A set already holding the signer's keys is reused for later signatures
                // by the same signer.
                ordinalIndex = keySet != null ? keySet.find(signature.getSigner(), TSBDNSResourceType.dnsPublicKey, 0) : -1;
                if ((keySet == null) || (keySet.getCount() == 0) || (ordinalIndex < 0)) {
                    if (keySet != null)
                        keySet.clear();
                    byte[] lvalue8 = new byte[1];
                    TElDNSResourceRecordSet[] lvalue7 = new TElDNSResourceRecordSet[1];
                    lvalue7[0] = keySet;
                    value = doLookup(servers, signature.getSigner(), TSBDNSResourceType.dnsPublicKey, lvalue7, lvalue8);
                    keySet = lvalue7[0];
                    securityStatus = lvalue8[0] & 0xFF;

                    if (value == 42755)
                        return 42779;

                    // Merges the fetched key set's result into Result. 42782 is never downgraded,
                    // and 42780 is set only when Result was still 0.
                    if ((value == 42752) || (securityStatus == 4))
                        Result = 42782;
                    else
                        if ((value == 42754) || (securityStatus == 2)) {
                            if (Result != 42782)
                                Result = 42781;
                        }
                        else
                            if ((value == 42753) && (securityStatus == 8)) {
                                if (Result != 42782)
                                    Result = 42781;
                            }
                            else
                                if ((securityStatus == 1) && (Result == 0))
                                    Result = 42780;
                }

                ordinalIndex = keySet != null ? keySet.findKey(signature.getSigner(), (short)(signature.getKeyTag() & 0xFFFF),
                    (byte)(signature.getAlgorithm() & 0xFF), 0) : -1;
                // A key with the signature's tag and algorithm that verifies the signature ends
                // the search with 0. Otherwise the next upper-level signature is tried.
                while ( !(ordinalIndex < 0)) {
                    key = (TElDNSPublicKeyRecord)(keySet.getItem(ordinalIndex));
                    if (rrSet.verify(signature, key) == 0) {
                        $verifyKeys$1110$addKeysToCache(context);
                        return 0;
                    }
                    else
                        ordinalIndex = keySet.findKey(signature.getSigner(), (short)(signature.getKeyTag() & 0xFFFF),
                            (byte)(signature.getAlgorithm() & 0xFF), ordinalIndex + 1);
                }

                ordinalIndex1 = rrSet.findSignatureByUpperLevel(signatureOwner, TSBDNSResourceType.dnsPublicKey, ordinalIndex1 + 1);
            }
        }
        finally {
            Object[] lvalue9 = new Object[1];
            lvalue9[0] = keySet;
            SBUtils.freeAndNil(lvalue9);
            keySet = (TElDNSResourceRecordSet)lvalue9[0];
        }

        return Result;
    }

    /**
     * Copies every key record owned by context.Criteria in context.RRset into the owner's
     * FKeysCache, so later verifications in the same lookup trust them without fetching.
     */
    public static final void $verifyKeys$1110$addKeysToCache(VerifyKeysVars context) {
        int j = context.RRset.find(context.Criteria, TSBDNSResourceType.dnsPublicKey, 0);
        while (j >= 0) {
            context.owner.FKeysCache.addCopy(context.RRset.getItem(j));
            j = context.RRset.find(context.Criteria, TSBDNSResourceType.dnsPublicKey, j + 1);
        }
    }

    /**
     * Checks a no-data answer. The authority section must hold an SOA (else 42782) whose signature
     * verifies. After that, an NSEC proof is tried, then an NSEC3 proof; if neither kind of record
     * is present, the result is 42780. A failed SOA check is returned as is.
     */
    protected final int verifyNonExistenceOfData(TElStringList servers, TElDNSMessage responseMessage, String criteria, TSBDNSResourceType resourceType) {
        int Result = 0;
        int i;
        boolean result;
        String zone;

        String[] lvalue0;
        int[] lvalue1;

        i = (responseMessage).getAuthorities().findAny(TSBDNSResourceType.dnsStartOfAuthority, 0);
        if (i >= 0) {
            zone = ((TElDNSStartOfAuthorityRecord)((responseMessage).getAuthorities().getItem(i))).getName();

            // Set just around the SOA check and cleared right after, so the bypass in
            // verifyRecords cannot affect other verifications.
            if (resourceType.fpcOrdinal() == 14)
                FBypass = true;

            Result = verifyRecords(servers, (responseMessage).getAuthorities(), zone, TSBDNSResourceType.dnsStartOfAuthority);

            FBypass = false;

            if (Result == 0) {
                lvalue1 = new int[1];
                lvalue1[0] = Result;
                result = verifyNonExistenceOfDataUsingNSEC(servers, responseMessage, criteria, zone, resourceType, lvalue1);
                Result = lvalue1[0];

                if (!result) {
                    lvalue1 = new int[1];
                    lvalue1[0] = Result;
                    result = verifyNonExistenceOfDataUsingNSEC3(servers, responseMessage, criteria, zone, resourceType, lvalue1);
                    Result = lvalue1[0];

                    if (!result)
                        Result = 42780;
                }

                lvalue0 = new String[1];
                system.fpc_initialize_array_unicodestring(lvalue0, 0);
                lvalue0[0] = zone;
                SBUtils.releaseString(lvalue0);
                zone = lvalue0[0];
            }
        }
        else
            Result = 42782;

        return Result;
    }

    /**
     * Returns true when the authority section holds any NSEC record, meaning this proof applies,
     * and reports the outcome in status[0]. With an NSEC owned by the name itself, its signature
     * must verify and its type bitmap must not list the queried type. If its signature's label
     * count equals the name's label count, the proof is complete with status 0. Otherwise covering
     * and wildcard NSEC records are searched.
     */
    protected final boolean verifyNonExistenceOfDataUsingNSEC(TElStringList servers, TElDNSMessage responseMessage, String criteria, String zone, TSBDNSResourceType resourceType, int[] status) {
        boolean Result = false;
        int i, i2, signatureIndex;
        String item;
        boolean covered, wildcardFound;

        Result = false;

        if ((responseMessage).getAuthorities().findAny(TSBDNSResourceType.dnsNextSecure, 0) >= 0) {
            Result = true;

            i = (responseMessage).getAuthorities().find(criteria, TSBDNSResourceType.dnsNextSecure, 0);

            if (i >= 0) {
                status[0] = verifyRecords(servers, (responseMessage).getAuthorities(), criteria, TSBDNSResourceType.dnsNextSecure);
                if (status[0] != 0)
                    return Result;

                if (((TElDNSNextSecureRecord)((responseMessage).getAuthorities().getItem(i))).getResourceByType(resourceType)) {
                    status[0] = 42782;
                    return Result;
                }

                // the signature covers the full owner name, so no wildcard expansion is involved
                signatureIndex = (responseMessage).getAuthorities().findSignature(criteria, TSBDNSResourceType.dnsNextSecure, 0);
                // verifyRecords returns 0 only after verifying a signature it found for this owner
                // and type, so signatureIndex is not negative here.
                if ((((TElDNSSignatureRecord)((responseMessage).getAuthorities().getItem(signatureIndex))).getLabels() & 0xFF) == SBDNSSECUtils.labelCount( ((TElDNSNextSecureRecord)((responseMessage).getAuthorities().getItem(i))).getName()))
                    return Result;
            }

            covered = false;
            wildcardFound = false;

            i2 = (responseMessage).getAuthorities().findAny(TSBDNSResourceType.dnsNextSecure, 0);
            while ( !(i2 < 0)) {
                // An NSEC covers the name when its owner sorts before the name and either its next
                // name is the zone (the last record of the chain) or the name sorts before its
                // next name. Example: owner a, next c, name b is covered.
                if (!covered && (SBDNSSECUtils.compareDomainNames(( ((responseMessage).getAuthorities()).getItem(i2)).getName(), criteria) < 0) &&
                        (SBStrUtils.sameText( ((TElDNSNextSecureRecord)((responseMessage).getAuthorities().getItem(i2))).getNextDomainName(), zone) ||
                        (SBDNSSECUtils.compareDomainNames(criteria, ((TElDNSNextSecureRecord)((responseMessage).getAuthorities().getItem(i2))).getNextDomainName()) < 0))) {
                    status[0] = verifyRecords(servers, (responseMessage).getAuthorities(), ((responseMessage).getAuthorities().getItem(i2)).getName(),
                        TSBDNSResourceType.dnsNextSecure);
                    if (status[0] != 0)
                        return Result;
                    else
                        covered = true;
                }

                if (!wildcardFound) {
                    item = ((responseMessage).getAuthorities().getItem(i2)).getName();

                    if ((item == null ? 0 : item.length()) > 0) {
                        // Character 42 is '*': an NSEC owned by a wildcard must verify and must
                        // not list the queried type.
                        if (((responseMessage).getAuthorities().getItem(i2)).getName().charAt(0) == 42) {
                            status[0] = verifyRecords(servers, (responseMessage).getAuthorities(), ((responseMessage).getAuthorities().getItem(i2)).getName(),
                                TSBDNSResourceType.dnsNextSecure);
                            if (status[0] != 0)
                                return Result;
                            else {
                                wildcardFound = true;
                                if (((TElDNSNextSecureRecord)((responseMessage).getAuthorities().getItem(i2))).getResourceByType(resourceType)) {
                                    status[0] = 42782;
                                    return Result;
                                }
                            }
                        }
                    }
                }

                i2 = (responseMessage).getAuthorities().findAny(TSBDNSResourceType.dnsNextSecure, i2 + 1);
            }

            // Reaching this line proves the absence only when a covering record and a wildcard
            // record both verified; otherwise it leaves 42782.
            status[0] = (covered && wildcardFound) ? 0 : 42782;
        }

        return Result;
    }

    /**
     * Returns true when the authority section holds an NSEC3 record with algorithm 1, and reports
     * the outcome in status[0]. The salt and iterations of the first such record hash the names.
     * An exact NSEC3 match must verify and must list neither the type nor CNAME. Without one, a
     * closest-encloser proof is required: for type ordinal 14 the covering record must have
     * opt-out set; otherwise the wildcard below the encloser must have a verified NSEC3 listing
     * neither the type nor CNAME.
     */
    protected final boolean verifyNonExistenceOfDataUsingNSEC3(TElStringList servers, TElDNSMessage responseMessage, String criteria, String zone, TSBDNSResourceType resourceType, int[] status) {
        boolean Result = false;
        int ordinalIndex;
        int i, i2, i3;
        TElNSEC3Hash params;
        boolean statusBool;
        String[] lvalue0;
        int[] lvalue2, lvalue3;
        String closestEncloser, wildCard;
        Object[] lvalue1;

        closestEncloser = "";
        wildCard = "";
        Result = false;

        // first NSEC3 record with the SHA-1 hash algorithm
        ordinalIndex = (responseMessage).getAuthorities().findAny(TSBDNSResourceType.dnsNextSecure3, 0);
        while ((ordinalIndex >= 0) && ((((TElDNSNextSecure3Record)((responseMessage).getAuthorities().getItem(ordinalIndex))).getAlgorithm() & 0xFF) != 1))
            ordinalIndex = (responseMessage).getAuthorities().findAny(TSBDNSResourceType.dnsNextSecure3, ordinalIndex + 1);

        if (ordinalIndex >= 0) {
            Result = true;

            params = new TElNSEC3Hash(zone, zone, ((TElDNSNextSecure3Record)((responseMessage).getAuthorities().getItem(ordinalIndex))).getSalt(),
                    (short)(((TElDNSNextSecure3Record)((responseMessage).getAuthorities().getItem(ordinalIndex))).getIterations() & 0xFFFF));

            try {
                // The name is hashed with the record's salt and iterations and turned back into an
                // owner name under zone, so the exact match is a plain owner lookup.
                i = (responseMessage).getAuthorities().find(SBDNSSEC.nsec3HashToDomainName(SBDNSSEC.hashNSEC3ToBuffer(
                        criteria, params.getSalt(), params.getIterations() & 0xFFFF), zone, true),
                    TSBDNSResourceType.dnsNextSecure3, 0);
                if (i >= 0) {
                    status[0] = verifyRecords(servers, (responseMessage).getAuthorities(), ((responseMessage).getAuthorities().getItem(i)).getName(),
                        TSBDNSResourceType.dnsNextSecure3);
                    if (status[0] != 0)
                        return Result;
                    else if (((TElDNSNextSecure3Record)((responseMessage).getAuthorities().getItem(i))).getResourceByType(resourceType) ||
                        ((TElDNSNextSecure3Record)((responseMessage).getAuthorities().getItem(i))).getResourceByType(TSBDNSResourceType.dnsCanonicalName))
                        status[0] = 42782;
                }
                else {
                    lvalue0 = new String[1];
                    system.fpc_initialize_array_unicodestring(lvalue0, 0);
                    lvalue2 = new int[1];
                    lvalue3 = new int[1];
                    // findClosestEncloser fills the encloser name and the indexes of the record
                    // matching it (i2) and of the one covering the next-closer name (i3). Both
                    // must verify.
                    statusBool = SBDNSSEC.findClosestEncloser((responseMessage).getAuthorities(), params, criteria, lvalue0, lvalue2, lvalue3);
                    closestEncloser = lvalue0[0];
                    i2 = lvalue2[0];
                    i3 = lvalue3[0];

                    if (!statusBool)
                        status[0] = 42782;
                    else {
                        status[0] = verifyRecords(servers, (responseMessage).getAuthorities(), ((TElDNSNextSecure3Record)
                            (responseMessage).getAuthorities().getItem(i2)).getName(), TSBDNSResourceType.dnsNextSecure3);
                        if (status[0] != 0)
                            return Result;

                        status[0] = verifyRecords(servers, (responseMessage).getAuthorities(), ((TElDNSNextSecure3Record)
                            (responseMessage).getAuthorities().getItem(i3)).getName(),
                            TSBDNSResourceType.dnsNextSecure3);
                        if (status[0] != 0)
                            return Result;

                        if (resourceType.fpcOrdinal() == 14) {
                            if (!((TElDNSNextSecure3Record)((responseMessage).getAuthorities().getItem(i3))).getOptOut())
                                status[0] = 42782;
                        }
                        else {
                            // i holds the encloser's string length; only empty versus non-empty
                            // matters. Example: encloser "a.b" gives "*.a.b", empty gives "*".
                            i = closestEncloser == null ? 0 : closestEncloser.length();

                            if (!(i == 0)) {
                                lvalue0 = new String[1];
                                system.fpc_initialize_array_unicodestring(lvalue0, 0);
                                lvalue0[0] = wildCard;
                                system.fpc_unicodestr_concat(lvalue0, "*.", closestEncloser);
                                wildCard = lvalue0[0];
                            }
                            else
                                wildCard = "*";

                            wildCard = SBDNSSEC.nsec3HashToDomainName(SBDNSSEC.hashNSEC3ToBuffer(wildCard,
                                params.getSalt(), params.getIterations() & 0xFFFF), zone, true);

                            ordinalIndex = (responseMessage).getAuthorities().find(wildCard,
                                TSBDNSResourceType.dnsNextSecure3, 0);
                            // Only NSEC3 records with algorithm 1 are considered for the wildcard,
                            // matching the hash used to build its name.
                            while ((ordinalIndex >= 0) && ((((TElDNSNextSecure3Record)((responseMessage).getAuthorities().getItem(ordinalIndex))).getAlgorithm() & 0xFF) != 1))
                                ordinalIndex = (responseMessage).getAuthorities().find(wildCard,
                                    TSBDNSResourceType.dnsNextSecure3, ordinalIndex + 1);

                            if (ordinalIndex >= 0) {
                                status[0] = verifyRecords(servers, (responseMessage).getAuthorities(), wildCard, TSBDNSResourceType.dnsNextSecure3);
                                if (status[0] == 0) {
                                    if (((TElDNSNextSecure3Record)((responseMessage).getAuthorities().getItem(ordinalIndex))).getResourceByType(resourceType) ||
                                        ((TElDNSNextSecure3Record)((responseMessage).getAuthorities().getItem(ordinalIndex))).getResourceByType(TSBDNSResourceType.dnsCanonicalName))
                                        status[0] = 42782;
                                }
                            }
                            else
                                status[0] = 42782;
                        }
                    }
                }
            }
            finally {
                lvalue1 = new Object[1];
                lvalue1[0] = params;
                SBUtils.freeAndNil(lvalue1);
                params = (TElNSEC3Hash)(lvalue1[0]);
                lvalue0 = new String[1];
                system.fpc_initialize_array_unicodestring(lvalue0, 0);
                lvalue0[0] = wildCard;
                SBUtils.releaseString(lvalue0);
                wildCard = lvalue0[0];
                lvalue0 = new String[1];
                system.fpc_initialize_array_unicodestring(lvalue0, 0);
                lvalue0[0] = closestEncloser;
                SBUtils.releaseString(lvalue0);
                closestEncloser = lvalue0[0];
            }
        }

        return Result;
    }

    /**
     * Checks a denial of existence. The authority SOA must be present and its signature must
     * verify, otherwise 42782 or the verification failure is returned. Without NSEC records, an
     * NSEC3 closest-encloser proof with algorithm 1 is required, else 42780. With NSEC records,
     * one must cover the name and one must cover the wildcard under the parent. Every record used
     * must verify.
     */
    protected final int verifyNonExistenceOfName(TElStringList servers, TElDNSMessage responseMessage, String criteria, TSBDNSResourceType resourceType) {
        VerifyNonExistenceOfNameVars context = new VerifyNonExistenceOfNameVars();
        int Result = 0;
        int soaIndex, labelCount;
        int ordinalIndex, nsecIndex, wildcardIndex;
        int i, i2, i3;
        boolean statusBool;
        String[] lvalue0;
        int[] lvalue2, lvalue3;
        String closestEncloser, wildCard;
        Object[] lvalue1;
        TElNSEC3Hash params;

        context.outerZoneName = "";
        closestEncloser = "";
        wildCard = "";

        Result = 42782;

        soaIndex = (responseMessage).getAuthorities().findAny(TSBDNSResourceType.dnsStartOfAuthority, 0);
        if (soaIndex >= 0) {
            context.ZoneName = ((TElDNSStartOfAuthorityRecord)((responseMessage).getAuthorities().getItem(soaIndex))).getName();

            Result = verifyRecords(servers, (responseMessage).getAuthorities(), context.ZoneName, TSBDNSResourceType.dnsStartOfAuthority);
            if (Result == 0) {
                if ((responseMessage).getAuthorities().findAny(TSBDNSResourceType.dnsNextSecure, 0) < 0) {
                    // no NSEC records: look for an NSEC3 proof
                    ordinalIndex = (responseMessage).getAuthorities().findAny(TSBDNSResourceType.dnsNextSecure3, 0);
                    while ((ordinalIndex >= 0) && ((((TElDNSNextSecure3Record)((responseMessage).getAuthorities().getItem(ordinalIndex))).getAlgorithm() & 0xFF) != 1))
                        ordinalIndex = (responseMessage).getAuthorities().findAny(TSBDNSResourceType.dnsNextSecure3, ordinalIndex + 1);

                    if (ordinalIndex >= 0) {
                        params = new TElNSEC3Hash(context.ZoneName, context.ZoneName, ((TElDNSNextSecure3Record)((responseMessage).getAuthorities().getItem(ordinalIndex))).getSalt(),
                                (short)(((TElDNSNextSecure3Record)((responseMessage).getAuthorities().getItem(ordinalIndex))).getIterations() & 0xFFFF));
                        try {
                            lvalue0 = new String[1];
                            system.fpc_initialize_array_unicodestring(lvalue0, 0);
                            lvalue2 = new int[1];
                            lvalue3 = new int[1];
                            statusBool = SBDNSSEC.findClosestEncloser((responseMessage).getAuthorities(), params, criteria, lvalue0, lvalue2, lvalue3);
                            closestEncloser = lvalue0[0];
                            i2 = lvalue2[0];
                            i3 = lvalue3[0];

                            if (!statusBool)
                                Result = 42782;
                            // type 39 (DNAME) at the closest encloser
                            else if (((TElDNSNextSecure3Record)((responseMessage).getAuthorities().getItem(i2))).getResourceByCode((short)39))
                                Result = 42782;
                            else if (((TElDNSNextSecure3Record)((responseMessage).getAuthorities().getItem(i2))).getResourceByType(TSBDNSResourceType.dnsNameServer) &&
                                !((TElDNSNextSecure3Record)((responseMessage).getAuthorities().getItem(i2))).getResourceByType(TSBDNSResourceType.dnsStartOfAuthority))
                                Result = 42782;
                            else {
                                Result = verifyRecords(servers, (responseMessage).getAuthorities(), (
                                    (responseMessage).getAuthorities().getItem(i2)).getName(), TSBDNSResourceType.dnsNextSecure3);
                                if (Result == 0) {
                                    Result = verifyRecords(servers, (responseMessage).getAuthorities(), (
                                        (responseMessage).getAuthorities().getItem(i3)).getName(),
                                        TSBDNSResourceType.dnsNextSecure3);
                                    if (Result == 0) {
                                        // Holds the encloser's string length; only zero versus
                                        // non-zero matters for building the wildcard.
                                        labelCount = closestEncloser == null ? 0 : closestEncloser.length();

                                        if (!(labelCount == 0)) {
                                            lvalue0 = new String[1];
                                            system.fpc_initialize_array_unicodestring(lvalue0, 0);
                                            lvalue0[0] = wildCard;
                                            system.fpc_unicodestr_concat(lvalue0, "*.", closestEncloser);
                                            wildCard = lvalue0[0];
                                        }
                                        else
                                            wildCard = "*";

                                        // The wildcard must be covered by an NSEC3, and that
                                        // record's signature decides the result.
                                        i = SBDNSSEC.findCoveringNSEC3((responseMessage).getAuthorities(), wildCard, params);
                                        if (i >= 0)
                                            Result = verifyRecords(servers, (responseMessage).getAuthorities(), (
                                                (responseMessage).getAuthorities().getItem(i)).getName(), TSBDNSResourceType.dnsNextSecure3);
                                        else
                                            Result = 42782;
                                    }
                                }
                            }
                        }
                        finally {
                            lvalue1 = new Object[1];
                            lvalue1[0] = params;
                            SBUtils.freeAndNil(lvalue1);
                            params = (TElNSEC3Hash)(lvalue1[0]);

                            lvalue0 = new String[1];
                            system.fpc_initialize_array_unicodestring(lvalue0, 0);
                            lvalue0[0] = context.ZoneName;
                            SBUtils.releaseString(lvalue0);
                            context.ZoneName = lvalue0[0];

                            lvalue0 = new String[1];
                            system.fpc_initialize_array_unicodestring(lvalue0, 0);
                            lvalue0[0] = closestEncloser;
                            SBUtils.releaseString(lvalue0);
                            closestEncloser = lvalue0[0];

                            lvalue0 = new String[1];
                            system.fpc_initialize_array_unicodestring(lvalue0, 0);
                            lvalue0[0] = wildCard;
                            SBUtils.releaseString(lvalue0);
                            wildCard = lvalue0[0];
                        }
                        return Result;
                    }

                    // Reached when neither NSEC nor algorithm-1 NSEC3 records are present.
                    return 42780;
                }

                nsecIndex = $verifyNonExistenceOfName$1137$findCoveringNSEC(context, (responseMessage).getAuthorities(), criteria);
                if (nsecIndex >= 0) {
                    Result = verifyRecords(servers, (responseMessage).getAuthorities(), ((responseMessage).getAuthorities().getItem(nsecIndex)).getName(),
                        TSBDNSResourceType.dnsNextSecure);
                    if (Result == 0) {
                        labelCount = SBDNSSECUtils.labelCount(criteria);
                        // The wildcard sits one label up: "*." followed by the name minus one
                        // label. A single-label name uses "*" alone.
                        if (labelCount != 1) {
                            lvalue0 = new String[1];
                            system.fpc_initialize_array_unicodestring(lvalue0, 0);
                            lvalue0[0] = "";
                            system.fpc_unicodestr_concat(lvalue0, "*.", SBDNSSECUtils.extractLabels(criteria, labelCount - 1));
                            wildcardIndex = $verifyNonExistenceOfName$1137$findCoveringNSEC(context, (responseMessage).getAuthorities(), lvalue0[0]);
                        }
                        else
                            wildcardIndex = $verifyNonExistenceOfName$1137$findCoveringNSEC(context, (responseMessage).getAuthorities(), "*");

                        if (wildcardIndex >= 0) {
                            // When one NSEC covers both the name and the wildcard, its signature
                            // was already verified and is not checked twice.
                            if (nsecIndex != wildcardIndex)
                                Result = verifyRecords(servers, (responseMessage).getAuthorities(), (
                                    (responseMessage).getAuthorities().getItem(wildcardIndex)).getName(), TSBDNSResourceType.dnsNextSecure);
                        }
                        else
                            Result = 42782;
                    }
                }
                else
                    Result = 42782;
            }
        }

        return Result;
    }

    /**
     * Returns the index of the first NSEC in the authorities that covers criteria, or −1 when none
     * does. An NSEC whose next name equals context.ZoneName closes the chain, so it covers every
     * name after its owner.
     */
    public static final int $verifyNonExistenceOfName$1137$findCoveringNSEC(VerifyNonExistenceOfNameVars context, TElDNSResourceRecordSet responseMessageAuthorities, String criteria) {
        int ordinalIndex;
        TElDNSNextSecureRecord item;

        for (ordinalIndex = (responseMessageAuthorities).findAny(TSBDNSResourceType.dnsNextSecure, 0); ordinalIndex >= 0;
                ordinalIndex = (responseMessageAuthorities).findAny(TSBDNSResourceType.dnsNextSecure, ordinalIndex + 1)) {
            item = (TElDNSNextSecureRecord)(responseMessageAuthorities.getItem(ordinalIndex));
            if ((SBDNSSECUtils.compareDomainNames(item.getName(), criteria) < 0) &&
                    (SBStrUtils.sameText(item.getNextDomainName(), context.ZoneName) ||
                    (SBDNSSECUtils.compareDomainNames(criteria, item.getNextDomainName()) < 0)))
                break;
        }

        return ordinalIndex;
    }

    /**
     * Verifies the signatures over owner and type in rrSet, one at a time. Each valid signature is
     * tried with the cached keys, then with keys from OnKeyNeeded, then once with the signer's key
     * set fetched through doLookup. Returns 0 at the first success and 42779 when time runs out.
     * Otherwise it returns the last recorded failure, starting at 42780, which means no signature
     * was found.
     */
    protected final int verifyRecords(TElStringList servers, TElDNSResourceRecordSet rrSet, String signatureOwner, TSBDNSResourceType signatureType) {
        int Result = 0;
        int i;
        int status, nextItem, lookupStatus;
        int securityStatus;
        TElDNSSignatureRecord signature;
        TElDNSResourceRecordSet dsSet;

        // Security status of the fetched key set. It stays 1 until a fetch happens.
        securityStatus = 1;
        dsSet = null;

        Result = 42780;

        try {
            nextItem = rrSet.findSignature(signatureOwner, signatureType, 0);
            while (nextItem >= 0) {
                signature = (TElDNSSignatureRecord)(rrSet.getItem(nextItem));
                status = signature.validate();
                if (status == 0) {
                    i = FKeysCache.findKey(signature.getSigner(), (short)(signature.getKeyTag() & 0xFFFF),
                        (byte)(signature.getAlgorithm() & 0xFF), 0);
                    while ( !(i < 0)) {
                        if (rrSet.verify(signature, (TElDNSPublicKeyRecord)(FKeysCache.getItem(i))) == 0)
                            return 0;

                        i = FKeysCache.findKey(signature.getSigner(), (short)(signature.getKeyTag() & 0xFFFF),
                            (byte)(signature.getAlgorithm() & 0xFF), i + 1);
                    }

                    status = verifyWithEvent(rrSet, signature);

                    // A key from the event that verifies, or a spent budget, ends the method
                    // immediately.
                    if ((status == 0) || (status == 42779))
                        return status;

                    // The signer's keys are fetched at most once per call. Later signatures search
                    // that same set by their own signer, tag and algorithm.
                    if (dsSet == null) {
                        if ((signatureType.fpcOrdinal() == 4) && FBypass && SBStrUtils.sameText(signatureOwner, signature.getSigner())) {
                            Result = 42781;
                            nextItem = rrSet.findSignature(signatureOwner, signatureType, nextItem + 1);
                            continue;
                        }

                        dsSet = new TElDNSResourceRecordSet();
                        byte[] lvalue1 = new byte[1];
                        TElDNSResourceRecordSet[] lvalue0 = new TElDNSResourceRecordSet[1];
                        lvalue0[0] = dsSet;
                        lookupStatus = doLookup(servers, signature.getSigner(), TSBDNSResourceType.dnsPublicKey, lvalue0, lvalue1);
                        dsSet = lvalue0[0];
                        securityStatus = lvalue1[0] & 0xFF;

                        // Fetch outcomes map as follows: 42755 gives 42779, 42754 gives 42781, any
                        // other failure or status 4 gives 42782.
                        if (lookupStatus == 42755)
                            return 42779;
                        else
                            if (lookupStatus == 42754)
                                return 42781;
                            else
                                if (lookupStatus != 0)
                                    return 42782;
                                else if (securityStatus == 4)
                                    return 42782;
                    }

                    i = dsSet.findKey(signature.getSigner(), (short)(signature.getKeyTag() & 0xFFFF),
                        (byte)(signature.getAlgorithm() & 0xFF), 0);
                    // A key that fails sets 42782. A key that verifies returns 0 only when the key
                    // set's status is 8; with any other status the loop goes on and Result is left
                    // unchanged.
                    while (i >= 0) {
                        if (rrSet.verify(signature, (TElDNSPublicKeyRecord)(dsSet.getItem(i))) != 0)
                            Result = 42782;
                        else {
                            if (securityStatus == 8)
                                return 0;
                            if ((securityStatus == 2) && (Result == 42781))
                                Result = 42781;
                        }

                        i = dsSet.findKey(signature.getSigner(), (short)(signature.getKeyTag() & 0xFFFF),
                            (byte)(signature.getAlgorithm() & 0xFF), i + 1);
                    }
                }
                else
                    if ((Result == 42780) && (status != 42771) && (status != 42772))
                        Result = 42782;

                nextItem = rrSet.findSignature(signatureOwner, signatureType, nextItem + 1);
            }
        }
        finally {
            Object[] lvalue2 = new Object[1];
            lvalue2[0] = dsSet;
            SBUtils.freeAndNil(lvalue2);
            dsSet = (TElDNSResourceRecordSet)lvalue2[0];
        }

        return Result;
    }

    /**
     * Repeatedly asks OnKeyNeeded for a key while budget remains. It returns 0 at the first key
     * that verifies and 42779 once time runs out. It returns 42774 when no key is supplied,
     * including when no handler is assigned. A supplied key is freed after the check when the
     * handler set disposeKey. A handler exception is re-thrown when defaultExceptionHandler
     * returns true; otherwise it ends the method with 42774.
     */
    protected final int verifyWithEvent(TElDNSResourceRecordSet rrSet, TElDNSSignatureRecord signature) {
        int Result = 0;
        int status;
        TElDNSPublicKeyRecord key;
        TSBBoolean disposeKey = new TSBBoolean();
        TElDNSPublicKeyRecord[] lvalue0;
        Object[] lvalue1;

        Result = 42774;

        do {
            key = null;

            (TSBBoolean.assign(false)).fpcDeepCopy(disposeKey);

            try {
                lvalue0 = new TElDNSPublicKeyRecord[1];
                lvalue0[0] = key;
                doKeyNeeded(signature, lvalue0, disposeKey);
                key = lvalue0[0];
            }
            catch (Exception e) {
                if (!SBBaseClasses.defaultExceptionHandler(e))
                    return Result;
                throw e;
            }

            if (key == null)
                return Result;

            status = rrSet.verify(signature, key);

            if (TSBBoolean.assign(disposeKey)) {
                lvalue1 = new Object[1];
                lvalue1[0] = key;
                SBUtils.freeAndNil(lvalue1);
                key = (TElDNSPublicKeyRecord)lvalue1[0];
            }

            if (status == 0)
                return 0;
        } while (checkTimeLeft());

        Result = 42779;

        return Result;
    }

    /**
     * Copies the given list's entries into the existing FServers; the resolver keeps owning its
     * own list.
     */
    public final void setServers(TElStringList value) {
        FServers.assign(value);
    }

    /**
     * Sets defaults: UDP only, port 53, a 5000 per-query and 30000 total timeout, and security on.
     * FKeysCache and FCertValidator stay null until set by lookup or the caller.
     */
    public TElDNSResolver() {
        super();

        FOnError = new TSBDNSErrorEvent();
        FOnKeyNeeded = new TSBDNSKeyNeededEvent();
        FOnKeyValidate = new TSBDNSKeyValidateEvent();
        FOnPrepare = new TSBDNSResolverPrepareEvent();
        FOnRequest = new TSBDNSResolverRequestEvent();
        FOnResponse = new TSBDNSResolverResponseEvent();

        FBypass = false;
        // Pascal starts the field at its first value; Java would leave it null
        FDNSOverTLSPolicy = TSBDNSOverTLSPolicy.dotDontUse;
        FPort = 53;
        FServers = new TElStringList();
        FQueryTimeout = 5000;
        FTotalTimeout = 30000;
        FTempServers = null;
        FUseSecurity = true;
        FUseIPv6 = false;
    }

    /**
     * Frees the server list before the base class cleans up.
     */
    @Override
    public void Destroy() {
        Object[] lvalue0;
        lvalue0 = new Object[1];
        lvalue0[0] = FServers;
        SBUtils.freeAndNil(lvalue0);
        FServers = (TElStringList)(lvalue0[0]);

        super.Destroy();
    }

    /**
     * Copies transport, timeout and server settings from source. Event handlers and the
     * certificate validator are not copied.
     */
    public void assign(TElDNSResolver source) {
        FDNSOverTLSPolicy = source.FDNSOverTLSPolicy;
        FPort = (short)(source.FPort & 0xFFFF);
        FServers.assign(source.FServers);
        FQueryTimeout = source.FQueryTimeout;
        FTotalTimeout = source.FTotalTimeout;
        FUseIPv6 = source.getUseIPv6();
        FUseSecurity = source.FUseSecurity;
    }

    /**
     * Copies every record of source into target, when target is non-null, and then frees source. A
     * null source does nothing.
     */
    private static void moveRecords(TElDNSResourceRecordSet source, TElDNSResourceRecordSet target) {
        if (source == null)
            return;
        if (target != null)
            for (int j = 0; j < source.getCount(); j++)
                target.addCopy(source.getItem(j));
        Object[] holder = new Object[1];
        holder[0] = source;
        SBUtils.freeAndNil(holder);
    }

    /**
     * Adapter over the array form. The records found are copied into the caller's set, and the
     * status byte is written back through the reference.
     */
    public final int lookup(String recordName, TSBDNSResourceType resourceType, TElDNSResourceRecordSet rrSet, TSBDNSSecurityStatusRef securityStatus) {
        TElDNSResourceRecordSet[] lvalue0;
        lvalue0 = new TElDNSResourceRecordSet[1];
        lvalue0[0] = rrSet;
        byte[] lvalue1 = new byte[1];

        lvalue1[0] = securityStatus.value;
        int Result = lookup(recordName, resourceType, lvalue0, lvalue1);
        moveRecords(lvalue0[0], rrSet);
        securityStatus.value = (byte)(lvalue1[0] & 0xFF);

        return Result;
    }

    /**
     * Public entry point. It returns 42754 without querying when no servers are known, and
     * otherwise the result of doLookup. Each call resets the time budget and creates and frees its
     * own key cache, so trust does not carry over between calls. Errors from system server
     * discovery are ignored.
     */
    public final int lookup(String recordName, TSBDNSResourceType resourceType, TElDNSResourceRecordSet[] rrSet, byte[] securityStatus) {
        TElStringList servers;

        int Result = 0;
        int queryTimeout;

        rrSet[0] = null;
        securityStatus[0] = 0;

        Result = 42754;

        rrSet[0] = null;
        // Status 1 is reported when no query runs.
        securityStatus[0] = 1;

        FTimeStarted = (int)(SBUtils.getTickCount());

        FKeysCache = new TElDNSKeysCache();
        try {
            servers = new TElStringList();
            try {
                if (FServers.getCount() != 0)
                    servers.assign(FServers);
                else
                    try {
                        SBDNSSECUtils.getSystemNameServers(servers, FUseIPv6);
                    }
                    catch (Throwable e) {
                    }

                if ((servers).getCount() != 0) {
                    if (FTotalTimeout <= 0)
                        FTimeLeft = Integer.MAX_VALUE;
                    else
                        FTimeLeft = FTotalTimeout;

                    // FQueryTimeout is raised to an even share of the budget and keeps that value
                    // for later calls. Example: total 30000 with 4 servers gives 7500, which
                    // replaces 5000.
                    queryTimeout = FTimeLeft / (servers).getCount();
                    if (FQueryTimeout < queryTimeout)
                        FQueryTimeout = queryTimeout;

                    byte[] lvalue1 = new byte[1];
                    lvalue1[0] = securityStatus[0];
                    TElDNSResourceRecordSet[] lvalue0 = new TElDNSResourceRecordSet[1];
                    lvalue0[0] = rrSet[0];
                    int lookupResult = doLookup(servers, recordName, resourceType, lvalue0, lvalue1);
                    rrSet[0] = lvalue0[0];
                    securityStatus[0] = (byte)(lvalue1[0] & 0xFF);
                    Result = lookupResult;
                }
            }
            finally {
                Object[] lvalue2 = new Object[1];
                lvalue2[0] = servers;
                SBUtils.freeAndNil(lvalue2);
                servers = (TElStringList)(lvalue2[0]);
            }
        }
        finally {
            Object[] lvalue3 = new Object[1];
            lvalue3[0] = FKeysCache;
            SBUtils.freeAndNil(lvalue3);
            FKeysCache = (TElDNSKeysCache)(lvalue3[0]);
        }

        return Result;
    }

    public TElX509CertificateValidator getCertValidator() {
        return FCertValidator;
    }

    public void setCertValidator(TElX509CertificateValidator value) {
        FCertValidator = value;
    }

    public TSBDNSOverTLSPolicy getDNSOverTLSPolicy() {
        return FDNSOverTLSPolicy;
    }

    public void setDNSOverTLSPolicy(TSBDNSOverTLSPolicy value) {
        FDNSOverTLSPolicy = value;
    }

    /**
     * Masking to 16 bits and casting back to short leaves the stored value unchanged.
     */
    public short getPort() {
        return (short)(FPort & 0xFFFF);
    }

    public void setPort(short value) {
        FPort = (short)(value & 0xFFFF);
    }

    public TElStringList getServers() {
        return FServers;
    }

    public int getQueryTimeout() {
        return FQueryTimeout;
    }

    public void setQueryTimeout(int value) {
        FQueryTimeout = value;
    }

    public int getTotalTimeout() {
        return FTotalTimeout;
    }

    public void setTotalTimeout(int value) {
        FTotalTimeout = value;
    }

    public boolean getUseIPv6() {
        return FUseIPv6;
    }

    public void setUseIPv6(boolean value) {
        FUseIPv6 = value;
    }

    public boolean getUseSecurity() {
        return FUseSecurity;
    }

    public void setUseSecurity(boolean value) {
        FUseSecurity = value;
    }

    /**
     * Returns a copy of the handler, so changing the returned object does not change this
     * resolver. The setters likewise copy into the held event objects.
     */
    public TSBDNSErrorEvent getOnError() {
        TSBDNSErrorEvent Result = new TSBDNSErrorEvent();
        (FOnError).fpcDeepCopy(Result);

        return Result;
    }

    public void setOnError(TSBDNSErrorEvent value) {
        (value).fpcDeepCopy(FOnError);
    }

    public TSBDNSKeyNeededEvent getOnKeyNeeded() {
        TSBDNSKeyNeededEvent Result = new TSBDNSKeyNeededEvent();
        (FOnKeyNeeded).fpcDeepCopy(Result);

        return Result;
    }

    public void setOnKeyNeeded(TSBDNSKeyNeededEvent value) {
        (value).fpcDeepCopy(FOnKeyNeeded);
    }

    public TSBDNSKeyValidateEvent getOnKeyValidate() {
        TSBDNSKeyValidateEvent Result = new TSBDNSKeyValidateEvent();
        (FOnKeyValidate).fpcDeepCopy(Result);

        return Result;
    }

    public void setOnKeyValidate(TSBDNSKeyValidateEvent value) {
        (value).fpcDeepCopy(FOnKeyValidate);
    }

    public TSBDNSResolverPrepareEvent getOnPrepare() {
        TSBDNSResolverPrepareEvent Result = new TSBDNSResolverPrepareEvent();
        (FOnPrepare).fpcDeepCopy(Result);

        return Result;
    }

    public void setOnPrepare(TSBDNSResolverPrepareEvent value) {
        (value).fpcDeepCopy(FOnPrepare);
    }

    public TSBDNSResolverRequestEvent getOnRequest() {
        TSBDNSResolverRequestEvent Result = new TSBDNSResolverRequestEvent();
        (FOnRequest).fpcDeepCopy(Result);

        return Result;
    }

    public void setOnRequest(TSBDNSResolverRequestEvent value) {
        (value).fpcDeepCopy(FOnRequest);
    }

    public TSBDNSResolverResponseEvent getOnResponse() {
        TSBDNSResolverResponseEvent Result = new TSBDNSResolverResponseEvent();
        (FOnResponse).fpcDeepCopy(Result);

        return Result;
    }

    public void setOnResponse(TSBDNSResolverResponseEvent value) {
        (value).fpcDeepCopy(FOnResponse);
    }

    /**
     * Default instance creation function.
     */
    public static TElDNSResolver create__fpcvirtualclassmethod__(Class cls) {
        return new TElDNSResolver();
    }

    /**
     * Create method with virtual dispatch support.
     *
     * Virtual Pascal `constructor` analog.
     */
    public static TElDNSResolver create(Class cls) {
        // Passes cls, the factory's name and its single Class parameter type to
        // VirtualClassMethodHelper, whose invoke result is returned.
        return (new VirtualClassMethodHelper(cls, "create__fpcvirtualclassmethod__", new Class[] {Class.class})).invoke();
    }

    /**
     * Called from the static initializer; its body is empty.
     */
    public static void fpc_init_typed_consts_helper() {

    }

    /**
     * Special class for invoking virtual class methods.
     */
    private static final class VirtualClassMethodHelper extends FpcBaseProcVarType {

        public VirtualClassMethodHelper(Object cls, String methodName, Class[] paramTypes) {
            super(cls, methodName, paramTypes);
        }

        public VirtualClassMethodHelper(TMethod method) {
            super(method);
        }

        public VirtualClassMethodHelper() {
            super();
        }

        public final TElDNSResolver invoke() {
            // Invokes the bound method with an empty argument array and casts the result to
            // TElDNSResolver.
            return (TElDNSResolver)invokeObjectFunc(new Object[]{});
        }

    }
}
