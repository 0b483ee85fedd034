/*
 * Record of a prime prepared for Barrett reduction: word counts, a shift and an int array of low
 * words. fpcInitializeRec starts PrimeLow as an empty array instead of null.
 */
package obnorix.Base;

import org.freepascal.rtl.FpcBaseRecordType;

final class TSBBarrettPrime extends FpcBaseRecordType
{
    static
    {
        fpc_init_typed_consts_helper();
    }
    
    public int WordsCount;
    public int PrimeShift;
    public int LowWordsCount;
    public int[] PrimeLow;
    
    public TSBBarrettPrime()
    {
    }
    
    @Override
    public final void fpcDeepCopy(FpcBaseRecordType source)
    {
        // Writes into the passed record. PrimeLow is assigned by reference, so both records share
        // one array.
        TSBBarrettPrime target = null;
        (target = (TSBBarrettPrime)source).WordsCount = WordsCount;
        target.PrimeShift = PrimeShift;
        target.LowWordsCount = LowWordsCount;
        target.PrimeLow = PrimeLow;
    }

    public final void fpcInitializeRec()
    {
        this.PrimeLow = new int[Integer.valueOf(0)];
    }

    public static void fpc_init_typed_consts_helper()
    {
    }
}
