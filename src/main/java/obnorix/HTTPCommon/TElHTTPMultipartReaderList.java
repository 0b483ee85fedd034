/*
 * Splits a multipart body into an ordered list of parts, either from a byte array or from a
 * stream, and looks parts up by name, file name or position. getBoundary pulls the boundary token
 * out of the content type. parse and parseStream then find the first boundary and hand off to
 * intParse or internalParseStream. Each of those walks boundary to boundary and builds one part
 * per segment. A part that is itself multipart is copied into a nested list through assign and
 * parsed recursively with its own boundary, so the list forms a tree.
 */
package obnorix.HTTPCommon;

import org.freepascal.rtl.system;

import obnorix.Base.ArrayList;
import obnorix.Base.SBStrUtils;
import obnorix.Base.SBStreams;
import obnorix.Base.SBUtils;
import obnorix.Base.TElStream;

/**
 * @brief The class covers the data store for multipart/* posts,
 * allowing to access the parts by name, filename or number.
 * @see TElHTTPMultipartReaderPart for more detailed description.
 */
public class TElHTTPMultipartReaderList extends TElHTTPMultipartReaderPart 
{
	/**
	 * Holds plain parts and nested lists in document order; Destroy frees every entry.
	 */
	protected ArrayList FList = new ArrayList();

	static {
		fpc_init_typed_consts_helper();
	}

	/**
	 * Len is compared against the absolute cursor Pos, so callers pass an end position rather than
	 * a count relative to Pos.
	 */
	protected final void intParse(byte[] Content, int Pos, int Len, String Boundary) {
		TElHTTPMultipartReaderList P = null;
		TElHTTPMultipartReaderPart I ;
		byte[][] Delim = new byte[][] { SBUtils.emptyArray() };
		int[] DelimLen = new int[] { 0 };
		// Delim receives the line delimiter used in the content; its length is added after each
		// boundary when the cursor moves on.
		boolean boolRes = SBHTTPSCommon.httpHeaderGetDelimiter(Content, Pos, Len, Delim, DelimLen);
		if (!boolRes) {
			throw new EElHTTPSContentError("Error parsing multipart content.");
		}
		   
		int temp;

		if ((Boundary == null ? 0 : Boundary.length()) > 0) {
			// Callers pass the bare token, so the dash prefix is added here; the recursive call
			// passes FBoundary, which is also bare.
			Boundary = "--" + Boundary;
		}
		do {
			temp = SBStrUtils.sbPos(Boundary, Content, Pos);
			   
			// the text before the next boundary is one part
			if ((temp >= 0) && ((temp - Pos) > 0)) {
				I = new TElHTTPMultipartReaderPart();
				I.parse(Content, Pos, temp - Pos);

				if (!I.getIsMultipart()) {
					FList.add_2(I);
				} else {
					P = new TElHTTPMultipartReaderList();
					// The parsed part is copied into a list, freed, and the copy's own content is
					// then parsed with the nested boundary.
					P.assign(I);
					Object[] partRef = new Object[] { I };
					SBUtils.freeAndNil(partRef);
					I = (TElHTTPMultipartReaderPart) partRef[0];
					P.intParse(P.FContent, 0, (P.FContent == null ? 0 : P.FContent.length), P.FBoundary);
					FList.add_2(P);
				}
			}
			// For example, boundary "--abc" (5) found at 10 with a CRLF delimiter (2) moves Pos to
			// 17, just past the boundary line.
			Pos = (Delim[0] == null ? 0 : Delim[0].length) + temp + (Boundary == null ? 0 : Boundary.length());
		} while ((temp >= 0) && (Len > Pos));

		SBUtils.releaseArray(Delim);
	}

	/**
	 * Indexes from stringIndexOf are 1-based, hence the >= 1 tests and charAt(i - 1). For
	 * "multipart/form-data; boundary=xyz", "boundary=" is at 22, so pos becomes 31 and the token
	 * read is "xyz".
	 */
	protected final String getBoundary(String contentType) {
		String result = "";
		int pos = 0;
		int i = 0;

		int stringIndexOf = SBStrUtils.stringIndexOf(contentType, "multipart/");
		if (stringIndexOf >= 1) {
		    String contentTypeConst = "boundary=";

		    pos = SBStrUtils.stringIndexOf(contentType, contentTypeConst);
		    // A missing "multipart/" or "boundary=" throws EElHTTPSContentError rather than
		    // returning an empty boundary.
		    if (pos >= 1) {        
		    	pos = pos + contentTypeConst.length();

		    	// skip the opening quote
		    	if (contentType.charAt(pos - 1) == '\"') {       
		    		pos++;
		    	}    

		    	i = pos;

		    	// Characters are collected until isBoundaryChar rejects one or the string ends.
		    	while ((contentType.length() >= i) && SBHTTPSCommon.isBoundaryChar(contentType.charAt(i - 1))) {         
		    		result = result + contentType.charAt(i - 1);
		    		i++;
		    	}
		    } else {
		    	throw new EElHTTPSContentError("Error parsing multipart content.");
		    }
		} else {
			throw new EElHTTPSContentError("Error parsing multipart content.");
		}
		return result;
	}

