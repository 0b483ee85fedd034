/*
 * Holds the settings for a PKCS#7 signing operation and converts them to and from a
 * TElRelativeDistinguishedName, which serves as a list of OID-keyed byte-array values. The
 * constructor sets defaults. saveToRDN writes each setting under its own OID through the static
 * saveToRDNAdd* helpers, which share the target RDN through a SaveToRDNVars holder. loadFromRDN
 * walks the entries and sets whichever field matches each OID, so it reads back what saveToRDN
 * writes regardless of entry order. Custom options travel under a shared OID prefix that save
 * prepends and load strips, and the two attribute containers and the option list live from the
 * constructor until Destroy.
 */
package obnorix.Base;

import org.freepascal.rtl.system;

public class TElDCPKCS7SignParameters extends TSBBaseObject
{
	protected byte[] FContentType;
	protected int FSgnDataVersion; // int32
	protected java.util.Date FSigningTime;
	protected boolean FTimestamp;
	protected byte[] FTimestampServiceID;
	/**
	 * Numeric hash algorithm code, converted to an OID by SBConstants.getOIDByHashAlgorithm on
	 * save and back by getHashAlgorithmByOID on load.
	 */
	protected int FTimestampHashAlgorithm; // int32
	protected boolean FIncludeCertsToSgnData;
	protected boolean FIncludeCRLsToSgnData;
	protected boolean FIncludeRevInfoToAttributes;
	protected boolean FIncludeCertChain;
	protected TElPKCS7Attributes FCustomSignedAttributes;
	protected TElPKCS7Attributes FCustomUnsignedAttributes;
	protected boolean FInsertMessageDigests;
	protected boolean FInsertSigningTime;
	protected boolean FInsertContentType;
	protected boolean FInsertSigningCertificateAttr;
	protected boolean FIgnoreTimestampFailure;
	protected boolean FUseGeneralizedTimeFormat;
	protected boolean FForceSigningCertificateV2Usage;
	protected boolean FUseUndefSize;

	/**
	 * Custom options keyed by OIDs without the prefix; the prefix is added only inside the RDN
	 * written by saveToRDN.
	 */
	protected TElRelativeDistinguishedName FCustomOptions;
	/**
	 * Creates the owned containers and sets defaults; the signing time starts as
	 * SBUtils.emptyDateTime(), so saveToRDN omits it until a real time is set.
	 */
	public TElDCPKCS7SignParameters()
	{
		FCustomOptions = new TElRelativeDistinguishedName();
		
		FCustomSignedAttributes = new TElPKCS7Attributes();
		FCustomUnsignedAttributes = new TElPKCS7Attributes();
		FContentType = SBUtils.emptyArray();
		FSgnDataVersion = 0;
		FSigningTime = SBUtils.emptyDateTime();
		FTimestamp = false;
		FTimestampServiceID = SBUtils.emptyArray();
		FTimestampHashAlgorithm = 28929;
		FIncludeCertsToSgnData = true;
		FIncludeCRLsToSgnData = false;
		FIncludeRevInfoToAttributes = false;
		FIncludeCertChain = true;
		FInsertMessageDigests = true;
		FInsertSigningTime = true;
		FInsertContentType = true;
		FInsertSigningCertificateAttr = true;
		FUseGeneralizedTimeFormat = true;
		FForceSigningCertificateV2Usage = true;
		FIgnoreTimestampFailure = true;
		FUseUndefSize = true;
	}
	
	@Override
	public void Destroy()
	{
		// freeAndNil takes a one-element array so it can replace the reference it frees; copying
		// slot 0 back keeps the field in step with whatever the helper leaves there, and the same
		// pattern repeats for each owned object.
		Object[] customOptionsRef = new Object[] { FCustomOptions };
		SBUtils.freeAndNil(customOptionsRef);
		FCustomOptions = (TElRelativeDistinguishedName) customOptionsRef[0];
		Object[] signedAttributesRef = new Object[] { FCustomSignedAttributes };
		SBUtils.freeAndNil(signedAttributesRef);
		FCustomSignedAttributes = (TElPKCS7Attributes) signedAttributesRef[0];
		Object[] unsignedAttributesRef = new Object[] { FCustomUnsignedAttributes };
		SBUtils.freeAndNil(unsignedAttributesRef);
		FCustomUnsignedAttributes = (TElPKCS7Attributes) unsignedAttributesRef[0];
		// The base class is torn down only after the three owned objects are released.
		super.Destroy();
	}
	
