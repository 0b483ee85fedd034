/*
 * Reads four (integer, byte array) pairs from the stack and folds them into the license record's
 * use window (from, to) and build window (from, to). A non-empty byte array is decoded as a
 * timestamp that can only narrow its window. An empty one must come with an integer equal to the
 * id value XORed with a per-field constant. A failure sets bit 4 (use window) or bit 8 (build
 * window) in FValidationFailures, and the step then returns 0x37 instead of 0x38.
 */
package obnorix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;

class SB_SWS_C_CAE4E622 extends TElSwSBaseProcessingUnit {
  public int process(ArrayList LocalSP) {
    int Result = 0;
    byte[] LArr = new byte[0] ;
    int LIndex = 0;
    java.util.Date LRef = null;
    java.util.Date LSDate = null;

    // Result is 0 on entry, so this gives 0x38, the value returned when all four pairs pass; any
    // failed check overwrites it with 0x37, and later passing checks never restore it.
    Result += 0x38;
    TElSwSLicenseInformation LLInfo = SBUtils.swSGetLicense();
    // four pairs (use from, use to, built from, built to): a check value, then a timestamp;
    // an empty timestamp requires the check value to match the id
    LIndex = (int)SBUtils.swSPopInteger(LocalSP);
    // In each pair the integer is popped before its byte array, so the integer must sit above the
    // array on the stack.
    LArr = SBUtils.swSPopByteArray(LocalSP);
    // A null array counts as empty, so it goes to the check-value branch instead of being decoded.
    if ((LArr != null ? LArr.length : 0) != 0) {
      LSDate = SBUtils.swSDecodeTimestamp(LArr);
      // The from-time is replaced when it is unset or when the new timestamp is later, so the
      // latest start wins: a stored day 10 followed by a popped day 15 leaves day 15, while a
      // popped day 5 leaves day 10.
      if ((SBUtils.isEmptyDateTime(LLInfo.FUseFromTime)) || (SBUtils.dateTimeBefore(LLInfo.FUseFromTime, LSDate))) {
        LLInfo.FUseFromTime = LSDate;
      }
    }
    else {
      // The mask widens the XOR to a long before it is compared with the popped integer; a
      // mismatch when no timestamp was given marks the use window invalid.
      if (LIndex != ((SBUtils.G_SwSID ^ 0x2f2f) & 0xffffffffL)) {
        LLInfo.FValidationFailures |= 4;
        Result = 0x37;
      }
    }
    
    LIndex = (int)SBUtils.swSPopInteger(LocalSP);
    LArr = SBUtils.swSPopByteArray(LocalSP);
    if ((LArr != null ? LArr.length : 0) != 0) {
      LSDate = SBUtils.swSDecodeTimestamp(LArr);
      // The test is reversed for the to-time: it is replaced when the new timestamp is earlier, so
      // the earliest end wins and the window can only shrink.
      if ((SBUtils.isEmptyDateTime(LLInfo.FUseToTime)) || (SBUtils.dateTimeAfter(LLInfo.FUseToTime, LSDate))) {
        LLInfo.FUseToTime = LSDate;
      }
    }
    else {
      if (LIndex != ((SBUtils.G_SwSID ^ 0x899c) & 0xffffffffL)) {
        LLInfo.FValidationFailures |= 4;
        Result = 0x37;
      }
    }
    
    // The build window pairs follow the use window pairs on the stack and report bit 8 instead of
    // bit 4.
    LIndex = (int)SBUtils.swSPopInteger(LocalSP);
    LArr = SBUtils.swSPopByteArray(LocalSP);
    if ((LArr != null ? LArr.length : 0) != 0) {
      LSDate = SBUtils.swSDecodeTimestamp(LArr);
      if ((SBUtils.isEmptyDateTime(LLInfo.FBuiltFromTime)) || (SBUtils.dateTimeBefore(LLInfo.FBuiltFromTime, LSDate))) {
        LLInfo.FBuiltFromTime = LSDate;
      }
    }
    else {
      if (LIndex != ((SBUtils.G_SwSID ^ 0x301e) & 0xffffffffL)) {
        LLInfo.FValidationFailures |= 8;
        Result = 0x37;
      }
    }
    
    LIndex = (int)SBUtils.swSPopInteger(LocalSP);
    LArr = SBUtils.swSPopByteArray(LocalSP);
    if ((LArr != null ? LArr.length : 0) != 0) {
      LSDate = SBUtils.swSDecodeTimestamp(LArr);
      // The build to-time uses the same earliest-end rule as the use to-time.
      if ((SBUtils.isEmptyDateTime(LLInfo.FBuiltToTime)) || (SBUtils.dateTimeAfter(LLInfo.FBuiltToTime, LSDate))) {
        LLInfo.FBuiltToTime = LSDate;
      }
    }
    else {
      if (LIndex != ((SBUtils.G_SwSID ^ 0xd91a) & 0xffffffffL)) {
        LLInfo.FValidationFailures |= 8;
        Result = 0x37;
      }
    }
    
    // All four pairs are popped even after an early failure, so the stack ends at the same depth
    // whatever the outcome.
    return Result;
  }
  
  public SB_SWS_C_CAE4E622() { super(); }

static { fpc_init_typed_consts_helper(); } 
  
  public static void fpc_init_typed_consts_helper() {
    
}
  
  public static SB_SWS_C_CAE4E622 create__fpcvirtualclassmethod__(Class cls) {
      SB_SWS_C_CAE4E622 self = null;
      return new SB_SWS_C_CAE4E622();
    }

  public static SB_SWS_C_CAE4E622 create(Class cls) {
      ClassMethodProcVar invoker = new ClassMethodProcVar();
      Object params[] = null;
      new ClassMethodProcVar(cls, "create__fpcvirtualclassmethod__", new Class[]{ Class.class }).fpcDeepCopy(invoker);
      return invoker.invoke();
    }
  
  private static final class ClassMethodProcVar extends FpcBaseProcVarType {
      public ClassMethodProcVar(java.lang.Object target, String methodName,
          Class<?> argsVarTypes[]) {
        super(target, methodName, argsVarTypes);
      }
  
      public ClassMethodProcVar(TMethod methodValue) { super(methodValue); }
  
      public ClassMethodProcVar() { super(); }
  
      @SuppressWarnings("unused")
      public final SB_SWS_C_CAE4E622 invoke() {
        SB_SWS_C_CAE4E622 self = null;
        Object params[] = {};
        return (SB_SWS_C_CAE4E622)invokeObjectFunc(params);
      }
    }
}
