/*
 * Models a DNS message: it parses a wire-format byte array into header fields and four record
 * sections, and serializes them back to a stream. The opcode and response code are each held
 * twice, as a raw number (FOpCode, FRCode) and as an enum (FOperation, FResponseCode), and the
 * paired setters keep both forms in step. read clears the message, decodes the 12-byte header
 * through unpackFlags, then walks the sections with readQuestion and readResourceRecord, which
 * share one 16-bit cursor passed in a one-element short array. write mirrors this through
 * packFlags and appends an extensions record when extensions are enabled.
 */
package obnorix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.system;

public class TElDNSMessage extends TSBBaseObject
{
	/**
	 * Ignores createClass and returns a new TElDNSMessage with constructor defaults.
	 */
	public static TElDNSMessage create__fpcvirtualclassmethod__(Class createClass) { TElDNSMessage result = null; return new TElDNSMessage(); }
	// Dispatches to create__fpcvirtualclassmethod__ of createClass, looked up by name
	public static TElDNSMessage create(Class createClass) { CreateMethodProcVar method = new CreateMethodProcVar(); TElDNSMessage result = null; new CreateMethodProcVar(createClass, "create__fpcvirtualclassmethod__", new Class[ ]{Class.class}).fpcDeepCopy(method); return method.invoke(); }
	private static final class CreateMethodProcVar extends FpcBaseProcVarType
	{
		public CreateMethodProcVar(Object self, String methodname, Class[] args) { super(self, methodname, args); }
		public CreateMethodProcVar(TMethod m) { super(m); }
		public CreateMethodProcVar() { super(); }
		/**
		 * Calls the bound method with no arguments and casts its result to TElDNSMessage.
		 */
		public final TElDNSMessage invoke() { TElDNSMessage result = null; Object[] params = new Object[]{}; return (TElDNSMessage)invokeObjectFunc(params); }
	}
	public static void fpc_init_typed_consts_helper() 
	{
	
	}
	protected boolean FAuthenticated;
	protected boolean FAuthoritative;
	protected boolean FCheckingDisabled;
	protected TElDNSMessageExtensions FExtensions;
	/**
	 * Message identifier, written first in the header and read back from offset 0.
	 */
	protected short FID;
	/**
	 * Raw 4-bit opcode, paired with FOperation; setOpCode and setOperation keep the two
	 * consistent.
	 */
	protected byte FOpCode;
	protected TSBDNSOperationCode FOperation;
	/**
	 * Raw response code, paired with FResponseCode; read may OR extra bits into it from the
	 * extensions record.
	 */
	protected short FRCode;
	protected boolean FRecursionAvailable;
	protected boolean FRecursionDesired;
	protected TSBDNSResponseCode FResponseCode;
	protected boolean FTruncated;
	protected TSBDNSMessageType FType;
	protected TElDNSQuestionList FQuestions;
	protected TElDNSResourceRecordSet FAnswers;
	protected TElDNSResourceRecordSet FAuthorities;
	protected TElDNSResourceRecordSet FAdditionals;
	/**
	 * Header bit 64, kept as its own flag so packFlags and unpackFlags round-trip it.
	 */
	protected boolean FZ;
	/**
	 * Builds the 16-bit header flags word from the fields, using the DNS layout: QR at bit 15,
	 * opcode in bits 11 to 14, then AA, TC, RD, RA, Z, AD and CD, and the response code in the low
	 * 4 bits. Example: response, opcode 0, RD and RA set, rcode 3 gives 32768 | 256 | 128 | 3 =
	 * 33155, which is negative as a Java short, but only its 16 bits are written.
	 */
	protected short packFlags()
	{
		short result = 0;
		// ordinal 1: response message
		if (FType.fpcOrdinal() == 1)
			result |= 32768;
		// Masking keeps only 4 bits, so an opcode set to 20 is written as 4.
		result |= (FOpCode & 15 & 255) << 11;
		if (FAuthoritative)
			result |= 1024;
		if (FTruncated)
			result |= 512;
		if (FRecursionDesired)
			result |= 256;
		if (FRecursionAvailable)
			result |= 128;
		if (FZ)
			result |= 64;
		if (FAuthenticated)
			result |= 32;
		if (FCheckingDisabled)
			result |= 16;
		// Only the low 4 bits of FRCode fit in the header; an rcode of 16 is written here as 0.
		result |= FRCode & 65535 & 15;
		return result;
	}
	