	/**
	 * Linear scan that returns the first part whose name is non-empty and equal to name, or null
	 * when none matches.
	 */
	protected final TElHTTPMultipartReaderPart getValueByName(String name) {
		TElHTTPMultipartReaderPart result = null;
		int i = 0;

		for (i = 0; i <= FList.getCount() - 1; i++) {
		    String itemName = ((TElHTTPMultipartReaderPart)(FList.getItem(i))).getName();
		    if ((itemName == null ? 0 : itemName.length()) > 0 && 
		    	system.fpc_unicodestr_compare_equal(((TElHTTPMultipartReaderPart)(FList.getItem(i))).getName(), name) == 0) {               
		    	result = (TElHTTPMultipartReaderPart)(FList.getItem(i));
		    	break;
		    }
		}
		return result;
	}

	/**
	 * Same first-match scan as getValueByName, but on the file name; parts without a file name are
	 * skipped.
	 */
	protected final TElHTTPMultipartReaderPart getValueByFileName(String fileName) {
		TElHTTPMultipartReaderPart result = null;
		int i = 0;

		for (i = 0; i <= FList.getCount() - 1; i++) {
		    String itemFileName = ((TElHTTPMultipartReaderPart)(FList.getItem(i))).getFileName();
		    if ((itemFileName == null ? 0 : itemFileName.length()) > 0 && 
		        system.fpc_unicodestr_compare_equal(((TElHTTPMultipartReaderPart)(FList.getItem(i))).getFileName(), fileName) == 0) {               
		        result = (TElHTTPMultipartReaderPart)(FList.getItem(i));
		        break;
		    }
		}
		return result;
	}

	protected final TElHTTPMultipartReaderPart getValueByIndex(int index) {
		TElHTTPMultipartReaderPart result = null;

		// An out-of-range index yields null instead of throwing.
		if (index >= 0 && FList.getCount() > index) {
		    result = (TElHTTPMultipartReaderPart)(FList.getItem(index));   
		}
		return result;
	}

	
    /**
     * @brief Returns the count of parts within the class.
     */
    public final int getCount() {
        return FList.getCount();
    }
    
    
	@Override
	public void Destroy() {
		int i = 0;
        
		// Frees the child parts first, then the list that held them.
		for (i = 0; i <= FList.getCount() - 1; i++) {
		    Object[] itemRef = new Object[] { FList.getItem(i) };
		    SBUtils.freeAndNil(itemRef);
		}
		Object[] listRef = new Object[] { FList };
		SBUtils.freeAndNil(listRef);
		FList = (ArrayList) listRef[0];
		super.Destroy();
	}
	
	/**
	 * @brief Assigns the part, converting it into a list part.
	 * @param Part Part to convert and assign.
	 */
	public final void assign(TElHTTPMultipartReaderPart Part) {
		// The content bytes are copied through sbCopy, and the headers are copied through assign.
		// FStream is a plain reference, so the list and the source part share one stream.
		FContent = SBStrUtils.sbCopy(Part.FContent);

		this.FHeaders.assign(Part.FHeaders);
		this.FIsMultipart = Part.FIsMultipart;
		this.FBoundary = Part.FBoundary;
		this.FName = Part.FName;
		this.FFileName = Part.FFileName;
		this.FContentStartPos = Part.FContentStartPos;
		this.FContentSize = Part.FContentSize;
        this.FHeaderDelimLen = Part.FHeaderDelimLen;
		this.FStream = Part.FStream;
	}

	/**
	 * @brief Parses the supplied multipart/* content into the list of parts.
	 * @param ContentType Content type of the provided multipart data.
	 * @param Content Multipart data.
	 */
	public final void parse(String contentType, byte[] content, int startIndex, int contentLen) {
		String boundary = "";  
		int Pos = 0;

		FStream = null;

		boundary = getBoundary(contentType);
		
		String s = "";
		s = "--" + boundary;
		// Moves the start to the first "--boundary"; when that search result is below 1, parsing
		// begins at the caller's startIndex.
		Pos = SBStrUtils.sbPos(s, content, startIndex);
		if (Pos >= 1) {
			startIndex = Pos;
		}
		intParse(content, startIndex, contentLen, boundary);

		String[] boundaryRef = new String[] { boundary };
		SBUtils.releaseString(boundaryRef);
	}

