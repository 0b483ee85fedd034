/*
 * Encodes one ASN.1 value, whose bytes are held by a TElASN1DataSource, into a byte array or a
 * stream. The encoding is chosen from FWriteHeader, FUndefSize, FFragmentSize and whether the
 * source size is known: raw content, a definite-length header, an indefinite-length header closed
 * by 00 00, or fragments that each carry their own header. getEncodedLen predicts how many bytes
 * saveToBuffer needs. saveToBuffer reports the required length through dataLen when the buffer is
 * too small, so the caller can grow the buffer and call again. Both load methods return false
 * without reading anything.
 */
package obnorix.Base;

import org.freepascal.rtl.system;

public class TElASN1SimpleTag extends TElASN1CustomTag {

  static {
    fpc_init_typed_consts_helper();
  }

  protected TElASN1DataSource FDataSource;
  protected int FFragmentSize;
  protected TNotifyEvent FOnContentWriteBegin;
  protected TNotifyEvent FOnContentWriteEnd;

  /**
   * Writes the tag, 0x80, the content and two zero bytes, so it needs content size plus 4 bytes;
   * 10 content bytes need 14. If they don't fit, dataLen receives the required length and the
   * method returns false.
   */
  protected final boolean saveToBufferUndefSize(byte[][] buffer, int position, int[] dataLen)  {
    boolean result = false;
    byte[] data = new byte[0];
    int maxSize = 0;
    int dataSize = 0;
    try {
      // With an unknown size, the content must be fetched to learn its length.
      if (unknownSize())  {
        data = getContent();
        if (data != null) {
          dataSize = data.length;
        } else
          dataSize = 0;
      } else
        dataSize = (int) FDataSource.getSize();
      if ((dataSize + 2 + 2) <= dataLen[0])  {
        data = getContent();
        buffer[0][position] = (byte) (FTagId & 0xff);
        // indefinite length marker
        buffer[0][position + 1] = (byte) 0x80;
        // Copies no more than the content actually holds, even if the size reported by the source
        // is larger.
        maxSize = (int) SBUtils.min((long) dataSize, (long) (data != null ? data.length : 0));
        SBUtils.sbMove(data, 0, buffer[0], position + 2, maxSize);
        buffer[0][dataSize + position + 2] = (byte) 0x00;
        buffer[0][dataSize + position + 3] = (byte) 0x00;
        result = true;
        dataLen[0] = maxSize + 2 + 2;
      } else  {
        dataLen[0] = dataSize + 2 + 2;
        result = false;
      }
    } finally  {
      // Runs on every exit, including early failure, so the temporary content array is always
      // handed to releaseArray.
      SBUtils.releaseArray(new byte[][] { data });
    }
    return result;
  }

  @Override
  protected boolean getConstrained()  {
    boolean result = false;
    result = false;
    return result;
  }

  public final void setContent(byte[] v)  {
    // Rejects the change on a read-only tag before the data source is reinitialised.
    checkNotReadOnly();
    FDataSource.init(v);
  }

  public final byte[] getContent()  {
    byte[] result = new byte[0];
    result = FDataSource.toBuffer();
    return result;
  }

  @Override
  protected boolean unknownSize()  {
    boolean result = false;
    result = FDataSource.getUnknownSize();
    return result;
  }

  @Override
  protected long getEncodedLen()  {
    long result = (long) 0;
    long size = (long) 0;
    long tempSize = (long) 0;
    int i = 0;
    size = FDataSource.getSize();
    if (FWriteHeader && FFragmentSize > 0)  {
      // as saveToStream writes it: each fragment with its own header, constructed ones wrapped
      result = (FTagId & 0x20) != 0 ? 4 : 0;
      for (long left = size; left > 0; left -= FFragmentSize)
        result += Math.min(left, FFragmentSize) + headerLen(Math.min(left, FFragmentSize));
    } else
    if (!FWriteHeader)  {
      result = size;
    } else
    if (!FUndefSize)  {
      tempSize = size;
      i = 1;
      // Short form holds lengths up to 127; above that, each shift counts one more length byte, on
      // top of the count byte.
      if (tempSize > 127)  {
        for (;;)  {
          if (tempSize == 0) break;
          tempSize = tempSize >>> 8;
          i = i + 1;
        }
      }
      result = size + (long) (i + 1);
    } else  {
      result = size + 2 + 2;
    }
    return result;
  }

