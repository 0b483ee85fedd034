/*
 * Holds a PKCS#7 SignedData structure: its signers, its embedded certificates, CRLs and OCSP
 * responses, and signed content kept as one or more data-source parts. preSerialize caches encoded
 * pieces. It encodes the certificates and CRLs as complete 0xa0 and 0xa1 tagged blobs. It encodes
 * the encapsulated content info as a prefix and a postfix placed around the raw content, so the
 * content can be written between them. Saving is delegated to the owner, which fills a top-level
 * tag from this object; saveToBuffer and saveToStream then write that tag's first field. FOwner
 * must be set before any serialize or save call, since each of them dereferences it.
 */
package obnorix.Base;

import org.freepascal.rtl.TObject;
import org.freepascal.rtl.system;

public class TElPKCS7SignedData extends TObject implements IElPKCS7SignedDataCommon {
	/**
	 * Only stored and returned here; nothing in this class derives it from the signers or content.
	 */
	int FVersion;
	/**
	 * Owns its signers: removeSigner and Destroy free each one before removing it from the list.
	 */
	ArrayList FSignerList;// of TElPKCS7Signer
	// Contains certificates explicitly embedded in the SignedData's certificates field
	TElMemoryCertStorage FCertStorage = new TElMemoryCertStorage(null);
	// Contains CRLs explicitly embedded in the SignedData's crls field
	TElMemoryCRLStorage FCRLStorage = new TElMemoryCRLStorage();
	// Contains OCSPs explicitly embedded in the SignedData's crls field
	TElOCSPResponseStorage FOCSPStorage = new TElOCSPResponseStorage();
	/**
	 * The owning message, which does the actual ASN.1 encoding of certificates, CRLs and the whole
	 * SignedData, and supplies the undefined-size and implicit-content options.
	 */
	TElPKCS7Message FOwner;
	// Encoded set of certificates explicitly embedded in the SignedData's certificates field
	byte[] FEncodedCertificates;
	// Encoded set of CRLs explicitly embedded in the SignedData's crls field
	byte[] FEncodedCRLs;
	// A segment of the encoded EnvelopedContent preceding the actual message
	byte[] FEnvelopedContentPrefix;
	// A segment of the encoded EnvelopedContent following the actual message
	byte[] FEnvelopedContentPostfix;
	byte[] FContentType;
	/**
	 * Owns its parts: clearContentParts and Destroy free each part, so the add methods always
	 * store a new source and never the caller's object.
	 */
	ArrayList FContentParts;// of TElASN1DataSource
	// Used internally when serializing content; destroyed afterwards
	TElMemoryStream FCurrContentSerializationStream;
	/**
	 * Stream positions recorded by the content write handlers; they are valid only during the
	 * saveToStream call inside serializeEnvelopedContent.
	 */
	long FCurrContentSerializationStartOffset;
	long FCurrContentSerializationEndOffset;
	/**
	 * Only initialized and read in this class; no method here sets it to true or fills the raw
	 * multipart content.
	 */
	boolean FIsMultipart;
	byte[] FRawMultipartContent;
	boolean FPreserveCachedContent;
	/**
	 * When true and either encoded blob is already non-empty, serializeCertsAndCRLs keeps the
	 * cached encodings instead of re-encoding from the storages.
	 */
	boolean FPreserveCachedElements;

	static {
		fpc_init_typed_consts_helper();
	}

	/**
	 * Copies the given source into a new one via clone, so the caller keeps ownership of
	 * DataSource; returns the value given by add_2.
	 */
	final int addContentPart(TElASN1DataSource DataSource) {
		int result = 0;

		TElASN1DataSource Content = null;
		Content = new TElASN1DataSource();

		DataSource.clone(Content);
		result = FContentParts.add_2(Content);

		return result;
	}

