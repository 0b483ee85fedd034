package obnorix.PDF;
import org.freepascal.rtl.TObject;
import org.freepascal.rtl.system;

import obnorix.Base.ArrayList;
import obnorix.Base.SBBaseClasses;
import obnorix.Base.SBUtils;
import obnorix.Base.SBZlib;
import obnorix.Base.TElStream;
import obnorix.Base.TSBBoolean;
import obnorix.Base.TSBZLibOutputFunc;
import obnorix.Base.TZlibContext;

public class TElPDFFile extends TObject
{
    protected final TElPDFXRef readCrossRefStream(TElStream Stream, int XRefOffset)
    {
        TElPDFXRef result = null;
        TElPDFObject ObjN, GenN, O;
        int StreamOffset = (int)(Stream.getPosition());

        try
        {
            Stream.setPosition(XRefOffset);
            ObjN = read1Obj(Stream);
            GenN = read1Obj(Stream);
            O = read1Obj(Stream);
        }
        finally
        {
            Stream.setPosition(StreamOffset);
        }

        if ((ObjN instanceof TElPDFReal) && (GenN instanceof TElPDFReal) && (O instanceof TElPDFIndirect) && ((TElPDFIndirect)O).getObj() instanceof TElPDFStream)
        {
            ((TElPDFIndirect)O).fObjN = (int)(((TElPDFReal)(ObjN)).getIntValue());
            ((TElPDFIndirect)O).fGenN = (int)(((TElPDFReal)(GenN)).getIntValue());
            result = processCrossRefStream((TElPDFStream)(((TElPDFIndirect)O).getObj()));
        }

        return result;
    }
    
