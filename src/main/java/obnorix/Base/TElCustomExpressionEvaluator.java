package obnorix.Base;

import org.freepascal.rtl.system;

public class TElCustomExpressionEvaluator extends TSBBaseObject
{
  protected TElCustomExpNode FRoot;
  protected String FExpression;
  protected boolean FTreatEmptyAsFalse;

  public void setExpression(final String newExprVal)
  {
    if (system.fpc_unicodestr_compare_equal(FExpression, newExprVal) != 0)
    {
      FExpression = newExprVal;
      prepare();
    }
  }

  protected void prepare()
  {
    int i = /*1*/1;

    FRoot = parse(FExpression, new int[]{i}, /*''*/"", (byte) 100);
  }

  protected static void skipSpace(final String expr, final int[] i)
  {
    // skips control characters and spaces (codes 1..32)
    while ((i[0] <= ((expr == null) ? 0 : expr.length())) && (((((system.fpc_uchar_to_char(expr.charAt(i[0] - 1)) & 0xff) - 1) ^ 0x80000000) < -2147483616)))
    {
      i[0]++;
    }
  }

  protected static boolean eol(final String expr, final int i, final String endLex)
  {
    int exprLen = (expr == null) ? 0 : expr.length();
    boolean result = (exprLen < i) && (SBStrUtils.stringIsEmpty(endLex) || (endLex.charAt(0) == /*' '*/(char) 32));
    if (exprLen >= i)
    {
      for (int j = /*1*/1; !result && (j <= ((endLex == null) ? 0 : endLex.length())); j++)
      {
        if (endLex.charAt(j - 1) != /*' '*/(char) 32)
        {
          result = (endLex.charAt(j - 1) == expr.charAt(i - 1));
        }
      }
    }

    if (!result && (exprLen < i))
    {
      throw new EElExprParsingError(null, /*'Unexpected end of expression'*/"Unexpected end of expression", SBStrUtils.EmptyString, i);
    }

    return result;
  }

  protected static TElExprOperation getOperator(final String expr, final int[] i, final int opType)
  {
    TElExprOperation op;
    // ordinal 16 marks "no operator"
    for (op = TElExprOperation.opEQ; op.fpcOrdinal() < 16; op = TElExprOperation.fpcValueOf(op.fpcOrdinal() + 1))
    {
      if ((SBExprEval.Operands[op.fpcOrdinal()] & (short)0xff) == opType)
      {
        if (SBStrUtils.stringEquals(expr, i[0], SBExprEval.Operators1[op.fpcOrdinal()], 1, ((SBExprEval.Operators1[op.fpcOrdinal()] == null) ? 0 : SBExprEval.Operators1[op.fpcOrdinal()].length())))
        {
          i[0] = i[0] + (((SBExprEval.Operators1[op.fpcOrdinal()] == null) ? 0 : SBExprEval.Operators1[op.fpcOrdinal()].length()));
          return op;
        }
        else if ((((SBExprEval.Operators2[op.fpcOrdinal()] == null) ? 0 : SBExprEval.Operators2[op.fpcOrdinal()].length()) != 0) && (SBStrUtils.stringEquals(expr, i[0], SBExprEval.Operators2[op.fpcOrdinal()], 1, ((SBExprEval.Operators2[op.fpcOrdinal()] == null) ? 0 : SBExprEval.Operators2[op.fpcOrdinal()].length()))))
        {
          i[0] = i[0] + (((SBExprEval.Operators2[op.fpcOrdinal()] == null) ? 0 : SBExprEval.Operators2[op.fpcOrdinal()].length()));
          return op;
        }
      }
    }

    return op;
  }

  protected static String extractNumber(final String expr, final int[] i)
  {
    int j = i[0];
    boolean OK;
    do
    {
      OK = expr.length() >= j;
      if (OK)
      {
        int ch = system.fpc_uchar_to_char(expr.charAt(j - 1)) & 0xff;
        OK = (ch == /*'.'*/46) || ((ch >= /*'0'*/48) && (ch <= /*'9'*/57)) || (ch == /*'E'*/69) || (ch == /*'e'*/101);
        if (OK)
        {
          if ((expr.length() > j) && ((ch == /*'E'*/69) || (ch == /*'e'*/101)))
          {
            int next = system.fpc_uchar_to_char(expr.charAt(j + /*1*/1 - 1)) & 0xff;
            if ((next == /*'+'*/43) || (next == /*'-'*/45))
            {
              j++;
            }
          }

          j++;
        }
      }
    }
    while (OK);
    String result = SBStrUtils.stringSubstring(expr, i[0], j - i[0]);

    i[0] = j;
    return result;
  }

