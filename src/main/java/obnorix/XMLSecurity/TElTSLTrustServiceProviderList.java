/*
 * Keeps an ordered, owning list of trust service provider nodes and maps it to XML as a sequence
 * of TrustServiceProvider child elements. Providers live in FProviders, and the list frees each
 * one when it is deleted, when clear or assign empties the list, and when the list is destroyed.
 * Providers handed to add or insert therefore pass into the list's ownership. loadFromXML appends
 * one provider per direct child element with the matching local name, and saveToXML writes the
 * providers in order after stamping the list's version on each. The indexed getter and delete
 * check bounds and raise EElTSLError 741379.
 */
package obnorix.XMLSecurity;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.system;

import obnorix.Base.ArrayList;
import obnorix.Base.SBUtils;
import obnorix.XML.TElXMLCustomFormatter;
import obnorix.XML.TElXMLDOMDocument;
import obnorix.XML.TElXMLDOMElement;
import obnorix.XML.TElXMLDOMNode;

public class TElTSLTrustServiceProviderList extends TElTSLNode {
    
static {
    fpc_init_typed_consts_helper();
}
/**
 * Each item is a TElTSLTSPType that this list owns and frees.
 */
protected ArrayList FProviders = new ArrayList ();
protected final void clearProviders() {
        int i = 0;
        // Each provider is freed and its slot set to null before the container is emptied, so
        // FProviders never holds a freed object; on an empty list the loop runs zero times.
        for (i = 0; i <= (getCount() - 1); i++) {
            ((TElTSLTSPType)FProviders.getItem(i)).Free();
            FProviders.setItem(i, null);
        }
        FProviders.clear();
    }
    public final int getCount() {
        int result = 0;
        result = FProviders.getCount();
        return result;

    }
/**
 * Valid indexes run from 0 to getCount()-1. For example, with 3 providers, index 3 fails the
 * second test and raises error 741379 with the index put into the message.
 */
protected final TElTSLTSPType getTrustServiceProvider(int Index) {
        TElTSLTSPType result = null;
        if (Index < 0 || getCount() <= Index) {
            throw new EElTSLError(741379, "Index out of bounds (%d).", Index);
        }
        result = (TElTSLTSPType)FProviders.getItem(Index);
        return result;
    }
public TElTSLTrustServiceProviderList() {
    this("TrustServiceProviderList");
}
public TElTSLTrustServiceProviderList(String aXMLName) {
    super(aXMLName);
}
    @Override
    public void Destroy() {
        // The providers are freed first, while FProviders still exists to enumerate them, and only
        // then is the container itself released.
        clearProviders();
        Object[] ref = new Object[1];
        try {
            ref[0] = FProviders;
            SBUtils.freeAndNil(ref);
            FProviders = (ArrayList)ref[0];
        } finally {
        }
        super.Destroy();
    }
    @Override
    public void assign(TElTSLNode Source) {
        int i = 0;
        TElTSLTSPType TSP = null;
        // The type check comes before clearProviders, so a rejected source (error 741381) leaves
        // the current providers in place.
        if (!(Source instanceof TElTSLTrustServiceProviderList)) {
            throw new EElTSLError(741381, "Invalid type cast");
        }
        super.assign(Source);
        clearProviders();
        for (i = 0; i <= (((TElTSLTrustServiceProviderList)Source).getCount() - 1); i++) {
            // Each source provider is copied into a newly created provider, so the two lists never
            // share provider objects.
            TSP = new TElTSLTSPType();
            TSP.assign(((TElTSLTrustServiceProviderList)Source).getTrustServiceProviders(i));
            FProviders.add_2(TSP);
        }
    }
    @Override
    public void clear() {
        super.clear();
        clearProviders();
    }
    @Override
    public boolean isEmpty() {
        boolean result = false;
        result = FProviders.getCount() == 0;
        return result;
    }
    public final int add() {
        int result = 0;
        // The index returned by add_2 is passed back, so a caller can find the new empty provider
        // through getTrustServiceProviders.
        result = FProviders.add_2(new TElTSLTSPType());
        return result;
    }
    public final int add(TElTSLTSPType Value) {
        int result = 0;
        if (Value != null) {
            // The element name is overwritten whatever it was, so the provider is saved under the
            // name that loadFromXML recognises; a null value adds nothing and returns -1.
            Value.FXMLName = "TrustServiceProvider";
            result = FProviders.add_2(Value);
        }else {
            result = -1;
        }
        return result;

    }
    public final void insert(int Index, TElTSLTSPType Value) {
        // Unlike add(Value), this neither checks the index nor resets the provider's element name,
        // and it accepts null.
        FProviders.insert(Index, Value);
    }
    public final void delete(int Index) {
        if (Index < 0 || getCount() <= Index) {
            throw new EElTSLError(741379, "Index out of bounds (%d).", Index);
        }
        ((TElTSLTSPType)FProviders.getItem(Index)).Free();
        FProviders.removeAt(Index);
    }
    @Override
    public void loadFromXML(TElXMLDOMElement aNode, short version) {
        TElTSLTSPType Provider = null;
        TElXMLDOMNode curNode = null;
        super.loadFromXML(aNode, version);
        // Existing providers are kept and loaded ones are appended after them, so a caller who
        // wants a replacement calls clear first. Node type 1 is the DOM element type, and only the
        // local name is compared, not the namespace.
        curNode = aNode.getFirstChild();
        while (curNode != null) {
            if ((curNode.getNodeType() == 1) && (system.fpc_unicodestr_compare_equal(curNode.getLocalName(), "TrustServiceProvider") == 0)) {
                Provider = new TElTSLTSPType();
                // A provider joins the list only after it loads successfully; on failure it is
                // freed and the error is rethrown, while providers loaded earlier stay in the
                // list.
                try {
                    Provider.loadFromXML((TElXMLDOMElement)curNode, version);
                    FProviders.add_2(Provider);
                }catch (Throwable e) {
                    Object[] ref = new Object[1];
                    try {
                        ref[0] = Provider;
                        SBUtils.freeAndNil(ref);
                        Provider = (TElTSLTSPType)ref[0];
                    } finally {
                    }
                    throw e;
                }
            }
            curNode = curNode.getNextSibling();
        }
    }
    @Override
    public TElXMLDOMElement saveToXML(TElXMLDOMDocument ADocument, TElXMLCustomFormatter Formatter) {
        TElXMLDOMElement result = null;
        int i = 0;
        TElTSLNode node = null;
        result = super.saveToXML(ADocument, Formatter);
        for (i = 0; i <= (FProviders.getCount() - 1); i++) {
            node = ((TElTSLTSPType)FProviders.getItem(i));
            // Each provider is given the list's version before the formatter appends it, so all
            // providers are written for the same version.
            node.FTSLVersion = FTSLVersion;
            TElXMLCustomFormatter.appendElement(TElXMLCustomFormatter.class, Formatter, result, node, ADocument);
        }
        return result;

    }
/**
 * This is the public, bounds-checked way to read a provider by index.
 */
public final TElTSLTSPType getTrustServiceProviders(int Index) {
        TElTSLTSPType result = null;
        result = getTrustServiceProvider(Index);
        return result;
    }
    /**
     * ACls is not used; the result is always a TElTSLTrustServiceProviderList with the given
     * element name.
     */
    public static TElTSLTrustServiceProviderList create__fpcvirtualclassmethod__(Class ACls, String AXMLName) {
        TElTSLTrustServiceProviderList result = null;
        result = new TElTSLTrustServiceProviderList(AXMLName);
        return result;
    }
    // dispatches to create__fpcvirtualclassmethod__ of the given class
    public static TElTSLTrustServiceProviderList create(Class ACls, String AXMLName) {
        final VirtualClassMethodProc proc = new VirtualClassMethodProc();
        TElTSLTrustServiceProviderList result = null;
        Class[]argclss = new Class[2];
        try {
            argclss[0] = Class.class;
            argclss[1] = String.class;
            new VirtualClassMethodProc(ACls, "create__fpcvirtualclassmethod__", argclss).fpcDeepCopy(proc);
            // proc takes over the binding to ACls's create__fpcvirtualclassmethod__ through
            // fpcDeepCopy before it is invoked with the element name.
            result = proc.invoke(AXMLName);
        } finally {
        }
        return result;

    }
    private static final class VirtualClassMethodProc extends FpcBaseProcVarType  {
        public VirtualClassMethodProc(Object target, String methodName, Class[] argclss) {
            super(target, methodName, argclss);
        }
        public VirtualClassMethodProc(TMethod tm) {
            super(tm);
        }
        public VirtualClassMethodProc() {}
        public final TElTSLTrustServiceProviderList invoke(String AXMLName) {
            TElTSLTrustServiceProviderList result = null;
            Object[]args = new Object[1];
            try {
                args[0] = AXMLName;
                // The cast throws ClassCastException if the reflected method returns another type.
                result = (TElTSLTrustServiceProviderList)invokeObjectFunc(args);
            } finally {
            }
            return result;
        }
    }
    public
    static void fpc_init_typed_consts_helper() {
    }
}