	/**
	 * @brief Parses the supplied multipart/* content stream.
	 * The stream contents are parsed into the internal list of parts.
	 * @param ContentType Content type of the provided multipart data.
	 * @param Content Multipart data stream.
	 */
	public final void parseStream(String ContentType, TElStream Content) {
		String boundary = "";
		long boundarySeekCursor = 0;
        
		// Remembered so parts parsed later can read their data from this stream.
		FStream = Content;
        
		boundary = "--" + getBoundary(ContentType);
        
		// The stream is positioned at the first boundary before the part loop starts.
		boundarySeekCursor = findNextBoundary(Content, boundary);
		SBStreams.streamSetPosition(Content, boundarySeekCursor);

		internalParseStream(Content, boundary);

		String[] boundaryRef = new String[] { boundary };
		SBUtils.releaseString(boundaryRef);
	}
	
	
	/**
	 * Public lookup that delegates to getValueByName.
	 */
	public final TElHTTPMultipartReaderPart getValuesByName(String Name) {
		TElHTTPMultipartReaderPart intValuesMultipartPart;
		intValuesMultipartPart = getValueByName(Name);
	    return intValuesMultipartPart;  
	}
	
	
	/**
	 * Public lookup that delegates to getValueByFileName.
	 */
	public final TElHTTPMultipartReaderPart getValuesByFileName(String FileName) {
	    TElHTTPMultipartReaderPart intValuesMultipartPart;
		intValuesMultipartPart = getValueByFileName(FileName);     
	    return intValuesMultipartPart;  
	}
	
	
	/**
	 * Public lookup that delegates to getValueByIndex.
	 */
	public final TElHTTPMultipartReaderPart getValuesByIndex(int Index) {
		TElHTTPMultipartReaderPart intValuesMultipartPart;
		intValuesMultipartPart = getValueByIndex(Index);
	    return intValuesMultipartPart;  
	}
	
	protected final void internalParseStream(TElStream Content, String boundary) {
		TElHTTPMultipartReaderPart I = null;
		TElHTTPMultipartReaderList S = null;
		TElHTTPMultipartReaderPart last = null;
		long contentEndPos = 0;
		long lastPartEndPos = 0;
		long boundSeekCursor = 0;

		// A top-level list has no content size of its own and reads to the end of the stream. A
		// nested list stops at the end of its parent part's content.
		if (getContentSize() <= 0) {
			contentEndPos = (SBStreams.streamSize(Content));
		} else {
			contentEndPos = (getContentSize() + getContentStartPos());
		}

		boundSeekCursor = Content.getPosition();

		while (true) {
			SBStreams.streamSetPosition(Content, boundSeekCursor);
			I = new TElHTTPMultipartReaderPart();
			try {
				I.parseStream(Content, boundary);
			} catch (Throwable caughtException1) {
				// The half-built part is freed before the exception propagates, so it is not
				// leaked.
				Object[] partRef = new Object[] { I };
				SBUtils.freeAndNil(partRef);
			    throw caughtException1;
			}

			if (!I.getIsMultipart()) {
				FList.add_2(I);
			} else {
				S = new TElHTTPMultipartReaderList();

				try {
					S.assign(I);
					Object[] partRef = new Object[] { I };
					SBUtils.freeAndNil(partRef);
					I = (TElHTTPMultipartReaderPart) partRef[0];

					// The nested list re-parses from its content start with its own dash-prefixed
					// boundary.
					Content.setPosition(S.getContentStartPos());
					S.internalParseStream(Content, "--" + S.FBoundary);
				} catch (Throwable caughtException2) {
					Object[] listRef = new Object[] { S };
					SBUtils.freeAndNil(listRef);
					throw caughtException2;
				}
				FList.add_2(S);
			}
			last = (TElHTTPMultipartReaderPart)(FList.getItem(FList.getCount() - 1));
			// With start 100, size 50, boundary "--abc" (5) and delimiter length 2, the next part
			// is sought at 100 + 50 + 5 + 4 = 159.
			lastPartEndPos = (last.getContentSize() + 
							  last.getContentStartPos() + 
							  (boundary == null ? 0 : boundary.length()) + 
							  (last.FHeaderDelimLen << 1));
			// we expect headers to be correct
			boundSeekCursor = lastPartEndPos;
			// Stops once no full boundary fits before the content end.
			if (boundSeekCursor + (boundary == null ? 0 : boundary.length()) > contentEndPos) {
				break;
			}
		}
	}

	/**
	 * Called from the static initializer; it does nothing.
	 */
	public static void fpc_init_typed_consts_helper() {}
}
