/*
 * Wraps many digest, checksum and MAC algorithms behind one incremental object, chosen by a
 * numeric algorithm code in FAlgorithm. The constructor checks the code, stores the key and
 * hardware policy, then calls initializeDigest, which prepares the matching context and, for HMAC
 * codes, feeds it the key-derived inner pad. update hands each chunk to updateDigest, which
 * dispatches on the same code, and finish runs finalizeDigest to complete the hash (for HMAC, also
 * the outer pass) into FDigest and returns a copy of it. SHA-2 and CRC codes choose between a
 * software and an accelerated routine from the policy and the detected hardware flags. reset
 * reruns initialization, and clone builds a second object and copies each context field by field.
 */
package obnorix.Base;

import java.io.IOException;
import java.io.InputStream;

import org.freepascal.rtl.TObject;
import org.freepascal.rtl.system;

/**
 * One instance serves one algorithm code for its whole life; the contexts for the other families
 * stay allocated but unused, except that clone copies all of them.
 */
public class TElBuiltInHashFunction extends TObject
{
  /**
   * Algorithm code that every switch in this class dispatches on; set once by a constructor, or
   * copied by clone, and not changed by reset.
   */
  int FAlgorithm;
  /**
   * MD2 running state; clone copies its Size, Buffer, BufSize, Checksum and State fields.
   */
  TMD2Context FCtxMD2 = new TMD2Context();
  TMD5Context FCtxMD5 = new TMD5Context();
  /**
   * SHA-1 state, shared by the plain SHA-1 code, the HMAC SHA-1 code and the combined SHA-1 plus
   * MD5 code.
   */
  TSHA1Context FCtxSHA1 = new TSHA1Context();
  /**
   * Shared by the SHA-224 and SHA-256 codes and their HMAC forms; which variant it runs is fixed
   * by the initialize call made in initializeDigest.
   */
  TSHA256Context FCtxSHA256 = new TSHA256Context();
  /**
   * Shared by the SHA-384 and SHA-512 codes and their HMAC forms, in the same way as FCtxSHA256.
   */
  TSHA512Context FCtxSHA512 = new TSHA512Context();
  /**
   * Serves the fixed-length SHA-3 codes, the extendable-output codes 28955 to 28958 and the HMAC
   * SHA-3 codes; the length passed at initialization is kept in its HashLength, which clone reads.
   */
  TSHA3Context FCtxSHA3 = new TSHA3Context();
  /**
   * BLAKE2s state for the plain codes 28947 to 28950 and the keyed HMAC codes 29467 to 29470.
   */
  TBlake2SContext FCtxBlake2S = new TBlake2SContext();
  /**
   * BLAKE2b state for the plain codes 28951 to 28954 and the keyed HMAC codes 29471 to 29474.
   */
  TBlake2BContext FCtxBlake2B = new TBlake2BContext();
  TRMD160Context FCtxRMD160 = new TRMD160Context();
  TWhirlpoolContext FCtxWhirlpool = new TWhirlpoolContext();
  /**
   * Running checksum for both CRC codes, 28938 and 28959; initializeDigest sets it to 0 and
   * finalizeDigest writes it out as four bytes.
   */
  int FCRC32;
  /**
   * Output of the last finalizeDigest; for the Poly1305 code 29462 it is instead written by each
   * updateDigest call. finish returns a copy, never this array itself.
   */
  byte[] FDigest;
  /**
   * Key object; HMAC codes read its value, UMAC and GOST MAC codes read value and IV.
   * initializeDigest may overwrite its value with a hash when it exceeds the HMAC block size.
   */
  TElCustomCryptoKey FKeyMaterial;
  /**
   * True for MAC codes other than the four UMAC codes; selects the inner and outer pad steps in
   * initializeDigest and finalizeDigest.
   */
  boolean FUseHMAC;
  /**
   * HMAC pad length in bytes, assigned only when FUseHMAC is true; both the inner and outer pad
   * use it.
   */
  int FHMACBlockSize;
  /**
   * Output length for codes 28957 and 28958; initializeDigest sets it to 32 or 64, and
   * setHashFunctionProp can change it until the next reset.
   */
  int FShakeOutputLength;
  
  /**
   * UMAC engine, created by initializeDigest for codes 29456 to 29459 and freed by Destroy, by
   * clone on the copy, and before it is recreated.
   */
  TElUMAC FCtxUMAC;
  
  /**
   * Holds a TElGOSTMD for the hash code 28940 or a TElGOST for the MAC code 29460; created lazily
   * and reused across resets.
   */
  TElGOSTBase FCtxGOST;
  
  /**
   * Collected input for the pass-through code 29182; finalizeDigest hands this array to FDigest as
   * it is.
   */
  byte[] FCtxNoHash;
  /**
   * Hardware use policy; only its ordinal is read, compared with 1 and 2 before each SHA-2 or CRC
   * call.
   */
  TSBHardwareCryptoUsePolicy FHardwareCryptoUsePolicy;
  /**
   * Cached at initialization for SHA-2 codes only, so the hardware check runs once per reset and
   * not on every update.
   */
  boolean FHardwareSHA2Supported;
  boolean FHardwareCRC32Supported;
  
