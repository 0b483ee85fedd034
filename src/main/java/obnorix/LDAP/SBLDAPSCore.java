package obnorix.LDAP;

import java.nio.charset.StandardCharsets;

import obnorix.Base.TElASN1ConstrainedTag;
import obnorix.Base.TElASN1SimpleTag;

/**
 * Framing of LDAP messages read from the wire and the RFC 4515 string filter encoder.
 */
public final class SBLDAPSCore
{
	/**
	 * Number of length octets of the message header whose first two octets (tag and first length
	 * octet) are in buf[0]: 1 for the short form, 1 + n for the long form 0x8n.
	 */
	public static int getMessageLenSize(byte[][] buf, int pe)
	{
		int b = buf[0][1] & 0xff;
		return b < 0x80 ? 1 : 1 + (b & 0x7f);
	}

	/**
	 * Whole message size, header included, from the pe header octets in buf[0]; -1 when the length
	 * does not fit in an int.
	 */
	public static int getMessageLen(byte[][] buf, int pe)
	{
		int b = buf[0][1] & 0xff;
		if (b < 0x80)
			return pe + b;
		long len = 0;
		for (int i = 2; i < pe; i++)
			len = (len << 8) | (buf[0][i] & 0xff);
		return len + pe > Integer.MAX_VALUE ? -1 : (int)(len + pe);
	}

	/**
	 * Tag octet of the protocol operation of the size-byte message in buf[0]: it follows the
	 * SEQUENCE header and the INTEGER message ID. -1 when the message is too short for it.
	 */
	public static int getMessageType(byte[][] buf, int size)
	{
		byte[] b = buf[0];
		if (size < 4)
			return -1;
		int p = 2 + ((b[1] & 0x80) != 0 ? b[1] & 0x7f : 0);
		if (p + 1 >= size || b[p] != 0x02)
			return -1;
		p += 2 + (b[p + 1] & 0xff);
		return p < size ? b[p] & 0xff : -1;
	}

	/**
	 * Encodes the string filter into tag[0], the AND set ([0]) of a search request, so a single
	 * filter becomes the only member of the set. A filter without parentheses is taken as one
	 * item, and a list of several filters as the members of the set.
	 */
	public static void putFilterList(TElASN1ConstrainedTag[] tag, String filter)
	{
		String f = filter.trim();
		if (!f.startsWith("("))
			f = "(" + f + ")";
		int[] pos = { 0 };
		try
		{
			while (pos[0] < f.length())
				putFilter(tag[0], f, pos);
		}
		catch (IndexOutOfBoundsException e)
		{
			throw filterError(filter);
		}
	}

	static EElLDAPSFilterError filterError(String filter)
	{
		return new EElLDAPSFilterError(87, "Invalid search filter %s", filter);
	}

	// filter = "(" ( "&" / "|" ) *filter ")" / "(" "!" filter ")" / "(" item ")"
	static void putFilter(TElASN1ConstrainedTag parent, String f, int[] pos)
	{
		if (f.charAt(pos[0]++) != '(')
			throw filterError(f);
		char c = f.charAt(pos[0]);
		if (c == '&' || c == '|' || c == '!')
		{
			TElASN1ConstrainedTag set = addSet(parent, c == '&' ? 0xa0 : c == '|' ? 0xa1 : 0xa2);
			pos[0]++;
			while (f.charAt(pos[0]) == '(')
				putFilter(set, f, pos);
			if (c == '!' && set.getCount() != 1)
				throw filterError(f);
		}
		else
		{
			// values write ')' as \29, so the first ')' ends the item
			int e = f.indexOf(')', pos[0]);
			if (e < 0)
				throw filterError(f);
			putItem(parent, f.substring(pos[0], e), f);
			pos[0] = e;
		}
		if (f.charAt(pos[0]++) != ')')
			throw filterError(f);
	}

