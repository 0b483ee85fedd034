package obnorix.LDAP;

import org.freepascal.rtl.TObject;

import obnorix.Base.SBStrUtils;

/**
 *  The class builds an LDAP search filter string from a sequence of conditions.
 *
 */
public class TElLDAPSSearchFilter extends TObject 
{
	static
	{
		fpc_init_typed_consts_helper();
	}

	/**
	 * Indicates whether the filter is empty.The property is read-only.
	 * @return Indicates whether the filter is empty.The property is read-only.
	 */
	public final boolean getIsEmpty()
	{
		return getEmpty();
	}

	TSBLDAPSLogicalOperator FLastOperator;
	String FFilter;
	int FCount;
	final boolean getEmpty() 
	{
		// A filter counts as empty until the first condition is added, whatever FFilter holds.
		return (FCount == 0);
	}

	/**
	 * Creates a new instance of the TElLDAPSSearchFilter class.
	 */
	public TElLDAPSSearchFilter() 
	{
		
		FCount = 0;
	}

	/**
	 * Creates a new instance of the TElLDAPSSearchFilter class and adds the first condition.
	 * @param preOp logical operator combining the conditions
	 * @param attrib attribute name
	 * @param preOperator comparison kind
	 * @param value attribute value
	 */
	public TElLDAPSSearchFilter(final TSBLDAPSLogicalOperator preOp, final String attrib, final TSBLDAPSEquality preOperator, final String value) 
	{
		
		FCount = 0;
		addCondition(preOp, attrib, preOperator, value);
	}

	/**
	 * Destroys the object freeing allocated resources.
	 */
	public void Destroy() 
	{
		super.Destroy();
	}

	public String toString()
	{
		String result = null;
		if (FCount != 0)
		{
			// With several conditions FFilter is still open, as in "(&(a=1)(b=2)", so the closing
			// parenthesis is added only here.
			if (FCount != 1)
			{
				result = String.format("%s)", emptyIfNull(FFilter));
			}
			else
			{
				// a single condition needs no logical operator wrapper
				result = SBStrUtils.stringSubstring(FFilter, 3, (FFilter == null ? 0 : FFilter.length()) - 2);
			}
		}
		else
		{
			result = "";
		}
		return result;
	}

	public final void addCondition(TSBLDAPSLogicalOperator preFiltOp, String attributeName, TSBLDAPSEquality preFiltOperator, String value)
	{
		String s = null;
		// The first condition opens the group with its logical operator; that operator is
		// remembered to spot later changes.
		if (FCount == 0)
		{
			FFilter = String.format("%s(%s", emptyIfNull(FFilter), operatorToStr(preFiltOp));
			FLastOperator = preFiltOp;
		}
		// A different operator on a later condition wraps everything built so far in a new group,
		// e.g. "(|(&(a=1)(b=2))" before the new condition is appended.
		if ((FCount > 0) && (preFiltOp.fpcOrdinal() != FLastOperator.fpcOrdinal()))
		{
			FFilter = String.format("(%s%s)", operatorToStr(preFiltOp), emptyIfNull(FFilter));
			FLastOperator = preFiltOp;
		}

		s = emptyIfNull(attributeName);
		// Only the value is escaped; the attribute name is inserted as given.
		value = escapeFilterValue(emptyIfNull(value));

		switch (preFiltOperator.fpcOrdinal())
		{
		case 0: // equal
			{
				FFilter = String.format("%s(%s=%s)", FFilter, s, value);
				break;
			}
		case 1: // not equal
			{
				FFilter = String.format("%s(!(%s=%s))", FFilter, s, value);
				break;
			}
		case 2: // present
			{
				// Presence tests ignore the value.
				FFilter = String.format("%s(%s=*)", FFilter, s);
				break;
			}
		case 3: // contains
			{
				FFilter = String.format("%s(%s=*%s*)", FFilter, s, value);
				break;
			}
		case 4: // does not contain
			{
				FFilter = String.format("%s(!(%s=*%s*))", FFilter, s, value);
				break;
			}
		case 5: // less or equal
			{
				FFilter = String.format("%s(%s<=%s)", FFilter, s, value);
				break;
			}
		case 6: // greater or equal
			{
				FFilter = String.format("%s(%s>=%s)", FFilter, s, value);
				break;
			}
		case 7: // approximate match
			{
				FFilter = String.format("%s(%s~=%s)", FFilter, s, value);
				break;
			}
		}
		FCount++;
	}

	public static final String operatorToStr(TSBLDAPSLogicalOperator op)
	{
		String result = null;
		result = "";
		// Ordinals other than 0 and 1 give an empty operator string.
		switch (op.fpcOrdinal())
		{
		case 0:
			{
				result = "&";
				break;
			}
		case 1:
			{
				result = "|";
				break;
			}
		}
		return result;
	}

	// unset strings count as empty when building the filter
	private static String emptyIfNull(String value)
	{
		return value == null ? "" : value;
	}

	// characters with a special meaning in a filter are written as \xx escapes
	private static String escapeFilterValue(String value)
	{
		StringBuilder sb = new StringBuilder(value.length());
		for (int i = 0; i < value.length(); i++)
		{
			char c = value.charAt(i);
			switch (c)
			{
			case '\\':
				sb.append("\\5c");
				break;
			case '*':
				sb.append("\\2a");
				break;
			case '(':
				sb.append("\\28");
				break;
			case ')':
				sb.append("\\29");
				break;
			case '\0':
				sb.append("\\00");
				break;
			default:
				sb.append(c);
				break;
			}
		}
		return sb.toString();
	}

	public static void fpc_init_typed_consts_helper()
	{
	}
}
