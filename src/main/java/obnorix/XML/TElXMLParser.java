/*
 * Reads XML text one character at a time from the document's codec, keeping the current character
 * in fLast and letting strings pushed with pushData be read ahead of the codec. Scanning methods
 * such as checkFor, checkForMulti, untilString and getWhile advance with nextChar. When a match
 * fails, or when they only peek, they rewind by restoring the codec position and the read offsets
 * of pushed entries, then re-read the character. Text is collected through a shared char buffer
 * that bufInit prepares and bufFlush appends to a caller string. Output goes to fOEnc when set,
 * otherwise to the document codec.
 */
package obnorix.XML;

import org.freepascal.rtl.TObject;
import org.freepascal.rtl.system;

import obnorix.Base.ArrayList;
import obnorix.Base.SBRandom;
import obnorix.Base.SBStrUtils;
import obnorix.Base.SBUtils;

public class TElXMLParser extends TObject
{
	protected TElXMLDOMDocument fDoc;
	/**
	 * Current lookahead character; each scan step examines it and calls nextChar to move on, so it
	 * must be loaded by initStream or pushData before scanning.
	 */
	protected char fLast; /* last char */
	protected char[] fBuf;
	/**
	 * Number of used chars in fBuf; chars past it are not part of any result.
	 */
	protected int fBufPtr;
	/**
	 * Codec position just before fLast was read from it; nextChar leaves it unchanged while
	 * characters come from pushed entries.
	 */
	protected long fLastPos;
	/**
	 * Stack of pushed text, read from the last entry down; stays null until the first pushData.
	 */
	protected ArrayList FPushedList;
	protected boolean FNormalizeNEL;
	/**
	 * Set when a scan took fLast into its result while already at end of input, so no later
	 * character replaced it; cleared by each codec read in nextChar.
	 */
	protected boolean FLastCharUsed;
	/**
	 * Output codec; while null, every write goes to fDocEnc instead.
	 */
	protected TElXMLCodec fOEnc;
	protected TElXMLCodec fDocEnc; // Codec initially associated with the document

	static {
		fpc_init_typed_consts_helper();
	}

	/**
	 * Reports only the codec position; offsets inside pushed entries are not included.
	 */
	public long getSPos() {
		long result = 0;
		result = fDocEnc.getSPos();
		return result;
	}

	public void setSPos(long value) {
		fDocEnc.setSPos(value);
	}

	/**
	 * Frees each entry and nulls its slot before emptying the list.
	 */
	protected final void clearPushedList() {
		int i = 0;
		for (i = 0; i <= (FPushedList.getCount() - 1); i++) {
			((TPushedData)(FPushedList.getItem(i))).Free();
			FPushedList.setItem(i, null);
		}
		FPushedList.clear();
	}

	/**
	 * The character table is filled once per process. fBuf stays empty until bufInit, and with
	 * init false no character is loaded, so initStream must run before any scan.
	 */
	public TElXMLParser(TElXMLDOMDocument doc, boolean init, String stream, boolean normalizeNEL) {
		super();
		if (!SBXMLCore.XMLCharPropsInitialized)
			SBXMLCore.initializeXMLCharProps();
		SBRandom.sbRndSeed(SBUtils.emptyArray());
		fDoc = doc;
  		fOEnc = null;
  		fDocEnc = doc.fEnc;
  		FNormalizeNEL = normalizeNEL;
		fBuf = new char[0];
  		fBufPtr = 0;
  		fLastPos = 0;
  		FLastCharUsed = false;
  		FPushedList = null;
		if (init)
  			initStream(stream);
	}

	/**
	 * Each one-element array lets the helper reset the reference it frees; the result is copied
	 * back into the field.
	 */
	@Override
	public void Destroy() {
		if (FPushedList != null) {
			clearPushedList();
			Object[] tempList = new Object[1];
			tempList[0] = FPushedList;
			SBUtils.freeAndNil(tempList);
			FPushedList = (ArrayList)(tempList[0]);
		}
		char[][] tempVar = new char[1][];
		system.fpc_initialize_array_dynarr(tempVar,0);
		tempVar[0] = fBuf;
		SBUtils.releaseArray(tempVar);
		fBuf = tempVar[0];
		fDoc = null;
		fOEnc = null;
		fDocEnc = null;
		super.Destroy();
	}

