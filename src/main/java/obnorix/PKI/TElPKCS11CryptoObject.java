/*
 * Wraps one object held in a PKCS#11 session, identified by a session handle and an object handle,
 * behind the generic crypto-object interface. Size and data access first finds the session by
 * searching the provider's module for FSessionHandle. It then acquires the object by FHandle,
 * works on it and releases it in a finally block. Object properties carry the two handles as
 * 64-bit buffers, which is how clone passes them on. The object class decides what getData,
 * putData and the object-type property allow, and removing or copying objects runs inside the
 * provider's enterCS/leaveCS pair.
 */
package obnorix.PKI;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.system;

import obnorix.Base.SBBaseClasses;
import obnorix.Base.SBCryptoProv;
import obnorix.Base.SBCryptoProvUtils;
import obnorix.Base.SBUtils;
import obnorix.Base.TByteArrayConst;
import obnorix.Base.TElCPParameters;
import obnorix.Base.TElCustomCryptoKeyContainer;
import obnorix.Base.TElCustomCryptoObject;
import obnorix.Base.TElCustomCryptoProvider;
import obnorix.Base.TElStream;
import obnorix.Base.TSBBoolean;

public class TElPKCS11CryptoObject extends TElCustomCryptoObject
{
	/**
	 * Handle of the session the object lives in; getSession matches it against the module's
	 * sessions, and reset sets it to 0.
	 */
	protected long FSessionHandle;

	/**
	 * Object handle within that session; 0 means no object, so getObjectHandle returns an empty
	 * string and dropObject does nothing.
	 */
	protected long FHandle;

	/**
	 * Compared against 0 and 1 below; the value set by reset matches neither, so the object type
	 * reads as unknown and getData returns an empty array.
	 */
	protected long FObjectClass;

	/**
	 * Cached ID attribute, filled lazily by getObjectProp on an ID request.
	 */
	protected byte[] FKeyID;

	/**
	 * When true, dropObject removes the object from the session instead of only forgetting its
	 * handle.
	 */
	protected boolean FDisposeTokenObject;

	/**
	 * Throws 88105 when the provider is not a PKCS#11 provider or has no module, so callers never
	 * receive null.
	 */
	protected final TElPKCS11Module getModule()
	{
		TElPKCS11Module Result = null;
		TElPKCS11Module FModule = null;
		if (FCryptoProvider instanceof TElPKCS11CryptoProvider && ((TElPKCS11CryptoProvider)FCryptoProvider).FModule != null)
			FModule = ((TElPKCS11CryptoProvider)FCryptoProvider).FModule;
		else 
			FModule = null;
		Result = FModule;
		if (Result != null)
			return Result;
		else
			throw new EElPKCS11CryptoProviderError(88105, "PKCS#11 module not found");
	}

	/**
	 * Linear search of the module's sessions for the first one whose handle equals FSessionHandle;
	 * throws 88104 when none matches.
	 */
	protected final TElPKCS11SessionInfo getSession()
	{
		TElPKCS11SessionInfo Result = null;
		TElPKCS11Module FModule = null;
		TElPKCS11SessionInfo session = null;
		int i;
		FModule = getModule();
		session = null;
		for (i = 0; i <= FModule.getSessionCount() - 1; i++)
		{
			if (FModule.getSession(i).getHandle() == FSessionHandle)
			{
				session = FModule.getSession(i);
				break;
			}
		}

		Result = session;
		if (Result != null)
			return Result;
		else
			throw new EElPKCS11CryptoProviderError(88104, "PKCS#11 session not found");
	}

	@Override
    public boolean getIsExportable()
	{
		boolean Result = false;
		Result = true;
		return Result;
	}

	@Override
    public boolean getIsPersistent()
	{
		boolean Result = false;
		Result = true;
		return Result;
	}

	@Override
    public String getObjectHandle()
	{
		String Result = "";
		if (FHandle == 0)
			Result = "";
		else 
			Result = SBCryptoProvUtils.getStringFromInt64(FHandle);
		return Result;
	}

	/**
	 * Returns 0 when the session has no object for FHandle; otherwise reads the size and releases
	 * the acquired object even if the read throws.
	 */
	@Override
    public long getSize()
	{
		long Result = 0;
		TElPKCS11SessionInfo session = null;
		TElPKCS11Object obj = null;
		session = getSession();
		obj = session.acquireObject(FHandle);
		if (obj == null)
			Result = 0;
		else 
		{
			try 
			{
				Result = obj.getObjectSize();
			}
			finally
			{
				// The reference is passed through a one-element array and read back after release;
				// every release in this class uses the same pattern.
				TElPKCS11Object[] objs = new TElPKCS11Object[] {obj};
				session.releaseObject(objs);
				obj = objs[0];
			}

		}

		return Result;
	}

