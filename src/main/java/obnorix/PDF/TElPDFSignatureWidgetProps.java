package obnorix.PDF;

import java.util.Date;

import org.freepascal.rtl.TObject;
import org.freepascal.rtl.system;

import obnorix.Base.ArrayList;
import obnorix.Base.SBRandom;
import obnorix.Base.SBStrUtils;
import obnorix.Base.SBUtils;

/**
 * Signature Widget properties container.
 */
public class TElPDFSignatureWidgetProps extends TObject
{
	/**
	 * Owner whose own owner supplies the page count used to size FPagesToPlaceOn in the
	 * constructor.
	 */
	TElPDFSignature FOwner;
	boolean FPrint, FNoZoom, FNoRotate, FNoView, FReadOnly, FLocked, FToggleNoView, FLockedContents, FShowTimestamp;
	String FHeader, FSignerInfo, FAlgoInfo;
	boolean FAutoAdjustEncoding, FAutoText, FAutoFontSize, FAutoSize, FAutoPos, FAutoStretchBackground;
	int FWidth, FHeight, FOffsetX, FOffsetY;
	double FTitleFontSize, FTimestampFontSize, FSectionTitleFontSize, FSectionTextFontSize;
	TElPDFImage FBackground;
	TSBPDFWidgetBackgroundStyle FBackgroundStyle;
	double FStretchX, FStretchY;
	/**
	 * Holds only 0, 90, 180 or 270: the constructor sets 0 and setRotate rejects anything else.
	 */
	int FRotate;
	String FSignerCaption, FAlgorithmCaption, FDateCaptionFormat;
	byte[] FCustomAppearance;
	boolean FIgnoreExistingAppearance;
	/**
	 * The three lists own their items: clearFonts, clearFontObjects and clearImages free every
	 * item, and Destroy calls them before freeing the lists.
	 */
	ArrayList FFontList,  FFontObjectList,  FImageList;
	TElPDFSignatureWidgetTextList FCustomText;
	/**
	 * One flag per page index, sized from the owner's page info count when the object is built.
	 * Page setters index it directly and never resize it.
	 */
	boolean[] FPagesToPlaceOn;
	boolean FSaveStringsInUnicodeEncoding, FHideDefaultText, FCompressWidgetData;
	String FCustomBackgroundContentStream;
	boolean FShowVisualStatus;
	String FCustomVisualStatusMatrix;
	Date FSigningTime;
	
	/**
	 * These event holders are kept as private instances. The public getters and setters copy their
	 * contents in and out and never share the reference.
	 */
	TSBPDFConvertStringToAnsiEvent FOnConvertStringToAnsi;
	TSBPDFLookupGlyphNameEvent FOnLookupGlyphName;
	TSBPDFLookupGlyphWidthEvent FOnLookupGlyphWidth;
	
	/**
	 * Returns true only when every page flag is set. An empty array has no unset flag, so it also
	 * returns true.
	 */
	public final boolean getShowOnAllPages()
	{
		
		int i = 0;
		for (i = 0; i <= ((FPagesToPlaceOn != null ? FPagesToPlaceOn.length : 0) - 1); i++)
		{
			if (!FPagesToPlaceOn[i])
			{
				return false;
			}
		}
		return true;
	}
	
	/**
	 * True sets every flag. False reduces the selection to a single page. With an empty array,
	 * both branches leave it unchanged.
	 */
	public final void setShowOnAllPages(boolean value)
	{
		
		int i = 0;
		if (!value)
		{
			// keep only the first selected page; fall back to the first page if none is selected
			int justFound = -1;
			for (i = 0; i <= ((FPagesToPlaceOn != null ? FPagesToPlaceOn.length : 0) - 1); i++)
			{
				// Once justFound is set, every later page falls through to the else branch and is
				// cleared. Only the first selected page survives.
				if ((justFound < 0) && FPagesToPlaceOn[i])
				{
					justFound = i;
				}
				else
				{
					FPagesToPlaceOn[i] = false;
				}
			}
			// Nothing was selected and at least one page exists, so page 0 becomes the one page.
			// Example: {false,false,false} becomes {true,false,false}.
			if ((justFound < 0) && (((FPagesToPlaceOn != null ? FPagesToPlaceOn.length : 0) > 0)))
			{
				FPagesToPlaceOn[0] = true;
			}
		}
		 else
		{
			for (i = 0; i <= ((FPagesToPlaceOn != null ? FPagesToPlaceOn.length : 0) - 1); i++)
			{
				FPagesToPlaceOn[i] = true;
			}
		}
	}
	
	/**
	 * Normalises value into 0..359 before checking it. Java's % keeps the sign of the dividend, so
	 * -90 % 360 is -90, and adding 360 gives 270. 450 becomes 90, and 720 becomes 0.
	 */
	public final void setRotate(int value)
	{
		
		value = value % 360;
		if (value < 0)
		{
			value += 360;
		}
		// Any other result, such as 45 or -30 (which becomes 330), throws error 720900 and leaves
		// FRotate unchanged.
		if ((value == 0) || (value == 90) || (value == 180) || (value == 270))
		{
			FRotate = value;
		}
		else
		{
			throw new EElPDFError(720900, "The number of degrees must be a multiple of 90.");
		}
	}
	
