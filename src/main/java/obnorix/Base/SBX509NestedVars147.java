/*
 * Record holding a single TElX509Certificate reference in its $self field.
 */
package obnorix.Base;

import org.freepascal.rtl.FpcBaseRecordType;

final class SBX509NestedVars147 extends FpcBaseRecordType
{
  public TElX509Certificate $self;

  public SBX509NestedVars147()
  {
  }

}
