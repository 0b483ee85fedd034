package obnorix.Base;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.net.Inet4Address;
import java.net.InetAddress;

/**
 * Wire-format helpers of the DNS classes: domain names (RFC 1035 4.1.4 compression), character
 * strings, addresses, the canonical name order of RFC 4034 6.1, and the mapping between the type,
 * opcode and rcode numbers and their enumerations.
 */
public final class SBDNSSECUtils
{
	// Wire type codes, indexed by TSBDNSResourceType ordinal (0 has none).
	static final short[] RESOURCE_CODES = {0, 1, 2, 5, 6, 11, 12, 13, 14, 15, 16, 28, 33, 41, 43, 46, 47, 48, 50, 51};

	// Opcodes, indexed by TSBDNSOperationCode ordinal.
	static final byte[] OP_CODES = {-1, 0, 1, 2, 4, 5};

	// RCODEs, indexed by TSBDNSResponseCode ordinal.
	static final short[] R_CODES = {-1, 0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 16};

	static final String RESOLV_CONF = "/etc/resolv.conf";

	/** Throws when index does not address a byte inside data. */
	public static void checkBufferBounds(byte[] data, short index)
	{
		int len = data == null ? 0 : data.length;
		if ((index & 0xFFFF) >= len)
			throw new EElDNSSECError(42800, SBDNSSECConsts.SDNSErrorOutOfBuffer, index & 0xFFFF, len);
	}

	/**
	 * Reads a name at pos[0], following compression pointers, and moves pos[0] past the name as it
	 * stands at that place. The name comes back without the final dot; the root is "".
	 */
	public static String readDomainName(byte[] data, short[] pos)
	{
		StringBuilder sb = new StringBuilder();
		int p = pos[0] & 0xFFFF;
		int end = -1;
		int limit = p;
		while (true)
		{
			checkBufferBounds(data, (short)p);
			int len = data[p] & 0xFF;
			if ((len & 0xC0) == 0xC0)
			{
				checkBufferBounds(data, (short)(p + 1));
				int target = ((len & 0x3F) << 8) | (data[p + 1] & 0xFF);
				if (end < 0)
					end = p + 2;
				// A pointer must go back before every place read so far, which also rules out loops.
				if (target >= limit)
					throw new EElDNSSECError(42800, SBDNSSECConsts.SDNSErrorOutOfBuffer, target, data.length);
				limit = p = target;
				continue;
			}
			if (len == 0)
			{
				p++;
				break;
			}
			if (len > 63)
				throw new EElDNSSECError(42800, SBDNSSECConsts.SDNSErrorOutOfBuffer, p, data.length);
			checkBufferBounds(data, (short)(p + len));
			if (sb.length() > 0)
				sb.append('.');
			sb.append(SBUtils.stringOfBytes(data, p + 1, len));
			p += len + 1;
		}
		pos[0] = (short)(end < 0 ? p : end);
		return sb.toString();
	}

	/** Writes name uncompressed as labels and a root byte at pos[0]; the buffer grows if needed. */
	public static void writeDomainName(String name, byte[][] buffer, int[] pos)
	{
		for (String label : splitLabels(name))
		{
			byte[] b = SBUtils.bytesOfString(label);
			if (b.length > 63)
				throw new EElDNSSECError(42800, SBDNSSECConsts.SDNSErrorOutOfBuffer, b.length, 63);
			putBytes(b, true, buffer, pos);
		}
		putBytes(new byte[0], true, buffer, pos);
	}

	/** Writes a character-string: one length byte and up to 255 bytes. */
	public static void writeString(String s, byte[][] buffer, int[] pos)
	{
		byte[] b = SBUtils.bytesOfString(s);
		if (b.length > 255)
			throw new EElDNSSECError(42800, SBDNSSECConsts.SDNSErrorOutOfBuffer, b.length, 255);
		putBytes(b, true, buffer, pos);
	}