	/**
	 * Wraps the whole array as a new part; the buffer-and-range overload below does the same for
	 * Offset..Offset+Size.
	 */
	final int addContentPart(byte[] Content) {
		int result = 0;

		TElASN1DataSource DataSource = null;
		DataSource = new TElASN1DataSource();

		DataSource.init(Content);
		result = FContentParts.add_2(DataSource);

		return result;
	}

	final int addContentPart(byte[] Buffer, int Offset, int Size) {
		int result = 0;

		TElASN1DataSource DataSource = null;
		DataSource = new TElASN1DataSource();

		DataSource.init(Buffer, Offset, Size);
		result = FContentParts.add_2(DataSource);

		return result;
	}

	public final TElMemoryCertStorage getCertificates() {
		TElMemoryCertStorage result = null;
		result = FCertStorage;
		return result;
	}

	public final TElMemoryCRLStorage getCRLs() {
		TElMemoryCRLStorage result = null;
		result = FCRLStorage;
		return result;
	}

	public final TElOCSPResponseStorage getOCSPs() {
		TElOCSPResponseStorage result = null;
		result = FOCSPStorage;
		return result;
	}

	public final byte[] getEncodedCertificates() {
		byte[] result = new byte[0];
		result = FEncodedCertificates;
		return result;
	}

	public final byte[] getEncodedCRLs() {
		byte[] result = new byte[0];
		result = FEncodedCRLs;
		return result;
	}

	public final byte[] getEnvelopedContentPrefix() {
		byte[] result = new byte[0];
		result = FEnvelopedContentPrefix;
		return result;
	}

	public final byte[] getEnvelopedContentPostfix() {
		byte[] result = new byte[0];
		result = FEnvelopedContentPostfix;
		return result;
	}

	public final int getSignerCount() {
		int result = 0;
		result = FSignerList.getCount();
		return result;
	}

	public final int getContentPartCount() {
		int result = 0;
		result = FContentParts.getCount();
		return result;
	}

	public final byte[] getContent() {
		byte[] result = new byte[0];

		int Iterator = 0;
		result = SBUtils.emptyArray();
		// Concatenates the parts in list order; with no parts the result stays the empty array.
		// Each pass releases the previous partial result once the longer copy exists, e.g. parts
		// of 3 and 5 bytes give an 8-byte array after two copies.
		for (Iterator = 0; Iterator <= getContentPartCount() - 1; Iterator++) {
			byte[] temp = result;

			result = SBUtils.sbConcatArrays(result, getContentPart(Iterator).toBuffer());
			byte[][] tmpVarA0 = { null };
			system.fpc_initialize_array_dynarr(tmpVarA0, 0);
			tmpVarA0[0] = temp;
			SBUtils.releaseArray(tmpVarA0);
		}
		return result;
	}

	/**
	 * Replaces every existing part, freeing it, with a single part holding Value.
	 */
	public final void setContent(byte[] Value) {
		clearContentParts();
		addContentPart(Value);
	}

	/**
	 * Creates an empty first part when there are none, so callers always get a source; only part 0
	 * is returned, even when more parts exist.
	 */
	public final TElASN1DataSource getDataSource() {
		TElASN1DataSource result = null;
		if (getContentPartCount() == 0)
			FContentParts.add_2(new TElASN1DataSource());

		result = getContentPart(0);
		return result;
	}

	/**
	 * Returns the stored array itself, while the setter stores a clone of its argument.
	 */
	public final byte[] getContentType() {
		byte[] result = new byte[0];
		result = FContentType;
		return result;
	}

	public final void setContentType(byte[] Value) {
		FContentType = SBUtils.cloneArray(Value);
	}

