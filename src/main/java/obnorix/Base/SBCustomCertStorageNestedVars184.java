/*
 * A record of an int size and a byte buffer, each with an outer-prefixed twin. Both buffers start
 * null.
 */
package obnorix.Base;

import org.freepascal.rtl.FpcBaseRecordType;

final class SBCustomCertStorageNestedVars184 extends FpcBaseRecordType
{

	public int Size;
	public byte[] Buf;
	public int outerSize;
	public byte[] outerBuf;


	public SBCustomCertStorageNestedVars184()
	{

	}

}
