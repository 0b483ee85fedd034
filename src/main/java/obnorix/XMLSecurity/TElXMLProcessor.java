/*
 * Base object for XML security processing, holding a key name, key data and a crypto provider
 * manager. The constructor resets all three, the manager is set through setCryptoProviderManager,
 * and Destroy releases the key name and drops the key data reference.
 */
package obnorix.XMLSecurity;

import org.freepascal.rtl.TObject;

import obnorix.Base.SBUtils;
import obnorix.Base.TElCustomCryptoProviderManager;
import obnorix.Base.TSBBaseObject;
import obnorix.XML.SBXMLDefs;

public class TElXMLProcessor extends TSBBaseObject {
	protected String FKeyName;
	protected TElXMLKeyInfoData FKeyData;
	protected TElCustomCryptoProviderManager FCryptoProviderManager;

	public final void setCryptoProviderManager(TElCustomCryptoProviderManager ACryptoProviderManager) {
		FCryptoProviderManager = ACryptoProviderManager;
	}

	/**
	 * AOwner is accepted but not stored or used.
	 */
	public TElXMLProcessor(TObject AOwner) {
		super();
		FKeyName = SBXMLDefs.EmptyXMLString;
		FKeyData = null;
		FCryptoProviderManager = null;
	}

	public TElXMLProcessor() {
		this((TObject) null);
	}

	public void Destroy() {
		String[] keyNameHolder = new String[] { FKeyName };
		SBUtils.releaseString(keyNameHolder);
		FKeyName = keyNameHolder[0];
		// Only the reference is cleared; the key data object itself is not freed here.
		FKeyData = null;
		super.Destroy();
	}

	public TElCustomCryptoProviderManager getCryptoProviderManager() {
		return FCryptoProviderManager;
	}

	static{
		TElXMLProcessor.fpc_init_typed_consts_helper();
	}

	public static void fpc_init_typed_consts_helper() {
	}
}