  /**
   * A fragment size of 0 disables fragmenting. The events start out with no handler assigned.
   */
  public TElASN1SimpleTag()  {
    super();
    FOnContentWriteBegin = new TNotifyEvent();
    FOnContentWriteEnd = new TNotifyEvent();
    FFragmentSize = 0;
    FDataSource = new TElASN1DataSource();
  }

  @Override
  public void Destroy()  {
    // freeAndNil works through an array slot, so the field takes back whatever it leaves there.
    Object[] dataSourceRef = new Object[] { FDataSource };
    SBUtils.freeAndNil(dataSourceRef);
    FDataSource = (TElASN1DataSource) dataSourceRef[0];
    super.Destroy();
  }

  public static TElASN1SimpleTag createInstance()  {
    TElASN1SimpleTag result = null;
    TElASN1SimpleTag instance = null;
    instance = new TElASN1SimpleTag();
    result = instance;
    return result;
  }

  @Override
  public boolean loadFromBuffer(byte[] buffer, boolean AllocateHere)  {
    boolean result = false;
    result = false;
    return result;
  }

  @Override
  public boolean saveToBuffer(byte[][] buffer, int position, int[] dataLen)  {
    boolean result = false;
    int size = 0;
    int origLen = 0;
    int tempSize = 0;
    int i = 0;
    int j = 0;
    byte[] data = new byte[0];
    try {
      if (unknownSize())  {
        data = getContent();
        if (data != null) {
          size = data.length;
        } else
          size = 0;
      } else
        size = (int) FDataSource.getSize();
      // Renders through saveToStream into memory so the fragment layout matches the stream output
      // exactly. dataLen gets the full length whether or not it fit.
      if (FWriteHeader && FFragmentSize > 0)  {
        // fragments are written the way saveToStream writes them
        TElMemoryStream ms = new TElMemoryStream();
        saveToStream(ms);
        data = new byte[(int) ms.getLength()];
        ms.setPosition(0);
        ms.read(data, 0, data.length);
        result = data.length <= dataLen[0];
        if (result)
          SBUtils.sbMove(data, 0, buffer[0], position, data.length);
        dataLen[0] = data.length;
      } else
      if (!FWriteHeader)  {
        // Headerless output is the raw content, trimmed to what the content array holds.
        if (dataLen[0] >= size)  {
          if ((data != null ? data.length : 0) == 0)
            data = getContent();
          dataLen[0] = (int) SBUtils.min((long) (data != null ? data.length : 0), (long) dataLen[0]);
          if (dataLen[0] > 0)  {
            SBUtils.sbMove(data, 0, buffer[0], position, dataLen[0]);
          }
          result = true;
        } else  {
          dataLen[0] = size;
          result = false;
        }
      } else
      if (!FUndefSize)  {
        // Same length-byte count as getEncodedLen, so both agree on the required size.
        tempSize = size;
        origLen = 1;
        if (tempSize > 127)  {
          for (;;)  {
            if (tempSize == 0) break;
            tempSize = tempSize >>> 8;
            origLen = origLen + 1;
          }
        }
        if ((size + origLen + 1) <= dataLen[0])  {
          if ((data != null ? data.length : 0) == 0)
            data = getContent();
          tempSize = (int) SBUtils.min((long) size, (long) (data != null ? data.length : 0));
          dataLen[0] = tempSize + origLen + 1;
          buffer[0][position] = (byte) (FTagId & 0xff);
          i = position + 1;
          if (origLen == 1)  {
            buffer[0][i] = (byte) (size & 0xff);
          } else  {
            // long form: count of length bytes, then the length big-endian
            buffer[0][i] = (byte) ((origLen - 1 + 0x80) & 0xff);
            for (j = 2; j <= origLen; j++)  {
              i = i + 1;
              buffer[0][i] = (byte) ((size >>> ((origLen - j) << 3)) & 0xff);
            }
          }
          if (tempSize > 0)  {
            SBUtils.sbMove(data, 0, buffer[0], i + 1, tempSize);
          }
          result = true;
        } else  {
          dataLen[0] = size + origLen + 1;
          result = false;
        }
      } else  {
        // Indefinite length with a known size is delegated.
        result = saveToBufferUndefSize(buffer, position, dataLen);
      }
    } finally  {
      SBUtils.releaseArray(new byte[][] { data });
    }
    return result;
  }

