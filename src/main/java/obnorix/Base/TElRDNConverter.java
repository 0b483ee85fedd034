/*
 * Converts a relative distinguished name, a list of OID, value and tag entries, to and from a
 * separator-delimited text form such as "/C=US/CN=name". The constructor fills two parallel lists
 * whose matching indices pair a short prefix with its OID. saveToDNString looks each OID up to
 * choose a prefix and escapes the decoded value; loadFromDNString splits the text on the
 * separator, looks each prefix up and unescapes the value. Entries with an OID outside the table
 * are written as OID text with a "#" hex DER value and read back by parsing that DER block.
 */
package obnorix.Base;

import java.util.Arrays;

public class TElRDNConverter extends TSBBaseObject  
{
	
	/**
	 * FPrefixes and FOIDs are parallel lists: entry k of one belongs to entry k of the other, so
	 * both are only ever appended together.
	 */
	protected TElStringList FPrefixes;
	protected TElByteArrayList FOIDs;
	/**
	 * Defaults to "/"; saving escapes only its first char inside values, while loading searches
	 * for the whole string.
	 */
	protected String FSeparator;
	/**
	 * When true, the saved string starts with the separator, as in "/C=US" rather than "C=US".
	 */
	protected boolean FInsertSeparatorPrefix;
    
	/**
	 * Appending to both lists in one step keeps their indices aligned.
	 */
	protected final void addPair(String APrefix, byte[] AOID)
	{
		FPrefixes.add(APrefix);
		FOIDs.add(AOID);
	}
	
	/**
	 * Some OIDs get several prefixes (E, Email and emailAddress share one OID), so loading accepts
	 * each of them, while saving writes whichever prefix FOIDs.indexOf selects.
	 */
	protected final void setupKnownOIDs()
	{
		RdnSetupVars v = new RdnSetupVars();
		v.owner = this;
		
		addKnownPair(v, "C", TByteArrayConst.assign(SBConstants.SB_CERT_OID_COUNTRY));
		addKnownPair(v, "ST", TByteArrayConst.assign(SBConstants.SB_CERT_OID_STATE_OR_PROVINCE));
		addKnownPair(v, "L", TByteArrayConst.assign(SBConstants.SB_CERT_OID_LOCALITY));
		addKnownPair(v, "O", TByteArrayConst.assign(SBConstants.SB_CERT_OID_ORGANIZATION));
		addKnownPair(v, "OU", TByteArrayConst.assign(SBConstants.SB_CERT_OID_ORGANIZATION_UNIT));
		addKnownPair(v, "CN", TByteArrayConst.assign(SBConstants.SB_CERT_OID_COMMON_NAME));
		addKnownPair(v, "N", TByteArrayConst.assign(SBConstants.SB_CERT_OID_NAME));
		addKnownPair(v, "G", TByteArrayConst.assign(SBConstants.SB_CERT_OID_GIVEN_NAME));
		addKnownPair(v, "S", TByteArrayConst.assign(SBConstants.SB_CERT_OID_SURNAME));
		addKnownPair(v, "I", TByteArrayConst.assign(SBConstants.SB_CERT_OID_INITIALS));
		addKnownPair(v, "T", TByteArrayConst.assign(SBConstants.SB_CERT_OID_TITLE));
		addKnownPair(v, "E", TByteArrayConst.assign(SBConstants.SB_CERT_OID_EMAIL));
		addKnownPair(v, "Email", TByteArrayConst.assign(SBConstants.SB_CERT_OID_EMAIL));
		addKnownPair(v, "emailAddress", TByteArrayConst.assign(SBConstants.SB_CERT_OID_EMAIL));
		addKnownPair(v, "SN", TByteArrayConst.assign(SBConstants.SB_CERT_OID_SERIAL_NUMBER));
		addKnownPair(v, "serialNumber", TByteArrayConst.assign(SBConstants.SB_CERT_OID_SERIAL_NUMBER));
		addKnownPair(v, "DC", TByteArrayConst.assign(SBConstants.SB_CERT_OID_DOMAIN_COMPONENT));
	}
	
