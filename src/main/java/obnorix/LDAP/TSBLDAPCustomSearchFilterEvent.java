/*
 * Wraps a method reference that receives a sender, a search message and a constructed filter tag.
 * invoke packs the three arguments into an Object array and passes them to the base class's
 * invokeObjectFunc. The Callback constructor binds an object that implements Callback instead of a
 * method given by name.
 */
package obnorix.LDAP;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.TObject;

import obnorix.Base.TElASN1ConstrainedTag;

public final class TSBLDAPCustomSearchFilterEvent extends FpcBaseProcVarType {
  public TSBLDAPCustomSearchFilterEvent(Object target, String name, Class[] argTypes) {
    super(target, name, argTypes);
  }

  public TSBLDAPCustomSearchFilterEvent(TMethod aMethod) {
    super(aMethod);
  }

  public TSBLDAPCustomSearchFilterEvent() {
    super();
  }

  public final void invoke(TObject Sender, TElLDAPSearchMessage Message, TElASN1ConstrainedTag bFilter) {
    invokeObjectFunc(new Object[]{Sender, Message, bFilter});
  }

  public TSBLDAPCustomSearchFilterEvent(Callback callback) {
    super();
    // The method name and parameter classes given here must match the Callback method exactly. The
    // wrapper is temporary: only its method field is kept, through fpcDeepCopy with this
    // instance's method.
    FpcBaseProcVarType procVar = new FpcBaseProcVarType(callback, "tsbldapCustomSearchFilterEventCallback", new Class[]{TObject.class, TElLDAPSearchMessage.class, TElASN1ConstrainedTag.class});
    procVar.method.fpcDeepCopy(method);
  }
  public interface Callback {

    void tsbldapCustomSearchFilterEventCallback(TObject Sender, TElLDAPSearchMessage Message, TElASN1ConstrainedTag bFilter);
  }

}
