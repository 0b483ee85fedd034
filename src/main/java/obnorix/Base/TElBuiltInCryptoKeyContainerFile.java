/*
 * Reads and writes a key container as an ASN.1 structure: one SEQUENCE holding a header (a fixed
 * magic value and a container UID), the default protection info, and three SEQUENCE lists of keys,
 * objects and attributes. Loading runs from loadFromFile through loadFromStream into processFile,
 * which resets the container and then fills the three lists. Saving goes the other way through
 * saveFile. Every element inherits FDefProtectionInfo, and each element's encapsulated content is
 * a chain of layers linked by inner and outer references, which the chain methods walk.
 * addProtection, changeProtection and removeProtection change that shared default and rebuild or
 * touch the layers that depend on it, while password prompts go out through three caller-set event
 * holders.
 */
package obnorix.Base;

import org.freepascal.rtl.system;

public class TElBuiltInCryptoKeyContainerFile extends TSBBaseObject
{
    /**
     * Provider handed to every key, object, attribute and protection info that this container
     * creates.
     */
    protected TElCustomCryptoProvider FCryptoProvider;
    /**
     * Written as the second header field; the constructor and reset fill it with 16 random bytes,
     * and processFile replaces it with whatever the loaded header holds, of any length.
     */
    protected byte[] FContainerUID;
    /**
     * Default protection shared by reference: each element and every layer made by
     * addDefProtectionLayer points at this same object, so changing it in place affects all of
     * them.
     */
    protected TElBuiltInCryptoKeyContainerFileProtectionInfo FDefProtectionInfo;
    /**
     * The three lists own their elements: the remove methods free an entry before dropping it from
     * its list, so an entry must not be placed in two lists.
     */
    protected ArrayList FKeys;
    protected ArrayList FObjects;
    protected ArrayList FAttributes;
    protected boolean FAutoLockProtections;
    protected boolean FAutoProtectChangedElements;
    /**
     * Event holders read by the request methods; a holder with no code set makes its request
     * method return false.
     */
    protected TSBCKSFProtectionPasswordNeededEvent FOnProtectionPasswordNeeded;
    protected TSBCKSFUnprotectionPasswordNeededEvent FOnUnprotectionPasswordNeeded;
    protected TSBCKSFUnprotectionPasswordInvalidEvent FOnUnprotectionPasswordInvalid;
    /**
     * Disk adapter created by the main constructor and freed in Destroy; it is used whenever
     * FFileSystemAdapter is null.
     */
    protected TElCustomFileSystemAdapter FDefaultFSAdapter;
    protected TElCustomFileSystemAdapter FFileSystemAdapter;
    
    static
    {
        fpc_init_typed_consts_helper();
    }
    
    // State shared with touchElementChain
    public static final class TouchState
    {
    }
    
    // State shared with addDefProtectionLayer
    public static final class ProtectState
    {
        /**
         * Container whose FDefProtectionInfo every new layer inherits.
         */
        public TElBuiltInCryptoKeyContainerFile owner;
        /**
         * Loop index that addProtection advances over each of the three lists in turn.
         */
        public int i;
    }
    
    /**
     * Expects exactly five constructed SEQUENCE children in a fixed order: header, default
     * protection, keys, objects and attributes. Any other shape throws before any list is read.
     * reset runs first, so a load that fails leaves the container emptied with a fresh UID rather
     * than still holding its old elements.
     */
    protected final void processFile(TElASN1ConstrainedTag aTag)
    {
        reset();
        if ((aTag.getCount() != 5) || !aTag.getField(0).checkType((byte)48, true) ||
            !aTag.getField(1).checkType((byte)48, true) ||
            !aTag.getField(2).checkType((byte)48, true) ||
            !aTag.getField(3).checkType((byte)48, true) ||
            !aTag.getField(4).checkType((byte)48, true))
            raiseUnsupportedFormatException();
        TElASN1ConstrainedTag fileHeader = (TElASN1ConstrainedTag) (aTag.getField(0));
        // The header must be two primitive OCTET STRINGs (tag 4): first the magic value, then the
        // container UID.
        if ((fileHeader.getCount() != 2) || !fileHeader.getField(0).checkType((byte)4, false) ||
            !fileHeader.getField(1).checkType((byte)4, false))
            raiseUnsupportedFormatException();
        if (!SBUtils.compareContent(((TElASN1SimpleTag) (fileHeader.getField(0))).getContent(), getMagic()))
            raiseUnsupportedFormatException();
        // Taken as is, with no length check, so a UID that is not 16 bytes long survives a load
        // and is written back by saveFile.
        FContainerUID = ((TElASN1SimpleTag) (fileHeader.getField(1))).getContent();
        // The default protection is read before the lists because each element is given
        // FDefProtectionInfo as its inherited protection while it is parsed.
        readProtectionInfo(((TElASN1ConstrainedTag) aTag.getField(1)), FDefProtectionInfo);
        readKeys(((TElASN1ConstrainedTag) aTag.getField(2)));
        readObjects(((TElASN1ConstrainedTag) aTag.getField(3)));
        readAttributes(((TElASN1ConstrainedTag) aTag.getField(4)));
    }
    
    protected final void readProtectionInfo(TElASN1ConstrainedTag aTag, TElBuiltInCryptoKeyContainerFileProtectionInfo aProtectionInfo)
    {
        // Passes FDefProtectionInfo as the second argument, even when the target is
        // FDefProtectionInfo itself, as it is when called from processFile.
        aProtectionInfo.loadFromTag(aTag, FDefProtectionInfo);
    }
    
