package obnorix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;

/**
* The object represents a DC message, containing hash of the entire DC message
*/
public class TElDCMessageMDCMessage extends TElDCBaseMessage
{
	static
	{
		fpc_init_typed_consts_helper();
	}

	protected byte[] FMDC;
	protected String FTargetID;

	public TElDCMessageMDCMessage()
	{
		FMDC = SBUtils.emptyArray();
		FTargetID = "";
	}

	/**
	 * Rejects any source that is not an MDC message, before the base fields are copied.
	 */
	public void assign(TElDCBaseMessage source)
	{
		TElDCMessageMDCMessage src = null;
		if (!(source instanceof TElDCMessageMDCMessage))
			throw new EElDCMessageError("Bad object type");
		super.assign(source);
		src = (TElDCMessageMDCMessage) source;
		FTargetID = src.FTargetID;
		// Copies the array so later changes to the source do not show up in this message.
		FMDC = SBUtils.cloneArray(src.FMDC);
	}

	/**
	* Creates an instance of a DC Message, and assigns all the properties to it
	*/
	public TElDCBaseMessage clone_2()
	{
		TElDCBaseMessage result;
		result = null;
		result = new TElDCMessageMDCMessage();
		result.assign(this);
		return result;
	}

	/**
	* Hash of the entire DC message
	*/
	public final void setMDC(byte[] value)
	{
		// Stores a copy, so the caller may reuse its array afterwards.
		FMDC = SBUtils.cloneArray(value);
	}

	/**
	* Hash of the entire DC message
	*/
	public byte[] getMDC()
	{
		// Returns the stored array itself; changes to it alter this message.
		return FMDC;
	}

	/**
	* Message target ID
	*/
	public void setTargetID(String value)
	{
		FTargetID = value;
	}

	/**
	* Message target ID
	*/
	public String getTargetID()
	{
		return FTargetID;
	}

	/**
	* Saves the message data to the XML node
	* 
	*  @param node Node to save the message to
	*/
	protected void customSaveToNode(TElDCNode node)
	{
		if ((SBDumper.Dumper != null) && (SBDumper.Dumper.getLevel().fpcOrdinal() != 0))
		{
			SBDumper.Dumper.writeString(TSBDumperDetailLevel.ddlDebug, "Base", "SBDC", "TElDCMessageMDCMessage", "CustomSaveToNode", "TargetID: " + FTargetID);
			SBDumper.Dumper.writeString(TSBDumperDetailLevel.ddlDebug, "Base", "SBDC", "TElDCMessageMDCMessage", "CustomSaveToNode", "MDC: " + SBUtils.binaryToString(FMDC));
		}
		node.addNode("Target", FTargetID);
		// The MDC is written in the text form of binaryToString, which customLoadFromNode reads
		// back with base16 decoding, so both sides must use the same hex form.
		node.addNode("MDC", SBUtils.binaryToString(FMDC));
	}

	/**
	* Loads the message data from the XML node
	* 
	*  @param node Node to load the message from
	*/
	protected void customLoadFromNode(TElDCNode node)
	{
		if ((SBDumper.Dumper != null) && (SBDumper.Dumper.getLevel().fpcOrdinal() != 0))
		{
			// Reads the node again only for the log line; the fields are set below.
			SBDumper.Dumper.writeString(TSBDumperDetailLevel.ddlDebug, "Base", "SBDC", "TElDCMessageMDCMessage", "CustomLoadFromNode", "TargetID: " + node.readString("Target", "", false));
			SBDumper.Dumper.writeString(TSBDumperDetailLevel.ddlDebug, "Base", "SBDC", "TElDCMessageMDCMessage", "CustomLoadFromNode", "MDC: " + node.readString("MDC", "", false));
		}
		FTargetID = node.readString("Target", "", false);
		// A missing MDC element reads as an empty string and decodes to the result of decoding
		// empty input.
		FMDC = SBEncoding.base16DecodeString(node.readString("MDC", "", false));
	}

	public TElDCMessageMDCMessage(TElDCBaseMessage source)
	{
		super(source);
	}

	/**
	* Message type ID
	*/
	protected static String getMessageTypeID__fpcvirtualclassmethod__(Class cls) /* virtual class method */
	{
		// Registry key used by the factory; renaming it breaks loading of stored messages of this
		// type.
		return "Message.MDC";
	}

	protected static String getMessageTypeID(Class cls) /* virtual class method */
	{
		return TElDCBaseMessage.getMessageTypeID(cls);
	}

	public static TElDCMessageMDCMessage create(Class cls) /* virtual class method */
	{
		final class CreateVirtualProcVar extends FpcBaseProcVarType
		{
			public CreateVirtualProcVar(Object aobject, String aprocedure, Class<?>[] paramtypes)
			{
				super(aobject, aprocedure, paramtypes);
			}

			public CreateVirtualProcVar(TMethod m)
			{
				super(m);
			}

			public CreateVirtualProcVar()
			{
			}

			// invokes to the current value of the procedural variable
			public final TElDCMessageMDCMessage invoke()
			{
				TElDCMessageMDCMessage result = null;
				Object[] params = new Object[0];
				result = (TElDCMessageMDCMessage) invokeObjectFunc(params);
				return result;
			}
		}

		CreateVirtualProcVar result = new CreateVirtualProcVar();
		Class<?>[] paramTypes = { Class.class, };
		(new CreateVirtualProcVar(cls, "create__fpcvirtualclassmethod__", paramTypes)).fpcDeepCopy(result);
		return result.invoke();
	}

	/**
	* Creates the object
	*/
	public static TElDCMessageMDCMessage create__fpcvirtualclassmethod__(Class cls /* virtual class method */)
	{
		return new TElDCMessageMDCMessage();
	}

	public static void fpc_init_typed_consts_helper()
	{
	}

}
