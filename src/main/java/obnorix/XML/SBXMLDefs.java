/*
 * Collects the constants shared by the XML security and SOAP code: numeric selectors, error codes
 * grouped in 0x100-wide ranges, namespace URIs and their prefixes, algorithm and type identifier
 * strings, and exception texts. Most entries are compile-time String constants. Specifications
 * known under several URIs are held instead as public static TElVersionURI objects, each built
 * from a default URI, a latest URI and a private array of alternative URIs. These objects are
 * created in textual order during class initialization, and the three GOST objects are created in
 * the static block. finalizeDefs passes each object to SBUtils.freeAndNil and stores the slot's
 * contents back into the field.
 */
package obnorix.XML;

import obnorix.Base.SBUtils;

/**
 * Has only static members and is final, so it is used through the class name and cannot be
 * extended. Each error code is a group base plus a small offset. For example,
 * SB_XML_ERROR_UTILS_BASE is 0xB1000 + 0x100 = 0xB1100, so the base64 decoding failure is 0xB1102;
 * client errors start at 0xB2300 and end at 0xB2308. Every offset shown is below 0x100, which
 * keeps each group clear of the next base. An offset of 0x100 or more would reuse a code from the
 * following group.
 */
public final class SBXMLDefs
{
    // Canonicalization methods
    public static final short 
        xcmNone                         = 0,
        xcmCanon                        = 1,
        xcmCanonComment                 = 2,
        xcmExclCanon                    = 3,
        xcmExclCanonComment             = 4,
        xcmMinCanon                     = 5,
        
        xcmCanon_v1_1                   = 6,
        xcmCanonComment_v1_1            = 7;
    
    // Transform types
    public static final short 
        ttNormal                        = 0,
        ttBase64                        = 1;
    
    // Error codes
    public static final int 
        SB_XML_ERROR_BASE               = 0xB1000,
        SB_XML_ERROR_UTILS_BASE         = SB_XML_ERROR_BASE + 0x100,
        SB_XML_ERROR_TRANSFORM_BASE     = SB_XML_ERROR_BASE + 0x200,
        SB_XML_ERROR_SECURITY_BASE      = SB_XML_ERROR_BASE + 0x300,
        SB_XML_ERROR_ENCRYPTION_BASE    = SB_XML_ERROR_BASE + 0x400,
        SB_XML_ERROR_XADES_BASE         = SB_XML_ERROR_BASE + 0x500,
        
        SB_SOAP_ERROR_BASE              = 0xB2000,
        SB_SOAP_ERROR_WSS_BASE          = SB_SOAP_ERROR_BASE + 0x100,
        SB_SOAP_ERROR_SECURITY_BASE     = SB_SOAP_ERROR_BASE + 0x200,
        SB_SOAP_ERROR_CLIENT_BASE       = SB_SOAP_ERROR_BASE + 0x300,
        
        // Main XML errors
        SB_XML_ERROR_INTERNAL_ERROR = SB_XML_ERROR_BASE + 1,
          SB_XML_ERROR_NOT_IMPLEMENTED = SB_XML_ERROR_BASE + 2,
          SB_XML_ERROR_INDEX_OUT_OF_BOUNDS = SB_XML_ERROR_BASE + 3,
          SB_XML_ERROR_INVALID_PARAMATER = SB_XML_ERROR_BASE + 4,
          SB_XML_ERROR_NO_DOCUMENT_PARAMETER = SB_XML_ERROR_BASE + 10,
          SB_XML_ERROR_NO_ELEMENT_PARAMETER  = SB_XML_ERROR_BASE + 11,
          SB_XML_ERROR_NO_NODE_PARAMETER  = SB_XML_ERROR_BASE + 12,
          SB_XML_ERROR_NO_NODE_LIST_PARAMETER = SB_XML_ERROR_BASE + 13,
          SB_XML_ERROR_NO_ELEMENT     = SB_XML_ERROR_BASE + 14,
          SB_XML_ERROR_NO_NODE        = SB_XML_ERROR_BASE + 15,
          SB_XML_ERROR_INVALID_NODE   = SB_XML_ERROR_BASE + 16,
          SB_XML_ERROR_INVALID_ELEMENT = SB_XML_ERROR_BASE + 17,
          SB_XML_ERROR_ELEMENT_NOT_FOUND = SB_XML_ERROR_BASE + 18,
          SB_XML_ERROR_NODE_NOT_FOUND = SB_XML_ERROR_BASE + 19,
          SB_XML_ERROR_UNEXPECTED_ELEMENT = SB_XML_ERROR_BASE + 20,
          SB_XML_ERROR_INVALID_CHARACTER_AT_POSITION  = SB_XML_ERROR_BASE + 30,
          SB_XML_ERROR_UNEXPECTED_END_OF_FILE = SB_XML_ERROR_BASE + 31,
          SB_XML_ERROR_NO_ENCODING = SB_XML_ERROR_BASE + 32,
          SB_XML_ERROR_MALFORMED_SEQUENCE = SB_XML_ERROR_BASE + 33,
          SB_XML_ERROR_INVALID_SEQUENCE   = SB_XML_ERROR_BASE + 34,
          SB_XML_ERROR_INVALID_CHAR       = SB_XML_ERROR_BASE + 35,
          SB_XML_ERROR_PARSE_FAILED_AT_POSITION = SB_XML_ERROR_BASE + 50,
          SB_XML_ERROR_DOCUMENT_ELEMENT_EMPTY_NAME  = SB_XML_ERROR_BASE + 51,
          SB_XML_ERROR_ELEMENT_EMPTY_NAME = SB_XML_ERROR_BASE + 52,
          SB_XML_ERROR_NODE_EMPTY_NAME = SB_XML_ERROR_BASE + 53,
          SB_XML_ERROR_NODE_DATA_RELOAD_FAILED = SB_XML_ERROR_BASE + 54,
          SB_XML_ERROR_RAW_DATA_LOAD_FAILED    = SB_XML_ERROR_BASE + 55,
          SB_XML_ERROR_NODE_NO_CHILD_NODES     = SB_XML_ERROR_BASE + 56,
          SB_XML_ERROR_NODE_WRONG_DOCUMENT     = SB_XML_ERROR_BASE + 57,
          SB_XML_ERROR_NODE_INVALID_NODE_TYPE  = SB_XML_ERROR_BASE + 58,
          SB_XML_ERROR_NODE_HAS_PARENT         = SB_XML_ERROR_BASE + 59,
          SB_XML_ERROR_NODE_PARENT_EQUAL_SELF  = SB_XML_ERROR_BASE + 60,
          SB_XML_ERROR_NODE_INVALID_QUOTE      = SB_XML_ERROR_BASE + 61,
          SB_XML_ERROR_INVALID_PARAMETER_OFFSET = SB_XML_ERROR_BASE + 62,
          SB_XML_ERROR_INVALID_ENCODING = SB_XML_ERROR_BASE + 63,
          SB_XML_ERROR_DEFAULT_PREFIX_OVERRIDE = SB_XML_ERROR_BASE + 64,
          SB_XML_ERROR_INVALID_C14N_METHOD = SB_XML_ERROR_BASE + 65,
          SB_XML_ERROR_NO_C14N_METHOD = SB_XML_ERROR_BASE + 66,
          SB_XML_ERROR_INVALID_XPATH_NODE_TYPE = SB_XML_ERROR_BASE + 90,
          SB_XML_ERROR_INVALID_XPATH_VARIABLE_VALUE = SB_XML_ERROR_BASE + 91,
          
        // Utils
        SB_XML_ERROR_BASE64_ENCODING_FAILED = SB_XML_ERROR_UTILS_BASE + 1,
          SB_XML_ERROR_BASE64_DECODING_FAILED = SB_XML_ERROR_UTILS_BASE + 2,
          SB_XML_ERROR_ID_EXTRACT_FAILED = SB_XML_ERROR_UTILS_BASE + 3,
          SB_XML_ERROR_DATETIME_PARSE_FAILED = SB_XML_ERROR_UTILS_BASE + 4,
          SB_XML_ERROR_UNSUPPORTED_DATETIME_FORMAT = SB_XML_ERROR_UTILS_BASE + 5,
          
        // Secure classes
        SB_XML_ERROR_INVALID_PUBLIC_KEY = SB_XML_ERROR_SECURITY_BASE + 1,
          SB_XML_ERROR_NO_SIGNING_CERTIFICATE = SB_XML_ERROR_SECURITY_BASE + 2,
          SB_XML_ERROR_UNSUPPORTED_DIGEST_ALGORITHM = SB_XML_ERROR_SECURITY_BASE + 3,
          SB_XML_ERROR_UNSUPPORTED_EC_FIELD_TYPE = SB_XML_ERROR_SECURITY_BASE + 4,
          SB_XML_ERROR_UNSUPPORTED_MASK_GENERATION_FUNCTION = SB_XML_ERROR_SECURITY_BASE + 5,
          SB_XML_ERROR_UNSUPPORTED_EC_PRIME_NUMBER_TYPE = SB_XML_ERROR_SECURITY_BASE + 6,
          SB_XML_ERROR_NO_KEY_DATA  = SB_XML_ERROR_SECURITY_BASE + 10,
          SB_XML_ERROR_NO_HMAC_KEY_DATA = SB_XML_ERROR_SECURITY_BASE + 11,
          SB_XML_ERROR_NO_DSA_KEY_DATA = SB_XML_ERROR_SECURITY_BASE + 12,
          SB_XML_ERROR_NO_RSA_KEY_DATA  = SB_XML_ERROR_SECURITY_BASE + 13,
          SB_XML_ERROR_NO_ECDSA_KEY_DATA = SB_XML_ERROR_SECURITY_BASE + 14,
          SB_XML_ERROR_NO_GOST94_KEY_DATA = SB_XML_ERROR_SECURITY_BASE + 15,
          SB_XML_ERROR_NO_GOST2001_KEY_DATA = SB_XML_ERROR_SECURITY_BASE + 16,
          SB_XML_ERROR_INVALID_KEY_DATA = SB_XML_ERROR_SECURITY_BASE + 17,
          SB_XML_ERROR_UNSUPPORTED_HMAC_METHOD = SB_XML_ERROR_SECURITY_BASE + 18,
          SB_XML_ERROR_UNSUPPORTED_SIGNATURE_METHOD = SB_XML_ERROR_SECURITY_BASE + 19,
          SB_XML_ERROR_UNSUPPORTED_SIGNATURE_ALGORITHM = SB_XML_ERROR_SECURITY_BASE + 20,
          SB_XML_ERROR_BAD_ASYNC_STATE = SB_XML_ERROR_SECURITY_BASE + 21,
          SB_XML_ERROR_NO_ASYNC_SIGNATURE = SB_XML_ERROR_SECURITY_BASE + 22,
          SB_XML_ERROR_ASYNC_MODE_NOT_SUPPORTED = SB_XML_ERROR_SECURITY_BASE + 23,
          SB_XML_ERROR_TIMESTAMP_FAILED = SB_XML_ERROR_SECURITY_BASE + 24,
          SB_XML_ERROR_SIGNATURE_NOT_LOADED = SB_XML_ERROR_SECURITY_BASE + 25,
          SB_XML_ERROR_NO_RSA_PSS_PARAMETERS = SB_XML_ERROR_SECURITY_BASE + 26,
          SB_XML_ERROR_TOO_MANY_QUALIFYING_PROPERTIES = SB_XML_ERROR_SECURITY_BASE + 27,
          SB_XML_ERROR_TOO_MANY_SIGNATURE_PROPERTIES = SB_XML_ERROR_SECURITY_BASE + 28,
          SB_XML_ERROR_NO_SIGNATURE_PROPERTIES = SB_XML_ERROR_SECURITY_BASE + 29,
          SB_XML_ERROR_ASYNC_STATE_CERTIFICATE_LOAD_FAILED  = SB_XML_ERROR_SECURITY_BASE + 30,
          SB_XML_ERROR_UNSUPPORTED_CERTIFICATE_PUBLIC_KEY_ALGORITHM = SB_XML_ERROR_SECURITY_BASE + 31,
          
