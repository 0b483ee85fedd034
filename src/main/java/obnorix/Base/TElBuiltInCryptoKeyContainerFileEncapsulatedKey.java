/*
 * Encapsulated key element stored as a SEQUENCE of four fields: an INTEGER key type, an
 * AlgorithmIdentifier, an OCTET STRING key value and a SEQUENCE of attributes. loadElementData
 * checks that exact shape before it reads anything, and saveElementData writes the same four
 * fields in the same order. The algorithm is kept both as a raw OID and as an id derived from it,
 * and a non-empty OID wins when saving.
 */
package obnorix.Base;

import org.freepascal.rtl.system;

/**
 * Container file encapsulated key class.
 */
public class TElBuiltInCryptoKeyContainerFileEncapsulatedKey extends TElBuiltInCryptoKeyContainerFileEncapsulatedElement
{
    protected int FKeyType;
    protected int FAlgorithm;
    protected byte[] FAlgorithmOID;
    protected byte[] FValue;

    @Override
    protected void loadElementData(TElASN1ConstrainedTag tag)
    {
        byte[] algorithmOID = new byte[0];
        byte[] algorithmParameters = new byte[0];

        // Any wrong count, type or order of fields throws the format error before any field is
        // changed.
        if (!tag.getIsConstrained() ||
            (tag.getCount() != 4) ||
            !tag.getField(0)
                .checkType(SBASN1Tree.SB_ASN1_INTEGER, false) ||
            !tag.getField(1)
                .checkType(SBASN1Tree.SB_ASN1_SEQUENCE, true) ||
            !tag.getField(2)
                .checkType(SBASN1Tree.SB_ASN1_OCTETSTRING, false) ||
            !tag.getField(3)
                .checkType(SBASN1Tree.SB_ASN1_SEQUENCE, true))
            throw new EElBuiltInCryptoKeyContainerFileError(88127, "Unsupported element format");
        FKeyType = SBASN1Tree.asn1ReadInteger(((TElASN1SimpleTag)
            (tag.getField(0))
        ));

        byte[][] algorithmOID_ByRef = new byte[1][];
        system.fpc_initialize_array_dynarr(algorithmOID_ByRef, 0);
        algorithmOID_ByRef[0] = algorithmOID;
        byte[][] algorithmParameters_ByRef = new byte[1][];
        system.fpc_initialize_array_dynarr(algorithmParameters_ByRef, 0);
        algorithmParameters_ByRef[0] = algorithmParameters;

        // The OID and parameters come back through one-element holders. A non-zero result throws,
        // and the parameters are then dropped.
        int processAlgorithmIdentifier_Result = SBPKCS7Utils.processAlgorithmIdentifier(tag.getField(1), algorithmOID_ByRef, algorithmParameters_ByRef, false);
        algorithmOID = algorithmOID_ByRef[0];
        algorithmParameters = algorithmParameters_ByRef[0];
        if (processAlgorithmIdentifier_Result != 0)
            throw new EElBuiltInCryptoKeyContainerFileError(88127, "Unsupported element format");
        FAlgorithmOID = SBUtils.cloneArray(algorithmOID);
        // The OID read is kept as well as the id derived from it, so a later save writes the OID
        // it read.
        FAlgorithm = SBConstants.getAlgorithmByOID(algorithmOID, true);
        FValue = ((TElASN1SimpleTag)
            (tag.getField(2))
        ).getContent();
        FAttributes.loadFromTag(((TElASN1ConstrainedTag)
            (tag.getField(3))
        ), false);
    }

