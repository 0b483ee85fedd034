package obnorix.PKI;

import java.util.ArrayList;

import org.freepascal.rtl.TObject;

import obnorix.Base.JNI;
import obnorix.Base.SBDynStruct;

/**
 * A CK_ATTRIBUTE template. Values are kept as their native bytes: CK_BBOOL as one byte, CK_ULONG
 * little-endian in the module's long size. serialize lays the template out for a module call;
 * the value memory it hands out is the values' own arrays, so what the module writes into a value
 * lands in the array that was added, and it stays valid until the next serialize or Destroy.
 */
public class TElPKCS11AttributeList extends TObject
{
	protected int FAlignment;
	protected int FPointerSize;
	protected int FLongIntSize;
	protected final ArrayList<Long> FTypes = new ArrayList<Long>();
	protected final ArrayList<byte[]> FValues = new ArrayList<byte[]>();
	protected final ArrayList<JNI.Pointer> FNative = new ArrayList<JNI.Pointer>();

	public TElPKCS11AttributeList(int alignment, int pointerSize, int longIntSize)
	{
		FAlignment = alignment;
		FPointerSize = pointerSize;
		FLongIntSize = longIntSize;
	}

	public final int getCount()
	{
		return FTypes.size();
	}

	public final void clear()
	{
		releaseNative();
		FTypes.clear();
		FValues.clear();
	}

	/** A null value sends a null pointer of length 0 (a length query for C_GetAttributeValue). */
	public final void add(long type, byte[] value)
	{
		insert(FTypes.size(), type, value);
	}

	public final void add(long type, long value)
	{
		insert(FTypes.size(), type, value);
	}

	public final void add(long type, boolean value)
	{
		insert(FTypes.size(), type, value);
	}

	public final void insert(int index, long type, byte[] value)
	{
		FTypes.add(index, type);
		FValues.add(index, value);
	}

	public final void insert(int index, long type, long value)
	{
		byte[] b = new byte[FLongIntSize];
		for (int i = 0; i < b.length; i++)
			b[i] = (byte)(value >>> (8 * i));
		insert(index, type, b);
	}

	public final void insert(int index, long type, boolean value)
	{
		insert(index, type, new byte[] {(byte)(value ? 1 : 0)});
	}

	public final void assign(TElPKCS11AttributeList source)
	{
		clear();
		for (int i = 0; i < source.getCount(); i++)
			add(source.FTypes.get(i), source.FValues.get(i) == null ? null : source.FValues.get(i).clone());
	}

	/**
	 * Writes the CK_ATTRIBUTE array to buffer; size holds the buffer's size and gets the
	 * template's. A null buffer only reports the size.
	 */
	public final void serialize(JNI.Pointer buffer, int[] size)
	{
		releaseNative();
		TPKCS11Attribute[] attrs = new TPKCS11Attribute[FTypes.size()];
		for (int i = 0; i < attrs.length; i++)
		{
			attrs[i] = new TPKCS11Attribute(FAlignment, FPointerSize, FLongIntSize);
			attrs[i]._type = FTypes.get(i);
			byte[] v = FValues.get(i);
			attrs[i].pValue = SBDynStruct.nullPtr();
			// a size query needs no value memory: a pointer takes the same room either way
			if (v != null && buffer != null && !buffer.isNull())
			{
				attrs[i].pValue = JNI.Pointer.getInstance(v);
				attrs[i].pValue.getValue();
				FNative.add(attrs[i].pValue);
			}
			attrs[i].ulValueLen = v == null ? 0 : v.length;
		}
		TElAttributes list = new TElAttributes(FAlignment, FPointerSize, FLongIntSize, attrs);
		byte[] b = list.serialize();
		list.Free();
		for (TPKCS11Attribute a : attrs)
			a.Free();
		if (buffer != null && !buffer.isNull())
		{
			if (size[0] < b.length)
				throw new EElPKCS11Error("Buffer is too small");
			buffer.write(0, b, b.length);
		}
		size[0] = b.length;
	}

	protected final void releaseNative()
	{
		for (JNI.Pointer p : FNative)
			p.free();
		FNative.clear();
	}

	@Override
	public void Destroy()
	{
		releaseNative();
		super.Destroy();
	}
}