        // Encrypt classes
        SB_XML_ERROR_INVALID_AES_KEY_LENGTH = SB_XML_ERROR_ENCRYPTION_BASE + 1,
          SB_XML_ERROR_INVALID_CAMELLIA_KEY_LENGTH = SB_XML_ERROR_ENCRYPTION_BASE + 2,
          SB_XML_ERROR_INVALID_AES_WRAPPED_KEY_LENGTH = SB_XML_ERROR_ENCRYPTION_BASE + 3,
          SB_XML_ERROR_INVALID_EXTERNAL_MODE_FOR_NODE_ENCRYPTION = SB_XML_ERROR_ENCRYPTION_BASE + 4,
          SB_XML_ERROR_INVALID_EXTERNAL_MODE_FOR_NODE_LIST_ENCRYPTION = SB_XML_ERROR_ENCRYPTION_BASE + 5,
          SB_XML_ERROR_INVALID_ELEMENT_MODE_FOR_NODE_LIST_ENCRYPTION = SB_XML_ERROR_ENCRYPTION_BASE + 6,
          SB_XML_ERROR_INVALID_ELEMENT_MODE_FOR_BINARY_ENCRYPTION = SB_XML_ERROR_ENCRYPTION_BASE + 7,
          SB_XML_ERROR_INVALID_CONTENT_MODE_FOR_BINARY_ENCRYPTION = SB_XML_ERROR_ENCRYPTION_BASE + 8,
          SB_XML_ERROR_ENCRYPTED_DATA_NOT_LOADED  = SB_XML_ERROR_ENCRYPTION_BASE + 9,
          SB_XML_ERROR_NO_KEY_ENCRYPTION_KEY_DATA = SB_XML_ERROR_ENCRYPTION_BASE + 10,
          SB_XML_ERROR_INVALID_KEY_ENCRYPTION_KEY_DATA = SB_XML_ERROR_ENCRYPTION_BASE + 11,
          SB_XML_ERROR_INVALID_KEY_WRAP_METHOD  = SB_XML_ERROR_ENCRYPTION_BASE + 12,
          SB_XML_ERROR_UNSUPPORTED_ENCRYPTION_METHOD = SB_XML_ERROR_ENCRYPTION_BASE + 13,
          SB_XML_ERROR_UNSUPPORTED_ENCRYPTION_ALGORITHM = SB_XML_ERROR_ENCRYPTION_BASE + 14,
          SB_XML_ERROR_UNSUPPORTED_KEY_ENCRYPTION_KEY_METHOD = SB_XML_ERROR_ENCRYPTION_BASE + 15,
          SB_XML_ERROR_UNSUPPORTED_KEY_ENCRYPTION_TYPE = SB_XML_ERROR_ENCRYPTION_BASE + 16,
          SB_XML_ERROR_UNSUPPORTED_KEY_WRAP_METHOD = SB_XML_ERROR_ENCRYPTION_BASE + 17,
          SB_XML_ERROR_UNSUPPORTED_KEY_TRANSPORT_METHOD = SB_XML_ERROR_ENCRYPTION_BASE + 18,
          SB_XML_ERROR_INVALID_TRIPLE_DES_WRAPPED_KEY_LENGTH = SB_XML_ERROR_ENCRYPTION_BASE + 19,
          SB_XML_ERROR_INVALID_AES_ENCRYPTED_WRAPPED_KEY_LENGTH = SB_XML_ERROR_ENCRYPTION_BASE + 20,
          SB_XML_ERROR_INVALID_ENCRYPTED_WRAPPED_KEY  = SB_XML_ERROR_ENCRYPTION_BASE + 21,
          SB_XML_ERROR_INVALID_ENCRYPTED_DATA = SB_XML_ERROR_ENCRYPTION_BASE + 22,
          SB_XML_ERROR_INVALID_TRIPLE_DES_ENCRYPTED_WRAPPED_KEY_LENGTH = SB_XML_ERROR_ENCRYPTION_BASE + 23,
          SB_XML_ERROR_CANT_ENCRYPT_ATTRIBUTE_NODE = SB_XML_ERROR_ENCRYPTION_BASE + 24,
          SB_XML_ERROR_NO_CIPHER_VALUE  = SB_XML_ERROR_ENCRYPTION_BASE + 25,
          SB_XML_ERROR_KEY_DERIVATION_METHOD_NOT_SUPPORTED  = SB_XML_ERROR_ENCRYPTION_BASE + 26,
          
        // Transform classes
        SB_XML_ERROR_REFERENCE_NO_CONTEXT  = SB_XML_ERROR_TRANSFORM_BASE + 1,
          SB_XML_ERROR_TRANSFORM_CHAIN_NO_DATA = SB_XML_ERROR_TRANSFORM_BASE + 2,
          SB_XML_ERROR_UNSUPPORTED_TRANSFORM = SB_XML_ERROR_TRANSFORM_BASE + 3,
          SB_XML_ERROR_UNSUPPORTED_TRANSFORM_ALGORITHM  = SB_XML_ERROR_TRANSFORM_BASE + 4,
          SB_XML_ERROR_TRANSFORM_ALREADY_REGISTERED = SB_XML_ERROR_TRANSFORM_BASE + 5,
          SB_XML_ERROR_INVALID_TRANSFORM_ORDER = SB_XML_ERROR_TRANSFORM_BASE + 6,
          SB_XML_ERROR_BASE64_TRANSFORM_FAILED  = SB_XML_ERROR_TRANSFORM_BASE + 7,
          SB_XML_ERROR_XPATH_TRANSFORM_NO_CONTEXT = SB_XML_ERROR_TRANSFORM_BASE + 8,
          SB_XML_ERROR_XPATH_FILTER2_TRANSFORM_NO_CONTEXT = SB_XML_ERROR_TRANSFORM_BASE + 9,
          SB_XML_ERROR_BINARY_DATA_TRANSFORM_FAILED = SB_XML_ERROR_TRANSFORM_BASE + 10,
          SB_XML_ERROR_DECRYPTION_TRANSFORM_FAILED  = SB_XML_ERROR_TRANSFORM_BASE + 11,
          SB_XML_ERROR_BINARY_DECRYPTION_TRANSFORM_FAILED = SB_XML_ERROR_TRANSFORM_BASE + 12,
          SB_XML_ERROR_INVALID_DECRYPTION_TRANSFORM_RESULT = SB_XML_ERROR_TRANSFORM_BASE + 13, 
          
        // XAdES classes
        SB_XML_ERROR_INVALID_XADES_VERSION  = SB_XML_ERROR_XADES_BASE + 1,
          SB_XML_ERROR_UNSUPPORTED_XADES_VERSION = SB_XML_ERROR_XADES_BASE + 2,
          SB_XML_ERROR_INVALID_OBJECT_TYPE_PARAMETER = SB_XML_ERROR_XADES_BASE + 3,
          SB_XML_ERROR_UNSUPPORTED_QUALIFIER_TYPE  = SB_XML_ERROR_XADES_BASE + 4,
          SB_XML_ERROR_UNSUPPORTED_PKI_DATA_ENCODING_METHOD = SB_XML_ERROR_XADES_BASE + 5,
          SB_XML_ERROR_UNSUPPORTED_XADES_V111_PROPERTY = SB_XML_ERROR_XADES_BASE + 6,
          SB_XML_ERROR_UNSUPPORTED_XADES_V111_V122_PROPERTY = SB_XML_ERROR_XADES_BASE + 7,
          SB_XML_ERROR_UNSUPPORTED_XADES_FORM = SB_XML_ERROR_XADES_BASE + 8,
          SB_XML_ERROR_INCLUCE_NO_CONTEXT  = SB_XML_ERROR_XADES_BASE + 9,
          SB_XML_ERROR_INCLUDE_INVALID_CONTEXT = SB_XML_ERROR_XADES_BASE + 10,
          SB_XML_ERROR_NO_TSP_CLIENT = SB_XML_ERROR_XADES_BASE + 11,
          SB_XML_ERROR_SIGNING_CERTIFICATE_NOT_FOUND = SB_XML_ERROR_XADES_BASE + 12,
          SB_XML_ERROR_QUALIFYING_PROPERTIES_NOT_FOUND  = SB_XML_ERROR_XADES_BASE + 13,
          SB_XML_ERROR_VALIDATION_INFORMATION_INCOMPLETE = SB_XML_ERROR_XADES_BASE + 14,
          SB_XML_ERROR_SIGNER_PROCESSOR_EXPECTED = SB_XML_ERROR_XADES_BASE + 15,
          SB_XML_ERROR_RETRIEVED_CERTIFICATE_NOT_MATCH = SB_XML_ERROR_XADES_BASE + 16,
          SB_XML_ERROR_RETRIEVED_CRL_NOT_MATCH  = SB_XML_ERROR_XADES_BASE + 17,
          SB_XML_ERROR_RETRIEVED_OCSP_RESPONSE_NOT_MATCH = SB_XML_ERROR_XADES_BASE + 18,
          SB_XML_ERROR_UNSIGNED_SIGNATURE_PROPERTY_ADD_FAILED = SB_XML_ERROR_XADES_BASE + 19,
          SB_XML_ERROR_UNSIGNED_SIGNATURE_PROPERTY_ALREADY_EXISTS  = SB_XML_ERROR_XADES_BASE + 20,
          SB_XML_ERROR_DOCUMENT_SIGNED_CANT_ADD_ALL_DATA_OBJECTS_TIMESTAMP  = SB_XML_ERROR_XADES_BASE + 21,
          SB_XML_ERROR_CANT_ADD_ARCHIVE_TIMESTAMP = SB_XML_ERROR_XADES_BASE + 22,
          SB_XML_ERROR_VERIFIER_PROCESSOR_EXPECTED  = SB_XML_ERROR_XADES_BASE + 23,
          
        // SOAP common errors
        SB_SOAP_ERROR_INTERNAL_ERROR = SB_SOAP_ERROR_BASE + 1,
          SB_SOAP_ERROR_NOT_IMPLEMENTED = SB_SOAP_ERROR_BASE + 2,
          SB_SOAP_ERROR_UNSUPPORTED_OPERATION = SB_SOAP_ERROR_BASE + 5,
          SB_SOAP_ERROR_DOCUMENT_ELEMENT_EXISTS = SB_SOAP_ERROR_BASE + 11,
          SB_SOAP_ERROR_ENVELOPE_BODY_ELEMENT_EXISTS = SB_SOAP_ERROR_BASE + 12,
          SB_SOAP_ERROR_ENVELOPE_HEADER_ELEMENT_EXISTS = SB_SOAP_ERROR_BASE + 13,
          SB_SOAP_ERROR_BODY_ELEMENT_NOT_LOADED = SB_SOAP_ERROR_BASE + 14,
          SB_SOAP_ERROR_HEADER_ELEMENT_NOT_LOADED = SB_SOAP_ERROR_BASE + 15,
          SB_SOAP_ERROR_HEADER_BLOCK_NOT_LOADED = SB_SOAP_ERROR_BASE + 16,
          SB_SOAP_ERROR_MESSAGE_NOT_LOADED = SB_SOAP_ERROR_BASE + 17,
          
