/*
 * Feeds the ASN.1 parser from the stream processor's input stream and keeps FCurrOffset and the
 * byte budget FInputStreamCount in step with each read or skip. A negative FInputStreamCount
 * leaves reads and skips uncapped. After a single-load run is marked processed, reads and skips go
 * on only while FSizeLeft is positive and then report zero bytes. onDataAvailable hands this
 * parser back as the stream and sets cancel.
 */
package obnorix.Base;

import org.freepascal.rtl.TObject;

/**
 * ASN1 parser for TElASN1StreamProcessor
 */
public class TElASN1ParserSPStream extends TElASN1ParserSPBase {
    static {
        fpc_init_typed_consts_helper();
    }

    public TElASN1ParserSPStream() {
        super();
    }

    public static TElASN1Parser createInstance__fpcvirtualclassmethod__(Class cls) {
        // Ignores cls and builds this class directly, while createInstance defers to the base
        // classes.
        return new TElASN1ParserSPStream();
    }

    public static TElASN1Parser createInstance(Class cls) {
        return TElASN1ParserSPBase.createInstance(cls);
    }

    @Override
    public void onRead(TObject sender, byte[][] buffer, int[] count) {

        // Reading goes on unless single-load processing is finished with no FSizeLeft bytes left.
        // In that case zero is returned, which acts as end of input.
        if (!(FParent.FSingleLoad && FParent.FDataProcessed) || FParent.FSizeLeft > 0) {
            if (FParent.FInputStreamCount >= 0) {
                // For example, a budget of 100 bytes and a request of 4096 read at most 100.
                count[0] = (int) SBUtils.min(FParent.FInputStreamCount, count[0]);
            }
            // count becomes the number of bytes actually read, and the offset and budgets are
            // adjusted by that number.
            count[0] = FParent.FInputStream.read(buffer[0], 0, count[0]);
            FParent.FCurrOffset += count[0];
            if (FParent.FInputStreamCount >= 0) {
                FParent.FInputStreamCount -= count[0];
            }
            // After processing finishes, FSizeLeft counts down the trailing bytes still allowed.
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
        long i = 0;
        if (!(FParent.FSingleLoad && FParent.FDataProcessed) || FParent.FSizeLeft > 0) {
            if (FParent.FInputStreamCount >= 0) {

                count[0] = SBUtils.min(count[0], FParent.FInputStreamCount);
            }
            if (count[0] > 0) {
                // One-pass mode skips by reading into the temporary buffer in chunks no longer
                // than the buffer. Other modes move the stream position instead.
                if (FParent.FOnePassMode) {
                    FParent.allocateTmpBufferIfNeeded();
                    i = count[0];
                    while (i > 0) {
                        long n = SBUtils.min(i, (FParent.FTmpBuffer != null ? FParent.FTmpBuffer.length : 0));
                        long readCount = FParent.FInputStream.read(FParent.FTmpBuffer, 0, (int)n);
                        // A read of zero or fewer bytes ends the loop.
                        if (readCount <= 0) {
                            break;
                        }
                        i -= readCount;
                        FParent.FCurrOffset += readCount;
                        if (FParent.FInputStreamCount >= 0) {
                            FParent.FInputStreamCount -= readCount;
                        }
                    }
                } else {


                    FParent.FInputStream.setPosition(FParent.FInputStream.getPosition() + count[0]);
                    FParent.FCurrOffset += count[0];
                    if (FParent.FInputStreamCount >= 0) {
                        FParent.FInputStreamCount -= count[0];
                    }
                }
            }
            // FSizeLeft goes down by count, as in onRead.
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
    public void onDataAvailable(TObject sender, byte state, long dataCount, TSBBoolean cancel, TSBObject stream) {
        // Returns this parser as the stream and sets cancel to true.
        TSBObject.assign((Object) this).fpcDeepCopy(stream);
        TSBBoolean.assign(true).fpcDeepCopy(cancel);
    }

    public static void fpc_init_typed_consts_helper() {}

}
