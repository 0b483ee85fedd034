/*
 * Holds an ordered list of DNS resource records, builds records of the right subclass from a type,
 * and checks DNSSEC signatures over groups of those records. Records enter through add, insert,
 * addCopy or assign; when only a type is given, these go through createResourceByType. The find
 * methods scan the list from a start index, match names without regard to case, and return an
 * index or -1. verify needs a signature record that is already in the set. It gathers the matching
 * records listed before that signature, writes the signature and the sorted records into one
 * stream, and passes the stream to verifyRSA, verifyDSA or verifyECDSA according to the algorithm
 * number. FOwnRecords decides whether clear, delete and Destroy free the record objects or only
 * drop them from the list.
 */
package obnorix.Base;

import java.util.Collections;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.system;

public class TElDNSResourceRecordSet extends TSBBaseObject 
{
	/**
	 * Backing list of TElDNSResourceRecord references, in insertion order unless sort is called;
	 * index arguments of the public methods refer to positions in this list.
	 */
	protected ArrayList FList;
	/**
	 * When true, clear, delete and Destroy free the record objects as well as removing them;
	 * remove never frees. The constructor sets it to true.
	 */
	protected boolean FOwnRecords;
	
	public final int getCount() 
	{
		int result = 0;
		result = FList.getCount();
		return result;
	}
	
	public final TElDNSResourceRecord getItem(int index/*System.Integer*/) 
	{
		TElDNSResourceRecord result = null;
		result = (TElDNSResourceRecord)(FList.getItem(index));
		return result;
	}
	
	/**
	 * Maps the type's ordinal to a record subclass, so that later casts by ordinal (15 to
	 * TElDNSSignatureRecord, 17 to TElDNSPublicKeyRecord) hold for records made here.
	 */
	protected TElDNSResourceRecord createResourceByType(TSBDNSResourceType resType) 
	{
		TElDNSResourceRecord result = null;
		switch (resType.fpcOrdinal())
		{
			case 1: /*SBDNSResourceTypes.SB_DNSRT_A*/	
				result = new TElDNSIPv4AddressRecord(); 
				break;
				
			case 2: /*SBDNSResourceTypes.SB_DNSRT_NS*/	
				result = new TElDNSNameServerRecord(); 
				break;
	
			case 3: /*SBDNSResourceTypes.SB_DNSRT_CNAME*/	
				result = new TElDNSCanonicalNameRecord(); 
				break;
	
			case 4: /*SBDNSResourceTypes.SB_DNSRT_SOA*/	
				result = new TElDNSStartOfAuthorityRecord(); 
				break;
	
			case 5: /*SBDNSResourceTypes.SB_DNSRT_WKS*/	
				result = new TElDNSWellKnownServiceRecord(); 
				break;
	
			case 6: /*SBDNSResourceTypes.SB_DNSRT_PTR*/	
				result = new TElDNSDomainNamePointerRecord(); 
				break;
	
			case 7: /*SBDNSResourceTypes.SB_DNSRT_HINFO*/	
				result = new TElDNSHostInfoRecord(); 
				break;
	
			case 8: /*SBDNSResourceTypes.SB_DNSRT_MINFO*/	
				result = new TElDNSMailInfoRecord(); 
				break;
	
			case 9: /*SBDNSResourceTypes.SB_DNSRT_MX*/	
				result = new TElDNSMailExchangeRecord(); 
				break;
	
			case 10: /*SBDNSResourceTypes.SB_DNSRT_TXT*/	
				result = new TElDNSTextStringsRecord(); 
				break;
	
			case 11: /*SBDNSResourceTypes.SB_DNSRT_AAAA*/	
				result = new TElDNSIPv6AddressRecord(); 
				break;
	
			case 12: /*SBDNSResourceTypes.SB_DNSRT_SRV*/	
				result = new TElDNSServiceLocationRecord(); 
				break;
	
			case 13: /*SBDNSResourceTypes.SB_DNSRT_OPT*/	
				result = new TElDNSExtensionsRecord(); 
				break;
	
			case 14: /*SBDNSResourceTypes.SB_DNSRT_DS*/	
				result = new TElDNSDelegationSignerRecord(); 
				break;
	
			case 15: /*SBDNSResourceTypes.SB_DNSRT_RRSIG*/	
				result = new TElDNSSignatureRecord(); 
				break;
	
			case 16: /*SBDNSResourceTypes.SB_DNSRT_NSEC*/	
				result = new TElDNSNextSecureRecord(); 
				break;
	
			case 17: /*SBDNSResourceTypes.SB_DNSRT_DNSKEY*/	
				result = new TElDNSPublicKeyRecord(); 
				break;
	
			case 18: /*SBDNSResourceTypes.SB_DNSRT_NSEC3*/	
				result = new TElDNSNextSecure3Record(); 
				break;
	
			case 19: /*SBDNSResourceTypes.SB_DNSRT_NSEC3PARAM*/	
				result = new TElDNSNextSecure3ParamRecord(); 
				break;
	
			// Ordinals outside 1..19 get the plain base record class.
			default: 
				result = new TElDNSResourceRecord(); 
				break;
		}
		
		// Set after construction on every branch, so a default-class record still reports the
		// requested type rather than its own default.
		result.setResourceType(resType);
		return result;
	}
	