	/**
	 * Without FDisposeTokenObject only the handle is cleared and the object stays in the session.
	 * With it, the object is removed under the provider's critical section, and the finally block
	 * clears both the handle and the flag even if removal throws, so the same handle is not
	 * removed twice.
	 */
	protected final void dropObject()
	{
		TElPKCS11SessionInfo session = null;
		TElPKCS11Object obj = null;
		if (FHandle != 0)
		{
			if (!FDisposeTokenObject)
				FHandle = 0;
			else 
			{
				session = getSession();
				((TElPKCS11CryptoProvider)FCryptoProvider).enterCS();
				try 
				{
					obj = session.acquireObject(FHandle);
					try 
					{
						session.removeObject(obj);
					}
					finally
					{
						FHandle = 0;
						FDisposeTokenObject = false;
					}
				}
				finally
				{
					((TElPKCS11CryptoProvider)FCryptoProvider).leaveCS();
				}
			}

		}

	}

	protected final void setKeyContainer(TElCustomCryptoKeyContainer value)
	{
		FKeyContainer = value;
	}

	public TElPKCS11CryptoObject(TElCustomCryptoProvider Prov)
	{
		super(Prov);
		reset();
	}

	/**
	 * The copy comes from the provider's createObject. With a regular session the handles go
	 * through setObjectProp; with an on-demand session, any object the new instance would dispose
	 * is dropped first and the handles are then assigned directly. FKeyID is not carried over.
	 */
	@Override
    public TElCustomCryptoObject clone(TElCPParameters CPParams)
	{
		TElCustomCryptoObject Result = null;
		TElPKCS11CryptoObject obj = null;
		TElCustomCryptoObject obj1 = null;
		obj1 = getCryptoProvider().createObject(CPParams);
		obj = (TElPKCS11CryptoObject)obj1;
		obj.FObjectClass = FObjectClass;
		if (!getSession().getIsOnDemandSession())
		{
			obj1.setObjectProp(TByteArrayConst.assign(SBCryptoProv.SB_OBJPROP_PKCS11_SESSION_HANDLE), SBCryptoProvUtils.getBufferFromInt64(FSessionHandle));
			obj1.setObjectProp(TByteArrayConst.assign(SBCryptoProv.SB_OBJPROP_PKCS11_OBJ_HANDLE), SBCryptoProvUtils.getBufferFromInt64(FHandle));
		}
		else 
		{
			if (obj.FDisposeTokenObject)
				obj.dropObject();
			obj.FSessionHandle = FSessionHandle;
			obj.FHandle = FHandle;
		}

		Result = obj1;
		return Result;
	}

	@Override
    public void clear()
	{
		reset();
	}

	/**
	 * Forgets the handles and the cached ID without touching the object in the session, unlike
	 * dropObject.
	 */
	@Override
    public void reset()
	{
		FDisposeTokenObject = false;
		FSessionHandle = 0;
		FHandle = 0;
		FObjectClass = 0xFFFFFFFFL;
		FKeyID = new byte[0];
	}

	/**
	 * Copies the object and points FHandle at the copy; the original is released but not removed.
	 * Throws 88120 when the handle is 0 and 88109 when the object already reports itself as a
	 * token object.
	 */
	@Override
    public void persistentiate(TElCPParameters CPParams)
	{
		TElPKCS11SessionInfo session = null;
		TElPKCS11Object obj = null;
		TElPKCS11Object cp = null;
		session = getSession();
		if (FHandle == 0)
			throw new EElPKCS11CryptoProviderError(88120, "Object has not been initialized");
		obj = null;
		obj = session.acquireObject(FHandle);
		try 
		{
			if (obj.getToken())
				throw new EElPKCS11CryptoProviderError(88109, "Object is already persistent");
			cp = null;
			((TElPKCS11CryptoProvider)FCryptoProvider).enterCS();
			try 
			{
				TElPKCS11Object[] copies = new TElPKCS11Object[] {cp};
				session.copyObject(obj, true, true, true, null, copies);
				cp = copies[0];
				FHandle = cp.getHandle();
			}
			finally
			{
				((TElPKCS11CryptoProvider)FCryptoProvider).leaveCS();
			}
		}
		finally
		{
			TElPKCS11Object[] objs = new TElPKCS11Object[] {obj};
			session.releaseObject(objs);
			obj = objs[0];
			objs = new TElPKCS11Object[] {cp};
			session.releaseObject(objs);
			cp = objs[0];
		}
	}

