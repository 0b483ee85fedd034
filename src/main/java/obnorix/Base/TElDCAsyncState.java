/*
 * Carries the state of an asynchronous operation between calls: a batch of messages, a state type
 * with subtypes, a generator string, opaque user data and an optional nested inner state.
 * FReleaseInnerState records whether this object owns the inner state, and Destroy, clear, assign
 * and loadFromNode free it only when that flag is set. saveToNode and loadFromNode map the fields
 * onto a TElDCNode tree, with the messages under a RootMessage child and the inner state under an
 * InnerState child written recursively; the stream methods wrap these with a temporary node.
 * Lookups scan subtypes and messages by lower-cased text or by class and return the first match.
 */
package obnorix.Base;

import org.freepascal.rtl.system;

public class TElDCAsyncState extends TSBBaseObject {
	protected TElDCBatchMessage FMessages;
	protected String FStateType;
	protected TElStringList FStateSubtypes;
	protected String FGenerator;
	protected byte[] FUserData;
	protected TElDCAsyncState FInnerState;
	protected boolean FReleaseInnerState;

	static {
		fpc_init_typed_consts_helper();
	}

	/**
	 * Stores the result of cloneArray rather than the caller's array.
	 */
	public final void setUserData(byte[]value ) {
		FUserData = SBUtils.cloneArray( value );
	}

	public TElDCAsyncState() {
		super();
		FMessages = new TElDCBatchMessage();
		FStateType = "State.Generic";
		FGenerator = "ObnoRix 20.0.7430.0 (Java edition)";
		FStateSubtypes = new TElStringList();
		FUserData = SBUtils.emptyArray();
	}

	/**
	 * Wraps an existing state; with releaseInnerState false the caller keeps ownership and this
	 * object only drops its reference.
	 */
	public TElDCAsyncState(TElDCAsyncState innerState, boolean releaseInnerState) {
		this();
		this.FInnerState = innerState;
		FReleaseInnerState = releaseInnerState;
	}

	@Override
	public void Destroy() {
		// Each field is passed in a one-element array so the release helper can replace the
		// reference, which is then written back to the field.
		String[] stateType = new String[] {FStateType};
		SBUtils.releaseString(stateType);
		FStateType = stateType[0];
		String[] generator = new String[] {FGenerator};
		SBUtils.releaseString(generator);
		FGenerator = generator[0];
		byte[][] userData = new byte[][] {FUserData};
		SBUtils.releaseArray(userData);
		FUserData = userData[0];
		Object[] messages = new Object[] {FMessages};
		SBUtils.freeAndNil(messages);
		FMessages = (TElDCBatchMessage) messages[0];
		Object[] subtypes = new Object[] {FStateSubtypes};
		SBUtils.freeAndNil(subtypes);
		FStateSubtypes = (TElStringList) subtypes[0];
		// A borrowed inner state is left alive for whoever owns it.
		if (FReleaseInnerState) {
			Object[] inner = new Object[] {FInnerState};
			SBUtils.freeAndNil(inner);
			FInnerState = (TElDCAsyncState) inner[0];
		}
		
		super.Destroy();
	}

	/**
	 * The inner state is freed only when owned; a borrowed one is just dropped.
	 */
	public final void clear() {
		FStateType = "";
		FGenerator = "";
		FUserData = SBUtils.emptyArray();
		FMessages.clear();
		FStateSubtypes.clear();
		if (!FReleaseInnerState) {
			FInnerState = null;
		} else {
			Object[] inner = new Object[] {FInnerState};
			SBUtils.freeAndNil(inner);
			FInnerState = (TElDCAsyncState) inner[0];
		}
	}

	/**
	 * The copy owns a recursively cloned inner state, so destroying the copy never touches this
	 * object's inner state.
	 */
	public final TElDCAsyncState clone_2() {
		TElDCAsyncState result;
		result = new TElDCAsyncState();
		result.FMessages.assign(FMessages);
		result.FStateType = FStateType;
		result.FStateSubtypes.assign(FStateSubtypes);
		result.FGenerator = FGenerator;
		result.FUserData = SBUtils.cloneArray( FUserData );
		if (FInnerState != null) {
			result.FInnerState = FInnerState.clone_2();
		}
		
		result.FReleaseInnerState = true;
		return result;
	}

	public final void assign(TElDCAsyncState src, boolean copyMsg) {
		// Because clear runs first, a call with copyMsg false leaves the messages empty rather
		// than keeping their old content.
		clear();
		FStateType = src.FStateType;
		FStateSubtypes.assign(src.FStateSubtypes);
		FGenerator = src.FGenerator;
		FUserData = SBUtils.cloneArray( src.FUserData );
		if (src.FInnerState == null) {
			FReleaseInnerState = false;
		} else {
			if (FInnerState != null && FReleaseInnerState) {
				Object[] inner = new Object[] {FInnerState};
				SBUtils.freeAndNil(inner);
				FInnerState = (TElDCAsyncState) inner[0];
			}
			
			// The source inner state is deep-copied into a new object owned here, not shared.
			FInnerState = new TElDCAsyncState();
			FInnerState.assign(src.FInnerState, copyMsg);
			FReleaseInnerState = true;
		}
		
		if (copyMsg) {
			FMessages.assign(src.FMessages);
		}
	}