	/**
	 * Stops at the second selected flag instead of counting all of them. Zero or one selected page
	 * gives false, as does an empty array.
	 */
	final boolean showOnMoreThanOnePage()
	{
		
		int cnt = 0;
		int i = 0;
		for (i = 0; i <= ((FPagesToPlaceOn != null ? FPagesToPlaceOn.length : 0) - 1); i++)
		{
			if (FPagesToPlaceOn[i])
			{
				// cnt is at most 1 here. Reaching this test with cnt already at 1 means this is
				// the second selected page.
				if (cnt > 0)
				{
					return true;
				}
				cnt++;
			}
		}
		return false;
	}
	
	public final int getPagesToPlaceOnCount()
	{
		int result = 0;
		
		result = (FPagesToPlaceOn != null ? FPagesToPlaceOn.length : 0);
		return result;
	}
	
	/**
	 * Valid indexes are 0 to getPagesToPlaceOnCount()-1. Anything else, including any index on an
	 * empty array, throws error 720899.
	 */
	public final boolean getPagesToPlaceOn(int index)
	{
		boolean result = false;
		
		if (!((index >= 0) && (((FPagesToPlaceOn != null ? FPagesToPlaceOn.length : 0) > index))))
		{
			throw new EElPDFError(720899, "Index out of bounds (%d)", index);
		}
		result = FPagesToPlaceOn[index];
		return result;
	}
	
	/**
	 * Same bounds rule as the getter. The flag is written only after the check passes, so a bad
	 * index changes nothing.
	 */
	public final void setPagesToPlaceOn(int index, boolean value)
	{
		
		if (!((index >= 0) && (((FPagesToPlaceOn != null ? FPagesToPlaceOn.length : 0) > index))))
		{
			throw new EElPDFError(720899, "Index out of bounds (%d)", index);
		}
		FPagesToPlaceOn[index] = value;
	}
	
	/**
	 * Builds the defaults: a 70 by 70 widget, print and lock on, every Auto flag on, and an empty
	 * background image and text list.
	 */
	public TElPDFSignatureWidgetProps(TElPDFSignature owner)
	{
		super();
		FOnConvertStringToAnsi = new TSBPDFConvertStringToAnsiEvent();
		FOnLookupGlyphName = new TSBPDFLookupGlyphNameEvent();
		FOnLookupGlyphWidth = new TSBPDFLookupGlyphWidthEvent();

		
		FOwner = owner;
		FPrint = true;
		FLocked = true;
		FNoZoom = false;
		FNoRotate = false;
		FNoView = false;
		FReadOnly = false;
		FToggleNoView = false;
		FLockedContents = false;
		FHeader = SBStrUtils.EmptyString;
		FSignerInfo = SBStrUtils.EmptyString;
		FAlgoInfo = SBStrUtils.EmptyString;
		FAutoAdjustEncoding = true;
		FAutoText = true;
		FAutoFontSize = true;
		FAutoSize = true;
		FAutoPos = true;
		FAutoStretchBackground = true;
		FShowTimestamp = true;
		FWidth = 70;
		FHeight = 70;
		FOffsetX = 0;
		FOffsetY = 0;
		FTitleFontSize = 8.77;
		FTimestampFontSize = 4.89;
		FSectionTitleFontSize = 7.00;
		FSectionTextFontSize = 5.00;
		FBackground = new TElPDFImage();
		FBackgroundStyle = TSBPDFWidgetBackgroundStyle.pbsDefault;
		FStretchX = 66;
		FStretchY = 66;
		FRotate = 0;
		FSignerCaption = "Signer:";
		FAlgorithmCaption = "Public key:";
		FDateCaptionFormat = SBStrUtils.EmptyString;
		FCustomAppearance = new byte[0];
		FIgnoreExistingAppearance = false;
		FFontList = new ArrayList();
		FFontObjectList = new ArrayList();
		FImageList = new ArrayList();
		// Both owner levels must be present to learn the page count. The fresh flags are all
		// false, so by default the widget is not placed on any page until flags are set.
		if ((FOwner != null) && (FOwner.FOwner != null))
			FPagesToPlaceOn = (boolean[]) system.fpc_setlength_dynarr_generic(FPagesToPlaceOn, new boolean[FOwner.FOwner.getPageInfoCount()], false, true);
		else
			FPagesToPlaceOn = new boolean[0];
		FSaveStringsInUnicodeEncoding = false;
		FCustomText = new TElPDFSignatureWidgetTextList();
		FHideDefaultText = false;
		FCompressWidgetData = false;
		FCustomBackgroundContentStream = SBStrUtils.EmptyString;
		FShowVisualStatus = false;
		FCustomVisualStatusMatrix = SBStrUtils.EmptyString;
		FSigningTime = SBUtils.emptyDateTime();
	}
	
