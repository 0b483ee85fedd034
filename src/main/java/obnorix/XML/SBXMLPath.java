/*
 * Collects integer codes for XPath parse-tree node kinds, location axes, node tests and operators,
 * along with small string helpers that wrap SBStrUtils and runtime routines. Codes start at 1
 * within each group and repeat across groups, so a value means something only together with the
 * field it was read for.
 */
package obnorix.XML;

import org.freepascal.rtl.system;

import obnorix.Base.SBStrUtils;

public final class SBXMLPath
{
	/**
	 * Parse-node kinds run from 1 to 20 without gaps, and no kind uses 0.
	 */
	public static final short pntUnknown = 1;
	public static final short pntUnionExpr = 2;
	public static final short pntPathExpr = 3;
	public static final short pntFilterExpr = 4;
	public static final short pntAbsoluteLocationPath = 5;
	public static final short pntRelativeLocationPath = 6;
	public static final short pntStep = 7;
	public static final short pntPredicate = 8;
	public static final short pntOrExpr = 9;
	public static final short pntAndExpr = 10;
	public static final short pntEqualityExpr = 11;
	public static final short pntRelationalExpr = 12;
	public static final short pntAdditiveExpr = 13;
	public static final short pntMultiplicativeExpr = 14;
	public static final short pntUnaryExpr = 15;
	public static final short pntPrimaryExpr = 16;
	public static final short pntVariableReference = 17;
	public static final short pntLiteral = 18;
	public static final short pntNumber = 19;
	public static final short pntFunctionCall = 20;
	/**
	 * The thirteen axes are numbered 1 to 13 in alphabetical order of axis name.
	 */
	public static final short atAncestor = 1;
	public static final short atAncestor_or_self = 2;
	public static final short atAttribute = 3;
	public static final short atChild = 4;
	public static final short atDescendant = 5;
	public static final short atDescendant_or_self = 6;
	public static final short atFollowing = 7;
	public static final short atFollowing_sibling = 8;
	public static final short atNamespace = 9;
	public static final short atParent = 10;
	public static final short atPreceding = 11;
	public static final short atPreceding_sibling = 12;
	public static final short atSelf = 13;
	public static final short ntNameTest = 1;
	public static final short ntNodeTypeComent = 2;
	public static final short ntNodeTypeText = 3;
	public static final short ntNodeTypeProcessingInstruction = 4;
	public static final short ntNodeTypeNode = 5;
	/**
	 * Operator codes restart at 1 in each family: equality 1-2, relational 1-4, additive 1-2,
	 * multiplicative 1-3.
	 */
	public static final short eetEqual = 1;
	public static final short eetUnequal = 2;
	public static final short retLess = 1;
	public static final short retAdvance = 2;
	public static final short retLessOrEqual = 3;
	public static final short retAdvanceOrEqual = 4;
	public static final short aetAdd = 1;
	public static final short retSub = 2;
	public static final short metMul = 1;
	public static final short metDiv = 2;
	public static final short metMod = 3;
	static final String SXMLIncorrectValue = "Incorrect value";
	static final String SXMLInvalidNodeType = "Invalid node type";
	static final int ntXPathCompoundText = 65539;
	
	/**
	 * The parameter order is reversed for the call: the text goes first to stringIndexOf and the
	 * substring second, so callers must pass the substring first.
	 */
	static final int xElPos(String sub, String text) {
		return (SBStrUtils.stringIndexOf(text, sub));
	}
	
	/**
	 * A null value counts as length 0, so callers can size a string without a separate null check.
	 * For example, null gives 0 and "ab" gives 2.
	 */
	static final int elLength(String value)	{
		int result;
		if (value == null) {
			result = 0;
		} else {
			result = value.length();
		}
		return result;
	}
	
	/**
	 * Start and count pass unchanged to stringSubstring, so the index base and out-of-range
	 * handling are those of SBStrUtils.
	 */
	static final String xElCopy(String source, int start, int count) {
		String result = "";
		return SBStrUtils.stringSubstring(source, start, count);
	}

	/**
	 * A Java string cannot change in place, so the string travels in a one-element array. The
	 * routine returns a new string with the character at index replaced, and that string is stored
	 * back into holder[0], which must exist.
	 */
	static final void xElSetChar(String[] holder, int index, char ch) {
		holder[0] = system.fpc_unicodestr_setchar(holder[0], index, ch);
	}
}
