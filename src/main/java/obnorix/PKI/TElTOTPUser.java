/*
 * Holds a time-based OTP user's settings on top of the base TElOTPUser fields, and moves them to
 * and from an XML user element. saveToXML sets a Type attribute from getName and appends UserID,
 * KeySecret, PasswordLen, TimeInterval and HashAlgorithm children. loadFromXML reads those same
 * children back only when the Type matches, so the two methods must keep the same names. The
 * constructor and clear both set the interval to 30 and the hash code to the field's initial
 * value, and assign copies both fields after the base-class assign. create reaches the class
 * constructor through a procedure variable.
 */
package obnorix.PKI;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.system;

import obnorix.Base.EElCertificateError;
import obnorix.Base.SBBaseClasses;
import obnorix.Base.SBDumper;
import obnorix.Base.SBStrUtils;
import obnorix.Base.SBUtils;
import obnorix.Base.TSBDumperDetailLevel;
import obnorix.XML.TElXMLDOMElement;
import obnorix.XML.TElXMLDOMNode;

public class TElTOTPUser extends TElOTPUser
{
	/**
	 * The time step for the password: 30 after construction or clear, and replaced when
	 * loadFromXML finds a TIMEINTERVAL child.
	 */
	protected int FTimeInterval;
	/**
	 * The same value that clear restores; it is stored and serialized as a plain integer.
	 */
	protected int FHashAlgorithm = 29441;
	protected void loadFromXML(TElXMLDOMNode Node)
	{
		// Tracing runs only when a dumper is installed and its level is not the first ordinal, and
		// it leaves the loaded fields untouched.
		if ( (SBDumper.Dumper != null) && (SBDumper.Dumper.getLevel().fpcOrdinal() != 0) )
		{
			SBDumper.Dumper.writeString(TSBDumperDetailLevel.ddlDebug, "PKI", "SBOTPServer", "TElTOTPUser", "LoadFromXML", "" + "NodeName : " + Node.getNodeName());
			SBDumper.Dumper.writeString(TSBDumperDetailLevel.ddlDebug, "PKI", "SBOTPServer", "TElTOTPUser", "LoadFromXML", "" + "NodeType : " + SBStrUtils.intToStr(Node.getNodeType()));
			SBDumper.Dumper.writeString(TSBDumperDetailLevel.ddlDebug, "PKI", "SBOTPServer", "TElTOTPUser", "LoadFromXML", "" + "NodeValue : " + Node.getNodeValue());
			SBDumper.Dumper.writeString(TSBDumperDetailLevel.ddlDebug, "PKI", "SBOTPServer", "TElTOTPUser", "LoadFromXML", "" + "HasChildNodes : " + SBUtils.sbBoolToStr(Node.hasChildNodes()));
		}
		
		// The node is accepted only if its name is USER in any letter case, its Type attribute
		// equals getName for this class, and it has children; otherwise no field changes. The
		// element cast runs only after the name test passes, because && short-circuits.
		if (SBStrUtils.stringEquals(SBStrUtils.stringToUpper(Node.getNodeName()), "USER") && system.fpc_unicodestr_compare_equal(((TElXMLDOMElement)(Node)).getAttribute("Type"), getName(this.getClass())) == 0 && Node.hasChildNodes()  )
     	{
     		
     		for(int i = 0, stop = Node.getChildNodes().getLength() - 1; i <= stop; i++) {
     			TElXMLDOMNode Node1 = Node.getChildNodes().getItem(i);
     			try
     			{
     				// Names are compared upper-cased, so UserId and USERID both match. Unknown
     				// children are skipped, a repeated child overwrites the earlier value, and a
     				// field with no child keeps its previous value.
     				if (SBStrUtils.stringEquals(SBStrUtils.stringToUpper(Node1.getNodeName()), "USERID"))
     					this.FUserID = ((TElXMLDOMElement)Node1).getTextContent();
     				
     				// bytesOfString is the counterpart of the stringOfBytes call in saveToXML,
     				// which keeps the secret round-tripping through text.
     				if (SBStrUtils.stringEquals(SBStrUtils.stringToUpper(Node1.getNodeName()), "KEYSECRET"))
     					this.FKeySecret = SBUtils.bytesOfString(((TElXMLDOMElement)Node1).getTextContent());
     				
     				if (SBStrUtils.stringEquals(SBStrUtils.stringToUpper(Node1.getNodeName()), "PASSWORDLEN"))
     					this.FPasswordLen = SBStrUtils.strToInt(((TElXMLDOMElement)Node1).getTextContent());
     				
     				
     				if (SBStrUtils.stringEquals(SBStrUtils.stringToUpper(Node1.getNodeName()), "TIMEINTERVAL"))
     					this.FTimeInterval = SBStrUtils.strToInt(((TElXMLDOMElement)Node1).getTextContent());
     				
     				if (SBStrUtils.stringEquals(SBStrUtils.stringToUpper(Node1.getNodeName()), "HASHALGORITHM"))
     					this.FHashAlgorithm = SBStrUtils.strToInt(((TElXMLDOMElement)Node1).getTextContent());
     				
     				
     			}
     			catch (java.lang.Exception e) {
     				// An exception from any one child is rethrown only when the default handler
     				// returns true; otherwise the loop moves on to the next child.
     				if (SBBaseClasses.defaultExceptionHandler(e))
						throw e;
     			}
     		} /* for */
     	} 
		
	} /* loadFromXML */
	