    /**
     * The list tag itself must be a SEQUENCE (tag 48, 0x30) or the whole load fails. Children that
     * are not constructed SEQUENCEs are skipped without error.
     */
    protected final void readKeys(TElASN1ConstrainedTag aTag)
    {
        int i = 0;
        TElBuiltInCryptoKeyContainerFileKeyInfo ei = null;
        if ((aTag.getTagId() & 0xff) != (byte)48)
            raiseUnsupportedFormatException();
        for(i = 0; i <= (aTag.getCount() - 1); i++)
        {
            if (aTag.getField(i).checkType((byte)48, true))
            {
                ei = new TElBuiltInCryptoKeyContainerFileKeyInfo(FCryptoProvider, this);
                // A child that fails to load is logged and freed, and the loop goes on, so one bad
                // entry drops only that key. With three children where the second throws, FKeys
                // ends with two entries and the third child's key sits at index 1.
                try
                {
                    // Inheritance is set before loadFromTag so that the element already has the
                    // default protection while it parses.
                    ei.setInheritedProtection(FDefProtectionInfo);
                    ei.loadFromTag(((TElASN1ConstrainedTag) aTag.getField(i)));
                    FKeys.add_2(ei);
                }
                catch (Exception __exception__)
                {
                    // Logs only when a dumper exists and its level is not the one with ordinal 0.
                    if ((SBDumper.Dumper != null) && (SBDumper.Dumper.getLevel().fpcOrdinal() != 0))
                        SBDumper.Dumper.writeException(TSBDumperDetailLevel.ddlDebug, "Base", "SBCryptoProvBuiltIn", "TElBuiltInCryptoKeyContainerFile", "ReadKeys", __exception__);
                    // freeAndNil works through a one-slot array, and the slot read back holds the
                    // cleared reference.
                    Object[] ref = new Object[1];
                    ref[0] = ei;
                    SBUtils.freeAndNil(ref);
                    ei = ((TElBuiltInCryptoKeyContainerFileKeyInfo)(ref[0]));
                }
            }
        }
    }
    
    /**
     * Follows the same rules as readKeys: a list tag that is not a SEQUENCE fails the load,
     * non-SEQUENCE children are skipped, and a child that throws is logged and dropped.
     */
    protected final void readObjects(TElASN1ConstrainedTag aTag)
    {
        int i = 0;
        TElBuiltInCryptoKeyContainerFileObjectInfo ei = null;
        if ((aTag.getTagId() & 0xff) != (byte)48)
            raiseUnsupportedFormatException();
        for(i = 0; i <= (aTag.getCount() - 1); i++)
        {
            if (aTag.getField(i).checkType((byte)48, true))
            {
                ei = new TElBuiltInCryptoKeyContainerFileObjectInfo(FCryptoProvider, this);
                try
                {
                    ei.setInheritedProtection(FDefProtectionInfo);
                    ei.loadFromTag(((TElASN1ConstrainedTag) aTag.getField(i)));
                    FObjects.add_2(ei);
                }
                catch (Exception __exception__)
                {
                    if ((SBDumper.Dumper != null) && (SBDumper.Dumper.getLevel().fpcOrdinal() != 0))
                        SBDumper.Dumper.writeException(TSBDumperDetailLevel.ddlDebug, "Base", "SBCryptoProvBuiltIn", "TElBuiltInCryptoKeyContainerFile", "ReadObjects", __exception__);
                    Object[] ref = new Object[1];
                    ref[0] = ei;
                    SBUtils.freeAndNil(ref);
                    ei = ((TElBuiltInCryptoKeyContainerFileObjectInfo)(ref[0]));
                }
            }
        }
    }
    
    /**
     * Follows the same rules as readKeys and readObjects, filling FAttributes instead.
     */
    protected final void readAttributes(TElASN1ConstrainedTag aTag)
    {
        int i = 0;
        TElBuiltInCryptoKeyContainerFileAttributeInfo ei = null;
        if ((aTag.getTagId() & 0xff) != (byte)48)
            raiseUnsupportedFormatException();
        for(i = 0; i <= (aTag.getCount() - 1); i++)
        {
            if (aTag.getField(i).checkType((byte)48, true))
            {
                ei = new TElBuiltInCryptoKeyContainerFileAttributeInfo(FCryptoProvider, this);
                try
                {
                    ei.setInheritedProtection(FDefProtectionInfo);
                    ei.loadFromTag(((TElASN1ConstrainedTag) aTag.getField(i)));
                    FAttributes.add_2(ei);
                }
                catch (Exception __exception__)
                {
                    if ((SBDumper.Dumper != null) && (SBDumper.Dumper.getLevel().fpcOrdinal() != 0))
                        SBDumper.Dumper.writeException(TSBDumperDetailLevel.ddlDebug, "Base", "SBCryptoProvBuiltIn", "TElBuiltInCryptoKeyContainerFile", "ReadAttributes", __exception__);
                    Object[] ref = new Object[1];
                    ref[0] = ei;
                    SBUtils.freeAndNil(ref);
                    ei = ((TElBuiltInCryptoKeyContainerFileAttributeInfo)(ref[0]));
                }
            }
        }
    }
    