	/**
	 * Frees owned objects and releases strings and arrays. Each freeAndNil or release call goes
	 * through a one-element array, so the callee can replace the field, and the result is written
	 * back.
	 */
	@Override
	public void Destroy()
	{
		Object[] temp0 = new Object[1];
		temp0[0] = FCustomText;
		SBUtils.freeAndNil(temp0);
		FCustomText = (TElPDFSignatureWidgetTextList) temp0[0];
		Object[] temp1 = new Object[1];
		temp1[0] = FBackground;
		SBUtils.freeAndNil(temp1);
		FBackground = (TElPDFImage) temp1[0];
		
		// Must run before FFontList is freed, because clearFonts reads the list to free each font.
		// Reversing the order would leave the fonts unfreed or touch a freed list.
		clearFonts();
		
		Object[] temp2 = new Object[1];
		temp2[0] = FFontList;
		SBUtils.freeAndNil(temp2);
		FFontList = (ArrayList) temp2[0];
		
		// Same ordering rule as the fonts: the items are freed while the list still exists.
		clearFontObjects();
		
		Object[] temp3 = new Object[1];
		temp3[0] = FFontObjectList;
		SBUtils.freeAndNil(temp3);
		FFontObjectList = (ArrayList) temp3[0];
		
		// Same ordering rule for the image list.
		clearImages();
		
		Object[] temp4 = new Object[1];
		temp4[0] = FImageList;
		SBUtils.freeAndNil(temp4);
		FImageList = (ArrayList) temp4[0];
		
		String[] temp5 = new String[1];
		system.fpc_initialize_array_unicodestring(temp5, 0);
		String[] temp6 = temp5;
		temp6[0] = FHeader;
		SBUtils.releaseString(temp6);
		FHeader = temp6[0];
		
		String[] temp7 = new String[1];
		system.fpc_initialize_array_unicodestring(temp7, 0);
		String[] temp8 = temp7;
		temp8[0] = FSignerInfo;
		SBUtils.releaseString(temp8);
		FSignerInfo = temp8[0];
		
		String[] temp9 = new String[1];
		system.fpc_initialize_array_unicodestring(temp9, 0);
		String[] temp10 = temp9;
		temp10[0] = FAlgoInfo;
		SBUtils.releaseString(temp10);
		FAlgoInfo = temp10[0];
		
		String[] temp11 = new String[1];
		system.fpc_initialize_array_unicodestring(temp11, 0);
		String[] temp12 = temp11;
		temp12[0] = FSignerCaption;
		SBUtils.releaseString(temp12);
		FSignerCaption = temp12[0];
		
		String[] temp13 = new String[1];
		system.fpc_initialize_array_unicodestring(temp13, 0);
		String[] temp14 = temp13;
		temp14[0] = FAlgorithmCaption;
		SBUtils.releaseString(temp14);
		FAlgorithmCaption = temp14[0];
		
		String[] temp15 = new String[1];
		system.fpc_initialize_array_unicodestring(temp15, 0);
		String[] temp16 = temp15;
		temp16[0] = FDateCaptionFormat;
		SBUtils.releaseString(temp16);
		FDateCaptionFormat = temp16[0];
		
		byte[][] temp17 = new byte[1][];
		system.fpc_initialize_array_dynarr(temp17, 0);
		byte[][] temp18 = temp17;
		temp18[0] = FCustomAppearance;
		SBUtils.releaseArray(temp18);
		FCustomAppearance = temp18[0];
		
		boolean[][] temp19 = new boolean[1][];
		system.fpc_initialize_array_dynarr(temp19, 0);
		boolean[][] temp20 = temp19;
		temp20[0] = FPagesToPlaceOn;
		SBUtils.releaseArray(temp20);
		FPagesToPlaceOn = temp20[0];
		
		String[] temp21 = new String[1];
		system.fpc_initialize_array_unicodestring(temp21, 0);
		String[] temp22 = temp21;
		temp22[0] = FCustomBackgroundContentStream;
		SBUtils.releaseString(temp22);
		FCustomBackgroundContentStream = temp22[0];
		
		String[] temp23 = new String[1];
		system.fpc_initialize_array_unicodestring(temp23, 0);
		String[] temp24 = temp23;
		temp24[0] = FCustomVisualStatusMatrix;
		SBUtils.releaseString(temp24);
		FCustomVisualStatusMatrix = temp24[0];
		
		// Runs last, after every field this class owns has been released.
		super.Destroy();
	}
	
	/**
	 * The list takes ownership of aFont, and clearFonts or Destroy will free it. A CID font also
	 * switches string saving to Unicode and turns off AutoAdjustEncoding. Calling the setters
	 * after addFont can override those two flags.
	 */
	public final void addFont(TElPDFCustomFont aFont)
	{
		
		FFontList.add_2(aFont);
		if (aFont instanceof TElPDFCIDFont)
		{
			FSaveStringsInUnicodeEncoding = true;
			FAutoAdjustEncoding = false;
		}
	}
	
