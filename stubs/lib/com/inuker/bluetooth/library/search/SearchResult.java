// Stand-in for the BluetoothKit library (com.inuker.bluetooth.library, not served): a device found by a search,
// equal to another result of the same device (address); a device without a name reads "NULL".
package com.inuker.bluetooth.library.search;

public class SearchResult {
    private final String address;
    private final String name;

    public SearchResult(String address, String name) {
        this.address = address;
        this.name = name;
    }

    public String getName() {
        return name != null ? name : "NULL";
    }

    public String getAddress() {
        return address;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof SearchResult && address.equals(((SearchResult) o).address);
    }

    @Override
    public int hashCode() {
        return address.hashCode();
    }
}
