package obnorix.PDF;

import obnorix.Base.SBUtils;
import obnorix.Base.TElStream;

/**
 * A stream object: its dictionary, then "stream", the eol, the raw (still filtered) data, CR2 and
 * "endstream". Parsed data stays in the file (svf) until getStream loads it.
 */
public class TElPDFStream extends TElPDFCpxObj
{
	protected TElPDFDictionary fDict;
	protected byte[] FStream = new byte[0];
	protected boolean FStreamLoaded = true;
	protected long FStreamOffset;
	protected long FStreamSize;
	protected byte[] FEndData;
	protected byte[] FCR2;
	protected TElStream svf;
	/* object stream cache, filled by TElPDFFile.loadObjFromObjStream */
	protected byte[] FDecompressed;
	protected int[] FObjNumbers;
	protected int[] FObjOffsets;
	protected TElPDFObject[] FObjs;

	public TElPDFStream(TElPDFFile owner)
	{
		super(owner);
		FCR2 = owner.pdf_eol();
	}

	public TElPDFStream()
	{
	}

	public TElPDFDictionary getDict()
	{
		return fDict;
	}

	public void setDict(TElPDFDictionary value)
	{
		fDict = value;
		if (value != null)
			value.FParent = this;
	}

	public final void setCR2(byte[] value)
	{
		FCR2 = SBUtils.cloneArray(value);
	}

	/**
	 * The raw data; a parsed stream is read from its file on first use, keeping the file position,
	 * and handed to the file's decryption callback once.
	 */
	public byte[] getStream()
	{
		if (!FStreamLoaded)
		{
			long pos = svf.getPosition();
			byte[][] b = { new byte[(int)FStreamSize] };
			try
			{
				svf.setPosition(FStreamOffset);
				SBPDFCore.readArr(svf, b);
			}
			finally
			{
				svf.setPosition(pos);
			}
			FStream = b[0];
			FStreamLoaded = true;
			if (FFile != null && FFile.FOnDecryptStream.method.code != null)
				FFile.FOnDecryptStream.invoke(this);
		}
		return FStream;
	}

	public void setStream(byte[] value)
	{
		FStream = value == null ? new byte[0] : value;
		FStreamLoaded = true;
		FDecompressed = null;
	}

	/** Keeps /Length equal to the data that will be written. */
	@Override
	protected void refresh()
	{
		if (fDict != null && FStreamLoaded)
		{
			TElPDFObject len = fDict.getItemByName("Length");
			if (!(len instanceof TElPDFReal) || len.FData == null || ((TElPDFReal)len).getIntValue() != FStream.length)
				SBPDFCore.addIntObjectToDictionary(fDict, "Length", FStream.length);
		}
	}

	@Override
	public void write(TElStream s)
	{
		byte[] data = getStream();
		refresh();
		FOffset = s.getPosition();
		fDict.write(s);
		byte[] after = fDict.getAfter();
		// "stream" needs a line of its own
		if (after == null || after.length == 0)
			SBPDFCore.writeArr(s, FFile.pdf_eol());
		SBPDFCore.writeArr(s, SBUtils.bytesOfString("stream"));
		byte[] eol = sp_before;
		SBPDFCore.writeArr(s, eol == null || eol.length == 0 || (eol[eol.length - 1] != 10 && eol[eol.length - 1] != 13) ? new byte[] { 13, 10 } : eol);
		SBPDFCore.writeArr(s, data);
		SBPDFCore.writeArr(s, FCR2 == null || FCR2.length == 0 ? FFile.pdf_eol() : FCR2);
		SBPDFCore.writeArr(s, SBUtils.bytesOfString("endstream"));
		FSize = s.getPosition() - FOffset;
		SBPDFCore.writeArr(s, sp_after);
	}

	@Override
	public TElPDFObject createCopy()
	{
		TElPDFStream r = new TElPDFStream(FFile);
		copyBaseProps(r);
		r.setDict((TElPDFDictionary)fDict.createCopy());
		r.sp_before = sp_before;
		r.FCR2 = FCR2;
		r.setStream(SBUtils.cloneArray(getStream()));
		return r;
	}
}
