/*
 * Implements bcrypt-style password hashing. encryptPassword turns a password into a "$2a$" string
 * of cost, salt and hash. checkPassword parses such a string, recomputes the hash from the stored
 * salt and cost, and compares the encoded text. Both go through encryptRaw, which keys a fresh
 * Blowfish context from cost, salt and password and then encrypts a fixed 24-byte text 64 times.
 * Both also use this class's own base64 codec, built on SBBCrypt tables, which appends no padding
 * characters. encryptRaw32 is a separate 32-byte variant whose output buffer the caller supplies,
 * and no state is kept between calls.
 */
package obnorix.Base;

import org.freepascal.rtl.TObject;
import org.freepascal.rtl.system;

public class TElBCrypt extends TObject 
{
	static
	{
		fpc_init_typed_consts_helper();
	}

	/**
	 * Zero-pads the input to a multiple of three bytes, turns each 3-byte group into four 6-bit
	 * table lookups, then cuts as many characters as pad bytes were added. Example: 16 salt bytes
	 * get padlen 2, become 18 bytes and 24 characters, and end as 22.
	 */
	protected static String base64Encode(Class CLS, byte[] data)
	{
		String result;
		byte[] padding = new byte[0];
		byte[] s = new byte[0];
		int padlen = 0;
		int i = 0;
		try 
		{
			// (3 - n % 3) % 3 yields 0, not 3, when n is already a multiple of three.
			padlen = (3 - (data != null ? data.length : 0) % 3) % 3;
			padding = (byte[])system.fpc_setlength_dynarr_generic(padding, new byte[padlen + (data != null ? data.length : 0)], false, true);
			SBUtils.sbMove(data, 0, padding, 0, data != null ? data.length : 0);
			for (i = 1; i <= padlen; i++)
			{
				padding[(padding != null ? padding.length : 0) - i] = 0;
			}
			s = (byte[])system.fpc_setlength_dynarr_generic(s, new byte[((padding != null ? padding.length : 0) / 3 << 2)], false, true);
			for (i = 0; i <= (padding != null ? padding.length : 0) / 3 - 1; i++)
			{
				s[i << 2] = (byte)(SBBCrypt.B64EncodeArray[(((padding[i * 3] & 0xFF) >>> 2 & 0x3F))] & 0xFF);
				s[(i << 2) + 1] = (byte)(SBBCrypt.B64EncodeArray[((((padding[i * 3] & 0xFF) << 4 | ((padding[i * 3 + 1] & 0xFF) >>> 4)) & 0x3F))] & 0xFF);
				s[(i << 2) + 2] = (byte)(SBBCrypt.B64EncodeArray[((((padding[i * 3 + 1] & 0xFF) << 2 | ((padding[i * 3 + 2] & 0xFF) >>> 6)) & 0x3F))] & 0xFF);
				s[(i << 2) + 3] = (byte)(SBBCrypt.B64EncodeArray[(padding[i * 3 + 2] & 0xFF & 0x3F & 0xFFFF)] & 0xFF);
			}
			s = (byte[])system.fpc_setlength_dynarr_generic(s, new byte[(s != null ? s.length : 0) - padlen], false, true);
			result = SBUtils.stringOfBytes(s);
		}
		finally
		{
			// Both buffers go to SBUtils.releaseArray whether or not encoding threw; the
			// one-element holder lets the callee replace the reference, which is then read back.
			byte[][] paddingHolder = new byte[1][];
			{
				system.fpc_initialize_array_dynarr(paddingHolder, 0);
				paddingHolder[0] = padding;
				SBUtils.releaseArray(paddingHolder);
				padding = paddingHolder[0];
			}
			byte[][] sHolder = new byte[1][];
			{
				system.fpc_initialize_array_dynarr(sHolder, 0);
				sHolder[0] = s;
				SBUtils.releaseArray(sHolder);
				s = sHolder[0];
			}
		}
		return result;
	}

