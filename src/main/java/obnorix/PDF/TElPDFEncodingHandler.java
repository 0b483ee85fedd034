package obnorix.PDF;

import org.freepascal.rtl.TObject;

/** Base of the stream filter handlers kept in SBPDF's registry, found by their filter name. */
public class TElPDFEncodingHandler extends TObject
{
	public String getName()
	{
		return "";
	}

	public static TElPDFEncodingHandler create(Class<?> selfType)
	{
		try
		{
			return (TElPDFEncodingHandler)selfType.getDeclaredConstructor().newInstance();
		}
		catch (ReflectiveOperationException e)
		{
			throw new EElPDFError(720897, "Internal error %s", selfType.getName());
		}
	}
}
