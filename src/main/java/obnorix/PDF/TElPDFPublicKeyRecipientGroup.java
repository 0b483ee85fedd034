/*
 * Holds one recipient group of a PDF public-key security handler. The group has a PKCS#7 enveloped
 * message whose recipient infos identify who can open the document, a separate list of recipient
 * certificates, the permissions and the decryption seed. decryptSessionKey checks every recipient
 * info against every certificate in a storage and decrypts the envelope with the first usable one.
 * It passes the plaintext to processDecryptedSessionKey, which fills the permissions and the
 * 20-byte seed. The group owns its message, certificate clones and permissions and frees them in
 * Destroy. FParent supplies the subfilter and crypto provider manager, so it must be set before
 * decrypting.
 */
package obnorix.PDF;

import org.freepascal.rtl.TObject;
import org.freepascal.rtl.system;

import obnorix.Base.ArrayList;
import obnorix.Base.SBConstants;
import obnorix.Base.SBUtils;
import obnorix.Base.SBX509;
import obnorix.Base.TByteArrayConst;
import obnorix.Base.TElCustomCertStorage;
import obnorix.Base.TElMessageDecryptor;
import obnorix.Base.TElPKCS7Issuer;
import obnorix.Base.TElPKCS7Message;
import obnorix.Base.TElX509Certificate;
import obnorix.Base.TSBInteger;

public class TElPDFPublicKeyRecipientGroup extends TObject
{
  ArrayList FRecipientCerts;
  TElPKCS7Message FMessage = null;
  TElPDFPermissions FPermissions;

  static
  {
    fpc_init_typed_consts_helper();
  }

  final boolean processDecryptedSessionKey(byte[] decrypted, int decrypted_offset, int decryptedSize)
  {
    boolean result;
    int options;
    int revision;

    // Only 20- or 24-byte plaintexts are accepted: 20 bytes of seed, optionally followed by a
    // 4-byte permission word.
    if (((decryptedSize != 24) && (decryptedSize != 20)))
      result = false;
    else
    {
      // A 24-byte plaintext reads the permission word at offset 20, and a 20-byte one gets
      // 0xFFFFFFFF, every permission bit set; the final 0 branch cannot be reached after the size
      // check.
      options = (decryptedSize == 24) ? SBUtils.getUInt32(decrypted, decrypted_offset + 20) : (decryptedSize == 20) ? 0xFFFFFFFF : 0;
      // Subfilters adbe.pkcs7.s4 and adbe.pkcs7.s5 load permissions as revision 3, and any other
      // subfilter as revision 2.
      revision = ((system.fpc_unicodestr_compare_equal(FParent.FSubfilter, "adbe.pkcs7.s4") == 0) || (system.fpc_unicodestr_compare_equal(FParent.FSubfilter, "adbe.pkcs7.s5") == 0)) ? 3 : 2;
      FPermissions.load(options, revision, true);
      // The seed is the first 20 bytes whichever of the two sizes arrived, so the permission word
      // never enters it.
      FDecryptionSeed = (byte[])system.fpc_setlength_dynarr_generic(FDecryptionSeed, new byte[20], false, true);
      SBUtils.sbMove(decrypted, decrypted_offset, FDecryptionSeed, 0, 20);
      result = true;
    }

    return result;
  }

  final void setRecipientBlob(byte[] value)
  {
    FRecipientBlob = SBUtils.cloneArray(value);
  }

  protected final void generateSeed()
  {
  }

  /**
   * Returns true when some storage certificate matches some recipient info by issuer and serial
   * number and also has a private key; a null storage gives false. The break leaves only the inner
   * loop, so scanning goes on, but the result cannot return to false.
   */
  protected final boolean recipientCertificatePresent(TElCustomCertStorage storage)
  {
    boolean result;
    int i;
    int j;
    int __stop2;
    int __stop3;

    result = false;
    if (storage != null)
    {
      for (i = 0, __stop2 = getRecipientInfoCount() - 1; i <= __stop2; i++)
      {
        for (j = 0, __stop3 = storage.getCount() - 1; j <= __stop3; j++)
          if ((recipientInfoMatch(i, storage.getCertificate(j))) && (storage.getCertificate(j).getPrivateKeyExists()))
          {
            result = true;
            break;
          } /* if */
      } /* for */
    } /* if */

    return result;
  }

