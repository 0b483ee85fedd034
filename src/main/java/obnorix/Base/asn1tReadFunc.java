/*
 * Binds a method that takes two byte arrays and an int and returns an int, then calls it through
 * invoke by boxing the int and passing all three in order.
 */
package obnorix.Base;

public final class asn1tReadFunc extends org.freepascal.rtl.FpcBaseProcVarType {
  // ---------------------------------------------------------------------------
  public asn1tReadFunc(Object aDataPointer, String aMethodName, Class[] aArgumentTypes) {
    super(aDataPointer, aMethodName, aArgumentTypes);
  }
  // ---------------------------------------------------------------------------
  public asn1tReadFunc(org.freepascal.rtl.TMethod aMethod) {
    super(aMethod);
  }
  // ---------------------------------------------------------------------------
  public asn1tReadFunc() {
  }
  // ---------------------------------------------------------------------------
  public final int invoke(final byte[] param1, final byte[] param2, final int param3) {
    // The order of the slots is the parameter order, since the base class passes them by position.
    final Object[] callBackArguments = new Object[3];
    callBackArguments[0] = param1;
    callBackArguments[1] = param2;
    callBackArguments[2] = Integer.valueOf(param3);
    // Assumes the bound method returns an Integer; any other type fails with ClassCastException,
    // and null fails on intValue.
    return ((Integer)this.invokeObjectFunc(callBackArguments)).intValue();
  }
  // ---------------------------------------------------------------------------
}