	/**
	 * Always throws; the message gives the codec position in decimal and in hex, followed by str.
	 */
	public final void raiseExc(String str) {
		EXMLDOMSyntax e = null;
		int pos = 0;
		pos = (int)(fDocEnc.getSPos());
		{
			String[] tempVar = new String[1];
			system.fpc_initialize_array_unicodestring(tempVar,0);
			tempVar[0] = "";
			String[] tempVar2 = new String[6];
			system.fpc_initialize_array_unicodestring(tempVar2,0);
			tempVar2[0] = "XML parse error at position ";
			tempVar2[1] = SBStrUtils.intToStr(fDocEnc.getSPos());
			tempVar2[2] = " (0x";
			tempVar2[3] = SBUtils.intToHex((int)(fDocEnc.getSPos()), 0);
			tempVar2[4] = "): ";
			tempVar2[5] = str;
			system.fpc_unicodestr_concat_multi(tempVar,tempVar2);
			e = new EXMLDOMSyntax(725042, pos, tempVar[0]);
		}
		throw e;
	}

	/**
	 * Migrates state from the old codec to the detected one before freeing the old one, then
	 * installs the new codec in both the parser and the document. The final nextChar loads the
	 * first character into fLast.
	 */
	public final void initStream(String s) {
		TElXMLCodec codec = null;
		TElXMLCodec tmpEnc = null;
		codec = null;
		codec = fDocEnc.detect(s);
		codec.setStream(null);
		fDocEnc.migrateTo(codec);
		fDocEnc = null;
		Object[] tempVar = new Object[1];
		tempVar[0] = fDoc.fEnc;
		SBUtils.freeAndNil(tempVar);
		tmpEnc = (TElXMLCodec)(tempVar[0]);
		fDoc.fEnc = tmpEnc;
		fDocEnc = codec;
		fDoc.fEnc = codec;
		nextChar();
	}

	/**
	 * Sizes the buffer to 10240 chars and empties scratch; it must run before bufAddChar, which
	 * indexes fBuf directly.
	 */
	public final void bufInit(String[] scratch) {
		fBuf = (char[])(system.fpc_setlength_dynarr_generic(fBuf, new char[10240], false, true));
		fBufPtr = 0;
		scratch[0] = "";
	}

	/**
	 * A full buffer is first appended to scratch, so at most 10240 chars are held at once; the
	 * 10241st char triggers a flush and lands at index 0.
	 */
	public final void bufAddChar(String[] scratch, char c) {
		if ((fBuf != null ? fBuf.length : 0) <= fBufPtr) {
			String[] tempVar = new String[1];
			system.fpc_initialize_array_unicodestring(tempVar,0);
			tempVar[0] = scratch[0];
			bufFlush(tempVar);
			scratch[0] = tempVar[0];
		}
		fBuf[fBufPtr] = c;
		fBufPtr++;
	}

	/**
	 * Callers must flush before reading scratch, since chars still in fBuf are not yet in it.
	 */
	public final void bufFlush(String[] scratch) {
		String[] tempVar = new String[1];
		system.fpc_initialize_array_unicodestring(tempVar,0);
		tempVar[0] = scratch[0];
		system.fpc_unicodestr_concat(tempVar,scratch[0],new String(fBuf,0,fBufPtr));
		scratch[0] = tempVar[0];
		fBufPtr = 0;
	}

	public final void bufFree() {
		fBuf = new char[0];
		fBufPtr = 0;

	}

	/**
	 * Reflects only the codec; unread pushed text does not affect it.
	 */
	public final boolean seof() {
		boolean result = false;
		result = fDocEnc.getSEOF();
		return result;
	}

