package obnorix.PDF;
import org.freepascal.rtl.TObject;
import obnorix.Base.TSBBoolean;

public class TElPDFFile extends TObject
{
    protected TPDFAssembleType fAssembleType;
    protected TSBPDFCreateTemporaryStreamEvent fOnCreateTemporaryStream;
    protected TSBBoolean FFreeTempStream;
    protected boolean FPromptReassemble;
    protected boolean FXRefStreamsUsed;
    protected String FNewLine;
    protected boolean FContainsObjectStreams;
    protected boolean FSkipObjLoadingFromObjStream;
    protected TSBPDFProgressEvent FOnProgress;
    protected TSBPDFCallbackFunc FOnDecryptStream;

    /**
     * The value is stored as given; no check is made here.
     */
    public void setAssembleType(TPDFAssembleType value)
    {
        fAssembleType = value;
    }

    /**
     * See if reassemble prompts are set.
     */
    public boolean getPromptReassemble() {
        return FPromptReassemble;
    }

    /**
     * See if reassemble prompts are set.
     */
    public void setPromptReassemble(boolean value) {
        this.FPromptReassemble = value;
    }

    /**
     * Indicates if cross reference stream are used in the document.
     */
    public boolean getXRefStreamsUsed() {
        return this.FXRefStreamsUsed;
    }

    /**
     * Indicates if document contains objects saved in streams.
     */
    public boolean getContainsObjectStreams() {
        return this.FContainsObjectStreams;
    }

    /**
     * Indicates if loading objects from object streams is skipped.
     */
    public boolean getSkipObjLoadingFromObjStream() {
        return this.FSkipObjLoadingFromObjStream;
    }

    /**
     * Indicates if loading objects from object streams is skipped.
     */
    public void setSkipObjLoadingFromObjStream(boolean value) {
        this.FSkipObjLoadingFromObjStream = value;
    }

    /**
     * <p> Indicates if document is encrypted. </p>
     */
    public final boolean getEncrypted() {
        // Delegates to isEncrypted, so subclasses that override it change this result too.
        return isEncrypted();
    }

    /**
     * LineEnding for the document.
     */
    public String getNewLine() {
        return this.FNewLine;
    }

    /**
     * LineEnding for the document.
     */
    public void setNewLine(String value) {
        this.FNewLine = value;
    }

    /**
     * Called when the instance of TElPDFFile requires temporary stream.
     * Returns a copy of the handler.
     */
    public TSBPDFCreateTemporaryStreamEvent getOnCreateTemporaryStream() {
        TSBPDFCreateTemporaryStreamEvent event = new TSBPDFCreateTemporaryStreamEvent();
        // The stored handler is deep-copied into a fresh object, so changing the returned event
        // does not alter the handler this file calls.
        this.fOnCreateTemporaryStream.fpcDeepCopy(event);
        return event;
    }

    /**
     * Called when the instance of TElPDFFile requires temporary stream.
     */
    public void setOnCreateTemporaryStream(TSBPDFCreateTemporaryStreamEvent value) {
        // The argument is deep-copied into the existing field object rather than stored, so later
        // changes to the caller's object have no effect here and the field keeps its identity;
        // passing null throws.
        value.fpcDeepCopy(this.fOnCreateTemporaryStream);
    }

    /**
     * Called when there is a progress in processing a long operation.
     * Returns a copy of the handler.
     */
    public TSBPDFProgressEvent getOnProgress() {
        TSBPDFProgressEvent event = new TSBPDFProgressEvent();
        this.FOnProgress.fpcDeepCopy(event);
        return event;
    }

    /**
     * Called when there is a progress in processing a long operation.
     */
    public void setOnProgress(TSBPDFProgressEvent value) {
       // Same copy-in rule as the temporary-stream setter: the value is copied, not kept.
       value.fpcDeepCopy(this.FOnProgress);
    }

    /**
     * Called when the instance of TElPDFFile needs to decrypt a stream.
     * Returns a copy of the handler.
     */
    public TSBPDFCallbackFunc getOnDecryptStream() {
        TSBPDFCallbackFunc func = new TSBPDFCallbackFunc();
        this.FOnDecryptStream.fpcDeepCopy(func);
        return func;
    }

    /**
     * Called when the instance of TElPDFFile needs to decrypt a stream.
     */
    public void setOnDecryptStream(TSBPDFCallbackFunc value) {
        // Copied into the existing field object; a null argument throws.
        value.fpcDeepCopy(this.FOnDecryptStream);
    }

    /**
     * Every handler field is created here so the getters and setters, which copy into or out of
     * these objects, never meet a null field.
     */
    public TElPDFFile()
    {
        this.fOnCreateTemporaryStream = new TSBPDFCreateTemporaryStreamEvent();
        // The flag lives in a mutable holder object, not a plain boolean, so it starts out as a
        // fresh holder.
        this.FFreeTempStream = new TSBBoolean();
        this.FOnProgress = new TSBPDFProgressEvent(); 
        this.FOnDecryptStream = new TSBPDFCallbackFunc();
    }
}