	/**
	 * Inverse of packFlags: decodes each bit back into its field and derives the enum forms of
	 * opcode and rcode. Example: 33155 (0x8183) yields a response with opcode 0, RD and RA set and
	 * rcode 3.
	 */
	protected void unpackFlags(short value)
	{
		if ((value & 32768) != 0)
			FType = TSBDNSMessageType.dnsResponse;
		else
			FType = TSBDNSMessageType.dnsQuery;
		// 30720 is the mask for bits 11 to 14, so the shift leaves a value from 0 to 15.
		FOpCode = (byte) ((value & 30720) >>> 11 & 255);
		FOperation = SBDNSSECUtils.opCodeToOperationCode((byte)(FOpCode & 255));
		if ((value & 1024) == 0)
			FAuthoritative = false;
		else
			FAuthoritative = true;
		if ((value & 512) == 0)
			FTruncated = false;
		else
			FTruncated = true;
		if ((value & 256) == 0)
			FRecursionDesired = false;
		else
			FRecursionDesired = true;
		if ((value & 128) == 0)
			FRecursionAvailable = false;
		else
			FRecursionAvailable = true;
		if ((value & 64) == 0)
			FZ = false;
		else
			FZ = true;
		if ((value & 32) == 0)
			FAuthenticated = false;
		else
			FAuthenticated = true;
		if ((value & 16) == 0)
			FCheckingDisabled = false;
		else
			FCheckingDisabled = true;
		FRCode = (short)(value & 15 & 65535);
		FResponseCode = SBDNSSECUtils.rCodeToResponseCode((short)(FRCode & 65535), true);
	}
	
	/**
	 * Adds a new entry to FQuestions and lets it parse itself starting at the cursor in name[0],
	 * then copies back the cursor it advanced to. The entry is added before parsing, so if parsing
	 * throws, it stays in the list.
	 */
	protected void readQuestion(byte[] data, short[] name)
	{
		byte[] p = null;
		final TElDNSQuestion q;
		q = FQuestions.add();
		short[] a1 = new short[]{(short) (name[0] & 65535)};
		q.read(data, a1);
		name[0] = (short) (a1[0] & 65535);
	}
	
	/**
	 * Parses one resource record at the cursor in name[0] and leaves the cursor just past it. The
	 * owner name is read first, then a 2-byte type, 2-byte class and 4-byte TTL, each preceded by
	 * a checkBufferBounds call on the current cursor. All cursor arithmetic is masked to 16 bits,
	 * so offsets past 65535 wrap.
	 */
	protected void readResourceRecord(byte[] data, short[] name, TElDNSResourceRecordSet rrset)
	{
		String resourceName = "";
		int resourceCode = 0;
		int resourceClass = 0;
		int resourceTTL = 0;
		int dataLength = 0;
		byte[] p = null;
		final TElDNSResourceRecord resRec;
		SBDNSSECUtils.checkBufferBounds(data, (short)(name[0] & 65535));
		short[] a1 = new short[]{(short) (name[0] & 65535)};
		resourceName = SBDNSSECUtils.readDomainName(data, a1);
		name[0] = (short) (a1[0] & 65535);
		SBDNSSECUtils.checkBufferBounds(data, (short)(name[0] & 65535));
		resourceCode = SBUtils.swapUInt16(data, name[0] & 65535) & 65535;
		name[0] = (short) ((name[0] & 65535) + 2 & 65535);
		SBDNSSECUtils.checkBufferBounds(data, (short)(name[0] & 65535));
		resourceClass = SBUtils.swapUInt16(data, name[0] & 65535) & 65535;
		name[0] = (short) ((name[0] & 65535) + 2 & 65535);
		SBDNSSECUtils.checkBufferBounds(data, (short)(name[0] & 65535));
		resourceTTL = SBUtils.swapUInt32(data, name[0] & 65535);
		name[0] = (short) ((name[0] & 65535) + 4 & 65535);
		// Only type 41 (OPT) or class 1 (IN) records are stored and parsed by the record object
		// itself; every other record is stepped over.
		if ((resourceCode == 41) || (resourceClass == 1))
		{
			resRec = rrset.add(SBDNSSECUtils.resourceCodeToType((short)resourceCode));
			resRec.setName(resourceName);
			resRec.setResourceClass((short)resourceClass);
			resRec.setResourceCode((short)resourceCode);
			resRec.setTimeToLive(resourceTTL);
			short[] a2 = new short[]{(short) (name[0] & 65535)};
			resRec.read(data, a2);
			name[0] = (short) (a2[0] & 65535);
		}
		else
		{
			// unsupported record: skip its data
			SBDNSSECUtils.checkBufferBounds(data, (short)(name[0] & 65535));
			dataLength = SBUtils.swapUInt16(data, name[0] & 65535) & 65535;
			name[0] = (short) ((name[0] & 65535) + 2 & 65535);
			// Skips the 2-byte length and then the data. Example: type fields at 40, class at 42,
			// TTL at 44 put the length at 48; with length 16 the cursor ends at 50 + 16 = 66.
			name[0] = (short) ((name[0] & 65535) + dataLength & 65535);
		}
		java.lang.String[] tmpstr1 = new java.lang.String[1];
		system.fpc_initialize_array_unicodestring(tmpstr1, 0);
		tmpstr1[0] = resourceName;
		SBUtils.releaseString(tmpstr1);
		resourceName = tmpstr1[0];
	}
	
