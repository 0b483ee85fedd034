package obnorix.XML;

import org.freepascal.rtl.system;

import obnorix.Base.ArrayList;
import obnorix.Base.SBStrUtils;
import obnorix.Base.SBUtils;

/**
 * The DOM Document Type inherits from TElXMLDOMNode.
 */
public class TElXMLDOMDocumentType extends TElXMLDOMNode {
    /**
     * Node's identifier.
     */
    protected String fNodeName;
    
    /**
     * The set of entities.
     */
    protected TElXMLDOMNamedNodeMap fEntities;
    
    /**
     * The set of notations.
     */
    protected TElXMLDOMNamedNodeMap fNotations;
    
    /**
     * The public identificator.
     */
    protected String fPublicID;
    
    /**
     * The system identificator.
     */
    protected String fSystemID;
    
    /**
     * The internal subset.
     */
    protected String fInternalSubset;
    
    /**
     * The internal subset entities.
     */
    protected ArrayList fIntEnts;
    
    /**
     * The default attributes.
     */
    protected ArrayList fDefAttrs;
    
    /**
     * Type of the node.
     */
    @Override
    public int getNodeType() {
        int result = 0;
        result = 10;
        return result;
    }

    /**
     * The name of the document type.
     */
    @Override
    public String getLocalName() {
        String result = "";
        result = fNodeName;
        return result;
    }

    /**
     * Creates and initializes an empty instance of the class TElXMLDOMDocumentType.
     */
    protected TElXMLDOMDocumentType(TElXMLDOMDocument AOwnerDocument) {
        super(AOwnerDocument);
        fIntEnts = new ArrayList();
        fDefAttrs = new ArrayList();
        fNodeName = SBXMLDefs.EmptyXMLString;
        fPublicID = SBXMLDefs.EmptyXMLString;
        fSystemID = SBXMLDefs.EmptyXMLString;
        fInternalSubset = SBXMLDefs.EmptyXMLString;
        fEntities = null;
        fNotations = null;
    }

    protected TElXMLDOMDocumentType(TElXMLDOMDocument AOwnerDocument, String AName, String APublicID, String ASystemID, String AInternalSubset) {
        super(AOwnerDocument);
        fIntEnts = new ArrayList();
        fDefAttrs = new ArrayList();
        fNodeName = AName;
        fPublicID = APublicID;
        fSystemID = ASystemID;
        fEntities = null;
        fNotations = null;
        setInternalSubset(AInternalSubset);
    }

    @Override
    protected boolean parseFromStream(short AOptions, boolean AContinuousMode) {
        boolean result = false;
        String[] val = new String[] { "" };
        long tmpLen = 0;
        if (!AContinuousMode) {
            fPosInStream = (int) parser().getLastPos();
        } else {
            parser().setSPos(fPosInStream);
            parser().nextChar();
        }
        try {
            if (parser().checkFor("<!DOCTYPE", false)) {
                parser().skipBlank();
                if (!parser().getNMtok(val)) {
                    return result;
                }
                this.fNodeName = val[0];
                parser().skipBlank();
                if (parser().checkFor("SYSTEM", false)) {
                    parser().skipBlank();
                    if (!getQuoted(val, true)) {
                        return result;
                    }
                    fSystemID = val[0];
                } else {
                    if (parser().checkFor("PUBLIC", false)) {
                        parser().skipBlank();
                        if (!getQuoted(val, true)) {
                            return result;
                        }
                        this.fPublicID = val[0];
                        parser().skipBlank();
                        if (!getQuoted(val, true)) {
                            return result;
                        }
                        this.fSystemID = val[0];
                    }
                }
                parser().skipBlank();
                if (parser().checkFor("[", false)) {
                    tmpLen = parser().getLastPos();
                    parseInternalSubset(AOptions);
                    parser().setSPos(tmpLen);
                    parser().nextChar();
                    fInternalSubset = parser().untilString("]>",false);
                } else {
                    if (!parser().checkFor(">", false)) {
                        parser().raiseExc("TElXMLDOMDocumentType: invalid DTD signature [1]");
                    }
                }
                result = true;
            } else {
                parser().raiseExc("TElXMLDOMDocumentType: invalid DTD signature [0]");
            }
            fLenInStream = (int) (parser().getLastPos() - fPosInStream);
        }
        finally {
            SBUtils.releaseString(val);
        }
        return result;
    }

