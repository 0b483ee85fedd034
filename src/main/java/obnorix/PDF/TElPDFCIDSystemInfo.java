/*
 * Builds the CIDSystemInfo dictionary from the registry, ordering and supplement values. As a
 * TElPDFCustomFontObject it is written through the inherited addToDocument, which stores the
 * numbers a CID font later uses to reference it.
 */
package obnorix.PDF;

import obnorix.Base.SBStrUtils;
import obnorix.Base.SBUtils;

public class TElPDFCIDSystemInfo extends TElPDFCustomFontObject 
{
	
	protected String FRegistry = SBStrUtils.EmptyString;
	protected String FOrdering = SBStrUtils.EmptyString;
	protected int FSupplement = 0;

	static
	{
		fpc_init_typed_consts_helper();
	}

	@Override
	protected TElPDFDictionary createDict(TElPDFDocument doc)
	{
		TElPDFDictionary Result = null;
		
		// This dictionary is built from scratch rather than from a base class. All three entries
		// are always written, so empty strings and a zero supplement still appear.
		Result = new TElPDFDictionary(doc.FPDFFile);
		Result.setRender(true);
		
		// Both strings pass through encodeTextString and are added with binary string encoding.
		SBPDFCore.addStringObjectToDictionary(Result, "Registry", SBPDFCore.encodeTextString(FRegistry), 
			TPDFStringEncoding.seBinary);
		
		SBPDFCore.addStringObjectToDictionary(Result, "Ordering", SBPDFCore.encodeTextString(FOrdering), 
			TPDFStringEncoding.seBinary);
		
		SBPDFCore.addIntObjectToDictionary(Result, "Supplement", FSupplement);
		
		return Result;
	}

	@Override 
	public void Destroy()
	{
		String[] registry = new String[] { FRegistry };
		SBUtils.releaseString(registry);
		FRegistry = registry[0];
		String[] ordering = new String[] { FOrdering };
		SBUtils.releaseString(ordering);
		FOrdering = ordering[0];
		super.Destroy();
	}

	
	public String getRegistry()
	
	{
		String result = "";
		result = FRegistry;
		return result;
	}

	public void setRegistry(String value)
	
	{
		FRegistry = value;
	}

	
	public String getOrdering()
	
	{
		String result = "";
		result = FOrdering;
		return result;
	}

	public void setOrdering(String value)
	
	{
		FOrdering = value;
	}

	
	public int getSupplement()
	
	{
		int result = 0;
		result = FSupplement;
		return result;
	}

	public void setSupplement(int value)
	
	{
		FSupplement = value;
	}

	public static void fpc_init_typed_consts_helper()
	{
	}

}
