/*
 * Builds, signs and encodes a certificate revocation list with the private key of an issuing
 * certificate, giving DER bytes or PEM text in buffers or streams. The core is
 * saveToBuffer(byte[], TSBInteger, ...). It picks a signature algorithm id from the certificate's
 * public key algorithm and FPreferredHashAlg, and copies the certificate subject into the issuer.
 * It then encodes a SEQUENCE of the TBS part, the algorithm identifier and the signature BIT
 * STRING, and keeps the result in FCRLBinary. signCertList signs the TBS bytes and records them in
 * FTBS and FSignature, which getTBS then prefers. The other save methods wrap the core with size
 * queries, PEM encoding or stream writes, and each returns an int result where only 0 leads to
 * output.
 */
package obnorix.PKI;

import java.io.IOException;
import java.io.OutputStream;

import org.freepascal.rtl.TObject;
import org.freepascal.rtl.system;

import obnorix.Base.EElCRLError;
import obnorix.Base.SBBaseClasses;
import obnorix.Base.SBPEM;
import obnorix.Base.SBUtils;
import obnorix.Base.SBX509;
import obnorix.Base.TElASN1ConstrainedTag;
import obnorix.Base.TElASN1SimpleTag;
import obnorix.Base.TElAlgorithmIdentifier;
import obnorix.Base.TElCertificateRevocationList;
import obnorix.Base.TElPublicKeyCrypto;
import obnorix.Base.TElPublicKeyCryptoFactory;
import obnorix.Base.TElPublicKeyMaterial;
import obnorix.Base.TElRSAPSSAlgorithmIdentifier;
import obnorix.Base.TElRSAPublicKeyCrypto;
import obnorix.Base.TElStream;
import obnorix.Base.TElX509Certificate;
import obnorix.Base.TSBInteger;

public class TElCertificateRevocationListEx extends TElCertificateRevocationList 
{       
	/**
	 * Copy of the TBS bytes last signed for real by signCertList; empty until then, and getTBS
	 * falls back to the inherited value while it is empty.
	 */
	byte[] FTBS;
	/**
	 * Hash preference code read by saveToBuffer when it chooses the signature algorithm id; the
	 * default 0x7FFF matches no case, so each switch takes its default branch.
	 */
	int FPreferredHashAlg = 0x7FFF;

	static
	{
		// Runs the helper once when the class is loaded; its body is empty.
		fpc_init_typed_consts_helper();
	}

