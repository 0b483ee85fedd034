/*
 * Represents a WS-Security header section and the typed tokens read from it or added to it.
 * loadFromXML lets the base class bind the element, then walks its direct children in document
 * order and builds a UsernameToken, BinarySecurityToken or Timestamp object for each child it
 * recognizes, skipping the rest. addToken instead creates a new child element in the section's
 * owner document. FTokens owns its tokens: clearTokens frees each one, and both clear and Destroy
 * call it. The static create methods build instances through reflective procedure objects bound to
 * a context class.
 */
package obnorix.XMLSecurity;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.system;

import obnorix.Base.ArrayList;
import obnorix.Base.SBUtils;
import obnorix.XML.SBXMLUtils;
import obnorix.XML.TElXMLDOMElement;
import obnorix.XML.TElXMLDOMNode;

/**
*THis class REPRESENTS the security section of a SOAP message.
*/
public class TElXMLWSSESecurity extends TElXMLWSSEElement
{
	//protected:
	protected TElXMLSOAPHeaderBlock FHeaderBlock;
	/**
	 * Tokens are kept in load or add order, which makes the list position the index used by
	 * getToken.
	 */
	protected ArrayList FTokens;
	
	protected final void clearTokens()
	{
		int I;
		ArrayList glbLTempvar;
		
		{
			// The upper bound is computed once; for an empty list it is -1, so the loop body never
			// runs.
			int _iend1 = FTokens.getCount() - 1;
			
			I = 0;
			
			if (I <= _iend1)
				do
				{
					((TElXMLWSSEBaseToken) FTokens.getItem(I)).Free();
					// Each slot is set to null after its token is freed, so the list never holds a
					// freed object before it is emptied.
					FTokens.setItem(I, null);
					I += 1;
				} 
				while (_iend1 >= I);
			
		}
		
		{
			glbLTempvar = FTokens;
			glbLTempvar.clear();
		}
		
		
	}
	
	//public:
	public final TElXMLWSSEBaseToken getToken(int Index)
	{
		TElXMLWSSEBaseToken result = null;
		
		// Valid indexes run from 0 to count-1; with 2 tokens, index 2 or -1 throws.
		if ((Index < 0) || (FTokens.getCount() <= Index))
			throw new EElXMLWSSError(724995, "Index out of bounds (%d).", Index);
		
		result = (TElXMLWSSEBaseToken) FTokens.getItem(Index);
		return result;
	}
	
	public final int getTokenCount()
	{
		int result = 0;
		result = FTokens.getCount();
		return result;
	}
	
	/**
	*<p>Create and initializes an instance of the TElXMLWSSESecurity class with
	*a "Security" element value.
	*</p>
	*/
	public TElXMLWSSESecurity()
	{
		this("Security");
	}
	
	/**
	*<p>Create and initializes an instance of the TElXMLWSSESecurity class with
	*the given element name.
	*</p>
	*@param sElementName as String - the name of the root element in the
	*section.
	*/
	public TElXMLWSSESecurity(String sElementName)
	{
		super(sElementName);
		FTokens = new ArrayList();
	}
	
	public TElXMLWSSESecurity(TElXMLDOMElement AElement)
	{
		this(AElement, "Security");
	}
	
	public TElXMLWSSESecurity(TElXMLDOMElement AElement, String sElementName)
	{
		super(AElement, sElementName);
		// Only the element-based constructors register the wsse prefix for the secext namespace on
		// the bound element.
		SBXMLUtils.addPrefixes(FXMLElement, "wsse", "http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-secext-1.0.xsd");
		FTokens = new ArrayList();
	}
	
	@Override
	public void Destroy()
	{
		// Tokens are freed first; then the list is freed and the field takes back the value that
		// freeAndNil leaves in the array.
		clearTokens();
		Object[] glbLAdaptedTempvar = new Object[1];
		glbLAdaptedTempvar[0] = FTokens;
		SBUtils.freeAndNil(glbLAdaptedTempvar);
		FTokens = (ArrayList) glbLAdaptedTempvar[0];
		FHeaderBlock = null;
		super.Destroy();
	}
	
