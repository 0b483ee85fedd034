/*
 * An exception type that adds no fields or behaviour of its own. Callers choose an overload by
 * combining a message, a cause, a numeric code, a help context and extra string or int arguments.
 */
package obnorix.PKI;

import obnorix.Base.EObnoRixError;

/**
 * Error type for the Authenticode part of the library. Every constructor passes its arguments
 * unchanged to the matching EObnoRixError constructor, so each overload here must keep the
 * same parameter order as its base.
 */
public class EElAuthenticodeError extends EObnoRixError {
  static {
    fpc_init_typed_consts_helper();
  }

  /**
   * msg and args go to the base constructor as given; that constructor decides how args relate to
   * msg.
   */
  public EElAuthenticodeError(String msg, Object[] args) {
    super(msg, args);
  }

  /**
   * Relies on the implicit call to the no-argument EObnoRixError constructor.
   */
  public EElAuthenticodeError() {
  }

  public EElAuthenticodeError(Throwable cause) {
    super(cause);
  }

  public EElAuthenticodeError(String message) {
    super(message);
  }

  /**
   * ACode always comes first. AHelpContext sits second in some overloads and third in others, so
   * (int, int, String) and (int, String, int) are distinct overloads, and swapping the arguments
   * picks the other one.
   */
  public EElAuthenticodeError(int ACode, String Msg) {
    super(ACode, Msg);
  }

  public EElAuthenticodeError(int ACode, int AHelpContext, String Msg) {
    super(ACode, AHelpContext, Msg);
  }

  /**
   * The third parameter is an Exception despite its name Msg2, and it is handed to the base
   * unchanged.
   */
  public EElAuthenticodeError(int ACode, String Msg1, Exception Msg2) {
    super(ACode, Msg1, Msg2);
  }

  /**
   * Dummy is forwarded as given, and its effect is left entirely to the base constructor.
   */
  public EElAuthenticodeError(int ACode, String Msg, boolean Dummy) {
    super(ACode, Msg, Dummy);
  }

  public EElAuthenticodeError(String message, Throwable cause) {
    super(message, cause);
  }

  public EElAuthenticodeError(int ACode, String Msg, int AHelpContext) {
    super(ACode, Msg, AHelpContext);
  }

  public EElAuthenticodeError(int ACode, int AHelpContext, String Msg1, String Msg2) {
    super(ACode, AHelpContext, Msg1, Msg2);
  }

  /**
   * Only the type of the fifth argument, int here and String in the next-but-one overload, tells
   * these two signatures apart.
   */
  public EElAuthenticodeError(int ACode, int AHelpContext, String Msg, int Dummy) {
    super(ACode, AHelpContext, Msg, Dummy);
  }

  public EElAuthenticodeError(int ACode, int AHelpContext, String Msg, int Arg1, int Arg2) {
    super(ACode, AHelpContext, Msg, Arg1, Arg2);
  }

  public EElAuthenticodeError(int ACode, int AHelpContext, String Msg, int Dummy, String St) {
    super(ACode, AHelpContext, Msg, Dummy, St);
  }

  public EElAuthenticodeError(int ACode, String Msg, String Arg1) {
    super(ACode, Msg, Arg1);
  }

  public EElAuthenticodeError(int ACode, String Msg, int AHelpContext, int Dummy) {
    super(ACode, Msg, AHelpContext, Dummy);
  }

  public EElAuthenticodeError(int ACode, String Msg, String Arg1, int Arg2) {
    super(ACode, Msg, Arg1, Arg2);
  }

  public EElAuthenticodeError(int ACode, String Msg, int AHelpContext, String St) {
    super(ACode, Msg, AHelpContext, St);
  }

  public EElAuthenticodeError(int ACode, String Msg, String Dummy, String St) {
    super(ACode, Msg, Dummy, St);
  }

  public EElAuthenticodeError(int ACode, int AHelpContext, String Msg, String Dummy, String St) {
    super(ACode, AHelpContext, Msg, Dummy, St);
  }

  public EElAuthenticodeError(int ACode, String Msg, String Arg1, int Arg2, int Arg3) {
    super(ACode, Msg, Arg1, Arg2, Arg3);
  }

  public EElAuthenticodeError(int ACode, String Msg, int Arg1, int Arg2, int Arg3) {
    super(ACode, Msg, Arg1, Arg2, Arg3);
  }

  public EElAuthenticodeError(int ACode, String Msg, int Arg1, int Arg2, int Arg3, int Arg4) {
    super(ACode, Msg, Arg1, Arg2, Arg3, Arg4);
  }

  /**
   * Has an empty body; it runs once through the static initializer when the class loads and
   * changes nothing.
   */
  public static void fpc_init_typed_consts_helper() {
  }
}
