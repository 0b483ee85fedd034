/*
 * Holds the fields common to every font dictionary and writes them into the document.
 * addToDocument calls the overridable createFontDict, registers the result as an indirect object
 * and keeps the assigned numbers in FObjNum and FGenNum. Subclasses override createFontDict, call
 * this version first and append their own entries. Other objects reference the font through those
 * numbers.
 */
package obnorix.PDF;

import org.freepascal.rtl.TObject;

import obnorix.Base.SBStrUtils;
import obnorix.Base.SBUtils;

public class TElPDFCustomFont extends TObject 
{
	
	/**
	 * Zero until addToDocument runs; TElPDFCompositeFont treats an FObjNum of 0 as not yet added.
	 */
	protected int FObjNum;
	protected int FGenNum;
	protected String FSubtype = SBStrUtils.EmptyString;
	protected String FBaseFont = SBStrUtils.EmptyString;
	protected String FResourceName = SBStrUtils.EmptyString;
	protected byte[] FToUnicode = new byte[0];

	static
	{
		fpc_init_typed_consts_helper();
	}

	protected final TElPDFIndirect addToDocument(TElPDFDocument doc)
	{
		TElPDFIndirect Result = null;
		TElPDFDictionary d = null;

		// The dictionary, and any stream objects it needs, are created before the font's own
		// indirect object is registered.
		d = createFontDict(doc);
		// the document assigns the object and generation numbers through these holders
		int[] objNum = new int[] { FObjNum };
		int[] genNum = new int[] { FGenNum };
		Result = doc.createIndirectObject(d, objNum, genNum);
		FObjNum = objNum[0];
		FGenNum = genNum[0];
		return Result;
	}

	protected TElPDFDictionary createFontDict(TElPDFDocument doc)
	{
		TElPDFDictionary Result = null;
		TElPDFStream stream = null;
		int[] objNum;
		int[] genNum;
		int i = 0;
		
		Result = new TElPDFDictionary(doc.FPDFFile);
		Result.setRender(true);
		// Type, Subtype and BaseFont are always written, even when the names are empty.
		SBPDFCore.addNameObjectToDictionary(Result, "Type", "Font");
		SBPDFCore.addNameObjectToDictionary(Result, "Subtype", FSubtype);
		SBPDFCore.addNameObjectToDictionary(Result, "BaseFont", FBaseFont);
		
		// A non-empty ToUnicode array becomes a compressed stream stored as its own indirect
		// object and referenced by number. A null or empty one omits the entry.
		if ((FToUnicode != null ? FToUnicode.length : 0) > 0)
		{
			stream = SBPDFCore.createStream(doc.FPDFFile);
		    stream.setStream(FToUnicode);
		    SBPDFCore.compressStream(stream, false);
		    // receive the object and generation numbers of the new indirect object
		    objNum = new int[] { i };
		    genNum = new int[] { i };
		    doc.createIndirectObject(stream, objNum, genNum);
		    SBPDFCore.addReferenceToDictionary(Result, "ToUnicode", doc.createReference(objNum[0], genNum[0]));
		}
		return Result;
	}

	public TElPDFCustomFont()
	{
		super();
		FObjNum = 0;
		FGenNum = 0;
	}

	@Override 
	public void Destroy()
	{
		String[] subtype = new String[] { FSubtype };
		SBUtils.releaseString(subtype);
		FSubtype = subtype[0];
		String[] baseFont = new String[] { FBaseFont };
		SBUtils.releaseString(baseFont);
		FBaseFont = baseFont[0];
		String[] resourceName = new String[] { FResourceName };
		SBUtils.releaseString(resourceName);
		FResourceName = resourceName[0];
		byte[][] toUnicode = new byte[][] { FToUnicode };
		SBUtils.releaseArray(toUnicode);
		FToUnicode = toUnicode[0];
		super.Destroy();
	}

	
	public String getSubtype()
	
	{
		String result = "";
		result = FSubtype;
		return result;
	}

	public void setSubtype(String value)
	
	{
		FSubtype = value;
	}

	
	public String getBaseFont()
	
	{
		String result = "";
		result = FBaseFont;
		return result;
	}

	public void setBaseFont(String value)
	
	{
		FBaseFont = value;
	}

	
	public String getResourceName()
	
	{
		String result = "";
		result = FResourceName;
		return result;
	}

	public void setResourceName(String value)
	
	{
		FResourceName = value;
	}

	
	public byte[] getToUnicode()
	
	{
		byte[] result = new byte[0];
		result = FToUnicode;
		return result;
	}

	public void setToUnicode(byte[] value)
	
	{
		FToUnicode = value;
	}

	public static void fpc_init_typed_consts_helper()
	{
	}

}
