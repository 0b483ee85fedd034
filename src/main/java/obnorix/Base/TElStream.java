package obnorix.Base;

import java.io.IOException;

import org.freepascal.rtl.TObject;

/**
    <remarks>
    Abstract base stream class. Serves as a declarative type for polymorphic streams.
    </remarks>
*/
public abstract class TElStream extends TObject
{
    protected boolean FClosed;

    static
    {
        fpc_init_typed_consts_helper();
    }

    protected void doClose()
    {
    }

    protected void checkClosed()
    {
        try
        {
            if (FClosed)
                throw new IOException("stream is already closed");
        }
        catch (Throwable e)
        {
            throw rethrow(e);
        };
    }

    @Override
    public void Destroy()
    {
        close();
        super.Destroy();
    }

    /**
        <remarks>
        Reads a number of bytes from the underlying stream.
        </remarks>
    */
    public abstract int read(byte[] Buffer, int Offset, int Count);

    /**
        <remarks>
        Writes a number of bytes to the underlying stream.
        </remarks>
    */
    public abstract void write(byte[] Buffer, int Offset, int Count);

    /**
        <remarks>
        Performs a seek operation over the stream.
        </remarks>
    */
    public abstract long seek(long Offset, TSBSeekOrigin Origin);

    /**
        <remarks>
        Reads one byte from the stream.
        </remarks>
    */
    public int readByte()
    {
        byte[] buf = new byte[1];
        int result = 0;
        if (read(buf,0,1) == 1)
            result = buf[0] & 0xff;
        else
            result = -1;
        return result;
    }

    /**
        <remarks>
        Writes one byte to the stream.
        </remarks>
    */
    public void writeByte(byte value)
    {
        byte[] buf = new byte[1];
        buf[0] = value;
        write(buf,0,1);
    }

    /**
        <remarks>
        Returns the current position within the stream.
        </remarks>
    */
    public long getPosition()
    {
        return seek(0,TSBSeekOrigin.soFromCurrent);
    }

    /**
        <remarks>
        Sets the current position within the stream.
        </remarks>
    */
    public void setPosition(long value)
    {
        seek(value,TSBSeekOrigin.soFromBeginning);
    }

    /**
        <remarks>
        Returns the length of the stream.
        </remarks>
    */
    public long getLength()
    {
        long pos = 0;
        long size = 0;
        pos = seek(0,TSBSeekOrigin.soFromCurrent);
        size = seek(0,TSBSeekOrigin.soFromEnd);
        seek(pos,TSBSeekOrigin.soFromBeginning);

        return size;
    }

    /**
        <remarks>
        Sets the length of the stream.
        </remarks>
    */
    public void setLength(long value)
    {
//        this property is empty
    }

    /**
        <remarks>
        Closes the stream.
        </remarks>
    */
    public void close()
    {
        if (!FClosed)
        {
            doClose();
            FClosed = true;
        };
    }

    /**

        <remarks>
        Returns the size of the stream.

        </remarks>

    */
    public long getSize()
    {
        return getLength();
    }

    /**

        <remarks>
        Sets the size of the stream.

        </remarks>

    */
    public void setSize(long value)
    {
        setLength(value);
    }

    public static void fpc_init_typed_consts_helper()
    {
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        //noinspection unchecked
        throw (T) t;
    }
}
