package obnorix.Base;

import org.freepascal.rtl.AnsistringClass;

public final class SBAttrCert
{
	public final static short ERROR_FACILITY_ATTRCERT = (short)0x9200;
	
	public final static int SB_ATTRCER_ERROR_WRONG_FORMAT = (ERROR_FACILITY_ATTRCERT & 0xffff) + 0x0001;
	
	public final static int SB_ATTRCER_ERROR_FIELD_MISSING = (ERROR_FACILITY_ATTRCERT & 0xffff) + 0x0002;
	
	public final static int SB_ATTRCER_ERROR_WRONG_FIELD = (ERROR_FACILITY_ATTRCERT & 0xffff) + 0x0003;
	
	public static final byte[] acWriteBitString(byte[] Value)
	{
		byte[] Result = new byte[0];
		Result = SBUtils.sbConcatArrays((byte)0, Value);
		return Result;
	}
	
	public static final byte[] acReadBitString(byte[] Value)
	{
		byte[] Result = new byte[0];
		if ((Value != null? Value.length : 0) <= 0 || (( ((int)Value[0] & 0xff) ) != (byte)0))
		{
			Result = SBStrUtils.sbCopy(Value);
		}
		else
		{
			Result = SBStrUtils.sbCopy(Value, 1, (Value != null? Value.length : 0) - 1);
		}
		return Result;
	}
	
	public static TByteArrayConst SB_OID_ATTRIBUTE_CERT = new TByteArrayConst();
	
	public static TByteArrayConst SB_OID_AC_AUDIT_IDENTITY = new TByteArrayConst();
	
	public static TByteArrayConst SB_OID_AC_PROXYING = new TByteArrayConst();
	
	public static TByteArrayConst SB_OID_AC_TARGET_INFORMATION = new TByteArrayConst();
	
	public static TByteArrayConst SB_OID_AC_AA_CONTROLS = new TByteArrayConst();
	
	public static TByteArrayConst SB_OID_AC_AUTHENTICATION_INFO = new TByteArrayConst();
	
	public static TByteArrayConst SB_OID_AC_ACCESS_IDENTITY = new TByteArrayConst();
	
	public static TByteArrayConst SB_OID_AC_CHARGING_IDENTITY = new TByteArrayConst();
	
	public static TByteArrayConst SB_OID_AC_GROUP = new TByteArrayConst();
	
	public static TByteArrayConst SB_OID_AC_ENC_ATTRS = new TByteArrayConst();
	
	public static TByteArrayConst SB_OID_AC_AT_ROLE = new TByteArrayConst();
	
	public static TByteArrayConst SB_OID_AC_AT_CLEARANCE = new TByteArrayConst();
	
	public static TByteArrayConst SB_OID_AC_NO_REV_AVAIL = new TByteArrayConst();
	
	public static final String SB_OID_ATTRIBUTE_CERT_STR = "";
	
	public static final String SB_OID_AC_AUDIT_IDENTITY_STR = "";
	
	public static final String SB_OID_AC_PROXYING_STR = "";
	
	public static final String SB_OID_AC_TARGET_INFORMATION_STR = "";
	
	public static final String SB_OID_AC_AA_CONTROLS_STR = "";
	
	public static final String SB_OID_AC_AUTHENTICATION_INFO_STR = "";
	
	public static final String SB_OID_AC_ACCESS_IDENTITY_STR = "";
	
	public static final String SB_OID_AC_CHARGING_IDENTITY_STR = "";
	
	public static final String SB_OID_AC_GROUP_STR = "";
	
	public static final String SB_OID_AC_ENC_ATTRS_STR = "";
	
	public static final String SB_OID_AC_AT_ROLE_STR = "";
	
	public static final String SB_OID_AC_AT_CLEARANCE_STR = "";
	
	public static final String SB_OID_AC_NO_REV_AVAIL_STR = "";
	
	static final String SWrongAttrCertFormat = "";
	