	/**
	 * Signs tbs with the certificate's key material under FSignatureAlgorithm and returns the
	 * signature bytes. The first signDetached call passes an output size of 0 to learn the
	 * signature length, and the array is then sized to it. With sizeOnly set, no signature is made
	 * and a zero-filled array of that length is returned, so a caller can compute the encoded
	 * size. Otherwise the real signature is made and trimmed to the returned length, and tbs and
	 * the signature are copied into FTBS and FSignature.
	 */
	protected final byte[] signCertList(byte[] tbs, TElX509Certificate certificate, boolean sizeOnly)
	{
   	     byte[] Result = new byte[0];
    	 
    	 TElPublicKeyCrypto crypto = null;
    	 TElPublicKeyCryptoFactory factory = null;
    	 TElPublicKeyMaterial material = null;
    	 
    	 // The factory is needed only to create the engine and is freed in finally, even when
    	 // createInstance throws.
    	 factory = new TElPublicKeyCryptoFactory(null);
         try 
         {
        	 crypto = factory.createInstance(FSignatureAlgorithm.getAlgorithm());

             material = certificate.getKeyMaterial();
         }
         finally
         {
             obnorix.Base.SBUtils.freeAndNil(new Object[] { factory });
         }

         // A null engine or null key material ends in an EElCRLError; saveToBuffer catches it,
         // turns it into 8715 when defaultExceptionHandler returns false, and otherwise rethrows
         // it.
         if ((crypto == null) || (material == null))
         {
             throw new EElCRLError("Cryptographic engine or Key Material are empty");
         }

         try
         {
             // The key material and the engine load parameters from the same identifier, so an
             // RSA-PSS identifier taken from the certificate in saveToBuffer reaches the signer.
             material.loadParameters(FSignatureAlgorithm);
             crypto.setKeyMaterial(material);

             // RSA engines are switched to use the algorithm prefix before signing; other engine
             // types skip this.
             if (crypto instanceof TElRSAPublicKeyCrypto) ((TElRSAPublicKeyCrypto)crypto).setUseAlgorithmPrefix(true);
             crypto.loadParameters(FSignatureAlgorithm);
             int signsize = crypto.signDetached(tbs, 0, (tbs != null) ? tbs.length : 0, Result, 0, 0); 
             Result = (byte[])system.fpc_setlength_dynarr_generic(Result, new byte[signsize], false, true);
             if (sizeOnly)
             {
                 // only the size matters here, so return a zero-filled placeholder
                 system.fillchar(Result, signsize, (byte)0);
             }
             else
             {
                 // The real call returns its own length, and the array is resized to that length
                 // rather than to the queried one.
                 signsize = crypto.signDetached(tbs, 0, (tbs != null) ? tbs.length : 0, Result, 0, signsize);
	             Result = (byte[])system.fpc_setlength_dynarr_generic(Result, new byte[signsize], false, true);
                 FTBS = (byte[])system.fpc_setlength_dynarr_generic(FTBS, new byte[(tbs != null) ? tbs.length : 0], false, true);
                 FSignature = (byte[])system.fpc_setlength_dynarr_generic(FSignature, new byte[signsize], false, true);
                 // FTBS and FSignature are sized to the inputs first, so these moves copy every
                 // byte of tbs and of the final signature.
                 obnorix.Base.SBUtils.sbMove(tbs, 0, FTBS, 0, (FTBS != null) ? FTBS.length : 0);
                 obnorix.Base.SBUtils.sbMove(Result, 0, FSignature, 0, (FSignature != null) ? FSignature.length : 0);
             }
         }
         finally
         {
             // The engine is freed whether signing succeeds or throws.
             obnorix.Base.SBUtils.freeAndNil(new Object[] { crypto });
         }
         
        return Result;
    }

    /**
     * Returns a clone of FTBS when it holds signed bytes, otherwise the inherited TBS, so callers
     * cannot change FTBS through the result.
     */
    public byte[] getTBS() 
    {
        byte[] Result = new byte[0];
        if (((FTBS != null) ? FTBS.length : 0) <= 0)
        {
            Result = super.getTBS();
        }
        else
        {
            Result = obnorix.Base.SBUtils.cloneArray(FTBS);
        }
        return Result;
    }

	/**
	 * owner is not used; the base class is built with its no-argument constructor.
	 */
	public TElCertificateRevocationListEx(TObject owner)
	{
		super();
	}

	public TElCertificateRevocationListEx()
	{
		this(null);
	}      	

	/**
	 * Signs and encodes the list with no size limit and returns the stored DER bytes in buffer[0].
	 * Setting size to -1 keeps the core overload from stopping with 8717. On any non-zero result
	 * buffer[0] stays null.
	 */
	public final int saveToBuffer(byte[][] buffer, TElX509Certificate certificate) 
	{     	
		TSBInteger size = new TSBInteger();
	    buffer[0] = null;
	    obnorix.Base.TSBInteger.assign(-1).fpcDeepCopy(size);
	    // buffer[0] is null here, so the encoded bytes are taken from FCRLBinary below rather than
	    // from this argument.
	    int r = saveToBuffer(buffer[0], size, certificate);
	    // the encoded list is kept in FCRLBinary; hand it out
	    if (r == 0)
	    	buffer[0] = obnorix.Base.SBUtils.cloneArray(FCRLBinary);
	    return r;
	}

