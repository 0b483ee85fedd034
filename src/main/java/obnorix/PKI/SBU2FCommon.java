/*
 * Encodes and decodes U2F data at two levels: binary device frames and payloads (request frames,
 * registration and authentication messages, trailing status words) and the JSON messages exchanged
 * with a JavaScript API in its 1.0 and 1.1 layouts. The public Load and Save methods for register
 * and sign requests and responses read or build one top-level JSON object and hand each nested
 * array or object to the package-private helpers at the end of the class. Those helpers fill
 * caller-supplied key lists, request lists and parallel string lists. Each Load method returns the
 * JSON API version it detected, and the Save methods take such a version back to choose which
 * layout to write. The two verification methods rebuild the signed byte string, hash it, and check
 * an ECDSA signature over the digest. The numeric error codes OR a facility value with a category
 * flag and a small index.
 */
package obnorix.PKI;

import org.freepascal.rtl.system;

import obnorix.Base.SBEncoding;
import obnorix.Base.SBStrUtils;
import obnorix.Base.SBUtils;
import obnorix.Base.TElASN1ConstrainedTag;
import obnorix.Base.TElCustomCryptoProvider;
import obnorix.Base.TElECDSAPublicKeyCrypto;
import obnorix.Base.TElECKeyMaterial;
import obnorix.Base.TElHashFunction;
import obnorix.Base.TElJsonArray;
import obnorix.Base.TElJsonObject;
import obnorix.Base.TElPublicKeyCrypto;
import obnorix.Base.TElStringList;
import obnorix.Base.TElX509Certificate;
import obnorix.Base.TSBPublicKeyCryptoEncoding;
import obnorix.Base.TSBPublicKeyVerificationResult;

/**
 * Holds only static constants and static methods with no mutable state, so every result depends
 * solely on the arguments and on the collections a caller passes in to be filled.
 */
public final class SBU2FCommon
{
    /**
     * 17 * 8192 = 139264 = 0x22000; each category flag and index below stays under 0x2000, so
     * OR-ing them never touches these facility bits.
     */
    public static final int ERROR_FACILITY_U2F = 17 * 8192;
    public static final short ERROR_U2F_ERROR_FLAG = 2048;
    /**
     * Server-side verification errors use the 0x900 band, with indexes 1 to 15 in the low four
     * bits.
     */
    public static final short ERROR_U2F_SERVER_ERROR_FLAG = 2304;
    /**
     * 0x930 includes every bit of the server flag 0x900, so client-JS codes also match a test
     * against the server mask; the extra 0x30 keeps them apart from the plain server indexes 1 to
     * 15.
     */
    public static final short ERROR_U2F_SERVER_ERROR_CLIENT_JSAPI_ERROR_FLAG = 2352;
    /**
     * Client device errors use the 0xA00 band, which shares no flag bits with the 0x900 server
     * band.
     */
    public static final short ERROR_U2F_CLIENT_ERROR_FLAG = 2560;
    public static final int SB_U2F_ERROR_INDEX_OUT_OF_BOUNDS = ERROR_FACILITY_U2F | ERROR_U2F_ERROR_FLAG | 1;
    public static final int SB_U2F_ERROR_INVALID_REGISTRATION_RESPONSE_DATA = ERROR_FACILITY_U2F | ERROR_U2F_ERROR_FLAG | 2;
    public static final int SB_U2F_ERROR_REGISTRATION_RESPONSE_DATA_TOO_SMALL = ERROR_FACILITY_U2F | ERROR_U2F_ERROR_FLAG | 3;
    public static final int SB_U2F_ERROR_AUTH_RESPONSE_DATA_TOO_SMALL = ERROR_FACILITY_U2F | ERROR_U2F_ERROR_FLAG | 4;
    public static final int SB_U2F_ERROR_ATTESTATION_CERTIFICATE_PARSE_FAILED = ERROR_FACILITY_U2F | ERROR_U2F_ERROR_FLAG | 5;
    public static final int SB_U2F_ERROR_INVALID_ATTESTATION_CERTIFICATE_TYPE = ERROR_FACILITY_U2F | ERROR_U2F_ERROR_FLAG | 6;
    public static final int SB_U2F_ERROR_INVALID_USER_PUBLIC_KEY = ERROR_FACILITY_U2F | ERROR_U2F_ERROR_FLAG | 7;
    public static final int SB_U2F_ERROR_NO_RESPONSE_DATA = ERROR_FACILITY_U2F | ERROR_U2F_ERROR_FLAG | 8;
    public static final int SB_U2F_ERROR_INVALID_U2F_REGISTER_REQUEST_TYPE = ERROR_FACILITY_U2F | ERROR_U2F_ERROR_FLAG | 9;
    public static final int SB_U2F_ERROR_INVALID_U2F_REGISTER_RESPONSE_TYPE = ERROR_FACILITY_U2F | ERROR_U2F_ERROR_FLAG | 10;
    public static final int SB_U2F_ERROR_INVALID_U2F_AUTH_REQUEST_TYPE = ERROR_FACILITY_U2F | ERROR_U2F_ERROR_FLAG | 11;
    public static final int SB_U2F_ERROR_INVALID_U2F_AUTH_RESPONSE_TYPE = ERROR_FACILITY_U2F | ERROR_U2F_ERROR_FLAG | 12;
    public static final int SB_U2F_ERROR_INVALID_USER_CLASS = ERROR_FACILITY_U2F | ERROR_U2F_ERROR_FLAG | 12;

    /**
     * Success has no facility or flag bits, unlike every other server code, so a plain comparison
     * with zero identifies it.
     */
    public static final int SB_U2F_SERVER_ERROR_OK = 0;
    public static final int SB_U2F_SERVER_ERROR_NO_USERINFO = ERROR_FACILITY_U2F | ERROR_U2F_SERVER_ERROR_FLAG | 1;
    public static final int SB_U2F_SERVER_ERROR_WRONG_CLIENT_DATATYPE = ERROR_FACILITY_U2F | ERROR_U2F_SERVER_ERROR_FLAG | 2;
    public static final int SB_U2F_SERVER_ERROR_UNKNOWN_CHALLENGE = ERROR_FACILITY_U2F | ERROR_U2F_SERVER_ERROR_FLAG | 3;
    public static final int SB_U2F_SERVER_ERROR_WRONG_APPID = ERROR_FACILITY_U2F | ERROR_U2F_SERVER_ERROR_FLAG | 4;
    public static final int SB_U2F_SERVER_ERROR_INVALID_SIGNATURE = ERROR_FACILITY_U2F | ERROR_U2F_SERVER_ERROR_FLAG | 5;
    public static final int SB_U2F_SERVER_ERROR_ATTESTATION_CERT_NOT_VALID = ERROR_FACILITY_U2F | ERROR_U2F_SERVER_ERROR_FLAG | 6;
    public static final int SB_U2F_SERVER_ERROR_ATTESTATION_CERT_NOT_ACCEPTED = ERROR_FACILITY_U2F | ERROR_U2F_SERVER_ERROR_FLAG | 7;
    public static final int SB_U2F_SERVER_ERROR_KEY_ALREADY_REGISTERED = ERROR_FACILITY_U2F | ERROR_U2F_SERVER_ERROR_FLAG | 8;
    public static final int SB_U2F_SERVER_ERROR_UNKNOWN_KEY = ERROR_FACILITY_U2F | ERROR_U2F_SERVER_ERROR_FLAG | 9;
    public static final int SB_U2F_SERVER_ERROR_AUTH_REPLAY_DETECTED = ERROR_FACILITY_U2F | ERROR_U2F_SERVER_ERROR_FLAG | 10;
    public static final int SB_U2F_SERVER_ERROR_BAD_RESPONSE = ERROR_FACILITY_U2F | ERROR_U2F_SERVER_ERROR_FLAG | 11;
    public static final int SB_U2F_SERVER_ERROR_BAD_CLIENT_DATA = ERROR_FACILITY_U2F | ERROR_U2F_SERVER_ERROR_FLAG | 12;
    public static final int SB_U2F_SERVER_ERROR_BAD_SIGNATURE = ERROR_FACILITY_U2F | ERROR_U2F_SERVER_ERROR_FLAG | 13;
    public static final int SB_U2F_SERVER_ERROR_BAD_REGISTRATION_DATA = ERROR_FACILITY_U2F | ERROR_U2F_SERVER_ERROR_FLAG | 14;
    public static final int SB_U2F_SERVER_ERROR_BAD_SIGNATURE_DATA = ERROR_FACILITY_U2F | ERROR_U2F_SERVER_ERROR_FLAG | 15;

    /**
     * Raw error numbers as they arrive in a JSON errorCode member; u2FJSAPIErrorToServerError
     * lifts them into the facility-coded range.
     */
    public static final int SB_U2F_JSAPI_ERROR_OK = 0;
    public static final int SB_U2F_JSAPI_ERROR_OTHER_ERROR = 1;
    public static final int SB_U2F_JSAPI_ERROR_BAD_REQUEST = 2;
    public static final int SB_U2F_JSAPI_ERROR_CONFIGURATION_UNSUPPORTED = 3;
    public static final int SB_U2F_JSAPI_ERROR_DEVICE_INELIGIBLE = 4;
    public static final int SB_U2F_JSAPI_ERROR_TIMEOUT = 5;