	public final void saveToNode(TElDCNode node) {
		int i;
		node.addNode("Type", FStateType);
		node.addNode("Subtypes", FStateSubtypes, "Subtype");
		node.addNode("Generator", FGenerator);
		// User data is written as the string from binaryToString; loadFromNode turns it back into
		// bytes with base16DecodeString.
		node.addNode("UserData", SBUtils.binaryToString(FUserData));
		i = node.addNode();
		node.getNode(i).setName("RootMessage");
		FMessages.saveToNode(node.getNode(i));
		if (FInnerState != null) {
			i = node.addNode();
			node.getNode(i).setName("InnerState");
			FInnerState.saveToNode(node.getNode(i));
		}
	}

	public final void saveToStream(TElStream stream, TElDCEncoding enc) {
		TElDCNode node;
		node = null;
		try {
			node = new TElDCNode();
			node.setName("ObnoRixAsyncState");
			saveToNode(node);
			node.saveToStream(stream, enc);
		} finally {
			// The temporary node is freed even when building or writing it throws.
			SBUtils.freeAndNil(new Object[] {node});
		}
	}

	public final void loadFromNode(TElDCNode node) {
		int i;
		// The root name is compared after lower-casing, so any letter case of the name
		// saveToStream writes is accepted; any other name throws.
		if (SBUtils.compareStr(SBStrUtils.lowerCase(node.getName()), "obnorixasyncstate") == 0) {
			if (FReleaseInnerState) {
				Object[] inner = new Object[] {FInnerState};
				SBUtils.freeAndNil(inner);
				FInnerState = (TElDCAsyncState) inner[0];
			}
			
			// A missing Type falls back to "State.Generic" and a missing Generator to an empty
			// string.
			FStateType = node.readString("Type", "State.Generic", false);
			node.readStringList("Subtypes", FStateSubtypes, false);
			FGenerator = node.readString("Generator", "", false);
			FUserData = SBEncoding.base16DecodeString(node.readString("UserData", "", false));
			// Only the first RootMessage child is loaded; any later ones are ignored.
			for (i = 0; i <= node.getNodeCount() - 1; i++) {
				if (SBUtils.compareStr(SBStrUtils.lowerCase(node.getNode(i).getName()), "rootmessage") == 0) {
					FMessages.loadFromNode(node.getNode(i));
					break;
				}
				
			}
			// Only the first InnerState child is read, into a new inner state that this object
			// then owns.
			for (i = 0; i <= node.getNodeCount() - 1; i++) {
				if (SBUtils.compareStr(SBStrUtils.lowerCase(node.getNode(i).getName()), "innerstate") == 0) {
					FInnerState = new TElDCAsyncState();
					FReleaseInnerState = true;
					FInnerState.loadFromNode(node.getNode(i));
					break;
				}
				
			}
		} else {
			throw new EElDCAsyncStateError("Bad asynchronous state format");
		}
		
	}

	public final void loadFromStream(TElStream stream, TElDCEncoding enc) {
		TElDCNode node;
		node = null;
		try {
			node = new TElDCNode();
			node.loadFromStream(stream, 0, enc);
			loadFromNode(node);
		} finally {
			// The temporary node is freed even if parsing or loadFromNode throws.
			SBUtils.freeAndNil(new Object[] {node});
		}
	}

	public final boolean subtypePresent(String subtype) {
		boolean Result = false;
		int i;
		Result = false;
		// Both sides are lower-cased and the scan stops at the first match; an empty list gives
		// false.
		for (i = 0; i <= FStateSubtypes.getCount() - 1; i++) {
			if (SBUtils.compareStr(SBStrUtils.lowerCase(FStateSubtypes.getString(i)), SBStrUtils.lowerCase(subtype)) == 0) {
				Result = true;
				return Result;
			}
			
		}
		return Result;
	}

	public final TElDCBaseMessage findMessageByType(Class<? extends TElDCBaseMessage> messageType) {
		TElDCBaseMessage Result = null;
		int i;
		Result = null;
		for (i = 0; i <= getMessages().getCount() - 1; i++) {
			// isInstance lets subclasses of messageType match too; the first one in batch order is
			// returned, or null if none matches.
			if (messageType.isInstance(getMessages().getMessage(i))) {
				Result = getMessages().getMessage(i);
				return Result;
			}
			
		}
		return Result;
	}

	public final TElDCBaseMessage findMessageByName(String messageName) {
		TElDCBaseMessage Result = null;
		int i;
		Result = null;
		for (i = 0; i <= getMessages().getCount() - 1; i++) {
			// Names are lower-cased on both sides; the first match in batch order wins, and null
			// means no match.
			if (system.fpc_unicodestr_compare_equal(SBStrUtils.lowerCase(getMessages().getMessage(i).getName()),
				SBStrUtils.lowerCase(messageName)) == 0) {
				Result = getMessages().getMessage(i);
				return Result;
			}
			
		}
		return Result;
	}

	public TElDCBatchMessage getMessages() {
		return FMessages;
	}

	public String getStateType() {
		String Result = "";
		Result = FStateType;
		return Result;
	}

	public void setStateType(String value) {
		FStateType = value;
	}

	public TElStringList getStateSubtypes() {
		return FStateSubtypes;
	}

	/**
	 * Returns the stored array itself, so a caller's changes to it show in this state; only
	 * setUserData makes a copy.
	 */
	public byte[] getUserData() {
		byte[] Result = new byte[0];
		Result = FUserData;
		return Result;
	}

	public String getGenerator() {
		String Result = "";
		Result = FGenerator;
		return Result;
	}

	public TElDCAsyncState getInnerState() {
		TElDCAsyncState Result = null;
		Result = FInnerState;
		return Result;
	}

	public static void fpc_init_typed_consts_helper() {}

}
