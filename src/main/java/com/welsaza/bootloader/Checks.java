package com.welsaza.bootloader;

/**
 * Argument checks. Each one throws when its check fails, and the callers catch what it throws.
 */
public final class Checks {

	public static void checkNotNull(Object value) {
		if (value == null)
			throw new NullPointerException();
	}

	/**
	 * Throws unless 0 <= index < size.
	 */
	public static void checkIndex(int index, int size) {
		if (index < 0 || index >= size)
			throw new IndexOutOfBoundsException("index " + index + ", size " + size);
	}

	/**
	 * An empty input is reported as a NullPointerException, which is what the input forms catch.
	 */
	public static void checkLength(int length) {
		if (length == 0)
			throw new NullPointerException();
	}

	public static void checkLength(int minimum, int length) {
		if (length < minimum)
			throw new IndexOutOfBoundsException("length " + length + ", at least " + minimum);
	}

	public static void requirePositive(int value) {
		if (value <= 0)
			throw new IllegalArgumentException("not positive: " + value);
	}
}
