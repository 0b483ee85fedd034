/*
 * Builds an LDAP bind request that authenticates through SASL, as an ASN.1 tag tree under
 * FRootTag. The constructor adds the operation tag 96 and fills it in order with the version
 * integer 3, the user name as a UTF-8 octet string (tag 4), and a constructed SASL tag holding the
 * mechanism and optional credentials. Any exception raised while building goes through the default
 * exception handler.
 */
package obnorix.LDAP;

import obnorix.Base.SBASN1Tree;
import obnorix.Base.SBBaseClasses;
import obnorix.Base.SBStrUtils;
import obnorix.Base.SBUtils;
import obnorix.Base.TElASN1ConstrainedTag;
import obnorix.Base.TElASN1SimpleTag;

public class TElLDAPSASLBindMessage extends TElLDAPMessage 
{
	static
	{
		fpc_init_typed_consts_helper();
	}

	public TElLDAPSASLBindMessage(int messageId , String userName , String password , String mechanism , byte[] credentials , int credentialsLength ) 
	{
		super(messageId , 96);
		TElASN1ConstrainedTag tag = null;
		byte[] cred = null;
		try
		{
		  // The new constructed child of the root tag is kept in FOpTag, and every later field is
		  // added beneath it in the order it is written.
		  FOpTag = (TElASN1ConstrainedTag) FRootTag.getField(FRootTag.addField(true));
		  tag = (TElASN1ConstrainedTag) FOpTag;
		  tag.setTagId((byte) 96);
		  //version
		  TElASN1SimpleTag tmpTag1 = (TElASN1SimpleTag) tag.getField(tag.addField(false));
		  tmpTag1.setTagId((byte) 2);
		  SBASN1Tree.asn1WriteInteger(tmpTag1,3);
		  //name
		  TElASN1SimpleTag tmpTag2 = (TElASN1SimpleTag) tag.getField(tag.addField(false));
		  tmpTag2.setTagId((byte) 4);
		  tmpTag2.setContent(SBStrUtils.strToUTF8(userName));
		  //sasl
		  TElASN1ConstrainedTag saslTag = (TElASN1ConstrainedTag) tag.getField(tag.addField(true));
		  // 163 is 0xA3, a context-specific constructed tag 3, which wraps the mechanism and
		  // credentials.
		  saslTag.setTagId((byte) 163);
		  //sasl mechanism
		  TElASN1SimpleTag tmpTag3 = (TElASN1SimpleTag) saslTag.getField(saslTag.addField(false));
		  tmpTag3.setTagId((byte) 4);
		  tmpTag3.setContent(SBUtils.bytesOfString(mechanism));
		  //sasl credentials
		  if ((credentials != null ? credentials.length : 0)!=0)
		  {
			TElASN1SimpleTag tmpTag4=(TElASN1SimpleTag) saslTag.getField(saslTag.addField(false));
			tmpTag4.setTagId((byte) 4);
			// Only the first credentialsLength bytes are copied. For example, a 10-byte array with
			// credentialsLength 4 gives a 4-byte credentials field. An empty or null array adds no
			// field, so the SASL tag then holds just the mechanism.
			cred = SBUtils.cloneArray(credentials,0,credentialsLength);
			tmpTag4.setContent(cred);
			byte[][] credRef = new byte[][] { cred };
			SBUtils.releaseArray(credRef);
			cred = credRef[0];
		  }
		}
		catch (Exception ex)
		{
			// If the handler returns false, the exception is wrapped as error 81 with its message;
			// otherwise the original exception is rethrown.
			if (!SBBaseClasses.defaultExceptionHandler(ex))
		       throw new EElLDAPSClientError(81, "Internal error: %s", ex.getMessage());
		    else
		       throw ex;		
		}  
	}
	public void Destroy()
	{
		super.Destroy();
	}

	public TElLDAPSASLBindMessage()
	{
	}

	public TElLDAPSASLBindMessage(int messageId, int code)
	{
		super(messageId, code);
	}

	public static void fpc_init_typed_consts_helper()
	{
	}
}
