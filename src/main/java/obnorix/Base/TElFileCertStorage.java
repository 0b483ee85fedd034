/*
 * Keeps X.509 certificates in a list backed by one file, read lazily and written back as PKCS#7,
 * or as PFX when a password is set. getCount, getCertificate, validate and remove call
 * loadFromFile first while FLoaded is false, and FLoaded stops a second load. Changes to the list
 * run under the FSharedResource write lock and lookups run under the read lock. FSaveOptions bits
 * turn on automatic saving: bit 1 on Destroy, bit 2 before setFileName switches files, and bit 4
 * after add, remove and clear.
 */
package obnorix.Base;

import java.io.RandomAccessFile;
import java.util.Date;

import org.freepascal.rtl.TObject;
import org.freepascal.rtl.system;

public class TElFileCertStorage extends TElCustomCertStorage
{
	/**
	 * Path used for loading and saving; while it is empty, loadFromFile returns without loading
	 * and saveToFile writes nothing.
	 */
	String FFileName;
	
	/**
	 * A non-empty value selects the PFX format for both reading and writing; the constructor
	 * starts it as the empty string, which selects PKCS#7.
	 */
	String FPassword;
	
	/**
	 * Certificates currently held; internalClear only extracts them, while Destroy also frees each
	 * one.
	 */
	TSBObjectList FCertificateList;
	
	/**
	 * Becomes true after a successful load or after createEmptyStorage; setFileName and reload set
	 * it back to false.
	 */
	boolean FLoaded;
	
	/**
	 * Ordinal 0 makes setFileName and setAccessType load at once instead of waiting for the first
	 * read.
	 */
	TSBFileCertStorageAccessType FAccessType;
	
	/**
	 * Bit flags read as 1, 2 and 4; the constructor sets 0, so nothing is saved automatically.
	 */
	short FSaveOptions;

	static
	{
		fpc_init_typed_consts_helper();
	}
	
	/**
	 * Reads the whole file into one buffer and hands it to the PKCS#7 or PFX loader. A non-zero
	 * loader result raises EElCertStorageError. FLoaded is set only after success, so a failed
	 * load leaves the storage unloaded and the next access tries again.
	 */
	protected final void loadFromFile() {
		byte[] Buffer = new byte [0];
		int Result = 0;
		int BufferLen = 0;
		RandomAccessFile IS = null;
		if ((SBStrUtils.stringIsEmpty(FFileName)))
			return;
		if (!FLoaded)
		{
			try 
			{
				IS = new RandomAccessFile(FFileName, "r");
				try 
				{
					// The length is cast to int, so the buffer size is limited to the int range.
					BufferLen = (int)(IS.length());
					Buffer = (byte[])(system.fpc_setlength_dynarr_generic(Buffer, new byte [BufferLen], false, true));
					IS.read(Buffer, 0, BufferLen);
					// a password means the file holds PFX data, otherwise PKCS#7
					if ((FPassword == null ? 0 : FPassword.length()) <= 0)
					{
						Result = loadFromBufferPKCS7(SBUtils.jByteArrayToByteArray(Buffer));
					}
					else
					{
						Result = loadFromBufferPFX(SBUtils.jByteArrayToByteArray(Buffer), FPassword);
					}
					if (Result != 0)
						throw new EElCertStorageError(Result, "Unable to mount file storage");
				}
				finally{
					IS.close();
				}
			}
			catch(Exception e){
				// Passes IOException and storage errors through unchanged without declaring them.
				throw rethrow$(e);
			}
			FLoaded = true;
		}
	}
	
	/**
	 * Empties the list by extracting index 0 until the count reaches 0, holding the write lock for
	 * the whole loop.
	 */
	protected final void internalClear() {
		FSharedResource.waitToWrite();
		try 
		{
			while (FCertificateList.getCount() > 0)
			{
				FCertificateList.extract((TObject) FCertificateList.getItem(0));
			}
		}
		finally{
			FSharedResource.done();
		}
	}
	
	/**
	 * Turns a missing file into a file holding an empty container. FLoaded is set before saving so
	 * later reads treat the empty list as current and don't load the file. On failure, when
	 * defaultExceptionHandler returns false, an EElCertStorageError is raised; otherwise the
	 * original exception is rethrown.
	 */
	protected final void createEmptyStorage() {
		internalClear();
		try 
		{
			FLoaded = true;
			saveToFile(FFileName);
		}
		catch(Exception e){
			if (!SBBaseClasses.defaultExceptionHandler(e))
				throw new EElCertStorageError("Unable to mount file storage");
			throw e;
		}
	}
	
	public int getCount() {
		int Result = 0;
		if (!FLoaded)
			loadFromFile();
		Result = FCertificateList.getCount();
		return Result;
	}
	