	/**
	 * Splits the DNSKEY public key into Q, P, G and Y, loads them into DSA key material and checks
	 * the signature over signedData. Returns 42775 when the key cannot be parsed or loaded. It
	 * otherwise returns the mapped verification result, or keeps 42777 if verification throws and
	 * the handler swallows the exception.
	 */
	protected final int verifyDSA(TElStream signedData, TElDNSSignatureRecord sig, TElDNSPublicKeyRecord key) 
	{
		// Stays the result when verification throws and defaultExceptionHandler returns false,
		// because the inner catch assigns nothing.
		int result = 42777;
		TElDSAKeyMaterial keyMaterial  = null;
		int size = 0;
		int nLabel = 0;
		byte[] p  = new byte[0];
		byte[] q  = new byte[0];
		byte[] g  = new byte[0];
		byte[] y  = new byte[0];
		TElPublicKeyCrypto dsa  = null;
		TElStream sigStream  = null;
		byte[] dataBuffer  = new byte[0];
		byte[] sigBuffer  = new byte[0];
		
		try
		{
			keyMaterial = new TElDSAKeyMaterial();
			try
			{
				// The T octet may be at most 8; larger values are rejected before any buffer is
				// sized from them.
				if ((key.getPublicKey()[0] & 0xFF) > 8)
				{
					result = 42775;
					return result;
				}
				
				// key data: T octet, Q (20 bytes), then P, G and Y of equal size
				nLabel = key.getPublicKey()[0] & 0xFF;
				q = (byte[])system.fpc_setlength_dynarr_generic(q, new byte[20], false, true);
				// P, G and Y are each 64 + 8*T bytes: T=0 gives 64, T=8 gives 128, so the key must
				// hold 21 + 3*size bytes (213 for T=0).
				size = (nLabel << 3) + 64;
				p = (byte[])system.fpc_setlength_dynarr_generic(p, new byte[size], false, true);
				g = (byte[])system.fpc_setlength_dynarr_generic(g, new byte[size], false, true);
				y = (byte[])system.fpc_setlength_dynarr_generic(y, new byte[size], false, true);
				// Offsets follow the layout above: Q at 1, P at 21, G at 21+size, Y at 21+2*size;
				// with T=0 these are 1, 21, 85 and 149.
				SBUtils.sbMove(key.getPublicKey(), 1, q, 0, 20);
				SBUtils.sbMove(key.getPublicKey(), 21, p, 0, size);
				SBUtils.sbMove(key.getPublicKey(), 21 + size, g, 0, size);
				SBUtils.sbMove(key.getPublicKey(), 21 + 2 * size, y, 0, size);
				keyMaterial.importPublicKey(p, 0, size, q, 0, 20, g, 0, size, y, 0, size);
			}
			
			catch(Exception e)
			{
				// A handler result of true rethrows; false turns any parse or import failure, such
				// as a too-short key array, into 42775.
				if (!SBBaseClasses.defaultExceptionHandler(e))
				{
					result = 42775;
					return result;
				}
				else throw e;
			}
			
			// The signature passes through a memory stream and streamToBuffer, and the data is
			// read the same way, before verifyDetached compares them.
			dsa = new TElDSAPublicKeyCrypto(5, null);
			try
			{
				dsa.setInputEncoding(TSBPublicKeyCryptoEncoding.pkeBinary);
				dsa.setKeyMaterial(keyMaterial);
				try
				{
					sigStream = new TElMemoryStream();
					try
					{
						sigStream.write(sig.getSignature(), 0, ((sig.getSignature() != null) ? sig.getSignature().length : 0));
						sigStream.setPosition(0);
						dataBuffer = SBDNSSECTypes.streamToBuffer(signedData);
						sigBuffer = SBDNSSECTypes.streamToBuffer(sigStream);
						result = SBDNSSECTypes.verificationResultToDnsVerifyResult(dsa.verifyDetached(dataBuffer, 0, ((dataBuffer != null) ? dataBuffer.length : 0), sigBuffer, 0, ((sigBuffer != null) ? sigBuffer.length : 0)));
					}
					
					finally
					{
						Object[] __TempObj4 = new Object[] { sigStream };
						SBUtils.freeAndNil(__TempObj4);
						sigStream = (TElStream) __TempObj4[0];
					}
				}
				
				catch(Exception e)
				{
					// Exceptions from verification are rethrown only when the handler says so;
					// otherwise result keeps its earlier value.
					if (SBBaseClasses.defaultExceptionHandler(e))
						throw e;
				}
			}
			
			finally
			{
				Object[] __TempObj5 = new Object[] { dsa };
				SBUtils.freeAndNil(__TempObj5);
				dsa = (TElPublicKeyCrypto) __TempObj5[0];
			}
		}
		
		finally
		{
			// The finally blocks free the crypto objects and release the four key-part arrays
			// whether the method returns early, returns normally or throws.
			Object[] __TempObj6 = new Object[] { keyMaterial };
			SBUtils.freeAndNil(__TempObj6);
			keyMaterial = (TElDSAKeyMaterial) __TempObj6[0];
			byte[][] __TempArrP = new byte[][] { p };
			byte[][] __TempArrQ = new byte[][] { q };
			byte[][] __TempArrG = new byte[][] { g };
			byte[][] __TempArrY = new byte[][] { y };
			SBUtils.releaseArrays(__TempArrP, __TempArrQ, __TempArrG, __TempArrY);
			p = __TempArrP[0];
			q = __TempArrQ[0];
			g = __TempArrG[0];
			y = __TempArrY[0];
		}
		
		return result;
	}
	
