/*
 * Retrieves X.509 certificates over LDAP by turning a requested location into one or more LDAP
 * URLs and searching each in turn. retrieveCertificate builds the candidate URL list, either the
 * location itself or each configured server joined with it by makeURL, and calls searchURL for
 * each. searchURL points the shared client at the URL's host and port, binds, searches and
 * unbinds. The first attribute value of a single-entry response that loads as a certificate ends
 * the whole search. Both the client and the server list are created in each constructor and freed
 * in Destroy.
 */
package obnorix.LDAP;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;

import obnorix.Base.SBBaseClasses;
import obnorix.Base.SBDumper;
import obnorix.Base.SBStrUtils;
import obnorix.Base.SBUtils;
import obnorix.Base.TElCustomCertificateRetriever;
import obnorix.Base.TElStringList;
import obnorix.Base.TElX509Certificate;
import obnorix.Base.TSBBaseObject;
import obnorix.Base.TSBDumperDetailLevel;
import obnorix.Base.TSBGeneralName;

public class TElLDAPCertificateRetriever extends TElCustomCertificateRetriever
{
  /**
   * Reused by every searchURL call, which overwrites its address and port with those of the URL
   * being searched, so the client holds the last searched server after each call.
   */
  protected TElLDAPSClient FLDAPSClient;
  /**
   * Base URLs consulted only when the requested location lacks the LDAP prefix; each entry is
   * joined with that location by makeURL.
   */
  protected TElStringList FServerList;
  /**
   * Parses the URL, runs one search on its DN with its scope, filter and attribute list, and
   * returns the response. It returns null when the client is not active after bind, and the caller
   * must free the response.
   */
  protected final TElLDAPResponse searchURL(String url)
  {
    String[] attrs = new String[0];
    TElLDAPURL lURL = null;
    TElLDAPResponse res = null;
    if (SBDumper.Dumper != null && (SBDumper.Dumper.getLevel().fpcOrdinal()) != 0)
      SBDumper.Dumper.writeString(TSBDumperDetailLevel.ddlDebug, "LDAP", "SBLDAPCertRetriever", "TElLDAPCertificateRetriever", "SearchURL", "URL: " + url);
    lURL = new TElLDAPURL(url);
    try 
    {
      FLDAPSClient.setAddress(lURL.getHost());
      // The mask keeps the value within 0..65535 before it becomes the client's port.
      FLDAPSClient.setPort(lURL.getPort() & 0xffff);
      // Copies the URL's attribute names into a plain array, as the search call takes one; with no
      // attributes the array stays empty.
      attrs = new String[lURL.getAttributes().getCount()];
      int i = 0;
      while (true)
      {
        if (i > lURL.getAttributes().getCount() - 1) break;
        attrs[i] = lURL.getAttributes().getString(i);
        i++;
      }
      FLDAPSClient.bind();
      try 
      {
        // bind does not throw when it fails to connect, so the search runs only if the client
        // reports itself active; otherwise res stays null.
        if (FLDAPSClient.getActive())
          res = FLDAPSClient.search(lURL.getDN(), lURL.getScope(), lURL.getFilter(), attrs, false);
      }
      finally
      {
        // Unbinding in finally closes the session even when the search throws.
        FLDAPSClient.unbind();
      }
    }
    finally
    {
      // The parsed URL and the attribute array are released whether or not the bind or search
      // failed.
      Object[] __tempObj0 = {lURL};
      lURL = null;
      SBUtils.freeAndNil(__tempObj0);
      String[][] __tempArr0 = {attrs};
      SBUtils.releaseArray(__tempArr0);
      attrs = __tempArr0[0];
    }
    if (SBDumper.Dumper != null && (SBDumper.Dumper.getLevel().fpcOrdinal()) != 0)
    {
      if (res != null)
        SBDumper.Dumper.writeString(TSBDumperDetailLevel.ddlDebug, "LDAP", "SBLDAPCertRetriever", "TElLDAPCertificateRetriever", "SearchURL", "Result Count: " + SBStrUtils.intToStr(res.getCount()));
    }
    return res;
  }

  public TElLDAPCertificateRetriever()
  {
    super();
    FLDAPSClient = new TElLDAPSClient();
    FServerList = new TElStringList();
  }

  /**
   * Frees the server list and then the client before the inherited cleanup. Both fields are nulled
   * first so nothing reaches a freed object through them.
   */
  public void Destroy()
  {
    Object[] tempObj = {FServerList};
    FServerList = null;
    SBUtils.freeAndNil(tempObj);
    tempObj = new Object[] {FLDAPSClient};
    FLDAPSClient = null;
    SBUtils.freeAndNil(tempObj);
    super.Destroy();
  }

