/*
 * Parses an ASN.1 byte buffer taken from an argument list and writes what it finds back onto that
 * same list. process pops the buffer into FSource and registers one callback for each of many
 * nested tag paths, plus one for any path not listed. It then hands the list to the stream
 * processor as user data, so each callback appends values (offsets, tag IDs mixed with
 * SBUtils.G_SwSID, single content bytes, content copies or sizes) as the parse reaches its
 * element. The FCount fields and FLN are filled by the callbacks during that one parse and are
 * read only after processBuffer returns. At that point process appends the sixteen counters and a
 * checksum over FSource and FLN, then returns a numeric status code.
 */
package obnorix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.TObject;
import org.freepascal.rtl.system;

/**
 * All parse state lives in instance fields that every callback writes, so one instance must not
 * run two process calls at the same time.
 */
class SB_SWS_C_B036E51A extends TElSwSBaseProcessingUnit {

    static {
        // Calls a helper whose body is empty, so class loading does nothing more here.
        fpc_init_typed_consts_helper();
    }

    /**
     * Buffer being parsed; callbacks index into it with tagInfo content offsets, so it must stay
     * assigned from the pop in process until processBuffer returns, after which the finally block
     * releases it.
     */
    protected byte[] FSource;

    /**
     * FCount1, 2, 3, 9, 11, 13, 15 and 16 are incremented once per matching element, while FCount4
     * to 8, 10, 12 and 14 are overwritten with a constant XOR G_SwSID; process zeroes all sixteen
     * first and appends them in order 1 to 16 after the parse.
     */
    protected int FCount1;
    protected int FCount2;
    protected int FCount3;
    protected int FCount4;
    protected int FCount5;
    protected int FCount6;
    protected int FCount7;
    protected int FCount8;
    protected int FCount9;
    protected int FCount10;
    protected int FCount11;
    protected int FCount12;
    protected int FCount13;
    protected int FCount14;
    protected int FCount15;
    protected int FCount16;
    /**
     * Set only by sb_SWS_C_62270ED2 to the UTF-8 decoded content of its element, and passed with
     * FSource to the checksum at the end of process.
     */
    protected String FLN;
    /**
     * Callback for the outermost registered path; it appends that element's offset within FSource
     * to the list that process passed in as user data.
     */
    protected final void sb_SWS_C_66D65FD1(TObject sender, TElASN1TagPath path, TElASN1TagInfo tagInfo, TSBASN1TagPathAction[] action) {
        SBUtils.swSPushInteger(((java.util.ArrayList)(((TElASN1SmartStreamProcessor)sender).getUserData())), tagInfo.getOffset());
        action[0] = TSBASN1TagPathAction.tpaContinue;
    }

    protected final void sb_SWS_C_B3D4C140(TObject sender, TElASN1TagPath path, TElASN1TagInfo tagInfo, TSBASN1TagPathAction[] action) {
        // If the content is exactly one byte, it appends that byte as an unsigned value, for
        // example stored byte -128 (0x80) gives (-128 & 0xff) = 128; for any other size it appends
        // the whole tag from saveToString, so the reader must expect either an integer or a string
        // in this slot.
        if (tagInfo.getContentSize() != 1L) {
            SBUtils.swSPushString(((java.util.ArrayList)(((TElASN1SmartStreamProcessor)sender).getUserData())), tagInfo.saveToString());
        } else {
            SBUtils.swSPushInteger(((java.util.ArrayList)(((TElASN1SmartStreamProcessor)sender).getUserData())), ((int)(((int)FSource[((int)(tagInfo.getContentOffset()))]) & 0xff)));
        }

        action[0] = TSBASN1TagPathAction.tpaContinue;
    }

    /**
     * Copies contentSize bytes starting at contentOffset out of FSource, so the list gets its own
     * array rather than a view; offsets and sizes are narrowed from long to int before slicing.
     */
    protected final void sb_SWS_C_D724C6FD(TObject sender, TElASN1TagPath path, TElASN1TagInfo tagInfo, TSBASN1TagPathAction[] action) {
        SBUtils.swSPushByteArray(((java.util.ArrayList)(((TElASN1SmartStreamProcessor)sender).getUserData())), SBUtils.cloneArray(FSource, ((int)(tagInfo.getContentOffset())), ((int)(tagInfo.getContentSize()))));
        action[0] = TSBASN1TagPathAction.tpaContinue;
    }

    /**
     * Same content copy as sb_SWS_C_D724C6FD, bound to the sibling path whose last segment ends in
     * 2,2 instead of 1,1.
     */
    protected final void sb_SWS_C_7C0E964B(TObject sender, TElASN1TagPath path, TElASN1TagInfo tagInfo, TSBASN1TagPathAction[] action) {
        SBUtils.swSPushByteArray(((java.util.ArrayList)(((TElASN1SmartStreamProcessor)sender).getUserData())), SBUtils.cloneArray(FSource, ((int)(tagInfo.getContentOffset())), ((int)(tagInfo.getContentSize()))));
        action[0] = TSBASN1TagPathAction.tpaContinue;
    }

    /**
     * Appends the tag ID XOR a fixed constant XOR G_SwSID; masking with 0xFFFFFFFFL keeps a
     * negative id unsigned, for example -1 becomes 4294967295 instead of sign-extending to all 64
     * bits.
     */
    protected final void sb_SWS_C_42283023(TObject sender, TElASN1TagPath path, TElASN1TagInfo tagInfo, TSBASN1TagPathAction[] action) {
        SBUtils.swSPushInteger(((java.util.ArrayList)(((TElASN1SmartStreamProcessor)sender).getUserData())), (((long)(tagInfo.getTagID())) ^ 0x8236) ^ ((long)(SBUtils.G_SwSID) & 0xFFFFFFFFL));
        action[0] = TSBASN1TagPathAction.tpaContinue;
    }

    /**
     * Plain content copy for the first child of the 48,true,3,3 element.
     */
    protected final void sb_SWS_C_8041DDF1(TObject sender, TElASN1TagPath path, TElASN1TagInfo tagInfo, TSBASN1TagPathAction[] action) {
        SBUtils.swSPushByteArray(((java.util.ArrayList)(((TElASN1SmartStreamProcessor)sender).getUserData())), SBUtils.cloneArray(FSource, ((int)(tagInfo.getContentOffset())), ((int)(tagInfo.getContentSize()))));
        action[0] = TSBASN1TagPathAction.tpaContinue;
    }

    /**
     * The content is sliced twice, once for the list and once for the UTF-8 decode, so the pushed
     * array and the bytes behind FLN are separate copies.
     */
    protected final void sb_SWS_C_62270ED2(TObject sender, TElASN1TagPath path, TElASN1TagInfo tagInfo, TSBASN1TagPathAction[] action) {
        SBUtils.swSPushByteArray(((java.util.ArrayList)(((TElASN1SmartStreamProcessor)sender).getUserData())), SBUtils.cloneArray(FSource, ((int)(tagInfo.getContentOffset())), ((int)(tagInfo.getContentSize()))));
        FLN = SBStrUtils.utf8ToStr(SBUtils.cloneArray(FSource, ((int)(tagInfo.getContentOffset())), ((int)(tagInfo.getContentSize()))));
        action[0] = TSBASN1TagPathAction.tpaContinue;
    }

