/*
 * Keeps an ordered list of child PDF objects and, while rendering is on, a serialized copy of them
 * in FData. Each change through setItems, add, insert, remove or clear sets or clears the child's
 * FParent and then calls refresh. refresh writes the children into a memory stream with separators
 * and wraps the bytes in '[', sp_before and ']'. Rendering starts off, so refresh does nothing
 * until setRender(true) is called; that call renders once the items that were added earlier.
 */
package obnorix.PDF;

import org.freepascal.rtl.AnsistringClass;
import org.freepascal.rtl.system;

import obnorix.Base.SBBaseClasses;
import obnorix.Base.SBUtils;
import obnorix.Base.TElMemoryStream;
import obnorix.Base.TElStream;
import obnorix.Base.TElStringList;

public class TElPDFArray extends TElPDFCpxObj
{
	/**
	 * Children live in the object slots of a string list; every entry is added with an empty
	 * string as its key.
	 */
	protected TElStringList flist;
	protected boolean fRender;

	/**
	 * The index is narrowed to int. A list exception goes to defaultExceptionHandler, and if that
	 * handler does not rethrow, the result is null.
	 */
	public TElPDFObject getItems(long n)
	{
		TElPDFObject result = null;
		try
		{
			result = (TElPDFObject) flist.getObject((int)(n));
		}
		catch (java.lang.Exception e)
		{
			if (SBBaseClasses.defaultExceptionHandler(e))
				throw e;
			result = null;
		}
		return result;
	}

	public void setItems(long n, TElPDFObject v)
	{
		try
		{
			flist.setObject((int)(n), v);
			v.FParent = this;
			refresh();
		}
		catch (java.lang.Exception e)
		{
			if (SBBaseClasses.defaultExceptionHandler(e))
				throw e;
		}
	}

	public final long getCount()
	{
		return flist.getCount();
	}

	/**
	 * Turning rendering on rebuilds FData at once; turning it off leaves the last FData as it was.
	 */
	public void setRender(boolean value)
	{
		fRender = value;
		if (value)
			refresh();
	}

	/**
	 * If sp_between is not empty, it is written after every child except the last, so A, B, C give
	 * A sp B sp C. Otherwise, a single space goes between two neighbours only when the previous
	 * child's sp_after is also empty and the neighbour test below passes.
	 */
	protected void writeChildren(TElStream stm)
	{
		byte[] sp = new byte[0];
		int i = 0;
		for (i = 0; i < flist.getCount(); ++i)
		{
			if (i > 0)
			{
				byte[] prevAfter = ((TElPDFObject) flist.getObject(i - 1)).sp_after;
				if (((sp_between != null ? sp_between.length : 0) == 0) && ((prevAfter != null ? prevAfter.length : 0) == 0))
				{
					// a separating space is needed unless one of the neighbours is self-delimiting
					if (!((TElPDFObject) flist.getObject(i) instanceof TElPDFName) && 
						(!((TElPDFObject) flist.getObject(i - 1) instanceof TElPDFString) || (((TElPDFString) flist.getObject(i - 1)).getEncoding().fpcOrdinal() != 1)) && 
						(!((TElPDFObject) flist.getObject(i) instanceof TElPDFString) || (((TElPDFString) flist.getObject(i)).getEncoding().fpcOrdinal() != 1)) && 
						!((TElPDFObject) flist.getObject(i - 1) instanceof TElPDFArray) && !((TElPDFObject) flist.getObject(i) instanceof TElPDFArray))
					{
						sp = SBUtils.bytesOfString(AnsistringClass.CreateFromLiteralStringBytes(" ", (short) 0));
						stm.write(sp, 0, sp != null ? sp.length : 0);
						byte[][] spRef = new byte[][] { sp };
						SBUtils.releaseArray(spRef);
						sp = spRef[0];
					}
				}
			}
			((TElPDFObject) flist.getObject(i)).write(stm);
			if ((sp_between != null ? sp_between.length : 0) > 0)
			{
				if (flist.getCount() - 1 > i)
					stm.write(sp_between, 0, sp_between != null ? sp_between.length : 0);
			}
		}
	}

