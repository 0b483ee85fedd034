/*
 * Builds the dictionary for a CID font. The base class supplies Type, Subtype, BaseFont and
 * ToUnicode. createFontDict then appends references to the system info and descriptor objects, the
 * default and per-glyph widths for horizontal and vertical writing, and the CID-to-glyph map. Each
 * optional entry is written only when its value is set or non-empty. The inherited addToDocument
 * calls this override and records the object numbers the document assigns.
 */
package obnorix.PDF;

import org.freepascal.rtl.AnsistringClass;

import obnorix.Base.SBStrUtils;
import obnorix.Base.SBUtils;

public class TElPDFCIDFont extends TElPDFCustomFont 
{
	
	protected TElPDFCIDSystemInfo FCIDSystemInfo;
	protected TElPDFCIDFontDescriptor FFontDescriptor;
	/**
	 * Default width, written only when positive, so 0 or a negative value leaves DW out of the
	 * dictionary.
	 */
	protected int FDW;
	protected TElPDFMetricW FW;
	/**
	 * Written as DW2 only when it holds exactly two values. For example, {880, -1000} renders as
	 * [880 -1000], while an empty, one-element or three-element array is skipped.
	 */
	protected int[] FDW2;
	protected TElPDFMetricW2 FW2;
	/**
	 * Name form of the map, used only when FCIDToGIDMapData is empty.
	 */
	protected String FCIDToGIDMap = SBStrUtils.EmptyString;
	protected byte[] FCIDToGIDMapData = new byte[0];

	static
	{
		fpc_init_typed_consts_helper();
	}

	@Override
	protected TElPDFDictionary createFontDict(TElPDFDocument doc)
	{
		TElPDFDictionary Result = null;
		TElPDFStream stream = null;
		int[] objNum;
		int[] genNum;
		int i = 0;
		TElPDFArray arr;
		Result = super.createFontDict(doc);
		if (FCIDSystemInfo != null)
			SBPDFCore.addReferenceToDictionary(Result, "CIDSystemInfo", doc.createReference(FCIDSystemInfo.FObjNum, FCIDSystemInfo.FGenNum));
		
		if (FFontDescriptor != null)
			SBPDFCore.addReferenceToDictionary(Result, "FontDescriptor", doc.createReference(FFontDescriptor.FObjNum, FFontDescriptor.FGenNum));
		
		if (FDW > 0)
			SBPDFCore.addIntObjectToDictionary(Result, "DW", FDW);
		
		if (FW.FCount > 0)
			Result.add(SBUtils.bytesOfString(AnsistringClass.CreateFromLiteralStringBytes("W", (short)0)), FW.createWidthArray(doc));
		
		if ((FDW2 != null ? FDW2.length : 0) == 2)
		{
		    arr = new TElPDFArray(doc.FPDFFile);
		    arr.setRender(true);
		    SBPDFCore.addIntObjectToArray(arr, FDW2[0]);
		    SBPDFCore.addIntObjectToArray(arr, FDW2[1]);
		    Result.add(SBUtils.bytesOfString("DW2"), arr);
		}
		
		if (FW2.FCount > 0)
			Result.add(SBUtils.bytesOfString("W2"), FW2.createWidthArray(doc));
		
		// Embedded map bytes take priority. When data is present, a compressed stream is made its
		// own indirect object and referenced, and the name in FCIDToGIDMap is not written.
		if ((getCIDToGIDMapData() != null ? getCIDToGIDMapData().length : 0) > 0)
		{
			stream = SBPDFCore.createStream(doc.FPDFFile);
		    stream.setStream(FCIDToGIDMapData);
		    SBPDFCore.compressStream(stream, false);
		    // receive the object and generation numbers of the new indirect object
		    objNum = new int[] { i };
		    genNum = new int[] { i };
		    doc.createIndirectObject(stream, objNum, genNum);
		    SBPDFCore.addReferenceToDictionary(Result, "CIDToGIDMap", doc.createReference(objNum[0], genNum[0]));
		}
		else
		{
			if ((getCIDToGIDMap() == null ? 0 : getCIDToGIDMap().length()) > 0)
				SBPDFCore.addNameObjectToDictionary(Result, "CIDToGIDMap", FCIDToGIDMap);
			
		}
		return Result;
	}

	public TElPDFCIDFont()
	{
		super();
		// FW and FW2 are created here and freed in Destroy, while the system info and descriptor
		// are only dropped there.
		FW = new TElPDFMetricW();
		FW2 = new TElPDFMetricW2();
		FCIDSystemInfo = null;
		FFontDescriptor = null;
		FDW = 0;
		FDW2 = new int[0];
	}

	@Override 
	public void Destroy()
	{
		// Each release helper works on a one-element holder, and the field is reassigned from the
		// holder afterwards so it picks up whatever the helper left there.
		Object[] fw = new Object[] { FW };
		SBUtils.freeAndNil(fw);
		FW = (TElPDFMetricW) fw[0];
		Object[] fw2 = new Object[] { FW2 };
		SBUtils.freeAndNil(fw2);
		FW2 = (TElPDFMetricW2) fw2[0];
		String[] map = new String[] { FCIDToGIDMap };
		SBUtils.releaseString(map);
		FCIDToGIDMap = map[0];
		byte[][] mapData = new byte[][] { FCIDToGIDMapData };
		SBUtils.releaseArray(mapData);
		FCIDToGIDMapData = mapData[0];
		int[][] dw2 = new int[][] { FDW2 };
		SBUtils.releaseArray(dw2);
		FDW2 = dw2[0];
		FCIDSystemInfo = null;
		FFontDescriptor = null;
		super.Destroy();
	}

	
	public TElPDFCIDSystemInfo getCIDSystemInfo()
	
	{
		TElPDFCIDSystemInfo result = null;
		result = FCIDSystemInfo;
		return result;
	}

	public void setCIDSystemInfo(TElPDFCIDSystemInfo value)
	
	{
		FCIDSystemInfo = value;
	}

	
	public TElPDFCIDFontDescriptor getFontDescriptor()
	
	{
		TElPDFCIDFontDescriptor result = null;
		result = FFontDescriptor;
		return result;
	}

	public void setFontDescriptor(TElPDFCIDFontDescriptor value)
	
	{
		FFontDescriptor = value;
	}

	
	public int getDW()
	
	{
		int result = 0;
		result = FDW;
		return result;
	}

	public void setDW(int value)
	
	{
		FDW = value;
	}

	
	public TElPDFMetricW getW()
	
	{
		TElPDFMetricW result = null;
		result = FW;
		return result;
	}

	
	public int[] getDW2()
	
	{
		int[] result = new int[0];
		result = FDW2;
		return result;
	}

	public void setDW2(int[] value)
	
	{
		FDW2 = value;
	}

	
	public TElPDFMetricW2 getW2()
	
	{
		TElPDFMetricW2 result = null;
		result = FW2;
		return result;
	}

	public void setW2(TElPDFMetricW2 value)
	
	{
		FW2 = value;
	}

	
	public String getCIDToGIDMap()
	
	{
		String result = "";
		result = FCIDToGIDMap;
		return result;
	}

	public void setCIDToGIDMap(String value)
	
	{
		FCIDToGIDMap = value;
	}

	
	public byte[] getCIDToGIDMapData()
	
	{
		byte[] result = new byte[0];
		result = FCIDToGIDMapData;
		return result;
	}

	public void setCIDToGIDMapData(byte[] value)
	
	{
		FCIDToGIDMapData = value;
	}

	public static void fpc_init_typed_consts_helper()
	{
	}

}
