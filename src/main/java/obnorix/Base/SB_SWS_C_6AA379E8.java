/*
 * Runs a chained check over a value stack. It copies the caller's stack into a private list st,
 * then reads an expected byte array and sixteen integer counts from that copy. It then moves
 * counted groups of items from st onto the caller's stack, invoking further processing units
 * between groups. Each invokeSwSProcessingUnit call returns the number of the next unit to run, so
 * the order of pushes and invocations must stay as written. The last byte array left on st is
 * compared with the expected one.
 */
package obnorix.Base;

class SB_SWS_C_6AA379E8 extends TElSwSBaseProcessingUnit 
{
/**
 * Returns the code from the last chained unit, or 3 when the final byte array differs from the one
 * popped first; st is cleared and freed in the finally block even if a step throws.
 */
@Override
public int process(ArrayList stack)
{
    int result = 0;
    long[] p = new long[16];
    byte[]  s = new byte[0];
    byte[]  t = new byte[0];
    ArrayList st = null;
    int II = 0;
    int K = 0;
    try
    {
        st = new ArrayList();
        SBUtils.swSCopyStack(stack, st);
        // The tick count is pushed onto the caller's stack before any copied item, so it sits
        // beneath everything pushed later.
        SBUtils.swSPushInteger(stack, SBUtils.getTickCount());
        // s is the first item popped from the copy and is the value the final array must match.
        s = SBUtils.swSPopByteArray(st);
        K = 0 - 1;
        // K runs 0..15 and fills p from the top down, so the first integer popped lands in p[15]
        // and the last in p[0].
        do
        {
            K += 1;
            p[15 - K] = SBUtils.swSPopInteger(st);
        } while (!(K >= 15));
        // Moves exactly p[15] byte arrays: p[15] = 3 gives II = 2 and passes for K = 0, 1, 2,
        // while p[15] <= 0 makes II negative and skips the loop.
        II = (int) (p[15] - 1);
        K = 0;
        if (II >= K)
        {
            K -= 1;
            do
            {
                K += 1;
                SBUtils.swSPushByteArray(stack,  SBUtils.swSPopByteArray(st));
            } while (!(II <= K));
        }
        // The count goes out XORed with 46, so 3 becomes 45.
        SBUtils.swSPushInteger(stack, p[15] ^ 46);
        // Unit 4 starts the chain; each later call runs the unit whose number the previous call
        // returned.
        result = SBUtils.invokeSwSProcessingUnit(4, stack);
        result = SBUtils.invokeSwSProcessingUnit(result, st);
        // A positive count n moves n - 1 integers (n = 3 gives II = 1 and two passes; n = 1 gives
        // II = -1 and none), while zero or negative moves exactly one; the count is pushed after
        // its items.
        if (p[14] > 0)
        {
            II = (int) (p[14] - 2);
            K = 0;
            if (II >= K)
            {
                K -= 1;
                do
                {
                    K += 1;
                    SBUtils.swSPushInteger(stack, SBUtils.swSPopInteger(st));
                } while (!(II <= K));
            }
        }
        else
        {
            SBUtils.swSPushInteger(stack, SBUtils.swSPopInteger(st));
        }
        SBUtils.swSPushInteger(stack, p[14]);
        if (p[12] > 0)
        {
            II = (int) (p[12] - 2);
            K = 0;
            if (II >= K)
            {
                K -= 1;
                do
                {
                    K += 1;
                    SBUtils.swSPushInteger(stack, SBUtils.swSPopInteger(st));
                } while (!(II <= K));
            }
        }
        else
        {
            SBUtils.swSPushInteger(stack, SBUtils.swSPopInteger(st));
        }
        SBUtils.swSPushInteger(stack, p[12]);
        result = SBUtils.invokeSwSProcessingUnit(result, stack);
        result = SBUtils.invokeSwSProcessingUnit(result, st);
        if (p[10] > 0)
        {
            II = (int) (p[10] - 2);
            K = 0;
            if (II >= K)
            {
                K -= 1;
                do
                {
                    K += 1;
                    SBUtils.swSPushInteger(stack, SBUtils.swSPopInteger(st));
                } while (!(II <= K));
            }
        }
        else
        {
            SBUtils.swSPushInteger(stack, SBUtils.swSPopInteger(st));
        }
        SBUtils.swSPushInteger(stack, p[10]);
        if (p[8] > 0)
        {
            II = (int) (p[8] - 2);
            K = 0;
            if (II >= K)
            {
                K -= 1;
                do
                {
                    K += 1;
                    SBUtils.swSPushInteger(stack, SBUtils.swSPopInteger(st));
                } while (!(II <= K));
            }
        }
        else
        {
            SBUtils.swSPushInteger(stack, SBUtils.swSPopInteger(st));
        }
        SBUtils.swSPushInteger(stack, p[8]);
        result = SBUtils.invokeSwSProcessingUnit(result, stack);
        result = SBUtils.invokeSwSProcessingUnit(result, st);
        // Four byte arrays are moved, each followed by a count taken from p[6] down to p[3].
        SBUtils.swSPushByteArray(stack,  SBUtils.swSPopByteArray(st));
        SBUtils.swSPushInteger(stack, p[6]);
        SBUtils.swSPushByteArray(stack,  SBUtils.swSPopByteArray(st));
        SBUtils.swSPushInteger(stack, p[5]);
        SBUtils.swSPushByteArray(stack,  SBUtils.swSPopByteArray(st));
        SBUtils.swSPushInteger(stack, p[4]);
        SBUtils.swSPushByteArray(stack,  SBUtils.swSPopByteArray(st));
        SBUtils.swSPushInteger(stack, p[3]);
        result = SBUtils.invokeSwSProcessingUnit(result, stack);
        result = SBUtils.invokeSwSProcessingUnit(result, st);
        // p[2] and p[1] have no fallback branch, so a count of one or less moves nothing; both
        // groups move before either count is pushed.
        if (p[2] > 0)
        {
            II = (int) (p[2] - 2);
            K = 0;
            if (II >= K)
            {
                K -= 1;
                do
                {
                    K += 1;
                    SBUtils.swSPushInteger(stack, SBUtils.swSPopInteger(st));
                } while (!(II <= K));
            }
        }
        if (p[1] > 0)
        {
            II = (int) (p[1] - 2);
            K = 0;
            if (II >= K)
            {
                K -= 1;
                do
                {
                    K += 1;
                    SBUtils.swSPushInteger(stack, SBUtils.swSPopInteger(st));
                } while (!(II <= K));
            }
        }
        SBUtils.swSPushInteger(stack, p[2]);
        SBUtils.swSPushInteger(stack, p[1]);
        // Moves p[0] pairs of integers, two pops per pass; p[0] <= 0 moves none.
        II = (int) (p[0] - 1);
        K = 0;
        if (II >= K)
        {
            K -= 1;
            do
            {
                K += 1;
                SBUtils.swSPushInteger(stack, SBUtils.swSPopInteger(st));
                SBUtils.swSPushInteger(stack, SBUtils.swSPopInteger(st));
            } while (!(II <= K));
        }
        SBUtils.swSPushInteger(stack, p[0]);
        result = SBUtils.invokeSwSProcessingUnit(result, stack);
        result = SBUtils.invokeSwSProcessingUnit(result, st);
        result = SBUtils.invokeSwSProcessingUnit(result, st);
        result = SBUtils.invokeSwSProcessingUnit(result, st);
        result = SBUtils.invokeSwSProcessingUnit(result, st);
        result = SBUtils.invokeSwSProcessingUnit(result, st);
        t =  SBUtils.swSPopByteArray(st);
        // Any mismatch replaces whatever code the chain returned with 3.
        if (!SBUtils.compareMem(t, s))
        {
            result = 3;
        }
        K = 0;
    }
    finally
    {
        SBUtils.swSClearStack(st);
        // st goes in a one-element array and is read back afterwards, so whatever freeAndNil
        // leaves in that slot replaces the local.
        java.lang.Object[] tempVar = new java.lang.Object[] { st };
        SBUtils.freeAndNil(tempVar);
        st = (ArrayList) tempVar[0];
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

public SB_SWS_C_6AA379E8()
{
    super();
}


// - Virtual Class instantiation helpers
public static SB_SWS_C_6AA379E8 create__fpcvirtualclassmethod__(java.lang.Class objType)
{
    return new SB_SWS_C_6AA379E8();
}
/**
 * Binds create__fpcvirtualclassmethod__ on objType in a wrapper, deep-copies it into a blank
 * wrapper, and returns what the copy's invoke yields.
 */
public static SB_SWS_C_6AA379E8 create(java.lang.Class objType)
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

    /**
     * Calls the bound method with an empty argument array and casts the returned object to this
     * class.
     */
    public final SB_SWS_C_6AA379E8 invoke()
    {
        SB_SWS_C_6AA379E8 result = null;
        Object[] paramsArray = new java.lang.Object[0];
        result = (SB_SWS_C_6AA379E8) this.invokeObjectFunc(paramsArray);
        return result;
    }
}


}
