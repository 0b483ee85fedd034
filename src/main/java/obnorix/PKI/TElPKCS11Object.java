/*
 * Wraps one object handle on a PKCS #11 token, reached through a module, session and slot, and
 * reads or writes its attributes through TElPKCS11Utils and SBPKCS11Base calls. Token, private,
 * modifiable, label and size are queried live from the token until readProperties snapshots them;
 * after that the getters return the cached copies. clone builds a serialized attribute template,
 * asks the library to copy the object, and wraps the new handle through the reflective create
 * factory, which picks the concrete class from getClassType. Attribute calls need a module, a
 * session and a nonzero handle, which is what load checks.
 */
package obnorix.PKI;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.TObject;
import org.freepascal.rtl.system;

import obnorix.Base.JNI;
import obnorix.Base.SBBaseClasses;
import obnorix.Base.SBStrUtils;
import obnorix.Base.SBUtils;
import obnorix.Base.TElCustomCryptoProvider;

public class TElPKCS11Object extends TObject
{
   protected TElPKCS11Module FModule;
   protected TElPKCS11SessionInfo FSession;
   protected TElPKCS11SlotInfo FSlotInfo;
   /**
    * Token-side object handle; zero means no token object is bound, which load rejects.
    */
   protected long FHandle;
   protected TSBPKCS11ObjectType FObjectType;
   protected long FObjectClass;
   protected boolean FCompatibleMode;
   protected TElCustomCryptoProvider FCryptoProvider;
   protected boolean FPropToken;
   protected boolean FPropPrivate;
   protected boolean FPropModifiable;
   protected String FPropLabel;
   /**
    * Holds -1 when readProperties could not get the size.
    */
   protected int FPropSize;
   /**
    * When true, the property getters return the FProp fields filled by readProperties instead of
    * querying the token.
    */
   protected boolean FUseCachedProperties;
   /**
    * Run by both constructors: type becomes unknown, class becomes the all-ones 32-bit value, and
    * caching is off so getters query the token.
    */
   protected void init()
   {
      FObjectType = TSBPKCS11ObjectType.otUnknown;
      FObjectClass = 0xFFFFFFFFL;
      FUseCachedProperties = false;
   }
   /**
    * Precondition check: throws if module, session or slot is missing or the handle is zero, so an
    * object built with the no-argument constructor fails here.
    */
   protected void load()
   {
      if (FModule == null || FSession == null || FSlotInfo == null)
         throw  new EElPKCS11ModuleError(88104, "Object does not belong to any PKCS #11 session");
      if (FHandle == 0)
         throw  new EElPKCS11ModuleError(88119, "Object does not belong to any PKCS #11 session");
   }
   /**
    * Copies this token object with the given flags plus any extra attributes and returns a new
    * wrapper for the copy's handle.
    */
   protected final TElPKCS11Object clone(boolean token, boolean _private, boolean modifiable, TElPKCS11AttributeList attributeList)
   {
      byte [] template_ = new byte[0];
      TElPKCS11AttributeList localAttributeList;
      long c = 0;
      long hNewObject;
      hNewObject = 0;
      long objectCount = 0;
      int templateSize = 0;
      // localList records whether the list was created here, which decides in the finally block
      // whether it is freed.
      boolean localList = false; 
      localList = true;
      if (attributeList != null)
      {
         localList = false;
         // A caller-supplied list is used in place, so it keeps the three entries added below and
         // is not freed here.
         localAttributeList = attributeList;
      }
      else
         localAttributeList = new TElPKCS11AttributeList(FModule.getPlatformAlignment(), FModule.getPlatformPointerSize(), FModule.getPlatformLongIntSize());
      try
      {
         // Same attribute ids that getToken, getPrivate and getModifiable read, so the copy gets
         // the requested flags on top of any entries already in the list.
         localAttributeList.add(1, token);
         localAttributeList.add(2, _private);
         localAttributeList.add(368, modifiable);
         templateSize = 0;
         // serializing to a null pointer only computes the required template size
         {
            int [] refArg0 = new int [] { templateSize };
            localAttributeList.serialize(JNI.Pointer.getNull(), refArg0);
            templateSize = refArg0[0];
         }
         // Allocates exactly the size reported by the sizing pass; the second serialize writes
         // into memory wrapped from this array.
         template_ = (byte[])system.fpc_setlength_dynarr_generic(template_, new byte[templateSize], false, true);
         JNI.Pointer templatePtr = JNI.Pointer.getInstance(SBUtils.byteArrayToJByteArray(template_));
         {
            int [] refArg0 = new int [] { templateSize };
            localAttributeList.serialize(templatePtr, refArg0);
            templateSize = refArg0[0];
         }
         // The entry count passed with the template includes the three flags added above.
         objectCount = localAttributeList.getCount();
         try
         {
            {
               long [] refArg0 = new long [] { hNewObject };
               // The library call returns a status code and hands back the new handle through the
               // one-element array.
               c = SBPKCS11Base.c_CopyObject(FModule.getHLib(), FSession.getHandle(), FHandle, templatePtr, objectCount, refArg0);
               hNewObject = refArg0[0];
            }
            // Turns a failing status into an exception before the new handle is used; the finally
            // blocks still release the template and any local list.
            SBPKCS11Base.pkcs11CheckError(FModule.getHLib(), 21, c);
         }
         finally
         {
            if (!templatePtr.isNull())
               templatePtr.free();
         }
      }
      finally
      {
         if (localList)
         {
            {
               Object [] refArg0 = new Object [] { localAttributeList };
               SBUtils.freeAndNil(refArg0);
               localAttributeList = (TElPKCS11AttributeList)refArg0[0];
            }
         }
      }
      // The copy shares module, session, slot, mode and provider with this object; a subclass
      // whose getClassType returns its own class gets an instance of that subclass.
      return create(getClassType(), FModule, FSession, FSlotInfo, hNewObject, FCompatibleMode, FCryptoProvider);
   }
   /**
    * Falls back to the shared PKCS #11 provider when none was assigned.
    */
   protected final TElCustomCryptoProvider getSuitableCryptoProvider()
   {
      TElCustomCryptoProvider result;
      if (FCryptoProvider == null)
            result = SBCryptoProvPKCS11.pkcs11CryptoProvider();
         else
            result = FCryptoProvider;
      return result;
   }
   /**
    * Subclasses override this so that clone produces objects of their own type.
    */
   protected Class getClassType()
   {
      Class result = null;
      result = TElPKCS11Object.class;
      return result;
   }
   public final boolean getToken()
   {
      boolean result;
      // Reads the attribute from the token, using false as the default.
      if (!FUseCachedProperties)
         result = TElPKCS11Utils.getBooleanAttribute(TElPKCS11Utils.class, FModule, FSession.getHandle(), FHandle, 1, false);
      else
         result = FPropToken;
      return result;
   }
   public final boolean getPrivate()
   {
      boolean result;
      if (!FUseCachedProperties)
         result = TElPKCS11Utils.getBooleanAttribute(TElPKCS11Utils.class, FModule, FSession.getHandle(), FHandle, 2, false);
      else
         result = FPropPrivate;
      return result;
   }
   public final boolean getModifiable()
   {
      boolean result;
      if (!FUseCachedProperties)
         result = TElPKCS11Utils.getBooleanAttribute(TElPKCS11Utils.class, FModule, FSession.getHandle(), FHandle, 368, false);
      else
         result = FPropModifiable;
      return result;
   }
   public final String getObjectLabel()
   {
      String result;
      // The label bytes are decoded as UTF-8, with an empty array as the default.
      if (!FUseCachedProperties)
         result = SBStrUtils.utf8ToStr(TElPKCS11Utils.getBufferTypeAttribute(TElPKCS11Utils.class, FModule, FSession.getHandle(), FHandle, 3, SBUtils.emptyArray()));
      else
         result = FPropLabel;
      return result;
   }
   /**
    * Returns the object size from the token or from the cache, or -1 when the query fails.
    */
   public final int getObjectSize()
   {
      int result;
      long cnt = 0;
      long r = 0;
      try
      {
         if (!FUseCachedProperties)
         {
            r = 0;
            {
               long [] refArg0 = new long [] { r };
               cnt = SBPKCS11Base.c_GetObjectSize(FModule.getHLib(), FSession.getHandle(), FHandle, refArg0);
               r = refArg0[0];
            }
            // Status zero means success: status 0 with r = 512 gives 512, and any other status
            // gives -1.
            if ((int)cnt == 0)
               result = (int)r;
            else
               result = -1;
         }
         else
            result = FPropSize;
      }
      catch(java.lang.Exception e)
      {
         // The default handler decides whether to rethrow; otherwise -1 is returned, so callers
         // should test for a negative value.
         if (SBBaseClasses.defaultExceptionHandler(e)) throw e;
         result = -1;
      }
      return result;
   }
   public final void setObjectLabel(String Value)
   {
      // Writes straight to the token as UTF-8; FPropLabel is not updated, so with caching on,
      // getObjectLabel returns the old label until readProperties runs again.
      TElPKCS11Utils.setBufferTypeAttribute(TElPKCS11Utils.class, FModule, FSession.getHandle(), FHandle, 3, SBStrUtils.strToUTF8(Value));
   }
   /**
    * FModule is left unassigned, so this object cannot reach the token until its fields are set.
    */
   public TElPKCS11Object()
   {
      super();
      FSession = null;
      FSlotInfo = null;
      FHandle = 0;
      FCryptoProvider = null;
      init();
   }
   public TElPKCS11Object(TElPKCS11Module module, TElPKCS11SessionInfo session, TElPKCS11SlotInfo slotInfo, long handle, boolean compatibleMode, TElCustomCryptoProvider cryptoProvider)
   {
      super();
      FModule = module;
      FSession = session;
      FSlotInfo = slotInfo;
      FHandle = handle;
      FCompatibleMode = compatibleMode;
      FCryptoProvider = cryptoProvider;
      init();
   }
   /**
    * Only drops the references; the module, session, slot and provider are not freed here.
    */
   @Override
   public void Destroy()
   {
      FModule = null;
      FSession = null;
      FSlotInfo = null;
      FCryptoProvider = null;
      super.Destroy();
   }
   /**
    * The Java type of value selects which utility call encodes the attribute.
    */
   public final void setAttribute(long attribute, byte [] value)
   {
      TElPKCS11Utils.setObjectAttribute(TElPKCS11Utils.class, FModule, FSession.getHandle(), FHandle, attribute, value);
   }
   public final void setAttribute(long attribute, long value)
   {
      TElPKCS11Utils.setULongAttribute(TElPKCS11Utils.class, FModule, FSession.getHandle(), FHandle, attribute, value);
   }
   public final void setAttribute(long attribute, boolean value)
   {
      TElPKCS11Utils.setBooleanAttribute(TElPKCS11Utils.class, FModule, FSession.getHandle(), FHandle, attribute, value);
   }
   public final void setAttributes(TElPKCS11AttributeList attributeList)
   {
   }
   /**
    * Returns the raw attribute bytes as read from the token.
    */
   public final byte [] getAttribute(long attribute)
   {
      byte [] result;
      result = TElPKCS11Utils.getObjectAttribute(TElPKCS11Utils.class, FModule, FSession.getHandle(), FHandle, attribute);
      return result;
   }
   /**
    * Takes a snapshot of the live properties; after this call the getters stop contacting the
    * token.
    */
   public void readProperties()
   {
      FUseCachedProperties = true;
      FPropToken = TElPKCS11Utils.getBooleanAttribute(TElPKCS11Utils.class, FModule, FSession.getHandle(), FHandle, 1, false);
      FPropPrivate = TElPKCS11Utils.getBooleanAttribute(TElPKCS11Utils.class, FModule, FSession.getHandle(), FHandle, 2, false);
      FPropModifiable = TElPKCS11Utils.getBooleanAttribute(TElPKCS11Utils.class, FModule, FSession.getHandle(), FHandle, 368, false);
      FPropLabel = SBStrUtils.utf8ToStr(TElPKCS11Utils.getBufferTypeAttribute(TElPKCS11Utils.class, FModule, FSession.getHandle(), FHandle, 3, SBUtils.emptyArray()));
      try
      {
         long r = 0;
         long cnt = 0;
         {
            long [] refArg0 = new long [] { r };
            cnt = SBPKCS11Base.c_GetObjectSize(FModule.getHLib(), FSession.getHandle(), FHandle, refArg0);
            r = refArg0[0];
         }
         // Same success rule as getObjectSize: a nonzero status caches -1.
         if ((int)cnt == 0)
            FPropSize = (int)r;
         else
            FPropSize = -1;
      }
      catch(java.lang.Exception e)
      {
         if (SBBaseClasses.defaultExceptionHandler(e)) throw e;
         FPropSize = -1;
      }
   }
   public TSBPKCS11ObjectType getObjectType()
   {
      TSBPKCS11ObjectType result = TSBPKCS11ObjectType.otUnknown;
      result = FObjectType;
      return result;
   }
   public long getHandle()
   {
      long result = 0;
      result = FHandle;
      return result;
   }
   public TElPKCS11SessionInfo getSession()
   {
      TElPKCS11SessionInfo result = null;
      result = FSession;
      return result;
   }
   public TElCustomCryptoProvider getCryptoProvider()
   {
      TElCustomCryptoProvider result = null;
      result = FCryptoProvider;
      return result;
   }
   public void setCryptoProvider(TElCustomCryptoProvider value)
   {
      FCryptoProvider = value;
   }
   /**
    * Factory that create looks up by name on the given class, so a subclass declaring a static
    * method with this name and parameters gets its own type from create.
    */
   public static TElPKCS11Object create__fpcvirtualclassmethod__(Class cls)
   {
      return new TElPKCS11Object();
   }
   /**
    * Calls the named factory through the method wrapper, so the concrete class is decided by cls
    * at run time.
    */
   public static TElPKCS11Object create(Class cls)
   {
      ClassMethodProcVar0 procVar = new ClassMethodProcVar0();
      // resolves the class method of the given (sub)class by name
      new ClassMethodProcVar0(cls, "create__fpcvirtualclassmethod__", new Class[] {Class.class}).fpcDeepCopy(procVar);
      return procVar.invoke();
   }
   public static TElPKCS11Object create__fpcvirtualclassmethod__(Class cls, TElPKCS11Module module, TElPKCS11SessionInfo session, TElPKCS11SlotInfo slotInfo, long handle, boolean compatibleMode, TElCustomCryptoProvider cryptoProvider)
   {
      return new TElPKCS11Object(module, session, slotInfo, handle, compatibleMode, cryptoProvider);
   }
   /**
    * Same dispatch as the no-argument create; clone relies on this overload.
    */
   public static TElPKCS11Object create(Class cls, TElPKCS11Module module, TElPKCS11SessionInfo session, TElPKCS11SlotInfo slotInfo, long handle, boolean compatibleMode, TElCustomCryptoProvider cryptoProvider)
   {
      ClassMethodProcVar6 procVar = new ClassMethodProcVar6();
      // resolves the class method of the given (sub)class by name
      new ClassMethodProcVar6(cls, "create__fpcvirtualclassmethod__", new Class[] {Class.class, TElPKCS11Module.class, TElPKCS11SessionInfo.class, TElPKCS11SlotInfo.class, long.class, boolean.class, TElCustomCryptoProvider.class}).fpcDeepCopy(procVar);
      return procVar.invoke(module, session, slotInfo, handle, compatibleMode, cryptoProvider);
   }
   public static void fpc_init_typed_consts_helper()
   {
   }
   static
   {
      fpc_init_typed_consts_helper();
   }

