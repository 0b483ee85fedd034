/*
 * Orders TElPDFNameValuePair items by their name strings via SBUtils.compareStr; any other item
 * type fails the casts with a ClassCastException.
 */
package obnorix.PDF;

import java.util.Comparator;

import org.freepascal.rtl.TObject;

import obnorix.Base.SBUtils;

class TEmbeddedFilesSortFunc extends TObject implements Comparator {
    public final int compare(Object ptr1, Object ptr2) {
        int result = 0;
        result = SBUtils.compareStr(((TElPDFNameValuePair)ptr1).FName.getStr(), ((TElPDFNameValuePair)ptr2).FName.getStr());
        return result;
    }

}
