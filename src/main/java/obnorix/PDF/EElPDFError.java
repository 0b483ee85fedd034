/*
 * Sits between EObnoRixError and the PDF error types EElPDFDocumentError and EElPDFParseError,
 * which extend it. Each constructor forwards its arguments unchanged to the EObnoRixError
 * constructor that takes the same list, and the class keeps no fields.
 */
package obnorix.PDF;

import obnorix.Base.EObnoRixError;

/**
 * Base error for the PDF package; it extends EObnoRixError, so handlers for that type catch
 * every PDF error.
 */
public class EElPDFError extends EObnoRixError {
   public EElPDFError(String Msg) {
      super(Msg);
   }

   public EElPDFError(final int a1, String a2) {
      super(a1, a2);
   }

   public EElPDFError(final int a1, final int a2, String a3) {
      super(a1, a2, a3);
   }

   /**
    * A bare null third argument cannot choose between this Exception overload and the (int,
    * String, String) one, so the call fails to compile.
    */
   public EElPDFError(final int a1, String a2, final Exception a3) {
      super(a1, a2, a3);
   }

   /**
    * A null literal third argument never selects this overload or the int one, because boolean and
    * int are primitives.
    */
   public EElPDFError(final int a1, String a2, final boolean a3) {
      super(a1, a2, a3);
   }

   public EElPDFError(final int a1, String a2, String a3) {
      super(a1, a2, a3);
   }

   public EElPDFError(final int a1, String a2, final int a3) {
      super(a1, a2, a3);
   }

   public EElPDFError(final int a1, String a2, String a3, final int a4) {
      super(a1, a2, a3, a4);
   }

   public EElPDFError(final int a1, String a2, final int a3, String a4) {
      super(a1, a2, a3, a4);
   }

   public EElPDFError(final int a1, String a2, final int a3, final int a4) {
      super(a1, a2, a3, a4);
   }

   public EElPDFError(final int a1, String a2, String a3, String a4) {
      super(a1, a2, a3, a4);
   }

   public EElPDFError(final int a1, String a2, String a3, final int a4, final int a5) {
      super(a1, a2, a3, a4, a5);
   }

   public EElPDFError(final int a1, String a2, final int a3, final int a4, final int a5) {
      super(a1, a2, a3, a4, a5);
   }

   public EElPDFError(final int a1, String a2, final int a3, final int a4, final int a5, final int a6) {
      super(a1, a2, a3, a4, a5, a6);
   }

   public EElPDFError(final int a1, final int a2, String a3, String a4) {
      super(a1, a2, a3, a4);
   }

   public EElPDFError(final int a1, final int a2, String a3, final int a4) {
      super(a1, a2, a3, a4);
   }

   public EElPDFError(final int a1, final int a2, String a3, final int a4, final int a5) {
      super(a1, a2, a3, a4, a5);
   }

   public EElPDFError(final int a1, final int a2, String a3, final int a4, String a5) {
      super(a1, a2, a3, a4, a5);
   }

   public EElPDFError(final int a1, final int a2, String a3, String a4, String a5) {
      super(a1, a2, a3, a4, a5);
   }

   /**
    * Args reaches EObnoRixError as the same array reference. A null second argument needs a cast,
    * because the Throwable overload also accepts it.
    */
   public EElPDFError(String Msg, Object[] Args) {
      super(Msg, Args);
   }

   public EElPDFError(String Message, final Throwable Cause) {
      super(Message, Cause);
   }

   public EElPDFError(final Throwable Cause) {
      super(Cause);
   }

   /**
    * The implicit super call requires EObnoRixError to have a no-argument constructor, and it
    * invokes that constructor.
    */
   public EElPDFError() {
   }

   static {
      // Runs when the class initializes. The helper it calls has an empty body.
      fpc_init_typed_consts_helper();
   }
   static public void fpc_init_typed_consts_helper() {
   }
}
