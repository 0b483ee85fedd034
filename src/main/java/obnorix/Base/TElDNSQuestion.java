/*
 * Represents one DNS question: a name plus a resource type kept in step with its numeric code.
 * read parses the name, code and class from a message buffer and accepts only class 1; write emits
 * the name as length-prefixed labels followed by the code and class 1. For the type with ordinal 6
 * the name is treated as an address and written in reverse-lookup form, with IPv4 names reversed
 * and suffixed and IPv6 names not supported.
 */
package obnorix.Base;

import org.freepascal.rtl.system;

public class TElDNSQuestion extends TSBBaseObject 
{
	short FCode;
	String FName;
	TSBDNSResourceType FType;


    /**
     * Changing the code also maps it to a type, so both fields agree after this setter; an
     * unchanged code skips the lookup.
     */
    public final void setResourceCode(short value)
    {
    	if ((short)(FCode & 0xFFFF) != (short)(value & 0xFFFF))
    	{
    		FCode = (short)(value & 0xFFFF);
    		FType = SBDNSSECUtils.resourceCodeToType((short)(value & 0xFFFF));
    	}
    }    
    
    public final void setResourceType(TSBDNSResourceType value)
    {
    	if (!value.equals(FType))
    	{
    		FType = value;
    		// The type with ordinal 0 gets code 0 instead of a lookup.
    		if (value.fpcOrdinal() != 0)
    		{
    			FCode = (short)(SBDNSSECUtils.resourceTypeToCode(value) & 0xFFFF);
    		}
    		else
    		{
    			FCode = 0;
    		}
    	}
    }
	
	protected void writeAddress(TElStream stream)
	{
		// A colon or an ip6 suffix in either case selects the IPv6 path, which throws
		// EElNotImplementedError.
		if ((SBStrUtils.stringIndexOf(FName, ':') >= 1) || (SBStrUtils.stringIndexOf(FName, ".IP6.") >= 1) || (SBStrUtils.stringIndexOf(FName, ".ip6.") >= 1))
		{
			writeIPv6Address(stream);
		}
		else
		{
			writeIPv4Address(stream);
		}
	}
	
	protected void writeDomain(TElStream stream)
	{
		byte[] tmp = new byte[0];
		String s = "";
		int c = 0;
		int i = 0;
		int l = 0;
		int p = 0;

		if ((FName == null ? 0 : FName.length()) > 0)
		{
			// Names without a dot get a .local suffix, so "printer" is written as 7 "printer" 5
			// "local" 0.
			if ((SBStrUtils.stringIndexOf(FName, '.') >= 1) || (SBStrUtils.stringIndexOf(FName, ".local") >= 1))
			{
				tmp = SBUtils.bytesOfString(FName);
			}
			else
			{
				s = (FName + ".local");
				tmp = SBUtils.bytesOfString(s);
				String[] strToRelease1 = new String[] { s };
				SBUtils.releaseString(strToRelease1);
				s = strToRelease1[0];
			}
			
			p = 0;
			l = tmp != null ? tmp.length : 0;
			for (i = 0; i <= l; i++)
			{
				if ((i == l) || ((tmp[i] & 0xFF) == '.'))
				{
					c = (i - p) & 0xFF;
					stream.writeByte((byte)(c & 0xFF));
					stream.write(tmp, p, c);
					p = i + 1;
					
					// A trailing dot leaves p at the end, so no empty label is written before the
					// terminator.
					if (l <= p)
					{
						byte[][] arrToRelease1 = new byte[][] { new byte[] {} };
						arrToRelease1[0] = tmp;
						SBUtils.releaseArray(arrToRelease1);
						tmp = arrToRelease1[0];
						break;
					}
				}
			}
		}
		
		// The zero byte ends the name; an empty name is written as this byte alone.
		stream.writeByte((byte)0);
	}
	
