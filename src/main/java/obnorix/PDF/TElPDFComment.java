/*
 * Keeps a PDF comment line in the object's raw data as a '%' marker, the comment bytes and the
 * file's end-of-line bytes. getComment parses that data and setComment rebuilds it.
 */
package obnorix.PDF;

import org.freepascal.rtl.system;

import obnorix.Base.SBStrUtils;

public class TElPDFComment extends TElPDFObject
{
	
	static
	{
		fpc_init_typed_consts_helper();
	}

	  /**
	   * Returns empty and leaves ftypeerr true when the data is empty or does not start with '%'.
	   * Otherwise it copies the bytes from offset 1 on and clears ftypeerr.
	   */
	  protected final byte[] rCmt()
	  {
	    byte[] Result = new byte[0];
		Result = new byte[0];
		this.ftypeerr = true;
	    if (((FData != null ? FData.length : 0) < 1) || ((FData[0] & 0xff) != '%'))
	    {
	      return Result;
	    }
	    Result = SBStrUtils.copy(FData, 1, (FData != null ? FData.length : 0) - 1);
	    ftypeerr = false;
	    return Result;
	  }

	  protected final void wCmt(byte[] x)
	  {
		  byte[][] tmp0 = null;
		  byte[][] tmp1 = null;
		  // Sizes the data to the comment length plus one for '%' plus the EOL length. For
		  // example, 3 comment bytes and a 2-byte EOL give 6 bytes: '%' at 0, the comment at 1..3
		  // and the EOL at 4..5.
		  FData = (byte[])system.fpc_setlength_dynarr_generic(FData, new byte[((x != null ? x.length : 0) + 1) + ((FFile.pdf_eol() != null ? FFile.pdf_eol().length : 0))], false, true);
		  FData[0] = (byte)'%';
		  tmp0 = new byte[][]{FData};
		  SBPDFCore.arrCpy(x, 0, tmp0, 1, (x != null ? x.length : 0));
		  FData = tmp0[0];
		  tmp1 = new byte[][]{FData};
		  SBPDFCore.arrCpy(FFile.pdf_eol(), 0, tmp1, (x != null ? x.length : 0) + 1, (FFile.pdf_eol() != null ? FFile.pdf_eol().length : 0));
		  FData = tmp1[0];
	  }

	@Override 
	public void setData(byte[] value)
	{
		// rCmt runs only to refresh ftypeerr for the new data; its result is discarded.
		super.setData(value);
		rCmt();
	}

	public TElPDFComment(TElPDFFile owner)
	{
		super(owner);
		sp_after = new byte[0];
	}

	@Override
	public TElPDFObject createCopy()
	{
		TElPDFObject Result = null;
		TElPDFComment cmt = null;
		Result = new TElPDFComment(FFile);
		cmt = (TElPDFComment) Result;
		copyBaseProps(cmt);
		cmt.setComment(getComment());
		return Result;
	}

	
	public final byte[] getComment()
	
	{
		byte[] result = new byte[0];
		result = rCmt();
		return result;
	}

	public final void setComment(byte[] value)
	
	{
		wCmt(value);
	}

	public TElPDFComment()
	{
	}

	public static void fpc_init_typed_consts_helper()
	{
	}

}
