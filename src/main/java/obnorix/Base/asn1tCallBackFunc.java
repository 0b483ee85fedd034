/*
 * Wraps a bound method as a typed callable that takes three byte arrays, a short, a boolean and
 * three ints and returns a boolean. The target is bound by object, method name and parameter
 * types, by an existing TMethod, or through the nested Callback interface. invoke boxes its
 * arguments and hands them to the inherited invokeObjectFunc.
 */
package obnorix.Base;

public final class asn1tCallBackFunc extends org.freepascal.rtl.FpcBaseProcVarType {
  // ---------------------------------------------------------------------------
  public asn1tCallBackFunc(Object aDataPointer, String aMethodName, Class[] aArgumentTypes) {
    super(aDataPointer, aMethodName, aArgumentTypes);
  }
  // ---------------------------------------------------------------------------
  public asn1tCallBackFunc(org.freepascal.rtl.TMethod aMethod) {
    super(aMethod);
  }
  // ---------------------------------------------------------------------------
  public asn1tCallBackFunc() {
  }
  // ---------------------------------------------------------------------------
  public final boolean invoke(final byte[] param1, final short param2, final boolean param3, 
      final byte[] param4, final int param5, final int param6, final byte[] param7, final int param8) {
    // The arguments are passed by position, so the array order must match the bound method's
    // parameter order; primitives are boxed because each slot holds an Object.
    final Object[] callBackArguments = new Object[8];
    callBackArguments[0] = param1;
    callBackArguments[1] = Short.valueOf(param2);
    callBackArguments[2] = Boolean.valueOf(param3);
    callBackArguments[3] = param4;
    callBackArguments[4] = Integer.valueOf(param5);
    callBackArguments[5] = Integer.valueOf(param6);
    callBackArguments[6] = param7;
    callBackArguments[7] = Integer.valueOf(param8);
    // The result is cast to Boolean. A bound method returning another type raises
    // ClassCastException, and a null result raises NullPointerException when it is unboxed.
    return ((Boolean)this.invokeObjectFunc(callBackArguments)).booleanValue();
  }
  // ---------------------------------------------------------------------------
  public static interface Callback {
    /**
     * Implementations are bound by this exact method name and the eight parameter types, so
     * renaming or reordering them breaks that binding.
     */
    public boolean asn1tCallBackFuncCallback(final byte[] param1, final short param2, final boolean param3, 
      final byte[] param4, final int param5, final int param6, final byte[] param7, final int param8);
  }
  // ---------------------------------------------------------------------------
  public asn1tCallBackFunc(Callback aCallback) throws ClassNotFoundException {
    // bind the callback through a temporary proc var and copy its method into this one
    new org.freepascal.rtl.FpcBaseProcVarType(aCallback, "asn1tCallBackFuncCallback", new Class[]{
      Class.forName("[B"), short.class, boolean.class, Class.forName("[B"), int.class, int.class, Class.forName("[B"), int.class})
      .method.fpcDeepCopy(this.method);
  }
  // ---------------------------------------------------------------------------
}
