package obnorix.SSLCommon;

import java.util.Collections;

import org.freepascal.rtl.TObject;
import org.freepascal.rtl.system;

import obnorix.Base.ArrayList;
import obnorix.Base.SBASN1;
import obnorix.Base.SBConstants;
import obnorix.Base.SBEdMath;
import obnorix.Base.SBEncoding;
import obnorix.Base.SBRandom;
import obnorix.Base.SBStrUtils;
import obnorix.Base.SBUtils;
import obnorix.Base.TElAlgorithmIdentifier;
import obnorix.Base.TElCustomCryptoProviderManager;
import obnorix.Base.TElDHKeyMaterial;
import obnorix.Base.TElDHPublicKeyCrypto;
import obnorix.Base.TElECDHPublicKeyCrypto;
import obnorix.Base.TElECKeyMaterial;
import obnorix.Base.TElEdDSAKeyMaterial;
import obnorix.Base.TElHMACKeyMaterial;
import obnorix.Base.TElHashFunction;
import obnorix.Base.TElPublicKeyCrypto;
import obnorix.Base.TElPublicKeyMaterial;
import obnorix.Base.TElRSAKeyMaterial;
import obnorix.Base.TElRemoteSigningParams;
import obnorix.Base.TElSharedResource;
import obnorix.Base.TElTransportControlBase;
import obnorix.Base.TNotifyEvent;
import obnorix.Base.TSBBoolean;
import obnorix.Base.TSBCertificateValidateEvent;
import obnorix.Base.TSBDHPublicKeyCryptoType;
import obnorix.Base.TSBDataEvent;
import obnorix.Base.TSBDataExEvent;
import obnorix.Base.TSBErrorEvent;
import obnorix.Base.TSBInteger;
import obnorix.Base.TSBOpenConnectionEvent;
import obnorix.Base.TSBRawPublicKeyValidateEvent;
import obnorix.Base.TSBReceiveEvent;
import obnorix.Base.TSBSendEvent;
import obnorix.Base.TSBSendExEvent;

public class TElSSLClass extends TElTransportControlBase implements IElSSLCertificateHandlerContainer
{
    static
    {
        fpc_init_typed_consts_helper();
    }

    public static void fpc_init_typed_consts_helper()
    {
    }
    
    protected boolean FActive;
    
    protected short FCompressionAlgorithm;
    
    protected boolean[] FCompressionAlgorithms;
    
    protected TElCustomCryptoProviderManager FCryptoProviderManager;
    
    protected short FVersion;
    
    protected TSSLVersion FClientMaxVersion;
    
    protected boolean FEnabled;
    
    protected boolean[] FCipherSuites;
    
    protected int[] FCipherSuitePriorities;
    
    protected short FVersions;
    
    protected ArrayList FCertTypeHandlers;
    
    protected byte[] FCompressionResult;
    
    protected byte[] FDecompressionResult;
    
    protected TSSLVersion FSSLVersion;
    
    protected TSBRenegotiationAttackPreventionMode FRenegotiationAttackPreventionMode;
    
    protected TSBDataEvent FOnData;
    
    protected TSBReceiveEvent FOnReceive;
    
    protected TSBSendEvent FOnSend;
    
    protected TSBOpenConnectionEvent FOnOpenConnection;
    
    protected TNotifyEvent FOnCiphersNegotiated;
    
    protected TSBErrorEvent FOnError;
    
    protected TSBCertificateValidateEvent FOnCertificateValidate;
    
    protected TSBRawPublicKeyValidateEvent FOnRawPublicKeyValidate;
    
    protected TSBExtensionsReceivedEvent FOnExtensionsReceived;
    
    protected TSBExtensionsPreparedEvent FOnExtensionsPrepared;
    
    protected TSBSSLRemoteSignEvent FOnRemoteSign;
    
    protected TSBDataExEvent FOnDataEx;
    
    protected TSBSendExEvent FOnSendEx;
    
    protected short FOptions;
    
    protected ArrayList FDTLSFlight;
    
    protected ArrayList FDTLSIncomingFlight;
    
    protected int FDTLSHandshakeMessageSeq;
    
    protected int FDTLSIncomingHandshakeMessageSeq;
    
    protected boolean[] FDTLSPacketWindow;
    
    protected long FDTLSPacketWindowStart;
    
    protected boolean[] FDTLSPrevPacketWindow;
    
    protected long FDTLSPrevPacketWindowStart;
    
    protected TElSSLRetransmissionTimer FDTLSRetransmissionTimer;
    
    protected boolean FUseDTLS;
    
    protected int FDatagramSize;
    
    protected boolean FSplitLongData;
    
    protected boolean FUseRetransmissionTimer;
    
    protected TElSharedResource FSharedResource;
    
    protected int FTimerValue;
    
    protected boolean FAutoAdjustTimerValue;
    
    protected long FTotalBytesSent;
    
    protected long FTotalBytesReceived;
    
    protected boolean FHeartbeatAllowResponse;
    
    protected boolean FHeartbeatAllowRequest;
    
    protected byte[] FHeartbeatPayload;
    
    protected TNotifyEvent FOnKeepAliveResponse;
    
    protected ArrayList FKeyShareInfos;
    
    protected TElSSLConnectionInfo FConnectionInfo;
    
    protected TElRemoteSigningParams FRemoteSigningParams;
    
    protected final byte[] writeSubjectPublicKeyInfo(TElPublicKeyMaterial key)
    {
        TSBInteger PublicLen = new TSBInteger();
        byte[] Public = new byte[0];
        
        byte[] result = new byte[0];
        byte[][] seq = new byte[0][];
        system.fpc_initialize_array_dynarr(seq,0);
        
        byte[]      Params = new byte[0];
        
        TElAlgorithmIdentifier Alg = TElAlgorithmIdentifier.createByAlgorithm(TElAlgorithmIdentifier.class, key.getAlgorithm());

        try
        {
            if (key instanceof TElRSAKeyMaterial)
                ((TElRSAKeyMaterial) (key)).setRawPublicKey(true);
            
            key.saveParameters(Alg);
            
            TSBInteger.assign(0).fpcDeepCopy(PublicLen);
            key.savePublic(Public, 0, PublicLen);

            Public = (byte[]) system.fpc_setlength_dynarr_generic(Public, new byte[TSBInteger.assign(PublicLen)],false,true);
            key.savePublic(Public, 0, PublicLen);
            Public = (byte[]) system.fpc_setlength_dynarr_generic(Public, new byte[TSBInteger.assign(PublicLen)],false,true);

            Public = SBASN1.writeBitString(Public);
            
            TSBInteger.assign(0).fpcDeepCopy(PublicLen);
            byte[][] paramsHolder = {Params};
            int[]    lenHolder = {PublicLen.value};
            
            Alg.saveToBuffer(paramsHolder, lenHolder);
            
            Params = paramsHolder[0];
            PublicLen.value = lenHolder[0];
            
            Params = (byte[]) system.fpc_setlength_dynarr_generic(Params, new byte[TSBInteger.assign(PublicLen)],false,true);
            
            byte[][] paramsHolder2 = {Params};
            int[]    lenHolder2 = {PublicLen.value};
            
            Alg.saveToBuffer(paramsHolder2, lenHolder2);
            
            Params = paramsHolder2[0];
            PublicLen.value = lenHolder2[0];
                
            Params = (byte[]) system.fpc_setlength_dynarr_generic(Params, new byte[TSBInteger.assign(PublicLen)],false,true);
            
            byte[][] newSeq = new byte[2][];
            system.fpc_initialize_array_dynarr(newSeq,0);
            seq = (byte[][]) system.fpc_setlength_dynarr_generic(seq, newSeq,false,true);
            seq[0] = Params;
            seq[1] = Public;
            
            result =  SBASN1.writeArraySequence(seq);
        }
        finally
        {
            byte[][] publicHolder = {Public};
            byte[][] paramsHolder = {Params};
            
            SBUtils.releaseArrays(publicHolder,paramsHolder);
            
            Public = publicHolder[0];
            Params = paramsHolder[0];

            java.lang.Object[] algHolder = {Alg};
            SBUtils.freeAndNil(algHolder);
            
            Alg = (TElAlgorithmIdentifier)algHolder[0];
        }
        return result;
    }
    
    protected final byte[] createHeartbeatRequest()
    {
        byte[] result = new byte[0];
        result = (byte[]) system.fpc_setlength_dynarr_generic(result, new byte[35],false,true);
        
        result[0] = 1;
        result[1] = 0;
        result[2] = 16;
        
        SBRandom.sbRndGenerate(result, 3, (result != null? result.length : 0) - 3);
        
        FHeartbeatPayload = SBStrUtils.sbCopy(result, 3, 16);
        return result;
    }
    
    protected final byte[] createHeartbeatResponse(byte[] payload)
    {
        byte[] result = new byte[0];
        result = (byte[]) system.fpc_setlength_dynarr_generic(result, new byte[(payload != null? payload.length : 0) + 19],false,true);

        result[0] = 2;
        result[1] = (byte) (((payload != null? payload.length : 0) >>> 8) & 255 & 255);
        result[2] = (byte) ((payload != null? payload.length : 0) & 255 & 255);

        SBUtils.sbMove(payload, 0, result, 3, payload != null? payload.length : 0);

        SBRandom.sbRndGenerate(result, (payload != null? payload.length : 0) + 3, (result != null? result.length : 0)
            - 3 - (payload != null? payload.length : 0));
        return result;
    }
    
    protected TElSSLConnectionInfo createConnectionInfo()
    {
        return new TElSSLConnectionInfo(this);
    }
    
    protected final void doExtensionsReceived(TSBSSLExtensionDisposition disposition)
    {
        if (null != FOnExtensionsReceived.method.code)
            FOnExtensionsReceived.invoke(this,disposition);
    }
    
    protected final void doExtensionsPrepared(TSBSSLExtensionDisposition disposition)
    {
        if (null != FOnExtensionsPrepared.method.code)
            FOnExtensionsPrepared.invoke(this,disposition);
    }
    
    protected final void dtlsInitIncomingFlight()
    {
        {
            if((0 <= (FDTLSIncomingFlight.getCount() - 1)))
            {
                int i = (0 - 1);
                do
                {
                    ++i;
        
                    ((TElDTLSFlightItem)(FDTLSIncomingFlight.getItem(i))).Free();
                }
                
                while ((i < (FDTLSIncomingFlight.getCount() - 1)))
                    ;
            }
        }
    
        FDTLSIncomingFlight.clear();
    }
    
    protected final void dtlsInitFlight()
    {
        {
            if((0 <= (FDTLSFlight.getCount() - 1)))
            {
                int i = (0 - 1);
                do
                {
                    ++i;
        
                    ((TElDTLSFlightItem)(FDTLSFlight.getItem(i))).Free();
                }
                
                while ((i < (FDTLSFlight.getCount() - 1)))
                    ;
            }
        }
    
        FDTLSFlight.clear();
    }
    
    protected final void dtlsFlushFlight()
    {
        {
            if((0 <= (FDTLSFlight.getCount() - 1)))
            {
                int i = (0 - 1);
                do
                {
                    ++i;
        
                    if (((TElDTLSFlightItem)(FDTLSFlight.getItem(i))).getEpoch() != 0)
                        tls1SendDataOnRecordLayer(((TElDTLSFlightItem)(FDTLSFlight.getItem(i))).getContentType(), ((TElDTLSFlightItem)(FDTLSFlight.getItem(i))).getData(), 0, (((TElDTLSFlightItem)(FDTLSFlight.getItem(i))).getData()!= null ? ((TElDTLSFlightItem)(FDTLSFlight.getItem(i))).getData().length : 0), ((TElDTLSFlightItem)(FDTLSFlight.getItem(i))).getEpoch(),true);
                    else
                        tls1SendDataOnRecordLayer(((TElDTLSFlightItem)(FDTLSFlight.getItem(i))).getContentType(), ((TElDTLSFlightItem)(FDTLSFlight.getItem(i))).getData(), 0, (((TElDTLSFlightItem)(FDTLSFlight.getItem(i))).getData()!= null ? ((TElDTLSFlightItem)(FDTLSFlight.getItem(i))).getData().length : 0), ((TElDTLSFlightItem)(FDTLSFlight.getItem(i))).getEpoch(), false);
                }
                
                while ((i < (FDTLSFlight.getCount() - 1)))
                    ;
            }
        }

        dtlsStartRetransmissionTimer();
    }
    
    protected void  dtlsResetSequenceNumber(boolean isCipher)
    {
    }
    
    protected final boolean dtlsHandshakePacketPresent(int packetType)
    {
        boolean result = false;
    
        {
            if((0 <= (FDTLSIncomingFlight.getCount() - 1)))
            {
                int i = (0 - 1);
                do
                {
                    ++i;
        
                    if ((((TElDTLSFlightItem)(FDTLSIncomingFlight.getItem(i))).getHandshakeType() == packetType) && (((TElDTLSFlightItem)(FDTLSIncomingFlight.getItem(i))).getContentType().fpcOrdinal() == 2))
                    {
                        result = true;
                        return result;
                    }
                }
                
                while ((i < (FDTLSIncomingFlight.getCount() - 1)))
                    ;
            }
        }
    
        return result;
    }
    
    protected final int dtlsGetHandshakePacketSeq(int packetType)
    {
        int result = 0;
    
        result = -1;
    
        {
            if((0 <= (FDTLSIncomingFlight.getCount() - 1)))
            {
                int i = (0 - 1);
                do
                {
                    ++i;
        
                    if ((((TElDTLSFlightItem)(FDTLSIncomingFlight.getItem(i))).getHandshakeType() == packetType) && (((TElDTLSFlightItem)(FDTLSIncomingFlight.getItem(i))).getContentType().fpcOrdinal() == 2))
                    {
                        result = ((TElDTLSFlightItem)(FDTLSIncomingFlight.getItem(i))).getMessageSeq();
                        return result;
                    }
                }
                
                while ((i < (FDTLSIncomingFlight.getCount() - 1)))
                    ;
            }
        }
    
        return result;
    }
    
    protected final int dtlsGetHandshakePacketBySeq(int packetSeq)
    {
        int result = 0;
    
        result = -1;
    
        {
            if((0 <= (FDTLSIncomingFlight.getCount() - 1)))
            {
                int i = (0 - 1);
                do
                {
                    ++i;
        
                    if ((((TElDTLSFlightItem)(FDTLSIncomingFlight.getItem(i))).getMessageSeq() == packetSeq) && (((TElDTLSFlightItem)(FDTLSIncomingFlight.getItem(i))).getContentType().fpcOrdinal() == 2))
                    {
                        result = ((TElDTLSFlightItem)(FDTLSIncomingFlight.getItem(i))).getHandshakeType();
                        return result;
                    }
                }
                
                while ((i < (FDTLSIncomingFlight.getCount() - 1)))
                    ;
            }
        }
    
        return result;
    }
    