    @Override
    protected void internalSaveToStream(short ASaveFlags) {
        int len = 0;
        if (ASaveFlags == 0) {
            parser().write("<!DOCTYPE " + fNodeName);
            len = (fPublicID == null) ? 0 : fPublicID.length();
            if (len <= 0) {
                len = (fSystemID == null) ? 0 : fSystemID.length();
                if (len > 0) {
                    parser().write(' ');
                    parser().write("SYSTEM");
                    parser().write(" \"" + fSystemID + "\"");
                }
            } else {
                parser().write(' ');
                parser().write("PUBLIC");
                parser().write(" \"" + fPublicID + "\"");
                len = (fSystemID == null) ? 0 : fSystemID.length();
                if (len > 0) {
                    parser().write(" \"" + fSystemID + "\"");
                }
            }
            String internalSubset = getInternalSubset();
            len = (internalSubset == null) ? 0 : internalSubset.length();
            if (len > 0) {
                parser().write(" [");
                parser().write(fInternalSubset);
                parser().write(']');
            }
            parser().write('>');
        }
    }

    protected final String lookupEntityByRef(String ARef) {
        String result = "";
        int i = 0;
        result = "";
        i = fIntEnts.getCount() - 1;
        if (i >= 0) {
            do {
                if (system.fpc_unicodestr_compare_equal(((tRandomData) fIntEnts.getItem(i)).s1, ARef) == 0) {
                    result = ((tRandomData) fIntEnts.getItem(i)).s2;
                    return result;
                }
            }
            while (!((i--) <= 0));
        }
        return result;
    }

    protected final boolean getQuoted(String[] AValue, boolean AStrict) {
        boolean result = false;
        String[] s = new String[] { "" };
        int p1 = 0;
        int p2 = 0;
        int i = 0;
        result = true;
        if (parser().checkFor("\'", false)) {
            AValue[0] = parser().getWhile(1024);
            if (!parser().checkFor("\'", false)) {
                parser().raiseExc("\' missed");
            }
        } else {
            if (parser().checkFor("\"", false)) {
                AValue[0] = parser().getWhile(2048);
                if (!parser().checkFor("\"", false)) {
                    parser().raiseExc("\" missed");
                }
            } else {
                if (AStrict) {
                    parser().raiseExc("quotes missed");
                } else {
                    result = false;
                }
            }
        }
        try {
            // replace "&name;" references with the values of known internal entities, scanning backwards
            p2 = -1;
            i = (AValue[0] == null) ? 0 : AValue[0].length();
            if (i >= 1) {
                do {
                    if (AValue[0].charAt((i)-1) == ';') {
                        p2 = i;
                    } else {
                        if (AValue[0].charAt((i)-1) == '&') {
                            if (p2 > 0) {
                                s[0] = lookupEntityByRef(SBStrUtils.stringSubstring(AValue[0],i + 1,p2-i-1));
                                p1 = (s[0] == null) ? 0 : s[0].length();
                                if (p1 > 0) {
                                    AValue[0] = SBStrUtils.stringSubstring(AValue[0],1,i-1) + s[0] + SBStrUtils.stringSubstring(AValue[0],p2 + 1);
                                }
                            }
                        }
                    }
                }
                while (!((i--) <= 1));
            }
        }
        finally {
            SBUtils.releaseString(s);
        }
        return result;
    }