	/**
	 * Verifies with ECDSA; only algorithms 13 and 14 are accepted, each selecting a curve code and
	 * a plain ECDSA signature OID. The public key is split in half for the import, and the
	 * signature bytes are passed straight to verifyDetached without a stream.
	 */
	protected final int verifyECDSA(TElStream signedData, TElDNSSignatureRecord sig, TElDNSPublicKeyRecord key) 
	{
		int result = 0;
		TElECKeyMaterial keyMaterial  = null;
		int half = 0;
		byte[] oid  = new byte[0];
		TElECDSAPublicKeyCrypto dsa  = null;
		byte[] d  = new byte[0];
		
		keyMaterial = new TElECKeyMaterial();
		try
		{
			try
			{
				// Values below 13 would make the switch index negative, so they are turned away
				// first with 42773.
				if (sig.getAlgorithm() < 13)
				{
					result = 42773;
					return result;
				}
				else 
				{
					// Case 0 is algorithm 13 with the SHA-256 OID and case 1 is algorithm 14 with
					// the SHA-384 OID; any higher value returns 42773.
					switch (sig.getAlgorithm() - 13)
					{
						case 0:  	
							keyMaterial.setCurve(25101); 
							oid = TByteArrayConst.assign(SBConstants.SB_OID_ECDSA_PLAIN_SHA256); 
							break;
							
						case 1:  	
							keyMaterial.setCurve(25102); 
							oid = TByteArrayConst.assign(SBConstants.SB_OID_ECDSA_PLAIN_SHA384); 
							break;
							
						default: 
							result = 42773; 
							return result;
					}
				}
				
				// The key is split into two equal halves passed as the two point coordinates: a
				// 64-byte key gives half 32, with bytes 0..31 first and 32..63 second.
				half = ((key.getPublicKey() != null) ? key.getPublicKey().length : 0) / 2;
				keyMaterial.importPublicKey(key.getPublicKey(), 0, half, key.getPublicKey(), half, half);
			}
			
			catch(Exception e)
			{
				if (!SBBaseClasses.defaultExceptionHandler(e))
				{
					result = 42775;
					return result;
				}
				else throw e;
			}
			
			// oid was set by the switch above; every path that leaves it empty has already
			// returned.
			dsa = new TElECDSAPublicKeyCrypto(oid, null);
			try
			{
				dsa.setInputEncoding(TSBPublicKeyCryptoEncoding.pkeBinary);
				dsa.setKeyMaterial(keyMaterial);
				// Reads the whole prepared stream into memory; d is released in the finally block
				// together with the crypto object.
				d = SBStreams.streamReadAll(signedData);
				result = SBDNSSECTypes.verificationResultToDnsVerifyResult(dsa.verifyDetached(d, 0, ((d != null) ? d.length : 0), sig.getSignature(), 0, ((sig.getSignature() != null) ? sig.getSignature().length : 0)));
			}
			
			finally
			{
				byte[][] __TempArr7 = new byte[][] { d };
				SBUtils.releaseArray(__TempArr7);
				d = __TempArr7[0];
				Object[] __TempObj8 = new Object[] { dsa };
				SBUtils.freeAndNil(__TempObj8);
				dsa = (TElECDSAPublicKeyCrypto) __TempObj8[0];
			}
		}
		
		finally
		{
			Object[] __TempObj9 = new Object[] { keyMaterial };
			SBUtils.freeAndNil(__TempObj9);
			keyMaterial = (TElECKeyMaterial) __TempObj9[0];
		}
		
		return result;
	}
	