	/**
	 * Adds one entry per setting to ARdn through its add method; nothing here clears ARdn first,
	 * so entries go in alongside any already present.
	 */
	public final void saveToRDN(TElRelativeDistinguishedName ARdn)
	{
		// The holder carries the target RDN so the static helpers below can reach it without an
		// instance.
		SaveToRDNVars localStorage = new SaveToRDNVars();
		localStorage.Rdn = ARdn;
		
		saveToRDNAddBooleanParameter(localStorage, TByteArrayConst.assign(SBDCPKIConstants.SB_OID_DC_P7_INSERT_SIGNING_TIME), FInsertSigningTime);
		saveToRDNAddBooleanParameter(localStorage, TByteArrayConst.assign(SBDCPKIConstants.SB_OID_DC_P7_INSERT_MESSAGE_DIGESTS), FInsertMessageDigests);
		saveToRDNAddBooleanParameter(localStorage, TByteArrayConst.assign(SBDCPKIConstants.SB_OID_DC_P7_INSERT_CONTENT_TYPE), FInsertContentType);
		saveToRDNAddBooleanParameter(localStorage, TByteArrayConst.assign(SBDCPKIConstants.SB_OID_DC_P7_INSERT_SIGNINGCERT_ATTR), FInsertSigningCertificateAttr);
		saveToRDNAddBooleanParameter(localStorage, TByteArrayConst.assign(SBDCPKIConstants.SB_OID_DC_P7_USE_GENERALIZED_TIME_FORMAT), FUseGeneralizedTimeFormat);
		saveToRDNAddBooleanParameter(localStorage, TByteArrayConst.assign(SBDCPKIConstants.SB_OID_DC_P7_FORCE_SIGNINGCERT_V2), FForceSigningCertificateV2Usage);
		saveToRDNAddBooleanParameter(localStorage, TByteArrayConst.assign(SBDCPKIConstants.SB_OID_DC_P7_USE_UNDEF_SIZE), FUseUndefSize);
		saveToRDNAddBooleanParameter(localStorage, TByteArrayConst.assign(SBDCPKIConstants.SB_OID_DC_P7_INCLUDE_CERTIFICATES), FIncludeCertsToSgnData);
		saveToRDNAddBooleanParameter(localStorage, TByteArrayConst.assign(SBDCPKIConstants.SB_OID_DC_P7_INCLUDE_CRLS), FIncludeCRLsToSgnData);
		saveToRDNAddBooleanParameter(localStorage, TByteArrayConst.assign(SBDCPKIConstants.SB_OID_DC_P7_INCLUDE_REVINFO_TO_ATTRS), FIncludeRevInfoToAttributes);
		saveToRDNAddBooleanParameter(localStorage, TByteArrayConst.assign(SBDCPKIConstants.SB_OID_DC_P7_INCLUDE_CHAIN), FIncludeCertChain);
		// Each attribute container is written as one opaque serialized buffer; loadFromRDN skips
		// such a value only when it has zero length.
		saveToRDNAddParameter(localStorage, TByteArrayConst.assign(SBDCPKIConstants.SB_OID_DC_P7_SIGNED_ATTRIBUTES), saveToRDNSaveAttributes(localStorage, FCustomSignedAttributes));
		saveToRDNAddParameter(localStorage, TByteArrayConst.assign(SBDCPKIConstants.SB_OID_DC_P7_UNSIGNED_ATTRIBUTES), saveToRDNSaveAttributes(localStorage, FCustomUnsignedAttributes));
		// The signing time is written only when its insertion is enabled and a time is set, as the
		// UTF-8 bytes of a generalized-time string that loadFromRDN parses back.
		if (FInsertSigningTime && !SBUtils.isEmptyDateTime(FSigningTime))
		{
			saveToRDNAddParameter(localStorage, TByteArrayConst.assign(SBDCPKIConstants.SB_OID_DC_P7_SIGNING_TIME), SBStrUtils.strToUTF8(SBUtils.dateTimeToGeneralizedTime(FSigningTime)));
		}
		// A null content type counts as length 0, so neither null nor an empty array produces an
		// entry.
		if ((getContentType() != null ? getContentType().length : 0) > 0)
		{
			saveToRDNAddParameter(localStorage, TByteArrayConst.assign(SBDCPKIConstants.SB_OID_DC_P7_CONTENT_TYPE), FContentType);
		}
		saveToRDNAddBooleanParameter(localStorage, TByteArrayConst.assign(SBDCPKIConstants.SB_OID_DC_P7_TIMESTAMP), FTimestamp);
		// Written even when empty, unlike the content type; loadFromRDN then restores the empty
		// value.
		saveToRDNAddParameter(localStorage, TByteArrayConst.assign(SBDCPKIConstants.SB_OID_DC_P7_TIMESTAMP_SERVICE_ID), FTimestampServiceID);
		// Stored as eight little-endian bytes: a version of 3 becomes 03 00 00 00 00 00 00 00, and
		// a negative int keeps its sign-extended high bytes.
		saveToRDNAddIntegerParameter(localStorage, TByteArrayConst.assign(SBDCPKIConstants.SB_OID_DC_P7_SGNDATA_VERSION), FSgnDataVersion);
		saveToRDNAddParameter(localStorage, TByteArrayConst.assign(SBDCPKIConstants.SB_OID_DC_P7_TIMESTAMP_HASH_ALGORITHM), SBConstants.getOIDByHashAlgorithm(FTimestampHashAlgorithm));
		// Each custom option becomes one entry whose OID is the prefix followed by the option's
		// own OID, with its value passed through unchanged.
		for (int i = 0, last = FCustomOptions.getCount()-1; i <= last; i++)
		{
			// With a prefix of n bytes and an option OID of 3 bytes, the entry OID is n+3 bytes
			// long; loadFromRDN cuts off the first n bytes to recover the 3.
			saveToRDNAddParameter(localStorage, SBUtils.sbConcatArrays(TByteArrayConst.assign(SBDCPKIConstants.SB_OID_DC_P7_CUSTOMOP_PFX), getCustomOptions().getOID(i)), getCustomOptions().getValue(i));
		}
		saveToRDNAddBooleanParameter(localStorage, TByteArrayConst.assign(SBDCPKIConstants.SB_OID_DC_P7_IGNORE_TIMESTAMP_FAILURE), FIgnoreTimestampFailure);
	}
	
