package obnorix.Base;

/**
 * Pool of parsers, so repeated loads reuse them; a parser handed out is taken off the pool until
 * it is released.
 */
public class TElASN1ParserFactory extends TSBBaseObject
{
	protected final java.util.ArrayList<TElASN1Parser> FFree = new java.util.ArrayList<TElASN1Parser>();

	/** A reset parser of exactly the class asked for. */
	public final TElASN1Parser getASN1Parser(Class<? extends TElASN1Parser> cls)
	{
		synchronized (FFree)
		{
			for (int i = FFree.size() - 1; i >= 0; i--)
				if (FFree.get(i).getClass() == cls)
				{
					TElASN1Parser p = FFree.remove(i);
					p.reset();
					return p;
				}
		}
		return TElASN1Parser.createInstance(cls);
	}

	public final void releaseASN1Parser(TElASN1Parser[] parser)
	{
		if (parser[0] == null)
			return;
		synchronized (FFree)
		{
			FFree.add(parser[0]);
		}
		parser[0] = null;
	}

	@Override
	public void Destroy()
	{
		synchronized (FFree)
		{
			for (TElASN1Parser p : FFree)
				p.Free();
			FFree.clear();
		}
		super.Destroy();
	}
}
