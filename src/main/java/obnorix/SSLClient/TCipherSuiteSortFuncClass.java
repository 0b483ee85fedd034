package obnorix.SSLClient;

import java.util.Comparator;

import org.freepascal.rtl.TObject;

/*!* Helper class for sorting the array of cipher suites. */

class TCipherSuiteSortFuncClass extends TObject implements Comparator {
	static {
		fpc_init_typed_consts_helper();
	}

	public TCipherSuiteSortFuncClass() {super();}



	/*!Compares two cipher suites by priority.*/
	public final int compare(Object Item1, Object Item2) {
    // Sorts by public-suite priority, highest first. On a tie it sorts by private-suite priority,
    // lowest first.
    int result = 0;
    TElCipherSuiteSortHelper info1 = ((TElCipherSuiteSortHelper)Item1);
    TElCipherSuiteSortHelper info2 = ((TElCipherSuiteSortHelper)Item2);

    // The cast passes only the low 16 bits of the index.
    int p1 = info1.FSSLClass.getCipherSuitePriority(/*FPC_WORD*/(short)(info1.FPublicIndex));
    int p2 = info2.FSSLClass.getCipherSuitePriority(/*FPC_WORD*/(short)(info2.FPublicIndex));

    // Higher priority of the public cipher suite sorts first.
    result = p2 - p1;

    // On a tie, the private cipher suite priorities decide
    if (result == 0){
    p1 = info1.FSSLClass.getCipherSuitePriority(/*FPC_WORD*/(short)(info1.FPrivateIndex));
    p2 = info2.FSSLClass.getCipherSuitePriority(/*FPC_WORD*/(short)(info2.FPrivateIndex));
    // Here the order is reversed, p1 - p2, so a lower private priority sorts first.
    result = p1 - p2;
    };
    return result;
	}

	public static void fpc_init_typed_consts_helper() {
	}

};
