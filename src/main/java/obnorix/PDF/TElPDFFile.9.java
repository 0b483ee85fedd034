package obnorix.PDF;

import org.freepascal.rtl.AnsistringClass;
import org.freepascal.rtl.TObject;
import org.freepascal.rtl.system;

import obnorix.Base.ArrayList;
import obnorix.Base.SBConstants;
import obnorix.Base.SBDumper;
import obnorix.Base.SBStrUtils;
import obnorix.Base.SBStreams;
import obnorix.Base.SBUtils;
import obnorix.Base.TByteArrayConst;
import obnorix.Base.TElStream;
import obnorix.Base.TSBBoolean;
import obnorix.Base.TSBDumperDetailLevel;

public class TElPDFFile extends TObject
{
  protected int fVersion;
  protected TElStream fStream;
  protected TElPDFArray fRoot;
  protected TPDFAssembleType fAssembleType;
  protected ArrayList fTouched;
  protected TElPDFDictionary fTrailer;
  protected TElPDFXRefs FXrefs;
  protected int fLastXrefPos;
  protected TElStream FTempStream;
  protected TSBBoolean FFreeTempStream;
  protected boolean FPromptReassemble;
  protected boolean FXRefRebuilded;
  /**
      * indicates that cross-reference streams rather than cross-reference tables are used
      */
  protected boolean FXRefStreamsUsed;
  /**
      * reference to obj stream if it is necessary to create xref stream while saving
      */
  protected TElPDFObject FXRefStreamObj;
  protected String FNewLine;
  protected boolean FContainsObjectStreams;
  /**
      * if true, loading objects from object stream (ObjStm) is skipped...
      */
  protected boolean FSkipObjLoadingFromObjStream;


