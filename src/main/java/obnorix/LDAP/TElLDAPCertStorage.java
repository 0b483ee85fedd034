/*
 * Keeps an in-memory list of X.509 certificates that mirrors the certificate values of one LDAP
 * entry, reached through an LDAP client that must be set before use. The first call to count, get,
 * validate, add or remove binds, searches and parses every certificate value into the list. Later
 * reads come from that list under the shared read lock. Add and remove change the list and write
 * the whole set back to the client's base DN as one attribute built by toAttribute. That write
 * either replaces the stored values or, for add, creates the entry when the server reports it
 * missing.
 */
package obnorix.LDAP;

import java.util.Date;

import org.freepascal.rtl.TObject;
import org.freepascal.rtl.system;

import obnorix.Base.SBBaseClasses;
import obnorix.Base.SBDumper;
import obnorix.Base.SBStrUtils;
import obnorix.Base.SBUtils;
import obnorix.Base.TElCertificateValidityInfo;
import obnorix.Base.TElCustomCertStorage;
import obnorix.Base.TElDumper;
import obnorix.Base.TElX509Certificate;
import obnorix.Base.TSBDumperDetailLevel;
import obnorix.Base.TSBObjectList;

public class TElLDAPCertStorage extends TElCustomCertStorage {
	/**
	 * Client used for every bind, search, modify and add; loadFromLDAP throws if it is still null.
	 */
	TElLDAPSClient FLDAPSClient;
	/**
	 * Owned list of loaded and added certificates; Destroy frees each item and then the list
	 * itself.
	 */
	TSBObjectList FCertificateList;
	/**
	 * Becomes true after the first load attempt, even a failed one, so the server is searched at
	 * most once per instance.
	 */
	boolean FLoaded = false;
	
	/**
	 * Attribute name used only when writing through toAttribute; loading looks up fixed names
	 * instead.
	 */
	String FCertAttributeName = "userCertificate;binary";

    /**
     * Builds one partial attribute whose values are the encoded bytes of every listed certificate
     * in list order, followed by certificate when it is not null. For example, two stored
     * certificates plus a new one give three values, while a null certificate gives just the
     * current list, which is what remove needs.
     */
    final TElLDAPPartialAttribute toAttribute(TElX509Certificate certificate, TSBLDAPModifyOperation operation) {
        TElLDAPPartialAttribute result;
        byte[] bf;
        int szBf = 0;
        TElX509Certificate curCert;
        int i = 0;

        { //with
            // Debug output is written only when a dumper exists and its level is non-zero.
            TElDumper with = SBDumper.Dumper;
            if(with != null && with.getLevel().fpcOrdinal() != 0)
            {
                with.writeString(TSBDumperDetailLevel.ddlDebug, "LDAP", "SBLDAPCertStorage", "TElLDAPCertStorage", "ToAttribute", "" + "ModifyOperation: " + SBStrUtils.intToStr(operation.fpcOrdinal()));
            }
        }

        result = new TElLDAPPartialAttribute(FCertAttributeName, operation);
        bf = SBUtils.emptyArray();
                
        for(i = 0; i <= FCertificateList.getCount() - 1; i++) {
            curCert = (TElX509Certificate) FCertificateList.getItem(i);
            //get required buffer size
            {        szBf = 0;
                byte[][] tempVar = new byte[1][];
                system.fpc_initialize_array_dynarr(tempVar,0);
                tempVar[0] = bf;

                int[] tempVar1 = new int[1];
                tempVar1[0] = szBf;
                curCert.saveToBuffer(tempVar, tempVar1);

                bf = tempVar[0];
                szBf = tempVar1[0];
            }
            //allocate buffer
            bf = (byte[]) system.fpc_setlength_dynarr_generic(bf, new byte[szBf], false, true);
            //write the data
                    
            byte[][] tempVar2 = new byte[1][];
            system.fpc_initialize_array_dynarr(tempVar2,0);
            tempVar2[0] = bf;

            int[] tempVar3 = new int[1];
            tempVar3[0] = szBf;
            curCert.saveToBuffer(tempVar2, tempVar3);

            bf = tempVar2[0];
            szBf = tempVar3[0];
            //trim to the size actually written
            bf = (byte[]) system.fpc_setlength_dynarr_generic(bf, new byte[szBf], false, true);
            result.add(bf);
        }
        //get required buffer size
        if(certificate != null) {
            {        szBf = 0;
                byte[][] tempVar4 = new byte[1][];
                system.fpc_initialize_array_dynarr(tempVar4,0);
                tempVar4[0] = bf;

                int[] tempVar5 = new int[1];
                tempVar5[0] = szBf;
                certificate.saveToBuffer(tempVar4, tempVar5);

                bf = tempVar4[0];
                szBf = tempVar5[0];
            }
            //allocate buffer
            bf = (byte[]) system.fpc_setlength_dynarr_generic(bf, new byte[szBf], false, true);
            //write the data
                    
            byte[][] tempVar6 = new byte[1][];
            system.fpc_initialize_array_dynarr(tempVar6,0);
            tempVar6[0] = bf;

            int[] tempVar7 = new int[1];
            tempVar7[0] = szBf;
            certificate.saveToBuffer(tempVar6, tempVar7);

            bf = tempVar6[0];
            szBf = tempVar7[0];
            //trim to the size actually written
            bf = (byte[]) system.fpc_setlength_dynarr_generic(bf, new byte[szBf], false, true);
            // At trace level the new certificate's bytes are dumped before being added.
            if(SBDumper.Dumper != null && SBDumper.Dumper.getLevel().fpcOrdinal() != 0)
            {
                SBDumper.Dumper.writeString(TSBDumperDetailLevel.ddlTrace, "LDAP", "SBLDAPCertStorage", "TElLDAPCertStorage", "ToAttribute", "NewCert Value:");
                SBDumper.Dumper.writeBinary(TSBDumperDetailLevel.ddlTrace, "LDAP", "SBLDAPCertStorage", "TElLDAPCertStorage", "ToAttribute", bf, 0, (bf != null) ? bf.length : 0);
            }
            result.add(bf);
        }
        return result;
    }

