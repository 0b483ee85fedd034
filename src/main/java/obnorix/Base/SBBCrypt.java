package obnorix.Base;

import org.freepascal.rtl.system;

public final class SBBCrypt
{
	public final static String SInvalidRoundsNumber = "Invalid rounds number";
	
	public final static String SInvalidSaltSize = "Invalid salt size";
	
	public final static String SInvalidPasswordLength = "Invalid password length";
	
	public final static String SInvalidBase64Encoding = "Invalid Base-64 encoding";
	
	public final static String SInvalidEncryptedPassword = "Invalid encrypted password";
	
	static char[] B64EncodeArray = new char[64];
	
	static byte[] B64DecodeArray = new byte[128];
	
	static
	{
		B64EncodeArray[0] = (char)0x2E;
		B64EncodeArray[1] = (char)0x2F;
		B64EncodeArray[2] = (char)0x41;
		B64EncodeArray[3] = (char)0x42;
		B64EncodeArray[4] = (char)0x43;
		B64EncodeArray[5] = (char)0x44;
		B64EncodeArray[6] = (char)0x45;
		B64EncodeArray[7] = (char)0x46;
		B64EncodeArray[8] = (char)0x47;
		B64EncodeArray[9] = (char)0x48;
		B64EncodeArray[10] = (char)0x49;
		B64EncodeArray[11] = (char)0x4A;
		B64EncodeArray[12] = (char)0x4B;
		B64EncodeArray[13] = (char)0x4C;
		B64EncodeArray[14] = (char)0x4D;
		B64EncodeArray[15] = (char)0x4E;
		B64EncodeArray[16] = (char)0x4F;
		B64EncodeArray[17] = (char)0x50;
		B64EncodeArray[18] = (char)0x51;
		B64EncodeArray[19] = (char)0x52;
		B64EncodeArray[20] = (char)0x53;
		B64EncodeArray[21] = (char)0x54;
		B64EncodeArray[22] = (char)0x55;
		B64EncodeArray[23] = (char)0x56;
		B64EncodeArray[24] = (char)0x57;
		B64EncodeArray[25] = (char)0x58;
		B64EncodeArray[26] = (char)0x59;
		B64EncodeArray[27] = (char)0x5A;
		B64EncodeArray[28] = (char)0x61;
		B64EncodeArray[29] = (char)0x62;
		B64EncodeArray[30] = (char)0x63;
		B64EncodeArray[31] = (char)0x64;
		B64EncodeArray[32] = (char)0x65;
		B64EncodeArray[33] = (char)0x66;
		B64EncodeArray[34] = (char)0x67;
		B64EncodeArray[35] = (char)0x68;
		B64EncodeArray[36] = (char)0x69;
		B64EncodeArray[37] = (char)0x6A;
		B64EncodeArray[38] = (char)0x6B;
		B64EncodeArray[39] = (char)0x6C;
		B64EncodeArray[40] = (char)0x6D;
		B64EncodeArray[41] = (char)0x6E;
		B64EncodeArray[42] = (char)0x6F;
		B64EncodeArray[43] = (char)0x70;
		B64EncodeArray[44] = (char)0x71;
		B64EncodeArray[45] = (char)0x72;
		B64EncodeArray[46] = (char)0x73;
		B64EncodeArray[47] = (char)0x74;
		B64EncodeArray[48] = (char)0x75;
		B64EncodeArray[49] = (char)0x76;
		B64EncodeArray[50] = (char)0x77;
		B64EncodeArray[51] = (char)0x78;
		B64EncodeArray[52] = (char)0x79;
		B64EncodeArray[53] = (char)0x7A;
		B64EncodeArray[54] = (char)0x30;
		B64EncodeArray[55] = (char)0x31;
		B64EncodeArray[56] = (char)0x32;
		B64EncodeArray[57] = (char)0x33;
		B64EncodeArray[58] = (char)0x34;
		B64EncodeArray[59] = (char)0x35;
		B64EncodeArray[60] = (char)0x36;
		B64EncodeArray[61] = (char)0x37;
		B64EncodeArray[62] = (char)0x38;
		B64EncodeArray[63] = (char)0x39;
		system.fpc_tcon_byte_array_from_string("\uffff\uffff\uffff\uffff\uffff\uffff\uffff\uffff\uffff\uffff\uffff\uffff\uffff\uffff\uffff\uffff\uffff\uffff\uffff\uffff\uffff\uffff\uffff\u0001\u3637\u3839\u3a3b\u3c3d\u3e3f\uffff\uffff\uffff\uff02\u0304\u0506\u0708\u090a\u0b0c\u0d0e\u0f10\u1112\u1314\u1516\u1718\u191a\u1bff\uffff\uffff\uff1c\u1d1e\u1f20\u2122\u2324\u2526\u2728\u292a\u2b2c\u2d2e\u2f30\u3132\u3334\u35ff\uffff\uffff", B64DecodeArray, 0, 128);
	}
}