    protected final boolean dtlsHandshakePacketCompleted(int packetType)
    {
        boolean result = false;
        ArrayList packetParts = new ArrayList();
        try
        {
            {
                if((0 <= (FDTLSIncomingFlight.getCount() - 1)))
                {
                    int i = (0 - 1);
                    do
                    {
                        ++i;
        
                        if ((((TElDTLSFlightItem)(FDTLSIncomingFlight.getItem(i))).getHandshakeType() == packetType) && (((TElDTLSFlightItem)(FDTLSIncomingFlight.getItem(i))).getContentType().fpcOrdinal() == 2))
                            packetParts.add_2(FDTLSIncomingFlight.getItem(i));
                    }
                    
                    while ((i < (FDTLSIncomingFlight.getCount() - 1)))
                        ;
                }
            }
                
            Collections.sort(packetParts,new TFlightItemFragmentOffsetSortFunc());
            if(packetParts.getCount() == 0)
                return result;
            {
                // end of the contiguous range covered by the fragments so far
                int covered = 0;
                int i = (0 - 1);
                do
                {
                    ++i;
                
                    if (((TElDTLSFlightItem)(packetParts.getItem(i))).getFragmentOffset() > covered)
                        return result;
                    covered = (int)( SBUtils.max((long) covered, (long) (((TElDTLSFlightItem)(packetParts.getItem(i))).getFragmentOffset()+((TElDTLSFlightItem)(packetParts.getItem(i))).getFragmentLength()) ));
                }
                
                while ((i < (packetParts.getCount() - 1)));

                if (((TElDTLSFlightItem)(packetParts.getItem(0))).getLength() != covered)
                {
                    result = false;
                }
                else
                {
                    result = true;
                }
            }
        }
        finally
        {
            java.lang.Object[] partsHolder = {packetParts};
            SBUtils.freeAndNil(partsHolder);
                    
            packetParts = (ArrayList)partsHolder[0];
        }
        return result;
    }
    
    protected final boolean dtlsHandshakePacketRangeCompleted(int MinPacketSeq, int MaxPacketSeq, boolean RequireCCS)
    {
        boolean result = true;
        boolean[] PacketsMissing = new boolean[0];
        
        if (((getOptions()) & ( 2)) == ( 0))
        {
            for (int seq = MinPacketSeq; seq <= MaxPacketSeq; seq++)
            {   
                if(result)
                    result = dtlsHandshakePacketCompleted(dtlsGetHandshakePacketBySeq(seq));
                else
                    result = false;
        
                if (!result)
                    break;
            }
        }
        else
        {
            PacketsMissing = (boolean[]) system.fpc_setlength_dynarr_generic(PacketsMissing, new boolean[MaxPacketSeq - MinPacketSeq + 1],false,true);
            
            for (int i = 0; i <= (PacketsMissing != null? PacketsMissing.length : 0) - 1; i++)
                PacketsMissing[i] = false;

            boolean ccsReceived = false;
        
            for (int i = 0; i <= FDTLSIncomingFlight.getCount() - 1; i++)
            {
                int seq = ((TElDTLSFlightItem)(FDTLSIncomingFlight.getItem(i))).getMessageSeq();
        
                if (seq < MinPacketSeq || seq > MaxPacketSeq || ((TElDTLSFlightItem)(FDTLSIncomingFlight.getItem(i))).getContentType().fpcOrdinal() != 2)
                {
                    if (((TElDTLSFlightItem)(FDTLSIncomingFlight.getItem(i))).getContentType().fpcOrdinal() == 0)
                        ccsReceived = true;
                    continue;
                }
        
                if (!dtlsHandshakePacketCompleted(dtlsGetHandshakePacketBySeq(seq)))
                    result = false;
                PacketsMissing[seq - MinPacketSeq] = true;
            }

            int missingCount = 0;
            
            for (int i = 0; i <= (PacketsMissing != null? PacketsMissing.length : 0) - 1; i++)
            {
                if (!PacketsMissing[i])
                    ++missingCount;
            }
        
            // a single missing packet is tolerated if a ChangeCipherSpec record was received
            if (!((((missingCount == 1) && ccsReceived)) || (missingCount == 0)) || !result)
                result = false;
            else
                result = true;
        }

        if ((result && RequireCCS))
        {
            result = false;
            for (int i = 0; i <= FDTLSIncomingFlight.getCount() - 1; i++)
            {
                if (((TElDTLSFlightItem)(FDTLSIncomingFlight.getItem(i))).getContentType().fpcOrdinal() == 0)
                {
                    result = true;
                    break;
                }
            }
        }

        boolean[][] missingHolder = new boolean[1][];
        system.fpc_initialize_array_dynarr(missingHolder, 0);
        missingHolder[0] = PacketsMissing;
        SBUtils.releaseArray(missingHolder);
        PacketsMissing = missingHolder[0];
        return result;
    }
    
    protected final byte[] dtlsAssembleCanonicalPacket(int packetType)
    {
        byte[] result = SBUtils.emptyArray();
        ArrayList packetParts = new ArrayList();
        try
        {
            for (int i = 0; i <= FDTLSIncomingFlight.getCount() - 1; i++)
            {
                if (((TElDTLSFlightItem)(FDTLSIncomingFlight.getItem(i))).getHandshakeType() == packetType)
                    packetParts.add_2(FDTLSIncomingFlight.getItem(i));
            }
            
            Collections.sort(packetParts,new TFlightItemFragmentOffsetSortFunc());
            if (packetParts.getCount() != 0)
            {
                result = (byte[]) system.fpc_setlength_dynarr_generic(result, new byte[((TElDTLSFlightItem)(packetParts.getItem(0))).getLength() + 12],false,true);

                int totalLength = ((TElDTLSFlightItem)(packetParts.getItem(0))).getLength();

                for (int i = 0; i <= packetParts.getCount() - 1; i++)
                {
                    TElDTLSFlightItem part = (TElDTLSFlightItem)(packetParts.getItem(i));
                    int dataLen = (part.FData != null ? part.FData.length : 0);

                    // fragments that do not fit into the announced message length are ignored
                    if (part.FFragmentOffset < 0 || part.FFragmentLength < 0 || part.FFragmentLength > dataLen
                        || (long) part.FFragmentOffset + (long) part.FFragmentLength > (long) totalLength)
                        continue;

                    SBUtils.sbMove(part.FData, 0, result,
                        part.FFragmentOffset + 12,
                        part.FFragmentLength);
                }

                result[0] = (byte)( ((TElDTLSFlightItem)(packetParts.getItem(0))).getHandshakeType() & 255);
                result[1] = (byte)( (((TElDTLSFlightItem)(packetParts.getItem(0))).getLength() >>> 16)&255 & 255);
                result[2] = (byte)( (((TElDTLSFlightItem)(packetParts.getItem(0))).getLength() >>> 8)&255 & 255);
                result[3] = (byte)( (((TElDTLSFlightItem)(packetParts.getItem(0))).getLength() )&255 & 255);
                result[4] = (byte)( (((TElDTLSFlightItem)(packetParts.getItem(0))).getMessageSeq() >>> 8)&255 & 255);
                result[5] = (byte)( (((TElDTLSFlightItem)(packetParts.getItem(0))).getMessageSeq() )&255 & 255);
                result[6] = 0;
                result[7] = 0;
                result[8] = 0;
                result[9] = (byte)(result[1]&255);
                result[10] = (byte)(result[2]&255);
                result[11] = (byte)(result[3]&255);
            }
        }
        finally
        {
            java.lang.Object[] partsHolder = {packetParts};
            SBUtils.freeAndNil(partsHolder);
            packetParts = (ArrayList)partsHolder[0];
        }
        
        return result;
    }
    
    protected final void dtlsCompleteFlight()
    {
        int maxSeq = 0;
        maxSeq = FDTLSIncomingHandshakeMessageSeq - 1;
    
        {
            if((0 <= (FDTLSIncomingFlight.getCount() - 1)))
            {
                int i = (0 - 1);
                do
                {
                    ++i;
        
                    if (((TElDTLSFlightItem)(FDTLSIncomingFlight.getItem(i))).getMessageSeq() > maxSeq)
                    {
                        maxSeq =  ((TElDTLSFlightItem)(FDTLSIncomingFlight.getItem(i))).getMessageSeq();
                    }
                }
                
                while ((i < (FDTLSIncomingFlight.getCount() - 1)))
                    ;
            }
        }
    
		FDTLSIncomingHandshakeMessageSeq = maxSeq + 1;
        
        dtlsInitIncomingFlight();
    }
    
    protected final void dtlsResetPacketWindow()
    {
        int i;
        
        for (i = 0; i <= 63; i++)
        {
            FDTLSPacketWindow[i] = false;
        }
        FDTLSPacketWindowStart = 0;
    }
    
    protected final void dtlsResetPrevPacketWindow()
    {
        int i;
        
        for (i = 0; i <= 63; i++)
        {
            FDTLSPrevPacketWindow[i] = false;
        }
        FDTLSPrevPacketWindowStart = 0;
    }
    
    protected final void dtlsSavePacketWindow()
    {
        int i;
        
        for (i = 0; i <= 63; i++)
            FDTLSPrevPacketWindow[i] = FDTLSPacketWindow[i];
		FDTLSPrevPacketWindowStart = FDTLSPacketWindowStart;
    }
    
    protected final boolean dtlsIsPacketReceived(long seqnum, boolean inPrev)
    {
        boolean result = false;

        if (!inPrev)
        {
            if (FDTLSPacketWindowStart <= seqnum)
            {
                if (FDTLSPacketWindowStart + (long) 64 > seqnum)
                    result = FDTLSPacketWindow[(int) (seqnum - FDTLSPacketWindowStart)];
                else
                    result = false;
            }
            else
                result = true;
        }
        else
        {
            if (FDTLSPrevPacketWindowStart <= seqnum)
            {
                if (FDTLSPrevPacketWindowStart + (long) 64 > seqnum)
                    result = FDTLSPrevPacketWindow[(int) (seqnum - FDTLSPrevPacketWindowStart)];
                else
                    result = false;
            }
            else
                result = true;
        }
        return result;
    }
    
    protected final void dtlsUpdatePacketWindow(long seqnum, boolean inPrev)
    {
        long winstart;
        long shift;
        int l;
        int i;
        int j;
        
        if (!inPrev)
        {
            if ((seqnum < FDTLSPacketWindowStart) || (seqnum >= FDTLSPacketWindowStart + (long) 64))
            {
                if (FDTLSPacketWindowStart + (long) 64 <= seqnum)
                {
                    // slide the window so that seqnum occupies its last slot
                    winstart = seqnum - (long) 64 + (long) 1;
                    shift = winstart - FDTLSPacketWindowStart;
                    l = (int) ((long) 64 - shift - (long) 1);
                    for (j = 0; j <= l; j++)
                    {
                        FDTLSPacketWindow[j] = FDTLSPacketWindow[(int) (j + shift)];
                    }
                    
                    i = (int) SBUtils.max(0L, (long) 64 - shift);
                    
                    for (j = i; j <= 63; j++)
                    {
                        FDTLSPacketWindow[j] = false;
                    }
                    FDTLSPacketWindowStart = winstart;

                    FDTLSPacketWindow[(int) (seqnum - FDTLSPacketWindowStart)] = true;
                }
            }
            else
            {
                FDTLSPacketWindow[(int) (seqnum - FDTLSPacketWindowStart)] = true;
            }
        }
        else
        {
            if ((seqnum < FDTLSPrevPacketWindowStart) || (seqnum >= FDTLSPrevPacketWindowStart + (long) 64))
            {
                if (FDTLSPrevPacketWindowStart + (long) 64 <= seqnum)
                {
                    winstart = seqnum - (long) 64 + (long) 1;
                    shift = winstart - FDTLSPrevPacketWindowStart;
                    l = (int) ((long) 64 - shift - (long) 1);
                    for (j = 0; j <= l; j++)
                    {
                        FDTLSPrevPacketWindow[j] = FDTLSPrevPacketWindow[(int) (j + shift)];
                    }
                    
                    i = (int) SBUtils.max(0L, (long) 64 - shift);
                    
                    for (j = i; j <= 63; j++)
                    {
                        FDTLSPrevPacketWindow[j] = false;
                    }
                    FDTLSPrevPacketWindowStart = winstart;

                    FDTLSPrevPacketWindow[(int) (seqnum - FDTLSPrevPacketWindowStart)] = true;
                }
            }
            else
            {
                FDTLSPrevPacketWindow[(int) (seqnum - FDTLSPrevPacketWindowStart)] = true;
            }
        }
    }
    
    protected final void dtlsStartRetransmissionTimer()
    {
        if (FUseRetransmissionTimer && FDTLSRetransmissionTimer != null)
        {
            if (FDTLSRetransmissionTimer.getEnabled())
                FDTLSRetransmissionTimer.stop();
            FDTLSRetransmissionTimer.start();
        }
    }
    
    protected final void dtlsStopRetransmissionTimer()
    {
        if (FUseRetransmissionTimer && FDTLSRetransmissionTimer != null && FDTLSRetransmissionTimer.getEnabled())
            FDTLSRetransmissionTimer.stop();
    }
    
    protected final void handleDTLSRetransmissionTimer(TObject sender)
    {
        enterCS();
        try
        {
            if ((FDTLSRetransmissionTimer.getEnabled()) && (FDTLSFlight.getCount() > 0))
            {
                dtlsStopRetransmissionTimer();
                dtlsFlushFlight();
            }
        }
        finally
        {
            leaveCS();
        }
    }
    
    protected void  tls1SendDataOnRecordLayer(TSSL3ContentType SSLContentType, byte[] Buffer, int Offset, int Size, int Epoch, boolean SkipMTULimitation)
    {
    }
    
    protected void  dtlsIncHandshakeMessageSeq()
    {
        FDTLSHandshakeMessageSeq++;
    }

    protected boolean retransmissionTimerNeeded()
    {
        return false;
    }

    protected final void disableNonDTLSCipherSuites()
    {
        FCipherSuites[3] = false;
        FCipherSuites[4] = false;
        FCipherSuites[36] = false;
        FCipherSuites[0] = false;
        FCipherSuites[1] = false;
        FCipherSuites[2] = false;
        FCipherSuites[30] = false;
        FCipherSuites[42] = false;
        FCipherSuites[56] = false;
        FCipherSuites[60] = false;
        FCipherSuites[64] = false;
    }

    protected final boolean versionEnabled(short version)
    {
        return version == (version & FVersions);
    }

    protected final boolean versionIncluded(short version, short versions)
    {
        return version == (version & versions);
    }

    protected final void clearKeyShareInfos()
    {
        try
        {
            for (int i = 0; i <= FKeyShareInfos.getCount() - 1; i++)
                ((TElSSLKeyShareInfo)(FKeyShareInfos.getItem(i))).Free();
        }
        finally
        {
            FKeyShareInfos.clear();
        }
    }