	/**
	 * Does nothing; no pending changes are kept here.
	 */
	@Override
    public void update(TElCPParameters CPParams)
	{
	}

	@Override
    public void commit(TElCPParameters CPParams)
	{
	}

	/**
	 * Properties are matched by byte content. The handle properties return 64-bit buffers, the
	 * object type maps the class to a type constant, the ID returns a copy of the cached value,
	 * and any other property returns Default.
	 */
	@Override
    public byte[] getObjectProp(byte[] Prop, byte[] Default)
	{
		byte[] Result = new byte[0];
		if (SBUtils.compareContent(Prop, TByteArrayConst.assign_2(SBCryptoProv.SB_OBJPROP_PKCS11_OBJ_HANDLE)))
			Result = SBCryptoProvUtils.getBufferFromInt64(FHandle);
		else if (SBUtils.compareContent(Prop, TByteArrayConst.assign_2(SBCryptoProv.SB_OBJPROP_PKCS11_SESSION_HANDLE)))
			Result = SBCryptoProvUtils.getBufferFromInt64(FSessionHandle);
		else if (SBUtils.compareContent(Prop, TByteArrayConst.assign_2(SBCryptoProv.SB_OBJPROP_OBJECT_TYPE)))
		{
			if (FObjectClass == 1 /* CKO_CERTIFICATE */)
				Result = TByteArrayConst.assign(SBCryptoProv.SB_OBJTYPE_X509CERTIFICATE);
			else if (FObjectClass == 0 /* CKO_DATA */)
				Result = TByteArrayConst.assign(SBCryptoProv.SB_OBJTYPE_DATA);
			else 
				Result = TByteArrayConst.assign(SBCryptoProv.SB_OBJTYPE_UNKNOWN);
		}
		else if (SBUtils.compareContent(Prop, TByteArrayConst.assign_2(SBCryptoProv.SB_OBJPROP_ID)))
		{
			// Fetches only when the cache is empty and a handle exists. An empty result leaves the
			// cache empty, so the lookup repeats on the next request. The lookup uses the
			// provider's module and session handle, not FSessionHandle.
			if ((FKeyID != null ? FKeyID.length : 0) == 0&& FHandle != 0)
			{
				try 
				{
					FKeyID = TElPKCS11Utils.getObjectAttribute(TElPKCS11Utils.class, ((TElPKCS11CryptoProvider)FCryptoProvider).FModule, ((TElPKCS11CryptoProvider)FCryptoProvider).FSessionHandle, FHandle, 258L /* CKA_ID */);
				}
				catch(Exception __exCatchVar0)
				{
					// The lookup's exception is rethrown only when the default handler returns
					// true; otherwise the cache stays empty and an empty copy is returned.
					if (SBBaseClasses.defaultExceptionHandler(__exCatchVar0))
						throw __exCatchVar0;
				}

			}

			Result = SBUtils.cloneArray(FKeyID);
		}
		else 
			Result = Default;

		return Result;
	}

	/**
	 * Only the two handle properties are accepted, each read as a 64-bit value at offset 0 of
	 * Value; any other property is ignored without error.
	 */
	@Override
    public void setObjectProp(byte[] Prop, byte[] Value)
	{
		if (SBUtils.compareContent(Prop, TByteArrayConst.assign_2(SBCryptoProv.SB_OBJPROP_PKCS11_OBJ_HANDLE)))
			FHandle = SBCryptoProvUtils.getInt64PropFromBuffer(Value, 0);
		else if (SBUtils.compareContent(Prop, TByteArrayConst.assign_2(SBCryptoProv.SB_OBJPROP_PKCS11_SESSION_HANDLE)))
			FSessionHandle = SBCryptoProvUtils.getInt64PropFromBuffer(Value, 0);
	}

	/**
	 * Returns Default without reading the token and sets IsReadable to false in place.
	 */
	@Override
    public byte[] getObjectAttribute(byte[] AttrID, TSBBoolean IsReadable, byte[] Default)
	{
		byte[] Result = new byte[0];
		Result = Default;
		TSBBoolean.assign(false).fpcDeepCopy(IsReadable);
		return Result;
	}

	@Override
    public void setObjectAttribute(byte[] AttrID, byte[] Value, boolean IsReadWrite)
	{
	}

