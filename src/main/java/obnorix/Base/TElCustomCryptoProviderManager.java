/*
 * Keeps an ordered list of cryptographic providers plus a default one, and picks which provider
 * should serve a given algorithm or operation. Registering a provider points it back at this
 * manager, and the first one registered becomes the default; the default can later be changed by
 * instance, list index or class. The getSuitableProvider methods ask the default first and then
 * scan the list in registration order for an enabled provider that supports the request, while the
 * capability and property queries scan only the list. A reader-writer lock guards the list and the
 * default: queries take it for reading, changes take it for writing, and every acquisition is
 * released in a finally block.
 */
package obnorix.Base;

public class TElCustomCryptoProviderManager extends TSBBaseObject {
	/**
	 * Providers in registration order; the indexes returned by registerCryptoProvider and accepted
	 * by the index overloads are positions here, and they shift when an earlier entry is removed.
	 */
	protected ArrayList FProviders;
	/**
	 * Guards both FProviders and FDefaultProvider; each waitToRead or waitToWrite is paired with
	 * done in a finally block.
	 */
	protected TElSharedResource FLock;
	/**
	 * Null until the first registration or an explicit set.
	 */
	protected TElCustomCryptoProvider FDefaultProvider;
	public final TElCustomCryptoProvider getDefaultCryptoProvider() {
		Object result = null;
		FLock.waitToRead();
		try {
			result = FDefaultProvider ;
		} finally {
			FLock.done();
		}
		return (TElCustomCryptoProvider)result;
	}

	protected final TElCustomCryptoProvider getCryptoProvider(int Index) {
		Object result = null;
		FLock.waitToRead();
		try {
			result = ((TElCustomCryptoProvider)(FProviders.getItem(Index))) ;
		} finally {
			FLock.done();
		}
		return (TElCustomCryptoProvider)result;
	}

	public final int getCount() {
		int result = 0;
		FLock.waitToRead();
		try {
			result = FProviders.getCount()  ;
		} finally {
			FLock.done();
		}
		return result;
	}

	/**
	 * The list and lock are created before init runs, so an overriding init can already register
	 * providers.
	 */
	public TElCustomCryptoProviderManager() {
		super();
		FProviders  = new ArrayList();
		FLock  = new TElSharedResource();
		FDefaultProvider  = null;
		init();
	}
	
	@Override
	public void Destroy() {
		// The deinit hook runs while the lock and list still exist; each one-element array lets
		// freeAndNil release the object and write the resulting reference back into the field.
		deinit();
		Object[] tempVar = new Object[1];
		tempVar[0] = FLock;
		SBUtils.freeAndNil(tempVar);
		FLock = (TElSharedResource)tempVar[0];
		Object[] tempVar1 = new Object[1];
		tempVar1[0] = FProviders;
		SBUtils.freeAndNil(tempVar1);
		FProviders = (ArrayList)tempVar1[0];
		super.Destroy();
	}
	
	/**
	 * Empty hooks for subclasses: init ends construction and deinit starts Destroy.
	 */
	public void init() {
		
	}
	
	public void deinit() {
		
	}
	
	/**
	 * Returns the new entry's list index. The manager back-reference is set before the provider is
	 * added, and nothing checks for duplicates, so registering the same provider twice gives it
	 * two entries.
	 */
	public final int registerCryptoProvider(TElCustomCryptoProvider Provider) {
		int result = 0;
		FLock.waitToWrite();
		try {
			Provider.setCryptoProviderManager(this);
			result = FProviders.add_2(Provider) ;
			if (FDefaultProvider == null) {
				FDefaultProvider = Provider;
			}
		} finally {
			FLock.done();
		}
		return result;
	}
	
