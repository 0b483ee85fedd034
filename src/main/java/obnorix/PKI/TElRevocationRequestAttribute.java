/*
 * Models a CMC revocation request control attribute made of an issuer name, a serial number, a
 * reason, and an optional invalidity date, shared secret and comment. saveToBuffer builds an ASN.1
 * SEQUENCE tree from these fields and serializes it, and loadFromBuffer parses such a tree back,
 * checking each element's position and tag. On save, optional fields are omitted while they hold
 * their constructor defaults. On load, absent optional fields keep whatever value they already
 * had. The issuer name must be set before saving, because the constructor leaves it null and
 * saveToBuffer calls saveToTag on it directly.
 */
package obnorix.PKI;

import java.util.Date;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;

import obnorix.Base.SBASN1;
import obnorix.Base.SBASN1Tree;
import obnorix.Base.SBConstants;
import obnorix.Base.SBStrUtils;
import obnorix.Base.SBUtils;
import obnorix.Base.TByteArrayConst;
import obnorix.Base.TElASN1ConstrainedTag;
import obnorix.Base.TElASN1CustomTag;
import obnorix.Base.TElASN1SimpleTag;
import obnorix.Base.TElRelativeDistinguishedName;
import obnorix.Base.TSBInteger;

//============================================================================
// Revocation Request Attribute
//============================================================================
public class TElRevocationRequestAttribute extends TElControlAttribute
{

	/**
	 * Owned by this object: Destroy frees it, and loadFromBuffer replaces it with a newly created
	 * instance.
	 */
	TElRelativeDistinguishedName FIssuerName;
	int FSerialNumber; 
	int FReason;
	/**
	 * The OLE automation date 0 marks "no invalidity date"; saveToBuffer skips the field while the
	 * value equals it.
	 */
	Date FInvalidityDate;
	byte/*unsigned char*/[] FSharedSecret;
	String FComment;
	public TElRevocationRequestAttribute() {
		super();
		FIssuerName = null;
		FSerialNumber = 0;
		// Default reason is 1; it is written as an ENUMERATED value, not as an INTEGER.
		FReason = 1;
		FInvalidityDate = SBUtils.dateTimeFromOADate(0);
		FSharedSecret = SBUtils.emptyArray();
		FComment = "";
	}
	
	public byte/*unsigned char*/[] getOID() {
		byte/*unsigned char*/[] result = new byte[0];
		result = TByteArrayConst.assign(SBConstants.SB_CMC_OID_REVOKE_REQUEST);
		return result;
	}

	public final TElRelativeDistinguishedName getIssuerName() {
		TElRelativeDistinguishedName result = null;
		result = FIssuerName;
		return result;
	}

	public final void setIssuerName(TElRelativeDistinguishedName value) {
		FIssuerName = value;
	}

	public final int getSerialNumber() {
		int result = 0;
		result = FSerialNumber;
		return result;
	}

	public final void setSerialNumber(int value) {
		FSerialNumber = value;
	}

	public final int getReason() {
		int result = 0;
		result = FReason;
		return result;
	}

	public final void setReason(int value) {
		FReason = value;
	}

	public final Date getInvalidityDate() {
		Date result = null;
		result = FInvalidityDate;
		return result;
	}

	public final void setInvalidityDate(Date value) {
		FInvalidityDate = value;
	}

	public final byte/*unsigned char*/[] getSharedSecret() {
		byte/*unsigned char*/[] result = new byte[0];
		result = FSharedSecret;
		return result;
	}

	public final void setSharedSecret(byte/*unsigned char*/[] value) {
		FSharedSecret = SBUtils.cloneArray(value);
	}

	public final String getComment() {
		String result = "";
		result = FComment;
		return result;
	}

	public final void setComment(String value) {
		FComment = value;
	}

