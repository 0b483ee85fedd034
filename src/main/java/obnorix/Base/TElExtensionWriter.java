package obnorix.Base;

import org.freepascal.rtl.AnsistringClass;
import org.freepascal.rtl.TObject;
import org.freepascal.rtl.system;

public class TElExtensionWriter extends TObject {
    TElCertificateExtensions FCertificateExtensions;
    boolean FUseA3Prefix;
    boolean FSaveDefaultASN1Tags;
    public TElExtensionWriter(TElCertificateExtensions ACertificateExtensions, boolean AUseA3Prefix) {
        FCertificateExtensions = ACertificateExtensions;
        this.FUseA3Prefix = AUseA3Prefix;
        FSaveDefaultASN1Tags = false;
    }

    public final byte[] writeExtensions() {
        byte[] result = new byte[0];
        TElByteArrayList Exts;
        int Index = 0;
        Exts = new TElByteArrayList();
        try
        {
            if ((FCertificateExtensions.getIncluded() & 1) == 1)
                Exts.add(writeExtensionAuthorityKeyIdentifier());
            if ((FCertificateExtensions.getIncluded() & 2) == 2)
                Exts.add(writeExtensionSubjectKeyIdentifier());
            if ((FCertificateExtensions.getIncluded() & 0x100) == 0x100)
                Exts.add(writeExtensionBasicConstraints());
            if ((FCertificateExtensions.getIncluded() & 4) == 4)
                Exts.add(writeExtensionKeyUsage());
            if ((FCertificateExtensions.getIncluded() & 8) == 8)
                Exts.add(writeExtensionPrivateKeyUsagePeriod());
            if ((FCertificateExtensions.getIncluded() & 0x10) == 0x10)
                Exts.add(writeExtensionCertificatePolicies());
            if ((FCertificateExtensions.getIncluded() & 0x20) == 0x20)
                Exts.add(writeExtensionPolicyMappings());
            if ((FCertificateExtensions.getIncluded() & 0x40) == 0x40)
                Exts.add(writeExtensionSubjectAltName());
            if ((FCertificateExtensions.getIncluded() & 0x80) == 0x80)
                Exts.add(writeExtensionIssuerAltName());
            if ((FCertificateExtensions.getIncluded() & 0x200) == 0x200)
                Exts.add(writeExtensionNameConstraints());
            if ((FCertificateExtensions.getIncluded() & 0x400) == 0x400)
                Exts.add(writeExtensionPolicyConstraints());
            if ((FCertificateExtensions.getIncluded() & 0x800) == 0x800)
                Exts.add(writeExtensionExtendedKeyUsage());
            if ((FCertificateExtensions.getIncluded() & 0x1000) == 0x1000)
                Exts.add(writeExtensionCRLDistributionPoints());
            if ((FCertificateExtensions.getIncluded() & 0x2000) == 0x2000)
                Exts.add(writeExtensionAuthorityInformationAccess());
            if ((FCertificateExtensions.getIncluded() & 0x4000) == 0x4000)
                Exts.add(writeExtensionNetscapeCertType());
            if ((FCertificateExtensions.getIncluded() & 0x8000) == 0x8000)
                Exts.add(writeExtensionNetscapeString(TByteArrayConst.assign(SBX509Ext.SB_CERT_OID_NETSCAPE_BASE_URL), getExtensions().getNetscapeBaseURL().getContent()));
            if ((FCertificateExtensions.getIncluded() & 0x10000) == 0x10000)
                Exts.add(writeExtensionNetscapeString(TByteArrayConst.assign(SBX509Ext.SB_CERT_OID_NETSCAPE_REVOKE_URL), getExtensions().getNetscapeRevokeURL().getContent()));
            if ((FCertificateExtensions.getIncluded() & 0x20000) == 0x20000)
                Exts.add(writeExtensionNetscapeString(TByteArrayConst.assign(SBX509Ext.SB_CERT_OID_NETSCAPE_CA_REVOKE_URL), getExtensions().getNetscapeCARevokeURL().getContent()));
            if ((FCertificateExtensions.getIncluded() & 0x40000) == 0x40000)
                Exts.add(writeExtensionNetscapeString(TByteArrayConst.assign(SBX509Ext.SB_CERT_OID_NETSCAPE_RENEWAL_URL), getExtensions().getNetscapeRenewalURL().getContent()));
            if ((FCertificateExtensions.getIncluded() & 0x80000) == 0x80000)
                Exts.add(writeExtensionNetscapeString(TByteArrayConst.assign(SBX509Ext.SB_CERT_OID_NETSCAPE_CA_POLICY), getExtensions().getNetscapeCAPolicy().getContent()));
            if ((FCertificateExtensions.getIncluded() & 0x100000) == 0x100000)
                Exts.add(writeExtensionNetscapeString(TByteArrayConst.assign(SBX509Ext.SB_CERT_OID_NETSCAPE_SERVER_NAME), getExtensions().getNetscapeServerName().getContent()));
            if ((FCertificateExtensions.getIncluded() & 0x200000) == 0x200000)
                Exts.add(writeExtensionNetscapeString(TByteArrayConst.assign(SBX509Ext.SB_CERT_OID_NETSCAPE_COMMENT), getExtensions().getNetscapeComment().getContent()));
            if ((FCertificateExtensions.getIncluded() & 0x400000) == 0x400000)
                Exts.add(writeExtension(TByteArrayConst.assign(SBConstants.SB_CERT_OID_COMMON_NAME), false, SBASN1.writePrintableString(getExtensions().getCommonName().getContent())));
            if (((FCertificateExtensions.getIncluded() & 0x800000) == 0x800000) && (FCertificateExtensions.getSubjectDirectoryAttributes().getAttributes().getCount() > 0))
                Exts.add(writeExtensionSubjectDirectoryAttributes());
            for (Index = 0; Index <= FCertificateExtensions.getOtherCount() - 1; Index++)
                Exts.add(writeExtension(FCertificateExtensions.getOtherExtension(Index).getOID(), FCertificateExtensions.getOtherExtension(Index).getCritical(), FCertificateExtensions.getOtherExtension(Index).getValue()));
            result = SBASN1.writeListSequence(Exts);
            if (FUseA3Prefix)
                result = SBUtils.sbConcatArrays((byte)0xA3, SBASN1.writeSize(result != null ? result.length : 0), result);
        }
        finally
        {
            SBUtils.freeAndNil(new Object[] { Exts });
        }
        return result;
    }