    /**
     * Clears aTag and rebuilds it as the five-part SEQUENCE that processFile accepts, in the same
     * order, so anything already in aTag is discarded. Each list is written in index order, so a
     * later load reads the elements back in that order.
     */
    protected final void saveFile(TElASN1ConstrainedTag aTag)
    {
        TElASN1ConstrainedTag fileHeader = null;
        TElASN1ConstrainedTag protectionInfo = null;
        TElASN1ConstrainedTag keyInfo = null;
        TElASN1SimpleTag temp = null;
        int i = 0;
        aTag.clear();
        aTag.setTagId((byte)48);
        // addField returns the index of the new child; true makes a constructed tag here and false
        // a simple one, matching the casts.
        fileHeader = (TElASN1ConstrainedTag) (aTag.getField(aTag.addField(true)));
        fileHeader.setTagId((byte)48);
        temp = (TElASN1SimpleTag) (fileHeader.getField(fileHeader.addField(false)));
        temp.setTagId((byte)4);
        temp.setContent(getMagic());
        temp = (TElASN1SimpleTag) (fileHeader.getField(fileHeader.addField(false)));
        temp.setTagId((byte)4);
        temp.setContent(FContainerUID);
        protectionInfo = (TElASN1ConstrainedTag) (aTag.getField(aTag.addField(true)));
        protectionInfo.setTagId((byte)48);
        // Written before the three lists, matching the order in which processFile reads them.
        FDefProtectionInfo.saveToTag(protectionInfo);
        keyInfo = (TElASN1ConstrainedTag) (aTag.getField(aTag.addField(true)));
        keyInfo.setTagId((byte)48);
        for(i = 0; i <= (FKeys.getCount() - 1); i++)
        {
            TElASN1ConstrainedTag t = (TElASN1ConstrainedTag) (keyInfo.getField(keyInfo.addField(true)));
            ((TElBuiltInCryptoKeyContainerFileKeyInfo)(FKeys.getItem(i))).saveToTag(t);
        }
        // keyInfo is reused as the list tag for objects and then for attributes.
        keyInfo = (TElASN1ConstrainedTag) (aTag.getField(aTag.addField(true)));
        keyInfo.setTagId((byte)48);
        for(i = 0; i <= (FObjects.getCount() - 1); i++)
        {
            TElASN1ConstrainedTag t = (TElASN1ConstrainedTag) (keyInfo.getField(keyInfo.addField(true)));
            ((TElBuiltInCryptoKeyContainerFileObjectInfo)(FObjects.getItem(i))).saveToTag(t);
        }
        keyInfo = (TElASN1ConstrainedTag) (aTag.getField(aTag.addField(true)));
        keyInfo.setTagId((byte)48);
        for(i = 0; i <= (FAttributes.getCount() - 1); i++)
        {
            TElASN1ConstrainedTag t = (TElASN1ConstrainedTag) (keyInfo.getField(keyInfo.addField(true)));
            ((TElBuiltInCryptoKeyContainerFileAttributeInfo)(FAttributes.getItem(i))).saveToTag(t);
        }
    }
    
    /**
     * Returns a new six-byte array on each call. It is written as the first header field, and
     * processFile rejects any file whose first header field differs from it.
     */
    protected final byte[] getMagic()
    {
        return new byte[] {(byte) 0xAA, (byte) 0xDA, (byte) 0xED, (byte) 0xAE, 0x01, 0x00};
    }
    
    /**
     * Always throws, so code after a call in processFile or the read methods runs only when the
     * shape check passed.
     */
    protected final void raiseUnsupportedFormatException()
    {
        throw new EElBuiltInCryptoKeyContainerFileError(88125, "Unsupported container format");
    }
    
    /**
     * No range check here; the index goes straight to FKeys.getItem.
     */
    protected final TElBuiltInCryptoKeyContainerFileKeyInfo getKey(int index)
    {
        TElBuiltInCryptoKeyContainerFileKeyInfo temp = null;
        temp = ((TElBuiltInCryptoKeyContainerFileKeyInfo)(FKeys.getItem(index)));
        return temp;
    }
    
    protected final TElBuiltInCryptoKeyContainerFileObjectInfo getObject(int index)
    {
        TElBuiltInCryptoKeyContainerFileObjectInfo temp = null;
        temp = ((TElBuiltInCryptoKeyContainerFileObjectInfo)(FObjects.getItem(index)));
        return temp;
    }
    
    protected final TElBuiltInCryptoKeyContainerFileAttributeInfo getAttribute(int index)
    {
        TElBuiltInCryptoKeyContainerFileAttributeInfo temp = null;
        temp = ((TElBuiltInCryptoKeyContainerFileAttributeInfo)(FAttributes.getItem(index)));
        return temp;
    }
    
    public final int getKeyCount()
    {
        int result = 0;
        result = FKeys.getCount();
        return result;
    }
    
    public final int getObjectCount()
    {
        int result = 0;
        result = FObjects.getCount();
        return result;
    }
    
    public final int getAttributeCount()
    {
        int result = 0;
        result = FAttributes.getCount();
        return result;
    }
    
    /**
     * Clears both out strings, then asks the handler for a password name and a smart card type.
     * Returns false when no handler is set. Otherwise done starts true and the result is whatever
     * the handler leaves in it, so a handler that never sets done counts as success.
     */
    protected final boolean requestProtectionPassword(TElBuiltInCryptoKeyContainerFileEncapsulatedElement element, TElBuiltInCryptoKeyContainerFileProtectionInfo anInfo, TSBString passwordName, TSBString smartCardType)
    {
        boolean result = false;
        TSBBoolean done = new TSBBoolean();
        int i = 0;
        TSBString.assign("").fpcDeepCopy(passwordName);
        TSBString.assign("").fpcDeepCopy(smartCardType);
        TSBCKSFProtectionPasswordNeededEvent event = FOnProtectionPasswordNeeded;
        result = event.method.code != null;
        if (event.method.code != null)
        {
            TSBBoolean.assign(true).fpcDeepCopy(done);
            event.invoke(this, element, anInfo, passwordName, smartCardType, done);
            result = TSBBoolean.assign(done);
        }
        return result;
    }
    
