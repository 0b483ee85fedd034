/*
 * Checks that a DER-encoded MessageImprint names a given hash algorithm and carries a given hash,
 * and builds instances through a lookup of a static factory. validateImprint parses the buffer
 * into an ASN.1 tag tree and goes one nesting level deeper with each guard. Every failed guard
 * sets the status to 2, and the result is true only if the status is still 0 at the end.
 * create(Class) looks up the static factory by name on the class it is given, so the object built
 * depends on the class passed in.
 */
package obnorix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;

public class TElTSPClass extends TSBBaseObject {

	// Expects a MessageImprint: SEQUENCE { SEQUENCE { OID [, params] }, OCTET STRING hash }
	public final boolean validateImprint(int hashAlgorithm, byte[] hash,
			byte[] encoded) {
		boolean result = false;
		byte[] oidBytes = SBUtils.emptyArray();
		TElASN1ConstrainedTag tag = null;
		boolean loaded = false;
		// 0 means a match and 2 means a mismatch; the method returns true only for 0.
		int status = 0;

		tag = TElASN1ConstrainedTag.createInstance();
		try {
			try {
				loaded = tag.loadFromBuffer(encoded);
			} catch (java.lang.Exception __ee) {
				// When the default handler returns false, the exception is swallowed and loaded
				// stays false, so the check below reports a mismatch.
				status = 2;
				if (SBBaseClasses.defaultExceptionHandler(__ee))
					throw __ee;
			}
			// The buffer must hold exactly one top-level element, which is the MessageImprint
			// sequence.
			if (loaded && tag.getCount() == 1) {
				TElASN1ConstrainedTag tag2 = tag.getField(0) instanceof TElASN1ConstrainedTag ? (TElASN1ConstrainedTag) tag
						.getField(0) : null;
				do {
					if (tag2 != null && tag2.getIsConstrained()
							&& tag2.getCount() >= 2) {
						TElASN1ConstrainedTag tag3 = tag2.getField(0) instanceof TElASN1ConstrainedTag ? (TElASN1ConstrainedTag) tag2
								.getField(0) : null;
						do {
							if (tag3 != null
									&& tag3.getIsConstrained()
									&& (tag3.getCount() == 1 || tag3.getCount() == 2)) {
								TElASN1SimpleTag tag4 = tag3.getField(0) instanceof TElASN1SimpleTag ? (TElASN1SimpleTag) tag3
										.getField(0) : null;
								do {
									// Low byte 6 is the ASN.1 universal tag for OBJECT IDENTIFIER,
									// and its content is compared byte for byte with the encoded
									// OID for hashAlgorithm.
									if (tag4 != null && (tag4.getTagId() & 255) == 6) {
										oidBytes = SBConstants
												.getOIDByHashAlgorithm(hashAlgorithm);
										// An algorithm with no known OID yields an empty array,
										// which fails this test.
										if ((oidBytes != null ? oidBytes.length
												: 0) != 0
												&& SBUtils.compareMem(
														tag4.getContent(),
														oidBytes)) {
											TElASN1SimpleTag tag5 = tag2.getField(1) instanceof TElASN1SimpleTag ? (TElASN1SimpleTag) tag2
													.getField(1) : null;
											do {
												// Low byte 4 is the OCTET STRING tag; the hash is
												// the second field of the outer sequence, after the
												// algorithm identifier.
												if (tag5 != null && (tag5.getTagId() & 255) == 4) {
													int l = (tag5.getContent() != null ? tag5
															.getContent().length
															: 0);
													// Lengths are compared first, so a 20-byte hash
													// checked against a 32-byte digest fails before any
													// byte comparison.
													if ((hash != null ? hash.length
															: 0) == l) {
														if (SBUtils.compareMem(hash,
																tag5.getContent())) {
															status = 0;
														} else {
															status = 2;
														}
													} else {
														status = 2;
													}
												} else {
													status = 2;
												}
											} while (false);
										} else {
											status = 2;
										}
									} else {
										status = 2;
									}
								} while (false);
							} else {
								status = 2;
							}
						} while (false);
					} else {
						status = 2;
					}
				} while (false);
			} else {
				status = 2;
			}

		} finally {
			// Runs even when the handler rethrows, so the parsed tree is released on every path.
			SBUtils.freeAndNil(new Object[] { tag });
		}

		result = (status == 0);

		return result;
	}

	/**
	 * The owner argument is not stored.
	 */
	public TElTSPClass(final TSBBaseObject owner) {
	}

	public TElTSPClass() {
		this(null);
	}

	public void Destroy() {
		super.Destroy();
	}

	public static TElTSPClass create__fpcvirtualclassmethod__(
			Class<? extends TElTSPClass> clazz) {
		return new TElTSPClass();
	}

	// FPC: new to get virtual constructor behaviour
	public static TElTSPClass create(Class clazz) {
		CreateProcRef proc = new CreateProcRef();
		Class[] argsSpec = new Class[] { Class.class };
		// Binds a proc ref to clazz and the factory name, then copies that binding into proc,
		// which invoke calls with no arguments.
		new CreateProcRef(clazz, "create__fpcvirtualclassmethod__", argsSpec)
				.fpcDeepCopy(proc);
		return proc.invoke();
	}

	// FPC: new to get virtual constructor behaviour
	private static final class CreateProcRef extends FpcBaseProcVarType {
		public CreateProcRef(final Object aobjdata,
				final String amethodname, final Class[] aargsspec) {
			super(aobjdata, amethodname, aargsspec);
		}
		public CreateProcRef(final TMethod amethod) {
			super(amethod);
		}
		public CreateProcRef() {
			super();
		}
		public final TElTSPClass invoke() {
			final Object[] args = {};
			return (TElTSPClass) invokeObjectFunc(args);
		}
	}

	public static void fpc_init_typed_consts_helper() {
	}

	static {
		fpc_init_typed_consts_helper();
	}
}