  @Override
  public boolean saveToBuffer(byte[] buffer, int position, TSBInteger dataLen)  {
    boolean result = false;
    int savedDataLen = 0;
    int[] len = new int[] { dataLen.value };
    result = saveToBuffer(new byte[][] { buffer }, position, len);
    savedDataLen = len[0];
    dataLen.value = savedDataLen;
    return result;
  }

  @Override
  public boolean loadFromStream(TElStream aStream, boolean TwoPass, long SeekShift)  {
    boolean result = false;
    result = false;
    return result;
  }

  @Override
  public void saveToStream(TElStream aStream)  {
    byte[] header = new byte[0];
    long size = (long) 0;
    long i = (long) 0;
    long l = 0L;
    long savePos = (long) 0;
    byte[] data = new byte[0];
    try {
      if (unknownSize() || getFragmentSize() > 0)  {
        savePos = aStream.getPosition();
        i = (long) 0;
        // Each read fills at most one fragment. A constructed tag first gets an outer tag with an
        // indefinite length.
        if (FFragmentSize > 0)  {
          data = (byte[]) system.fpc_setlength_dynarr_generic(data, new byte[FFragmentSize], false, true);
          if ((FTagId & 0xff & 0x20) != 0)  {
            header = (byte[]) system.fpc_setlength_dynarr_generic(header, new byte[2], false, true);
            header[0] = (byte) (FTagId & 0xff);
            header[1] = (byte) 0x80;
            aStream.write(header, 0, header != null ? header.length : 0);
          }
        } else  {
          // The stream position is saved so the 4-byte length placeholder written after 0x84 can
          // be overwritten later.
          data = (byte[]) system.fpc_setlength_dynarr_generic(data, new byte[CHUNK_SIZE], false, true);
          // 4-byte length placeholder, patched once the content has been written
          header = (byte[]) system.fpc_setlength_dynarr_generic(header, new byte[6], false, true);
          header[0] = (byte) (getTagId() & 0xFF);
          header[1] = (byte) 0x84;
          aStream.write(header, 0, header != null ? header.length : 0);
        }

        if (FOnContentWriteBegin.method.code != null) FOnContentWriteBegin.invoke(this);

        for (;;)  {
          // Reads the next chunk at offset i; a return of 0 ends the loop.
          l = TSBInteger.assign_2(FDataSource.read(data, 0, data != null ? data.length : 0, i));
          i = i + l;
          if (l > 0)  {
            if (FFragmentSize > 0)  {
              if ((FTagId & 0xff & 0x20) == 0)  {
                header = composeHeader(l);
              } else  {
                // fragments are written as primitive tags
                FTagId = (byte) (FTagId & 0xff & ~0x20);
                header = composeHeader(l);
                FTagId = (byte) ((FTagId & 0xff) | 0x20);
              }
              aStream.write(header, 0, header != null ? header.length : 0);
            }
            aStream.write(data, 0, (int) l);
          }
          if (l != 0)  {

          } else break;
        }

        if (FOnContentWriteEnd.method.code != null) FOnContentWriteEnd.invoke(this);

        // Only a constructed tag gets the 00 00 terminator here; primitive fragments need none.
        if (FFragmentSize > 0)  {
          if ((FTagId & 0xff & 0x20) != 0)  {
            header = (byte[]) system.fpc_setlength_dynarr_generic(header, new byte[2], false, true);
            header[0] = (byte) 0x00;
            header[1] = (byte) 0x00;
            aStream.write(header, 0, header != null ? header.length : 0);
          }
        } else  {
          // Goes back, writes the real byte count into header bytes 2 to 5, rewrites the header,
          // then seeks past header and content to savePos + 6 + i.
          aStream.seek(savePos, TSBSeekOrigin.soFromBeginning);
          byte[][] headerRef = new byte[][] { header };
          SBUtils.getBytes32((int) i, headerRef, 2);
          header = headerRef[0];
          aStream.write(header, 0, header != null ? header.length : 0);
          aStream.seek(i + savePos + (long) (2 + 4), TSBSeekOrigin.soFromBeginning);
        }

      } else  {
        size = FDataSource.getSize();
        if (FWriteHeader)  {
          if (!FUndefSize)  {
            header = composeHeader(size);
          } else  {
            header = (byte[]) system.fpc_setlength_dynarr_generic(header, new byte[2], false, true);
            header[0] = (byte) (getTagId() & 0xFF);
            header[1] = (byte) 0x80;
          }
          aStream.write(header, 0, header != null ? header.length : 0);
        }

        if (FOnContentWriteBegin.method.code != null) FOnContentWriteBegin.invoke(this);

        // For a source whose type ordinal is 2 with SkipVirtualData set, only the header, events
        // and any terminator are written.
        if (FDataSource.getSourceType().fpcOrdinal() != 2 || !FDataSource.getSkipVirtualData())  {
          data = (byte[]) system.fpc_setlength_dynarr_generic(data, new byte[CHUNK_SIZE], false, true);
          i = (long) 0x00000000;
          while (size > i)  {
            long t = (long) 0;
            // Never asks for more than the remaining size, so exactly size bytes are written,
            // provided the source returns data.
            t = TSBInteger.assign_2(FDataSource.read(data, 0, (int) SBUtils.min(CHUNK_SIZE, (size - i)), i));
            aStream.write(data, 0, (int) t);
            i += t;
          }
        }

        if (FOnContentWriteEnd.method.code != null) FOnContentWriteEnd.invoke(this);

        // Only an indefinite-length header needs the 00 00 end marker.
        if (!FWriteHeader || !FUndefSize)
          return;

        header = (byte[]) system.fpc_setlength_dynarr_generic(header, new byte[2], false, true);
        header[0] = (byte) 0x00;
        header[1] = (byte) 0x00;
        aStream.write(header, 0, 2);
      }

    } finally  {
      // Both work arrays are released on every exit path, including exceptions from the stream.
      SBUtils.releaseArray(new byte[][] { header });
      SBUtils.releaseArray(new byte[][] { data });
    }
  }

