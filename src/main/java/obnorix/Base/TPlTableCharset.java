/*
 * Converts between Unicode code points and a byte encoding described by a paged conversion table.
 * Tables are shared through SBChSConvBase.ConversionTablesHashTable, keyed by getResID().
 * getConversionTableFromResource fills that cache under BackGeneratorLock, from tableOfJdkCharset
 * or from a packed resource parsed by makeConversionTableFromStream. initOnCreate then builds the
 * reverse Unicode-to-bytes table with generateBackTable. Decoding walks pages byte by byte,
 * following prefix bytes into sub-pages, while encoding reads a page and byte from ToSingleByte
 * and walks PriorPage links backward; fTable must be set by initOnCreate before any conversion
 * method runs.
 */
package obnorix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.TObject;
import org.freepascal.rtl.system;

public  class TPlTableCharset extends TPlCharset
{
  /**
   * Runs the typed-constant initialiser once, when the class is loaded.
   */
  static
  {
    fpc_init_typed_consts_helper();
  }

  /**
   * Double-checked lookup: the first probe runs without the lock, and only on a miss is the lock
   * taken and the cache probed again, so concurrent callers build a given ResID once. The early
   * returns inside the try still release the lock through the finally block.
   */
  protected final TPlConversionTable getConversionTableFromResource()
  {
    TPlConversionTable  result = null;
    String  ResID = "";
    int fIndex = 0;
    TPlConversionTable  FConvRec = null;
    TElMemoryStream  FConResource = null;
    TPlConversionTable  foundTable = null;
    FConvRec = new TPlConversionTable();
    TPlCharset.getConversionTablesHashTable();
    ResID = getResID();
    fIndex = SBChSConvBase.ConversionTablesHashTable.indexOf(ResID);
    if (fIndex < 0)
    {
      foundTable = null;
    }
    else
    {
      foundTable = (TPlConversionTable) (SBChSConvBase.ConversionTablesHashTable.getObject(fIndex));
    }
    FConvRec = foundTable;
    if (FConvRec != null)
    {
      result = FConvRec;
    }
    else
    {
      SBChSConvBase.BackGeneratorLock.enter();
      try
      {
        // Another thread may have loaded the table while we waited for the lock
        fIndex = SBChSConvBase.ConversionTablesHashTable.indexOf(ResID);
        if (fIndex < 0)
        {
          foundTable = null;
        }
        else
        {
          foundTable = (TPlConversionTable) (SBChSConvBase.ConversionTablesHashTable.getObject(fIndex));
        }
        FConvRec = foundTable;
        if (FConvRec != null)
        {
          result = FConvRec;
          return result;
        }
        // No table resources ship with the library; the JDK's charsets supply the mappings.
        FConvRec = SBChSConvBase.tableOfJdkCharset(this);
        // A JDK-derived table is cached and returned at once, so the resource path below runs only
        // when tableOfJdkCharset gives null.
        if (FConvRec != null)
        {
          SBChSConvBase.ConversionTablesHashTable.addObject(ResID, FConvRec);
          return FConvRec;
        }
        try
        {
          FConResource = new TElMemoryStream(getClass().getResourceAsStream("Charsets/" + ResID + ".bin"));
        }
        catch (Exception e)
        {
          // defaultExceptionHandler decides the outcome: false wraps the failure in EObnoRixError
          // naming the ResID, true rethrows the original exception.
          if (!SBBaseClasses.defaultExceptionHandler(e))
          {
            throw new EObnoRixError("Charset ID: \"" + ResID + "\" not defined in resource", e);
          }
          else
          {
            throw e;
          }
        }
        if (FConResource == null)
        {
          throw new EObnoRixError(145410, "Charset ID: \"" + ResID + "\" not defined in resource");
        }
        FConResource.setPosition(0);
        // An empty resource yields the shared nil table, which is not added to the cache, so every
        // later call repeats this load.
        if (FConResource.getLength() == 0)
        {
          return SBChSConvBase.cNilConvTable;
        }
        FConvRec = makeConversionTableFromStream(FConResource);
        SBChSConvBase.ConversionTablesHashTable.addObject(ResID, FConvRec);
        result = FConvRec;
      }
      finally
      {
        SBChSConvBase.BackGeneratorLock.leave();
      }
    }
    return result;
  }
  
