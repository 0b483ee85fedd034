/*
 * Creates and checks PDF signatures as detached CMS messages or document timestamps, and adds the
 * certificates, CRLs and OCSP responses a signature depends on to the document's DSS dictionary.
 * Signing starts in getEstimatedSignatureSize, which sizes the space reserved for the signature.
 * It then runs through signHash, or through the initiateAsyncSign/completeAsyncSign pair, into
 * internalSignHash, which fills the one-signature template held in FCMS and saves it to bytes.
 * Validation starts in loadCustomSignatureProps, which derives the PAdES type from the subfilter
 * and parses the CMS through loadCMS. validateHash then compares digests, checks the CMS signature
 * and, if enabled, the certificate chain. updateSignature loads the CMS if needed, collects
 * revocation data through validateChainAndCollectRevocationInfo and appends only what the DSS
 * lacks. FCMS, FCollectedRevocationInfo and the validation result fields are shared by all of
 * these paths.
 */
package obnorix.PKIPDF;

import java.util.Date;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.TObject;
import org.freepascal.rtl.system;

import obnorix.Base.JNI;
import obnorix.Base.SBBaseClasses;
import obnorix.Base.SBDumper;
import obnorix.Base.SBPKCS7;
import obnorix.Base.SBRDN;
import obnorix.Base.SBStrUtils;
import obnorix.Base.SBUtils;
import obnorix.Base.TByteArrayConst;
import obnorix.Base.TElASN1ConstrainedTag;
import obnorix.Base.TElASN1SimpleTag;
import obnorix.Base.TElAbstractCRL;
import obnorix.Base.TElCertificateLookup;
import obnorix.Base.TElClientTSPInfo;
import obnorix.Base.TElCustomCertStorage;
import obnorix.Base.TElCustomCryptoProvider;
import obnorix.Base.TElDCAsyncState;
import obnorix.Base.TElHashFunction;
import obnorix.Base.TElMemoryCRLStorage;
import obnorix.Base.TElMemoryCertStorage;
import obnorix.Base.TElMemoryStream;
import obnorix.Base.TElOCSPResponse;
import obnorix.Base.TElPKCS7Issuer;
import obnorix.Base.TElRSAKeyMaterial;
import obnorix.Base.TElRemoteSigningParams;
import obnorix.Base.TElTSPReply;
import obnorix.Base.TElX509Certificate;
import obnorix.Base.TElX509CertificateValidateResult;
import obnorix.Base.TElX509CertificateValidator;
import obnorix.Base.TSBBoolean;
import obnorix.Base.TSBCMSAdvancedSignatureValidity;
import obnorix.Base.TSBCMSSignatureValidity;
import obnorix.Base.TSBCertificateValidity;
import obnorix.Base.TSBDCAsyncSignMethod;
import obnorix.Base.TSBDumperDetailLevel;
import obnorix.Base.TSBGeneralName;
import obnorix.Base.TSBInteger;
import obnorix.DC.TElDCParameters;
import obnorix.PDF.EElPDFPublicKeySecurityHandlerError;
import obnorix.PDF.EElPDFSecurityHandlerError;
import obnorix.PDF.SBPDFCore;
import obnorix.PDF.SBPDFSecurity;
import obnorix.PDF.TElPDFArray;
import obnorix.PDF.TElPDFDictionary;
import obnorix.PDF.TElPDFFile;
import obnorix.PDF.TElPDFIndirect;
import obnorix.PDF.TElPDFName;
import obnorix.PDF.TElPDFObject;
import obnorix.PDF.TElPDFPublicKeyRevocationInfo;
import obnorix.PDF.TElPDFPublicKeySecurityHandler;
import obnorix.PDF.TElPDFReal;
import obnorix.PDF.TElPDFStream;
import obnorix.PDF.TSBPDFPublicKeySignatureType;
import obnorix.PKI.SBCMS;
import obnorix.PKI.TElCMSSignature;
import obnorix.PKI.TElCMSSignerIdentifier;
import obnorix.PKI.TElSignedCMSMessage;
import obnorix.PKI.TSBCMSRemoteSignCallback;

/**
 * Overrides the base public-key handler's hooks for signature properties, size estimation,
 * signing, loading and validation. Settings live in the protected fields below; initialize sets
 * their defaults and reset restores most of them.
 */
public class TElPDFAdvancedPublicKeySecurityHandler extends TElPDFPublicKeySecurityHandler
{
  /**
   * Shared signed CMS message. initialize and reset leave one empty signature in it as a signing
   * template, loadCMS replaces its contents with a parsed signature, and internalSignHash refuses
   * to run unless it holds exactly one signature.
   */
  protected TElSignedCMSMessage FCMS;

  /**
   * Holds the CMS bytes that loadCMS hands to FCMS.open; writeContentToStream truncates and
   * rewrites it on every load.
   */
  protected TElMemoryStream FCMSStream;

  /**
   * Holds the detached signed data (the document hash during validateHash) that loadCMS passes to
   * FCMS.open as the second stream.
   */
  protected TElMemoryStream FCMSDataStream;

  /**
   * Chooses the subfilter written by saveCustomSignatureProps and steers signing, sizing and
   * validation: ordinal 0 is written as adbe.pkcs7.detached, 1 as ETSI.CAdES.detached and 2 as
   * ETSI.RFC3161.
   */
  protected TSBPAdESSignatureType FPAdESSignatureType;

  /**
   * Revocation data supplied by the user through getCustomRevocationInfo; it is embedded next to
   * the collected data when signing and written to the DSS by updateSignature when the DSS lacks
   * it.
   */
  protected TElPDFPublicKeyRevocationInfo FCustomRevocationInfo;

  /**
   * Revocation data gathered by the certificate validator in collectSingleRevocationInfo;
   * validateChainAndCollectRevocationInfo clears it before each run.
   */
  protected TElPDFPublicKeyRevocationInfo FCollectedRevocationInfo;

  /**
   * When true, validateHash also validates the certificate chain once the CMS signature itself
   * checks out.
   */
  protected boolean FDeepValidation;

  /**
   * Enables chain validation with revocation collection during size estimation, signing and
   * updateSignature.
   */
  protected boolean FAutoCollectRevocationInfo;

  /**
   * When true, collectSingleRevocationInfo swallows validator exceptions and ignores a chain
   * result other than ordinal 0 instead of throwing.
   */
  protected boolean FIgnoreChainValidationErrors;

  /**
   * Passed to validator.validate as its complete-chain flag.
   */
  protected boolean FForceCompleteChainValidation;

  /**
   * Also stores revocation data in the adbe archival signed attribute of enhanced signatures and
   * reads it back on validation; it raises the size estimates as well.
   */
  protected boolean FIncludeRevocationInfoToAdbeAttribute;

  /**
   * Moment used for chain validation; a value equal to SBUtils.emptyDateTime makes
   * collectSingleRevocationInfo use the current UTC time instead.
   */
  protected Date FValidationMoment;

  /**
   * Set by loadCMS after a successful parse; while it is false, updateSignature loads the CMS
   * itself before collecting revocation data.
   */
  protected boolean FCMSLoaded;

  /**
   * Outcome of the last validateHash call; it is reset to casvUnknown at the start of each call.
   */
  protected TSBCMSAdvancedSignatureValidity FValidationDetails;

  /**
   * Message of the exception caught when chain validation fails in validateHash; emptied at the
   * start of each call.
   */
  protected String FValidationMessage;

  /**
   * Set when the subfilter is adbe.pkcs7.sha1: such a CMS embeds the hash as its content instead
   * of being detached, and loadCMS and validateHash treat it that way.
   */
  protected boolean FLegacyNonDetachedSig;

  /**
   * Selects how getEstimatedSignatureSize works: ordinal 3 returns FPredefinedSignatureSize,
   * ordinals 1 and 2 compute a size from the certificate and revocation data, and any other value
   * gives a fixed figure.
   */
  protected TSBPAdESSignatureSizeEstimationStrategy FSignatureSizeEstimationStrategy;

  /**
   * Fired by doBeforeSign with FCMS just before signing or async initiation, so handlers can still
   * adjust the signature.
   */
  protected TSBPDFBeforeSignEvent FOnBeforeSign;

  /**
   * Fired by doAfterSign with FCMS right after signing, and before the timestamp is added in
   * synchronous mode.
   */
  protected TSBPDFAfterSignEvent FOnAfterSign;

  /**
   * Lets a handler replace the validator built in collectSingleRevocationInfo; see
   * doCertValidatorPrepared for who then owns it.
   */
  protected TSBPDFCertValidatorPreparedEvent FOnCertValidatorPrepared;

  protected TSBPDFCertValidatorFinishedEvent FOnCertValidatorFinished;

  /**
   * Returns signature bytes for a hash in remote signing, both for raw remote signatures in
   * signHash and inside the CMS flow through remoteSignCallback.
   */
  protected TSBPDFRemoteSignEvent FOnRemoteSign;

  /**
   * Parsed timestamp token of a document-timestamp signature; loadTimestamp fills it and
   * validateHash compares its hashed data with the document hash.
   */
  protected TElClientTSPInfo FDocTimestamp;

  /**
   * Bit set of SBPAdES.po* flags, each tested with mask equality; the default holds only
   * poCompressDSS.
   */
  protected int FPAdESOptions;

  /**
   * Size returned unchanged when the estimation strategy ordinal is 3, zero included.
   */
  protected int FPredefinedSignatureSize;

  /**
   * When true, signing uses the remote-sign event and the certificate index from
   * FRemoteSigningParams instead of looking for a local private key.
   */
  protected boolean FRemoteSigningMode;

  /**
   * Created on demand by getRemoteSigningParams; while null, signing and sizing use certificate
   * index 0.
   */
  protected TElRemoteSigningParams FRemoteSigningParams;

  /**
   * Ordinal 0 writes no Extensions entries; saveCustomSignatureProps maps ordinals 1 to 4 to ESIC
   * and/or ADBE extension entries.
   */
  protected TSBPAdESExtensionIdentifierMode FExtensionIdentifierMode;

  /**
   * When true and FCollectedRevocationInfo is not empty, internalSignHash keeps what an earlier
   * run (such as size estimation) collected instead of validating the chain again.
   */
  protected boolean FReuseCollectedRevocationInfo;

  /**
   * Passed to the certificate validator's offline mode in collectSingleRevocationInfo.
   */
  protected boolean FOfflineMode;

  /**
   * Async state produced by the CMS signature's initiateAsyncSign; initiateAsyncSign hands it back
   * to its caller.
   */
  protected TElDCAsyncState FAsyncState;

  /**
   * Async method given to initiateAsyncSign; used only when FAsyncSignPars is null.
   */
  protected TSBDCAsyncSignMethod FAsyncSignMethod;

  protected TElDCParameters FAsyncSignPars;

  /**
   * Copy of the provider state given to initiateAsyncSign, passed on to the CMS signature's async
   * initiation.
   */
  protected byte[] FAsyncSignData;

  static
  {
    // Runs the typed-constant hook, whose body in this class is empty.
    fpc_init_typed_consts_helper();
  }

  /**
   * Per-call bundle for saveCustomSignatureProps and the static addExtension: the handler, the
   * catalog's Extensions dictionary and a scratch slot for the entry last looked up.
   */
  private static final class SaveCustomPropsContext
  {
    TElPDFAdvancedPublicKeySecurityHandler handler;
    TElPDFDictionary exts;
    TElPDFObject obj;
  }

  /**
   * Carries the handler into the static size helpers getRevInfoSize and getCertStorageCertsSize.
   */
  private static final class EstimateSizeContext
  {
    TElPDFAdvancedPublicKeySecurityHandler handler;
  }

  /**
   * Carries the handler into the static helpers that embed revocation data into FCMS while
   * signing.
   */
  private static final class InternalSignContext
  {
    TElPDFAdvancedPublicKeySecurityHandler handler;
  }

  /**
   * Carries the handler and the first CMS signature into the static validation helpers; sig is
   * null until validateHash has loaded the CMS.
   */
  private static final class ValidateHashContext
  {
    TElPDFAdvancedPublicKeySecurityHandler handler;
    TElCMSSignature sig;
  }

  /**
   * Carries the handler into writeContentToStream.
   */
  private static final class LoadCMSContext
  {
    TElPDFAdvancedPublicKeySecurityHandler handler;
  }

  /**
   * Carries the handler into the DSS helpers updateUpperIndirect and getSignatureVRIKey.
   */
  private static final class AppendDssContext
  {
    TElPDFAdvancedPublicKeySecurityHandler handler;
  }

  /**
   * Carries the handler into collectSingleRevocationInfo.
   */
  private static final class ChainCollectContext
  {
    TElPDFAdvancedPublicKeySecurityHandler handler;
  }

  public boolean getDeepValidation()
  {
    return FDeepValidation;
  }

  /**
   * Target reached by reflection from create; this body does not read clazz and always builds this
   * exact class.
   */
  public static TElPDFAdvancedPublicKeySecurityHandler create__fpcvirtualclassmethod__(Class clazz)
  {
    TElPDFAdvancedPublicKeySecurityHandler result = null;
    
    result = new TElPDFAdvancedPublicKeySecurityHandler();
    return result;
  }

  /**
   * The name string must match the static method above exactly, because FpcBaseProcVarType
   * resolves it by reflection on clazz with a single Class parameter; renaming that method breaks
   * creation.
   */
  public static TElPDFAdvancedPublicKeySecurityHandler create(Class clazz)
  {
    // the class method is resolved by name on the given class
    CreateHandlerProc proc = new CreateHandlerProc(clazz, "create__fpcvirtualclassmethod__", new Class[] { Class.class });
    return proc.invoke();
  }
  
  /**
   * Procedure-variable wrapper whose invoke casts the reflective call's result to the handler
   * type; a result of any other type raises ClassCastException.
   */
  private static final class CreateHandlerProc extends FpcBaseProcVarType
  {
    public CreateHandlerProc(Object data, String name, Class args[])
    {
      super(data, name, args);
    }

    public CreateHandlerProc(TMethod method)
    {
      super(method);
    }

    public CreateHandlerProc()
    {
      super();
    }

    public final TElPDFAdvancedPublicKeySecurityHandler invoke()
    {
      TElPDFAdvancedPublicKeySecurityHandler result = null;
      
      // No arguments are passed here; the call goes through the target and method that the
      // constructor bound.
      Object o = invokeObjectFunc(new Object[] {  } );
      result = (TElPDFAdvancedPublicKeySecurityHandler)o;
      return result;
    }
  }


  /**
   * Accepts only these four subfilter names, which are also the only ones loadCustomSignatureProps
   * maps to a PAdES type; a compare result of 0 means the strings are equal.
   */
  protected boolean isSignatureFormatSupported(String format)
  {
    boolean result = false;
    
    result = system.fpc_unicodestr_compare_equal(format, "adbe.pkcs7.detached") == 0 || system.fpc_unicodestr_compare_equal(format, "ETSI.CAdES.detached") == 0 || system.fpc_unicodestr_compare_equal(format, "ETSI.RFC3161") == 0 || system.fpc_unicodestr_compare_equal(format, "adbe.pkcs7.sha1") == 0;
    return result;
  }

  protected void initialize()
  {
    // The base class is initialized first, so the assignments below override any defaults it sets
    // for FSignatureType, FDetached and FHashAlgorithm.
    super.initialize();
    
    FPAdESSignatureType = TSBPAdESSignatureType.pastEnhanced;
    FCMSStream = new TElMemoryStream();
    FCMSDataStream = new TElMemoryStream();
    FCMS = new TElSignedCMSMessage();
    // Builds an empty message with one signature whose content type is PKCS#7 data;
    // internalSignHash later requires exactly this one signature.
    FCMS.createNew(SBUtils.emptyArray(), 0, 0);
    FCMS.addSignature();
    FCMS.getSignature(0).setContentType(TByteArrayConst.assign(SBPKCS7.SB_OID_PKCS7_DATA));
    // Adds certificate-in-attributes and message-digest insertion and clears signing-time
    // insertion, leaving every other option bit as it was.
    FCMS.getSignature(0).setSigningOptions((FCMS.getSignature(0).getSigningOptions() | SBCMS.csoIncludeCertToAttributes | SBCMS.csoInsertMessageDigests) & (~ SBCMS.csoInsertSigningTime));
    // Marks the signing-certificate attribute as signed; checkSigningCertificate reads this
    // attribute back from loaded signatures.
    FCMS.getSignature(0).getSigningCertificate().setSigned(true);
    FCollectedRevocationInfo = new TElPDFPublicKeyRevocationInfo();
    FCustomRevocationInfo = new TElPDFPublicKeyRevocationInfo();
    FDeepValidation = true;
    FAutoCollectRevocationInfo = true;
    FIgnoreChainValidationErrors = false;
    // Base-class fields for PKCS#7 signatures: detached mode and hash algorithm constant 28929,
    // which loadCMS or loadTimestamp later replace with the loaded signature's algorithm.
    FSignatureType = TSBPDFPublicKeySignatureType.pstPKCS7SHA1;
    FDetached = true;
    FHashAlgorithm = 28929;
    FForceCompleteChainValidation = false;
    FIncludeRevocationInfoToAdbeAttribute = true;
    // An empty date makes chain validation use the current UTC time.
    FValidationMoment = SBUtils.emptyDateTime();
    FCMSLoaded = false;
    FDocTimestamp = new TElClientTSPInfo();
    FValidationDetails = TSBCMSAdvancedSignatureValidity.casvUnknown;
    FValidationMessage = SBStrUtils.EmptyString;
    FLegacyNonDetachedSig = false;
    // Writing to the DSS compresses each embedded stream unless this flag is cleared.
    FPAdESOptions = SBPAdES.poCompressDSS;
    FSignatureSizeEstimationStrategy = TSBPAdESSignatureSizeEstimationStrategy.psesSmart;
    FPredefinedSignatureSize = 0;
    FRemoteSigningMode = false;
    FRemoteSigningParams = null;
    FExtensionIdentifierMode = TSBPAdESExtensionIdentifierMode.peimNoExtensionIdentifier;
    FReuseCollectedRevocationInfo = false;
    FOfflineMode = false;
    FAsyncSignPars = null;
    // The async fields stay empty until initiateAsyncSign sets them.
    FAsyncSignData = SBUtils.emptyArray();
  }