    public final byte[] writeExtension(byte[] OID, boolean Critical, byte[] OctetString) {
        byte[] result = new byte[0];
        byte[][] ExtChildren = new byte[3][];
        system.fpc_initialize_array_dynarr(ExtChildren, 0);
        ExtChildren[0] = SBASN1.writeOID(OID);
        // the default (non-critical) flag is omitted unless default tags are requested
        if (FSaveDefaultASN1Tags || Critical)
            ExtChildren[1] = SBASN1.writeBoolean(Critical);
        ExtChildren[2] = SBASN1.writeOctetString(OctetString);
        result = SBASN1.writeArraySequence(ExtChildren);
        return result;
    }

    public final byte[] writeExtensionBasicConstraints() {
        byte[] result = new byte[0];
        byte[][] ExtChildren = new byte[0][];
        byte[][] Resized;
        int PathLen = 0;
        if (FSaveDefaultASN1Tags || FCertificateExtensions.getBasicConstraints().getCA())
        {
            Resized = new byte[1][];
            system.fpc_initialize_array_dynarr(Resized, 0);
            ExtChildren = (byte[][]) system.fpc_setlength_dynarr_generic(ExtChildren, Resized, false, true);
            ExtChildren[0] = SBASN1.writeBoolean(FCertificateExtensions.getBasicConstraints().getCA());
            if (FCertificateExtensions.getBasicConstraints().getPathLenConstraint() >= 0)
            {
                PathLen = FCertificateExtensions.getBasicConstraints().getPathLenConstraint();
                Resized = new byte[2][];
                system.fpc_initialize_array_dynarr(Resized, 0);
                ExtChildren = (byte[][]) system.fpc_setlength_dynarr_generic(ExtChildren, Resized, false, true);
                ExtChildren[1] = SBASN1.writeInteger(SBUtils.swapSomeInt(PathLen), (byte) 2);
            }
        }
        result = writeExtension(TByteArrayConst.assign(SBX509Ext.SB_CERT_OID_BASIC_CONSTRAINTS), FCertificateExtensions.getBasicConstraints().getCritical(), SBASN1.writeArraySequence(ExtChildren));
        return result;
    }

    public final byte[] writeExtensionKeyUsage() {
        byte[] result = new byte[0];
        byte b1 = 0;
        byte b2 = 0;
        byte[] Bits;
        if (FCertificateExtensions.getKeyUsage().getDigitalSignature())
            b1 |= 0x80;
        if (FCertificateExtensions.getKeyUsage().getNonRepudiation())
            b1 |= 0x40;
        if (FCertificateExtensions.getKeyUsage().getKeyEncipherment())
            b1 |= 0x20;
        if (FCertificateExtensions.getKeyUsage().getDataEncipherment())
            b1 |= 0x10;
        if (FCertificateExtensions.getKeyUsage().getKeyAgreement())
            b1 |= 8;
        if (FCertificateExtensions.getKeyUsage().getKeyCertSign())
            b1 |= 4;
        if (FCertificateExtensions.getKeyUsage().getCRLSign())
            b1 |= 2;
        if (FCertificateExtensions.getKeyUsage().getEncipherOnly())
            b1 |= 1;
        if (FCertificateExtensions.getKeyUsage().getDecipherOnly())
            b2 |= 0x80;
        Bits = new byte[2];
        Bits[0] = b1;
        Bits[1] = b2;
        result = writeExtension(TByteArrayConst.assign(SBX509Ext.SB_CERT_OID_KEY_USAGE), FCertificateExtensions.getKeyUsage().getCritical(), SBASN1.writeBitString(Bits));
        return result;
    }

    public final byte[] writeExtensionPrivateKeyUsagePeriod() {
        byte[] result = new byte[0];
        byte[][] ExtChildren = new byte[2][];
        system.fpc_initialize_array_dynarr(ExtChildren, 0);
        // times are written as GeneralizedTime and retagged as [0] and [1]
        ExtChildren[0] = SBASN1.writeGeneralizedTime(FCertificateExtensions.getPrivateKeyUsagePeriod().getNotBefore());
        ExtChildren[0][0] = (byte) 0x80;
        ExtChildren[1] = SBASN1.writeGeneralizedTime(FCertificateExtensions.getPrivateKeyUsagePeriod().getNotAfter());
        ExtChildren[1][0] = (byte) 0x81;
        result = writeExtension(TByteArrayConst.assign(SBX509Ext.SB_CERT_OID_PRIVATE_KEY_USAGE_PERIOD), FCertificateExtensions.getPrivateKeyUsagePeriod().getCritical(), SBASN1.writeArraySequence(ExtChildren));
        {
            byte[][] Ref0 = new byte[][] { ExtChildren[0] };
            byte[][] Ref1 = new byte[][] { ExtChildren[1] };
            SBUtils.releaseArrays(Ref0, Ref1);
            ExtChildren[0] = Ref0[0];
            ExtChildren[1] = Ref1[0];
        }
        return result;
    }

