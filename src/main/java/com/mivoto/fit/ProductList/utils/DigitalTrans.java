package com.mivoto.fit.ProductList.utils;

/**
 * Hex, binary and frame helpers of the band protocols. Hex strings are two characters a byte.
 * A ZNSB frame is 16 bytes: command, 14 data bytes, and the low byte of the sum of the 15 before
 * it. A ZH frame is "ab", a flag byte, the length of what follows the 8-byte header (2 bytes),
 * two zero words, then command id, version 00, key, the value's length (2 bytes) and the value.
 */
public class DigitalTrans {

    public static String bytesToHexString(byte[] bytes) {
        StringBuilder builder = new StringBuilder();
        if (bytes == null) return "";
        for (byte b : bytes) {
            builder.append(String.format("%02X", b & 0xFF));
        }
        return builder.toString();
    }

    public static byte[] hexStringToBytes(String hex) {
        hex = hex.replaceAll(" ", "");
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
        }
        return bytes;
    }

    public static int hexToInt(String hex) {
        return (int) Long.parseLong(hex, 16);
    }

    /** One byte as two hex characters: 24 gives "18". */
    public static String intToHex(int value) {
        return String.format("%02X", value);
    }

    public static String intToHexString(int value) {
        return intToHex(value);
    }

    /** The low bits of value as a binary string of that width: (5, 4) gives "0101". */
    public static String toBinaryString(int value, int bits) {
        StringBuilder builder = new StringBuilder();
        for (int i = bits - 1; i >= 0; i--) {
            builder.append((value >> i) & 1);
        }
        return builder.toString();
    }

    public static String intToBinaryString(int value, int bits) {
        return toBinaryString(value, bits);
    }

    /** A binary string, a whole number of bytes long, as hex: "10000010" gives "82". */
    public static String binaryToHex(String binary) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i + 4 <= binary.length(); i += 4) {
            builder.append(Integer.toHexString(Integer.parseInt(binary.substring(i, i + 4), 2)).toUpperCase());
        }
        return builder.toString();
    }

    public static String binaryToHexString(String binary) {
        return binaryToHex(binary);
    }

    /** A ZNSB frame of the command and up to 14 data bytes (padded with zeros) and its sum. */
    public static String buildCommand(String cmd, String data) {
        StringBuilder frame = new StringBuilder(cmd + data);
        while (frame.length() < 30) frame.append('0');
        byte[] bytes = hexStringToBytes(frame.toString());
        int sum = 0;
        for (byte b : bytes) sum += b & 0xFF;
        return frame + intToHex(sum & 0xFF);
    }

    /** A ZH frame of command id, key and hex value. */
    public static String buildCommand(String cmdId, String key, String value) {
        int valueLength = value.length() / 2;
        return "ab00" + String.format("%04X", valueLength + 5) + "00000000"
                + cmdId + "00" + key + String.format("%04X", valueLength) + value;
    }

    public static String buildKeyCommand(String cmdId, String key, String value) {
        return buildCommand(cmdId, key, value);
    }

    /** A number's text padded to two digits: "5" gives "05". */
    public static String formatData(String value) {
        return value.length() < 2 ? "0" + value : value;
    }
}
