package obnorix.Base;

import org.freepascal.rtl.system;

final public class SBCAST128  {
static int[] S1 = new int[256];
static int[] S2 = new int[256];
static int[] S3 = new int[256];
static int[] S4 = new int[256];
static int[] S5 = new int[256];
static int[] S6 = new int[256];
static int[] S7 = new int[256];
static int[] S8 = new int[256];
final public static void expandKey(byte[] key, int[] subkeys) {
	// Expands the 128-bit key into 16 masking subkeys (0..15) and 16 rotation subkeys (16..31).
	// Buf[0..3] hold x0x1x2x3 (bytes 0..15), Buf[4..7] hold z0z1z2z3 (bytes 16..31).
	$SBCAST128$$_fpc_nestedvars$6 ex = new $SBCAST128$$_fpc_nestedvars$6();
	ex.Buf[0] = (((((key[1]&0xFF)  << 16) 	 | 		// 0
							  ((key[0]&0xFF)  << 24))  |
							  ((key[2]&0xFF)  << 8) )  |
							  (key[3]&0xFF));
	ex.Buf[1] = (((((key[5]&0xFF)  << 16) 	 | 		// 1
					      ((key[4]&0xFF)  << 24))  |
							  ((key[6]&0xFF)  << 8))  |
							  (key[7]&0xFF));
	ex.Buf[2] = (((((key[9]&0xFF)  << 16) 	 | 	  	// 2
						    ((key[8]&0xFF)  << 24))  |
						    ((key[10]&0xFF) << 8))  |
						    (key[11]&0xFF));
	ex.Buf[3] = (((((key[13]&0xFF) << 16) 		   | 		// 3
			         ((key[12]&0xFF) << 24))  |
						   ((key[14]&0xFF) << 8))  |
						   (key[15]&0xFF));

	// z0z1z2z3 from x0x1x2x3
	ex.Buf[4] = ex.Buf[0] ^
         S5[getByte(ex, 13) & 0xFF] ^ S6[getByte(ex, 15) & 0xFF] ^ S7[getByte(ex, 12) & 0xFF] ^ S8[getByte(ex, 14) & 0xFF] ^ S7[getByte(ex, 8) &0xFF];

	ex.Buf[5] = ex.Buf[2] ^
  		       S5[getByte(ex, 16) & 0xFF] ^ S6[getByte(ex, 18) & 0xFF] ^ S7[getByte(ex, 17) & 0xFF] ^ S8[getByte(ex, 19) & 0xFF] ^ S8[getByte(ex, 10) & 0xFF];

	ex.Buf[6] = ex.Buf[3] ^
					 S5[getByte(ex, 23) & 0xFF] ^ S6[getByte(ex, 22) & 0xFF] ^ S7[getByte(ex, 21) & 0xFF] ^ S8[getByte(ex, 20) & 0xFF] ^ S5[getByte(ex, 9) & 0xFF];

	ex.Buf[7] = ex.Buf[1] ^
  		      S5[getByte(ex, 26) & 0xFF] ^ S6[getByte(ex, 25) & 0xFF] ^ S7[getByte(ex, 27) & 0xFF] ^ S8[getByte(ex, 24) & 0xFF] ^ S6[getByte(ex, 11) &0xFF];

	// masking subkeys 0..3
	subkeys[0] = S5[getByte(ex, 24) & 0xFF] ^ S6[getByte(ex, 25) & 0xFF] ^ S7[getByte(ex, 23) & 0xFF] ^ S8[getByte(ex, 22) & 0xFF] ^ S5[getByte(ex, 18) & 0xFF];
	subkeys[1] = S5[getByte(ex, 26) & 0xFF] ^ S6[getByte(ex, 27) & 0xFF] ^ S7[getByte(ex, 21) & 0xFF] ^ S8[getByte(ex, 20) & 0xFF] ^ S6[getByte(ex, 22) & 0xFF];
	subkeys[2] = S5[getByte(ex, 28) & 0xFF] ^ S6[getByte(ex, 29) & 0xFF] ^ S7[getByte(ex, 19) & 0xFF] ^ S8[getByte(ex, 18) & 0xFF] ^ S7[getByte(ex, 25) & 0xFF];
	subkeys[3] = S5[getByte(ex, 30) & 0xFF] ^ S6[getByte(ex, 31) & 0xFF] ^ S7[getByte(ex, 17) & 0xFF] ^ S8[getByte(ex, 16) & 0xFF] ^ S8[getByte(ex, 28) & 0xFF];

	// x0x1x2x3 from z0z1z2z3
	ex.Buf[0] = ex.Buf[6] ^
         S5[getByte(ex, 21) & 0xFF] ^ S6[getByte(ex, 23) & 0xFF] ^ S7[getByte(ex, 20) & 0xFF] ^ S8[getByte(ex, 22) & 0xFF] ^ S7[getByte(ex, 16) &0xFF];

	ex.Buf[1] = ex.Buf[4] ^
  		       S5[getByte(ex, 0) & 0xFF] ^ S6[getByte(ex, 2) & 0xFF] ^ S7[getByte(ex, 1) & 0xFF] ^ S8[getByte(ex, 3) & 0xFF] ^ S8[getByte(ex, 18) & 0xFF];

	ex.Buf[2] = ex.Buf[5] ^
					 S5[getByte(ex, 7) & 0xFF] ^ S6[getByte(ex, 6) & 0xFF] ^ S7[getByte(ex, 5) & 0xFF] ^ S8[getByte(ex, 4) & 0xFF] ^ S5[getByte(ex, 17) & 0xFF];

	ex.Buf[3] = ex.Buf[7] ^
  		      S5[getByte(ex, 10) & 0xFF] ^ S6[getByte(ex, 9) & 0xFF] ^ S7[getByte(ex, 11) & 0xFF] ^ S8[getByte(ex, 8) & 0xFF] ^ S6[getByte(ex, 19) &0xFF];

	// masking subkeys 4..7
	subkeys[4] = S5[getByte(ex, 3) & 0xFF] ^ S6[getByte(ex, 2) & 0xFF] ^ S7[getByte(ex, 12) & 0xFF] ^ S8[getByte(ex, 13) & 0xFF] ^ S5[getByte(ex, 8) & 0xFF];
	subkeys[5] = S5[getByte(ex, 1) & 0xFF] ^ S6[getByte(ex, 0) & 0xFF] ^ S7[getByte(ex, 14) & 0xFF] ^ S8[getByte(ex, 15) & 0xFF] ^ S6[getByte(ex, 13) & 0xFF];
	subkeys[6] = S5[getByte(ex, 7) & 0xFF] ^ S6[getByte(ex, 6) & 0xFF] ^ S7[getByte(ex, 8) & 0xFF] ^ S8[getByte(ex, 9) & 0xFF] ^ S7[getByte(ex, 3) & 0xFF];
	subkeys[7] = S5[getByte(ex, 5) & 0xFF] ^ S6[getByte(ex, 4) & 0xFF] ^ S7[getByte(ex, 10) & 0xFF] ^ S8[getByte(ex, 11) & 0xFF] ^ S8[getByte(ex, 7) & 0xFF];

	// z0z1z2z3 from x0x1x2x3
	ex.Buf[4] = ex.Buf[0] ^
         S5[getByte(ex, 13) & 0xFF] ^ S6[getByte(ex, 15) & 0xFF] ^ S7[getByte(ex, 12) & 0xFF] ^ S8[getByte(ex, 14) & 0xFF] ^ S7[getByte(ex, 8) &0xFF];

	ex.Buf[5] = ex.Buf[2] ^
  		       S5[getByte(ex, 16) & 0xFF] ^ S6[getByte(ex, 18) & 0xFF] ^ S7[getByte(ex, 17) & 0xFF] ^ S8[getByte(ex, 19) & 0xFF] ^ S8[getByte(ex, 10) & 0xFF];

	ex.Buf[6] = ex.Buf[3] ^
					 S5[getByte(ex, 23) & 0xFF] ^ S6[getByte(ex, 22) & 0xFF] ^ S7[getByte(ex, 21) & 0xFF] ^ S8[getByte(ex, 20) & 0xFF] ^ S5[getByte(ex, 9) & 0xFF];

	ex.Buf[7] = ex.Buf[1] ^
  		      S5[getByte(ex, 26) & 0xFF] ^ S6[getByte(ex, 25) & 0xFF] ^ S7[getByte(ex, 27) & 0xFF] ^ S8[getByte(ex, 24) & 0xFF] ^ S6[getByte(ex, 11) &0xFF];

	// masking subkeys 8..11
	subkeys[8] = S5[getByte(ex, 19) & 0xFF] ^ S6[getByte(ex, 18) & 0xFF] ^ S7[getByte(ex, 28) & 0xFF] ^ S8[getByte(ex, 29) & 0xFF] ^ S5[getByte(ex, 25) & 0xFF];
	subkeys[9] = S5[getByte(ex, 17) & 0xFF] ^ S6[getByte(ex, 16) & 0xFF] ^ S7[getByte(ex, 30) & 0xFF] ^ S8[getByte(ex, 31) & 0xFF] ^ S6[getByte(ex, 28) & 0xFF];
	subkeys[10] = S5[getByte(ex, 23) & 0xFF] ^ S6[getByte(ex, 22) & 0xFF] ^ S7[getByte(ex, 24) & 0xFF] ^ S8[getByte(ex, 25) & 0xFF] ^ S7[getByte(ex, 18) & 0xFF];
	subkeys[11] = S5[getByte(ex, 21) & 0xFF] ^ S6[getByte(ex, 20) & 0xFF] ^ S7[getByte(ex, 26) & 0xFF] ^ S8[getByte(ex, 27) & 0xFF] ^ S8[getByte(ex, 22) & 0xFF];

	// x0x1x2x3 from z0z1z2z3
	ex.Buf[0] = ex.Buf[6] ^
         S5[getByte(ex, 21) & 0xFF] ^ S6[getByte(ex, 23) & 0xFF] ^ S7[getByte(ex, 20) & 0xFF] ^ S8[getByte(ex, 22) & 0xFF] ^ S7[getByte(ex, 16) &0xFF];

	ex.Buf[1] = ex.Buf[4] ^
  		       S5[getByte(ex, 0) & 0xFF] ^ S6[getByte(ex, 2) & 0xFF] ^ S7[getByte(ex, 1) & 0xFF] ^ S8[getByte(ex, 3) & 0xFF] ^ S8[getByte(ex, 18) & 0xFF];

	ex.Buf[2] = ex.Buf[5] ^
					 S5[getByte(ex, 7) & 0xFF] ^ S6[getByte(ex, 6) & 0xFF] ^ S7[getByte(ex, 5) & 0xFF] ^ S8[getByte(ex, 4) & 0xFF] ^ S5[getByte(ex, 17) & 0xFF];

	ex.Buf[3] = ex.Buf[7] ^
  		      S5[getByte(ex, 10) & 0xFF] ^ S6[getByte(ex, 9) & 0xFF] ^ S7[getByte(ex, 11) & 0xFF] ^ S8[getByte(ex, 8) & 0xFF] ^ S6[getByte(ex, 19) &0xFF];

	// masking subkeys 12..15
	subkeys[12] = S5[getByte(ex, 8) & 0xFF] ^ S6[getByte(ex, 9) & 0xFF] ^ S7[getByte(ex, 7) & 0xFF] ^ S8[getByte(ex, 6) & 0xFF] ^ S5[getByte(ex, 3) & 0xFF];
	subkeys[13] = S5[getByte(ex, 10) & 0xFF] ^ S6[getByte(ex, 11) & 0xFF] ^ S7[getByte(ex, 5) & 0xFF] ^ S8[getByte(ex, 4) & 0xFF] ^ S6[getByte(ex, 7) & 0xFF];
	subkeys[14] = S5[getByte(ex, 12) & 0xFF] ^ S6[getByte(ex, 13) & 0xFF] ^ S7[getByte(ex, 3) & 0xFF] ^ S8[getByte(ex, 2) & 0xFF] ^ S7[getByte(ex, 8) & 0xFF];
	subkeys[15] = S5[getByte(ex, 14) & 0xFF] ^ S6[getByte(ex, 15) & 0xFF] ^ S7[getByte(ex, 1) & 0xFF] ^ S8[getByte(ex, 0) & 0xFF] ^ S8[getByte(ex, 13) & 0xFF];

	// z0z1z2z3 from x0x1x2x3
	ex.Buf[4] = ex.Buf[0] ^
         S5[getByte(ex, 13) & 0xFF] ^ S6[getByte(ex, 15) & 0xFF] ^ S7[getByte(ex, 12) & 0xFF] ^ S8[getByte(ex, 14) & 0xFF] ^ S7[getByte(ex, 8) &0xFF];

	ex.Buf[5] = ex.Buf[2] ^
  		       S5[getByte(ex, 16) & 0xFF] ^ S6[getByte(ex, 18) & 0xFF] ^ S7[getByte(ex, 17) & 0xFF] ^ S8[getByte(ex, 19) & 0xFF] ^ S8[getByte(ex, 10) & 0xFF];

	ex.Buf[6] = ex.Buf[3] ^
					 S5[getByte(ex, 23) & 0xFF] ^ S6[getByte(ex, 22) & 0xFF] ^ S7[getByte(ex, 21) & 0xFF] ^ S8[getByte(ex, 20) & 0xFF] ^ S5[getByte(ex, 9) & 0xFF];

	ex.Buf[7] = ex.Buf[1] ^
  		      S5[getByte(ex, 26) & 0xFF] ^ S6[getByte(ex, 25) & 0xFF] ^ S7[getByte(ex, 27) & 0xFF] ^ S8[getByte(ex, 24) & 0xFF] ^ S6[getByte(ex, 11) &0xFF];

	// rotation subkeys 16..19 (5 bits each)
	subkeys[16] = (S5[getByte(ex, 24) & 0xFF] ^ S6[getByte(ex, 25) & 0xFF] ^ S7[getByte(ex, 23) & 0xFF] ^ S8[getByte(ex, 22) & 0xFF] ^ S5[getByte(ex, 18) & 0xFF]) & 31;
	subkeys[17] = (S5[getByte(ex, 26) & 0xFF] ^ S6[getByte(ex, 27) & 0xFF] ^ S7[getByte(ex, 21) & 0xFF] ^ S8[getByte(ex, 20) & 0xFF] ^ S6[getByte(ex, 22) & 0xFF]) & 31;
	subkeys[18] = (S5[getByte(ex, 28) & 0xFF] ^ S6[getByte(ex, 29) & 0xFF] ^ S7[getByte(ex, 19) & 0xFF] ^ S8[getByte(ex, 18) & 0xFF] ^ S7[getByte(ex, 25) & 0xFF]) & 31;
	subkeys[19] = (S5[getByte(ex, 30) & 0xFF] ^ S6[getByte(ex, 31) & 0xFF] ^ S7[getByte(ex, 17) & 0xFF] ^ S8[getByte(ex, 16) & 0xFF] ^ S8[getByte(ex, 28) & 0xFF]) & 31;

	// x0x1x2x3 from z0z1z2z3
	ex.Buf[0] = ex.Buf[6] ^
         S5[getByte(ex, 21) & 0xFF] ^ S6[getByte(ex, 23) & 0xFF] ^ S7[getByte(ex, 20) & 0xFF] ^ S8[getByte(ex, 22) & 0xFF] ^ S7[getByte(ex, 16) &0xFF];

	ex.Buf[1] = ex.Buf[4] ^
  		       S5[getByte(ex, 0) & 0xFF] ^ S6[getByte(ex, 2) & 0xFF] ^ S7[getByte(ex, 1) & 0xFF] ^ S8[getByte(ex, 3) & 0xFF] ^ S8[getByte(ex, 18) & 0xFF];

	ex.Buf[2] = ex.Buf[5] ^
					 S5[getByte(ex, 7) & 0xFF] ^ S6[getByte(ex, 6) & 0xFF] ^ S7[getByte(ex, 5) & 0xFF] ^ S8[getByte(ex, 4) & 0xFF] ^ S5[getByte(ex, 17) & 0xFF];

	ex.Buf[3] = ex.Buf[7] ^
  		      S5[getByte(ex, 10) & 0xFF] ^ S6[getByte(ex, 9) & 0xFF] ^ S7[getByte(ex, 11) & 0xFF] ^ S8[getByte(ex, 8) & 0xFF] ^ S6[getByte(ex, 19) &0xFF];

	// rotation subkeys 20..23
	subkeys[20] = (S5[getByte(ex, 3) & 0xFF] ^ S6[getByte(ex, 2) & 0xFF] ^ S7[getByte(ex, 12) & 0xFF] ^ S8[getByte(ex, 13) & 0xFF] ^ S5[getByte(ex, 8) & 0xFF]) & 31;
	subkeys[21] = (S5[getByte(ex, 1) & 0xFF] ^ S6[getByte(ex, 0) & 0xFF] ^ S7[getByte(ex, 14) & 0xFF] ^ S8[getByte(ex, 15) & 0xFF] ^ S6[getByte(ex, 13) & 0xFF]) & 31;
	subkeys[22] = (S5[getByte(ex, 7) & 0xFF] ^ S6[getByte(ex, 6) & 0xFF] ^ S7[getByte(ex, 8) & 0xFF] ^ S8[getByte(ex, 9) & 0xFF] ^ S7[getByte(ex, 3) & 0xFF]) & 31;
	subkeys[23] = (S5[getByte(ex, 5) & 0xFF] ^ S6[getByte(ex, 4) & 0xFF] ^ S7[getByte(ex, 10) & 0xFF] ^ S8[getByte(ex, 11) & 0xFF] ^ S8[getByte(ex, 7) & 0xFF]) & 31;

	// z0z1z2z3 from x0x1x2x3
	ex.Buf[4] = ex.Buf[0] ^
         S5[getByte(ex, 13) & 0xFF] ^ S6[getByte(ex, 15) & 0xFF] ^ S7[getByte(ex, 12) & 0xFF] ^ S8[getByte(ex, 14) & 0xFF] ^ S7[getByte(ex, 8) &0xFF];

	ex.Buf[5] = ex.Buf[2] ^
  		       S5[getByte(ex, 16) & 0xFF] ^ S6[getByte(ex, 18) & 0xFF] ^ S7[getByte(ex, 17) & 0xFF] ^ S8[getByte(ex, 19) & 0xFF] ^ S8[getByte(ex, 10) & 0xFF];

	ex.Buf[6] = ex.Buf[3] ^
					 S5[getByte(ex, 23) & 0xFF] ^ S6[getByte(ex, 22) & 0xFF] ^ S7[getByte(ex, 21) & 0xFF] ^ S8[getByte(ex, 20) & 0xFF] ^ S5[getByte(ex, 9) & 0xFF];

	ex.Buf[7] = ex.Buf[1] ^
  		      S5[getByte(ex, 26) & 0xFF] ^ S6[getByte(ex, 25) & 0xFF] ^ S7[getByte(ex, 27) & 0xFF] ^ S8[getByte(ex, 24) & 0xFF] ^ S6[getByte(ex, 11) &0xFF];

	// rotation subkeys 24..27
	subkeys[24] = (S5[getByte(ex, 19) & 0xFF] ^ S6[getByte(ex, 18) & 0xFF] ^ S7[getByte(ex, 28) & 0xFF] ^ S8[getByte(ex, 29) & 0xFF] ^ S5[getByte(ex, 25) & 0xFF]) & 31;
	subkeys[25] = (S5[getByte(ex, 17) & 0xFF] ^ S6[getByte(ex, 16) & 0xFF] ^ S7[getByte(ex, 30) & 0xFF] ^ S8[getByte(ex, 31) & 0xFF] ^ S6[getByte(ex, 28) & 0xFF]) & 31;
	subkeys[26] = (S5[getByte(ex, 23) & 0xFF] ^ S6[getByte(ex, 22) & 0xFF] ^ S7[getByte(ex, 24) & 0xFF] ^ S8[getByte(ex, 25) & 0xFF] ^ S7[getByte(ex, 18) & 0xFF]) & 31;
	subkeys[27] = (S5[getByte(ex, 21) & 0xFF] ^ S6[getByte(ex, 20) & 0xFF] ^ S7[getByte(ex, 26) & 0xFF] ^ S8[getByte(ex, 27) & 0xFF] ^ S8[getByte(ex, 22) & 0xFF]) & 31;

	// x0x1x2x3 from z0z1z2z3
	ex.Buf[0] = ex.Buf[6] ^
         S5[getByte(ex, 21) & 0xFF] ^ S6[getByte(ex, 23) & 0xFF] ^ S7[getByte(ex, 20) & 0xFF] ^ S8[getByte(ex, 22) & 0xFF] ^ S7[getByte(ex, 16) &0xFF];

	ex.Buf[1] = ex.Buf[4] ^
  		       S5[getByte(ex, 0) & 0xFF] ^ S6[getByte(ex, 2) & 0xFF] ^ S7[getByte(ex, 1) & 0xFF] ^ S8[getByte(ex, 3) & 0xFF] ^ S8[getByte(ex, 18) & 0xFF];

	ex.Buf[2] = ex.Buf[5] ^
					 S5[getByte(ex, 7) & 0xFF] ^ S6[getByte(ex, 6) & 0xFF] ^ S7[getByte(ex, 5) & 0xFF] ^ S8[getByte(ex, 4) & 0xFF] ^ S5[getByte(ex, 17) & 0xFF];

	ex.Buf[3] = ex.Buf[7] ^
  		      S5[getByte(ex, 10) & 0xFF] ^ S6[getByte(ex, 9) & 0xFF] ^ S7[getByte(ex, 11) & 0xFF] ^ S8[getByte(ex, 8) & 0xFF] ^ S6[getByte(ex, 19) &0xFF];

	// rotation subkeys 28..31
	subkeys[28] = (S5[getByte(ex, 8) & 0xFF] ^ S6[getByte(ex, 9) & 0xFF] ^ S7[getByte(ex, 7) & 0xFF] ^ S8[getByte(ex, 6) & 0xFF] ^ S5[getByte(ex, 3) & 0xFF]) & 31;
	subkeys[29] = (S5[getByte(ex, 10) & 0xFF] ^ S6[getByte(ex, 11) & 0xFF] ^ S7[getByte(ex, 5) & 0xFF] ^ S8[getByte(ex, 4) & 0xFF] ^ S6[getByte(ex, 7) & 0xFF]) & 31;
	subkeys[30] = (S5[getByte(ex, 12) & 0xFF] ^ S6[getByte(ex, 13) & 0xFF] ^ S7[getByte(ex, 3) & 0xFF] ^ S8[getByte(ex, 2) & 0xFF] ^ S7[getByte(ex, 8) & 0xFF]) & 31;
	subkeys[31] = (S5[getByte(ex, 14) & 0xFF] ^ S6[getByte(ex, 15) & 0xFF] ^ S7[getByte(ex, 1) & 0xFF] ^ S8[getByte(ex, 0) & 0xFF] ^ S8[getByte(ex, 13) & 0xFF]) & 31;

}
// Returns byte number 'index' of Buf, counting each word from its most significant byte
final static public byte getByte($SBCAST128$$_fpc_nestedvars$6 state, int index){
		return (byte)((state.Buf[index>>>2] >>> (24-(index%4)*8))&255);
	}
public final static void encrypt16(int[] a, int[] b, int[] subkeys){
	int ACounter = 0;
	int BCounter = 0;
	int left = (a[0]<<24) | ((a[0]<<8)&0xff0000) | (a[0]>>>24) | ((a[0]>>>8)&0xff00);
	int right = (b[0]<<24) | ((b[0]<<8)&0xff0000) | (b[0]>>>24) | ((b[0]>>>8)&0xff00);
	int temp = 0;
  ACounter = 0;
  BCounter = 16;
	int[] t4 = new int[1];
  cast128Type1(t4,right,subkeys[ACounter],subkeys[BCounter]);
  temp = left ^ t4[0];
  left = right;
  right = temp;
  ACounter += 1;
  BCounter += 1;
	t4 = new int[1];
  cast128Type2(t4,right,subkeys[ACounter],subkeys[BCounter]);
  temp = left ^ t4[0];
  left = right;
  right = temp;
  ACounter += 1;
  BCounter += 1;
	t4 = new int[1];
  cast128Type3(t4,right,subkeys[ACounter],subkeys[BCounter]);
  temp = left ^ t4[0];
  left = right;
  right = temp;
  ACounter += 1;
  BCounter += 1;
	t4 = new int[1];
  cast128Type1(t4,right,subkeys[ACounter],subkeys[BCounter]);
  temp = left ^ t4[0];
  left = right;
  right = temp;
  ACounter += 1;
  BCounter += 1;
	t4 = new int[1];
  cast128Type2(t4,right,subkeys[ACounter],subkeys[BCounter]);
  temp = left ^ t4[0];
  left = right;
  right = temp;
  ACounter += 1;
  BCounter += 1;
	t4 = new int[1];
  cast128Type3(t4,right,subkeys[ACounter],subkeys[BCounter]);
  temp = left ^ t4[0];
  left = right;
  right = temp;
  ACounter += 1;
  BCounter += 1;
	t4 = new int[1];
  cast128Type1(t4,right,subkeys[ACounter],subkeys[BCounter]);
  temp = left ^ t4[0];
  left = right;
  right = temp;
  ACounter += 1;
  BCounter += 1;
	t4 = new int[1];
  cast128Type2(t4,right,subkeys[ACounter],subkeys[BCounter]);
  temp = left ^ t4[0];
  left = right;
  right = temp;
  ACounter += 1;
  BCounter += 1;
	t4 = new int[1];
  cast128Type3(t4,right,subkeys[ACounter],subkeys[BCounter]);
  temp = left ^ t4[0];
  left = right;
  right = temp;
  ACounter += 1;
  BCounter += 1;
	t4 = new int[1];
  cast128Type1(t4,right,subkeys[ACounter],subkeys[BCounter]);
  temp = left ^ t4[0];
  left = right;
  right = temp;
  ACounter += 1;
  BCounter += 1;
	t4 = new int[1];
  cast128Type2(t4,right,subkeys[ACounter],subkeys[BCounter]);
  temp = left ^ t4[0];
  left = right;
  right = temp;
  ACounter += 1;
  BCounter += 1;
	t4 = new int[1];
  cast128Type3(t4,right,subkeys[ACounter],subkeys[BCounter]);
  temp = left ^ t4[0];
  left = right;
  right = temp;
  ACounter += 1;
  BCounter += 1;
	t4 = new int[1];
  cast128Type1(t4,right,subkeys[ACounter],subkeys[BCounter]);
  temp = left ^ t4[0];
  left = right;
  right = temp;
  ACounter += 1;
  BCounter += 1;
	t4 = new int[1];
  cast128Type2(t4,right,subkeys[ACounter],subkeys[BCounter]);
  temp = left ^ t4[0];
  left = right;
  right = temp;
  ACounter += 1;
  BCounter += 1;
	t4 = new int[1];
  cast128Type3(t4,right,subkeys[ACounter],subkeys[BCounter]);
  temp = left ^ t4[0];
  left = right;
  right = temp;
  ACounter += 1;
  BCounter += 1;
	t4 = new int[1];
  cast128Type1(t4,right,subkeys[ACounter],subkeys[BCounter]);
  temp = left ^ t4[0];
  left = right;
  right = temp;
	// halves are output swapped
	a[0] = (right<<24) | ((right<<8)&0xff0000) | (right>>>24) | ((right>>>8)&0xff00);
  b[0] = (left<<24) | ((left<<8)&0xff0000) | (left>>>24) | ((left>>>8)&0xff00);
}

