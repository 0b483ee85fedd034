/*
 * Decrypts every encrypted element found under an input node or node list and appends the
 * decrypted bytes to FTransformedData, following the binary mode of the W3C decryption transform.
 * Each element is loaded into a TElXMLDecryptor and given FKeyData, either as the data key or as
 * the key-encryption key. When FOnKeyData is assigned, the handler is asked for more key data
 * until decryption succeeds or the handler declines. Raw byte input is rejected with an error.
 * Static class methods report the binary decrypt URI and create instances through a reflective
 * class-method wrapper.
 */
package obnorix.XMLSecurity;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.system;

import obnorix.Base.SBUtils;
import obnorix.XML.EElXMLTransformError;
import obnorix.XML.TElXMLDOMElement;
import obnorix.XML.TElXMLDOMNode;
import obnorix.XML.TElXMLDOMNodeList;
import obnorix.XML.TElXMLNodeSet;

// Binary Decryption transform
public class TElXMLBinaryDecryptionTransform extends TElXMLCustomDecryptionTransform {
    /**
     * The clone gets the same algorithm URI and shares this object's FKeyData reference, while
     * each except entry is cloned on its own and added to the clone.
     */
    @Override
    protected TElXMLTransform clone_2() {
        TElXMLTransform result = null;
        int i;

        // The clone is built as this class and shares the
        // same FKeyData reference.
        result = new TElXMLBinaryDecryptionTransform();
        result.setTransformAlgorithmURI(FTransformAlgorithmURI);


        ((TElXMLCustomDecryptionTransform) (result)).FKeyData = FKeyData;
        // The key-data handler is deep-copied between this transform and the clone's FOnKeyData
        // field.
        FOnKeyData.fpcDeepCopy(((TElXMLCustomDecryptionTransform) (result)).FOnKeyData);
        
        for (i = 0; i <= (FExcepts.getCount() - 1); i++)
            ((TElXMLCustomDecryptionTransform) (result)).add(getExcept(i).clone_2());

        return result;
    }

    /**
     * Decrypts one encrypted element and returns its bytes; any code other than 0 or 34050 ends in
     * an EElXMLTransformError.
     */
    protected final byte[] decryptBinary(TElXMLDOMElement encryptedDataNode) {
        byte[] result = new byte[0];
        TElXMLDecryptor decryptor;
        int code;
        TElXMLKeyInfoData keyData;
        boolean ok;
        TELXMLDecryptKeyDataEventParams e;

        keyData = null;
        decryptor = new TElXMLDecryptor(null);
        try {
            decryptor.load(encryptedDataNode);
            // With no key data, the method starts from the non-zero code 34303, so a handler, if
            // assigned, gets a chance to supply a key before failing.
            if (FKeyData == null)
                code = 34303;
            else {
                // When the decryptor reports an encrypted key, the key data goes in as the
                // key-encryption key instead of the data key.
                if (!decryptor.getEncryptKey())
                    decryptor.setKeyData(FKeyData);
                else
                    decryptor.setKeyEncryptionKeyData(FKeyData);
                code = decryptor.decrypt(encryptedDataNode.getOwnerDocument());
            }

            // The loop runs only when a handler is assigned and repeats while the code is neither
            // 0 nor 34050; a false Result from the handler ends it at once.
            if (FOnKeyData.method.code != null)
                while (code != 0 && code != 34050) {
                    ok = false;
                    e = new TELXMLDecryptKeyDataEventParams();
                    try {
                        e.KeyData = null;
                        e.Result = false;
                        FOnKeyData.invoke(this, encryptedDataNode, decryptor, code, e);
                        if (e.Result) {
                            keyData = e.KeyData;
                            ok = true;
                        }
                    } finally {
                        SBUtils.freeAndNil(new Object[]{e});
                    }

                    // A true Result with null KeyData still retries decryption, using the keys
                    // already set.
                    if (ok) {
                        if (keyData != null) {
                            if (!decryptor.getEncryptKey())
                                decryptor.setKeyData(keyData);
                            else
                                decryptor.setKeyEncryptionKeyData(keyData);
                        }

                        code = decryptor.decrypt(encryptedDataNode.getOwnerDocument());
                    }
                    else
                        break;
                }

            // Both 0 and 34050 count as success; any other code is reported in hex, so 34303
            // appears as 0x85ff.
            if (code == 0 || code == 34050)
                result = decryptor.getDecryptedData();
            else
                throw new EElXMLTransformError(725516, "Binary decryption transform failed. Error code: 0x%x",
                        code);

        } finally {
            // The decryptor is freed on both the success path and the error path.
            SBUtils.freeAndNil(new Object[]{decryptor});
        }
        return result;
    }

    public static String getDefaultTransformAlgorithmURI__fpcvirtualclassmethod__(Class cls) {
        return "http://www.w3.org/2002/07/decrypt#Binary";
    }

