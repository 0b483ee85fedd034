/*
 * Implements the core of an RFC 3161 time-stamp server. processRequest decodes an incoming request
 * that may be raw DER, base64 or Unicode base64, and recognises either a standard TimeStampReq or
 * an Authenticode timestamp request. It stores what it parses (message imprint, policy, nonce,
 * certificate flag, hash algorithm or Authenticode content) in fields. createReply then configures
 * the shared message signer from those fields and the certificate storage, and signs either a
 * TSTInfo built by createTSTInfo or the Authenticode content, returning the result through a
 * one-element array. processRequest must run before createReply; the serial number, time, accuracy
 * and TSA name come from the TSPInfo object, not from the request.
 */
package obnorix.PKI;

import java.util.Date;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.system;

import obnorix.Base.SBASN1;
import obnorix.Base.SBASN1Tree;
import obnorix.Base.SBBaseClasses;
import obnorix.Base.SBConstants;
import obnorix.Base.SBEncoding;
import obnorix.Base.SBPEM;
import obnorix.Base.SBRandom;
import obnorix.Base.SBTSPCommon;
import obnorix.Base.SBUtils;
import obnorix.Base.TByteArrayConst;
import obnorix.Base.TElASN1ConstrainedTag;
import obnorix.Base.TElASN1SimpleTag;
import obnorix.Base.TElByteArrayList;
import obnorix.Base.TElCustomCertStorage;
import obnorix.Base.TElMessageSigner;
import obnorix.Base.TElTSPClass;
import obnorix.Base.TSBBaseObject;
import obnorix.Base.TSBInteger;

/**
 * Request state is kept in fields that processRequest, createTSTInfo and createReply share, rather
 * than being passed between the methods.
 */
public class TElCustomTSPServer extends TElTSPClass 
{

  /**
   * Created by both constructors and freed in Destroy; createReply reconfigures it on every call.
   */
  protected TElMessageSigner FSigner;
  
  /**
   * Set only when the request carries a BOOLEAN certReq read above zero; it drives
   * setIncludeCertificates for standard replies.
   */
  protected boolean FCertReq;
  
  /**
   * Holds the complete DER encoding of the request's MessageImprint sequence, not just the hash,
   * and createTSTInfo copies it verbatim.
   */
  protected byte[] FMessageImprint;
  
  /**
   * Holds a full DER OID encoding (tag and length included) taken from the request, or an empty
   * array when the request names no policy; when non-empty it replaces the default policy.
   */
  protected byte[] FReqPolicy;
  
  /**
   * Holds raw OID content bytes with no tag or length; createTSTInfo wraps them as an OID.
   */
  protected byte[] FDefaultPolicy;
  
  /**
   * True only when the request carried an INTEGER nonce, which must then be echoed in the TSTInfo.
   */
  protected boolean FIncludeNonce;
  
  protected int FPKIFailureInfo;
  
  /**
   * Owned by this object and freed in Destroy.
   */
  protected TElServerTSPInfo FTSPInfo = new TElServerTSPInfo();
  
  /**
   * Not owned: Destroy only drops the reference. It supplies the signer's certificate store and
   * the certificate for the signing-certificate attribute.
   */
  protected TElCustomCertStorage FCertificates;
  
  /**
   * Decided again for each request; it selects which branch createReply takes.
   */
  protected boolean FIsAuthenticode;
  
  /**
   * Content of the OCTET STRING inside an Authenticode request; this exact content is what gets
   * signed.
   */
  protected byte[] FAuthenticodeBinary;
  
  /**
   * When true, a standard reply is the bare signed token without the status wrapper.
   */
  protected boolean FProduceTspTokenOnly;
  
