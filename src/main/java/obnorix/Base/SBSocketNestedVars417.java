/*
 * Record of Timeout, Err, AuthMethods and a TElSocket in $self, plus $hidden fields matching Err
 * and AuthMethods.
 */
package obnorix.Base;

import org.freepascal.rtl.FpcBaseRecordType;

final class SBSocketNestedVars417 extends FpcBaseRecordType
{
  public int Timeout;
  public int Err;
  public int[] AuthMethods;

  public TElSocket $self;

  public int $hiddenErr;
  public int[] $hiddenAuthMethods;

  public SBSocketNestedVars417()
  {
  }

}
