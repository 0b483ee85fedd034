/*
 * Precomputes and caches multiples of one Edwards-448 base point for fixed-base scalar
 * multiplication, in three lazily built forms. These are a signed comb table of normalized twisted
 * Niels points with matching scalar adjustments, a table of odd multiples for wNAF, and a list of
 * 448 successive doublings. Each require method checks its volatile field, takes the global lock,
 * checks again, and only then runs the matching precompute. That precompute fills a local array
 * and publishes it in one assignment. The static getters create one shared instance per base point
 * under the same lock, and its tables stay empty until a require method asks for them.
 */
package obnorix.Base;

import org.freepascal.rtl.TObject;
import org.freepascal.rtl.system;

public class TElFixedBaseTable448 extends TObject
{
	/**
	 * Base point as given; the two fields below hold it in extensible and twisted extensible
	 * coordinates, and every table is derived from one of those copies.
	 */
	protected TSBGroupElement448_Affine FBasePoint;

	protected TSBGroupElement448_Extensible FExtBasePoint;

	protected TSBGroupElement448_TwistedExtensible FTwExtBasePoint;

	/**
	 * Comb table of n << (t-1) entries; null or empty means it has not been built yet.
	 */
	protected volatile TSBGroupElement448_TwistedNiels[] FTwistedNielsTable;

	/**
	 * 28 words: two 14-word halves, filled by precomputeTwistedFixedBase.
	 */
	protected int[] FScalarAdjustments;

	protected volatile TSBGroupElement448_TwistedNiels[] FWnaf;

	protected int FWnafBitsPre;

	/**
	 * Comb parameters of the last accepted precomputeTwistedFixedBase call: FN combs of FT teeth,
	 * with teeth FS doublings apart.
	 */
	protected int FN;

	protected int FT;

	protected int FS;

	protected volatile TSBGroupElement448_Extensible[] FDoubleExtensibleTable;

	static
	{
		fpc_init_typed_consts_helper();
	}

	/**
	 * Builds the comb table on first use with n=8, t=4, s=14, so n*t*s = 448. The second length
	 * check stops a thread that waited on the lock from building it again.
	 */
	protected final void requireTwistedFixedBase()
	{
		if ((FTwistedNielsTable == null ? 0 : FTwistedNielsTable.length) == 0)
		{
			SBUtils.acquireGlobalLock();

			try
			{
				if ((FTwistedNielsTable == null ? 0 : FTwistedNielsTable.length) == 0)
				{
					precomputeTwistedFixedBase(8, 4, 14);
				}
			}
			finally
			{
				SBUtils.releaseGlobalLock();
			}
		}
	}

	/**
	 * Same double-checked pattern for the wNAF table, with 5 precomputed bits giving 1 << 5 = 32
	 * odd multiples.
	 */
	protected final void requireTwistedFixedBaseWnaf()
	{
		if ((FWnaf == null ? 0 : FWnaf.length) == 0)
		{
			SBUtils.acquireGlobalLock();

			try
			{
				if ((FWnaf == null ? 0 : FWnaf.length) == 0)
				{
					precomputeTwistedFixedBaseWnaf(5);
				}
			}
			finally
			{
				SBUtils.releaseGlobalLock();
			}
		}
	}

	protected final void requireDoubleExtensibleTable()
	{
		if ((FDoubleExtensibleTable == null ? 0 : FDoubleExtensibleTable.length) == 0)
		{
			SBUtils.acquireGlobalLock();

			try
			{
				if ((FDoubleExtensibleTable == null ? 0 : FDoubleExtensibleTable.length) == 0)
				{
					precomputeDoubleExtensibleTable();
				}
			}
			finally
			{
				SBUtils.releaseGlobalLock();
			}
		}
	}