    protected final int generateECDHEKeyShare(int group)
    {
        TSBInteger size = new TSBInteger();
        byte[] buffer = new byte[0];
        int result;
        TElECKeyMaterial keyMaterial = new TElECKeyMaterial();
        try
        {
            keyMaterial.setCurve(SBSSLCommon.getCurveByTlsCurve(group));
            keyMaterial.generate();
            TElSSLKeyShareInfo info = new TElSSLKeyShareInfo();
            info.setKexAlgorithm(group);

            TSBInteger.assign(0).fpcDeepCopy(size);
            keyMaterial.saveSecret(buffer, 0, size);
            buffer = (byte[]) system.fpc_setlength_dynarr_generic(buffer, new byte[TSBInteger.assign(size)],false,true);
            keyMaterial.saveSecret(buffer, 0, size);
            buffer = (byte[]) system.fpc_setlength_dynarr_generic(buffer, new byte[TSBInteger.assign(size)],false,true);
            info.setPrivateValue(SBUtils.cloneArray(buffer));

            TSBInteger.assign(0).fpcDeepCopy(size);
            keyMaterial.savePublic(buffer, 0, size);
            buffer = (byte[]) system.fpc_setlength_dynarr_generic(buffer, new byte[TSBInteger.assign(size)],false,true);
            keyMaterial.savePublic(buffer, 0, size);
            buffer = (byte[]) system.fpc_setlength_dynarr_generic(buffer, new byte[TSBInteger.assign(size)],false,true);
            info.setPublicValue(SBUtils.cloneArray(buffer));

            result = FKeyShareInfos.add_2(info);
        }
        finally
        {
            java.lang.Object[] materialHolder = {keyMaterial};
            SBUtils.freeAndNil(materialHolder);
            keyMaterial = (TElECKeyMaterial)materialHolder[0];
        }
        return result;
    }

    protected final int generateFFDHEKeyShare(int group)
    {
        int result = -1;
        for (int i = 0; i <= 4; i++)
        {
            if (SBSSLCommon.SB_TLS13_FFDHE_GROUP_CONSTS[i] == group)
            {
                TElDHKeyMaterial keyMaterial = new TElDHKeyMaterial();
                try
                {
                    keyMaterial.setP(SBEncoding.base16DecodeString(SBSSLCommon.SB_TLS13_FFDHE_PRIMES[i]));
                    keyMaterial.setG(SBUtils.getByteArrayFromByte((byte) (SBSSLCommon.SB_TLS13_FFDHE_GENERATORS[i] & 0xff)));
                    keyMaterial.setPreserveGroupParameters(true);
                    keyMaterial.generate((keyMaterial.getP() != null ? keyMaterial.getP().length : 0) << 3);

                    TElSSLKeyShareInfo info = new TElSSLKeyShareInfo();
                    info.setKexAlgorithm(group);
                    info.setPrivateValue(SBUtils.cloneArray(keyMaterial.getX()));
                    info.setPublicValue(SBUtils.cloneArray(keyMaterial.getY()));

                    // the public value is left-padded with zeros to the length of P
                    while ((info.getPublicValue() != null ? info.getPublicValue().length : 0) < (keyMaterial.getP() != null ? keyMaterial.getP().length : 0))
                        info.setPublicValue(SBUtils.sbConcatArrays((byte) 0, info.getPublicValue()));

                    result = FKeyShareInfos.add_2(info);
                }
                finally
                {
                    java.lang.Object[] materialHolder = {keyMaterial};
                    SBUtils.freeAndNil(materialHolder);
                    keyMaterial = (TElDHKeyMaterial)materialHolder[0];
                }
                return result;
            }
        }
        return result;
    }
    
    public void  configure(TSBSSLPredefinedConfiguration preset)
    {
        ConfigureVars nestedVars = new  ConfigureVars();
        nestedVars.$self = this;
        
        $configure$4976$setupDefaultParameters(nestedVars);
        $configure$4976$setupDefaultCipherSuitePriorities(nestedVars);
        switch ((byte)(preset.fpcOrdinal()))
        {
            case 0 :
            case 1 :
                $configure$4976$setupDefaultCipherSuiteConfiguration(nestedVars);
                if (preset.fpcOrdinal() != 0)
                    nestedVars.$self.FVersions = 28;
                else
                    nestedVars.$self.FVersions = 48;
				break;
            case 2 :
                $configure$4976$setupComprehensiveCipherSuiteConfiguration(nestedVars);
                nestedVars.$self.FVersions = 63;
				break;
            case 3 :
                $configure$4976$setupHighlySecureParameters(nestedVars);
                $configure$4976$setupHighlySecureCipherSuiteConfiguration(nestedVars);
                nestedVars.$self.FVersions = 60;
				break;
        }
    }
    
    public static final void  $configure$4976$setupDefaultParameters(ConfigureVars nestedVars)
    {
        nestedVars.$self.FRenegotiationAttackPreventionMode = TSBRenegotiationAttackPreventionMode.rapmCompatible;
        nestedVars.$self.FHeartbeatAllowResponse = false;
        nestedVars.$self.FHeartbeatAllowRequest = false;
        nestedVars.$self.FHeartbeatPayload = SBUtils.emptyArray();
    }
    
    public static final void  $configure$4976$setupDefaultCipherSuitePriorities(ConfigureVars nestedVars)
    {
        nestedVars.$self.FCipherSuitePriorities = (int[]) system.fpc_setlength_dynarr_generic(nestedVars.$self.FCipherSuitePriorities, new int[242],false,true);

        for (int i = 0; i <= 241; i++)
            nestedVars.$self.FCipherSuitePriorities[i] = 0;
    
        nestedVars.$self.FCipherSuitePriorities[30] = 1;
        nestedVars.$self.FCipherSuitePriorities[31] = 1;
        nestedVars.$self.FCipherSuitePriorities[32] = 1;
        nestedVars.$self.FCipherSuitePriorities[33] = 1;
        nestedVars.$self.FCipherSuitePriorities[34] = 1;
        nestedVars.$self.FCipherSuitePriorities[35] = 1;
        nestedVars.$self.FCipherSuitePriorities[36] = 1;
        nestedVars.$self.FCipherSuitePriorities[37] = 1;
        nestedVars.$self.FCipherSuitePriorities[38] = 1;
        nestedVars.$self.FCipherSuitePriorities[39] = 1;
        nestedVars.$self.FCipherSuitePriorities[40] = 1;
        nestedVars.$self.FCipherSuitePriorities[41] = 1;
        nestedVars.$self.FCipherSuitePriorities[42] = 1;
        nestedVars.$self.FCipherSuitePriorities[43] = 1;
        nestedVars.$self.FCipherSuitePriorities[73] = 1;
        nestedVars.$self.FCipherSuitePriorities[49] = 1;
        nestedVars.$self.FCipherSuitePriorities[55] = 1;
        nestedVars.$self.FCipherSuitePriorities[104] = 1;
        nestedVars.$self.FCipherSuitePriorities[105] = 1;
        nestedVars.$self.FCipherSuitePriorities[106] = 1;
        nestedVars.$self.FCipherSuitePriorities[107] = 1;
        nestedVars.$self.FCipherSuitePriorities[119] = 1;
        nestedVars.$self.FCipherSuitePriorities[120] = 1;
        nestedVars.$self.FCipherSuitePriorities[131] = 1;
        nestedVars.$self.FCipherSuitePriorities[132] = 1;
        nestedVars.$self.FCipherSuitePriorities[172] = 1;
        nestedVars.$self.FCipherSuitePriorities[197] = 1;
        nestedVars.$self.FCipherSuitePriorities[198] = 1;
        nestedVars.$self.FCipherSuitePriorities[178] = 1;
    
        nestedVars.$self.FCipherSuitePriorities[3] = 2;
        nestedVars.$self.FCipherSuitePriorities[5] = 2;
        nestedVars.$self.FCipherSuitePriorities[6] = 2;
        nestedVars.$self.FCipherSuitePriorities[8] = 2;
        nestedVars.$self.FCipherSuitePriorities[10] = 2;
        nestedVars.$self.FCipherSuitePriorities[7] = 2;
        nestedVars.$self.FCipherSuitePriorities[9] = 2;
        nestedVars.$self.FCipherSuitePriorities[11] = 2;
        nestedVars.$self.FCipherSuitePriorities[14] = 2;
        nestedVars.$self.FCipherSuitePriorities[15] = 2;
        nestedVars.$self.FCipherSuitePriorities[18] = 2;
        nestedVars.$self.FCipherSuitePriorities[19] = 2;
        nestedVars.$self.FCipherSuitePriorities[22] = 2;
        nestedVars.$self.FCipherSuitePriorities[23] = 2;
        nestedVars.$self.FCipherSuitePriorities[26] = 2;
        nestedVars.$self.FCipherSuitePriorities[27] = 2;
        nestedVars.$self.FCipherSuitePriorities[57] = 2;
        nestedVars.$self.FCipherSuitePriorities[61] = 2;
        nestedVars.$self.FCipherSuitePriorities[65] = 2;
        nestedVars.$self.FCipherSuitePriorities[74] = 2;
        nestedVars.$self.FCipherSuitePriorities[75] = 2;
        nestedVars.$self.FCipherSuitePriorities[76] = 2;
        nestedVars.$self.FCipherSuitePriorities[84] = 2;
        nestedVars.$self.FCipherSuitePriorities[89] = 2;
        nestedVars.$self.FCipherSuitePriorities[94] = 2;
        nestedVars.$self.FCipherSuitePriorities[99] = 2;
        nestedVars.$self.FCipherSuitePriorities[4] = 2;
        nestedVars.$self.FCipherSuitePriorities[56] = 2;
        nestedVars.$self.FCipherSuitePriorities[60] = 2;
        nestedVars.$self.FCipherSuitePriorities[64] = 2;

        nestedVars.$self.FCipherSuitePriorities[44] = 3;
        nestedVars.$self.FCipherSuitePriorities[45] = 3;
        nestedVars.$self.FCipherSuitePriorities[46] = 3;
        nestedVars.$self.FCipherSuitePriorities[47] = 3;
        nestedVars.$self.FCipherSuitePriorities[48] = 3;
        nestedVars.$self.FCipherSuitePriorities[50] = 3;
        nestedVars.$self.FCipherSuitePriorities[51] = 3;
        nestedVars.$self.FCipherSuitePriorities[52] = 3;
        nestedVars.$self.FCipherSuitePriorities[53] = 3;
        nestedVars.$self.FCipherSuitePriorities[54] = 3;
        nestedVars.$self.FCipherSuitePriorities[58] = 3;
        nestedVars.$self.FCipherSuitePriorities[59] = 3;
        nestedVars.$self.FCipherSuitePriorities[62] = 3;
        nestedVars.$self.FCipherSuitePriorities[63] = 3;
        nestedVars.$self.FCipherSuitePriorities[66] = 3;
        nestedVars.$self.FCipherSuitePriorities[67] = 3;
        nestedVars.$self.FCipherSuitePriorities[68] = 3;
        nestedVars.$self.FCipherSuitePriorities[69] = 3;
        nestedVars.$self.FCipherSuitePriorities[70] = 3;
        nestedVars.$self.FCipherSuitePriorities[71] = 3;
        nestedVars.$self.FCipherSuitePriorities[72] = 3;
        nestedVars.$self.FCipherSuitePriorities[77] = 3;
        nestedVars.$self.FCipherSuitePriorities[78] = 3;
        nestedVars.$self.FCipherSuitePriorities[79] = 3;
        nestedVars.$self.FCipherSuitePriorities[80] = 3;
        nestedVars.$self.FCipherSuitePriorities[81] = 3;
        nestedVars.$self.FCipherSuitePriorities[82] = 3;
        nestedVars.$self.FCipherSuitePriorities[16] = 3;
        nestedVars.$self.FCipherSuitePriorities[17] = 3;
        nestedVars.$self.FCipherSuitePriorities[20] = 3;
        nestedVars.$self.FCipherSuitePriorities[21] = 3;
        nestedVars.$self.FCipherSuitePriorities[85] = 3;
        nestedVars.$self.FCipherSuitePriorities[86] = 3;
        nestedVars.$self.FCipherSuitePriorities[87] = 3;
        nestedVars.$self.FCipherSuitePriorities[90] = 3;
        nestedVars.$self.FCipherSuitePriorities[91] = 3;
        nestedVars.$self.FCipherSuitePriorities[92] = 3;
        nestedVars.$self.FCipherSuitePriorities[95] = 3;
        nestedVars.$self.FCipherSuitePriorities[96] = 3;
        nestedVars.$self.FCipherSuitePriorities[97] = 3;
        nestedVars.$self.FCipherSuitePriorities[100] = 3;
        nestedVars.$self.FCipherSuitePriorities[101] = 3;
        nestedVars.$self.FCipherSuitePriorities[102] = 3;
        nestedVars.$self.FCipherSuitePriorities[12] = 3;
        nestedVars.$self.FCipherSuitePriorities[13] = 3;
        nestedVars.$self.FCipherSuitePriorities[24] = 3;
        nestedVars.$self.FCipherSuitePriorities[25] = 3;
        nestedVars.$self.FCipherSuitePriorities[28] = 3;
        nestedVars.$self.FCipherSuitePriorities[29] = 3;

        nestedVars.$self.FCipherSuitePriorities[109] = 4;
        nestedVars.$self.FCipherSuitePriorities[110] = 4;
        nestedVars.$self.FCipherSuitePriorities[111] = 4;
        nestedVars.$self.FCipherSuitePriorities[112] = 4;
        nestedVars.$self.FCipherSuitePriorities[115] = 4;
        nestedVars.$self.FCipherSuitePriorities[116] = 4;
        nestedVars.$self.FCipherSuitePriorities[135] = 4;
        nestedVars.$self.FCipherSuitePriorities[136] = 4;
        nestedVars.$self.FCipherSuitePriorities[139] = 4;
        nestedVars.$self.FCipherSuitePriorities[140] = 4;
        nestedVars.$self.FCipherSuitePriorities[155] = 4;
        nestedVars.$self.FCipherSuitePriorities[156] = 4;
        nestedVars.$self.FCipherSuitePriorities[163] = 4;
        nestedVars.$self.FCipherSuitePriorities[164] = 4;
        nestedVars.$self.FCipherSuitePriorities[121] = 4;
        nestedVars.$self.FCipherSuitePriorities[122] = 4;
        nestedVars.$self.FCipherSuitePriorities[125] = 4;
        nestedVars.$self.FCipherSuitePriorities[126] = 4;
        nestedVars.$self.FCipherSuitePriorities[129] = 4;
        nestedVars.$self.FCipherSuitePriorities[130] = 4;
        nestedVars.$self.FCipherSuitePriorities[143] = 4;
        nestedVars.$self.FCipherSuitePriorities[144] = 4;
        nestedVars.$self.FCipherSuitePriorities[147] = 4;
        nestedVars.$self.FCipherSuitePriorities[148] = 4;
        nestedVars.$self.FCipherSuitePriorities[149] = 4;
        nestedVars.$self.FCipherSuitePriorities[150] = 4;
        nestedVars.$self.FCipherSuitePriorities[153] = 4;
        nestedVars.$self.FCipherSuitePriorities[154] = 4;
        nestedVars.$self.FCipherSuitePriorities[207] = 4;
        nestedVars.$self.FCipherSuitePriorities[208] = 4;
        nestedVars.$self.FCipherSuitePriorities[211] = 4;
        nestedVars.$self.FCipherSuitePriorities[212] = 4;
        nestedVars.$self.FCipherSuitePriorities[213] = 4;
        nestedVars.$self.FCipherSuitePriorities[214] = 4;
        nestedVars.$self.FCipherSuitePriorities[217] = 4;
        nestedVars.$self.FCipherSuitePriorities[218] = 4;
        nestedVars.$self.FCipherSuitePriorities[221] = 4;
        nestedVars.$self.FCipherSuitePriorities[222] = 4;
        nestedVars.$self.FCipherSuitePriorities[223] = 4;
        nestedVars.$self.FCipherSuitePriorities[224] = 4;
        nestedVars.$self.FCipherSuitePriorities[167] = 4;
        nestedVars.$self.FCipherSuitePriorities[168] = 4;
        nestedVars.$self.FCipherSuitePriorities[169] = 4;
        nestedVars.$self.FCipherSuitePriorities[173] = 4;
        nestedVars.$self.FCipherSuitePriorities[174] = 4;
        nestedVars.$self.FCipherSuitePriorities[175] = 4;
        nestedVars.$self.FCipherSuitePriorities[181] = 4;
        nestedVars.$self.FCipherSuitePriorities[182] = 4;
        nestedVars.$self.FCipherSuitePriorities[185] = 4;
        nestedVars.$self.FCipherSuitePriorities[186] = 4;
        nestedVars.$self.FCipherSuitePriorities[187] = 4;
        nestedVars.$self.FCipherSuitePriorities[188] = 4;
        nestedVars.$self.FCipherSuitePriorities[191] = 4;
        nestedVars.$self.FCipherSuitePriorities[192] = 4;
        nestedVars.$self.FCipherSuitePriorities[195] = 4;
        nestedVars.$self.FCipherSuitePriorities[196] = 4;
        nestedVars.$self.FCipherSuitePriorities[201] = 4;
        nestedVars.$self.FCipherSuitePriorities[202] = 4;
        nestedVars.$self.FCipherSuitePriorities[205] = 4;
        nestedVars.$self.FCipherSuitePriorities[206] = 4;

        nestedVars.$self.FCipherSuitePriorities[159] = 5;
        nestedVars.$self.FCipherSuitePriorities[160] = 5;
        nestedVars.$self.FCipherSuitePriorities[137] = 5;
        nestedVars.$self.FCipherSuitePriorities[138] = 5;
        nestedVars.$self.FCipherSuitePriorities[133] = 5;
        nestedVars.$self.FCipherSuitePriorities[134] = 5;
        nestedVars.$self.FCipherSuitePriorities[117] = 5;
        nestedVars.$self.FCipherSuitePriorities[118] = 5;
        nestedVars.$self.FCipherSuitePriorities[113] = 5;
        nestedVars.$self.FCipherSuitePriorities[114] = 5;
        nestedVars.$self.FCipherSuitePriorities[123] = 5;
        nestedVars.$self.FCipherSuitePriorities[124] = 5;
        nestedVars.$self.FCipherSuitePriorities[127] = 5;
        nestedVars.$self.FCipherSuitePriorities[128] = 5;
        nestedVars.$self.FCipherSuitePriorities[141] = 5;
        nestedVars.$self.FCipherSuitePriorities[142] = 5;
        nestedVars.$self.FCipherSuitePriorities[145] = 5;
        nestedVars.$self.FCipherSuitePriorities[146] = 5;
        nestedVars.$self.FCipherSuitePriorities[151] = 5;
        nestedVars.$self.FCipherSuitePriorities[152] = 5;
        nestedVars.$self.FCipherSuitePriorities[209] = 5;
        nestedVars.$self.FCipherSuitePriorities[210] = 5;
        nestedVars.$self.FCipherSuitePriorities[215] = 5;
        nestedVars.$self.FCipherSuitePriorities[216] = 5;
        nestedVars.$self.FCipherSuitePriorities[219] = 5;
        nestedVars.$self.FCipherSuitePriorities[220] = 5;
        nestedVars.$self.FCipherSuitePriorities[225] = 5;
        nestedVars.$self.FCipherSuitePriorities[226] = 5;
        nestedVars.$self.FCipherSuitePriorities[170] = 5;
        nestedVars.$self.FCipherSuitePriorities[171] = 5;
        nestedVars.$self.FCipherSuitePriorities[176] = 5;
        nestedVars.$self.FCipherSuitePriorities[177] = 5;
        nestedVars.$self.FCipherSuitePriorities[179] = 5;
        nestedVars.$self.FCipherSuitePriorities[180] = 5;
        nestedVars.$self.FCipherSuitePriorities[183] = 5;
        nestedVars.$self.FCipherSuitePriorities[184] = 5;
        nestedVars.$self.FCipherSuitePriorities[189] = 5;
        nestedVars.$self.FCipherSuitePriorities[190] = 5;
        nestedVars.$self.FCipherSuitePriorities[193] = 5;
        nestedVars.$self.FCipherSuitePriorities[194] = 5;
        nestedVars.$self.FCipherSuitePriorities[199] = 5;
        nestedVars.$self.FCipherSuitePriorities[200] = 5;
        nestedVars.$self.FCipherSuitePriorities[203] = 5;
        nestedVars.$self.FCipherSuitePriorities[204] = 5;
        nestedVars.$self.FCipherSuitePriorities[237] = 5;
        nestedVars.$self.FCipherSuitePriorities[238] = 5;
        nestedVars.$self.FCipherSuitePriorities[237] = 5;
        nestedVars.$self.FCipherSuitePriorities[238] = 5;
        nestedVars.$self.FCipherSuitePriorities[239] = 5;
    }
    
