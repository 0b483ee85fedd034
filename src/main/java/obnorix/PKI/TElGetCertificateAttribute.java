/*
 * Models the CMC get-certificate control attribute, which identifies a certificate by its issuer
 * (a general name) and its serial number (an int). Both are encoded as an ASN.1 SEQUENCE of two
 * fields. saveToBuffer builds that sequence in a temporary tag tree and encodes it into the
 * buffer. loadFromBuffer parses the buffer, checks its shape strictly and fills both fields. In
 * both directions the temporary tree is freed in a finally block.
 */
package obnorix.PKI;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;

import obnorix.Base.SBASN1Tree;
import obnorix.Base.SBConstants;
import obnorix.Base.SBUtils;
import obnorix.Base.TByteArrayConst;
import obnorix.Base.TElASN1ConstrainedTag;
import obnorix.Base.TElASN1SimpleTag;
import obnorix.Base.TElGeneralName;
import obnorix.Base.TSBInteger;

public class TElGetCertificateAttribute extends TElControlAttribute 
{
	TElGeneralName FIssuerName;
	/**
	 * The serial number is held as a Java int and is written and read as the sequence's INTEGER
	 * field.
	 */
	int FSerialNumber;

	@Override 
	public byte[] getOID()
	{
		byte[] result = new byte[0];
		result = TByteArrayConst.assign(SBConstants.SB_CMC_OID_GET_CERT);
		return result;
	}

	public final TElGeneralName getIssuerName()
	{
		TElGeneralName result = null;
		result = FIssuerName;
		return result;
	}

	public final void setIssuerName(TElGeneralName value)
	{
		FIssuerName = value;
	}

	public final int getSerialNumber()
	{
		int result = 0;
		result = FSerialNumber;
		return result;
	}

	public final void setSerialNumber(int value)
	{
		FSerialNumber = value;
	}

	@Override 
	public void Destroy()
	{
		// Only the reference is cleared. Unlike the get-CRL attribute, the issuer name object is
		// not freed here.
		FIssuerName = null;
		super.Destroy();
	}

	@Override 
	public boolean saveToBuffer(byte[] buffer, int offset, TSBInteger size)
	{
		boolean result = false;
		TElASN1SimpleTag field = null;
		int i = 0;

		TElASN1ConstrainedTag outerSeq = TElASN1ConstrainedTag.createInstance();
		try
		{
			outerSeq.setTagId((byte)(0x30));

			// The issuer comes first, as a simple tag filled by the general name's saveToTag;
			// FIssuerName must be set, since it is used without a null check.
			field = (TElASN1SimpleTag)(outerSeq.getField(outerSeq.addField(false)));
			FIssuerName.saveToTag(field);

			field = (TElASN1SimpleTag)(outerSeq.getField(outerSeq.addField(false)));
			// The serial number follows as the second element, an INTEGER.
			SBASN1Tree.asn1WriteInteger(field, FSerialNumber);

			result = outerSeq.saveToBuffer(buffer,offset,size);
			i = 0;
		}
		finally
		{
			Object[] tempObject0 = new Object[]{ outerSeq };
			SBUtils.freeAndNil(tempObject0);
			outerSeq = (TElASN1ConstrainedTag)(tempObject0[0]);
		};
		return result;
	}

	@Override 
	public void loadFromBuffer(byte[] buffer, int offset, int size)
	{
		int i = 0;
		TElASN1ConstrainedTag attrSeq = null;

		TElASN1ConstrainedTag tempSeq = TElASN1ConstrainedTag.createInstance();
		try
		{
			if (!tempSeq.loadFromBuffer(buffer,offset,size))
				throw new EElCertificateRequestError("Control attribute values is corrupted");

			// The buffer must decode to exactly one constrained element.
			if ((tempSeq.getCount() != 1) || (!tempSeq.getField(0).getIsConstrained()))
				throw new EElCertificateRequestError("Control attribute values is corrupted");

			attrSeq = (TElASN1ConstrainedTag)(tempSeq.getField(0));

			// That element must be a constructed SEQUENCE (0x30) of exactly two fields whose
			// second is an INTEGER (0x02); the first is validated only by loading it as a general
			// name.
			if (!attrSeq.checkType((byte)(0x30), true) || (attrSeq.getCount() != 2) || (!attrSeq.getField(1).checkType((byte)(0x02), false)))
				throw new EElCertificateRequestError("Control attribute values is corrupted");

			// A new general name object replaces the reference on each load.
			FIssuerName = new TElGeneralName();
			if (!FIssuerName.loadFromTag(attrSeq.getField(0)))
				throw new EElCertificateRequestError("Control attribute values is corrupted");
			FSerialNumber = SBASN1Tree.asn1ReadInteger((TElASN1SimpleTag)(attrSeq.getField(1)));
			i = 0;
		}
		finally
		{
			Object[] tempObject1 = new Object[]{ tempSeq };
			SBUtils.freeAndNil(tempObject1);
			tempSeq = (TElASN1ConstrainedTag)(tempObject1[0]);
		};
	}

	static {
		fpc_init_typed_consts_helper();
	}

	public static void fpc_init_typed_consts_helper() { /* no-op */ }

	private static final class VirtualCreateProcVar extends FpcBaseProcVarType
	{
		public VirtualCreateProcVar(Object obj, String methodName, Class[] paramTypes) { super(obj, methodName, paramTypes); }
		public VirtualCreateProcVar(TMethod method)      { super(method);        }
		public VirtualCreateProcVar()                    { super();              }

		public final TElGetCertificateAttribute invoke()
		{
			Object[] args = null;
			args = new Object[0];
			return (TElGetCertificateAttribute)(this.invokeObjectFunc(args));
		}
	}

	public static TElGetCertificateAttribute create__fpcvirtualclassmethod__(Class __fpcvirtualclasstype__)
	{
		return new TElGetCertificateAttribute();
	}

	public static TElGetCertificateAttribute create(Class __fpcvirtualclasstype__)
	{
		// Uses the same factory route as the other attributes: a procedure variable bound to
		// create__fpcvirtualclassmethod__ is deep-copied into procvar and invoked.
		VirtualCreateProcVar procvar = new VirtualCreateProcVar();
		((VirtualCreateProcVar)((Object)(new VirtualCreateProcVar(__fpcvirtualclasstype__, "create__fpcvirtualclassmethod__",new Class[] { Class.class }))))
			.fpcDeepCopy(procvar);
		return procvar.invoke();
	}


}
