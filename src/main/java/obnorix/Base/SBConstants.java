package obnorix.Base;

import java.math.BigInteger;

/**
 * Algorithm identifiers, OIDs and shared byte strings.
 *
 * Algorithm ids keep the numbers the code's literals use: 0x70xx symmetric ciphers, 0x71xx
 * digests, 0x72xx PBE schemes and KDFs, 0x73xx MACs, 0x74xx public key algorithms, 0x75xx AEAD
 * ciphers; 32767 means unknown. Certificate algorithm ids (0..93) name key and signature
 * algorithms (0 RSA, 4 DSA, 21 EC ...), 513 is MGF1. OIDs are the DER content octets.
 */
public final class SBConstants
{
	// .NET style 100 ns ticks
	public static final long TicksPerMS = 10000L;
	public static final long TicksPerSec = 1000 * TicksPerMS;
	public static final long TicksPerMinute = 60 * TicksPerSec;
	public static final long TicksPerHour = 60 * TicksPerMinute;
	public static final long TicksPerDay = 24 * TicksPerHour;

	public static final String[] BooleanStrings = { "false", "true" };
	public static final char[] HexChars = "0123456789ABCDEF".toCharArray();

	public static final TByteArrayConst CRByteArray = str("\r");
	public static final TByteArrayConst LFByteArray = str("\n");
	public static final TByteArrayConst CRLFByteArray = str("\r\n");
	public static final TByteArrayConst LFLFByteArray = str("\n\n");
	public static final TByteArrayConst CRLFCRLFByteArray = str("\r\n\r\n");
	public static final TByteArrayConst CRCRLFCRCRLFByteArray = str("\r\r\n\r\r\n");
	public static final TByteArrayConst SpaceByteArray = str(" ");
	public static final TByteArrayConst CommaByteArray = str(",");
	public static final TByteArrayConst ColonByteArray = str(":");
	public static final TByteArrayConst FiveDashesByteArray = str("-----");
	public static final TByteArrayConst BeginLineByteArray = str("-----BEGIN ");
	public static final TByteArrayConst LFEndLineByteArray = str("\n-----END ");
	public static final TByteArrayConst CREndLineByteArray = str("\r-----END ");

	/*
	 * Algorithms with no public OID get one under this arc: X.667 UUID arc 2.25, with a UUID
	 * drawn for this library.
	 */
	private static final String PRIV = "2.25.292441907971060877362828975382985440386.";

	// digests
	public static final TByteArrayConst SB_OID_MD2 = oid("1.2.840.113549.2.2");
	public static final TByteArrayConst SB_OID_MD5 = oid("1.2.840.113549.2.5");
	public static final TByteArrayConst SB_OID_SHA1 = oid("1.3.14.3.2.26");
	public static final TByteArrayConst SB_OID_SHA256 = oid("2.16.840.1.101.3.4.2.1");
	public static final TByteArrayConst SB_OID_SHA384 = oid("2.16.840.1.101.3.4.2.2");
	public static final TByteArrayConst SB_OID_SHA512 = oid("2.16.840.1.101.3.4.2.3");
	public static final TByteArrayConst SB_OID_RIPEMD160 = oid("1.3.36.3.2.1");
	public static final TByteArrayConst SB_OID_SSL3 = oid(PRIV + "3");
	public static final TByteArrayConst SB_OID_MGF1 = oid("1.2.840.113549.1.1.8");
	public static final TByteArrayConst SB_OID_OAEP_SRC_SPECIFIED = oid("1.2.840.113549.1.1.9");
	public static final TByteArrayConst SB_OID_RSA_HMACSHA1 = oid("1.2.840.113549.2.7");
	public static final TByteArrayConst SB_OID_RSA_HMACSHA256 = oid("1.2.840.113549.2.9");
	public static final TByteArrayConst SB_OID_PBKDF2 = oid("1.2.840.113549.1.5.12");

	// ciphers
	public static final TByteArrayConst SB_OID_RC4 = oid("1.2.840.113549.3.4");
	public static final TByteArrayConst SB_OID_RC2_CBC = oid("1.2.840.113549.3.2");
	public static final TByteArrayConst SB_OID_DES_CBC = oid("1.3.14.3.2.7");
	public static final TByteArrayConst SB_OID_DES_EDE3_CBC = oid("1.2.840.113549.3.7");
	public static final TByteArrayConst SB_OID_AES128_CBC = oid("2.16.840.1.101.3.4.1.2");
	public static final TByteArrayConst SB_OID_AES192_CBC = oid("2.16.840.1.101.3.4.1.22");
	public static final TByteArrayConst SB_OID_AES256_CBC = oid("2.16.840.1.101.3.4.1.42");
	public static final TByteArrayConst SB_OID_BLOWFISH_CBC = oid("1.3.6.1.4.1.3029.1.2");
	public static final TByteArrayConst SB_OID_CAST5_CBC = oid("1.2.840.113533.7.66.10");
	public static final TByteArrayConst SB_OID_CAMELLIA128_CBC = oid("1.2.392.200011.61.1.1.1.2");
	public static final TByteArrayConst SB_OID_CAMELLIA192_CBC = oid("1.2.392.200011.61.1.1.1.3");
	public static final TByteArrayConst SB_OID_CAMELLIA256_CBC = oid("1.2.392.200011.61.1.1.1.4");
	public static final TByteArrayConst SB_OID_SERPENT128_CBC = oid("1.3.6.1.4.1.11591.13.2.2");
	public static final TByteArrayConst SB_OID_SERPENT192_CBC = oid("1.3.6.1.4.1.11591.13.2.22");
	public static final TByteArrayConst SB_OID_SERPENT256_CBC = oid("1.3.6.1.4.1.11591.13.2.42");
	public static final TByteArrayConst SB_OID_SEED = oid("1.2.410.200004.1.4");
	public static final TByteArrayConst SB_OID_TWOFISH128_ELDOS = oid(PRIV + "1.1");
	public static final TByteArrayConst SB_OID_TWOFISH192_ELDOS = oid(PRIV + "1.2");
	public static final TByteArrayConst SB_OID_TWOFISH256_ELDOS = oid(PRIV + "1.3");
	public static final TByteArrayConst SB_OID_CHACHA20_ELDOS = oid(PRIV + "1.4");
	public static final TByteArrayConst SB_OID_RABBIT = oid(PRIV + "1.5");
	public static final TByteArrayConst SB_OID_ELDOS_ALGS_NULL = oid(PRIV + "2");

	// GOST (RFC 4357)
	public static final TByteArrayConst SB_OID_GOST_28147_1989 = oid("1.2.643.2.2.21");
	public static final TByteArrayConst SB_OID_GOST_28147_1989_PARAM_CP_TEST = oid("1.2.643.2.2.31.0");
	public static final TByteArrayConst SB_OID_GOST_28147_1989_PARAM_CP_A = oid("1.2.643.2.2.31.1");
	public static final TByteArrayConst SB_OID_GOST_28147_1989_PARAM_CP_B = oid("1.2.643.2.2.31.2");
	public static final TByteArrayConst SB_OID_GOST_28147_1989_PARAM_CP_C = oid("1.2.643.2.2.31.3");
	public static final TByteArrayConst SB_OID_GOST_28147_1989_PARAM_CP_D = oid("1.2.643.2.2.31.4");
	public static final TByteArrayConst SB_OID_GOST_R3411_1994_PARAM_CP_TEST = oid("1.2.643.2.2.30.0");
	public static final TByteArrayConst SB_OID_GOST_R3411_1994_PARAM_CP = oid("1.2.643.2.2.30.1");
	public static final TByteArrayConst SB_OID_GOST_R3410_1994 = oid("1.2.643.2.2.20");
	public static final TByteArrayConst SB_OID_GOST_R3410_1994_PARAM_CP_A = oid("1.2.643.2.2.32.2");
	public static final TByteArrayConst SB_OID_GOST_R3410_2001 = oid("1.2.643.2.2.19");
	public static final TByteArrayConst SB_OID_EC_GOST_CP_A = oid("1.2.643.2.2.35.1");

