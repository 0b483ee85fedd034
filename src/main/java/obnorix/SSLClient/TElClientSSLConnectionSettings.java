/*
 * Exposes cipher suite policy for a TElSSLClient by forwarding changes to its owner. Version
 * getters and setters pass straight through. Each enable or disable method walks all 242 suite
 * indices (0 to 241), decides per index from a shared table in SBSSLConstants or SBSSLCommon, and
 * calls FOwner.setCipherSuite. Nothing is cached here, so later calls act on the result of earlier
 * ones.
 */
package obnorix.SSLClient;

import obnorix.Base.TSBBaseObject;
import obnorix.SSLCommon.EElSSLError;
import obnorix.SSLCommon.SBSSLCommon;
import obnorix.SSLCommon.SBSSLConstants;
import obnorix.SSLCommon.TSBDigestAlgorithm;
import obnorix.SSLCommon.TSBEncryptAlgorithm;
import obnorix.SSLCommon.TSBKeyExchangeAlgorithm;
import obnorix.SSLCommon.TSBSSLPredefinedConfiguration;
import obnorix.SSLCommon.TSBSignatureAlgorithm;

public class TElClientSSLConnectionSettings extends TSBBaseObject
{
	/**
	 * The owner is set only by the one-argument constructor, which throws EElSSLError when given
	 * null.
	 */
	protected TElSSLClient FOwner;

	static 
	{
		fpc_init_typed_consts_helper();
	}

	public final short getVersions() 
	{
		return FOwner.getVersions();
	}

	public final void setVersions(short Value) 
	{
		FOwner.setVersions(Value);
	}
   
	public TElClientSSLConnectionSettings(TElSSLClient aOwner) 
	{
		super();
		if (aOwner != null)
		  FOwner = aOwner;
		else
		  throw new EElSSLError("The owning object should not be empty");
	}
   
	public final void activatePredefinedConfiguration(TSBSSLPredefinedConfiguration predefinedConfig) 
	{
	}

	public final void enableAllCiphers() 
	{
		enableAllCiphers(true);
	}

	/**
	 * With secureOnly true, every suite is still written, so insecure suites are actively turned
	 * off rather than left untouched.
	 */
	public final void enableAllCiphers(boolean secureOnly) 
	{

		int i = 0;
		
		if (!secureOnly)
		  {
			for (i = 0; i <= 241; i++)
			  FOwner.setCipherSuite((short)i, true);
		  }
		else
		  // security level 1 marks an insecure suite
		  for (i = 0; i <= 241; i++)
			FOwner.setCipherSuite((short)i, SBSSLConstants.SSLCipherSuiteSecurityLevels[i] != 1);
	}

	/**
	 * This only enables suites; those outside the inclusive range keep their current state. For
	 * example, enableCiphers(2, 3) turns on suites at level 2 or 3 and leaves a level-1 suite as
	 * it was.
	 */
	public final void enableCiphers(int securityLevelLowerLimit, int securityLevelUpperLimit)
	{
	  int i = 0;
	  
	  for (i = 0; i <= 241; i++)
		if (SBSSLConstants.SSLCipherSuiteSecurityLevels[i] >= securityLevelLowerLimit && SBSSLConstants.SSLCipherSuiteSecurityLevels[i] <= securityLevelUpperLimit)
		  FOwner.setCipherSuite((short)i, true);
	}

	public final void disableAllCiphers() 
	{
		
		int i = 0;
		
		for (i = 0; i <= 241; i++)
		  FOwner.setCipherSuite((short)i, false);
	}

	/**
	 * Uses an inclusive range, mirroring enableCiphers: matching suites are turned off and the
	 * others are left untouched.
	 */
	public final void disableCiphers(int securityLevelLowerLimit, int securityLevelUpperLimit) 
	{
		
		int i = 0;
		
		for (i = 0; i <= 241; i++)
		  if (SBSSLConstants.SSLCipherSuiteSecurityLevels[i] >= securityLevelLowerLimit && SBSSLConstants.SSLCipherSuiteSecurityLevels[i] <= securityLevelUpperLimit)
			FOwner.setCipherSuite((short)i, false);
	}

