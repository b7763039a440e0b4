/*
 * The WAVE compression kinds a WavReader reports.
 */
package com.ixleza.pdfdoc.generating.multimedia;

/**
 * The format tags of a WAVE format chunk.
 */
public enum WavCompression {
	UNKNOWN,
	PCM,
	ADPCM,
	ALAW,
	MULAW,
	IMAADPCM,
	ITUG723,
	GSM610,
	ITUG721,
	MPEG,
	EXPERIMENTAL
}
