/*
 * Holds the distribution points of an X.509 CRL Distribution Points extension and rebuilds them
 * from DER. setValue parses the value as one SEQUENCE of DistributionPoint SEQUENCEs. For each
 * element it appends one TElDistributionPoint, filling its name, reason flags and CRL issuer from
 * the context tags [0], [1] and [2], in that order. clearList, setCount, remove and Destroy free
 * each point they take out of FPoints, so the list owns its points.
 */
package obnorix.Base;

public class TElCRLDistributionPointsExtension  extends TElCustomExtension
{
    
    /**
     * Owned TElDistributionPoint objects; the indexes given to getDistributionPoint and remove are
     * positions in this list.
     */
    protected ArrayList FPoints = new ArrayList();
    
    protected final void clearList()
    {
        
        // Removes from the tail, so each removeAt drops the last slot without shifting the others.
        while (FPoints.getCount() > 0)
        {
            ((TElDistributionPoint) FPoints.getItem(FPoints.getCount() - 1)).Free();
            FPoints.removeAt(FPoints.getCount() - 1);
        }
    }
    
    @Override
    protected void clear()  
    {
         clearList();
    }
    
    public final int getCount() 
    {
        return FPoints.getCount();
    }
    
    /**
     * Grows by appending empty points or shrinks by freeing from the end; for example, a count of
     * 3 set to 1 frees index 2, then index 1.
     */
    public final void setCount(int Value)  
    {
        TElDistributionPoint point = null;
        if (FPoints.getCount() <= Value)
        {
            while (FPoints.getCount() < Value)
            {
                FPoints.add_2(new TElDistributionPoint());
            }
        }
        else
        {
            while (FPoints.getCount() > Value)
            {
                point = (TElDistributionPoint) FPoints.getItem(FPoints.getCount() - 1);
                FPoints.removeAt(FPoints.getCount() - 1);
                Object[] pointRef = new Object[1];
                pointRef[0] = point;
                SBUtils.freeAndNil(pointRef);
                point = (TElDistributionPoint) pointRef[0];
            }
        }
    }
    
    /// Distribution point
    public final TElDistributionPoint getDistributionPoint(int index) 
    {
        return (TElDistributionPoint) FPoints.getItem(index);
    }
    
    /// Always SB_CERT_OID_CRL_DISTRIBUTION_POINTS
    @Override
    public byte[] getOID() 
    {
        return TByteArrayConst.assign(SBX509Ext.SB_CERT_OID_CRL_DISTRIBUTION_POINTS);        
    }
    
    /**
     * The body is empty, so any OID passed in is discarded.
     */
    @Override
    public void setOID(byte[] Value)  
    {        
    }
    
