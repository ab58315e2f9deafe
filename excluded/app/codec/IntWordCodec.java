/*
 * Turns an IntPacket whose header payload is empty into three writes: a leading value from
 * getByteAt at index 0, then the low and high 16-bit halves of the int. Key and tag lookups use
 * the inherited helpers, and one shared INSTANCE is exposed.
 */
package app.codec;

import packets.InputFrame;
import packets.IntPacket;
import packets.Packet;

import streams.OutputStream;

import app.helpers.ViewAnimator;

public final class IntWordCodec extends ViewAnimator {

    public static final IntWordCodec INSTANCE = new IntWordCodec();

    @Override
    public String getKey(InputFrame input) {
        return getPacketKey(input);
    }

    @Override
    public String getTag(InputFrame input) {
        return getPacketTag(input);
    }

    @Override
    public int getWordSize() {
        return 3;
    }

    @Override
    public boolean accepts(Packet packet) {
        return packet instanceof IntPacket
                && packet.header.payload.length == 0;
    }

    @Override
    public void encode(OutputStream outputStream, InputFrame input) {
        IntPacket packet = (IntPacket) input;
        int value = packet.value();
        outputStream.write(getByteAt(input, 0));
        // The short cast keeps the low 16 bits, and shifting by 16 first gives the high half; for
        // example, 0x12345678 writes 0x5678 and then 0x1234.
        outputStream.write((short) value);
        outputStream.write((short) (value >> 16));
    }
}
