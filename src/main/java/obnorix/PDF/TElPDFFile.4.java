package obnorix.PDF;

import org.freepascal.rtl.TObject;
import org.freepascal.rtl.system;
import obnorix.Base.SBStrUtils;
import obnorix.Base.SBUtils;
import obnorix.Base.TElStream;

public class TElPDFFile extends TObject 
{
	protected TElStream fStream;
	protected TElPDFArray fRoot;
	protected TElPDFDictionary fTrailer;
	protected TElPDFXRefs FXrefs;
	
	// Reads a cross-reference section (optionally starting at "xref") together with its trailer
	public static final TElPDFXRef $read1Obj$1538$readXref($SBPDFCore$$_fpc_nestedvars$504 __frame__, boolean fromTrailer)
	{
		byte[][] bb = new byte[][] { new byte[0] };
		byte[][] bs = new byte[][] { new byte[0] };
		TElPDFXRef result = null;
		TElPDFObject trailer = null;
		int[] pe = new int[] { 0 };
		int sz = (int)0;

		// The buffer starts with 128 bytes; pe tracks how many are used, and normB trims the
		// result to pe[0] bytes.
		bb[0] = (byte[])system.fpc_setlength_dynarr_generic(bb[0], new byte[128], false, true);
		try {
			if (fromTrailer) 
			{
				SBPDFCore.addB(bb, pe, SBUtils.bytesOfString("xref"));
				SBPDFCore.addB(bb, pe, $read1Obj$1538$getWhile(__frame__, new fcnd (SBPDFCore.class, "cndSps", new Class[] { byte.class }), true, null));
				do 
				{
					bs[0] = $read1Obj$1538$getWhile(__frame__, new fcnd (SBPDFCore.class, "cndNsps", new Class[] { byte.class }), true, null);
					// A token that parses as an integer opens a subsection header (first object
					// number, then entry count); the first non-integer token ends the loop and
					// must be "trailer".
					if (SBStrUtils.strToIntDef(SBUtils.stringOfBytes(bs[0]), -1) != -1) 
					{
						SBPDFCore.addB(bb, pe, bs[0]);
						SBPDFCore.addB(bb, pe, $read1Obj$1538$getWhile(__frame__, new fcnd (SBPDFCore.class, "cndSps", new Class[] { byte.class }), true, null));
						bs[0] = $read1Obj$1538$getWhile(__frame__, new fcnd (SBPDFCore.class, "cndNsps", new Class[] { byte.class }), true, null);
						SBPDFCore.addB(bb, pe, bs[0]);
						SBPDFCore.addB(bb, pe, $read1Obj$1538$getWhile(__frame__, new fcnd (SBPDFCore.class, "cndSps", new Class[] { byte.class }), true, null));
						// The second header number is the entry count, and exactly that many lines
						// are copied. For example "0 6" copies six entry lines, and a negative
						// count is rejected.
						sz = SBStrUtils.strToIntDef(SBUtils.stringOfBytes(bs[0]), -1);
						if (sz < 0) 
						{
							throw new EElPDFParseError(720901, "Invalid reference table");
						}
						for ( ; sz > 0; sz--)
						{
							SBPDFCore.addB(bb, pe, $read1Obj$1538$getWhile(__frame__, new fcnd (SBPDFCore.class, "cndNeol", new Class[] { byte.class }), true, null));
							SBPDFCore.addB(bb, pe, $read1Obj$1538$getWhile(__frame__, new fcnd (SBPDFCore.class, "cndSps", new Class[] { byte.class }), true, null));
						}
					}
				} while (!(SBStrUtils.strToIntDef(SBUtils.stringOfBytes(bs[0]), -1) == -1));
				SBPDFUtils.trimArray(bs);
				if (!SBPDFCore.arrCmp(bs[0], SBUtils.bytesOfString("trailer"))) 
				{
					throw new EElPDFParseError(720901, "Invalid reference table");
				}
				SBPDFCore.addB(bb, pe, bs[0]);
			} else 
			{
				SBPDFCore.addB(bb, pe, SBUtils.bytesOfString("trailer"));
			}
			SBPDFCore.addB(bb, pe, $read1Obj$1538$getWhile(__frame__, new fcnd (SBPDFCore.class, "cndSps", new Class[] { byte.class }), true, null));
			// Steps back one byte, since the last whitespace scan reads one byte past the run and
			// read1Obj must start on that byte, the opening of the trailer dictionary.
			__frame__.f.setPosition(__frame__.f.getPosition() - 1L);
			trailer = __frame__.$self.read1Obj(__frame__.f);
			if (trailer != null) 
			{
				if (!(trailer instanceof TElPDFDictionary)) 
				{
					throw new EElPDFParseError(720901, "Invalid reference table");
				}
				// Pulls the byte after the dictionary into the shared one-byte buffer; a short
				// read only raises eof so the startxref scan below can stop.
				if (__frame__.f.read(__frame__.c, 0, 1) != 1) 
				{
					__frame__.eof = true;
				}
				SBPDFCore.addB(bb, pe, trailer.getData());
				SBPDFCore.addB(bb, pe, trailer.getAfter());
				SBPDFCore.addB(bb, pe, $read1Obj$1538$getWhile(__frame__, new fcnd (SBPDFCore.class, "cndSps", new Class[] { byte.class }), true, null));
				// Skips tokens until "startxref" or end of input, so anything between the trailer
				// dictionary and that keyword is not stored in the section data.
				do 
				{
					$read1Obj$1538$getWhile(__frame__, new fcnd (SBPDFCore.class, "cndSpsDelims", new Class[] { byte.class }), true, null);
					bs[0] = $read1Obj$1538$getWhile(__frame__, new fcnd (SBPDFCore.class, "cndNsps", new Class[] { byte.class }), true, null);
					SBPDFUtils.trimArray(bs);
				} while (!(__frame__.eof || SBPDFCore.arrCmp(bs[0], SBPDFCore.PDF_CONST_ARR_STARTXREF)));
				SBPDFCore.addB(bb, pe, bs[0]);
				SBPDFCore.addB(bb, pe, $read1Obj$1538$getWhile(__frame__, new fcnd (SBPDFCore.class, "cndSps", new Class[] { byte.class }), true, null));
				// Copies the startxref offset line and its trailing whitespace, then the next line
				// (normally the end-of-file marker) and its whitespace.
				SBPDFCore.addB(bb, pe, $read1Obj$1538$getWhile(__frame__, new fcnd (SBPDFCore.class, "cndNeol", new Class[] { byte.class }), true, null));
				SBPDFCore.addB(bb, pe, $read1Obj$1538$getWhile(__frame__, new fcnd (SBPDFCore.class, "cndSps", new Class[] { byte.class }), true, null));
				SBPDFCore.addB(bb, pe, $read1Obj$1538$getWhile(__frame__, new fcnd (SBPDFCore.class, "cndNeol", new Class[] { byte.class }), true, null));
				SBPDFCore.addB(bb, pe, $read1Obj$1538$getWhile(__frame__, new fcnd (SBPDFCore.class, "cndSps", new Class[] { byte.class }), true, null));
				result = new TElPDFXRef(__frame__.$self);
				result.setTrailer((TElPDFDictionary)trailer);
				result.setData(SBPDFCore.normB(bb, pe[0]));
			} else 
			{
				throw new EElPDFParseError(720901, "Invalid reference table");
			}
		} finally {
			SBUtils.releaseArray(bs);
			SBUtils.releaseArray(bb);
		}
		return result;
	}
	