	/**
	 * The list takes ownership, and clearFontObjects or Destroy will free the object. The same
	 * object added twice would be freed twice.
	 */
	public final void addFontObject(TElPDFCustomFontObject aFontObject)
	{
		
		FFontObjectList.add_2(aFontObject);
	}
	
	/**
	 * Only registers the image, which clearImages or Destroy will free. Unlike the overload below,
	 * it neither names the image nor adds a drawing entry.
	 */
	public final void addImage(TElPDFImage anImage)
	{
		FImageList.add_2(anImage);
	}
	
	/**
	 * Registers the image and adds a CustomText entry that draws it at (x, y) with the given size.
	 * image must not be null.
	 */
	public final void addImage(TElPDFImage image, double x, double y, double width, double height)
	{
		
		
		FImageList.add_2(image);
		// give the image a random resource name if it has none
		if ((image.getResourceName() == null ? "" : image.getResourceName()).length() == 0)
		{
			String[] temp25 = new String[1];
			system.fpc_initialize_array_unicodestring(temp25, 0);
			String[] temp26 = temp25;
			temp26[0] = "";
			// The name is "ImgRes" followed by a random number below 1000000000, for example
			// "ImgRes482913". The mask reads the generated value as an unsigned 32-bit quantity
			// before it is turned into text.
			system.fpc_unicodestr_concat(temp26, "ImgRes", SBStrUtils.intToStr(SBRandom.sbRndGenerate(1000000000) & 0xFFFFFFFFL));
			image.setResourceName(temp26[0]);
		}
		int idx = 0;
		// The new text entry holds raw content. Its index comes from add, and it is fetched back
		// to set its data.
		idx = getCustomText().add();
		TElPDFSignatureWidgetText text = getCustomText().getTextDataPublic(idx);
		Object[] temp27 = new Object[2];
		temp27[0] = SBPDF.formatTransformationMatrix(width, height, x, y);
		temp27[1] = image.getResourceName();
		// PDF content operators: q saves the graphics state, cm applies the matrix built from
		// width, height, x and y, Do paints the named XObject, and Q restores the state. With the
		// name ImgRes42 this gives "q <matrix> cm /ImgRes42 Do Q" followed by CR LF.
		text.setCustomData(SBStrUtils.format("q %s cm /%s Do Q\r\n", temp27));
	}
	
	/**
	 * Frees every font and empties the list. Each slot is set to null before clear(), so no freed
	 * object stays reachable through the list.
	 */
	public final void clearFonts()
	{
		
		int i = 0;
		for (i = 0; i <= (FFontList.getCount() - 1); i++)
		{
			((TElPDFCustomFont) FFontList.getItem(i)).Free();
			FFontList.setItem(i, null);
		}
		FFontList.clear();
	}
	
	/**
	 * Frees every font object and empties the list. Other references to those objects become
	 * stale.
	 */
	public final void clearFontObjects()
	{
		
		int i = 0;
		for (i = 0; i <= (FFontObjectList.getCount() - 1); i++)
		{
			((TElPDFCustomFontObject) FFontObjectList.getItem(i)).Free();
			FFontObjectList.setItem(i, null);
		}
		FFontObjectList.clear();
	}
	
	/**
	 * Frees every image and empties the list. Images that addImage linked to CustomText entries
	 * keep only their resource names there.
	 */
	public final void clearImages()
	{
		
		int i = 0;
		for (i = 0; i <= (FImageList.getCount() - 1); i++)
		{
			((TElPDFImage) FImageList.getItem(i)).Free();
			FImageList.setItem(i, null);
		}
		FImageList.clear();
	}
	
	/**
	 * Custom freeform text to put in the signature widget.
	 */
	public String getAlgorithmInfo()
	{
		String result = "";
		result = FAlgoInfo;
		return result;
	}
	
	/**
	 * Custom freeform text to put in the signature widget.
	 */
	public void setAlgorithmInfo(String value)
	{
		FAlgoInfo = value;
	}
	
	/**
	 * A flag indicating how to handle characters with diacritical 
	 * marks when 'ANSI' encoding is used. Valid when 
	 * SaveStringsInUnicodeEncoding is set to <b>False</b>.
	 */
	public boolean getAutoAdjustEncoding()
	{
		boolean result = false;
		result = FAutoAdjustEncoding;
		return result;
	}
	
	/**
	 * A flag indicating how to handle characters with diacritical 
	 * marks when 'ANSI' encoding is used. Valid when 
	 * SaveStringsInUnicodeEncoding is set to <b>False</b>.
	 */
	public void setAutoAdjustEncoding(boolean value)
	{
		FAutoAdjustEncoding = value;
	}
	
	/**
	 * A flag determining whether to auto-format signature visual 
	 * representation. When set to True (default), such parameters as 
	 * SignerCaption are ignored as the text is generated automatically.
	 */
	public boolean getAutoText()
	{
		boolean result = false;
		result = FAutoText;
		return result;
	}
	
