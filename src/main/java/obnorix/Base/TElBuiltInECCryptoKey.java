/*
 * Holds an elliptic-curve key for the built-in provider: a private value FD, a public point split
 * into FQX and FQY with a cached encoded form in FQ, and a TElECDomainParameters object the key
 * owns from construction until Destroy. getKeyProp and setKeyProp map property OIDs onto these
 * fields, and import, export, generate and comparison work through them. Imports and exports take
 * either a raw form or, when the STD_FORMAT parameter is set, an ASN.1 SEQUENCE of an algorithm
 * identifier and the key bytes; exportECParameters builds that identifier and importECParameters
 * reads it back. Domain parameters must be in place before a point is decoded or a key generated,
 * because both steps read FDomainParameters. Buffer outputs follow a two-call pattern in which a
 * size of zero asks only for the size.
 */
package obnorix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.TObject;
import org.freepascal.rtl.system;

/**
 * <p>
 * Class representing ECDSA key
 * </p>
 */
public class TElBuiltInECCryptoKey extends TElBuiltInCryptoKey {
  /**
   * True while the key holds a public point. The QX, QY and Q branches of setKeyProp recompute it
   * from whether FQX and FQY are both non-empty, generate sets it, and reset or clearPublic clears
   * it. getIsPublic also requires valid domain parameters.
   */
  boolean FPublicKey;
  /**
   * True while FD holds a private value. setKeyProp for EC_D sets it from FD's length, so an empty
   * value clears it. generate and importSecret also set it, and reset or clearSecret clear it.
   */
  boolean FSecretKey;
  /**
   * Public point coordinates as byte strings, written by bufferToPoint in setKeyProp or by the
   * generator. An empty array means the coordinate is unset.
   */
  byte[] FQX;
  byte[] FQY;
  /**
   * Cache of the encoded public point. getKeyProp fills it the first time EC_Q is read, and
   * setKeyProp for EC_Q stores a copy of the caller's encoding in it. Setting QX or QY and calling
   * generate empty it, so a stale encoding is not returned after the coordinates change.
   */
  byte[] FQ;
  /**
   * Private scalar bytes. exportSecret writes it as the OCTET STRING field and importSecret sets
   * it through setKeyProp.
   */
  byte[] FD;
  /**
   * Owned by this key: created in the provider constructor, reset in reset and freed in Destroy.
   * Point decoding, encoding and generation all read it.
   */
  TElECDomainParameters FDomainParameters;
  /**
   * Point-format flags handed to pointToBuffer and copied into exported algorithm identifiers.
   * setKeyProp sets them from the leading byte of an EC_Q value or from explicit properties, and
   * importECParameters sets them for specified curves.
   */
  boolean FCompressPoints;
  boolean FHybridPoints;
  /**
   * How the curve is given in an algorithm identifier. importECParameters sets at most one of
   * them; if both are true, exportECParameters gives FImplicitCurve priority.
   */
  boolean FImplicitCurve;
  boolean FSpecifiedCurve;
  /**
   * When true, getIsValid also runs the full key check in SBECCommon.validateKey. Within this
   * class only clone assigns it.
   */
  boolean FStrictKeyValidation;
  /**
   * Hash algorithm id taken from an imported algorithm identifier or the HASH_ALGORITHM property,
   * and written back by exportECParameters.
   */
  int FHashAlgorithm;
  
  static {
    // Runs the typed-constant helper once at class load; the helper's body is empty.
    fpc_init_typed_consts_helper();
  }
  
  /**
   * Delegates to TElECDomainParameters.check. getIsPublic, getIsSecret, getIsValid and generate
   * all gate on it, so an unusable curve makes the key unusable whatever bytes it holds.
   */
  final boolean checkDomainParameters() {
    boolean result;
    result = FDomainParameters.check();
    return result;
  }
  
  @Override
  public boolean getIsPublic() {
    boolean result;
    // Both conditions must hold. For example, a key with a public point but freshly reset domain
    // parameters reports false here if check rejects them.
    if (!(FPublicKey && checkDomainParameters())) {
      result = false;
    }
    else {
      result = true;
    }
    return result;
  }
  
  @Override
  public boolean getIsSecret() {
    boolean result;
    // Same rule as getIsPublic, applied to the secret flag.
    if (!(FSecretKey && checkDomainParameters())) {
      result = false;
    }
    else {
      result = true;
    }
    return result;
  }
  
  @Override
  public boolean getIsExportable() {
    boolean result;
    // Every instance reports itself exportable, independent of its contents.
    result = true;
    return result;
  }
  
  @Override
  public boolean getIsPersistent() {
    boolean result;
    // Never persistent, which matches getKeyContainer returning null below.
    result = false;
    return result;
  }
  
  @Override
  public boolean getIsValid() {
    boolean result;
    boolean valid;
    // Domain parameters are checked first; if they fail, key material is not examined at all.
    valid = checkDomainParameters();
    if (valid) {
      if (FPublicKey) {
        // Each present part must be non-empty. For example, with FPublicKey set, a 32-byte FQX and
        // an empty FQY make valid false here.
        valid = (valid) && ((FQX != null ? FQX.length : 0) > 0);
        valid = (valid) && ((FQY != null ? FQY.length : 0) > 0);
      }
      if (FSecretKey) {
        valid = (valid) && ((FD != null ? FD.length : 0) > 0);
      }
      // The costlier strict check runs only after the length checks pass. It receives FD, FQX and
      // FQY even when one side is absent, for example an empty FD on a public-only key.
      if ((valid) && (FStrictKeyValidation)) {
        valid = (valid) && (SBECCommon.validateKey(FDomainParameters, FD, FQX, FQY));
      }
    }

    result = valid;
    return result;
  }
  
  @Override
  public int getAlgorithm() {
    int result;
    // Fixed algorithm id for this key class; equals and matches compare it before touching any key
    // material.
    result = 29701;
    return result;
  }
  
  @Override
  public TElCustomCryptoKeyContainer getKeyContainer() {
    TElCustomCryptoKeyContainer result;
    // No container backs this key.
    result = null;
    return result;
  }
  
  @Override
  public int getBits() {
    int result;
    // Key size in bits is the subgroup size of the domain parameters, not the length of FD or of
    // the point.
    result = FDomainParameters.getSubgroupBits();
    return result;
  }
  
