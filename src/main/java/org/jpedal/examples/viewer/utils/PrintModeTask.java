/*
 * Runs one print-mode change as a BackgroundWorker subclass, using stored values that the
 * constructor fixes. doWork maps the action code to a ViewerHost static call: 1 turns the mode on,
 * 2 turns it off and 3 changes it. Each call receives the host, page, push value, menu item and
 * query flag.
 */
package org.jpedal.examples.viewer.utils;

	class PrintModeTask extends org.jpedal.utils.BackgroundWorker {
		final ViewerHost host;

		PrintModeTask(ViewerHost host, int actionCode, int pageNumber,
				int specialPush, String menuItem, boolean isQueryPrinting) {
			this.host = host;
			this.actionCode = actionCode;
			this.pageNumber = pageNumber;
			this.specialPush = specialPush;
			this.menuItem = menuItem;
			this.query = isQueryPrinting;
		}

		final int actionCode;
		final int pageNumber;
		final int specialPush;
		final String menuItem;
		final boolean query;
		
		private static final String strings = decode("");

		/** reverses the XOR masking of the message */
		private static String decode(String masked) {
			char[] chars = masked.toCharArray();
			for (int index = 0; index < chars.length; index++) {
				int mask;
				// The mask cycles every five characters by index % 5, so index 5 uses the same
				// mask as index 0.
				switch (index % 5) {
					case 0:
						mask = 3;
						break;
					case 1:
						mask = 68;
						break;
					case 2:
						mask = 10;
						break;
					case 3:
						mask = 117;
						break;
					default:
						mask = 55;
						break;
				}
				chars[index] = (char) (chars[index] ^ mask);
			}
			return new String(chars).intern();
		}

	@Override
	public Object doWork() {
			
			switch (actionCode) {
				
			case 1:
                ViewerHost.handleModeOn(host, pageNumber, specialPush, menuItem, query);
                break;

			case 2:
                ViewerHost.handleModeOff(host, pageNumber, specialPush, menuItem, query);

				break;

			case 3:
                ViewerHost.handleModeChange(host, pageNumber, specialPush, menuItem, query);

				break;

			// Any code other than 1, 2 or 3 only writes the stored message to standard output, and
			// no host call is made.
			default:
				
				System.out.println(strings);
				
				break;
			}
			
			return null;
		}
	}
