/*
 * Describes an image and writes it into an opened PDF document as an image XObject stream. Callers
 * set the data, size, color space, bit depth and image type, and may add either a mask image or
 * min/max color-key pairs. addToDocument then builds the stream dictionary, writes any mask image
 * first, and registers the stream as an indirect object whose numbers are kept in FObjNum and
 * FGenNum. setImageType resets the color space and the bits per component, so call it before those
 * setters or their values are overwritten.
 */
package obnorix.PDF;

import org.freepascal.rtl.TObject;

import obnorix.Base.ArrayList;
import obnorix.Base.SBStrUtils;
import obnorix.Base.SBUtils;

/**
 * An image that can be added to a PDF document as an image XObject.
 */
public class TElPDFImage extends TObject  {
	protected TSBPDFImageType FImageType;
	protected byte [] FData;
	protected int FWidth;
	protected int FHeight;
	/**
	 * Created on first call to getMaskImage; only a mask with non-empty data makes addToDocument
	 * write a /Mask reference to it.
	 */
	protected TElPDFImage FMaskImage;
	protected String FResourceName;
	/**
	 * Flat list of min/max pairs: pair i sits at slots 2i and 2i+1. It stays null until the first
	 * pair is added.
	 */
	protected ArrayList FMaskColorComponents;
	protected int FBitsPerComponent;
	protected TSBPDFColorSpaceType FColorSpaceType;
	protected boolean FInterpolate;
	/**
	 * Object and generation numbers exchanged with the document in addToDocument; both are zero
	 * until then.
	 */
	protected int FObjNum;
	protected int FGenNum;

	/**
	 * Holds the actual image contents, encoded.
	 */
	public byte [] getData() {
		byte [] retval =  new byte[0];
		return FData;
	}

	public void setData(byte [] value) {
		FData = value;
	}

	/**
	 * Specifies the width of the image, in samples.
	 */
	public int getWidth() {
		int retval =  0;
		return FWidth;
	}

	public void setWidth(int value) {
		FWidth = value;
	}

	/**
	 * Specifies the height of the image, in samples.
	 */
	public int getHeight() {
		int retval =  0;
		return FHeight;
	}

	public void setHeight(int value) {
		FHeight = value;
	}

	/**
	 * Specifies the deepness of the image.
	 */
	public int getBitsPerComponent() {
		int retval =  0;
		return FBitsPerComponent;
	}

	public void setBitsPerComponent(int value) {
		FBitsPerComponent = value;
	}

	/**
	 * Specifies Color Space associated with the image.
	 */
	public TSBPDFColorSpaceType getColorSpaceType() {
		TSBPDFColorSpaceType retval =  TSBPDFColorSpaceType.pcstNone;
		return FColorSpaceType;
	}

	public void setColorSpaceType(TSBPDFColorSpaceType value) {
		FColorSpaceType = value;
	}

	public boolean getInterpolate() {
		int retval =  0;
		return FInterpolate;
	}

	/**
	 * If true, instructs viewers to perform image interpolation.
	 */
	public void setInterpolate(boolean value) {
		FInterpolate = value;
	}

	public String getResourceName() {
		String retval =  "";
		return FResourceName;
	}

	public void setResourceName(String value) {
		FResourceName = value;
	}

	/**
	 * Returns the secondary image used as a mask for this image, creating it if needed.
	 */
	public final TElPDFImage getMaskImage() {
		TElPDFImage retval =  null;
		// Calling this getter alone leaves an empty mask behind, but addToDocument ignores a mask
		// whose data is empty.
		if (FMaskImage == null) {
			FMaskImage = new TElPDFImage();
		}

		return FMaskImage;
	}

	/**
	 * Returns the image type.
	 */
	public TSBPDFImageType getImageType() {
		TSBPDFImageType retval =  TSBPDFImageType.pitJPEG2000;
		return FImageType;
	}