  /**
   * Cache-only lookup that never loads anything: it gives cNilConvTable when the hash table does
   * not exist yet or holds no entry for this ResID.
   */
  protected final TPlConversionTable getConversionTableFromCache()
  {
    TPlConversionTable  result = null;
    String  ResID = "";
    int fIndex = 0;
    if (SBChSConvBase.ConversionTablesHashTable != null)
    {
      ResID = getResID();
      fIndex = SBChSConvBase.ConversionTablesHashTable.indexOf(ResID);
      if (fIndex < 0)
      {
        result = SBChSConvBase.cNilConvTable;
      }
      else
      {
        result = (TPlConversionTable) (SBChSConvBase.ConversionTablesHashTable.getObject(fIndex));
      }
    }
    else
    {
      result = SBChSConvBase.cNilConvTable;
    }
    return result;
  }
  
  /**
   * Virtual-class-method body that answers true for every class; the plain allowSerializationData
   * further down delegates to TPlCharset instead.
   */
  protected static boolean allowSerializationData__fpcvirtualclassmethod__(Class Self)
  {
    boolean  result = false;
    result = true;
    return result;
  }
  
  /**
   * Parses the packed table layout: a flag byte, a 12-byte header, then one record per page, each
   * holding counted Chars, counted HiBytes, an optional 256-bit prefix bitmap and four index
   * bytes.
   */
  protected static TPlConversionTable makeConversionTableFromStream(TElStream AStream)
  {
    TPlConversionTable  result = null;
    byte[]  FBuffer = new byte[0];
    int i = 0;
    int j = 0;
    int k = 0;
    int l = 0;
    int m = 0;
    result = new TPlConversionTable();
    AStream.setPosition(0);
    // A zero flag byte means the charset has no table, and the shared nil table is returned in
    // place of the fresh one.
    if ((AStream.readByte() & 0xFF) == 0)
    {
      result = SBChSConvBase.cNilConvTable;
      return result;
    }
    // The buffer ends up 12 bytes long: MaxDirectMapped is read at offset 0 and PagesCount at
    // offset 4, while bytes 8 to 11 are read but not used.
    FBuffer = (byte[]) system.fpc_setlength_dynarr_generic(FBuffer, 
      new byte[4], false, true);
    FBuffer = (byte[]) system.fpc_setlength_dynarr_generic(FBuffer, 
      new byte[12], false, true);
    AStream.read(FBuffer, 0, (FBuffer == null ? 0 : FBuffer.length));
    result.MaxDirectMapped = TPlCharset.integerFromBytes(FBuffer, 0);
    result.PagesCount = TPlCharset.integerFromBytes(FBuffer, 4);
    result.BackItemsCount = 0;
    result.ToSingleByte = (byte[]) system.fpc_setlength_dynarr_generic(result.ToSingleByte, 
      new byte[0], false, true);
    // With zero or a negative number of pages, the table has only its direct range.
    if (result.PagesCount <= 0)
    {
      return result;
    }
    // Each page slot gets its own initialised record before the per-page fields are filled in.
    TPlConversionPage[] newPages = new TPlConversionPage[result.PagesCount];
    system.fpc_initialize_array_record(newPages, 0, new TPlConversionPage());
    result.Pages = (TPlConversionPage[]) system.fpc_setlength_dynarr_jrecord(result.Pages, newPages, false);
    for (int lastPage = (result.PagesCount - 1), pageIdx = (0 | 0) - 1; ++pageIdx <= lastPage; )
    {
      i = pageIdx;
      // A 4-byte count j is followed by j two-byte code units; when j is zero or negative, no
      // Chars data is read.
      AStream.read(FBuffer, 0, 4);
      j = TPlCharset.integerFromBytes(FBuffer, 0);
      if (j > 0)
      {
        result.Pages[i].Chars = new short[0];
        result.Pages[i].Chars = (short[]) system.fpc_setlength_dynarr_generic(result.Pages[i].Chars, 
            new short[j], false, true);
        FBuffer = (byte[]) system.fpc_setlength_dynarr_generic(FBuffer, 
          new byte[j << 1], false, true);
        AStream.read(FBuffer, 0, (FBuffer == null ? 0 : FBuffer.length));
        for (int lastChar = (j - 1), charIdx = (0 | 0) - 1; ++charIdx <= lastChar; )
        {
          k = charIdx;
          // Code units are stored low byte first, so the bytes 0x41, 0x20 give 0x2041.
          l = k << 1;
          m = ((FBuffer[l + 1]) & 0xFF) << 8;
          m |= (FBuffer[l]) & 0xFF;
          result.Pages[i].Chars[k] = (short) m;
        }
      }
      FBuffer = (byte[]) system.fpc_setlength_dynarr_generic(FBuffer, 
        new byte[4], false, true);
      AStream.read(FBuffer, 0, 4);
      j = TPlCharset.integerFromBytes(FBuffer, 0);
      // HiBytes supplies bits 16 to 23 of each code point; a page without them shares cNilHiBytes,
      // which the decoders test for by reference.
      if (j <= 0)
      {
        result.Pages[i].HiBytes = SBChSConvBase.cNilHiBytes;
      }
      if (j > 0)
      {
        result.Pages[i].HiBytes = (byte[]) system.fpc_setlength_dynarr_generic(result.Pages[i].HiBytes, 
          new byte[j], false, true);
        AStream.read(result.Pages[i].HiBytes, 0, j);
      }
      // A nonzero flag is followed by 32 bytes, one bit per byte value, marking the bytes that
      // lead into another page.
      if ((AStream.readByte() & 0xFF) != 0)
      {
        FBuffer = (byte[]) system.fpc_setlength_dynarr_generic(FBuffer, 
          new byte[32], false, true);
        AStream.read(FBuffer, 0, 32);
        result.Pages[i].Prefixes = SBChSConvBase.prefixesOfBytes(FBuffer);
      }
      else
      {
        result.Pages[i].Prefixes = SBChSConvBase.cNilPrefixes;
      }
      // FBuffer is at least 4 bytes long here, since the branches above leave it at 32 or 4.
      AStream.read(FBuffer, 0, 4);
      // CharsLoIndex and CharsHiIndex bound the byte values this page covers, and PriorPage* link
      // the page back to the byte that led into it.
      result.Pages[i].CharsLoIndex = FBuffer[0];
      result.Pages[i].CharsHiIndex = FBuffer[1];
      result.Pages[i].PriorPageIndex = FBuffer[2];
      result.Pages[i].PriorPageChar = FBuffer[3];
    }
    if ((result.BackItemsCount ^ 0x80000000) <= (-2147483648))
    {
      return result;
    }
    AStream.read(FBuffer, 0, 4);
    i = TPlCharset.integerFromBytes(FBuffer, 0);
    if (i <= 0)
    {
      return result;
    }
    result.ToSingleByte = (byte[]) system.fpc_setlength_dynarr_generic(result.ToSingleByte, 
      new byte[i], false, true);
    AStream.read(result.ToSingleByte, 0, i);
    return result;
  }
  
