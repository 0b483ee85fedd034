package obnorix.Base;

import org.freepascal.rtl.FpcBaseRecordType;

/**
 * Record type with no fields, kept so its type name stays available.
 */
final class SBX509ExtNestedVars535 extends FpcBaseRecordType
{
  public SBX509ExtNestedVars535()
  {
  }

}
