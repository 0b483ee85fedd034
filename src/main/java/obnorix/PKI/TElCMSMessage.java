/*
 * Wraps a PKCS#7 message together with the stream it was read from and an optional content object,
 * and drives the message's lifecycle. reset frees the current message and content and puts a new
 * empty message in place. createNew prepares content from a stream or a buffer. open loads a
 * message from a stream, with optional detached content. save writes the message to a stream other
 * than the source. afterLoad and beforeSave are empty here; open and save call them at fixed
 * points.
 */
package obnorix.PKI;

import obnorix.Base.SBRandom;
import obnorix.Base.SBUtils;
import obnorix.Base.TElPKCS7Message;
import obnorix.Base.TElStream;
import obnorix.Base.TSBBaseObject;

public class TElCMSMessage extends TSBBaseObject 
{
	static
	{
		fpc_init_typed_consts_helper();
	}

    protected TElPKCS7Message FMessage;
    protected TElStream FStream;
    protected boolean FDetached;
    protected boolean FUseUndefSize;
    protected boolean FNew;
    protected boolean FReadOnly;
    protected TElCMSContent FContent;

    protected void afterLoad()
    {

    }

    protected void beforeSave()
    {

    }

    /**
     * reset runs from the constructor, clear, both createNew overloads, open and Destroy. Each of
     * these therefore starts with a fresh message, no content and no source stream.
     */
    protected void reset()
    {
        FNew = true;
        if (FMessage != null)
        {
            Object[] messageRef = new Object[] { FMessage };
            SBUtils.freeAndNil(messageRef);
            FMessage = (TElPKCS7Message) messageRef[0];
        }
        // A new message always replaces the old one, so FMessage is non-null once reset returns.
        FMessage = new TElPKCS7Message();
        if (FContent != null)
        {
            Object[] contentRef = new Object[] { FContent };
            SBUtils.freeAndNil(contentRef);
            FContent = (TElCMSContent) contentRef[0];
        }
        FStream = null;
    }

    public TElCMSMessage()
    {
        super();
        FUseUndefSize = true;
        FReadOnly = false;
        FContent = null;
        reset();
    }

    @Override
    public void Destroy()
    {
        // reset frees the content and leaves a fresh message in place, which is then freed here.
        reset();
        Object[] messageRef = new Object[] { FMessage };
        SBUtils.freeAndNil(messageRef);
        FMessage = (TElPKCS7Message) messageRef[0];
        super.Destroy();
    }

    public final void clear()
    {
        reset();
    }

    public final void createNew(TElStream s, long offset, long size)
    {
        reset();
        SBRandom.sbRndSeed(SBUtils.emptyArray());
        FContent = new TElCMSContent();
        FContent.init(s, offset, size);
    }

    public final void createNew(byte[] buffer, int offset, int size)
    {
        reset();
        SBRandom.sbRndSeed(SBUtils.emptyArray());
        FContent = new TElCMSContent();
        FContent.init(buffer, offset, size);
    }

    public final void open(TElStream s, TElStream detachedStream, long offset, long detachedSize)
    {
        int e = 0;
        reset();
        // Loading happens before FNew or FStream change. On a nonzero code, the object keeps the
        // state reset left, and the code is passed into the exception.
        e = FMessage.loadFromStream(s, FReadOnly, (int) offset);
        if (e == 0)
        {
            SBRandom.sbRndSeed(SBUtils.emptyArray());
            FNew = false;
            // The source stream is kept so that save can refuse to write back into it.
            FStream = s;
            if (detachedStream == null)
                FContent = null;
            else 
            {
                FContent = new TElCMSContent();
                // Detached content is read from offset 0 of its own stream, up to detachedSize.
                FContent.init(detachedStream, 0L, detachedSize);
            }
            // The size style found in the loaded message becomes the setting that save writes
            // back.
            this.FUseUndefSize = FMessage.getUseUndefSize();
            afterLoad();
        }
        else 
            throw new EElCMSError(9232, e, "Failed to load CMS message, error %d", e);
    }

    public final void save(TElStream outStream)
    {
        // A null output stream makes save do nothing.
        if (outStream != null)
        {
            if (FStream == outStream)
                throw new EElCMSError(9287, "Cannot save message to source stream");
            SBRandom.sbRndSeed(SBUtils.emptyArray());
            // The current FUseUndefSize is pushed into the message first, and beforeSave then runs
            // just before the message is written.
            FMessage.setUseUndefSize(FUseUndefSize);
            beforeSave();
            FMessage.saveToStream(outStream);
        }
    }

    public final void close()
    {
        // Only the inner message is reset; FContent and FStream stay as they are.
        FMessage.reset();
    }

    public TElCMSContent getContent()
    {
        return FContent;
    }

    public boolean getDetached()
    {
        return FDetached;
    }

    public void setDetached(boolean Value)
    {
        FDetached = Value;
    }

    public boolean getUseUndefSize()
    {
        return FUseUndefSize;
    }

    public void setUseUndefSize(boolean Value)
    {
        FUseUndefSize = Value;
    }

    public boolean getReadOnly()
    {
        return FReadOnly;
    }

    public void setReadOnly(boolean v)
    {
        FReadOnly = v;
    }

    public static void fpc_init_typed_consts_helper()
    {
    }
}
