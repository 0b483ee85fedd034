/*
 * Holds a PKCS#7 enveloped-data structure: a version, a list of recipients, encrypted content,
 * originator certificates and CRLs, and unprotected attributes, all created in the constructor and
 * freed in Destroy. Recipients are added empty by addRecipient and removed and freed by index.
 * clear empties the recipients and the three collections but leaves the encrypted content alone.
 * saveToBuffer serialises through the owning message, so FOwner must be set first, and the
 * TSBInteger overload adapts it to a single array and a boxed size.
 */
package obnorix.Base;

import org.freepascal.rtl.TObject;

public class TElPKCS7EnvelopedData extends TObject
{

	int FVersion;
	ArrayList FRecipientList;
	TElPKCS7EncryptedContent FEncryptedContent;
	TElMemoryCertStorage FOriginatorCertificates;
	TElMemoryCRLStorage FOriginatorCRLs;
	TElPKCS7Attributes FUnprotectedAttributes;
	TElPKCS7Message FOwner;



    public int getVersion()
	{
		int result;

		result = FVersion;
		return result;
	}

	public void setVersion(int value)
	{
		FVersion = value;
	}

    public final int getRecipientCount()
	{
		int result;

		result = FRecipientList.getCount();
		return result;
	}

    public TElPKCS7EncryptedContent getEncryptedContent()
	{
		TElPKCS7EncryptedContent result;

		result = FEncryptedContent;
		return result;
	}

    public TElMemoryCertStorage getOriginatorCertificates()
	{
		TElMemoryCertStorage result;

		result = FOriginatorCertificates;
		return result;
	}

    public TElMemoryCRLStorage getOriginatorCRLs()
	{
		TElMemoryCRLStorage result;

		result = FOriginatorCRLs;
		return result;
	}

    public TElPKCS7Attributes getUnprotectedAttributes()
	{
		TElPKCS7Attributes result;

		result = FUnprotectedAttributes;
		return result;
	}

	final void clear()
	{
		TElPKCS7Recipient rec;

		// The first item is unlinked before being freed, so each pass shrinks the list and the
		// loop ends when it is empty.
		while (FRecipientList.getCount() > 0)
		{
			rec = (TElPKCS7Recipient)(FRecipientList.getItem(0));
			FRecipientList.removeAt(0);
			Object[] recRef = new Object[] { rec };
			SBUtils.freeAndNil(recRef);
			rec = (TElPKCS7Recipient)(recRef[0]);
		}
		FOriginatorCertificates.clear();
		FOriginatorCRLs.clear();
		// Attributes are emptied by setting their count to zero.
		FUnprotectedAttributes.setCount(0);
	}

    public final TElPKCS7Recipient getRecipient(int index)
	{
		TElPKCS7Recipient result;

		// Indexes at or past the count give null; a negative index reaches getItem unchecked.
		if (FRecipientList.getCount() <= index)
		{
			result = null;
		}
		else
		{
			result = ((TElPKCS7Recipient)(FRecipientList.getItem(index)));
		}
		return result;
	}

	public final int addRecipient()
	{
		int result;

		// Returns the index of the new, empty recipient.
		result = FRecipientList.add_2(new TElPKCS7Recipient());
		return result;
	}

	public final boolean removeRecipient(int index)
	{
		boolean result;
		TElPKCS7Recipient rec;

		// Returns false for an index at or past the count; otherwise the recipient is unlinked
		// from the list before it is freed.
		if (FRecipientList.getCount() <= index)
		{
			result = false;
		}
		else
		{
			rec = ((TElPKCS7Recipient)(FRecipientList.getItem(index)));
			FRecipientList.removeAt(index);
			Object[] recRef = new Object[] { rec };
			SBUtils.freeAndNil(recRef);
			rec = (TElPKCS7Recipient)(recRef[0]);
			result = true;
		}
		return result;
	}


	public TElPKCS7EnvelopedData()
	{
		FRecipientList = new ArrayList();
		FEncryptedContent = new TElPKCS7EncryptedContent();
		FOriginatorCertificates = new TElMemoryCertStorage(null);
		FOriginatorCRLs = new TElMemoryCRLStorage();
		FUnprotectedAttributes = new TElPKCS7Attributes();
	}	
	
	@Override
	public void Destroy()
	{
		// clear frees the recipients still in the list before the list itself is freed.
		this.clear();
		Object[] recipientListRef = new Object[] { FRecipientList };
		SBUtils.freeAndNil(recipientListRef);
		FRecipientList = ((ArrayList)recipientListRef[0]);
		Object[] encryptedContentRef = new Object[] { FEncryptedContent };
		SBUtils.freeAndNil(encryptedContentRef);
		FEncryptedContent = ((TElPKCS7EncryptedContent)encryptedContentRef[0]);
		Object[] certificatesRef = new Object[] { FOriginatorCertificates };
		SBUtils.freeAndNil(certificatesRef);
		FOriginatorCertificates = ((TElMemoryCertStorage)certificatesRef[0]);
		Object[] crlsRef = new Object[] { FOriginatorCRLs };
		SBUtils.freeAndNil(crlsRef);
		FOriginatorCRLs = ((TElMemoryCRLStorage)crlsRef[0]);
		Object[] attributesRef = new Object[] { FUnprotectedAttributes };
		SBUtils.freeAndNil(attributesRef);
		FUnprotectedAttributes = ((TElPKCS7Attributes)attributesRef[0]);
		super.Destroy();
		
	}

	/**
	 * size[0] is buffer room on input and written length on output; the owner's first field is
	 * written to a temporary buffer and copied to offset only on success.
	 */
	public final boolean saveToBuffer(byte[][] buffer, int offset, int[] size)
	{
		boolean result;
		TElASN1CustomTag theField;
		TElASN1ConstrainedTag tmpTag;

		result = false;
		tmpTag = TElASN1ConstrainedTag.createInstance();
		try 
		{
			FOwner.saveEnvelopedData(tmpTag);
			if (tmpTag.getCount() > 0)
			{
				// the tag is written to a temporary buffer and then copied to the given offset
				byte[][] tmpBuf = new byte[][] { new byte[size[0]] };
				int[] sizeRef = new int[] { size[0] };
				theField = tmpTag.getField(0);
				result = theField.saveToBuffer(tmpBuf, sizeRef);
				size[0] = sizeRef[0];
				if (result)
				{
					SBUtils.sbMove(tmpBuf[0], 0, buffer[0], offset, size[0]);
				}
				SBUtils.releaseArray(tmpBuf);
			}
		}
		finally
		{
			// The temporary tag is freed even if saving throws.
			Object[] tagRef = new Object[] { tmpTag };
			SBUtils.freeAndNil(tagRef);
			tmpTag = ((TElASN1ConstrainedTag)tagRef[0]);
		}

		return result;
	}

	/**
	 * buffer is wrapped in a one-element array, and size.value goes in and comes back through a
	 * one-element int array, e.g. size.value 256 becomes the written length after the call.
	 */
	public final boolean saveToBuffer(byte[] buffer, int offset, TSBInteger size)
	{
		   boolean result;
		   int [] szref = new int[1];
           szref[0] = size.value;
		   result = saveToBuffer(new byte[][] {buffer}, offset, szref);
           size.value = szref[0];
		   return result;
	}

	static
	{
		fpc_init_typed_consts_helper();
	}

	public static void fpc_init_typed_consts_helper()
	{
	}


}