	/**
	 * A flag determining whether to auto-format signature visual 
	 * representation. When set to True (default), such parameters as 
	 * SignerCaption are ignored as the text is generated automatically.
	 */
	public void setAutoText(boolean value)
	{
		FAutoText = value;
	}
	
	/**
	 * A flag specifying whether the component should auto-set the font size in 
	 * visual representations.
	 */
	public boolean getAutoFontSize()
	{
		boolean result = false;
		result = FAutoFontSize;
		return result;
	}
	
	/**
	 * A flag specifying whether the component should auto-set the font size in 
	 * visual representations.
	 */
	public void setAutoFontSize(boolean value)
	{
		FAutoFontSize = value;
	}
	
	/**
	 * A flag determining whether to auto-set signature visual representation 
	 * size. When set to True, such parameters as Width 
	 * are ignored as the size is generated automatically.
	 */
	public boolean getAutoSize()
	{
		boolean result = false;
		result = FAutoSize;
		return result;
	}
	
	/**
	 * A flag determining whether to auto-set signature visual representation 
	 * size. When set to True, such parameters as Width 
	 * are ignored as the size is generated automatically.
	 */
	public void setAutoSize(boolean value)
	{
		FAutoSize = value;
	}
	
	/**
	 * A flag determining whether to auto-set signature visual representation 
	 * position. When set to True, such parameters as OffsetX 
	 * are ignored as the position is determined automatically.
	 */
	public boolean getAutoPos()
	{
		boolean result = false;
		result = FAutoPos;
		return result;
	}
	
	/**
	 * A flag determining whether to auto-set signature visual representation 
	 * position. When set to True, such parameters as OffsetX 
	 * are ignored as the position is determined automatically.
	 */
	public void setAutoPos(boolean value)
	{
		FAutoPos = value;
	}
	
	/**
	 * A flag determining whether to perform auto-stretch of the background 
	 * image, if any. When set to True, such parameters as 
	 * StretchX are ignored  as the 
	 * background image is stretched automatically.
	 */
	public boolean getAutoStretchBackground()
	{
		boolean result = false;
		result = FAutoStretchBackground;
		return result;
	}
	
	/**
	 * A flag determining whether to perform auto-stretch of the background 
	 * image, if any. When set to True, such parameters as 
	 * StretchX are ignored  as the 
	 * background image is stretched automatically.
	 */
	public void setAutoStretchBackground(boolean value)
	{
		FAutoStretchBackground = value;
	}
	
	/**
	 * User-defined header to be placed in the signature.
	 */
	public String getHeader()
	{
		String result = "";
		result = FHeader;
		return result;
	}
	
	/**
	 * User-defined header to be placed in the signature.
	 */
	public void setHeader(String value)
	{
		FHeader = value;
	}
	
	/**
	 * Use this property to specify the height of the signature's 
	 * visualization. See also Width.
	 */
	public int getHeight()
	{
		int result = 0;
		result = FHeight;
		return result;
	}
	
	/**
	 * Use this property to specify the height of the signature's 
	 * visualization. See also Width.
	 */
	public void setHeight(int value)
	{
		FHeight = value;
	}
	
	/**
	 * When set, locks the field so that it can't be modified.
	 */
	public boolean getLocked()
	{
		boolean result = false;
		result = FLocked;
		return result;
	}
	
	/**
	 * When set, locks the field so that it can't be modified.
	 */
	public void setLocked(boolean value)
	{
		FLocked = value;
	}
	
	/**
	 * When set, locks the signed page to prevent changes to its contents.
	 */
	public boolean getLockedContents()
	{
		boolean result = false;
		result = FLockedContents;
		return result;
	}
	
	/**
	 * When set, locks the signed page to prevent changes to its contents.
	 */
	public void setLockedContents(boolean value)
	{
		FLockedContents = value;
	}
	
	/**
	 * When set, prohibits viewing the document in <b>Rotate</b> mode.
	 */
	public boolean getNoRotate()
	{
		boolean result = false;
		result = FNoRotate;
		return result;
	}
	
	/**
	 * When set, prohibits viewing the document in <b>Rotate</b> mode.
	 */
	public void setNoRotate(boolean value)
	{
		FNoRotate = value;
	}
	
	/**
	 * Use this property to hide a signature in the document as if it was not 
	 * there, neither signature nor indication of it can be seen in any 
	 * interactive viewer.
	 */
	public boolean getNoView()
	{
		boolean result = false;
		result = FNoView;
		return result;
	}
	
	/**
	 * Use this property to hide a signature in the document as if it was not 
	 * there, neither signature nor indication of it can be seen in any 
	 * interactive viewer.
	 */
	public void setNoView(boolean value)
	{
		FNoView = value;
	}
	
	/**
	 * When set, prohibits viewing the document in <b>ZOOM</b> mode.
	 */
	public boolean getNoZoom()
	{
		boolean result = false;
		result = FNoZoom;
		return result;
	}
	