    protected final void parseEntity() {
        ParseEntityVars auto = new ParseEntityVars();
        String[] val = new String[] { "" };
        String[] param = new String[] { "" };
        TElXMLDOMEntity ent = null;
        tRandomData rd = null;
        auto.$self = this;
        try {
            auto.$self.parser().skipBlank();
            if (auto.$self.parser().checkFor("%", false)) {
                auto.$self.parser().skipBlank();
                if (( !auto.$self.parser().getNMtok(val) )) {
                    auto.$self.parser().raiseExc("TElXMLDOMDocumentType: entity name expected");
                }
                auto.$self.parser().skipBlank();
                if (auto.$self.getQuoted(param,false)) {
                    rd =  new tRandomData();
                    rd.s1 = val[0];
                    rd.s2 = param[0];
                    auto.$self.fIntEnts.add_2(rd);
                } else {
                    ent = new TElXMLDOMEntity(auto.$self.fOwnerDocument);
                    ent.fNodeName = val[0];
                    auto.$self.getEntities().add_2(ent);
                    if (!$parseEntity$2092$parseExtID(auto,ent)) {
                        auto.$self.parser().raiseExc("TElXMLDOMDocumentType: entity value or external ID expected");
                    }
                }
            } else {
                if (( !auto.$self.parser().getNMtok(val) )) {
                    auto.$self.parser().raiseExc("TElXMLDOMDocumentType: entity name expected");
                }
                auto.$self.parser().skipBlank();
                if (auto.$self.getQuoted(param,false)) {
                    rd =  new tRandomData();
                    rd.s1 = val[0];
                    rd.s2 = param[0];
                    auto.$self.fIntEnts.add_2(rd);
                } else {
                    ent = new TElXMLDOMEntity(auto.$self.fOwnerDocument);
                    ent.fNodeName = val[0];
                    auto.$self.getEntities().add_2(ent);
                    if (!$parseEntity$2092$parseExtID(auto,ent)) {
                        auto.$self.parser().raiseExc("TElXMLDOMDocumentType: entity value or external ID expected");
                    }
                    auto.$self.parser().skipBlank();
                    if (auto.$self.parser().checkFor("NDATA", false)) {
                        auto.$self.parser().skipBlank();
                        if (( !auto.$self.parser().getNMtok(val) )) {
                            auto.$self.parser().raiseExc("TElXMLDOMDocumentType: NDATA value expected");
                        }
                        ent.fNotationName = val[0];
                    }
                }
            }
            auto.$self.parser().skipBlank();
            auto.$self.parser().expectString(">");
        }
        finally {
            SBUtils.releaseString(val);
            SBUtils.releaseString(param);
        }
    }

    public static final boolean $parseEntity$2092$parseExtID(ParseEntityVars auto, TElXMLDOMEntity AEntity) {
        boolean result = true;
        String[] err = new String[] { "" };
        try {
            auto.$self.parser().skipBlank();
            if (auto.$self.parser().checkFor("SYSTEM", false)) {
                auto.$self.parser().skipBlank();
                if (( !auto.$self.getQuoted(err,true) )) {
                    return result;
                } else {
                    AEntity.fSystemID = err[0];
                }
            } else if (auto.$self.parser().checkFor("PUBLIC", false)) {
                auto.$self.parser().skipBlank();
                if (( !auto.$self.getQuoted(err,true) )) {
                    return result;
                } else {
                    AEntity.fPublicID = err[0];
                }
                auto.$self.parser().skipBlank();
                if (( !auto.$self.getQuoted(err,true) )) {
                    return result;
                } else {
                    AEntity.fSystemID = err[0];
                }
            } else {
                auto.$self.parser().raiseExc("TElXMLDOMDocumentType: external or public ID expected");
            }
        }
        finally {
            SBUtils.releaseString(err);
        }
        return result;
    }