	public final void unregisterCryptoProvider(TElCustomCryptoProvider Provider) {
		FLock.waitToWrite();
		try {
			// The current default cannot be removed this way; move the default to another provider
			// first.
			if (getDefaultCryptoProvider() == Provider) {
				throw new EElCryptoProviderManagerError(88087, "Cannot unregister the default cryptographic provider");
			}
			int ProviderIndex = 0;
			ProviderIndex = FProviders.indexOf(Provider) ;
			// A provider not in the list is ignored; a listed one has its manager back-reference
			// cleared before removal.
			if (ProviderIndex >= 0) {
				Provider.FCryptoProviderManager = null;
				FProviders.removeAt(ProviderIndex );
			}
		} finally {
			FLock.done();
		}
	}
	
	/**
	 * Removes by position without checking the default; the back-reference is cleared before the
	 * entry leaves the list.
	 */
	public final void unregisterCryptoProvider(int Index) {
		FLock.waitToWrite();
		try {
			TElCustomCryptoProvider Obj;
			Obj = ((TElCustomCryptoProvider)(FProviders.getItem(Index)));
			Obj.FCryptoProviderManager = null;
			FProviders.removeAt(Index );
		} finally {
			FLock.done();
		}
	}
	
	/**
	 * An unlisted provider is registered first, so the default ends up as a list member; if the
	 * list was empty, registration already made it the default and the assignment below repeats
	 * it.
	 */
	public final void setDefaultCryptoProvider(TElCustomCryptoProvider Value) {
		FLock.waitToWrite();
		try {
			int ProviderIndex = 0;
			ProviderIndex = FProviders.indexOf(Value) ;
			if (ProviderIndex < 0) {
				registerCryptoProvider(Value);
			}
			FDefaultProvider = Value;
		} finally {
			FLock.done();
		}
	}
	
	/**
	 * Picks an already registered provider by its list position.
	 */
	public final void setDefaultCryptoProvider(int Index) {
		FLock.waitToWrite();
		try {
			FDefaultProvider = ((TElCustomCryptoProvider)(FProviders.getItem(Index)));
		} finally {
			FLock.done();
		}
	}
	
	public final void setDefaultCryptoProviderType(Class<? extends TElCustomCryptoProvider> Value) {
		// Nothing changes when the current default is already an instance of Value, including an
		// instance of a subclass.
		if (!(  (Value.isInstance(FDefaultProvider))  )) {
			FLock.waitToWrite();
			try {
				int Index = 0;
				boolean IsFound = false;
				IsFound = false;
			
				// The first match in registration order wins; with providers [A, B] where only B
				// is a Value, the default becomes B at index 1.
				for (Index = 0; Index <= FProviders.getCount() - 1; Index++) {
					if ((  (Value.isInstance((TElCustomCryptoProvider)(FProviders.getItem(Index))))  )) {
						FDefaultProvider = ((TElCustomCryptoProvider)(FProviders.getItem(Index)));
						IsFound = true;
						break;
					}
				}
			
				if (!IsFound) {
					// a temporary instance of the class supplies its shared default instance
					TElCustomCryptoProvider Provider = TElCustomCryptoProvider.create(Value);
					TElCustomCryptoProvider DefaultInstance;
					try {
						DefaultInstance = Provider.getDefaultInstance();
					} finally {
						Object[] tempVar = new Object[1];
						tempVar[0] = Provider;
						SBUtils.freeAndNil(tempVar);
						Provider = (TElCustomCryptoProvider)tempVar[0];
					}
					// The shared instance is registered, not the freed temporary, and the default
					// is read back from the list at the returned index.
					Index = registerCryptoProvider(DefaultInstance);
					FDefaultProvider = ((TElCustomCryptoProvider)(FProviders.getItem(Index)));
				}
			} finally {
				FLock.done();
			}
		}
	}
	