	/**
	 * Every typed helper ends here, so this one call decides how entries go into the RDN.
	 */
	public static final void saveToRDNAddParameter(SaveToRDNVars localStorage, byte[] AParamOID, byte[] AValue)
	{
		localStorage.Rdn.add(AParamOID, AValue, (byte) 0x00);
	}
	
	/**
	 * Booleans go through SBDC.dcBoolToByteArray, and loadFromRDN reads them back with
	 * SBDC.dcByteArrayToBool.
	 */
	public static final void saveToRDNAddBooleanParameter(SaveToRDNVars localStorage, byte[] AParamOID, boolean AValue)
	{
		saveToRDNAddParameter(localStorage, AParamOID, SBDC.dcBoolToByteArray(AValue));
	}
	
	/**
	 * The int is widened to a 64-bit little-endian array, so the value always takes eight bytes.
	 */
	public static final void saveToRDNAddIntegerParameter(SaveToRDNVars localStorage, byte[] AParamOID, int AValue)
	{
		saveToRDNAddParameter(localStorage, AParamOID, SBUtils.getByteArrayFromInt64LE(AValue));
	}
	
	/**
	 * Serializes the attributes with two saveToBuffer calls: one to learn the size and one to fill
	 * a buffer of that size.
	 */
	public static final byte[] saveToRDNSaveAttributes(SaveToRDNVars localStorage, TElPKCS7Attributes AAttributes)
	{
		byte[] buffer = new byte[0];
		int[] size = new int[] { 0 };
		// the first call only reports the required buffer size
		AAttributes.saveToBuffer(buffer, size);
		// Sizes the buffer to the length reported by the first call before the real write.
		buffer = (byte[]) system.fpc_setlength_dynarr_generic(buffer, new byte[size[0]], false, true);
		AAttributes.saveToBuffer(buffer, size);
		// Trims or grows the buffer to the size the second call reported, so the returned array
		// matches what was actually written.
		buffer = (byte[]) system.fpc_setlength_dynarr_generic(buffer, new byte[size[0]], false, true);
		return buffer;
	}
	
