/*
 * Holds the body list of a CMC control-processed attribute, an ordered list of TElBodyPartID and
 * TElBodyPartPath entries, and encodes it as a SEQUENCE holding a single SEQUENCE of those
 * entries. Callers build the list with addBodyPartReference and removeBodyPartReferece, or
 * loadFromBuffer replaces it from DER. saveToBuffer walks the list in order, writing an INTEGER
 * for each ID and a nested SEQUENCE for each path. The list is created in the constructor and
 * freed in Destroy, so the accessors work only between those two calls.
 */
package obnorix.PKI;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.TObject;

import obnorix.Base.ArrayList;
import obnorix.Base.SBConstants;
import obnorix.Base.SBUtils;
import obnorix.Base.TByteArrayConst;
import obnorix.Base.TElASN1ConstrainedTag;
import obnorix.Base.TElASN1SimpleTag;
import obnorix.Base.TSBInteger;

public class TElControlProcessedAttribute extends TElControlAttribute {
    /**
     * Body part references in insertion order, which is also the order they are encoded and
     * decoded.
     */
    ArrayList FBodyList;

    public byte[] getOID() {

        byte[] result = new byte[0];

        result = TByteArrayConst.assign(SBConstants.SB_CMC_OID_CONTROL_PROCESSED);
        return result;
    }