  /**
   * Prepares the state for FAlgorithm: caches hardware flags, derives the HMAC inner pad from the
   * key when FUseHMAC is set, then initializes the matching context and pushes that pad into it.
   * Called by both main constructors and by reset, so it must leave the object ready for
   * updateDigest. It reads FAlgorithm, FUseHMAC, FKeyMaterial and FHardwareCryptoUsePolicy, so
   * those must be assigned first; an unknown code throws EElHashFunctionUnsupportedError from the
   * main switch.
   */
  final void  initializeDigest( TElCPParameters Value ) 
  {
    TMessageDigest128 AHash128 = new TMessageDigest128();
    TMessageDigest160 AHash160 = new TMessageDigest160();
    TMessageDigest224 AHash224 = new TMessageDigest224();
    TMessageDigest256 AHash256 = new TMessageDigest256();
    TMessageDigest384 AHash384 = new TMessageDigest384();
    TMessageDigest512 AHash512 = new TMessageDigest512();
    byte PadBuffer[];
    byte HashBuf[];
    int i;
    // Both buffers start empty so the finally block can release them even when an exception comes
    // before they are filled.
    PadBuffer = new byte[0];
    HashBuf = new byte[0];
    
    try {
        
      // The eight SHA-2 codes, plain and HMAC, are the only ones that read FHardwareSHA2Supported;
      // for other codes the flag keeps its earlier value.
      if (FAlgorithm == 28932 || FAlgorithm == 28934 || FAlgorithm == 28933 || FAlgorithm == 28935 || FAlgorithm == 29442 || FAlgorithm == 29443 || FAlgorithm == 29444 || FAlgorithm == 29445)
        {
          // Hardware is used only if the global setting allows it and the CPU check passes; either
          // being false selects the software routines later.
          if (SBUtils.hardwareSHA2CryptoAccelerationAllowed() && SBSHA2Enh.isHardwareSHA2Supported())
            FHardwareSHA2Supported = true;
          else
            FHardwareSHA2Supported = false;
        }
      
      // Both CRC codes read FHardwareCRC32Supported in updateDigest; it is refreshed here on each
      // reset.
      if (FAlgorithm == 28938 || FAlgorithm == 28959)
        {
          if (SBUtils.hardwareCRC32CryptoAccelerationAllowed() && TElBuiltInCRCFunction.isEnhancedCRCSupported(TElBuiltInCRCFunction.class))
            FHardwareCRC32Supported = true;
          else
            FHardwareCRC32Supported = false;
        }
      
      // Outside HMAC mode HashBuf stays empty; the keyed BLAKE2 cases below pass HashBuf as the
      // key, so they rely on the HMAC branch having filled it.
      if (!FUseHMAC)
        HashBuf = SBUtils.emptyArray();
      else
      {
        // Chooses the pad length from the code: 128 for the HMAC SHA-384 and SHA-512 codes, 144,
        // 136, 104 and 72 for the HMAC SHA-3 codes with 28, 32, 48 and 64 byte outputs, and 64
        // otherwise, for example for HMAC SHA-1, SHA-256, MD5, RIPEMD-160 and the BLAKE2 codes.
        if (FAlgorithm == 29444 || FAlgorithm == 29445)
          FHMACBlockSize = 128;
        else if ((FAlgorithm == 29463))
          FHMACBlockSize = 144;
        else if ((FAlgorithm == 29464))
          FHMACBlockSize = 136;
        else if ((FAlgorithm == 29465))
          FHMACBlockSize = 104;
        else if ((FAlgorithm == 29466))
          FHMACBlockSize = 72;
        else
          FHMACBlockSize = 64;
        
        // Only TElBuiltInMACKey key objects are accepted for HMAC; any other type, including null,
        // fails with error 88070 before the key value is read.
        if (!(FKeyMaterial instanceof TElBuiltInMACKey))
          throw new EElHashFunctionError(88070, "Invalid key material");
        
        // keys longer than the block size are replaced by their hash
        if ((FKeyMaterial.getValue()!=null?FKeyMaterial.getValue().length:0) > FHMACBlockSize)
        {
          // The key is copied first so the hash functions below work on a private buffer rather
          // than on the array held by the key object.
          HashBuf = SBUtils.cloneArray(FKeyMaterial.getValue());
          
          // hardware policy ordinal 2 selects the software code, ordinal 1 requires hardware support
          switch (FAlgorithm)
          {
            // Each case hashes the whole key with the same algorithm as the HMAC; for example a
            // 100-byte key with code 29443 exceeds the 64-byte block and becomes a 32-byte SHA-256
            // digest.
            case 29441:
              SBSHA.hashSHA1(HashBuf, (HashBuf!=null?HashBuf.length:0)).fpcDeepCopy(AHash160);
              HashBuf = SBUtils.digestToByteArray160(AHash160);
              break;
            case 29442:
              // With ordinal 2, or with no hardware, the software routine runs; inside that branch
              // ordinal 1 throws because hardware was demanded but is missing. With hardware
              // present and any ordinal other than 2, SBSHA2Enh is used.
              if (FHardwareCryptoUsePolicy.fpcOrdinal() == 2 || !FHardwareSHA2Supported)
              {
                if (FHardwareCryptoUsePolicy.fpcOrdinal() == 1 && !FHardwareSHA2Supported)
                  throw new EObnoRixError("SSE4.2 is not supported");
                SBSHA2.hashSHA224(HashBuf, 0, (HashBuf!=null?HashBuf.length:0)).fpcDeepCopy(AHash224);
              }
              else
                SBSHA2Enh.hashSHA224(HashBuf, 0, (HashBuf!=null?HashBuf.length:0)).fpcDeepCopy(AHash224);
              
              HashBuf = SBUtils.digestToByteArray224(AHash224);
              break;
            case 29443:
              if (FHardwareCryptoUsePolicy.fpcOrdinal() == 2 || !FHardwareSHA2Supported)
              {
                if (FHardwareCryptoUsePolicy.fpcOrdinal() == 1 && !FHardwareSHA2Supported)
                  throw new EObnoRixError("SSE4.2 is not supported");
                SBSHA2.hashSHA256(HashBuf, 0, (HashBuf!=null?HashBuf.length:0)).fpcDeepCopy(AHash256);
              }
              else
                SBSHA2Enh.hashSHA256(HashBuf, 0, (HashBuf!=null?HashBuf.length:0)).fpcDeepCopy(AHash256);
              
              HashBuf = SBUtils.digestToByteArray256(AHash256);
              break;
            case 29444:
              if (FHardwareCryptoUsePolicy.fpcOrdinal() == 2 || !FHardwareSHA2Supported)
              {
                if (FHardwareCryptoUsePolicy.fpcOrdinal() == 1 && !FHardwareSHA2Supported)
                  throw new EObnoRixError("SSE4.2 is not supported");
                SBSHA2.hashSHA384(HashBuf, 0, (HashBuf!=null?HashBuf.length:0)).fpcDeepCopy(AHash384);
              }
              else
                SBSHA2Enh.hashSHA384(HashBuf, 0, (HashBuf!=null?HashBuf.length:0)).fpcDeepCopy(AHash384);
              
              HashBuf = SBUtils.digestToByteArray384(AHash384);
              break;
            case 29445:
              if (FHardwareCryptoUsePolicy.fpcOrdinal() == 2 || !FHardwareSHA2Supported)
              {
                if (FHardwareCryptoUsePolicy.fpcOrdinal() == 1 && !FHardwareSHA2Supported)
                  throw new EObnoRixError("SSE4.2 is not supported");
                SBSHA2.hashSHA512(HashBuf, 0, (HashBuf!=null?HashBuf.length:0)).fpcDeepCopy(AHash512);
              }
              else
                SBSHA2Enh.hashSHA512(HashBuf, 0, (HashBuf!=null?HashBuf.length:0)).fpcDeepCopy(AHash512);
              
              HashBuf = SBUtils.digestToByteArray512(AHash512);
              break;
            case 29446:
              SBMD.hashMD5(HashBuf, (HashBuf!=null?HashBuf.length:0)).fpcDeepCopy(AHash128);
              HashBuf = SBUtils.digestToByteArray128(AHash128);
              break;
            case 29447:
              SBRIPEMD.hashRMD160(HashBuf, (HashBuf!=null?HashBuf.length:0)).fpcDeepCopy(AHash160);
              HashBuf = SBUtils.digestToByteArray160(AHash160);
              break;
            case 29463:
              // The last argument is the digest length in bytes, the same value the matching HMAC
              // case later gives to initializeSHA3.
              HashBuf = SBSHA3.hashSHA3(HashBuf, 0, (HashBuf!=null?HashBuf.length:0), 28);
              break;
            case 29464:
              HashBuf = SBSHA3.hashSHA3(HashBuf, 0, (HashBuf!=null?HashBuf.length:0), 32);
              break;
            case 29465:
              HashBuf = SBSHA3.hashSHA3(HashBuf, 0, (HashBuf!=null?HashBuf.length:0), 48);
              break;
            case 29466:
              HashBuf = SBSHA3.hashSHA3(HashBuf, 0, (HashBuf!=null?HashBuf.length:0), 64);
              break;
            default:
              // Reached only for an HMAC code whose long-key hash is not listed here, such as the
              // BLAKE2 HMAC codes with a key longer than 64 bytes.
              throw new EElHashFunctionUnsupportedError(88081, "Unsupported algorithm (%d)", getAlgorithm());
            
          }
          
          // The hashed key replaces the stored key value, so finalizeDigest builds the outer pad
          // from the same shortened key, and a later reset finds it no longer than the block and
          // skips hashing it again.
          FKeyMaterial.setValue(SBUtils.cloneArray(HashBuf));
        }
        else
          HashBuf = SBUtils.cloneArray(FKeyMaterial.getValue());
        
        // HMAC inner padding: key XOR 0x36
        PadBuffer = (byte[]) system.fpc_setlength_dynarr_generic(PadBuffer, new byte[FHMACBlockSize], false, true);
        // Every pad byte starts as 0x36; the loop then XORs in the key over its own length only,
        // leaving the rest at 0x36.
        system.fillchar(PadBuffer, FHMACBlockSize, (byte)(0x36));
        // The loop runs k from 0 to i inclusive; with an empty key i is -1, so the guard skips it
        // and the pad stays all 0x36. A 20-byte key with a 64-byte block changes bytes 0 to 19 and
        // leaves bytes 20 to 63 as 0x36.
        i = (HashBuf!=null?HashBuf.length:0) - 1;
        {
          int k = 0;
          if (k <= i)
            do {
              PadBuffer[k] = (byte)((((int) HashBuf[k])&255) ^ (((int) PadBuffer[k])&255));
            } while ( -1 < i ? k++ < i : k++ > i );}
        
      }

      // Plain codes only initialize a context, HMAC codes also hash the FHMACBlockSize-byte inner
      // pad into it, and MAC codes build their engine from the key.
      switch (FAlgorithm)
      {
        case 28929:
          SBSHA.initializeSHA1(FCtxSHA1);
          break;
        case 28930:
          SBMD.initializeMD5(FCtxMD5);
          break;
        case 28931:
          SBMD.initializeMD2(FCtxMD2);
          break;
        case 28932:
          SBSHA2.initializeSHA256(FCtxSHA256);
          break;
        case 28933:
          // SHA-384 uses the 512-bit context, which is why updateDigest and finalizeDigest pass
          // FCtxSHA512 for this code.
          SBSHA2.initializeSHA384(FCtxSHA512);
          break;
        case 28934:
          SBSHA2.initializeSHA512(FCtxSHA512);
          break;
        case 28935:
          // SHA-224 is set up in the 256-bit context, matching the FCtxSHA256 argument used for it
          // in updateDigest and finalizeDigest.
          SBSHA2.initializeSHA224(FCtxSHA256);
          break;
        case 28937:
          SBRIPEMD.initializeRMD160(FCtxRMD160);
          break;
        case 28938:
          // A zero start value here matches the inverted handling of the software CRC path in
          // updateDigest.
          FCRC32 = 0;
          break;
        case 28939:
          SBSHA.initializeSHA1(FCtxSHA1);
          SBMD.initializeMD5(FCtxMD5);
          break;
        case 28940:
          // The GOST hash engine is created on the first initialization only; later resets reuse
          // the same object and just reset it, which keeps any parameter set chosen by
          // setHashFunctionProp.
          if (FCtxGOST == null)
            FCtxGOST = new TElGOSTMD();
          FCtxGOST.reset();
          break;
        case 28941:
          SBWhirlpool.initializeWhirlpool(FCtxWhirlpool);
          break;
        case 28943:
          // The second argument is the output length in bytes: 28, 48, 64 and 32 for codes 28943,
          // 28944, 28945 and 28946.
          SBSHA3.initializeSHA3(FCtxSHA3, 28);
          break;
        case 28944:
          SBSHA3.initializeSHA3(FCtxSHA3, 48);
          break;
        case 28945:
          SBSHA3.initializeSHA3(FCtxSHA3, 64);
          break;
        case 28946:
          SBSHA3.initializeSHA3(FCtxSHA3, 32);
          break;
        case 28947:
          // Unkeyed BLAKE2s with outputs of 16, 20, 28 and 32 bytes for codes 28947 to 28950;
          // BLAKE2b below uses 20, 32, 48 and 64.
          SBBLAKE2.initializeBlake2S(FCtxBlake2S, 16, SBUtils.emptyArray());
          break;
        case 28948:
          SBBLAKE2.initializeBlake2S(FCtxBlake2S, 20, SBUtils.emptyArray());
          break;
        case 28949:
          SBBLAKE2.initializeBlake2S(FCtxBlake2S, 28, SBUtils.emptyArray());
          break;
        case 28950:
          SBBLAKE2.initializeBlake2S(FCtxBlake2S, 32, SBUtils.emptyArray());
          break;
        case 28951:
          SBBLAKE2.initializeBlake2B(FCtxBlake2B, 20, SBUtils.emptyArray());
          break;
        case 28952:
          SBBLAKE2.initializeBlake2B(FCtxBlake2B, 32, SBUtils.emptyArray());
          break;
        case 28953:
          SBBLAKE2.initializeBlake2B(FCtxBlake2B, 48, SBUtils.emptyArray());
          break;
        case 28954:
          SBBLAKE2.initializeBlake2B(FCtxBlake2B, 64, SBUtils.emptyArray());
          break;
        case 28955:
          // Codes 28955 and 28956 are set up with 16 and 32 here, while finalizeDigest draws 32
          // and 64 bytes from them, fixed regardless of FShakeOutputLength.
          SBSHA3.initializeSHA3(FCtxSHA3, 16);
          break;
        case 28956:
          SBSHA3.initializeSHA3(FCtxSHA3, 32);
          break;
        case 28957:
          SBSHA3.initializeSHA3(FCtxSHA3, 16);
          // Resetting restores these defaults, so a length set through setHashFunctionProp must be
          // set again after each reset.
          FShakeOutputLength = 32;
          break;
        case 28958:
          SBSHA3.initializeSHA3(FCtxSHA3, 32);
          FShakeOutputLength = 64;
          break;
        case 28959:
          FCRC32 = 0;
          break;
        // The no-hash mode needs no other setup; data is appended to FCtxNoHash, and a reset
        // empties that buffer.
        case 29182:
          FCtxNoHash = new byte[0];
          break;
        // HMAC codes start the inner hash: fresh context, then the padded key block, after which
        // updateDigest appends message data to the same context.
        case 29441:
          SBSHA.initializeSHA1(FCtxSHA1);
          SBSHA.hashSHA1(FCtxSHA1, PadBuffer, FHMACBlockSize);
          break;
        case 29442:
          if (FHardwareCryptoUsePolicy.fpcOrdinal() == 2 || !FHardwareSHA2Supported)
            {
              if (FHardwareCryptoUsePolicy.fpcOrdinal() == 1 && !FHardwareSHA2Supported)
                throw new EObnoRixError("SSE4.2 is not supported");
              SBSHA2.initializeSHA224(FCtxSHA256);
              SBSHA2.hashSHA224(FCtxSHA256, PadBuffer, 0, FHMACBlockSize);
            }
          else
          {
            // The hardware path still initializes through SBSHA2; the same context object is then
            // fed to SBSHA2Enh here and in updateDigest and finalizeDigest.
            SBSHA2.initializeSHA224(FCtxSHA256);
            SBSHA2Enh.hashSHA224(FCtxSHA256, PadBuffer, 0, FHMACBlockSize);
          }
          
          break;
        case 29443:
          if (FHardwareCryptoUsePolicy.fpcOrdinal() == 2 || !FHardwareSHA2Supported)
            {
              if (FHardwareCryptoUsePolicy.fpcOrdinal() == 1 && !FHardwareSHA2Supported)
                throw new EObnoRixError("SSE4.2 is not supported");
              SBSHA2.initializeSHA256(FCtxSHA256);
              SBSHA2.hashSHA256(FCtxSHA256, PadBuffer, 0, FHMACBlockSize);
            }
          else
          {
            SBSHA2.initializeSHA256(FCtxSHA256);
            SBSHA2Enh.hashSHA256(FCtxSHA256, PadBuffer, 0, FHMACBlockSize);
          }
          
          break;
        case 29444:
          if (FHardwareCryptoUsePolicy.fpcOrdinal() == 2 || !FHardwareSHA2Supported)
            {
              if (FHardwareCryptoUsePolicy.fpcOrdinal() == 1 && !FHardwareSHA2Supported)
                throw new EObnoRixError("SSE4.2 is not supported");
              SBSHA2.initializeSHA384(FCtxSHA512);
              SBSHA2.hashSHA384(FCtxSHA512, PadBuffer, 0, FHMACBlockSize);
            }
          else
          {
            SBSHA2.initializeSHA384(FCtxSHA512);
            SBSHA2Enh.hashSHA384(FCtxSHA512, PadBuffer, 0, FHMACBlockSize);
          }
          
          break;
        case 29445:
          if (FHardwareCryptoUsePolicy.fpcOrdinal() == 2 || !FHardwareSHA2Supported)
            {
              if (FHardwareCryptoUsePolicy.fpcOrdinal() == 1 && !FHardwareSHA2Supported)
                throw new EObnoRixError("SSE4.2 is not supported");
              SBSHA2.initializeSHA512(FCtxSHA512);
              SBSHA2.hashSHA512(FCtxSHA512, PadBuffer, 0, FHMACBlockSize);
            }
          else
          {
            SBSHA2.initializeSHA512(FCtxSHA512);
            SBSHA2Enh.hashSHA512(FCtxSHA512, PadBuffer, 0, FHMACBlockSize);
          }
          
          break;
        case 29446:
          SBMD.initializeMD5(FCtxMD5);
          SBMD.hashMD5(FCtxMD5, PadBuffer, FHMACBlockSize);
          break;
        case 29447:
          SBRIPEMD.initializeRMD160(FCtxRMD160);
          SBRIPEMD.hashRMD160(FCtxRMD160, PadBuffer, FHMACBlockSize);
          break;
        case 29456:
        case 29457:
        case 29458:
        case 29459:
          {
            // Any engine left from an earlier reset is freed before a new one is built, so each
            // reset starts a fresh UMAC from the current key value.
            if (FCtxUMAC != null)
            {
              Object[] dAn = { FCtxUMAC };
              SBUtils.freeAndNil(dAn);
              FCtxUMAC = (TElUMAC)dAn[0];
            }
            
            // The second argument grows with the code: 4, 8, 12 and 16 for codes 29456, 29457,
            // 29458 and 29459.
            if (FAlgorithm == 29456)
              FCtxUMAC = new TElUMAC(FKeyMaterial.getValue(), 4);
            else if (FAlgorithm == 29457)
              FCtxUMAC = new TElUMAC(FKeyMaterial.getValue(), 8);
            else if (FAlgorithm == 29458)
              FCtxUMAC = new TElUMAC(FKeyMaterial.getValue(), 12);
            else
              FCtxUMAC = new TElUMAC(FKeyMaterial.getValue(), 16);
            break;
          }
        
        case 29460:
          // The GOST MAC engine takes IV and key from the key object on every reset, so a key
          // changed with setKeyMaterial takes effect at the next reset.
          if (FCtxGOST == null)
            FCtxGOST = new TElGOST();
          ((TElGOST)FCtxGOST).setIV(FKeyMaterial.getIV());
          ((TElGOST)FCtxGOST).setKey(FKeyMaterial.getValue());
          FCtxGOST.reset();
          break;
        // Poly1305 has no running state here; each updateDigest call computes a tag on its own.
        case 29462:
          break;
        case 29463:
          SBSHA3.initializeSHA3(FCtxSHA3, 28);
          SBSHA3.hashSHA3(FCtxSHA3, PadBuffer, 0, FHMACBlockSize);
          break;
        case 29464:
          SBSHA3.initializeSHA3(FCtxSHA3, 32);
          SBSHA3.hashSHA3(FCtxSHA3, PadBuffer, 0, FHMACBlockSize);
          break;
        case 29465:
          SBSHA3.initializeSHA3(FCtxSHA3, 48);
          SBSHA3.hashSHA3(FCtxSHA3, PadBuffer, 0, FHMACBlockSize);
          break;
        case 29466:
          SBSHA3.initializeSHA3(FCtxSHA3, 64);
          SBSHA3.hashSHA3(FCtxSHA3, PadBuffer, 0, FHMACBlockSize);
          break;
        case 29467:
          // The keyed BLAKE2 codes pass HashBuf, the possibly hashed key, as the BLAKE2 key and
          // then also hash the inner pad.
          SBBLAKE2.initializeBlake2S(FCtxBlake2S, 16, HashBuf);
          SBBLAKE2.hashBlake2S(FCtxBlake2S, PadBuffer, 0, FHMACBlockSize);
          break;
        case 29468:
          SBBLAKE2.initializeBlake2S(FCtxBlake2S, 20, HashBuf);
          SBBLAKE2.hashBlake2S(FCtxBlake2S, PadBuffer, 0, FHMACBlockSize);
          break;
        case 29469:
          SBBLAKE2.initializeBlake2S(FCtxBlake2S, 28, HashBuf);
          SBBLAKE2.hashBlake2S(FCtxBlake2S, PadBuffer, 0, FHMACBlockSize);
          break;
        case 29470:
          SBBLAKE2.initializeBlake2S(FCtxBlake2S, 32, HashBuf);
          SBBLAKE2.hashBlake2S(FCtxBlake2S, PadBuffer, 0, FHMACBlockSize);
          break;
        case 29471:
          SBBLAKE2.initializeBlake2B(FCtxBlake2B, 20, HashBuf);
          SBBLAKE2.hashBlake2B(FCtxBlake2B, PadBuffer, 0, FHMACBlockSize);
          break;
        case 29472:
          SBBLAKE2.initializeBlake2B(FCtxBlake2B, 32, HashBuf);
          SBBLAKE2.hashBlake2B(FCtxBlake2B, PadBuffer, 0, FHMACBlockSize);
          break;
        case 29473:
          SBBLAKE2.initializeBlake2B(FCtxBlake2B, 48, HashBuf);
          SBBLAKE2.hashBlake2B(FCtxBlake2B, PadBuffer, 0, FHMACBlockSize);
          break;
        case 29474:
          SBBLAKE2.initializeBlake2B(FCtxBlake2B, 64, HashBuf);
          SBBLAKE2.hashBlake2B(FCtxBlake2B, PadBuffer, 0, FHMACBlockSize);
          break;
        // Unknown codes throw here, after the optional HMAC key work; the finally block still
        // releases the buffers.
        default:
          throw new EElHashFunctionUnsupportedError(88081, "Unsupported algorithm (%d)", getAlgorithm());
        
      }
      
    }
    finally
    {
      // Runs on normal exit and on exceptions, handing the key-derived pad and key copy to
      // SBUtils.releaseArray.
      byte[][] dAnPadBuffer = { PadBuffer };
      SBUtils.releaseArray(dAnPadBuffer);
      byte[][] dAnHashBuf = { HashBuf };
      SBUtils.releaseArray(dAnHashBuf);
    }
  }
  
