/*
 * Computes the issuer name and key hashes that identify a certificate to an OCSP responder, and
 * builds small DER pieces for requests: a nonce extension list, a generic extension and a hash
 * algorithm identifier. It also holds one shared client manager, created under a global lock when
 * the class loads or on the first call to the accessor. Encoded names and keys come from the
 * certificate classes through two-pass buffer calls and are then hashed with a hash function
 * object that is freed in a finally block. Hash outputs come back through one-element array
 * parameters.
 */
package obnorix.Base;

import org.freepascal.rtl.system;

public final class SBOCSPClient {

	/**
	 * Option flags with distinct bit values, 1 and 2.
	 */
	public static int ocoIncludeVersion = 1;
public static int ocoIncludeSupportedResponseTypes = 2;


/**
 * Shared client manager; null until initializeOCSPClientManager creates and registers it.
 */
static TElOCSPClientManager G_OCSPClientManager = null;

static final String SInvalidOCSPResponse = "Invalid OCSP response";
static final String SInvalidSingleResponse = "Invalid single OCSP response";
static final String SUnsupportedSignatureAlgorithm = "Unsupported signature algorithm";
static final String SInternalOCSPSerializationError = "Internal OCSP serialization error";

// create the shared client manager when the class is loaded
static {
ocspClientManagerAddRef();
}

/**
 * Returns the shared manager, creating it on the first call when it is still null.
 */
public static final TElOCSPClientManager ocspClientManagerAddRef(){
 if  (G_OCSPClientManager==null)
   initializeOCSPClientManager();
 return G_OCSPClientManager;
}

public static final void ocspClientManagerRelease()
{
 return;
}



/**
 * The null check is repeated inside the global lock, so a caller that waited on the lock finds the
 * manager already made and creates no second one. The new manager is registered as a global object
 * before the lock is released.
 */
static final void initializeOCSPClientManager()
{
SBUtils.acquireGlobalLock();
try
{

 if(G_OCSPClientManager==null) {
   G_OCSPClientManager = new TElOCSPClientManager();
   SBUtils.registerGlobalObject(G_OCSPClientManager);
 }
}
finally
{
  SBUtils.releaseGlobalLock();
}
}

private static final void finalizeOCSPClient()
{
ocspClientManagerRelease();
}

/**
 * Writes the DER issuer name hash and the issuer public key hash into element 0 of the two output
 * arrays. Both arrays must have at least one element. With no subject certificate, the issuer
 * certificate's subject name is used, since that is the same name. Either certificate may be null,
 * but not both.
 */
public static final void getOCSPCertID(TElX509Certificate certificate, TElX509Certificate issuerCertificate, int hashAlgorithm, byte[ ][ ] issuerNameHashOut, byte[ ][ ] issuerKeyHashOut) {
byte[ ] nameEncoding = new byte[0];
byte[ ] keyEncoding = new byte[0];
byte[ ] temp = null;
byte[ ] temp2 = null;
int i = 0;
TElASN1ConstrainedTag tag = TElASN1ConstrainedTag.createInstance();
try {
	if (certificate == null)
		issuerCertificate.getSubjectRDN().saveToTag(tag);
	else
		certificate.getIssuerRDN().saveToTag(tag);
	// saveToBuffer is first called with a size of zero, only to learn the needed size in i. The
	// buffer is then sized to i, filled by a second call and trimmed to the size that call
	// reports.
	i = 0;byte[ ][ ] temp6 = new byte[ 1 ] [ ];
system.fpc_initialize_array_dynarr( temp6,0);
	temp6[0] = nameEncoding;
	int[ ] temp7 = new int[ 1 ];
	temp7[0] = i;
	tag.saveToBuffer(temp6,temp7);
	temp = temp6[0];
	i = temp7[0];
	temp = (byte[ ])system.fpc_setlength_dynarr_generic(temp,new byte[i],false, true);
	byte[ ][ ] temp16 = new byte[ 1 ] [ ];
system.fpc_initialize_array_dynarr( temp16,0);
	temp16[0] = temp;
	int[ ] temp17 = new int[ 1 ];
	temp17[0] = i;
	tag.saveToBuffer(temp16,temp17);
	temp2 = temp16[0];
	i = temp17[0];
	nameEncoding = (byte[ ])system.fpc_setlength_dynarr_generic(temp2,new byte[i],false, true);
}
finally {
	SBUtils.freeAndNil(new Object[]{tag});
}
// With no issuer certificate, the key encoding stays empty and the key hash becomes an empty array
// below.
if(issuerCertificate == null)
	keyEncoding=new byte[0];
else {
	// Same two-pass size-then-fill pattern as for the name, using the issuer's public key blob.
	i = 0;byte[ ][ ] temp29 = new byte[ 1 ] [ ];
system.fpc_initialize_array_dynarr( temp29,0);
	temp29[0] = keyEncoding;
	int[ ] temp30 = new int[ 1 ];
	temp30[0] = i;
	issuerCertificate.getPublicKeyBlob(temp29,temp30);
	temp = temp29[0];
	i = temp30[0];
	temp = (byte[ ])system.fpc_setlength_dynarr_generic(temp,new byte[i],false, true);
	byte[ ][ ] temp37 = new byte[ 1 ] [ ];
system.fpc_initialize_array_dynarr( temp37,0);
	temp37[0] = temp;
	int[ ] temp38 = new int[ 1 ];
	temp38[0] = i;
	issuerCertificate.getPublicKeyBlob(temp37,temp38);
	temp2 = temp37[0];
	i = temp38[0];
	keyEncoding = (byte[ ])system.fpc_setlength_dynarr_generic(temp2,new byte[i],false, true);
}
TElHashFunction hash = new TElHashFunction(hashAlgorithm,(TElCustomCryptoProvider)null);
try {
	hash.update(nameEncoding, 0, (nameEncoding != null ? nameEncoding.length : 0));
	temp = hash.finish();
	issuerNameHashOut[0] = temp;
	// Reset so the key digest does not continue from the name bytes already hashed.
	hash.reset();
	// An empty key encoding yields an empty array rather than the digest of zero bytes.
	if ((keyEncoding != null ? keyEncoding.length : 0) <= 0)
		issuerKeyHashOut[0] = SBUtils.emptyArray();
	else {
		hash.update(keyEncoding, 0, (keyEncoding != null ? keyEncoding.length : 0));
		temp = hash.finish();
		issuerKeyHashOut[0] = temp;
	}
}
finally {
	SBUtils.freeAndNil(new Object[]{hash});
}
}

/**
 * Same result as the overload above, but the name is taken from the PKCS#7 issuer record and the
 * key from the given certificate. A null certificate gives an empty key hash.
 */
public static final void getOCSPCertID(TElPKCS7Issuer issuer, TElX509Certificate certificate, int hashAlgorithm, byte[ ][ ] issuerNameHashOut, byte[ ][ ] issuerKeyHashOut) {
byte[ ] nameEncoding = new byte[0];
byte[ ] keyEncoding = new byte[0];
byte[ ] temp = null;
byte[ ] temp2 = null;
int i = 0;
TElASN1ConstrainedTag tag = TElASN1ConstrainedTag.createInstance();
try {
	issuer.getIssuer().saveToTag(tag);
	i = 0;byte[ ][ ] temp6 = new byte[ 1 ] [ ];
system.fpc_initialize_array_dynarr( temp6,0);
	temp6[0] = nameEncoding;
	int[ ] temp7 = new int[ 1 ];
	temp7[0] = i;
	tag.saveToBuffer(temp6,temp7);
	temp = temp6[0];
	i = temp7[0];
	temp = (byte[ ])system.fpc_setlength_dynarr_generic(temp,new byte[i],false, true);
	byte[ ][ ] temp16 = new byte[ 1 ] [ ];
system.fpc_initialize_array_dynarr( temp16,0);
	temp16[0] = temp;
	int[ ] temp17 = new int[ 1 ];
	temp17[0] = i;
	tag.saveToBuffer(temp16,temp17);
	temp2 = temp16[0];
	i = temp17[0];
	nameEncoding = (byte[ ])system.fpc_setlength_dynarr_generic(temp2,new byte[i],false, true);
}
finally {
	SBUtils.freeAndNil(new Object[]{tag});
}
if(certificate == null)
	keyEncoding=new byte[0];
else {
	i = 0;byte[ ][ ] temp28 = new byte[ 1 ] [ ];
system.fpc_initialize_array_dynarr( temp28,0);
	temp28[0] = keyEncoding;
	int[ ] temp29 = new int[ 1 ];
	temp29[0] = i;
	certificate.getPublicKeyBlob(temp28,temp29);
	temp = temp28[0];
	i = temp29[0];
	temp = (byte[ ])system.fpc_setlength_dynarr_generic(temp,new byte[i],false, true);
	byte[ ][ ] temp36 = new byte[ 1 ] [ ];
system.fpc_initialize_array_dynarr( temp36,0);
	temp36[0] = temp;
	int[ ] temp37 = new int[ 1 ];
	temp37[0] = i;
	certificate.getPublicKeyBlob(temp36,temp37);
	temp2 = temp36[0];
	i = temp37[0];
	keyEncoding = (byte[ ])system.fpc_setlength_dynarr_generic(temp2,new byte[i],false, true);
}
TElHashFunction hash = new TElHashFunction(hashAlgorithm,(TElCustomCryptoProvider)null);
try {
	hash.update(nameEncoding, 0, (nameEncoding != null ? nameEncoding.length : 0));
	temp = hash.finish();
	issuerNameHashOut[0] = temp;
	hash.reset();
	if ((keyEncoding != null ? keyEncoding.length : 0) <= 0)
		issuerKeyHashOut[0] = SBUtils.emptyArray();
	else {
		hash.update(keyEncoding, 0, (keyEncoding != null ? keyEncoding.length : 0));
		temp = hash.finish();
		issuerKeyHashOut[0] = temp;
	}
}
finally {
	SBUtils.freeAndNil(new Object[]{hash});
}
}

/**
 * Computes SHA-1 into a 160-bit digest record and returns it as 20 bytes.
 */
static final byte[ ] sha1Digest(byte[ ] data) {
TMessageDigest160 digest = new TMessageDigest160();
SBSHA.hashSHA1(data).fpcDeepCopy( digest);
return SBUtils.digestToBinary160( digest);
}

/**
 * Hashes the DER encoding of the certificate's issuer name using the algorithm given as bytes. The
 * encoding is built with the same two-pass buffer calls and released after hashing.
 */
static final byte[ ] issuerNameHash(TElX509Certificate certificate, byte[ ] hashAlgorithm) {
byte[ ] result = new byte[0];
byte[ ] temp = new byte[0];
int i = 0;
TElASN1ConstrainedTag tag = null;
tag = TElASN1ConstrainedTag.createInstance();
certificate.getIssuerRDN().saveToTag(tag);
i = 0;byte[ ][ ] temp8 = new byte[ 1 ] [ ];
system.fpc_initialize_array_dynarr( temp8,0);
temp8[0] = temp;
int[ ] temp9 = new int[ 1 ];
temp9[0] = i;
tag.saveToBuffer(temp8,temp9);
temp = temp8[0];
i = temp9[0];
temp = (byte[ ])system.fpc_setlength_dynarr_generic(temp,new byte[i],false, true);
byte[ ][ ] temp18 = new byte[ 1 ] [ ];
system.fpc_initialize_array_dynarr( temp18,0);
temp18[0] = temp;
int[ ] temp19 = new int[ 1 ];
temp19[0] = i;
tag.saveToBuffer(temp18,temp19);
temp = temp18[0];
i = temp19[0];
byte[ ] nameEncoding = (byte[ ])system.fpc_setlength_dynarr_generic(temp,new byte[i],false, true);
TElHashFunction hash = new TElHashFunction(hashAlgorithm,(TElCustomCryptoProvider)null);
try {
	// Hashes exactly i bytes, the size reported by the second saveToBuffer call.
	hash.update(nameEncoding, 0, i);
	temp = hash.finish();
	result = temp;
}
finally {
	SBUtils.freeAndNil(new Object[]{hash});
}
byte[ ][ ] temp30 = new byte[ 1 ] [ ];
system.fpc_initialize_array_dynarr( temp30,0);
temp30[0] = nameEncoding;
// The encoding is released through a one-element holder, and the holder's content is copied back
// into the local.
SBUtils.releaseArray(temp30);
nameEncoding = temp30[0];
SBUtils.freeAndNil(new Object[]{tag});
return result;
}

/**
 * Hashes the certificate's public key blob, fetched with a single call that fills the one-element
 * holder. The blob is released afterwards.
 */
static final byte[ ] publicKeyHash(TElX509Certificate certificate, byte[ ] hashAlgorithm) {
byte[ ] keyEncoding = new byte[0];
byte[ ] result = new byte[0];
byte[ ] temp = null;
byte[ ][ ] temp2 = new byte[ 1 ] [ ];
system.fpc_initialize_array_dynarr( temp2,0);
certificate.getPublicKeyBlob(temp2);
keyEncoding = temp2[0];
TElHashFunction hash = new TElHashFunction(hashAlgorithm,(TElCustomCryptoProvider)null);
try {
	hash.update(keyEncoding, 0, (keyEncoding != null ? keyEncoding.length : 0));
	temp = hash.finish();
	result = temp;
}
finally {
	SBUtils.freeAndNil(new Object[]{hash});
}
byte[ ][ ] temp18 = new byte[ 1 ] [ ];
system.fpc_initialize_array_dynarr( temp18,0);
temp18[0] = keyEncoding;
SBUtils.releaseArray(temp18);
keyEncoding = temp18[0];
return result;
}












/**
 * Builds SEQUENCE { SEQUENCE { nonce OID, OCTET STRING nonceBytes } }: one nonce extension wrapped
 * in an extension list.
 */
static final byte[ ] writeNonce(byte[ ] nonceBytes) {
byte[ ] tmpExtnList = new byte[0];
byte[ ] temp = null;
byte[ ][ ] temp2 = new byte[ 0 ] [ ];
system.fpc_initialize_array_dynarr( temp2,0);
byte[ ][ ] temp3 = new byte[ 2 ] [ ];
system.fpc_initialize_array_dynarr( temp3,0);
temp2 = (byte[ ][ ])system.fpc_setlength_dynarr_generic(temp2,temp3,false, true);
temp2[0] = SBASN1.writeOID(TByteArrayConst.assign(SBOCSPCommon.SB_OCSP_OID_NONCE));
temp2[1] = SBASN1.writeOctetString(nonceBytes);
tmpExtnList = SBASN1.writeArraySequence(temp2);
byte[ ][ ] temp8 = new byte[ 1 ] [ ];
system.fpc_initialize_array_dynarr( temp8,0);
// Resizes the two-slot array to one slot and reuses it to hold the finished extension as the only
// list element.
temp8 = (byte[ ][ ])system.fpc_setlength_dynarr_generic(temp2,temp8,false, true);
temp8[0] = tmpExtnList;
temp = SBASN1.writeArraySequence(temp8);
return temp;
}

/**
 * Builds SEQUENCE { OID, value }. Only the low byte of valueTag is used, so 0x104 would be written
 * as tag 0x04.
 */
static final byte[ ] writeExtension(byte[ ] extensionOID, byte[ ] extensionValue, int valueTag) {
byte[ ] extensionStruct = new byte[0];
byte[ ][ ] temp = new byte[ 0 ] [ ];
system.fpc_initialize_array_dynarr( temp,0);
byte[ ][ ] temp2 = new byte[ 2 ] [ ];
system.fpc_initialize_array_dynarr( temp2,0);
temp = (byte[ ][ ])system.fpc_setlength_dynarr_generic(temp,temp2,false, true);
temp[0] = SBASN1.writeOID(extensionOID);
// a zero tag keeps the value as it is, otherwise it is wrapped in a primitive with that tag
if(valueTag != 0)
	temp[1] = SBASN1.writePrimitive((byte)(valueTag & 0xff),extensionValue);
else
	temp[1] = extensionValue;
extensionStruct = SBASN1.writeArraySequence(temp);
return extensionStruct;
}

/**
 * Builds an algorithm identifier SEQUENCE { hashOID, NULL } with explicit NULL parameters.
 */
static final byte[ ] writeHashAlgorithm(byte[ ] hashOID) {
byte[ ] result = new byte[0];
byte[ ][ ] temp = new byte[ 0 ] [ ];
system.fpc_initialize_array_dynarr( temp,0);
byte[ ][ ] temp2 = new byte[ 2 ] [ ];
system.fpc_initialize_array_dynarr( temp2,0);
temp = (byte[ ][ ])system.fpc_setlength_dynarr_generic(temp,temp2,false, true);
temp[0] = SBASN1.writeOID(hashOID);
temp[1] = SBASN1.writeNULL();
result = SBASN1.writeArraySequence(temp);
return result;
}



}
