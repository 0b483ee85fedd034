/*
 * Models a message that carries a byte payload and a string identifier, written to and read from a
 * TElDCNode under the child names "Data" and "DataID". Saving encodes the bytes with
 * SBUtils.binaryToString and loading decodes them with base16DecodeString, so the two encodings
 * must agree for a round trip. Copying goes through assign, which clone_2 applies to a fresh
 * instance.
 */
package obnorix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;

public class TElDCDataMessage extends TElDCBaseMessage
{
	protected byte[] FData;
	protected String FDataID;
	
	/**
	 * Type key for this message class, separate from the base class's value.
	 */
	protected static String getMessageTypeID__fpcvirtualclassmethod__(Class itemClass)
	{
		return "Message.Data";
	}
	
	protected void customSaveToNode(TElDCNode node)
	{
		// Debug dumping runs only when a dumper is installed and its level ordinal is non-zero.
		if ((SBDumper.Dumper != null) && SBDumper.Dumper.getLevel().fpcOrdinal() != 0)
		{
			SBDumper.Dumper.writeString(TSBDumperDetailLevel.ddlDebug, "Base", "SBDC", "TElDCDataMessage", "CustomSaveToNode", "Data: " + SBUtils.binaryToString(FData));
			SBDumper.Dumper.writeString(TSBDumperDetailLevel.ddlDebug, "Base", "SBDC", "TElDCDataMessage", "CustomSaveToNode", "DataID: " + FDataID);
		}
		
		node.addNode("Data", SBUtils.binaryToString(FData));
		node.addNode("DataID", FDataID);
	}
	
	protected void customLoadFromNode(TElDCNode node)
	{
		if ((SBDumper.Dumper != null) && SBDumper.Dumper.getLevel().fpcOrdinal() != 0)
		{
			SBDumper.Dumper.writeString(TSBDumperDetailLevel.ddlDebug, "Base", "SBDC", "TElDCDataMessage", "CustomLoadFromNode", "Data: " + node.readString("Data", "", false));
			SBDumper.Dumper.writeString(TSBDumperDetailLevel.ddlDebug, "Base", "SBDC", "TElDCDataMessage", "CustomLoadFromNode", "DataID: " + node.readString("DataID", "", false));
		}
		
		// A missing "Data" child is read as an empty string before decoding, and a missing
		// "DataID" becomes "".
		FData = SBEncoding.base16DecodeString(node.readString("Data", "", false));
		FDataID = node.readString("DataID", "", false);
	}
	
	public final void setData(byte[] value)
	{
		// Stores a copy, so later changes to the caller's array do not alter the message, whereas
		// getData returns the stored array itself.
		FData = SBUtils.cloneArray(value);
	}
	
	public TElDCDataMessage()
	{
		super();
		FData = SBUtils.emptyArray();
		FDataID = "";
	}
	
	public void assign(TElDCBaseMessage item)
	{
		// Only data messages can be copied in, and any other type raises EElDCMessageError before
		// a field changes.
		if (!(item instanceof TElDCDataMessage))
			throw new EElDCMessageError("Bad object type");
		super.assign(item);
		// The payload is cloned rather than shared with the source.
		FData = SBUtils.cloneArray(((TElDCDataMessage)item).FData);
		FDataID = ((TElDCDataMessage)item).FDataID;
	}
	
	public TElDCBaseMessage clone_2()
	{
		TElDCBaseMessage Result = null;
		Result = new TElDCDataMessage();
		Result.assign(this);
		return Result;
	}
	
	public String getDataID() { return FDataID; }
	public void setDataID(String value) { FDataID = value; }
	public byte[] getData() { return FData; }

	protected static String getMessageTypeID(Class itemClass)
	{
		return TElDCBaseMessage.getMessageTypeID(itemClass);
	}

	public static TElDCDataMessage create__fpcvirtualclassmethod__(Class itemClass)
	{
		return new TElDCDataMessage();
	}

	public static TElDCDataMessage create(Class itemClass)
	{
		// Binds to the given class's own create__fpcvirtualclassmethod__ so the class method dispatches virtually
		CreateProc proc = new CreateProc();
		// Copies the bound procedure into proc, which invoke then calls with no arguments and
		// casts the result.
		new CreateProc(itemClass, "create__fpcvirtualclassmethod__", new Class[] { Class.class }).fpcDeepCopy(proc);
		return proc.invoke();
	}

	public TElDCDataMessage(TElDCBaseMessage msg)
	{
		super(msg);
	}

	static
	{
		fpc_init_typed_consts_helper();
	}

	public static void fpc_init_typed_consts_helper() {}

	private static final class CreateProc extends FpcBaseProcVarType
	{
		public CreateProc(Object target, String methodName, Class[] paramTypes)
		{
			super(target, methodName, paramTypes);
		}

		public CreateProc(TMethod method)
		{
			super(method);
		}

		public CreateProc() {}

		public final TElDCDataMessage invoke()
		{
			return (TElDCDataMessage) invokeObjectFunc(new Object[0]);
		}
	}
}