	/**
	 * Builds, signs and DER-encodes the list into FCRLBinary, with size as an in/out limit. A size
	 * of -1 means no limit and is replaced by the encoded length. A limit below the encoded length
	 * gives 8717 and raises size to that length plus 32. Otherwise size receives the written
	 * length, and a size of 0 on entry signs only for sizing. Other results: 8714 without a
	 * private key, 8715 for an unsupported key algorithm or a failed signing, 8706 when the
	 * identifier cannot be created, and 8716 for an empty signature.
	 */
	public final int saveToBuffer(byte[] buffer, TSBInteger size, TElX509Certificate certificate)
	{
	    TElASN1ConstrainedTag tag = null;
	    TElASN1SimpleTag sig_tag = null;
	    TElASN1ConstrainedTag tbs_tag = null;
	    TElASN1ConstrainedTag alg_tag = null;
	    byte[] icl = new byte[0];
	    int alg_id = 0;
	    int r = 0;
	    int i1 = 0;
	    int buf_len = 0;
	    
	    try
	    {
    	r = 0;
    	if (certificate.getPrivateKeyExists()) 
    	{
	        // create algorithm identifier.
    		switch (certificate.getPublicKeyAlgorithm())
			{
	    		// Public key algorithm code 0: the preferred hash code picks the signature
	    		// algorithm id, and any unlisted code, including the default 0x7FFF, gives id 3.
	    		case 0 :
	    	        switch (FPreferredHashAlg)
	    	        {
	        			case 0x7101 :
	        				alg_id = 3;
	        				break;
	        			case 0x7102 :
	        				alg_id = 2;
	        				break;
	        			case 0x7103 :
	        				alg_id = 1;
	        				break;
	        			case 0x7104 :
	        				alg_id = 8;
	        				break;
	        			case 0x7105 :
	        				alg_id = 9;
	        				break;
	        			case 0x7106 :
	        				alg_id = 10;
	        				break;
	        			case 0x7107 :
	        				alg_id = 7;
	        				break;
	        			case 0x7109 :
	        				alg_id = 13;
	        				break;
	        			case 0x710F :
	        				alg_id = 48;
	        				break;
	        			case 0x7110 :
	        				alg_id = 50;
	        				break;
	        			case 0x7111 :
	        				alg_id = 51;
	        				break;
	        			case 0x7112 :
	        				alg_id = 49;
	        				break;
	              	    case 0x7113 :
	              	    	alg_id = 62;
	          	    		break;
	                    case 0x7114 :
	                    	alg_id = 63;
	                        break;
	                    case 0x7115 :
	                    	alg_id = 64;
	                        break;
	                    case 0x7116 :
	                    	alg_id = 65;
	                        break;
	                    case 0x7117 :
	                    	alg_id = 66;
	                        break;
	                    case 0x7118 :
	                    	alg_id = 67;
	                        break;
	                    case 0x7119 :
	                    	alg_id = 68;
	                        break;
	                    case 0x711A : 
	                    	alg_id = 69;
	                    	break;
	                    default :
	                    	alg_id = 3;
	                    	break;
	    	        }
	    			break;
	    		// Code 4 accepts a shorter list of hash codes and falls back to id 5.
	    		case 4:
	    	        switch (FPreferredHashAlg)
	    	        {
	    	        	case 0x7101:
	    	        		alg_id = 5;
	    	        		break;
	    	        	case 0x7104:
	    	        		alg_id = 35;
	    	        		break;
	    	        	case 0x7107:
	    	        		alg_id = 34;
	    	        		break;
	    	        	case 0x710F:
	    	        		alg_id = 60;
	    	        		break;
	    	        	case 0x7112:
	    	        		alg_id = 61;
	    	        		break;
	    	        	case 0x7115:
	    	        		alg_id = 86;
	    	        		break;
	    	        	case 0x7116:
	    	        		alg_id = 87;
	    	        		break;
	    	        	default:
	    	        		alg_id = 5;
	    	        		break;
	    	        }
	    			break;
	    		// Code 11 ignores the hash preference and always uses id 11.
	    		case 11:
	    			alg_id = 11;
	    			break;
	    		// Code 21 falls back to id 15 for unlisted hash codes.
	    		case 21:
	    	        switch (FPreferredHashAlg)
	    	        {
	    	        	case 0x7101:
	    	        		alg_id = 15;
	    	        		break;
	    	        	case 0x7104:
	    	        		alg_id = 18;
	    	        		break;
	    	        	case 0x7105:
	    	        		alg_id = 19;
	    	        		break;
	    	        	case 0x7106:
	    	        		alg_id = 20;
	    	        		break;
	    	        	case 0x7107:
	    	        		alg_id = 17;
	    	        		break;
	    	        	case 0x7109:
	    	        		alg_id = 32;
	    	        		break;
	    	        	case 0x710F:
	    	        		alg_id = 56;
	    	        		break;
	    	        	case 0x7110:
	    	        		alg_id = 58;
	    	        		break;
	    	        	case 0x7111:
	    	        		alg_id = 59;
	    	        		break;
	    	        	case 0x7112:
	    	        		alg_id = 57;
	    	        		break;
	    	        	case 0x7113:
	    	        		alg_id = 78;
	    	        		break;
	    	        	case 0x7114:
	    	        		alg_id = 79;
	    	        		break;
	    	        	case 0x7115:
	    	        		alg_id = 80;
	    	        		break;
	    	        	case 0x7116:
	    	        		alg_id = 81;
	    	        		break;
	    	        	case 0x7117:
	    	        		alg_id = 82;
	    	        		break;
	    	        	case 0x7118:
	    	        		alg_id = 83;
	    	        		break;
	    	        	case 0x7119:
	    	        		alg_id = 84;
	    	        		break;
	    	        	case 0x711A:
	    	        		alg_id = 85;
	    	        		break;
	    	        	default:
	    	        		alg_id = 15;
	    	        		break;
	    	        }
					break;
				default:
					// Other key algorithms: EdDSA keys get id 93 without a hash choice, and codes
					// 23 and 24 get ids 25 and 26. Anything else keeps alg_id 0 and sets 8715,
					// which skips every later step.
					if (SBX509.isEDDSAPublicKeyAlgorithm(certificate.getPublicKeyAlgorithm()))
						alg_id = 93;
					else if (certificate.getPublicKeyAlgorithm() == 23)
						alg_id = 25;
					else if (certificate.getPublicKeyAlgorithm() == 24)
						alg_id = 26;
					else
						r = 8715;
					break;
			}

    		if ((r == 0))
    		{
    			// create proper instance.
    			if (FSignatureAlgorithm != null)
    			{
    				// The old identifier is freed through a one-element array, and whatever
    				// freeAndNil leaves in the array is written back to the field.
    				Object[] alg_ref = new Object[] { FSignatureAlgorithm };
    				obnorix.Base.SBUtils.freeAndNil(alg_ref);
    				FSignatureAlgorithm = (TElAlgorithmIdentifier)alg_ref[0];
    			}
    			try 
    			{
    				FSignatureAlgorithm = TElAlgorithmIdentifier.createByAlgorithm(TElAlgorithmIdentifier.class, alg_id);
    			} 
    			catch (Exception e) 
    			{
    				// A creation failure becomes 8706 only when defaultExceptionHandler returns
    				// false; otherwise the exception is rethrown.
    				if (!SBBaseClasses.defaultExceptionHandler(e))
    					r = 8706;
    				else
    					throw (e);
    			}
    			
    			if (r == 0)
    			{
    			   // When both the new identifier and the certificate's key identifier are
    			   // RSA-PSS, the certificate's identifier is assigned over the new one, so its
    			   // parameters are used for signing and encoding.
    			   if ((FSignatureAlgorithm instanceof TElRSAPSSAlgorithmIdentifier) && (certificate.getPublicKeyAlgorithmIdentifier() instanceof TElRSAPSSAlgorithmIdentifier))
    			   {
    			         FSignatureAlgorithm.assign(certificate.getPublicKeyAlgorithmIdentifier());
    			   }

    				// set the issuer
    				FIssuer.setCount(certificate.getSubjectRDN().getCount());
    				// The certificate subject becomes the list's issuer entry by entry, keeping
    				// each OID, value, tag and group.
    				for (i1 = 0; i1 < certificate.getSubjectRDN().getCount(); i1++)
    				{
    					FIssuer.setOID(i1, obnorix.Base.SBUtils.cloneArray(certificate.getSubjectRDN().getOID(i1)));
    					FIssuer.setValue(i1, obnorix.Base.SBUtils.cloneArray(certificate.getSubjectRDN().getValue(i1)));
    					FIssuer.setTag(i1, (byte)((int)certificate.getSubjectRDN().getTag(i1)));
    					FIssuer.setGroup(i1, certificate.getSubjectRDN().getGroup(i1));
    				}
    				
    		        // create ASN.1 tree.
    				tag = TElASN1ConstrainedTag.createInstance();
    				// Tag 48 is an ASN.1 SEQUENCE. It gets three fields in this order: the TBS
    				// structure, the algorithm identifier, and the signature as tag 3, a BIT
    				// STRING.
    				tag.setTagId((byte)(48));
    				tbs_tag = (TElASN1ConstrainedTag)tag.getField(tag.addField(true));
    		        // save certificate list
    				saveCertList(tbs_tag, certificate);
    				// copy signature algorithm data
    				alg_tag = (TElASN1ConstrainedTag)tag.getField(tag.addField(true));
    				FSignatureAlgorithm.saveToTag(alg_tag);
    				// copy signature
    				sig_tag = (TElASN1SimpleTag)tag.getField(tag.addField(false));
    				sig_tag.setTagId((byte)3);
    		        // prepare tbs certificate list.
    				buf_len = 0;
    				icl = new byte[0];
    				// The one-element arrays serve as in/out arguments; the first pass starts with
    				// an empty array and length 0, and the needed length comes back in len_ref.
    				byte[][] icl_ref = new byte[][] { icl };
    				int[] len_ref = new int[] { buf_len };
    		        // query the size of the tbs part
    				tbs_tag.saveToBuffer(icl_ref, len_ref);
    				icl = icl_ref[0];
    				buf_len = len_ref[0];
    		        // reallocate intermediate version data
    				icl = (byte[])system.fpc_setlength_dynarr_generic(icl, new byte[buf_len], false, true);
    		        // save the tbs part.
    				icl_ref[0] = icl;
    				len_ref[0] = buf_len;
    				tbs_tag.saveToBuffer(icl_ref, len_ref);
    				icl = icl_ref[0];
    		        // reallocate buffer
    				icl = (byte[])system.fpc_setlength_dynarr_generic(icl, new byte[len_ref[0]], false, true);
    				try 
    				{
    					// A zero byte goes before the signature as the BIT STRING unused-bits
    					// count. Signing is size-only when size is 0, which gives a zero-filled
    					// signature of the right length for the sizing pass used by saveToStream.
    					sig_tag.setContent(obnorix.Base.SBUtils.sbConcatArrays((byte)0, signCertList(icl, certificate, obnorix.Base.TSBInteger.equal(size, 0))));
    				} 
    				catch (Exception e)
    				{
    					// A signing failure follows the same rule as the identifier above, giving
    					// 8715 or a rethrow.
    					if (!SBBaseClasses.defaultExceptionHandler(e))
    						r = 8715;
    					else
    						throw (e);
    				}

    				if (r == 0)
    				{
    		        // if there is no signature - return error
    				if (((sig_tag.getContent() != null) ? sig_tag.getContent().length : 0) == 0)
    				{
    					r = 8716;
    				}
    				else
    				{
    					byte[][] out_ref = new byte[][] { buffer };
    					int[] out_len = new int[] { 0 };
    					// query the size of the whole list
    					tag.saveToBuffer(out_ref, out_len);
    					// The caller's array is reused only when it is at least as long as the
    					// reported length; otherwise a new array of that length receives the
    					// second pass.
    					byte[] der = out_ref[0] != null && out_ref[0].length >= out_len[0] ? out_ref[0] : new byte[out_len[0]];
    					buf_len = out_len[0];
    		            // check that the output fits into the buffer.
    					if (obnorix.Base.TSBInteger.greater(obnorix.Base.TSBInteger.assign(buf_len), size) && obnorix.Base.TSBInteger.not_equal(size, -1) )
    					{
    						r = 8717;
    						obnorix.Base.TSBInteger.assign(buf_len + 32).fpcDeepCopy(size);
    					}
    					else
    					{
    						if (obnorix.Base.TSBInteger.equal(size, -1))
    							obnorix.Base.TSBInteger.assign(buf_len).fpcDeepCopy(size);
    						out_ref[0] = der;
    						out_len[0] = buf_len;
    						tag.saveToBuffer(out_ref, out_len);
    						der = out_ref[0];
    			            // copy data to buffer.
    						obnorix.Base.TSBInteger.assign(out_len[0]).fpcDeepCopy(size);
    						// FCRLBinary is sized to the written length and receives the encoded
    						// bytes, which the byte[][] overloads and the PEM encoder read
    						// afterwards.
    						FCRLBinary = (byte[])system.fpc_setlength_dynarr_generic(FCRLBinary, new byte[obnorix.Base.TSBInteger.assign(size)], false, true);
    						obnorix.Base.SBUtils.sbMove(der, 0, FCRLBinary, 0, (FCRLBinary != null) ? FCRLBinary.length : 0);				        
    					}
    				}
    				// The ASN.1 tree is freed after both the error branch and the success branch
    				// above.
    				obnorix.Base.SBUtils.freeAndNil(new Object[] { tag });
    				}
    			}

    		}
    	}
    	else
        {
            r = 8714;
        }
	    }
	    finally
	    {
	    	// The temporary TBS array is released on every exit, including exceptions.
	    	byte[][] icl_ref = new byte[][] { icl };
	    	SBUtils.releaseArray(icl_ref);
	    }
	    return r;
        }