	/**
	 * Parses an RSA key from the DNSKEY data and checks the signature over signedData. The
	 * algorithm number chooses the hash code passed to the crypto object, and unknown algorithms
	 * return 42773. Load failures return 42775, and a swallowed verification exception returns
	 * 42777.
	 */
	protected final int verifyRSA(TElStream signedData, TElDNSSignatureRecord sig, TElDNSPublicKeyRecord key) 
	{
		int result = 0;
		TElRSAKeyMaterial keyMaterial  = null;
		int expLen = 0;
		int resOut = 0;
		TElPublicKeyCrypto rsa  = null;
		TElStream sigStream  = null;
		byte[] dataBuffer  = new byte[0];
		byte[] sigBuffer  = new byte[0];
		
		keyMaterial = new TElRSAKeyMaterial();
		try
		{
			try
			{
				// exponent length is one octet, or a zero octet followed by a two-octet length
				if ((key.getPublicKey()[0] & 0xFF) != 0)
					keyMaterial.loadPublic(key.getPublicKey(), (key.getPublicKey()[0] & 0xFF) + 1, ((key.getPublicKey() != null) ? key.getPublicKey().length : 0) - (key.getPublicKey()[0] & 0xFF) - 1, key.getPublicKey(), 1, (key.getPublicKey()[0] & 0xFF));
				else 
				{
					// Long form: after a zero first octet, two octets at offset 1 give the
					// exponent length, so the exponent starts at 3 and the rest follows it. For
					// example, length 3 puts the exponent at 3..5 and the remainder from 6.
					expLen = SBUtils.swapUInt16(key.getPublicKey(), 1) & 0xFFFF;
					keyMaterial.loadPublic(key.getPublicKey(), expLen + 3, ((key.getPublicKey() != null) ? key.getPublicKey().length : 0) - expLen - 3, key.getPublicKey(), 3, expLen);
				}
			}
			
			catch(Exception e)
			{
				// With a short or empty key array, indexing throws; unless the handler rethrows,
				// this becomes 42775.
				if (!SBBaseClasses.defaultExceptionHandler(e))
				{
					result = 42775;
					return result;
				}
				else throw e;
			}
			
			// Algorithms 5 and 7 share the same hash code; the accepted set is the same as the RSA
			// branch list in verify.
			if ((sig.getAlgorithm() & 0xFF) == 1)
				resOut = 2;
			else if ((sig.getAlgorithm() & 0xFF) == 5)
				resOut = 3;
			else if ((sig.getAlgorithm() & 0xFF) == 7)
				resOut = 3;
			else if ((sig.getAlgorithm() & 0xFF) == 8)
				resOut = 8;
			else if ((sig.getAlgorithm() & 0xFF) == 10)
				resOut = 10;
			else 
			{
				result = 42773;
				return result;
			}
			
			// The key material is handed to the crypto object, but the finally blocks still free
			// each of them separately.
			rsa = new TElRSAPublicKeyCrypto(resOut, null);
			try
			{
				rsa.setInputEncoding(TSBPublicKeyCryptoEncoding.pkeBinary);
				rsa.setKeyMaterial(keyMaterial);
				try
				{
					sigStream = new TElMemoryStream();
					try
					{
						sigStream.write(sig.getSignature(), 0, ((sig.getSignature() != null) ? sig.getSignature().length : 0));
						sigStream.setPosition(0);
						dataBuffer = SBDNSSECTypes.streamToBuffer(signedData);
						sigBuffer = SBDNSSECTypes.streamToBuffer(sigStream);
						result = SBDNSSECTypes.verificationResultToDnsVerifyResult(rsa.verifyDetached(dataBuffer, 0, ((dataBuffer != null) ? dataBuffer.length : 0), sigBuffer, 0, ((sigBuffer != null) ? sigBuffer.length : 0)));
					}
					
					finally
					{
						Object[] __TempObj10 = new Object[] { sigStream };
						SBUtils.freeAndNil(__TempObj10);
						sigStream = (TElStream) __TempObj10[0];
					}
				}
				
				catch(Exception e)
				{
					// Unlike verifyDSA, a swallowed exception here explicitly sets 42777.
					if (SBBaseClasses.defaultExceptionHandler(e))
						throw e;
					else result = 42777;
				}
			}
			
			finally
			{
				Object[] __TempObj11 = new Object[] { rsa };
				SBUtils.freeAndNil(__TempObj11);
				rsa = (TElPublicKeyCrypto) __TempObj11[0];
			}
		}
		
		finally
		{
			Object[] __TempObj12 = new Object[] { keyMaterial };
			SBUtils.freeAndNil(__TempObj12);
			keyMaterial = (TElRSAKeyMaterial) __TempObj12[0];
		}
		
		return result;
	}
	
	/**
	 * clear runs before the list is freed so that owned records are released while the list still
	 * holds them.
	 */
	@Override
	public void Destroy() 
	{
		clear();
		Object[] __TempObj0 = new Object[] { FList };
		SBUtils.freeAndNil(__TempObj0);
		FList = (ArrayList) __TempObj0[0];
				
		super.Destroy();
	}
	
	/**
	 * Builds the record through createResourceByType and appends it. The set will free it later if
	 * FOwnRecords is true.
	 */
	public final TElDNSResourceRecord add(TSBDNSResourceType resType) 
	{
		TElDNSResourceRecord result = null;
		TElDNSResourceRecord rec  = null;
		rec = createResourceByType(resType);
		FList.add_2(rec);
		result = rec;
		return result;
	}
	
