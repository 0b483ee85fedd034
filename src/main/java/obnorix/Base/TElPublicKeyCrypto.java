/*
 * Runs public-key encryption, decryption, signing and verification. Input is staged in
 * FInputSpool, Base64-decoded when the input encoding asks for it, and fed to init/update/final
 * hooks that subclasses override; output collects in FOutput or goes to an OutputStream,
 * Base64-encoded when the output encoding asks for it. The synchronous buffer and stream methods
 * check capability, key presence and key validity, then call the internal* drivers. The begin*
 * methods do the same checks, set FBusy and hand the work to a TElPublicKeyCryptoWorkingThread;
 * the matching end* method polls FAsyncOperationFinished, copies the results out and clears FBusy.
 * Static class methods and the create factories look up, by reflection, the static
 * "__fpcvirtualclassmethod__" method of a given class.
 */
package obnorix.Base;

import java.io.InputStream;
import java.io.OutputStream;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TObject;
import org.freepascal.rtl.system;

/**
 * Every hook here (signInit, encryptUpdate, verifyFinal, estimateOutputSize, getSupportsSigning
 * and the rest) throws "Unsupported operation". A subclass must therefore override the hooks for
 * each operation it offers. The drivers in this class only sequence those hooks and handle
 * decoding, encoding, buffering and the async handshake.
 */