  protected void finalizeHandler()
  {
    // Each owned object goes through a one-element array, which acts as a by-reference slot so
    // freeAndNil can clear it and the field receives the resulting null.
    Object forceptr0[] = new Object[] { FCMS };
    SBUtils.freeAndNil(forceptr0);
    FCMS = (TElSignedCMSMessage)forceptr0[0];
    Object forceptr1[] = new Object[] { FCMSStream };
    SBUtils.freeAndNil(forceptr1);
    FCMSStream = (TElMemoryStream)forceptr1[0];
    Object forceptr2[] = new Object[] { FCMSDataStream };
    SBUtils.freeAndNil(forceptr2);
    FCMSDataStream = (TElMemoryStream)forceptr2[0];
    Object forceptr3[] = new Object[] { FCustomRevocationInfo };
    SBUtils.freeAndNil(forceptr3);
    FCustomRevocationInfo = (TElPDFPublicKeyRevocationInfo)forceptr3[0];
    Object forceptr4[] = new Object[] { FCollectedRevocationInfo };
    SBUtils.freeAndNil(forceptr4);
    FCollectedRevocationInfo = (TElPDFPublicKeyRevocationInfo)forceptr4[0];
    Object forceptr5[] = new Object[] { FDocTimestamp };
    SBUtils.freeAndNil(forceptr5);
    FDocTimestamp = (TElClientTSPInfo)forceptr5[0];
    Object forceptr6[] = new Object[] { FRemoteSigningParams };
    SBUtils.freeAndNil(forceptr6);
    FRemoteSigningParams = (TElRemoteSigningParams)forceptr6[0];
    String strforceptr1[] = new String[1];
    system.fpc_initialize_array_unicodestring(strforceptr1, 0);
    strforceptr1[0] = FValidationMessage;
    SBUtils.releaseString(strforceptr1);
    FValidationMessage = strforceptr1[0];
    // FAsyncSignPars came from the caller of initiateAsyncSign and is only cleared here, not
    // freed.
    FAsyncSignPars = null;
    byte arrforceptr2[][];
    arrforceptr2 = new byte[1][];
    system.fpc_initialize_array_dynarr(arrforceptr2, 0);
    arrforceptr2[0] = FAsyncSignData;
    SBUtils.releaseArray(arrforceptr2);
    FAsyncSignData = arrforceptr2[0];
    // Base finalization runs last, after this class has released its own objects.
    super.finalizeHandler();
  }

  /**
   * Writes the SubFilter for the current PAdES type and, depending on FExtensionIdentifierMode,
   * adds developer extension entries to the document catalog.
   */
  protected void saveCustomSignatureProps(TElPDFDictionary dict)
  {
    SaveCustomPropsContext ctx = new SaveCustomPropsContext();
    String subfilter = "";
    ctx.exts = null;
    ctx.obj = null;
    ctx.handler = this;
    
    // Ordinal 0 maps to adbe.pkcs7.detached, 1 to ETSI.CAdES.detached and 2 to ETSI.RFC3161; any
    // other ordinal writes UNKNOWN.
    if (ctx.handler.FPAdESSignatureType.fpcOrdinal() == 0)
    {
      subfilter = "adbe.pkcs7.detached";
    }
    else
    {
      if (ctx.handler.FPAdESSignatureType.fpcOrdinal() == 1)
      {
        subfilter = "ETSI.CAdES.detached";
      }
      else
      {
        if (ctx.handler.FPAdESSignatureType.fpcOrdinal() == 2)
        {
          subfilter = "ETSI.RFC3161";
          // A document timestamp also gets /Type /DocTimeStamp in the signature dictionary.
          SBPDFCore.addNameObjectToDictionary(dict, "Type", "DocTimeStamp");
        }
        else
        {
          subfilter = "UNKNOWN";
        }
      }
    }
    
    SBPDFCore.addNameObjectToDictionary(dict, "SubFilter", subfilter);
    // The one-element array lets releaseString clear the local in place after the name has been
    // written.
    String strforceptr[] = new String[1];
    system.fpc_initialize_array_unicodestring(strforceptr, 0);
    strforceptr[0] = subfilter;
    SBUtils.releaseString(strforceptr);
    subfilter = strforceptr[0];
    
    // Any mode other than ordinal 0 needs the catalog's Extensions dictionary, which is created if
    // absent.
    if (ctx.handler.FExtensionIdentifierMode.fpcOrdinal() != 0)
    {
      TElPDFDictionary _catalog = null;
      _catalog = ctx.handler.getDocumentCatalog();
      ctx.exts = SBPDFCore.getDictionaryObjectFromDictionary(_catalog, "Extensions", false);
      if (ctx.exts == null)
      {
        // A new Extensions dictionary is attached directly to the catalog, so the indirect object
        // that holds the catalog is passed to xrefAdd to record the change.
        ctx.exts = new TElPDFDictionary(ctx.handler.FPDFFile);
        ctx.exts.setRender(true);
        _catalog.add(SBUtils.bytesOfString("Extensions"), ctx.exts);
        if ((_catalog.getParent() instanceof TElPDFIndirect))
        {
          ((TElPDFIndirect)_catalog.getParent()).xrefAdd();
        }
      }
      
      // ESIC entries always use extension level 2 and ADBE entries level 8, both with base version
      // 1.7.
      int esicLevel = 2;
      
      // Ordinal 4 writes ESIC and adds ADBE only if it is absent, 3 adds ADBE only if absent, 2
      // always writes ADBE and 1 always writes ESIC.
      if (ctx.handler.FExtensionIdentifierMode.fpcOrdinal() == 4)
      {
        addExtension(ctx, "ESIC", "1.7", esicLevel, false);
        addExtension(ctx, "ADBE", "1.7", 8, true);
      }
      else
      {
        if (ctx.handler.FExtensionIdentifierMode.fpcOrdinal() == 3)
        {
          addExtension(ctx, "ADBE", "1.7", 8, true);
        }
        else
        {
          if (ctx.handler.FExtensionIdentifierMode.fpcOrdinal() == 2)
          {
            addExtension(ctx, "ADBE", "1.7", 8, false);
          }
          else
          {
            if (ctx.handler.FExtensionIdentifierMode.fpcOrdinal() == 1)
            {
              addExtension(ctx, "ESIC", "1.7", esicLevel, false);
            }
          }
        }
      }
    }
  }

  /**
   * Sets BaseVersion and ExtensionLevel on the named entry of ctx.exts. With onlyIfMissing true an
   * existing entry is left untouched. Otherwise an existing entry is updated in place, while a
   * missing one is built new and added at the end.
   */
  public static final void addExtension(SaveCustomPropsContext ctx, String extension, String baseVersion, int extensionLevel, boolean onlyIfMissing)
  {
    TElPDFDictionary ext = null;
    boolean notExisting = true;
    
    ext = SBPDFCore.getDictionaryObjectFromDictionary(ctx.exts, extension, false);
    if ((ext == null) || (!onlyIfMissing))
    {
      if (ext != null)
      {
        notExisting = false;
      }
      else
      {
        ext = new TElPDFDictionary(ctx.handler.FPDFFile);
        ext.setRender(true);
      }
      
      // ctx.obj is a scratch slot shared through the context; it is overwritten for each key
      // looked up.
      ctx.obj = ext.getItemByName(SBUtils.bytesOfString("BaseVersion"));
      // An existing BaseVersion that is a name is renamed in place; a missing one, or one of
      // another type, goes through addNameObjectToDictionary.
      if ((ctx.obj == null) || (!(ctx.obj instanceof TElPDFName)))
      {
        SBPDFCore.addNameObjectToDictionary(ext, "BaseVersion", baseVersion);
      }
      else
      {
        ((TElPDFName)ctx.obj).setName(baseVersion);
      }
      
      ctx.obj = ext.getItemByName(SBUtils.bytesOfString("ExtensionLevel"));
      // ExtensionLevel is recognised only as a TElPDFReal, whose integer value is updated;
      // otherwise addIntObjectToDictionary writes it.
      if ((ctx.obj == null) || (!(ctx.obj instanceof TElPDFReal)))
      {
        SBPDFCore.addIntObjectToDictionary(ext, "ExtensionLevel", extensionLevel);
      }
      else
      {
        ((TElPDFReal)ctx.obj).setIntValue(extensionLevel);
      }
      
      if (notExisting)
      {
        // Only a newly built entry is attached; an existing one already sits in exts.
        ctx.exts.add(extension, ext);
      }
    }
  }

  /**
   * Returns the byte count reserved for the signature. It picks the signing certificate the way
   * internalSignHash does, may validate its chain, and then adds up fixed overheads with the sizes
   * of certificates, revocation data, the issuer name, the serial number and the key. dummy, like
   * remote mode, skips the private-key search and suppresses the missing-certificate error.
   */
  protected int getEstimatedSignatureSize(boolean dummy)
  {
    int result = 0;
    EstimateSizeContext ctx = new EstimateSizeContext();
    TElTSPReply rsp = new TElTSPReply();
    byte[] hash = new byte[0];
    byte[] rspBytes = new byte[0];
    int index = 0;
    ctx.handler = this;
    
    if (ctx.handler.FSignatureSizeEstimationStrategy.fpcOrdinal() == 3)
    {
      // The predefined size is returned as is, with no lower bound.
      result = ctx.handler.FPredefinedSignatureSize;
    }
    else
    {
      if ((ctx.handler.FSignatureSizeEstimationStrategy.fpcOrdinal() == 1) || (ctx.handler.FSignatureSizeEstimationStrategy.fpcOrdinal() == 2))
      {
        if (ctx.handler.FPAdESSignatureType.fpcOrdinal() == 2)
        {
          // A document timestamp only needs room for the timestamp token, so 0x2000 (8192) bytes
          // are reserved without looking at certificates.
          result = 0x2000;
        }
        else
        {
          // Real local signing uses the first certificate that has a private key, as
          // internalSignHash does, so the estimate describes the same certificate.
          if ((!dummy) && (!ctx.handler.FRemoteSigningMode))
          {
            index = -1;
            if (ctx.handler.getCertStorage() != null)
            {
              for (int i = 0; i <= ctx.handler.getCertStorage().getCount() - 1; i++)
              {
                if (ctx.handler.getCertStorage().getCertificate(i).getPrivateKeyExists())
                {
                  index = i;
                  break;
                }
              }
            }
          }
          else
          {
            // Dummy or remote sizing uses the configured remote index (0 without params) and falls
            // back to -1 when that index lies outside the certificate storage.
            if (ctx.handler.FRemoteSigningParams == null)
            {
              index = 0;
            }
            else
            {
              index = ctx.handler.FRemoteSigningParams.getCertificateIndex();
            }
            
            if ((index < 0) || (ctx.handler.getCertStorage() == null) || (ctx.handler.getCertStorage().getCount() <= index))
            {
              index = -1;
            }
          }
          
          if (index != -1)
          {
            // Collecting here fills FCollectedRevocationInfo, which internalSignHash keeps when
            // FReuseCollectedRevocationInfo is set.
            ctx.handler.FCollectedRevocationInfo.clear();
            if (ctx.handler.getAutoCollectRevocationInfo())
            {
              ctx.handler.validateChainAndCollectRevocationInfo(ctx.handler.getCertStorage().getCertificate(index));
            }
            
            // Starts from a fixed 0xC0 (192) bytes of overhead for the revocation part.
            int revInfoSize = 0xC0;
            // Enhanced signatures count revocation data once in the CMS and, when the flag is set,
            // again in the adbe attribute; ordinal 0 counts only the adbe attribute.
            if (ctx.handler.FPAdESSignatureType.fpcOrdinal() == 1)
            {
              revInfoSize = revInfoSize + getRevInfoSize(ctx, ctx.handler.FCollectedRevocationInfo, true, ctx.handler.FIncludeRevocationInfoToAdbeAttribute) + getRevInfoSize(ctx, ctx.handler.FCustomRevocationInfo, true, ctx.handler.FIncludeRevocationInfoToAdbeAttribute);
            }
            else
            {
              if (ctx.handler.FPAdESSignatureType.fpcOrdinal() == 0)
              {
                revInfoSize = revInfoSize + getRevInfoSize(ctx, ctx.handler.FCollectedRevocationInfo, false, true) + getRevInfoSize(ctx, ctx.handler.FCustomRevocationInfo, false, true);
              }
            }
            
            // Certificates in the handler's storage that are not yet in either revocation set are
            // added, plus a fixed 0x40 bytes.
            revInfoSize = revInfoSize + getCertStorageCertsSize(ctx, ctx.handler.FCollectedRevocationInfo, ctx.handler.FCustomRevocationInfo) + 0x40;
            
            int issuerSize = 0;
            // Each issuer RDN attribute counts its OID and value lengths plus 0x18; three
            // attributes with 3-byte OIDs and 10-byte values give 3 * (3 + 10 + 24) = 111 bytes.
            for (int i = 0; i <= ctx.handler.getCertStorage().getCertificate(index).getIssuerRDN().getCount() - 1; i++)
            {
              byte[] value = ctx.handler.getCertStorage().getCertificate(index).getIssuerRDN().getValue(i);
              int valueLen = value != null ? value.length : 0;
              byte[] oid = ctx.handler.getCertStorage().getCertificate(index).getIssuerRDN().getOID(i);
              issuerSize += (oid != null ? oid.length : 0) + valueLen + 0x18;
            }
            
            int size = revInfoSize + issuerSize;
            byte[] serialNumber = ctx.handler.getCertStorage().getCertificate(index).getSerialNumber();
            // The serial number adds its length plus 0x10; a 16-byte serial adds 32.
            size += (serialNumber != null ? serialNumber.length : 0) + 0x10;
            // A non-RSA key gets a flat 0xC00 (3072) bytes; an RSA key adds its byte length plus
            // 0x28, so a 2048-bit key adds 256 + 16 + 24 = 296.
            if (!(ctx.handler.getCertStorage().getCertificate(index).getKeyMaterial() instanceof TElRSAKeyMaterial))
            {
              size += 0xC00;
            }
            else
            {
              size += ((ctx.handler.getCertStorage().getCertificate(index).getPublicKeySize() >>> 3) + 0x10) + 0x18;
            }
            
            // issuerSize enters the total a second time here, together with a fixed 0x1A4 (420)
            // bytes.
            result = size + (issuerSize + 0x1A4);
            
            // Without a TSP client nothing is added for a timestamp.
            if (ctx.handler.FTSPClient != null)
            {
              if (ctx.handler.FSignatureSizeEstimationStrategy.fpcOrdinal() == 2)
              {
                // a real timestamp is requested to learn its size
                ctx.handler.FTSPClient.setHashAlgorithm(ctx.handler.FHashAlgorithm);
                // The request hash is a zero-filled buffer of the digest length, for example 32
                // bytes for a 256-bit digest; only the size of the reply matters.
                hash = (byte[])system.fpc_setlength_dynarr_generic(hash, new byte[SBUtils.getDigestSizeBits(ctx.handler.FHashAlgorithm) >>> 3], false, true);
                try
                {
                  int tspResult = ctx.handler.FTSPClient.timestamp(hash, rsp);
                  rspBytes = rsp.ReplyCMS;
                  // If the timestamp request fails, 0x2000 bytes are reserved instead of using the
                  // reply length.
                  if (tspResult != 0)
                  {
                    result += 0x2000;
                  }
                  else
                  {
                    result += rspBytes != null ? rspBytes.length : 0;
                  }
                }
                finally
                {
                  byte arrforceptr2[][];
                  arrforceptr2 = new byte[1][];
                  system.fpc_initialize_array_dynarr(arrforceptr2, 0);
                  arrforceptr2[0] = hash;
                  SBUtils.releaseArray(arrforceptr2);
                  hash = arrforceptr2[0];
                  byte arrforceptr3[][];
                  arrforceptr3 = new byte[1][];
                  system.fpc_initialize_array_dynarr(arrforceptr3, 0);
                  arrforceptr3[0] = rspBytes;
                  SBUtils.releaseArray(arrforceptr3);
                  rspBytes = arrforceptr3[0];
                }
              }
              else
              {
                // Strategy ordinal 1 reserves a flat 0x2000 for the timestamp instead of
                // requesting one.
                result += 0x2000;
              }
            }
          }
          else
          {
            if ((!dummy) && (!ctx.handler.FRemoteSigningMode))
            {
              // Only real local signing fails here; dummy and remote sizing fall through to the
              // fixed estimate.
              throw (new EElPDFAdvancedPublicKeySecurityHandlerError(721201, "No signing certificate found"));
            }
            
            // Without a certificate to measure, 0x4000 (16384) bytes are reserved, doubled to
            // 0x8000 when revocation data also goes into the adbe attribute.
            result = 0x4000;
            if (ctx.handler.FIncludeRevocationInfoToAdbeAttribute)
            {
              result += 0x4000;
            }
          }
        }
      }
      else
      {
        // Any strategy ordinal other than 1, 2 or 3 also uses the fixed 0x4000 or 0x8000 estimate.
        result = 0x4000;
        if (ctx.handler.FIncludeRevocationInfoToAdbeAttribute)
        {
          result += 0x4000;
        }
      }
    }
    
    return result;
  }

