/*
 * Static helpers for number and time formatting, seeded random numbers, simple drawing on a
 * Graphics, horizontal image mirroring and point tests. The methods share no state except the
 * random generator and its seed counter, which nextRandom reseeds on every call.
 */
import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class MathUtils {
	private static long seedCounter;

	private static Random random = new Random();

	/**
	 * Inserts a dot before every group of three digits counted from the right, e.g. 1234567
	 * becomes 1.234.567 and -123456 becomes -123.456.
	 */
	public static String formatGrouped(long l) {
		String thousands = "";
		String narrow;
		// Each pass moves the last three characters of narrow to the front of thousands, until at
		// most three characters remain.
		for (narrow = "" + l;
		     narrow.length() > 3;
		     narrow = narrow.substring(0, narrow.length() - 3)) {
			if (thousands.length() == 0) {
				thousands = narrow.substring(narrow.length() - 3, narrow.length());
			} else {
				thousands = narrow.substring(narrow.length() - 3, narrow.length()) + "." + thousands;
			}
		}
		if (thousands.length() == 0) {
			return narrow;
		}
		// a lone minus sign is followed by the digits without a separator
		return l < 0L && narrow.equals("-") ? narrow + thousands : narrow + "." + thousands;
	}

	public static int absolute(int i) {
		return i > 0 ? i : -i;
	}

	/**
	 * Reseeding with a counter that only rises makes the sequence the same on every run; i must
	 * not be zero, or the modulo throws ArithmeticException.
	 */
	public static int nextRandom(int i) {
		seedCounter++;
		random.setSeed(seedCounter);
		return Math.abs(random.nextInt()) % i;
	}

	public static String truncate(String s, int maxLen) {
		return s.length() <= maxLen ?
			s :
			s.substring(0, maxLen);
	}

	/**
	 * Bit 0 is the least significant, so isBitSet(5, 2) is true.
	 */
	public static boolean isBitSet(int i, int bit) {
		return ((i >> bit) & 1) != 0;
	}

	/**
	 * Returns only minutes within the hour and seconds as mm:ss, e.g. 3725 seconds gives 62
	 * minutes and 5 seconds, shown as 02:05.
	 */
	public static String formatTime(long seconds) {
		int totalMinutes = (int) (seconds / 60);
		byte secondsFromHoursAndMinutes = (byte) (seconds % 60);
		int totalHours = totalMinutes / 60;
		byte minutesFromDaysAndHours = (byte) (totalMinutes % 60);
		byte daysFromTotalHours = (byte) (totalHours / 24);
		byte hoursFromDays = (byte) (totalHours % 24);
		byte[] timeFragments = new byte[4];
		timeFragments[0] = hoursFromDays;
		timeFragments[1] = minutesFromDaysAndHours;
		timeFragments[2] = secondsFromHoursAndMinutes;
		timeFragments[3] = daysFromTotalHours;

		String timeString = "";
		if (timeFragments[1] == 0)
			timeString = timeString + "00:";
		else if (timeFragments[1] < 10)
			timeString = timeString + "0" + timeFragments[1] + ":";
		else
			timeString = timeString + timeFragments[1] + ":";
		if (timeFragments[2] == 0)
			timeString = timeString + "00";
		else if (timeFragments[2] < 10)
			timeString = timeString + "0" + timeFragments[2];
		else {
			timeString = timeString + timeFragments[2];
		}
		return timeString;
	}

	/**
	 * Outlines the rectangle with each corner cut and replaced by a single diagonal pixel; the
	 * translation is undone at the end so the caller's origin is kept.
	 */
	public static void drawCorners(int x, int y, int width, int height, Graphics g) {
		g.translate(x, y);
		g.fillRect(1, 1, 1, 1);
		g.fillRect(2, 0, width - 4, 1);
		g.fillRect(width - 2, 1, 1, 1);
		g.fillRect(0, 2, 1, height - 4);
		g.fillRect(width - 1, 2, 1, height - 4);
		g.fillRect(1, height - 2, 1, 1);
		g.fillRect(width - 2, height - 2, 1, 1);
		g.fillRect(2, height - 1, width - 4, 1);
		g.translate(-x, -y);
	}

	public static void drawFilledFrame(int x, int y, int width, int height, Graphics g) {
		// The fill is inset by one pixel so the cut corners stay unpainted.
		g.fillRect(x + 1, y + 1, width - 2, height - 2);
		drawCorners(x, y, width, height, g);
	}

	/**
	 * Flips the image left to right by swapping each pixel in a row with its mirror; in an odd
	 * width the middle column stays put.
	 */
	public static Image mirrorImage(Image image) {
		int w = image.getWidth();
		int h = image.getHeight();
		int halfW = w >> 1;
		int[] rgb = new int[w * h];
		image.getRGB(rgb, 0, w, 0, 0, w, h);
		for (int y = 0; y < h; y++) {
			int bOffset = y * w;
			int j = bOffset + w - 1;
			for (int x = 0; x < halfW; x++) {
				int a = rgb[bOffset + x];
				rgb[bOffset + x] = rgb[j - x];
				rgb[j - x] = a;
			}
		}
		return Image.createRGBImage(rgb, w, h, true);
	}

	/**
	 * True when all three points share one row or one column and b lies between a and c inclusive,
	 * in either direction.
	 */
	public static boolean isBetween(Point a, Point b, Point c) {
		boolean colinear = (a.x == b.x && b.x == c.x && a.y <= b.y && b.y <= c.y) || (a.x == b.x && b.x == c.x && c.y <= b.y && b.y <= a.y);
		colinear = colinear || (a.y == b.y && b.y == c.y && a.x <= b.x && b.x <= c.x) || (a.y == b.y && b.y == c.y && c.x <= b.x && b.x <= a.x);
		return colinear;
	}
}