    public final byte[] writeExtensionSubjectAltName() {
        byte[] result = new byte[0];
        TElASN1ConstrainedTag Tag;
        byte[] Enc = new byte[0];
        int EncSize = 0;
        Tag = TElASN1ConstrainedTag.createInstance();
        try
        {
            FCertificateExtensions.getSubjectAlternativeName().getContent().saveToTag(Tag);
            // the first call obtains the required size, the second fills the buffer
            byte[][] EncRef = new byte[][] { Enc };
            int[] EncSizeRef = new int[] { EncSize };
            Tag.saveToBuffer(EncRef, EncSizeRef);
            EncSize = EncSizeRef[0];
            EncRef[0] = (byte[]) system.fpc_setlength_dynarr_generic(EncRef[0], new byte[EncSize], false, true);
            Tag.saveToBuffer(EncRef, EncSizeRef);
            Enc = (byte[]) system.fpc_setlength_dynarr_generic(EncRef[0], new byte[EncSizeRef[0]], false, true);
        }
        finally
        {
            SBUtils.freeAndNil(new Object[] { Tag });
        }
        result = writeExtension(TByteArrayConst.assign(SBX509Ext.SB_CERT_OID_SUBJECT_ALTERNATIVE_NAME), FCertificateExtensions.getSubjectAlternativeName().getCritical(), Enc);
        {
            byte[][] EncRef = new byte[][] { Enc };
            SBUtils.releaseArray(EncRef);
            Enc = EncRef[0];
        }
        return result;
    }

    public final byte[] writeExtensionIssuerAltName() {
        byte[] result = new byte[0];
        byte[] Enc = new byte[0];
        int EncSize = 0;
        TElASN1ConstrainedTag Tag = TElASN1ConstrainedTag.createInstance();
        try
        {
            FCertificateExtensions.getIssuerAlternativeName().getContent().saveToTag(Tag);
            byte[][] EncRef = new byte[][] { Enc };
            int[] EncSizeRef = new int[] { EncSize };
            Tag.saveToBuffer(EncRef, EncSizeRef);
            EncSize = EncSizeRef[0];
            EncRef[0] = (byte[]) system.fpc_setlength_dynarr_generic(EncRef[0], new byte[EncSize], false, true);
            Tag.saveToBuffer(EncRef, EncSizeRef);
            Enc = (byte[]) system.fpc_setlength_dynarr_generic(EncRef[0], new byte[EncSizeRef[0]], false, true);
        }
        finally
        {
            SBUtils.freeAndNil(new Object[] { Tag });
        }
        result = writeExtension(TByteArrayConst.assign(SBX509Ext.SB_CERT_OID_ISSUER_ALTERNATIVE_NAME), FCertificateExtensions.getIssuerAlternativeName().getCritical(), Enc);
        {
            byte[][] EncRef = new byte[][] { Enc };
            SBUtils.releaseArray(EncRef);
            Enc = EncRef[0];
        }
        return result;
    }

    public final byte[] writeExtensionExtendedKeyUsage() {
        byte[] result = new byte[0];
        TElByteArrayList Items;
        int Index = 0;
        Items = new TElByteArrayList();
        try
        {
            if (FCertificateExtensions.getExtendedKeyUsage().getServerAuthentication())
            {
                Items.add(SBASN1.writeOID(SBUtils.createByteArrayConst(AnsistringClass.CreateFromLiteralStringBytes("\u002b\u0006\u0001\u0005\u0005\u0007\u0003\u0001", (short) 0))));
            }
            if (FCertificateExtensions.getExtendedKeyUsage().getClientAuthentication())
            {
                Items.add(SBASN1.writeOID(SBUtils.createByteArrayConst(AnsistringClass.CreateFromLiteralStringBytes("\u002b\u0006\u0001\u0005\u0005\u0007\u0003\u0002", (short) 0))));
            }
            if (FCertificateExtensions.getExtendedKeyUsage().getCodeSigning())
            {
                Items.add(SBASN1.writeOID(SBUtils.createByteArrayConst(AnsistringClass.CreateFromLiteralStringBytes("\u002b\u0006\u0001\u0005\u0005\u0007\u0003\u0003", (short) 0))));
            }
            if (FCertificateExtensions.getExtendedKeyUsage().getEmailProtection())
            {
                Items.add(SBASN1.writeOID(SBUtils.createByteArrayConst(AnsistringClass.CreateFromLiteralStringBytes("\u002b\u0006\u0001\u0005\u0005\u0007\u0003\u0004", (short) 0))));
            }
            if (FCertificateExtensions.getExtendedKeyUsage().getTimeStamping())
            {
                Items.add(SBASN1.writeOID(SBUtils.createByteArrayConst(AnsistringClass.CreateFromLiteralStringBytes("\u002b\u0006\u0001\u0005\u0005\u0007\u0003\u0008", (short) 0))));
            }
            if (FCertificateExtensions.getExtendedKeyUsage().getOCSPSigning())
            {
                Items.add(SBASN1.writeOID(SBUtils.createByteArrayConst(AnsistringClass.CreateFromLiteralStringBytes("\u002b\u0006\u0001\u0005\u0005\u0007\u0003\u0009", (short) 0))));
            }
            if (FCertificateExtensions.getExtendedKeyUsage().getSmartCardLogon())
            {
                Items.add(SBASN1.writeOID(TByteArrayConst.assign(SBConstants.SB_OID_SMART_CARD_LOGON)));
            }
            if (FCertificateExtensions.getExtendedKeyUsage().getKeyPurposeClientAuth())
            {
                Items.add(SBASN1.writeOID(TByteArrayConst.assign(SBConstants.SB_OID_KEY_PURPOSE_CLIENT_AUTH)));
            }
            if (FCertificateExtensions.getExtendedKeyUsage().getKeyPurposeKDC())
            {
                Items.add(SBASN1.writeOID(TByteArrayConst.assign(SBConstants.SB_OID_KEY_PURPOSE_KDC)));
            }
            for (Index = 0; Index <= FCertificateExtensions.getExtendedKeyUsage().getCustomUsageCount() - 1; Index++)
                Items.add(SBASN1.writeOID(FCertificateExtensions.getExtendedKeyUsage().getCustomUsage(Index)));
            result = writeExtension(TByteArrayConst.assign(SBX509Ext.SB_CERT_OID_EXTENDED_KEY_USAGE), FCertificateExtensions.getExtendedKeyUsage().getCritical(), SBASN1.writeListSequence(Items));
        }
        finally
        {
            SBUtils.freeAndNil(new Object[] { Items });
        }
        return result;
    }