    /**
     * Indexes 1 to 5 match the JSAPI codes above; for example, the timeout code is 139264 | 2352 |
     * 5 = 141621.
     */
    public static final int SB_U2F_SERVER_ERROR_CLIENT_OTHER_ERROR = ERROR_FACILITY_U2F | ERROR_U2F_SERVER_ERROR_CLIENT_JSAPI_ERROR_FLAG | 1;
    public static final int SB_U2F_SERVER_ERROR_CLIENT_BAD_REQUEST = ERROR_FACILITY_U2F | ERROR_U2F_SERVER_ERROR_CLIENT_JSAPI_ERROR_FLAG | 2;
    public static final int SB_U2F_SERVER_ERROR_CLIENT_CONFIGURATION_UNSUPPORTED = ERROR_FACILITY_U2F | ERROR_U2F_SERVER_ERROR_CLIENT_JSAPI_ERROR_FLAG | 3;
    public static final int SB_U2F_SERVER_ERROR_CLIENT_DEVICE_INELIGIBLE = ERROR_FACILITY_U2F | ERROR_U2F_SERVER_ERROR_CLIENT_JSAPI_ERROR_FLAG | 4;
    public static final int SB_U2F_SERVER_ERROR_CLIENT_TIMEOUT = ERROR_FACILITY_U2F | ERROR_U2F_SERVER_ERROR_CLIENT_JSAPI_ERROR_FLAG | 5;

    public static final int SB_U2F_CLIENT_ERROR_DEVICE_NOT_OPEN = ERROR_FACILITY_U2F | ERROR_U2F_CLIENT_ERROR_FLAG | 1;
    public static final int SB_U2F_CLIENT_ERROR_WINK_NOT_SUPPORTED = ERROR_FACILITY_U2F | ERROR_U2F_CLIENT_ERROR_FLAG | 2;
    public static final int SB_U2F_CLIENT_ERROR_INVALID_DEVICE_LOCK_TIME = ERROR_FACILITY_U2F | ERROR_U2F_CLIENT_ERROR_FLAG | 3;
    public static final int SB_U2F_CLIENT_ERROR_DEVICE_REPORTED_ERROR = ERROR_FACILITY_U2F | ERROR_U2F_CLIENT_ERROR_FLAG | 4;
    public static final int SB_U2F_CLIENT_ERROR_NO_REGISTERED_DEVICE_FOUND = ERROR_FACILITY_U2F | ERROR_U2F_CLIENT_ERROR_FLAG | 5;
    public static final int SB_U2F_CLIENT_ERROR_NO_U2F_DEVICES = ERROR_FACILITY_U2F | ERROR_U2F_CLIENT_ERROR_FLAG | 6;
    public static final int SB_U2F_CLIENT_ERROR_U2F_DEVICE_NOT_CHOSEN = ERROR_FACILITY_U2F | ERROR_U2F_CLIENT_ERROR_FLAG | 7;
    public static final int SB_U2F_CLIENT_ERROR_UNSUPPORTED_PROTOCOL_VERSION = ERROR_FACILITY_U2F | ERROR_U2F_CLIENT_ERROR_FLAG | 8;



    public static final short MAX_U2F_DEVICE_LOCK_TIME = 30000;

    /**
     * Command values go into the INS byte (index 1) of the frame built by
     * u2FFormatRequestMessageFrame.
     */
    public static final byte U2F_CMD_REGISTER = (byte)0x01;
    public static final byte U2F_CMD_AUTHENTICATE = (byte)0x02;
    public static final byte U2F_CMD_VERSION = (byte)0x03;
    public static final byte U2F_CMD_CHECK_REGISTER = (byte)0x04;
    public static final byte U2F_CMD_AUTHENTICATE_BATCH = (byte)0x05;
    public static final byte U2F_CMD_VENDOR_FIRST = (byte)0xc0;
    public static final byte U2F_CMD_VENDOR_LAST = (byte)0xff;

    /**
     * u2FParseRegistrationResponseMessage requires the registration response to start with this
     * byte.
     */
    public static final byte U2F_REGISTER_ID = (byte)0x05;
    public static final byte U2F_REGISTER_HASH_ID = (byte)0x00;
    public static final byte U2F_AUTH_ENFORCE = (byte)0x03;
    public static final byte U2F_AUTH_CHECK_ONLY = 0x07;
    public static final byte U2F_AUTH_FLAG_TUP = 0x01;

    /**
     * Status words are stored as short, so 0x9000 reads as -28672; u2FStatusCodeToMessage widens
     * with & 0xffff before comparing, and that keeps values at or above 0x8000 positive.
     */
    public static final short U2F_SW_NO_ERROR = (short) 0x9000;
    public static final short U2F_SW_WRONG_DATA = 0x6a80;
    public static final short U2F_SW_CONDITIONS_NOT_SATISFIED = 0x6985;
    public static final short U2F_SW_COMMAND_NOT_ALLOWED = 0x6986;
    public static final short U2F_SW_INS_NOT_SUPPORTED = 0x6d00;

    /**
     * These strings are meant as the typ member written by u2FJSONFormatClientData.
     */
    public static final String U2F_REGISTER_TYPE = "navigator.id.finishEnrollment";
    public static final String U2F_AUTHENTICATE_TYPE = "navigator.id.getAssertion";
    public static final String U2F_VERSION = "U2F_V2";

    /**
     * The transport values are distinct powers of two, so a sum of different transports equals
     * their bitwise OR and each one can be tested back with a mask.
     */
    public static final short uftBT = 1;
    public static final short uftBLE = 2;
    public static final short uftNFC = 4;
    public static final short uftUSB = 8;

    /**
     * Every Save method treats any value other than U2F_JSAPI_v1_0 as the 1.1 layout.
     */
    public static final short U2F_JSAPI_v1_0 = 1;
    public static final short U2F_JSAPI_v1_1 = 2;


    /**
     * Format strings with a %d or %s placeholder; the plain strings after them are used as given.
     */
    public static final String SFU2FIndexOutOfBounds = "Index out of bounds (%d).";
    public static final String SFU2FUnsupportedProtocolVersion = "Unsupported U2F protocol version: %s";
    public static final String SU2FDeviceNotOpened = "Device not opened";
    public static final String SU2FClientWinkNotSupported = "Wink command not supported by the device";
    public static final String SU2FInvalidLockTime = "Invalid lock time";
    public static final String SU2FKeyOwnerDeviceNotFound = "No devices, registered on the server, have been found";
    public static final String SU2FNoU2FDevices = "No U2F devices detected";
    public static final String SU2FDeviceNotChosen = "U2F device not specified";
    public static final String SU2FInvalidRegistrationResponseData = "Invalid registration response data";
    public static final String SU2FRegistrationResponseDataTooSmall = "Registration response data is too small";
    public static final String SU2FAuthResponseDataTooSmall = "Authentication response data is too small";
    public static final String SU2FAttestationCertificateParseFailed = "Failed to parse attestation certificate in registration response";
    public static final String SU2FInvalidAttestationCertificateType = "Invalid attestation certificate type";
    public static final String SU2FInvalidUserPublicKey = "Invalid user public key";
    public static final String SU2FMissingResponseData = "Response data is missing";
    public static final String SU2FInvalidU2FRegisterRequestMessageType = "Invalid U2F register request message type";
    public static final String SU2FInvalidU2FRegisterResponseMessageType = "Invalid U2F register response message type";
    public static final String SU2FInvalidU2FSignRequestMessageType = "Invalid U2F sign request message type";
    public static final String SU2FInvalidU2FSignResponseMessageType = "Invalid U2F sign response message type";

    /**
     * Message texts for the four status words that u2FStatusCodeToMessage maps explicitly.
     */
    public static final String SU2FStatusWrongData = "The request was rejected due to an invalid key handle";
    public static final String SU2FStatusConditionsNotSatisfied = "The request was rejected due to test-of-user-presence being required";
    public static final String SU2FStatusCommandNotAllowed = "Command not allowed";
    public static final String SU2FStatusINSNotSupported = "INS value not supported";

    /**
     * u2FStatusCodeToMessage appends the numeric status to this prefix for any other status word.
     */
    public static final String SU2FStatusCode = "U2F error, status code: ";


/* private constants */
    static final byte U2F_EC_KEY_SIZE = 32;
    /**
     * 65 = 1 format byte plus two 32-byte coordinates; u2FVerifyAuthenticationSignature imports X
     * from offset 1 and Y from offset 33.
     */
    static final byte U2F_EC_POINT_SIZE = 65;
    static final byte U2F_MAX_KH_SIZE = (byte)(0x80);
    static final short U2F_MAX_ATT_CERT_SIZE = 2048;
    static final byte U2F_MAX_EC_SIG_SIZE = 72;
    static final byte U2F_CTR_SIZE = 4;
    static final byte U2F_APPID_SIZE = 32;
    static final byte U2F_CHAL_SIZE = 32;
    /**
     * u2FVerifyAuthenticationSignature requires the user key to begin with this byte.
     */
    static final byte U2F_POINT_UNCOMPRESSED = 0x04;  /* Uncompressed point format */

    /**
     * Builds a frame of 7 + dataSize bytes: a zero class byte, then command, param1 and param2,
     * then a 3-byte big-endian length, then dataSize bytes copied from data starting at
     * dataOffset. The caller must supply at least dataOffset + dataSize readable bytes.
     */
    public static final byte[] u2FFormatRequestMessageFrame(byte command, byte param1, byte param2, byte[] data, int dataOffset, int dataSize)
    {
        int commandValue = command & 0xff;
        int param1Value = param1 & 0xff;
        int param2Value = param2 & 0xff;

        // CLA, INS, P1, P2, 3-byte big-endian data length, then the data
        byte[] result = new byte[7 + dataSize];
        result[0] = 0;
        result[1] = (byte)commandValue;
        result[2] = (byte)param1Value;
        result[3] = (byte)param2Value;
        // Only the low 24 bits of dataSize are encoded; for example, dataSize 0x012345 gives
        // length bytes 0x01 0x23 0x45 and a 0x01234C-byte frame.
        result[4] = (byte)((dataSize >>> 16) & (0xff) & 0xff);
        result[5] = (byte)((dataSize >>> 8) & (0xff) & 0xff);
        result[6] = (byte)(dataSize & (0xff) & 0xff);
        // The payload starts right after the 7 header bytes, so a 64-byte payload yields a 71-byte
        // frame.
        SBUtils.sbMove(data, dataOffset, result, 7, dataSize);

        return result;
    }