	/**
	*<p>Clears the WS-Security section removing all its child tokens.
	*</p>
	*/
	@Override
	public void clear()
	{
		super.clear();
		clearTokens();
		// The header block is only dropped here, not freed, because the section does not own it.
		FHeaderBlock = null;
	}
	
	@Override
	public void loadFromXML(TElXMLDOMElement element)
	{
		TElXMLDOMNode node = null;
		TElXMLWSSEElement newToken;
		
		// The base load binds FXMLElement, and the loop then reads that element's children.
		super.loadFromXML(element);
		
		node = FXMLElement.getFirstChild();
		
		while (true)
		{
			if (!(node != null))
				break;
			// node type 1 is an element node
			if (node.getNodeType() == 1)
			{
				newToken = null;
				
				// The namespace decides which local names are recognized; for example, a Timestamp
				// counts only in the utility namespace.
				if (system.fpc_unicodestr_compare_equal(node.getNamespaceURI(), "http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-secext-1.0.xsd") == 0)
				{
					if (system.fpc_unicodestr_compare_equal(node.getLocalName(), ("UsernameToken")) == 0)
						newToken = new TElXMLWSSEUsernameToken();
					else
					if (system.fpc_unicodestr_compare_equal(node.getLocalName(), ("BinarySecurityToken")) == 0)
						newToken = new TElXMLWSSEBinarySecurityToken();
				}
				else
				if (system.fpc_unicodestr_compare_equal(node.getNamespaceURI(), "http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-utility-1.0.xsd") == 0)
				{
					if (system.fpc_unicodestr_compare_equal(node.getLocalName(), ("Timestamp")) == 0)
						newToken = new TElXMLWSUTimestamp();
				}
				
				// Unrecognized elements leave newToken null and are skipped without error.
				if (newToken != null)
				{
					try
					{
						newToken.loadFromXML((TElXMLDOMElement)(node));
						FTokens.add_2(newToken);
					}
					catch (Throwable e)
					{
						// When a token fails to load it is freed and the exception is rethrown;
						// tokens added earlier stay in FTokens.
						Object[] glbLAdaptedTempvar = new Object[1];
						glbLAdaptedTempvar[0] = newToken;
						SBUtils.freeAndNil(glbLAdaptedTempvar);
						newToken = (TElXMLWSSEElement) glbLAdaptedTempvar[0];
						throw e;
					}
				}
			}
			
			node = node.getNextSibling();
		}
	}
	
	/**
	*<p>Loads the content of the SOAP header block storing header information and contained data.
	*</p>
	*@param headerBlock as TElXMLSOAPHeaderBlock
	*/
	public final void loadFromHeaderBlock(TElXMLSOAPHeaderBlock headerBlock)
	{
		if (headerBlock != null)
		{
			loadFromXML(headerBlock.getXMLElement());
			// The header block is stored only after the load succeeds, so a failed load does not
			// attach it.
			FHeaderBlock = headerBlock;
		}
		else
			throw new EElXMLWSSError(729345, "No header block available.");
	}
	
	/**
	*<p>Adds a token to the collection in the security section.
	*</p>
	*@param token as TElXMLWSSEBaseToken
	*@return int a token index in the collection.
	*/
	public final int addToken(TElXMLWSSEBaseToken token)
	{
		int result = 0;
		
		// The token must not already have an element; the token itself is used without a null
		// check.
		if (token.getXMLElement() != null)
			throw new EElXMLWSSError(729351, "Cannot add/move token element");
		
		// The new element uses the token's namespace and name, is created in the section's owner
		// document and is appended as the last child.
		token.setXMLElement(FXMLElement.getOwnerDocument().createElementNS(token.FNamespaceURI, 
				token.FName));
		
		FXMLElement.appendChild(token.getXMLElement());
		
		// The index returned is the token's position in FTokens.
		result = FTokens.add_2(token);
		return result;
	}
	
