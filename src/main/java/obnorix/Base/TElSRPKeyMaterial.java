/*
 * Wraps an SRP context as public key material, with byte-array getters and loaders for its
 * big-integer values. The constructors create and initialise the context, Destroy releases it, and
 * the load and prepare methods fill the shared context in place. assign and clone copy state by
 * reading every getter of the source and re-parsing the bytes. The static create overloads build
 * instances through a bound method on a caller class rather than calling a constructor directly.
 */
package obnorix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;

public class TElSRPKeyMaterial extends TElPublicKeyMaterial 
{
	/**
	 * Holds all SRP state (N, G, salt, verifier, public and private values, shared value); each
	 * constructor gives the instance its own context, and every other method reads or writes it.
	 */
	protected TSRPContext FSRPContext;

	static
	{
		// The called helper has an empty body, so class loading does no extra work here.
		fpc_init_typed_consts_helper();
	}
	
	public final byte[] getSalt()
	{
		byte[] r = new byte[0];
		// The context's own Salt array is returned, so assign and the loaders clone salt arrays
		// instead of storing the caller's reference.
		r = FSRPContext.Salt;
		return r;
	}

	public final byte[] getN()
	{
		byte[] r = new byte[0];
		r = SBSRP.lIntToBytes(FSRPContext.N);
		return r;
	}

	public final byte[] getG()
	{
		byte[] r = new byte[0];
		r = SBSRP.lIntToBytes(FSRPContext.G);
		return r;
	}

	public final byte[] getX()
	{
		byte[] r = new byte[0];
		r = SBSRP.lIntToBytes(FSRPContext.X);
		return r;
	}

	public final byte[] getA()
	{
		byte[] r = new byte[0];
		r = SBSRP.lIntToBytes(FSRPContext.A);
		return r;
	}

	public final byte[] getK()
	{
		byte[] r = new byte[0];
		r = SBSRP.lIntToBytes(FSRPContext.K);
		return r;
	}

	public final byte[] getA_small()
	{
		byte[] r = new byte[0];
		r = SBSRP.lIntToBytes(FSRPContext.A_Small);
		return r;
	}

	public final byte[] getB()
	{
		byte[] r = new byte[0];
		r = SBSRP.lIntToBytes(FSRPContext.B);
		return r;
	}

	public final byte[] getB_small()
	{
		byte[] r = new byte[0];
		r = SBSRP.lIntToBytes(FSRPContext.B_Small);
		return r;
	}

	public final byte[] getV()
	{
		byte[] r = new byte[0];
		r = SBSRP.lIntToBytes(FSRPContext.V);
		return r;
	}

	public final byte[] getU()
	{
		byte[] r = new byte[0];
		r = SBSRP.lIntToBytes(FSRPContext.U);
		return r;
	}

	public final byte[] getS()
	{
		byte[] r = new byte[0];
		// Unlike the other getters, S goes through srpLIntToBytesImplicit instead of lIntToBytes.
		r = SBSRP.srpLIntToBytesImplicit(FSRPContext.S);
		return r;
	}

	// Constructor
	public TElSRPKeyMaterial(TElCustomCryptoProvider CryptoProvider)
	{
		super(CryptoProvider);
		FSRPContext = new TSRPContext();
		SBSRP.srpInitContext(FSRPContext);
	}

	public TElSRPKeyMaterial(TElCustomCryptoProviderManager CryptoProviderManager, TElCustomCryptoProvider CryptoProvider)
	{
		super(CryptoProviderManager, CryptoProvider);
		FSRPContext = new TSRPContext();
		SBSRP.srpInitContext(FSRPContext);
	}

	public TElSRPKeyMaterial(TElCustomCryptoKey key, TElCustomCryptoProvider CryptoProvider)
	{
		// A null CryptoProvider falls back to the key's provider, so key must be non-null in that
		// case.
		super((CryptoProvider == null) ? key.getCryptoProvider() : CryptoProvider);
		FCryptoKey = key;
		FSRPContext = new TSRPContext();
		SBSRP.srpInitContext(FSRPContext);
	}

	public TElSRPKeyMaterial()
	{
		super((TElCustomCryptoProvider)null);
		FSRPContext = new TSRPContext();
		SBSRP.srpInitContext(FSRPContext);
	}

	// Destructor
	public void Destroy()
	{
		// The context is released before the base class is torn down.
		SBSRP.srpDestroyContext(FSRPContext);
		super.Destroy();
	}

