/*
 * Supplies DNSSEC helpers: two lazily created shared objects, conversion between verification
 * codes and status bytes, a merge of two statuses, NSEC3 name hashing, NSEC3 record searches, and
 * an index-based quicksort for string lists. hashNSEC3ToBuffer produces the digest, and
 * nsec3HashToString and nsec3HashToDomainName turn a digest into a base32 label or name.
 * findCoveringNSEC3 compares such names against NSEC3 records in a record set. findClosestEncloser
 * calls it at each label level and returns its indexes through one-element arrays.
 */
package obnorix.Base;

import org.freepascal.rtl.system;

public final class SBDNSSEC
{
	static final String InAddrArpa = ".in-addr.arpa";

	static final String Local = ".local";

	static final byte DefaultDNSCacheCapacity = 100;

	static final byte DefaultDNSCacheValidity = 120;

	/**
	 * Created lazily by dnsCache and registered with SBUtils.registerGlobalObject; it stays null
	 * until the first call.
	 */
	static TElDNSCache G_DNSCache = null;

	static TElDNSClientPool G_DNSClientPool = null;

	public static final TElDNSCache dnsCache() 
	{
		Object placeHolder = null;
		// Double-checked creation: the unlocked test skips the lock once the cache exists, and the
		// test under the lock stops two racing callers from each creating and registering an
		// instance.
		if (G_DNSCache == null) 
		{
			SBUtils.acquireGlobalLock();
			if (G_DNSCache == null) 
			{
				G_DNSCache = new TElDNSCache();
				SBUtils.registerGlobalObject(G_DNSCache);
			}
			SBUtils.releaseGlobalLock();
		}
		return G_DNSCache;
	}

	public static final TElDNSClientPool dnsClientPool() 
	{
		Object placeHolder = null;
		if (G_DNSClientPool == null) 
		{
			SBUtils.acquireGlobalLock();
			if (G_DNSClientPool == null) 
			{
				G_DNSClientPool = new TElDNSClientPool();
				SBUtils.registerGlobalObject(G_DNSClientPool);
			}
			SBUtils.releaseGlobalLock();
		}
		return G_DNSClientPool;
	}

	/**
	 * Maps codes by successive subtraction: 0 gives dnsSecure, 42780 dnsInsecure, 42781
	 * dnsIndeterminate and 42782 dnsBogus; negative or other values throw EElDNSSECError.
	 */
	static final byte vCodeToStatus(int vCode) 
	{
		byte result = 0;
		int t = 0;
		if (vCode >= 0) 
		{
			t = vCode ;
			if (t == 0) { result = SBDNSSECTypes.dnsSecure; return result; }
			t = t - 42780;
			if (t == 0) { result = SBDNSSECTypes.dnsInsecure; return result; }
			t = t - 1;
			if (t == 0) { result = SBDNSSECTypes.dnsIndeterminate; return result; }
			t = t - 1;
			if (t == 0) { result = SBDNSSECTypes.dnsBogus; return result; }
			
		}
		throw new EElDNSSECError(SBStrUtils.format(SBDNSSECConsts.SDNSErrorInvalidVerificationCode, new Object[] { vCode } ));
	}

	/**
	 * Only the unsigned statuses 1, 2, 4 and 8 are accepted, giving 42780, 42781, 42782 and 0.
	 * Tracing 4, t becomes 3 and then 2 and matches the third test, while 3 matches none and
	 * throws.
	 */
	static final int statusToVCode(byte status) 
	{
		int result = 0;
		int s = 0;
		int t = 0;
		s = status & 255;
		t = 0;
		if (s >= 1) 
		{
			t = s ;
			if (t == 1) { result = 0 - -42780; return result; }
			t = t - 1 & 255;
			if (t == 1) { result = 0 - -42781; return result; }
			t = t - 1 & 255;
			if (t == 2) { result = 0 - -42782; return result; }
			t = t - 2 & 255;
			if (t == 4) { result = 0 - 0; return result; }
			
		}
		throw new EElDNSSECError(SBStrUtils.format(SBDNSSECConsts.SDNSErrorInvalidSecurityStatus, new Object[] { s } ));
	}