	/**
	 * Loads the next character into fLast from the topmost pushed entry that still has unread
	 * text, or from the codec once every entry is exhausted.
	 */
	public final void nextChar() {
		int i = 0;
		TPushedData d = null;
		long sAhead = 0;
		// pushed data is consumed before the underlying stream
		if (FPushedList != null) {
			for (i = (FPushedList.getCount() - 1); i >= 0; i--) {
				d = ((TPushedData)(FPushedList.getItem(i)));
				// Saving the offset before the read lets checkFor and checkForMulti restore it and
				// read this character again.
				d.LastPos = d.Pos;
				if ((d.Data == null ? 0 : d.Data.length()) > d.Pos) {
					fLast = d.Data.charAt(d.Pos + 1 - 1);
					d.Pos++;
					return;
				}
			}
		}
		// Recorded before reading so that setSPos(getLastPos()) followed by nextChar re-reads the
		// same character.
		fLastPos = fDocEnc.getSPos();
		fLast = fDocEnc.nextChar();
		FLastCharUsed = false;
		if (FNormalizeNEL ) {
			// CR and CR LF are both reported as LF
			if (fLast == (char)13) {
				// Peeks past the CR and rewinds unless an LF follows. "a\r\nb" and "a\rb" both
				// read as a, LF, b, and fLastPos stays before the CR.
				if (!seof()) {
					sAhead = getSPos();
					fLast = fDocEnc.nextChar();
					if (fLast != (char)10)
						setSPos(sAhead);
				}
				fLast = (char)10;
			}
		}
	}

	/**
	 * Drops the result, so a refused duplicate push goes unnoticed.
	 */
	public final void pushData(String s) {
		pushData(s, "");
	}

	/**
	 * Returns false without pushing when name is non-empty and matches the marker of an entry at
	 * or below the topmost unfinished one. This blocks the same named text from being pushed again
	 * while a copy is still being read.
	 */
	public final boolean pushData(String s, String name) {
		boolean result = false;
		int i = 0;
		int j = 0;
		int l = 0;
		TPushedData d = null;
		result = true;
		i = 0;
		if (FPushedList == null)
			FPushedList = new ArrayList();
		/* try to reuse items */
		for (i = FPushedList.getCount(); i >= 0 + 1; i--) {
			l = 0;
			l = (((TPushedData)(FPushedList.getItem(i - 1))).Data == null ? 0 : ((TPushedData)(FPushedList.getItem(i - 1))).Data.length());
			if (l > ((TPushedData)(FPushedList.getItem(i - 1))).Pos)
				break;
		}
		/* check if alredy pushed */
		l = 0;
		l = (name == null ? 0 : name.length());
		if (l > 0) {
			for (j = 0; j <= i - 1; j++) {
				if (system.fpc_unicodestr_compare_equal((((TPushedData)(FPushedList.getItem(j))).Marker), name)  == 0) {
					result = false;
					return result;
				}
			}
		}
		// Exhausted entries above i are trimmed to one, which is reused. For example, count 4 and
		// i 1 removes entries 3 and 2 and refills entry 1.
		if (FPushedList.getCount() != i) {
			while (!(FPushedList.getCount() - 1 <= i)) {
				((TPushedData)(FPushedList.getItem(FPushedList.getCount() - 1))).Free();
				FPushedList.removeAt(FPushedList.getCount() - 1);
			}
			d = (TPushedData)(FPushedList.getItem(FPushedList.getCount() - 1));
			d.Data = s;
			d.Marker = name;
			d.Pos = 0;
			d.LastPos = 0;
			d.StoredPos = 0;
		}
		else {
			d = new TPushedData();
			d.Data = s;
			d.Marker = name;
			d.Pos = 0;
			FPushedList.add_2(d);
		}
		// When fLast came from the codec, this rewinds to where it was read, so that character
		// returns once the pushed text is used up; nextChar then loads the first pushed character.
		setSPos(getLastPos());
		nextChar();
		return result;
	}

	/**
	 * Null or empty s writes nothing; otherwise chars are written one by one to the target chosen
	 * before the loop.
	 */
	public final void write(String s) {
		boolean toDoc = false;
		int i = 0;
		int fin = 0;
		toDoc = fOEnc == null;
		fin = (s == null ? 0 : s.length());
		if (fin < 1)
			return;
		for (i = 0; i <= fin - 1; i++) {
			if (toDoc)
				fDocEnc.writeChar(s.charAt(i + 1 - 1));
			else
				fOEnc.writeChar(s.charAt(i + 1 - 1));
		}
	}

	public final void write(char c) {
		if (fOEnc == null)
			fDocEnc.writeChar(c);
		else
			fOEnc.writeChar(c);
	}

	public final void writeTextElement(String s) {
		if (fOEnc == null)
			fDocEnc.writeTextElement(s);
		else
			fOEnc.writeTextElement(s);
	}

