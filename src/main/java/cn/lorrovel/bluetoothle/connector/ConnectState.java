package cn.lorrovel.bluetoothle.connector;

/**
 * The states of one GATT link, in the order a connection goes through them.
 */
public enum ConnectState {
    DISCONNECTED, CONNECTING, CONNECTED, SERVICES_DISCOVERED
}