	/**
	 * Fills the comb table and FScalarAdjustments, and returns 0 without touching any field when a
	 * parameter is below 1 or n*t*s < 446. The entry count is n << (t-1): for 8, 4, 14 that is 64
	 * entries, 8 per comb.
	 */
	protected final int precomputeTwistedFixedBase(int n, int t, int s)
	{
		int result;

		TSBGroupElement448_TwistedExtensible base;
		TSBGroupElement448_TwistedExtensible acc;
		TSBGroupElement448_TwistedProjectiveNiels niels;
		TSBGroupElement448_TwistedProjectiveNiels[] mniels;
		int[] tmp;
		int[][] z1;
		int[][] z2;
		TSBGroupElement448_TwistedNiels[] table;
		int[] adj;
		int minpos;
		int minneg;
		int xn;
		int xt;


		base = new TSBGroupElement448_TwistedExtensible();
		acc = new TSBGroupElement448_TwistedExtensible();
		niels = new TSBGroupElement448_TwistedProjectiveNiels();
		tmp = new int[16];
		mniels = new TSBGroupElement448_TwistedProjectiveNiels[0];
		system.fpc_initialize_array_record(mniels, 0, new TSBGroupElement448_TwistedProjectiveNiels());
		z1 = new int[0][];
		z2 = new int[0][];
		table = new TSBGroupElement448_TwistedNiels[0];
		system.fpc_initialize_array_record(table, 0, new TSBGroupElement448_TwistedNiels());
		adj = new int[0];
		minpos = 0;
		minneg = 0;
		xn = 0;
		xt = 0;

		result = 0;

		if ((n < 1) || ((t < 1) || ((s < 1) || ((n * t * s) < (448 - 2)))))
		{
			result = 0;

			return result;
		}

		// The group order is set up lazily; its low words and shift are needed for the adjustment
		// below.
		if ((SBEdMath.G_Curve448_PrimeOrder.PrimeLow == null ? 0 : SBEdMath.G_Curve448_PrimeOrder.PrimeLow.length) == 0)
		{
			SBEdMath.initializeCurve448Order();
		}

		FN = n;
		FT = t;
		FS = s;

		SBEdMath.ge448_TwistedExtensible_Copy(base, FTwExtBasePoint);
		// There are t-1 sign-flip points, one for each tooth but the last; z1 holds each entry's Z
		// and z2 receives the inverses.
		TSBGroupElement448_TwistedProjectiveNiels[] newMniels = new TSBGroupElement448_TwistedProjectiveNiels[t - 1];
		system.fpc_initialize_array_record(newMniels, 0, new TSBGroupElement448_TwistedProjectiveNiels());
		mniels = (TSBGroupElement448_TwistedProjectiveNiels[]) system.fpc_setlength_dynarr_jrecord(mniels, newMniels, false);
		z1 = (int[][]) system.fpc_setlength_dynarr_multidim(z1, new int[n << (t - 1)][16], false, 2, (char) 73);
		z2 = (int[][]) system.fpc_setlength_dynarr_multidim(z2, new int[n << (t - 1)][16], false, 2, (char) 73);
		TSBGroupElement448_TwistedNiels[] newTable = new TSBGroupElement448_TwistedNiels[n << (t - 1)];
		system.fpc_initialize_array_record(newTable, 0, new TSBGroupElement448_TwistedNiels());
		table = (TSBGroupElement448_TwistedNiels[]) system.fpc_setlength_dynarr_jrecord(table, newTable, false);

		// Scalar adjustment: (2^(n*t*s) - 1) reduced modulo the group order, stored in both signs
		FScalarAdjustments = (int[]) system.fpc_setlength_dynarr_generic(FScalarAdjustments, new int[28], false, true);
		// Builds 2^k - 1 with k = s*n*t in xn words: every word is set to ones, then 1 << (k % 32)
		// is added to the top word, which wraps. For k = 448, xn = 15 and the top word becomes 0,
		// leaving 14 words of ones; for k = 450 the top word becomes 3.
		xn = s * (n * t) / 32 + 1;
		adj = (int[]) system.fpc_setlength_dynarr_generic(adj, new int[xn], false, true);

		for (xt = 0; xt <= (xn - 1); xt++)
		{
			adj[xt] = 0xFFFFFFFF;
		}

		adj[xn - 1] = adj[xn - 1] + (1 << ((s * (n * t)) % 32));

		int[][] temp = new int[1][];
		system.fpc_initialize_array_dynarr(temp, 0);
		temp[0] = adj;
		SBEdMath.sc448_BarrettReduce(temp, xn, 0, SBEdMath.G_Curve448_PrimeOrder);
		adj = temp[0];

		// The reduced value's low bit picks the half: odd goes to words 14..27, even to 0..13. The
		// other half is filled by sc448_SubNrExtPacked from the value and the order's low words,
		// with 1 << PrimeShift added to its top word when PrimeShift is nonzero.
		minpos = (adj[0] & 1) * 14;
		minneg = (~adj[0] & 1) * 14;

		for (xt = 0; xt <= 13; xt++)
		{
			FScalarAdjustments[minpos + xt] = adj[xt];
		}

		int[][] temp2 = new int[1][];
		system.fpc_initialize_array_dynarr(temp2, 0);
		temp2[0] = FScalarAdjustments;
		SBEdMath.sc448_SubNrExtPacked(temp2, minneg, adj, 14, SBEdMath.G_Curve448_PrimeOrder.PrimeLow, SBEdMath.G_Curve448_PrimeOrder.LowWordsCount, -1);
		FScalarAdjustments = temp2[0];

		if (SBEdMath.G_Curve448_PrimeOrder.PrimeShift != 0)
		{
			FScalarAdjustments[minneg + SBEdMath.G_Curve448_PrimeOrder.WordsCount - 1] = FScalarAdjustments[minneg + SBEdMath.G_Curve448_PrimeOrder.WordsCount - 1] + (1 << SBEdMath.G_Curve448_PrimeOrder.PrimeShift);
		}

		// For comb xn, acc becomes the sum of its t teeth P_0..P_{t-1}, each s doublings after the
		// previous one, and mniels[b] holds 2·P_b, so adding or subtracting it flips the sign of
		// tooth b. base keeps doubling across combs, so comb xn+1 starts s doublings past the
		// previous comb's last tooth.
		for (xn = 0; xn <= (n - 1); xn++)
		{
			for (xt = 0; xt <= (t - 1); xt++)
			{
				if (xt == 0)
				{
					SBEdMath.ge448_TwistedExtensible_Copy(acc, base);
				}
				else
				{
					SBEdMath.ge448_TwistedExtensibleToTwistedPNiels(niels, base);
					SBEdMath.ge448_AddTwistedPNielsToTwistedExtensible(acc, niels);
				}

				// The last tooth of the last comb needs no further doubling.
				if ((xt == (t - 1)) && (xn == (n - 1)))
				{
					break;
				}

				SBEdMath.ge448_DoubleTwistedExtensible(base);

				if (xt < (t - 1))
				{
					SBEdMath.ge448_TwistedExtensibleToTwistedPNiels(mniels[xt], base);
				}

				for (int xs = 0; xs <= (s - 2); xs++)
				{
					SBEdMath.ge448_DoubleTwistedExtensible(base);
				}
			}

			// Walk the Gray code sequence, changing one addend per step
			xt = 0;

			while (true)
			{
				// gray has bit b set while tooth b is negated. XOR with ((xn+1) << (t-1)) - 1
				// places the entry in comb xn's block and inverts the low bits, so a set bit there
				// means a positive tooth: for t = 4, xn = 0, xt = 0, the all-positive sum lands at
				// index 7.
				int gray = xt ^ (xt >>> 1);
				int index = gray ^ (((xn + 1) << (t - 1)) - 1);

				SBEdMath.ge448_TwistedExtensibleToTwistedPNiels(niels, acc);
				SBEdMath.ge448_TwistedNiels_Copy(table[index], niels.N);
				SBEdMath.fe448_Copy(z1[index], niels.Z);

				if (xt >= ((1 << (t - 1)) - 1))
				{
					break;
				}

				// Consecutive Gray codes differ in one bit, and the loop finds its position. If
				// that bit is set the tooth is negative, so adding 2·P_b makes it positive;
				// otherwise subtracting makes it negative.
				int delta = gray ^ ((xt + 1) ^ ((xt + 1) >>> 1));
				int bit = 0;

				while (delta > 1)
				{
					delta = delta >>> 1;
					bit++;
				}

				if ((gray & (1 << bit)) > 0)
				{
					SBEdMath.ge448_AddTwistedPNielsToTwistedExtensible(acc, mniels[bit]);
				}
				else
				{
					SBEdMath.ge448_SubTwistedPNielsFromTwistedExtensible(acc, mniels[bit]);
				}

				xt++;
			}
		}

		int[][][] temp3 = new int[1][][];
		system.fpc_initialize_array_dynarr(temp3, 0);
		temp3[0] = z2;
		// One batched inversion covers every entry's Z. Multiplying A, B and C by it normalizes
		// each entry, and StrongReduce leaves the canonical field form.
		SBEdMath.fe448_SimultaneousInvert(temp3, z1, n << (t - 1));
		z2 = temp3[0];

		for (xt = 0; xt <= ((n << (t - 1)) - 1); xt++)
		{
			SBEdMath.fe448_Mul(tmp, table[xt].A, z2[xt]);
			SBEdMath.fe448_StrongReduce(tmp);
			SBEdMath.fe448_Copy(table[xt].A, tmp);

			SBEdMath.fe448_Mul(tmp, table[xt].B, z2[xt]);
			SBEdMath.fe448_StrongReduce(tmp);
			SBEdMath.fe448_Copy(table[xt].B, tmp);

			SBEdMath.fe448_Mul(tmp, table[xt].C, z2[xt]);
			SBEdMath.fe448_StrongReduce(tmp);
			SBEdMath.fe448_Copy(table[xt].C, tmp);
		}

		// The return value is derived from fe448_IsZero on the first inverse.
		result = 0xFFFFFFFF ^ SBEdMath.fe448_IsZero(z2[0]);

		// The field is set only once every entry is filled, so readers never see a partial table.
		FTwistedNielsTable = table;

		return result;
	}