    protected final TElPDFXRef processCrossRefStream(TElPDFStream XRefStream)
    {
    	int i, j;
    	TElPDFXRef result = null;
    	byte[] P = new byte[0];
    	int PredictorAlgo, PredictorColumns;
    	int[] P1 = new int[1];
    	String Filter = "";
    	TElPDFArray Index;
    	int IndexOffset;
    	TElPDFArray W;
    	TElPDFDictionary Parms;
    	byte _case_var;
    	
    	TZlibContext ZLib = new TZlibContext();
            
        try
        {
            Filter = SBPDFCore.getNameObjectFromDictionary(XRefStream.getDict(), "Filter", "", false);

            if (SBUtils.compareStr(Filter, "FlateDecode") == 0)
            {
	            _case_var = 0;
            }
            else if ((Filter == null ? 0 : Filter.length()) > 0)
            {
	            _case_var = 1;
            }
            else
            {
	            _case_var = 2;
            }
            switch (_case_var)
            {
            	case 0: 
		            {
		                P = XRefStream.getStream();
		                SBZlib.initializeDecompressionEx(ZLib, true);
		                try
		                {
		                    try
		                    {
		                    	FZlibOutputBuf = new byte[0];
		                    	SBZlib.decompressEx(ZLib, P, P != null ? P.length : 0, new TSBZLibOutputFunc(this, "handleZlibOutput", new Class[] {byte[].class, int.class, TObject.class}), null);
		                    }
		                    finally
		                    {
		                        SBZlib.finalizeDecompressionEx(ZLib);
		                    }
		                }
		                catch (Exception __exception__)
		                {
		                    if (!SBBaseClasses.defaultExceptionHandler(__exception__) )
		                        throw new EElPDFError(720924, "Decompression error: %s", __exception__.getMessage());
		                    else
		                        throw __exception__;
		                }
		
		                Parms = SBPDFCore.getDictionaryObjectFromDictionary(XRefStream.getDict(), "DecodeParms", false);
		                if (Parms == null)
		                {
		                    PredictorAlgo = 1;
		                    PredictorColumns = 0;
		                }
		                else
		                {
		                    PredictorAlgo = SBPDFCore.getIntObjectFromDictionary(Parms, "Predictor", 1, false);
		                    if (PredictorAlgo > 1)
		                        PredictorColumns = SBPDFCore.getIntObjectFromDictionary(Parms, "Columns", 1, false);
		                    else
		                        PredictorColumns = 0;
		                }
		
		                if (PredictorAlgo == 1)
		                {
		                	;
		                }
		                else if (SBPDFUtils.isPNGPredictor(PredictorAlgo))
		                    FZlibOutputBuf = SBPDFUtils.decodePNG(FZlibOutputBuf, 0, FZlibOutputBuf != null ? FZlibOutputBuf.length : 0, PredictorColumns);
		                else
		                    throw new EElPDFError(720927, "Unsupported predictor algorithm: %d", PredictorAlgo);
		
		                break;
		            }
		            case 1: 
		            {
		                throw new EElPDFError(720920, "Unsupported encoding filter");
		            }
		    
		            case 2: 
		            {
		                FZlibOutputBuf = XRefStream.getStream();
		                break;
		            }
            }

	        result = new TElPDFXRef(this);
	        result.fTrailer = XRefStream.getDict();
	        result.FStreamUsed = true;
	        result.FStream = XRefStream;
		    try
		    {
		        int Size = SBPDFCore.getIntObjectFromDictionary(XRefStream.getDict(), "Size", 0, true);
		        Index = SBPDFCore.getArrayObjectFromDictionary(XRefStream.getDict(), "Index", false);
		        if (Index != null)
		        {
	                if ((long)Index.getCount() % 2 == 1)
		                throw new EElPDFError(720921, "Invalid index");
		
		            for (i = (int)(0); i <= (int)(((long)Index.getCount() - 1)); i ++)
		            {
		                if (!(Index.getItems((long)i) instanceof TElPDFReal))
		                    throw new EElPDFError(720921, "Invalid index");
		            }
		        }
		        else
		        {
		            Index = new TElPDFArray(this);
		            SBPDFCore.addIntObjectToArray(Index, 0);
		            SBPDFCore.addIntObjectToArray(Index, Size);
		            XRefStream.getDict().add(SBUtils.bytesOfString("Index"), Index);
		        }
		
		        W = SBPDFCore.getArrayObjectFromDictionary(XRefStream.getDict(), "W", true);
		        if (((long)W.getCount() != 3) || !(W.getItems(0l) instanceof TElPDFReal) || !(W.getItems(1l) instanceof TElPDFReal) || !(W.getItems(2l) instanceof TElPDFReal))
		            throw new EElPDFError(720922, "Invalid W entry in a cross-reference stream");
	
	            P1[0] = 0;
	            for (i = (int)(0); i <= (int)(((long)((long)Index.getCount() >>> 1) - 1)); i ++)
	            {
	                IndexOffset = (int)(((TElPDFReal)(Index.getItems((long)(i << 1)))).getIntValue());
	                for (j = (int)(0); j <= (int)((((TElPDFReal)(Index.getItems((long)((i << 1) + 1)))).getIntValue() - 1)); j ++)
	                {
	                	int field2Type = readField(FZlibOutputBuf, P1, (int)(((TElPDFReal)(W.getItems(0l))).getIntValue()), 1);
	                	long field2Val = readFieldInt64(FZlibOutputBuf, P1, (int)(((TElPDFReal)(W.getItems(1l))).getIntValue()), 0);
	                	int field3Val = readField(FZlibOutputBuf, P1, (int)(((TElPDFReal)(W.getItems(2l))).getIntValue()), 0);
	
	                    if (field2Type >= 0)
	                    {
		 	                switch (field2Type)
		 	                {
		 	                	case 0: 
						        {
						            this.FXrefs.addXRef(IndexOffset, 0, 0L, false, false);
						            break;
						        }
			
						        case 1: 
						        {
						            this.FXrefs.addXRef(IndexOffset, field3Val, field2Val, false, false);
						            break;
						        }
			
						        case 2: 
						        {
						            this.FXrefs.addXRef(IndexOffset, 0, (int)field2Val, field3Val, false, false);
						            this.FContainsObjectStreams = true;
						            break;
						        }
		 	                }
	                    }
	                    IndexOffset = IndexOffset + 1;
	                }
	            }
	        }
		    catch (Exception __exception__)
		    {
		        if (!SBBaseClasses.defaultExceptionHandler(__exception__) )
	                throw new EElPDFError(720906, "Invalid cross-reference stream: %s", __exception__.getMessage());
		        else
		        	throw __exception__;
		    }
        }
        finally
        {
        	SBUtils.releaseString(new String[] {Filter});
        }

        return result;
    }

