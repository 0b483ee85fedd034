/*
 * Contract for an object that keeps a set of TElSSLCertificateTypeHandler instances, adds and
 * removes them, looks one up by TElSSLCertificateType, and exposes a TElSSLClass.
 */
package obnorix.SSLCommon;

public interface IElSSLCertificateHandlerContainer
{
	public TElSSLClass getControl();

	public void addCertTypeHandler(TElSSLCertificateTypeHandler handler);

	public void removeCertTypeHandler(TElSSLCertificateTypeHandler handler);

	public TElSSLCertificateTypeHandler getCertTypeHandler(TElSSLCertificateType flag);
}