  public boolean supportsLocation(TSBGeneralName nameType, String url)
  {
    boolean result;
    if (SBDumper.Dumper != null && (SBDumper.Dumper.getLevel().fpcOrdinal()) != 0)
    {
      SBDumper.Dumper.writeString(TSBDumperDetailLevel.ddlDebug, "LDAP", "SBLDAPCertRetriever", "TElLDAPCertificateRetriever", "SupportsLocation", "NameType: " + SBStrUtils.intToStr(nameType.fpcOrdinal()));
      SBDumper.Dumper.writeString(TSBDumperDetailLevel.ddlDebug, "LDAP", "SBLDAPCertRetriever", "TElLDAPCertificateRetriever", "SupportsLocation", "URI: " + url);
    }
    result = (nameType.fpcOrdinal() == 4 && SBStrUtils.stringIndexOf(SBStrUtils.upperCase(url), "LDAP") == 1) || nameType.fpcOrdinal() == 2;
    if (SBDumper.Dumper != null && (SBDumper.Dumper.getLevel().fpcOrdinal()) != 0)
      SBDumper.Dumper.writeString(TSBDumperDetailLevel.ddlDebug, "LDAP", "SBLDAPCertRetriever", "TElLDAPCertificateRetriever", "SupportsLocation", "Result: " + SBUtils.sbBoolToStr(result));
    return result;
  }

  public TElX509Certificate retrieveCertificate(TElX509Certificate lastCert, TSBGeneralName nameType, String url)
  {
    RetrieveCertificateVars vars = new RetrieveCertificateVars();
    byte[] berContainer = new byte[0];
    TElStringList servers = null;
    TElLDAPResponse lResponse = null;
    TElLDAPSearchEntryMessage lSEntry = null;
    TElLDAPPartialAttribute lAttr = null;
    TElX509Certificate lCert = null;
    if (SBDumper.Dumper != null && (SBDumper.Dumper.getLevel().fpcOrdinal()) != 0)
    {
      SBDumper.Dumper.writeString(TSBDumperDetailLevel.ddlDebug, "LDAP", "SBLDAPCertRetriever", "TElLDAPCertificateRetriever", "RetrieveCertificate", "NameType: " + SBStrUtils.intToStr(nameType.fpcOrdinal()));
      SBDumper.Dumper.writeString(TSBDumperDetailLevel.ddlDebug, "LDAP", "SBLDAPCertRetriever", "TElLDAPCertificateRetriever", "RetrieveCertificate", "URL: " + url);
    }
    lCert = null;
    // Ordinal 4 is accepted here even without the LDAP prefix, unlike in supportsLocation, because
    // such a location is then resolved against FServerList. An empty URL skips all work and
    // returns null.
    if ((nameType.fpcOrdinal() == 4 || nameType.fpcOrdinal() == 2) && !SBStrUtils.stringIsEmpty(url))
    {
      try 
      {
        servers = new TElStringList();
        try 
        {
          if (SBStrUtils.stringIndexOf(SBStrUtils.upperCase(url), "LDAP") != 1)
          {
            for (int i = 0; i <= FServerList.getCount() - 1; i++)
              servers.add($retrieveCertificate$92$makeURL(vars, FServerList.getString(i), url));
          }
          else
          {
            servers.add(url);
          }
          // Servers are tried in list order, and the label lets a successful certificate load
          // leave every nested loop at once.
          serverLoop:
          for (int i = 0; i <= servers.getCount() - 1; i++)
          {
            try 
            {
              lResponse = searchURL(servers.getString(i));
            }
            catch (Exception e)
            {
              // When the handler returns false, a failed search is treated as a miss and the next
              // server is tried; otherwise the exception is rethrown.
              if (!SBBaseClasses.defaultExceptionHandler(e))
                continue;
              throw e;
            }
            // only a single search result entry (code 100) is processed
            if (lResponse == null || (lResponse.getCount()) != 1 || (lResponse.getMessage(0).getCode()) != 100)
              continue;
            try 
            {
              // The cast is safe only because code 100 was checked above. Every value of every
              // non-empty attribute is then tried as certificate data.
              lSEntry = (TElLDAPSearchEntryMessage)lResponse.getMessage(0);
              for (int j = 0; j <= lSEntry.getCount() - 1; j++)
              {
                lAttr = lSEntry.getAttribute(j);
                if (lAttr == null || (lAttr.getCount() == 0))
                  continue;
                for (int k = 0; k <= lAttr.getCount() - 1; k++)
                {
                  berContainer = (lAttr.getValue(k).getValue());
                  // Empty values are skipped so no certificate object is created for them.
                  if ((berContainer != null ? berContainer.length : 0) == 0)
                    continue;
                  lCert = new TElX509Certificate();
                  try 
                  {
                    lCert.loadFromBufferAuto(berContainer, 0, berContainer != null ? berContainer.length : 0, "");
                    if (SBDumper.Dumper != null && (SBDumper.Dumper.getLevel().fpcOrdinal()) != 0)
                    {
                      SBDumper.Dumper.writeString(TSBDumperDetailLevel.ddlTrace, "LDAP", "SBLDAPCertRetriever", "TElLDAPCertificateRetriever", "RetrieveCertificate", "Result Value:");
                      SBDumper.Dumper.writeBinary(TSBDumperDetailLevel.ddlTrace, "LDAP", "SBLDAPCertRetriever", "TElLDAPCertificateRetriever", "RetrieveCertificate", berContainer, 0, berContainer != null ? berContainer.length : 0);
                    }
                    // Success ends the search with lCert set, and that loaded certificate is what
                    // the method returns.
                    break serverLoop;
                  }
                  catch (Exception e)
                  {
                    if (!SBBaseClasses.defaultExceptionHandler(e))
                    {
                      // A value that fails to load frees its certificate and resets lCert to null,
                      // so a later failure never leaves a half-loaded certificate to be returned.
                      Object[] __tempObj0 = {lCert};
                      lCert = null;
                      SBUtils.freeAndNil(__tempObj0);
                      continue;
                    }
                    throw e;
                  }
                }
              }
            }
            finally
            {
              // Each server's response is freed before the next server is tried, including after a
              // successful break.
              Object[] __tempObj1 = {lResponse};
              lResponse = null;
              SBUtils.freeAndNil(__tempObj1);
            }
          }
        }
        finally
        {
          Object[] __tempObj2 = {servers};
          servers = null;
          SBUtils.freeAndNil(__tempObj2);
        }
      }
      catch (Exception e)
      {
        // An exception the handler does not claim is swallowed here, and the method returns
        // whatever lCert holds.
        if (SBBaseClasses.defaultExceptionHandler(e))
        {
          throw e;
        }
      }
    }
    // Null when no candidate URL yielded a loadable certificate.
    return lCert;
  }

