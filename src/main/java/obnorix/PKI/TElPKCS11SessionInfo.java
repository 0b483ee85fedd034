/*
 * Wraps one PKCS#11 session on a slot of a loaded module and keeps a list of Java wrappers for the
 * token objects visible through it. Objects enter that list by enumerating the token
 * (refreshObjectList), by creating or copying them (addObject, copyObject), or by wrapping a known
 * handle; addObjectToList reads each handle's object class to pick the wrapper subclass. Login
 * state is shared with the slot through a counter, so only the first login and the last logout
 * reach the token. In on-demand mode most token calls are bracketed by acquireSession and
 * releaseSession. The session is opened on first acquire and closed, with the module finalized,
 * when the last user releases it.
 */
package obnorix.PKI;

import org.freepascal.rtl.TObject;
import org.freepascal.rtl.system;

import obnorix.Base.ArrayList;
import obnorix.Base.JNI;
import obnorix.Base.SBBaseClasses;
import obnorix.Base.SBCryptoProv;
import obnorix.Base.SBCryptoProvUtils;
import obnorix.Base.SBStrUtils;
import obnorix.Base.SBUtils;
import obnorix.Base.TByteArrayConst;
import obnorix.Base.TElCustomCryptoProvider;
import obnorix.Base.TElSharedResource;

public class TElPKCS11SessionInfo extends TObject
{
	
	protected TElPKCS11Consumer FConsumer;
	protected TElPKCS11SlotInfo FSlot;
	protected TElPKCS11Module FModule;

	/**
	 * Native session handle; close treats 0 as no open session and resets it to 0 after closing.
	 */
	protected long FHandle;
	/**
	 * Optional provider; when null, getSuitableCryptoProvider falls back to the shared PKCS#11
	 * provider. Destroy frees whatever provider is stored here, including one handed in through
	 * setCryptoProvider. acquireSession writes the session handle into it, so it must be set
	 * before an on-demand session is acquired.
	 */
	protected TElCustomCryptoProvider FCryptoProvider;
	/**
	 * Wrappers owned by this session: removeObject, clearObjectInstances and Destroy free them,
	 * while releaseObject leaves listed entries alone.
	 */
	protected ArrayList FObjectList;
	/**
	 * Write lock held by clearObjectInstances while it frees the listed wrappers.
	 */
	protected TElSharedResource FSharedResource;
	protected TSBPKCS11TokenAccessMode FTokenAccessMode;
	/**
	 * Six token-specific flags that updateTokenInfo clears and refills from the slot's token model
	 * and manufacturer strings; flag 4 makes addObject send the modifiable attribute, and
	 * getTokenProp reads indices 0 to 5.
	 */
	protected boolean[] FTokenProps = new boolean[6];
	/**
	 * When false, acquireSession and releaseSession do nothing and the session stays as opened
	 * elsewhere; when true, the session is open only while acquired.
	 */
	protected boolean FOnDemandMode;
	protected boolean FOpened;
	/**
	 * Number of acquireSession calls not yet matched by releaseSession; the native session is open
	 * while it is above 0.
	 */
	protected int FAcquiredCount;
	protected boolean FLoggedIn;
	/**
	 * PIN and user type kept from the last on-demand login so acquireSession can log in again each
	 * time it reopens the session; logout clears the PIN.
	 */
	protected String FLastPIN;
	protected long FUserType;
	/**
	 * Flags passed to C_OpenSession by acquireSession.
	 */
	protected long FOpenFlags;
	/**
	 * When true, acquireSession registers this object and the notify callback with C_OpenSession;
	 * the constructor sets it true.
	 */
	protected boolean FRequestNotifications;
	/**
	 * Model and manufacturer strings that updateTokenInfo compares against the slot's token data
	 * to set FTokenProps.
	 */
	static String CERTGATE_MICROSD_TOKEN_MODEL_ID = "Certgate microSD";
	static String KOBIL_MIDENTITY_XL_SLOT_MAN_ID = "KOBIL Systems GmbH";
	static String KOBIL_MIDENTITY_XL_TOKEN_MODEL_ID = "4.3B";
	static String ALADDIN_ETOKEN_MODEL_ID = "eToken CardOS";
	static String ACOS5_64_MODEL_ID = "ACOS5-64";

	/**
	 * Returns the session's own provider, or the shared PKCS#11 provider when none has been set;
	 * addObjectToList hands this result to every wrapper it builds.
	 */
	protected final TElCustomCryptoProvider getSuitableCryptoProvider() 
	{
		Object o = null;
		final TElCustomCryptoProvider result;

		if (FCryptoProvider == null)
		{
			result = SBCryptoProvPKCS11.pkcs11CryptoProvider();
		}
		else
		{
			result = FCryptoProvider;
		}
		return result;
	}