 public final static void decrypt16(int[] a, int[] b, int[] subkeys){
	int ACounter = 0;
	int BCounter = 0;
	int left = (a[0]<<24) | ((a[0]<<8)&0xff0000) | (a[0]>>>24) | ((a[0]>>>8)&0xff00);
	int right = (b[0]<<24) | ((b[0]<<8)&0xff0000) | (b[0]>>>24) | ((b[0]>>>8)&0xff00);
	int temp = 0;
  ACounter = 15;
  BCounter = 31;
	int[] t4 = new int[1];
  cast128Type1(t4,right,subkeys[ACounter],subkeys[BCounter]);
  temp = left ^ t4[0];
  left = right;
  right = temp;
  ACounter -= 1;
  BCounter -= 1;
	t4 = new int[1];
  cast128Type3(t4,right,subkeys[ACounter],subkeys[BCounter]);
  temp = left ^ t4[0];
  left = right;
  right = temp;
  ACounter -= 1;
  BCounter -= 1;
	t4 = new int[1];
  cast128Type2(t4,right,subkeys[ACounter],subkeys[BCounter]);
  temp = left ^ t4[0];
  left = right;
  right = temp;
  ACounter -= 1;
  BCounter -= 1;
	t4 = new int[1];
  cast128Type1(t4,right,subkeys[ACounter],subkeys[BCounter]);
  temp = left ^ t4[0];
  left = right;
  right = temp;
  ACounter -= 1;
  BCounter -= 1;
	t4 = new int[1];
  cast128Type3(t4,right,subkeys[ACounter],subkeys[BCounter]);
  temp = left ^ t4[0];
  left = right;
  right = temp;
  ACounter -= 1;
  BCounter -= 1;
	t4 = new int[1];
  cast128Type2(t4,right,subkeys[ACounter],subkeys[BCounter]);
  temp = left ^ t4[0];
  left = right;
  right = temp;
  ACounter -= 1;
  BCounter -= 1;
	t4 = new int[1];
  cast128Type1(t4,right,subkeys[ACounter],subkeys[BCounter]);
  temp = left ^ t4[0];
  left = right;
  right = temp;
  ACounter -= 1;
  BCounter -= 1;
	t4 = new int[1];
  cast128Type3(t4,right,subkeys[ACounter],subkeys[BCounter]);
  temp = left ^ t4[0];
  left = right;
  right = temp;
  ACounter -= 1;
  BCounter -= 1;
	t4 = new int[1];
  cast128Type2(t4,right,subkeys[ACounter],subkeys[BCounter]);
  temp = left ^ t4[0];
  left = right;
  right = temp;
  ACounter -= 1;
  BCounter -= 1;
	t4 = new int[1];
  cast128Type1(t4,right,subkeys[ACounter],subkeys[BCounter]);
  temp = left ^ t4[0];
  left = right;
  right = temp;
  ACounter -= 1;
  BCounter -= 1;
	t4 = new int[1];
  cast128Type3(t4,right,subkeys[ACounter],subkeys[BCounter]);
  temp = left ^ t4[0];
  left = right;
  right = temp;
  ACounter -= 1;
  BCounter -= 1;
	t4 = new int[1];
  cast128Type2(t4,right,subkeys[ACounter],subkeys[BCounter]);
  temp = left ^ t4[0];
  left = right;
  right = temp;
  ACounter -= 1;
  BCounter -= 1;
	t4 = new int[1];
  cast128Type1(t4,right,subkeys[ACounter],subkeys[BCounter]);
  temp = left ^ t4[0];
  left = right;
  right = temp;
  ACounter -= 1;
  BCounter -= 1;
	t4 = new int[1];
  cast128Type3(t4,right,subkeys[ACounter],subkeys[BCounter]);
  temp = left ^ t4[0];
  left = right;
  right = temp;
  ACounter -= 1;
  BCounter -= 1;
	t4 = new int[1];
  cast128Type2(t4,right,subkeys[ACounter],subkeys[BCounter]);
  temp = left ^ t4[0];
  left = right;
  right = temp;
  ACounter -= 1;
  BCounter -= 1;
	t4 = new int[1];
  cast128Type1(t4,right,subkeys[ACounter],subkeys[BCounter]);
  temp = left ^ t4[0];
  left = right;
  right = temp;
	// halves are output swapped
	a[0] = (right<<24) | ((right<<8)&0xff0000) | (right>>>24) | ((right>>>8)&0xff00);
  b[0] = (left<<24) | ((left<<8)&0xff0000) | (left>>>24) | ((left>>>8)&0xff00);
}