	/**
	 * Fills FWnaf so that entry x is (2x+1)·P, each built by adding tp = 2P to the previous one.
	 * For bitsPre = 5 that is P, 3P, …, 63P, and with bitsPre = 0 only P is stored.
	 */
	protected final boolean precomputeTwistedFixedBaseWnaf(int bitsPre)
	{
		boolean result;

		TSBGroupElement448_TwistedExtensible base;
		TSBGroupElement448_TwistedProjectiveNiels tp;
		TSBGroupElement448_TwistedProjectiveNiels p;
		int[] tmp;
		int[][] z1;
		int[][] z2;
		int x;


		base = new TSBGroupElement448_TwistedExtensible();
		tp = new TSBGroupElement448_TwistedProjectiveNiels();
		p = new TSBGroupElement448_TwistedProjectiveNiels();
		tmp = new int[16];
		z1 = new int[0][];
		z2 = new int[0][];
		x = 0;

		result = false;

		FWnafBitsPre = bitsPre;
		TSBGroupElement448_TwistedNiels[] newWnaf = new TSBGroupElement448_TwistedNiels[1 << bitsPre];
		system.fpc_initialize_array_record(newWnaf, 0, new TSBGroupElement448_TwistedNiels());
		TSBGroupElement448_TwistedNiels[] wnaf = (TSBGroupElement448_TwistedNiels[]) system.fpc_setlength_dynarr_jrecord(FWnaf, newWnaf, false);

		z1 = (int[][]) system.fpc_setlength_dynarr_multidim(z1, new int[1 << bitsPre][16], false, 2, (char) 73);
		z2 = (int[][]) system.fpc_setlength_dynarr_multidim(z2, new int[1 << bitsPre][16], false, 2, (char) 73);

		SBEdMath.ge448_TwistedExtensible_Copy(base, FTwExtBasePoint);
		SBEdMath.ge448_TwistedExtensibleToTwistedPNiels(p, base);
		SBEdMath.fe448_Copy(z1[0], p.Z);
		SBEdMath.ge448_TwistedNiels_Copy(wnaf[0], p.N);

		if (bitsPre > 0)
		{
			SBEdMath.ge448_DoubleTwistedExtensible(base);
			SBEdMath.ge448_TwistedExtensibleToTwistedPNiels(tp, base);

			SBEdMath.ge448_AddTwistedPNielsToTwistedExtensible(base, p);
			SBEdMath.ge448_TwistedExtensibleToTwistedPNiels(p, base);

			SBEdMath.fe448_Copy(z1[1], p.Z);
			SBEdMath.ge448_TwistedNiels_Copy(wnaf[1], p.N);

			for (x = 2; x <= ((1 << bitsPre) - 1); x++)
			{
				SBEdMath.ge448_AddTwistedPNielsToTwistedExtensible(base, tp);
				SBEdMath.ge448_TwistedExtensibleToTwistedPNiels(p, base);
				SBEdMath.fe448_Copy(z1[x], p.Z);
				SBEdMath.ge448_TwistedNiels_Copy(wnaf[x], p.N);
			}
		}

		// Normalizes each entry by its inverted Z, as in the comb table.
		int[][][] temp = new int[1][][];
		system.fpc_initialize_array_dynarr(temp, 0);
		temp[0] = z2;
		SBEdMath.fe448_SimultaneousInvert(temp, z1, 1 << bitsPre);
		z2 = temp[0];

		for (x = 0; x <= ((1 << bitsPre) - 1); x++)
		{
			SBEdMath.fe448_Mul(tmp, wnaf[x].A, z2[x]);
			SBEdMath.fe448_StrongReduce(tmp);
			SBEdMath.fe448_Copy(wnaf[x].A, tmp);

			SBEdMath.fe448_Mul(tmp, wnaf[x].B, z2[x]);
			SBEdMath.fe448_StrongReduce(tmp);
			SBEdMath.fe448_Copy(wnaf[x].B, tmp);

			SBEdMath.fe448_Mul(tmp, wnaf[x].C, z2[x]);
			SBEdMath.fe448_StrongReduce(tmp);
			SBEdMath.fe448_Copy(wnaf[x].C, tmp);
		}

		FWnaf = wnaf;

		result = true;

		return result;
	}

