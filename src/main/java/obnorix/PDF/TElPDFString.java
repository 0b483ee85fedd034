/*
 * Converts between the raw bytes of a PDF string token, held in FData, and the text they stand
 * for. rStr decodes either a parenthesized literal (nesting, backslash escapes, octal codes, line
 * ends) or an angle-bracketed hex string. setData runs it after storing new bytes so that a hex
 * token sets FEncoding. wStr goes the other way, writing a literal or hex token chosen from
 * FEncoding, so the encoding must be set before setStr. getStr decodes FData anew on every call,
 * and FOrigStr is only stored and copied alongside.
 */
package obnorix.PDF;

import org.freepascal.rtl.system;

import obnorix.Base.SBConstants;
import obnorix.Base.SBStrUtils;
import obnorix.Base.SBUtils;

public class TElPDFString extends TElPDFObject
{
	static
	{
		fpc_init_typed_consts_helper();
	}

	/**
	 * Chooses the output form in wStr; rStr sets it to seHexadecimal when it decodes a hex token
	 * and never sets any other value.
	 */
	protected TPDFStringEncoding FEncoding;

	/**
	 * Kept apart from FData: neither rStr nor wStr reads or writes it.
	 */
	protected String FOrigStr;

	/**
	 * Decodes FData and returns the text, or an empty string when the token is not well formed;
	 * ftypeerr ends false only on success.
	 */
	protected final String rStr()
	{
		String result;
		byte[][] buf;
		int[] bufLen;
		boolean upper;
		int i;
		int depth;
		int cnt;
		int acc;
		int sum;

		// buf and bufLen are one-element arrays so SBPDFCore.addB can swap the array and advance
		// the written count.
		buf = new byte[][] { new byte[0] };
		bufLen = new int[] { 0 };
		acc = 0;
		cnt = 0;
		depth = 0;
		sum = 0;

		// Assume failure until a closing delimiter is reached.
		ftypeerr = true;
		result = SBStrUtils.EmptyString;
		// Fewer than two bytes cannot hold both delimiters, so the result stays empty and ftypeerr
		// stays true.
		if ((FData != null ? FData.length : 0) < 2)	{	return result;	};
		i = 1;
		try {;
			if ((FData[0] & 0xff) == '(')
			{
				// Decoded literal text is never longer than the bytes between the delimiters, so
				// length minus two is the starting size.
				buf[0] = (byte[]) system.fpc_setlength_dynarr_generic(buf[0], new byte[((FData != null ? FData.length : 0) - 2)], false, true);;
				depth = 0;
				while ((true))
				{
					if (!((FData != null ? FData.length : 0) > i))	{	break;	};
					if ((FData[i] & 0xff) == ')') {;
						// an unbalanced ')' or a ')' at the very end closes the string
						if (depth < 1)
						{
							break;
						}
						else
						{
							// A ')' on the last byte ends the string even while nesting is still
							// open, so "(a(b)" yields "a(b".
							if (i + 1 == (FData != null ? FData.length : 0))
							{
								break;
							}
							else
							{
								// Balanced inner parentheses stay in the text, so "(a(b)c)"
								// decodes to "a(b)c".
								depth--;
								SBPDFCore.addB(buf, bufLen, (byte)(FData[i] & 0xff));;
							}
						}
					}
					else
					{
						if ((FData[i] & 0xff) == '(')
						{
							depth++;
							SBPDFCore.addB(buf, bufLen, (byte)(FData[i] & 0xff));;
						}
						else
						{
							if ((FData[i] & 0xff) == '\\')
							{
								// Step past the backslash; a backslash as the final byte stops the
								// loop, and the string fails because no ')' follows.
								i++;
								if ((FData != null ? FData.length : 0) <= i)
								{
									break;
								}
								switch ((FData[i] & 0xff))
								{
									case 10:
									case 13:
									{
										// backslash before an end-of-line continues the line, nothing is added
										if (i + 1 < (FData != null ? FData.length : 0))
										{
											// A CR LF pair after the backslash is swallowed as one
											// line end.
											if (((FData[i] & 0xff) == 13) && ((FData[i + 1] & 0xff) == 10))
											{
												i++;
											}
										}
										break;
									}
									case 't':
									{
										SBPDFCore.addB(buf, bufLen, (byte)(9 & 0xFF));;
										break;
									}
									case 'r':
									{
										SBPDFCore.addB(buf, bufLen, (byte)(13 & 0xFF));;
										break;
									}
									case 'b':
									{
										SBPDFCore.addB(buf, bufLen, (byte)(8 & 0xFF));;
										break;
									}
									case 'n':
									{
										SBPDFCore.addB(buf, bufLen, (byte)(10 & 0xFF));;
										break;
									}
									case 'f':
									{
										SBPDFCore.addB(buf, bufLen, (byte)(12 & 0xFF));;
										break;
									}
									default:
									{
										if (SBPDFCore.isoct((byte)(FData[i] & 0xff)))
										{
											// up to three digits of an octal escape
											cnt = 3;
											acc = 0;
											while (((FData != null ? FData.length : 0) > i) && (SBPDFCore.isdigit((byte)(FData[i] & 0xff))) && (cnt > 0))
											{
												// Worked example: "\101" gives 1, then 8, then 64 +
												// 1 = 65; a fourth digit is left as ordinary text.
												acc = (acc << 3) + (FData[i] & 0xff) - '0';
												i++;
												cnt--;
											}
											SBPDFCore.addB(buf, bufLen, (byte)((acc) & 0xFF));;
											// The inner loop stops one past the last digit;
											// stepping back lets the i++ at the loop end land on
											// it.
											i--;
										}
										else
										{
											// Any other escaped byte, such as "\(" or "\\", is
											// kept as itself without the backslash.
											SBPDFCore.addB(buf, bufLen, (byte)(FData[i] & 0xff));;
										}
										break;
									}
								}
							}
							else
							{
								// An unescaped CR, LF or CR LF in the text becomes a single LF
								// byte.
								if (((FData[i] & 0xff) == 10) || ((FData[i] & 0xff) == 13))
								{
									SBPDFCore.addB(buf, bufLen, (byte)(10 & 0xFF));;
									if (i + 1 < (FData != null ? FData.length : 0))
									{
										if (((FData[i] & 0xff) == 13) && ((FData[i + 1] & 0xff) == 10))
										{
											i++;
										}
									}
								}
								else
								{
									SBPDFCore.addB(buf, bufLen, (byte)(FData[i] & 0xff));;
								}
							}
						}
					}
					i++;
				};
				// Success only if the loop stopped on a ')' inside the data; running off the end
				// leaves ftypeerr true.
				if ((FData != null ? FData.length : 0) > i)
				{
					if ((FData[i] & 0xff) == ')')
					{
						ftypeerr = false;
					}
				}
			}
			else
			{
				// '<' followed by '<' is not taken as a hex string, so that case returns empty
				// with ftypeerr still true.
				if (((FData[0] & 0xff) == '<') && !((FData[1] & 0xff) == '<'))
				{
					// Two hex digits make one byte, so half the bytes after '<' bounds the output.
					buf[0] = (byte[]) system.fpc_setlength_dynarr_generic(buf[0], new byte[(((FData != null ? FData.length : 0) - 1) >>> 1)], false, true);;
					upper = true;
					i = 1;
					sum = 0;
					while ((true))
					{
						if ((((FData != null ? FData.length : 0) > i)) && (SBPDFCore.ishex((byte)(FData[i] & 0xff))))
						{
							// letters have bit 6 set: their low nibble plus 9 is the digit value
							if (upper)
							{
								// Worked numbers: 'A' (0x41) gives 1 + 9 = 10, 'f' (0x66) gives 6
								// + 9 = 15, '7' (0x37) gives 7 + 0 = 7.
								sum = ((FData[i] & 0xff) & 0xF) + ((FData[i] & 0xff) >>> 6) * 9;
								upper = false;
							}
							else
							{
								// The second digit of a pair becomes the low nibble, so "4F" gives
								// 4 * 16 + 15 = 79.
								sum = ((FData[i] & 0xff) & 0xF) + ((FData[i] & 0xff) >>> 6) * 9 + (sum << 4);
								SBPDFCore.addB(buf, bufLen, (byte)(sum & 0xFF));;
								upper = true;
							}
							i++;
						}
						else
						{
							if (((FData != null ? FData.length : 0) > i) && ((FData[i] & 0xff) == '>'))
							{
								// An odd digit count pads the last digit with zero, so "<7>"
								// decodes to byte 0x70.
								if (!upper)
								{
									sum = sum << 4;
									SBPDFCore.addB(buf, bufLen, (byte)(sum & 0xFF));;
								}
								FEncoding = TPDFStringEncoding.seHexadecimal;
								ftypeerr = false;
								break;
							}
							else
							{
								if (((FData != null ? FData.length : 0) > i) && (((FData[i] & 0xff) == 32) || ((FData[i] & 0xff) == 9) || ((FData[i] & 0xff) == 10) || ((FData[i] & 0xff) == 12) || ((FData[i] & 0xff) == 13) || ((FData[i] & 0xff) == 0)))
								{
									// white-space between hex digits is ignored
									i++;
								}
								else
								{
									// Any other byte, or running out of data, stops without
									// setting success, so the result stays empty.
									break;
								}
							}
						}
					};
				}
			}
			if (!ftypeerr)
			{
				// normB gets the written count, so only bytes actually decoded reach the string.
				result = SBUtils.stringOfBytes(SBPDFCore.normB(buf, bufLen[0]));;
			}
		}
		finally
		{
			SBUtils.releaseArray(buf);;
		}
		return result;
	}

