/*
 * Keeps the header values common to an HTTP message: content length, type and range, date, raw
 * header text, custom headers and cookies. Length and the three range values start at -1 and the
 * date at the Java epoch. Both header lists are created in the constructor and released in
 * Destroy. assign copies one instance's values onto another, and subclasses must supply clone_2.
 */
package obnorix.HTTPCommon;

import java.util.Date;

import org.freepascal.rtl.TObject;

import obnorix.Base.SBUtils;
import obnorix.Base.TElStringList;

public abstract class TElHTTPParams extends TObject {
    /**
     * Both lists belong to this object and have getters but no setters, so callers edit them in
     * place.
     */
    protected TElStringList FCookies;
    protected TElStringList FCustomHeaders;
    protected long FContentLength;
    protected long FContentRangeStart;
    protected long FContentRangeEnd;
    protected long FContentRangeFullSize;
    protected String FContentType = "";
    protected Date FDate;
    protected String FRawHeaders;

    static {
        fpc_init_typed_consts_helper();
    }

    public long getContentLength() { long result = 0; result = FContentLength; return result; }
    public void setContentLength(long value) { FContentLength = value; }
    public long getContentRangeStart() { long result = 0; result = FContentRangeStart; return result; }
    public void setContentRangeStart(long value) { FContentRangeStart = value; }
    public long getContentRangeEnd() { long result = 0; result = FContentRangeEnd; return result; }
    public void setContentRangeEnd(long value) { FContentRangeEnd = value; }
    public long getContentRangeFullSize() { long result = 0; result = FContentRangeFullSize; return result; }
    public void setContentRangeFullSize(long value) { FContentRangeFullSize = value; }
    public String getContentType() { String result = ""; result = FContentType; return result; }
    public void setContentType(String value) { FContentType = value; }
    public TElStringList getCookies() { TElStringList result = null; result = FCookies; return result; }
    public TElStringList getCustomHeaders() { TElStringList result = null; result = FCustomHeaders; return result; }
    public String getRawHeaders() { String result = ""; result = FRawHeaders; return result; }
    public void setRawHeaders(String value) { FRawHeaders = value; }
    public Date getDate() { Date result = null; result = FDate; return result; }
    public void setDate(Date value) { FDate = value; }

    public TElHTTPParams() {
        super();
        // -1 is the starting value for the length and for each range field, so a fresh object
        // holds -1 in each until a value is set.
        FContentLength = -1;
        // new Date(0) is the Java epoch, not the current time.
        FDate = new Date(0);
        FContentRangeStart = -1;
        FContentRangeEnd = -1;
        FContentRangeFullSize = -1;
        FRawHeaders = "";
        FCustomHeaders = new TElStringList();
        FCookies = new TElStringList();
    }

    @Override
    public void Destroy() {
        Object[] ObjArr;
        ObjArr = new Object[]{ FCustomHeaders };
        SBUtils.freeAndNil(ObjArr);
        FCustomHeaders = (TElStringList)ObjArr[0];
        ObjArr = new Object[]{ FCookies };
        SBUtils.freeAndNil(ObjArr);
        FCookies = (TElStringList)ObjArr[0];
        String[] StrArr;
        StrArr = new String[]{ FRawHeaders };
        SBUtils.releaseString(StrArr);
        FRawHeaders = StrArr[0];
        // FContentType is cleared by assigning an empty string directly instead of going through
        // releaseString.
        FContentType = "";
        super.Destroy();
    }

    /**
     * A Source of any other type is ignored without error. The header and cookie lists are copied
     * into this object's own lists through TElStringList.assign, while FDate is shared, so both
     * objects point to the same mutable Date. FContentRangeFullSize and FRawHeaders are not copied
     * and keep this object's values.
     */
    public void assign(TObject Source) {
		if (Source instanceof TElHTTPParams) {
			FCustomHeaders.assign(((TElHTTPParams)Source).FCustomHeaders);
			FCookies.assign(((TElHTTPParams)Source).FCookies);
			FContentLength = ((TElHTTPParams)Source).FContentLength;
			FContentType = ((TElHTTPParams)Source).FContentType;
			FContentRangeStart = ((TElHTTPParams)Source).FContentRangeStart;
			FContentRangeEnd = ((TElHTTPParams)Source).FContentRangeEnd;
			FDate = ((TElHTTPParams)Source).FDate;
		}
    }

    /**
     * Each subclass builds its own copy; TElHTTPParams itself is abstract and cannot be
     * instantiated.
     */
    public abstract TObject clone_2();

    public static void fpc_init_typed_consts_helper() {}
}
