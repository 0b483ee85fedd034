/*
 * Keeps a list of U2F devices and drives registration and authentication through them, turning
 * server requests into client data, device calls and responses. Devices enter the list through
 * enumerateDevices, which first closes and frees the current ones and then opens each enumerated
 * HID device, or through addDevice; close and Destroy close and free them. The string-request
 * entry points parse a JSON request, try every device against every U2F_V2 key or request, format
 * client data, call the device with a retry count and interval, and write a JSON response or a
 * JSON error carrying a numeric result code. The other overloads take an already parsed challenge
 * and use either a given device, the single listed device, or the first device that recognizes one
 * of the user's keys.
 */
package obnorix.PKI;

import org.freepascal.rtl.system;

import obnorix.Base.ArrayList;
import obnorix.Base.SBBaseClasses;
import obnorix.Base.SBDumper;
import obnorix.Base.SBUtils;
import obnorix.Base.TElDumper;
import obnorix.Base.TElSharedResource;
import obnorix.Base.TElStringList;
import obnorix.Base.TSBBaseObject;
import obnorix.Base.TSBDumperDetailLevel;

public class TElU2FClient extends TSBBaseObject {
   /**
    * Devices owned by the client: close closes and frees every entry, so devices appended through
    * addDevice are freed there too.
    */
   protected ArrayList FDeviceList;
   /**
    * Shared resource taken for reading in getU2FDevice; Destroy frees it after close has emptied
    * the list.
    */
   protected TElSharedResource FAccess;
   /**
    * Retry count passed to devices by the overloads with explicit data, and by the string-request
    * overloads when the request carries no positive timeout; the constructor sets 16.
    */
   protected int FRetryIterations;
   /**
    * Interval passed to every device call and used as the divisor that turns a request timeout
    * into a retry count; the constructor sets 1000.
    */
   protected int FRetryInterval;

   /**
    * Counts whatever is in the list now: zero before enumerateDevices or addDevice, and again
    * after close.
    */
   public final int getU2FDeviceCount() {
      int tmpResult = 0;
      tmpResult = FDeviceList.getCount();
      return tmpResult;
   }

   public final TElU2FDevice getU2FDevice(int Index) {
      TElU2FDevice tmpResult = null;
      // The read lock covers only the list lookup, and the finally block releases it even when
      // getItem throws.
      FAccess.waitToRead();
      try {
         tmpResult = (TElU2FDevice)FDeviceList.getItem(Index);
      }
      finally
      {
         FAccess.done();
      }
      return tmpResult;
   }

   protected final TElU2FDevice findDeviceByKey(byte[] KeyIdentifier, String ApplicationID) {
      TElU2FDevice tmpResult = null;
      TElU2FDevice Result = null;
      int I = 0;
      Result = null;
      {
         I = 0;
         int stop = FDeviceList.getCount() - 1;
         if (stop >= 0)
         do {
            if (((TElU2FDevice)FDeviceList.getItem(I)).recognizesKey(KeyIdentifier, ApplicationID)) {
               Result = (TElU2FDevice)FDeviceList.getItem(I);
               tmpResult = Result;
               return tmpResult;
            }
         }
         while (I++ != stop);
      }
      return tmpResult;
   }

   /**
    * Walks the keys in order and, for each one, asks the single-key search for a device, so key
    * order takes priority over device order. For example, if key 0 is unknown to every device and
    * key 1 is known to device 2, the result is device 2 with Key[0] set to key 1. Key[0] is
    * cleared first so the caller sees null whenever no device is found.
    */
   protected final TElU2FDevice findDeviceByKey(TElU2FUserKeys Keys, String ApplicationID, TElU2FUserKey[] Key) {
      TElU2FDevice tmpResult = null;
      TElU2FDevice Result = null;
      int I = 0;
      Result = null;
      Key[0] = null;
      {
         I = 0;
         int stop = Keys.getCount() - 1;
         if (stop >= 0)
         do {
            Result = findDeviceByKey(Keys.tElU2FUserKeys$Keys$public$getter$123(I).getKeyHandle(), ApplicationID);
            if (Result != null) {
               Key[0] = Keys.tElU2FUserKeys$Keys$public$getter$123(I);
               tmpResult = Result;
               return tmpResult;
            }
         }
         while (I++ != stop);
      }
      return tmpResult;
   }