	// public key algorithms
	public static final TByteArrayConst SB_OID_RSAENCRYPTION = oid("1.2.840.113549.1.1.1");
	public static final TByteArrayConst SB_OID_EA_RSA = oid("2.5.8.1.1");
	public static final TByteArrayConst SB_OID_RSAOAEP = oid("1.2.840.113549.1.1.7");
	public static final TByteArrayConst SB_OID_RSAPSS = oid("1.2.840.113549.1.1.10");
	public static final TByteArrayConst SB_OID_DSA = oid("1.2.840.10040.4.1");
	public static final TByteArrayConst SB_OID_DSA_ALT = oid("1.3.14.3.2.12");
	public static final TByteArrayConst SB_OID_DH = oid("1.2.840.10046.2.1");
	public static final TByteArrayConst SB_OID_EC_KEY = oid("1.2.840.10045.2.1");
	public static final TByteArrayConst SB_OID_EDDSA_ED25519 = oid("1.3.101.112");
	public static final TByteArrayConst SB_OID_EDDSA_ED448 = oid("1.3.101.113");
	public static final TByteArrayConst SB_OID_EDDSA_ED25519_PH = oid("1.3.101.114");
	public static final TByteArrayConst SB_OID_EDDSA_ED448_PH = oid("1.3.101.115");
	public static final TByteArrayConst SB_OID_EDDSA_PUBLIC_KEY = oid("1.3.6.1.4.1.11591.4.12.1");
	public static final TByteArrayConst SB_OID_EDDSA_SIGNATURE = oid("1.3.6.1.4.1.11591.4.12.2");

	// EC fields and named curves
	public static final TByteArrayConst SB_OID_FLD_TYPE_FP = oid("1.2.840.10045.1.1");
	public static final TByteArrayConst SB_OID_FLD_TYPE_F2M = oid("1.2.840.10045.1.2");
	public static final TByteArrayConst SB_OID_FLD_CUSTOM = oid(PRIV + "4");
	public static final TByteArrayConst SB_OID_EC_SECP192R1 = oid("1.2.840.10045.3.1.1");
	public static final TByteArrayConst SB_OID_EC_SECP224R1 = oid("1.3.132.0.33");
	public static final TByteArrayConst SB_OID_EC_SECP256R1 = oid("1.2.840.10045.3.1.7");
	public static final TByteArrayConst SB_OID_EC_SECP384R1 = oid("1.3.132.0.34");
	public static final TByteArrayConst SB_OID_EC_SECP521R1 = oid("1.3.132.0.35");
	public static final TByteArrayConst SB_OID_EC_SECT163K1 = oid("1.3.132.0.1");
	public static final TByteArrayConst SB_OID_EC_SECT233K1 = oid("1.3.132.0.26");
	public static final TByteArrayConst SB_OID_EC_SECT233R1 = oid("1.3.132.0.27");
	public static final TByteArrayConst SB_OID_EC_SECT283K1 = oid("1.3.132.0.16");
	public static final TByteArrayConst SB_OID_EC_SECT409K1 = oid("1.3.132.0.36");
	public static final TByteArrayConst SB_OID_EC_SECT409R1 = oid("1.3.132.0.37");
	public static final TByteArrayConst SB_OID_EC_SECT571K1 = oid("1.3.132.0.38");
	public static final TByteArrayConst SB_OID_EC_CURVE25519 = oid("1.3.6.1.4.1.3029.1.5.1");