	/**
	 * Inverse of base64Encode. Example: 22 characters are padded to 24, decode to 18 bytes, and
	 * the final trim of (4 - 22 % 4) % 4 = 2 bytes leaves 16.
	 */
	protected static byte[] base64Decode(Class CLS, String s)
	{
		byte[] result;
		byte[] in = new byte[0];
		String stmp = "";
		byte[] data = new byte[0];
		int i = 0;
		result = SBUtils.emptyArray();
		// A single leftover character carries only six bits, too few for a byte, so base64Encode
		// never produces that length.
		if ((s == null ? 0 : s.length()) % 4 == 1)
		{
			throw new EElBCryptException("Invalid Base-64 encoding");
		}

		for (i = 1; i <= (s == null ? 0 : s.length()); i++)
		{
			// Every character must be below 128 and map to a value from 0 to 63 in the decode
			// table before any decoding starts.
			if ((s.charAt(i - 1) & 0xFF) > 127 || (SBBCrypt.B64DecodeArray[((s.charAt(i - 1) & 0xFF) & 0xFF) & 0xFF] & 0xFF) > 63)
			{
				throw new EElBCryptException("Invalid Base-64 encoding");
			}

		}

		in = (byte[])system.fpc_setlength_dynarr_generic(data, new byte[4], false, true);
		stmp = s;
		// pad the input to a multiple of four characters
		while ((stmp == null ? 0 : stmp.length()) % 4 > 0)
		{
			String[] stmpHolder = new String[1];
			{
				system.fpc_initialize_array_unicodestring(stmpHolder, 0);
				stmpHolder[0] = stmp;
				system.fpc_unicodestr_concat(stmpHolder, stmp, ".");
				stmp = stmpHolder[0];
			}
		}
		data = (byte[])system.fpc_setlength_dynarr_generic(result, new byte[((stmp == null ? 0 : stmp.length()) >>> 2) * 3], false, true);
		for (i = 0; i <= ((stmp == null ? 0 : stmp.length()) >>> 2) - 1; i++)
		{
			in[0] = (byte)(SBBCrypt.B64DecodeArray[(stmp.charAt((i << 2) + 1 - 1) & 0xFF)] & 0xFF);
			in[1] = (byte)(SBBCrypt.B64DecodeArray[(stmp.charAt((i << 2) + 1 + 1 - 1) & 0xFF)] & 0xFF);
			in[2] = (byte)(SBBCrypt.B64DecodeArray[(stmp.charAt((i << 2) + 1 + 2 - 1) & 0xFF)] & 0xFF);
			in[3] = (byte)(SBBCrypt.B64DecodeArray[(stmp.charAt((i << 2) + 1 + 3 - 1) & 0xFF)] & 0xFF);
			// Each group of four 6-bit values rebuilds three bytes; pad characters only feed bytes
			// that the final trim removes, so their table values do not affect the result.
			data[i * 3] = (byte)(((in[0] & 0xFF) << 2 | ((in[1] & 0xFF) >>> 4)) & 0xFF);
			data[i * 3 + 1] = (byte)(((in[1] & 0xFF) << 4 | ((in[2] & 0xFF) >>> 2)) & 0xFF);
			data[i * 3 + 2] = (byte)(((in[2] & 0xFF) << 6 | (in[3] & 0xFF)) & 0xFF);
		}

		data = (byte[])system.fpc_setlength_dynarr_generic(data, new byte[(data != null ? data.length : 0) - (4 - (s == null ? 0 : s.length()) % 4) % 4], false, true);
		return data;
	}

