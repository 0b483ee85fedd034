/*
 * Builds an LDAP modify-style request. The base constructor writes the message ID. The
 * three-argument constructor then appends an operation element whose tag depends on the first
 * attribute. That element holds the object name as an OCTET STRING and a SEQUENCE with one child
 * per attribute, each child filled by the attribute's own save.
 */
package obnorix.LDAP;

import obnorix.Base.SBBaseClasses;
import obnorix.Base.SBStrUtils;
import obnorix.Base.TElASN1ConstrainedTag;
import obnorix.Base.TElASN1SimpleTag;

public class TElLDAPModifyMessage extends TElLDAPMessage
{

  static {
    fpc_init_typed_consts_helper();
  }

  // tag 104 when the first attribute carries no modify operation, otherwise 102
  private static final int modifyOperationTag(TElLDAPPartialAttribute[] Attributes)
  {
	int result = 0;
	// A null or empty array gives 102, the same as a first attribute whose operation ordinal is
	// nonzero; a first attribute at ordinal 0 gives 104.
	int count = ((Attributes != (TElLDAPPartialAttribute[])null)?Attributes.length:0);
	if (count != 0)
	{
		if ((Attributes[0].getOperation().fpcOrdinal()) != 0)
			result = 102;
		else
			result = 104;
	}
	else
		result = 102;

	return result;
  }

  public TElLDAPModifyMessage()
  {
	
  }

  public TElLDAPModifyMessage(int aMessageID, int aCode)
  {
    super(aMessageID, aCode);
  }

  public TElLDAPModifyMessage(int aMessageID, String Obj, TElLDAPPartialAttribute[] Attributes)
  {
    // The same tag is computed again below for the element itself, so FCode and the written tag
    // agree.
    super(aMessageID, modifyOperationTag(Attributes));
	TElASN1SimpleTag oStr = null;
	TElASN1ConstrainedTag attrList = null;
	TElLDAPPartialAttribute attribute = null;
    try
    {
      // FOpTag is pointed at the newly added constructed child, which follows the ID in the root
      // SEQUENCE.
      FOpTag = (TElASN1ConstrainedTag)FRootTag.getField(FRootTag.addField(true));
      ((TElASN1ConstrainedTag)FOpTag).setTagId((byte)(modifyOperationTag(Attributes) & 0xFF));
      oStr = (TElASN1SimpleTag)((TElASN1ConstrainedTag)FOpTag).getField(((TElASN1ConstrainedTag)FOpTag).addField(false));
      oStr.setTagId(new Integer(4).byteValue());
      oStr.setContent(SBStrUtils.strToUTF8(Obj));
      attrList = (TElASN1ConstrainedTag)((TElASN1ConstrainedTag)FOpTag).getField(((TElASN1ConstrainedTag)FOpTag).addField(true));
      attrList.setTagId(new Integer(0x30).byteValue());
      int high = ((Attributes != null ? Attributes.length : 0) - 1);
      int low = (0);
      // Visits indices 0..length-1; for a null or empty array high is -1, so the test -1 <= -2
      // fails and the body never runs.
      for (int i = low - 1; i <= high - 1;)
      {
        i++;
        TElASN1ConstrainedTag attrTag = (TElASN1ConstrainedTag)attrList.getField(attrList.addField(true));
        attribute = Attributes[i];
        TElASN1ConstrainedTag[] holder = new TElASN1ConstrainedTag[1];
        holder[0] = attrTag;
        // save writes this attribute's operation, type and values into the child added just above.
        attribute.save(holder);
        attrTag = holder[0];
      }
    }
    catch (Exception Exception)
    {
      if (!SBBaseClasses.defaultExceptionHandler(Exception))
        throw new EElLDAPSClientError(81, "Internal error: %s", Exception.getMessage());
      else
        throw Exception;
    }
  }

  public void Destroy()
  {
    super.Destroy();
  }

    public static void fpc_init_typed_consts_helper()
    {
    }
}
