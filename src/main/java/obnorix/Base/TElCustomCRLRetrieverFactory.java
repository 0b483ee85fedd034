package obnorix.Base;

import org.freepascal.rtl.TObject;

/** Makes the retriever for the distribution points it supports; registered with the CRL manager. */
public abstract class TElCustomCRLRetrieverFactory extends TSBBaseObject
{
	public abstract boolean supports(TSBGeneralName NameType, String Location);

	public abstract TElCustomCRLRetriever getRetrieverInstance(TObject Validator);
}
