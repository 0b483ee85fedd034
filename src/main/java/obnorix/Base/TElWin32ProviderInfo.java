package obnorix.Base;

import org.freepascal.rtl.TObject;

/**
 * A CSP context the Win32 provider works in: the AES-capable RSA provider (PROV_RSA_AES) opened
 * as an ephemeral verify context, so keys made in it stay in memory only.
 */
public class TElWin32ProviderInfo extends TObject
{
	protected long FHandle;

	public TElWin32ProviderInfo()
	{
		super();
		long[] h = new long[1];
		if (!SBWinCrypt.cryptAcquireContext(h, "", SBWinCrypt.MS_ENH_RSA_AES_PROV, SBWinCrypt.PROV_RSA_AES,
			SBWinCrypt.CRYPT_VERIFYCONTEXT | SBWinCrypt.CRYPT_SILENT))
			throw TElWin32CryptoProvider.win32Error();
		FHandle = h[0];
	}

	/** Takes over a context handle the caller holds a reference to. */
	public TElWin32ProviderInfo(long Handle)
	{
		super();
		FHandle = Handle;
	}

	@Override
	public void Destroy()
	{
		if (FHandle != 0)
			SBWinCrypt.cryptReleaseContext(FHandle, 0);
		FHandle = 0;
		super.Destroy();
	}

	public long getHandle()
	{
		return FHandle;
	}
}
