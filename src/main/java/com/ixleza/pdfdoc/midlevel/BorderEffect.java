package com.ixleza.pdfdoc.midlevel;

/**
 * An annotation's border effect dictionary (/BE, ISO 32000-1 table 167); its entries are kept as
 * extra entries.
 */
public class BorderEffect extends CryptFilterDict
{
}