	/**
	 * Does nothing when the name is unchanged. Otherwise, with bit 2 set, the old file is saved
	 * first. The list is then cleared and marked unloaded under the new name. A missing file is
	 * created empty, and with access ordinal 0, reload clears the list again and reads the new
	 * file.
	 */
	public final void setFileName(String Value) {
                if (0 != SBUtils.compareStr(Value, FFileName)) 
                {
                    if ((FSaveOptions & 2) == 2 && (FFileName == null ? 0 : FFileName.length()) > 0) 
                    {
                        save();
                    }
                    internalClear();
                    FFileName = Value;
                    FLoaded = false;
                    if (!SBUtils.fileExists(Value)) 
                    {
                        createEmptyStorage();
                    }
                    if (FAccessType.fpcOrdinal() == 0) 
                    {
                        reload();
                    }
                }
	}
	
	/**
	 * Switching to ordinal 0 loads at once if needed; switching away keeps what is already loaded.
	 */
	public final void setAccessType(TSBFileCertStorageAccessType Value) {
		if (Value.fpcOrdinal() != FAccessType.fpcOrdinal())
		{
			FAccessType = Value;
			if ((Value.fpcOrdinal() == 0) && !FLoaded)
				loadFromFile();
		}
	}
	
	/**
	 * An Index at or past the count yields null rather than an error. The list's own instance is
	 * returned, not a copy.
	 */
	public TElX509Certificate getCertificate(int Index) {
		TElX509Certificate Result = null;
		if (!FLoaded)
			loadFromFile();
		FSharedResource.waitToRead();
		try 
		{
			if (FCertificateList.getCount() <= Index)
				Result = null;
			else
				Result = (TElX509Certificate)(FCertificateList.getItem(Index));
                        
		}
		finally{
			FSharedResource.done();
		}
		return Result;
	}

	/**
	 * Defaults: on-demand access, no automatic saving, an empty password and nothing loaded.
	 */
	public TElFileCertStorage(TObject AOwner) {
		super(AOwner);
		FCertificateList = new TSBObjectList();
		FLoaded = false;
		FAccessType = TSBFileCertStorageAccessType.csatOnDemand;
		FSaveOptions = 0;
		FPassword = SBStrUtils.EmptyString;
	}

	public TElFileCertStorage() {
		this(null);
	}

	/**
	 * Saves first when bit 1 is set. Under the write lock, it then frees each certificate and the
	 * list, and copies ListRef[0] back so the field holds what freeAndNil left there. Finally it
	 * releases the password string before the base class is destroyed.
	 */
	public void Destroy() {
		TElX509Certificate C = null;
		if ((FSaveOptions & 1) == 1)
			save();
		FSharedResource.waitToWrite();
		try 
		{
			while (FCertificateList.getCount() > 0)
			{
				C = (TElX509Certificate)(FCertificateList.extract((TObject) FCertificateList.getItem(0)));
				Object[] CertRef = new Object[] { C };
				SBUtils.freeAndNil(CertRef);
			}
			Object[] ListRef = new Object[] { FCertificateList };
			SBUtils.freeAndNil(ListRef);
			FCertificateList = (TSBObjectList)(ListRef[0]);
		}
		finally{
			FSharedResource.done();
		}
		String[] PasswordRef = new String[] { FPassword };
		SBUtils.releaseString(PasswordRef, true);
		FPassword = PasswordRef[0];
		super.Destroy();
	}
	
	/**
	 * Starts from cvInvalid with reason 1, and copies the base class verdict over it only when the
	 * storage is loaded. For example, with an empty file name loadFromFile returns without
	 * loading, so the caller gets cvInvalid with reason 1.
	 */
	public TElCertificateValidityInfo validate(TElX509Certificate Certificate, boolean PrivateKeyExists, Date TestTime) {
		TElCertificateValidityInfo Result = null;
		Result = new TElCertificateValidityInfo();
		Result.Validity = TSBCertificateValidity.cvInvalid;
		Result.Reason = 1;
		if (!FLoaded)
			loadFromFile();
		if (FLoaded)
		{
			super.validate(Certificate, PrivateKeyExists, TestTime).fpcDeepCopy(Result);
		}
		return Result;
	}
        
	/**
	 * Stores a clone of Cert, so the caller keeps its own instance. It does not load the file
	 * first, and it sets FRebuildChains so chains are rebuilt. A null Cert is ignored.
	 */
	public void add(TElX509Certificate Cert, boolean HasPrivateKey) {
            TElX509Certificate NewCert = null;
            if (Cert != null) 
            {
                FRebuildChains = true;
                NewCert = new TElX509Certificate(null);
                Cert.clone(NewCert, true);
                if (FCryptoProviderManager != null) 
                {
                    Cert.setCryptoProviderManager(FCryptoProviderManager);
                }
                FSharedResource.waitToWrite();
                try 
                {
                    FCertificateList.add_2(NewCert);
                }
                finally{
                    FSharedResource.done();
                }
                if ((FSaveOptions & 4) == 4)
                {
                    save();
                }
            }
	}
	