	final void serializeCertsAndCRLs() {
		TElASN1ConstrainedTag Tag = null;

		int ret = 0;
		byte[] ResultBuf = new byte[0];
		// The early return applies only when a cached blob exists; with both blobs empty the
		// storages are always encoded, whatever FPreserveCachedElements says.
		if (((FEncodedCertificates != null ? FEncodedCertificates.length : 0) > 0)
				|| ((FEncodedCRLs != null ? FEncodedCRLs.length : 0) > 0)) {
			if (FPreserveCachedElements)
				return;
		}
		Tag = TElASN1ConstrainedTag.createInstance();
		try {
			if (FCertStorage.getCount() <= 0) {
				FEncodedCertificates = SBUtils.emptyArray();
			} else {
				// The owner fills Tag with the certificate set, and this method then retags it as
				// 0xa0 so the blob is the complete certificates field.
				FOwner.saveCertificates(FCertStorage, Tag);
				Tag.setTagId((byte) 0xa0);
				// the first call only reports the required buffer size
				ret = 0;
				byte[][] tmpVarA1 = { null };
				system.fpc_initialize_array_dynarr(tmpVarA1, 0);
				tmpVarA1[0] = ResultBuf;
				int[] tmpVarI1 = { ret };
				Tag.saveToBuffer(tmpVarA1, 0, tmpVarI1);
				ret = tmpVarI1[0];
				ResultBuf = (byte[]) system.fpc_setlength_dynarr_generic(tmpVarA1[0], new byte[ret], false, true);
				byte[][] tmpVarA2 = { null };
				system.fpc_initialize_array_dynarr(tmpVarA2, 0);
				tmpVarA2[0] = ResultBuf;
				int[] tmpVarI2 = { ret };
				Tag.saveToBuffer(tmpVarA2, 0, tmpVarI2);
				ret = tmpVarI2[0];
				// The second save fills the buffer sized from the first, and its reported size
				// trims the array to the bytes actually written.
				ResultBuf = (byte[]) system.fpc_setlength_dynarr_generic(tmpVarA2[0], new byte[ret], false, true);
				FEncodedCertificates = SBUtils.cloneArray(ResultBuf);
			}
			// The same tag object is reused for the CRL field, so its certificate fields must be
			// removed first.
			Tag.clear();
			if ((FCRLStorage.getCount() <= 0) && (FOCSPStorage.getCount() <= 0)) {
				// With no CRLs and no OCSP responses the cached field is empty rather than an
				// empty 0xa1 tag.
				FEncodedCRLs = SBUtils.emptyArray();
			} else {
				// OCSP responses go into the same 0xa1 field as the CRLs, so the field is encoded
				// when at least one CRL or OCSP response exists.
				FOwner.saveCRLs(FCRLStorage, FOCSPStorage, Tag);
				Tag.setTagId((byte) 0xa1);
				// the first call only reports the required buffer size
				ret = 0;
				byte[][] tmpVarA3 = { null };
				system.fpc_initialize_array_dynarr(tmpVarA3, 0);
				tmpVarA3[0] = ResultBuf;
				int[] tmpVarI3 = { ret };
				Tag.saveToBuffer(tmpVarA3, 0, tmpVarI3);
				ret = tmpVarI3[0];
				ResultBuf = (byte[]) system.fpc_setlength_dynarr_generic(tmpVarA3[0], new byte[ret], false, true);
				byte[][] tmpVarA4 = { null };
				system.fpc_initialize_array_dynarr(tmpVarA4, 0);
				tmpVarA4[0] = ResultBuf;
				int[] tmpVarI4 = { ret };
				Tag.saveToBuffer(tmpVarA4, 0, tmpVarI4);
				ret = tmpVarI4[0];
				ResultBuf = (byte[]) system.fpc_setlength_dynarr_generic(tmpVarA4[0], new byte[ret], false, true);
				FEncodedCRLs = SBUtils.cloneArray(ResultBuf);
			}
		} finally {
			Object[] tmpVarO5 = { Tag };
			SBUtils.freeAndNil(tmpVarO5);
			Tag = (TElASN1ConstrainedTag) tmpVarO5[0];
		}
	}

