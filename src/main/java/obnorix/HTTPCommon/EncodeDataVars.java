/*
 * Empty package-private record type with no fields or methods of its own.
 */
package obnorix.HTTPCommon;

import org.freepascal.rtl.FpcBaseRecordType;

final class EncodeDataVars extends FpcBaseRecordType {
	public EncodeDataVars()
	{
	}
}