  /**
   * Feeds Size bytes of Buffer, starting at Offset, into the context chosen by FAlgorithm. HMAC
   * codes share the plain case of their hash, because the inner pad is already in the context.
   * Must follow initializeDigest or reset; after finalizeDigest the contexts hold finished state
   * until reset.
   */
  final void  updateDigest( byte[] Buffer, int Offset, int Size ) 
  {
    // Scratch space for the 16-byte Poly1305 tag, copied into FDigest below.
    byte[] Tag = new byte[16];
    byte HashBuf[];
    HashBuf = new byte[0];
    
    try {
        
      
      switch (FAlgorithm)
      {
        case 28929:
        case 29441:
          SBSHA.hashSHA1(FCtxSHA1, Buffer, Offset, Size);
          break;
        case 28930:
        case 29446:
          // hashMD5 takes a buffer and a length but no offset, so the requested slice is copied
          // first; the RIPEMD-160 case below does the same.
          HashBuf = SBUtils.cloneArray(Buffer, Offset, Size);
          SBMD.hashMD5(FCtxMD5, HashBuf, Size);
          break;
        case 28931:
          SBMD.hashMD2(FCtxMD2, Buffer, Offset, Size);
          break;
        case 28932:
        case 29443:
          // Same policy test as in initializeDigest: ordinal 2 or missing hardware takes SBSHA2,
          // and ordinal 1 without hardware throws.
          if (FHardwareCryptoUsePolicy.fpcOrdinal() == 2 || !FHardwareSHA2Supported)
          {
            if (FHardwareCryptoUsePolicy.fpcOrdinal() == 1 && !FHardwareSHA2Supported)
              throw new EObnoRixError("SSE4.2 is not supported");
            SBSHA2.hashSHA256(FCtxSHA256, Buffer, Offset, Size);
          }
          else
            SBSHA2Enh.hashSHA256(FCtxSHA256, Buffer, Offset, Size);
          
          break;
        case 28933:
        case 29444:
          if (FHardwareCryptoUsePolicy.fpcOrdinal() == 2 || !FHardwareSHA2Supported)
          {
            if (FHardwareCryptoUsePolicy.fpcOrdinal() == 1 && !FHardwareSHA2Supported)
              throw new EObnoRixError("SSE4.2 is not supported");
            SBSHA2.hashSHA384(FCtxSHA512, Buffer, Offset, Size);
          }
          else
            SBSHA2Enh.hashSHA384(FCtxSHA512, Buffer, Offset, Size);
          
          break;
        case 28934:
        case 29445:
          if (FHardwareCryptoUsePolicy.fpcOrdinal() == 2 || !FHardwareSHA2Supported)
          {
            if (FHardwareCryptoUsePolicy.fpcOrdinal() == 1 && !FHardwareSHA2Supported)
              throw new EObnoRixError("SSE4.2 is not supported");
            SBSHA2.hashSHA512(FCtxSHA512, Buffer, Offset, Size);
          }
          else
            SBSHA2Enh.hashSHA512(FCtxSHA512, Buffer, Offset, Size);
          
          break;
        case 28935:
        case 29442:
          if (FHardwareCryptoUsePolicy.fpcOrdinal() == 2 || !FHardwareSHA2Supported)
          {
            if (FHardwareCryptoUsePolicy.fpcOrdinal() == 1 && !FHardwareSHA2Supported)
              throw new EObnoRixError("SSE4.2 is not supported");
            SBSHA2.hashSHA224(FCtxSHA256, Buffer, Offset, Size);
          }
          else
            SBSHA2Enh.hashSHA224(FCtxSHA256, Buffer, Offset, Size);
          
          break;
        case 28937:
        case 29447:
          HashBuf = SBUtils.cloneArray(Buffer, Offset, Size);
          SBRIPEMD.hashRMD160(FCtxRMD160, HashBuf, Size);
          break;
        case 28938:
          if (FHardwareCryptoUsePolicy.fpcOrdinal() == 2 || !FHardwareCRC32Supported)
          {
            if (FHardwareCryptoUsePolicy.fpcOrdinal() == 1 && !FHardwareCRC32Supported)
              throw new EObnoRixError("SSE4.2 is not supported");
            // The software routine gets and returns the inverted running value, while FCRC32 is
            // stored uninverted; starting from 0 the seed passed is ~0, all bits set.
            FCRC32 = ~SBCRC.crc32(Buffer, Offset, Size, ~FCRC32);
          }
          else
            FCRC32 = TElBuiltInCRCFunction.crc32(TElBuiltInCRCFunction.class,Buffer, Offset, Size, FCRC32);
          
          break;
        case 28939:
          // The combined code feeds the same bytes to SHA-1 and, through a sliced copy, to MD5.
          SBSHA.hashSHA1(FCtxSHA1, Buffer, Offset, Size);
          HashBuf = SBUtils.cloneArray(Buffer, Offset, Size);
          SBMD.hashMD5(FCtxMD5, HashBuf, Size);
          break;
        case 28940:
          ((TElGOSTMD)FCtxGOST).update(Buffer, Offset, Size);
          break;
        case 28941:
          SBWhirlpool.hashWhirlpool(FCtxWhirlpool, Buffer, Offset, Size);
          break;
        case 28943:
        case 28944:
        case 28945:
        case 28946:
          SBSHA3.hashSHA3(FCtxSHA3, Buffer, Offset, Size);
          break;
        case 28947:
        case 28948:
        case 28949:
        case 28950:
          SBBLAKE2.hashBlake2S(FCtxBlake2S, Buffer, Offset, Size);
          break;
        case 28951:
        case 28952:
        case 28953:
        case 28954:
          SBBLAKE2.hashBlake2B(FCtxBlake2B, Buffer, Offset, Size);
          break;
        case 28955:
        case 28956:
        case 28957:
        case 28958:
          SBSHA3.hashSHA3(FCtxSHA3, Buffer, Offset, Size);
          break;
        case 28959:
          if (FHardwareCryptoUsePolicy.fpcOrdinal() == 2 || !FHardwareCRC32Supported)
          {
            if (FHardwareCryptoUsePolicy.fpcOrdinal() == 1 && !FHardwareCRC32Supported)
              throw new EObnoRixError("SSE4.2 is not supported");
            // CRC32C passes FCRC32 to both routines unchanged, unlike the CRC32 software path
            // above.
            FCRC32 = SBCRC.crc32C(Buffer, Offset, Size, FCRC32);
          }
          else
            FCRC32 = TElBuiltInCRCFunction.crc32C(TElBuiltInCRCFunction.class,Buffer, Offset, Size, FCRC32);
          
          break;
        case 29182:
          {
            // no hashing: the data is collected as is
            int OldLen = (FCtxNoHash!=null?FCtxNoHash.length:0);
            // The buffer grows by Size each call; with 10 bytes collected and Size 5 it becomes 15
            // bytes, and the new bytes land at positions 10 to 14.
            FCtxNoHash = (byte[]) system.fpc_setlength_dynarr_generic(FCtxNoHash, new byte[OldLen + Size], false, true);
            SBUtils.sbMove(Buffer, Offset, FCtxNoHash, OldLen, Size);
            break;
          }
        
        case 29456:
        case 29457:
        case 29458:
        case 29459:
          // FCtxUMAC is built by initializeDigest for these codes, so update before initialization
          // would find it null.
          FCtxUMAC.update(Buffer, Offset, Size);
          break;
        case 29460:
          ((TElGOST)FCtxGOST).mac_Block(Buffer, Offset, Size);
          break;
        case 29462:
          {
            // The tag covers only this call's bytes and replaces FDigest, so after several updates
            // finish returns the tag of the last chunk.
            HashBuf = SBUtils.cloneArray(Buffer, Offset, Size);
            system.fpc_copy_shallow_array(SBPoly1305.generatePoly1305(FKeyMaterial.getValue(), HashBuf), Tag, -1, -1);
            // FDigest gets exactly 16 bytes, filled from Tag by the loop below.
            FDigest = (byte[]) system.fpc_setlength_dynarr_generic(FDigest, new byte[16], false, true);
            for (int k = 0; k < 16; k++)
              FDigest[k] = Tag[k];
            break;
          }
        
        case 29463:
        case 29464:
        case 29465:
        case 29466:
          SBSHA3.hashSHA3(FCtxSHA3, Buffer, Offset, Size);
          break;
        case 29467:
        case 29468:
        case 29469:
        case 29470:
          SBBLAKE2.hashBlake2S(FCtxBlake2S, Buffer, Offset, Size);
          break;
        case 29471:
        case 29472:
        case 29473:
        case 29474:
          SBBLAKE2.hashBlake2B(FCtxBlake2B, Buffer, Offset, Size);
          break;
        default:
          throw new EElHashFunctionUnsupportedError(88081, "Unsupported algorithm (%d)", FAlgorithm);
        
      }
      
    }
    finally
    {
      // The sliced copies made for MD5, RIPEMD-160 and Poly1305 are released here on every exit.
      byte[][] dAnHashBuf = { HashBuf };
      SBUtils.releaseArray(dAnHashBuf);
    }
  }
  
