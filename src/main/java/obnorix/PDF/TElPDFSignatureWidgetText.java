/*
 * Holds one piece of signature-widget text: the string, a custom-data string, the name of the font
 * resource to draw it with, separate horizontal and vertical font sizes, and an X/Y position.
 * Values are only stored and returned through plain accessors. Destroy releases the three strings
 * before the base class is torn down.
 */
package obnorix.PDF;

import org.freepascal.rtl.TObject;

import obnorix.Base.SBStrUtils;
import obnorix.Base.SBUtils;

public class TElPDFSignatureWidgetText extends TObject {
    String FText;

    String FCustomData;

    String FFontResourceName;

    /**
     * Horizontal and vertical sizes are kept apart so text can be scaled unevenly; the list's
     * single-size add passes one value into both.
     */
    double FFontSizeX;

    double FFontSizeY;

    double FX;

    double FY;

    static {
        fpc_init_typed_consts_helper();
    }

    public String getText(){
        return FText;
    }

    public void setText(String value){
        FText = value;
    }

    public double getFontSizeX(){
        return FFontSizeX;
    }

    public void setFontSizeX(double value){
        FFontSizeX = value;
    }

    public double getFontSizeY(){
        return FFontSizeY;
    }

    public void setFontSizeY(double value){
        FFontSizeY = value;
    }

    public double getX(){
        return FX;
    }

    public void setX(double value){
        FX = value;
    }

    public double getY(){
        return FY;
    }

    public void setY(double value){
        FY = value;
    }

    public String getFontResourceName(){
        return FFontResourceName;
    }

    public void setFontResourceName(String value){
        FFontResourceName = value;
    }

    public String getCustomData(){
        return FCustomData;
    }

    public void setCustomData(String value){
        FCustomData = value;
    }

    /**
     * A new entry has empty text and custom data, font resource "T1_0", and zero sizes and
     * position; the list's no-argument add stores an entry in exactly this state.
     */
    public TElPDFSignatureWidgetText() {
        super();
        FText = SBStrUtils.EmptyString;
        FCustomData = SBStrUtils.EmptyString;
        FFontResourceName = "T1_0";
        FFontSizeX = 0;
        FFontSizeY = 0;
        FX = 0;
        FY = 0;
    }

    public void Destroy() {
        // releaseString works on a one-element array standing in for a var parameter
        String[] text = new String[] { FText };
        SBUtils.releaseString(text);
        FText = text[0];
        String[] customData = new String[] { FCustomData };
        SBUtils.releaseString(customData);
        FCustomData = customData[0];
        String[] fontResourceName = new String[] { FFontResourceName };
        SBUtils.releaseString(fontResourceName);
        FFontResourceName = fontResourceName[0];
        // The base Destroy runs last, after this object's own strings have been released.
        super.Destroy();
    }

    public static void fpc_init_typed_consts_helper() {}
}
