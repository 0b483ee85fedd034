/*
 * Record whose only field, $parentfp, links to an SBZCommonUnitNestedVars78 record.
 */
package obnorix.Base;

import org.freepascal.rtl.FpcBaseRecordType;

final class SBZCommonUnitNestedVars82 extends FpcBaseRecordType
{
  public SBZCommonUnitNestedVars78 $parentfp;

  public SBZCommonUnitNestedVars82()
  {
  }

}