	/**
	 * Requires a cost from 4 to 31, a 16-byte salt and a non-empty key. It keys the context
	 * through eksInitialize, encrypts the three 64-bit halves of the magic text 64 times in place,
	 * and returns the 24 resulting bytes.
	 */
	public static byte[] encryptRaw(Class CLS, int cost, byte[] data, byte[] salt)
	{
		byte[] result;
		TSBBlowfishContext ctx = new TSBBlowfishContext();
		byte[] rawhash = new byte[0];
		int[] buf = new int[0];
		int i = 0;
		int j = 0;
		if (cost < 4 || cost > 31)
		{
			throw new EElBCryptException("Invalid rounds number");
		}

		if ((salt != null ? salt.length : 0) != 16)
		{
			throw new EElBCryptException("Invalid salt size");
		}

		if ((data != null ? data.length : 0) == 0)
		{
			throw new EElBCryptException("Invalid password length");
		}

		SBBlowfish.eksInitialize(ctx, cost, salt, data);
		buf = (int[])system.fpc_setlength_dynarr_generic(buf, new int[6], false, true);
		// bcrypt magic text "OrpheanBeholderScryDoubt" as big-endian words
		buf[0] = 1332899944;
		buf[1] = 1700884034;
		buf[2] = 1701343084;
		buf[3] = 1684370003;
		buf[4] = 1668446532;
		buf[5] = 1869963892;
		for (i = 0; i <= 63; i++)
		{
			// encryptBlock takes the halves as one-element arrays so it can hand back the new
			// words, which are copied into buf after each call.
			int[] left0 = {buf[0]};
			int[] right0 = {buf[1]};
			{
				SBBlowfish.encryptBlock(ctx, left0, right0);
				buf[0] = left0[0];
				buf[1] = right0[0];
			}
			int[] left1 = {buf[2]};
			int[] right1 = {buf[3]};
			{
				SBBlowfish.encryptBlock(ctx, left1, right1);
				buf[2] = left1[0];
				buf[3] = right1[0];
			}
			int[] left2 = {buf[4]};
			int[] right2 = {buf[5]};
			{
				SBBlowfish.encryptBlock(ctx, left2, right2);
				buf[4] = left2[0];
				buf[5] = right2[0];
			}
		}

		rawhash = (byte[])system.fpc_setlength_dynarr_generic(rawhash, new byte[24], false, true);
		for (i = 0; i <= 23; i++)
		{
			// Big-endian unpack: byte i comes from word i >>> 2 shifted right by (3 - i % 4) * 8
			// bits; for i = 5 that is word 1 shifted by 16.
			rawhash[i] = (byte)((buf[i >>> 2] >>> (3 - (i & 3) << 3) & 0xFF) & 0xFF);
		}

		return rawhash;
	}

	/**
	 * Performs no checks: eksInitializeEx, then 64 rounds of eksInitializeEx0 with salt and then
	 * data, then four blocks of a 32-byte text each encrypted 64 times. hash[0] must already hold
	 * at least 32 bytes, because nothing here allocates it.
	 */
	public static void encryptRaw32(Class CLS, byte[] data, byte[] salt, byte[][] hash)
	{
		TSBBlowfishContext ctx = new TSBBlowfishContext();
		int[] buf = new int[0];
		int i = 0;
		int j = 0;
		SBBlowfish.eksInitializeEx(ctx, salt, data);
		for (i = 0; i <= 63; i++)
		{
			SBBlowfish.eksInitializeEx0(ctx, salt);
			SBBlowfish.eksInitializeEx0(ctx, data);
		}

		buf = (int[])system.fpc_setlength_dynarr_generic(buf, new int[8], false, true);
		// 32-byte magic text as big-endian words
		buf[0] = 1333295459;
		buf[1] = 1752330093;
		buf[2] = 1635019107;
		buf[3] = 1114402679;
		buf[4] = 1718186856;
		buf[5] = 1400332660;
		buf[6] = 1148808801;
		buf[7] = 1835627621;
		for (i = 0; i <= 63; i++)
		{
			int[] left0 = {buf[0]};
			int[] right0 = {buf[1]};
			{
				SBBlowfish.encryptBlock(ctx, left0, right0);
				buf[0] = left0[0];
				buf[1] = right0[0];
			}
			int[] left1 = {buf[2]};
			int[] right1 = {buf[3]};
			{
				SBBlowfish.encryptBlock(ctx, left1, right1);
				buf[2] = left1[0];
				buf[3] = right1[0];
			}
			int[] left2 = {buf[4]};
			int[] right2 = {buf[5]};
			{
				SBBlowfish.encryptBlock(ctx, left2, right2);
				buf[4] = left2[0];
				buf[5] = right2[0];
			}
			int[] left3 = {buf[6]};
			int[] right3 = {buf[7]};
			{
				SBBlowfish.encryptBlock(ctx, left3, right3);
				buf[6] = left3[0];
				buf[7] = right3[0];
			}
		}

		// words are written out little-endian
		for (i = 0; i <= 7; i++)
		{
			// Word i fills bytes 4i to 4i+3 low byte first; for example, 0x11223344 at i = 0 gives
			// the bytes 44, 33, 22, 11.
			hash[0][(i << 2) + 3] = (byte)(((buf[i] >>> 24) & 0xFF) & 0xFF);
			hash[0][(i << 2) + 2] = (byte)(((buf[i] >>> 16) & 0xFF) & 0xFF);
			hash[0][(i << 2) + 1] = (byte)(((buf[i] >>> 8) & 0xFF) & 0xFF);
			hash[0][i << 2] = (byte)((buf[i] & 0xFF) & 0xFF);
		}

	}

