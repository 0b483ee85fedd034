/*
 * Record whose only field, $parentfp, links to an SBZCommonUnitNestedVars82 record.
 */
package obnorix.Base;

import org.freepascal.rtl.FpcBaseRecordType;

final class SBZCommonUnitNestedVars86 extends FpcBaseRecordType
{
  public SBZCommonUnitNestedVars82 $parentfp;

  public SBZCommonUnitNestedVars86()
  {
  }

}