  /**
   * Sizes one revocation set: with adbe and cms both true the multiplier is 2, so one 1000-byte
   * certificate adds 2 * (1000 + 32) = 2064 on top of the 0x80 base, giving 2192.
   */
  public static final int getRevInfoSize(EstimateSizeContext ctx, TElPDFPublicKeyRevocationInfo revInfo, boolean cms, boolean adbe)
  {
    int result = 0;
    byte[] tmp = null;
    int multiplier = 0;
    
    // each item is counted once per place it is stored in (CMS and/or Adobe attribute)
    if (adbe)
    {
      // The adbe attribute adds a fixed 0x80 bytes of structure.
      result += 0x80;
      multiplier++;
    }
    
    if (cms)
    {
      multiplier++;
    }
    
    for (int i = 0; i <= revInfo.getCertificates().getCount() - 1; i++)
    {
      result += multiplier * (revInfo.getCertificates().getCertificate(i).getCertificateSize() + 0x20);
    }
    
    for (int i = 0; i <= revInfo.getCRLCount() - 1; i++)
    {
      result += multiplier * (revInfo.getCRL(i).getCRLSize() + 0x20);
    }
    
    if (revInfo.getOCSPResponseCount() > 0)
    {
      if (cms)
      {
        // The CMS revocation-values wrapper adds 0x30 bytes once, only when there is at least one
        // OCSP response.
        result += 0x30;
      }
      
      for (int i = 0; i <= revInfo.getOCSPResponseCount() - 1; i++)
      {
        tmp = revInfo.getOCSPResponse(i);
        result += multiplier * ((tmp != null ? tmp.length : 0) + 0x20);
      }
    }
    
    // Other info is stored only in the adbe attribute, so it is counted once, without the
    // multiplier.
    if ((adbe) && (revInfo.getOtherInfo().getCount() > 0))
    {
      for (int i = 0; i <= revInfo.getOtherInfo().getCount() - 1; i++)
      {
        tmp = revInfo.getOtherInfo().getValue(i);
        int valueLen = tmp != null ? tmp.length : 0;
        tmp = revInfo.getOtherInfo().getOID(i);
        result += (tmp != null ? tmp.length : 0) + valueLen + 0x20;
      }
    }
    
    return result;
  }

  /**
   * Sums the certificates of the handler's storage that neither revocation set holds, at their
   * encoded size plus 0x20 each; returns 0 when there is no storage.
   */
  public static final int getCertStorageCertsSize(EstimateSizeContext ctx, TElPDFPublicKeyRevocationInfo certStorage, TElPDFPublicKeyRevocationInfo customCertStorage)
  {
    int result = 0;
    
    if (ctx.handler.getCertStorage() != null)
    {
      for (int i = 0; i <= ctx.handler.getCertStorage().getCount() - 1; i++)
      {
        if ((certStorage.getCertificates().indexOf(ctx.handler.getCertStorage().getCertificate(i)) < 0) && (customCertStorage.getCertificates().indexOf(ctx.handler.getCertStorage().getCertificate(i)) < 0))
        {
          result += ctx.handler.getCertStorage().getCertificate(i).getCertificateSize() + 0x20;
        }
      }
    }
    
    return result;
  }

  /**
   * Stores the async method, parameters and a copy of the provider state, then runs
   * internalSignHash in async mode. Returns the pre-signature CMS and passes the async state out
   * through state[0].
   */
  protected byte[] initiateAsyncSign(byte[] hash, int hashOffs, int hashSize, TSBDCAsyncSignMethod signMethod, TElDCParameters providerPars, byte[] providerState, TElDCAsyncState[] state)
  {
    byte[] result = new byte[0];
    
    FAsyncSignMethod = signMethod;
    FAsyncSignPars = providerPars;
    // A copy is kept, so the caller may reuse providerState once this returns.
    FAsyncSignData = SBUtils.cloneArray(providerState);
    result = internalSignHash(hash, hashOffs, hashSize, true);
    // FAsyncState was set by the CMS signature's async initiation inside internalSignHash.
    state[0] = FAsyncState;
    return result;
  }

  /**
   * Finishes an async signature on a fresh message parsed from the pre-signature bytes, leaving
   * FCMS untouched. The first signature completes with the given state, a timestamp is added when
   * a TSP client is set, and the re-saved CMS is returned.
   */
  protected byte[] completeAsyncSign(byte[] signature, TElDCAsyncState state)
  {
    byte[] result = new byte[0];
    TElMemoryStream str = null;
    TElSignedCMSMessage cms = null;
    TElMemoryStream outStr = null;
    str = new TElMemoryStream();
    cms = new TElSignedCMSMessage();
    try
    {
      str.write(signature, 0, signature != null ? signature.length : 0);
      // The stream is rewound so cms.open reads the pre-signature from its start.
      str.setPosition(0);
      cms.open(str, null, 0, 0);
      // A message without signatures cannot be completed and raises error 721409.
      if (cms.getSignatureCount() < 1)
      {
        throw (new EElPDFSecurityHandlerError(721409, "Pre-signature is bad"));
      }
      
      TElCMSSignature sig = null;
      sig = cms.getSignature(0);
      sig.completeAsyncSign(state);
      if (getTSPClient() != null)
      {
        sig.addTimestamp(getTSPClient());
      }
      
      outStr = new TElMemoryStream();
      try
      {
        cms.save(outStr);
        // The output buffer takes the saved stream's full size; a CMS larger than the int range
        // would not fit.
        result = (byte[])system.fpc_setlength_dynarr_generic(result, new byte[(int)outStr.getSize()], false, true);
        outStr.setPosition(0);
        outStr.read(result, 0, result != null ? result.length : 0);
      }
      finally
      {
        Object forceptr4[] = new Object[] { outStr };
        SBUtils.freeAndNil(forceptr4);
        outStr = (TElMemoryStream)forceptr4[0];
      }
    }
    finally
    {
      Object forceptr5[] = new Object[] { cms };
      SBUtils.freeAndNil(forceptr5);
      cms = (TElSignedCMSMessage)forceptr5[0];
      Object forceptr6[] = new Object[] { str };
      SBUtils.freeAndNil(forceptr6);
      str = (TElMemoryStream)forceptr6[0];
    }
    
    return result;
  }

  protected byte[] extractAsyncData(TElDCAsyncState state)
  {
    byte[] result = new byte[0];
    
    // Delegates to the CMS signature class, which reads the extra data stored in the async state.
    result = TElCMSSignature.extractAdditionalDataFromAsyncState(TElCMSSignature.class, state);
    return result;
  }

  /**
   * Builds the signature bytes for hashSize bytes of hash starting at hashOffs. A document
   * timestamp returns the TSP reply CMS. Other types pick the signing certificate and collect or
   * reuse revocation data. They then embed that data into FCMS, set the hash as detached content,
   * and sign locally, remotely or by async initiation before saving FCMS. async skips the signer
   * requirement and the events that need a finished signature.
   */
  protected final byte[] internalSignHash(byte[] hash, int hashOffs, int hashSize, boolean async)
  {
    // Any Throwable, checked ones such as the ClassNotFoundException of Class.forName included, is
    // passed on unchanged through sneakyThrow.
    try
    {
      byte[] result = new byte[0];
      InternalSignContext ctx = new InternalSignContext();
      TElTSPReply rsp = new TElTSPReply();
      byte[] tsRequest = new byte[0];
      byte[] tspCMS = new byte[0];
      int index2Sign = 0;
      boolean signerExists = false;
      TSBDCAsyncSignMethod sigAlgorithm = TSBDCAsyncSignMethod.asmPKCS1;
      ctx.handler = this;
      
      try
      {
        if (ctx.handler.FPAdESSignatureType.fpcOrdinal() == 2)
        {
          // Document timestamps need a TSP client and raise error 721205 without one.
          if (ctx.handler.FTSPClient == null)
          {
            throw (new EElPDFAdvancedPublicKeySecurityHandlerError(721205, "TSP client component not found"));
          }
          
          ctx.handler.FTSPClient.setHashAlgorithm(ctx.handler.FHashAlgorithm);
          // Copies exactly hashSize bytes starting at hashOffs into a request buffer of that
          // length.
          tsRequest = (byte[])system.fpc_setlength_dynarr_generic(tsRequest, new byte[hashSize], false, true);
          SBUtils.sbMove(hash, hashOffs, tsRequest, 0, tsRequest != null ? tsRequest.length : 0);
          int tspResult = ctx.handler.FTSPClient.timestamp(tsRequest, rsp);
          int failureInfo = rsp.FailureInfo;
          tspCMS = rsp.ReplyCMS;
          // A non-zero TSP result raises error 721413 with the reply's failure info in the
          // message.
          if (tspResult != 0)
          {
            throw (new EElPDFAdvancedPublicKeySecurityHandlerError(721413, tspResult, "Timestamping failed (failure info is %d)", failureInfo));
          }
          
          result = SBUtils.cloneArray(tspCMS);
        }
        else
        {
          // Async and remote signing take the certificate index from the remote parameters, 0
          // without them. signerExists is false when the index is negative or at least the storage
          // count.
          if ((async) || (ctx.handler.FRemoteSigningMode))
          {
            if (ctx.handler.FRemoteSigningParams == null)
            {
              index2Sign = 0;
            }
            else
            {
              index2Sign = ctx.handler.FRemoteSigningParams.getCertificateIndex();
            }
            
            signerExists = (index2Sign >= 0) && (ctx.handler.getCertStorage() != null) && (ctx.handler.getCertStorage().getCount() > index2Sign);
            
            // Only synchronous remote signing needs a signer here; async signing goes on with
            // signerExists false and no certificate.
            if ((!async) && (ctx.handler.FRemoteSigningMode) && (!signerExists))
            {
              throw (new EElPDFAdvancedPublicKeySecurityHandlerError(721201, "No signing certificate found"));
            }
          }
          else
          {
            // Local signing uses the first certificate whose private key is present, in storage
            // order.
            index2Sign = -1;
            if (ctx.handler.getCertStorage() != null)
            {
              for (int i = 0; i <= ctx.handler.getCertStorage().getCount() - 1; i++)
              {
                if (ctx.handler.getCertStorage().getCertificate(i).getPrivateKeyExists())
                {
                  index2Sign = i;
                  break;
                }
              }
            }
            
            if (index2Sign == -1)
            {
              throw (new EElPDFAdvancedPublicKeySecurityHandlerError(721201, "No signing certificate found"));
            }
            
            signerExists = true;
          }
          
          if (ctx.handler.FCMS.getSignatureCount() != 1)
          {
            throw (new EElPDFAdvancedPublicKeySecurityHandlerError(721411, "Exactly one signature is allowed"));
          }
          
          // Collection runs only for strategy ordinals other than 0, and is skipped when reuse is
          // enabled and earlier data exists. So with ordinal 0 the collected set stays as it was,
          // and with reuse on a set filled during size estimation is kept.
          if ((ctx.handler.FSignatureSizeEstimationStrategy.fpcOrdinal() != 0) && ((ctx.handler.FCollectedRevocationInfo.isEmpty()) || (!(ctx.handler.FReuseCollectedRevocationInfo))))
          {
            ctx.handler.FCollectedRevocationInfo.clear();
            if ((ctx.handler.getAutoCollectRevocationInfo()) && (signerExists))
            {
              ctx.handler.validateChainAndCollectRevocationInfo(ctx.handler.getCertStorage().getCertificate(index2Sign));
            }
          }
          
          // Enhanced signatures (ordinal 1) embed collected and custom data in the CMS and, when
          // the flag is set, in the adbe attribute; ordinal 0 uses only the adbe attribute.
          if (ctx.handler.FPAdESSignatureType.fpcOrdinal() == 1)
          {
            addRevInfoToCms(ctx, ctx.handler.FCollectedRevocationInfo);
            addRevInfoToCms(ctx, ctx.handler.FCustomRevocationInfo);
            if (ctx.handler.FIncludeRevocationInfoToAdbeAttribute)
            {
              addRevInfoToAdbeRevInfoArchivalAttribute(ctx, ctx.handler.FCollectedRevocationInfo, ctx.handler.FCustomRevocationInfo);
            }
          }
          else
          {
            if (ctx.handler.FPAdESSignatureType.fpcOrdinal() == 0)
            {
              addRevInfoToAdbeRevInfoArchivalAttribute(ctx, ctx.handler.FCollectedRevocationInfo, ctx.handler.FCustomRevocationInfo);
            }
          }
          
          // The hash slice becomes the CMS content and is flagged with setContentIsHash.
          ctx.handler.FCMS.getContent().init(hash, hashOffs, hashSize);
          ctx.handler.FCMS.getContent().setContentIsHash(true);
          ctx.handler.FCMS.setCertStorage(ctx.handler.FCertStorage);
          ctx.handler.FCMS.getSignature(0).setDigestAlgorithm(ctx.handler.FHashAlgorithm);
          
          // The signing-certificate-v2 option forces that attribute and sets fingerprint algorithm
          // constant 28932.
          if ((ctx.handler.FPAdESOptions & SBPAdES.poUseSigningCertificateV2) == SBPAdES.poUseSigningCertificateV2)
          {
            ctx.handler.FCMS.getSignature(0).setSigningOptions(ctx.handler.FCMS.getSignature(0).getSigningOptions() | SBCMS.csoForceSigningCertificateV2Usage);
            ctx.handler.FCMS.getSignature(0).setFingerprintAlgorithm(28932);
          }
          
          // The message is always detached; undefined-length BER encoding is used only when its
          // option bit is set.
          ctx.handler.FCMS.setDetached(true);
          ctx.handler.FCMS.setUseUndefSize((ctx.handler.FPAdESOptions & SBPAdES.poUseUndefBEREncoding) == SBPAdES.poUseUndefBEREncoding);
          
          if (!async)
          {
            ctx.handler.doBeforeSign(ctx.handler.FCMS);
            
            if (!ctx.handler.FRemoteSigningMode)
            {
              // The whole storage is passed next to the signing certificate, from which the CMS
              // signing step may draw other certificates.
              ctx.handler.FCMS.getSignature(0).sign(ctx.handler.getCertStorage().getCertificate(index2Sign), ctx.handler.getCertStorage());
            }
            else
            {
              // the callback is resolved by method name
              Class args[] = new Class[] { TObject.class, TObject.class, Class.forName("[B"), Class.forName("[[B") };
              // The Class array must match the parameter list of remoteSignCallback exactly (two
              // TObject, a byte array and an array of byte arrays), or the by-name binding fails.
              ctx.handler.FCMS.getSignature(0).signRemote(ctx.handler.getCertStorage().getCertificate(index2Sign), new TSBCMSRemoteSignCallback(ctx.handler, "remoteSignCallback", args), ctx.handler.getRemoteSigningParams().getExternalHashCalculation(), ctx.handler, ctx.handler.getCertStorage());
            }
            
            // The after-sign event fires before the timestamp, so handlers see the signature
            // without it.
            ctx.handler.doAfterSign(ctx.handler.FCMS);
            try
            {
              if (ctx.handler.FTSPClient != null)
              {
                ctx.handler.FCMS.getSignature(0).addTimestamp(ctx.handler.FTSPClient);
              }
            }
            catch (java.lang.Exception e)
            {
              // Exceptions for which defaultExceptionHandler returns true are rethrown in every
              // case; others are swallowed only when FIgnoreTimestampFailure is set.
              if (SBBaseClasses.defaultExceptionHandler(e))
              {
                throw e;
              }
              
              if (!ctx.handler.FIgnoreTimestampFailure)
              {
                throw e;
              }
            }
          }
          else
          {
            // Parameters take precedence over the method stored by initiateAsyncSign.
            if (ctx.handler.FAsyncSignPars != null)
            {
              sigAlgorithm = ctx.handler.FAsyncSignPars.getAsyncSignMethod();
            }
            else
            {
              sigAlgorithm = ctx.handler.FAsyncSignMethod;
            }
            
            ctx.handler.doBeforeSign(ctx.handler.FCMS);
            // Only async method ordinal 0 with an existing signer passes the certificate;
            // otherwise null is passed and the async step goes on without one.
            if ((signerExists) && (sigAlgorithm.fpcOrdinal() == 0))
            {
              TElX509Certificate cert = ctx.handler.getCertStorage().getCertificate(index2Sign);
              
              {
                TElDCAsyncState ptmp1[] = new TElDCAsyncState[1];
                ptmp1[0] = ctx.handler.FAsyncState;
                ctx.handler.FCMS.getSignature(0).initiateAsyncSign(cert, ctx.handler.getCertStorage(), ctx.handler.FAsyncSignPars, sigAlgorithm, ctx.handler.FAsyncSignData, ptmp1);
                ctx.handler.FAsyncState = ptmp1[0];
              }
            }
            else
            {
              {
                TElDCAsyncState ptmp8[] = new TElDCAsyncState[1];
                ptmp8[0] = ctx.handler.FAsyncState;
                ctx.handler.FCMS.getSignature(0).initiateAsyncSign(null, ctx.handler.getCertStorage(), ctx.handler.FAsyncSignPars, sigAlgorithm, ctx.handler.FAsyncSignData, ptmp8);
                ctx.handler.FAsyncState = ptmp8[0];
              }
            }
            
            ctx.handler.doAfterSign(ctx.handler.FCMS);
          }
          
          // The saved CMS, pre-signature included in async mode, is read back into a buffer of the
          // stream's exact length.
          TElMemoryStream ms = new TElMemoryStream();
          try
          {
            ctx.handler.FCMS.save(ms);
            ms.setPosition(0);
            result = (byte[])system.fpc_setlength_dynarr_generic(result, new byte[(int)ms.getLength()], false, true);
            ms.read(result, 0, result != null ? result.length : 0);
          }
          finally
          {
            Object forceptr9[] = new Object[] { ms };
            SBUtils.freeAndNil(forceptr9);
            ms = (TElMemoryStream)forceptr9[0];
          }
        }
      }
      finally
      {
        byte arrforceptr10[][];
        arrforceptr10 = new byte[1][];
        system.fpc_initialize_array_dynarr(arrforceptr10, 0);
        arrforceptr10[0] = tsRequest;
        SBUtils.releaseArray(arrforceptr10);
        tsRequest = arrforceptr10[0];
        byte arrforceptr11[][];
        arrforceptr11 = new byte[1][];
        system.fpc_initialize_array_dynarr(arrforceptr11, 0);
        arrforceptr11[0] = tspCMS;
        SBUtils.releaseArray(arrforceptr11);
        tspCMS = arrforceptr11[0];
      }
      
      return result;
    }
    catch (Throwable e)
    {
      throw sneakyThrow(e);
    }
  }