   /**
    * A null device raises a protocol error instead of being passed on; otherwise the client's
    * retry count and interval go to the device unchanged.
    */
   protected final byte[] registerUser(TElU2FDevice Device, String ClientData, String ApplicationID) {
      byte[] tmpResult = new byte[0];
      if (Device != null) {
         tmpResult = Device.registerUser(ClientData, ApplicationID, FRetryIterations, FRetryInterval);
      }
      else {
         throw new EElU2FProtocolError(141831, "U2F device not specified");
      }
      return tmpResult;
   }

   protected final void registerUser(TElU2FDevice Device, String ClientChallenge, String ApplicationID, String[] ClientData, byte[][] RegisterData) {
      // Client data is built once and stored in ClientData[0] before the device call, so the
      // caller gets exactly the string the device was given.
      ClientData[0] = SBU2FCommon.u2FJSONFormatClientData("navigator.id.finishEnrollment", ClientChallenge, ApplicationID, "unused");
      RegisterData[0] = registerUser(Device, ClientData[0], ApplicationID);
   }

   protected final byte[] authenticateUser(String ClientData, String ApplicationID, TElU2FUserKeys UserKeys) {
      byte[] tmpResult = new byte[0];
      TElU2FDevice Device = null;
      TElU2FUserKey Key = null;
      TElU2FUserKey[] tmp1 = new TElU2FUserKey[1];
      tmp1[0] = Key;
      // The one-element array serves as an out parameter, carrying the matching key back from
      // findDeviceByKey.
      Device = findDeviceByKey(UserKeys, ApplicationID, tmp1);
      Key = tmp1[0];
      if (Device != null) {
         // Key is non-null here because findDeviceByKey sets Key[0] in the same step that it
         // returns a device.
         tmpResult = Device.authenticateUser(ClientData, ApplicationID, Key.getKeyHandle(), FRetryIterations, FRetryInterval);
      }
      else {
         throw new EElU2FProtocolError(141829, "No devices, registered on the server, have been found");
      }
      return tmpResult;
   }

   protected final void authenticateUser(String ClientChallenge, String ApplicationID, TElU2FUserKeys UserKeys, String[] ClientData, byte[][] AuthenticateData) {
      ClientData[0] = SBU2FCommon.u2FJSONFormatClientData("navigator.id.getAssertion", ClientChallenge, ApplicationID, "unused");
      AuthenticateData[0] = authenticateUser(ClientData[0], ApplicationID, UserKeys);
   }

   /**
    * Each device is closed and then freed. The list is cleared only after the loop, so it never
    * keeps references to freed devices, and enumerateDevices relies on this to start from an empty
    * list.
    */
   protected final void close() {
      int I = 0;
      TElU2FDevice Device = null;
      {
         I = 0;
         int stop = FDeviceList.getCount() - 1;
         if (stop >= 0)
         do {
            Device = (TElU2FDevice)FDeviceList.getItem(I);
            Device.close();
            Object[] tmp0 = new Object[1];
            tmp0[0] = Device;
            SBUtils.freeAndNil(tmp0);
            Device = (TElU2FDevice)tmp0[0];
         }
         while (I++ != stop);
      }
      FDeviceList.clear();
   }

   @Override
   public void Destroy() {
      // close has to run before the list is freed, because it walks the list to close and free
      // every device.
      close();
      Object[] tmp0 = new Object[1];
      tmp0[0] = FAccess;
      SBUtils.freeAndNil(tmp0);
      FAccess = (TElSharedResource)tmp0[0];
      Object[] tmp1 = new Object[1];
      tmp1[0] = FDeviceList;
      SBUtils.freeAndNil(tmp1);
      FDeviceList = (ArrayList)tmp1[0];
      super.Destroy();
   }

   public final void addDevice(TElU2FDevice Device) {
      // Appended after any enumerated devices, so searches reach it after those devices; it stays
      // in the list until close or the next enumerateDevices.
      FDeviceList.add_2(Device);
   }