public class TElPublicKeyCrypto extends TElCustomCrypto
{
	/**
	 * Key used by every operation. Encrypt and verify entry points require getPublicKey, decrypt
	 * and sign require getSecretKey, and getSuitableCryptoProvider may prefer the provider stored
	 * on it.
	 */
	protected TElPublicKeyMaterial FKeyMaterial;
	/**
	 * Produced bytes in buffer mode. Each driver resets it to empty at its start; in stream mode
	 * it holds only the Base64 tail for a moment before that tail is written to FOutputStream.
	 */
	protected byte[] FOutput;
	protected OutputStream FOutputStream;
	/**
	 * Chooses FOutputStream over FOutput in writeToOutput. The end* methods also test it, so a
	 * buffer begin* can only be ended by the buffer end* and a stream begin* only by the stream
	 * end*.
	 */
	protected boolean FOutputIsStream;
	/**
	 * When set, detached signing and detached verification take the data bytes raw and skip Base64
	 * input decoding. setInputIsHash and adjustContextProps mirror this flag into the provider
	 * context.
	 */
	protected boolean FInputIsHash;
	/**
	 * Any value other than pkeBinary makes decodeInput Base64-decode its input; the chunked stream
	 * loops test for pkeBase64 explicitly.
	 */
	protected TSBPublicKeyCryptoEncoding FInputEncoding;
	protected TSBPublicKeyCryptoEncoding FOutputEncoding;
	/**
	 * Decoder state, initialized at the start of each decode cycle and finalized at its end. In
	 * the stream loops one initialization covers all chunks, so decoding continues across chunk
	 * boundaries.
	 */
	protected TSBBase64Context FInB64Ctx = new TSBBase64Context();
	/**
	 * Encoder state, initialized by each driver and also used by writeToOutput. Output written in
	 * several pieces therefore forms one Base64 text, which the driver's finalize step completes.
	 */
	protected TSBBase64Context FOutB64Ctx = new TSBBase64Context();
	/**
	 * Staging buffer. It holds the decoded input for the update hooks, the decoded signature
	 * between decodeInput and verifyInit in detached verification, and the decoded bytes of each
	 * chunk in the stream loops.
	 */
	protected byte[] FInputSpool;
	/**
	 * Set by every begin* method and cleared by end* or cancelAsyncOperation. While it is set,
	 * each operation throws "Async operation pending" and the setters ignore their argument.
	 */
	protected boolean FBusy;
	/**
	 * Written after the worker finishes and polled in 50 ms steps by the end* methods and
	 * cancelAsyncOperation. Because it is volatile, a thread that reads true also sees the results
	 * stored before the write.
	 */
	protected volatile boolean FAsyncOperationFinished;
	/**
	 * Handler raised once the worker's results have been copied. initialize clears it, and
	 * setOnAsyncOperationFinished replaces it only while no async operation runs.
	 */
	protected TSBAsyncOperationFinishedEvent FOnAsyncOperationFinished = new TSBAsyncOperationFinishedEvent();
	/**
	 * Explicit provider. getSuitableCryptoProvider uses it first when it supports the requested
	 * operation.
	 */
	protected TElCustomCryptoProvider FCryptoProvider;
	/**
	 * Optional manager. When present it limits which key-material providers may be used and
	 * supplies the fallback provider.
	 */
	protected TElCustomCryptoProviderManager FCryptoProviderManager;
	/**
	 * Provider context. reset and Destroy release it through its own provider; the hash and
	 * input-is-hash setters push their values into it when it exists.
	 */
	protected TElCustomCryptoContext FContext;
	/**
	 * Outcome copied from the worker by onThreadTerminate; the end* methods read these three
	 * fields after the finished flag turns true.
	 */
	protected boolean FAsyncOperationSucceeded;
	protected String FAsyncOperationError;
	/**
	 * Operation recorded by begin*. The end* methods compare it with their own operation and throw
	 * "Incorrect function call" on a mismatch.
	 */
	protected TSBPublicKeyOperation FAsyncOperation;
	/**
	 * Verification outcome copied from the worker, returned by endVerify and endVerifyDetached.
	 */
	protected TSBPublicKeyVerificationResult FVerificationResult;
	/**
	 * Worker created by each begin* method with setFreeOnTerminate(true); onThreadTerminate sets
	 * it back to null.
	 */
	protected TElThread FWorkingThread;
	/**
	 * Hash algorithm cached for the case where no context exists yet. getHashAlgorithm returns it
	 * only when FContext is null.
	 */
	protected int FHashAlg;
	/**
	 * Adds the input-is-hash flag, encoded by getBufferFromBool, to the provider property list.
	 * The method is overridable, so subclasses can add their own properties alongside it.
	 */
	protected void adjustContextProps(TElCPParameters props) {
		props.add(TByteArrayConst.assign(SBCryptoProv.SB_CTXPROP_INPUT_IS_HASH), SBCryptoProvUtils.getBufferFromBool(FInputIsHash), (byte)0);
	}
	/**
	 * Empty hook, overridable by subclasses.
	 */
	protected void saveContextProps() {
	}
	/**
	 * Replaces FInputSpool with the decoded form of data[offset, offset+size). In binary mode that
	 * is a plain copy; otherwise it is a complete Base64 decode with its own init and finalize, so
	 * every call starts from a fresh decoder and leaves it finalized.
	 */
	protected final void decodeInput(byte[] data, int offset, int size) {
		int bytesWritten = 0;
		int position = 0;
		if (FInputEncoding != TSBPublicKeyCryptoEncoding.pkeBinary) {
			SBEncoding.b64InitializeDecoding(FInB64Ctx);
			// the first call only reports the required buffer size
			byte[][] spool = new byte[][] { FInputSpool };
			int[] written = new int[] { 0 };
			SBEncoding.b64Decode(FInB64Ctx, data, offset, size, spool, 0, written);
			FInputSpool = spool[0];
			bytesWritten = written[0];
			// The spool is resized to exactly the reported byte count and the same decode is
			// repeated to fill it. position keeps the count actually written, which is where the
			// finalized tail goes.
			FInputSpool = (byte[])system.fpc_setlength_dynarr_generic(FInputSpool, new byte[bytesWritten], false, true);
			spool[0] = FInputSpool;
			written[0] = bytesWritten;
			boolean decoded = SBEncoding.b64Decode(FInB64Ctx, data, offset, size, spool, 0, written);
			FInputSpool = spool[0];
			position = written[0];
			// A false result from the filling call means the text is not valid Base64; the
			// operation stops before any hook runs.
			if (!decoded) {
				throw new EElPublicKeyCryptoError("Invalid Base64 encoding");
			}
			// Finalizing uses the same two steps at offset position. The first call asks how many
			// trailing bytes remain; the spool then grows to position plus that count and the
			// second call writes them after the body.
			spool[0] = FInputSpool;
			written[0] = 0;
			boolean temp1 = SBEncoding.b64FinalizeDecoding(FInB64Ctx, spool, position, written);
			FInputSpool = spool[0];
			bytesWritten = written[0];
			// When nothing remains, the result of the first finalize call decides validity and the
			// spool keeps its length.
			if (bytesWritten > 0)
			{
				FInputSpool = (byte[])system.fpc_setlength_dynarr_generic(FInputSpool, new byte[position + bytesWritten], false, true);
				spool[0] = FInputSpool;
				written[0] = bytesWritten;
				temp1 = SBEncoding.b64FinalizeDecoding(FInB64Ctx, spool, position, written);
				FInputSpool = spool[0];
			}
			if (!temp1)
			{
				throw new EElPublicKeyCryptoError("Invalid Base64 encoding");
			}
		}
		else {
			// Binary input is copied as is, and the spool is sized to exactly size bytes; a size
			// of 0 leaves an empty spool.
			FInputSpool = (byte[])system.fpc_setlength_dynarr_generic(FInputSpool, new byte[size], false, true);
			SBUtils.sbMove(data, offset, FInputSpool, 0, size);
		}
	}
	/**
	 * Copies success, error text and verification result out of the worker, then raises the
	 * finished event if a handler is assigned. The handler runs before the finished flag is set,
	 * so end* callers are still waiting while it executes.
	 */
	protected final void onThreadTerminate(TObject Sender) {
		FAsyncOperationSucceeded = ((TElPublicKeyCryptoWorkingThread)FWorkingThread).getSuccess();
		FAsyncOperationError = ((TElPublicKeyCryptoWorkingThread)FWorkingThread).getErrorMessage();
		FVerificationResult = ((TElPublicKeyCryptoWorkingThread)FWorkingThread).getVerificationResult();
		// A null method code means no handler has been assigned.
		if (FOnAsyncOperationFinished.method.code != null)
		{
			FOnAsyncOperationFinished.invoke(this, FAsyncOperationSucceeded);
		}
		// This is set only after all results are stored, so a thread polling the volatile flag in
		// end* sees complete results.
		FAsyncOperationFinished = true;
		FWorkingThread = null;
	}
	/**
	 * Encrypts the whole FInputSpool with one encryptUpdate call between encryptInit and
	 * encryptFinal. The encoder context initialized here is the one writeToOutput encodes through,
	 * and this method flushes the encoder's remaining output after the hooks.
	 */
	protected final void internalEncrypt() {
		try
		{
			int bytesWritten = 0;
			int s = 0;
			// Output starts empty, so bytes from an earlier operation cannot leak into this
			// result.
			FOutput =  new byte[0];
			if (FOutputEncoding == TSBPublicKeyCryptoEncoding.pkeBase64)
			{
				// Line length 0 and emNone produce Base64 without an end-of-line marker.
				SBEncoding.b64InitializeEncoding(FOutB64Ctx, 0, TSBEOLMarker.emNone, false);
			}
			encryptInit();
			try
			{
				// A null spool is passed as length 0, so the hook sees an empty update rather than
				// a missing one.
				encryptUpdate(FInputSpool, 0,  ((FInputSpool == null) ? 0 : (FInputSpool).length));
			}
			finally
			{
				// encryptFinal runs even when encryptUpdate throws, so the hook sequence is always
				// closed. The update's exception still propagates unless encryptFinal throws one
				// of its own, which then replaces it.
				encryptFinal();
			}
			if (FOutputEncoding == TSBPublicKeyCryptoEncoding.pkeBase64)
			{
				// s is the current output length, and the finalize call appends at that offset
				// with the size-then-write pattern. For example, 340 bytes already present and 4
				// tail bytes reported give a 344-byte FOutput.
				s = ((FOutput == null) ? 0 : (FOutput).length);
				byte[][] output = new byte[][] { FOutput };
				int[] written = new int[] { 0 };
				SBEncoding.b64FinalizeEncoding(FOutB64Ctx, output, s, written);
				FOutput = output[0];
				bytesWritten = written[0];
				FOutput = (byte[])system.fpc_setlength_dynarr_generic(FOutput, new byte[s + bytesWritten], false, true);
				output[0] = FOutput;
				written[0] = bytesWritten;
				SBEncoding.b64FinalizeEncoding(FOutB64Ctx, output, s, written);
				FOutput = output[0];
				// In stream mode writeToOutput has sent the encoded body straight to the stream,
				// so FOutput holds only the tail. The tail is written out and FOutput is cleared
				// again.
				if (FOutputIsStream)
				{
					FOutputStream.write(SBUtils.byteArrayToJByteArray(FOutput), 0, ((FOutput == null) ? 0 : (FOutput).length));
					FOutput =  new byte[0];
				}
			}
		}
		catch (Throwable e)
		{
			// Any Throwable, including an IOException from the stream write, leaves this method
			// unwrapped.
			throw sneakyThrow(e);
		}
	}
	/**
	 * Same sequence as internalEncrypt, using the decrypt hooks. The output encoding applies to
	 * decrypted data too, so plaintext can be delivered as Base64.
	 */
	protected final void internalDecrypt() {
		try
		{
			int bytesWritten = 0;
			int s = 0;
			FOutput =  new byte[0];
			if (FOutputEncoding == TSBPublicKeyCryptoEncoding.pkeBase64)
			{
				SBEncoding.b64InitializeEncoding(FOutB64Ctx, 0, TSBEOLMarker.emNone, false);
			}
			decryptInit();
			try
			{
				decryptUpdate(FInputSpool, 0,  ((FInputSpool == null) ? 0 : (FInputSpool).length));
			}
			finally
			{
				// decryptFinal runs even if decryptUpdate fails, closing the hook sequence before
				// the exception propagates.
				decryptFinal();
			}
			if (FOutputEncoding == TSBPublicKeyCryptoEncoding.pkeBase64)
			{
				s = ((FOutput == null) ? 0 : (FOutput).length);
				byte[][] output = new byte[][] { FOutput };
				int[] written = new int[] { 0 };
				SBEncoding.b64FinalizeEncoding(FOutB64Ctx, output, s, written);
				FOutput = output[0];
				bytesWritten = written[0];
				FOutput = (byte[])system.fpc_setlength_dynarr_generic(FOutput, new byte[s + bytesWritten], false, true);
				output[0] = FOutput;
				written[0] = bytesWritten;
				SBEncoding.b64FinalizeEncoding(FOutB64Ctx, output, s, written);
				FOutput = output[0];
				if (FOutputIsStream)
				{
					FOutputStream.write(SBUtils.byteArrayToJByteArray(FOutput), 0, ((FOutput == null) ? 0 : (FOutput).length));
					FOutput =  new byte[0];
				}
			}
		}
		catch (Throwable e)
		{
			throw sneakyThrow(e);
		}
	}
	/**
	 * Attached signing: signInit(false), one signUpdate over the whole spool, then signFinal.
	 * Output handling is identical to internalEncrypt.
	 */
	protected final void internalSign() {
		try
		{
			int bytesWritten = 0;
			int s = 0;
			FOutput =  new byte[0];
			if (FOutputEncoding == TSBPublicKeyCryptoEncoding.pkeBase64)
			{
				SBEncoding.b64InitializeEncoding(FOutB64Ctx, 0, TSBEOLMarker.emNone, false);
			}
			// false selects attached mode in the hook; internalSignDetached passes true and is
			// otherwise the same.
			signInit(false);
			try
			{
				signUpdate(FInputSpool, 0,  ((FInputSpool == null) ? 0 : (FInputSpool).length));
			}
			finally
			{
				// signFinal always closes the sequence, even when signUpdate throws.
				signFinal();
			}
			if (FOutputEncoding == TSBPublicKeyCryptoEncoding.pkeBase64)
			{
				s = ((FOutput == null) ? 0 : (FOutput).length);
				byte[][] output = new byte[][] { FOutput };
				int[] written = new int[] { 0 };
				SBEncoding.b64FinalizeEncoding(FOutB64Ctx, output, s, written);
				FOutput = output[0];
				bytesWritten = written[0];
				FOutput = (byte[])system.fpc_setlength_dynarr_generic(FOutput, new byte[s + bytesWritten], false, true);
				output[0] = FOutput;
				written[0] = bytesWritten;
				SBEncoding.b64FinalizeEncoding(FOutB64Ctx, output, s, written);
				FOutput = output[0];
				if (FOutputIsStream)
				{
					FOutputStream.write(SBUtils.byteArrayToJByteArray(FOutput), 0, ((FOutput == null) ? 0 : (FOutput).length));
					FOutput =  new byte[0];
				}
			}
		}
		catch (Throwable e)
		{
			throw sneakyThrow(e);
		}
	}
	/**
	 * Detached signing over the spool. The caller has already filled FInputSpool, raw when
	 * FInputIsHash is set and decoded otherwise.
	 */
	protected final void internalSignDetached() {
		try
		{
			int bytesWritten = 0;
			int s = 0;
			FOutput =  new byte[0];
			if (FOutputEncoding == TSBPublicKeyCryptoEncoding.pkeBase64)
			{
				SBEncoding.b64InitializeEncoding(FOutB64Ctx, 0, TSBEOLMarker.emNone, false);
			}
			signInit(true);
			try
			{
				signUpdate(FInputSpool, 0,  ((FInputSpool == null) ? 0 : (FInputSpool).length));
			}
			finally
			{
				signFinal();
			}
			if (FOutputEncoding == TSBPublicKeyCryptoEncoding.pkeBase64)
			{
				s = ((FOutput == null) ? 0 : (FOutput).length);
				byte[][] output = new byte[][] { FOutput };
				int[] written = new int[] { 0 };
				SBEncoding.b64FinalizeEncoding(FOutB64Ctx, output, s, written);
				FOutput = output[0];
				bytesWritten = written[0];
				FOutput = (byte[])system.fpc_setlength_dynarr_generic(FOutput, new byte[s + bytesWritten], false, true);
				output[0] = FOutput;
				written[0] = bytesWritten;
				SBEncoding.b64FinalizeEncoding(FOutB64Ctx, output, s, written);
				FOutput = output[0];
				if (FOutputIsStream)
				{
					FOutputStream.write(SBUtils.byteArrayToJByteArray(FOutput), 0, ((FOutput == null) ? 0 : (FOutput).length));
					FOutput =  new byte[0];
				}
			}
		}
		catch (Throwable e)
		{
			throw sneakyThrow(e);
		}
	}
	/**
	 * Attached verification over the spool. It returns verifyFinal's result, or
	 * pkvrInvalidSignature when verifyInit itself reports an invalid signature; in that case no
	 * update or final call is made and no output is flushed.
	 */
	protected final TSBPublicKeyVerificationResult internalVerify() {
		try
		{
			TSBPublicKeyVerificationResult result = TSBPublicKeyVerificationResult.pkvrSuccess;
			int bytesWritten = 0;
			int s = 0;
			FOutput =  new byte[0];
			if (FOutputEncoding == TSBPublicKeyCryptoEncoding.pkeBase64)
			{
				SBEncoding.b64InitializeEncoding(FOutB64Ctx, 0, TSBEOLMarker.emNone, false);
			}
			try
			{
				// Attached mode passes no separate signature buffer (null, 0, 0); verification
				// works only from the spooled input.
				verifyInit(false, null, 0, 0);
			}
			catch(EElCryptoProviderInvalidSignatureError e)
			{
				// Only EElCryptoProviderInvalidSignatureError becomes a result; any other
				// exception from verifyInit leaves through the outer catch unchanged.
				return TSBPublicKeyVerificationResult.pkvrInvalidSignature;
			}
			try
			{
				verifyUpdate(FInputSpool, 0,  ((FInputSpool == null) ? 0 : (FInputSpool).length));
			}
			finally
			{
				// The verifyFinal value becomes the return value. Any output written during
				// verification still gets its Base64 tail flushed below.
				result = verifyFinal();
			}
			if (FOutputEncoding == TSBPublicKeyCryptoEncoding.pkeBase64)
			{
				s = ((FOutput == null) ? 0 : (FOutput).length);
				byte[][] output = new byte[][] { FOutput };
				int[] written = new int[] { 0 };
				SBEncoding.b64FinalizeEncoding(FOutB64Ctx, output, s, written);
				FOutput = output[0];
				bytesWritten = written[0];
				FOutput = (byte[])system.fpc_setlength_dynarr_generic(FOutput, new byte[s + bytesWritten], false, true);
				output[0] = FOutput;
				written[0] = bytesWritten;
				SBEncoding.b64FinalizeEncoding(FOutB64Ctx, output, s, written);
				FOutput = output[0];
				if (FOutputIsStream)
				{
					FOutputStream.write(SBUtils.byteArrayToJByteArray(FOutput), 0, ((FOutput == null) ? 0 : (FOutput).length));
					FOutput =  new byte[0];
				}
			}
			return result;
		}
		catch (Throwable e)
		{
			throw sneakyThrow(e);
		}
	}
	/**
	 * Precondition: verifyInit(true, signature, ...) has already run and FInputSpool now holds the
	 * data to check. This method only feeds that data and returns verifyFinal's result, with no
	 * output encoding step.
	 */
	protected final TSBPublicKeyVerificationResult internalVerifyDetached() {
		TSBPublicKeyVerificationResult result = TSBPublicKeyVerificationResult.pkvrSuccess;
		try
		{
			verifyUpdate(FInputSpool, 0,  ((FInputSpool == null) ? 0 : (FInputSpool).length));
		}
		finally
		{
			result = verifyFinal();
		}
		return result;
	}
	/**
	 * Stream encryption is not chunked. Up to count bytes are read into memory by streamToBuffer
	 * and decoded into FInputSpool, then the buffer driver runs with FOutputIsStream set, so
	 * output goes to outputStream.
	 */
	protected final void internalEncrypt(InputStream inputStream, OutputStream outputStream, int count) {
		byte[] inputBuf =  new byte[0];
		FOutputStream = outputStream;
		FOutputIsStream = true;
		inputBuf = SBUtils.streamToBuffer(inputStream, count);
		decodeInput(inputBuf, 0, ((inputBuf == null) ? 0 : (inputBuf).length));
		byte[][] released = new byte[][] { inputBuf };
		// The raw read buffer is released once it has been decoded; only FInputSpool is used from
		// here on.
		SBUtils.releaseArray(released);
		inputBuf = released[0];
		internalEncrypt();
	}
	/**
	 * Same in-memory approach as stream encryption, using the decrypt driver; output goes to
	 * outputStream.
	 */
	protected final void internalDecrypt(InputStream inputStream, OutputStream outputStream, int count) {
		byte[] inputBuf =  new byte[0];
		FOutputStream = outputStream;
		FOutputIsStream = true;
		inputBuf = SBUtils.streamToBuffer(inputStream, count);
		decodeInput(inputBuf, 0, ((inputBuf == null) ? 0 : (inputBuf).length));
		byte[][] released = new byte[][] { inputBuf };
		SBUtils.releaseArray(released);
		inputBuf = released[0];
		internalDecrypt();
	}
	/**
	 * Chunked attached signing. Each round reads at most SB_PKC_BUFFER_SIZE bytes, decodes them
	 * when the input is Base64 and passes them to signUpdate, so the whole input is never held in
	 * memory at once.
	 */
	protected final void internalSign(InputStream inputStream, OutputStream outputStream, int count) {
		try
		{
			byte[] b = new byte[0];
			byte[] readBuf =  new byte[0];
			int readCount = 0;
			int bytesWritten = 0;
			// A count of 0 means no limit: Integer.MAX_VALUE lets the loop run until read returns
			// -1.
			if (count == 0)
			{
				count = Integer.MAX_VALUE;
			}
			estimateOutputSize(null, 0, count, TSBPublicKeyOperation.pkoSign);
			FOutputStream = outputStream;
			FOutputIsStream = true;
			// The decoder and encoder are initialized once here and carried through every chunk;
			// they are finalized only after the loop.
			if (FInputEncoding == TSBPublicKeyCryptoEncoding.pkeBase64)
			{
				SBEncoding.b64InitializeDecoding(FInB64Ctx);
			}
			if (FOutputEncoding == TSBPublicKeyCryptoEncoding.pkeBase64)
			{
				SBEncoding.b64InitializeEncoding(FOutB64Ctx, 0, TSBEOLMarker.emNone, false);
			}
			// signInit runs before the first read, so a hook failure aborts the operation before
			// any input is consumed.
			signInit(false);
			b =  new byte[SBPublicKeyCrypto.SB_PKC_BUFFER_SIZE];
			readBuf =  new byte[SBPublicKeyCrypto.SB_PKC_BUFFER_SIZE];
			try
			{
				while (count > 0)
				{
					// Each read asks for min(buffer length, remaining count). With count 100 and a
					// larger buffer, only 100 bytes are requested and the loop ends when count
					// reaches 0.
					readCount = inputStream.read(readBuf, 0, (int)SBUtils.min((long)((b == null) ? 0 : (b).length), (long)count));
					if (readCount == -1)
					{
						break;
					}
					// The chunk is copied from readBuf into b before use; b is the buffer released
					// in the finally block.
					SBUtils.sbMove(readBuf, 0, b, 0, readCount, false);
					if (FInputEncoding == TSBPublicKeyCryptoEncoding.pkeBase64)
					{
						byte[][] spool = new byte[][] { FInputSpool };
						int[] written = new int[] { 0 };
						// Each chunk is decoded into a spool sized to the decoder's reported
						// output. That size can be smaller than readCount, since Base64 yields 3
						// bytes per 4 characters; for example, 400 characters give at most 300
						// bytes.
						SBEncoding.b64Decode(FInB64Ctx, b, 0, readCount, spool, 0, written);
						FInputSpool = spool[0];
						bytesWritten = written[0];
						FInputSpool = (byte[])system.fpc_setlength_dynarr_generic(FInputSpool, new byte[bytesWritten], false, true);
						spool[0] = FInputSpool;
						written[0] = bytesWritten;
						boolean decoded = SBEncoding.b64Decode(FInB64Ctx, b, 0, readCount, spool, 0, written);
						FInputSpool = spool[0];
						bytesWritten = written[0];
						if (!decoded)
						{
							throw new EElPublicKeyCryptoError("Invalid Base64 encoding");
						}
						// Only the bytesWritten decoded bytes are signed, not the whole spool
						// array.
						signUpdate(FInputSpool, 0, bytesWritten);
					}
					else
					{
						signUpdate(b, 0, readCount);
					}
					// count tracks raw bytes read, before decoding, so the limit applies to the
					// encoded input.
					count = count - readCount;
				}
				// After the last chunk the decoder is finalized to release its remaining bytes. A
				// false result means malformed input and aborts signing; non-empty remaining bytes
				// are signed too.
				if (FInputEncoding == TSBPublicKeyCryptoEncoding.pkeBase64)
				{
					byte[][] spool = new byte[][] { FInputSpool };
					int[] written = new int[] { 0 };
					SBEncoding.b64FinalizeDecoding(FInB64Ctx, spool, 0, written);
					FInputSpool = spool[0];
					bytesWritten = written[0];
					FInputSpool = (byte[])system.fpc_setlength_dynarr_generic(FInputSpool, new byte[bytesWritten], false, true);
					spool[0] = FInputSpool;
					written[0] = bytesWritten;
					boolean finalized = SBEncoding.b64FinalizeDecoding(FInB64Ctx, spool, 0, written);
					FInputSpool = spool[0];
					bytesWritten = written[0];
					if (!finalized)
					{
						throw new EElPublicKeyCryptoError("Invalid Base64 encoding");
					}
					if (bytesWritten > 0)
					{
						signUpdate(FInputSpool, 0, bytesWritten);
					}
				}
			}
			finally
			{
				// signFinal and the output tail flush run even when reading or decoding failed.
				// Because FOutputIsStream was set, the tail goes straight to the stream.
				signFinal();
				byte[][] released = new byte[][] { b };
				SBUtils.releaseArray(released);
				b = released[0];
				if (FOutputEncoding == TSBPublicKeyCryptoEncoding.pkeBase64)
				{
					byte[][] output = new byte[][] { FOutput };
					int[] written = new int[] { 0 };
					// Finalization writes at offset 0 of FOutput after it has been sized to the
					// reported count; the tail is written to the stream only when it is non-empty.
					SBEncoding.b64FinalizeEncoding(FOutB64Ctx, output, 0, written);
					FOutput = output[0];
					bytesWritten = written[0];
					FOutput = (byte[])system.fpc_setlength_dynarr_generic(FOutput, new byte[bytesWritten], false, true);
					if (bytesWritten > 0)
					{
						FOutput = (byte[])system.fpc_setlength_dynarr_generic(FOutput, new byte[bytesWritten], false, true);
						output[0] = FOutput;
						written[0] = bytesWritten;
						SBEncoding.b64FinalizeEncoding(FOutB64Ctx, output, 0, written);
						FOutput = output[0];
						bytesWritten = written[0];
						FOutputStream.write(SBUtils.byteArrayToJByteArray(FOutput), 0, bytesWritten);
					}
				}
			}
		}
		catch (Throwable e)
		{
			throw sneakyThrow(e);
		}
	}
	/**
	 * Same chunked loop as stream signing, but with signInit(true). When FInputIsHash is set, the
	 * input reaches signUpdate raw and is never Base64-decoded, even with Base64 input encoding.
	 */
	protected final void internalSignDetached(InputStream inputStream, OutputStream outputStream, int count) {
		try
		{
			byte[] b = new byte[0];
			byte[] readBuf =  new byte[0];
			int readCount = 0;
			int bytesWritten = 0;
			if (count == 0)
			{
				count = Integer.MAX_VALUE;
			}
			estimateOutputSize(null, 0, count, TSBPublicKeyOperation.pkoSignDetached);
			FOutputStream = outputStream;
			FOutputIsStream = true;
			// A hash input needs no decoder, so the decoder is set up only for non-hash Base64
			// input.
			if (!FInputIsHash)
			{
				if (FInputEncoding == TSBPublicKeyCryptoEncoding.pkeBase64)
				{
					SBEncoding.b64InitializeDecoding(FInB64Ctx);
				}
			}
			// Output starts empty, so the Base64 tail flush below begins at offset 0.
			FOutput =  new byte[0];
			if (FOutputEncoding == TSBPublicKeyCryptoEncoding.pkeBase64)
			{
				SBEncoding.b64InitializeEncoding(FOutB64Ctx, 0, TSBEOLMarker.emNone, false);
			}
			signInit(true);
			b =  new byte[SBPublicKeyCrypto.SB_PKC_BUFFER_SIZE];
			readBuf =  new byte[SBPublicKeyCrypto.SB_PKC_BUFFER_SIZE];
			try
			{
				while (count > 0)
				{
					readCount = inputStream.read(readBuf, 0, (int)SBUtils.min((long)((b == null) ? 0 : (b).length), (long)count));
					if (readCount == -1)
					{
						break;
					}
					SBUtils.sbMove(readBuf, 0, b, 0, readCount, false);
					// Both conditions must hold for a chunk to be decoded; otherwise the raw chunk
					// is signed.
					if (!FInputIsHash && FInputEncoding == TSBPublicKeyCryptoEncoding.pkeBase64)
					{
						byte[][] spool = new byte[][] { FInputSpool };
						int[] written = new int[] { 0 };
						SBEncoding.b64Decode(FInB64Ctx, b, 0, readCount, spool, 0, written);
						FInputSpool = spool[0];
						bytesWritten = written[0];
						FInputSpool = (byte[])system.fpc_setlength_dynarr_generic(FInputSpool, new byte[bytesWritten], false, true);
						spool[0] = FInputSpool;
						written[0] = bytesWritten;
						boolean decoded = SBEncoding.b64Decode(FInB64Ctx, b, 0, readCount, spool, 0, written);
						FInputSpool = spool[0];
						bytesWritten = written[0];
						if (!decoded)
						{
							throw new EElPublicKeyCryptoError("Invalid Base64 encoding");
						}
						signUpdate(FInputSpool, 0, bytesWritten);
					}
					else
					{
						signUpdate(b, 0, readCount);
					}
					count = count - readCount;
				}
				// The decoder is finalized only when it was initialized, that is for non-hash
				// Base64 input.
				if (!FInputIsHash)
				{
					if (FInputEncoding == TSBPublicKeyCryptoEncoding.pkeBase64)
					{
						byte[][] spool = new byte[][] { FInputSpool };
						int[] written = new int[] { 0 };
						SBEncoding.b64FinalizeDecoding(FInB64Ctx, spool, 0, written);
						FInputSpool = spool[0];
						bytesWritten = written[0];
						FInputSpool = (byte[])system.fpc_setlength_dynarr_generic(FInputSpool, new byte[bytesWritten], false, true);
						spool[0] = FInputSpool;
						written[0] = bytesWritten;
						boolean finalized = SBEncoding.b64FinalizeDecoding(FInB64Ctx, spool, 0, written);
						FInputSpool = spool[0];
						bytesWritten = written[0];
						if (!finalized)
						{
							throw new EElPublicKeyCryptoError("Invalid Base64 encoding");
						}
						if (bytesWritten > 0)
						{
							signUpdate(FInputSpool, 0, bytesWritten);
						}
					}
				}
			}
			finally
			{
				// signFinal closes the sequence and the Base64 tail reaches the stream even if the
				// loop threw.
				signFinal();
				byte[][] released = new byte[][] { b };
				SBUtils.releaseArray(released);
				b = released[0];
				if (FOutputEncoding == TSBPublicKeyCryptoEncoding.pkeBase64)
				{
					byte[][] output = new byte[][] { FOutput };
					int[] written = new int[] { 0 };
					SBEncoding.b64FinalizeEncoding(FOutB64Ctx, output, 0, written);
					FOutput = output[0];
					bytesWritten = written[0];
					if (bytesWritten > 0)
					{
						FOutput = (byte[])system.fpc_setlength_dynarr_generic(FOutput, new byte[bytesWritten], false, true);
						output[0] = FOutput;
						written[0] = bytesWritten;
						SBEncoding.b64FinalizeEncoding(FOutB64Ctx, output, 0, written);
						FOutput = output[0];
						bytesWritten = written[0];
						FOutputStream.write(SBUtils.byteArrayToJByteArray(FOutput), 0, bytesWritten);
					}
				}
			}
		}
		catch (Throwable e)
		{
			throw sneakyThrow(e);
		}
	}
	/**
	 * Chunked attached verification. verifyInit gets no signature, and an invalid-signature
	 * exception from verifyInit is not turned into a result here; it propagates to the caller.
	 */
	protected final TSBPublicKeyVerificationResult internalVerify(InputStream inputStream, OutputStream outputStream, int count) {
		try
		{
			byte[] b = new byte[0];
			byte[] readBuf =  new byte[0];
			TSBPublicKeyVerificationResult result = TSBPublicKeyVerificationResult.pkvrSuccess;
			int readCount = 0;
			int bytesWritten = 0;
			// Zero means read until the end of the stream, as in the signing loops.
			if (count == 0)
			{
				count = Integer.MAX_VALUE;
			}
			FOutputStream = outputStream;
			FOutputIsStream = true;
			if (FInputEncoding == TSBPublicKeyCryptoEncoding.pkeBase64)
			{
				SBEncoding.b64InitializeDecoding(FInB64Ctx);
			}
			if (FOutputEncoding == TSBPublicKeyCryptoEncoding.pkeBase64)
			{
				SBEncoding.b64InitializeEncoding(FOutB64Ctx, 0, TSBEOLMarker.emNone, false);
			}
			// verifyInit runs before the chunk buffers are allocated, so a failure here leaves
			// nothing to release.
			verifyInit(false, null, 0, 0);
			b =  new byte[SBPublicKeyCrypto.SB_PKC_BUFFER_SIZE];
			readBuf =  new byte[SBPublicKeyCrypto.SB_PKC_BUFFER_SIZE];
			try
			{
				while (count > 0)
				{
					readCount = inputStream.read(readBuf, 0, (int)SBUtils.min((long)((b == null) ? 0 : (b).length), (long)count));
					if (readCount == -1)
					{
						break;
					}
					SBUtils.sbMove(readBuf, 0, b, 0, readCount, false);
					// Each Base64 chunk is decoded with the size-then-fill pattern into
					// FInputSpool, and only the written bytes are verified.
					if (FInputEncoding == TSBPublicKeyCryptoEncoding.pkeBase64)
					{
						byte[][] spool = new byte[][] { FInputSpool };
						int[] written = new int[] { 0 };
						SBEncoding.b64Decode(FInB64Ctx, b, 0, readCount, spool, 0, written);
						FInputSpool = spool[0];
						bytesWritten = written[0];
						FInputSpool = (byte[])system.fpc_setlength_dynarr_generic(FInputSpool, new byte[bytesWritten], false, true);
						spool[0] = FInputSpool;
						written[0] = bytesWritten;
						boolean decoded = SBEncoding.b64Decode(FInB64Ctx, b, 0, readCount, spool, 0, written);
						FInputSpool = spool[0];
						bytesWritten = written[0];
						if (!decoded)
						{
							throw new EElPublicKeyCryptoError("Invalid Base64 encoding");
						}
						verifyUpdate(FInputSpool, 0, bytesWritten);
					}
					else
					{
						verifyUpdate(b, 0, readCount);
					}
					count = count - readCount;
				}
				// Finalizing the decoder flushes trailing bytes into one last verifyUpdate and
				// rejects malformed input.
				if (FInputEncoding == TSBPublicKeyCryptoEncoding.pkeBase64)
				{
					byte[][] spool = new byte[][] { FInputSpool };
					int[] written = new int[] { 0 };
					SBEncoding.b64FinalizeDecoding(FInB64Ctx, spool, 0, written);
					FInputSpool = spool[0];
					bytesWritten = written[0];
					FInputSpool = (byte[])system.fpc_setlength_dynarr_generic(FInputSpool, new byte[bytesWritten], false, true);
					spool[0] = FInputSpool;
					written[0] = bytesWritten;
					boolean finalized = SBEncoding.b64FinalizeDecoding(FInB64Ctx, spool, 0, written);
					FInputSpool = spool[0];
					bytesWritten = written[0];
					if (!finalized)
					{
						throw new EElPublicKeyCryptoError("Invalid Base64 encoding");
					}
					if (bytesWritten > 0)
					{
						verifyUpdate(FInputSpool, 0, bytesWritten);
					}
				}
			}
			finally
			{
				// verifyFinal's value is taken inside finally, so it is computed even when reading
				// fails; if an exception is pending, that exception still leaves the method.
				result = verifyFinal();
				byte[][] released = new byte[][] { b };
				SBUtils.releaseArray(released);
				b = released[0];
				if (FOutputEncoding == TSBPublicKeyCryptoEncoding.pkeBase64)
				{
					byte[][] output = new byte[][] { FOutput };
					int[] written = new int[] { 0 };
					SBEncoding.b64FinalizeEncoding(FOutB64Ctx, output, 0, written);
					FOutput = output[0];
					bytesWritten = written[0];
					if (bytesWritten > 0)
					{
						FOutput = (byte[])system.fpc_setlength_dynarr_generic(FOutput, new byte[bytesWritten], false, true);
						output[0] = FOutput;
						written[0] = bytesWritten;
						SBEncoding.b64FinalizeEncoding(FOutB64Ctx, output, 0, written);
						FOutput = output[0];
						bytesWritten = written[0];
						FOutputStream.write(SBUtils.byteArrayToJByteArray(FOutput), 0, bytesWritten);
					}
				}
			}
			return result;
		}
		catch (Throwable e)
		{
			throw sneakyThrow(e);
		}
	}
	/**
	 * Reads and decodes the whole signature first, starts detached verification with it, then
	 * streams the data through verifyUpdate in chunks of the buffer size.
	 */
	protected final TSBPublicKeyVerificationResult internalVerifyDetached(InputStream dataStream, InputStream signatureStream, int count, int signatureCount) {
		try
		{
			byte[] b = new byte[0];
			TSBPublicKeyVerificationResult result = TSBPublicKeyVerificationResult.pkvrSuccess;
			int readCount = 0;
			int bytesWritten = 0;
			boolean decodeData = false;
			// A zero data count or a zero signature count each means no limit.
			if (count == 0)
			{
				count = Integer.MAX_VALUE;
			}
			if (signatureCount == 0)
			{
				signatureCount = Integer.MAX_VALUE;
			}
			// The signature is read fully into memory before any data is touched.
			b = SBUtils.streamToBuffer(signatureStream, signatureCount);
			// decodeInput decodes the signature with its own init and finalize cycle, regardless
			// of FInputIsHash.
			decodeInput(b, 0, ((b == null) ? 0 : (b).length));
			// The data is decoded only when it is not a hash and the input encoding is Base64.
			decodeData = (!FInputIsHash && (FInputEncoding == TSBPublicKeyCryptoEncoding.pkeBase64));
			if (decodeData)
			{
				// The decoder is initialized again because decodeInput left it finalized after the
				// signature.
				SBEncoding.b64InitializeDecoding(FInB64Ctx);
			}
			// verifyInit receives the decoded signature while FInputSpool still holds it; the loop
			// below reuses FInputSpool for decoded data chunks.
			verifyInit(true, FInputSpool, 0, ((FInputSpool == null) ? 0 : (FInputSpool).length));
			// b becomes a fresh chunk buffer and the signature buffer is no longer referenced.
			// Reads go directly into b, with no separate read buffer.
			b =  new byte[SBPublicKeyCrypto.SB_PKC_BUFFER_SIZE];
			try
			{
				while (count > 0)
				{
					readCount = dataStream.read(b, 0, (int)SBUtils.min((long)((b == null) ? 0 : (b).length), (long)count));
					if (readCount != -1)
					{
						if (!decodeData)
						{
							verifyUpdate(b, 0, readCount);
						}
						else
						{
							byte[][] spool = new byte[][] { FInputSpool };
							int[] written = new int[] { 0 };
							SBEncoding.b64Decode(FInB64Ctx, b, 0, readCount, spool, 0, written);
							FInputSpool = spool[0];
							bytesWritten = written[0];
							FInputSpool = (byte[])system.fpc_setlength_dynarr_generic(FInputSpool, new byte[bytesWritten], false, true);
							spool[0] = FInputSpool;
							written[0] = bytesWritten;
							boolean decoded = SBEncoding.b64Decode(FInB64Ctx, b, 0, readCount, spool, 0, written);
							FInputSpool = spool[0];
							bytesWritten = written[0];
							if (!decoded)
							{
								throw new EElPublicKeyCryptoError("Invalid Base64 encoding");
							}
							verifyUpdate(FInputSpool, 0, bytesWritten);
						}
					}
					else
					{
						break;
					}
					count = count - readCount;
				}
				// The decoder is finalized only for decoded data; an invalid tail aborts with
				// "Invalid Base64 encoding".
				if (decodeData)
				{
					byte[][] spool = new byte[][] { FInputSpool };
					int[] written = new int[] { 0 };
					SBEncoding.b64FinalizeDecoding(FInB64Ctx, spool, 0, written);
					FInputSpool = spool[0];
					bytesWritten = written[0];
					FInputSpool = (byte[])system.fpc_setlength_dynarr_generic(FInputSpool, new byte[bytesWritten], false, true);
					spool[0] = FInputSpool;
					written[0] = bytesWritten;
					boolean finalized = SBEncoding.b64FinalizeDecoding(FInB64Ctx, spool, 0, written);
					FInputSpool = spool[0];
					bytesWritten = written[0];
					if (!finalized)
					{
						throw new EElPublicKeyCryptoError("Invalid Base64 encoding");
					}
					if (bytesWritten > 0)
					{
						verifyUpdate(FInputSpool, 0, bytesWritten);
					}
				}
			}
			finally
			{
				// verifyFinal's value is taken in finally and the chunk buffer is released there;
				// no output stream is involved in detached verification.
				result = verifyFinal();
				byte[][] released = new byte[][] { b };
				SBUtils.releaseArray(released);
				b = released[0];
			}
			return result;
		}
		catch (Throwable e)
		{
			throw sneakyThrow(e);
		}
	}
	/**
	 * Hooks called by the drivers. Each throws here, so a subclass overrides the ones for the
	 * operations that its getSupportsEncryption and getSupportsSigning report.
	 */
	protected void signInit(boolean detached) {
		throw new EElPublicKeyCryptoError("Unsupported operation");
	}
	/**
	 * Receives each decoded chunk, or the whole spool in the buffer drivers, with offset and size
	 * bounding the valid bytes.
	 */
	protected void signUpdate(byte[] data, int offset, int size) {
		throw new EElPublicKeyCryptoError("Unsupported operation");
	}
	protected void signFinal() {
		throw new EElPublicKeyCryptoError("Unsupported operation");
	}
	protected void encryptInit() {
		throw new EElPublicKeyCryptoError("Unsupported operation");
	}
	protected void encryptUpdate(byte[] data, int offset, int size) {
		throw new EElPublicKeyCryptoError("Unsupported operation");
	}
	protected void encryptFinal() {
		throw new EElPublicKeyCryptoError("Unsupported operation");
	}
	protected void decryptInit() {
		throw new EElPublicKeyCryptoError("Unsupported operation");
	}
	protected void decryptUpdate(byte[] data, int offset, int size) {
		throw new EElPublicKeyCryptoError("Unsupported operation");
	}
	protected void decryptFinal() {
		throw new EElPublicKeyCryptoError("Unsupported operation");
	}
	/**
	 * When detached is true, signature, sigoffset and sigsize carry the separate signature; the
	 * drivers pass null, 0, 0 in attached mode.
	 */
	protected void verifyInit(boolean detached, byte[] signature, int sigoffset, int sigsize) {
		throw new EElPublicKeyCryptoError("Unsupported operation");
	}
	protected void verifyUpdate(byte[] data, int offset, int size) {
		throw new EElPublicKeyCryptoError("Unsupported operation");
	}
	protected TSBPublicKeyVerificationResult verifyFinal() {
		throw new EElPublicKeyCryptoError("Unsupported operation");
	}
	/**
	 * Each buffer entry point uses the returned value to check outSize. The stream entry points
	 * call it with null data and only a byte count.
	 */
	protected int estimateOutputSize(byte[] data, int offset, int size, TSBPublicKeyOperation operation) {
		throw new EElPublicKeyCryptoError("Unsupported operation");
	}
	/**
	 * Sink for produced bytes. It encodes through the shared FOutB64Ctx when the output is Base64,
	 * then appends to FOutput in buffer mode or writes to FOutputStream in stream mode.
	 */
	protected void writeToOutput(byte[] data, int offset, int size) {
		try
		{
			byte[] buf =  new byte[0];
			int fpos = 0;
			int bytesWritten = 0;
			if (FOutputEncoding == TSBPublicKeyCryptoEncoding.pkeBase64)
			{
				byte[][] encoded = new byte[][] { buf };
				int[] written = new int[] { 0 };
				// Encoding uses two calls: the first reports the encoded length for this piece,
				// buf is sized to it, and the second writes. Bytes the encoder keeps in its
				// context come out at the drivers' finalize step.
				SBEncoding.b64Encode(FOutB64Ctx, data, offset, size, encoded, 0, written);
				buf = encoded[0];
				bytesWritten = written[0];
				buf = (byte[])system.fpc_setlength_dynarr_generic(buf, new byte[bytesWritten], false, true);
				encoded[0] = buf;
				written[0] = bytesWritten;
				SBEncoding.b64Encode(FOutB64Ctx, data, offset, size, encoded, 0, written);
				buf = encoded[0];
				bytesWritten = written[0];
				if (!FOutputIsStream)
				{
					// Appending grows FOutput by bytesWritten and copies after the old end; for
					// example, 8 existing bytes and 4 new encoded bytes give 12.
					fpos = ((FOutput == null) ? 0 : (FOutput).length);
					FOutput = (byte[])system.fpc_setlength_dynarr_generic(FOutput, new byte[fpos + bytesWritten], false, true);
					SBUtils.sbMove(buf, 0, FOutput, fpos, bytesWritten);
				}
				else
				{
					FOutputStream.write(SBUtils.byteArrayToJByteArray(buf), 0, bytesWritten);
				}
				// The temporary encoded buffer is released after it has been copied or written.
				byte[][] released = new byte[][] { buf };
				SBUtils.releaseArray(released);
				buf = released[0];
			}
			else
			{
				// Binary output skips encoding: data[offset, offset+size) is appended or written
				// as is.
				if (!FOutputIsStream)
				{
					fpos = ((FOutput == null) ? 0 : (FOutput).length);
					FOutput = (byte[])system.fpc_setlength_dynarr_generic(FOutput, new byte[fpos + size], false, true);
					SBUtils.sbMove(data, offset, FOutput, fpos, size);
				}
				else
				{
					FOutputStream.write(SBUtils.byteArrayToJByteArray(data), offset, size);
				}
			}
		}
		catch (Throwable e)
		{
			throw sneakyThrow(e);
		}
	}
	/**
	 * Clears the output and the stream target and releases the provider context, so a new context
	 * is needed afterwards.
	 */
	protected  void reset() {
		FOutput =  new byte[0];
		FOutputStream = null;
		FOutputIsStream = false;
		if (FContext != null)
		{
			// The context is released through its own provider. The one-element array lets
			// releaseCryptoContext update the FContext reference.
			if (FContext.getCryptoProvider() != null)
			{
				TElCustomCryptoProvider cryptoProvider = FContext.getCryptoProvider();
				TElCustomCryptoContext[] contexts = new TElCustomCryptoContext[] { FContext };
				cryptoProvider.releaseCryptoContext(contexts);
				FContext = contexts[0];
			}
		}
	}
	/**
	 * Default class-method bodies: no algorithm is supported, the name is "Empty" and the
	 * description warns against instantiation. Subclasses supply their own static versions, which
	 * the reflective dispatchers below find.
	 */
	protected static boolean isAlgorithmSupported__fpcvirtualclassmethod__(Class cls, int algorithm) {
		return false;
	}
	protected static boolean isAlgorithmSupported__fpcvirtualclassmethod__(Class cls, byte[] oid) {
		return false;
	}
	protected static String getName__fpcvirtualclassmethod__(Class cls) {
		return "Empty";
	}
	protected static String getDescription__fpcvirtualclassmethod__(Class cls) {
		return "Base class for public key encryption. Do not instantiate.";
	}
	/**
	 * Picks a provider in priority order. FCryptoProvider wins when it supports the operation;
	 * otherwise the key's provider is used when it supports the operation and, if a manager is
	 * set, the manager allows it; otherwise the manager, or the default manager when none is set,
	 * chooses.
	 */
	protected TElCustomCryptoProvider getSuitableCryptoProvider(TSBPublicKeyOperation operation, int minimalPerformance, TElCPParameters parameters) {
		TElCustomCryptoProvider result = null;
		GetSuitableCryptoProviderFrame nestedVars = new GetSuitableCryptoProviderFrame();
		int opType = convertOpType(nestedVars, operation);
		// Without key material the support checks are made with a null key.
		TElCustomCryptoKey key = (FKeyMaterial == null) ? null : FKeyMaterial.FCryptoKey;
		if (FCryptoProvider == null || !FCryptoProvider.isOperationSupported(opType, minimalPerformance, 0, key, parameters))
		{
			if (FCryptoProviderManager == null)
			{
				// No manager: for example, FCryptoProvider is null and the key's provider supports
				// the operation, so the key's provider is returned and the default manager is not
				// consulted.
				if (FKeyMaterial == null || FKeyMaterial.FProvider == null || !FKeyMaterial.FProvider.isOperationSupported(opType, minimalPerformance, 0, key, parameters))
				{
					result = SBCryptoProvManager.defaultCryptoProviderManager().getSuitableProvider(opType, minimalPerformance, 0, key, parameters);
				}
				else
				{
					result = FKeyMaterial.FProvider;
				}
			}
			else
			{
				// With a manager, the key's provider must also pass isProviderAllowed before it
				// can be used.
				if (FKeyMaterial == null || FKeyMaterial.FProvider == null || !FCryptoProviderManager.isProviderAllowed(FKeyMaterial.FProvider) || !FKeyMaterial.FProvider.isOperationSupported(opType, minimalPerformance, 0, key, parameters))
				{
					result = FCryptoProviderManager.getSuitableProvider(opType, minimalPerformance, 0, key, parameters);
				}
				else
				{
					result = FKeyMaterial.FProvider;
				}
			}
		}
		else
		{
			result = FCryptoProvider;
		}
		return result;
	}
	// maps the operation to the operation code used by crypto providers
	public static final int convertOpType(GetSuitableCryptoProviderFrame nestedVars, TSBPublicKeyOperation operation) {
		int result = 0;
		// Ordinals 0 to 5 map to 1 to 6 and ordinal 6 maps to 9, while any other ordinal gives 0;
		// for example, ordinal 3 yields 4.
		switch (operation.fpcOrdinal())
		{
			case 0:
				result = 1;
				break;
			case 1:
				result = 2;
				break;
			case 2:
				result = 3;
				break;
			case 3:
				result = 4;
				break;
			case 4:
				result = 5;
				break;
			case 5:
				result = 6;
				break;
			case 6:
				result = 9;
				break;
			default:
				result = 0;
				break;
		}
		return result;
	}
	/**
	 * The key and algorithm overloads delegate to the provider-only initialize.
	 */
	protected void initialize(byte[] key, TElCustomCryptoProvider cryptoProvider) {
		initialize(cryptoProvider);
	}
	protected void initialize(int publicKeyAlgorithm, TElCustomCryptoProvider cryptoProvider) {
		initialize(cryptoProvider);
	}
	/**
	 * Resets both encodings to binary and clears the key, the busy and async state and the
	 * handler, then stores the provider. FInputIsHash, FHashAlg, FContext and
	 * FCryptoProviderManager are not touched.
	 */
	protected void initialize(TElCustomCryptoProvider cryptoProvider) {
		FKeyMaterial = null;
		FInputEncoding = TSBPublicKeyCryptoEncoding.pkeBinary;
		FOutputEncoding = TSBPublicKeyCryptoEncoding.pkeBinary;
		FBusy = false;
		FAsyncOperationFinished = false;
		FAsyncOperationSucceeded = false;
		// Deep-copying a fresh empty event into FOnAsyncOperationFinished clears any assigned
		// handler.
		new TSBAsyncOperationFinishedEvent().fpcDeepCopy(FOnAsyncOperationFinished);
		FWorkingThread = null;
		FAsyncOperationError = "";
		FCryptoProvider = cryptoProvider;
	}
	protected void initialize(byte[] key, TElCustomCryptoProviderManager cryptoProviderManager, TElCustomCryptoProvider cryptoProvider) {
		initialize(cryptoProviderManager, cryptoProvider);
	}
	protected void initialize(int publicKeyAlgorithm, TElCustomCryptoProviderManager cryptoProviderManager, TElCustomCryptoProvider cryptoProvider) {
		initialize(cryptoProviderManager, cryptoProvider);
	}
	/**
	 * Same reset as the provider-only overload, and it also stores the manager used by
	 * getSuitableCryptoProvider.
	 */
	protected void initialize(TElCustomCryptoProviderManager cryptoProviderManager, TElCustomCryptoProvider cryptoProvider) {
		FKeyMaterial = null;
		FInputEncoding = TSBPublicKeyCryptoEncoding.pkeBinary;
		FOutputEncoding = TSBPublicKeyCryptoEncoding.pkeBinary;
		FBusy = false;
		FAsyncOperationFinished = false;
		FAsyncOperationSucceeded = false;
		new TSBAsyncOperationFinishedEvent().fpcDeepCopy(FOnAsyncOperationFinished);
		FWorkingThread = null;
		FAsyncOperationError = "";
		FCryptoProvider = cryptoProvider;
		FCryptoProviderManager = cryptoProviderManager;
	}
	/**
	 * Every public operation calls one of these two queries first, so a subclass that offers an
	 * operation must override the matching query.
	 */
	public boolean getSupportsEncryption() {
		throw new EElPublicKeyCryptoError("Unsupported operation");
	}
	public boolean getSupportsSigning() {
		throw new EElPublicKeyCryptoError("Unsupported operation");
	}
	/**
	 * Silently ignored while an async operation is pending, like the other setters.
	 */
	public void setKeyMaterial(TElPublicKeyMaterial newValue) {
		if (!FBusy)
		{
			FKeyMaterial = newValue;
		}
	}
	/**
	 * Besides storing the flag, this pushes it into an existing context at once, so later hook
	 * calls see it.
	 */
	public final void setInputIsHash(boolean newValue) {
		if (!FBusy)
		{
			FInputIsHash = newValue;
			if (FContext != null)
			{
				FContext.setContextProp(TByteArrayConst.assign(SBCryptoProv.SB_CTXPROP_INPUT_IS_HASH), SBCryptoProvUtils.getBufferFromBool(newValue));
			}
		}
	}
	public final void setInputEncoding(TSBPublicKeyCryptoEncoding newValue) {
		if (!FBusy)
		{
			FInputEncoding = newValue;
		}
	}
	public final void setOutputEncoding(TSBPublicKeyCryptoEncoding newValue) {
		if (!FBusy)
		{
			FOutputEncoding = newValue;
		}
	}
	/**
	 * newValue is copied into a local first, and the copy reaches the field only when no async
	 * operation is running; the finished event reads that field.
	 */
	public final void setOnAsyncOperationFinished(TSBAsyncOperationFinishedEvent newValue) {
		TSBAsyncOperationFinishedEvent handler = new TSBAsyncOperationFinishedEvent();
		newValue.fpcDeepCopy(handler);
		if (!FBusy)
		{
			handler.fpcDeepCopy(FOnAsyncOperationFinished);
		}
	}
	/**
	 * Without a context this returns the cached FHashAlg; otherwise it maps the context's hash OID
	 * property back to an algorithm. While busy it returns 32767 without touching the context.
	 */
	public final int getHashAlgorithm() {
		int result = 0;
		if (!FBusy)
		{
			if (FContext == null)
			{
				result = FHashAlg;
			}
			else
			{
				result = SBConstants.getAlgorithmByOID(FContext.getContextProp(TByteArrayConst.assign(SBCryptoProv.SB_CTXPROP_HASH_ALGORITHM), null), false);
			}
		}
		else
		{
			result = 32767;
		}
		return result;
	}
	/**
	 * Caches the value and, when a context exists, also stores its OID there, so a later
	 * getHashAlgorithm reads it back through the OID lookup.
	 */
	public final void setHashAlgorithm(int newValue) {
		if (!FBusy)
		{
			FHashAlg = newValue;
			if (FContext != null)
			{
				FContext.setContextProp(TByteArrayConst.assign(SBCryptoProv.SB_CTXPROP_HASH_ALGORITHM), SBConstants.getOIDByHashAlgorithm(newValue));
			}
		}
	}
	/**
	 * A missing key always throws "Key not found". The validity check runs only when the global
	 * G_CheckKeyIntegrityBeforeUse flag is set.
	 */
	protected final void optionallyCheckKeyMaterialValidity() {
		if (FKeyMaterial != null)
		{
			if (SBPublicKeyCrypto.G_CheckKeyIntegrityBeforeUse)
			{
				if (!FKeyMaterial.getValid())
				{
					throw new EElPublicKeyCryptoError("The key is invalid");
				}
			}
		}
		else
		{
			throw new EElPublicKeyCryptoError("Key not found");
		}
	}
	/**
	 * Each constructor funnels into one of the two initialize overloads; the no-argument
	 * constructor passes a null provider.
	 */
	public TElPublicKeyCrypto(byte[] key, TElCustomCryptoProvider cryptoProvider) {
		initialize(cryptoProvider);
	}
	public TElPublicKeyCrypto(int algorithm, TElCustomCryptoProvider cryptoProvider) {
		initialize(cryptoProvider);
	}
	public TElPublicKeyCrypto(TElCustomCryptoProvider cryptoProvider) {
		initialize(cryptoProvider);
	}
	public TElPublicKeyCrypto(byte[] key, TElCustomCryptoProviderManager cryptoProviderManager, TElCustomCryptoProvider cryptoProvider) {
		initialize(cryptoProviderManager, cryptoProvider);
	}
	public TElPublicKeyCrypto(int algorithm, TElCustomCryptoProviderManager cryptoProviderManager, TElCustomCryptoProvider cryptoProvider) {
		initialize(cryptoProviderManager, cryptoProvider);
	}
	public TElPublicKeyCrypto(TElCustomCryptoProviderManager cryptoProviderManager, TElCustomCryptoProvider cryptoProvider) {
		initialize(cryptoProviderManager, cryptoProvider);
	}
	public TElPublicKeyCrypto() {
		initialize(null);
	}
	/**
	 * Releases the provider context, releases the output and spool arrays through releaseArrays,
	 * drops every held reference, then runs the inherited cleanup.
	 */
	@Override
	public void Destroy() {
		if (FContext != null)
		{
			if (FContext.getCryptoProvider() != null)
			{
				TElCustomCryptoProvider cryptoProvider = FContext.getCryptoProvider();
				TElCustomCryptoContext[] contexts = new TElCustomCryptoContext[] { FContext };
				cryptoProvider.releaseCryptoContext(contexts);
				FContext = contexts[0];
			}
		}
		byte[][] output = new byte[][] { FOutput };
		byte[][] spool = new byte[][] { FInputSpool };
		SBUtils.releaseArrays(output, spool);
		FOutput = output[0];
		FInputSpool = spool[0];
		FKeyMaterial = null;
		FOutputStream = null;
		FCryptoProvider = null;
		FCryptoProviderManager = null;
		FContext = null;
		FWorkingThread = null;
		super.Destroy();
	}
	public void loadParameters(TElAlgorithmIdentifier alg_id) {
	}
	public void saveParameters(TElAlgorithmIdentifier alg_id) {
	}
	/**
	 * Decodes the signature and starts detached verification with it. FInputSpool is then replaced
	 * with the data, decoded unless FInputIsHash, in which case it is copied raw, and
	 * internalVerifyDetached runs.
	 */
	public final TSBPublicKeyVerificationResult verifyDetached(byte[] data, int offset, int size, byte[] signature, int sigOffset, int sigSize) {
		TSBPublicKeyVerificationResult result = TSBPublicKeyVerificationResult.pkvrSuccess;
		if (!FBusy)
		{
			if (!getSupportsSigning())
			{
				throw new EElPublicKeyCryptoError("Unsupported operation");
			}
			if (FKeyMaterial == null || !FKeyMaterial.getPublicKey())
			{
				throw new EElPublicKeyCryptoError("Public key not found");
			}
			optionallyCheckKeyMaterialValidity();
			decodeInput(signature, sigOffset, sigSize);
			try
			{
				// An invalid signature reported at init returns pkvrInvalidSignature before any
				// data is decoded or fed.
				verifyInit(true, FInputSpool, 0, ((FInputSpool == null) ? 0 : (FInputSpool).length));
			}
			catch(EElCryptoProviderInvalidSignatureError e)
			{
				return TSBPublicKeyVerificationResult.pkvrInvalidSignature;
			}
			if (!FInputIsHash)
			{
				decodeInput(data, offset, size);
			}
			else
			{
				FInputSpool = (byte[])system.fpc_setlength_dynarr_generic(FInputSpool, new byte[size], false, true);
				SBUtils.sbMove(data, offset, FInputSpool, 0, size);
			}
			result = internalVerifyDetached();
			return result;
		}
		else
		{
			throw new EElPublicKeyCryptoError("Async operation pending");
		}
	}
	/**
	 * Buffer encryption with a size-query convention. If outSize is at least the estimate, it
	 * encrypts and returns the real length; if outSize is 0, it returns only the estimate; any
	 * other too-small outSize throws. With an estimate of 0, even outSize 0 runs the operation.
	 */
	public final int encrypt(byte[] inData, int inOffset, int inSize, byte[] outData, int outOffset, int outSize) {
		int resultSize = 0;
		int szbuf = 0;
		int szwrt = 0;
		if (!FBusy)
		{
			if (!getSupportsEncryption())
			{
				throw new EElPublicKeyCryptoError("Unsupported operation");
			}
			if (FKeyMaterial == null || !FKeyMaterial.getPublicKey())
			{
				throw new EElPublicKeyCryptoError("Public key not found");
			}
			optionallyCheckKeyMaterialValidity();
			decodeInput(inData, inOffset, inSize);
			szwrt = estimateOutputSize(FInputSpool, 0, ((FInputSpool == null) ? 0 : (FInputSpool).length), TSBPublicKeyOperation.pkoEncrypt);
			FOutput =  new byte[0];
			resultSize = szwrt;
			if (FOutputEncoding == TSBPublicKeyCryptoEncoding.pkeBase64)
			{
				// For Base64 output, every 3 bytes become 4 characters, rounded up; for example,
				// 256 bytes give ((256+2)/3)*4 = 344.
				resultSize = ((resultSize + 2) / 3) * 4;
			}
			if (outSize >= resultSize)
			{
				// Buffer mode, so internalEncrypt collects everything in FOutput.
				FOutputIsStream = false;
				internalEncrypt();
				// The estimate has already been checked, but the real output length is checked
				// again before it is copied into outData.
				if (((FOutput == null) ? 0 : (FOutput).length) > outSize)
				{
					throw new EElPublicKeyCryptoError("Internal error");
				}
				szbuf = ((FOutput == null) ? 0 : (FOutput).length);
				SBUtils.sbMove(FOutput, 0, outData, outOffset, szbuf);
				resultSize = szbuf;
			}
			else
			{
				if (outSize != 0)
				{
					throw new EElPublicKeyCryptoError("Output buffer is too small");
				}
			}
			return resultSize;
		}
		else
		{
			throw new EElPublicKeyCryptoError("Async operation pending");
		}
	}
	/**
	 * Same size-query convention as encrypt, but requires the secret key and uses the decrypt
	 * estimate and driver.
	 */
	public final int decrypt(byte[] inData, int inOffset, int inSize, byte[] outData, int outOffset, int outSize) {
		int resultSize = 0;
		int szbuf = 0;
		int szwrt = 0;
		if (!FBusy)
		{
			if (!getSupportsEncryption())
			{
				throw new EElPublicKeyCryptoError("Unsupported operation");
			}
			if (FKeyMaterial == null || !FKeyMaterial.getSecretKey())
			{
				throw new EElPublicKeyCryptoError("Secret key not found");
			}
			optionallyCheckKeyMaterialValidity();
			decodeInput(inData, inOffset, inSize);
			szwrt = estimateOutputSize(FInputSpool, 0, ((FInputSpool == null) ? 0 : (FInputSpool).length), TSBPublicKeyOperation.pkoDecrypt);
			resultSize = szwrt;
			if (FOutputEncoding == TSBPublicKeyCryptoEncoding.pkeBase64)
			{
				resultSize = ((resultSize + 2) / 3) * 4;
			}
			if (outSize >= resultSize)
			{
				FOutputIsStream = false;
				internalDecrypt();
				if (((FOutput == null) ? 0 : (FOutput).length) > outSize)
				{
					throw new EElPublicKeyCryptoError("Internal error");
				}
				szbuf = ((FOutput == null) ? 0 : (FOutput).length);
				SBUtils.sbMove(FOutput, 0, outData, outOffset, szbuf);
				resultSize = szbuf;
			}
			else
			{
				if (outSize != 0)
				{
					throw new EElPublicKeyCryptoError("Output buffer is too small");
				}
			}
			return resultSize;
		}
		else
		{
			throw new EElPublicKeyCryptoError("Async operation pending");
		}
	}
	/**
	 * Attached signing with the size-query convention. Input is always decoded according to the
	 * input encoding, whatever FInputIsHash says.
	 */
	public final int sign(byte[] inData, int inOffset, int inSize, byte[] outData, int outOffset, int outSize) {
		int resultSize = 0;
		int szbuf = 0;
		int szwrt = 0;
		if (!FBusy)
		{
			if (!getSupportsSigning())
			{
				throw new EElPublicKeyCryptoError("Unsupported operation");
			}
			if (FKeyMaterial == null || !FKeyMaterial.getSecretKey())
			{
				throw new EElPublicKeyCryptoError("Secret key not found");
			}
			optionallyCheckKeyMaterialValidity();
			decodeInput(inData, inOffset, inSize);
			szwrt = estimateOutputSize(FInputSpool, 0, ((FInputSpool == null) ? 0 : (FInputSpool).length), TSBPublicKeyOperation.pkoSign);
			resultSize = szwrt;
			if (FOutputEncoding == TSBPublicKeyCryptoEncoding.pkeBase64)
			{
				resultSize = ((resultSize + 2) / 3) * 4;
			}
			if (outSize >= resultSize)
			{
				FOutputIsStream = false;
				internalSign();
				if (((FOutput == null) ? 0 : (FOutput).length) > outSize)
				{
					throw new EElPublicKeyCryptoError("Internal error");
				}
				szbuf = ((FOutput == null) ? 0 : (FOutput).length);
				SBUtils.sbMove(FOutput, 0, outData, outOffset, szbuf);
				resultSize = szbuf;
			}
			else
			{
				if (outSize != 0)
				{
					throw new EElPublicKeyCryptoError("Output buffer is too small");
				}
			}
			return resultSize;
		}
		else
		{
			throw new EElPublicKeyCryptoError("Async operation pending");
		}
	}
	/**
	 * Detached signing with the size-query convention. A hash input is copied raw into the spool,
	 * while other input is decoded first.
	 */
	public final int signDetached(byte[] inData, int inOffset, int inSize, byte[] outData, int outOffset, int outSize) {
		int resultSize = 0;
		int szbuf = 0;
		int szwrt = 0;
		if (!FBusy)
		{
			if (!getSupportsSigning())
			{
				throw new EElPublicKeyCryptoError("Unsupported operation");
			}
			if (FKeyMaterial == null || !FKeyMaterial.getSecretKey())
			{
				throw new EElPublicKeyCryptoError("Secret key not found");
			}
			optionallyCheckKeyMaterialValidity();
			if (!FInputIsHash)
			{
				decodeInput(inData, inOffset, inSize);
			}
			else
			{
				FInputSpool = (byte[])system.fpc_setlength_dynarr_generic(FInputSpool, new byte[inSize], false, true);
				SBUtils.sbMove(inData, inOffset, FInputSpool, 0, inSize);
			}
			szwrt = estimateOutputSize(FInputSpool, 0, ((FInputSpool == null) ? 0 : (FInputSpool).length), TSBPublicKeyOperation.pkoSignDetached);
			resultSize = szwrt;
			if (FOutputEncoding == TSBPublicKeyCryptoEncoding.pkeBase64)
			{
				resultSize = ((resultSize + 2) / 3) * 4;
			}
			if (outSize >= resultSize)
			{
				FOutputIsStream = false;
				internalSignDetached();
				if (((FOutput == null) ? 0 : (FOutput).length) > outSize)
				{
					throw new EElPublicKeyCryptoError("Internal error");
				}
				szbuf = ((FOutput == null) ? 0 : (FOutput).length);
				SBUtils.sbMove(FOutput, 0, outData, outOffset, szbuf);
				resultSize = szbuf;
			}
			else
			{
				if (outSize != 0)
				{
					throw new EElPublicKeyCryptoError("Output buffer is too small");
				}
			}
			return resultSize;
		}
		else
		{
			throw new EElPublicKeyCryptoError("Async operation pending");
		}
	}
	/**
	 * Returns both the verification value and the output size. With outSize 0 and a non-zero
	 * estimate, it returns the estimate with pkvrFailure and performs no verification.
	 */
	public final TElPublicKeySyncVerificationResult verify(byte[] inData, int inOffset, int inSize, byte[] outData, int outOffset, int outSize) {
		TElPublicKeySyncVerificationResult result = new TElPublicKeySyncVerificationResult();
		int resultSize = 0;
		int szbuf = 0;
		if (!FBusy)
		{
			if (!getSupportsSigning())
			{
				throw new EElPublicKeyCryptoError("Unsupported operation");
			}
			if (FKeyMaterial == null || !FKeyMaterial.getPublicKey())
			{
				throw new EElPublicKeyCryptoError("Public key not found");
			}
			optionallyCheckKeyMaterialValidity();
			decodeInput(inData, inOffset, inSize);
			resultSize = estimateOutputSize(FInputSpool, 0, ((FInputSpool == null) ? 0 : (FInputSpool).length), TSBPublicKeyOperation.pkoSignDetached);
			if (FOutputEncoding == TSBPublicKeyCryptoEncoding.pkeBase64)
			{
				resultSize = ((resultSize + 2) / 3) * 4;
			}
			if (outSize >= resultSize)
			{
				FOutputIsStream = false;
				// An invalid signature detected at init arrives here as pkvrInvalidSignature
				// rather than as an exception.
				result.Value = internalVerify();
				if (((FOutput == null) ? 0 : (FOutput).length) > outSize)
				{
					throw new EElPublicKeyCryptoError("Internal error");
				}
				szbuf = ((FOutput == null) ? 0 : (FOutput).length);
				result.OutSize = szbuf;
				SBUtils.sbMove(FOutput, 0, outData, outOffset, szbuf);
			}
			else
			{
				if (outSize != 0)
				{
					throw new EElPublicKeyCryptoError("Output buffer is too small");
				}
				else
				{
					result.OutSize = resultSize;
					result.Value = TSBPublicKeyVerificationResult.pkvrFailure;
				}
			}
			return result;
		}
		else
		{
			throw new EElPublicKeyCryptoError("Async operation pending");
		}
	}
	/**
	 * Stream encryption. count is passed on unchanged: this path has no conversion of 0 to
	 * unlimited and reads the input into memory.
	 */
	public final void encrypt(InputStream inputStream, OutputStream output, int count) {
		if (!FBusy)
		{
			if (!getSupportsEncryption())
			{
				throw new EElPublicKeyCryptoError("Unsupported operation");
			}
			if (FKeyMaterial == null || !FKeyMaterial.getPublicKey())
			{
				throw new EElPublicKeyCryptoError("Public key not found");
			}
			optionallyCheckKeyMaterialValidity();
			estimateOutputSize(null, 0, count, TSBPublicKeyOperation.pkoEncrypt);
			internalEncrypt(inputStream, output, count);
		}
		else
		{
			throw new EElPublicKeyCryptoError("Async operation pending");
		}
	}
	/**
	 * Stream decryption with the secret key; the input is read into memory as in stream
	 * encryption.
	 */
	public final void decrypt(InputStream inputStream, OutputStream output, int count) {
		if (!FBusy)
		{
			if (!getSupportsEncryption())
			{
				throw new EElPublicKeyCryptoError("Unsupported operation");
			}
			if (FKeyMaterial == null || !FKeyMaterial.getSecretKey())
			{
				throw new EElPublicKeyCryptoError("Secret key not found");
			}
			optionallyCheckKeyMaterialValidity();
			estimateOutputSize(null, 0, count, TSBPublicKeyOperation.pkoDecrypt);
			internalDecrypt(inputStream, output, count);
		}
		else
		{
			throw new EElPublicKeyCryptoError("Async operation pending");
		}
	}
	/**
	 * Stream attached signing; chunking and the 0-means-unlimited rule are handled in
	 * internalSign.
	 */
	public final void sign(InputStream inputStream, OutputStream output, int count) {
		if (!FBusy)
		{
			if (!getSupportsSigning())
			{
				throw new EElPublicKeyCryptoError("Unsupported operation");
			}
			if (FKeyMaterial == null || !FKeyMaterial.getSecretKey())
			{
				throw new EElPublicKeyCryptoError("Secret key not found");
			}
			optionallyCheckKeyMaterialValidity();
			internalSign(inputStream, output, count);
		}
		else
		{
			throw new EElPublicKeyCryptoError("Async operation pending");
		}
	}
	/**
	 * Stream detached signing; FInputIsHash decides whether the chunks are decoded.
	 */
	public final void signDetached(InputStream inputStream, OutputStream output, int count) {
		if (!FBusy)
		{
			if (!getSupportsSigning())
			{
				throw new EElPublicKeyCryptoError("Unsupported operation");
			}
			if (FKeyMaterial == null || !FKeyMaterial.getSecretKey())
			{
				throw new EElPublicKeyCryptoError("Secret key not found");
			}
			optionallyCheckKeyMaterialValidity();
			internalSignDetached(inputStream, output, count);
		}
		else
		{
			throw new EElPublicKeyCryptoError("Async operation pending");
		}
	}
	/**
	 * Stream attached verification; an invalid signature at verifyInit surfaces as an exception
	 * from this path.
	 */
	public final TSBPublicKeyVerificationResult verify(InputStream inputStream, OutputStream output, int count) {
		TSBPublicKeyVerificationResult result = TSBPublicKeyVerificationResult.pkvrSuccess;
		if (!FBusy)
		{
			if (!getSupportsSigning())
			{
				throw new EElPublicKeyCryptoError("Unsupported operation");
			}
			if (FKeyMaterial == null || !FKeyMaterial.getPublicKey())
			{
				throw new EElPublicKeyCryptoError("Public key not found");
			}
			optionallyCheckKeyMaterialValidity();
			result = internalVerify(inputStream, output, count);
		}
		else
		{
			throw new EElPublicKeyCryptoError("Async operation pending");
		}
		return result;
	}
	/**
	 * Stream detached verification; the signature stream is read fully and the data stream is read
	 * in chunks.
	 */
	public final TSBPublicKeyVerificationResult verifyDetached(InputStream dataStream, InputStream signatureStream, int count, int signatureCount) {
		TSBPublicKeyVerificationResult result = TSBPublicKeyVerificationResult.pkvrSuccess;
		if (!FBusy)
		{
			if (!getSupportsSigning())
			{
				throw new EElPublicKeyCryptoError("Unsupported operation");
			}
			if (FKeyMaterial == null || !FKeyMaterial.getPublicKey())
			{
				throw new EElPublicKeyCryptoError("Public key not found");
			}
			optionallyCheckKeyMaterialValidity();
			result = internalVerifyDetached(dataStream, signatureStream, count, signatureCount);
		}
		else
		{
			throw new EElPublicKeyCryptoError("Async operation pending");
		}
		return result;
	}
	/**
	 * Always throws at this level; subclasses that support key decryption override it.
	 */
	public TElKeyMaterial decryptKey(byte[] encryptedKeyBlob, int encryptedKeyBlobOffset, int encryptedKeyBlobSize, byte[] password, byte[] hmacPassword) {
		throw new EElPublicKeyCryptoError("Unsupported operation");
	}
	/**
	 * Validates and decodes the input on the calling thread, so key and Base64 errors are thrown
	 * from here. It then marks the object busy, records the operation and starts a worker in
	 * buffer mode.
	 */
	public final void beginEncrypt(byte[] inBuf, int inOff, int inSize) {
		if (!FBusy)
		{
			if (!getSupportsEncryption())
			{
				throw new EElPublicKeyCryptoError("Unsupported operation");
			}
			if (FKeyMaterial == null || !FKeyMaterial.getPublicKey())
			{
				throw new EElPublicKeyCryptoError("Public key not found");
			}
			optionallyCheckKeyMaterialValidity();
			decodeInput(inBuf, inOff, inSize);
			estimateOutputSize(FInputSpool, 0, ((FInputSpool == null) ? 0 : (FInputSpool).length), TSBPublicKeyOperation.pkoEncrypt);
			// From here until the matching end* call, other operations throw and the setters
			// ignore changes.
			FBusy = true;
			FOutputIsStream = false;
			FAsyncOperationFinished = false;
			FAsyncOperationSucceeded = false;
			FAsyncOperationError = "";
			FAsyncOperation = TSBPublicKeyOperation.pkoEncrypt;
			FWorkingThread = new TElPublicKeyCryptoWorkingThread(this);
			((TElPublicKeyCryptoWorkingThread)FWorkingThread).setStreamInput(false);
			((TElPublicKeyCryptoWorkingThread)FWorkingThread).setOperation(TSBPublicKeyOperation.pkoEncrypt);
			// The worker frees itself when it terminates; this object keeps the reference only
			// until onThreadTerminate clears it.
			FWorkingThread.setFreeOnTerminate(true);
			((TElPublicKeyCryptoWorkingThread)FWorkingThread).resume();
		}
		else
		{
			throw new EElPublicKeyCryptoError("Async operation pending");
		}
	}
	/**
	 * Valid only after the buffer form of beginEncrypt. It polls the finished flag every 50 ms,
	 * then copies FOutput into outBuf if it fits.
	 */
	public final TElPublicKeyAsyncResult endEncrypt(byte[] outBuf, int outOff, int outSize) {
		TElPublicKeyAsyncResult result = new TElPublicKeyAsyncResult();
		if (FBusy)
		{
			if (!FOutputIsStream && FAsyncOperation == TSBPublicKeyOperation.pkoEncrypt)
			{
				while (!FAsyncOperationFinished)
				{
					SBThreading.sleep(50);
				}
				result.Value = false;
				if (FAsyncOperationSucceeded)
				{
					if (((FOutput == null) ? 0 : (FOutput).length) <= outSize)
					{
						SBUtils.sbMove(FOutput, 0, outBuf, outOff, ((FOutput == null) ? 0 : (FOutput).length));
						result.OutSize = ((FOutput == null) ? 0 : (FOutput).length);
						FBusy = false;
						result.Value = true;
					}
					else
					{
						// outSize 0 returns only the required size, with Value false, and leaves
						// FBusy set, so endEncrypt can be called again with a buffer of that size.
						if (outSize != 0)
						{
							// A non-zero buffer that is too short throws, and FBusy also stays
							// set.
							throw new EElPublicKeyCryptoError("Output buffer is too small");
						}
						else
						{
							result.OutSize = ((FOutput == null) ? 0 : (FOutput).length);
						}
					}
				}
				else
				{
					// On failure FBusy is cleared before throwing, using the worker's message when
					// it is non-empty and a generic message otherwise.
					FBusy = false;
					if (((FAsyncOperationError == null) ? 0 : (FAsyncOperationError).length()) > 0)
					{
						throw new EElPublicKeyCryptoAsyncError(FAsyncOperationError);
					}
					else
					{
						throw new EElPublicKeyCryptoAsyncError("Async operation failed");
					}
				}
			}
			else
			{
				throw new EElPublicKeyCryptoError("Incorrect function call");
			}
		}
		else
		{
			throw new EElPublicKeyCryptoError("No async operation pending");
		}
		return result;
	}
	/**
	 * Buffer-mode async decryption: same checks as decrypt, then the worker runs the decrypt
	 * operation.
	 */
	public final void beginDecrypt(byte[] inBuf, int inOff, int inSize) {
		if (!FBusy)
		{
			if (!getSupportsEncryption())
			{
				throw new EElPublicKeyCryptoError("Unsupported operation");
			}
			if (FKeyMaterial == null || !FKeyMaterial.getSecretKey())
			{
				throw new EElPublicKeyCryptoError("Secret key not found");
			}
			optionallyCheckKeyMaterialValidity();
			decodeInput(inBuf, inOff, inSize);
			estimateOutputSize(FInputSpool, 0, ((FInputSpool == null) ? 0 : (FInputSpool).length), TSBPublicKeyOperation.pkoDecrypt);
			FBusy = true;
			FOutputIsStream = false;
			FAsyncOperationFinished = false;
			FAsyncOperationSucceeded = false;
			FAsyncOperationError = "";
			FAsyncOperation = TSBPublicKeyOperation.pkoDecrypt;
			FWorkingThread = new TElPublicKeyCryptoWorkingThread(this);
			((TElPublicKeyCryptoWorkingThread)FWorkingThread).setStreamInput(false);
			((TElPublicKeyCryptoWorkingThread)FWorkingThread).setOperation(TSBPublicKeyOperation.pkoDecrypt);
			FWorkingThread.setFreeOnTerminate(true);
			((TElPublicKeyCryptoWorkingThread)FWorkingThread).resume();
		}
		else
		{
			throw new EElPublicKeyCryptoError("Async operation pending");
		}
	}
	/**
	 * Same polling and size-query rules as endEncrypt, for a pending buffer decryption.
	 */
	public final TElPublicKeyAsyncResult endDecrypt(byte[] outBuf, int outOff, int outSize) {
		TElPublicKeyAsyncResult result = new TElPublicKeyAsyncResult();
		if (FBusy)
		{
			if (!FOutputIsStream && FAsyncOperation == TSBPublicKeyOperation.pkoDecrypt)
			{
				while (!FAsyncOperationFinished)
				{
					SBThreading.sleep(50);
				}
				result.Value = false;
				if (FAsyncOperationSucceeded)
				{
					if (((FOutput == null) ? 0 : (FOutput).length) <= outSize)
					{
						SBUtils.sbMove(FOutput, 0, outBuf, outOff, ((FOutput == null) ? 0 : (FOutput).length));
						result.OutSize = ((FOutput == null) ? 0 : (FOutput).length);
						FBusy = false;
						result.Value = true;
					}
					else
					{
						if (outSize != 0)
						{
							throw new EElPublicKeyCryptoError("Output buffer is too small");
						}
						else
						{
							result.OutSize = ((FOutput == null) ? 0 : (FOutput).length);
						}
					}
				}
				else
				{
					FBusy = false;
					if (((FAsyncOperationError == null) ? 0 : (FAsyncOperationError).length()) > 0)
					{
						throw new EElPublicKeyCryptoAsyncError(FAsyncOperationError);
					}
					else
					{
						throw new EElPublicKeyCryptoAsyncError("Async operation failed");
					}
				}
			}
			else
			{
				throw new EElPublicKeyCryptoError("Incorrect function call");
			}
		}
		else
		{
			throw new EElPublicKeyCryptoError("No async operation pending");
		}
		return result;
	}
	/**
	 * Buffer-mode async attached signing. The input is always decoded here, even when FInputIsHash
	 * is set.
	 */
	public final void beginSign(byte[] inBuf, int inOff, int inSize) {
		if (!FBusy)
		{
			if (!getSupportsSigning())
			{
				throw new EElPublicKeyCryptoError("Unsupported operation");
			}
			if (FKeyMaterial == null || !FKeyMaterial.getSecretKey())
			{
				throw new EElPublicKeyCryptoError("Secret key not found");
			}
			optionallyCheckKeyMaterialValidity();
			decodeInput(inBuf, inOff, inSize);
			estimateOutputSize(FInputSpool, 0, ((FInputSpool == null) ? 0 : (FInputSpool).length), TSBPublicKeyOperation.pkoSign);
			FBusy = true;
			FOutputIsStream = false;
			FAsyncOperationFinished = false;
			FAsyncOperationSucceeded = false;
			FAsyncOperationError = "";
			FAsyncOperation = TSBPublicKeyOperation.pkoSign;
			FWorkingThread = new TElPublicKeyCryptoWorkingThread(this);
			((TElPublicKeyCryptoWorkingThread)FWorkingThread).setStreamInput(false);
			((TElPublicKeyCryptoWorkingThread)FWorkingThread).setOperation(TSBPublicKeyOperation.pkoSign);
			FWorkingThread.setFreeOnTerminate(true);
			((TElPublicKeyCryptoWorkingThread)FWorkingThread).resume();
		}
		else
		{
			throw new EElPublicKeyCryptoError("Async operation pending");
		}
	}
	/**
	 * Same polling and size-query rules as endEncrypt, for a pending buffer signing.
	 */
	public final TElPublicKeyAsyncResult endSign(byte[] outBuf, int outOff, int outSize) {
		TElPublicKeyAsyncResult result = new TElPublicKeyAsyncResult();
		if (FBusy)
		{
			if (!FOutputIsStream && FAsyncOperation == TSBPublicKeyOperation.pkoSign)
			{
				while (!FAsyncOperationFinished)
				{
					SBThreading.sleep(50);
				}
				result.Value = false;
				if (FAsyncOperationSucceeded)
				{
					if (((FOutput == null) ? 0 : (FOutput).length) <= outSize)
					{
						SBUtils.sbMove(FOutput, 0, outBuf, outOff, ((FOutput == null) ? 0 : (FOutput).length));
						result.OutSize = ((FOutput == null) ? 0 : (FOutput).length);
						FBusy = false;
						result.Value = true;
					}
					else
					{
						if (outSize != 0)
						{
							throw new EElPublicKeyCryptoError("Output buffer is too small");
						}
						else
						{
							result.OutSize = ((FOutput == null) ? 0 : (FOutput).length);
						}
					}
				}
				else
				{
					FBusy = false;
					if (((FAsyncOperationError == null) ? 0 : (FAsyncOperationError).length()) > 0)
					{
						throw new EElPublicKeyCryptoAsyncError(FAsyncOperationError);
					}
					else
					{
						throw new EElPublicKeyCryptoAsyncError("Async operation failed");
					}
				}
			}
			else
			{
				throw new EElPublicKeyCryptoError("Incorrect function call");
			}
		}
		else
		{
			throw new EElPublicKeyCryptoError("No async operation pending");
		}
		return result;
	}
	/**
	 * Buffer-mode async detached signing. Unlike the synchronous signDetached, the input goes
	 * through decodeInput even when FInputIsHash is set.
	 */
	public final void beginSignDetached(byte[] inBuf, int inOff, int inSize) {
		if (!FBusy)
		{
			if (!getSupportsSigning())
			{
				throw new EElPublicKeyCryptoError("Unsupported operation");
			}
			if (FKeyMaterial == null || !FKeyMaterial.getSecretKey())
			{
				throw new EElPublicKeyCryptoError("Secret key not found");
			}
			optionallyCheckKeyMaterialValidity();
			decodeInput(inBuf, inOff, inSize);
			estimateOutputSize(FInputSpool, 0, ((FInputSpool == null) ? 0 : (FInputSpool).length), TSBPublicKeyOperation.pkoSignDetached);
			FBusy = true;
			FOutputIsStream = false;
			FAsyncOperationFinished = false;
			FAsyncOperationSucceeded = false;
			FAsyncOperationError = "";
			FAsyncOperation = TSBPublicKeyOperation.pkoSignDetached;
			FWorkingThread = new TElPublicKeyCryptoWorkingThread(this);
			((TElPublicKeyCryptoWorkingThread)FWorkingThread).setStreamInput(false);
			((TElPublicKeyCryptoWorkingThread)FWorkingThread).setOperation(TSBPublicKeyOperation.pkoSignDetached);
			FWorkingThread.setFreeOnTerminate(true);
			((TElPublicKeyCryptoWorkingThread)FWorkingThread).resume();
		}
		else
		{
			throw new EElPublicKeyCryptoError("Async operation pending");
		}
	}
	/**
	 * Same polling and size-query rules as endEncrypt, for a pending buffer detached signing.
	 */
	public final TElPublicKeyAsyncResult endSignDetached(byte[] outBuf, int outOff, int outSize) {
		TElPublicKeyAsyncResult result = new TElPublicKeyAsyncResult();
		if (FBusy)
		{
			if (!FOutputIsStream && FAsyncOperation == TSBPublicKeyOperation.pkoSignDetached)
			{
				while (!FAsyncOperationFinished)
				{
					SBThreading.sleep(50);
				}
				result.Value = false;
				if (FAsyncOperationSucceeded)
				{
					if (((FOutput == null) ? 0 : (FOutput).length) <= outSize)
					{
						SBUtils.sbMove(FOutput, 0, outBuf, outOff, ((FOutput == null) ? 0 : (FOutput).length));
						result.OutSize = ((FOutput == null) ? 0 : (FOutput).length);
						FBusy = false;
						result.Value = true;
					}
					else
					{
						if (outSize != 0)
						{
							throw new EElPublicKeyCryptoError("Output buffer is too small");
						}
						else
						{
							result.OutSize = ((FOutput == null) ? 0 : (FOutput).length);
						}
					}
				}
				else
				{
					FBusy = false;
					if (((FAsyncOperationError == null) ? 0 : (FAsyncOperationError).length()) > 0)
					{
						throw new EElPublicKeyCryptoAsyncError(FAsyncOperationError);
					}
					else
					{
						throw new EElPublicKeyCryptoAsyncError("Async operation failed");
					}
				}
			}
			else
			{
				throw new EElPublicKeyCryptoError("Incorrect function call");
			}
		}
		else
		{
			throw new EElPublicKeyCryptoError("No async operation pending");
		}
		return result;
	}
	/**
	 * Buffer-mode async attached verification; only decoding and the estimate happen before the
	 * worker starts.
	 */
	public final void beginVerify(byte[] inBuf, int inOff, int inSize) {
		if (!FBusy)
		{
			if (!getSupportsSigning())
			{
				throw new EElPublicKeyCryptoError("Unsupported operation");
			}
			if (FKeyMaterial == null || !FKeyMaterial.getPublicKey())
			{
				throw new EElPublicKeyCryptoError("Public key not found");
			}
			optionallyCheckKeyMaterialValidity();
			decodeInput(inBuf, inOff, inSize);
			estimateOutputSize(FInputSpool, 0, ((FInputSpool == null) ? 0 : (FInputSpool).length), TSBPublicKeyOperation.pkoVerify);
			FBusy = true;
			FOutputIsStream = false;
			FAsyncOperationFinished = false;
			FAsyncOperationSucceeded = false;
			FAsyncOperationError = "";
			FAsyncOperation = TSBPublicKeyOperation.pkoVerify;
			FWorkingThread = new TElPublicKeyCryptoWorkingThread(this);
			((TElPublicKeyCryptoWorkingThread)FWorkingThread).setStreamInput(false);
			((TElPublicKeyCryptoWorkingThread)FWorkingThread).setOperation(TSBPublicKeyOperation.pkoVerify);
			FWorkingThread.setFreeOnTerminate(true);
			((TElPublicKeyCryptoWorkingThread)FWorkingThread).resume();
		}
		else
		{
			throw new EElPublicKeyCryptoError("Async operation pending");
		}
	}
	/**
	 * Like endEncrypt, but on success it also returns the verification outcome stored by the
	 * worker.
	 */
	public final TElPublicKeyAsyncVerificationResult endVerify(byte[] outBuf, int outOff, int outSize) {
		TElPublicKeyAsyncVerificationResult result = new TElPublicKeyAsyncVerificationResult();
		if (FBusy)
		{
			if (!FOutputIsStream && FAsyncOperation == TSBPublicKeyOperation.pkoVerify)
			{
				while (!FAsyncOperationFinished)
				{
					SBThreading.sleep(50);
				}
				result.Value = false;
				if (FAsyncOperationSucceeded)
				{
					if (((FOutput == null) ? 0 : (FOutput).length) <= outSize)
					{
						SBUtils.sbMove(FOutput, 0, outBuf, outOff, ((FOutput == null) ? 0 : (FOutput).length));
						result.OutSize = ((FOutput == null) ? 0 : (FOutput).length);
						result.VerificationResult = FVerificationResult;
						FBusy = false;
						result.Value = true;
					}
					else
					{
						if (outSize != 0)
						{
							throw new EElPublicKeyCryptoError("Output buffer is too small");
						}
						else
						{
							result.OutSize = ((FOutput == null) ? 0 : (FOutput).length);
						}
					}
				}
				else
				{
					FBusy = false;
					if (((FAsyncOperationError == null) ? 0 : (FAsyncOperationError).length()) > 0)
					{
						throw new EElPublicKeyCryptoAsyncError(FAsyncOperationError);
					}
					else
					{
						throw new EElPublicKeyCryptoAsyncError("Async operation failed");
					}
				}
			}
			else
			{
				throw new EElPublicKeyCryptoError("Incorrect function call");
			}
		}
		else
		{
			throw new EElPublicKeyCryptoError("No async operation pending");
		}
		return result;
	}
	/**
	 * The signature is decoded and verifyInit runs on the calling thread, before the worker
	 * starts, so its errors propagate from here. FInputSpool then holds the data, raw for a hash
	 * and decoded otherwise.
	 */
	public final void beginVerifyDetached(byte[] inBuf, int inOff, int inSize, byte[] sigbuf, int sigbufOffset, int sigbufSize) {
		if (!FBusy)
		{
			if (!getSupportsSigning())
			{
				throw new EElPublicKeyCryptoError("Unsupported operation");
			}
			if (FKeyMaterial == null || !FKeyMaterial.getPublicKey())
			{
				throw new EElPublicKeyCryptoError("Public key not found");
			}
			optionallyCheckKeyMaterialValidity();
			decodeInput(sigbuf, sigbufOffset, sigbufSize);
			verifyInit(true, FInputSpool, 0, ((FInputSpool == null) ? 0 : (FInputSpool).length));
			if (!FInputIsHash)
			{
				decodeInput(inBuf, inOff, inSize);
			}
			else
			{
				FInputSpool = (byte[])system.fpc_setlength_dynarr_generic(FInputSpool, new byte[inSize], false, true);
				SBUtils.sbMove(inBuf, inOff, FInputSpool, 0, inSize);
			}
			FBusy = true;
			FOutputIsStream = false;
			FAsyncOperationFinished = false;
			FAsyncOperationSucceeded = false;
			FAsyncOperationError = "";
			FAsyncOperation = TSBPublicKeyOperation.pkoVerifyDetached;
			FWorkingThread = new TElPublicKeyCryptoWorkingThread(this);
			((TElPublicKeyCryptoWorkingThread)FWorkingThread).setStreamInput(false);
			((TElPublicKeyCryptoWorkingThread)FWorkingThread).setOperation(TSBPublicKeyOperation.pkoVerifyDetached);
			FWorkingThread.setFreeOnTerminate(true);
			((TElPublicKeyCryptoWorkingThread)FWorkingThread).resume();
		}
		else
		{
			throw new EElPublicKeyCryptoError("Async operation pending");
		}
	}
	/**
	 * Stream-mode async encryption. The worker receives the streams and count; FOutputIsStream
	 * true is what lets only the stream endEncrypt end this operation.
	 */
	public final void beginEncrypt(InputStream inputStream, OutputStream output, int count) {
		if (!FBusy)
		{
			if (!getSupportsEncryption())
			{
				throw new EElPublicKeyCryptoError("Unsupported operation");
			}
			if (FKeyMaterial == null || !FKeyMaterial.getPublicKey())
			{
				throw new EElPublicKeyCryptoError("Public key not found");
			}
			optionallyCheckKeyMaterialValidity();
			estimateOutputSize(null, 0, count, TSBPublicKeyOperation.pkoEncrypt);
			FBusy = true;
			FOutputIsStream = true;
			FAsyncOperationFinished = false;
			FAsyncOperationSucceeded = false;
			FAsyncOperationError = "";
			FAsyncOperation = TSBPublicKeyOperation.pkoEncrypt;
			FWorkingThread = new TElPublicKeyCryptoWorkingThread(this);
			((TElPublicKeyCryptoWorkingThread)FWorkingThread).setStreamInput(true);
			((TElPublicKeyCryptoWorkingThread)FWorkingThread).setInStream(inputStream);
			((TElPublicKeyCryptoWorkingThread)FWorkingThread).setOutStream(output);
			((TElPublicKeyCryptoWorkingThread)FWorkingThread).setCount(count);
			((TElPublicKeyCryptoWorkingThread)FWorkingThread).setOperation(TSBPublicKeyOperation.pkoEncrypt);
			FWorkingThread.setFreeOnTerminate(true);
			((TElPublicKeyCryptoWorkingThread)FWorkingThread).resume();
		}
		else
		{
			throw new EElPublicKeyCryptoError("Async operation pending");
		}
	}
	/**
	 * This waits for the worker and rethrows its error. FBusy is cleared once the worker has finished.
	 */
	public final void endEncrypt() {
		if (FBusy)
		{
			// Requires the stream form of beginEncrypt: FOutputIsStream set and pkoEncrypt
			// recorded.
			if (FOutputIsStream && FAsyncOperation == TSBPublicKeyOperation.pkoEncrypt)
			{
				while (!FAsyncOperationFinished)
				{
					SBThreading.sleep(50);
				}
				FBusy = false;
				if (!FAsyncOperationSucceeded)
				{
					FBusy = false;
					if (((FAsyncOperationError == null) ? 0 : (FAsyncOperationError).length()) > 0)
					{
						throw new EElPublicKeyCryptoAsyncError(FAsyncOperationError);
					}
					else
					{
						throw new EElPublicKeyCryptoAsyncError("Async operation failed");
					}
				}
			}
			else
			{
				throw new EElPublicKeyCryptoError("Incorrect function call");
			}
		}
		else
		{
			throw new EElPublicKeyCryptoError("No async operation pending");
		}
	}
	/**
	 * Stream-mode async decryption with the secret key; the worker receives the streams and count.
	 */
	public final void beginDecrypt(InputStream inputStream, OutputStream output, int count) {
		if (!FBusy)
		{
			if (!getSupportsEncryption())
			{
				throw new EElPublicKeyCryptoError("Unsupported operation");
			}
			if (FKeyMaterial == null || !FKeyMaterial.getSecretKey())
			{
				throw new EElPublicKeyCryptoError("Secret key not found");
			}
			optionallyCheckKeyMaterialValidity();
			estimateOutputSize(null, 0, count, TSBPublicKeyOperation.pkoDecrypt);
			FBusy = true;
			FOutputIsStream = true;
			FAsyncOperationFinished = false;
			FAsyncOperationSucceeded = false;
			FAsyncOperationError = "";
			FAsyncOperation = TSBPublicKeyOperation.pkoDecrypt;
			FWorkingThread = new TElPublicKeyCryptoWorkingThread(this);
			((TElPublicKeyCryptoWorkingThread)FWorkingThread).setStreamInput(true);
			((TElPublicKeyCryptoWorkingThread)FWorkingThread).setInStream(inputStream);
			((TElPublicKeyCryptoWorkingThread)FWorkingThread).setOutStream(output);
			((TElPublicKeyCryptoWorkingThread)FWorkingThread).setCount(count);
			((TElPublicKeyCryptoWorkingThread)FWorkingThread).setOperation(TSBPublicKeyOperation.pkoDecrypt);
			FWorkingThread.setFreeOnTerminate(true);
			((TElPublicKeyCryptoWorkingThread)FWorkingThread).resume();
		}
		else
		{
			throw new EElPublicKeyCryptoError("Async operation pending");
		}
	}
	/**
	 * Waits for a stream decryption and clears FBusy; failure is rethrown as
	 * EElPublicKeyCryptoAsyncError.
	 */
	public final void endDecrypt() {
		if (FBusy)
		{
			if (FOutputIsStream && FAsyncOperation == TSBPublicKeyOperation.pkoDecrypt)
			{
				while (!FAsyncOperationFinished)
				{
					SBThreading.sleep(50);
				}
				FBusy = false;
				if (!FAsyncOperationSucceeded)
				{
					FBusy = false;
					if (((FAsyncOperationError == null) ? 0 : (FAsyncOperationError).length()) > 0)
					{
						throw new EElPublicKeyCryptoAsyncError(FAsyncOperationError);
					}
					else
					{
						throw new EElPublicKeyCryptoAsyncError("Async operation failed");
					}
				}
			}
			else
			{
				throw new EElPublicKeyCryptoError("Incorrect function call");
			}
		}
		else
		{
			throw new EElPublicKeyCryptoError("No async operation pending");
		}
	}
	/**
	 * Stream-mode async attached signing; the estimate uses only the count, as in the other stream
	 * entry points.
	 */
	public final void beginSign(InputStream inputStream, OutputStream output, int count) {
		if (!FBusy)
		{
			if (!getSupportsSigning())
			{
				throw new EElPublicKeyCryptoError("Unsupported operation");
			}
			if (FKeyMaterial == null || !FKeyMaterial.getSecretKey())
			{
				throw new EElPublicKeyCryptoError("Secret key not found");
			}
			optionallyCheckKeyMaterialValidity();
			estimateOutputSize(null, 0, count, TSBPublicKeyOperation.pkoSign);
			FBusy = true;
			FOutputIsStream = true;
			FAsyncOperationFinished = false;
			FAsyncOperationSucceeded = false;
			FAsyncOperationError = "";
			FAsyncOperation = TSBPublicKeyOperation.pkoSign;
			FWorkingThread = new TElPublicKeyCryptoWorkingThread(this);
			((TElPublicKeyCryptoWorkingThread)FWorkingThread).setStreamInput(true);
			((TElPublicKeyCryptoWorkingThread)FWorkingThread).setInStream(inputStream);
			((TElPublicKeyCryptoWorkingThread)FWorkingThread).setOutStream(output);
			((TElPublicKeyCryptoWorkingThread)FWorkingThread).setCount(count);
			((TElPublicKeyCryptoWorkingThread)FWorkingThread).setOperation(TSBPublicKeyOperation.pkoSign);
			FWorkingThread.setFreeOnTerminate(true);
			((TElPublicKeyCryptoWorkingThread)FWorkingThread).resume();
		}
		else
		{
			throw new EElPublicKeyCryptoError("Async operation pending");
		}
	}
	/**
	 * Waits for a stream signing; there is no result value, since the signature went to the output
	 * stream.
	 */
	public final void endSign() {
		if (FBusy)
		{
			if (FOutputIsStream && FAsyncOperation == TSBPublicKeyOperation.pkoSign)
			{
				while (!FAsyncOperationFinished)
				{
					SBThreading.sleep(50);
				}
				FBusy = false;
				if (!FAsyncOperationSucceeded)
				{
					FBusy = false;
					if (((FAsyncOperationError == null) ? 0 : (FAsyncOperationError).length()) > 0)
					{
						throw new EElPublicKeyCryptoAsyncError(FAsyncOperationError);
					}
					else
					{
						throw new EElPublicKeyCryptoAsyncError("Async operation failed");
					}
				}
			}
			else
			{
				throw new EElPublicKeyCryptoError("Incorrect function call");
			}
		}
		else
		{
			throw new EElPublicKeyCryptoError("No async operation pending");
		}
	}
	/**
	 * Stream-mode async detached signing; FInputIsHash is read by the worker's driver when it
	 * runs.
	 */
	public final void beginSignDetached(InputStream inputStream, OutputStream output, int count) {
		if (!FBusy)
		{
			if (!getSupportsSigning())
			{
				throw new EElPublicKeyCryptoError("Unsupported operation");
			}
			if (FKeyMaterial == null || !FKeyMaterial.getSecretKey())
			{
				throw new EElPublicKeyCryptoError("Secret key not found");
			}
			optionallyCheckKeyMaterialValidity();
			estimateOutputSize(null, 0, count, TSBPublicKeyOperation.pkoSignDetached);
			FBusy = true;
			FOutputIsStream = true;
			FAsyncOperationFinished = false;
			FAsyncOperationSucceeded = false;
			FAsyncOperationError = "";
			FAsyncOperation = TSBPublicKeyOperation.pkoSignDetached;
			FWorkingThread = new TElPublicKeyCryptoWorkingThread(this);
			((TElPublicKeyCryptoWorkingThread)FWorkingThread).setStreamInput(true);
			((TElPublicKeyCryptoWorkingThread)FWorkingThread).setInStream(inputStream);
			((TElPublicKeyCryptoWorkingThread)FWorkingThread).setOutStream(output);
			((TElPublicKeyCryptoWorkingThread)FWorkingThread).setCount(count);
			((TElPublicKeyCryptoWorkingThread)FWorkingThread).setOperation(TSBPublicKeyOperation.pkoSignDetached);
			FWorkingThread.setFreeOnTerminate(true);
			((TElPublicKeyCryptoWorkingThread)FWorkingThread).resume();
		}
		else
		{
			throw new EElPublicKeyCryptoError("Async operation pending");
		}
	}
	/**
	 * Waits for a stream detached signing and clears FBusy before checking for success.
	 */
	public final void endSignDetached() {
		if (FBusy)
		{
			if (FOutputIsStream && FAsyncOperation == TSBPublicKeyOperation.pkoSignDetached)
			{
				while (!FAsyncOperationFinished)
				{
					SBThreading.sleep(50);
				}
				FBusy = false;
				if (!FAsyncOperationSucceeded)
				{
					FBusy = false;
					if (((FAsyncOperationError == null) ? 0 : (FAsyncOperationError).length()) > 0)
					{
						throw new EElPublicKeyCryptoAsyncError(FAsyncOperationError);
					}
					else
					{
						throw new EElPublicKeyCryptoAsyncError("Async operation failed");
					}
				}
			}
			else
			{
				throw new EElPublicKeyCryptoError("Incorrect function call");
			}
		}
		else
		{
			throw new EElPublicKeyCryptoError("No async operation pending");
		}
	}
	/**
	 * Stream-mode async attached verification; output recovered during verification goes to the
	 * given stream.
	 */
	public final void beginVerify(InputStream inputStream, OutputStream output, int count) {
		if (!FBusy)
		{
			if (!getSupportsSigning())
			{
				throw new EElPublicKeyCryptoError("Unsupported operation");
			}
			if (FKeyMaterial == null || !FKeyMaterial.getPublicKey())
			{
				throw new EElPublicKeyCryptoError("Public key not found");
			}
			optionallyCheckKeyMaterialValidity();
			estimateOutputSize(null, 0, count, TSBPublicKeyOperation.pkoVerify);
			FBusy = true;
			FOutputIsStream = true;
			FAsyncOperationFinished = false;
			FAsyncOperationSucceeded = false;
			FAsyncOperationError = "";
			FAsyncOperation = TSBPublicKeyOperation.pkoVerify;
			FWorkingThread = new TElPublicKeyCryptoWorkingThread(this);
			((TElPublicKeyCryptoWorkingThread)FWorkingThread).setStreamInput(true);
			((TElPublicKeyCryptoWorkingThread)FWorkingThread).setInStream(inputStream);
			((TElPublicKeyCryptoWorkingThread)FWorkingThread).setOutStream(output);
			((TElPublicKeyCryptoWorkingThread)FWorkingThread).setCount(count);
			((TElPublicKeyCryptoWorkingThread)FWorkingThread).setOperation(TSBPublicKeyOperation.pkoVerify);
			FWorkingThread.setFreeOnTerminate(true);
			((TElPublicKeyCryptoWorkingThread)FWorkingThread).resume();
		}
		else
		{
			throw new EElPublicKeyCryptoError("Async operation pending");
		}
	}
	/**
	 * Waits for a stream verification, clears FBusy and returns the outcome the worker stored.
	 */
	public final TSBPublicKeyVerificationResult endVerify() {
		TSBPublicKeyVerificationResult result = TSBPublicKeyVerificationResult.pkvrSuccess;
		if (FBusy)
		{
			if (FOutputIsStream && FAsyncOperation == TSBPublicKeyOperation.pkoVerify)
			{
				while (!FAsyncOperationFinished)
				{
					SBThreading.sleep(50);
				}
				FBusy = false;
				if (!FAsyncOperationSucceeded)
				{
					FBusy = false;
					if (((FAsyncOperationError == null) ? 0 : (FAsyncOperationError).length()) > 0)
					{
						throw new EElPublicKeyCryptoAsyncError(FAsyncOperationError);
					}
					else
					{
						throw new EElPublicKeyCryptoAsyncError("Async operation failed");
					}
				}
				result = FVerificationResult;
			}
			else
			{
				throw new EElPublicKeyCryptoError("Incorrect function call");
			}
		}
		else
		{
			throw new EElPublicKeyCryptoError("No async operation pending");
		}
		return result;
	}
	/**
	 * Nothing is read or decoded here and no estimate is requested. The worker receives both
	 * streams and both counts, so all I/O happens on the worker.
	 */
	public final void beginVerifyDetached(InputStream dataStream, InputStream signatureStream, int count, int signatureCount) {
		if (!FBusy)
		{
			if (!getSupportsSigning())
			{
				throw new EElPublicKeyCryptoError("Unsupported operation");
			}
			if (FKeyMaterial == null || !FKeyMaterial.getPublicKey())
			{
				throw new EElPublicKeyCryptoError("Public key not found");
			}
			optionallyCheckKeyMaterialValidity();
			FBusy = true;
			FOutputIsStream = true;
			FAsyncOperationFinished = false;
			FAsyncOperationSucceeded = false;
			FAsyncOperationError = "";
			FAsyncOperation = TSBPublicKeyOperation.pkoVerifyDetached;
			FWorkingThread = new TElPublicKeyCryptoWorkingThread(this);
			((TElPublicKeyCryptoWorkingThread)FWorkingThread).setStreamInput(true);
			((TElPublicKeyCryptoWorkingThread)FWorkingThread).setInStream(dataStream);
			((TElPublicKeyCryptoWorkingThread)FWorkingThread).setSigStream(signatureStream);
			((TElPublicKeyCryptoWorkingThread)FWorkingThread).setCount(count);
			((TElPublicKeyCryptoWorkingThread)FWorkingThread).setSigCount(signatureCount);
			((TElPublicKeyCryptoWorkingThread)FWorkingThread).setOperation(TSBPublicKeyOperation.pkoVerifyDetached);
			FWorkingThread.setFreeOnTerminate(true);
			((TElPublicKeyCryptoWorkingThread)FWorkingThread).resume();
		}
		else
		{
			throw new EElPublicKeyCryptoError("Async operation pending");
		}
	}
	/**
	 * Does not test FOutputIsStream, so it ends both the buffer and the stream form of
	 * beginVerifyDetached. FBusy is cleared only after the result has been read.
	 */
	public final TSBPublicKeyVerificationResult endVerifyDetached() {
		TSBPublicKeyVerificationResult result = TSBPublicKeyVerificationResult.pkvrSuccess;
		if (FBusy)
		{
			if (FAsyncOperation == TSBPublicKeyOperation.pkoVerifyDetached)
			{
				while (!FAsyncOperationFinished)
				{
					SBThreading.sleep(50);
				}
				if (!FAsyncOperationSucceeded)
				{
					FBusy = false;
					if (((FAsyncOperationError == null) ? 0 : (FAsyncOperationError).length()) > 0)
					{
						throw new EElPublicKeyCryptoAsyncError(FAsyncOperationError);
					}
					else
					{
						throw new EElPublicKeyCryptoAsyncError("Async operation failed");
					}
				}
				result = FVerificationResult;
				FBusy = false;
			}
			else
			{
				throw new EElPublicKeyCryptoError("Incorrect function call");
			}
		}
		else
		{
			throw new EElPublicKeyCryptoError("No async operation pending");
		}
		return result;
	}
	/**
	 * Asks the worker to terminate and waits for the finished flag. FBusy is cleared in every
	 * case, including when nothing was running.
	 */
	public final void cancelAsyncOperation() {
		if (FBusy)
		{
			if (FWorkingThread != null)
			{
				FWorkingThread.terminate();
				while (!FAsyncOperationFinished)
				{
					SBThreading.sleep(50);
				}
			}
		}
		FBusy = false;
	}
	public TElPublicKeyMaterial getKeyMaterial() {
		return FKeyMaterial;
	}
	public boolean getInputIsHash() {
		return FInputIsHash;
	}
	public TSBPublicKeyCryptoEncoding getInputEncoding() {
		return FInputEncoding;
	}
	public TSBPublicKeyCryptoEncoding getOutputEncoding() {
		return FOutputEncoding;
	}
	public boolean getBusy() {
		return FBusy;
	}
	public boolean getAsyncOperationFinished() {
		return FAsyncOperationFinished;
	}
	/**
	 * Returns a copy made by fpcDeepCopy rather than the stored field itself.
	 */
	public TSBAsyncOperationFinishedEvent getOnAsyncOperationFinished() {
		TSBAsyncOperationFinishedEvent result = new TSBAsyncOperationFinishedEvent();
		FOnAsyncOperationFinished.fpcDeepCopy(result);
		return result;
	}
	// the class methods below dispatch by reflection to the "__fpcvirtualclassmethod__" variant of the given class
	protected static boolean isAlgorithmSupported(Class cls, int algorithm) {
		// A proc var bound to cls and the named static method is deep-copied into procVar, and
		// invoke calls that method with the algorithm.
		IsAlgorithmSupportedIntProcVar procVar = new IsAlgorithmSupportedIntProcVar();
		new IsAlgorithmSupportedIntProcVar(cls, "isAlgorithmSupported__fpcvirtualclassmethod__", new Class[] { Class.class, int.class }).fpcDeepCopy(procVar);
		return procVar.invoke(algorithm);
	}
	protected static boolean isAlgorithmSupported(Class cls, byte[] oid) {
		IsAlgorithmSupportedBytesProcVar procVar = new IsAlgorithmSupportedBytesProcVar();
		new IsAlgorithmSupportedBytesProcVar(cls, "isAlgorithmSupported__fpcvirtualclassmethod__", new Class[] { Class.class, byte[].class }).fpcDeepCopy(procVar);
		return procVar.invoke(oid);
	}
	protected static String getName(Class cls) {
		GetNameProcVar procVar = new GetNameProcVar();
		new GetNameProcVar(cls, "getName__fpcvirtualclassmethod__", new Class[] { Class.class }).fpcDeepCopy(procVar);
		return procVar.invoke();
	}
	protected static String getDescription(Class cls) {
		GetDescriptionProcVar procVar = new GetDescriptionProcVar();
		new GetDescriptionProcVar(cls, "getDescription__fpcvirtualclassmethod__", new Class[] { Class.class }).fpcDeepCopy(procVar);
		return procVar.invoke();
	}
	/**
	 * Default factory body that builds a plain TElPublicKeyCrypto. The create methods below look
	 * up a static method of this name on the given class, so a subclass with its own version is
	 * built as that subclass.
	 */
	public static TElPublicKeyCrypto create__fpcvirtualclassmethod__(Class cls, byte[] key, TElCustomCryptoProvider cryptoProvider) {
		return new TElPublicKeyCrypto(key, cryptoProvider);
	}
	/**
	 * The Class array passed here lists the leading Class parameter followed by the factory's own
	 * parameter types.
	 */
	public static TElPublicKeyCrypto create(Class cls, byte[] key, TElCustomCryptoProvider cryptoProvider) throws ClassNotFoundException {
		CreateBytesProcVar procVar = new CreateBytesProcVar();
		new CreateBytesProcVar(cls, "create__fpcvirtualclassmethod__", new Class[] { Class.class, byte[].class, TElCustomCryptoProvider.class }).fpcDeepCopy(procVar);
		return procVar.invoke(key, cryptoProvider);
	}
	public static TElPublicKeyCrypto create__fpcvirtualclassmethod__(Class cls, int algorithm, TElCustomCryptoProvider cryptoProvider) {
		return new TElPublicKeyCrypto(algorithm, cryptoProvider);
	}
	public static TElPublicKeyCrypto create(Class cls, int algorithm, TElCustomCryptoProvider cryptoProvider) {
		CreateIntProcVar procVar = new CreateIntProcVar();
		new CreateIntProcVar(cls, "create__fpcvirtualclassmethod__", new Class[] { Class.class, int.class, TElCustomCryptoProvider.class }).fpcDeepCopy(procVar);
		return procVar.invoke(algorithm, cryptoProvider);
	}
	public static TElPublicKeyCrypto create__fpcvirtualclassmethod__(Class cls, TElCustomCryptoProvider cryptoProvider) {
		return new TElPublicKeyCrypto(cryptoProvider);
	}
	public static TElPublicKeyCrypto create(Class cls, TElCustomCryptoProvider cryptoProvider) {
		CreateProviderProcVar procVar = new CreateProviderProcVar();
		new CreateProviderProcVar(cls, "create__fpcvirtualclassmethod__", new Class[] { Class.class, TElCustomCryptoProvider.class }).fpcDeepCopy(procVar);
		return procVar.invoke(cryptoProvider);
	}
	public static TElPublicKeyCrypto create__fpcvirtualclassmethod__(Class cls, byte[] key, TElCustomCryptoProviderManager cryptoProviderManager, TElCustomCryptoProvider cryptoProvider) {
		return new TElPublicKeyCrypto(key, cryptoProviderManager, cryptoProvider);
	}
	public static TElPublicKeyCrypto create(Class cls, byte[] key, TElCustomCryptoProviderManager cryptoProviderManager, TElCustomCryptoProvider cryptoProvider) {
		CreateBytesManagerProcVar procVar = new CreateBytesManagerProcVar();
		new CreateBytesManagerProcVar(cls, "create__fpcvirtualclassmethod__", new Class[] { Class.class, byte[].class, TElCustomCryptoProviderManager.class, TElCustomCryptoProvider.class }).fpcDeepCopy(procVar);
		return procVar.invoke(key, cryptoProviderManager, cryptoProvider);
	}
	public static TElPublicKeyCrypto create__fpcvirtualclassmethod__(Class cls, int algorithm, TElCustomCryptoProviderManager cryptoProviderManager, TElCustomCryptoProvider cryptoProvider) {
		return new TElPublicKeyCrypto(algorithm, cryptoProviderManager, cryptoProvider);
	}
	public static TElPublicKeyCrypto create(Class cls, int algorithm, TElCustomCryptoProviderManager cryptoProviderManager, TElCustomCryptoProvider cryptoProvider) {
		CreateIntManagerProcVar procVar = new CreateIntManagerProcVar();
		new CreateIntManagerProcVar(cls, "create__fpcvirtualclassmethod__", new Class[] { Class.class, int.class, TElCustomCryptoProviderManager.class, TElCustomCryptoProvider.class }).fpcDeepCopy(procVar);
		return procVar.invoke(algorithm, cryptoProviderManager, cryptoProvider);
	}
	public static TElPublicKeyCrypto create__fpcvirtualclassmethod__(Class cls, TElCustomCryptoProviderManager cryptoProviderManager, TElCustomCryptoProvider cryptoProvider) {
		return new TElPublicKeyCrypto(cryptoProviderManager, cryptoProvider);
	}
	public static TElPublicKeyCrypto create(Class cls, TElCustomCryptoProviderManager cryptoProviderManager, TElCustomCryptoProvider cryptoProvider) {
		CreateManagerProcVar procVar = new CreateManagerProcVar();
		new CreateManagerProcVar(cls, "create__fpcvirtualclassmethod__", new Class[] { Class.class, TElCustomCryptoProviderManager.class, TElCustomCryptoProvider.class }).fpcDeepCopy(procVar);
		return procVar.invoke(cryptoProviderManager, cryptoProvider);
	}
	public static TElPublicKeyCrypto create__fpcvirtualclassmethod__(Class cls) {
		return new TElPublicKeyCrypto();
	}
	public static TElPublicKeyCrypto create(Class cls) {
		CreateProcVar procVar = new CreateProcVar();
		new CreateProcVar(cls, "create__fpcvirtualclassmethod__", new Class[] { Class.class }).fpcDeepCopy(procVar);
		return procVar.invoke();
	}
	// rethrows checked exceptions (stream I/O) without declaring them
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// The unchecked cast is erased at run time, so the original Throwable is thrown unchanged.
		// The RuntimeException return type exists only so callers can write "throw
		// sneakyThrow(e)".
		throw (T) thrown;
	}
	/**
	 * Typed wrapper over FpcBaseProcVarType: invoke boxes the int into the argument array, calls
	 * invokeObjectFunc and unboxes the Boolean result.
	 */
	private static final class IsAlgorithmSupportedIntProcVar extends FpcBaseProcVarType
	{
		public IsAlgorithmSupportedIntProcVar(Object target, String methodName, Class[] paramTypes) {
			super(target, methodName, paramTypes);
		}
		/**
		 * The no-argument constructor creates an unbound instance, which fpcDeepCopy then fills
		 * from a bound one.
		 */
		public IsAlgorithmSupportedIntProcVar() {
		}
		public boolean invoke(int algorithm) {
			Object[] func_args = new Object[1];
			boolean result = false;
			func_args[0] = algorithm;
			Object result_slot = invokeObjectFunc(func_args);
			result = ((Boolean) result_slot).booleanValue();
			return result;
		}
	
	}
	/**
	 * Same pattern as the int variant, passing the OID array as the single argument.
	 */
	private static final class IsAlgorithmSupportedBytesProcVar extends FpcBaseProcVarType
	{
		public IsAlgorithmSupportedBytesProcVar(Object target, String methodName, Class[] paramTypes) {
			super(target, methodName, paramTypes);
		}
		public IsAlgorithmSupportedBytesProcVar() {
		}
		public boolean invoke(byte[] oid) {
			Object[] args = new Object[1];
			boolean funcResult = false;
			args[0] = oid;
			Object tempResult = invokeObjectFunc(args);
			funcResult = ((Boolean) tempResult).booleanValue();
			return funcResult;
		}
	
	}
	/**
	 * Takes no arguments and casts the returned object to String.
	 */
	private static final class GetNameProcVar extends FpcBaseProcVarType
	{
		public GetNameProcVar(Object target, String methodName, Class[] paramTypes) {
			super(target, methodName, paramTypes);
		}
		public GetNameProcVar() {
		}
		public String invoke() {
			Object[] args = new Object[0];
			String result = "";
			Object result_slot = invokeObjectFunc(args);
			result = (String) result_slot;
			return result;
		}
	
	}
	private static final class GetDescriptionProcVar extends FpcBaseProcVarType
	{
		public GetDescriptionProcVar(Object target, String methodName, Class[] paramTypes) {
			super(target, methodName, paramTypes);
		}
		public GetDescriptionProcVar() {
		}
		public String invoke() {
			Object[] args = new Object[0];
			String result = "";
			Object result_slot = invokeObjectFunc(args);
			result = (String) result_slot;
			return result;
		}
	
	}
	/**
	 * Each Create*ProcVar packs its factory arguments in declaration order and casts the result to
	 * TElPublicKeyCrypto.
	 */
	private static final class CreateBytesProcVar extends FpcBaseProcVarType
	{
		public CreateBytesProcVar(Object target, String methodName, Class[] paramTypes) {
			super(target, methodName, paramTypes);
		}
		public CreateBytesProcVar() {
		}
		public TElPublicKeyCrypto invoke(byte[] key, TElCustomCryptoProvider cryptoProvider) {
			Object[] args = new Object[2];
			TElPublicKeyCrypto funcResult = null;
			args[0] = key;
			args[1] = cryptoProvider;
			Object result = invokeObjectFunc(args);
			funcResult = (TElPublicKeyCrypto) result;
			return funcResult;
		}
	
	}
	private static final class CreateIntProcVar extends FpcBaseProcVarType
	{
		public CreateIntProcVar(Object target, String methodName, Class[] paramTypes) {
			super(target, methodName, paramTypes);
		}
		public CreateIntProcVar() {
		}
		public TElPublicKeyCrypto invoke(int algorithm, TElCustomCryptoProvider cryptoProvider) {
			Object[] args = new Object[2];
			TElPublicKeyCrypto funcResult = null;
			args[0] = algorithm;
			args[1] = cryptoProvider;
			Object result = invokeObjectFunc(args);
			funcResult = (TElPublicKeyCrypto) result;
			return funcResult;
		}
	
	}
	private static final class CreateProviderProcVar extends FpcBaseProcVarType
	{
		public CreateProviderProcVar(Object target, String methodName, Class[] paramTypes) {
			super(target, methodName, paramTypes);
		}
		public CreateProviderProcVar() {
		}
		public TElPublicKeyCrypto invoke(TElCustomCryptoProvider cryptoProvider) {
			Object[] args = new Object[1];
			TElPublicKeyCrypto funcResult = null;
			args[0] = cryptoProvider;
			Object result = invokeObjectFunc(args);
			funcResult = (TElPublicKeyCrypto) result;
			return funcResult;
		}
	
	}
	private static final class CreateBytesManagerProcVar extends FpcBaseProcVarType
	{
		public CreateBytesManagerProcVar(Object target, String methodName, Class[] paramTypes) {
			super(target, methodName, paramTypes);
		}
		public CreateBytesManagerProcVar() {
		}
		public TElPublicKeyCrypto invoke(byte[] key, TElCustomCryptoProviderManager cryptoProviderManager, TElCustomCryptoProvider cryptoProvider) {
			Object[] args = new Object[3];
			TElPublicKeyCrypto funcResult = null;
			args[0] = key;
			args[1] = cryptoProviderManager;
			args[2] = cryptoProvider;
			Object result = invokeObjectFunc(args);
			funcResult = (TElPublicKeyCrypto) result;
			return funcResult;
		}
	
	}
	private static final class CreateIntManagerProcVar extends FpcBaseProcVarType
	{
		public CreateIntManagerProcVar(Object target, String methodName, Class[] paramTypes) {
			super(target, methodName, paramTypes);
		}
		public CreateIntManagerProcVar() {
		}
		public TElPublicKeyCrypto invoke(int algorithm, TElCustomCryptoProviderManager cryptoProviderManager, TElCustomCryptoProvider cryptoProvider) {
			Object[] args = new Object[3];
			TElPublicKeyCrypto funcResult = null;
			args[0] = algorithm;
			args[1] = cryptoProviderManager;
			args[2] = cryptoProvider;
			Object result = invokeObjectFunc(args);
			funcResult = (TElPublicKeyCrypto) result;
			return funcResult;
		}
	
	}
	private static final class CreateManagerProcVar extends FpcBaseProcVarType
	{
		public CreateManagerProcVar(Object target, String methodName, Class[] paramTypes) {
			super(target, methodName, paramTypes);
		}
		public CreateManagerProcVar() {
		}
		public TElPublicKeyCrypto invoke(TElCustomCryptoProviderManager cryptoProviderManager, TElCustomCryptoProvider cryptoProvider) {
			Object[] args = new Object[2];
			TElPublicKeyCrypto funcResult = null;
			args[0] = cryptoProviderManager;
			args[1] = cryptoProvider;
			Object result = invokeObjectFunc(args);
			funcResult = (TElPublicKeyCrypto) result;
			return funcResult;
		}
	
	}
	private static final class CreateProcVar extends FpcBaseProcVarType
	{
		public CreateProcVar(Object target, String methodName, Class[] paramTypes) {
			super(target, methodName, paramTypes);
		}
		public CreateProcVar() {
		}
		public TElPublicKeyCrypto invoke() {
			Object[] args = new Object[0];
			TElPublicKeyCrypto funcResult = null;
			Object result = invokeObjectFunc(args);
			funcResult = (TElPublicKeyCrypto) result;
			return funcResult;
		}
	
	}
	/**
	 * Empty initializer, called once from the static block when the class loads.
	 */
	public static void fpc_init_typed_consts_helper()
	{
	}
	static
	{
		fpc_init_typed_consts_helper();
	}
}
