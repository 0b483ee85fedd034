/*
 * Typed callable for a bound method that takes an internal_state_s array and an int array and
 * returns a byte.
 */
package obnorix.Base;

public final class compress_func extends org.freepascal.rtl.FpcBaseProcVarType {
  // ---------------------------------------------------------------------------
  public compress_func(Object aDataPointer, String aMethodName, Class[] aArgumentTypes) {
    super(aDataPointer, aMethodName, aArgumentTypes);
  }
  // ---------------------------------------------------------------------------
  public compress_func(org.freepascal.rtl.TMethod aMethod) {
    super(aMethod);
  }
  // ---------------------------------------------------------------------------
  public compress_func() {
  }
  // ---------------------------------------------------------------------------
  public final byte invoke(final internal_state_s[] param1, final int[] param2) {
    // Both arrays are stored in the argument list as references, not copies, and they need no
    // boxing because they are already objects.
    final Object[] callBackArguments = new Object[2];
    callBackArguments[0] = param1;
    callBackArguments[1] = param2;
    // Expects a Byte result. Any other type raises ClassCastException, and null raises
    // NullPointerException on byteValue.
    return ((Byte)this.invokeObjectFunc(callBackArguments)).byteValue();
  }
  // ---------------------------------------------------------------------------
}
