/*
 * Keeps a two-way table between attribute OIDs and text descriptors, plus a ranking list of OIDs,
 * and uses both to turn a relative distinguished name into a comma-style string and back. FOIDs
 * and FDescriptors are parallel lists, so every add and remove touches both at the same index.
 * Duplicate OIDs are allowed, so one OID can have several aliases. saveToDNString ranks each
 * attribute with getOrder and names it with findDescriptor; loadFromDNString resolves names with
 * findOID and falls back to dotted OID text. Any edit through add, removal, clearing or setOrder
 * switches the mode to Custom, and only setCompatibilityMode loads a preset.
 */
package obnorix.XMLSecurity;

import org.freepascal.rtl.TObject;
import org.freepascal.rtl.system;

import obnorix.Base.EObnoRixError;
import obnorix.Base.SBBaseClasses;
import obnorix.Base.SBConstants;
import obnorix.Base.SBMath;
import obnorix.Base.SBRDN;
import obnorix.Base.SBStrUtils;
import obnorix.Base.SBUtils;
import obnorix.Base.TByteArrayConst;
import obnorix.Base.TElASN1ConstrainedTag;
import obnorix.Base.TElASN1SimpleTag;
import obnorix.Base.TElByteArrayList;
import obnorix.Base.TElRelativeDistinguishedName;
import obnorix.Base.TElStringList;
import obnorix.XML.EElXMLError;
import obnorix.XML.SBXMLDefs;

public class TElXMLDescriptorMap extends TObject 
{
	/*protected:*/
	protected TElByteArrayList FOIDs;

	/**
	 * Output ranking: an OID's position in this list is its rank in saveToDNString. Empty arrays
	 * are placeholders that setOrder pads gaps with and later overwrites.
	 */
	protected TElByteArrayList FOrders;

	/**
	 * The descriptor at index i names the OID at index i of FOIDs; one OID may appear with several
	 * descriptors.
	 */
	protected TElStringList FDescriptors;

	/**
	 * Becomes Custom after any direct edit; setCompatibilityMode compares against it to decide
	 * whether to reload a preset.
	 */
	protected TElXMLRDNCompatibilityMode FCompatibilityMode;

	/**
	 * Placed between entries by saveToDNString only; loadFromDNString always splits at commas,
	 * whatever this holds.
	 */
	protected String FSeparator;

	/**
	 * Decides the order of unranked attributes in saveToDNString; ranked attributes are not
	 * affected.
	 */
	protected boolean FReverseOrder;

		/*public:*/
	public final int getCount()
	{
		int result = 0;
		result = FOIDs.getCount();
		return result;
	}