	protected void writeIPv4Address(TElStream stream)
	{
		byte[] buf = new byte[0];
		int c = 0;
		int i = 0;
		int l = 0;
		byte[] tmp = new byte[0];
		
		// "IN-ADDR.ARPA" in DNS label form, without the terminating zero label
		byte[] tmpArr = new byte[] { 7, 0x49, 0x4E, 0x2D, 0x41, 0x44, 0x44, 0x52, 4, 0x41, 0x52, 0x50, 0x41 };
		
		// Names already in reverse form, with the in-addr.arpa suffix in lower or upper case, go
		// through writeDomain unchanged.
		if ((SBStrUtils.stringIndexOf(FName, ".in-addr.arpa") < 1) && (SBStrUtils.stringIndexOf(FName, SBStrUtils.upperCase(".in-addr.arpa")) < 1))
		{
			
			if ((FName == null ? 0 : FName.length()) > 0)
			{
				tmp = SBUtils.bytesOfString(FName);
				l = (tmp != null ? tmp.length : 0) - 1;
				// labels are written in reverse order; i == -1 closes the first label
				for (i = l; i >= -1; i--)
				{
					if ((i < 0) || ((tmp[i] & 0xFF) == '.'))
					{
						c = l - i & 0xFF;
						buf = (byte[])system.fpc_setlength_dynarr_generic(buf, new byte[1], false, true);
						buf[0] = (byte)(c & 0xFF);
						stream.write(buf, 0, 1);
						stream.write(tmp, i+1, c);
						l = i - 1;
						
						if (i < 0)
						{
							byte[][] arrToRelease2 = new byte[][] { new byte[] {} };
							arrToRelease2[0] = tmp;
							SBUtils.releaseArray(arrToRelease2);
							tmp = arrToRelease2[0];
							stream.write(tmpArr, 0, 13);
							break;
						}
					}
				}
			}
			
			// The zero terminator is written even for an empty name, which then gets no suffix.
			buf = (byte[])system.fpc_setlength_dynarr_generic(buf, new byte[1], false, true);
			buf[0] = (byte)0;
			stream.write(buf, 0, 1);
		}
		else
		{
			writeDomain(stream);
		}
	}
	
	protected void writeIPv6Address(TElStream stream)
	{
		throw new EElNotImplementedError("Not implemented");
	}
	
	
	public TElDNSQuestion()
	{
		super();
		FCode = 0;
		FName = SBStrUtils.EmptyString;
		FType = TSBDNSResourceType.dnsUnknownResource;
	}
	

	public void assign(TElDNSQuestion question)
	{
		// There is no null check, so question must not be null.
		FCode = (short)(question.FCode & 0xFFFF);
		FName = question.FName;
		FType = question.FType;
	}
	
	public void read(byte[] data, short[] pos)
	{
		// Bounds are checked before each field; readDomainName moves pos past the name, and the
		// code and class then take two bytes each.
		SBDNSSECUtils.checkBufferBounds(data, (short)(pos[0] & 0xFFFF));
		String value1 = SBDNSSECUtils.readDomainName(data, pos);
		FName = value1;
		SBDNSSECUtils.checkBufferBounds(data, (short)(pos[0] & 0xFFFF));
		short num1 = (short)(SBUtils.swapUInt16(data, (int)pos[0] & 0xFFFF) & 0xFFFF);
		setResourceCode(num1);
		
		pos[0] += 2;
		SBDNSSECUtils.checkBufferBounds(data, (short)(pos[0] & 0xFFFF));
		// Only class 1 is accepted, and pos then points past the question; any other class throws
		// error 42805 with pos left at the class.
		if ((short)(SBUtils.swapUInt16(data, (int)pos[0] & 0xFFFF) & 0xFFFF) == 1)
		{
			pos[0] += 2;
			return;
		}
		
		throw new EElDNSSECError(42805, "Unknown question class: %d (0x%0:.4x)", SBUtils.swapUInt16(data, (int)pos[0] & 0xFFFF) & 0xFFFF);
	}
	
	public void write(TElStream stream)
	{
		byte[] tmp = new byte[0];

		tmp = SBUtils.emptyArray();
		// Only the type with ordinal 6 uses the address form of the name.
		if (FType.fpcOrdinal() != 6)
		{
			writeDomain(stream);
		}
		else
		{
			writeAddress(stream);
		}
		
		byte[][] arrToWrite3 = new byte[][] { new byte[] {} };
		arrToWrite3[0] = tmp;
		// The code is written as two bytes, followed by the fixed class 1.
		SBUtils.swapUInt16((short)(FCode & 0xFFFF), arrToWrite3);
		tmp = arrToWrite3[0];
		
		stream.write(tmp, 0, 2);
		
		byte[][] arrToWrite4 = new byte[][] { new byte[] {} };
		arrToWrite4[0] = tmp;
		SBUtils.swapUInt16((short)1, arrToWrite4);
		tmp = arrToWrite4[0];
		stream.write(tmp, 0, 2);
		
		byte[][] arrToRelease3 = new byte[][] { new byte[] {} };
		arrToRelease3[0] = tmp;
		SBUtils.releaseArray(arrToRelease3);
		tmp = arrToRelease3[0];
	}
	
	public String getName()
	{
		String Result = "";
		Result = FName;
		return Result;
	}
	
	public void setName(String value)
	{
		FName = value;
	}
	
	public short getResourceCode()
	{
		return (short)(FCode & 0xFFFF);
	}
	
	public TSBDNSResourceType getResourceType()
	{
		TSBDNSResourceType Result = TSBDNSResourceType.dnsUnknownResource;
		Result = FType;
		return Result;
	}

	static
	{
		fpc_init_typed_consts_helper();
	}

	public static void fpc_init_typed_consts_helper()
	{
	}
}