    /**
     * Same mixing as sb_SWS_C_42283023 but with a different constant, so the value on the list
     * also differs by which path fired.
     */
    protected final void sb_SWS_C_7797F71C(TObject sender, TElASN1TagPath path, TElASN1TagInfo tagInfo, TSBASN1TagPathAction[] action) {
        SBUtils.swSPushInteger(((java.util.ArrayList)(((TElASN1SmartStreamProcessor)sender).getUserData())), (((long)(tagInfo.getTagID())) ^ 0x27a) ^ ((long)(SBUtils.G_SwSID) & 0xFFFFFFFFL));
        action[0] = TSBASN1TagPathAction.tpaContinue;
    }

    /**
     * Appends nothing and changes no field; it only lets the walk continue through this path.
     */
    protected final void sb_SWS_C_F5C5356D(TObject sender, TElASN1TagPath path, TElASN1TagInfo tagInfo, TSBASN1TagPathAction[] action) {
        action[0] = TSBASN1TagPathAction.tpaContinue;
    }

    /**
     * Like sb_SWS_C_F5C5356D, a pass-through for the next nesting level down.
     */
    protected final void sb_SWS_C_434A4078(TObject sender, TElASN1TagPath path, TElASN1TagInfo tagInfo, TSBASN1TagPathAction[] action) {
        action[0] = TSBASN1TagPathAction.tpaContinue;
    }

    /**
     * Counts elements matching the deepest 48,true,0,15 path; FCount1 holds the total after the
     * parse.
     */
    protected final void sb_SWS_C_9958844E(TObject sender, TElASN1TagPath path, TElASN1TagInfo tagInfo, TSBASN1TagPathAction[] action) {
        FCount1++;
        action[0] = TSBASN1TagPathAction.tpaContinue;
    }

    /**
     * Single-byte content is appended as its unsigned value; any other length appends 127, so a
     * two-byte content such as 0x01 0x00 yields 127, not its numeric value.
     */
    protected final void sb_SWS_C_B38B5EE4(TObject sender, TElASN1TagPath path, TElASN1TagInfo tagInfo, TSBASN1TagPathAction[] action) {
        if (tagInfo.getContentSize() != 1L) {
            SBUtils.swSPushInteger(((java.util.ArrayList)(((TElASN1SmartStreamProcessor)sender).getUserData())), ((long)(127)));
        } else {
            SBUtils.swSPushInteger(((java.util.ArrayList)(((TElASN1SmartStreamProcessor)sender).getUserData())), ((long)(((int)(((int)FSource[((int)(tagInfo.getContentOffset()))]) & 0xff)))));
        }

        action[0] = TSBASN1TagPathAction.tpaContinue;
    }

    /**
     * Appends the content length in bytes as a long.
     */
    protected final void sb_SWS_C_FAC95502(TObject sender, TElASN1TagPath path, TElASN1TagInfo tagInfo, TSBASN1TagPathAction[] action) {
        SBUtils.swSPushInteger(((java.util.ArrayList)(((TElASN1SmartStreamProcessor)sender).getUserData())), tagInfo.getContentSize());
        action[0] = TSBASN1TagPathAction.tpaContinue;
    }

    /**
     * Same single-byte rule as sb_SWS_C_B38B5EE4 but with 1 as the value for any other length.
     */
    protected final void sb_SWS_C_98E554F2(TObject sender, TElASN1TagPath path, TElASN1TagInfo tagInfo, TSBASN1TagPathAction[] action) {
        if (tagInfo.getContentSize() != 1L) {
            SBUtils.swSPushInteger(((java.util.ArrayList)(((TElASN1SmartStreamProcessor)sender).getUserData())), ((long)(1)));
        } else {
            SBUtils.swSPushInteger(((java.util.ArrayList)(((TElASN1SmartStreamProcessor)sender).getUserData())), ((long)(((int)(((int)FSource[((int)(tagInfo.getContentOffset()))]) & 0xff)))));
        }

        action[0] = TSBASN1TagPathAction.tpaContinue;
    }

    /**
     * Content length of the second 5-tagged child, appended as a long.
     */
    protected final void sb_SWS_C_510DB98C(TObject sender, TElASN1TagPath path, TElASN1TagInfo tagInfo, TSBASN1TagPathAction[] action) {
        SBUtils.swSPushInteger(((java.util.ArrayList)(((TElASN1SmartStreamProcessor)sender).getUserData())), tagInfo.getContentSize());
        action[0] = TSBASN1TagPathAction.tpaContinue;
    }

    /**
     * Counts the 160,true,2,2 elements; sb_SWS_C_2E2292BE also increments FCount2, so the final
     * value adds both counts.
     */
    protected final void sb_SWS_C_2B3B7276(TObject sender, TElASN1TagPath path, TElASN1TagInfo tagInfo, TSBASN1TagPathAction[] action) {
        FCount2++;
        action[0] = TSBASN1TagPathAction.tpaContinue;
    }

    /**
     * For content that is not one byte, this appends the header size instead of a content value;
     * for example a 3-byte content with a 2-byte header appends 2, so the slot does not say which
     * case applied.
     */
    protected final void sb_SWS_C_2E2292BE(TObject sender, TElASN1TagPath path, TElASN1TagInfo tagInfo, TSBASN1TagPathAction[] action) {
        if (tagInfo.getContentSize() != 1L) {
            SBUtils.swSPushInteger(((java.util.ArrayList)(((TElASN1SmartStreamProcessor)sender).getUserData())), tagInfo.getHeaderSize());
        } else {
            SBUtils.swSPushInteger(((java.util.ArrayList)(((TElASN1SmartStreamProcessor)sender).getUserData())), ((long)(((int)(((int)FSource[((int)(tagInfo.getContentOffset()))]) & 0xff)))));
        }

        // FCount2 grows per matching child here as well, on top of the increments from
        // sb_SWS_C_2B3B7276.
        FCount2++;
        action[0] = TSBASN1TagPathAction.tpaContinue;
    }

    /**
     * Counts the 161,true,2,3 elements, sharing FCount3 with sb_SWS_C_96A76EA4.
     */
    protected final void sb_SWS_C_C4550A23(TObject sender, TElASN1TagPath path, TElASN1TagInfo tagInfo, TSBASN1TagPathAction[] action) {
        FCount3++;
        action[0] = TSBASN1TagPathAction.tpaContinue;
    }

