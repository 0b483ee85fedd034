package obnorix.PDF;

import org.freepascal.rtl.AnsistringClass;
import org.freepascal.rtl.TObject;
import org.freepascal.rtl.system;

import obnorix.Base.ArrayList;
import obnorix.Base.SBBaseClasses;
import obnorix.Base.SBUtils;
import obnorix.Base.TElStream;
import obnorix.Base.TSBBoolean;

public class TElPDFFile extends TObject {
	protected int fVersion;
	protected TElStream fStream;
	protected TElPDFArray fRoot;
	protected TPDFAssembleType fAssembleType;
	protected ArrayList fTouched;
	protected TElPDFDictionary fTrailer;
	protected TSBPDFCreateTemporaryStreamEvent fOnCreateTemporaryStream;
	protected TElPDFXRefs FXrefs;
	protected int fLastXrefPos;
	protected TElStream FTempStream;
	protected TSBBoolean FFreeTempStream;
	protected ArrayList FOwnedObjects;
	protected boolean FPromptReassemble;
	protected boolean FXRefRebuilded;
	protected boolean FXRefStreamsUsed;
	protected TElPDFObject FXRefStreamObj;
	protected byte[] FZlibOutputBuf;
	protected String FNewLine;
	protected boolean FContainsObjectStreams;
	protected boolean FSkipObjLoadingFromObjStream;
	protected TSBPDFProgressEvent FOnProgress;
	protected TSBPDFCallbackFunc FOnDecryptStream;
	static byte[] read1Obj$$504$searchForEndStream$$1525$sEndStream = new byte[9];