  /**
   * Completes the current computation and leaves the result in FDigest. HMAC codes finish the
   * inner hash, reinitialize the same context, hash the outer pad and the inner digest, and finish
   * again. The contexts are not ready for more data afterwards; reset must run before reuse.
   */
  final void  finalizeDigest() 
  {
    TMessageDigest128 AHash128 = new TMessageDigest128();
    TMessageDigest160 AHash160 = new TMessageDigest160();
    TMessageDigest224 AHash224 = new TMessageDigest224();
    TMessageDigest256 AHash256 = new TMessageDigest256();
    TMessageDigest384 AHash384 = new TMessageDigest384();
    TMessageDigest512 AHash512 = new TMessageDigest512();
    byte PadBuffer[];
    int i;
    PadBuffer = new byte[0];
    
    try {
        
      if (FUseHMAC)
      {
        // HMAC outer padding: key XOR 0x5C
        PadBuffer = (byte[]) system.fpc_setlength_dynarr_generic(PadBuffer, new byte[FHMACBlockSize], false, true);
        system.fillchar(PadBuffer, FHMACBlockSize, (byte)(0x5C));
        // The key is read again here rather than taken from initializeDigest, so a long key
        // already replaced by its hash gives the outer pad the same shortened key as the inner
        // one.
        i = (FKeyMaterial.getValue()!=null?FKeyMaterial.getValue().length:0) - 1;
        {
          int k = 0;
          if (k <= i)
            do {
              PadBuffer[k] = (byte)((((int) FKeyMaterial.getValue()[k])&255) ^ (((int) PadBuffer[k])&255));
            } while ( -1 < i ? k++ < i : k++ > i );}
      }
      
      // Each case converts the finished context into FDigest; digest sizes follow the
      // initialization, for example 20 bytes for SHA-1 and 64 for SHA-512.
      switch (FAlgorithm)
      {
        case 28929:
          SBSHA.finalizeSHA1(FCtxSHA1).fpcDeepCopy(AHash160);
          FDigest = SBUtils.digestToByteArray160(AHash160);
          break;
        case 28930:
          SBMD.finalizeMD5(FCtxMD5).fpcDeepCopy(AHash128);
          FDigest = SBUtils.digestToByteArray128(AHash128);
          break;
        case 28931:
          SBMD.finalizeMD2(FCtxMD2).fpcDeepCopy(AHash128);
          FDigest = SBUtils.digestToByteArray128(AHash128);
          break;
        case 28932:
          if (FHardwareCryptoUsePolicy.fpcOrdinal() == 2 || !FHardwareSHA2Supported)
          {
            if (FHardwareCryptoUsePolicy.fpcOrdinal() == 1 && !FHardwareSHA2Supported)
              throw new EObnoRixError("SSE4.2 is not supported");
            SBSHA2.finalizeSHA256(FCtxSHA256).fpcDeepCopy(AHash256);
          }
          else
            SBSHA2Enh.finalizeSHA256(FCtxSHA256).fpcDeepCopy(AHash256);
          
          FDigest = SBUtils.digestToByteArray256(AHash256);
          break;
        case 28933:
          if (FHardwareCryptoUsePolicy.fpcOrdinal() == 2 || !FHardwareSHA2Supported)
          {
            if (FHardwareCryptoUsePolicy.fpcOrdinal() == 1 && !FHardwareSHA2Supported)
              throw new EObnoRixError("SSE4.2 is not supported");
            SBSHA2.finalizeSHA384(FCtxSHA512).fpcDeepCopy(AHash384);
          }
          else
            SBSHA2Enh.finalizeSHA384(FCtxSHA512).fpcDeepCopy(AHash384);
          
          FDigest = SBUtils.digestToByteArray384(AHash384);
          break;
        case 28934:
          if (FHardwareCryptoUsePolicy.fpcOrdinal() == 2 || !FHardwareSHA2Supported)
          {
            if (FHardwareCryptoUsePolicy.fpcOrdinal() == 1 && !FHardwareSHA2Supported)
              throw new EObnoRixError("SSE4.2 is not supported");
            SBSHA2.finalizeSHA512(FCtxSHA512).fpcDeepCopy(AHash512);
          }
          else
            SBSHA2Enh.finalizeSHA512(FCtxSHA512).fpcDeepCopy(AHash512);
          
          FDigest = SBUtils.digestToByteArray512(AHash512);
          break;
        case 28935:
          if (FHardwareCryptoUsePolicy.fpcOrdinal() == 2 || !FHardwareSHA2Supported)
          {
            if (FHardwareCryptoUsePolicy.fpcOrdinal() == 1 && !FHardwareSHA2Supported)
              throw new EObnoRixError("SSE4.2 is not supported");
            SBSHA2.finalizeSHA224(FCtxSHA256).fpcDeepCopy(AHash224);
          }
          else
            SBSHA2Enh.finalizeSHA224(FCtxSHA256).fpcDeepCopy(AHash224);
          
          FDigest = SBUtils.digestToByteArray224(AHash224);
          break;
        case 28937:
          SBRIPEMD.finalizeRMD160(FCtxRMD160).fpcDeepCopy(AHash160);
          FDigest = SBUtils.digestToByteArray160(AHash160);
          break;
        case 28938:
        case 28959:
          // The CRC is written least significant byte first; FCRC32 equal to 0x12345678 gives the
          // bytes 0x78, 0x56, 0x34, 0x12.
          FDigest = (byte[]) system.fpc_setlength_dynarr_generic(FDigest, new byte[4], false, true);
          FDigest[0] = (byte)(FCRC32 & 255);
          FDigest[1] = (byte)((FCRC32 >>> 8) & 255);
          FDigest[2] = (byte)((FCRC32 >>> 16) & 255);
          FDigest[3] = (byte)((FCRC32 >>> 24) & 255);
          break;
        case 28939:
          // MD5 is finished first, so the combined result is 36 bytes: 16 of MD5 followed by 20 of
          // SHA-1.
          SBMD.finalizeMD5(FCtxMD5).fpcDeepCopy(AHash128);
          FDigest = SBUtils.digestToByteArray128(AHash128);
          SBSHA.finalizeSHA1(FCtxSHA1).fpcDeepCopy(AHash160);
          FDigest = SBUtils.sbConcatArrays(FDigest, SBUtils.digestToByteArray160(AHash160));
          break;
        case 28940:
          {
            // A one-slot array receives the output from final__2, the same out-parameter pattern
            // used by the UMAC and GOST MAC cases.
            byte[][] Output = new byte[1][];
            system.fpc_initialize_array_dynarr(Output, 0);
            ((TElGOSTMD)FCtxGOST).final__2(Output);
            PadBuffer = Output[0];
            // PadBuffer now holds the engine's output array and is released in the finally block,
            // so FDigest must be a separate copy.
            FDigest = SBUtils.cloneArray(PadBuffer);
            break;
          }
        
        case 28941:
          SBWhirlpool.finalizeWhirlpool(FCtxWhirlpool).fpcDeepCopy(AHash512);
          FDigest = SBUtils.digestToByteArray512(AHash512);
          break;
        case 28943:
        case 28944:
        case 28945:
        case 28946:
          FDigest = SBSHA3.finalizeSHA3(FCtxSHA3);
          break;
        case 28947:
        case 28948:
        case 28949:
        case 28950:
          FDigest = SBBLAKE2.finalizeBlake2S(FCtxBlake2S);
          break;
        case 28951:
        case 28952:
        case 28953:
        case 28954:
          FDigest = SBBLAKE2.finalizeBlake2B(FCtxBlake2B);
          break;
        case 28955:
          // These two output lengths are fixed, unlike the codes below that read
          // FShakeOutputLength.
          FDigest = SBSHA3.finalizeSHAKE(FCtxSHA3, 32);
          break;
        case 28956:
          FDigest = SBSHA3.finalizeSHAKE(FCtxSHA3, 64);
          break;
        case 28957:
        case 28958:
          // Uses the length set by initializeDigest or later by setHashFunctionProp, 32 or 64
          // bytes by default.
          FDigest = SBSHA3.finalizeSHAKE(FCtxSHA3, FShakeOutputLength);
          break;
        case 29182:
          // FDigest refers to the same array as FCtxNoHash; a reset gives FCtxNoHash a new array,
          // and finish returns a copy in any case.
          FDigest = FCtxNoHash;
          break;
        case 29441:
          // Outer HMAC pass: the 20-byte inner digest is hashed after the FHMACBlockSize-byte
          // outer pad in a freshly initialized context.
          SBSHA.finalizeSHA1(FCtxSHA1).fpcDeepCopy(AHash160);
          FDigest = SBUtils.digestToByteArray160(AHash160);
          SBSHA.initializeSHA1(FCtxSHA1);
          SBSHA.hashSHA1(FCtxSHA1, PadBuffer, FHMACBlockSize);
          SBSHA.hashSHA1(FCtxSHA1, FDigest, (FDigest!=null?FDigest.length:0));
          SBSHA.finalizeSHA1(FCtxSHA1).fpcDeepCopy(AHash160);
          FDigest = SBUtils.digestToByteArray160(AHash160);
          break;
        case 29442:
          if (FHardwareCryptoUsePolicy.fpcOrdinal() == 2 || !FHardwareSHA2Supported)
          {
            if (FHardwareCryptoUsePolicy.fpcOrdinal() == 1 && !FHardwareSHA2Supported)
              throw new EObnoRixError("SSE4.2 is not supported");
            SBSHA2.finalizeSHA224(FCtxSHA256).fpcDeepCopy(AHash224);
            FDigest = SBUtils.digestToByteArray224(AHash224);
            SBSHA2.initializeSHA224(FCtxSHA256);
            SBSHA2.hashSHA224(FCtxSHA256, PadBuffer, 0, FHMACBlockSize);
            SBSHA2.hashSHA224(FCtxSHA256, FDigest, 0, (FDigest!=null?FDigest.length:0));
            SBSHA2.finalizeSHA224(FCtxSHA256).fpcDeepCopy(AHash224);
          }
          else
          {
            SBSHA2Enh.finalizeSHA224(FCtxSHA256).fpcDeepCopy(AHash224);
            FDigest = SBUtils.digestToByteArray224(AHash224);
            // As in initializeDigest, the hardware path reinitializes through SBSHA2 and continues
            // with SBSHA2Enh on the same context.
            SBSHA2.initializeSHA224(FCtxSHA256);
            SBSHA2Enh.hashSHA224(FCtxSHA256, PadBuffer, 0, FHMACBlockSize);
            SBSHA2Enh.hashSHA224(FCtxSHA256, FDigest, 0, (FDigest!=null?FDigest.length:0));
            SBSHA2Enh.finalizeSHA224(FCtxSHA256).fpcDeepCopy(AHash224);
          }
          
          FDigest = SBUtils.digestToByteArray224(AHash224);
          break;
        case 29443:
          if (FHardwareCryptoUsePolicy.fpcOrdinal() == 2 || !FHardwareSHA2Supported)
          {
            if (FHardwareCryptoUsePolicy.fpcOrdinal() == 1 && !FHardwareSHA2Supported)
              throw new EObnoRixError("SSE4.2 is not supported");
            SBSHA2.finalizeSHA256(FCtxSHA256).fpcDeepCopy(AHash256);
            FDigest = SBUtils.digestToByteArray256(AHash256);
            SBSHA2.initializeSHA256(FCtxSHA256);
            SBSHA2.hashSHA256(FCtxSHA256, PadBuffer, 0, FHMACBlockSize);
            SBSHA2.hashSHA256(FCtxSHA256, FDigest, 0, (FDigest!=null?FDigest.length:0));
            SBSHA2.finalizeSHA256(FCtxSHA256).fpcDeepCopy(AHash256);
          }
          else
          {
            SBSHA2Enh.finalizeSHA256(FCtxSHA256).fpcDeepCopy(AHash256);
            FDigest = SBUtils.digestToByteArray256(AHash256);
            SBSHA2.initializeSHA256(FCtxSHA256);
            SBSHA2Enh.hashSHA256(FCtxSHA256, PadBuffer, 0, FHMACBlockSize);
            SBSHA2Enh.hashSHA256(FCtxSHA256, FDigest, 0, (FDigest!=null?FDigest.length:0));
            SBSHA2Enh.finalizeSHA256(FCtxSHA256).fpcDeepCopy(AHash256);
          }
          
          FDigest = SBUtils.digestToByteArray256(AHash256);
          break;
        case 29444:
          if (FHardwareCryptoUsePolicy.fpcOrdinal() == 2 || !FHardwareSHA2Supported)
          {
            if (FHardwareCryptoUsePolicy.fpcOrdinal() == 1 && !FHardwareSHA2Supported)
              throw new EObnoRixError("SSE4.2 is not supported");
            SBSHA2.finalizeSHA384(FCtxSHA512).fpcDeepCopy(AHash384);
            FDigest = SBUtils.digestToByteArray384(AHash384);
            SBSHA2.initializeSHA384(FCtxSHA512);
            SBSHA2.hashSHA384(FCtxSHA512, PadBuffer, 0, FHMACBlockSize);
            SBSHA2.hashSHA384(FCtxSHA512, FDigest, 0, (FDigest!=null?FDigest.length:0));
            SBSHA2.finalizeSHA384(FCtxSHA512).fpcDeepCopy(AHash384);
          }
          else
          {
            SBSHA2Enh.finalizeSHA384(FCtxSHA512).fpcDeepCopy(AHash384);
            FDigest = SBUtils.digestToByteArray384(AHash384);
            SBSHA2.initializeSHA384(FCtxSHA512);
            SBSHA2Enh.hashSHA384(FCtxSHA512, PadBuffer, 0, FHMACBlockSize);
            SBSHA2Enh.hashSHA384(FCtxSHA512, FDigest, 0, (FDigest!=null?FDigest.length:0));
            SBSHA2Enh.finalizeSHA384(FCtxSHA512).fpcDeepCopy(AHash384);
          }
          
          FDigest = SBUtils.digestToByteArray384(AHash384);
          break;
        case 29445:
          if (FHardwareCryptoUsePolicy.fpcOrdinal() == 2 || !FHardwareSHA2Supported)
          {
            if (FHardwareCryptoUsePolicy.fpcOrdinal() == 1 && !FHardwareSHA2Supported)
              throw new EObnoRixError("SSE4.2 is not supported");
            SBSHA2.finalizeSHA512(FCtxSHA512).fpcDeepCopy(AHash512);
            FDigest = SBUtils.digestToByteArray512(AHash512);
            SBSHA2.initializeSHA512(FCtxSHA512);
            SBSHA2.hashSHA512(FCtxSHA512, PadBuffer, 0, FHMACBlockSize);
            SBSHA2.hashSHA512(FCtxSHA512, FDigest, 0, (FDigest!=null?FDigest.length:0));
            SBSHA2.finalizeSHA512(FCtxSHA512).fpcDeepCopy(AHash512);
          }
          else
          {
            SBSHA2Enh.finalizeSHA512(FCtxSHA512).fpcDeepCopy(AHash512);
            FDigest = SBUtils.digestToByteArray512(AHash512);
            SBSHA2.initializeSHA512(FCtxSHA512);
            SBSHA2Enh.hashSHA512(FCtxSHA512, PadBuffer, 0, FHMACBlockSize);
            SBSHA2Enh.hashSHA512(FCtxSHA512, FDigest, 0, (FDigest!=null?FDigest.length:0));
            SBSHA2Enh.finalizeSHA512(FCtxSHA512).fpcDeepCopy(AHash512);
          }
          
          FDigest = SBUtils.digestToByteArray512(AHash512);
          break;
        case 29446:
          SBMD.finalizeMD5(FCtxMD5).fpcDeepCopy(AHash128);
          FDigest = SBUtils.digestToByteArray128(AHash128);
          SBMD.initializeMD5(FCtxMD5);
          SBMD.hashMD5(FCtxMD5, PadBuffer, FHMACBlockSize);
          SBMD.hashMD5(FCtxMD5, FDigest, (FDigest!=null?FDigest.length:0));
          SBMD.finalizeMD5(FCtxMD5).fpcDeepCopy(AHash128);
          FDigest = SBUtils.digestToByteArray128(AHash128);
          break;
        case 29447:
          SBRIPEMD.finalizeRMD160(FCtxRMD160).fpcDeepCopy(AHash160);
          FDigest = SBUtils.digestToByteArray160(AHash160);
          SBRIPEMD.initializeRMD160(FCtxRMD160);
          SBRIPEMD.hashRMD160(FCtxRMD160, PadBuffer, FHMACBlockSize);
          SBRIPEMD.hashRMD160(FCtxRMD160, FDigest, (FDigest!=null?FDigest.length:0));
          SBRIPEMD.finalizeRMD160(FCtxRMD160).fpcDeepCopy(AHash160);
          FDigest = SBUtils.digestToByteArray160(AHash160);
          break;
        case 29456:
        case 29457:
        case 29458:
        case 29459:
          {
            byte[][] Output = new byte[1][];
            system.fpc_initialize_array_dynarr(Output, 0);
            // UMAC finishes with the key's IV; the result arrives through the out-parameter array.
            FCtxUMAC.final_(FKeyMaterial.getIV(), Output);
            PadBuffer = Output[0];
            FDigest = SBUtils.cloneArray(PadBuffer);
            break;
          }
        
        case 29460:
          {
            byte[][] Output = new byte[1][];
            system.fpc_initialize_array_dynarr(Output, 0);
            ((TElGOST)FCtxGOST).mac_Finalize(getDigestSizeBits(getClass(), FAlgorithm), Output);
            PadBuffer = Output[0];
            FDigest = SBUtils.cloneArray(PadBuffer);
            break;
          }
        
        case 29462:
          // the tag has already been computed while updating
          break;
        case 29463:
          // HMAC SHA-3 reuses FCtxSHA3 for the outer pass with the same output length as the inner
          // one: 28, 32, 48 or 64 bytes for codes 29463 to 29466.
          FDigest = SBSHA3.finalizeSHA3(FCtxSHA3);
          SBSHA3.initializeSHA3(FCtxSHA3, 28);
          SBSHA3.hashSHA3(FCtxSHA3, PadBuffer, 0, FHMACBlockSize);
          SBSHA3.hashSHA3(FCtxSHA3, FDigest, 0, (FDigest!=null?FDigest.length:0));
          FDigest = SBSHA3.finalizeSHA3(FCtxSHA3);
          break;
        case 29464:
          FDigest = SBSHA3.finalizeSHA3(FCtxSHA3);
          SBSHA3.initializeSHA3(FCtxSHA3, 32);
          SBSHA3.hashSHA3(FCtxSHA3, PadBuffer, 0, FHMACBlockSize);
          SBSHA3.hashSHA3(FCtxSHA3, FDigest, 0, (FDigest!=null?FDigest.length:0));
          FDigest = SBSHA3.finalizeSHA3(FCtxSHA3);
          break;
        case 29465:
          FDigest = SBSHA3.finalizeSHA3(FCtxSHA3);
          SBSHA3.initializeSHA3(FCtxSHA3, 48);
          SBSHA3.hashSHA3(FCtxSHA3, PadBuffer, 0, FHMACBlockSize);
          SBSHA3.hashSHA3(FCtxSHA3, FDigest, 0, (FDigest!=null?FDigest.length:0));
          FDigest = SBSHA3.finalizeSHA3(FCtxSHA3);
          break;
        case 29466:
          FDigest = SBSHA3.finalizeSHA3(FCtxSHA3);
          SBSHA3.initializeSHA3(FCtxSHA3, 64);
          SBSHA3.hashSHA3(FCtxSHA3, PadBuffer, 0, FHMACBlockSize);
          SBSHA3.hashSHA3(FCtxSHA3, FDigest, 0, (FDigest!=null?FDigest.length:0));
          FDigest = SBSHA3.finalizeSHA3(FCtxSHA3);
          break;
        case 29467:
          FDigest = SBBLAKE2.finalizeBlake2S(FCtxBlake2S);
          // The outer BLAKE2 pass starts with an empty key, unlike the inner pass in
          // initializeDigest, which used HashBuf as key; the output length matches the inner pass.
          SBBLAKE2.initializeBlake2S(FCtxBlake2S, 16, SBUtils.emptyArray());
          SBBLAKE2.hashBlake2S(FCtxBlake2S, PadBuffer, 0, FHMACBlockSize);
          SBBLAKE2.hashBlake2S(FCtxBlake2S, FDigest, 0, (FDigest!=null?FDigest.length:0));
          FDigest = SBBLAKE2.finalizeBlake2S(FCtxBlake2S);
          break;
        case 29468:
          FDigest = SBBLAKE2.finalizeBlake2S(FCtxBlake2S);
          SBBLAKE2.initializeBlake2S(FCtxBlake2S, 20, SBUtils.emptyArray());
          SBBLAKE2.hashBlake2S(FCtxBlake2S, PadBuffer, 0, FHMACBlockSize);
          SBBLAKE2.hashBlake2S(FCtxBlake2S, FDigest, 0, (FDigest!=null?FDigest.length:0));
          FDigest = SBBLAKE2.finalizeBlake2S(FCtxBlake2S);
          break;
        case 29469:
          FDigest = SBBLAKE2.finalizeBlake2S(FCtxBlake2S);
          SBBLAKE2.initializeBlake2S(FCtxBlake2S, 28, SBUtils.emptyArray());
          SBBLAKE2.hashBlake2S(FCtxBlake2S, PadBuffer, 0, FHMACBlockSize);
          SBBLAKE2.hashBlake2S(FCtxBlake2S, FDigest, 0, (FDigest!=null?FDigest.length:0));
          FDigest = SBBLAKE2.finalizeBlake2S(FCtxBlake2S);
          break;
        case 29470:
          FDigest = SBBLAKE2.finalizeBlake2S(FCtxBlake2S);
          SBBLAKE2.initializeBlake2S(FCtxBlake2S, 32, SBUtils.emptyArray());
          SBBLAKE2.hashBlake2S(FCtxBlake2S, PadBuffer, 0, FHMACBlockSize);
          SBBLAKE2.hashBlake2S(FCtxBlake2S, FDigest, 0, (FDigest!=null?FDigest.length:0));
          FDigest = SBBLAKE2.finalizeBlake2S(FCtxBlake2S);
          break;
        case 29471:
          FDigest = SBBLAKE2.finalizeBlake2B(FCtxBlake2B);
          SBBLAKE2.initializeBlake2B(FCtxBlake2B, 20, SBUtils.emptyArray());
          SBBLAKE2.hashBlake2B(FCtxBlake2B, PadBuffer, 0, FHMACBlockSize);
          SBBLAKE2.hashBlake2B(FCtxBlake2B, FDigest, 0, (FDigest!=null?FDigest.length:0));
          FDigest = SBBLAKE2.finalizeBlake2B(FCtxBlake2B);
          break;
        case 29472:
          FDigest = SBBLAKE2.finalizeBlake2B(FCtxBlake2B);
          SBBLAKE2.initializeBlake2B(FCtxBlake2B, 32, SBUtils.emptyArray());
          SBBLAKE2.hashBlake2B(FCtxBlake2B, PadBuffer, 0, FHMACBlockSize);
          SBBLAKE2.hashBlake2B(FCtxBlake2B, FDigest, 0, (FDigest!=null?FDigest.length:0));
          FDigest = SBBLAKE2.finalizeBlake2B(FCtxBlake2B);
          break;
        case 29473:
          FDigest = SBBLAKE2.finalizeBlake2B(FCtxBlake2B);
          SBBLAKE2.initializeBlake2B(FCtxBlake2B, 48, SBUtils.emptyArray());
          SBBLAKE2.hashBlake2B(FCtxBlake2B, PadBuffer, 0, FHMACBlockSize);
          SBBLAKE2.hashBlake2B(FCtxBlake2B, FDigest, 0, (FDigest!=null?FDigest.length:0));
          FDigest = SBBLAKE2.finalizeBlake2B(FCtxBlake2B);
          break;
        case 29474:
          FDigest = SBBLAKE2.finalizeBlake2B(FCtxBlake2B);
          SBBLAKE2.initializeBlake2B(FCtxBlake2B, 64, SBUtils.emptyArray());
          SBBLAKE2.hashBlake2B(FCtxBlake2B, PadBuffer, 0, FHMACBlockSize);
          SBBLAKE2.hashBlake2B(FCtxBlake2B, FDigest, 0, (FDigest!=null?FDigest.length:0));
          FDigest = SBBLAKE2.finalizeBlake2B(FCtxBlake2B);
          break;
        // An unknown code throws before FDigest changes; the finally block still runs.
        default:
          throw new EElHashFunctionUnsupportedError(88081, "Unsupported algorithm (%d)", FAlgorithm);
        
      }
      
    }
    finally
    {
      // PadBuffer is either the outer pad or an output array already copied into FDigest, so
      // releasing it leaves the result intact.
      byte[][] dAnPadBuffer = { PadBuffer };
      SBUtils.releaseArray(dAnPadBuffer);
    }
  }
  