    public static final void  $configure$4976$setupDefaultCipherSuiteConfiguration(ConfigureVars nestedVars)
    {    
        for (int i = 0; i <= 241; i++)
            nestedVars.$self.FCipherSuites[i] = true;

        nestedVars.$self.FCipherSuites[0] = false;
        nestedVars.$self.FCipherSuites[1] = false;
        nestedVars.$self.FCipherSuites[2] = false;
        nestedVars.$self.FCipherSuites[227] = false;
        nestedVars.$self.FCipherSuites[228] = false;
        nestedVars.$self.FCipherSuites[229] = false;
        nestedVars.$self.FCipherSuites[7] = false;
        nestedVars.$self.FCipherSuites[6] = false;
        nestedVars.$self.FCipherSuites[56] = false;
        nestedVars.$self.FCipherSuites[57] = false;
        nestedVars.$self.FCipherSuites[58] = false;
        nestedVars.$self.FCipherSuites[59] = false;
        nestedVars.$self.FCipherSuites[60] = false;
        nestedVars.$self.FCipherSuites[61] = false;
        nestedVars.$self.FCipherSuites[62] = false;
        nestedVars.$self.FCipherSuites[63] = false;
        nestedVars.$self.FCipherSuites[64] = false;
        nestedVars.$self.FCipherSuites[65] = false;
        nestedVars.$self.FCipherSuites[66] = false;
        nestedVars.$self.FCipherSuites[67] = false;
        nestedVars.$self.FCipherSuites[149] = false;
        nestedVars.$self.FCipherSuites[150] = false;
        nestedVars.$self.FCipherSuites[151] = false;
        nestedVars.$self.FCipherSuites[152] = false;
        nestedVars.$self.FCipherSuites[153] = false;
        nestedVars.$self.FCipherSuites[154] = false;
        nestedVars.$self.FCipherSuites[155] = false;
        nestedVars.$self.FCipherSuites[156] = false;
        nestedVars.$self.FCipherSuites[159] = false;
        nestedVars.$self.FCipherSuites[160] = false;
        nestedVars.$self.FCipherSuites[163] = false;
        nestedVars.$self.FCipherSuites[164] = false;
        nestedVars.$self.FCipherSuites[207] = false;
        nestedVars.$self.FCipherSuites[208] = false;
        nestedVars.$self.FCipherSuites[209] = false;
        nestedVars.$self.FCipherSuites[210] = false;
        nestedVars.$self.FCipherSuites[211] = false;
        nestedVars.$self.FCipherSuites[212] = false;
        nestedVars.$self.FCipherSuites[213] = false;
        nestedVars.$self.FCipherSuites[214] = false;
        nestedVars.$self.FCipherSuites[215] = false;
        nestedVars.$self.FCipherSuites[216] = false;
        nestedVars.$self.FCipherSuites[217] = false;
        nestedVars.$self.FCipherSuites[218] = false;
        nestedVars.$self.FCipherSuites[219] = false;
        nestedVars.$self.FCipherSuites[220] = false;
        nestedVars.$self.FCipherSuites[221] = false;
        nestedVars.$self.FCipherSuites[222] = false;
        nestedVars.$self.FCipherSuites[223] = false;
        nestedVars.$self.FCipherSuites[224] = false;
        nestedVars.$self.FCipherSuites[225] = false;
        nestedVars.$self.FCipherSuites[226] = false;
        nestedVars.$self.FCipherSuites[68] = false;
        nestedVars.$self.FCipherSuites[69] = false;
        nestedVars.$self.FCipherSuites[70] = false;
        nestedVars.$self.FCipherSuites[71] = false;
        nestedVars.$self.FCipherSuites[72] = false;
        nestedVars.$self.FCipherSuites[73] = false;
        nestedVars.$self.FCipherSuites[74] = false;
        nestedVars.$self.FCipherSuites[75] = false;
        nestedVars.$self.FCipherSuites[76] = false;
        nestedVars.$self.FCipherSuites[77] = false;
        nestedVars.$self.FCipherSuites[78] = false;
        nestedVars.$self.FCipherSuites[79] = false;
        nestedVars.$self.FCipherSuites[80] = false;
        nestedVars.$self.FCipherSuites[81] = false;
        nestedVars.$self.FCipherSuites[82] = false;
        nestedVars.$self.FCipherSuites[14] = false;
        nestedVars.$self.FCipherSuites[16] = false;
        nestedVars.$self.FCipherSuites[17] = false;
        nestedVars.$self.FCipherSuites[30] = false;
        nestedVars.$self.FCipherSuites[31] = false;
        nestedVars.$self.FCipherSuites[32] = false;
        nestedVars.$self.FCipherSuites[33] = false;
        nestedVars.$self.FCipherSuites[34] = false;
        nestedVars.$self.FCipherSuites[42] = false;
        nestedVars.$self.FCipherSuites[43] = false;
        nestedVars.$self.FCipherSuites[45] = false;
        nestedVars.$self.FCipherSuites[46] = false;
        nestedVars.$self.FCipherSuites[49] = false;
        nestedVars.$self.FCipherSuites[51] = false;
        nestedVars.$self.FCipherSuites[52] = false;
        nestedVars.$self.FCipherSuites[55] = false;
        nestedVars.$self.FCipherSuites[83] = false;
        nestedVars.$self.FCipherSuites[88] = false;
        nestedVars.$self.FCipherSuites[93] = false;
        nestedVars.$self.FCipherSuites[98] = false;
        nestedVars.$self.FCipherSuites[103] = false;
        nestedVars.$self.FCipherSuites[104] = false;
        nestedVars.$self.FCipherSuites[105] = false;
        nestedVars.$self.FCipherSuites[106] = false;
        nestedVars.$self.FCipherSuites[107] = false;
        nestedVars.$self.FCipherSuites[172] = false;
        nestedVars.$self.FCipherSuites[197] = false;
        nestedVars.$self.FCipherSuites[198] = false;
        nestedVars.$self.FCipherSuites[178] = false;
        nestedVars.$self.FCipherSuites[3] = false;
        nestedVars.$self.FCipherSuites[36] = false;
        nestedVars.$self.FCipherSuites[37] = false;
        nestedVars.$self.FCipherSuites[5] = false;
        nestedVars.$self.FCipherSuites[8] = false;
        nestedVars.$self.FCipherSuites[10] = false;
        nestedVars.$self.FCipherSuites[9] = false;
        nestedVars.$self.FCipherSuites[18] = false;
        nestedVars.$self.FCipherSuites[22] = false;
        nestedVars.$self.FCipherSuites[26] = false;
        nestedVars.$self.FCipherSuites[35] = false;
        nestedVars.$self.FCipherSuites[38] = false;
        nestedVars.$self.FCipherSuites[39] = false;
        nestedVars.$self.FCipherSuites[40] = false;
        nestedVars.$self.FCipherSuites[41] = false;
        nestedVars.$self.FCipherSuites[42] = false;
        nestedVars.$self.FCipherSuites[43] = false;
        nestedVars.$self.FCipherSuites[108] = false;
        nestedVars.$self.FCipherSuites[119] = false;
        nestedVars.$self.FCipherSuites[120] = false;
        nestedVars.$self.FCipherSuites[131] = false;
        nestedVars.$self.FCipherSuites[132] = false;
        nestedVars.$self.FCipherSuites[157] = false;
        nestedVars.$self.FCipherSuites[158] = false;
        nestedVars.$self.FCipherSuites[165] = false;
        nestedVars.$self.FCipherSuites[166] = false;
        nestedVars.$self.FCipherSuites[161] = false;
        nestedVars.$self.FCipherSuites[162] = false;
        nestedVars.$self.FCipherSuites[239] = false;
        nestedVars.$self.FCipherSuites[240] = false;
        nestedVars.$self.FCipherSuites[241] = false;
    }
    
    public static final void  $configure$4976$setupComprehensiveCipherSuiteConfiguration(ConfigureVars nestedVars)
    {  
        for (int i = 0; i <= 241; i++)
            nestedVars.$self.FCipherSuites[i] = true;

        nestedVars.$self.FCipherSuites[0] = false;
        nestedVars.$self.FCipherSuites[1] = false;
        nestedVars.$self.FCipherSuites[2] = false;
        nestedVars.$self.FCipherSuites[227] = false;
        nestedVars.$self.FCipherSuites[228] = false;
        nestedVars.$self.FCipherSuites[229] = false;
    }
    
    public static final void  $configure$4976$setupHighlySecureCipherSuiteConfiguration(ConfigureVars nestedVars)
    {
        $configure$4976$setupDefaultCipherSuiteConfiguration(nestedVars);
    
        nestedVars.$self.FCipherSuites[83] = false;
        nestedVars.$self.FCipherSuites[84] = false;
        nestedVars.$self.FCipherSuites[88] = false;
        nestedVars.$self.FCipherSuites[89] = false;
        nestedVars.$self.FCipherSuites[93] = false;
        nestedVars.$self.FCipherSuites[94] = false;
        nestedVars.$self.FCipherSuites[98] = false;
        nestedVars.$self.FCipherSuites[99] = false;
        nestedVars.$self.FCipherSuites[103] = false;
        nestedVars.$self.FCipherSuites[104] = false;
        nestedVars.$self.FCipherSuites[3] = false;
        nestedVars.$self.FCipherSuites[4] = false;
        nestedVars.$self.FCipherSuites[36] = false;
        nestedVars.$self.FCipherSuites[42] = false;
        nestedVars.$self.FCipherSuites[84] = false;
        nestedVars.$self.FCipherSuites[89] = false;
        nestedVars.$self.FCipherSuites[94] = false;
        nestedVars.$self.FCipherSuites[99] = false;
        nestedVars.$self.FCipherSuites[104] = false;
    }
    
    public static final void  $configure$4976$setupHighlySecureParameters(ConfigureVars nestedVars)
    {
        nestedVars.$self.FRenegotiationAttackPreventionMode = TSBRenegotiationAttackPreventionMode.rapmStrict;
    }
    
