/*
 * Wraps one object on a PKCS#11 token, reached through the owner's module and session by FHandle,
 * and caches its size, ID, label and flags. loadProperties queries the size first, then reads the
 * ID and label, and subclasses extend it by calling it before their own reads. Each read helper
 * sets its default before fetching raw bytes through the owner, tolerates only the
 * missing-attribute error and returns whether a value was decoded.
 */
package obnorix.PKI;

import java.util.Date;

import org.freepascal.rtl.TObject;

import obnorix.Base.SBBaseClasses;
import obnorix.Base.SBUtils;
import obnorix.Base.TSBBoolean;

// A PKCS11-store object
public class TElPKCS11ManagerObject extends TObject
{

	// Owning storage, read-only
	protected TElPKCS11Manager FOwner;
	// Object internal handle, read-only
	protected long FHandle;
	// Object size in hardware, read-only
	protected long FHwSize;
	// Object ID, read-only
	protected byte[] FID;
	// Object label
	protected String FLabel_;
	// Object is modifiable
	protected boolean FModifiable;
	// Object is private
	protected boolean FPrivate_;
	// Object is token-based
	protected boolean FToken;
	// Object initialization' internals
	protected void loadProperties()
	{
		try
		{
			long[] hwSize = new long[1];
			hwSize[0] = FHwSize;
			// The size is passed in a one-element array so the call can return it by reference;
			// the field is updated before the error check runs.
			long ckRes = SBPKCS11Base.c_GetObjectSize(FOwner.FModule.getHLib(), FOwner.FSession.getHandle(), FHandle, hwSize);
			FHwSize = hwSize[0];
			SBPKCS11Base.pkcs11CheckError(FOwner.FModule.getHLib(), 23, ckRes);
		}
		catch (EElPKCS11Error E)
		{
			// A failed size query is recorded as -1 and loading goes on; only the invalid-handle
			// error stops it.
			FHwSize = -1;
			// CKR_OBJECT_HANDLE_INVALID
			if (E.getErrorCode() == 130)
			{
				throw E;
			}
			else
				;
		}
		
		// Read properties
		byte[][] id = new byte[1][];
		readBinaryAttribute(258L /* CKA_ID */, id);
		FID = id[0];
		String[] label = new String[1];
		readStringAttribute(3L /* CKA_LABEL */, "", label);
		FLabel_ = label[0];
	}

	// Attribute read methods; a missing attribute (CKR_ATTRIBUTE_TYPE_INVALID) leaves the default value
	protected final boolean readStringAttribute(long ckaAttribute, String def, String[] value)
	{
		value[0] = null;
		boolean result = false;
		byte[] buf = new byte[0];
		// Setting def before the call means a missing attribute returns def with result false.
		value[0] = def;
		result = false;

		try
		{
			buf = FOwner.getObjectAttribute(FOwner.FSession.getHandle(), FHandle, ckaAttribute);
			// The bytes are decoded as UTF-8, and a null buffer is passed with length 0.
			value[0] = SBUtils.getStringUTF8(buf, 0, (buf !=null) ? buf.length : 0);
			result = true;
		}
		catch (EElPKCS11Error E)
		{
			// Code 18 is the missing-attribute case; any other error code propagates to the
			// caller.
			if (E.getErrorCode() != 18)
			{
				throw E;
			}
			else
				;
		}
		byte[][] v = new byte[1][];
		v[0] = buf;
		SBUtils.releaseArray(v);
		buf = v[0];
		return result;
	}

	protected final boolean readBinaryAttribute(long ckaAttribute, byte[][] value)
	{
		value[0] = null;
		boolean result = false;
		result = false;

		value[0] = SBUtils.emptyArray();
		try
		{
			// The fetched buffer becomes the caller's value, so unlike the other readers this one
			// releases nothing.
			value[0] = FOwner.getObjectAttribute(FOwner.FSession.getHandle(), FHandle, ckaAttribute);
			result = true;
		}
		catch (EElPKCS11Error E)
		{
			if (E.getErrorCode() != 18)
			{
				throw E;
			}
			else
				;
		}
		return result;
	}

	protected final boolean readIntAttribute(long ckaAttribute, long def, long[] value)
	{
		byte[] buf = new byte[0];
		value[0] = 0;
		boolean result = false;
		int v = 0;
		result = false;
		value[0] = def;

		try
		{
			try
			{
				buf = FOwner.getObjectAttribute(FOwner.FSession.getHandle(), FHandle, ckaAttribute);
				// Any length other than 4 keeps def and returns false without raising an error.
				if (((buf !=null) ? buf.length : 0) == 4)
				{
					// little-endian 32-bit value, read as unsigned
					v = buf[0] & 0xff;
					v = v | ((buf[1] & 0xff) << 8);
					v = v | ((buf[2] & 0xff) << 16);
					v = v | ((buf[3] & 0xff) << 24);
					// Example: bytes 01 00 00 80 give the int 0x80000001, which is negative, and
					// the mask turns it into 2147483649.
					value[0] = v & 0xffffffffL;
					result = true;
				}
			}
			catch (EElPKCS11Error E)
			{
				if (E.getErrorCode() != 18)
				{
					throw E;
				}
				else
					;
			}
		}
		finally
		{
			// The release runs on success, on a tolerated missing attribute and when an error is
			// rethrown.
			byte[][] v2 = new byte[1][];
			v2[0] = buf;
			SBUtils.releaseArray(v2);
			buf = v2[0];
		}
		return result;
	}