	/**
	 * Appends the caller's object itself, not a copy, and returns its new index. An owning set
	 * will later free this object.
	 */
	public final int add(TElDNSResourceRecord resRec) 
	{
		int result = 0;
		result = FList.add_2(resRec);
		return result;
	}
	
	/**
	 * Makes a new record of the same type, copies the contents with assign and returns the copy's
	 * index, leaving the caller's object separate.
	 */
	public final int addCopy(TElDNSResourceRecord rec) 
	{
		int result = 0;
		TElDNSResourceRecord newRec  = null;
		newRec = createResourceByType(rec.getResourceType());
		newRec.assign(rec);
		result = FList.add_2(newRec);
		return result;
	}
	
	/**
	 * Clears this set first, freeing owned records, then adds a fresh copy of each record in from,
	 * in order.
	 */
	public void assign(TElDNSResourceRecordSet from) 
	{
		int i = 0;
		clear();
		{
			int stop17 = from.getCount() - 1;
			for (i = 0; i <= stop17; i++)
				add(from.getItem(i).getResourceType()).assign(from.getItem(i));
		}
		
	}
	
	/**
	 * Empties the list; owned records are freed from the last index down, and null slots are
	 * skipped.
	 */
	public final void clear() 
	{
		int i = 0;
		TElDNSResourceRecord rec  = null;
		if (FList.getCount() > 0)
		{
			if (FOwnRecords)
			{
				for (i = (FList.getCount() - 1); i >= 0; i--)
				{
					if (FList.getItem(i) != null)
					{
						rec = (TElDNSResourceRecord)FList.getItem(i);
						// The slot is nulled before the record is freed, so the list never holds a
						// freed object, even briefly.
						FList.setItem(i, null);
						Object[] __TempObj1 = new Object[] { rec };
						SBUtils.freeAndNil(__TempObj1);
						rec = (TElDNSResourceRecord) __TempObj1[0];
								
					}
					
				}
				
			}
			
			FList.clear();
		}
		
	}
	
	/**
	 * The new set owns its records by default, and assign fills it with copies, so freeing either
	 * set leaves the other intact.
	 */
	public final TElDNSResourceRecordSet clone_2() 
	{
		TElDNSResourceRecordSet result = null;
		TElDNSResourceRecordSet __ObjTemp2 = new TElDNSResourceRecordSet();		
        result = __ObjTemp2;
        result.assign(this);
		return result;
	}
	
	/**
	 * Removes by index and frees the record when the set owns it; an out-of-range index fails in
	 * getItem before anything is removed.
	 */
	public final void delete(int index) 
	{
		TElDNSResourceRecord rec  = null;
		rec = getItem(index);
		FList.removeAt(index);
		if (FOwnRecords)
		{
			Object[] __TempObj3 = new Object[] { rec };
			SBUtils.freeAndNil(__TempObj3);
			rec = (TElDNSResourceRecord) __TempObj3[0];
		}
		
	}
	
	/**
	 * Returns the first index at or after from whose type matches and whose name equals name
	 * ignoring case, or -1; if from is not below the count, it returns -1 at once.
	 */
	public final int find(String name/*UnicodeString*/, TSBDNSResourceType resType, int from) 
	{
		int result = 0;
		int i = 0;
		result = -1;
		if (FList.getCount() > from)
		{
			{
				int stop18 = FList.getCount() - 1;
				for (i = from; i <= stop18; i++)
				{
					if (((resType.fpcOrdinal()) == (((TElDNSResourceRecord)FList.getItem(i)).getResourceType().fpcOrdinal())) && (SBStrUtils.sameText(((TElDNSResourceRecord)FList.getItem(i)).getName(), name)))
					{
						result = i;
						return result;
					}
					
				}
				
			}
			
			result = -1;
		}
		
		return result;
	}
	
	/**
	 * Same scan as find, but it matches on type alone.
	 */
	public final int findAny(TSBDNSResourceType resType, int from) 
	{
		int result = 0;
		int i = 0;
		result = -1;
		if (FList.getCount() > from)
		{
			{
				int stop19 = FList.getCount() - 1;
				for (i = from; i <= stop19; i++)
				{
					if (((resType.fpcOrdinal()) == (((TElDNSResourceRecord)FList.getItem(i)).getResourceType().fpcOrdinal())))
					{
						result = i;
						return result;
					}
					
				}
				
			}
			
			result = -1;
		}
		
		return result;
	}
	
