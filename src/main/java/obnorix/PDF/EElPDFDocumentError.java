/*
 * Declares a document-level PDF error type with no state or logic of its own. Each constructor
 * passes its arguments unchanged to the EElPDFError constructor with the same parameter list, so a
 * handler for EElPDFError also catches this error.
 */
package obnorix.PDF;

public class EElPDFDocumentError extends EElPDFError {
   public EElPDFDocumentError(String Msg) {
      super(Msg);
   }

   public EElPDFDocumentError(final int a1, String a2) {
      super(a1, a2);
   }

   public EElPDFDocumentError(final int a1, final int a2, String a3) {
      super(a1, a2, a3);
   }

   /**
    * A bare null as the third argument does not compile, because it fits both this Exception
    * overload and the (int, String, String) one. Cast it to pick one.
    */
   public EElPDFDocumentError(final int a1, String a2, final Exception a3) {
      super(a1, a2, a3);
   }

   public EElPDFDocumentError(final int a1, String a2, final boolean a3) {
      super(a1, a2, a3);
   }

   public EElPDFDocumentError(final int a1, String a2, String a3) {
      super(a1, a2, a3);
   }

   public EElPDFDocumentError(final int a1, String a2, final int a3) {
      super(a1, a2, a3);
   }

   public EElPDFDocumentError(final int a1, String a2, String a3, final int a4) {
      super(a1, a2, a3, a4);
   }

   public EElPDFDocumentError(final int a1, String a2, final int a3, String a4) {
      super(a1, a2, a3, a4);
   }

   public EElPDFDocumentError(final int a1, String a2, final int a3, final int a4) {
      super(a1, a2, a3, a4);
   }

   public EElPDFDocumentError(final int a1, String a2, String a3, String a4) {
      super(a1, a2, a3, a4);
   }

   public EElPDFDocumentError(final int a1, String a2, String a3, final int a4, final int a5) {
      super(a1, a2, a3, a4, a5);
   }

   public EElPDFDocumentError(final int a1, String a2, final int a3, final int a4, final int a5) {
      super(a1, a2, a3, a4, a5);
   }

   public EElPDFDocumentError(final int a1, String a2, final int a3, final int a4, final int a5, final int a6) {
      super(a1, a2, a3, a4, a5, a6);
   }

   public EElPDFDocumentError(final int a1, final int a2, String a3, String a4) {
      super(a1, a2, a3, a4);
   }

   public EElPDFDocumentError(final int a1, final int a2, String a3, final int a4) {
      super(a1, a2, a3, a4);
   }

   public EElPDFDocumentError(final int a1, final int a2, String a3, final int a4, final int a5) {
      super(a1, a2, a3, a4, a5);
   }

   public EElPDFDocumentError(final int a1, final int a2, String a3, final int a4, String a5) {
      super(a1, a2, a3, a4, a5);
   }

   public EElPDFDocumentError(final int a1, final int a2, String a3, String a4, String a5) {
      super(a1, a2, a3, a4, a5);
   }

   /**
    * The Args array goes to the superclass as the same reference. A bare null second argument is
    * ambiguous with the Throwable overload below and needs a cast.
    */
   public EElPDFDocumentError(String Msg, Object[] Args) {
      super(Msg, Args);
   }

   public EElPDFDocumentError(String Message, final Throwable Cause) {
      super(Message, Cause);
   }

   /**
    * A bare null here is ambiguous with the String-only constructor, so callers must cast it.
    */
   public EElPDFDocumentError(final Throwable Cause) {
      super(Cause);
   }

   /**
    * There is no explicit super call, so the no-argument EElPDFError constructor runs.
    */
   public EElPDFDocumentError() {
   }

   static {
      // Runs once at class initialization. The helper it calls is empty, so loading the class has
      // no other effect.
      fpc_init_typed_consts_helper();
   }
   static public void fpc_init_typed_consts_helper() {
   }
}