        // WSS errors
        SB_SOAP_ERROR_WSSE_NO_HEADER_BLOCK = SB_SOAP_ERROR_WSS_BASE + 1,
          SB_SOAP_ERROR_WSSE_TOKEN_NOT_LOADED = SB_SOAP_ERROR_WSS_BASE + 2,
          SB_SOAP_ERROR_WSSE_ELEMENT_NOT_LOADED = SB_SOAP_ERROR_WSS_BASE + 3,
          SB_SOAP_ERROR_WSSE_BINARY_SECURITY_TOKEN_NOT_LOADED = SB_SOAP_ERROR_WSS_BASE + 4,
          SB_SOAP_ERROR_WSSE_PASSWORD_NOT_LOADED = SB_SOAP_ERROR_WSS_BASE + 5,
          SB_SOAP_ERROR_WSSE_NONCE_NOT_LOADED = SB_SOAP_ERROR_WSS_BASE + 6,
          SB_SOAP_ERROR_WSSE_ADD_TOKEN_FAILED = SB_SOAP_ERROR_WSS_BASE + 7,
          SB_SOAP_ERROR_WSSE_INVALID_BINARY_SECURITY_TOKEN_VALUE_TYPE = SB_SOAP_ERROR_WSS_BASE + 8,
          SB_SOAP_ERROR_WSSE_USERNAME_TOKEN_NONCE_ELEMENT_EXISTS = SB_SOAP_ERROR_WSS_BASE + 9,
          SB_SOAP_ERROR_WSSE_USERNAME_TOKEN_PASSWORD_ELEMENT_EXISTS = SB_SOAP_ERROR_WSS_BASE + 10,
          SB_SOAP_ERROR_WSSE_USERNAME_TOKEN_USERNAME_ELEMENT_EXISTS = SB_SOAP_ERROR_WSS_BASE + 11,
          SB_SOAP_ERROR_WSU_DATETIME_NOT_LOADED = SB_SOAP_ERROR_WSS_BASE + 12,
          SB_SOAP_ERROR_WSU_TIMESTAMP_CREATED_ELEMENT_EXISTS = SB_SOAP_ERROR_WSS_BASE + 13,
          SB_SOAP_ERROR_WSU_TIMESTAMP_EXPIRES_ELEMENT_EXISTS = SB_SOAP_ERROR_WSS_BASE + 14,
          SB_SOAP_ERROR_WSSE_USERNAME_TOKEN_CREATED_ELEMENT_EXISTS = SB_SOAP_ERROR_WSS_BASE + 15,
          
        // Security classes
        SB_SOAP_ERROR_SECURITY_HANDLER_ALREADY_REGISTERED = SB_SOAP_ERROR_SECURITY_BASE + 1,
          SB_SOAP_ERROR_SIGNATURE_HANDLER_NOT_ATTACHED = SB_SOAP_ERROR_SECURITY_BASE + 2,
          SB_SOAP_ERROR_SIGNATURE_CALCULATED_CANT_SIGN = SB_SOAP_ERROR_SECURITY_BASE + 3,
          SB_SOAP_ERROR_SIGNATURE_NOT_CALCULATED_CANT_VALIDATE = SB_SOAP_ERROR_SECURITY_BASE + 4,
          SB_SOAP_ERROR_NO_SIGNATURE_CANT_COMPLETE_ASYNC_SIGN = SB_SOAP_ERROR_SECURITY_BASE + 5,
          SB_SOAP_ERROR_TARGET_ELEMENT_HAS_NO_ID = SB_SOAP_ERROR_SECURITY_BASE + 6,
          SB_SOAP_ERROR_NOTHING_TO_SIGN = SB_SOAP_ERROR_SECURITY_BASE + 7,
          SB_SOAP_ERROR_NO_CERTIFICATE  = SB_SOAP_ERROR_SECURITY_BASE + 8,
          SB_SOAP_ERROR_NO_KEY_DATA     = SB_SOAP_ERROR_SECURITY_BASE + 9,
          SB_SOAP_ERROR_SIGNATURE_ELEMENT_MODIFICATION_FAILED = SB_SOAP_ERROR_SECURITY_BASE + 11,
          SB_SOAP_ERROR_INVALID_PARAMETERS_COMBINATION = SB_SOAP_ERROR_SECURITY_BASE + 12,
          SB_SOAP_ERROR_SIGNATURE_CALCULATED_CANT_CHANGE_SECURITY_HEADER_BLOCK = SB_SOAP_ERROR_SECURITY_BASE + 13,
          
        // Client classes
        SB_SOAP_ERROR_UNEXPECTED_HTTP_STATUS_CODE = SB_SOAP_ERROR_CLIENT_BASE + 1,    
          SB_SOAP_ERROR_NO_HTTP_CLIENT              = SB_SOAP_ERROR_CLIENT_BASE + 2,
          SB_SOAP_ERROR_INVALID_PARTS_LIST_PARAMETER = SB_SOAP_ERROR_CLIENT_BASE + 3,
        
          SB_SOAP_ERROR_INVALID_BOOLEAN_VALUE = SB_SOAP_ERROR_CLIENT_BASE + 4,
          SB_SOAP_ERROR_INVALID_NUMBER_VALUE  = SB_SOAP_ERROR_CLIENT_BASE + 5,
          SB_SOAP_ERROR_INVALID_DATETIME_VALUE = SB_SOAP_ERROR_CLIENT_BASE + 6,
          SB_SOAP_ERROR_INVALID_BASE64_VALUE = SB_SOAP_ERROR_CLIENT_BASE + 7,
          SB_SOAP_ERROR_INVALID_PARAMETER_NAME = SB_SOAP_ERROR_CLIENT_BASE + 8;

    // XML encodings default namespaces
    public static final String   xmlNamespace = "http://www.w3.org/XML/1998/namespace";
    /**
     * Pairs with xmlSchemaPrefix below. Like every String constant in this class that is set from
     * literals, it is a compile-time constant, and javac copies its value into the classes that
     * read it. Changing the text therefore takes effect only in classes that are recompiled.
     */
    public static final String   xmlSchemaNamespace = "http://www.w3.org/2001/XMLSchema";
    /**
     * Pairs with the xsi prefix, xmlSchemaInstancePrefix.
     */
    public static final String   xmlSchemaInstanceNamespace = "http://www.w3.org/2001/XMLSchema-instance";
    /**
     * xmlEncryptedDataTypeElement, xmlEncryptedDataTypeContent and xmlEncryptedKeyType are built
     * by appending a name to this string, so editing it changes those three type identifiers too.
     * The CBC encryption, key wrap and key transport identifiers repeat the same prefix as
     * separate literals and would not follow such an edit.
     */
    public static final String   xmlEncryptionNamespace = "http://www.w3.org/2001/04/xmlenc#";
    /**
     * The GCM encryption identifiers and the ConcatKDF and pbkdf2 derivation identifiers lie under
     * this namespace rather than xmlEncryptionNamespace. Its prefix is xmlEncryptionPrefix_v1_1,
     * kept distinct so that both encryption namespaces can be declared in one element.
     */
    public static final String   xmlEncryptionNamespace_v1_1 = "http://www.w3.org/2009/xmlenc11#";
    /**
     * Several identifiers below are this text followed by a fragment: the SHA1 digest, the base64,
     * enveloped-signature and null transforms, and most key info types. They are written out as
     * full literals rather than concatenations, so they do not change if this value is edited.
     */
    public static final String   xmlSignatureNamespace = "http://www.w3.org/2000/09/xmldsig#";
    /**
     * Used as the literal prefix of the MD5, SHA224 and SHA384 digests, the Camellia and RC4
     * methods, the RSA SHA-2 and ECDSA SHA signature algorithms, and most HMAC methods.
     */
    public static final String   xmlSignatureNamespaceMore = "http://www.w3.org/2001/04/xmldsig-more#";
    /**
     * The DSA-SHA256 algorithm and the ECKeyValue and DEREncodedKeyValue key info identifiers sit
     * under this namespace. The dsig11 prefix constant is spelled to match it.
     */
    public static final String   xmlSignatureNamespace_v1_1 = "http://www.w3.org/2009/xmldsig11#";
    /**
     * Despite the PSS in its name, the Whirlpool, SHA-3, SEED and RSA-SHA224 identifiers also
     * start with this text, besides the PSS and MGF1 ones.
     */
    public static final String   xmlSignatureNamespacePSS = "http://www.w3.org/2007/05/xmldsig-more#";
    /**
     * xmlTransformDecryptBinary and xmlTransformDecryptXML begin with this text, and the prefix
     * constant for it is dcrpt.
     */
    public static final String   xmlDecryptionNamespace = "http://www.w3.org/2002/07/decrypt#";
    /**
     * xmlRefTypeSignedProperties_v1_1_1 is this namespace with SignedProperties appended. The
     * v1.2.2 namespace on the next line feeds its own counterpart in the same way.
     */
    public static final String   xmlXAdESNamespace_v1_1_1 = "http://uri.etsi.org/01903/v1.1.1#";
    public static final String   xmlXAdESNamespace_v1_2_2 = "http://uri.etsi.org/01903/v1.2.2#";
    /**
     * Among the prefix constants, only the v1.4.1 namespace has a dedicated prefix, xadesv141; the
     * others have only xmlXAdESPrefix. A prefix binds one namespace per scope, so v1.4.1 elements
     * placed inside v1.3.2 elements need the separate prefix.
     */
    public static final String   xmlXAdESNamespace_v1_3_2 = "http://uri.etsi.org/01903/v1.3.2#";
    public static final String   xmlXAdESNamespace_v1_4_1 = "http://uri.etsi.org/01903/v1.4.1#";
    /**
     * The same text appears again as the last entry of xmlCanonicalizationExcl_Ex and as
     * xmlCanonicalizationExcl_200110_Def, which is the default of xmlCanonicalizationExcl. These
     * are three independent literals that must be kept equal.
     */
    public static final String   xmlExclCanonicalizationNamespace = "http://www.w3.org/2001/10/xml-exc-c14n#";
    /**
     * Pairs with the xkms prefix.
     */
    public static final String   xmlXKMSNamespace = "http://www.w3.org/2002/03/xkms#";
    /**
     * This constant is reused as the default of xmlXPathFilter2 and as the sixth entry of its
     * alternatives array. It is legal there because a static final String set from a literal is a
     * constant, so the forward-declared array can read it.
     */
    public static final String   xmlXPathFilter2Namespace = "http://www.w3.org/2002/06/xmldsig-filter2";
    /**
     * Listed last in xmlXPathFilter2_Ex and aliased by a package-private constant in the filter
     * section. Unlike the namespace above, it is not the default of the version object.
     */
    public static final String   xmlXPathFilter2Namespace04 = "http://www.w3.org/2002/04/xmldsig-filter2";
    /**
     * Unlike the H4 and H5 namespaces, this one is an HTTP URI and is not built from
     * xmlEBICSNamespaceBaseURN.
     */
    public static final String   xmlEBICSNamespaceH3 = "http://www.ebics.org/H003";
    /**
     * H4 and H5 are this string with a version tag appended; for example, appending H004 gives
     * urn:org:ebics:H004. Both concatenations are constant expressions, so javac folds them when
     * compiling.
     */
    public static final String   xmlEBICSNamespaceBaseURN = "urn:org:ebics:";
    public static final String   xmlEBICSNamespaceH4 = xmlEBICSNamespaceBaseURN+"H004";
    public static final String   xmlEBICSNamespaceH5 = xmlEBICSNamespaceBaseURN+"H005";
    /**
     * The GOST URN identifiers, such as xmlDigestMethodGOSTR3411_URN and xmlKeyInfoGOST_URN, start
     * with this namespace followed by a colon path. Its prefix constant is cpxmlsec.
     */
    public static final String   xmlCPXMLSpecNamespace = "urn:ietf:params:xml:ns:cpxmlsec";

