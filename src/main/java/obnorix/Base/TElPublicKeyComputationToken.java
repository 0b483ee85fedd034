/*
 * Holds the state of one asynchronous public-key computation that runs on its own worker thread.
 * The constructor creates a TElPublicKeyComputationThread bound to this token, registers the token
 * with its owner, and allocates eight big integers that the per-algorithm fields share. The begin
 * methods copy inputs into token fields or the thread's fields. start and resume apply the owner's
 * priority and resume the thread. onThreadTerminate records the finished flag and clears FThread,
 * which getFinished, jWait and Destroy all use as the signal that work is over.
 */
package obnorix.Base;

import org.freepascal.rtl.TObject;

public class TElPublicKeyComputationToken extends TObject 
{
    /**
     * Volatile so that clearing it in onThreadTerminate is seen by the polling loops in jWait and
     * Destroy.
     */
    volatile TElThread FThread;
    boolean FThreadFinished;
    TElPublicKeyAsyncCalculator FOwner;
    TSBPublicKeyComputationTokenType FTokenType;
    /**
     * Only eight numbers exist, and every algorithm field below aliases one of them, so a token
     * must use the fields of one algorithm only.
     */
    TLInt[] FLIntArray = new TLInt[8];
    TLInt FElgA;
    TLInt FElgP;
    TLInt FElgT1;
    TLInt FElgT2;
    TLInt FElgT3;
    TLInt FElgKInv;
    TLInt FPrime;
    TLInt FRSAM;
    TLInt FRSAPrivExp;
    TLInt FRSAPubExp;
    TLInt FRSAPrime1;
    TLInt FRSAPrime2;
    TLInt FRSAExp1;
    TLInt FRSAExp2;
    TLInt FRSACoeff;
    TLInt FDSAP;
    TLInt FDSAQ;
    TLInt FDSAG;
    TLInt FDSAY;
    TLInt FDSAX;
    TLInt FDSAT1;
    TLInt FDSAR;
    TLInt FDSAK;
    byte[] FKeyBlob;
    TObject FData;

    static {
        fpc_init_typed_consts_helper();
    }

    final void onThreadTerminate(TObject Sender)
    {
      // Sender must be the computation thread, or the cast throws ClassCastException.
      FThreadFinished = ((TElPublicKeyComputationThread)(Sender)).FFinished;
      FThread = null;
    }    

    public final boolean getFinished()
    {
      int BoolTmp, ValTmp;
      boolean Result = false;
      // The token counts as finished once no thread reference is held, including when no thread
      // was ever created.
      if (FThread != null)
      {
        BoolTmp = 0;
      }
      else
      {
        BoolTmp = 1;
      }
      ValTmp = BoolTmp;
      
      
      Result = ValTmp != 0;
      return Result;
    }

    protected final void beginElgamalEncryption(TLInt p, TLInt g, TLInt y)
    {
      TLInt[] _PtrTmp = new TLInt[1];
      _PtrTmp[0] = FElgP;
      // The one-element array lets lCopy hand back a replaced number, and that reference is then
      // stored in FElgP.
      SBMath.lCopy(_PtrTmp, p);
      FElgP = _PtrTmp[0];
      
      // The generator and public value go to the worker thread, not the token, so FThread must
      // still be set here.
      SBMath.lCopy2(((TElPublicKeyComputationThread)(FThread)).FElgG, g);
      SBMath.lCopy2(((TElPublicKeyComputationThread)(FThread)).FElgY, y);
    }

    protected final void beginElgamalSigning(TLInt p, TLInt g)
    {
      TLInt[] _PtrTmp = new TLInt[1];
      _PtrTmp[0] = FElgP;
      SBMath.lCopy(_PtrTmp, p);
      FElgP = _PtrTmp[0];
      
      SBMath.lCopy2(((TElPublicKeyComputationThread)(FThread)).FElgG, g);
    }

    /**
     * The bit size lives on the thread, so this fails once FThread has been cleared.
     */
    protected final void beginPrimeGeneration(int bits)
    {
      ((TElPublicKeyComputationThread)(FThread)).FBits = bits;
    }

    protected final void beginDSASigning(TLInt p, TLInt q, TLInt g)
    {
      TLInt[] _PtrTmp = new TLInt[1];
      _PtrTmp[0] = FDSAP;
      SBMath.lCopy(_PtrTmp, p);
      FDSAP = _PtrTmp[0];
      
      TLInt[] _PtrTmp0 = new TLInt[1];
      _PtrTmp0[0] = FDSAQ;
      SBMath.lCopy(_PtrTmp0, q);
      FDSAQ = _PtrTmp0[0];
      
      SBMath.lCopy2(((TElPublicKeyComputationThread)(FThread)).FElgG, g);
    }