  /**
   * Arrays are compared by reference, so this is true only when both tables share the same Pages
   * and ToSingleByte arrays; it is used to detect cNilConvTable.
   */
  protected static boolean isEqualConversionTables(TPlConversionTable A, TPlConversionTable B)
  {
    boolean  result = false;
    result = 
      (B.MaxDirectMapped == A.MaxDirectMapped) && 
      (B.PagesCount == A.PagesCount) && 
      (B.Pages == A.Pages) && 
      (B.BackItemsCount == A.BackItemsCount) && 
      (B.ToSingleByte == A.ToSingleByte);
    return result;
  }
  
  /**
   * The table this instance converts with; it is set by initOnCreate and reset to the nil table by
   * finalizeCharset.
   */
  TPlConversionTable fTable;
  /**
   * Hook that supplies extra Unicode-to-bytes entries to generateBackTable; the empty default adds
   * none.
   */
  protected byte[] getAdditionalFromUCS()
  {
    byte[]  result = new byte[0];
    result = new byte[0];
    return result;
  }
  
  /**
   * Loads through the shared cache only when allowSerializationData permits it for the runtime
   * class, and otherwise gives the nil table.
   */
  protected TPlConversionTable getConversionTable()
  {
    TPlConversionTable  result = null;
    TPlConversionTable  table = null;
    if (allowSerializationData(getClass()))
    {
      table = getConversionTableFromResource();
    }
    else
    {
      table = SBChSConvBase.cNilConvTable;
    }
    result = table;
    return result;
  }
  