    protected final void parseElement() {
        ParseElementVars auto = new ParseElementVars();
        String[] val = new String[] { "" };
        auto.$self = this;
        try {
            auto.$self.parser().skipBlank();
            if (( !auto.$self.parser().getNMtok(val) )) {
                auto.$self.parser().raiseExc("TElXMLDOMDocumentType: element name omitted");
            }
            auto.$self.parser().skipBlank();
            while (auto.$self.parser().checkFor("%", false)) {
                auto.$self.parseParameterEntityReference();
            }
            if (( !auto.$self.parser().checkFor("EMPTY", false) ) && ( !auto.$self.parser().checkFor("ANY", false) )) {
                if (auto.$self.parser().checkFor("(", false)) {
                    auto.$self.parser().skipBlank();
                    if (auto.$self.parser().checkFor("#PCDATA", false)) {
                        auto.$self.parser().skipBlank();
                        if (!auto.$self.parser().checkFor(")", false)) {
                            while (true) {
                                if (auto.$self.parser().checkFor("%", false)) {
                                    auto.$self.parseParameterEntityReference();
                                } else {
                                    auto.$self.parser().skipBlank();
                                    if (auto.$self.parser().checkFor(")*", false)) {
                                        break;
                                    } else {
                                        if (( !auto.$self.parser().checkFor("|", false) )) {
                                            auto.$self.parser().raiseExc("TElXMLDOMDocumentType: '|' expected");
                                        }
                                        auto.$self.parser().skipBlank();
                                        while (auto.$self.parser().checkFor("%", false)) {
                                            auto.$self.parseParameterEntityReference();
                                        }
                                        if (( !auto.$self.parser().getNMtok(val) )) {
                                            auto.$self.parser().raiseExc("TElXMLDOMDocumentType: name omitted");
                                        }
                                        auto.$self.parser().skipBlank();
                                        if (auto.$self.parser().checkFor(")*", false)) {
                                            break;
                                        }
                                    }
                                }
                            }
                        } else {
                            // skip an optional occurrence indicator
                            if (!( auto.$self.parser().checkFor("?", false) ) && ( !auto.$self.parser().checkFor("*", false) ) && ( !auto.$self.parser().checkFor("+", false) ));
                        }
                    } else {
                        $parseElement$2094$expectChoiceOrSeq(auto);
                        // skip an optional occurrence indicator
                        if (!( auto.$self.parser().checkFor("?", false) ) && ( !auto.$self.parser().checkFor("*", false) ) && ( !auto.$self.parser().checkFor("+", false) ));
                    }
                } else {
                    auto.$self.parser().raiseExc("TElXMLDOMDocumentType: Invalid content specification");
                }
            }
            auto.$self.parser().skipBlank();
            auto.$self.parser().expectString(">");
        }
        finally {
            SBUtils.releaseString(val);
        }
    }

    public static final void $parseElement$2094$expectChoiceOrSeq(ParseElementVars auto) {
        char last = '\u0000';
        $parseElement$2094$expectCP(auto);
        while (!auto.$self.parser().checkFor(")", false)) {
            while (auto.$self.parser().checkFor("%", false)) {
                auto.$self.parseParameterEntityReference();
            }
            auto.$self.parser().skipBlank();
            if (auto.$self.parser().checkFor(")", false)) {
                break;
            }
            if (last != '\u0000') {
                auto.$self.parser().expectString(String.valueOf(last));
            } else {
                if (( auto.$self.parser().getLast() == '|' ) || ( auto.$self.parser().getLast() == ',' )) {
                    last = auto.$self.parser().getLast();
                } else {
                    auto.$self.parser().raiseExc("TElXMLDOMDocumentType: \"|\" or \",\" expected");
                }
                auto.$self.parser().nextChar();
            }
            $parseElement$2094$expectCP(auto);
        }
    }

    public static final void $parseElement$2094$expectCP(ParseElementVars auto) {
        String[] s = new String[] { "" };
        auto.$self.parser().skipBlank();
        while (auto.$self.parser().checkFor("%", false)) {
            auto.$self.parseParameterEntityReference();
        }
        if (!auto.$self.parser().checkFor("(", false)) {
            try {
                if (( !auto.$self.parser().getNMtok(s) )) {
                    auto.$self.parser().raiseExc("TElXMLDOMDocumentType: name omitted");
                }
            }
            finally {
                SBUtils.releaseString(s);
            }
        } else {
            $parseElement$2094$expectChoiceOrSeq(auto);
        }
        // skip an optional occurrence indicator
        if (!auto.$self.parser().checkFor("?", false) && ( !auto.$self.parser().checkFor("*", false) ) && ( !auto.$self.parser().checkFor("+", false) ));
        auto.$self.parser().skipBlank();
    }