	/**
	 * When set, prohibits viewing the document in <b>ZOOM</b> mode.
	 */
	public void setNoZoom(boolean value)
	{
		FNoZoom = value;
	}
	
	/**
	 * When set, allows to print the signature visual representation. When 
	 * cleared, no printing is allowed.
	 */
	public boolean getPrint()
	{
		boolean result = false;
		result = FPrint;
		return result;
	}
	
	/**
	 * When set, allows to print the signature visual representation. When 
	 * cleared, no printing is allowed.
	 */
	public void setPrint(boolean value)
	{
		FPrint = value;
	}
	
	/**
	 * When set, marks the field as read-only.
	 */
	public boolean getReadOnly()
	{
		boolean result = false;
		result = FReadOnly;
		return result;
	}
	
	/**
	 * When set, marks the field as read-only.
	 */
	public void setReadOnly(boolean value)
	{
		FReadOnly = value;
	}
	
	/**
	 * When set, the <b>NoView</b> flag value will be reversed upon each
	 * open of the document, based on the current <b>NoView</b> value.
	 */
	public boolean getToggleNoView()
	{
		boolean result = false;
		result = FToggleNoView;
		return result;
	}
	
	/**
	 * When set, the <b>NoView</b> flag value will be reversed upon each
	 * open of the document, based on the current <b>NoView</b> value.
	 */
	public void setToggleNoView(boolean value)
	{
		FToggleNoView = value;
	}
	
	/**
	 * This property controls whether to display the timestamp in the signature's 
	 * visualization. See also TimestampFontSize.
	 */
	public boolean getShowTimestamp()
	{
		boolean result = false;
		result = FShowTimestamp;
		return result;
	}
	
	/**
	 * This property controls whether to display the timestamp in the signature's 
	 * visualization. See also TimestampFontSize.
	 */
	public void setShowTimestamp(boolean value)
	{
		FShowTimestamp = value;
	}
	
	/**
	 * User-defined signer (issuer) information to display with the signature.
	 */
	public String getSignerInfo()
	{
		String result = "";
		result = FSignerInfo;
		return result;
	}
	
	/**
	 * User-defined signer (issuer) information to display with the signature.
	 */
	public void setSignerInfo(String value)
	{
		FSignerInfo = value;
	}
	
	/**
	 * Use this property to specify the width of the signature's 
	 * visualization. See also Height.
	 */
	public int getWidth()
	{
		int result = 0;
		result = FWidth;
		return result;
	}
	
	/**
	 * Use this property to specify the width of the signature's 
	 * visualization. See also Height.
	 */
	public void setWidth(int value)
	{
		FWidth = value;
	}
	
	/**
	 * Use this property to specify the horizontal offset of the signature's 
	 * visualization.
	 */
	public int getOffsetX()
	{
		int result = 0;
		result = FOffsetX;
		return result;
	}
	
	/**
	 * Use this property to specify the horizontal offset of the signature's 
	 * visualization.
	 */
	public void setOffsetX(int value)
	{
		FOffsetX = value;
	}
	
	/**
	 * Use this property to specify the vertical offset of the signature's 
	 * visualization.
	 */
	public int getOffsetY()
	{
		int result = 0;
		result = FOffsetY;
		return result;
	}
	
	/**
	 * Use this property to specify the vertical offset of the signature's 
	 * visualization.
	 */
	public void setOffsetY(int value)
	{
		FOffsetY = value;
	}
	
	/**
	 * This property controls the font size of the title line of the signature.
	 */
	public double getTitleFontSize()
	{
		double result = 0;
		result = FTitleFontSize;
		return result;
	}
	
	/**
	 * This property controls the font size of the title line of the signature.
	 */
	public void setTitleFontSize(double value)
	{
		FTitleFontSize = value;
	}
	
	/**
	 * This property controls the font size of the timestamp line of the signature.
	 */
	public double getTimestampFontSize()
	{
		double result = 0;
		result = FTimestampFontSize;
		return result;
	}
	
	/**
	 * This property controls the font size of the timestamp line of the signature.
	 */
	public void setTimestampFontSize(double value)
	{
		FTimestampFontSize = value;
	}
	
	/**
	 * This property controls the font size of sectional title lines of the 
	 * signature.
	 */
	public double getSectionTitleFontSize()
	{
		double result = 0;
		result = FSectionTitleFontSize;
		return result;
	}
	
	/**
	 * This property controls the font size of sectional title lines of the 
	 * signature.
	 */
	public void setSectionTitleFontSize(double value)
	{
		FSectionTitleFontSize = value;
	}
	
	/**
	 * This property controls the font size of consecutive (non-title) lines 
	 * of the signature.
	 */
	public double getSectionTextFontSize()
	{
		double result = 0;
		result = FSectionTextFontSize;
		return result;
	}
	
	/**
	 * This property controls the font size of consecutive (non-title) lines 
	 * of the signature.
	 */
	public void setSectionTextFontSize(double value)
	{
		FSectionTextFontSize = value;
	}
	