    public final byte[] writeExtensionPolicyMappings() {
        byte[] result = new byte[0];
        byte[][] ExtChildren;
        byte[][] Arcs;
        int Index = 0;
        ExtChildren = new byte[FCertificateExtensions.getPolicyMappings().getCount()][];
        system.fpc_initialize_array_dynarr(ExtChildren, 0);
        Arcs = new byte[2][];
        system.fpc_initialize_array_dynarr(Arcs, 0);
        for (Index = 0; Index <= FCertificateExtensions.getPolicyMappings().getCount() - 1; Index++)
        {
            Arcs[0] = SBASN1.writeOID(FCertificateExtensions.getPolicyMappings().getPolicy(Index).getIssuerDomainPolicy());
            Arcs[1] = SBASN1.writeOID(FCertificateExtensions.getPolicyMappings().getPolicy(Index).getSubjectDomainPolicy());
            ExtChildren[Index] = SBASN1.writeArraySequence(Arcs);
        }
        result = writeExtension(TByteArrayConst.assign(SBX509Ext.SB_CERT_OID_POLICY_MAPPINGS), FCertificateExtensions.getPolicyMappings().getCritical(), SBASN1.writeArraySequence(ExtChildren));
        {
            byte[][] Ref0 = new byte[][] { Arcs[0] };
            byte[][] Ref1 = new byte[][] { Arcs[1] };
            SBUtils.releaseArrays(Ref0, Ref1);
            Arcs[0] = Ref0[0];
            Arcs[1] = Ref1[0];
        }
        return result;
    }

    public final byte[] writeExtensionNameConstraints() {
        byte[] result = new byte[0];
        byte[][] ExtChildren;
        byte[][] Subtree;
        byte[][] Trees;
        byte[][] Resized;
        byte[] GN = new byte[0];
        TElASN1SimpleTag Tag;
        TElGeneralName GenName;
        int Index1 = 0;
        Subtree = new byte[3][];
        system.fpc_initialize_array_dynarr(Subtree, 0);
        ExtChildren = new byte[FCertificateExtensions.getNameConstraints().getPermittedCount()][];
        system.fpc_initialize_array_dynarr(ExtChildren, 0);
        Trees = new byte[2][];
        system.fpc_initialize_array_dynarr(Trees, 0);
        for (Index1 = 0; Index1 <= FCertificateExtensions.getNameConstraints().getPermittedCount() - 1; Index1++)
        {
            GenName = FCertificateExtensions.getNameConstraints().getPermittedSubtree(Index1).getBase();
            Tag = TElASN1SimpleTag.createInstance();
            try
            {
                GenName.saveToTag(Tag);
                byte[][] GNRef = new byte[][] { GN };
                int[] SizeRef = new int[] { 0 };
                Tag.saveToBuffer(GNRef, SizeRef);
                GNRef[0] = (byte[]) system.fpc_setlength_dynarr_generic(GNRef[0], new byte[SizeRef[0]], false, true);
                Tag.saveToBuffer(GNRef, SizeRef);
                Subtree[0] = (byte[]) system.fpc_setlength_dynarr_generic(GNRef[0], new byte[SizeRef[0]], false, true);
            }
            finally
            {
                SBUtils.freeAndNil(new Object[] { Tag });
            }
            Subtree[1] = SBASN1.writeInteger(FCertificateExtensions.getNameConstraints().getPermittedSubtree(Index1).getMinimum(), (byte) 2);
            Subtree[1][0] = (byte) 0x80;
            GN = SBASN1.writeInteger(FCertificateExtensions.getNameConstraints().getPermittedSubtree(Index1).getMaximum(), (byte) 2);
            GN[0] = (byte) 0x81;
            Subtree[2] = GN;
            ExtChildren[Index1] = SBASN1.writeArraySequence(Subtree);
        }
        GN = SBASN1.writeArraySequence(ExtChildren);
        GN[0] = (byte) 0xA0;
        Trees[0] = GN;
        Resized = new byte[FCertificateExtensions.getNameConstraints().getExcludedCount()][];
        system.fpc_initialize_array_dynarr(Resized, 0);
        ExtChildren = (byte[][]) system.fpc_setlength_dynarr_generic(ExtChildren, Resized, false, true);
        for (Index1 = 0; Index1 <= FCertificateExtensions.getNameConstraints().getExcludedCount() - 1; Index1++)
        {
            GenName = FCertificateExtensions.getNameConstraints().getExcludedSubtree(Index1).getBase();
            Tag = TElASN1SimpleTag.createInstance();
            try
            {
                GenName.saveToTag(Tag);
                byte[][] GNRef = new byte[][] { GN };
                int[] SizeRef = new int[] { 0 };
                Tag.saveToBuffer(GNRef, SizeRef);
                GNRef[0] = (byte[]) system.fpc_setlength_dynarr_generic(GNRef[0], new byte[SizeRef[0]], false, true);
                Tag.saveToBuffer(GNRef, SizeRef);
                Subtree[0] = (byte[]) system.fpc_setlength_dynarr_generic(GNRef[0], new byte[SizeRef[0]], false, true);
            }
            finally
            {
                SBUtils.freeAndNil(new Object[] { Tag });
            }
            Subtree[1] = SBASN1.writeInteger(FCertificateExtensions.getNameConstraints().getExcludedSubtree(Index1).getMinimum(), (byte) 2);
            Subtree[1][0] = (byte) 0x80;
            GN = SBASN1.writeInteger(FCertificateExtensions.getNameConstraints().getExcludedSubtree(Index1).getMaximum(), (byte) 2);
            GN[0] = (byte) 0x81;
            Subtree[2] = GN;
            ExtChildren[Index1] = SBASN1.writeArraySequence(Subtree);
        }
        GN = SBASN1.writeArraySequence(ExtChildren);
        GN[0] = (byte) 0xA1;
        Trees[1] = GN;
        result = writeExtension(TByteArrayConst.assign(SBX509Ext.SB_CERT_OID_NAME_CONSTRAINTS), FCertificateExtensions.getNameConstraints().getCritical(), SBASN1.writeArraySequence(Trees));
        {
            byte[][] Ref0 = new byte[][] { Subtree[0] };
            byte[][] Ref1 = new byte[][] { Subtree[1] };
            byte[][] Ref2 = new byte[][] { Subtree[2] };
            SBUtils.releaseArrays(Ref0, Ref1, Ref2);
            Subtree[0] = Ref0[0];
            Subtree[1] = Ref1[0];
            Subtree[2] = Ref2[0];
        }
        {
            byte[][] Ref0 = new byte[][] { Trees[0] };
            byte[][] Ref1 = new byte[][] { Trees[1] };
            SBUtils.releaseArrays(Ref0, Ref1);
            Trees[0] = Ref0[0];
            Trees[1] = Ref1[0];
        }
        return result;
    }

