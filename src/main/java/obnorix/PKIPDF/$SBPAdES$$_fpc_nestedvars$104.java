/*
 * Empty record type: no fields, only a public no-argument constructor.
 */
package obnorix.PKIPDF;

import org.freepascal.rtl.FpcBaseRecordType;

final class $SBPAdES$$_fpc_nestedvars$104 extends FpcBaseRecordType {

    public $SBPAdES$$_fpc_nestedvars$104() {}

}