	/**
	 * Builds 448 extensible points with table[i] = 2^i · base by repeatedly doubling a copy, and
	 * publishes only the filled array.
	 */
	protected final void precomputeDoubleExtensibleTable()
	{
		TSBGroupElement448_Extensible p;
		int xsh;


		p = new TSBGroupElement448_Extensible();
		xsh = 0;

		if ((FDoubleExtensibleTable == null ? 0 : FDoubleExtensibleTable.length) == 0)
		{
			SBEdMath.ge448_Extensible_Copy(p, FExtBasePoint);
			TSBGroupElement448_Extensible[] newTable = new TSBGroupElement448_Extensible[448];
			system.fpc_initialize_array_record(newTable, 0, new TSBGroupElement448_Extensible());
			TSBGroupElement448_Extensible[] table = (TSBGroupElement448_Extensible[]) system.fpc_setlength_dynarr_jrecord(FDoubleExtensibleTable, newTable, false);

			SBEdMath.ge448_Extensible_Copy(table[0], p);

			for (xsh = 1; xsh <= ((table == null ? 0 : table.length) - 1); xsh++)
			{
				SBEdMath.ge448_DoubleExtensible(p);
				SBEdMath.ge448_Extensible_Copy(table[xsh], p);
			}

			FDoubleExtensibleTable = table;
		}
	}

