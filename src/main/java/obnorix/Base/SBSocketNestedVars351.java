/*
 * Record holding a single TElSocket reference in its $self field.
 */
package obnorix.Base;

import org.freepascal.rtl.FpcBaseRecordType;

final class SBSocketNestedVars351 extends FpcBaseRecordType
{
  public TElSocket $self;

  public SBSocketNestedVars351()
  {
  }

}