	/**
	 * The default is asked first and is accepted on support alone; otherwise the list is scanned
	 * in registration order for the first provider that is both enabled and supporting. Example:
	 * with default D refusing and list [D, X disabled, Y supporting], Y is returned. The lock is
	 * released before raiseNoSuitableProvError is called for an empty result.
	 */
	public final TElCustomCryptoProvider getSuitableProvider(int Operation, int AlgID, int AlgClass, TElCustomCryptoKey Instance, TElCPParameters Params) {
		Object result = null;
		int Index = 0;
		TElCustomCryptoProvider Provider;
		Provider = null;
		FLock.waitToRead();
		try {
			if (!FDefaultProvider.isOperationSupported(Operation, AlgID, AlgClass, Instance, Params)) {
				for (Index = 0; Index <= FProviders.getCount() - 1; Index++) {
					if (((TElCustomCryptoProvider)(FProviders.getItem(Index))).getEnabled() && ((TElCustomCryptoProvider)(FProviders.getItem(Index))).isOperationSupported(Operation, AlgID, AlgClass, Instance, Params)) {
						Provider = ((TElCustomCryptoProvider)(FProviders.getItem(Index)));
						break;
					}
				}
			} else {
				Provider = FDefaultProvider;
			}
		} finally {
			FLock.done();
		}
		if (Provider == null) {
			SBCryptoProv.raiseNoSuitableProvError(Operation, AlgID, AlgClass);
		}
		result = Provider ;
		return (TElCustomCryptoProvider)result;
	}
	
	/**
	 * Same selection as getSuitableProvider, keyed by an algorithm OID and parameter bytes, both
	 * turned into strings for the failure report.
	 */
	public final TElCustomCryptoProvider getSuitableProvider2(int Operation, byte[]  AlgOID, byte[]  AlgParams, int AlgClass, TElCustomCryptoKey Instance, TElCPParameters Params) {
		Object result = null;
		int Index = 0;
		TElCustomCryptoProvider Provider;
		Provider = null;
		FLock.waitToRead();
		try {
			if (!FDefaultProvider.isOperationSupported(Operation, AlgOID, AlgParams, AlgClass, Instance, Params)) {
				for (Index = 0; Index <= FProviders.getCount() - 1; Index++) {
					if (((TElCustomCryptoProvider)(FProviders.getItem(Index))).getEnabled() && ((TElCustomCryptoProvider)(FProviders.getItem(Index))).isOperationSupported(Operation, AlgOID, AlgParams, AlgClass, Instance, Params)) {
						Provider = ((TElCustomCryptoProvider)(FProviders.getItem(Index)));
						break;
					}
				}
			} else {
				Provider = FDefaultProvider;
			}
		} finally {
			FLock.done();
		}
		if (Provider == null) {
			SBCryptoProv.raiseNoSuitableProvError(Operation, SBStrUtils.oidToStr(AlgOID), SBUtils.binaryToString(AlgParams), AlgClass);
		}
		result = Provider ;
		return (TElCustomCryptoProvider)result;
	}
	
	/**
	 * Tests algorithm support only, with no operation, key or parameters, and reports a failure
	 * with operation 0.
	 */
	public final TElCustomCryptoProvider getSuitableProvider3(int AlgID, int AlgClass) {
		Object result = null;
		int Index = 0;
		TElCustomCryptoProvider Provider;
		Provider = null;
		FLock.waitToRead();
		try {
			if (!FDefaultProvider.isAlgorithmSupported(AlgID, AlgClass)) {
				for (Index = 0; Index <= FProviders.getCount() - 1; Index++) {
					if (((TElCustomCryptoProvider)(FProviders.getItem(Index))).getEnabled() && ((TElCustomCryptoProvider)(FProviders.getItem(Index))).isAlgorithmSupported(AlgID, AlgClass)) {
						Provider = ((TElCustomCryptoProvider)(FProviders.getItem(Index)));
						break;
					}
				}
			} else {
				Provider = FDefaultProvider;
			}
		} finally {
			FLock.done();
		}
		if (Provider == null) {
			SBCryptoProv.raiseNoSuitableProvError(0, AlgID, AlgClass);
		}
		result = Provider ;
		return (TElCustomCryptoProvider)result;
	}
	
