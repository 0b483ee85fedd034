/*
 * Wraps a handler that takes a sender, a TSBObject source, a byte buffer, two int sizes and a
 * TSBBoolean skip flag. The handler can be bound from a Callback, a named method on an instance,
 * or a TMethod. It is then fired through invoke, which hands the handler a copy of source rather
 * than the caller's own object.
 */
package obnorix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.TObject;

public final class TSBASN1DataEvent extends FpcBaseProcVarType {
	
	public interface Callback {
		void tsbasn1DataEventCallback(TObject sender, TSBObject source, byte[] data, int size, int destSize, TSBBoolean skip);
	}
	
	public TSBASN1DataEvent() {
	}
	
	public TSBASN1DataEvent(Object instance, String methodName, Class<?>[] methodType) {
		super(instance, methodName, methodType);
	}
	
	/**
	 * Class.forName("[B") looks up byte[].class by its JVM descriptor, and that lookup is why
	 * ClassNotFoundException is declared.
	 */
	public TSBASN1DataEvent(Callback cb) throws ClassNotFoundException {
		// bind the callback through a temporary proc var and copy its method record into this one
		new FpcBaseProcVarType(cb, "tsbasn1DataEventCallback", new Class<?>[] { 
				TObject.class, 
				TSBObject.class, 
				Class.forName("[B"), 
				int.class, 
				int.class, 
				TSBBoolean.class
		}).method.fpcDeepCopy(method);
	}
	
	public TSBASN1DataEvent(TMethod tm) {
		super(tm);
	}
	
	public final void invoke(TObject sender, TSBObject source, byte[] data, int size, int destSize, TSBBoolean skip) {
		// A fresh TSBObject is filled from source by fpcDeepCopy, and only that new object reaches
		// the handler. A null source throws NullPointerException here, before any handler runs.
		TSBObject source_local = new TSBObject();
		source.fpcDeepCopy(source_local);
		invokeObjectFunc(new Object[] {sender, source_local, data, size, destSize, skip});
	}
	
}
