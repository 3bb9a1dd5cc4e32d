package standin;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothGatt;
import org.robolectric.shadows.ShadowBluetoothLeScanner;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.UUID;

/**
 * Stands in for a ZH or ZNSB wristband, which can't be had here. It lives behind Android's
 * Bluetooth API as Robolectric shadows it: advertise() puts it in the LE scanner's results, and
 * when the app calls connectGatt on its address it accepts the link, serves its factory's service
 * (a write and a notify characteristic) and answers the frames the app writes, with the data its
 * caller gives it below. Every frame the app sent is kept in received, as hex. All its answers
 * reach the app on the main looper, as a real band's would come later.
 * <p>
 * ZH frames: AB, flag, length (2), four zero bytes, command, 00, key, value length (2), value.
 * On the time (01/01) it sends its records: 05/01 start, 05/02 day totals, 05/03 hours, 05/05
 * heart rates, 05/04 sleep, 05/06 end. It answers the battery (01/1C), a heart test (01/19) and
 * the upgrade command (01/0C) and the version query (68 07: major and minor, in a 68 frame);
 * sendHealth sends a heart test's live readings.
 * ZNSB frames: command, 14 data bytes, sum. It answers 05 (config: version, device type,
 * battery), 01 (time), 43 (today's hours in 8 packets), 07 (one day of the last week; with
 * failHistory an error 87), 11 (the week) and 06 (real-time data). pressKey sends a key pressed on the band.
 */
public class StandInBand implements ShadowBluetoothDevice.BluetoothGattConnectionInterceptor {
    public static final UUID CLIENT_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    public final String factory;
    public final String name;
    public final String address;
    public final UUID serviceUuid;
    public final UUID writeUuid;
    public final UUID notifyUuid;

    /** Today's steps per hour. */
    public int[] hourSteps = new int[24];
    /** Steps, calories and metres of each day, index 0 today, 1 yesterday ... up to 7. */
    public int[] daySteps = new int[8];
    public int[] dayCalories = new int[8];
    public int[] dayMeters = new int[8];
    /** Last night's sleep: {kind (1 light, 2 deep, 3 awake), start minute of day, minutes}. */
    public List<int[]> sleep = new ArrayList<>();
    /** Today's heart rates: {minute of day, beats per minute}. */
    public List<int[]> heartRates = new ArrayList<>();
    public int battery = 80;
    public int deviceType = 1;
    public int version = 0x0102;
    /** ZNSB: the history comes day by day (07) when true, as a week (11) when false. */
    public boolean historyByDay = true;
    /** ZNSB: the history request answers with an error. */
    public boolean failHistory = false;
    /** A band that answers no connection: the app's connect runs out of time. */
    public boolean silent = false;

    /** What the app wrote, one whole frame a line, in hex. */
    public final List<String> received = new ArrayList<>();

    private final Handler handler = new Handler(Looper.getMainLooper());
    private BluetoothGatt gatt;
    private BluetoothGattCallback app;
    private BluetoothGattCharacteristic notify;
    private final ByteArrayOutputStream pending = new ByteArrayOutputStream();

    public StandInBand(String factory, String name, String address, UUID serviceUuid, UUID writeUuid, UUID notifyUuid) {
        this.factory = factory;
        this.name = name;
        this.address = address;
        this.serviceUuid = serviceUuid;
        this.writeUuid = writeUuid;
        this.notifyUuid = notifyUuid;
    }

