/*
 * Models a timestamp element of an XAdES signature: a list of hash data entries, plus an optional
 * encapsulated timestamp token and an optional XML timestamp. The entries are filled by
 * loadFromXML from HashDataInfo or Include children, or by callers through getHashDataInfos.
 * timestamp() hashes the entries' data in list order, sends the digest to a TSP client and stores
 * the reply token in the encapsulated part. getTimestampInfo parses that token into an info
 * object, which checkTimestamp uses to recompute the same digest and compare it. Both digests
 * depend on the list's content and order, so the entries must be in place and unchanged between
 * stamping and checking.
 */
package obnorix.XMLSecurity;

import org.freepascal.rtl.FpcBaseProcVarType;

import obnorix.Base.SBStrUtils;
import obnorix.Base.SBUtils;
import obnorix.Base.TElCPParameters;
import obnorix.Base.TElClientTSPInfo;
import obnorix.Base.TElCustomCryptoProvider;
import obnorix.Base.TElCustomCryptoProviderManager;
import obnorix.Base.TElCustomTSPClient;
import obnorix.Base.TElHashFunction;
import obnorix.Base.TElTSPReply;
import obnorix.XML.EElXMLAdESError;
import obnorix.XML.TElXMLCustomFormatter;
import obnorix.XML.TElXMLDOMDocument;
import obnorix.XML.TElXMLDOMElement;
import obnorix.XML.TElXMLDOMNode;

public class TElXMLTimestamp extends TElXMLCustomTimestamp 
{
  /**
   * Entries whose hash data is fed, in list order, into both timestamp() and checkTimestamp();
   * Destroy frees the list.
   */
  protected TElXMLHashDataInfoList FHashDataInfos;
  /**
   * Null means absent; the getter creates it on demand, and saveToXML writes it only when it is
   * non-null and non-empty.
   */
  protected TElXMLEncapsulatedPKIData FEncapsulatedTimestamp;
  protected TElXMLAnyType FXMLTimestamp;
  
  static
  {
    fpc_init_typed_consts_helper();
  }
  
  /**
   * Builds a fresh instance of the same version through the one-argument constructor, so the copy
   * always gets the local name "TimeStamp", whatever name this instance has.
   */
  protected TElXMLAdESElement createInstance()
  {
    TElXMLAdESElement result = null;
    result = new TElXMLTimestamp(FVersion);
    return result;
  }
  
  /**
   * Creating on first access yields an empty object, so isEmpty stays true and saveToXML still
   * omits it until data is loaded or set.
   */
  public final TElXMLEncapsulatedPKIData getEncapsulatedTimestamp()
  {
    TElXMLEncapsulatedPKIData result = null;
    if (FEncapsulatedTimestamp == null)
      FEncapsulatedTimestamp = new TElXMLEncapsulatedPKIData(FVersion, "EncapsulatedTimeStamp");
    
    result = FEncapsulatedTimestamp;
    return result;
  }
  
  public final TElXMLAnyType getXMLTimestamp()
  {
    TElXMLAnyType result = null;
    if (FXMLTimestamp == null)
      FXMLTimestamp = new TElXMLAnyType(FVersion, "XMLTimeStamp");
    
    result = FXMLTimestamp;
    return result;
  }
  
  public TElXMLTimestamp()
  {
  }
  
  /**
   * Each constructor starts with an empty entry list and both timestamp parts absent.
   */
  public TElXMLTimestamp(short version)
  {
    super(version, "TimeStamp", false);
    FHashDataInfos = new TElXMLHashDataInfoList();
    FEncapsulatedTimestamp = null;
    FXMLTimestamp = null;
  }
  
  public TElXMLTimestamp(short version, String localName)
  {
    super(version, localName, false);
    FHashDataInfos = new TElXMLHashDataInfoList();
    FEncapsulatedTimestamp = null;
    FXMLTimestamp = null;
  }
  
  public TElXMLTimestamp(short version, String localName, boolean unqualified)
  {
    super(version, localName, unqualified);
    FHashDataInfos = new TElXMLHashDataInfoList();
    FEncapsulatedTimestamp = null;
    FXMLTimestamp = null;
  }
  
