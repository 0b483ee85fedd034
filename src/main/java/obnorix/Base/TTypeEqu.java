/*
 * Pair of byte tags, each stored with its own length in a fresh array sized by that length.
 */
package obnorix.Base;

import org.freepascal.rtl.TObject;
import org.freepascal.rtl.system;

class TTypeEqu extends TObject
{
  public byte[] Tag1;
  public byte[] Tag2;
  public int TagSize1;
  public int TagSize2;


  public TTypeEqu(short id1, byte[] NTag1, int NTagSize1, short id2, byte[] NTag2, int NTagSize2)
  {
    super();
    TagSize1 = NTagSize1;
    TagSize2 = NTagSize2;
    // Each array gets exactly the given size, and sbMove then copies that many bytes from offset
    // 0, so each source must hold at least that many; a size of zero leaves an empty tag.
    Tag1 = (byte[]) system.fpc_setlength_dynarr_generic(Tag1, new byte[TagSize1], false, true);
    Tag2 = (byte[]) system.fpc_setlength_dynarr_generic(Tag2, new byte[TagSize2], false, true);
    SBUtils.sbMove(NTag1, 0, Tag1, 0, TagSize1);
    SBUtils.sbMove(NTag2, 0, Tag2, 0, TagSize2);
  }

  public TTypeEqu()
  {
  }

  public static void fpc_init_typed_consts_helper() {}

  static
  {
    fpc_init_typed_consts_helper();
  }

}