	/**
	 * The section and extension setters copy into the instances this message already owns, using
	 * assign, rather than replacing the references, so Destroy frees only the message's own
	 * objects.
	 */
	public final void setAdditionals(TElDNSResourceRecordSet value)
	{
		FAdditionals.assign(value);
	}
	
	public final void setAnswers(TElDNSResourceRecordSet value)
	{
		FAnswers.assign(value);
	}
	
	public final void setAuthorities(TElDNSResourceRecordSet value)
	{
		FAuthorities.assign(value);
	}
	
	public final void setExtensions(TElDNSMessageExtensions value)
	{
		FExtensions.assign(value);
	}
	
	public final void setQuestions(TElDNSQuestionList value)
	{
		FQuestions.assign(value);
	}
	
	/**
	 * Updates the opcode only when it changes, recomputing FOperation from it; no range check is
	 * made here, but packFlags later masks the value to 4 bits.
	 */
	public final void setOpCode(byte value)
	{
		if ((FOpCode & 255) != (value & 255))
		{
			FOperation = SBDNSSECUtils.opCodeToOperationCode((byte)(value & 255));
			FOpCode = (byte)(value & 255);
		}
	}
	
	public final void setOperation(TSBDNSOperationCode value)
	{
		if (value.fpcOrdinal() != FOperation.fpcOrdinal())
		{
			FOpCode = (byte)(SBDNSSECUtils.operationCodeToOpCode(value) & 255);
			FOperation = value;
		}
	}
	
	/**
	 * Changing the raw rcode also recomputes FResponseCode through rCodeToResponseCode.
	 */
	public final void setRCode(short value)
	{
		if ((FRCode & 65535) != (value & 65535))
		{
			FResponseCode = SBDNSSECUtils.rCodeToResponseCode((short)(value & 65535), true);
			FRCode = (short)(value & 65535);
		}
	}
	
	public final void setResponseCode(TSBDNSResponseCode value)
	{
		if (value.fpcOrdinal() != FResponseCode.fpcOrdinal())
		{
			FRCode = (short)(SBDNSSECUtils.responseCodeToRCode(value) & 65535);
			FResponseCode = value;
		}
	}
	
	static
	{
		fpc_init_typed_consts_helper();
	}
	/**
	 * The defaults pair standard query with opcode 0 and no error with rcode 0, so both forms
	 * agree from the start.
	 */
	public TElDNSMessage()
	{
		super();
		FID = 0;
		FAuthoritative = false;
		FOperation = TSBDNSOperationCode.dnsStandardQuery;
		FRecursionAvailable = false;
		FRecursionDesired = false;
		FResponseCode = TSBDNSResponseCode.dnsNoError;
		FTruncated = false;
		FType = TSBDNSMessageType.dnsQuery;
		FExtensions = new TElDNSMessageExtensions();
		FQuestions = new TElDNSQuestionList();
		FAnswers = new TElDNSResourceRecordSet();
		FAuthorities = new TElDNSResourceRecordSet();
		FAdditionals = new TElDNSResourceRecordSet();
		FZ = false;
	}
	
