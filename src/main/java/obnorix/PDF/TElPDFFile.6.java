package obnorix.PDF;

import java.util.Collections;
import org.freepascal.rtl.TObject;
import org.freepascal.rtl.system;

import obnorix.Base.ArrayList;
import obnorix.Base.SBBaseClasses;
import obnorix.Base.SBConstants;
import obnorix.Base.SBStrUtils;
import obnorix.Base.SBUtils;
import obnorix.Base.SBZlib;
import obnorix.Base.TByteArrayConst;
import obnorix.Base.TElMemoryStream;
import obnorix.Base.TElStream;
import obnorix.Base.TSBZLibOutputFunc;
import obnorix.Base.TZlibContext;

public class TElPDFFile extends TObject
{
	/**
	 * Set when the document header or the binary marker comment looks malformed.
	 */
	protected boolean FPromptReassemble;
	/**
	 * Indicates whether XRef Rebuild routine was run previously.
	 */
	protected boolean FXRefRebuilded;
	/**
	 * XRef-stream object.
	 */
	protected TElPDFObject FXRefStreamObj;
	/**
	 * Document version.
	 */
	protected int fVersion;
	/**
	 * Top-level object references of the document.
	 */
	protected TElPDFArray fRoot;
	/**
	 * Cross-reference entries.
	 */
	protected TElPDFXRefs FXrefs;
	/**
	 * Buffer for Zlib output - used by decompression.
	 */
	protected byte[] FZlibOutputBuf;
	/**
	 * When set, objects stored in object streams are not loaded.
	 */
	protected boolean FSkipObjLoadingFromObjStream;

	/**
	 * Read document version from stream.
	 * The version is kept as major * 100 + minor, a one-digit minor being scaled by 10.
	 */
	protected final void readDocumentVersion(final TElStream stream)
	{
		String s = "";
		byte[][] arr = null;
		TElPDFObject obj = null;
		byte[] data;
		int p, dummy_int;

		stream.setPosition(0);
		fVersion = 0;
		obj = read1Obj(stream);
		try
		{
			if (!(obj instanceof TElPDFComment))
				{
				FPromptReassemble = true;
				dummy_int = 0;
			}
			else
			{
				s = SBStrUtils.stringTrim(SBUtils.stringOfBytes(((TElPDFComment)obj).getComment()));
				if (!SBStrUtils.stringStartsWith(s, "PDF-"))
				{
					FPromptReassemble = true;
					dummy_int = 2;
				}
				else
				{
					// The first five characters ("PDF-" plus one more) are dropped here, so the
					// substring index appears to be one-based; the split point p is found within
					// what remains.
					s = SBStrUtils.stringSubstring(s, 5);
					p = SBStrUtils.stringIndexOf(s, (char)46);
					if (p >= 1)
					{
						try
						{
							// With nothing after the dot the minor stays 0, so "2." yields 200.
							if ((s != null? s.length() : 0) > p)
								fVersion = SBStrUtils.strToInt(SBStrUtils.stringSubstring(s, p + 1));
							// A one-digit minor is scaled so "1.4" gives 140 and "1.10" gives 110
							// once the major is added below.
							if (fVersion < 10) fVersion *= 10;
							fVersion += 100 * SBStrUtils.strToInt(SBStrUtils.stringSubstring(s, 1, p - 1));
						}
						catch (Exception  e)
						{
							if (SBBaseClasses.defaultExceptionHandler(e)) throw e;
							fVersion = 0;
							FPromptReassemble = true;
						}

					}
					else
						fVersion = 100 * SBStrUtils.strToIntDef(s, 0);
					try
					{
						obj = read1Obj(stream);
					}
					catch (Exception  e)
					{
						if (SBBaseClasses.defaultExceptionHandler(e)) throw e;
						obj = null;
						FPromptReassemble = true;
					}

					// The second line is expected to be a comment of bytes at or above 128 (line
					// breaks allowed); anything else only flags the header as malformed and does
					// not stop loading.
					if (!(obj instanceof TElPDFComment))
						FPromptReassemble = true;
					else
					{
						data = ((TElPDFComment)obj).getComment();
						// Fewer than four bytes flags the header, but the byte check below still
						// runs.
						if ((data != null? data.length : 0) < 4) FPromptReassemble = true;
						dummy_int = (data != null? data.length : 0) - 1;
						int i = 0;
						if (dummy_int >= i)
						{
							do
							{
								i++;
								p = (data[i - 1] & 255);
								if ((p < 128) && (p != 10) && (p != 13)) {FPromptReassemble = true; break;}
							} while (!(dummy_int < i));
						}
						arr = new byte[][] { data };
						SBUtils.releaseArray(arr);
						data = arr[0];
					}
					dummy_int = 0;
				}
			}
		}
		finally
		{
			String[] sHolder = new String[] { s };
			SBUtils.releaseString(sHolder);
			s = sHolder[0];
		}
	}

