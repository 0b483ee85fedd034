/*
 * Models one certificate identifier: a certificate digest in a CertDigest child, an optional
 * IssuerSerialV2 byte value and an optional URI attribute, under the element name Cert by default.
 * loadFromXML reads the URI attribute, then the CertDigest and IssuerSerialV2 children found in
 * this element's namespace, base64-decoding the latter. saveToXML writes them back: the URI
 * attribute when non-empty, the CertDigest element, then IssuerSerialV2 when non-empty. isMatch
 * recomputes a digest of a given certificate with the stored digest method and compares the bytes;
 * the list class relies on it to look certificates up.
 */
package obnorix.XMLSecurity;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.system;

import obnorix.Base.SBBaseClasses;
import obnorix.Base.SBUtils;
import obnorix.Base.TElCustomCryptoProvider;
import obnorix.Base.TElHashFunction;
import obnorix.Base.TElX509Certificate;
import obnorix.XML.EElXMLAdESError;
import obnorix.XML.SBXMLDefs;
import obnorix.XML.SBXMLUtils;
import obnorix.XML.TElXMLCustomFormatter;
import obnorix.XML.TElXMLDOMDocument;
import obnorix.XML.TElXMLDOMElement;

public class TElXMLCertIDV2 extends TElXMLAdESElement {
  /**
   * Owned by this entry and freed in Destroy.
   */
  protected TElXMLDigestAlgAndValue FCertDigest;
  /**
   * An empty or null array means the value is absent; it is then not written.
   */
  protected byte[] FIssuerSerialV2;
  /**
   * An empty or null string means no URI attribute is written.
   */
  protected String FURI;

  static {
    fpc_init_typed_consts_helper();
  }

  @Override
  protected TElXMLAdESElement createInstance() {
    TElXMLCertIDV2 result = null;
    // The fresh instance is empty; this entry's values are not copied.
    result =  new TElXMLCertIDV2(FVersion);
    return result;
  }

  public TElXMLCertIDV2(short AVersion) {
    super(AVersion, "Cert", false);
    // The digest child is always named CertDigest, whatever element name this entry uses.
    FCertDigest = new TElXMLDigestAlgAndValue(AVersion, "CertDigest");
    FIssuerSerialV2 = new byte[0];
    FURI = SBXMLDefs.EmptyXMLString;
  }

  public TElXMLCertIDV2(short AVersion, String AName) {
    super(AVersion, AName, false);
    FCertDigest = new TElXMLDigestAlgAndValue(AVersion, "CertDigest");
    FIssuerSerialV2 = new byte[0];
    FURI = SBXMLDefs.EmptyXMLString;
  }

  public TElXMLCertIDV2(short AVersion, String AName, boolean AQualifiedForm) {
    super(AVersion, AName, AQualifiedForm);
    FCertDigest = new TElXMLDigestAlgAndValue(AVersion, "CertDigest");
    FIssuerSerialV2 = new byte[0];
    FURI = SBXMLDefs.EmptyXMLString;
  }

  @Override
  public void Destroy() {
    // Each field is released through a one-element array and the returned reference is stored
    // back.
    byte[][] issuerSerialRef = new byte[][] { FIssuerSerialV2 };
    SBUtils.releaseArray( issuerSerialRef );
    FIssuerSerialV2 = issuerSerialRef[0];
    Object[] certDigestRef = new Object[] { FCertDigest };
    SBUtils.freeAndNil( certDigestRef );
    FCertDigest = (TElXMLDigestAlgAndValue) certDigestRef[0];
    String[] uriRef = new String[] { FURI };
    SBUtils.releaseString( uriRef );
    FURI = uriRef[0];
    super.Destroy();
  }

  @Override
  public void assign(TElXMLAdESElement source) {
    throw new EElXMLAdESError("Not implemented");
  }

  @Override
  public void clear() {
    super.clear();
    FCertDigest.clear();
    // The digest object is kept and only cleared, so getCertDigest stays usable after clear.
    FIssuerSerialV2 = new byte[0];
    FURI = SBXMLDefs.EmptyXMLString;
  }

  @Override
  public boolean isEmpty() {
    boolean result = false;
    // The URI is not considered, so an entry holding only a URI still reports empty.
    result = FCertDigest.isEmpty() && ((FIssuerSerialV2 != null ? FIssuerSerialV2.length :  0) == 0);
    return result;
  }

  @Override
  public void loadFromXML(TElXMLDOMElement Node) {
    TElXMLDOMElement NodeChild = null;
    super.loadFromXML(Node);
    FURI = ( Node ).getAttribStrings("URI");
    // A missing child leaves the current digest or IssuerSerialV2 untouched, so loading into an
    // entry that was not cleared keeps its older values.
    NodeChild = SBXMLSec.findChildElementXAdES(Node, "CertDigest", FNamespaceURI);
    if ( NodeChild != null )
      FCertDigest.loadFromXML( NodeChild );
    NodeChild = SBXMLSec.findChildElementXAdES(Node, "IssuerSerialV2", FNamespaceURI);
    if ( NodeChild != null )
      FIssuerSerialV2 = SBXMLUtils.convertFromBase64String(SBXMLUtils.getStrictTextFromXMLElement(NodeChild) );
  }