    /**
     * Treats the cbResSize bytes that start at index resSize as the response and reads its last
     * two bytes as a big-endian status word. For example, resSize 0 and cbResSize 10 read indexes
     * 8 and 9. A response shorter than two bytes is reported as U2F_SW_WRONG_DATA, with no array
     * access.
     */
    public static final short u2FGetStatusCodeFromResponseMessageFrame(byte[] res, int resSize, int cbResSize)
    {
        int res2 = 0;
        if (cbResSize >= 2)
            res2 = SBUtils.getWordBEFromByteArray(res, resSize + cbResSize - 2) & (0xffff);
        else
            res2 = U2F_SW_WRONG_DATA;

        // Narrowing back to short keeps the 16 bits, so 0x9000 comes back as the negative short
        // that equals U2F_SW_NO_ERROR.
        return (short)res2;
    }

    /**
     * Maps a status word to a fixed message for the four known error words; any other word,
     * U2F_SW_NO_ERROR (0x9000) included, falls through to the default branch.
     */
    public static final String u2FStatusCodeToMessage(short statusCode)
    {
        String result = "";
        int res = statusCode & 0xffff;

        switch (res)
        {
            case U2F_SW_CONDITIONS_NOT_SATISFIED:
                result = SU2FStatusConditionsNotSatisfied;
                break;
            case U2F_SW_COMMAND_NOT_ALLOWED:
                result = SU2FStatusCommandNotAllowed;
                break;
            case U2F_SW_WRONG_DATA:
                result = SU2FStatusWrongData;
                break;
            case U2F_SW_INS_NOT_SUPPORTED:
                result = SU2FStatusINSNotSupported;
                break;
            default:
                // The default text is the generic prefix followed by the masked value, so 0x9000
                // is reported as a positive number, never as -28672.
                result = SU2FStatusCode + SBStrUtils.intToStr(res);
                break;
        }

        return result;
    }


    /**
     * Returns 64 bytes: the first 32 bytes of a digest of clientDataHash, then the first 32 bytes
     * of a digest of appIDHash. The hash algorithm is selected by 28932, with no explicit
     * provider. Each argument is hashed here whatever it already contains.
     */
    public static final byte[] u2FFormatRegistrationRequestMessage(byte[] clientDataHash, byte[] appIDHash)
    {
        byte[] result = SBUtils.emptyArray();
        byte[] hash = SBUtils.emptyArray();

        result = new byte[U2F_CHAL_SIZE + U2F_APPID_SIZE];
        // One hash object computes both digests in turn, which is why it is reset between them.
        TElHashFunction hashFunction = new TElHashFunction(28932, (TElCustomCryptoProvider) null);
        try
        {
            hashFunction.update(clientDataHash);
            hash = hashFunction.finish();
            SBUtils.sbMove(hash, 0, result, 0, U2F_CHAL_SIZE);
            // Without the reset, the second digest would also cover clientDataHash.
            hashFunction.reset();
            hashFunction.update(appIDHash);
            hash = hashFunction.finish();
            SBUtils.sbMove(hash, 0, result, U2F_CHAL_SIZE, U2F_APPID_SIZE);
        }
        finally
        {
            // The hash object is freed and the last digest released even if hashing throws; the
            // returned array holds its own copies of the bytes.
            Object[] hashFunctionRef = { hashFunction };
            SBUtils.freeAndNil(hashFunctionRef);
            byte[][] hashRef = { hash };
            SBUtils.releaseArray(hashRef);
        }

        return result;
    }

    /**
     * Splits a registration response into its four parts. Byte 0 is the 0x05 marker, bytes 1 to 65
     * hold the user key, byte 66 is the key-handle length L, the next L bytes are the handle, an
     * ASN.1-encoded attestation certificate follows, and every remaining byte up to responseSize
     * is the signature. Results go to element 0 of each output array, and an EElU2FError is thrown
     * on any structural mismatch.
     */
    public static final void u2FParseRegistrationResponseMessage(byte[] response, int responseSize, byte[][] userPublicKey, byte[][] keyHandle, byte[][] attestation, byte[][] signature)
    {
        int certLen = 0;
        int offset = 0;

        if ((response[0] & (0xff)) != U2F_REGISTER_ID)
            throw new EElU2FError(SB_U2F_ERROR_INVALID_REGISTRATION_RESPONSE_DATA, SU2FInvalidRegistrationResponseData);

        // 100 bytes is the smallest responseSize accepted before any field is sliced out.
        if (responseSize < 100)
            throw new EElU2FError(SB_U2F_ERROR_REGISTRATION_RESPONSE_DATA_TOO_SMALL, SU2FRegistrationResponseDataTooSmall);

        // responseSize may not run past the buffer, so every later bound checked against
        // responseSize also stays inside response.
        if (responseSize > response.length)
            throw new EElU2FError(SB_U2F_ERROR_INVALID_REGISTRATION_RESPONSE_DATA, SU2FInvalidRegistrationResponseData);

        offset = 1;
        // Exactly 65 bytes are copied; the key's own format byte is not inspected here.
        userPublicKey[0] = new byte[U2F_EC_POINT_SIZE];
        SBUtils.sbMove(response, offset, userPublicKey[0], 0, U2F_EC_POINT_SIZE);
        offset = offset + U2F_EC_POINT_SIZE;
        // The handle length is one unsigned byte at offset 66, so L ranges from 0 to 255.
        int keyHandleLength = response[offset] & (0xff);
        offset = offset + 1;
        // For example, L = 64 needs at least 67 + 64 = 131 bytes, and the certificate then starts
        // at offset 131.
        if (offset + keyHandleLength > responseSize)
            throw new EElU2FError(SB_U2F_ERROR_INVALID_REGISTRATION_RESPONSE_DATA, SU2FInvalidRegistrationResponseData);

        keyHandle[0] = new byte[keyHandleLength];
        SBUtils.sbMove(response, offset, keyHandle[0], 0, keyHandle[0].length);
        offset = offset + keyHandle[0].length;
        // An ASN.1 parse is used only to learn how many bytes the certificate occupies, since its
        // length is not stored as a separate field.
        final TElASN1ConstrainedTag cert = TElASN1ConstrainedTag.createInstance();
        try
        {
            // The returned count is taken as the certificate's encoded length; a negative value or
            // one beyond the remaining bytes is turned into a certificate parse error.
            certLen = cert.loadFromBufferSingle(response, offset, responseSize - offset);
            if ((certLen < 0) || (certLen > responseSize - offset))
                throw new EElU2FError(SB_U2F_ERROR_ATTESTATION_CERTIFICATE_PARSE_FAILED, SU2FAttestationCertificateParseFailed);

            attestation[0] = new byte[certLen];
            SBUtils.sbMove(response, offset, attestation[0], 0, attestation[0].length);
            offset = offset + attestation[0].length;
        }
        finally
        {
            Object[] certRef = { cert };
            SBUtils.freeAndNil(certRef);
        }

        // Whatever follows the certificate is the signature; for example, responseSize 700 with
        // the certificate ending at offset 631 yields a 69-byte signature.
        signature[0] = new byte[responseSize - offset];
        SBUtils.sbMove(response, offset, signature[0], 0, signature[0].length);
    }

    /**
     * Builds a payload of 32 + 32 + 1 + L bytes: two 32-byte digest prefixes made the same way as
     * in u2FFormatRegistrationRequestMessage, then the key-handle length byte, then the handle. A
     * 64-byte handle gives 129 bytes.
     */
    public static final byte[] u2FFormatAuthRequestMessage(byte[] clientDataHash, byte[] appIDHash, byte[] keyHandle)
    {
        byte[] result = SBUtils.emptyArray();
        byte[] hash = SBUtils.emptyArray();
        // A null key handle counts as zero length, so the payload ends at the length byte.
        int keyHandleLength = keyHandle != null ? keyHandle.length : 0;

        result = new byte[U2F_CHAL_SIZE + U2F_APPID_SIZE + 1 + keyHandleLength];
        TElHashFunction hashFunction = new TElHashFunction(28932, (TElCustomCryptoProvider) null);
        try
        {
            hashFunction.update(clientDataHash);
            hash = hashFunction.finish();
            SBUtils.sbMove(hash, 0, result, 0, U2F_CHAL_SIZE);
            hashFunction.reset();
            hashFunction.update(appIDHash);
            hash = hashFunction.finish();
            SBUtils.sbMove(hash, 0, result, U2F_CHAL_SIZE, U2F_APPID_SIZE);
        }
        finally
        {
            Object[] hashFunctionRef = { hashFunction };
            SBUtils.freeAndNil(hashFunctionRef);
            byte[][] hashRef = { hash };
            SBUtils.releaseArray(hashRef);
        }
        // The length byte sits at index 64, right after the two digest blocks, and the handle
        // starts at index 65.
        result[U2F_CHAL_SIZE + U2F_APPID_SIZE + 0] = (byte)(keyHandleLength & (0xff));
        SBUtils.sbMove(keyHandle, 0, result, U2F_CHAL_SIZE + U2F_APPID_SIZE + 1, keyHandleLength);

        return result;
    }

