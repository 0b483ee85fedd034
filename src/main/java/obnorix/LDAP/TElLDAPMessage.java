/*
 * Holds one LDAP message as an ASN.1 tree rooted at FRootTag, together with its message ID and
 * operation code. There are two ways to build one. The (id, code) constructor tags the root as a
 * SEQUENCE and adds the INTEGER ID as its first child, so subclasses can then append the
 * operation. loadFromBuffer parses bytes into the root, after which doLoad pulls the ID and the
 * operation tag out of it. FOpTag is shared with subclasses, which fill or read it, and
 * saveToBuffer serialises whatever the root then holds.
 */
package obnorix.LDAP;

import org.freepascal.rtl.system;

import obnorix.Base.SBASN1Tree;
import obnorix.Base.SBBaseClasses;
import obnorix.Base.SBDumper;
import obnorix.Base.SBUtils;
import obnorix.Base.TElASN1ConstrainedTag;
import obnorix.Base.TElASN1CustomTag;
import obnorix.Base.TElASN1SimpleTag;
import obnorix.Base.TSBDumperDetailLevel;

public class TElLDAPMessage extends org.freepascal.rtl.TObject
{
  protected int FMessageID;
  protected int FCode;
  protected TElASN1ConstrainedTag FRootTag;
  /**
   * Set by doLoad to the second child of the message SEQUENCE, or by a subclass to the operation
   * element it adds; neither constructor here sets it.
   */
  protected TElASN1CustomTag FOpTag;

  static {
    fpc_init_typed_consts_helper();
  }

	protected final void loadFromBuffer(byte[][] buf, int offset, int len)
	{
		// Traces the raw input only when a dumper is installed and its level ordinal is above
		// zero.
		if (SBDumper.Dumper != null && SBDumper.Dumper.getLevel().fpcOrdinal() > 0)
		{
			SBDumper.Dumper.writeString(TSBDumperDetailLevel.ddlTrace, "LDAP", "SBLDAPSCore", "TElLDAPMessage", "LoadFromBuffer", "Buf:");
			SBDumper.Dumper.writeBinary(TSBDumperDetailLevel.ddlTrace, "LDAP", "SBLDAPSCore", "TElLDAPMessage", "LoadFromBuffer", buf[0], offset, len);
		}

		// A parse failure is reported as code 82 before doLoad looks at any field.
		if (!FRootTag.loadFromBuffer(buf[0], offset, len))
			throw new EElLDAPSClientError(82, "Wrong message content");

		doLoad();
	}

	final void doLoad()
	{

		try
		{
			// After parsing, the root is a container whose single field must be the SEQUENCE
			// (0x30); any other count or type is rejected.
			if (FRootTag.getCount() != 1 || !FRootTag.getField(0).checkType((byte)0x30, true))
				throw new EElLDAPSClientError(82, "Wrong message content");

			TElASN1ConstrainedTag tag = (TElASN1ConstrainedTag)FRootTag.getField(0);

			// expect the message ID, the operation and at most one more element
			if (tag.getCount() < 2 || tag.getCount() > 3)
				throw new EElLDAPSClientError(82, "Wrong message content");


			// The ID must be a simple tag; a constructed child here fails the cast and goes
			// through the handler below.
			TElASN1SimpleTag id = (TElASN1SimpleTag)tag.getField(0);
			FOpTag = tag.getField(1);

			if (id == null || FOpTag == null)
				throw new EElLDAPSClientError(82, "Wrong message content");

			FMessageID = SBASN1Tree.asn1ReadInteger(id);
			// Masking turns the signed tag byte into 0..255, so a tag byte of (byte)0xE0 gives 224
			// instead of -32.
			FCode = (FOpTag.getTagId() & 0xff);
		}
		catch (Exception Exception)
		{
			// Exceptions the default handler does not claim are wrapped as code 81 with their
			// message; the others are rethrown unchanged.
			if (!SBBaseClasses.defaultExceptionHandler(Exception))
				throw new EElLDAPSClientError(81, "Internal error: %s", Exception.getMessage());
			else
				throw Exception;
		}
	}

  public TElLDAPMessage()
  {
	super();
    try
    {
      FMessageID = 0;
      // FCode stays -1 until doLoad reads an operation tag.
      FCode = -1;
      FRootTag = TElASN1ConstrainedTag.createInstance();
    }
    catch (Exception Exception)
    {
      if (!SBBaseClasses.defaultExceptionHandler(Exception))
        throw new EElLDAPSClientError(81, "Internal error: %s", Exception.getMessage());
      else
        throw Exception;
    }
  }

  public TElLDAPMessage(int aMessageID, int aCode)
  {

	super();
	TElASN1SimpleTag id = null;
    try
    {
      FRootTag = TElASN1ConstrainedTag.createInstance();
      // Here the root itself is the SEQUENCE, unlike a parsed message, where the SEQUENCE is the
      // root's only field.
      FRootTag.setTagId((byte)0x30);
      id = (TElASN1SimpleTag)FRootTag.getField(FRootTag.addField(false));
      id.setTagId((byte)0x02);
      SBASN1Tree.asn1WriteInteger(id, aMessageID);
      FMessageID = aMessageID;
      FCode = aCode;
    }
    catch (Exception Exception)
    {
      if (!SBBaseClasses.defaultExceptionHandler(Exception))
        throw new EElLDAPSClientError(81, "Internal error: %s", Exception.getMessage());
      else
        throw Exception;
    }
  }

  public void Destroy()
  {
	Object[] holder = new Object[1];
	holder[0] = FRootTag;
	SBUtils.freeAndNil(holder);
	FRootTag = (TElASN1ConstrainedTag)holder[0];
    super.Destroy();
  }

  public final void saveToBuffer(byte[][] buf, int offset, int[] sizeOfArray)
  {
    try
    {
		// The callee takes the buffer and size through one-element holders, so it may replace the
		// array or change the size; both are copied back into the caller's holders.
		byte[][] bufHolder = new byte[1][];
		system.fpc_initialize_array_dynarr(bufHolder, 0);
		bufHolder[0] = buf[0];
		int[] sizeHolder = new int[1];
		sizeHolder[0] = sizeOfArray[0];
		FRootTag.saveToBuffer(bufHolder, offset, sizeHolder);
		buf[0] = bufHolder[0];
		sizeOfArray[0] = sizeHolder[0];
    }
    catch (Exception Exception)
    {
      if (!SBBaseClasses.defaultExceptionHandler(Exception))
        throw new EElLDAPSClientError(81, "Internal error: %s", Exception.getMessage());
      else
        throw Exception;
    }
  }

	public int getID()
	{
		int result = 0;
		result = FMessageID;
		return result;
	}

	public int getCode()
	{
		int result = 0;
		result = FCode;
		return result;
	}

    public static void fpc_init_typed_consts_helper()
    {
    }
}