    public static boolean isTransformAlgorithmSupported__fpcvirtualclassmethod__(Class cls, String transformAlgorithmURI) {
        boolean result;

        // Only an exact match of the binary decrypt URI is supported; a non-zero comparison result
        // means the strings differ.
        if (system.fpc_unicodestr_compare_equal(transformAlgorithmURI, "http://www.w3.org/2002/07/decrypt#Binary") != 0)
            result = false;
        else
            result = true;

        return result;
    }

    /**
     * Clears earlier output and then always throws, so this overload never returns a value.
     */
    @Override
    public short transformData(byte[] data) {
        clearData();
        throw new EElXMLTransformError(725514, "Cann't apply {0} transform to binary data. ({1})",
                "Binary Decryption", "");
    }

    @Override
    public short transformData(TElXMLDOMNode input, TElXMLDOMNode context) {
        short result;
        int i;
        TElXMLNodeSet encData;

        // Output is rebuilt on each call; a null input leaves it empty, and the result is 1 in
        // every case that returns.
        clearData();
        result = 1;

        if (input != null) {
            encData = getEncryptedDataElements(input);
            try {
                // Only nodes of type 1 (elements) are decrypted, and their outputs are
                // concatenated in order, so elements yielding 3 and 5 bytes give 8 bytes.
                for (i = 0; i <= (encData.getCount() - 1); i++)
                    if (encData.getNode(i).getNodeType() == 1)
                        FTransformedData = SBUtils.sbConcatArrays(FTransformedData, decryptBinary((TElXMLDOMElement) (encData.getNode(i))));

            } finally {
                // The node set is freed even when a decryption throws partway through.
                SBUtils.freeAndNil(new Object[]{encData});
            }
        }

        return result;
    }

    @Override
    public short transformData(TElXMLDOMNodeList input, TElXMLDOMNode[] context) {
        short result;
        int i;
        TElXMLDOMNode p;
        TElXMLNodeSet encData;
        int j;

        clearData();
        result = 1;

        // Each list item is searched separately, so output follows list order first and then
        // element order within each item.
        if (input != null)
            for (i = 0; i <= (input.getLength() - 1); i++) {
                p = input.getItem(i);
                encData = getEncryptedDataElements(p);
                try {
                    for (j = 0; j <= (encData.getCount() - 1); j++)
                        if (encData.getNode(j).getNodeType() == 1)
                            FTransformedData = SBUtils.sbConcatArrays(FTransformedData, decryptBinary((TElXMLDOMElement) (encData.getNode(j))));
                } finally {
                    SBUtils.freeAndNil(new Object[]{encData});
                }
            }
        return result;
    }

    ////////////////////////////////////////////////////////////////////////////////
    // TElXMLBinaryDecryptionTransform static class functions and procedures

    public static String getDefaultTransformAlgorithmURI(Class cls) {
        String result = "";
        // Delegates to the parent class method and passes cls through unchanged.
        result = TElXMLCustomDecryptionTransform.getDefaultTransformAlgorithmURI(cls);
        return result;
    }

    public static boolean isTransformAlgorithmSupported(Class cls, String transformAlgorithmURI) {
        boolean result;
        // Delegates the support check to the parent class method.
        result = TElXMLCustomDecryptionTransform.isTransformAlgorithmSupported(cls, transformAlgorithmURI);
        return result;
    }

    public static TElXMLBinaryDecryptionTransform create__fpcvirtualclassmethod__(Class cls) {
        return new TElXMLBinaryDecryptionTransform();
    }

    /**
     * Looks up create__fpcvirtualclassmethod__ by name on class t, with one Class parameter, and
     * invokes it to get the instance.
     */
    public static TElXMLBinaryDecryptionTransform create(Class t) {
        TElXMLBinaryDecryptionTransform result = null;
        result = (new ClassMethodProcVar(t, "create__fpcvirtualclassmethod__", new Class[]{Class.class})).invoke();
        return result;
    }

    /**
     * Wraps a class-method pointer so invoke can call it with no arguments and cast the returned
     * object to this transform type.
     */
    private static final class ClassMethodProcVar extends FpcBaseProcVarType {

        public ClassMethodProcVar(Object aMethodCode, String aMethodName, Class[] methodParamsOrNil) {
            super(aMethodCode, aMethodName, methodParamsOrNil);
        }

        public ClassMethodProcVar(TMethod methodPointer) {
            super(methodPointer);
        }

        public ClassMethodProcVar() {
            super();
        }

        public final TElXMLBinaryDecryptionTransform invoke() {
            return (TElXMLBinaryDecryptionTransform) invokeObjectFunc(new Object[]{});
        }
    }

    // initialization section
    static {
        // Runs the typed-constant initializer once, when the class loads.
        fpc_init_typed_consts_helper();
    }

    public static void fpc_init_typed_consts_helper() {
        
    }

}
