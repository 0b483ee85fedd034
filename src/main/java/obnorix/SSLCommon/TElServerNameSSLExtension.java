package obnorix.SSLCommon;

import java.util.EnumSet;

import obnorix.Base.ArrayList;
import obnorix.Base.SBStrUtils;
import obnorix.Base.SBUtils;

/**
 * server_name (type 0, RFC 6066): the client lists the names it wants to reach; a server that
 * used the name answers with an empty body.
 */
public class TElServerNameSSLExtension extends TElCustomSSLExtension
{
	protected ArrayList FNames = new ArrayList();

	@Override
	public int getExtensionType()
	{
		return 0;
	}

	@Override
	public void setExtensionType(int value)
	{
	}

	@Override
	public byte[] getExtensionData()
	{
		if (getServer())
			return new byte[0];
		byte[] list = new byte[0];
		for (int i = 0; i < getCount(); i++)
		{
			byte[] name = SBStrUtils.strToUTF8(getName(i).getName());
			int l = name.length;
			list = SBUtils.sbConcatArrays(list, SBUtils.sbConcatArrays(new byte[] { (byte) getName(i).getNameType().fpcOrdinal(),
				(byte) (l >>> 8), (byte) l }, name));
		}
		return SBUtils.sbConcatArrays(new byte[] { (byte) (list.length >>> 8), (byte) list.length }, list);
	}

	@Override
	public void setExtensionData(byte[] value)
	{
		super.setExtensionData(value);
		clear();
		int len = value == null ? 0 : value.length;
		if (len < 2 || ((value[0] & 0xFF) << 8 | value[1] & 0xFF) != len - 2)
			return;
		for (int p = 2; p + 3 <= len; )
		{
			int l = (value[p + 1] & 0xFF) << 8 | value[p + 2] & 0xFF;
			if (p + 3 + l > len)
				break;
			// only host names (type 0) are defined
			if (value[p] == 0)
				getName(add()).setName(SBStrUtils.utf8ToStr(SBUtils.cloneArray(value, p + 3, l)));
			p += 3 + l;
		}
	}

	@Override
	public boolean getSupportedByTLS13()
	{
		return true;
	}

	@Override
	public TSBSSLExtensionDisposition getTLS13Disposition()
	{
		return TSBSSLExtensionDisposition.tedClientHello;
	}

	@Override
	protected EnumSet getTLS13SupportedDispositions()
	{
		return EnumSet.of(TSBSSLExtensionDisposition.tedClientHello, TSBSSLExtensionDisposition.tedEncryptedExtensions);
	}

	public final int add()
	{
		return FNames.add_2(new TElSSLServerName());
	}

	public final int getCount()
	{
		return FNames.getCount();
	}

	public final TElSSLServerName getName(int index)
	{
		return (TElSSLServerName) FNames.getItem(index);
	}

	@Override
	public void clear()
	{
		super.clear();
		for (int i = 0; i < FNames.getCount(); i++)
			getName(i).Free();
		FNames.clear();
	}

	@Override
	public void assign(TElCustomSSLExtension source)
	{
		super.assign(source);
		if (source instanceof TElServerNameSSLExtension)
		{
			clear();
			TElServerNameSSLExtension src = (TElServerNameSSLExtension) source;
			for (int i = 0; i < src.getCount(); i++)
			{
				TElSSLServerName n = getName(add());
				n.setName(src.getName(i).getName());
				n.setNameType(src.getName(i).getNameType());
			}
		}
	}

	@Override
	public void Destroy()
	{
		clear();
		super.Destroy();
	}
}