	/**
	 * Replaces FData with a token for value: a literal unless FEncoding's ordinal is 1, which
	 * selects the hex form.
	 */
	protected final void wStr(String value)
	{
		byte[][] buf;
		int[] bufLen;
		byte[] b;
		int i;

		buf = new byte[][] { new byte[0] };
		bufLen = new int[] { 0 };
		byte[] tmp;
		b = SBUtils.bytesOfString(value);
		// Starting capacity only; the final length comes from bufLen when normB runs at the end.
		buf[0] = (byte[]) system.fpc_setlength_dynarr_generic(buf[0], new byte[(128)], false, true);;
		try {;
			if (FEncoding.fpcOrdinal() != 1)
			{
				// Parentheses and backslash are always escaped, so rStr reads them back as single
				// bytes and no nesting depth builds up.
				SBPDFCore.addB(buf, bufLen, (byte)('(' & 0xFF));;
				for (i = 0; i <= ((b != null ? b.length : 0) - 1); i++)
				{
					tmp = new byte[0];
					switch ((b[i] & 0xff))
					{
						case 0x8:
						{
							tmp = SBUtils.bytesOfString("\\b");
							break;
						}
						case 0x9:
						{
							tmp = SBUtils.bytesOfString("\\t");
							break;
						}
						case 0xA:
						{
							tmp = SBUtils.bytesOfString("\\n");
							break;
						}
						case 0xC:
						{
							tmp = SBUtils.bytesOfString("\\f");
							break;
						}
						case 0xD:
						{
							tmp = SBUtils.bytesOfString("\\r");
							break;
						}
						case 0x28:
						{
							tmp = SBUtils.bytesOfString("\\(");
							break;
						}
						case 0x29:
						{
							tmp = SBUtils.bytesOfString("\\)");
							break;
						}
						case 0x5C:
						{
							tmp = SBUtils.bytesOfString("\\\\");
							break;
						}
						default:
						{
							// Outside ordinal 2 other bytes go out raw; ordinal 2 also turns bytes
							// outside 0x20..0x7E into a backslash plus the digits from tooct.
							if (FEncoding.fpcOrdinal() != 2)
							{
								SBPDFCore.addB(buf, bufLen, (byte)(b[i] & 0xff));;
							}
							else
							{
								// non-printable bytes are written as octal escapes
								if (((b[i] & 0xff) < (0x20)) || ((b[i] & 0xff) > (0x7E)))
								{
									SBPDFCore.addB(buf, bufLen, (byte)('\\' & 0xFF));;
									tmp = SBPDFCore.tooct((byte)(b[i] & 0xff));
								}
								else
								{
									SBPDFCore.addB(buf, bufLen, (byte)(b[i] & 0xff));;
								}
							}
							break;
						}
					}
					// tmp stays empty for bytes already added directly; escape sequences are
					// appended here and their array released.
					if ((tmp != null ? tmp.length : 0) > 0)
					{
						SBPDFCore.addB(buf, bufLen, tmp);;
						SBUtils.releaseArray(new byte[][] { tmp });;
					}
				}
				SBPDFCore.addB(buf, bufLen, (byte)(')' & 0xFF));;
			}
			else
			{
				SBPDFCore.addB(buf, bufLen, (byte)('<' & 0xFF));;
				for (i = 0; i <= ((b != null ? b.length : 0) - 1); i++)
				{
					// High nibble first: byte 0x3C writes HexChars[3] then HexChars[12].
					SBPDFCore.addB(buf, bufLen, (byte)(SBConstants.HexChars[((b[i] & 0xff)) >>> 4] & 0xff));;
					SBPDFCore.addB(buf, bufLen, (byte)(SBConstants.HexChars[((b[i] & 0xff)) & 0xF] & 0xff));;
				}
				SBPDFCore.addB(buf, bufLen, (byte)('>' & 0xFF));;
			}
			// FData now holds exactly the written bytes, delimiters included.
			FData = SBPDFCore.normB(buf, bufLen[0]);;
		}
		finally
		{
			SBUtils.releaseArray(new byte[][] { b });;
			SBUtils.releaseArray(buf);;
		}
	}