	/**
	*<p>HeaderBlock: Header block containing this WS-Security element (if any).</p>
	*/
	public TElXMLSOAPHeaderBlock getHeaderBlock()
	{
		TElXMLSOAPHeaderBlock result = null;
		result = FHeaderBlock;
		return result;
	}
	
	public void setHeaderBlock(TElXMLSOAPHeaderBlock value)
	{
		FHeaderBlock = value;
	}


	public static TElXMLWSSESecurity create__fpcvirtualclassmethod__(Class contextClass, String sElementName)
	{
		TElXMLWSSESecurity result = null;
		
		result = new TElXMLWSSESecurity(sElementName);
		return result;
	}
	public static TElXMLWSSESecurity create(Class contextClass, String sElementName)
	{
		TElXMLWSSESecurity result = null;
		
		CreateNameProc Proc = new CreateNameProc();

		// The procedure object names the creator method with its Class and String parameter types
		// on contextClass and is deep-copied into Proc, which is then invoked with the element
		// name.
		new CreateNameProc(contextClass, "create__fpcvirtualclassmethod__", new Class[] {Class.class, String.class}).fpcDeepCopy(Proc);
		result = Proc.invoke(sElementName);

		return result;
	}
	public static TElXMLWSSESecurity create__fpcvirtualclassmethod__(Class contextClass, TElXMLDOMElement AElement, String sElementName)
	{
		TElXMLWSSESecurity result = null;
		
		result = new TElXMLWSSESecurity(AElement, sElementName);
		return result;
	}
	public static TElXMLWSSESecurity create(Class contextClass, TElXMLDOMElement AElement, String sElementName)
	{
		TElXMLWSSESecurity result = null;
		
		CreateElementNameProc Proc = new CreateElementNameProc();

		// This does the same as the name-only create, but the creator signature also takes the DOM
		// element, which is passed through to invoke.
		new CreateElementNameProc(contextClass, "create__fpcvirtualclassmethod__", new Class[] {Class.class, TElXMLDOMElement.class, String.class}).fpcDeepCopy(Proc);
		result = Proc.invoke(AElement, sElementName);

		return result;
	}
	
	public static void fpc_init_typed_consts_helper()
	{
	}

	/**
	 * Holds a reflective handle on a creator method; invoke packs the element name into an
	 * argument array and casts the returned object.
	 */
	private static final class CreateNameProc extends FpcBaseProcVarType
	{
		public CreateNameProc(Object contextClass, String name, Class[] parameters) { super(contextClass, name, parameters); }
		public CreateNameProc(TMethod method) { super(method); }
		public CreateNameProc() { super(); }

		public final TElXMLWSSESecurity invoke(String sElementName)
		{
			Object[] parameters = new Object[1];
			parameters[0] = sElementName;

			return (TElXMLWSSESecurity) invokeObjectFunc(parameters);
		}
	};
	/**
	 * invoke packs the element and the name, in that order, to match the parameter list given when
	 * the handle was built.
	 */
	private static final class CreateElementNameProc extends FpcBaseProcVarType
	{
		public CreateElementNameProc(Object contextClass, String name, Class[] parameters) { super(contextClass, name, parameters); }
		public CreateElementNameProc(TMethod method) { super(method); }
		public CreateElementNameProc() { super(); }

		public final TElXMLWSSESecurity invoke(TElXMLDOMElement AElement, String sElementName)
		{
			Object[] parameters = new Object[2];
			parameters[0] = AElement;
			parameters[1] = sElementName;

			return (TElXMLWSSESecurity) invokeObjectFunc(parameters);
		}
	};

	static
	{
		// Runs once when the class loads and calls the empty helper.
		fpc_init_typed_consts_helper();
	}
}
