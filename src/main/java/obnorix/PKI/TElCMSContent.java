/*
 * Represents CMS content as an ordered chain of TElASN1DataSource parts that are read as one
 * logical byte range, together with raw content and a list of known TElCMSHash entries. The
 * constructors clone the content parts of signed or signed-and-enveloped PKCS#7 data, while init
 * replaces everything with a single stream or buffer source. getSize sums the part sizes, and read
 * maps a logical position onto the right part and moves on to the next part when one ends. clear
 * frees the parts and hashes, and Destroy then frees the lists themselves.
 */
package obnorix.PKI;

import org.freepascal.rtl.TObject;
import org.freepascal.rtl.system;

import obnorix.Base.ArrayList;
import obnorix.Base.SBUtils;
import obnorix.Base.TElASN1DataSource;
import obnorix.Base.TElPKCS7SignedAndEnvelopedData;
import obnorix.Base.TElPKCS7SignedData;
import obnorix.Base.TElStream;
import obnorix.Base.TSBInteger;

public class TElCMSContent extends TObject {
	
	// TElASN1DataSource parts that together make up the content
	protected ArrayList FSources = new ArrayList();

	/**
	 * Only stored and returned here; no method of this class reads it.
	 */
	protected boolean FContentIsHash;

	protected byte[] FRawContent;

	protected ArrayList FKnownHashes;

	static {
		fpc_init_typed_consts_helper();
	}

	protected final TElASN1DataSource getSource(int Index) {
		return (TElASN1DataSource) FSources.getItem(Index);
	}

	protected final int getSourceCount() {
		return FSources.getCount();
	}

	/**
	 * The logical length is the sum of the part sizes, accumulated in a long; for example, parts
	 * of 10 and 20 bytes give 30.
	 */
	public final long getSize() {
		int i =0;
		long _r0 = 0;
		long totalSize = 0;
		for (i = 0; i <= FSources.getCount() - 1; ++i) {
			_r0 = ((TElASN1DataSource) FSources.getItem(i)).getSize();
			totalSize += _r0;
		}
		return totalSize;
	}

	protected final TElCMSHash getKnownHash(int Index) {
		return (TElCMSHash) FKnownHashes.getItem(Index);
	}

	public final int getKnownHashCount() {
		return FKnownHashes.getCount();
	}

	public TElCMSContent() {
		FContentIsHash = false;
		FRawContent = new byte[0];
		FKnownHashes = new ArrayList();
	}

	/**
	 * Each part is cloned into a new source that this object owns and later frees in clear.
	 */
	public TElCMSContent(TElPKCS7SignedData Content) {
		super();
		int i = 0;
		TElASN1DataSource tempObj = null;
		for (i = 0; i <= Content.getContentPartCount() - 1; ++i) {
			tempObj = new TElASN1DataSource();
			Content.getContentPart(i).clone(tempObj);
			FSources.add_2(tempObj);
		}
		FContentIsHash = false;
		// Raw multipart content is copied only when it is non-empty.
		if ((Content.getRawMultipartContent() != null ? Content.getRawMultipartContent().length : 0) > 0)
			FRawContent = SBUtils.cloneArray(Content.getRawMultipartContent());
		FKnownHashes = new ArrayList();

	}

	/**
	 * Takes its parts from the encrypted content, and copies no raw content.
	 */
	public TElCMSContent(TElPKCS7SignedAndEnvelopedData Content) {
		super();
		int i = 0;
		TElASN1DataSource tempObj = null;
		for (i = 0; i <= Content.getEncryptedContent().getEncryptedContentPartCount() - 1; ++i) {
			tempObj = new TElASN1DataSource();
			Content.getEncryptedContent().getEncryptedContentPart(i).clone(tempObj);
			FSources.add_2(tempObj);
		}
		FContentIsHash = false;
		FKnownHashes = new ArrayList();
	}

	@Override
	public void Destroy() {
		// clear must run first, because it frees each source and hash while the lists still exist.
		this.clear();
		Object[] copy_1 = new Object[1];
		copy_1[0] = FSources;
		SBUtils.freeAndNil(copy_1);
		FSources = (ArrayList) copy_1[0];
		Object[] copy_2 = new Object[1];
		copy_2[0] = FKnownHashes;
		SBUtils.freeAndNil(copy_2);
		FKnownHashes = (ArrayList) copy_2[0];
		super.Destroy();
		return;
	}

