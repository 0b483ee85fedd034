/*
 * Parses an LDAP search result entry from a buffer. The constructor loads the message, requires
 * operation code 100 with exactly two fields, reads the object name from the first, and wraps each
 * child of the second in a TElLDAPPartialAttribute kept in FAttributes. Attributes are then read
 * by index or by case-insensitive type. Destroy frees each attribute and then the list.
 */
package obnorix.LDAP;

import org.freepascal.rtl.system;

import obnorix.Base.ArrayList;
import obnorix.Base.SBBaseClasses;
import obnorix.Base.SBStrUtils;
import obnorix.Base.SBUtils;
import obnorix.Base.TElASN1ConstrainedTag;
import obnorix.Base.TElASN1SimpleTag;

public class TElLDAPSearchEntryMessage extends TElLDAPMessage {
	String FObjectName;
	ArrayList FAttributes;

	static {
		fpc_init_typed_consts_helper();
	}

	/**
	 * Requires FAttributes, which only the buffer-parsing constructor creates.
	 */
	final int getAttributesCount() {
		return FAttributes.getCount();
	}

	public final TElLDAPPartialAttribute getAttribute(int index) {
		TElLDAPPartialAttribute tmpObj = null;

		tmpObj = (TElLDAPPartialAttribute) FAttributes.getItem(index);
		return tmpObj;
	}

	/**
	 * Scans the list in order and returns the first attribute whose lowercased type equals the
	 * lowercased name, so "CN" finds "cn". It returns null when nothing matches.
	 */
	public final TElLDAPPartialAttribute getAttributeByType(String aAttributeName) {
		TElLDAPPartialAttribute result = null;
		int i = 0;
		TElLDAPPartialAttribute attr = null;
		result = null;
		for (i = 0; i <= FAttributes.getCount() - 1; i++) {
			attr = (TElLDAPPartialAttribute) FAttributes.getItem(i);
			if (system.fpc_unicodestr_compare_equal(SBStrUtils.lowerCase(attr.getType_()), SBStrUtils.lowerCase(aAttributeName)) == 0) {
				result = attr;
				break;
			}
		}
		return result;
	}

	public TElLDAPSearchEntryMessage(byte[][] aMessage, int aMessageId, int aLimitLength) {
		super();
		TElASN1ConstrainedTag tag = null;
		TElASN1ConstrainedTag searchEntryTag = null;
		TElASN1ConstrainedTag attrsTag = null;
		// The buffer travels in a one-element holder and is copied back to aMessage[0], so any
		// replacement made by loadFromBuffer reaches the caller.
		byte[][] messageRef = new byte[1][];
		system.fpc_initialize_array_dynarr(messageRef, 0);
		messageRef[0] = aMessage[0];
		loadFromBuffer(messageRef, aMessageId, aLimitLength);
		aMessage[0] = messageRef[0];
		try {
			tag = (TElASN1ConstrainedTag) FOpTag;
			// Any other shape raises error 82, which is then caught below and passed through the
			// default handler like other failures.
			if ((tag.getCount() != 2) || (FCode != 100)) {
				throw new EElLDAPSClientError(82, "Wrong message content");
			}
			searchEntryTag = tag;
			FObjectName = SBUtils.stringOfBytes(((TElASN1SimpleTag) searchEntryTag.getField(0)).getContent());
			attrsTag = (TElASN1ConstrainedTag) searchEntryTag.getField(1);
			FAttributes = new ArrayList();
			int i = 0;
			for (int stop = attrsTag.getCount() - 1; i <= stop; i++) {
				// Each attribute's tag is handed over in a one-element array, as the
				// TElLDAPPartialAttribute constructor expects.
				TElASN1ConstrainedTag[] attrTagRef = new TElASN1ConstrainedTag[1];
				attrTagRef[0] = (TElASN1ConstrainedTag) attrsTag.getField(i);
				FAttributes.add_2(new TElLDAPPartialAttribute(attrTagRef));
			}
		} catch (Exception ex) {
			if (!SBBaseClasses.defaultExceptionHandler(ex))
				throw new EElLDAPSClientError(81, "Internal error: %s", ex.getMessage());
			else
				throw ex;
		}
	}

	public void Destroy() {
		TElLDAPPartialAttribute a = null;
		int i = 0;
		// The null check lets Destroy run on instances built by the other constructors, where no
		// list exists.
		if (FAttributes != null) {
			i = 0;
			for (int stop = FAttributes.getCount() - 1; i <= stop; i++) {
				a = (TElLDAPPartialAttribute) FAttributes.getItem(i);
				Object[] itemRef = new Object[] { a };
				SBUtils.freeAndNil(itemRef);
				a = (TElLDAPPartialAttribute) itemRef[0];
			}
			FObjectName = "";
			FObjectName = "";
			Object[] listRef = new Object[] { FAttributes };
			SBUtils.freeAndNil(listRef);
			FAttributes = (ArrayList) listRef[0];
		}
		super.Destroy();
	}

	public String getObjectName() {
		return FObjectName;
	}

	public final int getCount() {
		return getAttributesCount();
	}

	public TElLDAPSearchEntryMessage() {
	}

	public TElLDAPSearchEntryMessage(int messageId, int code) {
		super(messageId, code);
	}

	public static void fpc_init_typed_consts_helper() {
	}
}