  /**
   * Embeds one revocation set into FCMS: certificates into the message's certificate store, CRLs
   * into its CRL list and OCSP responses into the first signature's revocation values.
   */
  public static final void addRevInfoToCms(InternalSignContext ctx, TElPDFPublicKeyRevocationInfo info)
  {
    byte[] ocspData = new byte[0];
    
    try
    {
      for (int j = 0; j <= info.getCertificates().getCount() - 1; j++)
      {
        ctx.handler.FCMS.getCertificates().add(info.getCertificates().getCertificate(j), false);
      }
      
      for (int j = 0; j <= info.getCRLCount() - 1; j++)
      {
        ctx.handler.FCMS.getCRLs().add(info.getCRL(j));
      }
      
      if (info.getOCSPResponseCount() > 0)
      {
        // The revocation-values attribute is switched on only when at least one OCSP response
        // exists.
        ctx.handler.FCMS.getSignature(0).getRevocationValues().setIncluded(true);
        for (int j = 0; j <= info.getOCSPResponseCount() - 1; j++)
        {
          // Each OCSP response gets a new slot whose index is returned and then loaded from the
          // raw bytes.
          int i = ctx.handler.FCMS.getSignature(0).getRevocationValues().addOCSPResponse();
          ocspData = info.getOCSPResponse(j);
          ctx.handler.FCMS.getSignature(0).getRevocationValues().getOCSPResponse(i).load(ocspData, 0, ocspData != null ? ocspData.length : 0);
        }
      }
    }
    finally
    {
      byte arrforceptr16[][];
      arrforceptr16 = new byte[1][];
      system.fpc_initialize_array_dynarr(arrforceptr16, 0);
      arrforceptr16[0] = ocspData;
      SBUtils.releaseArray(arrforceptr16);
      ocspData = arrforceptr16[0];
    }
  }

  /**
   * Re-encodes an OCSP response with saveFull in two passes: the first call with an empty buffer
   * and len 0 yields the needed length, and the second fills a buffer of that size, which is then
   * trimmed to the final length.
   */
  public static final byte[] convertToFullResponse(InternalSignContext ctx, byte[] partialResponseData)
  {
    byte[] result = new byte[0];
    TElOCSPResponse resp = null;
    TSBInteger len = new TSBInteger();
    try
    {
      resp = new TElOCSPResponse();
      try
      {
        resp.load(partialResponseData, 0, partialResponseData != null ? partialResponseData.length : 0);
        byte[] empty = SBUtils.emptyArray();
        TSBInteger.assign(0).fpcDeepCopy(len);
        resp.saveFull(empty, 0, len);
        result = (byte[])system.fpc_setlength_dynarr_generic(empty, new byte[TSBInteger.assign(len)], false, true);
        resp.saveFull(result, 0, len);
        result = (byte[])system.fpc_setlength_dynarr_generic(result, new byte[TSBInteger.assign(len)], false, true);
      }
      finally
      {
        Object forceptr17[] = new Object[] { resp };
        SBUtils.freeAndNil(forceptr17);
        resp = (TElOCSPResponse)forceptr17[0];
      }
    }
    catch (Exception e)
    {
      // On failure the exception is logged only when a dumper exists with a level other than
      // ordinal 0, and the original bytes are returned as a copy.
      if (SBDumper.Dumper != null)
      {
        if (SBDumper.Dumper.getLevel().fpcOrdinal() != 0)
        {
          SBDumper.Dumper.writeException(TSBDumperDetailLevel.ddlDebug, "PKIPDF", "SBPAdES", "TElPDFAdvancedPublicKeySecurityHandler", "InternalSignHash", e);
        }
      }
      
      result = SBUtils.cloneArray(partialResponseData);
    }
    
    return result;
  }

  /**
   * Builds the adbe revocation-info archival attribute from both sets and appends it to the first
   * signature's custom signed attributes. Nothing is added when both sets lack CRLs, OCSP
   * responses and other info; certificates never go into this attribute.
   */
  public static final void addRevInfoToAdbeRevInfoArchivalAttribute(InternalSignContext ctx, TElPDFPublicKeyRevocationInfo info, TElPDFPublicKeyRevocationInfo customInfo)
  {
    TElASN1ConstrainedTag root = null;
    TElASN1ConstrainedTag section = null;
    TElASN1ConstrainedTag seq = null;
    TElASN1SimpleTag item = null;
    TElASN1ConstrainedTag pair = null;
    byte[] tmp = new byte[0];
    
    try
    {
      if ((info.getCRLCount() > 0) || (info.getOCSPResponseCount() > 0) || (info.getOtherInfo().getCount() > 0) || (customInfo.getCRLCount() > 0) || (customInfo.getOCSPResponseCount() > 0) || (customInfo.getOtherInfo().getCount() > 0))
      {
        root = TElASN1ConstrainedTag.createInstance();
        try
        {
          // The root is an ASN.1 SEQUENCE (0x30); sections follow as context tags [0] (0xA0) for
          // CRLs, [1] (0xA1) for OCSP and [2] (0xA2) for other info, each holding a SEQUENCE.
          root.setTagId((byte)48);
          
          if ((info.getCRLCount() > 0) || (customInfo.getCRLCount() > 0))
          {
            section = (TElASN1ConstrainedTag)(root.getField(root.addField(true)));
            section.setTagId((byte)160);
            
            seq = (TElASN1ConstrainedTag)(section.getField(section.addField(true)));
            seq.setTagId((byte)48);
            
            for (int j = 0; j <= info.getCRLCount() - 1; j++)
            {
              TElAbstractCRL crl = info.getCRL(j);
              int size[] = new int[] { 0 };
              // The first saveToBuffer call only sizes the buffer; a CRL whose second call returns
              // false is left out.
              crl.saveToBuffer(tmp, size);
              tmp = (byte[])system.fpc_setlength_dynarr_generic(tmp, new byte[size[0]], false, true);
              if (info.getCRL(j).saveToBuffer(tmp, size))
              {
                tmp = (byte[])system.fpc_setlength_dynarr_generic(tmp, new byte[size[0]], false, true);
                item = (TElASN1SimpleTag)(seq.getField(seq.addField(false)));
                // With the header switched off the already-encoded CRL bytes are written verbatim
                // as the element.
                item.setWriteHeader(false);
                item.setContent(SBUtils.cloneArray(tmp));
              }
            }
            
            for (int j = 0; j <= customInfo.getCRLCount() - 1; j++)
            {
              TElAbstractCRL crl = customInfo.getCRL(j);
              int size[] = new int[] { 0 };
              crl.saveToBuffer(tmp, size);
              tmp = (byte[])system.fpc_setlength_dynarr_generic(tmp, new byte[size[0]], false, true);
              if (customInfo.getCRL(j).saveToBuffer(tmp, size))
              {
                tmp = (byte[])system.fpc_setlength_dynarr_generic(tmp, new byte[size[0]], false, true);
                item = (TElASN1SimpleTag)(seq.getField(seq.addField(false)));
                item.setWriteHeader(false);
                item.setContent(SBUtils.cloneArray(tmp));
              }
            }
          }
          
          if ((info.getOCSPResponseCount() > 0) || (customInfo.getOCSPResponseCount() > 0))
          {
            section = (TElASN1ConstrainedTag)(root.getField(root.addField(true)));
            section.setTagId((byte)161);
            
            seq = (TElASN1ConstrainedTag)(section.getField(section.addField(true)));
            seq.setTagId((byte)48);
            
            for (int j = 0; j <= info.getOCSPResponseCount() - 1; j++)
            {
              item = (TElASN1SimpleTag)(seq.getField(seq.addField(false)));
              item.setWriteHeader(false);
              
              // OCSP entries are stored in their full form; a response that fails to parse goes in
              // as its original bytes.
              item.setContent(convertToFullResponse(ctx, info.getOCSPResponse(j)));
            }
            
            for (int j = 0; j <= customInfo.getOCSPResponseCount() - 1; j++)
            {
              item = (TElASN1SimpleTag)(seq.getField(seq.addField(false)));
              item.setWriteHeader(false);
              
              item.setContent(convertToFullResponse(ctx, customInfo.getOCSPResponse(j)));
            }
          }
          
          if ((info.getOtherInfo().getCount() > 0) || (customInfo.getOtherInfo().getCount() > 0))
          {
            section = (TElASN1ConstrainedTag)(root.getField(root.addField(true)));
            section.setTagId((byte)162);
            
            seq = (TElASN1ConstrainedTag)(section.getField(section.addField(true)));
            seq.setTagId((byte)48);
            
            for (int j = 0; j <= info.getOtherInfo().getCount() - 1; j++)
            {
              // Each other-info entry is a SEQUENCE of an OID (tag 6) and an OCTET STRING (tag 4)
              // holding the value.
              pair = (TElASN1ConstrainedTag)(seq.getField(seq.addField(true)));
              pair.setTagId((byte)48);
              
              item = (TElASN1SimpleTag)(pair.getField(pair.addField(false)));
              item.setTagId((byte)6);
              item.setContent(info.getOtherInfo().getOID(j));
              
              item = (TElASN1SimpleTag)(pair.getField(pair.addField(false)));
              item.setTagId((byte)4);
              item.setContent(info.getOtherInfo().getValue(j));
            }
            
            for (int j = 0; j <= customInfo.getOtherInfo().getCount() - 1; j++)
            {
              pair = (TElASN1ConstrainedTag)(seq.getField(seq.addField(true)));
              pair.setTagId((byte)48);
              
              item = (TElASN1SimpleTag)(pair.getField(pair.addField(false)));
              item.setTagId((byte)6);
              item.setContent(customInfo.getOtherInfo().getOID(j));
              
              item = (TElASN1SimpleTag)(pair.getField(pair.addField(false)));
              item.setTagId((byte)4);
              item.setContent(customInfo.getOtherInfo().getValue(j));
            }
          }
          
          byte buf[][] = new byte[][] { tmp };
          int size[] = new int[] { 0 };
          // Same two-pass pattern: the first save reports the size, the second fills a buffer of
          // that size, which is then trimmed.
          root.saveToBuffer(buf, size);
          tmp = buf[0];
          tmp = (byte[])system.fpc_setlength_dynarr_generic(tmp, new byte[size[0]], false, true);
          buf = new byte[][] { tmp };
          root.saveToBuffer(buf, size);
          tmp = buf[0];
          tmp = (byte[])system.fpc_setlength_dynarr_generic(tmp, new byte[size[0]], false, true);
        }
        finally
        {
          Object forceptr24[] = new Object[] { root };
          SBUtils.freeAndNil(forceptr24);
          root = (TElASN1ConstrainedTag)forceptr24[0];
        }
        
        // The attribute goes in at the end of the list, with the archival OID and the encoded
        // structure as its only value.
        int i = ctx.handler.FCMS.getSignature(0).getCustomSignedAttributes().getCount();
        ctx.handler.FCMS.getSignature(0).getCustomSignedAttributes().setCount(i + 1);
        ctx.handler.FCMS.getSignature(0).getCustomSignedAttributes().setAttribute(i, TByteArrayConst.assign(SBPDFSecurity.SB_OID_ADBE_REVOCATION_INFO_ARCHIVAL));
        ctx.handler.FCMS.getSignature(0).getCustomSignedAttributes().getValue(i).add(tmp);
      }
    }
    finally
    {
      byte arrforceptr25[][];
      arrforceptr25 = new byte[1][];
      system.fpc_initialize_array_dynarr(arrforceptr25, 0);
      arrforceptr25[0] = tmp;
      SBUtils.releaseArray(arrforceptr25);
      tmp = arrforceptr25[0];
    }
  }

  /**
   * Accepts only the signature type whose ordinal is 1 and raises error 721412 for any other.
   */
  protected void preInitializeSigning(TElPDFFile pdfFile)
  {
    super.preInitializeSigning(pdfFile);
    if (getSignatureType().fpcOrdinal() == 1)
    {
      return;
    }
    else
    {
      throw (new EElPDFAdvancedPublicKeySecurityHandlerError(721412, "Bad signature type (only PKCS#7/CMS signatures are supported by this handler)"));
    }
  }

  protected byte[] signHash(byte[] hash, int hashOffs, int hashSize)
  {
    byte[] result = new byte[0];
    byte[] tmp_hash = new byte[0];
    // A remote signature type of ordinal 1 sends the hash slice straight to the remote-sign event
    // and returns its bytes as the whole signature, without building a CMS; with no handler
    // assigned the result is empty.
    if ((FRemoteSigningMode) && (FRemoteSigningParams != null) && (FRemoteSigningParams.getSignatureType().fpcOrdinal() == 1))
    {
      result = SBUtils.emptyArray();
      if (FOnRemoteSign.method.code != null)
      {
        tmp_hash = SBUtils.cloneArray(hash, hashOffs, hashSize);
        result = FOnRemoteSign.invoke(this, tmp_hash);
        
        byte arrforceptr27[][];
        arrforceptr27 = new byte[1][];
        system.fpc_initialize_array_dynarr(arrforceptr27, 0);
        arrforceptr27[0] = tmp_hash;
        SBUtils.releaseArray(arrforceptr27);
        tmp_hash = arrforceptr27[0];
      }
    }
    else
    {
      // Every other case builds the CMS signature synchronously.
      result = internalSignHash(hash, hashOffs, hashSize, false);
    }
    
    return result;
  }

  /**
   * Checks a loaded signature against the document hash. It parses the CMS with the hash as
   * detached content and gathers signer IDs, timestamps and embedded revocation data. It then
   * compares digests, validates the CMS signature and, with deep validation, the chain. Returns
   * true only for a valid result; FValidationDetails records why otherwise.
   */
  protected boolean validateHash(byte[] hash, int hashOffs, int hashSize)
  {
    boolean result = false;
    ValidateHashContext ctx = new ValidateHashContext();
    byte[] storedArr = new byte[0];
    byte[] content = new byte[0];
    ctx.sig = null;
    ctx.handler = this;
    
    try
    {
      ctx.handler.FValidationDetails = TSBCMSAdvancedSignatureValidity.casvUnknown;
      ctx.handler.FValidationMessage = "";
      storedArr = new byte[0];
      // The hash is passed as detached data; loadCMS ignores it for document timestamps and legacy
      // signatures.
      ctx.handler.loadCMS(hash, hashOffs, hashSize);
      extractSigningCertsInfoAndTimestamps(ctx);
      ctx.sig = ctx.handler.FCMS.getSignature(0);
      // FRevocationInfo is emptied so only data from this signature is used in the chain check
      // below.
      ctx.handler.FRevocationInfo.clear();
      // Type ordinal 0 carries revocation data only in the adbe attribute; other types carry it in
      // the CMS, plus the adbe attribute when that flag is set.
      if (ctx.handler.FPAdESSignatureType.fpcOrdinal() == 0)
      {
        extractRevocationInfoFromBasicSignature(ctx);
      }
      else
      {
        extractRevocationInfoFromAdvancedSignature(ctx);
        if (ctx.handler.FIncludeRevocationInfoToAdbeAttribute)
        {
          extractRevocationInfoFromBasicSignature(ctx);
        }
      }
      
      if (ctx.handler.FPAdESSignatureType.fpcOrdinal() == 2)
      {
        storedArr = ctx.handler.FDocTimestamp.getHashedData();
        // For a document timestamp, the token's hashed data must equal the hash in length and
        // bytes; otherwise the signature counts as corrupted and false is returned.
        if (((storedArr != null ? storedArr.length : 0) != hashSize) || (!(SBUtils.compareMem(storedArr, 0, hash, hashOffs, hashSize))))
        {
          ctx.handler.FValidationDetails = TSBCMSAdvancedSignatureValidity.casvSignatureCorrupted;
          return false;
        }
      }
      else
      {
        // CAdES signatures with a signing-certificate attribute that does not match raise error
        // 721416 unless poTolerateMissingSigningCertificate is set.
        if ((ctx.handler.FPAdESSignatureType.fpcOrdinal() == 1) && (!(checkSigningCertificate(ctx))) && ((ctx.handler.FPAdESOptions & SBPAdES.poTolerateMissingSigningCertificate) == 0))
        {
          throw (new EElPDFAdvancedPublicKeySecurityHandlerError(721416, "Bad signing certificate attribute"));
        }
        
        if (!(ctx.handler.FLegacyNonDetachedSig))
        {
          byte[] messageDigest = ctx.sig.getMessageDigest();
          // A digest is compared only when the signature holds one; an empty digest attribute
          // skips this check.
          if (((messageDigest != null ? messageDigest.length : 0) > 0) && (!(SBUtils.compareContent(ctx.sig.getMessageDigest(), SBUtils.cloneArray(hash, hashOffs, hashSize)))))
          {
            ctx.handler.FValidationDetails = TSBCMSAdvancedSignatureValidity.casvSignatureCorrupted;
            return false;
          }
        }
        else
        {
          // a legacy non-detached signature carries the hash as its content
          if (ctx.handler.FCMS.getContent().getSize() >= 0x800)
          {
            ctx.handler.FValidationDetails = TSBCMSAdvancedSignatureValidity.casvSignatureCorrupted;
            return false;
          }
          // Content of 0x800 (2048) bytes or more was already rejected above; the rest is read
          // whole and must equal the hash byte for byte.
          content = (byte[])system.fpc_setlength_dynarr_generic(content, new byte[(int)ctx.handler.FCMS.getContent().getSize()], false, true);
          ctx.handler.FCMS.getContent().read(content, 0, content != null ? content.length : 0, 0L);
          
          if (!(SBUtils.compareContent(content, SBUtils.cloneArray(hash, hashOffs, hashSize))))
          {
            ctx.handler.FValidationDetails = TSBCMSAdvancedSignatureValidity.casvSignatureCorrupted;
            return false;
          }
        }
      }
      
      // Only ordinal 0 counts as valid; ordinals 1, 2 and 3 map to corrupted, signer not found and
      // failure, and any other leaves casvUnknown, with false returned in every case.
      TSBCMSSignatureValidity validity = ctx.sig.validate();
      if (validity.fpcOrdinal() == 0)
      {
        if (!ctx.handler.FDeepValidation)
        {
          result = true;
          ctx.handler.FValidationDetails = TSBCMSAdvancedSignatureValidity.casvValid;
        }
        else
        {
          try
          {
            // A chain check that throws leaves result false and records the failure and its
            // message instead of propagating.
            ctx.handler.validateChainAndCollectRevocationInfo(null);
            result = true;
            ctx.handler.FValidationDetails = TSBCMSAdvancedSignatureValidity.casvValid;
          }
          catch (java.lang.Exception e)
          {
            if (SBBaseClasses.defaultExceptionHandler(e))
            {
              throw e;
            }
            
            ctx.handler.FValidationDetails = TSBCMSAdvancedSignatureValidity.casvChainValidationFailed;
            ctx.handler.FValidationMessage = e.getMessage();
          }
        }
      }
      else
      {
        if (validity.fpcOrdinal() == 2)
        {
          ctx.handler.FValidationDetails = TSBCMSAdvancedSignatureValidity.casvSignerNotFound;
        }
        else
        {
          if (validity.fpcOrdinal() == 1)
          {
            ctx.handler.FValidationDetails = TSBCMSAdvancedSignatureValidity.casvSignatureCorrupted;
          }
          else
          {
            if (validity.fpcOrdinal() == 3)
            {
              ctx.handler.FValidationDetails = TSBCMSAdvancedSignatureValidity.casvFailure;
            }
          }
        }
      }
    }
    finally
    {
      byte arrforceptr28[][];
      arrforceptr28 = new byte[1][];
      system.fpc_initialize_array_dynarr(arrforceptr28, 0);
      arrforceptr28[0] = storedArr;
      SBUtils.releaseArray(arrforceptr28);
      storedArr = arrforceptr28[0];
      byte arrforceptr29[][];
      arrforceptr29 = new byte[1][];
      system.fpc_initialize_array_dynarr(arrforceptr29, 0);
      arrforceptr29[0] = content;
      SBUtils.releaseArray(arrforceptr29);
      content = arrforceptr29[0];
    }
    
    return result;
  }