	/**
	 * Loads object by reference using cross-reference table (assuming xref table has already been loaded).
	 * Use FSkipObjLoadingFromObjStream to omit searching objects within object streams.
	 * If FXRefRebuilded is set, parse errors are rethrown instead of rebuilding the xref table and retrying.
	 */
	protected final TElPDFIndirect loadObjByRef(final TElStream stream, int objN, int genN)
	{
		TElPDFIndirect obj = null;
		int i, newObjN, newGenN;
		long p, offPos;
		TElPDFObject tmp;

		try
		{
			i = FXrefs.find(objN, genN);
			if (i >= 0)
			{
				// entries of any other type than 0 are stored in object streams
				if (FXrefs.getXRefs(i).FEntryType.fpcOrdinal() == 0)				{
					p = FXrefs.getXRefs(i).Ofs;
					// An offset of 0 or one past the stream end leaves the result null without
					// raising a parse error.
					if ((p > 0) && (stream.getLength() > p)) {
					offPos = stream.getPosition();
					stream.setPosition(p);
					tmp = read1Obj(stream);
					if (!(tmp instanceof TElPDFReal) || !((TElPDFReal)tmp).getIsInt()) throw new EElPDFParseError(720908, "Indirect object expected");
					newObjN = (int)((TElPDFReal)tmp).getIntValue();
					tmp = read1Obj(stream);
					if (!(tmp instanceof TElPDFReal) || !((TElPDFReal)tmp).getIsInt()) throw new EElPDFParseError(720908, "Indirect object expected");
					newGenN = (int)((TElPDFReal)tmp).getIntValue();
					// A header at the xref offset naming another object means the table is stale,
					// so this error triggers the rebuild path.
					if ((objN != newObjN) || (genN != newGenN)) throw new EElPDFParseError(720918, "Possible error in Xref table: indirect expected %d:%d, got %d:%d", objN, genN, newObjN, newGenN);
					tmp = read1Obj(stream);
					if ((!(tmp instanceof TElPDFIndirect))) throw new EElPDFParseError(720908, "Indirect object expected");
					obj = (TElPDFIndirect)tmp;
					obj.fObjN = objN;
					obj.fGenN = genN;
					// The parent is cleared because the object is attached to the tree by the
					// caller.
					obj.getObj().FParent = null; // will set the parent properly when putting onto the tree
					// The caller's stream position is restored so loading by reference does not
					// disturb an ongoing parse.
					stream.setPosition(offPos);}
				 } else {
					if (!FSkipObjLoadingFromObjStream)
						obj = loadObjFromObjStream(objN, FXrefs.getXRefs(i).FStreamObj, FXrefs.getXRefs(i).FStreamIndex);
				}
			}
		}
		catch (Exception  ex)
		{
			// Errors other than parse or silent errors are never turned into a rebuild.
			if (SBBaseClasses.defaultExceptionHandler(ex) || !((ex instanceof EElPDFParseError) || (ex instanceof EElPDFSilentError))) throw ex;
			// Only one rebuild is attempted; once the table has been rebuilt the error propagates,
			// which stops the retry below from recursing without end.
			if (FXRefRebuilded) throw ex;
			rebuildXRef(stream);
			obj = loadObjByRef(stream, objN, genN);
		}

		return obj;
	}