    @Override
    public void setValue(byte[] value)  
    {
        TElDistributionPoint point = null;
        TElASN1ConstrainedTag field0 = null;
        TElASN1ConstrainedTag field = null;
        byte[] content = null;
        int rflags = 0;
        
        TElASN1ConstrainedTag seq = null;
        // The base class receives the raw value before any parsing, so it is passed on even when
        // the checks below raise the invalid-extension error.
        super.setValue(value);
        SBUtils.emptyArray();        
        seq = TElASN1ConstrainedTag.createInstance();
        try
        {
            // Fails when the buffer cannot be loaded as ASN.1.
            if (!seq.loadFromBuffer(value))
            {
                raiseInvalidExtensionError();
                return;
            }
            
            // 48 (0x30) is the SEQUENCE tag, and the value must be exactly one outer SEQUENCE.
            if (seq.getCount() != 1 || !seq.getField(0).checkType((byte) 48, true))
            {
                raiseInvalidExtensionError();
                return;
            }
            field0 = (TElASN1ConstrainedTag)seq.getField(0);
            
            for (int i = 0, tempVar = ((TElASN1ConstrainedTag) seq.getField(0)).getCount() - 1; i <= tempVar; i++)
            {
                point = new TElDistributionPoint();
                // Elements that are not SEQUENCEs add no point to the list.
                if (field0.getField(i).checkType((byte) 48, true))
                {
                    field = (TElASN1ConstrainedTag) field0.getField(i);
                    // index walks the optional fields in order, so when [0] is absent, [1] is
                    // checked at position 0.
                    int index = 0;
                    // -96 is 0xA0, the constructed context tag [0] holding the distribution point
                    // name.
                    if (field.getCount() > index && field.getField(index).checkType((byte) -96, true))
                    {
                        // Inside [0], a [0] (0xA0) child is loaded as a list of general names,
                        // while a [1] (0xA1) child becomes a single name of type directory name.
                        if (((TElASN1ConstrainedTag) field.getField(index)).getCount() == 1 && ((TElASN1ConstrainedTag) field.getField(index)).getField(0).checkType((byte) -96, true))
                        {
                            point.FName.loadFromTag((TElASN1ConstrainedTag)((TElASN1ConstrainedTag) field.getField(index)).getField(0), false);
                        }
                        else if (((TElASN1ConstrainedTag) field.getField(index)).getCount() == 1 && ((TElASN1ConstrainedTag) field.getField(index)).getField(0).checkType((byte) -95, true))
                        {
                            point.FName.add();
                            point.FName.getName(0).FNameType = TSBGeneralName.gnDirectoryName;
                            point.FName.getName(0).getDirectoryName().loadFromTag((TElASN1ConstrainedTag)((TElASN1ConstrainedTag) field.getField(index)).getField(0), false);
                        }
                        // Advanced even when neither inner form matched, so the reason flags are
                        // then looked for at the next position.
                        index++;
                    }
                    // -127 is 0x81, the primitive context tag [1] holding the reason flags bit
                    // string.
                    if (field.getCount() > index && field.getField(index).checkType((byte) -127, false))
                    {
                        content = ((TElASN1SimpleTag) field.getField(index)).getContent();
                        // content[0] is the bit string's unused-bit count and is skipped. With two
                        // bytes only content[1] is read; with three or more, content[2] becomes
                        // the high byte and content[1] the low; null or one byte yields 0. For
                        // example, {0x07, 0x02, 0x80} gives 0x8002, which maps below to
                        // FReasonFlags 0x440, and {0x07, 0x80} gives 0x80, which maps to 1.
                        rflags = (content != null ? content.length : 0) <= 2 ? ((content != null ? content.length : 0) == 2 ? (content[1] & 0xFF) : 0) : ((content[2] & 0xFF) << 8) | (content[1] & 0xFF) & 0xFFFF;
                        point.FReasonFlags = 0;
                        // RFC 5280 ReasonFlags, bit 0 being 0x80 of the first byte: bit 0x8000
                        // (aACompromise) is copied to 0x400, bit 0x01 (privilegeWithdrawn) to 0x200
                        // and bit 0x80 (unused) to 1; bits 0x40 down to 0x02 each move one place
                        // left, so 0x40 becomes 2 and 0x02 becomes 0x40.
                        if ((rflags & 0x8000) == 0x8000)
                        {
                            point.FReasonFlags |= 0x400;
                        }
                        if ((rflags & 1) == 1)
                        {
                            point.FReasonFlags |= 0x200;
                        }
                        if ((rflags & 0x80) == 0x80)
                        {
                            point.FReasonFlags |= 1;
                        }
                        if ((rflags & 0x40) == 0x40)
                        {
                            point.FReasonFlags |= 2;
                        }
                        if ((rflags & 0x20) == 0x20)
                        {
                            point.FReasonFlags |= 4;
                        }
                        if ((rflags & 0x10) == 0x10)
                        {
                            point.FReasonFlags |= 8;
                        }
                        if ((rflags & 8) == 8)
                        {
                            point.FReasonFlags |= 0x10;
                        }
                        if ((rflags & 4) == 4)
                        {
                            point.FReasonFlags |= 0x20;
                        }
                        if ((rflags & 2) == 2)
                        {
                            point.FReasonFlags |= 0x40;
                        }
                        index++;
                    }
                    // -94 is 0xA2, the constructed context tag [2] holding the CRL issuer names.
                    if (field.getCount() > index && field.getField(index).checkType((byte) -94, true))
                    {
                        point.FCRLIssuer.loadFromTag((TElASN1ConstrainedTag) field.getField(index), false);
                    }
                    
                    // Appended after any points already in the list; the list is not cleared here.
                    FPoints.add_2(point);
                }
            }
        }
        finally
        {
            // The parsed tree is freed on every path, including the early returns after an
            // invalid-extension error.
            Object[] seqRef = new Object[1];
            seqRef[0] = seq;
            SBUtils.freeAndNil(seqRef);
            seq = (TElASN1ConstrainedTag) seqRef[0];
        }
    }
    
    @Override
    public void Destroy()  
    {
        // The points are freed first, then the list that held them.
        clearList();
        Object[] pointsRef = new Object[1];
        pointsRef[0] = FPoints;
        SBUtils.freeAndNil(pointsRef);
        FPoints = (ArrayList) pointsRef[0];
        super.Destroy();
    }
    
    /**
     * Frees the point before removing its slot, so a reference obtained earlier from
     * getDistributionPoint for this index must not be used afterwards.
     */
    public final void remove(int Index)
    {
        ((TElDistributionPoint) FPoints.getItem(Index)).Free();
        FPoints.removeAt(Index);
    }
    
    static 
    {
        fpc_init_typed_consts_helper();
    }
    
    public static  void fpc_init_typed_consts_helper()
    {
        
    }
    
    
}
