/*
 * Record whose only field, $parentfp, links to an SBZCommonUnitNestedVars86 record.
 */
package obnorix.Base;

import org.freepascal.rtl.FpcBaseRecordType;

final class SBZCommonUnitNestedVars90 extends FpcBaseRecordType
{
  public SBZCommonUnitNestedVars86 $parentfp;

  public SBZCommonUnitNestedVars90()
  {
  }

}