   public final void enumerateDevices() {
      TElHIDDeviceInfoList DevList = null;
      int I = 0;
      TElHIDDeviceInfo DevInfo = null;
      TElU2FHIDDevice Device = null;
      // Closing first drops every earlier device, including ones added by addDevice, so afterwards
      // the list holds only devices from this enumeration.
      close();
      DevList = SBU2FHID.u2FHIDEnumerateDevices();
      {
         I = 0;
         int stop = DevList.getCount() - 1;
         if (stop >= 0)
         do {
            DevInfo = DevList.tElHIDDeviceInfoList$DeviceInfos$public$getter$85(I);
            Device = new TElU2FHIDDevice();
            try
            {
               // The device is added only after openHID returns, so the list holds only devices
               // that opened.
               Device.openHID(DevInfo.getDevicePath());
               FDeviceList.add_2(Device);
            }
            catch (Exception e) {
               // A device that fails to open is freed and skipped, and enumeration moves on to the
               // next entry. The error is only logged, at debug detail, and only when a dumper is
               // set and its level is not zero.
               Object[] tmp0 = new Object[1];
               tmp0[0] = Device;
               SBUtils.freeAndNil(tmp0);
               Device = (TElU2FHIDDevice)tmp0[0];
               if ((SBDumper.Dumper != null && SBDumper.Dumper.getLevel().fpcOrdinal() != 0)) {
                  TElDumper dumper = SBDumper.Dumper;
                  TSBDumperDetailLevel _arg2 = TSBDumperDetailLevel.ddlDebug;
                  String s = "";
                  String[] tmp1 = new String[1];
                  system.fpc_initialize_array_unicodestring(tmp1, 0);
                  tmp1[0] = s;
                  system.fpc_unicodestr_concat(tmp1, s, "U2FClient enumeration error: ");
                  s = tmp1[0];
                  system.fpc_unicodestr_concat(tmp1, s, e.getMessage());
                  s = tmp1[0];
                  dumper.writeString(_arg2, "PKI", "SBU2FClient", "TElU2FClient", "EnumerateDevices", s);
               }
            }
         }
         while (I++ != stop);
      }
      // The enumeration result is a temporary that is freed here once every entry has been tried.
      Object[] tmp1 = new Object[1];
      tmp1[0] = DevList;
      SBUtils.freeAndNil(tmp1);
      DevList = (TElHIDDeviceInfoList)tmp1[0];
   }

   /**
    * Registers on one device from a raw JSON challenge. The checks run in a fixed order: an empty
    * list raises "No U2F devices detected", a null Device with more than one listed device raises
    * "device not specified", and a null Device with exactly one listed device falls back to that
    * device. Only the U2F_V2 version is accepted.
    */
   public final void registerUser(TElU2FDevice Device, String ClientChallenge, String[] ClientData, byte[][] RegisterData) {
      String U2FVersion = "";
      String Challenge = "";
      String AppID = "";
      String[] tmp0 = new String[1];
      system.fpc_initialize_array_unicodestring(tmp0, 0);
      tmp0[0] = Challenge;
      String[] tmp1 = new String[1];
      system.fpc_initialize_array_unicodestring(tmp1, 0);
      tmp1[0] = AppID;
      String[] tmp2 = new String[1];
      system.fpc_initialize_array_unicodestring(tmp2, 0);
      tmp2[0] = U2FVersion;
      if (FDeviceList.getCount() != 0) {
         // Worked cases: with 2 devices and Device null, the else branch raises an error; with 1
         // device and Device null, item 0 is used; with a given Device, the count above 0 is
         // enough.
         if (Device != null || FDeviceList.getCount() <= 1) {
            if (Device == null) {
               Device = (TElU2FDevice)FDeviceList.getItem(0);
            }
            // The parser returns challenge, application ID and version through the three
            // one-element arrays, which are read back straight after the call.
            SBU2FCommon.u2FJSONParseRegistrationChallenge(ClientChallenge, tmp0, tmp1, tmp2);
            Challenge = tmp0[0];
            AppID = tmp1[0];
            U2FVersion = tmp2[0];
            if (system.fpc_unicodestr_compare_equal(U2FVersion, "U2F_V2") == 0) {
               String[] tmp3 = new String[1];
               system.fpc_initialize_array_unicodestring(tmp3, 0);
               // The caller's current values are copied in and then copied back, because the
               // nested overload overwrites both outputs.
               tmp3[0] = ClientData[0];
               byte[][] tmp4 = new byte[1][];
               system.fpc_initialize_array_dynarr(tmp4, 0);
               tmp4[0] = RegisterData[0];
               registerUser(Device, Challenge, AppID, tmp3, tmp4);
               ClientData[0] = tmp3[0];
               RegisterData[0] = tmp4[0];
            }
            else {
               throw new EElU2FError(141832, "Unsupported U2F protocol version: %s", U2FVersion);
            }
         }
         else {
            throw new EElU2FProtocolError(141831, "U2F device not specified");
         }
      }
      else {
         throw new EElU2FProtocolError(141830, "No U2F devices detected");
      }
   }

