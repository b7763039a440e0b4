/*
 * Runs one print action as a BackgroundWorker subclass. The constructor stores the host, action
 * code, page, push value, printer and image location. doWork then uses the action code to pick a
 * ViewerHost static print call and passes those values on unchanged. Codes 2 and 4 both reach
 * handlePrint and differ only in the final flag, which is false for 2 and true for 4. Code 32
 * reaches handleSimplePrint.
 */
package org.jpedal.examples.viewer.utils;

	class PrintActionTask extends org.jpedal.utils.BackgroundWorker {
		final ViewerHost host;

		PrintActionTask(ViewerHost host, int actionCode, int pageNumber,
				int specialPush, String printer, String imageLocation) {
			this.host = host;
			this.actionCode = actionCode;
			this.pageNumber = pageNumber;
			this.specialPush = specialPush;
			this.printer = printer;
			this.imageLocation = imageLocation;
		}

		final int actionCode;
		final int pageNumber;
		final int specialPush;
		final String printer;
		final String imageLocation;
		
		private static final String strings = decode("");

		/** reverses the XOR masking of the message */
		private static String decode(String masked) {
			char[] chars = masked.toCharArray();
			for (int index = 0; index < chars.length; index++) {
				int mask;
				// The mask cycles every five characters by index % 5, so index 7 uses the same
				// mask as index 2.
				switch (index % 5) {
					case 0:
						mask = 98;
						break;
					case 1:
						mask = 25;
						break;
					case 2:
						mask = 100;
						break;
					case 3:
						mask = 105;
						break;
					default:
						mask = 108;
						break;
				}
				chars[index] = (char) (chars[index] ^ mask);
			}
			return new String(chars).intern();
		}

	@Override
	public Object doWork() {
			
			switch (actionCode) {
				
			case 2:
                ViewerHost.handlePrint(host, pageNumber, specialPush, printer, imageLocation, false);
				break;
			
			case 4:
                ViewerHost.handlePrint(host, pageNumber, specialPush, printer, imageLocation, true);				
									 
			break;

				
			case 32:
				
                ViewerHost.handleSimplePrint(host, pageNumber, specialPush, printer, imageLocation);				

			break;
			
			// An unknown action code only writes the stored message to standard output.
			default:
				
				System.out.println(strings);
				
				break;
			}
			
			
			// No result is produced, so callers of doWork always get null.
			return null;
		}
	}
