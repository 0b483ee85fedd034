package obnorix.SSLCommon;

import org.freepascal.rtl.FpcBaseRecordType;

/**
 * Record holding a single reference back to the owning TElSSLClass instance.
 */
final class NestedVars1731 extends FpcBaseRecordType
{
  public TElSSLClass $self;

  public NestedVars1731()
  {
  }
}