    /**
     * Splits an authentication response: byte 0 is the flags byte, bytes 1 to 4 a big-endian
     * counter, and everything from offset 5 up to responseSize is the signature. Results go to
     * element 0 of each output array.
     */
    public static final void u2FParseAuthResponseMessage(byte[] response, int responseSize, byte[] flags, int[] userPresenceCounter, byte[][] signature)
    {
        int offset = 5;

        // Requiring 10 bytes ensures the flags and counter are present and leaves at least 5
        // signature bytes.
        if (responseSize < 10)
            throw new EElU2FError(SB_U2F_ERROR_AUTH_RESPONSE_DATA_TOO_SMALL, SU2FAuthResponseDataTooSmall);

        // The flags byte is returned unchanged; bit U2F_AUTH_FLAG_TUP is the one defined above.
        flags[0] = (byte)(response[0] & (0xff));
        // The counter is read big-endian, so bytes 00 00 01 02 give 258.
        userPresenceCounter[0] = SBUtils.getDWordBEFromByteArray(response, 1);
        // For example, responseSize 76 yields a 71-byte signature copied from offset 5.
        signature[0] = new byte[responseSize - offset];
        SBUtils.sbMove(response, offset, signature[0], 0, signature[0].length);
    }

    /**
     * Returns the client-data JSON text with the members typ, challenge, cid_pubkey and origin,
     * all stored as strings. The JSON object is freed whether or not serialisation succeeds.
     */
    public static final String u2FJSONFormatClientData(String typ, String challenge, String origin, String cidPubkey)
    {
        String result = "";

        final TElJsonObject clientData = new TElJsonObject();
        try
        {
            clientData.setStringValue("typ", typ);
            clientData.setStringValue("challenge", challenge);
            clientData.setStringValue("cid_pubkey", cidPubkey);
            clientData.setStringValue("origin", origin);
            result = clientData.getText();
        }
        finally
        {
            Object[] clientDataRef = { clientData };
            SBUtils.freeAndNil(clientDataRef);
        }
        return result;
    }

    /**
     * Same as the string overload, except that cid_pubkey becomes a nested object whose kty, crv,
     * x and y members hold the key's byte fields base64url-encoded.
     */
    public static final String u2FJSONFormatClientData(String typ, String challenge, String origin, TElU2FJwkKey cidPubkey)
    {
        String result = "";

        final TElJsonObject clientData = new TElJsonObject();
        try
        {
            clientData.setStringValue("typ", typ);
            clientData.setStringValue("challenge", challenge);
            // the nested key object is owned by clientData once attached
            final TElJsonObject jwk = new TElJsonObject();
            clientData.setObject("cid_pubkey", jwk);
            jwk.setStringValue("kty", u2FBase64UrlEncodeBytes(cidPubkey.getKTY()));
            jwk.setStringValue("crv", u2FBase64UrlEncodeBytes(cidPubkey.getCRV()));
            jwk.setStringValue("x", u2FBase64UrlEncodeBytes(cidPubkey.getX()));
            jwk.setStringValue("y", u2FBase64UrlEncodeBytes(cidPubkey.getY()));

            // origin is set last, after cid_pubkey, matching the order of the string overload.
            clientData.setStringValue("origin", origin);
            result = clientData.getText();
        }
        finally
        {
            Object[] clientDataRef = { clientData };
            SBUtils.freeAndNil(clientDataRef);
        }
        return result;
    }

    /**
     * Parses client-data JSON into four single-element output arrays. typ, challenge and origin
     * use the getter without a default, while cid_pubkey falls back to an empty string when
     * absent.
     */
    public static final void u2FJSONParseClientData(String jsonData, String[] typ, String[] challenge, String[] origin, String[] cidPubkey)
    {
        final TElJsonObject clientData = new TElJsonObject();
        try
        {
            clientData.setText(jsonData);
            typ[0] = clientData.getStringValue("typ");
            challenge[0] = clientData.getStringValue("challenge");
            origin[0] = clientData.getStringValue("origin");
            cidPubkey[0] = clientData.getStringValue("cid_pubkey", "");
        }
        finally
        {
            Object[] clientDataRef = { clientData };
            SBUtils.freeAndNil(clientDataRef);
        }
    }

    /**
     * Writes challenge, appID and version as a flat JSON object;
     * u2FJSONFormatAuthenticationChallenge produces exactly the same shape.
     */
    public static final String u2FJSONFormatRegistrationChallenge(String challenge, String appID, String version)
    {
        String result = "";

        final TElJsonObject data = new TElJsonObject();
        try
        {
            data.setStringValue("challenge", challenge);
            data.setStringValue("appID", appID);
            data.setStringValue("version", version);
            result = data.getText();
        }
        finally
        {
            Object[] dataRef = { data };
            SBUtils.freeAndNil(dataRef);
        }
        return result;
    }

    /**
     * Reverses u2FJSONFormatRegistrationChallenge, reading the three members through the getter
     * without a default.
     */
    public static final void u2FJSONParseRegistrationChallenge(String jsonData, String[] challenge, String[] appID, String[] version)
    {
        final TElJsonObject data = new TElJsonObject();
        try
        {
            data.setText(jsonData);
            challenge[0] = data.getStringValue("challenge");
            appID[0] = data.getStringValue("appID");
            version[0] = data.getStringValue("version");
        }
        finally
        {
            Object[] dataRef = { data };
            SBUtils.freeAndNil(dataRef);
        }
    }

    /**
     * Identical in output to the registration-challenge formatter; only the method name tells the
     * two apart.
     */
    public static final String u2FJSONFormatAuthenticationChallenge(String challenge, String appID, String version)
    {
        String result = "";

        final TElJsonObject data = new TElJsonObject();
        try
        {
            data.setStringValue("challenge", challenge);
            data.setStringValue("appID", appID);
            data.setStringValue("version", version);
            result = data.getText();
        }
        finally
        {
            Object[] dataRef = { data };
            SBUtils.freeAndNil(dataRef);
        }
        return result;
    }

    /**
     * Reverses u2FJSONFormatAuthenticationChallenge into the three output arrays.
     */
    public static final void u2FJSONParseAuthenticationChallenge(String jsonData, String[] challenge, String[] appID, String[] version)
    {
        final TElJsonObject data = new TElJsonObject();
        try
        {
            data.setText(jsonData);
            challenge[0] = data.getStringValue("challenge");
            appID[0] = data.getStringValue("appID");
            version[0] = data.getStringValue("version");
        }
        finally
        {
            Object[] dataRef = { data };
            SBUtils.freeAndNil(dataRef);
        }
    }


    /**
     * Loads a u2f_register_request message and returns the layout version it detected.
     * registerRequests is cleared first, but registeredKeys and registeredKeyAppIDs are only
     * appended to. Keys come from signRequests (1.0) or from registeredKeys (1.1), and each key's
     * appID is added to registeredKeyAppIDs at the same index. The challenges carried by
     * signRequests are collected into a temporary list that is freed before return, so they are
     * not passed back.
     */
    public static final short u2FJSONLoadU2FRegisterRequest(String jsonData, String[] appID, TElU2FJSRegisterRequests registerRequests, TElU2FUserKeys registeredKeys, TElStringList registeredKeyAppIDs, int[] requestTimeout, int[] requestID)
    {
        int result = 0;
        // Outputs are reset before parsing, so a type mismatch leaves them at empty or zero
        // values.
        appID[0] = SBStrUtils.EmptyString;
        requestTimeout[0] = 0;
        requestID[0] = 0;
        registerRequests.clear();
        final TElJsonObject request = new TElJsonObject();
        final TElStringList keyHandleChallenges = new TElStringList();
        try
        {
            request.setText(jsonData);
            // Any type other than u2f_register_request, including a missing one (read as ""),
            // raises an EElU2FJSAPIError.
            if (system.fpc_unicodestr_compare_equal(request.getStringValue("type", ""), "u2f_register_request") != 0)
                throw new EElU2FJSAPIError(SB_U2F_ERROR_INVALID_U2F_REGISTER_REQUEST_TYPE, SU2FInvalidU2FRegisterRequestMessageType);

            appID[0] = request.getStringValue("appID", "");
            // a top-level appID indicates the 1.1 message layout
            if ((appID[0] == null ? 0 : appID[0].length()) > 0)
                result = U2F_JSAPI_v1_1;
            else
                result = U2F_JSAPI_v1_0;

            // The casts keep the low 32 bits of the integer members; an absent member gives 0.
            requestTimeout[0] = (int) request.getIntegerValue("timeoutSeconds", 0L);
            requestID[0] = (int) request.getIntegerValue("requestId", 0L);
            // An absent registerRequests array arrives as null and adds nothing.
            u2FJSONLoadRegisterRequests(request.getArrayIfExists("registerRequests"), registerRequests);
            // An array decides the version over the top-level appID guess, and signRequests is
            // checked first, so a message that has both arrays is read as 1.0 and its
            // registeredKeys array is ignored.
            if (request.getArrayIfExists("signRequests") != null)
            {
                result = U2F_JSAPI_v1_0;
                u2FJSONLoadSignRequests(request.getArrayIfExists("signRequests"), keyHandleChallenges, registeredKeyAppIDs, registeredKeys);
            } else
            if (request.getArrayIfExists("registeredKeys") != null)
            {
                result = U2F_JSAPI_v1_1;
                u2FJSONLoadRegisteredKeys(request.getArrayIfExists("registeredKeys"), registeredKeyAppIDs, registeredKeys);
            }
        }
        finally
        {
            Object[] requestRef = { request };
            SBUtils.freeAndNil(requestRef);
            Object[] keyHandleChallengesRef = { keyHandleChallenges };
            SBUtils.freeAndNil(keyHandleChallengesRef);
        }
        return (short)result;
    }