	public static final int readField(byte[] P, int[] P1, int Count, int Def)
    {
    	int result = 0;
	    if ((P != null ? P.length : 0) - P1[0] < Count)
	        throw new EElPDFError(720907, "Invalid cross-reference stream data");
	    else if ((Count > 4) || (Count < 0))
	        throw new EElPDFError(720919, "Unsupported field size: %d", Count);    
	    else if (Count == 0)
	        result = Def;
	    else
	        while (Count > 0)
	        {
	            result = (((int)(result)) << 8) | ((int)(P[P1[0]] & (int)0xFF));
	            P1[0] = P1[0] + 1;
	            Count--;
	        }
    	return result;
    }

	public static final long readFieldInt64(byte[] P, int[] P1, int Count, long Def)
    {
    	long result = 0;
	    if ((P != null ? P.length : 0) - P1[0] < Count)
	        throw new EElPDFError(720907, "Invalid cross-reference stream data");
	    else if ((Count > 8) || (Count < 0))
	        throw new EElPDFError(720919, "Unsupported field size: %d", Count);    
	    else if (Count == 0)
	        result = Def;
	    else
	        while (Count > 0)
	        {
	            result = ((long)result << 8) | (((int)(P[P1[0]]) & 0xFF));
	            P1[0] = P1[0] + 1;
	            Count--;
	        }
    	return result;
    }

