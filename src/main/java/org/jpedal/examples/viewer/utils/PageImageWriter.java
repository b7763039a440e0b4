/*
 * Background job that renders pages startPage to endPage inclusive to image files, one per page,
 * named from outputName, the page number and the format extension. Each page is fetched from the
 * decoder, optionally rescaled, and saved through the decoder's image store, with the
 * ProgressMonitor advanced after each page. Cancellation is checked before every page. An existing
 * file raises a dialog whose answer can overwrite, overwrite all later files, skip the page or
 * stop the job. A message dialog reports the outcome, and doWork always returns null.
 */
package org.jpedal.examples.viewer.utils;

import java.awt.Graphics;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.File;

import javax.swing.ProgressMonitor;

import org.jpedal.utils.Messages;

	class PageImageWriter extends org.jpedal.utils.BackgroundWorker {
		final ViewerHost host;

		PageImageWriter(ViewerHost host, int startPage, int endPage, ProgressMonitor pm, int scaling, String outputName, String format) {
			this.host = host;
			this.startPage = startPage;
			this.endPage = endPage;
			this.pm = pm;
			this.scaling = scaling;
			this.outputName = outputName;
			this.format = format;
		}

		final int startPage;
		final int endPage;
		final ProgressMonitor pm;
		final int scaling;
		final String outputName;
		final String format;
		
		/**
		 * Five message keys: indexes 3 and 1 build the cancel message, 4 and 0 the stop message,
		 * and 2 the completion message.
		 */
		private static final String[] strings = { decode(""), decode(""),
				decode(""), decode(""), decode("") };

		/** reverses the XOR masking of the message keys */
		private static String decode(String masked) {
			char[] chars = masked.toCharArray();
			for (int index = 0; index < chars.length; index++) {
				int mask;
				switch (index % 5) {
					case 0:
						mask = 20;
						break;
					case 1:
						mask = 96;
						break;
					case 2:
						mask = 21;
						break;
					case 3:
						mask = 13;
						break;
					default:
						mask = 91;
						break;
				}
				chars[index] = (char) (chars[index] ^ mask);
			}
			return new String(chars).intern();
		}

		@Override
		public Object doWork() {
			// pagesDone counts pages reported as done; useAll, once set, suppresses the overwrite
			// dialog for the rest of the run.
			int pagesDone = 0;
			boolean useAll = false;
			for (int page = startPage; page < endPage + 1; page++) {

				//allow user to stop job
				if (pm.isCanceled()) {
					//alert user
                    ViewerHost.getGui(host).showMessageDialog(Messages.getMessage(strings[3]) + pagesDone + ' ' + Messages.getMessage(strings[1]));

					return null;
				}

				//get page image
				java.awt.image.BufferedImage printImage = null;
				try {
                    printImage = ViewerHost.getDecoder(host).getPageImage(page);
				} catch (org.jpedal.exception.PdfException e) {
					e.printStackTrace();
				}

				// A page with no image is not saved but is still counted in pagesDone.
				if (printImage == null)
					;
				else {

					//alter size of scaling is required
					if (scaling != 100) {
						// Width is scaled by the percentage and height -1 keeps the aspect ratio,
						// so scaling 50 on an 800 pixel wide page gives 400 pixels; the scaled
						// Image is redrawn into an RGB BufferedImage for saving.
						final Image image = printImage.getScaledInstance(printImage.getWidth() * scaling / 100,
								-1, Image.SCALE_SMOOTH);
                        printImage = new BufferedImage(image.getWidth(null), image.getHeight(null),
                                BufferedImage.TYPE_INT_RGB);
                        final Graphics g = printImage.createGraphics();
                        g.drawImage(image, 0, 0, null);
					}

					//ask before overwriting a file of same name
					final File image_file = new File(outputName + page + '.' + format);

					if (image_file.exists() && (!useAll)) {
						//only offer the option for all files if more than 1
						int answer;
						// Overwrite-all is offered only when endPage minus startPage exceeds 1;
						// for pages 1 to 2 the difference is 1, so the single-file dialog is shown
						// and any answer but 0 ends the job without a message.
						if (endPage - startPage > 1) {
							answer = ViewerHost.getGui(host)
									.showFileExistsDialog(image_file.getAbsolutePath(), true);
						} else {
							answer = ViewerHost.getGui(host)
									.showFileExistsDialog(image_file.getAbsolutePath(), false);
							if (answer != 0)
								return null;
						}

						if (answer == 0)//overwrite
							; else if (answer == 1)//overwrite all files
							useAll = true;
						else if (answer == 2)//skip this page
						{
							// A skipped page moves progress to page instead of page+1 and is not
							// counted.
							pm.setProgress(page);
							continue;
						} else {//stop
							//alert user
                            ViewerHost.getGui(host)
                                    .showMessageDialog(Messages.getMessage(strings[4]) + pagesDone + ' ' + Messages.getMessage(strings[0]));

							pm.close();

							return null;
						}
					}

					//save image
					ViewerHost.getDecoder(host).getImageStore().saveImage(outputName + page, printImage,
                            true, false, format);

				}
				pagesDone++;

				// Progress is page+1, so the monitor reaches endPage+1 after the last page.
				pm.setProgress(page + 1);

			}

			//alert user
            ViewerHost.getGui(host).showMessageDialog(Messages.getMessage(strings[2]) + ' ' + outputName);

			return null;
		}
	}