    /**
     * Same pattern as requestProtectionPassword: the password is cleared and the handler also gets
     * anInfo's password hint. The result is false without a handler, or else the handler's final
     * done, which starts true.
     */
    protected final boolean requestUnprotectionPassword(TElBuiltInCryptoKeyContainerFileEncapsulatedElement element, TElBuiltInCryptoKeyContainerFileProtectionInfo anInfo, TSBString password)
    {
        boolean result = false;
        TSBBoolean done = new TSBBoolean();
        int i = 0;
        TSBString.assign("").fpcDeepCopy(password);
        TSBCKSFUnprotectionPasswordNeededEvent event = FOnUnprotectionPasswordNeeded;
        result = event.method.code != null;
        if (event.method.code != null)
        {
            TSBBoolean.assign(true).fpcDeepCopy(done);
            event.invoke(this, element, anInfo, anInfo.FPasswordHint, password, done);
            result = TSBBoolean.assign(done);
        }
        return result;
    }
    
    /**
     * Asks whether to try again after a password failed. Unlike the two requests above, done
     * starts false, so a handler must set it to true to ask for a retry; with no handler the
     * answer is also false.
     */
    protected final boolean requestAnotherUnprotectionAttempt(TElBuiltInCryptoKeyContainerFileEncapsulatedElement element, TElBuiltInCryptoKeyContainerFileProtectionInfo anInfo)
    {
        boolean result = false;
        TSBBoolean done = new TSBBoolean();
        int i = 0;
        TSBCKSFUnprotectionPasswordInvalidEvent event = FOnUnprotectionPasswordInvalid;
        result = event.method.code != null;
        if (event.method.code != null)
        {
            TSBBoolean.assign(false).fpcDeepCopy(done);
            event.invoke(this, element, anInfo, done);
            result = TSBBoolean.assign(done);
        }
        return result;
    }
    
    /**
     * Collects the chain from the outermost element inward, then walks it backwards so inner
     * layers are protected before the layers that wrap them. After each protect, the next outer
     * element, which the loop visits next, is touched. For a chain A, B, C with A outermost and
     * only C changed, i = 2 protects C and touches B, then B and A are checked in turn. With
     * recursive true, every layer is protected whatever its FChanged flag.
     */
    protected final void protectElementChain(TElBuiltInCryptoKeyContainerFileEncapsulatedElement element, boolean recursive)
    {
        ArrayList elements = null;
        int i = 0;
        TElBuiltInCryptoKeyContainerFileEncapsulatedElement e = null;
        elements = new ArrayList();
        try
        {
            e = element;
            while(e != null)
            {
                elements.add_2(e);
                e = e.getInnerElement();
            }
            for(i = elements.getCount() - 1; i >= 0; i--)
            {
                if (((TElBuiltInCryptoKeyContainerFileEncapsulatedElement)(elements.getItem(i))).FChanged || recursive)
                {
                    ((TElBuiltInCryptoKeyContainerFileEncapsulatedElement)(elements.getItem(i))).protect(recursive);
                    // The outermost element, at index 0, has no outer neighbour to touch.
                    if (i > 0)
                        ((TElBuiltInCryptoKeyContainerFileEncapsulatedElement)(elements.getItem(i - 1))).touch();
                }
            }
        }
        finally
        {
            {
                // The temporary list is released on every path, including when protect throws.
                Object[] ref = new Object[1];
                ref[0] = elements;
                SBUtils.freeAndNil(ref);
                elements = ((ArrayList)(ref[0]));
            }
        }
    }
    
    /**
     * Walks from the outermost layer inward and unprotects only layers that are protected and not
     * yet unprotected, so a layer already unprotected is not unprotected again.
     */
    protected final void unprotectElementChain(TElBuiltInCryptoKeyContainerFileEncapsulatedElement element)
    {
        TElBuiltInCryptoKeyContainerFileEncapsulatedElement e = null;
        e = element;
        while(e != null)
        {
            if (e.getIsProtected() && !e.getIsUnprotected())
                e.unprotect();
            e = e.getInnerElement();
        }
    }
    
    /**
     * Touches, in every element of all three lists, the layers whose protection type is 1, which
     * is the type addDefProtectionLayer gives to layers that inherit the default.
     */
    protected final void touchAllElementsWithDefProtection()
    {
        int i = 0;
        TouchState state = new TouchState();
        for(i = 0; i <= (FKeys.getCount() - 1); i++)
            touchElementChain(state, ((TElBuiltInCryptoKeyContainerFileKeyInfo)(FKeys.getItem(i))).FEncapsulatedElement);
        for(i = 0; i <= (FObjects.getCount() - 1); i++)
            touchElementChain(state, ((TElBuiltInCryptoKeyContainerFileObjectInfo)(FObjects.getItem(i))).FEncapsulatedElement);
        for(i = 0; i <= (FAttributes.getCount() - 1); i++)
            touchElementChain(state, ((TElBuiltInCryptoKeyContainerFileAttributeInfo)(FAttributes.getItem(i))).FEncapsulatedElement);
    }
    
    /**
     * Every layer with protection type 1 is touched, whatever its place in the chain, and all
     * other layers are left as they are.
     */
    public static final void touchElementChain(TouchState state,
    TElBuiltInCryptoKeyContainerFileEncapsulatedElement element)
    {
        TElBuiltInCryptoKeyContainerFileEncapsulatedElement e = null;
        e = element;
        while(e != null)
        {
            if (e.getProtection().getProtType() == 1)
                e.touch();
            e = e.getInnerElement();
        }
    }
    
    /**
     * Prefers the adapter set by the caller and falls back to the default disk adapter, so setting
     * null brings the fallback back.
     */
    protected final TElCustomFileSystemAdapter currentFSAdapter()
    {
        TElCustomFileSystemAdapter result = null;
        if (FFileSystemAdapter != null)
            result = FFileSystemAdapter;
        else
            result = FDefaultFSAdapter;
        return result;
    }
    
    protected final void setFileSystemAdapter(TElCustomFileSystemAdapter value)
    {
        FFileSystemAdapter = value;
    }
    
