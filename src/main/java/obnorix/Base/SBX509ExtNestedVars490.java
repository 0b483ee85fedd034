/*
 * Record holding a single TElNameConstraintsExtension reference in its $self field.
 */
package obnorix.Base;

import org.freepascal.rtl.FpcBaseRecordType;

final class SBX509ExtNestedVars490 extends FpcBaseRecordType
{
  public TElNameConstraintsExtension $self;

  public SBX509ExtNestedVars490()
  {
  }

}
