package obnorix.PDF;

/** A font descriptor: metrics and flags of a font, and optionally its embedded TrueType program. */
public class TElPDFFontDescriptor extends TElPDFCustomFontObject
{
	protected String FFontName = "";
	protected int FFlags = 32;
	protected int[] FFontBBox = new int[4];
	protected double FItalicAngle;
	protected int FAscent, FDescent, FCapHeight, FStemV;
	protected byte[] FFontFile2 = new byte[0];

	@Override
	protected TElPDFDictionary createDict(TElPDFDocument doc)
	{
		TElPDFDictionary r = new TElPDFDictionary(doc.FPDFFile);
		SBPDFCore.addNameObjectToDictionary(r, "Type", "FontDescriptor");
		SBPDFCore.addNameObjectToDictionary(r, "FontName", FFontName);
		SBPDFCore.addIntObjectToDictionary(r, "Flags", FFlags);
		TElPDFArray box = new TElPDFArray(doc.FPDFFile);
		for (int v : FFontBBox)
			SBPDFCore.addIntObjectToArray(box, v);
		box.setRender(true);
		SBPDFCore.put(r, "FontBBox", box);
		TElPDFReal angle = new TElPDFReal(doc.FPDFFile);
		angle.setRealValue(FItalicAngle);
		SBPDFCore.put(r, "ItalicAngle", angle);
		SBPDFCore.addIntObjectToDictionary(r, "Ascent", FAscent);
		SBPDFCore.addIntObjectToDictionary(r, "Descent", FDescent);
		SBPDFCore.addIntObjectToDictionary(r, "CapHeight", FCapHeight);
		SBPDFCore.addIntObjectToDictionary(r, "StemV", FStemV);
		if (FFontFile2.length > 0)
		{
			TElPDFStream s = SBPDFCore.createStream(doc.FPDFFile);
			s.setStream(FFontFile2);
			SBPDFCore.addIntObjectToDictionary(s.getDict(), "Length1", FFontFile2.length);
			SBPDFCore.compressStream(s, false);
			SBPDFCore.put(r, "FontFile2", doc.newObject(s));
		}
		r.setRender(true);
		return r;
	}

	public String getFontName() { return FFontName; }
	public void setFontName(String v) { FFontName = v; }
	public int getFlags() { return FFlags; }
	public void setFlags(int v) { FFlags = v; }
	public int[] getFontBBox() { return FFontBBox; }
	public void setFontBBox(int llx, int lly, int urx, int ury) { FFontBBox = new int[] { llx, lly, urx, ury }; }
	public double getItalicAngle() { return FItalicAngle; }
	public void setItalicAngle(double v) { FItalicAngle = v; }
	public int getAscent() { return FAscent; }
	public void setAscent(int v) { FAscent = v; }
	public int getDescent() { return FDescent; }
	public void setDescent(int v) { FDescent = v; }
	public int getCapHeight() { return FCapHeight; }
	public void setCapHeight(int v) { FCapHeight = v; }
	public int getStemV() { return FStemV; }
	public void setStemV(int v) { FStemV = v; }
	/** A TrueType font program to embed; empty leaves the font unembedded. */
	public byte[] getFontFile2() { return FFontFile2; }
	public void setFontFile2(byte[] v) { FFontFile2 = v == null ? new byte[0] : v; }
}
