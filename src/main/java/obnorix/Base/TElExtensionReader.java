package obnorix.Base;

import org.freepascal.rtl.AnsistringClass;
import org.freepascal.rtl.TObject;

public class TElExtensionReader extends TObject  {
   TElCertificateExtensions FCertificateExtensions;
   boolean FStrictMode;

  static {
    fpc_init_typed_consts_helper();
  }

  public TElExtensionReader(TElCertificateExtensions aCertificateExtensions, boolean aStrictMode)  {
    super();

    FCertificateExtensions = aCertificateExtensions;
    FStrictMode = aStrictMode;
  }

  public final void  parseExtension(byte[] oid, boolean isCritical, byte[] value) {
    TElCustomExtension Extension = null;

    if ((SBUtils.compareContent(oid, TByteArrayConst.assign_2(SBX509Ext.SB_CERT_OID_BASIC_CONSTRAINTS))) || (SBUtils.compareContent(oid, SBUtils.createByteArrayConst(AnsistringClass.CreateFromLiteralStringBytes("U\u001D\n", (short) 0))))) {
      Extension = FCertificateExtensions.getBasicConstraints();
      FCertificateExtensions.setIncluded(FCertificateExtensions.getIncluded() | 0x100);
    } else if ((SBUtils.compareContent(oid, TByteArrayConst.assign_2(SBX509Ext.SB_CERT_OID_AUTHORITY_KEY_IDENTIFIER))) || (SBUtils.compareContent(oid, SBUtils.createByteArrayConst(AnsistringClass.CreateFromLiteralStringBytes("U\u001D\u0001", (short) 0))))) {
      Extension = FCertificateExtensions.getAuthorityKeyIdentifier();
      FCertificateExtensions.setIncluded(FCertificateExtensions.getIncluded() | 1);

      if (FStrictMode && isCritical)
        /*raise*/throw new EElCertificateError("Non-critical extension is marked as critical");
    } else if (SBUtils.compareContent(oid, TByteArrayConst.assign_2(SBX509Ext.SB_CERT_OID_SUBJECT_KEY_IDENTIFIER))) {
      Extension = FCertificateExtensions.getSubjectKeyIdentifier();
      FCertificateExtensions.setIncluded(FCertificateExtensions.getIncluded() | 2);

      if (FStrictMode && isCritical)
        /*raise*/throw new EElCertificateError("Non-critical extension is marked as critical");
    } else if (SBUtils.compareContent(oid, TByteArrayConst.assign_2(SBX509Ext.SB_CERT_OID_KEY_USAGE))) {
      Extension = FCertificateExtensions.getKeyUsage();
      FCertificateExtensions.setIncluded(FCertificateExtensions.getIncluded() | 4);
    } else if (SBUtils.compareContent(oid, TByteArrayConst.assign_2(SBX509Ext.SB_CERT_OID_PRIVATE_KEY_USAGE_PERIOD))) {
      Extension = FCertificateExtensions.getPrivateKeyUsagePeriod();
      FCertificateExtensions.setIncluded(FCertificateExtensions.getIncluded() | 8);
    } else if (SBUtils.compareContent(oid, TByteArrayConst.assign_2(SBX509Ext.SB_CERT_OID_CERTIFICATE_POLICIES))) {
      Extension = FCertificateExtensions.getCertificatePolicies();
      FCertificateExtensions.setIncluded(FCertificateExtensions.getIncluded() | 0x10);
    } else if (SBUtils.compareContent(oid, TByteArrayConst.assign_2(SBX509Ext.SB_CERT_OID_POLICY_MAPPINGS))) {
      Extension = FCertificateExtensions.getPolicyMappings();
      FCertificateExtensions.setIncluded(FCertificateExtensions.getIncluded() | 0x20);

      if (FStrictMode && isCritical)
        /*raise*/throw new EElCertificateError("Non-critical extension is marked as critical");
    } else if (SBUtils.compareContent(oid, TByteArrayConst.assign_2(SBX509Ext.SB_CERT_OID_POLICY_CONSTRAINTS))) {
      Extension = FCertificateExtensions.getPolicyConstraints();
      FCertificateExtensions.setIncluded(FCertificateExtensions.getIncluded() | 0x400);
    } else if (SBUtils.compareContent(oid, TByteArrayConst.assign_2(SBX509Ext.SB_CERT_OID_EXTENDED_KEY_USAGE))) {
      Extension = FCertificateExtensions.getExtendedKeyUsage();
      FCertificateExtensions.setIncluded(FCertificateExtensions.getIncluded() | 0x800);
    } else if (SBUtils.compareContent(oid, TByteArrayConst.assign_2(SBX509Ext.SB_CERT_OID_AUTHORITY_INFORMATION_ACCESS))) {
      Extension = FCertificateExtensions.getAuthorityInformationAccess();
      FCertificateExtensions.setIncluded(FCertificateExtensions.getIncluded() | 0x2000);

      if (FStrictMode && isCritical)
        /*raise*/throw new EElCertificateError("Non-critical extension is marked as critical");
    } else if (SBUtils.compareContent(oid, TByteArrayConst.assign_2(SBX509Ext.SB_CERT_OID_NAME_CONSTRAINTS))) {
      Extension = FCertificateExtensions.getNameConstraints();
      FCertificateExtensions.setIncluded(FCertificateExtensions.getIncluded() | 0x200);
    } else if (SBUtils.compareContent(oid, TByteArrayConst.assign_2(SBX509Ext.SB_CERT_OID_CRL_DISTRIBUTION_POINTS))) {
      Extension = FCertificateExtensions.getCRLDistributionPoints();
      FCertificateExtensions.setIncluded(FCertificateExtensions.getIncluded() | 0x1000);
    } else if (SBUtils.compareContent(oid, TByteArrayConst.assign_2(SBX509Ext.SB_CERT_OID_ISSUER_ALTERNATIVE_NAME))) {
      Extension = FCertificateExtensions.getIssuerAlternativeName();
      FCertificateExtensions.setIncluded(FCertificateExtensions.getIncluded() | 0x80);
    } else if (SBUtils.compareContent(oid, TByteArrayConst.assign_2(SBX509Ext.SB_CERT_OID_SUBJECT_ALTERNATIVE_NAME))) {
      Extension = FCertificateExtensions.getSubjectAlternativeName();
      FCertificateExtensions.setIncluded(FCertificateExtensions.getIncluded() | 0x40);
    } else if (SBUtils.compareContent(oid, TByteArrayConst.assign_2(SBX509Ext.SB_CERT_OID_NETSCAPE_CERT_TYPE))) {
      Extension = FCertificateExtensions.getNetscapeCertType();
      FCertificateExtensions.setIncluded(FCertificateExtensions.getIncluded() | 0x4000);
    } else if (SBUtils.compareContent(oid, TByteArrayConst.assign_2(SBX509Ext.SB_CERT_OID_NETSCAPE_BASE_URL))) {
      Extension = FCertificateExtensions.getNetscapeBaseURL();
      FCertificateExtensions.setIncluded(FCertificateExtensions.getIncluded() | 0x8000);
    } else if (SBUtils.compareContent(oid, TByteArrayConst.assign_2(SBX509Ext.SB_CERT_OID_NETSCAPE_REVOKE_URL))) {
      Extension = FCertificateExtensions.getNetscapeRevokeURL();
      FCertificateExtensions.setIncluded(FCertificateExtensions.getIncluded() | 0x10000);
    } else if (SBUtils.compareContent(oid, TByteArrayConst.assign_2(SBX509Ext.SB_CERT_OID_NETSCAPE_CA_REVOKE_URL))) {
      Extension = FCertificateExtensions.getNetscapeCARevokeURL();
      FCertificateExtensions.setIncluded(FCertificateExtensions.getIncluded() | 0x20000);
    } else if (SBUtils.compareContent(oid, TByteArrayConst.assign_2(SBX509Ext.SB_CERT_OID_NETSCAPE_RENEWAL_URL))) {
      Extension = FCertificateExtensions.getNetscapeRenewalURL();
      FCertificateExtensions.setIncluded(FCertificateExtensions.getIncluded() | 0x40000);
    } else if (SBUtils.compareContent(oid, TByteArrayConst.assign_2(SBX509Ext.SB_CERT_OID_NETSCAPE_CA_POLICY))) {
      Extension = FCertificateExtensions.getNetscapeCAPolicy();
      FCertificateExtensions.setIncluded(FCertificateExtensions.getIncluded() | 0x80000);
    } else if (SBUtils.compareContent(oid, TByteArrayConst.assign_2(SBX509Ext.SB_CERT_OID_NETSCAPE_SERVER_NAME))) {
      Extension = FCertificateExtensions.getNetscapeServerName();
      FCertificateExtensions.setIncluded(FCertificateExtensions.getIncluded() | 0x100000);
    } else if (SBUtils.compareContent(oid, TByteArrayConst.assign_2(SBX509Ext.SB_CERT_OID_NETSCAPE_COMMENT))) {
      Extension = FCertificateExtensions.getNetscapeComment();
      FCertificateExtensions.setIncluded(FCertificateExtensions.getIncluded() | 0x200000);
    } else if (SBUtils.compareContent(oid, TByteArrayConst.assign_2(SBConstants.SB_CERT_OID_COMMON_NAME))) {
      Extension = FCertificateExtensions.getCommonName();
      FCertificateExtensions.setIncluded(FCertificateExtensions.getIncluded() | 0x400000);
    } else if (SBUtils.compareContent(oid, TByteArrayConst.assign_2(SBX509Ext.SB_CERT_OID_SUBJECT_DIRECTORY_ATTRIBUTES))) {
      Extension = FCertificateExtensions.getSubjectDirectoryAttributes();
      FCertificateExtensions.setIncluded(FCertificateExtensions.getIncluded() | 0x800000);
    } else if (SBUtils.compareContent(oid, TByteArrayConst.assign_2(SBX509Ext.SB_CERT_OID_OCSP_NO_CHECK))) {
      Extension = FCertificateExtensions.getOCSPNoCheck();
      FCertificateExtensions.setIncluded(FCertificateExtensions.getIncluded() | 0x1000000);
    } else {
      Extension =  new TElCustomExtension();
      FCertificateExtensions.FOtherList.add_2(Extension);
    }

    if (Extension != null) {
      Extension.setCritical(isCritical);
      try {
        Extension.setValue(value);
      } catch (Exception ee){
          if (SBBaseClasses.defaultExceptionHandler(ee))
              /*raise*/throw ee;
        if (isCritical && FStrictMode)
          /*raise*/throw ee;
      }
      Extension.setOID(oid);
    }
  }

  public TElCertificateExtensions getExtensions() {
    TElCertificateExtensions result = null;
    result = FCertificateExtensions;
    return result;
  }

  public TElExtensionReader() {
  }

  public static void fpc_init_typed_consts_helper() {
  }
}
