package obnorix.PDF;
import org.freepascal.rtl.TObject;
import org.freepascal.rtl.system;
import obnorix.Base.SBBaseClasses;
import obnorix.Base.SBStrUtils;
import obnorix.Base.SBUtils;

public class TElPDFFile extends TObject
{
	/**
	 * Reads bytes while checkfunc holds, starting with the current byte in ps.c; leaves the first
	 * failing byte in ps.c. Bytes are kept only when bCanAdd is set and canAddFunc, if given,
	 * accepts them.
	 */
	public static final byte[] $read1Obj$1538$getWhile($SBPDFCore$$_fpc_nestedvars$504 ps, fcnd checkfunc, boolean bCanAdd, fcnd canAddFunc) 
	{
		byte[] Result = new byte[0];
		byte[] bufstr = new byte[0];
		int bufstrsize = 0;
		
		while (!ps.eof && checkfunc.invoke((byte)((int)(ps.c[0] & 0xff))))
		{
			// Append the byte to the string if needed.
			if ((bCanAdd) && ((canAddFunc == null) || (canAddFunc.invoke((byte)((int)(ps.c[0] & 0xff))))))
			{
				byte[][] tmpcast6 = new byte[1][];
				system.fpc_initialize_array_dynarr(tmpcast6,0);
				tmpcast6[0] = bufstr;
				int[] tmpcast8 = new int[1];
				tmpcast8[0] = bufstrsize;
				SBPDFCore.addB(tmpcast6, tmpcast8, (byte)((int)(ps.c[0] & 0xff)));
				bufstr = tmpcast6[0];
				bufstrsize = tmpcast8[0];
			}
			
			// Advance the stream.
			if (ps.f.getLength() <= ps.f.getPosition())
				ps.eof = true;
			else
				ps.f.read(ps.c, 0, 1);
		}
		
		// Mark the end of the stream if it has been reached.
		if (ps.f.getLength() <= ps.f.getPosition())
			ps.eof = true;
		
		{
			byte[][] tmpcast9 = new byte[1][];
			int tmpcast10;
			system.fpc_initialize_array_dynarr(tmpcast9,0);
			tmpcast9[0] = bufstr;
			{
				tmpcast10 = bufstrsize;
				Result = SBPDFCore.normB(tmpcast9, tmpcast10);
			};
			bufstr = tmpcast9[0];
		}
		
		{
			byte[][] tmpcast11 = new byte[1][];
			system.fpc_initialize_array_dynarr(tmpcast11,0);
			tmpcast11[0] = bufstr;
			SBUtils.releaseArray(tmpcast11);
			bufstr = tmpcast11[0];
		};
		
		return Result;
	}
	