	// signature algorithms
	public static final TByteArrayConst SB_OID_MD2_RSAENCRYPTION = oid("1.2.840.113549.1.1.2");
	public static final TByteArrayConst SB_OID_MD5_RSAENCRYPTION = oid("1.2.840.113549.1.1.4");
	public static final TByteArrayConst SB_OID_SHA1_RSAENCRYPTION = oid("1.2.840.113549.1.1.5");
	public static final TByteArrayConst SB_OID_SHA1_RSAENCRYPTION2 = oid("1.3.14.3.2.29");
	public static final TByteArrayConst SB_OID_SHA1_RSA = oid("1.3.14.3.2.29");
	public static final TByteArrayConst SB_OID_SHA256_RSAENCRYPTION = oid("1.2.840.113549.1.1.11");
	public static final TByteArrayConst SB_OID_SHA384_RSAENCRYPTION = oid("1.2.840.113549.1.1.12");
	public static final TByteArrayConst SB_OID_SHA512_RSAENCRYPTION = oid("1.2.840.113549.1.1.13");
	public static final TByteArrayConst SB_OID_SHA224_RSAENCRYPTION = oid("1.2.840.113549.1.1.14");
	public static final TByteArrayConst SB_OID_RSASIGNATURE_RIPEMD160 = oid("1.3.36.3.3.1.2");
	public static final TByteArrayConst SB_OID_RSASIGNATURE_RIPEMD160_ISO9796 = oid("1.3.36.3.4.3.2.2");
	public static final TByteArrayConst SB_OID_SHA3_224_RSAENCRYPTION_INT = oid("2.16.840.1.101.3.4.3.13");
	public static final TByteArrayConst SB_OID_SHA3_256_RSAENCRYPTION_INT = oid("2.16.840.1.101.3.4.3.14");
	public static final TByteArrayConst SB_OID_SHA3_384_RSAENCRYPTION_INT = oid("2.16.840.1.101.3.4.3.15");
	public static final TByteArrayConst SB_OID_SHA3_512_RSAENCRYPTION_INT = oid("2.16.840.1.101.3.4.3.16");
	public static final TByteArrayConst SB_OID_BLAKE2S_128_RSAENCRYPTION_INT = oid(PRIV + "5.1");
	public static final TByteArrayConst SB_OID_BLAKE2S_160_RSAENCRYPTION_INT = oid(PRIV + "5.2");
	public static final TByteArrayConst SB_OID_BLAKE2S_224_RSAENCRYPTION_INT = oid(PRIV + "5.3");
	public static final TByteArrayConst SB_OID_BLAKE2S_256_RSAENCRYPTION_INT = oid(PRIV + "5.4");
	public static final TByteArrayConst SB_OID_BLAKE2B_160_RSAENCRYPTION_INT = oid(PRIV + "5.5");
	public static final TByteArrayConst SB_OID_BLAKE2B_256_RSAENCRYPTION_INT = oid(PRIV + "5.6");
	public static final TByteArrayConst SB_OID_BLAKE2B_384_RSAENCRYPTION_INT = oid(PRIV + "5.7");
	public static final TByteArrayConst SB_OID_BLAKE2B_512_RSAENCRYPTION_INT = oid(PRIV + "5.8");
	public static final TByteArrayConst SB_OID_DSA_SHA1 = oid("1.2.840.10040.4.3");
	public static final TByteArrayConst SB_OID_DSA_SHA1_ALT = oid("1.3.14.3.2.27");
	public static final TByteArrayConst SB_OID_DSA_SHA224 = oid("2.16.840.1.101.3.4.3.1");
	public static final TByteArrayConst SB_OID_DSA_SHA256 = oid("2.16.840.1.101.3.4.3.2");
	public static final TByteArrayConst SB_OID_DSA_SHA3_224_INT = oid("2.16.840.1.101.3.4.3.5");
	public static final TByteArrayConst SB_OID_DSA_SHA3_256_INT = oid("2.16.840.1.101.3.4.3.6");
	public static final TByteArrayConst SB_OID_DSA_BLAKE2S_224_INT = oid(PRIV + "8.3");
	public static final TByteArrayConst SB_OID_DSA_BLAKE2S_256_INT = oid(PRIV + "8.4");
	public static final TByteArrayConst SB_OID_ECDSA_SHA1 = oid("1.2.840.10045.4.1");
	public static final TByteArrayConst SB_OID_ECDSA_RECOMMENDED = oid("1.2.840.10045.4.2");
	public static final TByteArrayConst SB_OID_ECDSA_SPECIFIED = oid("1.2.840.10045.4.3");
	public static final TByteArrayConst SB_OID_ECDSA_SHA224 = oid("1.2.840.10045.4.3.1");
	public static final TByteArrayConst SB_OID_ECDSA_SHA256 = oid("1.2.840.10045.4.3.2");
	public static final TByteArrayConst SB_OID_ECDSA_SHA384 = oid("1.2.840.10045.4.3.3");
	public static final TByteArrayConst SB_OID_ECDSA_SHA512 = oid("1.2.840.10045.4.3.4");
	public static final TByteArrayConst SB_OID_ECDSA_SHA3_224_INT = oid("2.16.840.1.101.3.4.3.9");
	public static final TByteArrayConst SB_OID_ECDSA_SHA3_256_INT = oid("2.16.840.1.101.3.4.3.10");
	public static final TByteArrayConst SB_OID_ECDSA_SHA3_384_INT = oid("2.16.840.1.101.3.4.3.11");
	public static final TByteArrayConst SB_OID_ECDSA_SHA3_512_INT = oid("2.16.840.1.101.3.4.3.12");
	public static final TByteArrayConst SB_OID_ECDSA_BLAKE2S_128_INT = oid(PRIV + "6.1");
	public static final TByteArrayConst SB_OID_ECDSA_BLAKE2S_160_INT = oid(PRIV + "6.2");
	public static final TByteArrayConst SB_OID_ECDSA_BLAKE2S_224_INT = oid(PRIV + "6.3");
	public static final TByteArrayConst SB_OID_ECDSA_BLAKE2S_256_INT = oid(PRIV + "6.4");
	public static final TByteArrayConst SB_OID_ECDSA_BLAKE2B_160_INT = oid(PRIV + "6.5");
	public static final TByteArrayConst SB_OID_ECDSA_BLAKE2B_256_INT = oid(PRIV + "6.6");
	public static final TByteArrayConst SB_OID_ECDSA_BLAKE2B_384_INT = oid(PRIV + "6.7");
	public static final TByteArrayConst SB_OID_ECDSA_BLAKE2B_512_INT = oid(PRIV + "6.8");
	// BSI TR-03111 plain (r||s) ECDSA signatures
	public static final TByteArrayConst SB_OID_ECDSA_PLAIN_SHA1 = oid("0.4.0.127.0.7.1.1.4.1.1");
	public static final TByteArrayConst SB_OID_ECDSA_PLAIN_SHA224 = oid("0.4.0.127.0.7.1.1.4.1.2");
	public static final TByteArrayConst SB_OID_ECDSA_PLAIN_SHA256 = oid("0.4.0.127.0.7.1.1.4.1.3");
	public static final TByteArrayConst SB_OID_ECDSA_PLAIN_SHA384 = oid("0.4.0.127.0.7.1.1.4.1.4");
	public static final TByteArrayConst SB_OID_ECDSA_PLAIN_SHA512 = oid("0.4.0.127.0.7.1.1.4.1.5");
	public static final TByteArrayConst SB_OID_ECDSA_PLAIN_RIPEMD160 = oid("0.4.0.127.0.7.1.1.4.1.6");
	public static final TByteArrayConst SB_OID_ECDSA_PLAIN_SHA3_224_INT = oid("0.4.0.127.0.7.1.1.4.1.8");
	public static final TByteArrayConst SB_OID_ECDSA_PLAIN_SHA3_256_INT = oid("0.4.0.127.0.7.1.1.4.1.9");
	public static final TByteArrayConst SB_OID_ECDSA_PLAIN_SHA3_384_INT = oid("0.4.0.127.0.7.1.1.4.1.10");
	public static final TByteArrayConst SB_OID_ECDSA_PLAIN_SHA3_512_INT = oid("0.4.0.127.0.7.1.1.4.1.11");
	public static final TByteArrayConst SB_OID_ECDSA_PLAIN_BLAKE2S_128_INT = oid(PRIV + "7.1");
	public static final TByteArrayConst SB_OID_ECDSA_PLAIN_BLAKE2S_160_INT = oid(PRIV + "7.2");
	public static final TByteArrayConst SB_OID_ECDSA_PLAIN_BLAKE2S_224_INT = oid(PRIV + "7.3");
	public static final TByteArrayConst SB_OID_ECDSA_PLAIN_BLAKE2S_256_INT = oid(PRIV + "7.4");
	public static final TByteArrayConst SB_OID_ECDSA_PLAIN_BLAKE2B_160_INT = oid(PRIV + "7.5");
	public static final TByteArrayConst SB_OID_ECDSA_PLAIN_BLAKE2B_256_INT = oid(PRIV + "7.6");
	public static final TByteArrayConst SB_OID_ECDSA_PLAIN_BLAKE2B_384_INT = oid(PRIV + "7.7");
	public static final TByteArrayConst SB_OID_ECDSA_PLAIN_BLAKE2B_512_INT = oid(PRIV + "7.8");

