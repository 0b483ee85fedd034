package obnorix.PDF;

public class TPDFEndD extends TElPDFObject {
    /**
     * TPDFEndD class constructor.
     *
     * @param Owner the owning PDF file.
     */
    public TPDFEndD(TElPDFFile Owner) {
        // The owning file is passed to the base object.
        super(Owner);
    }

    public TPDFEndD() {
    }

}