	static
	{
		system.fpc_tcon_byte_array_from_string("\u656e\u6473\u7472\u6561\u6d00",
				read1Obj$$504$searchForEndStream$$1525$sEndStream, 0, 9);
		fpc_init_typed_consts_helper();
	}

/**
 * Reads one token or object starting at the current position of s and returns it with its trailing
 * whitespace as "after" data. "obj" is parsed recursively up to "endobj", and malformed input
 * raises EElPDFParseError.
 */
protected final TElPDFObject read1Obj(TElStream s)
{
	$SBPDFCore$$_fpc_nestedvars$504 vars = new $SBPDFCore$$_fpc_nestedvars$504();
	vars.$hiddenc = new byte[0];
	vars.$hiddeneof = false;
	byte[] buf;
	byte[] d;
	TElPDFObject z;
	buf = new byte[0];
	d = new byte[0];
	vars.$self = this;
	vars.f = s;
	z = null;
	vars.eof = false;
	// When the position is at or past the end, nothing is read and null is returned.
	if (vars.f.getLength() > vars.f.getPosition())
	{
		vars.c = (byte[])system.fpc_setlength_dynarr_generic(vars.c, new byte[1], false, true);
		try
		{
			vars.f.read(vars.c, 0, 1);
			int first = vars.c[0] & 0xff;
			// byte order mark at the start of the data
			if ((first == 0xEF) || (first == 0xFE) || (first == 0xFF))
			{
				// A byte order mark is consumed before parsing, and the file is flagged for
				// reassembly. The byte after the mark is then loaded into c.
				$read1Obj$1538$readBOM(vars, (byte)(vars.c[0] & 0xff));
				vars.$self.FPromptReassemble = true;
				vars.f.read(vars.c, 0, 1);
			}
			$read1Obj$1538$getWhile(vars, new fcnd(SBPDFCore.class, "cndSps", new Class[] { byte.class }), false, null);
			if (!vars.eof)
			{
				// c already holds the first byte of the token, so the object starts one byte
				// before the current position. This becomes FOrigOffset.
				long cpos = vars.f.getPosition() - 1L;
				d = (byte[])system.fpc_setlength_dynarr_generic(d, new byte[128], false, true);
				int l = 0;
				buf = new byte[0];
				parse:
				{
					int ch = vars.c[0] & 0xff;
					if (ch == 47 /* '/' */)
					{
						byte[][] dataRef = { d };
						int[] lenRef = { l };
						SBPDFCore.addB(dataRef, lenRef, (byte)(vars.c[0] & 0xff));
						d = dataRef[0];
						l = lenRef[0];
						if (vars.eof) { throw new EElPDFParseError(720911, "Unexpected EOF"); }
						vars.f.read(vars.c, 0, 1);
						dataRef[0] = d;
						SBPDFCore.addB(dataRef, lenRef, $read1Obj$1538$getWhile(vars, new fcnd(SBPDFCore.class, "cndNsps", new Class[] { byte.class }), true, null));
						d = dataRef[0];
						l = lenRef[0];
						TElPDFObject name = new TElPDFName(vars.$self);
						name.setAfter($read1Obj$1538$getWhile(vars, new fcnd(SBPDFCore.class, "cndSps", new Class[] { byte.class }), true, null));
						dataRef[0] = d;
						byte[] normalized = SBPDFCore.normB(dataRef, l);
						d = dataRef[0];
						name.setData(normalized);
						z = name;
					}
					else if (ch == 37 /* '%' */)
					{
						byte[][] dataRef = { d };
						int[] lenRef = { l };
						SBPDFCore.addB(dataRef, lenRef, (byte)(vars.c[0] & 0xff));
						d = dataRef[0];
						l = lenRef[0];
						if (vars.eof) { throw new EElPDFParseError(720911, "Unexpected EOF"); }
						vars.f.read(vars.c, 0, 1);
						dataRef[0] = d;
						SBPDFCore.addB(dataRef, lenRef, $read1Obj$1538$getWhile(vars, new fcnd(SBPDFCore.class, "cndNeol", new Class[] { byte.class }), true, null));
						d = dataRef[0];
						l = lenRef[0];
						// the line break ending the comment is kept in its data
						int eol = vars.c[0] & 0xff;
						dataRef[0] = d;
						SBPDFCore.addB(dataRef, lenRef, (byte)eol);
						d = dataRef[0];
						l = lenRef[0];
						if (!vars.eof)
						{
							vars.f.read(vars.c, 0, 1);
							if (eol == 13 && (vars.c[0] & 0xff) == 10)
							{
								dataRef[0] = d;
								SBPDFCore.addB(dataRef, lenRef, (byte)(vars.c[0] & 0xff));
								d = dataRef[0];
								l = lenRef[0];
								if (!vars.eof)
								{
									vars.f.read(vars.c, 0, 1);
								}
							}
						}
						TElPDFObject comment = new TElPDFComment(vars.$self);
						comment.setAfter($read1Obj$1538$getWhile(vars, new fcnd(SBPDFCore.class, "cndSps", new Class[] { byte.class }), true, null));
						dataRef[0] = d;
						byte[] normalized = SBPDFCore.normB(dataRef, l);
						d = dataRef[0];
						comment.setData(normalized);
						z = comment;
					}
					else if (ch == 43 /* '+' */ || ch == 45 /* '-' */ || ch == 46 /* '.' */ || (ch >= 48 && ch <= 57))
					{
						TElPDFObject number = new TElPDFReal(vars.$self);
						number.setData($read1Obj$1538$getWhile(vars, new fcnd(SBPDFCore.class, "cndNsps", new Class[] { byte.class }), true, null));
						number.setAfter($read1Obj$1538$getWhile(vars, new fcnd(SBPDFCore.class, "cndSps", new Class[] { byte.class }), true, null));
						z = number;
					}
					else if (ch == 40 /* '(' */)
					{
						TElPDFObject str = new TElPDFString(vars.$self);
						str.setData($read1Obj$1538$getString(vars));
						str.setAfter($read1Obj$1538$getWhile(vars, new fcnd(SBPDFCore.class, "cndSps", new Class[] { byte.class }), true, null));
						z = str;
					}
					else if (ch == 60 /* '<' */)
					{
						if (vars.eof) { throw new EElPDFParseError(720911, "Unexpected EOF"); }
						vars.f.read(vars.c, 0, 1);
						if ((vars.c[0] & 0xff) != 60 /* '<' */)
						{
							// hexadecimal string
							byte[][] dataRef = { d };
							int[] lenRef = { l };
							SBPDFCore.addB(dataRef, lenRef, (byte)60);
							d = dataRef[0];
							l = lenRef[0];
							dataRef[0] = d;
							// Only hex characters pass the filter. Other bytes before the closing
							// bracket are dropped from the data.
							SBPDFCore.addB(dataRef, lenRef, $read1Obj$1538$getWhile(vars, new fcnd(SBPDFCore.class, "cndNaBr", new Class[] { byte.class }), true, new fcnd(SBPDFCore.class, "fltHex", new Class[] { byte.class })));
							d = dataRef[0];
							l = lenRef[0];
							dataRef[0] = d;
							SBPDFCore.addB(dataRef, lenRef, (byte)(vars.c[0] & 0xff));
							d = dataRef[0];
							l = lenRef[0];
							// The buffer grows in chunks, so it is cut to the l bytes collected,
							// from '<' to the closing byte, before it becomes the string data.
							d = (byte[])system.fpc_setlength_dynarr_generic(d, new byte[l], false, true);
							if (vars.eof) { throw new EElPDFParseError(720911, "Unexpected EOF"); }
							vars.f.read(vars.c, 0, 1);
							buf = $read1Obj$1538$getWhile(vars, new fcnd(SBPDFCore.class, "cndSps", new Class[] { byte.class }), true, null);
							TElPDFObject str = new TElPDFString(vars.$self);
							str.setData(d);
							str.setAfter(buf);
							z = str;
						}
						else
						{
							if (vars.eof) { throw new EElPDFParseError(720911, "Unexpected EOF"); }
							vars.f.read(vars.c, 0, 1);
							buf = $read1Obj$1538$getWhile(vars, new fcnd(SBPDFCore.class, "cndSps", new Class[] { byte.class }), true, null);
							if (!vars.eof)
							{
								// The stream backs up one byte so readDict and readArray start on
								// the first byte after the opener, which getWhile has already read
								// into c.
								vars.f.setPosition(vars.f.getPosition() - 1L);
							}
							z = $read1Obj$1538$readDict(vars, buf);
						}
					}
					else if (ch == 91 /* '[' */)
					{
						if (vars.eof) { throw new EElPDFParseError(720911, "Unexpected EOF"); }
						vars.f.read(vars.c, 0, 1);
						buf = $read1Obj$1538$getWhile(vars, new fcnd(SBPDFCore.class, "cndSps", new Class[] { byte.class }), true, null);
						if (!vars.eof)
						{
							vars.f.setPosition(vars.f.getPosition() - 1L);
						}
						z = $read1Obj$1538$readArray(vars, buf);
					}
					else if (ch == 93 /* ']' */)
					{
						if (!vars.eof)
						{
							vars.f.read(vars.c, 0, 1);
						}
						z = new TPDFEndA(vars.$self);
					}
					else if (ch == 62 /* '>' */)
					{
						if (vars.eof) { throw new EElPDFParseError(720911, "Unexpected EOF"); }
						vars.f.read(vars.c, 0, 1);
						if ((vars.c[0] & 0xff) != 62 /* '>' */)
						{
							throw new EElPDFParseError(720909, "Bad object");
						}
						if (!vars.eof)
						{
							vars.f.read(vars.c, 0, 1);
						}
						z = new TPDFEndD(vars.$self);
					}
					else
					{
						// Bare keywords are matched after trimming. An unknown keyword fails with
						// the position where reading stopped.
						buf = $read1Obj$1538$getWhile(vars, new fcnd(SBPDFCore.class, "cndNsps", new Class[] { byte.class }), true, null);
						byte[][] bufRef = { buf };
						SBPDFUtils.trimArray(bufRef);
						buf = bufRef[0];
						if (SBPDFCore.arrCmp(buf, SBUtils.bytesOfString("obj")))
						{
							d = $read1Obj$1538$getWhile(vars, new fcnd(SBPDFCore.class, "cndSps", new Class[] { byte.class }), true, null);
							// "obj" has to be followed by a line break
							if ((d == null) || (d.length == 0) || (((d[0] & 0xff) != 10) && ((d[0] & 0xff) != 13)))
							{
								d = SBUtils.bytesOfString(vars.$self.FNewLine);
								vars.$self.FPromptReassemble = true;
							}
							if (!vars.eof)
							{
								vars.f.setPosition(vars.f.getPosition() - 1L);
							}
							TElPDFObject inner = vars.$self.read1Obj(vars.f);
							// The loop only ends early through "break parse". Reaching EOF before
							// the object body or "endobj" raises a parse error.
							while (vars.f.read(vars.c, 0, 1) == 1)
							{
								// Comments between "obj" and the body are skipped. The whitespace
								// after the last comment becomes the "before" data of the indirect
								// object.
								if (!(inner instanceof TElPDFComment))
								{
									if (inner instanceof TPDFEndObj)
									{
										// empty object body
										vars.f.setPosition(inner.getOrigOffset());
										inner = new TElPDFNull(vars.$self);
										if (vars.f.read(vars.c, 0, 1) != 1)
										{
											throw new EElPDFParseError(720911, "Unexpected EOF");
										}
									}
									long position = vars.f.getPosition();
									buf = $read1Obj$1538$getWhile(vars, new fcnd(SBPDFCore.class, "cndNsps", new Class[] { byte.class }), true, null);
									bufRef[0] = buf;
									SBPDFUtils.trimArray(bufRef);
									buf = bufRef[0];
									if (SBPDFCore.arrCmp(buf, SBUtils.bytesOfString("stream")))
									{
										if (!(inner instanceof TElPDFDictionary))
										{
											throw new EElPDFParseError(720914, "Illegal stream dictionary");
										}
										inner = $read1Obj$1538$readStream(vars, (TElPDFDictionary)inner);
										position = vars.f.getPosition();
										buf = $read1Obj$1538$getWhile(vars, new fcnd(SBPDFCore.class, "cndNsps", new Class[] { byte.class }), true, null);
									}
									bufRef[0] = buf;
									SBPDFUtils.trimArray(bufRef);
									buf = bufRef[0];
									// "endobj" glued to the following token
									if ((buf != null ? buf.length : 0) > 6 && SBUtils.compareMem(buf, 0, SBUtils.bytesOfString("endobj"), 0, 6))
									{
										// The stream sits one byte past the character held in c,
										// so stepping back by the token length minus five and
										// reading one byte leaves c on the byte right after
										// "endobj". For "endobj1" (length 7) that is the '1',
										// which the next call then parses as its own token.
										vars.f.setPosition(vars.f.getPosition() - (buf != null ? buf.length : 0) + 5L);
										vars.f.read(vars.c, 0, 1);
										buf = (byte[])system.fpc_setlength_dynarr_generic(buf, new byte[6], false, true);
									}
									if (!SBPDFCore.arrCmp(buf, SBUtils.bytesOfString("endobj")))
									{
										// "enbobj" is accepted like "endobj" but flags the file
										// for reassembly.
										if (!SBPDFCore.arrCmp(buf, SBUtils.bytesOfString("enbobj")))
										{
											// missing "endobj": accept it only if what follows looks like valid data
											vars.f.setPosition(position - 1L);
											boolean recovered = false;
											TElPDFObject next;
											try
											{
												next = vars.$self.read1Obj(vars.f);
											}
											catch (Exception e)
											{
												if (SBBaseClasses.defaultExceptionHandler(e))
												{
													throw e;
												}
												// A parse failure is still treated as recovery when
												// the token found in place of "endobj" was
												// "startxref", since the file tail follows the
												// object.
												if (SBPDFCore.arrCmp(buf, SBPDFCore.PDF_CONST_ARR_STARTXREF))
												{
													recovered = true;
												}
												next = null;
											}
											if (next instanceof TElPDFReal)
											{
												// Two numbers followed by "obj" mean the next object
												// header starts here, so the missing "endobj" is
												// tolerated. Each read1Obj call advances the stream;
												// the position is restored at 340 whatever the
												// outcome.
												if (vars.$self.read1Obj(vars.f) instanceof TElPDFReal && vars.$self.read1Obj(vars.f) instanceof TElPDFIndirect)
												{
													recovered = true;
												}
											}
											else if (next instanceof TElPDFXRef)
											{
												recovered = true;
											}
											else if (next instanceof TPDFEndD)
											{
												vars.f.read(vars.c, 0, 1);
												$read1Obj$1538$getWhile(vars, new fcnd(SBPDFCore.class, "cndSps", new Class[] { byte.class }), true, null);
												buf = $read1Obj$1538$getWhile(vars, new fcnd(SBPDFCore.class, "cndNsps", new Class[] { byte.class }), true, null);
												if (SBPDFCore.arrCmp(buf, SBUtils.bytesOfString("endobj")))
												{
													recovered = true;
													// The "endobj" was found after a stray ">>". Moving
													// position past it makes the reset at 340 land after
													// that keyword rather than before the ">>".
													position = vars.f.getPosition() + 1L;
												}
											}
											// Recovery only judges the bytes ahead. The stream
											// goes back to the token that replaced "endobj", so
											// the caller rereads it as the next object.
											vars.f.setPosition(position - 1L);
											if (!recovered)
											{
												throw new EElPDFParseError(720909, "Bad object");
											}
											vars.$self.FPromptReassemble = true;
										}
										else
										{
											vars.$self.FPromptReassemble = true;
										}
									}
									buf = $read1Obj$1538$getWhile(vars, new fcnd(SBPDFCore.class, "cndSps", new Class[] { byte.class }), true, null);
									TElPDFIndirect indirect = new TElPDFIndirect(vars.$self);
									indirect.setAfter(buf);
									indirect.setBefore(d);
									indirect.setObj(inner);
									z = indirect;
									break parse;
								}
								// skip comments before the object body
								d = $read1Obj$1538$getWhile(vars, new fcnd(SBPDFCore.class, "cndSps", new Class[] { byte.class }), true, null);
								if (!vars.eof)
								{
									vars.f.setPosition(vars.f.getPosition() - 1L);
								}
								inner = vars.$self.read1Obj(vars.f);
							}
							throw new EElPDFParseError(720911, "Unexpected EOF");
						}
						if (SBPDFCore.arrCmp(buf, SBUtils.bytesOfString(AnsistringClass.CreateFromLiteralStringBytes("R", (short)0))))
						{
							z = new TElPDFRef(vars.$self);
							z.setAfter($read1Obj$1538$getWhile(vars, new fcnd(SBPDFCore.class, "cndSps", new Class[] { byte.class }), true, null));
							z.setData(buf);
						}
						else if (SBPDFCore.arrCmp(buf, SBUtils.bytesOfString("null")))
						{
							z = new TElPDFNull(vars.$self);
							z.setAfter($read1Obj$1538$getWhile(vars, new fcnd(SBPDFCore.class, "cndSps", new Class[] { byte.class }), true, null));
							z.setData(buf);
						}
						else if ((SBPDFCore.arrCmp(buf, SBUtils.bytesOfString("true"))) || (SBPDFCore.arrCmp(buf, SBUtils.bytesOfString("false"))))
						{
							z = new TElPDFBoolean(vars.$self);
							z.setAfter($read1Obj$1538$getWhile(vars, new fcnd(SBPDFCore.class, "cndSps", new Class[] { byte.class }), true, null));
							z.setData(buf);
						}
						else if (SBPDFCore.arrCmp(buf, SBUtils.bytesOfString("xref")))
						{
							z = $read1Obj$1538$readXref(vars, true);
						}
						else if (SBPDFCore.arrCmp(buf, SBUtils.bytesOfString("trailer")))
						{
							z = $read1Obj$1538$readXref(vars, false);
						}
						else if (SBPDFCore.arrCmp(buf, SBUtils.bytesOfString("endobj")))
						{
							z = new TPDFEndObj(vars.$self);
						}
						else
						{
							throw new EElPDFParseError(720912, (int)vars.f.getPosition(), "Unexpected character");
						}
					}
				}
				if (!vars.eof)
				{
					// Every branch leaves one byte read ahead in c. Stepping back lets the next
					// read1Obj call start on that byte. At EOF nothing was read ahead, so the
					// position stays.
					vars.f.setPosition(vars.f.getPosition() - 1L);
				}
				if (z != null)
				{
					z.FFile = vars.$self;
					z.FOrigOffset = cpos;
					// A stream whose body was not loaded counts its header, body length and end
					// data in the size. Other objects count only their data bytes.
					if (!(z instanceof TElPDFStream) || ((TElPDFStream)z).FStreamLoaded)
					{
						z.FSize = (z.FData == null) ? 0 : z.FData.length;
					}
					else
					{
						TElPDFStream stream = (TElPDFStream)z;
						long endLen = (stream.FEndData == null) ? 0 : stream.FEndData.length;
						z.FSize = ((z.FData == null) ? 0 : z.FData.length) + stream.FStreamSize + endLen;
					}
				}
			}
		}
		finally
		{
			// The temporary buffers are released on every exit, including parse errors.
			byte[][] bufRef = { buf };
			SBUtils.releaseArray(bufRef);
			byte[][] dRef = { d };
			SBUtils.releaseArray(dRef);
			byte[][] cRef = { vars.c };
			SBUtils.releaseArray(cRef);
			vars.c = cRef[0];
		}
	}
	return z;
}
}
