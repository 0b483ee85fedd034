package obnorix.XMLSecurity;

import org.freepascal.rtl.FpcBaseRecordType;

/**
 * Record of the decryption transform's nested routines; the text-node search needs no shared
 * variables.
 */
final class DecryptVars extends FpcBaseRecordType
{
}