  /**
   * Builds ToSingleByte, the reverse map from code point to bytes, and sets BackItemsCount to one
   * past the highest mapped code point. Tables with two or more pages store two bytes per code
   * point (page, byte), while single-page tables store one byte.
   */
  protected final void generateBackTable()
  {
    TPlConversionPage  BackP = new TPlConversionPage();
    byte[]  FBuffer = new byte[0];
    byte[]  Back = new byte[0];
    int i = 0;
    int j = 0;
    int pos = 0;
    int len = 0;
    int k = 0;
    int pageNo = 0;
    // Unlocked pre-check so that the common already-built case skips the lock; the same test is
    // repeated under the lock because another thread may have built the table meanwhile.
    if (isEqualConversionTables(fTable, SBChSConvBase.cNilConvTable) || (fTable.BackItemsCount != 0) || ((fTable.Pages == null ? 0 : fTable.Pages.length) == 0))
    {
      return;
    }
    SBChSConvBase.BackGeneratorLock.enter();
    try
    {
      if ((fTable.BackItemsCount != 0) || ((fTable.Pages == null ? 0 : fTable.Pages.length) == 0))
      {
        return;
      }
      if (fTable.PagesCount >= 2)
      {
        // Two bytes per code point: page index, then byte within that page
        Back = (byte[]) system.fpc_setlength_dynarr_generic(Back, 
          new byte[1114112], false, true);
        // Each direct-range code point maps to page 0 and its own low byte, so 0x41 is stored as
        // the pair 0, 0x41 at offset 0x82.
        for (int lastDirect = (fTable.MaxDirectMapped), directIdx = (0 | 0) - 1; ++directIdx <= lastDirect; )
        {
          pos = directIdx << 1;
          Back[pos] = 0;
          Back[pos + 1] = (byte) (directIdx % 256);
        }
        len = fTable.MaxDirectMapped;
        for (int lastPage = (fTable.PagesCount - 1), pageIdx = (0 | 0) - 1; ++pageIdx <= lastPage; )
        {
          i = pageIdx;
          for (int hiIndex = ((fTable.Pages[i].CharsHiIndex) & 0xFF), charIdx = ((fTable.Pages[i].CharsLoIndex) & 0xFF) - 1; ++charIdx <= hiIndex; )
          {
            j = charIdx;
            // Prefix bytes lead into other pages rather than naming a character, so they get no
            // reverse entry.
            if ((fTable.Pages[i].Prefixes != SBChSConvBase.cNilPrefixes) && fTable.Pages[i].Prefixes.get(j))
            {
              continue;
            }
            fTable.Pages[i].fpcDeepCopy(BackP);
            // The code point joins Chars with the HiBytes bits, so Chars 0x2041 with HiBytes 0x01
            // gives 0x12041.
            k = (BackP.Chars[j - ((BackP.CharsLoIndex) & 0xFF)]) & 0xFFFF;
            if ((BackP.HiBytes == null ? 0 : BackP.HiBytes.length) != 0)
            {
              k = k | (((BackP.HiBytes[j - ((BackP.CharsLoIndex) & 0xFF)]) & 0xFF) << 16);
            }
            pos = k << 1;
            // The first page and byte that map to a code point win; the direct range and the
            // U+FFFD placeholder keep their existing entries.
            if ((((Back[pos]) & 0xFF) != 0) || (((Back[pos + 1]) & 0xFF) != 0) || (k <= fTable.MaxDirectMapped) || (k == 65533))
            {
              continue;
            }
            if (k > len)
            {
              len = k;
            }
            Back[pos] = (byte) (i % 256);
            Back[pos + 1] = (byte) (j % 256);
          }
        }
        FBuffer = getAdditionalFromUCS();
        if ((FBuffer == null ? 0 : FBuffer.length) > 0)
        {
          // Each entry starts with a big-endian code point followed by its byte path through the pages
          i = 0;
          j = 0;
          while ((FBuffer == null ? 0 : FBuffer.length) - 2 > i)
          {
            // Only the first two bytes form the code point; setting pos to i + 3 skips the third
            // byte.
            k = (((FBuffer[i]) & 0xFF) << 8) + ((FBuffer[i + 1]) & 0xFF);
            k = k & 0xFFFFFF;
            pos = i + 3;
            pageNo = 0;
            for (;;)
            {
              if ((FBuffer == null ? 0 : FBuffer.length) - 1 > pos)
              {
                j = (FBuffer[pos]) & 0xFF;
                pos += 1;
                fTable.Pages[pageNo].fpcDeepCopy(BackP);
                // A byte outside the page's range marks the entry unmappable, yet the walk keeps
                // consuming bytes until it reaches a non-prefix byte or the buffer ends.
                if ((j < ((BackP.CharsLoIndex) & 0xFF)) || (j > ((BackP.CharsHiIndex) & 0xFF)))
                {
                  k = 65533;
                  continue;
                }
                // A prefix byte moves the walk to the page it names, and the next byte is read
                // there.
                if ((BackP.Prefixes != SBChSConvBase.cNilPrefixes) && BackP.Prefixes.get(j))
                {
                  pageNo = (BackP.Chars[j - ((BackP.CharsLoIndex) & 0xFF)]) & 0xFFFF;
                  continue;
                }
              }
              // The next entry begins one byte past the last byte consumed.
              i = pos + 1;
              if (k == 65533)
              {
                break;
              }
              if (k > len)
              {
                len = k;
              }
              pos = k << 1;
              Back[pos] = (byte) (pageNo % 256);
              Back[pos + 1] = (byte) (j % 256);
              break;
            }
          }
        }
        // BackItemsCount is one past the highest code point, so callers can test ucs against it
        // before indexing ToSingleByte.
        len += 1;
        fTable.BackItemsCount = len;
        i = len << 1;
        i = i << 1;
        fTable.ToSingleByte = (byte[]) system.fpc_setlength_dynarr_generic(fTable.ToSingleByte, 
          new byte[i], false, true);
        SBUtils.sbMove(Back, 0, fTable.ToSingleByte, 0, i);
      }
      else
      {
        // Single-page layout: one byte per code point, where zero means unmapped except in the
        // direct range.
        Back = (byte[]) system.fpc_setlength_dynarr_generic(Back, 
          new byte[1114112], false, true);
        for (int lastDirect = (fTable.MaxDirectMapped), directIdx = (0 | 0) - 1; ++directIdx <= lastDirect; )
        {
          i = directIdx;
          Back[i] = (byte) (i % 256);
        }
        len = fTable.MaxDirectMapped;
        if (0 < fTable.PagesCount)
        {
          fTable.Pages[0].fpcDeepCopy(BackP);
          // Here a later byte that maps to the same code point overwrites the earlier entry.
          for (int hiIndex = ((BackP.CharsHiIndex) & 0xFF), charIdx = ((BackP.CharsLoIndex) & 0xFF) - 1; ++charIdx <= hiIndex; )
          {
            j = charIdx;
            k = (BackP.Chars[j - ((BackP.CharsLoIndex) & 0xFF)]) & 0xFFFF;
            if ((BackP.HiBytes == null ? 0 : BackP.HiBytes.length) != 0)
            {
              k = k | (((BackP.HiBytes[j - ((BackP.CharsLoIndex) & 0xFF)]) & 0xFF) << 16);
            }
            if (k == 65533)
            {
              continue;
            }
            if (k > len)
            {
              len = k;
            }
            Back[k] = (byte) (j % 256);
          }
        }
        FBuffer = getAdditionalFromUCS();
        if ((FBuffer == null ? 0 : FBuffer.length) > 0)
        {
          // Three-byte entries: big-endian code point, then the single-byte character
          i = 0;
          while ((FBuffer == null ? 0 : FBuffer.length) - 2 > i)
          {
            k = (((FBuffer[i]) & 0xFF) << 8) + ((FBuffer[i + 1]) & 0xFF);
            i += 2;
            j = (FBuffer[i]) & 0xFF;
            i += 1;
            // Entries already present and direct-range code points take priority over the
            // additional entries.
            if (((Back[k]) & 0xFF) != 0)
            {
              continue;
            }
            if (k <= fTable.MaxDirectMapped)
            {
              continue;
            }
            if (k > len)
            {
              len = k;
            }
            Back[k] = (byte) (j % 256);
          }
        }
        len += 1;
        fTable.BackItemsCount = len;
        fTable.ToSingleByte = (byte[]) system.fpc_setlength_dynarr_generic(fTable.ToSingleByte, 
          new byte[len], false, true);
        SBUtils.sbMove(Back, 0, fTable.ToSingleByte, 0, len);
      }
    }
    finally
    {
      SBChSConvBase.BackGeneratorLock.leave();
    }
  }
  