	public void Destroy()
	{
		// Frees through a one-element array so freeAndNil can clear the reference, then writes the
		// cleared value back to the field.
		if (FIssuerName != null)
		{
			Object[] issuerRef = new Object[]{FIssuerName};
			SBUtils.freeAndNil(issuerRef);
			FIssuerName = (TElRelativeDistinguishedName) issuerRef[0];
		}
		super.Destroy();
	}

	public boolean saveToBuffer(byte/*unsigned char*/[] Buffer, int offset, TSBInteger size)
	{
		boolean result;
		TElASN1SimpleTag sTag = null;
		TElASN1ConstrainedTag cTag = null;
		TElASN1ConstrainedTag top = null;
		result = false;
		top = TElASN1ConstrainedTag.createInstance();
		try
		{
			// Tag 48 (0x30) is the universal constructed SEQUENCE.
			top.setTagId((byte)48);
			// addField(true) adds a constrained child and returns its index for getField; the
			// issuer name fills it as the first element.
			cTag  = (TElASN1ConstrainedTag)(top.getField(top.addField(true)));
			FIssuerName.saveToTag(cTag);
			sTag = (TElASN1SimpleTag)(top.getField(top.addField(false)));
			SBASN1Tree.asn1WriteInteger(sTag, FSerialNumber);
			sTag = (TElASN1SimpleTag)(top.getField(top.addField(false)));
			// Encoded with the INTEGER writer and then retagged to 10, the ENUMERATED tag, so the
			// content bytes stay the same and only the tag changes.
			SBASN1Tree.asn1WriteInteger(sTag, FReason);
			sTag.setTagId((byte)10);
			// Optional elements follow in a fixed order (date, secret, comment), which
			// loadFromBuffer relies on when it checks positions.
			if (!FInvalidityDate.equals(SBUtils.dateTimeFromOADate(0)))
			{
				sTag = (TElASN1SimpleTag)(top.getField(top.addField(false)));
				// The optional fields receive fully encoded tag-length-value bytes as content, so
				// the tag's own header is turned off to avoid wrapping them a second time.
				sTag.setWriteHeader(false);
				sTag.setContent(SBASN1.writeGeneralizedTime(FInvalidityDate));
			}
			if ((FSharedSecret != null ? FSharedSecret.length : 0) > 0)
			{
				sTag = (TElASN1SimpleTag)(top.getField(top.addField(false)));
				sTag.setWriteHeader(false);
				sTag.setContent(SBASN1.writeOctetString(FSharedSecret));
			}
			if (((FComment == null)? 0: FComment.length()) > 0)
			{
				sTag = (TElASN1SimpleTag)(top.getField(top.addField(false)));
				sTag.setWriteHeader(false);
				sTag.setContent(SBASN1.writeUTF8String(FComment));
			}
			result = top.saveToBuffer(Buffer, offset, size);
		}
		finally
		{
			// The tree is freed whether serialization succeeds or throws.
			Object[] topRef = new Object[]{top};
			SBUtils.freeAndNil(topRef);
			top = (TElASN1ConstrainedTag) topRef[0];
		}
		return result;
	}