  /**
   * Main constructor: validates the code, derives FUseHMAC, stores key and policy, then
   * initializes. Invalid codes throw EElHashFunctionUnsupportedError, either from
   * isAlgorithmSupported or from the explicit check.
   */
  public TElBuiltInHashFunction(int Algorithm, TSBHardwareCryptoUsePolicy HardwareCryptoUsePolicy, TElCPParameters Parameters, TElCustomCryptoKey KeyMaterial )
  {
    super();
    
    // isAlgorithmSupported returns true for a positive digest size, false for zero, and throws for
    // a negative size, so both outcomes here may surface as the same error type.
    if (isAlgorithmSupported(getClass(),Algorithm))
      FAlgorithm = Algorithm;
    else
      throw new EElHashFunctionUnsupportedError(88081, "Unsupported algorithm (%d)", Algorithm);
    
    // UMAC algorithms are MACs but do not use the HMAC construction
    FUseHMAC = SBConstants.isMACAlgorithm(FAlgorithm) && FAlgorithm != 29456 && FAlgorithm != 29458 && FAlgorithm != 29457 && FAlgorithm != 29459;
    // Key, GOST and UMAC fields and policy are set before initializeDigest, which reads all of
    // them; a null GOST or UMAC field makes it create a new engine.
    FKeyMaterial = KeyMaterial;
    FCtxGOST = null;
    
    FCtxUMAC = null;
    
    FHardwareCryptoUsePolicy = HardwareCryptoUsePolicy;
    
    initializeDigest(Parameters);
    
  }
  
