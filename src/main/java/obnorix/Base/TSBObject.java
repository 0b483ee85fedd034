/*
 * Wraps a single object reference in a record type and offers assignment and equality operators.
 * Equality compares references, not contents. fpcDeepCopy copies only the reference, so both
 * records then share one object.
 */
package obnorix.Base;

import org.freepascal.rtl.TObject;

@SuppressWarnings("serial")
public final class TSBObject  extends org.freepascal.rtl.FpcBaseRecordType
{

  static
  {
    fpc_init_typed_consts_helper();
  }
  public static TSBObject assign(Object p_tobject)
  {
    TSBObject result = new TSBObject();
    result.value = p_tobject;
    return result;
  }
  /**
   * This overload is chosen when the argument's static type is TObject; it stores the value the
   * same way as the Object overload.
   */
  public static TSBObject assign(TObject p_tobject)
  {
    TSBObject result = new TSBObject();
    result.value = p_tobject;
    return result;
  }
  /**
   * This compares with ==, so two distinct String instances holding the same text compare not
   * equal, while two records wrapping one instance compare equal.
   */
  public static boolean equal(TSBObject l, TSBObject r)
  {
    return r.value == l.value;
  }
  public static boolean not_equal(TSBObject l, TSBObject r)
  {
    return r.value != l.value;
  }
  public static boolean equal(TSBObject l, Object r)
  {
    return l.value == r;
  }
  public static boolean not_equal(TSBObject l, Object r)
  {
    return l.value != r;
  }
  public Object value;
  public TSBObject()
  {
  }
  @Override
  public final void fpcDeepCopy(org.freepascal.rtl.FpcBaseRecordType p_copy_)
  {
    TSBObject copy_ = (TSBObject) p_copy_;
    copy_.value = this.value;
  }
  public static void fpc_init_typed_consts_helper()
  {
  }
}
