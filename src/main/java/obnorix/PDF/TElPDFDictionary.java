package obnorix.PDF;

import obnorix.Base.SBUtils;
import obnorix.Base.TElMemoryStream;
import obnorix.Base.TElStream;

/**
 * A dictionary: the array's children carry their key names; FData renders as "<<" + sp_before +
 * "/Key" between value ... + ">>" once rendering is on.
 */
public class TElPDFDictionary extends TElPDFArray
{
	public TElPDFDictionary(TElPDFFile owner)
	{
		super(owner);
	}

	public TElPDFDictionary()
	{
	}

	public void add(byte[] name, TElPDFObject obj)
	{
		add(SBUtils.stringOfBytes(name), obj);
	}

	public void add(String name, TElPDFObject obj)
	{
		flist.addObject(name, obj);
		obj.FParent = this;
		refresh();
	}

	public final String getNames(long i)
	{
		return flist.getString((int)i);
	}

	public final TElPDFObject getItemByName(String name)
	{
		int i = flist.indexOf(name);
		return i < 0 ? null : (TElPDFObject)flist.getObject(i);
	}

	public final TElPDFObject getItemByName(byte[] name)
	{
		return getItemByName(SBUtils.stringOfBytes(name));
	}

	/** Replaces the value under name, keeping the entry's place, or adds it. */
	public final void setItemByName(String name, TElPDFObject obj)
	{
		int i = flist.indexOf(name);
		if (i < 0)
			add(name, obj);
		else
		{
			((TElPDFObject)flist.getObject(i)).FParent = null;
			setItems(i, obj);
		}
	}

	public final void removeItemByName(String name)
	{
		int i = flist.indexOf(name);
		if (i >= 0)
		{
			((TElPDFObject)flist.getObject(i)).FParent = null;
			flist.removeAt(i);
			refresh();
		}
	}

	/** Sets an integer entry; with replace unset an existing entry stays. */
	public final void addInt(String name, long value, boolean replace)
	{
		SBPDFCore.addIntObjectToDictionary(this, name, value, replace);
	}

	@Override
	protected void writeChildren(TElStream stm)
	{
		for (int i = 0; i < flist.getCount(); i++)
		{
			TElPDFObject v = (TElPDFObject)flist.getObject(i);
			TElPDFName key = new TElPDFName();
			key.setName(flist.getString(i));
			SBPDFCore.writeArr(stm, key.FData);
			byte[] sp = v.getBetween();
			// a value that does not start with a delimiter needs a separator after the key
			if (sp == null || sp.length == 0)
				sp = (v instanceof TElPDFName || v instanceof TElPDFArray || v instanceof TElPDFString) ? null : new byte[] { 32 };
			SBPDFCore.writeArr(stm, sp);
			// an array filled without rendering is rendered now, or it would be written empty
			if (v instanceof TElPDFArray && !((TElPDFArray)v).fRender)
				((TElPDFArray)v).setRender(true);
			v.write(stm);
		}
	}

	@Override
	protected void refresh()
	{
		if (!fRender)
			return;
		TElMemoryStream stm = new TElMemoryStream();
		try
		{
			SBPDFCore.writeArr(stm, SBUtils.bytesOfString("<<"));
			SBPDFCore.writeArr(stm, sp_before);
			writeChildren(stm);
			SBPDFCore.writeArr(stm, SBUtils.bytesOfString(">>"));
			byte[][] d = { new byte[(int)stm.getLength()] };
			stm.setPosition(0);
			SBPDFCore.readArr(stm, d);
			FData = d[0];
		}
		finally
		{
			stm.Free();
		}
	}

	@Override
	public TElPDFObject createCopy()
	{
		TElPDFDictionary r = new TElPDFDictionary(FFile);
		copyBaseProps(r);
		r.sp_before = sp_before;
		for (int i = 0; i < getCount(); i++)
			r.add(getNames(i), getItems(i).createCopy());
		r.setRender(true);
		return r;
	}
}