	/**
	 * Looks for a record of ordinal 17 (public key) with the given name, key tag and algorithm;
	 * the tag is compared as an unsigned 16-bit value and the algorithm as an unsigned byte.
	 */
	public final int findKey(String name/*UnicodeString*/, short keyTag, byte algorithm, int from) 
	{
		int result = 0;
		int i = 0;
		result = -1;
		if (FList.getCount() > from)
		{
			{
				int stop20 = FList.getCount() - 1;
				for (i = from; i <= stop20; i++)
				{
					// The ordinal test comes first, so the cast to TElDNSPublicKeyRecord is
					// reached only for ordinal-17 records.
					if ((((TElDNSResourceRecord)FList.getItem(i)).getResourceType().fpcOrdinal() == 17) && (SBStrUtils.sameText(((TElDNSResourceRecord)FList.getItem(i)).getName(), name)) && ((((TElDNSPublicKeyRecord)FList.getItem(i)).getKeyTag() & 0xFFFF) == (keyTag & 0xFFFF)) && ((((TElDNSPublicKeyRecord)FList.getItem(i)).getAlgorithm() & 0xFF) == (algorithm & 0xFF)))
					{
						result = i;
						return result;
					}
					
				}
				
			}
			
			result = -1;
		}
		
		return result;
	}
	
	/**
	 * Finds a signature record (ordinal 15) for name covering type whose signer is name itself.
	 */
	public final int findSelfSignedSignature(String name/*UnicodeString*/, TSBDNSResourceType type, int from) 
	{
		int result = 0;
		int i = 0;
		TElDNSResourceRecord rec  = null;
		
		result = -1;
		if (FList.getCount() > from)
		{
			{
				int stop21 = FList.getCount() - 1;
				for (i = from; i <= stop21; i++)
				{
					rec = (TElDNSResourceRecord)FList.getItem(i);
					if ((rec.getResourceType().fpcOrdinal() == 15) && (SBStrUtils.sameText(rec.getName(), name)) && ((type.fpcOrdinal()) == (((TElDNSSignatureRecord)(rec)).getCoveredType().fpcOrdinal())) && (SBStrUtils.sameText(((TElDNSSignatureRecord)(rec)).getSigner(), name)))
					{
						result = i;
						return result;
					}
					
				}
				
			}
			
			result = -1;
		}
		
		return result;
	}
	
	/**
	 * Finds the first signature record for name covering type, whatever its signer.
	 */
	public final int findSignature(String name/*UnicodeString*/, TSBDNSResourceType type, int from) 
	{
		int result = 0;
		int i = 0;
		TElDNSResourceRecord rec  = null;
		
		result = -1;
		if (FList.getCount() > from)
		{
			{
				int stop22 = FList.getCount() - 1;
				for (i = from; i <= stop22; i++)
				{
					rec = (TElDNSResourceRecord)FList.getItem(i);
					if ((rec.getResourceType().fpcOrdinal() == 15) && (SBStrUtils.sameText(rec.getName(), name)) && ((type.fpcOrdinal()) == (((TElDNSSignatureRecord)(rec)).getCoveredType().fpcOrdinal())))
					{
						result = i;
						return result;
					}
					
				}
				
			}
			
			result = -1;
		}
		
		return result;
	}
	
	/**
	 * Like the other findSignature, but it also requires the signature's key tag and algorithm to
	 * equal those of key.
	 */
	public final int findSignature(String name/*UnicodeString*/, TSBDNSResourceType type, TElDNSPublicKeyRecord key, int from) 
	{
		int result = 0;
		int i = 0;
		TElDNSResourceRecord rec  = null;
		
		result = -1;
		if (FList.getCount() > from)
		{
			{
				int stop23 = FList.getCount() - 1;
				for (i = from; i <= stop23; i++)
				{
					rec = (TElDNSResourceRecord)FList.getItem(i);
					if ((rec.getResourceType().fpcOrdinal() == 15) && (SBStrUtils.sameText(rec.getName(), name)) && ((type.fpcOrdinal()) == (((TElDNSSignatureRecord)(rec)).getCoveredType().fpcOrdinal())) && ((key.getKeyTag() & 0xFFFF) == (((TElDNSSignatureRecord)(rec)).getKeyTag() & 0xFFFF)) && ((key.getAlgorithm() & 0xFF) == (((TElDNSSignatureRecord)(rec)).getAlgorithm() & 0xFF)))
					{
						result = i;
						return result;
					}
					
				}
				
			}
			
			result = -1;
		}
		
		return result;
	}
	
	/**
	 * The opposite signer test to findSelfSignedSignature: the signer must differ from name,
	 * ignoring case.
	 */
	public final int findSignatureByUpperLevel(String name/*UnicodeString*/, TSBDNSResourceType type, int from) 
	{
		int result = 0;
		int i = 0;
		TElDNSResourceRecord rec  = null;
		
		result = -1;
		if (FList.getCount() > from)
		{
			{
				int stop24 = FList.getCount() - 1;
				for (i = from; i <= stop24; i++)
				{
					rec = (TElDNSResourceRecord)FList.getItem(i);
					if ((rec.getResourceType().fpcOrdinal() == 15) && (SBStrUtils.sameText(rec.getName(), name)) && ((type.fpcOrdinal()) == (((TElDNSSignatureRecord)(rec)).getCoveredType().fpcOrdinal())) && !SBStrUtils.sameText(((TElDNSSignatureRecord)(rec)).getSigner(), name))
					{
						result = i;
						return result;
					}
					
				}
				
			}
			
			result = -1;
		}
		
		return result;
	}
	