	/**
	 * An index that is negative or at or past the count does nothing. The check runs under the
	 * read lock, which is released before the write lock is taken for the removal.
	 */
	public void remove(int Index) {
		TElX509Certificate Cert = null;
		if (!FLoaded)
			loadFromFile();
		FSharedResource.waitToRead();
		if (FCertificateList.getCount() <= Index || Index < 0)
		{
			FSharedResource.done();
		}
		else
		{
			FSharedResource.done();
			FSharedResource.waitToWrite();
			try 
			{
				Cert = (TElX509Certificate)(FCertificateList.getItem(Index));
				FCertificateList.removeAt(Index);
				FRebuildChains = true;
			}
			finally{
				FSharedResource.done();
			}
			if ((FSaveOptions & 4) == 4)
			{
				save();
			}
		}
	}
	
	/**
	 * With bit 4 set, an empty container is written over the file.
	 */
	public void clear() {
		internalClear();
		if ((FSaveOptions & 4) == 4)
		{
			save();
		}
	}
	
	/**
	 * Serializes twice: first with an empty buffer so the call reports the needed Size, then into
	 * a buffer of that size. Before writing, the buffer is trimmed to the final Size. If
	 * serialization fails, the file is left untouched and no error is raised. An empty FileName
	 * writes nothing.
	 */
	public final void saveToFile(String FileName) {
		int Result = 0;
		TSBInteger Size = new TSBInteger();
		byte[] Buffer = new byte [0];
		boolean BRes = false;
		byte[] Buffer2 = new byte [0];
		if (((FileName == null ? 0 : FileName.length()) != 0))
		{
                    TSBInteger.assign(0).fpcDeepCopy(Size);
                    Buffer = (byte[])(system.fpc_setlength_dynarr_generic(Buffer, new byte [TSBInteger.assign(Size)], false, true));
                    // the first call only reports the required size
                    if ((FPassword == null ? 0 : FPassword.length()) <= 0)
                    {
                            saveToBufferPKCS7(Buffer, Size);
                            Buffer2 = (byte[])(system.fpc_setlength_dynarr_generic(Buffer, new byte [TSBInteger.assign(Size)], false, true));
                            BRes = saveToBufferPKCS7(Buffer2, Size);
                    }
                    else
                    {
                            saveToBufferPFX(Buffer, 0, Size, FPassword);
                            Buffer2 = (byte[])(system.fpc_setlength_dynarr_generic(Buffer, new byte [TSBInteger.assign(Size)], false, true));
                            Result = saveToBufferPFX(Buffer2, 0, Size, FPassword);
                            BRes = 0 == Result;
                    }
                    if (BRes)
                    {
                        RandomAccessFile OS = null;
                        try 
                        {
                            Buffer2 = (byte[])(system.fpc_setlength_dynarr_generic(Buffer2, new byte [TSBInteger.assign(Size)], false, true));
                            // Mode "rw" creates the file if it is missing and writes from offset
                            // 0.
                            OS = new RandomAccessFile(FileName, "rw");
                            try 
                            {
                                    OS.write(SBUtils.byteArrayToJByteArray(Buffer2));
                                    // drop leftover bytes of a longer previous file
                                    OS.setLength(OS.getFilePointer());
                            }
                            finally{
                                OS.close();
                            }
                        }
                        catch(Exception e){
                            throw rethrow$(e);
                        }
                    }
		}
	}
	
	/**
	 * Drops the current list only if it was loaded, then reads the file again.
	 */
	public final void reload() {
		if (FLoaded)
		{
			internalClear();
			FLoaded = false;
		}
		loadFromFile();
	}
	
	/**
	 * Loads before saving so an unloaded storage doesn't overwrite the file with an empty list. If
	 * loading fails and defaultExceptionHandler returns false, the error is dropped and FLoaded is
	 * forced true, so the current list is written anyway.
	 */
	public final void save() {
		try 
		{
			if (!FLoaded)
				loadFromFile();
		}
		catch(Exception e){
			if (SBBaseClasses.defaultExceptionHandler(e))
				throw e;
			FLoaded = true;
		}
		if (FLoaded)
			saveToFile(FFileName);
	}

	public String getFileName()
	{
		return FFileName;
	}
	public String getPassword()
	{
		return FPassword;
	}
	public void setPassword(String Value)
	{
		FPassword = Value;
	}
	public TSBFileCertStorageAccessType getAccessType()
	{
		return FAccessType;
	}
	public short getSaveOptions()
	{
		return FSaveOptions;
	}
	public void setSaveOptions(short Value)
	{
		FSaveOptions = Value;
	}

	public static boolean isReadOnly__fpcvirtualclassmethod__(Class __fpcvmtcls)
	{
		boolean Result = false;
		Result = TElCustomCertStorage.isReadOnly__fpcvirtualclassmethod__(__fpcvmtcls);
		return Result;
	}
	
	public static boolean isReadOnly(Class Self)
	{
		boolean Result = false;
		Result = TElCustomCertStorage.isReadOnly(Self);
		return Result;
	}
	
	public static void fpc_init_typed_consts_helper()
	{
	}

	/**
	 * Sneaky throw: the unchecked generic cast lets a checked exception escape undeclared, and the
	 * return type lets callers write "throw rethrow$(e)".
	 */
	private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T
	{
		throw (T) thrown;
	}
}