	public void assign(TElKeyMaterial Source)
	{
		TElSRPKeyMaterial srckm = null;
		// A null Source also fails this check and throws.
		if (!(Source instanceof TElSRPKeyMaterial))
			throw new EElPublicKeyCryptoError("Invalid key material type");
		srckm = (TElSRPKeyMaterial)Source;
		// Each value is copied by converting the source's integer to bytes and parsing it back, so
		// the two objects share no integer instances.
		SBSRP.lInitBytes(FSRPContext.N, srckm.getN());
		FSRPContext.Salt = SBUtils.cloneArray(srckm.getSalt());
		SBSRP.lInitBytes(FSRPContext.G, srckm.getG());
		SBSRP.lInitBytes(FSRPContext.X, srckm.getX());
		SBSRP.lInitBytes(FSRPContext.A, srckm.getA());
		SBSRP.lInitBytes(FSRPContext.K, srckm.getK());
		SBSRP.lInitBytes(FSRPContext.A_Small, srckm.getA_small());
		SBSRP.lInitBytes(FSRPContext.B, srckm.getB());
		SBSRP.lInitBytes(FSRPContext.B_Small, srckm.getB_small());
		SBSRP.lInitBytes(FSRPContext.V, srckm.getV());
		SBSRP.lInitBytes(FSRPContext.U, srckm.getU());
		SBSRP.lInitBytes(FSRPContext.S, srckm.getS());
		// The flag is set even if the source was never loaded, marking this copy as ready to use.
		FSRPContext.Initialized = true;
	}

	public final boolean loadPublic(byte[] aN, byte[] aG, byte[] aSalt, byte[] aV)
	{
		boolean r = false;
		SBSRP.lInitBytes(FSRPContext.N, aN);
		FSRPContext.Salt = SBUtils.cloneArray(aSalt);
		SBSRP.lInitBytes(FSRPContext.G, aG);
		SBSRP.lInitBytes(FSRPContext.V, aV);
		// After N, salt, G and V are loaded, srpServerInit prepares the server side. The method
		// has no failure path and so always returns true.
		SBSRP.srpServerInit(FSRPContext);
		r = true;
		return r;
	}

	// Loading from a single buffer is not implemented; always returns false.
	public final boolean loadPublic(byte[] Buffer)
	{
		boolean r = false;
		return r;
	}

	public final void loadPublicValues(byte[] aN, byte[] aG, byte[] aSalt, byte[] aB)
	{
		TLInt[] refN = new TLInt[] {FSRPContext.N};
		// A one-element array lets pointerToLInt replace the integer, which is then stored back
		// into the context. A null input is passed with length 0.
		SBUtils.pointerToLInt(refN, aN, aN != null ? aN.length : 0);
		FSRPContext.N = refN[0];
		TLInt[] refG = new TLInt[] {FSRPContext.G};
		SBUtils.pointerToLInt(refG, aG, aG != null ? aG.length : 0);
		FSRPContext.G = refG[0];
		// B, not V, is loaded here, and no init call follows, unlike loadPublic.
		FSRPContext.Salt = SBUtils.cloneArray(aSalt);
		TLInt[] refB = new TLInt[] {FSRPContext.B};
		SBUtils.pointerToLInt(refB, aB, aB != null ? aB.length : 0);
		FSRPContext.B = refB[0];
	}

	/**
	 * Takes the same inputs as loadPublic but parses with pointerToLInt and skips srpServerInit.
	 */
	public final void loadVerifier(byte[] aN, byte[] aG, byte[] aSalt, byte[] aV)
	{
		TLInt[] refN = new TLInt[] {FSRPContext.N};
		SBUtils.pointerToLInt(refN, aN, aN != null ? aN.length : 0);
		FSRPContext.N = refN[0];
		TLInt[] refG = new TLInt[] {FSRPContext.G};
		SBUtils.pointerToLInt(refG, aG, aG != null ? aG.length : 0);
		FSRPContext.G = refG[0];
		FSRPContext.Salt = SBUtils.cloneArray(aSalt);
		TLInt[] refV = new TLInt[] {FSRPContext.V};
		SBUtils.pointerToLInt(refV, aV, aV != null ? aV.length : 0);
		FSRPContext.V = refV[0];
	}

	public final void loadClientPublicValue(byte[] aA)
	{
		TLInt[] refA = new TLInt[] {FSRPContext.A};
		SBUtils.pointerToLInt(refA, aA, aA != null ? aA.length : 0);
		FSRPContext.A = refA[0];
	}

	public final void prepareServerKeyParam()
	{
		// Works only on what the context already holds, so the matching load calls must come
		// first.
		SBSRP.srpPrepareServerPreKeyTLS(FSRPContext);
	}