	public final void disableEncryptionAlgorithm(TSBEncryptAlgorithm alg) 
	{
		
		int i = 0;
		
		for (i = 0; i <= 241; i++)
		  if (alg.fpcOrdinal() == SBSSLCommon.SSLCipherSuiteEncryptionAlgorithms[i].fpcOrdinal())
			FOwner.setCipherSuite((short)i, false);
	}

	/**
	 * With invert true, every suite whose encryption algorithm differs from alg is disabled, and
	 * suites using alg keep their current state rather than being enabled. The key exchange,
	 * digest and signature overloads follow the same pattern.
	 */
	public final void disableEncryptionAlgorithm(TSBEncryptAlgorithm alg, boolean invert) 
	{
		
		int i = 0;
		
		if (!invert)
		  disableEncryptionAlgorithm(alg);
		else
		  for (i = 0; i <= 241; i++)
			if (alg.fpcOrdinal() != SBSSLCommon.SSLCipherSuiteEncryptionAlgorithms[i].fpcOrdinal())
			  FOwner.setCipherSuite((short)i, false);
	}

	/**
	 * Compares by ordinal against the per-suite key exchange table in SBSSLCommon.
	 */
	public final void disableKeyExchangeAlgorithm(TSBKeyExchangeAlgorithm alg) 
	{
		
		int i = 0;
		
		for (i = 0; i <= 241; i++)
		  if (alg.fpcOrdinal() == SBSSLCommon.SSLCipherSuiteKeyExchangeAlgorithms[i].fpcOrdinal())
			FOwner.setCipherSuite((short)i, false);
	}

	public final void disableKeyExchangeAlgorithm(TSBKeyExchangeAlgorithm alg, boolean invert) 
	{
		
		int i = 0;
		
		if (!invert)
		  disableKeyExchangeAlgorithm(alg);
		else
		  for (i = 0; i <= 241; i++)
			if (alg.fpcOrdinal() != SBSSLCommon.SSLCipherSuiteKeyExchangeAlgorithms[i].fpcOrdinal())
			  FOwner.setCipherSuite((short)i, false);
	}

	public final void disableDigestAlgorithm(TSBDigestAlgorithm alg) 
	{
		
		int i = 0;
		
		for (i = 0; i <= 241; i++)
		  if (alg.fpcOrdinal() == SBSSLCommon.SSLCipherSuiteDigestAlgorithms[i].fpcOrdinal())
			FOwner.setCipherSuite((short)i, false);
	}

	public final void disableDigestAlgorithm(TSBDigestAlgorithm alg, boolean invert) 
	{
		
		int i = 0;
		
		if (!invert)
		  disableDigestAlgorithm(alg);
		else
		  for (i = 0; i <= 241; i++)
			if (alg.fpcOrdinal() != SBSSLCommon.SSLCipherSuiteDigestAlgorithms[i].fpcOrdinal())
			  FOwner.setCipherSuite((short)i, false);
	}

	public final void disableSignatureAlgorithm(TSBSignatureAlgorithm alg) 
	{
		
		int i = 0;
		
		for (i = 0; i <= 241; i++)
		  if (alg.fpcOrdinal() == SBSSLCommon.SSLCipherSuiteSignatureAlgorithms[i].fpcOrdinal())
			FOwner.setCipherSuite((short)i, false);
	}

	public final void disableSignatureAlgorithm(TSBSignatureAlgorithm alg, boolean invert) 
	{
		
		int i = 0;
		
		if (!invert)
		  disableSignatureAlgorithm(alg);
		else
		  for (i = 0; i <= 241; i++)
			if (alg.fpcOrdinal() != SBSSLCommon.SSLCipherSuiteSignatureAlgorithms[i].fpcOrdinal())
			  FOwner.setCipherSuite((short)i, false);
	}

	public final void load(String content) 
	{
	}

	public final String save() 
	{
		String result = "";
		return result;
	}   

	/**
	 * FOwner stays null here, and every forwarding method dereferences it.
	 */
	public TElClientSSLConnectionSettings() 
	{
	}

	public static void fpc_init_typed_consts_helper() 
	{
	}
}