  /**
   * Checks the first signature's first signing-certificate ID against the certificate found by
   * issuer and serial. When the ID names an issuer, serial and directory name must match. The
   * certificate's full encoding is then hashed with the ID's algorithm and compared with the
   * stored hash. Returns false when no certificate is found or no ID exists.
   */
  public static final boolean checkSigningCertificate(ValidateHashContext ctx)
  {
    boolean result = false;
    byte[] certID = new byte[0];
    TElCMSSignerIdentifier ident = null;
    TElHashFunction hash = null;
    TElX509Certificate signingCertificate = null;
    result = false;
    try
    {
      signingCertificate = ctx.handler.getSigningCertificate(ctx.handler.FCMS.getSignature(0), ctx.handler.FCMS.getCertificates());
      if ((signingCertificate != null) && (ctx.handler.FCMS.getSignature(0).getSigningCertificate().getCertIDCount() > 0))
      {
        ident = ctx.handler.FCMS.getSignature(0).getSigningCertificate().getCertID(0);
        {
          if (ident.getIssuer().getCount() > 0)
          {
            if (!(SBUtils.compareContent(signingCertificate.getSerialNumber(), ident.getSerialNumber())))
            {
              return false;
            }
            
            // An issuer list without a directory name gives index -1 and counts as a mismatch.
            int findex = ident.getIssuer().findNameByType(TSBGeneralName.gnDirectoryName, 0);
            if ((findex < 0) || (!(SBRDN.compareRDN(ident.getIssuer().getName(findex).getDirectoryName(), signingCertificate.getIssuerRDN()))))
            {
              return false;
            }
          }
          
          hash = new TElHashFunction(ident.getHash().getHashAlgorithm(), (TElCustomCryptoProvider)(null));
          try
          {
            hash.update(signingCertificate.getCertificateBinary(), 0, signingCertificate.getCertificateSize());
            certID = hash.finish();
          }
          finally
          {
            Object forceptr29[] = new Object[] { hash };
            SBUtils.freeAndNil(forceptr29);
            hash = (TElHashFunction)forceptr29[0];
          }
          
          result = SBUtils.compareContent(ident.getHash().getHashValue(), certID);
        }
      }
    }
    finally
    {
      byte arrforceptr30[][];
      arrforceptr30 = new byte[1][];
      system.fpc_initialize_array_dynarr(arrforceptr30, 0);
      arrforceptr30[0] = certID;
      SBUtils.releaseArray(arrforceptr30);
      certID = arrforceptr30[0];
    }
    
    return result;
  }

  /**
   * Rebuilds the handler's signer IDs and timestamp list from every signature in FCMS. Entries
   * that parse are owned by those lists; entries that fail are freed and skipped unless
   * defaultExceptionHandler asks for a rethrow.
   */
  public static final void extractSigningCertsInfoAndTimestamps(ValidateHashContext ctx)
  {
    ctx.handler.clearCertIDs();
    
    for (int i = 0; i <= ctx.handler.FCMS.getSignatureCount() - 1; i++)
    {
      TElPKCS7Issuer cmsSigner = new TElPKCS7Issuer();
      try
      {
        cmsSigner.assign(ctx.handler.FCMS.getSignature(i).getSigner());
        ctx.handler.FCertIDs.add_2(cmsSigner);
      }
      catch (java.lang.Exception e)
      {
        if (SBBaseClasses.defaultExceptionHandler(e))
        {
          throw e;
        }
        {
          Object forceptr32[] = new Object[] { cmsSigner };
          SBUtils.freeAndNil(forceptr32);
          cmsSigner = (TElPKCS7Issuer)forceptr32[0];
        }
      }
      
      for (int j = 0; j <= ctx.handler.FCMS.getSignature(i).getTimestampCount() - 1; j++)
      {
        TElClientTSPInfo cmsTimestamp = new TElClientTSPInfo();
        try
        {
          // Every timestamp of every signature is parsed, not only those of the first.
          cmsTimestamp.parseCMS(ctx.handler.FCMS.getSignature(i).getTimestamp(j).getCMS(), false);
          ctx.handler.FTimestamps.add_2(cmsTimestamp);
        }
        catch (java.lang.Exception e)
        {
          if (SBBaseClasses.defaultExceptionHandler(e))
          {
            throw e;
          }
          {
            Object forceptr34[] = new Object[] { cmsTimestamp };
            SBUtils.freeAndNil(forceptr34);
            cmsTimestamp = (TElClientTSPInfo)forceptr34[0];
          }
        }
      }
    }
  }

  /**
   * Decodes the first archival attribute that has a value, searching signed attributes before
   * unsigned ones; at most one attribute is decoded.
   */
  public static final void extractRevocationInfoFromBasicSignature(ValidateHashContext ctx)
  {
    byte[] revInfo = new byte[0];
    
    try
    {
      for (int i = 0; i <= ctx.sig.getCustomSignedAttributes().getCount() - 1; i++)
      {
        if ((SBUtils.compareContent(ctx.sig.getCustomSignedAttributes().getAttribute(i), TByteArrayConst.assign_2(SBPDFSecurity.SB_OID_ADBE_REVOCATION_INFO_ARCHIVAL))) && (ctx.sig.getCustomSignedAttributes().getValue(i).getCount() > 0))
        {
          revInfo = ctx.sig.getCustomSignedAttributes().getValue(i).getItem(0);
          ctx.handler.decodeRevocationInfo(revInfo);
          return;
        }
      }
      
      for (int i = 0; i <= ctx.sig.getCustomUnsignedAttributes().getCount() - 1; i++)
      {
        if ((SBUtils.compareContent(ctx.sig.getCustomUnsignedAttributes().getAttribute(i), TByteArrayConst.assign_2(SBPDFSecurity.SB_OID_ADBE_REVOCATION_INFO_ARCHIVAL))) && (ctx.sig.getCustomUnsignedAttributes().getValue(i).getCount() > 0))
        {
          revInfo = ctx.sig.getCustomUnsignedAttributes().getValue(i).getItem(0);
          ctx.handler.decodeRevocationInfo(revInfo);
          return;
        }
      }
    }
    finally
    {
      byte arrforceptr37[][];
      arrforceptr37 = new byte[1][];
      system.fpc_initialize_array_dynarr(arrforceptr37, 0);
      arrforceptr37[0] = revInfo;
      SBUtils.releaseArray(arrforceptr37);
      revInfo = arrforceptr37[0];
    }
  }

  /**
   * Copies CMS-level revocation data into FRevocationInfo: all certificates, then the message's
   * CRLs, then the first signature's revocation-value CRLs and OCSP responses.
   */
  public static final void extractRevocationInfoFromAdvancedSignature(ValidateHashContext ctx)
  {
    TSBInteger len = new TSBInteger();
    byte[] rawData = new byte[0];
    
    try
    {
      ctx.handler.FCMS.extractAllCertificates(ctx.handler.FRevocationInfo.getCertificates());
      for (int i = 0; i <= ctx.handler.FCMS.getCRLs().getCount() - 1; i++)
      {
        int j = ctx.handler.FRevocationInfo.addCRL();
        ctx.handler.FRevocationInfo.getCRL(j).assign(ctx.handler.FCMS.getCRLs().getCRL(i));
      }
      
      for (int i = 0; i <= ctx.handler.FCMS.getSignature(0).getRevocationValues().getCRLCount() - 1; i++)
      {
        int j = ctx.handler.FRevocationInfo.addCRL();
        ctx.handler.FRevocationInfo.getCRL(j).assign(ctx.handler.FCMS.getSignature(0).getRevocationValues().getCRL(i));
      }
      
      for (int j = 0; j <= ctx.handler.FCMS.getSignature(0).getRevocationValues().getOCSPResponseCount() - 1; j++)
      {
        TSBInteger.assign(0).fpcDeepCopy(len);
        // Two-pass save: the first call with len 0 reports the size, the second fills a buffer of
        // that size, which is then trimmed before being stored.
        ctx.handler.getCMS().getSignature(0).getRevocationValues().getOCSPResponse(j).save(rawData, 0, len);
        rawData = (byte[])system.fpc_setlength_dynarr_generic(rawData, new byte[TSBInteger.assign(len)], false, true);
        ctx.handler.getCMS().getSignature(0).getRevocationValues().getOCSPResponse(j).save(rawData, 0, len);
        rawData = (byte[])system.fpc_setlength_dynarr_generic(rawData, new byte[TSBInteger.assign(len)], false, true);
        int i = ctx.handler.FRevocationInfo.addOCSPResponse();
        ctx.handler.FRevocationInfo.setOCSPResponse(i, rawData);
      }
    }
    finally
    {
      byte arrforceptr41[][];
      arrforceptr41 = new byte[1][];
      system.fpc_initialize_array_dynarr(arrforceptr41, 0);
      arrforceptr41[0] = rawData;
      SBUtils.releaseArray(arrforceptr41);
      rawData = arrforceptr41[0];
    }
  }

  /**
   * Extends an existing signature's validation data. It makes sure the CMS is loaded and reloads
   * the DSS contents, then collects chain data when enabled. Items the DSS lacks are appended, and
   * addenda_created reports whether anything was written. The returned array is always empty.
   */
  protected byte[] updateSignature(TSBBoolean updated, TSBBoolean addenda_created)
  {
    byte[] result = new byte[0];
    TElPDFPublicKeyRevocationInfo ri = null;
    FPDFFile = FDocument.getPDFFile();
    // Both output flags start false; only addenda_created can be set true here.
    TSBBoolean.assign(false).fpcDeepCopy(updated);
    TSBBoolean.assign(false).fpcDeepCopy(addenda_created);
    
    if (!FCMSLoaded)
    {
      loadCMS(null, 0, 0);
    }
    
    // Reloading the DSS first makes pickMissingRevocationInfo compare against its current
    // contents.
    FDocument.reloadRevocationInfoFromDSS();
    if (FAutoCollectRevocationInfo)
    {
      validateChainAndCollectRevocationInfo(null);
    }
    
    ri = new TElPDFPublicKeyRevocationInfo();
    try
    {
      // ri holds only the items missing from the DSS; FCollectedRevocationInfo decides which of
      // them are also listed in the signature's VRI entry.
      pickMissingRevocationInfo(ri);
      if (appendRevocationInfoToDSS(ri, FCollectedRevocationInfo))
      {
        TSBBoolean.assign(true).fpcDeepCopy(addenda_created);
      }
    }
    finally
    {
      Object forceptr42[] = new Object[] { ri };
      SBUtils.freeAndNil(forceptr42);
      ri = (TElPDFPublicKeyRevocationInfo)forceptr42[0];
    }
    
    return result;
  }

  /**
   * Derives the PAdES type from the subfilter read by the base class and loads the CMS.
   * adbe.pkcs7.detached and adbe.pkcs7.sha1 both map to the basic type (the latter marked legacy),
   * ETSI.CAdES.detached to enhanced and ETSI.RFC3161 to document timestamp; any other subfilter
   * raises error 721197.
   */
  protected void loadCustomSignatureProps(TElPDFDictionary dict, short version)
  {
    super.loadCustomSignatureProps(dict, version);
    if (SBUtils.compareStr(FSubfilter, "adbe.pkcs7.detached") != 0)
    {
      if (SBUtils.compareStr(FSubfilter, "adbe.pkcs7.sha1") != 0)
      {
        if (SBUtils.compareStr(FSubfilter, "ETSI.CAdES.detached") != 0)
        {
          if (SBUtils.compareStr(FSubfilter, "ETSI.RFC3161") != 0)
          {
            throw (new EElPDFAdvancedPublicKeySecurityHandlerError(721197, "Unsupported security handler subfilter (%s)", FSubfilter));
          }
          else
          {
            FPAdESSignatureType = TSBPAdESSignatureType.pastDocumentTimestamp;
            // The timestamp token is parsed before loadCMS, so FHashAlgorithm comes from the token
            // for this type.
            loadTimestamp();
          }
        }
        else
        {
          FPAdESSignatureType = TSBPAdESSignatureType.pastEnhanced;
        }
      }
      else
      {
        FPAdESSignatureType = TSBPAdESSignatureType.pastBasic;
        FLegacyNonDetachedSig = true;
      }
    }
    else
    {
      FPAdESSignatureType = TSBPAdESSignatureType.pastBasic;
      FLegacyNonDetachedSig = false;
    }
    
    loadCMS(null, 0, 0);
  }

  /**
   * Only types with ordinal 0 or 1 report signed-object info through the base class; others get
   * three empty strings and false.
   */
  protected boolean getSignatureInfo(String signedObjects[], String validationType[], String validationInfo[])
  {
    boolean result = false;
    if ((getPAdESSignatureType().fpcOrdinal() == 0) || (getPAdESSignatureType().fpcOrdinal() == 1))
    {
      result = super.getSignatureInfo(signedObjects, validationType, validationInfo);
    }
    else
    {
      signedObjects[0] = "";
      validationType[0] = "";
      validationInfo[0] = "";
      result = false;
    }
    
    return result;
  }