    /**
     * Same header-size fallback as sb_SWS_C_2E2292BE, for children of the 161 element.
     */
    protected final void sb_SWS_C_96A76EA4(TObject sender, TElASN1TagPath path, TElASN1TagInfo tagInfo, TSBASN1TagPathAction[] action) {
        if (tagInfo.getContentSize() != 1L) {
            SBUtils.swSPushInteger(((java.util.ArrayList)(((TElASN1SmartStreamProcessor)sender).getUserData())), tagInfo.getHeaderSize());
        } else {
            SBUtils.swSPushInteger(((java.util.ArrayList)(((TElASN1SmartStreamProcessor)sender).getUserData())), ((long)(((int)(((int)FSource[((int)(tagInfo.getContentOffset()))]) & 0xff)))));
        }

        // Adds to the same FCount3 that sb_SWS_C_C4550A23 increments.
        FCount3++;
        action[0] = TSBASN1TagPathAction.tpaContinue;
    }

    /**
     * Tag ID mixed with its own constant and G_SwSID, unsigned-masked as in sb_SWS_C_42283023.
     */
    protected final void sb_SWS_C_DBFAFB40(TObject sender, TElASN1TagPath path, TElASN1TagInfo tagInfo, TSBASN1TagPathAction[] action) {
        SBUtils.swSPushInteger(((java.util.ArrayList)(((TElASN1SmartStreamProcessor)sender).getUserData())), (((long)(tagInfo.getTagID())) ^ 0x8b11) ^ ((long)(SBUtils.G_SwSID) & 0xFFFFFFFFL));
        action[0] = TSBASN1TagPathAction.tpaContinue;
    }

    /**
     * Pass-through with no effect other than continuing.
     */
    protected final void sb_SWS_C_76FF3CF5(TObject sender, TElASN1TagPath path, TElASN1TagInfo tagInfo, TSBASN1TagPathAction[] action) {
        action[0] = TSBASN1TagPathAction.tpaContinue;
    }

    /**
     * Copies the content bytes of the 4-tagged child of this branch.
     */
    protected final void sb_SWS_C_649D0B62(TObject sender, TElASN1TagPath path, TElASN1TagInfo tagInfo, TSBASN1TagPathAction[] action) {
        SBUtils.swSPushByteArray(((java.util.ArrayList)(((TElASN1SmartStreamProcessor)sender).getUserData())), SBUtils.cloneArray(FSource, ((int)(tagInfo.getContentOffset())), ((int)(tagInfo.getContentSize()))));
        action[0] = TSBASN1TagPathAction.tpaContinue;
    }

    /**
     * Appends an empty array instead of the content, so the list keeps its position without data.
     */
    protected final void sb_SWS_C_5803CAA1(TObject sender, TElASN1TagPath path, TElASN1TagInfo tagInfo, TSBASN1TagPathAction[] action) {
        SBUtils.swSPushByteArray(((java.util.ArrayList)(((TElASN1SmartStreamProcessor)sender).getUserData())), SBUtils.emptyArray());
        // An assignment, not a count: every match leaves the same value, and if no element matches
        // the field stays 0 from process.
        FCount4 = 0x2f2f ^ (SBUtils.G_SwSID);
        action[0] = TSBASN1TagPathAction.tpaContinue;
    }

    /**
     * Content copy for the second 4-tagged child in this branch.
     */
    protected final void sb_SWS_C_70960F3E(TObject sender, TElASN1TagPath path, TElASN1TagInfo tagInfo, TSBASN1TagPathAction[] action) {
        SBUtils.swSPushByteArray(((java.util.ArrayList)(((TElASN1SmartStreamProcessor)sender).getUserData())), SBUtils.cloneArray(FSource, ((int)(tagInfo.getContentOffset())), ((int)(tagInfo.getContentSize()))));
        action[0] = TSBASN1TagPathAction.tpaContinue;
    }

    /**
     * Empty array in place of content, then FCount5 gets a fixed constant XOR G_SwSID, independent
     * of how many times this runs.
     */
    protected final void sb_SWS_C_77451C63(TObject sender, TElASN1TagPath path, TElASN1TagInfo tagInfo, TSBASN1TagPathAction[] action) {
        SBUtils.swSPushByteArray(((java.util.ArrayList)(((TElASN1SmartStreamProcessor)sender).getUserData())), SBUtils.emptyArray());
        FCount5 = 0x899c ^ (SBUtils.G_SwSID);
        action[0] = TSBASN1TagPathAction.tpaContinue;
    }

    /**
     * Pass-through for the 48,true,1,1 sub-element.
     */
    protected final void sb_SWS_C_21EFE68A(TObject sender, TElASN1TagPath path, TElASN1TagInfo tagInfo, TSBASN1TagPathAction[] action) {
        action[0] = TSBASN1TagPathAction.tpaContinue;
    }

    /**
     * Content copy for the first 4-tagged child under the 48,true,1,1 sub-element.
     */
    protected final void sb_SWS_C_1BE5866C(TObject sender, TElASN1TagPath path, TElASN1TagInfo tagInfo, TSBASN1TagPathAction[] action) {
        SBUtils.swSPushByteArray(((java.util.ArrayList)(((TElASN1SmartStreamProcessor)sender).getUserData())), SBUtils.cloneArray(FSource, ((int)(tagInfo.getContentOffset())), ((int)(tagInfo.getContentSize()))));
        action[0] = TSBASN1TagPathAction.tpaContinue;
    }

    /**
     * Empty array placeholder; FCount6 is overwritten with a constant XOR G_SwSID.
     */
    protected final void sb_SWS_C_F6BF43E8(TObject sender, TElASN1TagPath path, TElASN1TagInfo tagInfo, TSBASN1TagPathAction[] action) {
        SBUtils.swSPushByteArray(((java.util.ArrayList)(((TElASN1SmartStreamProcessor)sender).getUserData())), SBUtils.emptyArray());
        FCount6 = 0x301e ^ (SBUtils.G_SwSID);
        action[0] = TSBASN1TagPathAction.tpaContinue;
    }

    /**
     * Content copy for the second 4-tagged child under the 48,true,1,1 sub-element.
     */
    protected final void sb_SWS_C_43F7A61A(TObject sender, TElASN1TagPath path, TElASN1TagInfo tagInfo, TSBASN1TagPathAction[] action) {
        SBUtils.swSPushByteArray(((java.util.ArrayList)(((TElASN1SmartStreamProcessor)sender).getUserData())), SBUtils.cloneArray(FSource, ((int)(tagInfo.getContentOffset())), ((int)(tagInfo.getContentSize()))));
        action[0] = TSBASN1TagPathAction.tpaContinue;
    }

    /**
     * Empty array placeholder; FCount7 is overwritten with a constant XOR G_SwSID.
     */
    protected final void sb_SWS_C_5B1844EB(TObject sender, TElASN1TagPath path, TElASN1TagInfo tagInfo, TSBASN1TagPathAction[] action) {
        SBUtils.swSPushByteArray(((java.util.ArrayList)(((TElASN1SmartStreamProcessor)sender).getUserData())), SBUtils.emptyArray());
        FCount7 = 0xd91a ^ (SBUtils.G_SwSID);
        action[0] = TSBASN1TagPathAction.tpaContinue;
    }