	public final void setCompatibilityMode(TElXMLRDNCompatibilityMode Value)
	{
		// Only a change of mode reloads. Both tables are cleared, then refilled for ordinal 1
		// (descriptors and ranks) or ordinal 0 (descriptors only, so every attribute is unranked).
		// Any other ordinal leaves them empty.
		if (Value.fpcOrdinal() != FCompatibilityMode.fpcOrdinal())
		{
			clearOIDs();
			clearOrders();
			if (Value.fpcOrdinal() == 1)
			{
				// descriptors together with the default output order
				add(TByteArrayConst.assign(SBConstants.SB_CERT_OID_COMMON_NAME), "CN");
				// The two presets add S and ST in opposite order, and E comes before EMAIL.
				// findDescriptor uses the index that indexOf reports, so this order decides which
				// alias is written on output; every alias is still accepted on input.
				add(TByteArrayConst.assign(SBConstants.SB_CERT_OID_COUNTRY), "C");
				add(TByteArrayConst.assign(SBConstants.SB_CERT_OID_ORGANIZATION), "O");
				add(TByteArrayConst.assign(SBConstants.SB_CERT_OID_ORGANIZATION_UNIT), "OU");
				add(TByteArrayConst.assign(SBConstants.SB_CERT_OID_EMAIL), "E");
				add(TByteArrayConst.assign(SBConstants.SB_CERT_OID_EMAIL), "EMAIL");
				add(TByteArrayConst.assign(SBConstants.SB_CERT_OID_EMAIL), "EMAILADDRESS");
				add(TByteArrayConst.assign(SBConstants.SB_CERT_OID_LOCALITY), "L");
				add(TByteArrayConst.assign(SBConstants.SB_CERT_OID_STATE_OR_PROVINCE), "S");
				add(TByteArrayConst.assign(SBConstants.SB_CERT_OID_STATE_OR_PROVINCE), "ST");
				add(TByteArrayConst.assign(SBConstants.SB_CERT_OID_STREET_ADDRESS), "STREET");
				add(TByteArrayConst.assign(SBConstants.SB_CERT_OID_USER_ID), "UID");
				add(TByteArrayConst.assign(SBConstants.SB_CERT_OID_DOMAIN_COMPONENT), "DC");
				// Ranks 0 to 6 give the saving order: email, CN, OU, O, L, state, C. Street, UID
				// and DC get no rank, so they count as unranked.
				setOrder(0, TByteArrayConst.assign(SBConstants.SB_CERT_OID_EMAIL));
				setOrder(1, TByteArrayConst.assign(SBConstants.SB_CERT_OID_COMMON_NAME));
				setOrder(2, TByteArrayConst.assign(SBConstants.SB_CERT_OID_ORGANIZATION_UNIT));
				setOrder(3, TByteArrayConst.assign(SBConstants.SB_CERT_OID_ORGANIZATION));
				setOrder(4, TByteArrayConst.assign(SBConstants.SB_CERT_OID_LOCALITY));
				setOrder(5, TByteArrayConst.assign(SBConstants.SB_CERT_OID_STATE_OR_PROVINCE));
				setOrder(6, TByteArrayConst.assign(SBConstants.SB_CERT_OID_COUNTRY));
			}
			else if (Value.fpcOrdinal() == 0)
			{
				add(TByteArrayConst.assign(SBConstants.SB_CERT_OID_COMMON_NAME), "CN");
				add(TByteArrayConst.assign(SBConstants.SB_CERT_OID_COUNTRY), "C");
				add(TByteArrayConst.assign(SBConstants.SB_CERT_OID_ORGANIZATION), "O");
				add(TByteArrayConst.assign(SBConstants.SB_CERT_OID_ORGANIZATION_UNIT), "OU");
				add(TByteArrayConst.assign(SBConstants.SB_CERT_OID_EMAIL), "E");
				add(TByteArrayConst.assign(SBConstants.SB_CERT_OID_EMAIL), "EMAIL");
				add(TByteArrayConst.assign(SBConstants.SB_CERT_OID_EMAIL), "EMAILADDRESS");
				add(TByteArrayConst.assign(SBConstants.SB_CERT_OID_LOCALITY), "L");
				add(TByteArrayConst.assign(SBConstants.SB_CERT_OID_STATE_OR_PROVINCE), "ST");
				add(TByteArrayConst.assign(SBConstants.SB_CERT_OID_STATE_OR_PROVINCE), "S");
				add(TByteArrayConst.assign(SBConstants.SB_CERT_OID_STREET_ADDRESS), "STREET");
				add(TByteArrayConst.assign(SBConstants.SB_CERT_OID_USER_ID), "UID");
				add(TByteArrayConst.assign(SBConstants.SB_CERT_OID_DOMAIN_COMPONENT), "DC");
			}

			// Assigned last because the clear and add calls above reset the mode to Custom.
			FCompatibilityMode = Value;
		}
	}

	public final byte[] getOID(int index)
	{
		byte[] result = new byte[0];
		// Valid indices are 0 to getCount()-1; anything else raises EElXMLError.
		if ((index < 0) || (FOIDs.getCount() <= index))
		{
			throw new EElXMLError(724995, "Index out of bounds (%d).", index);
		}

		result = FOIDs.getItem(index);
		return result;
	}

	public final String getDescriptor(int index)
	{
		String result = "";
		// Checked against FDescriptors' count, which equals FOIDs' count because both lists change
		// together.
		if ((index < 0) || (FDescriptors.getCount() <= index))
		{
			throw new EElXMLError(724995, "Index out of bounds (%d).", index);
		}

		result = FDescriptors.getString(index);
		return result;
	}

	public TElXMLDescriptorMap()
	{
		FOIDs = new TElByteArrayList();
		FOrders = new TElByteArrayList();
		FDescriptors = new TElStringList();
		// Starting from Custom makes the RFC call below see a change of mode, so it loads the
		// preset tables. ReverseOrder and the separator are set afterwards and are not touched by
		// it.
		FCompatibilityMode = TElXMLRDNCompatibilityMode.Custom;
		setCompatibilityMode(TElXMLRDNCompatibilityMode.RFC);
		FReverseOrder = true;
		FSeparator = ", ";
	}

	@Override
	public void Destroy()
	{
		// Frees the three lists and releases the separator through one-element holders, so that
		// the helpers can put back what they return; the object is not usable afterwards.
		Object[] tempObj = new Object[1];
		tempObj[0] = FOIDs;
		SBUtils.freeAndNil(tempObj);
		FOIDs = (TElByteArrayList)tempObj[0];
		tempObj[0] = FOrders;
		SBUtils.freeAndNil(tempObj);
		FOrders = (TElByteArrayList)tempObj[0];
		tempObj[0] = FDescriptors;
		SBUtils.freeAndNil(tempObj);
		FDescriptors = (TElStringList)tempObj[0];
		String[] FSeparator_Ref = new String[] { FSeparator };
		SBUtils.releaseString(FSeparator_Ref);
		FSeparator = FSeparator_Ref[0];
		super.Destroy();
	}

