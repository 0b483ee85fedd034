package obnorix.Base;

/**
 * Errors of the DNS clients and the resolver's transport; EElDNSTimeoutError is one of them.
 */
public class EElDNSClientError extends EObnoRixError
{
	// Every form is here because subclasses pass each of them on.
	public EElDNSClientError(String Msg) {super(Msg);}
	public EElDNSClientError(int Code, String Msg) {super(Code, Msg);}
	public EElDNSClientError(int Code, int SupplCode, String Msg) {super(Code, SupplCode, Msg);}
	public EElDNSClientError(int Code, String Msg, Exception E) {super(Code, Msg, E);}
	public EElDNSClientError(int Code, String Msg, boolean Inner) {super(Code, Msg, Inner);}
	public EElDNSClientError(int Code, String Msg, String P1) {super(Code, Msg, P1);}
	public EElDNSClientError(int Code, String Msg, int P1) {super(Code, Msg, P1);}
	public EElDNSClientError(int Code, String Msg, String P1, int P2) {super(Code, Msg, P1, P2);}
	public EElDNSClientError(int Code, String Msg, int P1, String P2) {super(Code, Msg, P1, P2);}
	public EElDNSClientError(int Code, String Msg, int P1, int P2) {super(Code, Msg, P1, P2);}
	public EElDNSClientError(int Code, String Msg, String P1, String P2) {super(Code, Msg, P1, P2);}
	public EElDNSClientError(int Code, String Msg, String P1, int P2, int P3) {super(Code, Msg, P1, P2, P3);}
	public EElDNSClientError(int Code, String Msg, int P1, int P2, int P3) {super(Code, Msg, P1, P2, P3);}
	public EElDNSClientError(int Code, String Msg, int P1, int P2, int P3, int P4) {super(Code, Msg, P1, P2, P3, P4);}
	public EElDNSClientError(int Code, int SupplCode, String Msg, String P1) {super(Code, SupplCode, Msg, P1);}
	public EElDNSClientError(int Code, int SupplCode, String Msg, int P1) {super(Code, SupplCode, Msg, P1);}
	public EElDNSClientError(int Code, int SupplCode, String Msg, int P1, int P2) {super(Code, SupplCode, Msg, P1, P2);}
	public EElDNSClientError(int Code, int SupplCode, String Msg, int P1, String P2) {super(Code, SupplCode, Msg, P1, P2);}
	public EElDNSClientError(int Code, int SupplCode, String Msg, String P1, String P2) {super(Code, SupplCode, Msg, P1, P2);}
	public EElDNSClientError(String Msg, Object[] Args) {super(Msg, Args);}
	public EElDNSClientError() {super();}
	public EElDNSClientError(String Msg, Throwable Cause) {super(Msg, Cause);}
	public EElDNSClientError(Throwable Cause) {super(Cause);}
}
