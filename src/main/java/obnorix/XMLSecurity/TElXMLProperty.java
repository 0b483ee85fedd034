/*
 * Describes one property entry: an Id, a Target, and a DOM element whose child nodes are the
 * property content. The FOwnPropertyNode flag decides whether Destroy frees the node or only drops
 * the reference. The flag starts false, so nodes that TElXMLProperties.loadFromXML assigns are
 * left alone.
 */
package obnorix.XMLSecurity;

import org.freepascal.rtl.TObject;

import obnorix.Base.SBUtils;
import obnorix.XML.SBXMLDefs;
import obnorix.XML.TElXMLDOMElement;

public class TElXMLProperty extends TObject
{
    protected String FID;
    protected String FTarget;
    protected TElXMLDOMElement FPropertyNode;
    /**
     * Set this to true only when the entry holds the sole owner of the node. Otherwise the node
     * would be freed while its document still uses it.
     */
    protected boolean FOwnPropertyNode;
    
    public TElXMLProperty()
    {
        super();
        FID = SBXMLDefs.EmptyXMLString;
        FTarget = SBXMLDefs.EmptyXMLString;
        FPropertyNode = null;
        FOwnPropertyNode = false;
    }
    
    public void Destroy()
    {
        // When this object does not own the node, Destroy only clears the reference and leaves the
        // element in its document.
        if (!FOwnPropertyNode)
            FPropertyNode = null;
        else
        {
            Object[] objRef = new Object[] { FPropertyNode };
            SBUtils.freeAndNil(objRef);
            FPropertyNode = (TElXMLDOMElement)(objRef[0]);
        }
        
        String[] strRef = new String[] { FID };
        SBUtils.releaseString(strRef);
        FID = strRef[0];
        
        strRef = new String[] { FTarget };
        SBUtils.releaseString(strRef);
        FTarget = strRef[0];
        
        super.Destroy();
    }
    
    public String getID(){return FID;}
    
    public void setID(String newValue){ FID = newValue; }
    public String getTarget(){return FTarget;}
    
    public void setTarget(String newValue){ FTarget = newValue; }
    public TElXMLDOMElement getPropertyNode(){return FPropertyNode;}
    
    public void setPropertyNode(TElXMLDOMElement newValue){ FPropertyNode = newValue; }
    public boolean getOwnPropertyNode(){return FOwnPropertyNode;}
    
    public void setOwnPropertyNode(boolean newValue){ FOwnPropertyNode = newValue; }
}
