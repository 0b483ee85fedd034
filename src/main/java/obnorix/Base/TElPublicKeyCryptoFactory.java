/*
 * Creates public-key crypto objects and key material for callers. A list of TElPublicKeyCrypto
 * subclasses, filled with eight defaults and extendable through registerClass, is searched in
 * order: the first class that reports support for the given data or algorithm code is
 * instantiated. Key material is built either by switching on a normalized algorithm constant, or
 * by trying to parse encoded bytes as RSA, DSA and then EC keys, private form before public. The
 * provider and provider manager passed to the constructor are forwarded to most of the objects it
 * creates.
 */
package obnorix.Base;

import java.io.InputStream;

import org.freepascal.rtl.TObject;
import org.freepascal.rtl.system;

public class TElPublicKeyCryptoFactory extends TObject 
{
    /**
     * Holds Class objects, and list order decides which class wins in createInstance and
     * isAlgorithmSupported.
     */
    ArrayList FRegisteredClasses;
    TElCustomCryptoProvider FCryptoProvider;
    TElCustomCryptoProviderManager FCryptoProviderManager;

    static {
        fpc_init_typed_consts_helper();
    }

    final void registerDefaultClasses()
    {
      // Defaults are registered first, so classes added later through registerClass are consulted
      // only after these eight.
      registerClass(TElRSAPublicKeyCrypto.class);
      registerClass(TElDSAPublicKeyCrypto.class);
      registerClass(TElDHPublicKeyCrypto.class);
      registerClass(TElElGamalPublicKeyCrypto.class);
      registerClass(TElECDSAPublicKeyCrypto.class);
      registerClass(TElEdDSAPublicKeyCrypto.class);
      registerClass(TElGOST94PublicKeyCrypto.class);
      registerClass(TElGOST2001PublicKeyCrypto.class);
    }

    public final Class getRegisteredClass(int Index)
    {
      Class Result = null;
      Class ResultTmp = null;
      // The index is not checked here, so its valid range is whatever getItem accepts, 0 to
      // getRegisteredClassCount() - 1.
      ResultTmp = (Class)(FRegisteredClasses.getItem(Index));
      Result = ResultTmp;
      
      return Result;
    }

    public final int getRegisteredClassCount()
    {
      int Result = 0;
      Result = FRegisteredClasses.getCount();
      return Result;
    }

    /**
     * The provider manager stays null with this constructor and is forwarded as null.
     */
    public TElPublicKeyCryptoFactory(TElCustomCryptoProvider Provider)
    {
	super();
      FRegisteredClasses = new ArrayList();
      registerDefaultClasses();
      FCryptoProvider = Provider;
    }

    public TElPublicKeyCryptoFactory(TElCustomCryptoProviderManager ProviderManager, TElCustomCryptoProvider Provider)
    {
	super();
      FRegisteredClasses = new ArrayList();
      registerDefaultClasses();
      FCryptoProvider = Provider;
      FCryptoProviderManager = ProviderManager;
    }

    @Override
    public void Destroy()
    {
      Object[] _PtrTmp = new Object[1];
      _PtrTmp[0] = FRegisteredClasses;
      // freeAndNil receives the field through a one-element array, and the slot's value after the
      // call is written back.
      SBUtils.freeAndNil(_PtrTmp);
      FRegisteredClasses = (ArrayList)(_PtrTmp[0]);
      super.Destroy();
    }