    // SOAP
    public static final String   xmlSOAPEnvelopeNamespace_v1_1 = "http://schemas.xmlsoap.org/soap/envelope/";
    /**
     * Pairs with the SOAP-SEC prefix. The SOAP 1.1 envelope namespace above pairs with SOAP-ENV.
     */
    public static final String   xmlSOAPSecurityNamespace = "http://schemas.xmlsoap.org/soap/security/2000-12";

    // WSS
    public static final String   xmlWSSENamespace_v1_0 = "http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-secext-1.0.xsd";
    /**
     * Both WS-Security extension namespaces have only xmlWSSEPrefix among the prefixes here.
     * Declaring both in the same scope therefore needs a second prefix that this class does not
     * provide.
     */
    public static final String   xmlWSSENamespace_v1_1 = "http://docs.oasis-open.org/wss/oasis-wss-wssecurity-secext-1.1.xsd";
    /**
     * Pairs with xmlWSUPrefix. The wsu Id attributes and timestamps belong to this namespace
     * rather than to the wsse ones.
     */
    public static final String   xmlWSUNamespace = "http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-utility-1.0.xsd";
    
    // XML encodings default prefixes
    public static final String   xmlPrefix = "xml";
    /**
     * Prefixes are plain local names with no colon; code that writes qualified names adds the
     * colon itself, as the two-argument formats further down do with %s:%s.
     */
    public static final String   xmlSchemaPrefix = "xs";
    public static final String   xmlSchemaInstancePrefix = "xsi";
    public static final String   xmlEncryptionPrefix = "xenc";
    public static final String   xmlEncryptionPrefix_v1_1 = "xenc11";
    /**
     * Two prefix names exist for signature elements, ds here and dsig on the next line. Which one
     * a writer uses is decided by the calling code.
     */
    public static final String   xmlSignaturePrefix = "ds";
    public static final String   xmlDSIGPrefix = "dsig";
    public static final String   xmlDSIGPrefix_v1_1 = "dsig11";
    public static final String   xmlXAdESPrefix = "xades";
    /**
     * Differs from xmlXAdESPrefix so that the v1.4.1 namespace can coexist with an older XAdES
     * namespace in one document.
     */
    public static final String   xmlXAdESPrefix_v1_4_1 = "xadesv141";
    public static final String   xmlDecryptionPrefix = "dcrpt";
    public static final String   xmlExclCanonicalizationPrefix = "ec";
    public static final String   xmlXKMSPrefix = "xkms";
    /**
     * Prefix for the XPath filter 2 elements. The namespace itself is held both as a String and as
     * the xmlXPathFilter2 version object.
     */
    public static final String   xmlXPathFilter2Prefix = "xf";
    public static final String   xmlCPXMLSpecPrefix = "cpxmlsec";

    // SOAP
    public static final String   xmlSOAPEnvelopePrefix_v1_1 = "SOAP-ENV";
    /**
     * The SOAP 1.2 envelope namespace it goes with is not a String constant here but the
     * TElVersionURI xmlSOAPEnvelopeNamespace_v1_2, which accepts several namespace URIs.
     */
    public static final String   xmlSOAPEnvelopePrefix_v1_2 = "env";
    public static final String   xmlSOAPSecurityPrefix = "SOAP-SEC";

    // WSS
    public static final String   xmlWSSEPrefix = "wsse";
    public static final String   xmlWSUPrefix = "wsu";
    
    /**
     * No namespace constant with a matching name exists in this class for ecdsa or pss; these are
     * prefix names only.
     */
    public static final String   xmlECDSAPrefix = "ecdsa";
    public static final String   xmlPSSPrefix = "pss";
    
    // XML encodings attribute types
    public static final String   xmlEncryptedDataTypeElement = xmlEncryptionNamespace+"Element";
    /**
     * Built by appending Content to xmlEncryptionNamespace. Because that namespace ends in '#',
     * the result is the namespace with Content as its fragment, and the Element type on the line
     * above is formed the same way.
     */
    public static final String   xmlEncryptedDataTypeContent = xmlEncryptionNamespace+"Content";
    /**
     * Depends on the v1.1.1 XAdES namespace. The v1.2.2 variant below repeats the pattern, while
     * the unversioned form two lines down is a separate literal.
     */
    public static final String   xmlRefTypeSignedProperties_v1_1_1 = xmlXAdESNamespace_v1_1_1+"SignedProperties";
    public static final String   xmlRefTypeSignedProperties_v1_2_2 = xmlXAdESNamespace_v1_2_2+"SignedProperties";
    /**
     * Unlike the two versioned forms above, this identifier carries no version in its path, so
     * matching SignedProperties references needs to test all three strings.
     */
    public static final String   xmlRefTypeSignedProperties = "http://uri.etsi.org/01903#SignedProperties";
    public static final String   xmlRefTypeCountersignedSignature = "http://uri.etsi.org/01903#CountersignedSignature";
    /**
     * Type identifier for encrypted keys, built by concatenation from xmlEncryptionNamespace like
     * the two EncryptedData types.
     */
    public static final String   xmlEncryptedKeyType = xmlEncryptionNamespace+"EncryptedKey";
    
    // Mime types
    public static final String   xmlMimeTypeXML = "text/xml";
    
    // Digest methods
    public static final String   xmlDigestMethodSHA1 = "http://www.w3.org/2000/09/xmldsig#sha1";
    /**
     * The MD5 identifier is under the more namespace, while SHA1 above is under the core signature
     * namespace.
     */
    public static final String   xmlDigestMethodMD5 = "http://www.w3.org/2001/04/xmldsig-more#md5";
    public static final String   xmlDigestMethodSHA224 = "http://www.w3.org/2001/04/xmldsig-more#sha224";
    /**
     * Two distinct SHA256 identifiers exist, this one under the encryption namespace and the next
     * under the signature namespace. Being different strings, a test against one of them does not
     * match the other.
     */
    public static final String   xmlDigestMethodSHA256 = "http://www.w3.org/2001/04/xmlenc#sha256";
    public static final String   xmlDigestMethodSHA256_DSig = "http://www.w3.org/2000/09/xmldsig#sha256";
    public static final String   xmlDigestMethodSHA384 = "http://www.w3.org/2001/04/xmldsig-more#sha384";
    /**
     * SHA512 and RIPEMD160 sit under the encryption namespace, while SHA384 and SHA224 sit under
     * the more namespace.
     */
    public static final String   xmlDigestMethodSHA512 = "http://www.w3.org/2001/04/xmlenc#sha512";
    public static final String   xmlDigestMethodRIPEMD160 = "http://www.w3.org/2001/04/xmlenc#ripemd160";
    public static final String   xmlDigestMethodWhirlpool = "http://www.w3.org/2007/05/xmldsig-more#whirlpool";
    /**
     * The four SHA-3 identifiers share one namespace and differ only in the digest size after the
     * hyphen.
     */
    public static final String   xmlDigestMethodSHA3_224 = "http://www.w3.org/2007/05/xmldsig-more#sha3-224";
    public static final String   xmlDigestMethodSHA3_256 = "http://www.w3.org/2007/05/xmldsig-more#sha3-256";
    public static final String   xmlDigestMethodSHA3_384 = "http://www.w3.org/2007/05/xmldsig-more#sha3-384";
    public static final String   xmlDigestMethodSHA3_512 = "http://www.w3.org/2007/05/xmldsig-more#sha3-512";
    /**
     * These four GOST digest strings reappear as literals in the static block: the last one is the
     * default and latest of xmlDigestMethodGOSTR3411, and the first three are its alternatives.
     * Editing a constant here does not change that object.
     */
    public static final String   xmlDigestMethodGOSTR3411_Draft0 = "http://www.w3.org/2001/04/xmldsig-more#gostr3411";
    public static final String   xmlDigestMethodGOSTR3411_Draft1 = "http://www.w3.org/2006/10/xmldsig-gost#gostr3411";
    public static final String   xmlDigestMethodGOSTR3411_Draft2 = "urn:ietf:params:xml:ns:xmlsec-gost:algorithms:gostr3411";
    public static final String   xmlDigestMethodGOSTR3411_URN = "urn:ietf:params:xml:ns:cpxmlsec:algorithms:gostr3411";
    
    // Encryption methods
    public static final String   xmlEncryptionMethod3DES = "http://www.w3.org/2001/04/xmlenc#tripledes-cbc";
    /**
     * The three AES CBC identifiers differ only in the key size written into the fragment: 128,
     * 192 or 256.
     */
    public static final String   xmlEncryptionMethodAES128 = "http://www.w3.org/2001/04/xmlenc#aes128-cbc";
    public static final String   xmlEncryptionMethodAES192 = "http://www.w3.org/2001/04/xmlenc#aes192-cbc";
    public static final String   xmlEncryptionMethodAES256 = "http://www.w3.org/2001/04/xmlenc#aes256-cbc";
    public static final String   xmlEncryptionMethodDES = "http://www.w3.org/2001/04/xmlenc#des-cbc";
    public static final String   xmlEncryptionMethodCamellia128 = "http://www.w3.org/2001/04/xmldsig-more#camellia128-cbc";
    public static final String   xmlEncryptionMethodCamellia192 = "http://www.w3.org/2001/04/xmldsig-more#camellia192-cbc";
    public static final String   xmlEncryptionMethodCamellia256 = "http://www.w3.org/2001/04/xmldsig-more#camellia256-cbc";
    /**
     * RC4 is identified by the fragment arcfour, not by a name containing RC4.
     */
    public static final String   xmlEncryptionMethodRC4 = "http://www.w3.org/2001/04/xmldsig-more#arcfour";
    public static final String   xmlEncryptionMethodSEED = "http://www.w3.org/2007/05/xmldsig-more#seed128-cbc";
    /**
     * The GCM methods live under the v1_1 encryption namespace, unlike the CBC methods above.
     */
    public static final String   xmlEncryptionMethodAES128_GCM = "http://www.w3.org/2009/xmlenc11#aes128-gcm";
    public static final String   xmlEncryptionMethodAES192_GCM = "http://www.w3.org/2009/xmlenc11#aes192-gcm";
    public static final String   xmlEncryptionMethodAES256_GCM = "http://www.w3.org/2009/xmlenc11#aes256-gcm";
    
