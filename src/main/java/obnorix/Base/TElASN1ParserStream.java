/*
 * Supplies the ASN.1 parser with bytes from a constrained tag's input stream, limited to a window
 * that ends at FMaxStreamPos. FCurrBufferIndex is the read position: each read seeks the stream to
 * it, each skip seeks past it, and both then advance it. As with the stream-processor parser, a
 * finished single-load run reports zero bytes once FSizeLeft is used up.
 */
package obnorix.Base;

import org.freepascal.rtl.TObject;

/**
 * ASN1 parser for TElASN1ConstrainedTag
 */
public class TElASN1ParserStream extends TElASN1ParserBase {
    static {
        fpc_init_typed_consts_helper();
    }

    public TElASN1ParserStream(TElASN1ConstrainedTag parent) {
        super(parent);
    }

    public TElASN1ParserStream() {
        super();
    }

    public static TElASN1Parser createInstance__fpcvirtualclassmethod__(Class cls) {
        return new TElASN1ParserStream();
    }

    public static TElASN1Parser createInstance(Class cls) {
        return TElASN1ParserBase.createInstance(cls);
    }

    @Override
    public void onRead(TObject sender, byte[][] buffer, int[] count) {
        if (!(FParent.FSingleLoad && FParent.FDataProcessed) || FParent.FSizeLeft > 0) {
            // The stream is repositioned before every read, so the read position comes from
            // FCurrBufferIndex and not from wherever the stream was left.
            FParent.FInputStream.setPosition(FParent.FCurrBufferIndex);

            // Caps the read at the bytes left in the window. For example, FMaxStreamPos 1000,
            // index 900 and a request of 4096 read at most 100.
            count[0] = (int) SBUtils.min(FParent.FMaxStreamPos - FParent.FCurrBufferIndex, count[0]);
            count[0] = FParent.FInputStream.read(buffer[0], 0, count[0]);
            FParent.FCurrBufferIndex += count[0];
            if (FParent.FSingleLoad && FParent.FDataProcessed) {
                if (FParent.FSizeLeft > 0) {
                    FParent.FSizeLeft -= count[0];
                }
            }
        } else {
            count[0] = 0;
        }
    }

    @Override
    public void onSkip(TObject sender, long[] count) {
        if (!(FParent.FSingleLoad && FParent.FDataProcessed) || FParent.FSizeLeft > 0) {
            // Caps skips to the same window, then moves the stream and the index forward by the
            // capped count.
            count[0] = SBUtils.min(FParent.FMaxStreamPos - FParent.FCurrBufferIndex, count[0]);
            FParent.FInputStream.setPosition(count[0] + FParent.FCurrBufferIndex);
            FParent.FCurrBufferIndex += count[0];
            if (FParent.FSingleLoad && FParent.FDataProcessed) {
                if (FParent.FSizeLeft > 0) {
                    FParent.FSizeLeft -= count[0];
                }
            }
        } else {
            count[0] = 0;
        }
    }

    public static void fpc_init_typed_consts_helper() {}

}
