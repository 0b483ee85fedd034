/*
 * Describes a versioned identifier and tests whether a given string names it. A root instance
 * keeps a default string, a latest string and a list of accepted version strings. A derived
 * instance is built from a base instance plus an anchor suffix and keeps a reference to that base.
 * isEqual first tries the default string, then either searches the root's version list or strips
 * the anchor and recurses through the chain of bases.
 */
package obnorix.XML;

import org.freepascal.rtl.TObject;
import org.freepascal.rtl.system;

import obnorix.Base.SBStrUtils;
import obnorix.Base.SBUtils;

public class TElVersionURI extends TObject  {
  String FDefaultVersion;
  String FLatestVersion;
  String[] FVersions;
  TElVersionURI FBaseURI;
  String FAnchor;

  public TElVersionURI (String defaultVersion, String latestVersion, String[] versions) {
    super();
    FBaseURI = null;
    FAnchor = SBStrUtils.EmptyString;
    FDefaultVersion = defaultVersion;
    FLatestVersion = latestVersion;
    // The array is copied element by element, so later changes to the caller's array do not reach
    // this instance; a null array gives an empty list.
    FVersions = new String[versions == null ? 0 : versions.length];
    for (int i = 0; i <= ((versions == null ? 0 : versions.length) - 1); i++) {
      FVersions[i] = versions[i];
    }
  }

  /**
   * Requires a non-null base whose default version is non-empty, since its last character is read.
   * For example, base default "a#", base latest "L" and anchor "b" give default "ab" and latest
   * "Lb".
   */
  public TElVersionURI (TElVersionURI baseUri, String anchor) {
    super();
    FBaseURI = baseUri;
    FAnchor = anchor;
    FLatestVersion = this.FBaseURI.getLatestVersion() + FAnchor;
    // A trailing '#' of the base default version is dropped before the anchor is appended
    if (FBaseURI.getDefaultVersion().charAt(FBaseURI.getDefaultVersion().length() - 1) != '#') {
      FDefaultVersion = FBaseURI.getDefaultVersion() + FAnchor;
    } 
    else
{
      FDefaultVersion = SBStrUtils.stringSubstring(FBaseURI.getDefaultVersion(), 1, FBaseURI.getDefaultVersion().length() - 1) + FAnchor;
    } 

    FVersions = new String[baseUri.FVersions == null ? 0 : baseUri.FVersions.length];
    for (int i = 0; i <= ((FVersions == null ? 0 : FVersions.length) - 1); i++) {
      FVersions[i] = baseUri.FVersions[i];
    }
  }

  public TElVersionURI () {
  }

  @Override
public void Destroy()  {
    FBaseURI = null;
    // Each string field goes through a one-element array so the release helper can replace it, and
    // the result is stored back into the field.
    String[] anchorRef = new String[] {FAnchor};
    SBUtils.releaseString(anchorRef);
    FAnchor = anchorRef[0];
    String[] latestRef = new String[] {FLatestVersion};
    SBUtils.releaseString(latestRef);
    FLatestVersion = latestRef[0];
    String[] defaultRef = new String[] {FDefaultVersion};
    SBUtils.releaseString(defaultRef);
    FDefaultVersion = defaultRef[0];
    String[][] versionsRef = new String[][] {FVersions};
    SBUtils.releaseArray(versionsRef);
    FVersions = versionsRef[0];
    super.Destroy();
  }

  public final boolean isEqual(String uRI)  {
    boolean result;
    String tmp = "";
    int i = 0;
    int j = 0;
    int k = 0;

    result = true;
    if (system.fpc_unicodestr_compare_equal(uRI, FDefaultVersion) == 0) {
      return result;
    }

    // Without a base, a trailing '#' on the candidate is ignored only when matching the version
    // list, not when matching the latest string.
    if (FBaseURI == null) {
      result = system.fpc_unicodestr_compare_equal(uRI, FLatestVersion) == 0;
      if (!result && (uRI == null ? 0 : uRI.length()) > 0) {
        tmp = uRI;
        if (tmp.charAt(tmp.length() - 1) == '#') {
          tmp = SBStrUtils.stringSubstring(tmp, 1, tmp.length() - 1);
        } 

        k = (FVersions == null ? 0 : FVersions.length) - 1;
        for (i = 0; i <= k; i++) {
          result = system.fpc_unicodestr_compare_equal(tmp, FVersions[i]) == 0;
          if (result) {
            break;
          } 
        }

        String[] tmpRef = new String[] {tmp};
        SBUtils.releaseString(tmpRef);
      } 
;
    } 
    else {
      result = true;
      // j is the length of the prefix left once the anchor is removed. For anchor "b" and
      // candidate "ab", j is 1, the last character matches, and the base is asked about "a". A
      // candidate no longer than the anchor is rejected.
      j = (uRI == null ? 0 : uRI.length()) - (FAnchor == null ? 0 : FAnchor.length());
      if (j > 0) {
        k = (FAnchor == null ? 0 : FAnchor.length());
        for (i = 1; i <= k; i++) {
          if (FAnchor.charAt(i - 1) != uRI.charAt(j + i - 1)) {
            result = false;
            break;
          } 

        }

        if (result) {
          result = this.FBaseURI.isEqual(SBStrUtils.stringSubstring(uRI, 1, j));
        } 
;
      } 
      else
{
        result = false;
      } 

    } 

    return result;
  }

  public String getDefaultVersion()  {
    String value = "";
    value = FDefaultVersion;
    return value;
  }

  public void setDefaultVersion(String value)  {
    FDefaultVersion = value;
  }

  public String getLatestVersion()  {
    String value = "";
    value = FLatestVersion;
    return value;
  }

  static {
    fpc_init_typed_consts_helper();
  }

  public static void fpc_init_typed_consts_helper()  {

  }
}