	/**
	 * Loads object stored in object stream (assigning its number as streamobjnumber_index).
	 */
	protected final TElPDFIndirect loadObjFromObjStream(int objN, int streamObjN, int streamObjIndex)
	{
		try
		{
			TElPDFIndirect result = null;
			TElPDFIndirect loaded;
			TElPDFStream obj;
			int N, first, i, j;
			String filter;
			TElMemoryStream stm = null;
			TZlibContext zcontext = new TZlibContext();
			TElPDFObject tmpobj;
			TElPDFRef ref;

			// The containing stream is looked up with generation 0.
			ref = ((TElPDFRefSortedArray)(fRoot)).find(streamObjN, 0);
			if ((ref == null) || (ref.getObj() == null) || !(ref.getObj().getObj() instanceof TElPDFStream)) 
				return result;

			obj = (TElPDFStream)ref.getObj().getObj();
			// Decompressed data, numbers and loaded objects are cached on the stream object, so
			// each object stream is parsed only once.
			if ((obj.FDecompressed != null ? obj.FDecompressed.length : 0) == 0)
			{
				// if ObjStm is not decompressed, decompress.
				if (SBUtils.compareStr(SBPDFCore.getNameObjectFromDictionary(obj.getDict(), "Type", "", true), "ObjStm") != 0) 
					throw new EElPDFError(720903, "Invalid object stream");
				N = SBPDFCore.getIntObjectFromDictionary(obj.getDict(), "N", 0, true);
				first = SBPDFCore.getIntObjectFromDictionary(obj.getDict(), "First", 0, true);
				filter = SBPDFCore.getNameObjectFromDictionary(obj.getDict(), "Filter", "", false);
				// Filter may be an array; only its first name is used, and any other filter leaves
				// the raw bytes in place.
				if ((filter != null? filter.length() : 0) == 0) {
					tmpobj = obj.getDict().getItemByName("Filter");
					if (tmpobj instanceof TElPDFArray && ((TElPDFArray)tmpobj).getCount() > 0)
						tmpobj = ((TElPDFArray)tmpobj).getItems(0);
					if (tmpobj instanceof TElPDFName)
						filter = ((TElPDFName)tmpobj).getName(); 
				}

				if (SBUtils.compareStr(filter, "FlateDecode") == 0)
				{
					SBZlib.initializeDecompressionEx(zcontext, true);
					try
					{
						// handleZlibOutput is expected to append to this buffer, so it must be
						// empty before decompression starts.
						FZlibOutputBuf = new byte[0];
						byte[] compressed = obj.getStream();
						Class[] cs = new Class[3];
						cs[0] = Class.forName("[B");
						cs[1] = int.class;
						cs[2] = TObject.class;
						SBZlib.decompressEx(zcontext, compressed, (compressed != null? compressed.length : 0), new TSBZLibOutputFunc(this, "handleZlibOutput", cs), null);
					}
					finally
					{
						SBZlib.finalizeDecompressionEx(zcontext);
					}

				} else FZlibOutputBuf = obj.getStream();

				obj.FDecompressed = FZlibOutputBuf;

				stm = new TElMemoryStream();
				try
				{
					stm.write(FZlibOutputBuf, 0, (FZlibOutputBuf != null? FZlibOutputBuf.length : 0));
					stm.setPosition(0);
					int dataLen = (FZlibOutputBuf != null? FZlibOutputBuf.length : 0);
					// N and First are bounded by the decoded length so a bad dictionary cannot
					// size huge arrays or seek outside the data.
					if ((N < 0) || (N > dataLen) || (first < 0) || (first > dataLen)) throw new EElPDFError(720903, "Invalid object stream");
					obj.FObjNumbers = (int[])system.fpc_setlength_dynarr_generic(obj.FObjNumbers, new int[N], false, true);
					obj.FObjOffsets = (int[])system.fpc_setlength_dynarr_generic(obj.FObjOffsets, new int[N], false, true);
					i = 0;
					if (N - 1 >= i)
					{
						do
						{
							i++;
							tmpobj = read1Obj(stm);
							if ((!(tmpobj instanceof TElPDFReal)) || (!((TElPDFReal)tmpobj).getIsInt())) throw new EElPDFError(720903, "Invalid object stream");
							obj.FObjNumbers[i - 1] = (int)((TElPDFReal)tmpobj).getIntValue();
							tmpobj = read1Obj(stm);
							if ((!(tmpobj instanceof TElPDFReal)) || (!((TElPDFReal)tmpobj).getIsInt())) throw new EElPDFError(720903, "Invalid object stream");
							obj.FObjOffsets[i - 1] = (int)((TElPDFReal)tmpobj).getIntValue();
						} while (!(N - 1 < i));
					}
					obj.FObjs = (TElPDFObject[])system.fpc_setlength_dynarr_generic(obj.FObjs, new TElPDFObject[N], false, true);
					i = 0;
					if ((obj.FObjs != null? obj.FObjs.length : 0) - 1 >= i)
					{
						do
						{
							i++;
							// Slots stay null for entries whose offset is out of range or whose
							// object is absent, so the lookup below may return null.
							obj.FObjs[i - 1] = null;
						} while (!((obj.FObjs != null? obj.FObjs.length : 0) - 1 < i));
					}
					i = 0;
					if ((obj.FObjNumbers != null? obj.FObjNumbers.length : 0) - 1 >= i)
					{
						do
						{
							i++;
							// Offsets are relative to First and summed as long so a large offset
							// cannot wrap into a valid position.
							long objPos = (long)first + obj.FObjOffsets[i - 1];
							if ((obj.FObjOffsets[i - 1] >= 0) && (objPos < dataLen))
							{
								stm.setPosition(objPos);
								tmpobj = read1Obj(stm);
							}
							else
								tmpobj = null;
							if (tmpobj != null)
							{
								// Objects from a compressed stream carry no trailing whitespace,
								// so a newline is added for later serialization.
								if (!((tmpobj.sp_after != null? tmpobj.sp_after.length : 0) != 0)) tmpobj.sp_after = SBUtils.bytesOfString(getNewLine());
								loaded = new TElPDFIndirect(this);
								loaded.fObjN = obj.FObjNumbers[i - 1];
								loaded.fGenN = 0;
								loaded.fObj = tmpobj;
								loaded.FCompressed = true;
								loaded.FStreamObjNumber = streamObjN;
								// The slot index is kept so the object can be addressed as stream
								// number plus index.
								loaded.FStreamObjIndex = i - 1;
								tmpobj.FParent = loaded;
								obj.FObjs[i - 1] = loaded;
							}
						} while (!((obj.FObjNumbers != null? obj.FObjNumbers.length : 0) - 1 < i));
					}
				}
				finally
				{
					Object[] stmHolder = new Object[] { stm };
					SBUtils.freeAndNil(stmHolder);
					stm = (TElMemoryStream)stmHolder[0];
				}

			}

			i = 0;
			if ((obj.FObjNumbers != null? obj.FObjNumbers.length : 0) - 1 >= i)
			{
				do
				{
					i++;
					// Lookup is by object number only; the first matching slot wins.
					if (obj.FObjNumbers[i - 1] == objN) 
						return (TElPDFIndirect)obj.FObjs[i - 1];
				} while (!((obj.FObjNumbers != null? obj.FObjNumbers.length : 0) - 1 < i));
			}

			return result;
		}
		catch (Throwable undeclared)
		{
			throw rethrow$(undeclared);
		}
	}

