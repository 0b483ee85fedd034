/*
 * Wraps a WS-Security BinarySecurityToken XML element and moves X.509 certificates between it and
 * certificate storages. The ValueType and EncodingType attributes select one of three layouts: a
 * single certificate, a PKCS#7 signed-data message carrying certificates, or a PKIPath sequence.
 * The element text holds the bytes in base64. Readers call getTokenType, base64-decode getData and
 * parse the bytes for that layout into a storage; writers encode the certificates, store the
 * base64 with setData and then set both attributes. Every accessor works on the inherited
 * FXMLElement and throws EElXMLWSSError when it is null, so an element must be present first.
 */
package obnorix.XMLSecurity;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.system;

import obnorix.Base.SBBaseClasses;
import obnorix.Base.SBPKCS7;
import obnorix.Base.SBUtils;
import obnorix.Base.TByteArrayConst;
import obnorix.Base.TElASN1ConstrainedTag;
import obnorix.Base.TElASN1SimpleTag;
import obnorix.Base.TElCustomCertStorage;
import obnorix.Base.TElMemoryCertStorage;
import obnorix.Base.TElPKCS7Message;
import obnorix.Base.TElX509Certificate;
import obnorix.Base.TSBPKCS7ContentType;
import obnorix.XML.SBXMLUtils;
import obnorix.XML.TElXMLDOMElement;

public class TElXMLWSSEBinarySecurityToken extends TElXMLWSSEBaseToken
{

	static 
	{
		fpc_init_typed_consts_helper(  );
	}
	
	/**
	 * Decodes the token text and loads it into the caller's certificate. Any token type other than
	 * ordinal 0 is rejected with an error. If the text decodes to no bytes, it returns without
	 * loading, so the certificate keeps whatever state it had.
	 */
	protected final void extractCertificate(TElX509Certificate certificate)
	{
		byte[] decoded = new byte[0];
		TSBXMLWSSETokenType tokenType = TSBXMLWSSETokenType.wttX509v3;

		tokenType = this.getTokenType( );

		switch ( tokenType.fpcOrdinal() )
		{
			case 0:
			{
				decoded = SBXMLUtils.convertFromBase64String( this.getData( ) );

				if ( ( decoded != null ? decoded.length : 0 ) <= 0 )
					return;

				try
				{
					certificate.loadFromBuffer( decoded, 0, decoded != null ? decoded.length : 0 );
				}
				finally
				{
					// Releases the decoded buffer even when loadFromBuffer throws.
					SBUtils.releaseArray( new byte[][]{ decoded } );
				}
				
				break;
			}
			
			default:
			{
				throw new EElXMLWSSError(729352, "Invalid value type");	
			}
		}
	}

	/**
	 * Parses the decoded text as a PKCS#7 message and exports its certificate set into storage.
	 * Only token type ordinal 1 is accepted; any other type throws.
	 */
	protected final void extractCertificatesFromPKCS7(TElCustomCertStorage storage)
	{
		byte[] decoded = new byte[0];
		TElPKCS7Message msg = null;

		switch ( this.getTokenType( ).fpcOrdinal() )
		{
			case 1:
			{
				decoded = SBXMLUtils.convertFromBase64String( this.getData( ) );

				if ( ( decoded != null ? decoded.length : 0 ) == 0 )
					return;

				msg = new TElPKCS7Message();
				
				try
				{
					// A non-zero result from loadFromBuffer leaves storage unchanged and raises no
					// error.
					if ( msg.loadFromBuffer( decoded ) == 0 )
					{
						// only signed data carries a certificate collection
						if ( msg.getContentType( ).fpcOrdinal() == 1 )
						{
							msg.getSignedData( ).getCertificates( ).exportTo( storage );
						}
					}
				}
				finally
				{
					SBUtils.freeAndNil( new Object[]{ msg } );
					SBUtils.releaseArray( new byte[][]{ decoded } );
				}
				
				break;
			}
			
			default:
			{
				throw new EElXMLWSSError(729352, "Invalid value type");	
			}
		}
	}

