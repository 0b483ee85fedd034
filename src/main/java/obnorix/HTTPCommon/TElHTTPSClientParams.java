/*
 * Carries the state of one HTTPS client request between processing steps: the URL with any new or
 * relocation URL, the request method code, content length and type, the server status code,
 * redirection and reconnect flags, and two lists of streams. Every member is a plain field with a
 * getter and a setter that make no checks and have no side effects. There is no constructor, so
 * until set the strings and lists are null, the numbers 0 and the flags false.
 */
package obnorix.HTTPCommon;

import org.freepascal.rtl.TObject;

import obnorix.Base.TSBObjectList;

public class TElHTTPSClientParams extends TObject {
    protected boolean FDoReconnect;
    protected boolean FIntoDataRedirection;
    protected String FRelocationURL;
    /**
     * Held as a plain int code; this class gives its values no meaning.
     */
    protected int FRequestMethod;
    /**
     * Starts at 0, unlike TElHTTPParams, which starts its length at -1.
     */
    protected long FContentLength;
    protected String FContentType;
    /**
     * Both stream lists are held by reference: each setter keeps the list it is given, and nothing
     * here creates or frees them.
     */
    protected TSBObjectList FSentStreams;
    protected TSBObjectList FDataStreams;
    protected int FServerStatusCode;
    protected String FURL;
    protected String FNewURL;
    protected boolean FAllowRedirection;

    static {
        fpc_init_typed_consts_helper();
    }

    public boolean getDoReconnect() { boolean result = false; result = FDoReconnect; return result; }
    public void setDoReconnect(boolean value) { FDoReconnect = value; }
    public boolean getIntoDataRedirection() { boolean result = false; result = FIntoDataRedirection; return result; }
    public void setIntoDataRedirection(boolean value) { FIntoDataRedirection = value; }
    public String getRelocationURL() { String result = ""; result = FRelocationURL; return result; }
    public void setRelocationURL(String value) { FRelocationURL = value; }
    public int getRequestMethod() { int result = 0; result = FRequestMethod; return result; }
    public void setRequestMethod(int value) { FRequestMethod = value; }
    public long getContentLength() { long result = 0; result = FContentLength; return result; }
    public void setContentLength(long value) { FContentLength = value; }
    public String getContentType() { String result = ""; result = FContentType; return result; }
    public void setContentType(String value) { FContentType = value; }
    public TSBObjectList getSentStreams() { TSBObjectList result = null; result = FSentStreams; return result; }
    public void setSentStreams(TSBObjectList value) { FSentStreams = value; }
    public TSBObjectList getDataStreams() { TSBObjectList result = null; result = FDataStreams; return result; }
    public void setDataStreams(TSBObjectList value) { FDataStreams = value; }
    public boolean getAllowRedirection() { boolean result = false; result = FAllowRedirection; return result; }
    public void setAllowRedirection(boolean value) { FAllowRedirection = value; }
    public String getNewURL() { String result = ""; result = FNewURL; return result; }
    public void setNewURL(String value) { FNewURL = value; }
    public int getServerStatusCode() { int result = 0; result = FServerStatusCode; return result; }
    public void setServerStatusCode(int value) { FServerStatusCode = value; }
    public String getURL() { String result = ""; result = FURL; return result; }
    public void setURL(String value) { FURL = value; }

    public static void fpc_init_typed_consts_helper() {}
}
