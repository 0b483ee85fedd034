/*
 * Wraps a method called with a sender, an integer glyph id and a TSBInteger. It returns nothing,
 * so any width must be reported through the TSBInteger object passed in.
 */
package obnorix.PDF;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.TObject;

import obnorix.Base.TSBInteger;

public final class TSBPDFLookupGlyphWidthEvent extends FpcBaseProcVarType {
    public interface Callback {
        void tsbpdfLookupGlyphWidthEventCallback(TObject sender, int glyphId, TSBInteger width);
    }

    public TSBPDFLookupGlyphWidthEvent(Object target, String methodName, Class[] parameterTypes) {
        super(target, methodName, parameterTypes);
    }

    public TSBPDFLookupGlyphWidthEvent(TMethod method) {
        super(method);
    }

    public TSBPDFLookupGlyphWidthEvent() {
    }

    public final void invoke(TObject sender, int glyphId, TSBInteger width) {
        // Arguments go in Callback order: the sender, the boxed glyph id, then a reference to the
        // caller's width object, not a copy.
        Object[] params = new Object[3];
        params[0] = sender;
        params[1] = glyphId;
        params[2] = width;
        invokeObjectFunc(params);
    }

    public TSBPDFLookupGlyphWidthEvent(Callback callback) {
        new FpcBaseProcVarType(callback, "tsbpdfLookupGlyphWidthEventCallback", new Class[] { TObject.class, int.class, TSBInteger.class }).method.fpcDeepCopy(this.method);
    }

}