	protected final boolean readBoolAttribute(long ckaAttribute, boolean def, TSBBoolean value)
	{
		byte[] buf = new byte[0];
		int v = 0;
		boolean result = false;
		// The default is copied into the caller's holder rather than replacing it, so value must
		// be a non-null output parameter.
		TSBBoolean.assign(def).fpcDeepCopy(value);
		result = false;
		try
		{
			try
			{
				buf = FOwner.getObjectAttribute(FOwner.FSession.getHandle(), FHandle, ckaAttribute);
				// Exactly one byte is expected, and any nonzero byte such as 0x01 or 0xFF reads as
				// true.
				if (((buf !=null) ? buf.length : 0) == 1)
				{
					v = buf[0] & 0xff;
					TSBBoolean.assign((v == 0) ? false : true).fpcDeepCopy(value);
					result = true;
				}
			}
			catch (EElPKCS11Error E)
			{
				if (E.getErrorCode() != 18)
				{
					throw E;
				}
				else
					;
			}
		}
		finally
		{
			byte[][] v2 = new byte[1][];
			v2[0] = buf;
			SBUtils.releaseArray(v2);
			buf = v2[0];
		}
		return result;
	}

	protected final boolean readDateAttribute(long ckaAttribute, Date[] value)
	{
		boolean result = false;
		byte[] buf = new byte[0];
		int v = 0;
		int y = 0;
		int m = 0;
		int d = 0;
		value[0] = null;
		result = false;

		value[0] = SBUtils.dateTimeFromOADate(0.0);
		try
		{
			try
			{
				buf = FOwner.getObjectAttribute(FOwner.FSession.getHandle(), FHandle, ckaAttribute);
				if (((buf !=null) ? buf.length : 0) == 8)
				{
					// 32-bit year, 16-bit month and 16-bit day, little-endian
					v = buf[0] & 0xff;
					v = v | ((buf[1] & 0xff) << 8);
					v = v | ((buf[2] & 0xff) << 16);
					v = v | ((buf[3] & 0xff) << 24);
					// The year is built the same way as in the 32-bit integer reader, while month
					// and day come from two bytes each; for example, month bytes 0C 00 give 12,
					// which is passed on as 11.
					y = v;
					v = buf[4] & 0xff;
					v = v | ((buf[5] & 0xff) << 8);
					m = v;
					v = buf[6] & 0xff;
					v = v | ((buf[7] & 0xff) << 8);
					d = v;
					try
					{
						// The decoded numbers are adjusted for the deprecated Date(int,int,int)
						// constructor, which adds 1900 to the year and treats the month as
						// zero-based.
						value[0] = new Date(y - 1900, m - 1, d);
					}
					catch (Exception E)
					{
						// When the default handler returns false, the fallback date stays and
						// result is still set to true below.
						if (SBBaseClasses.defaultExceptionHandler(E))
						{
							throw E;
						}
						else
							;
					}
					result = true;
				}
			}
			catch (EElPKCS11Error E)
			{
				if (E.getErrorCode() != 18)
				{
					throw E;
				}
				else
					;
			}
		}
		finally
		{
			byte[][] v2 = new byte[1][];
			v2[0] = buf;
			SBUtils.releaseArray(v2);
			buf = v2[0];
		}
		return result;
	}


	public TElPKCS11ManagerObject(TElPKCS11Manager owner)
	{
		super();
		
		// An owner is required because every size and attribute query goes through its module and
		// session.
		if (owner == null)
			throw new EElPKCS11Error("An owning ElPKCS11Manager for the object must be specified");
		FOwner = owner;
	}

	@Override
	public void Destroy()
	{
		byte[][] v = new byte[1][];
		v[0] = FID;
		SBUtils.releaseArray(v);
		FID = v[0];
		super.Destroy();
	}

	// Object internal handle, read-only
	public long getHandle()
	{
		return FHandle;
	}

	// Object size in hardware, read-only
	public long getHWSize()
	{
		return FHwSize;
	}

	// Object ID, read-only
	public byte[] getID()
	{
		return FID;
	}

	// Object label
	public String getLabel_()
	{
		return FLabel_;
	}

	public void setLabel_(String newValue)
	{
		FLabel_ = newValue;
	}

	// Object is modifiable
	public boolean getModifiable()
	{
		return FModifiable;
	}

	public void setModifiable(boolean newValue)
	{
		FModifiable = newValue;
	}

	// Object is private
	public boolean getPrivate_()
	{
		return FPrivate_;
	}

	public void setPrivate_(boolean newValue)
	{
		FPrivate_ = newValue;
	}

	// Object is token-based
	public boolean getToken()
	{
		return FToken;
	}

	public void setToken(boolean newValue)
	{
		FToken = newValue;
	}

	// Standalone (not linked to storage) instantiation
	public TElPKCS11ManagerObject()
	{
		// Leaves FOwner null, so loadProperties and the read helpers cannot be used on such an
		// instance.
		super();
	}
	public static void fpc_init_typed_consts_helper()
	{
	}
	static
	{
		fpc_init_typed_consts_helper();
	}
}
