/*
 * Holds an ordered list of TElXMLCertIDV2 entries and maps it to and from an XML element named
 * SigningCertificateV2 by default. loadFromXML turns each direct child element with local name
 * "Cert" into a new entry and appends it. saveToXML writes the base element and then appends each
 * entry in list order through the formatter. Entries can also be built from an X.509 certificate
 * by hashing it with a chosen digest method, and hasCertificate uses each entry's isMatch to find
 * a certificate. The list owns its entries: delete, clear and Destroy call Free on them.
 */
package obnorix.XMLSecurity;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.system;

import obnorix.Base.ArrayList;
import obnorix.Base.SBUtils;
import obnorix.Base.TElCustomCryptoProvider;
import obnorix.Base.TElHashFunction;
import obnorix.Base.TElX509Certificate;
import obnorix.XML.EElXMLAdESError;
import obnorix.XML.TElXMLCustomFormatter;
import obnorix.XML.TElXMLDOMDocument;
import obnorix.XML.TElXMLDOMElement;
import obnorix.XML.TElXMLDOMNode;

public class TElXMLCertIDListV2 extends TElXMLAdESElement {
  /**
   * Backing list of TElXMLCertIDV2 items; every constructor with arguments creates it, while the
   * no-argument constructor leaves it null, which isEmpty and clear tolerate but getCount does
   * not.
   */
  protected ArrayList FCertIDs;

  static {
    fpc_init_typed_consts_helper();
  }

  @Override
  protected TElXMLAdESElement createInstance() {
    TElXMLCertIDListV2 result = null;
    // The new instance is an empty list of the same version; entries are not copied.
    result =  new TElXMLCertIDListV2(FVersion);
    return result;
  }

  public final int getCount() {
    int result = 0;
    result = FCertIDs.getCount();
    return result;
  }

  public final TElXMLCertIDV2 getCertID(int index) {
    TElXMLCertIDV2 result = null;
    // Valid indexes run from 0 to getCount()-1; with 3 entries, index 3 or -1 raises
    // EElXMLAdESError with code 724995.
    if ( (index < 0) || (getCount() <= index) )
      throw new EElXMLAdESError(724995, "Index out of bounds (%d).", index );
    result = (TElXMLCertIDV2) FCertIDs.getItem(index);
    return result;
  }

  public TElXMLCertIDListV2(short AVersion) {
    super(AVersion, "SigningCertificateV2", false);
    FCertIDs = new ArrayList();
  }

  public TElXMLCertIDListV2(short AVersion, String AName) {
    super(AVersion, AName, false);
    FCertIDs = new ArrayList();
  }

  public TElXMLCertIDListV2(short AVersion, String AName, boolean AQualifiedForm) {
    super(AVersion, AName, AQualifiedForm);
    FCertIDs = new ArrayList();
  }

  @Override
  public void Destroy() {
    // Entries are freed before the list that holds them is released; releasing only the list would
    // leave them unfreed.
    clear();
    Object[] certIDsRef = new Object[] { FCertIDs };
    // freeAndNil gets the field through a one-element array so it can replace the reference, and
    // the result is copied back into FCertIDs.
    SBUtils.freeAndNil( certIDsRef );
    FCertIDs = (ArrayList) certIDsRef[0];
    super.Destroy();
  }

  @Override
  public void assign(TElXMLAdESElement source) {
    throw new EElXMLAdESError("Not implemented");
  }

  @Override
  public boolean isEmpty() {
    boolean result = false;
    // A list that was never created or was already destroyed counts as empty.
    if ( FCertIDs == null )
      return true;
    result = FCertIDs.getCount() == 0;    return result;
  }

