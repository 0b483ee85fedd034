/*
 * Holds the content of a PKCS#7 compressed-data structure as a list of ASN.1 data-source parts,
 * along with a version, content type and fragment size that start as 0, an empty array and 65536.
 * Content comes in as one byte array through setCompressedContent, which frees the existing parts
 * first, or part by part through the package-level addContentPart overloads. getCompressedContent
 * joins all parts back into one array. The object owns its parts: clearContentParts frees them,
 * and Destroy calls it before freeing the list itself.
 */
package obnorix.Base;

import org.freepascal.rtl.TObject;

public class TElPKCS7CompressedData extends TObject
{

	int FVersion;
	byte[] FContentType;
	ArrayList FCompressedContentParts;
	TElPKCS7Message FOwner;
	int FFragmentSize;


	/**
	 * Adds a new part that source.clone fills, so the list holds its own object rather than source
	 * itself; returns the new part's index as given by add_2.
	 */
	final int addContentPart(TElASN1DataSource source)
	{
		int result;
		TElASN1DataSource part;

		part = new TElASN1DataSource();
		source.clone(part);
		result = FCompressedContentParts.add_2(part);
		return result;
	}

	/**
	 * Wraps content in a new data source through init and appends it, returning its index.
	 */
	final int addContentPart(byte[] content)
	{
		int result;
		TElASN1DataSource str;

		str = new TElASN1DataSource();
		str.init(content);
		result = FCompressedContentParts.add_2(str);
		return result;
	}

    public final int getCompressedContentPartCount()
	{
		int result;

		result = FCompressedContentParts.getCount();
		return result;
	}

    public final byte[] getCompressedContent()
	{
		byte[] result;
		int k;
		byte[] tmp;

		// With no parts the loop is skipped and an empty array is returned; otherwise parts are
		// appended in index order, e.g. parts of 3 and 5 bytes give an 8-byte result.
		result = SBUtils.emptyArray();
		int stop = getCompressedContentPartCount() - 1;
		k = 0;
		if (stop >= k)
		{
			stop ++;
			do
			{
				tmp = result;
				result = SBUtils.sbConcatArrays(
							tmp, 
							((TElASN1DataSource)(FCompressedContentParts.getItem(k))).toBuffer());
				k ++;
			}
			while (!(k == stop));
		}
		return result;
	}

	final void clearContentParts()
	{
		int stop = getCompressedContentPartCount() - 1;
		int k = 0;
		if (stop >= k)
		{
			stop ++;
			do
			{
				((TElASN1DataSource)(FCompressedContentParts.getItem(k))).Free();
				k ++;
			}
			while (!(k == stop));
		}

		// The parts are freed above while the list still holds them, since after clear they can no
		// longer be reached.
		FCompressedContentParts.clear();
	}

	public final void setCompressedContent(byte[] value)
	{
		clearContentParts();
		addContentPart(value);
	}

	public final TElASN1DataSource getDataSource()
	{
		TElASN1DataSource result;

		// An empty first part is created when none exist, so the part at index 0 is always present
		// for the lookup below.
		if (getCompressedContentPartCount() == 0)
		{
			FCompressedContentParts.add_2(new TElASN1DataSource());
		}
		result = getCompressedContentPart(0);
		return result;
	}

	public final void setContentType(byte[] value)
	{
		FContentType = SBUtils.cloneArray(value);
	}

	public final TElASN1DataSource getCompressedContentPart(int index)
	{
		TElASN1DataSource result;

		// Out-of-range indexes, negative or at least the count, yield null instead of reaching
		// getItem.
		if ((index < 0) || (FCompressedContentParts.getCount() <= index))
		{
			result = null;
		}
		else
		{
			result = (TElASN1DataSource)(FCompressedContentParts.getItem(index));
		}
		return result;
	}



	public TElPKCS7CompressedData()
	{
		FVersion = 0;

		FContentType = SBUtils.emptyArray();
		FCompressedContentParts = new ArrayList();
		FOwner = null;
		this.FFragmentSize = 65536;
	}	
	
	@Override
	public void Destroy()
	{
		// Parts are freed first, while the list that references them still exists.
		this.clearContentParts();
		Object[] partsRef = new Object[] { FCompressedContentParts };
		SBUtils.freeAndNil(partsRef);
		FCompressedContentParts = (ArrayList) partsRef[0];
		super.Destroy();
	}
	
	public final boolean saveToBuffer(byte[][] buffer, int offset, int[] size)
	{
		boolean result;

		result = false;
		return result;
	}

    public int getVersion()
	{
		int result;

		result = FVersion;
		return result;
	}

	public void setVersion(int value)
	{
		FVersion = value;
	}

	public byte[] getContentType()
	{
		byte[] result;

		result = FContentType;
		return result;
	}

    public int getFragmentSize()
	{
		int result;

		result = FFragmentSize;
		return result;
	}

	public void setFragmentSize(int value)
	{
		FFragmentSize = value;
	}

	static
	{
		fpc_init_typed_consts_helper();
	}

	public static void fpc_init_typed_consts_helper()
	{
	}


}