	final void serializeEnvelopedContent() {
		TElASN1ConstrainedTag Tag = null;

		TElASN1ConstrainedTag ContentTag = null;

		TElASN1SimpleTag SimpleTag = null;

		int ret = 0;
		byte[] D = new byte[0];
		byte[] D2 = new byte[0];
		Tag = TElASN1ConstrainedTag.createInstance();
		try {
			// Builds a SEQUENCE whose first field is the content-type OID. An empty FContentType
			// falls back to the PKCS#7 data OID.
			Tag.setTagId((byte) 0x30);
			SimpleTag = (TElASN1SimpleTag) Tag.getField(Tag.addField(false));
			SimpleTag.setTagId((byte) 0x06);
			if (((FContentType != null ? FContentType.length : 0) <= 0))
				SimpleTag.setContent(TByteArrayConst.assign(SBPKCS7.SB_OID_PKCS7_DATA));
			else
				SimpleTag.setContent(SBUtils.cloneArray(FContentType));
			// With no content, the whole encoded SEQUENCE becomes the prefix and the postfix is
			// empty, so the content info carries only the type.
			if (getDataSource().getSize() <= 0) {
				Tag.setUndefSize(FOwner.getUseUndefSize());
				// the first call only reports the required buffer size
				ret = 0;
				byte[][] tmpVarA5 = { null };
				system.fpc_initialize_array_dynarr(tmpVarA5, 0);
				tmpVarA5[0] = D;
				int[] tmpVarI5 = { ret };
				Tag.saveToBuffer(tmpVarA5, 0, tmpVarI5);
				ret = tmpVarI5[0];
				D = (byte[]) system.fpc_setlength_dynarr_generic(tmpVarA5[0], new byte[ret], false, true);
				byte[][] tmpVarA6 = { null };
				system.fpc_initialize_array_dynarr(tmpVarA6, 0);
				tmpVarA6[0] = D;
				int[] tmpVarI6 = { ret };
				Tag.saveToBuffer(tmpVarA6, 0, tmpVarI6);
				ret = tmpVarI6[0];
				D = (byte[]) system.fpc_setlength_dynarr_generic(tmpVarA6[0], new byte[ret], false, true);
				FEnvelopedContentPrefix = SBUtils.cloneArray(D);
				FEnvelopedContentPostfix = SBUtils.emptyArray();
			} else {
				// Explicit form nests an OCTET STRING (0x04) holding the data inside a constructed
				// 0xa0 tag. Implicit form puts the data directly in a simple tag with id 0xa0. In
				// both cases SimpleTag ends up as the tag carrying the content.
				if (!FOwner.getUseImplicitContent()) {
					ContentTag = (TElASN1ConstrainedTag) Tag.getField(Tag.addField(true));
					ContentTag.setTagId((byte) 0xa0);
					ContentTag.setUndefSize(FOwner.getUseUndefSize());
					SimpleTag = (TElASN1SimpleTag) ContentTag.getField(ContentTag.addField(false));
					SimpleTag.setTagId((byte) 0x04);
					getDataSource().cloneVirtual(SimpleTag.getDataSource());
				} else {
					SimpleTag = (TElASN1SimpleTag) Tag.getField(Tag.addField(false));
					SimpleTag.setTagId((byte) 0xa0);
					getDataSource().cloneVirtual(SimpleTag.getDataSource());
				}
				// the handlers record where the content starts and ends in the output stream
				SimpleTag.setOnContentWriteBegin(
						new TNotifyEvent(this, "handleContentTagContentWriteBegin", new Class<?>[] { TObject.class }));
				SimpleTag.setOnContentWriteEnd(
						new TNotifyEvent(this, "handleContentTagContentWriteEnd", new Class<?>[] { TObject.class }));
				// The content's source is marked to skip virtual data, so the save writes the
				// surrounding encoding and the handlers mark where the content sits in the stream.
				SimpleTag.getDataSource().setSkipVirtualData(true);
				Tag.setUndefSize(FOwner.getUseUndefSize());
				// The offsets are reset so values from an earlier call are not reused; if a
				// handler never fires, its offset stays 0.
				FCurrContentSerializationStartOffset = 0;
				FCurrContentSerializationEndOffset = 0;
				FCurrContentSerializationStream = new TElMemoryStream();
				try {
					Tag.saveToStream(FCurrContentSerializationStream);

					// The prefix is the stream bytes before the start offset, and the postfix is
					// the bytes from the end offset to the end. For example, a 40-byte stream with
					// both offsets at 15 gives a 15-byte prefix and a 25-byte postfix.
					ret = (int) FCurrContentSerializationStartOffset;
					D = (byte[]) system.fpc_setlength_dynarr_generic(D, new byte[ret], false, true);

					FCurrContentSerializationStream.setPosition(0);
					FCurrContentSerializationStream.read(D, 0, (D != null ? D.length : 0));
					ret = (int) (FCurrContentSerializationStream.getLength() - FCurrContentSerializationEndOffset);

					D2 = (byte[]) system.fpc_setlength_dynarr_generic(D2, new byte[ret], false, true);

					FCurrContentSerializationStream.setPosition(FCurrContentSerializationEndOffset);
					FCurrContentSerializationStream.read(D2, 0, (D2 != null ? D2.length : 0));
					FEnvelopedContentPrefix = SBUtils.cloneArray(D);
					FEnvelopedContentPostfix = SBUtils.cloneArray(D2);
				} finally {
					// The stream is freed even if saving fails, so the field is nil outside this
					// call and the handlers must not run at any other time.
					Object[] tmpVarO7 = { FCurrContentSerializationStream };
					SBUtils.freeAndNil(tmpVarO7);
					FCurrContentSerializationStream = (TElMemoryStream) tmpVarO7[0];
				}
			}
		} finally {
			Object[] tmpVarO8 = { Tag };
			SBUtils.freeAndNil(tmpVarO8);
			Tag = (TElASN1ConstrainedTag) tmpVarO8[0];
		}
	}

