/*
 * Builds a Type0 font dictionary that points at one descendant font and carries an encoding,
 * either as an embedded stream or as a name. createFontDict extends the base font entries and,
 * when needed, adds the descendant to the document itself so that its reference has assigned
 * numbers.
 */
package obnorix.PDF;

import obnorix.Base.SBStrUtils;
import obnorix.Base.SBUtils;

public class TElPDFCompositeFont extends TElPDFCustomFont 
{
	
	protected TElPDFCustomFont FDescendantFonts;
	protected String FEncoding;
	protected byte[] FEncodingData;

	static
	{
		fpc_init_typed_consts_helper();
	}

	@Override
	protected TElPDFDictionary createFontDict(TElPDFDocument doc)
	{
		TElPDFDictionary Result = null;
		TElPDFArray arr = null;
		TElPDFStream stream = null;
		int[] objNum;
		int[] genNum;
		int i = 0;
		
		Result = super.createFontDict(doc);
		
		// Embedded encoding data wins over the name. When present it becomes a compressed stream
		// object, and FEncoding is not written.
		if ((FEncodingData != null ? FEncodingData.length : 0) > 0)
		{
			stream = SBPDFCore.createStream(doc.FPDFFile);
		    stream.setStream(FEncodingData);
		    SBPDFCore.compressStream(stream, false);
		    // receive the object and generation numbers of the new indirect object
		    objNum = new int[] { i };
		    genNum = new int[] { i };
		    doc.createIndirectObject(stream, objNum, genNum);
		    SBPDFCore.addReferenceToDictionary(Result, "Encoding", doc.createReference(objNum[0], genNum[0]));
		}
		else
		{
			if ((FEncoding == null ? 0 : FEncoding.length()) > 0)
				SBPDFCore.addNameObjectToDictionary(Result, "Encoding", FEncoding);
			
		}
		
		if (FDescendantFonts != null)
		{
			// An object number of 0 means the descendant has not been added yet. Once
			// addToDocument has stored its numbers, later calls reuse the existing object instead
			// of writing it again.
			if (FDescendantFonts.FObjNum == 0)
				FDescendantFonts.addToDocument(doc);
			
			// DescendantFonts is written as an array holding exactly one reference.
			arr = new TElPDFArray(doc.FPDFFile);
		    arr.setRender(true);
		    arr.add(doc.createReference(FDescendantFonts.FObjNum, FDescendantFonts.FGenNum));
		    Result.add(SBUtils.bytesOfString("DescendantFonts"), arr);
		}
		return Result;
	}

	public TElPDFCompositeFont()
	{
		super();
		FSubtype = "Type0";
		FEncoding = SBStrUtils.EmptyString;
		FDescendantFonts = null;
		FEncodingData = new byte[0];
	}

	@Override 
	public void Destroy()
	{
		byte[][] encodingData = new byte[][] { FEncodingData };
		SBUtils.releaseArray(encodingData);
		FEncodingData = encodingData[0];
		String[] encoding = new String[] { FEncoding };
		SBUtils.releaseString(encoding);
		FEncoding = encoding[0];
		// The descendant is only dropped here, not destroyed.
		FDescendantFonts = null;
		super.Destroy();
	}

	
	public TElPDFCustomFont getDescendantFonts()
	
	{
		TElPDFCustomFont result = null;
		result = FDescendantFonts;
		return result;
	}

	public void setDescendantFonts(TElPDFCustomFont value)
	
	{
		FDescendantFonts = value;
	}

	
	public String getEncoding()
	
	{
		String result = "";
		result = FEncoding;
		return result;
	}

	public void setEncoding(String value)
	
	{
		FEncoding = value;
	}

	
	public byte[] getEncodingData()
	
	{
		byte[] result = new byte[0];
		result = FEncodingData;
		return result;
	}

	public void setEncodingData(byte[] value)
	
	{
		FEncodingData = value;
	}

	public static void fpc_init_typed_consts_helper()
	{
	}

}
