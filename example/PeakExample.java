/*
 * Parses each argument as a y value, builds a FunctionData at x = 0, 1, 2, … with change factor
 * 0.3 and two background bins, and prints every derived quantity; a BadDataException goes to
 * stderr with exit status 1.
 */
import uk.ac.rl.esc.catutils.BadDataException;
import uk.ac.rl.esc.catutils.FunctionData;

/**
 * Analyses the y values given as arguments, standing at x = 0, 1, 2, ...
 * Run: mvn -q compile && java -cp target/classes example/PeakExample.java 1 1 2 6 10 6 2 30 1 1
 */
public class PeakExample {
	public static void main(String[] args) {
		double[] y = new double[args.length];
		// A non-numeric argument makes parseDouble throw NumberFormatException here, before the
		// try, so the handler below never reports it.
		for (int i = 0; i < args.length; ++i) y[i] = Double.parseDouble(args[i]);
		try {
			FunctionData data = new FunctionData(0, 1, y, 0.3, 2);
			System.out.println("background " + data.background());
			System.out.println("max " + data.max());
			System.out.println("min " + data.min());
			System.out.println("mode " + data.mode());
			System.out.println("rising " + data.rising());
			System.out.println("falling " + data.falling());
			System.out.println("centre " + data.centre());
			System.out.println("width " + data.width());
			System.out.println("integral " + data.integral());
		} catch (BadDataException e) {
			System.err.println(e.getMessage());
			System.exit(1);
		}
	}
}