	/**
	 * Same effect as addPair, reached through the owner held in the RdnSetupVars object.
	 */
	public static final void addKnownPair(RdnSetupVars v, String APrefix, byte[] AOID)
	{
		v.owner.FPrefixes.add(APrefix);
		v.owner.FOIDs.add(AOID);
	}
	
	/**
	 * The lists must exist before setupKnownOIDs runs, since it appends to them.
	 */
	public  TElRDNConverter()
	{
		super();
		FPrefixes = new TElStringList();
		FOIDs = new TElByteArrayList();
		FSeparator = "/";
		FInsertSeparatorPrefix = true;
		
		setupKnownOIDs();
	}
	
	@Override
	public void Destroy()
	{
		// freeAndNil takes a one-element array so it can clear the reference; the cleared value is
		// then read back into the field.
		Object[] tempObject = new Object[1];
		tempObject[0] = FPrefixes;
		SBUtils.freeAndNil(tempObject);
		FPrefixes = (TElStringList) tempObject[0];
		Object[] tempObject1 = new Object[1];
		tempObject1[0] = FOIDs;
		SBUtils.freeAndNil(tempObject1);
		FOIDs = (TElByteArrayList) tempObject1[0];
		super.Destroy();
	}
	
	/**
	 * Builds the text from the RDN's entries in order, for example "/C=US/CN=x" for two entries
	 * when the separator prefix is on.
	 */
	public final String saveToDNString(TElRelativeDistinguishedName RDN)
	{
		String Result = "";
		String prefix, value;
		String s;
		byte[] val;
		int oidindex;
		
		TElASN1SimpleTag newTag = null;
		byte[] newTagBuffer;
		int newTagBufSize;
		byte[][] newTagBufferRef;
		int[] newTagBufSizeRef;
		
		int leadingSpaces;
		int trailingSpaces;
		char ch;
		int i;
		int j;
		
		if (!FInsertSeparatorPrefix)
		{
			Result = "";
		}
		else
		{
			Result = FSeparator;
		}
		
		for (i = 0; i <= RDN.getCount() - 1; i++)
		{
			// Prefix...
			oidindex = FOIDs.indexOf(RDN.getOID(i));
			if (oidindex < 0)
			{
				// For an OID without a table entry, its text form from oidToStr becomes the
				// prefix.
				prefix = SBStrUtils.oidToStr(RDN.getOID(i));
			}
			else
			{
				prefix = FPrefixes.getString(oidindex);
			}
			
			val = RDN.getValue(i);
			
			if (oidindex < 0)
			{
				// We don't know this OID, saving to a DER form
				newTag = new TElASN1SimpleTag();
				try
				{
					// Only the low 8 bits of the entry's tag become the DER tag id.
					newTag.setTagId((byte)(RDN.getTag(i) & 0xFF));
					newTag.setContent(val);
					{
						// Two passes: saving into an empty buffer reports the needed size, the
						// buffer is grown to it, the tag is saved again, and the result is trimmed
						// to the written size.
						int dyn_len_0 = 0;
						newTagBuffer = new byte[dyn_len_0];
					}
					newTagBufSize = 0;
					newTagBufferRef = new byte[][] { newTagBuffer };
					newTagBufSizeRef = new int[] { newTagBufSize };
					newTag.saveToBuffer(newTagBufferRef, 0, newTagBufSizeRef);
					newTagBuffer = newTagBufferRef[0];
					newTagBufSize = newTagBufSizeRef[0];
					{
						int dyn_len_1 = newTagBufSize;
						newTagBuffer = Arrays.copyOf(newTagBuffer, dyn_len_1);
					}
					newTagBufferRef[0] = newTagBuffer;
					newTagBufSizeRef[0] = newTagBufSize;
					newTag.saveToBuffer(newTagBufferRef, 0, newTagBufSizeRef);
					newTagBufSize = newTagBufSizeRef[0];
					{
						int dyn_len_2 = newTagBufSize;
						newTagBuffer = Arrays.copyOf(newTagBufferRef[0], dyn_len_2);
					}
					
					// The hex covers the whole DER encoding (tag, length and content), not just
					// the value bytes.
					value = "" + "#" + SBUtils.binaryToString(newTagBuffer);
				}
				finally
				{
					// The temporary tag is freed in finally, so it is released even when encoding
					// throws.
					Object[] tempObject2 = new Object[1];
					tempObject2[0] = newTag;
					SBUtils.freeAndNil(tempObject2);
					newTag = (TElASN1SimpleTag) tempObject2[0];
				}
			}
			else
			{
				// Values of known OIDs are decoded to a string using the stored tag.
				s = SBASN1Tree.asn1ReadString(val, RDN.getTag(i) & 0xFF);
				
				// Leading and trailing spaces (and control chars) are written
				// as hex escapes, so counting them first
				leadingSpaces = 0;
				// Any char at or below ' ' counts, so control chars at the ends are escaped too;
				// for an all-space value both counts equal the length and every char is escaped.
				for (j = 0; j <= SBUtils.getLength(s) - 1; j++)
				{
					if (s.charAt(j) > ' ')
					{
						break;
					}
					leadingSpaces++;
				}
				
				trailingSpaces = 0;
				for (j = SBUtils.getLength(s) - 1; j >= 0; j--)
				{
					if (s.charAt(j) > ' ')
					{
						break;
					}
					trailingSpaces++;
				}
				
				value = "";
				for (j = 0; j <= SBUtils.getLength(s) - 1; j++)
				{
					ch = s.charAt(j);
					// Edge spaces, control chars and the separator's first char become a backslash
					// plus two hex digits, e.g. "  x " gives "\20\20x\20".
					if ((j < leadingSpaces) || (SBUtils.getLength(s) - 1 - j < trailingSpaces) || (ch < ' ') || ((SBUtils.getLength(FSeparator) > 0) && (ch == FSeparator.charAt(0))))
					{
						value = value + "" + "\\" + SBUtils.intToHex(ch, 2) + "";
						continue;
					}
					// Anything other than , = + < > \ ; " and a '#' at position 0 is copied
					// unchanged.
					if (((j != 0) || (ch != '#')) && (ch != ',') && (ch != '=') && (ch != '+') && (ch != '<') && (ch != '>') && (ch != '\\') && (ch != ';') && (ch != '"'))
					{
						value = value + "" + SBUtils.charToString(ch) + "";
						continue;
					}
					// Special chars and a leading '#' are escaped with a backslash
					value = value + "" + "\\" + SBUtils.charToString(ch) + "";
				}
			}
			Result = Result + "" + prefix + "=" + value + "";
			s = "";
			value = "";
			
			// Appending a separator, if it isn't the last pair
			if (RDN.getCount() - 1 != i)
			{
				// The separator goes only between entries, never after the last.
				Result = Result + "" + FSeparator + "";
			}
		}
		
		return Result;
	}
	
