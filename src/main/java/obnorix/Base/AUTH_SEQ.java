/*
 * Record of a request URI, an int method, two nonce strings, a nonce count, a request string and a
 * boolean flag. fpcInitializeRec sets the four strings to empty rather than null, and fpcDeepCopy
 * copies every field into another instance.
 */
package obnorix.Base;

import org.freepascal.rtl.FpcBaseRecordType;

public final class AUTH_SEQ extends FpcBaseRecordType
{
  public boolean UUEncodeData;
  public String RequestURI;
  public int RequestMethod;
  public String sNonce;
  public String cNonce;
  public int cNonceCount;
  public String cRequest;


  @Override
  public final void fpcDeepCopy(FpcBaseRecordType __dst) 
  {

    // Throws ClassCastException unless the destination really is an AUTH_SEQ.
    final AUTH_SEQ dst = (AUTH_SEQ)__dst;
    dst.UUEncodeData = UUEncodeData;
    dst.RequestURI = RequestURI;
    dst.RequestMethod = RequestMethod;
    dst.sNonce = sNonce;
    dst.cNonce = cNonce;
    dst.cNonceCount = cNonceCount;
    dst.cRequest = cRequest;

  }
    public final void fpcInitializeRec() 
    {
      RequestURI = "";
      sNonce = "";
      cNonce = "";
      cRequest = "";
    }

  static
  {
    fpc_init_typed_consts_helper();
  }

  public static void fpc_init_typed_consts_helper(){}
}
