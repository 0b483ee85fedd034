/*
 * Keeps an ordered list of SRP credentials and reads or writes them as text, one credential line
 * per record. Entries enter through the add methods or loadFromStream. remove, clear and Destroy
 * each free a credential before its slot leaves the list. loadFromStream replaces the whole list
 * from a UTF-8 stream in the line format produced by TElSRPCredential.save, and saveToStream
 * writes that same format with CRLF line ends.
 */
package obnorix.Base;

import org.freepascal.rtl.system;

public class TElSRPCredentialStore extends TSBBaseObject
{
	protected ArrayList FList = new ArrayList();
	
	static char loadFromStreamLf = (char)(10);
	static char loadFromStreamCr = (char)(13);
	
	static
	{
		fpc_init_typed_consts_helper();
	}
	
	/**
	 * The cast holds because only the add methods and loadFromStream insert items, and each
	 * inserts a TElSRPCredential.
	 */
	protected final TElSRPCredential getCredential(int index)
	{
		TElSRPCredential result = null;
		result = (TElSRPCredential)(FList.getItem(index));
		return result;
	}
	
	public final int getCount()
	{
		int result = 0;
		result = FList.getCount();
		return result;
	}
	
	/**
	 * clear runs first so that every credential is freed before the list itself is released.
	 */
	public void Destroy()
	{
		this.clear();
		Object[] listRef = new Object[1];
		listRef[0] = FList;
		SBUtils.freeAndNil(listRef);
		FList = (ArrayList)(listRef[0]);
		super.Destroy();
	}
	
	/**
	 * Adds an empty credential and returns its index. The entry holds no prime or verifier until
	 * it is generated or loaded.
	 */
	public final int add()
	{
		int result = 0;
		result = FList.add_2(new TElSRPCredential());
		return result;
	}
	
	/**
	 * Returns the new index. If generation fails and defaultExceptionHandler does not rethrow, the
	 * credential is freed, nothing is added, and 0 is returned.
	 */
	public final int add(String username, String password, TSBSRPCredentialPrimeLen len)
	{
		int result = 0;
		TElSRPCredential credential = null;
		credential = new TElSRPCredential();
		try
		{
			credential.generate(username, password, len);
			result = FList.add_2(credential);
		}
		catch (Exception e)
		{
			if (SBBaseClasses.defaultExceptionHandler(e))
				throw e;
			else
			{
				Object[] credentialRef = new Object[1];
				credentialRef[0] = credential;
				SBUtils.freeAndNil(credentialRef);
				credential = (TElSRPCredential)(credentialRef[0]);
			}
		}
		return result;
	}
	
	/**
	 * The finally removes the slot even when freeing throws, so the list does not keep the freed
	 * credential.
	 */
	public final void remove(int index)
	{
		try
		{
			((TElSRPCredential)(FList.getItem(index))).Free();
		}
		finally
		{
			FList.removeAt(index);
		}
	}
	
	/**
	 * As in remove, the list is emptied even if freeing one of the entries throws.
	 */
	public final void clear()
	{
		try
		{
			for (int i = 0, last = FList.getCount() - 1; i <= last; i++)
				((TElSRPCredential)(FList.getItem(i))).Free();
		}
		finally
		{
			FList.clear();
		}
	}
	
	public final void loadFromStream(TElStream stream)
	{
		byte[] buf = new byte[0];
		String contents = "";
		String line = "";
		String[] lines = new String[0];
		system.fpc_initialize_array_unicodestring(lines, 0);
		TElSRPCredential cred = null;
		// A stream over 65536 bytes is rejected before clear runs, so that error leaves the
		// current list intact; a smaller stream replaces the list entirely.
		if (stream.getLength() <= 65536)
		{
			this.clear();
			buf = (byte[])system.fpc_setlength_dynarr_generic(buf, new byte[(int)(stream.getLength())], false, true);
			stream.read(buf, 0, buf != null ? buf.length : 0);
			contents = SBStrUtils.utf8ToStr(buf);
			byte[][] bufRef = new byte[1][];
			system.fpc_initialize_array_dynarr(bufRef, 0);
			bufRef[0] = buf;
			SBUtils.releaseArray(bufRef);
			buf = bufRef[0];
			lines = SBStrUtils.stringSplit(contents, loadFromStreamLf);
			for (int i = 0, last = (lines != null ? lines.length : 0) - 1; i <= last; i++)
			{
				// Strips a trailing CR so that CRLF-ended lines, as saveToStream writes them,
				// parse the same as LF-only lines.
				if (SBStrUtils.stringEndsWith(lines[i], system.fpc_uchar_to_unicodestr(loadFromStreamCr)))
					line = SBStrUtils.stringSubstring(lines[i], 1, (lines[i] == null ? 0 : lines[i].length()) - 1);
				else
					line = lines[i];
				// Blank lines are skipped, including the empty piece that follows a final line
				// break.
				if ((line == null ? 0 : line.length()) > 0)
				{
					cred = new TElSRPCredential();
					try
					{
						// A credential joins the list only after load succeeds. When the handler
						// does not rethrow, a rejected line is freed and skipped, and the
						// remaining lines still load.
						cred.load(line);
						FList.add_2(cred);
					}
					catch (Exception e)
					{
						if (SBBaseClasses.defaultExceptionHandler(e))
							throw e;
						else
						{
							Object[] credRef = new Object[1];
							credRef[0] = cred;
							SBUtils.freeAndNil(credRef);
							cred = (TElSRPCredential)(credRef[0]);
						}
					}
				}
			}
			String[] contentsRef = new String[1];
			system.fpc_initialize_array_unicodestring(contentsRef, 0);
			contentsRef[0] = contents;
			SBUtils.releaseString(contentsRef);
			contents = contentsRef[0];
		}
		else
			throw new EObnoRixError("SRP database is too big");
	}
	
	public final void saveToStream(TElStream stream)
	{
		byte[] buf = new byte[0];
		// Writes starting at the stream's current position, and each record is followed by CRLF.
		for (int i = 0, last = FList.getCount() - 1; i <= last; i++)
		{
			buf = SBStrUtils.strToUTF8(((TElSRPCredential)(FList.getItem(i))).save());
			stream.write(buf, 0, buf != null ? buf.length : 0);
			stream.write(TByteArrayConst.assign(SBConstants.CRLFByteArray), 0, SBConstants.CRLFByteArray.length());
			byte[][] bufRef = new byte[1][];
			system.fpc_initialize_array_dynarr(bufRef, 0);
			bufRef[0] = buf;
			SBUtils.releaseArray(bufRef);
			buf = bufRef[0];
		}
	}
	
	public static void fpc_init_typed_consts_helper()
	{
	}
	
	public final TElSRPCredential getCredentials(int index)
	{
		TElSRPCredential result = null;
		result = this.getCredential(index);
		return result;
	}
}
