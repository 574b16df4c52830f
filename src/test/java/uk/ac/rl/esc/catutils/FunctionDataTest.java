/*
 * Pins FunctionData down by worked numbers through both constructors, x and y arrays or start,
 * step and y values, each also taking a change factor and a background bin count: spike
 * replacement, end background subtraction, half-height edges, integrals and rejection of short
 * scans.
 */
package uk.ac.rl.esc.catutils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import org.junit.Test;

public class FunctionDataTest {
	private static final double EPS = 1e-9;

	/**
	 * Starts at x = 0 with step 1, so positions in the expectations below equal indices.
	 */
	private static FunctionData even(double maxChangeFactor, int backgrd, double... y) throws BadDataException {
		return new FunctionData(0, 1, y, maxChangeFactor, backgrd);
	}

	@Test
	public void analysesXyScan() throws BadDataException {
		FunctionData data = new FunctionData(new double[] {0, 1, 3, 4, 6}, new double[] {0, 2, 6, 2, 0}, 1, 0);
		assertEquals(6, data.max(), EPS);
		assertEquals(0, data.min(), EPS);
		assertEquals(3, data.mode(), EPS);
		// 0*1 + 2*2 + 6*1 + 2*2; the last point adds nothing
		assertEquals(14, data.integral(), EPS);
	}

	@Test
	public void analysesEvenlySpacedScan() throws BadDataException {
		// The peak is at index 2, so mode is 10 + 2*0.5 = 11; the integral is (0 + 2 + 6 + 2 +
		// 0)*0.5 = 5.
		FunctionData data = new FunctionData(10, 0.5, new double[] {0, 2, 6, 2, 0}, 1, 0);
		assertEquals(11, data.mode(), EPS);
		assertEquals(5, data.integral(), EPS);
	}

	@Test
	public void replacesMiddleSpikeByWeightedMean() throws BadDataException {
		// range 30, limit 9: the 30 becomes (1 + 2*2 + 2*4 + 5)/6 = 3, its neighbours stay
		FunctionData data = even(0.3, 0, 0, 1, 2, 30, 4, 5, 6);
		assertEquals(6, data.max(), EPS);
		assertEquals(21, data.integral(), EPS);
	}

	@Test
	public void keepsStepOutOfLineOnOneSideOnly() throws BadDataException {
		// Each side of the step matches its flat neighbours, so nothing is replaced; the sum 0 + 0
		// + 0 + 10 + 10 + 10 with step 1 gives 30, showing the evenly spaced integral counts every
		// point.
		assertEquals(30, even(0.3, 0, 0, 0, 0, 10, 10, 10).integral(), EPS);
	}

	@Test
	public void endSpikeIsConfirmedAgainstPointTwoAway() throws BadDataException {
		// range 19, limit 5.7: the 20 is out of step with 1 and 2, so it becomes (2*1 + 2)/3
		assertEquals(4 / 3. + 10, even(0.3, 0, 20, 1, 2, 3, 4).integral(), EPS);
		// range 4, limit 3: the last 0 is out of step with 4 but not with 2, so nothing changes
		assertEquals(10, even(0.75, 0, 2, 2, 2, 4, 0).integral(), EPS);
	}

	@Test
	public void subtractsBackgroundFromEnds() throws BadDataException {
		// background (1 + 3 + 5 + 7)/4 = 4 leaves -3, -1, 6, 1, 3
		FunctionData data = even(1, 2, 1, 3, 10, 5, 7);
		assertEquals(4, data.background(), EPS);
		assertEquals(6, data.max(), EPS);
		assertEquals(-3, data.min(), EPS);
		assertEquals(6, data.integral(), EPS);
		// taken from the smoothed ends: 20 is first replaced by 4/3
		assertEquals((4 / 3. + 4) / 2, even(0.3, 1, 20, 1, 2, 3, 4).background(), EPS);
	}

	@Test
	public void noBackgroundWithBinsZero() throws BadDataException {
		// Zero bins give background 0 and subtract nothing; with factor 1 the 10 also stays, so
		// the raw maximum remains.
		FunctionData data = even(1, 0, 1, 3, 10, 5, 7);
		assertEquals(0, data.background(), EPS);
		assertEquals(10, data.max(), EPS);
	}

	@Test
	public void findsHalfHeightEdges() throws BadDataException {
		// half height (12 - 2)/2 + 2 = 7; the 7 itself is not above it
		FunctionData data = even(1, 0, 2, 3, 7, 12, 8, 4, 2);
		// Rising is index 2 and falling index 5, the nearest points not above 7 on each side of
		// the peak; centre is (2 + 5)/2 = 3.5 and width 5 - 2 = 3.
		assertEquals(2, data.rising(), EPS);
		assertEquals(5, data.falling(), EPS);
		assertEquals(3.5, data.centre(), EPS);
		assertEquals(3, data.width(), EPS);
	}

	@Test
	public void edgeRunsToEndOfScan() throws BadDataException {
		// Only the end point lies above half height, so each edge stops at the last or first
		// index.
		assertEquals(4, even(1, 0, 0, 1, 2, 3, 10).falling(), EPS);
		assertEquals(0, even(1, 0, 10, 8, 1, 0, 0).rising(), EPS);
	}

	@Test
	public void rejectsShortScan() {
		final double[] four = {1, 2, 3, 4};
		final double[] five = {1, 2, 3, 4, 5};
		// Both constructors give the same messages: four points are too few, and five points are
		// too few for six background bins.
		assertEquals("Need at least 5 xy values pairs.",
				assertThrows(BadDataException.class, () -> new FunctionData(four, four, 0.3, 0)).getMessage());
		assertEquals("Need at least 5 xy values pairs.",
				assertThrows(BadDataException.class, () -> even(0.3, 0, four)).getMessage());
		assertEquals("Need at least 6 xy values pairs for background calculation.",
				assertThrows(BadDataException.class, () -> new FunctionData(five, five, 0.3, 6)).getMessage());
		assertEquals("Need at least 6 xy values pairs for background calculation.",
				assertThrows(BadDataException.class, () -> even(0.3, 6, five)).getMessage());
	}
}
