/*
 * Gives typed access to a timestamp list whose storage, FTimestamps, comes from the base class:
 * indexed reads are bounds-checked, adds skip null and inserts pass straight through.
 */
package obnorix.XMLSecurity;

import obnorix.XML.EElXMLAdESError;

public class TElXMLGenericTimestampList extends TElXMLCustomTimestampList
{
  static {
    fpc_init_typed_consts_helper();
  }
  
  public final TElXMLGenericTimestamp getTimestamp_2(int I) {
    TElXMLGenericTimestamp result = null;
    
    if ((I < 0) || (getCount() <= I))
      throw new EElXMLAdESError(724995, "Index out of bounds (%d).", I);

    result = (TElXMLGenericTimestamp) FTimestamps.getItem(I);
    return result;
  }
  
  public final int add(TElXMLGenericTimestamp ts) {
    int result = 0;
    
    // A null timestamp is not stored and yields -1 instead of an index.
    result = -1;
    if (ts == null)
      return result;

    result = FTimestamps.add_2(ts);
    return result;
  }
  
  public final void insert(int I, TElXMLGenericTimestamp ts) {
    FTimestamps.insert(I, ts);
  }

  public static void fpc_init_typed_consts_helper() {}

}