	/**
	 * The worst status wins, bogus over insecure over indeterminate; dnsSecure is returned only
	 * when neither input is one of those three, so (dnsInsecure, dnsBogus) gives dnsBogus.
	 */
	static final byte muxStatus(byte status1, byte status2) 
	{
		byte result = 0;
		int s1 = 0;
		int s2 = 0;
		s1 = status1 & 255;
		s2 = status2 & 255;
		result = SBDNSSECTypes.dnsSecure;
		if (s1 == SBDNSSECTypes.dnsBogus || s2 == SBDNSSECTypes.dnsBogus) 
			result = SBDNSSECTypes.dnsBogus;
		else
		if (s1 == SBDNSSECTypes.dnsInsecure || s2 == SBDNSSECTypes.dnsInsecure) 
			result = SBDNSSECTypes.dnsInsecure;
		else
		if (s1 == SBDNSSECTypes.dnsIndeterminate || s2 == SBDNSSECTypes.dnsIndeterminate) 
			result = SBDNSSECTypes.dnsIndeterminate;
		return result;
	}

	static final String nsec3HashToString(byte[] hash, boolean lowercase) 
	{
		String result = "";
		result = SBUtils.stringOfBytes(SBEncoding.base32EncodeBuffer(hash, true));
		if (lowercase) 
			result = SBStrUtils.lowerCase(result);
		return result;
	}

	/**
	 * A null or empty domainName yields the bare encoded hash with no trailing dot; otherwise the
	 * result is the hash, a dot, then domainName.
	 */
	static final String nsec3HashToDomainName(byte[] hash, String domainName, boolean lowercase) 
	{
		int domainLength = 0;
		String result = "";
		result = nsec3HashToString(hash, lowercase);
		if (domainName == null) 
			domainLength = 0;
		else
			domainLength = domainName.length();
		if (domainLength > 0) 
		{
			String[] ss = new String[1];
			system.fpc_initialize_array_unicodestring(ss, 0);
			ss[0] = result;
			system.fpc_unicodestr_concat_multi(ss, new String[] { result, ".", domainName });
			result = ss[0];
		}
		return result;
	}

	/**
	 * Iterated SHA-1: the first round hashes the lowercased name written by writeDomainName plus
	 * the salt, and each later round hashes the previous 20-byte digest plus the salt.
	 */
	static final byte[] hashNSEC3ToBuffer(String domainName, byte[] salt, int iterations) 
	{
		TSHA1Context ctx = new TSHA1Context();
		TMessageDigest160 digest = new TMessageDigest160();
		int i = 0;
		String ownerName = "";
		byte[] sourceBuf = new byte[0];
		int sourceLen = 0;
		byte[] resultBuf = new byte[0];
		int resultLen = 0;
		int saltLen = 0;
		byte[][] arg0 = new byte[1][];
		system.fpc_initialize_array_dynarr(arg0, 0);
		byte[] temp = null;
		byte[] resultArr = null;
		int offset = 0;
		resultLen = 0;
		if (domainName == null) 
			resultLen = 0;
		else
			resultLen = domainName.length();
		// The buffer gets the name length plus one, plus one more when the name is nonempty:
		// "example.com" (11 characters) gets 13 bytes, an empty name 1.
		resultLen++;
		if (resultLen > 1) 
			resultLen++;
		resultArr = new byte[resultLen];
		temp = (byte[])system.fpc_setlength_dynarr_generic(resultBuf, resultArr, false, true);
		resultBuf = temp;
		offset = 0;
		
		ownerName = SBStrUtils.lowerCase(domainName);
		
		arg0[0] = resultBuf;
		SBDNSSECUtils.writeDomainName(ownerName, arg0, new int[] { offset } );
		resultBuf = arg0[0];
		if (salt == null) 
			saltLen = 0;
		else
			saltLen = salt.length;
		// Rounds run for i = 0..iterations, so iterations = 0 still hashes once.
		for (i = 0; i <= iterations;i++)
		{
			// Get ready to hash with the current buffer
			sourceLen = resultLen;
			sourceBuf = resultBuf;

			// Hash the persistent buffer replacing its value
			SBSHA.initializeSHA1(ctx);

			// Add the source data, if any
			if (sourceLen > 0) 
				SBSHA.hashSHA1(ctx, sourceBuf, 0, sourceLen);

			 // Add the salt
			if (saltLen > 0) 
				SBSHA.hashSHA1(ctx, salt, 0, saltLen);

			SBSHA.finalizeSHA1(ctx).fpcDeepCopy(digest);
			resultBuf = SBUtils.digestToByteArray160(digest);
			resultLen = resultBuf == null ? 0 : resultBuf.length;
		}
		return resultBuf;
	}