  @Override
  public void finalizeCharset()
  {
    String  ResID = "";
    SBChSConvBase.BackGeneratorLock.enter();
    try
    {
      ResID = getResID();
      SBChSConvBase.ConversionTablesHashTable.remove(ResID);
      fTable = SBChSConvBase.cNilConvTable;
    }
    finally
    {
      SBChSConvBase.BackGeneratorLock.leave();
    }
  }
  
  @Override
  public void initOnCreate(int Mode)
  {
    super.initOnCreate(Mode);
    switch (Mode)
    {
      case 0:
      {
        fTable = getConversionTable();
        if (!isEqualConversionTables(fTable, SBChSConvBase.cNilConvTable) && (fTable.BackItemsCount == 0) && ((fTable.Pages == null ? 0 : fTable.Pages.length) != 0))
        {
          generateBackTable();
        }
        break;
      }
      
      case 1:
      {
        fTable = getConversionTable();
        if (!isEqualConversionTables(fTable, SBChSConvBase.cNilConvTable) && (fTable.BackItemsCount == 0) && ((fTable.Pages == null ? 0 : fTable.Pages.length) != 0))
        {
          generateBackTable();
        }
        break;
      }
      
      case 3:
      {
        fTable = getConversionTableFromCache();
        break;
      }
      
    }
  }
  
