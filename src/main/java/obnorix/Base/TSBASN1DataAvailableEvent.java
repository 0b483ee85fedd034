/*
 * Callable binding for reports of parsed data chunks, carrying a sender, a tag byte, an offset, an
 * encoded flag and the content. It can be bound to a Callback implementation through its
 * constructor, and invoke packs the five values into an argument array for the bound method.
 * Content is passed as the caller's own object, not a copy.
 */
package obnorix.Base;

import org.freepascal.rtl.TObject;

/**
 TSBASN1Base implementers use this to report newly parsed ASN1 data chunks
 */
public final class TSBASN1DataAvailableEvent extends org.freepascal.rtl.FpcBaseProcVarType
{
    public interface Callback
    {
      void tsbasn1DataAvailableEventCallback(org.freepascal.rtl.TObject sender, byte tag, long offset, TSBBoolean encoded, TSBObject content);
    }

    public TSBASN1DataAvailableEvent(Object aDataObject, String aMethodCode, Class<?>[] aParameterTypes)
    { 
      super(aDataObject, aMethodCode, aParameterTypes); 
      
    }
    public TSBASN1DataAvailableEvent(org.freepascal.rtl.TMethod aMethod) { super(aMethod); }
    public TSBASN1DataAvailableEvent() { super(); }
    
    final public void invoke(TObject sender, byte tag, long offset, TSBBoolean encoded, TSBObject content)
    {
      Object[] args = new Object[5];
      args[0] = sender;
      // (byte)255 is -1, so the mask keeps every bit and the tag is boxed unchanged; -96 stays
      // -96.
      args[1] = Byte.valueOf((byte)(tag & (byte)255));
      args[2] = offset;
      args[3] = encoded;
      args[4] = content;
      invokeObjectFunc(args);
    }
    public TSBASN1DataAvailableEvent(Callback callback)
    {
      // Binds the callback by method name with the exact parameter types, including primitive byte
      // and long, in the same order invoke uses for its arguments.
      super(callback, "tsbasn1DataAvailableEventCallback", new Class<?>[] {org.freepascal.rtl.TObject.class, byte.class, long.class, TSBBoolean.class, TSBObject.class});
    }
}
