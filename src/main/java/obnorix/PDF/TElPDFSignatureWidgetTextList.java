/*
 * Keeps an ordered list of widget text entries backed by an ArrayList and owns every entry in it.
 * Each add overload ends in add(TElPDFSignatureWidgetText) or the no-argument add and returns the
 * result of add_2 for the new element. delete, clear and Destroy Free the entries they remove, so
 * an entry handed in by reference belongs to the list from then on. Index lookups and delete throw
 * EElPDFError 720899 for any index outside 0..getCount()-1.
 */
package obnorix.PDF;

import org.freepascal.rtl.TObject;

import obnorix.Base.ArrayList;
import obnorix.Base.SBUtils;

public class TElPDFSignatureWidgetTextList extends TObject {
    protected ArrayList FTextDataList;

    static {
        fpc_init_typed_consts_helper();
    }

    public final int getCount(){
        int result;
        result = FTextDataList.getCount();
        return result;
    }

    /**
     * With 3 entries, indexes 0 to 2 pass; -1 or 3 throws, and the bad index is put into the
     * message.
     */
    protected final TElPDFSignatureWidgetText getTextData(int AIndex){
        TElPDFSignatureWidgetText result = null;
        if ((AIndex < 0) || (getCount() <= AIndex))
            throw new EElPDFError(720899, "Index out of bounds (%d)", AIndex);
        result = (TElPDFSignatureWidgetText)(FTextDataList.getItem(AIndex));
        return result;
    }

    public TElPDFSignatureWidgetTextList() {
        super();
        FTextDataList = new ArrayList();
    }

    public void Destroy() {
        // Entries are freed while the list still holds them; freeing the list first would leave
        // them unreachable.
        clear();
        // freeAndNil takes a one-element array standing in for a var parameter
        Object[] list = new Object[] { FTextDataList };
        SBUtils.freeAndNil(list);
        FTextDataList = (ArrayList) list[0];
        super.Destroy();
    }

    /**
     * Uniform size: the one AFontSize goes into both the X and the Y font size.
     */
    public final int add(String AText, double ALeft, double ATop, double AFontSize){
        int result = 0;
        result = add(AText, ALeft, ATop, AFontSize, AFontSize);
        return result;
    }

    /**
     * Builds a fresh entry, so its font resource stays "T1_0" and its custom data stays empty.
     */
    public final int add(String AText, double ALeft, double ATop, double AFontSizeX, double AFontSizeY){
        int result = 0;
        TElPDFSignatureWidgetText AData = null;
        AData = new TElPDFSignatureWidgetText();

        AData.setText(AText);
        AData.setX(ALeft);
        AData.setY(ATop);
        AData.setFontSizeX(AFontSizeX);
        AData.setFontSizeY(AFontSizeY);

        result = add(AData);
        return result;
    }

    /**
     * A null entry is not stored; -1 tells the caller that nothing was added.
     */
    public final int add(TElPDFSignatureWidgetText AData){
        int result = 0;

        if (AData == null) result = -1;
        else
            result = FTextDataList.add_2(AData);
        return result;
    }

    public final int add(){
        int result = 0;

        result = FTextDataList.add_2(new TElPDFSignatureWidgetText());
        return result;
    }

    public final void delete(int AIndex){
        if ((AIndex < 0) || (getCount() <= AIndex))
            throw new EElPDFError(720899, "Index out of bounds (%d)", AIndex);
        ((TElPDFSignatureWidgetText)(FTextDataList.getItem(AIndex))).Free();
        FTextDataList.removeAt(AIndex);
    }

    public final void clear(){
        int AIndex = 0;

        for (AIndex = 0; AIndex <= FTextDataList.getCount()-1; AIndex++)
        {
            ((TElPDFSignatureWidgetText)(FTextDataList.getItem(AIndex))).Free();
            // Each slot is nulled after its entry is freed, so no freed object stays reachable
            // through the list before it is emptied.
            FTextDataList.setItem(AIndex, null);
        }

        FTextDataList.clear();
    }

    /**
     * Public route to the same bounds-checked lookup.
     */
    public final TElPDFSignatureWidgetText getTextDataPublic(int AIndex){
        TElPDFSignatureWidgetText result = null;
        result = getTextData(AIndex);
        return result;
    }

    public static void fpc_init_typed_consts_helper() {}
}
