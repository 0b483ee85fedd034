/*
 * Models one LDAP attribute: a type string, a list of raw values and an optional modify operation.
 * It is either parsed from an ASN.1 SEQUENCE of a type and a SET of values, or built with the
 * type/operation constructor and filled with add. save writes it back into a given constructed
 * tag, wrapping it with an ENUMERATED operation unless the operation is at ordinal 0. SaveContext
 * carries the attribute into the static saveAttribute helper. The attribute owns its values, and
 * Destroy frees each value and then the list.
 */
package obnorix.LDAP;

import obnorix.Base.ArrayList;
import obnorix.Base.SBASN1Tree;
import obnorix.Base.SBBaseClasses;
import obnorix.Base.SBStrUtils;
import obnorix.Base.SBUtils;
import obnorix.Base.TElASN1ConstrainedTag;
import obnorix.Base.TElASN1CustomTag;
import obnorix.Base.TElASN1SimpleTag;

public class TElLDAPPartialAttribute extends org.freepascal.rtl.TObject
{
  String FType;
  ArrayList FVals;
  boolean FBinary;
  /**
   * Ordinal 0 means no operation, and save then writes only the type and the values.
   */
  TSBLDAPModifyOperation FOperation;

  static {
    fpc_init_typed_consts_helper();
  }

  // state shared with the nested save helper
  public static final class SaveContext
  {
    TElLDAPPartialAttribute self;
  }

	final int getValuesCount()
	{
		int result = 0;
		result = FVals.getCount();
		return result;
	}

	public final TElLDAPAttributeValue getValue(int index)
	{
		TElLDAPAttributeValue result = null;
		result = (TElLDAPAttributeValue)FVals.getItem(index);
		return result;
	}

  public TElLDAPPartialAttribute(String aType, TSBLDAPModifyOperation Operation)
  {
	super();
    FType = aType;
    FBinary = false;
    FOperation = Operation;
    FVals = new ArrayList();
  }

