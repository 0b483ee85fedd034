/*
 * Keeps a list of trusted CA entries and converts them to and from the extension's wire bytes.
 * Each entry has an identifier type and, depending on that type, nothing, a 20-byte value or a
 * distinguished name. setExtensionData parses a list with a two-byte length prefix into entries,
 * and getExtensionData rebuilds the same layout from them. Both stop short on the server side:
 * parsing builds no entries and encoding returns an empty array. add, remove and clear keep the
 * list and the freeing of its entries in step, and Destroy clears the entries before it frees the
 * list.
 */
package obnorix.SSLCommon;

import java.util.EnumSet;

import org.freepascal.rtl.system;

import obnorix.Base.ArrayList;
import obnorix.Base.EConvertError;
import obnorix.Base.SBUtils;
import obnorix.Base.TElASN1ConstrainedTag;

/** 
 * Implements the Trusted CA Indication SSL/TLS extension.
 */
public class TElTrustedCAsSSLExtension extends TElCustomSSLExtension
{
	/**
	 * Owns its TElSSLTrustedCA entries: remove and clear free each entry before taking it out of
	 * the list.
	 */
	ArrayList FTrustedCAs = new ArrayList();
	
	static
	{
		fpc_init_typed_consts_helper();
	}
	
	public final int getCount()
	{
		int result = 0;
		result = FTrustedCAs.getCount();
		return result;
	}
	
	public final TElSSLTrustedCA getTrustedCA(int index)
	{
		TElSSLTrustedCA result = null;
		result = (TElSSLTrustedCA)(FTrustedCAs.getItem(index));
		return result;
	}
	
	/**
	 * The value is ignored, because getExtensionType returns the fixed type 3.
	 */
	@Override
	public void setExtensionType(int Value)
	{
	}
	
	@Override
	public int getExtensionType()
	{
		int result = 0;
		result = 3;
		
		return result;
	}
	
	/**
	 * Wire layout: a two-byte big-endian list length, then entries of one type byte plus a
	 * payload. Type 0 has no payload, types 1 and 3 have 20 bytes, and type 2 has a two-byte
	 * length and a DER name. For example, 00 15 01 followed by 20 bytes gives listLen 21 and one
	 * key-hash entry.
	 */
	@Override
	public void setExtensionData(byte[] Value)
	{
		byte[] data = new byte[0];
		int itemLen = 0;
		int identifierType = 0;
		int listLen = 0;
		int offset = 0;
		int pos = 0;
		TElASN1ConstrainedTag cat = null;
		boolean res = false;
		boolean skipped = false;
		// entries of earlier data are dropped first; clear also empties the raw bytes
		clear();
		// Runs after clear, so the raw bytes kept by the base class are not wiped by clear.
		super.setExtensionData(Value);
		try 
		{
			// The server side keeps only the raw bytes and builds no entries.
			if (getServer())
			{
				return;
			}
			if (((Value != null) ? Value.length : 0) < 2)
			{
				return;
			}
			listLen = (( (Value[0] & 0xFF) << 8) | ((Value[1]) & 0xFF));
			// The declared length must fit in the bytes after the prefix, and bytes past it are
			// ignored. For example, 00 15 needs at least 23 bytes in all.
			if (((Value != null) ? Value.length : 0) - 2 < listLen)
			{
				return;
			}
			offset = 2;
			// listLen counts the bytes left in the list, so a single leftover byte is not read as
			// an entry.
			while (listLen > 1)
			{
				// The slot is added before the type is known, and every failing branch removes it
				// at pos, so only parsed entries stay in the list.
				pos = add();
				identifierType = (Value[offset]& 0xFF);
				offset++;
				listLen--;
				skipped = false;
				switch (identifierType)
				{
					case 0 :
						getTrustedCA(pos).FIdentifierType = TSBCAIdentifierType.itPreAgreed;
						break;
					case 1 :
						getTrustedCA(pos).FIdentifierType = TSBCAIdentifierType.itKeyHash;
						// A hash needs 20 bytes left. With fewer, the entry is removed and parsing
						// ends.
						if (listLen >= 20)
						{
							data = new byte[20];
							SBUtils.sbMove(Value, offset, data, 0, 20);
							getTrustedCA(pos).setValue(data);
							offset += 20;
							listLen -= 20;
						}
						else
						{
							remove(pos);
							skipped = true;
							break;
						}
						break;
					case 3 :
						getTrustedCA(pos).FIdentifierType = TSBCAIdentifierType.itCertHash;
						if (listLen >= 20)
						{
							data = new byte[20];
							SBUtils.sbMove(Value, offset, data, 0, 20);
							getTrustedCA(pos).setValue(data);
							offset += 20;
							listLen -= 20;
						}
						else
						{
							remove(pos);
							skipped = true;
							break;
						}
						break;
					// A name entry has a two-byte length followed by that many DER bytes.
					case 2 :
						{
							getTrustedCA(pos).FIdentifierType = TSBCAIdentifierType.itRDN;
							if (listLen < 2)
							{
								remove(pos);
								skipped = true;
								break;
							}
							itemLen = ((( Value[offset] & 0xFF) << 8) | ((Value[offset + 1]) & 0xFF));
							offset += 2;
							listLen -= 2;
							// The name's length may not exceed the bytes left in the list. For
							// example, 00 2A needs 42 more bytes.
							if (itemLen > listLen)
							{
								remove(pos);
								skipped = true;
								break;
							}
							cat = TElASN1ConstrainedTag.createInstance();
							try
							{
								res = false;
								data = new byte[itemLen];
								SBUtils.sbMove(Value, offset, data, 0, itemLen);
								// The && chain short-circuits, so the RDN is loaded only when the
								// buffer parses and its first field is constructed.
								if (cat.loadFromBuffer(data) && cat.getField(0).getIsConstrained() && getTrustedCA(pos).getRDN().loadFromTag((TElASN1ConstrainedTag)(cat.getField(0)), false))
								{
									res = true;
								}
							}
							finally
							{
								{
									// freeAndNil works through an array so that the local variable
									// is set back to null.
									Object[] TempObj = new Object[] { cat };
									SBUtils.freeAndNil(TempObj);
									cat = (TElASN1ConstrainedTag)TempObj[0];
								}
							}
							// an unreadable name is dropped, but its bytes are still consumed
							if (!res)
							{
								remove(pos);
							}
							offset += itemLen;
							listLen -= itemLen;
						}
						break;
					default:
						remove(pos);
						skipped = true;
						break;
				}
				// a malformed or unknown entry ends parsing
				if (skipped)
				{
					break;
				}
			}
		}
		finally
		{
			// This runs on the early returns as well.
			SBUtils.releaseArray(new byte[][] { data });
		}
		
	}
	