    @Override
    protected void saveElementData(TElASN1ConstrainedTag tag)
    {
        TElASN1SimpleTag simpleTag = null;
        TElASN1ConstrainedTag constrainedTag = null;
        int i = 0;
        byte[] algOID = new byte[0];
        tag.clear();
        tag.setTagId(SBASN1Tree.SB_ASN1_SEQUENCE);
        i = tag.addField(false);
        simpleTag = ((TElASN1SimpleTag)
            (tag.getField(i))
        );
        simpleTag.setTagId(SBASN1Tree.SB_ASN1_INTEGER);
        SBASN1Tree.asn1WriteInteger(simpleTag, FKeyType);
        i = tag.addField(true);
        constrainedTag = ((TElASN1ConstrainedTag)
            (tag.getField(i))
        );
        constrainedTag.setTagId(SBASN1Tree.SB_ASN1_SEQUENCE);
        // an explicitly set OID wins over the one derived from the algorithm
        if ((FAlgorithmOID != null ? FAlgorithmOID.length : 0) > 0)
            algOID = SBUtils.cloneArray(FAlgorithmOID);
        else
            algOID = SBConstants.getOIDByAlgorithm(FAlgorithm);
        if ((algOID != null ? algOID.length : 0) == 0)
            algOID = TByteArrayConst.assign(SBConstants.SB_OID_ELDOS_ALGS_NULL);
        // Algorithm parameters are always saved empty, even when loading read some.
        SBPKCS7Utils.saveAlgorithmIdentifier(constrainedTag, algOID, SBUtils.emptyArray(), (byte)0, true);
        i = tag.addField(false);
        simpleTag = ((TElASN1SimpleTag)
            (tag.getField(i))
        );
        simpleTag.setTagId(SBASN1Tree.SB_ASN1_OCTETSTRING);
        simpleTag.setContent(FValue);
        i = tag.addField(true);
        constrainedTag = ((TElASN1ConstrainedTag)
            (tag.getField(i))
        );
        constrainedTag.setTagId(SBASN1Tree.SB_ASN1_SEQUENCE);
        FAttributes.saveToTag(constrainedTag);
    }

    /**
     * getValue returns the field directly, while this setter stores the result of
     * SBUtils.cloneArray.
     */
    public final void setValue(byte[] value)
    {
        FValue = SBUtils.cloneArray(value);
    }

    @Override
    protected TElBuiltInCryptoKeyContainerFileEncapsulatedElement createElement()
    {
        TElBuiltInCryptoKeyContainerFileEncapsulatedElement Result = null;
        Result = new TElBuiltInCryptoKeyContainerFileEncapsulatedKey(FCryptoProvider, FOwner);
        return Result;
    }

    public TElBuiltInCryptoKeyContainerFileEncapsulatedKey(TElCustomCryptoProvider provider, TElBuiltInCryptoKeyContainerFile owner)
    {
        super(provider, owner);
        reset();
    }

    @Override
    public void Destroy()
    {
        reset();
        super.Destroy();
    }

    @Override
    public void reset()
    {
        super.reset();
        FKeyType = 0;
        // These are the values used when nothing is loaded: key type 0, algorithm 32767, an empty
        // OID and an empty value.
        FAlgorithm = 32767;
        FAlgorithmOID = SBUtils.emptyArray();
        FValue = new byte[0];
    }

    @Override
    public void assign(TElBuiltInCryptoKeyContainerFileEncapsulatedElement element)
    {
        super.assign(element);
        // The source must be an encapsulated key, or the cast throws ClassCastException.
        // FAlgorithmOID is assigned by reference, while FValue goes through cloneArray.
        FKeyType = ((TElBuiltInCryptoKeyContainerFileEncapsulatedKey)
            (element)
        ).FKeyType;
        FAlgorithm = ((TElBuiltInCryptoKeyContainerFileEncapsulatedKey)
            (element)
        ).FAlgorithm;
        FAlgorithmOID = ((TElBuiltInCryptoKeyContainerFileEncapsulatedKey)
            (element)
        ).FAlgorithmOID;
        FValue = SBUtils.cloneArray(((TElBuiltInCryptoKeyContainerFileEncapsulatedKey)
            (element)
        ).FValue);
    }

    public int getKeyType()
    {
        return FKeyType;
    }

    public void setKeyType(int keyType)
    {
        FKeyType = keyType;
    }

    public int getAlgorithm()
    {
        return FAlgorithm;
    }

    public void setAlgorithm(int algorithm)
    {
        // This changes the saved OID only while FAlgorithmOID is empty.
        FAlgorithm = algorithm;
    }

    public byte[] getAlgorithmOID()
    {
        return FAlgorithmOID;
    }

    public void setAlgorithmOID(byte[] algorithmOID)
    {
        // The reference is stored as given, and a non-empty array overrides FAlgorithm when
        // saving.
        FAlgorithmOID = algorithmOID;
    }

    public byte[] getValue()
    {
        return FValue;
    }

    public TElBuiltInCryptoKeyContainerFileEncapsulatedKey()
    {
    }

    static
    {
        fpc_init_typed_consts_helper();
    }

    public static void fpc_init_typed_consts_helper()
    {
    }
}
