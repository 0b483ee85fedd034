/*
 * Models a signature message holding a signature type, the raw signature bytes, a list of
 * signature parameters and a list of targets. customSaveToNode writes these under the SigType,
 * SigValue, SigParams and Targets keys, and customLoadFromNode reads them back; when a dumper is
 * active, each also writes every value at debug level. The constructor creates both lists, which
 * assign then fills from another message of the same kind and Destroy frees. clone_2 is built on
 * assign, so a field must be copied there to survive cloning.
 */
package obnorix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;

public class TElDCSignatureMessage extends TElDCBaseMessage
{
	/**
	 * getTargets returns this list object itself, so changes made through it change the message.
	 */
	protected TElStringList FTargets;
	
	protected String FSignatureType;
	
	/**
	 * Raw signature bytes, written to the node as text by binaryToString and read back by base16
	 * decoding.
	 */
	protected byte[] FSignature;
	
	protected TElStringList FSignatureParams;
	
	static
	{
		fpc_init_typed_consts_helper();
	}
	
	protected static String getMessageTypeID__fpcvirtualclassmethod__(Class AClass)
	{
		String result = "";
		result = "Message.Sig";
		return result;
	}
	
	protected void customSaveToNode(TElDCNode Node)
	{
		int I = 0;
		// Debug output runs only when a dumper exists and its level ordinal is not zero; the node
		// is written either way.
		if (SBDumper.Dumper != null && SBDumper.Dumper.getLevel().fpcOrdinal() != 0)
		{
			SBDumper.Dumper.writeString(TSBDumperDetailLevel.ddlDebug, "Base", "SBDC", "TElDCSignatureMessage", "CustomSaveToNode", "" + "" + "SignatureType: " + FSignatureType);
			SBDumper.Dumper.writeString(TSBDumperDetailLevel.ddlDebug, "Base", "SBDC", "TElDCSignatureMessage", "CustomSaveToNode", "" + "" + "Signature: " + SBUtils.binaryToString(FSignature));
			SBDumper.Dumper.writeString(TSBDumperDetailLevel.ddlDebug, "Base", "SBDC", "TElDCSignatureMessage", "CustomSaveToNode", "" + "" + "SignatureParams: " + SBStrUtils.intToStr(FSignatureParams.getCount()));
			{
				I = 0;
				int stop = FSignatureParams.getCount() - 1;
				if (stop >= I) {
					do {
						SBDumper.Dumper.writeString(TSBDumperDetailLevel.ddlDebug, "Base", "SBDC", "TElDCSignatureMessage", "CustomSaveToNode", FSignatureParams.getString(I));
					} while (I++ < stop);
				}
			}
			SBDumper.Dumper.writeString(TSBDumperDetailLevel.ddlDebug, "Base", "SBDC", "TElDCSignatureMessage", "CustomSaveToNode", "" + "" + "Targets: " + SBStrUtils.intToStr(FTargets.getCount()));
			{
				I = 0;
				int stop = FTargets.getCount() - 1;
				if (stop >= I) {
					do {
						SBDumper.Dumper.writeString(TSBDumperDetailLevel.ddlDebug, "Base", "SBDC", "TElDCSignatureMessage", "CustomSaveToNode", FTargets.getString(I));
					} while (I++ < stop);
				}
			}
		}
		Node.addNode("SigType", FSignatureType);
		// customLoadFromNode decodes SigValue as base16, so a round trip relies on binaryToString
		// emitting that form.
		Node.addNode("SigValue", SBUtils.binaryToString(FSignature));
		// Lists are written with an item name, Param or Target, and are read back by
		// readStringList under the same keys.
		Node.addNode("SigParams", FSignatureParams, "Param");
		Node.addNode("Targets", FTargets, "Target");
	}
	
	protected void customLoadFromNode(TElDCNode Node)
	{
		int I = 0;
		// Only Targets is cleared here before reading; SigParams is handed straight to
		// readStringList.
		FTargets.clear();
		FSignatureType = Node.readString("SigType", "", false);
		FSignature = SBEncoding.base16DecodeString(Node.readString("SigValue", "", false));
		Node.readStringList("SigParams", FSignatureParams, false);
		Node.readStringList("Targets", FTargets, false);
		// Values are dumped after loading, so the log shows what was actually read from the node.
		if (SBDumper.Dumper != null && SBDumper.Dumper.getLevel().fpcOrdinal() != 0)
		{
			SBDumper.Dumper.writeString(TSBDumperDetailLevel.ddlDebug, "Base", "SBDC", "TElDCSignatureMessage", "CustomLoadFromNode", "" + "" + "SignatureType: " + FSignatureType);
			SBDumper.Dumper.writeString(TSBDumperDetailLevel.ddlDebug, "Base", "SBDC", "TElDCSignatureMessage", "CustomLoadFromNode", "" + "" + "Signature: " + SBUtils.binaryToString(FSignature));
			SBDumper.Dumper.writeString(TSBDumperDetailLevel.ddlDebug, "Base", "SBDC", "TElDCSignatureMessage", "CustomLoadFromNode", "" + "" + "SignatureParams: " + SBStrUtils.intToStr(FSignatureParams.getCount()));
			{
				I = 0;
				int stop = FSignatureParams.getCount() - 1;
				if (stop >= I) {
					do {
						SBDumper.Dumper.writeString(TSBDumperDetailLevel.ddlDebug, "Base", "SBDC", "TElDCSignatureMessage", "CustomLoadFromNode", FSignatureParams.getString(I));
					} while (I++ < stop);
				}
			}
			SBDumper.Dumper.writeString(TSBDumperDetailLevel.ddlDebug, "Base", "SBDC", "TElDCSignatureMessage", "CustomLoadFromNode", "" + "" + "Targets: " + SBStrUtils.intToStr(FTargets.getCount()));
			{
				I = 0;
				int stop = FTargets.getCount() - 1;
				if (stop >= I) {
					do {
						SBDumper.Dumper.writeString(TSBDumperDetailLevel.ddlDebug, "Base", "SBDC", "TElDCSignatureMessage", "CustomLoadFromNode", FTargets.getString(I));
					} while (I++ < stop);
				}
			}
		}
	}
	