    protected final void parseNotation() {
        String[] val = new String[] { "" };
        String[] pub = new String[] { "" };
        String[] syst = new String[] { "" };
        TElXMLDOMNotation notation = null;
        try {
            parser().skipBlank();
            if (( !parser().getNMtok(val) )) {
                parser().raiseExc("TElXMLDOMDocumentType: notation name expected");
            }
            pub[0] = "";
            syst[0] = "";
            parser().skipBlank();
            if (parser().checkFor("SYSTEM", false)) {
                parser().skipBlank();
                if (!getQuoted(syst,true)) {
                    return;
                }
            } else
            {
                if (parser().checkFor("PUBLIC", false)) {
                    parser().skipBlank();
                    if (!getQuoted(pub,true)) {
                        return;
                    }
                    parser().skipBlank();
                    if (( !parser().checkFor(">", true) )) {
                        if (!getQuoted(syst,true)) {
                            return;
                        }
                    }
                } else {
                    parser().raiseExc("TElXMLDOMDocumentType: external or public ID expected");
                }
            }
            parser().skipBlank();
            parser().expectString(">");
            notation = new TElXMLDOMNotation(getOwnerDocument());
            notation.fNodeName = val[0];
            notation.fPublicID = pub[0];
            notation.fSystemID = syst[0];
            getNotations().add_2(notation);
        }
        finally {
            SBUtils.releaseString(val);
            SBUtils.releaseString(pub);
            SBUtils.releaseString(syst);
        }
    }

    protected final void parseAttlist() {
        String[] elNm = new String[] { "" };
        String[] attNm = new String[] { "" };
        String[] tNm = new String[] { "" };
        tRandomData2 rd = null;
        parser().skipBlank();
        if (( !parser().getNMtok(elNm) )) {
            parser().raiseExc("TElXMLDOMDocumentType: element name missed");
        }
        parser().skipBlank();
        try {
            while (true) {
                if (!parser().checkFor(">", false)) {
                    while (parser().checkFor("%", false)) {
                        parseParameterEntityReference();
                    }
                    if (( !parser().getNMtok(attNm) )) {
                        parser().raiseExc("TElXMLDOMDocumentType: attribute name missed");
                    }
                    parser().skipBlank();
                    while (parser().checkFor("%", false)) {
                        parseParameterEntityReference();
                    }
                    if (( ( ( ( ( ( ( !parser().checkFor("CDATA", false) ) && ( !parser().checkFor("IDREFS", false) ) ) && ( !parser().checkFor("IDREF", false) ) ) && ( !parser().checkFor("ID", false) ) ) && ( !parser().checkFor("ENTITY", false) ) ) && ( !parser().checkFor("ENTITIES", false) ) ) && ( !parser().checkFor("NMTOKENS", false) ) ) && ( !parser().checkFor("NMTOKEN", false) )) {
                        if (parser().checkFor("NOTATION", false)) {
                            parser().skipBlank();
                            parser().expectString("(");
                            parser().skipBlank();
                            if (( !parser().getNMtok(tNm) )) {
                                parser().raiseExc("TElXMLDOMDocumentType: name missed");
                            }
                            parser().skipBlank();
                            while (true) {
                                if (parser().checkFor(")", false)) {
                                    break;
                                } else {
                                    parser().expectString("|");
                                    parser().skipBlank();
                                    if (( !parser().getNMtok(tNm) )) {
                                        parser().raiseExc("TElXMLDOMDocumentType: name missed");
                                    }
                                    parser().skipBlank();
                                }
                            }
                        } else if (parser().checkFor("(", false)) {
                            parser().skipBlank();
                            parser().getWhile(128);
                            parser().skipBlank();
                            while (true) {
                                if (parser().checkFor(")", false)) {
                                    break;
                                } else {
                                    parser().expectString("|");
                                    parser().skipBlank();
                                    parser().getWhile(128);
                                    parser().skipBlank();
                                }
                            }
                        } else {
                            parser().raiseExc("TElXMLDOMDocumentType: invalid tokenized type");
                        }
                    }
                    parser().skipBlank();
                    while (parser().checkFor("%", false)) {
                        parseParameterEntityReference();
                    }
                    if (!( parser().checkFor("#REQUIRED", false) ) && ( !parser().checkFor("#IMPLIED", false) )) {
                        if (parser().checkFor("#FIXED", false)) {
                            parser().skipBlank();
                        }
                        if (( parser().getLast() == '\'' ) || ( parser().getLast() == '\"' )) {
                            if (!getQuoted(tNm,true)) {
                                parser().raiseExc("TElXMLDOMDocumentType: default value missed");
                            }
                            rd =  new tRandomData2();
                            rd.s1 = elNm[0];
                            rd.s2 = attNm[0];
                            rd.s3 = tNm[0];
                            fDefAttrs.add_2(rd);
                        }
                    }
                    parser().skipBlank();
                    continue;
                }
                break;
            }
        }
        finally {
            SBUtils.releaseString(elNm);
            SBUtils.releaseString(attNm);
            SBUtils.releaseString(tNm);
        }
    }

