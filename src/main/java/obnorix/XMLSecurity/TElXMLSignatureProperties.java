/*
 * Sets the name prefix, namespace URI and prefix used for XML Signature elements, binding ds to
 * the xmldsig namespace.
 */
package obnorix.XMLSecurity;

public class TElXMLSignatureProperties extends TElXMLProperties 
{
	static
	{
		fpc_init_typed_consts_helper();
	}
	
	public TElXMLSignatureProperties()
	{
		FNamePrefix = "Signature";
		FNamespaceURI = "http://www.w3.org/2000/09/xmldsig#";
		FPrefix = "ds";
	}
	
	public static void fpc_init_typed_consts_helper() 
	{
	}
}