    final public TElBodyPartReference getBodyList(int Index) {

        TElBodyPartReference result = null;
        try {
            // Valid indexes run from 0 to getBodyListCount()-1; the checked Exception raised
            // otherwise escapes unchecked through sneakyThrow.
            if ((Index < 0) || (FBodyList.getCount() <= Index))
                throw new Exception("Index out of range");
            result = ((TElBodyPartReference) FBodyList.getItem(Index));

        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
        return result;
    }

    final public int getBodyListCount() {

        int result = 0;

        // Relies on FBodyList existing, which holds from construction until Destroy.
        result = FBodyList.getCount();
        return result;
    }

    public void Destroy() {

        {
            Object[] __temp__obj = new Object[1];
            __temp__obj[0] = FBodyList;
            // Frees the list container through a one-element array and reads back the cleared
            // slot, leaving FBodyList null before the base Destroy runs.
            SBUtils.freeAndNil(__temp__obj);
            FBodyList = (ArrayList) __temp__obj[0];
        }
        super.Destroy();
    }

    final public int addBodyPartReference(TElBodyPartReference value) {

        int result = 0;

        // No type check is made here, but saveToBuffer writes only entries that are a
        // TElBodyPartID or TElBodyPartPath.
        result = FBodyList.add_2(value);
        return result;
    }

    final public void removeBodyPartReferece(int Index) {

        try {
            if ((Index < 0) || (FBodyList.getCount() <= Index))
                throw new Exception("Index out of range");
            FBodyList.removeAt(Index);
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    public boolean saveToBuffer(byte[] buffer, int offset, TSBInteger size) {

        boolean result = false;
        TElASN1ConstrainedTag TreeTag = null;
        TElASN1ConstrainedTag BodyListTag = null;
        TElASN1ConstrainedTag PathTag = null;
        TElASN1SimpleTag ASN1PartID = null;
        TObject TempObj = null;
        int j = 0;

        // An empty list is refused before any tag is built, matching loadFromBuffer, which also
        // rejects an empty body list.
        if (FBodyList.getCount() < 1)
            throw new EElCertificateRequestError("BodyList property should contain at least one value");
        TreeTag = TElASN1ConstrainedTag.createInstance();
        try {
            TreeTag.setTagId((byte) 48);
            // Output shape is an outer SEQUENCE containing one SEQUENCE whose fields are the
            // entries in order; for example [ID 1, path] gives SEQUENCE { SEQUENCE { INTEGER 1,
            // SEQUENCE {...} } }.
            BodyListTag = ((TElASN1ConstrainedTag) TreeTag.getField(TreeTag.addField(true)));
            BodyListTag.setTagId((byte) 48);
            for (j = 0; j <= FBodyList.getCount() - 1; j++) {
                TempObj = (org.freepascal.rtl.TObject) FBodyList.getItem(j);
                // An entry of any other class gets no field, so it is left out of the output
                // without an error.
                if ((TempObj instanceof TElBodyPartID)) {
                    ASN1PartID = ((TElASN1SimpleTag) BodyListTag.getField(BodyListTag.addField(false)));
                    ((TElBodyPartID) TempObj).saveToTag(ASN1PartID);
                } else if ((TempObj instanceof TElBodyPartPath)) {
                    PathTag = ((TElASN1ConstrainedTag) BodyListTag.getField(BodyListTag.addField(true)));
                    ((TElBodyPartPath) TempObj).saveToTag(PathTag);
                }
            }
            // Encoding happens in one call at the end; the temporary tree is freed in finally even
            // if an entry's saveToTag throws.
            result = TreeTag.saveToBuffer(buffer, offset, size);
        } finally {
            {
                Object[] __temp__obj = new Object[1];
                __temp__obj[0] = TreeTag;
                SBUtils.freeAndNil(__temp__obj);
                TreeTag = (TElASN1ConstrainedTag) __temp__obj[0];
            }
        }
        return result;
    }

    public void loadFromBuffer(byte[] buffer, int offset, int size) {

        TElASN1ConstrainedTag TreeTag = null;
        TElASN1ConstrainedTag BodyListTag = null;
        TElBodyPartID TempPartID = null;
        TElBodyPartPath TempPartPath = null;
        TElASN1SimpleTag ASN1PartID = null;
        int j = 0;

        TreeTag = TElASN1ConstrainedTag.createInstance();
        try {
            // The loaded container wraps the top-level elements, so exactly one is required: the
            // outer SEQUENCE that saveToBuffer writes.
            if (!TreeTag.loadFromBuffer(buffer, offset, size) || (TreeTag.getCount() != 1))
                throw new EElCertificateRequestError("Control attribute values is corrupted");
            BodyListTag = (TElASN1ConstrainedTag) TreeTag.getField(0);
            // The outer element must be a constructed SEQUENCE whose first field is again a
            // constructed SEQUENCE; that inner one is the body list, and any fields after it are
            // not read.
            if (!BodyListTag.checkType((byte) 48, true) || !BodyListTag.getField(0).checkType((byte) 48, true))
                throw new EElCertificateRequestError("Control attribute values is corrupted");
            BodyListTag = ((TElASN1ConstrainedTag) BodyListTag.getField(0));
            if (BodyListTag.getCount() == 0)
                throw new EElCertificateRequestError("Control attribute values is corrupted");
            // Old entries are cleared only after the header checks pass, so a rejected header
            // leaves the list as it was; an error inside the loop leaves the entries read so far.
            FBodyList.clear();
            for (j = 0; j <= BodyListTag.getCount() - 1; j++) {
                // INTEGER (tag 2) fields become TElBodyPartID, constructed SEQUENCE fields become
                // TElBodyPartPath, and any other tag raises an error; for example { INTEGER 1,
                // SEQUENCE {...} } loads as [ID, path].
                if (!BodyListTag.getField(j).checkType((byte) 2, false)) {
                    if (!BodyListTag.getField(j).checkType((byte) 48, true))
                        throw new EElCertificateRequestError("Control attribute values is corrupted");
                    TempPartPath = new TElBodyPartPath();
                    TempPartPath.loadFromTag(((TElASN1ConstrainedTag) BodyListTag.getField(j)));
                    FBodyList.add_2(TempPartPath);
                } else {
                    TempPartID = new TElBodyPartID();
                    ASN1PartID = ((TElASN1SimpleTag) BodyListTag.getField(j));
                    TempPartID.loadFromTag(ASN1PartID);
                    FBodyList.add_2(TempPartID);
                }
            }
        } finally {
            {
                Object[] __temp__obj = new Object[1];
                __temp__obj[0] = TreeTag;
                SBUtils.freeAndNil(__temp__obj);
                TreeTag = (TElASN1ConstrainedTag) __temp__obj[0];
            }
        }
    }

    static public TElControlProcessedAttribute create__fpcvirtualclassmethod__(java.lang.Class clazz) {

        TElControlProcessedAttribute result = null;

        result = new TElControlProcessedAttribute();
        return result;
    }

    static public TElControlProcessedAttribute create(java.lang.Class clazz) {

        TElControlProcessedAttribute result = null;
        FpcBaseProcVarType res = null;

        // Resolves create__fpcvirtualclassmethod__ by name on clazz and calls it, so the factory
        // of the class passed in builds the instance.
        res = (new ClassMethodProc(clazz, "create__fpcvirtualclassmethod__", new Class[]{java.lang.Class.class}));
        res.fpcDeepCopy(new ClassMethodProc());
        result = ((ClassMethodProc) res).invoke();
        return result;
    }

    /**
     * Procedure-variable wrapper whose invoke casts the bound static method's untyped result to
     * this class.
     */
    private static final class ClassMethodProc extends FpcBaseProcVarType {

        public TElControlProcessedAttribute invoke() {
            return (TElControlProcessedAttribute) invokeObjectFunc(new Object[]{});
        }

        public ClassMethodProc(Object p1, String p2, Class[] p3) {
            super(p1, p2, p3);
        }

        public ClassMethodProc(TMethod p) {
            super(p);
        }

        public ClassMethodProc() {
        }
    }

    public static void fpc_init_typed_consts_helper() {
    }

    static {
        fpc_init_typed_consts_helper();
    }

    public TElControlProcessedAttribute() {
        super();
        // Created here so the accessors and saveToBuffer can use the list right after
        // construction.
        FBodyList = new ArrayList();
    }

    /**
     * Same rethrow helper as in TElControlAttribute: T is inferred as RuntimeException, so checked
     * exceptions pass undeclared.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T
	{
		if (t != null) throw (T)t; else throw new NullPointerException();
	}
}