  /**
   * Same steps as the main constructor, with the code looked up from an algorithm OID through
   * SBConstants.getHashAlgorithmByOID.
   */
  public    TElBuiltInHashFunction(byte OID [], TSBHardwareCryptoUsePolicy HardwareCryptoUsePolicy, TElCPParameters Parameters, TElCustomCryptoKey KeyMaterial ) 
  {
    int Algorithm;
    Algorithm = SBConstants.getHashAlgorithmByOID(OID);
    if (isAlgorithmSupported(getClass(),Algorithm))
      FAlgorithm = Algorithm;
    else
      throw new EElHashFunctionUnsupportedError(88081, "Unsupported algorithm (%d)", getAlgorithm());
    
    FUseHMAC = SBConstants.isMACAlgorithm(FAlgorithm) && FAlgorithm != 29456 && FAlgorithm != 29458 && FAlgorithm != 29457 && FAlgorithm != 29459;
    FKeyMaterial = KeyMaterial;
    FCtxGOST = null;
    
    FCtxUMAC = null;
    
    FHardwareCryptoUsePolicy = HardwareCryptoUsePolicy;
    
    initializeDigest(Parameters);
    
  }
  
  /**
   * Leaves every field at its Java default and runs no initialization; with FAlgorithm 0 a reset
   * reaches the default branch and throws.
   */
  public TElBuiltInHashFunction()
  {
  }
  
  /**
   * Sets a named property from its byte-encoded value. For the GOST hash code 28940, a
   * parameter-set OID or a raw substitution table reinitializes FCtxGOST, and an unrecognized
   * value throws error 88077. For any code, the output-length property sets FShakeOutputLength.
   */
  public final void  setHashFunctionProp( byte[] Name, byte[] Value ) 
  {
    // Other property names pass through this GOST block without effect and may still match the
    // output-length check below.
    if (FAlgorithm == 28940)
      if (SBUtils.compareContent(Name,TByteArrayConst.assign_2(SBCryptoProv.SB_CTXPROP_GOSTR3411_1994_PARAMSET)))
        if (SBUtils.compareContent(Value,TByteArrayConst.assign_2(SBConstants.SB_OID_GOST_R3411_1994_PARAM_CP_TEST)))
          FCtxGOST.init(TElGOSTBase.makeSubstBlock(TElGOST.class, SBGOSTCommon.SB_GOSTR3411_94_TestParamSet));
        else if (SBUtils.compareContent(Value,TByteArrayConst.assign_2(SBConstants.SB_OID_GOST_R3411_1994_PARAM_CP)))
        FCtxGOST.init(TElGOSTBase.makeSubstBlock(TElGOST.class, SBGOSTCommon.SB_GOSTR3411_94_CryptoProParamSet));
        else
        throw new EElHashFunctionError(88077, "Invalid property value");
      
      else if (SBUtils.compareContent(Name,TByteArrayConst.assign_2(SBCryptoProv.SB_CTXPROP_GOSTR3411_1994_PARAMETERS)))
        if ((Value!=null?Value.length:0) == 64 * 2)
        FCtxGOST.init(TElGOSTBase.makeSubstBlock(TElGOST.class, SBUtils.stringOfBytes(Value)));
        else
        throw new EElHashFunctionError(88077, "Invalid property value");
      
    
    // The new length applies at the next finish for codes 28957 and 28958, but initializeDigest
    // restores the default at each reset.
    if (SBUtils.compareContent(Name,TByteArrayConst.assign_2(SBCryptoProv.SB_CTXPROP_SHAKE_OUTPUT_LENGTH)))
      FShakeOutputLength = SBCryptoProvUtils.getIntegerPropFromBuffer(Value, 0);
    
  }
  
  /**
   * Returns the encoded FShakeOutputLength for the output-length name and Default unchanged for
   * any other name, including names set by setHashFunctionProp.
   */
  public final byte[]  getHashFunctionProp( byte[] Name, byte[] Default ) 
  {
    byte[] result;
    result = new byte[0];
    if (SBUtils.compareContent(Name,TByteArrayConst.assign_2(SBCryptoProv.SB_CTXPROP_SHAKE_OUTPUT_LENGTH)))
      result = SBCryptoProvUtils.getBufferFromInteger(FShakeOutputLength);
    else
      result = Default;
    
    return result;
  }
  
  /**
   * Frees the UMAC and GOST engines if present, releases FDigest and drops the key reference
   * before the base Destroy; the object should not be used afterwards.
   */
  public void  Destroy( ) 
  {
    if (FCtxUMAC != null)
    {
      Object[] dAn = { FCtxUMAC };
      SBUtils.freeAndNil(dAn);
      FCtxUMAC = (TElUMAC)dAn[0];
    }
    
    if (FCtxGOST != null)
    {
      Object[] dAn = { FCtxGOST };
      SBUtils.freeAndNil(dAn);
      FCtxGOST = (TElGOSTBase)dAn[0];
    }
    // The array goes through a one-slot holder so releaseArray can change the reference, which is
    // then written back to FDigest.
    byte[][] dAnFDigest = { FDigest };
    SBUtils.releaseArray(dAnFDigest);
    FDigest = dAnFDigest[0];
    
    FKeyMaterial = null;
    
    super.Destroy();
  }
  
