/*
 * Presents the certificates and keys on PKCS#11 tokens as a certificate storage. The required call
 * order is: set the library name, call open() to load the module, then call openSession() for each
 * slot. Every session's certificate and key objects are mirrored as context entries in FCtxList
 * and FKeyCtxList. Certificates are built lazily by updateCertificate, which also links each one
 * to matching private and public key objects by subject or ID. Adding certificates or keys writes
 * new token objects through the session and its own crypto provider, then registers contexts for
 * them. Several mutating paths hold FSharedResource for writing, and the FPKCS11Options bitmask
 * switches unique IDs, public key creation, on-demand mode and weakened key search.
 */
package obnorix.PKI;

import org.freepascal.rtl.TObject;
import org.freepascal.rtl.system;

import obnorix.Base.ArrayList;
import obnorix.Base.EElCertStorageError;
import obnorix.Base.EElX509Error;
import obnorix.Base.JNI;
import obnorix.Base.SBBaseClasses;
import obnorix.Base.SBCryptoProv;
import obnorix.Base.SBCryptoProvUtils;
import obnorix.Base.SBDumper;
import obnorix.Base.SBRandom;
import obnorix.Base.SBStrUtils;
import obnorix.Base.SBUtils;
import obnorix.Base.TByteArrayConst;
import obnorix.Base.TElCPParameters;
import obnorix.Base.TElCustomCertStorage;
import obnorix.Base.TElCustomCryptoKey;
import obnorix.Base.TElCustomCryptoProvider;
import obnorix.Base.TElDHKeyMaterial;
import obnorix.Base.TElDSAKeyMaterial;
import obnorix.Base.TElECKeyMaterial;
import obnorix.Base.TElKeyMaterial;
import obnorix.Base.TElPublicKeyCryptoFactory;
import obnorix.Base.TElPublicKeyMaterial;
import obnorix.Base.TElSymmetricKeyMaterial;
import obnorix.Base.TElThread;
import obnorix.Base.TElX509Certificate;
import obnorix.Base.TMessageDigest160;
import obnorix.Base.TName;
import obnorix.Base.TSBBoolean;
import obnorix.Base.TSBDumperDetailLevel;
import obnorix.Base.TSBInteger;

/**
 * Certificate storage backed by one loaded PKCS#11 module and any number of open sessions, with
 * certificate and key contexts kept in parallel lists.
 */
public class TElPKCS11CertStorage extends TElCustomCertStorage
{
  /**
   * Module returned by the module list in open(); it is handed back to that list in close() and is
   * null while the storage is closed.
   */
  protected TElPKCS11Module FModule;
  /**
   * Counter raised in openSession and lowered in closeSession; add(cert, canBePrivateKey) and
   * close() read it instead of FSessionList's count.
   */
  protected int FSessionCount;
  /**
   * Open TElPKCS11SessionInfo objects, in the order they were opened; global object indices are
   * formed by concatenating their object lists in this order.
   */
  protected ArrayList FSessionList;
  /**
   * Certificate contexts (TElPKCS11StgCtx), one per certificate object seen; getCount and
   * getCertificate index into this list.
   */
  protected ArrayList FCtxList;
  /**
   * Key contexts holding TElKeyMaterial for secret, public and private key objects; getKey,
   * getKeyID and removeKey index into this list.
   */
  protected ArrayList FKeyCtxList;
  /**
   * Sixteen random bytes generated in the constructor and returned by getUniqueID.
   */
  protected byte[] FUniqueID;
  /**
   * Set only by open() and cleared only by close(); most public operations throw error 88104 while
   * it is false.
   */
  protected boolean FOpened;
  protected String FDLLName;
  protected TElPKCSNotifyEvent FOnNotification;
  protected TElPKCSSlotEventEvent FOnSlotEvent;
  protected int FPlatformPointerSize;
  protected int FPlatformLongIntSize;
  protected int FPlatformAlignment;
  /**
   * Consumer whose FOwner is this storage; it is added to the slot of each opened session and
   * removed again when that session closes.
   */
  protected TElPKCS11ConsumerCertStorage FPKCS11Consumer;
  /**
   * Explicit provider; when null, getSuitableCryptoProvider falls back to the library's default
   * PKCS#11 provider.
   */
  protected TElCustomCryptoProvider FCryptoProvider;
  protected boolean FTrySingleThreadedMode;
  /**
   * Mode for the slot event thread; its ordinal 0 starts no thread, and changing it while opened
   * restarts the thread.
   */
  protected TSBPKCS11SlotEventMonitoringMode FSlotEventMonitoringMode;
  /**
   * Delay handed to the monitoring thread, 1000 by default.
   */
  protected int FSlotEventMonitoringDelay;
  protected TElThread FMonitoringThread;
  protected boolean FSynchronizeGUI;
  /**
   * Bitmask of SBPKCS11Base.pcso* flags, tested with (flag & options) == flag or == 0 throughout
   * the class.
   */
  protected int FPKCS11Options;
  protected TSBPKCS11TokenAccessMode FTokenAccessMode;
  /**
   * Requested ordering of certificate and key objects on import; when its ordinal is 0,
   * adjustImportOrder picks an order from token properties.
   */
  protected TSBPKCS11CertStorageImportOrder FImportOrder;
  protected TElPKCS11NSSParams FNSSParams;

  /**
   * Runs the typed-constant initialiser once when the class is loaded; the helper defined at the
   * end of the class is empty.
   */
  static
  {
    fpc_init_typed_consts_helper();
  }

  /**
   * Frees and removes every certificate and key context belonging to the given session, or all
   * contexts when session is null, then flags chains for rebuilding.
   */
  protected final void clearCerts(TElPKCS11SessionInfo session)
  {
    int i = 0;
    FSharedResource.waitToWrite();
    try
    {
      i = 0;
      // The index only advances past kept entries, because removeAt shifts the next entry into the
      // current slot.
      while (i <= FCtxList.getCount() - 1)
      {
        if (session != null && ((TElPKCS11StgCtx) FCtxList.getItem(i)).Session != session)
        {
          i++;
          continue;
        }
        ((TElPKCS11StgCtx) FCtxList.getItem(i)).Free();
        FCtxList.removeAt(i);
      }
      i = 0;
      while (i <= FKeyCtxList.getCount() - 1)
      {
        if (session != null && ((TElPKCS11StgCtx) FKeyCtxList.getItem(i)).Session != session)
        {
          i++;
          continue;
        }
        ((TElPKCS11StgCtx) FKeyCtxList.getItem(i)).Free();
        FKeyCtxList.removeAt(i);
      }

      // Chains are rebuilt later because certificates have just left the storage.
      FRebuildChains = true;
    }
    finally
    {
      FSharedResource.done();
    }
  }

  /**
   * Registers a certificate object as a new context and returns its index in FCtxList; the
   * certificate itself stays null until getCertificate or updateCertificate builds it.
   */
  protected final int addCertContext(TElPKCS11SessionInfo session, TElPKCS11X509CertificateObject obj)
  {
    TElPKCS11StgCtx ctx = new TElPKCS11StgCtx();
    ctx.SlotInfo = session.getSlot();
    ctx.Session = session;
    ctx.Handle = obj.getHandle();
    ctx.FObjectLabel = obj.getObjectLabel();
    // The object's ID attribute is read from the token now, so later lookups of the private and
    // public keys can match by ID.
    ctx.FID = getObjectID(session.getHandle(), obj.getHandle());
    ctx.Cert = null;
    ctx.setCertStorageName();
    // No lock is taken here; callers such as refreshCertificateContexts and copyObject add
    // contexts without holding FSharedResource.
    return FCtxList.add_2(ctx);
  }

  /**
   * Removes the first context that matches both session and object handle; nothing happens if no
   * entry matches.
   */
  protected final void removeCertContext(TElPKCS11SessionInfo session, long handle)
  {
    int i = 0;
    FSharedResource.waitToWrite();
    try
    {
      for (i = 0; i <= FCtxList.getCount() - 1; i++)
      {
        if (((TElPKCS11StgCtx) FCtxList.getItem(i)).Session == session && ((TElPKCS11StgCtx) FCtxList.getItem(i)).Handle == handle)
        {
          ((TElPKCS11StgCtx) FCtxList.getItem(i)).Free();
          FCtxList.removeAt(i);
          // Returning inside the loop avoids continuing after removeAt has shifted the list; the
          // finally block still releases the lock.
          return;
        }
      }
    }
    finally
    {
      FSharedResource.done();
    }
  }