	@Override
	public void Destroy()
	{
		Object[] tmpobj = new Object[]{FExtensions};
		SBUtils.freeAndNil(tmpobj);
		FExtensions = (TElDNSMessageExtensions) tmpobj[0];
		tmpobj = new Object[]{FAdditionals};
		SBUtils.freeAndNil(tmpobj);
		FAdditionals = (TElDNSResourceRecordSet) tmpobj[0];
		tmpobj = new Object[]{FAuthorities};
		SBUtils.freeAndNil(tmpobj);
		FAuthorities = (TElDNSResourceRecordSet) tmpobj[0];
		tmpobj = new Object[]{FAnswers};
		SBUtils.freeAndNil(tmpobj);
		FAnswers = (TElDNSResourceRecordSet) tmpobj[0];
		tmpobj = new Object[]{FQuestions};
		SBUtils.freeAndNil(tmpobj);
		FQuestions = (TElDNSQuestionList) tmpobj[0];
		super.Destroy();
	}
	
	/**
	 * Copies the scalar header fields directly and deep-assigns the extension and section
	 * collections into this message's own instances.
	 */
	public void assign(TElDNSMessage source)
	{
		FAuthenticated = source.FAuthenticated;
		FAuthoritative = source.FAuthoritative;
		FCheckingDisabled = source.FCheckingDisabled;
		FExtensions.assign(source.FExtensions);
		FID = (short)(source.FID & 65535);
		FOpCode = (byte)(source.FOpCode & 255);
		FOperation = source.FOperation;
		FRCode = (short)(source.FRCode & 65535);
		FRecursionAvailable = source.FRecursionAvailable;
		FRecursionDesired = source.FRecursionDesired;
		FResponseCode = source.FResponseCode;
		FTruncated = source.FTruncated;
		FType = source.FType;
		FQuestions.assign(source.FQuestions);
		FAnswers.assign(source.FAnswers);
		FAuthorities.assign(source.FAuthorities);
		FAdditionals.assign(source.FAdditionals);
	}
	
	public void clear()
	{
		FAuthenticated = false;
		FAuthoritative = false;
		FCheckingDisabled = false;
		FExtensions.clear();
		FID = 0;
		FOpCode = 0;
		FOperation = TSBDNSOperationCode.dnsUnknownOperation;
		FRCode = 0;
		FRecursionAvailable = false;
		FRecursionDesired = false;
		FResponseCode = TSBDNSResponseCode.dnsUnknownResponse;
		FTruncated = false;
		FType = TSBDNSMessageType.dnsQuery;
		FQuestions.clear();
		FAnswers.clear();
		FAuthorities.clear();
		FAdditionals.clear();
	}
	
	/**
	 * Parses a complete message, replacing all prior content through clear. Fewer than 12 bytes,
	 * null included (length 0), raises EElDNSSECError 42801. Header words sit at offsets 0 (ID), 2
	 * (flags), 4, 6, 8 and 10 (section counts), and sections are then read in order from offset
	 * 12, each count driving its own loop.
	 */
	public void read(byte[] data)
	{
		int questionCount = 0;
		int answerCount = 0;
		int authorityCount = 0;
		int additionalCount = 0;
		int p = 0;
		int i = 0;
		clear();
		if ((data != null ? java.lang.reflect.Array.getLength(data) : 0) < 12)
			throw new EElDNSSECError(42801, "Invalid DNS message size: %d (expected at least 12 bytes)", data != null ? data.length : 0);
		FID = (short)(SBUtils.swapUInt16(data, 0) & 65535);
		unpackFlags((short)(SBUtils.swapUInt16(data, 2) & 65535));
		questionCount = SBUtils.swapUInt16(data, 4) & 65535;
		answerCount = SBUtils.swapUInt16(data, 6) & 65535;
		authorityCount = SBUtils.swapUInt16(data, 8) & 65535;
		additionalCount = SBUtils.swapUInt16(data, 10) & 65535;
		p = 12;
		if (questionCount > 0)
		{
			for (i = 0; i <= questionCount - 1; i++)
			{
				// Each loop checks the cursor, passes it in a one-element array so the callee can
				// advance it, and takes it back masked to 16 bits.
				SBDNSSECUtils.checkBufferBounds(data, (short)p);
				short[] pRef = new short[]{(short)p};
				readQuestion(data, pRef);
				p = pRef[0] & 65535;
			}
		}
		if (answerCount > 0)
		{
			for (i = 0; i <= answerCount - 1; i++)
			{
				SBDNSSECUtils.checkBufferBounds(data, (short)p);
				short[] pRef = new short[]{(short)p};
				readResourceRecord(data, pRef, FAnswers);
				p = pRef[0] & 65535;
			}
		}
		if (authorityCount > 0)
		{
			for (i = 0; i <= authorityCount - 1; i++)
			{
				SBDNSSECUtils.checkBufferBounds(data, (short)p);
				short[] pRef = new short[]{(short)p};
				readResourceRecord(data, pRef, FAuthorities);
				p = pRef[0] & 65535;
			}
		}
		if (additionalCount > 0)
		{
			for (i = 0; i <= additionalCount - 1; i++)
			{
				SBDNSSECUtils.checkBufferBounds(data, (short)p);
				short[] pRef = new short[]{(short)p};
				readResourceRecord(data, pRef, FAdditionals);
				p = pRef[0] & 65535;
			}
			// After the additionals are read, the first extensions record found is moved out of
			// FAdditionals into FExtensions, and its response code is merged into FRCode; the
			// break stops the search after one match, so the loop index stays valid after the
			// delete.
			for (i = 0; i <= FAdditionals.getCount() - 1; i++)
			{
				// ordinal 13: extensions (OPT) record
				if (FAdditionals.getItem(i).getResourceType().fpcOrdinal() == 13)
				{
					FExtensions.assign((TElDNSExtensionsRecord) FAdditionals.getItem(i));
					FRCode |= FExtensions.getResponseCode() & 65535;
					FExtensions.setResponseCode((short)(FRCode & 65535));
					FAdditionals.delete(i);
					break;
				}
			}
		}
	}
	
