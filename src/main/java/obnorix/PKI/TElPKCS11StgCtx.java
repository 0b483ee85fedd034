/*
 * Holds one certificate or key object found on a PKCS#11 token, together with its slot, session,
 * object handles, and cached certificate and key material. setCertStorageName gives the
 * certificate a multi-line storage name built from the token serial, the certificate's SHA-1 hash,
 * the slot ID, and the unique IDs of the module and the session's consumer, and keeps the hash
 * text in Hash. Destroy frees the certificate and key this object owns, but only drops its
 * references to the slot, session and PKCS#11 objects.
 */
package obnorix.PKI;

import org.freepascal.rtl.TObject;

import obnorix.Base.SBStrUtils;
import obnorix.Base.SBUtils;
import obnorix.Base.TElKeyMaterial;
import obnorix.Base.TElX509Certificate;
import obnorix.Base.TMessageDigest160;

public class TElPKCS11StgCtx extends TObject {

	protected TElPKCS11SlotInfo SlotInfo;
    protected TElPKCS11SessionInfo Session;
    protected long Handle;
	protected long PrivKeyHandle;
	protected long PubKeyHandle;
	protected long KeyType;

    protected TElX509Certificate Cert;
    protected TElKeyMaterial Key;
    protected String Hash;

    protected TElPKCS11CertificateObject FCertObject;
	protected TElPKCS11PrivateKeyObject FKeyObject;
    protected TSBPKCS11StgCtxType FCtxType;
    protected String FObjectLabel;
    protected byte[] FID;

    public TElPKCS11StgCtx() {
        // Defaults describe a certificate context with no object handles yet, an empty label and
        // an empty ID.
        FCtxType = TSBPKCS11StgCtxType.sctCertificate;
        Cert = null;
        Key = null;
		PrivKeyHandle = 0;
        Handle = 0;
		PubKeyHandle = 0;
		FObjectLabel = "";
		FID = SBUtils.emptyArray();
    }

    public void Destroy() {
        Object[] certRef = new Object[]{Cert};
        SBUtils.freeAndNil(certRef);
        Cert = (TElX509Certificate)certRef[0];
        Object[] keyRef = new Object[]{Key};
        SBUtils.freeAndNil(keyRef);
        Key = (TElKeyMaterial)keyRef[0];

        SlotInfo = null;
        Session = null;
        FCertObject = null;

        FKeyObject = null;
        super.Destroy();
    }

    public final void setCertStorageName() {

        String s = "";

        TMessageDigest160 tmp = new TMessageDigest160();
        byte[] arr = new byte[0];
        String strHash = "";

        // Without a certificate, neither the storage name nor Hash changes. With one, SlotInfo and
        // Session must both be set, since all of them are dereferenced.
        if (Cert != null) {
            // Every part is followed by CRLF, giving six lines: the literal marker, token serial,
            // hash, slot ID, module ID and consumer ID.
            s = "PKCS#11\r\n";
            s = s + SlotInfo.getTokenSerial() + "\r\n";

            Cert.getHashSHA1().fpcDeepCopy(tmp);
            arr = SBUtils.digestToByteArray160(tmp);
            strHash = SBUtils.binaryToString(arr);
            s = s + strHash;
            Hash = strHash;

            s = s + "\r\n";
            s = s + SBStrUtils.intToStr(SlotInfo.getSlotID());
            s = s + "\r\n";
            s = s + SBUtils.binaryToString(SlotInfo.getModule().getUniqueID());
            s = s + "\r\n";
            s = s + SBUtils.binaryToString(Session.getConsumer().getUniqueID());
            s = s + "\r\n";

            Cert.setStorageName(s);
        }

        // The buffer is released through a one-element holder, so the cleared reference is read
        // back into arr.
        byte[][] arrRef = new byte[][]{arr};
        SBUtils.releaseArray(arrRef);
        arr = arrRef[0];

    }


	static {
		fpc_init_typed_consts_helper();
	}

	public static void fpc_init_typed_consts_helper() {
	}
}