    private BluetoothDevice device() {
        return BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);
    }

    /** Makes the band seen by LE scans (Bluetooth must be on) and ready for a connection. */
    public StandInBand advertise() {
        BluetoothDevice device = device();
        ShadowBluetoothDevice shadowDevice = Shadow.extract(device);
        shadowDevice.setName(name);
        shadowDevice.setGattConnectionInterceptor(this);
        BluetoothLeScanner scanner = BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner();
        if (scanner == null) throw new IllegalStateException("Bluetooth is off");
        ByteBuffer uuid = ByteBuffer.allocate(16).order(ByteOrder.LITTLE_ENDIAN);
        uuid.putLong(serviceUuid.getLeastSignificantBits()).putLong(serviceUuid.getMostSignificantBits());
        byte[] nameBytes = name.getBytes(StandardCharsets.UTF_8);
        ByteArrayOutputStream adv = new ByteArrayOutputStream();
        adv.write(2);
        adv.write(0x01);
        adv.write(0x06);
        adv.write(17);
        adv.write(0x07);
        adv.write(uuid.array(), 0, 16);
        adv.write(nameBytes.length + 1);
        adv.write(0x09);
        adv.write(nameBytes, 0, nameBytes.length);
        ShadowBluetoothLeScanner shadowScanner = Shadow.extract(scanner);
        shadowScanner.addScanResult(new ScanResult(device, ScanRecord.parseFromBytes(adv.toByteArray()), -55, 0));
        return this;
    }

    public boolean isConnected() {
        return gatt != null && ((ShadowBluetoothGatt) Shadow.extract(gatt)).isConnected();
    }

    /** The link drops, as when the band goes out of range. */
    public void dropLink() {
        if (gatt == null) return;
        final BluetoothGatt g = gatt;
        post(new Runnable() {
            @Override
            public void run() {
                app.onConnectionStateChange(g, BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_DISCONNECTED);
            }
        });
    }

    @Override
    public void onNewGattConnection(final BluetoothGatt newGatt) {
        if (silent) return;
        gatt = newGatt;
        pending.reset();
        BluetoothGattService service = new BluetoothGattService(serviceUuid, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        BluetoothGattCharacteristic write = new BluetoothGattCharacteristic(writeUuid,
                BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE,
                BluetoothGattCharacteristic.PERMISSION_WRITE);
        notify = new BluetoothGattCharacteristic(notifyUuid, BluetoothGattCharacteristic.PROPERTY_NOTIFY,
                BluetoothGattCharacteristic.PERMISSION_READ);
        notify.addDescriptor(new BluetoothGattDescriptor(CLIENT_CONFIG,
                BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE));
        service.addCharacteristic(write);
        service.addCharacteristic(notify);
        ShadowBluetoothGatt shadowGatt = Shadow.extract(newGatt);
        shadowGatt.addDiscoverableService(service);
        shadowGatt.allowCharacteristicNotification(notify);
        app = shadowGatt.getGattCallback();
        shadowGatt.setGattCallback(new Relay());
        handler.post(new Runnable() {
            @Override
            public void run() {
                newGatt.connect();
            }
        });
    }

    /** Stands between the link and the app: reads what the app writes, and answers later. */
    private class Relay extends BluetoothGattCallback {
        @Override
        public void onConnectionStateChange(final BluetoothGatt g, final int status, final int newState) {
            post(new Runnable() {
                @Override
                public void run() {
                    app.onConnectionStateChange(g, status, newState);
                }
            });
        }

        @Override
        public void onServicesDiscovered(final BluetoothGatt g, final int status) {
            post(new Runnable() {
                @Override
                public void run() {
                    app.onServicesDiscovered(g, status);
                }
            });
        }

        @Override
        public void onDescriptorWrite(final BluetoothGatt g, final BluetoothGattDescriptor d, final int status) {
            post(new Runnable() {
                @Override
                public void run() {
                    app.onDescriptorWrite(g, d, status);
                }
            });
        }

        @Override
        public void onCharacteristicWrite(final BluetoothGatt g, final BluetoothGattCharacteristic c, final int status) {
            byte[] value = c.getValue().clone();
            post(new Runnable() {
                @Override
                public void run() {
                    app.onCharacteristicWrite(g, c, status);
                }
            });
            pending.write(value, 0, value.length);
            takeFrames();
        }
    }

    private void post(Runnable runnable) {
        handler.post(runnable);
    }

    /** Sends bytes to the app through the notify characteristic, 20 at a time. */
    private void send(String hex) {
        byte[] bytes = bytes(hex);
        for (int i = 0; i < bytes.length; i += 20) {
            final byte[] piece = new byte[Math.min(20, bytes.length - i)];
            System.arraycopy(bytes, i, piece, 0, piece.length);
            final BluetoothGatt g = gatt;
            post(new Runnable() {
                @Override
                public void run() {
                    notify.setValue(piece);
                    app.onCharacteristicChanged(g, notify);
                }
            });
        }
    }

    private void takeFrames() {
        String data = hex(pending.toByteArray());
        while (true) {
            // ZH frames start with AB and say their length; the ZNSB SDK also sends its notice
            // texts in that form. Other ZNSB frames are 16 bytes.
            boolean zhFrame = data.startsWith("AB");
            int length;
            if ("ZH".equals(factory) && data.startsWith("68")) {
                // the version query (68, 07, length 0, sum, 16): answered with the version
                if (data.length() < 12) break;
                received.add(data.substring(0, 12));
                String answer = "68070200" + String.format("%04X", version);
                int sum = 0;
                for (byte b : bytes(answer)) sum += b & 0xFF;
                send(answer + String.format("%02X", sum & 0xFF) + "16");
                data = data.substring(12);
                continue;
            } else if (zhFrame) {
                if (data.length() < 16) break;
                length = 16 + Integer.parseInt(data.substring(4, 8), 16) * 2;
            } else {
                length = 32;
            }
            if (data.length() < length) break;
            String frame = data.substring(0, length);
            data = data.substring(length);
            received.add(frame);
            if (zhFrame && "ZH".equals(factory)) {
                answerZh(frame.substring(16, 18), frame.substring(20, 22), frame.substring(26));
            } else if (!zhFrame && "ZNSB".equals(factory)) {
                answerZnsb(frame);
            }
        }
        pending.reset();
        byte[] rest = bytes(data);
        pending.write(rest, 0, rest.length);
    }

    // ---------------------------------------------------------------- ZH

    private static String zh(String cmd, String key, String value) {
        int length = value.length() / 2;
        return "AB00" + String.format("%04X", length + 5) + "00000000" + cmd + "00" + key
                + String.format("%04X", length) + value;
    }

    private void answerZh(String cmd, String key, String value) {
        if (cmd.equals("01") && key.equals("01")) {
            send(zh("05", "01", ""));
            send(zh("05", "02", String.format("%08X%08X%08X", daySteps[0], dayMeters[0], dayCalories[0])));
            StringBuilder hours = new StringBuilder();
            for (int steps : hourSteps) hours.append(String.format("%04X", steps));
            send(zh("05", "03", hours.toString()));
            StringBuilder hearts = new StringBuilder();
            for (int[] h : heartRates) hearts.append(String.format("%04X%02X", h[0], h[1]));
            send(zh("05", "05", hearts.toString()));
            StringBuilder segments = new StringBuilder();
            for (int[] s : sleep) segments.append(String.format("%02X%04X%04X", s[0], s[1], s[2]));
            send(zh("05", "04", segments.toString()));
            send(zh("05", "06", ""));
        } else if (cmd.equals("01") && key.equals("0C")) {
            send(zh("01", "0C", ""));
        } else if (cmd.equals("01") && key.equals("1C")) {
            send(zh("01", "1C", String.format("%02X", battery)));
        } else if (cmd.equals("01") && key.equals("19") && value.equals("01") && !heartRates.isEmpty()) {
            send(zh("01", "19", String.format("%02X", heartRates.get(heartRates.size() - 1)[1])));
        }
    }

    // ---------------------------------------------------------------- ZNSB

    private static String znsb(String data) {
        StringBuilder frame = new StringBuilder(data);
        while (frame.length() < 30) frame.append('0');
        int sum = 0;
        for (byte b : bytes(frame.toString())) sum += b & 0xFF;
        return frame + String.format("%02X", sum & 0xFF);
    }

    private void answerZnsb(String frame) {
        String cmd = frame.substring(0, 2);
        if (cmd.equals("05")) {
            send(znsb("05" + String.format("%04X", version) + "00000000"
                    + (historyByDay ? "00000000" : "00000001") + String.format("%02X%02X", deviceType, battery)));
        } else if (cmd.equals("01")) {
            send(znsb("01"));
        } else if (cmd.equals("43")) {
            for (int packet = 1; packet <= 8; packet++) {
                StringBuilder data = new StringBuilder(String.format("43F0%02X", packet));
                for (int hour = (packet - 1) * 3; hour < packet * 3; hour++) {
                    int steps = hourSteps[hour];
                    data.append(String.format("%04X%04X", steps / 2, steps - steps / 2));
                }
                send(znsb(data.toString()));
            }
        } else if (cmd.equals("07")) {
            if (failHistory) {
                send(znsb("87"));
                return;
            }
            sendDay("07", Integer.parseInt(frame.substring(2, 4), 16));
        } else if (cmd.equals("11")) {
            for (int day = 0; day <= 7; day++) sendDay("11", day);
        } else if (cmd.equals("06") && frame.substring(2, 4).equals("01")) {
            int bpm = heartRates.isEmpty() ? 0 : heartRates.get(heartRates.size() - 1)[1];
            send(znsb(String.format("16%06X%06X%06X%04X", daySteps[0], dayCalories[0], bpm, 0)));
        }
    }

    /** A ZH band's live health reading during a heart test (01/19): heart rate, blood oxygen, breathing rate. */
    public void sendHealth(int heartRate, int oxygen, int breathe) {
        send(zh("01", "19", String.format("%02X%02X%02X", heartRate, oxygen, breathe)));
    }

    /** A rope band's real-time packet (count, calories, bpm), as the band sends it during a live session. */
    public void sendRealTime(int counts, int calories, int bpm) {
        send(znsb(String.format("16%06X%06X%06X%04X", counts, calories, bpm, 0)));
    }

    /** A key pressed on the band: ZH command 04 with its key (01 shutter, 04 find phone, 05 hang up); a ZNSB band's shutter packet 14. */
    public void pressKey(String zhKey) {
        send("ZH".equals(factory) ? zh("04", zhKey, "") : znsb("14"));
    }

    /** A day's totals in two packets: date, steps and calories; then distance and sport minutes. */
    private void sendDay(String cmd, int day) {
        if (day >= daySteps.length) return;
        String date = "000000";
        if (daySteps[day] > 0) {
            Calendar c = Calendar.getInstance();
            c.add(Calendar.DAY_OF_MONTH, -day);
            date = String.format("%02X%02X%02X", c.get(Calendar.YEAR) - 2000, c.get(Calendar.MONTH) + 1,
                    c.get(Calendar.DAY_OF_MONTH));
        }
        String dayByte = String.format("%02d", day);
        send(znsb(cmd + "00" + dayByte + date + String.format("%06X", daySteps[day]) + "000000"
                + String.format("%06X", dayCalories[day])));
        send(znsb(cmd + "01" + dayByte + "000000" + String.format("%06X", dayMeters[day] / 10)
                + String.format("%04X", daySteps[day] / 100)));
    }

    // ---------------------------------------------------------------- hex

    private static String hex(byte[] bytes) {
        StringBuilder builder = new StringBuilder();
        for (byte b : bytes) builder.append(String.format("%02X", b & 0xFF));
        return builder.toString();
    }

    private static byte[] bytes(String hex) {
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
        }
        return bytes;
    }
}