  /**
   * Parses FSignature into FCMS, keeping only the bytes of its first ASN.1 element. signedData is
   * used as detached content unless it is empty or the type embeds its own content. Also takes the
   * hash algorithm from the signature and extracts every certificate into FCertificates.
   */
  protected final void loadCMS(byte[] signedData, int signedDataOffs, int signedDataSize)
  {
    LoadCMSContext ctx = new LoadCMSContext();
    byte[] pkcs = new byte[0];
    TElASN1ConstrainedTag tag = null;
    int len = 0;
    ctx.handler = this;
    
    try
    {
      tag = TElASN1ConstrainedTag.createInstance();
      try
      {
        // A return of -1 means no complete element could be read and raises error 721415;
        // otherwise any bytes after the element are dropped.
        len = tag.loadFromBufferSingle(FSignature);
        if (len != -1)
        {
          pkcs = (byte[])system.fpc_setlength_dynarr_generic(pkcs, new byte[len], false, true);
          SBUtils.sbMove(FSignature, 0, pkcs, 0, len);
        }
        else
        {
          throw (new EElPDFPublicKeySecurityHandlerError(721415, "Invalid CMS data"));
        }
      }
      finally
      {
        Object forceptr43[] = new Object[] { tag };
        SBUtils.freeAndNil(forceptr43);
        tag = (TElASN1ConstrainedTag)forceptr43[0];
      }
      
      writeContentToStream(ctx, pkcs, 0, len, ctx.handler.FCMSStream);
      // No detached data is used when none is given, for document timestamps, or for legacy
      // non-detached basic signatures.
      if ((signedDataSize <= 0) || (ctx.handler.FPAdESSignatureType.fpcOrdinal() == 2) || ((ctx.handler.FPAdESSignatureType.fpcOrdinal() == 0) && (ctx.handler.FLegacyNonDetachedSig)))
      {
        ctx.handler.FCMS.open(ctx.handler.FCMSStream, null, 0, 0);
      }
      else
      {
        writeContentToStream(ctx, signedData, signedDataOffs, signedDataSize, ctx.handler.FCMSDataStream);
        ctx.handler.FCMS.open(ctx.handler.FCMSStream, ctx.handler.FCMSDataStream, 0, 0);
        // Detached data is flagged with setContentIsHash because the handler passes the document
        // hash here, not the signed byte ranges.
        ctx.handler.FCMS.getContent().setContentIsHash(true);
      }
      
      if (ctx.handler.FCMS.getSignatureCount() < 1)
      {
        throw (new EElPDFAdvancedPublicKeySecurityHandlerError(721410, "Signature not found"));
      }
      
      // Document timestamps keep the algorithm set by loadTimestamp.
      if (FPAdESSignatureType.fpcOrdinal() != 2)
      {
        FHashAlgorithm = ctx.handler.FCMS.getSignature(0).getDigestAlgorithm();
      }
      
      FCMSLoaded = true;
      ctx.handler.FCMS.extractAllCertificates(ctx.handler.FCertificates);
    }
    finally
    {
      byte arrforceptr44[][];
      arrforceptr44 = new byte[1][];
      system.fpc_initialize_array_dynarr(arrforceptr44, 0);
      arrforceptr44[0] = pkcs;
      SBUtils.releaseArray(arrforceptr44);
      pkcs = arrforceptr44[0];
    }
  }

  /**
   * Resets the stream to exactly len bytes of dataBuf starting at offset and rewinds it so the
   * next reader starts at byte 0.
   */
  public static final void writeContentToStream(LoadCMSContext ctx, byte[] dataBuf, int offset, int len, TElMemoryStream str)
  {
    str.setLength(0);
    str.write(dataBuf, offset, len);
    str.setPosition(0);
  }

  /**
   * Parses the first ASN.1 element of FSignature as a timestamp token into FDocTimestamp and
   * adopts its hash algorithm; a non-zero parse result raises error 721414.
   */
  protected final void loadTimestamp()
  {
    byte[] pkcs = new byte[0];
    TElASN1ConstrainedTag tag = null;
    int len = 0;
    int res = 0;
    
    try
    {
      tag = TElASN1ConstrainedTag.createInstance();
      try
      {
        len = tag.loadFromBufferSingle(FSignature);
        if (len == -1)
        {
          throw (new EElPDFAdvancedPublicKeySecurityHandlerError(721199, "Invalid PKCS#7 data"));
        }
      }
      finally
      {
        Object forceptr45[] = new Object[] { tag };
        SBUtils.freeAndNil(forceptr45);
        tag = (TElASN1ConstrainedTag)forceptr45[0];
      }
      
      pkcs = (byte[])system.fpc_setlength_dynarr_generic(pkcs, new byte[len], false, true);
      SBUtils.sbMove(FSignature, 0, pkcs, 0, len);
      res = FDocTimestamp.parseCMS(pkcs);
      if (res != 0)
      {
        throw (new EElPDFAdvancedPublicKeySecurityHandlerError(721414, res, "Invalid TSP data"));
      }
      
      FHashAlgorithm = FDocTimestamp.getHashAlgorithm();
    }
    finally
    {
      byte arrforceptr46[][];
      arrforceptr46 = new byte[1][];
      system.fpc_initialize_array_dynarr(arrforceptr46, 0);
      arrforceptr46[0] = pkcs;
      SBUtils.releaseArray(arrforceptr46);
      pkcs = arrforceptr46[0];
    }
  }

  /**
   * Writes every item of ri into the catalog's DSS as an indirect stream, creating the DSS and its
   * Certs, OCSPs and CRLs arrays on demand. With poCreateVRIDictionaries, it also lists the items
   * that revInfo contains under this signature's VRI key. Returns true if ri held anything, false
   * when it was empty and the document was left alone.
   */
  protected final boolean appendRevocationInfoToDSS(TElPDFPublicKeyRevocationInfo ri, TElPDFPublicKeyRevocationInfo revInfo)
  {
    boolean result = false;
    AppendDssContext ctx = new AppendDssContext();
    TSBInteger len = new TSBInteger();
    byte[] encoded = new byte[0];
    String vriKey = "";
    byte[] ocspData = new byte[0];
    int num[] = new int[] { 0 };
    int gen[] = new int[] { 0 };
    TElPDFDictionary dss = null;
    TElPDFDictionary vri = null;
    TElPDFDictionary vriItem = null;
    TElPDFStream streamObj = null;
    TElPDFArray certVRIArray = null;
    TElPDFArray crlVRIArray = null;
    TElPDFArray ocspVRIArray = null;
    boolean dssAdded = false;
    boolean vriAdded = false;
    boolean certVRIAdded = false;
    boolean crlVRIAdded = false;
    boolean ocspVRIAdded = false;
    boolean dssChanged = false;
    boolean addVRI = false;
    
    ctx.handler = this;
    addVRI = ((ctx.handler.FPAdESOptions & SBPAdES.poCreateVRIDictionaries) == SBPAdES.poCreateVRIDictionaries);
    try
    {
      if ((ri.getCertificates().getCount() > 0) || (ri.getCRLCount() > 0) || (ri.getOCSPResponseCount() > 0))
      {
        TElPDFDictionary catalog = ctx.handler.getDocumentCatalog();
        dss = SBPDFCore.getDictionaryObjectFromDictionary(catalog, "DSS", false);
        // A new DSS becomes its own indirect object referenced from the catalog, and the catalog's
        // holder is passed to xrefAdd.
        if (dss == null)
        {
          dss = new TElPDFDictionary(ctx.handler.FPDFFile);
          dss.setRender(true);
          dssAdded = true;
          ctx.handler.createIndirectObject(dss, num, gen);
          catalog.add(SBUtils.bytesOfString("DSS"), ctx.handler.createReference(num[0], gen[0]));
          if ((catalog.getParent() instanceof TElPDFIndirect))
          {
            ((TElPDFIndirect)(catalog.getParent())).xrefAdd();
          }
        }
        
        if (addVRI)
        {
          vri = SBPDFCore.getDictionaryObjectFromDictionary(dss, "VRI", false);
          if (vri == null)
          {
            vri = new TElPDFDictionary(ctx.handler.FPDFFile);
            vri.setRender(true);
            vriAdded = true;
            ctx.handler.createIndirectObject(vri, num, gen);
            dss.add(SBUtils.bytesOfString("VRI"), ctx.handler.createReference(num[0], gen[0]));
            if ((dss.getParent() instanceof TElPDFIndirect))
            {
              ((TElPDFIndirect)(dss.getParent())).xrefAdd();
            }
          }
          
          // The VRI key depends only on the signature bytes, so repeated updates of one signature
          // reuse the same entry.
          vriKey = getSignatureVRIKey(ctx);
          vriItem = SBPDFCore.getDictionaryObjectFromDictionary(vri, vriKey, false);
          if (vriItem == null)
          {
            vriItem = new TElPDFDictionary(ctx.handler.FPDFFile);
            vriItem.setRender(true);
            vri.add(SBUtils.bytesOfString(vriKey), vriItem);
            // The holder of vri is passed to xrefAdd only when vri existed before this call.
            if ((vri.getParent() instanceof TElPDFIndirect) && (!vriAdded))
            {
              ((TElPDFIndirect)(vri.getParent())).xrefAdd();
            }
          }
          
          // Each kind that revInfo lacks loses its array in the VRI entry; kinds it has get an
          // array, created if absent.
          if (revInfo.getCertificates().getCount() <= 0)
          {
            vriItem.removeItemByName("Cert");
            certVRIArray = null;
          }
          else
          {
            certVRIArray = SBPDFCore.getArrayObjectFromDictionary(vriItem, "Cert", false);
            if (certVRIArray == null)
            {
              certVRIArray = new TElPDFArray(ctx.handler.FPDFFile);
              certVRIArray.setRender(true);
              vriItem.add(SBUtils.bytesOfString("Cert"), certVRIArray);
              if ((vriItem.getParent() instanceof TElPDFIndirect))
              {
                ((TElPDFIndirect)(vriItem.getParent())).xrefAdd();
              }
              certVRIAdded = true;
            }
          }
          
          if (revInfo.getCRLCount() <= 0)
          {
            vriItem.removeItemByName("CRL");
            crlVRIArray = null;
          }
          else
          {
            crlVRIArray = SBPDFCore.getArrayObjectFromDictionary(vriItem, "CRL", false);
            if (crlVRIArray == null)
            {
              crlVRIArray = new TElPDFArray(ctx.handler.FPDFFile);
              crlVRIArray.setRender(true);
              vriItem.add(SBUtils.bytesOfString("CRL"), crlVRIArray);
              if ((vriItem.getParent() instanceof TElPDFIndirect))
              {
                ((TElPDFIndirect)(vriItem.getParent())).xrefAdd();
              }
              crlVRIAdded = true;
            }
          }
          
          if (revInfo.getOCSPResponseCount() <= 0)
          {
            vriItem.removeItemByName("OCSP");
            ocspVRIArray = null;
          }
          else
          {
            ocspVRIArray = SBPDFCore.getArrayObjectFromDictionary(vriItem, "OCSP", false);
            if (ocspVRIArray == null)
            {
              ocspVRIArray = new TElPDFArray(ctx.handler.FPDFFile);
              ocspVRIArray.setRender(true);
              vriItem.add(SBUtils.bytesOfString("OCSP"), ocspVRIArray);
              if ((vriItem.getParent() instanceof TElPDFIndirect))
              {
                ((TElPDFIndirect)(vriItem.getParent())).xrefAdd();
              }
              ocspVRIAdded = true;
            }
          }
        }
        
        if (ri.getCertificates().getCount() > 0)
        {
          boolean arrayAdded = false;
          boolean itemsAdded = false;
          boolean vriItemsAdded = false;
          TElPDFArray certsArray = SBPDFCore.getArrayObjectFromDictionary(dss, "Certs", false);
          if (certsArray == null)
          {
            certsArray = new TElPDFArray(ctx.handler.FPDFFile);
            certsArray.setRender(true);
            dss.add(SBUtils.bytesOfString("Certs"), certsArray);
            dssChanged = true;
            arrayAdded = true;
          }
          
          for (int j = 0; j <= ri.getCertificates().getCount() - 1; j++)
          {
            // Each certificate becomes a separate stream, encoded in two passes: the first save
            // reports the size, the second fills the buffer.
            streamObj = SBPDFCore.createStream(ctx.handler.FPDFFile);
            streamObj.getDict().setRender(true);
            int size[] = new int[] { 0 };
            byte buf[][] = new byte[][] { encoded };
            ri.getCertificates().getCertificate(j).saveToBuffer(buf, size);
            encoded = buf[0];
            encoded = (byte[])system.fpc_setlength_dynarr_generic(encoded, new byte[size[0]], false, true);
            buf = new byte[][] { encoded };
            ri.getCertificates().getCertificate(j).saveToBuffer(buf, size);
            encoded = buf[0];
            encoded = (byte[])system.fpc_setlength_dynarr_generic(encoded, new byte[size[0]], false, true);
            streamObj.setStream(encoded);
            // Compression applies to each stream only when poCompressDSS is set.
            if ((ctx.handler.FPAdESOptions & SBPAdES.poCompressDSS) == SBPAdES.poCompressDSS)
            {
              SBPDFCore.compressStream(streamObj, false);
            }
            
            ctx.handler.createIndirectObject(streamObj, num, gen);
            certsArray.add(ctx.handler.createReference(num[0], gen[0]));
            itemsAdded = true;
            // A certificate is listed in the VRI only if revInfo also contains it; the reference
            // points to the same indirect stream as the Certs entry.
            if ((addVRI) && (revInfo.getCertificates().indexOf(ri.getCertificates().getCertificate(j)) >= 0))
            {
              certVRIArray.add(ctx.handler.createReference(num[0], gen[0]));
              vriItemsAdded = true;
            }
          }
          
          // A new array was added straight to the DSS and is covered by the DSS check at the end;
          // an existing one that gained items needs its nearest indirect holder passed to xrefAdd.
          if ((!arrayAdded) && (itemsAdded))
          {
            updateUpperIndirect(ctx, certsArray);
          }
          
          if ((addVRI) && (!certVRIAdded) && (vriItemsAdded))
          {
            updateUpperIndirect(ctx, certVRIArray);
          }
        }
        
        if (ri.getOCSPResponseCount() > 0)
        {
          boolean arrayAdded = false;
          boolean itemsAdded = false;
          boolean vriItemsAdded = false;
          TElPDFArray ocspsArray = SBPDFCore.getArrayObjectFromDictionary(dss, "OCSPs", false);
          if (ocspsArray == null)
          {
            ocspsArray = new TElPDFArray(ctx.handler.FPDFFile);
            ocspsArray.setRender(true);
            dss.add(SBUtils.bytesOfString("OCSPs"), ocspsArray);
            dssChanged = true;
            arrayAdded = true;
          }
          
          for (int j = 0; j <= ri.getOCSPResponseCount() - 1; j++)
          {
            try
            {
              TElOCSPResponse ocspResponse = new TElOCSPResponse();
              try
              {
                byte[] response = ri.getOCSPResponse(j);
                byte[] responseLen = ri.getOCSPResponse(j);
                // The response is loaded and saved again, in two passes, to normalise its
                // encoding; any failure keeps the raw bytes instead.
                ocspResponse.load(response, 0, responseLen != null ? responseLen.length : 0);
                TSBInteger.assign(0).fpcDeepCopy(len);
                ocspResponse.save(ocspData, 0, len);
                ocspData = (byte[])system.fpc_setlength_dynarr_generic(ocspData, new byte[TSBInteger.assign(len)], false, true);
                ocspResponse.save(ocspData, 0, len);
                ocspData = (byte[])system.fpc_setlength_dynarr_generic(ocspData, new byte[TSBInteger.assign(len)], false, true);
              }
              finally
              {
                Object forceptr50[] = new Object[] { ocspResponse };
                SBUtils.freeAndNil(forceptr50);
                ocspResponse = (TElOCSPResponse)forceptr50[0];
              }
            }
            catch (Exception e)
            {
              if (SBDumper.Dumper != null)
              {
                if (SBDumper.Dumper.getLevel().fpcOrdinal() != 0)
                {
                  SBDumper.Dumper.writeException(TSBDumperDetailLevel.ddlDebug, "PKIPDF", "SBPAdES", "TElPDFAdvancedPublicKeySecurityHandler", "AppendRevocationInfoToDSS", e);
                }
              }
              
              ocspData = SBUtils.cloneArray(ri.getOCSPResponse(j));
            }
            
            streamObj = SBPDFCore.createStream(ctx.handler.FPDFFile);
            streamObj.getDict().setRender(true);
            streamObj.setStream(ocspData);
            if ((ctx.handler.FPAdESOptions & SBPAdES.poCompressDSS) == SBPAdES.poCompressDSS)
            {
              SBPDFCore.compressStream(streamObj, false);
            }
            
            ctx.handler.createIndirectObject(streamObj, num, gen);
            ocspsArray.add(ctx.handler.createReference(num[0], gen[0]));
            itemsAdded = true;
            if (addVRI)
            {
              for (int i = 0; i <= revInfo.getOCSPResponseCount() - 1; i++)
              {
                // VRI membership of an OCSP response is decided by byte equality with an entry of
                // revInfo.
                if (SBUtils.compareMem(revInfo.getOCSPResponse(i), ri.getOCSPResponse(j)))
                {
                  ocspVRIArray.add(ctx.handler.createReference(num[0], gen[0]));
                  vriItemsAdded = true;
                  break;
                }
              }
            }
          }
          
          if ((!arrayAdded) && (itemsAdded))
          {
            updateUpperIndirect(ctx, ocspsArray);
          }
          
          if ((addVRI) && (!ocspVRIAdded) && (vriItemsAdded))
          {
            updateUpperIndirect(ctx, ocspVRIArray);
          }
        }
        
        if (ri.getCRLCount() > 0)
        {
          boolean arrayAdded = false;
          boolean itemsAdded = false;
          boolean vriItemsAdded = false;
          TElPDFArray crlsArray = SBPDFCore.getArrayObjectFromDictionary(dss, "CRLs", false);
          if (crlsArray == null)
          {
            crlsArray = new TElPDFArray(ctx.handler.FPDFFile);
            crlsArray.setRender(true);
            dss.add(SBUtils.bytesOfString("CRLs"), crlsArray);
            dssChanged = true;
            arrayAdded = true;
          }
          
          for (int j = 0; j <= ri.getCRLCount() - 1; j++)
          {
            streamObj = SBPDFCore.createStream(ctx.handler.FPDFFile);
            streamObj.getDict().setRender(true);
            int size[] = new int[] { 0 };
            TElAbstractCRL crl = ri.getCRL(j);
            crl.saveToBuffer(encoded, size);
            encoded = (byte[])system.fpc_setlength_dynarr_generic(encoded, new byte[size[0]], false, true);
            ri.getCRL(j).saveToBuffer(encoded, size);
            encoded = (byte[])system.fpc_setlength_dynarr_generic(encoded, new byte[size[0]], false, true);
            streamObj.setStream(encoded);
            if ((ctx.handler.FPAdESOptions & SBPAdES.poCompressDSS) == SBPAdES.poCompressDSS)
            {
              SBPDFCore.compressStream(streamObj, false);
            }
            
            ctx.handler.createIndirectObject(streamObj, num, gen);
            crlsArray.add(ctx.handler.createReference(num[0], gen[0]));
            itemsAdded = true;
            if (addVRI)
            {
              for (int i = 0; i <= revInfo.getCRLCount() - 1; i++)
              {
                // VRI membership of a CRL is decided by sameCRL with its second argument true.
                if (revInfo.getCRL(i).sameCRL(ri.getCRL(j), true))
                {
                  crlVRIArray.add(ctx.handler.createReference(num[0], gen[0]));
                  vriItemsAdded = true;
                  break;
                }
              }
            }
          }
          
          if ((!arrayAdded) && (itemsAdded))
          {
            updateUpperIndirect(ctx, crlsArray);
          }
          
          if ((addVRI) && (!crlVRIAdded) && (vriItemsAdded))
          {
            updateUpperIndirect(ctx, crlVRIArray);
          }
        }
        
        // An existing DSS that gained a new array has its indirect holder passed to xrefAdd; a new
        // DSS was registered when it was created.
        if ((!dssAdded) && (dssChanged) && (dss.getParent() instanceof TElPDFIndirect))
        {
          ((TElPDFIndirect)dss.getParent()).xrefAdd();
        }
        
        result = true;
      }
    }
    finally
    {
      byte arrforceptr54[][];
      arrforceptr54 = new byte[1][];
      system.fpc_initialize_array_dynarr(arrforceptr54, 0);
      arrforceptr54[0] = encoded;
      SBUtils.releaseArray(arrforceptr54);
      encoded = arrforceptr54[0];
      String strforceptr55[] = new String[1];
      system.fpc_initialize_array_unicodestring(strforceptr55, 0);
      strforceptr55[0] = vriKey;
      SBUtils.releaseString(strforceptr55);
      vriKey = strforceptr55[0];
    }
    
    return result;
  }