  /**
   * A candidate must match the recipient info, hold a private key and report public key algorithm
   * 0, and the recipient's key encryption algorithm must equal the RSA encryption OID. A failed
   * decrypt moves on to the next candidate, the first status 0 ends both loops, and a null storage
   * or no success gives false.
   */
  protected final boolean decryptSessionKey(TElCustomCertStorage storage)
  {
    boolean result;
    int __stop;
    int __stop2;
    int i;
    boolean found;
    int j;
    TSBInteger size = new TSBInteger();
    int status;
    byte[] encrypted = new byte[0];
    byte[] decrypted = new byte[0];

    result = false;
    if (storage != null)
    {
      try
      {

        for (__stop = getRecipientInfoCount() - 1, i = 0; i <= __stop; i++)
        {
          found = false;
          for (__stop2 = storage.getCount() - 1, j = 0; j <= __stop2; j++)
          {
            if ((recipientInfoMatch(i, storage.getCertificate(j))) && (storage.getCertificate(j).getPrivateKeyExists()) && (storage.getCertificate(j).getPublicKeyAlgorithm() == 0) && SBUtils.compareContent(FMessage.getEnvelopedData().getRecipient(i).getKeyEncryptionAlgorithm(), TByteArrayConst.assign_2(SBConstants.SB_OID_RSAENCRYPTION)))
            {
              // Size-query pattern: a call with an empty buffer and size 0 reports the needed
              // size, the buffer is grown, the second call fills it, and the array is trimmed to
              // the size actually written.
              TSBInteger.assign(0).fpcDeepCopy(size);
              FMessage.saveToBuffer(encrypted, size);
              encrypted = (byte[])system.fpc_setlength_dynarr_generic(encrypted, new byte[TSBInteger.assign(size)], false, true);
              FMessage.saveToBuffer(encrypted, size);
              encrypted = (byte[])system.fpc_setlength_dynarr_generic(encrypted, new byte[TSBInteger.assign(size)], false, true);

              TElMessageDecryptor pl = new TElMessageDecryptor(null);
              try
              {
                pl.setCryptoProviderManager(FParent.FCryptoProviderManager);
                // The algorithm is recorded from the decryptor before decrypting, so it changes
                // even when this candidate then fails.
                FKeyEncryptionAlgorithm = pl.getAlgorithm();
                pl.setCertStorage(storage);

                // Same two-call pattern for decrypt; only the status of the second call decides
                // success.
                TSBInteger.assign(0).fpcDeepCopy(size);
                pl.decrypt(encrypted, decrypted, size);
                decrypted = (byte[])system.fpc_setlength_dynarr_generic(decrypted, new byte[TSBInteger.assign(size)], false, true);
                status = pl.decrypt(encrypted, decrypted, size);
              }
              finally
              {
                // The decryptor is freed even when decrypt throws.
                final Object[] tempObj = new Object[]{pl};
                SBUtils.freeAndNil(tempObj);
                pl = (TElMessageDecryptor) tempObj[0];
              } /* try */
              if (status == 0)
              {
                decrypted = (byte[])system.fpc_setlength_dynarr_generic(decrypted, new byte[TSBInteger.assign(size)], false, true);
                result = processDecryptedSessionKey(decrypted, 0, TSBInteger.assign(size));
                found = true;
                break;
              }
            }

          } /* for */
          // found is set only after a successful decrypt, so the outer scan stops at the first
          // success.
          if (found)
            break;
        } /* for */
      }
      finally
      {
        // Both work buffers are released on every exit path, including exceptions.
        final byte[][] tempArr = new byte[][]{encrypted};
        SBUtils.releaseArray(tempArr);
        encrypted = tempArr[0];
        final byte[][] tempArr2 = new byte[][]{decrypted};
        SBUtils.releaseArray(tempArr2);
        decrypted = tempArr2[0];
      } /* try */
    } /* if */

    return result;
  }

  protected byte[] getDecryptionSeed()
  {
    byte[] result = new byte[0];

    result = FDecryptionSeed;
    return result;
  }

  /**
   * Counts the certificates added through addRecipient, which are kept apart from the recipient
   * infos of the message; the two counts need not agree.
   */
  public final int getRecipientCount()
  {
    int result = 0;

    result = FRecipientCerts.getCount();
    return result;
  }

  /**
   * FMessage is used directly, so this needs a group constructed with a message.
   */
  public final int getRecipientInfoCount()
  {
    int result = 0;

    result = FMessage.getEnvelopedData().getRecipientCount();
    return result;
  }

  public final TElX509Certificate getRecipient(int index)
  {
    TElX509Certificate result = null;

    result = (TElX509Certificate)FRecipientCerts.getItem(index);
    return result;
  }

