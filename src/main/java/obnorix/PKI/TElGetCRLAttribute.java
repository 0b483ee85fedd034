/*
 * Models the CMC get-CRL control attribute: the issuer's distinguished name, an optional CRL name,
 * an optional time and optional reason flags, encoded as an ASN.1 SEQUENCE. saveToBuffer writes
 * the issuer first and each optional part only when it is set. A null CRL name, the zero OLE date
 * and zero flags each mean that part is unset. loadFromBuffer reverses this, telling the optional
 * parts apart by position and tag. Destroy frees the issuer and CRL name objects, so the attribute
 * owns what its setters receive.
 */
package obnorix.PKI;

import java.util.Date;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;

import obnorix.Base.SBASN1;
import obnorix.Base.SBConstants;
import obnorix.Base.SBUtils;
import obnorix.Base.TByteArrayConst;
import obnorix.Base.TElASN1ConstrainedTag;
import obnorix.Base.TElASN1CustomTag;
import obnorix.Base.TElASN1SimpleTag;
import obnorix.Base.TElGeneralName;
import obnorix.Base.TElRelativeDistinguishedName;
import obnorix.Base.TSBInteger;

public class TElGetCRLAttribute extends TElControlAttribute 
{
	TElRelativeDistinguishedName FIssuerName = null;
	TElGeneralName FCRLName = null;
	/**
	 * The zero OLE date marks the time as unset, and saveToBuffer compares against it before
	 * writing a time field.
	 */
	Date FTime = SBUtils.dateTimeFromOADate(0.0);
	/**
	 * Zero means no reason flags; any nonzero value is encoded by SBCMC.writeReasonFlags.
	 */
	int FReasonFlags = 0;

	@Override 
	public byte[] getOID()
	{
		byte[] result = new byte[0];
		result = TByteArrayConst.assign(SBConstants.SB_CMC_OID_GET_CRL);
		return result;
	}

	public final TElRelativeDistinguishedName getIssuerName()
	{
		TElRelativeDistinguishedName result = null;
		result = FIssuerName;
		return result;
	}

	public final void setIssuerName(TElRelativeDistinguishedName value)
	{
		FIssuerName = value;
	}

	public final TElGeneralName getCRLName()
	{
		TElGeneralName result = null;
		result = FCRLName;
		return result;
	}

	public final void setCRLName(TElGeneralName value)
	{
		FCRLName = value;
	}

	public final Date getTime()
	{
		Date result = null;
		result = FTime;
		return result;
	}

	public final void setTime(Date value)
	{
		FTime = value;
	}

	public final int getReasons()
	{
		int result = 0;
		result = FReasonFlags;
		return result;
	}

	public final void setReasons(int value)
	{
		FReasonFlags = value;
	}

	@Override 
	public void Destroy()
	{
		// Frees the owned issuer and CRL name objects, leaving both fields null before the base
		// Destroy runs.
		if (FIssuerName != null)
		{
			Object[] tempObject0 = new Object[]{ FIssuerName };
			SBUtils.freeAndNil(tempObject0);
			FIssuerName = (TElRelativeDistinguishedName)(tempObject0[0]);
		}
		if (FCRLName != null)
		{
			Object[] tempObject1 = new Object[]{ FCRLName };
			SBUtils.freeAndNil(tempObject1);
			FCRLName = (TElGeneralName)(tempObject1[0]);
		}
		super.Destroy();
	}

	@Override 
	public boolean saveToBuffer(byte[] buffer, int offset, TSBInteger size)
	{
		boolean result = false;
		TElASN1ConstrainedTag constrField = null;
		TElASN1SimpleTag field = null;
		int i = 0;
		TElASN1ConstrainedTag outerSeq = TElASN1ConstrainedTag.createInstance();
		try
		{
			outerSeq.setTagId((byte)(0x30));

			constrField = (TElASN1ConstrainedTag)(outerSeq.getField(outerSeq.addField(true)));

			// The issuer name is written in every case and must be set before saving, since it is
			// used without a null check.
			FIssuerName.saveToTag(constrField);

			if (FCRLName != null)
			{
				field = (TElASN1SimpleTag)(outerSeq.getField(outerSeq.addField(false)));

				FCRLName.saveToTag(field);
			}

			// The time is written only when it differs from the zero OLE date, with the content
			// from writeGeneralizedTime and the field's own header switched off.
			if (!FTime.equals(SBUtils.dateTimeFromOADate(0.0)))
			{
				field = (TElASN1SimpleTag)(outerSeq.getField(outerSeq.addField(false)));
				field.setWriteHeader(false);
				field.setContent(SBASN1.writeGeneralizedTime(FTime));
			}

			if (FReasonFlags != 0)
			{
				field = (TElASN1SimpleTag)(outerSeq.getField(outerSeq.addField(false)));
				field.setWriteHeader(false);
				field.setContent(SBCMC.writeReasonFlags(FReasonFlags));
			}
			result = outerSeq.saveToBuffer(buffer,offset,size);
			i = 0;
		}
		finally
		{
			// The temporary tree is freed even when an exception escapes, e.g. from a null issuer
			// name.
			Object[] tempObject2 = new Object[]{ outerSeq };
			SBUtils.freeAndNil(tempObject2);
			outerSeq = (TElASN1ConstrainedTag)(tempObject2[0]);
		};
		return result;
	}