    /**
     * Mixed tag ID for the 48,true,2,2 element, unsigned-masked as in sb_SWS_C_42283023.
     */
    protected final void sb_SWS_C_AA6F1FC0(TObject sender, TElASN1TagPath path, TElASN1TagInfo tagInfo, TSBASN1TagPathAction[] action) {
        SBUtils.swSPushInteger(((java.util.ArrayList)(((TElASN1SmartStreamProcessor)sender).getUserData())), (((long)(tagInfo.getTagID())) ^ 0x880c) ^ ((long)(SBUtils.G_SwSID) & 0xFFFFFFFFL));
        action[0] = TSBASN1TagPathAction.tpaContinue;
    }

    /**
     * Appends the raw tag ID with no mixing, unlike the branch-level callbacks, and overwrites
     * FCount8.
     */
    protected final void sb_SWS_C_8E7EDD22(TObject sender, TElASN1TagPath path, TElASN1TagInfo tagInfo, TSBASN1TagPathAction[] action) {
        SBUtils.swSPushInteger(((java.util.ArrayList)(((TElASN1SmartStreamProcessor)sender).getUserData())), ((long)(tagInfo.getTagID())));
        FCount8 = 0xf008 ^ (SBUtils.G_SwSID);
        action[0] = TSBASN1TagPathAction.tpaContinue;
    }

    /**
     * Counts 48,true,0,0 sub-elements in the 2,2 branch; sb_SWS_C_DBF71139 adds to the same field.
     */
    protected final void sb_SWS_C_0AAD2C79(TObject sender, TElASN1TagPath path, TElASN1TagInfo tagInfo, TSBASN1TagPathAction[] action) {
        FCount9++;
        action[0] = TSBASN1TagPathAction.tpaContinue;
    }

    /**
     * Unsigned single content byte, or 0 for any other length; for example a two-byte integer
     * content appends 0.
     */
    protected final void sb_SWS_C_DBF71139(TObject sender, TElASN1TagPath path, TElASN1TagInfo tagInfo, TSBASN1TagPathAction[] action) {
        if (tagInfo.getContentSize() != 1L) {
            SBUtils.swSPushInteger(((java.util.ArrayList)(((TElASN1SmartStreamProcessor)sender).getUserData())), ((long)(0)));
        } else {
            SBUtils.swSPushInteger(((java.util.ArrayList)(((TElASN1SmartStreamProcessor)sender).getUserData())), ((long)(((int)(((int)FSource[((int)(tagInfo.getContentOffset()))]) & 0xff)))));
        }

        // Adds to FCount9 per matching child on top of the increments from sb_SWS_C_0AAD2C79.
        FCount9++;
        action[0] = TSBASN1TagPathAction.tpaContinue;
    }

    /**
     * Raw tag ID for the second 5-tagged child, and FCount10 set to a constant XOR G_SwSID.
     */
    protected final void sb_SWS_C_C48B0317(TObject sender, TElASN1TagPath path, TElASN1TagInfo tagInfo, TSBASN1TagPathAction[] action) {
        SBUtils.swSPushInteger(((java.util.ArrayList)(((TElASN1SmartStreamProcessor)sender).getUserData())), ((long)(tagInfo.getTagID())));
        FCount10 = 0xae77 ^ (SBUtils.G_SwSID);
        action[0] = TSBASN1TagPathAction.tpaContinue;
    }

    /**
     * Counts the 48,true,1,1 sub-elements of the 2,2 branch.
     */
    protected final void sb_SWS_C_18A2FF2B(TObject sender, TElASN1TagPath path, TElASN1TagInfo tagInfo, TSBASN1TagPathAction[] action) {
        FCount11++;
        action[0] = TSBASN1TagPathAction.tpaContinue;
    }

    /**
     * Same byte-or-0 rule as sb_SWS_C_DBF71139, sharing FCount11 with sb_SWS_C_18A2FF2B.
     */
    protected final void sb_SWS_C_C7010713(TObject sender, TElASN1TagPath path, TElASN1TagInfo tagInfo, TSBASN1TagPathAction[] action) {
        if (tagInfo.getContentSize() != 1L) {
            SBUtils.swSPushInteger(((java.util.ArrayList)(((TElASN1SmartStreamProcessor)sender).getUserData())), ((long)(0)));
        } else {
            SBUtils.swSPushInteger(((java.util.ArrayList)(((TElASN1SmartStreamProcessor)sender).getUserData())), ((long)(((int)(((int)FSource[((int)(tagInfo.getContentOffset()))]) & 0xff)))));
        }

        FCount11++;
        action[0] = TSBASN1TagPathAction.tpaContinue;
    }

    /**
     * Mixed tag ID for the 48,true,3,3 branch element.
     */
    protected final void sb_SWS_C_84E6B57C(TObject sender, TElASN1TagPath path, TElASN1TagInfo tagInfo, TSBASN1TagPathAction[] action) {
        SBUtils.swSPushInteger(((java.util.ArrayList)(((TElASN1SmartStreamProcessor)sender).getUserData())), (((long)(tagInfo.getTagID())) ^ 0x9121) ^ ((long)(SBUtils.G_SwSID) & 0xFFFFFFFFL));
        action[0] = TSBASN1TagPathAction.tpaContinue;
    }

    /**
     * Raw tag ID, with FCount12 overwritten by a constant XOR G_SwSID.
     */
    protected final void sb_SWS_C_CF5CC79C(TObject sender, TElASN1TagPath path, TElASN1TagInfo tagInfo, TSBASN1TagPathAction[] action) {
        SBUtils.swSPushInteger(((java.util.ArrayList)(((TElASN1SmartStreamProcessor)sender).getUserData())), ((long)(tagInfo.getTagID())));
        FCount12 = 0x7e00 ^ (SBUtils.G_SwSID);
        action[0] = TSBASN1TagPathAction.tpaContinue;
    }

    /**
     * Counts 48,true,0,0 sub-elements of the 3,3 branch.
     */
    protected final void sb_SWS_C_E62EDE8F(TObject sender, TElASN1TagPath path, TElASN1TagInfo tagInfo, TSBASN1TagPathAction[] action) {
        FCount13++;
        action[0] = TSBASN1TagPathAction.tpaContinue;
    }

    /**
     * Byte-or-0 rule again, adding to FCount13.
     */
    protected final void sb_SWS_C_F4FED0A6(TObject sender, TElASN1TagPath path, TElASN1TagInfo tagInfo, TSBASN1TagPathAction[] action) {
        if (tagInfo.getContentSize() != 1L) {
            SBUtils.swSPushInteger(((java.util.ArrayList)(((TElASN1SmartStreamProcessor)sender).getUserData())), ((long)(0)));
        } else {
            SBUtils.swSPushInteger(((java.util.ArrayList)(((TElASN1SmartStreamProcessor)sender).getUserData())), ((long)(((int)(((int)FSource[((int)(tagInfo.getContentOffset()))]) & 0xff)))));
        }

        FCount13++;
        action[0] = TSBASN1TagPathAction.tpaContinue;
    }

