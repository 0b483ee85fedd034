/*
 * Holds an ID string and a URI string with plain accessors; both start empty. clone_2 produces a
 * separate copy, and Destroy releases both strings before the base cleanup.
 */
package obnorix.XMLSecurity;

import org.freepascal.rtl.TObject;

import obnorix.Base.SBUtils;
import obnorix.XML.SBXMLDefs;

public class TElXMLDecryptionExcept extends TObject {
	
	 static {
		 fpc_init_typed_consts_helper();
	 }
	protected String FID;
	protected String FURI;
	public String getID()
	{
		String result;
		result = FID;
		return result;
	}

	public void setID(String value)
	{
		FID = value;
		return;
	}

	public String getURI()
	{
		String result;
		result = FURI;
		return result;
	}

	public void setURI(String value)
	{
		FURI = value;
		return;
	}

	public TElXMLDecryptionExcept() {
		super();
		FID = SBXMLDefs.EmptyXMLString;
		FURI = SBXMLDefs.EmptyXMLString;
	}
	
	@Override
	public void Destroy()
	{
		// The one-slot holders let the release helper replace each string, and the result is
		// written back to the field.
		String[] idHolder = new String[] { FID };
		SBUtils.releaseString(idHolder);
		FID = idHolder[0];
		String[] uriHolder = new String[] { FURI };
		SBUtils.releaseString(uriHolder);
		FURI = uriHolder[0];
		super.Destroy();
	}
	public final TElXMLDecryptionExcept clone_2()
	{
		 TElXMLDecryptionExcept result;
		result = new TElXMLDecryptionExcept();
		// Sharing the string references is enough because Java strings are immutable.
		result.FID = FID;
		result.FURI = FURI;
		return result;
	}
	public static void fpc_init_typed_consts_helper() {
	}
}
