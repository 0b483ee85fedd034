package obnorix.PDF;

/** Vertical CID metrics (the W2 array): per CID the vertical displacement and the origin x, y. */
public class TElPDFMetricW2 extends TElPDFMetricW
{
	/** metrics holds w1y, vx, vy for each CID from firstCID on. */
	@Override
	public void add(int firstCID, int[] metrics)
	{
		if (metrics.length % 3 != 0)
			throw new EElPDFError(720899, "Index out of bounds (%d)", metrics.length);
		super.add(firstCID, metrics);
	}
}
