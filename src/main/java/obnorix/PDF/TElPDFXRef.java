/*
 * Holds the trailer dictionary and a stream slot for a PDF cross-reference section, tied to an
 * owning file through the TElPDFCpxObj base; setTrailer links the trailer back to this object as
 * its parent.
 */
package obnorix.PDF;

public class TElPDFXRef extends TElPDFCpxObj {
    public final void setTrailer(TElPDFDictionary newTrailer) {
        fTrailer = newTrailer;
        // A null trailer is stored as is, with no parent link made.
        if (fTrailer != null) {
            fTrailer.FParent = this;
        }
    }

    protected TElPDFDictionary fTrailer;

    protected TElPDFStream FStream;

    protected boolean FStreamUsed;

    public TElPDFXRef(TElPDFFile Owner) {
        super(Owner);
        fTrailer = null;
        FStream = null;
        FStreamUsed = false;
    }

    @Override
    public void Destroy() {
        fTrailer = null;
        FStream = null;
        super.Destroy();
    }

    public TElPDFDictionary getTrailer() {
        Object result = null;
        result = fTrailer;
        return (TElPDFDictionary)result;
    }

    public TElPDFXRef() {
    }

}