    protected final void beginRSAGeneration(int bits)
    {
      ((TElPublicKeyComputationThread)(FThread)).FBits = bits;
    }

    protected final void beginDSAGeneration(int bits)
    {
      ((TElPublicKeyComputationThread)(FThread)).FBits = bits;
    }

    protected final void beginElgamalGeneration(int bits)
    {
      ((TElPublicKeyComputationThread)(FThread)).FBits = bits;
    }

    protected final void start()
    {
      if (FThread != null)
      {
        // The priority is read from the owner each time the thread is resumed, so a change on the
        // owner applies from the next start or resume.
        FThread.setPriority(FOwner.getPriority());
        FThread.resume();
      }
    }

    protected final void resume()
    {
      if (FThread != null)
      {
        FThread.setPriority(FOwner.getPriority());
        FThread.resume();
      }
    }

    protected final void stop()
    {
      if (FThread != null)
      {
        FThread.terminate();
      }
    }

    protected final void jWait()
    {
      // There is no timeout: this polls every 50 ms until onThreadTerminate clears FThread.
      while (FThread != null)
      {
        SBThreading.sleep(50);
      }
    }

    public TElPublicKeyComputationToken(TSBPublicKeyComputationTokenType TokenType, TElPublicKeyAsyncCalculator Owner)
    {
	super();
	  int I;
      
      FThread = new TElPublicKeyComputationThread(this);
      // The thread is flagged to free itself on termination, so the token only drops its reference
      // and never frees it.
      FThread.setFreeOnTerminate(true);
      
      FTokenType = TokenType;
      FOwner = Owner;
      // The token is added to the owner's list before its numbers exist; Destroy later removes it
      // with release.
      FOwner.addTokenToList(this);
      for(I = 0; I<= 7; I++)
      {
        TLInt[] _PtrTmp = new TLInt[1];
        SBMath.lCreate(_PtrTmp);
        FLIntArray[I] = _PtrTmp[0];
      }
      FElgA = FLIntArray[0];
      FElgP = FLIntArray[1];
      FElgT1 = FLIntArray[4];
      FElgT2 = FLIntArray[5];
      FElgT3 = FLIntArray[6];
      FElgKInv = FLIntArray[7];
      // The index 0 number is FElgA, FPrime, FRSAM and FDSAP at once, and index 4 is FElgT1,
      // FRSAPrime2 and FDSAX.
      FPrime = FLIntArray[0];
      FRSAM = FLIntArray[0];
      FRSAPrivExp = FLIntArray[1];
      FRSAPubExp = FLIntArray[2];
      FRSAPrime1 = FLIntArray[3];
      FRSAPrime2 = FLIntArray[4];
      FRSAExp1 = FLIntArray[5];
      FRSAExp2 = FLIntArray[6];
      FRSACoeff = FLIntArray[7];
      FDSAP = FLIntArray[0];
      FDSAQ = FLIntArray[1];
      FDSAG = FLIntArray[2];
      FDSAY = FLIntArray[3];
      FDSAX = FLIntArray[4];
      FDSAT1 = FLIntArray[5];
      FDSAR = FLIntArray[6];
      FDSAK = FLIntArray[7];
    }

    @Override
    public void Destroy()
    {
      int I;
      if (FThread != null)
      {
        // stop only asks the thread to terminate, so Destroy then blocks, polling every 100 ms,
        // until FThread is cleared.
        stop();
        while (FThread != null)
          SBThreading.sleep(100);
      }
      // The owner is released while the numbers still exist, and they are destroyed only
      // afterwards.
      FOwner.release(this);
      for(I = 0; I<= 7; I++)
      {
        TLInt[] _PtrTmp = new TLInt[1];
        _PtrTmp[0] = FLIntArray[I];
        SBMath.lDestroy(_PtrTmp);
        FLIntArray[I] = _PtrTmp[0];
      }
      FOwner = null;
      super.Destroy();
    }

    public final void cancel()
    {
      if (FThread != null) {
        FThread.terminate();
        jWait();
      }
    }

    public TSBPublicKeyComputationTokenType getTokenType()
    {
      // The initial value is overwritten at once, so the result is always FTokenType.
      TSBPublicKeyComputationTokenType Result = TSBPublicKeyComputationTokenType.ttElgamalEncrypt;
      Result = FTokenType;
      return Result;
    }

    public TObject getData()
    {
      TObject Result = null;
      Result = FData;
      return Result;
    }

    public void setData(TObject Value)
    {
      FData = Value;
    }

    /**
     * Leaves FThread and the numbers unset, so getFinished reports true and the begin methods
     * cannot be used.
     */
    public TElPublicKeyComputationToken() {
    }

    public static void fpc_init_typed_consts_helper() {
    }

}
