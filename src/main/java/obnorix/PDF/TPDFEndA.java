package obnorix.PDF;

public class TPDFEndA extends TElPDFObject {
    /**
     * TPDFEndA class constructor.
     *
     * @param Owner the owning PDF file.
     */
    public TPDFEndA(TElPDFFile Owner) {
        // The owning file is passed to the base object.
        super(Owner);
    }

    public TPDFEndA() {
    }

}
