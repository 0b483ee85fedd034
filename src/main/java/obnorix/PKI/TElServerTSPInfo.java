/*
 * Specializes the base time-stamp information type by overriding its nonce, time, accuracy and TSA
 * name accessors. Each of these overrides simply forwards to the inherited implementation. The
 * class adds one value of its own, a hash algorithm held in FHashAlgorithm. Beyond that field, no
 * state is kept here, so reads and writes through these accessors all go through the base class.
 * create builds an instance through a class reference.
 */
package obnorix.PKI;

import java.util.Date;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;

import obnorix.Base.TElGeneralName;
import obnorix.Base.TElTSPInfo;

public class TElServerTSPInfo extends TElTSPInfo
{
	/**
	 * Nothing in this class assigns it, so getHashAlgorithm returns 0 unless a subclass or other
	 * code in the package sets it.
	 */
	protected int FHashAlgorithm;

	public TElServerTSPInfo() {
		super();
	}
	
	public byte/*unsigned char*/[] getNonce() {
		byte/*unsigned char*/[] result = new byte[0];
		result = super.getNonce();
		return result;
	}

	public int getHashAlgorithm() {
		int result = 0;
		result = FHashAlgorithm;
		return result;
	}

	public Date getTime() {
		Date result = null;
		result = super.getTime();
		return result;
	}

	public void setTime(Date value) {
		super.setTime(value);
	}

	public int getAccuracySec() {
		int result = 0;
		result = super.getAccuracySec();
		return result;
	}

	public void setAccuracySec(int value)
	{
		super.setAccuracySec(value);
	}

	public int getAccuracyMilli() {
		int result = 0;
		result = super.getAccuracyMilli();
		return result;
	}

	public void setAccuracyMilli(int value) {
		super.setAccuracyMilli(value);
	}

	public int getAccuracyMicro() {
		int result = 0;
		result = super.getAccuracyMicro();
		return result;
	}

	public void setAccuracyMicro(int value) {
		super.setAccuracyMicro(value);
	}

	public TElGeneralName getTSAName() {
		TElGeneralName result = null;
		result = super.getTSAName();
		return result;
	}

	public static TElServerTSPInfo create__fpcvirtualclassmethod__(Class classRef) {
		return new TElServerTSPInfo();
	}

	/**
	 * Looks up create__fpcvirtualclassmethod__ on classRef and invokes it, so a subclass that
	 * redeclares that method is built by its own version.
	 */
	public static TElServerTSPInfo create(Class classRef) {
		// dispatch the virtual class constructor through the given class reference
		VirtualCreateMethod method = new VirtualCreateMethod();
		new VirtualCreateMethod(classRef, "create__fpcvirtualclassmethod__", new Class[]{Class.class}).fpcDeepCopy(method);
		return method.invoke();
	}

	/**
	 * Wraps the named static factory as a callable; invoke casts the returned object to
	 * TElServerTSPInfo.
	 */
	private static final class VirtualCreateMethod extends FpcBaseProcVarType {
		public VirtualCreateMethod(Object target, String methodName, Class[] paramTypes) {
			super(target, methodName, paramTypes);
		}

		public VirtualCreateMethod(TMethod method) {
			super(method);
		}

		public VirtualCreateMethod() {
		}

		public final TElServerTSPInfo invoke() {
			return (TElServerTSPInfo) invokeObjectFunc(new Object[0]);
		}
	}
}
