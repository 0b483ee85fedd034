package obnorix.Base;

import org.freepascal.rtl.AnsistringClass;
import org.freepascal.rtl.system;

public final class SBOCSPCommon {

	public static final short oseSuccessful = 0;
public static final short oseMalformedRequest = 1;
public static final short oseInternalError = 2;
public static final short oseTryLater = 3;
public static final short oseUnused1 = 4;
public static final short oseSigRequired = 5;
public static final short oseUnauthorized = 6;

public static final short csGood = 0;
public static final short csRevoked = 1;
public static final short csUnknown = 2;

public static final short ritName = 0;
public static final short ritKeyHash = 1;

public static final int reasonFlagToEnum(int reasonFlag){
int result = 0;
int x = 0;
x = reasonFlag;
if(x >= 1){
	if(x == 0x0001)
		result = 0;
	else
	if(x == 0x0002)
		result = 1;
	else
	if(x == 0x0004)
		result = 2;
	else
	if(x == 0x0008)
		result = 3;
	else
	if(x == 0x0010)
		result = 4;
	else
	if(x == 0x0020)
		result = 5;
	else
	if(x == 0x0040)
		result = 6;
	else
	if(x == 0x0080)
		result = 0;
	else
	if(x == 0x0100)
		result = 8;
	else
	if(x == 0x0200)
		result = 9;
	else
	if(x == 0x0400)
		result = 10;
}
return result;
}

public static final int enumToReasonFlag(int reason){
int result = 1;
int x = 0;
x = reason;
if(x >= 1){
	if(x == 1)
		result = 0x0002;
	else
	if(x == 2)
		result = 0x0004;
	else
	if(x == 3)
		result = 0x0008;
	else
	if(x == 4)
		result = 0x0010;
	else
	if(x == 5)
		result = 0x0020;
	else
	if(x == 6)
		result = 0x0040;
	else
	if(x == 8)
		result = 0x0100;
	else
	if(x == 9)
		result = 0x0200;
	else
	if(x == 10)
		result = 0x0400;
}
return result;
}

public static final byte[ ] readAsnInteger(byte[ ] data) {
byte[ ] nl = new byte[0];
byte[ ] result = new byte[0];
if((data != null ? data.length : 0) > 0 && (data[0] & 0xff) == 0){
	result = (byte[ ])system.fpc_setlength_dynarr_generic(nl,new byte[(data != null ? data.length : 0)-1],false, true);
	if((data != null ? data.length : 0) > 1)
		SBUtils.sbMove(data,1,result,0,result != null ? result.length : 0);
}
 else
	result = SBUtils.cloneArray(data);
return result;
}

public static TByteArrayConst SB_OCSP_OID_BASIC_RESPONSE = new TByteArrayConst();
public static TByteArrayConst SB_OCSP_OID_NONCE = new TByteArrayConst();
public static TByteArrayConst SB_OCSP_OID_OCSP_RESPONSE = new TByteArrayConst();
public static TByteArrayConst SB_OID_OCSP_RESPONSE = new TByteArrayConst();

static final String SB_OCSP_OID_BASIC_RESPONSE_STR = "\u002b\u0006\u0001\u0005\u0005\u0007\u0030\u0001\u0001";
static final String SB_OCSP_OID_NONCE_STR = "\u002b\u0006\u0001\u0005\u0005\u0007\u0030\u0001\u0002";
static final String SB_OCSP_OID_OCSP_RESPONSE_STR = "\u002b\u0006\u0001\u0005\u0005\u0007\u0030\u0001\u0004";
static final String SB_OID_OCSP_RESPONSE_STR = "\u002b\u0006\u0001\u0005\u0005\u0007\u0010\u0002";






public static final int ERROR_FACILITY_OCSP = 0x13000;
public static final short ERROR_OCSP_PROTOCOL_ERROR_FLAG = 0x800;
public static final int SB_OCSP_ERROR_NO_CERTIFICATES = ERROR_FACILITY_OCSP | 0x0801;
public static final int SB_OCSP_ERROR_NO_ISSUER_CERTIFICATES = ERROR_FACILITY_OCSP | 0x0802;
public static final int SB_OCSP_ERROR_WRONG_DATA = ERROR_FACILITY_OCSP | 0x0803;
public static final int SB_OCSP_ERROR_NO_EVENT_HANDLER = ERROR_FACILITY_OCSP | 0x0804;
public static final int SB_OCSP_ERROR_NO_PARAMETERS = ERROR_FACILITY_OCSP | 0x0805;
public static final int SB_OCSP_ERROR_NO_REPLY = ERROR_FACILITY_OCSP | 0x0806;
public static final int SB_OCSP_ERROR_WRONG_SIGNATURE = ERROR_FACILITY_OCSP | 0x0807;
public static final int SB_OCSP_ERROR_UNSUPPORTED_ALGORITHM = ERROR_FACILITY_OCSP | 0x0808;
public static final int SB_OCSP_ERROR_INVALID_RESPONSE = ERROR_FACILITY_OCSP | 0x0809;
public static final int SB_OCSP_ERROR_WRONG_HTTP_REPLY = ERROR_FACILITY_OCSP | 0x080A;








static {
TByteArrayConst.assign(SBUtils.createByteArrayConst(AnsistringClass.CreateFromLiteralStringBytes(SB_OCSP_OID_BASIC_RESPONSE_STR, (short)0))).fpcDeepCopy( SB_OCSP_OID_BASIC_RESPONSE);
TByteArrayConst.assign(SBUtils.createByteArrayConst(AnsistringClass.CreateFromLiteralStringBytes(SB_OCSP_OID_NONCE_STR, (short)0))).fpcDeepCopy( SB_OCSP_OID_NONCE);
TByteArrayConst.assign(SBUtils.createByteArrayConst(AnsistringClass.CreateFromLiteralStringBytes(SB_OCSP_OID_OCSP_RESPONSE_STR, (short)0))).fpcDeepCopy( SB_OCSP_OID_OCSP_RESPONSE);
TByteArrayConst.assign(SBUtils.createByteArrayConst(AnsistringClass.CreateFromLiteralStringBytes(SB_OID_OCSP_RESPONSE_STR, (short)0))).fpcDeepCopy( SB_OID_OCSP_RESPONSE);
}

private static final void finalizeOCSPCommon()
{
}

}
