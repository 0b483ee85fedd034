/*
 * Stores socket buffer and option settings and, while bound to a socket, forwards each buffer
 * setter and UseNagle to that socket at once. Built with a null socket it takes fixed defaults,
 * and built with a socket it copies that socket's current buffer values. DualStack and
 * ExpectHAProxyHeader are only stored here and never pushed to the socket. UseNagle is pushed but
 * not read back by the constructor.
 */
package obnorix.Base;

import java.net.SocketException;

import org.freepascal.rtl.TObject;

public class TElSocketSettings extends TObject {

static
{
	fpc_init_typed_consts_helper();
}

TElSocket FSocket;
boolean FAutoAdjustBuffersSize;
int FMinBufferSize;
int FMaxBufferSize;
double FBuffersAdjustStep;
int FSendBufferSize;
int FRecvBufferSize;
boolean FUseNagle;
boolean FDualStack;
boolean FExpectHAProxyHeader;


public final boolean getAutoAdjustBuffersSize()
{
	boolean result;
	result = false;
	result = FAutoAdjustBuffersSize;
	return result;
}

public final void setAutoAdjustBuffersSize(boolean value)
{
	FAutoAdjustBuffersSize = value;
	if(FSocket!=null)
		FSocket.setAutoAdjustBuffersSize(value);
}

public final int getMinBufferSize()
{
	int result;
	result = 0;
	result = FMinBufferSize;
	return result;
}

public final void setMinBufferSize(int value)
{
	FMinBufferSize = value;
	if(FSocket!=null)
		FSocket.setMinBufferSize(value);
}

public final int getMaxBufferSize()
{
	int result;
	result = 0;
	result = FMaxBufferSize;
	return result;
}

public final void setMaxBufferSize(int value)
{
	FMaxBufferSize = value;
	if(FSocket!=null)
		FSocket.setMaxBufferSize(value);
}

public final double getBuffersAdjustStep()
{
	double result;
	result = 0.0;
	result = FBuffersAdjustStep;
	return result;
}

public final void setBuffersAdjustStep(double value)
{
	FBuffersAdjustStep = value;
	if(FSocket!=null)
		FSocket.setBuffersAdjustStep(value);
}

public final int getSendBufferSize()
{
	int result;
	result = 0;
	result = FSendBufferSize;
	return result;
}

public final void setSendBufferSize(int value)
{
	FSendBufferSize = value;
	if(FSocket!=null)
		FSocket.setSendBufferSize(value);
}

public final int getRecvBufferSize()
{
	int result;
	result = 0;
	result = FRecvBufferSize;
	return result;
}

public final void setRecvBufferSize(int value)
{
	FRecvBufferSize = value;
	if(FSocket!=null)
		FSocket.setRecvBufferSize(value);
}

public final boolean getUseNagle()
{
	boolean result;
	result = false;
	result = FUseNagle;
	return result;
}

/**
 * The field is written before the socket call, so if intSetUseNagle throws SocketException the
 * stored value no longer matches the socket.
 */
public final void setUseNagle(boolean value) throws SocketException
{
	FUseNagle = value;
	if(FSocket!=null)
		FSocket.intSetUseNagle(value);
}

public boolean getDualStack()
{
	boolean result;
	result = false;
	result = FDualStack;
	return result;
}

public void setDualStack(boolean value)
{
	FDualStack = value;
}

public boolean getExpectHAProxyHeader()
{
	boolean result;
	result = false;
	result = FExpectHAProxyHeader;
	return result;
}

public void setExpectHAProxyHeader(boolean value)
{
	FExpectHAProxyHeader = value;
}

/**
 * The defaults are a minimum of 8192 bytes, a maximum of 512*1024 = 524288 bytes, an adjust step
 * of 0.15, and send and receive sizes of 0. In both branches FUseNagle and FExpectHAProxyHeader
 * keep the Java default of false.
 */
public TElSocketSettings(TElSocket socket)
{
	super();
	FSocket = socket;
	FDualStack = false;
	if(FSocket ==null)
	{
		FAutoAdjustBuffersSize = false;
		FMinBufferSize = 8192;
		FMaxBufferSize = 512*1024;
		FBuffersAdjustStep = 0.15;
		FRecvBufferSize = 0;
		FSendBufferSize = 0;
	}
	else
	{
		FAutoAdjustBuffersSize = FSocket.getAutoAdjustBuffersSize();
		FMinBufferSize = FSocket.getMinBufferSize();
		FMaxBufferSize = FSocket.getMaxBufferSize();
		FBuffersAdjustStep = FSocket.getBuffersAdjustStep();
		FRecvBufferSize = FSocket.getRecvBufferSize();
		FSendBufferSize = FSocket.getSendBufferSize();
	}
}

/**
 * Leaves FSocket null and every field at its Java default of 0, false or 0.0, not the defaults
 * that the socket constructor assigns.
 */
public TElSocketSettings()
{
}

public static void fpc_init_typed_consts_helper()
{
}

}