  @Override
  public boolean canConvert(int ucs)
  {
    boolean  result = false;
    result = ((ucs ^ 0x80000000) < (fTable.BackItemsCount ^ 0x80000000)) || ((ucs ^ 0x80000000) <= (fTable.MaxDirectMapped ^ 0x80000000));
    if (!result)
    {
      return result;
    }
    if (fTable.MaxDirectMapped < ucs)
    {
      if (fTable.PagesCount < 2)
      {
        result = (((fTable.ToSingleByte[ucs]) & 0xFF) != 0);
      }
      else
      {
        result = ((((fTable.ToSingleByte[ucs << 1]) & 0xFF) > 0) || (((fTable.ToSingleByte[(ucs << 1) + 1]) & 0xFF) > 0));
      }
      return result;
    }
    // A direct-range code point is convertible only when shifting it by fShift still fits one
    // byte, from 0 to 255.
    result = false;
    if ((ucs + fShift >= 0) && (ucs + fShift <= 255))
    {
      result = true;
    }
    return result;
  }
  
  @Override
  public int convertFromUCS(int ucs)
  {
    int  result = 0;
    TPlConversionPage  BackP = new TPlConversionPage();
    byte[]  Back = new byte[0];
    int len = 0;
    int pageNo = 0;
    byte[]  charNo = new byte[0];
    charNo = (byte[]) system.fpc_setlength_dynarr_generic(charNo, 
      new byte[1], false, true);
    Back = (byte[]) system.fpc_setlength_dynarr_generic(Back, 
      new byte[32], false, true);
    // Zero and direct-range code points encode as one byte, the code point plus fShift.
    if ((ucs == 0) || ((ucs ^ 0x80000000) <= (fTable.MaxDirectMapped ^ 0x80000000)))
    {
      len = 1;
      charNo[0] = (byte) (ucs + fShift);
      getBuffer().put(charNo, 0, len);
    }
    else
    {
      if ((fTable.BackItemsCount ^ 0x80000000) <= (ucs ^ 0x80000000))
      {
        len = -1;
      }
      else
      {
        len = -1;
        if (fTable.PagesCount < 2)
        {
          charNo[0] = (byte) ((fTable.ToSingleByte[ucs]) & 0xFF);
          // A zero entry marks an unmapped code point, so len stays -1.
          if (((charNo[0]) & 0xFF) != 0)
          {
            len = 1;
            charNo[0] = (byte) (((charNo[0]) & 0xFF) + fShift);
            getBuffer().put(charNo, 0, len);
          }
        }
        else
        {
          pageNo = (fTable.ToSingleByte[ucs << 1]) & 0xFF;
          charNo[0] = (byte) ((fTable.ToSingleByte[(ucs << 1) + 1]) & 0xFF);
          len = 0;
          // Walk back through the prefix pages, filling the byte sequence from the end
          for (; (pageNo > 0) || (((charNo[0]) & 0xFF) > 0); pageNo = ((BackP.PriorPageIndex) & 0xFF))
          {
            len += 1;
            Back[32 - len] = (byte) ((((charNo[0]) & 0xFF) + fShift) % 256);
            fTable.Pages[pageNo].fpcDeepCopy(BackP);
            charNo[0] = (byte) ((BackP.PriorPageChar) & 0xFF);
          }
          // A zero page with a zero byte means no mapping, so the result is -1.
          if (len > 0)
          {
            getBuffer().put(Back, 32 - len, len);
          }
          else
          {
            len = -1;
          }
        }
      }
    }
    result = len;
    SBUtils.releaseArray(new byte[][]{charNo});
    SBUtils.releaseArray(new byte[][]{Back});
    return result;
  }
  
