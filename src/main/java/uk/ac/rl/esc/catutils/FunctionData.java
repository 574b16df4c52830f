package uk.ac.rl.esc.catutils;

public class FunctionData {
	private int left_pos;
	private double max;
	private int max_pos;
	private double min;
	private int right_pos;
	private double background;
	private double [] sy, x, y;
	private double low, interval;
	private double maxChangeFactor;
	private int backgroundBins;
	
	/** Hold xy data for peak analysis.
	 * 
	 * @param double - maxChangeFactor the maximum change (expressed as a fraction of the 
	 * data range) between 2 adjacent values. Points out of step by more than this 
	 * are replaced by a smoothed value.
	 * @param int - backgrd number of points at each end of scan to use in
	 * calculation of the background. Use 0 or less to turn off.
	 */
	public FunctionData(final double [] X, final double [] Y, 
			final double maxChangeFactor, final int backgrd)
	throws BadDataException {
		// Arrays are kept as given. Length 5 ensures the two-away neighbours used in smooth()
		// always exist.
		this.maxChangeFactor = maxChangeFactor;
		this.backgroundBins = backgrd;
		if (Y.length < 5)
			throw new BadDataException("Need at least 5 xy values pairs.");
		if (Y.length < backgrd)
			throw new BadDataException("Need at least " + backgrd + " xy values pairs for background calculation.");
		x = X;
		y = Y;
	}

	public FunctionData(final double low, final double interval, final double[] Y, 
			final double maxChangeFactor, final int backgrd) throws BadDataException {
		this.maxChangeFactor = maxChangeFactor;
		this.backgroundBins = backgrd;
		if (Y.length < 5)
			throw new BadDataException("Need at least 5 xy values pairs.");
		if (Y.length < backgrd)
			throw new BadDataException("Need at least " + backgrd + " xy values pairs for background calculation.");
		this.low = low;
		this.interval = interval;
		y = Y;
	}
	
	/**
	 * Without X the positions are evenly spaced: low 10, interval 0.5 and pos 4 give 12.
	 */
	private double xFromPosition(int pos){
		return (x == null) ? low + pos * interval : x[pos];
	}

	public double centre(){
		smooth();
		return (xFromPosition(left_pos) + xFromPosition(right_pos))/2.;
	}

	public double falling(){
		smooth();
		return xFromPosition(right_pos);
	}

	public double integral(){
		smooth();

		if (x == null){
			double i = 0.0;
			for (double datum : sy) i += datum;
			return i * interval;
		}

		// Left rectangle rule: each point covers the gap to the next, so the last point adds
		// nothing.
		double integral = 0.0;
		for (int i = 0; i < sy.length - 1; ++i){
			integral += sy[i] * (x[i+1] - x[i]);
		}
		return integral;
	}
	
	public double max(){
		smooth();
		return max;
	}

	public double min(){
		smooth();
		return min;
	}

	public double mode(){
		smooth();
		return xFromPosition(max_pos);
	}

	public double rising(){
		smooth();
		return xFromPosition(left_pos);
	}

	public double background(){
		smooth();
		return background;
	}

	/**
	 * Runs only once; every accessor calls it first and later calls reuse the cached results.
	 */
	private void smooth(){
		if (sy == null){ // need to smooth
 			sy = new double [y.length];
			min = max = y[0];
			for (double datum : y) {
				if (datum < min) min = datum;
				if (datum > max) max = datum;
			}
			// Range here is of the raw data. Example: min 0, max 10, factor 0.3 gives a step limit
			// of 3.
			final double max_change = (max - min) * maxChangeFactor; 
			// look for data out of step with their neighbours
			for (int j = 0; j < y.length; ++j){
				sy[j] = y[j];
				// Tests read the raw y, so a point already replaced never affects its neighbours'
				// tests.
				final boolean left = j > 0 && Math.abs(y[j] - y[j-1]) > max_change;
				final boolean right = j < y.length - 1 && Math.abs(y[j] - y[j+1]) > max_change;
				if (left || right){ // possible fix needed
					boolean fixneeded = false;

					// End points have one neighbour, so a jump is confirmed against the point two
					// away.
					if (j == 0) {
						if (right) if (Math.abs(y[j] - y[j+2]) > max_change) fixneeded = true;
					} else if (j == y.length - 1) {
						if (left) if (Math.abs(y[j] - y[j-2]) > max_change) fixneeded = true;
					} else if (left && right) fixneeded = true;

					if (fixneeded){ // require a smoothed fix
						// Weights 1,2,2,1 over the four neighbours: 1,2,_,4,5 gives (1+4+8+5)/6 =
						// 3.
						int n = 0;
						double sum = 0.;
						if (j > 1) {/*left1*/ n++;  sum += y[j - 2];}
						if (j > 0) {/*left2*/ n+=2; sum += 2 * y[j-1];}
						if (j < y.length - 1) {/*right2*/ n+=2; sum += 2 * y[j+1];}
						if (j < y.length - 2) {/*right1*/ n++;   sum += y[j + 2];}

						sy[j] = sum/n;
					}
				}
			}

			// With 0 or fewer bins the background stays 0 and nothing is subtracted.
			if (backgroundBins > 0){
				double sum = 0;
				// average bins at limits as background level
				for (int j = 0; j < backgroundBins; ++j){
					sum += sy[j];
					sum += sy[y.length - j - 1];
				}
				// Example: bins 2, ends 1,3 and 5,7 give 16/4 = 4.
				background = sum/(2 * backgroundBins);
			}
			max_pos = 0;
			// Subtracts the background from the first point, then starts max and min from it.
			max = min = sy[0] -= background;
			for (int j = 1; j < sy.length; ++j){
				sy[j] -= background;
				if (sy[j] > max){
					max = sy[j];
					max_pos = j;
				}
				if (sy[j] < min) min = sy[j];
			}
			// Halfway between the background-subtracted extremes: min 0, max 10 gives 5.
			final double half_val = (max - min) / 2. + min;

			// find where y passes through half_val
			left_pos = max_pos;
			// Each edge stops at the first point not above half_val, or at the array end.
			right_pos = max_pos;
			while (left_pos > 0 && sy[left_pos] > half_val) --left_pos;
			while (right_pos < sy.length -1 && sy[right_pos] > half_val) ++ right_pos;
		}
	}

	public double width(){
		smooth();
		return xFromPosition(right_pos) - xFromPosition(left_pos);
	}

}