    /**
     * Returns the adapter actually in use, not the stored field, so it reports the disk adapter
     * when none was set.
     */
    protected final TElCustomFileSystemAdapter getFileSystemAdapter()
    {
        TElCustomFileSystemAdapter result = null;
        result = currentFSAdapter();
        return result;
    }
    
    /**
     * Builds an empty container: a new default protection info tied to this container, three empty
     * lists, a random 16-byte UID and a disk adapter as fallback. Both auto flags start true.
     */
    public TElBuiltInCryptoKeyContainerFile(TElCustomCryptoProvider cryptoProvider)
    {
        super();
        FOnProtectionPasswordNeeded = new TSBCKSFProtectionPasswordNeededEvent();
        FOnUnprotectionPasswordNeeded = new TSBCKSFUnprotectionPasswordNeededEvent();
        FOnUnprotectionPasswordInvalid = new TSBCKSFUnprotectionPasswordInvalidEvent();
        FCryptoProvider = cryptoProvider;
        FDefProtectionInfo = new TElBuiltInCryptoKeyContainerFileProtectionInfo(FCryptoProvider, this);
        FKeys = new ArrayList();
        FObjects = new ArrayList();
        FAttributes = new ArrayList();
        // Sizes the UID to 16 bytes before filling it with random data.
        FContainerUID = (byte[])system.fpc_setlength_dynarr_generic(FContainerUID, new byte[16], false, true);
        SBRandom.sbRndGenerate(FContainerUID, 0, (FContainerUID != null) ? FContainerUID.length : 0);
        FAutoLockProtections = true;
        FAutoProtectChangedElements = true;
        FFileSystemAdapter = null;
        FDefaultFSAdapter = new TElDiskFileSystemAdapter();
    }
    
    /**
     * reset runs first so every element is freed through the remove methods before the lists
     * themselves are released. The adapter and the default protection info are freed before the
     * lists.
     */
    @Override
    public void Destroy()
    {
        reset();
        Object[] ref0 = new Object[1];
        ref0[0] = FDefaultFSAdapter;
        SBUtils.freeAndNil(ref0);
        FDefaultFSAdapter = ((TElCustomFileSystemAdapter)(ref0[0]));
        Object[] ref1 = new Object[1];
        ref1[0] = FDefProtectionInfo;
        SBUtils.freeAndNil(ref1);
        FDefProtectionInfo = ((TElBuiltInCryptoKeyContainerFileProtectionInfo)(ref1[0]));
        Object[] ref2 = new Object[1];
        ref2[0] = FKeys;
        SBUtils.freeAndNil(ref2);
        FKeys = ((ArrayList)(ref2[0]));
        Object[] ref3 = new Object[1];
        ref3[0] = FObjects;
        SBUtils.freeAndNil(ref3);
        FObjects = ((ArrayList)(ref3[0]));
        Object[] ref4 = new Object[1];
        ref4[0] = FAttributes;
        SBUtils.freeAndNil(ref4);
        FAttributes = ((ArrayList)(ref4[0]));
        super.Destroy();
    }
    
    /**
     * Parses the stream as ASN.1 into a holder tag; a parse failure raises the unsupported-format
     * error. Only when the holder has exactly one constructed SEQUENCE child is that child passed
     * to processFile; otherwise the method returns and the container keeps its current contents.
     */
    public final void loadFromStream(TElStream stream)
    {
        TElASN1ConstrainedTag aTag = null;
        aTag = new TElASN1ConstrainedTag();
        try
        {
            if (!aTag.loadFromStream(stream, 0L))
                throw new EElBuiltInCryptoKeyContainerFileError(88125, "Unsupported container format");
            if ((aTag.getCount() == 1) && aTag.getField(0).checkType((byte)48, true))
                processFile(((TElASN1ConstrainedTag) aTag.getField(0)));
        }
        finally
        {
            {
                Object[] ref = new Object[1];
                ref[0] = aTag;
                SBUtils.freeAndNil(ref);
                aTag = ((TElASN1ConstrainedTag)(ref[0]));
            }
        }
    }
    
    /**
     * saveFile writes the whole container into this root tag, which is then serialized to the
     * stream. The temporary tag is freed even when writing fails.
     */
    public final void saveToStream(TElStream stream)
    {
        TElASN1ConstrainedTag aTag = null;
        aTag = new TElASN1ConstrainedTag();
        try
        {
            aTag.setTagId((byte)48);
            saveFile(aTag);
            aTag.saveToStream(stream);
        }
        finally
        {
            {
                Object[] ref = new Object[1];
                ref[0] = aTag;
                SBUtils.freeAndNil(ref);
                aTag = ((TElASN1ConstrainedTag)(ref[0]));
            }
        }
    }
    
    /**
     * Opens the file through the current adapter with mode 1 and deny-write sharing. A nonzero
     * code raises an adapter error naming the file before any stream is used. The opened stream
     * and its wrapper are both freed after loading, so the file is not left open.
     */
    public final void loadFromFile(String fileName)
    {
        TElCustomFileSystemAdapter adapter = null;
        TElVFSOutputFileStream fStream = null;
        int code = 0;
        TElStream aStream = null;
        adapter = currentFSAdapter();
        fStream = new TElVFSOutputFileStream();
        fStream.Stream = null;
        code = adapter.getFileStream(fileName, 1, TSBFileShareMode.ssmDenyWrite, fStream);
        if (code != 0)
            SBCustomFSAdapter.raiseVFSAdapterError(code, fileName);
        aStream = fStream.Stream;
        try
        {
            loadFromStream(aStream);
        }
        finally
        {
            {
                Object[] ref0 = new Object[1];
                ref0[0] = aStream;
                SBUtils.freeAndNil(ref0);
                aStream = ((TElStream)(ref0[0]));
                Object[] ref1 = new Object[1];
                ref1[0] = fStream;
                SBUtils.freeAndNil(ref1);
                fStream = ((TElVFSOutputFileStream)(ref1[0]));
            }
        }
    }
    
