/*
 * Base64 transform for XML signature processing: with FOldMode off it decodes its input from
 * Base64, and with FOldMode on it encodes its input to Base64. Node and node-list inputs are first
 * reduced to bytes, as text content in the default mode or as serialized XML through
 * SBXMLTransform in old mode. Those bytes go to the byte-array transformData, which leaves its
 * result in FTransformedData. The static __fpcvirtualclassmethod__ methods report which algorithm
 * URI the transform handles and create instances for class-based dispatch.
 */
package obnorix.XMLSecurity;

import java.util.EnumSet;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.system;

import obnorix.Base.SBEncoding;
import obnorix.Base.SBUtils;
import obnorix.XML.EElXMLTransformError;
import obnorix.XML.SBXMLUtils;
import obnorix.XML.TElXMLDOMCharacterData;
import obnorix.XML.TElXMLDOMElement;
import obnorix.XML.TElXMLDOMNode;
import obnorix.XML.TElXMLDOMNodeList;

public class TElXMLBase64Transform extends TElXMLTransform {
  static {
    fpc_init_typed_consts_helper();
  }

  /**
   * When false, input is decoded from Base64; when true, input is encoded to Base64 instead.
   * clone_2 copies this setting.
   */
  protected boolean FOldMode;

  @Override
  protected TElXMLTransform clone_2()
  {
    // Copies the algorithm URI, XML element and mode into a new instance; already transformed data
    // is not carried over.
    TElXMLBase64Transform t = null;
    t = new TElXMLBase64Transform();
    t.FTransformAlgorithmURI = FTransformAlgorithmURI;
    (t).setXMLElement(FXMLElement);
    t.FOldMode = FOldMode;
    return t;
  }

  public boolean getOldMode()
  {
    Object result = null;
    result = FOldMode;
    return (boolean) result;
  }

  public void setOldMode(boolean value)
  {
    FOldMode = value;
  }

  public TElXMLBase64Transform()
  {
    super();
    // The transform starts with an empty property set.
    system.fpc_enumset_copy(EnumSet.noneOf($SBXMLTransform$$InternEnum$1.class), FTransformProperties);
    FOldMode = false;
  }

  public static String getDefaultTransformAlgorithmURI__fpcvirtualclassmethod__(Class VMT)
  {
    Object result = null;
    // Default URI for this transform; isTransformAlgorithmSupported compares against the same
    // literal.
    result = "http://www.w3.org/2000/09/xmldsig#base64";
    return (String) result;
  }

  public static boolean isTransformAlgorithmSupported__fpcvirtualclassmethod__(Class VMT, String algorithmURI)
  {
    Object result = null;
    // The comparison is exact and case-sensitive.
    result = system.fpc_unicodestr_compare_equal(algorithmURI, "http://www.w3.org/2000/09/xmldsig#base64") == 0;
    return (boolean) result;
  }

  @Override
  public short transformData(byte[] data)
  {
    Object result = null;
    int sz = 0;
    // Output from any previous run is discarded first.
    clearData();
    sz = (data != null) ? data.length : 0;
    // Returns 1 whenever no exception is raised; failures throw EElXMLTransformError instead.
    result = (short)1;
    if (sz > 0) {
      if (!FOldMode) {
        // the first call only reports the needed output size
        byte[][] outRef = new byte[][] {FTransformedData};
        int[] sizeRef = new int[] {0};
        // base64Decode is called twice: first with a size of zero to learn the buffer size needed,
        // then with a buffer of that size. The array is finally trimmed to the size reported by
        // the second call.
        SBEncoding.base64Decode(data, outRef, sizeRef);
        FTransformedData = outRef[0];
        sz = sizeRef[0];
        FTransformedData = (byte[]) system.fpc_setlength_dynarr_generic(FTransformedData, new byte[sz], false, true);
        outRef = new byte[][] {FTransformedData};
        sizeRef = new int[] {sz};
        int decodeResult = SBEncoding.base64Decode(data, outRef, sizeRef);
        FTransformedData = outRef[0];
        sz = sizeRef[0];
        // A nonzero status from the call that fills the buffer counts as failure.
        if (decodeResult != 0) {
          throw new EElXMLTransformError(725511, "Transform from Base64 failed.");
        }

        FTransformedData = (byte[]) system.fpc_setlength_dynarr_generic(FTransformedData, new byte[sz], false, true);
      } else {
        // the first call only reports the needed output size
        byte[][] outRef = new byte[][] {FTransformedData};
        int[] sizeRef = new int[] {0};
        // Encoding follows the same size-then-fill pattern, with failure signalled by a false
        // return.
        SBEncoding.base64Encode(data, outRef, sizeRef, false);
        FTransformedData = outRef[0];
        sz = sizeRef[0];
        FTransformedData = (byte[]) system.fpc_setlength_dynarr_generic(FTransformedData, new byte[sz], false, true);
        outRef = new byte[][] {FTransformedData};
        sizeRef = new int[] {sz};
        boolean encodeResult = SBEncoding.base64Encode(data, outRef, sizeRef, false);
        FTransformedData = outRef[0];
        sz = sizeRef[0];
        if (encodeResult == false) {
          throw new EElXMLTransformError(725511, "Transform from Base64 failed.");
        }

        FTransformedData = (byte[]) system.fpc_setlength_dynarr_generic(FTransformedData, new byte[sz], false, true);
      }

    } else {
      // Null or empty input yields an empty array rather than null.
      FTransformedData = new byte[]{};
    }

    return (short) result;
  }