    public void  assignFromTemplate(TElSSLClass template)
    {
    
        short index;
    
        {
            index = -1 + 0;
    
            do
            {
                ++index;
    
                setCipherSuite(index, template.getCipherSuite(index));
                setCipherSuitePriority(index, template.getCipherSuitePriority(index));
            }
            while (index < 241);
        }
    
        setUseDTLS(template.getUseDTLS());
        setDatagramSize(template.getDatagramSize());
        setSplitLongData(template.getSplitLongData());
        setUseRetransmissionTimer(template.getUseRetransmissionTimer());
        setTimerValue(template.getTimerValue());
        setAutoAdjustTimerValue(template.getAutoAdjustTimerValue());
        
        {
            index = -1 + 0;
    
            do
            {
                ++index;
    
                setCompressionAlgorithm(index, template.getCompressionAlgorithm(index));
            }
            while (index < 1);
        }
    
        setVersions(template.getVersions());
        setOptions(template.getOptions());
        setRenegotiationAttackPreventionMode(template.getRenegotiationAttackPreventionMode());
    }
    
    public void  reset()
    {
        FActive = false;
        FCompressionAlgorithm = 0;
        FVersion = 1;
        FClientMaxVersion.Major = 0;
        FClientMaxVersion.Minor = 0;
        FEnabled = true;
        FCompressionResult = new byte[0];
        FDecompressionResult = new byte[0];
        FSSLVersion.Major = 0;
        FSSLVersion.Minor = 0;
        FDTLSHandshakeMessageSeq = 0;
        FDTLSIncomingHandshakeMessageSeq = 0;
    }
    
    public byte[] generateExporter(byte[] label, byte[] context_value, int length)
    {
        byte[] result = new byte[0];
        result = SBUtils.emptyArray();
        return result;
    }
    
    @Override
    public void open()
    {
    }
    
    @Override
    public void  dataAvailable()
    {
    }
    
    @Override
    public void  close(boolean force)
    {
    }
    
    @Override
    public boolean getActive()
    {
        return FActive;
    }
    
    public short getCurrentVersion()
    {
        return FVersion;
    }
    
    public final short tElSSLClass$CompressionAlgorithm$public$getter$1752()
    {
        return FCompressionAlgorithm;
    }
    
    public long getTotalBytesSent()
    {
        return FTotalBytesSent;
    }
    
    public long getTotalBytesReceived()
    {
        return FTotalBytesReceived;
    }
    
    public TElSSLConnectionInfo getConnectionInfo()
    {
        return FConnectionInfo;
    }
    
    public TElRemoteSigningParams getRemoteSigningParams()
    {
        return FRemoteSigningParams;
    }
    
    public TElCustomCryptoProviderManager getCryptoProviderManager()
    {
        return FCryptoProviderManager;
    }

    public final void  setCryptoProviderManager(TElCustomCryptoProviderManager value)
    {
        FCryptoProviderManager = value;
    }
    
    public short getVersions()
    {
        return FVersions;
    }
    
    public void  setVersions(short value)
    {
        FVersions = value;
    }
    
    public short getOptions()
    {
        return FOptions;
    }
    
    public void  setOptions(short value)
    {
        FOptions = value;
    }
    
    public TSBRenegotiationAttackPreventionMode getRenegotiationAttackPreventionMode()
    {
        return FRenegotiationAttackPreventionMode;
    }
    
    public void  setRenegotiationAttackPreventionMode(TSBRenegotiationAttackPreventionMode value)
    {
        FRenegotiationAttackPreventionMode = value;
    }
    
    public TSBSendEvent getOnSend()
    {
        TSBSendEvent result = new TSBSendEvent();
        FOnSend.fpcDeepCopy(result);
        return result;
    }

    public void  setOnSend(TSBSendEvent value)
    {
        value.fpcDeepCopy(FOnSend);
    }
    
    public TSBReceiveEvent getOnReceive()
    {
        TSBReceiveEvent result = new TSBReceiveEvent();
        FOnReceive.fpcDeepCopy(result);
        return result;
    }

    public void  setOnReceive(TSBReceiveEvent value)
    {
        value.fpcDeepCopy(FOnReceive);
    }
    
    public TSBDataEvent getOnData()
    {
        TSBDataEvent result = new TSBDataEvent();
        FOnData.fpcDeepCopy(result);
        return result;
    }

    public void  setOnData(TSBDataEvent value)
    {
        value.fpcDeepCopy(FOnData);
    }
    
    public TSBOpenConnectionEvent getOnOpenConnection()
    {
        TSBOpenConnectionEvent result = new TSBOpenConnectionEvent();
        FOnOpenConnection.fpcDeepCopy(result);
        return result;
    }

    public void  setOnOpenConnection(TSBOpenConnectionEvent value)
    {
        value.fpcDeepCopy(FOnOpenConnection);
    }
    
    public TSBCertificateValidateEvent getOnCertificateValidate()
    {
        TSBCertificateValidateEvent result = new TSBCertificateValidateEvent();
        FOnCertificateValidate.fpcDeepCopy(result);
        return result;
    }

    public void  setOnCertificateValidate(TSBCertificateValidateEvent value)
    {
        value.fpcDeepCopy(FOnCertificateValidate);
    }
    
    public TSBRawPublicKeyValidateEvent getOnRawPublicKeyValidate()
    {
        TSBRawPublicKeyValidateEvent result = new TSBRawPublicKeyValidateEvent();
        FOnRawPublicKeyValidate.fpcDeepCopy(result);
        return result;
    }

    public void  setOnRawPublicKeyValidate(TSBRawPublicKeyValidateEvent value)
    {
        value.fpcDeepCopy(FOnRawPublicKeyValidate);
    }
    
    public TNotifyEvent getOnCiphersNegotiated()
    {
        TNotifyEvent result = new TNotifyEvent();
        FOnCiphersNegotiated.fpcDeepCopy(result);
        return result;
    }

    public void  setOnCiphersNegotiated(TNotifyEvent value)
    {
        value.fpcDeepCopy(FOnCiphersNegotiated);
    }
    
    public TSBErrorEvent getOnError()
    {
        TSBErrorEvent result = new TSBErrorEvent();
        FOnError.fpcDeepCopy(result);
        return result;
    }

    public void  setOnError(TSBErrorEvent value)
    {
        value.fpcDeepCopy(FOnError);
    }
    
    public TSBExtensionsReceivedEvent getOnExtensionsReceived()
    {
        TSBExtensionsReceivedEvent result = new TSBExtensionsReceivedEvent();
        FOnExtensionsReceived.fpcDeepCopy(result);
        return result;
    }

    public void  setOnExtensionsReceived(TSBExtensionsReceivedEvent value)
    {
        value.fpcDeepCopy(FOnExtensionsReceived);
    }
    
    public TSBExtensionsPreparedEvent getOnExtensionsPrepared()
    {
        TSBExtensionsPreparedEvent result = new TSBExtensionsPreparedEvent();
        FOnExtensionsPrepared.fpcDeepCopy(result);
        return result;
    }

    public void  setOnExtensionsPrepared(TSBExtensionsPreparedEvent value)
    {
        value.fpcDeepCopy(FOnExtensionsPrepared);
    }
    
    public TNotifyEvent getOnKeepAliveResponse()
    {
        TNotifyEvent result = new TNotifyEvent();
        FOnKeepAliveResponse.fpcDeepCopy(result);
        return result;
    }

    public void  setOnKeepAliveResponse(TNotifyEvent value)
    {
        value.fpcDeepCopy(FOnKeepAliveResponse);
    }
    
    public TSBSSLRemoteSignEvent getOnRemoteSign()
    {
        TSBSSLRemoteSignEvent result = new TSBSSLRemoteSignEvent();
        FOnRemoteSign.fpcDeepCopy(result);
        return result;
    }

    public void  setOnRemoteSign(TSBSSLRemoteSignEvent value)
    {
        value.fpcDeepCopy(FOnRemoteSign);
    }

    public TSBSendExEvent getOnSendEx()
    {
        TSBSendExEvent result = new TSBSendExEvent();
        FOnSendEx.fpcDeepCopy(result);
        return result;
    }

    public void  setOnSendEx(TSBSendExEvent value)
    {
        value.fpcDeepCopy(FOnSendEx);
    }
    
    public TSBDataExEvent getOnDataEx()
    {
        TSBDataExEvent result = new TSBDataExEvent();
        FOnDataEx.fpcDeepCopy(result);
        return result;
    }

    public void  setOnDataEx(TSBDataExEvent value)
    {
        value.fpcDeepCopy(FOnDataEx);
    }
    
    public final boolean getCipherSuite(short cipherSuite)
    {
        if (cipherSuite <= 241)
            return FCipherSuites[cipherSuite];
        throw new EElSSLError("Invalid cipher suite index [%d]",new Object []{(int) cipherSuite});
    }
    
    public final void setCipherSuite(short cipherSuite, boolean enabled)
    {
        if (cipherSuite <= 241)
        {
            // some suites cannot be enabled while DTLS is in use
            if (!FUseDTLS || !system.fpc_bitset_from_string("\uf800\u0002\u0820\u0088\u8000").contains(cipherSuite))
                FCipherSuites[cipherSuite] = enabled;
        }
        else
            throw new EElSSLError("Invalid cipher suite index [%d]",new Object []{(int) cipherSuite});
    }
    
    public final int getCipherSuitePriority(short cipherSuite)
    {
        if (cipherSuite <= 241)
            return FCipherSuitePriorities[cipherSuite];
        throw new EElSSLError("Invalid cipher suite index [%d]",new Object []{(int) cipherSuite});
    }
    
    public final void setCipherSuitePriority(short cipherSuite, int priority)
    {
        if (cipherSuite <= 241)
        {
            FCipherSuitePriorities[cipherSuite] = priority;
        }
        else
            throw new EElSSLError("Invalid cipher suite index [%d]",new Object []{(int) cipherSuite});
    }
    
    public final short getCompressionAlgorithm()
    {
        return FCompressionAlgorithm;
    }
    
    public final boolean getCompressionAlgorithm(short index)
    {
        if (index >= 0 && index <= 1)
            return FCompressionAlgorithms[index];
        throw new EElSSLError("Invalid compression algorithm index [%d]",new Object []{(int) index});
    }
    
    public final void setCompressionAlgorithm(short index, boolean value)
    {
        if (index >= 0 && index <= 1)
            FCompressionAlgorithms[index] = value;
        else
            throw new EElSSLError("Invalid compression algorithm index [%d]",new Object []{(int) index});
    }
    
    public final TElSSLClass getControl()
    {
        return this;
    }
    
    public final TElSSLCertificateTypeHandler getCertTypeHandler(TElSSLCertificateType certType)
    {
        int     i = 0;
    
        TElSSLCertificateTypeHandler result = null;
        i = (short)( 0);
        {
            while(((FCertTypeHandlers.getCount() > i) && (certType.fpcOrdinal() != ((TElSSLCertificateTypeHandler)(FCertTypeHandlers.getItem(i))).getCertificateType().fpcOrdinal())))
                ++i;
        }

        if (FCertTypeHandlers.getCount() > i)
            result = (TElSSLCertificateTypeHandler) (FCertTypeHandlers.getItem(i));
        else
            result = null;
        return result;
    }
    
    public final void  addCertTypeHandler(TElSSLCertificateTypeHandler handler)
    {
        if (FCertTypeHandlers.indexOf(handler) == -1)
            FCertTypeHandlers.add_2(handler);
    }
    
    public final void  removeCertTypeHandler(TElSSLCertificateTypeHandler handler)
    {
        FCertTypeHandlers.remove(handler);
    }
    
    protected void  setDatagramSize(int value)
    {
        if (value >= 90)
            FDatagramSize = value;
        else
            throw new EElSSLError("Invalid datagram size");
    }
    
    protected void  setTimerValue(int value)
    {
        if (value > 0 && FDTLSRetransmissionTimer != null)
        {
            FTimerValue = value;
            FDTLSRetransmissionTimer.setInterval(value);
        }
    }
    
    protected int getMaxDataSize()
    {
        return 0;
    }
    
    protected boolean getUseDTLS()
    {
        return FUseDTLS;
    }
    
    protected void  setUseDTLS(boolean value)
    {
        FUseDTLS = value;
    }
    
    protected int getDatagramSize()
    {
        return FDatagramSize;
    }
    
    protected boolean getSplitLongData()
    {
        return FSplitLongData;
    }
    
    protected void  setSplitLongData(boolean value)
    {
        FSplitLongData = value;
    }
    
    protected boolean getUseRetransmissionTimer()
    {
        return FUseRetransmissionTimer;
    }
    
    protected void  setUseRetransmissionTimer(boolean value)
    {
        FUseRetransmissionTimer = value;
    }
    
    protected int getTimerValue()
    {
        return FTimerValue;
    }
    
    protected boolean getAutoAdjustTimerValue()
    {
        return FAutoAdjustTimerValue;
    }
    
    protected void  setAutoAdjustTimerValue(boolean value)
    {
        FAutoAdjustTimerValue = value;
    }
    
    public final void enterCS()
    {
        if (FUseDTLS)
            FSharedResource.waitToWrite();
    }
    
    public final void leaveCS()
    {
        if (FUseDTLS)
            FSharedResource.done();
    }
    
    protected final byte[] hkdfExtract(int hashAlgorithm, byte[] salt, byte[] ikm)
    {
        byte[] result = new byte[0];
        java.lang.Object keyMaterial = null;
        java.lang.Object hash = null;
        
        byte[] Tempx = new byte[0];
    
        keyMaterial = new TElHMACKeyMaterial(null);
        try
        {
            if ((salt != null? salt.length : 0) <= 0)
            {
                Tempx = new byte[TElHashFunction.getDigestSizeBits(TElHashFunction.class, hashAlgorithm, null) >>> 3];
                SBUtils.fillChar(Tempx, 0, (byte)(((Tempx != null? Tempx.length : 0)&255) & 255), 0);
                ((TElHMACKeyMaterial)(keyMaterial)).setKey(Tempx);
            }
            else
                ((TElHMACKeyMaterial)(keyMaterial)).setKey(salt);
		
            if (!SBConstants.isMACAlgorithm(hashAlgorithm))
                hashAlgorithm = SBConstants.getHMACAlgorithmByHashAlgorithm(hashAlgorithm);
		
            hash = new TElHashFunction(hashAlgorithm,((TElHMACKeyMaterial)(keyMaterial)));
            try
            {
                ((TElHashFunction)(hash)).update(ikm, 0, (ikm!= null ? ikm.length : 0));
                result = ((TElHashFunction)(hash)).finish();
            }
            finally
            {
                java.lang.Object[] hashHolder = {hash};
    
                SBUtils.freeAndNil(hashHolder);
                    
                hash = hashHolder[0];
            }	
        }
        finally
        {
            java.lang.Object[] materialHolder = {keyMaterial};
    
            SBUtils.freeAndNil(materialHolder);
                
            keyMaterial = materialHolder[0];
        }
    
        return result;
    }
    