	public void loadFromBuffer(byte/*unsigned char*/[] Value, int offset, int length)
	{
		TElASN1ConstrainedTag tree = null;
		TElASN1ConstrainedTag seq = null;
		TElASN1CustomTag nextCustomTag = null;
		TElASN1CustomTag custom = null;
		int i;
		tree = TElASN1ConstrainedTag.createInstance();
		try
		{
			if (!tree.loadFromBuffer(Value, offset, length))
				throw new EElCertificateRequestError("Control attribute values is corrupted");
			
			// The buffer must hold exactly one top-level element, and that element must be
			// constructed.
			if (tree.getCount() != 1 || !tree.getField(0).getIsConstrained()) 
				throw new EElCertificateRequestError("Control attribute values is corrupted");
			
			seq = (TElASN1ConstrainedTag)(tree.getField(0));
			// Three mandatory elements plus at most three optional ones give the allowed range of
			// 3 to 6.
			if (seq.getCount() < 3 || seq.getCount() > 6)
				throw new EElCertificateRequestError("Control attribute values is corrupted");
				
			if (!seq.getField(0).getIsConstrained())
				throw new EElCertificateRequestError("Control attribute values is corrupted");
			
			FIssuerName = new  TElRelativeDistinguishedName();
			if (!FIssuerName.loadFromTag((TElASN1ConstrainedTag)(seq.getField(0)), false ))
				throw new EElCertificateRequestError("Control attribute values is corrupted");
			
			nextCustomTag = seq.getField(1);
			// Tag 2 requires an ASN.1 INTEGER for the serial number; the next check requires tag
			// 10, ENUMERATED, matching how saveToBuffer writes the reason.
			if (!nextCustomTag.checkType((byte)2, false))
				throw new EElCertificateRequestError("Control attribute values is corrupted");
				
			FSerialNumber = SBASN1Tree.asn1ReadInteger(((TElASN1SimpleTag)(nextCustomTag)));
			nextCustomTag = seq.getField(2);
			if (!nextCustomTag.checkType((byte)10, false))
				throw new EElCertificateRequestError("Control attribute values is corrupted");
				
			FReason = SBASN1Tree.asn1ReadInteger(((TElASN1SimpleTag)(nextCustomTag)));
			// Optional elements are matched by tag and position: a GeneralizedTime (24) only at
			// index 3, an OCTET STRING (4) at index 3 or 4, and a UTF8String (12) at any index.
			// For example, five elements ending in OCTET STRING and UTF8String set the secret at
			// i=3 and the comment at i=4, while a GeneralizedTime at index 4 throws. A repeated
			// UTF8String overwrites the comment, so the last one wins.
			i = 3;
			while (seq.getCount() > i)
			{
				custom = seq.getField(i);
				if (i == 3 && custom.checkType((byte)24, false))
					FInvalidityDate = SBUtils.generalizedTimeToDateTime(SBUtils.stringOfBytes(((TElASN1SimpleTag)(custom)).getContent()));
				else
					if ((i == 3 || i == 4) && custom.checkType((byte)4, false))
						FSharedSecret = ((TElASN1SimpleTag)(custom)).getContent();
					else
						if (custom.checkType((byte)12, false))
							FComment = SBStrUtils.utf8ToStr(((TElASN1SimpleTag)(custom)).getContent());
						else
							throw new EElCertificateRequestError("Control attribute values is corrupted");
				i++;
			}
		}
		finally
		{
			// Frees the parse tree on every exit, including the paths that throw.
			Object[] treeRef = new Object[]{tree};
			SBUtils.freeAndNil(treeRef);
			tree = (TElASN1ConstrainedTag) treeRef[0];
		}
	}

	public static TElRevocationRequestAttribute create__fpcvirtualclassmethod__(Class classRef) {
		return new TElRevocationRequestAttribute();
	}

	/**
	 * Dispatches construction through the method named create__fpcvirtualclassmethod__ found on
	 * classRef.
	 */
	public static TElRevocationRequestAttribute create(Class classRef) {
		// dispatch the virtual class constructor through the given class reference
		VirtualCreateMethod method = new VirtualCreateMethod();
		new VirtualCreateMethod(classRef, "create__fpcvirtualclassmethod__", new Class[]{Class.class}).fpcDeepCopy(method);
		return method.invoke();
	}

	private static final class VirtualCreateMethod extends FpcBaseProcVarType {
		public VirtualCreateMethod(Object target, String methodName, Class[] paramTypes) {
			super(target, methodName, paramTypes);
		}

		public VirtualCreateMethod(TMethod method) {
			super(method);
		}

		public VirtualCreateMethod() {
		}

		public final TElRevocationRequestAttribute invoke() {
			return (TElRevocationRequestAttribute) invokeObjectFunc(new Object[0]);
		}
	}

}