	public final void setImageType(TSBPDFImageType value) {
		FImageType = value;
        // Ordinals 1 and 4 default to RGB, and every other type clears the color space, replacing
        // any earlier setColorSpaceType value.
        if ((FImageType.fpcOrdinal()== 1) || (FImageType.fpcOrdinal()== 4)) {
            FColorSpaceType = TSBPDFColorSpaceType.pcstRGB;
        }
        else {
            FColorSpaceType = TSBPDFColorSpaceType.pcstNone;
        }

        // Ordinal 0 leaves the depth at 0, so addToDocument writes no BitsPerComponent for it; the
        // other types get 1 or 8.
        if (getImageType().fpcOrdinal()== 0) {
            FBitsPerComponent = 0;
        }
        else {
            // stencil mask types use one bit per component
            if ((getImageType().fpcOrdinal()== 2) || (getImageType().fpcOrdinal()== 3)) {
                FBitsPerComponent = 1;
            }
            else {
                FBitsPerComponent = 8;
            }
        }
	}

	/**
	 * Adds a min/max pair to the mask color components and returns the index of the pair.
	 */
	public final int addMaskColorComponent(int valueMin, int valueMax) {
		int retval =  0;
		if (FMaskColorComponents == null) {
			FMaskColorComponents = new ArrayList();
		}

		// Each pair takes two slots, so halving the count gives the new pair's index. With 4 items
		// (2 pairs) the result is 2, and the values go to slots 4 and 5.
		retval = FMaskColorComponents.getCount() >>> 1;
		FMaskColorComponents.add_2(1 * valueMin);
		FMaskColorComponents.add_2(1 * valueMax);
		return retval;
	}

	/**
	 * Deletes the min/max pair at the given index from the mask color components.
	 */
	public final void deleteMaskColorComponent(int index) {
		// index << 1 is the slot of the pair's minimum; comparing it with the count rejects
		// negative indexes and indexes past the last pair.
		if ((FMaskColorComponents == null) || (index < 0) || ((index << 1) >= FMaskColorComponents.getCount())) {
			throw new EElPDFError(720899, "Index out of bounds (%d)", index);
		}

		// Removing at the same slot twice deletes both values, because the maximum shifts down
		// after the first removal. For index 1, slot 2 goes first, then the former slot 3.
		FMaskColorComponents.removeAt(index << 1);
		FMaskColorComponents.removeAt(index << 1);
	}

	public final int getMaskColorComponentCount() {
		int retval =  0;
		if (FMaskColorComponents == null) {
			retval = 0;
		}
		else {
			// Two slots per pair, so 6 stored values report 3 pairs.
			retval = FMaskColorComponents.getCount() >>> 1;
		}

		return retval;
	}

	/**
	 * Returns the minimum accepted color value of the mask color component at the given index. These values are written to the /Mask entry of the resulting PDF.
	 */
	public final int tElPDFImage$MaskColorComponentsMin$public$getter$145(int index) {
		int retval =  0;
		return getMaskColorComponentsMin(index);
	}

	protected final int getMaskColorComponentsMin(int index) {
		int retval =  0;
		if ((FMaskColorComponents == null) || (index < 0) || ((index << 1) >= FMaskColorComponents.getCount())) {
			throw new EElPDFError(720899, "Index out of bounds (%d)", index);
		}

		retval = (Integer)FMaskColorComponents.getItem(index << 1);
		return retval;
	}

	/**
	 * Returns the maximum accepted color value of the mask color component at the given index. These values are written to the /Mask entry of the resulting PDF.
	 */
	public final int tElPDFImage$MaskColorComponentsMax$public$getter$148(int index) {
		int retval =  0;
		return getMaskColorComponentsMax(index);
	}

	protected final int getMaskColorComponentsMax(int index) {
		int retval =  0;
		// This check uses the maximum's slot, 2i+1, rather than the minimum's slot.
		if ((FMaskColorComponents == null) || (index < 0) || (((index << 1) + 1) >= FMaskColorComponents.getCount())) {
			throw new EElPDFError(720899, "Index out of bounds (%d)", index);
		}

		retval = (Integer)FMaskColorComponents.getItem((index << 1) + 1);
		return retval;
	}