    /**
     * Writes a u2f_register_request message in the layout chosen by jsapiVersion. In 1.0, appID
     * appears only inside each registerRequests entry and each signRequests entry. In 1.1, appID
     * is top-level and keys go into registeredKeys.
     */
    public static final String u2FJSONSaveU2FRegisterRequest(String appID, TElU2FJSRegisterRequests registerRequests, TElU2FUserKeys registeredKeys, int requestTimeout, int requestID, short jsapiVersion)
    {
        String result = "";
        final TElJsonObject request = new TElJsonObject();
        try
        {
            request.setStringValue("type", "u2f_register_request");
            if (jsapiVersion != U2F_JSAPI_v1_0)
                request.setStringValue("appID", appID);

            request.setArray("registerRequests", u2FJSONSaveRegisterRequests(registerRequests, jsapiVersion));
            // registeredKeys is written with an empty appID, so its entries carry no appID member;
            // the 1.0 signRequests entries get an empty challenge and the given appID.
            if (jsapiVersion != U2F_JSAPI_v1_0)
                request.setArray("registeredKeys", u2FJSONSaveRegisteredKeys("", registeredKeys));
            else
                request.setArray("signRequests", u2FJSONSaveSignRequests("", appID, registeredKeys));

            // A timeout of 0 or less and a request ID of 0 are left out, and the Load methods read
            // an absent member back as 0.
            if (requestTimeout > 0)
                request.setIntegerValue("timeoutSeconds", requestTimeout);

            if (requestID != 0)
                request.setIntegerValue("requestId", requestID);

            result = request.getText();
        }
        finally
        {
            Object[] requestRef = { request };
            SBUtils.freeAndNil(requestRef);
        }
        return result;
    }

    /**
     * Loads a u2f_register_response message and returns the detected version. A responseData
     * object with an errorCode member fills errorCode and errorMessage; without one, version,
     * clientData and registrationData are filled instead. The outputs of the branch not taken keep
     * the empty values set at the start.
     */
    public static final short u2FJSONLoadU2FRegisterResponse(String jsonData, String[] version, String[] clientData, byte[][] registrationData, int[] errorCode, String[] errorMessage, int[] requestID)
    {
        int result = 0;
        version[0] = SBStrUtils.EmptyString;
        clientData[0] = SBStrUtils.EmptyString;
        registrationData[0] = SBUtils.emptyArray();
        errorCode[0] = 0;
        errorMessage[0] = SBStrUtils.EmptyString;
        requestID[0] = 0;
        final TElJsonObject request = new TElJsonObject();
        TElJsonObject response = null;
        try
        {
            request.setText(jsonData);
            if (system.fpc_unicodestr_compare_equal(request.getStringValue("type", ""), "u2f_register_response") != 0)
                throw new EElU2FJSAPIError(SB_U2F_ERROR_INVALID_U2F_REGISTER_RESPONSE_TYPE, SU2FInvalidU2FRegisterResponseMessageType);

            // A missing responseData object is an error rather than an empty result.
            response = request.getObjectIfExists("responseData");
            if (response == null)
                throw new EElU2FJSAPIError(SB_U2F_ERROR_NO_RESPONSE_DATA, SU2FMissingResponseData);

            // The branch depends only on whether errorCode is present, so an explicit errorCode of
            // 0 is still read as an error response, reported as version 1.1.
            if (response.getValueIfExists("errorCode") == null)
                result = u2FJSONLoadRegisterResponse(response, version, clientData, registrationData);
            else
                result = u2FJSONLoadError(response, errorCode, errorMessage);

            // requestId is read last, so it stays 0 if any earlier step throws.
            requestID[0] = (int) request.getIntegerValue("requestId", 0L);
        }
        finally
        {
            Object[] requestRef = { request };
            SBUtils.freeAndNil(requestRef);
        }
        return (short)result;
    }

    /**
     * Wraps the registration result in a u2f_register_response whose responseData comes from
     * u2FJSONSaveRegisterResponse; requestId is written only when nonzero.
     */
    public static final String u2FJSONSaveU2FRegisterResponse(String version, String clientData, byte[] registrationData, int requestID, short jsapiVersion)
    {
        String result = "";
        final TElJsonObject response = new TElJsonObject();
        try
        {
            response.setStringValue("type", "u2f_register_response");
            response.setObject("responseData", u2FJSONSaveRegisterResponse(version, clientData, registrationData, jsapiVersion));
            if (requestID != 0)
                response.setIntegerValue("requestId", requestID);

            result = response.getText();
        }
        finally
        {
            Object[] responseRef = { response };
            SBUtils.freeAndNil(responseRef);
        }
        return result;
    }

    /**
     * Builds the same envelope as u2FJSONSaveU2FRegisterResponse, with an errorCode/errorMessage
     * object as responseData.
     */
    public static final String u2FJSONSaveU2FRegisterResponseError(int errorCode, String errorMessage, int requestID, short jsapiVersion)
    {
        String result = "";
        final TElJsonObject response = new TElJsonObject();
        try
        {
            response.setStringValue("type", "u2f_register_response");
            response.setObject("responseData", u2FJSONSaveError(errorCode, errorMessage, jsapiVersion));
            if (requestID != 0)
                response.setIntegerValue("requestId", requestID);

            result = response.getText();
        }
        finally
        {
            Object[] responseRef = { response };
            SBUtils.freeAndNil(responseRef);
        }
        return result;
    }

    /**
     * Loads a u2f_sign_request message and returns the detected version. Keys are appended to
     * registeredKeys, and for each key an entry is appended to keyHandleAppIDs and, in the 1.0
     * layout, to keyHandleChallenges, all at matching indexes. In the 1.1 layout, the shared
     * challenge and appID are returned through the top-level outputs.
     */
    public static final short u2FJSONLoadU2FSignRequest(String jsonData, String[] challenge, String[] appID, TElU2FUserKeys registeredKeys, TElStringList keyHandleChallenges, TElStringList keyHandleAppIDs, int[] requestTimeout, int[] requestID)
    {
        int result = 0;
        appID[0] = SBStrUtils.EmptyString;
        challenge[0] = SBStrUtils.EmptyString;
        requestTimeout[0] = 0;
        requestID[0] = 0;
        final TElJsonObject request = new TElJsonObject();
        try
        {
            request.setText(jsonData);
            if (system.fpc_unicodestr_compare_equal(request.getStringValue("type", ""), "u2f_sign_request") != 0)
                throw new EElU2FJSAPIError(SB_U2F_ERROR_INVALID_U2F_AUTH_REQUEST_TYPE, SU2FInvalidU2FSignRequestMessageType);

            appID[0] = request.getStringValue("appID", "");
            challenge[0] = request.getStringValue("challenge", "");
            // only the 1.0 layout lacks both a top-level appID and challenge
            if (((appID[0] == null ? 0 : appID[0].length()) <= 0) && ((challenge[0] == null ? 0 : challenge[0].length()) <= 0))
                result = U2F_JSAPI_v1_0;
            else
                result = U2F_JSAPI_v1_1;

            requestTimeout[0] = (int) request.getIntegerValue("timeoutSeconds", 0L);
            requestID[0] = (int) request.getIntegerValue("requestId", 0L);
            // As in the register-request loader, signRequests takes precedence over
            // registeredKeys, and either array overrides the guess above.
            if (request.getArrayIfExists("signRequests") != null)
            {
                result = U2F_JSAPI_v1_0;
                u2FJSONLoadSignRequests(request.getArrayIfExists("signRequests"), keyHandleChallenges, keyHandleAppIDs, registeredKeys);
            } else
            if (request.getArrayIfExists("registeredKeys") != null)
            {
                result = U2F_JSAPI_v1_1;
                u2FJSONLoadRegisteredKeys(request.getArrayIfExists("registeredKeys"), keyHandleAppIDs, registeredKeys);
            }
        }
        finally
        {
            Object[] requestRef = { request };
            SBUtils.freeAndNil(requestRef);
        }
        return (short)result;
    }

    /**
     * Writes a u2f_sign_request message. In 1.1, the challenge and appID are top-level and the
     * keys are written without them. In 1.0, they are repeated inside every signRequests entry.
     */
    public static final String u2FJSONSaveU2FSignRequest(String challenge, String appID, TElU2FUserKeys registeredKeys, int requestTimeout, int requestID, short jsapiVersion)
    {
        String result = "";
        final TElJsonObject request = new TElJsonObject();
        try
        {
            request.setStringValue("type", "u2f_sign_request");
            if (jsapiVersion != U2F_JSAPI_v1_0)
            {
                request.setStringValue("appID", appID);
                request.setStringValue("challenge", challenge);
            }

            if (jsapiVersion != U2F_JSAPI_v1_0)
                request.setArray("registeredKeys", u2FJSONSaveRegisteredKeys("", registeredKeys));
            else
                request.setArray("signRequests", u2FJSONSaveSignRequests(challenge, appID, registeredKeys));

            if (requestTimeout > 0)
                request.setIntegerValue("timeoutSeconds", requestTimeout);

            if (requestID != 0)
                request.setIntegerValue("requestId", requestID);

            result = request.getText();
        }
        finally
        {
            Object[] requestRef = { request };
            SBUtils.freeAndNil(requestRef);
        }
        return result;
    }