	/**
	 * Matches each entry's OID against the known setting OIDs in a fixed chain; the first match
	 * wins and unmatched entries that lack the custom prefix are ignored. If an OID repeats,
	 * scalar fields keep the last value seen. Fields with no matching entry keep their current
	 * values.
	 */
	public final void loadFromRDN(TElRelativeDistinguishedName ARdn)
	{
		String oidStr = "";
		byte[] tmpOID = SBUtils.emptyArray();
		byte[] tmpValue = SBUtils.emptyArray();
		
		// The prefix length is computed once and used to cut the prefix off every custom-option
		// OID found below.
		byte[] customOpPrefix = TByteArrayConst.assign(SBDCPKIConstants.SB_OID_DC_P7_CUSTOMOP_PFX);
		int customOpPrefixLen = customOpPrefix != null ? customOpPrefix.length : 0;
		
		for (int i = 0, last = ARdn.getCount()-1; i <= last; i++)
		{
			// The current field value is passed along with the entry bytes to
			// SBDC.dcByteArrayToBool; each boolean branch below follows the same pattern.
			if (SBUtils.compareContent(ARdn.getOID(i), TByteArrayConst.assign_2(SBDCPKIConstants.SB_OID_DC_P7_INSERT_SIGNING_TIME)) != false)
			{
				FInsertSigningTime = SBDC.dcByteArrayToBool(ARdn.getValue(i), FInsertSigningTime);
			}
			else
			{
				if (SBUtils.compareContent(ARdn.getOID(i), TByteArrayConst.assign_2(SBDCPKIConstants.SB_OID_DC_P7_INSERT_MESSAGE_DIGESTS)) != false)
				{
					FInsertMessageDigests = SBDC.dcByteArrayToBool(ARdn.getValue(i), FInsertMessageDigests);
				}
				else
				{
					if (SBUtils.compareContent(ARdn.getOID(i), TByteArrayConst.assign_2(SBDCPKIConstants.SB_OID_DC_P7_INSERT_CONTENT_TYPE)) != false)
					{
						FInsertContentType = SBDC.dcByteArrayToBool(ARdn.getValue(i), FInsertContentType);
					}
					else
					{
						if (SBUtils.compareContent(ARdn.getOID(i), TByteArrayConst.assign_2(SBDCPKIConstants.SB_OID_DC_P7_INSERT_SIGNINGCERT_ATTR)) != false)
						{
							FInsertSigningCertificateAttr = SBDC.dcByteArrayToBool(ARdn.getValue(i), FInsertSigningCertificateAttr);
						}
						else
						{
							if (SBUtils.compareContent(ARdn.getOID(i), TByteArrayConst.assign_2(SBDCPKIConstants.SB_OID_DC_P7_USE_GENERALIZED_TIME_FORMAT)) != false)
							{
								FUseGeneralizedTimeFormat = SBDC.dcByteArrayToBool(ARdn.getValue(i), FUseGeneralizedTimeFormat);
							}
							else
							{
								if (SBUtils.compareContent(ARdn.getOID(i), TByteArrayConst.assign_2(SBDCPKIConstants.SB_OID_DC_P7_FORCE_SIGNINGCERT_V2)) != false)
								{
									FForceSigningCertificateV2Usage = SBDC.dcByteArrayToBool(ARdn.getValue(i), FForceSigningCertificateV2Usage);
								}
								else
								{
									if (SBUtils.compareContent(ARdn.getOID(i), TByteArrayConst.assign_2(SBDCPKIConstants.SB_OID_DC_P7_USE_UNDEF_SIZE)) != false)
									{
										FUseUndefSize = SBDC.dcByteArrayToBool(ARdn.getValue(i), FUseUndefSize);
									}
									else
									{
										if (SBUtils.compareContent(ARdn.getOID(i), TByteArrayConst.assign_2(SBDCPKIConstants.SB_OID_DC_P7_INCLUDE_CERTIFICATES)) != false)
										{
											FIncludeCertsToSgnData = SBDC.dcByteArrayToBool(ARdn.getValue(i), FIncludeCertsToSgnData);
										}
										else
										{
											if (SBUtils.compareContent(ARdn.getOID(i), TByteArrayConst.assign_2(SBDCPKIConstants.SB_OID_DC_P7_INCLUDE_CRLS)) != false)
											{
												FIncludeCRLsToSgnData = SBDC.dcByteArrayToBool(ARdn.getValue(i), FIncludeCRLsToSgnData);
											}
											else
											{
												if (SBUtils.compareContent(ARdn.getOID(i), TByteArrayConst.assign_2(SBDCPKIConstants.SB_OID_DC_P7_INCLUDE_REVINFO_TO_ATTRS)) != false)
												{
													FIncludeRevInfoToAttributes = SBDC.dcByteArrayToBool(ARdn.getValue(i), FIncludeRevInfoToAttributes);
												}
												else
												{
													if (SBUtils.compareContent(ARdn.getOID(i), TByteArrayConst.assign_2(SBDCPKIConstants.SB_OID_DC_P7_INCLUDE_CHAIN)) != false)
													{
														FIncludeCertChain = SBDC.dcByteArrayToBool(ARdn.getValue(i), FIncludeCertChain);
													}
													else
													{
														if (SBUtils.compareContent(ARdn.getOID(i), TByteArrayConst.assign_2(SBDCPKIConstants.SB_OID_DC_P7_SIGNED_ATTRIBUTES)) != false)
														{
															// A zero-length or null value leaves the signed
															// attributes untouched instead of loading an empty
															// buffer.
															if ((ARdn.getValue(i) != null ? ARdn.getValue(i).length : 0) > 0)
															{
																// The whole value is loaded, from offset 0 for its
																// full length.
																FCustomSignedAttributes.loadFromBuffer(ARdn.getValue(i), 0, ARdn.getValue(i) != null ? ARdn.getValue(i).length : 0);
															}
														}
														else
														{
															if (SBUtils.compareContent(ARdn.getOID(i), TByteArrayConst.assign_2(SBDCPKIConstants.SB_OID_DC_P7_UNSIGNED_ATTRIBUTES)) != false)
															{
																// Same zero-length guard as for the signed
																// attributes.
																if ((ARdn.getValue(i) != null ? ARdn.getValue(i).length : 0) > 0)
																{
																	FCustomUnsignedAttributes.loadFromBuffer(ARdn.getValue(i), 0, ARdn.getValue(i) != null ? ARdn.getValue(i).length : 0);
																}
															}
															else
															{
																if (SBUtils.compareContent(ARdn.getOID(i), TByteArrayConst.assign_2(SBDCPKIConstants.SB_OID_DC_P7_SIGNING_TIME)) != false)
																{
																	// Decodes the UTF-8 bytes written by saveToRDN back
																	// into a generalized-time string.
																	oidStr = SBStrUtils.utf8ToStr(ARdn.getValue(i));
																	// An empty or null string resets the signing time to
																	// the empty date-time instead of parsing it.
																	if ((oidStr == null ? 0 : oidStr.length()) <= 0)
																	{
																		FSigningTime = SBUtils.emptyDateTime();
																	}
																	else
																	{
																		FSigningTime = SBUtils.generalizedTimeToDateTime(oidStr);
																	}
																}
																else
																{
																	if (SBUtils.compareContent(ARdn.getOID(i), TByteArrayConst.assign_2(SBDCPKIConstants.SB_OID_DC_P7_CONTENT_TYPE)) != false)
																	{
																		FContentType = SBUtils.cloneArray(ARdn.getValue(i));
																	}
																	else
																	{
																		if (SBUtils.compareContent(ARdn.getOID(i), TByteArrayConst.assign_2(SBDCPKIConstants.SB_OID_DC_P7_TIMESTAMP)) != false)
																		{
																			FTimestamp = SBDC.dcByteArrayToBool(ARdn.getValue(i), FTimestamp);
																		}
																		else
																		{
																			if (SBUtils.compareContent(ARdn.getOID(i), TByteArrayConst.assign_2(SBDCPKIConstants.SB_OID_DC_P7_TIMESTAMP_SERVICE_ID)) != false)
																			{
																				FTimestampServiceID = SBUtils.cloneArray(ARdn.getValue(i));
																			}
																			else
																			{
																				if (SBUtils.compareContent(ARdn.getOID(i), TByteArrayConst.assign_2(SBDCPKIConstants.SB_OID_DC_P7_SGNDATA_VERSION)) != false)
																				{
																					// Reads eight little-endian bytes from offset 0 and
																					// keeps only the low 32 bits through the int cast,
																					// the inverse of saveToRDNAddIntegerParameter for
																					// any int value.
																					FSgnDataVersion = (int) SBUtils.getInt64LEFromByteArray(ARdn.getValue(i), 0);
																				}
																				else
																				{
																					if (SBUtils.compareContent(ARdn.getOID(i), TByteArrayConst.assign_2(SBDCPKIConstants.SB_OID_DC_P7_TIMESTAMP_HASH_ALGORITHM)) != false)
																					{
																						// Maps the stored OID back to the numeric code kept
																						// in FTimestampHashAlgorithm.
																						FTimestampHashAlgorithm = SBConstants.getHashAlgorithmByOID(ARdn.getValue(i));
																					}
																					else
																					{
																						if (SBUtils.compareContent(ARdn.getOID(i), TByteArrayConst.assign_2(SBDCPKIConstants.SB_OID_DC_P7_IGNORE_TIMESTAMP_FAILURE)) != false)
																						{
																							FIgnoreTimestampFailure = SBDC.dcByteArrayToBool(ARdn.getValue(i), FIgnoreTimestampFailure);
																						}
																						else
																						{
																							// The prefix test comes after every exact OID match,
																							// so an exact setting OID is never treated as a
																							// custom option even if it begins with the prefix.
																							if (SBUtils.arrayStartsWith(TByteArrayConst.assign(SBDCPKIConstants.SB_OID_DC_P7_CUSTOMOP_PFX), ARdn.getOID(i)))
																							{
																								// Strips the prefix: an entry OID of length L
																								// becomes the trailing L minus prefix-length bytes,
																								// and the pair is appended to FCustomOptions, which
																								// is not cleared here, so loading twice adds the
																								// options twice.
																								FCustomOptions.add(SBUtils.cloneArray(ARdn.getOID(i), customOpPrefixLen, (ARdn.getOID(i) != null ? ARdn.getOID(i).length : 0) - customOpPrefixLen), ARdn.getValue(i), (byte) 0x00);
																							}
																						}
																					}
																				}
																			}
																		}
																	}
																}
															}
														}
													}
												}
											}
										}
									}
								}
							}
						}
					}
				}
			}
		}
	}
	
