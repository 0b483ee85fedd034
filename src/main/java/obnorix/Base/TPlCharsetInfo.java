/*
 * Plain record describing one charset: name, description, category, alias list, the TPlCharset
 * subclass and a creation procedure. Each property has a getter and a setter that store and return
 * the value as given, with no checks, and every field starts null. Nothing in this class keeps the
 * name consistent with the alias list.
 */
package obnorix.Base;

import org.freepascal.rtl.TObject;

class TPlCharsetInfo extends TObject
{
  public String getAliases()
  {
    String Result = "";
    Result = fAliases;
    return Result;
  }

  public void setAliases(String aValue)
  {
    fAliases = aValue;
  }

  public String getCategory()
  {
    String Result = "";
    Result = fCategory;
    return Result;
  }

  public void setCategory(String aValue)
  {
    fCategory = aValue;
  }

  public TCharsetCreateProc getCreateProc()
  {
    TCharsetCreateProc Result = null;
    Result = fCreateProc;
    return Result;
  }

  public void setCreateProc(TCharsetCreateProc aValue)
  {
    fCreateProc = aValue;
  }

  public String getDescription()
  {
    String Result = "";
    Result = fDescription;
    return Result;
  }

  public void setDescription(String aValue)
  {
    fDescription = aValue;
  }

  /**
   * Returns a raw Class, although setHandle accepts only TPlCharset subclasses.
   */
  public Class getHandle()
  {
    Class Result = null;
    Result = fHandle;
    return Result;
  }

  public void setHandle(Class<? extends TPlCharset> aValue)
  {
    fHandle = aValue;
  }

  public String getName()
  {
    String Result = "";
    Result = fName;
    return Result;
  }

  public void setName(String aValue)
  {
    fName = aValue;
  }

  public TPlCharsetInfo()
  {
    super();
  }

  public static void fpc_init_typed_consts_helper()
  {
  }

  String fName;
  String fDescription;
  String fCategory;
  String fAliases;
  /**
   * The charset class this entry describes; set through setHandle.
   */
  Class<? extends TPlCharset> fHandle;
  /**
   * Stored as given; nothing in this class calls it.
   */
  TCharsetCreateProc fCreateProc;
  static
  {
    fpc_init_typed_consts_helper();
  }

}