  /**
   * Encodes the TSTInfo as a DER sequence in RFC 3161 field order: version, policy, message
   * imprint, serial number, generation time, then the optional accuracy, nonce and TSA name.
   */
  protected final byte[] createTSTInfo() 
  {
    byte[] result = new byte[0];
    byte[] FAccuracy = new byte[0]; 
    int FSeqSize = 0; 

	FSeqSize = 0;
    // Seconds are written as an INTEGER, and milliseconds and microseconds with the implicit
    // context tags [0] (0x80) and [1] (0x81); all three are written whenever accuracy is set, even
    // when a value is zero.
    if (FTSPInfo.getAccuracySet()) 
    {
      TElByteArrayList FAccurList = new TElByteArrayList();
      FAccurList.add(SBASN1.writeInteger(FTSPInfo.getAccuracySec(), (byte)0x02));
      FAccurList.add(SBASN1.writeInteger(FTSPInfo.getAccuracyMilli(), (byte)0x80));
      FAccurList.add(SBASN1.writeInteger(FTSPInfo.getAccuracyMicro(), (byte)0x81));
      FAccuracy = SBASN1.writeListSequence(FAccurList);
      // The one-element array lets the helper replace the reference, and the result is copied
      // back; the same pattern recurs throughout.
      Object[] TempObjArr1 = new Object[] {FAccurList}; SBUtils.freeAndNil(TempObjArr1); FAccurList = (TElByteArrayList)TempObjArr1[0];
    }
    TElByteArrayList FTSTInfoList = new TElByteArrayList();
    // The version is always 1, matching the only version processRequest accepts.
    FTSTInfoList.add(SBASN1.writeInteger(1, (byte)0x02));
    // Check if explicit policy
    if ((FReqPolicy != null ? FReqPolicy.length : 0) > 0) 
	{
      // FReqPolicy is already a complete OID encoding, so it is added as is, while the default
      // policy is raw content and gets its 0x06 tag here.
      FTSTInfoList.add(FReqPolicy);
    } 
	else 
	{
      FTSTInfoList.add(SBASN1.writePrimitive((byte)0x06, FDefaultPolicy));
    }
    FTSTInfoList.add(FMessageImprint);
    FTSTInfoList.add(SBASN1.writeInteger(FTSPInfo.getSerialNumber(), (byte)0x02));
    FTSTInfoList.add(SBASN1.writeGeneralizedTime(FTSPInfo.getTime()));
    if (FTSPInfo.getAccuracySet()) 
    {
      FTSTInfoList.add(FAccuracy);
    }
    if (FIncludeNonce) 
	{
      // The nonce bytes are the request INTEGER's content, re-tagged as INTEGER, so the value is
      // echoed byte for byte.
      FTSTInfoList.add(SBASN1.writePrimitive((byte)0x02, FTSPInfo.getNonce()));
    }
    // A TSA name is written only when an object exists and its set flag is true.
    if (FTSPInfo.getTSAName()!=null && FTSPInfo.getTSANameSet()) 
    {
		TElASN1SimpleTag FTSANameTag = TElASN1SimpleTag.createInstance();
		FTSPInfo.getTSAName().saveToTag(FTSANameTag);
		// Two-pass encoding: the first saveToBuffer call, with a zero-size buffer, reports the
		// needed size in TempSize; the buffer is then resized, the second call writes the data,
		// and the array is trimmed to the size actually written.
		FSeqSize = 0; // *** calculate size ***
		byte[][] TempArr1 = new byte[][] {new byte[FSeqSize]};
		int[] TempSize = new int[] {FSeqSize};
		FTSANameTag.saveToBuffer(TempArr1, TempSize);
		FSeqSize = TempSize[0];
		SBUtils.releaseArray(TempArr1);
		TempArr1[0] = (byte[]) system.fpc_setlength_dynarr_generic(TempArr1[0], new byte[FSeqSize], false, true);
		TempSize[0] = FSeqSize; // *** write data ***
		FTSANameTag.saveToBuffer(TempArr1, TempSize);
		byte[] FTSAName = (byte[]) system.fpc_setlength_dynarr_generic(TempArr1[0], new byte[TempSize[0]], false, true);
		// The encoded GeneralName is wrapped in an explicit constructed [0] tag (0xA0), as TSTInfo
		// requires for the tsa field.
		byte[] FTSANameField = SBASN1.writePrimitive((byte)0xA0, FTSAName);
		byte[][] TempArr2 = new byte[][] {FTSAName}; SBUtils.releaseArray(TempArr2);
		FTSTInfoList.add(FTSANameField);
		byte[][] TempArr3 = new byte[][] {FTSANameField}; SBUtils.releaseArray(TempArr3);
		Object[] TempObjArr2 = new Object[] {FTSANameTag}; SBUtils.freeAndNil(TempObjArr2); FTSANameTag = (TElASN1SimpleTag)TempObjArr2[0];
    }
    result = SBASN1.writeListSequence(FTSTInfoList);
    Object[] TempObjArr3 = new Object[] {FTSTInfoList}; SBUtils.freeAndNil(TempObjArr3); FTSTInfoList = (TElByteArrayList)TempObjArr3[0];
    return result;
  }
  
