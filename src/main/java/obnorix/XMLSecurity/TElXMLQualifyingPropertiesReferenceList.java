/*
 * Keeps an ordered list that owns its qualifying properties references: it frees each item that
 * delete or clear removes, and each item still held when Destroy runs. Index-based reads and
 * delete accept only 0 to getCount() - 1 and throw EElXMLAdESError otherwise.
 */
package obnorix.XMLSecurity;

import org.freepascal.rtl.TObject;

import obnorix.Base.ArrayList;
import obnorix.Base.SBUtils;
import obnorix.XML.EElXMLAdESError;

public class TElXMLQualifyingPropertiesReferenceList extends TObject {
	protected ArrayList FQualifyingPropertiesRefs;

	static {
		fpc_init_typed_consts_helper();
	}

	public final int getCount() {
		int result = 0;
		result = FQualifyingPropertiesRefs.getCount();
		return result;
	}

	protected final TElXMLQualifyingPropertiesReference getQualifyingPropertiesRef(int aIndex) {
		TElXMLQualifyingPropertiesReference result = null;
		result = null;
		// With three items, only indices 0, 1 and 2 pass; 3 or -1 throws.
		if ((aIndex < 0) || (getCount() <= aIndex)) {
			throw(new EElXMLAdESError(724995, "Index out of bounds (%d).", aIndex));
		}
		result = (TElXMLQualifyingPropertiesReference) FQualifyingPropertiesRefs.getItem(aIndex);
		return result;
	}

	public TElXMLQualifyingPropertiesReferenceList() {
		FQualifyingPropertiesRefs = new ArrayList();
	}

	public void Destroy() {
		// Items are freed before the list that holds them.
		this.clear();
		Object[] vRefsRef = new Object[] {FQualifyingPropertiesRefs};
		SBUtils.freeAndNil(vRefsRef);
		FQualifyingPropertiesRefs = (ArrayList) vRefsRef[0];
		super.Destroy();
	}

	/**
	 * A null argument is refused and reported as -1; otherwise the position returned by the
	 * underlying list's add_2 is passed back.
	 */
	public final int add(TElXMLQualifyingPropertiesReference aQualifyingPropertiesRef) {
		int result = 0;
		result = 0;
		result = -1;
		if (aQualifyingPropertiesRef == null) {
			result = -1;
		}
		else {
			result = FQualifyingPropertiesRefs.add_2(aQualifyingPropertiesRef);
		}
		return result;
	}

	/**
	 * Unlike add, passes both arguments straight to the underlying list, so null is accepted here.
	 */
	public final void insert(int aIndex, TElXMLQualifyingPropertiesReference aQualifyingPropertiesRef) {
		FQualifyingPropertiesRefs.insert(aIndex, aQualifyingPropertiesRef);
	}

	public final void delete(int aIndex) {
		if ((aIndex < 0) || (getCount() <= aIndex)) {
			throw(new EElXMLAdESError(724995, "Index out of bounds (%d).", aIndex));
		}
		((TElXMLQualifyingPropertiesReference) FQualifyingPropertiesRefs.getItem(aIndex)).Free();
		// The item has already been freed when its slot is removed, so callers must stop using any
		// reference they hold to it.
		FQualifyingPropertiesRefs.removeAt(aIndex);
	}

	public final void clear() {
		int I = 0;
		// Each item is freed and its slot set to null before the underlying list is emptied.
		for (I = 0; I <= FQualifyingPropertiesRefs.getCount() - 1; I++) {
			((TElXMLQualifyingPropertiesReference) FQualifyingPropertiesRefs.getItem(I)).Free();
			FQualifyingPropertiesRefs.setItem(I, null);
		}
		FQualifyingPropertiesRefs.clear();
	}

	public final TElXMLQualifyingPropertiesReference getQualifyingPropertiesReference(int aIndex) {
		TElXMLQualifyingPropertiesReference result = null;
		result = null;
		result = getQualifyingPropertiesRef(aIndex);
		return result;
	}

	public static void fpc_init_typed_consts_helper() {
	}
}