	// Consumes the rest of a UTF-8 or UTF-16 byte order mark starting with the given byte
	public static final void $read1Obj$1538$readBOM($SBPDFCore$$_fpc_nestedvars$504 __frame__, byte by2)
	{
		int t = by2 & 0xff;

		switch (t)
		{
			case 239: 
				__frame__.f.read(__frame__.c, 0, 1);
				if ((__frame__.c[0] & 0xff) != 187) 
				{
					throw new EElPDFParseError(720912, "Unexpected character");
				}
				__frame__.f.read(__frame__.c, 0, 1);
				if ((__frame__.c[0] & 0xff) != 191) 
				{
					throw new EElPDFParseError(720912, "Unexpected character");
				}
				break;
			case 254: 
				__frame__.f.read(__frame__.c, 0, 1);
				if ((__frame__.c[0] & 0xff) != 255) 
				{
					throw new EElPDFParseError(720912, "Unexpected character");
				}
				break;
			case 255: 
				__frame__.f.read(__frame__.c, 0, 1);
				if ((__frame__.c[0] & 0xff) != 254) 
				{
					throw new EElPDFParseError(720912, "Unexpected character");
				}
				break;
			default: 
				throw new EElPDFParseError(720912, "Unexpected character");
		}
	}
	
	/**
	 * Mode 1 reads array items until the end-of-array marker, mode 2 reads name/value pairs until
	 * the end-of-dictionary marker, and any other mode reads until read1Obj returns null.
	 */
	protected final void readObjs(TElStream stream, TElPDFArray a, int mode)
	{
		TElPDFObject obj = null;
		$SBPDFCore$$_fpc_nestedvars$505 __frame__ = new $SBPDFCore$$_fpc_nestedvars$505();
		__frame__.$hiddendi = "";
		__frame__.$hiddendi_sp = new byte[0];
		__frame__.$hiddenn1 = null;
		__frame__.$hiddenn2 = null;
		__frame__.$hiddenn = 0;
		__frame__.$hiddenvalue = false;

		try {__frame__.a = a;
			__frame__.mode = mode;
			__frame__.n = 0;
			__frame__.value = false;
			while (true)
			{
				if (stream.getLength() >= stream.getPosition()) 
				{
					obj = read1Obj(stream);
					if (obj == null) 
					{
						break;
					}
					if (obj instanceof TElPDFComment) 
					{
						continue;
					} else 
					if (obj instanceof TPDFEndA) 
					{
						if (__frame__.mode != 1) 
						{
							throw new EElPDFParseError(720909, "Bad object");
						} else 
						{
							break;
						}
					} else 
					if (obj instanceof TPDFEndD) 
					{
						if (__frame__.mode == 2) 
						{
							break;
						} else 
						{
							throw new EElPDFParseError(720909, "Bad object");
						}
					} else 
					if (!(obj instanceof TElPDFReal && (((TElPDFReal)obj).getIsInt())) && !(obj instanceof TElPDFIndirect) && !(obj instanceof TElPDFRef)) 
					{
						$readObjs$1541$cleanUpNums(__frame__);
					}
					// In mode 2 with no key pending, only a name is accepted; it becomes the key
					// and its trailing bytes become the spacing stored with the value.
					if (__frame__.mode == 2 && !(__frame__.value)) 
					{
						if (obj instanceof TElPDFName) 
						{
							$readObjs$1541$cleanUpNums(__frame__);
							__frame__.di = ((TElPDFName)obj).getName();
							__frame__.di_sp = obj.getAfter();
							__frame__.value = true;
						} else 
						{
							throw new EElPDFParseError(720909, "Bad object");
						}
						continue;
					}
					if (!(obj instanceof TElPDFReal) || !(((TElPDFReal)obj).getIsInt())) 
					{
						if (!(obj instanceof TElPDFIndirect)) 
						{
							if (!(obj instanceof TElPDFRef)) 
							{
								$readObjs$1541$cleanUpNums(__frame__);
								$readObjs$1541$addObj(__frame__, obj);
								continue;
							} else 
							{
								// A reference needs exactly two pending integers, which become its
								// object and generation numbers; they are consumed rather than
								// added.
								if (!(__frame__.n == 2)) 
								{
									throw new EElPDFParseError(720900, "Invalid reference");
								}
								((TElPDFRef)obj).setNumbers((int)__frame__.n1.getIntValue(), (int)__frame__.n2.getIntValue());
								__frame__.n = 0;
								$readObjs$1541$addObj(__frame__, obj);
								continue;
							}
						} else 
						{
							if (!(__frame__.n == 2)) 
							{
								throw new EElPDFParseError(720902, "Invalid indirect object");
							}
							((TElPDFIndirect)obj).setObjNumber((int)__frame__.n1.getIntValue());
							((TElPDFIndirect)obj).setGenNumber((int)__frame__.n2.getIntValue());
							__frame__.n = 0;
							$readObjs$1541$addObj(__frame__, obj);
							continue;
						}
					}
					// Integers are held back, as up to two of them may start a reference or an indirect object
					switch ((int)(__frame__.n))
					{
						case 0: 
							__frame__.n1 = (TElPDFReal)obj;
							__frame__.n++;
							break;
						case 1: 
							__frame__.n2 = (TElPDFReal)obj;
							__frame__.n++;
							break;
						// With two integers pending, a third pushes out the oldest, so only the
						// last two can be joined to a later reference or object.
						case 2: 
							$readObjs$1541$addObj(__frame__, __frame__.n1);
							__frame__.n1 = __frame__.n2;
							__frame__.n2 = (TElPDFReal)obj;
							break;
					}
				} else 
				{
					break;
				}
			}
			// Flushes integers still pending when reading stops, so trailing numbers are not lost.
			$readObjs$1541$cleanUpNums(__frame__);
		} finally {
			String[] di = new String[] { __frame__.di };
			SBUtils.releaseString(di);
			__frame__.di = di[0];
			byte[][] di_sp = new byte[][] { __frame__.di_sp };
			SBUtils.releaseArray(di_sp);
			__frame__.di_sp = di_sp[0];
		}
	}
	