  /**
   * Returns 0 when the request is accepted and -1 otherwise. Exceptions are rethrown only when the
   * default exception handler asks for it.
   */
  protected final int processRequest(byte[] req) 
  {
    int result = 0; 
    byte[] encReq = new byte[0]; 
    int encReqSize = 0; 
    int FSeqSize = 0;
    int FFieldIndex = 0;
    boolean fLoadedOk = false; 
    boolean fRequestOk = false;
    TElASN1ConstrainedTag fMainTag = null; 
    TElASN1ConstrainedTag fReqTag = null; 
    TElASN1ConstrainedTag fContentTag = null; 
    TElASN1ConstrainedTag FMessImprTag = null; 
    TElASN1ConstrainedTag FHashAlgTag = null; 
    TElASN1SimpleTag fOidTag = null; 
    TElASN1SimpleTag fTag = null;
    SBRandom.sbRndSeed(SBUtils.emptyArray());
    // A null request is treated as length 0.
    encReqSize = (req != null) ? req.length : 0;
    try 
	{
      // If the request was base64-encoded, decode it
      if (SBPEM.isBase64UnicodeSequence(req, 0, encReqSize)) 
	  {
		encReq = (byte[]) system.fpc_setlength_dynarr_generic(encReq, new byte[encReqSize], false, true);
		byte[][] TempDecBuf = new byte[][] {encReq};
		int[] TempDecSize = new int[] {encReqSize};
		SBEncoding.base64UnicodeDecode(req, TempDecBuf, TempDecSize);
		encReq = (byte[]) system.fpc_setlength_dynarr_generic(TempDecBuf[0], new byte[TempDecSize[0]], false, true);
      } 
	  else 
	  {
			if (SBPEM.isBase64Sequence(req, 0, encReqSize)) 
			{
				encReq = (byte[]) system.fpc_setlength_dynarr_generic(encReq, new byte[encReqSize], false, true);
				byte[][] TempDecBuf = new byte[][] {encReq};
				int[] TempDecSize = new int[] {encReqSize};
				SBEncoding.base64Decode(req, TempDecBuf, TempDecSize);
				encReq = (byte[]) system.fpc_setlength_dynarr_generic(TempDecBuf[0], new byte[TempDecSize[0]], false, true);
			} 
			else 
			{
				// Any input that is not base64 is taken as raw DER.
				encReq = SBUtils.cloneArray(req);
			}
      }
      // The result and flags are reset before parsing, so a rejected request never leaves the
      // previous request's nonce or certificate flag in effect.
      result = -1;
      FCertReq = false;
      FIncludeNonce = false;
	  try
	  {
		fMainTag = TElASN1ConstrainedTag.createInstance();
		try
		{
		  try
		  {
			// A return of -1 means the buffer did not parse; an exception here also counts as a
			// failure unless the handler asks for a rethrow.
			fLoadedOk = (fMainTag.loadFromBufferSingle(encReq) != -1);
		  }
		  catch (java.lang.Exception fpcExceptObject)
		  {
			if (SBBaseClasses.defaultExceptionHandler(fpcExceptObject))
				throw fpcExceptObject;
			fLoadedOk = false;
		  }
		  if (fLoadedOk && (fMainTag.getCount() != 0)) 
		  {
			// The request may be an Authenticode timestamp request instead of a TimeStampReq
			fReqTag = (TElASN1ConstrainedTag)fMainTag.getField(0);
			// The first field must be a constructed tag with at least two children: either version
			// and imprint, or an Authenticode OID and its content.
			if ((fReqTag != null) && (fReqTag.getIsConstrained()) && (fReqTag.getCount() >= 2))
			{
			  FIsAuthenticode = false;
			  fTag = (TElASN1SimpleTag)fReqTag.getField(0);
			  // An OID matching the Authenticode timestamp OID in the first position marks an
			  // Authenticode request; otherwise that same tag must be the INTEGER version.
			  if ((fTag != null) && (!fTag.getIsConstrained()) && ((fTag.getTagId() & 0xff) == 6) && (SBUtils.compareContent(fTag.getContent(), TByteArrayConst.assign_2(SBTSPCommon.SB_TSP_OID_AUTHENTICODE_TIMESTAMP)))) 
			  {
				FIsAuthenticode = true;
			  }
			  if (FIsAuthenticode) // treat content differently
			  {
				// Expected nesting: the second child is constructed, its first child is the PKCS7
				// data OID, and its second child holds an OCTET STRING whose content is kept. Any
				// mismatch leaves the result at -1.
				fContentTag = (TElASN1ConstrainedTag)fReqTag.getField(1);
				if ((fContentTag != null) && (fContentTag.getIsConstrained()))
				{
					fTag = (TElASN1SimpleTag)fContentTag.getField(0);
					if ((fTag != null) && (!fTag.getIsConstrained()) && ((fTag.getTagId() & 0xff) == 6) && (SBUtils.compareContent(fTag.getContent(), TByteArrayConst.assign_2(SBTSPCommon.SB_TSP_OID_PKCS7_DATA)))) 
					{
						fContentTag = (TElASN1ConstrainedTag)fContentTag.getField(1);
						if (fContentTag != null)
						{
							fTag = (TElASN1SimpleTag)fContentTag.getField(0);
							if ((fTag != null) && (!fTag.getIsConstrained()) && ((fTag.getTagId() & 0xff) == 4))
							{
								FAuthenticodeBinary = fTag.getContent();
								// Authenticode success sets the result directly; fRequestOk is
								// used only on the standard path.
								result = 0;
							}
						}
					}
				}
			  }
			  else // non-Authenticode, process as usual
			  {
				fLoadedOk = ((fTag != null) && (!fTag.getIsConstrained()) && ((fTag.getTagId() & 0xff) == 2));
				if (fLoadedOk) 
				{
					// Only version 1 is accepted.
					fLoadedOk = ((SBASN1Tree.asn1ReadInteger(fTag)) == 1);
					if (fLoadedOk) 
					{
						// load FMessageImprint
						FMessImprTag = (TElASN1ConstrainedTag)fReqTag.getField(1);
						fLoadedOk = ((FMessImprTag != null) && (FMessImprTag.getIsConstrained()));
						if (fLoadedOk) 
						{
							// The imprint sequence is re-encoded with the same size-then-write
							// two-pass pattern used in createTSTInfo.
							FMessageImprint = (byte[]) system.fpc_setlength_dynarr_generic(FMessageImprint, new byte[0], false, true);
							FSeqSize = 0; // *** calculate size ***
							byte[][] TempBuf = new byte[][] {FMessageImprint};
							int[] TempSize = new int[] {FSeqSize};
							FMessImprTag.saveToBuffer(TempBuf, TempSize);
							FMessageImprint = TempBuf[0];
							FSeqSize = TempSize[0];
							FMessageImprint = (byte[]) system.fpc_setlength_dynarr_generic(FMessageImprint, new byte[FSeqSize], false, true);
							TempBuf[0] = FMessageImprint; // *** write data ***
							TempSize[0] = FSeqSize;
							FMessImprTag.saveToBuffer(TempBuf, TempSize);
							FMessageImprint = TempBuf[0];
							FSeqSize = TempSize[0];
							FMessageImprint = (byte[]) system.fpc_setlength_dynarr_generic(FMessageImprint, new byte[FSeqSize], false, true);
							// The imprint's first child is the AlgorithmIdentifier, and that
							// identifier's first child must be the hash OID.
							FHashAlgTag = (TElASN1ConstrainedTag)FMessImprTag.getField(0);
							fLoadedOk = ((FHashAlgTag != null) && (FHashAlgTag.getIsConstrained()));
							if (fLoadedOk) 
							{
								fOidTag = (TElASN1SimpleTag)FHashAlgTag.getField(0);
								fLoadedOk = ((fOidTag != null) && (!fOidTag.getIsConstrained()) && ((fOidTag.getTagId() & 0xff) == 6));
								if (fLoadedOk) 
								{
									// Determine the message digest algorithm (if any)
									int oidAlg = SBConstants.getHashAlgorithmByOID(fOidTag.getContent()); 
									FTSPInfo.FHashAlgorithm = oidAlg;
									// An OID lookup that returns 32767 rejects the request.
									fLoadedOk = (FTSPInfo.FHashAlgorithm != 32767);
									if (fLoadedOk) 
									{
										// Set the FReqPolicy (if any) 
										FFieldIndex = 2;
										FReqPolicy = new byte[]{};
										fTag = (TElASN1SimpleTag)fReqTag.getField(FFieldIndex);
										if ((fTag != null) && (!fTag.getIsConstrained()) && ((fTag.getTagId() & 0xff) == 6)) 
										{
											// The OID is stored re-encoded with its tag and
											// length, which is why createTSTInfo adds it without
											// wrapping.
											FReqPolicy = SBASN1.writePrimitive((byte)0x06, fTag.getContent());
											FFieldIndex++;
											fTag = (TElASN1SimpleTag)fReqTag.getField(FFieldIndex);
										}
										if ((fTag != null) && (!fTag.getIsConstrained()) && ((fTag.getTagId() & 0xff) == 2)) 
										{
											FTSPInfo.setNonce(fTag.getContent());
											FIncludeNonce = true;
											fTag = (TElASN1SimpleTag)fReqTag.getField(FFieldIndex + 1);
										}
										FCertReq = false;
										// Check if certificates are requested
										if ((fTag != null) && (!fTag.getIsConstrained()) && ((fTag.getTagId() & 0xff) == 1)) 
										{
											if ((SBASN1Tree.asn1ReadInteger(fTag)) > 0) 
											{
												FCertReq = true;
											} 
											else 
											{
												FCertReq = false;
											}
										}
										fRequestOk = true;
									}
								}
							}
						}
					}
				}
			  }
			}
		  } 
		}
		finally {
		// The parsed tree is freed whether or not parsing succeeded.
		Object[] TempObjArr1 = new Object[] {fMainTag}; SBUtils.freeAndNil(TempObjArr1); fMainTag = (TElASN1ConstrainedTag)TempObjArr1[0]; }
		if (fRequestOk)
		{
			result = 0;
		}
	  } 
	  catch (java.lang.Exception fpcExceptObject)
	  {						
		// A swallowed exception leaves the result at -1.
		if (SBBaseClasses.defaultExceptionHandler(fpcExceptObject))
			throw fpcExceptObject;
	  }
    } 
	finally {
	// The decoded copy is released on every exit path.
	byte[][] TempArr2 = new byte[][] {encReq}; SBUtils.releaseArray(TempArr2); encReq = TempArr2[0]; }
    return result;
  }
  
