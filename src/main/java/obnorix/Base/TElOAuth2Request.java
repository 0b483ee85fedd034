/*
 * Holds the parts of an outgoing OAuth 2.0 HTTP request, exposed through getters: a numeric
 * method, a URL, header lines and a body. The header list is owned for the object's whole life and
 * is freed in Destroy.
 */
package obnorix.Base;

public class TElOAuth2Request extends TSBBaseObject {
	protected byte[] FBody;
	protected TElStringList FHeader;
	protected int FMethod;
	protected String FURL;
	public final void clear() {
		FBody = new byte[0];
		// Empties the existing header list rather than replacing it.
		FHeader.clear();
		FMethod = 0;
		FURL = SBStrUtils.EmptyString;
	}
	public final byte[] getBody() {
		byte[] Result = new byte[0];
		Result = FBody;
		return Result;
	}
	public final TElStringList getHeader() {
		TElStringList Result = null;
		Result = FHeader;
		return Result;
	}
	public final int getMethod() {
		int Result = 0;
		Result = FMethod;
		return Result;
	}
	public final String getURL() {
		String Result = "";
		Result = FURL;
		return Result;
	}
	public TElOAuth2Request() {
		super();
				
		// The list must exist before clear runs, because clear calls into it.
		FHeader = new TElStringList();
		clear();
	}
	public void Destroy() {
		Object[] HeaderRef = new Object[] { FHeader };
		SBUtils.freeAndNil(HeaderRef);
		FHeader = (TElStringList) HeaderRef[0];
		super.Destroy();
	}

	
	static {
		fpc_init_typed_consts_helper();
	}
	
	public static void fpc_init_typed_consts_helper() {
	}
}