  @Override
  public int convertToUCS(TElStream stream, int[] ucs)
  {
    int  result = 0;
    TSBBoolean  ok = new TSBBoolean();
    TPlConversionPage  BackP = new TPlConversionPage();
    int b = 0;
    int cnt = 0;
    int PageNo = 0;
    ucs[0] = 0;
    // U+FFFD serves as the failure sentinel, so a table entry that itself maps to 65533 is also
    // treated as a failure.
    ucs[0] = 65533;
    TSBBoolean.assign(false).fpcDeepCopy(ok);
    cnt = 0;
    for (;;)
    {
      b = (getBuffer().getByte(stream, ok)) & 0xFF;
      if (TSBBoolean.not(ok))
      {
        break;
      }
      cnt += 1;
      // Bytes below fShift lie outside the encoding and stop decoding with the sentinel.
      if (fShift > b)
      {
        break;
      }
      b -= fShift;
      // Once inside a prefix page, every following byte is looked up in that page, even when it
      // falls within the direct range.
      if ((PageNo != 0) || (fTable.MaxDirectMapped < b))
      {
        if (fTable.PagesCount <= PageNo)
        {
          break;
        }
        fTable.Pages[PageNo].fpcDeepCopy(BackP);
        if ((b < ((BackP.CharsLoIndex) & 0xFF)) || (b > ((BackP.CharsHiIndex) & 0xFF)))
        {
          break;
        }
        if ((BackP.Prefixes != SBChSConvBase.cNilPrefixes) && BackP.Prefixes.get(b))
        {
          PageNo = (BackP.Chars[b - ((BackP.CharsLoIndex) & 0xFF)]) & 0xFFFF;
          continue;
        }
        ucs[0] = (BackP.Chars[b - ((BackP.CharsLoIndex) & 0xFF)]) & 0xFFFF;
        if ((BackP.HiBytes != SBChSConvBase.cNilHiBytes))
        {
          ucs[0] = ucs[0] | (((BackP.HiBytes[b - ((BackP.CharsLoIndex) & 0xFF)]) & 0xFF) << 16);
        }
        break;
      }
      // A direct-range byte decodes to its own value after the shift is removed.
      ucs[0] = b;
      break;
    }
    // On failure, the consumed bytes are handed back to the buffer so that the caller can read
    // them again.
    if (ucs[0] == 65533)
    {
      getBuffer().returnBytes(cnt);
      cnt = 0;
    }
    if (TSBBoolean.not(ok))
    {
      cnt = 0;
      ucs[0] = 65533;
    }
    result = cnt;
    return result;
  }
  