	public final void add(byte[] OID, String Descriptor)
	{
		// A null or empty OID is ignored without error. Duplicates are accepted, which is how
		// aliases such as E and EMAIL share one OID.
		if ((OID != null ? OID.length : 0) != 0)
		{
			FCompatibilityMode = TElXMLRDNCompatibilityMode.Custom;
			FOIDs.add(SBUtils.cloneArray(OID));
			FDescriptors.add(Descriptor);
		}

	}

	public final void clearOID(byte[] OID)
	{
		// Walks from the last index down, so removeAt shifting later entries left never skips one.
		// Every alias of the OID is removed, and the mode becomes Custom even when nothing
		// matched.
		int i = 0;
		FCompatibilityMode = TElXMLRDNCompatibilityMode.Custom;
		i = FOIDs.getCount() - 1;
		while (i >= 0)
		{
			if (SBUtils.compareContent(FOIDs.getItem(i), OID))
			{
				removeAt(i);
			}

			i--;
		}
	}

	public final void removeAt(int Index)
	{
		// Negative indices are ignored. The same index is removed from both lists to keep them
		// aligned; FOrders is untouched, so the OID keeps its rank.
		if (Index >= 0)
		{
			FCompatibilityMode = TElXMLRDNCompatibilityMode.Custom;
			FOIDs.delete(Index);
			FDescriptors.removeAt(Index);
		}

	}

	public final String findDescriptor(byte[] OID)
	{
		String result = "";
		int index = 0;
		// Returns the descriptor at the index FOIDs.indexOf reports, or SBXMLDefs.EmptyXMLString
		// when the OID is absent. saveToDNString treats an empty result as no descriptor.
		index = FOIDs.indexOf(OID);
		if (index < 0)
		{
			result = SBXMLDefs.EmptyXMLString;
		}
		else
		{
			result = FDescriptors.getString(index);
		}

		return result;
	}

	public final byte[] findOID(String Descriptor)
	{
		byte[] result = new byte[0];
		int index = 0;
		// Reverse lookup by descriptor text. An unknown name yields an empty array, which
		// loadFromDNString takes as a cue to parse the name as a dotted OID.
		index = FDescriptors.indexOf(Descriptor);
		if (index < 0)
		{
			result = SBUtils.emptyArray();
		}
		else
		{
			result = FOIDs.getItem(index);
		}

		return result;
	}

	public final void clearOIDs()
	{
		FCompatibilityMode = TElXMLRDNCompatibilityMode.Custom;
		// Empties both aligned lists but leaves the ranking in place.
		FOIDs.clear();
		FDescriptors.clear();
	}

	public final void clearOrders()
	{
		FCompatibilityMode = TElXMLRDNCompatibilityMode.Custom;
		// Keeps the descriptors; every attribute is unranked in saveToDNString until setOrder is
		// used again.
		FOrders.clear();
	}

	public final int getOrder(byte[] OID)
	{
		int result = 0;
		int i = 0;
		
		// Linear search by content: the first position holding the OID is its rank, and -1 means
		// unranked.
		result = -1;
		for (int ixx = 0, ixxMax = FOrders.getCount() - 1; ixx <= ixxMax; ixx++)
		{
			i = ixx;
			if (SBUtils.compareContent(FOrders.getItem(i), OID))
			{
				result = i;
				return result;
			}

		}
		return result;
	}

	public final void setOrder(int Index, byte[] OID)
	{
		int i = 0;
	
		// Puts the OID at rank Index. Past the end, a gap shorter than 256 is padded with empty
		// placeholders before the OID is appended. With 2 entries and Index 5, placeholders fill 2
		// to 4 and the OID lands at 5. With a gap of 256 or more the OID is simply appended.
		// Inside the list, an equal entry is left alone, a placeholder is overwritten, and any
		// other OID is pushed down by an insert.
		if ((OID != null ? OID.length : 0) != 0)
		{
			FCompatibilityMode = TElXMLRDNCompatibilityMode.Custom;
			if (Index >= 0)
			{
				if (FOrders.getCount() <= Index)
				{
					if (Index - FOrders.getCount() < 256)
					{
						// pad the gap up to Index with empty entries
						for (int ixx = 0, ixxMax = Index - FOrders.getCount() - 1; ixx <= ixxMax; ixx++)
						{
							FOrders.add(SBUtils.emptyArray());
						}
					}

					FOrders.add(OID);
				}
				else
				{
					if (!SBUtils.compareContent(FOrders.getItem(Index), OID))
					{
						if (!SBUtils.compareContent(FOrders.getItem(Index), SBUtils.emptyArray()))
						{
							FOrders.insert(Index, OID);
						}
						else
						{
							FOrders.setItem(Index, OID);
						}
					}

				}

			}
			else
			{
				// A negative Index appends. Index is updated so that the duplicate sweep below
				// starts after the new entry.
				Index = FOrders.getCount();
				FOrders.add(OID);
			}

			// remove duplicates placed after Index
			for (int ixx2 = FOrders.getCount() - 1, ixx2Min = Index + 1; ixx2 >= ixx2Min; ixx2--)
			{
				i = ixx2;
				// Copies placed before Index are kept. getOrder returns the first one, so an
				// earlier copy still decides the rank.
				if (SBUtils.compareContent(FOrders.getItem(i), OID))
				{
					FOrders.delete(i);
				}

			}
		}

	}