  /**
   * Frees the owned parts before the base; freeAndNil works through a one-element array, and the
   * nulled reference is copied back into the field.
   */
  public void Destroy()
  {
    Object[] refObj_FEncapsulatedTimestamp = new Object[] { FEncapsulatedTimestamp };
    SBUtils.freeAndNil(refObj_FEncapsulatedTimestamp);
    FEncapsulatedTimestamp = (TElXMLEncapsulatedPKIData) refObj_FEncapsulatedTimestamp[0];
    
    
    Object[] refObj_FXMLTimestamp = new Object[] { FXMLTimestamp };
    SBUtils.freeAndNil(refObj_FXMLTimestamp);
    FXMLTimestamp = (TElXMLAnyType) refObj_FXMLTimestamp[0];
    
    Object[] refObj_FHashDataInfos = new Object[] { FHashDataInfos };
    SBUtils.freeAndNil(refObj_FHashDataInfos);
    FHashDataInfos = (TElXMLHashDataInfoList) refObj_FHashDataInfos[0];
    
    super.Destroy();
  }
  
  public void assign(TElXMLAdESElement source)
  {
    throw new EElXMLAdESError("Not implemented");
  }
  
  /**
   * After clear, both parts are null, so the getters will recreate empty ones.
   */
  public void clear()
  {
    super.clear();
    FHashDataInfos.clear();
    Object[] refObj_FEncapsulatedTimestamp = new Object[] { FEncapsulatedTimestamp };
    SBUtils.freeAndNil(refObj_FEncapsulatedTimestamp);
    FEncapsulatedTimestamp = (TElXMLEncapsulatedPKIData) refObj_FEncapsulatedTimestamp[0];
    
    Object[] refObj_FXMLTimestamp = new Object[] { FXMLTimestamp };
    SBUtils.freeAndNil(refObj_FXMLTimestamp);
    FXMLTimestamp = (TElXMLAnyType) refObj_FXMLTimestamp[0];
    
  }
  
  public boolean isEmpty()
  {
    boolean result = false;
    // True only with no entries and both parts absent or empty; loading one Include child gives a
    // count of 1 and makes this false.
    result = (FHashDataInfos.getCount() == 0) && ((FXMLTimestamp == null) || FXMLTimestamp.isEmpty()) && ((FEncapsulatedTimestamp == null) || FEncapsulatedTimestamp.isEmpty());
    return result;
  }
  
  public void loadFromXML(TElXMLDOMElement parent)
  {
    TElXMLDOMElement timestampElement = null;
    TElXMLDOMNode child = null;
    TElXMLHashDataInfo hashDataInfo = null;
    // The base element is loaded first; the two timestamp parts are then looked up in
    // FNamespaceURI before the children are scanned in document order.
    super.loadFromXML(parent);
    timestampElement = SBXMLSec.findChildElementXAdES(parent, "EncapsulatedTimeStamp", FNamespaceURI);
    if (timestampElement != null)
      getEncapsulatedTimestamp().loadFromXML(timestampElement);
    
    timestampElement = SBXMLSec.findChildElementXAdES(parent, "XMLTimeStamp", FNamespaceURI);
    if (timestampElement != null)
      getXMLTimestamp().loadFromXML(timestampElement);
    
    child = parent.getFirstChild();
    while (child != null)
    {
      // Matches element children by local name, ignoring case and namespace, so both HashDataInfo
      // and hashdatainfo are accepted.
      if (((child.getNodeType() == 1) && ("hashdatainfo".equals(SBStrUtils.stringToLowerInvariant(child.getLocalName())))))
      {
        hashDataInfo = new TElXMLHashDataInfo(FVersion);
        try
        {
          hashDataInfo.loadFromXML((TElXMLDOMElement) child);
          FHashDataInfos.add(hashDataInfo);
        }
        catch (Throwable e)
        {
          // the list owns the item only once it was added
          Object[] refObj_hashDataInfo = new Object[] { hashDataInfo };
          SBUtils.freeAndNil(refObj_hashDataInfo);
          hashDataInfo = (TElXMLHashDataInfo) refObj_hashDataInfo[0];
          throw e;
        }
        
      }
      else
      {
        // An Include element only supplies its URI attribute; no hash data is loaded from it here.
        if ((child.getNodeType() == 1) && ("include".equals(SBStrUtils.stringToLowerInvariant(child.getLocalName()))))
        {
          hashDataInfo = new TElXMLHashDataInfo(FVersion);
          hashDataInfo.setURI(((TElXMLDOMElement)child).getAttribStrings("URI"));
          FHashDataInfos.add(hashDataInfo);
        }
      }
      
      child = child.getNextSibling();
    }
    
  }
  