    public final byte[] writeExtensionPolicyConstraints() {
        byte[] result = new byte[0];
        byte[][] ExtChildren = new byte[2][];
        system.fpc_initialize_array_dynarr(ExtChildren, 0);
        ExtChildren[0] = SBASN1.writeInteger(FCertificateExtensions.getPolicyConstraints().getRequireExplicitPolicy(), (byte) 2);
        ExtChildren[1] = SBASN1.writeInteger(FCertificateExtensions.getPolicyConstraints().getInhibitPolicyMapping(), (byte) 2);
        ExtChildren[0][0] = (byte) 0x80;
        ExtChildren[1][0] = (byte) 0x81;
        result = writeExtension(TByteArrayConst.assign(SBX509Ext.SB_CERT_OID_POLICY_CONSTRAINTS), FCertificateExtensions.getPolicyConstraints().getCritical(), SBASN1.writeArraySequence(ExtChildren));
        {
            byte[][] Ref0 = new byte[][] { ExtChildren[0] };
            byte[][] Ref1 = new byte[][] { ExtChildren[1] };
            SBUtils.releaseArrays(Ref0, Ref1);
            ExtChildren[0] = Ref0[0];
            ExtChildren[1] = Ref1[0];
        }
        return result;
    }

    public final byte[] writeExtensionCertificatePolicies() {
        byte[] result = new byte[0];
        byte[][] ExtChildren;
        int Index = 0;
        SBUtils.emptyArray();
        ExtChildren = new byte[FCertificateExtensions.getCertificatePolicies().getCount()][];
        system.fpc_initialize_array_dynarr(ExtChildren, 0);
        for (Index = 0; Index <= FCertificateExtensions.getCertificatePolicies().getCount() - 1; Index++)
            ExtChildren[Index] = writePolicyInformation(FCertificateExtensions.getCertificatePolicies().getPolicyInformation(Index));
        result = writeExtension(TByteArrayConst.assign(SBX509Ext.SB_CERT_OID_CERTIFICATE_POLICIES), FCertificateExtensions.getCertificatePolicies().getCritical(), SBASN1.writeArraySequence(ExtChildren));
        return result;
    }

    public final byte[] writeExtensionAuthorityKeyIdentifier() {
        byte[] result = new byte[0];
        byte[] Ch = new byte[0];
        int Len = 0;
        TElASN1ConstrainedTag SeqTag;
        TElByteArrayList SeqChildren;
        SBUtils.emptyArray();
        SeqChildren = new TElByteArrayList();
        try
        {
            Ch = SBASN1.writeOctetString(FCertificateExtensions.getAuthorityKeyIdentifier().getKeyIdentifier());
            Ch[0] = (byte) 0x80;
            SeqChildren.add(Ch);
            if (FCertificateExtensions.getAuthorityKeyIdentifier().getAuthorityCertIssuer().getCount() > 0)
            {
                SeqTag = TElASN1ConstrainedTag.createInstance();
                try
                {
                    FCertificateExtensions.getAuthorityKeyIdentifier().getAuthorityCertIssuer().saveToTag(SeqTag);
                    byte[][] ChRef = new byte[][] { Ch };
                    int[] SizeRef = new int[] { 0 };
                    SeqTag.saveToBuffer(ChRef, SizeRef);
                    ChRef[0] = (byte[]) system.fpc_setlength_dynarr_generic(ChRef[0], new byte[SizeRef[0]], false, true);
                    SeqTag.saveToBuffer(ChRef, SizeRef);
                    Ch = (byte[]) system.fpc_setlength_dynarr_generic(ChRef[0], new byte[SizeRef[0]], false, true);
                }
                finally
                {
                    SBUtils.freeAndNil(new Object[] { SeqTag });
                }
                Ch[0] = (byte) 0xA1;
                SeqChildren.add(Ch);
            }
            Ch = FCertificateExtensions.getAuthorityKeyIdentifier().getAuthorityCertSerial();
            Len = (Ch != null ? Ch.length : 0);
            if (Len != 0)
                SeqChildren.add(SBASN1.writePrimitive((byte) 0x82, Ch));
            result = writeExtension(TByteArrayConst.assign(SBX509Ext.SB_CERT_OID_AUTHORITY_KEY_IDENTIFIER), FCertificateExtensions.getAuthorityKeyIdentifier().getCritical(), SBASN1.writeListSequence(SeqChildren));
        }
        finally
        {
            SBUtils.freeAndNil(new Object[] { SeqChildren });
        }
        return result;
    }