	public static void writeIPv4Address(String address, byte[][] buffer, int[] pos)
	{
		String[] parts = (address == null ? "" : address.trim()).split("\\.", -1);
		byte[] b = new byte[4];
		boolean ok = parts.length == 4;
		for (int i = 0; ok && i < 4; i++)
		{
			ok = parts[i].matches("[0-9]{1,3}") && Integer.parseInt(parts[i]) < 256;
			if (ok)
				b[i] = (byte)Integer.parseInt(parts[i]);
		}
		if (!ok)
			throw new EElDNSSECError(42816, SBDNSSECConsts.SDNSErrorInvalidIPv4Address, address);
		putBytes(b, false, buffer, pos);
	}

	public static void writeIPv6Address(String address, byte[][] buffer, int[] pos)
	{
		byte[] b = null;
		String s = address == null ? "" : address.trim();
		// Only a literal reaches InetAddress, so no name lookup can happen here.
		if (s.indexOf(':') >= 0 && s.matches("[0-9A-Fa-f:.]+"))
		{
			try
			{
				InetAddress a = InetAddress.getByName(s);
				b = a.getAddress();
				if (a instanceof Inet4Address)
				{
					// Java hands back IPv4-mapped addresses as IPv4; put the ::ffff: prefix back.
					b = new byte[16];
					b[10] = b[11] = (byte)0xFF;
					System.arraycopy(a.getAddress(), 0, b, 12, 4);
				}
			}
			catch (IOException e)
			{
				b = null;
			}
		}
		if (b == null)
			throw new EElDNSSECError(42817, SBDNSSECConsts.SDNSErrorInvalidIPv6Address, address);
		putBytes(b, false, buffer, pos);
	}