    /**
     * Parsing is tried in a fixed order: RSA private, RSA public, DSA private, DSA public, EC
     * private, EC public, and the first that loads is returned. These objects use constructors
     * without the provider arguments.
     */
    public final TElPublicKeyMaterial createKeyInstance(byte[] buff, int offset, int buffSize, String passw)
    {
      TElPublicKeyMaterial Result = null;
      TElPublicKeyMaterial K = null;
      K = new TElRSAKeyMaterial();
      try 
      {
        ((TElRSAKeyMaterial)(K)).setPassphrase(passw);
        try 
        {
          K.loadSecret(buff, offset, buffSize);
          Result = K;
          return Result;
        }
        catch( Exception e ) 
		{
          // A rethrow here still sits inside the outer try, so it lands in the outer catch, which
          // asks the handler again.
          if (SBBaseClasses.defaultExceptionHandler(e))
		  throw e;
		  // Not an RSA private key
        K.loadPublic(buff, offset, buffSize);
        Result = K;
        return Result;
        }
      }
      catch( Exception e ) 
	  {
        if (SBBaseClasses.defaultExceptionHandler(e))
        throw e;
		  // Not an RSA public key
        Object[] _PtrTmp = new Object[1];
        _PtrTmp[0] = K;
        // The failed RSA object is freed before a DSA object replaces it.
        SBUtils.freeAndNil(_PtrTmp);
        K = (TElPublicKeyMaterial)(_PtrTmp[0]);
        K = new TElDSAKeyMaterial();
        try 
        {
          ((TElDSAKeyMaterial)(K)).setPassphrase(passw);
          try 
          {
            K.loadSecret(buff, offset, buffSize);
            Result = K;
            return Result;
          }
          catch( Exception e1 ) 
		{
            if (SBBaseClasses.defaultExceptionHandler(e1))
		 throw e1;           // Not a DSA private key
          K.loadPublic(buff, offset, buffSize);
          Result = K;
          return Result;
          }
        }
        catch( Exception e1 ) 
		{
          if (SBBaseClasses.defaultExceptionHandler(e1))
		throw e1;
		     // Not a DSA public key
        Object[] _PtrTmp0 = new Object[1];
        _PtrTmp0[0] = K;
        SBUtils.freeAndNil(_PtrTmp0);
        K = (TElPublicKeyMaterial)(_PtrTmp0[0]);
        // Unlike RSA and DSA, no passphrase is set on the EC material, so the password plays no
        // part in this attempt.
        K = new TElECKeyMaterial();
        try 
        {
          try 
          {
            K.loadSecret(buff, offset, buffSize);
            Result = K;
            return Result;
          }
          catch( Exception e2 ) 
		{
            if (SBBaseClasses.defaultExceptionHandler(e2))
		  throw e2;
		  // Not an EC private key
          K.loadPublic(buff, offset, buffSize);
          Result = K;
          return Result;
          }
        }
        catch( Exception e2 ) 
		{
          if (SBBaseClasses.defaultExceptionHandler(e2))
		throw e2;
		     // Not an EC public key either
        Object[] _PtrTmp1 = new Object[1];
        _PtrTmp1[0] = K;
        SBUtils.freeAndNil(_PtrTmp1);
        K = (TElPublicKeyMaterial)(_PtrTmp1[0]);
        // Reached only when all six load attempts failed and the handler let each exception pass.
        Result = null;
        }
        }
      }
      return Result;
    }

    public final TElPublicKeyMaterial createKeyInstance(InputStream Input, String passw, int size)
    {
      TElPublicKeyMaterial Result = null;
      byte[] buff = new byte[0];
      TElPublicKeyMaterial K = null;
      // size sets both how much is read from the stream and the buffSize passed on with offset 0.
      buff = SBUtils.streamToBuffer(Input, size);
      K = createKeyInstance(buff, 0, size, passw);
      byte[][] buffval1=new byte[1][];
	system.fpc_initialize_array_dynarr(buffval1,0);
	buffval1[0] = buff;
      byte[][] _PtrTmp = buffval1;
      // The temporary buffer is released once parsing is done; the returned key material does not
      // depend on the local reference.
      SBUtils.releaseArray(_PtrTmp);
      buff = _PtrTmp[0];
      Result = K;
      return Result;
    }

    public final TElPublicKeyMaterial createKeyInstance(int Algorithm)
    {
      TElPublicKeyMaterial Result = null;
      
      // Normalizing first lets equivalent constants reach the same case. The two cases 29701 and
      // 29702 both yield EC material, and unknown codes yield null.
      Algorithm = SBConstants.normalizeAlgorithmConstant(Algorithm);
      switch (Algorithm)
      {
        case 29697 :
          Result = new TElRSAKeyMaterial(FCryptoProviderManager, FCryptoProvider);
        break;
        case 29698 :
          Result = new TElDSAKeyMaterial(FCryptoProviderManager, FCryptoProvider);
        break;
        case 29699 :
          Result = new TElElGamalKeyMaterial(FCryptoProviderManager, FCryptoProvider);
        break;
        case 29700 :
          Result = new TElGOST94KeyMaterial(FCryptoProviderManager, FCryptoProvider);
        break;
        case 29701 :
        case 29702 :
          Result = new TElECKeyMaterial(FCryptoProviderManager, FCryptoProvider);
        break;
        case 29703 :
          Result = new TElDHKeyMaterial(FCryptoProviderManager, FCryptoProvider);
        break;
        case 29706 :
          // Only the provider is passed for this type; the manager is not.
          Result = new TElGOST2001KeyMaterial(FCryptoProvider);
        break;
        case 29707 :
          Result = new TElEdDSAKeyMaterial(FCryptoProviderManager, FCryptoProvider);
        break;
        default:
          Result = null;
      }
      return Result;
    }