  public final TElPKCS7Issuer getRecipientInfo(int index)
  {
    TElPKCS7Issuer result = null;

    result = FMessage.getEnvelopedData().getRecipient(index).getIssuer();
    return result;
  }

  byte[] FDecryptionSeed;
  TElPDFPublicKeySecurityHandler FParent = null;
  byte[] FRecipientBlob;
  int FKeyEncryptionAlgorithm;
  public TElPDFPublicKeyRecipientGroup()
  {
    FRecipientCerts = new ArrayList();
    FPermissions = new TElPDFPermissions();
    FKeyEncryptionAlgorithm = 28675;
    FDecryptionSeed = new byte[0];
    FRecipientBlob = new byte[0];
    generateSeed();
  }

  /**
   * The message becomes owned by the group and is freed in Destroy.
   */
  public TElPDFPublicKeyRecipientGroup(TElPKCS7Message message, TElPDFPublicKeySecurityHandler parent)
  {
    this();
    FMessage = message;
    FParent = parent;
    FDecryptionSeed = new byte[0];
  }

  /**
   * Frees the message, every certificate clone, the list and the permissions, and releases the
   * seed and blob arrays; the parent is only dropped, not freed.
   */
  public void Destroy()
  {
    if (FMessage != null)
    {
      final Object[] tempObj = new Object[]{FMessage};
      SBUtils.freeAndNil(tempObj);
      FMessage = (TElPKCS7Message) tempObj[0];
    } /* if */

    FParent = null;
    clearRecipients();
    final Object[] tempObj2 = new Object[]{FRecipientCerts};
    SBUtils.freeAndNil(tempObj2);
    FRecipientCerts = (ArrayList) tempObj2[0];
    final Object[] tempObj3 = new Object[]{FPermissions};
    SBUtils.freeAndNil(tempObj3);
    FPermissions = (TElPDFPermissions) tempObj3[0];
    final byte[][] tempArr4 = new byte[][]{FDecryptionSeed};
    SBUtils.releaseArray(tempArr4);
    FDecryptionSeed = tempArr4[0];
    final byte[][] tempArr5 = new byte[][]{FRecipientBlob};
    SBUtils.releaseArray(tempArr5);
    FRecipientBlob = tempArr5[0];
    super.Destroy();
  }

  /**
   * Stores a clone, so the caller keeps ownership of the certificate it passed; returns the list
   * index of the new entry.
   */
  public final int addRecipient(TElX509Certificate certificate)
  {
    int result = 0;
    TElX509Certificate cert = null;

    cert = new TElX509Certificate(null);
    certificate.clone(cert, true);
    result = FRecipientCerts.add_2(cert);
    return result;
  }

  /**
   * An index outside 0..count-1 raises EElPDFPublicKeySecurityHandlerError; otherwise the stored
   * clone is freed before its slot is removed.
   */
  public final void removeRecipient(int index)
  {
    if ((index < 0) || (FRecipientCerts.getCount() <= index))
      throw new EElPDFPublicKeySecurityHandlerError(720899, "Index out of bounds (%d)", index);
    ((TElX509Certificate)FRecipientCerts.getItem(index)).Free();
    FRecipientCerts.removeAt(index);
  }

  public final void clearRecipients()
  {
    int i;
    int __stop3;

    // Each clone is freed and its slot nulled before the list is emptied.
    for (i = 0, __stop3 = FRecipientCerts.getCount() - 1; i <= __stop3; i++)
    {
      ((TElX509Certificate)FRecipientCerts.getItem(i)).Free();
      FRecipientCerts.setItem(i, null);
    } /* for */
    FRecipientCerts.clear();
  }

  /**
   * A recipient info matches when its issuer equals the certificate's issuer RDN and the
   * certificate's serial number corresponds; index goes to getRecipientInfo unchecked.
   */
  public final boolean recipientInfoMatch(int index, TElX509Certificate certificate)
  {
    boolean result;

    result = (SBPDFSecurity.compareRDNARBug(getRecipientInfo(index).getIssuer(), certificate.getIssuerRDN())) && (SBX509.serialNumberCorresponds(certificate, getRecipientInfo(index).getSerialNumber()));
    return result;
  }

  public int getKeyEncryptionAlgorithm()
  {
    int result = 0;

    result = FKeyEncryptionAlgorithm;
    return result;
  }

  public void setKeyEncryptionAlgorithm(int value)
  {
    FKeyEncryptionAlgorithm = value;
  }

  public TElPDFPermissions getPermissions()
  {
    TElPDFPermissions result = null;

    result = FPermissions;
    return result;
  }


  public static void fpc_init_typed_consts_helper()
  {
  }
}