	/**
	 * Returns true only if at least one character was passed. At end of input the blank in fLast
	 * is kept rather than consumed.
	 */
	public final boolean skipBlank() {
		boolean result = false;
		result = false;
		while (SBXMLCore.isXMLblank(fLast) && !seof()) {
			nextChar();
			result = true;
		}
		return result;
	}

	public final void expectBlank() {
		if (!skipBlank())
			raiseExc("blanks expected");
	}

	/**
	 * A match consumes str; on mismatch checkFor has already restored the position before the
	 * exception is thrown.
	 */
	public final void expectString(String str) {
		if (!checkFor(str, false)) {
			{
				String[] tempVar = new String[1];
				system.fpc_initialize_array_unicodestring(tempVar,0);
				tempVar[0] = "";
				String[] tempVar2 = new String[3];
				system.fpc_initialize_array_unicodestring(tempVar2,0);
				tempVar2[0] = "got unexpected string instead of '";
				tempVar2[1] = str;
				tempVar2[2] = "'";
				system.fpc_unicodestr_concat_multi(tempVar,tempVar2);
				raiseExc(tempVar[0]);
			}
		}
	}

	/**
	 * Returns the text read before terminator s, and s must not be empty. bb holds the partial
	 * match and ps the positions of its characters. On a mismatch, leading chars are dropped from
	 * bb until it is again a prefix of s, so with "]]>" the input "]]]>" still matches. For "-->"
	 * and "ab-->c", the buffered "ab-->" is cut to "ab" and fLast is 'c'. With skip, the parser
	 * instead rewinds to the first '-'.
	 */
	public final String untilString(String s, boolean skip) {
		String result = "";
		boolean Over = false;
		int i = 0;
		String bb = "";
		int l = 0;
		int p = 0;
		int[] ps = new int[(s == null ? 0 : s.length()) + 1];
		i = 0;
		result = "";
		bb = "";
		p = -1;
		String[] tempVar = new String[1];
		system.fpc_initialize_array_unicodestring(tempVar,0);
		tempVar[0] = result;
		bufInit(tempVar);
		result = tempVar[0];
		l = (int)(getLastPos());
		Over = true;
		while (!(!Over)) {
			if (s.charAt(i + 1 - 1) == fLast) {
				ps[i] = (int)(getLastPos());
				if (i == 0)
					p = (int)(getLastPos());
				{
					String[] tempVar2 = new String[1];
					system.fpc_initialize_array_unicodestring(tempVar2,0);
					tempVar2[0] = bb;
					system.fpc_unicodestr_concat(tempVar2,bb,system.fpc_uchar_to_unicodestr(fLast));
					bb = tempVar2[0];
				}
				i++;
			}
			else if ((bb == null ? 0 : bb.length()) > 0) {
				ps[i] = (int)(getLastPos());
				{
					String[] tempVar3 = new String[1];
					system.fpc_initialize_array_unicodestring(tempVar3,0);
					tempVar3[0] = bb;
					system.fpc_unicodestr_concat(tempVar3,bb,system.fpc_uchar_to_unicodestr(fLast));
					bb = tempVar3[0];
				}
				while (!(!((bb == null ? 0 : bb.length()) > 0))) {
					bb = SBStrUtils.stringSubstring(bb, 2);
					System.arraycopy(ps, 1, ps, 0, i);
					if (SBStrUtils.stringStartsWith(s, bb))
						break;
					i--;
				}
				// Guards the case where bb was emptied and i was decremented once too often.
				if (i < 0)
					i = 0;
				if (i > 0)
					p = ps[0];
			}
			else
				i = 0;
			{
				String[] tempVar4 = new String[1];
				system.fpc_initialize_array_unicodestring(tempVar4,0);
				tempVar4[0] = result;
				bufAddChar(tempVar4, fLast);
				result = tempVar4[0];
			}
			if (seof()) {
				FLastCharUsed = true;
				Over = false;
				break;
			}
			nextChar();
			if ((s == null ? 0 : s.length()) > i)
				continue;
			Over = false;
		}
		{
			String[] tempVar5 = new String[1];
			system.fpc_initialize_array_unicodestring(tempVar5,0);
			tempVar5[0] = result;
			bufFlush(tempVar5);
			result = tempVar5[0];
		}
		if ((s == null ? 0 : s.length()) <= i) {
			{
				String[] tempVar6 = new String[1];
				system.fpc_initialize_array_unicodestring(tempVar6,0);
				tempVar6[0] = result;
				system.fpc_unicodestr_setlength(tempVar6,(result == null ? 0 : result.length()) - (s == null ? 0 : s.length()));
				result = tempVar6[0];
			}
			if (skip && (p > -1)) {
				setSPos(p);
				nextChar();
			}
		}
		else {
			setSPos(l);
			nextChar();
		}
		return result;
	}

