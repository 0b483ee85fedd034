/*
 * Wraps a method that maps a sender and an integer glyph id to a string. invoke boxes the id into
 * the argument array and casts the invokeObjectFunc result to String.
 */
package obnorix.PDF;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.TObject;

public final class TSBPDFLookupGlyphNameEvent extends FpcBaseProcVarType {
    public interface Callback {
        String tsbpdfLookupGlyphNameEventCallback(TObject sender, int glyphId);
    }

    public TSBPDFLookupGlyphNameEvent(Object target, String methodName, Class[] parameterTypes) {
        super(target, methodName, parameterTypes);
    }

    public TSBPDFLookupGlyphNameEvent(TMethod method) {
        super(method);
    }

    public TSBPDFLookupGlyphNameEvent() {
    }

    public final String invoke(TObject sender, int glyphId) {
        String result = "";
        Object[] params = new Object[2];
        params[0] = sender;
        params[1] = glyphId;
        result = (String)(invokeObjectFunc(params));
        return result;
    }

    public TSBPDFLookupGlyphNameEvent(Callback callback) {
        // The parameter type is given as int.class to match the primitive int in the Callback
        // signature, while invoke supplies the boxed value.
        new FpcBaseProcVarType(callback, "tsbpdfLookupGlyphNameEventCallback", new Class[] { TObject.class, int.class }).method.fpcDeepCopy(this.method);
    }

}
