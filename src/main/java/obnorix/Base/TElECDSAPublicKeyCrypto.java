/*
 * Signs and verifies data with ECDSA by passing each operation to a crypto provider that is chosen
 * from the key material and the algorithm settings. A session starts with signInit or verifyInit,
 * which check the key, empty FSpool, build context parameters through adjustContextProps and open
 * a provider context in FContext. The update methods append provider output to FSpool, first
 * asking how much room is needed and then writing. The final methods flush FSpool through
 * writeToOutput and release the context. The signature OID stored in FOID by initialize selects
 * the hash algorithm and the plain-format flag, and static create overloads build instances by
 * dispatching reflectively on a given class.
 */
package obnorix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.system;

public class TElECDSAPublicKeyCrypto
    extends TElPublicKeyCrypto
{
  /**
   * Signature algorithm OID accepted by initialize; adjustContextProps compares it against the
   * recommended and plain OIDs on every init.
   */
  protected byte[] FOID;
  /**
   * Collects provider output across one sign or verify session; each init resets it to empty and
   * each final writes it out in one piece.
   */
  protected byte[] FSpool;
  
/**
 * Opens a signing context, so it must run before signUpdate and signFinal. It rejects key material
 * that is not EC or that lacks a secret key, using the same error for both cases.
 */
protected void signInit(boolean Sign){
  TElCPParameters ctxParams; 
  TElCustomCryptoProvider provider; 
  int ctxType;
  if (!(FKeyMaterial instanceof TElECKeyMaterial)) {
    throw new EElPublicKeyCryptoError("Bad key material");
  }
  if (!FKeyMaterial.getSecretKey()){
    throw new EElPublicKeyCryptoError("Bad key material");
  }
  // The spool is cleared here so that output left from an earlier session is never written by the
  // next final call.
  FSpool = new byte[0];
  ctxParams = new TElCPParameters();
  try{
    // Context properties are built before the provider is chosen, because
    // getSuitableCryptoProvider is given the same parameters and can select on them.
    adjustContextProps(ctxParams);
    // algorithm identifier passed to the provider
    ctxType = 29702;
    provider = getSuitableCryptoProvider(TSBPublicKeyOperation.pkoSignDetached, ctxType, ctxParams);
    // The returned context becomes the shared FContext that the update and final methods read; the
    // Sign flag is passed to the provider unchanged.
    FContext = provider.signInit(ctxType, FKeyMaterial.FCryptoKey, Sign, ctxParams, new TSBProgressFunc(), null);
  }
  finally{
    // The parameter object is released through a one-element array so that freeAndNil can write
    // the cleared reference back; the finally block also runs when provider selection throws.
    Object[] paramsRef = new Object[] {ctxParams};
    SBUtils.freeAndNil(paramsRef);
    ctxParams = (TElCPParameters) paramsRef[0];
  }
}

/**
 * Feeds a slice of input to the open signing context and appends any output to FSpool. It needs
 * FContext from signInit, and calling it without that context throws a NullPointerException.
 */
protected void signUpdate(byte[] Buffer, int StartIndex, int Count){
  byte[] tmp; 
  int tmpSz;
  TElCustomCryptoProvider provider; 
  int sz;
  byte[][] bufRef;
  int[] szRef;
  tmp = new byte[0]; 
  tmpSz = 0;
  provider = FContext.getCryptoProvider();
  // first call only queries the required output size
  bufRef = new byte[][] {tmp};
  szRef = new int[] {tmpSz};
  // Given an empty buffer at offset 0, the provider only reports in szRef how many bytes this
  // input would produce.
  provider.signUpdate(FContext, Buffer, StartIndex, Count, bufRef, 0, szRef, null, new TSBProgressFunc(), null);
  tmpSz = szRef[0];
  sz = 0;
  if (FSpool != null)
    sz = FSpool.length;
  // The spool grows by the reported amount while keeping its existing bytes, so the new output can
  // be written after them at offset sz.
  FSpool = (byte[])(system.fpc_setlength_dynarr_generic(FSpool, new byte[sz+tmpSz], false, true));
  bufRef = new byte[][] {FSpool};
  szRef = new int[] {tmpSz};
  // The second call writes at offset sz and reports in szRef the count it actually wrote, which
  // can be smaller than the first estimate.
  provider.signUpdate(FContext, Buffer, StartIndex, Count, bufRef, sz, szRef, null, new TSBProgressFunc(), null);
  // The array is read back from bufRef because the provider can replace it rather than fill it in
  // place.
  FSpool = bufRef[0];
  tmpSz = szRef[0];
  // Trims the spool to old length plus bytes actually written. Example: spool 10 bytes, estimate
  // 64, written 0 gives 74 bytes, then 10 bytes again.
  FSpool = (byte[])(system.fpc_setlength_dynarr_generic(FSpool, new byte[sz+tmpSz], false, true));
}

/**
 * Completes signing with the same query-then-write pattern, emits all of FSpool as the result and
 * releases the context. After this call FContext holds whatever the provider left in the
 * reference, so a new signInit is needed before further use.
 */
protected void signFinal(){
  byte[] tmp; 
  int tmpSz;
  TElCustomCryptoProvider provider; 
  int sz;
  byte[][] bufRef;
  int[] szRef;
  TElCustomCryptoContext[] ctxRef;
  tmp = new byte[0]; 
  tmpSz = 0;
  provider = FContext.getCryptoProvider();
  // first call only queries the required output size
  bufRef = new byte[][] {tmp};
  szRef = new int[] {tmpSz};
  provider.signFinal(FContext, bufRef, 0, szRef, null, new TSBProgressFunc(), null);
  tmpSz = szRef[0];
  sz = 0;
  if (FSpool != null)
    sz = FSpool.length;
  FSpool = (byte[])(system.fpc_setlength_dynarr_generic(FSpool, new byte[sz+tmpSz], false, true));
  bufRef = new byte[][] {FSpool};
  szRef = new int[] {tmpSz};
  provider.signFinal(FContext, bufRef, sz, szRef, null, new TSBProgressFunc(), null);
  FSpool = bufRef[0];
  tmpSz = szRef[0];
  FSpool = (byte[])(system.fpc_setlength_dynarr_generic(FSpool, new byte[sz+tmpSz], false, true));
  // The whole spool, including bytes added by earlier signUpdate calls, goes to output in one
  // call; a null spool is written as zero bytes.
  writeToOutput(FSpool, 0, FSpool == null ? 0 : FSpool.length);
  provider = FContext.getCryptoProvider();
  ctxRef = new TElCustomCryptoContext[] {FContext};
  // Releasing the context goes through a one-element array, so FContext takes whatever value the
  // provider stores back.
  provider.releaseCryptoContext(ctxRef);
  FContext = ctxRef[0];
}

/**
 * Opens a verification context and hands the given slice to the provider at creation time. Key
 * material must be EC and must hold a public key, otherwise it throws. Spool reset, parameter
 * building and cleanup follow the same order as signInit.
 */
protected void verifyInit(boolean PublicKey, byte[] Buffer, int StartIndex, int Count){
  TElCPParameters ctxParams; 
  TElCustomCryptoProvider provider; 
  int ctxType;
  if (!(FKeyMaterial instanceof TElECKeyMaterial)) {
    throw new EElPublicKeyCryptoError("Bad key material");
  }
  if (!FKeyMaterial.getPublicKey()) {
    throw new EElPublicKeyCryptoError("Bad key material");
  }
  FSpool = new byte[0];
  ctxParams = new TElCPParameters();
  try{
    adjustContextProps(ctxParams);
    // algorithm identifier passed to the provider
    ctxType = 29702;
    provider = getSuitableCryptoProvider(TSBPublicKeyOperation.pkoVerifyDetached, ctxType, ctxParams);
    // Unlike signing, verification gives the provider the Buffer slice when the context is created
    // rather than through an update call.
    FContext = provider.verifyInit(ctxType, FKeyMaterial.FCryptoKey, Buffer, StartIndex, Count, ctxParams, new TSBProgressFunc(), null);
  }
  finally{
    Object[] paramsRef = new Object[] {ctxParams};
    SBUtils.freeAndNil(paramsRef);
    ctxParams = (TElCPParameters) paramsRef[0];
  }
}

/**
 * Feeds input to the open verification context, using the same two-call growth and trim of FSpool
 * as signUpdate; it requires FContext from verifyInit.
 */
protected void verifyUpdate(byte[] Buffer, int StartIndex, int Count){
  byte[] tmp; 
  int tmpSz;
  TElCustomCryptoProvider provider; 
  int sz;
  byte[][] bufRef;
  int[] szRef;
  tmp = new byte[0]; 
  tmpSz = 0;
  provider = FContext.getCryptoProvider();
  // first call only queries the required output size
  bufRef = new byte[][] {tmp};
  szRef = new int[] {tmpSz};
  provider.verifyUpdate(FContext, Buffer, StartIndex, Count, bufRef, 0, szRef, null, new TSBProgressFunc(), null);
  tmpSz = szRef[0];
  sz = 0;
  if (FSpool != null)
    sz = FSpool.length;
  FSpool = (byte[])(system.fpc_setlength_dynarr_generic(FSpool, new byte[sz+tmpSz], false, true));
  bufRef = new byte[][] {FSpool};
  szRef = new int[] {tmpSz};
  provider.verifyUpdate(FContext, Buffer, StartIndex, Count, bufRef, sz, szRef, null, new TSBProgressFunc(), null);
  FSpool = bufRef[0];
  tmpSz = szRef[0];
  FSpool = (byte[])(system.fpc_setlength_dynarr_generic(FSpool, new byte[sz+tmpSz], false, true));
}

/**
 * Completes verification and maps the provider's integer result to a verification result. Spool
 * output is still written and the context released whatever the outcome, and the result starts as
 * success in case no other branch assigns it.
 */
protected TSBPublicKeyVerificationResult verifyFinal(){
  TSBPublicKeyVerificationResult result;
  byte[] tmp; 
  int tmpSz;
  TElCustomCryptoProvider provider; 
  int sz; 
  int ret;
  byte[][] bufRef;
  int[] szRef;
  TElCustomCryptoContext[] ctxRef;
  tmp = new byte[0]; 
  result = TSBPublicKeyVerificationResult.pkvrSuccess; 
  tmpSz = 0;
  provider = FContext.getCryptoProvider();
  // first call only queries the required output size
  bufRef = new byte[][] {tmp};
  szRef = new int[] {tmpSz};
  provider.verifyFinal(FContext, bufRef, 0, szRef, null, new TSBProgressFunc(), null);
  tmpSz = szRef[0];
  sz = 0;
  if (FSpool != null)
    sz = FSpool.length;
  FSpool = (byte[])(system.fpc_setlength_dynarr_generic(FSpool, new byte[sz+tmpSz], false, true));
  bufRef = new byte[][] {FSpool};
  szRef = new int[] {tmpSz};
  // Only the second call's return value is kept; the size-query call's return value is discarded.
  ret = provider.verifyFinal(FContext, bufRef, sz, szRef, null, new TSBProgressFunc(), null);
  FSpool = bufRef[0];
  tmpSz = szRef[0];
  FSpool = (byte[])(system.fpc_setlength_dynarr_generic(FSpool, new byte[sz+tmpSz], false, true));

  // Negative codes and any code above 2 become pkvrFailure. For example, 1 gives
  // pkvrInvalidSignature and 7 gives pkvrFailure.
  if (ret >= 0){
    switch (ret) {
      case 0:
        result = TSBPublicKeyVerificationResult.pkvrSuccess;
        break;
      
      case 1:
        result = TSBPublicKeyVerificationResult.pkvrInvalidSignature;
        break;
      
      case 2:
        result = TSBPublicKeyVerificationResult.pkvrKeyNotFound;
        break;
      
      default:
        result = TSBPublicKeyVerificationResult.pkvrFailure;
        break;
    }
  }
  else
    result = TSBPublicKeyVerificationResult.pkvrFailure;
  // Output and context release happen after the result is chosen, so a failed verification still
  // flushes the spool and frees the provider context.
  writeToOutput(FSpool, 0, FSpool == null ? 0 : FSpool.length);
  provider = FContext.getCryptoProvider();
  ctxRef = new TElCustomCryptoContext[] {FContext};
  provider.releaseCryptoContext(ctxRef);
  FContext = ctxRef[0];
  return result;
}

/**
 * Returns an output size bound for an operation from its ordinal. Ordinals 0, 1, 2 and 4 throw,
 * and the key material must be EC. Ordinal 3 additionally requires a secret key and gets a size
 * derived from the curve value N; every ordinal above 4 returns 0.
 */
protected int estimateOutputSize(byte[] Buffer, int StartIndex, int Count, TSBPublicKeyOperation Op){
  int result;
  int len;
  byte[] n;
  result = 0;

  // The operation is checked before the key material, so an unsupported operation fails with its
  // own message even when the key is also wrong.
  if ((Op.fpcOrdinal() < 3) || (Op.fpcOrdinal() == 4))
    throw new EElPublicKeyCryptoError("Unsupported operation");
  if (!(getKeyMaterial() instanceof TElECKeyMaterial)){
    throw new EElPublicKeyCryptoError("Invalid key material type");
  }
  {
    // The secret-key test applies only to ordinal 3; other accepted ordinals skip it.
    int ordinal = Op.fpcOrdinal();
    if (ordinal == 3) {
      if (!FKeyMaterial.getSecretKey())
        throw new EElPublicKeyCryptoError("Bad key material");
    }
  }

  if (Op.fpcOrdinal() == 3){
    n = ((TElECKeyMaterial)(FKeyMaterial)).getN();
    len = n == null ? 0 : n.length;
    // Two bytes of room for each byte of N, plus 16. Example: a 32-byte N gives 32 << 1 = 64, plus
    // 16 = 80.
    result = len << 1;
    result += 16;
    // no curve order available: use a fixed upper bound
    if (result == 16)
      result = 8192;
  }
  return result;
}

/**
 * Integer form of the support test. For example 15, 22 and 85 pass, while 21, 26 and 60 fail.
 */
protected static boolean isAlgorithmSupported__fpcvirtualclassmethod__(Class classType, int Algorithm){
  boolean result;
  // accepted algorithm identifier ranges
  result = ((Algorithm >= 15) && (Algorithm <= 20))
    || (Algorithm == 22)
    || ((Algorithm >= 27) && (Algorithm <= 32))
    || ((Algorithm >= 52) && (Algorithm <= 59))
    || ((Algorithm >= 70) && (Algorithm <= 85));
  return result;
}

/**
 * OID form of the support test. It accepts the ECDSA signature OIDs for each listed hash, their
 * plain variants, and the recommended, specified and generic EC key OIDs. Comparison is by content
 * through compareContent, so an equal array from another source also matches.
 */
protected static boolean isAlgorithmSupported__fpcvirtualclassmethod__(Class classType, byte[] OID){
  boolean result;
  result = (SBUtils.compareContent(OID, TByteArrayConst.assign_2(SBConstants.SB_OID_ECDSA_SHA1))) || (SBUtils.compareContent(OID, TByteArrayConst.assign_2(SBConstants.SB_OID_ECDSA_RECOMMENDED))) || (SBUtils.compareContent(OID, TByteArrayConst.assign_2(SBConstants.SB_OID_ECDSA_SHA224))) || (SBUtils.compareContent(OID, TByteArrayConst.assign_2(SBConstants.SB_OID_ECDSA_SHA256))) || (SBUtils.compareContent(OID, TByteArrayConst.assign_2(SBConstants.SB_OID_ECDSA_SHA384))) || (SBUtils.compareContent(OID, TByteArrayConst.assign_2(SBConstants.SB_OID_ECDSA_SHA512))) || (SBUtils.compareContent(OID, TByteArrayConst.assign_2(SBConstants.SB_OID_ECDSA_SHA3_224_INT))) || (SBUtils.compareContent(OID, TByteArrayConst.assign_2(SBConstants.SB_OID_ECDSA_SHA3_256_INT))) || (SBUtils.compareContent(OID, TByteArrayConst.assign_2(SBConstants.SB_OID_ECDSA_SHA3_384_INT))) || (SBUtils.compareContent(OID, TByteArrayConst.assign_2(SBConstants.SB_OID_ECDSA_SHA3_512_INT))) || (SBUtils.compareContent(OID, TByteArrayConst.assign_2(SBConstants.SB_OID_ECDSA_BLAKE2S_128_INT))) || (SBUtils.compareContent(OID, TByteArrayConst.assign_2(SBConstants.SB_OID_ECDSA_BLAKE2S_160_INT))) || (SBUtils.compareContent(OID, TByteArrayConst.assign_2(SBConstants.SB_OID_ECDSA_BLAKE2S_224_INT))) || (SBUtils.compareContent(OID, TByteArrayConst.assign_2(SBConstants.SB_OID_ECDSA_BLAKE2S_256_INT))) || (SBUtils.compareContent(OID, TByteArrayConst.assign_2(SBConstants.SB_OID_ECDSA_BLAKE2B_160_INT))) || (SBUtils.compareContent(OID, TByteArrayConst.assign_2(SBConstants.SB_OID_ECDSA_BLAKE2B_256_INT))) || (SBUtils.compareContent(OID, TByteArrayConst.assign_2(SBConstants.SB_OID_ECDSA_BLAKE2B_384_INT))) || (SBUtils.compareContent(OID, TByteArrayConst.assign_2(SBConstants.SB_OID_ECDSA_BLAKE2B_512_INT))) || (SBUtils.compareContent(OID, TByteArrayConst.assign_2(SBConstants.SB_OID_ECDSA_SPECIFIED))) || (SBUtils.compareContent(OID, TByteArrayConst.assign_2(SBConstants.SB_OID_EC_KEY))) || (SBUtils.compareContent(OID, TByteArrayConst.assign_2(SBConstants.SB_OID_ECDSA_PLAIN_SHA1))) || (SBUtils.compareContent(OID, TByteArrayConst.assign_2(SBConstants.SB_OID_ECDSA_PLAIN_SHA224))) || (SBUtils.compareContent(OID, TByteArrayConst.assign_2(SBConstants.SB_OID_ECDSA_PLAIN_SHA256))) || (SBUtils.compareContent(OID, TByteArrayConst.assign_2(SBConstants.SB_OID_ECDSA_PLAIN_SHA384))) || (SBUtils.compareContent(OID, TByteArrayConst.assign_2(SBConstants.SB_OID_ECDSA_PLAIN_SHA512))) || (SBUtils.compareContent(OID, TByteArrayConst.assign_2(SBConstants.SB_OID_ECDSA_PLAIN_SHA3_224_INT))) || (SBUtils.compareContent(OID, TByteArrayConst.assign_2(SBConstants.SB_OID_ECDSA_PLAIN_SHA3_256_INT))) || (SBUtils.compareContent(OID, TByteArrayConst.assign_2(SBConstants.SB_OID_ECDSA_PLAIN_SHA3_384_INT))) || (SBUtils.compareContent(OID, TByteArrayConst.assign_2(SBConstants.SB_OID_ECDSA_PLAIN_SHA3_512_INT))) || (SBUtils.compareContent(OID, TByteArrayConst.assign_2(SBConstants.SB_OID_ECDSA_PLAIN_BLAKE2S_128_INT))) || (SBUtils.compareContent(OID, TByteArrayConst.assign_2(SBConstants.SB_OID_ECDSA_PLAIN_BLAKE2S_160_INT))) || (SBUtils.compareContent(OID, TByteArrayConst.assign_2(SBConstants.SB_OID_ECDSA_PLAIN_BLAKE2S_224_INT))) || (SBUtils.compareContent(OID, TByteArrayConst.assign_2(SBConstants.SB_OID_ECDSA_PLAIN_BLAKE2S_256_INT))) || (SBUtils.compareContent(OID, TByteArrayConst.assign_2(SBConstants.SB_OID_ECDSA_PLAIN_BLAKE2B_160_INT))) || (SBUtils.compareContent(OID, TByteArrayConst.assign_2(SBConstants.SB_OID_ECDSA_PLAIN_BLAKE2B_256_INT))) || (SBUtils.compareContent(OID, TByteArrayConst.assign_2(SBConstants.SB_OID_ECDSA_PLAIN_BLAKE2B_384_INT))) || (SBUtils.compareContent(OID, TByteArrayConst.assign_2(SBConstants.SB_OID_ECDSA_PLAIN_BLAKE2B_512_INT))) || (SBUtils.compareContent(OID, TByteArrayConst.assign_2(SBConstants.SB_OID_ECDSA_PLAIN_RIPEMD160)));
  return result;
}

/**
 * Returns the fixed algorithm name; the first assignment is immediately replaced.
 */
protected static String getName__fpcvirtualclassmethod__(Class classType){
  String name;
  name = "";
  name = "ECDSA";
  return name;
}

/**
 * Returns the fixed description text; the empty initial value is immediately replaced.
 */
protected static String getDescription__fpcvirtualclassmethod__(Class classType){
  String description;
  description = "";
  description = "Implements ECDSA signing functionality";
  return description;
}

/**
 * Restores defaults: input is treated as raw data rather than a precomputed hash, and binary
 * encoding is used on both input and output.
 */
protected void reset(){
  FInputIsHash = false;
  FInputEncoding = TSBPublicKeyCryptoEncoding.pkeBinary;
  FOutputEncoding = TSBPublicKeyCryptoEncoding.pkeBinary;
}

/**
 * Adds ECDSA settings to the provider parameters after the base class has added its own. The hash
 * is chosen before it is written, so the recommended-OID case reaches the provider with the key's
 * hash.
 */
protected void adjustContextProps(TElCPParameters Params){
  super.adjustContextProps(Params);

  // With the recommended OID, the hash comes from the current key material at init time rather
  // than from the OID, so changing the key changes the hash used next.
  if ((SBUtils.compareContent(FOID, TByteArrayConst.assign_2(SBConstants.SB_OID_ECDSA_RECOMMENDED))) && (FKeyMaterial != null)){
    FHashAlg = ((TElECKeyMaterial)(FKeyMaterial)).getRecommendedHashAlgorithm();
  }
  // The plain-format flag is true only when FOID equals one of the plain OIDs; every other
  // accepted OID, including the recommended and specified ones, sets it to false.
  if ((!SBUtils.compareContent(FOID, TByteArrayConst.assign_2(SBConstants.SB_OID_ECDSA_PLAIN_SHA1))) && (!SBUtils.compareContent(FOID, TByteArrayConst.assign_2(SBConstants.SB_OID_ECDSA_PLAIN_SHA224))) && (!SBUtils.compareContent(FOID, TByteArrayConst.assign_2(SBConstants.SB_OID_ECDSA_PLAIN_SHA256))) && (!SBUtils.compareContent(FOID, TByteArrayConst.assign_2(SBConstants.SB_OID_ECDSA_PLAIN_SHA384))) && (!SBUtils.compareContent(FOID, TByteArrayConst.assign_2(SBConstants.SB_OID_ECDSA_PLAIN_SHA512))) && (!SBUtils.compareContent(FOID, TByteArrayConst.assign_2(SBConstants.SB_OID_ECDSA_PLAIN_SHA3_224_INT))) && (!SBUtils.compareContent(FOID, TByteArrayConst.assign_2(SBConstants.SB_OID_ECDSA_PLAIN_SHA3_256_INT))) && (!SBUtils.compareContent(FOID, TByteArrayConst.assign_2(SBConstants.SB_OID_ECDSA_PLAIN_SHA3_384_INT))) && (!SBUtils.compareContent(FOID, TByteArrayConst.assign_2(SBConstants.SB_OID_ECDSA_PLAIN_SHA3_512_INT))) && (!SBUtils.compareContent(FOID, TByteArrayConst.assign_2(SBConstants.SB_OID_ECDSA_PLAIN_BLAKE2S_128_INT))) && (!SBUtils.compareContent(FOID, TByteArrayConst.assign_2(SBConstants.SB_OID_ECDSA_PLAIN_BLAKE2S_160_INT))) && (!SBUtils.compareContent(FOID, TByteArrayConst.assign_2(SBConstants.SB_OID_ECDSA_PLAIN_BLAKE2S_224_INT))) && (!SBUtils.compareContent(FOID, TByteArrayConst.assign_2(SBConstants.SB_OID_ECDSA_PLAIN_BLAKE2S_256_INT))) && (!SBUtils.compareContent(FOID, TByteArrayConst.assign_2(SBConstants.SB_OID_ECDSA_PLAIN_BLAKE2B_160_INT))) && (!SBUtils.compareContent(FOID, TByteArrayConst.assign_2(SBConstants.SB_OID_ECDSA_PLAIN_BLAKE2B_256_INT))) && (!SBUtils.compareContent(FOID, TByteArrayConst.assign_2(SBConstants.SB_OID_ECDSA_PLAIN_BLAKE2B_384_INT))) && (!SBUtils.compareContent(FOID, TByteArrayConst.assign_2(SBConstants.SB_OID_ECDSA_PLAIN_BLAKE2B_512_INT))) && (!SBUtils.compareContent(FOID, TByteArrayConst.assign_2(SBConstants.SB_OID_ECDSA_PLAIN_RIPEMD160)))){
    Params.add(TByteArrayConst.assign(SBCryptoProv.SB_CTXPROP_EC_PLAIN_ECDSA),
      SBCryptoProvUtils.getBufferFromBool(false),
      (byte) 0);
  }
  else
    Params.add(TByteArrayConst.assign(SBCryptoProv.SB_CTXPROP_EC_PLAIN_ECDSA),
      SBCryptoProvUtils.getBufferFromBool(true),
      (byte) 0);
  // The hash algorithm is always added, as the OID that getOIDByAlgorithm returns for the current
  // FHashAlg.
  Params.add(TByteArrayConst.assign(SBCryptoProv.SB_CTXPROP_HASH_ALGORITHM),
    SBConstants.getOIDByAlgorithm(FHashAlg),
    (byte) 0);
}

/**
 * Shortcut that passes a null provider manager to the three-argument OID form.
 */
protected void initialize(byte[] OID, TElCustomCryptoProvider CryptoProvider){
  initialize(OID, null, CryptoProvider);
}

/**
 * Shortcut that passes a null provider manager to the three-argument algorithm-number form.
 */
protected void initialize(int PublicKeyAlgorithm, TElCustomCryptoProvider CryptoProvider){
  initialize(PublicKeyAlgorithm, null, CryptoProvider);
}

/**
 * Defaults to the ECDSA with SHA-1 signature OID when none is given.
 */
protected void initialize(TElCustomCryptoProvider CryptoProvider){
  initialize(TByteArrayConst.assign(SBConstants.SB_OID_ECDSA_SHA1), CryptoProvider);
}

/**
 * Base initialisation runs first, then the OID is checked against the runtime class's support
 * test. The OID is stored and the hash algorithm taken from it only after that check passes.
 */
protected void initialize(byte[] OID, TElCustomCryptoProviderManager CryptoProviderManager, TElCustomCryptoProvider CryptoProvider){
  super.initialize(CryptoProviderManager, CryptoProvider);
  // Rejects any OID the support test refuses and shows it in text form in the error; FOID is then
  // left untouched.
  if (!isAlgorithmSupported((Class) this.getClass(), OID)) {
    throw new EElPublicKeyCryptoError(SBStrUtils.format("Unsupported algorithm: %s", new Object[] {SBStrUtils.oidToStr(OID)}));
  }
  FOID = OID;
  // Hash comes from OID to signature algorithm to hash algorithm; loadParameters and
  // adjustContextProps can still replace it later.
  FHashAlg = SBConstants.getHashAlgorithmBySigAlgorithm(SBConstants.getSigAlgorithmByOID(OID));
}

/**
 * Turns an algorithm number into an OID by trying the public-key table first and the signature
 * table second, then runs the OID initialisation.
 */
protected void initialize(int PublicKeyAlgorithm, TElCustomCryptoProviderManager CryptoProviderManager, TElCustomCryptoProvider CryptoProvider){
  byte[] oid; 
  oid = new byte[0];
  oid = SBConstants.getOIDByPKAlgorithm(PublicKeyAlgorithm);
  // An empty or null result from the first lookup triggers the second; if both are empty, the OID
  // check in initialize rejects it.
  if ((oid == null ? 0 : oid.length) == 0)
    oid = SBConstants.getOIDBySigAlgorithm(PublicKeyAlgorithm);
  initialize(oid, CryptoProviderManager, CryptoProvider);
}

/**
 * Same SHA-1 default as the provider-only form, but keeps the given manager.
 */
protected void initialize(TElCustomCryptoProviderManager CryptoProviderManager, TElCustomCryptoProvider CryptoProvider){
  initialize(TByteArrayConst.assign(SBConstants.SB_OID_ECDSA_SHA1),
    CryptoProviderManager,
    CryptoProvider);
}

/**
 * Fixed answer: this class only signs and verifies.
 */
public boolean getSupportsEncryption(){
  boolean result;
  result = false;
  return result;
}

/**
 * Fixed answer: signing is supported.
 */
public boolean getSupportsSigning(){
  boolean result;
  result = true;
  return result;
}

/**
 * Accepts only EC key material. While FBusy is set the call does nothing and throws nothing, so a
 * running session keeps its key.
 */
public void setKeyMaterial(TElPublicKeyMaterial Value){
  if (!FBusy)
    if (!(Value instanceof TElECKeyMaterial)){
      throw new EElPublicKeyCryptoError("Bad key material");
    }
    else
      FKeyMaterial = Value;
}

/**
 * Each constructor calls the base constructor and then one initialize overload, so an unsupported
 * OID or algorithm number throws during construction.
 */
public  TElECDSAPublicKeyCrypto (byte[] OID, TElCustomCryptoProvider CryptoProvider)
{
  super();
  initialize(OID, null, CryptoProvider);
}

public  TElECDSAPublicKeyCrypto (int PublicKeyAlgorithm, TElCustomCryptoProvider CryptoProvider)
{
  super();
  initialize(PublicKeyAlgorithm, null, CryptoProvider);
}

/**
 * Uses the ECDSA with SHA-1 OID and no provider manager.
 */
public  TElECDSAPublicKeyCrypto (TElCustomCryptoProvider CryptoProvider)
{
  super();
  initialize(TByteArrayConst.assign(SBConstants.SB_OID_ECDSA_SHA1), CryptoProvider);
}

public  TElECDSAPublicKeyCrypto (byte[] OID, TElCustomCryptoProviderManager CryptoProviderManager, TElCustomCryptoProvider CryptoProvider)
{
  super();
  initialize(OID, CryptoProviderManager, CryptoProvider);
}

public  TElECDSAPublicKeyCrypto (int PublicKeyAlgorithm, TElCustomCryptoProviderManager CryptoProviderManager, TElCustomCryptoProvider CryptoProvider)
{
  super();
  initialize(PublicKeyAlgorithm, CryptoProviderManager, CryptoProvider);
}

public  TElECDSAPublicKeyCrypto (TElCustomCryptoProviderManager CryptoProviderManager, TElCustomCryptoProvider CryptoProvider)
{
  super();
  initialize(TByteArrayConst.assign(SBConstants.SB_OID_ECDSA_SHA1), CryptoProviderManager, CryptoProvider);
}

/**
 * The null provider goes through the provider-only initialize overload, which also selects the
 * SHA-1 OID.
 */
public  TElECDSAPublicKeyCrypto ()
{
  super();
  initialize((TElCustomCryptoProvider) null);
}

/**
 * Adds nothing to the base class teardown.
 */
public void Destroy(){
  super.Destroy();
}

/**
 * Copies the hash algorithm from an ECDSA algorithm identifier into this object; any other
 * identifier type throws.
 */
public void loadParameters(TElAlgorithmIdentifier AlgorithmId){
  if (!(AlgorithmId instanceof TElECDSAAlgorithmIdentifier)){
    throw new EElPublicKeyCryptoError("Invalid algorithm identifier");
  }
  else
    setHashAlgorithm(((TElECDSAAlgorithmIdentifier)(AlgorithmId)).getHashAlgorithm());
}

/**
 * Writes this object's hash algorithm into an ECDSA algorithm identifier; any other identifier
 * type throws.
 */
public void saveParameters(TElAlgorithmIdentifier AlgorithmId){
  if (!(AlgorithmId instanceof TElECDSAAlgorithmIdentifier)){
    throw new EElPublicKeyCryptoError("Invalid algorithm identifier");
  }
  else
    ((TElECDSAAlgorithmIdentifier)(AlgorithmId)).setHashAlgorithm(getHashAlgorithm());
}

/**
 * Builds an encoded signature from two input slices through SBDSA.encodeSignature. SigLen[0] gives
 * the caller's room on entry and the required or written size on return.
 */
public final void encodeSignature(byte[] PrivData, int PrivOffset, int PrivLen, byte[] PublicData, int PublicOffset, int PublicLen, byte[][] Signature, int SigOffset, int[] SigLen){
  byte[] sig; 
  byte[] privKey; 
  byte[] pubKey; 
  int sz;
  byte[][] sigRef;
  int[] szRef;
  sig = new byte[0]; 
  // A temporary buffer as large as the caller's space is handed to the encoder, so the encoder
  // sees the same limit as the caller.
  sig = (byte[])(system.fpc_setlength_dynarr_generic(sig, new byte[SigLen[0]], false, true));
  privKey = SBStrUtils.copy(PrivData, 0 + PrivOffset, PrivLen);
  pubKey = SBStrUtils.copy(PublicData, 0 + PublicOffset, PublicLen);
  sz = SigLen[0];
  sigRef = new byte[][] {sig};
  szRef = new int[] {sz};
  SBDSA.encodeSignature(privKey, pubKey, sigRef, szRef);
  sig = sigRef[0];
  sz = szRef[0];
  // copy only if the caller's buffer is large enough; the required size is reported either way
  if (SigLen[0] >= sz) {
    SBUtils.sbMove(sig, 0, Signature[0], SigOffset, sz);
  }
  // Example: with SigLen[0] = 8 and an encoding of 70 bytes, nothing is copied and SigLen[0]
  // becomes 70, so the caller can retry with 70 bytes.
  SigLen[0] = sz;
  // Temporary copies of both inputs and the signature are passed to releaseArrays before
  // returning.
  SBUtils.releaseArrays(new byte[][] {pubKey}, new byte[][] {privKey}, new byte[][] {sig});
}

/**
 * Splits an encoded signature slice into two components through SBDSA.decodeSignature. PLen and
 * QLen give the caller's room on entry and the needed or copied sizes on return.
 */
public final void decodeSignature(byte[] Data, int Offset, int Len, byte[][] p, int POffset, int[] PLen, byte[][] q, int QOffset, int[] QLen){
  byte[] p1;
  byte[] q1;
  byte[] privKey; 
  int szP; 
  int szQ;
  byte[][] pRef;
  int[] szPRef;
  byte[][] qRef;
  int[] szQRef;
  p1 = new byte[0];
  q1 = new byte[0];
  // The input slice is copied out first, so the decoder works on its own array.
  privKey = SBStrUtils.copy(Data, 0 + Offset, Len);
  p1 = (byte[])(system.fpc_setlength_dynarr_generic(p1, new byte[PLen[0]], false, true));
  q1 = (byte[])(system.fpc_setlength_dynarr_generic(q1, new byte[QLen[0]], false, true));
  szP = PLen[0];
  szQ = QLen[0];
  pRef = new byte[][] {p1};
  szPRef = new int[] {szP};
  qRef = new byte[][] {q1};
  szQRef = new int[] {szQ};
  SBDSA.decodeSignature(privKey, pRef, szPRef, qRef, szQRef);
  p1 = pRef[0];
  szP = szPRef[0];
  q1 = qRef[0];
  szQ = szQRef[0];
  // copy only if both caller buffers are large enough; the required sizes are reported either way
  if ((PLen[0] >= szP) && (QLen[0] >= szQ)){
    SBUtils.sbMove(p1, 0, p[0], POffset, szP);
    SBUtils.sbMove(q1, 0, q[0], QOffset, szQ);
  }
  PLen[0] = szP;
  QLen[0] = szQ;
  // Temporary component buffers and the input copy are handed to releaseArrays once the results
  // have been copied or their sizes reported.
  SBUtils.releaseArrays(new byte[][] {p1}, new byte[][] {q1}, new byte[][] {privKey});
}

/**
 * Plain static forms that delegate to the base class's static versions with the given class;
 * initialize uses the OID form with the runtime class.
 */
protected static boolean isAlgorithmSupported(Class classType, int Algorithm){
  return TElPublicKeyCrypto.isAlgorithmSupported(classType, Algorithm);
}

protected static boolean isAlgorithmSupported(Class classType, byte[] OID){
  return TElPublicKeyCrypto.isAlgorithmSupported(classType, OID);
}

protected static String getName(Class classType){
  return TElPublicKeyCrypto.getName(classType);
}

protected static String getDescription(Class classType){
  return TElPublicKeyCrypto.getDescription(classType);
}

/**
 * Class-method form of each constructor; the matching create reaches it by name through
 * reflection.
 */
public static TElECDSAPublicKeyCrypto create__fpcvirtualclassmethod__(Class classType, byte[] OID, TElCustomCryptoProvider CryptoProvider) {
  return new TElECDSAPublicKeyCrypto(OID, CryptoProvider);
}

// dispatches to the create__fpcvirtualclassmethod__ overload of the given class
public static TElECDSAPublicKeyCrypto create(Class classType,byte[] OID, TElCustomCryptoProvider CryptoProvider) throws ClassNotFoundException {
	// A wrapper is bound to the named method on classType with the exact parameter types, copied
	// into a new wrapper and then invoked. Class.forName with "[B" names the byte-array type and
	// can throw the declared ClassNotFoundException.
	CreateFromOidProvider method = new CreateFromOidProvider();
	new CreateFromOidProvider(classType, "create__fpcvirtualclassmethod__", new Class[] {Class.class, Class.forName("[B"), TElCustomCryptoProvider.class}).fpcDeepCopy(method);
	return method.invoke(OID, CryptoProvider);
}

public static TElECDSAPublicKeyCrypto create__fpcvirtualclassmethod__(Class classType, int PublicKeyAlgorithm, TElCustomCryptoProvider CryptoProvider) {
  return new TElECDSAPublicKeyCrypto(PublicKeyAlgorithm, CryptoProvider);
}

/**
 * Same reflective dispatch as above, bound to the algorithm-number overload with an int parameter.
 */
public static TElECDSAPublicKeyCrypto create(Class classType,int PublicKeyAlgorithm, TElCustomCryptoProvider CryptoProvider) {
	CreateFromAlgorithmProvider method = new CreateFromAlgorithmProvider();
	new CreateFromAlgorithmProvider(classType, "create__fpcvirtualclassmethod__", new Class[] {Class.class, int.class, TElCustomCryptoProvider.class}).fpcDeepCopy(method);
	return method.invoke(PublicKeyAlgorithm, CryptoProvider);
}

public static TElECDSAPublicKeyCrypto create__fpcvirtualclassmethod__(Class classType, TElCustomCryptoProvider CryptoProvider) {
  return new TElECDSAPublicKeyCrypto(CryptoProvider);
}

public static TElECDSAPublicKeyCrypto create(Class classType,TElCustomCryptoProvider CryptoProvider) {
	CreateFromProvider method = new CreateFromProvider();
	new CreateFromProvider(classType, "create__fpcvirtualclassmethod__", new Class[] {Class.class, TElCustomCryptoProvider.class}).fpcDeepCopy(method);
	return method.invoke(CryptoProvider);
}

public static TElECDSAPublicKeyCrypto create__fpcvirtualclassmethod__(Class classType, byte[] OID, TElCustomCryptoProviderManager CryptoProviderManager, TElCustomCryptoProvider CryptoProvider) {
  return new TElECDSAPublicKeyCrypto(OID, CryptoProviderManager, CryptoProvider);
}

public static TElECDSAPublicKeyCrypto create(Class classType,byte[] OID, TElCustomCryptoProviderManager CryptoProviderManager, TElCustomCryptoProvider CryptoProvider) {
	CreateFromOidManagerProvider method = new CreateFromOidManagerProvider();
	new CreateFromOidManagerProvider(classType, "create__fpcvirtualclassmethod__", new Class[] {Class.class, byte[].class, TElCustomCryptoProviderManager.class, TElCustomCryptoProvider.class}).fpcDeepCopy(method);
	return method.invoke(OID, CryptoProviderManager, CryptoProvider);
}

public static TElECDSAPublicKeyCrypto create__fpcvirtualclassmethod__(Class classType, int PublicKeyAlgorithm, TElCustomCryptoProviderManager CryptoProviderManager, TElCustomCryptoProvider CryptoProvider) {
  return new TElECDSAPublicKeyCrypto(PublicKeyAlgorithm, CryptoProviderManager, CryptoProvider);
}

public static TElECDSAPublicKeyCrypto create(Class classType,int PublicKeyAlgorithm, TElCustomCryptoProviderManager CryptoProviderManager, TElCustomCryptoProvider CryptoProvider) {
	CreateFromAlgorithmManagerProvider method = new CreateFromAlgorithmManagerProvider();
	new CreateFromAlgorithmManagerProvider(classType, "create__fpcvirtualclassmethod__", new Class[] {Class.class, int.class, TElCustomCryptoProviderManager.class, TElCustomCryptoProvider.class}).fpcDeepCopy(method);
	return method.invoke(PublicKeyAlgorithm, CryptoProviderManager, CryptoProvider);
}

public static TElECDSAPublicKeyCrypto create__fpcvirtualclassmethod__(Class classType, TElCustomCryptoProviderManager CryptoProviderManager, TElCustomCryptoProvider CryptoProvider) {
  return new TElECDSAPublicKeyCrypto(CryptoProviderManager, CryptoProvider);
}

public static TElECDSAPublicKeyCrypto create(Class classType,TElCustomCryptoProviderManager CryptoProviderManager, TElCustomCryptoProvider CryptoProvider) {
	CreateFromManagerProvider method = new CreateFromManagerProvider();
	new CreateFromManagerProvider(classType, "create__fpcvirtualclassmethod__", new Class[] {Class.class, TElCustomCryptoProviderManager.class, TElCustomCryptoProvider.class}).fpcDeepCopy(method);
	return method.invoke(CryptoProviderManager, CryptoProvider);
}

public static TElECDSAPublicKeyCrypto create__fpcvirtualclassmethod__(Class classType) {
  return new TElECDSAPublicKeyCrypto();
}

public static TElECDSAPublicKeyCrypto create(Class classType) {
	CreateDefault method = new CreateDefault();
	new CreateDefault(classType, "create__fpcvirtualclassmethod__", new Class[] {Class.class}).fpcDeepCopy(method);
	return method.invoke();
}

/**
 * Typed wrapper that calls the bound method through invokeObjectFunc and casts the result back to
 * this class; the other wrappers below follow this shape, differing only in arguments.
 */
private static final class CreateFromOidProvider extends FpcBaseProcVarType
{
	public CreateFromOidProvider(){}
	public CreateFromOidProvider(TMethod method){super(method);}
	public CreateFromOidProvider(Object self, String methodName, Class[] parameterTypes){super(self, methodName, parameterTypes);}

	/**
	 * Arguments are passed in declaration order and must match the parameter types given when the
	 * wrapper was bound.
	 */
	public final TElECDSAPublicKeyCrypto invoke(byte[] OID, TElCustomCryptoProvider CryptoProvider){
	  return (TElECDSAPublicKeyCrypto)invokeObjectFunc(new Object[] {OID, CryptoProvider});
	}
}

private static final class CreateFromAlgorithmProvider extends FpcBaseProcVarType
{
	public CreateFromAlgorithmProvider(){}
	public CreateFromAlgorithmProvider(TMethod method){super(method);}
	public CreateFromAlgorithmProvider(Object self, String methodName, Class[] parameterTypes){super(self, methodName, parameterTypes);}

	public final TElECDSAPublicKeyCrypto invoke(int PublicKeyAlgorithm, TElCustomCryptoProvider CryptoProvider){
	  return (TElECDSAPublicKeyCrypto)invokeObjectFunc(new Object[] {PublicKeyAlgorithm, CryptoProvider});
	}
}

private static final class CreateFromProvider extends FpcBaseProcVarType
{
	public CreateFromProvider(){}
	public CreateFromProvider(TMethod method){super(method);}
	public CreateFromProvider(Object self, String methodName, Class[] parameterTypes){super(self, methodName, parameterTypes);}

	public final TElECDSAPublicKeyCrypto invoke(TElCustomCryptoProvider CryptoProvider){
	  return (TElECDSAPublicKeyCrypto)invokeObjectFunc(new Object[] {CryptoProvider});
	}
}

private static final class CreateFromOidManagerProvider extends FpcBaseProcVarType
{
	public CreateFromOidManagerProvider(){}
	public CreateFromOidManagerProvider(TMethod method){super(method);}
	public CreateFromOidManagerProvider(Object self, String methodName, Class[] parameterTypes){super(self, methodName, parameterTypes);}

	public final TElECDSAPublicKeyCrypto invoke(byte[] OID, TElCustomCryptoProviderManager CryptoProviderManager, TElCustomCryptoProvider CryptoProvider){
	  return (TElECDSAPublicKeyCrypto)invokeObjectFunc(new Object[] {OID, CryptoProviderManager, CryptoProvider});
	}
}

private static final class CreateFromAlgorithmManagerProvider extends FpcBaseProcVarType
{
	public CreateFromAlgorithmManagerProvider(){}
	public CreateFromAlgorithmManagerProvider(TMethod method){super(method);}
	public CreateFromAlgorithmManagerProvider(Object self, String methodName, Class[] parameterTypes){super(self, methodName, parameterTypes);}

	public final TElECDSAPublicKeyCrypto invoke(int PublicKeyAlgorithm, TElCustomCryptoProviderManager CryptoProviderManager, TElCustomCryptoProvider CryptoProvider){
	  return (TElECDSAPublicKeyCrypto)invokeObjectFunc(new Object[] {PublicKeyAlgorithm, CryptoProviderManager, CryptoProvider});
	}
}

private static final class CreateFromManagerProvider extends FpcBaseProcVarType
{
	public CreateFromManagerProvider(){}
	public CreateFromManagerProvider(TMethod method){super(method);}
	public CreateFromManagerProvider(Object self, String methodName, Class[] parameterTypes){super(self, methodName, parameterTypes);}

	public final TElECDSAPublicKeyCrypto invoke(TElCustomCryptoProviderManager CryptoProviderManager, TElCustomCryptoProvider CryptoProvider){
	  return (TElECDSAPublicKeyCrypto)invokeObjectFunc(new Object[] {CryptoProviderManager, CryptoProvider});
	}
}

private static final class CreateDefault extends FpcBaseProcVarType
{
	public CreateDefault(){}
	public CreateDefault(TMethod method){super(method);}
	public CreateDefault(Object self, String methodName, Class[] parameterTypes){super(self, methodName, parameterTypes);}

	public final TElECDSAPublicKeyCrypto invoke(){
	  return (TElECDSAPublicKeyCrypto)invokeObjectFunc(new Object[] {});
	}
}

static{
	// Runs the typed-constant initialiser once when the class loads.
	fpc_init_typed_consts_helper();
}

/**
 * Has no body here, so class loading does no further work.
 */
public static void fpc_init_typed_consts_helper(){
}
}
