/*
 * Holds a static default TElDCEncoding with a getter and setter, plus boolean-to-text helpers;
 * strToBoolean throws EElDCEncodingError on text it cannot read.
 */
package obnorix.Base;

public final class SBDCEnc {
			
	//internal
	
	static final String SNotImplementedUseDerivedClasses = "Method not implemented. Use derived classes.";
	static final String SBadBooleanValue = "Bad boolean value";
	static final String SRequiredNodeNotFound = "Required node not found";
	static final String SEncodingObjectNotFound = "Encoding object not found";

	/**
	 * Null until setDefaultDCEncoding is called; getDefaultDCEncoding returns whatever was last
	 * set, including null.
	 */
	static TElDCEncoding G_DCDefaultEncoding = null;
		
	public static final void setDefaultDCEncoding(TElDCEncoding value)
	{
		G_DCDefaultEncoding = value;
	}

	public static final TElDCEncoding getDefaultDCEncoding()
	{
		return G_DCDefaultEncoding;
	}

	static final String booleanToStr(boolean value)
	{
		return SBConstants.BooleanStrings[(value ? 1 : 0)];
	}

	static final boolean strToBoolean(String value)
	{
		// Lowercasing makes the match case-insensitive, so "TRUE" and "False" both parse, while
		// anything else, such as "yes", throws.
		String vl = SBStrUtils.lowerCase(value);
		if ("true".equals(vl))
		{
			return true;
		}
		else
		{
			if ("false".equals(vl))
			{
				return false;
			}
			else 
			{
				throw new EElDCEncodingError(SBDC.SBadBooleanValue);
			}
		}
	}
}