	// PKCS#7 / CMS / CAdES attributes and content types
	public static final TByteArrayConst SB_OID_PKCS7_DATA = oid("1.2.840.113549.1.7.1");
	public static final TByteArrayConst SB_OID_CONTENT_TYPE = oid("1.2.840.113549.1.9.3");
	public static final TByteArrayConst SB_OID_MESSAGE_DIGEST = oid("1.2.840.113549.1.9.4");
	public static final TByteArrayConst SB_OID_SIGNING_TIME = oid("1.2.840.113549.1.9.5");
	public static final TByteArrayConst SB_OID_COUNTER_SIGNATURE = oid("1.2.840.113549.1.9.6");
	public static final TByteArrayConst SB_OID_CERT_EXTENSIONS = oid("1.2.840.113549.1.9.14");
	public static final TByteArrayConst SB_OID_CERT_EXTENSIONS_MS = oid("1.3.6.1.4.1.311.2.1.14");
	public static final TByteArrayConst SB_OID_TSTINFO = oid("1.2.840.113549.1.9.16.1.4");
	public static final TByteArrayConst SB_OID_CONTENT_HINTS = oid("1.2.840.113549.1.9.16.2.4");
	public static final TByteArrayConst SB_OID_CONTENT_REFERENCE = oid("1.2.840.113549.1.9.16.2.10");
	public static final TByteArrayConst SB_OID_TIMESTAMP_TOKEN = oid("1.2.840.113549.1.9.16.2.14");
	public static final TByteArrayConst SB_OID_SIGNATURE_POLICY = oid("1.2.840.113549.1.9.16.2.15");
	public static final TByteArrayConst SB_OID_COMMITMENT_TYPE = oid("1.2.840.113549.1.9.16.2.16");
	public static final TByteArrayConst SB_OID_SIGNER_LOCATION = oid("1.2.840.113549.1.9.16.2.17");
	public static final TByteArrayConst SB_OID_SIGNER_ATTRIBUTES = oid("1.2.840.113549.1.9.16.2.18");
	public static final TByteArrayConst SB_OID_CONTENT_TIMESTAMP = oid("1.2.840.113549.1.9.16.2.20");
	public static final TByteArrayConst SB_OID_CERTIFICATE_REFS = oid("1.2.840.113549.1.9.16.2.21");
	public static final TByteArrayConst SB_OID_REVOCATION_VALUES = oid("1.2.840.113549.1.9.16.2.24");
	public static final TByteArrayConst SB_OID_ESCTIMESTAMP = oid("1.2.840.113549.1.9.16.2.25");
	public static final TByteArrayConst SB_OID_CERTCRLTIMESTAMP = oid("1.2.840.113549.1.9.16.2.26");
	public static final TByteArrayConst SB_OID_ARCHIVETIMESTAMP = oid("1.2.840.113549.1.9.16.2.27");
	public static final TByteArrayConst SB_OID_ARCHIVETIMESTAMP2 = oid("1.2.840.113549.1.9.16.2.48");
	public static final TByteArrayConst SB_OID_ARCHIVETIMESTAMP3 = oid("0.4.0.1733.2.4");
	public static final TByteArrayConst SB_OID_ATSHASHINDEX = oid("0.4.0.1733.2.5");
	public static final TByteArrayConst SB_OID_SIGNER_ATTRIBUTESV2 = oid("0.4.0.19122.1.1");
	public static final TByteArrayConst SB_OID_SIGNATURE_POLICY_STORE = oid("0.4.0.19122.1.3");

	// extended key usages
	public static final TByteArrayConst SB_OID_SERVER_AUTH = oid("1.3.6.1.5.5.7.3.1");
	public static final TByteArrayConst SB_OID_CLIENT_AUTH = oid("1.3.6.1.5.5.7.3.2");
	public static final TByteArrayConst SB_OID_CODE_SIGNING = oid("1.3.6.1.5.5.7.3.3");
	public static final TByteArrayConst SB_OID_EMAIL_PROT = oid("1.3.6.1.5.5.7.3.4");
	public static final TByteArrayConst SB_OID_TIME_STAMPING = oid("1.3.6.1.5.5.7.3.8");
	public static final TByteArrayConst SB_OID_OCSP_SIGNING = oid("1.3.6.1.5.5.7.3.9");
	public static final TByteArrayConst SB_OID_SMART_CARD_LOGON = oid("1.3.6.1.4.1.311.20.2.2");
	public static final TByteArrayConst SB_OID_KEY_PURPOSE_CLIENT_AUTH = oid("1.3.6.1.5.2.3.4");
	public static final TByteArrayConst SB_OID_KEY_PURPOSE_KDC = oid("1.3.6.1.5.2.3.5");

	// name attributes
	public static final TByteArrayConst SB_CERT_OID_COMMON_NAME = oid("2.5.4.3");
	public static final TByteArrayConst SB_CERT_OID_SURNAME = oid("2.5.4.4");
	public static final TByteArrayConst SB_CERT_OID_SERIAL_NUMBER = oid("2.5.4.5");
	public static final TByteArrayConst SB_CERT_OID_COUNTRY = oid("2.5.4.6");
	public static final TByteArrayConst SB_CERT_OID_LOCALITY = oid("2.5.4.7");
	public static final TByteArrayConst SB_CERT_OID_STATE_OR_PROVINCE = oid("2.5.4.8");
	public static final TByteArrayConst SB_CERT_OID_STREET_ADDRESS = oid("2.5.4.9");
	public static final TByteArrayConst SB_CERT_OID_ORGANIZATION = oid("2.5.4.10");
	public static final TByteArrayConst SB_CERT_OID_ORGANIZATION_UNIT = oid("2.5.4.11");
	public static final TByteArrayConst SB_CERT_OID_TITLE = oid("2.5.4.12");
	public static final TByteArrayConst SB_CERT_OID_POSTAL_CODE = oid("2.5.4.17");
	public static final TByteArrayConst SB_CERT_OID_NAME = oid("2.5.4.41");
	public static final TByteArrayConst SB_CERT_OID_GIVEN_NAME = oid("2.5.4.42");
	public static final TByteArrayConst SB_CERT_OID_INITIALS = oid("2.5.4.43");
	public static final TByteArrayConst SB_CERT_OID_EMAIL = oid("1.2.840.113549.1.9.1");
	public static final TByteArrayConst SB_CERT_OID_USER_ID = oid("0.9.2342.19200300.100.1.1");
	public static final TByteArrayConst SB_CERT_OID_DOMAIN_COMPONENT = oid("0.9.2342.19200300.100.1.25");
	public static final TByteArrayConst SB_CERT_OID_PERMANENT_IDENTIFIER = oid("1.3.6.1.5.5.7.8.3");

