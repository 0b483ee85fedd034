/*
 * Represents one revoked-certificate entry of a CRL: its serial number, revocation date, entry
 * extensions and DER encoding. loadFromBuffer parses an entry that must be a single SEQUENCE
 * holding an INTEGER serial, a UTCTime or GeneralizedTime date and optional extensions. When the
 * owning CRL uses delayed loading outside legacy mode, getExtensions parses extensions lazily from
 * the owner's CRL binary, using FExtensionsOffset and FExtensionsLength.
 */
package obnorix.Base;

import java.util.Date;

import org.freepascal.rtl.TObject;
import org.freepascal.rtl.system;

public class TElRevocationItem extends TObject 
{
    protected TElAbstractCRL FOwner;
    protected byte[] FSerialNumber;
    protected Date FRevocationDate;
    protected TElCRLEntryExtensions FExtensions; 
    protected byte[] FEncoded;
    /**
     * Byte position and length of this entry's extensions inside FOwner.FCRLBinary. They are read
     * only by the delayed-load path in getExtensions.
     */
    protected long FExtensionsOffset;
    protected int FExtensionsLength;

	static
	{
		fpc_init_typed_consts_helper();
	}

    public final void setSerialNumber(byte[] value)
	{
		FSerialNumber = SBUtils.cloneArray(value);
	}

	/**
	 * The new extensions object is cached before any parsing, so a skipped or unsuccessful parse
	 * still leaves an empty object and later calls do not retry.
	 */
	public final TElCRLEntryExtensions getExtensions()
	{
		TElCRLEntryExtensions Result = null;
		TElASN1ConstrainedTag tag;
		Result = FExtensions;
		if (Result == null)
		{
			Result = new TElCRLEntryExtensions();
			FExtensions = Result;
			// with delayed loading the extensions are parsed from the owner's CRL data on first access
			if ((FOwner.FUseDelayedLoad) && (!FOwner.FUseLegacyLoadMode))
			{
				tag = new TElASN1ConstrainedTag();
				try 
				{
					if (tag.loadFromBuffer(FOwner.FCRLBinary, (int)FExtensionsOffset, FExtensionsLength))
					{
						// Loads only when the range holds exactly one element and that element is
						// a constructed SEQUENCE (0x30). Any other shape leaves the extensions
						// empty without an error.
						if ((tag.getCount() == (long)1) && (tag.getField(0).checkType((byte)48, true)))
							Result.loadFromTag((TElASN1ConstrainedTag)tag.getField(0));
					}
				}
				finally
				{
					Object[] tagRef = new Object[] { tag };
					SBUtils.freeAndNil(tagRef);
				}
			}
		}
		return Result;
	}

	public TElRevocationItem(TElAbstractCRL aOwner)
	{
		super();
		FOwner = aOwner;
		FEncoded = new byte[0] ;
		FExtensionsOffset = 0;
		FExtensionsLength = 0;
	}

	/**
	 * Leaves every field at its Java default, including FOwner and FEncoded as null.
	 */
	public TElRevocationItem()
	{
	}

    @Override	
	public void Destroy()
	{
		Object[] extensionsRef = new Object[] { FExtensions };
		SBUtils.freeAndNil(extensionsRef);
		FExtensions = (TElCRLEntryExtensions)extensionsRef[0];
		super.Destroy();
	}

	/**
	 * A null source is ignored. The owner and extension offsets are not copied. Reading
	 * source.getExtensions() may trigger delayed parsing on the source, and its result is
	 * deep-copied through assign.
	 */
	public final void assign(TElRevocationItem source)
	{
		if (source != null)
		{
			FSerialNumber = SBUtils.cloneArray(source.FSerialNumber);
			FRevocationDate = source.FRevocationDate;
			FEncoded = SBUtils.cloneArray(source.FEncoded);
			if (FExtensions == null)
				FExtensions = new TElCRLEntryExtensions();
			FExtensions.assign(source.getExtensions());
		}
	}

