package obnorix.PKI;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

import org.freepascal.rtl.TObject;

import obnorix.Base.SBASN1;
import obnorix.Base.TElASN1ConstrainedTag;
import obnorix.Base.TElASN1SimpleTag;

/**
 * X.520 DirectoryString: a text written as UTF8String, PrintableString, TeletexString,
 * UniversalString or BMPString. It keeps the string type it was read with; new values go out as
 * UTF8String.
 */
public class TElASN1DirectoryString extends TObject
{
	protected String FValue = "";
	protected byte FTagId = 0x0c;

	public String getValue()
	{
		return FValue;
	}

	public void setValue(String Value)
	{
		FValue = Value == null ? "" : Value;
		FTagId = 0x0c;
	}

	private Charset charset()
	{
		switch (FTagId)
		{
			case 0x13: return StandardCharsets.US_ASCII;
			case 0x14: return StandardCharsets.ISO_8859_1;
			case 0x1c: return Charset.forName("UTF-32BE");
			case 0x1e: return StandardCharsets.UTF_16BE;
			default: return StandardCharsets.UTF_8;
		}
	}

	/** The full DER element (tag, length, text). */
	public byte[] encode()
	{
		return SBASN1.writePrimitive(FTagId, FValue.getBytes(charset()));
	}

	public void decode(TElASN1SimpleTag Tag)
	{
		int Id = Tag.getTagId() & 0xff;
		if (Id != 0x0c && Id != 0x13 && Id != 0x14 && Id != 0x1c && Id != 0x1e)
			throw new EElCMSError(9238, "Invalid signer location");
		FTagId = (byte)Id;
		byte[] C = Tag.getContent();
		FValue = new String(C == null ? new byte[0] : C, charset());
	}

	public void decode(byte[] Data)
	{
		TElASN1ConstrainedTag Tag = TElASN1ConstrainedTag.createInstance();
		try
		{
			if (!Tag.loadFromBuffer(Data, 0, Data == null ? 0 : Data.length) || Tag.getCount() != 1 || Tag.getField(0).getIsConstrained())
				throw new EElCMSError(9238, "Invalid signer location");
			decode((TElASN1SimpleTag)Tag.getField(0));
		}
		finally
		{
			Tag.Free();
		}
	}
}