  /**
   * Climbs parent links from obj to the first TElPDFIndirect and passes it to xrefAdd. It stops
   * without doing anything at a null parent or at an object that is its own parent.
   */
  public static final void updateUpperIndirect(AppendDssContext ctx, TElPDFObject obj)
  {
    TElPDFObject upperInd = null;
    upperInd = obj;
    while (upperInd != null)
    {
      if ((upperInd instanceof TElPDFIndirect))
      {
        ((TElPDFIndirect)upperInd).xrefAdd();
        return;
      }
      
      if (upperInd.getParent() == upperInd)
      {
        return;
      }
      
      upperInd = upperInd.getParent();
    }
  }

  /**
   * Hashes the raw signature bytes with algorithm constant 28929, turns the digest into a string
   * with SBUtils.binaryToString and upper-cases it invariantly to form the VRI dictionary key.
   */
  public static final String getSignatureVRIKey(AppendDssContext ctx)
  {
    String result = "";
    TElHashFunction hash = null;
    byte[] digest = new byte[0];
    hash = new TElHashFunction(28929, (TElCustomCryptoProvider)(null));
    try
    {
      hash.update(ctx.handler.FSignature, 0, ctx.handler.FSignature != null ? ctx.handler.FSignature.length : 0);
      digest = hash.finish();
      result = SBStrUtils.stringToUpperInvariant(SBUtils.binaryToString(digest));
    }
    finally
    {
      Object forceptr56[] = new Object[] { hash };
      SBUtils.freeAndNil(forceptr56);
      hash = (TElHashFunction)forceptr56[0];
      byte arrforceptr57[][];
      arrforceptr57 = new byte[1][];
      system.fpc_initialize_array_dynarr(arrforceptr57, 0);
      arrforceptr57[0] = digest;
      SBUtils.releaseArray(arrforceptr57);
      digest = arrforceptr57[0];
    }
    
    return result;
  }

  /**
   * Fills ri with what the DSS lacks. For example, with includeAll off, a collected certificate
   * already in the CMS or the DSS is skipped. With includeAll on, every collected item goes in.
   * Custom items are added only when neither the DSS nor ri already holds them, whatever
   * includeAll says.
   */
  protected final void pickMissingRevocationInfo(TElPDFPublicKeyRevocationInfo ri)
  {
    TElPDFPublicKeyRevocationInfo ppRI = null;
    boolean includeAll = false;
    // getDSSRevocationInfo returns null when no document is attached, and this method needs a
    // non-null result.
    ppRI = getDSSRevocationInfo();
    ri.clear();
    includeAll = ((getPAdESOptions() & SBPAdES.poIncludeAllRevInfoToDSS) == SBPAdES.poIncludeAllRevInfoToDSS);
    for (int i = 0; i <= FCollectedRevocationInfo.getCertificates().getCount() - 1; i++)
    {
      // The && binds before ||, so includeAll alone is enough to add a collected certificate.
      if ((FCMS.getCertificates().indexOf(FCollectedRevocationInfo.getCertificates().getCertificate(i)) < 0) && (ppRI.getCertificates().indexOf(FCollectedRevocationInfo.getCertificates().getCertificate(i)) < 0) || (includeAll))
      {
        ri.getCertificates().add(FCollectedRevocationInfo.getCertificates().getCertificate(i), true);
      }
    }
    
    for (int i = 0; i <= FCustomRevocationInfo.getCertificates().getCount() - 1; i++)
    {
      if ((ppRI.getCertificates().indexOf(FCustomRevocationInfo.getCertificates().getCertificate(i)) < 0) && (ri.getCertificates().indexOf(FCustomRevocationInfo.getCertificates().getCertificate(i)) < 0))
      {
        ri.getCertificates().add(FCustomRevocationInfo.getCertificates().getCertificate(i), true);
      }
    }
    
    for (int i = 0; i <= FCollectedRevocationInfo.getOCSPResponseCount() - 1; i++)
    {
      if ((!(ppRI.containsOCSPResponse(FCollectedRevocationInfo.getOCSPResponse(i)))) || (includeAll))
      {
        ri.setOCSPResponse(ri.addOCSPResponse(), FCollectedRevocationInfo.getOCSPResponse(i));
      }
    }
    
    for (int i = 0; i <= FCustomRevocationInfo.getOCSPResponseCount() - 1; i++)
    {
      if ((!(ppRI.containsOCSPResponse(FCustomRevocationInfo.getOCSPResponse(i)))) && (!(ri.containsOCSPResponse(FCustomRevocationInfo.getOCSPResponse(i)))))
      {
        ri.setOCSPResponse(ri.addOCSPResponse(), FCustomRevocationInfo.getOCSPResponse(i));
      }
    }
    
    for (int i = 0; i <= FCollectedRevocationInfo.getCRLCount() - 1; i++)
    {
      if ((!(ppRI.containsCRL(FCollectedRevocationInfo.getCRL(i)))) || (includeAll))
      {
        ri.getCRL(ri.addCRL()).assign(FCollectedRevocationInfo.getCRL(i));
      }
    }
    
    for (int i = 0; i <= FCustomRevocationInfo.getCRLCount() - 1; i++)
    {
      if ((!(ppRI.containsCRL(FCustomRevocationInfo.getCRL(i)))) && (!(ri.containsCRL(FCustomRevocationInfo.getCRL(i)))))
      {
        ri.getCRL(ri.addCRL()).assign(FCustomRevocationInfo.getCRL(i));
      }
    }
  }

  /**
   * Clears the collected set, then validates and collects for mainCert if given, the signer of
   * FCMS, each timestamp signer (looked up among the timestamp's own certificates) and each
   * countersigner. Each run merges into FCollectedRevocationInfo without duplicates. Nothing is
   * collected when FCMS has no signature.
   */
  protected final void validateChainAndCollectRevocationInfo(TElX509Certificate mainCert)
  {
    ChainCollectContext ctx = new ChainCollectContext();
    TElX509Certificate signingCert = null;
    ctx.handler = this;
    
    ctx.handler.FCollectedRevocationInfo.clear();
    if (ctx.handler.FCMS.getSignatureCount() >= 1)
    {
      if (mainCert != null)
      {
        collectSingleRevocationInfo(ctx, ctx.handler.FCMS, mainCert);
      }
      
      signingCert = ctx.handler.getSigningCertificate(ctx.handler.FCMS.getSignature(0), ctx.handler.FCMS.getCertificates());
      if (signingCert != null)
      {
        collectSingleRevocationInfo(ctx, ctx.handler.FCMS, signingCert);
      }
      
      for (int i = 0; i <= ctx.handler.FCMS.getSignature(0).getTimestampCount() - 1; i++)
      {
        if (ctx.handler.FCMS.getSignature(0).getTimestamp(i).getSignatureCount() > 0)
        {
          signingCert = ctx.handler.getSigningCertificate(ctx.handler.FCMS.getSignature(0).getTimestamp(i).getSignature(0), ctx.handler.FCMS.getSignature(0).getTimestamp(i).getCertificates());
          if (signingCert != null)
          {
            collectSingleRevocationInfo(ctx, ctx.handler.FCMS, signingCert);
          }
        }
      }
      
      for (int i = 0; i <= ctx.handler.FCMS.getSignature(0).getCountersignatureCount() - 1; i++)
      {
        signingCert = ctx.handler.getSigningCertificate(ctx.handler.FCMS.getSignature(0).getCountersignature(i), ctx.handler.FCMS.getCertificates());
        if (signingCert != null)
        {
          collectSingleRevocationInfo(ctx, ctx.handler.FCMS, signingCert);
        }
      }
    }
  }

  /**
   * Validates one certificate chain with a fresh validator fed from the CMS, the handler's
   * revocation data, the DSS and the signing storage. It then merges the certificates, CRLs and
   * OCSP responses the validator used into FCollectedRevocationInfo. Throws on a failed chain
   * unless FIgnoreChainValidationErrors is set.
   */
  public static final void collectSingleRevocationInfo(ChainCollectContext ctx, TElSignedCMSMessage ctx_cms, TElX509Certificate cert)
  {
    TSBBoolean noControl = new TSBBoolean();
    TSBInteger len = new TSBInteger();
    byte[] ocspBytes = new byte[0];
    
    try
    {
      TSBCertificateValidity validationResult = TSBCertificateValidity.cvChainUnvalidated;
      int validationReason = 0;
      // noControl true means this method owns the validator and frees it at the end.
      TSBBoolean.assign(true).fpcDeepCopy(noControl);
      TElPDFPublicKeyRevocationInfo dssInfo = ctx.handler.getDSSRevocationInfo();
      TElX509CertificateValidator validator = new TElX509CertificateValidator();
      TElMemoryCertStorage intCertStorage = new TElMemoryCertStorage();
      TElMemoryCRLStorage intCRLStorage = new TElMemoryCRLStorage();
      try
      {
        // System certificate stores are used only when JNI is initialized on Windows, and system
        // trust is ignored in every case.
        validator.setUseSystemStorages((JNI.isInitialized()) && (SBUtils.isWindowsOS()));
        validator.setIgnoreSystemTrust(true);
        validator.setCheckCRL(true);
        validator.setCheckOCSP(true);
        validator.setOfflineMode(ctx.handler.FOfflineMode);
        if (ctx_cms != null)
        {
          ctx_cms.extractAllCertificates(intCertStorage);
          validator.addKnownCertificates(intCertStorage);
          validator.addKnownCRLs(ctx_cms.getCRLs());
          
          for (int i = 0; i <= ctx_cms.getSignature(0).getRevocationValues().getCRLCount() - 1; i++)
          {
            intCRLStorage.add(ctx_cms.getSignature(0).getRevocationValues().getCRL(i));
          }
          
          // CRLs from the signature, the handler's FRevocationInfo and the DSS are pooled into one
          // storage handed to the validator.
          for (int i = 0; i <= ctx.handler.FRevocationInfo.getCRLCount() - 1; i++)
          {
            intCRLStorage.add(ctx.handler.FRevocationInfo.getCRL(i));
          }
          
          for (int i = 0; i <= dssInfo.getCRLCount() - 1; i++)
          {
            intCRLStorage.add(dssInfo.getCRL(i));
          }
          
          validator.addKnownCertificates(dssInfo.getCertificates());
          validator.addKnownCRLs(intCRLStorage);
          
          for (int i = 0; i <= ctx_cms.getSignature(0).getRevocationValues().getOCSPResponseCount() - 1; i++)
          {
            validator.addKnownOCSPResponses(ctx_cms.getSignature(0).getRevocationValues().getOCSPResponse(i));
          }
          
          TElOCSPResponse resp = new TElOCSPResponse();
          try
          {
            for (int i = 0; i <= ctx.handler.FRevocationInfo.getOCSPResponseCount() - 1; i++)
            {
              ocspBytes = ctx.handler.FRevocationInfo.getOCSPResponse(i);
              try
              {
                // One response object is reloaded for each entry; bytes that fail to parse are
                // skipped unless defaultExceptionHandler asks for a rethrow.
                resp.load(ocspBytes, 0, ocspBytes != null ? ocspBytes.length : 0);
                validator.addKnownOCSPResponses(resp);
              }
              catch (java.lang.Exception e)
              {
                if (SBBaseClasses.defaultExceptionHandler(e))
                {
                  throw e;
                }
              }
            }
            
            for (int i = 0; i <= dssInfo.getOCSPResponseCount() - 1; i++)
            {
              ocspBytes = dssInfo.getOCSPResponse(i);
              try
              {
                resp.load(ocspBytes, 0, ocspBytes != null ? ocspBytes.length : 0);
                validator.addKnownOCSPResponses(resp);
              }
              catch (java.lang.Exception e)
              {
                if (SBBaseClasses.defaultExceptionHandler(e))
                {
                  throw e;
                }
              }
            }
          }
          finally
          {
            Object forceptr72[] = new Object[] { resp };
            SBUtils.freeAndNil(forceptr72);
            resp = (TElOCSPResponse)forceptr72[0];
          }
        }
        
        if (ctx.handler.getCertStorage() != null)
        {
          validator.addKnownCertificates(ctx.handler.getCertStorage());
        }
        
        validator.setPromoteLongOCSPResponses(true);
        TElX509CertificateValidator validators[] = new TElX509CertificateValidator[] { validator };
        // The event may swap in another validator and clear noControl, handing ownership of the
        // new validator to its provider.
        ctx.handler.doCertValidatorPrepared(validators, cert, noControl);
        validator = validators[0];
        try
        {
          validator.setCacheValidationResults(false);
          Date moment;
          // A validation moment equal to the empty date means the current UTC time.
          if (!(SBUtils.dateTimeEquals(ctx.handler.FValidationMoment, SBUtils.emptyDateTime())))
          {
            moment = ctx.handler.FValidationMoment;
          }
          else
          {
            moment = SBUtils.utcNow();
          }
          
          TElX509CertificateValidateResult vr = new TElX509CertificateValidateResult();
          try
          {
            validator.validate(cert, null, ctx.handler.FForceCompleteChainValidation, moment, vr);
            validationResult = vr.Validity;
            validationReason = vr.Reason;
          }
          finally
          {
            Object forceptr73[] = new Object[] { vr };
            SBUtils.freeAndNil(forceptr73);
            vr = (TElX509CertificateValidateResult)forceptr73[0];
          }
        }
        catch (java.lang.Exception e)
        {
          if (SBBaseClasses.defaultExceptionHandler(e))
          {
            throw e;
          }
          // When chain errors are ignored, a throwing validate leaves validationResult at
          // cvChainUnvalidated and collection continues with whatever the validator used.
          if (!(ctx.handler.FIgnoreChainValidationErrors))
          {
            throw e;
          }
        }
        
        // Any result other than ordinal 0 raises error 721417 unless chain errors are ignored.
        if ((!(ctx.handler.FIgnoreChainValidationErrors)) && (validationResult.fpcOrdinal() != 0))
        {
          throw (new EElPDFAdvancedPublicKeySecurityHandlerError(721417, "Chain validation failed"));
        }
        
        // Certificates are merged without duplicates by indexOf, and CRLs by sameCRL.
        for (int i = 0; i <= validator.getUsedCertificates().getCount() - 1; i++)
        {
          if (ctx.handler.FCollectedRevocationInfo.getCertificates().indexOf(validator.getUsedCertificates().getCertificate(i)) < 0)
          {
            ctx.handler.FCollectedRevocationInfo.getCertificates().add(validator.getUsedCertificates().getCertificate(i), false);
          }
        }
        
        for (int i = 0; i <= validator.getUsedCRLs().getCount() - 1; i++)
        {
          boolean foundCRL = false;
          for (int j = 0; j <= ctx.handler.FCollectedRevocationInfo.getCRLCount() - 1; j++)
          {
            if (ctx.handler.FCollectedRevocationInfo.getCRL(j).sameCRL(validator.getUsedCRLs().getCRL(i), true))
            {
              foundCRL = true;
              break;
            }
          }
          
          if (!(foundCRL))
          {
            int j = ctx.handler.FCollectedRevocationInfo.addCRL();
            ctx.handler.FCollectedRevocationInfo.getCRL(j).assign(validator.getUsedCRLs().getCRL(i));
          }
        }
        
        for (int i = 0; i <= validator.getUsedOCSPResponses().getCount() - 1; i++)
        {
          TSBInteger.assign(0).fpcDeepCopy(len);
          ((TElOCSPResponse)validator.getUsedOCSPResponses().getItem(i)).saveFull(ocspBytes, 0, len);
          ocspBytes = (byte[])system.fpc_setlength_dynarr_generic(ocspBytes, new byte[TSBInteger.assign(len)], false, true);
          ((TElOCSPResponse)validator.getUsedOCSPResponses().getItem(i)).saveFull(ocspBytes, 0, len);
          ocspBytes = (byte[])system.fpc_setlength_dynarr_generic(ocspBytes, new byte[TSBInteger.assign(len)], false, true);
          
          boolean foundOCSP = false;
          for (int j = 0; j <= ctx.handler.FCollectedRevocationInfo.getOCSPResponseCount() - 1; j++)
          {
            byte[] known = ctx.handler.FCollectedRevocationInfo.getOCSPResponse(j);
            if ((TSBInteger.equal(len, known != null ? known.length : 0)) && (SBUtils.compareMem(ocspBytes, 0, ctx.handler.FCollectedRevocationInfo.getOCSPResponse(j), 0, TSBInteger.assign(len))))
            {
              foundOCSP = true;
              break;
            }
          }
          
          if (!(foundOCSP))
          {
            int j = ctx.handler.FCollectedRevocationInfo.addOCSPResponse();
            ctx.handler.FCollectedRevocationInfo.setOCSPResponse(j, ocspBytes);
          }
        }
      }
      finally
      {
        Object forceptr81[] = new Object[] { intCertStorage };
        SBUtils.freeAndNil(forceptr81);
        intCertStorage = (TElMemoryCertStorage)forceptr81[0];
        Object forceptr82[] = new Object[] { intCRLStorage };
        SBUtils.freeAndNil(forceptr82);
        intCRLStorage = (TElMemoryCRLStorage)forceptr82[0];
        // The finished event fires before the validator is freed, so handlers may still read it.
        ctx.handler.doCertValidatorFinished(validator, cert, validationResult, validationReason);
        // A validator replaced by the prepared event is not freed here; its provider keeps it.
        if (TSBBoolean.assign(noControl))
        {
          Object forceptr83[] = new Object[] { validator };
          SBUtils.freeAndNil(forceptr83);
          validator = (TElX509CertificateValidator)forceptr83[0];
        }
      }
    }
    finally
    {
      byte arrforceptr84[][];
      arrforceptr84 = new byte[1][];
      system.fpc_initialize_array_dynarr(arrforceptr84, 0);
      arrforceptr84[0] = ocspBytes;
      SBUtils.releaseArray(arrforceptr84);
      ocspBytes = arrforceptr84[0];
    }
  }