  public TElXMLDOMElement saveToXML(TElXMLDOMDocument document, TElXMLCustomFormatter formatter)
  {
    TElXMLDOMElement result = null;
    int i = 0;
    TElXMLDOMElement parent = null;
    // Children are appended in a fixed order: every entry, then the encapsulated token, then the
    // XML timestamp.
    parent = super.saveToXML(document, formatter);
    for (i = 0; i <= FHashDataInfos.getCount() - 1; i++)
    {
      TElXMLCustomFormatter.appendElement(TElXMLCustomFormatter.class, formatter, parent, FHashDataInfos.getHashDataInfo(i), document);
    }

    if (( FEncapsulatedTimestamp != null ) && ( !FEncapsulatedTimestamp.isEmpty() ))
      TElXMLCustomFormatter.appendElement(TElXMLCustomFormatter.class, formatter, parent, FEncapsulatedTimestamp, document);

    
    if (( FXMLTimestamp != null ) && ( !FXMLTimestamp.isEmpty() ))
      TElXMLCustomFormatter.appendElement(TElXMLCustomFormatter.class, formatter, parent, FXMLTimestamp, document);

    
    result = parent;
    return result;
  }
  
  public TElClientTSPInfo getTimestampInfo()
  {
    TElClientTSPInfo result = null;
    TElClientTSPInfo info = null;
    info = null;
    // Returns null when no encapsulated token exists; otherwise the result of parsing its raw
    // bytes, ready to pass to checkTimestamp.
    if (FEncapsulatedTimestamp != null)
      info = SBXMLAdES.parseTimestampInfo(FEncapsulatedTimestamp.getData());
    
    result = info;
    return result;
  }
  
  /**
   * Returns false for a null info or when the message imprint yields algorithm 0. Otherwise it
   * hashes the concatenated hash data of every entry, skipping empty ones, so entries of 3 and 5
   * bytes are hashed as one 8-byte stream, exactly as timestamp() does.
   */
  public boolean checkTimestamp(TElClientTSPInfo info, TElCustomCryptoProviderManager cryptoProviderManager, TElCustomCryptoProvider cryptoProvider)
  {
    boolean result = false;
    byte[] expectedDigest = new byte[0];
    byte[] realDigest = new byte[0];
    TElHashFunction hash = null;
    int i = 0;
    byte[] hdi = new byte[0];
    int algorithm = 0;
    result = false;
    if (info != null)
    {
      {
        final byte[][] __r0 = new byte[1][];
        final byte[][] __p = __r0;
        __p[0] = expectedDigest;
        // The one-element array acts as an out parameter: the imprint digest comes back in it, and
        // the algorithm is the return value.
        algorithm = SBXMLAdES.parseTimestampMessageImprint(info, __p);
        expectedDigest = __r0[0];
      }
      
      if (algorithm != 0)
      {
        hash = new TElHashFunction(algorithm, (TElCPParameters) null, cryptoProviderManager, cryptoProvider);
        try
        {
          for (i = 0; i <= FHashDataInfos.getCount() - 1; i++)
          {
            hdi = FHashDataInfos.getHashDataInfo(i).getHashData();
            if ( (hdi != null ? hdi.length : 0) > 0)
              hash.update(hdi, 0, ( hdi != null ? hdi.length : 0 ));
            
          }
          realDigest = hash.finish();
          // Lengths are compared first, so compareContent only runs on digests of equal length.
          result = ((expectedDigest != null ? expectedDigest.length : 0) == ( realDigest != null ? realDigest.length : 0 )) && SBUtils.compareContent(expectedDigest, realDigest);
        }
        finally
        {
          Object[] refObj_hash = new Object[] { hash };
          SBUtils.freeAndNil(refObj_hash);
          hash = (TElHashFunction) refObj_hash[0];
          {
            final byte[][] __r1 = new byte[1][];
            final byte[][] __p = __r1;
            __p[0] = hdi;
            SBUtils.releaseArray(__p);
            hdi = __r1[0];
          }
          
          {
            final byte[][] __r2 = new byte[1][];
            final byte[][] __p = __r2;
            __p[0] = expectedDigest;
            SBUtils.releaseArray(__p);
            expectedDigest = __r2[0];
          }
          
          {
            final byte[][] __r3 = new byte[1][];
            final byte[][] __p = __r3;
            __p[0] = realDigest;
            SBUtils.releaseArray(__p);
            realDigest = __r3[0];
          }
          
        }
        
      }
      
    }
    
    return result;
  }
  
