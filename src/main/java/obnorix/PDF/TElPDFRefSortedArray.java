/*
 * Keeps PDF references in two forms: the base array in insertion order, and FSortedList ordered by
 * a 64-bit key so a reference can be found by object and generation number with a binary search.
 * Every add, insert and item replacement first goes through addRef, and every remove through
 * removeRef, before the base array changes, which keeps the two lists in step. A non-reference
 * item or a duplicate number pair throws before anything is stored. TElPDFRef.loadObj calls find
 * on this list to get the canonical reference for a number pair.
 */
package obnorix.PDF;

import obnorix.Base.ArrayList;
import obnorix.Base.SBUtils;

class TElPDFRefSortedArray extends TElPDFArray {
	protected ArrayList FSortedList;
	
	/**
	 * Largest key appended so far; it only grows, and a key above it skips the search and goes
	 * straight to the end.
	 */
	protected long FMaxValue;
	
	protected final void addRef(TElPDFObject Item) {
		
		TElPDFRef R;
		long Key;
		int I;
		R = null;
		Key = 0;
		I = 0;
		if ( Item != null ) {
			if ( !(Item instanceof obnorix.PDF.TElPDFRef) ) {
				throw new EElPDFTypeError(720905,"Invalid type %s in Root object list",new java.lang.Object[] {Item.getClass().getName() });
			}
			R = (obnorix.PDF.TElPDFRef)(Item);
			// The object number fills the low 32 bits and the generation the high bits, so keys
			// order by generation first; for example, object 5 with generation 1 gives 4294967301.
			Key = Long.valueOf(R.getObjNumber()) | Long.valueOf(R.getGenNumber()) << 32;
			if ( FMaxValue >= Key ) {
				I =  internalFind(R.getObjNumber(),R.getGenNumber());
				if ( I >= 0 ) {
					throw new EElPDFError(720897,"Internal error");
				}
				else {
					// -1 comes back only for an empty list; any other negative result encodes the
					// last probed index, which -I-2 recovers.
					if ( I != -1 ) {
						I = -I-2;
						if ( compare((( obnorix.PDF.TElPDFRef ) FSortedList.getItem(I)),Key) >= 0 ) {
							FSortedList.insert(I,R);
						}
						else {
							if ( I+1 < FSortedList.getCount() ) {
								FSortedList.insert(I+1,R);
							}
							else {
								FSortedList.add_2(R);
							}
						}
					}
					else {
						FSortedList.add_2(R);
					}
				}
			}
			else {
				FMaxValue = Key;
				FSortedList.add_2(R);
			}
		}
	}
	
	protected final void removeRef(TElPDFObject Item) {
		
		TElPDFRef R;
		int I;
		R = null;
		I = 0;
		if ( Item != null ) {
			if ( !(Item instanceof obnorix.PDF.TElPDFRef) ) {
				throw new EElPDFTypeError(720905,"Invalid type %s in Root object list",new java.lang.Object[] {Item.getClass().getName() });
			}
			R = (obnorix.PDF.TElPDFRef)(Item);
			I =  internalFind(R.getObjNumber(),R.getGenNumber());
			if ( I >= 0 ) {
				// A reference that is not in the sorted list is ignored here.
				FSortedList.removeAt(I);
			}
		}
	}
	
	/**
	 * The sign of the result orders the two keys, and zero means the same number pair.
	 */
	protected final long compare(TElPDFRef A, int ObjN, int GenN) {
		long Result;
		long Key1 = 0;
		long Key2 = 0;
		Result = 0;
		Key1 = Long.valueOf((long)A.getObjNumber()) | Long.valueOf((long)A.getGenNumber()) << 32;
		Key2 = Long.valueOf(ObjN) | Long.valueOf(GenN) << 32;
		Result = Key1-Key2;
		return Result;
	}
	
	protected final long compare(TElPDFRef A, long Key2) {
		long Key1 = 0;
		Key1 = Long.valueOf((long)A.getObjNumber()) | Long.valueOf((long)A.getGenNumber()) << 32;
		return Key1-Key2;
	}
	
	// Binary search; returns the index when found, otherwise -2 minus the last probed index
	protected final int internalFind(int ObjN, int GenN) {
		int Result;
		long Key = 0;
		int l = 0;
		int h = 0;
		int I = 0;
		long C = 0;
		Result = 0;
		I = -1;
		l = 0;
		h = FSortedList.getCount()-1;
		Key = Long.valueOf(ObjN) | Long.valueOf(GenN) << 32;
		while ( h >= l ) {
			I = l+((h-l) >>> 1);
			C = compare((TElPDFRef)FSortedList.getItem(I),Key);
			if ( C == 0 ) {
				Result = I;
				return Result;
			}
			else {
				if ( C < 0 ) {
					l = I+1;
				}
				else {
					h = I-1;
				}
			}
		}
		Result = -2-I;
		return Result;
	}
	
	public void setItems(long Index, TElPDFObject value) {
		// The old item at Index is taken out of the sorted list before the new one is added, so
		// replacing an item with one of the same numbers does not trip the duplicate check.
		removeRef((TElPDFObject) flist.getObject((int)(Index)));
		addRef(value);
		super.setItems(Index, value);
	}
	
	public TElPDFRefSortedArray(TElPDFFile AFile) {
		super(AFile);
		FSortedList = new ArrayList();
		FMaxValue = 0;
		fRender = false;
	}
	
	public void Destroy() {
		
		Object[] tmp = new Object[1];
		tmp[0] = FSortedList;
		SBUtils.freeAndNil(tmp);
		FSortedList = (ArrayList)tmp[0];
		super.Destroy();
	}
	
	public TElPDFObject createCopy() {
		// Cloning is always refused for this list.
		throw new EElPDFError(720897,"Failed to clone object");
	}
	
	public void add(TElPDFObject Item) {
		addRef(Item);
		super.add(Item);
	}
	
	public void insert(TElPDFObject Item, int Index) {
		addRef(Item);
		super.insert(Item,Index);
	}
	
	public void remove(TElPDFObject Item) {
		removeRef(Item);
		super.remove(Item);
	}
	
	/**
	 * FMaxValue is not reset, so later keys up to it take the search path, which still places them
	 * in order.
	 */
	public void clear() {
		super.clear();
		FSortedList.clear();
	}
	
	/**
	 * Returns null when the pair is not present.
	 */
	public final TElPDFRef find(int ObjN, int GenN) {
		TElPDFRef Result;
		int I;
		Result = null;
		I = 0;
		I =  internalFind(ObjN,GenN);
		if ( I < 0 ) {
			Result = null;
		}
		else {
			Result = (TElPDFRef)FSortedList.getItem(I);
		}
		return Result;
	}
	static {
		fpc_init_typed_consts_helper();
	}

	public TElPDFRefSortedArray() {

	}

	public static void fpc_init_typed_consts_helper()
	{
		
	}
}
