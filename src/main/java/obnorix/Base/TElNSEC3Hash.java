/*
 * Holds an NSEC3 hash for a name in a zone, together with its text and domain-name forms, all
 * derived by recalc from the name, salt, iteration count and zone. The mutators compare first and
 * recompute only on a change, so the derived fields stay in step with the inputs.
 */
package obnorix.Base;

import org.freepascal.rtl.TObject;

class TElNSEC3Hash extends TObject
{
	String FZone;
	/**
	 * Kept in a short but masked with 0xFFFF wherever it is read, so values up to 65535 are
	 * treated as unsigned: (short)-1 reaches the hash as 65535.
	 */
	short FIterations;
	String FName;
    byte[] FSalt;
    byte[] FValue;
    String FText;
    String FDomain;

	final void recalc()
	{
		FValue = SBDNSSEC.hashNSEC3ToBuffer(FName, FSalt, FIterations & 0xFFFF);
		FText = SBDNSSEC.nsec3HashToString(FValue, true);
		FDomain = SBDNSSEC.nsec3HashToDomainName(FValue, FZone, true);
	}
	
	public final void setName(String value)
	{
		// Recomputes only when sameText reports a different name.
		if (!SBStrUtils.sameText(FName, value))
		{
			FName = value;
			recalc();
		}
	}
	
	public TElNSEC3Hash(String name, String zone, byte[] salt, short iterations)
	{
		super();
		FIterations = (short)(iterations & 0xFFFF);
		FName = name;
		FSalt = SBUtils.cloneArray(salt);
		FZone = zone;
		recalc();
	}
	
	public final void validate(byte[] salt, short iterations)
	{
		// Recomputes only when the iteration count or the salt differs, and the new salt is stored
		// as a clone.
		if (((FIterations & 0xFFFF) != (iterations & 0xFFFF)) || !SBUtils.compareMem(FSalt, salt))
		{
			FIterations = (short)(iterations & 0xFFFF);
			FSalt = SBUtils.cloneArray(salt);
			recalc();
		}
	}
	
	public String getDomain()
	{
		String result = "";
		result = FDomain;
		return result;
	}
	
	public short getIterations()
	{
		short result = 0;
		result = (short)(FIterations & 0xFFFF);
		return result;
	}
	
	public String getName()
	{
		String result = "";
		result = FName;
		return result;
	}
	
	public byte[] getSalt()
	{
		byte[] result = new byte[0];
		result = FSalt;
		return result;
	}
	
	public String getText()
	{
		String result = "";
		result = FText;
		return result;
	}
	
	public byte[] getValue()
	{
		byte[] result = new byte[0];
		result = FValue;
		return result;
	}
	
	public String getZone()
	{
		String result = "";
		result = FZone;
		return result;
	}
	
	/**
	 * Skips recalc, so every field stays at its default until set.
	 */
	public TElNSEC3Hash()
	{
	}
	
	static 
	{
		fpc_init_typed_consts_helper();
	}
	public static void fpc_init_typed_consts_helper()
	{}
}