  /**
   * Status and SigOptions are used only when a full standard response is built; the token or
   * response is returned in APKIToken[0].
   */
  protected final boolean createReply(int Status, int SigOptions, byte[][] APKIToken) 
  {
    boolean result = false; 
    TSBInteger FSigLen = new TSBInteger(); 
    byte[] FContent = new byte[0]; 
    byte[] FSignature = new byte[0]; 
    byte[] FAttr = new byte[0]; 
    String FDate = "";
    try 
    {
      // The certificate storage is assigned on every call, in both branches.
      FSigner.setCertStorage(getCertificates());
      if (!FIsAuthenticode) 
      {
		FSigner.setIncludeCertificates(FCertReq);

		// A hash algorithm of 32767 is replaced by 28929 before signing.
		if(FTSPInfo.FHashAlgorithm  == 32767)
		{
			FSigner.setHashAlgorithm(28929);
		}
		else 
		{
			FSigner.setHashAlgorithm(FTSPInfo.FHashAlgorithm);
		}

		FSigner.setUseUndefSize(false);
		FSigner.setContentType(TByteArrayConst.assign(SBConstants.SB_OID_TSTINFO));
		// Attributes are cleared each time so the previous reply's attributes do not carry over.
		// The content-type value is built by hand as tag 0x06, a one-byte length and the OID
		// content, so it is correct only for OIDs shorter than 128 bytes.
		FSigner.getAuthenticatedAttributes().clear();
		FSigner.getAuthenticatedAttributes().setCount(2);
		FSigner.getAuthenticatedAttributes().setAttribute(0, SBConstants.SB_OID_CONTENT_TYPE.Data);
		FSigner.getAuthenticatedAttributes().getValue(0).add(SBUtils.sbConcatArrays((byte)0x06, (byte)SBUtils.constLength(SBConstants.SB_OID_TSTINFO), TByteArrayConst.assign(SBConstants.SB_OID_TSTINFO)));
		FSigner.getAuthenticatedAttributes().setAttribute(1, TByteArrayConst.assign(SBConstants.SB_OID_SIGNING_TIME));
		// UTCTime for 1950..2049, GeneralizedTime otherwise
		if (FTSPInfo.getTime().compareTo(new Date(150, 0, 1)) < 0 && FTSPInfo.getTime().compareTo(new Date(50, 0, 1)) >= 0) 
		{
			FDate = SBUtils.dateTimeToUTCTime(FTSPInfo.getTime(),false);
			FAttr = SBASN1Tree.formatAttributeValue(23, SBUtils.bytesOfString(FDate));
		} else 
		{
			FDate = SBUtils.dateTimeToGeneralizedTime(FTSPInfo.getTime());
			FAttr = SBASN1Tree.formatAttributeValue(24, SBUtils.bytesOfString(FDate));
		}
		FSigner.getAuthenticatedAttributes().getValue(1).add(FAttr);        
		// RFC 3161 2.4.1: the token names the TSA certificate in a signing-certificate attribute
		for (int i = 0; i < getCertificates().getCount(); i++)
			if (getCertificates().getCertificate(i).getPrivateKeyExists())
			{
				TElCMSSigningCertificate SC = new TElCMSSigningCertificate();
				SC.getCertID(SC.add()).import_(getCertificates().getCertificate(i), 28932);
				FSigner.getAuthenticatedAttributes().setCount(3);
				FSigner.getAuthenticatedAttributes().setAttribute(2, SC.getObjectID());
				FSigner.getAuthenticatedAttributes().getValue(2).add(SC.getValue());
				SC.Free();
				break;
			}
				// Now sign TSTInfo
		FContent = createTSTInfo();
		FSignature = new byte[0];
		TSBInteger.assign(0).fpcDeepCopy(FSigLen);
		// Two-pass signing: the first call gets an empty buffer and a length of 0, and must return
		// 8196 with FSigLen set to the needed size, or the token is emptied. The second call must
		// return 0, after which the buffer is trimmed to the final length.
		if (FSigner.sign(FContent, FSignature, FSigLen, false) != 8196) 
		{
			APKIToken[0] = new byte[0];
			result = false;
		} 
		else 
		{
			FSignature = (byte[]) system.fpc_setlength_dynarr_generic(FSignature, new byte[TSBInteger.assign(FSigLen)], false, true);
			if (FSigner.sign(FContent, FSignature, FSigLen, false) != 0) 
			{
				APKIToken[0] = new byte[0];
				result = false;
			} else 
			{
				FSignature = (byte[]) system.fpc_setlength_dynarr_generic(FSignature, new byte[TSBInteger.assign(FSigLen)], false, true);
				if (FProduceTspTokenOnly) 
				{
					APKIToken[0] = SBUtils.cloneArray(FSignature);
					result = true;					
					// finish ok
				} else 
				{ // encode member 'status' and signature
					// Status becomes an INTEGER and SigOptions a BIT STRING of its four big-endian
					// bytes; for example, 1 gives 00 00 00 01. This pair is wrapped in a sequence,
					// and an outer sequence then joins it with the signed token.
					TElByteArrayList FList = new TElByteArrayList();
					try 
					{
						FList.add(SBASN1.writeInteger(Status, (byte)0x02));						
						FList.add(SBASN1.writeBitString(SBUtils.getByteArrayFromDWordBE(SigOptions)));
						FContent = SBASN1.writeListSequence(FList);
					} finally 
					{
						Object[] TempObjArr1 = new Object[] {FList}; SBUtils.freeAndNil(TempObjArr1); FList = (TElByteArrayList)TempObjArr1[0]; 
					}
					FList = new TElByteArrayList();
					try {
						FList.add(FContent);
						FList.add(FSignature);
						FContent = SBASN1.writeListSequence(FList);

						result = true;
						APKIToken[0] = SBUtils.cloneArray(FContent);
					} finally {
						Object[] TempObjArr2 = new Object[] {FList}; SBUtils.freeAndNil(TempObjArr2); FList = (TElByteArrayList)TempObjArr2[0]; }
				}
		}
		}
      } 
	  else 
	  {
		  // The Authenticode branch always includes certificates, does not set a hash algorithm
		  // (the signer keeps its current one), and always writes the signing time as UTCTime with
		  // no range check.
		  FSigner.setIncludeCertificates(true);
		  FSigner.getAuthenticatedAttributes().clear();
		  FSigner.getAuthenticatedAttributes().setCount(2);
		  FSigner.getAuthenticatedAttributes().setAttribute(0, SBConstants.SB_OID_CONTENT_TYPE.Data);
		  FSigner.getAuthenticatedAttributes().getValue(0).add(SBASN1.writeOID(TByteArrayConst.assign(SBConstants.SB_OID_PKCS7_DATA)));
		  FSigner.getAuthenticatedAttributes().setAttribute(1, SBConstants.SB_OID_SIGNING_TIME.Data);
		  FDate = SBUtils.dateTimeToUTCTime(FTSPInfo.getTime(), false);
		  FSigner.getAuthenticatedAttributes().getValue(1).add(SBASN1.writeUTCTime(FDate));
		  TSBInteger.assign(0).fpcDeepCopy(FSigLen);
		  // The result of this sizing call is not checked; only the length it leaves in FSigLen is
		  // used.
		  FSigner.sign(FAuthenticodeBinary, APKIToken[0], FSigLen, false);
		  APKIToken[0] = (byte[]) system.fpc_setlength_dynarr_generic(APKIToken[0], new byte[TSBInteger.assign(FSigLen)], false, true);
		  if (FSigner.sign(FAuthenticodeBinary, APKIToken[0], FSigLen, false) != 0) 
		  {
			APKIToken[0] = new byte[0];
	      } 
		  else 
		  {
			APKIToken[0] = (byte[]) system.fpc_setlength_dynarr_generic(APKIToken[0], new byte[TSBInteger.assign(FSigLen)], false, true);
	      }
		  // A non-empty token is base64-encoded and followed by CRLF.
		  if (((APKIToken[0] != null) ? APKIToken[0].length : 0) > 0) 
		  {
			String temps = "";
			temps = SBEncoding.base64EncodeString(SBUtils.stringOfBytes(APKIToken[0]), true);
			temps = temps + "\r\n";
			APKIToken[0] = SBUtils.bytesOfString(temps);
      }
	
	// This branch returns true even when signing failed, so an empty token is the only sign of
	// failure.
	result = true;
      }
    } 
	finally {
    // The temporary buffers are released on every exit path.
    byte[][] TempArr3 = new byte[][] {FContent}; SBUtils.releaseArray(TempArr3); FContent = TempArr3[0];
    byte[][] TempArr4 = new byte[][] {FSignature}; SBUtils.releaseArray(TempArr4); FSignature = TempArr4[0];
    byte[][] TempArr5 = new byte[][] {FAttr}; SBUtils.releaseArray(TempArr5); FAttr = TempArr5[0]; }
    return result;
  }
  
