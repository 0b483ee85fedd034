/*
 * Keeps OCSP responses as encapsulated PKI data entries of the inherited list, plus a parallel
 * cache of parsed TElOCSPResponse objects indexed the same way. addOCSPResponse serializes a
 * response to bytes and appends a new entry, while getOCSPResponse parses an entry's bytes only on
 * first access and caches the result. The cache owns the parsed objects: clear frees them, and
 * Destroy clears before freeing the cache list itself.
 */
package obnorix.XMLSecurity;

import org.freepascal.rtl.system;

import obnorix.Base.ArrayList;
import obnorix.Base.SBUtils;
import obnorix.Base.TElOCSPResponse;
import obnorix.Base.TSBInteger;
import obnorix.XML.EElXMLAdESError;

public class TElXMLOCSPValues extends TElXMLEncapsulatedPKIDataList 
{
    /**
     * Slot i holds the parsed form of entry i or null; the cache can be shorter than the data
     * list, since it grows only in getOCSPResponse.
     */
    protected ArrayList FOCSPResponses = new ArrayList();

    public final TElOCSPResponse getOCSPResponse(int Index)
    {
        TElXMLEncapsulatedPKIData EPKI = null;
        TElOCSPResponse R = null;
        TElOCSPResponse Result = null;
        if ((Index < 0) || (getCount() <= Index))
        {
            throw new EElXMLAdESError(724995, "Index out of bounds (%d).",Index);
        }
        // Pads the cache with nulls up to Index, e.g. Count 5, cache length 2 and Index 3 adds two
        // nulls, making slot 3 addressable.
        if (FOCSPResponses.getCount() <= Index)
        {
            while (FOCSPResponses.getCount() <= Index)
            {
                FOCSPResponses.add_2(null);
            }
        }
        Result = (TElOCSPResponse)(FOCSPResponses.getItem(Index));
        if (Result == null)
        {
            EPKI = getPKIData(Index);
            R = new TElOCSPResponse();
            try
            {
                // Null data is loaded with length 0; if loading throws, the half-built response is
                // freed and the exception rethrown, so the slot stays null and a later call
                // retries the parse.
                R.load(EPKI.getData(), 0, (EPKI.getData() == null) ? 0 : EPKI.getData().length);
                FOCSPResponses.setItem(Index, R);
                Result = R;
            }
            catch (Throwable e)
            {
                {
                    Object[] tempVar = new Object[1];
                    tempVar[0] = R;
                    SBUtils.freeAndNil(tempVar);
                    R = (TElOCSPResponse)(tempVar[0]);
                }
                throw e;
            }
        }
        return Result;
    } /* getOCSPResponse */


    @Override
    public void Destroy() /* override */
    {
        clear();
        {
            Object[] tempVar = new Object[1];
            tempVar[0] = FOCSPResponses;
            SBUtils.freeAndNil(tempVar);
            FOCSPResponses = (ArrayList)(tempVar[0]);
        }
        super.Destroy();
    } /* Destroy */


    public final int addOCSPResponse(TElOCSPResponse Response, short EKind)
    {
        int Result = 0;
        TSBInteger ResLen = new TSBInteger();
        byte[] Val = new byte[0];
        TElXMLEncapsulatedPKIData EPKI = null;

        try
        {
            TSBInteger.assign(0).fpcDeepCopy(ResLen);
            // first call only determines the required size
            Response.save(Val, 0, ResLen);
            // Grows the buffer to the size reported by the first save so the second save can write
            // into it.
            Val = (byte[]) org.freepascal.rtl.system.fpc_setlength_dynarr_generic(Val, new byte[TSBInteger.assign(ResLen)], false, true);
            Response.save(Val, 0, ResLen);
            // Trims the buffer to the length the second save reports.
            Val = (byte[]) org.freepascal.rtl.system.fpc_setlength_dynarr_generic(Val, new byte[TSBInteger.assign(ResLen)], false, true);
            EPKI = new TElXMLEncapsulatedOCSPValue(EKind);
            EPKI.setData(Val);
            if (EKind != 1)
            {
                EPKI.setEncoding((short)(1));
            }
            // The cache is not touched here; the new entry is parsed later by getOCSPResponse from
            // these bytes.
            Result = add(EPKI);
            return Result;
        }
        finally
        {
            {
                // Runs on both success and failure, releasing the local buffer reference.
                byte[][] tempVar = new byte[1][];
                org.freepascal.rtl.system.fpc_initialize_array_dynarr(tempVar, 0);
                tempVar[0] = Val;
                SBUtils.releaseArray(tempVar);
                Val = tempVar[0];
            }
        }
    } /* addOCSPResponse */


    @Override
    public void clear() /* override */
    {
        int i = 0;
        super.clear();
        if (FOCSPResponses != null)
        {
            {
                // Frees each cached response after super.clear has removed the data entries, then
                // empties the cache; the null check skips slots that were never parsed.
                int stop = FOCSPResponses.getCount() - 1;
                for (i = 0; i <= stop; i++)
                {
                    if (FOCSPResponses.getItem(i) != null)
                    {
                        ((TElOCSPResponse)(FOCSPResponses.getItem(i))).Free();
                        FOCSPResponses.setItem(i, null);
                    }
                }
            }
            FOCSPResponses.clear();
        }
    } /* clear */


    public static void fpc_init_typed_consts_helper()
    {
    }

    static
    {
        fpc_init_typed_consts_helper();
    }
} /* TElXMLOCSPValues */
