/*
 * Wraps one node of a name tree read from a parsed dictionary, checking its structure while it is
 * built. The constructor looks up three optional entries, checks each against its own rule and
 * stores the arrays in the kids, names and limits fields, throwing a PdfException at the first
 * rule broken. The three getIs methods then classify the node only by which of those fields are
 * non-null. Lookup keys and message prefixes come by index from the strings table built in the
 * static initializer.
 */
package com.ixleza.pdfdoc.midlevel;

import com.ixleza.pdfdoc.PdfException;
import com.ixleza.products.AtalaInternal;

@AtalaInternal
public class PdfNameTreeNode {
	/**
	 * Child array; null when the entry is absent, otherwise every element has type OBJECT_DEF.
	 */
	PdfArray kids;
	/**
	 * Key/value pair array of even length, whose keys are STRING or BINARY_DATA.
	 */
	PdfArray names;
	PdfArray limits;

	/**
	 * PdfException is thrown here with no throws clause, so it must be unchecked; a null argument
	 * fails the instanceof test and the message then uses strings[10] in place of a class name.
	 */
	public PdfNameTreeNode(PdfObject pdfObject) {
		super();

		try {
			if (!(pdfObject instanceof PdfDictionary))
				throw new PdfException(strings[2] + (pdfObject == null ? strings[10]
						: pdfObject.getClass().getName()));

			PdfDictionary pdfDictionary = (PdfDictionary) pdfObject;

			try {
				// Entries are checked in the fixed order kids, names, limits, so only the first
				// broken rule is reported.
				PdfObject pdfKidsDictBase = pdfDictionary.get(strings[7]);
				if (pdfKidsDictBase != null) {
					try {
						if (pdfKidsDictBase.getType() != PdfObjectType.ARRAY)
							throw new PdfException(strings[12]
									+ pdfKidsDictBase.getClass().getName());

						PdfArray pdfKids = (PdfArray) pdfKidsDictBase;
						// The array is stored before its elements are checked, but if any check
						// fails the constructor throws and no node is returned.
						setKids(pdfKids);

						// each kid must be an object definition
						for (int i = 0; i < getKids().length(); i++) {
							PdfObject kid = getKids().get(i);
							try {
								if (kid.getType() != PdfObjectType.OBJECT_DEF)
									throw new PdfException(strings[6] + kid.getClass().getName());
							} catch (PdfException e) {
								throw e;
							}
						}
					} catch (PdfException e) {
						throw e;
					}
				}

				try {
					PdfObject pdfNamesBase = pdfDictionary.get(strings[0]);
					if (pdfNamesBase != null) {
						try {
							if (pdfNamesBase.getType() != PdfObjectType.ARRAY)
								throw new PdfException(strings[1] + pdfNamesBase.getClass().getName());
						} catch (PdfException e) {
							throw e;
						}

						PdfArray pdfNames = (PdfArray) pdfNamesBase;
						try {
							setNames(pdfNames);
							// Entries come in key/value pairs, so a length of 5 gives 5 & 1 = 1
							// and throws, while 4 gives 0 and passes.
							if ((getNames().length() & 1) == 1) // ODD means wrong,
									// must be even
								throw new PdfException(strings[5]);
						} catch (PdfException e) {
							throw e;
						}

						// only the keys (even positions) are checked
						for (int j = 0; j < getNames().length(); j += 2) {
							// For a length of 4 this visits indexes 0 and 2; the values at 1 and 3
							// may be of any type.
							PdfObject pdfKey = getNames().get(j);
							try {
								if (pdfKey.getType() != PdfObjectType.STRING
										&& pdfKey.getType() != PdfObjectType.BINARY_DATA)
									throw new PdfException(strings[11]);
							} catch (PdfException e) {
								throw e;
							}
						}
					}
				} catch (PdfException e) {
					throw e;
				}

				try {
					PdfObject pdfLimitsBase = pdfDictionary.get(strings[4]);
					if (pdfLimitsBase != null) {
						try {
							if (pdfLimitsBase.getType() != PdfObjectType.ARRAY)
								throw new PdfException(strings[3] + pdfLimitsBase.getClass().getName());
						} catch (PdfException e) {
							throw e;
						}

						PdfArray pdfLimits = (PdfArray) pdfLimitsBase;
						try {
							setLimits(pdfLimits);
							// Exactly two elements are required, each a STRING or BINARY_DATA.
							if (getLimits().length() != 2)
								throw new PdfException(strings[8]);
						} catch (PdfException e) {
							throw e;
						}

						for (int k = 0; k < getLimits().length(); k++) {
							PdfObject limit = getLimits().get(k);
							try {
								if (limit.getType() != PdfObjectType.STRING
										&& limit.getType() != PdfObjectType.BINARY_DATA)
									throw new PdfException(strings[9]);
							} catch (PdfException e) {
								throw e;
							}
						}
					}
				} catch (PdfException e) {
					throw e;
				}
			} catch (PdfException e) {
				throw e;
			}
		} catch (PdfException e) {
			throw e;
		}
	}