	protected final TElPDFIndirect addToDocument(TElPDFDocument doc) {
		TElPDFIndirect retval =  null;
		TElPDFStream str  = null;
		TElPDFDictionary dct  = null;
		String dv  = "";
		boolean f = false;
		TElPDFArray ary  = null;
		int pos = 0;
		TElPDFImage img  = null;
		TElPDFIndirect ref  = null;
		if (!doc.getOpened()) {
			throw new EElPDFError(720967, "Document is not opened");
		}

		// Only type ordinals 0 through 4 are written; any other type fails before anything is
		// added to the document.
		if ((FImageType.fpcOrdinal()!= 0) && (FImageType.fpcOrdinal()!= 1) && (FImageType.fpcOrdinal()!= 4) && (FImageType.fpcOrdinal()!= 2) && (FImageType.fpcOrdinal()!= 3)) {
			throw new EElPDFError(720981, "Unsupported image type");
		}

		// masking is only allowed for image types 0, 1 and 4, with a stencil mask image of type 2 or 3
		if (((FMaskImage != null) && (FMaskImage.FData != null) && (FMaskImage.FData.length > 0)) || ((FMaskColorComponents != null) && (FMaskColorComponents.getCount() > 0))) {
			// Masking needs an image type of ordinal 0, 1 or 4. Any existing mask image object
			// must have type 2 or 3, even when the masking comes only from color-key pairs.
			if (((FImageType.fpcOrdinal()!= 0) && (FImageType.fpcOrdinal()!= 1) && (FImageType.fpcOrdinal()!= 4)) || ((FMaskImage != null) && (FMaskImage.FImageType.fpcOrdinal()!= 2) && (FMaskImage.FImageType.fpcOrdinal()!= 3))) {
				throw new EElPDFError(720982, "Unsupported mask image type");
			}
		}

		// The stream is created inside the document's file, and its dictionary collects every
		// entry written below.
		str = SBPDFCore.createStream(doc.FPDFFile);
		dct = str.getDict();
		SBPDFCore.addNameObjectToDictionary(dct, "Type", "XObject");
		SBPDFCore.addNameObjectToDictionary(dct, "Subtype", "Image");
		dv = "Width";
		SBPDFCore.addIntObjectToDictionary(dct, dv, FWidth);
		dv = "Height";
		SBPDFCore.addIntObjectToDictionary(dct, dv, FHeight);
		// Ordinals 0 and 1 carry data that is already encoded and get the matching decode filter.
		// The other types go through compressStream at the end instead.
		if ((FImageType.fpcOrdinal()== 0) || (FImageType.fpcOrdinal()== 1)) {
			if (FImageType.fpcOrdinal()== 0) {
				dv = "JPXDecode";
			}
			else {
				dv = "DCTDecode";
			}

			SBPDFCore.addNameObjectToDictionary(dct, "Filter", dv);
			// A DCT image with no bit depth still gets 8. The later BitsPerComponent entry is
			// written only for positive values, so the key never appears twice.
			if ((FImageType.fpcOrdinal()== 1) && (FBitsPerComponent <= 0)) {
				SBPDFCore.addIntObjectToDictionary(dct, "BitsPerComponent", 8);
			}
		}

		// Ordinal 0 writes no ColorSpace entry; ordinals 1, 2 and 3 map to the device spaces
		// below, and any other value throws.
		if (FColorSpaceType.fpcOrdinal()!= 0) {
			if (FColorSpaceType.fpcOrdinal()== 2) {
				dv = "DeviceRGB";
			}
			else {
				if (FColorSpaceType.fpcOrdinal()== 3) {
					dv = "DeviceCMYK";
				}
				else {
					if (FColorSpaceType.fpcOrdinal()== 1) {
						dv = "DeviceGray";
					}
					else {
						throw new EElPDFError(720983, "Unsupported color space type");
					}

				}

			}

			SBPDFCore.addNameObjectToDictionary(dct, "ColorSpace", dv);
		}

		if (FBitsPerComponent > 0) {
			SBPDFCore.addIntObjectToDictionary(dct, "BitsPerComponent", FBitsPerComponent);
		}

		if (FInterpolate) {
			SBPDFCore.addBooleanObjectToDictionary(dct, "Interpolate", FInterpolate);
		}

		// Stencil masks get ImageMask true and a two-element Decode array. Ordinal 3 writes [1 0],
		// which flips the meaning of the samples, and ordinal 2 writes [0 1].
		if ((FImageType.fpcOrdinal()== 2) || (FImageType.fpcOrdinal()== 3)) {
			SBPDFCore.addBooleanObjectToDictionary(dct, "ImageMask", true);
			ary = new TElPDFArray(doc.FPDFFile);
			if (FImageType.fpcOrdinal()!= 2) {
				SBPDFCore.addIntObjectToArray(ary, 1);
				SBPDFCore.addIntObjectToArray(ary, 0);
			}
			else {
				SBPDFCore.addIntObjectToArray(ary, 0);
				SBPDFCore.addIntObjectToArray(ary, 1);
			}

			ary.setRender(true);
			dv = "Decode";
			dct.add(SBUtils.bytesOfString(dv), ary);
		}

		f = ((FMaskImage != null) && (FMaskImage.FData != null) && (FMaskImage.FData.length > 0)) || ((FMaskColorComponents != null) && (FMaskColorComponents.getCount() > 0));
		if (f) {
			img = null;
			ary = null;
			ref = null;
			// A mask image with data takes precedence. Color-key pairs are used only when no such
			// image exists, and they are copied in slot order: min0 max0 min1 max1 and so on.
			if ((FMaskImage != null) && (FMaskImage.FData != null) && (FMaskImage.FData.length > 0)) {
				img = FMaskImage;
			}
			else {
				ary = new TElPDFArray(doc.FPDFFile);
				for (pos = 0; (pos <= ((FMaskColorComponents.getCount() - 1))); pos++) {
					SBPDFCore.addIntObjectToArray(ary, (Integer)FMaskColorComponents.getItem(pos));
				}

			}

			if (img != null) {
				// The mask is written as its own indirect object first, through this same method,
				// so its numbers are known when the /Mask reference is built.
				ref = img.addToDocument(doc);
				SBPDFCore.addReferenceToDictionary(dct, "Mask", doc.createReference(ref.getObjNumber(), ref.getGenNumber()));
			}
			else {
				ary.setRender(true);
				dv = "Mask";
				dct.add(SBUtils.bytesOfString(dv), ary);
			}

		}

		str.setStream(FData);

		// These three types pass the raw data through compressStream; ordinals 0 and 1 rely on the
		// filter set above.
		if ((FImageType.fpcOrdinal()== 4) || (FImageType.fpcOrdinal()== 2) || (FImageType.fpcOrdinal()== 3)) {
			SBPDFCore.compressStream(str, false);
		}

		dct.setRender(true);
		
		// The numbers travel in one-element arrays so createIndirectObject can write values back;
		// those values are stored on this image.
		int[] g_FObjNum = {FObjNum};
		int[] g_FGenNum = {FGenNum};

		retval = doc.createIndirectObject(str, g_FObjNum, g_FGenNum);
		FObjNum = g_FObjNum[0];
		FGenNum = g_FGenNum[0];

		return retval;
	}

