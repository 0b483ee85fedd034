package obnorix.Base;

import java.util.zip.DataFormatException;
import java.util.zip.Inflater;

/**
 * The zlib inflate calls over java.util.zip: the stream record carries next_in/next_out with
 * their indexes and counts, and the Inflater lives in its internal field between calls.
 */
public final class SBZUncompressUnit
{
	public static final int Z_OK = 0;
	public static final int Z_STREAM_END = 1;
	public static final int Z_STREAM_ERROR = -2;
	public static final int Z_DATA_ERROR = -3;
	public static final int Z_BUF_ERROR = -5;

	/**
	 * A negative windowBits asks for raw deflate, a positive one for the zlib wrapper; gzip
	 * members (windowBits above 15) are not decoded here.
	 */
	public static final int inflateInit2_(TZStreamRec[] z, int windowBits, String version, int streamSize)
	{
		if (windowBits > 15 || windowBits < -15)
			return Z_STREAM_ERROR;
		SBZlib.TZCoder coder = new SBZlib.TZCoder();
		coder.FInflater = new Inflater(windowBits < 0);
		z[0].internal = coder;
		z[0].total_in = 0;
		z[0].total_out = 0;
		z[0].msg = "";
		return Z_OK;
	}

	/**
	 * Inflates from next_in into next_out and moves both windows on; Z_BUF_ERROR when no progress
	 * was possible, Z_STREAM_END once the last block is done. The flush mode makes no difference
	 * here, as all output that fits is always given out.
	 */
	public static final int inflate(TZStreamRec[] z, int flush)
	{
		TZStreamRec s = z[0];
		if (s.internal == null)
			return Z_STREAM_ERROR;
		Inflater inf = ((SBZlib.TZCoder) s.internal).FInflater;
		if (inf.finished())
			return Z_STREAM_END;
		inf.setInput(s.next_in == null ? new byte[0] : s.next_in, s.next_in_index, s.avail_in);
		int produced = 0;
		try
		{
			while (s.avail_out > 0 && !inf.finished())
			{
				int n = inf.inflate(s.next_out, s.next_out_index, s.avail_out);
				if (n == 0 && (inf.needsInput() || inf.needsDictionary()))
					break;
				s.next_out_index += n;
				s.avail_out -= n;
				produced += n;
			}
		}
		catch (DataFormatException e)
		{
			s.msg = e.getMessage();
			return Z_DATA_ERROR;
		}
		int used = s.avail_in - inf.getRemaining();
		s.next_in_index += used;
		s.avail_in -= used;
		s.total_in += used;
		s.total_out += produced;
		if (inf.finished())
			return Z_STREAM_END;
		return (used == 0 && produced == 0) ? Z_BUF_ERROR : Z_OK;
	}

	public static final int inflateEnd(TZStreamRec[] z)
	{
		if (z[0] == null || z[0].internal == null)
			return Z_STREAM_ERROR;
		((SBZlib.TZCoder) z[0].internal).FInflater.end();
		z[0].internal = null;
		return Z_OK;
	}
}