  /**
   * Restarts the computation with the same code, key and policy; it also rereads the key value, so
   * a key set with setKeyMaterial becomes the HMAC, UMAC or GOST MAC key here.
   */
  public final void  reset( ) 
  {
    initializeDigest(null);
  }
  
  public final void  update( byte[] Buffer, int Offset, int Size ) 
  {
    updateDigest(Buffer, Offset, Size);
  }
  
  /**
   * Reads up to Count bytes from the stream in 32 KB chunks and hashes each chunk. It stops when
   * Count is used up or read returns -1; a Count of 0 reads to the end of the stream.
   */
  public final void  update( InputStream InStream, long Count ) throws IOException 
  {
    byte[] buffer = null;
    int BytesRead;
    BytesRead = 0;
    buffer = (byte[]) system.fpc_setlength_dynarr_generic(buffer, new byte[32 * 1024], false, true);
    
    // a count of zero means reading up to the end of the stream
    if (Count == 0)
      Count = Long.MAX_VALUE;
    
    while (Count > 0 && BytesRead != -1)
    {
      // Each read is capped by the remaining count; with Count 40000 the first read asks for 32768
      // bytes and, if fully filled, the next asks for 7232.
      BytesRead = InStream.read(buffer, 0, (int)SBUtils.min(Count, (buffer!=null?buffer.length:0)));
      // A read of zero bytes hashes nothing and the loop tests its condition again.
      if (BytesRead <= 0)
        continue;
      
      // Only the first BytesRead bytes are passed on; the rest of the buffer may still hold an
      // earlier chunk.
      updateDigest(SBUtils.jByteArrayToByteArray(buffer), 0, BytesRead);
      Count -= BytesRead;
    }
  }
  
  /**
   * Finishes the digest and returns an independent copy of FDigest, so later resets or Destroy do
   * not change the caller's array. Call reset before hashing more data.
   */
  public final byte[]  finish( ) 
  {
    byte[] result;
     result = new byte[0];
    finalizeDigest();
    result = SBUtils.cloneArray(FDigest);
    return result;
  }
  
  /**
   * Builds a new object with the same code, policy and key object, then overwrites its state with
   * this one's so both continue from the same point. The key object is shared by reference between
   * source and copy.
   */
  public Object clone() 
  {
    Object result;
    result = null;
    // The constructor runs initializeDigest on the copy, including the HMAC inner pad; that state
    // is then overwritten by the copied context fields below.
    result = new TElBuiltInHashFunction(FAlgorithm, FHardwareCryptoUsePolicy, (TElCPParameters) null, FKeyMaterial);
    
    ((TElBuiltInHashFunction)result).FAlgorithm = FAlgorithm;
    ((TElBuiltInHashFunction)result).FUseHMAC = FUseHMAC;
    ((TElBuiltInHashFunction)result).FHMACBlockSize = FHMACBlockSize;
    ((TElBuiltInHashFunction)result).FCRC32 = FCRC32;
    ((TElBuiltInHashFunction)result).FCtxNoHash = (FCtxNoHash != null) ? SBUtils.cloneArray(FCtxNoHash) : null;
    ((TElBuiltInHashFunction)result).FShakeOutputLength = FShakeOutputLength;
    
    // Every context is reinitialized before its fields are copied, so each has buffers of the
    // right size whatever algorithm the copy uses.
    SBMD.initializeMD2(((TElBuiltInHashFunction)result).FCtxMD2);
    SBMD.initializeMD5(((TElBuiltInHashFunction)result).FCtxMD5);
    SBSHA.initializeSHA1(((TElBuiltInHashFunction)result).FCtxSHA1);
    SBSHA2.initializeSHA224(((TElBuiltInHashFunction)result).FCtxSHA256);
    SBSHA2.initializeSHA256(((TElBuiltInHashFunction)result).FCtxSHA256);
    SBSHA2.initializeSHA512(((TElBuiltInHashFunction)result).FCtxSHA512);
    SBSHA2.initializeSHA384(((TElBuiltInHashFunction)result).FCtxSHA512);
    // The copy's SHA-3 and BLAKE2 contexts get the source's HashLength, so their buffers match the
    // source before the state is copied.
    SBSHA3.initializeSHA3(((TElBuiltInHashFunction)result).FCtxSHA3, FCtxSHA3.HashLength);
    SBBLAKE2.initializeBlake2S(((TElBuiltInHashFunction)result).FCtxBlake2S, FCtxBlake2S.HashLength, SBUtils.emptyArray());
    SBBLAKE2.initializeBlake2B(((TElBuiltInHashFunction)result).FCtxBlake2B, FCtxBlake2B.HashLength, SBUtils.emptyArray());
    
    SBRIPEMD.initializeRMD160(((TElBuiltInHashFunction)result).FCtxRMD160);
    
    ((TElBuiltInHashFunction)result).FCtxMD2.Size = FCtxMD2.Size;
    // MD2 buffer, checksum and state are copied as 16 bytes each; MD5 and SHA-1 buffers below copy
    // 64 bytes.
    SBUtils.sbMove(FCtxMD2.Buffer, 0, ((TElBuiltInHashFunction)result).FCtxMD2.Buffer, 0, 16);
    ((TElBuiltInHashFunction)result).FCtxMD2.BufSize = FCtxMD2.BufSize;
    SBUtils.sbMove(FCtxMD2.Checksum, 0, ((TElBuiltInHashFunction)result).FCtxMD2.Checksum, 0, 16);
    SBUtils.sbMove(FCtxMD2.State, 0, ((TElBuiltInHashFunction)result).FCtxMD2.State, 0, 16);
    
    ((TElBuiltInHashFunction)result).FCtxMD5.Size = FCtxMD5.Size;
    SBUtils.sbMove(FCtxMD5.Buffer, 0, ((TElBuiltInHashFunction)result).FCtxMD5.Buffer, 0, 64);
    ((TElBuiltInHashFunction)result).FCtxMD5.BufSize = FCtxMD5.BufSize;
    ((TElBuiltInHashFunction)result).FCtxMD5.A = FCtxMD5.A;
    ((TElBuiltInHashFunction)result).FCtxMD5.B = FCtxMD5.B;
    ((TElBuiltInHashFunction)result).FCtxMD5.C = FCtxMD5.C;
    ((TElBuiltInHashFunction)result).FCtxMD5.D = FCtxMD5.D;
    
    ((TElBuiltInHashFunction)result).FCtxSHA1.Size = FCtxSHA1.Size;
    SBUtils.sbMove(FCtxSHA1.Buffer, 0, ((TElBuiltInHashFunction)result).FCtxSHA1.Buffer, 0, 64);
    ((TElBuiltInHashFunction)result).FCtxSHA1.BufSize = FCtxSHA1.BufSize;
    ((TElBuiltInHashFunction)result).FCtxSHA1.A = FCtxSHA1.A;
    ((TElBuiltInHashFunction)result).FCtxSHA1.B = FCtxSHA1.B;
    ((TElBuiltInHashFunction)result).FCtxSHA1.C = FCtxSHA1.C;
    ((TElBuiltInHashFunction)result).FCtxSHA1.D = FCtxSHA1.D;
    ((TElBuiltInHashFunction)result).FCtxSHA1.E = FCtxSHA1.E;
    
    // The buffer is copied only when the source has one, with 64 bytes here and for SHA-256 and
    // 128 bytes for SHA-512; the scalar fields are copied either way.
    if ((FCtxRMD160.Buffer!=null?FCtxRMD160.Buffer.length:0) != 0)
      SBUtils.sbMove(FCtxRMD160.Buffer, 0, ((TElBuiltInHashFunction)result).FCtxRMD160.Buffer, 0, 64);
    
    ((TElBuiltInHashFunction)result).FCtxRMD160.BufSize = FCtxRMD160.BufSize;
    ((TElBuiltInHashFunction)result).FCtxRMD160.MessageSizeLo = FCtxRMD160.MessageSizeLo;
    ((TElBuiltInHashFunction)result).FCtxRMD160.MessageSizeHi = FCtxRMD160.MessageSizeHi;
    ((TElBuiltInHashFunction)result).FCtxRMD160.h1 = FCtxRMD160.h1;
    ((TElBuiltInHashFunction)result).FCtxRMD160.h2 = FCtxRMD160.h2;
    ((TElBuiltInHashFunction)result).FCtxRMD160.h3 = FCtxRMD160.h3;
    ((TElBuiltInHashFunction)result).FCtxRMD160.h4 = FCtxRMD160.h4;
    ((TElBuiltInHashFunction)result).FCtxRMD160.h5 = FCtxRMD160.h5;
    
    if ((FCtxSHA256.Buffer!=null?FCtxSHA256.Buffer.length:0) != 0)
      SBUtils.sbMove(FCtxSHA256.Buffer, 0, ((TElBuiltInHashFunction)result).FCtxSHA256.Buffer, 0, 64);
    
    ((TElBuiltInHashFunction)result).FCtxSHA256.Size = FCtxSHA256.Size;
    ((TElBuiltInHashFunction)result).FCtxSHA256.BufSize = FCtxSHA256.BufSize;
    ((TElBuiltInHashFunction)result).FCtxSHA256.A = FCtxSHA256.A;
    ((TElBuiltInHashFunction)result).FCtxSHA256.B = FCtxSHA256.B;
    ((TElBuiltInHashFunction)result).FCtxSHA256.C = FCtxSHA256.C;
    ((TElBuiltInHashFunction)result).FCtxSHA256.D = FCtxSHA256.D;
    ((TElBuiltInHashFunction)result).FCtxSHA256.E = FCtxSHA256.E;
    ((TElBuiltInHashFunction)result).FCtxSHA256.F = FCtxSHA256.F;
    ((TElBuiltInHashFunction)result).FCtxSHA256.G = FCtxSHA256.G;
    ((TElBuiltInHashFunction)result).FCtxSHA256.H = FCtxSHA256.H;
    
    if ((FCtxSHA512.Buffer!=null?FCtxSHA512.Buffer.length:0) != 0)
      SBUtils.sbMove(FCtxSHA512.Buffer, 0, ((TElBuiltInHashFunction)result).FCtxSHA512.Buffer, 0, 128);
    
    ((TElBuiltInHashFunction)result).FCtxSHA512.Size = FCtxSHA512.Size;
    ((TElBuiltInHashFunction)result).FCtxSHA512.BufSize = FCtxSHA512.BufSize;
    ((TElBuiltInHashFunction)result).FCtxSHA512.A = FCtxSHA512.A;
    ((TElBuiltInHashFunction)result).FCtxSHA512.B = FCtxSHA512.B;
    ((TElBuiltInHashFunction)result).FCtxSHA512.C = FCtxSHA512.C;
    ((TElBuiltInHashFunction)result).FCtxSHA512.D = FCtxSHA512.D;
    ((TElBuiltInHashFunction)result).FCtxSHA512.E = FCtxSHA512.E;
    ((TElBuiltInHashFunction)result).FCtxSHA512.F = FCtxSHA512.F;
    ((TElBuiltInHashFunction)result).FCtxSHA512.G = FCtxSHA512.G;
    ((TElBuiltInHashFunction)result).FCtxSHA512.H = FCtxSHA512.H;
    
    // The SHA-3 buffer length comes from the source's BlockLen, so both contexts must have been
    // initialized with the same output length.
    if ((FCtxSHA3.Buffer!=null?FCtxSHA3.Buffer.length:0) != 0)
      SBUtils.sbMove(FCtxSHA3.Buffer, 0, ((TElBuiltInHashFunction)result).FCtxSHA3.Buffer, 0, FCtxSHA3.BlockLen);
    
    ((TElBuiltInHashFunction)result).FCtxSHA3.Size = FCtxSHA3.Size;
    ((TElBuiltInHashFunction)result).FCtxSHA3.BufSize = FCtxSHA3.BufSize;
    {
      // Each do-while copies elements 0 to length minus 1 of the source array; the destination
      // array, created by initializeSHA3, must be at least as long, and an empty source skips the
      // loop.
      int k = 0;
      if (k <= (FCtxSHA3.A!=null?FCtxSHA3.A.length:0) - 1)
        do {
          ((TElBuiltInHashFunction)result).FCtxSHA3.A[k] = FCtxSHA3.A[k];
        } while ( -1 < (FCtxSHA3.A!=null?FCtxSHA3.A.length:0) - 1 ? k++ < (FCtxSHA3.A!=null?FCtxSHA3.A.length:0) - 1 : k++ > (FCtxSHA3.A!=null?FCtxSHA3.A.length:0) - 1 );}
    
    {
      int k = 0;
      if (k <= (FCtxSHA3.B!=null?FCtxSHA3.B.length:0) - 1)
        do {
          ((TElBuiltInHashFunction)result).FCtxSHA3.B[k] = FCtxSHA3.B[k];
        } while ( -1 < (FCtxSHA3.B!=null?FCtxSHA3.B.length:0) - 1 ? k++ < (FCtxSHA3.B!=null?FCtxSHA3.B.length:0) - 1 : k++ > (FCtxSHA3.B!=null?FCtxSHA3.B.length:0) - 1 );}
    
    {
      int k = 0;
      if (k <= (FCtxSHA3.C!=null?FCtxSHA3.C.length:0) - 1)
        do {
          ((TElBuiltInHashFunction)result).FCtxSHA3.C[k] = FCtxSHA3.C[k];
        } while ( -1 < (FCtxSHA3.C!=null?FCtxSHA3.C.length:0) - 1 ? k++ < (FCtxSHA3.C!=null?FCtxSHA3.C.length:0) - 1 : k++ > (FCtxSHA3.C!=null?FCtxSHA3.C.length:0) - 1 );}
    
    {
      int k = 0;
      if (k <= (FCtxSHA3.D!=null?FCtxSHA3.D.length:0) - 1)
        do {
          ((TElBuiltInHashFunction)result).FCtxSHA3.D[k] = FCtxSHA3.D[k];
        } while ( -1 < (FCtxSHA3.D!=null?FCtxSHA3.D.length:0) - 1 ? k++ < (FCtxSHA3.D!=null?FCtxSHA3.D.length:0) - 1 : k++ > (FCtxSHA3.D!=null?FCtxSHA3.D.length:0) - 1 );}
    
    if ((FCtxBlake2S.Buffer!=null?FCtxBlake2S.Buffer.length:0) != 0)
      SBUtils.sbMove(FCtxBlake2S.Buffer, 0, ((TElBuiltInHashFunction)result).FCtxBlake2S.Buffer, 0, FCtxBlake2S.BlockLen);
    
    {
      // The BLAKE2 H and T arrays are copied element by element in the same way, then BufSize and
      // HashLength.
      int k = 0;
      if (k <= (FCtxBlake2S.H!=null?FCtxBlake2S.H.length:0) - 1)
        do {
          ((TElBuiltInHashFunction)result).FCtxBlake2S.H[k] = FCtxBlake2S.H[k];
        } while ( -1 < (FCtxBlake2S.H!=null?FCtxBlake2S.H.length:0) - 1 ? k++ < (FCtxBlake2S.H!=null?FCtxBlake2S.H.length:0) - 1 : k++ > (FCtxBlake2S.H!=null?FCtxBlake2S.H.length:0) - 1 );}
    
    {
      int k = 0;
      if (k <= (FCtxBlake2S.T!=null?FCtxBlake2S.T.length:0) - 1)
        do {
          ((TElBuiltInHashFunction)result).FCtxBlake2S.T[k] = FCtxBlake2S.T[k];
        } while ( -1 < (FCtxBlake2S.T!=null?FCtxBlake2S.T.length:0) - 1 ? k++ < (FCtxBlake2S.T!=null?FCtxBlake2S.T.length:0) - 1 : k++ > (FCtxBlake2S.T!=null?FCtxBlake2S.T.length:0) - 1 );}
    
    ((TElBuiltInHashFunction)result).FCtxBlake2S.BufSize = FCtxBlake2S.BufSize;
    ((TElBuiltInHashFunction)result).FCtxBlake2S.HashLength = FCtxBlake2S.HashLength;
    
    if ((FCtxBlake2B.Buffer!=null?FCtxBlake2B.Buffer.length:0) != 0)
      SBUtils.sbMove(FCtxBlake2B.Buffer, 0, ((TElBuiltInHashFunction)result).FCtxBlake2B.Buffer, 0, FCtxBlake2B.BlockLen);
    
    {
      int k = 0;
      if (k <= (FCtxBlake2B.H!=null?FCtxBlake2B.H.length:0) - 1)
        do {
          ((TElBuiltInHashFunction)result).FCtxBlake2B.H[k] = FCtxBlake2B.H[k];
        } while ( -1 < (FCtxBlake2B.H!=null?FCtxBlake2B.H.length:0) - 1 ? k++ < (FCtxBlake2B.H!=null?FCtxBlake2B.H.length:0) - 1 : k++ > (FCtxBlake2B.H!=null?FCtxBlake2B.H.length:0) - 1 );}
    
    {
      int k = 0;
      if (k <= (FCtxBlake2B.T!=null?FCtxBlake2B.T.length:0) - 1)
        do {
          ((TElBuiltInHashFunction)result).FCtxBlake2B.T[k] = FCtxBlake2B.T[k];
        } while ( -1 < (FCtxBlake2B.T!=null?FCtxBlake2B.T.length:0) - 1 ? k++ < (FCtxBlake2B.T!=null?FCtxBlake2B.T.length:0) - 1 : k++ > (FCtxBlake2B.T!=null?FCtxBlake2B.T.length:0) - 1 );}
    
    ((TElBuiltInHashFunction)result).FCtxBlake2B.BufSize = FCtxBlake2B.BufSize;
    ((TElBuiltInHashFunction)result).FCtxBlake2B.HashLength = FCtxBlake2B.HashLength;
    
    // Whirlpool is reinitialized on the copy, and its buffers are copied only if the source buffer
    // is non-empty.
    SBWhirlpool.initializeWhirlpool(((TElBuiltInHashFunction)result).FCtxWhirlpool);
    
    if ((FCtxWhirlpool.Buffer!=null?FCtxWhirlpool.Buffer.length:0) != 0)
    {
      SBUtils.sbMove(FCtxWhirlpool.BitsHashed, 0, ((TElBuiltInHashFunction)result).FCtxWhirlpool.BitsHashed, 0, (FCtxWhirlpool.BitsHashed!=null?FCtxWhirlpool.BitsHashed.length:0));
      SBUtils.sbMove(FCtxWhirlpool.Buffer, 0, ((TElBuiltInHashFunction)result).FCtxWhirlpool.Buffer, 0, (FCtxWhirlpool.Buffer!=null?FCtxWhirlpool.Buffer.length:0));
      // The State count passed is the element count shifted left by 3, eight times the number of
      // elements.
      SBUtils.sbMove(FCtxWhirlpool.State, 0, ((TElBuiltInHashFunction)result).FCtxWhirlpool.State, 0, (FCtxWhirlpool.State!=null?FCtxWhirlpool.State.length:0) << 3);
    }
    
    ((TElBuiltInHashFunction)result).FCtxWhirlpool.BufferSize = FCtxWhirlpool.BufferSize;
    
    // The copy's own UMAC engine, built by its constructor, is freed and replaced with a clone of
    // this one, so the two no longer share UMAC state.
    if (FCtxUMAC != null)
    {
      if (((TElBuiltInHashFunction)result).FCtxUMAC != null)
      {
        Object[] dAn = { ((TElBuiltInHashFunction)result).FCtxUMAC };
        SBUtils.freeAndNil(dAn);
        ((TElBuiltInHashFunction)result).FCtxUMAC = (TElUMAC)dAn[0];
      }
      ((TElBuiltInHashFunction)result).FCtxUMAC = (TElUMAC)FCtxUMAC.clone();
    }
    
    // A fresh engine of the same kind, TElGOST or TElGOSTMD, replaces the copy's engine, and this
    // object's engine is passed to its clone method.
    if (FCtxGOST != null)
    {
      if (((TElBuiltInHashFunction)result).FCtxGOST != null)
      {
        Object[] dAn = { ((TElBuiltInHashFunction)result).FCtxGOST };
        SBUtils.freeAndNil(dAn);
        ((TElBuiltInHashFunction)result).FCtxGOST = (TElGOSTBase)dAn[0];
      }
      if (!(FCtxGOST instanceof TElGOSTMD))
        ((TElBuiltInHashFunction)result).FCtxGOST = new TElGOST();
      else
        ((TElBuiltInHashFunction)result).FCtxGOST = new TElGOSTMD();
      
      ((TElBuiltInHashFunction)result).FCtxGOST.clone(FCtxGOST);
    }
    
    return result;
  }
  