    protected final void rebuildXRef(TElStream Stream)
    {
        TElPDFObject Obj = null;
        TElPDFObject Prev1Obj = null;
        TElPDFObject Prev2Obj = null;
        long ObjPos = (long)0, Prev1ObjPos = (long)0;
        long Prev2ObjPos = (long)0, Prev3ObjPos = (long)0;
        long EOFPos;
        byte[] tmp = new byte[0];

        if (FXrefs.getCount() > 0)
            clearXrefs();

        EOFPos = searchForEOFOffset(Stream, Stream.getLength());

        Stream.setPosition(0);
        try
        {
            while (EOFPos > ObjPos)
            {
                try
                {
	                Obj = read1Obj(Stream);
                }
                catch (Exception __exception__)
                {
                	if (SBBaseClasses.defaultExceptionHandler(__exception__) )
                		throw __exception__;

                    // a cross-reference stream followed by startxref: read it from the position of its object number
                    tmp = (byte[]) system.fpc_setlength_dynarr_generic(tmp, new byte[(int)(Stream.getPosition() - ObjPos - 1)], false, true);
                    Stream.setPosition(ObjPos);
                    Stream.read(tmp, 0, tmp != null ? tmp.length : 0 );
                    if (!SBPDFCore.arrCmp(tmp, SBPDFCore.PDF_CONST_ARR_STARTXREF) || !(Prev1Obj instanceof TElPDFIndirect) && !(Prev1Obj instanceof TElPDFComment))
                        throw __exception__;

                    FXrefs.removeXRef(FXrefs.getCount() - 1);
                    FXRefStreamsUsed = true;
                    Obj = readCrossRefStream(Stream, (int)(Prev3ObjPos));
                    FXRefStreamObj = Obj;
                    if (fTrailer == null)
                        fTrailer = ((TElPDFXRef)(Obj)).fTrailer;
                }

                if ((Prev2Obj instanceof TElPDFReal) && (Prev1Obj instanceof TElPDFReal) && (Obj instanceof TElPDFIndirect))
                    FXrefs.addXRef((int)(((TElPDFReal)(Prev2Obj)).getIntValue()), (int)(((TElPDFReal)(Prev1Obj)).getIntValue()), Prev2ObjPos, false, true);

                Prev2Obj = Prev1Obj;
                Prev1Obj = Obj;
                Prev3ObjPos = Prev2ObjPos;
                Prev2ObjPos = Prev1ObjPos;
                Prev1ObjPos = ObjPos;
                ObjPos = Stream.getPosition();
            }
        }
        finally
        {
        	SBUtils.releaseArray(new byte[][] {tmp});
        }

        if ((fTrailer == null) && (Obj instanceof TElPDFXRef))
            fTrailer = ((TElPDFXRef)(Obj)).fTrailer;

        while (Stream.getLength() > ObjPos)
        {
            try
            {
	            // do not die on malformed objects, only stop reading if the document is corrupted
	            Obj = read1Obj(Stream);
	            if ((Prev2Obj instanceof TElPDFReal) && (Prev1Obj instanceof TElPDFReal) && (Obj instanceof TElPDFIndirect))
	                FXrefs.addXRef((int)(((TElPDFReal)(Prev2Obj)).getIntValue()), (int)(((TElPDFReal)(Prev1Obj)).getIntValue()), Prev2ObjPos, false, true);
            }
            catch (Exception __exception__)
            {
                if (!SBBaseClasses.defaultExceptionHandler(__exception__) )
                	break;
                else
                	throw __exception__;
            }
            Prev2Obj = Prev1Obj;
            Prev1Obj = Obj;
            Prev2ObjPos = Prev1ObjPos;
            Prev1ObjPos = ObjPos;
            ObjPos = Stream.getPosition();
        }

        FPromptReassemble = true;
        FXRefRebuilded = true;

        if (fRoot.getCount() > 0)
        {
            fRoot.clear();
            readRootObjs();
        }
    }
    
    
    protected final boolean handleZlibOutput(byte[] Buffer, int Size, TObject Invoker)
    {
	    int OldSize = FZlibOutputBuf != null ? FZlibOutputBuf.length : 0;
	    FZlibOutputBuf = (byte[]) system.fpc_setlength_dynarr_generic(FZlibOutputBuf, new byte[OldSize + Size], false, true);
	    SBUtils.sbMove(Buffer, 0, FZlibOutputBuf, OldSize, Size);
	    return true;
    }
    
    
    protected final byte[] pdf_eol()
    {
    	return SBUtils.bytesOfString(FNewLine);
    }


    protected final boolean isEncrypted()
    {
        TElPDFObject EncObj = fTrailer.getItemByName("Encrypt");
        return (EncObj != null) &&  ((EncObj instanceof TElPDFRef) && (((TElPDFRef)(EncObj)).getObj() != null) || (EncObj instanceof TElPDFDictionary));
    }
    

    protected final boolean doProgress(int Progress)
    {
    	TSBBoolean tempBool = new TSBBoolean();
        TSBBoolean.assign(false).fpcDeepCopy(tempBool);
	    if (FOnProgress.method.code != null)
            TSBBoolean.assign(FOnProgress.invoke(this, Progress)).fpcDeepCopy(tempBool);

        return TSBBoolean.not(tempBool);
    }


    public final void setVersion(int Version)
    {
        if (fVersion != Version)
        {
            fVersion = Version;
            FPromptReassemble = true;
        }
    }


    public TElPDFFile(TElStream Stream)
    {
        FOwnedObjects = new ArrayList();
        fStream = Stream;
        FXrefs = new TElPDFXRefs(this);
        fRoot = new TElPDFRefSortedArray(this);
        fRoot.FFile = this;
        fRoot.sp_after = new byte[0];
        fTouched = new ArrayList();
        fTrailer = null;
        fAssembleType = TPDFAssembleType.atAppendChanges;
        FPromptReassemble = false;
        FXRefRebuilded = false;
        FXRefStreamsUsed = false;
        FXRefStreamObj = null;
        FNewLine = "\n";
        FZlibOutputBuf = new byte[0];
        FTempStream = null;
        TSBBoolean.assign(false).fpcDeepCopy(FFreeTempStream);
        FContainsObjectStreams = false;
        FSkipObjLoadingFromObjStream = false;
        fLastXrefPos = 0;
        fVersion = 0;
    }


