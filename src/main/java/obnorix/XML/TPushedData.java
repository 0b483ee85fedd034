/*
 * Holds a data string, three integer positions and a marker string. Destroy passes both strings to
 * SBUtils.releaseString, stores back whatever it returns and then runs the base teardown.
 */
package obnorix.XML;

import org.freepascal.rtl.TObject;

import obnorix.Base.SBUtils;

class TPushedData extends TObject {

  public String Data;
  public int Pos;
  public int LastPos;
  public int StoredPos;
  public String Marker;
  
  public void Destroy()
  {
    String[] dataRef = new String[] { Data };
    SBUtils.releaseString(dataRef);
    Data = dataRef[0];
    String[] markerRef = new String[] { Marker };
    SBUtils.releaseString(markerRef);
    Marker = markerRef[0];
    super.Destroy();
  }

  public TPushedData()
  {
  }

  static {
    fpc_init_typed_consts_helper();
  }

  public static void fpc_init_typed_consts_helper()
  {
  }
  

}
