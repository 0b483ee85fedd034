package obnorix.PDF;

import obnorix.Base.SBUtils;

/** A name object; FData holds "/" and the name with #xx escapes, getName the decoded bytes. */
public class TElPDFName extends TElPDFObject
{
	public TElPDFName(TElPDFFile owner)
	{
		super(owner);
	}

	public TElPDFName()
	{
	}

	public final String getName()
	{
		byte[] d = FData == null ? new byte[0] : FData;
		StringBuilder sb = new StringBuilder();
		for (int i = (d.length > 0 && d[0] == '/') ? 1 : 0; i < d.length; i++)
		{
			if (d[i] == '#' && i + 2 < d.length && SBPDFCore.ishex(d[i + 1]) && SBPDFCore.ishex(d[i + 2]))
			{
				sb.append((char)Integer.parseInt(new String(d, i + 1, 2, java.nio.charset.StandardCharsets.ISO_8859_1), 16));
				i += 2;
			}
			else
				sb.append((char)(d[i] & 0xff));
		}
		return sb.toString();
	}

	/** Bytes outside '!'..'~', delimiters and '#' itself are written as #xx. */
	public final void setName(String value)
	{
		StringBuilder sb = new StringBuilder("/");
		for (byte b : SBUtils.bytesOfString(value))
		{
			int c = b & 0xff;
			if (c < 0x21 || c > 0x7e || c == '#' || SBPDFCore.isDelim(c))
				sb.append(String.format("#%02X", c));
			else
				sb.append((char)c);
		}
		FData = SBUtils.bytesOfString(sb.toString());
		if (FParent != null)
			FParent.refresh();
	}

	@Override
	public TElPDFObject createCopy()
	{
		TElPDFName r = new TElPDFName(FFile);
		copyBaseProps(r);
		r.FData = SBUtils.cloneArray(FData);
		return r;
	}
}