    @Override
    public void Destroy()
    {
        clear(false);
        Object[] TouchedRef = new Object[] {fTouched};
        SBUtils.freeAndNil(TouchedRef);
        fTouched = (ArrayList) TouchedRef[0];
        destroyOwnedObjects();
        Object[] OwnedRef = new Object[] {FOwnedObjects};
        SBUtils.freeAndNil(OwnedRef);
        FOwnedObjects = (ArrayList) OwnedRef[0];
        FXrefs = null;
        fRoot = null;
        fStream = null;
        super.Destroy();
    }


    public void add(TElPDFObject Obj)
    {
        if (!(Obj instanceof TElPDFIndirect))
            throw new EElPDFTypeError(720908, "Only indirect objects allowed");

        TElPDFRef Ref = new TElPDFRef(this);
        Ref.FFile = this;
        Ref.fObjN = ((TElPDFIndirect)(Obj)).getObjNumber();
        Ref.fGenN = ((TElPDFIndirect)(Obj)).getGenNumber();
        Ref.fObj = (TElPDFIndirect)(Obj);
        Ref.refresh();
        Obj.FFile = this;
        fRoot.add(Ref);
    }


    public void clear(boolean FreeOwnedObjects)
    {
        fRoot.clear();
        fTrailer = null;
        fTouched.clear();
        clearXrefs();
        fAssembleType = TPDFAssembleType.atAppendChanges;
        FPromptReassemble = false;
        FXRefRebuilded = false;
        FXRefStreamsUsed = false;
        FXRefStreamObj = null;
        FNewLine = "\n";
        FZlibOutputBuf = new byte[0];
        if (!TSBBoolean.assign(FFreeTempStream))
            FTempStream = null;
        else
        {
            Object[] TempStreamRef = new Object[] {FTempStream};
            SBUtils.freeAndNil(TempStreamRef);
            FTempStream = (TElStream) TempStreamRef[0];
        }
        TSBBoolean.assign(false).fpcDeepCopy(FFreeTempStream);
        FContainsObjectStreams = false;
        FSkipObjLoadingFromObjStream = false;
        fLastXrefPos = 0;
        fVersion = 0;
        new TSBPDFCallbackFunc().fpcDeepCopy(FOnDecryptStream);
        if (FreeOwnedObjects)
        {
            destroyOwnedObjects();
            FXrefs = new TElPDFXRefs(this);
            fRoot = new TElPDFRefSortedArray(this);
            fRoot.FFile = this;
            fRoot.sp_after = new byte[0];
        }
    }



    protected int fVersion;

    protected TElPDFXRefs FXrefs;
    protected TElPDFArray fRoot;
    protected TElPDFDictionary fTrailer;
    protected TElStream fStream;
    protected TPDFAssembleType fAssembleType;
    protected ArrayList fTouched;
    protected TSBPDFCreateTemporaryStreamEvent fOnCreateTemporaryStream = new TSBPDFCreateTemporaryStreamEvent();
    protected int fLastXrefPos;
    protected boolean FPromptReassemble;
    protected boolean FXRefRebuilded;
    protected boolean FXRefStreamsUsed;
    protected TElPDFObject FXRefStreamObj;
    protected String FNewLine;
    protected byte[] FZlibOutputBuf;
    protected TElStream FTempStream;
    protected TSBBoolean FFreeTempStream = new TSBBoolean();
    protected ArrayList FOwnedObjects;
    protected boolean FContainsObjectStreams;
    protected boolean FSkipObjLoadingFromObjStream;
    protected TSBPDFProgressEvent FOnProgress = new TSBPDFProgressEvent();
    protected TSBPDFCallbackFunc FOnDecryptStream = new TSBPDFCallbackFunc();
}