	/**
	 * Serializes into a temporary memory stream and copies it to the target stream only after
	 * every part is written. The ID, flags and four counts are encoded with SBUtils.swapUInt16,
	 * the same helper read uses to decode them, followed by the four sections in header order.
	 * Counts are masked to 16 bits, so a section of 65536 entries would be counted as 0.
	 */
	public void write(TElStream stream)
	{
		byte[] nullData = SBUtils.emptyArray();
		int i = 0;
		TElMemoryStream p = null;
		TElDNSExtensionsRecord extensionsRecord = null;
		byte[][] nullDataRef = null;
		p = new TElMemoryStream();
		try
		{
			nullDataRef = new byte[][]{nullData};
			SBUtils.swapUInt16((short)(FID & 65535), nullDataRef);
			nullData = nullDataRef[0];
			p.write(nullData, 0, 2);
			nullDataRef = new byte[][]{nullData};
			SBUtils.swapUInt16((short)(packFlags() & 65535), nullDataRef);
			nullData = nullDataRef[0];
			p.write(nullData, 0, 2);
			nullDataRef = new byte[][]{nullData};
			SBUtils.swapUInt16((short)(FQuestions.getCount() & 65535), nullDataRef);
			nullData = nullDataRef[0];
			p.write(nullData, 0, 2);
			nullDataRef = new byte[][]{nullData};
			SBUtils.swapUInt16((short)(FAnswers.getCount() & 65535), nullDataRef);
			nullData = nullDataRef[0];
			p.write(nullData, 0, 2);
			nullDataRef = new byte[][]{nullData};
			SBUtils.swapUInt16((short)(FAuthorities.getCount() & 65535), nullDataRef);
			nullData = nullDataRef[0];
			p.write(nullData, 0, 2);
			nullDataRef = new byte[][]{nullData};
			// The extensions record is appended after the additionals, so it must be counted among
			// them: 2 additionals with extensions enabled gives a count of 3.
			if (FExtensions.getEnabled())
				SBUtils.swapUInt16((short)(FAdditionals.getCount() + 1 & 65535), nullDataRef);
			else
				SBUtils.swapUInt16((short)(FAdditionals.getCount() & 65535), nullDataRef);
			nullData = nullDataRef[0];
			p.write(nullData, 0, 2);
			nullDataRef = new byte[][]{nullData};
			SBUtils.releaseArray(nullDataRef);
			nullData = nullDataRef[0];
			if (FQuestions.getCount() > 0)
			{
				for (i = 0; i <= FQuestions.getCount() - 1; i++)
					FQuestions.getItem(i).write(p);
			}
			if (FAnswers.getCount() > 0)
			{
				for (i = 0; i <= FAnswers.getCount() - 1; i++)
					FAnswers.getItem(i).write(p);
			}
			if (FAuthorities.getCount() > 0)
			{
				for (i = 0; i <= FAuthorities.getCount() - 1; i++)
					FAuthorities.getItem(i).write(p);
			}
			if (FAdditionals.getCount() > 0)
			{
				for (i = 0; i <= FAdditionals.getCount() - 1; i++)
					FAdditionals.getItem(i).write(p);
			}
			// Builds the extensions record fresh from the FExtensions settings rather than from
			// any record kept in FAdditionals.
			if (FExtensions.getEnabled())
			{
				extensionsRecord = new TElDNSExtensionsRecord();
				extensionsRecord.setFlags((short)(FExtensions.getFlags() & 65535));
				extensionsRecord.setPayloadSize((short)(FExtensions.getPayloadSize() & 65535));
				extensionsRecord.setResponseCode((short)(FExtensions.getResponseCode() & 65535));
				extensionsRecord.setVersion((byte)(FExtensions.getVersion() & 255));
				extensionsRecord.write(p);
			}
			SBStreams.copyStream(p, stream, 0L, p.getLength(), false);
		}
		finally
		{
			// Runs on success and on exceptions alike, so the temporary stream is always freed.
			Object[] tmpobj = new Object[]{p};
			SBUtils.freeAndNil(tmpobj);
			p = (TElMemoryStream) tmpobj[0];
		}
	}
	