   /**
    * Method wrapper whose invoke casts the reflective result to TElPKCS11Object.
    */
   private static final class ClassMethodProcVar0 extends FpcBaseProcVarType
   {
      public ClassMethodProcVar0(Object target, String methodName, Class[] paramTypes)
      {
         super(target, methodName, paramTypes);
      }
      public ClassMethodProcVar0(TMethod method)
      {
         super(method);
      }
      public ClassMethodProcVar0()
      {
      }
      public final TElPKCS11Object invoke()
      {
         return (TElPKCS11Object)invokeObjectFunc(new Object[0]);
      }
   }

   private static final class ClassMethodProcVar6 extends FpcBaseProcVarType
   {
      public ClassMethodProcVar6(Object target, String methodName, Class[] paramTypes)
      {
         super(target, methodName, paramTypes);
      }
      public ClassMethodProcVar6(TMethod method)
      {
         super(method);
      }
      public ClassMethodProcVar6()
      {
      }
      /**
       * Boxes the arguments in the same order as the parameter types given in create, after the
       * Class parameter.
       */
      public final TElPKCS11Object invoke(TElPKCS11Module module, TElPKCS11SessionInfo session, TElPKCS11SlotInfo slotInfo, long handle, boolean compatibleMode, TElCustomCryptoProvider cryptoProvider)
      {
         Object [] args = new Object[6];
         args[0] = module;
         args[1] = session;
         args[2] = slotInfo;
         args[3] = handle;
         args[4] = compatibleMode;
         args[5] = cryptoProvider;
         return (TElPKCS11Object)invokeObjectFunc(args);
      }
   }

}