  @Override
  public TElXMLDOMElement saveToXML(TElXMLDOMDocument Document, TElXMLCustomFormatter Formatter) {
    TElXMLDOMElement result = null;
    TElXMLDOMElement NodeChild = null;
    String Base64String = "";
    result = super.saveToXML(Document, Formatter);
    if ( (FURI == null ? 0 : FURI.length()) > 0 )
      ( result ).setAttribStrings("URI", FURI);
    // CertDigest is always written, even when empty.
    TElXMLCustomFormatter.appendElement( TElXMLCustomFormatter.class, Formatter , result , FCertDigest, Document);
    if ( (FIssuerSerialV2 != null ? FIssuerSerialV2.length :  0) > 0 )
    {
      NodeChild = Document.createElementNS( FNamespaceURI, "IssuerSerialV2");
      Base64String = SBXMLUtils.convertToBase64String(FIssuerSerialV2);
      TElXMLCustomFormatter.appendElementWithText( TElXMLCustomFormatter.class, Formatter ,
        result , NodeChild, Base64String , (short) 1);
    }
    return result;
  }

  public final boolean isMatch(TElX509Certificate Certificate) {
    boolean result = false;
    byte[] DigestValue = new byte[0];
    TElHashFunction Hash = null;
    result = false;
    if ( Certificate != null )
    {
      // For the SHA-1 URI, the stored value is compared with the certificate's own 20-byte SHA-1
      // hash.
      if ( system.fpc_unicodestr_compare_equal( getCertDigest().getDigestMethod(), "http://www.w3.org/2000/09/xmldsig#sha1" ) == 0 )
      {
        DigestValue = SBUtils.digestToBinary160( Certificate.getHashSHA1() );
        result = SBUtils.compareMem(getCertDigest().getDigestValue(), DigestValue);
        // The temporary digest is released right after the comparison.
        SBUtils.releaseArray( new byte[][] { DigestValue } );
      }
      else
        if ( system.fpc_unicodestr_compare_equal( getCertDigest().getDigestMethod(), "http://www.w3.org/2001/04/xmldsig-more#md5" ) == 0 )
        {
          // For the MD5 URI, the comparison uses the certificate's 16-byte MD5 hash.
          DigestValue = SBUtils.digestToBinary128( Certificate.getHashMD5() );
          result = SBUtils.compareMem(getCertDigest().getDigestValue(), DigestValue);
          SBUtils.releaseArray( new byte[][] { DigestValue } );
        }
        else
        {
          try
          {
            // Any other URI is mapped to a method code and then to a hash algorithm, and the
            // certificate bytes are hashed afresh.
            Hash = new TElHashFunction(
              SBXMLSec.digestMethodToHashAlgorithm(
              SBXMLSec.uriToDigestMethod(getCertDigest().getDigestMethod())),
              (TElCustomCryptoProvider) null);
            try
            {
              Hash.update( Certificate.getCertificateBinary(), 0, Certificate.getCertificateSize() );
              DigestValue = Hash.finish();
              result = SBUtils.compareMem(getCertDigest().getDigestValue(), DigestValue);
              SBUtils.releaseArray( new byte[][] { DigestValue } );
            }
            finally
            {
              Object[] hashRef = new Object[] { Hash };
              SBUtils.freeAndNil( hashRef );
              Hash = (TElHashFunction) hashRef[0];
            }

          }
          catch ( Exception e )
          {
            // Errors, such as a URI with no mapping, go to the default handler; they are rethrown
            // only if it returns true, otherwise the result stays false.
            if ( SBBaseClasses.defaultExceptionHandler(e) )
              throw e;
          }

        }
    }
    return result;
  }

  /**
   * Returns the owned object itself, so changes through it alter this entry.
   */
  public TElXMLDigestAlgAndValue getCertDigest() {
    TElXMLDigestAlgAndValue result = null;
    result = FCertDigest;
    return result;
  }

  public byte[] getIssuerSerialV2() {
    byte[] result = null;
    result = FIssuerSerialV2;
    return result;
  }

  /**
   * Stores the reference as given; null is accepted, since isEmpty and saveToXML treat it as
   * length 0.
   */
  public void setIssuerSerialV2(byte[] value) {
    FIssuerSerialV2 = value;
  }

  public String getURI() {
    String result = "";
    result = FURI;
    return result;
  }

  /**
   * A null or empty URI is omitted on save.
   */
  public void setURI(String value) {
    FURI = value;
  }

  /**
   * Leaves every field null, so clear, isEmpty and saveToXML need one of the other constructors.
   */
  public TElXMLCertIDV2() {
  }

  public static TElXMLCertIDV2 create__fpcvirtualclassmethod__(Class cls, short AVersion, String AName, boolean AQualifiedForm) {
    TElXMLCertIDV2 result = null;
    // cls is not used; this always builds a TElXMLCertIDV2.
    result = new TElXMLCertIDV2(AVersion, AName, AQualifiedForm);
    return result;
  }

  // Dispatches to create__fpcvirtualclassmethod__ of the given class
  public static TElXMLCertIDV2 create(Class cls, short AVersion, String AName, boolean AQualifiedForm) {
    // Looks up the factory method on cls by name and parameter types and invokes it, so the given
    // class decides which factory runs.
    VirtualCreateProcVar procVar = new VirtualCreateProcVar();
    Class[] paramTypes = new Class[] { Class.class, short.class, String.class, boolean.class };
    new VirtualCreateProcVar(cls, "create__fpcvirtualclassmethod__", paramTypes).fpcDeepCopy(procVar);
    return procVar.invoke(AVersion, AName, AQualifiedForm);
  }

  public static void fpc_init_typed_consts_helper() {
  }

  private static final class VirtualCreateProcVar extends FpcBaseProcVarType {
    public VirtualCreateProcVar(Object target, String methodName, Class[] paramTypes) {
      super(target, methodName, paramTypes);
    }

    public VirtualCreateProcVar(TMethod method) {
      super(method);
    }

    public VirtualCreateProcVar() {
    }

    public final TElXMLCertIDV2 invoke(short AVersion, String AName, boolean AQualifiedForm) {
      Object[] args = new Object[] { AVersion, AName, AQualifiedForm };
      return (TElXMLCertIDV2) invokeObjectFunc(args);
    }
  }

}
