/*
 * Callable binding for reports of finished parsed objects, carrying a sender and the content.
 * invoke hands the target a new TSBObject filled from the content by fpcDeepCopy rather than the
 * caller's object. A Callback implementation can be bound through its constructor.
 */
package obnorix.Base;

import org.freepascal.rtl.TObject;

/**
 TSBASN1Base implementers use this to report completely parsed ASN1 objects
 */
public final class TSBASN1DataCompletedEvent extends org.freepascal.rtl.FpcBaseProcVarType
{
    public interface Callback
    {
      void tsbasn1DataCompletedEventCallback(org.freepascal.rtl.TObject sender, TSBObject content);
    }

    public TSBASN1DataCompletedEvent(Object aDataObject, String aMethodCode, Class<?>[] aParameterTypes)
    { 
      super(aDataObject, aMethodCode, aParameterTypes); 
      
    }
    public TSBASN1DataCompletedEvent(org.freepascal.rtl.TMethod aMethod) { super(aMethod); }
    public TSBASN1DataCompletedEvent() { super(); }
    
    final public void invoke(TObject sender, TSBObject content)
    {
      TSBObject content__copy1 = new TSBObject();
      // A null content throws NullPointerException here, before the target is called.
      content.fpcDeepCopy(content__copy1);
      Object[] args = new Object[2];
      args[0] = sender;
      args[1] = content__copy1;
      invokeObjectFunc(args);
    }
    public TSBASN1DataCompletedEvent(Callback callback)
    {
      // The parameter type array must match the Callback method's signature and order for the
      // method-name lookup to bind it.
      super(callback, "tsbasn1DataCompletedEventCallback", new Class<?>[] {org.freepascal.rtl.TObject.class, TSBObject.class});
    }
}