	static final String hashNSEC3ToString(String domainName, byte[] salt, int iterations, boolean lowercase) 
	{
		String result = "";
		result = nsec3HashToString(hashNSEC3ToBuffer(domainName, salt, iterations), lowercase);
		return result;
	}

	/**
	 * Returns the index of the first SHA-1 NSEC3 record whose owner sorts before
	 * hashCtx.getDomain() and whose next owner, rebuilt as a lowercase hash label under
	 * nextHashCtx.getName(), either matches nextHashCtx.getDomain() case-insensitively or sorts
	 * after hashCtx.getDomain(). If no record qualifies, it returns the negative index that ended
	 * the scan.
	 */
	static final int findCoveringNSEC3(TElDNSResourceRecordSet zone, TElNSEC3Hash hashCtx, TElNSEC3Hash nextHashCtx) 
	{
		int result = 0;
		String currentNextName = "";
		int[] arg0 = new int[1];
		TElDNSNextSecure3Record nsec3 = null;
		for (arg0[0] = zone.findAny(TSBDNSResourceType.dnsNextSecure3, 0); arg0[0] >= 0; arg0[0] = zone.findAny(TSBDNSResourceType.dnsNextSecure3, arg0[0] + 1))
		{
			nsec3 = (TElDNSNextSecure3Record)zone.getItem(arg0[0]);

			 // skip unsupported algorithms
			if ((nsec3.getAlgorithm()) != SBDNSSECConsts.SB_DNS_DIGEST_SHA1) 
				continue;

			 // validate hash context
			hashCtx.validate(nsec3.getSalt(), (short)(nsec3.getIterations() & 65535));
			
			// to find a covering entry, we have to iterate over
			// the entire zone and cover as many cases where one
			// NSEC3 entry matches another, as possible.
			if (SBDNSSECUtils.compareDomainNames(nsec3.getName(), hashCtx.getDomain()) < 0) 
			{
				currentNextName = nsec3HashToDomainName(nsec3.getNextOwnerName(), nextHashCtx.getName(), true);
				if (SBStrUtils.sameText(currentNextName, nextHashCtx.getDomain()) || SBDNSSECUtils.compareDomainNames(hashCtx.getDomain(), currentNextName) < 0) 
				{
					result = arg0[0];
					return result;
				}
			}
		}
		result = arg0[0];
		return result;
	}

	/**
	 * Builds a temporary context for domainName with hashCtx's name, salt and iterations. It uses
	 * that context as the target and hashCtx as the next-name context, and frees it in finally
	 * even if the search throws.
	 */
	static final int findCoveringNSEC3(TElDNSResourceRecordSet zone, String domainName, TElNSEC3Hash hashCtx) 
	{
		int result = 0;
		TElNSEC3Hash nextHashCtx = null;
		nextHashCtx = new TElNSEC3Hash(domainName, hashCtx.getName(), hashCtx.getSalt(), (short)(hashCtx.getIterations() & 65535));
		try 
		{
			result = findCoveringNSEC3(zone, nextHashCtx, hashCtx);
		}
		finally
		{
			Object[] arg1 = new Object[] { nextHashCtx };
			SBUtils.freeAndNil(arg1);
			nextHashCtx = (TElNSEC3Hash)arg1[0];
		}
		return result;
	}