   /**
    * Answers a JSON register request with a JSON response and returns the same result code that
    * the response carries. A parse failure gives code 2, and an empty application ID for a key or
    * request also gives 2. Success gives 0, and the special device error gives 5. Any other
    * failure gives 1 with the last message. When nothing was attempted the code is 4.
    */
   public final int registerUser(String RegisterRequest, String[] RegisterResponse) {
      int tmpResult = 0;
      int ResultCode = 0;
      String AppID = "";
      String ErrorMsg = "";
      byte[] RegisterData = new byte[0];
      int I = 0;
      int K = 0;
      int J = 0;
      TElU2FDevice Device = null;
      TElU2FUserKey Key = null;
      int TimeoutOut = 0;
      // Starts at 1 and is replaced by the loader's return value; the parse-failure response below
      // does not use it and passes 2 directly instead.
      short ProtocolVersion = (short)1;
      int ClientTimeout = 0;
      TElU2FJSRegisterRequests Requests = new TElU2FJSRegisterRequests();
      TElU2FUserKeys UserKeys = new TElU2FUserKeys(null);
      TElStringList CompatList = new TElStringList();
      RegisterResponse[0] = "";
      try
      {
         try
         {
            String[] tmp0 = new String[1];
            system.fpc_initialize_array_unicodestring(tmp0, 0);
            tmp0[0] = AppID;
            int[] tmp1 = new int[1];
            tmp1[0] = TimeoutOut;
            int[] tmp2 = new int[1];
            tmp2[0] = ClientTimeout;
            // The loader fills the application ID, the register requests, the already registered
            // keys, a per-key list of compatible application IDs, the request timeout and the
            // client timeout.
            short tmp3 = SBU2FCommon.u2FJSONLoadU2FRegisterRequest(RegisterRequest, tmp0, Requests, UserKeys, CompatList, tmp1, tmp2);
            AppID = tmp0[0];
            TimeoutOut = tmp1[0];
            ClientTimeout = tmp2[0];
            ProtocolVersion = tmp3;
            ErrorMsg = "";
         }
         catch (Exception e) {
            // Exceptions that defaultExceptionHandler claims are rethrown; any other exception
            // becomes a code 2 response and an immediate return.
            if (!(SBBaseClasses.defaultExceptionHandler(e))) {
               ResultCode = 2;
               ErrorMsg = e.getMessage();
               RegisterResponse[0] = SBU2FCommon.u2FJSONSaveU2FRegisterResponseError(ResultCode, ErrorMsg, ClientTimeout, (short)2);
               tmpResult = ResultCode;
               return tmpResult;
            }
            else {
               throw e;
            }
         }
         try {
            {
               I = 0;
               // For each device the key loop first checks whether the device already holds any
               // registered key; only a device with none of them goes on to try the register
               // requests.
               int stop = FDeviceList.getCount() - 1;
               if (stop >= 0)
               do {
                  Device = (TElU2FDevice)FDeviceList.getItem(I);
                  boolean found = false;
                  {
                     K = 0;
                     int stop1 = UserKeys.getCount() - 1;
                     if (stop1 >= 0)
                     do {
                        Key = UserKeys.tElU2FUserKeys$Keys$public$getter$123(K);
                        // Keys of any other version are ignored both here and in the sign flow.
                        if (system.fpc_unicodestr_compare_equal(Key.getVersion(), "U2F_V2") == 0) {
                           boolean usable = false;
                           // A transports value of zero means no restriction, while a nonzero
                           // value requires bit 8 and a HID device. For example, 12 has bit 8 set
                           // and is usable on a HID device, whereas 4 is not usable on any device.
                           if (Key.getTransports() != 0) {
                              if (((Key.getTransports() & 8) == 8 && (Device instanceof TElU2FHIDDevice))) {
                                 usable = true;
                              }
                           }
                           else 
                           {
                              usable = true;
                           }
                           if (usable) {
                              String appID2 = "";
                              // The application ID comes from the compat list at the same index as
                              // the key, falls back to the request-wide ID when missing or empty,
                              // and ends the whole call with code 2 when both are empty, even if
                              // other devices are still left.
                              if (CompatList.getCount() > K) {
                                 appID2 = CompatList.getString(K);
                              }
                              if ((appID2 == null ? 0 : appID2.length()) == 0) {
                                 appID2 = AppID;
                              }
                              if ((appID2 == null ? 0 : appID2.length()) == 0) {
                                 ResultCode = 2;
                                 ErrorMsg = "";
                                 RegisterResponse[0] = SBU2FCommon.u2FJSONSaveU2FRegisterResponseError(ResultCode, ErrorMsg, ClientTimeout, ProtocolVersion);
                                 tmpResult = ResultCode;
                                 return tmpResult;
                              }
                              // The break leaves only the key loop; found then makes the code skip
                              // the register requests for this device and go on to the next
                              // device.
                              if (Device.recognizesKey(Key.getKeyHandle(), appID2)) {
                                 found = true;
                                 break;
                              }
                           }
                        }
                     }
                     while (K++ != stop1);
                  }
                  // Each U2F_V2 request is tried in order on this device, and the first success
                  // returns code 0 at once.
                  if (!found) {
                     {
                        J = 0;
                        int stop2 = Requests.getCount() - 1;
                        if (stop2 >= 0)
                        do {
                           if (system.fpc_unicodestr_compare_equal(Requests.tElU2FJSRegisterRequests$RegisterRequests$public$getter$196(J).getVersion(), "U2F_V2") == 0) {
                              String appID2 = Requests.tElU2FJSRegisterRequests$RegisterRequests$public$getter$196(J).getApplicationID();
                              if ((appID2 == null ? 0 : appID2.length()) == 0) {
                                 appID2 = AppID;
                              }
                              if ((appID2 == null ? 0 : appID2.length()) == 0) {
                                 ResultCode = 2;
                                 ErrorMsg = "";
                                 RegisterResponse[0] = SBU2FCommon.u2FJSONSaveU2FRegisterResponseError(ResultCode, ErrorMsg, ClientTimeout, ProtocolVersion);
                                 tmpResult = ResultCode;
                                 return tmpResult;
                              }
                              // The client data is built from this request's own challenge and the
                              // resolved application ID, and the same string is later placed into
                              // the response.
                              String ClientCDRaw = SBU2FCommon.u2FJSONFormatClientData("navigator.id.finishEnrollment", Requests.tElU2FJSRegisterRequests$RegisterRequests$public$getter$196(J).getChallenge(), appID2, "unused");
                              try
                              {
                                 int timeoutMSec = 0;
                                 // Example: a request timeout of 30 with the default interval of
                                 // 1000 gives 30 * 1000 / 1000 = 30 retries, whereas 0 or a
                                 // negative timeout uses the configured iteration count.
                                 if (TimeoutOut <= 0) {
                                    timeoutMSec = getRetryIterations();
                                 }
                                 else 
                                 {
                                    // request timeout is in seconds; turn it into a number of retries
                                    timeoutMSec = TimeoutOut * 1000 / getRetryInterval();
                                 }
                                 RegisterData = Device.registerUser(ClientCDRaw, appID2, timeoutMSec, getRetryInterval());
                                 ResultCode = 0;
                                 ErrorMsg = "";
                                 // The response carries the raw client data alongside the register
                                 // data from the device.
                                 RegisterResponse[0] = SBU2FCommon.u2FJSONSaveU2FRegisterResponse("U2F_V2", ClientCDRaw, RegisterData, ClientTimeout, ProtocolVersion);
                                 tmpResult = ResultCode;
                                 return tmpResult;
                              }
                              catch (Exception e) {
                                 // A protocol error with this supplementary code ends the whole
                                 // call with code 5. Any other error only records its message, and
                                 // the loops go on to the next request and device, so a later
                                 // success still returns 0.
                                 if (SBBaseClasses.defaultExceptionHandler(e)) {
                                    throw e;
                                 }
                                 else if (e instanceof EElU2FProtocolError) {
                                    if (((EElU2FProtocolError)e).getSupplErrorCode() == 27013) {
                                       ResultCode = 5;
                                       ErrorMsg = "";
                                       RegisterResponse[0] = SBU2FCommon.u2FJSONSaveU2FRegisterResponseError(ResultCode, ErrorMsg, ClientTimeout, ProtocolVersion);
                                       tmpResult = ResultCode;
                                       return tmpResult;
                                    }
                                    else 
                                    {
                                       ErrorMsg = e.getMessage();
                                    }
                                 }
                                 else 
                                 {
                                    ErrorMsg = e.getMessage();
                                 }
                              }
                           }
                        }
                        while (J++ != stop2);
                     }
                  }
               }
               while (I++ != stop);
            }
         }
         catch (Exception e) {
            // Catches exceptions raised outside the per-request try, for example from
            // recognizesKey, and answers with code 1 unless defaultExceptionHandler claims them.
            if (!(SBBaseClasses.defaultExceptionHandler(e))) {
               ResultCode = 1;
               ErrorMsg = e.getMessage();
               RegisterResponse[0] = SBU2FCommon.u2FJSONSaveU2FRegisterResponseError(ResultCode, ErrorMsg, ClientTimeout, ProtocolVersion);
               tmpResult = ResultCode;
               return tmpResult;
            }
            else {
               throw e;
            }
         }
         // Reached only when no attempt succeeded. A recorded message gives code 1. An empty one
         // gives code 4, which covers an empty device list, every device already holding a key,
         // and no U2F_V2 requests.
         if ((ErrorMsg == null ? 0 : ErrorMsg.length()) != 0) {
            ResultCode = 1;
            RegisterResponse[0] = SBU2FCommon.u2FJSONSaveU2FRegisterResponseError(ResultCode, ErrorMsg, ClientTimeout, ProtocolVersion);
         }
         else 
         {
            ResultCode = 4;
            ErrorMsg = "";
            RegisterResponse[0] = SBU2FCommon.u2FJSONSaveU2FRegisterResponseError(ResultCode, ErrorMsg, ClientTimeout, ProtocolVersion);
         }
      }
      finally
      {
         {
            // The finally block frees the three request helpers on every exit path, including the
            // early returns above.
            Object[] tmp7 = new Object[1];
            tmp7[0] = Requests;
            SBUtils.freeAndNil(tmp7);
            Requests = (TElU2FJSRegisterRequests)tmp7[0];
            Object[] tmp8 = new Object[1];
            tmp8[0] = UserKeys;
            SBUtils.freeAndNil(tmp8);
            UserKeys = (TElU2FUserKeys)tmp8[0];
            Object[] tmp9 = new Object[1];
            tmp9[0] = CompatList;
            SBUtils.freeAndNil(tmp9);
            CompatList = (TElStringList)tmp9[0];
         }
      }
      tmpResult = ResultCode;
      return tmpResult;
   }

