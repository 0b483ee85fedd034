package obnorix.PKI;

/**
 * How a certificate storage watches its slots: not at all, through the module's slot events, or
 * by polling the slot states itself.
 */
public enum TSBPKCS11SlotEventMonitoringMode
{
	semNoMonitoring,
	semStandard,
	semPolling;

	public int fpcOrdinal()
	{
		return ordinal();
	}
}
