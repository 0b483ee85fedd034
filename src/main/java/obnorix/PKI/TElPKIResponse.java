/*
 * Converts three ordered lists of items to and from a single ASN.1 structure: an outer SEQUENCE
 * that holds exactly three inner SEQUENCEs. They hold, in order, control attributes, tagged
 * content infos and other messages. saveToBuffer builds a tag tree in which each item writes
 * itself into a fresh child of its SEQUENCE, then serializes the tree. loadFromBuffer parses and
 * checks that shape, then decodes each child into a new object appended to the matching list. The
 * lists are the only state, are exposed directly by the getters, and own their items, which
 * Destroy frees before freeing the lists.
 */
package obnorix.PKI;

import obnorix.Base.ArrayList;
import obnorix.Base.SBASN1Tree;
import obnorix.Base.SBUtils;
import obnorix.Base.TElASN1ConstrainedTag;

public class TElPKIResponse extends obnorix.Base.TSBBaseObject
{
  /**
   * Items must be TElTaggedAttribute. saveToBuffer and Destroy cast every element to that type, so
   * any other object added through getControlSequence makes them throw ClassCastException.
   */
  ArrayList FControlSequence = new ArrayList();
  /**
   * Items must be TElTaggedContentInfo; they are written into the second inner SEQUENCE.
   */
  ArrayList FCMSSequence = new ArrayList();
  /**
   * Items must be TElOtherMsg; they are written into the third inner SEQUENCE.
   */
  ArrayList FOtherMsgSequence = new ArrayList();

  static
  {
    fpc_init_typed_consts_helper();
  }

  /**
   * buffer and length are one-element in/out holders. The return value and the final contents of
   * both holders come from the tag tree's own saveToBuffer. Empty lists still produce all three
   * inner SEQUENCEs, just with no children.
   */
  public final boolean saveToBuffer(byte[][] buffer, int offset, int[] length)
  {
    boolean result = false;
    Object fullRequest = null;
    Object reqSequence = null;
    Object respSequence = null;
    Object dataSequence = null;
    fullRequest =  obnorix.Base.TElASN1ConstrainedTag.createInstance();
	try
	{
      ((TElASN1ConstrainedTag)fullRequest).setTagId(SBASN1Tree.SB_ASN1_SEQUENCE);
      // addField(true) returns the index of the new field and getField fetches it. The order of
      // the three additions fixes the field order that loadFromBuffer checks.
      reqSequence = ((TElASN1ConstrainedTag)fullRequest).getField(((TElASN1ConstrainedTag)fullRequest).addField(true));
      ((TElASN1ConstrainedTag)reqSequence).setTagId(SBASN1Tree.SB_ASN1_SEQUENCE);
      for (int i = 0, stop_3 = FControlSequence.getCount() - 1; i <= stop_3; i++)
      {
        ((TElTaggedAttribute)FControlSequence.getItem(i)).saveToTag((TElASN1ConstrainedTag)(((TElASN1ConstrainedTag)reqSequence).getField(((TElASN1ConstrainedTag)reqSequence).addField(true))));
      }
      respSequence = ((TElASN1ConstrainedTag)fullRequest).getField(((TElASN1ConstrainedTag)fullRequest).addField(true));
      ((TElASN1ConstrainedTag)respSequence).setTagId(SBASN1Tree.SB_ASN1_SEQUENCE);
      for (int i0 = 0, stop_2 = FCMSSequence.getCount() - 1; i0 <= stop_2; i0++)
      {
        ((TElTaggedContentInfo)FCMSSequence.getItem(i0)).saveToTag((TElASN1ConstrainedTag)(((TElASN1ConstrainedTag)respSequence).getField(((TElASN1ConstrainedTag)respSequence).addField(true))));
      }
      dataSequence = ((TElASN1ConstrainedTag)fullRequest).getField(((TElASN1ConstrainedTag)fullRequest).addField(true));
      ((TElASN1ConstrainedTag)dataSequence).setTagId(SBASN1Tree.SB_ASN1_SEQUENCE);
      for (int i1 = 0, stop_1 = FOtherMsgSequence.getCount() - 1; i1 <= stop_1; i1++)
      {
        ((TElOtherMsg)FOtherMsgSequence.getItem(i1)).saveToTag((TElASN1ConstrainedTag)(((TElASN1ConstrainedTag)dataSequence).getField(((TElASN1ConstrainedTag)dataSequence).addField(true))));
      }
      // The tree call works on its own holders, so their values are copied back afterwards to
      // reach the caller.
      byte[][] tmpData3 = new byte[][] {buffer[0]};
      int[] tmpData2 = new int[] {length[0]};
      result = ((TElASN1ConstrainedTag)fullRequest).saveToBuffer(tmpData3, offset, tmpData2);
      length[0] = tmpData2[0];
      buffer[0] = tmpData3[0];
    }
	finally
	{
      {
        // The tree is freed in the finally block, so it is released even when an item's saveToTag
        // throws.
        Object[] varTemp3__ = new Object[] {fullRequest};
        fullRequest = null;
        SBUtils.freeAndNil(varTemp3__);
      }

    }
    return result;
  }