	/**
	 * Parses bufferLength bytes starting at initialOffset. It throws EElCRLError unless they
	 * decode to exactly one constructed SEQUENCE.
	 */
	public final void loadFromBuffer(byte[] buffer, int initialOffset, int bufferLength)
	{
		TElASN1ConstrainedTag tag;
		byte[] encodedTag;
		TSBInteger encodedTagSize = new TSBInteger();
		TElASN1ConstrainedTag crlEntry;
		TElASN1SimpleTag simpleTag;
		encodedTag = new byte[0] ;
		crlEntry = (TElASN1ConstrainedTag)null;
		tag = new TElASN1ConstrainedTag();
		try 
		{
			if (!tag.loadFromBuffer(buffer, initialOffset, bufferLength))
				throw new EElCRLError(SBCRL.SB_CRL_ERROR_INVALID_FORMAT, "Invalid CRL entry");
			if (!((tag.getCount() == (long)1) && (tag.getField(0).checkType((byte)48, true))))
				throw new EElCRLError(SBCRL.SB_CRL_ERROR_INVALID_FORMAT, "Invalid CRL entry");
			crlEntry = (TElASN1ConstrainedTag)tag.getField(0);
			// entries with fewer than two elements are ignored
			if (crlEntry.getCount() >= 2)
			{
				// parse the entry
				TSBInteger.assign(0).fpcDeepCopy(encodedTagSize);
				// Serializes in two passes: a call with a null buffer reports the required size in
				// encodedTagSize, then the array is sized and filled by the second call.
				crlEntry.saveToBuffer((byte[])null, 0, encodedTagSize);
				encodedTag = (byte[])system.fpc_setlength_dynarr_generic(encodedTag, new byte[TSBInteger.assign(encodedTagSize)], false, true);
				crlEntry.saveToBuffer(encodedTag, 0, encodedTagSize);
				// trim the buffer to the size actually written
				encodedTag = (byte[])system.fpc_setlength_dynarr_generic(encodedTag, new byte[TSBInteger.assign(encodedTagSize)], false, true);
				// The first element must be a primitive INTEGER (tag 2). Its content bytes become
				// the serial number.
				if ((crlEntry.getField(0).getIsConstrained()) || ((crlEntry.getField(0).getTagId() & 255) != 2))
					throw new EElCRLError(SBCRL.SB_CRL_ERROR_INVALID_FORMAT, "Invalid CRL entry");
				simpleTag = (TElASN1SimpleTag)crlEntry.getField(0);
				FSerialNumber = simpleTag.getContent();
				// Tag 23 is UTCTime and tag 24 is GeneralizedTime. Any other tag, or a constructed
				// element, rejects the entry.
				if ((!crlEntry.getField(1).getIsConstrained()) && ((crlEntry.getField(1).getTagId() & 255) == 23))
				{
					simpleTag = (TElASN1SimpleTag)crlEntry.getField(1);
					FRevocationDate = SBUtils.utcTimeToDateTime(SBUtils.stringOfBytes(simpleTag.getContent()), false);
				}
				else
					if ((!crlEntry.getField(1).getIsConstrained()) && ((crlEntry.getField(1).getTagId() & 255) == 24))
					{
						simpleTag = (TElASN1SimpleTag)crlEntry.getField(1);
						FRevocationDate = SBUtils.generalizedTimeToDateTime(SBUtils.stringOfBytes(simpleTag.getContent()));
					}
					else
						throw new EElCRLError(SBCRL.SB_CRL_ERROR_INVALID_FORMAT, "Invalid CRL entry");
				// Extensions are loaded only when there are exactly three elements. With four or
				// more elements the date is still read, but no extensions are loaded.
				if (crlEntry.getCount() == (long)3)
					getExtensions().loadFromTag((TElASN1ConstrainedTag)crlEntry.getField(2));
				// save encoded CRL entry
				FEncoded = encodedTag;
			}
		}
		finally
		{
			Object[] tagRef = new Object[] { tag };
			SBUtils.freeAndNil(tagRef);
		}
	}

	public byte[] getSerialNumber()
	{
		byte[] Result = new byte[0];
		Result = FSerialNumber;
		return Result;
	}

	public Date getRevocationDate()
	{
		Date Result = null;
		Result = FRevocationDate;
		return Result;
	}
	public void setRevocationDate(Date value)
	{
		FRevocationDate = value;
	}

	public byte[] getEncoded()
	{
		byte[] Result = new byte[0];
		Result = FEncoded;
		return Result;
	}

	public static void fpc_init_typed_consts_helper()
	{
	}

}
