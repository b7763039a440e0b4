package com.ixleza.pdfdoc.midlevel;

/**
 * Makes the push stage that encodes data for a stream filter.
 */
public interface CodecFactory
{
    /**
     * The encoder for a filter.
     * @param filter the filter the data are decoded with
     * @param decodeParms the filter's decode parameters, or null
     */
    PushStage createEncoder(FilterType filter, Object decodeParms);
}