    /**
     * Works like loadFromFile but opens with mode 4 and exclusive sharing, so no other reader or
     * writer shares the file while the container is written.
     */
    public final void saveToFile(String fileName)
    {
        TElCustomFileSystemAdapter adapter = null;
        TElVFSOutputFileStream fStream = null;
        int code = 0;
        TElStream aStream = null;
        adapter = currentFSAdapter();
        fStream = new TElVFSOutputFileStream();
        fStream.Stream = null;
        code = adapter.getFileStream(fileName, 4, TSBFileShareMode.ssmExclusive, fStream);
        if (code != 0)
            SBCustomFSAdapter.raiseVFSAdapterError(code, fileName);
        aStream = fStream.Stream;
        try
        {
            saveToStream(aStream);
        }
        finally
        {
            {
                Object[] ref0 = new Object[1];
                ref0[0] = aStream;
                SBUtils.freeAndNil(ref0);
                aStream = ((TElStream)(ref0[0]));
                Object[] ref1 = new Object[1];
                ref1[0] = fStream;
                SBUtils.freeAndNil(ref1);
                fStream = ((TElVFSOutputFileStream)(ref1[0]));
            }
        }
    }
    
    /**
     * Gives the container a new random UID, resets the default protection and frees every element
     * in all three lists. Event handlers, the adapter and the auto flags are kept.
     */
    public final void reset()
    {
        FContainerUID = (byte[])system.fpc_setlength_dynarr_generic(FContainerUID, new byte[16], false, true);
        SBRandom.sbRndGenerate(FContainerUID, 0, (FContainerUID != null) ? FContainerUID.length : 0);
        FDefProtectionInfo.reset();
        clearKeys();
        clearObjects();
        clearAttributes();
    }
    
    /**
     * Builds a temporary password protection info from the three algorithm ids and hands it to
     * addProtection, which copies it into FDefProtectionInfo by assign when it is accepted. The
     * temporary is freed afterwards.
     */
    public final void addPasswordProtection(int kdf, int encryptionAlgo, int integrityAlgo)
    {
        TElBuiltInCryptoKeyContainerFileProtectionInfo protInfo = null;
        protInfo = new TElBuiltInCryptoKeyContainerFileProtectionInfo(FCryptoProvider, this, null);
        try
        {
            protInfo.initPassword(kdf, encryptionAlgo, integrityAlgo);
            addProtection(protInfo);
        }
        finally
        {
            {
                Object[] ref = new Object[1];
                ref[0] = protInfo;
                SBUtils.freeAndNil(ref);
                protInfo = ((TElBuiltInCryptoKeyContainerFileProtectionInfo)(ref[0]));
            }
        }
    }
    
    public final void addPasswordProtection()
    {
        // Default algorithm identifiers
        addPasswordProtection(29266, 28679, 28932);
    }
    
    /**
     * Allowed only while the default protection type is 0; otherwise error 88132 is raised. Within
     * that, the new info's type decides: 0 changes nothing, 1 is refused, and 2 wraps every
     * element in a new outer layer and then copies anInfo into the default. Any other type is
     * refused. For type 2 with two keys and one attribute, addDefProtectionLayer runs three times
     * before the assign.
     */
    public final void addProtection(TElBuiltInCryptoKeyContainerFileProtectionInfo anInfo)
    {
        ProtectState ctx = new ProtectState();
        ctx.owner = this;
        if (FDefProtectionInfo.getProtType() == 0)
        {
            if (anInfo.FProtType == 0)
            {
            }
            else
            if (anInfo.FProtType == 1)
                throw new EElBuiltInCryptoKeyContainerFileError(88128, "Protection information is not available");
            else
            if (anInfo.FProtType == 2)
            {
                for(ctx.i = 0; ctx.i <= (getKeyCount() - 1); ctx.i++)
                    addDefProtectionLayer(ctx, getKeys(ctx.i));
                for(ctx.i = 0; ctx.i <= (getObjectCount() - 1); ctx.i++)
                    addDefProtectionLayer(ctx, getObjects(ctx.i));
                for(ctx.i = 0; ctx.i <= (getAttributeCount() - 1); ctx.i++)
                    addDefProtectionLayer(ctx, getAttributes(ctx.i));
                // Runs after the layers are added. The layers hold FDefProtectionInfo itself, so
                // they see the new settings once assign updates it in place.
                FDefProtectionInfo.assign(anInfo);
            }
            else
                throw new EElBuiltInCryptoKeyContainerFileError(88126, "Unsupported protection");
        }
        else
            throw new EElBuiltInCryptoKeyContainerFileError(88132, "Element is already protected");
    }
    
    /**
     * Puts a new layer outside the element's current encapsulated element. The new layer takes the
     * old one as its inner element, inherits the owner's default protection with type 1, and is
     * touched. The old layer's outer link and the element's entry point then move to it. The entry
     * point is replaced last because the old layer is still reached through
     * element.FEncapsulatedElement until then.
     */
    public static final void addDefProtectionLayer(ProtectState ctx, TElBuiltInCryptoKeyContainerFileElementInfo element)
    {
        TElBuiltInCryptoKeyContainerFileEncapsulatedElement e = null;
        e = element.getEncapsulatedElement();
        e = element.createEncapsulatedElement();
        e.FInnerElement = element.getEncapsulatedElement();
        e.FInheritedProtection = ctx.owner.FDefProtectionInfo;
        e.FProtection.FProtType = 1;
        e.touch();
        element.FEncapsulatedElement.FOuterElement = e;
        element.FEncapsulatedElement = e;
    }
    
