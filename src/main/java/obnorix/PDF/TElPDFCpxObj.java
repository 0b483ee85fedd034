/*
 * Adds a leading byte sequence to a PDF object, defaulting to the owning file's newline and
 * replaceable through setBefore.
 */
package obnorix.PDF;

import obnorix.Base.SBUtils;

public class TElPDFCpxObj extends TElPDFObject 
{
	
	protected byte[] sp_before;

	static
	{
		fpc_init_typed_consts_helper();
	}

	public final void setBefore(byte[] value)
	{
		
		sp_before = SBUtils.cloneArray(value);
	}

	public TElPDFCpxObj(TElPDFFile owner)
	{
		super(owner);
		sp_before = SBUtils.bytesOfString(owner.getNewLine());
	}

	@Override 
	public void Destroy()
	{
		byte[][] before = new byte[][] { sp_before };
		SBUtils.releaseArray(before);
		sp_before = before[0];
		super.Destroy();
	}

	
	/**
	 * Returns the stored array itself.
	 */
	public byte[] getBefore()
	
	{
		byte[] result = new byte[0];
		result = sp_before;
		return result;
	}

	/**
	 * This constructor leaves sp_before null, unlike the constructor that takes an owner.
	 */
	public TElPDFCpxObj()
	{
	}

	public static void fpc_init_typed_consts_helper()
	{
	}

}
