package obnorix.Base;

import org.freepascal.rtl.system;

public final class SBDC {
			
	public static final int ERROR_FACILITY_DC = 0x20000;

	// DC error codes
	public static final int SB_DC_ERROR_BAD_ASYNC_STATE = ERROR_FACILITY_DC + 0x001;
	public static final int SB_DC_ERROR_BAD_ASYNC_DATA = ERROR_FACILITY_DC + 0x002;
	public static final int SB_DC_ERROR_REMOTE_ERROR = ERROR_FACILITY_DC + 0x003;
	public static final int SB_DC_ERROR_DC_MODULE_UNAVAILABLE = ERROR_FACILITY_DC + 0x004;
	public static final int SB_DC_ERROR_REQUEST_UNAUTHENTICATED = ERROR_FACILITY_DC + 0x005;
	public static final int SB_DC_ERROR_NO_SIGNING_CERT = ERROR_FACILITY_DC + 0x006;

	// Asynchronous State Types
	public static final String SB_AST_STANDARD = "standard";
	public static final String SB_ASST_PKCS1SIG = "pkcs1sig";
	public static final String SB_ASST_PKCS7SIG = "pkcs7sig";

	// Signing Algorithm Types
	public static String SB_DC_SIGTYPE_PKCS1 = "pkcs1";
	public static String SB_DC_SIGTYPE_PSK = "psk";

	// Signing parameter keys
	public static String SB_DC_SIGPARAM_HASHALG = "HashAlg";
	public static String SB_DC_SIGPARAM_SIGNING_CERTIFICATE = "SigningCertificate";
	public static String SB_DC_SIGPARAM_OTHER_CERTIFICATE = "OtherCertificate";
	public static String SB_DC_SIGPARAM_SALT = "Salt";
	public static String SB_DC_SIGPARAM_KEYID = "KeyID";

	// Default preshared secret
	public static String SB_DC_DEF_PSK  = "1E1206E4-0A2D-48B5-964C-50D8B66B943E";

	// Default iterations count
	public static final short SB_DC_PSK_ITERATIONS  = 1024;

	// Default salt length
	public static final byte SB_DC_PSK_SALT_LENGTH = 16;

	public static byte[] SB_DC_REQUESTED_CERTIFICATES_OPTION_TO_CODE = new byte[4];
	public static TSBDCRequestedCertificatesOption[] SB_DC_REQUESTED_CERTIFICATES_OPTION_FROM_CODE = new TSBDCRequestedCertificatesOption[4];
	
	public static final String dcBoolToStr(boolean value)
	{
		return (!value) ? "false" : "true";
	}

	public static final boolean dcStrToBool(String value, boolean defaultValue)
	{
		if (SBStrUtils.stringEquals(value, "true"))
		{
			return true;
		}
		else
		{
			if (SBStrUtils.stringEquals(value, "false"))
			{
				return false;
			}
			else 
			{
				return defaultValue;
			}
		}
	}

	public static final byte[] dcBoolToByteArray(boolean value)
	{
		return SBStrUtils.strToUTF8(dcBoolToStr(value));
	}

	public static final boolean dcByteArrayToBool(byte[] value, boolean defaultValue)
	{
		return dcStrToBool(SBStrUtils.utf8ToStr(value), defaultValue);
	}


	//internal

	static final String SInvalidFormat = "Invalid format";
	static final String SDocumentElementExpected = "Document element expected";
	static final String SRequiredNodeNotFound = "Required node not found";
	static final String SUnsupportedMessageType = "Unsupported message type";
	static final String SBadBooleanValue = "Bad boolean value";
	static final String SBadObjectType = "Bad object type";
	static final String SBadStateFormat = "Bad asynchronous state format";
	static final String SEncodingObjectNotFound = "Encoding object not found";

	static final String booleanToStr(boolean value)
	{
		return SBConstants.BooleanStrings[(value ? 1 : 0)];
	}

	static final boolean strToBoolean(String value)
	{
		String vl = SBStrUtils.lowerCase(value);
		if ("true".equals(vl))
		{
			return true;
		}
		else
		{
			if ("false".equals(vl))
			{
				return false;
			}
			else 
			{
				throw new EElDCMessageError(SBDC.SBadBooleanValue);
			}
		}
	}

