package com.norribex.meter.tools;

import java.util.ArrayList;

/**
 * Byte FIFO for frames that arrive in pieces: bytes are added at the end and CopyTo takes them
 * from the front.
 */
public class ByteArrayList extends ArrayList<Byte> {

    public void AddRange(byte[] data) {
        if (data != null) {
            AddRange(data, 0, data.length);
        }
    }

    public void AddRange(byte[] data, int count) {
        AddRange(data, 0, count);
    }

    // 从 from 加到 to (不含 to)
    public void AddRange(byte[] data, int from, int to) {
        for (int i = from; i < to && i < data.length; i++) {
            add(data[i]);
        }
    }

    // 取出并移除前面的 count 个字节；不够时取出全部
    public byte[] CopyTo(int count) {
        int n = Math.min(count, size());
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            out[i] = get(i);
        }
        RemoveRange(0, n);
        return out;
    }

    public void RemoveRange(int index, int count) {
        removeRange(index, Math.min(index + count, size()));
    }
}
