// Stand-in for the BluetoothKit library (com.inuker.bluetooth.library, not served): retry counts and timeouts
// asked for a connect. The e-bike stand-in answers at once, so they are not kept.
package com.inuker.bluetooth.library.connect.options;

public class BleConnectOptions {

    public static class Builder {

        public Builder setConnectRetry(int retry) {
            return this;
        }

        public Builder setConnectTimeout(int timeoutMs) {
            return this;
        }

        public Builder setServiceDiscoverRetry(int retry) {
            return this;
        }

        public Builder setServiceDiscoverTimeout(int timeoutMs) {
            return this;
        }

        public BleConnectOptions build() {
            return new BleConnectOptions();
        }
    }
}