	/**
	 * Like untilString but collects nothing. After a match fLast is the character after s, so
	 * "x?>y" with "?>" ends on 'y'. If s is not found, the parser rewinds to where it started.
	 */
	public final void untilStringSkip(String s) {
		int i = 0;
		String bb = "";
		int l = 0;
		bb = "";
		i = 0;
		l = (int)(getLastPos());
		while (true) {
			if (s.charAt(i + 1 - 1) != fLast) {
				if ((bb == null ? 0 : bb.length()) > 0) {
					{
						String[] tempVar = new String[1];
						system.fpc_initialize_array_unicodestring(tempVar,0);
						tempVar[0] = bb;
						system.fpc_unicodestr_concat(tempVar,bb,system.fpc_uchar_to_unicodestr(fLast));
						bb = tempVar[0];
					}
					while (!(!((bb == null ? 0 : bb.length()) > 0))) {
						bb = SBStrUtils.stringSubstring(bb, 2);
						if (SBStrUtils.stringStartsWith(s, bb))
							break;
						i--;
					}
					if (i < 0)
						i = 0;
				}
				else
					i = 0;
			}
			// Checked again after backtracking so that the current character can start or extend a
			// match.
			if (s.charAt(i + 1 - 1) == fLast) {
				{
					String[] tempVar2 = new String[1];
					system.fpc_initialize_array_unicodestring(tempVar2,0);
					tempVar2[0] = bb;
					system.fpc_unicodestr_concat(tempVar2,bb,system.fpc_uchar_to_unicodestr(fLast));
					bb = tempVar2[0];
				}
				i++;
			}
			if (seof()) {
				FLastCharUsed = true;
				break;
			}
			nextChar();
			if (!((s == null ? 0 : s.length()) > i))
				break;
		}
		if ((s == null ? 0 : s.length()) > i) {
			setSPos(l);
			nextChar();
		}
	}

	/**
	 * Bit i of mask marks candidate points[i] as still possible; the low byte of its length entry
	 * gives its length. Candidates fall out on a mismatch or on completion, and the last completed
	 * one, the longest, is returned, or -1. With candidates "<!" and "<!--" and input "<!-x", the
	 * result is "<!" and the parser rewinds so fLast is '-'.
	 */
	public final int checkForMulti(int[] points, boolean skip) {
		int result = 0;
		int i = 0;
		long lPos = 0;
		long pos = 0;
		int chPos = 0;
		int mask = 0;
		boolean flag = false;
		int L = 0;
		chPos = 1;
		L = (points != null ? points.length : 0);
		// Assumes fewer than 32 candidates; with none, the mask is 0 and -1 is returned after a
		// rewind.
		mask = (1 << L) - 1;
		result = -1;
		lPos = getLastPos();
		if (FPushedList != null) {
			for (i = 0; i <= (FPushedList.getCount() - 1); i++) {
				((TPushedData)(FPushedList.getItem(i))).StoredPos = ((TPushedData)(FPushedList.getItem(i))).LastPos;
			}
		}
		while (mask > 0) {
			flag = false;
			for (i = 0; i <= L - 1; i++) {
				if ((mask & (1 << i)) > 0) {
					if ((SBXMLCore.ExpectationLengthArray[points[i]] & 255) >= chPos && SBXMLCore.ExpectationsArray[points[i]].charAt(chPos - 1) == fLast) {
						flag = true;
						if ((SBXMLCore.ExpectationLengthArray[points[i]] & 255) == chPos) {
							mask = mask & ~(1 << i);
							result = points[i];
							pos = getSPos();
						}
					}
					else
						mask = mask & ~(1 << i);
				}
			}
			if (!flag)
				break;
			if (seof())
				break;
			chPos++;
			nextChar();
		}
		// Peeking or no match restores both the codec position and each pushed entry's offset
		// saved above, then re-reads the starting character.
		if (skip || (result == -1)) {
			setSPos(lPos);
			if (FPushedList != null) {
				for (i = 0; i <= (FPushedList.getCount() - 1); i++) {
					((TPushedData)(FPushedList.getItem(i))).Pos = ((TPushedData)(FPushedList.getItem(i))).StoredPos;
				}
			}
			nextChar();
		}
		else {
			if (result >= 0) {
				// Only when characters past the match were read is the position reset, so that
				// fLast is the first character after the match.
				if (getLastPos() > pos) {
					setSPos(pos);
					nextChar();
				}
			}
		}
		return result;
	}

