// Stand-in for Minecraft 1.21.1's FriendlyByteBuf (plain, for running the mod here): a growable byte buffer.
package net.minecraft.network;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.UUID;

public class FriendlyByteBuf {
    private final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    private final DataOutputStream out = new DataOutputStream(bytes);
    private DataInputStream in;

    /** A buffer to write into. */
    public FriendlyByteBuf() {}

    /** A buffer that reads what {@code written} holds. */
    public FriendlyByteBuf(FriendlyByteBuf written) {
        in = new DataInputStream(new ByteArrayInputStream(written.bytes.toByteArray()));
    }

    public int writerIndex() { return bytes.size(); }

    private interface Write { void to(DataOutputStream out) throws IOException; }
    private interface Read<T> { T from(DataInputStream in) throws IOException; }

    private FriendlyByteBuf write(Write write) {
        try {
            write.to(out);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return this;
    }

    private <T> T read(Read<T> read) {
        try {
            return read.from(in);
        } catch (IOException e) {
            // Reading past the end throws IllegalStateException here, while Netty's buffers throw
            // IndexOutOfBoundsException.
            throw new IllegalStateException("read past the end of the buffer", e);
        }
    }

    public FriendlyByteBuf writeDouble(double v) { return write(o -> o.writeDouble(v)); }
    public double readDouble() { return read(DataInputStream::readDouble); }
    public FriendlyByteBuf writeFloat(float v) { return write(o -> o.writeFloat(v)); }
    public float readFloat() { return read(DataInputStream::readFloat); }
    public FriendlyByteBuf writeInt(int v) { return write(o -> o.writeInt(v)); }
    public int readInt() { return read(DataInputStream::readInt); }
    public FriendlyByteBuf writeLong(long v) { return write(o -> o.writeLong(v)); }
    public long readLong() { return read(DataInputStream::readLong); }
    public FriendlyByteBuf writeBoolean(boolean v) { return write(o -> o.writeBoolean(v)); }
    public boolean readBoolean() { return read(DataInputStream::readBoolean); }
    /**
     * Writes a two-byte length and modified UTF-8; the game writes a VarInt length, standard UTF-8
     * and a length cap.
     */
    public FriendlyByteBuf writeUtf(String v) { return write(o -> o.writeUTF(v)); }
    public String readUtf() { return read(in -> in.readUTF()); }
    public FriendlyByteBuf writeUUID(UUID v) { return writeLong(v.getMostSignificantBits()).writeLong(v.getLeastSignificantBits()); }
    public UUID readUUID() { return new UUID(readLong(), readLong()); }
    /**
     * A fixed four-byte int here; the game writes the ordinal as a VarInt.
     */
    public FriendlyByteBuf writeEnum(Enum<?> v) { return writeInt(v.ordinal()); }
    public <T extends Enum<T>> T readEnum(Class<T> type) { return type.getEnumConstants()[readInt()]; }
}