	/**
	 * Produces 16 random bytes, exactly the salt size encryptRaw accepts.
	 */
	public static byte[] generateSalt(Class CLS)
	{
		byte[] result;
		result = (byte[])system.fpc_setlength_dynarr_generic(new byte[0], new byte[16], false, true);
		SBRandom.sbRndGenerate(result, 16);
		return result;
	}

	/**
	 * Uses cost 10 with the caller's salt, which must be 16 bytes or encryptRaw throws.
	 */
	public static String encryptPassword(Class CLS, String password, byte[] salt)
	{
		String result = "";
		return encryptPassword(CLS, password, salt, 10);
	}

	/**
	 * Draws a new salt on each call, so hashing one password twice yields different strings;
	 * verify with checkPassword instead of comparing outputs.
	 */
	public static String encryptPassword(Class CLS, String password)
	{
		String result;
		result = "";
		return encryptPassword(CLS, password, generateSalt(CLS), 10);
	}

	/**
	 * Builds "$2a$", a two-digit cost, "$", 22 salt characters and 31 hash characters, for 60
	 * characters in total.
	 */
	public static String encryptPassword(Class CLS, String password, byte[] salt, int cost)
	{
		String result;
		byte[] rawhash = new byte[0];
		String stmp = "";
		String s1 = "";
		stmp = "";
		try 
		{
			String[] stmpHolder = new String[1];
			{
				system.fpc_initialize_array_unicodestring(stmpHolder, 0);
				stmpHolder[0] = stmp;
				// The key is the password plus a terminating NUL, matching the "$2a$" branch of
				// checkPassword.
				system.fpc_unicodestr_concat(stmpHolder, password, "\0");
				stmp = stmpHolder[0];
			}
			rawhash = SBStrUtils.strToUTF8(stmp);
			rawhash = encryptRaw(CLS, cost, rawhash, salt);
			// Only 23 of the 24 raw bytes are kept, and 23 bytes encode to exactly 31 characters
			// (padlen 1 gives 32 characters, minus 1).
			rawhash = (byte[])system.fpc_setlength_dynarr_generic(rawhash, new byte[(rawhash != null ? rawhash.length : 0) - 1], false, true);
			s1 = SBStrUtils.intToStr(cost);
			// The cost always has two digits, so 4 becomes "04"; encryptRaw has already rejected
			// anything above 31.
			if ((s1 == null ? 0 : s1.length()) < 2)
			{
				String[] costHolder = new String[1];
				{
					system.fpc_initialize_array_unicodestring(costHolder, 0);
					costHolder[0] = s1;
					system.fpc_unicodestr_concat(costHolder, "0", s1);
					s1 = costHolder[0];
				}
			}
			String[] resultHolder = new String[1];
			{
				system.fpc_initialize_array_unicodestring(resultHolder, 0);
				resultHolder[0] = "";
				String[] parts = {"$2a$", s1, "$", base64Encode(CLS, salt), base64Encode(CLS, rawhash)};
				system.fpc_unicodestr_concat_multi(resultHolder, parts);
			}
			result = resultHolder[0];
		}
		finally
		{
			byte[][] rawhashHolder = new byte[1][];
			{
				system.fpc_initialize_array_dynarr(rawhashHolder, 0);
				rawhashHolder[0] = rawhash;
				SBUtils.releaseArray(rawhashHolder);
				rawhash = rawhashHolder[0];
			}
		}
		return result;
	}