  /**
* Loads the PDF structure into the PDF file.
*/
public void load() {
    // Load always starts from the beginning of the stream and clears the per-document flags, so a
    // second call on the same object does not inherit state from the previous load.
    fStream.setPosition(0);
    FPromptReassemble = false;
    FXRefStreamsUsed = false;
    FContainsObjectStreams = false;
    FSkipObjLoadingFromObjStream = false;
    readDocumentVersion(fStream);
    readCrossRefs(fStream);
    // A missing trailer after reading the cross-references is raised and caught at once, so the
    // xref is rebuilt by scanning the stream instead of the load failing.
    try {
      if (fTrailer == null)
        throw new EElPDFError(720910, "Bad document trailer");
    }
    catch (Exception e) {
      if (SBDumper.Dumper != null && SBDumper.Dumper.getLevel().fpcOrdinal() != 0)
        SBDumper.Dumper.writeException(TSBDumperDetailLevel.ddlDebug, "PKI", "SBPDFCore", "TElPDFFile", "Load", e);
      rebuildXRef(fStream);
    }
    // readRootObjs relies on the stream position being reset, because reading or rebuilding the
    // xref leaves it at an arbitrary place.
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
    crStrBytes = SBUtils.createByteArrayConst(AnsistringClass.CreateFromLiteralStringBytes("%\u00e2\u00e3\u00cf\u00d3", (short)0));
    if (!doProgress(0))
      throw new EElPDFError(720901, "Operation was interrupted by user");
    // The ordinal of fAssembleType picks the save strategy: 0 appends an incremental update to the
    // existing stream, 1 rewrites every object into a temporary stream and copies it back. Any
    // other value writes nothing.
    int assembleOrd = fAssembleType.fpcOrdinal();
    if (assembleOrd >= 0)
      {
        if (assembleOrd == 0)
          {
            // just append changes
            fs = fStream;
            // The last byte of the file decides whether a line break must be added first, so the
            // appended update never starts on the same line as the previous %%EOF.
            b1 = (byte[])system.fpc_setlength_dynarr_generic(new byte[0], new byte[1], false, true);
            fs.setPosition(fs.getLength() - 1);
            fs.read(b1, 0, 1);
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
                  if (obj == null || !(obj instanceof TElPDFRef))
                    throw new EElPDFError(720904, "Invalid object or generation number");
                  // Entries with a zero offset are written to the xref as free entries only; their
                  // object body is not emitted.
                  if (x.Ofs > 0)
                    obj.getObj().refresh();
                  x.ObjN = obj.getObj().getObjNumber();
                  x.GenN = obj.getObj().getGenNumber();
                  if (x.Ofs > 0)
                    {
                      // The entry offset and the object's FOffset must both be taken before
                      // write(), so the xref points at the first byte of "n g obj". FSize is the
                      // byte count written for the object.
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
              if (!FXRefStreamsUsed)
                {
                  // When the document already used a hybrid layout (an XRefStm entry in the
                  // trailer or a pending xref stream object), the update keeps that layout.
                  if (FXRefStreamObj == null && !(getTrailer().getItemByName("XRefStm") instanceof TElPDFReal))
                    writeXrefTable(fStream, xrefLst, false, false);
                  else
                  {
                    // hybrid file: write an xref stream followed by a classic xref table
                    getTrailer().removeItemByName("XRefStm");
                    xrefStmPos = fStream.getPosition();
                    // The xref stream gets a fresh object number, so Size becomes that number plus
                    // one. For example, stream object 42 gives Size 43.
                    xrefStmNum = writeXrefStream(fStream, xrefLst, true);
                    getTrailer().addInt("Size", xrefStmNum + 1, true);
                    prevPos = fStream.getPosition();
                    // A free entry with generation 65535 is added for the xref stream object in
                    // the classic table, so older readers see that number as unused.
                    y = new TElPDFXrefEntry(this);
                    y.ObjN = xrefStmNum;
                    y.GenN = 65535;
                    y.Ofs = 0;
                    fTouched.add_2(y);
                    xrefLst.add_2(y);
                    writeXrefTable(fStream, xrefLst, false, true);
                    // The trailer of the final, empty table points to both the xref stream
                    // (XRefStm) and the table just written (Prev).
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
                  // fVersion holds major*100 plus minor digits. For example, 150 gives "%PDF-1.5"
                  // and 170 gives "%PDF-1.7".
                  if (fVersion > 0)
                    SBPDFCore.writeArr(xs, SBUtils.bytesOfString("%PDF-" + SBStrUtils.intToStr(fVersion / 100) + "." + SBStrUtils.intToStr((fVersion % 100) / ((fVersion % 10) == 0 ? 10 : 1)) + FNewLine));
                  else
                  {
                    // With no known version, 1.5 is used whenever xref streams are present,
                    // because xref streams need at least that version.
                    if (!FXRefStreamsUsed)
                      SBPDFCore.writeArr(xs, SBUtils.bytesOfString("%PDF-1.4" + FNewLine));
                    else
                      SBPDFCore.writeArr(xs, SBUtils.bytesOfString("%PDF-1.5" + FNewLine));
                  } // else
                  // Touching every object forces it to load before the rewrite. Loading can
                  // trigger an xref rebuild, and after that the objects are already available, so
                  // the loop stops.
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
                  // This byte sequence goes on its own comment line right after the header, ahead
                  // of the first object.
                  SBPDFCore.writeArr(xs, crStrBytes);
                  SBPDFCore.writeArr(xs, SBUtils.bytesOfString(FNewLine));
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
                        if (obj.getObj() != null)
                          {
                            // An object whose touched entry has offset 0 is treated as deleted and
                            // is left out of the rewritten file.
                            isNullEntry = false;
                            for (j = 0; j <= fTouched.getCount() - 1; j ++)
                              {
                                x = (TElPDFXrefEntry)fTouched.getItem(j);
                                if (obj.getObj().getObjNumber() == x.ObjN && obj.getObj().getObjNumber() == x.ObjN)
                                  {
                                    // found Null element...
                                    if (x.Ofs == 0)
                                      isNullEntry = true;
                                    break;
                                  } // if
                              }
                            if (!isNullEntry)
                              {
                                // Offsets are positions in the temporary stream. They stay valid
                                // because the temporary stream is copied to fStream from position
                                // 0.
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
                  // The temporary stream is truncated to what was written before the copy, so
                  // leftover bytes from an earlier use are not carried over.
                  xs.setLength(xs.getPosition());
                  xs.setPosition(0);
                  // The original stream is emptied and fully replaced. If the copy fails at this
                  // point, the original content is already gone.
                  fStream.setLength(0);
                  fStream.setPosition(0);
                  SBStreams.copyStream(xs, fStream, 0);
                }
                finally
                {
                  // The temporary stream is freed only if FFreeTempStream said this object owns
                  // it. FTempStream is cleared beforehand, so it cannot be reused afterwards.
                  if (freeStream)
                    SBUtils.freeAndNil(new Object[] { xs });
                }
              } // if
          } // if
      } // if
  }


  /**
   * Returns the index in the root array of the reference whose loaded object is the same instance
   * as obj, or -1. A reference or an indirect object is first unwrapped to its inner object, and
   * the comparison is by identity, not by content.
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
   * Returns the highest object number in the cross-reference table, or 0 when it is empty.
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
   * Scans backwards from the end in blocks of up to 1024 bytes, line by line, for a line that
   * trims to "%%EOF" or "%%". It returns the absolute offset just past that line, or the stream
   * length if no such line is found.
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
          // A gap of two bytes or less means a CR LF pair or an empty line, so the search steps
          // back one more line break.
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
                  // The block started at TotalRead, so the absolute end is TotalRead + lineStart +
                  // lineLen. For example, 4096 + 900 + 5 gives 5001.
                  result = lineLen + (TotalRead + lineStart);
                  break;
                } // if
            }
          else
          {
            // The search gives up once fewer than 64 bytes remain before the current block.
            if (TotalRead <= 64)
              break;
            if (p3 > 128)
              if (p2 < 0)
                p3 = 0;
              else
                p3 = p2 + 2;
            // The next block is read so that it overlaps the unscanned head of the current one, so
            // a line split across the block boundary is still seen whole.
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
   * Lookup is by both object and generation number in the sorted root array. It returns null when
   * there is no match.
   */
  public final TElPDFRef findObj(int objNumber, int genNumber)
  {
    TElPDFRef result;
    result = null;
    result = ((TElPDFRefSortedArray)fRoot).find(objNumber, genNumber);
    return result;
  }


  /**
   * Returns null when the cross-reference table has no entry for this object and generation pair.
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

}