	/**
	 * Reads a PKIPath token (ordinal 2) into storage. Each element of the single outer sequence is
	 * re-encoded and loaded as one certificate. For example, a path of three certificates gives
	 * one outer field whose inner count is 3, so the loop runs for i = 0..2 and makes three add
	 * calls. A malformed outer structure ends the method silently.
	 */
	protected final void extractCertificatesFromPKIPath(TElCustomCertStorage storage)
	{
		byte[] data = new byte[0];
		TElX509Certificate cert = null;
		TElASN1ConstrainedTag cons = null;
		TElASN1ConstrainedTag consCerts = null;
		int i = 0;

		switch ( this.getTokenType( ).fpcOrdinal() )
		{
			case 2:
			{
				data = SBXMLUtils.convertFromBase64String( this.getData( ) );

				if ( ( data != null ? data.length : 0 ) == 0 )
					return;

				// A single certificate object is reused for every path element, being reloaded
				// before each add.
				cert = new TElX509Certificate( null );
				cons = TElASN1ConstrainedTag.createInstance( );
				try
				{
					if ( cons.loadFromBufferSingle( data ) == -1 )
						return;

					// The input must hold exactly one top-level field, and that field must pass
					// checkType(48, true); any other shape returns without adding anything.
					if ( ( cons.getCount( ) != 1 ) || ( !cons.getField( 0 ).checkType( ( byte ) ( 48 ), true ) ) )
						return;

					consCerts = ( TElASN1ConstrainedTag ) ( cons.getField( 0 ) );

					for ( i = 0; i <= consCerts.getCount( ) - 1; i++ )
					{
						try
						{
							// Empties the buffer before the size query so that the previous
							// certificate's bytes do not go into it.
							data = ( byte[] ) system.fpc_setlength_dynarr_generic( data, new byte[0], false, true );

							// the first call only reports the required buffer size
							byte[][] buf = new byte[][]{ data };
							int[] size = new int[]{ 0 };
							consCerts.getField( i ).saveToBuffer( /*var*/ buf, /*var*/ size );
							data = buf[0];
							data = (byte[])(system.fpc_setlength_dynarr_generic( data, new byte[size[0]], false, true ));
							
							buf = new byte[][]{ data };
							consCerts.getField( i ).saveToBuffer( /*var*/ buf, /*var*/ size );
							data = buf[0];
							
							cert.loadFromBuffer( data );
							storage.add( cert, true );
						}
						catch ( Exception e )
						{
							// If the handler returns true the exception is rethrown; otherwise the
							// failing element is skipped and the loop moves on to the next one.
							if ( SBBaseClasses.defaultExceptionHandler( e ) )
							{
								throw e;
							}
						}
					}
				}
				finally
				{
					SBUtils.freeAndNil( new Object[]{ cons } );
					SBUtils.freeAndNil( new Object[]{ cert } );
					SBUtils.releaseArray( new byte[][]{ data } );
				}
				
				break;
			}
			
			default:
			{
				throw new EElXMLWSSError(729352, "Invalid value type");
			}
		}
	}