  /**
   * Decoded items are appended without clearing the lists first. Loading twice into one object
   * therefore leaves the items of both buffers.
   */
  public final void loadFromBuffer(byte[] buffer, int offset, int length)
  {
    Object fullRequest = null;
    Object reqSequence = null;
    TElTaggedAttribute attr = null;
    Object respSequence = null;
    TElTaggedContentInfo tag = null;
    Object dataSequence = null;
    TElOtherMsg msg = null;
    fullRequest =  obnorix.Base.TElASN1ConstrainedTag.createInstance();
	try
	{
      if (!((TElASN1ConstrainedTag)fullRequest).loadFromBuffer(buffer, offset, length))
      {
        throw new EElCertificateRequestError("Invalid full PKI request data");
      }

      // The parsed root is a container of top-level elements, and the first one must be
      // constructed before it can be treated as the outer SEQUENCE.
      if (((TElASN1ConstrainedTag)fullRequest).getCount() == 0 || !((TElASN1ConstrainedTag)fullRequest).getField(0).getIsConstrained())
      {
        throw new EElCertificateRequestError("Invalid full PKI request data");
      }

      fullRequest = ((TElASN1ConstrainedTag)fullRequest).getField(0);
      // For example, an outer SEQUENCE with only two children, or one whose third child is a SET,
      // fails here before any list is touched.
      if (!((TElASN1ConstrainedTag)fullRequest).checkType(SBASN1Tree.SB_ASN1_SEQUENCE, true) || ((TElASN1ConstrainedTag)fullRequest).getCount() != 3 || !((TElASN1ConstrainedTag)fullRequest).getField(0).checkType(SBASN1Tree.SB_ASN1_SEQUENCE, true) || !((TElASN1ConstrainedTag)fullRequest).getField(1).checkType(SBASN1Tree.SB_ASN1_SEQUENCE, true) || !((TElASN1ConstrainedTag)fullRequest).getField(2).checkType(SBASN1Tree.SB_ASN1_SEQUENCE, true))
      {
        throw new EElCertificateRequestError("Invalid full PKI request data");
      }

      reqSequence = ((TElASN1ConstrainedTag)fullRequest).getField(0);
      for (int i = 0, stop_3 = ((TElASN1ConstrainedTag)reqSequence).getCount() - 1; i <= stop_3; i++)
      {
        // On a decoding failure the new object is freed and the exception rethrown. Items appended
        // from earlier elements stay in the lists.
        attr = new TElTaggedAttribute();
        try
        {
          attr.loadFromTag((TElASN1ConstrainedTag)(((TElASN1ConstrainedTag)reqSequence).getField(i)));
          FControlSequence.add_2(attr);
        }
        catch (Throwable e)
        {
          {
            Object[] varTemp0__ = new Object[] {attr};
            attr = null;
            SBUtils.freeAndNil(varTemp0__);
          }
          throw e;
        }
      }

      respSequence = ((TElASN1ConstrainedTag)fullRequest).getField(1);
      for (int i0 = 0, stop_2 = ((TElASN1ConstrainedTag)respSequence).getCount() - 1; i0 <= stop_2; i0++)
      {
        tag = new TElTaggedContentInfo();
        try
        {
          tag.loadFromTag((TElASN1ConstrainedTag)(((TElASN1ConstrainedTag)respSequence).getField(i0)));
          FCMSSequence.add_2(tag);
        }
        catch (Throwable e)
        {
          {
            Object[] varTemp1__ = new Object[] {tag};
            tag = null;
            SBUtils.freeAndNil(varTemp1__);
          }
          throw e;
        }
      }

      dataSequence = ((TElASN1ConstrainedTag)fullRequest).getField(2);
      for (int i1 = 0, stop_1 = ((TElASN1ConstrainedTag)dataSequence).getCount() - 1; i1 <= stop_1; i1++)
      {
        msg = new TElOtherMsg();
        try
        {
          msg.loadFromTag((TElASN1ConstrainedTag)(((TElASN1ConstrainedTag)dataSequence).getField(i1)));
          FOtherMsgSequence.add_2(msg);
        }
        catch (Throwable e)
        {
          {
            Object[] varTemp2__ = new Object[] {msg};
            msg = null;
            SBUtils.freeAndNil(varTemp2__);
          }
          throw e;
        }
      }
    }
	finally
	{
      {
        Object[] varTemp3__ = new Object[] {fullRequest};
        fullRequest = null;
        SBUtils.freeAndNil(varTemp3__);
      }

    }
  }