    /**
     * Fills the list from the server once. FLoaded is checked before taking the write lock as a
     * fast path, then checked again under the lock so a thread that waited for the lock does not
     * load a second time.
     */
    protected final void loadFromLDAP() {
        TElLDAPResponse response = null;
        int j = 0;
        int k = 0;
        TElLDAPMessage msg;
        TElLDAPSearchEntryMessage item;
        TElLDAPPartialAttribute attr;
        TElX509Certificate curCert;
        byte[] buf;

        if(FLDAPSClient == null)
            throw new EElLDAPCertStorageError("You must set LDAPSClient property first");
        if(FLoaded)
            return;
        FSharedResource.waitToWrite();
        if(FLoaded) {
            FSharedResource.done();
            return;
        }
        try {
            FLDAPSClient.bind();
            response = FLDAPSClient.search();
            //get certs
            if((response != null) && (response.getCount() > 0)) {
                // Only messages with code 100 are read; any other message in the response is
                // skipped.
                for(k = 0; k <= response.getCount() - 1; k++) {
                    msg = response.getMessage(k);
                            
                    //search result entry
                    if(msg.getCode() == 100)
                    {
                        item = (TElLDAPSearchEntryMessage)msg;
                        // The name with the binary option is preferred, and the plain name is
                        // tried only when it is absent.
                        attr = item.getAttributeByType("userCertificate;binary");
                                
                        if(attr == null)
                            attr = item.getAttributeByType("userCertificate");
                                
                        if(attr != null) {
                            for(j = 0; j <= attr.getCount() - 1; j++) {
                                buf = attr.getValue(j).getValue();
                                if(SBDumper.Dumper != null && SBDumper.Dumper.getLevel().fpcOrdinal() != 0)
                                {
                                    SBDumper.Dumper.writeString(TSBDumperDetailLevel.ddlTrace, "LDAP", "SBLDAPCertStorage", "TElLDAPCertStorage", "LoadFromLDAP", "Cert Value:");
                                    SBDumper.Dumper.writeBinary(TSBDumperDetailLevel.ddlTrace, "LDAP", "SBLDAPCertStorage", "TElLDAPCertStorage", "LoadFromLDAP", buf, 0, (buf != null) ? buf.length : 0);
                                }
                                curCert = new TElX509Certificate();
                                // A value that fails to parse is freed and skipped. If
                                // defaultExceptionHandler returns true, the exception propagates
                                // instead, ending the load, though the finally block still runs.
                                try {
                                    curCert.loadFromBuffer(buf, 0, (buf != null) ? buf.length : 0);
                                    FCertificateList.add_2(curCert);
                                } catch(Exception e) {
                                    if(SBBaseClasses.defaultExceptionHandler(e))
                                        throw e;
                                    Object[] tempVar = new Object[1];
                                    tempVar[0] = curCert;
                                    SBUtils.freeAndNil(tempVar);
                                    curCert = (TElX509Certificate) tempVar[0];
                                }
                            }
                        }
                    }
                }
            }
        } finally {
            // Marked loaded even when bind or search threw, so later calls do not retry and work
            // with whatever was added so far.
            FLoaded = true;
            Object[] tempVar1 = new Object[1];
            tempVar1[0] = response;
            SBUtils.freeAndNil(tempVar1);
            response = (TElLDAPResponse) tempVar1[0];
            FLDAPSClient.unbind();
            FSharedResource.done();
        }
    }