	/**
	 * Accepts the "$2$" and "$2a$" prefixes and reads the two-digit cost. It decodes 22 salt
	 * characters, recomputes the hash and compares its 31-character encoding with the stored text.
	 * A bad prefix, separator or length throws EElBCryptException rather than returning false.
	 */
	public static boolean checkPassword(Class CLS, String password, String eph)
	{
		boolean result;
		byte[] salt = new byte[0];
		byte[] rawhash = new byte[0];
		int ptr = 0;
		int cost = 0;
		int suffix = 0;
		String shash = "";
		String sqcost = "";
		int i = 0;
		try 
		{
			// 27 characters are enough for the fixed-position checks that come before the exact
			// length test.
			if ((eph == null ? 0 : eph.length()) < 27)
			{
				throw new EElBCryptException("Invalid encrypted password");
			}

			if (eph.charAt(0) != (char)36 || eph.charAt(1) != (char)50)
			{
				throw new EElBCryptException("Invalid encrypted password");
			}

			// ptr is the 1-based position of the first cost digit: 4 for "$2$" and 5 for "$2a$".
			if (eph.charAt(2) == (char)36)
			{
				ptr = 4;
				suffix = 0;
			}
			else
			{
				if (eph.charAt(2) == (char)97)
				{
					if (eph.charAt(3) != (char)36)
					{
						throw new EElBCryptException("Invalid encrypted password");
					}

					// "$2a$" hashes include a trailing NUL in the key
					ptr = 5;
					suffix = 1;
				}
				else
				{
					throw new EElBCryptException("Invalid encrypted password");
				}

			}

			// charAt counts from 0, so ptr + 2 - 1 is the '$' right after the two cost digits.
			if (eph.charAt(ptr + 2 - 1) != (char)36)
			{
				throw new EElBCryptException("Invalid encrypted password");
			}

			String[] sqcostHolder = new String[1];
			{
				system.fpc_initialize_array_unicodestring(sqcostHolder, 0);
				sqcostHolder[0] = sqcost;
				system.fpc_unicodestr_concat(sqcostHolder, system.fpc_uchar_to_unicodestr(eph.charAt(ptr - 1)), system.fpc_uchar_to_unicodestr(eph.charAt(ptr + 1 - 1)));
				sqcost = sqcostHolder[0];
			}
			cost = SBStrUtils.strToInt(sqcost);
			// With ptr 5, the seven characters of "$2a$10$", 22 salt and 31 hash make 60 = 5 + 55;
			// "$2$" strings are 59 characters.
			if (ptr + 55 != (eph == null ? 0 : eph.length()))
			{
				throw new EElBCryptException("Invalid encrypted password");
			}

			// Twenty-two salt characters decode to the 16 bytes encryptRaw requires.
			salt = base64Decode(CLS, SBStrUtils.stringSubstring(eph, ptr + 3, 22));
			shash = SBStrUtils.stringSubstring(eph, ptr + 25, 31);
			// Only "$2a$" keys get the trailing NUL, mirroring encryptPassword.
			if (suffix == 0)
			{
				rawhash = SBStrUtils.strToUTF8(password);
			}
			else
			{
				String stmp = "";
				String[] stmpHolder = new String[1];
				{
					system.fpc_initialize_array_unicodestring(stmpHolder, 0);
					stmpHolder[0] = stmp;
					system.fpc_unicodestr_concat(stmpHolder, password, "\0");
					stmp = stmpHolder[0];
				}
				rawhash = SBStrUtils.strToUTF8(stmp);
			}

			rawhash = encryptRaw(CLS, cost, rawhash, salt);
			// Uses the same 23-byte truncation as encryptPassword, so both sides encode to 31
			// characters.
			rawhash = (byte[])system.fpc_setlength_dynarr_generic(rawhash, new byte[(rawhash != null ? rawhash.length : 0) - 1], false, true);
			result = SBStrUtils.stringEquals(base64Encode(CLS, rawhash), shash);
		}
		finally
		{
			byte[][] saltHolder = new byte[1][];
			{
				system.fpc_initialize_array_dynarr(saltHolder, 0);
				saltHolder[0] = salt;
				SBUtils.releaseArray(saltHolder);
				salt = saltHolder[0];
			}
			byte[][] rawhashHolder = new byte[1][];
			{
				system.fpc_initialize_array_dynarr(rawhashHolder, 0);
				rawhashHolder[0] = rawhash;
				SBUtils.releaseArray(rawhashHolder);
				rawhash = rawhashHolder[0];
			}
		}
		return result;
	}

	/**
	 * Empty; the static block calls it when the class loads.
	 */
	public static void fpc_init_typed_consts_helper()
	{
	}
}