  public TElASN1DataSource getDataSource()  {
    TElASN1DataSource result = null;
    result = FDataSource;
    return result;
  }

  public int getFragmentSize()  {
    int result = 0;
    result = FFragmentSize;
    return result;
  }

  /**
   * A positive value switches saveToStream, saveToBuffer and getEncodedLen to the fragmented
   * layout.
   */
  public void setFragmentSize(int Value)  {
    FFragmentSize = Value;
  }

  public TNotifyEvent getOnContentWriteBegin()  {
    // Returns a copy, so changing the result does not change the handler stored in the tag.
    TNotifyEvent result = new TNotifyEvent();
    FOnContentWriteBegin.fpcDeepCopy(result);
    return result;
  }

  public void setOnContentWriteBegin(TNotifyEvent Value)  {
    // Copies into the existing field object instead of keeping the caller's instance.
    Value.fpcDeepCopy(FOnContentWriteBegin);
  }

  public TNotifyEvent getOnContentWriteEnd()  {
    TNotifyEvent result = new TNotifyEvent();
    FOnContentWriteEnd.fpcDeepCopy(result);
    return result;
  }

  public void setOnContentWriteEnd(TNotifyEvent Value)  {
    Value.fpcDeepCopy(FOnContentWriteEnd);
  }

  /**
   * Size in bytes of the buffer used for each read from the data source when no fragment size is
   * set.
   */
  static int CHUNK_SIZE = 0x8000;

  public static void fpc_init_typed_consts_helper()  {
  }

}