	// CMC (RFC 5272)
	public static final TByteArrayConst SB_CMC_OID_PKI_RESPONSE = oid("1.3.6.1.5.5.7.12.3");
	public static final TByteArrayConst SB_CMC_OID_STATUS_INFO = cmc(1);
	public static final TByteArrayConst SB_CMC_OID_IDENTIFICATION = cmc(2);
	public static final TByteArrayConst SB_CMC_OID_IDENTITY_PROOF = cmc(3);
	public static final TByteArrayConst SB_CMC_OID_DATA_RETURN = cmc(4);
	public static final TByteArrayConst SB_CMC_OID_TRANSACTION_ID = cmc(5);
	public static final TByteArrayConst SB_CMC_OID_SENDER_NONCE = cmc(6);
	public static final TByteArrayConst SB_CMC_OID_RECIPIENT_NONCE = cmc(7);
	public static final TByteArrayConst SB_CMC_OID_ADD_EXTENSIONS = cmc(8);
	public static final TByteArrayConst SB_CMC_OID_ENCRYPTED_POP = cmc(9);
	public static final TByteArrayConst SB_CMC_OID_DECRYPTED_POP = cmc(10);
	public static final TByteArrayConst SB_CMC_OID_LRA_POP_WITNESS = cmc(11);
	public static final TByteArrayConst SB_CMC_OID_GET_CERT = cmc(15);
	public static final TByteArrayConst SB_CMC_OID_GET_CRL = cmc(16);
	public static final TByteArrayConst SB_CMC_OID_REVOKE_REQUEST = cmc(17);
	public static final TByteArrayConst SB_CMC_OID_REG_INFO = cmc(18);
	public static final TByteArrayConst SB_CMC_OID_RESPONSE_INFO = cmc(19);
	public static final TByteArrayConst SB_CMC_OID_QUERY_PENDING = cmc(21);
	public static final TByteArrayConst SB_CMC_OID_POP_LINK_RANDOM = cmc(22);
	public static final TByteArrayConst SB_CMC_OID_POP_LINK_WITNESS = cmc(23);
	public static final TByteArrayConst SB_CMC_OID_CONFIRM_CERT_ACCEPTANCE = cmc(24);
	public static final TByteArrayConst SB_CMC_OID_STATUS_INFO_V2 = cmc(25);
	public static final TByteArrayConst SB_CMC_OID_TRUSTED_ANCHORS = cmc(26);
	public static final TByteArrayConst SB_CMC_OID_AUTH_DATA = cmc(27);
	public static final TByteArrayConst SB_CMC_OID_BATCH_REQUESTS = cmc(28);
	public static final TByteArrayConst SB_CMC_OID_BATCH_RESPONSES = cmc(29);
	public static final TByteArrayConst SB_CMC_OID_PUBLISH_CERT = cmc(30);
	public static final TByteArrayConst SB_CMC_OID_MOD_CERT_TEMPLATE = cmc(31);
	public static final TByteArrayConst SB_CMC_OID_CONTROL_PROCESSED = cmc(32);
	public static final TByteArrayConst SB_CMC_OID_POP_LINK_WITNESS_V2 = cmc(33);
	public static final TByteArrayConst SB_CMC_OID_IDENTITY_PROOF_V2 = cmc(34);

	// algorithm ids, as the code's literals give them
	private static final int UNKNOWN = 32767;
	private static final int MGF1 = 513;
	private static final int SHA1 = 28929, MD5 = 28930, MD2 = 28931, SHA256 = 28932, SHA384 = 28933,
		SHA512 = 28934, SHA224 = 28935, RMD160 = 28937, GOSTHASH = 28940, SHA3_224 = 28943,
		SHA3_384 = 28944, SHA3_512 = 28945, SHA3_256 = 28946;
	private static final int RSA = 29697, DSA = 29698, ELGAMAL = 29699, GOST94 = 29700, EC = 29701,
		ECDSA = 29702, DH = 29703, GOST2001 = 29706, EDDSA = 29707;

	/*
	 * Signature algorithms: certificate id, key algorithm, hash algorithm. Where several ids share
	 * a key and hash, the first row is the one a key and hash pair maps to (15 before plain 27).
	 */
	private static final int[][] SIGS = {
		{ 1, RSA, MD2 }, { 2, RSA, MD5 }, { 3, RSA, SHA1 }, { 7, RSA, SHA224 }, { 8, RSA, SHA256 },
		{ 9, RSA, SHA384 }, { 10, RSA, SHA512 }, { 11, RSA, UNKNOWN }, { 13, RSA, RMD160 },
		{ 48, RSA, SHA3_224 }, { 49, RSA, SHA3_256 }, { 50, RSA, SHA3_384 }, { 51, RSA, SHA3_512 },
		{ 62, RSA, 28947 }, { 63, RSA, 28948 }, { 64, RSA, 28949 }, { 65, RSA, 28950 },
		{ 66, RSA, 28951 }, { 67, RSA, 28952 }, { 68, RSA, 28953 }, { 69, RSA, 28954 },
		{ 5, DSA, SHA1 }, { 34, DSA, SHA224 }, { 35, DSA, SHA256 }, { 60, DSA, SHA3_224 },
		{ 61, DSA, SHA3_256 }, { 86, DSA, 28949 }, { 87, DSA, 28950 },
		{ 15, ECDSA, SHA1 }, { 16, ECDSA, UNKNOWN }, { 17, ECDSA, SHA224 }, { 18, ECDSA, SHA256 },
		{ 19, ECDSA, SHA384 }, { 20, ECDSA, SHA512 }, { 22, ECDSA, UNKNOWN },
		{ 52, ECDSA, SHA3_224 }, { 53, ECDSA, SHA3_256 }, { 54, ECDSA, SHA3_384 }, { 55, ECDSA, SHA3_512 },
		{ 70, ECDSA, 28947 }, { 71, ECDSA, 28948 }, { 72, ECDSA, 28949 }, { 73, ECDSA, 28950 },
		{ 74, ECDSA, 28951 }, { 75, ECDSA, 28952 }, { 76, ECDSA, 28953 }, { 77, ECDSA, 28954 },
		{ 27, ECDSA, SHA1 }, { 28, ECDSA, SHA224 }, { 29, ECDSA, SHA256 }, { 30, ECDSA, SHA384 },
		{ 31, ECDSA, SHA512 }, { 32, ECDSA, RMD160 },
		{ 56, ECDSA, SHA3_224 }, { 57, ECDSA, SHA3_256 }, { 58, ECDSA, SHA3_384 }, { 59, ECDSA, SHA3_512 },
		{ 78, ECDSA, 28947 }, { 79, ECDSA, 28948 }, { 80, ECDSA, 28949 }, { 81, ECDSA, 28950 },
		{ 82, ECDSA, 28951 }, { 83, ECDSA, 28952 }, { 84, ECDSA, 28953 }, { 85, ECDSA, 28954 },
		{ 25, GOST94, GOSTHASH }, { 26, GOST2001, GOSTHASH }, { 93, EDDSA, UNKNOWN } };

	// key algorithms: certificate id, key algorithm
	private static final int[][] PKS = {
		{ 0, RSA }, { 4, DSA }, { 6, DH }, { 11, RSA }, { 12, RSA }, { 14, ELGAMAL }, { 21, EC },
		{ 23, GOST94 }, { 24, GOST2001 }, { 88, EDDSA }, { 89, EDDSA }, { 90, EDDSA }, { 91, EDDSA },
		{ 92, EDDSA } };

	// hash algorithm, HMAC over it
	private static final int[][] HMACS = {
		{ SHA1, 29441 }, { SHA224, 29442 }, { SHA256, 29443 }, { SHA384, 29444 }, { SHA512, 29445 },
		{ MD5, 29446 }, { RMD160, 29447 }, { SHA3_224, 29463 }, { SHA3_256, 29464 }, { SHA3_384, 29465 },
		{ SHA3_512, 29466 }, { 28947, 29467 }, { 28948, 29468 }, { 28949, 29469 }, { 28950, 29470 },
		{ 28951, 29471 }, { 28952, 29472 }, { 28953, 29473 }, { 28954, 29474 } };

	// OID table kinds
	private static final int K_HASH = 0, K_MAC = 1, K_SYM = 2, K_PBE = 3, K_PK = 4, K_SIG = 5, K_OTHER = 6;
	private static final int[] FKinds = new int[240];
	private static final int[] FIds = new int[240];
	private static final byte[][] FOids = new byte[240][];
	private static int FCount;

