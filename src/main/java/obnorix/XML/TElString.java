/*
 * Holds a string result of XPath evaluation together with a NaN flag, which stays true until other
 * code clears it.
 */
package obnorix.XML;

import org.freepascal.rtl.TObject;

import obnorix.Base.SBUtils;

//String value used while evaluating XPath expressions
public class TElString extends TObject
{
  String m_sValue = SBXMLDefs.EmptyXMLString;

  boolean m_bIsNaN = true;

  //----------------------------------------------------------------
  // Local methods
  //----------------------------------------------------------------
  //Release internal data   

  @Override
  public void  Destroy() {
    // Destroy stores back whatever releaseString leaves in the slot before the base destructor
    // runs.
    String[] tmpStr = new String[] { m_sValue };
    SBUtils.releaseString(tmpStr);
    m_sValue = tmpStr[0];
    super.Destroy();
  }


  public final boolean  isNaN () {
    return m_bIsNaN;
  }

  public final String  getValue () {
    return m_sValue;
  }

}