	/**
	 * Use this property to specify the background image to appear in a 
	 * digitally signed field. For the background image to be visible, 
	 * use the BackgroundStyle property.
	 */
	public TElPDFImage getBackground()
	{
		TElPDFImage result = null;
		result = FBackground;
		return result;
	}
	
	/**
	 * Use this property to specify whether and how the background image 
	 * should appear in a digitally signed field.
	 */
	public TSBPDFWidgetBackgroundStyle getBackgroundStyle()
	{
		TSBPDFWidgetBackgroundStyle result = TSBPDFWidgetBackgroundStyle.pbsDefault;
		result = FBackgroundStyle;
		return result;
	}
	
	/**
	 * Use this property to specify whether and how the background image 
	 * should appear in a digitally signed field.
	 */
	public void setBackgroundStyle(TSBPDFWidgetBackgroundStyle value)
	{
		FBackgroundStyle = value;
	}
	
	/**
	 * Use this property to horizontally stretch the background image area. 
	 * See also StretchY.
	 */
	public double getStretchX()
	{
		double result = 0;
		result = FStretchX;
		return result;
	}
	
	/**
	 * Use this property to horizontally stretch the background image area. 
	 * See also StretchY.
	 */
	public void setStretchX(double value)
	{
		FStretchX = value;
	}
	
	/**
	 * Use this property to vertically stretch the background image area. 
	 * See also StretchX.
	 */
	public double getStretchY()
	{
		double result = 0;
		result = FStretchY;
		return result;
	}
	
	/**
	 * Use this property to vertically stretch the background image area. 
	 * See also StretchX.
	 */
	public void setStretchY(double value)
	{
		FStretchY = value;
	}
	
	/**
	 * Use this property to specify the degrees of rotation of the signature 
	 * visual representation. It must be a multiple of 90.
	 */
	public int getRotate()
	{
		int result = 0;
		result = FRotate;
		return result;
	}
	
	/**
	 * Caption for the signer's name.
	 */
	public String getSignerCaption()
	{
		String result = "";
		result = FSignerCaption;
		return result;
	}
	
	/**
	 * Caption for the signer's name.
	 */
	public void setSignerCaption(String value)
	{
		FSignerCaption = value;
	}
	
	/**
	 * Caption for the public key algorithm name.
	 */
	public String getAlgorithmCaption()
	{
		String result = "";
		result = FAlgorithmCaption;
		return result;
	}
	
	/**
	 * Caption for the public key algorithm name.
	 */
	public void setAlgorithmCaption(String value)
	{
		FAlgorithmCaption = value;
	}
	
	/**
	 * Format for the signature date and time.
	 */
	public String getDateCaptionFormat()
	{
		String result = "";
		result = FDateCaptionFormat;
		return result;
	}
	
	/**
	 * Format for the signature date and time.
	 */
	public void setDateCaptionFormat(String value)
	{
		FDateCaptionFormat = value;
	}
	
	/**
	 * Use this property to specify a custom content stream to appear in a 
	 * widget that being signed.
	 */
	public byte[] getCustomAppearance()
	{
		// The returned array is the stored one itself, so changes made by the caller go straight
		// into the property.
		byte[] result = new byte[0];
		result = FCustomAppearance;
		return result;
	}
	
	/**
	 * Use this property to specify a custom content stream to appear in a 
	 * widget that being signed.
	 */
	public void setCustomAppearance(byte[] value)
	{
		// Keeps the caller's array reference without copying it.
		FCustomAppearance = value;
	}
	
	/**
	 * Use this property to specify the list of texts to appear in a 
	 * signed widget.
	 */
	public TElPDFSignatureWidgetTextList getCustomText()
	{
		// Returns the owned list. The caller must not free it, because Destroy frees it.
		TElPDFSignatureWidgetTextList result = null;
		result = FCustomText;
		return result;
	}
	
	/**
	 * Set this property to clear the standard signature text. Text added
	 * through the CustomText collection is preserved
	 */
	public boolean getHideDefaultText()
	{
		boolean result = false;
		result = FHideDefaultText;
		return result;
	}
	
	/**
	 * Set this property to clear the standard signature text. Text added
	 * through the CustomText collection is preserved
	 */
	public void setHideDefaultText(boolean value)
	{
		FHideDefaultText = value;
	}
	
	/**
	 * Set this property to True to compress the signature widget contents 
	 * using stream compression.
	 */
	public boolean getCompressWidgetData()
	{
		boolean result = false;
		result = FCompressWidgetData;
		return result;
	}
	
	/**
	 * Set this property to True to compress the signature widget contents 
	 * using stream compression.
	 */
	public void setCompressWidgetData(boolean value)
	{
		FCompressWidgetData = value;
	}
	
	public String getCustomBackgroundContentStream()
	{
		String result = "";
		result = FCustomBackgroundContentStream;
		return result;
	}
	
	public void setCustomBackgroundContentStream(String value)
	{
		FCustomBackgroundContentStream = value;
	}
	