 static  final void cast128Type1( int[] result, int a, int subkeyPlus, int shift) {
  result[0] = 0;
	int Temp = 0;
	Temp = subkeyPlus + a;
	Temp = (Temp << shift) | (Temp >>> (32 - shift));
  result[0] = (S1[Temp>>>24] ^ S2[(Temp>>>16)&255]) - S3[(Temp>>>8)&255] + S4[Temp&255];
}

 static  final void cast128Type2( int[] result, int a, int subkeyXor, int shift) {
  result[0] = 0;
	int Temp = 0;
	Temp = subkeyXor ^ a;
	Temp = (Temp << shift) | (Temp >>> (32 - shift));
  result[0] = (S1[Temp>>>24] - S2[(Temp>>>16)&255] + S3[(Temp>>>8)&255]) ^ S4[Temp&255];
}

 static  final void cast128Type3( int[] result, int a, int subkeyMinus, int shift) {
  result[0] = 0;
	int Temp = 0;
	Temp = subkeyMinus - a;
	Temp = (Temp << shift) | (Temp >>> (32 - shift));
  result[0] = ((S1[Temp>>>24] + S2[(Temp>>>16)&255]) ^ S3[(Temp>>>8)&255]) - S4[Temp&255];
}

static  {
system.fpc_tcon_cardinal_array_from_string("",S1,0,256);
system.fpc_tcon_cardinal_array_from_string("",S2,0,256);
system.fpc_tcon_cardinal_array_from_string("",S3,0,256);
system.fpc_tcon_cardinal_array_from_string("",S4,0,256);
system.fpc_tcon_cardinal_array_from_string("",S5,0,256);
system.fpc_tcon_cardinal_array_from_string("",S6,0,256);
system.fpc_tcon_cardinal_array_from_string("",S7,0,256);
system.fpc_tcon_cardinal_array_from_string("",S8,0,256);
}
}