	/**
	 * Clears RDN and refills it from DN; ExcludeRDN set to true lets a failing pair with an
	 * unknown prefix be skipped instead of aborting the load.
	 */
	public final void loadFromDNString(TElRelativeDistinguishedName RDN, String DN, boolean ExcludeRDN)
	{
		String s, s1, s2, prefix, value;
		byte[] s4;
		byte[] content;
		int pos;
		int pos1;
		int i;
		int start;
		int hiDigit;
		int loDigit;
		int[] sizeRef;
		
		TElASN1ConstrainedTag derStack = null;
		
		RDN.clear();
		
		s = "";
		s1 = "";
		s2 = "";
		s4 = new byte[0];
		prefix = "";
		value = "";
		s = DN;
		
		do
		{
			// Positions are 1-based; a result below 1 makes the rest of the string the last piece
			// and ends the loop. For "/C=US/CN=x" the pieces are "", "C=US" and "CN=x".
			pos = SBStrUtils.stringIndexOf(s, FSeparator);
			
			if (pos < 1)
			{
				s1 = s;
				s = "";
			}
			else
			{
				s1 = SBStrUtils.stringSubstring(s, 1, pos - 1);
				s = SBStrUtils.stringSubstring(s, pos + 1);
			}
			
			// Empty pieces, such as the one before a leading separator, are skipped.
			s1 = SBStrUtils.stringTrim(s1);
			if (SBUtils.getLength(s1) > 0)
			{
				// Key-value pair here...
				pos1 = SBStrUtils.stringIndexOf(s1, (char)61);
				
				// Pieces without '=' after at least one char are ignored.
				if (pos1 >= 1)
				{
					// Prefix
					prefix = SBStrUtils.stringSubstring(s1, 1, pos1 - 1);
					
					// Value
					value = SBStrUtils.stringSubstring(s1, pos1 + 1);
					
					start = FPrefixes.indexOf(prefix);
					if (start >= 0)
					{
						// We've got a known prefix
						s2 = "";
						
						// Unescapes the value. A backslash before a special char keeps that char.
						// Otherwise two hex digits are tried, so "\2C" gives ','. Unless both are
						// hex digits, the next char is taken literally, and a trailing lone
						// backslash is kept as is.
						i = 1;
						// i is a 1-based index into value.
						while (SBUtils.getLength(value) >= i)
						{
							if (value.charAt(i - 1) == '\\')
							{
								// Quoted char
								if ((i + 1 > SBUtils.getLength(value)) || ((value.charAt(i + 1 - 1) != (char)44) && (value.charAt(i + 1 - 1) != (char)61) && (value.charAt(i + 1 - 1) != (char)43) && (value.charAt(i + 1 - 1) != (char)60) && (value.charAt(i + 1 - 1) != (char)62) && (value.charAt(i + 1 - 1) != (char)92) && (value.charAt(i + 1 - 1) != (char)59) && (value.charAt(i + 1 - 1) != (char)34) && (value.charAt(i + 1 - 1) != (char)35)))
								{
									// Example "\2C": '2' is not a special char, so hex is tried,
									// giving hi 2 and lo 12, i.e. char 44 ','; i then advances
									// past both digits. For "\zz" the hex fails and one 'z' is
									// kept.
									hiDigit = -1;
									loDigit = -1;
									
									// Trying hex...
									if ((i + 1 <= SBUtils.getLength(value)) && (value.charAt(i + 1 - 1) < 0x100))
									{
										// A negative result marks a char that is not a hex digit.
										hiDigit = SBMath.hexToDecDigit(value.charAt(i + 1 - 1));
									}
									
									if ((i + 2 <= SBUtils.getLength(value)) && (value.charAt(i + 2 - 1) < 0x100))
									{
										loDigit = SBMath.hexToDecDigit(value.charAt(i + 2 - 1));
									}
									
									if ((hiDigit < 0) || (loDigit < 0))
									{
										// A backslash at the very end has no following char, so it
										// is kept itself.
										if (i + 1 > SBUtils.getLength(value))
										{
											s2 = s2 + "" + SBUtils.charToString(value.charAt(i - 1)) + "";
										}
										else
										{
											s2 = s2 + "" + SBUtils.charToString(value.charAt(i + 1 - 1)) + "";
											i++;
										}
									}
									else
									{
										// The two digits form one char, high digit first.
										s2 = s2 + "" + SBUtils.charToString((char)(loDigit + (hiDigit << 4))) + "";
										i += 2;
									}
								}
								else
								{
									// A backslash before a special char or '#' keeps that char and
									// skips it.
									s2 = s2 + "" + SBUtils.charToString(value.charAt(i + 1 - 1)) + "";
									i++;
								}
							}
							else
							{
								s2 = s2 + "" + SBUtils.charToString(value.charAt(i - 1)) + "";
							}
							i++;
						}
						
						// The unescaped text is stored as bytes under the OID at the matching
						// index, with tag 0.
						RDN.add(FOIDs.getItem(start), SBUtils.bytesOfString(s2), (byte)0);
					}
					else
					{
						// Unknown prefix, taking a shortcut
						if ((SBUtils.getLength(value) <= 0) || (value.charAt(0) != (char)35))
						{
							try
							{
								// Without a leading '#', the raw value text is stored under the
								// OID parsed from the prefix text.
								RDN.add(SBStrUtils.strToOID(prefix), SBUtils.bytesOfString(value), (byte) 0);
							}
							catch (Exception __exception__)
							{
								// If the default handler asks for it, the exception is thrown
								// regardless; otherwise it is thrown only when ExcludeRDN is
								// false, and the pair is dropped when it is true.
								if (SBBaseClasses.defaultExceptionHandler(__exception__))
									throw __exception__;
								if (!ExcludeRDN)
								{
									// re-throwing the exception
									throw __exception__;
								}
							}
						}
						else
						{
							// Parsing ASN1 DER block
							value = SBStrUtils.stringRemove(value, 1, 1);
							{
								// The same two-pass sizing as saving: stringToBinary first reports
								// the byte count, then fills the resized array, and start ends up
								// as the byte count.
								int dyn_len_0 = 0;
								s4 = new byte[dyn_len_0];
							}
							start = 0;
							sizeRef = new int[] { start };
							SBUtils.stringToBinary(value, s4, sizeRef);
							start = sizeRef[0];
							{
								int dyn_len_1 = start;
								s4 = Arrays.copyOf(s4, dyn_len_1);
							}
							sizeRef[0] = start;
							SBUtils.stringToBinary(value, s4, sizeRef);
							start = sizeRef[0];
							{
								int dyn_len_2 = start;
								s4 = Arrays.copyOf(s4, dyn_len_2);
							}
							
							// Parsing DER now..
							derStack = new TElASN1ConstrainedTag();
							try
							{
								// The bytes must parse as exactly one primitive tag; only its
								// content, without tag and length, becomes the value.
								if (!derStack.loadFromBuffer(s4, 0, start))
								{
									throw new EElRelativeDistinguishedNameError("Wrong RDN value format");
								}
								
								if ( (derStack.getCount() != 1) || (derStack.getField(0).getIsConstrained()) )
								{
									throw new EElRelativeDistinguishedNameError("Wrong RDN value format");
								}
								
								content = ((TElASN1SimpleTag) derStack.getField(0)).getContent();
							}
							finally
							{
								// The parsed tree is freed even when the format checks throw.
								Object[] tempObject3 = new Object[1];
								tempObject3[0] = derStack;
								SBUtils.freeAndNil(tempObject3);
								derStack = (TElASN1ConstrainedTag) tempObject3[0];
							}
							// The entry is stored with tag 0, whatever tag the DER block carried.
							RDN.add(SBStrUtils.strToOID(prefix), content, (byte) 0);
						}
					}
				}
			}
		}
		while (!((pos < 1)));
	}
	
	public String getSeparator()
	{
		String Result = "";
		Result = FSeparator;
		return Result;
	}
	
	/**
	 * The new separator applies to both saving and loading from the next call on.
	 */
	public void setSeparator(String Value)
	{
		FSeparator = Value;
	}
	
	
	public boolean getInsertSeparatorPrefix()
	{
		boolean Result = false;
		Result = FInsertSeparatorPrefix;
		return Result;
	}
	
	public void setInsertSeparatorPrefix(boolean Value)
	{
		FInsertSeparatorPrefix = Value;
	}
	
	public static void fpc_init_typed_consts_helper()
	{
	}
	
	/**
	 * Runs the empty helper once when the class loads; it has no effect.
	 */
	static
	{
		fpc_init_typed_consts_helper();
	}
}
