package obnorix.XML;

import java.math.BigDecimal;

import org.freepascal.rtl.TObject;

/**
 * Number used while evaluating XPath expressions, held as the digits before and after the
 * decimal point and a sign flag, so that negation only flips the flag.
 */
public class TElNumber extends TObject
{
	String m_sInt = "0";
	String m_sFraction = "";
	boolean m_bIsNegatif = false;
	boolean m_bIsNaN = true;

	public final boolean isNaN()
	{
		return m_bIsNaN;
	}

	public final double getReal()
	{
		if (m_bIsNaN)
			return Double.NaN;
		double v = Double.parseDouble(m_sFraction.length() > 0 ? m_sInt + "." + m_sFraction : m_sInt);
		return m_bIsNegatif ? -v : v;
	}

	/**
	 * Infinite values keep "Infinity" as their integer part.
	 */
	public final void setReal(double value)
	{
		m_bIsNaN = Double.isNaN(value);
		m_bIsNegatif = value < 0;
		double a = Math.abs(value);
		m_sFraction = "";
		if (m_bIsNaN || Double.isInfinite(a))
			m_sInt = m_bIsNaN ? "0" : "Infinity";
		else
		{
			String s = new BigDecimal(Double.toString(a)).stripTrailingZeros().toPlainString();
			int p = s.indexOf('.');
			m_sInt = p < 0 ? s : s.substring(0, p);
			m_sFraction = p < 0 ? "" : s.substring(p + 1);
		}
	}
}
