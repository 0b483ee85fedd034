/*
 * Binds a method that takes two byte arrays and two ints and returns nothing, and forwards calls
 * made through invoke to it.
 */
package obnorix.Base;

public final class asn1tWriteFunc extends org.freepascal.rtl.FpcBaseProcVarType {
  // ---------------------------------------------------------------------------
  public asn1tWriteFunc(Object aDataPointer, String aMethodName, Class[] aArgumentTypes) {
    super(aDataPointer, aMethodName, aArgumentTypes);
  }
  // ---------------------------------------------------------------------------
  public asn1tWriteFunc(org.freepascal.rtl.TMethod aMethod) {
    super(aMethod);
  }
  // ---------------------------------------------------------------------------
  public asn1tWriteFunc() {
  }
  // ---------------------------------------------------------------------------
  public final void invoke(final byte[] param1, final byte[] param2, final int param3, 
      final int param4) {
    // The arguments go in declared order, and the two ints are boxed as Integer so they fit the
    // Object array.
    final Object[] callBackArguments = new Object[4];
    callBackArguments[0] = param1;
    callBackArguments[1] = param2;
    callBackArguments[2] = Integer.valueOf(param3);
    callBackArguments[3] = Integer.valueOf(param4);
    // Whatever invokeObjectFunc returns is discarded, to match the void signature.
    this.invokeObjectFunc(callBackArguments);
  }
  // ---------------------------------------------------------------------------
}