	static
	{
		// The first row of an id gives its OID; every row maps its OID back to the id.
		add(K_HASH, SHA1, SB_OID_SHA1);
		add(K_HASH, MD5, SB_OID_MD5);
		add(K_HASH, MD2, SB_OID_MD2);
		add(K_HASH, SHA256, SB_OID_SHA256);
		add(K_HASH, SHA384, SB_OID_SHA384);
		add(K_HASH, SHA512, SB_OID_SHA512);
		add(K_HASH, SHA224, oid("2.16.840.1.101.3.4.2.4"));
		add(K_HASH, RMD160, SB_OID_RIPEMD160);
		add(K_HASH, 28939, SB_OID_SSL3);
		add(K_HASH, GOSTHASH, oid("1.2.643.2.2.9"));
		add(K_HASH, 28941, oid("1.0.10118.3.0.55"));
		add(K_HASH, SHA3_224, oid("2.16.840.1.101.3.4.2.7"));
		add(K_HASH, SHA3_256, oid("2.16.840.1.101.3.4.2.8"));
		add(K_HASH, SHA3_384, oid("2.16.840.1.101.3.4.2.9"));
		add(K_HASH, SHA3_512, oid("2.16.840.1.101.3.4.2.10"));
		add(K_HASH, 28955, oid("2.16.840.1.101.3.4.2.11"));
		add(K_HASH, 28956, oid("2.16.840.1.101.3.4.2.12"));
		// BLAKE2 (RFC 7693)
		add(K_HASH, 28947, oid("1.3.6.1.4.1.1722.12.2.2.4"));
		add(K_HASH, 28948, oid("1.3.6.1.4.1.1722.12.2.2.5"));
		add(K_HASH, 28949, oid("1.3.6.1.4.1.1722.12.2.2.7"));
		add(K_HASH, 28950, oid("1.3.6.1.4.1.1722.12.2.2.8"));
		add(K_HASH, 28951, oid("1.3.6.1.4.1.1722.12.2.1.5"));
		add(K_HASH, 28952, oid("1.3.6.1.4.1.1722.12.2.1.8"));
		add(K_HASH, 28953, oid("1.3.6.1.4.1.1722.12.2.1.12"));
		add(K_HASH, 28954, oid("1.3.6.1.4.1.1722.12.2.1.16"));

		add(K_MAC, 29441, SB_OID_RSA_HMACSHA1);
		add(K_MAC, 29442, oid("1.2.840.113549.2.8"));
		add(K_MAC, 29443, SB_OID_RSA_HMACSHA256);
		add(K_MAC, 29444, oid("1.2.840.113549.2.10"));
		add(K_MAC, 29445, oid("1.2.840.113549.2.11"));
		add(K_MAC, 29446, oid("1.3.6.1.5.5.8.1.1"));
		add(K_MAC, 29447, oid("1.3.6.1.5.5.8.1.4"));
		add(K_MAC, 29460, oid("1.2.643.2.2.22"));
		add(K_MAC, 29463, oid("2.16.840.1.101.3.4.2.13"));
		add(K_MAC, 29464, oid("2.16.840.1.101.3.4.2.14"));
		add(K_MAC, 29465, oid("2.16.840.1.101.3.4.2.15"));
		add(K_MAC, 29466, oid("2.16.840.1.101.3.4.2.16"));

		add(K_SYM, 28673, SB_OID_RC4);
		add(K_SYM, 28674, SB_OID_DES_CBC);
		add(K_SYM, 28675, SB_OID_DES_EDE3_CBC);
		add(K_SYM, 28676, SB_OID_RC2_CBC);
		add(K_SYM, 28677, SB_OID_AES128_CBC);
		add(K_SYM, 28678, SB_OID_AES192_CBC);
		add(K_SYM, 28679, SB_OID_AES256_CBC);
		add(K_SYM, 28682, oid(PRIV + "1.9"));
		add(K_SYM, 28688, SB_OID_BLOWFISH_CBC);
		add(K_SYM, 28689, oid(PRIV + "1.6"));
		add(K_SYM, 28690, oid(PRIV + "1.7"));
		add(K_SYM, 28691, SB_OID_CAST5_CBC);
		add(K_SYM, 28692, oid("1.3.6.1.4.1.188.7.1.1.2"));
		add(K_SYM, 28693, oid(PRIV + "1.8"));
		add(K_SYM, 28694, SB_OID_TWOFISH128_ELDOS);
		add(K_SYM, 28695, SB_OID_TWOFISH192_ELDOS);
		add(K_SYM, 28696, SB_OID_TWOFISH256_ELDOS);
		add(K_SYM, 28697, SB_OID_CAMELLIA128_CBC);
		add(K_SYM, 28698, SB_OID_CAMELLIA192_CBC);
		add(K_SYM, 28699, SB_OID_CAMELLIA256_CBC);
		add(K_SYM, 28700, SB_OID_SERPENT128_CBC);
		add(K_SYM, 28701, SB_OID_SERPENT192_CBC);
		add(K_SYM, 28702, SB_OID_SERPENT256_CBC);
		add(K_SYM, 28704, SB_OID_SEED);
		add(K_SYM, 28705, SB_OID_RABBIT);
		add(K_SYM, 28706, oid(PRIV + "1.10"));
		add(K_SYM, 28707, SB_OID_GOST_28147_1989);
		add(K_SYM, 28708, SB_OID_CHACHA20_ELDOS);
		// AEAD: ChaCha20-Poly1305 (RFC 8103), AES-GCM, AES-CCM
		add(K_SYM, 29953, oid("1.2.840.113549.1.9.16.3.18"));
		add(K_SYM, 29954, oid("2.16.840.1.101.3.4.1.6"));
		add(K_SYM, 29955, oid("2.16.840.1.101.3.4.1.26"));
		add(K_SYM, 29956, oid("2.16.840.1.101.3.4.1.46"));
		add(K_SYM, 29957, oid("2.16.840.1.101.3.4.1.7"));
		add(K_SYM, 29958, oid("2.16.840.1.101.3.4.1.27"));
		add(K_SYM, 29959, oid("2.16.840.1.101.3.4.1.47"));

		add(K_PBE, 29266, SB_OID_PBKDF2);
		add(K_PBE, 29250, oid("1.2.840.113549.1.5.13"));
		add(K_OTHER, MGF1, SB_OID_MGF1);

		add(K_PK, 0, SB_OID_RSAENCRYPTION);
		add(K_PK, 0, SB_OID_EA_RSA);
		add(K_PK, 4, SB_OID_DSA);
		add(K_PK, 4, SB_OID_DSA_ALT);
		add(K_PK, 6, SB_OID_DH);
		add(K_PK, 11, SB_OID_RSAPSS);
		add(K_PK, 12, SB_OID_RSAOAEP);
		add(K_PK, 14, oid("1.3.14.7.2.1.1"));
		add(K_PK, 21, SB_OID_EC_KEY);
		add(K_PK, 23, SB_OID_GOST_R3410_1994);
		add(K_PK, 24, SB_OID_GOST_R3410_2001);
		add(K_PK, 88, SB_OID_EDDSA_ED25519);
		add(K_PK, 89, SB_OID_EDDSA_ED448);
		add(K_PK, 90, SB_OID_EDDSA_ED25519_PH);
		add(K_PK, 91, SB_OID_EDDSA_ED448_PH);
		add(K_PK, 92, SB_OID_EDDSA_PUBLIC_KEY);
		// the key algorithms of the crypto providers name the same OIDs
		add(K_PK, RSA, SB_OID_RSAENCRYPTION);
		add(K_PK, DSA, SB_OID_DSA);
		add(K_PK, ELGAMAL, oid("1.3.14.7.2.1.1"));
		add(K_PK, GOST94, SB_OID_GOST_R3410_1994);
		add(K_PK, EC, SB_OID_EC_KEY);
		add(K_PK, ECDSA, SB_OID_EC_KEY);
		add(K_PK, DH, SB_OID_DH);
		add(K_PK, GOST2001, SB_OID_GOST_R3410_2001);
		add(K_PK, EDDSA, SB_OID_EDDSA_ED25519);

		add(K_SIG, 1, SB_OID_MD2_RSAENCRYPTION);
		add(K_SIG, 2, SB_OID_MD5_RSAENCRYPTION);
		add(K_SIG, 3, SB_OID_SHA1_RSAENCRYPTION);
		add(K_SIG, 3, SB_OID_SHA1_RSAENCRYPTION2);
		add(K_SIG, 7, SB_OID_SHA224_RSAENCRYPTION);
		add(K_SIG, 8, SB_OID_SHA256_RSAENCRYPTION);
		add(K_SIG, 9, SB_OID_SHA384_RSAENCRYPTION);
		add(K_SIG, 10, SB_OID_SHA512_RSAENCRYPTION);
		add(K_SIG, 11, SB_OID_RSAPSS);
		add(K_SIG, 13, SB_OID_RSASIGNATURE_RIPEMD160);
		add(K_SIG, 13, SB_OID_RSASIGNATURE_RIPEMD160_ISO9796);
		add(K_SIG, 48, SB_OID_SHA3_224_RSAENCRYPTION_INT);
		add(K_SIG, 49, SB_OID_SHA3_256_RSAENCRYPTION_INT);
		add(K_SIG, 50, SB_OID_SHA3_384_RSAENCRYPTION_INT);
		add(K_SIG, 51, SB_OID_SHA3_512_RSAENCRYPTION_INT);
		add(K_SIG, 62, SB_OID_BLAKE2S_128_RSAENCRYPTION_INT);
		add(K_SIG, 63, SB_OID_BLAKE2S_160_RSAENCRYPTION_INT);
		add(K_SIG, 64, SB_OID_BLAKE2S_224_RSAENCRYPTION_INT);
		add(K_SIG, 65, SB_OID_BLAKE2S_256_RSAENCRYPTION_INT);
		add(K_SIG, 66, SB_OID_BLAKE2B_160_RSAENCRYPTION_INT);
		add(K_SIG, 67, SB_OID_BLAKE2B_256_RSAENCRYPTION_INT);
		add(K_SIG, 68, SB_OID_BLAKE2B_384_RSAENCRYPTION_INT);
		add(K_SIG, 69, SB_OID_BLAKE2B_512_RSAENCRYPTION_INT);
		add(K_SIG, 5, SB_OID_DSA_SHA1);
		add(K_SIG, 5, SB_OID_DSA_SHA1_ALT);
		add(K_SIG, 34, SB_OID_DSA_SHA224);
		add(K_SIG, 35, SB_OID_DSA_SHA256);
		add(K_SIG, 60, SB_OID_DSA_SHA3_224_INT);
		add(K_SIG, 61, SB_OID_DSA_SHA3_256_INT);
		add(K_SIG, 86, SB_OID_DSA_BLAKE2S_224_INT);
		add(K_SIG, 87, SB_OID_DSA_BLAKE2S_256_INT);
		add(K_SIG, 15, SB_OID_ECDSA_SHA1);
		add(K_SIG, 16, SB_OID_ECDSA_RECOMMENDED);
		add(K_SIG, 17, SB_OID_ECDSA_SHA224);
		add(K_SIG, 18, SB_OID_ECDSA_SHA256);
		add(K_SIG, 19, SB_OID_ECDSA_SHA384);
		add(K_SIG, 20, SB_OID_ECDSA_SHA512);
		add(K_SIG, 22, SB_OID_ECDSA_SPECIFIED);
		add(K_SIG, 27, SB_OID_ECDSA_PLAIN_SHA1);
		add(K_SIG, 28, SB_OID_ECDSA_PLAIN_SHA224);
		add(K_SIG, 29, SB_OID_ECDSA_PLAIN_SHA256);
		add(K_SIG, 30, SB_OID_ECDSA_PLAIN_SHA384);
		add(K_SIG, 31, SB_OID_ECDSA_PLAIN_SHA512);
		add(K_SIG, 32, SB_OID_ECDSA_PLAIN_RIPEMD160);
		add(K_SIG, 52, SB_OID_ECDSA_SHA3_224_INT);
		add(K_SIG, 53, SB_OID_ECDSA_SHA3_256_INT);
		add(K_SIG, 54, SB_OID_ECDSA_SHA3_384_INT);
		add(K_SIG, 55, SB_OID_ECDSA_SHA3_512_INT);
		add(K_SIG, 56, SB_OID_ECDSA_PLAIN_SHA3_224_INT);
		add(K_SIG, 57, SB_OID_ECDSA_PLAIN_SHA3_256_INT);
		add(K_SIG, 58, SB_OID_ECDSA_PLAIN_SHA3_384_INT);
		add(K_SIG, 59, SB_OID_ECDSA_PLAIN_SHA3_512_INT);
		add(K_SIG, 70, SB_OID_ECDSA_BLAKE2S_128_INT);
		add(K_SIG, 71, SB_OID_ECDSA_BLAKE2S_160_INT);
		add(K_SIG, 72, SB_OID_ECDSA_BLAKE2S_224_INT);
		add(K_SIG, 73, SB_OID_ECDSA_BLAKE2S_256_INT);
		add(K_SIG, 74, SB_OID_ECDSA_BLAKE2B_160_INT);
		add(K_SIG, 75, SB_OID_ECDSA_BLAKE2B_256_INT);
		add(K_SIG, 76, SB_OID_ECDSA_BLAKE2B_384_INT);
		add(K_SIG, 77, SB_OID_ECDSA_BLAKE2B_512_INT);
		add(K_SIG, 78, SB_OID_ECDSA_PLAIN_BLAKE2S_128_INT);
		add(K_SIG, 79, SB_OID_ECDSA_PLAIN_BLAKE2S_160_INT);
		add(K_SIG, 80, SB_OID_ECDSA_PLAIN_BLAKE2S_224_INT);
		add(K_SIG, 81, SB_OID_ECDSA_PLAIN_BLAKE2S_256_INT);
		add(K_SIG, 82, SB_OID_ECDSA_PLAIN_BLAKE2B_160_INT);
		add(K_SIG, 83, SB_OID_ECDSA_PLAIN_BLAKE2B_256_INT);
		add(K_SIG, 84, SB_OID_ECDSA_PLAIN_BLAKE2B_384_INT);
		add(K_SIG, 85, SB_OID_ECDSA_PLAIN_BLAKE2B_512_INT);
		add(K_SIG, 25, oid("1.2.643.2.2.4"));
		add(K_SIG, 26, oid("1.2.643.2.2.3"));
		// RFC 8410 signs with the key OIDs themselves
		add(K_SIG, 93, SB_OID_EDDSA_SIGNATURE);
		add(K_SIG, 93, SB_OID_EDDSA_ED25519);
		add(K_SIG, 93, SB_OID_EDDSA_ED448);
		add(K_SIG, 93, SB_OID_EDDSA_ED25519_PH);
		add(K_SIG, 93, SB_OID_EDDSA_ED448_PH);
	}

