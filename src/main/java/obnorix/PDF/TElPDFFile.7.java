package obnorix.PDF;

import java.util.Collections;

import org.freepascal.rtl.AnsistringClass;
import org.freepascal.rtl.TObject;
import org.freepascal.rtl.system;

import obnorix.Base.ArrayList;
import obnorix.Base.SBConstants;
import obnorix.Base.SBStrUtils;
import obnorix.Base.SBUtils;
import obnorix.Base.TByteArrayConst;
import obnorix.Base.TElMemoryStream;
import obnorix.Base.TElStream;
import obnorix.Base.TSBBoolean;

/**
 * Owns the trailer dictionary, the temporary-stream handler and state, the newline string used
 * when rendering, and a list of objects freed by destroyOwnedObjects.
 */
public class TElPDFFile extends TObject
{
    protected TElPDFDictionary fTrailer;
    protected TSBPDFCreateTemporaryStreamEvent fOnCreateTemporaryStream;
    protected TElStream FTempStream;
    protected TSBBoolean FFreeTempStream;
    protected ArrayList FOwnedObjects;
    protected String FNewLine;
    /**
     * Writes the xref subsection for entries from..to of nestedVars.ar, which must hold
     * consecutive object numbers starting at the entry at from. Every line is 20 bytes ending in
     * CRLF.
     */
    public static final void $writeXrefTable$1572$writeSubsection(final $SBPDFCore$$_fpc_nestedvars$514 nestedVars, int from, int to)
    {
        byte[] b = new byte[0];
        String s = "";
        int startObj = 0;
        int count = 0;
        int i = 0;
        byte[][] ref = new byte[1][];
        String[] sref = new String[1];
        startObj = ((TElPDFXrefEntry)(nestedVars.ar.getItem(from))).ObjN;
        // Both bounds are inclusive, so from=3, to=5 gives count 3.
        count = (int)(to - from)+1;
        // a subsection starting at object 1 also covers the free entry of object 0
    if (startObj == 1)
    {
        startObj = 0;
        count = (int)(count+1);
    }
        // The header is written after any shift to object 0, so a run of objects 1..4 is announced
        // as "0 5".
        b = SBUtils.bytesOfString(SBStrUtils.format("%d %d\r\n", new Object[] { startObj,count }));
        SBPDFCore.writeArr((nestedVars.f), b);
        ref[0] = b;
        SBUtils.releaseArray(ref);
        b = ref[0];
    if (startObj == 0)
    {
        b = SBUtils.bytesOfString("0000000000 65535 f\r\n");
        SBPDFCore.writeArr((nestedVars.f), b);
        ref[0] = b;
        SBUtils.releaseArray(ref);
        b = ref[0];
    }
    for (i = from;
        i <= to;
        i++)
    {
    // An entry with offset 0 is written as free, keeping its generation number; any other entry is
    // in use.
    if (((TElPDFXrefEntry)(nestedVars.ar.getItem(i))).Ofs != 0)
    {
            s = s+"";
            // Offsets are padded or cut to 10 digits and generations to 5, as fixed-width xref
            // lines require.
            s = s+SBPDFCore.addZeroesOrCut(SBStrUtils.intToStr(((TElPDFXrefEntry)(nestedVars.ar.getItem(i))).Ofs), (int)(10));
            s = s+" ";
            s = s+SBPDFCore.addZeroesOrCut(SBStrUtils.intToStr(((TElPDFXrefEntry)(nestedVars.ar.getItem(i))).GenN), (int)(5));
            s = s+" n";
            s = s+"\r\n";
    }
    else
    {
            s = s+"";
            s = s+"0000000000 ";
            s = s+SBPDFCore.addZeroesOrCut(SBStrUtils.intToStr(((TElPDFXrefEntry)(nestedVars.ar.getItem(i))).GenN), (int)(5));
            s = s+" f";
            s = s+"\r\n";
    }
            b = SBUtils.bytesOfString(s);
            SBPDFCore.writeArr((nestedVars.f), b);
            ref[0] = b;
            SBUtils.releaseArray(ref);
            b = ref[0];
            sref[0] = s;
            SBUtils.releaseString(sref);
            s = sref[0];
    }
    }
    /**
     * Writes every entry of nestedVars.ar as one subsection starting at object 0. Entries must be
     * sorted by ascending, unique object number, or the gap filling below goes wrong.
     */
    public static final void $writeXrefTable$1572$writeAllAsASingleSection(final $SBPDFCore$$_fpc_nestedvars$514 nestedVars)
    {
        int first = 0;
        int j = 0;
        int count = 0;
        int k = 0;
        String s = "";
        byte[] b = new byte[0];
        byte[] b2 = new byte[0];
        byte[][] ref = new byte[1][];
        // Lines are buffered in memory first, because the "0 count" header must come before them
        // and count is only known once the loop ends.
        TElMemoryStream ms = new TElMemoryStream();
        try
        {
        first = (int)(0);
        // next object number expected in the table
        j = (int)(1);
        // the free entry of object 0 is always written
        count = (int)(1);
            b2 = SBUtils.bytesOfString("0000000000 65535 f\r\n");
            SBPDFCore.writeArr(ms, b2);
            ref[0] = b2;
            SBUtils.releaseArray(ref);
            b2 = ref[0];
        for (k = 0;
            k <= (int)(nestedVars.ar.getCount()-1);
            k++)
        {
        // gaps in the object numbering are filled with free entries
        while (((TElPDFXrefEntry)(nestedVars.ar.getItem(k))).ObjN > j)
        {
            s = "";
            s = s+"";
            s = s+"0000000000 ";
            // Filler entries get generation 65535, the same value used for the head of the free
            // list at object 0.
            s = s+SBPDFCore.addZeroesOrCut(SBStrUtils.intToStr(65535), (int)(5));
            s = s+" f";
            s = s+"\r\n";
            b2 = SBUtils.bytesOfString(s);
            SBPDFCore.writeArr(ms, b2);
            ref[0] = b2;
            SBUtils.releaseArray(ref);
            b2 = ref[0];
            j = (int)(j+1);
            count = (int)(count+1);
        }
            s = "";
            s = s+"";
            s = s+SBPDFCore.addZeroesOrCut(SBStrUtils.intToStr(((TElPDFXrefEntry)(nestedVars.ar.getItem(k))).Ofs), (int)(10));
            s = s+" ";
            s = s+SBPDFCore.addZeroesOrCut(SBStrUtils.intToStr(((TElPDFXrefEntry)(nestedVars.ar.getItem(k))).GenN), (int)(5));
            s = s+" n";
            s = s+"\r\n";
            b2 = SBUtils.bytesOfString(s);
            SBPDFCore.writeArr(ms, b2);
            ref[0] = b2;
            SBUtils.releaseArray(ref);
            b2 = ref[0];
            j = (int)(j+1);
            count = (int)(count+1);
        }
            b2 = SBUtils.bytesOfString(SBStrUtils.format("%d %d\r\n", new Object[] { first,count }));
            SBPDFCore.writeArr((nestedVars.f), b2);
            ref[0] = b2;
            SBUtils.releaseArray(ref);
            b2 = ref[0];
            // The buffer is rewound and copied to nestedVars.f in one write, right after the
            // header.
            ms.setPosition((long)(0));
            b = (byte[])(system.fpc_setlength_dynarr_generic(b, new byte[(int)(ms.getLength())], false, true));
            ms.read(b, (int)(0), (int)(b != null ? b.length : 0));
            nestedVars.f.write(b, (int)(0), (int)(b != null ? b.length : 0));
        }
        finally
        {
            Object[] os = new Object[] { ms };
            SBUtils.freeAndNil(os);
            ms = (TElMemoryStream)(os[0]);
            ref[0] = b;
            SBUtils.releaseArray(ref);
            b = ref[0];
        }
    }
    /**
     * Writes a cross-reference stream object at the current position of f for the entries in ar,
     * which is sorted in place by object number. Returns the object number given to the xref
     * stream.
     */
    protected final int writeXrefStream(TElStream f, ArrayList ar, boolean lastTrailer)
    {
        int result = 0;
        byte[] b1 = new byte[0];
        byte[] b2 = new byte[0];
        String oldnewl = "";
        String s = "";
        byte[] b = new byte[0];
        int objn = 0;
        int ofs = 0;
        int i = 0;
        int num = 0;
        int otoff = 0;
        byte[][] ref = new byte[1][];
        String[] sref = new String[1];
        TElPDFStream stream = new TElPDFStream(this);
        stream.fDict = new TElPDFDictionary(this);
        stream.fDict.FParent = stream;
        TElPDFArray ar2 = new TElPDFArray(this);
        // The Index pairs are separated by single spaces.
        ar2.setBetween(SBUtils.bytesOfString(AnsistringClass.CreateFromLiteralStringBytes(" ", (short) 0)));
        oldnewl = (String)(FNewLine);
        // The newline is cleared while the Index array is filled and put back once the binary rows
        // are built.
        FNewLine = "";
        // The stream starts here, so this offset becomes its own xref row and the startxref value.
        ofs = (int)(f.getPosition());
        // each xref stream entry: 1 byte type, 4 bytes field 2, 1 byte field 3
        b1 = (byte[])(system.fpc_setlength_dynarr_generic(b1, new byte[6], false, true));
        b2 = new byte[0];
        // Sorting keeps the Index pairs and the binary rows in the same object order.
        Collections.sort(ar, new TXrefSortByObj());
        try
        {
        objn = (int)(0);
        for (i = 0;
            i <= ar.getCount()-1;
            i++)
        {
        // objn ends up as the largest object number in ar, which decides the number of the stream
        // and /Size.
        if (((TElPDFXrefEntry)ar.getItem(i)).ObjN > objn)
    {
        objn = (int)(((TElPDFXrefEntry)ar.getItem(i)).ObjN);
    }
            SBPDFCore.addIntObjectToArray(ar2, (int)(((TElPDFXrefEntry)ar.getItem(i)).ObjN));
            // Every entry gets its own Index pair of length 1, so ar does not have to be
            // contiguous.
            SBPDFCore.addIntObjectToArray(ar2, (int)(1));
    switch( ((TElPDFXrefEntry)ar.getItem(i)).FEntryType.fpcOrdinal())
    {
        case 0:
        // uncompressed object: byte offset in the file
        num = (int)(((TElPDFXrefEntry)ar.getItem(i)).Ofs);
            b1[0] = (byte)(1);
            // The field is big-endian, so offset 0x00012345 is written as 00 01 23 45.
            b1[((2)-1)] = (byte)((num >>> 24) & 0xff);
            b1[((3)-1)] = (byte)(((num >>> 16) & 0xff) & 0xff);
            b1[((4)-1)] = (byte)(((num >>> 8) & 0xff) & 0xff);
            b1[((5)-1)] = (byte)((num & 0xff) & 0xff);
            b1[((6)-1)] = (byte)((0 & 0xff));
            break;
        case 1:
        // compressed object: number of the object stream and index within it
        otoff = (int)(((TElPDFXrefEntry)ar.getItem(i)).FStreamIndex);
        num = (int)(((TElPDFXrefEntry)ar.getItem(i)).FStreamObj);
            b1[0] = (byte)(2);
            b1[((2)-1)] = (byte)((num >>> 24) & 0xff);
            b1[((3)-1)] = (byte)(((num >>> 16) & 0xff) & 0xff);
            b1[((4)-1)] = (byte)(((num >>> 8) & 0xff) & 0xff);
            b1[((5)-1)] = (byte)((num & 0xff) & 0xff);
            // Only the low byte of the index is kept, so indexes above 255 wrap.
            b1[((6)-1)] = (byte)((otoff & 0xff));
            break;
        // Entries of any other type add no new bytes, but the last row is appended again because
        // b1 is reused, which keeps rows matched to the Index pairs.
        default:
    }
            b2 = SBUtils.sbConcatArrays(b2, b1);
    }
            FNewLine = (String)(oldnewl);
            stream.setCR2(SBUtils.bytesOfString(FNewLine));
        for (i = (int)(0);
            i <= fTrailer.getCount()-1;
            i++)
        {
    // A /Size in the trailer can raise objn, so the stream never gets a number below one already
    // in use.
    if ((SBUtils.compareStr(fTrailer.getNames(i), "Size") == 0) && (fTrailer.getItems(i) instanceof TElPDFReal))
    {
    if (objn < ((TElPDFReal)fTrailer.getItems(i)).getIntValue()-1)
    {
        objn = (int)(((TElPDFReal)fTrailer.getItems(i)).getIntValue()-1);
    }
    }
    else
    if ((SBUtils.compareStr(fTrailer.getNames(i), "Index") == 0) || (SBUtils.compareStr(fTrailer.getNames(i), "W") == 0) || (SBUtils.compareStr(fTrailer.getNames(i), "Length") == 0) || (SBUtils.compareStr(fTrailer.getNames(i), "DecodeParms") == 0) || (SBUtils.compareStr(fTrailer.getNames(i), "Filter") == 0) || (SBUtils.compareStr(fTrailer.getNames(i), "Type") == 0))
    {
    }
    else
    {
            // All other trailer keys, such as Root or Info, are carried into the xref stream
            // dictionary.
            stream.getDict().add(fTrailer.getNames(i), fTrailer.getItems(i));
    }
        }
            // the xref stream itself gets the next free object number
            objn = (int)(objn+1);
            // The stream lists itself as an uncompressed object at offset ofs.
            SBPDFCore.addIntObjectToArray(ar2, (int)(objn));
            SBPDFCore.addIntObjectToArray(ar2, (int)(1));
            b1[0] = (byte)(1);
            b1[((2)-1)] = (byte)((ofs >>> 24) & 0xff);
            b1[((3)-1)] = (byte)(((ofs >>> 16) & 0xff) & 0xff);
            b1[((4)-1)] = (byte)(((ofs >>> 8) & 0xff) & 0xff);
            b1[((5)-1)] = (byte)((ofs & 0xff) & 0xff);
            b1[((6)-1)] = (byte)((0 & 0xff));
            b2 = SBUtils.sbConcatArrays(b2, b1);
            // The row data is handed over as a copy because b2 is released in the finally block.
            stream.setStream(SBUtils.cloneArray(b2));
            stream.getDict().add("Index", ar2);
            TElPDFArray ar3 = new TElPDFArray(this);
            ar3.setBetween(SBUtils.bytesOfString(AnsistringClass.CreateFromLiteralStringBytes(" ", (short) 0)));
            FNewLine = "";
            SBPDFCore.addIntObjectToArray(ar3, (int)(1));
            // W [1 4 1] matches the 6-byte rows built above.
            SBPDFCore.addIntObjectToArray(ar3, (int)(4));
            SBPDFCore.addIntObjectToArray(ar3, (int)(1));
            FNewLine = (String)(oldnewl);
            stream.getDict().add("W", ar3);
            SBPDFCore.addNameObjectToDictionary(stream.getDict(), "Type", "XRef");
            // /Size is one past the highest object number, counting object 0.
            SBPDFCore.addIntObjectToDictionary(stream.getDict(), "Size", (int)(objn+1));
            stream.getDict().setRender(true);
            stream.refresh();
            s = "";
            s = s+SBStrUtils.intToStr(objn);
            s = s+" 0 obj";
            s = s+FNewLine;
            b = SBUtils.bytesOfString(s);
            SBPDFCore.writeArr(f, b);
            ref[0] = b;
            SBUtils.releaseArray(ref);
            b = ref[0];
            sref[0] = s;
            SBUtils.releaseString(sref);
            s = sref[0];
            stream.write(f);
            // s is empty again at this point, since releaseString cleared it after the header was
            // written.
            s = s+"endobj";
            s = s+FNewLine;
            b = SBUtils.bytesOfString(s);
            SBPDFCore.writeArr(f, b);
            ref[0] = b;
            SBUtils.releaseArray(ref);
            b = ref[0];
            sref[0] = s;
            SBUtils.releaseString(sref);
            s = sref[0];
    // When lastTrailer is set, the caller writes startxref and %%EOF itself.
    if (!lastTrailer)
    {
            s = s+"startxref";
            s = s+FNewLine;
            b = SBUtils.bytesOfString(s);
            SBPDFCore.writeArr(f, b);
            ref[0] = b;
            SBUtils.releaseArray(ref);
            b = ref[0];
            sref[0] = s;
            SBUtils.releaseString(sref);
            s = sref[0];
            s = s+SBStrUtils.intToStr(ofs);
            s = s+FNewLine;
            b = SBUtils.bytesOfString(s);
            SBPDFCore.writeArr(f, b);
            ref[0] = b;
            SBUtils.releaseArray(ref);
            b = ref[0];
            sref[0] = s;
            SBUtils.releaseString(sref);
            s = sref[0];
            b = SBUtils.bytesOfString("%%EOF");
            SBPDFCore.writeArr(f, b);
            ref[0] = b;
            SBUtils.releaseArray(ref);
            b = ref[0];
            SBPDFCore.writeArr(f, TByteArrayConst.assign(SBConstants.CRLFByteArray));
    }
            result = (int)(objn);
        }
        finally
        {
            sref[0] = oldnewl;
            SBUtils.releaseString(sref);
            oldnewl = sref[0];
            ref[0] = b2;
            SBUtils.releaseArray(ref);
            b2 = ref[0];
            ref[0] = b1;
            SBUtils.releaseArray(ref);
            b1 = ref[0];
        }
        return result;
    }
    /**
     * Returns a scratch stream, taken from the handler if it gives one, otherwise a new memory
     * stream. FFreeTempStream records whether this file must free it.
     */
    protected final TElStream createTemporaryStream()
    {
        TElStream result = null;
        TElPDFCreateTemporaryStreamEventParams p = null;
        FTempStream = null;
    if (((TSBPDFCreateTemporaryStreamEvent)(fOnCreateTemporaryStream)).method.code != null)
    {
        p = new TElPDFCreateTemporaryStreamEventParams();
        try
        {
            p.Stream = null;
            p.FreeOnClose = false;
            ((TSBPDFCreateTemporaryStreamEvent)(fOnCreateTemporaryStream)).invoke(this, p);
            FTempStream = (TElStream)(p.Stream);
            TSBBoolean.assign(p.FreeOnClose).fpcDeepCopy(FFreeTempStream);
        }
        finally
        {
            Object[] os = new Object[] { p };
            SBUtils.freeAndNil(os);
            p = (TElPDFCreateTemporaryStreamEventParams)(os[0]);
        }
    }
    // no stream supplied by the handler: fall back to an owned memory stream
    if (FTempStream == null)
    {
        FTempStream = new TElMemoryStream();
        TSBBoolean.assign(true).fpcDeepCopy(FFreeTempStream);
    }
        result = (TElStream)(FTempStream);
        return result;
    }
    /**
     * Frees every object in FOwnedObjects and empties the list. Each slot is set to null as it is
     * freed, so a slot is never left pointing at a freed object.
     */
    protected final void destroyOwnedObjects()
    {
        int i = 0;
        for (i = 0;
            i <= FOwnedObjects.getCount()-1;
            i++)
        {
            ((TObject)(FOwnedObjects.getItem((int)(i)))).Free();
            FOwnedObjects.setItem((int)(i), null);
        }
        FOwnedObjects.clear();
    }
}
