/*
 * Reads and writes the object structure of a PDF document held in a TElStream. load reads the
 * header version first. It then follows the cross-reference sections back from the end of the
 * file, whether classic tables or cross-reference streams, and rebuilds the table by scanning
 * every object when that fails. Last it fills the root array with one reference per entry.
 * read1Obj is the tokenizer under all of this: it reads one token or object at the current
 * position, and its static $read1Obj$ helpers share a frame holding the stream, the current byte
 * and an end flag. save either appends the touched objects and a new section linked by Prev, or
 * rewrites the whole file through a temporary stream. FPromptReassemble is raised whenever the
 * input differs from the layout the writer produces.
 */
package obnorix.PDF;

import java.util.Collections;
import obnorix.Base.ArrayList;
import obnorix.Base.SBBaseClasses;
import obnorix.Base.SBConstants;
import obnorix.Base.SBDumper;
import obnorix.Base.SBStrUtils;
import obnorix.Base.SBStreams;
import obnorix.Base.SBUtils;
import obnorix.Base.SBZlib;
import obnorix.Base.TByteArrayConst;
import obnorix.Base.TElMemoryStream;
import obnorix.Base.TElStream;
import obnorix.Base.TSBBoolean;
import obnorix.Base.TSBDumperDetailLevel;
import obnorix.Base.TSBZLibOutputFunc;
import obnorix.Base.TZlibContext;
import org.freepascal.rtl.AnsistringClass;
import org.freepascal.rtl.TObject;
import org.freepascal.rtl.system;

/**
 * Owns the parse state of one document. fRoot is created as a TElPDFRefSortedArray, whose
 * find(objN, genN) serves every lookup. FXrefs holds the entries read from all sections, and
 * fTrailer holds the trailer of the newest section. Objects are loaded on demand through the
 * references, and the flags set while parsing tell callers whether the file should be reassembled.
 */
public class TElPDFFile extends TObject {
	/**
	 * Version as major * 100 + minor, e.g. 140 for a "PDF-1.4" header comment. It is 0 when
	 * unknown, in which case the optimize-storage save writes a default header.
	 */
	protected int fVersion;
	protected TElStream fStream;
	protected TElPDFArray fRoot;
	protected TPDFAssembleType fAssembleType;
	/**
	 * Entries consulted by save. In append mode an entry with Ofs > 0 has its object rewritten at
	 * the file end, and one with Ofs 0 becomes a free entry. In optimize mode an Ofs 0 entry
	 * leaves that object out of the output.
	 */
	protected ArrayList fTouched;
	protected TElPDFDictionary fTrailer;
    protected TSBPDFCreateTemporaryStreamEvent fOnCreateTemporaryStream = new TSBPDFCreateTemporaryStreamEvent();
	protected TElPDFXRefs FXrefs;
	/**
	 * Offset read from the startxref line. Append mode stores it as Prev in the new trailer, which
	 * chains the new section to the existing ones.
	 */
	protected int fLastXrefPos;
	protected TElStream FTempStream;
    protected TSBBoolean FFreeTempStream = new TSBBoolean();
	/**
	 * Objects freed in bulk by destroyOwnedObjects, from Destroy or clear(true).
	 */
	protected ArrayList FOwnedObjects;
	/**
	 * Raised when parsing meets a layout the writer would not reproduce, such as a byte order
	 * mark, missing line breaks, damaged tables or a rebuilt table. Callers read it through
	 * getPromptReassemble.
	 */
	protected boolean FPromptReassemble;
	/**
	 * Set once rebuildXRef has run. loadObjByRef then rethrows parse errors instead of rebuilding
	 * again, and save stops preloading objects.
	 */
	protected boolean FXRefRebuilded;
	protected boolean FXRefStreamsUsed;
	/**
	 * Object of the cross-reference stream. It keeps the trailer's XRefStm entry in step when a
	 * classic table is written.
	 */
	protected TElPDFObject FXRefStreamObj;
	/**
	 * Collects decompressed bytes through handleZlibOutput. loadObjFromObjStream and
	 * processCrossRefStream both reset it and read it afterwards, so one decompression has to
	 * finish before the next starts.
	 */
	protected byte[] FZlibOutputBuf;
	/**
	 * Line ending used after generated tokens. It is "\n" after construction or clear, and
	 * writeXrefStream blanks it for a moment.
	 */
	protected String FNewLine;
	protected boolean FContainsObjectStreams;
	/**
	 * When true, loadObjByRef returns null for objects stored inside object streams instead of
	 * decompressing them.
	 */
	protected boolean FSkipObjLoadingFromObjStream;
    protected TSBPDFProgressEvent FOnProgress = new TSBPDFProgressEvent();
    protected TSBPDFCallbackFunc FOnDecryptStream = new TSBPDFCallbackFunc();
	/**
	 * Nine-byte pattern matched by searchForEndStream. The static block below fills it.
	 */
	static byte[] read1Obj$$504$searchForEndStream$$1525$sEndStream = new byte[9];