	/**
	 * Use this property to display visual status indication, if any, in a 
	 * signed widget. The visual status indication is typically a sealing 
	 * or certification star, check button, and so on, indicating the status 
	 * of the signature or certificate.
	 */
	public boolean getShowVisualStatus()
	{
		boolean result = false;
		result = FShowVisualStatus;
		return result;
	}
	
	/**
	 * Use this property to display visual status indication, if any, in a 
	 * signed widget. The visual status indication is typically a sealing 
	 * or certification star, check button, and so on, indicating the status 
	 * of the signature or certificate.
	 */
	public void setShowVisualStatus(boolean value)
	{
		FShowVisualStatus = value;
	}
	
	/**
	 * Use this property to specify a custom matrix to apply to the status 
	 * indication.
	 */
	public String getCustomVisualStatusMatrix()
	{
		String result = "";
		result = FCustomVisualStatusMatrix;
		return result;
	}
	
	/**
	 * Use this property to specify a custom matrix to apply to the status 
	 * indication.
	 */
	public void setCustomVisualStatusMatrix(String value)
	{
		FCustomVisualStatusMatrix = value;
	}
	
	/**
	 * Use this property to specify the time to emboss the signature with.
	 */
	public Date getSigningTime()
	{
		Date result = null;
		result = FSigningTime;
		return result;
	}
	
	/**
	 * Use this property to specify the time to emboss the signature with.
	 */
	public void setSigningTime(Date value)
	{
		// The constructor starts this at SBUtils.emptyDateTime() rather than null. Passing null
		// here stores null.
		FSigningTime = value;
	}
	
	public boolean getIgnoreExistingAppearance()
	{
		boolean result = false;
		result = FIgnoreExistingAppearance;
		return result;
	}
	
	public void setIgnoreExistingAppearance(boolean value)
	{
		FIgnoreExistingAppearance = value;
	}
	
	public boolean getSaveStringsInUnicodeEncoding()
	{
		boolean result = false;
		result = FSaveStringsInUnicodeEncoding;
		return result;
	}
	
	public void setSaveStringsInUnicodeEncoding(boolean value)
	{
		// addFont sets this to true whenever a CID font is added, replacing any earlier value.
		FSaveStringsInUnicodeEncoding = value;
	}
	
	/**
	 * Returns a new holder filled by deep copy. Changing the result has no effect on this object
	 * until it is passed back to the setter.
	 */
	public TSBPDFConvertStringToAnsiEvent getOnConvertStringToAnsi()
	{
		TSBPDFConvertStringToAnsiEvent result = new TSBPDFConvertStringToAnsiEvent();
		
		FOnConvertStringToAnsi.fpcDeepCopy(result);
		return result;
	}
	
	/**
	 * Copies value's contents into the held instance instead of keeping value, so later changes to
	 * value are not seen. value must not be null.
	 */
	public void setOnConvertStringToAnsi(TSBPDFConvertStringToAnsiEvent value)
	{
		
		value.fpcDeepCopy(FOnConvertStringToAnsi);
	}
	
	/**
	 * Deep-copy getter. The held instance is never exposed.
	 */
	public TSBPDFLookupGlyphNameEvent getOnLookupGlyphName()
	{
		TSBPDFLookupGlyphNameEvent result = new TSBPDFLookupGlyphNameEvent();
		
		FOnLookupGlyphName.fpcDeepCopy(result);
		return result;
	}
	
	/**
	 * Copies into the held instance. value must not be null.
	 */
	public void setOnLookupGlyphName(TSBPDFLookupGlyphNameEvent value)
	{
		
		value.fpcDeepCopy(FOnLookupGlyphName);
	}
	
	/**
	 * Deep-copy getter. The held instance is never exposed.
	 */
	public TSBPDFLookupGlyphWidthEvent getOnLookupGlyphWidth()
	{
		TSBPDFLookupGlyphWidthEvent result = new TSBPDFLookupGlyphWidthEvent();
		
		FOnLookupGlyphWidth.fpcDeepCopy(result);
		return result;
	}
	
	/**
	 * Copies into the held instance. value must not be null.
	 */
	public void setOnLookupGlyphWidth(TSBPDFLookupGlyphWidthEvent value)
	{
		
		value.fpcDeepCopy(FOnLookupGlyphWidth);
	}
	
	/**
	 * Creates only the event holders. Lists, page flags, strings and the background keep Java
	 * defaults (null, false, 0), and none of the defaults set by the owner constructor apply.
	 */
	public TElPDFSignatureWidgetProps()
	{
		super();
		FOnConvertStringToAnsi = new TSBPDFConvertStringToAnsiEvent();
		FOnLookupGlyphName = new TSBPDFLookupGlyphNameEvent();
		FOnLookupGlyphWidth = new TSBPDFLookupGlyphWidthEvent();
	}
	
	public static void fpc_init_typed_consts_helper()
	{
		
	}
	
	static
	{
		fpc_init_typed_consts_helper();
	}
}
