/*
 * Typed access to the base list's FTimestamps store, holding TElXMLTimestamp items.
 */
package obnorix.XMLSecurity;

import obnorix.XML.EElXMLAdESError;

public class TElXMLTimestampList extends TElXMLCustomTimestampList 
{
  static
  {
    fpc_init_typed_consts_helper();
  }
  
  public final TElXMLTimestamp getTimestamp_2(int index)
  {
    TElXMLTimestamp result = null;
    // Valid indexes run from 0 to count minus one; with a count of 2, index 2 throws.
    if ((index < 0) || (getCount() <= index))
      throw new EElXMLAdESError(724995, "Index out of bounds (%d).", index);
    
    result = (TElXMLTimestamp) FTimestamps.getItem(index);
    return result;
  }
  
  public final int add(TElXMLTimestamp timestamp)
  {
    int result = 0;
    result = -1;
    // A null timestamp is not stored, and -1 is returned; otherwise add_2 supplies the new index.
    if (timestamp != null)
      result = FTimestamps.add_2(timestamp);
    
    return result;
  }
  
  public final void insert(int index, TElXMLTimestamp timestamp)
  {
    FTimestamps.insert(index, timestamp);
  }
  
  public static void fpc_init_typed_consts_helper()
  {
  }
  
}