	/**
	 * OID-keyed counterpart of getSuitableProvider3.
	 */
	public final TElCustomCryptoProvider getSuitableProvider4(byte[]  AlgOID, byte[]  AlgParams, int AlgClass) {
		Object result = null;
		int Index = 0;
		TElCustomCryptoProvider Provider;
		Provider = null;
		FLock.waitToRead();
		try {
			if (!FDefaultProvider.isAlgorithmSupported(AlgOID, AlgParams, AlgClass)) {
				for (Index = 0; Index <= FProviders.getCount() - 1; Index++) {
					if (((TElCustomCryptoProvider)(FProviders.getItem(Index))).getEnabled() && ((TElCustomCryptoProvider)(FProviders.getItem(Index))).isAlgorithmSupported(AlgOID, AlgParams, AlgClass)) {
						Provider = ((TElCustomCryptoProvider)(FProviders.getItem(Index)));
						break;
					}
				}
			} else {
				Provider = FDefaultProvider;
			}
		} finally {
			FLock.done();
		}
		if (Provider == null) {
			SBCryptoProv.raiseNoSuitableProvError(0, SBStrUtils.oidToStr(AlgOID), SBUtils.binaryToString(AlgParams), AlgClass);
		}
		result = Provider ;
		return (TElCustomCryptoProvider)result;
	}
	
	/**
	 * Scans only the list, without trying the default separately, and is true for the first
	 * enabled provider that supports the request; an empty list gives false. The early return
	 * still passes through finally, so the read lock is released.
	 */
	public final boolean isOperationSupported(int Operation, int AlgID, int AlgClass, TElCustomCryptoKey Key, TElCPParameters Params) {
		boolean result = false;
		int Index = 0;
		FLock.waitToRead();
		try {
			for (Index = 0; Index <= FProviders.getCount() - 1; Index++) {
				if ((((TElCustomCryptoProvider)(FProviders.getItem(Index))).getEnabled()) && ((TElCustomCryptoProvider)(FProviders.getItem(Index))).isOperationSupported(Operation, AlgID, AlgClass, Key, Params)) {
					result = true;
					return result;
				}
			}
		} finally {
			FLock.done();
		}
		return result;
	}
	
	public final boolean isOperationSupported(int Operation, byte[]  AlgOID, byte[]  AlgParams, int AlgClass, TElCustomCryptoKey Key, TElCPParameters Params) {
		boolean result = false;
		int Index = 0;
		FLock.waitToRead();
		try {
			for (Index = 0; Index <= FProviders.getCount() - 1; Index++) {
				if ((((TElCustomCryptoProvider)(FProviders.getItem(Index))).getEnabled()) && ((TElCustomCryptoProvider)(FProviders.getItem(Index))).isOperationSupported(Operation, AlgOID, AlgParams, AlgClass, Key, Params)) {
					result = true;
					return result;
				}
			}
		} finally {
			FLock.done();
		}
		return result;
	}
	
	/**
	 * Same scan as isOperationSupported, on algorithm support alone.
	 */
	public final boolean isAlgorithmSupported(int AlgID, int AlgClass) {
		boolean result = false;
		int Index = 0;
		FLock.waitToRead();
		try {
			for (Index = 0; Index <= FProviders.getCount() - 1; Index++) {
				if ((((TElCustomCryptoProvider)(FProviders.getItem(Index))).getEnabled()) && ((TElCustomCryptoProvider)(FProviders.getItem(Index))).isAlgorithmSupported(AlgID, AlgClass)) {
					result = true;
					return result;
				}
			}
		} finally {
			FLock.done();
		}
		return result;
	}
	
	public final boolean isAlgorithmSupported(byte[]  AlgOID, byte[]  Params, int AlgClass) {
		boolean result = false;
		int Index = 0;
		FLock.waitToRead();
		try {
			for (Index = 0; Index <= FProviders.getCount() - 1; Index++) {
				if ((((TElCustomCryptoProvider)(FProviders.getItem(Index))).getEnabled()) && ((TElCustomCryptoProvider)(FProviders.getItem(Index))).isAlgorithmSupported(AlgOID, Params, AlgClass)) {
					result = true;
					return result;
				}
			}
		} finally {
			FLock.done();
		}
		return result;
	}
	