    protected final void parseParameterEntityReference() {
        String[] nm = new String[] { "" };
        String[] tp = new String[] { "" };
        try {
            if (( !parser().getNMtok(nm) )) {
                parser().raiseExc("TElXMLDOMDocumentType: parameter-entity name expected");
            }
            parser().expectString(";");
            tp[0] = lookupEntityByRef(nm[0]);
            if (((tp[0] == null) ? 0 : tp[0].length()) > 0) {
                if (!parser().pushData(tp[0],nm[0])) {
                    parser().raiseExc("TElXMLDOMDocumentType: parameter-entity name recursive use detected");
                }
                parser().skipBlank();
            }
        }
        finally {
            SBUtils.releaseString(nm);
            SBUtils.releaseString(tp);
        }
    }

    protected final void parseInternalSubset(short AOptions) {
        String[] val = new String[] { "" };
        TElXMLDOMNode cm = null;
        try {
            while (true) {
                parser().skipBlank();
                if (( parser().seof() )) {
                    parser().raiseExc("TElXMLDOMDocumentType: premature end of stream");
                }
                if (parser().checkFor("]>", false)) {
                    break;
                }
                if (parser().checkFor("<!ENTITY", false)) {
                    parseEntity();
                    continue;
                } else if (parser().checkFor("<!ELEMENT", false)) {
                    parseElement();
                    continue;
                } else if (parser().checkFor("<!NOTATION", false)) {
                    parseNotation();
                    continue;
                } else if (parser().checkFor("<!ATTLIST", false)) {
                    parseAttlist();
                    continue;
                } else if (parser().checkFor("%", false)) {
                    if (( !parser().getNMtok(val) )) {
                        parser().raiseExc("TElXMLDOMDocumentType: parameter-entity name expected");
                    }
                    parser().expectString(";");
                    continue;
                } else if (parser().checkFor("<?", true)) {
                    cm = fOwnerDocument.createProcessingInstruction(" ", "");
                    try {
                        if (( !cm.parseFromStream(AOptions,false) )) {
                            parser().raiseExc("TElXMLDOMDocumentType: parsing error [0]");
                        }
                    }
                    finally {
                        Object[] ref = new Object[] { cm };
                        SBUtils.freeAndNil(ref);
                        cm = (TElXMLDOMNode) ref[0];
                    }
                    continue;
                } else if (parser().checkFor("<!--", true)) {
                    cm = fOwnerDocument.createComment("");
                    try {
                        if (( !cm.parseFromStream(AOptions,false) )) {
                            parser().raiseExc("TElXMLDOMDocumentType: parsing error [1]");
                        }
                    }
                    finally {
                        Object[] ref = new Object[] { cm };
                        SBUtils.freeAndNil(ref);
                        cm = (TElXMLDOMNode) ref[0];
                    }
                    continue;
                } else if (parser().checkFor("<![", true)) {
                    parser().untilStringSkip("]>");
                    continue;
                }
                parser().raiseExc("TElXMLDOMDocumentType: invalid DTD node");
            }
        }
        finally {
            SBUtils.releaseString(val);
        }
    }

