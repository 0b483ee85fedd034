/*
 * Collects revocation material for PDF public-key security: a memory store of certificates, a list
 * of CRL objects, a list of OCSP responses held as byte arrays, and extra data in an RDN. CRLs
 * come from the CRL object factory and belong to the list, so removing and clearing frees them,
 * and OCSP responses are stored as copies. assign copies another instance into this one,
 * optionally clearing it first. clear empties every part but keeps the containers for reuse,
 * whereas Destroy frees them.
 */
package obnorix.PDF;

import obnorix.Base.ArrayList;
import obnorix.Base.SBBaseClasses;
import obnorix.Base.SBCRL;
import obnorix.Base.SBUtils;
import obnorix.Base.TElAbstractCRL;
import obnorix.Base.TElCertificateRevocationList;
import obnorix.Base.TElMemoryCertStorage;
import obnorix.Base.TElRelativeDistinguishedName;
import obnorix.Base.TSBBaseObject;

public class TElPDFPublicKeyRevocationInfo extends TSBBaseObject
{

  static
  {
    fpc_init_typed_consts_helper();
  }

  public final int getCRLCount()
  {
    int result = 0;

    result = FCRLs.getCount();
    return result;
  }

  public final int getOCSPResponseCount()
  {
    int result = 0;

    result = FOCSPResponses.getCount();
    return result;
  }

  public final TElAbstractCRL getCRL(int index)
  {
    TElAbstractCRL result = null;

    result = (TElAbstractCRL)FCRLs.getItem(index);
    return result;
  }

  public final byte[] getOCSPResponse(int index)
  {
    byte[] result = new byte[0];

    result = (byte[])FOCSPResponses.getItem(index);
    return result;
  }

  protected ArrayList FCRLs = new ArrayList();
  protected ArrayList FOCSPResponses = new ArrayList();
 /**
 * <p>Contains certificates.</p>
 */
  protected TElMemoryCertStorage FCertificates = null;
 /**
 * <p>Non-standard revocation information.</p>
 */
  protected TElRelativeDistinguishedName FOtherInfo = new TElRelativeDistinguishedName();
  public TElPDFPublicKeyRevocationInfo()
  {
    FCertificates = new TElMemoryCertStorage(null);
  }

  public void Destroy()
  {
    clearCRLs();
    clearOCSPResponses();
    final Object[] tempObj = new Object[]{FCertificates};
    SBUtils.freeAndNil(tempObj);
    FCertificates = (TElMemoryCertStorage) tempObj[0];
    final Object[] tempObj2 = new Object[]{FCRLs};
    SBUtils.freeAndNil(tempObj2);
    FCRLs = (ArrayList) tempObj2[0];
    final Object[] tempObj3 = new Object[]{FOCSPResponses};
    SBUtils.freeAndNil(tempObj3);
    FOCSPResponses = (ArrayList) tempObj3[0];
    final Object[] tempObj4 = new Object[]{FOtherInfo};
    SBUtils.freeAndNil(tempObj4);
    FOtherInfo = (TElRelativeDistinguishedName) tempObj4[0];
    super.Destroy();
  }

  /**
   * The single-argument form clears this instance before copying.
   */
  public final void assign(TElPDFPublicKeyRevocationInfo source)
  {
    assign(source, true);
  }

  public final void assign(TElPDFPublicKeyRevocationInfo source, boolean clearDestination)
  {
    int i;
    int id;
    int __stop3;
    int __stop4;

    if (clearDestination)
      clear();
    // Certificates are exported into this store, so with clearDestination false they add to
    // whatever is already there.
    source.FCertificates.exportTo(FCertificates);
    for (i = 0, __stop3 = source.FCRLs.getCount() - 1; i <= __stop3; i++)
    {
      // A fresh factory CRL is added first and then filled. If filling throws and the default
      // exception handler does not ask for a rethrow, the half-filled entry is removed so no empty
      // CRL is left behind.
      id = addCRL();
      try
      {
        getCRL(id).assign((TElAbstractCRL)source.FCRLs.getItem(i));
      }
      catch (java.lang.Exception e)
      {
        
        if (SBBaseClasses.defaultExceptionHandler(e))
        {
        	throw e;
          }
        else
        {
        	removeCRL(id);
          }
      }
    } /* for */

    // Each response goes through add then set, so this instance holds its own clone of the source
    // bytes.
    for (i = 0, __stop4 = source.FOCSPResponses.getCount() - 1; i <= __stop4; i++)
    {
      id = addOCSPResponse();
      setOCSPResponse(id, source.getOCSPResponse(i));
    } /* for */
    FOtherInfo.assign(source.FOtherInfo);
  }