    // Key wrap methods
    public static final String   xmlKeyWrapMethod3DES = "http://www.w3.org/2001/04/xmlenc#kw-tripledes";
    /**
     * Key wrap identifiers use a kw- fragment prefix, which keeps them apart from the encryption
     * method strings with the same cipher and size.
     */
    public static final String   xmlKeyWrapMethodAES128 = "http://www.w3.org/2001/04/xmlenc#kw-aes128";
    public static final String   xmlKeyWrapMethodAES192 = "http://www.w3.org/2001/04/xmlenc#kw-aes192";
    public static final String   xmlKeyWrapMethodAES256 = "http://www.w3.org/2001/04/xmlenc#kw-aes256";
    public static final String   xmlKeyWrapMethodCamellia128 = "http://www.w3.org/2001/04/xmldsig-more#kw-camellia128";
    public static final String   xmlKeyWrapMethodCamellia192 = "http://www.w3.org/2001/04/xmldsig-more#kw-camellia192";
    public static final String   xmlKeyWrapMethodCamellia256 = "http://www.w3.org/2001/04/xmldsig-more#kw-camellia256";
    /**
     * SEED key wrap is under the same namespace as the SEED encryption method and the PSS
     * identifiers.
     */
    public static final String   xmlKeyWrapMethodSEED = "http://www.w3.org/2007/05/xmldsig-more#kw-seed128";
    
    // Key transport methods
    public static final String   xmlKeyTransportMethodRSA15 = "http://www.w3.org/2001/04/xmlenc#rsa-1_5";
    /**
     * The OAEP identifier names mgf1p in its fragment. It is separate from the RSA-PSS MGF1
     * identifiers in the signature section.
     */
    public static final String   xmlKeyTransportMethodRSAOAEP = "http://www.w3.org/2001/04/xmlenc#rsa-oaep-mgf1p";
    
    // Transforms
    public static final String   xmlTransformBase64 = "http://www.w3.org/2000/09/xmldsig#base64";
    /**
     * The enveloped-signature, base64 and null transforms are under the core signature namespace.
     */
    public static final String   xmlTransformEnvelopedSignature = "http://www.w3.org/2000/09/xmldsig#enveloped-signature";
    public static final String   xmlTransformNull = "http://www.w3.org/2000/09/xmldsig#null";
    /**
     * The two decryption transforms share xmlDecryptionNamespace and differ only in the Binary or
     * XML fragment.
     */
    public static final String   xmlTransformDecryptBinary = "http://www.w3.org/2002/07/decrypt#Binary";
    public static final String   xmlTransformDecryptXML = "http://www.w3.org/2002/07/decrypt#XML";
    /**
     * A canonicalization identifier placed among the transforms; it is under the core signature
     * namespace, unlike the other canonicalization URIs, which are held in version objects.
     */
    public static final String   xmlCanonicalizationMinimal = "http://www.w3.org/2000/09/xmldsig#minimal";
    
    // Signature algorithms
    public static final String   xmlSignatureAlgorithmDSASHA1 = "http://www.w3.org/2000/09/xmldsig#dsa-sha1";
    /**
     * DSA with SHA256 is under the v1_1 signature namespace, while DSA with SHA1 is under the core
     * one.
     */
    public static final String   xmlSignatureAlgorithmDSASHA256 = "http://www.w3.org/2009/xmldsig11#dsa-sha256";
    public static final String   xmlSignatureAlgorithmRSASHA1 = "http://www.w3.org/2000/09/xmldsig#rsa-sha1";
    public static final String   xmlSignatureAlgorithmRSAMD5 = "http://www.w3.org/2001/04/xmldsig-more#rsa-md5";
    /**
     * RSA with SHA224 is under the PSS-named namespace, while RSA with SHA256, SHA384 and SHA512
     * are under the more namespace.
     */
    public static final String   xmlSignatureAlgorithmRSASHA224 = "http://www.w3.org/2007/05/xmldsig-more#rsa-sha224";
    public static final String   xmlSignatureAlgorithmRSASHA256 = "http://www.w3.org/2001/04/xmldsig-more#rsa-sha256";
    public static final String   xmlSignatureAlgorithmRSASHA384 = "http://www.w3.org/2001/04/xmldsig-more#rsa-sha384";
    public static final String   xmlSignatureAlgorithmRSASHA512 = "http://www.w3.org/2001/04/xmldsig-more#rsa-sha512";
    public static final String   xmlSignatureAlgorithmRSARIPEMD160 = "http://www.w3.org/2001/04/xmldsig-more#rsa-ripemd160";
    /**
     * Same text as the RIPEMD160 identifier above except that a slash replaces the '#' before the
     * fragment, so an exact comparison sees them as two different algorithms.
     */
    public static final String   xmlSignatureAlgorithmRSARIPEMD160Typo = "http://www.w3.org/2001/04/xmldsig-more/rsa-ripemd160";
    public static final String   xmlSignatureAlgorithmRSAWhirlpool = "http://www.w3.org/2007/05/xmldsig-more#rsa-whirlpool";
    /**
     * The ECDSA SHA identifiers are under the more namespace, while the RIPEMD160 and Whirlpool
     * variants below are under the PSS-named one.
     */
    public static final String   xmlSignatureAlgorithmECDSASHA1 = "http://www.w3.org/2001/04/xmldsig-more#ecdsa-sha1";
    public static final String   xmlSignatureAlgorithmECDSASHA224 = "http://www.w3.org/2001/04/xmldsig-more#ecdsa-sha224";
    public static final String   xmlSignatureAlgorithmECDSASHA256 = "http://www.w3.org/2001/04/xmldsig-more#ecdsa-sha256";
    public static final String   xmlSignatureAlgorithmECDSASHA384 = "http://www.w3.org/2001/04/xmldsig-more#ecdsa-sha384";
    public static final String   xmlSignatureAlgorithmECDSASHA512 = "http://www.w3.org/2001/04/xmldsig-more#ecdsa-sha512";
    public static final String   xmlSignatureAlgorithmECDSARIPEMD160 = "http://www.w3.org/2007/05/xmldsig-more#ecdsa-ripemd160";
    public static final String   xmlSignatureAlgorithmECDSAWhirlpool = "http://www.w3.org/2007/05/xmldsig-more#ecdsa-whirlpool";
    /**
     * For each GOST algorithm, the draft and URN strings here match the literals in the static
     * block, which builds one TElVersionURI per algorithm.
     */
    public static final String   xmlSignatureAlgorithmGOSTR341094_GOSTR3411_Draft0 = "http://www.w3.org/2001/04/xmldsig-more#gostr341094-gostr3411";
    public static final String   xmlSignatureAlgorithmGOSTR341094_GOSTR3411_Draft1 = "http://www.w3.org/2001/04/xmldsig-gost#gostr341094-gostr3411";
    /**
     * The four GOST R 34.10-2001 strings line up with
     * xmlSignatureAlgorithmGOSTR34102001_GOSTR3411. The URN form is its default, and Draft0 to
     * Draft2 are its alternatives.
     */
    public static final String   xmlSignatureAlgorithmGOSTR34102001_GOSTR3411_Draft0 = "http://www.w3.org/2001/04/xmldsig-more#gostr34102001-gostr3411";
    public static final String   xmlSignatureAlgorithmGOSTR34102001_GOSTR3411_Draft1 = "http://www.w3.org/2006/10/xmldsig-gost#gostr34102001-gostr3411";
    public static final String   xmlSignatureAlgorithmGOSTR34102001_GOSTR3411_Draft2 = "urn:ietf:params:xml:ns:xmlsec-gost:algorithms:gostr34102001-gostr3411";
    public static final String   xmlSignatureAlgorithmGOSTR34102001_GOSTR3411_URN = "urn:ietf:params:xml:ns:cpxmlsec:algorithms:gostr34102001-gostr3411";
    /**
     * The plain rsa-pss identifier carries no digest name. The lines below encode digest and mask
     * function together in the fragment, such as sha256-rsa-MGF1.
     */
    public static final String   xmlSignatureAlgorithmRSAPSS = "http://www.w3.org/2007/05/xmldsig-more#rsa-pss";
    public static final String   xmlSignatureAlgorithmRSAPSS_MD5_MGF1 = "http://www.w3.org/2007/05/xmldsig-more#md5-rsa-MGF1";
    public static final String   xmlSignatureAlgorithmRSAPSS_SHA1_MGF1 = "http://www.w3.org/2007/05/xmldsig-more#sha1-rsa-MGF1";
    public static final String   xmlSignatureAlgorithmRSAPSS_SHA224_MGF1 = "http://www.w3.org/2007/05/xmldsig-more#sha224-rsa-MGF1";
    public static final String   xmlSignatureAlgorithmRSAPSS_SHA256_MGF1 = "http://www.w3.org/2007/05/xmldsig-more#sha256-rsa-MGF1";
    public static final String   xmlSignatureAlgorithmRSAPSS_SHA384_MGF1 = "http://www.w3.org/2007/05/xmldsig-more#sha384-rsa-MGF1";
    public static final String   xmlSignatureAlgorithmRSAPSS_SHA512_MGF1 = "http://www.w3.org/2007/05/xmldsig-more#sha512-rsa-MGF1";
    public static final String   xmlSignatureAlgorithmRSAPSS_RIPEMD160_MGF1 = "http://www.w3.org/2007/05/xmldsig-more#ripemd160-rsa-MGF1";
    public static final String   xmlSignatureAlgorithmRSAPSS_Whirlpool_MGF1 = "http://www.w3.org/2007/05/xmldsig-more#whirlpool-rsa-MGF1";
    /**
     * Names the mask generation function on its own.
     * SB_XML_ERROR_UNSUPPORTED_MASK_GENERATION_FUNCTION is the error code paired with an unknown
     * function.
     */
    public static final String   xmlMaskGenerationFunctionMGF1 = "http://www.w3.org/2007/05/xmldsig-more#MGF1";
    
    // HMAC methods
    public static final String   xmlSignatureHMACSHA1 = "http://www.w3.org/2000/09/xmldsig#hmac-sha1";
    /**
     * HMAC with SHA1 is under the core signature namespace, while the other HMAC digests are under
     * the more namespace.
     */
    public static final String   xmlSignatureHMACMD5 = "http://www.w3.org/2001/04/xmldsig-more#hmac-md5";
    public static final String   xmlSignatureHMACSHA224 = "http://www.w3.org/2001/04/xmldsig-more#hmac-sha224";
    public static final String   xmlSignatureHMACSHA256 = "http://www.w3.org/2001/04/xmldsig-more#hmac-sha256";
    public static final String   xmlSignatureHMACSHA384 = "http://www.w3.org/2001/04/xmldsig-more#hmac-sha384";
    public static final String   xmlSignatureHMACSHA512 = "http://www.w3.org/2001/04/xmldsig-more#hmac-sha512";
    public static final String   xmlSignatureHMACRIPEMD160 = "http://www.w3.org/2001/04/xmldsig-more#hmac-ripemd160";
    