	/**
	 * Removes refs whose xref entry shares its offset with another entry
	 * but does not match the object header found at that offset.
	 */
	protected final void verifyRefObjs(final TElStream stream)
	{
		long p;
		TElPDFObject tmp;
		// Only entries of type 0, which have a file offset, are checked; entries in object streams
		// are ignored.
		ArrayList xrs = new ArrayList(FXrefs.FEntries.getCount());
		int i, newObjN, newGenN2, lastObjN, lastGenN;
		long xrsPos, lastOfs;
		TElPDFRef refObj;

		try
		{
			i = 0;
			if (FXrefs.FEntries.getCount() - 1 >= i)
			{
				do
				{
					i++;
					if (FXrefs.getXRefs(i - 1).FEntryType.fpcOrdinal() == 0) 
						xrs.add_2(FXrefs.FEntries.getItem(i - 1));
				} while (!(FXrefs.FEntries.getCount() - 1 < i));
			}
			// Sorting by offset places entries that share an offset next to each other, so only
			// neighbours need comparing.
			Collections.sort(xrs, new TXrefSortByOfs());
			lastOfs = -1;
			lastObjN = 0;
			lastGenN = 0;
			i = 0;
			if (xrs.getCount() - 1 >= i)
			{
				do
				{
					i++;
					p = ((TElPDFXrefEntry)xrs.getItem(i - 1)).Ofs;
					if ((p > 0) && (stream.getLength() > p) && ((i - 1 > 0) && (((TElPDFXrefEntry)xrs.getItem(i - 1-1)).Ofs == p) || (xrs.getCount() - 1 > i - 1) && (((TElPDFXrefEntry)xrs.getItem(i - 1+1)).Ofs == p)))
					{
						// The header at a shared offset is read once and reused for the following
						// neighbours with the same offset.
						if (lastOfs == p)
						{
							newObjN = lastObjN;
							newGenN2 = lastGenN;
						}
						else
						{
							xrsPos = stream.getPosition();
							stream.setPosition(p);
							tmp = read1Obj(stream);
							if ((!(tmp instanceof TElPDFReal)) || (!((TElPDFReal)tmp).getIsInt())) throw new EElPDFParseError(720908, "Indirect object expected");
							newObjN = (int)((TElPDFReal)tmp).getIntValue();
							tmp = read1Obj(stream);
							if ((!(tmp instanceof TElPDFReal)) || (!((TElPDFReal)tmp).getIsInt())) throw new EElPDFParseError(720908, "Indirect object expected");
							newGenN2 = (int)((TElPDFReal)tmp).getIntValue();
							stream.setPosition(xrsPos);
							lastOfs = p;
							lastObjN = newObjN;
							lastGenN = newGenN2;
						}
						if ((((TElPDFXrefEntry)xrs.getItem(i - 1)).ObjN != newObjN) || (((TElPDFXrefEntry)xrs.getItem(i - 1)).GenN != newGenN2))
						{
							refObj = findObj(((TElPDFXrefEntry)xrs.getItem(i - 1)).ObjN, ((TElPDFXrefEntry)xrs.getItem(i - 1)).GenN);
							// Every entry that disagrees with the header at its offset is dropped,
							// keeping only the one the file content actually names.
							if (refObj != null) fRoot.remove(refObj);
						}
					}
				} while (!(xrs.getCount() - 1 < i));
			}
		}
		finally
		{
			Object[] xrsHolder = new Object[] { xrs };
			SBUtils.freeAndNil(xrsHolder);
			xrs = (ArrayList)xrsHolder[0];
		}

	}

