/*
 * Declares the password-handler variant of EElPDFSecurityHandlerError and adds no fields or logic.
 * Every constructor, from the empty one to the six-parameter form, hands its parameters unchanged
 * to the superclass constructor with the same list. Code that catches EElPDFSecurityHandlerError
 * therefore also receives this error, and it can tell this error apart with instanceof or a
 * narrower catch.
 */
package obnorix.PDF;

public class EElPDFPasswordSecurityHandlerError extends EElPDFSecurityHandlerError {
   public EElPDFPasswordSecurityHandlerError(String Msg) {
      super(Msg);
   }

   public EElPDFPasswordSecurityHandlerError(final int a1, String a2) {
      super(a1, a2);
   }

   public EElPDFPasswordSecurityHandlerError(final int a1, final int a2, String a3) {
      super(a1, a2, a3);
   }

   /**
    * A null third argument matches both this overload and the (int, String, String) one, so it
    * must be cast for the call to compile.
    */
   public EElPDFPasswordSecurityHandlerError(final int a1, String a2, final Exception a3) {
      super(a1, a2, a3);
   }

   public EElPDFPasswordSecurityHandlerError(final int a1, String a2, final boolean a3) {
      super(a1, a2, a3);
   }

   public EElPDFPasswordSecurityHandlerError(final int a1, String a2, String a3) {
      super(a1, a2, a3);
   }

   public EElPDFPasswordSecurityHandlerError(final int a1, String a2, final int a3) {
      super(a1, a2, a3);
   }

   public EElPDFPasswordSecurityHandlerError(final int a1, String a2, String a3, final int a4) {
      super(a1, a2, a3, a4);
   }

   public EElPDFPasswordSecurityHandlerError(final int a1, String a2, final int a3, String a4) {
      super(a1, a2, a3, a4);
   }

   public EElPDFPasswordSecurityHandlerError(final int a1, String a2, final int a3, final int a4) {
      super(a1, a2, a3, a4);
   }

   public EElPDFPasswordSecurityHandlerError(final int a1, String a2, String a3, String a4) {
      super(a1, a2, a3, a4);
   }

   public EElPDFPasswordSecurityHandlerError(final int a1, String a2, String a3, final int a4, final int a5) {
      super(a1, a2, a3, a4, a5);
   }

   public EElPDFPasswordSecurityHandlerError(final int a1, String a2, final int a3, final int a4, final int a5) {
      super(a1, a2, a3, a4, a5);
   }

   /**
    * The only six-parameter form takes an int, a String and four ints, and forwards them in the
    * same order.
    */
   public EElPDFPasswordSecurityHandlerError(final int a1, String a2, final int a3, final int a4, final int a5, final int a6) {
      super(a1, a2, a3, a4, a5, a6);
   }

   public EElPDFPasswordSecurityHandlerError(final int a1, final int a2, String a3, String a4) {
      super(a1, a2, a3, a4);
   }

   public EElPDFPasswordSecurityHandlerError(final int a1, final int a2, String a3, final int a4) {
      super(a1, a2, a3, a4);
   }

   public EElPDFPasswordSecurityHandlerError(final int a1, final int a2, String a3, final int a4, final int a5) {
      super(a1, a2, a3, a4, a5);
   }

   public EElPDFPasswordSecurityHandlerError(final int a1, final int a2, String a3, final int a4, String a5) {
      super(a1, a2, a3, a4, a5);
   }

   public EElPDFPasswordSecurityHandlerError(final int a1, final int a2, String a3, String a4, String a5) {
      super(a1, a2, a3, a4, a5);
   }

   /**
    * The Args array goes up as the same reference. A bare null second argument is ambiguous with
    * the Throwable overload.
    */
   public EElPDFPasswordSecurityHandlerError(String Msg, Object[] Args) {
      super(Msg, Args);
   }

   public EElPDFPasswordSecurityHandlerError(String Message, final Throwable Cause) {
      super(Message, Cause);
   }

   /**
    * A null literal here needs a cast to Throwable, because the String constructor also accepts
    * it.
    */
   public EElPDFPasswordSecurityHandlerError(final Throwable Cause) {
      super(Cause);
   }

   /**
    * Implicitly calls the superclass's no-argument constructor.
    */
   public EElPDFPasswordSecurityHandlerError() {
   }

   static {
      // Calls the empty helper during class initialization, so loading this class adds no work.
      fpc_init_typed_consts_helper();
   }
   static public void fpc_init_typed_consts_helper() {
   }
}