	/**
	 * Writes all certificates in storage as a PKIPath: one field with tag id 48, holding one
	 * simple field per certificate in storage order. With an empty storage, the empty outer field
	 * is still encoded and stored.
	 */
	protected final void setCertificatesToPKIPath(TElCustomCertStorage storage)
	{
		byte[] arr = new byte[0];
		TElASN1ConstrainedTag cons = null;
		int i = 0;
		TElASN1SimpleTag tag = null;
		TElX509Certificate cert = null;

		cons = TElASN1ConstrainedTag.createInstance();
		try
		{
			cons.setTagId( ( byte ) ( 48 ) );
			for ( i = 0; i <= storage.getCount( ) - 1; i++ )
			{
				tag = ( TElASN1SimpleTag ) ( cons.getField( cons.addField( false ) ) );
				// Header writing is switched off for each field, and its content is set to the
				// certificate's complete binary.
				tag.setWriteHeader( false );
				cert = storage.getCertificate( i );
				arr = ( byte[] ) system.fpc_setlength_dynarr_generic( arr, new byte[cert.getCertificateSize( )], false, true );
				SBUtils.sbMove( cert.getCertificateBinary( ), 0, arr, 0, arr != null? arr.length : 0 );
				// The clone gives each field its own copy, separate from arr, which is resized and
				// reused for the next certificate.
				tag.setContent( SBUtils.cloneArray( arr ) );
			}

			// the first call only reports the required buffer size
			byte[][] buf = new byte[][]{ arr };
			int[] size = new int[]{ 0 };
			cons.saveToBuffer(  /*var*/ buf, /*var*/ size );
			arr = buf[0];
			arr = (byte[])(system.fpc_setlength_dynarr_generic( arr, new byte[size[0]], false, true ));
			buf = new byte[][]{ arr };
			cons.saveToBuffer(   /*var*/ buf, /*var*/ size );
			arr = buf[0];
			// Shrinks the buffer to the length reported by the second save, so only written bytes
			// are base64-encoded.
			arr = (byte[])(system.fpc_setlength_dynarr_generic( arr, new byte[size[0]], false, true ));
			// The data is stored before the attributes, so if no element is loaded, setData throws
			// before either attribute changes.
			this.setData( SBXMLUtils.convertToBase64String( arr ) );
			this.setValueType( "http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-x509-token-profile-1.0#X509PKIPathv1" );
			this.setEncodingType( "http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-soap-message-security-1.0#Base64Binary" );
		}
		finally
		{
			SBUtils.freeAndNil( new Object[]{ cons } );
			SBUtils.releaseArray( new byte[][]{ arr } );
		}
	}

	/**
	 * Returns the element's text content, which is the base64 payload; throws when no element is
	 * loaded.
	 */
	public final String getData(  )
	{
		String result = "";
		if (FXMLElement != null)
		{
			result = SBXMLUtils.getTextFromXMLElement( FXMLElement );
			return result;
		}
		else
		{
			throw new EElXMLWSSError(729347, "Element is not loaded");
		}
	}

	public final String getEncodingType(  )
	{
		String result = "";
		if (FXMLElement != null)
		{
			result = FXMLElement.getAttribStrings( "EncodingType" );
			return result;
		}
		else
		{
			throw new EElXMLWSSError(729348, "BinarySecurityToken is not loaded");
		}
	}

	/**
	 * Classifies the token from its two attributes. EncodingType must be the Base64Binary URI in
	 * every case, or the result is wttUnknown. For example, ValueType ending in #X509v1 with
	 * Base64Binary gives wttX509v3, the same result as #X509v3. ValueType #PKCS7 with any other
	 * encoding gives wttUnknown.
	 */
	public final TSBXMLWSSETokenType getTokenType(  )
	{
		TSBXMLWSSETokenType result = TSBXMLWSSETokenType.wttUnknown;
		String vt = "";
		String et = "";

		result = TSBXMLWSSETokenType.wttX509v3;
		// Both getters throw when no element is loaded, so this method throws in that case as
		// well.
		vt = getValueType( );
		et = getEncodingType( );
		try
		{
			if ( ( ( ( system.fpc_unicodestr_compare_equal(  vt, "http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-x509-token-profile-1.0#X509v1" ) == 0 ) || ( system.fpc_unicodestr_compare_equal(  vt, "http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-x509-token-profile-1.0#X509v3" ) == 0 ) ) ) && ( system.fpc_unicodestr_compare_equal(  et, "http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-soap-message-security-1.0#Base64Binary" ) == 0 ) )
			{
				result = TSBXMLWSSETokenType.wttX509v3;
			}
			else if ( ( ( system.fpc_unicodestr_compare_equal(  vt, "http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-x509-token-profile-1.0#PKCS7" ) == 0 ) ) && ( system.fpc_unicodestr_compare_equal(  et, "http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-soap-message-security-1.0#Base64Binary" ) == 0 ) )
			{
				result = TSBXMLWSSETokenType.wttPKCS7;
			}
			else if ( ( ( system.fpc_unicodestr_compare_equal(  vt, "http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-x509-token-profile-1.0#X509PKIPathv1" ) == 0 ) ) && ( system.fpc_unicodestr_compare_equal(  et, "http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-soap-message-security-1.0#Base64Binary" ) == 0 ) )
			{
				result = TSBXMLWSSETokenType.wttX509PKIPathv1;
			}
			else
			{
				result = TSBXMLWSSETokenType.wttUnknown;
			}
		}
		finally
		{
			SBUtils.releaseString( new String[]{ vt } );
			SBUtils.releaseString( new String[]{ et } );
		}
		return result;
	}

