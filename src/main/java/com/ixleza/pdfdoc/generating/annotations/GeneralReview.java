/*
 * Defines a review process whose process name and five state names are built once in the static
 * initializer, then handed to ReviewProcess by the constructor. The static index getters return 0
 * through 4, matching the order in which the initializer fills the state-name array.
 */
package com.ixleza.pdfdoc.generating.annotations;

public class GeneralReview extends ReviewProcess {
	private static String[] stateNames;
	private static final String processName;

	static {
		// Each character is XORed with one of five constants chosen by its position modulo 5, and
		// the result is interned. Every state-name block below repeats the same transform with the
		// same key.
		char[] buffer = "".toCharArray();
		for (int i = 0; i < buffer.length; i++) {
			int offset;
			switch (i % 5) {
				case 0:
					offset = 44;
					break;
				case 1:
					offset = 15;
					break;
				case 2:
					offset = 106;
					break;
				case 3:
					offset = 31;
					break;
				default:
					offset = 22;
					break;
			}
			buffer[i] ^= offset;
		}
		processName = new String(buffer).intern();
		// target aliases strings, and index advances after each block, so the five blocks fill
		// slots 0 to 4 in order. The index getters depend on that order.
		String[] strings = new String[5];
		String[] target = strings;
		int index = 0;
		{
			buffer = "".toCharArray();
			for (int j = 0; j < buffer.length; j++) {
				int offset;
				switch (j % 5) {
					case 0:
						offset = 44;
						break;
					case 1:
						offset = 15;
						break;
					case 2:
						offset = 106;
						break;
					case 3:
						offset = 31;
						break;
					default:
						offset = 22;
						break;
				}
				buffer[j] ^= offset;
			}
			target[index] = new String(buffer).intern();
			index = 1;
		}
		{
			buffer = "".toCharArray();
			for (int j = 0; j < buffer.length; j++) {
				int offset;
				switch (j % 5) {
					case 0:
						offset = 44;
						break;
					case 1:
						offset = 15;
						break;
					case 2:
						offset = 106;
						break;
					case 3:
						offset = 31;
						break;
					default:
						offset = 22;
						break;
				}
				buffer[j] ^= offset;
			}
			target[index] = new String(buffer).intern();
			index = 2;
		}
		{
			buffer = "".toCharArray();
			for (int j = 0; j < buffer.length; j++) {
				int offset;
				switch (j % 5) {
					case 0:
						offset = 44;
						break;
					case 1:
						offset = 15;
						break;
					case 2:
						offset = 106;
						break;
					case 3:
						offset = 31;
						break;
					default:
						offset = 22;
						break;
				}
				buffer[j] ^= offset;
			}
			target[index] = new String(buffer).intern();
			index = 3;
		}
		{
			buffer = "".toCharArray();
			for (int j = 0; j < buffer.length; j++) {
				int offset;
				switch (j % 5) {
					case 0:
						offset = 44;
						break;
					case 1:
						offset = 15;
						break;
					case 2:
						offset = 106;
						break;
					case 3:
						offset = 31;
						break;
					default:
						offset = 22;
						break;
				}
				buffer[j] ^= offset;
			}
			target[index] = new String(buffer).intern();
			index = 4;
		}
		{
			buffer = "".toCharArray();
			for (int j = 0; j < buffer.length; j++) {
				int offset;
				switch (j % 5) {
					case 0:
						offset = 44;
						break;
					case 1:
						offset = 15;
						break;
					case 2:
						offset = 106;
						break;
					case 3:
						offset = 31;
						break;
					default:
						offset = 22;
						break;
				}
				buffer[j] ^= offset;
			}
			target[index] = new String(buffer).intern();
		}
		// Assigned only after all five slots are filled, and the constructor passes this one
		// array, so every instance gets the same state names.
		stateNames = strings;
	}

	public GeneralReview() {
		super(stateNames);
	}

	@Override
	public String getProcessName() {
		return processName;
	}

	/**
	 * Fixed positions in the state-name array: none 0, accepted 1, rejected 2, cancelled 3,
	 * completed 4. Reordering the initializer blocks would break this mapping.
	 */
	public static int getNoneStateIndex() {
		return 0;
	}

	public static int getAcceptedStateIndex() {
		return 1;
	}

	public static int getRejectedStateIndex() {
		return 2;
	}

	public static int getCancelledStateIndex() {
		return 3;
	}

	public static int getCompletedStateIndex() {
		return 4;
	}
}