  @Override
  public void loadFromXML(TElXMLDOMElement Node) {
    TElXMLDOMNode NodeChild = null;
    TElXMLCertIDV2 CertID = null;
    super.loadFromXML(Node);
    // Only direct children are scanned, so Cert elements nested deeper are not visited, and text,
    // comments and other elements are skipped.
    NodeChild = ( Node ).getFirstChild();
    while( 	NodeChild != null )
    {
      // node type 1 is an element node
      if ( ( ( NodeChild ).getNodeType() == 1 )
        && ( system.fpc_unicodestr_compare_equal( ( NodeChild ).getLocalName(), "Cert" ) == 0 ) )
      {
        // Each entry takes this list's version, not one read from the XML.
        CertID = new TElXMLCertIDV2( FVersion );
        try
        {
          CertID.loadFromXML((TElXMLDOMElement) NodeChild );
          add(CertID);
        }
        catch ( Throwable e )
        {
          // If loading or adding fails, the half-built entry is freed and the error is rethrown;
          // entries added earlier in the loop stay in the list.
          Object[] certIDRef = new Object[] { CertID };
          SBUtils.freeAndNil( certIDRef );
          throw e;
        }

      }
      NodeChild = ( NodeChild ).getNextSibling();
    }
  }

  @Override
  public TElXMLDOMElement saveToXML(TElXMLDOMDocument Document, TElXMLCustomFormatter Formatter) {
    TElXMLDOMElement result = null;
    result = super.saveToXML(Document, Formatter);
    // The count is read once, and entries are written in list order.
    for(int i = 0, stop = FCertIDs.getCount();i<stop;i++)
    {
      TElXMLCustomFormatter.appendElement( TElXMLCustomFormatter.class, Formatter , result , getCertID(i), Document);
    }
    return result;
  }

  public final int addCertificate(TElX509Certificate Certificate, short AVersion) {
    int result = 0;
    TElXMLCertIDV2 CertID = null;
    // -1 means the certificate was null and nothing was added.
    result = -1;
    if ( Certificate != null )
    {
      CertID = new TElXMLCertIDV2(AVersion);
      // This overload always uses SHA-1, storing the XML-DSig SHA-1 URI and the certificate's
      // 20-byte SHA-1 hash.
      CertID.getCertDigest().setDigestMethod("http://www.w3.org/2000/09/xmldsig#sha1");
      CertID.getCertDigest().setDigestValue( SBUtils.digestToBinary160( Certificate.getHashSHA1() ) );
      // Returns the new entry's index; duplicates are not checked, so adding the same certificate
      // twice yields two entries.
      result = FCertIDs.add_2( CertID );
    }
    return result;
  }

  public final int addCertificate(TElX509Certificate Certificate, short digestMethod, short AVersion) {
    int result = 0;
    TElXMLCertIDV2 CertID = null;
    TElHashFunction Hash = null;
    result = -1;
    if ( Certificate != null )
    {
      CertID = new TElXMLCertIDV2(AVersion);
      try
      {
        CertID.getCertDigest().setDigestMethod(SBXMLSec.digestMethodToURI(digestMethod));
        // Codes 1 and 0 reuse the certificate's own SHA-1 (20 bytes) and MD5 (16 bytes) hashes,
        // while any other code hashes the first getCertificateSize bytes of the certificate
        // binary.
        switch(digestMethod)
        {
          case 1: // SHA-1
            CertID.getCertDigest().setDigestValue(SBUtils.digestToBinary160( Certificate.getHashSHA1() ) );
            break;

          case 0: // MD5
            CertID.getCertDigest().setDigestValue(SBUtils.digestToBinary128( Certificate.getHashMD5() ) );
            break;
          default:
            Hash = new TElHashFunction(
              SBXMLSec.digestMethodToHashAlgorithm(digestMethod),
              (TElCustomCryptoProvider) null);
            try
            {
              Hash.update( Certificate.getCertificateBinary(), 0, Certificate.getCertificateSize() );
              CertID.getCertDigest().setDigestValue(Hash.finish() );
            }
            finally
            {
              // The finally block frees the hash object even when update or finish throws.
              Object[] hashRef = new Object[] { Hash };
              SBUtils.freeAndNil( hashRef );
              Hash = (TElHashFunction) hashRef[0];
            }

        }
      }
      catch ( Throwable e )
      {
        // On any failure the unfinished entry is freed and the error propagates, so the list is
        // unchanged.
        Object[] certIDRef = new Object[] { CertID };
        SBUtils.freeAndNil( certIDRef );
        throw e;
      }
      // The entry joins the list only after its digest method and value are both set.
      result = FCertIDs.add_2( CertID );

    }
    return result;
  }