	/**
	 * True only when every char of s matches in turn, and an empty s gives false. With skip the
	 * input is only peeked at; otherwise a match leaves fLast on the character after s.
	 */
	public final boolean checkFor(String s, boolean skip) {
		boolean result = false;
		int i = 0;
		long l2 = 0;
		if (FPushedList != null) {
			for (i = 0; i <= (FPushedList.getCount() - 1); i++) {
				((TPushedData)(FPushedList.getItem(i))).StoredPos = ((TPushedData)(FPushedList.getItem(i))).LastPos;
			}
		}
		i = 0;
		l2 = getLastPos();
		result = false;
		for (i = 1; i <= (s == null ? 0 : s.length()); i++) {
			result = false;
			if (s.charAt(i - 1) == fLast) {
				// At end of input a match counts only if this is the final char of s;
				// FLastCharUsed then marks it as consumed.
				if (seof()) {
					if ((s == null ? 0 : s.length()) == i) {
						FLastCharUsed = true;
						result = true;
					}
					break;
				}
				else
					result = true;
			}
			else
				break;
			nextChar();
		}
		if (skip || !result) {
			setSPos(l2);
			if (FPushedList != null) {
				for (i = 0; i <= (FPushedList.getCount() - 1); i++) {
					((TPushedData)(FPushedList.getItem(i))).Pos = ((TPushedData)(FPushedList.getItem(i))).StoredPos;
				}
			}
			nextChar();
		}
		return result;
	}

	/**
	 * Collects characters while scanfunc accepts them; the first rejected character stays in
	 * fLast. At end of input the last accepted char is included.
	 */
	public final String getWhile(TElXMLValidationFunc scanfunc) {
		String result = "";
		String[] tempVar = new String[1];
		system.fpc_initialize_array_unicodestring(tempVar,0);
		tempVar[0] = "";
		bufInit(tempVar);
		result = tempVar[0];
		while (scanfunc.invoke(fLast)) {
			{
				String[] tempVar2 = new String[1];
				system.fpc_initialize_array_unicodestring(tempVar2,0);
				tempVar2[0] = result;
				bufAddChar(tempVar2, fLast);
				result = tempVar2[0];
			}
			if (seof()) {
				FLastCharUsed = true;
				break;
			}
			nextChar();
		}
		String[] tempVar3 = new String[1];
		system.fpc_initialize_array_unicodestring(tempVar3,0);
		tempVar3[0] = result;
		bufFlush(tempVar3);
		result = tempVar3[0];
		return result;
	}

	/**
	 * Continues while fLast shares any bit with flags in the character table.
	 */
	public final String getWhile(int flags) {
		String result = "";
		String[] tempVar = new String[1];
		system.fpc_initialize_array_unicodestring(tempVar,0);
		tempVar[0] = "";
		bufInit(tempVar);
		result = tempVar[0];
		while ((flags & SBXMLCore.XMLCharProps[fLast]) > 0) {
			{
				String[] tempVar2 = new String[1];
				system.fpc_initialize_array_unicodestring(tempVar2,0);
				tempVar2[0] = result;
				bufAddChar(tempVar2, fLast);
				result = tempVar2[0];
			}
			if (seof()) {
				FLastCharUsed = true;
				break;
			}
			nextChar();
		}
		String[] tempVar3 = new String[1];
		system.fpc_initialize_array_unicodestring(tempVar3,0);
		tempVar3[0] = result;
		bufFlush(tempVar3);
		result = tempVar3[0];
		return result;
	}