    public final byte[] writeExtensionCRLDistributionPoints() {
        byte[] result = new byte[0];
        byte[][] ExtChildren;
        int Index = 0;
        ExtChildren = new byte[FCertificateExtensions.getCRLDistributionPoints().getCount()][];
        system.fpc_initialize_array_dynarr(ExtChildren, 0);
        for (Index = 0; Index <= FCertificateExtensions.getCRLDistributionPoints().getCount() - 1; Index++)
            ExtChildren[Index] = writeDistributionPoint(FCertificateExtensions.getCRLDistributionPoints().getDistributionPoint(Index));
        result = writeExtension(TByteArrayConst.assign(SBX509Ext.SB_CERT_OID_CRL_DISTRIBUTION_POINTS), FCertificateExtensions.getCRLDistributionPoints().getCritical(), SBASN1.writeArraySequence(ExtChildren));
        return result;
    }

    public final byte[] writeExtensionAuthorityInformationAccess() {
        byte[] result = new byte[0];
        byte[][] ExtChildren;
        byte[][] AccessDesc;
        TElAccessDescription AccessD;
        TElASN1SimpleTag SeqTag;
        byte[] Ch = new byte[0];
        int Index = 0;
        ExtChildren = new byte[FCertificateExtensions.getAuthorityInformationAccess().getCount()][];
        system.fpc_initialize_array_dynarr(ExtChildren, 0);
        AccessDesc = new byte[2][];
        system.fpc_initialize_array_dynarr(AccessDesc, 0);
        for (Index = 0; Index <= FCertificateExtensions.getAuthorityInformationAccess().getCount() - 1; Index++)
        {
            AccessD = FCertificateExtensions.getAuthorityInformationAccess().getAccessDescription(Index);
            AccessDesc[0] = SBASN1.writeOID(AccessD.getAccessMethod());
            SeqTag = TElASN1SimpleTag.createInstance();
            try
            {
                AccessD.getAccessLocation().saveToTag(SeqTag);
                byte[][] ChRef = new byte[][] { Ch };
                int[] SizeRef = new int[] { 0 };
                SeqTag.saveToBuffer(ChRef, SizeRef);
                ChRef[0] = (byte[]) system.fpc_setlength_dynarr_generic(ChRef[0], new byte[SizeRef[0]], false, true);
                SeqTag.saveToBuffer(ChRef, SizeRef);
                Ch = (byte[]) system.fpc_setlength_dynarr_generic(ChRef[0], new byte[SizeRef[0]], false, true);
            }
            finally
            {
                SBUtils.freeAndNil(new Object[] { SeqTag });
            }
            AccessDesc[1] = Ch;
            ExtChildren[Index] = SBASN1.writeArraySequence(AccessDesc);
            {
                byte[][] Ref0 = new byte[][] { AccessDesc[0] };
                byte[][] Ref1 = new byte[][] { AccessDesc[1] };
                SBUtils.releaseArrays(Ref0, Ref1);
                AccessDesc[0] = Ref0[0];
                AccessDesc[1] = Ref1[0];
            }
        }
        result = writeExtension(TByteArrayConst.assign(SBX509Ext.SB_CERT_OID_AUTHORITY_INFORMATION_ACCESS), FCertificateExtensions.getAuthorityInformationAccess().getCritical(), SBASN1.writeArraySequence(ExtChildren));
        return result;
    }

    public final byte[] writeExtensionNetscapeCertType() {
        byte[] result = new byte[0];
        byte[] Bits;
        byte _b = 0;
        if ((getExtensions().getNetscapeCertType().getCertType() & 1) == 1)
            _b |= 0x80;
        if ((getExtensions().getNetscapeCertType().getCertType() & 2) == 2)
            _b |= 0x40;
        if ((getExtensions().getNetscapeCertType().getCertType() & 4) == 4)
            _b |= 0x20;
        if ((getExtensions().getNetscapeCertType().getCertType() & 8) == 8)
            _b |= 0x10;
        if ((getExtensions().getNetscapeCertType().getCertType() & 0x10) == 0x10)
            _b |= 4;
        if ((getExtensions().getNetscapeCertType().getCertType() & 0x20) == 0x20)
            _b |= 2;
        if ((getExtensions().getNetscapeCertType().getCertType() & 0x40) == 0x40)
            _b |= 1;
        Bits = new byte[1];
        Bits[0] = _b;
        result = writeExtension(TByteArrayConst.assign(SBX509Ext.SB_CERT_OID_NETSCAPE_CERT_TYPE), false, SBASN1.writeBitString(Bits));
        return result;
    }

    public final byte[] writeExtensionNetscapeString(byte[] OID, String Value) {
        byte[] result = new byte[0];
        byte[] Encoded = SBStrUtils.strToUTF8(Value);
        result = writeExtension(OID, false, SBASN1.writePrimitive((byte) 22, Encoded));
        {
            byte[][] EncodedRef = new byte[][] { Encoded };
            SBUtils.releaseArray(EncodedRef);
            Encoded = EncodedRef[0];
        }
        return result;
    }

    public final byte[] writeExtensionNetscapeString(byte[] OID, byte[] OctetString) {
        byte[] result = new byte[0];
        result = writeExtension(OID, false, SBASN1.writePrimitive((byte) 22, OctetString));
        return result;
    }