	/**
	 * Invoked by the content tag while Tag.saveToStream runs; it depends on
	 * FCurrContentSerializationStream having been created just before.
	 */
	final void handleContentTagContentWriteBegin(TObject Sender) {
		FCurrContentSerializationStartOffset = FCurrContentSerializationStream.getPosition();
	}

	final void handleContentTagContentWriteEnd(TObject Sender) {
		FCurrContentSerializationEndOffset = FCurrContentSerializationStream.getPosition();
	}

	public final TElPKCS7Signer getSigner(int Index) {
		TElPKCS7Signer result = null;
		result = (TElPKCS7Signer) FSignerList.getItem(Index);
		return result;
	}

	public final TElASN1DataSource getContentPart(int Index) {
		TElASN1DataSource result = null;

		result = (TElASN1DataSource) FContentParts.getItem(Index);
		return result;
	}

	/**
	 * The certificate, CRL and OCSP storages are created by their field initializers. Multipart
	 * content starts empty, and both preserve flags start off.
	 */
	public TElPKCS7SignedData() {
		FSignerList = new ArrayList();
		FContentParts = new ArrayList();
		FIsMultipart = false;
		FRawMultipartContent = new byte[0];
		FPreserveCachedContent = false;
		FPreserveCachedElements = false;
	}