  @Override
  public short transformData(TElXMLDOMNode node, TElXMLDOMNode skippedNode)
  {
    Object result = null;
    if (!FOldMode) {
      // Default mode works on text only. An element contributes its text content, a text node
      // (type 3) or CDATA node (type 4) contributes its data, and any other node gives empty
      // output.
      if (!(node instanceof TElXMLDOMElement)) {

        // text or CDATA section node
        if (((node.getNodeType() == 3) || (node.getNodeType() == 4))) {
          result = transformData(SBUtils.bytesOfString(((TElXMLDOMCharacterData)node).getData()));
        } else {
          result = transformData((byte[])null);
        }

      } else {
        result = transformData(SBUtils.bytesOfString(SBXMLUtils.getTextFromXMLElement((TElXMLDOMElement)node)));
      }

    } else {
      // Old mode serializes the node, leaving out skippedNode, and Base64-encodes the resulting
      // bytes.
      result = transformData(SBXMLTransform.transformNodeToData(node, skippedNode, (short)1));
    }

    return (short) result;
  }

  @Override
  public short transformData(TElXMLDOMNodeList nodes, TElXMLDOMNode[] skippedNodes)
  {
    Object result = null;
    int i = 0;
    String data = "";
    if (!FOldMode) {
      try {
        data = "";
        // Text from element, text and CDATA items is joined in list order and decoded once, so
        // Base64 content split across several text nodes decodes as one whole. Other node types
        // are skipped.
        for (i = 0; i <= nodes.getLength() - 1; i++) {
          if ((nodes.getItem(i) instanceof TElXMLDOMElement)) {
            String[] dataRef = new String[] {data};
            system.fpc_unicodestr_concat(dataRef, data, SBXMLUtils.getTextFromXMLElement((TElXMLDOMElement)nodes.getItem(i)));
            data = dataRef[0];
          } else if (((nodes.getItem(i).getNodeType() == 3) || (nodes.getItem(i).getNodeType() == 4))) {
            // text or CDATA section node
            String[] dataRef = new String[] {data};
            system.fpc_unicodestr_concat(dataRef, data, ((TElXMLDOMCharacterData)nodes.getItem(i)).getData());
            data = dataRef[0];
          }

        }

        result = transformData(SBUtils.bytesOfString(data));
      } finally {
        // The accumulated string is released even when decoding throws.
        String[] dataRef = new String[] {data};
        SBUtils.releaseString(dataRef);
      }

    } else {
      // Old mode serializes every node except those in skippedNodes and then encodes the result.
      result = transformData(SBXMLTransform.transformNodesToData(nodes, skippedNodes, (short)1, ""));
    }

    return (short) result;
  }

  public static TElXMLBase64Transform create__fpcvirtualclassmethod__(Class VMT)
  {
    Object result = null;
    result = new TElXMLBase64Transform();
    return (TElXMLBase64Transform) result;
  }

  // Calls the create__fpcvirtualclassmethod__ of the given class
  public static TElXMLBase64Transform create(Class VMT)
  {
    __fpc_virtualclassmethod_pv_t129 method = new __fpc_virtualclassmethod_pv_t129();
    Class[] paramTypes = new Class[] {Class.class};
    new __fpc_virtualclassmethod_pv_t129(VMT, "create__fpcvirtualclassmethod__", paramTypes).fpcDeepCopy(method);
    return method.invoke();
  }

  public static String getDefaultTransformAlgorithmURI(Class VMT)
  {
    Object result = null;
    // These static methods without the suffix delegate to TElXMLTransform, which dispatches on
    // VMT.
    result = TElXMLTransform.getDefaultTransformAlgorithmURI(VMT);
    return (String) result;
  }

  public static boolean isTransformAlgorithmSupported(Class VMT, String algorithmURI)
  {
    Object result = null;
    result = TElXMLTransform.isTransformAlgorithmSupported(VMT, algorithmURI);
    return (boolean) result;
  }

  public static void fpc_init_typed_consts_helper()
  {
  }

  private static final class __fpc_virtualclassmethod_pv_t129 extends FpcBaseProcVarType {
    public __fpc_virtualclassmethod_pv_t129(Object target, String methodName, Class[] paramTypes)
    {
      super(target, methodName, paramTypes);
    }

    public __fpc_virtualclassmethod_pv_t129(TMethod method)
    {
      super(method);
    }

    public __fpc_virtualclassmethod_pv_t129()
    {
    }

    public final TElXMLBase64Transform invoke()
    {
      return (TElXMLBase64Transform) invokeObjectFunc(new Object[0]);
    }
  }

}