	/**
	 * True for exactly two shapes: kids alone, or names alone. A node with both kids and names, or
	 * with none of the three, is not a root.
	 */
	public boolean getIsRootNode() {
		try {
			try {
				// a root holds either kids or names, and never limits
				if (getKids() != null) {
					if (getNames() == null && getLimits() == null)
						return true;
				}

				try {
					if (getKids() == null) {
						if (getNames() != null && getLimits() == null)
							return true;
					}

					return false;
				} catch (PdfException e) {
					throw e;
				}
			} catch (PdfException e) {
				throw e;
			}
		} catch (PdfException e) {
			throw e;
		}
	}

	/**
	 * True only for kids plus limits without names; kids without limits count as a root instead.
	 */
	public boolean getIsIntermediateNode() {
		try {
			try {
				if (getKids() == null)
					return false;

				try {
					if (getNames() != null)
						return false;

					try {
						return getLimits() != null ? true : false;
					} catch (PdfException e) {
						throw e;
					}
				} catch (PdfException e) {
					throw e;
				}
			} catch (PdfException e) {
				throw e;
			}
		} catch (PdfException e) {
			throw e;
		}
	}

	/**
	 * True only for names plus limits without kids, e.g. names of length 4 with limits of length
	 * 2.
	 */
	public boolean getIsLeafNode() {
		try {
			try {
				if (getKids() != null)
					return false;

				try {
					if (getNames() == null)
						return false;

					try {
						return getLimits() != null ? true : false;
					} catch (PdfException e) {
						throw e;
					}
				} catch (PdfException e) {
					throw e;
				}
			} catch (PdfException e) {
				throw e;
			}
		} catch (PdfException e) {
			throw e;
		}
	}

	public final PdfArray getKids() {
		return kids;
	}

	public final void setKids(PdfArray kids) {
		this.kids = kids;
	}

	public final PdfArray getNames() {
		return names;
	}

	public final void setNames(PdfArray names) {
		this.names = names;
	}

	public final PdfArray getLimits() {
		return limits;
	}

	public final void setLimits(PdfArray limits) {
		this.limits = limits;
	}

	// ### S T R I N G   D E C R Y P T I O N   F R A M E W O R K ###

	private static final String strings[];

	static {
		String[] encodedStrings = new String[] {"", "", "", "", "",
				"", "", "", "", "",
				"", "", ""};
		String[] decodedStrings = new String[encodedStrings.length];

		// Each character is XORed with one of five fixed keys picked by its position modulo 5, so
		// position 6 uses 75; the result is interned and kept at the same index.
		for (int idx = 0; idx < encodedStrings.length; idx++) {
			char[] decStr = encodedStrings[idx].toCharArray();
			int j = 0;

			while (j < decStr.length) {
				int decodeChar;
				switch (j % 5) {
				case 0:
					decodeChar = 63;
					break;
				case 1:
					decodeChar = 75;
					break;
				case 2:
					decodeChar = 54;
					break;
				case 3:
					decodeChar = 17;
					break;
				default:
					decodeChar = 78;
				}
				decStr[j] ^= (char) decodeChar;
				j++;
			}

			decodedStrings[idx] = String.valueOf(decStr).intern();
		}

		strings = decodedStrings;
	}
}
