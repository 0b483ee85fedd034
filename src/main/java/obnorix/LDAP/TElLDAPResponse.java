/*
 * Keeps an ordered list of LDAP messages for one response and owns them: Destroy frees each
 * message and then the list. add and remove each take a one-element array and use only its first
 * element.
 */
package obnorix.LDAP;

import obnorix.Base.ArrayList;
import obnorix.Base.SBUtils;

public class TElLDAPResponse extends org.freepascal.rtl.TObject
{
  /**
   * Created with the object, so a new response reports a count of 0.
   */
  ArrayList FMessages = new ArrayList();

  static {
    fpc_init_typed_consts_helper();
  }

	public final TElLDAPMessage getMessage(int index)
	{
		TElLDAPMessage result = null;
		int i = index;
		result = (TElLDAPMessage)FMessages.getItem(i);
		return result;
	}

	public final int getMessagesCount()
	{
		int result = 0;
		result  = FMessages.getCount();
		return result;
	}

	public void Destroy()
	{
		TElLDAPMessage message = null;
		// high is count-1, so for an empty list the loop runs zero times before the list is freed.
		int high = (FMessages.getCount() - 1);
		int low = (0);
		for (int i = low - 1; i <= high - 1;)
		{
			i++;
			message = (TElLDAPMessage)FMessages.getItem(i);
			Object[] messageHolder = new Object[1];
			messageHolder[0] = message;
			SBUtils.freeAndNil(messageHolder);
			message = (TElLDAPMessage)messageHolder[0];
		}

		Object[] listHolder = new Object[1];
		listHolder[0] = FMessages;
		SBUtils.freeAndNil(listHolder);
		FMessages = (ArrayList)listHolder[0];
		super.Destroy();
	}

	public final void add(TElLDAPMessage[] msg)
	{
		// The list stores the message itself, and Destroy frees it later.
		FMessages.add_2(msg[0]);
	}

	public final void remove(TElLDAPMessage[] msg)
	{
		FMessages.remove(msg[0]);
	}


	public final int getCount()
	{
		int result = 0;
		result = getMessagesCount();
		return result;
	}

    public static void fpc_init_typed_consts_helper()
    {
    }
}
