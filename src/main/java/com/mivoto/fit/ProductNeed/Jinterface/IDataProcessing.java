package com.mivoto.fit.ProductNeed.Jinterface;

/**
 * Parses what the band notifies.
 */
public interface IDataProcessing {
    void processingData(byte[] value);
}