	public final String saveToDNString(TElRelativeDistinguishedName Value)
	{
		// Works in three passes. First it ranks each attribute with getOrder. Then it lists ranked
		// attributes from lowest to highest rank, keeping RDN order within a rank. Last it appends
		// unranked attributes forward, or backward when ReverseOrder is set. Example with the
		// ordinal-1 preset: attributes C, O, CN, DC get ranks 6, 3, 1, -1, so the order is CN, O,
		// C, DC. The output is then CN=..., O=..., C=..., DC=... with the default separator.
		String result = "";
		String descr = "";
		String v = "";
		String encValue = "";
		int[] Indices = new int[0];
		int[] orders = new int[0];
		byte[] b = new byte[0];
		int i = 0;
		int o = 0;
		int mo = 0;
		int mo_l = 0;
		int c = 0;
		TElASN1SimpleTag tag = null;
		String[] strRef = new String[1];
		
		result = "";
		Indices = (int[])system.fpc_setlength_dynarr_generic(Indices, new int[Value.getCount()], false, true);
		orders = (int[])system.fpc_setlength_dynarr_generic(orders, new int[Value.getCount()], false, true);
		try
		{
			// mo_l becomes the lowest rank found and mo the highest. If nothing is ranked, mo_l
			// stays at Integer.MAX_VALUE and the rank loop below runs zero times.
			mo_l = Integer.MAX_VALUE;
			mo = 0;
			for (int ixx = 0, ixxMax = (Indices != null ? Indices.length : 0) - 1; ixx <= ixxMax; ixx++)
			{
				i = ixx;
				orders[i] = getOrder(Value.getOID(i));
				if ((orders[i] >= 0) && (orders[i] < mo_l))
				{
					mo_l = orders[i];
				}

				if (orders[i] > mo)
				{
					mo = orders[i];
				}

			}
			// c is the next free slot of Indices. Every attribute has either one rank inside
			// mo_l..mo or -1, so the passes below fill each slot of Indices exactly once.
			c = 0;
			for (int ixx2 = mo_l, ixx2Max = mo; ixx2 <= ixx2Max; ixx2++)
			{
				int ixx2Precalc = mo - ixx2;
				// o works out to ixx2 itself, so ranks are visited in ascending order; a rank no
				// attribute holds adds nothing.
				o = mo - ixx2Precalc;
				for (int ixx3 = 0, ixx3Max = (orders != null ? orders.length : 0) - 1; ixx3 <= ixx3Max; ixx3++)
				{
					i = ixx3;
					if (orders[i] == o)
					{
						Indices[c] = i;
						c++;
					}

				}
			}
			// With no ranks at all, as in the ordinal-0 preset, this pass alone sets the order,
			// and the default ReverseOrder writes the RDN back to front.
			if (!getReverseOrder())
			{
				for (int ixx4 = 0, ixx4Max = (orders != null ? orders.length : 0) - 1; ixx4 <= ixx4Max; ixx4++)
				{
					i = ixx4;
					if (orders[i] == -1)
					{
						Indices[c] = i;
						c++;
					}

				}
			}
			else
			{
				for (int ixx5 = (orders != null ? orders.length : 0) - 1, ixx5Max = 0; ixx5 >= ixx5Max; ixx5--)
				{
					i = ixx5;
					if (orders[i] == -1)
					{
						Indices[c] = i;
						c++;
					}

				}
			}

			for (int ixx6 = 0, ixx6Max = (Indices != null ? Indices.length : 0) - 1; ixx6 <= ixx6Max; ixx6++)
			{
				
				// i is reloaded from ixx6 on each pass, so the inner loops below may reuse it once
				// Indices[i] has been read.
				i = ixx6;
				descr = findDescriptor(Value.getOID(Indices[i]));
				// b_l records whether a real descriptor was found. Without one, the dotted OID
				// text serves as the name and the value is written in binary form rather than as
				// text.
				boolean b_l = (descr != null ? descr.length() : 0) > 0;
				if ((descr != null ? descr.length() : 0) == 0)
				{
					descr = SBStrUtils.oidToStr(Value.getOID(Indices[i]));
				}

				// An attribute is skipped when even the OID text is empty, and the separator goes
				// only between written entries.
				if ((descr != null ? descr.length() : 0) > 0)
				{
					if ((result != null ? result.length() : 0) > 0)
					{
						strRef[0] = result;
						system.fpc_unicodestr_concat(strRef, result, getSeparator());
						result = strRef[0];
					}

					if (!b_l)
					{
						// The value is wrapped in a tag with its stored tag id and serialized; the
						// '#' prefix marks the form that loadFromDNString turns back into a tag id
						// and content.
						tag = new TElASN1SimpleTag();
						try
						{
							tag.setTagId((byte)(Value.getTag(Indices[i]) & 0xff));
							tag.setContent(Value.getValue(Indices[i]));
							byte[][] b_Ref = new byte[][] { new byte[0] };
							int[] size_Ref = new int[] { 0 };
							// called twice: first with an empty buffer to obtain the size
							tag.saveToBuffer(b_Ref, 0, size_Ref);
							b = (byte[])system.fpc_setlength_dynarr_generic(b_Ref[0], new byte[size_Ref[0]], false, true);
							b_Ref[0] = b;
							tag.saveToBuffer(b_Ref, 0, size_Ref);
							// The second call reports the size actually written, and the buffer is
							// cut to that size before it is turned into text.
							b = (byte[])system.fpc_setlength_dynarr_generic(b_Ref[0], new byte[size_Ref[0]], false, true);
							strRef[0] = encValue;
							system.fpc_unicodestr_concat(strRef, "#", SBUtils.binaryToString(b));
							encValue = strRef[0];
						}
						finally
						{
							Object[] tempObj2 = new Object[] { tag };
							SBUtils.freeAndNil(tempObj2);
							tag = (TElASN1SimpleTag)tempObj2[0];
						}

					}
					else
					{
						// i_l and i_r count the leading and trailing characters at or below a
						// space; those edge characters are hex-escaped below instead of copied.
						// For an all-blank value both counts equal its length, so every character
						// is escaped.
						v = SBRDN.getRDNStringValue(Value, Indices[i]);
						int i_l = 0;
						int i_r = 0;
						for (int ixx7 = 1, ixx7Max = v != null ? v.length() : 0; ixx7 <= ixx7Max; ixx7++)
						{
							i = ixx7;
							if (v.charAt(i - 1) > ' ')
							{
								break;
							}

							i_l++;
						}
						for (int ixx8 = v != null ? v.length() : 0; ixx8 >= 1; ixx8--)
						{
							i = ixx8;
							if (v.charAt(i - 1) > ' ')
							{
								break;
							}

							i_r++;
						}
						encValue = "";
						for (int ixx9 = 1, ixx9Max = v != null ? v.length() : 0; ixx9 <= ixx9Max; ixx9++)
						{
							i = ixx9;
							// leading and trailing blanks and control characters are hex-escaped
							if ((i - 1 >= i_l) && (v.length() - i >= i_r) && (v.charAt(i - 1) >= ' '))
							{
								// A '#' in first position gets a backslash, so the reader does not
								// take the value for the binary form.
								if ((i != 1) || (v.charAt(i - 1) != (char)0x23))
								{
									// Comma, equals, plus, less-than, greater-than, backslash,
									// semicolon and double quote are written with a backslash in
									// front.
									if (((v.charAt(i - 1) == (char)0x2c) || (v.charAt(i - 1) == (char)0x3d)) || ((v.charAt(i - 1) == (char)0x2b) || (v.charAt(i - 1) == (char)0x3c)) || ((v.charAt(i - 1) == (char)0x3e) || (v.charAt(i - 1) == (char)0x5c)) || ((v.charAt(i - 1) == (char)0x3b) || (v.charAt(i - 1) == (char)0x22)))
									{
										strRef[0] = encValue;
										system.fpc_unicodestr_concat_multi(strRef, new String[] { encValue, "\\", system.fpc_uchar_to_unicodestr(v.charAt(i - 1)) });
										encValue = strRef[0];
									}
									else
									{
										strRef[0] = encValue;
										system.fpc_unicodestr_concat(strRef, encValue, system.fpc_uchar_to_unicodestr(v.charAt(i - 1)));
										encValue = strRef[0];
									}

								}
								else
								{
									strRef[0] = encValue;
									system.fpc_unicodestr_concat_multi(strRef, new String[] { encValue, "\\", system.fpc_uchar_to_unicodestr(v.charAt(i - 1)) });
									encValue = strRef[0];
								}

							}
							else
							{
								// Control characters and the blank edges become a backslash and
								// two hex digits: a leading space gives \20, so " a,b" is written
								// as \20a\,b.
								strRef[0] = encValue;
								system.fpc_unicodestr_concat_multi(strRef, new String[] { encValue, "\\", SBUtils.intToHex(v.charAt(i - 1), 2) });
								encValue = strRef[0];
							}

						}
					}

					strRef[0] = result;
					// Appends descr=value after any separator already added.
					system.fpc_unicodestr_concat_multi(strRef, new String[] { result, descr, "=", encValue });
					result = strRef[0];
				}

			}
		}
		finally
		{
			// The working arrays and strings are released whether or not an exception was raised;
			// result is not among them.
			int[][] Indices_Ref = new int[][] { Indices };
			SBUtils.releaseArray(Indices_Ref);
			Indices = Indices_Ref[0];
			int[][] orders_Ref = new int[][] { orders };
			SBUtils.releaseArray(orders_Ref);
			orders = orders_Ref[0];
			String[] descr_Ref = new String[] { descr };
			SBUtils.releaseString(descr_Ref);
			descr = descr_Ref[0];
			String[] v_Ref = new String[] { v };
			SBUtils.releaseString(v_Ref);
			v = v_Ref[0];
			String[] encValue_Ref = new String[] { encValue };
			SBUtils.releaseString(encValue_Ref);
			encValue = encValue_Ref[0];
		}

		return result;
	}