  /**
   * Returns the client's result code; with a null client it returns 0 without a request, leaving
   * the encapsulated data empty.
   */
  public int timestamp(TElCustomTSPClient client, TElCustomCryptoProviderManager cryptoProviderManager, TElCustomCryptoProvider cryptoProvider)
  {
    int result = 0;
    TElTSPReply reply = new TElTSPReply();
    byte[] digest = new byte[0];
    TElHashFunction hash = null;
    int i = 0;
    byte[] hdi = new byte[0];
    result = 0;
    if (FEncapsulatedTimestamp == null)
      FEncapsulatedTimestamp = new TElXMLEncapsulatedPKIData(FVersion, "EncapsulatedTimeStamp");
    
    // Clearing the data first means a failed or skipped request never leaves an earlier token
    // behind.
    FEncapsulatedTimestamp.FData = new byte[0];
    digest = new byte[0];
    if (client != null)
    {
      try
      {
        // The client's own hash algorithm is used, and the token's message imprint later tells
        // checkTimestamp which algorithm to repeat.
        hash = new TElHashFunction(client.getHashAlgorithm(), (TElCPParameters) null, cryptoProviderManager, cryptoProvider);
        try
        {
          for (i = 0; i <= FHashDataInfos.getCount() - 1; i++)
          {
            hdi = FHashDataInfos.getHashDataInfo(i).getHashData();
            if ( (hdi != null ? hdi.length : 0) > 0)
              hash.update(hdi, 0, ( hdi != null ? hdi.length : 0 ));
            
          }
          digest = hash.finish();
        }
        finally
        {
          Object[] refObj_hash = new Object[] { hash };
          SBUtils.freeAndNil(refObj_hash);
          hash = (TElHashFunction) refObj_hash[0];
        }
        
        result = client.timestamp(digest, reply);
        // Only a zero result stores the reply token; any other code leaves the data empty.
        if (result == 0)
          FEncapsulatedTimestamp.FData = reply.ReplyCMS;
      }
      finally
      {
        final byte[][] __r0 = new byte[1][];
        final byte[][] __p = __r0;
        __p[0] = digest;
        SBUtils.releaseArray(__p);
        digest = __r0[0];
      }
      
    }
    
    return result;
  }
  
  public TElXMLHashDataInfoList getHashDataInfos()
  {
    TElXMLHashDataInfoList result = null;
    result = FHashDataInfos;
    return result;
  }
  
  /**
   * Replaces the reference without freeing the previous object; whatever is assigned is later
   * freed by Destroy or clear.
   */
  public void setEncapsulatedTimestamp(TElXMLEncapsulatedPKIData value)
  {
    FEncapsulatedTimestamp = value;
  }
  
  public void setXMLTimestamp(TElXMLAnyType value)
  {
    FXMLTimestamp = value;
  }
  
  /**
   * The static factory that create looks up by this name on the given class.
   */
  public static TElXMLTimestamp create__fpcvirtualclassmethod__(Class __self, short version, String localName, boolean unqualified)
  {
    TElXMLTimestamp result = null;
    result = new TElXMLTimestamp(version, localName, unqualified);
    return result;
  }
  
  /**
   * The parameter types start with Class because the target factory takes __self as its first
   * argument; the bound method is copied into invoker and then called with the other three values.
   */
  public static TElXMLTimestamp create(Class __self, short version, String localName, boolean unqualified)
  {
    // dispatches by name to the class-specific create__fpcvirtualclassmethod__
    final VirtualCreateMethod invoker = new VirtualCreateMethod();
    Class[] paramTypes = new Class[] { Class.class, short.class, String.class, boolean.class };
    new VirtualCreateMethod(__self, "create__fpcvirtualclassmethod__", paramTypes).fpcDeepCopy(invoker);
    return invoker.invoke(version, localName, unqualified);
  }
  
  public static void fpc_init_typed_consts_helper()
  {
  }
  
  /**
   * Wraps the reflective call; invoke boxes the three arguments and casts the returned object.
   */
  private static final class VirtualCreateMethod extends FpcBaseProcVarType
  {
    public VirtualCreateMethod(Object target, String methodName, Class[] paramTypes)
    {
      super(target, methodName, paramTypes);
    }
    
    public VirtualCreateMethod()
    {
    }
    
    public final TElXMLTimestamp invoke(short version, String localName, boolean unqualified)
    {
      Object[] args = new Object[] { version, localName, unqualified };
      return (TElXMLTimestamp) invokeObjectFunc(args);
    }
  }
  
}
