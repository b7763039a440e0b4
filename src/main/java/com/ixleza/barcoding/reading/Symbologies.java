/*
 * Names the two supplemental add-on symbologies a reader can look for.
 */
package com.ixleza.barcoding.reading;

/**
 * The symbologies to be read: the EAN/UPC 2- and 5-digit add-ons.
 */
public enum Symbologies
{
    ADD_ON_2,
    ADD_ON_5
}