    protected final byte[] hkdfExpand(int hashAlgorithm, byte[] prk, byte[] info, int length)
    {
        byte[] result = new byte[0];
        
        byte[] t = new byte[0];
        byte[] z = new byte[0];
    
        int nt = 0;
        int hashLen = 0;
    
        java.lang.Object keyMaterial = null;
        java.lang.Object hash = null;
    
        hashLen  = TElHashFunction.getDigestSizeBits(TElHashFunction.class, hashAlgorithm, null) >>> 3;
    
        if (!(hashLen * 255 < length))
        {
            if (!((prk != null? prk.length : 0) < hashLen))
            {
                keyMaterial = new TElHMACKeyMaterial(null);
                try
                {
                    ((TElHMACKeyMaterial)(keyMaterial)).setKey(prk);
                    if (!SBConstants.isMACAlgorithm(hashAlgorithm))
                        hashAlgorithm = SBConstants.getHMACAlgorithmByHashAlgorithm(hashAlgorithm);
                    hash = new TElHashFunction(hashAlgorithm,((TElHMACKeyMaterial)(keyMaterial)));
                    try
                    {
    
                        nt = ((length - 1) / hashLen) + 1;
    
                        t = new byte[0];
                        z = new byte[1];
    
                        result = new byte[0];
    
                        {
                            int last = (nt - 1) + 0;
                            int first = 0;
    
                            if(first <= last)
                            {
                                int i = first - 1;
                                do
                                {
                                    ++i;
                        
                                    z[0] = (byte) ((i + 1)&255);
                    
                                    ((TElHashFunction)(hash)).reset();

                                    ((TElHashFunction)(hash)).update(t);
                                    ((TElHashFunction)(hash)).update(info);
                                    ((TElHashFunction)(hash)).update(z);
                    
                                    t = ((TElHashFunction)(hash)).finish();
                    
                                    result = SBUtils.sbConcatArrays(result, t);
                                }
                                while(i < last);
                            }
                        }

                        result = (byte[]) system.fpc_setlength_dynarr_generic(result, new byte[length],false,true);
                    }
                    finally
                    {
                        java.lang.Object[] hashHolder = {hash};
            
                        SBUtils.freeAndNil(hashHolder);
                            
                        hash = hashHolder[0];
                    }
                }
                finally
                {
                    java.lang.Object[] materialHolder = {keyMaterial};
            
                    SBUtils.freeAndNil(materialHolder);
                        
                    keyMaterial = materialHolder[0];
                }
            }
            else
                throw new EElSSLError(75797, "Invalid parameter");
        }
        else
            throw new EElSSLError(75797, "Invalid parameter");
    
        return result;
    }
    
    protected final byte[] hkdfExpandLabel(int hashAlgorithm, byte[] secret, byte[] label, byte[] context, int length)
    {
        byte[] result = new byte[0];
        byte[] hkdfLabel = new byte[0];
        byte[] lenb = new byte[0];
    
        lenb = SBUtils.getByteArrayFromBytes((byte)(((length >>> 8)&255) & 255), (byte)((length&255) & 255));
        label = SBUtils.sbConcatArrays(SBStrUtils.strToUTF8("tls13 "), label);
        hkdfLabel = SBUtils.sbConcatArrays(SBUtils.sbConcatArrays(SBUtils.sbConcatArrays(SBUtils.sbConcatArrays(lenb, 
            SBUtils.getByteArrayFromByte((byte)((label!= null ? label.length : 0)&255))), label), SBUtils.getByteArrayFromByte((byte)((context!= null ? context.length : 0)&255))), 
            context);
        result = hkdfExpand(hashAlgorithm, secret, hkdfLabel, length);
        return result;
    }
    
    protected final byte[] tls13DeriveSecret(int hashAlgorithm, byte[] secret, byte[] label, byte[] messages)
    {
        byte[] result = new byte[0];
        result = hkdfExpandLabel(hashAlgorithm, secret, label,
            TElHashFunction.hash(TElHashFunction.class, hashAlgorithm, messages, 0, (messages != null ? messages.length : 0)),
            TElHashFunction.getDigestSizeBits(TElHashFunction.class, hashAlgorithm, null) >>> 3);
        return result;
    }
    
    protected final byte[] tls13DerivePrincipalSecret(TSBTLS13SecrecyLevel level, int hashAlgorithm, byte[] psk, byte[] ecdhe)
    {
        byte[] result = new byte[0];
        
        byte[] E = new byte[0];
        byte[] S = new byte[0];
        
        byte[] suppliedPSK = new byte[0];
        byte[] suppliedECDHE = new byte[0];
    
        E = new byte[TElHashFunction.getDigestSizeBits(TElHashFunction.class, hashAlgorithm, null) >>> 3];
        SBUtils.fillChar(E, 0, (byte)(((E != null? E.length : 0)&255) & 255), 0);
    
        if ((psk != null? psk.length : 0) <= 0)
            suppliedPSK = E;
        else
            suppliedPSK = psk;
    
        S = hkdfExtract(hashAlgorithm, E, suppliedPSK);
    
        if (level.fpcOrdinal() != 0)
        {
    
            S = tls13DeriveSecret(hashAlgorithm, S, SBStrUtils.strToUTF8("derived"), SBUtils.emptyArray());
    
            if ((ecdhe != null? ecdhe.length : 0) <= 0)
                suppliedECDHE = E;
            else
                suppliedECDHE = ecdhe;
    
            S = hkdfExtract(hashAlgorithm, S, suppliedECDHE);
    
            if (level.fpcOrdinal() != 1)
            {
    
                S = tls13DeriveSecret(hashAlgorithm, S, SBStrUtils.strToUTF8("derived"), SBUtils.emptyArray());
    
                S = hkdfExtract(hashAlgorithm, S, E);
    
                if (level.fpcOrdinal() != 2)
                    S = new byte[0];
            }
        }
        result = S;
    
        return result;
    }
    
    protected final byte[] tls13CalculateSharedECDHESecret(TElSSLKeyShareInfo keyShareInfo, TElSSLKeyShare keyShare)
    {
        byte[] result = new byte[0];
    
        java.lang.Object ecKeyMaterial = null;
        java.lang.Object ecdh = null;
	
        if (keyShareInfo.getKexAlgorithm() == 29)
        {
            result = new byte[32];
            SBEdMath.cryptoScalarMult25519(keyShareInfo.getPrivateValue(), keyShare.FShare, result);
        }
        else
        {
            if (keyShareInfo.getKexAlgorithm() == 30)
            {
                result = new byte[56];
                SBEdMath.cryptoScalarMult448(keyShareInfo.getPrivateValue(), keyShare.FShare, result);
            }
            else
            {
                ecKeyMaterial = new TElECKeyMaterial();
                try
                {
                    ((TElECKeyMaterial)(ecKeyMaterial)).setCurve(SBSSLCommon.getCurveByTlsCurve(keyShareInfo.getKexAlgorithm()));
                    ((TElECKeyMaterial)(ecKeyMaterial)).loadSecret(keyShareInfo.getPrivateValue(), 0, (keyShareInfo.getPrivateValue()
						!= null? keyShareInfo.getPrivateValue().length : 0));
                    ecdh = (TElPublicKeyCrypto) new TElECDHPublicKeyCrypto();
                    try
                    {
                        int outSz = 0;
                        ((TElPublicKeyCrypto)(ecdh)).setKeyMaterial(((TElECKeyMaterial)(ecKeyMaterial)));
                        outSz = ((TElPublicKeyCrypto)(ecdh)).decrypt(keyShare.getShare(), 0, (keyShare.getShare() != null? keyShare.getShare().length : 0),
                                new byte[0], 0, outSz);
                        result = new byte[outSz];
                        outSz = ((TElPublicKeyCrypto)(ecdh)).decrypt(keyShare.getShare(), 0, (keyShare.getShare() != null? keyShare.getShare().length : 0), result, 0, outSz);
                        result = (byte[]) system.fpc_setlength_dynarr_generic(result, new byte[outSz],false,true);
                    }
                    finally
                    {
                        java.lang.Object[] ecdhHolder = {ecdh};
        
                        SBUtils.freeAndNil(ecdhHolder);
                            
                        ecdh = ecdhHolder[0];
                    }
                }
                finally
                {
                    java.lang.Object[] materialHolder = {ecKeyMaterial};
        
                    SBUtils.freeAndNil(materialHolder);
                        
                    ecKeyMaterial = materialHolder[0];
                }
            }
        }
    
        return result;
    }
    
    protected final byte[] tls13CalculateSharedFFDHESecret(TElSSLKeyShareInfo keyShareInfo, TElSSLKeyShare keyShare)
    {
        Tls13CalculateSharedFFDHESecretVars nestedVars = new  Tls13CalculateSharedFFDHESecretVars();
    
        byte[] result = new byte[0];
    
        java.lang.Object dhKeyMaterial = null;
        java.lang.Object dh = null;

        int index = 0;

        dhKeyMaterial = new TElDHKeyMaterial();
        try
        {    
            while (index < 5 && keyShareInfo.getKexAlgorithm() != SBSSLCommon.SB_TLS13_FFDHE_GROUP_CONSTS[index])
                ++index;

            if (index < 5)
            {
                ((TElDHKeyMaterial)(dhKeyMaterial)).setP(SBEncoding.base16DecodeString(SBSSLCommon.SB_TLS13_FFDHE_PRIMES[index]));
                ((TElDHKeyMaterial)(dhKeyMaterial)).setG(SBUtils.getByteArrayFromByte((byte) (SBSSLCommon.SB_TLS13_FFDHE_GENERATORS[index]&0xff)));
                ((TElDHKeyMaterial)(dhKeyMaterial)).setPeerY(keyShare.getShare());
	    
                if ($tls13CalculateSharedFFDHESecret$4858$checkSanity(nestedVars,((TElDHKeyMaterial)(dhKeyMaterial)).getP(), keyShare.getShare()))
                {
                    dh = new TElDHPublicKeyCrypto();
                    try
                    {
                        int outSz = 0;

                        ((TElDHPublicKeyCrypto)(dh)).setKeyMaterial(((TElDHKeyMaterial)(dhKeyMaterial)));
                        ((TElDHPublicKeyCrypto)(dh)).setCryptoType(TSBDHPublicKeyCryptoType.dhpktRaw);
                        outSz = ((TElDHPublicKeyCrypto)(dh)).decrypt(keyShareInfo.getPrivateValue(), 0, (keyShareInfo.getPrivateValue()
                                != null? keyShareInfo.getPrivateValue().length : 0), new byte[0], 0, outSz);
                        result = new byte[outSz];
                        outSz = ((TElDHPublicKeyCrypto)(dh)).decrypt(keyShareInfo.getPrivateValue(), 0, (keyShareInfo.getPrivateValue()
                                != null? keyShareInfo.getPrivateValue().length : 0), result, 0, outSz);
                        result = (byte[]) system.fpc_setlength_dynarr_generic(result, new byte[outSz],false,true);
                    }
                    finally
                    {
                        java.lang.Object[] dhHolder = {dh};
        
                        SBUtils.freeAndNil(dhHolder);
                            
                        dh = dhHolder[0];
                    }
                    while (!((result!= null ? result.length : 0) >= (((TElDHKeyMaterial)(dhKeyMaterial)).getP()!= null ? ((TElDHKeyMaterial)(dhKeyMaterial)).getP().length : 0)))
                        result = SBUtils.sbConcatArrays((byte)(0), result);
                }
                else
                {
                    result = new byte[32];
                    SBRandom.sbRndGenerate(result, 0, (result!= null ? result.length : 0));
                }
            }
            else
            {
                result = new byte[32];
                SBRandom.sbRndGenerate(result, 0, (result!= null ? result.length : 0));
            }
        }
        finally
        {
            java.lang.Object[] materialHolder = {dhKeyMaterial};
        
            SBUtils.freeAndNil(materialHolder);
                
            dhKeyMaterial = materialHolder[0];
        }
    
        return result;
    }

    // The peer value must be less than P - 1 and must not fit into its last byte
    public static final boolean  $tls13CalculateSharedFFDHESecret$4858$checkSanity(final Tls13CalculateSharedFFDHESecretVars nestedVars, byte[] P, byte[] Y)
    {
        boolean result = false;
        
        int       Len = 0;
        
        boolean Greater = false;
    
        
        Len = (P!= null ? P.length : 0);
        if ((Y!= null ? Y.length : 0) == Len)
        {
            Greater = false;
        
            {
                int last = (P!= null ? P.length : 0) - 1;
                int first = 0;
    
                if(first <= last)
                {
                    int i = first - 1;
                    do
                    {
                        ++i;
            
                        if ((P[i]&0xff) - (i == last ? 1 : 0) > (Y[i]&0xff))
                        {
                            Greater = true;
                            break;
                        }
                        else if ((P[i]&0xff) - (i == last ? 1 : 0) < (Y[i]&0xff))
                            return result;
                    }
                    while(i < last);
                }
            }

            if (Greater)
            {
                Greater = false;
        
                {
                    int last = (Y!= null ? Y.length : 0) - 2;
                    int first = 0;
    
                    if(first <= last)
                    {
                        int i = first - 1;
                        do
                        {
                            ++i;
            
                            if ((Y[i]&0xff) != 0)
                            {
                                Greater = true;
                                break;
                            }
                        }
                        while(i < last);
                    }
                }
            }
        }
    
        result = Greater;
        return result;
    }

    protected final boolean sigSchemeMatchesKey(int sigScheme, TElPublicKeyMaterial key, boolean isTLS13)
    {
        boolean result = false;

        if (key instanceof TElRSAKeyMaterial && (sigScheme == 513 || sigScheme == 1025 || sigScheme == 1281 || sigScheme == 1537
            || sigScheme == 2052 || sigScheme == 2053 || sigScheme == 2059 || sigScheme == 2057 || sigScheme == 2058 || sigScheme == 2054))
            result = true;
        else if (key instanceof TElECKeyMaterial && ((sigScheme == 1027 && ((TElECKeyMaterial)(key)).getCurve() == 25101)
            || (sigScheme == 1283 && ((TElECKeyMaterial)(key)).getCurve() == 25102)
            || (sigScheme == 1539 && ((TElECKeyMaterial)(key)).getCurve() == 25103)))
            result = true;
        else if (key instanceof TElEdDSAKeyMaterial && ((sigScheme == 2055 && ((TElEdDSAKeyMaterial)(key)).getVariant().fpcOrdinal() == 0)
            || (sigScheme == 2056 && ((TElEdDSAKeyMaterial)(key)).getVariant().fpcOrdinal() == 1)))
            result = true;

        if (result && isTLS13)
        {
            // only the PSS schemes are allowed for RSA keys here
            if (key instanceof TElRSAKeyMaterial)
            {
                if (sigScheme != 2052 && sigScheme != 2053 && sigScheme != 2054 && sigScheme != 2057 && sigScheme != 2058 && sigScheme != 2059)
                    result = false;
            }
            if (sigScheme == 513)
                result = false;
        }
        return result;
    }

