package obnorix.Base;

import org.freepascal.rtl.system;

/*
* CRC32 class.
*/
public final class SBCRC {


    /*
    	*  Calculates the CRC-32 value of the given buffer range.
    	*/
    public static final int crc32(byte[] buffer, int index, int size) {
        int result = 0;

        result = crc32(buffer, index, size, 0);

        return result;
    }

    public static final int crc32(byte[] buffer, int index, int size, int inputVal) {
        int result = 0;

        int crc = inputVal;
        for (int buflen = ((index) + (((size) - (1)))), IndexVar = (index); IndexVar <= buflen; IndexVar++) {
            crc = ((crc >>> 8) ^ (CRC32Table[(crc ^ (0xFF & buffer[IndexVar])) & 255]));
        }
        result = crc;

        return result;
    }

    /*
    	*  Calculates the CRC-32C value of the given buffer range.
    	*/
    public static final int crc32C(byte[] buffer, int index, int size) {
        int result = 0;

        result = crc32C(buffer, index, size, 0);

        return result;
    }

    public static final int crc32C(byte[] buffer, int index, int size, int inputVal) {
        int result = 0;

        int crc = ~inputVal;
        for (int buflen = ((index) + (((size) - (1)))), IndexVar = (index); IndexVar <= buflen; IndexVar = ((IndexVar) + (1))) {
            crc = ((crc >>> 8) ^ (CRC32CTable[(crc ^ (0xFF & buffer[IndexVar])) & 255]));
        }
        result = ~crc;

        return result;
    }

    public SBCRC() {
        super();
    }

    public static int[] CRC32Table = new int[256];

    public static int[] CRC32CTable = new int[256];

    static {
        system.fpc_tcon_cardinal_array_from_string("", CRC32Table, 0, 256);
        system.fpc_tcon_cardinal_array_from_string("", CRC32CTable, 0, 256);
    }


}