	private SBConstants()
	{
	}

	private static TByteArrayConst str(String s)
	{
		TByteArrayConst r = new TByteArrayConst();
		r.Data = new byte[s.length()];
		for (int i = 0; i < s.length(); i++)
			r.Data[i] = (byte)s.charAt(i);
		return r;
	}

	/** DER content octets of a dotted OID; arcs may exceed 64 bits (2.25 UUID arcs). */
	private static TByteArrayConst oid(String dotted)
	{
		String[] arcs = dotted.split("\\.");
		java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
		for (int i = 1; i < arcs.length; i++)
		{
			BigInteger v = new BigInteger(arcs[i]);
			if (i == 1)
				v = v.add(BigInteger.valueOf(40L * Integer.parseInt(arcs[0])));
			int groups = Math.max(1, (v.bitLength() + 6) / 7);
			for (int g = groups - 1; g >= 0; g--)
				out.write(v.shiftRight(7 * g).intValue() & 0x7F | (g > 0 ? 0x80 : 0));
		}
		TByteArrayConst r = new TByteArrayConst();
		r.Data = out.toByteArray();
		return r;
	}

	private static TByteArrayConst cmc(int n)
	{
		return oid("1.3.6.1.5.5.7.7." + n);
	}

	private static void add(int kind, int id, TByteArrayConst oid)
	{
		FKinds[FCount] = kind;
		FIds[FCount] = id;
		FOids[FCount] = oid.Data;
		FCount++;
	}