  public final int hasCertificate(TElX509Certificate Certificate) {
    int result = 0;
    result = -1;
    if ( Certificate != null )
    {
      // Linear scan where the first match wins: if entries 0 and 2 both match, the result is 0,
      // and -1 means no match or a null certificate.
      for(int i = 0, stop = FCertIDs.getCount() - 1;i<=stop;i++)
      {
        if ( ( (TElXMLCertIDV2) FCertIDs.getItem(i) ).isMatch(Certificate ) )
        {
          result = i;
          break;
        }
      }
    }
    return result;
  }

  public final int add(TElXMLCertIDV2 Item) {
    int result = 0;
    // A null item is ignored and reported as -1 instead of being stored.
    if ( Item == null )
      result = -1;
    else
      result = FCertIDs.add_2( Item );
    return result;
  }

  public final void insert(int Index, TElXMLCertIDV2 Item) {
    // The index goes straight to ArrayList.insert, so range handling is that class's.
    FCertIDs.insert( Index, Item );
  }

  public final void delete(int index) {
    if ( (index < 0) || (getCount() <= index) )
      throw new EElXMLAdESError(724995, "Index out of bounds (%d).", index );
    ( (TElXMLCertIDV2) FCertIDs.getItem(index) ).Free();
    FCertIDs.removeAt(index);
  }

  @Override
  public void clear() {
    super.clear();
    if ( FCertIDs != null )
    {
      for(int i = 0, stop = FCertIDs.getCount() - 1;i<=stop;i++)
      {
        ( (TElXMLCertIDV2) FCertIDs.getItem(i) ).Free();
        // Each slot is nulled after its entry is freed, before the whole list is cleared.
        FCertIDs.setItem(i,null);
      }
      FCertIDs.clear();
    }
  }

  public TElXMLCertIDListV2() {
  }

  public static TElXMLCertIDListV2 create__fpcvirtualclassmethod__(Class cls, short AVersion, String AName, boolean AQualifiedForm) {
    TElXMLCertIDListV2 result = null;
    // cls is not used; this always builds a TElXMLCertIDListV2.
    result = new TElXMLCertIDListV2(AVersion, AName, AQualifiedForm);
    return result;
  }

  // Dispatches to create__fpcvirtualclassmethod__ of the given class
  public static TElXMLCertIDListV2 create(Class cls, short AVersion, String AName, boolean AQualifiedForm) {
    // Resolves create__fpcvirtualclassmethod__ on cls by name and parameter types and calls it
    // through the proc var, so the class passed in decides which factory runs.
    VirtualCreateProcVar procVar = new VirtualCreateProcVar();
    Class[] paramTypes = new Class[] { Class.class, short.class, String.class, boolean.class };
    new VirtualCreateProcVar(cls, "create__fpcvirtualclassmethod__", paramTypes).fpcDeepCopy(procVar);
    return procVar.invoke(AVersion, AName, AQualifiedForm);
  }

  public static void fpc_init_typed_consts_helper() {
  }

  /**
   * Wraps a bound factory method and casts its result to TElXMLCertIDListV2.
   */
  private static final class VirtualCreateProcVar extends FpcBaseProcVarType {
    public VirtualCreateProcVar(Object target, String methodName, Class[] paramTypes) {
      super(target, methodName, paramTypes);
    }

    public VirtualCreateProcVar(TMethod method) {
      super(method);
    }

    public VirtualCreateProcVar() {
    }

    public final TElXMLCertIDListV2 invoke(short AVersion, String AName, boolean AQualifiedForm) {
      Object[] args = new Object[] { AVersion, AName, AQualifiedForm };
      return (TElXMLCertIDListV2) invokeObjectFunc(args);
    }
  }

}
