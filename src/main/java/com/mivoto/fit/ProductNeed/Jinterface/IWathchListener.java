package com.mivoto.fit.ProductNeed.Jinterface;

/**
 * The watch's real-time measuring (ZNSB).
 */
public interface IWathchListener {
    void measureWacthRealData(boolean isStart);
}