  /**
   * Returns the live list, not a copy. Items a caller adds here are encoded by saveToBuffer and
   * freed by Destroy.
   */
  public ArrayList getControlSequence()
  {
    return FControlSequence;
  }

  public ArrayList getCMSSequence()
  {
    return FCMSSequence;
  }

  public ArrayList getOtherMsgSequence()
  {
    return FOtherMsgSequence;
  }

/**
 * Should be called instead of the destructor to free the class instance.
 */

  public void Destroy()
  {
    TElTaggedAttribute attr = null;
    TElTaggedContentInfo tag = null;
    TElOtherMsg msg = null;
    // Each element is freed before its list, because freeing the list alone would leave the items
    // it owns.
    for (int i = 0, stop_3 = FControlSequence.getCount() - 1; i <= stop_3; i++)
    {
      attr = (TElTaggedAttribute)FControlSequence.getItem(i);
      {
        Object[] varTemp0__ = new Object[] {attr};
        attr = null;
        SBUtils.freeAndNil(varTemp0__);
      }

    }

    for (int i0 = 0, stop_2 = FCMSSequence.getCount() - 1; i0 <= stop_2; i0++)
    {
      tag = (TElTaggedContentInfo)FCMSSequence.getItem(i0);
      {
        Object[] varTemp1__ = new Object[] {tag};
        tag = null;
        SBUtils.freeAndNil(varTemp1__);
      }

    }

    for (int i1 = 0, stop_1 = FOtherMsgSequence.getCount() - 1; i1 <= stop_1; i1++)
    {
      msg = (TElOtherMsg)FOtherMsgSequence.getItem(i1);
      {
        Object[] varTemp2__ = new Object[] {msg};
        msg = null;
        SBUtils.freeAndNil(varTemp2__);
      }

    }

    {
      Object[] varTemp0__ = new Object[] {FControlSequence};
      SBUtils.freeAndNil(varTemp0__);
      FControlSequence = (ArrayList)varTemp0__[0];
    }

    {
      Object[] varTemp1__ = new Object[] {FCMSSequence};
      SBUtils.freeAndNil(varTemp1__);
      FCMSSequence = (ArrayList)varTemp1__[0];
    }

    {
      Object[] varTemp2__ = new Object[] {FOtherMsgSequence};
      SBUtils.freeAndNil(varTemp2__);
      FOtherMsgSequence = (ArrayList)varTemp2__[0];
    }

    super.Destroy();
  }

  public static void fpc_init_typed_consts_helper()
  {
  }

}