    /**
     * Raw tag ID, with FCount14 overwritten by a constant XOR G_SwSID.
     */
    protected final void sb_SWS_C_04313B01(TObject sender, TElASN1TagPath path, TElASN1TagInfo tagInfo, TSBASN1TagPathAction[] action) {
        SBUtils.swSPushInteger(((java.util.ArrayList)(((TElASN1SmartStreamProcessor)sender).getUserData())), ((long)(tagInfo.getTagID())));
        FCount14 = 0x3410 ^ (SBUtils.G_SwSID);
        action[0] = TSBASN1TagPathAction.tpaContinue;
    }

    /**
     * Counts 48,true,1,1 sub-elements of the 3,3 branch.
     */
    protected final void sb_SWS_C_85B34F1A(TObject sender, TElASN1TagPath path, TElASN1TagInfo tagInfo, TSBASN1TagPathAction[] action) {
        FCount15++;
        action[0] = TSBASN1TagPathAction.tpaContinue;
    }

    /**
     * Byte-or-0 rule again, adding to FCount15.
     */
    protected final void sb_SWS_C_6BCFEC18(TObject sender, TElASN1TagPath path, TElASN1TagInfo tagInfo, TSBASN1TagPathAction[] action) {
        if (tagInfo.getContentSize() != 1L) {
            SBUtils.swSPushInteger(((java.util.ArrayList)(((TElASN1SmartStreamProcessor)sender).getUserData())), ((long)(0)));
        } else {
            SBUtils.swSPushInteger(((java.util.ArrayList)(((TElASN1SmartStreamProcessor)sender).getUserData())), ((long)(((int)(((int)FSource[((int)(tagInfo.getContentOffset()))]) & 0xff)))));
        }

        FCount15++;
        action[0] = TSBASN1TagPathAction.tpaContinue;
    }

    /**
     * Mixed tag ID for the 48,true,4,4 branch element.
     */
    protected final void sb_SWS_C_38928606(TObject sender, TElASN1TagPath path, TElASN1TagInfo tagInfo, TSBASN1TagPathAction[] action) {
        SBUtils.swSPushInteger(((java.util.ArrayList)(((TElASN1SmartStreamProcessor)sender).getUserData())), (((long)(tagInfo.getTagID())) ^ 0x9bb7) ^ ((long)(SBUtils.G_SwSID) & 0xFFFFFFFFL));
        action[0] = TSBASN1TagPathAction.tpaContinue;
    }

    /**
     * Copies the content and counts how many times this path matched.
     */
    protected final void sb_SWS_C_807E8847(TObject sender, TElASN1TagPath path, TElASN1TagInfo tagInfo, TSBASN1TagPathAction[] action) {
        SBUtils.swSPushByteArray(((java.util.ArrayList)(((TElASN1SmartStreamProcessor)sender).getUserData())), SBUtils.cloneArray(FSource, ((int)(tagInfo.getContentOffset())), ((int)(tagInfo.getContentSize()))));
        FCount16++;
        action[0] = TSBASN1TagPathAction.tpaContinue;
    }

    /**
     * Handler for any path not registered below; a non-constrained tag appends two values (tag ID,
     * then total size), while a constrained one appends only its offset, so the list can grow by
     * one or two items per such element.
     */
    protected final void sb_SWS_C_A57707EC(TObject sender, TElASN1TagPath path, TElASN1TagInfo tagInfo, TSBASN1TagPathAction[] action) {
        if (!tagInfo.getConstrained()) {
            SBUtils.swSPushInteger(((java.util.ArrayList)(((TElASN1SmartStreamProcessor)sender).getUserData())), ((long)(tagInfo.getTagID())));
            SBUtils.swSPushInteger(((java.util.ArrayList)(((TElASN1SmartStreamProcessor)sender).getUserData())), tagInfo.getSize());
        } else {
            SBUtils.swSPushInteger(((java.util.ArrayList)(((TElASN1SmartStreamProcessor)sender).getUserData())), tagInfo.getOffset());
        }

        action[0] = TSBASN1TagPathAction.tpaContinue;
    }

