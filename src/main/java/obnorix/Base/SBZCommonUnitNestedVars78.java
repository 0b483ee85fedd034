/*
 * Record whose only field, $parentfp, links to an SBZCommonUnitNestedVars67 record.
 */
package obnorix.Base;

import org.freepascal.rtl.FpcBaseRecordType;

final class SBZCommonUnitNestedVars78 extends FpcBaseRecordType
{
  public SBZCommonUnitNestedVars67 $parentfp;

  public SBZCommonUnitNestedVars78()
  {
  }

}
