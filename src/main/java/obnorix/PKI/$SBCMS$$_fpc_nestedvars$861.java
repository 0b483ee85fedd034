/*
 * A record of public fields: a TElCMSSignature in $self, an int hash algorithm code, hash function
 * objects in Func and BuggyFunc, a CalcBuggyValue flag, and PKCS#7 attributes in TmpAttrs. Three
 * of these have a $hidden-prefixed twin.
 */
package obnorix.PKI;

import org.freepascal.rtl.FpcBaseRecordType;

import obnorix.Base.TElHashFunction;
import obnorix.Base.TElPKCS7Attributes;

final class $SBCMS$$_fpc_nestedvars$861 extends FpcBaseRecordType {
  public TElHashFunction $hiddenFunc;
  public boolean CalcBuggyValue;
  public TElHashFunction BuggyFunc;
  public TElHashFunction $hiddenBuggyFunc;
  public TElCMSSignature $self;
  public TElPKCS7Attributes TmpAttrs;
  public TElPKCS7Attributes $hiddenTmpAttrs;
  public TElHashFunction Func;
  public int HashAlgorithm;

  public $SBCMS$$_fpc_nestedvars$861() {
  }
}