  public static final String $retrieveCertificate$92$makeURL(RetrieveCertificateVars vars, String URL, String filter)
  {
    String result = "";
    String tmp = "";
    if ((URL != null ? URL.length() : 0) > 0)
    {
      if (URL.charAt(((URL != null ? URL.length() : 0))-1) != '/')
        URL = URL + "/";
      result = URL + filter;
    }
    return result;
  }

  public TElLDAPSClient getLDAPSClient()
  {
    return FLDAPSClient;
  }

  public TElStringList getServerList()
  {
    return FServerList;
  }

  /**
   * This constructor creates FLDAPSClient and FServerList, as the default constructor does.
   */
  public TElLDAPCertificateRetriever(TSBBaseObject owner)
  {
    super(owner);
    FLDAPSClient = new TElLDAPSClient();
    FServerList = new TElStringList();
  }

  /**
   * Target that create resolves by name on the given class; it always builds a retriever with the
   * no-argument constructor.
   */
  public static TElLDAPCertificateRetriever create__fpcvirtualclassmethod__(Class cls)
  {
    return new TElLDAPCertificateRetriever();
  }
  /**
   * Looks up create__fpcvirtualclassmethod__ on cls through a procedure-variable wrapper and
   * invokes it, casting the result to this type.
   */
  public static TElLDAPCertificateRetriever create(Class cls)
  {
    final class CreateProcVarType extends FpcBaseProcVarType
    {
      public TElLDAPCertificateRetriever invoke()
      {
        Object[] tempArr = new Object[0];
        return (TElLDAPCertificateRetriever)super.invokeObjectFunc(tempArr);
      }

      public CreateProcVarType(TMethod a)
      {
        super(a);
      }

      public CreateProcVarType(Object self, String procName, Class[] parameters)
      {
        super(self, procName, parameters);
      }

      public CreateProcVarType()
      {
      }
    }
    
    CreateProcVarType createProcVar = new CreateProcVarType();
    createProcVar = new CreateProcVarType(cls, "create__fpcvirtualclassmethod__", new Class[] {Class.class});
    return createProcVar.invoke();
  }


  static
  {
    fpc_init_typed_consts_helper();
  }
  public static void fpc_init_typed_consts_helper()
  {
  }
}