    /**
     * Signs once through the overload below with no size limit, then PEM-encodes the stored
     * FCRLBinary under the label X509 CRL into buffer[0], passing -1 as the size. buffer[0] stays
     * null on a non-zero result.
     */
    public final int saveToBufferPEM(byte[][] buffer, TElX509Certificate certificate, String header)
    {
        TSBInteger size = new TSBInteger();
        buffer[0] = null;
        obnorix.Base.TSBInteger.assign(-1).fpcDeepCopy(size);
        int r = saveToBufferPEM(buffer[0], size, certificate, header);
        // the PEM text stays in the overload below; encode the list kept in FCRLBinary again
        if (r == 0)
            SBPEM.encode(FCRLBinary, buffer, new int[] { -1 }, "X509 CRL", false, header);
        return r;
    }

    /**
     * Signs through the byte[][] saveToBuffer, so size does not limit the DER step. size is handed
     * to SBPEM.encode as the output size and updated with the value encode leaves. A false return
     * from encode gives 8716, and a non-zero signing result is returned unchanged.
     */
    public final int saveToBufferPEM(byte[] buffer, TSBInteger size, TElX509Certificate certificate, String header)
    {
        int r = 0;
        TSBInteger der_size = new TSBInteger();
        byte[] der = new byte[0];
        boolean pemres = false;

        try
        {
            obnorix.Base.TSBInteger.assign(0).fpcDeepCopy(der_size);
            byte[][] der_ref = new byte[1][];
            r = saveToBuffer(der_ref, certificate);
            der = der_ref[0];
            if (r != 0)
            {
                return r;
            }

            byte[][] buffer_ref = new byte[][] { buffer };
            int[] size_ref = new int[] { size.value };
            pemres = SBPEM.encode(der, buffer_ref, size_ref, "X509 CRL", false, header);
            size.value = size_ref[0];
            if (!pemres)
            {
                r = 8716;
                return r;
            }

        }
        finally
        {
            // The DER copy is released on every exit, including both early returns.
            byte[][] der_ref = new byte[][] { der };
            SBUtils.releaseArray(der_ref);
        }

        return r;
    }

