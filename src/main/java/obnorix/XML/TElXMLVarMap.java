/*
 * Keeps XPath variables as a name-to-value table in two parallel lists, where index i of the names
 * list pairs with index i of the values list. Values must be node sets, booleans, numbers or
 * strings, and the typed helpers wrap raw values before passing them to add. The map owns every
 * stored value, so replacing, deleting or clearing an entry frees it. Lookups are linear and stop
 * at the first exact name match.
 */
package obnorix.XML;

import org.freepascal.rtl.TObject;
import org.freepascal.rtl.system;

import obnorix.Base.ArrayList;
import obnorix.Base.SBUtils;

public class TElXMLVarMap extends TObject
{    
  protected ArrayList FNames = new ArrayList();
  protected ArrayList FValues = new ArrayList();

  public TElXMLVarMap()
  {
    super();
  }

  public void Destroy()
  {
    // Values are freed through clear before the two lists themselves are released.
    clear();
    Object[] namesRef = new Object[] { FNames };
    SBUtils.freeAndNil(namesRef);
    FNames = (ArrayList) namesRef[0];
    Object[] valuesRef = new Object[] { FValues };
    SBUtils.freeAndNil(valuesRef);
    FValues = (ArrayList) valuesRef[0];
    super.Destroy();
  }

  /**
   * Rejects null and every other value type with EElXMLPathError before either list changes, so
   * both lists keep the same length.
   */
  public final void add(String sName, TObject oValue)
  {
    if (oValue == null || !((oValue instanceof TElXMLNodeSet) ||
      (oValue instanceof TElBoolean) ||
      (oValue instanceof TElNumber) ||
      (oValue instanceof TElString)))
      throw new EElXMLPathError(725083, "Incorrect value");

    // an existing variable with the same name gets its value replaced
    for (int i = 0; i <= FNames.getCount() - 1; i++)
    {
      if (system.fpc_unicodestr_compare_equal((String) FNames.getItem(i), sName) == 0)
      {
        ((TObject) FValues.getItem(i)).Free();
        // The old value is freed before the new one takes its slot, and the name keeps its
        // original position.
        FValues.setItem(i, oValue);
        return;
      }
    }

    // New names go to the end of both lists together, which keeps index i paired.
    FNames.add(sName);
    FValues.add_2(oValue);
  }

  public final void addNodeList(String sName, TElXMLNodeSet oNodeList)
  {
    add(sName, (TObject) (oNodeList));
  }

  public final void addBoolean(String sName, boolean bValue)
  {
    TElBoolean b = null;
    
    b = new TElBoolean();
    b.m_bValue = bValue;
    b.m_bIsNaN = false;
    add(sName, (TObject) (b));
  }

  public final void addNumber(String sName, double dValue)
  {
    TElNumber n = null;
    
    n = new TElNumber();
    n.setReal(dValue);
    n.m_bIsNaN = false;
    add(sName, (TObject) (n));
  }

  public final void addString(String sName, String sValue)
  {
    TElString s = null;
    
    s = new TElString();
    s.m_sValue = sValue;
    s.m_bIsNaN = false;
    add(sName, (TObject) (s));
  }

  public final void clear()
  {
    int i = 0;
    
    for (i = 0; i <= FValues.getCount() - 1; i++)
    {
      ((TObject) FValues.getItem(i)).Free();
      // Each slot is nulled right after its value is freed, before the lists are emptied.
      FValues.setItem(i, null);
    }

    FValues.clear();
    FNames.clear();
  }

  public final void delete(String sName)
  {
    int i = 0;
    
    for (i = 0; i <= FNames.getCount() - 1; i++)
    {
      if (system.fpc_unicodestr_compare_equal((String) FNames.getItem(i), sName) == 0)
      {
        ((TObject) FValues.getItem(i)).Free();
        // Both lists drop index i so the pairing survives; a name that is not present leaves the
        // map unchanged.
        FValues.removeAt(i);
        FNames.removeAt(i);
        return;
      }
    }
  }

  public final TObject getValue(String sName)
  {
    TObject result = null;
    int i = 0;
    
    result = null;

    for (i = 0; i <= FNames.getCount() - 1; i++)
    {
      if (system.fpc_unicodestr_compare_equal((String) FNames.getItem(i), sName) == 0)
      {
        // Returns the stored object itself, still owned by the map; a null result means the name
        // is absent.
        result = (TObject) FValues.getItem(i);
        return result;
      }
    }
   
    return result;
  }

  static {
    fpc_init_typed_consts_helper();
  }

  public static void fpc_init_typed_consts_helper()
  {
  }
}
