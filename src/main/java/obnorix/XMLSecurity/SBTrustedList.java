package obnorix.XMLSecurity;

import obnorix.Base.SBDCPKIConstants;
import obnorix.Base.SBUtils;
import obnorix.Base.TByteArrayConst;
import obnorix.Base.TElDCAsyncState;
import obnorix.Base.TElDCOperationResponseMessage;
import obnorix.Base.TElX509Certificate;

/**
 * Trusted list helpers for remote (async) signing.
 */
public final class SBTrustedList
{
	private SBTrustedList()
	{
	}

	/**
	 * A new certificate object with the signing certificate the async sign response carries;
	 * null when there is none. The caller frees it.
	 */
	public static TElX509Certificate extractCertificateFromAsyncState(TElDCAsyncState state)
	{
		for (int i = 0; state != null && i < state.getMessages().getCount(); i++)
		{
			if (!(state.getMessages().getMessage(i) instanceof TElDCOperationResponseMessage))
				continue;
			TElDCOperationResponseMessage m = (TElDCOperationResponseMessage)state.getMessages().getMessage(i);
			for (int j = 0; j < m.getKeysRDN().getCount(); j++)
				if (SBUtils.compareContent(m.getKeysRDN().getOID(j), TByteArrayConst.assign(SBDCPKIConstants.SB_OID_DC_SIGNING_CERTIFICATE)))
				{
					TElX509Certificate cert = new TElX509Certificate(null);
					cert.loadFromBuffer(m.getKeysRDN().getValue(j));
					return cert;
				}
		}
		return null;
	}
}