  /**
   * Builds a new TElECAlgorithmIdentifier from the domain parameters and format flags. The caller
   * owns the result and must free it, as estimateECParametersSize and saveECParameters do in their
   * finally blocks.
   */
  protected final TElECAlgorithmIdentifier exportECParameters() {
    TElECAlgorithmIdentifier result;
    TElECAlgorithmIdentifier algId = null;
    algId = new TElECAlgorithmIdentifier();
    algId.setCompressPoints(FCompressPoints);
    algId.setHybridPoints(FHybridPoints);
    algId.setFieldType(FDomainParameters.getFieldType());
    // The field type decides which size fields are copied. The type getKeyProp reports as
    // SB_OID_FLD_TYPE_FP carries P, the type reported as SB_OID_FLD_TYPE_F2M carries M and K1 to
    // K4, and any other type raises "Invalid key material" before the curve is written.
    switch (algId.getFieldType()) {
      case 24577: 
        algId.setP(FDomainParameters.getP());
        break;
      case 24578: 
        algId.setM(FDomainParameters.getM());
        algId.setK1(FDomainParameters.getK1());
        algId.setK2(FDomainParameters.getK2());
        algId.setK3(FDomainParameters.getK3());
        algId.setK4(FDomainParameters.getK4());
        break;
      default: 
        throw new EElBuiltInCryptoProviderError(88070, "Invalid key material");
    }
    algId.setCurve(FDomainParameters.getCurveOID());
    // The base point is encoded through getKeyProp, so it follows the current compress and hybrid
    // flags. It comes back empty when the domain X or Y coordinate is missing, because the default
    // passed here is empty.
    algId.setBase(getKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_EC_BP), SBUtils.emptyArray()));
    algId.setX(FDomainParameters.getX());
    algId.setY(FDomainParameters.getY());
    algId.setA(FDomainParameters.getA());
    algId.setB(FDomainParameters.getB());
    algId.setN(FDomainParameters.getN());
    algId.setH(FDomainParameters.getH());
    algId.setSeed(FDomainParameters.getSeed());
    // Maps the two flags onto the identifier. For example, FImplicitCurve=false with
    // FSpecifiedCurve=true gives specified=true and implicit=false; FImplicitCurve=true gives
    // implicit=true and specified=false, whatever FSpecifiedCurve holds.
    if (!FImplicitCurve) {
      if (!FSpecifiedCurve) {
        algId.setImplicitCurve(false);
        algId.setSpecifiedCurve(false);
      }
      else {
        algId.setSpecifiedCurve(true);
        algId.setImplicitCurve(false);
      }
    }
    else {
      algId.setImplicitCurve(true);
      algId.setSpecifiedCurve(false);
    }
    // The hash algorithm travels with the curve description, so importECParameters can restore it.
    algId.setHashAlgorithm(FHashAlgorithm);
    result = algId;
    return result;
  }
  
  /**
   * Copies a parsed algorithm identifier into this key's curve state. There are three cases: an
   * implicit curve changes nothing in FDomainParameters, a named curve sets only the curve OID,
   * and a specified curve sets every explicit parameter.
   */
  protected final void importECParameters(TElECAlgorithmIdentifier algId) {
    // Both flags are cleared first so that a flag from an earlier import cannot survive alongside
    // the new one.
    FImplicitCurve = false;
    FSpecifiedCurve = false;
    FHashAlgorithm = algId.getHashAlgorithm();
    if (!algId.getImplicitCurve()) {
      if (!algId.getSpecifiedCurve()) {
        // Neither flag set means a named curve. Only the OID is stored here; the rest of
        // FDomainParameters is left to whatever setCurveOID does with it.
        FDomainParameters.setCurveOID(algId.getCurve());
      }
      else {
        FSpecifiedCurve = true;
        // Point-format flags are taken from the identifier only in the specified-curve case; the
        // other cases keep the key's current flags.
        FCompressPoints = algId.getCompressPoints();
        FHybridPoints = algId.getHybridPoints();
        FDomainParameters.setFieldType(algId.getFieldType());
        // Mirrors the switch in exportECParameters, so an identifier whose field type is neither
        // of the two raises "Invalid key material" before N, H, A, B or the base point are stored.
        switch (algId.getFieldType()) {
          case 24577: 
            FDomainParameters.setP(algId.getP());
            break;
          case 24578: 
            FDomainParameters.setM(algId.getM());
            FDomainParameters.setK1(algId.getK1());
            FDomainParameters.setK2(algId.getK2());
            FDomainParameters.setK3(algId.getK3());
            FDomainParameters.setK4(algId.getK4());
            break;
          default: 
            throw new EElBuiltInCryptoProviderError(88070, "Invalid key material");
        }
        FDomainParameters.setN(algId.getN());
        FDomainParameters.setH(algId.getH());
        FDomainParameters.setA(algId.getA());
        FDomainParameters.setB(algId.getB());
        // The base point is set after field type, size fields and coefficients, so the
        // bufferToPoint call inside setKeyProp receives FDomainParameters already filled in. It
        // also sets the domain X and Y, which this method never assigns directly.
        setKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_EC_BP), algId.getBase());
        FDomainParameters.setSeed(algId.getSeed());
      }
    }
    else {
      // An implicit curve leaves the current domain parameters as they are, so they must already
      // be configured for the key to be usable.
      FImplicitCurve = true;
    }
  }
  
  /**
   * Returns the size estimate reported by a temporary identifier built from the current
   * parameters. exportPublic and exportSecret use it for their size-query answer.
   */
  protected final int estimateECParametersSize() {
    int result;
    TElECAlgorithmIdentifier algId = null;
    algId = exportECParameters();
    // The identifier is freed in the finally block even if estimateOutputSize throws.
    try {
      result  = algId.estimateOutputSize();
    } finally {
      Object[] tmpRef0_algId = new Object[] { algId };
      SBUtils.freeAndNil(tmpRef0_algId);
      algId = (TElECAlgorithmIdentifier)tmpRef0_algId[0];
    }
    return result;
  }
  
  /**
   * Encodes the current curve description as an algorithm identifier and returns bytes trimmed to
   * the length actually written.
   */
  protected final byte[] saveECParameters() {
    byte[] result;
    byte[] buf = new byte[0];
    int bufSize;
    TElECAlgorithmIdentifier algId = null;
    algId = exportECParameters();
    try {
      bufSize = 0;
      // the first call only reports the required size
      {
        byte[][] tmpRef0_buf = new byte[][] { buf };
        int[] tmpRef1_bufSize = new int[] { bufSize };
        algId.saveToBuffer(tmpRef0_buf, tmpRef1_bufSize);
        buf = tmpRef0_buf[0];
        bufSize = tmpRef1_bufSize[0];
      }
      // Allocates exactly the size reported by the first call before the second call writes into
      // it.
      buf = (byte[]) system.fpc_setlength_dynarr_generic(buf, new byte[bufSize], false, true);
      {
        byte[][] tmpRef0_buf = new byte[][] { buf };
        int[] tmpRef1_bufSize = new int[] { bufSize };
        algId.saveToBuffer(tmpRef0_buf, tmpRef1_bufSize);
        buf = tmpRef0_buf[0];
        bufSize = tmpRef1_bufSize[0];
        // Trims to the length the second call reports, in case it wrote fewer bytes than first
        // reported.
        buf = (byte[]) system.fpc_setlength_dynarr_generic(buf, new byte[bufSize], false, true);
      }
      result = buf;
    } finally {
      Object[] tmpRef0_algId = new Object[] { algId };
      SBUtils.freeAndNil(tmpRef0_algId);
      algId = (TElECAlgorithmIdentifier)tmpRef0_algId[0];
    }
    return result;
  }
  
  /**
   * Creates and resets the key for the given provider.
   */
  public TElBuiltInECCryptoKey(TElCustomCryptoProvider aProvider) {
    super(aProvider);
    // FDomainParameters must exist before reset runs, because reset calls FDomainParameters.reset;
    // swapping these two lines would dereference null.
    FDomainParameters = new TElECDomainParameters();
    reset();
  }
  
  @Override
  public void Destroy() {
    // Frees the owned domain parameters before the base class tears down.
    Object[] tmpRef0_params = new Object[] { FDomainParameters };
    SBUtils.freeAndNil(tmpRef0_params);
    FDomainParameters = (TElECDomainParameters)tmpRef0_params[0];
    super.Destroy();
  }
  
  /**
   * Returns the key to the empty state: no public or private part, reset domain parameters and no
   * curve form. Point-format flags, hash algorithm and the strict-validation setting are kept.
   */
  @Override
  public void reset() {
    super.reset();
    FPublicKey = false;
    FSecretKey = false;
    // The domain parameters object is reset in place, not replaced, so any reference to it stays
    // attached to this key.
    FDomainParameters.reset();
    FD = new byte[0];
    FQX = new byte[0];
    FQY = new byte[0];
    FImplicitCurve = false;
    FSpecifiedCurve = false;
  }
  
  /**
   * Generates a fresh key pair on the current curve. Optional cpParams are applied as key
   * properties first, the curve is checked, a generator is chosen, and the generator is called
   * twice: the first time to learn the three output sizes, the second time to fill buffers of
   * those sizes. On success FD, FQX and FQY hold trimmed results and both flags are set.
   */
  @Override
  public void generate(int algorithm, TElCPParameters cpParams, final TSBProgressFunc progressFunc, TObject progressData) {
    int tmpI1;
    int i;
    boolean usePlatformKeyGeneration;
    int dSize;
    int qXSize;
    int qYSize;
    boolean res;
    // Parameters are applied before the domain check, so a curve given only in cpParams is the one
    // that gets checked and used.
    if ((cpParams != null)) {
      for (i = 0, tmpI1 = cpParams.getCount() - 1; i <= tmpI1; i ++) {
        setKeyProp(cpParams.getOID(i), cpParams.getValue(i));
      }
    }

    // Cleared up front, so if the domain check or the generator fails the key reports neither
    // part.
    FPublicKey = false;
    FSecretKey = false;
    if (!checkDomainParameters()) {
      throw new EElBuiltInCryptoProviderError(88077, "Invalid elliptic curve domain parameters");
    }
    usePlatformKeyGeneration = false;
    if (FCryptoProvider instanceof TElBuiltInCryptoProvider) {
      // The platform generator is chosen only when the provider is a TElBuiltInCryptoProvider
      // whose options ask for it, and either external generation is supported or rollback is off.
      // For example, UsePlatformKeyGeneration=true, externalGenerationSupported()=false and
      // RollbackToBuiltInKeyGeneration=true give false, so the built-in generator runs.
      usePlatformKeyGeneration = (((TElBuiltInCryptoProviderOptions)((TElBuiltInCryptoProvider)FCryptoProvider).getOptions()).getUsePlatformKeyGeneration()) && (SBECDSA.externalGenerationSupported() || !(((TElBuiltInCryptoProviderOptions)((TElBuiltInCryptoProvider)FCryptoProvider).getOptions()).getRollbackToBuiltInKeyGeneration()));
    }

    // Zero sizes make the first call a size query; its boolean result is not kept.
    dSize = 0;
    qXSize = 0;
    qYSize = 0;
    // the first call only reports the required sizes
    if (!usePlatformKeyGeneration) {
      {
        byte[][] tmpRef0_FD = new byte[][] { FD };
        int[] tmpRef1_dSize = new int[] { dSize };
        byte[][] tmpRef2_FQX = new byte[][] { FQX };
        int[] tmpRef3_qXSize = new int[] { qXSize };
        byte[][] tmpRef4_FQY = new byte[][] { FQY };
        int[] tmpRef5_qYSize = new int[] { qYSize };
        SBECDSA.generateEx(FDomainParameters.getA(), FDomainParameters.getB(), FDomainParameters.getX(), FDomainParameters.getY(), FDomainParameters.getN(), FDomainParameters.getP(), FDomainParameters.getFieldType(), FDomainParameters.getField(), tmpRef0_FD, tmpRef1_dSize, tmpRef2_FQX, tmpRef3_qXSize, tmpRef4_FQY, tmpRef5_qYSize);
        FD = tmpRef0_FD[0];
        dSize = tmpRef1_dSize[0];
        FQX = tmpRef2_FQX[0];
        qXSize = tmpRef3_qXSize[0];
        FQY = tmpRef4_FQY[0];
        qYSize = tmpRef5_qYSize[0];
      }
    }
    else {
      {
        byte[][] tmpRef0_FD = new byte[][] { FD };
        int[] tmpRef1_dSize = new int[] { dSize };
        byte[][] tmpRef2_FQX = new byte[][] { FQX };
        int[] tmpRef3_qXSize = new int[] { qXSize };
        byte[][] tmpRef4_FQY = new byte[][] { FQY };
        int[] tmpRef5_qYSize = new int[] { qYSize };
        SBECDSA.externalGenerateEx(
        	FDomainParameters.getA(), 
        	FDomainParameters.getB(), 
        	FDomainParameters.getX(), 
        	FDomainParameters.getY(), 
        	FDomainParameters.getN(), 
        	FDomainParameters.getP(), 
        	FDomainParameters.getCurve(), 
        	FDomainParameters.getCurveOID(), 
        	FDomainParameters.getFieldType(), 
        	FDomainParameters.getField(), 
        	tmpRef0_FD, tmpRef1_dSize, 
        	tmpRef2_FQX, tmpRef3_qXSize, 
        	tmpRef4_FQY, tmpRef5_qYSize);
        FD = tmpRef0_FD[0];
        dSize = tmpRef1_dSize[0];
        FQX = tmpRef2_FQX[0];
        qXSize = tmpRef3_qXSize[0];
        FQY = tmpRef4_FQY[0];
        qYSize = tmpRef5_qYSize[0];
      }
    }

    // Each array is sized to what the size query reported before the real call.
    FD = (byte[]) system.fpc_setlength_dynarr_generic(FD, new byte[dSize], false, true);
    FQX = (byte[]) system.fpc_setlength_dynarr_generic(FQX, new byte[qXSize], false, true);
    FQY = (byte[]) system.fpc_setlength_dynarr_generic(FQY, new byte[qYSize], false, true);
    // The same generator is used for both calls, so the sizes match the second call's
    // expectations.
    if (!usePlatformKeyGeneration) {
      {
        byte[][] tmpRef0_FD = new byte[][] { FD };
        int[] tmpRef1_dSize = new int[] { dSize };
        byte[][] tmpRef2_FQX = new byte[][] { FQX };
        int[] tmpRef3_qXSize = new int[] { qXSize };
        byte[][] tmpRef4_FQY = new byte[][] { FQY };
        int[] tmpRef5_qYSize = new int[] { qYSize };
        res = SBECDSA.generateEx(
        	FDomainParameters.getA(), 
        	FDomainParameters.getB(), 
        	FDomainParameters.getX(), 
        	FDomainParameters.getY(), 
        	FDomainParameters.getN(), 
        	FDomainParameters.getP(), 
        	FDomainParameters.getFieldType(), 
        	FDomainParameters.getField(), 
        	tmpRef0_FD, tmpRef1_dSize, 
        	tmpRef2_FQX, tmpRef3_qXSize, 
        	tmpRef4_FQY, tmpRef5_qYSize);
        FD = tmpRef0_FD[0];
        dSize = tmpRef1_dSize[0];
        FQX = tmpRef2_FQX[0];
        qXSize = tmpRef3_qXSize[0];
        FQY = tmpRef4_FQY[0];
        qYSize = tmpRef5_qYSize[0];
      }
    }
    else {
      {
        byte[][] tmpRef0_FD = new byte[][] { FD };
        int[] tmpRef1_dSize = new int[] { dSize };
        byte[][] tmpRef2_FQX = new byte[][] { FQX };
        int[] tmpRef3_qXSize = new int[] { qXSize };
        byte[][] tmpRef4_FQY = new byte[][] { FQY };
        int[] tmpRef5_qYSize = new int[] { qYSize };
        res = SBECDSA.externalGenerateEx(
        	FDomainParameters.getA(), 
        	FDomainParameters.getB(), 
        	FDomainParameters.getX(), 
        	FDomainParameters.getY(), 
        	FDomainParameters.getN(), 
        	FDomainParameters.getP(), 
        	FDomainParameters.getCurve(), 
        	FDomainParameters.getCurveOID(), 
        	FDomainParameters.getFieldType(), 
        	FDomainParameters.getField(), 
        	tmpRef0_FD, tmpRef1_dSize, 
        	tmpRef2_FQX, tmpRef3_qXSize, 
        	tmpRef4_FQY, tmpRef5_qYSize);
        FD = tmpRef0_FD[0];
        dSize = tmpRef1_dSize[0];
        FQX = tmpRef2_FQX[0];
        qXSize = tmpRef3_qXSize[0];
        FQY = tmpRef4_FQY[0];
        qYSize = tmpRef5_qYSize[0];
      }
    }

    // Only the second, real call decides success; a false result raises "Key generation failed"
    // with both flags still false.
    if (!res) {
      throw new EElBuiltInCryptoProviderError(88095, "Key generation failed");
    }
    // Trims each array to the length the generator actually wrote.
    FD = (byte[]) system.fpc_setlength_dynarr_generic(FD, new byte[dSize], false, true);
    FQX = (byte[]) system.fpc_setlength_dynarr_generic(FQX, new byte[qXSize], false, true);
    FQY = (byte[]) system.fpc_setlength_dynarr_generic(FQY, new byte[qYSize], false, true);
    // Empties the cached encoding so the next EC_Q read encodes the new point.
    FQ = new byte[0];
    FPublicKey = true;
    FSecretKey = true;
  }
  
  /**
   * Loads a public key. Without STD_FORMAT the whole slice is an encoded point. With it, the slice
   * must be a SEQUENCE holding an algorithm-identifier SEQUENCE and an OCTET STRING point. In both
   * cases the point is stored through setKeyProp EC_Q, which decodes it against the current domain
   * parameters and sets FPublicKey.
   */
  @Override
  public void importPublic(byte[] buffer, int offset, int bufSize, TElCPParameters cpParams) {
    int i;
    boolean isStdFormat;
    TElASN1ConstrainedTag info = null;
    TElECAlgorithmIdentifier algId = null;
    int tmpI1;
    byte[] qEPBuffer = new byte[0];
    try {
      // cpParams are applied as key properties first, so curve settings passed in them are present
      // before the point is decoded.
      if ((cpParams != null)) {
        for (i = 0, tmpI1 = cpParams.getCount() - 1; i <= tmpI1; i ++) {
          setKeyProp(cpParams.getOID(i), cpParams.getValue(i));
        }
      }

      // Clears FPublicKey and the coordinates; if decoding below throws, the key is left without a
      // public part.
      clearPublic();
      // STD_FORMAT is read from cpParams with a default of false, so a null cpParams means the raw
      // format.
      isStdFormat = SBCryptoProvUtils.getBoolParameter(cpParams, TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_STD_FORMAT), false);
      if (!isStdFormat) {
        // Copies the caller's slice into a buffer of exactly bufSize bytes, starting at offset.
        qEPBuffer = (byte[]) system.fpc_setlength_dynarr_generic(qEPBuffer, new byte[bufSize], false, true);
        SBUtils.sbMove(buffer, offset, qEPBuffer, 0, bufSize);
        setKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_EC_Q), qEPBuffer);
      }
      else {
        info = new TElASN1ConstrainedTag();
        try {
          if (!info.loadFromBuffer(buffer, offset, bufSize)) {
            throw new EElBuiltInCryptoProviderError(88070, "Invalid key material");
          }
          // Requires exactly one top-level element: a constructed tag 48 (ASN.1 SEQUENCE) with two
          // children, a constructed SEQUENCE first and a primitive tag 4 (OCTET STRING) second.
          // Any other shape raises "Invalid key material".
          if (!((info.getCount() == 1) && (info.getField(0).checkType((byte)48, true)) && (((TElASN1ConstrainedTag)(info.getField(0))).getCount() == 2) && (((TElASN1ConstrainedTag)(info.getField(0))).getField(0).checkType((byte)48, true)) && (((TElASN1ConstrainedTag)(info.getField(0))).getField(1).checkType((byte)4, false))
          )) {
            throw new EElBuiltInCryptoProviderError(88070, "Invalid key material");
          }
          // The OCTET STRING content is the encoded point.
          qEPBuffer = ((TElASN1SimpleTag)(((TElASN1ConstrainedTag)(info.getField(0))).getField(1))).getContent();
          algId = new TElECAlgorithmIdentifier();
          try {
            algId.loadFromTag(((TElASN1ConstrainedTag)(((TElASN1ConstrainedTag)(info.getField(0))).getField(0))));
            // Curve parameters are imported before the point is set at the end of this branch, so
            // bufferToPoint decodes it against the imported curve.
            importECParameters(algId);
          } finally {
            Object[] tmpRef0_algId = new Object[] { algId };
            SBUtils.freeAndNil(tmpRef0_algId);
            algId = (TElECAlgorithmIdentifier)tmpRef0_algId[0];
          }
        } finally {
          Object[] tmpRef0_info = new Object[] { info };
          SBUtils.freeAndNil(tmpRef0_info);
          info = (TElASN1ConstrainedTag)tmpRef0_info[0];
        }
        // setKeyProp keeps its own copy of the bytes in FQ (a fresh array filled by sbMove), so
        // the local buffer can be released afterwards.
        setKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_EC_Q), qEPBuffer);
      }
    } finally {     byte[][] tmpRef0_qEPBuffer = new byte[][] { qEPBuffer };
    // The local point buffer is released on every path, including errors.
    SBUtils.releaseArray(tmpRef0_qEPBuffer); qEPBuffer = tmpRef0_qEPBuffer[0]; }
  }
  
  /**
   * Loads a private key. The outer layer is either the raw slice or, with STD_FORMAT, the same
   * algorithm-identifier wrapper importPublic reads. The inner bytes must be a SEQUENCE of INTEGER
   * version 1 and an OCTET STRING private value, optionally followed by tagged fields; a [1] field
   * supplies the public point as well.
   */
  @Override
  public void importSecret(byte[] buffer, int offset, int bufSize, TElCPParameters cpParams) {
    int i;
    boolean isStdFormat;
    TElASN1ConstrainedTag info = null;
    TElASN1ConstrainedTag secPrivKey = null;
    TElASN1ConstrainedTag infoEC = null;
    TElASN1CustomTag tmpTag;
    TElECAlgorithmIdentifier algId = null;
    int tmpI1;
    int version;
    int tmpI2;
    byte[] ec_q = new byte[0];
    byte[] keyData = new byte[0];
    if ((cpParams != null)) {
      for (i = 0, tmpI1 = cpParams.getCount() - 1; i <= tmpI1; i ++) {
        setKeyProp(cpParams.getOID(i), cpParams.getValue(i));
      }
    }

    // Clears FSecretKey and FD before parsing, so a failure leaves no private part; the public
    // part is not touched here.
    clearSecret();
    isStdFormat = SBCryptoProvUtils.getBoolParameter(cpParams, TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_STD_FORMAT), false);
    if (!isStdFormat) {
      // In raw form the slice is copied and parsed below as the private-key structure itself.
      keyData = SBUtils.cloneArray(buffer, offset, bufSize);
    }
    else {
      info = new TElASN1ConstrainedTag();
      try {
        if (!info.loadFromBuffer(buffer, offset, bufSize)) {
          throw new EElBuiltInCryptoProviderError(88070, "Invalid key material");
        }
        // The outer wrapper must be exactly one SEQUENCE holding a SEQUENCE and an OCTET STRING,
        // as in importPublic.
        if (!((info.getCount() == 1) && (info.getField(0).checkType((byte)48, true)) && (((TElASN1ConstrainedTag)(info.getField(0))).getCount() == 2) && (((TElASN1ConstrainedTag)(info.getField(0))).getField(0).checkType((byte)48, true)) && (((TElASN1ConstrainedTag)(info.getField(0))).getField(1).checkType((byte)4, false))
        )) {
          throw new EElBuiltInCryptoProviderError(88070, "Invalid key material");
        }
        keyData = ((TElASN1SimpleTag)(((TElASN1ConstrainedTag)(info.getField(0))).getField(1))).getContent();
        algId = new TElECAlgorithmIdentifier();
        try {
          algId.loadFromTag(((TElASN1ConstrainedTag)(((TElASN1ConstrainedTag)(info.getField(0))).getField(0))));
          // Curve parameters are imported before the public point further down is decoded.
          importECParameters(algId);
        } finally {
          Object[] tmpRef0_algId = new Object[] { algId };
          SBUtils.freeAndNil(tmpRef0_algId);
          algId = (TElECAlgorithmIdentifier)tmpRef0_algId[0];
        }
      } finally {
        Object[] tmpRef0_info = new Object[] { info };
        SBUtils.freeAndNil(tmpRef0_info);
        info = (TElASN1ConstrainedTag)tmpRef0_info[0];
      }
    }

    // A second parser instance reads the private-key structure, wrapped or not.
    secPrivKey = TElASN1ConstrainedTag.createInstance();
    try {
      if (!secPrivKey.loadFromBuffer(keyData)) {
        throw new EElCryptoKeyError(88070, "Invalid secret key");
      }
      // The parsed bytes must form exactly one constructed element; anything else raises "Invalid
      // secret key".
      if ((secPrivKey.getCount() != 1) || (!secPrivKey.getField(0).getIsConstrained())) {
        throw new EElCryptoKeyError(88070, "Invalid secret key");
      }
      tmpTag = secPrivKey.getField(0);
      if (!(tmpTag instanceof TElASN1ConstrainedTag)) {
        throw new EElCryptoKeyError(88070, "Invalid secret key");
      }
      info = (TElASN1ConstrainedTag)tmpTag;
      // The element must be a SEQUENCE with at least two children: a primitive tag 2 (INTEGER)
      // first and a primitive tag 4 (OCTET STRING) second.
      if (!info.checkType((byte)48, true) || (info.getCount() < 2) || (!(info.getField(0).checkType((byte)2, false))) || (!(info.getField(1).checkType((byte)4, false)))
      ) {
        throw new EElCryptoKeyError(88070, "Invalid secret key");
      }
      // Only version 1 is accepted; any other integer raises "Invalid secret key".
      version = SBASN1Tree.asn1ReadInteger(((TElASN1SimpleTag)(info.getField(0))));
      if (version != 1) {
        throw new EElCryptoKeyError(88070, "Invalid secret key");
      }
      // keyData now holds the private value and is released below
      keyData = SBUtils.cloneArray(((TElASN1SimpleTag)(info.getField(1))).getContent());
      setKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_EC_D), keyData);
      // Marked secret once FD is stored, even if the optional fields below turn out to be
      // malformed and raise.
      FSecretKey = true;
      // Trailing fields are scanned from index 2. Only a constructed tag -95 (0xA1, context tag 1)
      // is used; others, such as the context-0 curve field exportSecret may write, are skipped.
      if (info.getCount() > 2) {
        for (i = 2, tmpI2 = info.getCount() - 1; i <= tmpI2; i ++) {
          if (info.getField(i).checkType((byte)-95, true)) {
            tmpTag = info.getField(i);
            if (!(tmpTag instanceof TElASN1ConstrainedTag)) {
              throw new EElCryptoKeyError(88070, "Invalid secret key");
            }
            infoEC = (TElASN1ConstrainedTag)tmpTag;
            if (~infoEC.getCount() == 1) {
              throw new EElCryptoKeyError(88070, "Invalid secret key");
            }
            // The first child of the context-1 field must be a primitive tag 3 (BIT STRING).
            if (!infoEC.getField(0).checkType((byte)3, false)) {
              throw new EElCryptoKeyError(88070, "Invalid secret key");
            }
            // The BIT STRING content with its leading zero bytes trimmed is handed to the EC_Q
            // decoder, which drops the zero unused-bits byte exportSecret writes in front of the
            // point.
            ec_q = SBUtils.trimLeadingZeros(((TElASN1SimpleTag)(infoEC.getField(0))).getContent());
            setKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_EC_Q), ec_q);
            FPublicKey = true;
            // Stops at the first context-1 field; the finally block still frees the parser and
            // releases the buffers.
            return;
          }
        }
      }

    } finally {
      // Frees the parser and releases both local buffers on every exit; FD and FQ keep their own
      // copies.
      Object[] tmpRef0_secPrivKey = new Object[] { secPrivKey };
      SBUtils.freeAndNil(tmpRef0_secPrivKey);
      secPrivKey = (TElASN1ConstrainedTag)tmpRef0_secPrivKey[0];
      byte[][] tmpRef0_ec_q = new byte[][] { ec_q };
      SBUtils.releaseArray(tmpRef0_ec_q); ec_q = tmpRef0_ec_q[0];
      byte[][] tmpRef1_keyData = new byte[][] { keyData };
      SBUtils.releaseArray(tmpRef1_keyData); keyData = tmpRef1_keyData[0];
    }
  }
  
  /**
   * Writes the public key into buffer[0] at offset and reports the length through bufSize[0]. With
   * no public part the reported size is 0. The raw form is the encoded point; the STD_FORMAT form
   * is a SEQUENCE of the algorithm identifier and an OCTET STRING holding the point.
   */
  @Override
  public void exportPublic(byte[][] buffer, int offset, int[] bufSize, TElCPParameters cpParams) {
    boolean isStdFormat;
    TElASN1ConstrainedTag info = null;
    TElASN1SimpleTag algIdentifier = null;
    byte[] qEPBuffer = new byte[0];
    byte[] buf = new byte[0];
    try {
      // No public part gives a size of zero, and nothing is written.
      if (!FPublicKey) {
        bufSize[0] = 0;
        return;
      }
      isStdFormat = SBCryptoProvUtils.getBoolParameter(cpParams, TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_STD_FORMAT), false);
      if (!isStdFormat) {
        qEPBuffer = getKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_EC_Q), null);
        // Too small a buffer is not an error in raw form: the needed size is reported and nothing
        // is copied. For example, a 65-byte point with bufSize[0]=32 returns with bufSize[0]=65.
        if (((qEPBuffer != null ? qEPBuffer.length : 0) > bufSize[0])) {
          bufSize[0] = (qEPBuffer != null ? qEPBuffer.length : 0);
          return;
        }
        bufSize[0] = (qEPBuffer != null ? qEPBuffer.length : 0);
        SBUtils.sbMove(qEPBuffer, 0, buffer[0], offset, bufSize[0]);
        return;
      }
      qEPBuffer = getKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_EC_Q), null);
      // A non-zero bufSize[0] means the caller supplied a buffer; zero asks only for an estimate.
      if ((bufSize[0] != 0)) {
        buf = saveECParameters();
        info = new TElASN1ConstrainedTag();
        try {
          info.setTagId((byte)48);
          // The first child holds the already-encoded identifier bytes.
          algIdentifier = ((TElASN1SimpleTag)(info.getField(info.addField(false))));
          algIdentifier.setContent(buf);
          // With the header off, those bytes are written as they are, since saveECParameters
          // already produced a complete tag.
          algIdentifier.setWriteHeader(false);
          algIdentifier = ((TElASN1SimpleTag)(info.getField(info.addField(false))));
          // The second child is an OCTET STRING carrying the encoded point.
          algIdentifier.setTagId((byte)4);
          algIdentifier.setContent(qEPBuffer);

          byte[][] tmpRef0_buffer = buffer;
          int[] tmpRef1_bufSize = bufSize;
          // buffer and bufSize are passed through directly, so saveToBuffer writes into the
          // caller's array and updates the caller's size. A false result raises "Buffer too
          // small".
          boolean tmpBool = info.saveToBuffer(tmpRef0_buffer, tmpRef1_bufSize);
          buffer = tmpRef0_buffer;
          bufSize = tmpRef1_bufSize;
          if (!tmpBool) {
            throw new EElBuiltInCryptoProviderError(88080, "Buffer too small");
          }
        } finally {
          Object[] tmpRef0_info = new Object[] { info };
          SBUtils.freeAndNil(tmpRef0_info);
          info = (TElASN1ConstrainedTag)tmpRef0_info[0];
        }
      }
      else {
        // The estimate is the identifier size plus the point length plus 32 spare bytes for the
        // outer headers. For example, a 200-byte estimate and a 65-byte point give 297.
        bufSize[0] = estimateECParametersSize();
        bufSize[0] = bufSize[0] + (qEPBuffer != null ? qEPBuffer.length : 0);
        bufSize[0] = bufSize[0] + 32;
      }

    } finally {     byte[][] tmpRef0_qEPBuffer = new byte[][] { qEPBuffer };
    SBUtils.releaseArray(tmpRef0_qEPBuffer); qEPBuffer = tmpRef0_qEPBuffer[0]; }
  }
  
  /**
   * Writes the private key. A private-key SEQUENCE is built first: version 1, the private value,
   * an optional context-0 curve OID, and a context-1 BIT STRING holding the public point. The raw
   * form emits that SEQUENCE alone; STD_FORMAT wraps it in the same identifier SEQUENCE
   * exportPublic writes. With no private part the reported size is 0.
   */
  @Override
  public void exportSecret(byte[][] buffer, int offset, int[] bufSize, TElCPParameters cpParams) {
    boolean isStdFormat;
    TElASN1ConstrainedTag info = null;
    TElASN1ConstrainedTag privKey = null;
    TElASN1ConstrainedTag infoEC = null;
    TElASN1CustomTag tmpTag1 = null;
    int oIndex;
    int keySize;
    TElASN1SimpleTag algIdentifier = null;
    byte[] ec_d = new byte[0];
    byte[] ec_q = new byte[0];
    byte[] qEPBuffer = new byte[0];
    byte[] buf = new byte[0];
    // No private part gives a size of zero, and nothing is written.
    if (!FSecretKey) {
      bufSize[0] = 0;
      return;
    }
    oIndex = 0;
    isStdFormat = SBCryptoProvUtils.getBoolParameter(cpParams, TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_STD_FORMAT), false);
    ec_d = getKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_EC_D), null);
    ec_q = getKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_EC_Q), null);
    // Allocates one extra byte in front of the point and sets it to zero, as the unused-bits count
    // that starts BIT STRING content. For example, a 65-byte point gives 66 bytes.
    qEPBuffer = (byte[]) system.fpc_setlength_dynarr_generic(qEPBuffer, new byte[(ec_q != null ? ec_q.length : 0) + 1], false, true);
    qEPBuffer[0] = 0;
    SBUtils.sbMove(ec_q, 0, qEPBuffer, 1, (ec_q != null ? ec_q.length : 0));
    privKey = TElASN1ConstrainedTag.createInstance();
    try {
      // The root holds one constructed child, which becomes the private-key SEQUENCE.
      privKey.addField(true);
    info = (((TElASN1ConstrainedTag)(privKey.getField(0))));
      info.setTagId((byte)48);
      info.addField(false);
      // Version integer 1, the only value importSecret accepts.
      SBASN1Tree.asn1WriteInteger(((TElASN1SimpleTag)(info.getField(0))), 1);
      info.addField(false);
      info.getField(1).setTagId((byte)4);
      ((TElASN1SimpleTag)(info.getField(1))).setContent(SBUtils.cloneArray(ec_d));
      // oIndex is where the context-1 public field will go: 2 normally, or 3 when a curve field is
      // inserted before it.
      oIndex = 2;
      if ((FCryptoProvider instanceof TElBuiltInCryptoProvider)) {
        // The curve OID is written only for a built-in provider whose options enable
        // SaveECPrivateKeyParameters, and only if the key has a non-empty curve OID.
        if (((FDomainParameters.getCurveOID() != null ? FDomainParameters.getCurveOID().length : 0) > 0) && (((TElBuiltInCryptoProviderOptions)FCryptoProvider.getOptions()).getSaveECPrivateKeyParameters())) {
          info.addField(true);
          info.getField(2).setTagId((byte)-96);
          ((TElASN1ConstrainedTag)(info.getField(2))).addField(false);
          ((TElASN1SimpleTag)(((TElASN1ConstrainedTag)(info.getField(2))).getField(0))).setTagId((byte)6);
          ((TElASN1SimpleTag)(((TElASN1ConstrainedTag)(info.getField(2))).getField(0))).setContent(FDomainParameters.getCurveOID());
          oIndex ++;
        }

      }

      // The public point is always written, even when FPublicKey is false; in that case it is just
      // the zero unused-bits byte followed by whatever the EC_Q property returns.
      info.addField(true);
      info.getField(oIndex).setTagId((byte)-95);
      infoEC = ((TElASN1ConstrainedTag)(info.getField(oIndex)));
      infoEC.addField(false);
      infoEC.getField(0).setTagId((byte)3);
      ((TElASN1SimpleTag)(infoEC.getField(0))).setContent(qEPBuffer);
      // Raw form: ec_q is reused as the output buffer and no longer holds the public point.
      if (!isStdFormat) {
        // The scratch buffer is sized from the caller's bufSize[0], so a zero size makes
        // saveToBuffer fail and report the needed size.
        ec_q = (byte[]) system.fpc_setlength_dynarr_generic(ec_q, new byte[bufSize[0]], false, true);
        tmpTag1 = privKey.getField(0);

        byte[][] tmpRef0_ec_q = new byte[][] { ec_q };
        int[] tmpRef1_bufSize = bufSize;
        boolean tmpBool = tmpTag1.saveToBuffer(tmpRef0_ec_q, tmpRef1_bufSize);
        ec_q = tmpRef0_ec_q[0];
        bufSize = tmpRef1_bufSize;

        // On failure with an empty caller buffer, this is treated as a size query and returns with
        // bufSize[0] updated by saveToBuffer; with a non-empty buffer it raises "Buffer too
        // small".
        if (!tmpBool) {
          if ((buffer[0] != null ? buffer[0].length : 0) == 0) {
            return;
          }
          else {
            throw new EElBuiltInCryptoProviderError(88080, "Buffer too small");
          }
        }

        // Copies the encoded SEQUENCE into the caller's buffer at offset.
        SBUtils.sbMove(ec_q, 0, buffer[0], offset, bufSize[0]);
        return;
      }
      keySize = 0;
      // the first call only reports the required size
      {
        byte[][] tmpRef0_ec_q = new byte[][] { ec_q };
        int[] tmpRef1_keySize = new int[] { keySize };
        tmpTag1 = privKey.getField(0);

        tmpTag1.saveToBuffer(tmpRef0_ec_q, tmpRef1_keySize);
        ec_q = tmpRef0_ec_q[0];
        keySize = tmpRef1_keySize[0];
      }
      // The first saveToBuffer call, with keySize 0, only reports the size; this allocates it for
      // the second call.
      ec_q = (byte[]) system.fpc_setlength_dynarr_generic(ec_q, new byte[keySize], false, true);
      tmpTag1 = privKey.getField(0);

      {
        byte[][] tmpRef0_ec_q = new byte[][] { ec_q };
        int[] tmpRef1_keySize = new int[] { keySize };
        tmpTag1.saveToBuffer(tmpRef0_ec_q, tmpRef1_keySize);
        ec_q = tmpRef0_ec_q[0];
        keySize = tmpRef1_keySize[0];
      }
      // Trims to the length the second call actually wrote.
      ec_q = (byte[]) system.fpc_setlength_dynarr_generic(ec_q, new byte[keySize], false, true);
      // Same wrapping and size-query rule as exportPublic, with the encoded private-key SEQUENCE
      // in the OCTET STRING.
      if ((bufSize[0] != 0)) {
        buf = saveECParameters();
        info = new TElASN1ConstrainedTag();
        try {
          info.setTagId((byte)48);
          algIdentifier = ((TElASN1SimpleTag)(info.getField(info.addField(false))));
          algIdentifier.setContent(buf);
          algIdentifier.setWriteHeader(false);
          algIdentifier = ((TElASN1SimpleTag)(info.getField(info.addField(false))));
          algIdentifier.setTagId((byte)4);
          algIdentifier.setContent(ec_q);

          byte[][] tmpRef0_buffer = buffer;
          int[] tmpRef1_bufSize = bufSize;
          boolean tmpBool = info.saveToBuffer(tmpRef0_buffer, tmpRef1_bufSize);
          buffer = tmpRef0_buffer;
          bufSize = tmpRef1_bufSize;
          if (!tmpBool) {
            throw new EElBuiltInCryptoProviderError(88080, "Buffer too small");
          }
        } finally {
          Object[] tmpRef0_info = new Object[] { info };
          SBUtils.freeAndNil(tmpRef0_info);
          info = (TElASN1ConstrainedTag)tmpRef0_info[0];
        }
      }
      else {
        // Estimate is identifier size plus encoded private-key length plus 32 spare bytes.
        bufSize[0] = estimateECParametersSize();
        bufSize[0] = bufSize[0] + (ec_q != null ? ec_q.length : 0);
        bufSize[0] = bufSize[0] + 32;
      }

    } finally {
      // Frees the tree and releases the copies of the private value and the BIT STRING content on
      // every exit.
      Object[] tmpRef0_privKey = new Object[] { privKey };
      SBUtils.freeAndNil(tmpRef0_privKey);
      privKey = (TElASN1ConstrainedTag)tmpRef0_privKey[0];
      byte[][] tmpRef1_qEPBuffer = new byte[][] { qEPBuffer };
      SBUtils.releaseArray(tmpRef1_qEPBuffer); qEPBuffer = tmpRef1_qEPBuffer[0];
      byte[][] tmpRef2_ec_d = new byte[][] { ec_d };
      SBUtils.releaseArray(tmpRef2_ec_d); ec_d = tmpRef2_ec_d[0];
    }
  }
  
  /**
   * Builds an independent key on the same provider with copied key bytes and curve state. Explicit
   * domain parameters are copied only for a curve id of 25088 with no curve OID; otherwise the
   * copied OID is what carries the curve. Fields not assigned here keep the values the
   * constructor's reset gave the new key.
   */
  @Override
  public TElCustomCryptoKey clone(TElCPParameters cpParams) {
    TElCustomCryptoKey result;
    TElBuiltInECCryptoKey key = null;
    // The new key goes through the provider constructor, so it starts with its own reset domain
    // parameters.
    key = new TElBuiltInECCryptoKey(FCryptoProvider);
    key.FPublicKey = FPublicKey;
    key.FSecretKey = FSecretKey;
    // An empty OID is not copied, which leaves the new key's reset OID in place.
    if ((FDomainParameters.getCurveOID() != null ? FDomainParameters.getCurveOID().length : 0) > 0) {
      key.FDomainParameters.setCurveOID(SBUtils.cloneArray(FDomainParameters.getCurveOID()));
    }
    // The full parameter set is copied only for this curve id and only when the curve has no OID.
    if (FDomainParameters.getCurve() == 25088) {
      if ((FDomainParameters.getCurveOID() != null ? FDomainParameters.getCurveOID().length : 0) == 0) {
        key.FDomainParameters.setField(FDomainParameters.getField());
        key.FDomainParameters.setFieldType(FDomainParameters.getFieldType());
        // The FP-style field type copies P; any other field type copies M and K1 to K4, with no
        // error for unknown types, unlike exportECParameters.
        switch (FDomainParameters.getFieldType()) {
          case 24577: 
            key.FDomainParameters.setP(SBUtils.cloneArray(FDomainParameters.getP()));
            break;
          default: 
            key.FDomainParameters.setM(FDomainParameters.getM());
            key.FDomainParameters.setK1(FDomainParameters.getK1());
            key.FDomainParameters.setK2(FDomainParameters.getK2());
            key.FDomainParameters.setK3(FDomainParameters.getK3());
            key.FDomainParameters.setK4(FDomainParameters.getK4());
            break;
        }
        key.FDomainParameters.setA(SBUtils.cloneArray(FDomainParameters.getA()));
        key.FDomainParameters.setB(SBUtils.cloneArray(FDomainParameters.getB()));
        key.FDomainParameters.setN(SBUtils.cloneArray(FDomainParameters.getN()));
        key.FDomainParameters.setX(SBUtils.cloneArray(FDomainParameters.getX()));
        key.FDomainParameters.setY(SBUtils.cloneArray(FDomainParameters.getY()));
        key.FDomainParameters.setH(FDomainParameters.getH());
        key.FDomainParameters.setSeed(SBUtils.cloneArray(FDomainParameters.getSeed()));
      }

    }

    // Byte arrays are cloned, so changes to the copy do not reach this key's arrays.
    key.FQX = SBUtils.cloneArray(FQX);
    key.FQY = SBUtils.cloneArray(FQY);
    key.FQ = SBUtils.cloneArray(FQ);
    key.FD = SBUtils.cloneArray(FD);
    key.FStrictKeyValidation = FStrictKeyValidation;
    key.FHashAlgorithm = FHashAlgorithm;
    key.FImplicitCurve = FImplicitCurve;
    key.FSpecifiedCurve = FSpecifiedCurve;
    result = key;
    return result;
  }
  
  /**
   * Clones everything, then drops the private part, giving a key that carries only the public
   * point and curve.
   */
  @Override
  public TElCustomCryptoKey clonePublic(TElCPParameters cpParams) {
    TElCustomCryptoKey result;
    TElBuiltInECCryptoKey key = null;
    key = ((TElBuiltInECCryptoKey)clone(cpParams));
    key.FSecretKey = false;
    // The private bytes are replaced with an empty array and the secret flag is cleared, so
    // getKeyProp EC_D on the copy returns its default.
    key.FD = SBUtils.emptyArray();
    result = key;
    return result;
  }
  
  /**
   * Drops the public point; the domain parameters and the FQ cache are not touched.
   */
  @Override
  public void clearPublic() {
    FPublicKey = false;
    FQX = new byte[0];
    FQY = new byte[0];
  }
  
  /**
   * Drops the private value only.
   */
  @Override
  public void clearSecret() {
    FSecretKey = false;
    FD = new byte[0];
  }
  
  /**
   * Returns a fresh byte array for a property OID. Many branches overwrite the default only when
   * the field has data, so an unset field yields a copy of defaultValue, or an empty array when
   * none is given. Integer properties are packed with getBufferFromInteger, flags with
   * getBufferFromBool, and unknown OIDs go to the base class.
   */
  @Override
  public byte[] getKeyProp(byte[] oid, byte[] defaultValue) {
    byte[] result;
    byte[] buf;
    int bufSize;
    // A null or empty default becomes an empty array; otherwise a copy is used, so callers never
    // receive their own default array back.
    if (((defaultValue != null ? defaultValue.length : 0) <= 0)) {
      buf = SBUtils.emptyArray();
    }
    else {
      buf = SBUtils.cloneArray(defaultValue);
    }

    // The curve OID is returned even when empty, replacing any default.
    if (SBUtils.compareContent(oid, TByteArrayConst.assign_2(SBCryptoProv.SB_KEYPROP_EC_CURVE))) {
      buf = SBUtils.cloneArray(FDomainParameters.getCurveOID());
    }
    else if (SBUtils.compareContent(oid, TByteArrayConst.assign_2(SBCryptoProv.SB_KEYPROP_EC_CURVE_INT))) {
      buf = SBCryptoProvUtils.getBufferFromInteger(FDomainParameters.getCurve());
    }
    else if (SBUtils.compareContent(oid, TByteArrayConst.assign_2(SBCryptoProv.SB_KEYPROP_EC_FIELD))) {
      // Only the field id 24832 maps to the custom-field OID; any other field id returns the
      // default.
      if (FDomainParameters.getField() == 24832) {
        buf = TByteArrayConst.assign(SBConstants.SB_OID_FLD_CUSTOM);
      }
    }
    else if (SBUtils.compareContent(oid, TByteArrayConst.assign_2(SBCryptoProv.SB_KEYPROP_EC_FIELD_INT))) {
      buf = SBCryptoProvUtils.getBufferFromInteger(FDomainParameters.getField());
    }
    else if (SBUtils.compareContent(oid, TByteArrayConst.assign_2(SBCryptoProv.SB_KEYPROP_EC_FIELD_BITS))) {
      buf = SBCryptoProvUtils.getBufferFromInteger(FDomainParameters.getFieldBits());
    }
    else if (SBUtils.compareContent(oid, TByteArrayConst.assign_2(SBCryptoProv.SB_KEYPROP_EC_SUBGROUP_BITS))) {
      buf = SBCryptoProvUtils.getBufferFromInteger(FDomainParameters.getSubgroupBits());
    }
    else if (SBUtils.compareContent(oid, TByteArrayConst.assign_2(SBCryptoProv.SB_KEYPROP_EC_FIELD_TYPE))) {
      // Field type is reported as an OID only for the two known types; any other type returns the
      // default.
      if (FDomainParameters.getFieldType() == 24577) {
        buf = TByteArrayConst.assign(SBConstants.SB_OID_FLD_TYPE_FP);
      }
      else if (FDomainParameters.getFieldType() == 24578) {
        buf = TByteArrayConst.assign(SBConstants.SB_OID_FLD_TYPE_F2M);
      }
    }
    else if (SBUtils.compareContent(oid, TByteArrayConst.assign_2(SBCryptoProv.SB_KEYPROP_EC_FIELD_TYPE_INT))) {
      buf = SBCryptoProvUtils.getBufferFromInteger(FDomainParameters.getFieldType());
    }
    else if (SBUtils.compareContent(oid, TByteArrayConst.assign_2(SBCryptoProv.SB_KEYPROP_EC_H))) {
      buf = SBCryptoProvUtils.getBufferFromInteger(FDomainParameters.getH());
    }
    else if (SBUtils.compareContent(oid, TByteArrayConst.assign_2(SBCryptoProv.SB_KEYPROP_EC_K1))) {
      buf = SBCryptoProvUtils.getBufferFromInteger(FDomainParameters.getK1());
    }
    else if (SBUtils.compareContent(oid, TByteArrayConst.assign_2(SBCryptoProv.SB_KEYPROP_EC_K2))) {
      buf = SBCryptoProvUtils.getBufferFromInteger(FDomainParameters.getK2());
    }
    else if (SBUtils.compareContent(oid, TByteArrayConst.assign_2(SBCryptoProv.SB_KEYPROP_EC_K3))) {
      buf = SBCryptoProvUtils.getBufferFromInteger(FDomainParameters.getK3());
    }
    else if (SBUtils.compareContent(oid, TByteArrayConst.assign_2(SBCryptoProv.SB_KEYPROP_EC_K4))) {
      buf = SBCryptoProvUtils.getBufferFromInteger(FDomainParameters.getK4());
    }
    else if (SBUtils.compareContent(oid, TByteArrayConst.assign_2(SBCryptoProv.SB_KEYPROP_EC_M))) {
      buf = SBCryptoProvUtils.getBufferFromInteger(FDomainParameters.getM());
    }
    else if (SBUtils.compareContent(oid, TByteArrayConst.assign_2(SBCryptoProv.SB_KEYPROP_EC_P))) {
      // Curve coefficients and base coordinates are returned as copies only when non-empty.
      if ((FDomainParameters.getP() != null ? FDomainParameters.getP().length : 0) > 0) {
        buf = SBUtils.cloneArray(FDomainParameters.getP());
      }
    }
    else if (SBUtils.compareContent(oid, TByteArrayConst.assign_2(SBCryptoProv.SB_KEYPROP_EC_A))) {
      if ((FDomainParameters.getA() != null ? FDomainParameters.getA().length : 0) > 0) {
        buf = SBUtils.cloneArray(FDomainParameters.getA());
      }
    }
    else if (SBUtils.compareContent(oid, TByteArrayConst.assign_2(SBCryptoProv.SB_KEYPROP_EC_B))) {
      if ((FDomainParameters.getB() != null ? FDomainParameters.getB().length : 0) > 0) {
        buf = SBUtils.cloneArray(FDomainParameters.getB());
      }
    }
    else if (SBUtils.compareContent(oid, TByteArrayConst.assign_2(SBCryptoProv.SB_KEYPROP_EC_N))) {
      if ((FDomainParameters.getN() != null ? FDomainParameters.getN().length : 0) > 0) {
        buf = SBUtils.cloneArray(FDomainParameters.getN());
      }
    }
    else if (SBUtils.compareContent(oid, TByteArrayConst.assign_2(SBCryptoProv.SB_KEYPROP_EC_X))) {
      if ((FDomainParameters.getX() != null ? FDomainParameters.getX().length : 0) > 0) {
        buf = SBUtils.cloneArray(FDomainParameters.getX());
      }
    }
    else if (SBUtils.compareContent(oid, TByteArrayConst.assign_2(SBCryptoProv.SB_KEYPROP_EC_Y))) {
      if ((FDomainParameters.getY() != null ? FDomainParameters.getY().length : 0) > 0) {
        buf = SBUtils.cloneArray(FDomainParameters.getY());
      }
    }
    else if (SBUtils.compareContent(oid, TByteArrayConst.assign_2(SBCryptoProv.SB_KEYPROP_EC_BP))) {
      // The base point is encoded only when both domain coordinates exist, using the key's
      // compress and hybrid flags, so the same curve can encode differently on two keys.
      if (((FDomainParameters.getX() != null ? FDomainParameters.getX().length : 0) > 0) && ((FDomainParameters.getY() != null ? FDomainParameters.getY().length : 0) > 0)) {
        // the first call only reports the required size
        {
          byte[][] tmpRef0_buf = new byte[][] { buf };
          int[] tmpRef1_bufSize = new int[] { 0 };
          SBECCommon.pointToBuffer(FDomainParameters.getX(), FDomainParameters.getY(), FDomainParameters, tmpRef0_buf, tmpRef1_bufSize, FCompressPoints, FHybridPoints);
          buf = tmpRef0_buf[0];
          bufSize = tmpRef1_bufSize[0];
        }

        // A size-query result of zero skips the second call and keeps the default.
        if ((bufSize != 0)) {
          buf = (byte[]) system.fpc_setlength_dynarr_generic(buf, new byte[bufSize], false, true);
          byte[][] tmpRef2_buf = new byte[][] { buf };
          int[] tmpRef3_bufSize = new int[] { bufSize };
          SBECCommon.pointToBuffer(FDomainParameters.getX(), FDomainParameters.getY(), FDomainParameters, tmpRef2_buf, tmpRef3_bufSize, FCompressPoints, FHybridPoints);
          buf = tmpRef2_buf[0];
          bufSize = tmpRef3_bufSize[0];

          buf = (byte[]) system.fpc_setlength_dynarr_generic(buf, new byte[bufSize], false, true);
        }

      }

    }
    else if (SBUtils.compareContent(oid, TByteArrayConst.assign_2(SBCryptoProv.SB_KEYPROP_EC_QX))) {
      // Coordinates are returned only while FPublicKey is set, even if the arrays still hold
      // bytes.
      if (FPublicKey) {
        if ((FQX != null ? FQX.length : 0) > 0) {
          buf = SBUtils.cloneArray(FQX);
        }
      }
    }
    else if (SBUtils.compareContent(oid, TByteArrayConst.assign_2(SBCryptoProv.SB_KEYPROP_EC_QY))) {
      if (FPublicKey) {
        if ((FQY != null ? FQY.length : 0) > 0) {
          buf = SBUtils.cloneArray(FQY);
        }
      }
    }
    else if (SBUtils.compareContent(oid, TByteArrayConst.assign_2(SBCryptoProv.SB_KEYPROP_EC_Q))) {
      if (FPublicKey) {
        // FQ is encoded at most once per point and reused by later reads. For example, after a
        // point is set through QX and QY, the first EC_Q read fills FQ and the next read copies
        // it.
        if ((FQX != null ? FQX.length : 0) > 0 && (FQY != null ? FQY.length : 0) > 0) {
          // the encoded point is computed once and cached in FQ
          if ((FQ != null ? FQ.length : 0) <= 0) {
            {
              byte[][] tmpRef0_buf = new byte[][] { buf };
              int[] tmpRef1_bufSize = new int[] { 0 };
              SBECCommon.pointToBuffer(FQX, FQY, FDomainParameters, tmpRef0_buf, tmpRef1_bufSize, FCompressPoints, FHybridPoints);
              buf = tmpRef0_buf[0];
              bufSize = tmpRef1_bufSize[0];
            }

            if ((bufSize != 0)) {
              buf = (byte[]) system.fpc_setlength_dynarr_generic(buf, new byte[bufSize], false, true);
              byte[][] tmpRef2_buf = new byte[][] { buf };
              int[] tmpRef3_bufSize = new int[] { bufSize };
              SBECCommon.pointToBuffer(FQX, FQY, FDomainParameters, tmpRef2_buf, tmpRef3_bufSize, FCompressPoints, FHybridPoints);
              buf = tmpRef2_buf[0];
              bufSize = tmpRef3_bufSize[0];

              buf = (byte[]) system.fpc_setlength_dynarr_generic(buf, new byte[bufSize], false, true);
              FQ = (byte[]) system.fpc_setlength_dynarr_generic(FQ, new byte[bufSize], false, true);
              SBUtils.sbMove(buf, 0, FQ, 0, bufSize);
            }

          }
          else {
            // Returns a copy of the cache, so callers cannot alter FQ.
            buf = (byte[]) system.fpc_setlength_dynarr_generic(buf, new byte[(FQ != null ? FQ.length : 0)], false, true);
            SBUtils.sbMove(FQ, 0, buf, 0, (FQ != null ? FQ.length : 0));
          }

        }

      }

    }
    else if (SBUtils.compareContent(oid, TByteArrayConst.assign_2(SBCryptoProv.SB_KEYPROP_EC_SEED))) {
      buf = SBUtils.cloneArray(FDomainParameters.getSeed());
    }
    else if (SBUtils.compareContent(oid, TByteArrayConst.assign_2(SBCryptoProv.SB_KEYPROP_EC_D))) {
      if (FSecretKey) {
        if ((FD != null ? FD.length : 0) > 0) {
          buf = SBUtils.cloneArray(FD);
        }
      }
    }
    else if (SBUtils.compareContent(oid, TByteArrayConst.assign_2(SBCryptoProv.SB_KEYPROP_EC_COMPRESS_POINTS))) {
      buf = SBCryptoProvUtils.getBufferFromBool(FCompressPoints);
    }
    else if (SBUtils.compareContent(oid, TByteArrayConst.assign_2(SBCryptoProv.SB_KEYPROP_EC_HYBRID_POINTS))) {
      buf = SBCryptoProvUtils.getBufferFromBool(FHybridPoints);
    }
    else if (SBUtils.compareContent(oid, TByteArrayConst.assign_2(SBCryptoProv.SB_KEYPROP_HASH_ALGORITHM))) {
      // The stored hash id is converted back to its OID.
      buf = SBConstants.getOIDByHashAlgorithm(FHashAlgorithm);
    }
    else {
      // Any OID not handled above is resolved by the base class with the original default.
      buf = super.getKeyProp(oid, defaultValue);
    }

    result = buf;
    return result;
  }
  
  /**
   * Stores a property by OID. Curve values go into FDomainParameters, arrays are cloned before
   * storing, and points are decoded with bufferToPoint against the current domain parameters.
   * Setting a coordinate, point or private value also recomputes the matching public or secret
   * flag. Unknown OIDs go to the base class.
   */
  @Override
  public void setKeyProp(byte[] oid, byte[] value) {
    int x;
    int y;
    byte[] x1;
    byte[] y1;
    int formatVal;
    x = 0;
    y = 0;
    // x1 and y1 are used only by the base-point branch and are released at the end of every call.
    x1 = SBUtils.emptyArray();
    y1 = SBUtils.emptyArray();
    if (SBUtils.compareContent(oid, TByteArrayConst.assign_2(SBCryptoProv.SB_KEYPROP_EC_CURVE))) {
      FDomainParameters.setCurveOID(value);
    }
    else if (SBUtils.compareContent(oid, TByteArrayConst.assign_2(SBCryptoProv.SB_KEYPROP_EC_CURVE_INT))) {
      FDomainParameters.setCurve(SBCryptoProvUtils.getIntegerPropFromBuffer(value, 0));
    }
    else if (SBUtils.compareContent(oid, TByteArrayConst.assign_2(SBCryptoProv.SB_KEYPROP_EC_FIELD))) {
      // Only the custom-field OID is accepted; any other value raises "Unknown elliptic curve
      // field".
      if (SBUtils.compareContent(value, TByteArrayConst.assign_2(SBConstants.SB_OID_FLD_CUSTOM))) {
        FDomainParameters.setField(24832);
      }
      else {
        throw new EElBuiltInCryptoProviderError(88069, "Unknown elliptic curve field");
      }

    }
    else if (SBUtils.compareContent(oid, TByteArrayConst.assign_2(SBCryptoProv.SB_KEYPROP_EC_FIELD_INT))) {
      FDomainParameters.setField(SBCryptoProvUtils.getIntegerPropFromBuffer(value, 0));
    }
    else if (SBUtils.compareContent(oid, TByteArrayConst.assign_2(SBCryptoProv.SB_KEYPROP_EC_FIELD_TYPE))) {
      if (SBUtils.compareContent(value, TByteArrayConst.assign_2(SBConstants.SB_OID_FLD_TYPE_FP))) {
        FDomainParameters.setFieldType(24577);
      }
      else if (SBUtils.compareContent(value, TByteArrayConst.assign_2(SBConstants.SB_OID_FLD_TYPE_F2M))) {
        FDomainParameters.setFieldType(24578);
      }
      else {
        throw new EElBuiltInCryptoProviderError(88069, "Unknown elliptic curve field");
      }

    }
    else if (SBUtils.compareContent(oid, TByteArrayConst.assign_2(SBCryptoProv.SB_KEYPROP_EC_FIELD_TYPE_INT))) {
      FDomainParameters.setFieldType(SBCryptoProvUtils.getIntegerPropFromBuffer(value, 0));
    }
    else if (SBUtils.compareContent(oid, TByteArrayConst.assign_2(SBCryptoProv.SB_KEYPROP_EC_P))) {
      // Byte-valued parameters are cloned, so later changes to the caller's array do not affect
      // the curve.
      FDomainParameters.setP(SBUtils.cloneArray(value));
    }
    else if (SBUtils.compareContent(oid, TByteArrayConst.assign_2(SBCryptoProv.SB_KEYPROP_EC_M))) {
      FDomainParameters.setM(SBCryptoProvUtils.getIntegerPropFromBuffer(value, 0));
    }
    else if (SBUtils.compareContent(oid, TByteArrayConst.assign_2(SBCryptoProv.SB_KEYPROP_EC_K1))) {
      FDomainParameters.setK1(SBCryptoProvUtils.getIntegerPropFromBuffer(value, 0));
    }
    else if (SBUtils.compareContent(oid, TByteArrayConst.assign_2(SBCryptoProv.SB_KEYPROP_EC_K2))) {
      FDomainParameters.setK2(SBCryptoProvUtils.getIntegerPropFromBuffer(value, 0));
    }
    else if (SBUtils.compareContent(oid, TByteArrayConst.assign_2(SBCryptoProv.SB_KEYPROP_EC_K3))) {
      FDomainParameters.setK3(SBCryptoProvUtils.getIntegerPropFromBuffer(value, 0));
    }
    else if (SBUtils.compareContent(oid, TByteArrayConst.assign_2(SBCryptoProv.SB_KEYPROP_EC_K4))) {
      FDomainParameters.setK4(SBCryptoProvUtils.getIntegerPropFromBuffer(value, 0));
    }
    else if (SBUtils.compareContent(oid, TByteArrayConst.assign_2(SBCryptoProv.SB_KEYPROP_EC_A))) {
      FDomainParameters.setA(SBUtils.cloneArray(value));
    }
    else if (SBUtils.compareContent(oid, TByteArrayConst.assign_2(SBCryptoProv.SB_KEYPROP_EC_B))) {
      FDomainParameters.setB(SBUtils.cloneArray(value));
    }
    else if (SBUtils.compareContent(oid, TByteArrayConst.assign_2(SBCryptoProv.SB_KEYPROP_EC_N))) {
      FDomainParameters.setN(SBUtils.cloneArray(value));
    }
    else if (SBUtils.compareContent(oid, TByteArrayConst.assign_2(SBCryptoProv.SB_KEYPROP_EC_H))) {
      FDomainParameters.setH(SBCryptoProvUtils.getIntegerPropFromBuffer(value, 0));
    }
    else if (SBUtils.compareContent(oid, TByteArrayConst.assign_2(SBCryptoProv.SB_KEYPROP_EC_X))) {
      FDomainParameters.setX(SBUtils.cloneArray(value));
    }
    else if (SBUtils.compareContent(oid, TByteArrayConst.assign_2(SBCryptoProv.SB_KEYPROP_EC_Y))) {
      FDomainParameters.setY(SBUtils.cloneArray(value));
    }
    else if (SBUtils.compareContent(oid, TByteArrayConst.assign_2(SBCryptoProv.SB_KEYPROP_EC_SEED))) {
      FDomainParameters.setSeed(SBUtils.cloneArray(value));
    }
    else if (SBUtils.compareContent(oid, TByteArrayConst.assign_2(SBCryptoProv.SB_KEYPROP_EC_BP))) {
      // the first call only reports the required sizes
      {
        byte[][] tmpRef0_x1 = new byte[][] { x1 };
        int[] tmpRef1_x = new int[] { x };
        byte[][] tmpRef2_y1 = new byte[][] { y1 };
        int[] tmpRef3_y = new int[] { y };
        SBECCommon.bufferToPoint(value, FDomainParameters, tmpRef0_x1, tmpRef1_x, tmpRef2_y1, tmpRef3_y);
        x1 = tmpRef0_x1[0];
        x = tmpRef1_x[0];
        y1 = tmpRef2_y1[0];
        y = tmpRef3_y[0];
      }

      // A zero size for either coordinate means the value could not be decoded on this curve, and
      // the call raises without changing the domain X and Y.
      if ((x == 0) || (y == 0)) {
        throw new EElBuiltInCryptoProviderError(88069, "Unsupported property value (%s)", SBStrUtils.utf8ToStr(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_EC_BP)));
      }

      // Coordinate buffers are sized from the first call, then trimmed again after the second.
      x1 = (byte[]) system.fpc_setlength_dynarr_generic(x1, new byte[x], false, true);
      y1 = (byte[]) system.fpc_setlength_dynarr_generic(y1, new byte[y], false, true);
      {
        byte[][] tmpRef0_x1 = new byte[][] { x1 };
        int[] tmpRef1_x = new int[] { x };
        byte[][] tmpRef2_y1 = new byte[][] { y1 };
        int[] tmpRef3_y = new int[] { y };
        SBECCommon.bufferToPoint(value, FDomainParameters, tmpRef0_x1, tmpRef1_x, tmpRef2_y1, tmpRef3_y);
        x1 = tmpRef0_x1[0];
        x = tmpRef1_x[0];
        y1 = tmpRef2_y1[0];
        y = tmpRef3_y[0];
      }
      x1 = (byte[]) system.fpc_setlength_dynarr_generic(x1, new byte[x], false, true);
      y1 = (byte[]) system.fpc_setlength_dynarr_generic(y1, new byte[y], false, true);
      // The decoded base point becomes the domain X and Y; nothing else in the curve changes.
      FDomainParameters.setX(x1);
      FDomainParameters.setY(y1);
    }
    else if (SBUtils.compareContent(oid, TByteArrayConst.assign_2(SBCryptoProv.SB_KEYPROP_EC_QX))) {
      // Setting either coordinate alone marks the key public only when both are non-empty, so the
      // order in which QX and QY are set does not matter. The cached encoded point FQ is cleared.
      FQX = SBUtils.cloneArray(value);
      FQ = new byte[0];
      if (((FQX != null ? FQX.length : 0) > 0) && ((FQY != null ? FQY.length : 0) > 0)) {
        FPublicKey = true;
      }
      else {
        FPublicKey = false;
      }

    }
    else if (SBUtils.compareContent(oid, TByteArrayConst.assign_2(SBCryptoProv.SB_KEYPROP_EC_QY))) {
      FQY = SBUtils.cloneArray(value);
      FQ = new byte[0];
      if (((FQX != null ? FQX.length : 0) > 0) && ((FQY != null ? FQY.length : 0) > 0)) {
        FPublicKey = true;
      }
      else {
        FPublicKey = false;
      }

    }
    else if (SBUtils.compareContent(oid, TByteArrayConst.assign_2(SBCryptoProv.SB_KEYPROP_EC_Q))) {
      // An empty value is ignored, leaving the current point and flags unchanged.
      if ((value != null ? value.length : 0) < 1) {
        return;
      }
      // The leading byte is saved before decoding, to pick the format flags at the end.
      formatVal = value[0] & 0xff;
      // the first call only reports the required sizes
      {
        byte[][] tmpRef0_FQX = new byte[][] { FQX };
        int[] tmpRef1_x = new int[] { x };
        byte[][] tmpRef2_FQY = new byte[][] { FQY };
        int[] tmpRef3_y = new int[] { y };
        SBECCommon.bufferToPoint(value, FDomainParameters, tmpRef0_FQX, tmpRef1_x, tmpRef2_FQY, tmpRef3_y);
        FQX = tmpRef0_FQX[0];
        x = tmpRef1_x[0];
        FQY = tmpRef2_FQY[0];
        y = tmpRef3_y[0];
      }

      // The call raises before the arrays are sized if either coordinate size is zero. The size
      // query has already written its outputs into FQX and FQY by then.
      if ((x == 0) || (y == 0)) {
        throw new EElBuiltInCryptoProviderError(88069, "Unsupported property value (%s)", SBStrUtils.utf8ToStr(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_EC_Q)));
      }

      FQX = (byte[]) system.fpc_setlength_dynarr_generic(FQX, new byte[x], false, true);
      FQY = (byte[]) system.fpc_setlength_dynarr_generic(FQY, new byte[y], false, true);
      {
        byte[][] tmpRef0_FQX = new byte[][] { FQX };
        int[] tmpRef1_x = new int[] { x };
        byte[][] tmpRef2_FQY = new byte[][] { FQY };
        int[] tmpRef3_y = new int[] { y };
        SBECCommon.bufferToPoint(value, FDomainParameters, tmpRef0_FQX, tmpRef1_x, tmpRef2_FQY, tmpRef3_y);
        FQX = tmpRef0_FQX[0];
        x = tmpRef1_x[0];
        FQY = tmpRef2_FQY[0];
        y = tmpRef3_y[0];
      }
      FQX = (byte[]) system.fpc_setlength_dynarr_generic(FQX, new byte[x], false, true);
      FQY = (byte[]) system.fpc_setlength_dynarr_generic(FQY, new byte[y], false, true);
      if (((FQX != null ? FQX.length : 0) > 0) && ((FQY != null ? FQY.length : 0) > 0)) {
        FPublicKey = true;
      }
      else {
        FPublicKey = false;
      }

      // The encoding is cached exactly as given, so a later EC_Q read returns the caller's format
      // unchanged.
      FQ = (byte[]) system.fpc_setlength_dynarr_generic(FQ, new byte[(value != null ? value.length : 0)], false, true);
      SBUtils.sbMove(value, 0, FQ, 0, (value != null ? value.length : 0));
      // the leading byte tells the point encoding
      switch (formatVal) {
        // Leading bytes 2 or 3 turn compression on and leave FHybridPoints as it was; 6 or 7 turn
        // both on; any other byte, such as 4, turns both off.
        case 2: 
        case 3: 
          FCompressPoints = true;
          break;
        case 6: 
        case 7: 
          FCompressPoints = true;
          FHybridPoints = true;
          break;
        default: 
          FCompressPoints = false;
          FHybridPoints = false;
          break;
      }

    }
    else if (SBUtils.compareContent(oid, TByteArrayConst.assign_2(SBCryptoProv.SB_KEYPROP_EC_D))) {
      // The private value is cloned, and its length decides the secret flag, so setting an empty
      // value clears the private part.
      FD = SBUtils.cloneArray(value);
      if ((FD != null ? FD.length : 0) <= 0) {
        FSecretKey = false;
      }
      else {
        FSecretKey = true;
      }

    }
    else if (SBUtils.compareContent(oid, TByteArrayConst.assign_2(SBCryptoProv.SB_KEYPROP_EC_COMPRESS_POINTS))) {
      FCompressPoints = SBCryptoProvUtils.getBoolFromBuffer(value, false);
    }
    else if (SBUtils.compareContent(oid, TByteArrayConst.assign_2(SBCryptoProv.SB_KEYPROP_EC_HYBRID_POINTS))) {
      FHybridPoints = SBCryptoProvUtils.getBoolFromBuffer(value, false);
    }
    else if (SBUtils.compareContent(oid, TByteArrayConst.assign_2(SBCryptoProv.SB_KEYPROP_HASH_ALGORITHM))) {
      // Converts the OID to the stored hash id; exportECParameters writes it back.
      FHashAlgorithm = SBConstants.getHashAlgorithmByOID(value);
    }
    else {
      // OIDs not handled here are passed to the base class unchanged.
      super.setKeyProp(oid, value);
    }

    {
      // Releases the temporary base-point buffers on every normal exit; the domain parameters hold
      // the arrays that were stored.
      byte[][] tmpRef0_x1 = new byte[][] { x1 };
      SBUtils.releaseArray(tmpRef0_x1); x1 = tmpRef0_x1[0]; byte[][] tmpRef1_y1 = new byte[][] { y1 };
      SBUtils.releaseArray(tmpRef1_y1); y1 = tmpRef1_y1[0]; }
  }
  
  /**
   * Always reports false.
   */
  @Override
  public boolean asyncOperationFinished() {
    boolean result;
    result = false;
    return result;
  }
  
  /**
   * Compares this key with another through the other key's getKeyProp: algorithm id, curve id, P,
   * A, B, N, domain X and Y, private value and public coordinates. Each step runs only while
   * result is still true. The other key's values come from getKeyProp, so a missing part there is
   * empty.
   */
  @Override
  public boolean equals(TElCustomCryptoKey anotherKey, boolean exportPrivateKey, TElCPParameters cpParams) {
    boolean result;
    byte[] b1 = new byte[0];
    try {
      result = false;
      if (anotherKey.getAlgorithm() != getAlgorithm()) {
        return result;
      }
      // The curve ids are compared as the byte buffers getKeyProp packs them into, so both keys
      // must report the same integer.
      result = SBUtils.compareContent(getKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_EC_CURVE_INT), null), anotherKey.getKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_EC_CURVE_INT), null));b1 = anotherKey.getKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_EC_P), null);
      if (result) {
        result = ((FDomainParameters.getP() != null ? FDomainParameters.getP().length : 0) == (b1 != null ? b1.length : 0)) && SBUtils.compareMem((FDomainParameters.getP()), 0, b1, 0, (FDomainParameters.getP() != null ? FDomainParameters.getP().length : 0));
      }

      b1 = anotherKey.getKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_EC_A), null);
      if (result) {
        result = ((FDomainParameters.getA() != null ? FDomainParameters.getA().length : 0) == (b1 != null ? b1.length : 0)) && SBUtils.compareMem((FDomainParameters.getA()), 0, b1, 0, (FDomainParameters.getA() != null ? FDomainParameters.getA().length : 0));
      }

      b1 = anotherKey.getKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_EC_B), null);
      if (result) {
        result = ((FDomainParameters.getB() != null ? FDomainParameters.getB().length : 0) == (b1 != null ? b1.length : 0)) && SBUtils.compareMem((FDomainParameters.getB()), 0, b1, 0, (FDomainParameters.getB() != null ? FDomainParameters.getB().length : 0));
      }

      b1 = anotherKey.getKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_EC_N), null);
      if (result) {
        result = ((FDomainParameters.getN() != null ? FDomainParameters.getN().length : 0) == (b1 != null ? b1.length : 0)) && SBUtils.compareMem((FDomainParameters.getN()), 0, b1, 0, (FDomainParameters.getN() != null ? FDomainParameters.getN().length : 0));
      }

      b1 = anotherKey.getKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_EC_X), null);
      if (result) {
        result = ((FDomainParameters.getX() != null ? FDomainParameters.getX().length : 0) == (b1 != null ? b1.length : 0)) && SBUtils.compareMem((FDomainParameters.getX()), 0, b1, 0, (FDomainParameters.getX() != null ? FDomainParameters.getX().length : 0));
      }

      b1 = anotherKey.getKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_EC_Y), null);
      if (result) {
        result = ((FDomainParameters.getY() != null ? FDomainParameters.getY().length : 0) == (b1 != null ? b1.length : 0)) && SBUtils.compareMem((FDomainParameters.getY()), 0, b1, 0, (FDomainParameters.getY() != null ? FDomainParameters.getY().length : 0));
      }

      // Includes the private value. If one side holds FD and the other reports an empty EC_D, the
      // lengths differ and the keys are not equal.
      b1 = anotherKey.getKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_EC_D), null);
      if (result) {
        result = ((FD != null ? FD.length : 0) == (b1 != null ? b1.length : 0)) && SBUtils.compareMem(FD, 0, b1, 0, (FD != null ? FD.length : 0));
      }

      b1 = anotherKey.getKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_EC_QX), null);
      if (result) {
        result = ((FQX != null ? FQX.length : 0) == (b1 != null ? b1.length : 0)) && SBUtils.compareMem(FQX, 0, b1, 0, (FQX != null ? FQX.length : 0));
      }

      b1 = anotherKey.getKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_EC_QY), null);
      if (result) {
        result = ((FQY != null ? FQY.length : 0) == (b1 != null ? b1.length : 0)) && SBUtils.compareMem(FQY, 0, b1, 0, (FQY != null ? FQY.length : 0));
      }

    } finally {     byte[][] tmpRef0_b1 = new byte[][] { b1 };
    SBUtils.releaseArray(tmpRef0_b1); b1 = tmpRef0_b1[0]; }
    return result;
  }
  
  /**
   * Same chain as equals without the private value, so a public-only key can match the full key it
   * came from.
   */
  @Override
  public boolean matches(TElCustomCryptoKey anotherKey, TElCPParameters cpParams) {
    boolean result;
    byte[] b1 = new byte[0];
    try {
      result = false;
      if (anotherKey.getAlgorithm() != getAlgorithm()) {
        return result;
      }
      result = SBUtils.compareContent(getKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_EC_CURVE_INT), null), anotherKey.getKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_EC_CURVE_INT), null));b1 = anotherKey.getKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_EC_P), null);
      if (result) {
        result = ((FDomainParameters.getP() != null ? FDomainParameters.getP().length : 0) == (b1 != null ? b1.length : 0)) && SBUtils.compareMem((FDomainParameters.getP()), 0, b1, 0, (FDomainParameters.getP() != null ? FDomainParameters.getP().length : 0));
      }

      b1 = anotherKey.getKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_EC_A), null);
      if (result) {
        result = ((FDomainParameters.getA() != null ? FDomainParameters.getA().length : 0) == (b1 != null ? b1.length : 0)) && SBUtils.compareMem((FDomainParameters.getA()), 0, b1, 0, (FDomainParameters.getA() != null ? FDomainParameters.getA().length : 0));
      }

      b1 = anotherKey.getKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_EC_B), null);
      if (result) {
        result = ((FDomainParameters.getB() != null ? FDomainParameters.getB().length : 0) == (b1 != null ? b1.length : 0)) && SBUtils.compareMem((FDomainParameters.getB()), 0, b1, 0, (FDomainParameters.getB() != null ? FDomainParameters.getB().length : 0));
      }

      b1 = anotherKey.getKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_EC_N), null);
      if (result) {
        result = ((FDomainParameters.getN() != null ? FDomainParameters.getN().length : 0) == (b1 != null ? b1.length : 0)) && SBUtils.compareMem((FDomainParameters.getN()), 0, b1, 0, (FDomainParameters.getN() != null ? FDomainParameters.getN().length : 0));
      }

      b1 = anotherKey.getKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_EC_X), null);
      if (result) {
        result = ((FDomainParameters.getX() != null ? FDomainParameters.getX().length : 0) == (b1 != null ? b1.length : 0)) && SBUtils.compareMem((FDomainParameters.getX()), 0, b1, 0, (FDomainParameters.getX() != null ? FDomainParameters.getX().length : 0));
      }

      b1 = anotherKey.getKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_EC_Y), null);
      if (result) {
        result = ((FDomainParameters.getY() != null ? FDomainParameters.getY().length : 0) == (b1 != null ? b1.length : 0)) && SBUtils.compareMem((FDomainParameters.getY()), 0, b1, 0, (FDomainParameters.getY() != null ? FDomainParameters.getY().length : 0));
      }

      b1 = anotherKey.getKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_EC_QX), null);
      if (result) {
        result = ((FQX != null ? FQX.length : 0) == (b1 != null ? b1.length : 0)) && SBUtils.compareMem(FQX, 0, b1, 0, (FQX != null ? FQX.length : 0));
      }

      b1 = anotherKey.getKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_EC_QY), null);
      if (result) {
        result = ((FQY != null ? FQY.length : 0) == (b1 != null ? b1.length : 0)) && SBUtils.compareMem(FQY, 0, b1, 0, (FQY != null ? FQY.length : 0));
      }

    } finally {     byte[][] tmpRef0_b1 = new byte[][] { b1 };
    SBUtils.releaseArray(tmpRef0_b1); b1 = tmpRef0_b1[0]; }
    return result;
  }
  /**
   * Does not create FDomainParameters or call reset, unlike the provider constructor.
   */
  public TElBuiltInECCryptoKey() {
  }
  
  /**
   * Target of the virtual class-method dispatch; it ignores AClass and always builds this class
   * with the given provider.
   */
  public static TElBuiltInECCryptoKey create__fpcvirtualclassmethod__(Class AClass, TElCustomCryptoProvider aProvider) {
    TElBuiltInECCryptoKey result;
    TElBuiltInECCryptoKey aObj = null;
    aObj = new TElBuiltInECCryptoKey(aProvider);
    result = aObj;
    return result;
  }
  
  /**
   * Builds a holder bound to AClass, the method name and a (Class, TElCustomCryptoProvider)
   * signature, copies it into virtualMethod with fpcDeepCopy, and invokes it.
   */
  public static TElBuiltInECCryptoKey create(Class AClass, TElCustomCryptoProvider aProvider) {
    TElBuiltInECCryptoKey result;
    VirtualClassMethodHolder virtualMethod;
    
    virtualMethod = new VirtualClassMethodHolder();
    
    // dispatches to the class method of AClass, looked up by name
    (new VirtualClassMethodHolder(AClass, "create__fpcvirtualclassmethod__", new Class[]{Class.class, TElCustomCryptoProvider.class})).fpcDeepCopy(virtualMethod);
    // Only the provider is passed when invoking, and the result is cast to this class.
    result = virtualMethod.invoke(
    	aProvider
      );
    
    return result;
  }
  
  public static void fpc_init_typed_consts_helper() {
    
  }
  
  /**
   * Typed wrapper over FpcBaseProcVarType, used by create to call the class-level factory and cast
   * its result.
   */
  private final static class VirtualClassMethodHolder extends FpcBaseProcVarType {
    public VirtualClassMethodHolder(Object parent, String methodName, Class[] args) {
      super(parent, methodName, args);
    }
    
    public VirtualClassMethodHolder(TMethod handle) {
      super(handle);
    }
    
    public VirtualClassMethodHolder() {
    }
    
    /**
     * Passes the provider as the only argument and casts the returned object to this class.
     */
    public final TElBuiltInECCryptoKey invoke(TElCustomCryptoProvider aProvider) {
      TElBuiltInECCryptoKey result;
      result = (TElBuiltInECCryptoKey)invokeObjectFunc(new Object[] { aProvider });
      
      return result;
    }
  }
}