	//=== Properties
	
	public byte[] getContentType()
	{
		// Returns the stored array reference itself; the initial empty array is overwritten at
		// once.
		byte[] result = new byte[0];
		result = FContentType;
		return result;
	}
	
	public void setContentType(byte[] AValue)
	{
		// Keeps the caller's array reference, so later changes the caller makes to that array show
		// up in saveToRDN.
		FContentType = AValue;
	}
	
	public int getSgnDataVersion()
	{
		int result = 0; // int32
		result = FSgnDataVersion;
		return result;
	}
	
	public void setSgnDataVersion(int AValue) // int32
	{
		FSgnDataVersion = AValue;
	}
	
	public java.util.Date getSigningTime()
	{
		java.util.Date result = null;
		result = FSigningTime;
		return result;
	}
	
	public void setSigningTime(java.util.Date AValue)
	{
		FSigningTime = AValue;
	}
	
	public boolean getTimestamp()
	{
		boolean result = false;
		result = FTimestamp;
		return result;
	}
	
	public void setTimestamp(boolean AValue)
	{
		FTimestamp = AValue;
	}
	
	/**
	 * Returns the stored reference, the same array that saveToRDN writes without a length check.
	 */
	public byte[] getTimestampServiceID()
	{
		byte[] result = new byte[0];
		result = FTimestampServiceID;
		return result;
	}
	
