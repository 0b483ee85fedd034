/*
 * Represents a PDF numeric object whose value is kept as text in FData. Reads parse that text as a
 * real or round it to an integer, and writes replace it with formatted text and refresh the
 * parent. setData flags a type error when the text does not parse. fIsInt decides whether the text
 * is an integer literal, and createCopy uses this so that integers are not rewritten in real form.
 */
package obnorix.PDF;

import org.freepascal.rtl.system;

import obnorix.Base.SBBaseClasses;
import obnorix.Base.SBStrUtils;
import obnorix.Base.SBUtils;

public class TElPDFReal extends TElPDFObject
{

  static
  {
    fpc_init_typed_consts_helper();
  }

 /**
 * <p>Parses the object data as a floating point number.</p>
 */
  protected final double rReal()
  {
    double result = 0;
    int i;

    result = 0.0;
    i = 0;
    // The parse error code is not checked here; setData records it in ftypeerr instead.
    result = system.fpc_val_real_unicodestr(SBUtils.stringOfBytes(FData), new int[]{i});
    return result;
  }

  protected final void wReal(double value)
  {
    // Writing replaces the text and asks the parent, if any, to refresh so the change reaches its
    // container.
    FData = SBUtils.bytesOfString(SBStrUtils.format("%f", new Object[] {(value)}));
    if (FParent != null)
    {
      FParent.refresh();
    }
  }

  protected final long e2i()
  {
    long result = 0;

    // Integer reads go through the real parse and correctRound, so text with a fractional part
    // still yields an integer.
    result = SBPDFCore.correctRound(getRealValue());
    return result;
  }

  protected final void i2e(long i)
  {
    FData = SBUtils.bytesOfString(SBStrUtils.intToStr(i));
    if (FParent != null)
    {
      FParent.refresh();
    }
  }

  public void setData(byte[] data)
  {
    int code;
    double temp;
    int[] codeRef = new int[1];

    super.setData(data);
    code = 0;
    temp = 0.0;
    temp = system.fpc_val_real_unicodestr(SBUtils.stringOfBytes(data), codeRef);
    code = codeRef[0];
    if (code == 0)
    {
      // Text that parses with code 0 clears the type error flag, and any other text sets it; the
      // data is stored either way.
      ftypeerr = false;
    }
    else
    {
      ftypeerr = true;
    }
  }

  protected final boolean fIsInt()
  {
    boolean result;
    int I;
    int sgn;
    int num;

    // Accepts leading bytes for which cndSps holds mixed with at most one sign, then a run of
    // digits, then only cndSps bytes to the end. For example, " -42 " gives num 2 and true, while
    // "3.5" stops at '.' short of the end and gives false.
    result = false;
    I = 0;
    sgn = 0;
    num = 0;
    while (((FData != null) ? FData.length : 0) > I)
    {
      if (!SBPDFCore.cndSps(FData[I]))
      {
        if ((FData[I] & 0xff) == ((int) ('+')))
        {
          // A second sign, + or -, ends the test with false.
          if (sgn != 0)
          {
            return result;
          }
          else
          {
            sgn = 1;
          } /* else */

        }
        else if ((FData[I] & 0xff) == ((int) ('-')))
        {
          if (sgn != 0)
          {
            return result;
          }
          else
          {
            sgn = 1;
          } /* else */

        }
        else
        {
          break;
        } /* else */

      } /* if */

      I++;
    } /* while */

    num = 0;
    while (((FData != null) ? FData.length : 0) > I)
    {
      if (SBPDFCore.isdigit(FData[I]))
      {
        num++;
      }
      else
      {
        break;
      } /* else */

      I++;
    } /* while */

    while (((FData != null) ? FData.length : 0) > I)
    {
      if (SBPDFCore.cndSps(FData[I]))
      {
        I++;
      }
      else
      {
        break;
      } /* else */

    } /* while */

    if ((((FData != null) ? FData.length : 0) <= I) && (num > 0))
    {
      // One to twenty digits, except exactly ten, pass on the count alone; with ten digits the
      // whole text must parse as a 4-byte signed integer with code 0.
      if ((num != 10) && (num <= 20))
      {
        result = true;
      }
      else if ((num == 10))
      {
        try
        {
          long n = 0;
          int code;
          int[] codeRef = new int[1];

          code = 0;
          n = system.fpc_val_sint_unicodestr(4, SBUtils.stringOfBytes(FData), codeRef);
          code = codeRef[0];
          result = (code == 0);
        }
        catch (java.lang.Exception e)
        {
          
            if (SBBaseClasses.defaultExceptionHandler(e))
          {
        	throw e;
            }
          else
          {
            result = false;
            } /* if */

        } /* try */

      } /* if */

    } /* if */

    return result;
  }

  public TElPDFObject createCopy()
  {
    TElPDFObject result = null;

    result = new TElPDFReal(FFile);
    copyBaseProps(result);
    // Integer text is copied through setIntValue so the copy stays an integer literal; other text
    // goes through setRealValue.
    if (!fIsInt())
    {
      ((TElPDFReal)result).setRealValue(getRealValue());
    }
    else
    {
      ((TElPDFReal)result).setIntValue(getIntValue());
    } /* else */

    return result;
  }

  public final double getRealValue()
  {
    double result = 0;

    result = rReal();
    return result;
  }

  public final void setRealValue(double value)
  {
    wReal(value);
  }

  public final long getIntValue()
  {
    long result = 0;

    result = e2i();
    return result;
  }

  public final void setIntValue(long value)
  {
    i2e(value);
  }

  public final boolean getIsInt()
  {
    boolean result;

    result = fIsInt();
    return result;
  }

  public TElPDFReal(TElPDFFile file)
  {
    super(file);
  }

  public TElPDFReal()
  {
    super();
  }


  public static void fpc_init_typed_consts_helper()
  {
  }
}