    public final TElPublicKeyMaterial createKeyInstance(TElCustomCryptoKey Key)
    {
      TElPublicKeyMaterial Result = null;
      
      // The same mapping as createKeyInstance(int), but driven by the key's own algorithm, and the
      // existing key is handed to the new material.
      switch (SBConstants.normalizeAlgorithmConstant(Key.getAlgorithm()))
      {
        case 29697 :
          Result = new TElRSAKeyMaterial(Key, FCryptoProvider);
        break;
        case 29698 :
          Result = new TElDSAKeyMaterial(Key, FCryptoProvider);
        break;
        case 29699 :
          Result = new TElElGamalKeyMaterial(Key, FCryptoProvider);
        break;
        case 29700 :
          Result = new TElGOST94KeyMaterial(Key, FCryptoProvider);
        break;
        case 29701 :
        case 29702 :
          Result = new TElECKeyMaterial(Key, FCryptoProvider);
        break;
        case 29703 :
          Result = new TElDHKeyMaterial(Key, FCryptoProvider);
        break;
        case 29706 :
          Result = new TElGOST2001KeyMaterial(Key, FCryptoProvider);
        break;
        case 29707 :
          Result = new TElEdDSAKeyMaterial(Key, FCryptoProvider);
        break;
        default:
          Result = null;
      }
      return Result;
    }

    public final void registerClass(Class<? extends TElPublicKeyCrypto> c)
    {
      // Duplicates are not checked, and new classes are appended, so they rank below every class
      // already in the list.
      FRegisteredClasses.add_2(c);
    }

    public final TElPublicKeyCrypto createInstance(byte[] data)
    {
      TElPublicKeyCrypto Result = null;
      int I = 0;
      Class c = null;
      Result = null;
      // Stops at the first class that supports the data, so if two classes claim it, the one
      // registered earlier is created. Returns null when none match.
      for(I = 0; I <= FRegisteredClasses.getCount() - 1; I++)
      {
        c = (Class)(FRegisteredClasses.getItem(I));
        if (TElPublicKeyCrypto.isAlgorithmSupported(c, data))
        {
          Result = TElPublicKeyCrypto.create(c, data, FCryptoProviderManager, FCryptoProvider);
          return Result;
        }
      }
      return Result;
    }

    public final TElPublicKeyCrypto createInstance(int CryptoAlgorithm)
    {
      TElPublicKeyCrypto Result = null;
      int I = 0;
      Class c = null;
      Result = null;
      for(I = 0; I <= FRegisteredClasses.getCount() - 1; I++)
      {
        c = (Class)(FRegisteredClasses.getItem(I));
        if (TElPublicKeyCrypto.isAlgorithmSupported(c, CryptoAlgorithm))
        {
          Result = TElPublicKeyCrypto.create(c, CryptoAlgorithm, FCryptoProviderManager, 
			  FCryptoProvider);
          return Result;
        }
      }
      return Result;
    }

    /**
     * Applies the same ordered test as createInstance but creates nothing, so it is true exactly
     * when createInstance would find a class.
     */
    public final boolean isAlgorithmSupported(byte[] data)
    {
      boolean Result = false;
      int I = 0;
      Result = false;
      for(I = 0; I <= FRegisteredClasses.getCount() - 1; I++)
      {
        if (TElPublicKeyCrypto.isAlgorithmSupported((Class)(FRegisteredClasses.getItem(I)), data))
        {
          Result = true;
          break;
        }
      }
      return Result;
    }

    public final boolean isAlgorithmSupported(int CryptoAlgorithm)
    {
      boolean Result = false;
      int I = 0;
      Result = false;
      for(I = 0; I <= FRegisteredClasses.getCount() - 1; I++)
      {
        if (TElPublicKeyCrypto.isAlgorithmSupported((Class)(FRegisteredClasses.getItem(I)), CryptoAlgorithm))
        {
          Result = true;
          break;
        }
      }
      return Result;
    }



   /**
    * Provider and manager both stay null here, and that null is what gets forwarded to created
    * objects.
    */
   public TElPublicKeyCryptoFactory() {
      super();
      FRegisteredClasses = new ArrayList();
      registerDefaultClasses();
   }

   public static void fpc_init_typed_consts_helper() {
   }



}