  /**
   * Wraps a token key object in key material and appends a key context, returning its index in
   * FKeyCtxList or -1 when no material could be made.
   */
  protected final int addKeyContext(TElPKCS11SessionInfo session, TElPKCS11Object obj)
  {
    int result = -1;
    TElPKCS11StgCtx ctx = null;
    TElKeyMaterial keyMaterial = null;
    TElPublicKeyCryptoFactory factory = null;
    TElCustomCryptoKey key = null;
    try
    {
      keyMaterial = null;
      // Secret keys become a provider key that carries the session handle and object handle as
      // properties, so later operations refer to the existing token object.
      if (obj instanceof TElPKCS11SecretKeyObject)
      {
        key = session.getCryptoProvider().createKey(28706, 0, null);
        try
        {
          key.setKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_PKCS11_SESSION_HANDLE), SBCryptoProvUtils.getBufferFromInt64(session.getHandle()));
          key.setKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_PKCS11_KEY_HANDLE), SBCryptoProvUtils.getBufferFromInt64(obj.getHandle()));
          keyMaterial = new TElSymmetricKeyMaterial(key, session.getCryptoProvider());
        }
        catch (Throwable ex)
        {
          // The provider key is released if setting properties or wrapping fails, then the error
          // propagates.
          session.getCryptoProvider().releaseKey(new TElCustomCryptoKey[]{key});
          throw ex;
        }
      }
      else if ((obj instanceof TElPKCS11PublicKeyObject) || (obj instanceof TElPKCS11PrivateKeyObject))
      {
        int keyType = ((TElPKCS11KeyObject) obj).getKeyType();
        // Objects whose key type equals 32767 get no material, so keyMaterial stays null and no
        // context is added.
        if (keyType != 32767)
        {
          factory = new TElPublicKeyCryptoFactory(session.getCryptoProvider());
          try
          {
            // The factory chooses the concrete material class from the PKCS#11 key type; it is
            // freed right after, while the material it created is kept.
            keyMaterial = factory.createKeyInstance(keyType);
          }
          finally
          {
            SBUtils.freeAndNil(new Object[]{factory});
          }
          try
          {
            keyMaterial.getCryptoKey().setKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_PKCS11_KEY_HANDLE), SBCryptoProvUtils.getBufferFromInt64(obj.getHandle()));
            // Public key objects store their handle under both the key handle and the public key
            // handle properties; private key objects set only the key handle.
            if (obj instanceof TElPKCS11PublicKeyObject)
            {
              keyMaterial.getCryptoKey().setKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_PKCS11_PUBKEY_HANDLE), SBCryptoProvUtils.getBufferFromInt64(obj.getHandle()));
            }
          }
          catch (Throwable ex)
          {
            // The half-built material is freed before the error is rethrown, so nothing leaks into
            // FKeyCtxList.
            SBUtils.freeAndNil(new Object[]{keyMaterial});
            throw ex;
          }
        }
      }

      if (keyMaterial != null)
      {
        ctx = new TElPKCS11StgCtx();
        ctx.FCtxType = TSBPKCS11StgCtxType.sctKey;
        ctx.SlotInfo = session.getSlot();
        ctx.Session = session;
        ctx.Handle = obj.getHandle();
        ctx.FObjectLabel = obj.getObjectLabel();
        ctx.FID = getObjectID(session.getHandle(), obj.getHandle());
        ctx.Cert = null;
        ctx.Key = keyMaterial;
        result = FKeyCtxList.add_2(ctx);
      }
    }
    catch (Exception ex)
    {
      if (SBBaseClasses.defaultExceptionHandler(ex))
      {
        throw ex;
      }
    }

    return result;
  }

  /**
   * Callback entry for session notifications: it finds the session by its handle, asks
   * doNotification for an answer and returns 1 when the handler allowed it, else 0.
   */
  protected final long handleNotification(long hSession, long event)
  {
    long result = 0;
    TSBBoolean answer = new TSBBoolean();
    long sEvent = 0;
    int i = 0;
    TElPKCS11SessionInfo sessionInfo = null;
    for (i = 0; i <= FSessionList.getCount() - 1; i++)
    {
      if (((TElPKCS11SessionInfo) FSessionList.getItem(i)).getHandle() == hSession)
      {
        sessionInfo = (TElPKCS11SessionInfo) FSessionList.getItem(i);
        break;
      }
    }
    // A handle not found among this storage's sessions returns 0 without calling the handler.
    if (sessionInfo != null)
    {
      // An incoming event of 0 is passed on as 1; any other event is passed on as 0.
      if (event == 0)
      {
        sEvent = 1;
      }

      // The answer starts as false, so a handler that does not touch it yields 0.
      TSBBoolean.assign(false).fpcDeepCopy(answer);
      doNotification(sessionInfo, sEvent, answer);
      if (TSBBoolean.assign(answer))
      {
        result = 1;
      }
    }

    return result;
  }

  /**
   * Invokes OnNotification only when a handler is assigned; allowToWrite is the shared answer
   * object read back by handleNotification.
   */
  protected void doNotification(TElPKCS11SessionInfo session, long event, TSBBoolean allowToWrite)
  {
    if (FOnNotification.method.code != null)
    {
      FOnNotification.invoke(this, session, event, allowToWrite);
    }
  }

  /**
   * Imports a private key together with its public part into the session's token and registers key
   * contexts for the objects created; returns the index of the last context added, or -1.
   */
  protected final int addAsymmetricKeyPair(int sessionIndex, TElKeyMaterial keyMaterial, byte[] objLabel, byte[] ID, boolean isExtractable, boolean privateKeyFirst)
  {
    int result = -1;
    TSBInteger blobSize = new TSBInteger();
    byte[] prop1 = new byte[0];
    byte[] prop2 = new byte[0];
    byte[] buf = new byte[0];
    byte[] objHandle = new byte[0];
    TElPKCS11SessionInfo sessionInfo = null;
    TElCustomCryptoKey secretKey = null;
    long key_handle = 0;
    TElCPParameters parameters = new TElCPParameters();
    try
    {
      // Objects are requested as persistent token objects and marked private; sensitive is the
      // inverse of isExtractable.
      parameters.add(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_PKCS11_PERSISTENT), SBCryptoProvUtils.getBufferFromBool(true), (byte) 0);
      if (((objLabel != null) ? objLabel.length : 0) > 0)
      {
        parameters.add(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_PKCS11_LABEL), objLabel, (byte) 0);
      }

      if (((ID != null) ? ID.length : 0) > 0)
      {
        parameters.add(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_PKCS11_ID), ID, (byte) 0);
      }

      parameters.add(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_PKCS11_SENSITIVE), SBCryptoProvUtils.getBufferFromBool(!isExtractable), (byte) 0);
      parameters.add(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_PKCS11_PRIVATE), SBCryptoProvUtils.getBufferFromBool(true), (byte) 0);
      // The provider creates a separate public key object only when pcsoCreatePublicKeyObjects is
      // set in the options.
      parameters.add(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_PKCS11_CREATE_PUBLIC), SBCryptoProvUtils.getBufferFromBool((SBPKCS11Base.pcsoCreatePublicKeyObjects & getPKCS11Options()) == SBPKCS11Base.pcsoCreatePublicKeyObjects), (byte) 0);
      // The provider flag is the inverse of privateKeyFirst; for example, privateKeyFirst = true
      // sends false, so the private object is created first.
      parameters.add(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_PKCS11_PUBLIC_KEY_FIRST), SBCryptoProvUtils.getBufferFromBool(!privateKeyFirst), (byte) 0);
      // DH keys also need their domain parameters p and g, and EC keys need their curve OID,
      // because the token objects carry them as attributes.
      if (keyMaterial instanceof TElDHKeyMaterial)
      {
        prop1 = SBUtils.cloneArray(((TElDHKeyMaterial) keyMaterial).getP());
        prop2 = SBUtils.cloneArray(((TElDHKeyMaterial) keyMaterial).getG());
        parameters.add(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_DH_P), prop1, (byte) 0);
        parameters.add(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_DH_G), prop2, (byte) 0);
      }
      else if (keyMaterial instanceof TElECKeyMaterial)
      {
        prop1 = SBUtils.cloneArray(((TElECKeyMaterial) keyMaterial).getCurveOID());
        parameters.add(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_EC_CURVE), prop1, (byte) 0);
      }

      // sessionIndex is not range-checked here; callers check it first.
      sessionInfo = (TElPKCS11SessionInfo) FSessionList.getItem(sessionIndex);
      // first call obtains the blob size, second one fills the buffer
      TSBInteger.assign(0).fpcDeepCopy(blobSize);
      ((TElPublicKeyMaterial) keyMaterial).saveSecret(buf, 0, blobSize);
      // The secret blob uses a two-call pattern: with an empty buffer and size 0, the first save
      // reports the needed size; the buffer is sized to it, the second save fills it, and the
      // buffer is then resized to the size that call reported.
      buf = (byte[]) system.fpc_setlength_dynarr_generic(buf, new byte[TSBInteger.assign(blobSize)], false, true);
      ((TElPublicKeyMaterial) keyMaterial).saveSecret(buf, 0, blobSize);
      buf = (byte[]) system.fpc_setlength_dynarr_generic(buf, new byte[TSBInteger.assign(blobSize)], false, true);
      // A fresh key of the same algorithm in the session's provider receives the import; the
      // import with these parameters is what creates the objects on the token.
      secretKey = sessionInfo.getCryptoProvider().createKey(keyMaterial.getCryptoKey().getAlgorithm(), 0, null);
      try
      {
        secretKey.importSecret(buf, 0, TSBInteger.assign(blobSize), parameters);
        objHandle = secretKey.getKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_PKCS11_KEY_HANDLE), SBUtils.emptyArray());
        key_handle = SBCryptoProvUtils.getInt64PropFromBuffer(objHandle, 0);
        // A zero handle means the provider created no object of that kind, so no context is added
        // for it.
        if (key_handle != 0)
        {
          result = addKeyContext(sessionInfo, sessionInfo.getObjectByHandle(key_handle));
        }

        // When a public key object was also created, its context is added second, so the returned
        // index points to the public key context.
        objHandle = secretKey.getKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_PKCS11_PUBKEY_HANDLE), SBUtils.emptyArray());
        key_handle = SBCryptoProvUtils.getInt64PropFromBuffer(objHandle, 0);
        if (key_handle != 0)
        {
          result = addKeyContext(sessionInfo, sessionInfo.getObjectByHandle(key_handle));
        }
      }
      finally
      {
        // The provider key is always released, because the token objects and the new key contexts
        // outlive it.
        sessionInfo.getCryptoProvider().releaseKey(new TElCustomCryptoKey[]{secretKey});
      }
    }
    finally
    {
      SBUtils.freeAndNil(new Object[]{parameters});
      // Temporary arrays are released in all cases, including when the import fails.
      SBUtils.releaseArrays(new byte[][]{objHandle}, new byte[][]{buf}, new byte[][]{prop1}, new byte[][]{prop2});
    }

    return result;
  }

  /**
   * Imports only the public part of an asymmetric key into the session's token and registers
   * contexts for the created objects; returns the last context index or -1.
   */
  protected final int addAsymmetricPublicKey(int sessionIndex, TElKeyMaterial keyMaterial, byte[] objLabel, byte[] ID, boolean isExtractable)
  {
    int result = -1;
    TSBInteger blobSize = new TSBInteger();
    long key_handle = 0;
    byte[] prop1 = new byte[0];
    byte[] prop2 = new byte[0];
    byte[] buf = new byte[0];
    byte[] objHandle = new byte[0];
    TElPKCS11SessionInfo sessionInfo = null;
    TElCustomCryptoKey publicKey = null;
    TElCPParameters parameters = new TElCPParameters();
    try
    {
      parameters.add(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_PKCS11_PERSISTENT), SBCryptoProvUtils.getBufferFromBool(true), (byte) 0);
      if (((objLabel != null) ? objLabel.length : 0) > 0)
      {
        parameters.add(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_PKCS11_LABEL), objLabel, (byte) 0);
      }

      if (((ID != null) ? ID.length : 0) > 0)
      {
        parameters.add(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_PKCS11_ID), ID, (byte) 0);
      }

      // Domain parameters go with the public key: p and g for DH; p, q and g for DSA; the curve
      // OID for EC. Other algorithms add no extra parameters.
      if (keyMaterial instanceof TElDHKeyMaterial)
      {
        prop1 = SBUtils.cloneArray(((TElDHKeyMaterial) keyMaterial).getP());
        prop2 = SBUtils.cloneArray(((TElDHKeyMaterial) keyMaterial).getG());
        parameters.add(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_DH_P), prop1, (byte) 0);
        parameters.add(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_DH_G), prop2, (byte) 0);
      }
      else if (keyMaterial instanceof TElDSAKeyMaterial)
      {
        prop1 = SBUtils.cloneArray(((TElDSAKeyMaterial) keyMaterial).getP());
        prop2 = SBUtils.cloneArray(((TElDSAKeyMaterial) keyMaterial).getQ());
        byte[] dsaG = SBUtils.cloneArray(((TElDSAKeyMaterial) keyMaterial).getG());
        parameters.add(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_DSA_P), prop1, (byte) 0);
        parameters.add(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_DSA_Q), prop2, (byte) 0);
        parameters.add(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_DSA_G), dsaG, (byte) 0);
      }
      else if (keyMaterial instanceof TElECKeyMaterial)
      {
        prop1 = SBUtils.cloneArray(((TElECKeyMaterial) keyMaterial).getCurveOID());
        parameters.add(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_EC_CURVE), prop1, (byte) 0);
      }

      // The public blob is produced with the same size-query-then-fill pattern used for secret
      // keys.
      sessionInfo = (TElPKCS11SessionInfo) FSessionList.getItem(sessionIndex);
      // first call obtains the blob size, second one fills the buffer
      TSBInteger.assign(0).fpcDeepCopy(blobSize);
      ((TElPublicKeyMaterial) keyMaterial).savePublic(buf, 0, blobSize);
      buf = (byte[]) system.fpc_setlength_dynarr_generic(buf, new byte[TSBInteger.assign(blobSize)], false, true);
      ((TElPublicKeyMaterial) keyMaterial).savePublic(buf, 0, blobSize);
      buf = (byte[]) system.fpc_setlength_dynarr_generic(buf, new byte[TSBInteger.assign(blobSize)], false, true);
      publicKey = sessionInfo.getCryptoProvider().createKey(keyMaterial.getCryptoKey().getAlgorithm(), 0, null);
      try
      {
        publicKey.importPublic(buf, 0, TSBInteger.assign(blobSize), parameters);
        // Depending on what the provider created, the key handle and public key handle properties
        // may be equal; each non-zero one adds a context.
        objHandle = publicKey.getKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_PKCS11_KEY_HANDLE), SBUtils.emptyArray());
        key_handle = SBCryptoProvUtils.getInt64PropFromBuffer(objHandle, 0);
        if (key_handle != 0)
        {
          result = addKeyContext(sessionInfo, sessionInfo.getObjectByHandle(key_handle));
        }

        objHandle = publicKey.getKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_PKCS11_PUBKEY_HANDLE), SBUtils.emptyArray());
        key_handle = SBCryptoProvUtils.getInt64PropFromBuffer(objHandle, 0);
        if (key_handle != 0)
        {
          result = addKeyContext(sessionInfo, sessionInfo.getObjectByHandle(key_handle));
        }
      }
      finally
      {
        sessionInfo.getCryptoProvider().releaseKey(new TElCustomCryptoKey[]{publicKey});
      }
    }
    finally
    {
      SBUtils.freeAndNil(new Object[]{parameters});
      SBUtils.releaseArrays(new byte[][]{buf}, new byte[][]{objHandle}, new byte[][]{prop1}, new byte[][]{prop2});
    }

    return result;
  }

  /**
   * Builds or refreshes the TElX509Certificate for a context from its token object, then attaches
   * handles of matching private and public key objects; returns ctx.Cert.
   */
  protected final TElX509Certificate updateCertificate(TElPKCS11StgCtx ctx)
  {
    TElX509Certificate result = null;
    byte[] value = new byte[0];
    byte[] objID = new byte[0];
    byte[] res = new byte[0];
    TElPKCS11X509CertificateObject certObj = null;
    boolean keyFound = false;
    TElPKCS11Object obj = null;
    if (SBDumper.Dumper != null && SBDumper.Dumper.getLevel().fpcOrdinal() != 0)
    {
      SBDumper.Dumper.writeString(TSBDumperDetailLevel.ddlDebug, "PKI", "SBPKCS11CertStorage", "TElPKCS11CertStorage", "UpdateCertificate", "Starting UpdateCertificate()");
    }

    FSharedResource.waitToWrite();
    try
    {
      // The certificate object is created once per context and bound to the session's provider;
      // later calls reuse it and reload its contents.
      if (ctx.Cert == null)
      {
        ctx.Cert = new TElX509Certificate(null);
        ctx.Cert.setCryptoProvider(ctx.Session.getCryptoProvider());
      }

      if (SBDumper.Dumper != null && SBDumper.Dumper.getLevel().fpcOrdinal() != 0)
      {
        SBDumper.Dumper.writeString(TSBDumperDetailLevel.ddlDebug, "PKI", "SBPKCS11CertStorage", "TElPKCS11CertStorage", "UpdateCertificate", "Retrieving certificate PKCS#11 object");
      }

      obj = ctx.Session.getObjectByHandle(ctx.Handle);
      // A handle that no longer refers to an X.509 certificate object raises an error instead of
      // returning a stale certificate.
      if (!(obj instanceof TElPKCS11X509CertificateObject))
      {
        throw new EElCertStorageError("Unsupported certificate type");
      }

      if (SBDumper.Dumper != null && SBDumper.Dumper.getLevel().fpcOrdinal() != 0)
      {
        SBDumper.Dumper.writeString(TSBDumperDetailLevel.ddlDebug, "PKI", "SBPKCS11CertStorage", "TElPKCS11CertStorage", "UpdateCertificate", "Loading certificate binary into TElX509Certificate object");
      }

      certObj = (TElPKCS11X509CertificateObject) obj;
      value = certObj.getValue();
      // An empty value attribute leaves the certificate contents untouched.
      if (((value != null) ? value.length : 0) > 0)
      {
        ctx.Cert.loadFromBuffer(value);
      }

      if (SBDumper.Dumper != null && SBDumper.Dumper.getLevel().fpcOrdinal() != 0)
      {
        if (ctx.Cert.getKeyMaterial() == null)
        {
          SBDumper.Dumper.writeString(TSBDumperDetailLevel.ddlDebug, "PKI", "SBPKCS11CertStorage", "TElPKCS11CertStorage", "UpdateCertificate", "Cert.KeyMaterial is NULL");
        }
        else
        {
          SBDumper.Dumper.writeString(TSBDumperDetailLevel.ddlDebug, "PKI", "SBPKCS11CertStorage", "TElPKCS11CertStorage", "UpdateCertificate", "Cert.KeyMaterial class is " + ctx.Cert.getKeyMaterial().getClass().getName());
        }

        SBDumper.Dumper.writeString(TSBDumperDetailLevel.ddlDebug, "PKI", "SBPKCS11CertStorage", "TElPKCS11CertStorage", "UpdateCertificate", "Setting auxiliary properties (BelongsTo and StorageName)");
      }

      // Storage-related properties are set on every refresh, so the certificate always carries the
      // current label, handle and object ID.
      ctx.Cert.setBelongsTo(2);
      ctx.setCertStorageName();
      ctx.Cert.setPKCS11Label(ctx.FObjectLabel);
      ctx.Cert.setPKCS11Handle(ctx.Handle);
      ctx.Cert.setPKCS11ObjectID(ctx.FID);
      // Key lookup runs only when the loaded certificate has key material, since the found handles
      // are stored on that material.
      if (ctx.Cert.getKeyMaterial() != null)
      {
        if (SBDumper.Dumper != null && SBDumper.Dumper.getLevel().fpcOrdinal() != 0)
        {
          if (ctx.Cert.getKeyMaterial() == null)
          {
            SBDumper.Dumper.writeString(TSBDumperDetailLevel.ddlDebug, "PKI", "SBPKCS11CertStorage", "TElPKCS11CertStorage", "UpdateCertificate", "Cert.KeyMaterial is NULL");
          }
          else
          {
            SBDumper.Dumper.writeString(TSBDumperDetailLevel.ddlDebug, "PKI", "SBPKCS11CertStorage", "TElPKCS11CertStorage", "UpdateCertificate", "Cert.KeyMaterial class is " + ctx.Cert.getKeyMaterial().getClass().getName());
          }

          SBDumper.Dumper.writeString(TSBDumperDetailLevel.ddlDebug, "PKI", "SBPKCS11CertStorage", "TElPKCS11CertStorage", "UpdateCertificate", "Clearing current private key setting");
        }

        // Loading an empty key buffer clears any private key already attached before a new token
        // key is searched.
        ctx.Cert.loadKeyFromBuffer(SBUtils.emptyArray());
        if (SBDumper.Dumper != null && SBDumper.Dumper.getLevel().fpcOrdinal() != 0)
        {
          if (ctx.Cert.getKeyMaterial() == null)
          {
            SBDumper.Dumper.writeString(TSBDumperDetailLevel.ddlDebug, "PKI", "SBPKCS11CertStorage", "TElPKCS11CertStorage", "UpdateCertificate", "Cert.KeyMaterial is NULL");
          }
          else
          {
            SBDumper.Dumper.writeString(TSBDumperDetailLevel.ddlDebug, "PKI", "SBPKCS11CertStorage", "TElPKCS11CertStorage", "UpdateCertificate", "Cert.KeyMaterial class is " + ctx.Cert.getKeyMaterial().getClass().getName());
          }
        }

        keyFound = false;
        if (SBDumper.Dumper != null && SBDumper.Dumper.getLevel().fpcOrdinal() != 0)
        {
          SBDumper.Dumper.writeString(TSBDumperDetailLevel.ddlDebug, "PKI", "SBPKCS11CertStorage", "TElPKCS11CertStorage", "UpdateCertificate", "Retrieving object ID");
        }

        objID = getObjectID(ctx.Session.getHandle(), ctx.Handle);
        if (SBDumper.Dumper != null && SBDumper.Dumper.getLevel().fpcOrdinal() != 0)
        {
          SBDumper.Dumper.writeString(TSBDumperDetailLevel.ddlDebug, "PKI", "SBPKCS11CertStorage", "TElPKCS11CertStorage", "UpdateCertificate", "Retrieving certificate subject");
        }

        // 257 = CKA_SUBJECT
        value = TElPKCS11Utils.getObjectAttribute(TElPKCS11Utils.class, FModule, ctx.Session.getHandle(), ctx.Handle, 257L);
        if (SBDumper.Dumper != null && SBDumper.Dumper.getLevel().fpcOrdinal() != 0)
        {
          SBDumper.Dumper.writeString(TSBDumperDetailLevel.ddlDebug, "PKI", "SBPKCS11CertStorage", "TElPKCS11CertStorage", "UpdateCertificate", "Done, ID is " + SBStrUtils.intToStr((objID != null) ? objID.length : 0) + " bytes length, subject is " + SBStrUtils.intToStr((value != null) ? value.length : 0) + " bytes length");
        }

        // With neither ID nor subject available there is nothing to match against, so no key
        // handles are assigned.
        if (((objID != null) ? objID.length : 0) > 0 || ((value != null) ? value.length : 0) > 0)
        {
          if (SBDumper.Dumper != null && SBDumper.Dumper.getLevel().fpcOrdinal() != 0)
          {
            SBDumper.Dumper.writeString(TSBDumperDetailLevel.ddlDebug, "PKI", "SBPKCS11CertStorage", "TElPKCS11CertStorage", "UpdateCertificate", "Looking up for the private key matching certificate's subject or ID");
          }

          // Both strictness flags are true only when pcsoWeakenedKeySearchCriteria is unset; the
          // constructor sets that option by default, so searches are relaxed unless a caller
          // clears it.
          obj = ctx.Session.getObjectBySubjectOrID(TSBPKCS11ObjectType.otPrivateKey, value, objID, (SBPKCS11Base.pcsoWeakenedKeySearchCriteria & getPKCS11Options()) == 0, (SBPKCS11Base.pcsoWeakenedKeySearchCriteria & getPKCS11Options()) == 0);
          if (obj == null)
          {
            if (SBDumper.Dumper != null && SBDumper.Dumper.getLevel().fpcOrdinal() != 0)
            {
              SBDumper.Dumper.writeString(TSBDumperDetailLevel.ddlDebug, "PKI", "SBPKCS11CertStorage", "TElPKCS11CertStorage", "UpdateCertificate", "Key object not found");
            }
          }
          else
          {
            if (SBDumper.Dumper != null && SBDumper.Dumper.getLevel().fpcOrdinal() != 0)
            {
              SBDumper.Dumper.writeString(TSBDumperDetailLevel.ddlDebug, "PKI", "SBPKCS11CertStorage", "TElPKCS11CertStorage", "UpdateCertificate", "Key object found, setting key handle...");
              if (ctx.Cert.getKeyMaterial() == null)
              {
                SBDumper.Dumper.writeString(TSBDumperDetailLevel.ddlDebug, "PKI", "SBPKCS11CertStorage", "TElPKCS11CertStorage", "UpdateCertificate", "Cert.KeyMaterial is NULL");
              }
              else
              {
                SBDumper.Dumper.writeString(TSBDumperDetailLevel.ddlDebug, "PKI", "SBPKCS11CertStorage", "TElPKCS11CertStorage", "UpdateCertificate", "Cert.KeyMaterial class is " + ctx.Cert.getKeyMaterial().getClass().getName());
              }

              if (ctx.Cert.getKeyMaterial() != null)
              {
                SBDumper.Dumper.writeString(TSBDumperDetailLevel.ddlDebug, "PKI", "SBPKCS11CertStorage", "TElPKCS11CertStorage", "UpdateCertificate", "Cert.KeyMaterial.ClassName is " + ctx.Cert.getKeyMaterial().toString());
                if (ctx.Cert.getKeyMaterial() == null)
                {
                  SBDumper.Dumper.writeString(TSBDumperDetailLevel.ddlDebug, "PKI", "SBPKCS11CertStorage", "TElPKCS11CertStorage", "UpdateCertificate", "Cert.KeyMaterial is NULL");
                }
                else
                {
                  SBDumper.Dumper.writeString(TSBDumperDetailLevel.ddlDebug, "PKI", "SBPKCS11CertStorage", "TElPKCS11CertStorage", "UpdateCertificate", "Cert.KeyMaterial class is " + ctx.Cert.getKeyMaterial().getClass().getName());
                }
              }
            }

            //try to set key material
            ctx.Cert.getKeyMaterial().setKeyHandle(obj.getHandle());
            if (SBDumper.Dumper != null && SBDumper.Dumper.getLevel().fpcOrdinal() != 0)
            {
              SBDumper.Dumper.writeString(TSBDumperDetailLevel.ddlDebug, "PKI", "SBPKCS11CertStorage", "TElPKCS11CertStorage", "UpdateCertificate", "...and session handle");
            }

            ctx.Cert.getKeyMaterial().setSessionHandle(ctx.Session.getHandle());
            if (SBDumper.Dumper != null && SBDumper.Dumper.getLevel().fpcOrdinal() != 0)
            {
              SBDumper.Dumper.writeString(TSBDumperDetailLevel.ddlDebug, "PKI", "SBPKCS11CertStorage", "TElPKCS11CertStorage", "UpdateCertificate", "Done");
            }

            // keyFound makes a public key found later become the public key handle rather than
            // replace the private key handle.
            keyFound = true;
            ctx.PrivKeyHandle = obj.getHandle();
            try
            {
              if (SBDumper.Dumper != null && SBDumper.Dumper.getLevel().fpcOrdinal() != 0)
              {
                SBDumper.Dumper.writeString(TSBDumperDetailLevel.ddlDebug, "PKI", "SBPKCS11CertStorage", "TElPKCS11CertStorage", "UpdateCertificate", "Retrieving key type attribute");
              }

              // 256 = CKA_KEY_TYPE
              res = TElPKCS11Utils.getObjectAttribute(TElPKCS11Utils.class, getModule(), ctx.Session.getHandle(), ctx.PrivKeyHandle, 256L);
              if (SBDumper.Dumper != null && SBDumper.Dumper.getLevel().fpcOrdinal() != 0)
              {
                SBDumper.Dumper.writeString(TSBDumperDetailLevel.ddlDebug, "PKI", "SBPKCS11CertStorage", "TElPKCS11CertStorage", "UpdateCertificate", "Done, type identifier length is " + SBStrUtils.intToStr((res != null) ? res.length : 0));
              }

              // The key type is taken only from an attribute of exactly 8 bytes, reading its first
              // 4 bytes as a 32-bit integer; other lengths leave KeyType unchanged.
              if (((res != null) ? res.length : 0) == 8)
              {
                ctx.KeyType = SBUtils.getInt32(res, 0);
              }
            }
            catch (EElCertStorageError ex)
            {
              if (SBDumper.Dumper != null && SBDumper.Dumper.getLevel().fpcOrdinal() != 0)
              {
                SBDumper.Dumper.writeString(TSBDumperDetailLevel.ddlDebug, "PKI", "SBPKCS11CertStorage", "TElPKCS11CertStorage", "UpdateCertificate", "Got EElCertStorageError: " + ex.getMessage());
              }

              // Storage errors with codes 106 or 17 while reading the key type are swallowed, so
              // the certificate still gets its key handle; other codes are rethrown.
              if (ex.getErrorCode() != 106 && ex.getErrorCode() != 17)
              {
                throw ex;
              }
            }
            catch (Exception ex)
            {
              if (SBDumper.Dumper != null && SBDumper.Dumper.getLevel().fpcOrdinal() != 0)
              {
                SBDumper.Dumper.writeString(TSBDumperDetailLevel.ddlDebug, "PKI", "SBPKCS11CertStorage", "TElPKCS11CertStorage", "UpdateCertificate", "Got general exception: " + ex.getMessage());
              }

              throw ex;
            }
          }

          //look for the corresponding public key object
          if (SBDumper.Dumper != null && SBDumper.Dumper.getLevel().fpcOrdinal() != 0)
          {
            SBDumper.Dumper.writeString(TSBDumperDetailLevel.ddlDebug, "PKI", "SBPKCS11CertStorage", "TElPKCS11CertStorage", "UpdateCertificate", "Retrieving public key object");
          }

          // The public key is searched whether or not a private key was found, using the same
          // subject, ID and strictness.
          obj = ctx.Session.getObjectBySubjectOrID(TSBPKCS11ObjectType.otPublicKey, value, objID, (SBPKCS11Base.pcsoWeakenedKeySearchCriteria & getPKCS11Options()) == 0, (SBPKCS11Base.pcsoWeakenedKeySearchCriteria & getPKCS11Options()) == 0);
          if (obj == null)
          {
            if (SBDumper.Dumper != null && SBDumper.Dumper.getLevel().fpcOrdinal() != 0)
            {
              SBDumper.Dumper.writeString(TSBDumperDetailLevel.ddlDebug, "PKI", "SBPKCS11CertStorage", "TElPKCS11CertStorage", "UpdateCertificate", "Key object not found");
            }
          }
          else
          {
            if (SBDumper.Dumper != null && SBDumper.Dumper.getLevel().fpcOrdinal() != 0)
            {
              SBDumper.Dumper.writeString(TSBDumperDetailLevel.ddlDebug, "PKI", "SBPKCS11CertStorage", "TElPKCS11CertStorage", "UpdateCertificate", "Key object found. Setting public key handle.");
            }

            ctx.PubKeyHandle = obj.getHandle();
            // Without a private key, the public key object becomes the material's main key handle;
            // with one, it is recorded only as the public key handle.
            if (!keyFound)
            {
              if (SBDumper.Dumper != null && SBDumper.Dumper.getLevel().fpcOrdinal() != 0)
              {
                SBDumper.Dumper.writeString(TSBDumperDetailLevel.ddlDebug, "PKI", "SBPKCS11CertStorage", "TElPKCS11CertStorage", "UpdateCertificate", "Key object found, setting key handle...");
              }

              ctx.Cert.getKeyMaterial().setKeyHandle(obj.getHandle());
              if (SBDumper.Dumper != null && SBDumper.Dumper.getLevel().fpcOrdinal() != 0)
              {
                SBDumper.Dumper.writeString(TSBDumperDetailLevel.ddlDebug, "PKI", "SBPKCS11CertStorage", "TElPKCS11CertStorage", "UpdateCertificate", "...and session handle");
              }

              ctx.Cert.getKeyMaterial().setSessionHandle(ctx.Session.getHandle());
              if (SBDumper.Dumper != null && SBDumper.Dumper.getLevel().fpcOrdinal() != 0)
              {
                SBDumper.Dumper.writeString(TSBDumperDetailLevel.ddlDebug, "PKI", "SBPKCS11CertStorage", "TElPKCS11CertStorage", "UpdateCertificate", "Done");
              }
            }
            else
            {
              ctx.Cert.getKeyMaterial().setPublicKeyHandle(obj.getHandle());
            }
          }
        }
      }

      if (SBDumper.Dumper != null && SBDumper.Dumper.getLevel().fpcOrdinal() != 0)
      {
        SBDumper.Dumper.writeString(TSBDumperDetailLevel.ddlDebug, "PKI", "SBPKCS11CertStorage", "TElPKCS11CertStorage", "UpdateCertificate", "Exiting UpdateCertificate()");
      }

      // The result is taken from the context so callers can use the return value or read ctx.Cert.
      result = ctx.Cert;
    }
    finally
    {
      FSharedResource.done();
    }

    return result;
  }

  /**
   * Replaces any running slot monitor with a new thread for the given mode; ordinal 0 stops
   * monitoring without starting a thread.
   */
  protected final void startMonitoringThread(TSBPKCS11SlotEventMonitoringMode mode)
  {
    if (FMonitoringThread != null)
    {
      stopMonitoringThread();
    }

    if (mode.fpcOrdinal() != 0)
    {
      // The thread gets the module, the GUI synchronisation flag, whether the mode's ordinal is 2,
      // and the configured delay.
      FMonitoringThread = new TElSlotEventMonitoringThread(FModule, FSynchronizeGUI, mode.fpcOrdinal() == 2, FSlotEventMonitoringDelay);
      // The thread frees itself on termination; slot events are routed back to handleSlotEvent by
      // reflection using its name and the parameter types (TObject, int).
      FMonitoringThread.setFreeOnTerminate(true);
      ((TElSlotEventMonitoringThread) FMonitoringThread).setOnSlotEvent(new TElSlotEventMonitoringThreadEvent(this, "handleSlotEvent", new Class[]{TObject.class, int.class}));
      FMonitoringThread.resume();
    }
  }

  /**
   * Terminates the monitor, waits for it to finish, and clears the reference so a new thread can
   * be started.
   */
  protected final void stopMonitoringThread()
  {
    if (FMonitoringThread != null)
    {
      FMonitoringThread.terminate();
      FMonitoringThread.waitFor();
      FMonitoringThread = null;
    }
  }

  /**
   * Translates a slot number from the monitor into the module's slot info and raises OnSlotEvent;
   * if no slot matches, the handler gets null.
   */
  protected final void handleSlotEvent(TObject sender, int slot)
  {
    int i = 0;
    TElPKCS11SlotInfo info = null;
    for (i = 0; i <= FModule.getSlotCount() - 1; i++)
    {
      // The int is masked to its unsigned 32-bit value before comparing, so slot numbers above
      // 2^31 - 1 still match their IDs.
      if ((slot & 0xffffffffL) == FModule.getSlot(i).getSlotID())
      {
        info = FModule.getSlot(i);
        break;
      }
    }
    if (FOnSlotEvent.method.code != null)
    {
      FOnSlotEvent.invoke(this, info);
    }
  }

  /**
   * Chooses how certificate and key objects are ordered on import: a non-zero FImportOrder wins,
   * otherwise two boolean token properties decide.
   */
  protected final TSBPKCS11CertStorageImportOrder adjustImportOrder(TElPKCS11SessionInfo session)
  {
    TSBPKCS11CertStorageImportOrder result;
    if (FImportOrder.fpcOrdinal() != 0)
    {
      result = FImportOrder;
    }
    else
    {
      // With token property 1 set, keys go first; otherwise property 5 chooses public-key-first
      // over certificate-first.
      if (!session.getTokenProp(1))
      {
        if (!session.getTokenProp(5))
        {
          result = TSBPKCS11CertStorageImportOrder.csioCertificateFirst;
        }
        else
        {
          result = TSBPKCS11CertStorageImportOrder.csioPublicKeyFirst;
        }
      }
      else
      {
        result = TSBPKCS11CertStorageImportOrder.csioKeyFirst;
      }
    }

    return result;
  }

  protected final TElPKCS11SessionInfo getSession(int index)
  {
    return (TElPKCS11SessionInfo) FSessionList.getItem(index);
  }

  public final int getSessionCount()
  {
    return FSessionList.getCount();
  }

  /**
   * Returns FCryptoProvider, or the library's default PKCS#11 provider when none is set;
   * openSession clones the result for each session.
   */
  protected final TElCustomCryptoProvider getSuitableCryptoProvider()
  {
    TElCustomCryptoProvider result;
    if (FCryptoProvider == null)
    {
      result = SBCryptoProvPKCS11.pkcs11CryptoProvider();
    }
    else
    {
      result = FCryptoProvider;
    }

    return result;
  }

  public final void setCryptoProvider(TElCustomCryptoProvider value)
  {
    FCryptoProvider = value;
  }

  /**
   * Counts certificate contexts only; token objects are counted by getObjectCount and keys by
   * getKeyCount.
   */
  @Override
  public int getCount()
  {
    return FCtxList.getCount();
  }

  /**
   * Total number of objects over all sessions, which is the range of the global object indices
   * used by getPKCS11Object and removeObject.
   */
  public final int getObjectCount()
  {
    int result = 0;
    int i = 0;
    for (i = 0; i <= FSessionList.getCount() - 1; i++)
    {
      result += ((TElPKCS11SessionInfo) FSessionList.getItem(i)).getObjectCount();
    }
    return result;
  }

  public final int getKeyCount()
  {
    return FKeyCtxList.getCount();
  }

  /**
   * Reads the ID attribute of a token object through the module's attribute helper.
   */
  protected final byte[] getObjectID(long session, long obj)
  {
    // 258 = CKA_ID
    return TElPKCS11Utils.getObjectAttribute(TElPKCS11Utils.class, FModule, session, obj, 258L);
  }

  /**
   * Writes the ID attribute of a token object; used by setKeyID on each handle of a key context.
   */
  protected final void setObjectID(long session, long obj, byte[] newID)
  {
    TElPKCS11Utils.setObjectAttribute(TElPKCS11Utils.class, FModule, session, obj, 258L, newID);
  }

  /**
   * If the comparison returns non-zero, an open storage is closed before the new name is stored,
   * so the next open() loads that library.
   */
  public final void setDLLName(String value)
  {
    if (system.fpc_unicodestr_compare_equal(FDLLName, value) != 0)
    {
      if (FOpened)
      {
        close();
      }

      FDLLName = value;
    }
  }

  /**
   * Monitoring counts as enabled for mode ordinals 1 and 2.
   */
  public final boolean getMonitorSlotEvents()
  {
    return FSlotEventMonitoringMode.fpcOrdinal() == 1 || FSlotEventMonitoringMode.fpcOrdinal() == 2;
  }

  /**
   * Maps the boolean onto semNoMonitoring or semStandard, and only when it differs from the
   * current state, so another active mode is not overwritten by setting true again.
   */
  public final void setMonitorSlotEvents(boolean value)
  {
    if (getMonitorSlotEvents() != value)
    {
      if (!value)
      {
        setSlotEventMonitoringMode(TSBPKCS11SlotEventMonitoringMode.semNoMonitoring);
      }
      else
      {
        setSlotEventMonitoringMode(TSBPKCS11SlotEventMonitoringMode.semStandard);
      }
    }
  }

  /**
   * While closed, only the mode is stored; while opened, the monitoring thread is restarted with
   * the new mode first.
   */
  public final void setSlotEventMonitoringMode(TSBPKCS11SlotEventMonitoringMode value)
  {
    if (FSlotEventMonitoringMode.fpcOrdinal() != value.fpcOrdinal())
    {
      if (!FOpened)
      {
        FSlotEventMonitoringMode = value;
      }
      else
      {
        startMonitoringThread(value);
        FSlotEventMonitoringMode = value;
      }
    }
  }

  /**
   * Resolves a global object index by walking the sessions in order and counting their objects;
   * for example, with sessions of 3 and 2 objects, index 4 is object 1 of the second session.
   */
  public final TElPKCS11Object getPKCS11Object(int index)
  {
    TElPKCS11Object result = null;
    int i = 0;
    int found = 0;
    int num = 0;
    TElPKCS11SessionInfo session = null;
    TElPKCS11Object curr = null;
    // Indices at or beyond the total count throw; a negative index passes this check, matches no
    // position and returns null.
    if (getObjectCount() > index)
    {
      i = 0;
      while (i <= FSessionList.getCount() - 1 && curr == null)
      {
        session = (TElPKCS11SessionInfo) FSessionList.getItem(i);
        for (found = 0; found <= session.getObjectCount() - 1; found++)
        {
          if (index == num)
          {
            curr = session.getObject(found);
            break;
          }
          num++;
        }
        i++;
      }
      result = curr;
    }
    else
    {
      throw new EElPKCS11Error("Index out of bounds");
    }

    return result;
  }

  /**
   * Returns the key material of a key context; the storage must be opened and the index within
   * FKeyCtxList.
   */
  public final TElKeyMaterial getKey(int index)
  {
    if (!FOpened)
    {
      throw new EElCertStorageError(88104, "PKCS#11 storage is not opened");
    }

    if (index < 0 || FKeyCtxList.getCount() - 1 < index)
    {
      throw new EElCertStorageError("Index out of bounds");
    }

    return ((TElPKCS11StgCtx) FKeyCtxList.getItem(index)).Key;
  }

  /**
   * Reads the ID from the first non-zero handle in the order: object handle, public key handle,
   * private key handle; returns an empty array when all three are zero.
   */
  public final byte[] getKeyID(int index)
  {
    byte[] result;
    TElPKCS11StgCtx ctx = null;
    if (!FOpened)
    {
      throw new EElCertStorageError(88104, "PKCS#11 storage is not opened");
    }

    if (index < 0 || FKeyCtxList.getCount() - 1 < index)
    {
      throw new EElCertStorageError(88104, "Index out of bounds");
    }

    ctx = (TElPKCS11StgCtx) FKeyCtxList.getItem(index);
    if (ctx.Handle == 0)
    {
      if (ctx.PubKeyHandle == 0)
      {
        if (ctx.PrivKeyHandle == 0)
        {
          result = SBUtils.emptyArray();
        }
        else
        {
          result = getObjectID(ctx.Session.getHandle(), ctx.PrivKeyHandle);
        }
      }
      else
      {
        result = getObjectID(ctx.Session.getHandle(), ctx.PubKeyHandle);
      }
    }
    else
    {
      result = getObjectID(ctx.Session.getHandle(), ctx.Handle);
    }

    return result;
  }

  /**
   * Writes the same new ID to every non-zero handle of the key context, so related objects keep
   * matching each other by ID.
   */
  public final void setKeyID(int index, byte[] newID)
  {
    TElPKCS11StgCtx ctx = null;
    if (!FOpened)
    {
      throw new EElCertStorageError(88104, "PKCS#11 storage is not opened");
    }

    if (index < 0 || FKeyCtxList.getCount() - 1 < index)
    {
      throw new EElCertStorageError(88104, "Index out of bounds");
    }

    ctx = (TElPKCS11StgCtx) FKeyCtxList.getItem(index);
    if (ctx.Handle != 0)
    {
      setObjectID(ctx.Session.getHandle(), ctx.Handle, newID);
    }

    if (ctx.PubKeyHandle != 0)
    {
      setObjectID(ctx.Session.getHandle(), ctx.PubKeyHandle, newID);
    }

    if (ctx.PrivKeyHandle != 0)
    {
      setObjectID(ctx.Session.getHandle(), ctx.PrivKeyHandle, newID);
    }
  }

  /**
   * Returns a context's certificate, building it with updateCertificate on first access; later
   * calls return the cached object.
   */
  @Override
  public TElX509Certificate getCertificate(int index)
  {
    TElX509Certificate result = null;
    if (!FOpened)
    {
      throw new EElCertStorageError(88104, "PKCS#11 storage is not opened");
    }

    if (index < 0 || FCtxList.getCount() - 1 < index)
    {
      throw new EElCertStorageError(88104, "Index out of bounds");
    }

    result = ((TElPKCS11StgCtx) FCtxList.getItem(index)).Cert;
    if (result == null)
    {
      result = updateCertificate((TElPKCS11StgCtx) FCtxList.getItem(index));
    }

    return result;
  }

  /**
   * Creates empty session and context lists, a random 16-byte unique ID and default settings; no
   * module is loaded until open().
   */
  public TElPKCS11CertStorage(TObject AOwner)
  {
    super(AOwner);
    FOnNotification = new TElPKCSNotifyEvent();
    FOnSlotEvent = new TElPKCSSlotEventEvent();
    FTrySingleThreadedMode = true;
    FSessionList = new ArrayList();
    FCtxList = new ArrayList();
    FKeyCtxList = new ArrayList();
    FUniqueID = (byte[]) system.fpc_setlength_dynarr_generic(FUniqueID, new byte[16], false, true);
    SBRandom.sbRndGenerate(FUniqueID, (FUniqueID != null) ? FUniqueID.length : 0);
    FPKCS11Consumer = new TElPKCS11ConsumerCertStorage();
    FPKCS11Consumer.FOwner = this;
    FSlotEventMonitoringMode = TSBPKCS11SlotEventMonitoringMode.semNoMonitoring;
    FSlotEventMonitoringDelay = 1000;
    FSynchronizeGUI = true;
    // Default options turn on unique IDs, public key object creation and weakened key search.
    FPKCS11Options = SBPKCS11Base.pcsoUniqueIDs | SBPKCS11Base.pcsoCreatePublicKeyObjects | SBPKCS11Base.pcsoWeakenedKeySearchCriteria;
    // On platforms other than Windows, struct alignment is also auto-detected when the module is
    // loaded.
    if (!SBUtils.isWindowsOS())
    {
      FPKCS11Options |= SBPKCS11Base.pcsoAutoDetectStructAlignment;
    }

    FTokenAccessMode = TSBPKCS11TokenAccessMode.tamCompatible;
    FImportOrder = TSBPKCS11CertStorageImportOrder.csioAuto;
    FNSSParams = new TElPKCS11NSSParams();
    FDLLName = "";
    // Pointer and long sizes come from the running platform, while alignment starts at 1; all
    // three are passed to loadModule in open().
    FPlatformAlignment = 1;
    FPlatformPointerSize = JNI.Pointer.getPlatformSize();
    FPlatformLongIntSize = JNI.Pointer.getPlatformLongIntSize();
  }

  public TElPKCS11CertStorage()
  {
    this(null);
  }

  /**
   * Stops monitoring and closes the storage before freeing the owned lists, the consumer and the
   * NSS parameters.
   */
  @Override
  public void Destroy()
  {
    stopMonitoringThread();
    close();
    // Each field is wrapped in a one-element array so freeAndNil can clear it, and the cleared
    // value is copied back into the field.
    Object[] sessionListRef = new Object[]{FSessionList};
    SBUtils.freeAndNil(sessionListRef);
    FSessionList = (ArrayList) sessionListRef[0];
    Object[] ctxListRef = new Object[]{FCtxList};
    SBUtils.freeAndNil(ctxListRef);
    FCtxList = (ArrayList) ctxListRef[0];
    Object[] keyCtxListRef = new Object[]{FKeyCtxList};
    SBUtils.freeAndNil(keyCtxListRef);
    FKeyCtxList = (ArrayList) keyCtxListRef[0];
    Object[] consumerRef = new Object[]{FPKCS11Consumer};
    SBUtils.freeAndNil(consumerRef);
    FPKCS11Consumer = (TElPKCS11ConsumerCertStorage) consumerRef[0];
    Object[] nssParamsRef = new Object[]{FNSSParams};
    SBUtils.freeAndNil(nssParamsRef);
    FNSSParams = (TElPKCS11NSSParams) nssParamsRef[0];
    // the module itself is owned by the module list and is not freed here
    FModule = null;
    byte[][] uniqueIDRef = new byte[][]{FUniqueID};
    SBUtils.releaseArray(uniqueIDRef);
    FUniqueID = uniqueIDRef[0];
    FPKCS11Consumer = null;
    FCryptoProvider = null;
    super.Destroy();
  }

  /**
   * Adds to the first session; it needs at least one open session, and canBePrivateKey decides
   * whether a key pair is imported with the certificate.
   */
  @Override
  public void add(TElX509Certificate cert, boolean canBePrivateKey)
  {
    if (!FOpened || FSessionCount == 0)
    {
      throw new EElCertStorageError(88104, "PKCS#11 storage is not opened");
    }

    add(0, cert, canBePrivateKey, false);
  }

  public final void add(int sessionNum, TElX509Certificate cert, boolean createKeyPair, boolean isExtractable)
  {
    add(sessionNum, cert, createKeyPair, isExtractable, SBUtils.emptyArray(), SBUtils.emptyArray());
  }

  /**
   * Writes a certificate, plus its key pair or public key depending on flags and options, into the
   * given session's token, then registers and refreshes a certificate context for it.
   */
  public final void add(int sessionNum, TElX509Certificate cert, boolean createKeyPair, boolean isExtractable, byte[] ID, byte[] objLabel)
  {
    TElPKCS11SessionInfo session = null;
    long handle = 0;
    TElPKCS11AttributeList attrs = null;
    byte[] buf = null;
    TElPKCS11StgCtx ctx = null;
    byte[] id = null;
    byte[] lbl = new byte[0];
    TMessageDigest160 shaDigest = new TMessageDigest160();
    byte[] name = new byte[0];
    boolean found = false;
    int i = 0;
    TSBPKCS11CertStorageImportOrder importOrder = TSBPKCS11CertStorageImportOrder.csioAuto;
    TName tpl = new TName();
    if (!FOpened)
    {
      throw new EElCertStorageError(88104, "PKCS#11 storage is not opened");
    }

    if (sessionNum < 0 || FSessionList.getCount() - 1 < sessionNum)
    {
      throw new EElCertStorageError(88104, "Index out of bounds");
    }

    // Requesting a key pair requires the certificate to hold a private key that can be exported;
    // otherwise an X.509 error is raised before anything is written.
    if (createKeyPair && !cert.getPrivateKeyExists())
    {
      throw new EElX509Error(20483, "Private key not found");
    }

    if (createKeyPair && cert.getPrivateKeyExists() && !cert.getPrivateKeyExtractable())
    {
      throw new EElX509Error(20500, "Private key not extractable");
    }

    FSharedResource.waitToWrite();
    try
    {
      FRebuildChains = true;
      session = (TElPKCS11SessionInfo) FSessionList.getItem(sessionNum);
      // The order is fixed once here and decides below whether key objects are created before or
      // after the certificate object.
      importOrder = adjustImportOrder(session);
      attrs = new TElPKCS11AttributeList(FModule.getPlatformAlignment(), FModule.getPlatformPointerSize(), FModule.getPlatformLongIntSize());
      try
      {
        // Without an explicit label, the label is "<issuer CN> | <subject CN>", for example "Root
        // CA | Server".
        if (((objLabel != null) ? objLabel.length : 0) != 0)
        {
          lbl = SBUtils.cloneArray(objLabel);
        }
        else
        {
          tpl = cert.getIssuerName();
          lbl = SBUtils.bytesOfString(tpl.CommonName + " | " + cert.getSubjectName().CommonName);
        }

        // CKA_LABEL, CKA_SUBJECT, CKA_ISSUER, CKA_SERIAL_NUMBER
        attrs.add(3L, lbl);
        attrs.add(257L, cert.writeSubject());
        attrs.add(129L, cert.writeIssuer());
        attrs.add(130L, cert.writeSerialNumber());
        // Without an explicit ID, the subject key identifier extension is used, or the
        // certificate's SHA-1 hash if that extension is empty; in both cases the bytes are first
        // turned into a string.
        if (((ID != null) ? ID.length : 0) != 0)
        {
          id = SBUtils.cloneArray(ID);
        }
        else
        {
          buf = cert.writeExtensionSubjectKeyIdentifier();
          if (((buf != null) ? buf.length : 0) != 0)
          {
            id = SBUtils.bytesOfString(SBUtils.binaryToString(buf));
          }
          else
          {
            cert.getHashSHA1().fpcDeepCopy(shaDigest);
            id = SBUtils.bytesOfString(SBUtils.binaryToString(SBUtils.digestToByteArray160(shaDigest)));
          }

          // With pcsoUniqueIDs set, a derived ID is checked against the key IDs of every object in
          // every session; an ID given by the caller is used as is.
          if (SBPKCS11Base.pcsoUniqueIDs == (SBPKCS11Base.pcsoUniqueIDs & FPKCS11Options))
          {
            // replace the ID with a random one until no existing object uses it
            do
            {
              found = false;
              i = 0;
              while (i <= getObjectCount() - 1)
              {
                if (getPKCS11Object(i) instanceof TElPKCS11X509CertificateObject)
                {
                  name = ((TElPKCS11X509CertificateObject) getPKCS11Object(i)).getKeyID();
                }
                else if (!(getPKCS11Object(i) instanceof TElPKCS11KeyObject))
                {
                  name = SBUtils.emptyArray();
                }
                else
                {
                  name = ((TElPKCS11KeyObject) getPKCS11Object(i)).getKeyID();
                }

                if (SBUtils.compareContent(name, id))
                {
                  found = true;
                  break;
                }

                i++;
              }
              // The loop ends at the first ID that no existing object uses; after each clash the
              // ID becomes 20 fresh random bytes, converted to their string form like the derived
              // IDs.
              if (!found)
              {
                break;
              }

              id = (byte[]) system.fpc_setlength_dynarr_generic(id, new byte[20], false, true);
              SBRandom.sbRndGenerate(id, 0, (id != null) ? id.length : 0);
              id = SBUtils.bytesOfString(SBUtils.binaryToString(id));
            }
            while (true);
          }
        }

        // CKA_ID
        attrs.add(258L, id);
        byte[][] bufRef = new byte[][]{new byte[0]};
        int[] blobSize = new int[]{0};
        // Encoding uses the same two-call pattern: the first call reports the size, the buffer is
        // resized, and the second call fills it.
        cert.saveToBuffer(bufRef, blobSize);
        bufRef[0] = (byte[]) system.fpc_setlength_dynarr_generic(bufRef[0], new byte[blobSize[0]], false, true);
        cert.saveToBuffer(bufRef, blobSize);
        // CKA_VALUE
        attrs.add(17L, bufRef[0]);
        // For import order ordinals 2 and 3, key objects are created before the certificate;
        // ordinal 2 also asks for the private key to be created first.
        if (importOrder.fpcOrdinal() == 2 || importOrder.fpcOrdinal() == 3)
        {
          if (createKeyPair && cert.getPrivateKeyExists() && cert.getPrivateKeyExtractable())
          {
            addAsymmetricKeyPair(sessionNum, cert.getKeyMaterial(), lbl, id, isExtractable, importOrder.fpcOrdinal() == 2);
          }
          else if (SBPKCS11Base.pcsoCreatePublicKeyObjects == (SBPKCS11Base.pcsoCreatePublicKeyObjects & getPKCS11Options()))
          {
            addAsymmetricPublicKey(sessionNum, cert.getKeyMaterial(), lbl, id, isExtractable);
          }
        }

        // The certificate object is created as private, non-modifiable and persistent in the
        // chosen session; its global index is turned back into the new object's handle.
        handle = getPKCS11Object(addObject(sessionNum, TSBPKCS11ObjectType.otX509Certificate, true, false, true, attrs)).getHandle();
      }
      finally
      {
        SBUtils.freeAndNil(new Object[]{attrs});
      }

      // For import order ordinal 1, keys are created after the certificate, always private key
      // first.
      if (importOrder.fpcOrdinal() == 1)
      {
        if (createKeyPair && cert.getPrivateKeyExists() && cert.getPrivateKeyExtractable())
        {
          addAsymmetricKeyPair(sessionNum, cert.getKeyMaterial(), lbl, id, isExtractable, true);
        }
        else if (SBPKCS11Base.pcsoCreatePublicKeyObjects == (SBPKCS11Base.pcsoCreatePublicKeyObjects & getPKCS11Options()))
        {
          addAsymmetricPublicKey(sessionNum, cert.getKeyMaterial(), lbl, id, isExtractable);
        }
      }

      // The context keeps a clone of the certificate (the boolean argument asks clone to include
      // the private key) bound to the session's provider; if building it fails, the context is
      // freed before rethrowing.
      ctx = new TElPKCS11StgCtx();
      try
      {
        ctx.SlotInfo = session.getSlot();
        ctx.Session = session;
        ctx.Handle = handle;
        ctx.Cert = new TElX509Certificate(null);
        cert.clone(ctx.Cert, true);
        ctx.Cert.setCryptoProvider(session.getCryptoProvider());
        ctx.Cert.setBelongsTo(2);
        ctx.setCertStorageName();
        FCtxList.add_2(ctx);
      }
      catch (Throwable ex)
      {
        SBUtils.freeAndNil(new Object[]{ctx});
        throw ex;
      }

      // Refreshing the new context attaches the handles of the just-created key objects and
      // reloads the certificate from the token.
      updateCertificate(ctx);
    }
    finally
    {
      FSharedResource.done();
    }
  }

  /**
   * Stores key material on the token and returns the index of the new key context, or -1;
   * symmetric keys become generic secret objects, and asymmetric keys become a key pair or a
   * public key.
   */
  public final int addKey(int sessionNum, TElKeyMaterial keyMaterial, boolean createKeyPair, boolean isExtractable, byte[] ID, byte[] objLabel)
  {
    int result = -1;
    int i = 0;
    TElPKCS11SessionInfo session = null;
    TElPKCS11AttributeList certAttrs = null;
    byte[] value = new byte[0];
    if (!FOpened)
    {
      throw new EElCertStorageError(88104, "PKCS#11 storage is not opened");
    }

    if (sessionNum < 0 || sessionNum > FSessionList.getCount() - 1)
    {
      throw new EElCertStorageError(88104, "Index out of bounds");
    }

    session = (TElPKCS11SessionInfo) FSessionList.getItem(sessionNum);
    i = -1;
    if (keyMaterial instanceof TElSymmetricKeyMaterial)
    {
      // store the symmetric key value as a generic secret key object
      value = SBUtils.cloneArray(((TElSymmetricKeyMaterial) keyMaterial).getKey());
      certAttrs = new TElPKCS11AttributeList(FModule.getPlatformAlignment(), FModule.getPlatformPointerSize(), FModule.getPlatformLongIntSize());
      try
      {
        // CKA_KEY_TYPE = CKK_GENERIC_SECRET, CKA_VALUE
        certAttrs.add(256L, 16L);
        certAttrs.add(17L, value);
        if (((objLabel != null) ? objLabel.length : 0) > 0)
        {
          certAttrs.add(3L, objLabel);
        }

        // The secret object is private and persistent; it is marked modifiable only when it is not
        // extractable. The ID argument is not written for symmetric keys.
        i = addKeyContext(session, session.getObject(session.addObject(TSBPKCS11ObjectType.otSecretKey, true, !isExtractable, true, certAttrs)));
      }
      finally
      {
        SBUtils.freeAndNil(new Object[]{certAttrs});
      }
    }
    else if (keyMaterial instanceof TElPublicKeyMaterial)
    {
      // Only the public part is stored unless a key pair was asked for and the material actually
      // holds a secret key.
      if (!createKeyPair || !((TElPublicKeyMaterial) keyMaterial).getSecretKey())
      {
        i = addAsymmetricPublicKey(sessionNum, keyMaterial, objLabel, ID, isExtractable);
      }
      else
      {
        // The private key goes first unless the configured import order has ordinal 3.
        i = addAsymmetricKeyPair(sessionNum, keyMaterial, objLabel, ID, isExtractable, getImportOrder().fpcOrdinal() != 3);
      }
    }
    else
    {
      // Key material that is neither symmetric nor public-key based is rejected.
      throw new EElCertStorageError("Unsupported key type");
    }

    result = i;
    return result;
  }

  public final int addKey(TElKeyMaterial keyMaterial, boolean createKeyPair, boolean isExtractable, byte[] ID, byte[] objLabel)
  {
    return addKey(0, keyMaterial, createKeyPair, isExtractable, ID, objLabel);
  }

  /**
   * Stops monitoring, closes every session and unloads the module; it does nothing when the
   * storage is not opened.
   */
  public final void close()
  {
    if (FOpened)
    {
      stopMonitoringThread();
      try
      {
        if (FSessionCount > 0)
        {
          closeAllSessions(null);
        }
      }
      catch (Exception ex)
      {
        if (SBBaseClasses.defaultExceptionHandler(ex))
        {
          throw ex;
        }
      }

      SBPKCS11Base.ModuleList.unloadModule(FModule);
      FModule = null;
      FOpened = false;
    }
  }

  /**
   * Logs out and closes every session on the given slot, or all sessions when slot is null.
   */
  public final void closeAllSessions(TElPKCS11SlotInfo slot)
  {
    int i = 0;
    TElPKCS11SessionInfo ssn = null;
    FSharedResource.waitToWrite();
    try
    {
      i = 0;
      // The index is not advanced after closing a session, because closeSession removes it from
      // FSessionList and the next one moves into slot i.
      while (i <= FSessionList.getCount() - 1)
      {
        if (slot != null && ((TElPKCS11SessionInfo) FSessionList.getItem(i)).getSlot() != slot)
        {
          i++;
          continue;
        }
        try
        {
          ssn = (TElPKCS11SessionInfo) FSessionList.getItem(i);
          try
          {
            // A failed logout is passed to the default handler and, unless rethrown, the session
            // is still closed.
            ssn.logout();
          }
          catch (Exception ex)
          {
            if (SBBaseClasses.defaultExceptionHandler(ex))
            {
              throw ex;
            }
          }

          closeSession(i);
        }
        catch (Exception ex)
        {
          if (!SBBaseClasses.defaultExceptionHandler(ex))
          {
            continue;
          }
          throw ex;
        }
      }
    }
    finally
    {
      FSharedResource.done();
    }
  }

  /**
   * Loads the PKCS#11 library named by FDLLName through the shared module list and starts slot
   * monitoring; calling it on an opened storage does nothing.
   */
  public final void open()
  {
    TSBPKCS11ProcAccess ppaAccess = TSBPKCS11ProcAccess.ppaAuto;
    if (!FOpened)
    {
      if ((FDLLName == null ? 0 : FDLLName.length()) == 0)
      {
        throw new EElCertStorageError("No PKCS#11 provider DLL has been specified");
      }

      // The random generator is seeded with an empty seed before the module is loaded.
      SBRandom.sbRndSeed(SBUtils.emptyArray());
      // pcsoUseSystemProcAddresses switches function lookup from automatic to the system
      // procedure-address lookup.
      if ((SBPKCS11Base.pcsoUseSystemProcAddresses & getPKCS11Options()) != SBPKCS11Base.pcsoUseSystemProcAddresses)
      {
        ppaAccess = TSBPKCS11ProcAccess.ppaAuto;
      }
      else
      {
        ppaAccess = TSBPKCS11ProcAccess.ppaGetProcAddress;
      }

      // Option bits turn into module settings for auto-refreshing slot info, on-demand mode,
      // suppressing implicit slot info updates and struct alignment detection, together with the
      // NSS parameters and platform sizes.
      FModule = SBPKCS11Base.ModuleList.loadModule(FDLLName,
        ppaAccess,
        FTrySingleThreadedMode,
        (SBPKCS11Base.pcsoAutoRefreshSlotInfo & getPKCS11Options()) == SBPKCS11Base.pcsoAutoRefreshSlotInfo,
        false,
        (SBPKCS11Base.pcsoOnDemandMode & getPKCS11Options()) == SBPKCS11Base.pcsoOnDemandMode, FNSSParams,
        (SBPKCS11Base.pcsoNoImplicitSlotInfoUpdates & getPKCS11Options()) == SBPKCS11Base.pcsoNoImplicitSlotInfoUpdates, FPlatformPointerSize, FPlatformLongIntSize, FPlatformAlignment,
        (SBPKCS11Base.pcsoAutoDetectStructAlignment & getPKCS11Options()) == SBPKCS11Base.pcsoAutoDetectStructAlignment);
      // The library path is also handed to the crypto provider as a property, encoded as UTF-8.
      getSuitableCryptoProvider().setProviderProp(TByteArrayConst.assign(SBCryptoProv.SB_PROVPROP_DLL_PATH), SBStrUtils.strToUTF8(FDLLName));
      startMonitoringThread(FSlotEventMonitoringMode);
      // The flag is set last, so an exception from loading leaves the storage closed.
      FOpened = true;
    }
  }

  /**
   * Closes one session by index: detaches the consumer from its slot, drops its contexts, removes
   * it from the list, then closes it in the module.
   */
  public final void closeSession(int sessionNum)
  {
    TElPKCS11SessionInfo ssn = null;
    if (!FOpened)
    {
      throw new EElCertStorageError(88104, "PKCS#11 storage is not opened");
    }

    if (sessionNum < 0 || FSessionList.getCount() - 1 < sessionNum)
    {
      throw new EElCertStorageError(88104, "Index out of bounds");
    }

    FSharedResource.waitToWrite();
    try
    {
      ssn = (TElPKCS11SessionInfo) FSessionList.getItem(sessionNum);
      ssn.getSlot().removeConsumer(FPKCS11Consumer);
      clearCerts(ssn);
      FSessionList.remove(ssn);
      try
      {
        FModule.closeSession(ssn);
      }
      finally
      {
        // The counter is lowered even if the module fails to close the session, because the
        // session has already left the list.
        FSessionCount--;
      }
    }
    finally
    {
      FSharedResource.done();
    }
  }

  /**
   * Same as the index form, but the session must belong to this storage; one from another storage
   * is rejected with an error.
   */
  public final void closeSession(TElPKCS11SessionInfo session)
  {
    int i = 0;
    if (!FOpened)
    {
      throw new EElCertStorageError(88104, "PKCS#11 storage is not opened");
    }

    i = FSessionList.indexOf(session);
    if (i < 0)
    {
      throw new EElCertStorageError(88104, "The provided PKCS11 session was created by a different storage component");
    }

    FSharedResource.waitToWrite();
    try
    {
      session.getSlot().removeConsumer(FPKCS11Consumer);
      clearCerts(session);
      FSessionList.remove(session);
      try
      {
        FModule.closeSession(session);
      }
      finally
      {
        FSessionCount--;
      }
    }
    finally
    {
      FSharedResource.done();
    }
  }

  /**
   * Opens a session on a slot, registers it with its own cloned crypto provider, and loads its
   * objects and contexts; returns the session, which may be null.
   */
  public final TElPKCS11SessionInfo openSession(int slotNum, boolean writable)
  {
    TElPKCS11SessionInfo result = null;
    if (!FOpened)
    {
      throw new EElCertStorageError(88104, "PKCS#11 storage is not opened");
    }

    // In on-demand mode the module may hold only one session at a time.
    if ((SBPKCS11Base.pcsoOnDemandMode & FPKCS11Options) == SBPKCS11Base.pcsoOnDemandMode)
    {
      if (FModule.getSessionCount() > 0)
      {
        throw new EElCertStorageError("Only one session allowed");
      }
    }

    // Session-level notifications are requested unless pcsoNoSessionLevelNotifications is set.
    result = FModule.openSessionEx(slotNum, writable, FPKCS11Consumer, (SBPKCS11Base.pcsoNoSessionLevelNotifications & FPKCS11Options) == 0);
    if (result != null)
    {
      result.setTokenAccessMode(FTokenAccessMode);
      FSessionList.add_2(result);
      FSessionCount++;
      result.getSlot().addConsumer(FPKCS11Consumer);
      // Each session gets a clone of the provider that carries the session handle, so keys created
      // through it operate inside this session.
      result.setCryptoProvider(getSuitableCryptoProvider().clone_2());
      result.getCryptoProvider().setProviderProp(TByteArrayConst.assign(SBCryptoProv.SB_PROVPROP_SESSION_HANDLE), SBCryptoProvUtils.getBufferFromInt64(result.getHandle()));
    }

    // If the module returned null, indexOf gives -1 and refreshObjectList raises its index error,
    // which goes through the default handler.
    try
    {
      refreshObjectList(FSessionList.indexOf(result));
    }
    catch (Exception ex)
    {
      if (SBBaseClasses.defaultExceptionHandler(ex))
      {
        throw ex;
      }
    }

    return result;
  }

  /**
   * Reloads a session's object list from the token and rebuilds its certificate and key contexts
   * while the session is acquired.
   */
  public final void refreshObjectList(int sessionNum)
  {
    TElPKCS11SessionInfo ssn = null;
    int i = 0;
    if (!FOpened)
    {
      throw new EElCertStorageError(88104, "PKCS#11 storage is not opened");
    }

    if (sessionNum < 0 || FSessionList.getCount() - 1 < sessionNum)
    {
      throw new EElCertStorageError(88104, "Index out of bounds");
    }

    ssn = (TElPKCS11SessionInfo) FSessionList.getItem(sessionNum);
    // Cached object instances are dropped first so the refresh creates new ones and old handles
    // are not reused.
    ssn.clearObjectInstances();
    ssn.acquireSession();
    try
    {
      ssn.refreshObjectList();
      refreshCertificateContexts(ssn);
      // In on-demand mode every certificate is built immediately by getCertificate instead of on
      // first use.
      if ((SBPKCS11Base.pcsoOnDemandMode & getPKCS11Options()) == SBPKCS11Base.pcsoOnDemandMode)
      {
        i = 0;
        while (i <= getCount() - 1)
        {
          getCertificate(i);
          i++;
        }
      }
    }
    finally
    {
      ssn.releaseSession();
    }
  }

  /**
   * Replaces all contexts of one session with new ones built from its current objects: certificate
   * contexts first, then key contexts.
   */
  public final void refreshCertificateContexts(TElPKCS11SessionInfo session)
  {
    int i = 0;
    TElPKCS11StgCtx ctx = null;
    i = 0;
    while (i <= FCtxList.getCount() - 1)
    {
      if (((TElPKCS11StgCtx) FCtxList.getItem(i)).Session != session)
      {
        i++;
        continue;
      }

      ctx = (TElPKCS11StgCtx) FCtxList.getItem(i);
      FCtxList.removeAt(i);
      SBUtils.freeAndNil(new Object[]{ctx});
    }
    i = 0;
    while (i <= session.getObjectCount() - 1)
    {
      if (session.getObject(i) instanceof TElPKCS11X509CertificateObject)
      {
        addCertContext(session, (TElPKCS11X509CertificateObject) session.getObject(i));
      }

      i++;
    }
    i = 0;
    while (i <= FKeyCtxList.getCount() - 1)
    {
      if (((TElPKCS11StgCtx) FKeyCtxList.getItem(i)).Session != session)
      {
        i++;
        continue;
      }

      ctx = (TElPKCS11StgCtx) FKeyCtxList.getItem(i);
      FKeyCtxList.removeAt(i);
      SBUtils.freeAndNil(new Object[]{ctx});
    }
    i = 0;
    // A failure wrapping one key goes to the default handler and, unless rethrown, the remaining
    // keys are still added.
    while (i <= session.getObjectCount() - 1)
    {
      if (session.getObject(i) instanceof TElPKCS11KeyObject)
      {
        try
        {
          addKeyContext(session, session.getObject(i));
        }
        catch (Exception ex)
        {
          if (SBBaseClasses.defaultExceptionHandler(ex))
          {
            throw ex;
          }
        }
      }

      i++;
    }
  }

  /**
   * Refreshes handles in existing contexts after a session's objects were reloaded, without
   * creating or removing contexts.
   */
  public final void updateCertificateContexts(TElPKCS11SessionInfo session)
  {
    int i = 0;
    byte[] objID = new byte[0];
    byte[] res = new byte[0];
    byte[] keyTypeAttr = new byte[0];
    int curCert = 0;
    int curKey = 0;
    TElPKCS11StgCtx ctx = null;
    TElPKCS11Object obj = null;
    boolean keyFound = false;
    TElPKCS11KeyObject keyObj = null;
    curCert = 0;
    curKey = 0;
    i = 0;
    while (i <= session.getObjectCount() - 1)
    {
      // Matching is by position: the n-th certificate object of the session updates the n-th entry
      // of FCtxList, and the n-th key object updates the n-th entry of FKeyCtxList, whichever
      // session those entries belong to.
      if (FCtxList.getCount() > curCert && session.getObject(i) instanceof TElPKCS11X509CertificateObject)
      {
        keyFound = false;
        ctx = (TElPKCS11StgCtx) FCtxList.getItem(curCert);
        ctx.Handle = session.getObject(i).getHandle();
        objID = getObjectID(ctx.Session.getHandle(), ctx.Handle);
        res = TElPKCS11Utils.getObjectAttribute(TElPKCS11Utils.class, FModule, ctx.Session.getHandle(), ctx.Handle, 257L);
        // Key handles are linked only when the certificate was already built and an ID or subject
        // is available, using the same rules as updateCertificate.
        if (ctx.Cert != null && (((objID != null) ? objID.length : 0) > 0 || ((res != null) ? res.length : 0) > 0))
        {
          obj = ctx.Session.getObjectBySubjectOrID(TSBPKCS11ObjectType.otPrivateKey, res, objID, (SBPKCS11Base.pcsoWeakenedKeySearchCriteria & getPKCS11Options()) == 0, (SBPKCS11Base.pcsoWeakenedKeySearchCriteria & getPKCS11Options()) == 0);
          if (obj != null)
          {
            ctx.Cert.getKeyMaterial().setKeyHandle(obj.getHandle());
            ctx.Cert.getKeyMaterial().setSessionHandle(ctx.Session.getHandle());
            keyFound = true;
            ctx.PrivKeyHandle = obj.getHandle();
            try
            {
              keyTypeAttr = TElPKCS11Utils.getObjectAttribute(TElPKCS11Utils.class, getModule(), ctx.Session.getHandle(), ctx.PrivKeyHandle, 256L);
              if (((keyTypeAttr != null) ? keyTypeAttr.length : 0) == 8)
              {
                ctx.KeyType = SBUtils.getInt32(keyTypeAttr, 0);
              }
            }
            catch (EElCertStorageError ex)
            {
              if (ex.getErrorCode() != 106 && ex.getErrorCode() != 17)
              {
                throw ex;
              }
            }
          }

          obj = ctx.Session.getObjectBySubjectOrID(TSBPKCS11ObjectType.otPublicKey, res, objID, (SBPKCS11Base.pcsoWeakenedKeySearchCriteria & getPKCS11Options()) == 0, (SBPKCS11Base.pcsoWeakenedKeySearchCriteria & getPKCS11Options()) == 0);
          if (obj != null)
          {
            ctx.PubKeyHandle = obj.getHandle();
            if (!keyFound)
            {
              ctx.Cert.getKeyMaterial().setKeyHandle(obj.getHandle());
              ctx.Cert.getKeyMaterial().setSessionHandle(ctx.Session.getHandle());
            }
          }
        }

        curCert++;
      }

      // Key contexts get the object's handle; secret keys also get the session handle, and public
      // keys get the public key handle too.
      if (FKeyCtxList.getCount() > curKey && session.getObject(i) instanceof TElPKCS11KeyObject)
      {
        ctx = (TElPKCS11StgCtx) FKeyCtxList.getItem(curKey);
        keyObj = (TElPKCS11KeyObject) session.getObject(i);
        if (keyObj instanceof TElPKCS11SecretKeyObject)
        {
          ctx.Key.getCryptoKey().setKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_PKCS11_SESSION_HANDLE), SBCryptoProvUtils.getBufferFromInt64(session.getHandle()));
          ctx.Key.getCryptoKey().setKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_PKCS11_KEY_HANDLE), SBCryptoProvUtils.getBufferFromInt64(keyObj.getHandle()));
        }
        else if ((keyObj instanceof TElPKCS11PublicKeyObject) || (keyObj instanceof TElPKCS11PrivateKeyObject))
        {
          ctx.Key.getCryptoKey().setKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_PKCS11_KEY_HANDLE), SBCryptoProvUtils.getBufferFromInt64(keyObj.getHandle()));
          if (keyObj instanceof TElPKCS11PublicKeyObject)
          {
            ctx.Key.getCryptoKey().setKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_PKCS11_PUBKEY_HANDLE), SBCryptoProvUtils.getBufferFromInt64(keyObj.getHandle()));
          }
        }

        curKey++;
      }

      i++;
    }
  }

  /**
   * Deletes a certificate context together with its token objects, private and public key first,
   * then the certificate, and reloads all remaining certificates.
   */
  @Override
  public void remove(int index)
  {
    TElPKCS11StgCtx ctx = null;
    TElPKCS11SessionInfo session = null;
    int i = 0;
    if (!FOpened)
    {
      throw new EElCertStorageError(88104, "PKCS#11 storage is not opened");
    }

    if (index < 0 || FCtxList.getCount() - 1 < index)
    {
      throw new EElCertStorageError(88104, "Index out of bounds");
    }

    FSharedResource.waitToWrite();
    try
    {
      ctx = (TElPKCS11StgCtx) FCtxList.getItem(index);
      session = ctx.Session;
      if (ctx.PrivKeyHandle != 0)
      {
        session.removeObjectByHandle(ctx.PrivKeyHandle);
      }

      if (ctx.PubKeyHandle != 0)
      {
        session.removeObjectByHandle(ctx.PubKeyHandle);
      }

      session.removeObjectByHandle(ctx.Handle);
      FCtxList.remove(ctx);
      SBUtils.freeAndNil(new Object[]{ctx});
      FRebuildChains = true;
      try
      {
        // All remaining contexts are rebuilt because the deleted objects may have been linked to
        // them; a failure goes to the default handler.
        for (i = 0; i <= FCtxList.getCount() - 1; i++)
        {
          updateCertificate((TElPKCS11StgCtx) FCtxList.getItem(i));
        }
      }
      catch (Exception ex)
      {
        if (SBBaseClasses.defaultExceptionHandler(ex))
        {
          throw ex;
        }
      }
    }
    finally
    {
      FSharedResource.done();
    }
  }

  /**
   * Deletes the token objects behind a key context, skipping zero handles, then frees the context.
   */
  public final void removeKey(int index)
  {
    TElPKCS11StgCtx ctx = null;
    TElPKCS11SessionInfo session = null;
    if (!FOpened)
    {
      throw new EElCertStorageError(88104, "PKCS#11 storage is not opened");
    }

    if (index < 0 || FKeyCtxList.getCount() - 1 < index)
    {
      throw new EElCertStorageError(88104, "Index out of bounds");
    }

    FSharedResource.waitToWrite();
    try
    {
      ctx = (TElPKCS11StgCtx) FKeyCtxList.getItem(index);
      session = ctx.Session;
      if (ctx.PrivKeyHandle != 0)
      {
        session.removeObjectByHandle(ctx.PrivKeyHandle);
      }

      if (ctx.PubKeyHandle != 0)
      {
        session.removeObjectByHandle(ctx.PubKeyHandle);
      }

      if (ctx.Handle != 0)
      {
        session.removeObjectByHandle(ctx.Handle);
      }

      FKeyCtxList.remove(ctx);
      SBUtils.freeAndNil(new Object[]{ctx});
    }
    finally
    {
      FSharedResource.done();
    }
  }

  public final int addObject(TSBPKCS11ObjectType objType, boolean isPrivate, boolean isModifiable, boolean isPersistent, TElPKCS11AttributeList attributes)
  {
    return addObject(0, objType, isPrivate, isModifiable, isPersistent, attributes);
  }

  /**
   * Creates an object in the given session and turns its per-session index into a global index;
   * for example, if session 0 holds 3 objects and session 1 returns 2, the result is 5.
   */
  public final int addObject(int sessionIndex, TSBPKCS11ObjectType objType, boolean isPrivate, boolean isModifiable, boolean isPersistent, TElPKCS11AttributeList attributes)
  {
    int result = 0;
    int i = 0;
    int lastObjNum = 0;
    // objects of the preceding sessions come first in the global index
    for (i = 0; i <= sessionIndex - 1; i++)
    {
      lastObjNum += ((TElPKCS11SessionInfo) FSessionList.getItem(i)).getObjectCount();
    }
    result = lastObjNum + ((TElPKCS11SessionInfo) FSessionList.getItem(sessionIndex)).addObject(objType, isPrivate, isModifiable, isPersistent, attributes);
    return result;
  }

  /**
   * Deletes the object at a global index, dropping its certificate context first if it is a
   * certificate; key contexts are left as they are.
   */
  public final void removeObject(int index)
  {
    int i = 0;
    int n = 0;
    int found = 0;
    boolean removed = false;
    TElPKCS11SessionInfo session = null;
    if (getObjectCount() > index)
    {
      i = 0;
      while (i <= FSessionList.getCount() - 1 && !removed)
      {
        session = (TElPKCS11SessionInfo) FSessionList.getItem(i);
        for (found = 0; found <= session.getObjectCount() - 1; found++)
        {
          if (n == index)
          {
            if (session.getObject(found) instanceof TElPKCS11X509CertificateObject)
            {
              removeCertContext(session, session.getObject(found).getHandle());
            }

            session.removeObject(found);
            removed = true;
            break;
          }

          n++;
        }
        i++;
      }
    }
    else
    {
      throw new EElPKCS11Error("Index out of bounds");
    }
  }

  /**
   * Deletes the given object from whichever session holds it, dropping a matching certificate
   * context; throws if no session holds it.
   */
  public final void removeObject(TElPKCS11Object obj)
  {
    int i = 0;
    int found = 0;
    boolean removed = false;
    TElPKCS11SessionInfo session = null;
    i = 0;
    while (i <= FSessionList.getCount() - 1 && !removed)
    {
      session = (TElPKCS11SessionInfo) FSessionList.getItem(i);
      for (found = 0; found <= session.getObjectCount() - 1; found++)
      {
        if (session.getObject(found) == obj)
        {
          if (session.getObject(found) instanceof TElPKCS11X509CertificateObject)
          {
            removeCertContext(session, session.getObject(found).getHandle());
          }

          session.removeObject(found);
          removed = true;
          break;
        }
      }
      i++;
    }
    if (!removed)
    {
      throw new EElPKCS11Error("Object not found");
    }
  }

  /**
   * Removes index 0 until the total is zero; each removal shifts the global indices down.
   */
  public final void clearObjects()
  {
    while (getObjectCount() > 0)
    {
      removeObject(0);
    }
  }

  /**
   * Copies an object within its own session, registers a context when the copy is a certificate,
   * and returns the copy's global index.
   */
  public final int copyObject(int ndx, boolean isPrivate, boolean isModifiable, boolean isPersistent, TElPKCS11AttributeList attributes)
  {
    int i = 0;
    int copied = 0;
    TElPKCS11SessionInfo slot = null;
    TElPKCS11Object src = null;
    int idx = 0;
    TElPKCS11Object wrk = null;
    src = getPKCS11Object(ndx);
    slot = src.getSession();
    copied = slot.copyObject(src, isPrivate, isModifiable, isPersistent, attributes);
    wrk = slot.getObject(copied);
    if (wrk instanceof TElPKCS11X509CertificateObject)
    {
      addCertContext(slot, (TElPKCS11X509CertificateObject) wrk);
    }

    idx = 0;
    // The offset sums the object counts of the sessions opened before the source's session.
    for (i = 0; i <= FSessionList.getCount() - 1 && (TElPKCS11SessionInfo) FSessionList.getItem(i) != slot; i++)
    {
      idx += ((TElPKCS11SessionInfo) FSessionList.getItem(i)).getObjectCount();
    }
    return idx + copied;
  }

  /**
   * Same as the index form but starts from an object reference, which may be any object of an open
   * session.
   */
  public final int copyObject(TElPKCS11Object src, boolean isPrivate, boolean isModifiable, boolean isPersistent, TElPKCS11AttributeList attributes)
  {
    int i = 0;
    int copied = 0;
    TElPKCS11SessionInfo slot = null;
    int idx = 0;
    TElPKCS11Object wrk = null;
    slot = src.getSession();
    copied = slot.copyObject(src, isPrivate, isModifiable, isPersistent, attributes);
    wrk = slot.getObject(copied);
    if (wrk instanceof TElPKCS11X509CertificateObject)
    {
      addCertContext(slot, (TElPKCS11X509CertificateObject) wrk);
    }

    idx = 0;
    for (i = 0; i <= FSessionList.getCount() - 1 && (TElPKCS11SessionInfo) FSessionList.getItem(i) != slot; i++)
    {
      idx += ((TElPKCS11SessionInfo) FSessionList.getItem(i)).getObjectCount();
    }
    return idx + copied;
  }

  /**
   * Returns the certificate, private key and public key objects linked to a certificate context; a
   * missing or mismatched object comes back as null.
   */
  public final TElPKCS11CertStorageGetObjectsResult getObjects(int index)
  {
    TElPKCS11CertStorageGetObjectsResult result = new TElPKCS11CertStorageGetObjectsResult();
    TElPKCS11StgCtx ctx = null;
    TElPKCS11Object certObj = null;
    TElPKCS11Object privKeyObj = null;
    TElPKCS11Object pubKeyObj = null;
    // Calling getCertificate checks the storage state and the index, and builds the certificate so
    // the key handles are filled before they are looked up.
    getCertificate(index);
    ctx = (TElPKCS11StgCtx) FCtxList.getItem(index);
    certObj = ctx.Session.getObjectByHandle(ctx.Handle);
    privKeyObj = ctx.Session.getObjectByHandle(ctx.PrivKeyHandle);
    pubKeyObj = ctx.Session.getObjectByHandle(ctx.PubKeyHandle);
    if (certObj instanceof TElPKCS11X509CertificateObject)
    {
      result.CertObject = (TElPKCS11X509CertificateObject) certObj;
    }
    else
    {
      result.CertObject = null;
    }

    if (privKeyObj instanceof TElPKCS11PrivateKeyObject)
    {
      result.PrivKeyObject = (TElPKCS11PrivateKeyObject) privKeyObj;
    }
    else
    {
      result.PrivKeyObject = null;
    }

    if (pubKeyObj instanceof TElPKCS11PublicKeyObject)
    {
      result.PubKeyObject = (TElPKCS11PublicKeyObject) pubKeyObj;
    }
    else
    {
      result.PubKeyObject = null;
    }

    return result;
  }

  /**
   * Indexed session accessor that forwards to getSession without its own range check.
   */
  public final TElPKCS11SessionInfo tElPKCS11CertStorage$Session$public$getter$116(int index)
  {
    return getSession(index);
  }

  public byte[] getUniqueID()
  {
    return FUniqueID;
  }

  public TElPKCS11Module getModule()
  {
    return FModule;
  }

  public boolean getOpened()
  {
    return FOpened;
  }

  public boolean getTrySingleThreadedMode()
  {
    return FTrySingleThreadedMode;
  }

  public void setTrySingleThreadedMode(boolean value)
  {
    FTrySingleThreadedMode = value;
  }

  public TSBPKCS11SlotEventMonitoringMode getSlotEventMonitoringMode()
  {
    return FSlotEventMonitoringMode;
  }

  public int getSlotEventMonitoringDelay()
  {
    return FSlotEventMonitoringDelay;
  }

  public void setSlotEventMonitoringDelay(int value)
  {
    FSlotEventMonitoringDelay = value;
  }

  public boolean getSynchronizeGUI()
  {
    return FSynchronizeGUI;
  }

  public void setSynchronizeGUI(boolean value)
  {
    FSynchronizeGUI = value;
  }

  public String getDLLName()
  {
    return FDLLName;
  }

  public TElCustomCryptoProvider getCryptoProvider()
  {
    return FCryptoProvider;
  }

  public int getPKCS11Options()
  {
    return FPKCS11Options;
  }

  public void setPKCS11Options(int value)
  {
    FPKCS11Options = value;
  }

  public TSBPKCS11TokenAccessMode getTokenAccessMode()
  {
    return FTokenAccessMode;
  }

  public void setTokenAccessMode(TSBPKCS11TokenAccessMode value)
  {
    FTokenAccessMode = value;
  }

  public TSBPKCS11CertStorageImportOrder getImportOrder()
  {
    return FImportOrder;
  }

  public void setImportOrder(TSBPKCS11CertStorageImportOrder value)
  {
    FImportOrder = value;
  }

  public TElPKCS11NSSParams getNSSParams()
  {
    return FNSSParams;
  }

  public int getPlatformPointerSize()
  {
    return FPlatformPointerSize;
  }

  public void setPlatformPointerSize(int value)
  {
    FPlatformPointerSize = value;
  }

  public int getPlatformLongIntSize()
  {
    return FPlatformLongIntSize;
  }

  public void setPlatformLongIntSize(int value)
  {
    FPlatformLongIntSize = value;
  }

  public int getPlatformAlignment()
  {
    return FPlatformAlignment;
  }

  public void setPlatformAlignment(int value)
  {
    FPlatformAlignment = value;
  }

  /**
   * Returns a copy of the handler record, so changing the result does not change the stored
   * handler.
   */
  public TElPKCSNotifyEvent getOnNotification()
  {
    TElPKCSNotifyEvent result = new TElPKCSNotifyEvent();
    FOnNotification.fpcDeepCopy(result);
    return result;
  }

  /**
   * Copies the given record into the stored handler instead of keeping a reference to the
   * argument.
   */
  public void setOnNotification(TElPKCSNotifyEvent value)
  {
    value.fpcDeepCopy(FOnNotification);
  }

  public TElPKCSSlotEventEvent getOnSlotEvent()
  {
    TElPKCSSlotEventEvent result = new TElPKCSSlotEventEvent();
    FOnSlotEvent.fpcDeepCopy(result);
    return result;
  }

  public void setOnSlotEvent(TElPKCSSlotEventEvent value)
  {
    value.fpcDeepCopy(FOnSlotEvent);
  }

  /**
   * Forwards to the base storage's class-level read-only check.
   */
  public static boolean isReadOnly__fpcvirtualclassmethod__(Class caller)
  {
    return TElCustomCertStorage.isReadOnly__fpcvirtualclassmethod__(caller);
  }

  public static boolean isReadOnly(Class inst)
  {
    return TElCustomCertStorage.isReadOnly(inst);
  }

  /**
   * Called from the static initialiser; it does no work.
   */
  public static void fpc_init_typed_consts_helper()
  {
  }

}