	/**
	 * On the client, writes each entry as its identifier-type ordinal followed by its payload.
	 * Types 1 and 3 copy the stored value as it is, and an ordinal outside 0 to 3 is left out. An
	 * empty list yields just 00 00.
	 */
	@Override
	public byte[] getExtensionData()
	{
		byte[] result = new byte[0];
		byte[] item = new byte[0];
		byte[] rdn = new byte[0];
		int rdnLen = 0;
		int i = 0;
		int id = 0;
		int length = 0;
		boolean skipped = false;
		TElASN1ConstrainedTag cat = null;
		if (getServer())
		{
			result = SBUtils.emptyArray();
			
			return result;
		}
		// two leading bytes hold the total list length
		result = new byte[2];
		
		int tempVar = getCount() - 1;
		i = 0;
		if (tempVar >= i)
		{
			int i_maxval = tempVar;
			while (true) 
			{
				id = getTrustedCA(i).getIdentifierType().fpcOrdinal();
				skipped = false;
				
				switch (id)
				{
					case 0 :
						// A pre-agreed entry contributes only its type byte.
						item = new byte[0];
						break;
					case 1 :
					case 3 :
						item = SBUtils.cloneArray(getTrustedCA(i).getValue());
						break;
					case 2 :
						cat = TElASN1ConstrainedTag.createInstance();
						try
						{
							getTrustedCA(i).getRDN().saveToTag(cat);
							rdnLen = 0;
							// the first call with zero length yields the required size
							byte[][] itemRef = new byte[][] { item };
							int[] lengthRef = new int[] { rdnLen };
							cat.saveToBuffer(itemRef, lengthRef);
							item = itemRef[0];
							rdnLen = lengthRef[0];
							length = rdnLen + 2;
							item = new byte[length];
							length = rdnLen;
							rdn = new byte[length];
							byte[][] rdnRef = new byte[][] { rdn };
							lengthRef = new int[] { length };
							// The second call fills rdn, and lengthRef returns the number of bytes
							// written.
							cat.saveToBuffer(rdnRef, lengthRef);
							rdn = rdnRef[0];
							rdnLen = lengthRef[0];
							length = rdnLen + 2;
							item = new byte[length];
							// The name's length goes first, big-endian: 300 gives 01 2C.
							item[0] = ((byte)((rdnLen >>> 8) & 0xFF));
							item[1] = ((byte)(rdnLen & 0xFF));
							SBUtils.sbMove(rdn, 0, item, 2, rdnLen);
						}
						finally
						{
							{
								Object[] TempObj = new Object[] { cat };
								SBUtils.freeAndNil(TempObj);
								cat = (TElASN1ConstrainedTag)TempObj[0];
							}
						}
						break;
					default:
						skipped = true;
						break;
				}
				if (!skipped)
				{
					length = (result != null ? result.length : 0);
					// Grows result by one byte plus the payload and keeps the earlier bytes. From
					// 2 bytes with a 20-byte hash it grows to 23: the type goes at index 2 and the
					// hash at 3 to 22.
					result = (byte[]) system.fpc_setlength_dynarr_generic(result, new byte[length + (((item != null) ? item.length : 0) + 1)], false, true);
					result[length] = ((byte)(id & 0xFF));
					SBUtils.sbMove(item, 0, result, length + 1, ((item != null) ? item.length : 0));
				}
				if (i_maxval > i)
				{
					i++;
					continue;
				}
				break;
			}
		}
		// Only the low 16 bits are written. For example, 23 bytes give 21, written as 00 15.
		length = ((result != null ? result.length : 0)) - 2;
		result[0] = ((byte)((length >>> 8) & 0xFF));
		result[1] = ((byte)(length & 0xFF));
		SBUtils.releaseArray(new byte[][] { rdn });
		SBUtils.releaseArray(new byte[][] { item });
		
		return result;
	}
	