	/**
	 * Returns the list position of this exact object, or a negative value if it is absent.
	 */
	public final int indexOf(TElDNSResourceRecord resRec) 
	{
		int result = 0;
		result = FList.indexOf(resRec);
		return result;
	}
	
	/**
	 * Creates a record of resType and places it at index before, moving later records up.
	 */
	public final TElDNSResourceRecord insert(int before, TSBDNSResourceType resType) 
	{
		TElDNSResourceRecord result = null;
		TElDNSResourceRecord rec  = null;
		rec = createResourceByType(resType);
		FList.insert(before, rec);
		result = rec;
		return result;
	}
	
	/**
	 * Removes the record from the list without freeing it, even when FOwnRecords is true, and
	 * returns the index it had or -1.
	 */
	public final int remove(TElDNSResourceRecord resRec) 
	{
		int result = 0;
		result = FList.indexOf(resRec);
		if (result >= 0)
			FList.removeAt(result);
		return result;
	}
	
	/**
	 * Reorders the list with TElDNSResourceRecordComparer; verify uses this on the covered records
	 * before writing them.
	 */
	public final void sort() 
	{
		Collections.sort(FList, new TElDNSResourceRecordComparer());
	}
	
	/**
	 * Checks a signature record against a key. It first checks that key and sig agree, then
	 * rebuilds the signed data from records in this set and dispatches by algorithm. Returns 42774
	 * for a null key, 42775 for a key mismatch, 42768 when sig is not in the set, 42769 when no
	 * covered records precede it, 42773 for an unknown algorithm, any nonzero code from
	 * sig.validate, or the verifier's result.
	 */
	public final int verify(TElDNSSignatureRecord sig, TElDNSPublicKeyRecord key) 
	{
		int result = 0;
		int index = 0;
		TElStream signedData  = null;
		int i = 0;
		int nLabel = 0;
		TElDNSResourceRecordSet seq  = null;
		String name = "";
		
		// Each key check below stops at its first failure with 42775: algorithm, signer against
		// key name, key tag, zone-key flag, then a non-empty public key.
		result = 42774;
		if (key != null)
		{
			if (((int)key.getAlgorithm() & 0xFF) != ((int)sig.getAlgorithm() & 0xFF))
			{
				result = 42775;
				return result;
			}
			
			if (!SBStrUtils.sameText(sig.getSigner(), key.getName()))
			{
				result = 42775;
				return result;
			}
			
			if ((sig.getKeyTag() & 0xFFFF) != (key.getKeyTag() & 0xFFFF))
			{
				result = 42775;
				return result;
			}
			
			if (!key.getZoneKey())
			{
				result = 42775;
				return result;
			}
			
			if (((key.getPublicKey() != null) ? key.getPublicKey().length : 0) == 0)
			{
				result = 42775;
				return result;
			}
			
		}
		else
		{
			result = 42774;
			return result;
		}
		
		// sig must be an element of this set; only the records before its index are considered as
		// covered data.
		index = indexOf(sig);
		if (index >= 0)
		{
			// A nonzero result from validate is returned unchanged, and no data is built.
			result = sig.validate();
			if (result == 0)
			{
				try
				{
					seq = new TElDNSResourceRecordSet();
					// seq holds the same record objects as this set, not copies; turning ownership
					// off keeps the free of seq in the finally block from freeing them.
					seq.setOwnRecords(false);
					// A record is taken when its resource code equals the covered code and its
					// name equals the signature's owner name, ignoring case.
					for (i = 0; i <= (index - 1); i++)
					{
						if (((int)sig.getCoveredCode() & 0xFFFF) == ((int)getItem(i).getResourceCode() & 0xFFFF))
						{
							if (SBStrUtils.sameText(getItem(i).getName(), sig.getName()))
								seq.add(getItem(i));
						}
						
					}
					
					if (seq.getCount() == 0)
					{
						result = 42769;
						return result;
					}
					
					// The name is lowercased before any wildcard rewrite or prepare call.
					name = SBStrUtils.lowerCase(sig.getName());
					nLabel = ((int)sig.getLabels() & 0xFF);
					// wildcard owner name when the signature covers fewer labels
					if (SBDNSSECUtils.labelCount(name) > nLabel)
					{
						// When the owner has more labels than the signature's label count, the
						// name becomes "*." followed by what extractLabels returns for that count.
						String[] __unicodestring24 = new String[1];
						system.fpc_initialize_array_unicodestring(__unicodestring24, 0);
						__unicodestring24[0] = name;
						system.fpc_unicodestr_concat(__unicodestring24, "*.", SBDNSSECUtils.extractLabels(name, nLabel));
						name = __unicodestring24[0];
						
					}
					
					// prepare runs on this set's own record objects with the possibly rewritten
					// name and the original TTL, before sorting.
					for (i = 0; i <= (seq.getCount() - 1); i++)
						seq.getItem(i).prepare(name, sig.getOriginalTTL());
					name = "";
					// Sorting happens after prepare, so the order reflects the prepared records.
					seq.sort();
					signedData = new TElMemoryStream();
					try
					{
						// Signed data is the signature record, prepared with its signer name,
						// followed by the sorted covered records.
						sig.prepare(sig.getSigner(), sig.getOriginalTTL());
						sig.write(signedData);
						for (i = 0; i <= (seq.getCount() - 1); i++)
							seq.getItem(i).write(signedData);
						signedData.setPosition(0);
						// Algorithms 1, 5, 7, 8 and 10 go to RSA, 3 and 6 to DSA, and 13 and 14 to
						// ECDSA; the verifiers re-check the algorithm themselves.
						if ((sig.getAlgorithm() & 0xFF) == 1)
							result = verifyRSA(signedData, sig, key);
						else if ((sig.getAlgorithm() & 0xFF) == 3)
							result = verifyDSA(signedData, sig, key);
						else if ((sig.getAlgorithm() & 0xFF) == 5)
							result = verifyRSA(signedData, sig, key);
						else if ((sig.getAlgorithm() & 0xFF) == 6)
							result = verifyDSA(signedData, sig, key);
						else if ((sig.getAlgorithm() & 0xFF) == 7)
							result = verifyRSA(signedData, sig, key);
						else if ((sig.getAlgorithm() & 0xFF) == 8)
							result = verifyRSA(signedData, sig, key);
						else if ((sig.getAlgorithm() & 0xFF) == 10)
							result = verifyRSA(signedData, sig, key);
						else if ((sig.getAlgorithm() & 0xFF) == 13)
							result = verifyECDSA(signedData, sig, key);
						else if ((sig.getAlgorithm() & 0xFF) == 14)
							result = verifyECDSA(signedData, sig, key);
						else 
						{
							// Returning inside the try still runs both finally blocks, so the
							// stream and seq are freed.
							result = 42773;
							return result;
						}
					}
					
					finally
					{
						Object[] __TempObj13 = new Object[] { signedData };
						SBUtils.freeAndNil(__TempObj13);
						signedData = (TElStream) __TempObj13[0];
					}
				}
				
				finally
				{
					Object[] __TempObj14 = new Object[] { seq };
					SBUtils.freeAndNil(__TempObj14);
					seq = (TElDNSResourceRecordSet) __TempObj14[0];
				}
			}
			
		}
		else 
			result = 42768;
		
		return result;
	}
	