    protected final boolean extractAlgsFromSigScheme(int sigScheme, TSBInteger hashAlgorithm, TSBInteger publicKeyAlgorithm,
        TSBBoolean usePSS, TSBInteger curve)
    {
        TSBBoolean.assign(false).fpcDeepCopy(usePSS);
        TSBInteger.assign(0).fpcDeepCopy(curve);
        switch (sigScheme)
        {
            case 513:
                TSBInteger.assign(28929).fpcDeepCopy(hashAlgorithm);
                TSBInteger.assign(29697).fpcDeepCopy(publicKeyAlgorithm);
                return true;
            case 1025:
                TSBInteger.assign(28932).fpcDeepCopy(hashAlgorithm);
                TSBInteger.assign(29697).fpcDeepCopy(publicKeyAlgorithm);
                return true;
            case 1027:
                TSBInteger.assign(28932).fpcDeepCopy(hashAlgorithm);
                TSBInteger.assign(29702).fpcDeepCopy(publicKeyAlgorithm);
                TSBInteger.assign(25101).fpcDeepCopy(curve);
                return true;
            case 1281:
                TSBInteger.assign(28933).fpcDeepCopy(hashAlgorithm);
                TSBInteger.assign(29697).fpcDeepCopy(publicKeyAlgorithm);
                return true;
            case 1283:
                TSBInteger.assign(28933).fpcDeepCopy(hashAlgorithm);
                TSBInteger.assign(29702).fpcDeepCopy(publicKeyAlgorithm);
                TSBInteger.assign(25102).fpcDeepCopy(curve);
                return true;
            case 1537:
                TSBInteger.assign(28934).fpcDeepCopy(hashAlgorithm);
                TSBInteger.assign(29697).fpcDeepCopy(publicKeyAlgorithm);
                return true;
            case 1539:
                TSBInteger.assign(28934).fpcDeepCopy(hashAlgorithm);
                TSBInteger.assign(29702).fpcDeepCopy(publicKeyAlgorithm);
                TSBInteger.assign(25103).fpcDeepCopy(curve);
                return true;
            case 2052:
                TSBInteger.assign(28932).fpcDeepCopy(hashAlgorithm);
                TSBInteger.assign(29697).fpcDeepCopy(publicKeyAlgorithm);
                TSBBoolean.assign(true).fpcDeepCopy(usePSS);
                return true;
            case 2053:
                TSBInteger.assign(28933).fpcDeepCopy(hashAlgorithm);
                TSBInteger.assign(29697).fpcDeepCopy(publicKeyAlgorithm);
                TSBBoolean.assign(true).fpcDeepCopy(usePSS);
                return true;
            case 2054:
                TSBInteger.assign(28934).fpcDeepCopy(hashAlgorithm);
                TSBInteger.assign(29697).fpcDeepCopy(publicKeyAlgorithm);
                TSBBoolean.assign(true).fpcDeepCopy(usePSS);
                return true;
            case 2055:
                TSBInteger.assign(28934).fpcDeepCopy(hashAlgorithm);
                TSBInteger.assign(29707).fpcDeepCopy(publicKeyAlgorithm);
                TSBInteger.assign(25167).fpcDeepCopy(curve);
                return true;
            case 2056:
                TSBInteger.assign(28934).fpcDeepCopy(hashAlgorithm);
                TSBInteger.assign(29707).fpcDeepCopy(publicKeyAlgorithm);
                TSBInteger.assign(25168).fpcDeepCopy(curve);
                return true;
            case 2057:
                TSBInteger.assign(28932).fpcDeepCopy(hashAlgorithm);
                TSBInteger.assign(29697).fpcDeepCopy(publicKeyAlgorithm);
                TSBBoolean.assign(true).fpcDeepCopy(usePSS);
                return true;
            case 2058:
                TSBInteger.assign(28933).fpcDeepCopy(hashAlgorithm);
                TSBInteger.assign(29697).fpcDeepCopy(publicKeyAlgorithm);
                TSBBoolean.assign(true).fpcDeepCopy(usePSS);
                return true;
            case 2059:
                TSBInteger.assign(28934).fpcDeepCopy(hashAlgorithm);
                TSBInteger.assign(29697).fpcDeepCopy(publicKeyAlgorithm);
                TSBBoolean.assign(true).fpcDeepCopy(usePSS);
                return true;
            default:
                break;
        }
        TSBInteger.assign(32767).fpcDeepCopy(hashAlgorithm);
        TSBInteger.assign(32767).fpcDeepCopy(publicKeyAlgorithm);
        return false;
    }

