package obnorix.SSLClient;

import org.freepascal.rtl.TObject;

import obnorix.SSLCommon.TElSSLClass;

/**
 * Pairs a cipher suite's public and private indexes with the SSL class that ranks them, for use by
 * TCipherSuiteSortFuncClass.
 */
class TElCipherSuiteSortHelper extends TObject {
	static {
		fpc_init_typed_consts_helper();
	}

	public TElCipherSuiteSortHelper() {super();}


	//!SSL class that supplies the cipher suite priorities.
	protected TElSSLClass FSSLClass;
	//!Internal cipher suite public index.
	protected int FPublicIndex;
	//!Internal cipher suite private index.
	protected int FPrivateIndex;

	/*!
	 * Constructor 
	 
	ASSLClass Parent component
	APublicIndex Internal public cipher suite index to store.
	APrivateIndex Internal private cipher suite index to store.*/
	public TElCipherSuiteSortHelper(int APublicIndex, int APrivateIndex, TElSSLClass ASSLClass) {
		
		// The comparator reads priorities through this reference, so it must not be null when
		// sorting.
		FSSLClass = ASSLClass;
		FPublicIndex = APublicIndex;
		FPrivateIndex = APrivateIndex;
	}

	public static void fpc_init_typed_consts_helper() {
	}

};