  public int  getAlgorithm() 
  {
    return FAlgorithm;
  }
  
  /**
   * Returns the stored key object, whose value may already have been replaced by its hash during
   * HMAC initialization.
   */
  public TElCustomCryptoKey  getKeyMaterial() 
  {
    return FKeyMaterial;
  }
  
  /**
   * Replaces the key object only; initializeDigest built the inner pad and MAC engines from the
   * old key, while finalizeDigest reads the HMAC key at finish time, so call reset after changing
   * it.
   */
  public void  setKeyMaterial( TElCustomCryptoKey property ) 
  {
    FKeyMaterial = property;
  }
  
  /**
   * Checks a code against the digest size table: a positive size means supported and zero means
   * not; a negative size makes getDigestSizeBits throw instead of returning false.
   */
  static public boolean  isAlgorithmSupported( Class<? extends TElBuiltInHashFunction> TElBuiltInHashFunctionCopy, int Algorithm ) 
  {
    boolean result;
    result = getDigestSizeBits(TElBuiltInHashFunctionCopy,Algorithm) > 0;
    return result;
  }
  
  /**
   * Maps the OID to a code and checks it; an OID that maps to no known code reaches the size table
   * lookup with that unknown code.
   */
  static public boolean  isAlgorithmSupported( Class<? extends TElBuiltInHashFunction> TElBuiltInHashFunctionCopy, byte[] Algorithm ) 
  {
    boolean result;
    result = isAlgorithmSupported(TElBuiltInHashFunctionCopy,SBConstants.getHashAlgorithmByOID(Algorithm));
    return result;
  }
  
  /**
   * Looks up the digest size in bits from SBUtils.getDigestSizeBits and throws
   * EElHashFunctionUnsupportedError with code 88081 for a negative result; zero is returned as is.
   */
  static public int  getDigestSizeBits( Class<? extends TElBuiltInHashFunction> TElBuiltInHashFunctionCopy, int Algorithm ) 
  {
    int result;
    result = SBUtils.getDigestSizeBits(Algorithm);
    if (result < 0)
      throw new EElHashFunctionUnsupportedError(88081, "Unsupported algorithm (%d)", Algorithm);
    
    return result;
  }
  
  static public int  getDigestSizeBits( Class<? extends TElBuiltInHashFunction> TElBuiltInHashFunctionCopy, byte[] Algorithm ) 
  {
    int result;
    int alg;
    
    alg = SBConstants.getHashAlgorithmByOID(Algorithm);
    // The value 32767 from getHashAlgorithmByOID is treated as no match and reported with the OID
    // converted to text.
    if (alg == 32767)
      throw new EElHashFunctionUnsupportedError(88081, "Unsupported algorithm (%s)", SBStrUtils.oidToStr(Algorithm));
    
    result = getDigestSizeBits(TElBuiltInHashFunctionCopy, alg);
    return result;
  }
}