    /**
     * Makes two passes. The first, with size 0, only sizes the signature and returns 8717 with the
     * needed size, the encoded length plus 32. The second, with an array of that size, signs for
     * real and leaves the written length in outsz. Only the second result is returned, and the
     * stream is written only when it is 0.
     */
    public final int saveToStream(OutputStream stream, TElX509Certificate certificate) throws IOException
    {
        int r = 0;
        TSBInteger outsz = new TSBInteger();
        byte[] outbuf = new byte[0];

        try
        {
            obnorix.Base.TSBInteger.assign(0).fpcDeepCopy(outsz);
            r = saveToBuffer(outbuf, outsz, certificate);
            outbuf = (byte[])system.fpc_setlength_dynarr_generic(outbuf, new byte[obnorix.Base.TSBInteger.assign(outsz)], false, true);
            r = saveToBuffer(outbuf, outsz, certificate);
            if (r == 0)
            {
            		// The first outsz bytes of outbuf are converted with byteArrayToJByteArray
            		// before the write, and any IOException goes to the caller.
            		stream.write(obnorix.Base.SBUtils.byteArrayToJByteArray(outbuf), 0, obnorix.Base.TSBInteger.assign(outsz));
            }

        }
        finally
        {
            // The output array is released on every exit.
            byte[][] outbuf_ref = new byte[][] { outbuf };
            SBUtils.releaseArray(outbuf_ref);
        }

        return r;
    }


