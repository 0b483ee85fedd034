/*
 * Keeps an ordered list of counter-signatures and owns its items. delete and clear call Free on
 * each item they remove, and Destroy clears the list before freeing the backing ArrayList.
 * getCounterSignature and delete check the index and throw EElXMLAdESError when it is out of
 * range.
 */
package obnorix.XMLSecurity;

import org.freepascal.rtl.TObject;

import obnorix.Base.ArrayList;
import obnorix.Base.SBUtils;
import obnorix.XML.EElXMLAdESError;

public class TElXMLCounterSignatureList extends TObject {
	protected ArrayList FCounterSignatures;

	public final int getCount() {
		int result = 0;
		result = FCounterSignatures.getCount();
		return result;
	}

	public final TElXMLCounterSignature getCounterSignature(int AIndex) {
		TElXMLCounterSignature result = null;
		// Valid indexes run from 0 to count-1; with 3 items, -1 or 3 throws.
		if ((AIndex < 0) || (getCount() <= AIndex)) throw new EElXMLAdESError(724995, "Index out of bounds (%d).", AIndex);
		result = (TElXMLCounterSignature) (FCounterSignatures.getItem(AIndex));
		return result;
	}

	public TElXMLCounterSignatureList() {
		super();
		this.FCounterSignatures = new ArrayList();
	}

	public void Destroy() {
		clear();
		Object[] listHolder = new Object[]{this.FCounterSignatures};
		SBUtils.freeAndNil(listHolder);
		this.FCounterSignatures = (ArrayList) listHolder[0];
		super.Destroy();
	}

	public final int add(TElXMLCounterSignature ACounterSignature) {
		int result = 0;
		// A null item is not stored and yields -1; otherwise the result of add_2 is returned.
		if (ACounterSignature == null) result = -1; else result = FCounterSignatures.add_2(ACounterSignature);
		return result;
	}

	public final void insert(int AIndex, TElXMLCounterSignature ACounterSignature) {
		// Unlike add, this performs no null or index check of its own and leaves both to
		// ArrayList.
		FCounterSignatures.insert(AIndex, ACounterSignature);
	}

	public final void delete(int AIndex) {
		if ((AIndex < 0) || (getCount() <= AIndex)) throw new EElXMLAdESError(724995, "Index out of bounds (%d).", AIndex);
		((TElXMLCounterSignature) FCounterSignatures.getItem(AIndex)).Free();
		FCounterSignatures.removeAt(AIndex);
	}

	public final void clear() {
		int i = 0;
		for    (i = 0; i <= FCounterSignatures.getCount() - 1; i ++ ) {
			((TElXMLCounterSignature) FCounterSignatures.getItem(i)).Free();
			// Each slot is set to null after its item is freed, before the whole list is emptied.
			FCounterSignatures.setItem(i, null);
		}
		FCounterSignatures.clear();
	}

	public static void fpc_init_typed_consts_helper() {
	}
	static {
		fpc_init_typed_consts_helper();
	}
}
