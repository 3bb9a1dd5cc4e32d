/*
 * Checks DigitalTrans frame building against fixed hex strings, and feeds hand-made frames to the
 * ZH and ZNSB parser singletons. The test registers itself as each parser's IDataCallback, so each
 * onResult call lands in results as a {data, status} pair that the assertions read by index. setUp
 * must run first. The support object it builds is thrown away, so only its side effects matter.
 */
package com.mivoto.fit.ProductList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.mivoto.fit.ProductList.utils.DigitalTrans;
import com.mivoto.fit.ProductNeed.Jinterface.IDataCallback;
import com.mivoto.fit.common.MyApplication;
import com.mivoto.fit.utils.MySharedPf;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * The two band protocols on known bytes: the frames the SDKs build, and what the parsers make of
 * the band's frames.
 */
@RunWith(RobolectricTestRunner.class)
public class ProtocolTest implements IDataCallback {
    /**
     * One {data, status} pair per onResult call, in call order; the boolean result is dropped.
     */
    private final List<Object[]> results = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        new BandTestSupport();
    }

    @Test
    public void framesAreBuiltAsTheSdksLiteralFrames() {
        // ZhSdk's 12-hour frame, and its battery query without a value
        assertEquals("ab00000600000000010009000100", DigitalTrans.buildCommand("01", "09", "00").toLowerCase());
        // With an empty value the length field drops from 0006 to 0005 and the two bytes before
        // the value read 0000, so the length counts five bytes plus the value.
        assertEquals("ab0000050000000001001c0000", DigitalTrans.buildCommand("01", "1c", "").toLowerCase());
        // ZNSB: command, 14 data bytes, the low byte of the sum
        assertEquals("04" + "01" + "000000000000000000000000000000".substring(0, 26) + "05",
                DigitalTrans.buildCommand("04", "0100000000000000000000000000"));
        // Two padded to six bits is 000010; with the leading 10 that gives 10000010, hex 82.
        assertEquals("82", DigitalTrans.binaryToHex("10" + DigitalTrans.toBinaryString(2, 6)));
    }

    @Test
    public void zhParserJoinsAFrameSplitAcrossNotifications() {
        com.mivoto.fit.ProductList.zh.DataProcessing parser = com.mivoto.fit.ProductList.zh.DataProcessing.getInstance();
        parser.setDataCallback(this);
        parser.processingData(DigitalTrans.hexStringToBytes("AB00000600000000"));
        assertTrue(results.isEmpty());
        // The header's length 0006 is met only once these six bytes arrive, so the result comes
        // now: the value 40 hex is 64.
        parser.processingData(DigitalTrans.hexStringToBytes("01001C000140"));
        assertEquals(1, results.size());
        assertEquals(403, results.get(0)[1]);
        assertEquals(64, results.get(0)[0]);
    }

    @Test
    public void znsbParserReadsTheConfigPacket() {
        com.mivoto.fit.ProductList.znsb.DataProcessing parser = com.mivoto.fit.ProductList.znsb.DataProcessing.getInstance();
        parser.setDataCallback(this);
        // version 0102, history by day (bytes 7-10 zero), device type 3, battery 55
        parser.processingData(DigitalTrans.hexStringToBytes(DigitalTrans.buildCommand("05", "0102" + "00000000" + "00000000" + "03" + "37")));
        // 0x37, the last data byte, is 55 and is reported first; the device type 3 comes in the
        // second result.
        assertEquals(55, results.get(0)[0]);
        assertEquals(403, results.get(0)[1]);
        assertEquals(3, results.get(1)[0]);
        assertEquals(300, results.get(1)[1]);
        assertTrue(MySharedPf.getInstance(MyApplication.getAppContext()).isJinKouLanYa());
    }

    @Override
    public void onResult(Object data, boolean result, int status) {
        results.add(new Object[]{data, status});
    }

    @Override
    public void onSynchronizingResult(String address, boolean isSuccess, int status) {
    }

    @Override
    public void OnConnetionStateResult(boolean result, int status) {
    }
}
