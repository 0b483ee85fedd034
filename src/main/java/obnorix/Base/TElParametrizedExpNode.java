/*
 * Expression tree node that carries a name, optionally qualified by an object name, and an ordered
 * list of child nodes used as parameters. The four-argument constructor splits a dotted name at
 * its last dot. addParameter appends children, and getParameters evaluates each child in order and
 * returns the values. Destroy frees the children along with the list.
 */
package obnorix.Base;

import org.freepascal.rtl.system;

public class TElParametrizedExpNode extends TElCustomExpNode 
{
  protected String FObjectName;
  protected String FName;
  /**
   * Owns its TElCustomExpNode items, since Destroy frees each one.
   */
  protected ArrayList FParameters;
  
  protected final void addParameter(TElCustomExpNode Parameter) 
  {
    FParameters.add_2(Parameter);
  }
  
  /**
   * Returns one slot per parameter in insertion order, each filled by that child's getValue();
   * with no parameters the array is empty.
   */
  protected final Object[] getParameters() 
  {
    Object[] result;
    int i;
    Object[] newValue;
    result = new Object[0];
    i = 0;
    newValue = new Object[FParameters.getCount()];
    result = (Object[])system.fpc_setlength_dynarr_generic(result, newValue, false, true);
    for (int stop = FParameters.getCount() - 1, i_ = i; i_ <= stop; i_++) 
    {
      i = i_;
      result[i] = ((TElCustomExpNode)(FParameters.getItem(i))).getValue();
    }
    return result;
  }
  
  public TElParametrizedExpNode(TElCustomExpressionEvaluator Owner, int NodeType, int NLine, String AName) 
  {
    super(Owner, NodeType, NLine);
    int i;
    FParameters = new ArrayList();
    // The name is split at the last dot only, so any earlier dots stay in the object name.
    i = SBStrUtils.stringLastIndexOf(AName, '.');
    if (i >= 1) 
    {
      FObjectName = SBStrUtils.stringSubstring(AName, 1, i - 1);
      FName = SBStrUtils.stringSubstring(AName, i + 1, ((AName == null) ? 0 : AName.length()) - i + 1);
    }
    else 
    {
      FObjectName = SBStrUtils.EmptyString;
      // Without a dot, the whole AName becomes the name and the object name is empty.
      FName = AName;
    }
  }
  
  public void Destroy() 
  {
    int i;
    // Frees every child node before the list itself, then the base part.
    for (int stop = FParameters.getCount() - 1, i_ = 0; i_ <= stop; i_++) 
    {
      i = i_;
      ((TElCustomExpNode)(FParameters.getItem(i))).Free();
    }
    Object[] listHolder = new Object[]{FParameters};
    SBUtils.freeAndNil(listHolder);
    FParameters = (ArrayList)listHolder[0];
    super.Destroy();
  }
  
  public String getObjectName()
  {
    //ASCII string
    String res;
    res = "";
    res = FObjectName;
    return res;
  }
  
  public String getName()
  {
    //ASCII string
    String res;
    res = "";
    res = FName;
    return res;
  }
  
  /**
   * Does not create FParameters or set the names; only the four-argument constructor does.
   */
  public TElParametrizedExpNode(TElCustomExpressionEvaluator Owner, int NodeType, int NLine) 
  {
    super(Owner, NodeType, NLine);
  }
  
  public TElParametrizedExpNode() 
  {
  }
  
  
  static
  {
    fpc_init_typed_consts_helper();
  }
  
   public static void fpc_init_typed_consts_helper() 
  {
  }
  
  
}