	@Override
	public void Destroy() {
		// Content parts and signers are freed one by one before their lists, because the lists own
		// them. The storages and cached arrays are then released.
		clearContentParts();
		Object[] tmpVarO0 = { FContentParts };
		SBUtils.freeAndNil(tmpVarO0);
		FContentParts = (ArrayList) tmpVarO0[0];
		Object[] tmpVarO1 = { FCertStorage };
		SBUtils.freeAndNil(tmpVarO1);
		FCertStorage = (TElMemoryCertStorage) tmpVarO1[0];
		Object[] tmpVarO2 = { FCRLStorage };
		SBUtils.freeAndNil(tmpVarO2);
		FCRLStorage = (TElMemoryCRLStorage) tmpVarO2[0];
		Object[] tmpVarO3 = { FOCSPStorage };
		SBUtils.freeAndNil(tmpVarO3);
		FOCSPStorage = (TElOCSPResponseStorage) tmpVarO3[0];
		while (FSignerList.getCount() > 0) {
			TElPKCS7Signer signer = (TElPKCS7Signer) FSignerList.getItem(0);
			signer.Free();
			FSignerList.removeAt(0);
		}
		Object[] tmpVarO4 = { FSignerList };
		SBUtils.freeAndNil(tmpVarO4);
		FSignerList = (ArrayList) tmpVarO4[0];
		byte[][] tmpVarA2 = { null };
		system.fpc_initialize_array_dynarr(tmpVarA2, 0);
		tmpVarA2[0] = FEncodedCertificates;
		byte[][] tmpVarA3 = { null };
		system.fpc_initialize_array_dynarr(tmpVarA3, 0);
		tmpVarA3[0] = FEncodedCRLs;
		byte[][] tmpVarA4 = { null };
		system.fpc_initialize_array_dynarr(tmpVarA4, 0);
		tmpVarA4[0] = FEnvelopedContentPrefix;
		byte[][] tmpVarA5 = { null };
		system.fpc_initialize_array_dynarr(tmpVarA5, 0);
		tmpVarA5[0] = FEnvelopedContentPostfix;
		byte[][] tmpVarA6 = { null };
		system.fpc_initialize_array_dynarr(tmpVarA6, 0);
		tmpVarA6[0] = FContentType;
		byte[][] tmpVarA7 = { null };
		system.fpc_initialize_array_dynarr(tmpVarA7, 0);
		tmpVarA7[0] = FRawMultipartContent;
		SBUtils.releaseArrays(tmpVarA2, tmpVarA3, tmpVarA4, tmpVarA5, tmpVarA6, tmpVarA7);
		FRawMultipartContent = tmpVarA7[0];
		FContentType = tmpVarA6[0];
		FEnvelopedContentPostfix = tmpVarA5[0];
		FEnvelopedContentPrefix = tmpVarA4[0];
		FEncodedCRLs = tmpVarA3[0];
		FEncodedCertificates = tmpVarA2[0];
		super.Destroy();
	}

	public final int addContentPart() {
		int result = 0;
		result = FContentParts.add_2(new TElASN1DataSource());

		return result;
	}

	public final void clearContentParts() {
		int Iterator = 0;

		for (Iterator = 0; Iterator <= FContentParts.getCount() - 1; Iterator++) {
			((TElASN1DataSource) FContentParts.getItem(Iterator)).Free();
		}
		FContentParts.clear();
	}

	public final int addSigner() {
		int result = 0;
		result = FSignerList.add_2(new TElPKCS7Signer());

		return result;
	}

	/**
	 * Returns false without any change when Index is not below the signer count. Otherwise it
	 * frees the signer and removes its slot, so later signers shift down by one.
	 */
	public final boolean removeSigner(int Index) {
		boolean result = false;
		result = false;
		if (FSignerList.getCount() <= Index)
			return result;
		TElPKCS7Signer signer = (TElPKCS7Signer) FSignerList.getItem(Index);
		signer.Free();
		FSignerList.removeAt(Index);
		result = true;
		return result;
	}