	/**
	 * Fills the pattern array from its literal when the class loads, before any parsing can use
	 * it.
	 */
	static
	{
		system.fpc_tcon_byte_array_from_string("\u656e\u6473\u7472\u6561\u6d00",
				read1Obj$$504$searchForEndStream$$1525$sEndStream, 0, 9);
		fpc_init_typed_consts_helper();
	}

/**
 * Reads one token or object starting at the stream's current position and returns it, or returns
 * null when nothing is left. Bytes are read one at a time into the shared one-byte buffer, so
 * after a token the next byte has already been read. The final step therefore moves back one byte,
 * leaving the stream on the first unconsumed byte for the next call. Spacing after a token is kept
 * in its after field so the object can be written back byte for byte.
 */
protected final TElPDFObject read1Obj(TElStream s)
{
	// Frame shared with the nested $read1Obj$ helpers: the stream, the current byte and the end
	// flag. Each helper continues exactly where its caller stopped.
	Read1ObjVars vars = new Read1ObjVars();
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
	// At or past the end nothing is read and null is returned; readObjs relies on this to stop.
	if (vars.f.getLength() > vars.f.getPosition())
	{
		vars.c = (byte[])system.fpc_setlength_dynarr_generic(vars.c, new byte[1], false, true);
		try
		{
			vars.f.read(vars.c, 0, 1);
			// The first byte may start a byte order mark. readBOM consumes the rest of it and the
			// file is marked for reassembly.
			int first = vars.c[0] & 0xff;
			// byte order mark at the start of the data
			if ((first == 0xEF) || (first == 0xFE) || (first == 0xFF))
			{
				$read1Obj$1538$readBOM(vars, (byte)(vars.c[0] & 0xff));
				vars.$self.FPromptReassemble = true;
				vars.f.read(vars.c, 0, 1);
			}
			// Skip the leading run matched by cndSps. If that run reaches the end of the stream,
			// eof is set and the method returns null.
			$read1Obj$1538$getWhile(vars, new fcnd(SBPDFCore.class, "cndSps", new Class[] { byte.class }), false, null);
			if (!vars.eof)
			{
				// Offset of the token's first byte. The byte in the buffer has already been read,
				// hence the minus one. It is stored as FOrigOffset at the end.
				long cpos = vars.f.getPosition() - 1L;
				// d starts with 128 bytes of room while l counts the bytes used. addB appends
				// through one-element arrays so it can grow the array and move the count, and
				// normB cuts the result to l bytes.
				d = (byte[])system.fpc_setlength_dynarr_generic(d, new byte[128], false, true);
				int l = 0;
				buf = new byte[0];
				parse:
				{
					int ch = vars.c[0] & 0xff;
					// Name: the slash plus the following run matched by cndNsps, e.g. "/Type"
					// gives the data "/Type". The spacing after it is kept as after.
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
						// Comment data runs from '%' to the end of its line. A CR directly
						// followed by LF counts as one ending, so "%x" followed by CR LF is stored
						// as four bytes.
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
						// Any token starting with a sign, a dot or a digit becomes a TElPDFReal
						// holding the raw characters. readObjs later decides whether two integers
						// belong to a reference or an object header.
						TElPDFObject number = new TElPDFReal(vars.$self);
						number.setData($read1Obj$1538$getWhile(vars, new fcnd(SBPDFCore.class, "cndNsps", new Class[] { byte.class }), true, null));
						number.setAfter($read1Obj$1538$getWhile(vars, new fcnd(SBPDFCore.class, "cndSps", new Class[] { byte.class }), true, null));
						z = number;
					}
					else if (ch == 40 /* '(' */)
					{
						// Literal string: getString returns the bytes from '(' to the matching
						// ')', with escapes and nesting kept as they are.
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
							// The data keeps the '<', the bytes of the run up to the closing
							// bracket that fltHex accepts, and the closing byte. Bytes fltHex
							// rejects are dropped from the data.
							SBPDFCore.addB(dataRef, lenRef, (byte)60);
							d = dataRef[0];
							l = lenRef[0];
							dataRef[0] = d;
							SBPDFCore.addB(dataRef, lenRef, $read1Obj$1538$getWhile(vars, new fcnd(SBPDFCore.class, "cndNaBr", new Class[] { byte.class }), true, new fcnd(SBPDFCore.class, "fltHex", new Class[] { byte.class })));
							d = dataRef[0];
							l = lenRef[0];
							dataRef[0] = d;
							SBPDFCore.addB(dataRef, lenRef, (byte)(vars.c[0] & 0xff));
							d = dataRef[0];
							l = lenRef[0];
							// Cut d to the l bytes actually used before it becomes the string's
							// data.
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
							// Second '<': a dictionary. After its opening spacing is skipped, the
							// stream steps back one byte so that readObjs starts on the first
							// entry's first byte.
							if (vars.eof) { throw new EElPDFParseError(720911, "Unexpected EOF"); }
							vars.f.read(vars.c, 0, 1);
							buf = $read1Obj$1538$getWhile(vars, new fcnd(SBPDFCore.class, "cndSps", new Class[] { byte.class }), true, null);
							if (!vars.eof)
							{
								vars.f.setPosition(vars.f.getPosition() - 1L);
							}
							z = $read1Obj$1538$readDict(vars, buf);
						}
					}
					else if (ch == 91 /* '[' */)
					{
						// Array: the same pattern as the dictionary branch, with readObjs in array
						// mode.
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
						// ']' and '>>' return end markers. readObjs uses them to close the array
						// or dictionary it is filling, and rejects a marker of the wrong kind.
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
						// A single '>' outside a hex string cannot be parsed.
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
						// Anything else is a keyword. The run matched by cndNsps is read, trimmed
						// and compared against the known words below.
						buf = $read1Obj$1538$getWhile(vars, new fcnd(SBPDFCore.class, "cndNsps", new Class[] { byte.class }), true, null);
						byte[][] bufRef = { buf };
						SBPDFUtils.trimArray(bufRef);
						buf = bufRef[0];
						// After "obj" (the two numbers before it came from earlier calls) the body
						// object is read, then the stream part if there is one, then "endobj". The
						// whole is wrapped in a TElPDFIndirect whose numbers readObjs or
						// loadObjByRef fill in.
						if (SBPDFCore.arrCmp(buf, SBUtils.bytesOfString("obj")))
						{
							d = $read1Obj$1538$getWhile(vars, new fcnd(SBPDFCore.class, "cndSps", new Class[] { byte.class }), true, null);
							// "obj" has to be followed by a line break
							if ((d == null) || (d.length == 0) || (((d[0] & 0xff) != 10) && ((d[0] & 0xff) != 13)))
							{
								// Otherwise the document's line ending stands in as the spacing
								// before the body, and the file is marked for reassembly.
								d = SBUtils.bytesOfString(vars.$self.FNewLine);
								vars.$self.FPromptReassemble = true;
							}
							if (!vars.eof)
							{
								vars.f.setPosition(vars.f.getPosition() - 1L);
							}
							// Recursive call. The body may be an array or dictionary, which
							// recurse further through readObjs.
							TElPDFObject inner = vars.$self.read1Obj(vars.f);
							// Each pass reads the byte after the last object. A comment before the
							// body is skipped by reading the next object, so the first non-comment
							// object becomes the body. Running out of bytes first is an error.
							while (vars.f.read(vars.c, 0, 1) == 1)
							{
								if (!(inner instanceof TElPDFComment))
								{
									if (inner instanceof TPDFEndObj)
									{
										// empty object body
										vars.f.setPosition(inner.getOrigOffset());
										// An object written as "n g obj endobj" gets a null body.
										// The stream was rewound to where "endobj" began, so the
										// keyword check below reads it again.
										inner = new TElPDFNull(vars.$self);
										if (vars.f.read(vars.c, 0, 1) != 1)
										{
											throw new EElPDFParseError(720911, "Unexpected EOF");
										}
									}
									// Kept so the recovery code below can return to the token that
									// follows the body.
									long position = vars.f.getPosition();
									buf = $read1Obj$1538$getWhile(vars, new fcnd(SBPDFCore.class, "cndNsps", new Class[] { byte.class }), true, null);
									bufRef[0] = buf;
									SBPDFUtils.trimArray(bufRef);
									buf = bufRef[0];
									if (SBPDFCore.arrCmp(buf, SBUtils.bytesOfString("stream")))
									{
										// Only a dictionary can carry stream data; readStream
										// takes the Length entry from it.
										if (!(inner instanceof TElPDFDictionary))
										{
											throw new EElPDFParseError(720914, "Illegal stream dictionary");
										}
										// readStream leaves the stream after the stream's end
										// data, so the word read next should be "endobj".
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
										// Move back so that only six bytes count as the keyword.
										// For "endobj5" (7 bytes) the position drops by 7 - 5 = 2,
										// and the read below makes '5' the current byte again for
										// the next call.
										vars.f.setPosition(vars.f.getPosition() - (buf != null ? buf.length : 0) + 5L);
										vars.f.read(vars.c, 0, 1);
										buf = (byte[])system.fpc_setlength_dynarr_generic(buf, new byte[6], false, true);
									}
									if (!SBPDFCore.arrCmp(buf, SBUtils.bytesOfString("endobj")))
									{
										// A misspelled keyword is accepted but marks the file for
										// reassembly.
										if (!SBPDFCore.arrCmp(buf, SBUtils.bytesOfString("enbobj")))
										{
											// missing "endobj": accept it only if what follows looks like valid data
											vars.f.setPosition(position - 1L);
											boolean recovered = false;
											TElPDFObject next;
											try
											{
												// Probe what follows the body. Three cases count as
												// recoverable: another object header (two integers,
												// then an indirect object), a cross-reference
												// section, or a stray ">>" followed by "endobj".
												next = vars.$self.read1Obj(vars.f);
											}
											catch (Exception e)
											{
												if (SBBaseClasses.defaultExceptionHandler(e))
												{
													throw e;
												}
												// read1Obj has no branch for the word "startxref",
												// so the probe throws on it. If that word is what
												// stood in place of "endobj", the body simply ended
												// before the file's trailer.
												if (SBPDFCore.arrCmp(buf, SBPDFCore.PDF_CONST_ARR_STARTXREF))
												{
													recovered = true;
												}
												next = null;
											}
											if (next instanceof TElPDFReal)
											{
												// Two more reads: a number, then a TElPDFIndirect,
												// which together with the first number make a
												// complete "n g obj" object.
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
												// The body was followed by an extra ">>". It is
												// skipped along with its spacing, and if "endobj"
												// comes next, parsing resumes after that keyword
												// rather than before the ">>".
												vars.f.read(vars.c, 0, 1);
												$read1Obj$1538$getWhile(vars, new fcnd(SBPDFCore.class, "cndSps", new Class[] { byte.class }), true, null);
												buf = $read1Obj$1538$getWhile(vars, new fcnd(SBPDFCore.class, "cndNsps", new Class[] { byte.class }), true, null);
												if (SBPDFCore.arrCmp(buf, SBUtils.bytesOfString("endobj")))
												{
													recovered = true;
													// Plus one because the rewind below subtracts one.
													position = vars.f.getPosition() + 1L;
												}
											}
											// Rewind so the caller reads again whatever followed
											// the body. If every probe fails, it is a parse error.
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
									// The indirect object keeps the spacing after "obj" as before
									// and the spacing after "endobj" as after.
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
						// A lone "R" closes a reference "n g R"; readObjs assigns the two numbers
						// read before it.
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
							// Both keywords start a cross-reference section. readXref gets true
							// for "xref", where table rows come first, and false for "trailer",
							// where the dictionary follows directly.
							z = $read1Obj$1538$readXref(vars, true);
						}
						else if (SBPDFCore.arrCmp(buf, SBUtils.bytesOfString("trailer")))
						{
							z = $read1Obj$1538$readXref(vars, false);
						}
						else if (SBPDFCore.arrCmp(buf, SBUtils.bytesOfString("endobj")))
						{
							// Returned to the loop reading an indirect object's body, which treats
							// it as an empty body.
							z = new TPDFEndObj(vars.$self);
						}
						else
						{
							// Any unrecognised word is reported together with the stream position.
							throw new EElPDFParseError(720912, (int)vars.f.getPosition(), "Unexpected character");
						}
					}
				}
				if (!vars.eof)
				{
					// Undo the one-byte lookahead so that the next call starts at the byte that
					// ended this token.
					vars.f.setPosition(vars.f.getPosition() - 1L);
				}
				if (z != null)
				{
					z.FFile = vars.$self;
					z.FOrigOffset = cpos;
					// FSize is the length the object takes in the file. For a stream not yet
					// loaded it is the header data, the declared byte count and the end data
					// together. Example: "stream" plus CR LF (8 bytes), 100 data bytes and CR LF
					// plus "endstream" (11 bytes) give 119.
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
			// Release the work arrays whether or not parsing threw.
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

	/**
	 * Consumes bytes while checkfunc accepts the current byte. It returns those consumed bytes
	 * that canAddFunc accepts (all of them when it is null), or none when bCanAdd is false. On
	 * return the buffer holds the first rejected byte, already read from the stream, which is why
	 * callers either step back one byte or use that byte as the next token's start.
	 */
	public static final byte[] $read1Obj$1538$getWhile(Read1ObjVars ps, fcnd checkfunc, boolean bCanAdd, fcnd canAddFunc) 
	{
		byte[] Result = new byte[0];
		byte[] bufstr = new byte[0];
		int bufstrsize = 0;
		
		while (!ps.eof && checkfunc.invoke((byte)(ps.c[0] & 0xff)))
		{
			// Append the byte to the string if needed.
			if ((bCanAdd) && ((canAddFunc == null) || (canAddFunc.invoke((byte)(ps.c[0] & 0xff)))))
			{
				byte[][] tmpcast6 = new byte[1][];
				system.fpc_initialize_array_dynarr(tmpcast6,0);
				tmpcast6[0] = bufstr;
				int[] tmpcast8 = new int[1];
				tmpcast8[0] = bufstrsize;
				SBPDFCore.addB(tmpcast6, tmpcast8, (byte)(ps.c[0] & 0xff));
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
			// eof is set whenever the stream is exhausted, even if the loop ended on a rejected
			// last byte. Callers skip their one-byte step back when eof is set.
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
	 * Reads a literal string from the '(' in the buffer up to its matching ')' and returns the
	 * bytes including both parentheses. A backslash takes the next byte literally, and unescaped
	 * parentheses nest. A string that runs to the end, or that closes only after taking in a ">>"
	 * and a later "endobj", is read a second time. In that second pass it ends at the first line
	 * break after which an object can be read.
	 */
	public static final byte[] $read1Obj$1538$getString(Read1ObjVars ps) 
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
		// pos is one past the opening '(' so that a rescan can return to it.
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
				    byte btmpcase1 = (byte)(ps.c[0] & 0xff);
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
							// Depth reaches 1 at the opening '(' itself, and a ')' at depth 1 ends
							// the string. Example "(a(b)c)": depth goes 1, 2, 1, 0, and the last
							// ')' ends it.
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
				if (((ps.c[0] & 0xff) == 10) || ((ps.c[0] & 0xff) == 13))
				{
					// Remember where the line break is, skip the spacing after it and try to parse
					// what follows.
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
						if (SBPDFCore.G_PDFUnterminatedStringWorkaround)
							ps.f.setPosition(ps.f.getPosition() - 1);
						errorfound = false;
						
						try
						{
							// The trial read moves the stream. A non-fatal failure, or nothing to
							// read, means the line break lies inside the string.
							if (ps.$self.read1Obj(ps.f) == null)
								errorfound = true;
						}
						catch (Exception tmpexc14)
						{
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
					// Read the line break again so it becomes the current byte. It is not added to
					// the string, and the next token read starts there.
					ps.f.read(ps.c, 0, 1);
					if (!errorfound)
					{
						// An object follows: stop the processing.
						notentended = false;
						
						// Complete the string with closing brackets.
						while (depth > 0)
						{
							// Example: "(abc" followed by a line break and "/Key" gets one ')'
							// appended, giving "(abc)".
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
			SBPDFCore.addB(tmpcast19, tmpcast21, (byte)(ps.c[0] & 0xff));
			bufstr = tmpcast19[0];
			bufstrsize = tmpcast21[0];
			
			// Advance the stream.
			if (ps.f.getLength() <= ps.f.getPosition())
				ps.eof = true;
			else
				ps.f.read(ps.c, 0, 1);
		}
		
		// Mark the end when the loop stopped on the last byte of the stream.
		if (ps.f.getLength() <= ps.f.getPosition())
			ps.eof = true;
		
		// An unterminated string, or one that has swallowed the end of a
		// dictionary and "endobj", is read again from its start.
		if (!objfound)
		{
			boolean rescan = true;
			// A closed string needs no rescan unless it contains ">>" and, from there on, "endobj"
			// before its last five bytes. That pattern means an unescaped '(' made the string run
			// past its own object.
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
				// Rewind to the '(' and restart the outer loop in rescan mode with an empty buffer
				// and depth 0.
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
		
		// A string still open after a rescan, or ending right after a lone backslash, cannot be
		// read.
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
	
	/**
	 * Fills a new array through readObjs in mode 1 until the ']' marker. It then reads the byte
	 * after it and keeps the following spacing as after, while before holds the spacing after '['.
	 */
	public static final TElPDFArray $read1Obj$1538$readArray(Read1ObjVars ps, byte[] before) 
	{
		TElPDFArray Result = new TElPDFArray(ps.$self);
		Result.setBefore(before);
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
	
	/**
	 * Same as readArray but with readObjs in mode 2, so entries alternate name keys and values
	 * until the '>>' marker.
	 */
	public static final TElPDFDictionary $read1Obj$1538$readDict(Read1ObjVars ps, byte[] before) 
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
	
	/**
	 * Finds where stream data ends when the declared Length is wrong. It scans from offsetInFile +
	 * startpos for the nine-byte pattern and returns the data length up to it, or -1. A match
	 * counts only if the next word after it, past spacing, is "endobj". A negative startpos
	 * becomes 0, and a size reaching past the file end is cut to the file end.
	 */
	public static final long $read1Obj$1538$searchForEndStream(Read1ObjVars ps, long offsetInFile, long startpos, long size) 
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
			slen = (int)(size - startpos);
			for (k = 0; k <= slen; k++)
			{
				if (ps.f.read(ps.c, 0, 1) == 1)
				{
					// Drop the match if the byte differs.
					if (justEnded > 0)
					{
						if ((ps.c[0] & 0xff) != (read1Obj$$504$searchForEndStream$$1525$sEndStream[justEnded] & 0xff))
							justEnded = 0;
					}
					
					// After a mismatch the same byte is tested again as a possible first pattern
					// byte.
					if ((ps.c[0] & 0xff) == (read1Obj$$504$searchForEndStream$$1525$sEndStream[justEnded] & 0xff))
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
							// Example: 50 data bytes at offset 100, then CR LF, then the pattern
							// ending at position 161. That gives 161 - 100 - 9 = 52, and removing
							// the LF and the CR gives 50. A lone CR before the pattern stays in
							// the data.
							if (ps.f.read(ps.c, 0, 1) == 1)
							{
								if (((byte)(ps.c[0] & 0xff)) == 10)
								{
									streamLength = streamLength - 1;
									
									ps.f.setPosition(pos - 9 - 2);
									if (ps.f.read(ps.c, 0, 1) == 1)
									{
										if (((byte)(ps.c[0] & 0xff)) == 13)
										{
											streamLength = streamLength - 1;
										}
									}
								}
							}
							
							// Move past the pattern and read the next word; if the stream ends
							// here, the search fails.
							ps.f.setPosition(pos);
							if (ps.f.read(ps.c, 0, 1) != 1)
								break;
							{
								Class tmpcast54 = SBPDFCore.class;
								Class[] tmpcast55 = new Class[1];
								tmpcast55[0] = byte.class;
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
							
							// Not followed by "endobj": drop the match and keep scanning from the
							// current position.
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

    /**
     * Reads the stream part of an indirect object after the "stream" keyword. It records the line
     * ending after the keyword, resolves the dictionary's Length (direct or by reference) and
     * checks that "endstream" follows that many bytes. The data itself is not read; the result
     * keeps the offset, the size and the stream (svf) so the bytes can be fetched later. A wrong
     * or missing Length is replaced by searching for the end of the data.
     */
    public static final TElPDFStream $read1Obj$1538$readStream(final Read1ObjVars $parent$ctx, TElPDFDictionary _dictionary) {
        byte[] tmp = new byte[0];
        byte[] data = new byte[0];
        byte[] eb = new byte[0];
        TElPDFObject len = null;
        TElPDFIndirect indirlen = null;
        int bptr = 0;
        int bptr2 = 0;
        long tmpI64 = 0;
        boolean lenmissing = false;
        byte[][] arrRef;
        int[] posRef;
        TElPDFStream result = new TElPDFStream($parent$ctx.$self);
        // The buffer must already hold the byte after "stream".
        if ($parent$ctx.eof)
            throw new EElPDFParseError(720911, "Unexpected EOF");

        // determine stream eol marker
        tmp = (byte[]) system.fpc_setlength_dynarr_generic(tmp, new byte[2], false, true);
        bptr = 0;
        try {
            // skip spaces
            while ((!$parent$ctx.eof) && (($parent$ctx.c[0] & 0xff) == 32)) {
                if ($parent$ctx.f.getLength() <= $parent$ctx.f.getPosition()) {
                    $parent$ctx.eof = true;
                    break;
                }
                $parent$ctx.f.read($parent$ctx.c, 0, 1);
            }
            if ($parent$ctx.eof)
                throw new EElPDFParseError(720911, "Unexpected EOF");
            // Accept CR, LF or CR LF after the keyword, so tmp ends up 0 to 2 bytes long. Spaces
            // before the line break are skipped and not kept.
            if ((($parent$ctx.c[0] & 0xff) == 13)) {
                arrRef = new byte[][] {tmp};
                posRef = new int[] {bptr};
                SBPDFCore.addB(arrRef, posRef, (byte) ($parent$ctx.c[0] & 0xff));
                tmp = arrRef[0];
                bptr = posRef[0];
                if ($parent$ctx.f.getLength() <= $parent$ctx.f.getPosition()) {
                    $parent$ctx.eof = true;
                } else {
                    $parent$ctx.f.read($parent$ctx.c, 0, 1);
                }
            }
            if ($parent$ctx.eof)
                throw new EElPDFParseError(720911, "Unexpected EOF");
            if ((($parent$ctx.c[0] & 0xff) == 10)) {
                arrRef = new byte[][] {tmp};
                posRef = new int[] {bptr};
                SBPDFCore.addB(arrRef, posRef, (byte) ($parent$ctx.c[0] & 0xff));
                tmp = arrRef[0];
                bptr = posRef[0];
                if ($parent$ctx.f.getLength() <= $parent$ctx.f.getPosition()) {
                    $parent$ctx.eof = true;
                } else {
                    $parent$ctx.f.read($parent$ctx.c, 0, 1);
                }
            }
            tmp = (byte[]) system.fpc_setlength_dynarr_generic(tmp, new byte[bptr], false, true);

            // now we have stream eol marker in tmp
            len = _dictionary.getItemByName("Length");

            // check for double reference here
            if (len instanceof TElPDFRef) {
                // Length given as "n g R": that object is loaded now. Its reads use the same
                // stream, and loadObjByRef puts the position back when it succeeds.
                indirlen = $parent$ctx.$self.loadObjByRef($parent$ctx.f, ((TElPDFRef) len).getObjNumber(), ((TElPDFRef) len).getGenNumber());
                if (indirlen == null)
                    lenmissing = true;
                else
                    len = indirlen.getObj();
            } else if (len == null) {
                lenmissing = true;
            }

            // Length must be an integer unless it could not be found, in which case the search
            // below decides the size.
            if (!((len instanceof TElPDFReal && ((TElPDFReal) len).getIsInt()) || lenmissing))
                throw new EElPDFParseError(720914, "Illegal stream dictionary");

            // writing the pre-stream line to the stream
            data = (byte[]) system.fpc_setlength_dynarr_generic(data, new byte[(tmp != null ? tmp.length : 0) + 6], false, true);
            bptr2 = 0;
            arrRef = new byte[][] {data};
            posRef = new int[] {bptr2};
            SBPDFCore.addB(arrRef, posRef, SBUtils.bytesOfString("stream"));
            data = arrRef[0];
            bptr2 = posRef[0];
            arrRef = new byte[][] {data};
            posRef = new int[] {bptr2};
            SBPDFCore.addB(arrRef, posRef, tmp);
            data = arrRef[0];
            result.FData = data;
            result.FStreamLoaded = false;

            if (!lenmissing)
                result.FStreamSize = ((TElPDFReal) len).getIntValue();
            else
                result.FStreamSize = 0L;
            // The buffer already holds the first data byte, so the data starts one byte back.
            result.FStreamOffset = $parent$ctx.f.getPosition() - 1L;
            tmpI64 = $parent$ctx.f.getLength();
            // A declared size reaching the file end is treated as missing. Example: in a 500-byte
            // file, data at offset 400 (stream position 401) with Length 100 gives 100 + 401 >=
            // 500, so the end is searched for instead.
            if (result.FStreamSize + $parent$ctx.f.getPosition() >= tmpI64) {
                data = new byte[0];
                bptr2 = 0;
                lenmissing = true;
                result.FStreamSize = 0L;
            } else {
                // Jump over the data, then read the spacing and the word after it, which should be
                // "endstream".
                $parent$ctx.f.setPosition(result.FStreamOffset + result.FStreamSize);

                // reading CR2 after stream
                data = new byte[0];
                bptr2 = 0;
                data = (byte[]) system.fpc_setlength_dynarr_generic(data, new byte[16], false, true);
                $parent$ctx.f.read($parent$ctx.c, 0, 1);
                result.setBefore(tmp);
                tmp = $read1Obj$1538$getWhile($parent$ctx, new fcnd(SBPDFCore.class, "cndSps", new Class[] {byte.class}), true, null);
                // With no spacing before the end keyword, the document's line ending is used so
                // that the stream is written with one.
                if (((tmp != null) ? tmp.length : 0) == 0)
                    tmp = $parent$ctx.$self.pdf_eol();
                result.setCR2(tmp);
                arrRef = new byte[][] {data};
                posRef = new int[] {bptr2};
                SBPDFCore.addB(arrRef, posRef, tmp);
                data = arrRef[0];
                bptr2 = posRef[0];
                eb = $read1Obj$1538$getWhile($parent$ctx, new fcnd(SBPDFCore.class, "cndNsps", new Class[] {byte.class}), true, null);
                arrRef = new byte[][] {eb};
                SBPDFUtils.trimArray(arrRef);
                eb = arrRef[0];
            }
            // The word after the data is wrong. If it is "endobj", the end keyword is absent and
            // the search stays within the declared size. Otherwise the search first tries 1000
            // bytes either side of the declared end, then everything up to ten bytes before the
            // file end.
            if (!SBPDFCore.arrCmp(eb, SBUtils.bytesOfString("endstream"))) {
                tmpI64 = -1L;
                if (!SBPDFCore.arrCmp(eb, SBUtils.bytesOfString("endobj"))) {
                    if (!lenmissing)
                        tmpI64 = $read1Obj$1538$searchForEndStream($parent$ctx, result.FStreamOffset, result.FStreamSize - 1000L, result.FStreamSize + 1000L);
                    if (tmpI64 < 0L)
                        tmpI64 = $read1Obj$1538$searchForEndStream($parent$ctx, result.FStreamOffset, 0L, $parent$ctx.f.getLength() - result.FStreamOffset - 10L);
                    if (tmpI64 < 0L)
                        throw new EElPDFParseError(720898, "Invalid stream data");
                } else {
                    if (!lenmissing)
                        tmpI64 = $read1Obj$1538$searchForEndStream($parent$ctx, result.FStreamOffset, result.FStreamSize - 1000L, result.FStreamSize);
                    if (tmpI64 < 0L)
                        tmpI64 = $read1Obj$1538$searchForEndStream($parent$ctx, result.FStreamOffset, 0L, result.FStreamSize);
                }

                // Only the "endobj" branch reaches here without a match. The declared size is
                // kept, and the end data is built from the document line ending and "endstream".
                if (tmpI64 < 0L) {
                    // determining eols again
                    $parent$ctx.f.setPosition(result.FStreamOffset + result.FStreamSize);
                    data = new byte[0];
                    bptr2 = 0;
                    data = (byte[]) system.fpc_setlength_dynarr_generic(data, new byte[16], false, true);
                    $parent$ctx.f.read($parent$ctx.c, 0, 1);
                    result.setBefore($parent$ctx.$self.pdf_eol());
                    result.setCR2($parent$ctx.$self.pdf_eol());
                    arrRef = new byte[][] {data};
                    posRef = new int[] {bptr2};
                    SBPDFCore.addB(arrRef, posRef, $parent$ctx.$self.pdf_eol());
                    data = arrRef[0];
                    bptr2 = posRef[0];
                    eb = SBUtils.bytesOfString("endstream");
                } else {
                    // Use the length found, read the spacing and end keyword again at that point,
                    // and fail if the keyword is still not there.
                    result.FStreamSize = tmpI64;

                    // determining eols again
                    $parent$ctx.f.setPosition(result.FStreamOffset + result.FStreamSize);
                    data = new byte[0];
                    bptr2 = 0;
                    data = (byte[]) system.fpc_setlength_dynarr_generic(data, new byte[16], false, true);
                    $parent$ctx.f.read($parent$ctx.c, 0, 1);
                    tmp = $read1Obj$1538$getWhile($parent$ctx, new fcnd(SBPDFCore.class, "cndSps", new Class[] {byte.class}), true, null);
                    if (((tmp != null) ? tmp.length : 0) == 0)
                        tmp = $parent$ctx.$self.pdf_eol();
                    result.setCR2(tmp);
                    arrRef = new byte[][] {data};
                    posRef = new int[] {bptr2};
                    SBPDFCore.addB(arrRef, posRef, tmp);
                    data = arrRef[0];
                    bptr2 = posRef[0];
                    eb = $read1Obj$1538$getWhile($parent$ctx, new fcnd(SBPDFCore.class, "cndNsps", new Class[] {byte.class}), true, null);
                    arrRef = new byte[][] {eb};
                    SBPDFUtils.trimArray(arrRef);
                    eb = arrRef[0];
                    if (!SBPDFCore.arrCmp(eb, SBUtils.bytesOfString("endstream")))
                        throw new EElPDFParseError(720898, "Invalid stream data");
                }
            }
            arrRef = new byte[][] {data};
            posRef = new int[] {bptr2};
            SBPDFCore.addB(arrRef, posRef, eb);
            data = arrRef[0];
            bptr2 = posRef[0];
            arrRef = new byte[][] {data};
            SBPDFCore.normB(arrRef, bptr2);
            data = arrRef[0];
            // FEndData holds the spacing before the end keyword and the keyword itself, the part
            // written after the data.
            result.FEndData = data;

            // expecting whitespaces here.
            result.setAfter($read1Obj$1538$getWhile($parent$ctx, new fcnd(SBPDFCore.class, "cndSps", new Class[] {byte.class}), true, null));
            result.setDict(_dictionary);
            // Link the dictionary to its stream; the stream, not the dictionary, becomes the
            // indirect object's body.
            _dictionary.FParent = result;

            // storing the stream file link
            result.svf = $parent$ctx.f;
        } finally {
            SBUtils.releaseArray(new byte[][] {data});
            SBUtils.releaseArray(new byte[][] {eb});
            SBUtils.releaseArray(new byte[][] {tmp});
        }
        return result;
    }

	
	// Reads a cross-reference section (optionally starting at "xref") together with its trailer
	public static final TElPDFXRef $read1Obj$1538$readXref(Read1ObjVars __frame__, boolean fromTrailer)
	{
		byte[][] bb = new byte[][] { new byte[0] };
		byte[][] bs = new byte[][] { new byte[0] };
		TElPDFXRef result = null;
		TElPDFObject trailer = null;
		int[] pe = new int[] { 0 };
		int sz = 0;

		bb[0] = (byte[])system.fpc_setlength_dynarr_generic(bb[0], new byte[128], false, true);
		try {
			if (fromTrailer) 
			{
				SBPDFCore.addB(bb, pe, SBUtils.bytesOfString("xref"));
				SBPDFCore.addB(bb, pe, $read1Obj$1538$getWhile(__frame__, new fcnd (SBPDFCore.class, "cndSps", new Class[] { byte.class }), true, null));
				do 
				{
					bs[0] = $read1Obj$1538$getWhile(__frame__, new fcnd (SBPDFCore.class, "cndNsps", new Class[] { byte.class }), true, null);
					// Example "0 3": 0 opens a subsection and three lines follow. A non-number
					// such as "trailer" ends the loop.
					if (SBStrUtils.strToIntDef(SBUtils.stringOfBytes(bs[0]), -1) != -1) 
					{
						SBPDFCore.addB(bb, pe, bs[0]);
						SBPDFCore.addB(bb, pe, $read1Obj$1538$getWhile(__frame__, new fcnd (SBPDFCore.class, "cndSps", new Class[] { byte.class }), true, null));
						bs[0] = $read1Obj$1538$getWhile(__frame__, new fcnd (SBPDFCore.class, "cndNsps", new Class[] { byte.class }), true, null);
						SBPDFCore.addB(bb, pe, bs[0]);
						SBPDFCore.addB(bb, pe, $read1Obj$1538$getWhile(__frame__, new fcnd (SBPDFCore.class, "cndSps", new Class[] { byte.class }), true, null));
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
			// Step back so that read1Obj starts at the byte that ended the spacing.
			__frame__.f.setPosition(__frame__.f.getPosition() - 1L);
			trailer = __frame__.$self.read1Obj(__frame__.f);
			if (trailer != null) 
			{
				if (!(trailer instanceof TElPDFDictionary)) 
				{
					throw new EElPDFParseError(720901, "Invalid reference table");
				}
				// Load the byte after the dictionary into the buffer for the getWhile calls below.
				if (__frame__.f.read(__frame__.c, 0, 1) != 1) 
				{
					__frame__.eof = true;
				}
				SBPDFCore.addB(bb, pe, trailer.getData());
				SBPDFCore.addB(bb, pe, trailer.getAfter());
				SBPDFCore.addB(bb, pe, $read1Obj$1538$getWhile(__frame__, new fcnd (SBPDFCore.class, "cndSps", new Class[] { byte.class }), true, null));
				// Skip words until startxref or the end of the stream. The bytes skipped here are
				// not kept in the data.
				do 
				{
					$read1Obj$1538$getWhile(__frame__, new fcnd (SBPDFCore.class, "cndSpsDelims", new Class[] { byte.class }), true, null);
					bs[0] = $read1Obj$1538$getWhile(__frame__, new fcnd (SBPDFCore.class, "cndNsps", new Class[] { byte.class }), true, null);
					SBPDFUtils.trimArray(bs);
				} while (!(__frame__.eof || SBPDFCore.arrCmp(bs[0], SBPDFCore.PDF_CONST_ARR_STARTXREF)));
				SBPDFCore.addB(bb, pe, bs[0]);
				// Keep startxref, the line holding its offset and the line after it, each with its
				// spacing.
				SBPDFCore.addB(bb, pe, $read1Obj$1538$getWhile(__frame__, new fcnd (SBPDFCore.class, "cndSps", new Class[] { byte.class }), true, null));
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
	public static final void $read1Obj$1538$readBOM(Read1ObjVars __frame__, byte by2)
	{
		int t = by2 & 0xff;

		switch (t)
		{
			case 239: 
				// UTF-8 mark: two more specific bytes must follow; any other byte is an error.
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
	 * Fills a with objects read until its closing marker. Mode 1 expects ']'; mode 2 expects '>>'
	 * and alternates name keys with values. Numbers held in n1 and n2 are taken by a following R
	 * or indirect object as its numbers. Example "[1 0 R 5]": 1 and 0 are held, R becomes the
	 * reference 1 0, and 5 is held and then appended by cleanUpNums at the end.
	 */
	protected final void readObjs(TElStream stream, TElPDFArray a, int mode)
	{
		TElPDFObject obj = null;
		ReadObjsVars __frame__ = new ReadObjsVars();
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
					// Comments inside arrays and dictionaries are dropped.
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
					// In a dictionary a key is expected here and must be a name. Its trailing
					// spacing is kept and later stored as the value's between.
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
								// A reference needs exactly two held numbers, so "[5 R]" fails.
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
					switch (__frame__.n)
					{
						case 0: 
							__frame__.n1 = (TElPDFReal)obj;
							__frame__.n++;
							break;
						case 1: 
							__frame__.n2 = (TElPDFReal)obj;
							__frame__.n++;
							break;
						// A third integer in a row: the oldest one is emitted and the last two
						// stay held.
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
			// Flush numbers still held when the closing marker or the end arrived.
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
	
	/**
	 * Appends obj to an array. In dictionary mode it stores obj under the pending key di, with the
	 * key's trailing spacing as between, and then waits for the next key.
	 */
	public static final void $readObjs$1541$addObj(ReadObjsVars __frame__, TElPDFObject obj)
	{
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
	
	/**
	 * Emits held numbers as plain values. Two held numbers in a dictionary would give one key two
	 * values, so that fails; in an array both are appended.
	 */
	public static final void $readObjs$1541$cleanUpNums(ReadObjsVars __frame__)
	{
		switch (__frame__.n)
		{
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
	 * Fills fRoot with a reference for each usable cross-reference entry. Entries whose type
	 * ordinal is not 1 and whose offset is positive come first (progress 0 to 50). verifyRefObjs
	 * then removes references whose offset holds another object. Entries of type ordinal 1 are
	 * added last (progress 50 to 100). The trailer needs a Root reference, and a progress handler
	 * answering true stops the load.
	 */
	protected final void readRootObjs()
	{
		TElPDFRef ref = (TElPDFRef)null;
		int i = 0;
		int last = 0;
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
			// Example: with 200 entries, i = 100 reports 25.
			if (!doProgress(i * 50 / FXrefs.getCount())) 
			{
				throw new EElPDFError(720901, "Operation was interrupted by user");
			}
		}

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

	
	// reassembly-related members

	// locates the object the trailer's XRefStm entry points to
	protected final void extractXRefStmObject()
	{
		int ofs; int i; int i1;
		FXRefStreamObj = null;
		ofs = SBPDFCore.getIntObjectFromDictionary(fTrailer, "XRefStm", 0, false);
		if (ofs > 0)
		{
			for (i = 0; i <= FXrefs.getCount() - 1; i++)
				if (ofs == FXrefs.getXRefs(i).Ofs)
				{
					for (i1 = 0; i1 <= fRoot.getCount() - 1; i1++)
						if (FXrefs.getXRefs(i).ObjN ==
								((TElPDFRef) fRoot.getItems(i1)).getObjNumber() &&
							FXrefs.getXRefs(i).GenN ==
								((TElPDFRef) fRoot.getItems(i1)).getGenNumber())
						{
							FXRefStreamObj = ((TElPDFRef) (fRoot.getItems(i1))).getObj();
							return;
						}
					return;
				}
		}
	}
	
	protected final void clearXrefs()
	{
		FXrefs.clear();
	}
	
	/**
	 * Finds the last cross-reference section from the file end and follows the Prev chain. Each
	 * classic table's entries are added to FXrefs; cross-reference streams add theirs in
	 * processCrossRefStream. fTrailer is the trailer of the first section read. A non-fatal error,
	 * a section without "xref", or a chain ending with no entries leads to rebuildXRef. If no
	 * "%%EOF" line is found nothing is read, fTrailer stays null and load rebuilds.
	 */
	protected final void readCrossRefs(TElStream stream)
	{
		byte[] b, bb = new byte[0];
		long[] xpos = new long[0];
		long i, p, xps, yl;
		int j, gen;
		int xrl, xec, e, y;
		long xofs, entryOfs, ioffs;
		long bufPos;
		TElPDFObject xObj;
		TElPDFDictionary td;
		int gap;
		long ffpos;
		String tr = "";
		boolean atStartxref = true;
		byte[][] bRef = new byte[1][];
		byte[][] bbRef = new byte[1][];
		long[] iRef = new long[1];
		String[] sRef = new String[1];
		
		int result = 2; // 0: the table is checked for a rebuild afterwards
		int promptReassemble = 0; // set when the table layout looks damaged
		int FNeedRebuild = 0;
		// Start with the last 1024 bytes, or the whole file if it is shorter.
		ffpos = stream.getLength();
		if (ffpos > 1024) ffpos = 1024;
		stream.setPosition(stream.getLength() - ffpos);
		bufPos = stream.getPosition();
		b = new byte[(int)ffpos];

		try
		{
			bRef[0] = b;
			SBPDFCore.readArr(stream, bRef);
			b = bRef[0];
			// scan backwards for the %%EOF line, reading earlier blocks when needed
			i = ffpos - 1;
			while (true)
			{
				p = i;
				bRef[0] = b; iRef[0] = i;
				y = SBPDFCore.findCrBack(bRef, iRef);
				b = bRef[0]; i = iRef[0];
				if (p - y <= 2) // either cr or lf
				{
					bRef[0] = b; iRef[0] = i;
					y = SBPDFCore.findCrBack(bRef, iRef);
					b = bRef[0]; i = iRef[0];
				}
				// Only lines starting at index 64 or later in the buffer are checked; nearer the
				// buffer start, an earlier block is loaded instead. A line reading "%%EOF", "%%EO"
				// or "%%" ends the search.
				if (y >= 64)
				{
					iRef[0] = y;
					SBPDFCore.skipUntil(b, iRef, new fcnd(SBPDFCore.class, "cndNeol", new Class[] { byte.class }));
					yl = iRef[0];
					SBPDFCore.skipWhile(b, iRef, new fcnd(SBPDFCore.class, "cndNeol", new Class[] { byte.class }));
					bb = SBStrUtils.copy(b, (int) yl, (int) (iRef[0] - yl));
					bbRef[0] = bb;
					SBPDFUtils.trimArray(bbRef);
					bb = bbRef[0];
					if (SBPDFCore.arrCmp(bb, SBUtils.bytesOfString("%%EOF")) ||
							SBPDFCore.arrCmp(bb, SBUtils.bytesOfString("%%EO")) ||
							SBPDFCore.arrCmp(bb, SBUtils.bytesOfString("%%")))
					{
						break;
					}
				}
				else
				{
					// Within 64 bytes of the file start without a match: give up and leave
					// atStartxref false.
					if (bufPos <= 64)
					{
						atStartxref = false;
						break;
					}
					// in order to move back
					if (p > 128)
					{
						if (y < 0) p = 0; else p = y + 2;
					}
					xps = 1023 - p;
					if (xps >= bufPos) xps = bufPos;
					bufPos = bufPos - xps;
					stream.setPosition(bufPos);
					bRef[0] = b;
					SBPDFCore.readArr(stream, bRef);
					b = bRef[0];
					i = 1023;
				}
				if (i <= 0) break;
			}
	
			if (atStartxref)
			{
				// the line before %%EOF holds the offset of the last cross-reference section
				bRef[0] = b; iRef[0] = i;
				y = SBPDFCore.findCrBack(bRef, iRef);
				b = bRef[0];
		
				if (y >= 0)
				{
					iRef[0] = y;
					SBPDFCore.skipUntil(b, iRef, new fcnd(SBPDFCore.class, "cndNeol", new Class[] { byte.class }));
					yl = iRef[0];
					SBPDFCore.skipWhile(b, iRef, new fcnd(SBPDFCore.class, "cndNeol", new Class[] { byte.class }));
					bb = SBStrUtils.copy(b, (int) yl, (int) (iRef[0] - yl));
					tr = SBStrUtils.stringTrim(SBUtils.stringOfBytes(bb));
					// If the line is not a bare number, the last space-separated word is tried,
					// e.g. "startxref 1234" gives 1234.
					xofs = SBStrUtils.strToIntDef(tr, -1);
					if (xofs < 0)
					{
						i = SBStrUtils.stringLastIndexOf(tr, ' ');
						if (i >= 1)
							xofs = SBStrUtils.strToIntDef(SBStrUtils.stringSubstring(tr, (int) (i + 1)), -1);
					}
					sRef[0] = tr;
					SBUtils.releaseString(sRef);
					tr = sRef[0];
					fLastXrefPos = (int) xofs;
			
					if (xofs >= 0)
					{
						try
						{
							while (true)
							{
								// remember visited offsets to detect cycles
								yl = xpos != null ? xpos.length : 0;
								// xpos grows by one offset per section visited. The check at the
								// end of each pass throws when a Prev offset repeats.
								xpos = (long[]) system.fpc_setlength_dynarr_generic(xpos, new long[(int)(yl + 1)], false, true);
								xpos[(int)yl] = xofs;
								// seek start
								stream.setPosition(xofs);
				
								xObj = read1Obj(stream);
								// A number at the offset means "n g obj" of a cross-reference
								// stream rather than the word "xref".
								if (xObj instanceof TElPDFReal)
								{
									FXRefStreamsUsed = true;
									xObj = readCrossRefStream(stream, (int)xofs);
									FXRefStreamObj = xObj;
								}
								if ((xObj == null) || !(xObj instanceof TElPDFXRef))
									throw new EElPDFError(720915, "Unsupported document version");
								xofs = -1;
								b = xObj.getData();
								// Only the first, newest trailer becomes the document trailer;
								// older trailers supply only Prev.
								if (fTrailer == null) fTrailer = ((TElPDFXRef) xObj).fTrailer;
								td = ((TElPDFXRef) xObj).fTrailer;
								TElPDFObject x = td.getItemByName("Prev");
								if (x != null)
								{
									// A Prev that is not an integer ends the chain without a
									// rebuild.
									if (!(x instanceof TElPDFReal) ||
											!(((TElPDFReal)x).getIsInt()))
										break;
									else
										xofs = ((TElPDFReal)x).getIntValue();
								}

								if (!((TElPDFXRef) xObj).FStreamUsed)
								{
									// a classic table starts with the 'xref' keyword
									i = 0;
									bRef[0] = b; iRef[0] = i;
									// The first word of the section data must be "xref"; otherwise
									// a rebuild is requested.
									y = SBPDFCore.findCrOrSp(bRef, iRef);
									b = bRef[0]; i = iRef[0];

									bb = SBStrUtils.copy(b, 0, y + 1);
									bbRef[0] = bb;
									SBPDFUtils.trimArray(bbRef);
									bb = bbRef[0];
									if (SBPDFCore.arrCmp(bb, SBUtils.bytesOfString("xref")))
									{
										xec = FXrefs.getCount();
										sections:
										while (true)
										{
											// section header: first object number and entry count
											p = i;
											bRef[0] = b; iRef[0] = i;
											y = SBPDFCore.findCr(bRef, iRef);
											b = bRef[0]; i = iRef[0];
											bb = SBStrUtils.copy(b, (int) p, (int) (y - p + 1));
											bbRef[0] = bb;
											SBPDFUtils.trimArray(bbRef);
											bb = bbRef[0];
											if ((bb != null ? bb.length : 0) == 0)
											{
												if ((i <= p) || (i >= (b != null ? b.length : 0)))
													throw new EElPDFError(720916, "Bad cross-reference entry");
												continue;
											}
											// A line containing "trailer" ends the table through
											// the break below.
											if (SBStrUtils.stringIndexOf(SBUtils.stringOfBytes(bb), "trailer") < 1)
											{
												tr = SBUtils.stringOfBytes(bb);
												gap = SBStrUtils.stringIndexOf(tr, ' ');
												// Example header "0 6": j = 0 and xrl = 6, so
												// entries for objects 0 to 5 follow. A header that
												// does not parse clears every entry gathered so far
												// and ends the table.
												if (gap >= 1)
												{
													j = SBStrUtils.strToIntDef(SBStrUtils.stringTrim(
															SBStrUtils.stringSubstring(tr, 1, gap - 1)), -1);
													if (j >= 0)
													{
														xrl = SBStrUtils.strToIntDef(SBStrUtils.stringTrim(
																SBStrUtils.stringSubstring(tr, gap + 1)), -1);
														if (xrl >= 0)
														{
															// A later subsection in a section with no Prev
															// raises the reassembly flag.
															if ((FXrefs.getCount() > xec) && (xofs == -1))
																promptReassemble = 1;
															e = j;
															while (e < j + xrl)
															{
																// entry: 10-digit offset, 5-digit generation, 'n' or 'f'
																p = i;
																bRef[0] = b; iRef[0] = i;
																y = SBPDFCore.findCr(bRef, iRef);
																b = bRef[0]; i = iRef[0];
																bb = SBStrUtils.copy(b, (int) p, (int) (y - p + 1));
																if ((bb != null ? bb.length : 0) == 0)
																{
																	if ((i <= p) || (i >= (b != null ? b.length : 0)))
																		throw new EElPDFError(720916, "Bad cross-reference entry");
																	promptReassemble = 0;
																	continue;
																}

																// An entry must be 18 bytes once trimmed. A
																// different untrimmed length only raises the flag.
																if ((bb != null ? bb.length : 0) != 18)
																{
																	bbRef[0] = bb;
																	SBPDFUtils.trimArray(bbRef);
																	bb = bbRef[0];
																	if ((bb != null ? bb.length : 0) != 18)
																		throw new EElPDFError(720916, "Bad cross-reference entry");
																	promptReassemble = 1;
																}

																// entries are expected to end with CR LF
																if ((i - y != 3) || ((b[(int)(i - 2)] & 0xFF) != 0x0D) ||
																	((b[(int)(i - 1)] & 0xFF) != 0x0A))
																{
																	promptReassemble = 1;
																}

																yl = 0;
																// Byte 17 is the type letter. 'f' (0x66) entries are
																// stored with offset 0, 'n' (0x6E) entries with
																// their offset, and other entries are skipped.
																// Example "0000000017 00000 n" adds object e at
																// offset 17 with generation 0.
																if ((bb[17] & 0xFF) == 0x66)
																	yl = 1;
																else
																	if ((bb[17] & 0xFF) != 0x6E)
																{
																	e++;
																	continue;
																}
																tr = SBUtils.stringOfBytes(bb);
																entryOfs = SBStrUtils.strToIntDef(SBStrUtils.stringTrim(
																		SBUtils.stringOfBytes(SBStrUtils.copy(bb, 0, 10))), -1);
																gen = SBStrUtils.strToIntDef(SBStrUtils.stringTrim(
																		SBUtils.stringOfBytes(SBStrUtils.copy(bb, 11, 5))), -1);
																// An unreadable offset or generation discards every
																// entry so far and restarts header parsing at the
																// next line.
																if ((gen < 0) || (entryOfs < 0))
																{
																	clearXrefs();
																	continue sections;
																}
																if (yl == 0)
																	ioffs = entryOfs;
																else
																	ioffs = 0;
																FXrefs.addXRef(e, gen, ioffs, false, false);
																e++;
															}
															continue sections;
														}
														else
															clearXrefs();
													}
													else
														clearXrefs();
												}
												else
													clearXrefs();
											}
											break;
										}
									}
									else
										FNeedRebuild = 1;
								
								}
								// No Prev left: the chain is complete and the rebuild checks below
								// run.
								if (xofs <= 0)
								{
									result = 0;
									break;
								}
								e = 0;
								// Following a Prev already visited would loop without end, so it
								// is an error, caught below and turned into a rebuild.
								while (e < (xpos != null ? xpos.length : 0))
								{
									if (xpos[e] == xofs)
										throw new EElPDFError(720917, "Cycle previous cross-reference");
									e++ ;
								}
							}
						}
						catch (Exception ex)
						{
							// Errors that defaultExceptionHandler does not claim request a rebuild
							// instead of failing the load.
							if (!SBBaseClasses.defaultExceptionHandler(ex))
							{
								FNeedRebuild = 1;
								result = 0;
							}
							else
								throw ex;
						}
					}
				}
			}
		}
		finally
		{
			bRef[0] = b;
			SBUtils.releaseArray(bRef);
			bbRef[0] = bb;
			SBUtils.releaseArray(bbRef);
			SBUtils.releaseArray(new long[][] { xpos });
			sRef[0] = tr;
			SBUtils.releaseString(sRef);
		}

		
		if (result == 0)
		{
			// Rebuild when requested or when the chain produced no entries.
			if (FNeedRebuild != 0 || FXrefs.getCount() == 0)
				rebuildXRef(stream);

			if (promptReassemble != 0)
				FPromptReassemble = true;
		}	
	}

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

		// The first token must be a comment starting "PDF-", whose digits set fVersion. "PDF-1.4"
		// gives 4 * 10 + 100 * 1 = 140, and "PDF-2" (no dot) gives 200. A missing header leaves 0
		// and raises the flag.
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
					s = SBStrUtils.stringSubstring(s, 5);
					p = SBStrUtils.stringIndexOf(s, (char)46);
					if (p >= 1)
					{
						try
						{
							if ((s != null? s.length() : 0) > p)
								fVersion = SBStrUtils.strToInt(SBStrUtils.stringSubstring(s, p + 1));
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
					// The second token should be a comment of at least four bytes with no byte
					// below 128 other than CR or LF; anything else raises the reassembly flag.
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

					if (!(obj instanceof TElPDFComment))
						FPromptReassemble = true;
					else
					{
						data = ((TElPDFComment)obj).getComment();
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
			// Type-0 entries are read at their offset as two integers, which must equal objN and
			// genN, followed by the indirect object; the stream position is then restored. An
			// offset that is not positive or lies past the end gives null, as does an unknown
			// number.
			i = FXrefs.find(objN, genN);
			if (i >= 0)
			{
				// entries of any other type than 0 are stored in object streams
				if (FXrefs.getXRefs(i).FEntryType.fpcOrdinal() == 0)				{
					p = FXrefs.getXRefs(i).Ofs;
					if ((p > 0) && (stream.getLength() > p)) {
					offPos = stream.getPosition();
					stream.setPosition(p);
					tmp = read1Obj(stream);
					if (!(tmp instanceof TElPDFReal) || !((TElPDFReal)tmp).getIsInt()) throw new EElPDFParseError(720908, "Indirect object expected");
					newObjN = (int)((TElPDFReal)tmp).getIntValue();
					tmp = read1Obj(stream);
					if (!(tmp instanceof TElPDFReal) || !((TElPDFReal)tmp).getIsInt()) throw new EElPDFParseError(720908, "Indirect object expected");
					newGenN = (int)((TElPDFReal)tmp).getIntValue();
					if ((objN != newObjN) || (genN != newGenN)) throw new EElPDFParseError(720918, "Possible error in Xref table: indirect expected %d:%d, got %d:%d", objN, genN, newObjN, newGenN);
					tmp = read1Obj(stream);
					if ((!(tmp instanceof TElPDFIndirect))) throw new EElPDFParseError(720908, "Indirect object expected");
					obj = (TElPDFIndirect)tmp;
					obj.fObjN = objN;
					obj.fGenN = genN;
					obj.getObj().FParent = null; // will set the parent properly when putting onto the tree
					stream.setPosition(offPos);}
				 } else {
					if (!FSkipObjLoadingFromObjStream)
						obj = loadObjFromObjStream(objN, FXrefs.getXRefs(i).FStreamObj, FXrefs.getXRefs(i).FStreamIndex);
				}
			}
		}
		catch (Exception  ex)
		{
			// Only parse and silent errors trigger recovery, and only once. rebuildXRef sets
			// FXRefRebuilded, so the retried call rethrows instead of rebuilding again.
			if (SBBaseClasses.defaultExceptionHandler(ex) || !((ex instanceof EElPDFParseError) || (ex instanceof EElPDFSilentError))) throw ex;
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

			// The object stream is looked up in fRoot with generation 0; if it is absent, cannot
			// be loaded or is not a stream, null is returned. Its decoded bytes and parsed objects
			// are cached on the stream object, so only the first call per stream decompresses.
			ref = ((TElPDFRefSortedArray)(fRoot)).find(streamObjN, 0);
			if ((ref == null) || (ref.getObj() == null) || !(ref.getObj().getObj() instanceof TElPDFStream)) 
				return result;

			obj = (TElPDFStream)ref.getObj().getObj();
			if ((obj.FDecompressed != null ? obj.FDecompressed.length : 0) == 0)
			{
				// if ObjStm is not decompressed, decompress.
				if (SBUtils.compareStr(SBPDFCore.getNameObjectFromDictionary(obj.getDict(), "Type", "", true), "ObjStm") != 0) 
					throw new EElPDFError(720903, "Invalid object stream");
				// The data starts with N pairs "objnum offset", with offsets counting from First.
				// Example N = 2, First = 10, header "5 0 6 12": object 5 is parsed at byte 10 and
				// object 6 at byte 22.
				N = SBPDFCore.getIntObjectFromDictionary(obj.getDict(), "N", 0, true);
				first = SBPDFCore.getIntObjectFromDictionary(obj.getDict(), "First", 0, true);
				filter = SBPDFCore.getNameObjectFromDictionary(obj.getDict(), "Filter", "", false);
				// Filter may be a name or an array of names; for an array only the first name is
				// used.
				if ((filter != null? filter.length() : 0) == 0) {
					tmpobj = obj.getDict().getItemByName("Filter");
					if (tmpobj instanceof TElPDFArray && ((TElPDFArray)tmpobj).getCount() > 0)
						tmpobj = ((TElPDFArray)tmpobj).getItems(0);
					if (tmpobj instanceof TElPDFName)
						filter = ((TElPDFName)tmpobj).getName(); 
				}

				// Only FlateDecode is decoded; with any other filter the raw stream bytes are
				// parsed as they are.
				if (SBUtils.compareStr(filter, "FlateDecode") == 0)
				{
					SBZlib.initializeDecompressionEx(zcontext, true);
					try
					{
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
					// N and First cannot exceed the decoded length, which also bounds the arrays
					// sized from N.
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
							obj.FObjs[i - 1] = null;
						} while (!((obj.FObjs != null? obj.FObjs.length : 0) - 1 < i));
					}
					i = 0;
					if ((obj.FObjNumbers != null? obj.FObjNumbers.length : 0) - 1 >= i)
					{
						do
						{
							i++;
							long objPos = (long)first + obj.FObjOffsets[i - 1];
							// A negative offset, or one at or past the end of the data, leaves
							// that slot null, and a lookup for that object returns null.
							if ((obj.FObjOffsets[i - 1] >= 0) && (objPos < dataLen))
							{
								stm.setPosition(objPos);
								tmpobj = read1Obj(stm);
							}
							else
								tmpobj = null;
							if (tmpobj != null)
							{
								// An object without trailing spacing gets the document line
								// ending.
								if (!((tmpobj.sp_after != null? tmpobj.sp_after.length : 0) != 0)) tmpobj.sp_after = SBUtils.bytesOfString(getNewLine());
								loaded = new TElPDFIndirect(this);
								loaded.fObjN = obj.FObjNumbers[i - 1];
								loaded.fGenN = 0;
								loaded.fObj = tmpobj;
								loaded.FCompressed = true;
								loaded.FStreamObjNumber = streamObjN;
								// Slot position of the object inside its stream.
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

			// Linear search of the cached numbers; returns null when objN is not in this stream.
			i = 0;
			if ((obj.FObjNumbers != null? obj.FObjNumbers.length : 0) - 1 >= i)
			{
				do
				{
					i++;
					if (obj.FObjNumbers[i - 1] == objN) 
						return (TElPDFIndirect)obj.FObjs[i - 1];
				} while (!((obj.FObjNumbers != null? obj.FObjNumbers.length : 0) - 1 < i));
			}

			return result;
		}
		catch (Throwable undeclared)
		{
			// rethrow$ passes checked exceptions, such as the one Class.forName may throw, without
			// a throws clause.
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
			// Sorted by offset, entries sharing an offset sit next to each other, so comparing
			// each with both neighbours finds every shared offset. The header at a shared offset
			// is read once and reused through lastOfs. Example: 4 0 and 7 0 both at offset 900
			// where "7 0" is found, so the reference 4 0 is removed from fRoot.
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

	/**
	 * Writes a classic table for entries at the current position: "xref", the subsections,
	 * "trailer" and the trailer's data. Unless skipStartXref is set, it then writes startxref with
	 * the table's own offset and "%%EOF", and always ends with CRLF. entries is sorted in place
	 * and, in single-section mode, loses older generations.
	 */
	protected final void writeXrefTable(final TElStream stream, final ArrayList entries, boolean writeAllAsSingle, boolean skipStartXref)
	{
		WriteXrefTableVars xws = new WriteXrefTableVars();
		byte[] arr = null;
		String str = "";
		int str_len, xref_offs;
		TXrefSortByGen sortByGen; 
		TXrefSortByObj sortByObj;
		TElPDFObject trailerTemp = null;
		long firstPos, currPos;

		xws.f = stream;
		xws.ar = entries;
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
			// Runs of consecutive object numbers in list order become subsections. Example numbers
			// 3, 4, 5, 9: "3 3" with three lines, then "9 1".
			Collections.sort(xws.ar, sortByGen);

			int cnt = 1;
			int start = 1;
			// str_len holds the object number of the last entry of the open run, 0 if none is open
			str_len = 0;
			while (xws.ar.getCount() >= cnt)
			{
				if (str_len != 0)
				{
					if (str_len + 1 == ((TElPDFXrefEntry)xws.ar.getItem(cnt - 1)).ObjN)
					{
						str_len++;
						cnt++;
					}
					else
					{
						// The current entry is not consumed here; the next pass starts a new run
						// with it.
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
				// Of two entries for one object number the higher generation stays; with equal
				// generations the first stays.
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
				// With no cross-reference stream object the XRefStm entry is removed; otherwise it
				// is set to that object's offset.
				if (FXRefStreamObj == null)
					getTrailer().removeItemByName("XRefStm");
				else ((TElPDFReal)trailerTemp).setIntValue(FXRefStreamObj.FOffset);
			}
		}
		// if no subsection was written, write an empty one
		currPos = xws.f.getPosition();

		// A table needs a subsection header, so "0 0" is written when none was.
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

			// startxref gives the offset where this table's "xref" line starts.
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

    /**
     * Writes the header "start count" and one 20-byte line per entry from index from to to. Each
     * line has the offset padded or cut to 10 digits, the generation to 5, then 'n'; entries with
     * Ofs 0 get zeros and 'f'. Example entries 1 to 3 give "0 4", the free line for object 0, then
     * three lines.
     */
    public static final void $writeXrefTable$1572$writeSubsection(final WriteXrefTableVars nestedVars, int from, int to)
    {
        byte[] b = new byte[0];
        String s = "";
        int startObj = 0;
        int count = 0;
        int i = 0;
        byte[][] ref = new byte[1][];
        String[] sref = new String[1];
        startObj = ((TElPDFXrefEntry)(nestedVars.ar.getItem(from))).ObjN;
        count = (to - from)+1;
        // a subsection starting at object 1 also covers the free entry of object 0
    if (startObj == 1)
    {
        startObj = 0;
        count = count+1;
    }
        b = SBUtils.bytesOfString(SBStrUtils.format("%d %d\r\n", new Object[] { startObj,count }));
        SBPDFCore.writeArr((nestedVars.f), b);
        ref[0] = b;
        SBUtils.releaseArray(ref);
        b = ref[0];
    if (startObj == 0)
    {
        b = SBUtils.bytesOfString("0000000000 65535 f\r\n");
        SBPDFCore.writeArr((nestedVars.f), b);
        ref[0] = b;
        SBUtils.releaseArray(ref);
        b = ref[0];
    }
    for (i = from;
        i <= to;
        i++)
    {
    if (((TElPDFXrefEntry)(nestedVars.ar.getItem(i))).Ofs != 0)
    {
            s = s+"";
            s = s+SBPDFCore.addZeroesOrCut(SBStrUtils.intToStr(((TElPDFXrefEntry)(nestedVars.ar.getItem(i))).Ofs), 10);
            s = s+" ";
            s = s+SBPDFCore.addZeroesOrCut(SBStrUtils.intToStr(((TElPDFXrefEntry)(nestedVars.ar.getItem(i))).GenN), 5);
            s = s+" n";
            s = s+"\r\n";
    }
    else
    {
            s = s+"";
            s = s+"0000000000 ";
            s = s+SBPDFCore.addZeroesOrCut(SBStrUtils.intToStr(((TElPDFXrefEntry)(nestedVars.ar.getItem(i))).GenN), 5);
            s = s+" f";
            s = s+"\r\n";
    }
            b = SBUtils.bytesOfString(s);
            SBPDFCore.writeArr((nestedVars.f), b);
            ref[0] = b;
            SBUtils.releaseArray(ref);
            b = ref[0];
            sref[0] = s;
            SBUtils.releaseString(sref);
            s = sref[0];
    }
    }
    /**
     * Writes one subsection from 0 to the highest object number. Lines go to a memory stream first
     * because the count in the header is known only after gaps are filled. Example numbers 1, 2,
     * 5: lines for 0, 1 and 2, free lines for 3 and 4, then 5, so the header is "0 6".
     */
    public static final void $writeXrefTable$1572$writeAllAsASingleSection(final WriteXrefTableVars nestedVars)
    {
        int first = 0;
        int j = 0;
        int count = 0;
        int k = 0;
        String s = "";
        byte[] b = new byte[0];
        byte[] b2 = new byte[0];
        byte[][] ref = new byte[1][];
        TElMemoryStream ms = new TElMemoryStream();
        try
        {
        // The single section always starts at object 0.
        first = 0;
        // next object number expected in the table
        j = 1;
        // the free entry of object 0 is always written
        count = 1;
            b2 = SBUtils.bytesOfString("0000000000 65535 f\r\n");
            SBPDFCore.writeArr(ms, b2);
            ref[0] = b2;
            SBUtils.releaseArray(ref);
            b2 = ref[0];
        for (k = 0;
            k <= (nestedVars.ar.getCount()-1);
            k++)
        {
        // gaps in the object numbering are filled with free entries
        while (((TElPDFXrefEntry)(nestedVars.ar.getItem(k))).ObjN > j)
        {
            s = "";
            s = s+"";
            s = s+"0000000000 ";
            s = s+SBPDFCore.addZeroesOrCut(SBStrUtils.intToStr(65535), 5);
            s = s+" f";
            s = s+"\r\n";
            b2 = SBUtils.bytesOfString(s);
            SBPDFCore.writeArr(ms, b2);
            ref[0] = b2;
            SBUtils.releaseArray(ref);
            b2 = ref[0];
            j = j+1;
            count = count+1;
        }
            s = "";
            s = s+"";
            s = s+SBPDFCore.addZeroesOrCut(SBStrUtils.intToStr(((TElPDFXrefEntry)(nestedVars.ar.getItem(k))).Ofs), 10);
            s = s+" ";
            s = s+SBPDFCore.addZeroesOrCut(SBStrUtils.intToStr(((TElPDFXrefEntry)(nestedVars.ar.getItem(k))).GenN), 5);
            s = s+" n";
            s = s+"\r\n";
            b2 = SBUtils.bytesOfString(s);
            SBPDFCore.writeArr(ms, b2);
            ref[0] = b2;
            SBUtils.releaseArray(ref);
            b2 = ref[0];
            j = j+1;
            count = count+1;
        }
            b2 = SBUtils.bytesOfString(SBStrUtils.format("%d %d\r\n", new Object[] { first,count }));
            SBPDFCore.writeArr((nestedVars.f), b2);
            ref[0] = b2;
            SBUtils.releaseArray(ref);
            b2 = ref[0];
            ms.setPosition((long)(0));
            b = (byte[])(system.fpc_setlength_dynarr_generic(b, new byte[(int)(ms.getLength())], false, true));
            ms.read(b, 0, b != null ? b.length : 0);
            nestedVars.f.write(b, 0, b != null ? b.length : 0);
        }
        finally
        {
            Object[] os = new Object[] { ms };
            SBUtils.freeAndNil(os);
            ms = (TElMemoryStream)(os[0]);
            ref[0] = b;
            SBUtils.releaseArray(ref);
            b = ref[0];
        }
    }
    /**
     * Writes the entries as a cross-reference stream object at the current position and returns
     * its object number. Each entry adds a 6-byte row (W [1 4 1]) and its own one-object
     * subsection in Index, and the stream object itself gets the last row. Trailer entries are
     * copied into the stream dictionary except those the stream defines itself. With lastTrailer
     * false, startxref, the offset and "%%EOF" follow.
     */
    protected final int writeXrefStream(TElStream f, ArrayList ar, boolean lastTrailer)
    {
        int result = 0;
        byte[] b1 = new byte[0];
        byte[] b2 = new byte[0];
        String oldnewl = "";
        String s = "";
        byte[] b = new byte[0];
        int objn = 0;
        int ofs = 0;
        int i = 0;
        int num = 0;
        int otoff = 0;
        byte[][] ref = new byte[1][];
        String[] sref = new String[1];
        TElPDFStream stream = new TElPDFStream(this);
        stream.fDict = new TElPDFDictionary(this);
        stream.fDict.FParent = stream;
        TElPDFArray ar2 = new TElPDFArray(this);
        ar2.setBetween(SBUtils.bytesOfString(AnsistringClass.CreateFromLiteralStringBytes(" ", (short) 0)));
        oldnewl = FNewLine;
        // FNewLine is blank while the Index numbers are added and is restored before the trailer
        // entries are copied.
        FNewLine = "";
        ofs = (int)(f.getPosition());
        // each xref stream entry: 1 byte type, 4 bytes field 2, 1 byte field 3
        b1 = (byte[])(system.fpc_setlength_dynarr_generic(b1, new byte[6], false, true));
        b2 = new byte[0];
        Collections.sort(ar, new TXrefSortByObj());
        try
        {
        objn = 0;
        for (i = 0;
            i <= ar.getCount()-1;
            i++)
        {
        if (((TElPDFXrefEntry)ar.getItem(i)).ObjN > objn)
    {
        objn = ((TElPDFXrefEntry)ar.getItem(i)).ObjN;
    }
            SBPDFCore.addIntObjectToArray(ar2, ((TElPDFXrefEntry)ar.getItem(i)).ObjN);
            SBPDFCore.addIntObjectToArray(ar2, 1);
    switch( ((TElPDFXrefEntry)ar.getItem(i)).FEntryType.fpcOrdinal())
    {
        case 0:
        // uncompressed object: byte offset in the file
        num = (int)(((TElPDFXrefEntry)ar.getItem(i)).Ofs);
            b1[0] = (byte)(1);
            // Big-endian: offset 70000 (0x00011170) is stored as 00 01 11 70.
            b1[((2)-1)] = (byte)((num >>> 24) & 0xff);
            b1[((3)-1)] = (byte)(((num >>> 16) & 0xff) & 0xff);
            b1[((4)-1)] = (byte)(((num >>> 8) & 0xff) & 0xff);
            b1[((5)-1)] = (byte)((num & 0xff) & 0xff);
            b1[((6)-1)] = (byte)((0 & 0xff));
            break;
        case 1:
        // compressed object: number of the object stream and index within it
        otoff = ((TElPDFXrefEntry)ar.getItem(i)).FStreamIndex;
        num = ((TElPDFXrefEntry)ar.getItem(i)).FStreamObj;
            b1[0] = (byte)(2);
            b1[((2)-1)] = (byte)((num >>> 24) & 0xff);
            b1[((3)-1)] = (byte)(((num >>> 16) & 0xff) & 0xff);
            b1[((4)-1)] = (byte)(((num >>> 8) & 0xff) & 0xff);
            b1[((5)-1)] = (byte)((num & 0xff) & 0xff);
            // Only the low eight bits of the index fit in the third field.
            b1[((6)-1)] = (byte)((otoff & 0xff));
            break;
        default:
    }
            b2 = SBUtils.sbConcatArrays(b2, b1);
    }
            FNewLine = oldnewl;
            stream.setCR2(SBUtils.bytesOfString(FNewLine));
        for (i = 0;
            i <= fTrailer.getCount()-1;
            i++)
        {
    if ((SBUtils.compareStr(fTrailer.getNames(i), "Size") == 0) && (fTrailer.getItems(i) instanceof TElPDFReal))
    {
    // objn ends up as the larger of the highest entry number and the trailer's Size - 1.
    if (objn < ((TElPDFReal)fTrailer.getItems(i)).getIntValue()-1)
    {
        objn = (int)(((TElPDFReal)fTrailer.getItems(i)).getIntValue()-1);
    }
    }
    else
    if ((SBUtils.compareStr(fTrailer.getNames(i), "Index") == 0) || (SBUtils.compareStr(fTrailer.getNames(i), "W") == 0) || (SBUtils.compareStr(fTrailer.getNames(i), "Length") == 0) || (SBUtils.compareStr(fTrailer.getNames(i), "DecodeParms") == 0) || (SBUtils.compareStr(fTrailer.getNames(i), "Filter") == 0) || (SBUtils.compareStr(fTrailer.getNames(i), "Type") == 0))
    {
    }
    else
    {
            stream.getDict().add(fTrailer.getNames(i), fTrailer.getItems(i));
    }
        }
            // the xref stream itself gets the next free object number
            objn = objn+1;
            SBPDFCore.addIntObjectToArray(ar2, objn);
            SBPDFCore.addIntObjectToArray(ar2, 1);
            b1[0] = (byte)(1);
            b1[((2)-1)] = (byte)((ofs >>> 24) & 0xff);
            b1[((3)-1)] = (byte)(((ofs >>> 16) & 0xff) & 0xff);
            b1[((4)-1)] = (byte)(((ofs >>> 8) & 0xff) & 0xff);
            b1[((5)-1)] = (byte)((ofs & 0xff) & 0xff);
            b1[((6)-1)] = (byte)((0 & 0xff));
            b2 = SBUtils.sbConcatArrays(b2, b1);
            stream.setStream(SBUtils.cloneArray(b2));
            stream.getDict().add("Index", ar2);
            TElPDFArray ar3 = new TElPDFArray(this);
            ar3.setBetween(SBUtils.bytesOfString(AnsistringClass.CreateFromLiteralStringBytes(" ", (short) 0)));
            FNewLine = "";
            SBPDFCore.addIntObjectToArray(ar3, 1);
            SBPDFCore.addIntObjectToArray(ar3, 4);
            SBPDFCore.addIntObjectToArray(ar3, 1);
            FNewLine = oldnewl;
            stream.getDict().add("W", ar3);
            SBPDFCore.addNameObjectToDictionary(stream.getDict(), "Type", "XRef");
            // Example: highest entry 12 and trailer Size 20 give objn 19, so the stream object is
            // 20 and Size is 21.
            SBPDFCore.addIntObjectToDictionary(stream.getDict(), "Size", objn+1);
            stream.getDict().setRender(true);
            stream.refresh();
            s = "";
            s = s+SBStrUtils.intToStr(objn);
            s = s+" 0 obj";
            s = s+FNewLine;
            b = SBUtils.bytesOfString(s);
            SBPDFCore.writeArr(f, b);
            ref[0] = b;
            SBUtils.releaseArray(ref);
            b = ref[0];
            sref[0] = s;
            SBUtils.releaseString(sref);
            s = sref[0];
            stream.write(f);
            s = s+"endobj";
            s = s+FNewLine;
            b = SBUtils.bytesOfString(s);
            SBPDFCore.writeArr(f, b);
            ref[0] = b;
            SBUtils.releaseArray(ref);
            b = ref[0];
            sref[0] = s;
            SBUtils.releaseString(sref);
            s = sref[0];
    // The hybrid save passes true because a classic table with its own startxref follows.
    if (!lastTrailer)
    {
            s = s+"startxref";
            s = s+FNewLine;
            b = SBUtils.bytesOfString(s);
            SBPDFCore.writeArr(f, b);
            ref[0] = b;
            SBUtils.releaseArray(ref);
            b = ref[0];
            sref[0] = s;
            SBUtils.releaseString(sref);
            s = sref[0];
            s = s+SBStrUtils.intToStr(ofs);
            s = s+FNewLine;
            b = SBUtils.bytesOfString(s);
            SBPDFCore.writeArr(f, b);
            ref[0] = b;
            SBUtils.releaseArray(ref);
            b = ref[0];
            sref[0] = s;
            SBUtils.releaseString(sref);
            s = sref[0];
            b = SBUtils.bytesOfString("%%EOF");
            SBPDFCore.writeArr(f, b);
            ref[0] = b;
            SBUtils.releaseArray(ref);
            b = ref[0];
            SBPDFCore.writeArr(f, TByteArrayConst.assign(SBConstants.CRLFByteArray));
    }
            result = objn;
        }
        finally
        {
            sref[0] = oldnewl;
            SBUtils.releaseString(sref);
            oldnewl = sref[0];
            ref[0] = b2;
            SBUtils.releaseArray(ref);
            b2 = ref[0];
            ref[0] = b1;
            SBUtils.releaseArray(ref);
            b1 = ref[0];
        }
        return result;
    }
    /**
     * Asks the OnCreateTemporaryStream handler for a stream, and FFreeTempStream records whether
     * this object must free it. Without a handler, or when the handler supplies none, an owned
     * memory stream is used. save takes the stream over and clears FTempStream.
     */
    protected final TElStream createTemporaryStream()
    {
        TElStream result = null;
        TElPDFCreateTemporaryStreamEventParams p = null;
        FTempStream = null;
    if (fOnCreateTemporaryStream.method.code != null)
    {
        p = new TElPDFCreateTemporaryStreamEventParams();
        try
        {
            p.Stream = null;
            p.FreeOnClose = false;
            fOnCreateTemporaryStream.invoke(this, p);
            FTempStream = p.Stream;
            TSBBoolean.assign(p.FreeOnClose).fpcDeepCopy(FFreeTempStream);
        }
        finally
        {
            Object[] os = new Object[] { p };
            SBUtils.freeAndNil(os);
            p = (TElPDFCreateTemporaryStreamEventParams)(os[0]);
        }
    }
    // no stream supplied by the handler: fall back to an owned memory stream
    if (FTempStream == null)
    {
        FTempStream = new TElMemoryStream();
        TSBBoolean.assign(true).fpcDeepCopy(FFreeTempStream);
    }
        result = FTempStream;
        return result;
    }
    /**
     * Frees each owned object, then empties the list.
     */
    protected final void destroyOwnedObjects()
    {
        int i = 0;
        for (i = 0;
            i <= FOwnedObjects.getCount()-1;
            i++)
        {
            ((TObject)(FOwnedObjects.getItem(i))).Free();
            FOwnedObjects.setItem(i, null);
        }
        FOwnedObjects.clear();
    }

    /**
     * Reads "n g obj" at XRefOffset and, if the body is a stream, passes it to
     * processCrossRefStream; otherwise it returns null. The stream position is put back in either
     * case.
     */
    protected final TElPDFXRef readCrossRefStream(TElStream Stream, int XRefOffset)
    {
        TElPDFXRef result = null;
        TElPDFObject ObjN, GenN, O;
        int StreamOffset = (int)(Stream.getPosition());

        try
        {
            Stream.setPosition(XRefOffset);
            ObjN = read1Obj(Stream);
            GenN = read1Obj(Stream);
            O = read1Obj(Stream);
        }
        finally
        {
            Stream.setPosition(StreamOffset);
        }

        if ((ObjN instanceof TElPDFReal) && (GenN instanceof TElPDFReal) && (O instanceof TElPDFIndirect) && ((TElPDFIndirect)O).getObj() instanceof TElPDFStream)
        {
            ((TElPDFIndirect)O).fObjN = (int)(((TElPDFReal)(ObjN)).getIntValue());
            ((TElPDFIndirect)O).fGenN = (int)(((TElPDFReal)(GenN)).getIntValue());
            result = processCrossRefStream((TElPDFStream)(((TElPDFIndirect)O).getObj()));
        }

        return result;
    }
    
    /**
     * Decodes a cross-reference stream and adds one FXrefs entry per row. FlateDecode data is
     * inflated into FZlibOutputBuf, with a PNG predictor undone if DecodeParms asks for one.
     * Unfiltered data is used as is, and other filters fail. Rows follow the Index pairs (first
     * object, count), and each row is three big-endian fields with widths from W.
     */
    protected final TElPDFXRef processCrossRefStream(TElPDFStream XRefStream)
    {
    	int i, j;
    	TElPDFXRef result = null;
    	byte[] P = new byte[0];
    	int PredictorAlgo, PredictorColumns;
    	int[] P1 = new int[1];
    	String Filter = "";
    	TElPDFArray Index;
    	int IndexOffset;
    	TElPDFArray W;
    	TElPDFDictionary Parms;
    	byte _case_var;
    	
    	TZlibContext ZLib = new TZlibContext();
            
        try
        {
            Filter = SBPDFCore.getNameObjectFromDictionary(XRefStream.getDict(), "Filter", "", false);

            if (SBUtils.compareStr(Filter, "FlateDecode") == 0)
            {
	            _case_var = 0;
            }
            else if ((Filter == null ? 0 : Filter.length()) > 0)
            {
	            _case_var = 1;
            }
            else
            {
	            _case_var = 2;
            }
            switch (_case_var)
            {
            	case 0: 
		            {
		                P = XRefStream.getStream();
		                SBZlib.initializeDecompressionEx(ZLib, true);
		                try
		                {
		                    try
		                    {
		                    	FZlibOutputBuf = new byte[0];
		                    	SBZlib.decompressEx(ZLib, P, P != null ? P.length : 0, new TSBZLibOutputFunc(this, "handleZlibOutput", new Class[] {byte[].class, int.class, TObject.class}), null);
		                    }
		                    finally
		                    {
		                        SBZlib.finalizeDecompressionEx(ZLib);
		                    }
		                }
		                catch (Exception __exception__)
		                {
		                    if (!SBBaseClasses.defaultExceptionHandler(__exception__) )
		                        throw new EElPDFError(720924, "Decompression error: %s", __exception__.getMessage());
		                    else
		                        throw __exception__;
		                }
		
		                Parms = SBPDFCore.getDictionaryObjectFromDictionary(XRefStream.getDict(), "DecodeParms", false);
		                if (Parms == null)
		                {
		                    PredictorAlgo = 1;
		                    PredictorColumns = 0;
		                }
		                else
		                {
		                    PredictorAlgo = SBPDFCore.getIntObjectFromDictionary(Parms, "Predictor", 1, false);
		                    if (PredictorAlgo > 1)
		                        PredictorColumns = SBPDFCore.getIntObjectFromDictionary(Parms, "Columns", 1, false);
		                    else
		                        PredictorColumns = 0;
		                }
		
		                // Predictor 1 means the data carries no predictor.
		                if (PredictorAlgo == 1)
		                {
		                	;
		                }
		                else if (SBPDFUtils.isPNGPredictor(PredictorAlgo))
		                    FZlibOutputBuf = SBPDFUtils.decodePNG(FZlibOutputBuf, 0, FZlibOutputBuf != null ? FZlibOutputBuf.length : 0, PredictorColumns);
		                else
		                    throw new EElPDFError(720927, "Unsupported predictor algorithm: %d", PredictorAlgo);
		
		                break;
		            }
		            case 1: 
		            {
		                throw new EElPDFError(720920, "Unsupported encoding filter");
		            }
		    
		            case 2: 
		            {
		                FZlibOutputBuf = XRefStream.getStream();
		                break;
		            }
            }

	        result = new TElPDFXRef(this);
	        result.fTrailer = XRefStream.getDict();
	        result.FStreamUsed = true;
	        result.FStream = XRefStream;
		    try
		    {
		        int Size = SBPDFCore.getIntObjectFromDictionary(XRefStream.getDict(), "Size", 0, true);
		        Index = SBPDFCore.getArrayObjectFromDictionary(XRefStream.getDict(), "Index", false);
		        if (Index != null)
		        {
	                if (Index.getCount() % 2 == 1)
		                throw new EElPDFError(720921, "Invalid index");
		
		            for (i = 0; i <= (int)((Index.getCount() - 1)); i ++)
		            {
		                if (!(Index.getItems((long)i) instanceof TElPDFReal))
		                    throw new EElPDFError(720921, "Invalid index");
		            }
		        }
		        else
		        {
		            // Without Index there is one subsection from 0 with Size entries; it is also
		            // added to the dictionary.
		            Index = new TElPDFArray(this);
		            SBPDFCore.addIntObjectToArray(Index, 0);
		            SBPDFCore.addIntObjectToArray(Index, Size);
		            XRefStream.getDict().add(SBUtils.bytesOfString("Index"), Index);
		        }
		
		        W = SBPDFCore.getArrayObjectFromDictionary(XRefStream.getDict(), "W", true);
		        if ((W.getCount() != 3) || !(W.getItems(0l) instanceof TElPDFReal) || !(W.getItems(1l) instanceof TElPDFReal) || !(W.getItems(2l) instanceof TElPDFReal))
		            throw new EElPDFError(720922, "Invalid W entry in a cross-reference stream");
	
	            P1[0] = 0;
	            // Example W [1 2 1] and row 01 03 E8 00: type 1, field 2 = 1000, field 3 = 0, i.e.
	            // the object is at offset 1000 with generation 0.
	            for (i = 0; i <= (int)(((Index.getCount() >>> 1) - 1)); i ++)
	            {
	                IndexOffset = (int)(((TElPDFReal)(Index.getItems((long)(i << 1)))).getIntValue());
	                for (j = 0; j <= (int)((((TElPDFReal)(Index.getItems((long)((i << 1) + 1)))).getIntValue() - 1)); j ++)
	                {
	                	// A zero-width first field defaults to type 1; the other two default to 0.
	                	int field2Type = readField(FZlibOutputBuf, P1, (int)(((TElPDFReal)(W.getItems(0l))).getIntValue()), 1);
	                	long field2Val = readFieldInt64(FZlibOutputBuf, P1, (int)(((TElPDFReal)(W.getItems(1l))).getIntValue()), 0);
	                	int field3Val = readField(FZlibOutputBuf, P1, (int)(((TElPDFReal)(W.getItems(2l))).getIntValue()), 0);
	
	                    if (field2Type >= 0)
	                    {
		 	                switch (field2Type)
		 	                {
		 	                	// Type 0 is a free entry with offset and generation 0. Type 2 is
		 	                	// stored in object stream field 2 at index field 3 and sets
		 	                	// FContainsObjectStreams. Other types add nothing but still
		 	                	// advance the object number.
		 	                	case 0: 
						        {
						            this.FXrefs.addXRef(IndexOffset, 0, 0L, false, false);
						            break;
						        }
			
						        case 1: 
						        {
						            this.FXrefs.addXRef(IndexOffset, field3Val, field2Val, false, false);
						            break;
						        }
			
						        case 2: 
						        {
						            this.FXrefs.addXRef(IndexOffset, 0, (int)field2Val, field3Val, false, false);
						            this.FContainsObjectStreams = true;
						            break;
						        }
		 	                }
	                    }
	                    IndexOffset = IndexOffset + 1;
	                }
	            }
	        }
		    catch (Exception __exception__)
		    {
		        if (!SBBaseClasses.defaultExceptionHandler(__exception__) )
	                throw new EElPDFError(720906, "Invalid cross-reference stream: %s", __exception__.getMessage());
		        else
		        	throw __exception__;
		    }
        }
        finally
        {
        	SBUtils.releaseString(new String[] {Filter});
        }

        return result;
    }

	/**
	 * Reads Count bytes big-endian from P at P1[0] and advances P1[0]; Count 0 returns Def.
	 * Example: bytes 03 E8 with Count 2 give 1000. It fails if fewer than Count bytes remain or
	 * Count is above 4.
	 */
	public static final int readField(byte[] P, int[] P1, int Count, int Def)
    {
    	int result = 0;
	    if ((P != null ? P.length : 0) - P1[0] < Count)
	        throw new EElPDFError(720907, "Invalid cross-reference stream data");
	    else if ((Count > 4) || (Count < 0))
	        throw new EElPDFError(720919, "Unsupported field size: %d", Count);    
	    else if (Count == 0)
	        result = Def;
	    else
	        while (Count > 0)
	        {
	            result = ((result) << 8) | (P[P1[0]] & 0xFF);
	            P1[0] = P1[0] + 1;
	            Count--;
	        }
    	return result;
    }

	/**
	 * Same as readField with a 64-bit result, allowing up to 8 bytes.
	 */
	public static final long readFieldInt64(byte[] P, int[] P1, int Count, long Def)
    {
    	long result = 0;
	    if ((P != null ? P.length : 0) - P1[0] < Count)
	        throw new EElPDFError(720907, "Invalid cross-reference stream data");
	    else if ((Count > 8) || (Count < 0))
	        throw new EElPDFError(720919, "Unsupported field size: %d", Count);    
	    else if (Count == 0)
	        result = Def;
	    else
	        while (Count > 0)
	        {
	            result = (result << 8) | (((int)(P[P1[0]]) & 0xFF));
	            P1[0] = P1[0] + 1;
	            Count--;
	        }
    	return result;
    }

    /**
     * Rebuilds FXrefs by parsing the whole file from the start. Whenever two integers are followed
     * by an indirect object, an entry is added at the first integer's position. Parsing up to the
     * last "%%EOF" line must succeed, except where a cross-reference stream is followed by
     * startxref. After that point it stops quietly at the first error. Afterwards the file is
     * flagged as rebuilt and needing reassembly, and fRoot is refilled if it held anything.
     */
    protected final void rebuildXRef(TElStream Stream)
    {
        TElPDFObject Obj = null;
        TElPDFObject Prev1Obj = null;
        TElPDFObject Prev2Obj = null;
        long ObjPos = (long)0, Prev1ObjPos = (long)0;
        long Prev2ObjPos = (long)0, Prev3ObjPos = (long)0;
        long EOFPos;
        byte[] tmp = new byte[0];

        if (FXrefs.getCount() > 0)
            clearXrefs();

        EOFPos = searchForEOFOffset(Stream, Stream.getLength());

        Stream.setPosition(0);
        try
        {
            while (EOFPos > ObjPos)
            {
                try
                {
	                Obj = read1Obj(Stream);
                }
                catch (Exception __exception__)
                {
                	if (SBBaseClasses.defaultExceptionHandler(__exception__) )
                		throw __exception__;

                    // a cross-reference stream followed by startxref: read it from the position of its object number
                    tmp = (byte[]) system.fpc_setlength_dynarr_generic(tmp, new byte[(int)(Stream.getPosition() - ObjPos - 1)], false, true);
                    Stream.setPosition(ObjPos);
                    Stream.read(tmp, 0, tmp != null ? tmp.length : 0 );
                    // read1Obj fails on the word startxref. The failing word must be startxref
                    // right after an indirect object or comment; any other failure is passed on.
                    if (!SBPDFCore.arrCmp(tmp, SBPDFCore.PDF_CONST_ARR_STARTXREF) || !(Prev1Obj instanceof TElPDFIndirect) && !(Prev1Obj instanceof TElPDFComment))
                        throw __exception__;

                    // The stream object was just added as an entry. Its entries come from
                    // readCrossRefStream instead, read from the position of its object number
                    // three tokens back.
                    FXrefs.removeXRef(FXrefs.getCount() - 1);
                    FXRefStreamsUsed = true;
                    Obj = readCrossRefStream(Stream, (int)(Prev3ObjPos));
                    FXRefStreamObj = Obj;
                    if (fTrailer == null)
                        fTrailer = ((TElPDFXRef)(Obj)).fTrailer;
                }

                // Example "12 0 obj" at offset 500: when the indirect object is read, Prev2Obj is
                // 12, Prev1Obj is 0 and Prev2ObjPos is 500, giving entry 12 0 at 500.
                if ((Prev2Obj instanceof TElPDFReal) && (Prev1Obj instanceof TElPDFReal) && (Obj instanceof TElPDFIndirect))
                    FXrefs.addXRef((int)(((TElPDFReal)(Prev2Obj)).getIntValue()), (int)(((TElPDFReal)(Prev1Obj)).getIntValue()), Prev2ObjPos, false, true);

                Prev2Obj = Prev1Obj;
                Prev1Obj = Obj;
                Prev3ObjPos = Prev2ObjPos;
                Prev2ObjPos = Prev1ObjPos;
                Prev1ObjPos = ObjPos;
                ObjPos = Stream.getPosition();
            }
        }
        finally
        {
        	SBUtils.releaseArray(new byte[][] {tmp});
        }

        if ((fTrailer == null) && (Obj instanceof TElPDFXRef))
            fTrailer = ((TElPDFXRef)(Obj)).fTrailer;

        // Anything after the last "%%EOF" line is parsed too, stopping at the first non-fatal
        // error.
        while (Stream.getLength() > ObjPos)
        {
            try
            {
	            // do not die on malformed objects, only stop reading if the document is corrupted
	            Obj = read1Obj(Stream);
	            if ((Prev2Obj instanceof TElPDFReal) && (Prev1Obj instanceof TElPDFReal) && (Obj instanceof TElPDFIndirect))
	                FXrefs.addXRef((int)(((TElPDFReal)(Prev2Obj)).getIntValue()), (int)(((TElPDFReal)(Prev1Obj)).getIntValue()), Prev2ObjPos, false, true);
            }
            catch (Exception __exception__)
            {
                if (!SBBaseClasses.defaultExceptionHandler(__exception__) )
                	break;
                else
                	throw __exception__;
            }
            Prev2Obj = Prev1Obj;
            Prev1Obj = Obj;
            Prev2ObjPos = Prev1ObjPos;
            Prev1ObjPos = ObjPos;
            ObjPos = Stream.getPosition();
        }

        FPromptReassemble = true;
        FXRefRebuilded = true;

        // fRoot is refilled only if it was already filled; during load, readRootObjs runs
        // afterwards anyway.
        if (fRoot.getCount() > 0)
        {
            fRoot.clear();
            readRootObjs();
        }
    }
    
    
    /**
     * Decompression callback: appends Size bytes of Buffer to FZlibOutputBuf and returns true so
     * decompression continues.
     */
    protected final boolean handleZlibOutput(byte[] Buffer, int Size, TObject Invoker)
    {
	    int OldSize = FZlibOutputBuf != null ? FZlibOutputBuf.length : 0;
	    FZlibOutputBuf = (byte[]) system.fpc_setlength_dynarr_generic(FZlibOutputBuf, new byte[OldSize + Size], false, true);
	    SBUtils.sbMove(Buffer, 0, FZlibOutputBuf, OldSize, Size);
	    return true;
    }
    
    
    /**
     * Document line ending as bytes, used wherever spacing has to be supplied.
     */
    protected final byte[] pdf_eol()
    {
    	return SBUtils.bytesOfString(FNewLine);
    }


    /**
     * True for an Encrypt entry that is an inline dictionary or a reference whose object loads.
     * fTrailer must be set.
     */
    protected final boolean isEncrypted()
    {
        TElPDFObject EncObj = fTrailer.getItemByName("Encrypt");
        return (EncObj != null) &&  ((EncObj instanceof TElPDFRef) && (((TElPDFRef)(EncObj)).getObj() != null) || (EncObj instanceof TElPDFDictionary));
    }
    

    /**
     * Reports progress and returns false when the handler answers true, which callers treat as a
     * request to stop. Without a handler it returns true.
     */
    protected final boolean doProgress(int Progress)
    {
    	TSBBoolean tempBool = new TSBBoolean();
        TSBBoolean.assign(false).fpcDeepCopy(tempBool);
	    if (FOnProgress.method.code != null)
            TSBBoolean.assign(FOnProgress.invoke(this, Progress)).fpcDeepCopy(tempBool);

        return TSBBoolean.not(tempBool);
    }


    /**
     * A changed version marks the file for reassembly; only the optimize-storage save writes the
     * header.
     */
    public final void setVersion(int Version)
    {
        if (fVersion != Version)
        {
            fVersion = Version;
            FPromptReassemble = true;
        }
    }


    /**
     * Binds the object to Stream and creates empty containers; load must run before any objects
     * can be looked up.
     */
    public TElPDFFile(TElStream Stream)
    {
        FOwnedObjects = new ArrayList();
        fStream = Stream;
        FXrefs = new TElPDFXRefs(this);
        fRoot = new TElPDFRefSortedArray(this);
        fRoot.FFile = this;
        fRoot.sp_after = new byte[0];
        fTouched = new ArrayList();
        fTrailer = null;
        fAssembleType = TPDFAssembleType.atAppendChanges;
        FPromptReassemble = false;
        FXRefRebuilded = false;
        FXRefStreamsUsed = false;
        FXRefStreamObj = null;
        FNewLine = "\n";
        FZlibOutputBuf = new byte[0];
        FTempStream = null;
        TSBBoolean.assign(false).fpcDeepCopy(FFreeTempStream);
        FContainsObjectStreams = false;
        FSkipObjLoadingFromObjStream = false;
        fLastXrefPos = 0;
        fVersion = 0;
    }


    @Override
    public void Destroy()
    {
        // Reset state first, which frees an owned temporary stream, then free the touched list and
        // the owned objects.
        clear(false);
        Object[] TouchedRef = new Object[] {fTouched};
        SBUtils.freeAndNil(TouchedRef);
        fTouched = (ArrayList) TouchedRef[0];
        destroyOwnedObjects();
        Object[] OwnedRef = new Object[] {FOwnedObjects};
        SBUtils.freeAndNil(OwnedRef);
        FOwnedObjects = (ArrayList) OwnedRef[0];
        FXrefs = null;
        fRoot = null;
        fStream = null;
        super.Destroy();
    }


    /**
     * Registers an indirect object: a reference carrying its numbers is added to fRoot and the
     * object is bound to this file. Anything else is rejected.
     */
    public void add(TElPDFObject Obj)
    {
        if (!(Obj instanceof TElPDFIndirect))
            throw new EElPDFTypeError(720908, "Only indirect objects allowed");

        TElPDFRef Ref = new TElPDFRef(this);
        Ref.FFile = this;
        Ref.fObjN = ((TElPDFIndirect)(Obj)).getObjNumber();
        Ref.fGenN = ((TElPDFIndirect)(Obj)).getGenNumber();
        Ref.fObj = (TElPDFIndirect)(Obj);
        Ref.refresh();
        Obj.FFile = this;
        fRoot.add(Ref);
    }


    /**
     * Resets all parse state and the decrypt handler. The temporary stream is freed only if this
     * object owns it. With FreeOwnedObjects, owned objects are freed and new empty FXrefs and
     * fRoot containers are created.
     */
    public void clear(boolean FreeOwnedObjects)
    {
        fRoot.clear();
        fTrailer = null;
        fTouched.clear();
        clearXrefs();
        fAssembleType = TPDFAssembleType.atAppendChanges;
        FPromptReassemble = false;
        FXRefRebuilded = false;
        FXRefStreamsUsed = false;
        FXRefStreamObj = null;
        FNewLine = "\n";
        FZlibOutputBuf = new byte[0];
        if (!TSBBoolean.assign(FFreeTempStream))
            FTempStream = null;
        else
        {
            Object[] TempStreamRef = new Object[] {FTempStream};
            SBUtils.freeAndNil(TempStreamRef);
            FTempStream = (TElStream) TempStreamRef[0];
        }
        TSBBoolean.assign(false).fpcDeepCopy(FFreeTempStream);
        FContainsObjectStreams = false;
        FSkipObjLoadingFromObjStream = false;
        fLastXrefPos = 0;
        fVersion = 0;
        // Copy an empty callback over the decrypt handler, which removes it.
        new TSBPDFCallbackFunc().fpcDeepCopy(FOnDecryptStream);
        if (FreeOwnedObjects)
        {
            destroyOwnedObjects();
            FXrefs = new TElPDFXRefs(this);
            fRoot = new TElPDFRefSortedArray(this);
            fRoot.FFile = this;
            fRoot.sp_after = new byte[0];
        }
    }

  /**
* Loads the PDF structure into the PDF file.
*/
public void load() {
    fStream.setPosition(0);
    FPromptReassemble = false;
    FXRefStreamsUsed = false;
    FContainsObjectStreams = false;
    FSkipObjLoadingFromObjStream = false;
    // Order matters here. The cross references must exist before readRootObjs builds fRoot, and
    // extractXRefStmObject needs fRoot.
    readDocumentVersion(fStream);
    readCrossRefs(fStream);
    try {
      // A missing trailer is logged through the dumper, when one is active, and the table is
      // rebuilt from the objects.
      if (fTrailer == null)
        throw new EElPDFError(720910, "Bad document trailer");
    }
    catch (Exception e) {
      if (SBDumper.Dumper != null && SBDumper.Dumper.getLevel().fpcOrdinal() != 0)
        SBDumper.Dumper.writeException(TSBDumperDetailLevel.ddlDebug, "PKI", "SBPDFCore", "TElPDFFile", "Load", e);
      rebuildXRef(fStream);
    }
    fStream.setPosition(0);
    readRootObjs();
    extractXRefStmObject();
  }


  /**
* Saves the PDF file to a stream.
*/
public void save() {
    TElStream xs = null;
    TElStream fs;
    TElPDFXrefEntry x;
    TElPDFXrefEntry y;
    TElPDFReal prevOfs;
    byte[] b1;
    byte[] after;
    byte[] crStrBytes;
    TElPDFRef obj;
    ArrayList xrefLst;
    boolean freeStream;
    boolean isNullEntry;
    int objcnt;
    int i, idx, j;
    int xrefStmNum;
    long xrefStmPos;
    long prevPos;
    // A '%' followed by four bytes above 127, written after the header in optimize mode.
    crStrBytes = SBUtils.createByteArrayConst(AnsistringClass.CreateFromLiteralStringBytes("%\u00e2\u00e3\u00cf\u00d3", (short)0));
    if (!doProgress(0))
      throw new EElPDFError(720901, "Operation was interrupted by user");
    int assembleOrd = fAssembleType.fpcOrdinal();
    // Ordinal 0 appends to the existing file, ordinal 1 rewrites it through a temporary stream,
    // and other values write nothing.
    if (assembleOrd >= 0)
      {
        if (assembleOrd == 0)
          {
            // just append changes
            fs = fStream;
            b1 = (byte[])system.fpc_setlength_dynarr_generic(new byte[0], new byte[1], false, true);
            fs.setPosition(fs.getLength() - 1);
            fs.read(b1, 0, 1);
            // If the last byte is not a line ending, a CR is added so that the appended data
            // starts on a new line.
            if (SBPDFCore.cndNeol((byte)((int)b1[1 - 1] & 0xFF)))
              SBPDFCore.writeArr(fs, TByteArrayConst.assign(SBConstants.CRByteArray));
            SBUtils.releaseArray(new byte[][] { b1 });
            fs.setPosition(fs.getLength());
            SBPDFCore.writeArr(fs, pdf_eol());
            xrefLst = new ArrayList();
            try
            {
              for (i = 0; i <= fTouched.getCount() - 1; i ++)
                {
                  x = (TElPDFXrefEntry)fTouched.getItem(i);
                  obj = ((TElPDFRefSortedArray)fRoot).find(x.ObjN, x.GenN);
                  // free entries added for earlier xref stream objects have no root reference
                  if (obj == null && x.Ofs == 0 && x.GenN == 65535)
                    {
                      xrefLst.add_2(x);
                      continue;
                    }
                  if (obj == null || !(obj instanceof TElPDFRef))
                    throw new EElPDFError(720904, "Invalid object or generation number");
                  // Entries with Ofs > 0 are rewritten at the file end and get their new offset.
                  // Entries with Ofs 0 keep it and appear as free entries in the new table.
                  if (x.Ofs > 0)
                    obj.getObj().refresh();
                  x.ObjN = obj.getObj().getObjNumber();
                  x.GenN = obj.getObj().getGenNumber();
                  if (x.Ofs > 0)
                    {
                      x.Ofs = fStream.getPosition();
                      obj.getObj().FOffset = fStream.getPosition();
                      obj.getObj().write(fStream);
                      obj.getObj().FSize = fStream.getPosition() - obj.getObj().FOffset;
                      after = obj.getObj().getAfter();
                      if ((after != null ? after.length : 0) <= 0)
                        SBPDFCore.writeArr(fStream, pdf_eol());
                      else
                        SBPDFCore.writeArr(fStream, obj.getObj().getAfter());
                    }
                  xrefLst.add_2(x);
                  if (!doProgress((i * 100) / fTouched.getCount()))
                    throw new EElPDFError(720901, "Operation was interrupted by user");
                }
              // link the new section to the previous cross-reference section
              prevOfs = new TElPDFReal(this);
              prevOfs.setIntValue(fLastXrefPos);
              prevOfs.setBetween(SBUtils.bytesOfString(AnsistringClass.CreateFromLiteralStringBytes(" ", (short)0)));
              fTrailer.setItemByName("Prev", prevOfs);
              fTrailer.refresh();
              // Three layouts. A plain table; for a hybrid file (XRefStm in the trailer or a known
              // stream object) a stream, a table without startxref, and a final empty table
              // pointing at both; or, for files using cross-reference streams, just a stream.
              if (!FXRefStreamsUsed)
                {
                  if (FXRefStreamObj == null && !(getTrailer().getItemByName("XRefStm") instanceof TElPDFReal))
                    writeXrefTable(fStream, xrefLst, false, false);
                  else
                  {
                    // hybrid file: write an xref stream followed by a classic xref table
                    getTrailer().removeItemByName("XRefStm");
                    xrefStmPos = fStream.getPosition();
                    xrefStmNum = writeXrefStream(fStream, xrefLst, true);
                    getTrailer().addInt("Size", xrefStmNum + 1, true);
                    prevPos = fStream.getPosition();
                    y = new TElPDFXrefEntry(this);
                    y.ObjN = xrefStmNum;
                    y.GenN = 65535;
                    y.Ofs = 0;
                    fTouched.add_2(y);
                    xrefLst.add_2(y);
                    writeXrefTable(fStream, xrefLst, false, true);
                    // The final empty table's trailer links to the stream by XRefStm and to the
                    // table just written by Prev, and it ends the file with startxref.
                    getTrailer().addInt("XRefStm", xrefStmPos, true);
                    getTrailer().addInt("Prev", prevPos, true);
                    xrefLst.clear();
                    writeXrefTable(fStream, xrefLst, false, false);
                  }
                }
              else
                writeXrefStream(fStream, xrefLst, false);
              xrefLst.clear();
              doProgress(100);
            }
            finally
            {
              SBUtils.freeAndNil(new Object[] { xrefLst });
            }
          }
        else if (assembleOrd == 1)
          {
            // optimize storage
            // work through temp file
            xs = createTemporaryStream();
            if (xs != null)
              {
                freeStream = TSBBoolean.assign(FFreeTempStream);
                FTempStream = null;
                try
                {
                  xs.setPosition(0);
                  // Header from fVersion: 140 gives "1.4" (40 / 10) and 105 gives "1.5" (5 / 1).
                  if (fVersion > 0)
                    SBPDFCore.writeArr(xs, SBUtils.bytesOfString("%PDF-" + SBStrUtils.intToStr(fVersion / 100) + "." + SBStrUtils.intToStr((fVersion % 100) / ((fVersion % 10) == 0 ? 10 : 1)) + FNewLine));
                  else
                  {
                    if (!FXRefStreamsUsed)
                      SBPDFCore.writeArr(xs, SBUtils.bytesOfString("%PDF-1.4" + FNewLine));
                    else
                      SBPDFCore.writeArr(xs, SBUtils.bytesOfString("%PDF-1.5" + FNewLine));
                  } // else
                  // All objects are loaded before anything is written. A load may trigger a
                  // rebuild, which refills fRoot, and the loop then stops.
                  if (!FXRefRebuilded)
                    {
                      // load all objects; stop as soon as the xref has been rebuilt
                      objcnt = (int)fRoot.getCount();
                      for (idx = 0; idx < objcnt; idx ++)
                        {
                          ((TElPDFRef)fRoot.getItems(idx)).getObj();
                          if (FXRefRebuilded)
                            break;
                        }
                    } // if
                  SBPDFCore.writeArr(xs, crStrBytes);
                  SBPDFCore.writeArr(xs, SBUtils.bytesOfString(FNewLine));
                  // Every written object goes into one table covering 0 to the highest number,
                  // with gaps as free entries.
                  xrefLst = new ArrayList();
                  try
                  {
                    // xref table
                    objcnt = (int)fRoot.getCount();
                    for (idx = 0; idx < objcnt; idx ++)
                      {
                        if (!(fRoot.getItems(idx) instanceof TElPDFRef))
                          return;
                        obj = (TElPDFRef)fRoot.getItems(idx);
                        // Objects that cannot be loaded are left out, as are objects whose number
                        // and generation appear in fTouched with Ofs 0.
                        if (obj.getObj() != null)
                          {
                            isNullEntry = false;
                            for (j = 0; j <= fTouched.getCount() - 1; j ++)
                              {
                                x = (TElPDFXrefEntry)fTouched.getItem(j);
                                if (obj.getObj().getObjNumber() == x.ObjN && obj.getObj().getGenNumber() == x.GenN)
                                  {
                                    // found Null element...
                                    if (x.Ofs == 0)
                                      isNullEntry = true;
                                    break;
                                  } // if
                              }
                            if (!isNullEntry)
                              {
                                y = new TElPDFXrefEntry(fRoot.FFile);
                                obj.getObj().refresh();
                                y.ObjN = obj.getObj().getObjNumber();
                                y.GenN = obj.getObj().getGenNumber();
                                y.Ofs = xs.getPosition();
                                y.FEntryType = TPDFXrefEntryType.etGeneric;
                                obj.getObj().FOffset = xs.getPosition();
                                obj.getObj().write(xs);
                                obj.getObj().FSize = xs.getPosition() - obj.getObj().FOffset;
                                after = obj.getObj().getAfter();
                                if ((after != null ? after.length : 0) <= 0)
                                  SBPDFCore.writeArr(xs, pdf_eol());
                                else
                                  SBPDFCore.writeArr(xs, obj.getObj().getAfter());
                                xrefLst.add_2(y);
                                if (!doProgress((int)((idx * 100) / fRoot.getCount())))
                                  throw new EElPDFError(720901, "Operation was interrupted by user");
                              } // if
                          } // if
                      }
                    // close xref table
                    writeXrefTable(xs, xrefLst, true, false);
                    xrefLst.clear();
                  }
                  finally
                  {
                    SBUtils.freeAndNil(new Object[] { xrefLst });
                  }
                  // Trim the temporary stream to what was written, then replace fStream's contents
                  // with it.
                  xs.setLength(xs.getPosition());
                  xs.setPosition(0);
                  fStream.setLength(0);
                  fStream.setPosition(0);
                  SBStreams.copyStream(xs, fStream, 0);
                }
                finally
                {
                  if (freeStream)
                    SBUtils.freeAndNil(new Object[] { xs });
                }
              } // if
          } // if
      } // if
  }


  /**
   * Returns the root index of the reference whose loaded object is the same instance as obj's
   * direct object, or -1 if there is none. obj may be a reference, an indirect object or the
   * direct object itself.
   */
  public final int getRootObjectIndex(TElPDFObject obj)
  {
    int result;
    int i;
    TElPDFObject gtp;
    result = -1;
    if (!(obj instanceof TElPDFRef) || ((TElPDFRef)obj).getObj() == null)
      {
        if (!(obj instanceof TElPDFIndirect))
          gtp = obj;
        else
          gtp = ((TElPDFIndirect)obj).getObj();
      }
    else
      gtp = ((TElPDFRef)obj).getObj().getObj();
    for (i = 0; i <= getRoot().getCount() - 1; i ++)
      if (getRoot().getItems(i) instanceof TElPDFRef && ((TElPDFRef)getRoot().getItems(i)).getObj() != null && ((TElPDFRef)getRoot().getItems(i)).getObj().getObj() == gtp)
        {
          result = i;
          break;
        }
    return result;
  }


  /**
   * Highest object number in FXrefs, or 0 when there are no entries.
   */
  public final int getLastObjectNum()
  {
    int i, mx;
    mx = 0;
    for (i = 0; i <= FXrefs.getCount() - 1; i ++)
      if (FXrefs.getXRefs(i).ObjN > mx)
        mx = FXrefs.getXRefs(i).ObjN;
    return mx;
  }


  /**
   * Returns the offset just after the last line reading "%%EOF" or "%%", scanning backwards from
   * FileSize in blocks of up to 1024 bytes. If no such line is found, it returns the stream
   * length. Example: a 2000-byte file, a block starting at 976 and a line at index 1015 of length
   * 5 give 976 + 1015 + 5 = 1996.
   */
  public final long searchForEOFOffset(TElStream f, long FileSize)
  {
    long result;
    long TotalRead;
    long BufSize;
    long lineStart;
    long lineLen;
    long p1, p2, p3;
    long fl;
    byte[] b;
    byte[] tp;
    byte[][] bw;
    long[] pw;
    result = 0;
    BufSize = 1024;
    if (f.getLength() > BufSize)
      BufSize = BufSize;
    else
      BufSize = f.getLength();
    f.setPosition(FileSize - BufSize);
    TotalRead = f.getPosition();
    fl = f.getLength();
    result = fl;
    tp = new byte[0];
    b = (byte[])system.fpc_setlength_dynarr_generic(new byte[0], new byte[(int)BufSize], false, true);
    try
    {
      bw = new byte[][] { b };
      SBPDFCore.readArr(f, bw);
      b = bw[0];
      p1 = BufSize - 1;
      do
        {
          p3 = p1;
          bw = new byte[][] { b };
          pw = new long[] { p1 };
          p2 = SBPDFCore.findCrBack(bw, pw);
          b = bw[0];
          p1 = pw[0];
          if ((p3 - p2) <= 2)
            {
              bw = new byte[][] { b };
              pw = new long[] { p1 };
              p2 = SBPDFCore.findCrBack(bw, pw);
              b = bw[0];
              p1 = pw[0];
            }
          if (p2 >= 64)
            {
              pw = new long[] { p2 };
              SBPDFCore.skipUntil(b, pw, new fcnd(SBPDFCore.class, "cndNeol", new Class[] { byte.class }));
              lineStart = pw[0];
              pw = new long[] { lineStart };
              SBPDFCore.skipWhile(b, pw, new fcnd(SBPDFCore.class, "cndNeol", new Class[] { byte.class }));
              lineLen = pw[0] - lineStart;
              tp = SBStrUtils.copy(b, (int)lineStart, (int)lineLen);
              bw = new byte[][] { tp };
              SBPDFUtils.trimArray(bw);
              tp = bw[0];
              if (SBPDFCore.arrCmp(tp, SBUtils.bytesOfString("%%EOF")) || SBPDFCore.arrCmp(tp, SBUtils.bytesOfString("%%")))
                {
                  result = lineLen + (TotalRead + lineStart);
                  break;
                } // if
            }
          else
          {
            // Stop within 64 bytes of the start; the stream length is returned.
            if (TotalRead <= 64)
              break;
            if (p3 > 128)
              if (p2 < 0)
                p3 = 0;
              else
                p3 = p2 + 2;
            p3 = 1023 - p3;
            if (p3 >= TotalRead)
              p3 = TotalRead;
            TotalRead = TotalRead - p3;
            f.setPosition(TotalRead);
            bw = new byte[][] { b };
            SBPDFCore.readArr(f, bw);
            b = bw[0];
            p1 = 1023;
          } // else
        } // do
      while (!(p1 <= 0));
    }
    finally
    {
      SBUtils.releaseArray(new byte[][] { b });
      SBUtils.releaseArray(new byte[][] { tp });
    }
    return result;
  }


  /**
   * Lookup through fRoot's find; null when absent.
   */
  public final TElPDFRef findObj(int objNumber, int genNumber)
  {
    TElPDFRef result;
    result = null;
    result = ((TElPDFRefSortedArray)fRoot).find(objNumber, genNumber);
    return result;
  }


  /**
   * Null when FXrefs has no entry with these numbers.
   */
  public final TElPDFXrefEntry getXRefEntry(int objNumber, int genNumber)
  {
    TElPDFXrefEntry result;
    int idx;
    result = null;
    idx = FXrefs.find(objNumber, genNumber);
    if (idx >= 0)
      result = FXrefs.getXRefs(idx);
    return result;
  }


  public TElStream getStream()
  {
    TElStream result;
    result = null;
    result = fStream;
    return result;
  }


  /**
   * Parse state is left as it is; the next load reads from the new stream.
   */
  public void setStream(TElStream value)
  {
    fStream = value;
  }


  public TElPDFArray getRoot()
  {
    TElPDFArray result;
    result = null;
    result = fRoot;
    return result;
  }


  public TElPDFDictionary getTrailer()
  {
    TElPDFDictionary result;
    result = null;
    result = fTrailer;
    return result;
  }


  public void setTrailer(TElPDFDictionary value)
  {
    fTrailer = value;
  }


  public int getVersion()
  {
    int result;
    result = 0;
    result = fVersion;
    return result;
  }


  public TPDFAssembleType getAssembleType()
  {
    TPDFAssembleType result;
    result = TPDFAssembleType.atAppendChanges;
    result = fAssembleType;
    return result;
  }

    public void setAssembleType(TPDFAssembleType value)
    {
        fAssembleType = value;
    }

    /**
     * See if reassemble prompts are set.
     */
    public boolean getPromptReassemble() {
        return FPromptReassemble;
    }

    /**
     * See if reassemble prompts are set.
     */
    public void setPromptReassemble(boolean value) {
        this.FPromptReassemble = value;
    }

    /**
     * Indicates if cross reference stream are used in the document.
     */
    public boolean getXRefStreamsUsed() {
        return this.FXRefStreamsUsed;
    }

    /**
     * Indicates if document contains objects saved in streams.
     */
    public boolean getContainsObjectStreams() {
        return this.FContainsObjectStreams;
    }

    /**
     * Indicates if loading objects from object streams is skipped.
     */
    public boolean getSkipObjLoadingFromObjStream() {
        return this.FSkipObjLoadingFromObjStream;
    }

    /**
     * Indicates if loading objects from object streams is skipped.
     */
    public void setSkipObjLoadingFromObjStream(boolean value) {
        this.FSkipObjLoadingFromObjStream = value;
    }

    /**
     * <p> Indicates if document is encrypted. </p>
     */
    public final boolean getEncrypted() {
        return isEncrypted();
    }

    /**
     * LineEnding for the document.
     */
    public String getNewLine() {
        return this.FNewLine;
    }

    /**
     * LineEnding for the document.
     */
    public void setNewLine(String value) {
        this.FNewLine = value;
    }

    /**
     * Called when the instance of TElPDFFile requires temporary stream.
     * Returns a copy of the handler.
     */
    public TSBPDFCreateTemporaryStreamEvent getOnCreateTemporaryStream() {
        TSBPDFCreateTemporaryStreamEvent event = new TSBPDFCreateTemporaryStreamEvent();
        this.fOnCreateTemporaryStream.fpcDeepCopy(event);
        return event;
    }

    /**
     * Called when the instance of TElPDFFile requires temporary stream.
     */
    public void setOnCreateTemporaryStream(TSBPDFCreateTemporaryStreamEvent value) {
        value.fpcDeepCopy(this.fOnCreateTemporaryStream);
    }

    /**
     * Called when there is a progress in processing a long operation.
     * Returns a copy of the handler.
     */
    public TSBPDFProgressEvent getOnProgress() {
        TSBPDFProgressEvent event = new TSBPDFProgressEvent();
        this.FOnProgress.fpcDeepCopy(event);
        return event;
    }

    /**
     * Called when there is a progress in processing a long operation.
     */
    public void setOnProgress(TSBPDFProgressEvent value) {
       value.fpcDeepCopy(this.FOnProgress);
    }

    /**
     * Called when the instance of TElPDFFile needs to decrypt a stream.
     * Returns a copy of the handler.
     */
    public TSBPDFCallbackFunc getOnDecryptStream() {
        TSBPDFCallbackFunc func = new TSBPDFCallbackFunc();
        this.FOnDecryptStream.fpcDeepCopy(func);
        return func;
    }

    /**
     * Called when the instance of TElPDFFile needs to decrypt a stream.
     */
    public void setOnDecryptStream(TSBPDFCallbackFunc value) {
        value.fpcDeepCopy(this.FOnDecryptStream);
    }

    /**
     * Creates only the handler holders; the stream, containers and lists stay unset, unlike with
     * the stream constructor.
     */
    public TElPDFFile()
    {
        this.fOnCreateTemporaryStream = new TSBPDFCreateTemporaryStreamEvent();
        this.FFreeTempStream = new TSBBoolean();
        this.FOnProgress = new TSBPDFProgressEvent(); 
        this.FOnDecryptStream = new TSBPDFCallbackFunc();
    }

    /**
     * Empty hook called from the static block.
     */
    public static void fpc_init_typed_consts_helper()
    {
    }

    /** Throws a checked exception unchanged, without declaring it. */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T
    {
        // The cast is unchecked, so the throwable leaves unchanged; the RuntimeException return
        // type only lets callers write throw rethrow$(...).
        throw (T) thrown;
    }
}