	/**
	 * Reads a parenthesised string starting at the current byte, including its delimiters, and
	 * returns its raw bytes.
	 */
	public static final byte[] $read1Obj$1538$getString($SBPDFCore$$_fpc_nestedvars$504 ps) 
	{
		byte[] Result = new byte[0];
		boolean notentended = false;
		boolean escaped = false;
		int depth = 0;
		boolean objfound = false;
		long pos = 0;
		byte[] bufstr = new byte[0];
		int bufstrsize = 0;
		depth = 0;
		pos = ps.f.getPosition();
		objfound = false;
		
		try
		{
		
		while (true)
		{
		notentended = true;
		escaped = false;
		
		while ((!ps.eof) && (notentended))
		{
			if (escaped)
			{
				// The escaped character is taken as is.
				escaped = false;
			}
			else
			{
				{
				    byte btmpcase1 = (byte)((int)(ps.c[0] & 0xff));
					boolean tmpcasecond2 = false;
					if (!tmpcasecond2)
					{
						tmpcasecond2 = btmpcase1 == 92;
						if (tmpcasecond2)
							escaped = true;
					}
					if (!tmpcasecond2)
					{
						tmpcasecond2 = btmpcase1 == 40;
						if (tmpcasecond2)
							depth++;
					}
					if (!tmpcasecond2)
					{
						tmpcasecond2 = btmpcase1 == 41;
						if (tmpcasecond2)
						{
							// Depth counts the opening parenthesis itself, so the closing one at
							// depth 1 ends the string; a stray ')' at depth 0 also ends it.
							if (depth <= 1)
							{
								notentended = false;
							}
							depth--;
						}
					}
				};
			}
			
			// When rescanning an unterminated string, end it at the
			// first line break after which an object can be read.
			if (objfound)
			{
				if ((((int)(int)(ps.c[0] & 0xff)) == 10) || (((int)(int)(ps.c[0] & 0xff)) == 13))
				{
					pos = ps.f.getPosition();
					{
						Class tmpcast12 = SBPDFCore.class;
						Class[] tmpcast13 = new Class[1];
						tmpcast13[0] = byte.class;
						$read1Obj$1538$getWhile(ps, new fcnd(tmpcast12, "cndSps", tmpcast13), true, null);
					};
					boolean errorfound = false;
					if (!ps.eof)
					{
						// With the workaround on, the parse attempt starts one byte earlier, back
						// on the last byte cut by the whitespace scan.
						if (SBPDFCore.G_PDFUnterminatedStringWorkaround)
							ps.f.setPosition(ps.f.getPosition() - 1);
						errorfound = false;
						
						try
						{
							// Probing for an object moves the stream, so the position is restored
							// to the line break whatever the result.
							if (ps.$self.read1Obj(ps.f) == null)
								errorfound = true;
						}
						catch (Exception tmpexc14)
						{
							// Only exceptions the default handler lets through mark the probe as
							// failed; the others propagate.
							if (SBBaseClasses.defaultExceptionHandler(tmpexc14))
								throw tmpexc14;
							else
							{
								errorfound = true;
							};
						}
					}
					
					// Go back to the line break.
					ps.f.setPosition(pos - 1);
					ps.f.read(ps.c, 0, 1);
					if (!errorfound)
					{
						// An object follows: stop the processing.
						notentended = false;
						
						// Complete the string with closing brackets.
						while (depth > 0)
						{
							byte[][] tmpcast16 = new byte[1][];
							system.fpc_initialize_array_dynarr(tmpcast16,0);
							tmpcast16[0] = bufstr;
							int[] tmpcast18 = new int[1];
							tmpcast18[0] = bufstrsize;
							SBPDFCore.addB(tmpcast16, tmpcast18, (byte)41);
							bufstr = tmpcast16[0];
							bufstrsize = tmpcast18[0];
							depth--;
						}
						
						break;
					}
				}
			}
			
			// Append the byte to the string.
			byte[][] tmpcast19 = new byte[1][];
			system.fpc_initialize_array_dynarr(tmpcast19,0);
			tmpcast19[0] = bufstr;
			int[] tmpcast21 = new int[1];
			tmpcast21[0] = bufstrsize;
			SBPDFCore.addB(tmpcast19, tmpcast21, (byte)((int)(int)(ps.c[0] & 0xff)));
			bufstr = tmpcast19[0];
			bufstrsize = tmpcast21[0];
			
			// Advance the stream.
			if (ps.f.getLength() <= ps.f.getPosition())
				ps.eof = true;
			else
				ps.f.read(ps.c, 0, 1);
		}
		
		if (ps.f.getLength() <= ps.f.getPosition())
			ps.eof = true;
		
		// An unterminated string, or one that has swallowed the end of a
		// dictionary and "endobj", is read again from its start.
		if (!objfound)
		{
			boolean rescan = true;
			if ((!ps.eof) && (depth == 0))
			{
				rescan = false;
				int dictEnd = SBStrUtils.sbPos(SBUtils.bytesOfString(">>"), bufstr, 0);
				if ((dictEnd >= 0) && (dictEnd < bufstrsize))
				{
					int objEnd = SBStrUtils.sbPos(SBUtils.bytesOfString("endobj"), bufstr, dictEnd);
					if ((objEnd >= 0) && (objEnd < bufstrsize - 5))
						rescan = true;
				}
			}
			
			if (rescan)
			{
				// From here on objfound stays true, so the rescan happens at most once and the
				// next pass never loops back.
				objfound = true;
				
				// Go back to the start of the string.
				ps.f.setPosition(pos - 1);
				ps.eof = false;
				ps.f.read(ps.c, 0, 1);
				
				// Reset the state
				bufstr = new byte[0];
				bufstrsize = 0;
				depth = 0;
				continue;
			}
		}
		
		// Reaching here with the string still open, a trailing backslash or open parentheses means
		// the input ran out mid-string.
		if ((notentended) || (escaped) || (depth > 0))
			throw new EElPDFParseError(720913, "Illegal string");
		
		{
			byte[][] tmpcast22 = new byte[1][];
			int tmpcast23;
			system.fpc_initialize_array_dynarr(tmpcast22,0);
			tmpcast22[0] = bufstr;
			tmpcast23 = bufstrsize;
			Result = SBPDFCore.normB(tmpcast22, tmpcast23);
			bufstr = tmpcast22[0];
		}
		
		return Result;
		}
		}
		finally
		{
			{
				byte[][] tmpcast24 = new byte[1][];
				system.fpc_initialize_array_dynarr(tmpcast24,0);
				tmpcast24[0] = bufstr;
				SBUtils.releaseArray(tmpcast24);
				bufstr = tmpcast24[0];
			};
		}
	}
	
	public static final TElPDFArray $read1Obj$1538$readArray($SBPDFCore$$_fpc_nestedvars$504 ps, byte[] before) 
	{
		TElPDFArray Result = new TElPDFArray(ps.$self);
		Result.setBefore(before);
		// The byte after the closing bracket is read first, so the trailing whitespace scan starts
		// on it and keeps it in After.
		ps.$self.readObjs(ps.f, Result, 1);
		if (ps.f.read(ps.c, 0, 1) == 1)
		{
			Class tmpcast26 = SBPDFCore.class;
			Class[] tmpcast27 = new Class[1];
			tmpcast27[0] = byte.class;
			Result.setAfter($read1Obj$1538$getWhile(ps, new fcnd(tmpcast26, "cndSps", tmpcast27), true, null));
		};
		Result.setRender(true);
		return Result;
	}
	
