package obnorix.PKI;

import org.freepascal.rtl.system;

import obnorix.Base.ArrayList;
import obnorix.Base.SBStrUtils;
import obnorix.Base.SBUtils;
import obnorix.Base.TElStream;
import obnorix.Base.TSBBaseObject;
import obnorix.XML.TElXMLDOMDocument;
import obnorix.XML.TElXMLDOMElement;
import obnorix.XML.TElXMLDOMNode;

public class TElOTPUserStorage extends TSBBaseObject
{
	/**
	 * Stores the internal user collection.
	 */
	ArrayList FList = new ArrayList();
	/**
	 * Stores the factory of user objects.
	 */
	TElOTPUserFactory FOTPUserFactory = new TElOTPUserFactory();

	static {
		fpc_init_typed_consts_helper();
	}

	/**
	 * Returns the total count of the users stored.
	 * 
	 * @return the total count of the users stored
	 */
	public final int getCount()
	{
		int result0 = 0;
		try {
			result0 = FList.getCount();
		} catch (Throwable __e) {
			throw __e;
		}
		return result0;
	}
	
	/**
	 * Returns a user object (of class TElOTPUser or any of its descendants) by its index in internal collection.
	 * 
	 * @param index User index.
	 * 
	 * @return A user object (of class TElOTPUser or any of its descendants) by its index in internal collection
	 */
	public final TElOTPUser getUser(int index)
	{
		TElOTPUser result1 = null;
		try {
			// An index past the end returns null instead of failing; a negative index is passed on
			// to the list unchecked.
			if (FList.getCount() <= index)
				result1 = null;
			else
				result1 = (TElOTPUser) FList.getItem(index);
		} catch (Throwable __e) {
			throw __e;
		}
		return result1;
	}
	
	@Override
	public void Destroy()
	{
		// Users are freed before the list itself, since the list does not own or free its items.
		clear();
		Object[] arr169523 = new Object[1];
		arr169523[0] = FList;
		SBUtils.freeAndNil(arr169523);
		FList = (ArrayList) arr169523[0];
		Object[] arr169524 = new Object[1];
		arr169524[0] = FOTPUserFactory;
		SBUtils.freeAndNil(arr169524);
		FOTPUserFactory = (TElOTPUserFactory) arr169524[0];
		super.Destroy();
	}
	
	/**
	 * Adds a copy of a user object to the collection.
	 * 
	 * @param otpUser The user to add.
	 */
	public final void add(TElOTPUser otpUser)
	{
		// The collection stores a clone, so later changes to the caller's object do not affect the
		// stored user; null is ignored silently.
		if (((null) != (otpUser)))
			FList.add_2(otpUser.clone_2());
	}
	
	/**
	 * Removes a user object from the collection by its index.
	 * 
	 * @param index User index to remove.
	 */
	public final void remove(int index)
	{
		TElOTPUser user = null;
		// An index at or past the count is ignored without error; the removed user is freed, so
		// references obtained earlier through getUser must not be used afterwards.
		if (FList.getCount() > index)
		{
			user = (TElOTPUser) FList.getItem(index);
			FList.removeAt(index);
			if (((null) != (user)))
			{
				Object[] arr169525 = new Object[1];
				arr169525[0] = user;
				SBUtils.freeAndNil(arr169525);
				user = (TElOTPUser) arr169525[0];
			}
		}
	}
	
	/**
	 * Removes all users from the collection.
	 */
	public final void clear()
	{
		TElOTPUser user = null;
		// Always taking item 0 until the list is empty frees every user even though removal shifts
		// the indices.
		while (FList.getCount() > 0)
		{
			user = (TElOTPUser) FList.getItem(0);
			FList.removeAt(0);
			if (((null) == (user)))
				continue;
			;
			Object[] arr169526 = new Object[1];
			arr169526[0] = user;
			SBUtils.freeAndNil(arr169526);
			user = (TElOTPUser) arr169526[0];
		}
	}
	
	/**
	 * Checks if a given user object is contained in the collection.
	 * 
	 * @param user The user object to check.
	 * 
	 * @return Returns the index of the object if found; otherwise, -1.
	 */
	public final int indexOf(TElOTPUser user)
	{
		String userId = "";
		String className = "";
		int i = 0;
		int result2 = -1;
		// The user argument must not be null; its ID and class name are read before the loop.
		userId = user.FUserID;
		className = TElOTPUser.getName((Class)user.getClass());
		// a user matches when both its ID and its class name are equal
		final int __to17 = getCount() - 1;
		i = 0;
		while (i <= __to17)
		{
			// Matching by ID and class name lets a copy made by add be found using the original
			// object, which reference equality would not do.
			if (system.fpc_unicodestr_compare_equal(((TElOTPUser)FList.getItem(i)).FUserID, userId) == 0 && system.fpc_unicodestr_compare_equal(TElOTPUser.getName((Class)((TElOTPUser)FList.getItem(i)).getClass()), className) == 0)
			{
				result2 = i;
				break;
			}
			i++;
		}
		return result2;
	}
	
	/**
	 * Saves the contents of collection to a stream.
	 * 
	 * @param stream Stream to write to.
	 */
	public final void saveToStream(TElStream stream)
	{
		int i = 0;
		TElXMLDOMDocument dom = null;
		TElXMLDOMNode root = null;
		dom = new TElXMLDOMDocument();
		try {
			int __ev17 = 0;
			{
				int i0 = 0;
				final int __to18 = FList.getCount() - 1;
				i0 = 0;
				while (i0 <= __to18)
				{
					// Each user becomes its own USER element appended directly to the document.
					root = dom.appendChild(dom.createElement("USER"));
					((TElOTPUser)FList.getItem(i0)).saveToXML(root);
					i0++;
				}
			}
			dom.saveToStream(stream);
		} finally {
			Object[] arr169527 = new Object[1];
			arr169527[0] = dom;
			SBUtils.freeAndNil(arr169527);
		}
	}
	
	/**
	 * Loads the contents of the collection from a stream.
	 * 
	 * @param stream Stream to read from.
	 */
	public final void loadFromStream(TElStream stream)
	{
		int i = 0;
		String userType = "";
		TElXMLDOMDocument dom = null;
		TElXMLDOMNode subNode = null;
		TElOTPUser user = null;
		dom = new TElXMLDOMDocument();
		try {
			dom.loadFromStream(stream);
			int __ev19 = 0;
			{
				int i0 = 0;
				final int __to20 = dom.getChildNodes().getLength() - 1;
				i0 = 0;
				while (i0 <= __to20)
				{
					subNode = dom.getChildNodes().getItem(i0);
					// The name is compared in upper case, so "user" and "User" elements load too;
					// other elements are skipped.
					if (SBStrUtils.stringEquals(SBStrUtils.stringToUpper(subNode.getNodeName()), "USER"))
					{
						userType = ((TElXMLDOMElement)subNode).getAttribute("Type");
						// An unregistered or missing Type attribute makes the factory return null,
						// and that element is skipped instead of failing the whole load.
						user = FOTPUserFactory.createInstance(userType);
						if (((null) != (user)))
						{
							user.loadFromXML(subNode);
							// Loaded users are appended to the existing entries; call clear first
							// to replace the contents.
							FList.add_2(user);
						}
					}
					i0++;
				}
			}
		} finally {
			Object[] arr169528 = new Object[1];
			arr169528[0] = dom;
			SBUtils.freeAndNil(arr169528);
		}
	}
	
	public static void fpc_init_typed_consts_helper()
	{
	}
	
}