   /**
    * Signs with explicit user keys from a raw JSON challenge, accepting only the U2F_V2 version.
    * Unlike the register overload it does not check the device count first, so an empty list shows
    * up as the "No devices" error raised by the nested authenticateUser.
    */
   public final void authenticateUser(String AuthenticateRequest, TElU2FUserKeys UserKeys, String[] AuthenticateResponse, byte[][] AuthenticateData) {
      String U2FVersion = "";
      String Challenge = "";
      String AppID = "";
      String[] tmp0 = new String[1];
      system.fpc_initialize_array_unicodestring(tmp0, 0);
      tmp0[0] = Challenge;
      String[] tmp1 = new String[1];
      system.fpc_initialize_array_unicodestring(tmp1, 0);
      tmp1[0] = AppID;
      String[] tmp2 = new String[1];
      system.fpc_initialize_array_unicodestring(tmp2, 0);
      tmp2[0] = U2FVersion;
      SBU2FCommon.u2FJSONParseAuthenticationChallenge(AuthenticateRequest, tmp0, tmp1, tmp2);
      Challenge = tmp0[0];
      AppID = tmp1[0];
      U2FVersion = tmp2[0];
      if (system.fpc_unicodestr_compare_equal(U2FVersion, "U2F_V2") == 0) {
         String[] tmp3 = new String[1];
         system.fpc_initialize_array_unicodestring(tmp3, 0);
         tmp3[0] = AuthenticateResponse[0];
         byte[][] tmp4 = new byte[1][];
         system.fpc_initialize_array_dynarr(tmp4, 0);
         tmp4[0] = AuthenticateData[0];
         // The nested overload formats the client data into AuthenticateResponse[0] and picks the
         // first device that recognizes one of the keys.
         authenticateUser(Challenge, AppID, UserKeys, tmp3, tmp4);
         AuthenticateResponse[0] = tmp3[0];
         AuthenticateData[0] = tmp4[0];
      }
      else {
         throw new EElU2FError(141832, "Unsupported U2F protocol version: %s", U2FVersion);
      }
   }