	/**
	 * Other classes return an empty array without touching the session. A missing object raises
	 * 88119, and an object of neither wrapper type also yields an empty array.
	 */
	@Override
    public byte[] getData()
	{
		byte[] Result = new byte[0];
		TElPKCS11SessionInfo session = null;
		TElPKCS11Object obj = null;
		Result = SBUtils.emptyArray();
		if (!((FObjectClass == 0 /* CKO_DATA */)|| (FObjectClass == 1 /* CKO_CERTIFICATE */)))
			return Result;
		session = getSession();
		obj = session.acquireObject(FHandle);
		if (obj == null)
			throw new EElPKCS11CryptoProviderError(88119, "Object with the provided handle was not found");
		try 
		{
			if ((obj) instanceof TElPKCS11DataObject)
				Result = ((TElPKCS11DataObject)obj).getValue();
			else if ((obj) instanceof TElPKCS11X509CertificateObject)
				Result = ((TElPKCS11X509CertificateObject)obj).getValue();
		}
		finally
		{
			TElPKCS11Object[] objs = new TElPKCS11Object[] {obj};
			session.releaseObject(objs);
			obj = objs[0];
		}

		return Result;
	}

	@Override
    public void getData(TElStream Stream)
	{
		byte[] v = new byte[0];
		v = getData();
		try 
		{
			Stream.write(v, 0, v != null ? v.length : 0);
		}
		finally
		{
			byte[][] arr = new byte[][] {v};
			SBUtils.releaseArray(arr);
			v = arr[0];
		}

	}

	@Override
    public void putData(TElStream Stream)
	{
		byte[] v = new byte[0];
		// The buffer is sized from the bytes left after the current position, cast to int. The
		// stream is read from wherever it currently is, not rewound to the start.
		v = (byte[] )system.fpc_setlength_dynarr_generic(v, new byte[(int)(Stream.getLength() - Stream.getPosition())], false, true);
		try 
		{
			Stream.read(v, 0, v != null ? v.length : 0);
			// Delegates to the array overload, so the same class check and not-found error apply.
			putData(v, 0, v != null ? v.length : 0);
		}
		finally
		{
			byte[][] arr = new byte[][] {v};
			SBUtils.releaseArray(arr);
			v = arr[0];
		}

	}

	/**
	 * Only data-class objects can be written (88124 otherwise). Size bytes starting at Offset
	 * replace the value; if the acquired object is not a data-object wrapper, nothing is written
	 * and no error is raised.
	 */
	@Override
    public void putData(byte[] Data, int Offset, int Size)
	{
		TElPKCS11SessionInfo session = null;
		TElPKCS11Object obj = null;
		if (FObjectClass != 0 /* CKO_DATA */)
			throw new EElPKCS11CryptoProviderError(88124, "Cannot change object");
		session = getSession();
		obj = session.acquireObject(FHandle);
		if (obj != null)
		{
			try 
			{
				if ((obj) instanceof TElPKCS11DataObject)
					((TElPKCS11DataObject)obj).setValue(SBUtils.cloneArray(Data, Offset, Size));
			}
			finally
			{
				TElPKCS11Object[] objs = new TElPKCS11Object[] {obj};
				session.releaseObject(objs);
				obj = objs[0];
			}

		}
		else 
			throw new EElPKCS11CryptoProviderError(88119, "Object with the provided handle was not found");
	}

	/**
	 * Does not call reset, so the fields keep Java defaults until reset or clear runs.
	 */
	public TElPKCS11CryptoObject()
	{
		super();
	}

	public static TElPKCS11CryptoObject create__fpcvirtualclassmethod__(Class Self, TElCustomCryptoProvider Prov)
	{
		return new TElPKCS11CryptoObject(Prov);
	}

	/**
	 * Binds a procedure variable to Self and the method name, with parameter types (Class,
	 * provider), then invokes it with Prov and casts the result.
	 */
	public static TElPKCS11CryptoObject create(Class Self, TElCustomCryptoProvider Prov)
	{
		FpcBaseProcVarType procvar;
		procvar = new VirtualClassMethod(Self, "create__fpcvirtualclassmethod__", new Class[ ] {Class.class, TElCustomCryptoProvider.class});
		return ((VirtualClassMethod)procvar).invoke(Prov);
	}

	private static final class VirtualClassMethod extends FpcBaseProcVarType
	{
		public VirtualClassMethod(Object aSelf, String methodName, Class[] paramTypes)
		{
			super(aSelf, methodName, paramTypes);
		}

		public VirtualClassMethod(TMethod aMethod)
		{
			super(aMethod);
		}

		public VirtualClassMethod()
		{
		}

		public final TElPKCS11CryptoObject invoke(TElCustomCryptoProvider Prov)
		{
			return (TElPKCS11CryptoObject)invokeObjectFunc(new Object[ ] {Prov});
		}
	};

	/**
	 * Empty; the static initializer calls it once when the class loads.
	 */
	public static void fpc_init_typed_consts_helper()
	{
	}

	static
	{
		fpc_init_typed_consts_helper();
	}

}