	public final String getValueType(  )
	{
		String result = "";
		if (FXMLElement != null)
		{
			result = FXMLElement.getAttribStrings( "ValueType" );
			return result;
		}
		else
		{
			throw new EElXMLWSSError(729348, "BinarySecurityToken is not loaded");
		}
	}

	public final void setData( String value )
	{
		if (FXMLElement != null)
			FXMLElement.setTextContent( value );
		else
			throw new EElXMLWSSError(729347, "Element is not loaded");
	}

	public final void setEncodingType( String value )
	{
		if (FXMLElement != null)
			FXMLElement.setAttribStrings( "EncodingType", value );
		else
			throw new EElXMLWSSError(729348, "BinarySecurityToken is not loaded");
	}

	public final void setValueType( String value )
	{
		if (FXMLElement != null)
			FXMLElement.setAttribStrings( "ValueType", value );
		else
			throw new EElXMLWSSError(729348, "BinarySecurityToken is not loaded");
	}

	/**
	 * Passes the literal "BinarySecurityToken" to the base constructor.
	 */
	public TElXMLWSSEBinarySecurityToken()
	{
		super( "BinarySecurityToken" );

	}

	/**
	 * Passes valueType to the base constructor in the same position the no-argument constructor
	 * uses for its literal.
	 */
	public TElXMLWSSEBinarySecurityToken( String valueType )
	{
		super( valueType );

	}

	public TElXMLWSSEBinarySecurityToken( TElXMLDOMElement element )
	{
		super( element, "BinarySecurityToken" );

	}

	public TElXMLWSSEBinarySecurityToken( TElXMLDOMElement element, String valueType )
	{
		super( element, valueType );

	}

	/**
	 * Destroy, clear and loadFromXML only delegate to the base token and add nothing of their own.
	 */
	@Override
	public void Destroy(  )
	{
		super.Destroy(  );
	}

	@Override
	public void clear(  )
	{
		super.clear(  );
	}

	@Override
	public void loadFromXML( TElXMLDOMElement element )
	{
		super.loadFromXML( element );
	}

	/**
	 * Dispatches on the token type to one of the three readers. A type outside ordinals 0 to 2
	 * falls through the switch and leaves storage untouched without an error.
	 */
	public final void extractCertificates( TElCustomCertStorage storage )
	{
		TElX509Certificate cert = null;
		TSBXMLWSSETokenType tt = TSBXMLWSSETokenType.wttX509v3;

		tt = this.getTokenType( );

		switch ( tt.fpcOrdinal() )
		{
			case 0:
			{
				// A temporary certificate receives the decoded bytes. It is passed to storage.add
				// with true and freed afterwards, even if loading or adding throws.
				cert = new TElX509Certificate( null );
				try
				{
					this.extractCertificate( cert );
					storage.add( cert, true );
				}
				finally
				{
					SBUtils.freeAndNil( new Object[]{ cert } );
				}
				break;
			}

			case 1:
			{
				this.extractCertificatesFromPKCS7( storage );
				break;
			}

			case 2:
			{
				this.extractCertificatesFromPKIPath( storage );
				break;
			}
		}
	}