	/**
	 * Accepts every provider; subclasses can override it to filter.
	 */
	public boolean isProviderAllowed(TElCustomCryptoProvider Provider) {
		boolean result = false;
		result = true;
		return result;
	}
	
	/**
	 * Returns the property from the first enabled provider that supports the algorithm, so later
	 * providers are never asked; with no such provider the result is SBUtils.emptyArray().
	 */
	public final byte[]  getAlgorithmProperty(int AlgID, int AlgClass, byte[]  PropID) {
		byte[]  result = new byte[0];
		int Index = 0;
		result = SBUtils.emptyArray();
		FLock.waitToRead();
		try {
			for (Index = 0; Index <= FProviders.getCount() - 1; Index++) {
				if ((((TElCustomCryptoProvider)(FProviders.getItem(Index))).getEnabled()) && ((TElCustomCryptoProvider)(FProviders.getItem(Index))).isAlgorithmSupported(AlgID, AlgClass)) {
					result = ((TElCustomCryptoProvider)(FProviders.getItem(Index))).getAlgorithmProperty(AlgID, AlgClass, PropID);
					return result;
				}
			}
		} finally {
			FLock.done();
		}
		return result;
	}
	
	public final byte[]  getAlgorithmProperty(byte[]  AlgOID, byte[]  Params, int AlgClass, byte[]  PropID) {
		byte[]  result = new byte[0];
		int Index = 0;
		result = SBUtils.emptyArray();
		FLock.waitToRead();
		try {
			for (Index = 0; Index <= FProviders.getCount() - 1; Index++) {
				if ((((TElCustomCryptoProvider)(FProviders.getItem(Index))).getEnabled()) && ((TElCustomCryptoProvider)(FProviders.getItem(Index))).isAlgorithmSupported(AlgOID, Params, AlgClass)) {
					result = ((TElCustomCryptoProvider)(FProviders.getItem(Index))).getAlgorithmProperty(AlgOID, Params, AlgClass, PropID);
					return result;
				}
			}
		} finally {
			FLock.done();
		}
		return result;
	}
	
	/**
	 * Support is tested with the class argument fixed at 0, and the first enabled supporting
	 * provider reports the class; 0 is returned when none matches.
	 */
	public final int getAlgorithmClass(int AlgID) {
		int result = 0;
		int Index = 0;
		result = 0;
		FLock.waitToRead();
		try {
			for (Index = 0; Index <= FProviders.getCount() - 1; Index++) {
				if ((((TElCustomCryptoProvider)(FProviders.getItem(Index))).getEnabled()) && ((TElCustomCryptoProvider)(FProviders.getItem(Index))).isAlgorithmSupported(AlgID, 0)) {
					result = ((TElCustomCryptoProvider)(FProviders.getItem(Index))).getAlgorithmClass(AlgID);
					return result;
				}
			}
		} finally {
			FLock.done();
		}
		return result;
	}
	
	public final int getAlgorithmClass(byte[]  AlgOID, byte[]  Params) {
		int result = 0;
		int Index = 0;
		result = 0;
		FLock.waitToRead();
		try {
			for (Index = 0; Index <= FProviders.getCount() - 1; Index++) {
				if ((((TElCustomCryptoProvider)(FProviders.getItem(Index))).getEnabled()) && ((TElCustomCryptoProvider)(FProviders.getItem(Index))).isAlgorithmSupported(AlgOID, Params, 0)) {
					result = ((TElCustomCryptoProvider)(FProviders.getItem(Index))).getAlgorithmClass(AlgOID, Params);
					return result;
				}
			}
		} finally {
			FLock.done();
		}
		return result;
	}
	
	/**
	 * Public accessor over the protected getCryptoProvider, which takes the read lock.
	 */
	public final TElCustomCryptoProvider getCryptoProviders(int Index) {
		Object result = null;
		result = getCryptoProvider(Index) ;
		return (TElCustomCryptoProvider)result;
	}
	
	static {
		fpc_init_typed_consts_helper();
	}
	
	public static void fpc_init_typed_consts_helper() {
		
	}
}