    /**
     * Unlocks the default protection first if it is locked. Without KDF, all layers are
     * unprotected while the old settings are still in place, the default is then re-initialised,
     * and every type-1 layer is touched. With KDF, moving from a non-null to a null protection is
     * refused, and the default is re-initialised without unprotecting anything.
     */
    public final void changeProtection(TElBuiltInCryptoKeyContainerFileProtectionInfo anInfo, boolean withKDF)
    {
        if (FDefProtectionInfo.isLocked() && !FDefProtectionInfo.isUnlocked())
            FDefProtectionInfo.unlock();
        if (!withKDF)
        {
            unprotectAll();
            FDefProtectionInfo.init(anInfo, false);
            touchAllElementsWithDefProtection();
        }
        else
        {
            if (anInfo.isNull() && !FDefProtectionInfo.isNull())
                throw new EElBuiltInCryptoKeyContainerFileError(88145, "Protection cannot be changed");
            FDefProtectionInfo.init(anInfo, true);
        }
    }
    
    /**
     * Re-initialises the default from itself with KDF. Since both sides are the same object, the
     * non-null-to-null check never fires.
     */
    public final void changeProtection()
    {
        changeProtection(FDefProtectionInfo, true);
    }
    
    /**
     * Does nothing when the default type is already 0. Otherwise it switches to a null protection
     * through the unprotect-then-touch path of changeProtection with withKDF false.
     */
    public final void removeProtection()
    {
        TElBuiltInCryptoKeyContainerFileProtectionInfo protInfo = null;
        if (FDefProtectionInfo.getProtType() != 0)
        {
            protInfo = new TElBuiltInCryptoKeyContainerFileProtectionInfo(null, null);
            try
            {
                protInfo.initNull();
                changeProtection(protInfo, false);
            }
            finally
            {
                {
                    Object[] ref = new Object[1];
                    ref[0] = protInfo;
                    SBUtils.freeAndNil(ref);
                    protInfo = ((TElBuiltInCryptoKeyContainerFileProtectionInfo)(ref[0]));
                }
            }
        }
    }
    
    /**
     * The flag is passed to protectElementChain as its recursive argument. True protects every
     * layer of every element, while false protects only layers whose FChanged is set.
     */
    public final void protectAll(boolean excludeElementsWithDefProtection)
    {
        int i = 0;
        for(i = 0; i <= (getKeyCount() - 1); i++)
            protectElementChain(getKeys(i).FEncapsulatedElement, excludeElementsWithDefProtection);
        for(i = 0; i <= (getObjectCount() - 1); i++)
            protectElementChain(getObjects(i).FEncapsulatedElement, excludeElementsWithDefProtection);
        for(i = 0; i <= (getAttributeCount() - 1); i++)
            protectElementChain(getAttributes(i).FEncapsulatedElement, excludeElementsWithDefProtection);
    }
    
    /**
     * Unprotects the chain of every key, object and attribute, in that order.
     */
    public final void unprotectAll()
    {
        int i = 0;
        for(i = 0; i <= (getKeyCount() - 1); i++)
            unprotectElementChain(getKeys(i).FEncapsulatedElement);
        for(i = 0; i <= (getObjectCount() - 1); i++)
            unprotectElementChain(getObjects(i).FEncapsulatedElement);
        for(i = 0; i <= (getAttributeCount() - 1); i++)
            unprotectElementChain(getAttributes(i).FEncapsulatedElement);
    }
    
    /**
     * The new element inherits the default protection both at element level and on its
     * encapsulated element. That element is marked changed, so even a non-recursive protectAll
     * protects it. Returns the value that FKeys.add_2 returns.
     */
    public final int addKey()
    {
        int result = 0;
        TElBuiltInCryptoKeyContainerFileElementInfo ki = null;
        ki = new TElBuiltInCryptoKeyContainerFileKeyInfo(FCryptoProvider, this);
        ki.setInheritedProtection(FDefProtectionInfo);
        ki.getEncapsulatedElement().FInheritedProtection = FDefProtectionInfo;
        ki.getEncapsulatedElement().FChanged = true;
        result = FKeys.add_2(ki);
        return result;
    }
    
    /**
     * Same steps as addKey, for FObjects.
     */
    public final int addObject()
    {
        int result = 0;
        TElBuiltInCryptoKeyContainerFileElementInfo oi = null;
        oi = new TElBuiltInCryptoKeyContainerFileObjectInfo(FCryptoProvider, this);
        oi.setInheritedProtection(FDefProtectionInfo);
        oi.getEncapsulatedElement().FInheritedProtection = FDefProtectionInfo;
        oi.getEncapsulatedElement().FChanged = true;
        result = FObjects.add_2(oi);
        return result;
    }
    
    /**
     * Same steps as addKey, for FAttributes.
     */
    public final int addAttribute()
    {
        int result = 0;
        TElBuiltInCryptoKeyContainerFileElementInfo ai = null;
        ai = new TElBuiltInCryptoKeyContainerFileAttributeInfo(FCryptoProvider, this);
        ai.setInheritedProtection(FDefProtectionInfo);
        ai.getEncapsulatedElement().FInheritedProtection = FDefProtectionInfo;
        ai.getEncapsulatedElement().FChanged = true;
        result = FAttributes.add_2(ai);
        return result;
    }
    
    /**
     * Frees the element, then removes its slot in finally, so the list entry goes even if Free
     * throws. Later entries shift down by one, and a reference the caller kept to the freed
     * element must not be used again.
     */
    public final void removeKey(int index)
    {
        try
        {
            ((TElBuiltInCryptoKeyContainerFileKeyInfo)(FKeys.getItem(index))).Free();
        }
        finally
        {
            FKeys.removeAt(index);
        }
    }
    