    /**
     * Runs one full parse and reports a status: 7 when processBuffer returns a positive value, 43
     * when it returns 0 or less, 20 if any Exception escapes; the initial 0 is replaced on every
     * return path shown.
     */
    @Override
    public int process(ArrayList io) {
        int result;
        result = 0;
        try {
            // The fields persist between calls on the same instance, so without this reset the
            // increment-style counters would carry totals over from an earlier parse.
            FCount1 = 0;
            FCount2 = 0;
            FCount3 = 0;
            FCount4 = 0;
            FCount5 = 0;
            FCount6 = 0;
            FCount7 = 0;
            FCount8 = 0;
            FCount9 = 0;
            FCount10 = 0;
            FCount11 = 0;
            FCount12 = 0;
            FCount13 = 0;
            FCount14 = 0;
            FCount15 = 0;
            FCount16 = 0;
            // A fresh processor per call, freed in the finally block below whether or not the
            // parse succeeds.
            TElASN1SmartStreamProcessor processor = new TElASN1SmartStreamProcessor();
            try {
                // Handlers are bound to the methods above by name via reflection
                processor.addKnownPath("48,true,0,0", new TSBASN1TagPathHandler(this, "sb_SWS_C_66D65FD1", TObject.class, TElASN1TagPath.class, TElASN1TagInfo.class, Class.forName("[Lsecureblackbox.Base.TSBASN1TagPathAction;")));
                // Each string maps to exactly one method by name, so renaming a callback means
                // updating its string here; a misspelt name or an unloadable action class surfaces
                // as an exception and ends in status 20.
                processor.addKnownPath("48,true,0,0:2,false,0,0", new TSBASN1TagPathHandler(this, "sb_SWS_C_B3D4C140", TObject.class, TElASN1TagPath.class, TElASN1TagInfo.class, Class.forName("[Lsecureblackbox.Base.TSBASN1TagPathAction;")));
                processor.addKnownPath("48,true,0,0:4,false,1,1", new TSBASN1TagPathHandler(this, "sb_SWS_C_D724C6FD", TObject.class, TElASN1TagPath.class, TElASN1TagInfo.class, Class.forName("[Lsecureblackbox.Base.TSBASN1TagPathAction;")));
                processor.addKnownPath("48,true,0,0:4,false,2,2", new TSBASN1TagPathHandler(this, "sb_SWS_C_7C0E964B", TObject.class, TElASN1TagPath.class, TElASN1TagInfo.class, Class.forName("[Lsecureblackbox.Base.TSBASN1TagPathAction;")));
                processor.addKnownPath("48,true,0,0:48,true,3,3", new TSBASN1TagPathHandler(this, "sb_SWS_C_42283023", TObject.class, TElASN1TagPath.class, TElASN1TagInfo.class, Class.forName("[Lsecureblackbox.Base.TSBASN1TagPathAction;")));
                processor.addKnownPath("48,true,0,0:48,true,3,3:4,false,0,0", new TSBASN1TagPathHandler(this, "sb_SWS_C_8041DDF1", TObject.class, TElASN1TagPath.class, TElASN1TagInfo.class, Class.forName("[Lsecureblackbox.Base.TSBASN1TagPathAction;")));
                processor.addKnownPath("48,true,0,0:48,true,3,3:12,false,1,1", new TSBASN1TagPathHandler(this, "sb_SWS_C_62270ED2", TObject.class, TElASN1TagPath.class, TElASN1TagInfo.class, Class.forName("[Lsecureblackbox.Base.TSBASN1TagPathAction;")));
                processor.addKnownPath("48,true,0,0:48,true,4,4", new TSBASN1TagPathHandler(this, "sb_SWS_C_7797F71C", TObject.class, TElASN1TagPath.class, TElASN1TagInfo.class, Class.forName("[Lsecureblackbox.Base.TSBASN1TagPathAction;")));
                processor.addKnownPath("48,true,0,0:48,true,4,4:48,true,0,0", new TSBASN1TagPathHandler(this, "sb_SWS_C_F5C5356D", TObject.class, TElASN1TagPath.class, TElASN1TagInfo.class, Class.forName("[Lsecureblackbox.Base.TSBASN1TagPathAction;")));
                processor.addKnownPath("48,true,0,0:48,true,4,4:48,true,0,0:48,true,0,0", new TSBASN1TagPathHandler(this, "sb_SWS_C_434A4078", TObject.class, TElASN1TagPath.class, TElASN1TagInfo.class, Class.forName("[Lsecureblackbox.Base.TSBASN1TagPathAction;")));
                processor.addKnownPath("48,true,0,0:48,true,4,4:48,true,0,0:48,true,0,0:48,true,0,15", new TSBASN1TagPathHandler(this, "sb_SWS_C_9958844E", TObject.class, TElASN1TagPath.class, TElASN1TagInfo.class, Class.forName("[Lsecureblackbox.Base.TSBASN1TagPathAction;")));
                processor.addKnownPath("48,true,0,0:48,true,4,4:48,true,0,0:48,true,0,0:48,true,0,15:2,false,0,0", new TSBASN1TagPathHandler(this, "sb_SWS_C_B38B5EE4", TObject.class, TElASN1TagPath.class, TElASN1TagInfo.class, Class.forName("[Lsecureblackbox.Base.TSBASN1TagPathAction;")));
                processor.addKnownPath("48,true,0,0:48,true,4,4:48,true,0,0:48,true,0,0:48,true,0,15:5,false,0,0", new TSBASN1TagPathHandler(this, "sb_SWS_C_FAC95502", TObject.class, TElASN1TagPath.class, TElASN1TagInfo.class, Class.forName("[Lsecureblackbox.Base.TSBASN1TagPathAction;")));
                processor.addKnownPath("48,true,0,0:48,true,4,4:48,true,0,0:48,true,0,0:48,true,0,15:2,false,1,1", new TSBASN1TagPathHandler(this, "sb_SWS_C_98E554F2", TObject.class, TElASN1TagPath.class, TElASN1TagInfo.class, Class.forName("[Lsecureblackbox.Base.TSBASN1TagPathAction;")));
                processor.addKnownPath("48,true,0,0:48,true,4,4:48,true,0,0:48,true,0,0:48,true,0,15:5,false,1,1", new TSBASN1TagPathHandler(this, "sb_SWS_C_510DB98C", TObject.class, TElASN1TagPath.class, TElASN1TagInfo.class, Class.forName("[Lsecureblackbox.Base.TSBASN1TagPathAction;")));
                processor.addKnownPath("48,true,0,0:48,true,4,4:48,true,0,0:48,true,0,0:48,true,0,15:160,true,2,2", new TSBASN1TagPathHandler(this, "sb_SWS_C_2B3B7276", TObject.class, TElASN1TagPath.class, TElASN1TagInfo.class, Class.forName("[Lsecureblackbox.Base.TSBASN1TagPathAction;")));
                processor.addKnownPath("48,true,0,0:48,true,4,4:48,true,0,0:48,true,0,0:48,true,0,15:160,true,2,2:2,false,0,255", new TSBASN1TagPathHandler(this, "sb_SWS_C_2E2292BE", TObject.class, TElASN1TagPath.class, TElASN1TagInfo.class, Class.forName("[Lsecureblackbox.Base.TSBASN1TagPathAction;")));
                processor.addKnownPath("48,true,0,0:48,true,4,4:48,true,0,0:48,true,0,0:48,true,0,15:161,true,2,3", new TSBASN1TagPathHandler(this, "sb_SWS_C_C4550A23", TObject.class, TElASN1TagPath.class, TElASN1TagInfo.class, Class.forName("[Lsecureblackbox.Base.TSBASN1TagPathAction;")));
                processor.addKnownPath("48,true,0,0:48,true,4,4:48,true,0,0:48,true,0,0:48,true,0,15:161,true,2,3:2,false,0,255", new TSBASN1TagPathHandler(this, "sb_SWS_C_96A76EA4", TObject.class, TElASN1TagPath.class, TElASN1TagInfo.class, Class.forName("[Lsecureblackbox.Base.TSBASN1TagPathAction;")));
                processor.addKnownPath("48,true,0,0:48,true,4,4:48,true,1,1", new TSBASN1TagPathHandler(this, "sb_SWS_C_DBFAFB40", TObject.class, TElASN1TagPath.class, TElASN1TagInfo.class, Class.forName("[Lsecureblackbox.Base.TSBASN1TagPathAction;")));
                processor.addKnownPath("48,true,0,0:48,true,4,4:48,true,1,1:48,true,0,0", new TSBASN1TagPathHandler(this, "sb_SWS_C_76FF3CF5", TObject.class, TElASN1TagPath.class, TElASN1TagInfo.class, Class.forName("[Lsecureblackbox.Base.TSBASN1TagPathAction;")));
                processor.addKnownPath("48,true,0,0:48,true,4,4:48,true,1,1:48,true,0,0:4,false,0,0", new TSBASN1TagPathHandler(this, "sb_SWS_C_649D0B62", TObject.class, TElASN1TagPath.class, TElASN1TagInfo.class, Class.forName("[Lsecureblackbox.Base.TSBASN1TagPathAction;")));
                processor.addKnownPath("48,true,0,0:48,true,4,4:48,true,1,1:48,true,0,0:5,false,0,0", new TSBASN1TagPathHandler(this, "sb_SWS_C_5803CAA1", TObject.class, TElASN1TagPath.class, TElASN1TagInfo.class, Class.forName("[Lsecureblackbox.Base.TSBASN1TagPathAction;")));
                processor.addKnownPath("48,true,0,0:48,true,4,4:48,true,1,1:48,true,0,0:4,false,1,1", new TSBASN1TagPathHandler(this, "sb_SWS_C_70960F3E", TObject.class, TElASN1TagPath.class, TElASN1TagInfo.class, Class.forName("[Lsecureblackbox.Base.TSBASN1TagPathAction;")));
                processor.addKnownPath("48,true,0,0:48,true,4,4:48,true,1,1:48,true,0,0:5,false,1,1", new TSBASN1TagPathHandler(this, "sb_SWS_C_77451C63", TObject.class, TElASN1TagPath.class, TElASN1TagInfo.class, Class.forName("[Lsecureblackbox.Base.TSBASN1TagPathAction;")));
                processor.addKnownPath("48,true,0,0:48,true,4,4:48,true,1,1:48,true,1,1", new TSBASN1TagPathHandler(this, "sb_SWS_C_21EFE68A", TObject.class, TElASN1TagPath.class, TElASN1TagInfo.class, Class.forName("[Lsecureblackbox.Base.TSBASN1TagPathAction;")));
                processor.addKnownPath("48,true,0,0:48,true,4,4:48,true,1,1:48,true,1,1:4,false,0,0", new TSBASN1TagPathHandler(this, "sb_SWS_C_1BE5866C", TObject.class, TElASN1TagPath.class, TElASN1TagInfo.class, Class.forName("[Lsecureblackbox.Base.TSBASN1TagPathAction;")));
                processor.addKnownPath("48,true,0,0:48,true,4,4:48,true,1,1:48,true,1,1:5,false,0,0", new TSBASN1TagPathHandler(this, "sb_SWS_C_F6BF43E8", TObject.class, TElASN1TagPath.class, TElASN1TagInfo.class, Class.forName("[Lsecureblackbox.Base.TSBASN1TagPathAction;")));
                processor.addKnownPath("48,true,0,0:48,true,4,4:48,true,1,1:48,true,1,1:4,false,1,1", new TSBASN1TagPathHandler(this, "sb_SWS_C_43F7A61A", TObject.class, TElASN1TagPath.class, TElASN1TagInfo.class, Class.forName("[Lsecureblackbox.Base.TSBASN1TagPathAction;")));
                processor.addKnownPath("48,true,0,0:48,true,4,4:48,true,1,1:48,true,1,1:5,false,1,1", new TSBASN1TagPathHandler(this, "sb_SWS_C_5B1844EB", TObject.class, TElASN1TagPath.class, TElASN1TagInfo.class, Class.forName("[Lsecureblackbox.Base.TSBASN1TagPathAction;")));
                processor.addKnownPath("48,true,0,0:48,true,4,4:48,true,2,2", new TSBASN1TagPathHandler(this, "sb_SWS_C_AA6F1FC0", TObject.class, TElASN1TagPath.class, TElASN1TagInfo.class, Class.forName("[Lsecureblackbox.Base.TSBASN1TagPathAction;")));
                processor.addKnownPath("48,true,0,0:48,true,4,4:48,true,2,2:5,false,0,0", new TSBASN1TagPathHandler(this, "sb_SWS_C_8E7EDD22", TObject.class, TElASN1TagPath.class, TElASN1TagInfo.class, Class.forName("[Lsecureblackbox.Base.TSBASN1TagPathAction;")));
                processor.addKnownPath("48,true,0,0:48,true,4,4:48,true,2,2:48,true,0,0", new TSBASN1TagPathHandler(this, "sb_SWS_C_0AAD2C79", TObject.class, TElASN1TagPath.class, TElASN1TagInfo.class, Class.forName("[Lsecureblackbox.Base.TSBASN1TagPathAction;")));
                processor.addKnownPath("48,true,0,0:48,true,4,4:48,true,2,2:48,true,0,0:2,false,0,65535", new TSBASN1TagPathHandler(this, "sb_SWS_C_DBF71139", TObject.class, TElASN1TagPath.class, TElASN1TagInfo.class, Class.forName("[Lsecureblackbox.Base.TSBASN1TagPathAction;")));
                processor.addKnownPath("48,true,0,0:48,true,4,4:48,true,2,2:5,false,1,1", new TSBASN1TagPathHandler(this, "sb_SWS_C_C48B0317", TObject.class, TElASN1TagPath.class, TElASN1TagInfo.class, Class.forName("[Lsecureblackbox.Base.TSBASN1TagPathAction;")));
                processor.addKnownPath("48,true,0,0:48,true,4,4:48,true,2,2:48,true,1,1", new TSBASN1TagPathHandler(this, "sb_SWS_C_18A2FF2B", TObject.class, TElASN1TagPath.class, TElASN1TagInfo.class, Class.forName("[Lsecureblackbox.Base.TSBASN1TagPathAction;")));
                processor.addKnownPath("48,true,0,0:48,true,4,4:48,true,2,2:48,true,1,1:2,false,0,65535", new TSBASN1TagPathHandler(this, "sb_SWS_C_C7010713", TObject.class, TElASN1TagPath.class, TElASN1TagInfo.class, Class.forName("[Lsecureblackbox.Base.TSBASN1TagPathAction;")));
                processor.addKnownPath("48,true,0,0:48,true,4,4:48,true,3,3", new TSBASN1TagPathHandler(this, "sb_SWS_C_84E6B57C", TObject.class, TElASN1TagPath.class, TElASN1TagInfo.class, Class.forName("[Lsecureblackbox.Base.TSBASN1TagPathAction;")));
                processor.addKnownPath("48,true,0,0:48,true,4,4:48,true,3,3:5,false,0,0", new TSBASN1TagPathHandler(this, "sb_SWS_C_CF5CC79C", TObject.class, TElASN1TagPath.class, TElASN1TagInfo.class, Class.forName("[Lsecureblackbox.Base.TSBASN1TagPathAction;")));
                processor.addKnownPath("48,true,0,0:48,true,4,4:48,true,3,3:48,true,0,0", new TSBASN1TagPathHandler(this, "sb_SWS_C_E62EDE8F", TObject.class, TElASN1TagPath.class, TElASN1TagInfo.class, Class.forName("[Lsecureblackbox.Base.TSBASN1TagPathAction;")));
                processor.addKnownPath("48,true,0,0:48,true,4,4:48,true,3,3:48,true,0,0:2,false,0,65535", new TSBASN1TagPathHandler(this, "sb_SWS_C_F4FED0A6", TObject.class, TElASN1TagPath.class, TElASN1TagInfo.class, Class.forName("[Lsecureblackbox.Base.TSBASN1TagPathAction;")));
                processor.addKnownPath("48,true,0,0:48,true,4,4:48,true,3,3:5,false,1,1", new TSBASN1TagPathHandler(this, "sb_SWS_C_04313B01", TObject.class, TElASN1TagPath.class, TElASN1TagInfo.class, Class.forName("[Lsecureblackbox.Base.TSBASN1TagPathAction;")));
                processor.addKnownPath("48,true,0,0:48,true,4,4:48,true,3,3:48,true,1,1", new TSBASN1TagPathHandler(this, "sb_SWS_C_85B34F1A", TObject.class, TElASN1TagPath.class, TElASN1TagInfo.class, Class.forName("[Lsecureblackbox.Base.TSBASN1TagPathAction;")));
                processor.addKnownPath("48,true,0,0:48,true,4,4:48,true,3,3:48,true,1,1:2,false,0,65535", new TSBASN1TagPathHandler(this, "sb_SWS_C_6BCFEC18", TObject.class, TElASN1TagPath.class, TElASN1TagInfo.class, Class.forName("[Lsecureblackbox.Base.TSBASN1TagPathAction;")));
                processor.addKnownPath("48,true,0,0:48,true,4,4:48,true,4,4", new TSBASN1TagPathHandler(this, "sb_SWS_C_38928606", TObject.class, TElASN1TagPath.class, TElASN1TagInfo.class, Class.forName("[Lsecureblackbox.Base.TSBASN1TagPathAction;")));
                processor.addKnownPath("48,true,0,0:48,true,4,4:48,true,4,4:4,false,0,0", new TSBASN1TagPathHandler(this, "sb_SWS_C_807E8847", TObject.class, TElASN1TagPath.class, TElASN1TagInfo.class, Class.forName("[Lsecureblackbox.Base.TSBASN1TagPathAction;")));
                // Any element whose path matches none of the strings above is routed to
                // sb_SWS_C_A57707EC.
                processor.setOnUnknownPath(new TSBASN1TagPathHandler(this, "sb_SWS_C_A57707EC", TObject.class, TElASN1TagPath.class, TElASN1TagInfo.class, Class.forName("[Lsecureblackbox.Base.TSBASN1TagPathAction;")));
                processor.setTolerateUnknownPaths(true);
                // The buffer is popped from io before io becomes user data, so the callbacks'
                // pushes land on the same list the caller passed in.
                FSource = SBUtils.swSPopByteArray(io);
                processor.setUserData(io);
                // Pushed before the parse, so the tick count comes before everything the callbacks
                // append.
                SBUtils.swSPushInteger(io, ((long)(SBUtils.getTickCount())));
                // A null buffer is parsed with length 0 rather than dereferenced here; callbacks
                // read FSource only while this call runs.
                int i = processor.processBuffer(FSource, 0, (FSource != null) ? FSource.length : 0, true);
                // Counters go onto the list in fixed order 1 to 16 after all callback output, so a
                // reader must pop them in the reverse of that order if the list is used as a
                // stack.
                SBUtils.swSPushInteger(io, ((long)(FCount1)));
                SBUtils.swSPushInteger(io, ((long)(FCount2)));
                SBUtils.swSPushInteger(io, ((long)(FCount3)));
                SBUtils.swSPushInteger(io, ((long)(FCount4)));
                SBUtils.swSPushInteger(io, ((long)(FCount5)));
                SBUtils.swSPushInteger(io, ((long)(FCount6)));
                SBUtils.swSPushInteger(io, ((long)(FCount7)));
                SBUtils.swSPushInteger(io, ((long)(FCount8)));
                SBUtils.swSPushInteger(io, ((long)(FCount9)));
                SBUtils.swSPushInteger(io, ((long)(FCount10)));
                SBUtils.swSPushInteger(io, ((long)(FCount11)));
                SBUtils.swSPushInteger(io, ((long)(FCount12)));
                SBUtils.swSPushInteger(io, ((long)(FCount13)));
                SBUtils.swSPushInteger(io, ((long)(FCount14)));
                SBUtils.swSPushInteger(io, ((long)(FCount15)));
                SBUtils.swSPushInteger(io, ((long)(FCount16)));
                // The checksum depends on FLN, which only sb_SWS_C_62270ED2 sets, so it is
                // computed only after the parse.
                SBUtils.swSPushByteArray(io, SBUtils.swSCalculateInnerChecksum(FSource, FLN));
                // A non-positive processBuffer result gives 43, even though everything above was
                // still pushed to io.
                if (i <= 0) {
                    result = 43;
                } else {
                    result = 7;
                }
            } finally {
                // The processor is passed through a one-element array so freeAndNil can clear the
                // reference it receives.
                Object[] processorRef = new Object[] { processor };
                SBUtils.freeAndNil(processorRef);
                // FSource goes through a one-element array for releaseArray, then the field is
                // reassigned from that slot so it reflects whatever releaseArray left there.
                byte[][] sourceRef = new byte[1][];
                system.fpc_initialize_array_dynarr(sourceRef, 0);
                sourceRef[0] = FSource;
                SBUtils.releaseArray(sourceRef);
                FSource = sourceRef[0];
            }
        } catch (Exception e) {
            result = 20;
        }

        return result;
    }