	public static final void $readObjs$1541$addObj($SBPDFCore$$_fpc_nestedvars$505 __frame__, TElPDFObject obj)
	{
		// Outside mode 2 the object is appended; in mode 2 it is stored under the pending key, and
		// the key is then cleared.
		if (__frame__.mode != 2) 
		{
			__frame__.a.add(obj);
		} else 
		{
			obj.setBetween(__frame__.di_sp);
			((TElPDFDictionary)__frame__.a).add(SBUtils.bytesOfString(__frame__.di), obj);
			__frame__.value = false;
		}
	}
	
	public static final void $readObjs$1541$cleanUpNums($SBPDFCore$$_fpc_nestedvars$505 __frame__)
	{
		switch ((int)(__frame__.n))
		{
			// Two pending integers cannot both be dictionary values, as only one key is pending,
			// so mode 2 rejects this case.
			case 2: 
				if (__frame__.mode == 2) 
				{
					throw new EElPDFParseError(720909, "Bad object");
				}
				__frame__.a.add(__frame__.n1);
				__frame__.a.add(__frame__.n2);
				break;
			case 1: 
				$readObjs$1541$addObj(__frame__, __frame__.n1);
				break;
		}
		__frame__.n = 0;
	}
	
	/**
	 * Requires a trailer whose "Root" entry is a reference, and builds fRoot in two passes
	 * reporting progress from 0 to 100.
	 */
	protected final void readRootObjs()
	{
		TElPDFRef ref = (TElPDFRef)null;
		int i = (int)0;
		int last = (int)0;
		TElPDFObject rootObj = (TElPDFObject)null;
		TElPDFXrefEntry xrefe = (TElPDFXrefEntry)null;

		if (fTrailer == null) 
		{
			throw new EElPDFParseError(720910, "Bad document trailer");
		}
		rootObj = fTrailer.getItemByName("Root");
		if (rootObj == null || !(rootObj instanceof TElPDFRef)) 
		{
			throw new EElPDFParseError(720910, "Bad document trailer");
		}
		if (!doProgress(0)) 
		{
			throw new EElPDFError(720901, "Operation was interrupted by user");
		}
		last = FXrefs.getCount() - 1;
		for (i = 0; i <= last; i++)
		{
			xrefe = FXrefs.getXRefs(i);
			// The first pass adds every entry whose type ordinal is not 1 and whose offset is
			// positive; entries with offset zero or less are skipped.
			if (xrefe.FEntryType.fpcOrdinal() != 1) 
			{
				if (xrefe.Ofs <= 0) 
				{
					continue;
				}
				ref = new TElPDFRef(this);
				ref.FFile = this;
				ref.fObjN = xrefe.ObjN;
				ref.fGenN = xrefe.GenN;
				ref.refresh();
				fRoot.add(ref);
			}
			// Each pass covers half the progress range. For example, with 10 entries, i = 4
			// reports 20 in the first pass and 70 in the second.
			if (!doProgress(i * 50 / FXrefs.getCount())) 
			{
				throw new EElPDFError(720901, "Operation was interrupted by user");
			}
		}

		// References are verified before the second pass adds the entries of type ordinal 1.
		verifyRefObjs(fStream);
		last = FXrefs.getCount() - 1;
		for (i = 0; i <= last; i++)
		{
			xrefe = FXrefs.getXRefs(i);
			if (xrefe.FEntryType.fpcOrdinal() == 1) 
			{
				ref = new TElPDFRef(this);
				ref.FFile = this;
				ref.fObjN = xrefe.ObjN;
				ref.fGenN = xrefe.GenN;
				ref.refresh();
				fRoot.add(ref);
			}
			if (!doProgress(i * 50 / FXrefs.getCount() + 50)) 
			{
				throw new EElPDFError(720901, "Operation was interrupted by user");
			}
		}
		
		doProgress(100);
	}
}
