package obnorix.LDAP;

import obnorix.Base.SBASN1Tree;
import obnorix.Base.SBBaseClasses;
import obnorix.Base.SBStrUtils;
import obnorix.Base.SBUtils;
import obnorix.Base.TElASN1ConstrainedTag;
import obnorix.Base.TElASN1SimpleTag;

/* The class represents LDAP SearchRequest message.
	 */
	public class TElLDAPSearchMessage extends TElLDAPMessage {
	TElASN1ConstrainedTag FFilterTag;

	static {
		fpc_init_typed_consts_helper();
	}

	/* Creates a new instance of the TElLDAPSearchMessage class and builds the search request.
	
		 Parameters:
	 		aMessageId (int) the message id
	 		aBaseObject (String) the base object DN
	 		aScope (TSBLDAPScope) the search scope
	 		aFilter (String) the filter; an empty one matches all objects
	 		aAttributes (String[]) the attributes to return
	 		aTypesOnly (boolean) whether only attribute types are returned */
	public TElLDAPSearchMessage(int aMessageId, String aBaseObject, TSBLDAPScope aScope, String aFilter, String[] aAttributes, boolean aTypesOnly) 
	{
		// Tag 99 (0x63) is the application-class constructed tag for a SearchRequest.
		super(aMessageId,99);
		TElASN1ConstrainedTag tag = null;
		TElASN1SimpleTag tmpTag = null;
		TElASN1ConstrainedTag filterTag = null;
		int i = 0;
		TElASN1SimpleTag attrTag = null;
		byte[] s = new byte[0];

		try
		{
		  FOpTag = FRootTag.getField(FRootTag.addField(true));
		  tag = (TElASN1ConstrainedTag) FOpTag;
		  tag.setTagId((byte)99);
		  //base object
		  tmpTag = (TElASN1SimpleTag) tag.getField(tag.addField(false));
		  tmpTag.setTagId((byte)0x04);
		  tmpTag.setContent(SBStrUtils.strToUTF8(aBaseObject));
		  //scope
		  tmpTag = (TElASN1SimpleTag) tag.getField(tag.addField(false));
		  // Scope ordinals 0 to 2 map directly to the encoded values; any other ordinal leaves the
		  // tag without content.
		  switch (aScope.fpcOrdinal())
		  {
			case 0:
			  SBASN1Tree.asn1WriteInteger(tmpTag, 0);
			  break;
			case 1:
			  SBASN1Tree.asn1WriteInteger(tmpTag, 1);
			  break;
			case 2:
			  SBASN1Tree.asn1WriteInteger(tmpTag, 2);
			  break;
		  }
		  tmpTag.setTagId((byte)0x0a);
		  //deref aliases
		  tmpTag = (TElASN1SimpleTag) tag.getField(tag.addField(false));
		  // Dereferencing of aliases is always 0, and the size and time limits below are always 0.
		  SBASN1Tree.asn1WriteInteger(tmpTag, 0);
		  tmpTag.setTagId((byte)0x0a);
		  //size limit
		  tmpTag = (TElASN1SimpleTag) tag.getField(tag.addField(false));
		  tmpTag.setTagId((byte)0x02);
		  SBASN1Tree.asn1WriteInteger(tmpTag, 0);
		  //time limit
		  tmpTag = (TElASN1SimpleTag) tag.getField(tag.addField(false));
		  tmpTag.setTagId((byte)0x02);
		  SBASN1Tree.asn1WriteInteger(tmpTag, 0);
		  //types only
		  tmpTag = (TElASN1SimpleTag) tag.getField(tag.addField(false));
		  tmpTag.setTagId((byte)0x02);
		  SBASN1Tree.asn1WriteBoolean(tmpTag, aTypesOnly);
		  //filter
		  if (SBStrUtils.stringIsEmpty(aFilter))
			aFilter = "(objectclass=*)";
		  filterTag = (TElASN1ConstrainedTag) tag.getField(tag.addField(true));
		  filterTag.setTagId((byte) 0xa0);
		  // The filter tag is kept so that it can be read later through getFilterTag.
		  FFilterTag=filterTag;
		  // The literal "---" leaves the filter tag without children.
		  if (!SBStrUtils.stringEquals(aFilter,"---"))
		  {
			TElASN1ConstrainedTag[] filterTagRef = new TElASN1ConstrainedTag[] { filterTag };
			SBLDAPSCore.putFilterList(filterTagRef, aFilter);
		  }
		  //attributes
		  filterTag = (TElASN1ConstrainedTag) tag.getField(tag.addField(true));
		  filterTag.setTagId((byte) 0x30);
		  i=0;
		  for (int stop = (aAttributes != null ? aAttributes.length : 0)-1; i <= stop; i++)
		  {
			attrTag = (TElASN1SimpleTag) filterTag.getField(filterTag.addField(false));
			attrTag.setTagId((byte)0x04);
			// Attribute names are converted with bytesOfString, unlike the base object, which is
			// encoded as UTF-8.
			s=SBUtils.bytesOfString(aAttributes[i]);
			attrTag.setContent(s);
			byte[][] sRef = new byte[][] { s };
			SBUtils.releaseArray(sRef);
			s = sRef[0];
		  }
		}
		catch (EElLDAPSFilterError ex)
		{
			// Filter errors are rethrown as they are, so parse problems are not turned into
			// internal error 81.
			throw ex;
		}
		catch (Exception ex)
		{
			if (!SBBaseClasses.defaultExceptionHandler(ex))
		       throw new EElLDAPSClientError(81, "Internal error: %s", ex.getMessage());
		    else
		       throw ex;		
		}		
	}

	/* Destroys the object freeing allocated resources.	 */
	public void Destroy() {
		super.Destroy();
	}
	/* Filter tag.*/
	public TElASN1ConstrainedTag getFilterTag() {
		return FFilterTag;
	}

	public TElLDAPSearchMessage() {
	}

	public TElLDAPSearchMessage(int messageId, int code) {
		super(messageId, code);
	}

	public static void fpc_init_typed_consts_helper() {
	}
}