	static final String SMandatoryFieldMissing = "";
	
	static final String SWrongFieldValue = "";
	
	private static final void finalizeImplicit()
	{
		try
		{
		}
		finally
		{
		}
	}
	
	static
	{
		TByteArrayConst.assign(SBUtils.createByteArrayConst(AnsistringClass.CreateFromLiteralStringBytes("\u0055\u0004\u003a", (short)0))).fpcDeepCopy(SB_OID_ATTRIBUTE_CERT);
		TByteArrayConst.assign(SBUtils.createByteArrayConst(AnsistringClass.CreateFromLiteralStringBytes("\u002b\u0006\u0001\u0005\u0005\u0007\u0001\u0004", (short)0))).fpcDeepCopy(SB_OID_AC_AUDIT_IDENTITY);
		TByteArrayConst.assign(SBUtils.createByteArrayConst(AnsistringClass.CreateFromLiteralStringBytes("\u002b\u0006\u0001\u0005\u0005\u0007\u0001\n", (short)0))).fpcDeepCopy(SB_OID_AC_PROXYING);
		TByteArrayConst.assign(SBUtils.createByteArrayConst(AnsistringClass.CreateFromLiteralStringBytes("\u0055\u001d\u0037", (short)0))).fpcDeepCopy(SB_OID_AC_TARGET_INFORMATION);
		TByteArrayConst.assign(SBUtils.createByteArrayConst(AnsistringClass.CreateFromLiteralStringBytes("\u002b\u0006\u0001\u0005\u0005\u0007\u0001\u0006", (short)0))).fpcDeepCopy(SB_OID_AC_AA_CONTROLS);
		TByteArrayConst.assign(SBUtils.createByteArrayConst(AnsistringClass.CreateFromLiteralStringBytes("\u002b\u0006\u0001\u0005\u0005\u0007\n\u0001", (short)0))).fpcDeepCopy(SB_OID_AC_AUTHENTICATION_INFO);
		TByteArrayConst.assign(SBUtils.createByteArrayConst(AnsistringClass.CreateFromLiteralStringBytes("\u002b\u0006\u0001\u0005\u0005\u0007\n\u0002", (short)0))).fpcDeepCopy(SB_OID_AC_ACCESS_IDENTITY);
		TByteArrayConst.assign(SBUtils.createByteArrayConst(AnsistringClass.CreateFromLiteralStringBytes("\u002b\u0006\u0001\u0005\u0005\u0007\n\u0003", (short)0))).fpcDeepCopy(SB_OID_AC_CHARGING_IDENTITY);
		TByteArrayConst.assign(SBUtils.createByteArrayConst(AnsistringClass.CreateFromLiteralStringBytes("\u002b\u0006\u0001\u0005\u0005\u0007\n\u0004", (short)0))).fpcDeepCopy(SB_OID_AC_GROUP);
		TByteArrayConst.assign(SBUtils.createByteArrayConst(AnsistringClass.CreateFromLiteralStringBytes("\u002b\u0006\u0001\u0005\u0005\u0007\n\u0006", (short)0))).fpcDeepCopy(SB_OID_AC_ENC_ATTRS);
		TByteArrayConst.assign(SBUtils.createByteArrayConst(AnsistringClass.CreateFromLiteralStringBytes("\u0055\u0004\u0048", (short)0))).fpcDeepCopy(SB_OID_AC_AT_ROLE);
		TByteArrayConst.assign(SBUtils.createByteArrayConst(AnsistringClass.CreateFromLiteralStringBytes("\u0055\u0004\u0037", (short)0))).fpcDeepCopy(SB_OID_AC_AT_CLEARANCE);
		TByteArrayConst.assign(SBUtils.createByteArrayConst(AnsistringClass.CreateFromLiteralStringBytes("\u0055\u001d\u0038", (short)0))).fpcDeepCopy(SB_OID_AC_NO_REV_AVAIL);
	}
}
