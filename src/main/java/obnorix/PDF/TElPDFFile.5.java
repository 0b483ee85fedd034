package obnorix.PDF;
import org.freepascal.rtl.TObject;
import org.freepascal.rtl.system;
import obnorix.Base.SBBaseClasses;
import obnorix.Base.SBStrUtils;
import obnorix.Base.SBUtils;
import obnorix.Base.TElStream;

public class TElPDFFile extends TObject 
{
	protected TElPDFArray fRoot;
	protected TElPDFDictionary fTrailer;
	
	// reassembly-related members
	protected TElPDFXRefs FXrefs;
	protected int fLastXrefPos; // last XRef position
	protected boolean FPromptReassemble;
	protected boolean FXRefStreamsUsed;
	protected TElPDFObject FXRefStreamObj;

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
					// Only the first entry with the matching offset is considered. If no root
					// reference matches it, the result stays null.
					return;
				}
		}
	}
	
	protected final void clearXrefs()
	{
		FXrefs.clear();
	}
	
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
		int httw = 0; // set when the table layout looks damaged; prompts for reassembly
		int FNeedRebuild = 0;
		ffpos = stream.getLength();
		// At most the last 1024 bytes are read first, since %%EOF is expected near the end of the
		// file.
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
				// A match at most two bytes back is only the CR/LF ending the current line, so the
				// search runs once more to reach the previous line.
				if (p - y <= 2) // either cr or lf
				{
					bRef[0] = b; iRef[0] = i;
					y = SBPDFCore.findCrBack(bRef, iRef);
					b = bRef[0]; i = iRef[0];
				}
				// With fewer than 64 bytes before the line break, the line may be cut off at the
				// block start, so an earlier block is read instead.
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
					// The start of the file was reached without finding %%EOF, so nothing is
					// parsed and result stays 2, which skips the rebuild check.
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
					// The new block ends near p, so a line cut at the old block start is read
					// again whole. For example, p = 200 gives xps = 823, moving bufPos back by 823
					// bytes.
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
					xofs = SBStrUtils.strToIntDef(tr, -1);
					// The line may hold more than the bare offset, so the last space-separated
					// token is tried instead.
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
								xpos = (long[]) system.fpc_setlength_dynarr_generic(xpos, new long[(int)(yl + 1)], false, true);
								xpos[(int)yl] = xofs;
								// seek start
								stream.setPosition(xofs);
				
								xObj = read1Obj(stream);
								// A section starting with a number is an indirect object header
								// ("n g obj"), which means a cross-reference stream rather than a
								// 'xref' table.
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
								// The first section read is the newest one, so its trailer becomes
								// the document trailer and older trailers are not used for it.
								if (fTrailer == null) fTrailer = ((TElPDFXRef) xObj).fTrailer;
								td = ((TElPDFXRef) xObj).fTrailer;
								TElPDFObject x = td.getItemByName("Prev");
								if (x != null)
								{
									// A Prev entry that is not an integer ends the walk, and the
									// sections read so far are kept.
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
											if (SBStrUtils.stringIndexOf(SBUtils.stringOfBytes(bb), "trailer") < 1)
											{
												tr = SBUtils.stringOfBytes(bb);
												gap = SBStrUtils.stringIndexOf(tr, ' ');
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
															// Another subsection header after entries were
															// already added, in a section with no Prev, marks
															// the layout as unusual.
															if ((FXrefs.getCount() > xec) && (xofs == -1))
																httw = 1;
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
																	httw = 0;
																	continue;
																}

																// A well-formed entry is 18 bytes without its line
																// ending. Extra padding is tolerated only if
																// trimming brings it back to 18, and it still marks
																// the layout.
																if ((bb != null ? bb.length : 0) != 18)
																{
																	bbRef[0] = bb;
																	SBPDFUtils.trimArray(bbRef);
																	bb = bbRef[0];
																	if ((bb != null ? bb.length : 0) != 18)
																		throw new EElPDFError(720916, "Bad cross-reference entry");
																	httw = 1;
																}

																// entries are expected to end with CR LF
																if ((i - y != 3) || ((b[(int)(i - 2)] & 0xFF) != 0x0D) ||
																	((b[(int)(i - 1)] & 0xFF) != 0x0A))
																{
																	httw = 1;
																}

																yl = 0;
																// 'f' marks a free entry, stored with offset 0. 'n'
																// marks an in-use entry. Any other marker skips the
																// entry but still advances the object number.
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
																// An unparsable number discards every entry
																// collected so far, and the section header is read
																// again from the current position.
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
								// A missing or zero Prev means the chain is finished, and result 0
								// enables the rebuild check below.
								if (xofs <= 0)
								{
									result = 0;
									break;
								}
								e = 0;
								// Every offset already visited is compared with the next one, so a
								// Prev chain that loops raises an error instead of running
								// forever.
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
							// Errors that the default handler declines are turned into a rebuild.
							// Other errors propagate.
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
			// The table is rebuilt by scanning when parsing failed, when the 'xref' keyword was
			// missing, or when no entries were collected.
			if (FNeedRebuild != 0 || FXrefs.getCount() == 0)
				rebuildXRef(stream);

			if (httw != 0)
				FPromptReassemble = true;
		}	
	}

}
