package obnorix.PDF;
import org.freepascal.rtl.TObject;
import org.freepascal.rtl.system;
import obnorix.Base.SBUtils;

public class TElPDFFile extends TObject {

    /**
     * Parses a stream body right after its dictionary; the caller's current byte c is the first
     * byte after the "stream" keyword. Data is not loaded here: only offset and size are recorded
     * and FStreamLoaded stays false.
     */
    public static final TElPDFStream $read1Obj$1538$readStream(final $SBPDFCore$$_fpc_nestedvars$504 $parent$ctx, TElPDFDictionary _dictionary) {
        byte[] tmp = new byte[0];
        byte[] data = new byte[0];
        byte[] eb = new byte[0];
        TElPDFObject len = null;
        TElPDFIndirect indirlen = null;
        int bptr = 0;
        int bptr2 = 0;
        long tmpI64 = 0;
        boolean lenmissing = false;
        byte[][] arrRef;
        int[] posRef;
        TElPDFStream result = new TElPDFStream($parent$ctx.$self);
        if ($parent$ctx.eof)
            throw new EElPDFParseError(720911, "Unexpected EOF");

        // determine stream eol marker
        tmp = (byte[]) system.fpc_setlength_dynarr_generic(tmp, new byte[2], false, true);
        bptr = 0;
        try {
            // skip spaces
            while ((!$parent$ctx.eof) && (($parent$ctx.c[0] & 0xff) == 32)) {
                if ($parent$ctx.f.getLength() <= $parent$ctx.f.getPosition()) {
                    $parent$ctx.eof = true;
                    break;
                }
                $parent$ctx.f.read($parent$ctx.c, 0, 1);
            }
            if ($parent$ctx.eof)
                throw new EElPDFParseError(720911, "Unexpected EOF");
            // A CR, LF or CRLF after the keyword is kept as the eol marker; any other byte leaves
            // tmp empty and is taken as the first data byte.
            if ((($parent$ctx.c[0] & 0xff) == 13)) {
                arrRef = new byte[][] {tmp};
                posRef = new int[] {bptr};
                SBPDFCore.addB(arrRef, posRef, (byte) ($parent$ctx.c[0] & 0xff));
                tmp = arrRef[0];
                bptr = posRef[0];
                if ($parent$ctx.f.getLength() <= $parent$ctx.f.getPosition()) {
                    $parent$ctx.eof = true;
                } else {
                    $parent$ctx.f.read($parent$ctx.c, 0, 1);
                }
            }
            if ($parent$ctx.eof)
                throw new EElPDFParseError(720911, "Unexpected EOF");
            if ((($parent$ctx.c[0] & 0xff) == 10)) {
                arrRef = new byte[][] {tmp};
                posRef = new int[] {bptr};
                SBPDFCore.addB(arrRef, posRef, (byte) ($parent$ctx.c[0] & 0xff));
                tmp = arrRef[0];
                bptr = posRef[0];
                if ($parent$ctx.f.getLength() <= $parent$ctx.f.getPosition()) {
                    $parent$ctx.eof = true;
                } else {
                    $parent$ctx.f.read($parent$ctx.c, 0, 1);
                }
            }
            // Shrinks tmp to the 0, 1 or 2 eol bytes actually read.
            tmp = (byte[]) system.fpc_setlength_dynarr_generic(tmp, new byte[bptr], false, true);

            // now we have stream eol marker in tmp
            len = _dictionary.getItemByName("Length");

            // check for double reference here
            if (len instanceof TElPDFRef) {
                // An indirect Length is resolved once; if the referenced object cannot be loaded
                // the length is treated as missing rather than failing.
                indirlen = $parent$ctx.$self.loadObjByRef($parent$ctx.f, ((TElPDFRef) len).getObjNumber(), ((TElPDFRef) len).getGenNumber());
                if (indirlen == null)
                    lenmissing = true;
                else
                    len = indirlen.getObj();
            } else if (len == null) {
                lenmissing = true;
            }

            // Length must be an integer number or absent; a real with a fraction or any other type
            // is rejected.
            if (!((len instanceof TElPDFReal && ((TElPDFReal) len).getIsInt()) || lenmissing))
                throw new EElPDFParseError(720914, "Illegal stream dictionary");

            // writing the pre-stream line to the stream
            data = (byte[]) system.fpc_setlength_dynarr_generic(data, new byte[(tmp != null ? tmp.length : 0) + 6], false, true);
            bptr2 = 0;
            arrRef = new byte[][] {data};
            posRef = new int[] {bptr2};
            SBPDFCore.addB(arrRef, posRef, SBUtils.bytesOfString("stream"));
            data = arrRef[0];
            bptr2 = posRef[0];
            arrRef = new byte[][] {data};
            posRef = new int[] {bptr2};
            SBPDFCore.addB(arrRef, posRef, tmp);
            data = arrRef[0];
            result.FData = data;
            result.FStreamLoaded = false;

            if (!lenmissing)
                result.FStreamSize = ((TElPDFReal) len).getIntValue();
            else
                result.FStreamSize = 0L;
            // The current byte was already read into c, so the data starts one byte before the
            // file position.
            result.FStreamOffset = $parent$ctx.f.getPosition() - 1L;
            tmpI64 = $parent$ctx.f.getLength();
            // A declared length reaching or passing the end of file is untrustworthy; it is
            // dropped and the size is found by searching instead.
            if (result.FStreamSize + $parent$ctx.f.getPosition() >= tmpI64) {
                data = new byte[0];
                bptr2 = 0;
                lenmissing = true;
                result.FStreamSize = 0L;
            } else {
                // Jumps to where the declared length says the data ends, to check that "endstream"
                // follows there.
                $parent$ctx.f.setPosition(result.FStreamOffset + result.FStreamSize);

                // reading CR2 after stream
                data = new byte[0];
                bptr2 = 0;
                data = (byte[]) system.fpc_setlength_dynarr_generic(data, new byte[16], false, true);
                $parent$ctx.f.read($parent$ctx.c, 0, 1);
                result.setBefore(tmp);
                // Whitespace after the data becomes CR2; if there is none the default eol is used
                // so the end block always has a separator.
                tmp = $read1Obj$1538$getWhile($parent$ctx, new fcnd(SBPDFCore.class, "cndSps", new Class[] {byte.class}), true, null);
                if (((tmp != null) ? tmp.length : 0) == 0)
                    tmp = $parent$ctx.$self.pdf_eol();
                result.setCR2(tmp);
                arrRef = new byte[][] {data};
                posRef = new int[] {bptr2};
                SBPDFCore.addB(arrRef, posRef, tmp);
                data = arrRef[0];
                bptr2 = posRef[0];
                eb = $read1Obj$1538$getWhile($parent$ctx, new fcnd(SBPDFCore.class, "cndNsps", new Class[] {byte.class}), true, null);
                arrRef = new byte[][] {eb};
                SBPDFUtils.trimArray(arrRef);
                eb = arrRef[0];
            }
            // When the declared length does not land on "endstream", the real end is searched for,
            // first within 1000 bytes either side of the declared size, then from the data start
            // to 10 bytes before end of file. For example, size 5000 first searches 4000 to 6000.
            if (!SBPDFCore.arrCmp(eb, SBUtils.bytesOfString("endstream"))) {
                tmpI64 = -1L;
                // Landing on "endobj" means "endstream" lies before the declared end, so the
                // search range stops at the declared size.
                if (!SBPDFCore.arrCmp(eb, SBUtils.bytesOfString("endobj"))) {
                    if (!lenmissing)
                        tmpI64 = $read1Obj$1538$searchForEndStream($parent$ctx, result.FStreamOffset, result.FStreamSize - 1000L, result.FStreamSize + 1000L);
                    if (tmpI64 < 0L)
                        tmpI64 = $read1Obj$1538$searchForEndStream($parent$ctx, result.FStreamOffset, 0L, $parent$ctx.f.getLength() - result.FStreamOffset - 10L);
                    if (tmpI64 < 0L)
                        throw new EElPDFParseError(720898, "Invalid stream data");
                } else {
                    if (!lenmissing)
                        tmpI64 = $read1Obj$1538$searchForEndStream($parent$ctx, result.FStreamOffset, result.FStreamSize - 1000L, result.FStreamSize);
                    if (tmpI64 < 0L)
                        tmpI64 = $read1Obj$1538$searchForEndStream($parent$ctx, result.FStreamOffset, 0L, result.FStreamSize);
                }

                // Only reachable on the "endobj" path; the declared size is kept and default eols
                // are assumed as if "endstream" were present.
                if (tmpI64 < 0L) {
                    // determining eols again
                    $parent$ctx.f.setPosition(result.FStreamOffset + result.FStreamSize);
                    data = new byte[0];
                    bptr2 = 0;
                    data = (byte[]) system.fpc_setlength_dynarr_generic(data, new byte[16], false, true);
                    $parent$ctx.f.read($parent$ctx.c, 0, 1);
                    result.setBefore($parent$ctx.$self.pdf_eol());
                    result.setCR2($parent$ctx.$self.pdf_eol());
                    arrRef = new byte[][] {data};
                    posRef = new int[] {bptr2};
                    SBPDFCore.addB(arrRef, posRef, $parent$ctx.$self.pdf_eol());
                    data = arrRef[0];
                    bptr2 = posRef[0];
                    eb = SBUtils.bytesOfString("endstream");
                } else {
                    result.FStreamSize = tmpI64;

                    // determining eols again
                    $parent$ctx.f.setPosition(result.FStreamOffset + result.FStreamSize);
                    data = new byte[0];
                    bptr2 = 0;
                    data = (byte[]) system.fpc_setlength_dynarr_generic(data, new byte[16], false, true);
                    $parent$ctx.f.read($parent$ctx.c, 0, 1);
                    tmp = $read1Obj$1538$getWhile($parent$ctx, new fcnd(SBPDFCore.class, "cndSps", new Class[] {byte.class}), true, null);
                    if (((tmp != null) ? tmp.length : 0) == 0)
                        tmp = $parent$ctx.$self.pdf_eol();
                    result.setCR2(tmp);
                    arrRef = new byte[][] {data};
                    posRef = new int[] {bptr2};
                    SBPDFCore.addB(arrRef, posRef, tmp);
                    data = arrRef[0];
                    bptr2 = posRef[0];
                    eb = $read1Obj$1538$getWhile($parent$ctx, new fcnd(SBPDFCore.class, "cndNsps", new Class[] {byte.class}), true, null);
                    arrRef = new byte[][] {eb};
                    SBPDFUtils.trimArray(arrRef);
                    eb = arrRef[0];
                    if (!SBPDFCore.arrCmp(eb, SBUtils.bytesOfString("endstream")))
                        throw new EElPDFParseError(720898, "Invalid stream data");
                }
            }
            arrRef = new byte[][] {data};
            posRef = new int[] {bptr2};
            SBPDFCore.addB(arrRef, posRef, eb);
            data = arrRef[0];
            bptr2 = posRef[0];
            arrRef = new byte[][] {data};
            // Cuts the end block to the bptr2 bytes actually written out of the 16 allocated.
            SBPDFCore.normB(arrRef, bptr2);
            data = arrRef[0];
            result.FEndData = data;

            // expecting whitespaces here.
            result.setAfter($read1Obj$1538$getWhile($parent$ctx, new fcnd(SBPDFCore.class, "cndSps", new Class[] {byte.class}), true, null));
            result.setDict(_dictionary);
            // Links the dictionary back to its stream so either can reach the other.
            _dictionary.FParent = result;

            // storing the stream file link
            result.svf = $parent$ctx.f;
        } finally {
            SBUtils.releaseArray(new byte[][] {data});
            SBUtils.releaseArray(new byte[][] {eb});
            SBUtils.releaseArray(new byte[][] {tmp});
        }
        return result;
    }
}