    @Override
	public int getCount() {
        int result = 0;
        try {
            loadFromLDAP();
        } catch(Exception e) {
            if(SBBaseClasses.defaultExceptionHandler(e))
                throw e;
        }
        FSharedResource.waitToRead();
        try {
            result = FCertificateList.getCount();
        } finally {
            FSharedResource.done();
        }
        return result;
    }
	
	public final void setLDAPSClient(TElLDAPSClient propValue) {
        FLDAPSClient = propValue;
    }

    @Override
	public TElX509Certificate getCertificate(int idx) {
        TElX509Certificate result = null;
        loadFromLDAP();
        FSharedResource.waitToRead();
        try {
            if((idx >= 0) && (FCertificateList.getCount() > idx)) {
                result = (TElX509Certificate) FCertificateList.getItem(idx);
            }
        } finally {
            FSharedResource.done();
        }
        return result;
    }
	
	public TElLDAPCertStorage(TObject owner) {
		super(owner);
		FCertificateList = new TSBObjectList();
	}
	
	public TElLDAPCertStorage() {
		this(null);
	}

    @Override
	public void Destroy() {
        TElX509Certificate curCert;
        FSharedResource.waitToWrite();
        try {
            while (FCertificateList.getCount() > 0) {
                curCert = (TElX509Certificate) FCertificateList.extract((TObject) FCertificateList.getItem(0));
                Object[] tempVar = new Object[1];
                tempVar[0] = curCert;
                SBUtils.freeAndNil(tempVar);
                curCert = (TElX509Certificate) tempVar[0];
            }
            Object[] tempVar1 = new Object[1];
            tempVar1[0] = FCertificateList;
            SBUtils.freeAndNil(tempVar1);
            FCertificateList = (TSBObjectList) tempVar1[0];
        } finally {
            FSharedResource.done();
        }
        String[] tempVar2 = new String[1];
        system.fpc_initialize_array_unicodestring(tempVar2, 0);
        tempVar2[0] = FCertAttributeName;
        SBUtils.releaseString(tempVar2);
        FCertAttributeName = tempVar2[0];
        super.Destroy();
    }

    @Override
	public TElCertificateValidityInfo validate(TElX509Certificate cert, boolean loadCRLs, Date at) {
        TElCertificateValidityInfo result = new TElCertificateValidityInfo();
        loadFromLDAP();
        result = super.validate(cert, loadCRLs, at);
        return result;
    }

