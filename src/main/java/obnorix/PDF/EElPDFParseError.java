/*
 * Declares a parse-level PDF error with no state or behavior of its own. Its constructors match
 * EElPDFError's overload set one for one and forward each argument list unchanged. A catch of
 * EElPDFError therefore also catches it, while a catch of EElPDFParseError does not catch the
 * sibling EElPDFDocumentError.
 */
package obnorix.PDF;

public class EElPDFParseError extends EElPDFError {
   /**
    * A lone null argument here clashes with the Throwable constructor and must be cast.
    */
   public EElPDFParseError(String Msg) {
      super(Msg);
   }

   public EElPDFParseError(final int a1, String a2) {
      super(a1, a2);
   }

   /**
    * Only calls whose first two arguments are ints select this group of overloads. An (int,
    * String, ...) call never reaches them.
    */
   public EElPDFParseError(final int a1, final int a2, String a3) {
      super(a1, a2, a3);
   }

   public EElPDFParseError(final int a1, String a2, final Exception a3) {
      super(a1, a2, a3);
   }

   public EElPDFParseError(final int a1, String a2, final boolean a3) {
      super(a1, a2, a3);
   }

   /**
    * Passing null as a3 needs a cast, because null also fits the Exception overload.
    */
   public EElPDFParseError(final int a1, String a2, String a3) {
      super(a1, a2, a3);
   }

   public EElPDFParseError(final int a1, String a2, final int a3) {
      super(a1, a2, a3);
   }

   public EElPDFParseError(final int a1, String a2, String a3, final int a4) {
      super(a1, a2, a3, a4);
   }

   public EElPDFParseError(final int a1, String a2, final int a3, String a4) {
      super(a1, a2, a3, a4);
   }

   public EElPDFParseError(final int a1, String a2, final int a3, final int a4) {
      super(a1, a2, a3, a4);
   }

   public EElPDFParseError(final int a1, String a2, String a3, String a4) {
      super(a1, a2, a3, a4);
   }

   public EElPDFParseError(final int a1, String a2, String a3, final int a4, final int a5) {
      super(a1, a2, a3, a4, a5);
   }

   public EElPDFParseError(final int a1, String a2, final int a3, final int a4, final int a5) {
      super(a1, a2, a3, a4, a5);
   }

   public EElPDFParseError(final int a1, String a2, final int a3, final int a4, final int a5, final int a6) {
      super(a1, a2, a3, a4, a5, a6);
   }

   public EElPDFParseError(final int a1, final int a2, String a3, String a4) {
      super(a1, a2, a3, a4);
   }

   public EElPDFParseError(final int a1, final int a2, String a3, final int a4) {
      super(a1, a2, a3, a4);
   }

   public EElPDFParseError(final int a1, final int a2, String a3, final int a4, final int a5) {
      super(a1, a2, a3, a4, a5);
   }

   public EElPDFParseError(final int a1, final int a2, String a3, final int a4, String a5) {
      super(a1, a2, a3, a4, a5);
   }

   public EElPDFParseError(final int a1, final int a2, String a3, String a4, String a5) {
      super(a1, a2, a3, a4, a5);
   }

   public EElPDFParseError(String Msg, Object[] Args) {
      super(Msg, Args);
   }

   /**
    * Both arguments go straight to EElPDFError, and a null Cause is passed on as is.
    */
   public EElPDFParseError(String Message, final Throwable Cause) {
      super(Message, Cause);
   }

   public EElPDFParseError(final Throwable Cause) {
      super(Cause);
   }

   /**
    * Implicitly invokes EElPDFError's no-argument constructor.
    */
   public EElPDFParseError() {
   }

   static {
      // Class initialization calls the empty helper, so it changes no state.
      fpc_init_typed_consts_helper();
   }
   static public void fpc_init_typed_consts_helper() {
   }
}