    // Key info types
    public static final String   xmlKeyInfoDSA = "http://www.w3.org/2000/09/xmldsig#DSAKeyValue";
    public static final String   xmlKeyInfoRSA = "http://www.w3.org/2000/09/xmldsig#RSAKeyValue";
    /**
     * Two GOST key value identifiers exist, this one under the core signature namespace and the
     * URN under cpxmlsec on the next line.
     */
    public static final String   xmlKeyInfoGOST = "http://www.w3.org/2000/09/xmldsig#KeyValue/GostKeyValue";
    public static final String   xmlKeyInfoGOST_URN = "urn:ietf:params:xml:ns:cpxmlsec:GOSTKeyValue";
    public static final String   xmlKeyInfoX509Data = "http://www.w3.org/2000/09/xmldsig#X509Data";
    public static final String   xmlKeyInfoPGPData = "http://www.w3.org/2000/09/xmldsig#PGPData";
    public static final String   xmlKeyInfoSPKIData = "http://www.w3.org/2000/09/xmldsig#SPKIData";
    public static final String   xmlKeyInfoMgmtData = "http://www.w3.org/2000/09/xmldsig#MgmtData";
    /**
     * The raw forms of X509 and PKCS7 data are separate identifiers from their non-raw
     * counterparts, so both need handling where key info types are compared.
     */
    public static final String   xmlKeyInfoRawX509Certificate = "http://www.w3.org/2000/09/xmldsig#rawX509Certificate";
    public static final String   xmlKeyInfoPKCS7signedData = "http://www.w3.org/2001/04/xmldsig-more#PKCS7signedData";
    public static final String   xmlKeyInfoRawPKCS7signedData = "http://www.w3.org/2001/04/xmldsig-more#rawPKCS7signedData";
    
    // Key derivation methods
    public static final String   xmlDeriveMethodConcatKDF = "http://www.w3.org/2009/xmlenc11#ConcatKDF";
    /**
     * Both derivation identifiers sit under the v1_1 encryption namespace.
     * SB_XML_ERROR_KEY_DERIVATION_METHOD_NOT_SUPPORTED and SXMLKeyDerivationMethodNotSupported are
     * the code and text paired with an unknown method.
     */
    public static final String   xmlDeriveMethodPBKDF2 = "http://www.w3.org/2009/xmlenc11#pbkdf2";
    /**
     * Despite sitting under the key derivation heading, these two are key info identifiers under
     * the v1_1 signature namespace.
     */
    public static final String   xmlKeyInfoECKeyValue = "http://www.w3.org/2009/xmldsig11#ECKeyValue";
    public static final String   xmlKeyInfoDEREncodedKeyValue = "http://www.w3.org/2009/xmldsig11#DEREncodedKeyValue";
    
    // Reference types
    public static final String   xmlReferenceObject = "http://www.w3.org/2000/09/xmldsig#Object";
    /**
     * The Object, Manifest and SignatureProperties reference types share the core signature
     * namespace. SignatureProperty on the following line uses a different path from these three.
     */
    public static final String   xmlReferenceManifest = "http://www.w3.org/2000/09/xmldsig#Manifest";
    public static final String   xmlReferenceSignatureProperties = "http://www.w3.org/2000/09/xmldsig#SignatureProperties";
    public static final String   xmlReferenceSignatureProperty = "http://www.w3.org/2000/02/xmldsig#SignatureProperty";
    
    // WSS encodings, transforms and token types
    public static final String   xmlWSSEncodingBase64Binary = "http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-soap-message-security-1.0#Base64Binary";
    /**
     * The STR transform and the Base64Binary encoding share the SOAP message security namespace
     * and differ only in the fragment.
     */
    public static final String   xmlWSSTransformSTR = "http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-soap-message-security-1.0#STR-Transform";
    public static final String   xmlWSSBinaryTokenPKCS7 = "http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-x509-token-profile-1.0#PKCS7";
    /**
     * The token profile types differ only in the fragment after '#'.
     */
    public static final String   xmlWSSBinaryTokenX509v3 = "http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-x509-token-profile-1.0#X509v3";
    public static final String   xmlWSSBinaryTokenX509v1 = "http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-x509-token-profile-1.0#X509v1";
    public static final String   xmlWSSBinaryTokenX509PKIPathv1 = "http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-x509-token-profile-1.0#X509PKIPathv1";
    public static final String   xmlWSSBinaryTokenX509SubjectKeyIdentifier = "http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-x509-token-profile-1.0#X509SubjectKeyIdentifier";
    
    // Versioning
    
    // XML Encryption
    private static final String[]   xmlEncryption_Ex = { 
        "http://www.w3.org/TR/2002/REC-xmlenc-core-20021210/",
        "http://www.w3.org/TR/2002/PR-xmlenc-core-20021003/" };
    /**
     * Package-private, so visible only within obnorix.XML. It is passed as the latest URI of
     * xmlEncryption and ends with a slash, which exact string comparison treats as significant.
     */
    static final String   xmlEncryption_Latest = "http://www.w3.org/TR/xmlenc-core/";
    /**
     * Same text as the first entry of xmlEncryption_Ex and passed as the default of xmlEncryption.
     * The array repeats the literal rather than referring to this field, so the two must be edited
     * together.
     */
    static final String   xmlEncryption_20021210 = "http://www.w3.org/TR/2002/REC-xmlenc-core-20021210/";
    static final String   xmlEncryption_20021003 = "http://www.w3.org/TR/2002/PR-xmlenc-core-20021003/";
    /**
     * Built during class initialization from the default, the latest URI and the private
     * alternatives array. The field is public and not final, which is what lets finalizeDefs store
     * a new value into it.
     */
    public static TElVersionURI xmlEncryption = new TElVersionURI(xmlEncryption_20021210, xmlEncryption_Latest, xmlEncryption_Ex);

    // XML Signature
    private static final String[]   xmlSignature_Ex = {
        "http://www.w3.org/TR/2002/REC-xmldsig-core-20020212/",
        "http://www.ietf.org/rfc/rfc3275.txt",
        "http://www.w3.org/TR/2001/PR-xmldsig-core-20010820/",
        "http://www.w3.org/TR/2001/CR-xmldsig-core-20010419/",
        "http://www.ietf.org/rfc/rfc3075.txt" };
    /**
     * Ends with a slash, like xmlEncryption_Latest and unlike the XSLT and XPath latest URIs
     * below.
     */
    static final String   xmlSignature_Latest = "http://www.w3.org/TR/xmldsig-core/";
    static final String   xmlSignature_20020212 = "http://www.w3.org/TR/2002/REC-xmldsig-core-20020212/";
    /**
     * The two RFC constants repeat the second and fifth entries of xmlSignature_Ex as separate
     * literals, so a change to one must be repeated in the array.
     */
    static final String   xmlSignature_RFC3275 = "http://www.ietf.org/rfc/rfc3275.txt";
    static final String   xmlSignature_20010820 = "http://www.w3.org/TR/2001/PR-xmldsig-core-20010820/";
    static final String   xmlSignature_20010419 = "http://www.w3.org/TR/2001/CR-xmldsig-core-20010419/";
    static final String   xmlSignature_RFC3075 = "http://www.ietf.org/rfc/rfc3075.txt";
    /**
     * Its default is the same text as the first entry of xmlSignature_Ex, so the default also
     * appears among the alternatives.
     */
    public static TElVersionURI xmlSignature = new TElVersionURI(xmlSignature_20020212, xmlSignature_Latest, xmlSignature_Ex);

    // XSLT
    private static final String[]   xmlXSLT_Ex = {
        "http://www.w3.org/TR/1999/REC-xslt-19991116",
        "http://www.w3.org/TR/1999/PR-xslt-19991008",
        "http://www.w3.org/1999/08/WD-xslt-19990813",
        "http://www.w3.org/1999/07/WD-xslt-19990709",
        "http://www.w3.org/TR/1999/WD-xslt-19990421",
        "http://www.w3.org/TR/1998/WD-xsl-19981216",
        "http://www.w3.org/TR/1998/WD-xsl-19980818" };
    /**
     * Has no trailing slash, unlike the encryption and signature latest URIs, so these strings
     * cannot be normalized by a shared rule.
     */
    static final String   xmlXSLT_Latest = "http://www.w3.org/TR/xslt";
    static final String   xmlXSLT_19991116 = "http://www.w3.org/TR/1999/REC-xslt-19991116";
    static final String   xmlXSLT_19991008 = "http://www.w3.org/TR/1999/PR-xslt-19991008";
    static final String   xmlXSLT_19990813 = "http://www.w3.org/1999/08/WD-xslt-19990813";
    static final String   xmlXSLT_19990709 = "http://www.w3.org/1999/07/WD-xslt-19990709";
    static final String   xmlXSLT_19990421 = "http://www.w3.org/TR/1999/WD-xslt-19990421";
    static final String   xmlXSLT_19981216 = "http://www.w3.org/TR/1998/WD-xsl-19981216";
    static final String   xmlXSLT_19980818 = "http://www.w3.org/TR/1998/WD-xsl-19980818";
    /**
     * Follows the same shape as xmlSignature: the default equals the first of the seven
     * alternatives.
     */
    public static TElVersionURI xmlXSLT = new TElVersionURI(xmlXSLT_19991116, xmlXSLT_Latest, xmlXSLT_Ex);
    
    // XPath
    private static final String[]   xmlXPath_Ex = {
        "http://www.w3.org/TR/1999/REC-xpath-19991116",
        "http://www.w3.org/TR/1999/PR-xpath-19991008",
        "http://www.w3.org/1999/08/WD-xpath-19990813",
        "http://www.w3.org/1999/07/WD-xpath-19990709",
        "http://www.w3.org/TR/1999/WD-xslt-19990421" };
    /**
     * Package-private like the other latest URIs. It is read only by the xmlXPath initializer two
     * lines below.
     */
    static final String   xmlXPath_Latest = "http://www.w3.org/TR/xpath";
    static final String   xmlXPath_19991116 = "http://www.w3.org/TR/1999/REC-xpath-19991116";
    static final String   xmlXPath_19991008 = "http://www.w3.org/TR/1999/PR-xpath-19991008";
    static final String   xmlXPath_19990813 = "http://www.w3.org/1999/08/WD-xpath-19990813";
    static final String   xmlXPath_19990709 = "http://www.w3.org/1999/07/WD-xpath-19990709";
    static final String   xmlXPath_19990421 = "http://www.w3.org/TR/1999/WD-xslt-19990421";
    /**
     * The default equals the first entry of xmlXPath_Ex, and the object is built after that
     * private array because the initializer reads it.
     */
    public static TElVersionURI xmlXPath = new TElVersionURI(xmlXPath_19991116, xmlXPath_Latest, xmlXPath_Ex);
    