    /**
     * Loads a u2f_sign_response message in the same way as the register-response loader, filling
     * keyHandle, signatureData and clientData or the error outputs depending on whether
     * responseData has an errorCode member.
     */
    public static final short u2FJSONLoadU2FSignResponse(String jsonData, byte[][] keyHandle, byte[][] signatureData, String[] clientData, int[] errorCode, String[] errorMessage, int[] requestID)
    {
        int result = 0;
        keyHandle[0] = SBUtils.emptyArray();
        signatureData[0] = SBUtils.emptyArray();
        clientData[0] = SBStrUtils.EmptyString;
        errorCode[0] = 0;
        errorMessage[0] = SBStrUtils.EmptyString;
        requestID[0] = 0;
        final TElJsonObject request = new TElJsonObject();
        TElJsonObject response = null;
        try
        {
            request.setText(jsonData);
            if (system.fpc_unicodestr_compare_equal(request.getStringValue("type", ""), "u2f_sign_response") != 0)
                throw new EElU2FJSAPIError(SB_U2F_ERROR_INVALID_U2F_AUTH_RESPONSE_TYPE, SU2FInvalidU2FSignResponseMessageType);

            response = request.getObjectIfExists("responseData");
            if (response == null)
                throw new EElU2FJSAPIError(SB_U2F_ERROR_NO_RESPONSE_DATA, SU2FMissingResponseData);

            // The success path returns 1.1 as well, so this method never reports 1.0.
            if (response.getValueIfExists("errorCode") == null)
                result = u2FJSONLoadSignResponse(response, keyHandle, signatureData, clientData);
            else
                result = u2FJSONLoadError(response, errorCode, errorMessage);

            requestID[0] = (int) request.getIntegerValue("requestId", 0L);
        }
        finally
        {
            Object[] requestRef = { request };
            SBUtils.freeAndNil(requestRef);
        }
        return (short)result;
    }

    /**
     * Wraps keyHandle, signatureData and clientData in a u2f_sign_response envelope; requestId is
     * written only when nonzero.
     */
    public static final String u2FJSONSaveU2FSignResponse(byte[] keyHandle, byte[] signatureData, String clientData, int requestID, short jsapiVersion)
    {
        String result = "";
        final TElJsonObject response = new TElJsonObject();
        try
        {
            response.setStringValue("type", "u2f_sign_response");
            response.setObject("responseData", u2FJSONSaveSignResponse(keyHandle, signatureData, clientData, jsapiVersion));
            if (requestID != 0)
                response.setIntegerValue("requestId", requestID);

            result = response.getText();
        }
        finally
        {
            Object[] responseRef = { response };
            SBUtils.freeAndNil(responseRef);
        }
        return result;
    }

    /**
     * Builds the sign-response envelope with an errorCode/errorMessage object as responseData.
     */
    public static final String u2FJSONSaveU2FSignResponseError(int errorCode, String errorMessage, int requestID, short jsapiVersion)
    {
        String result = "";
        final TElJsonObject response = new TElJsonObject();
        try
        {
            response.setStringValue("type", "u2f_sign_response");
            response.setObject("responseData", u2FJSONSaveError(errorCode, errorMessage, jsapiVersion));
            if (requestID != 0)
                response.setIntegerValue("requestId", requestID);

            result = response.getText();
        }
        finally
        {
            Object[] responseRef = { response };
            SBUtils.freeAndNil(responseRef);
        }
        return result;
    }

    /**
     * Maps a JSAPI error number to a server error code: 0 becomes SB_U2F_SERVER_ERROR_OK, 1 to 5
     * become the matching client-JSAPI codes, and every other value, negative ones included,
     * becomes SB_U2F_SERVER_ERROR_CLIENT_OTHER_ERROR. For example, 5 maps to 141621.
     */
    public static final int u2FJSAPIErrorToServerError(int jsapiErrorCode)
    {
        int result = 0;
        int errorCode = jsapiErrorCode;
        if ((errorCode >= 0) && (errorCode == SB_U2F_JSAPI_ERROR_OK))
        {
            result = SB_U2F_SERVER_ERROR_OK;
            return result;
        }

        if ((errorCode == SB_U2F_JSAPI_ERROR_OTHER_ERROR))
        {
            result = SB_U2F_SERVER_ERROR_CLIENT_OTHER_ERROR;
            return result;
        }

        if ((errorCode == SB_U2F_JSAPI_ERROR_BAD_REQUEST))
        {
            result = SB_U2F_SERVER_ERROR_CLIENT_BAD_REQUEST;
            return result;
        }

        if ((errorCode == SB_U2F_JSAPI_ERROR_CONFIGURATION_UNSUPPORTED))
        {
            result = SB_U2F_SERVER_ERROR_CLIENT_CONFIGURATION_UNSUPPORTED;
            return result;
        }

        if ((errorCode == SB_U2F_JSAPI_ERROR_DEVICE_INELIGIBLE))
        {
            result = SB_U2F_SERVER_ERROR_CLIENT_DEVICE_INELIGIBLE;
            return result;
        }

        if ((errorCode == SB_U2F_JSAPI_ERROR_TIMEOUT))
        {
            result = SB_U2F_SERVER_ERROR_CLIENT_TIMEOUT;
            return result;
        }

        // Unknown numbers such as 6 or -1 land here, so the result is always a valid server code.
        result = SB_U2F_SERVER_ERROR_CLIENT_OTHER_ERROR;
        return result;
    }

    /**
     * Encodes the bytes as standard Base64 first, then converts that text to the URL-safe
     * alphabet.
     */
    public static final String u2FBase64UrlEncodeBytes(byte[] bytes)
    {
        String result = "";

        result = SBEncoding.base64ToBase64Url(SBEncoding.base64EncodeArray(bytes, false));
        return result;
    }

    public static final byte[] u2FBase64UrlDecodeBytes(String str)
    {
        byte[] result = SBUtils.emptyArray();

        // Converts URL-safe text back to the standard alphabet before decoding, the reverse of
        // u2FBase64UrlEncodeBytes.
        result = SBEncoding.base64DecodeArray(SBEncoding.base64UrlToBase64(str));
        return result;
    }

    /**
     * Checks a registration signature against the attestation certificate's EC key. The signed
     * bytes are rebuilt and hashed here from the raw appID and clientData, and the verifier's
     * result is returned as an enum value, so a bad signature does not throw.
     */
    public static final TSBPublicKeyVerificationResult u2FVerifyRegistrationSignature(byte[] clientData, byte[] appID, byte[] keyHandle, byte[] userPublicKey, byte[] signature, TElX509Certificate attestationCertificate)
    {
        TSBPublicKeyVerificationResult result = TSBPublicKeyVerificationResult.pkvrSuccess;

        byte[] hash = SBUtils.emptyArray();
        byte[] hashInput = SBUtils.emptyArray();

        // The certificate type is checked before any hashing, so a non-EC certificate fails fast
        // with EElU2FError.
        if (!(attestationCertificate.getKeyMaterial() instanceof TElECKeyMaterial))
            throw new EElU2FError(SB_U2F_ERROR_INVALID_ATTESTATION_CERTIFICATE_TYPE, SU2FInvalidAttestationCertificateType);

        // signed data: 0x00 | SHA-256(appID) | SHA-256(clientData) | keyHandle | userPublicKey
        final TElHashFunction hashFunction = new TElHashFunction(28932, (TElCustomCryptoProvider) null);
        try
        {
            // A second hash object produces the inner digests of appID and clientData, and its
            // output is fed into the outer hash.
            final TElHashFunction dataHashFunction = new TElHashFunction(28932, (TElCustomCryptoProvider) null);
            try
            {
                // The single zero byte is fed in first, ahead of the two digests.
                hashInput = new byte[1];
                hashInput[0] = 0;
                hashFunction.update(hashInput);
                dataHashFunction.update(appID);
                hash = dataHashFunction.finish();
                hashFunction.update(hash);
                // The reset keeps the appID bytes out of the clientData digest.
                dataHashFunction.reset();
                dataHashFunction.update(clientData);
                hash = dataHashFunction.finish();
                hashFunction.update(hash);
                hashFunction.update(keyHandle);
                hashFunction.update(userPublicKey);
                // hash now holds the outer digest, which replaces the inner digests held in the
                // same variable.
                hash = hashFunction.finish();
            }
            finally
            {
                Object[] dataHashFunctionRef = { dataHashFunction };
                SBUtils.freeAndNil(dataHashFunctionRef);
            }
        }
        finally
        {
            Object[] hashFunctionRef = { hashFunction };
            SBUtils.freeAndNil(hashFunctionRef);
        }
        {
            final TElPublicKeyCrypto publicKeyCrypto = new TElECDSAPublicKeyCrypto(21, null, null);
            try
            {
                publicKeyCrypto.setKeyMaterial((TElECKeyMaterial) attestationCertificate.getKeyMaterial());
                publicKeyCrypto.setInputEncoding(TSBPublicKeyCryptoEncoding.pkeBinary);
                publicKeyCrypto.setOutputEncoding(TSBPublicKeyCryptoEncoding.pkeBinary);
                // With input-is-hash set, verifyDetached receives the finished digest rather than
                // the data, while the hash algorithm is still given as 28932.
                publicKeyCrypto.setInputIsHash(true);
                publicKeyCrypto.setHashAlgorithm(28932);
                // A null signature is passed with length 0.
                result = publicKeyCrypto.verifyDetached(hash, 0, hash != null ? hash.length : 0, signature, 0, signature != null ? signature.length : 0);
            }
            finally
            {
                Object[] publicKeyCryptoRef = { publicKeyCrypto };
                SBUtils.freeAndNil(publicKeyCryptoRef);
                // The digest is released after verification, whether it succeeds or throws.
                byte[][] hashRef = { hash };
                SBUtils.releaseArray(hashRef);
            }
        }
        return result;
    }