	public Object clone()
	{
		TElSRPKeyMaterial result = null;
		TElKeyMaterial tmpresult = null;
		// The copy keeps this instance's provider. assign then fills its context from this one.
		tmpresult = new TElSRPKeyMaterial(FProvider);
		tmpresult.assign(this);
		result = (TElSRPKeyMaterial)tmpresult;
		return result;
	}
	
	/**
	 * Target that create(Class) binds by name on caller. It takes the caller class and builds a
	 * default instance.
	 */
	public static TElSRPKeyMaterial create__fpcvirtualclassmethod__(Class caller) {
		return new TElSRPKeyMaterial();
	}
	/**
	 * Binds the method named create__fpcvirtualclassmethod__ with a single Class parameter on
	 * caller, deep-copies that binding into m, and invokes it. The caller class passed in
	 * therefore decides which method builds the object.
	 */
	public static TElSRPKeyMaterial create(Class caller) {
		CreateDefault m = new CreateDefault();
		new CreateDefault(caller, "create__fpcvirtualclassmethod__", Class.class).fpcDeepCopy(m);
		return m.invoke();
	}
	/**
	 * Callable wrapper for the no-argument factory. invoke passes an empty parameter list and
	 * casts the result.
	 */
	private static final class CreateDefault extends FpcBaseProcVarType {
		public final TElSRPKeyMaterial invoke() {
			TElSRPKeyMaterial result = null;
			Object params[] = new Object[0];
			result = (TElSRPKeyMaterial)invokeObjectFunc(params);
			return result;
		}
		public CreateDefault() {}
		public CreateDefault(Object aSelf, String aProcName, Class<?>... params) {
			super(aSelf, aProcName, params);
		}
		public CreateDefault(final TMethod m) {
			super(m);
		}
	}
	
	public static TElSRPKeyMaterial create__fpcvirtualclassmethod__(Class caller, TElCustomCryptoProvider CryptoProvider) {
		return new TElSRPKeyMaterial(CryptoProvider);
	}
	public static TElSRPKeyMaterial create(Class caller, TElCustomCryptoProvider CryptoProvider) {
		CreateWithProvider m = new CreateWithProvider();
		// The parameter types given here select the overload that takes a provider.
		new CreateWithProvider(caller, "create__fpcvirtualclassmethod__", Class.class, TElCustomCryptoProvider.class).fpcDeepCopy(m);
		return m.invoke(CryptoProvider);
	}
	private static final class CreateWithProvider extends FpcBaseProcVarType {
		public final TElSRPKeyMaterial invoke(TElCustomCryptoProvider CryptoProvider) {
			TElSRPKeyMaterial result = null;
			Object params[] = {CryptoProvider};
			result = (TElSRPKeyMaterial)invokeObjectFunc(params);
			return result;
		}
		public CreateWithProvider() {}
		public CreateWithProvider(Object aSelf, String aProcName, Class<?>... params) {
			super(aSelf, aProcName, params);
		}
		public CreateWithProvider(final TMethod m) {
			super(m);
		}
	}
	
	public static TElSRPKeyMaterial create__fpcvirtualclassmethod__(Class caller, TElCustomCryptoProviderManager CryptoProviderManager, TElCustomCryptoProvider CryptoProvider) {
		return new TElSRPKeyMaterial(CryptoProviderManager, CryptoProvider);
	}
	public static TElSRPKeyMaterial create(Class caller, TElCustomCryptoProviderManager CryptoProviderManager, TElCustomCryptoProvider CryptoProvider) {
		CreateWithManager m = new CreateWithManager();
		// The listed types pick the three-argument overload. invoke supplies the manager and
		// provider in that order.
		new CreateWithManager(caller, "create__fpcvirtualclassmethod__", Class.class, TElCustomCryptoProviderManager.class, TElCustomCryptoProvider.class).fpcDeepCopy(m);
		return m.invoke(CryptoProviderManager, CryptoProvider);
	}
	private static final class CreateWithManager extends FpcBaseProcVarType {
		public final TElSRPKeyMaterial invoke(TElCustomCryptoProviderManager CryptoProviderManager, TElCustomCryptoProvider CryptoProvider) {
			TElSRPKeyMaterial result = null;
			Object params[] = {CryptoProviderManager,CryptoProvider};
			result = (TElSRPKeyMaterial)invokeObjectFunc(params);
			return result;
		}
		public CreateWithManager() {}
		public CreateWithManager(Object aSelf, String aProcName, Class<?>... params) {
			super(aSelf, aProcName, params);
		}
		public CreateWithManager(final TMethod m) {
			super(m);
		}
	}

	public static void fpc_init_typed_consts_helper() {}
	
}