	public TElDCSignatureMessage()
	{
		super();
		// Both lists are created here because save, load and assign use them without null checks.
		FTargets = new TElStringList();
		FSignatureType = "";
		FSignature = SBUtils.emptyArray();
		FSignatureParams = new TElStringList();
	}
	
	public void Destroy()
	{
		// Each field is boxed in a one-element array so freeAndNil can replace the reference; the
		// field then takes back whatever the box holds.
		Object[] targets = new Object[] {FTargets};
		SBUtils.freeAndNil(targets);
		FTargets = (TElStringList)targets[0];
		Object[] signatureParams = new Object[] {FSignatureParams};
		SBUtils.freeAndNil(signatureParams);
		FSignatureParams = (TElStringList)signatureParams[0];
		super.Destroy();
	}
	
	public void assign(TElDCBaseMessage AMessage)
	{
		// A null or differently typed message is rejected before any state is copied.
		if (!(AMessage instanceof TElDCSignatureMessage))
			throw new EElDCMessageError("Bad object type");
		super.assign(AMessage);
		// Lists are filled through their own assign, so this message keeps its own list objects
		// rather than taking the source's.
		FTargets.assign(((TElDCSignatureMessage)AMessage).getTargets());
		FSignatureType = ((TElDCSignatureMessage)AMessage).getSignatureType();
		// The signature goes through SBUtils.cloneArray, while the type string is immutable and
		// taken as is.
		FSignature = SBUtils.cloneArray(((TElDCSignatureMessage)AMessage).getSignature());
		FSignatureParams.assign(((TElDCSignatureMessage)AMessage).getSignatureParams());
	}
	
	public TElDCBaseMessage clone_2()
	{
		TElDCSignatureMessage cloneMessage0 = null;
		// A fresh instance already has both lists created, which assign needs.
		cloneMessage0 = new TElDCSignatureMessage();
		cloneMessage0.assign(this);
		return cloneMessage0;
	}
	
	public TElStringList getTargets()
	{
		TElStringList result = null;
		result = FTargets;
		return result;
	}
	
	public String getSignatureType()
	{
		String result = "";
		result = FSignatureType;
		return result;
	}
	
	public void setSignatureType(String newValue)
	{
		FSignatureType = newValue;
	}
	
	/**
	 * Returns the stored array itself; setSignature likewise stores the caller's array directly.
	 */
	public byte[] getSignature()
	{
		byte[] result = new byte[0];
		result = FSignature;
		return result;
	}
	
	public void setSignature(byte[] newValue)
	{
		FSignature = newValue;
	}
	
	public TElStringList getSignatureParams()
	{
		TElStringList result = null;
		result = FSignatureParams;
		return result;
	}
	
	public TElDCSignatureMessage(TElDCBaseMessage Original)
	{
		super(Original);
	}
	
	protected static String getMessageTypeID(Class AClass)
	{
		String result = "";
		result = TElDCBaseMessage.getMessageTypeID(AClass);
		return result;
	}
	
	public static TElDCSignatureMessage create__fpcvirtualclassmethod__(Class AClass)
	{
		return new TElDCSignatureMessage();
	}
	
	public static TElDCSignatureMessage create(Class AClass)
	{
		CreateProcVar temp = null;
		TElDCSignatureMessage result = null;
		temp = new CreateProcVar();
		// the virtual class constructor is resolved by name on the given class
		new CreateProcVar(AClass, "create__fpcvirtualclassmethod__", new Class[] { Class.class }).fpcDeepCopy(temp);
		// The result is cast to TElDCSignatureMessage, so whatever the lookup on AClass yields
		// must be one.
		result = temp.invoke();
		return result;
	}
	
	private static final class CreateProcVar extends FpcBaseProcVarType 
	{
		
		
		public CreateProcVar(Object o, String methodName, Class[] args)
		{
			super(o,methodName,args);	
		}
		
		public CreateProcVar(TMethod m)
		{
			super(m);
		}
		
		public CreateProcVar() { }
		
		
		public final TElDCSignatureMessage invoke()
		{
			return (TElDCSignatureMessage)invokeObjectFunc(new Object[0]);
		}
		
		
	}
	
	public static void fpc_init_typed_consts_helper()
	{
		
	}
	
}
