package obnorix.Base;

/**
 * Answer to an operation request: the operation, its result (a signature), and the keys RDN with
 * the certificates the server returns.
 */
public class TElDCOperationResponseMessage extends TElDCBaseMessage
{
	protected TSBDCOperation FOperation = TSBDCOperation.dcUnknown;
	protected byte[] FOperationResult = SBUtils.emptyArray();
	protected TElRelativeDistinguishedName FKeysRDN = new TElRelativeDistinguishedName();

	public TElDCOperationResponseMessage()
	{
	}

	public TElDCOperationResponseMessage(TElDCBaseMessage original)
	{
		super(original);
	}

	@Override
	public void Destroy()
	{
		SBUtils.freeAndNil(new Object[] {FKeysRDN});
		super.Destroy();
	}

	protected static String getMessageTypeID__fpcvirtualclassmethod__(Class cls)
	{
		return "Message.OperationResponse";
	}

	public static TElDCOperationResponseMessage create__fpcvirtualclassmethod__(Class cls)
	{
		return new TElDCOperationResponseMessage();
	}

	@Override
	protected void customSaveToNode(TElDCNode node)
	{
		node.addNode("Operation", SBDC.operationTypeToStr(FOperation));
		node.addNode("OperationResult", SBUtils.binaryToString(FOperationResult));
		node.addNode("Keys", FKeysRDN, "Key");
	}

	@Override
	protected void customLoadFromNode(TElDCNode node)
	{
		FOperation = SBDC.strToOperationType(node.readString("Operation", "Unknown", false));
		FOperationResult = SBEncoding.base16DecodeString(node.readString("OperationResult", "", false));
		node.readRDN("Keys", FKeysRDN, false);
	}

	@Override
	public void assign(TElDCBaseMessage source)
	{
		if (!(source instanceof TElDCOperationResponseMessage))
			throw new EElDCMessageError(SBDC.SBadObjectType);
		super.assign(source);
		TElDCOperationResponseMessage src = (TElDCOperationResponseMessage) source;
		FOperation = src.FOperation;
		FOperationResult = SBUtils.cloneArray(src.FOperationResult);
		FKeysRDN.assign(src.FKeysRDN);
	}

	@Override
	public TElDCBaseMessage clone_2()
	{
		TElDCOperationResponseMessage result = new TElDCOperationResponseMessage();
		result.assign(this);
		return result;
	}

	public TSBDCOperation getOperation()
	{
		return FOperation;
	}

	public void setOperation(TSBDCOperation value)
	{
		FOperation = value;
	}

	public byte[] getOperationResult()
	{
		return FOperationResult;
	}

	public void setOperationResult(byte[] value)
	{
		FOperationResult = SBUtils.cloneArray(value);
	}

	/** Certificates returned with the result, keyed by SBDCPKIConstants OIDs. */
	public TElRelativeDistinguishedName getKeysRDN()
	{
		return FKeysRDN;
	}
}