	public void setTimestampServiceID(byte[] AValue)
	{
		FTimestampServiceID = AValue;
	}
	
	/**
	 * Returns the numeric code; its OID form appears only inside the RDN.
	 */
	public int getTimestampHashAlgorithm()
	{
		int result = 0; // int32
		result = FTimestampHashAlgorithm;
		return result;
	}
	
	public void setTimestampHashAlgorithm(int AValue) // int32
	{
		FTimestampHashAlgorithm = AValue;
	}
	
	public boolean getIncludeCertsToSgnData()
	{
		boolean result = false;
		result = FIncludeCertsToSgnData;
		return result;
	}
	
	public void setIncludeCertsToSgnData(boolean AValue)
	{
		FIncludeCertsToSgnData = AValue;
	}
	
	public boolean getIncludeCRLsToSgnData()
	{
		boolean result = false;
		result = FIncludeCRLsToSgnData;
		return result;
	}
	
	public void setIncludeCRLsToSgnData(boolean AValue)
	{
		FIncludeCRLsToSgnData = AValue;
	}
	
	public boolean getIncludeRevInfoToAttributes()
	{
		boolean result = false;
		result = FIncludeRevInfoToAttributes;
		return result;
	}
	
	public void setIncludeRevInfoToAttributes(boolean AValue)
	{
		FIncludeRevInfoToAttributes = AValue;
	}
	