    @Override
	public void add(TElX509Certificate certificate, boolean checkExisting) {
        TElLDAPPartialAttribute[] dataAdd = new TElLDAPPartialAttribute[0];
        int i = 0;
        TElX509Certificate curCert;
        boolean exist;
        loadFromLDAP();
        // One slot is enough, because the whole certificate set travels as a single attribute.
        dataAdd = (TElLDAPPartialAttribute[]) system.fpc_setlength_dynarr_generic(dataAdd, new TElLDAPPartialAttribute[1], false, true);
        FSharedResource.waitToWrite();
        try {
            exist = false;
            for(i = 0; i <= FCertificateList.getCount() - 1; i++) {
                curCert = (TElX509Certificate) FCertificateList.getItem(i);
                   
                if(certificate.equals(curCert)) {
                    exist = true;
                    break;
                }
            }
            if(!exist) {
                // The replace attribute holds every existing certificate plus the new one, so the
                // server keeps the full set and not just the addition.
                dataAdd[0] = toAttribute(certificate, TSBLDAPModifyOperation.moReplace);
                FLDAPSClient.bind();
                try {
                    FLDAPSClient.modify(FLDAPSClient.getBaseDN(), dataAdd);
                } catch(EElLDAPSClientError e) {
                    //no such object: the entry has to be added instead
                    if(e.getSupplErrorCode() == 32)
                        exist = true;
                    else
                        throw e;
                }
                // Here exist means the modify failed with code 32. The replace attribute is freed
                // and rebuilt with moNone for an add request carrying the same values.
                if(exist) {
                    {
                        Object[] tempVar1 = new Object[1];
                        tempVar1[0] = dataAdd[0];
                        SBUtils.freeAndNil(tempVar1);
                        dataAdd[0] = (TElLDAPPartialAttribute) tempVar1[0];
                    }
                    dataAdd[0] = toAttribute(certificate, TSBLDAPModifyOperation.moNone);
                    FLDAPSClient.add(FLDAPSClient.getBaseDN(), dataAdd);
                }
                // The caller's certificate object is listed only after the server write succeeded.
                // Any other modify error, or a failed add, propagates before this point.
                // FRebuildChains marks the chains as stale.
                FCertificateList.add_2(certificate);
                FRebuildChains = true;
            }
        } finally {
            {
                // The attribute is freed, the client unbound and the lock released whether or not
                // a write was sent.
                Object[] tempVar2 = new Object[1];
                tempVar2[0] = dataAdd[0];
                SBUtils.freeAndNil(tempVar2);
                dataAdd[0] = (TElLDAPPartialAttribute) tempVar2[0];
            }
            FLDAPSClient.unbind();
            FSharedResource.done();
        }
    }
	
    @Override
	public void remove(int certificateIndex) {
        TElLDAPPartialAttribute[] data = new TElLDAPPartialAttribute[0];
        TElX509Certificate curCert;
        loadFromLDAP();
        data = (TElLDAPPartialAttribute[]) system.fpc_setlength_dynarr_generic(data, new TElLDAPPartialAttribute[1], false, true);
        FSharedResource.waitToWrite();
        try {
            if((certificateIndex >= 0) && (FCertificateList.getCount() > certificateIndex)) {
                curCert = (TElX509Certificate) FCertificateList.getItem(certificateIndex);
                FCertificateList.remove(curCert);
                data[0] = toAttribute(null, TSBLDAPModifyOperation.moReplace);
                FLDAPSClient.bind();
                FLDAPSClient.modify(FLDAPSClient.getBaseDN(), data);
                FRebuildChains = true;
            }
        } finally {
            {
                Object[] tempVar1 = new Object[1];
                tempVar1[0] = data[0];
                SBUtils.freeAndNil(tempVar1);
                data[0] = (TElLDAPPartialAttribute) tempVar1[0];
            }
            FLDAPSClient.unbind();
            FSharedResource.done();
        }
    }

    public TElLDAPSClient getLDAPSClient() {
        return FLDAPSClient;
    }

    public String getCertAttributeName() {
        String result = "";
        result = FCertAttributeName;
        return result;
    }

    /**
     * Affects only later writes through toAttribute, not which attribute loading reads.
     */
    public void setCertAttributeName(String propValue) {
        FCertAttributeName = propValue;
    }

    /**
     * Adds no behaviour of its own and returns the base class answer.
     */
    public static boolean isReadOnly__fpcvirtualclassmethod__(Class clazz) {
        boolean result = TElCustomCertStorage.isReadOnly__fpcvirtualclassmethod__(clazz);
        return result;
    }

    public static boolean isReadOnly(Class clazz)
    {
        return TElCustomCertStorage.isReadOnly(clazz);
    }

    /**
     * Runs the empty typed-constant helper once when the class is initialised.
     */
    static
    {
        fpc_init_typed_consts_helper();
    };

    public static void fpc_init_typed_consts_helper()
    {}

}