	public final void loadFromDNString(TElRelativeDistinguishedName Value, String Data)
	{
		String attrName = "";
		String attrValue = "";
		String value = "";
		String tmpAttrValue = "";
		byte[] content = new byte[0];
		byte[] oid = new byte[0];
		int ptr = 0;
		int l = 0;
		int i = 0;
		int tag = 0;
		int i_l = 0;
		int i_r = 0;
		TElASN1ConstrainedTag details = null;
		String[] strRef = new String[1];
		
		// Parses Data attribute by attribute and adds each one to Value in input order, with no
		// reordering; Value is not cleared first. Data is cut at each comma into attrValue,
		// rejoined where a comma was escaped or inside quotes, then split into name and value. A
		// value starting with '#' is read as hex of one ASN.1 element. Any other value is
		// unescaped and stored as UTF-8. Chunks that do not split, or that have an empty name or
		// value, are dropped.
		try
		{
			attrValue = "";
			while ((Data != null ? Data.length() : 0) > 0)
			{
				// The position is 1-based: below 1 means no comma is left, and the rest of Data is
				// the last chunk.
				l = SBStrUtils.stringIndexOf(Data, (char)0x2c);
				if (l < 1)
				{
					strRef[0] = attrValue;
					system.fpc_unicodestr_concat(strRef, attrValue, Data);
					attrValue = strRef[0];
					Data = "";
				}
				else
				{
					strRef[0] = attrValue;
					system.fpc_unicodestr_concat(strRef, attrValue, SBStrUtils.stringSubstring(Data, 1, l - 1));
					attrValue = strRef[0];
					Data = SBStrUtils.stringSubstring(Data, l + 1);
				}

				if ((attrValue != null ? attrValue.length() : 0) > 0)
				{
					// an escaped comma continues the current attribute
					if (attrValue.charAt(attrValue.length() - 1) == (char)0x5c)
					{
						strRef[0] = attrValue;
						system.fpc_unicodestr_concat(strRef, attrValue, ",");
						attrValue = strRef[0];
						if ((Data != null ? Data.length() : 0) > 0)
						{
							continue;
						}

					}

				}

				String[] attrName_Ref = new String[1];
				String[] tmpAttrValue_Ref = new String[1];
				// Until this split, attrValue holds the whole chunk, name included.
				boolean split = SBStrUtils.stringSplitPV(attrValue, attrName_Ref, tmpAttrValue_Ref);
				attrName = attrName_Ref[0];
				tmpAttrValue = tmpAttrValue_Ref[0];
				if (split)
				{
					attrName = SBStrUtils.stringTrim(attrName);
					attrValue = SBStrUtils.stringTrim(tmpAttrValue);
					if (((attrName != null ? attrName.length() : 0) > 0) && ((attrValue != null ? attrValue.length() : 0) > 0))
					{
						// A known descriptor wins. Otherwise the name is lowercased, an "oid."
						// prefix is dropped and the rest is parsed as a dotted OID, so "OID.1.2.3"
						// and "1.2.3" are both accepted.
						oid = findOID(attrName);
						if ((oid != null ? oid.length : 0) == 0)
						{
							attrName = SBStrUtils.stringToLowerInvariant(attrName);
							if ((attrName != null ? attrName.length() : 0) >= 4)
							{
								if (system.fpc_unicodestr_compare_equal(SBStrUtils.stringSubstring(attrName, 1, 4), "oid.") == 0)
								{
									attrName = SBStrUtils.stringRemove(attrName, 1, 4);
								}

							}

							try
							{
								oid = SBStrUtils.strToOID(attrName);
							}
							catch (java.lang.Exception __exception)
							{
								// If the handler returns true the error propagates; otherwise this
								// attribute is skipped and parsing goes on with the next chunk.
								if (SBBaseClasses.defaultExceptionHandler(__exception))
								{
									throw __exception;
								}
								attrValue = "";
								continue;
							}
						}

						if (attrValue.charAt(0) == (char)0x23)
						{
							// The binary form is '#' plus hex digits. An odd count gets a leading
							// '0', so "#ABC" becomes the bytes 0x0A and 0xBC.
							tmpAttrValue = SBStrUtils.stringSubstring(attrValue, 2);
							try
							{
								if (((tmpAttrValue != null ? tmpAttrValue.length() : 0) & 1) > 0)
								{
									strRef[0] = tmpAttrValue;
									system.fpc_unicodestr_concat(strRef, "0", tmpAttrValue);
									tmpAttrValue = strRef[0];
								}

								content = (byte[])system.fpc_setlength_dynarr_generic(content, new byte[(tmpAttrValue != null ? tmpAttrValue.length() : 0) >>> 1], false, true);
								for (int ixx10 = 0, ixx10Max = (content != null ? content.length : 0) - 1; ixx10 <= ixx10Max; ixx10++)
								{
									i = ixx10;
									// A character above 255 or a non-hex digit aborts the binary
									// decode.
									if ((tmpAttrValue.charAt(((i << 1) + 1) - 1) > 255) || (tmpAttrValue.charAt((((i << 1) + 1) + 1) - 1) > 255))
									{
										throw new EObnoRixError(724993, "Internal error");
									}

									i_l = SBMath.hexToDecDigit(tmpAttrValue.charAt(((i << 1) + 1) - 1));
									i_r = SBMath.hexToDecDigit(tmpAttrValue.charAt((((i << 1) + 1) + 1) - 1));
									if ((i_l < 0) || (i_r < 0))
									{
										throw new EObnoRixError(724993, "Internal error");
									}

									content[i] = (byte)(i_r + (i_l << 4) & 0xff);
								}
								details = new TElASN1ConstrainedTag();
								try
								{
									if (!details.loadFromBuffer(content, 0, content != null ? content.length : 0))
									{
										throw new EObnoRixError("Wrong RDN value format");
									}

									// The bytes must decode to exactly one primitive element; its
									// content and tag id are stored as they are.
									if ((details.getCount() != 1) || details.getField(0).getIsConstrained())
									{
										throw new EObnoRixError("Wrong RDN value format");
									}

									content = ((TElASN1SimpleTag)details.getField(0)).getContent();
									tag = ((TElASN1SimpleTag)details.getField(0)).getTagId() & 0xff;
								}
								finally
								{
									Object[] tempObj3 = new Object[] { details };
									SBUtils.freeAndNil(tempObj3);
									details = (TElASN1ConstrainedTag)tempObj3[0];
								}

								Value.add(oid, content, (byte)(tag & 0xff));
								attrValue = "";
								continue;
							}
							catch (java.lang.Exception __exception1)
							{
								// When the handler returns false, nothing is added here and the
								// value falls through to the text path, leading '#' included.
								if (SBBaseClasses.defaultExceptionHandler(__exception1))
								{
									throw __exception1;
								}
							}
						}

						if (attrValue.charAt(0) == (char)0x22)
						{
							// The comma split may have cut a quoted value, so the comma is put
							// back and Data is read up to and including the next double quote.
							if (attrValue.charAt(attrValue.length() - 1) != (char)0x22)
							{
								// the quoted value contained commas; collect up to the closing quote
								strRef[0] = attrValue;
								system.fpc_unicodestr_concat(strRef, attrValue, ",");
								attrValue = strRef[0];
								while ((Data != null ? Data.length() : 0) > 0)
								{
									l = SBStrUtils.stringIndexOf(Data, (char)0x22);
									if (l < 1)
									{
										strRef[0] = attrValue;
										system.fpc_unicodestr_concat(strRef, attrValue, Data);
										attrValue = strRef[0];
										Data = "";
									}
									else
									{
										strRef[0] = attrValue;
										system.fpc_unicodestr_concat(strRef, attrValue, SBStrUtils.stringSubstring(Data, 1, l));
										attrValue = strRef[0];
										Data = SBStrUtils.stringSubstring(Data, l + 1);
									}

									if (attrValue.charAt(attrValue.length() - 1) != (char)0x5c)
									{
										break;
									}

								}
							}

							// i counts the characters to drop besides the opening quote: 1 without
							// a closing quote, 2 with one, so "ab" in quotes gives ab.
							i = 1;
							if (attrValue.charAt(attrValue.length() - 1) == (char)0x22)
							{
								i++;
							}

							attrValue = SBStrUtils.stringSubstring(attrValue, 2, (attrValue != null ? attrValue.length() : 0) - i);
						}

						value = "";
						try
						{
							// ptr is 1-based. Plain characters are copied. A backslash before , =
							// + < > \ ; " or # yields that character. Otherwise two hex digits
							// after the backslash give one character: \20 gives a space, matching
							// what saveToDNString writes.
							ptr = 1;
							while (ptr <= (attrValue != null ? attrValue.length() : 0))
							{
								if (attrValue.charAt(ptr - 1) != (char)0x5c)
								{
									strRef[0] = value;
									system.fpc_unicodestr_concat(strRef, value, system.fpc_uchar_to_unicodestr(attrValue.charAt(ptr - 1)));
									value = strRef[0];
								}
								else if ((ptr + 1 > attrValue.length()) || ((attrValue.charAt(ptr + 1 - 1) != (char)0x2c) && (attrValue.charAt(ptr + 1 - 1) != (char)0x3d) && (attrValue.charAt(ptr + 1 - 1) != (char)0x2b) && (attrValue.charAt(ptr + 1 - 1) != (char)0x3c) && (attrValue.charAt(ptr + 1 - 1) != (char)0x3e) && (attrValue.charAt(ptr + 1 - 1) != (char)0x5c) && (attrValue.charAt(ptr + 1 - 1) != (char)0x3b) && (attrValue.charAt(ptr + 1 - 1) != (char)0x22) && (attrValue.charAt(ptr + 1 - 1) != (char)0x23)))
								{
									i_l = -1;
									i_r = -1;
									if ((ptr + 1) <= attrValue.length())
									{
										if (attrValue.charAt((ptr + 1) - 1) < '\u0100')
										{
											i_l = SBMath.hexToDecDigit(attrValue.charAt((ptr + 1) - 1));
										}

									}

									if ((ptr + 2) <= attrValue.length())
									{
										if (attrValue.charAt((ptr + 2) - 1) < '\u0100')
										{
											i_r = SBMath.hexToDecDigit(attrValue.charAt((ptr + 2) - 1));
										}

									}

									// Without two hex digits the backslash is dropped and the next
									// character is kept; a lone backslash at the very end is kept
									// as is.
									if ((i_l < 0) || (i_r < 0))
									{
										if ((ptr + 1) > attrValue.length())
										{
											strRef[0] = value;
											system.fpc_unicodestr_concat(strRef, value, system.fpc_uchar_to_unicodestr(attrValue.charAt(ptr - 1)));
											value = strRef[0];
										}
										else
										{
											strRef[0] = value;
											system.fpc_unicodestr_concat(strRef, value, system.fpc_uchar_to_unicodestr(attrValue.charAt((ptr + 1) - 1)));
											value = strRef[0];
											ptr++;
										}

									}
									else
									{
										strRef[0] = value;
										system.fpc_unicodestr_concat(strRef, value, system.fpc_uchar_to_unicodestr((char)(i_r + (i_l << 4))));
										value = strRef[0];
										// Together with the ptr++ below, this consumes the
										// backslash and both digits.
										ptr += 2;
									}

								}
								else
								{
									strRef[0] = value;
									system.fpc_unicodestr_concat(strRef, value, system.fpc_uchar_to_unicodestr(attrValue.charAt((ptr + 1) - 1)));
									value = strRef[0];
									ptr++;
								}

								ptr++;
							}
							attrValue = value;
						}
						catch (java.lang.Exception __exception2)
						{
							if (SBBaseClasses.defaultExceptionHandler(__exception2))
							{
								throw __exception2;
							}
						}

						// Text values are always stored as UTF-8 under tag 0x0C, the ASN.1
						// UTF8String tag, whatever the attribute's type was.
						content = SBStrUtils.strToUTF8(attrValue);
						Value.add(oid, content, (byte)0x0c);
					}

				}

				// Resets for the next chunk; only the escaped-comma path continues past this with
				// its text kept.
				attrValue = "";
			}
		}
		finally
		{
			byte[][] content_Ref = new byte[][] { content };
			SBUtils.releaseArray(content_Ref);
			content = content_Ref[0];
			byte[][] oid_Ref = new byte[][] { oid };
			SBUtils.releaseArray(oid_Ref);
			oid = oid_Ref[0];
			String[] attrName_Ref = new String[] { attrName };
			SBUtils.releaseString(attrName_Ref);
			attrName = attrName_Ref[0];
			String[] attrValue_Ref = new String[] { attrValue };
			SBUtils.releaseString(attrValue_Ref);
			attrValue = attrValue_Ref[0];
			String[] tmpAttrValue_Ref = new String[] { tmpAttrValue };
			SBUtils.releaseString(tmpAttrValue_Ref);
			tmpAttrValue = tmpAttrValue_Ref[0];
		}

	}

	public TElXMLRDNCompatibilityMode getCompatibilityMode()
	{
		return FCompatibilityMode;
	}

	public boolean getReverseOrder()
	{
		return FReverseOrder;
	}

	public void setReverseOrder(boolean Value)
	{
		FReverseOrder = Value;
	}

	public String getSeparator()
	{
		String result = "";
		result = FSeparator;
		return result;
	}

	public void setSeparator(String Value)
	{
		FSeparator = Value;
	}

	/**
	 * Empty hook that the static initializer below runs once when the class loads.
	 */
	public static void fpc_init_typed_consts_helper()
	{
	}
	 static 
	{
		fpc_init_typed_consts_helper();
	}
	
}