	@Override
	public void setData(byte[] data)
	{
		super.setData(data);
		// Decoding here is for its side effects: ftypeerr is updated and a hex token switches
		// FEncoding to seHexadecimal; the text is discarded.
		rStr();
	}

	public TElPDFString(TElPDFFile file)
	{
		super(file);
		// New strings default to seBinary encoding and an empty original text.
		FEncoding = TPDFStringEncoding.seBinary;
		FOrigStr = SBStrUtils.EmptyString;
	}

	@Override
	public void Destroy()
	{
		// FOrigStr travels in a one-element array so releaseString can replace it, and the field
		// takes what comes back before the base class is destroyed.
		String[] origStrRef = new String[] { FOrigStr };
		SBUtils.releaseString(origStrRef);;
		FOrigStr = origStrRef[0];
		super.Destroy();
	}

	@Override
	public TElPDFObject createCopy()
	{
		TElPDFString result;

		result = new TElPDFString(FFile);
		copyBaseProps(result);
		// FEncoding is copied before setStr because wStr picks literal or hex from it; setStr then
		// rebuilds FData from the decoded text, so a source that fails to decode yields an empty
		// token.
		result.FEncoding = FEncoding;
		result.FOrigStr = FOrigStr;
		result.setStr(getStr());
		return result;
	}

	public final String getStr()
	{
		String result = SBStrUtils.EmptyString;
		// Decodes FData afresh on each call; nothing is cached.
		result = rStr();
		return result;
	}

	public final void setStr(String value)
	{
		wStr(value);
	}

	public String getOrigStr()
	{
		String result = SBStrUtils.EmptyString;
		result = FOrigStr;
		return result;
	}

	public void setOrigStr(String origStr)
	{
		FOrigStr = origStr;
	}

	public TPDFStringEncoding getEncoding()
	{
		return FEncoding;
	}

	public void setEncoding(TPDFStringEncoding encoding)
	{
		FEncoding = encoding;
	}

	/**
	 * Leaves FEncoding and FOrigStr at Java defaults (null), unlike the file constructor.
	 */
	public TElPDFString()
	{
	}

	/**
	 * Empty; the static initializer calls it when the class loads.
	 */
	public static void fpc_init_typed_consts_helper()
	{
	}
}
