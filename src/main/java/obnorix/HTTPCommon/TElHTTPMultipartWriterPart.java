/*
 * Holds the settings of one part of a multipart HTTP body: the part's header values, an optional
 * form field name and value, an optional data stream and a list of extra headers. The class only
 * stores these values and builds no headers or data itself. A new part starts with every string
 * set to SBStrUtils.EmptyString, no stream and FCloseStream false. Destroy releases the header
 * list and the strings before calling the inherited Destroy, so the part should not be used after
 * it.
 */
package obnorix.HTTPCommon;

import org.freepascal.rtl.TObject;

import obnorix.Base.SBStrUtils;
import obnorix.Base.SBUtils;
import obnorix.Base.TElStream;
import obnorix.Base.TElStringList;

public class TElHTTPMultipartWriterPart extends TObject {
    protected String FContentType;
    protected String FContentTransferEncoding;
    /**
     * Created together with the object and reachable only through getCustomHeaders, which has no
     * setter, so callers fill this same list in place; Destroy releases it.
     */
    protected TElStringList FCustomHeaders = new TElStringList();
    protected TElStream FStream;
    /**
     * Only stored here: nothing in this class reads it or closes FStream.
     */
    protected boolean FCloseStream;
    protected String FFieldName;
    protected String FFieldValue;
    protected String FFilename;
    protected String FContentID;
    protected String FContentDescription;
    protected String FContentDisposition;

    static {
        // Runs the typed-constant helper once when the class loads; the helper's body is empty, so
        // loading the class has no further effect.
        fpc_init_typed_consts_helper();
    }

// Contents of the Content-Type header.
    public String getContentType() { String result = ""; result = FContentType; return result; }
    public void setContentType(String value) { FContentType = value; }
// Contents of the Content-Transfer-Encoding header.
    public String getContentTransferEncoding() { String result = ""; result = FContentTransferEncoding; return result; }
    public void setContentTransferEncoding(String value) { FContentTransferEncoding = value; }
// Additional headers of this part.
    public TElStringList getCustomHeaders() { TElStringList result = null; result = FCustomHeaders; return result; }
// Contains the data to be sent, if a stream is wanted.
    public TElStream getStream() { TElStream result = null; result = FStream; return result; }
    public void setStream(TElStream value) { FStream = value; }
// Tells whether the stream is to be closed.
    public boolean getCloseStream() { boolean result = false; result = FCloseStream; return result; }
    public void setCloseStream(boolean value) { FCloseStream = value; }
// Contains the name of the field which this part semantically represents.
    public String getFieldName() { String result = ""; result = FFieldName; return result; }
    public void setFieldName(String value) { FFieldName = value; }
// Contains the value to be sent, if a string field is wanted.
    public String getFieldValue() { String result = ""; result = FFieldValue; return result; }
    public void setFieldValue(String value) { FFieldValue = value; }
// Contains the value for the filename attribute of the Content-Disposition header.
    public String getFilename() { String result = ""; result = FFilename; return result; }
    public void setFilename(String value) { FFilename = value; }
// Contains the value for the Content-ID header.
    public String getContentID() { String result = ""; result = FContentID; return result; }
    public void setContentID(String value) { FContentID = value; }
// Contains the value for the Content-Description header.
    public String getContentDescription() { String result = ""; result = FContentDescription; return result; }
    public void setContentDescription(String value) { FContentDescription = value; }
// Contains the value for the Content-Disposition header.
    public String getContentDisposition() { String result = ""; result = FContentDisposition; return result; }
    public void setContentDisposition(String value) { FContentDisposition = value; }

    /**
     * Every string field gets SBStrUtils.EmptyString rather than null, so each getter returns that
     * value until a setter is called; FCustomHeaders was already built by its field initialiser.
     */
    public TElHTTPMultipartWriterPart() {
        super();
        FContentType = SBStrUtils.EmptyString;
        FContentTransferEncoding = SBStrUtils.EmptyString;
        FStream = null;
        FCloseStream = false;
        FFieldName = SBStrUtils.EmptyString;
        FFieldValue = SBStrUtils.EmptyString;
        FFilename = SBStrUtils.EmptyString;
        FContentID = SBStrUtils.EmptyString;
        FContentDescription = SBStrUtils.EmptyString;
        FContentDisposition = SBStrUtils.EmptyString;
    }

    @Override
    public void Destroy() {
        Object[] ObjArr;
        ObjArr = new Object[]{ FCustomHeaders };
        // The field is passed in a one-element array because the helper takes its argument by
        // reference; reading slot 0 back into the field is how any change the helper makes reaches
        // the field.
        SBUtils.freeAndNil(ObjArr);
        FCustomHeaders = (TElStringList)ObjArr[0];
        // The stream reference is dropped without closing or freeing the stream, whatever
        // FCloseStream holds.
        FStream = null;
        String[] StrArr;
        StrArr = new String[]{ FContentType };
        // The same wrap, call and read-back steps repeat for each string field, so a string field
        // added to the class needs its own three lines here.
        SBUtils.releaseString(StrArr);
        FContentType = StrArr[0];
        StrArr = new String[]{ FContentTransferEncoding };
        SBUtils.releaseString(StrArr);
        FContentTransferEncoding = StrArr[0];
        StrArr = new String[]{ FFieldName };
        SBUtils.releaseString(StrArr);
        FFieldName = StrArr[0];
        StrArr = new String[]{ FFieldValue };
        SBUtils.releaseString(StrArr);
        FFieldValue = StrArr[0];
        StrArr = new String[]{ FFilename };
        SBUtils.releaseString(StrArr);
        FFilename = StrArr[0];
        StrArr = new String[]{ FContentID };
        SBUtils.releaseString(StrArr);
        FContentID = StrArr[0];
        StrArr = new String[]{ FContentDescription };
        SBUtils.releaseString(StrArr);
        FContentDescription = StrArr[0];
        StrArr = new String[]{ FContentDisposition };
        SBUtils.releaseString(StrArr);
        FContentDisposition = StrArr[0];
        // The inherited Destroy runs last, after every field of this class has been released.
        super.Destroy();
    }

    public static void fpc_init_typed_consts_helper() {}
}
