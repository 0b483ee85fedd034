/*
 * Receives ASN.1 parser callbacks and applies them to the owning stream processor held in FParent.
 * onTagHeader stores the header length and the undefined-length flag, and the following onTag uses
 * them to work out each tag's offset and size before opening it with openChildTag. An onTag with
 * level 4 closes tags until the processor stack matches the parser depth. Content chunks from
 * onData go to the processor's tag-data handler along with the innermost open tag.
 */
package obnorix.Base;

import org.freepascal.rtl.TObject;

/**
 * ASN1 parser for TElASN1StreamProcessor
 */
public class TElASN1ParserSPBase extends TElASN1Parser {
    // Fields
    protected TElASN1StreamProcessor FParent;

    static {
        fpc_init_typed_consts_helper();
    }

    public TElASN1ParserSPBase() {
        super();
    }

    /**
     * Delegates to the base class, which decides the class that gets created.
     */
    public static TElASN1Parser createInstance__fpcvirtualclassmethod__(Class cls) {
        return TElASN1Parser.createInstance__fpcvirtualclassmethod__(cls);
    }

    public static TElASN1Parser createInstance(Class cls) {
        return TElASN1Parser.createInstance(cls);
    }

    @Override
    public void onTag(TObject sender, short level, boolean constructed, int tag, long length, byte[] buffer, int position, TSBBoolean cancel) {
        TElASN1TagInfo info;
        int tagFull = 0;
        long offset;
        long tagSize;
        TSBBoolean copyBuffer = new TSBBoolean();
        // level 4 closes the current constructed tag
        if (level != 4) {
            // an all-zero header (end-of-contents) is skipped
            if (!(level == 0 && tag == 0 && length == 0)) {
                // Builds an identifier byte: tag number in the low bits, constructed flag at bit
                // 5, level from bit 6 up. For example, level 2, constructed, tag 16 gives 16 | 128
                // | 32 = 176.
                tagFull = tag | (level << 6 | (constructed ? 1 : 0) << 5);
                // The top index of the processor stack (Count - 1) must not be below the parser's
                // depth. If it is, the two have diverged and error 519 is raised.
                if (!(FParent.FStack.getCount() - 1 < ((TElASN1Parser) sender).getCurrDepth())) {
                    // Closes tags left open at deeper levels, so the stack top is at most the
                    // parser's current depth before the new tag is pushed.
                    while (!(FParent.FStack.getCount() - 1 <= ((TElASN1Parser) sender).getCurrDepth())) {
                        FParent.closeCurrentTag();
                    }
                    if (!(FParent.FDataProcessed)) {
                        boolean autoTest = false;
                        // A zero-length tag that follows a two-byte header with undefined length
                        // is passed to openChildTag with autoTest set.
                        if (length == 0 && FParent.FLastHeaderLen == 2 && FParent.FLastHeaderUndefLen) {
                            autoTest = true;
                        }
                        if (!(constructed)) {
                            // Uses FLastHeaderLen from onTagHeader, which must have run for this
                            // tag. For example, FCurrOffset 10, header 2 and length 5 give offset
                            // 8 and size 7.
                            offset = FParent.FCurrOffset - FParent.FLastHeaderLen;
                            tagSize = length + FParent.FLastHeaderLen;
                        } else {
                            offset = FParent.FCurrOffset - FParent.FLastHeaderLen;
                            tagSize = length + FParent.FLastHeaderLen;
                        }

                        FParent.openChildTag(tagFull, constructed, offset, tagSize, autoTest, FParent.FLastHeaderLen);
                        // Primitive content is handed over here in one piece only when a handler
                        // is set and one-pass mode is off.
                        if (!(constructed) && FParent.FOnTagData.method.code != null && !(FParent.FOnePassMode)) {
                            info = (TElASN1TagInfo) FParent.FStack.getItem(FParent.FStack.getCount() - 1);

                            TSBBoolean.assign(false).fpcDeepCopy(copyBuffer);
                            // tag data is reported here only when parsing from the memory buffer
                            if (FParent.FInputStream == null) {
                                if ((FParent.FBuffer != null ? FParent.FBuffer.length : 0) != 0) {
                                    // Content starts after the header. For example, header 2, tag
                                    // offset 8 and input offset 0 give position 10, with
                                    // FContentSize bytes.
                                    FParent.FOnTagData.invoke(this, info, FParent.FBuffer, (int) (info.FHeaderSize + (info.FOffset + FParent.FInputOffset)), (int) info.FContentSize, copyBuffer);
                                }
                            }
                        }
                    }
                } else {
                    throw new EElASN1Error(519, "Internal error");
                }
            }
        } else {
            // An end marker with no open tag is ignored.
            if (FParent.FStack.getCount() <= 0) {
                return;
            }
            // Closes nested tags deeper than the parser depth, then the line after closes the tag
            // at that depth.
            while (FParent.FStack.getCount() - 1 > ((TElASN1Parser) sender).getCurrDepth()) {
                FParent.closeCurrentTag();
            }
            FParent.closeCurrentTag();
            // In single-load mode, once only the root entry remains, processing is marked done and
            // FSizeLeft is cleared. The onRead and onSkip overrides in TElASN1ParserSPStream then
            // report zero bytes.
            if (FParent.FStack.getCount() != 1 || !FParent.FSingleLoad) {
                return;
            }

            FParent.FDataProcessed = true;
            FParent.FSizeLeft = 0;
        }
    }

    @Override
    public void onTagHeader(TObject sender, byte tag, long length, int headerLen, boolean undefLen) {

        // Stored for the next onTag call, which uses them for offsets and autoTest. This callback
        // therefore has to come before onTag for the same tag.
        FParent.FLastHeaderLen = headerLen;
        FParent.FLastHeaderUndefLen = undefLen;

    }

    @Override
    public void onData(TObject sender, TSBObject Buf, byte[] buffer, int position, int size, TSBBoolean continuation) {
        TElASN1TagInfo info;
        // Buf is reset to a new empty TSBObject before the chunk is forwarded.
        Buf.fpcDeepCopy(new TSBObject());
        if (FParent.FOnTagData.method.code != null) {
            // With no open tag, the handler receives null as the tag info.
            if (FParent.FStack.getCount() <= 0) {
                info = null;
            } else {
                info = (TElASN1TagInfo) FParent.FStack.getItem(FParent.FStack.getCount() - 1);
            }


            // The parser's continuation flag is handed straight to the handler.
            FParent.FOnTagData.invoke(this, info, buffer, position, size, continuation);
        }

    }

    @Override
    public void onDataCompleted(TObject sender, TSBObject Buf) {
        Buf.fpcDeepCopy(new TSBObject());
    }

    public static void fpc_init_typed_consts_helper() {}

}