	public boolean getIncludeCertChain()
	{
		boolean result = false;
		result = FIncludeCertChain;
		return result;
	}
	
	public void setIncludeCertChain(boolean AValue)
	{
		FIncludeCertChain = AValue;
	}
	
	public boolean getInsertMessageDigests()
	{
		boolean result = false;
		result = FInsertMessageDigests;
		return result;
	}
	
	public void setInsertMessageDigests(boolean AValue)
	{
		FInsertMessageDigests = AValue;
	}
	
	public boolean getInsertSigningTime()
	{
		boolean result = false;
		result = FInsertSigningTime;
		return result;
	}
	
	public void setInsertSigningTime(boolean AValue)
	{
		FInsertSigningTime = AValue;
	}
	
	public boolean getInsertContentType()
	{
		boolean result = false;
		result = FInsertContentType;
		return result;
	}
	
	public void setInsertContentType(boolean AValue)
	{
		FInsertContentType = AValue;
	}
	
	public boolean getInsertSigningCertificateAttr()
	{
		boolean result = false;
		result = FInsertSigningCertificateAttr;
		return result;
	}
	
	public void setInsertSigningCertificateAttr(boolean AValue)
	{
		FInsertSigningCertificateAttr = AValue;
	}
	
	public boolean getIgnoreTimestampFailure()
	{
		boolean result = false;
		result = FIgnoreTimestampFailure;
		return result;
	}
	
	public void setIgnoreTimestampFailure(boolean AValue)
	{
		FIgnoreTimestampFailure = AValue;
	}
	
	public boolean getUseGeneralizedTimeFormat()
	{
		boolean result = false;
		result = FUseGeneralizedTimeFormat;
		return result;
	}
	
	public void setUseGeneralizedTimeFormat(boolean AValue)
	{
		FUseGeneralizedTimeFormat = AValue;
	}
	
	public boolean getForceSigningCertificateV2Usage()
	{
		boolean result = false;
		result = FForceSigningCertificateV2Usage;
		return result;
	}
	
	public void setForceSigningCertificateV2Usage(boolean AValue)
	{
		FForceSigningCertificateV2Usage = AValue;
	}
	
	public boolean getUseUndefSize()
	{
		boolean result = false;
		result = FUseUndefSize;
		return result;
	}
	
	public void setUseUndefSize(boolean AValue)
	{
		FUseUndefSize = AValue;
	}
	
	/**
	 * Returns the owned container itself, so callers add attributes to it directly instead of
	 * through a setter.
	 */
	public TElPKCS7Attributes getCustomSignedAttributes()
	{
		TElPKCS7Attributes result = null;
		result = FCustomSignedAttributes;
		return result;
	}
	
	public TElPKCS7Attributes getCustomUnsignedAttributes()
	{
		TElPKCS7Attributes result = null;
		result = FCustomUnsignedAttributes;
		return result;
	}
	
	/**
	 * Returns the live option list; options added here are written by saveToRDN with the prefix
	 * prepended.
	 */
	public TElRelativeDistinguishedName getCustomOptions()
	{
		return FCustomOptions;
	}
	
	/**
	 * Runs the helper once when the class loads.
	 */
	static
	{
		fpc_init_typed_consts_helper();
	}

	/**
	 * Has an empty body, so class loading does no further setup through this call.
	 */
	public static void fpc_init_typed_consts_helper()
	{
	}
}
