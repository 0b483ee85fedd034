/*
 * Describes a simple PDF font, by default subtype Type1 with base font Helvetica, and turns its
 * settings into a font dictionary. createFontDict starts from the base class dictionary and adds
 * optional entries: Name, Encoding (as a name or as a reference to an encoding object), a
 * FontDescriptor reference, FirstChar and LastChar, and a Widths array. Referenced objects that
 * are not yet in the document are added first, so building the dictionary can change the document.
 * The encoding object and the descriptor are held by reference only, and Destroy clears them
 * without freeing them.
 */
package obnorix.PDF;

import obnorix.Base.SBConstants;
import obnorix.Base.SBStrUtils;
import obnorix.Base.SBUtils;
import obnorix.Base.TByteArrayConst;

public class TElPDFSimpleFont extends TElPDFCustomFont {
    protected String FEncoding;

    protected TElPDFEncoding FEncodingObject;

    protected String FFontName;

    protected TElPDFFontDescriptor FFontDescriptor;

    protected int FFirstChar;

    protected int FLastChar;

    protected int[] FWidths;

    static {
        fpc_init_typed_consts_helper();
    }

    public String getEncoding(){
        return FEncoding;
    }

    public void setEncoding(String value){
        FEncoding = value;
    }

    public TElPDFEncoding getEncodingObject(){
        TElPDFEncoding result = null;
        result = FEncodingObject;
        return result;
    }

    public void setEncodingObject(TElPDFEncoding value){
        FEncodingObject = value;
    }

    public TElPDFFontDescriptor getFontDescriptor(){
        TElPDFFontDescriptor result = null;
        result = FFontDescriptor;
        return result;
    }

    public void setFontDescriptor(TElPDFFontDescriptor value){
        FFontDescriptor = value;
    }

    public String getFontName(){
        return FFontName;
    }

    public void setFontName(String value){
        FFontName = value;
    }

    public int getFirstChar(){
        int result = 0;
        result = FFirstChar;
        return result;
    }

    public void setFirstChar(int value){
        FFirstChar = value;
    }

    public int getLastChar(){
        int result = 0;
        result = FLastChar;
        return result;
    }

    public void setLastChar(int value){
        FLastChar = value;
    }

    public int[] getWidths(){
        int[] result = new int[0];
        result = FWidths;
        return result;
    }

    public void setWidths(int[] value){
        FWidths = value;
    }

    protected TElPDFDictionary createFontDict(TElPDFDocument doc){
        TElPDFDictionary result = null;
        TElPDFArray WArr = null;
        int i = 0;
        TElPDFReal real = null;

        result = super.createFontDict(doc);

        // Name is written only when FFontName is non-empty; null counts as empty.
        if (((FFontName == null) ? 0 : FFontName.length()) > 0)
            SBPDFCore.addNameObjectToDictionary(result, "Name", FFontName);

        // An encoding object takes precedence over the FEncoding name; when both are set, only the
        // reference is written.
        if (FEncodingObject == null)
        {
            if (((FEncoding == null) ? 0 : FEncoding.length()) > 0)
                SBPDFCore.addNameObjectToDictionary(result, "Encoding", FEncoding);
        }
        else
        {
            // An FObjNum of 0 is treated as not yet added, so the object is added to the document
            // before its number and generation go into the reference.
            if (FEncodingObject.FObjNum == 0)
                FEncodingObject.addToDocument(doc);
            SBPDFCore.addReferenceToDictionary(result, "Encoding", doc.createReference(FEncodingObject.FObjNum, FEncodingObject.FGenNum));
        }

        if (FFontDescriptor != null)
        {
            // The same rule applies to the descriptor: it is added on first use and then only
            // referenced.
            if (FFontDescriptor.FObjNum == 0)
                FFontDescriptor.addToDocument(doc);
            SBPDFCore.addReferenceToDictionary(result, "FontDescriptor", doc.createReference(FFontDescriptor.FObjNum, FFontDescriptor.FGenNum));
        }

        // The two keys are always written together once either is positive; for example, FirstChar
        // 0 with LastChar 255 writes both. Widths are written independently of this range.
        if ((FFirstChar > 0) || (FLastChar > 0))
        {
            SBPDFCore.addIntObjectToDictionary(result, "FirstChar", FFirstChar);
            SBPDFCore.addIntObjectToDictionary(result, "LastChar", FLastChar);
        }

        if (((FWidths != null) ? FWidths.length : 0) > 0)
        {
            // Rendering is off while the array is configured and filled, and is turned back on
            // once it is complete. Elements are separated by a space, the array is followed by
            // CRLF, and nothing goes before it.
            WArr = new TElPDFArray(doc.FPDFFile);
            WArr.setRender(false);
            WArr.setBetween(TByteArrayConst.assign(SBConstants.SpaceByteArray));
            WArr.setAfter(TByteArrayConst.assign(SBConstants.CRLFByteArray));
            WArr.setBefore(SBUtils.emptyArray());

            for (i = 0; i <= FWidths.length-1; i++)
            {
                // Each width goes in as an integer value of a real object with no trailing bytes,
                // so only the array's space separator sits between the numbers.
                real = new TElPDFReal(doc.FPDFFile);
                real.setIntValue(FWidths[i]);
                real.setAfter(SBUtils.emptyArray());
                WArr.add(real);
            }

            WArr.setRender(true);
            // Widths is added directly with its key converted to bytes, rather than through a
            // SBPDFCore helper.
            result.add(SBUtils.bytesOfString("Widths"), WArr);
        }

        return result;
    }

    /**
     * With these defaults, createFontDict adds none of its optional entries to a new font.
     */
    public TElPDFSimpleFont() {
        super();
        FSubtype = "Type1";
        FBaseFont = "Helvetica";
        FEncoding = SBStrUtils.EmptyString;
        FFontName = SBStrUtils.EmptyString;
        FEncodingObject = null;
        FFontDescriptor = null;

        FFirstChar = 0;
        FLastChar = 0;
        FWidths = new int[0];
    }

    public void Destroy() {
        // the release helpers take one-element arrays standing in for var parameters
        String[] encoding = new String[] { FEncoding };
        SBUtils.releaseString(encoding);
        FEncoding = encoding[0];
        String[] fontName = new String[] { FFontName };
        SBUtils.releaseString(fontName);
        FFontName = fontName[0];
        int[][] widths = new int[][] { FWidths };
        SBUtils.releaseArray(widths);
        FWidths = widths[0];
        // The encoding object and the descriptor are only dropped, not freed; whoever supplied
        // them keeps ownership.
        FEncodingObject = null;
        FFontDescriptor = null;
        super.Destroy();
    }

    public static void fpc_init_typed_consts_helper() {}
}
