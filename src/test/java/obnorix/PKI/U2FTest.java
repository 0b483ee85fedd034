package obnorix.PKI;

import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.Test;

import obnorix.Base.*;

/**
 * Job 44 with the stand-in authenticator on the HID bus of the JNI stand-in's Windows (the HID
 * layer of SBHID is the Windows one).
 */
public class U2FTest
{
	static TElU2FServer server;
	static TElU2FClient client;

	@BeforeClass
	public static void plugIn() throws Exception
	{
		SBHID.IsWindows = true;
		JNI.hidAttach("\\\\?\\hid#vid_1209&pid_f1d0#7&1&0000#{4d1e55b2-f16f-11cf-88cb-001111000030}", new u2fdevice.SoftU2FAuthenticator());
		server = new TElU2FServer();
		server.setApplicationID("https://example.com");
		server.setOnCertificateValidate(new TSBCertificateValidateEvent((TSBCertificateValidateEvent.Callback)(s, c, r) -> r.Validity = TSBCertificateValidity.cvOk));
		client = new TElU2FClient();
		client.enumerateDevices();
	}

	@Test
	public void registerAndAuthenticate()
	{
		assertEquals(1, client.getU2FDeviceCount());
		assertEquals("U2F_V2", ((TElU2FHIDDevice)client.getU2FDevice(0)).getU2FVersion());
		TElU2FUser user = server.getUsers().add("alice");
		String[] response = new String[1];
		assertEquals(0, client.registerUser(server.generateRegisterRequest(user), response));
		assertEquals(0, server.verifyRegistrationResponse(user, response[0]));
		assertEquals(65, user.getKeys().tElU2FUserKeys$Keys$public$getter$123(0).getPublicKey().length);
		assertEquals(0, client.authenticateUser(server.generateAuthRequest(user), response));
		assertEquals(0, server.verifyAuthResponse(user, response[0]));
		assertEquals(1, user.getKeys().tElU2FUserKeys$Keys$public$getter$123(0).getCounter());
		// a response to an earlier challenge: the server now waits for another one
		server.generateAuthRequest(user);
		assertEquals(SBU2FCommon.SB_U2F_SERVER_ERROR_UNKNOWN_CHALLENGE, server.verifyAuthResponse(user, response[0]));
	}

	@Test
	public void refusals()
	{
		TElU2FUser bob = server.getUsers().add("bob");
		String[] response = new String[1];
		assertEquals(0, client.registerUser(server.generateRegisterRequest(bob), response));
		// the same response cannot register the key twice, nor an attestation nobody accepts
		assertEquals(0, server.verifyRegistrationResponse(bob, response[0]));
		assertEquals(SBU2FCommon.SB_U2F_SERVER_ERROR_KEY_ALREADY_REGISTERED, server.verifyRegistrationResponse(bob, response[0]));
		TElU2FServer other = new TElU2FServer();
		other.setApplicationID("https://example.com");
		TElU2FUser carol = other.getUsers().add("carol");
		assertEquals(0, client.registerUser(other.generateRegisterRequest(carol), response));
		assertEquals(SBU2FCommon.SB_U2F_SERVER_ERROR_ATTESTATION_CERT_NOT_ACCEPTED, other.verifyRegistrationResponse(carol, response[0]));
		// keys registered for another application are not the authenticator's to sign with
		other.setApplicationID("https://other.example");
		assertEquals(SBU2FCommon.SB_U2F_JSAPI_ERROR_DEVICE_INELIGIBLE, client.authenticateUser(other.generateAuthRequest(bob), response));
	}

	@Test
	public void hidChannelCommands()
	{
		TElU2FHIDDevice d = (TElU2FHIDDevice)client.getU2FDevice(0);
		d.ping(new byte[100]);
		d.wink();
		d.lock(5);
		d.unlock();
		byte[] version = d.sendMessage(SBU2FCommon.u2FFormatRequestMessageFrame((byte)3, (byte)0, (byte)0, new byte[0], 0, 0), 0, 7);
		assertEquals("U2F_V2", new String(version, 0, 6));
		assertEquals(0x6D00, SBU2FCommon.u2FGetStatusCodeFromResponseMessageFrame(
			d.sendMessage(SBU2FCommon.u2FFormatRequestMessageFrame((byte)0x40, (byte)0, (byte)0, new byte[0], 0, 0), 0, 7), 0, 2) & 0xFFFF);
	}
}