	static final String OP_STR_RAWSIGN = "Sign.Raw";
	static final String OP_STR_PKCS7SIGN = "Sign.PKCS7";
	static final String OP_STR_UNKNOWN = "Unknown";

	static final String operationTypeToStr(TSBDCOperation operation)
	{
		switch (operation)
		{
			case dcRawSign:
				return OP_STR_RAWSIGN;
				
			case dcPKCS7Sign:
				return OP_STR_PKCS7SIGN;
			
			default:
				return OP_STR_UNKNOWN;
		}
	}

	static final TSBDCOperation strToOperationType(String op)
	{
		if (SBUtils.compareStr(SBStrUtils.lowerCase(op), SBStrUtils.lowerCase(OP_STR_RAWSIGN)) == 0)
		{
			return TSBDCOperation.dcRawSign;			
		}
		else if (SBUtils.compareStr(SBStrUtils.lowerCase(op), SBStrUtils.lowerCase(OP_STR_PKCS7SIGN)) == 0)
		{
			return TSBDCOperation.dcPKCS7Sign;
		}
		else
		{
			return TSBDCOperation.dcUnknown;
		}
	}

	static final String RC_STR_NONE = "None";
	static final String RC_STR_SIGNING_ONLY = "Signing";
	static final String RC_STR_CHAIN = "Chain";
	static final String RC_STR_ALL = "All";
	static final String RC_STR_UNKNOWN = "Unknown";

	static final String requestedCertificatesToStr(TSBDCRequestedCertificatesOption value)
	{
		switch (value)
		{
			case rcoNone:
				return RC_STR_NONE;
				
			case rcoSigningOnly:
				return RC_STR_SIGNING_ONLY;

			case rcoChain:
				return RC_STR_CHAIN;
				
			case rcoAllAvailable:
				return RC_STR_ALL;

			default:
				return RC_STR_UNKNOWN;
		}
	}

	static final TSBDCRequestedCertificatesOption strToRequestedCertificates(String s)
	{
		if (SBUtils.compareStr(SBStrUtils.lowerCase(s), SBStrUtils.lowerCase(RC_STR_NONE)) == 0)
		{
			return TSBDCRequestedCertificatesOption.rcoNone;			
		}
		else if (SBUtils.compareStr(SBStrUtils.lowerCase(s), SBStrUtils.lowerCase(RC_STR_SIGNING_ONLY)) == 0)
		{
			return TSBDCRequestedCertificatesOption.rcoSigningOnly;	
		}
		else if (SBUtils.compareStr(SBStrUtils.lowerCase(s), SBStrUtils.lowerCase(RC_STR_CHAIN)) == 0)
		{
			return TSBDCRequestedCertificatesOption.rcoChain;	
		}
		else if (SBUtils.compareStr(SBStrUtils.lowerCase(s), SBStrUtils.lowerCase(RC_STR_ALL)) == 0)
		{
			return TSBDCRequestedCertificatesOption.rcoAllAvailable;		
		}
		else
		{
			return TSBDCRequestedCertificatesOption.rcoNone;
		}
	}
	
    static
    {
		system.fpc_tcon_byte_array_from_string("\u0001\u0203", SB_DC_REQUESTED_CERTIFICATES_OPTION_TO_CODE, 0, 4);
		
    	SB_DC_REQUESTED_CERTIFICATES_OPTION_FROM_CODE[0] = TSBDCRequestedCertificatesOption.rcoNone;
    	SB_DC_REQUESTED_CERTIFICATES_OPTION_FROM_CODE[1] = TSBDCRequestedCertificatesOption.rcoSigningOnly;
    	SB_DC_REQUESTED_CERTIFICATES_OPTION_FROM_CODE[2] = TSBDCRequestedCertificatesOption.rcoChain;
    	SB_DC_REQUESTED_CERTIFICATES_OPTION_FROM_CODE[3] = TSBDCRequestedCertificatesOption.rcoAllAvailable;
    }
}