    protected final void setInternalSubset(String AValue) {
        boolean silentMode = false;
        TElXMLCodec oldCodec = null;
        int oldPos = 0;
        TElXMLStringCodec strCodec = null;
        clearIntEntities();
        clearDefAttributes();
        Object[] entitiesRef = new Object[] { fEntities };
        SBUtils.freeAndNil(entitiesRef);
        fEntities = (TElXMLDOMNamedNodeMap) entitiesRef[0];
        Object[] notationsRef = new Object[] { fNotations };
        SBUtils.freeAndNil(notationsRef);
        fNotations = (TElXMLDOMNamedNodeMap) notationsRef[0];
        if (((AValue == null) ? 0 : AValue.length()) != 0) {
            if (this.fOwnerDocument != null) {
                // a temporary parser is created when the document has none
                if (this.fOwnerDocument.fParser == null) {
                    this.fOwnerDocument.fParser = new TElXMLParser(getOwnerDocument(),false,"",true);
                    silentMode = true;
                } else {
                    silentMode = false;
                }
                strCodec = new TElXMLStringCodec();
                strCodec.setData(AValue + "]>");
                oldCodec = this.fOwnerDocument.fEnc;
                oldPos = (int) parser().getLastPos();
                this.fOwnerDocument.fEnc = strCodec;
                parser().fDocEnc = strCodec;
                try {
                    parser().setSPos(0L);
                    parser().nextChar();
                    parseInternalSubset(SBXMLCore.LoadAllData);
                    parser().setSPos(0L);
                    parser().nextChar();
                    this.fInternalSubset = parser().untilString("]>",false);
                }
                finally {
                    this.fOwnerDocument.fEnc = oldCodec;
                    parser().fDocEnc = oldCodec;
                    Object[] codecRef = new Object[] { strCodec };
                    SBUtils.freeAndNil(codecRef);
                    strCodec = (TElXMLStringCodec) codecRef[0];
                    if (oldCodec != null) {
                        parser().setSPos(oldPos);
                        parser().nextChar();
                    }
                    if (silentMode) {
                        Object[] parserRef = new Object[] { this.fOwnerDocument.fParser };
                        SBUtils.freeAndNil(parserRef);
                        this.fOwnerDocument.fParser = (TElXMLParser) parserRef[0];
                    }
                }
            } else {
                this.fInternalSubset = AValue;
            }
        } else {
            this.fInternalSubset = "";
        }
    }

    protected final void clearIntEntities() {
        int i = 0;
        i = 0;
        if (fIntEnts.getCount() - 1 >= i) {
            do {
                ((tRandomData) fIntEnts.getItem(i)).Free();
                fIntEnts.setItem(i, null);
            }
            while (!((i++) >= fIntEnts.getCount() - 1));
        }
        fIntEnts.clear();
    }

    protected final void clearDefAttributes() {
        int i = 0;
        i = 0;
        if (fDefAttrs.getCount() - 1 >= i) {
            do {
                ((tRandomData2) fDefAttrs.getItem(i)).Free();
                fDefAttrs.setItem(i,null);
            }
            while (!((i++) >= fDefAttrs.getCount() - 1));
        }
        fDefAttrs.clear();
    }

    public final TElXMLDOMNamedNodeMap getEntities() {
        TElXMLDOMNamedNodeMap result;
        if (fEntities == null) {
            fEntities = new TElXMLDOMNamedNodeMap(getOwnerDocument(),this);
        }
        result = fEntities;
        return result;
    }

    public final TElXMLDOMNamedNodeMap getNotations() {
        TElXMLDOMNamedNodeMap result;
        if (fNotations == null) {
            fNotations = new TElXMLDOMNamedNodeMap(getOwnerDocument(),this);
        }
        result = fNotations;
        return result;
    }

    public final String getName() {
        String result = "";
        result = getLocalName();
        return result;
    }

    @Override
    public void Destroy() {
        clearIntEntities();
        Object[] intEntsRef = new Object[] { fIntEnts };
        SBUtils.freeAndNil(intEntsRef);
        fIntEnts = (ArrayList) intEntsRef[0];
        clearDefAttributes();
        Object[] defAttrsRef = new Object[] { fDefAttrs };
        SBUtils.freeAndNil(defAttrsRef);
        fDefAttrs = (ArrayList) defAttrsRef[0];
        Object[] entitiesRef = new Object[] { fEntities };
        SBUtils.freeAndNil(entitiesRef);
        fEntities = (TElXMLDOMNamedNodeMap) entitiesRef[0];
        Object[] notationsRef = new Object[] { fNotations };
        SBUtils.freeAndNil(notationsRef);
        fNotations = (TElXMLDOMNamedNodeMap) notationsRef[0];
        String[] nodeNameRef = new String[] { fNodeName };
        SBUtils.releaseString(nodeNameRef);
        fNodeName = nodeNameRef[0];
        String[] publicIDRef = new String[] { fPublicID };
        SBUtils.releaseString(publicIDRef);
        fPublicID = publicIDRef[0];
        String[] systemIDRef = new String[] { fSystemID };
        SBUtils.releaseString(systemIDRef);
        fSystemID = systemIDRef[0];
        super.Destroy();
    }

