package obnorix.Base;

import org.freepascal.rtl.AnsistringClass;

/**
 * Object identifiers shared by the timestamping (TSP) client and server.
 */
public final class SBTSPCommon
{
	/** 1.3.6.1.4.1.311.3.2.1: Authenticode timestamp request. */
	public static TByteArrayConst SB_TSP_OID_AUTHENTICODE_TIMESTAMP = new TByteArrayConst();
	/** 1.2.840.113549.1.7.1: PKCS#7 data. */
	public static TByteArrayConst SB_TSP_OID_PKCS7_DATA = new TByteArrayConst();

	static final String SB_TSP_OID_AUTHENTICODE_TIMESTAMP_STR = "\u002b\u0006\u0001\u0004\u0001\u0082\u0037\u0003\u0002\u0001";
	static final String SB_TSP_OID_PKCS7_DATA_STR = "\u002a\u0086\u0048\u0086\u00f7\r\u0001\u0007\u0001";

	static
	{
		TByteArrayConst.assign(SBUtils.createByteArrayConst(AnsistringClass.CreateFromLiteralStringBytes(SB_TSP_OID_AUTHENTICODE_TIMESTAMP_STR, (short)0))).fpcDeepCopy(SB_TSP_OID_AUTHENTICODE_TIMESTAMP);
		TByteArrayConst.assign(SBUtils.createByteArrayConst(AnsistringClass.CreateFromLiteralStringBytes(SB_TSP_OID_PKCS7_DATA_STR, (short)0))).fpcDeepCopy(SB_TSP_OID_PKCS7_DATA);
	}
}
