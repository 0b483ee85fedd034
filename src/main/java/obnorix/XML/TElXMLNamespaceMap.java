/*
 * Keeps namespace bindings as two parallel string lists, prefixes and URIs, paired by index.
 * Unless noDefaultPrefixes is set, construction and clear seed the empty prefix with an empty URI
 * and "xml" with the XML namespace URI. addNamespace adds or rebinds one prefix and guards the
 * empty prefix, and add merges another map through it.
 */
package obnorix.XML;

import org.freepascal.rtl.TObject;

import obnorix.Base.SBUtils;
import obnorix.Base.TElStringList;

public class TElXMLNamespaceMap extends TObject 
{

	/**
	 * Every mutator changes both lists at the same index, which keeps each prefix paired with its
	 * URI.
	 */
	protected TElStringList FPrefixes;
	protected TElStringList FURIs;
	protected boolean FAllowDefaultPrefixOverride;
	protected boolean FNoDefaultPrefixes;
	public final int getCount()
	{
		int result = 0;
		result = FPrefixes.getCount();
		return result;
	}

	public final String getPrefix(int index)
	{
		String result = "";
		if ((index < 0) || (FPrefixes.getCount() <= index))
		{
			throw new EElXMLError(724995, "Index out of bounds (%d).", index);
		}
		result = FPrefixes.getString(index);
		return result;
	}

	public final String getURI(int index)
	{
		String result = "";
		if ((index < 0) || (FURIs.getCount() <= index))
		{
			throw new EElXMLError(724995, "Index out of bounds (%d).", index);
		}
		result = FURIs.getString(index);
		return result;
	}


	public TElXMLNamespaceMap()
	{
		super();
		FPrefixes = new TElStringList();
		FURIs = new TElStringList();
		FAllowDefaultPrefixOverride = false;
		FNoDefaultPrefixes = false;
		// An empty prefix with an empty URI passes the override check, so seeding works with
		// override off.
		addNamespace("", "");
		addNamespace("xml", "http://www.w3.org/XML/1998/namespace");
	}

	public TElXMLNamespaceMap(boolean noDefaultPrefixes, boolean allowDefaultPrefixOverride)
	{
		super();
		FPrefixes = new TElStringList();
		FURIs = new TElStringList();
		FNoDefaultPrefixes = noDefaultPrefixes;
		FAllowDefaultPrefixOverride = allowDefaultPrefixOverride;
		if (!FNoDefaultPrefixes)
		{
			addNamespace("", "");
			addNamespace("xml", "http://www.w3.org/XML/1998/namespace");
		}
	}

	public void Destroy()
	{
		// The one-element array serves as an out parameter so freeAndNil can replace the
		// reference.
		Object[] TempObj = new Object[1];
		TempObj[0] = FPrefixes;
		SBUtils.freeAndNil(TempObj);
		FPrefixes = (TElStringList)TempObj[0];
		Object[] TempObj1 = new Object[1];
		TempObj1[0] = FURIs;
		SBUtils.freeAndNil(TempObj1);
		FURIs = (TElStringList)TempObj1[0];
		super.Destroy();
	}

	public final void clear()
	{
		FPrefixes.clear();
		FURIs.clear();
		if (!FNoDefaultPrefixes)
		{
			addNamespace("", "");
			addNamespace("xml", "http://www.w3.org/XML/1998/namespace");
		}
	}

	/**
	 * Empty prefixes in ns are skipped, so the default binding is never copied; a prefix already
	 * present keeps its URI unless overwrite is true.
	 */
	public final void add(TElXMLNamespaceMap ns, boolean overwrite)
	{
		int i = 0;
		int idx = 0;
		String prefix;
		
		for (i = 0; true; i++)
		{
			if (i > (ns.getCount() - 1))
			{
				break;
			}
			prefix = ns.getPrefix(i);
			if (((prefix == null) ? 0 : prefix.length()) > 0)
			{
				idx = FPrefixes.indexOf(ns.getPrefix(i));
				if (idx >= 0)
				{
					if (overwrite)
					{
						FURIs.setString(idx, ns.getURI(i));
					}
					
				}
				else
				{
					addNamespace(ns.getPrefix(i), ns.getURI(i));
				}
				
			}
			
		}
	}

	public final void addNamespace(String prefix, String URI)
	{
		int idx = 0;
		
		// The empty prefix may get a non-empty URI only when override is allowed; an existing
		// prefix is rebound in place, never duplicated.
		if ((((prefix == null) ? 0 : prefix.length()) == 0) && (((URI == null) ? 0 : URI.length()) > 0))
		{
			if (!FAllowDefaultPrefixOverride)
			{
				throw new EElXMLError(725056, "Cannot override default prefix");
			}
			
		}
		
		idx = FPrefixes.indexOf(prefix);
		if (idx < 0)
		{
			FPrefixes.add(prefix);
			FURIs.add(URI);
		}
		else
		{
			FURIs.setString(idx, URI);
		}
		
	}

	public final void removeNamespace(String prefix)
	{
		int idx = 0;
		
		idx = FPrefixes.indexOf(prefix);
		if (idx >= 0)
		{
			FPrefixes.removeAt(idx);
			FURIs.removeAt(idx);
		}
		
	}

	public final String findNamespace(String prefix)
	{
		String result = "";
		int idx = 0;
		
		// An unknown prefix yields "", the same value as the seeded default URI.
		idx = FPrefixes.indexOf(prefix);
		if (idx < 0)
		{
			result = "";
		}
		else
		{
			result = FURIs.getString(idx);
		}
		
		return result;
	}

	public final String findPrefix(String URI)
	{
		String result = "";
		int idx = 0;
		
		// No match yields ""; when several prefixes share one URI, the one at the index indexOf
		// reports is returned.
		idx = FURIs.indexOf(URI);
		if (idx < 0)
		{
			result = "";
		}
		else
		{
			result = FPrefixes.getString(idx);
		}
		
		return result;
	}

	static
	{
		fpc_init_typed_consts_helper();
	}
	public static void fpc_init_typed_consts_helper()
	{
	
	}	
}
