/*
 * Models a SignedAssertion element as a TElXMLAnyType carrying a version, an element name and a
 * dynamically-created flag. The shorter constructors fill in the name "SignedAssertion" and the
 * flag false, and createInstance makes a new element of the same version. The static create finds
 * create__fpcvirtualclassmethod__ by name on the class passed as vthis and calls it with the three
 * arguments.
 */
package obnorix.XMLSecurity;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;

/**
 * This class represents a SignedAssertion element.
 */
public class TElXMLSignedAssertion extends TElXMLAnyType
{
	
	public static void fpc_init_typed_consts_helper() {
	}
	protected TElXMLAdESElement createInstance()
	{
		// Only the version carries over; the name falls back to "SignedAssertion" through the
		// one-argument constructor.
		return new TElXMLSignedAssertion(FVersion);
	}

	
	public TElXMLSignedAssertion(short aVersion)
	{
		this(aVersion, "SignedAssertion");
	}
	
	
	
	public TElXMLSignedAssertion(short aVersion, String aName)
	{
		// A name given here is always treated as not dynamically created.
		this(aVersion, aName, false);
	}
	
	
	
	public TElXMLSignedAssertion(short aVersion, String aName, boolean aDynamicallyCreated)
	{
		super(aVersion, aName, aDynamicallyCreated);
	}
	
	
	
	
	public TElXMLSignedAssertion()
	{
		super();
	}
	
	public static TElXMLSignedAssertion create__fpcvirtualclassmethod__(Class vthis, short aVersion, String aName, boolean aDynamicallyCreated)
	{
		return new TElXMLSignedAssertion(aVersion, aName, aDynamicallyCreated);
	}
	
	public static TElXMLSignedAssertion create(Class vthis, short aVersion, String aName, boolean aDynamicallyCreated)
	{
		VirtualClassMethodRef m = new VirtualClassMethodRef();
		(new VirtualClassMethodRef(vthis, "create__fpcvirtualclassmethod__",  new Class[]{Class.class, Short.TYPE, String.class, Boolean.TYPE})).fpcDeepCopy(m);
		// The invoke method boxes the three arguments in declared order and casts the result back
		// to this class.
		return m.invoke(aVersion, aName, aDynamicallyCreated);
	}
	
	
	// Generated code
	private static final class VirtualClassMethodRef extends FpcBaseProcVarType {
	    public VirtualClassMethodRef(Object o, String s, Class[] params){
	        super(o, s, params);
	    }

	    public VirtualClassMethodRef(TMethod m){
	        super(m);
	    }

	    public VirtualClassMethodRef(){
	        super();
	    }

	    public final TElXMLSignedAssertion invoke(short aVersion,String aName,boolean aDynamicallyCreated){
	        Object[] args1 = new Object[3];
	        args1[0] = aVersion;
	        args1[1] = aName;
	        args1[2] = aDynamicallyCreated;
	        return (TElXMLSignedAssertion)invokeObjectFunc(args1);
	    }

	}
	
	static
	{
		fpc_init_typed_consts_helper();
	}

}