  protected final void doBeforeSign(TElSignedCMSMessage ctx_cms)
  {
    // The event fires only when a handler method is assigned.
    if (FOnBeforeSign.method.code != null)
    {
      FOnBeforeSign.invoke(this, ctx_cms);
    }
  }

  protected final void doAfterSign(TElSignedCMSMessage ctx_cms)
  {
    if (FOnAfterSign.method.code != null)
    {
      FOnAfterSign.invoke(this, ctx_cms);
    }
  }

  protected final void doCertValidatorPrepared(TElX509CertificateValidator[] ctx_validator, TElX509Certificate ctx_cert, TSBBoolean ctx_noControl)
  {
    // Assumes ownership first; it is handed over only if the event returns a different validator.
    TSBBoolean.assign(true).fpcDeepCopy(ctx_noControl);
    TElX509CertificateValidator oldValidator = null;
    oldValidator = ctx_validator[0];
    
    if (FOnCertValidatorPrepared.method.code != null)
    {
      TElX509CertificateValidator newValidator = FOnCertValidatorPrepared.invoke(this, oldValidator, ctx_cert);
      
      // a replaced validator is owned by the event handler
      if (ctx_validator[0] != newValidator)
      {
        // The built validator is freed and the event's validator takes its place; if the same
        // instance comes back, nothing changes.
        Object forceptr85[] = new Object[] { ctx_validator[0] };
        SBUtils.freeAndNil(forceptr85);
        ctx_validator[0] = (TElX509CertificateValidator)forceptr85[0];
        ctx_validator[0] = newValidator;
        TSBBoolean.assign(false).fpcDeepCopy(ctx_noControl);
      }
    }
  }

  protected final void doCertValidatorFinished(TElX509CertificateValidator ctx_validator, TElX509Certificate ctx_cert, TSBCertificateValidity ctx_result, int ctx_reason)
  {
    // Reports the validator, certificate, result and reason, including for a chain that failed or
    // was never validated.
    if (FOnCertValidatorFinished.method.code != null)
    {
      FOnCertValidatorFinished.invoke(this, ctx_validator, ctx_cert, ctx_result, ctx_reason);
    }
  }

  /**
   * Finds the first certificate in storage that matches the signer's issuer and serial number;
   * lookup criteria 1025 and options 3 are passed as given, and null is returned when none
   * matches.
   */
  protected final TElX509Certificate getSigningCertificate(TElCMSSignature sig, TElCustomCertStorage storage)
  {
    TElX509Certificate result = null;
    TElCertificateLookup lookup = null;
    int i = 0;
    result = (TElX509Certificate)(null);
    
    lookup = new TElCertificateLookup(null);
    try
    {
      lookup.setCriteria(1025);
      lookup.getIssuerRDN().assign(sig.getSigner().getIssuer());
      lookup.setSerialNumber(SBUtils.cloneArray(sig.getSigner().getSerialNumber()));
      lookup.setOptions((short)3);
      i = storage.findFirst(lookup);
      if (i >= 0)
      {
        result = storage.getCertificate(i);
      }
    }
    finally
    {
      Object forceptr86[] = new Object[] { lookup };
      SBUtils.freeAndNil(forceptr86);
      lookup = (TElCertificateLookup)forceptr86[0];
    }
    
    return result;
  }

  /**
   * Target of the by-name CMS remote-sign callback: it always returns true and writes the event's
   * signature into signature[0], leaving that slot untouched when no handler is assigned.
   */
  protected final boolean remoteSignCallback(TObject sender, TObject sig, byte[] hash, byte[][] signature)
  {
    boolean result = false;
    result = true;
    if (FOnRemoteSign.method.code != null)
    {
      signature[0] = FOnRemoteSign.invoke(this, hash);
    }
    
    return result;
  }

  /**
   * Creates the parameters on first use, so calls after reset get a fresh default object.
   */
  public final TElRemoteSigningParams getRemoteSigningParams()
  {
    TElRemoteSigningParams result = null;
    if (FRemoteSigningParams == null)
    {
      FRemoteSigningParams = new TElRemoteSigningParams();
    }
    
    result = FRemoteSigningParams;
    return result;
  }

  /**
   * Reading or setting the index goes through getRemoteSigningParams, so it creates the parameters
   * if they do not exist yet.
   */
  public final int getRemoteSigningCertIndex()
  {
    int result = 0;
    result = getRemoteSigningParams().getCertificateIndex();
    return result;
  }

  public final void setRemoteSigningCertIndex(int value)
  {
    getRemoteSigningParams().setCertificateIndex(value);
  }

  /**
   * Returns null when no document is attached; otherwise the document's current DSS data.
   */
  public final TElPDFPublicKeyRevocationInfo getDSSRevocationInfo()
  {
    TElPDFPublicKeyRevocationInfo result = null;
    if (FDocument == null)
    {
      result = (TElPDFPublicKeyRevocationInfo)(null);
    }
    else
    {
      result = FDocument.getDSSRevocationInfo();
    }
    
    return result;
  }

  public String getName()
  {
    String result = "";
    result = "EldoS.ObnoRix.PAdES";
    return result;
  }

  public String getDescription()
  {
    String result = "";
    result = "PAdES signature handler";
    return result;
  }

  /**
   * Returns null when FCMS has no signature or no certificate storage; otherwise the certificate
   * matching the first signer's issuer and serial number.
   */
  public TElX509Certificate getSignerCertificate()
  {
    TElX509Certificate result = null;
    TElCustomCertStorage storage = null;
    storage = FCMS.getCertificates();
    if ((FCMS.getSignatureCount() <= 0) || (storage == null))
    {
      result = (TElX509Certificate)(null);
    }
    else
    {
      result = getSigningCertificate(FCMS.getSignature(0), storage);
    }
    
    return result;
  }

  /**
   * Restores the state set by initialize, rebuilding the one-signature template in the existing
   * FCMS and emptying both streams and both revocation sets.
   */
  public void reset()
  {
    super.reset();
    FCMS.clearSignatures();
    // Rebuilds the same template as initialize, since internalSignHash expects exactly one
    // signature.
    FCMS.createNew(SBUtils.emptyArray(), 0, 0);
    FCMS.addSignature();
    FCMS.getSignature(0).setContentType(TByteArrayConst.assign(SBPKCS7.SB_OID_PKCS7_DATA));
    FCMS.getSignature(0).setSigningOptions((FCMS.getSignature(0).getSigningOptions() | SBCMS.csoIncludeCertToAttributes | SBCMS.csoInsertMessageDigests) & (~ SBCMS.csoInsertSigningTime));
    FCMS.getSignature(0).getSigningCertificate().setSigned(true);
    FCMSStream.setLength(0);
    FCMSDataStream.setLength(0);
    FPAdESSignatureType = TSBPAdESSignatureType.pastEnhanced;
    FCustomRevocationInfo.clear();
    FCollectedRevocationInfo.clear();
    FDeepValidation = true;
    FAutoCollectRevocationInfo = true;
    FIgnoreChainValidationErrors = false;
    FForceCompleteChainValidation = false;
    FIncludeRevocationInfoToAdbeAttribute = true;
    FValidationMoment = SBUtils.dateTimeFromOADate(0.0);
    FCMSLoaded = false;
    FDocTimestamp.reset();
    FValidationDetails = TSBCMSAdvancedSignatureValidity.casvUnknown;
    FValidationMessage = "";
    FLegacyNonDetachedSig = false;
    FPAdESOptions = SBPAdES.poCompressDSS;
    FSignatureSizeEstimationStrategy = TSBPAdESSignatureSizeEstimationStrategy.psesSmart;
    FPredefinedSignatureSize = 0;
    FRemoteSigningMode = false;
    Object forceptr87[] = new Object[] { FRemoteSigningParams };
    SBUtils.freeAndNil(forceptr87);
    // The remote parameters are freed; the next getRemoteSigningParams call creates new ones.
    FRemoteSigningParams = (TElRemoteSigningParams)forceptr87[0];
    FExtensionIdentifierMode = TSBPAdESExtensionIdentifierMode.peimNoExtensionIdentifier;
    FOfflineMode = false;
  }

  public TElPDFPublicKeyRevocationInfo getCustomRevocationInfo()
  {
    TElPDFPublicKeyRevocationInfo result = null;
    result = FCustomRevocationInfo;
    return result;
  }

  /**
   * Returns the live FCMS, which loadCMS and reset overwrite.
   */
  public TElSignedCMSMessage getCMS()
  {
    TElSignedCMSMessage result = null;
    result = FCMS;
    return result;
  }

  public TSBCMSAdvancedSignatureValidity getValidationDetails()
  {
    TSBCMSAdvancedSignatureValidity result = TSBCMSAdvancedSignatureValidity.casvValid;
    result = FValidationDetails;
    return result;
  }

  public String getValidationMessage()
  {
    String result = "";
    result = FValidationMessage;
    return result;
  }

  public TElClientTSPInfo getDocumentTimestamp()
  {
    TElClientTSPInfo result = null;
    result = FDocTimestamp;
    return result;
  }

  public TSBPAdESSignatureType getPAdESSignatureType()
  {
    TSBPAdESSignatureType result = TSBPAdESSignatureType.pastBasic;
    result = FPAdESSignatureType;
    return result;
  }

  public void setPAdESSignatureType(TSBPAdESSignatureType value)
  {
    FPAdESSignatureType = value;
  }

  public void setDeepValidation(boolean value)
  {
    FDeepValidation = value;
  }

  public boolean getAutoCollectRevocationInfo()
  {
    boolean result = false;
    result = FAutoCollectRevocationInfo;
    return result;
  }

  public void setAutoCollectRevocationInfo(boolean value)
  {
    FAutoCollectRevocationInfo = value;
  }

  public boolean getIgnoreChainValidationErrors()
  {
    boolean result = false;
    result = FIgnoreChainValidationErrors;
    return result;
  }

  public void setIgnoreChainValidationErrors(boolean value)
  {
    FIgnoreChainValidationErrors = value;
  }

  public boolean getForceCompleteChainValidation()
  {
    boolean result = false;
    result = FForceCompleteChainValidation;
    return result;
  }

  public void setForceCompleteChainValidation(boolean value)
  {
    FForceCompleteChainValidation = value;
  }

  public boolean getIncludeRevocationInfoToAdbeAttribute()
  {
    boolean result = false;
    result = FIncludeRevocationInfoToAdbeAttribute;
    return result;
  }

  public void setIncludeRevocationInfoToAdbeAttribute(boolean value)
  {
    FIncludeRevocationInfoToAdbeAttribute = value;
  }

  public Date getValidationMoment()
  {
    Date result = null;
    result = FValidationMoment;
    return result;
  }

  public void setValidationMoment(Date value)
  {
    FValidationMoment = value;
  }

  public int getPAdESOptions()
  {
    int result = 0;
    result = FPAdESOptions;
    return result;
  }

  public void setPAdESOptions(int value)
  {
    FPAdESOptions = value;
  }

  public TSBPAdESSignatureSizeEstimationStrategy getSignatureSizeEstimationStrategy()
  {
    TSBPAdESSignatureSizeEstimationStrategy result = TSBPAdESSignatureSizeEstimationStrategy.psesBasic;
    result = FSignatureSizeEstimationStrategy;
    return result;
  }

  public void setSignatureSizeEstimationStrategy(TSBPAdESSignatureSizeEstimationStrategy value)
  {
    FSignatureSizeEstimationStrategy = value;
  }

  public int getPredefinedSignatureSize()
  {
    int result = 0;
    result = FPredefinedSignatureSize;
    return result;
  }

  public void setPredefinedSignatureSize(int value)
  {
    FPredefinedSignatureSize = value;
  }

  public boolean getRemoteSigningMode()
  {
    boolean result = false;
    result = FRemoteSigningMode;
    return result;
  }

  public void setRemoteSigningMode(boolean value)
  {
    FRemoteSigningMode = value;
  }

  public TSBPAdESExtensionIdentifierMode getExtensionIdentifierMode()
  {
    TSBPAdESExtensionIdentifierMode result = TSBPAdESExtensionIdentifierMode.peimNoExtensionIdentifier;
    result = FExtensionIdentifierMode;
    return result;
  }

  public void setExtensionIdentifierMode(TSBPAdESExtensionIdentifierMode value)
  {
    FExtensionIdentifierMode = value;
  }

  public boolean getReuseCollectedRevocationInfo()
  {
    boolean result = false;
    result = FReuseCollectedRevocationInfo;
    return result;
  }

  public void setReuseCollectedRevocationInfo(boolean value)
  {
    FReuseCollectedRevocationInfo = value;
  }

  public boolean getOfflineMode()
  {
    boolean result = false;
    result = FOfflineMode;
    return result;
  }

  public void setOfflineMode(boolean value)
  {
    FOfflineMode = value;
  }

  public TSBPDFBeforeSignEvent getOnBeforeSign()
  {
    // Returns a copy of the stored event, so changing the result does not change the handler.
    TSBPDFBeforeSignEvent result = new TSBPDFBeforeSignEvent();
    FOnBeforeSign.fpcDeepCopy(result);
    return result;
  }

  public void setOnBeforeSign(TSBPDFBeforeSignEvent value)
  {
    // Copies value into the event object the handler already holds instead of keeping value.
    value.fpcDeepCopy(FOnBeforeSign);
  }

  public TSBPDFAfterSignEvent getOnAfterSign()
  {
    TSBPDFAfterSignEvent result = new TSBPDFAfterSignEvent();
    FOnAfterSign.fpcDeepCopy(result);
    return result;
  }

  public void setOnAfterSign(TSBPDFAfterSignEvent value)
  {
    value.fpcDeepCopy(FOnAfterSign);
  }

  public TSBPDFCertValidatorPreparedEvent getOnCertValidatorPrepared()
  {
    TSBPDFCertValidatorPreparedEvent result = new TSBPDFCertValidatorPreparedEvent();
    FOnCertValidatorPrepared.fpcDeepCopy(result);
    return result;
  }

  public void setOnCertValidatorPrepared(TSBPDFCertValidatorPreparedEvent value)
  {
    value.fpcDeepCopy(FOnCertValidatorPrepared);
  }

  public TSBPDFCertValidatorFinishedEvent getOnCertValidatorFinished()
  {
    TSBPDFCertValidatorFinishedEvent result = new TSBPDFCertValidatorFinishedEvent();
    FOnCertValidatorFinished.fpcDeepCopy(result);
    return result;
  }

  public void setOnCertValidatorFinished(TSBPDFCertValidatorFinishedEvent value)
  {
    value.fpcDeepCopy(FOnCertValidatorFinished);
  }

  public TSBPDFRemoteSignEvent getOnRemoteSign()
  {
    TSBPDFRemoteSignEvent result = new TSBPDFRemoteSignEvent();
    FOnRemoteSign.fpcDeepCopy(result);
    return result;
  }

  public void setOnRemoteSign(TSBPDFRemoteSignEvent value)
  {
    value.fpcDeepCopy(FOnRemoteSign);
  }

  /**
   * The event holders are created here so the method.code checks in the do* methods and signHash
   * always have an object to read.
   */
  public TElPDFAdvancedPublicKeySecurityHandler()
  {
    super();
    
    FOnBeforeSign = new TSBPDFBeforeSignEvent();
    FOnAfterSign = new TSBPDFAfterSignEvent();
    FOnCertValidatorPrepared = new TSBPDFCertValidatorPreparedEvent();
    FOnCertValidatorFinished = new TSBPDFCertValidatorFinishedEvent();
    FOnRemoteSign = new TSBPDFRemoteSignEvent();
  }

  public static void fpc_init_typed_consts_helper()
  {
  }

  // rethrows any throwable without declaring it
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
  {
    // The cast to T is erased at run time, so the original throwable propagates unchanged; callers
    // write throw sneakyThrow(e) only to satisfy the compiler's flow analysis.
    throw (T) thrown;
  }

}