	/**
	 * Stores the given point and derives its extensible form, then via ge448_TwistEven the twisted
	 * extensible form that the comb and wNAF tables start from.
	 */
	public TElFixedBaseTable448(TSBGroupElement448_Affine bp)
	{
		super();
		FBasePoint = new TSBGroupElement448_Affine();
		FExtBasePoint = new TSBGroupElement448_Extensible();
		FTwExtBasePoint = new TSBGroupElement448_TwistedExtensible();

		SBEdMath.ge448_Affine_Copy(FBasePoint, bp);

		SBEdMath.ge448_AffineToExtensible(FExtBasePoint, bp);
		SBEdMath.ge448_TwistEven(FTwExtBasePoint, FExtBasePoint);
	}

	/**
	 * Swaps in empty tables, so a later require call would build them again, and hands the
	 * adjustment words to SBUtils.releaseArray.
	 */
	@Override
	public void Destroy()
	{
		int[][] temp;

		FTwistedNielsTable = new TSBGroupElement448_TwistedNiels[0];
		system.fpc_initialize_array_record(FTwistedNielsTable, 0, new TSBGroupElement448_TwistedNiels());

		FWnaf = new TSBGroupElement448_TwistedNiels[0];
		system.fpc_initialize_array_record(FWnaf, 0, new TSBGroupElement448_TwistedNiels());

		FDoubleExtensibleTable = new TSBGroupElement448_Extensible[0];
		system.fpc_initialize_array_record(FDoubleExtensibleTable, 0, new TSBGroupElement448_Extensible());

		temp = new int[1][];
		system.fpc_initialize_array_dynarr(temp, 0);
		temp[0] = FScalarAdjustments;
		SBUtils.releaseArray(temp, 0);
		FScalarAdjustments = temp[0];

		super.Destroy();
	}

