package obnorix.Base;

/**
 * Keeps an ordered list of message classes and builds the matching message for a node's
 * MessageType value.
 */
public class TElDCMessageFactory extends TSBBaseObject
{
	static
	{
		fpc_init_typed_consts_helper();
	}

	protected ArrayList FRegisteredClasses = new ArrayList();

	public TElDCMessageFactory()
	{
		registerDefaultMessageClasses();
	}

	public void Destroy()
	{
		{
			// freeAndNil takes a one-element array so it can clear the field through it; the
			// result is written back.
			Object[] __o25 = new Object[1];
			__o25[0] = FRegisteredClasses;
			SBUtils.freeAndNil(__o25);
			FRegisteredClasses = (ArrayList) __o25[0];
		}
		super.Destroy();
	}

 	/**
	* Creates an instance of a DC message, and tries to load it from the given stream
	* 
	*  @param stream Input stream
	*  @param encoding Encoding of the stream
	*  @return Created instance of a DC message
	*/
	public final TElDCBaseMessage createInstance(TElStream stream, TElDCEncoding encoding)
	{
		TElDCBaseMessage result;
		TElDCNode node = null;
		node = new TElDCNode();
		try
		{
			// The node is local and freed in finally, so the returned message must hold no
			// reference to it.
			node.loadFromStream(stream, 0, encoding);
			result = createInstance(node);
		}
		finally
		{
			{
				Object[] __o26 = new Object[1];
				__o26[0] = node;
				SBUtils.freeAndNil(__o26);
				node = (TElDCNode) __o26[0];
			}
		}
		return result;
	}

 	/**
	* Creates an instance of a DC message, and tries to load it from the given XML node
	* 
	*  @param node Input XML node
	*  @return Created instance of a DC message
	*/
	public final TElDCBaseMessage createInstance(TElDCNode node)
	{
		TElDCBaseMessage result;
		Class i = null;
		String msgType = "";
		int j = 0;
		result = null;
		// An absent MessageType reads as empty and only matches a class whose type ID is empty.
		msgType = node.readString("MessageType", "", true);
		// Registration order decides ties: the first class whose type ID matches wins, so a later
		// duplicate ID is never reached.
		for (j = 0; j <= FRegisteredClasses.getCount() - 1; j++)
		{
			i = (Class) FRegisteredClasses.getItem(j);
			// Case-insensitive match: "message.mdc" and "Message.MDC" select the same class.
			if (SBUtils.compareStr(SBStrUtils.lowerCase(TElDCBaseMessage.getMessageTypeID(i)), SBStrUtils.lowerCase(msgType)) == 0)
			{
				result = TElDCBaseMessage.create(i);
				result.loadFromNode(node);
				break;
			}
		}
		if (result == null)
			result = new TElDCUnsupportedMessage();
		return result;
	}

	protected final void registerDefaultMessageClasses()
	{
		registerClass(TElDCBaseMessage.class);
		registerClass(TElDCOperationRequestMessage.class);
		registerClass(TElDCOperationResponseMessage.class);
		registerClass(TElDCBatchMessage.class);
		registerClass(TElDCMessageMDCMessage.class);
		registerClass(TElDCUnsupportedMessage.class);
		registerClass(TElDCErrorMessage.class);
		registerClass(TElDCDataMessage.class);
		registerClass(TElDCParametersMessage.class);
		registerClass(TElDCSignatureMessage.class);
	}

 	/**
	* Registers a class of the DC message
	* 
	*  @param aclass Message class to register
	*/
	public final void registerClass(Class<? extends TElDCBaseMessage> aclass)
	{
		// No duplicate check; registering a class twice adds a second entry that is never matched.
		FRegisteredClasses.add_2(aclass);
	}

	public static void fpc_init_typed_consts_helper()
	{
	}

}