	protected final void writeXrefTable(final TElStream stream, final ArrayList entries, boolean writeAllAsSingle, boolean skipStartXref)
	{
		$SBPDFCore$$_fpc_nestedvars$514 xws = new $SBPDFCore$$_fpc_nestedvars$514();
		byte[] arr = null;
		String str = "";
		int str_len, xref_offs;
		TXrefSortByGen sortByGen; 
		TXrefSortByObj sortByObj;
		TElPDFObject trailerTemp = null;
		long firstPos, currPos;

		xws.f = stream;
		xws.ar = entries;
		// The startxref value written at the end must point to the "xref" keyword, so the position
		// is taken before writing it.
		xref_offs = (int)xws.f.getPosition();
		arr = SBUtils.bytesOfString("xref\r\n");
		SBPDFCore.writeArr(xws.f, arr);
		SBUtils.releaseArray(new byte[][] { arr });
		arr = null;
		firstPos = xws.f.getPosition();

		if (!writeAllAsSingle)
		{
			// write as separate subsections
			sortByGen = new TXrefSortByGen();
			// Entries must be ordered so that consecutive object numbers follow each other for
			// runs to be detected.
			Collections.sort(xws.ar, sortByGen);

			int cnt = 1;
			int start = 1;
			// str_len holds the object number of the last entry of the open run, 0 if none is open
			str_len = 0;
			while (xws.ar.getCount() >= cnt)
			{
				if (str_len != 0)
				{
					// A run continues only while numbers increase by exactly one; for example
					// 3,4,5,9 gives subsections 3-5 and 9.
					if (str_len + 1 == ((TElPDFXrefEntry)xws.ar.getItem(cnt - 1)).ObjN)
					{
						str_len++;
						cnt++;
					}
					else
					{
						str_len = 0;

						// write the finished run; the current entry starts a new run on the next pass
						$writeXrefTable$1572$writeSubsection(xws, start - 1, cnt - 1 - 1);
					}
				}
				else
				{
					str_len = ((TElPDFXrefEntry)xws.ar.getItem(cnt - 1)).ObjN;
					start = cnt;
					cnt++;
				}


			}
			// The last run is still open when the loop ends and must be flushed here.
			if (str_len != 0)
				$writeXrefTable$1572$writeSubsection(xws, start - 1, cnt - 1 - 1);
		}
		else
		{
			// write everything as single subsection 0..maxindex
			sortByObj = new TXrefSortByObj();
			Collections.sort(xws.ar, sortByObj);

			int i = 0;
			TElPDFXrefEntry ent1a, ent1b;
			// remove older versions
			while (xws.ar.getCount() - 1 > i)
			{
				ent1a = (TElPDFXrefEntry)(xws.ar.getItem(i));
				ent1b = (TElPDFXrefEntry)(xws.ar.getItem(i + 1));
				// After sorting by object number duplicates are adjacent; the entry with the
				// higher generation is kept.
				if (ent1b.ObjN == ent1a.ObjN)
				{
					if (ent1b.GenN > ent1a.GenN)
						xws.ar.removeAt(i);
					else
						xws.ar.removeAt(i + 1);
				}
				else i++;

			}
			$writeXrefTable$1572$writeAllAsASingleSection(xws);

			// fixing /XRefStm reference
			trailerTemp = getTrailer().getItemByName("XRefStm");
			if ((trailerTemp != null) && (trailerTemp instanceof TElPDFReal))
			{
				// /XRefStm is updated to the xref stream's offset, or removed when there is no
				// such stream, so the trailer never points to a stale offset.
				if (FXRefStreamObj == null)
					getTrailer().removeItemByName("XRefStm");
				else ((TElPDFReal)trailerTemp).setIntValue(FXRefStreamObj.FOffset);
			}
		}
		// if no subsection was written, write an empty one
		currPos = xws.f.getPosition();

		// An xref section must contain at least one subsection header, so "0 0" is written when
		// nothing was emitted.
		if (currPos == firstPos)
		{
			arr = SBUtils.bytesOfString("0 0\r\n");
			SBPDFCore.writeArr(xws.f, arr);
			SBUtils.releaseArray(new byte[][] { arr });
			arr = null;
		}

		// writing trailer
		arr = SBUtils.bytesOfString("trailer\r\n");
		SBPDFCore.writeArr(xws.f, arr);
		SBUtils.releaseArray(new byte[][] { arr });
		arr = null;

		SBPDFCore.writeArr(xws.f, getTrailer().getData());

		// writing start xref
		if (!skipStartXref)
		{
			str = "\r\nstartxref\r\n";
			arr = SBUtils.bytesOfString(str);
			SBPDFCore.writeArr(xws.f, arr);
			SBUtils.releaseArray(new byte[][] { arr });
			arr = null;
			SBUtils.releaseString(new String[] { str });

			arr = SBUtils.bytesOfString(SBStrUtils.intToStr(xref_offs));
			SBPDFCore.writeArr(xws.f, arr);
			SBUtils.releaseArray(new byte[][] { arr });
			arr = null;

			// end of trailer
			arr = SBUtils.bytesOfString("\r\n%%EOF");
			SBPDFCore.writeArr(xws.f, arr);
			SBUtils.releaseArray(new byte[][] { arr });
			arr = null;
		}

		SBPDFCore.writeArr(xws.f, TByteArrayConst.assign(SBConstants.CRLFByteArray));
	}

}