    public TElSSLClass()
    {
        super();
        FClientMaxVersion = new TSSLVersion();
        FSSLVersion = new TSSLVersion();
        FOnData = new TSBDataEvent();
        FOnReceive = new TSBReceiveEvent();
        FOnSend = new TSBSendEvent();
        FOnOpenConnection = new TSBOpenConnectionEvent();
        FOnCiphersNegotiated = new TNotifyEvent();
        FOnError = new TSBErrorEvent();
        FOnCertificateValidate = new TSBCertificateValidateEvent();
        FOnRawPublicKeyValidate = new TSBRawPublicKeyValidateEvent();
        FOnExtensionsReceived = new TSBExtensionsReceivedEvent();
        FOnExtensionsPrepared = new TSBExtensionsPreparedEvent();
        FOnRemoteSign = new TSBSSLRemoteSignEvent();
        FOnDataEx = new TSBDataExEvent();
        FOnSendEx = new TSBSendExEvent();
        FOnKeepAliveResponse = new TNotifyEvent();
        FCipherSuites = (boolean[]) system.fpc_setlength_dynarr_generic(FCipherSuites, new boolean[242],false,true);
    
        for (int i = 0; i <= 241; i++)
            FCipherSuites[i] = true;

        FCipherSuitePriorities = (int[]) system.fpc_setlength_dynarr_generic(FCipherSuitePriorities, new int[242],false,true);
    
        for (int i = 0; i <= 241; i++)
            FCipherSuitePriorities[i] = 0;
    
        FCipherSuitePriorities[30] = (byte)(1 & 255);
        FCipherSuitePriorities[31] = (byte)(1 & 255);
        FCipherSuitePriorities[32] = (byte)(1 & 255);
        FCipherSuitePriorities[33] = (byte)(1 & 255);
        FCipherSuitePriorities[34] = (byte)(1 & 255);
        FCipherSuitePriorities[35] = (byte)(1 & 255);
        FCipherSuitePriorities[36] = (byte)(1 & 255);
        FCipherSuitePriorities[37] = (byte)(1 & 255);
        FCipherSuitePriorities[38] = (byte)(1 & 255);
        FCipherSuitePriorities[39] = (byte)(1 & 255);
        FCipherSuitePriorities[40] = (byte)(1 & 255);
        FCipherSuitePriorities[41] = (byte)(1 & 255);
        FCipherSuitePriorities[42] = (byte)(1 & 255);
        FCipherSuitePriorities[43] = (byte)(1 & 255);
        FCipherSuitePriorities[73] = (byte)(1 & 255);
        FCipherSuitePriorities[49] = (byte)(1 & 255);
        FCipherSuitePriorities[55] = (byte)(1 & 255);
        FCipherSuitePriorities[104] = (byte)(1 & 255);
        FCipherSuitePriorities[105] = (byte)(1 & 255);
        FCipherSuitePriorities[106] = (byte)(1 & 255);
        FCipherSuitePriorities[107] = (byte)(1 & 255);
        FCipherSuitePriorities[119] = (byte)(1 & 255);
        FCipherSuitePriorities[120] = (byte)(1 & 255);
        FCipherSuitePriorities[131] = (byte)(1 & 255);
        FCipherSuitePriorities[132] = (byte)(1 & 255);
        FCipherSuitePriorities[172] = (byte)(1 & 255);
        FCipherSuitePriorities[197] = (byte)(1 & 255);
        FCipherSuitePriorities[198] = (byte)(1 & 255);
        FCipherSuitePriorities[178] = (byte)(1 & 255);
    
        FCipherSuitePriorities[3] = (byte)(2 & 255);
        FCipherSuitePriorities[5] = (byte)(2 & 255);
        FCipherSuitePriorities[6] = (byte)(2 & 255);
        FCipherSuitePriorities[8] = (byte)(2 & 255);
        FCipherSuitePriorities[10] = (byte)(2 & 255);
        FCipherSuitePriorities[7] = (byte)(2 & 255);
        FCipherSuitePriorities[9] = (byte)(2 & 255);
        FCipherSuitePriorities[11] = (byte)(2 & 255);
        FCipherSuitePriorities[14] = (byte)(2 & 255);
        FCipherSuitePriorities[15] = (byte)(2 & 255);
        FCipherSuitePriorities[18] = (byte)(2 & 255);
        FCipherSuitePriorities[19] = (byte)(2 & 255);
        FCipherSuitePriorities[22] = (byte)(2 & 255);
        FCipherSuitePriorities[23] = (byte)(2 & 255);
        FCipherSuitePriorities[26] = (byte)(2 & 255);
        FCipherSuitePriorities[27] = (byte)(2 & 255);
        FCipherSuitePriorities[57] = (byte)(2 & 255);
        FCipherSuitePriorities[61] = (byte)(2 & 255);
        FCipherSuitePriorities[65] = (byte)(2 & 255);
        FCipherSuitePriorities[74] = (byte)(2 & 255);
        FCipherSuitePriorities[75] = (byte)(2 & 255);
        FCipherSuitePriorities[76] = (byte)(2 & 255);
        FCipherSuitePriorities[84] = (byte)(2 & 255);
        FCipherSuitePriorities[89] = (byte)(2 & 255);
        FCipherSuitePriorities[94] = (byte)(2 & 255);
        FCipherSuitePriorities[99] = (byte)(2 & 255);
        FCipherSuitePriorities[4] = (byte)(2 & 255);
        FCipherSuitePriorities[56] = (byte)(2 & 255);
        FCipherSuitePriorities[60] = (byte)(2 & 255);
        FCipherSuitePriorities[64] = (byte)(2 & 255);

        FCipherSuitePriorities[44] = (byte)(3 & 255);
        FCipherSuitePriorities[45] = (byte)(3 & 255);
        FCipherSuitePriorities[46] = (byte)(3 & 255);
        FCipherSuitePriorities[47] = (byte)(3 & 255);
        FCipherSuitePriorities[48] = (byte)(3 & 255);
        FCipherSuitePriorities[50] = (byte)(3 & 255);
        FCipherSuitePriorities[51] = (byte)(3 & 255);
        FCipherSuitePriorities[52] = (byte)(3 & 255);
        FCipherSuitePriorities[53] = (byte)(3 & 255);
        FCipherSuitePriorities[54] = (byte)(3 & 255);
        FCipherSuitePriorities[58] = (byte)(3 & 255);
        FCipherSuitePriorities[59] = (byte)(3 & 255);
        FCipherSuitePriorities[62] = (byte)(3 & 255);
        FCipherSuitePriorities[63] = (byte)(3 & 255);
        FCipherSuitePriorities[66] = (byte)(3 & 255);
        FCipherSuitePriorities[67] = (byte)(3 & 255);
        FCipherSuitePriorities[68] = (byte)(3 & 255);
        FCipherSuitePriorities[69] = (byte)(3 & 255);
        FCipherSuitePriorities[70] = (byte)(3 & 255);
        FCipherSuitePriorities[71] = (byte)(3 & 255);
        FCipherSuitePriorities[72] = (byte)(3 & 255);
        FCipherSuitePriorities[77] = (byte)(3 & 255);
        FCipherSuitePriorities[78] = (byte)(3 & 255);
        FCipherSuitePriorities[79] = (byte)(3 & 255);
        FCipherSuitePriorities[80] = (byte)(3 & 255);
        FCipherSuitePriorities[81] = (byte)(3 & 255);
        FCipherSuitePriorities[82] = (byte)(3 & 255);
        FCipherSuitePriorities[16] = (byte)(3 & 255);
        FCipherSuitePriorities[17] = (byte)(3 & 255);
        FCipherSuitePriorities[20] = (byte)(3 & 255);
        FCipherSuitePriorities[21] = (byte)(3 & 255);
        FCipherSuitePriorities[85] = (byte)(3 & 255);
        FCipherSuitePriorities[86] = (byte)(3 & 255);
        FCipherSuitePriorities[87] = (byte)(3 & 255);
        FCipherSuitePriorities[90] = (byte)(3 & 255);
        FCipherSuitePriorities[91] = (byte)(3 & 255);
        FCipherSuitePriorities[92] = (byte)(3 & 255);
        FCipherSuitePriorities[95] = (byte)(3 & 255);
        FCipherSuitePriorities[96] = (byte)(3 & 255);
        FCipherSuitePriorities[97] = (byte)(3 & 255);
        FCipherSuitePriorities[100] = (byte)(3 & 255);
        FCipherSuitePriorities[101] = (byte)(3 & 255);
        FCipherSuitePriorities[102] = (byte)(3 & 255);
        FCipherSuitePriorities[12] = (byte)(3 & 255);
        FCipherSuitePriorities[13] = (byte)(3 & 255);
        FCipherSuitePriorities[24] = (byte)(3 & 255);
        FCipherSuitePriorities[25] = (byte)(3 & 255);
        FCipherSuitePriorities[28] = (byte)(3 & 255);
        FCipherSuitePriorities[29] = (byte)(3 & 255);

        FCipherSuitePriorities[109] = (byte)(4 & 255);
        FCipherSuitePriorities[110] = (byte)(4 & 255);
        FCipherSuitePriorities[111] = (byte)(4 & 255);
        FCipherSuitePriorities[112] = (byte)(4 & 255);
        FCipherSuitePriorities[115] = (byte)(4 & 255);
        FCipherSuitePriorities[116] = (byte)(4 & 255);
        FCipherSuitePriorities[135] = (byte)(4 & 255);
        FCipherSuitePriorities[136] = (byte)(4 & 255);
        FCipherSuitePriorities[139] = (byte)(4 & 255);
        FCipherSuitePriorities[140] = (byte)(4 & 255);
        FCipherSuitePriorities[155] = (byte)(4 & 255);
        FCipherSuitePriorities[156] = (byte)(4 & 255);
        FCipherSuitePriorities[163] = (byte)(4 & 255);
        FCipherSuitePriorities[164] = (byte)(4 & 255);
        FCipherSuitePriorities[121] = (byte)(4 & 255);
        FCipherSuitePriorities[122] = (byte)(4 & 255);
        FCipherSuitePriorities[125] = (byte)(4 & 255);
        FCipherSuitePriorities[126] = (byte)(4 & 255);
        FCipherSuitePriorities[129] = (byte)(4 & 255);
        FCipherSuitePriorities[130] = (byte)(4 & 255);
        FCipherSuitePriorities[143] = (byte)(4 & 255);
        FCipherSuitePriorities[144] = (byte)(4 & 255);
        FCipherSuitePriorities[147] = (byte)(4 & 255);
        FCipherSuitePriorities[148] = (byte)(4 & 255);
        FCipherSuitePriorities[149] = (byte)(4 & 255);
        FCipherSuitePriorities[150] = (byte)(4 & 255);
        FCipherSuitePriorities[153] = (byte)(4 & 255);
        FCipherSuitePriorities[154] = (byte)(4 & 255);
        FCipherSuitePriorities[207] = (byte)(4 & 255);
        FCipherSuitePriorities[208] = (byte)(4 & 255);
        FCipherSuitePriorities[211] = (byte)(4 & 255);
        FCipherSuitePriorities[212] = (byte)(4 & 255);
        FCipherSuitePriorities[213] = (byte)(4 & 255);
        FCipherSuitePriorities[214] = (byte)(4 & 255);
        FCipherSuitePriorities[217] = (byte)(4 & 255);
        FCipherSuitePriorities[218] = (byte)(4 & 255);
        FCipherSuitePriorities[221] = (byte)(4 & 255);
        FCipherSuitePriorities[222] = (byte)(4 & 255);
        FCipherSuitePriorities[223] = (byte)(4 & 255);
        FCipherSuitePriorities[224] = (byte)(4 & 255);
        FCipherSuitePriorities[167] = (byte)(4 & 255);
        FCipherSuitePriorities[168] = (byte)(4 & 255);
        FCipherSuitePriorities[169] = (byte)(4 & 255);
        FCipherSuitePriorities[173] = (byte)(4 & 255);
        FCipherSuitePriorities[174] = (byte)(4 & 255);
        FCipherSuitePriorities[175] = (byte)(4 & 255);
        FCipherSuitePriorities[181] = (byte)(4 & 255);
        FCipherSuitePriorities[182] = (byte)(4 & 255);
        FCipherSuitePriorities[185] = (byte)(4 & 255);
        FCipherSuitePriorities[186] = (byte)(4 & 255);
        FCipherSuitePriorities[187] = (byte)(4 & 255);
        FCipherSuitePriorities[188] = (byte)(4 & 255);
        FCipherSuitePriorities[191] = (byte)(4 & 255);
        FCipherSuitePriorities[192] = (byte)(4 & 255);
        FCipherSuitePriorities[195] = (byte)(4 & 255);
        FCipherSuitePriorities[196] = (byte)(4 & 255);
        FCipherSuitePriorities[201] = (byte)(4 & 255);
        FCipherSuitePriorities[202] = (byte)(4 & 255);
        FCipherSuitePriorities[205] = (byte)(4 & 255);
        FCipherSuitePriorities[206] = (byte)(4 & 255);

        FCipherSuitePriorities[159] = (byte)(5 & 255);
        FCipherSuitePriorities[160] = (byte)(5 & 255);
        FCipherSuitePriorities[137] = (byte)(5 & 255);
        FCipherSuitePriorities[138] = (byte)(5 & 255);
        FCipherSuitePriorities[133] = (byte)(5 & 255);
        FCipherSuitePriorities[134] = (byte)(5 & 255);
        FCipherSuitePriorities[117] = (byte)(5 & 255);
        FCipherSuitePriorities[118] = (byte)(5 & 255);
        FCipherSuitePriorities[113] = (byte)(5 & 255);
        FCipherSuitePriorities[114] = (byte)(5 & 255);
        FCipherSuitePriorities[123] = (byte)(5 & 255);
        FCipherSuitePriorities[124] = (byte)(5 & 255);
        FCipherSuitePriorities[127] = (byte)(5 & 255);
        FCipherSuitePriorities[128] = (byte)(5 & 255);
        FCipherSuitePriorities[141] = (byte)(5 & 255);
        FCipherSuitePriorities[142] = (byte)(5 & 255);
        FCipherSuitePriorities[145] = (byte)(5 & 255);
        FCipherSuitePriorities[146] = (byte)(5 & 255);
        FCipherSuitePriorities[151] = (byte)(5 & 255);
        FCipherSuitePriorities[152] = (byte)(5 & 255);
        FCipherSuitePriorities[209] = (byte)(5 & 255);
        FCipherSuitePriorities[210] = (byte)(5 & 255);
        FCipherSuitePriorities[215] = (byte)(5 & 255);
        FCipherSuitePriorities[216] = (byte)(5 & 255);
        FCipherSuitePriorities[219] = (byte)(5 & 255);
        FCipherSuitePriorities[220] = (byte)(5 & 255);
        FCipherSuitePriorities[225] = (byte)(5 & 255);
        FCipherSuitePriorities[226] = (byte)(5 & 255);
        FCipherSuitePriorities[170] = (byte)(5 & 255);
        FCipherSuitePriorities[171] = (byte)(5 & 255);
        FCipherSuitePriorities[176] = (byte)(5 & 255);
        FCipherSuitePriorities[177] = (byte)(5 & 255);
        FCipherSuitePriorities[179] = (byte)(5 & 255);
        FCipherSuitePriorities[180] = (byte)(5 & 255);
        FCipherSuitePriorities[183] = (byte)(5 & 255);
        FCipherSuitePriorities[184] = (byte)(5 & 255);
        FCipherSuitePriorities[189] = (byte)(5 & 255);
        FCipherSuitePriorities[190] = (byte)(5 & 255);
        FCipherSuitePriorities[193] = (byte)(5 & 255);
        FCipherSuitePriorities[194] = (byte)(5 & 255);
        FCipherSuitePriorities[199] = (byte)(5 & 255);
        FCipherSuitePriorities[200] = (byte)(5 & 255);
        FCipherSuitePriorities[203] = (byte)(5 & 255);
        FCipherSuitePriorities[204] = (byte)(5 & 255);
        FCipherSuitePriorities[237] = (byte)(5 & 255);
        FCipherSuitePriorities[238] = (byte)(5 & 255);
        FCipherSuitePriorities[239] = (byte)(5 & 255);
    
        FCipherSuites[0] = false;
        FCipherSuites[1] = false;
        FCipherSuites[2] = false;
        FCipherSuites[227] = false;
        FCipherSuites[228] = false;
        FCipherSuites[229] = false;
        FCipherSuites[7] = false;
        FCipherSuites[6] = false;
        FCipherSuites[56] = false;
        FCipherSuites[57] = false;
        FCipherSuites[58] = false;
        FCipherSuites[59] = false;
        FCipherSuites[60] = false;
        FCipherSuites[61] = false;
        FCipherSuites[62] = false;
        FCipherSuites[63] = false;
        FCipherSuites[64] = false;
        FCipherSuites[65] = false;
        FCipherSuites[66] = false;
        FCipherSuites[67] = false;
        FCipherSuites[149] = false;
        FCipherSuites[150] = false;
        FCipherSuites[151] = false;
        FCipherSuites[152] = false;
        FCipherSuites[153] = false;
        FCipherSuites[154] = false;
        FCipherSuites[155] = false;
        FCipherSuites[156] = false;
        FCipherSuites[159] = false;
        FCipherSuites[160] = false;
        FCipherSuites[163] = false;
        FCipherSuites[164] = false;
        FCipherSuites[207] = false;
        FCipherSuites[208] = false;
        FCipherSuites[209] = false;
        FCipherSuites[210] = false;
        FCipherSuites[211] = false;
        FCipherSuites[212] = false;
        FCipherSuites[213] = false;
        FCipherSuites[214] = false;
        FCipherSuites[215] = false;
        FCipherSuites[216] = false;
        FCipherSuites[217] = false;
        FCipherSuites[218] = false;
        FCipherSuites[219] = false;
        FCipherSuites[220] = false;
        FCipherSuites[221] = false;
        FCipherSuites[222] = false;
        FCipherSuites[223] = false;
        FCipherSuites[224] = false;
        FCipherSuites[225] = false;
        FCipherSuites[226] = false;
        FCipherSuites[68] = false;
        FCipherSuites[69] = false;
        FCipherSuites[70] = false;
        FCipherSuites[71] = false;
        FCipherSuites[72] = false;
        FCipherSuites[73] = false;
        FCipherSuites[74] = false;
        FCipherSuites[75] = false;
        FCipherSuites[76] = false;
        FCipherSuites[77] = false;
        FCipherSuites[78] = false;
        FCipherSuites[79] = false;
        FCipherSuites[80] = false;
        FCipherSuites[81] = false;
        FCipherSuites[82] = false;
        FCipherSuites[14] = false;
        FCipherSuites[16] = false;
        FCipherSuites[17] = false;
        FCipherSuites[30] = false;
        FCipherSuites[31] = false;
        FCipherSuites[32] = false;
        FCipherSuites[33] = false;
        FCipherSuites[34] = false;
        FCipherSuites[42] = false;
        FCipherSuites[43] = false;
        FCipherSuites[45] = false;
        FCipherSuites[46] = false;
        FCipherSuites[49] = false;
        FCipherSuites[51] = false;
        FCipherSuites[52] = false;
        FCipherSuites[55] = false;
        FCipherSuites[83] = false;
        FCipherSuites[88] = false;
        FCipherSuites[93] = false;
        FCipherSuites[98] = false;
        FCipherSuites[103] = false;
        FCipherSuites[104] = false;
        FCipherSuites[105] = false;
        FCipherSuites[106] = false;
        FCipherSuites[107] = false;
        FCipherSuites[172] = false;
        FCipherSuites[197] = false;
        FCipherSuites[198] = false;
        FCipherSuites[178] = false;
        FCipherSuites[3] = false;
        FCipherSuites[36] = false;
        FCipherSuites[37] = false;
        FCipherSuites[5] = false;
        FCipherSuites[8] = false;
        FCipherSuites[10] = false;
        FCipherSuites[9] = false;
        FCipherSuites[18] = false;
        FCipherSuites[22] = false;
        FCipherSuites[26] = false;
        FCipherSuites[35] = false;
        FCipherSuites[38] = false;
        FCipherSuites[39] = false;
        FCipherSuites[40] = false;
        FCipherSuites[41] = false;
        FCipherSuites[42] = false;
        FCipherSuites[43] = false;
        FCipherSuites[108] = false;
        FCipherSuites[119] = false;
        FCipherSuites[120] = false;
        FCipherSuites[131] = false;
        FCipherSuites[132] = false;
        FCipherSuites[157] = false;
        FCipherSuites[158] = false;
        FCipherSuites[165] = false;
        FCipherSuites[166] = false;
        FCipherSuites[161] = false;
        FCipherSuites[162] = false;

        FDTLSPacketWindow = (boolean[]) system.fpc_setlength_dynarr_generic(FDTLSPacketWindow, new boolean[64],false,true);
        FDTLSPrevPacketWindow = (boolean[]) system.fpc_setlength_dynarr_generic(FDTLSPrevPacketWindow, new boolean[64],false,true);
    
        FCertTypeHandlers = new ArrayList();
        FVersions = 48;
        FCompressionAlgorithms = (boolean[]) system.fpc_setlength_dynarr_generic(FCompressionAlgorithms, new boolean[1 << 1],false,true);
        FCompressionAlgorithms[0] =  true;
        FCompressionAlgorithms[1] =  false;
        FOptions = 0;
        FDTLSFlight = new ArrayList();
        FDTLSIncomingFlight = new ArrayList();
        FDatagramSize = 2048;
        FSplitLongData = false;
    
        if (!retransmissionTimerNeeded())
            FDTLSRetransmissionTimer = null;
        else
        {
            FDTLSRetransmissionTimer = new TElSSLRetransmissionTimer();
            FTimerValue = 1000;
            FDTLSRetransmissionTimer.setInterval(FTimerValue);
            FDTLSRetransmissionTimer.setOnTimer(new TNotifyEvent(this,"handleDTLSRetransmissionTimer",new Class[]{TObject.class}));
        }
    
        FUseRetransmissionTimer = false;
        FAutoAdjustTimerValue = true;
        FSharedResource = new TElSharedResource();
        FUseDTLS = false;
        FTotalBytesSent = 0;
        FTotalBytesReceived = 0;
        FRenegotiationAttackPreventionMode = TSBRenegotiationAttackPreventionMode.rapmCompatible;
        FHeartbeatAllowResponse = false;
        FHeartbeatAllowRequest = false;
        FHeartbeatPayload = SBUtils.emptyArray();
        FConnectionInfo = createConnectionInfo();
    
        FRemoteSigningParams = new TElRemoteSigningParams();
        FRemoteSigningParams.setCertificateIndex(- 1);
        FKeyShareInfos = new ArrayList();
    }
    
    @Override
    public void Destroy()
    {
        dtlsStopRetransmissionTimer();
        dtlsInitFlight();
    
        java.lang.Object[] flightHolder = {FDTLSFlight};
        SBUtils.freeAndNil(flightHolder);
            
        FDTLSFlight = (ArrayList)flightHolder[0];
        dtlsInitIncomingFlight();
        java.lang.Object[] incomingFlightHolder = {FDTLSIncomingFlight};
        SBUtils.freeAndNil(incomingFlightHolder);
            
        FDTLSIncomingFlight = (ArrayList)incomingFlightHolder[0];
    
        java.lang.Object[] sharedResourceHolder = {FSharedResource};
        SBUtils.freeAndNil(sharedResourceHolder);
            
        FSharedResource = (TElSharedResource)sharedResourceHolder[0];
    
        java.lang.Object[] timerHolder = {FDTLSRetransmissionTimer};
        SBUtils.freeAndNil(timerHolder);
            
        FDTLSRetransmissionTimer = (TElSSLRetransmissionTimer)timerHolder[0];
    
        java.lang.Object[] handlersHolder = {FCertTypeHandlers};
        SBUtils.freeAndNil(handlersHolder);
            
        FCertTypeHandlers = (ArrayList)handlersHolder[0];
    
        java.lang.Object[] connectionInfoHolder = {FConnectionInfo};
    
        SBUtils.freeAndNil(connectionInfoHolder);
            
        FConnectionInfo = (TElSSLConnectionInfo)connectionInfoHolder[0];
    
        java.lang.Object[] signingParamsHolder = {FRemoteSigningParams};
        SBUtils.freeAndNil(signingParamsHolder);
                
        FRemoteSigningParams = (TElRemoteSigningParams)signingParamsHolder[0];
    
        clearKeyShareInfos();
        java.lang.Object[] keyShareInfosHolder = {FKeyShareInfos};
        SBUtils.freeAndNil(keyShareInfosHolder);
            
        FKeyShareInfos = (ArrayList)keyShareInfosHolder[0];

        boolean[][] cipherSuitesHolder = {(FCipherSuites)};
        
        SBUtils.releaseArray(cipherSuitesHolder);
        
        FCipherSuites = cipherSuitesHolder[0];

        boolean[][] compressionHolder = {(FCompressionAlgorithms)};

        SBUtils.releaseArray(compressionHolder);
        FCompressionAlgorithms = compressionHolder[0];

		int[][] prioritiesHolder = {FCipherSuitePriorities};

        SBUtils.releaseArray(prioritiesHolder);
        FCipherSuitePriorities = prioritiesHolder[0];

		byte[][] compressionResultHolder = {FCompressionResult};

        SBUtils.releaseArray(compressionResultHolder);
        FCompressionResult = compressionResultHolder[0];

		byte[][] decompressionResultHolder = {FDecompressionResult};

        SBUtils.releaseArray(decompressionResultHolder);
        FDecompressionResult = decompressionResultHolder[0];

		byte[][] heartbeatPayloadHolder = {FHeartbeatPayload};

        SBUtils.releaseArray(heartbeatPayloadHolder);
        FHeartbeatPayload = heartbeatPayloadHolder[0];


		boolean[][] packetWindowHolder = {FDTLSPacketWindow};

        SBUtils.releaseArray(packetWindowHolder);
        FDTLSPacketWindow = packetWindowHolder[0];

		boolean[][] prevPacketWindowHolder = {FDTLSPrevPacketWindow};

        SBUtils.releaseArray(prevPacketWindowHolder);
        FDTLSPrevPacketWindow = prevPacketWindowHolder[0];

        super.Destroy();
    }
    
}