	public static final TElPDFDictionary $read1Obj$1538$readDict($SBPDFCore$$_fpc_nestedvars$504 ps, byte[] before) 
	{
		TElPDFDictionary Result = new TElPDFDictionary(ps.$self);
		Result.setBefore(before);
		ps.$self.readObjs(ps.f, Result, 2);
		if (ps.f.read(ps.c, 0, 1) == 1)
		{
			Class tmpcast30 = SBPDFCore.class;
			Class[] tmpcast31 = new Class[1];
			tmpcast31[0] = byte.class;
			Result.setAfter($read1Obj$1538$getWhile(ps, new fcnd(tmpcast30, "cndSps", tmpcast31), true, null));
		};
		Result.setRender(true);
		return Result;
	}
	
	static byte[] read1Obj$$504$searchForEndStream$$1525$sEndStream = new byte[9];
	/**
	 * Returns the stream data length up to the end token, or -1 when no token followed by "endobj"
	 * is found within size bytes from startpos.
	 */
	public static final long $read1Obj$1538$searchForEndStream($SBPDFCore$$_fpc_nestedvars$504 ps, long offsetInFile, long startpos, long size) 
	{
		long Result = -1;
		int justEnded = 0;
		int k = 0;
		int slen = 0;
		byte[] endobjbytes = new byte[0];
		
		if (startpos < 0)
			startpos = 0;
		
		// Out of bounds size.
		if ((size < 0) || (offsetInFile + size > ps.f.getLength()))
			size = ps.f.getLength() - offsetInFile;
		
		// Set the buffer pointer.
		ps.f.setPosition(offsetInFile + startpos);
		
		try
		{
			// The loop runs slen + 1 times so a token ending on the last byte of the range is
			// still seen; a short read breaks out early.
			slen = (int)(size - startpos);
			for (k = 0; k <= slen; k++)
			{
				if (ps.f.read(ps.c, 0, 1) == 1)
				{
					// Drop the match if the byte differs.
					if (justEnded > 0)
					{
						if (((int)(int)(ps.c[0] & 0xff)) != ((int)(read1Obj$$504$searchForEndStream$$1525$sEndStream[justEnded] & 0xff)))
							justEnded = 0;
					}
					
					if (((int)(int)(ps.c[0] & 0xff)) == ((int)(read1Obj$$504$searchForEndStream$$1525$sEndStream[justEnded] & 0xff)))
					{
						justEnded++;
						if (justEnded == 9)
						{
							// Determine the length till this point.
							int streamLength = (int)(ps.f.getPosition() - offsetInFile - justEnded);
							
							// Save position for easy jumps.
							long pos = ps.f.getPosition();
							
							// A line break right before the token is not part of the data.
							ps.f.setPosition(pos - 9 - 1);
							if (ps.f.read(ps.c, 0, 1) == 1)
							{
								if (((byte)((int)(ps.c[0] & 0xff))) == 10)
								{
									streamLength = streamLength - 1;
									
									ps.f.setPosition(pos - 9 - 2);
									if (ps.f.read(ps.c, 0, 1) == 1)
									{
										if (((byte)((int)(ps.c[0] & 0xff))) == 13)
										{
											streamLength = streamLength - 1;
										}
									}
								}
							}
							
							ps.f.setPosition(pos);
							if (ps.f.read(ps.c, 0, 1) != 1)
								break;
							{
								Class tmpcast54 = SBPDFCore.class;
								Class[] tmpcast55 = new Class[1];
								tmpcast55[0] = byte.class;
								// Leading whitespace is consumed here; only the following
								// non-space word is kept for comparison.
								endobjbytes = $read1Obj$1538$getWhile(ps, new fcnd(tmpcast54, "cndSps", tmpcast55), true, null);
							};
							{
								Class tmpcast56 = SBPDFCore.class;
								Class[] tmpcast57 = new Class[1];
								tmpcast57[0] = byte.class;
								endobjbytes = $read1Obj$1538$getWhile(ps, new fcnd(tmpcast56, "cndNsps", tmpcast57), true, null);
							};
							// The stream ends only where "endobj" follows the token.
							if (SBPDFCore.arrCmp(endobjbytes, SBUtils.bytesOfString("endobj")))
							{
								Result = streamLength;
								break;
							}
							
							// A token not followed by "endobj" is treated as data and the search
							// goes on after it.
							justEnded = 0;
						}
					}
				}
				else
					break;
			}
		}
		finally
		{
			{
				byte[][] tmpcast58 = new byte[1][];
				system.fpc_initialize_array_dynarr(tmpcast58,0);
				tmpcast58[0] = endobjbytes;
				SBUtils.releaseArray(tmpcast58);
				endobjbytes = tmpcast58[0];
			};
		}
		
		return Result;
	}
}
;