    /**
     * Works like saveToStream, but writes the PEM text of the list, signed once; nothing is
     * written unless the result is 0.
     */
    public final int saveToStreamPEM(OutputStream stream, TElX509Certificate certificate, String header) throws IOException
    {
        int r = 0;
        TSBInteger outsz = new TSBInteger();
        byte[] outbuf = new byte[0];

        try
        {
            obnorix.Base.TSBInteger.assign(0).fpcDeepCopy(outsz);
            // The list is signed once, and its PEM text is written.
            byte[][] pem_ref = new byte[1][];
            r = saveToBufferPEM(pem_ref, certificate, header);
            outbuf = pem_ref[0];
            if (r == 0)
                obnorix.Base.TSBInteger.assign(outbuf.length).fpcDeepCopy(outsz);
            if (r == 0)
            {
            		stream.write(obnorix.Base.SBUtils.byteArrayToJByteArray(outbuf), 0, obnorix.Base.TSBInteger.assign(outsz));
            }

        }
        finally
        {
            byte[][] outbuf_ref = new byte[][] { outbuf };
            SBUtils.releaseArray(outbuf_ref);
        }

        return r;
    }

    /**
     * Uses the same two-pass scheme as the OutputStream overload but writes outbuf directly to the
     * TElStream without conversion.
     */
    public final int saveToStream(TElStream stream, TElX509Certificate certificate)
    {
        int r = 0;
        TSBInteger outsz = new TSBInteger();
        byte[] outbuf = new byte[0];

        try
        {
            obnorix.Base.TSBInteger.assign(0).fpcDeepCopy(outsz);
            r = saveToBuffer(outbuf, outsz, certificate);
            outbuf = (byte[])system.fpc_setlength_dynarr_generic(outbuf, new byte[obnorix.Base.TSBInteger.assign(outsz)], false, true);
            r = saveToBuffer(outbuf, outsz, certificate);
            if (r == 0)
            {
            		stream.write(outbuf, 0, obnorix.Base.TSBInteger.assign(outsz));
            }

        }
        finally
        {
            // The local array is cut to zero length on exit instead of being released.
            outbuf = (byte[])system.fpc_setlength_dynarr_generic(outbuf, new byte[0], false, true);
        }

        return r;
    }

