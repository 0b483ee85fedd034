package obnorix.XMLSecurity;

import org.freepascal.rtl.TObject;

import obnorix.Base.ArrayList;

/**
 * The CertifiedRolesV2 of a SignerRoleV2; owns its items.
 */
public class TElXMLCertifiedRolesListV2 extends TObject
{
	protected ArrayList FItems = new ArrayList();

	@Override
	public void Destroy()
	{
		clear();
		super.Destroy();
	}

	public final int add(TElXMLCertifiedRoleV2 role)
	{
		return FItems.add_2(role);
	}

	public final void assign(TElXMLCertifiedRolesListV2 source, short version)
	{
		clear();
		for (int i = 0; i < source.getCount(); i++)
		{
			TElXMLCertifiedRoleV2 r = new TElXMLCertifiedRoleV2(version);
			r.assign(source.getCertifiedRole(i));
			add(r);
		}
	}

	public final void clear()
	{
		for (int i = 0; i < FItems.getCount(); i++)
			((TElXMLCertifiedRoleV2)FItems.getItem(i)).Free();
		FItems.clear();
	}

	public final int getCount()
	{
		return FItems.getCount();
	}

	public final TElXMLCertifiedRoleV2 getCertifiedRole(int index)
	{
		return (TElXMLCertifiedRoleV2)FItems.getItem(index);
	}
}