	@Override
	public boolean getSupportedByTLS10()
	{
		boolean result = false;
		result = true;
		return result;
	}
	
	@Override
	public boolean getSupportedByTLS13()
	{
		boolean result = false;
		result = true;
		return result;
	}
	
	@Override
	protected boolean getTLS13AllowedInHelloRetryRequest()
	{
		boolean result = false;
		result = false;
		return result;
	}
	
	@Override
	public TSBSSLExtensionDisposition getTLS13Disposition()
	{
		TSBSSLExtensionDisposition result = null;
		result = TSBSSLExtensionDisposition.tedUnknown;
		return result;
	}
	
	@Override
	protected EnumSet getTLS13SupportedDispositions()
	{
		EnumSet<TSBSSLExtensionDisposition> result = EnumSet.noneOf(TSBSSLExtensionDisposition.class);
		result = EnumSet.noneOf(TSBSSLExtensionDisposition.class);
		return result;
	}
	
	/**
	 * Frees the entries through clear, then the list, and only then the base object.
	 */
	@Override
	public void Destroy()
	{
		clear();
		{
			Object[] TempObj = new Object[] { FTrustedCAs };
			SBUtils.freeAndNil(TempObj);
			FTrustedCAs = (ArrayList)TempObj[0];
		}
		super.Destroy();
	}
	
	/**
	 * Throws EConvertError unless Source is the same class. After the base assign, it appends one
	 * new entry per source entry, copying its identifier type, value and RDN.
	 */
	@Override
	public void assign(TElCustomSSLExtension Source)
	{
		// Any throwable, EConvertError included, reaches the caller unchanged through rethrow.
		try
		{
			int index = 0;
			if (!(Source instanceof TElTrustedCAsSSLExtension))
			{
				throw new EConvertError("Invalid object type");
			}
			super.assign(Source);
			int tempVar = ((TElTrustedCAsSSLExtension)(Source)).getCount() - 1;
			int i = 0;
			if (tempVar >= i)
			{
				int i_maxval = tempVar;
				while (true) 
				{
					index = add();
					getTrustedCA(index).FIdentifierType = ((TElTrustedCAsSSLExtension)(Source)).getTrustedCA(i).FIdentifierType;
					getTrustedCA(index).setValue(((TElTrustedCAsSSLExtension)(Source)).getTrustedCA(i).getValue());
					getTrustedCA(index).FRDN.assign(((TElTrustedCAsSSLExtension)(Source)).getTrustedCA(i).FRDN);
					if (i_maxval > i)
						i++;
					else
						break;
				}
			}
		}
		catch (Throwable e)
		{
			throw rethrow(e);
		}
	}
	
	/**
	 * Returns the index of a new, empty entry.
	 */
	public final int add()
	{
		int result = 0;
		result = FTrustedCAs.add_2(new TElSSLTrustedCA());
		return result;
	}
	
	public final void remove(int index)
	{
		((TElSSLTrustedCA)(FTrustedCAs.getItem(index))).Free();
		FTrustedCAs.removeAt(index);
	}
	
	/**
	 * Frees every entry, empties the list, then clears the base state, which also empties the raw
	 * bytes.
	 */
	@Override
	public void clear()
	{
		int tempVar = FTrustedCAs.getCount() - 1;
		int i = 0;
		if (tempVar >= i)
		{
			int i_maxval = tempVar;
			while (true) 
			{
				((TElSSLTrustedCA)(FTrustedCAs.getItem(i))).Free();
				if (i_maxval > i)
					i++;
				else
					break;
			}
		}
		FTrustedCAs.clear();
		super.clear();
	}
	
	public static void fpc_init_typed_consts_helper()
	{
	}
	
	// passes checked exceptions through a signature that does not declare them
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T
	{
		throw (T) thrown;
	}
}