	/**
	 * Defaults to pitJPEG2000 with no color space, zero bit depth, empty data, zero size and no
	 * mask.
	 */
	public TElPDFImage() {
		super();
		FObjNum = 0;
		FGenNum = 0;
		FImageType = TSBPDFImageType.pitJPEG2000;
		FColorSpaceType = TSBPDFColorSpaceType.pcstNone;
		FBitsPerComponent = 0;
		FResourceName = SBStrUtils.EmptyString;
		FInterpolate = false;
		FMaskColorComponents = null;
		FMaskImage = null;
		FData = new byte[0];
		FWidth = 0;
		FHeight = 0;
	}

	public void Destroy() {
		// Each helper takes a one-element array so it can clear the field. The mask image and the
		// pair list are freed together with this image.
		Object[] g_FMaskImage = {FMaskImage};

		SBUtils.freeAndNil(g_FMaskImage);

		FMaskImage = (TElPDFImage)g_FMaskImage[0];
		Object[] g_FMaskColorComponents = {FMaskColorComponents};

		SBUtils.freeAndNil(g_FMaskColorComponents);

		FMaskColorComponents = (ArrayList)g_FMaskColorComponents[0];
		String[] g_FResourceName_0 = {FResourceName};

		SBUtils.releaseString(g_FResourceName_0);

		FResourceName = g_FResourceName_0[0];
		byte[][] g_FData = {FData};

		SBUtils.releaseArray(g_FData);

		FData = g_FData[0];
		super.Destroy();
	}


	static {
		fpc_init_typed_consts_helper();
	}

	public static void fpc_init_typed_consts_helper() {
	}
}
