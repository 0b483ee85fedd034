package obnorix.Base;

/**
 * Errors in DNS message data and DNSSEC checks; EElDNSSECSecurityFailureError is one of them.
 */
public class EElDNSSECError extends EObnoRixError
{
	// Every form is here because subclasses pass each of them on.
	public EElDNSSECError(String Msg) {super(Msg);}
	public EElDNSSECError(int Code, String Msg) {super(Code, Msg);}
	public EElDNSSECError(int Code, int SupplCode, String Msg) {super(Code, SupplCode, Msg);}
	public EElDNSSECError(int Code, String Msg, Exception E) {super(Code, Msg, E);}
	public EElDNSSECError(int Code, String Msg, boolean Inner) {super(Code, Msg, Inner);}
	public EElDNSSECError(int Code, String Msg, String P1) {super(Code, Msg, P1);}
	public EElDNSSECError(int Code, String Msg, int P1) {super(Code, Msg, P1);}
	public EElDNSSECError(int Code, String Msg, String P1, int P2) {super(Code, Msg, P1, P2);}
	public EElDNSSECError(int Code, String Msg, int P1, String P2) {super(Code, Msg, P1, P2);}
	public EElDNSSECError(int Code, String Msg, int P1, int P2) {super(Code, Msg, P1, P2);}
	public EElDNSSECError(int Code, String Msg, String P1, String P2) {super(Code, Msg, P1, P2);}
	public EElDNSSECError(int Code, String Msg, String P1, int P2, int P3) {super(Code, Msg, P1, P2, P3);}
	public EElDNSSECError(int Code, String Msg, int P1, int P2, int P3) {super(Code, Msg, P1, P2, P3);}
	public EElDNSSECError(int Code, String Msg, int P1, int P2, int P3, int P4) {super(Code, Msg, P1, P2, P3, P4);}
	public EElDNSSECError(int Code, int SupplCode, String Msg, String P1) {super(Code, SupplCode, Msg, P1);}
	public EElDNSSECError(int Code, int SupplCode, String Msg, int P1) {super(Code, SupplCode, Msg, P1);}
	public EElDNSSECError(int Code, int SupplCode, String Msg, int P1, int P2) {super(Code, SupplCode, Msg, P1, P2);}
	public EElDNSSECError(int Code, int SupplCode, String Msg, int P1, String P2) {super(Code, SupplCode, Msg, P1, P2);}
	public EElDNSSECError(int Code, int SupplCode, String Msg, String P1, String P2) {super(Code, SupplCode, Msg, P1, P2);}
	public EElDNSSECError(String Msg, Object[] Args) {super(Msg, Args);}
	public EElDNSSECError() {super();}
	public EElDNSSECError(String Msg, Throwable Cause) {super(Msg, Cause);}
	public EElDNSSECError(Throwable Cause) {super(Cause);}

	/** A code with a message formatted from any number of arguments, as the record parsers raise it. */
	public EElDNSSECError(int Code, String Msg, Object[] Args)
	{
		super(Code, SBStrUtils.format(Msg, Args));
	}
}
