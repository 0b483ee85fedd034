/*
 * Abstract AdES element for a timestamp: subclasses supply the timestamp info and implement
 * checking and producing a timestamp. The short checkTimestamp and timestamp overloads forward
 * with a null manager and a null provider. create builds an instance by calling
 * create__fpcvirtualclassmethod__ on a given class with reflection.
 */
package obnorix.XMLSecurity;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;

import obnorix.Base.TElClientTSPInfo;
import obnorix.Base.TElCustomCryptoProvider;
import obnorix.Base.TElCustomCryptoProviderManager;
import obnorix.Base.TElCustomTSPClient;
import obnorix.XML.EElXMLAdESError;

public abstract class TElXMLCustomTimestamp extends TElXMLAdESElement
{
	/**
	 * Always throws at this level, so any code path that reaches createInstance fails unless a
	 * subclass overrides it.
	 */
	@Override
	protected TElXMLAdESElement createInstance()
	{
		throw new EElXMLAdESError("Not implemented");
	}

	public abstract TElClientTSPInfo getTimestampInfo();

	/**
	 * Forwards with a null crypto provider manager and a null provider; what those nulls mean is
	 * up to the subclass.
	 */
	public final boolean checkTimestamp(TElClientTSPInfo tspInfo)
	{
		return checkTimestamp(tspInfo, null, null);
	}

	public abstract boolean checkTimestamp(TElClientTSPInfo tspInfo, TElCustomCryptoProviderManager manager, TElCustomCryptoProvider certCtx);

	/**
	 * Forwards with null manager and null target provider; the meaning of the int result is
	 * defined by the subclass.
	 */
	public final int timestamp(TElCustomTSPClient tspClient)
	{
		return timestamp(tspClient, null, null);
	}

	public abstract int timestamp(TElCustomTSPClient tspClient, TElCustomCryptoProviderManager manager, TElCustomCryptoProvider targetCert);

	public TElXMLCustomTimestamp(short category)
	{
		super(category);
	}

	public TElXMLCustomTimestamp(short category, String prefix)
	{
		super(category, prefix);
	}

	public TElXMLCustomTimestamp(short category, String prefix, boolean isManaged)
	{
		super(category, prefix, isManaged);
	}

	public TElXMLCustomTimestamp()
	{
	}

	public static TElXMLCustomTimestamp create__fpcvirtualclassmethod__(Class aThis, short category, String prefix, boolean isManaged)
	{
		return null;
	}

	/**
	 * The parameter-type array must list Class, short, String and boolean in that order to match
	 * create__fpcvirtualclassmethod__; the class itself is the bound target.
	 */
	public static TElXMLCustomTimestamp create(Class aThis, short category, String prefix, boolean isManaged)
	{
		CreateProcVar tmpVar = new CreateProcVar();
		tmpVar = new CreateProcVar(aThis, "create__fpcvirtualclassmethod__", new Class[] {Class.class, short.class, String.class, boolean.class});
		return tmpVar.invoke(category, prefix, isManaged);
	}

	public static void fpc_init_typed_consts_helper()
	{
	}

	static 
	{
		fpc_init_typed_consts_helper();
	}

	private static final class CreateProcVar extends FpcBaseProcVarType
	{
		public CreateProcVar(Object arg0, String arg1, Class[] arg2)
		{
			super(arg0, arg1, arg2);
		}

		public CreateProcVar(TMethod target)
		{
			super(target);
		}

		public CreateProcVar()
		{
		}

		public final TElXMLCustomTimestamp invoke(short category, String prefix, boolean isManaged)
		{
			Object[] tmpParams = null;
			tmpParams = new Object[3];
			// Arguments are boxed in declaration order, matching the types given when the proc var
			// was built.
			tmpParams[0] = category;
			tmpParams[1] = prefix;
			tmpParams[2] = isManaged;
			return (TElXMLCustomTimestamp) invokeObjectFunc(tmpParams);
		}

	}
}
