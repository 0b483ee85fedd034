/*
 * Holds a body part reference as a path of integer ids and converts it to and from ASN.1.
 * saveToTag fills a caller-supplied constructed tag as a SEQUENCE of INTEGERs and refuses an empty
 * path. loadFromTag reads every child of a constructed tag back into the array. Both methods throw
 * EElCertificateRequestError when the tag is not constructed.
 */
package obnorix.PKI;

import org.freepascal.rtl.system;

import obnorix.Base.SBASN1Tree;
import obnorix.Base.SBUtils;
import obnorix.Base.TElASN1ConstrainedTag;
import obnorix.Base.TElASN1CustomTag;
import obnorix.Base.TElASN1SimpleTag;

public class TElBodyPartPath extends TElBodyPartReference
{
	/**
	 * Null only when the array constructor is given null; the default constructor sets it to
	 * empty.
	 */
	int[] FBodyPartPath;
	public final int[] getBodyPartPath()
	{
		int[] result = new int[0];
		// Returns the field's array reference itself.
		result = FBodyPartPath;
		return result;
	}
	public final void setBodyPartPath(int[] value)
	{
		FBodyPartPath = SBUtils.cloneArray(value);
	}
	
	/**
	 * Stores the reference in a provided tag.
	 * @param tag A tag to store the reference.
	 * @exception EElCertificateRequestError An error has happened.
	 */
	@Override
	protected void saveToTag(TElASN1CustomTag tag)
	{
		// A null or empty path is rejected, so a saved path always carries at least one id.
		if ((FBodyPartPath != null ? FBodyPartPath.length : 0) != 0)
		{
			if (!(tag instanceof TElASN1ConstrainedTag))
				throw new EElCertificateRequestError("Wrong ASN.1 tag type");
			TElASN1ConstrainedTag constrTag = (TElASN1ConstrainedTag)tag;
			constrTag.setTagId((byte)0x30);
			for (int i = 0, iCount = FBodyPartPath.length - 1; i <= iCount; i++)
			{
				// For example, the path {1, 4} becomes two INTEGER children, 1 and 4, in order.
				SBASN1Tree.asn1WriteInteger((TElASN1SimpleTag)constrTag.getField(constrTag.addField(false)), FBodyPartPath[i]);
			}
		}
		else
		{
			throw new EElCertificateRequestError("BodyPartPath property should contain at least one value");
		}
	}
	
	/**
	 * Loads reference from a provided tag.
	 * @param tag A tag to load data from.
	 * @exception EElCertificateRequestError An error has happened.
	 */
	@Override
	protected void loadFromTag(TElASN1CustomTag tag)
	{
		if (!(tag instanceof TElASN1ConstrainedTag))
			throw new EElCertificateRequestError("Wrong ASN.1 tag type");
		TElASN1ConstrainedTag constrTag = (TElASN1ConstrainedTag)tag;
		// Sized to the child count, so zero children gives an empty path here even though
		// saveToTag refuses to write one.
		FBodyPartPath = (int [])system.fpc_setlength_dynarr_generic(FBodyPartPath, new int[constrTag.getCount()], false,true);
		for (int i = 0, iCount = constrTag.getCount() - 1; i <= iCount; i++)
		{
			FBodyPartPath[i] = SBASN1Tree.asn1ReadInteger((TElASN1SimpleTag)constrTag.getField(i));
		}
	}
	
	public TElBodyPartPath()
	{
		super();
		FBodyPartPath = new int [0];
	}
	
	public TElBodyPartPath(int[] bodyPartPath)
	{
		super();
		// Stores the given array as is, whereas the setter passes it through cloneArray.
		FBodyPartPath = bodyPartPath;
	}
	
	public void Destroy()
	{
		// Same holder pattern as the batch attribute: releaseArray may replace the reference,
		// which is then copied back.
		int[][] TMP_FBodyPartPath = new int[1][];
		system.fpc_initialize_array_dynarr(TMP_FBodyPartPath,0);
		TMP_FBodyPartPath[0] = FBodyPartPath;
		SBUtils.releaseArray(TMP_FBodyPartPath);
		FBodyPartPath = TMP_FBodyPartPath[0];
		super.Destroy();
	}
	
	
	static
	{
		fpc_init_typed_consts_helper();
	}
	
	
	// Initialization of typed constants
	//--------------------------------------------------------------------------------------------------
	public static void fpc_init_typed_consts_helper()
	{
	}
}
