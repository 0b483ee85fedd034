package obnorix.PDF;

public class TPDFEndObj extends TElPDFObject {
    /**
     * TPDFEndObj class constructor.
     *
     * @param Owner the owning PDF file.
     */
    public TPDFEndObj(TElPDFFile Owner) {
        // The owning file is passed to the base object.
        super(Owner);
    }

    public TPDFEndObj() {
    }

}