	static void putItem(TElASN1ConstrainedTag parent, String item, String f)
	{
		int i = item.indexOf('=');
		if (i < 1 || item.indexOf('(') >= 0)
			throw filterError(f);
		String value = item.substring(i + 1);
		char op = item.charAt(i - 1);
		if (op == ':')
		{
			// extensible match: [attr] [":dn"] [":" rule] ":=" value
			String[] parts = item.substring(0, i - 1).split(":", -1);
			TElASN1ConstrainedTag m = addSet(parent, 0xa9);
			String rule = "";
			boolean dn = false;
			for (int k = 1; k < parts.length; k++)
				if (parts[k].equalsIgnoreCase("dn"))
					dn = true;
				else
					rule = checkAttr(parts[k], f);
			if (rule.isEmpty() && parts[0].isEmpty())
				throw filterError(f);
			if (!rule.isEmpty())
				addOctets(m, 0x81, rule.getBytes(StandardCharsets.UTF_8));
			if (!parts[0].isEmpty())
				addOctets(m, 0x82, checkAttr(parts[0], f).getBytes(StandardCharsets.UTF_8));
			addOctets(m, 0x83, unescape(value, f));
			if (dn)
				addOctets(m, 0x84, new byte[] { (byte)0xff });
			return;
		}
		int id = op == '~' ? 0xa8 : op == '>' ? 0xa5 : op == '<' ? 0xa6 : 0xa3;
		byte[] attr = checkAttr(item.substring(0, id == 0xa3 ? i : i - 1), f).getBytes(StandardCharsets.UTF_8);
		if (id == 0xa3 && value.equals("*"))
		{
			addOctets(parent, 0x87, attr);
			return;
		}
		if (id == 0xa3 && value.indexOf('*') >= 0)
		{
			// substrings: initial [0], any [1], final [2] around the unescaped '*'s
			TElASN1ConstrainedTag s = addSet(parent, 0xa4);
			addOctets(s, 0x04, attr);
			TElASN1ConstrainedTag subs = addSet(s, 0x30);
			String[] p = value.split("\\*", -1);
			for (int k = 0; k < p.length; k++)
				if (!p[k].isEmpty())
					addOctets(subs, k == 0 ? 0x80 : k == p.length - 1 ? 0x82 : 0x81, unescape(p[k], f));
			if (subs.getCount() == 0)
				throw filterError(f);
			return;
		}
		TElASN1ConstrainedTag ava = addSet(parent, id);
		addOctets(ava, 0x04, attr);
		addOctets(ava, 0x04, unescape(value, f));
	}

	// attribute descriptions and matching rules: letters, digits, '-', '.', ';' options
	static String checkAttr(String a, String f)
	{
		if (a.isEmpty() || !a.matches("[A-Za-z0-9.;-]+"))
			throw filterError(f);
		return a;
	}

	// \XX gives the octet XX; everything else is UTF-8
	static byte[] unescape(String v, String f)
	{
		byte[] b = v.getBytes(StandardCharsets.UTF_8);
		int n = 0;
		for (int i = 0; i < b.length; i++)
		{
			if (b[i] == '\\')
			{
				int h = i + 2 < b.length ? Character.digit(b[i + 1], 16) : -1, l = h < 0 ? -1 : Character.digit(b[i + 2], 16);
				if (l < 0)
					throw filterError(f);
				b[n++] = (byte)(h << 4 | l);
				i += 2;
			}
			else
				b[n++] = b[i];
		}
		return java.util.Arrays.copyOf(b, n);
	}

	static TElASN1ConstrainedTag addSet(TElASN1ConstrainedTag parent, int id)
	{
		TElASN1ConstrainedTag t = (TElASN1ConstrainedTag)parent.getField(parent.addField(true));
		t.setTagId((byte)id);
		return t;
	}

	static void addOctets(TElASN1ConstrainedTag parent, int id, byte[] value)
	{
		TElASN1SimpleTag t = (TElASN1SimpleTag)parent.getField(parent.addField(false));
		t.setTagId((byte)id);
		t.setContent(value);
	}
}