  public TElLDAPPartialAttribute(TElASN1ConstrainedTag[] element)
  {
	TElASN1CustomTag valueTag = null;
	TElASN1ConstrainedTag tagSetOfValues = null;
	TElASN1SimpleTag tagType = null;
    try
    {
      // The element must be a SEQUENCE with exactly two children: the type, then the SET (0x31) of
      // values.
      if (element[0].getCount() != 2 || !element[0].checkType(new Integer(0x30).byteValue(), true))
        throw new EElLDAPSClientError(82, "Wrong message content");

		tagType = (TElASN1SimpleTag)element[0].getField(0);
		tagSetOfValues = (TElASN1ConstrainedTag)element[0].getField(1);
		if (tagSetOfValues.checkType(new Integer(0x31).byteValue(), true) == false)
			throw new EElLDAPSClientError(82, "Wrong message content");


		// The type is taken from the raw content bytes of the first child.
		FType = SBUtils.stringOfBytes(tagType.getContent());
		FVals = new ArrayList();

		// FBinary becomes true only when stringIndexOf reports ";binary" at a position greater
		// than 1; a position of 1 or less leaves it false.
		if (SBStrUtils.stringIndexOf(FType, ";binary") > 1)
			FBinary = true;
		else
			FBinary = false;


		int high = (tagSetOfValues.getCount() - 1);
		int low = (0);
		for (int i = low - 1; i <= high - 1;)
		{
			i++;
			valueTag = tagSetOfValues.getField(i);
			// Each child of the SET is cast to a simple tag, and its content becomes one value,
			// kept in SET order; a constructed child fails the cast and goes to the handler below.
			FVals.add_2(new TElLDAPAttributeValue(((TElASN1SimpleTag)valueTag).getContent()));
		}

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

		TElLDAPAttributeValue item = null;
		// Frees every stored value before the list itself, including values passed in through
		// add(TElLDAPAttributeValue), so the attribute owns them once added.
		int high = (FVals.getCount() - 1);
		int low = (0);
		for (int i = low - 1; i <= high - 1;)
		{
			i++;
			item = (TElLDAPAttributeValue)FVals.getItem(i);
			Object[] itemHolder = new Object[1];
			itemHolder[0] = item;
			SBUtils.freeAndNil(itemHolder);
			item = (TElLDAPAttributeValue)itemHolder[0];
		}


		Object[] listHolder = new Object[1];
		listHolder[0] = FVals;
		SBUtils.freeAndNil(listHolder);
		FVals = (ArrayList)listHolder[0];
		super.Destroy();
	}

	public final void add(byte[] value)
	{
		TElLDAPAttributeValue newat = new TElLDAPAttributeValue(value);
		FVals.add_2(newat);
	}

	public final void add(TElLDAPAttributeValue value)
	{
		FVals.add_2(value);
	}

	public final void add(String value)
	{
		// Unlike the byte[] overload, the string is first converted with bytesOfString and then
		// wrapped.
		byte[] bytes = SBUtils.bytesOfString(value);
		TElLDAPAttributeValue newat = new TElLDAPAttributeValue(bytes);

		FVals.add_2(newat);
	}

	public final void save(TElASN1ConstrainedTag[] attr)
	{


		SaveContext context = new SaveContext();
		TElASN1ConstrainedTag setOfVals = null;
		TElASN1SimpleTag opTag = null;
		context.self = this;

		try
		{
			// With an operation, attr receives an ENUMERATED (0x0a) child and then a constructed
			// child that saveAttribute fills; without one, the type and values go straight into
			// attr.
			if (context.self.FOperation.fpcOrdinal() != 0)
			{
				opTag = (TElASN1SimpleTag)attr[0].getField(attr[0].addField(false));
				opTag.setTagId(new Integer(0xa).byteValue());
				int fVal = context.self.FOperation.fpcOrdinal();
				// operation ordinals 1..3 are written as 0..2
				switch (fVal)
				{
					case 1:
						SBASN1Tree.asn1WriteInteger(opTag, 0);
						break;
					case 2:
						SBASN1Tree.asn1WriteInteger(opTag, 1);
						break;
					case 3:
						SBASN1Tree.asn1WriteInteger(opTag, 2);
						break;
				}

				// setOfVals here is the wrapper for the type and values, not the SET itself;
				// saveAttribute adds the SET inside it.
				setOfVals = (TElASN1ConstrainedTag)attr[0].getField(attr[0].addField(true));
				TElASN1ConstrainedTag[] holder = new TElASN1ConstrainedTag[1];
				holder[0] = setOfVals;
				saveAttribute(context, holder);
				setOfVals = holder[0];
			}
			else
			{
				TElASN1ConstrainedTag[] holder = new TElASN1ConstrainedTag[1];
				holder[0] = attr[0];
				saveAttribute(context, holder);
				attr[0] = holder[0];
			}
		}
		catch (Exception Exception)
		{
			if (!SBBaseClasses.defaultExceptionHandler(Exception))
				throw new EElLDAPSClientError(81, "Internal error: %s", Exception.getMessage());
			else
				throw Exception;
		}
	}

  public static final void saveAttribute(SaveContext context, TElASN1ConstrainedTag[] attr)
  {

	TElASN1SimpleTag typeTag = null;
	TElASN1ConstrainedTag setOfVals = null;
	int high = 0;
	int low = 0;
	int i = 0;
	TElASN1SimpleTag valueTag = null;
    // Appends to attr an OCTET STRING with the type bytes, then a SET (0x31) with one OCTET STRING
    // per value in list order; an empty list gives an empty SET.
    typeTag = (TElASN1SimpleTag)attr[0].getField(attr[0].addField(false));
    typeTag.setTagId(new Integer(0x4).byteValue());
    typeTag.setContent(SBUtils.bytesOfString(context.self.FType));
    setOfVals = (TElASN1ConstrainedTag)attr[0].getField(attr[0].addField(true));
    setOfVals.setTagId(new Integer(0x31).byteValue());
    high = (context.self.FVals.getCount() - 1);
    low = (0);
    for (i = low - 1; i <= high - 1;)
    {
      i++;
      valueTag = (TElASN1SimpleTag)setOfVals.getField(setOfVals.addField(false));
      valueTag.setTagId(new Integer(0x4).byteValue());
      valueTag.setContent(((TElLDAPAttributeValue)context.self.FVals.getItem(i)).getValue());
    }
  }

	public TSBLDAPModifyOperation getOperation()
	{
		TSBLDAPModifyOperation result = TSBLDAPModifyOperation.moNone;
		result = FOperation;
		return result;
	}

	public boolean getBinary()
	{
		int result = 0;
		result = (FBinary ? 1 : 0);
		return (result != 0);
	}

	public String getType_()
	{
		String result = "";
		result = FType;
		return result;
	}

	/**
	 * Returns the number of stored values, the same as getValuesCount.
	 */
	public final int getCount()
	{
		int result = 0;
		result = getValuesCount();
		return result;
	}

  public TElLDAPPartialAttribute()
  {
  }

    public static void fpc_init_typed_consts_helper()
    {
    }
}