	/**
	 * Stores one certificate as an X509v3 token: its binary is copied, base64-encoded into the
	 * text, and the ValueType and EncodingType attributes are set. The data is written first, so
	 * if no element is loaded, setData throws before either attribute is touched.
	 */
	public final void setCertificate( TElX509Certificate certificate )
	{
		byte[] arr = new byte[0];
		arr = ( byte[] ) system.fpc_setlength_dynarr_generic( arr, new byte[certificate.getCertificateSize( )], false, true );
		SBUtils.sbMove( certificate.getCertificateBinary( ), 0, arr, 0, certificate.getCertificateSize( ) );
		this.setData( SBXMLUtils.convertToBase64String( arr ) );
		SBUtils.releaseArray( new byte[][]{ arr } );
		this.setValueType( "http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-x509-token-profile-1.0#X509v3" );
		this.setEncodingType( "http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-soap-message-security-1.0#Base64Binary" );
	}

	/**
	 * Ordinals 1 and 2 wrap the certificate in a temporary memory storage and reuse the
	 * multi-certificate writers; every other ordinal, including unknown, writes a single X509v3
	 * certificate.
	 */
	public final void setCertificate( TElX509Certificate certificate, TSBXMLWSSETokenType tokenType )
	{
		TElMemoryCertStorage storage = null;

		switch ( tokenType.fpcOrdinal() )
		{
			default:
			{
				this.setCertificate( certificate );
				break;
			}

			case 1:
			case 2:
			{
				storage = new TElMemoryCertStorage( null );
				try
				{
					storage.add( certificate, false );
					// Ordinal 1 goes to the PKCS#7 writer and ordinal 2 to the PKIPath writer.
					if ( tokenType.fpcOrdinal() != 2 )
					{
						this.setCertificates( storage );
					}
					else
					{
						this.setCertificatesToPKIPath( storage );
					}
				}
				finally
				{
					SBUtils.freeAndNil( new Object[]{ storage } );
				}
				break;
			}
		}
	}

	/**
	 * Builds a signed-data PKCS#7 message whose certificate set is filled from storage and whose
	 * inner content type is set to SB_OID_PKCS7_DATA. It saves the message, stores it as base64
	 * and marks the token as PKCS7 with Base64Binary encoding. The attributes are set only after
	 * the message has been freed, and only if encoding succeeded.
	 */
	public final void setCertificates( TElCustomCertStorage storage )
	{
		TElPKCS7Message msg = null;
		byte[] arr = new byte[0];

		msg = new TElPKCS7Message(  );
		try
		{
			msg.setContentType( TSBPKCS7ContentType.ctSignedData );
			storage.exportTo( msg.getSignedData( ).getCertificates( ) );
			msg.getSignedData( ).setContentType( TByteArrayConst.assign( SBPKCS7.SB_OID_PKCS7_DATA ) );
			
			// the first call only reports the required buffer size
			byte[][] buf = new byte[][]{ arr };
			int[] size = new int[]{ 0 };
			msg.saveToBuffer(/*var*/ buf, /*var*/ size);
			arr = buf[0];
			arr = (byte[])(system.fpc_setlength_dynarr_generic( arr, new byte[size[0]], false, true ));
			buf = new byte[][]{ arr };
			msg.saveToBuffer(/*var*/ buf, /*var*/ size);
			arr = buf[0];
			// Trims the buffer to the length the second save reports before base64 encoding.
			arr = (byte[])(system.fpc_setlength_dynarr_generic( arr, new byte[size[0]], false, true ));
			this.setData( SBXMLUtils.convertToBase64String( arr ) );
		}
		finally
		{
			SBUtils.freeAndNil( new Object[]{ msg } );
			SBUtils.releaseArray( new byte[][]{ arr } );
		}
		
		this.setValueType( "http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-x509-token-profile-1.0#PKCS7" );
		this.setEncodingType( "http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-soap-message-security-1.0#Base64Binary" );
	}