	/**
	 * The node's own name is left unchanged, but loadFromXML accepts only a node named USER, so
	 * reading the data back depends on the caller having named it so.
	 */
	protected void saveToXML(TElXMLDOMNode Node)
	{
		TElXMLDOMElement Elem = null;
		
		((TElXMLDOMElement)Node).setAttribute("Type", getName(this.getClass()));
		Elem = (TElXMLDOMElement)Node.appendChild(Node.getOwnerDocument().createElement("UserID"));
		Elem.setTextContent(this.FUserID);
		Elem = (TElXMLDOMElement)Node.appendChild(Node.getOwnerDocument().createElement("KeySecret"));
		Elem.setTextContent(SBUtils.stringOfBytes(this.FKeySecret));
		Elem = (TElXMLDOMElement)Node.appendChild(Node.getOwnerDocument().createElement("PasswordLen"));
		Elem.setTextContent(SBStrUtils.intToStr(this.FPasswordLen));
		Elem = (TElXMLDOMElement)Node.appendChild(Node.getOwnerDocument().createElement("TimeInterval"));
		Elem.setTextContent(SBStrUtils.intToStr(this.FTimeInterval));
		Elem = (TElXMLDOMElement)Node.appendChild(Node.getOwnerDocument().createElement("HashAlgorithm"));
		Elem.setTextContent(SBStrUtils.intToStr(this.FHashAlgorithm));
	}
	
	protected static String getName__fpcvirtualclassmethod__(Class ObjectType)
	{
		return "TOTPUser";
	} 
	
	public TElTOTPUser()
	{
		super();
		// FHashAlgorithm already holds its initializer value here, so only the interval needs
		// setting, which matches what clear restores.
		this.FTimeInterval = 30;
	}
	
	public void Destroy()
	{
		super.Destroy();
	}
	
	public void assign(TElOTPUser Source)
	{
		// A null Source also fails this instanceof test, so it throws the cast error rather than a
		// null dereference.
		if (!(Source instanceof TElTOTPUser))
			throw new EElCertificateError("Invalid type cast");
		
		// The base fields are copied first, then the two fields this class adds.
		super.assign(Source);
		this.FHashAlgorithm = ((TElTOTPUser)Source).FHashAlgorithm;
		this.FTimeInterval = ((TElTOTPUser)Source).FTimeInterval;
	}
	
	public void clear()
	{
		super.clear();
		this.FHashAlgorithm = 29441;
		this.FTimeInterval = 30;
	}
	
	public TElOTPUser createInstance()
	{
		TElTOTPUser result = null;
		
		// This returns a fresh default instance, not a copy of this one; copying state is done
		// with assign.
		result = new TElTOTPUser();
		return result;
	}
	
	public int getHashAlgorithm() { return FHashAlgorithm; }
	
	public void setHashAlgorithm(int _Value) { FHashAlgorithm = _Value; }
	
	public int getTimeInterval() { return FTimeInterval; }
	
	public void setTimeInterval(int _Value) { FTimeInterval = _Value; }
	
	protected static String getName(Class ObjectType) { return TElOTPUser.getName(ObjectType); }
	
	/** Calls the virtual class constructor looked up by name. */
	private static final class CreateProcVar extends FpcBaseProcVarType
	{
		public CreateProcVar(Object ASelf, String ACodeName, Class[] AParamTypes) { super(ASelf, ACodeName, AParamTypes); }
		
		public CreateProcVar(TMethod CallBack) { super(CallBack); }
		
		public CreateProcVar() {}
		
		public final TElTOTPUser invoke()
		{
			TElTOTPUser result = null;
			
			result = (TElTOTPUser)invokeObjectFunc(new Object [] {  });
			return result;
		}
		
	}
	
	
	public static TElTOTPUser create(Class ObjectType)
	{
		// The target method is named by a string with one Class parameter, so renaming or
		// re-signing create__fpcvirtualclassmethod__ is not caught at compile time.
		return (new CreateProcVar(ObjectType, "create__fpcvirtualclassmethod__", new Class[] { Class.class })).invoke();
	}
	
	public static TElTOTPUser create__fpcvirtualclassmethod__(Class ObjectType)
	{
		// ObjectType is ignored; every call returns a new default TElTOTPUser.
		TElTOTPUser result = null;
		
		result = new TElTOTPUser();
		return result;
	}
	
	static 
	{
		fpc_init_typed_consts_helper();
	}
	
	public static void fpc_init_typed_consts_helper()
	{
	}
}
