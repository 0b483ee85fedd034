package obnorix.XML;

import org.freepascal.rtl.TObject;

/**
 * Boolean value used while evaluating XPath expressions; NaN marks a value that could not be
 * computed.
 */
public class TElBoolean extends TObject
{
	boolean m_bValue = false;
	boolean m_bIsNaN = true;

	public final boolean getValue()
	{
		return m_bValue;
	}

	public final boolean isNaN()
	{
		return m_bIsNaN;
	}
}
