/*
 * Record of eight byte-array fields holding decoded RSA private-key parts, with helpers that
 * initialize the record and copy it.
 */
package obnorix.Base;

import org.freepascal.rtl.FpcBaseRecordType;

public final class TElRSADecodedPrivateKey extends FpcBaseRecordType 
{

	public byte[] N;
	public byte[] E;
	public byte[] D;
	public byte[] P;
	public byte[] Q;
	public byte[] DP;
	public byte[] DQ;
	public byte[] QInv;

	@Override
	public final void fpcDeepCopy(FpcBaseRecordType Src) 
	{
		// Assigns this record's array references into Src, so both records then share the same
		// arrays.
		TElRSADecodedPrivateKey DstArgValue = (TElRSADecodedPrivateKey)Src;
		DstArgValue.N = N;
		DstArgValue.E = E;
		DstArgValue.D = D;
		DstArgValue.P = P;
		DstArgValue.Q = Q;
		DstArgValue.DP = DP;
		DstArgValue.DQ = DQ;
		DstArgValue.QInv = QInv;
	}

	public final void fpcInitializeRec() 
	{
		// Every field starts as an empty array rather than null.
		N = new byte[0];
		E = new byte[0];
		D = new byte[0];
		P = new byte[0];
		Q = new byte[0];
		DP = new byte[0];
		DQ = new byte[0];
		QInv = new byte[0];
	}


	public static void fpc_init_typed_consts_helper() 
	{
	}

	// initialization
	static
	{
		fpc_init_typed_consts_helper();
	}
}