   /**
    * Answers a JSON sign request and returns the code placed in the response. The loader gives a
    * default challenge and application ID, the keys, per-key challenge and application ID lists,
    * the request timeout and TimeoutIn, which is echoed into every response. For each device and
    * each usable key that the device recognizes, it tries a signature; the first success returns
    * 0.
    */
   public final int authenticateUser(String AuthenticateRequest, String[] AuthenticateResponse) {
      int tmpResult = 0;
      int ResultCode = 0;
      String Challenge = "";
      byte[] AuthenticateData = new byte[0];
      String AppID = "";
      int I = 0;
      int K = 0;
      TElU2FDevice Device = null;
      TElU2FUserKey Key = null;
      String ErrorMsg = "";
      int TimeoutIn = 0;
      int TimeoutOut = 0;
      short ProtocolVersion = (short)1;
      TElU2FUserKeys UserKeys = new TElU2FUserKeys(null);
      TElStringList ChallengeList = new TElStringList();
      TElStringList AppIDList = new TElStringList();
      AuthenticateResponse[0] = "";
      try
      {
         try
         {
            String[] tmp0 = new String[1];
            system.fpc_initialize_array_unicodestring(tmp0, 0);
            tmp0[0] = Challenge;
            String[] tmp1 = new String[1];
            system.fpc_initialize_array_unicodestring(tmp1, 0);
            tmp1[0] = AppID;
            int[] tmp2 = new int[1];
            tmp2[0] = TimeoutOut;
            int[] tmp3 = new int[1];
            tmp3[0] = TimeoutIn;
            short tmp4 = SBU2FCommon.u2FJSONLoadU2FSignRequest(AuthenticateRequest, tmp0, tmp1, UserKeys, ChallengeList, AppIDList, tmp2, tmp3);
            Challenge = tmp0[0];
            AppID = tmp1[0];
            TimeoutOut = tmp2[0];
            TimeoutIn = tmp3[0];
            ProtocolVersion = tmp4;
            ErrorMsg = "";
         }
         catch (Exception e) {
            if (!(SBBaseClasses.defaultExceptionHandler(e))) {
               ResultCode = 2;
               ErrorMsg = e.getMessage();
               // The parsed protocol version is not available when loading fails, so the error
               // response passes 2 directly.
               AuthenticateResponse[0] = SBU2FCommon.u2FJSONSaveU2FSignResponseError(ResultCode, ErrorMsg, TimeoutIn, (short)2);
               tmpResult = ResultCode;
               return tmpResult;
            }
            else {
               throw e;
            }
         }
         try {
            {
               I = 0;
               int stop = FDeviceList.getCount() - 1;
               if (stop >= 0)
               do {
                  Device = (TElU2FDevice)FDeviceList.getItem(I);
                  {
                     K = 0;
                     int stop1 = UserKeys.getCount() - 1;
                     if (stop1 >= 0)
                     do {
                        Key = UserKeys.tElU2FUserKeys$Keys$public$getter$123(K);
                        if (system.fpc_unicodestr_compare_equal(Key.getVersion(), "U2F_V2") == 0) {
                           boolean usable = false;
                           if (Key.getTransports() != 0) {
                              if (((Key.getTransports() & 8) == 8 && (Device instanceof TElU2FHIDDevice))) {
                                 usable = true;
                              }
                           }
                           else 
                           {
                              usable = true;
                           }
                           if (usable) {
                              String appID2 = "";
                              if (AppIDList.getCount() > K) {
                                 appID2 = AppIDList.getString(K);
                              }
                              if ((appID2 == null ? 0 : appID2.length()) == 0) {
                                 appID2 = AppID;
                              }
                              if ((appID2 == null ? 0 : appID2.length()) == 0) {
                                 ResultCode = 2;
                                 ErrorMsg = "";
                                 AuthenticateResponse[0] = SBU2FCommon.u2FJSONSaveU2FSignResponseError(ResultCode, ErrorMsg, TimeoutIn, ProtocolVersion);
                                 tmpResult = ResultCode;
                                 return tmpResult;
                              }
                              // Unlike registration, a recognized key leads to signing here, and
                              // keys the device does not recognize are skipped.
                              if (Device.recognizesKey(Key.getKeyHandle(), appID2)) {
                                 String challenge2 = "";
                                 // The challenge is chosen per key with the same fallback as the
                                 // application ID: the list entry at index K, then the
                                 // request-wide challenge, and code 2 when both are empty.
                                 if (ChallengeList.getCount() > K) {
                                    challenge2 = ChallengeList.getString(K);
                                 }
                                 if ((challenge2 == null ? 0 : challenge2.length()) == 0) {
                                    challenge2 = Challenge;
                                 }
                                 if ((challenge2 == null ? 0 : challenge2.length()) == 0) {
                                    ResultCode = 2;
                                    ErrorMsg = "";
                                    AuthenticateResponse[0] = SBU2FCommon.u2FJSONSaveU2FSignResponseError(ResultCode, ErrorMsg, TimeoutIn, ProtocolVersion);
                                    tmpResult = ResultCode;
                                    return tmpResult;
                                 }
                                 String ClientCDRaw = SBU2FCommon.u2FJSONFormatClientData("navigator.id.getAssertion", challenge2, appID2, "unused");
                                 try
                                 {
                                    int timeoutMSec = 0;
                                    if (TimeoutOut <= 0) {
                                       timeoutMSec = getRetryIterations();
                                    }
                                    else 
                                    {
                                       // request timeout is in seconds; turn it into a number of retries
                                       timeoutMSec = TimeoutOut * 1000 / getRetryInterval();
                                    }
                                    // The key handle tells the device which credential to use and
                                    // is repeated in the success response next to the device
                                    // output and the client data.
                                    AuthenticateData = Device.authenticateUser(ClientCDRaw, appID2, Key.getKeyHandle(), timeoutMSec, getRetryInterval());
                                    ResultCode = 0;
                                    ErrorMsg = "";
                                    AuthenticateResponse[0] = SBU2FCommon.u2FJSONSaveU2FSignResponse(Key.getKeyHandle(), AuthenticateData, ClientCDRaw, TimeoutIn, ProtocolVersion);
                                    tmpResult = ResultCode;
                                    return tmpResult;
                                 }
                                 catch (Exception e) {
                                    // The error policy matches registration: the special
                                    // supplementary code ends the call with 5, and any other
                                    // failure records its message and moves on to the next key or
                                    // device.
                                    if (SBBaseClasses.defaultExceptionHandler(e)) {
                                       throw e;
                                    }
                                    else if (e instanceof EElU2FProtocolError) {
                                       if (((EElU2FProtocolError)e).getSupplErrorCode() == 27013) {
                                          ResultCode = 5;
                                          ErrorMsg = "";
                                          AuthenticateResponse[0] = SBU2FCommon.u2FJSONSaveU2FSignResponseError(ResultCode, ErrorMsg, TimeoutIn, ProtocolVersion);
                                          tmpResult = ResultCode;
                                          return tmpResult;
                                       }
                                       else 
                                       {
                                          ErrorMsg = e.getMessage();
                                       }
                                    }
                                    else 
                                    {
                                       ErrorMsg = e.getMessage();
                                    }
                                 }
                              }
                           }
                        }
                     }
                     while (K++ != stop1);
                  }
               }
               while (I++ != stop);
            }
         }
         catch (Exception e) {
            if (!(SBBaseClasses.defaultExceptionHandler(e))) {
               ResultCode = 1;
               ErrorMsg = e.getMessage();
               AuthenticateResponse[0] = SBU2FCommon.u2FJSONSaveU2FSignResponseError(ResultCode, ErrorMsg, TimeoutIn, ProtocolVersion);
               tmpResult = ResultCode;
               return tmpResult;
            }
            else {
               throw e;
            }
         }
         // Code 1 means at least one signature attempt failed; code 4 means no device recognized
         // any usable key, and that includes an empty device list.
         if ((ErrorMsg == null ? 0 : ErrorMsg.length()) != 0) {
            ResultCode = 1;
            AuthenticateResponse[0] = SBU2FCommon.u2FJSONSaveU2FSignResponseError(ResultCode, ErrorMsg, TimeoutIn, ProtocolVersion);
         }
         else 
         {
            ResultCode = 4;
            ErrorMsg = "";
            AuthenticateResponse[0] = SBU2FCommon.u2FJSONSaveU2FSignResponseError(ResultCode, ErrorMsg, TimeoutIn, ProtocolVersion);
         }
      }
      finally
      {
         {
            // Frees the parsed keys and both per-key lists on every exit path, including the early
            // returns.
            Object[] tmp7 = new Object[1];
            tmp7[0] = UserKeys;
            SBUtils.freeAndNil(tmp7);
            UserKeys = (TElU2FUserKeys)tmp7[0];
            Object[] tmp8 = new Object[1];
            tmp8[0] = ChallengeList;
            SBUtils.freeAndNil(tmp8);
            ChallengeList = (TElStringList)tmp8[0];
            Object[] tmp9 = new Object[1];
            tmp9[0] = AppIDList;
            SBUtils.freeAndNil(tmp9);
            AppIDList = (TElStringList)tmp9[0];
         }
      }
      tmpResult = ResultCode;
      return tmpResult;
   }

   public int getRetryIterations() {
      int tmpResult = 0;
      tmpResult = FRetryIterations;
      return tmpResult;
   }

   /**
    * The string-request overloads divide by this value, so the request timeout in seconds is
    * treated as a count of intervals of this many milliseconds.
    */
   public int getRetryInterval() {
      int tmpResult = 0;
      tmpResult = FRetryInterval;
      return tmpResult;
   }

   public static void fpc_init_typed_consts_helper() {
   }

   /**
    * With these defaults, a call with no request timeout gets 16 retries with an interval of 1000
    * between them.
    */
   public TElU2FClient() {
      super();
      FDeviceList = new ArrayList();
      FAccess = new TElSharedResource();
      FRetryIterations = 16;
      FRetryInterval = 1000;
   }

   static {
      fpc_init_typed_consts_helper();
   }
}
