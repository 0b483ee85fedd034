package obnorix.PDF;

import obnorix.Base.ArrayList;
import org.freepascal.rtl.TObject;

/** Horizontal CID widths (the W array): runs of widths, each starting at a CID. */
public class TElPDFMetricW extends TObject
{
	protected ArrayList FRuns = new ArrayList();
	protected int FCount;

	/** Widths of the CIDs firstCID, firstCID + 1, ... */
	public void add(int firstCID, int[] widths)
	{
		FRuns.add_2(new Object[] { firstCID, widths.clone() });
		FCount++;
	}

	public int getCount()
	{
		return FCount;
	}

	/** [c [w ...] c [w ...] ...]; each run of W2 carries three numbers per CID. */
	protected TElPDFArray createWidthArray(TElPDFDocument doc)
	{
		TElPDFArray r = new TElPDFArray(doc.FPDFFile);
		for (int i = 0; i < FRuns.getCount(); i++)
		{
			Object[] run = (Object[])FRuns.getItem(i);
			SBPDFCore.addIntObjectToArray(r, (Integer)run[0]);
			TElPDFArray w = new TElPDFArray(doc.FPDFFile);
			for (int v : (int[])run[1])
				SBPDFCore.addIntObjectToArray(w, v);
			w.setRender(true);
			r.add(w);
		}
		r.setRender(true);
		return r;
	}
}
