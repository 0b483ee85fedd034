package obnorix.Base;

import org.freepascal.rtl.TObject;

/** Base of the JSON tree: an object, an array or a plain value. */
public abstract class TElJsonEntity extends TObject
{
	/** Reads the entity starting at BufPos (1-based) and leaves BufPos just past it. */
	protected abstract void read(String S, int[] BufPos, int ALength);

	protected abstract String write(boolean Indented, char IndentChar, byte IndentSize, short Level);

	public abstract void assign(TElJsonEntity Source);

	public abstract TElJsonEntity clone_2();

	/** Compact JSON text. */
	public final String write()
	{
		return write(false, (char) 0, (byte) 0, (short) 0);
	}

	/** Parses a whole JSON document; only whitespace may follow the top-level entity. */
	public static TElJsonEntity read(String S)
	{
		int Len = (S == null) ? 0 : S.length();
		int[] Pos = new int[]{1};
		if (!SBJSON.skipWhitespaces(S, Pos, Len))
			throw new EElJsonError("No JSON data");
		char C = S.charAt(Pos[0] - 1);
		TElJsonEntity Result = (C == '{') ? new TElJsonObject() : (C == '[') ? new TElJsonArray() : new TElJsonValue();
		try
		{
			Result.read(S, Pos, Len);
			if (SBJSON.skipWhitespaces(S, Pos, Len))
				throw new EElJsonError(SBStrUtils.format("Unexpected data at position %d", new Object[]{Pos[0]}));
		}
		catch (RuntimeException E)
		{
			Result.Free();
			throw E;
		}
		return Result;
	}

	/** The bytes are read as UTF-8. */
	public static TElJsonEntity read(byte[] Data)
	{
		return read((Data == null) ? "" : new String(Data, java.nio.charset.StandardCharsets.UTF_8));
	}
}