  /**
   * Returns the index of a new, empty CRL made by the default factory, for the caller to fill
   * through getCRL.
   */
  public final int addCRL()
  {
    int result = 0;
    TElAbstractCRL item = null;

    item = SBCRL.crlObjectFactory().createDefaultCRLObject();
    result = FCRLs.add_2(item);
    return result;
  }

  /**
   * The item is freed before removal, so references obtained earlier from getCRL must not be used
   * afterwards.
   */
  public final void removeCRL(int index)
  {
    ((TElCertificateRevocationList)FCRLs.getItem(index)).Free();
    FCRLs.removeAt(index);
  }

  public final void clearCRLs()
  {
    int i;
    int __stop6;

    for (i = 0, __stop6 = FCRLs.getCount() - 1; i <= __stop6; i++)
    {
      ((TElCertificateRevocationList)FCRLs.getItem(i)).Free();
      FCRLs.setItem(i, null);
    } /* for */
    FCRLs.clear();
  }

  /**
   * Stops at the first stored CRL for which sameCRL(CRL, true) holds; an empty list gives false.
   */
  public final boolean containsCRL(TElAbstractCRL CRL)
  {
    boolean result;
    int i;
    int __stop7;

    result = false;
    for (i = 0, __stop7 = FCRLs.getCount() - 1; i <= __stop7; i++)
      if (getCRL(i).sameCRL(CRL, true))
      {
        result = true;
        return result;
      } /* if */

    return result;
  }

  /**
   * Adds an empty placeholder and returns its index; setOCSPResponse then stores the real bytes.
   */
  public final int addOCSPResponse()
  {
    int result = 0;

    result = FOCSPResponses.add("");
    return result;
  }

  public final void setOCSPResponse(int index, byte[] value)
  {
    FOCSPResponses.setArrays(index, SBUtils.cloneArray(value));
  }

  public final void removeOCSPResponse(int index)
  {
    // The slot is emptied before it is removed from the list.
    FOCSPResponses.setArrays(index, SBUtils.emptyArray());
    FOCSPResponses.removeAt(index);
  }

  public final void clearOCSPResponses()
  {
    int i;
    int __stop8;

    for (i = 0, __stop8 = FOCSPResponses.getCount() - 1; i <= __stop8; i++)
    {
      FOCSPResponses.setArrays(i, SBUtils.emptyArray());
    } /* for */
    FOCSPResponses.clear();
  }

  /**
   * A null response counts as length 0, so it matches a stored empty response. Lengths are
   * compared first and bytes only when the lengths agree; returning from inside the loop still
   * runs the finally block.
   */
  public final boolean containsOCSPResponse(byte[] response)
  {
    boolean result;
    int i;
    int s;
    int __stop9;
    byte[] r = new byte[0];

    result = false;
    r = SBUtils.emptyArray();
    s = (response != null) ? response.length : 0;
    try
    {
      for (i = 0, __stop9 = getOCSPResponseCount() - 1; i <= __stop9; i++)
      {
        r = getOCSPResponse(i);
        if ((((r != null) ? r.length : 0) == s) && (SBUtils.compareMem(response, 0, r, 0, s)))
        {
          result = true;
          return result;
        } /* if */

      } /* for */
    }
    finally
    {
      final byte[][] tempArr = new byte[][]{r};
      SBUtils.releaseArray(tempArr);
      r = tempArr[0];
    } /* try */
    return result;
  }

  public final void clear()
  {
    FCertificates.clear();
    clearCRLs();
    clearOCSPResponses();
    FOtherInfo.clear();
  }

  /**
   * True only when the certificates, OCSP responses, CRLs and other info are all empty.
   */
  public final boolean isEmpty()
  {
    boolean result;

    result = (FCertificates.getCount() == 0) && (FOCSPResponses.getCount() == 0) && (FCRLs.getCount() == 0) && (FOtherInfo.getCount() == 0);
    return result;
  }

  public TElMemoryCertStorage getCertificates()
  {
    TElMemoryCertStorage result = null;

    result = FCertificates;
    return result;
  }

  public TElRelativeDistinguishedName getOtherInfo()
  {
    TElRelativeDistinguishedName result = null;

    result = FOtherInfo;
    return result;
  }


  public static void fpc_init_typed_consts_helper()
  {
  }
}