    /**
     * Entities and notations are always copied deeply.
     */
    @Override
    public TElXMLDOMNode cloneNode(boolean ADeep, TElXMLDOMDocument ATargetDoc) {
        TElXMLDOMNode result = null;
        int i = 0;
        TElXMLDOMDocumentType nd = null;
        tRandomData rd = null;
        tRandomData2 rd2 = null;
        nd = new TElXMLDOMDocumentType(ATargetDoc);
        nd.fNodeName = fNodeName;
        for (i = 0; i <= fIntEnts.getCount() - 1; i++) {
            rd =  new tRandomData();
            rd.s1 = ((tRandomData) fIntEnts.getItem(i)).s1;
            rd.s2 = ((tRandomData) fIntEnts.getItem(i)).s2;
            nd.fIntEnts.add_2(rd);
        }
        for (i = 0; i <= fDefAttrs.getCount() - 1; i++) {
            rd2 =  new tRandomData2();
            rd2.s1 = ((tRandomData2) fDefAttrs.getItem(i)).s1;
            rd2.s2 = ((tRandomData2) fDefAttrs.getItem(i)).s2;
            rd2.s3 = ((tRandomData2) fDefAttrs.getItem(i)).s3;
            nd.fDefAttrs.add_2(rd2);
        }
        if (fEntities != null) {
            for (i = 0; i <= fEntities.getCount() - 1; i++) {
                nd.getEntities().add_2(fEntities.getItem_2(i).cloneNode(true,ATargetDoc));
            }
        }
        if (fNotations != null) {
            for (i = 0; i <= fNotations.getCount() - 1; i++) {
                nd.getNotations().add_2(fNotations.getItem_2(i).cloneNode(true,ATargetDoc));
            }
        }
        nd.fPublicID = fPublicID;
        nd.fSystemID = fSystemID;
        nd.fInternalSubset = fInternalSubset;
        result = nd;
        return result;
    }

    public final void resolveExternalDTD(String AValue) {
        boolean silentMode = false;
        TElXMLCodec oldCodec = null;
        int oldPos = 0;
        TElXMLStringCodec strCodec = null;
        silentMode = false;
        // a temporary parser is created when the document has none
        if (this.fOwnerDocument.fParser == null) {
            this.fOwnerDocument.fParser = new TElXMLParser(getOwnerDocument(),false,"",true);
            silentMode = true;
        }
        strCodec = new TElXMLStringCodec();
        strCodec.setData(AValue + "]>");
        oldCodec = this.fOwnerDocument.fEnc;
        oldPos = (int) parser().getLastPos();
        this.fOwnerDocument.fEnc = strCodec;
        parser().fDocEnc = strCodec;
        try {
            parser().setSPos(0L);
            parser().nextChar();
            if (parser().checkFor("<?xml", false)) {
                parser().untilStringSkip("?>");
            }
            parseInternalSubset(SBXMLCore.LoadAllData);
        }
        finally {
            this.fOwnerDocument.fEnc = oldCodec;
            parser().fDocEnc = oldCodec;
            Object[] codecRef = new Object[] { strCodec };
            SBUtils.freeAndNil(codecRef);
            strCodec = (TElXMLStringCodec) codecRef[0];
            if (oldCodec != null) {
                parser().setSPos(oldPos);
                parser().nextChar();
            }
            if (silentMode) {
                Object[] parserRef = new Object[] { this.fOwnerDocument.fParser };
                SBUtils.freeAndNil(parserRef);
                this.fOwnerDocument.fParser = (TElXMLParser) parserRef[0];
            }
        }
    }

    public String getPublicID() {
        String result = "";
        result = fPublicID;
        return result;
    }

    public String getSystemID() {
        String result = "";
        result = fSystemID;
        return result;
    }

    public String getInternalSubset() {
        String result = "";
        result = fInternalSubset;
        return result;
    }

    public TElXMLDOMDocumentType() {}

    static {
        fpc_init_typed_consts_helper();
    }

    public static void fpc_init_typed_consts_helper() {}

}