	/**
	 * The owner builds the whole SignedData into TopTag, and only its first field is encoded.
	 * Size[0] goes in as the space available and comes back as the value set by that field's
	 * saveToBuffer. Bytes are copied to Buffer[0] at Offset only when that save succeeds. If the
	 * owner adds no field, the result is false and Size is left unchanged.
	 */
	public final boolean saveToBuffer(byte[][] Buffer, int Offset, int[] Size) {
		boolean result = false;

		TElASN1ConstrainedTag TopTag = null;
		byte[] Output = new byte[0];
		result = false;

		TopTag = TElASN1ConstrainedTag.createInstance();
		try {
			FOwner.saveSignedData(TopTag);
			if (TopTag.getCount() > 0) {
				Output = (byte[]) system.fpc_setlength_dynarr_generic(Output, new byte[Size[0]], false, true);
				byte[][] tmpVarA10 = { null };
				system.fpc_initialize_array_dynarr(tmpVarA10, 0);
				tmpVarA10[0] = Output;
				int[] tmpVarI10 = { Size[0] };
				result = TopTag.getField(0).saveToBuffer(tmpVarA10, tmpVarI10);
				Output = tmpVarA10[0];
				Size[0] = tmpVarI10[0];

				if (result)
					SBUtils.sbMove(Output, 0, Buffer[0], Offset, Size[0]);
				byte[][] tmpVarA12 = { null };
				system.fpc_initialize_array_dynarr(tmpVarA12, 0);
				tmpVarA12[0] = Output;
				SBUtils.releaseArray(tmpVarA12);
				Output = tmpVarA12[0];
			}
		} finally {
			Object[] tmpVarO13 = { TopTag };
			SBUtils.freeAndNil(tmpVarO13);
			TopTag = (TElASN1ConstrainedTag) tmpVarO13[0];
		}
		return result;
	}

	/**
	 * Adapts a plain array and a TSBInteger size to the array-reference overload, writing the
	 * resulting size back into Size.value.
	 */
	public final boolean saveToBuffer(byte[] Buffer, int Offset, TSBInteger Size) {
		boolean result = false;

		byte[][] buf = new byte[1][];
		system.fpc_initialize_array_dynarr(buf, 0);
		buf[0] = Buffer;
		int[] size = new int[1];
		size[0] = Size.value;
		result = saveToBuffer(buf, Offset, size);
		Size.value = size[0];
		return result;
	}

	/**
	 * Like saveToBuffer, the owner fills TopTag and only its first field is written; an empty tag
	 * writes nothing to the stream.
	 */
	public final void saveToStream(TElStream stream) {
		TElASN1ConstrainedTag TopTag = null;

		TopTag = TElASN1ConstrainedTag.createInstance();
		try {
			FOwner.saveSignedData(TopTag);
			if (TopTag.getCount() > 0)
				TopTag.getField(0).saveToStream(stream);
		} finally {
			Object[] tmpVarO14 = { TopTag };
			SBUtils.freeAndNil(tmpVarO14);
			TopTag = (TElASN1ConstrainedTag) tmpVarO14[0];
		}
	}

	/**
	 * Refreshes the cached encodings for the caller: certificates and CRLs first, then the
	 * enveloped content, with each step run only when its flag is set.
	 */
	public final void preSerialize(boolean aSerializeContent, boolean aSerializeCertificates) {
		if (aSerializeCertificates) {
			serializeCertsAndCRLs();
		}
		if (aSerializeContent) {
			serializeEnvelopedContent();
		}
	}

	public int getVersion() {
		return FVersion;
	}

	public void setVersion(int value) {
		FVersion = value;
	}

	public boolean getIsMultipart() {
		return FIsMultipart;
	}

	public byte[] getRawMultipartContent() {
		return FRawMultipartContent;
	}

	public boolean getPreserveCachedContent() {
		return FPreserveCachedContent;
	}

	public void setPreserveCachedContent(boolean value) {
		FPreserveCachedContent = value;
	}

	public boolean getPreserveCachedElements() {
		return FPreserveCachedElements;
	}

	public void setPreserveCachedElements(boolean value) {
		FPreserveCachedElements = value;
	}

	public static void fpc_init_typed_consts_helper() {
	}
}