  protected static String extractLiteral(final String expr, final int[] i)
  {
    String result;
    int ch = system.fpc_uchar_to_char(expr.charAt(i[0] - 1)) & 0xff;
    if ((ch == /*'.'*/46) || ((((ch - 48) ^ 0x80000000) < -2147483638)))
    {
      result = SBStrUtils.EmptyString;
      return result;
    }

    int j = i[0];
    while (!(expr.length() < j) && (!(system.fpc_bitset_from_string("\uFFFF\uFFFF\uE7FD\u001E\u0000\u0016\u0000\u001E").contains(system.fpc_uchar_to_char(expr.charAt(j - 1)) & 0xff))))
    {
      j++;
    }

    result = SBStrUtils.stringSubstring(expr, i[0], j - i[0]);

    i[0] = j;
    return result;
  }

  protected static String extractLiteralOrOperation(final String expr, final int[] i)
  {
    int j = i[0];
    while (!(expr.length() < j) && (!(expr.charAt(j - 1) <= (/*' '*/(char) 32))))
    {
      j++;
    }

    String result = SBStrUtils.stringSubstring(expr, i[0], j - i[0]);

    i[0] = j;
    return result;
  }

  protected static String extractQuotedStr(final String expr, final int[] i, final char qt)
  {
    String result;
    if (expr.charAt(i[0] - 1) != qt)
    {
      result = SBStrUtils.EmptyString;
      return result;
    }

    int j = i[0] + /*1*/1;
    while (!(expr.length() < j) && (!(expr.charAt(j - 1) == qt)))
    {
      j++;
    }

    result = SBStrUtils.stringSubstring(expr, i[0] + /*1*/1, j - i[0] - /*1*/1);

    i[0] = j + /*1*/1;
    return result;
  }

  protected final void extractParameters(final String expr, final int[] i, final char endChar, final TElParametrizedExpNode funcOrVar)
  {
    TElCustomExpNode param;
    String exEndLex;
    i[0]++;
    skipSpace(expr, i);
    if (expr.charAt(i[0] - 1) != endChar)
    {
      while (true)
      {
        param = parse(expr, i, exEndLex = /*','*/"," + system.fpc_uchar_to_unicodestr(endChar), (byte) 100);
        funcOrVar.addParameter(param);
        if (expr.charAt(i[0]++ - 1) == endChar)
        {
          break;
        }
        skipSpace(expr, i);
      }
    }
    else
    {
      i[0]++;
    }

    funcOrVar.setEndPos(i[0]);
  }

  protected final TElCustomExpNode extractNamedNode(final String expr, final int[] i)
  {
    TElCustomExpNode result;
    int beg = i[0];
    String name = SBStrUtils.stringTrim(extractLiteral(expr, i));
    if (!SBStrUtils.stringIsEmpty(name))
    {
      if (system.fpc_unicodestr_compare_equal(SBStrUtils.stringToUpper(name), /*'NULL'*/"NULL") != 0)
      {
        if (system.fpc_unicodestr_compare_equal(SBStrUtils.stringToUpper(name), /*'TRUE'*/"TRUE") != 0)
        {
          if (system.fpc_unicodestr_compare_equal(SBStrUtils.stringToUpper(name), /*'FALSE'*/"FALSE") != 0)
          {
            skipSpace(expr, i);
            if ((expr.length() < i[0]) || ((expr.charAt(i[0] - 1) != (/*'('*/(char) 40)) && ((expr.charAt(i[0] - 1) != (/*'['*/(char) 91)))))
            {
              result = new TElVariableExpNode(this, beg, i[0], name);
            }
            else
            {
              TElParametrizedExpNode funcOrVar;
              if (expr.charAt(i[0] - 1) == (/*'('*/(char) 40))
              {
                funcOrVar = new TElFunctionExpNode(this, beg, i[0], name);
                extractParameters(expr, i, /*')'*/(char) 41, funcOrVar);
              }
              else
              {
                funcOrVar = new TElVariableExpNode(this, beg, i[0], name);
                if (expr.charAt(i[0] - 1) == (/*'['*/(char) 91))
                {
                  extractParameters(expr, i, /*']'*/(char) 93, funcOrVar);
                }
              }

              result = funcOrVar;
            }
          }
          else
          {
            result = new TElConstantExpNode(this, beg, i[0], false);
          }
        }
        else
        {
          result = new TElConstantExpNode(this, beg, i[0], true);
        }
      }
      else
      {
        result = new TElConstantExpNode(this, beg, i[0], null);
      }
    }
    else
    {
      result = null;
    }

    return result;
  }

