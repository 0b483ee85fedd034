package obnorix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;

/**
 * Root of the DC messages. Every message has a random ID (signatures and MDCs name their targets
 * by it), a name, a parameter RDN, and, for answers, a copy of the message it answers. Subclasses
 * add their own fields in customSaveToNode/customLoadFromNode.
 */
public class TElDCBaseMessage extends TSBBaseObject
{
	protected String FID;
	protected String FName = "";
	protected TElRelativeDistinguishedName FPars = new TElRelativeDistinguishedName();
	protected TElDCBaseMessage FOriginalMessage;

	public TElDCBaseMessage()
	{
		byte[] id = new byte[16];
		SBRandom.sbRndGenerate(id, 0, id.length);
		FID = SBUtils.binaryToString(id);
	}

	/** An answer to original; it keeps its own copy of that message. */
	public TElDCBaseMessage(TElDCBaseMessage original)
	{
		this();
		if (original != null)
			FOriginalMessage = original.clone_2();
	}

	@Override
	public void Destroy()
	{
		SBUtils.freeAndNil(new Object[] {FPars});
		SBUtils.freeAndNil(new Object[] {FOriginalMessage});
		FOriginalMessage = null;
		super.Destroy();
	}

	protected void customSaveToNode(TElDCNode node)
	{
	}

	protected void customLoadFromNode(TElDCNode node)
	{
	}

	public void assign(TElDCBaseMessage source)
	{
		FID = source.FID;
		FName = source.FName;
		FPars.assign(source.FPars);
		if (FOriginalMessage != null)
			FOriginalMessage.Free();
		FOriginalMessage = source.FOriginalMessage == null ? null : source.FOriginalMessage.clone_2();
	}

	public TElDCBaseMessage clone_2()
	{
		TElDCBaseMessage result = new TElDCBaseMessage();
		result.assign(this);
		return result;
	}

	public final void saveToNode(TElDCNode node)
	{
		node.addNode("MessageType", getMessageTypeID(getClass()));
		node.addNode("ID", FID);
		node.addNode("Name", FName);
		node.addNode("Pars", FPars, "Par");
		if (FOriginalMessage != null)
		{
			TElDCNode orig = node.getNode(node.addNode());
			orig.setName("OriginalMessage");
			FOriginalMessage.saveToNode(orig);
		}
		customSaveToNode(node);
	}

	public final void loadFromNode(TElDCNode node)
	{
		FID = node.readString("ID", "", false);
		FName = node.readString("Name", "", false);
		node.readRDN("Pars", FPars, false);
		if (FOriginalMessage != null)
			FOriginalMessage.Free();
		FOriginalMessage = null;
		TElDCNode orig = node.findNode("OriginalMessage");
		if (orig != null)
		{
			TElDCMessageFactory factory = new TElDCMessageFactory();
			try
			{
				FOriginalMessage = factory.createInstance(orig);
			}
			finally
			{
				factory.Free();
			}
		}
		customLoadFromNode(node);
	}

	/** Writes the message as a tree whose root is called rootName ("Message" when empty). */
	public final void saveToStream(TElStream stream, TElDCEncoding encoding, String rootName)
	{
		TElDCNode node = new TElDCNode();
		try
		{
			node.setName(SBStrUtils.stringIsEmpty(rootName) ? "Message" : rootName);
			saveToNode(node);
			node.saveToStream(stream, encoding);
		}
		finally
		{
			node.Free();
		}
	}

	public String getID()
	{
		return FID;
	}

	public String getName()
	{
		return FName;
	}

	public TElRelativeDistinguishedName getPars()
	{
		return FPars;
	}

	/** The message this one answers, or null. */
	public TElDCBaseMessage getOriginalMessage()
	{
		return FOriginalMessage;
	}

	protected static String getMessageTypeID__fpcvirtualclassmethod__(Class cls)
	{
		return "Message.Base";
	}

	/** Type tag of a message class, looked up on that class so subclasses supply their own. */
	protected static String getMessageTypeID(Class cls)
	{
		ClassProc p = new ClassProc();
		new ClassProc(cls, "getMessageTypeID__fpcvirtualclassmethod__", new Class[] {Class.class}).fpcDeepCopy(p);
		return (String) p.invokeObjectFunc(new Object[0]);
	}

	public static TElDCBaseMessage create__fpcvirtualclassmethod__(Class cls)
	{
		return new TElDCBaseMessage();
	}

	/** Builds an empty message of class cls through that class's own factory method. */
	public static TElDCBaseMessage create(Class cls)
	{
		ClassProc p = new ClassProc();
		new ClassProc(cls, "create__fpcvirtualclassmethod__", new Class[] {Class.class}).fpcDeepCopy(p);
		return (TElDCBaseMessage) p.invokeObjectFunc(new Object[0]);
	}

	private static final class ClassProc extends FpcBaseProcVarType
	{
		ClassProc(Object target, String methodName, Class<?>[] paramTypes)
		{
			super(target, methodName, paramTypes);
		}

		ClassProc(TMethod method)
		{
			super(method);
		}

		ClassProc()
		{
		}
	}
}