	@Override 
	public void loadFromBuffer(byte[] buffer, int offset, int size)
	{
		TElASN1ConstrainedTag attrSeq = null;
		TElASN1CustomTag field = null;
		TElASN1ConstrainedTag constrField = null;
		boolean indirectCRLNameIsRead = false;
		int i = 0;
		int fields = 0;

		TElASN1ConstrainedTag outerSeq = TElASN1ConstrainedTag.createInstance();
		try
		{
			if (!outerSeq.loadFromBuffer(buffer,offset,size))
				throw new EElCertificateRequestError("Control attribute values is corrupted");

			// The buffer must decode to exactly one constrained element, the attribute's own
			// sequence.
			if ((outerSeq.getCount() != 1) || (!outerSeq.getField(0).getIsConstrained()))
				throw new EElCertificateRequestError("Control attribute values is corrupted");

			attrSeq = (TElASN1ConstrainedTag)(outerSeq.getField(0));

			// One to four fields are allowed: the issuer name plus at most a CRL name, a time and
			// reason flags.
			if ((attrSeq.getCount() < 1) || (attrSeq.getCount() > 4))
				throw new EElCertificateRequestError("Control attribute values is corrupted");

			if (!attrSeq.getField(0).getIsConstrained())
				throw new EElCertificateRequestError("Control attribute values is corrupted");

			constrField = (TElASN1ConstrainedTag)(attrSeq.getField(0));
			// A new issuer name object is created on each load and filled from the first field; if
			// it does not parse, the load throws.
			FIssuerName = new TElRelativeDistinguishedName();

			if (!FIssuerName.loadFromTag(constrField, false))
				throw new EElCertificateRequestError("Control attribute values is corrupted");

			// FCRLName, FTime and FReasonFlags are not reset before the loop, so parts missing
			// from the input keep their earlier values.
			indirectCRLNameIsRead = false;
			i = 1;
			// Example: for fields [name, GeneralizedTime, BIT STRING], if field 1 does not load as
			// a general name it is retried at i = 1 and taken as the time (tag 0x18). At i = 2 the
			// BIT STRING (0x03) becomes the reason flags, and any other tag throws.
			while (attrSeq.getCount() > i)
			{
				field = attrSeq.getField(i);
				// Only position 1 may hold a CRL name, and the flag limits that attempt to one
				// try.
				if ((i == 1) && !indirectCRLNameIsRead)
				{
					FCRLName = new TElGeneralName();

					if (!FCRLName.loadFromTag(field))
					{
						Object[] tempObject3 = new Object[]{ FCRLName };
						SBUtils.freeAndNil(tempObject3);
						FCRLName = (TElGeneralName)(tempObject3[0]);
						// Setting the flag and skipping i++ sends field 1 through the else
						// branches on the next pass.
						indirectCRLNameIsRead = true;
						// not a CRL name: examine the same field again as time or reasons
						continue;
					}
				}
				else
					if (((i == 1) || (i == 2)) && (field.checkType((byte)(0x18), false)))
						FTime = SBUtils.generalizedTimeToDateTime(SBUtils.stringOfBytes(((TElASN1SimpleTag)(field)).getContent()));
					else
						if (!field.checkType((byte)(0x03), false))
							throw new EElCertificateRequestError("Control attribute values is corrupted");
						else
							FReasonFlags = SBCMC.readReasonFlags(((TElASN1SimpleTag)(field)).getContent());
				i++;
			}
			fields = 0;
		}
		finally
		{
			Object[] tempObject4 = new Object[]{ outerSeq };
			SBUtils.freeAndNil(tempObject4);
			outerSeq = (TElASN1ConstrainedTag)(tempObject4[0]);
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

		public final TElGetCRLAttribute invoke()
		{
			Object[] args = null;
			args = new Object[0];
			return (TElGetCRLAttribute)(this.invokeObjectFunc(args));
		}
	}

	public static TElGetCRLAttribute create__fpcvirtualclassmethod__(Class __fpcvirtualclasstype__)
	{
		return new TElGetCRLAttribute();
	}

	public static TElGetCRLAttribute create(Class __fpcvirtualclasstype__)
	{
		// Builds a procedure variable naming the static factory for the given class, deep-copies
		// it into procvar and invokes it to get the new instance.
		VirtualCreateProcVar procvar = new VirtualCreateProcVar();
		((VirtualCreateProcVar)((Object)(new VirtualCreateProcVar(__fpcvirtualclasstype__, "create__fpcvirtualclassmethod__",new Class[] { Class.class }))))
			.fpcDeepCopy(procvar);
		return procvar.invoke();
	}


}