	/**
	 * Strips labels from domainName until a SHA-1 NSEC3 record matches the hashed candidate or the
	 * candidate equals hashCtx.getName(). ce, matchIndex and nameCoverIndex return the candidate,
	 * the match and the last cover found, and the result is true only when both indexes are
	 * non-negative.
	 */
	static final boolean findClosestEncloser(TElDNSResourceRecordSet zone, TElNSEC3Hash hashCtx, String domainName, String[] ce, int[] matchIndex, int[] nameCoverIndex) 
	{
		boolean result = false;
		int totalLabels = 0;
		int currentLabels = 0;
		TElNSEC3Hash nextHashCtx = null;
		int coverIndex = 0;
		boolean covered = false;
		ce[0] = null;
		matchIndex[0] = 0;
		nameCoverIndex[0] = 0;
		totalLabels = SBDNSSECUtils.labelCount(domainName);
		currentLabels = totalLabels;
		ce[0] = domainName;
		nextHashCtx = new TElNSEC3Hash(domainName, hashCtx.getName(), hashCtx.getSalt(), (short)(hashCtx.getIterations() & 65535));
		try 
		{
			while (true)
			{
				// find matching NSEC3 record
				matchIndex[0] = zone.find(nextHashCtx.getDomain(), TSBDNSResourceType.dnsNextSecure3, 0);
				// Records with the right owner but another algorithm are passed over by searching
				// again from the next index.
				while (matchIndex[0] >= 0)
				{
					
					// skip unsupported algorithms
					if ((((TElDNSNextSecure3Record)zone.getItem(matchIndex[0])).getAlgorithm()) == SBDNSSECConsts.SB_DNS_DIGEST_SHA1) 
						break ;
					
					// skip unsupported records of the same type
					matchIndex[0] = zone.find(nextHashCtx.getDomain(), TSBDNSResourceType.dnsNextSecure3, matchIndex[0] + 1);
				}
				
				// Clearing covered at a level without a match means the matching level counts only
				// a cover found there or one level below.
				if (matchIndex[0] < 0) 
					covered = false;

				// Checking if the name at this level is covered; the cover found
				// at the previous (child) level is kept if none is found here.
				coverIndex = findCoveringNSEC3(zone, nextHashCtx, hashCtx);
				if (coverIndex >= 0) 
				{
					nameCoverIndex[0] = coverIndex;
					covered = true;
				}

				if (matchIndex[0] >= 0) 
					break ;
				
				// stop when the zone name is reached
				if (SBStrUtils.sameText(ce[0], hashCtx.getName())) 
					break ;

				// reduce the number of the labels in name
				currentLabels--;
				ce[0] = SBDNSSECUtils.extractLabels(ce[0], currentLabels);

				// proceed to the next level
				nextHashCtx.setName(ce[0]);

			}
			// Skip "bogus" ranges
			if (matchIndex[0] >= 0 && !covered) 
			{
				// A match with no recent cover clears both indexes, so the result is false.
				matchIndex[0] = -1;
				nameCoverIndex[0] = -1;
			}
			result = (matchIndex[0] >= 0 && nameCoverIndex[0] >= 0);
		}
		finally
		{
			Object[] arg0 = new Object[] { nextHashCtx };
			SBUtils.freeAndNil(arg0);
			nextHashCtx = (TElNSEC3Hash)arg0[0];
		}
		return result;
	}

	/**
	 * Quicksort by index: Compare.invoke(l, i, j) compares items i and j, so the pivot is tracked
	 * by its index P. The left part is sorted by recursion and the right part by looping with L =
	 * vL.
	 */
	static final void quickSort(TElStringList l, int L, int R, TStringListComparer Compare) 
	{
		int vL = 0;
		int vR = 0;
		int P = 0;
		while (true)
		{
			vL = L;
			vR = R;
			// sort range [L..R]
			P = (L + R) >>> 1;
			while (true)
			{
				while (true)
				{
					if (Compare.invoke(l, vL, P) >= 0) 
						break ;
					vL = (vL + 1);
				}
				while (Compare.invoke(l, vR, P) > 0)
				{
					vR = (vR - 1);
				}
				if (vL <= vR) 
				{
					if (vL != vR) 
						l.exchange(vL, vR);
					// When the pivot item was swapped, P follows it; otherwise later comparisons
					// would use whatever item now sits at the old index.
					if (vL == P) 
						P = vR;
					else
					if (vR == P) 
						P = vL;
					vL = (vL + 1);
					vR = (vR - 1);
				}
				if (vL > vR) 
					break ;
			}
			if (vR > L) 
				quickSort(l, L, vR, Compare);
			// repeat the sort for the right part
			L = vL;
			if (vL < R) 
				continue;
			break ;
		}
	}

	/**
	 * A list with fewer than two items is left as it is; otherwise the whole range 0..count-1 is
	 * sorted in place.
	 */
	static final void sortStringListInD4(TElStringList l, TStringListComparer Compare) 
	{
		if (l.getCount() < 2) 
			return ;
		quickSort(l, 0, l.getCount() - 1, Compare);
	}

}
