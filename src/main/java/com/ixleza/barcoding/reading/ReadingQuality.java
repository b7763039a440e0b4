/*
 * Offers a single reading quality choice, which favours accuracy.
 */
package com.ixleza.barcoding.reading;

/**
 * The reading quality preference.
 */
public enum ReadingQuality
{
    MOST_ACCURATE
}
