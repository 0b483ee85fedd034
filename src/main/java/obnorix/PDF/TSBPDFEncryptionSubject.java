package obnorix.PDF;

/** What a crypt filter applies to: streams, strings or embedded files. */
public enum TSBPDFEncryptionSubject
{
	pesStreams,
	pesStrings,
	pesEmbeddedFiles;

	public int fpcOrdinal()
	{
		return ordinal();
	}
}
