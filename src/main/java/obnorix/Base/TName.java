/*
 * Holds the seven string parts of a distinguished name. fpcInitializeRec sets every part to the
 * empty string, and fpcDeepCopy copies each part from this record into another.
 */
package obnorix.Base;

import org.freepascal.rtl.FpcBaseRecordType;

// Defines the `TName` record type.
//
public final class TName extends FpcBaseRecordType {

  static {
    fpc_init_typed_consts_helper();
  }

  /**
   * The parameter named source is really the target: its fields are overwritten with this record's
   * values, and this record is left unchanged.
   */
  @Override
  public final void fpcDeepCopy(FpcBaseRecordType source) {
    final TName sourceCasted = (TName) source;
    sourceCasted.Country = Country;
    sourceCasted.StateOrProvince = StateOrProvince;
    sourceCasted.Locality = Locality;
    sourceCasted.Organization = Organization;
    sourceCasted.OrganizationUnit = OrganizationUnit;
    sourceCasted.CommonName = CommonName;
    sourceCasted.EMailAddress = EMailAddress;
  }

  /**
   * Call this before reading any field, because the fields start out null rather than empty.
   */
  public final void fpcInitializeRec() {
    Country = "";
    StateOrProvince = "";
    Locality = "";
    Organization = "";
    OrganizationUnit = "";
    CommonName = "";
    EMailAddress = "";
  }

  public static void fpc_init_typed_consts_helper() {
  }

  public String Country;
  public String StateOrProvince;
  public String Locality;
  public String Organization;
  public String OrganizationUnit;
  public String CommonName;
  public String EMailAddress;

}