    // XPath Filter 2
    private static final String[]   xmlXPathFilter2_Ex = {
        "http://www.w3.org/TR/2002/REC-xmldsig-filter2-20021108",
        "http://www.w3.org/TR/2002/PR-xmldsig-filter2-20020827",
        "http://www.w3.org/TR/2002/CR-xmldsig-filter2-20020718",
        "http://www.w3.org/TR/2002/WD-xmldsig-filter2-20020620",
        "http://www.w3.org/TR/2002/WD-xmldsig-filter2-20020425",
        xmlXPathFilter2Namespace, 
        xmlXPathFilter2Namespace04 };
    /**
     * The filter 2 alternatives mix specification document addresses with the two namespace
     * constants, so namespace URIs found in documents can be matched against the same object.
     */
    static final String   xmlXPathFilter2_Latest = "http://www.w3.org/TR/xmldsig-filter2";
    static final String   xmlXPathFilter2_20021108 = "http://www.w3.org/TR/2002/REC-xmldsig-filter2-20021108";
    static final String   xmlXPathFilter2_20020827 = "http://www.w3.org/TR/2002/PR-xmldsig-filter2-20020827";
    static final String   xmlXPathFilter2_20020718 = "http://www.w3.org/TR/2002/CR-xmldsig-filter2-20020718";
    static final String   xmlXPathFilter2_20020620 = "http://www.w3.org/TR/2002/WD-xmldsig-filter2-20020620";
    static final String   xmlXPathFilter2_20020425 = "http://www.w3.org/TR/2002/WD-xmldsig-filter2-20020425";
    /**
     * This constant and the next are aliases of the namespace constants rather than new literals.
     * Unlike the other entries, they follow any change to xmlXPathFilter2Namespace and
     * xmlXPathFilter2Namespace04.
     */
    static final String   xmlXPathFilter2_200206 = xmlXPathFilter2Namespace;
    static final String   xmlXPathFilter2_200204 = xmlXPathFilter2Namespace04;
    /**
     * Its default is xmlXPathFilter2Namespace, a namespace URI, while most objects above use a
     * document address. The same value is also the sixth alternative.
     */
    public static TElVersionURI xmlXPathFilter2 = new TElVersionURI(xmlXPathFilter2_200206, xmlXPathFilter2_Latest, xmlXPathFilter2_Ex);

    // Canonicalization
    private static final String[]   xmlCanonicalization_Ex = {
        "http://www.w3.org/TR/2001/REC-xml-c14n-20010315",
        "http://www.w3.org/TR/2001/PR-xml-c14n-20010119",
        "http://www.w3.org/TR/2000/CR-xml-c14n-20001212",
        "http://www.w3.org/TR/2000/CR-xml-c14n-20001026",
        "http://www.w3.org/TR/2000/WD-xml-c14n-20001011",
        "http://www.w3.org/TR/2000/WD-xml-c14n-20000907",
        "http://www.w3.org/TR/2000/WD-xml-c14n-20000710",
        "http://www.w3.org/TR/2000/WD-xml-c14n-20000613",
        "http://www.w3.org/TR/2000/WD-xml-c14n-20000601",
        "http://www.w3.org/TR/2000/WD-xml-c14n-20000119",
        "http://www.w3.org/TR/1999/WD-xml-c14n-19991115",
        "http://www.w3.org/TR/1999/WD-xml-c14n-19991109",
        "http://www.w3.org/1999/07/WD-xml-c14n-19990729" };
    static final String   xmlCanonicalization_Latest = "http://www.w3.org/TR/xml-c14n";
    /**
     * The canonicalization families each declare their own anchor constant, here, in the exclusive
     * section and in the v1.1 section, all with the same text.
     */
    static final String   xmlCanonicalizationWithComments_Anchor = "#WithComments";
    static final String   xmlCanonicalization_20010315 = "http://www.w3.org/TR/2001/REC-xml-c14n-20010315";
    static final String   xmlCanonicalization_20010119 = "http://www.w3.org/TR/2001/PR-xml-c14n-20010119";
    static final String   xmlCanonicalization_20001212 = "http://www.w3.org/TR/2000/CR-xml-c14n-20001212";
    static final String   xmlCanonicalization_20001026 = "http://www.w3.org/TR/2000/CR-xml-c14n-20001026";
    static final String   xmlCanonicalization_20001011 = "http://www.w3.org/TR/2000/WD-xml-c14n-20001011";
    static final String   xmlCanonicalization_20000907 = "http://www.w3.org/TR/2000/WD-xml-c14n-20000907";
    static final String   xmlCanonicalization_20000710 = "http://www.w3.org/TR/2000/WD-xml-c14n-20000710";
    static final String   xmlCanonicalization_20000613 = "http://www.w3.org/TR/2000/WD-xml-c14n-20000613";
    static final String   xmlCanonicalization_20000601 = "http://www.w3.org/TR/2000/WD-xml-c14n-20000601";
    static final String   xmlCanonicalization_20000119 = "http://www.w3.org/TR/2000/WD-xml-c14n-20000119";
    static final String   xmlCanonicalization_19991115 = "http://www.w3.org/TR/1999/WD-xml-c14n-19991115";
    static final String   xmlCanonicalization_19991109 = "http://www.w3.org/TR/1999/WD-xml-c14n-19991109";
    static final String   xmlCanonicalization_19990729 = "http://www.w3.org/1999/07/WD-xml-c14n-19990729";
    /**
     * The default is the recommendation address, which is also the first entry of
     * xmlCanonicalization_Ex.
     */
    public static TElVersionURI xmlCanonicalization = new TElVersionURI(xmlCanonicalization_20010315, xmlCanonicalization_Latest, xmlCanonicalization_Ex);
    /**
     * Built from the xmlCanonicalization object plus the anchor, so it must be declared below that
     * field. Java runs static initializers top to bottom and rejects a simple-name read of a
     * static field in an initializer placed before the field's declaration.
     */
    public static TElVersionURI xmlCanonicalizationWithComments = new TElVersionURI(xmlCanonicalization, xmlCanonicalizationWithComments_Anchor);
    
    // Exclusive Canonicalization 
    private static final String[]   xmlCanonicalizationExcl_Ex = {
        "http://www.w3.org/TR/2002/REC-xml-exc-c14n-20020718/",
        "http://www.w3.org/TR/2002/PR-xml-exc-c14n-20020524/",
        "http://www.w3.org/TR/2002/CR-xml-exc-c14n-20020212",
        "http://www.w3.org/TR/2001/WD-xml-exc-c14n-20011120",
        "http://www.w3.org/2001/10/xml-exc-c14n",
        "http://www.w3.org/2001/10/xml-exc-c14n#" };
    static final String   xmlCanonicalizationExcl_Latest = "http://www.w3.org/TR/xml-exc-c14n/";
    /**
     * Same text as the anchor in the plain canonicalization section; it is passed only to
     * xmlCanonicalizationExclWithComments.
     */
    static final String   xmlCanonicalizationExclWithComments_Anchor = "#WithComments";
    static final String   xmlCanonicalizationExcl_20020718 = "http://www.w3.org/TR/2002/REC-xml-exc-c14n-20020718/";
    static final String   xmlCanonicalizationExcl_20020524 = "http://www.w3.org/TR/2002/PR-xml-exc-c14n-20020524/";
    static final String   xmlCanonicalizationExcl_20020212 = "http://www.w3.org/TR/2002/CR-xml-exc-c14n-20020212";
    static final String   xmlCanonicalizationExcl_20011120 = "http://www.w3.org/TR/2001/WD-xml-exc-c14n-20011120";
    /**
     * These two constants differ only by the trailing '#'. Both spellings are also listed in
     * xmlCanonicalizationExcl_Ex, so either form can be recognized.
     */
    static final String   xmlCanonicalizationExcl_200110 = "http://www.w3.org/2001/10/xml-exc-c14n";
    static final String   xmlCanonicalizationExcl_200110_Def = "http://www.w3.org/2001/10/xml-exc-c14n#";
    /**
     * The default is the '#'-terminated form, which is the same text as
     * xmlExclCanonicalizationNamespace, so the namespace and the default identifier coincide.
     */
    public static TElVersionURI xmlCanonicalizationExcl = new TElVersionURI(xmlCanonicalizationExcl_200110_Def, xmlCanonicalizationExcl_Latest, xmlCanonicalizationExcl_Ex);
    /**
     * Depends on xmlCanonicalizationExcl being built first, which its position one line below
     * guarantees.
     */
    public static TElVersionURI xmlCanonicalizationExclWithComments = new TElVersionURI(xmlCanonicalizationExcl, xmlCanonicalizationExclWithComments_Anchor);
    
    // Canonicalization v1.1
    private static final String[]   xmlCanonicalization_v1_1_Ex = {
        "http://www.w3.org/TR/2008/REC-xml-c14n11-20080502",
        "http://www.w3.org/TR/2008/PR-xml-c14n11-20080129",
        "http://www.w3.org/TR/2007/CR-xml-c14n11-20070621",
        "http://www.w3.org/TR/2006/WD-xml-c14n11-20061220",
        "http://www.w3.org/TR/2006/WD-xml-c14n11-20060915",
        "urn:xml-dsig:transformation:v1.1" };
    /**
     * Has no trailing slash, unlike xmlCanonicalizationExcl_Latest.
     */
    static final String   xmlCanonicalization_v1_1_Latest = "http://www.w3.org/TR/xml-c14n11";
    static final String   xmlCanonicalizationWithComments_v1_1_Anchor = "#WithComments";
    static final String   xmlCanonicalization_v1_1_20080502 = "http://www.w3.org/TR/2008/REC-xml-c14n11-20080502";
    static final String   xmlCanonicalization_v1_1_20080129 = "http://www.w3.org/TR/2008/PR-xml-c14n11-20080129";
    static final String   xmlCanonicalization_v1_1_20070621 = "http://www.w3.org/TR/2007/CR-xml-c14n11-20070621";
    static final String   xmlCanonicalization_v1_1_20061220 = "http://www.w3.org/TR/2006/WD-xml-c14n11-20061220";
    static final String   xmlCanonicalization_v1_1_20060915 = "http://www.w3.org/TR/2006/WD-xml-c14n11-20060915";
    /**
     * The URN also appears as the last entry of xmlCanonicalization_v1_1_Ex, alongside the
     * document addresses.
     */
    static final String   xmlCanonicalization_v1_1_URN = "urn:xml-dsig:transformation:v1.1";
    /**
     * Used as the default of xmlCanonicalization_v1_1 but not listed in
     * xmlCanonicalization_v1_1_Ex, unlike the defaults of xmlSignature, xmlCanonicalization and
     * xmlCanonicalizationExcl.
     */
    static final String   xmlCanonicalization_v1_1_Def = "http://www.w3.org/2006/12/xml-c14n11";
    public static TElVersionURI xmlCanonicalization_v1_1 = new TElVersionURI(xmlCanonicalization_v1_1_Def, xmlCanonicalization_v1_1_Latest, xmlCanonicalization_v1_1_Ex);
    /**
     * Derived from xmlCanonicalization_v1_1 in the same way as the other WithComments objects, and
     * placed after it for the same initialization-order reason.
     */
    public static TElVersionURI xmlCanonicalizationWithComments_v1_1 = new TElVersionURI(xmlCanonicalization_v1_1, xmlCanonicalizationWithComments_v1_1_Anchor);

    // Canonicalization v2.0
    private static final String[]   xmlCanonicalization_v2_Ex = {
        "http://www.w3.org/TR/2010/WD-xml-c14n2-20100831",
        "http://www.w3.org/TR/2010/WD-xml-c14n2-20100304",
        "http://www.w3.org/TR/2009/WD-xml-c14n2-20091022" };
    /**
     * Has no constant with a WithComments anchor, so this family has no WithComments object.
     */
    static final String   xmlCanonicalization_v2_Latest = "http://www.w3.org/TR/xml-c14n2";
    static final String   xmlCanonicalization_v2_20100831 = "http://www.w3.org/TR/2010/WD-xml-c14n2-20100831";
    static final String   xmlCanonicalization_v2_20100304 = "http://www.w3.org/TR/2010/WD-xml-c14n2-20100304";
    static final String   xmlCanonicalization_v2_20091022 = "http://www.w3.org/TR/2009/WD-xml-c14n2-20091022";
    /**
     * Passes the latest URI as both default and latest, and none of the three alternatives equals
     * it.
     */
    public static TElVersionURI xmlCanonicalization_v2 = new TElVersionURI(xmlCanonicalization_v2_Latest, xmlCanonicalization_v2_Latest, xmlCanonicalization_v2_Ex);
    
