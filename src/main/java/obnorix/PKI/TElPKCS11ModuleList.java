package obnorix.PKI;

import org.freepascal.rtl.TObject;

import obnorix.Base.ArrayList;
import obnorix.Base.JNI;

/**
 * The loaded PKCS#11 modules. Loading a library that is loaded already shares its module (counted
 * in UseCount) unless exclusive is asked for; the last unload finalizes and frees it.
 */
public class TElPKCS11ModuleList extends TObject
{
	protected final ArrayList FModules = new ArrayList();

	public final TElPKCS11Module loadModule(String name, TSBPKCS11ProcAccess procAccess, boolean trySingleThreaded,
		boolean autoRefreshSlotInfo, boolean autoDetectStructAlignment)
	{
		return loadModule(name, procAccess, trySingleThreaded, autoRefreshSlotInfo, false, false, null, false,
			JNI.Pointer.getPlatformSize(), JNI.Pointer.getPlatformLongIntSize(), 1, autoDetectStructAlignment);
	}

	/**
	 * trySingleThreaded initializes with arguments that ask for OS locking and falls back to fewer
	 * (the module's retry chain); without it the library is initialized with no arguments. NSS
	 * parameters, when set, go to the library as its initialization string. The structure layout
	 * is the one given, or with autoDetectStructAlignment the JVM's own.
	 */
	public final synchronized TElPKCS11Module loadModule(String name, TSBPKCS11ProcAccess procAccess,
		boolean trySingleThreaded, boolean autoRefreshSlotInfo, boolean exclusive, boolean onDemandMode,
		TElPKCS11NSSParams nssParams, boolean noImplicitSlotInfoUpdates, int pointerSize, int longIntSize,
		int alignment, boolean autoDetectStructAlignment)
	{
		if (!exclusive)
			for (int i = 0; i < FModules.getCount(); i++)
			{
				TElPKCS11Module m = (TElPKCS11Module)FModules.getItem(i);
				if (m.Name.equals(name))
				{
					m.UseCount++;
					return m;
				}
			}
		TElPKCS11Module m = new TElPKCS11Module();
		m.Name = name;
		m.FProcAccess = procAccess;
		m.FAutoRefreshSlotInfo = autoRefreshSlotInfo;
		m.FOnDemandMode = onDemandMode;
		m.FNoImplicitSlotInfoUpdates = noImplicitSlotInfoUpdates;
		m.FAutoDetectStructAlignment = autoDetectStructAlignment;
		m.FPlatformPointerSize = autoDetectStructAlignment ? JNI.Pointer.getPlatformSize() : pointerSize;
		m.FPlatformLongIntSize = autoDetectStructAlignment ? JNI.Pointer.getPlatformLongIntSize() : longIntSize;
		m.FPlatformAlignment = autoDetectStructAlignment ? 1 : alignment;
		String nss = nssParams == null ? "" : nssParams.getLibraryParameters();
		if (!nss.isEmpty())
		{
			m.FInitArgsNSS.LibraryParameters = nss;
			m.FNSSLibraryParams = nss.getBytes(java.nio.charset.StandardCharsets.UTF_8);
			m.FActualInitArgs = m.FInitArgsNSS;
		}
		else if (trySingleThreaded)
			m.FActualInitArgs = m.FInitArgs;
		m.FHLib = SBPKCS11Base.loadLibrary(name, m);
		try
		{
			m.initModule();
		}
		catch (RuntimeException e)
		{
			SBPKCS11Base.freeLibrary(m.FHLib);
			m.Free();
			throw e;
		}
		m.UseCount = 1;
		FModules.add_2(m);
		return m;
	}

	public final synchronized void unloadModule(TElPKCS11Module module)
	{
		if (module == null || --module.UseCount > 0)
			return;
		FModules.remove(module);
		module.finalModule();
		SBPKCS11Base.freeLibrary(module.FHLib);
		module.Free();
	}
}
