package obnorix.HTTPCommon;

import java.nio.charset.StandardCharsets;

import org.freepascal.rtl.TObject;

import obnorix.Base.SBStrUtils;
import obnorix.Base.SBUtils;
import obnorix.Base.TElStream;
import obnorix.Base.TElStringList;

/**
 * One part of a multipart/* body: its headers, the form field name and file name from
 * Content-Disposition, and its content, held in memory (parse) or as a range of a stream
 * (parseStream). A part whose Content-Type is multipart/* carries its own boundary.
 */
public class TElHTTPMultipartReaderPart extends TObject
{
	protected byte[] FContent;
	protected TElStringList FHeaders = new TElStringList();
	protected boolean FIsMultipart;
	protected String FBoundary = "";
	protected String FName = "";
	protected String FFileName = "";
	protected long FContentStartPos;
	protected long FContentSize;
	protected int FHeaderDelimLen;
	protected TElStream FStream;

	static final byte[] CRLF = { 13, 10 };
	static final byte[] CRLFCRLF = { 13, 10, 13, 10 };

	public boolean getIsMultipart() { return FIsMultipart; }
	public String getName() { return FName; }
	public String getFileName() { return FFileName; }
	public long getContentStartPos() { return FContentStartPos; }
	public long getContentSize() { return FContentSize; }

	/**
	 * The content of the part; a part read from a stream is read from there again.
	 */
	public byte[] getContent()
	{
		if (FStream == null)
			return FContent;
		byte[] r = new byte[(int) FContentSize];
		FStream.setPosition(FContentStartPos);
		int n = 0;
		while (n < r.length)
		{
			int k = FStream.read(r, n, r.length - n);
			if (k <= 0)
				break;
			n += k;
		}
		return r;
	}

	@Override
	public void Destroy()
	{
		FHeaders.Free();
		FContent = null;
		FStream = null;
		super.Destroy();
	}

	/**
	 * Parses the bytes between two boundaries: header lines, a blank line, then the content, of
	 * which the line end before the next boundary is not part.
	 */
	public final void parse(byte[] content, int pos, int len)
	{
		FStream = null;
		byte[][] delim = new byte[1][];
		int[] dp = new int[1];
		int start;
		if (len >= 2 && content[pos] == 13 && content[pos + 1] == 10)
		{
			// no headers at all
			FHeaderDelimLen = 2;
			start = pos + 2;
		}
		else if (len >= 1 && content[pos] == 10)
		{
			FHeaderDelimLen = 1;
			start = pos + 1;
		}
		else
		{
			if (!SBHTTPSCommon.httpHeaderGetDelimiter(content, pos, len, delim, dp))
				throw new EElHTTPSContentError(SBHTTPSCommon.SInvalidMultipartFormContent);
			FHeaderDelimLen = delim[0].length;
			readHeaders(new String(content, pos, dp[0] - pos, StandardCharsets.UTF_8));
			start = dp[0] + 2 * FHeaderDelimLen;
		}
		int end = pos + len;
		if (end - FHeaderDelimLen >= start && content[end - 1] == 10)
			end -= FHeaderDelimLen;
		FContentStartPos = start;
		FContentSize = Math.max(0, end - start);
		FContent = SBStrUtils.sbCopy(content, start, (int) FContentSize);
	}

	/**
	 * Reads the part that starts at the stream position (on its boundary line or just after it)
	 * and ends before CRLF and the next boundary; boundary includes the leading "--". Only the
	 * content's place in the stream is kept.
	 */
	public final void parseStream(TElStream stream, String boundary)
	{
		FStream = stream;
		byte[] b = boundary.getBytes(StandardCharsets.ISO_8859_1);
		long pos = stream.getPosition();
		if (findInStream(stream, pos, b, pos) == pos)
			pos += b.length + 2;
		FHeaderDelimLen = 2;
		long start;
		if (findInStream(stream, pos, CRLF, pos) == pos)
			start = pos + 2;
		else
		{
			long h = findInStream(stream, pos, CRLFCRLF, -1);
			if (h < 0)
				throw new EElHTTPSContentError(SBHTTPSCommon.SInvalidMultipartFormContent);
			byte[] hb = new byte[(int) (h - pos)];
			stream.setPosition(pos);
			stream.read(hb, 0, hb.length);
			readHeaders(new String(hb, StandardCharsets.UTF_8));
			start = h + 4;
		}
		long next = findInStream(stream, start, SBUtils.sbConcatArrays(CRLF, b), -1);
		if (next < 0)
			throw new EElHTTPSContentError(SBHTTPSCommon.SInvalidMultipartFormContent);
		FContentStartPos = start;
		FContentSize = next - start;
	}

	/**
	 * The stream position of the next boundary from the current position on.
	 */
	public final long findNextBoundary(TElStream stream, String boundary)
	{
		long r = findInStream(stream, stream.getPosition(), boundary.getBytes(StandardCharsets.ISO_8859_1), -1);
		if (r < 0)
			throw new EElHTTPSContentError(SBHTTPSCommon.SInvalidMultipartFormContent);
		return r;
	}

	/**
	 * First place of pat at or after from, or -1; with limit >= 0 only a match at limit counts.
	 * Reads in blocks that overlap by the pattern length.
	 */
	static long findInStream(TElStream s, long from, byte[] pat, long limit)
	{
		byte[] buf = new byte[65536];
		long base = from;
		while (true)
		{
			s.setPosition(base);
			int n = 0;
			int k;
			while (n < buf.length && (k = s.read(buf, n, buf.length - n)) > 0)
				n += k;
			if (n < pat.length)
				return -1;
			int i = SBStrUtils.sbPos(pat, SBStrUtils.sbCopy(buf, 0, n), 0);
			if (i >= 0)
				return (limit < 0 || base + i == limit) ? base + i : -1;
			if (limit >= 0 || n < buf.length)
				return -1;
			base += n - pat.length + 1;
		}
	}

	/**
	 * Keeps the header lines and takes the field name, file name and nested boundary from them.
	 */
	protected final void readHeaders(String block)
	{
		FHeaders.clear();
		for (String line : block.split("\r?\n"))
			if (line.length() > 0)
				FHeaders.add(line);
		String cd = TElHTTPUtils.getHeaderByName(FHeaders, "Content-Disposition");
		FName = headerParam(cd, "name");
		FFileName = headerParam(cd, "filename");
		String ct = TElHTTPUtils.getHeaderByName(FHeaders, "Content-Type");
		FIsMultipart = ct.toLowerCase().startsWith("multipart/");
		FBoundary = FIsMultipart ? headerParam(ct, "boundary") : "";
	}

	/**
	 * The value of a ";"-separated header parameter, unquoted; empty when absent.
	 */
	static String headerParam(String header, String name)
	{
		for (String p : header.split(";"))
		{
			int eq = p.indexOf('=');
			if (eq > 0 && p.substring(0, eq).trim().equalsIgnoreCase(name))
				return TElCookie.unquote(p.substring(eq + 1).trim());
		}
		return "";
	}
}