  protected final TElCustomExpNode parse(final String expr, final int[] i, final String endLex, final byte maxPrecedence)
  {
    TElCustomExpNode result;
    result = null;
    skipSpace(expr, i);
    if (eol(expr, i[0], endLex))
    {
      return result;
    }

    int beg = i[0];
    TElExprOperation op = getOperator(expr, i, /*UNO*/1);
    // ordinal 16 means no unary operator was found
    if (op.fpcOrdinal() == 16)
    {
      if (expr.charAt(i[0] - 1) == (/*'('*/(char) 40))
      {
        i[0]++;
        result = parse(expr, i, /*')'*/")", (byte) 100);
        i[0]++;
      }
      else if (((system.fpc_uchar_to_char(expr.charAt(i[0] - 1)) & 0xff) == (/*'"'*/(char) 34)) || ((system.fpc_uchar_to_char(expr.charAt(i[0] - 1)) & 0xff) == (/*''''*/(char) 39)) || (((((system.fpc_uchar_to_char(expr.charAt(i[0] - 1)) & 0xff) - 48) ^ 0x80000000) < -2147483638)))
      {
        if (expr.charAt(i[0] - 1) == (/*''''*/(char) 39))
        {
          int strPos = i[0];
          String str = extractQuotedStr(expr, i, /*''''*/(char) 39);
          result = new TElConstantExpNode(this, beg, strPos, str);
        }
        else if (expr.charAt(i[0] - 1) == (/*'"'*/(char) 34))
        {
          int strPos = i[0];
          String str = extractQuotedStr(expr, i, /*'"'*/(char) 34);
          result = new TElConstantExpNode(this, beg, strPos, str);
        }
        else
        {
          int strPos = i[0];
          String numStr = extractNumber(expr, i);
          result = new TElConstantExpNode(this, beg, strPos, SBExprEval.strToNumber(numStr));
        }

        result.setEndPos(i[0]);
      }
      else
      {
        result = extractNamedNode(expr, i);
        // no operand at all here: report it instead of failing later on the missing node
        if (result == null)
        {
          throw new EElExprParsingError(null, /*'%s expected but "%s" found'*/"%s expected but \"%s\" found", /*'Expression'*/"Expression", extractLiteralOrOperation(expr, new int[]{i[0]}), i[0]);
        }
      }
    }
    else
    {
      int opBeg;
      opBeg = beg;
      beg = i[0];
      TElCustomExpNode operand = parse(expr, i, endLex, SBExprEval.Precedences[op.fpcOrdinal()]);
      if (operand != null)
      {
        result = new TElOperationExpNode(this, opBeg, i[0], op, operand, null);
      }
      else
      {
        throw new EElExprParsingError(null, /*'%s expected but "%s" found'*/"%s expected but \"%s\" found", /*'Expression'*/"Expression", SBStrUtils.stringSubstring(expr, beg, i[0] - beg), beg);
      }
    }

    skipSpace(expr, i);
    while (!(eol(expr, i[0], endLex)))
    {
      int opBeg = i[0];
      skipSpace(expr, i);
      op = getOperator(expr, i, /*BIN*/2);
      if (op.fpcOrdinal() != 16)
      {
        if (SBExprEval.Precedences[op.fpcOrdinal()] <= maxPrecedence)
        {
          beg = i[0];
          TElCustomExpNode node2 = parse(expr, i, endLex, (byte)(SBExprEval.Precedences[op.fpcOrdinal()] - 1));
          if (node2 != null)
          {
            result = new TElOperationExpNode(this, result.getBegPos(), i[0], op, result, node2);
          }
          else
          {
            throw new EElExprParsingError(null, /*'%s expected but "%s" found'*/"%s expected but \"%s\" found", /*'Expression'*/"Expression", SBStrUtils.stringSubstring(expr, beg, i[0] - beg), beg);
          }
        }
        else
        {
          i[0] = opBeg;
          return result;
        }
      }
      else
      {
        throw new EElExprParsingError(null, /*'Invalid operation: %s'*/"Invalid operation: %s", extractLiteralOrOperation(expr, i), i[0]);
      }
    }

    return result;
  }

  protected final Object getResult()
  {
    Object result;
    if (FRoot == null)
    {
      prepare();
    }

    result = ((FRoot != null)) ? FRoot.getValue() : null;
    return result;
  }

  protected Object getFunctionResult(final String name, final String namespace, final Object[] params)
  {
    Object result = null;
    return result;
  }

  protected Object getVariableValue(final String name, final String namespace, final Object[] params)
  {
    Object result = null;
    return result;
  }

  protected void setVariableValue(final String name, final String namespace, final Object[] params, final Object value)
  {
  }

  protected TElCustomExpNode getRoot()
  {
    return FRoot;
  }

  public TElCustomExpressionEvaluator()
  {
    super();
    FRoot = null;
    FExpression = /*''*/"";
    FTreatEmptyAsFalse = true;
  }

  @Override
  public void Destroy()
  {
    super.Destroy();
  }

  public String getExpression()
  {
    return FExpression;
  }

  public final Object getResultValue()
  {
    return getResult();
  }

  public boolean getTreatEmptyAsFalse()
  {
    return FTreatEmptyAsFalse;
  }

  public void setTreatEmptyAsFalse(final boolean newTreatEmptyAsFalse)
  {
    FTreatEmptyAsFalse = newTreatEmptyAsFalse;
  }

  public static void fpc_init_typed_consts_helper()
  {
  }

  static
  {
    fpc_init_typed_consts_helper();
  }
}
