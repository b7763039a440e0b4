package com.ixleza.pdfdoc.midlevel;

/**
 * A widget's appearance characteristics dictionary (/MK, ISO 32000-1 table 189); its entries are
 * kept as extra entries.
 */
public class AppearanceCharacteristics extends CryptFilterDict
{
}
