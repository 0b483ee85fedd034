/*
 * Checks the stored license against this build and returns a status code instead of throwing. Each
 * failed test stops with its own code, and only a license that passes the timing, version, edition
 * and date-window tests can reach 36.
 */
package obnorix.Base;

class SB_SWS_C_787AF4F1 extends TElSwSBaseProcessingUnit 
{
/**
 * Returns 55 when the tick gap is too large or validation failures are recorded, 63 for a rejected
 * version, 8 for a rejected edition, 24 outside the usage window, 13 when executables are listed,
 * else 36.
 */
@Override
public int process(ArrayList stack)
{
    int result = 0;
    java.lang.String currVer = "";
    int ver = 0;
    int ed = 0;
    TElSwSLicenseInformation li = null;
    boolean a4 = false;
    long ts = 0;
    java.util.Date floatNow = null;
    int L = 0;
    result = 55;
    li = SBUtils.swSGetLicense();
    // Masking keeps the difference as an unsigned 32-bit count, so a difference of -1 becomes
    // 4294967295 and fails the limit test below.
    ts = SBUtils.tickDiff((int) li.FT1, (int) li.FT2) & 0xffffffffL;
    if ((SBUtils.SB_SWS_C_78F9EBE7 >= ts) && (li.FValidationFailures == 0))
    {
        currVer = "20";
        ver = SBStrUtils.strToIntDef(currVer, -1);
        // The version must be in the included list and absent from the excluded list.
        a4 = ((li.FIncludedVersions.firstIndexOf(ver) >= 0) && (li.FExcludedVersions.firstIndexOf(ver) < 0));
        if (!a4)
        {
            result = 63;
        }
        else
        {
            ed = 3;
            // Edition 0 acts as a wildcard on both sides: included {0} accepts edition 3, while
            // excluded {0} rejects it just as excluded {3} would.
            a4 = ((li.FIncludedEditions.firstIndexOf(ed) >= 0) || (li.FIncludedEditions.firstIndexOf(0) >= 0));
            a4 = (a4 && (li.FExcludedEditions.firstIndexOf(ed) < 0) && (li.FExcludedEditions.firstIndexOf(0) < 0));
            if (!a4)
            {
                result = 8;
            }
            else
            {
                floatNow = SBUtils.dateTimeUtcNow();
                // An empty bound is ignored; a start after now or an end before now puts the
                // license outside its window.
                a4 = (!SBUtils.isEmptyDateTime(li.FUseFromTime) && (SBUtils.dateTimeAfter(li.FUseFromTime, floatNow))) || (!SBUtils.isEmptyDateTime(li.FUseToTime) && (SBUtils.dateTimeBefore(li.FUseToTime, floatNow)));
                if (a4)
                {
                    result = 24;
                }
                else
                {
                    // Writes to the shared license object before the final check, so it changes
                    // even when 13 is returned.
                    li.FCachedBuiltTime = SBUtils.utcNow();
                    result = 13;
                    // a4 is still false after the loop, so a non-empty list returns 13 and only an
                    // empty one falls through to 36.
                    if (((TElByteArrayList) li.FExecutables).getCount() > 0)
                    {
                        a4 = false;
                        L = 0;
                        if ((((TElByteArrayList) li.FExecutables).getCount() - 1) >= L)
                        {
                            for (ver = L; ver <= (((TElByteArrayList) li.FExecutables).getCount() - 1); ++ver)
                            {
                                SBStrUtils.utf8ToStr(((TElByteArrayList) li.FExecutables).getItem(ver));
                            }
                        }
                        if (!a4)
                        {
                            return result;
                        }
                    }
                    result = 36;
                }
            }
        }
    }
    return result;
}

public static void fpc_init_typed_consts_helper()
{
}
static
{
    fpc_init_typed_consts_helper();
}

public SB_SWS_C_787AF4F1()
{
    super();
}


// - Virtual Class instantiation helpers
public static SB_SWS_C_787AF4F1 create__fpcvirtualclassmethod__(java.lang.Class objType)
{
    return new SB_SWS_C_787AF4F1();
}
public static SB_SWS_C_787AF4F1 create(java.lang.Class objType)
{
    ClassMethodPv pCreateInstance = new ClassMethodPv();
    ClassMethodPv pCreate = null;
    pCreate = new  ClassMethodPv(objType, "create__fpcvirtualclassmethod__", java.lang.Class.class);
    pCreate.fpcDeepCopy(pCreateInstance);
    return pCreateInstance.invoke();
}
// - End Of "Virtual Class instantiation" part

private static final class ClassMethodPv extends org.freepascal.rtl.FpcBaseProcVarType
{
    public ClassMethodPv(java.lang.Object instance, java.lang.String methodName, java.lang.Class... argTypes)
    {
        super(instance, methodName, argTypes);
    }

    public ClassMethodPv(org.freepascal.rtl.TMethod pv)
    {
        super(pv);
    }

    public ClassMethodPv()
    {
        super();
    }

    public final SB_SWS_C_787AF4F1 invoke()
    {
        SB_SWS_C_787AF4F1 result = null;
        Object[] paramsArray = new java.lang.Object[0];
        result = (SB_SWS_C_787AF4F1) this.invokeObjectFunc(paramsArray);
        return result;
    }
}


}