  @Override
  public int convertBufferToUCS(byte[] buffer, int offset, int size, boolean flush, int[] ucs)
  {
    int  result = 0;
    TPlConversionPage  BackP = new TPlConversionPage();
    int b = 0;
    int cnt = 0;
    int PageNo = 0;
    ucs[0] = 0;
    ucs[0] = 65533;
    cnt = offset;
    for (;;)
    {
      // Running out of bytes inside a prefix sequence leaves the sentinel set, so the partial
      // sequence reports 0 bytes.
      if (size <= cnt - offset)
      {
        break;
      }
      b = (buffer[cnt]) & 0xFF;
      cnt += 1;
      if (fShift > b)
      {
        break;
      }
      b -= fShift;
      if ((PageNo != 0) || (fTable.MaxDirectMapped < b))
      {
        if (fTable.PagesCount <= PageNo)
        {
          break;
        }
        fTable.Pages[PageNo].fpcDeepCopy(BackP);
        if ((b < ((BackP.CharsLoIndex) & 0xFF)) || (b > ((BackP.CharsHiIndex) & 0xFF)))
        {
          break;
        }
        if ((BackP.Prefixes != SBChSConvBase.cNilPrefixes) && BackP.Prefixes.get(b))
        {
          PageNo = (BackP.Chars[b - ((BackP.CharsLoIndex) & 0xFF)]) & 0xFFFF;
          continue;
        }
        ucs[0] = (BackP.Chars[b - ((BackP.CharsLoIndex) & 0xFF)]) & 0xFFFF;
        if ((BackP.HiBytes != SBChSConvBase.cNilHiBytes))
        {
          ucs[0] = ucs[0] | (((BackP.HiBytes[b - ((BackP.CharsLoIndex) & 0xFF)]) & 0xFF) << 16);
        }
        break;
      }
      ucs[0] = b;
      break;
    }
    if (ucs[0] == 65533)
    {
      cnt = offset;
    }
    result = cnt - offset;
    return result;
  }
  
  /**
   * Delegates to TPlCharset rather than to the virtual-class-method body above.
   */
  protected static boolean allowSerializationData(Class Self)
  {
    return TPlCharset.allowSerializationData(Self);
  }
  
  public TPlTableCharset()
  {
  }
  
  public static TPlTableCharset create__fpcvirtualclassmethod__(Class Self)
  {
    return new TPlTableCharset();
  }
  
  @SuppressWarnings("unchecked")
  public static TPlTableCharset create(Class Self)
  {
    __fpc_virtualclassmethod_pv_t180 __fpc_virtualclassmethod_var_t180 = new __fpc_virtualclassmethod_pv_t180();
    new __fpc_virtualclassmethod_pv_t180(Self, "create__fpcvirtualclassmethod__", new Class[]{Class.class}).fpcDeepCopy(__fpc_virtualclassmethod_var_t180);
    return __fpc_virtualclassmethod_var_t180.invoke();
  }
  
  public static void fpc_init_typed_consts_helper()
  {
  }
  /**
   * Procedure-variable wrapper whose invoke calls the bound method with no arguments and casts the
   * result to TPlTableCharset.
   */
  private static final  class __fpc_virtualclassmethod_pv_t180  extends FpcBaseProcVarType
  {
    public __fpc_virtualclassmethod_pv_t180(Object aobjdata, String amethodname, Class[] aparams)
    {
      super(aobjdata, amethodname, aparams);
    }
    public __fpc_virtualclassmethod_pv_t180(TMethod m)
    {
      super(m);
    }
    public __fpc_virtualclassmethod_pv_t180()
    {
    }
    public final TPlTableCharset invoke()
    {
      Object[] args = {};
      return ((TPlTableCharset) invokeObjectFunc(args));
    }
  }
}