	public final void clear() {
		int i = 0;
		for (i = 0; i <= FSources.getCount() - 1; ++i)
			((TElASN1DataSource) FSources.getItem(i)).Free();
		byte[][] copy_1 = new byte[1][];
		system.fpc_initialize_array_dynarr(copy_1, 0);
		copy_1[0] = FRawContent;
		SBUtils.releaseArray(copy_1);
		FRawContent = copy_1[0];
		FSources.clear();
		this.clearKnownHashes();
	}

	/**
	 * Discards the previous parts, raw content and known hashes, then keeps a single part covering
	 * Size bytes from StartPos.
	 */
	public final void init(TElStream Stream, long StartPos, long Size) {
		TElASN1DataSource tempObj = null;
		this.clear();
		tempObj = new TElASN1DataSource();
		tempObj.init(Stream, StartPos, Size);
		FSources.add_2(tempObj);
	}

	public final void init(byte[] Buffer, int StartPos, int Size) {
		TElASN1DataSource tempObj = null;
		this.clear();
		tempObj = new TElASN1DataSource();
		tempObj.init(Buffer, StartPos, Size);
		FSources.add_2(tempObj);
	}

	/**
	 * Reads up to Count bytes starting at logical Position, skipping parts that end at or before
	 * it. With parts of 10 and 20 bytes, Position 15 and Count 8: part 0 ends at 10 and is
	 * skipped, and part 1 is read from its offset 5. After each read Position advances, so the
	 * next part is entered at offset 0. Returns the total bytes read, which can fall below Count
	 * when the parts run out.
	 */
	public final int read(byte[] Buffer, int BufOffset, int Count, long Position) {
		int i = 0;
		int _r0 = 0;
		long sourceSize = 0;
		int read = 0;
		int cnt = 0;
		long bufPos = 0;
		int bufOfs = 0;
		read = 0;
		bufOfs = BufOffset;
		bufPos = 0;
		for (i = 0; i <= FSources.getCount() - 1; ++i) {
			if (Count == 0)
				return read;
			sourceSize = ((TElASN1DataSource) FSources.getItem(i)).getSize();

			if (bufPos + sourceSize > Position) {
				_r0 = TSBInteger.assign(((TElASN1DataSource) FSources.getItem(i)).read(Buffer, bufOfs, Count, Position - bufPos));
				cnt = _r0;
				bufOfs += cnt;
				Position += cnt;
				read += cnt;
				Count -= cnt;
			}
			bufPos += sourceSize;
		}
		return read;
	}

	/**
	 * Adds an empty hash and returns its index for the caller to fill in.
	 */
	public final int addKnownHash() {
		return FKnownHashes.add_2(new TElCMSHash());
	}

	/**
	 * The algorithm params and hash value are cloned, so later changes to the caller's arrays do
	 * not reach the stored hash.
	 */
	public final int addKnownHash(int aHashAlgorithm, byte[] aHashAlgorithmParams, byte[] aHashValue) {
		int i = FKnownHashes.add_2(new TElCMSHash());
		((TElCMSHash) FKnownHashes.getItem(i)).FHashAlgorithm = aHashAlgorithm;
		((TElCMSHash) FKnownHashes.getItem(i)).FHashAlgorithmParams = SBUtils.cloneArray(aHashAlgorithmParams);
		((TElCMSHash) FKnownHashes.getItem(i)).FHashValue = SBUtils.cloneArray(aHashValue);
		return i;
	}

	/**
	 * The list owns its entries: the hash is freed before its slot is removed.
	 */
	public final void removeKnownHash(int Index) {
		((TElCMSHash) FKnownHashes.getItem(Index)).Free();
		FKnownHashes.removeAt(Index);
	}

	public final void clearKnownHashes() {
		int i = 0;
		for (i = 0; i <= FKnownHashes.getCount() - 1; ++i)
			((TElCMSHash) FKnownHashes.getItem(i)).Free();
		FKnownHashes.clear();
	}

	public final TElCMSHash getKnownHashes(int Index) {
		return this.getKnownHash(Index);
	}

	public boolean getContentIsHash() {
		return FContentIsHash;
	}

	public void setContentIsHash(boolean AValue) {
		FContentIsHash = AValue;
	}

	/**
	 * Returns the stored array itself, not a copy.
	 */
	public byte[] getRawContent() {
		return FRawContent;
	}

	public static void fpc_init_typed_consts_helper() {
	}

}
