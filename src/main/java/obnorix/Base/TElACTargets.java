/*
 * Ordered list of TElACTarget objects that it owns: Destroy frees every entry and then the list
 * itself. loadFromTag reads each child of a SEQUENCE into a new target and appends it. saveToTag
 * writes each target into its own simple child field, in list order.
 */
package obnorix.Base;

import org.freepascal.rtl.TObject;

public class TElACTargets extends TSBBaseObject
{
	protected ArrayList FList = new ArrayList();
	
	public final TElACTarget getTarget(int tagIndex)
	{
		TElACTarget result;
		// Out-of-range indexes, including negative ones, yield null instead of throwing.
		if ((tagIndex < 0) || (tagIndex >= FList.getCount()))
			result = null;
		else
			result = (TElACTarget)FList.getItem(tagIndex);
		return result;
	}
	
	public final int getTargetCount()
	{
		int result = 0;
		result = FList.getCount();
		return result;
	}
	
	public void Destroy()
	{
		int i = 0;
		TObject target;
		int stop = FList.getCount() - 1;
		for (i = 0; i <= stop; i++)
		{
			target = (TObject)FList.getItem(i);
			Object[] targetRef = new Object[] { target };
			SBUtils.freeAndNil(targetRef);
		}
		Object[] listRef = new Object[] { FList };
		SBUtils.freeAndNil(listRef);
		FList = (ArrayList)listRef[0];
		super.Destroy();
	}

	public final void loadFromTag(TElASN1ConstrainedTag tag)
	{
		int i = 0;
		int stop = 0;
		TElACTarget target = null;
		if (!tag.checkType((byte)48, true))
			throw new EElAttrCertificateError(37377, "Wrong attribute certificate format");
		stop = tag.getCount() - 1;
		for (i = 0; i <= stop; i++)
		{
			
			// If a child fails to load, the new target is freed and the error rethrown; targets
			// added for earlier children stay in the list.
			try
			{
				target = new TElACTarget();
				target.loadFromTag((TElASN1SimpleTag)tag.getField(i));
			}
			catch (Throwable e)
			{
				Object[] os = new Object[] { target };
				SBUtils.freeAndNil(os);
				target = (TElACTarget)os[0];
				throw e;
			}
			FList.add_2(target);
		}
	}

	public final void saveToTag(TElASN1ConstrainedTag tag)
	{
		int i = 0;
		int stop = 0;
		TElASN1SimpleTag internalTag = null;
		
		tag.setTagId((byte)48);
		stop = FList.getCount() - 1;
		for (i = 0; i <= stop; i++)
		{
			internalTag = (TElASN1SimpleTag)tag.getField(tag.addField(false));
			((TElACTarget)FList.getItem(i)).saveToTag(internalTag);    
		}
	}

	public final int addTarget(TElACTarget target)
		{
			int result = 0;
			result = FList.add_2(target);
			return result;
		}
	
	/**
	 * Only the list entry is removed; the target object is not freed here, and an out-of-range
	 * index does nothing.
	 */
	public final void removeTarget(int tagIndex)
	{
		if ((tagIndex >= 0) && (FList.getCount() > tagIndex))
			FList.removeAt(tagIndex);
	}

}