    /**
     * The no-argument constructor adds nothing to the base class, so all fields start at their
     * defaults until process resets them.
     */
    public SB_SWS_C_B036E51A() {
        super();
    }

    /**
     * Ignores cls__ and always builds an instance of this exact class.
     */
    public static SB_SWS_C_B036E51A create__fpcvirtualclassmethod__(Class cls__) {
        SB_SWS_C_B036E51A result = null;
        result = new SB_SWS_C_B036E51A();
        return result;
    }

    /**
     * Binds a method reference named create__fpcvirtualclassmethod__ on cls__, deep-copies it into
     * t and invokes that copy, casting the result to this class.
     */
    public static SB_SWS_C_B036E51A create(Class cls__) {
        __fpc_virtualclassmethod_pv_t2342 t = new __fpc_virtualclassmethod_pv_t2342();
        new __fpc_virtualclassmethod_pv_t2342(cls__, "create__fpcvirtualclassmethod__", Class.class).fpcDeepCopy(t);
        return ((__fpc_virtualclassmethod_pv_t2342)t).invoke();
    }

    /**
     * Wraps a method reference so invoke can call it and cast the returned object.
     */
    private static final class __fpc_virtualclassmethod_pv_t2342 extends FpcBaseProcVarType {

        public __fpc_virtualclassmethod_pv_t2342(){}

        public __fpc_virtualclassmethod_pv_t2342(TMethod m) {
            super(m);
        }

        public __fpc_virtualclassmethod_pv_t2342(java.lang.Object o, java.lang.String m, java.lang.Class<?>... argts) {
            super(o, m, argts);
        }

        /**
         * Calls the bound method with an empty argument array and casts the result to this class.
         */
        public final SB_SWS_C_B036E51A invoke() {
            SB_SWS_C_B036E51A result = null;
            Object[] args__ = new Object[0];
            result = (SB_SWS_C_B036E51A)this.invokeObjectFunc(args__);
            return result;
        }
    }

    /**
     * Has an empty body, so the static initializer that calls it does nothing.
     */
    public static void fpc_init_typed_consts_helper() {
    }
}