    /**
     * Checks an authentication signature with the user key from registration. The signed bytes are
     * rebuilt from appID, the flags byte, the counter and clientData, and the verifier's result is
     * returned as an enum value.
     */
    public static final TSBPublicKeyVerificationResult u2FVerifyAuthenticationSignature(byte[] clientData, byte[] appID, byte[] userPublicKey, byte[] signature, byte flags, int userPresenceCounter)
    {
        int flagsValue = flags & 0xff;
        byte[] hash = SBUtils.emptyArray();
        TSBPublicKeyVerificationResult result = TSBPublicKeyVerificationResult.pkvrSuccess;

        // A null key has length 0 and fails the first test, so the key is never indexed; otherwise
        // it must be 65 bytes starting with 0x04.
        if (((userPublicKey != null ? userPublicKey.length : 0) != U2F_EC_POINT_SIZE) || ((userPublicKey[0 + 0] & (0xff)) != U2F_POINT_UNCOMPRESSED))
            throw new EElU2FError(SB_U2F_ERROR_INVALID_USER_PUBLIC_KEY, SU2FInvalidUserPublicKey);

        // signed data: SHA-256(appID) | flags | big-endian counter | SHA-256(clientData)
        final TElHashFunction hashFunction = new TElHashFunction(28932, (TElCustomCryptoProvider) null);
        try
        {
            final TElHashFunction dataHashFunction = new TElHashFunction(28932, (TElCustomCryptoProvider) null);
            try
            {
                dataHashFunction.update(appID);
                hash = dataHashFunction.finish();
                hashFunction.update(hash);
                // The 5-byte buffer holds the flags and the counter; for example, flags 0x01 and
                // counter 7 give 01 00 00 00 07.
                hash = new byte[5];
                hash[0] = (byte)flagsValue;
                SBUtils.getByteArrayFromDWordBE(userPresenceCounter, hash, 1);
                hashFunction.update(hash);
                // The inner hash object is reset so the clientData digest covers only clientData.
                dataHashFunction.reset();
                dataHashFunction.update(clientData);
                hash = dataHashFunction.finish();
                hashFunction.update(hash);
                hash = hashFunction.finish();
            }
            finally
            {
                Object[] dataHashFunctionRef = { dataHashFunction };
                SBUtils.freeAndNil(dataHashFunctionRef);
            }
        }
        finally
        {
            Object[] hashFunctionRef = { hashFunction };
            SBUtils.freeAndNil(hashFunctionRef);
        }
        {
            // The raw key bytes are wrapped in fresh key material because, unlike the registration
            // check, no certificate supplies one.
            final TElECKeyMaterial keyMaterial = new TElECKeyMaterial();
            try
            {
                final TElPublicKeyCrypto publicKeyCrypto = new TElECDSAPublicKeyCrypto(21, null, null);
                try
                {
                    keyMaterial.setCurve(25101);
                    // X is taken from offsets 1 to 32 and Y from offsets 33 to 64, skipping the
                    // 0x04 format byte checked above.
                    keyMaterial.importPublicKey(userPublicKey, 1, U2F_EC_KEY_SIZE, userPublicKey, 33, U2F_EC_KEY_SIZE);
                    publicKeyCrypto.setKeyMaterial(keyMaterial);
                    publicKeyCrypto.setInputEncoding(TSBPublicKeyCryptoEncoding.pkeBinary);
                    publicKeyCrypto.setOutputEncoding(TSBPublicKeyCryptoEncoding.pkeBinary);
                    publicKeyCrypto.setInputIsHash(true);
                    publicKeyCrypto.setHashAlgorithm(28932);
                    // The result is assigned inside both try blocks, so the key material and
                    // verifier are freed on success and on failure.
                    result = publicKeyCrypto.verifyDetached(hash, 0, hash != null ? hash.length : 0, signature, 0, signature != null ? signature.length : 0);
                }
                finally
                {
                    Object[] publicKeyCryptoRef = { publicKeyCrypto };
                    SBUtils.freeAndNil(publicKeyCryptoRef);
                }
            }
            finally
            {
                Object[] keyMaterialRef = { keyMaterial };
                SBUtils.freeAndNil(keyMaterialRef);
                byte[][] hashRef = { hash };
                SBUtils.releaseArray(hashRef);
            }
        }
        return result;
    }


    /**
     * Fills registeredKey from one JSON entry and returns the entry's appID, empty when absent.
     * When the entry is null, only appID is cleared and registeredKey keeps its previous fields.
     */
    static final void u2FJSONLoadRegisteredKey(TElJsonObject request, String[] appID, TElU2FUserKey registeredKey)
    {
        String transport = "";

        appID[0] = SBStrUtils.EmptyString;
        if (request != null)
        {
            registeredKey.setVersion(request.getStringValue("version", ""));
            registeredKey.setKeyHandle(u2FBase64UrlDecodeBytes(request.getStringValue("keyHandle", "")));
            // Transports are reset to 0 so that the sum built below reflects only this entry.
            registeredKey.setTransports((short) 0);
            TElJsonArray transports = request.getArrayIfExists("transports");
            if (transports != null)
            {
                {
                    int index = 0;
                    int lastIndex = transports.getLength() - 1;
                    // Starting one below zero and incrementing first visits indexes 0 to
                    // lastIndex; an empty array gives lastIndex -1 and no iterations.
                    index = index - 1;
                    while (index < lastIndex) {
                        index = index + 1;
                        int i = index;
                        {
                            transport = transports.getStringValue(i, "");
                            // For example, ["usb","nfc"] gives 8 + 4 = 12, and unknown names add
                            // nothing.
                            if ("bt".equals(transport))
                                registeredKey.setTransports((short)(registeredKey.getTransports() + uftBT));
                            else if ("ble".equals(transport))
                                registeredKey.setTransports((short)(registeredKey.getTransports() + uftBLE));
                            else if ("nfc".equals(transport))
                                registeredKey.setTransports((short)(registeredKey.getTransports() + uftNFC));
                            else if ("usb".equals(transport))
                                registeredKey.setTransports((short)(registeredKey.getTransports() + uftUSB));
                        }
                    }
                }
            }
            appID[0] = request.getStringValue("appID", "");
        }
    }

    /**
     * Builds one registeredKeys entry and hands it to the caller, who attaches it to an array.
     * transports is written only when some bit is set, in the fixed order bt, ble, nfc, usb, so a
     * value of 12 is written as ["nfc","usb"].
     */
    static final TElJsonObject u2FJSONSaveRegisteredKey(String appID, TElU2FUserKey registeredKey)
    {
        final TElJsonObject result = new TElJsonObject();
        result.setStringValue("version", registeredKey.getVersion());
        result.setStringValue("keyHandle", u2FBase64UrlEncodeBytes(registeredKey.getKeyHandle()));
        if (registeredKey.getTransports() != 0)
        {
            final TElStringList transports = new TElStringList();
            try
            {
                if ((registeredKey.getTransports() & uftBT) == uftBT)
                    transports.add("bt");

                if ((registeredKey.getTransports() & uftBLE) == uftBLE)
                    transports.add("ble");

                if ((registeredKey.getTransports() & uftNFC) == uftNFC)
                    transports.add("nfc");

                if ((registeredKey.getTransports() & uftUSB) == uftUSB)
                    transports.add("usb");

                result.setArray("transports", new TElJsonArray(transports));
            }
            finally
            {
                Object[] transportsRef = { transports };
                SBUtils.freeAndNil(transportsRef);
            }
        }

        // An empty or null appID leaves the member out, which is what the 1.1 writers rely on when
        // they pass "".
        if ((appID == null ? 0 : appID.length()) > 0)
            result.setStringValue("appID", appID);

        return result;
    }

    /**
     * Appends one key to registeredKeysInfo and one appID to keyAppIDs for every array element, so
     * both lists grow by the array length and stay aligned by index.
     */
    static final void u2FJSONLoadRegisteredKeys(TElJsonArray registeredKeys, TElStringList keyAppIDs, TElU2FUserKeys registeredKeysInfo)
    {
        String[] appID = { "" };

        if (registeredKeys != null)
        {
            {
                int index = 0;
                int lastIndex = registeredKeys.getLength() - 1;
                index = index - 1;
                while (index < lastIndex) {
                    index = index + 1;
                    int i = index;
                    {
                        // The key is added before loading, so an element that is not an object
                        // still yields a key with default fields and an empty appID.
                        TElU2FUserKey registeredKey = registeredKeysInfo.add();
                        u2FJSONLoadRegisteredKey(registeredKeys.getObjectIfExists(i), appID, registeredKey);
                        keyAppIDs.add(appID[0]);
                    }
                }
            }
        }
    }

    /**
     * Writes one entry per key in list order, each entry carrying the same appID.
     */
    static final TElJsonArray u2FJSONSaveRegisteredKeys(String appID, TElU2FUserKeys registeredKeys)
    {
        final TElJsonArray result = new TElJsonArray();
        {
            int index = 0;
            int lastIndex = registeredKeys.getCount() - 1;
            index = index - 1;
            while (index < lastIndex) {
                index = index + 1;
                int i = index;
                {
                    result.append(u2FJSONSaveRegisteredKey(appID, registeredKeys.tElU2FUserKeys$Keys$public$getter$123(i)));
                }
            }
        }
        return result;
    }

    /**
     * Fills keyInfo from one 1.0 signRequests entry and returns its challenge through clientData
     * and its appID; a null entry clears both outputs and leaves keyInfo unchanged.
     */
    static final void u2FJSONLoadSignRequest(TElJsonObject request, String[] clientData, String[] appID, TElU2FUserKey keyInfo)
    {
        clientData[0] = SBStrUtils.EmptyString;
        appID[0] = SBStrUtils.EmptyString;
        if (request != null)
        {
            keyInfo.setVersion(request.getStringValue("version", ""));
            clientData[0] = request.getStringValue("challenge", "");
            keyInfo.setKeyHandle(u2FBase64UrlDecodeBytes(request.getStringValue("keyHandle", "")));
            appID[0] = request.getStringValue("appID", "");
        }
    }