	/**
	 * Builds a wrapper for a handle that already exists on the token, appends it to list and
	 * returns its index. The object class attribute (type 0) is read as raw bytes and accepted
	 * only with length 4 or 8; any other length throws EElPKCS11Error. Classes 0, 2, 3 and 4 get
	 * the data, public key, private key and secret key wrappers, class 1 reads the certificate
	 * type to choose further, and every other class gets a plain TElPKCS11Object. The boolean flag
	 * given to each wrapper is true only when the access mode's ordinal is 0.
	 */
	protected final int addObjectToList(long objectHandle, ArrayList list) 
	{
		byte[] bs = new byte[0];
		int i = 0;
		long l1 = 0;
		Object o = null;
		long l2 = 0;
		TElPKCS11Object object;
		final long l3;
		
		bs =  TElPKCS11Utils.<byte[]>getBufferTypeAttribute(TElPKCS11Utils.class, FModule, FHandle, objectHandle, 0, SBUtils.<byte[]>emptyArray() );
		// object class: only the low 32 bits are read, little-endian
		if ((bs != null ? bs.length : 0) != 4)
		{
			if ((bs != null ? bs.length : 0) != 8)
			{
				throw new EElPKCS11Error("Invalid object attribute value");
			}
			// Example: the 8-byte value 03 00 00 00 00 00 00 00 yields 3, the same as the 4-byte
			// value 03 00 00 00.
			l3 = ((bs[3] & 0xff) << 24 | (bs[2] & 0xff) << 16 | (bs[1] & 0xff) << 8 | bs[0] & 0xff) & 0xffffffffL;
		}
		else
		{
			l3 = ((bs[3] & 0xff) << 24 | (bs[2] & 0xff) << 16 | (bs[1] & 0xff) << 8 | bs[0] & 0xff) & 0xffffffffL;
		}

		long l4 = l3;
		if (l4 >= 0)
		{
		if (l4 == 0)
		{
			object = new TElPKCS11DataObject(FModule, this, getSlot(), objectHandle, (FTokenAccessMode.fpcOrdinal() != 0) ?
				false : true, getSuitableCryptoProvider());
		}
		else
		{
		long l5_i = l4 - 1;
		if (l4 == 1)
		{
			// CKA_CERTIFICATE_TYPE
			final long l6 = TElPKCS11Utils.getULongAttribute(TElPKCS11Utils.class, FModule, FHandle, objectHandle, 128L, 0L);
			// Certificate type 0 selects the X.509 wrapper, 1 the attribute certificate wrapper
			// and 2 the WTLS wrapper, because l7 is reset to l6 - 1 before that last test. Any
			// other type gets the generic certificate wrapper.
			if (l6 >= 0)
			{
				long l7 = l6;
				l5_i = l6 - 1;
				if (l7 == 0L)
				{
					object = new TElPKCS11X509CertificateObject(FModule, this, getSlot(), objectHandle, (FTokenAccessMode.fpcOrdinal() != 0) ?
						false : true, getSuitableCryptoProvider());
				}
				else
				{
				if (l7 == 1)
				{
					object = new TElPKCS11X509AttributeCertificateObject(FModule, this, getSlot(), objectHandle, (FTokenAccessMode.fpcOrdinal() != 0) ?
						false : true, getSuitableCryptoProvider());
				}
				else
				{
				l7 = l5_i;
				l5_i--;
				if (l7 == 1)
				{
					object = new TElPKCS11WTLSCertificateObject(FModule, this, getSlot(), objectHandle, (FTokenAccessMode.fpcOrdinal() != 0) ?
						false : true, getSuitableCryptoProvider());
				}
				else
				{
					object = new TElPKCS11CertificateObject(FModule, this, getSlot(), objectHandle, (FTokenAccessMode.fpcOrdinal() != 0) ?
						false : true, getSuitableCryptoProvider());
				}
				}
				}
			}
			else
			{
				object = new TElPKCS11CertificateObject(FModule, this, getSlot(), objectHandle, (FTokenAccessMode.fpcOrdinal() != 0) ? false : true, getSuitableCryptoProvider());
			}
		}
		else
		{
		// Each step tests a copy that is one lower than the previous test, so l6 == 1 at step k
		// means class k + 1. For class 3, the first test sees l6 = 2 and fails, and the next sees
		// 1 and picks the private key wrapper. Classes 5 to 7 all get a plain object. After seven
		// steps the test against 2147483641 matches class 2147483648, which also gets a plain
		// object.
		long l6 = l5_i;
		l5_i--;
		if (l6 == 1)
		{
			object = new TElPKCS11PublicKeyObject(FModule, this, getSlot(), objectHandle, (FTokenAccessMode.fpcOrdinal() != 0) ?
				false : true, getSuitableCryptoProvider());
		}
		else
		{
		l6 = l5_i;
		l5_i--;
		if (l6 == 1)
		{
			object = new TElPKCS11PrivateKeyObject(FModule, this, getSlot(), objectHandle, (FTokenAccessMode.fpcOrdinal() != 0) ?
				false : true, getSuitableCryptoProvider());
		}
		else
		{
		l6 = l5_i;
		l5_i--;
		if (l6 == 1)
		{
			object = new TElPKCS11SecretKeyObject(FModule, this, getSlot(), objectHandle, (FTokenAccessMode.fpcOrdinal() != 0) ?
				false : true, getSuitableCryptoProvider());
		}
		else
		{
		l6 = l5_i;
		l5_i--;
		if (l6 == 1)
		{
			object = new TElPKCS11Object(FModule, this, getSlot(), objectHandle, (FTokenAccessMode.fpcOrdinal() != 0) ?
				false : true, getSuitableCryptoProvider());
		}
		else
		{
		l6 = l5_i;
		l5_i--;
		if (l6 == 1)
		{
			object = new TElPKCS11Object(FModule, this, getSlot(), objectHandle, (FTokenAccessMode.fpcOrdinal() != 0) ?
				false : true, getSuitableCryptoProvider());
		}
		else
		{
		l6 = l5_i;
		l5_i--;
		if (l6 == 1)
		{
			object = new TElPKCS11Object(FModule, this, getSlot(), objectHandle, (FTokenAccessMode.fpcOrdinal() != 0) ?
				false : true, getSuitableCryptoProvider());
		}
		else
		{
		l6 = l5_i;
		l5_i = l5_i - 2147483641;
		if (l6 == 2147483641)
		{
			object = new TElPKCS11Object(FModule, this, getSlot(), objectHandle, (FTokenAccessMode.fpcOrdinal() != 0) ?
				false : true, getSuitableCryptoProvider());
		}
		else
		{
			object = new TElPKCS11Object(FModule, this, getSlot(), objectHandle, (FTokenAccessMode.fpcOrdinal() != 0) ?
				false : true, getSuitableCryptoProvider());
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
		else
		{
			object = new TElPKCS11Object(FModule, this, getSlot(), objectHandle, (FTokenAccessMode.fpcOrdinal() != 0) ? false : true, getSuitableCryptoProvider());
		}

		// The raw class is stored on the wrapper before load; updateObjectList later compares it
		// with the token's value to confirm that a rebound handle still points at the same kind of
		// object.
		object.FObjectClass = l3;
		object.load();
		// In on-demand mode the properties are read immediately; updateObjectList does the same
		// after rebinding handles.
		if (FOnDemandMode)
		{
			object.readProperties();
		}

		// The wrapper is appended even when list is a temporary one, so the caller of this method
		// decides who frees it.
		return list.add_2(object);
	}

	/**
	 * Recomputes FTokenProps from the slot's token data, clearing every flag first so that no flag
	 * from an earlier token survives. Exact string comparisons set flag 0, either for one model
	 * alone or for a manufacturer and model pair. Substring searches set flags 1 to 4 together and
	 * flag 5 on its own, each when stringIndexOf returns 1 or more.
	 */
	protected final void updateTokenInfo() 
	{
		int i = 0;

		// The counter starts at -1 and is pre-incremented, so indices 0 to 5 are cleared; the test
		// i < 5 runs after index i has been written.
		i = 0 - 1;
		do
		{
			FTokenProps[++i] = false;
		}
		while (i < 5);

		if (SBUtils.compareStr(FSlot.getTokenModel(),  CERTGATE_MICROSD_TOKEN_MODEL_ID) == 0)
		{
			FTokenProps[0] = true;
		}

		if (SBUtils.compareStr(FSlot.getSlotManufacturerID(),  KOBIL_MIDENTITY_XL_SLOT_MAN_ID) == 0)
		{
			if (SBUtils.compareStr(FSlot.getTokenModel(),  KOBIL_MIDENTITY_XL_TOKEN_MODEL_ID) == 0)
			{
				FTokenProps[0] = true;
			}

		}

		if (SBStrUtils.stringIndexOf(getSlot().getTokenModel(),  ALADDIN_ETOKEN_MODEL_ID) >= 1)
		{
			FTokenProps[1] = true;
			FTokenProps[2] = true;
			FTokenProps[3] = true;
			FTokenProps[4] = true;
		}

		if (SBStrUtils.stringIndexOf(getSlot().getTokenModel(),  ACOS5_64_MODEL_ID) >= 1)
		{
			FTokenProps[5] = true;
		}

	}

	/**
	 * Returns the first object in list order whose type ordinal equals type and whose subject and
	 * key ID fit the request, or null when none fits or the list is empty. Subjects are read only
	 * for type ordinals 3, 4, 6 and 7, and key IDs only for 3, 6 and 7; other types keep empty
	 * values. An exception from either getter is swallowed unless
	 * SBBaseClasses.defaultExceptionHandler asks for a rethrow, and that value then stays empty.
	 */
	protected final TElPKCS11Object internalGetObjectBySubjectOrID(ArrayList list, TSBPKCS11ObjectType type, byte[] subject, byte[] keyID, boolean checkSubject, boolean checkID) 
	{
		byte[] bs2 = new byte[0];
		byte[] bs3 = new byte[0];
		Object o = null;
		byte[] bs4 = new byte[0];
		byte[] bs5 = new byte[0];
		int i = 0;
		int i1 = 0;
		int i2 = 0;
		int i3 = 0;
		int i4 = 0;
		int i5 = 0;
		int i6 = 0;
		TElPKCS11Object result = null;
		
		if (list.getCount() - 1 >= 0)
		{
			i = 0 - 1;
			do
			{
				i++;
				if (type.fpcOrdinal() == ((TElPKCS11Object)list.getItem(i)).FObjectType.fpcOrdinal())
				{
					bs4 = SBUtils.emptyArray();
					try
					{
						 {
							long l_i = type.fpcOrdinal();
							if(l_i == 3)
							{
								bs4 = ((TElPKCS11X509CertificateObject)list.getItem(i)).getSubject();
							}
							else
							{
								if(l_i == 4)
								{
									bs4 = ((TElPKCS11WTLSCertificateObject)list.getItem(i)).getSubject();
								}
								else
								{
									if(l_i == 6)
									{
										bs4 = ((TElPKCS11PublicKeyObject)list.getItem(i)).getSubject();
									}
									else
									{
										if(l_i == 7)
										{
											bs4 = ((TElPKCS11PrivateKeyObject)list.getItem(i)).getSubject();
										}
									}
								}
							}
						}

						// a lone zero byte or an empty DER sequence counts as no subject
						if (!SBUtils.compareContent(bs4, SBUtils.getByteArrayFromByte((byte)0)))
						{
							if (SBUtils.compareContent(bs4, SBUtils.bytesOfString("0\0")))
							{
								bs4 = SBUtils.emptyArray();
							}

						}
						else
						{
							bs4 = SBUtils.emptyArray();
						}

					}
					catch (RuntimeException e)
					{
						if (SBBaseClasses.defaultExceptionHandler(e))
						{
							throw e;
						}
					}
					bs5 = SBUtils.emptyArray();
					try
					{
						 {
							long l_i = type.fpcOrdinal();
							if(l_i == 3)
							{
								bs5 = ((TElPKCS11X509CertificateObject)list.getItem(i)).getKeyID();
							}
							else
							{
								if(l_i == 6)
								{
									bs5 = ((TElPKCS11PublicKeyObject)list.getItem(i)).getKeyID();
								}
								else
								{
									if(l_i == 7)
									{
										bs5 = ((TElPKCS11PrivateKeyObject)list.getItem(i)).getKeyID();
									}
								}
							}
						}
	
					}
					catch (RuntimeException e)
					{
						if (SBBaseClasses.defaultExceptionHandler(e))
						{
							throw e;
						}
					}
					boolean bl1;

					// An empty stored subject (bl1) or key ID (bl2) counts as compatible with any
					// request, so an object lacking one field can still qualify on the other.
					if ((bs4 != null ? bs4.length : 0) == 0)
					{
						bl1 = true;
					}
					else
					{
						bl1 = false;
					}
					boolean bl2;

					if ((bs5 != null ? bs5.length : 0) == 0)
					{
						bl2 = true;
					}
					else
					{
						bl2 = false;
					}
					boolean subjectMatches = SBUtils.compareContent(subject, bs4);
					boolean keyIDMatches = SBUtils.compareContent(keyID, bs5);
					boolean bl3;

					if (subjectMatches || bl1)
					{
						bl3 = true;
					}
					else
					{
						bl3 = false;
					}
					boolean bl4;

					if (keyIDMatches || bl2)
					{
						bl4 = true;
					}
					else
					{
						bl4 = false;
					}
					// A candidate passes when each checked field either matches or is empty on the
					// object, and at least one field matches outright. Example: with both checks
					// on, an object with an empty subject and the requested key ID passes. An
					// object whose subject matches but whose non-empty key ID differs fails bl4,
					// yet it passes when checkID is false.
					if ((bl3 || !checkSubject) && (bl4 || !checkID) && (subjectMatches || keyIDMatches))
					{
						return ((TElPKCS11Object)list.getItem(i));
					}

				}

			}
			while (list.getCount() - 1 > i);
		}
		return result;
	}

	/**
	 * The index goes straight to the list without a range check here.
	 */
	public final TElPKCS11Object getObject(int index) 
	{
		Object o = null;

		return ((TElPKCS11Object)FObjectList.getItem(index));
	}

	public final int getObjectCount() 
	{
		int i = 0;
		return FObjectList.getCount();
	}

	/**
	 * Reads one flag set by updateTokenInfo; the array has six elements, so an index outside 0 to
	 * 5 throws ArrayIndexOutOfBoundsException.
	 */
	public final boolean getTokenProp(int index) 
	{
		int i = 0;
		return FTokenProps[index];
	}

	/**
	 * Starts with an empty object list and its lock, access mode tamCompatible, on-demand mode
	 * off, not opened or logged in, and notifications requested. Slot, module and handle are not
	 * set here, and the token calls dereference FSlot and FModule, so those fields must be set
	 * before any of them runs.
	 */
	public TElPKCS11SessionInfo() 
	{
		FCryptoProvider = null;
		FSharedResource = new TElSharedResource();
		FTokenAccessMode = TSBPKCS11TokenAccessMode.tamCompatible;
		FObjectList = new ArrayList();
		FOnDemandMode = false;
		FOpened = false;
		FLoggedIn = false;
		FAcquiredCount = 0;
		FRequestNotifications = true;
	}

	/**
	 * Frees the crypto provider if one is set, then the wrappers through clearObjectInstances,
	 * then the list and the lock. The wrappers go first because clearObjectInstances uses both the
	 * list and the lock. Token objects are not destroyed and the session is not closed here.
	 */
	@Override
	public void Destroy()
	{
		if (FCryptoProvider != null)
		{
			Object[] os = new Object[1];
			os[0] = FCryptoProvider;
			SBUtils.freeAndNil(os);
			FCryptoProvider = (TElCustomCryptoProvider) os[0];
		}

		clearObjectInstances();
		Object[] os = new Object[1];
		os[0] = FObjectList;
		SBUtils.freeAndNil(os);
		FObjectList = (ArrayList) os[0];
		Object[] os1 = new Object[1];
		os1[0] = FSharedResource;
		SBUtils.freeAndNil(os1);
		FSharedResource = (TElSharedResource) os1[0];
		super.Destroy();
	}

	/**
	 * Creates a token object through the six-argument overload, appends its wrapper to FObjectList
	 * and returns the new index, or -1 when no wrapper came back.
	 */
	public final int addObject(TSBPKCS11ObjectType type, boolean token, boolean isPrivate, boolean modifiable, TElPKCS11AttributeList attributes) 
	{
		int i = 0;
		Object o = null;
		TElPKCS11Object object = null;
		int result;
		TElPKCS11Object[] object1s = new TElPKCS11Object[1];
		object1s[0] = object;
		addObject(type, token, isPrivate, modifiable, attributes, object1s);
		object = object1s[0];
		if (object == null)
		{
			result = -1;
		}
		else
		{
			result = FObjectList.add_2(object);
		}

		return result;
	}

	/**
	 * Same as the five-argument version, but neither the private nor the modifiable setting is
	 * sent.
	 */
	public final int addObject(TSBPKCS11ObjectType type, boolean token, TElPKCS11AttributeList attributes) 
	{
		int i = 0;
		Object o = null;
		int result;
		TElPKCS11Object object = null;
		TElPKCS11Object[] object1s = new TElPKCS11Object[1];
		object1s[0] = object;
		addObject(type, token, attributes, object1s);
		object = object1s[0];
		if (object == null)
		{
			result = -1;
		}
		else
		{
			result = FObjectList.add_2(object);
		}

		return result;
	}

	/**
	 * Creates an object on the token and returns its wrapper in objects[0] without adding it to
	 * FObjectList. The template is a copy of attributes plus the class value, the token flag and,
	 * for certificates, the certificate type. It also carries isPrivate under attribute 2 and,
	 * when FTokenProps[4] is set, modifiable under attribute 368. Type ordinals 2 and 3 both give
	 * X.509 certificates; only ordinals 1 to 8 and 10 are accepted, and any other throws
	 * EElPKCS11ModuleError. objects[0] is nulled first, so it stays null when creation fails.
	 */
	public final void addObject(TSBPKCS11ObjectType type, boolean token, boolean isPrivate, boolean modifiable, TElPKCS11AttributeList attributes, TElPKCS11Object[] objects) 
	{
		byte[] bs = new byte[0];
		Object o = null;
		long l = 0;
		Object o1 = null;
		long l1 = 0;
		Object o2 = null;
		Class c = null;
		long l2 = 0;
		JNI.Pointer pointer = null;
		long l3 = 0;
		Object o3 = null;
		long l4 = 0;
		TElPKCS11AttributeList list1;
		TElPKCS11AttributeList list2;

		objects[0] = null;
		list1 = new TElPKCS11AttributeList(FModule.getPlatformAlignment(), FModule.getPlatformPointerSize(), FModule.getPlatformLongIntSize());
		try
		{
			if (attributes != null)
			{
				list1.assign(attributes);
			}

			long l_i = type.fpcOrdinal();

			// l2 is the CKA_CLASS value; certificates also get CKA_CERTIFICATE_TYPE (128)
			if (l_i == 1)
			{
				c = TElPKCS11DataObject.class;
				l2 = 0;
			}
			else if (l_i == 2 || l_i == 3)
			{
				c = TElPKCS11X509CertificateObject.class;
				l2 = 1;
				list1.add(128L, 0L);
			}
			else if (l_i == 4)
			{
				c = TElPKCS11WTLSCertificateObject.class;
				l2 = 1;
				list1.add(128L, 2L);
			}
			else if (l_i == 5)
			{
				c = TElPKCS11X509AttributeCertificateObject.class;
				l2 = 1;
				list1.add(128L, 1L);
			}
			else if (l_i == 6)
			{
				c = TElPKCS11PublicKeyObject.class;
				l2 = 2;
			}
			else if (l_i == 7)
			{
				c = TElPKCS11PrivateKeyObject.class;
				l2 = 3;
			}
			else if (l_i == 8)
			{
				c = TElPKCS11SecretKeyObject.class;
				l2 = 4;
			}
			else if (l_i == 10)
			{
				c = TElPKCS11DomainParametersObject.class;
				l2 = 6;
			}
			else
			{
				throw new EElPKCS11ModuleError("Unsupported object type");
			}

			// Two inserts at position 0 leave the class attribute first and the token flag second,
			// ahead of the caller's attributes.
			list1.insert(0, 1, token);
			list1.insert(0, 0, l2);

			list1.add(2, isPrivate);
			if (FTokenProps[4])
			{
				list1.add(368, modifiable);
			}

			 // serialize runs twice: first with a null pointer and size 0, which returns the
			 // needed byte count in l_i, then into a buffer of exactly that size.
			 l_i = 0;
			JNI.Pointer alignedMemoryBlock = JNI.Pointer.getNull();
			 {
				int[] int_l = new int[1];
				int_l[0] = (int)l_i; list1.serialize(alignedMemoryBlock, int_l); l_i = int_l[0];
			}
			JNI.Pointer alignedBuffer = JNI.Pointer.getInstance(SBUtils.byteArrayToJByteArray((byte[])system.fpc_setlength_dynarr_generic(bs, new byte[(int)l_i], false, true)));
			try 
			{
				 {
					int int_l = (int)l_i;
					 {
						int[] int_l_i = new int[1];
						int_l_i[0] = int_l; list1.serialize(alignedBuffer, int_l_i); l_i = int_l_i[0];
					}
				}
				long[] handles = new long[1];
				handles[0] = l;
				// The template length passed is the attribute count, not the serialized byte size.
				int error = (int)SBPKCS11Base.c_CreateObject(FModule.getHLib(), getHandle(), alignedBuffer, (long)list1.getCount(), handles);
				l = handles[0];
				// retry once on CKR_FUNCTION_FAILED
				if (error == 6)
				{
					handles[0] = l;
					error = (int)SBPKCS11Base.c_CreateObject(FModule.getHLib(), getHandle(), alignedBuffer, (long)list1.getCount(), handles);
					l = handles[0];
				}
				SBPKCS11Base.pkcs11CheckError(FModule.getHLib(), 20, error);
			}
			finally
			{
				alignedBuffer.free();
			}
			// The wrapper class chosen above is instantiated for the new handle; the finally block
			// then frees the template list whether or not creation succeeded.
			objects[0] = TElPKCS11Object.create(c, FModule, this, getSlot(), l, ((FTokenAccessMode.fpcOrdinal() != 0) ?
				false : true), FCryptoProvider);
		}
		finally
		{
			Object[] os = new Object[1];
			os[0] = list1;
			SBUtils.freeAndNil(os);
			list2 = (TElPKCS11AttributeList) os[0];
		}
	}

	/**
	 * Same as the overload above, except that neither the private nor the modifiable attribute is
	 * sent. The template holds the class, the token flag, the caller's attributes and, for
	 * certificates, the certificate type.
	 */
	public final void addObject(TSBPKCS11ObjectType type, boolean token, TElPKCS11AttributeList attributes, TElPKCS11Object[] objects) 
	{
		byte[] bs = new byte[0];
		Object o = null;
		long l = 0;
		Object o1 = null;
		long l1 = 0;
		Object o2 = null;
		Class c = null;
		long l2 = 0;
		JNI.Pointer pointer = null;
		long l3 = 0;
		Object o3 = null;
		long l4 = 0;
		TElPKCS11AttributeList list1;
		TElPKCS11AttributeList list2;

		objects[0] = null;
		list1 = new TElPKCS11AttributeList(FModule.getPlatformAlignment(), FModule.getPlatformPointerSize(), FModule.getPlatformLongIntSize());
		try
		{
			if (attributes != null)
			{
				list1.assign(attributes);
			}

			long l_i = type.fpcOrdinal();

			// l2 is the CKA_CLASS value; certificates also get CKA_CERTIFICATE_TYPE (128)
			if (l_i == 1)
			{
				c = TElPKCS11DataObject.class;
				l2 = 0;
			}
			else if (l_i == 2 || l_i == 3)
			{
				c = TElPKCS11X509CertificateObject.class;
				l2 = 1;
				list1.add(128L, 0L);
			}
			else if (l_i == 4)
			{
				c = TElPKCS11WTLSCertificateObject.class;
				l2 = 1;
				list1.add(128L, 2L);
			}
			else if (l_i == 5)
			{
				c = TElPKCS11X509AttributeCertificateObject.class;
				l2 = 1;
				list1.add(128L, 1L);
			}
			else if (l_i == 6)
			{
				c = TElPKCS11PublicKeyObject.class;
				l2 = 2;
			}
			else if (l_i == 7)
			{
				c = TElPKCS11PrivateKeyObject.class;
				l2 = 3;
			}
			else if (l_i == 8)
			{
				c = TElPKCS11SecretKeyObject.class;
				l2 = 4;
			}
			else if (l_i == 10)
			{
				c = TElPKCS11DomainParametersObject.class;
				l2 = 6;
			}
			else
			{
				throw new EElPKCS11ModuleError("Unsupported object type");
			}

			list1.insert(0, 1, token);
			list1.insert(0, 0, l2);

			 l_i = 0;
			JNI.Pointer alignedMemoryBlock = JNI.Pointer.getNull();
			 {
				int[] int_l = new int[1];
				int_l[0] = (int)l_i; list1.serialize(alignedMemoryBlock, int_l); l_i = int_l[0];
			}
			JNI.Pointer alignedBuffer = JNI.Pointer.getInstance(SBUtils.byteArrayToJByteArray((byte[])system.fpc_setlength_dynarr_generic(bs, new byte[(int)l_i], false, true)));
			try 
			{
				 {
					int int_l = (int)l_i;
					 {
						int[] int_l_i = new int[1];
						int_l_i[0] = int_l; list1.serialize(alignedBuffer, int_l_i); l_i = int_l_i[0];
					}
				}
				long[] handles = new long[1];
				handles[0] = l;
				int error = (int)SBPKCS11Base.c_CreateObject(FModule.getHLib(), getHandle(), alignedBuffer, (long)list1.getCount(), handles);
				l = handles[0];
				// retry once on CKR_FUNCTION_FAILED
				if (error == 6)
				{
					handles[0] = l;
					error = (int)SBPKCS11Base.c_CreateObject(FModule.getHLib(), getHandle(), alignedBuffer, (long)list1.getCount(), handles);
					l = handles[0];
				}
				SBPKCS11Base.pkcs11CheckError(FModule.getHLib(), 20, error);
			}
			finally
			{
				alignedBuffer.free();
			}
			objects[0] = TElPKCS11Object.create(c, FModule, this, getSlot(), l, ((FTokenAccessMode.fpcOrdinal() != 0) ?
				false : true), FCryptoProvider);
		}
		finally
		{
			Object[] os = new Object[1];
			os[0] = list1;
			SBUtils.freeAndNil(os);
			list2 = (TElPKCS11AttributeList) os[0];
		}
	}

	/**
	 * Wraps a handle already present on the token and appends it to FObjectList, returning its
	 * index; the class read from the token decides the wrapper type.
	 */
	public final int addGeneratedObject(long objectHandle) 
	{
		int i = 0;
		return addObjectToList(objectHandle, FObjectList);
	}

	/**
	 * Destroys the object on the token using its own session's handle, then drops it from the list
	 * and frees the wrapper. The token result is checked before the list is touched, so an error
	 * raised by that check leaves the entry in place.
	 */
	public final void removeObject(int index) 
	{
		Object o = null;
		TElPKCS11Object object = null;

		object = ((TElPKCS11Object)FObjectList.getItem(index));
		SBPKCS11Base.pkcs11CheckError(FModule.getHLib(), 22, SBPKCS11Base.c_DestroyObject(FModule.getHLib(), object.FSession.getHandle(), object.FHandle));
		FObjectList.removeAt(index);
		Object[] os = new Object[1];
		os[0] = object;
		SBUtils.freeAndNil(os);
		object = (TElPKCS11Object) os[0];
	}

	/**
	 * A listed object is removed by index. An unlisted object is destroyed on the token and freed
	 * only when its session is this one or shares this handle. When it has no session, or a
	 * session with another handle, the call returns with nothing done.
	 */
	public final void removeObject(TElPKCS11Object object) 
	{
		int i = 0;
		int i1 = 0;

		i1 = FObjectList.indexOf(object);
		if (i1 < 0)
		{
			// The empty branch lets objects of this same session fall through to the destroy
			// below.
			if (object.getSession() == this)
			{
			}
			else
			{
				if (!(object.getSession() != null))
				{
					return;
				}

				if (!(getHandle() == object.getSession().getHandle()))
				{
					return;
				}

			}

			SBPKCS11Base.pkcs11CheckError(FModule.getHLib(), 22, SBPKCS11Base.c_DestroyObject(FModule.getHLib(), getHandle(), object.FHandle));
			Object[] os = new Object[1];
			os[0] = object;
			SBUtils.freeAndNil(os);
			object = (TElPKCS11Object) os[0];
		}
		else
		{
			removeObject(i1);
		}

	}

	/**
	 * Removes the first listed object with that handle; an unknown handle is ignored.
	 */
	public final void removeObjectByHandle(long objectHandle) 
	{
		int i = 0;
		int i1 = 0;
		int i2 = 0;

		i1 = -1;
		i2 = FObjectList.getCount() - 1;
		if (i2 >= 0)
		{
			i = 0 - 1;
			do
			{
				i++;
				if (((TElPKCS11Object)FObjectList.getItem(i)).FHandle == objectHandle)
				{
					i1 = i;
					break;
				}

			}
			while (i2 > i);
		}
		if (i1 >= 0)
		{
			removeObject(i1);
		}

	}

	/**
	 * Destroys every listed object on the token, not just its wrapper, unlike
	 * clearObjectInstances. Each pass removes index 0, so the loop ends when the list is empty or
	 * a token error escapes.
	 */
	public final void clearObjects() 
	{
		while (getObjectCount() > 0)
		{
			removeObject(0);
		}

	}

	/**
	 * Clones the listed object with the new settings and attributes, appends the clone and returns
	 * its index.
	 */
	public final int copyObject(int index, boolean token, boolean isPrivate, boolean modifiable, TElPKCS11AttributeList attributes) 
	{
		int i = 0;
		Object o = null;
		int i1 = 0;
		Object o1 = null;
		TElPKCS11Object object = null;

		object = getObject(index).clone(token, isPrivate, modifiable, attributes);
		i = FObjectList.add_2(object);
		return i;
	}

	/**
	 * Throws EElPKCS11ModuleError when the object is not in FObjectList.
	 */
	public final int copyObject(TElPKCS11Object object, boolean token, boolean isPrivate, boolean modifiable, TElPKCS11AttributeList attributes) 
	{
		int i = 0;
		int result = 0;
		int i1 = 0;

		i1 = FObjectList.indexOf(object);
		if (i1 >= 0)
		{
			result = copyObject(i1, token, isPrivate, modifiable, attributes);
		}
		else
		{
			throw new EElPKCS11ModuleError("Object not found");
		}

		return result;
	}

	/**
	 * An unlisted object is cloned and returned without being listed, so the caller owns the
	 * clone. A listed object is cloned and appended, and the appended wrapper is returned.
	 */
	public final void copyObject(TElPKCS11Object object, boolean token, boolean isPrivate, boolean modifiable, TElPKCS11AttributeList attributes, TElPKCS11Object[] objects) 
	{
		int i = 0;
		int i1 = 0;

		i1 = FObjectList.indexOf(object);
		if (i1 < 0)
		{
			objects[0] = object.clone(token, isPrivate, modifiable, attributes);
		}
		else
		{
			objects[0] = getObject(copyObject(object, token, isPrivate, modifiable, attributes));
		}

	}

	/**
	 * Linear scan of the listed wrappers; returns null when no handle matches.
	 */
	public final TElPKCS11Object getObjectByHandle(long objectHandle) 
	{
		Object o = null;
		int i = 0;
		TElPKCS11Object result = null;
		
		i = 0;
		if (getObjectCount() - 1 >= 0)
		{
			i = 0 - 1;
			do
			{
				i++;
				if (getObject(i).getHandle() == objectHandle)
				{
					return getObject(i);
				}

			}
			while (getObjectCount() - 1 > i);
		}
		return result;
	}

	/**
	 * Shortcut with both the subject and the key ID checks on.
	 */
	public final TElPKCS11Object getObjectBySubjectOrID(TSBPKCS11ObjectType type, byte[] subject, byte[] keyID) 
	{
		Object o = null;
		return getObjectBySubjectOrID(type, subject, keyID, true, true);
	}

	public final TElPKCS11Object getObjectBySubjectOrID(TSBPKCS11ObjectType type, byte[] subject, byte[] keyID, boolean checkSubject, boolean checkID) 
	{
		Object o = null;
		return internalGetObjectBySubjectOrID(FObjectList, type, subject, keyID, checkSubject, checkID);
	}

	/**
	 * Returns the listed wrapper for the handle, or else a new wrapper built in a temporary list.
	 * Only that temporary list is freed, so a new wrapper belongs to the caller, who hands it back
	 * through releaseObject.
	 */
	public final TElPKCS11Object acquireObject(long objectHandle) 
	{
		Object o = null;
		Object o1 = null;
		TElPKCS11Object result;

		result = getObjectByHandle(objectHandle);
		if (result == null)
		{
			ArrayList list = new ArrayList();
			try
			{
				addObjectToList(objectHandle, list);
				if (list.getCount() > 0)
				{
					result = (TElPKCS11Object)list.getItem(0);
				}

			}
			finally
			{
				Object[] os = new Object[1];
				os[0] = list;
				SBUtils.freeAndNil(os);
				list = (ArrayList) os[0];
			}
		}
		return result;
	}

	/**
	 * Frees objects[0] only when it is not one of the listed wrappers. A listed wrapper is only
	 * cleared from the caller's slot, so the session keeps it.
	 */
	public final void releaseObject(TElPKCS11Object[] objects) 
	{
		int i = 0;
		int i1 = 0;
		boolean b = false;

		b = false;
		i1 = 0;
		i = FObjectList.getCount() - 1;
		if (i >= 0)
		{
			i1 = 0 - 1;
			do
			{
				i1++;
				if (FObjectList.getItem(i1) == objects[0])
				{
					b = true;
					break;
				}

			}
			while (i > i1);
		}
		if (!b)
		{
			Object[] os = new Object[1];
			os[0] = objects[0];
			SBUtils.freeAndNil(os);
			objects[0] = (TElPKCS11Object) os[0];
		}
		else
		{
			objects[0] = null;
		}

	}

	/**
	 * Shortcut with both the subject and the key ID checks on.
	 */
	public final TElPKCS11Object acquireObjectBySubjectOrID(TSBPKCS11ObjectType type, byte[] subject, byte[] keyID) 
	{
		Object o = null;
		return acquireObjectBySubjectOrID(type, subject, keyID, true, true);
	}

	/**
	 * Checks the listed wrappers first. On a miss it enumerates every object on the token into a
	 * temporary list, searches that list, and frees every temporary wrapper except the one found.
	 * That result is not in FObjectList, so the caller releases it with releaseObject. A miss
	 * costs a full read of the token's objects.
	 */
	public final TElPKCS11Object acquireObjectBySubjectOrID(TSBPKCS11ObjectType type, byte[] subject, byte[] keyID, boolean checkSubject, boolean checkID) 
	{
		Object o = null;
		Object o1 = null;
		int i = 0;
		TElPKCS11Object result;
		ArrayList list;

		result = internalGetObjectBySubjectOrID(FObjectList, type, subject, keyID, checkSubject, checkID);
		if (result == null)
		{
			list = new ArrayList();
			try
			{
				refreshObjectList(list);
				result = internalGetObjectBySubjectOrID(list, type, subject, keyID, checkSubject, checkID);
			}
			finally
			{
				i = 0;
				if (list.getCount() - 1 >= 0)
				{
					i = 0 - 1;
					do
					{
						i++;
						if (list.getItem(i) != result)
						{
							((TElPKCS11Object)list.getItem(i)).Free();
						}

					}
					while (list.getCount() - 1 > i);
				}

				Object[] os = new Object[1];
				os[0] = list;
				SBUtils.freeAndNil(os);
				list = (ArrayList) os[0];
			}
		}
		return result;
	}

	/**
	 * Outside on-demand mode, closes the native session and resets the handle to 0, or returns
	 * false when no session is open. Errors from closing are swallowed unless the default handler
	 * asks for a rethrow, so the handle is reset in either case. In on-demand mode only the handle
	 * is zeroed.
	 */
	public final boolean close() 
	{
		int errorCode = 0;
		boolean result;

		if (!FOnDemandMode)
		{
			if (getHandle() == 0)
			{
				return false;
			}

			try
			{
				SBPKCS11Base.pkcs11CheckError(FSlot.FModule.getHLib(), 13, SBPKCS11Base.c_CloseSession(FSlot.FModule.getHLib(), FHandle));
			}
			catch (RuntimeException e)
			{
				if (SBBaseClasses.defaultExceptionHandler(e))
				{
					throw e;
				}
			}
			FHandle = 0;
		}
		else
		{
			FHandle = 0;
		}

		result = true;
		return result;
	}

	/**
	 * Login is counted per slot. Only while the slot's counter is 0 does this call C_Login, read
	 * the session info and ask every slot consumer to rescan; later logins on the same slot only
	 * raise the counter. In on-demand mode a second login is refused, and the session is acquired
	 * for the call and released afterwards. The PIN and user type are stored there for
	 * acquireSession.
	 */
	public final void login(long userType, String pin) 
	{
		byte[] bs;
		Object o = null;
		Object o1 = null;
		Object o2 = null;
		int i = 0;
		int i1 = 0;
		int errorCode = 0;
		long l = 0;
		JNI.Pointer pointer = null;
		int i2 = 0;

		if (FOnDemandMode)
		{
			if (FLoggedIn)
			{
				throw new EElPKCS11Error("Already logged in");
			}

			// FLoggedIn is still false here, so acquireSession opens the session without replaying
			// a login.
			acquireSession();
			FLastPIN = pin;
			FUserType = userType;
		}

		try
		{
		if (FSlot.FLoggedIn == 0)
		{
			// When the slot needs no PIN and none is given, a null pointer with length 0 is
			// passed; otherwise the PIN is sent as UTF-8 bytes with their byte length.
			if (!FSlot.pinNeeded())
			{
				if ((pin == null ? 0 : pin.length()) <= 0)
				{
					pointer = JNI.Pointer.getNull();
					i2 = 0;
				}
				else
				{
					bs = SBStrUtils.strToUTF8(pin);
					pointer = JNI.Pointer.getInstance(SBUtils.byteArrayToJByteArray(bs));
					i2 = bs != null ? bs.length : 0;
				}

			}
			else
			{
				bs = SBStrUtils.strToUTF8(pin);
				pointer = JNI.Pointer.getInstance(SBUtils.byteArrayToJByteArray(bs));
				i2 = bs != null ? bs.length : 0;
			}

			l = (int)SBPKCS11Base.c_Login(FSlot.FModule.getHLib(), FHandle, userType, pointer, (long)i2);
			// 256 is CKR_USER_ALREADY_LOGGED_IN
			if (l != 0)
			{
				if (l != 256)
				{
					SBPKCS11Base.pkcs11CheckError(FSlot.FModule.getHLib(), 18, l);
				}

			}

			// The session info is read into a temporary structure, deserialized, and freed right
			// away.
			TPKCS11SessionInfo sessionInfo = new TPKCS11SessionInfo(FModule.getPlatformAlignment(), FModule.getPlatformPointerSize(), FModule.getPlatformLongIntSize() );
			try
			{
				JNI.Pointer pointer1 = sessionInfo.getPointer();
				SBPKCS11Base.pkcs11CheckError(FSlot.FModule.getHLib(), 15, SBPKCS11Base.c_GetSessionInfo(FSlot.FModule.getHLib(), FHandle, pointer1));
				sessionInfo.deserialize();
			}
			finally
			{
				Object[] os = new Object[1];
				os[0] = sessionInfo;
				SBUtils.freeAndNil(os);
				sessionInfo = (TPKCS11SessionInfo) os[0];
			}
			i = 0;
			if (FSlot.FConsumers.getCount() - 1 >= 0)
			{
				i1 = 0 - 1;
				do
				{
					i1++;
					((TElPKCS11Consumer)FSlot.FConsumers.getItem(i1)).rescanContents(this);
				}
				while (FSlot.FConsumers.getCount() - 1 > i1);
			}

		}

		// The slot counter and FLoggedIn change only after C_Login succeeded or reported the user
		// as already logged in; an error raised earlier leaves both unchanged.
		FSlot.FLoggedIn += 1;
		FLoggedIn = true;
		}
		finally
		{
			// The PIN buffer is freed only when bytes were actually passed, that is when i2 is
			// above 0.
			if (i2 > 0)
			{
				pointer.free();
			}
			if (FOnDemandMode)
			{
				releaseSession();
			}
		}
	}

	/**
	 * Lowers the slot's login counter; only when it reaches 0 is C_Logout called and each consumer
	 * asked to rescan. FLoggedIn is cleared even when the counter was already 0. In on-demand
	 * mode, logging out without a login throws.
	 */
	public final void logout() 
	{
		int errorCode = 0;
		int i = 0;

		if (FOnDemandMode)
		{
			if (!FLoggedIn)
			{
				throw new EElPKCS11Error("Not logged in");
			}

			acquireSession();
			// The PIN is cleared only after acquireSession, which uses it to log in again when it
			// reopens the session.
			FLastPIN = "";
		}

		try
		{
		if (FSlot.FLoggedIn > 0)
		{
			FSlot.FLoggedIn -= 1;
			if (FSlot.FLoggedIn == 0)
			{
				SBPKCS11Base.pkcs11CheckError(FSlot.FModule.getHLib(), 19, SBPKCS11Base.c_Logout(FSlot.FModule.getHLib(), FHandle));
				i = 0;
				if (FSlot.FConsumers.getCount() - 1 >= 0)
				{
					i = 0 - 1;
					do
					{
						i++;
						((TElPKCS11Consumer)FSlot.FConsumers.getItem(i)).rescanContents(this);
					}
					while (FSlot.FConsumers.getCount() - 1 > i);
				}

			}

		}

		FLoggedIn = false;
		}
		finally
		{
			if (FOnDemandMode)
			{
				releaseSession();
			}
		}
	}

	/**
	 * Frees every listed wrapper and empties the list while holding the write lock; the objects on
	 * the token remain.
	 */
	public final void clearObjectInstances() 
	{
		int i = 0;
		FSharedResource.waitToWrite();
		try
		{
			i = 0;
			if (FObjectList.getCount() - 1 >= 0)
			{
				i = 0 - 1;
				do
				{
					i++;
					((TElPKCS11Object)FObjectList.getItem(i)).Free();
				}
				while (FObjectList.getCount() - 1 > i);
			}

			FObjectList.clear();
		}
		finally
		{
			FSharedResource.done();
		}
	}

	public final void refreshObjectList() 
	{
		refreshObjectList(FObjectList);
	}

	/**
	 * Enumerates every object on the token with an empty search template (null pointer, count 0)
	 * and appends a wrapper for each to list. Entries already in list are kept, and the new
	 * wrappers go after them.
	 */
	public final void refreshObjectList(ArrayList list) 
	{
		long[] ls = new long[0];
		long errorCode = 0;
		long l = 0;
		int i = 0;
		long l1 = 0;
		Object o = null;
		long l2 = 0;

		if (FOnDemandMode)
		{
			acquireSession();
		}

		try
		{
		l1 = SBPKCS11Base.c_FindObjectsInit(FModule.getHLib(), getHandle(), JNI.Pointer.getNull(), (long)0);
		if (l1 == 0)
		{
			// fetch handles in batches of 16 until a short batch arrives
			do
			{
				JNI.Pointer alignedBuffer = JNI.Pointer.allocateNativeArray(16);
				try 
				{
					long[] counts = new long[1];
					counts[0] = l2;
					l1 = SBPKCS11Base.c_FindObjects(FModule.getHLib(), getHandle(), alignedBuffer, (long)16, counts);
					l2 = counts[0];
					ls = alignedBuffer.getNativeArrayAsLongs();
				}
				finally
				{
					alignedBuffer.free();
				}
				// An error from C_FindObjects ends the loop without being reported, as does a
				// count of 0. Example: 35 objects arrive as batches of 16, 16 and 3, and the short
				// batch stops the loop. Exactly 32 objects need a third call that returns 0.
				if (l1 != 0)
				{
					break;
				}

				if (l2 == 0)
				{
					break;
				}

				i = 0;
				if (l2 - 1 >= 0)
				{
					i = 0 - 1;
					do
					{
						i++;
						addObjectToList(ls[i], list);
					}
					while (l2 - 1 > i);
				}

			}
			while (l2 >= 16 );

		}
		else
		{
		// Init results 18 and 19 are ignored and leave list untouched; any other non-zero result
		// goes to pkcs11CheckError.
		if (l1 != 18)
		{
			if (l1 != 19)
			{
				SBPKCS11Base.pkcs11CheckError(FModule.getHLib(), 26, l1);
			}

		}

		}
		}
		finally
		{
			// C_FindObjectsFinal runs in every case, even when the search never started, and its
			// result is not checked.
			SBPKCS11Base.c_FindObjectsFinal(FModule.getHLib(), getHandle());
			if (FOnDemandMode)
			{
				releaseSession();
			}
		}
	}

	/**
	 * Re-reads all object handles and rebinds the listed wrappers to them by position, which
	 * assumes the token returns objects in the same order as FObjectList. It throws EElPKCS11Error
	 * when the counts differ, or when the class at a position differs from the wrapper's stored
	 * FObjectClass. Wrappers before a mismatch keep their new handles. In on-demand mode each
	 * rebound wrapper rereads its properties.
	 */
	public final void updateObjectList() 
	{
		long[] ls = new long[0];
		long[] ls1 = new long[0];
		byte[] bs = new byte[0];
		long errorCode = 0;
		long l = 0;
		int i = 0;
		int i1 = 0;
		long l1 = 0;
		Object o = null;
		long l2 = 0;
		long[] ls2 = new long[0];

		if (FOnDemandMode)
		{
			acquireSession();
		}

		try
		{
		l1 = SBPKCS11Base.c_FindObjectsInit(FModule.getHLib(), getHandle(), JNI.Pointer.getNull(), (long)0);
		if (l1 == 0)
		{
			do
			{
				JNI.Pointer alignedBuffer = JNI.Pointer.allocateNativeArray(16);
				try 
				{
					long[] counts = new long[1];
					counts[0] = l2;
					l1 = SBPKCS11Base.c_FindObjects(FModule.getHLib(), getHandle(), alignedBuffer, (long)16, counts);
					l2 = counts[0];
					ls = alignedBuffer.getNativeArrayAsLongs();
				}
				finally
				{
					alignedBuffer.free();
				}
				if (l1 != 0)
				{
					break;
				}

				if (l2 == 0)
				{
					break;
				}

				// Each batch is appended to ls2, which grows by the batch count; batches of 16 and
				// 5 give 21 handles.
				i = ls2 != null ? ls2.length : 0;
				ls2 = (long[])system.fpc_setlength_dynarr_generic(ls2, new long[(i + (int)l2)], false, true);
				i1 = 0;
				if (l2 - 1 >= 0)
				{
					i1 = 0 - 1;
					do
					{
						i1++;
						ls2[i + i1] = ls[i1];
					}
					while (l2 - 1 > i1);
				}

			}
			while (l2 >= 16 );

		}
		else
		{
		if (l1 != 18)
		{
			if (l1 != 19)
			{
				SBPKCS11Base.pkcs11CheckError(FModule.getHLib(), 26, l1);
			}

		}

		}
		// A different number of objects means the positional pairing below cannot hold, so the
		// update stops before any handle is rebound.
		if ((ls2 != null ? ls2.length : 0) != (i = FObjectList.getCount()))
		{
			throw new EElPKCS11Error("Update failed (one or more objects have been modified outside the application)");
		}

		i = 0;
		if (FObjectList.getCount() - 1 >= 0)
		{
			i1 = 0 - 1;
			do
			{
				i1++;
				bs = TElPKCS11Utils.<byte[]>getBufferTypeAttribute(TElPKCS11Utils.class, FModule, FHandle, ls2[i1], 0, SBUtils.<byte[]>emptyArray() );
				// object class, computed in 32-bit arithmetic
				if ((bs != null ? bs.length : 0) != 4)
				{
					l = ((bs[7] & 0xff) << 56 | (bs[6] & 0xff) << 48 | (bs[5] & 0xff) << 40 | bs[4] & 0xff | (bs[3] & 0xff) << 24 | (bs[2] & 0xff) << 16 | bs[0] & 0xff | (bs[1] & 0xff) << 8) & 0xffffffffL;
				}
				else
				{
					l = ((bs[3] & 0xff) << 24 | (bs[2] & 0xff) << 16 | bs[0] & 0xff | (bs[1] & 0xff) << 8) & 0xffffffffL;
				}
				if (((TElPKCS11Object)FObjectList.getItem(i1)).FObjectClass == l)
				{
					((TElPKCS11Object)FObjectList.getItem(i1)).FHandle = ls2[i1];
					if (FOnDemandMode)
					{
						((TElPKCS11Object)FObjectList.getItem(i1)).readProperties();
					}

				}
				else
				{
					throw new EElPKCS11Error("Update failed (one or more objects have been modified outside the application)");
				}

			}
			while (FObjectList.getCount() - 1 > i1);
		}

		}
		finally
		{
			SBPKCS11Base.c_FindObjectsFinal(FModule.getHLib(), getHandle());
			if (FOnDemandMode)
			{
				releaseSession();
			}
			ls = new long[0];
		}
	}

	/**
	 * Acts only in on-demand mode. The first acquire initializes the module if needed, opens a
	 * session on the slot with FOpenFlags and publishes the handle to FCryptoProvider. If the
	 * session is logged in, it also logs in again with the stored PIN and user type and asks each
	 * consumer to update. Later acquires only raise FAcquiredCount, so every acquire needs exactly
	 * one releaseSession.
	 */
	public final void acquireSession() 
	{
		Object o = null;
		int errorCode = 0;
		int i = 0;
		JNI.Pointer pointer = null;
		int i1 = 0;

		if (FOnDemandMode)
		{
			if (FAcquiredCount <= 0)
			{
				if (!FModule.FInit)
				{
					FModule.initModule();
				}

				try
				{
					long[] handles = new long[1];
					handles[0] = FHandle;
					long openResult;
					if (!FRequestNotifications)
					{
						openResult = SBPKCS11Base.c_OpenSession(FModule.getHLib(), FSlot.FSlotID, FOpenFlags, null, null, handles);
					}
					else
					{
						openResult = SBPKCS11Base.c_OpenSession(FModule.getHLib(), FSlot.FSlotID, FOpenFlags, this, SBPKCS11Base.PKCS11NotifyCallbackEvent, handles);
					}
					// The handle is copied back before the open result is checked.
					FHandle = handles[0];
					SBPKCS11Base.pkcs11CheckError(FModule.getHLib(), 12, openResult);

				}
				catch (EElPKCS11ModuleError ex)
				{
					// CKR_TOKEN_WRITE_PROTECTED
					if (ex.getErrorCode() == 226)
					{
						FSlot.FReadOnly = true;
					}

					throw ex;
				}
				// FCryptoProvider is dereferenced on the next line, so it must be set. The count
				// is already 1 before the login replay, so if that login throws, the session still
				// counts as acquired.
				FAcquiredCount = 1;
				FCryptoProvider.setProviderProp(TByteArrayConst.assign(SBCryptoProv.SB_PROVPROP_SESSION_HANDLE), SBCryptoProvUtils.getBufferFromInt64(FHandle));
				i = 0;
				if (FLoggedIn)
				{
					// As in login, a null pointer with length 0 is sent when the slot needs no PIN
					// and none is stored.
					if (!FSlot.pinNeeded())
					{
						if ((FLastPIN == null ? 0 : FLastPIN.length()) <= 0)
						{
							pointer = JNI.Pointer.getNull();
							i1 = 0;
						}
						else
						{
							pointer = JNI.Pointer.getInstance(FLastPIN, false);
							i1 = FLastPIN == null ? 0 : FLastPIN.length();
						}

					}
					else
					{
						pointer = JNI.Pointer.getInstance(FLastPIN, false);
						i1 = FLastPIN == null ? 0 : FLastPIN.length();
					}

					SBPKCS11Base.pkcs11CheckError(FSlot.FModule.getHLib(), 18, SBPKCS11Base.c_Login(FSlot.FModule.getHLib(), FHandle, FUserType, pointer, (long)i1));
					if (i1 > 0)
					{
						pointer.free();
					}

					i = 0;
					if (FSlot.FConsumers.getCount() - 1 >= 0)
					{
						i = 0 - 1;
						do
						{
							i++;
							((TElPKCS11Consumer)FSlot.FConsumers.getItem(i)).updateContents(this);
						}
						while (FSlot.FConsumers.getCount() - 1 > i);
					}

				}

			}
			else
			{
				FAcquiredCount += 1;
			}

		}

	}

	/**
	 * Closes the session and finalizes the module only when the last acquirer releases; earlier
	 * releases just lower the count. Close errors are swallowed unless the default handler asks
	 * for a rethrow, so the count still resets to 0. FHandle keeps its old value.
	 */
	public final void releaseSession() 
	{
		int errorCode = 0;

		if (FOnDemandMode)
		{
			if (FAcquiredCount <= 1)
			{
				try
				{
					SBPKCS11Base.pkcs11CheckError(FSlot.FModule.getHLib(), 13, SBPKCS11Base.c_CloseSession(FSlot.FModule.getHLib(), FHandle));
				}
				catch (RuntimeException e)
				{
					if (SBBaseClasses.defaultExceptionHandler(e))
					{
						throw e;
					}
				}
				if (FModule.FInit)
				{
					FModule.finalModule();
				}

				FAcquiredCount = 0;
			}
			else
			{
				FAcquiredCount -= 1;
			}

		}

	}

	/**
	 * Calls C_InitPIN on this session. An empty or null PIN is sent as a null pointer with length
	 * 0, and the pointer is freed only when one was allocated.
	 */
	public final void initPIN(String pin) 
	{
		Object o = null;
		int errorCode = 0;
		int i = 0;
		JNI.Pointer pointer = null;

		if (FOnDemandMode)
		{
			acquireSession();
		}

		try
		{
		if ((pin == null ? 0 : pin.length()) <= 0)
		{
			pointer = JNI.Pointer.getNull();
			i = 0;
		}
		else
		{
			pointer = JNI.Pointer.getInstance(pin, false);
			i = pin == null ? 0 : pin.length();
		}

		SBPKCS11Base.pkcs11CheckError(FSlot.FModule.getHLib(), 10, SBPKCS11Base.c_InitPIN(FSlot.FModule.getHLib(), FHandle, pointer, (long)i));
		}
		finally
		{
			if (i > 0)
			{
				pointer.free();
			}
			if (FOnDemandMode)
			{
				releaseSession();
			}
		}
	}

	/**
	 * Calls C_SetPIN with the old and new PINs. Each empty or null PIN is sent as a null pointer
	 * with length 0 and freed only if allocated. In on-demand mode the call is wrapped in
	 * acquireSession and releaseSession.
	 */
	public final void setPIN(String oldPIN, String newPIN) 
	{
		Object o = null;
		Object o1 = null;
		int errorCode = 0;
		int i = 0;
		int i1 = 0;
		JNI.Pointer pointer = null;
		JNI.Pointer pointer1 = null;

		if (FOnDemandMode)
		{
			acquireSession();
		}

		try
		{
		if ((oldPIN == null ? 0 : oldPIN.length()) <= 0)
		{
			pointer = JNI.Pointer.getNull();
			i = 0;
		}
		else
		{
			pointer = JNI.Pointer.getInstance(oldPIN, false);
			i = oldPIN == null ? 0 : oldPIN.length();
		}

		if ((newPIN == null ? 0 : newPIN.length()) <= 0)
		{
			pointer1 = JNI.Pointer.getNull();
			i1 = 0;
		}
		else
		{
			pointer1 = JNI.Pointer.getInstance(newPIN, false);
			i1 = newPIN == null ? 0 : newPIN.length();
		}

		SBPKCS11Base.pkcs11CheckError(FSlot.FModule.getHLib(), 11, SBPKCS11Base.c_SetPIN(FSlot.FModule.getHLib(), FHandle, pointer, (long)i, pointer1, (long)i1));
		}
		finally
		{
			if (i > 0)
			{
				pointer.free();
			}
			if (i1 > 0)
			{
				pointer1.free();
			}
			if (FOnDemandMode)
			{
				releaseSession();
			}
		}
	}

	public TElPKCS11Consumer getConsumer() 
	{
		Object o = null;

		return FConsumer;
	}

	public TElPKCS11SlotInfo getSlot() 
	{
		Object o = null;

		return FSlot;
	}

	public long getHandle()
	{
		long l = 0;
		return FHandle;
	}

	public TElCustomCryptoProvider getCryptoProvider()
	{
		Object o = null;

		return FCryptoProvider;
	}

	/**
	 * Stores the provider without freeing the previous one; Destroy frees whichever provider is
	 * stored at that time.
	 */
	public void setCryptoProvider(TElCustomCryptoProvider value)
	{
		FCryptoProvider = value;
	}

	public TSBPKCS11TokenAccessMode getTokenAccessMode()
	{
		TSBPKCS11TokenAccessMode result = TSBPKCS11TokenAccessMode.tamCompatible;
		result = FTokenAccessMode;
		return result;
	}

	public void setTokenAccessMode(TSBPKCS11TokenAccessMode value)
	{
		FTokenAccessMode = value;
	}

	/**
	 * True when the session is opened only on demand; the constructor sets it false.
	 */
	public boolean getIsOnDemandSession()
	{
		int i = 0;
		return FOnDemandMode;
	}

	static
	{
			fpc_init_typed_consts_helper();
		
	}

	public static void fpc_init_typed_consts_helper(){
		
	}
}