    /**
     * Same as the OutputStream PEM variant, writing the PEM bytes to a TElStream.
     */
    public final int saveToStreamPEM(TElStream stream, TElX509Certificate certificate, String header)
    {
        int r = 0;
        TSBInteger outsz = new TSBInteger();
        byte[] outbuf = new byte[0];

        try
        {
            obnorix.Base.TSBInteger.assign(0).fpcDeepCopy(outsz);
            // The list is signed once, and its PEM text is written.
            byte[][] pem_ref = new byte[1][];
            r = saveToBufferPEM(pem_ref, certificate, header);
            outbuf = pem_ref[0];
            if (r == 0)
                obnorix.Base.TSBInteger.assign(outbuf.length).fpcDeepCopy(outsz);
            if (r == 0)
            {
            		stream.write(outbuf, 0, obnorix.Base.TSBInteger.assign(outsz));
            }

        }
        finally
        {
            byte[][] outbuf_ref = new byte[][] { outbuf };
            SBUtils.releaseArray(outbuf_ref);
        }

        return r;
    }


    
    /**
     * Returns the code saveToBuffer uses to pick the signature algorithm id.
     */
    public int getPreferredHashAlgorithm()
    {
        int Result = 0;
        Result = FPreferredHashAlg;
        return Result;
    }


    /**
     * No check is made here; a value not listed for the certificate's key algorithm falls back to
     * that algorithm's default id at the next save.
     */
    public void setPreferredHashAlgorithm(int value) 
    {
        FPreferredHashAlg = value;
    }

    /**
     * Has an empty body, so the static initializer does nothing else.
     */
    public static void fpc_init_typed_consts_helper()
    {
    }
}