	/**
	 * Creates the shared instance for ge448_BasePoint on the first call, under the global lock,
	 * and registers it with SBUtils; later calls return the stored SBEdMath field. No table is
	 * built here.
	 */
	public static TElFixedBaseTable448 getInstance()
	{
		TElFixedBaseTable448 result;

		TSBGroupElement448_Affine bp;

		bp = new TSBGroupElement448_Affine();

		result = null;

		if (SBEdMath.G_FixedBaseTable448 == null)
		{
			SBUtils.acquireGlobalLock();

			try
			{
				if (SBEdMath.G_FixedBaseTable448 == null)
				{
					SBEdMath.ge448_BasePoint(bp);
					SBEdMath.G_FixedBaseTable448 = new TElFixedBaseTable448(bp);
					SBUtils.registerGlobalObject(SBEdMath.G_FixedBaseTable448);
				}
			}
			finally
			{
				SBUtils.releaseGlobalLock();
			}
		}

		result = SBEdMath.G_FixedBaseTable448;

		return result;
	}

	/**
	 * Same as getInstance but with ge448_BasePoint_Goldilocks and its own shared slot, so the two
	 * base points never share tables.
	 */
	public static TElFixedBaseTable448 getGoldilocksInstance()
	{
		TElFixedBaseTable448 result;

		TSBGroupElement448_Affine bp;

		bp = new TSBGroupElement448_Affine();

		result = null;

		if (SBEdMath.G_FixedBaseTable448_Goldilocks == null)
		{
			SBUtils.acquireGlobalLock();

			try
			{
				if (SBEdMath.G_FixedBaseTable448_Goldilocks == null)
				{
					SBEdMath.ge448_BasePoint_Goldilocks(bp);
					SBEdMath.G_FixedBaseTable448_Goldilocks = new TElFixedBaseTable448(bp);
					SBUtils.registerGlobalObject(SBEdMath.G_FixedBaseTable448_Goldilocks);
				}
			}
			finally
			{
				SBUtils.releaseGlobalLock();
			}
		}

		result = SBEdMath.G_FixedBaseTable448_Goldilocks;

		return result;
	}

	/**
	 * Leaves all three points at their freshly constructed values, and any table built from this
	 * instance starts from those.
	 */
	public TElFixedBaseTable448()
	{
		super();
		FBasePoint = new TSBGroupElement448_Affine();
		FExtBasePoint = new TSBGroupElement448_Extensible();
		FTwExtBasePoint = new TSBGroupElement448_TwistedExtensible();
	}

	/**
	 * Empty hook run by the static initializer.
	 */
	public static void fpc_init_typed_consts_helper()
	{
		// No implementation
	}

}