    /**
     * These three fields have no initializer here and are set in the static block below. Because
     * static initializers run in textual order, an initializer above that block that read them
     * would get null.
     */
    public static TElVersionURI xmlDigestMethodGOSTR3411;
    public static TElVersionURI xmlSignatureAlgorithmGOSTR341094_GOSTR3411;
    public static TElVersionURI xmlSignatureAlgorithmGOSTR34102001_GOSTR3411;

    // SOAP
    private static final String[]   xmlSOAPEnvelopeNamespace_v1_2_Ex = {
            "http://www.w3.org/2003/05/soap-envelope",
            "http://www.w3.org/2002/12/soap-envelope",
            "http://www.w3.org/2002/06/soap-envelope",
            "http://www.w3.org/2001/12/soap-envelope",
            "http://www.w3.org/2001/09/soap-envelope",
            "http://www.w3.org/2001/06/soap-envelope" };
    /**
     * Same text as the next constant and as the first entry of the alternatives array, so default
     * and latest coincide when the object is built.
     */
    static final String   xmlSOAPEnvelopeNamespace_v1_2_Latest = "http://www.w3.org/2003/05/soap-envelope";
    static final String   xmlSOAPEnvelopeNamespace_v1_2_200305 = "http://www.w3.org/2003/05/soap-envelope";
    static final String   xmlSOAPEnvelopeNamespace_v1_2_200212 = "http://www.w3.org/2002/12/soap-envelope";
    static final String   xmlSOAPEnvelopeNamespace_v1_2_200205 = "http://www.w3.org/2002/06/soap-envelope";
    static final String   xmlSOAPEnvelopeNamespace_v1_2_200112 = "http://www.w3.org/2001/12/soap-envelope";
    static final String   xmlSOAPEnvelopeNamespace_v1_2_200109 = "http://www.w3.org/2001/09/soap-envelope";
    static final String   xmlSOAPEnvelopeNamespace_v1_2_200106 = "http://www.w3.org/2001/06/soap-envelope";
    /**
     * Default and latest are equal strings, and that same string heads the alternatives array.
     */
    public static TElVersionURI xmlSOAPEnvelopeNamespace_v1_2 = new TElVersionURI(xmlSOAPEnvelopeNamespace_v1_2_200305, xmlSOAPEnvelopeNamespace_v1_2_Latest, xmlSOAPEnvelopeNamespace_v1_2_Ex);
    
    // Exception messages
    public static String   EmptyXMLString = "";    
    
    /**
     * These plain texts have no format specifiers and can be used as they are, unlike the
     * SF-prefixed templates below.
     */
    public static final String   SXMLNoNodeAvailable = "No XML node available.";
    public static final String   SXMLNoDocumentAvailable = "No XML document available.";
    public static final String   SXMLNoElementAvailable = "No XML element available.";
    public static final String   SXMLNoNodeListAvailable = "No XML node list available.";
    public static final String   SXMLNoKeyDataAvailable = "No key data available.";
    public static final String   SXMLInvalidNode = "Invalid XML node.";
    public static final String   SXMLInvalidElement = "Invalid XML element.";
    /**
     * Applies to canonicalization methods that cannot take an InclusiveNamespaces prefix list.
     */
    public static final String   SXMLNoInclusiveNamespacesPrefixList = "Canonicalization method doesn't support InclusiveNamespaces PrefixList.";

    /**
     * The %s takes the element name when the template is filled with String.format. For example,
     * Signature gives XML element 'Signature' not found.
     */
    public static final String   SFXMLElementNotFound = "XML element '%s' not found.";
    /**
     * The %d needs an integral argument. Under String.format a String argument throws
     * IllegalFormatConversionException, while 5 gives Index out of bounds (5).
     */
    public static final String   SFXMLIndexOutOfBounds = "Index out of bounds (%d).";
    /**
     * Takes two %s arguments in order and joins them with a colon. For example, ds and Signature
     * give Invalid XML element: expected ds:Signature element, with no closing period.
     */
    public static final String   SFXMLInvalidElementExpectedElementNS = "Invalid XML element: expected %s:%s element";
    /**
     * Same two-argument layout as the template above, filling a prefix or namespace and then a
     * local name.
     */
    public static final String   SFXMLInvalidElementNS = "Invalid XML element: %s:%s";
    public static final String   SFXMLUnexpectedElement = "Unexpected XML element: %s";
    /**
     * The %d receives a numeric code, such as SB_XML_ERROR_ASYNC_STATE_CERTIFICATE_LOAD_FAILED or
     * a result returned by the certificate loader.
     */
    public static final String   SFXMLCertificateLoadFailedFromAsyncState = "Failed to load certificate from async state: %d";
    
    /**
     * The plain message paired with SB_XML_ERROR_KEY_DERIVATION_METHOD_NOT_SUPPORTED when a
     * derivation method identifier is not recognized.
     */
    public static final String   SXMLKeyDerivationMethodNotSupported = "Specified key derivation method is not supported";
    
    static {
        // Default and latest are both the cpxmlsec URN form, and the alternatives are the three
        // draft forms. These are literals rather than references to the digest constants, so the
        // two places must be edited together.
        xmlDigestMethodGOSTR3411 = new TElVersionURI("urn:ietf:params:xml:ns:cpxmlsec:algorithms:gostr3411", 
                "urn:ietf:params:xml:ns:cpxmlsec:algorithms:gostr3411", 
                new String[] { "http://www.w3.org/2001/04/xmldsig-more#gostr3411", 
                        "http://www.w3.org/2006/10/xmldsig-gost#gostr3411", 
                        "urn:ietf:params:xml:ns:xmlsec-gost:algorithms:gostr3411"});
        // The default also appears as the second alternative, and no URN form is among these
        // strings, unlike the other two GOST objects.
        xmlSignatureAlgorithmGOSTR341094_GOSTR3411 = new TElVersionURI("http://www.w3.org/2001/04/xmldsig-gost#gostr341094-gostr3411", 
                "http://www.w3.org/2001/04/xmldsig-gost#gostr341094-gostr3411", 
                new String[] { "http://www.w3.org/2001/04/xmldsig-more#gostr341094-gostr3411", 
                        "http://www.w3.org/2001/04/xmldsig-gost#gostr341094-gostr3411"});
        // Built like the GOST digest object: the URN form is both default and latest, and the
        // three draft forms equal the Draft0 to Draft2 constants in the signature section.
        xmlSignatureAlgorithmGOSTR34102001_GOSTR3411 = new TElVersionURI("urn:ietf:params:xml:ns:cpxmlsec:algorithms:gostr34102001-gostr3411", 
                "urn:ietf:params:xml:ns:cpxmlsec:algorithms:gostr34102001-gostr3411", 
                new String[] { "http://www.w3.org/2001/04/xmldsig-more#gostr34102001-gostr3411", 
                        "http://www.w3.org/2006/10/xmldsig-gost#gostr34102001-gostr3411", 
                        "urn:ietf:params:xml:ns:xmlsec-gost:algorithms:gostr34102001-gostr3411"});
    }

    // freeAndNil takes its argument by reference through a one-element array
    private static final void finalizeDefs() {
        // A new one-element array is made for each field, so nothing left in the slot by one
        // freeAndNil call carries over to the next field.
        Object[] ref;
        ref = new Object[] { xmlSOAPEnvelopeNamespace_v1_2 };
        // The slot, not the field, is what the call can change, since Java passes the array
        // reference and cannot pass the static field itself.
        SBUtils.freeAndNil(ref);
        // Copies back whatever the call left in the slot. Without this store the field would keep
        // its earlier reference, and code reading it afterwards would see that old object.
        xmlSOAPEnvelopeNamespace_v1_2 = (TElVersionURI)ref[0];
        // After the SOAP object, the three GOST objects follow in the reverse of the order in
        // which the static block created them.
        ref = new Object[] { xmlSignatureAlgorithmGOSTR34102001_GOSTR3411 };
        SBUtils.freeAndNil(ref);
        xmlSignatureAlgorithmGOSTR34102001_GOSTR3411 = (TElVersionURI)ref[0];
        ref = new Object[] { xmlSignatureAlgorithmGOSTR341094_GOSTR3411 };
        SBUtils.freeAndNil(ref);
        xmlSignatureAlgorithmGOSTR341094_GOSTR3411 = (TElVersionURI)ref[0];
        ref = new Object[] { xmlDigestMethodGOSTR3411 };
        SBUtils.freeAndNil(ref);
        xmlDigestMethodGOSTR3411 = (TElVersionURI)ref[0];
        // From here to the end, the objects are handled in the reverse of their declaration order,
        // starting with xmlCanonicalization_v2.
        ref = new Object[] { xmlCanonicalization_v2 };
        SBUtils.freeAndNil(ref);
        xmlCanonicalization_v2 = (TElVersionURI)ref[0];
        // xmlCanonicalizationWithComments_v1_1 is handled before xmlCanonicalization_v1_1, the
        // object given to its constructor. The exclusive and 1.0 pairs below keep the same order,
        // so each WithComments object goes before its base.
        ref = new Object[] { xmlCanonicalizationWithComments_v1_1 };
        SBUtils.freeAndNil(ref);
        xmlCanonicalizationWithComments_v1_1 = (TElVersionURI)ref[0];
        ref = new Object[] { xmlCanonicalization_v1_1 };
        SBUtils.freeAndNil(ref);
        xmlCanonicalization_v1_1 = (TElVersionURI)ref[0];
        ref = new Object[] { xmlCanonicalizationExclWithComments };
        SBUtils.freeAndNil(ref);
        xmlCanonicalizationExclWithComments = (TElVersionURI)ref[0];
        // The base of the exclusive pair, handled after xmlCanonicalizationExclWithComments.
        ref = new Object[] { xmlCanonicalizationExcl };
        SBUtils.freeAndNil(ref);
        xmlCanonicalizationExcl = (TElVersionURI)ref[0];
        ref = new Object[] { xmlCanonicalizationWithComments };
        SBUtils.freeAndNil(ref);
        xmlCanonicalizationWithComments = (TElVersionURI)ref[0];
        // The base of the 1.0 pair, handled after xmlCanonicalizationWithComments, which was built
        // from it.
        ref = new Object[] { xmlCanonicalization };
        SBUtils.freeAndNil(ref);
        xmlCanonicalization = (TElVersionURI)ref[0];
        ref = new Object[] { xmlXPathFilter2 };
        SBUtils.freeAndNil(ref);
        xmlXPathFilter2 = (TElVersionURI)ref[0];
        ref = new Object[] { xmlXPath };
        SBUtils.freeAndNil(ref);
        xmlXPath = (TElVersionURI)ref[0];
        ref = new Object[] { xmlXSLT };
        SBUtils.freeAndNil(ref);
        xmlXSLT = (TElVersionURI)ref[0];
        ref = new Object[] { xmlSignature };
        SBUtils.freeAndNil(ref);
        xmlSignature = (TElVersionURI)ref[0];
        // xmlEncryption is handled last because it was the first version object declared.
        ref = new Object[] { xmlEncryption };
        SBUtils.freeAndNil(ref);
        xmlEncryption = (TElVersionURI)ref[0];
    }
}