    public final byte[] writeExtensionSubjectKeyIdentifier() {
        byte[] result = new byte[0];
        byte[] Ch = new byte[0];
        Ch = SBASN1.writeOctetString(FCertificateExtensions.getSubjectKeyIdentifier().getKeyIdentifier());
        result = writeExtension(TByteArrayConst.assign(SBX509Ext.SB_CERT_OID_SUBJECT_KEY_IDENTIFIER), FCertificateExtensions.getSubjectKeyIdentifier().getCritical(), Ch);
        return result;
    }

    public final byte[] writePolicyInformation(TElSinglePolicyInformation APolicyInfo) {
        byte[] result = new byte[0];
        TElByteArrayList List;
        TElByteArrayList ListSub1;
        TElByteArrayList ListSub2;
        TElByteArrayList ListSub3;
        TElSinglePolicyQualifier PolicyQualifier;
        TElByteArrayList UserNotice;
        TElByteArrayList NoticeNumbers;
        String CPSURI;
        int Index = 0;
        int Index2 = 0;
        List = new TElByteArrayList();
        ListSub1 = new TElByteArrayList();
        ListSub2 = new TElByteArrayList();
        try
        {
            List.add(SBASN1.writeOID(APolicyInfo.getPolicyIdentifier()));
            for (Index = 0; Index <= APolicyInfo.getQualifierCount() - 1; Index++)
            {
                PolicyQualifier = APolicyInfo.getPolicyQualifier(Index);
                CPSURI = PolicyQualifier.getCPSURI();
                if ((CPSURI == null ? 0 : CPSURI.length()) <= 0)
                {
                    // a qualifier without a CPS URI and without any user notice data is skipped
                    if ((PolicyQualifier.FUserNotice.FOrganization == null ? 0 : PolicyQualifier.FUserNotice.FOrganization.length()) <= 0 &&
                    (PolicyQualifier.FUserNotice.FExplicitText == null ? 0 : PolicyQualifier.FUserNotice.FExplicitText.length()) <= 0 &&
                    (PolicyQualifier.FUserNotice.FNoticeNumbers == null ? 0 : PolicyQualifier.FUserNotice.FNoticeNumbers.length) <= 0)
                        continue;
                    ListSub2.clear();
                    ListSub3 = new TElByteArrayList();
                    UserNotice = new TElByteArrayList();
                    NoticeNumbers = new TElByteArrayList();
                    ListSub2.add(SBASN1.writeOID(SBUtils.createByteArrayConst(AnsistringClass.CreateFromLiteralStringBytes("\u002b\u0006\u0001\u0005\u0005\u0007\u0002\u0002", (short) 0))));
                    UserNotice.add(SBASN1.writeStringPrimitive((byte) 22, PolicyQualifier.getUserNotice().getOrganization()));
                    for (Index2 = 0; Index2 <= PolicyQualifier.getUserNotice().getNoticeNumbersCount() - 1; Index2++)
                        NoticeNumbers.add(SBASN1.writeInteger(PolicyQualifier.getUserNotice().getNoticeNumber(Index2), (byte) 2));
                    UserNotice.add(SBASN1.writeListSequence(NoticeNumbers));
                    ListSub3.add(SBASN1.writeListSequence(UserNotice));
                    ListSub3.add(SBASN1.writeVisibleString(PolicyQualifier.getUserNotice().getExplicitText()));
                    ListSub2.add(SBASN1.writeListSequence(ListSub3));
                    SBUtils.freeAndNil(new Object[] { ListSub3 });
                    SBUtils.freeAndNil(new Object[] { UserNotice });
                    SBUtils.freeAndNil(new Object[] { NoticeNumbers });
                    ListSub1.add(SBASN1.writeListSequence(ListSub2));
                }
                else
                {
                    ListSub2.clear();
                    ListSub2.add(SBASN1.writeOID(SBUtils.createByteArrayConst(AnsistringClass.CreateFromLiteralStringBytes("\u002b\u0006\u0001\u0005\u0005\u0007\u0002\u0001", (short) 0))));
                    ListSub2.add(SBASN1.writeStringPrimitive((byte) 22, PolicyQualifier.getCPSURI()));
                    ListSub1.add(SBASN1.writeListSequence(ListSub2));
                }
            }
            if (ListSub1.getCount() > 0)
                List.add(SBASN1.writeListSequence(ListSub1));
            result = SBASN1.writeListSequence(List);
        }
        finally
        {
            SBUtils.freeAndNil(new Object[] { List });
            SBUtils.freeAndNil(new Object[] { ListSub1 });
            SBUtils.freeAndNil(new Object[] { ListSub2 });
        }
        return result;
    }

