package obnorix.Base;

import org.freepascal.rtl.TObject;

/**
 * State of one LZMA decoder between SBLzmaDec calls: the probability model, the circular
 * dictionary, the range coder and the bytes of a symbol cut off by the end of the input.
 */
public class TElLzmaDec extends TObject
{
	public TElLzmaProps prop = new TElLzmaProps();
	public int[] probs;
	public int numProbs;
	public byte[] dic;
	public int dicPos;
	public int dicBufSize;
	/**
	 * Input of the running call: buf indexes bufBase, which is the caller's buffer or tempBuf.
	 */
	public byte[] bufBase;
	public int buf;
	public int range;
	public int code;
	public int processedPos;
	public int checkDicSize;
	public int state;
	public int[] reps = new int[4];
	/**
	 * Bytes of a match still to copy; kMatchSpecLenStart once the end marker was read.
	 */
	public int remainLen;
	public int needFlush;
	public int needInitState;
	public byte[] tempBuf = new byte[SBLzmaDec.LZMA_REQUIRED_INPUT_MAX];
	public int tempBufSize;
}