    public final void removeObject(int index)
    {
        try
        {
            ((TElBuiltInCryptoKeyContainerFileObjectInfo)(FObjects.getItem(index))).Free();
        }
        finally
        {
            FObjects.removeAt(index);
        }
    }
    
    public final void removeAttribute(int index)
    {
        try
        {
            ((TElBuiltInCryptoKeyContainerFileAttributeInfo)(FAttributes.getItem(index))).Free();
        }
        finally
        {
            FAttributes.removeAt(index);
        }
    }
    
    /**
     * Always removes index 0, so the rest shift down on each call until the count reaches 0.
     */
    public final void clearKeys()
    {
        while(getKeyCount() > 0)
            removeKey(0);
    }
    
    public final void clearObjects()
    {
        while(getObjectCount() > 0)
            removeObject(0);
    }
    
    public final void clearAttributes()
    {
        while(getAttributeCount() > 0)
            removeAttribute(0);
    }
    
    /**
     * Returns the stored array itself, so a caller that changes it changes the UID that saveFile
     * writes.
     */
    public byte[] getContainerUID()
    {
        byte[] result = new byte[0];
        return FContainerUID;
    }
    
    /**
     * Stores the reference without copying it or checking its length; saveFile writes whatever it
     * holds.
     */
    public void setContainerUID(byte[] value)
    {
        FContainerUID = value;
    }
    
    /**
     * Returns the live default protection object that every element shares.
     */
    public TElBuiltInCryptoKeyContainerFileProtectionInfo getDefProtectionInfo()
    {
        TElBuiltInCryptoKeyContainerFileProtectionInfo result = null;
        return FDefProtectionInfo;
    }
    
    /**
     * Public indexed access; bounds checking is left to the list.
     */
    public final TElBuiltInCryptoKeyContainerFileKeyInfo getKeys(int index)
    {
        TElBuiltInCryptoKeyContainerFileKeyInfo result = null;
        result = getKey(index);
        return result;
    }
    
    public final TElBuiltInCryptoKeyContainerFileObjectInfo getObjects(int index)
    {
        TElBuiltInCryptoKeyContainerFileObjectInfo result = null;
        result = getObject(index);
        return result;
    }
    
    public final TElBuiltInCryptoKeyContainerFileAttributeInfo getAttributes(int index)
    {
        TElBuiltInCryptoKeyContainerFileAttributeInfo result = null;
        result = getAttribute(index);
        return result;
    }
    
    public boolean getAutoLockProtections()
    {
        boolean result = false;
        result = FAutoLockProtections;
        return result;
    }
    
    public void setAutoLockProtections(boolean value)
    {
        FAutoLockProtections = value;
    }
    
    public boolean getAutoProtectChangedElements()
    {
        boolean result = false;
        result = FAutoProtectChangedElements;
        return result;
    }
    
    public void setAutoProtectChangedElements(boolean value)
    {
        FAutoProtectChangedElements = value;
    }
    
    public final TElCustomFileSystemAdapter getFileSystemAdapterProperty()
    {
        TElCustomFileSystemAdapter result = null;
        result = getFileSystemAdapter();
        return result;
    }
    
    public final void setFileSystemAdapterProperty(TElCustomFileSystemAdapter value)
    {
        setFileSystemAdapter(value);
    }
    
    /**
     * Returns a copy of the handler, so changing the returned holder does not change what the
     * request methods invoke.
     */
    public TSBCKSFProtectionPasswordNeededEvent getOnProtectionPasswordNeeded()
    {
        TSBCKSFProtectionPasswordNeededEvent result = new TSBCKSFProtectionPasswordNeededEvent();
        FOnProtectionPasswordNeeded.fpcDeepCopy(result);
        return result;
    }
    
    /**
     * Copies value into the existing holder, so the holder object read by the request methods
     * stays the same one.
     */
    public void setOnProtectionPasswordNeeded(TSBCKSFProtectionPasswordNeededEvent value)
    {
        value.fpcDeepCopy(FOnProtectionPasswordNeeded);
    }
    
    public TSBCKSFUnprotectionPasswordNeededEvent getOnUnprotectionPasswordNeeded()
    {
        TSBCKSFUnprotectionPasswordNeededEvent result = new TSBCKSFUnprotectionPasswordNeededEvent();
        FOnUnprotectionPasswordNeeded.fpcDeepCopy(result);
        return result;
    }
    
    public void setOnUnprotectionPasswordNeeded(TSBCKSFUnprotectionPasswordNeededEvent value)
    {
        value.fpcDeepCopy(FOnUnprotectionPasswordNeeded);
    }
    
    public TSBCKSFUnprotectionPasswordInvalidEvent getOnUnprotectionPasswordInvalid()
    {
        TSBCKSFUnprotectionPasswordInvalidEvent result = new TSBCKSFUnprotectionPasswordInvalidEvent();
        FOnUnprotectionPasswordInvalid.fpcDeepCopy(result);
        return result;
    }
    
    public void setOnUnprotectionPasswordInvalid(TSBCKSFUnprotectionPasswordInvalidEvent value)
    {
        value.fpcDeepCopy(FOnUnprotectionPasswordInvalid);
    }
    
    /**
     * Sets up only the three event holders; the lists, default protection info, UID and disk
     * adapter are not created here.
     */
    public TElBuiltInCryptoKeyContainerFile()
    {
        super();
        FOnProtectionPasswordNeeded = new TSBCKSFProtectionPasswordNeededEvent();
        FOnUnprotectionPasswordNeeded = new TSBCKSFUnprotectionPasswordNeededEvent();
        FOnUnprotectionPasswordInvalid = new TSBCKSFUnprotectionPasswordInvalidEvent();
    }
    
    /**
     * Called once from the static initializer, and its body is empty.
     */
    public static void fpc_init_typed_consts_helper()
    {
    }
}
