/*
 * Base type that adds nothing beyond an empty static-initializer helper.
 */
package obnorix.Base;

public class TElExprEvalObject extends TSBBaseObject
{
    static
    {
        fpc_init_typed_consts_helper();
    }

    public static void fpc_init_typed_consts_helper()
    {
    }
}