	/** Text form of a 16-byte address as RFC 5952 gives it: lower case, longest zero run as "::". */
	public static String iPv6ToString(byte[] data)
	{
		if (data == null || data.length != 16)
			throw new EElDNSSECError(42807, SBDNSSECConsts.SDNSErrorInvalidIPv6DataSize, data == null ? 0 : data.length);
		int[] w = new int[8];
		for (int i = 0; i < 8; i++)
			w[i] = ((data[2 * i] & 0xFF) << 8) | (data[2 * i + 1] & 0xFF);
		int bestStart = -1, bestLen = 1;
		for (int i = 0; i < 8; i++)
		{
			int j = i;
			while (j < 8 && w[j] == 0)
				j++;
			if (j - i > bestLen)
			{
				bestStart = i;
				bestLen = j - i;
			}
		}
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < 8; i++)
		{
			if (i == bestStart)
			{
				sb.append("::");
				i += bestLen - 1;
				continue;
			}
			if (sb.length() > 0 && sb.charAt(sb.length() - 1) != ':')
				sb.append(':');
			sb.append(Integer.toHexString(w[i]));
		}
		return sb.toString();
	}

	public static int labelCount(String name)
	{
		return splitLabels(name).length;
	}

	/** The rightmost count labels of name, e.g. ("a.b.example", 2) gives "b.example". */
	public static String extractLabels(String name, int count)
	{
		String[] l = splitLabels(name);
		if (count <= 0)
			return "";
		return String.join(".", java.util.Arrays.copyOfRange(l, Math.max(0, l.length - count), l.length));
	}

	/** True when name is parent or lies below it; every name lies below the root. */
	public static boolean isSubdomain(String name, String parent)
	{
		String[] n = splitLabels(name), p = splitLabels(parent);
		if (p.length > n.length)
			return false;
		for (int i = 1; i <= p.length; i++)
			if (!n[n.length - i].equalsIgnoreCase(p[p.length - i]))
				return false;
		return true;
	}

	/**
	 * Canonical order of RFC 4034 6.1: labels compared from the right, each as lower-cased octets,
	 * a missing label sorting first.
	 */
	public static int compareDomainNames(String name1, String name2)
	{
		String[] a = splitLabels(name1), b = splitLabels(name2);
		for (int i = 1; i <= Math.min(a.length, b.length); i++)
		{
			byte[] x = SBUtils.bytesOfString(SBStrUtils.lowerCase(a[a.length - i]));
			byte[] y = SBUtils.bytesOfString(SBStrUtils.lowerCase(b[b.length - i]));
			for (int k = 0; k < Math.min(x.length, y.length); k++)
				if (x[k] != y[k])
					return (x[k] & 0xFF) - (y[k] & 0xFF);
			if (x.length != y.length)
				return x.length - y.length;
		}
		return a.length - b.length;
	}

	public static short resourceTypeToCode(TSBDNSResourceType type)
	{
		if (type.fpcOrdinal() == 0)
			throw new EElDNSSECError(42802, SBDNSSECConsts.SDNSErrorInvalidResourceType);
		return RESOURCE_CODES[type.fpcOrdinal()];
	}

	/** Types without a record class here come back as dnsUnknownResource. */
	public static TSBDNSResourceType resourceCodeToType(short code)
	{
		for (int i = 1; i < RESOURCE_CODES.length; i++)
			if (RESOURCE_CODES[i] == code)
				return TSBDNSResourceType.values()[i];
		return TSBDNSResourceType.dnsUnknownResource;
	}

	public static byte operationCodeToOpCode(TSBDNSOperationCode op)
	{
		if (op.fpcOrdinal() == 0)
			throw new EElDNSSECError(42803, SBDNSSECConsts.SDNSErrorInvalidOperationCode);
		return OP_CODES[op.fpcOrdinal()];
	}

	public static TSBDNSOperationCode opCodeToOperationCode(byte code)
	{
		for (int i = 1; i < OP_CODES.length; i++)
			if (OP_CODES[i] == code)
				return TSBDNSOperationCode.values()[i];
		return TSBDNSOperationCode.dnsUnknownOperation;
	}

	public static short responseCodeToRCode(TSBDNSResponseCode rc)
	{
		if (rc.fpcOrdinal() == 0)
			throw new EElDNSSECError(42804, SBDNSSECConsts.SDNSErrorInvalidResponseCode);
		return R_CODES[rc.fpcOrdinal()];
	}

	/** Without extended only the 4 header bits count; with it the EDNS high bits are kept. */
	public static TSBDNSResponseCode rCodeToResponseCode(short code, boolean extended)
	{
		int c = extended ? code & 0xFFF : code & 15;
		for (int i = 1; i < R_CODES.length; i++)
			if (R_CODES[i] == c)
				return TSBDNSResponseCode.values()[i];
		return TSBDNSResponseCode.dnsUnknownResponse;
	}

	/** Adds the "nameserver" entries of /etc/resolv.conf; IPv6 ones only when useIPv6 is set. */
	public static void getSystemNameServers(TElStringList servers, boolean useIPv6)
	{
		try (BufferedReader r = new BufferedReader(new FileReader(RESOLV_CONF)))
		{
			String line;
			while ((line = r.readLine()) != null)
			{
				String[] f = line.trim().split("\\s+");
				if (f.length >= 2 && f[0].equals("nameserver") && (useIPv6 || f[1].indexOf(':') < 0))
					servers.add(f[1]);
			}
		}
		catch (IOException e)
		{
			throw new EElDNSClientError(42754, SBDNSSECConsts.SDNSErrorNoServers, e);
		}
	}

	/** Fills servers from the system and tells whether any were found. */
	public static boolean checkSystemNameServers(TElStringList servers, boolean useIPv6)
	{
		try
		{
			getSystemNameServers(servers, useIPv6);
		}
		catch (EElDNSClientError e)
		{
			return false;
		}
		return servers.getCount() > 0;
	}

	static String[] splitLabels(String name)
	{
		if (name == null || name.isEmpty() || name.equals("."))
			return new String[0];
		if (name.endsWith("."))
			name = name.substring(0, name.length() - 1);
		return name.split("\\.", -1);
	}

	// Writes b, after a length byte when asked, growing the buffer when it is too short.
	static void putBytes(byte[] b, boolean withLength, byte[][] buffer, int[] pos)
	{
		int need = pos[0] + b.length + (withLength ? 1 : 0);
		if (buffer[0] == null || buffer[0].length < need)
			buffer[0] = java.util.Arrays.copyOf(buffer[0] == null ? new byte[0] : buffer[0], need);
		if (withLength)
			buffer[0][pos[0]++] = (byte)b.length;
		System.arraycopy(b, 0, buffer[0], pos[0], b.length);
		pos[0] += b.length;
	}
}