	public boolean getOwnRecords() 
	{
		boolean result = false;
		result = FOwnRecords;
		return result;
	}
	
	public void setOwnRecords(boolean Value) 
	{
		FOwnRecords = Value;
	}
	
	/**
	 * A new set starts empty and owns the records added to it.
	 */
	public TElDNSResourceRecordSet() 
	{
		super();
		FList = new ArrayList();
		FOwnRecords = true;
	}
	
	static {
		fpc_init_typed_consts_helper();
	}
	
	public static void fpc_init_typed_consts_helper() 
	{
		
	}
	
	public static TElDNSResourceRecordSet create__fpcvirtualclassmethod__(Class __self) 
	{
		TElDNSResourceRecordSet result = null;
		TElDNSResourceRecordSet __ObjTemp25 = new TElDNSResourceRecordSet();
		result = __ObjTemp25;
		return result;
	}
	
	/**
	 * Looks up create__fpcvirtualclassmethod__ by name with a Class parameter on the object
	 * __self, then calls it through invokeObjectFunc.
	 */
	public static TElDNSResourceRecordSet create(Class __self) 
	{
		__fpc_virtualclassmethod_pv_t818 staticProcVar = new __fpc_virtualclassmethod_pv_t818(__self, "create__fpcvirtualclassmethod__", Class.class);
		return staticProcVar.invoke();
	}
	
	/**
	 * Procedure-variable wrapper that create uses to call the named factory method and cast its
	 * result.
	 */
	private static final class __fpc_virtualclassmethod_pv_t818 extends FpcBaseProcVarType
	{
		public final TElDNSResourceRecordSet invoke()
		{
			TElDNSResourceRecordSet result = null;
			Object[] args = new Object[0];
			result = (TElDNSResourceRecordSet) invokeObjectFunc(args);
			return result;
		}
		
		public __fpc_virtualclassmethod_pv_t818(Object aSelf, String aName, Class... aParamTypes)
		{
			super(aSelf, aName, aParamTypes);
		}
		
		public __fpc_virtualclassmethod_pv_t818(TMethod aMethod)
		{
			super(aMethod);
		}		
		
		public __fpc_virtualclassmethod_pv_t818()
		{
			super();
		}
}

}