	@Override
	protected void refresh()
	{
		byte[] data = new byte[0];
		int pos = 0;
		TElMemoryStream stm = null;
		if (!fRender)
			return;
		try
		{
			stm = new TElMemoryStream();
			try
			{
				writeChildren(stm);
				// The stream contents are copied into a buffer of exactly the stream's length
				// before the stream is freed.
				data = new byte[(int)(stm.getLength())];
				stm.setPosition(0L);
				byte[][] dataRef = new byte[][] { data };
				SBPDFCore.readArr(stm, dataRef);
				data = dataRef[0];
			}
			finally
			{
				Object[] stmRef = new Object[] { stm };
				SBUtils.freeAndNil(stmRef);
				stm = (TElMemoryStream) stmRef[0];
			}
			// pos counts the bytes written so far; each addB call appends at posRef and moves it
			// forward.
			FData = new byte[128];
			byte[][] fdataRef = new byte[][] { FData };
			int[] posRef = new int[] { pos };
			SBPDFCore.addB(fdataRef, posRef, (byte)0x5B);
			SBPDFCore.addB(fdataRef, posRef, sp_before);
			FData = fdataRef[0];
			pos = posRef[0];
			// pos here is the length of '[' plus sp_before. For example, with a one-byte
			// sp_before, pos is 2 and a child offset of 5 becomes 7. The value is added to
			// FOffset, not assigned.
			for (int i = 0; i <= flist.getCount() - 1; ++i)
				((TElPDFObject) flist.getObject(i)).FOffset = ((TElPDFObject) flist.getObject(i)).FOffset + pos;
			SBPDFCore.addB(fdataRef, posRef, data);
			SBPDFCore.addB(fdataRef, posRef, (byte)0x5D);
			FData = fdataRef[0];
			pos = posRef[0];
			// FData is cut to pos bytes, which drops the unused part of the initial buffer.
			FData = (byte[]) system.fpc_setlength_dynarr_generic(FData, new byte[pos], false, true);
		}
		finally
		{
			byte[][] dataRef = new byte[][] { data };
			SBUtils.releaseArray(dataRef);
			data = dataRef[0];
		}
	}

	/**
	 * The new array has empty spacing, a case-sensitive list and rendering off.
	 */
	public TElPDFArray(TElPDFFile owner)
	{
		super(owner);
		sp_after = new byte[0];
		sp_between = SBUtils.emptyArray();
		flist = new TElStringList();
		flist.setCaseSensitive(true);
		fRender = false;
	}

	@Override
	public void Destroy()
	{
		Object[] listRef = new Object[] { flist };
		SBUtils.freeAndNil(listRef);
		flist = (TElStringList) listRef[0];
		super.Destroy();
	}

	/**
	 * Each child is deep-copied and reparented to the copy. The copy always has rendering on and
	 * is refreshed, whatever this array's fRender is.
	 */
	@Override
	public TElPDFObject createCopy()
	{
		TElPDFObject result = null;
		int i = 0;
		TElPDFObject o = null;
		result = new TElPDFArray(FFile);
		copyBaseProps(result);
		for (i = 0; i <= getCount() - 1; ++i)
		{
			o = getItems(i).createCopy();
			((TElPDFArray) result).flist.addObject("", o);
			o.FParent = result;
		}
		((TElPDFArray) result).fRender = true; ((TElPDFArray) result).refresh();
		return result;
	}

	public void add(TElPDFObject obj)
	{
		flist.addObject("", obj);
		obj.FParent = this;
		refresh();
	}

	public void insert(TElPDFObject obj, int idx)
	{
		flist.insertObject(idx, "", obj);
		obj.FParent = this;
		refresh();
	}

	public void remove(TElPDFObject obj)
	{
		int i = 0;
		i = flist.indexOfObject(obj);
		flist.removeAt(i);
		obj.FParent = null;
		refresh();
	}

	/**
	 * The parent links are cleared before the list is emptied, while the children can still be
	 * reached.
	 */
	public void clear()
	{
		int i = 0;
		for (i = 0; i <= flist.getCount() - 1; ++i)
			((TElPDFObject) flist.getObject(i)).FParent = null;
		flist.clear();
		refresh();
	}

	public boolean getRender()
	{
		boolean result = false;
		result = fRender;
		return result;
	}

	static
	{
		fpc_init_typed_consts_helper();
	}

	public static void fpc_init_typed_consts_helper()
	{
	}

	public TElPDFArray()
	{
	}
}