    /**
     * Builds a 1.0 signRequests entry; challenge and appID are written even when empty, unlike the
     * registeredKeys entries.
     */
    static final TElJsonObject u2FJSONSaveSignRequest(String clientData, String appID, TElU2FUserKey registeredKey)
    {
        final TElJsonObject result = new TElJsonObject();
        result.setStringValue("version", registeredKey.getVersion());
        result.setStringValue("challenge", clientData);
        result.setStringValue("keyHandle", u2FBase64UrlEncodeBytes(registeredKey.getKeyHandle()));
        result.setStringValue("appID", appID);
        return result;
    }

    /**
     * Appends one key, one challenge and one appID per array element, keeping the three lists
     * aligned by index.
     */
    static final void u2FJSONLoadSignRequests(TElJsonArray registeredKeys, TElStringList clientDatas, TElStringList appIDs, TElU2FUserKeys keyInfos)
    {
        String[] clientData = { "" };
        String[] appID = { "" };

        if (registeredKeys != null)
        {
            {
                int index = 0;
                int lastIndex = registeredKeys.getLength() - 1;
                index = index - 1;
                while (index < lastIndex) {
                    index = index + 1;
                    int i = index;
                    {
                        TElU2FUserKey keyInfo = keyInfos.add();
                        u2FJSONLoadSignRequest(registeredKeys.getObjectIfExists(i), clientData, appID, keyInfo);
                        clientDatas.add(clientData[0]);
                        appIDs.add(appID[0]);
                    }
                }
            }
        }
    }

    /**
     * Every entry receives the same challenge and appID, and only the key fields differ between
     * entries.
     */
    static final TElJsonArray u2FJSONSaveSignRequests(String clientData, String appID, TElU2FUserKeys registeredKeys)
    {
        final TElJsonArray result = new TElJsonArray();
        {
            int index = 0;
            int lastIndex = registeredKeys.getCount() - 1;
            index = index - 1;
            while (index < lastIndex) {
                index = index + 1;
                int i = index;
                {
                    result.append(u2FJSONSaveSignRequest(clientData, appID, registeredKeys.tElU2FUserKeys$Keys$public$getter$123(i)));
                }
            }
        }
        return result;
    }

    /**
     * Copies version, challenge and appID from one registerRequests entry, with "" for any absent
     * member.
     */
    static final void u2FJSONLoadRegisterRequest(TElJsonObject request, TElU2FJSRegisterRequest registerRequest)
    {
        registerRequest.setVersion(request.getStringValue("version", ""));
        registerRequest.setChallenge(request.getStringValue("challenge", ""));
        registerRequest.setApplicationID(request.getStringValue("appID", ""));
    }

    /**
     * appID is written per entry only in 1.0, because the 1.1 layout carries it at the top level.
     */
    static final TElJsonObject u2FJSONSaveRegisterRequest(TElU2FJSRegisterRequest registerRequest, short jsapiVersion)
    {
        final TElJsonObject result = new TElJsonObject();
        result.setStringValue("version", registerRequest.getVersion());
        result.setStringValue("challenge", registerRequest.getChallenge());
        if (jsapiVersion == U2F_JSAPI_v1_0)
            result.setStringValue("appID", registerRequest.getApplicationID());

        return result;
    }

    /**
     * Creates one request object per array element and appends it to keyInfos.
     */
    static final void u2FJSONLoadRegisterRequests(TElJsonArray registerRequests, TElU2FJSRegisterRequests keyInfos)
    {
        if (registerRequests != null)
        {
            {
                int index = 0;
                int lastIndex = registerRequests.getLength() - 1;
                index = index - 1;
                while (index < lastIndex) {
                    index = index + 1;
                    int i = index;
                    {
                        TElU2FJSRegisterRequest keyInfo = new TElU2FJSRegisterRequest();
                        try
                        {
                            u2FJSONLoadRegisterRequest(registerRequests.getObjectIfExists(i), keyInfo);
                            keyInfos.add(keyInfo);
                        }
                        catch (Throwable e)
                        {
                            // the list owns the request only after a successful add
                            Object[] keyInfoRef = { keyInfo };
                            SBUtils.freeAndNil(keyInfoRef);
                            throw e;
                        }
                    }
                }
            }
        }
    }

    /**
     * Writes one entry per request in list order, in the layout given by jsapiVersion.
     */
    static final TElJsonArray u2FJSONSaveRegisterRequests(TElU2FJSRegisterRequests registerRequests, short jsapiVersion)
    {
        final TElJsonArray result = new TElJsonArray();
        {
            int index = 0;
            int lastIndex = registerRequests.getCount() - 1;
            index = index - 1;
            while (index < lastIndex) {
                index = index + 1;
                int i = index;
                {
                    result.append(u2FJSONSaveRegisterRequest(registerRequests.tElU2FJSRegisterRequests$RegisterRequests$public$getter$196(i), jsapiVersion));
                }
            }
        }
        return result;
    }

    /**
     * Reads errorCode and errorMessage and returns 1.1 in every case; a null object yields 0 and
     * an empty message.
     */
    static final short u2FJSONLoadError(TElJsonObject jsonError, int[] errorCode, String[] errorMessage)
    {
        int result = 0;
        result = U2F_JSAPI_v1_1;
        if (jsonError != null)
        {
            errorCode[0] = (int) jsonError.getIntegerValue("errorCode", 0L);
            errorMessage[0] = jsonError.getStringValue("errorMessage", "");
        } else
        {
            errorCode[0] = 0;
            errorMessage[0] = SBStrUtils.EmptyString;
        }
        return (short)result;
    }

    /**
     * errorCode is always written, while errorMessage is left out when null or empty.
     */
    static final TElJsonObject u2FJSONSaveError(int errorCode, String errorMessage, short jsapiVersion)
    {
        final TElJsonObject result = new TElJsonObject();
        result.setIntegerValue("errorCode", errorCode);
        if ((errorMessage == null ? 0 : errorMessage.length()) > 0)
            result.setStringValue("errorMessage", errorMessage);

        return result;
    }

    /**
     * Reads a registration responseData object. An empty or absent version member is taken to mean
     * the 1.0 layout. A null object clears all three outputs and still returns 1.1.
     */
    static final short u2FJSONLoadRegisterResponse(TElJsonObject jsonData, String[] version, String[] clientData, byte[][] response)
    {
        int result = 0;
        result = U2F_JSAPI_v1_1;
        if (jsonData != null)
        {
            version[0] = jsonData.getStringValue("version", "");
            if ((version[0] == null ? 0 : version[0].length()) == 0)
                result = U2F_JSAPI_v1_0;

            response[0] = u2FBase64UrlDecodeBytes(jsonData.getStringValue("registrationData", ""));
            // clientData travels as base64url-encoded UTF-8 bytes, so it is decoded twice: from
            // base64url to bytes, then from UTF-8 to a string.
            clientData[0] = SBStrUtils.utf8ToStr(u2FBase64UrlDecodeBytes(jsonData.getStringValue("clientData", "")));
        } else
        {
            version[0] = SBStrUtils.EmptyString;
            clientData[0] = SBStrUtils.EmptyString;
            response[0] = SBUtils.emptyArray();
        }
        return (short)result;
    }

    /**
     * version is written only for layouts other than 1.0, and its presence is exactly what the
     * loader uses to detect 1.1.
     */
    static final TElJsonObject u2FJSONSaveRegisterResponse(String version, String clientData, byte[] response, short jsapiVersion)
    {
        final TElJsonObject result = new TElJsonObject();
        if (jsapiVersion != U2F_JSAPI_v1_0)
            result.setStringValue("version", version);

        result.setStringValue("registrationData", u2FBase64UrlEncodeBytes(response));
        // clientData is converted to UTF-8 before base64url encoding, the reverse of the loader's
        // two steps.
        result.setStringValue("clientData", u2FBase64UrlEncodeBytes(SBStrUtils.strToUTF8(clientData)));
        return result;
    }

    /**
     * Decodes keyHandle and signatureData from base64url, and clientData from base64url then
     * UTF-8, with absent members treated as empty text.
     */
    static final short u2FJSONLoadSignResponse(TElJsonObject jsonData, byte[][] keyHandle, byte[][] signData, String[] clientData)
    {
        int result = 0;
        result = U2F_JSAPI_v1_1;
        keyHandle[0] = u2FBase64UrlDecodeBytes(jsonData.getStringValue("keyHandle", ""));
        signData[0] = u2FBase64UrlDecodeBytes(jsonData.getStringValue("signatureData", ""));
        clientData[0] = SBStrUtils.utf8ToStr(u2FBase64UrlDecodeBytes(jsonData.getStringValue("clientData", "")));
        return (short)result;
    }

    /**
     * Writes the three sign-response members in the same encodings the loader expects, with the
     * same output for every jsapiVersion.
     */
    static final TElJsonObject u2FJSONSaveSignResponse(byte[] keyHandle, byte[] signData, String clientData, short jsapiVersion)
    {
        final TElJsonObject result = new TElJsonObject();
        result.setStringValue("keyHandle", u2FBase64UrlEncodeBytes(keyHandle));
        result.setStringValue("signatureData", u2FBase64UrlEncodeBytes(signData));
        result.setStringValue("clientData", u2FBase64UrlEncodeBytes(SBStrUtils.strToUTF8(clientData)));
        return result;
    }
}