	/**
	 * Ordinal 0 keeps only the first certificate in storage, and does nothing when storage is
	 * empty. Ordinal 2 writes a PKIPath. Every other ordinal, including unknown, writes PKCS#7.
	 */
	public final void setCertificates( TElCustomCertStorage storage, TSBXMLWSSETokenType tokenType )
	{
		switch ( tokenType.fpcOrdinal() )
		{
			case 0:
			{
				if ( storage.getCount( ) > 0 )
					this.setCertificate( storage.getCertificate( 0 ) );
				break;
			}

			default:
			{
				this.setCertificates( storage );
				break;
			}

			case 2:
			{
				this.setCertificatesToPKIPath( storage );
				break;
			}
		}
	}

	public static TElXMLWSSEBinarySecurityToken create__fpcvirtualclassmethod__(Class cls, String valueType)
	{
		return new TElXMLWSSEBinarySecurityToken(valueType);
	}

	/**
	 * Builds a procedure variable for the create__fpcvirtualclassmethod__ overload with these
	 * parameter types, taken from cls, and deep-copies it into virtual_func. It then invokes it
	 * with valueType only.
	 */
	public static TElXMLWSSEBinarySecurityToken create(Class cls, String valueType)
	{
		VirtualCreateFromValueType virtual_func = new VirtualCreateFromValueType();
		
		new VirtualCreateFromValueType(cls, "create__fpcvirtualclassmethod__", new Class[] {Class.class, String.class}).fpcDeepCopy(virtual_func);
		return virtual_func.invoke(valueType);
	}
	
	public static TElXMLWSSEBinarySecurityToken create__fpcvirtualclassmethod__(Class cls, TElXMLDOMElement xmlnode, String valueType)
	{
		return new TElXMLWSSEBinarySecurityToken(xmlnode, valueType);
	}
	
	/**
	 * Works the same way as the valueType variant, but uses the overload that also takes an XML
	 * element and forwards both xmlnode and valueType.
	 */
	public static TElXMLWSSEBinarySecurityToken create(Class cls, TElXMLDOMElement xmlnode, String valueType)
	{
		VirtualCreateFromElement virtual_func = new VirtualCreateFromElement();
		
		new VirtualCreateFromElement(cls, "create__fpcvirtualclassmethod__", new Class[] {Class.class, TElXMLDOMElement.class, String.class}).fpcDeepCopy(virtual_func);
		return virtual_func.invoke(xmlnode, valueType);
	}
	
	public static void fpc_init_typed_consts_helper(  )
	{
	}

	private static final class VirtualCreateFromValueType extends FpcBaseProcVarType
	{
		public VirtualCreateFromValueType(Object cls, String createName, Class[] createArgs)
		{
			super(cls, createName, createArgs);
		}
		
		public VirtualCreateFromValueType(TMethod method)
		{
			super(method);
		}
		
		public VirtualCreateFromValueType()
		{
			super();
		}
		
		/**
		 * Passes the argument as a one-element array to invokeObjectFunc and casts the returned
		 * object to this token class.
		 */
		public final TElXMLWSSEBinarySecurityToken invoke(String valueType)
		{
			TElXMLWSSEBinarySecurityToken result = null;
			result = (TElXMLWSSEBinarySecurityToken)(invokeObjectFunc(new Object[] {valueType}));
			return result;
		}
	}

	private static final class VirtualCreateFromElement extends FpcBaseProcVarType
	{
		public VirtualCreateFromElement(Object cls, String createName, Class[] createArgs)
		{
			super(cls, createName, createArgs);
		}
		
		public VirtualCreateFromElement(TMethod method)
		{
			super(method);
		}
		
		public VirtualCreateFromElement()
		{
			super();
		}
		
		/**
		 * Passes the element and value type, in that order, to invokeObjectFunc and casts the
		 * result to this token class.
		 */
		public final TElXMLWSSEBinarySecurityToken invoke(TElXMLDOMElement xmlnode, String valueType)
		{
			TElXMLWSSEBinarySecurityToken result = null;
			result = (TElXMLWSSEBinarySecurityToken)(invokeObjectFunc(new Object[] {xmlnode, valueType}));
			return result;
		}
	}
}
