/*
 * Crypto base type that adds no members to TSBBaseObject.
 */
package obnorix.Base;

public class TElCustomCrypto extends TSBBaseObject
{
    static
    {
        fpc_init_typed_consts_helper();
    }

    public static void fpc_init_typed_consts_helper()
    {
    }

}
