package obnorix.PKI;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;

import obnorix.Base.SBUtils;
import obnorix.Base.TSBBaseObject;
import obnorix.XML.TElXMLDOMNode;

/**
 * A user known to an OTP server: ID, shared secret and password length. Subclasses add their
 * moving factor and name themselves through getName__fpcvirtualclassmethod__ (the XML Type).
 */
public abstract class TElOTPUser extends TSBBaseObject
{
	protected String FUserID = "";
	protected byte[] FKeySecret = new byte[0];
	protected int FPasswordLen;

	static
	{
		fpc_init_typed_consts_helper();
	}

	protected abstract void loadFromXML(TElXMLDOMNode Node);

	protected abstract void saveToXML(TElXMLDOMNode Node);

	public abstract TElOTPUser createInstance();

	public void assign(TElOTPUser Source)
	{
		FUserID = Source.FUserID;
		FKeySecret = SBUtils.cloneArray(Source.FKeySecret);
		FPasswordLen = Source.FPasswordLen;
	}

	public void clear()
	{
		FUserID = "";
		FKeySecret = SBUtils.emptyArray();
		FPasswordLen = 0;
	}

	/** A new user of the same class with the same settings. */
	public TElOTPUser clone_2()
	{
		TElOTPUser Result = createInstance();
		Result.assign(this);
		return Result;
	}

	public void setUserID(String Value)
	{
		FUserID = Value;
	}

	public byte[] getKeySecret()
	{
		return SBUtils.cloneArray(FKeySecret);
	}

	public void setKeySecret(byte[] Value)
	{
		FKeySecret = SBUtils.cloneArray(Value);
	}

	public int getPasswordLen()
	{
		return FPasswordLen;
	}

	public void setPasswordLen(int Value)
	{
		FPasswordLen = Value;
	}

	/** Virtual class method: the name declared by the given user class. */
	protected static String getName(Class ObjectType)
	{
		return (String)new ProcVar(ObjectType, "getName__fpcvirtualclassmethod__", new Class[] { Class.class }).invokeObjectFunc(new Object[0]);
	}

	/** Virtual constructor: a new, empty user of the given class. */
	public static TElOTPUser create(Class ObjectType)
	{
		return (TElOTPUser)new ProcVar(ObjectType, "create__fpcvirtualclassmethod__", new Class[] { Class.class }).invokeObjectFunc(new Object[0]);
	}

	private static final class ProcVar extends FpcBaseProcVarType
	{
		public ProcVar(Object aobj, String aprocName, Class[] types)
		{
			super(aobj, aprocName, types);
		}

		public ProcVar(TMethod amethod)
		{
			super(amethod);
		}

		public ProcVar()
		{
		}
	}

	public static void fpc_init_typed_consts_helper()
	{
	}
}