  /**
   * Stores only the reference. Destroy does not free it, so the caller keeps ownership and must
   * keep it alive through createReply.
   */
  public final void setCertificates(TElCustomCertStorage value) 
  {
    if (FCertificates != value) 
    {
      FCertificates = value;
    }
  }
  
  /**
   * Expects raw OID content without tag or length, because createTSTInfo adds them.
   */
  public final void setDefaultPolicy(byte[] Value) 
  {
    FDefaultPolicy = SBUtils.cloneArray(Value);
  }
  
  /**
   * Creates its own signer with no owner; the signer and FTSPInfo are released in Destroy.
   */
  public TElCustomTSPServer(TSBBaseObject AOwner) 
  {
    super();
    FSigner = new TElMessageSigner(null);
    FDefaultPolicy = SBUtils.bytesOfString("");
    FProduceTspTokenOnly = false;
  }
  
  public TElCustomTSPServer() 
  {
    super();
    FSigner = new TElMessageSigner(null);
    FDefaultPolicy = SBUtils.bytesOfString("");
  }
  
  /**
   * Frees the owned signer and TSPInfo and releases the byte arrays, but only drops the
   * certificate storage reference.
   */
  @Override
  public void Destroy() 
  {
    Object[] TempObjArr1 = new Object[] {FTSPInfo}; SBUtils.freeAndNil(TempObjArr1); FTSPInfo = (TElServerTSPInfo)TempObjArr1[0];
    Object[] TempObjArr2 = new Object[] {FSigner}; SBUtils.freeAndNil(TempObjArr2); FSigner = (TElMessageSigner)TempObjArr2[0];
    byte[][] TempArr3 = new byte[][] {FMessageImprint}; byte[][] TempArr4 = new byte[][] {FReqPolicy}; byte[][] TempArr5 = new byte[][] {FDefaultPolicy}; byte[][] TempArr6 = new byte[][] {FAuthenticodeBinary}; SBUtils.releaseArrays(TempArr3, TempArr4, TempArr5, TempArr6); FMessageImprint = TempArr3[0]; FReqPolicy = TempArr4[0]; FDefaultPolicy = TempArr5[0]; FAuthenticodeBinary = TempArr6[0];
    FCertificates = null;
    super.Destroy();
  }
  
