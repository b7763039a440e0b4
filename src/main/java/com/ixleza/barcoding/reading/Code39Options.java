package com.ixleza.barcoding.reading;

/**
 * Options for reading Code39 symbols (none is read by this part yet).
 */
public enum Code39Options
{
}