	public boolean getAuthenticated()
	{
		return FAuthenticated;
	}
	
	public void setAuthenticated(boolean value)
	{
		FAuthenticated = value;
	}
	
	public boolean getAuthoritative()
	{
		return FAuthoritative;
	}
	
	public void setAuthoritative(boolean value)
	{
		FAuthoritative = value;
	}
	
	public boolean getCheckingDisabled()
	{
		return FCheckingDisabled;
	}
	
	public void setCheckingDisabled(boolean value)
	{
		FCheckingDisabled = value;
	}
	
	/**
	 * Returns the live owned object, so changes made through it show up directly in later writes;
	 * the section getters below behave the same way.
	 */
	public TElDNSMessageExtensions getExtensions()
	{
		TElDNSMessageExtensions result = null;
		return FExtensions;
	}
	
	public short getID()
	{
		return (short)(FID & 65535);
	}
	
	public void setID(short value)
	{
		FID = (short)(value & 65535);
	}
	
	public TSBDNSMessageType getMessageType()
	{
		TSBDNSMessageType result = TSBDNSMessageType.dnsQuery;
		return FType;
	}
	
	public void setMessageType(TSBDNSMessageType value)
	{
		FType = value;
	}
	
	/**
	 * FOperation is not read here; this returns the raw value as it was set or decoded.
	 */
	public byte getOpCode()
	{
		return (byte)(FOpCode & 255);
	}
	
	public TSBDNSOperationCode getOperation()
	{
		TSBDNSOperationCode result = TSBDNSOperationCode.dnsUnknownOperation;
		return FOperation;
	}
	
	public short getRCode()
	{
		return (short)(FRCode & 65535);
	}
	
	public boolean getRecursionAvailable()
	{
		return FRecursionAvailable;
	}
	
	public void setRecursionAvailable(boolean value)
	{
		FRecursionAvailable = value;
	}
	
	public boolean getRecursionDesired()
	{
		return FRecursionDesired;
	}
	
	public void setRecursionDesired(boolean value)
	{
		FRecursionDesired = value;
	}
	
	public TSBDNSResponseCode getResponseCode()
	{
		TSBDNSResponseCode result = TSBDNSResponseCode.dnsUnknownResponse;
		return FResponseCode;
	}
	
	public boolean getTruncated()
	{
		return FTruncated;
	}
	
	public void setTruncated(boolean value)
	{
		FTruncated = value;
	}
	
	public boolean getZ()
	{
		return FZ;
	}
	
	public void setZ(boolean value)
	{
		FZ = value;
	}
	
	public TElDNSQuestionList getQuestions()
	{
		TElDNSQuestionList result = null;
		return FQuestions;
	}
	
	public TElDNSResourceRecordSet getAnswers()
	{
		TElDNSResourceRecordSet result = null;
		return FAnswers;
	}
	
	public TElDNSResourceRecordSet getAuthorities()
	{
		TElDNSResourceRecordSet result = null;
		return FAuthorities;
	}
	
	public TElDNSResourceRecordSet getAdditionals()
	{
		TElDNSResourceRecordSet result = null;
		return FAdditionals;
	}
	
}