  /**
   * Returns the live object, so the serial number, time, accuracy and TSA name set through it are
   * what createTSTInfo reads.
   */
  public TElServerTSPInfo getTSPInfo()  { 
    TElServerTSPInfo result = null;
    result = FTSPInfo;
    return result;
  }
  
  /**
   * Returns the stored array itself, so changing its bytes changes the policy written into later
   * TSTInfos.
   */
  public byte[] getDefaultPolicy()  { 
    byte[] result = new byte[0];
    result = FDefaultPolicy;
    return result;
  }
  
  /**
   * Reflects the most recent processRequest call.
   */
  public boolean getIsAuthenticode()  { 
    boolean result = false;
    result = FIsAuthenticode;
    return result;
  }
  
  /**
   * This is the full DER MessageImprint sequence from the request, not just the hash value.
   */
  public byte[] getMessageImprint()  { 
    byte[] result = new byte[0];
    result = FMessageImprint;
    return result;
  }
  
  public boolean getProduceTspTokenOnly()  { 
    boolean result = false;
    result = FProduceTspTokenOnly;
    return result;
  }
  
  public void setProduceTspTokenOnly(boolean value)  { 
    FProduceTspTokenOnly = value;
  }
  
  public TElCustomCertStorage getCertificates()  { 
    TElCustomCertStorage result = null;
    result = FCertificates;
    return result;
  }
  