	private static int idByOID(byte[] oid, int kind)
	{
		if (oid != null)
			for (int i = 0; i < FCount; i++)
				if ((FKinds[i] == kind) && java.util.Arrays.equals(FOids[i], oid))
					return FIds[i];
		return UNKNOWN;
	}

	/** kind -1 searches every table */
	private static byte[] oidById(int id, int kind)
	{
		for (int i = 0; i < FCount; i++)
			if ((FIds[i] == id) && ((kind < 0) || (FKinds[i] == kind)))
				return FOids[i].clone();
		return new byte[0];
	}

	private static int[] row(int[][] table, int id)
	{
		for (int[] r : table)
			if (r[0] == id)
				return r;
		return null;
	}

	public static boolean isSymmetricKeyAlgorithm(int algorithm)
	{
		return (algorithm > 0x7000) && (algorithm < 0x7100);
	}

	public static boolean isHashAlgorithm(int algorithm)
	{
		return (algorithm > 0x7100) && (algorithm < 0x7200);
	}

	public static boolean isMACAlgorithm(int algorithm)
	{
		return (algorithm > 0x7300) && (algorithm < 0x7400);
	}

	public static boolean isPublicKeyAlgorithm(int algorithm)
	{
		return (algorithm > 0x7400) && (algorithm < 0x7500);
	}

	public static boolean isAEADAlgorithm(int algorithm)
	{
		return (algorithm > 0x7500) && (algorithm < 0x7600);
	}

	/**
	 * Any OID the tables know. Key and signature OIDs give certificate ids, or with
	 * useCryptoProvConstants the key algorithm (0x74xx) the crypto providers use.
	 */
	public static int getAlgorithmByOID(byte[] oid, boolean useCryptoProvConstants)
	{
		for (int kind = K_HASH; kind <= K_SIG; kind++)
		{
			int id = idByOID(oid, kind);
			if (id != UNKNOWN)
				return ((kind >= K_PK) && useCryptoProvConstants) ? normalizeAlgorithmConstant(id) : id;
		}
		return idByOID(oid, K_OTHER);
	}

	public static byte[] getOIDByAlgorithm(int algorithm)
	{
		return oidById(algorithm, -1);
	}

	public static int getHashAlgorithmByOID(byte[] oid)
	{
		return idByOID(oid, K_HASH);
	}

	public static byte[] getOIDByHashAlgorithm(int algorithm)
	{
		return oidById(algorithm, K_HASH);
	}

	public static int getSigAlgorithmByOID(byte[] oid)
	{
		// signer infos name RSA and DSA signatures by the key OID (rsaEncryption, id-dsa)
		int r = idByOID(oid, K_SIG);
		return r != UNKNOWN ? r : idByOID(oid, K_PK);
	}

	public static byte[] getOIDBySigAlgorithm(int algorithm)
	{
		return oidById(algorithm, K_SIG);
	}

	public static int getPKAlgorithmByOID(byte[] oid)
	{
		return idByOID(oid, K_PK);
	}

	public static byte[] getOIDByPKAlgorithm(int algorithm)
	{
		return oidById(algorithm, K_PK);
	}

	public static byte[] getOIDByPBEAlgorithm(int algorithm)
	{
		return oidById(algorithm, K_PBE);
	}

	public static int getHashAlgorithmBySigAlgorithm(int algorithm)
	{
		int[] r = row(SIGS, algorithm);
		return (r != null) ? r[2] : UNKNOWN;
	}

	/** Certificate key or signature ids become the key algorithm (0x74xx); others pass unchanged. */
	public static int normalizeAlgorithmConstant(int algorithm)
	{
		int[] r = row(PKS, algorithm);
		if (r == null)
			r = row(SIGS, algorithm);
		return (r != null) ? r[1] : algorithm;
	}

	private static int sigByKeyAndHash(int keyAlgorithm, int hashAlgorithm)
	{
		int key = normalizeAlgorithmConstant(keyAlgorithm);
		if (key == EC)
			key = ECDSA;
		for (int[] r : SIGS)
			if ((r[1] == key) && ((key == EDDSA) || ((r[2] == hashAlgorithm) && (hashAlgorithm != UNKNOWN))))
				return r[0];
		return UNKNOWN;
	}

	/** keyAlgorithm is a certificate key id, for example 0 (RSA) or 21 (EC). */
	public static int getSigAlgorithmByHashAlgorithm(int keyAlgorithm, int hashAlgorithm)
	{
		return sigByKeyAndHash(keyAlgorithm, hashAlgorithm);
	}

	/** 65535 marks a key and hash pair that no certificate algorithm covers. */
	public static int getCertAlgorithmFromNormalizedAlgorithms(int keyAlgorithm, int hashAlgorithm)
	{
		int r = sigByKeyAndHash(keyAlgorithm, hashAlgorithm);
		return (r == UNKNOWN) ? 65535 : r;
	}

	public static int getHMACAlgorithmByHashAlgorithm(int algorithm)
	{
		int[] r = row(HMACS, algorithm);
		return (r != null) ? r[1] : UNKNOWN;
	}

	public static int getHashAlgorithmByHMACAlgorithm(int algorithm)
	{
		for (int[] r : HMACS)
			if (r[1] == algorithm)
				return r[0];
		return UNKNOWN;
	}

	/** MGF1 carries its hash as a parameter of its own, so every hash maps to MGF1. */
	public static int mgf1AlgorithmByHash(int hashAlgorithm)
	{
		return MGF1;
	}

	/** The hash MGF1 uses when its parameters name none: SHA-1 (RFC 8017). */
	public static int hashAlgorithmByMGF1(int mgfAlgorithm)
	{
		return (mgfAlgorithm == MGF1) ? SHA1 : UNKNOWN;
	}
}
