package obnorix.Base;

/**
 * Adds no members of its own; all behaviour comes from TElRelativeDistinguishedName.
 */
public class TElCPParameters extends TElRelativeDistinguishedName{
    static {
        fpc_init_typed_consts_helper();
    }

    /// Creates an instance of the TElCPParameters class.
    public TElCPParameters() {
        super();
    }

    public static void fpc_init_typed_consts_helper(){

    }
}