	/**
	 * Collects characters until scanfunc accepts one; that character stays in fLast and is not
	 * included.
	 */
	public final String getUntil(TElXMLValidationFunc scanfunc) {
		String result = "";
		String[] tempVar = new String[1];
		system.fpc_initialize_array_unicodestring(tempVar,0);
		tempVar[0] = "";
		bufInit(tempVar);
		result = tempVar[0];
		while (!(scanfunc.invoke(fLast))) {
			{
				String[] tempVar2 = new String[1];
				system.fpc_initialize_array_unicodestring(tempVar2,0);
				tempVar2[0] = result;
				bufAddChar(tempVar2, fLast);
				result = tempVar2[0];
			}
			if (seof()) {
				FLastCharUsed = true;
				break;
			}
			nextChar();
		}
		String[] tempVar3 = new String[1];
		system.fpc_initialize_array_unicodestring(tempVar3,0);
		tempVar3[0] = result;
		bufFlush(tempVar3);
		result = tempVar3[0];
		return result;
	}

	public final String getUntil(int flags) {
		String result = "";
		String[] tempVar = new String[1];
		system.fpc_initialize_array_unicodestring(tempVar,0);
		tempVar[0] = "";
		bufInit(tempVar);
		result = tempVar[0];
		while ((flags & SBXMLCore.XMLCharProps[fLast]) == 0) {
			{
				String[] tempVar2 = new String[1];
				system.fpc_initialize_array_unicodestring(tempVar2,0);
				tempVar2[0] = result;
				bufAddChar(tempVar2, fLast);
				result = tempVar2[0];
			}
			if (seof()) {
				FLastCharUsed = true;
				break;
			}
			nextChar();
		}
		String[] tempVar3 = new String[1];
		system.fpc_initialize_array_unicodestring(tempVar3,0);
		tempVar3[0] = result;
		bufFlush(tempVar3);
		result = tempVar3[0];
		return result;
	}

	/**
	 * Advances to the first character scanfunc accepts, collecting nothing.
	 */
	public final void getUntilSkip(TElXMLValidationFunc scanfunc) {
		while (!(scanfunc.invoke(fLast))) {
			if (seof()) {
				FLastCharUsed = true;
				break;
			}
			nextChar();
		}
	}

	public final void getUntilSkip(int flags) {
		while ((flags & SBXMLCore.XMLCharProps[fLast]) == 0) {
			if (seof()) {
				FLastCharUsed = true;
				break;
			}
			nextChar();
		}
	}

	/**
	 * Succeeds only when fLast may start a token. On failure nothing is consumed and scratch is
	 * unchanged.
	 */
	public final boolean getNMtok(String[] scratch) {
		boolean result = false;
		result = false;
		if (SBXMLCore.isXMLnmtok1(fLast)) {
			scratch[0] = system.fpc_uchar_to_unicodestr(fLast);
			nextChar();
			{
				String[] tempVar = new String[1];
				system.fpc_initialize_array_unicodestring(tempVar,0);
				tempVar[0] = scratch[0];
				system.fpc_unicodestr_concat(tempVar,scratch[0],getWhile(128));
				scratch[0] = tempVar[0];
			}
			result = true;
		}
		return result;
	}


	/**
	 * Stale while characters are being read from pushed entries, since nextChar only updates it on
	 * codec reads.
	 */
	public long getLastPos() {
		long Result = 0;
		Result = fLastPos;
		return Result;
	}


	public char getLast() {
		char Result = (char)0;
		Result = fLast;
		return Result;
	}


	public boolean getNormalizeNEL() {
		boolean Result = false;
		Result = FNormalizeNEL;
		return Result;
	}

	/**
	 * Affects only characters read after the change.
	 */
	public void setNormalizeNEL(boolean Value) {
		FNormalizeNEL = Value;
	}


	public TElXMLCodec getOEnc() {
		TElXMLCodec Result = null;
		Result = fOEnc;
		return Result;
	}

	/**
	 * Passing null routes later writes back to the document codec.
	 */
	public void setOEnc(TElXMLCodec Value) {
		fOEnc = Value;
	}

	/**
	 * Leaves every field at its Java default, including null fDoc and fDocEnc.
	 */
	public TElXMLParser() {
	}

	public static void fpc_init_typed_consts_helper() {
	}

}