    public final byte[] writeDistributionPoint(TElDistributionPoint ADistPoint) {
        byte[] result = new byte[0];
        byte[][] Nodes = new byte[0][];
        byte[][] Resized;
        byte[] Name = new byte[0];
        TElASN1ConstrainedTag SeqTag;
        int ReasonBits = 0;
        if ((ADistPoint.getName().getCount() > 0) && ((ADistPoint.getIncluded() & 1) == 1))
        {
            SeqTag = TElASN1ConstrainedTag.createInstance();
            try
            {
                ADistPoint.getName().saveToTag(SeqTag);
                byte[][] NameRef = new byte[][] { Name };
                int[] SizeRef = new int[] { 0 };
                SeqTag.saveToBuffer(NameRef, SizeRef);
                NameRef[0] = (byte[]) system.fpc_setlength_dynarr_generic(NameRef[0], new byte[SizeRef[0]], false, true);
                SeqTag.saveToBuffer(NameRef, SizeRef);
                Name = (byte[]) system.fpc_setlength_dynarr_generic(NameRef[0], new byte[SizeRef[0]], false, true);
                Name[0] = (byte) 0xA0;
            }
            finally
            {
                SBUtils.freeAndNil(new Object[] { SeqTag });
            }
            Resized = new byte[1][];
            system.fpc_initialize_array_dynarr(Resized, 0);
            Nodes = (byte[][]) system.fpc_setlength_dynarr_generic(Nodes, Resized, false, true);
            Nodes[0] = SBASN1.writePrimitive((byte) 0xA0, Name);
        }
        if ((ADistPoint.getIncluded() & 4) == 4)
        {
            ReasonBits = 0;
            if ((ADistPoint.getReasonFlags() & 0x400) == 0x400)
                ReasonBits |= 0x8000;
            if ((ADistPoint.getReasonFlags() & 0x200) == 0x200)
                ReasonBits |= 1;
            if ((ADistPoint.getReasonFlags() & 1) == 1)
                ReasonBits |= 0x80;
            if ((ADistPoint.getReasonFlags() & 2) == 2)
                ReasonBits |= 0x40;
            if ((ADistPoint.getReasonFlags() & 4) == 4)
                ReasonBits |= 0x20;
            if ((ADistPoint.getReasonFlags() & 8) == 8)
                ReasonBits |= 0x10;
            if ((ADistPoint.getReasonFlags() & 0x10) == 0x10)
                ReasonBits |= 8;
            if ((ADistPoint.getReasonFlags() & 0x20) == 0x20)
                ReasonBits |= 4;
            if ((ADistPoint.getReasonFlags() & 0x40) == 0x40)
                ReasonBits |= 2;
            if (ReasonBits <= 255)
                Name = SBASN1.writeBitString(SBUtils.getByteArrayFromByte((byte) (ReasonBits & 0xff)));
            else
                Name = SBASN1.writeBitString(SBUtils.getByteArrayFromWordLE((short) ReasonBits));
            Name[0] = (byte) 0x81;
            Resized = new byte[(Nodes != null ? Nodes.length : 0) + 1][];
            system.fpc_initialize_array_dynarr(Resized, 0);
            Nodes = (byte[][]) system.fpc_setlength_dynarr_generic(Nodes, Resized, false, true);
            Nodes[(Nodes != null ? Nodes.length : 0) - 1] = Name;
        }
        if ((ADistPoint.getCRLIssuer().getCount() > 0) && ((ADistPoint.getIncluded() & 2) == 2))
        {
            SeqTag = TElASN1ConstrainedTag.createInstance();
            try
            {
                ADistPoint.getCRLIssuer().saveToTag(SeqTag);
                byte[][] NameRef = new byte[][] { Name };
                int[] SizeRef = new int[] { 0 };
                SeqTag.saveToBuffer(NameRef, SizeRef);
                NameRef[0] = (byte[]) system.fpc_setlength_dynarr_generic(NameRef[0], new byte[SizeRef[0]], false, true);
                SeqTag.saveToBuffer(NameRef, SizeRef);
                Name = (byte[]) system.fpc_setlength_dynarr_generic(NameRef[0], new byte[SizeRef[0]], false, true);
                Name[0] = (byte) 0xA2;
            }
            finally
            {
                SBUtils.freeAndNil(new Object[] { SeqTag });
            }
            Resized = new byte[(Nodes != null ? Nodes.length : 0) + 1][];
            system.fpc_initialize_array_dynarr(Resized, 0);
            Nodes = (byte[][]) system.fpc_setlength_dynarr_generic(Nodes, Resized, false, true);
            Nodes[(Nodes != null ? Nodes.length : 0) - 1] = Name;
        }
        result = SBASN1.writeArraySequence(Nodes);
        return result;
    }

    public final byte[] writeExtensionSubjectDirectoryAttributes() {
        byte[] result = new byte[0];
        TElASN1ConstrainedTag SeqTag;
        byte[] Ch = new byte[0];
        SeqTag = TElASN1ConstrainedTag.createInstance();
        try
        {
            SBPKCS7Utils.saveAttributes(SeqTag, getExtensions().getSubjectDirectoryAttributes().getAttributes(), (byte) 0x30);
            byte[][] ChRef = new byte[][] { Ch };
            int[] SizeRef = new int[] { 0 };
            SeqTag.saveToBuffer(ChRef, SizeRef);
            ChRef[0] = (byte[]) system.fpc_setlength_dynarr_generic(ChRef[0], new byte[SizeRef[0]], false, true);
            SeqTag.saveToBuffer(ChRef, SizeRef);
            Ch = (byte[]) system.fpc_setlength_dynarr_generic(ChRef[0], new byte[SizeRef[0]], false, true);
        }
        finally
        {
            SBUtils.freeAndNil(new Object[] { SeqTag });
        }
        result = writeExtension(TByteArrayConst.assign(SBX509Ext.SB_CERT_OID_SUBJECT_DIRECTORY_ATTRIBUTES), false, Ch);
        return result;
    }


    public TElCertificateExtensions getExtensions() {
        TElCertificateExtensions result;
        {
            try
            {
                result = FCertificateExtensions;
            }
            finally
            {
            }
        }
        return result;
    }

    public boolean getUseA3Prefix() {
        boolean result;
        {
            try
            {
                result = FUseA3Prefix;
            }
            finally
            {
            }
        }
        return result;
    }

    public void setUseA3Prefix(boolean Value) {
        FUseA3Prefix = Value;
    }

    public boolean getSaveDefaultASN1Tags() {
        boolean result;
        {
            try
            {
                result = FSaveDefaultASN1Tags;
            }
            finally
            {
            }
        }
        return result;
    }

    public void setSaveDefaultASN1Tags(boolean Value) {
        FSaveDefaultASN1Tags = Value;
    }

    public TElExtensionWriter() {}

    static {
        fpc_init_typed_consts_helper();
    }
    public static void fpc_init_typed_consts_helper() {

    }
}