    /**
     * Returns a new instance built with the no-argument constructor.
     */
    public static TElCustomTSPServer create__fpcvirtualclassmethod__(Class context__)  { 
    TElCustomTSPServer result = null;
    result = new TElCustomTSPServer();
    return result;
  }

  /**
   * Its invoke passes no arguments and casts the returned object to this class.
   */
  private static final class __fpc_virtualclassmethod_pv_t70 extends FpcBaseProcVarType {
    public __fpc_virtualclassmethod_pv_t70(Object aself, String amethodname, Class<?>[] params) {
      super(aself, amethodname, params);
    }
    public __fpc_virtualclassmethod_pv_t70(TMethod m) {
      super(m);
    }
    public __fpc_virtualclassmethod_pv_t70() {}

    public final TElCustomTSPServer invoke()  { 
      TElCustomTSPServer result = null;
      Object[] args = new Object[0];
      result = (TElCustomTSPServer) invokeObjectFunc(args);
      return result;
    }
  }

  /**
   * Builds a procedure-variable object bound to context__ with an empty method name and one Class
   * parameter, copies it into result, and returns whatever its invoke yields.
   */
  public static TElCustomTSPServer create(Class context__) {
    __fpc_virtualclassmethod_pv_t70 result = new __fpc_virtualclassmethod_pv_t70();
    new __fpc_virtualclassmethod_pv_t70(context__, "", new Class<?>[] { Class.class }).fpcDeepCopy(result);
    return result.invoke();
  }

  /**
   * The helper's body is empty, so class initialization does nothing further.
   */
  static
  {
    fpc_init_typed_consts_helper();
  }

  public static void fpc_init_typed_consts_helper() {
  }
}
