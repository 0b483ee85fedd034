/*
 * Extends the file-based TSP client with processReplyExt, which runs the inherited processReply on
 * a reply and hands back its code, special code, data and message through one-element arrays used
 * as out parameters. The create(Class) factory wraps the static create__fpcvirtualclassmethod__
 * found by name on the given class in a procedure-variable object and invokes it, so the class
 * argument decides which construction method runs.
 */
package obnorix.XMLSecurity;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.system;

class TElFileTSPClientExt  extends obnorix.Base.TElFileTSPClient
{
    public final int processReplyExt( byte[] reply, int[] code, int[] specCode, byte[][] data, String[] message )
    {
        int result = 0;
        // Outputs are reset first, so if processReply throws, the caller sees null and zero values
        // and not stale ones.
        data[0] = null;
        message[0] = null;
        code[0] = 0;
        specCode[0] = 0;
        // The reply is parsed into separate holders and copied out afterwards
        int[] replyCode = new int[1];
        int[] replySpecCode = new int[1];
        byte[][] replyData = new byte[1][];
        // Each holder is set up through the runtime helpers before processReply fills it.
        system.fpc_initialize_array_dynarr(replyData, 0);
        String[] replyMessage = new String[1];
        system.fpc_initialize_array_unicodestring(replyMessage, 0);
        // The int result of processReply is returned unchanged after the four outputs are copied
        // across.
        result = processReply(reply, replyCode, replySpecCode, replyData, replyMessage);
        code[0] = replyCode[0];
        specCode[0] = replySpecCode[0];
        data[0] = replyData[0];
        message[0] = replyMessage[0];
        return result;
    }

    public TElFileTSPClientExt()
    {
        super();
    }

    public static TElFileTSPClientExt create__fpcvirtualclassmethod__(Class cls)
    {
        return new TElFileTSPClientExt();
    }

    // Dispatches to the virtual class constructor of the given class
    public static TElFileTSPClientExt create(Class cls)
    {
        VirtualClassMethod method = new VirtualClassMethod();
        // The wrapper is built from the class and method name and then deep-copied into method,
        // which is the object actually invoked.
        new VirtualClassMethod(cls, "create__fpcvirtualclassmethod__", new Class<?>[] { Class.class }).fpcDeepCopy(method);
        return method.invoke();
    }

    public static void fpc_init_typed_consts_helper()
    {
    }

    static
    {
        fpc_init_typed_consts_helper();
    }

    /**
     * Procedure-variable wrapper whose invoke calls the bound function with an empty argument
     * array and casts the result.
     */
    private static class VirtualClassMethod extends FpcBaseProcVarType
    {
        public final TElFileTSPClientExt invoke()
        {
            Object[] args = null;
            args = new Object[0];
            return (TElFileTSPClientExt)this.invokeObjectFunc(args);
        }

        public VirtualClassMethod()
        {
            super();
        }

        public VirtualClassMethod( TMethod aMethodPointer )
        {
            super(aMethodPointer);
        }

        public VirtualClassMethod( Object aMethodCodePointer, String aMethodDataPointer, Class<?>[] parameterTypes )
        {
            super(aMethodCodePointer, aMethodDataPointer, parameterTypes);
        }

    }

    public TElFileTSPClientExt( obnorix.Base.TSBBaseObject owner )
    {
        super(owner);
    }

}
