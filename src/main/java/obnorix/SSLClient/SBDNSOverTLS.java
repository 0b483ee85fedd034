/*
 * Registers the DNS-over-TLS factory on the shared DNS client pool and removes it again. The
 * initializer installs a factory only when none is set, and the finalizer clears the pool slot
 * before freeing the factory.
 */
package obnorix.SSLClient;

import obnorix.Base.SBDNSSEC;
import obnorix.Base.SBUtils;
import obnorix.Base.TElDNSClientPoolFactory;

public final class SBDNSOverTLS {

	public static final void initializeDNSOverTLS(){
		if (null == SBDNSSEC.dnsClientPool().getDNSOverTLSFactory()){
			SBDNSSEC.dnsClientPool().setDNSOverTLSFactory(new TElDNSOverTLSFactory());
		}
	}
	
	public static final void finalizeDNSOverTLS(){
		TElDNSClientPoolFactory factory = SBDNSSEC.dnsClientPool().getDNSOverTLSFactory();
		if (factory != null){
			// Clearing the slot first means the pool no longer holds the factory once it is freed.
			SBDNSSEC.dnsClientPool().setDNSOverTLSFactory(null);
			// freeAndNil takes the reference boxed in a one-element array
			Object[] factoryRef = new Object[] { factory };
			SBUtils.freeAndNil(factoryRef);
		}
	}
}
