/*
 * Extends the font descriptor dictionary with an optional Lang name and an optional CIDSet stream.
 * createDict calls the base version first and appends these two entries to its result.
 */
package obnorix.PDF;

import obnorix.Base.SBStrUtils;
import obnorix.Base.SBUtils;

public class TElPDFCIDFontDescriptor extends TElPDFFontDescriptor 
{
	
	protected String FLang = SBStrUtils.EmptyString;
	/**
	 * Stays null until set, and a null or empty array leaves CIDSet out of the dictionary.
	 */
	protected byte[] FCIDSet;

	static
	{
		fpc_init_typed_consts_helper();
	}

	@Override
	protected TElPDFDictionary createDict(TElPDFDocument doc)
	{
		TElPDFDictionary Result = null;
		TElPDFStream stream = null;
		int[] objNum;
		int[] genNum;
		int i = 0;
		
		Result = super.createDict(doc);
		
		if ((FLang == null ? 0 : FLang.length()) > 0)
			SBPDFCore.addNameObjectToDictionary(Result, "Lang", FLang);
		
		// Non-empty CIDSet bytes are compressed into a stream that is registered as a separate
		// indirect object before the reference to it is added.
		if ((FCIDSet != null ? FCIDSet.length : 0) > 0)
		{
			stream = SBPDFCore.createStream(doc.FPDFFile);
		    stream.setStream(FCIDSet);
		    SBPDFCore.compressStream(stream, false);
		    // receive the object and generation numbers of the new indirect object
		    objNum = new int[] { i };
		    genNum = new int[] { i };
		    doc.createIndirectObject(stream, objNum, genNum);
		    SBPDFCore.addReferenceToDictionary(Result, "CIDSet", doc.createReference(objNum[0], genNum[0]));
		}
		return Result;
	}

	@Override 
	public void Destroy()
	{
		String[] lang = new String[] { FLang };
		SBUtils.releaseString(lang);
		FLang = lang[0];
		super.Destroy();
	}

	
	public String getLang()
	
	{
		String result = "";
		result = FLang;
		return result;
	}

	public void setLang(String value)
	
	{
		FLang = value;
	}

	
	public byte[] getCIDSet()
	
	{
		byte[] result = new byte[0];
		result = FCIDSet;
		return result;
	}

	public void setCIDSet(byte[] value)
	
	{
		FCIDSet = value;
	}

	public static void fpc_init_typed_consts_helper()
	{
	}

}
