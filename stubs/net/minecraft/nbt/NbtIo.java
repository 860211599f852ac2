// Stand-in for Minecraft 1.21.1's NbtIo (plain, for running the mod here): its own simple binary format.
package net.minecraft.nbt;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;

public final class NbtIo {
    /**
     * These type bytes differ from NBT's ids (Long 4, Double 6, List 9, Compound 10), so Minecraft
     * cannot read these files, nor can this stub read Minecraft's.
     */
    private static final byte LONG = 1, DOUBLE = 2, COMPOUND = 3, LIST = 4;

    private NbtIo() {}

    public static void write(CompoundTag tag, Path file) throws IOException {
        Files.createDirectories(file.toAbsolutePath().getParent());
        try (DataOutputStream out = new DataOutputStream(Files.newOutputStream(file))) {
            writeCompound(tag, out);
        }
    }

    public static CompoundTag read(Path file) throws IOException {
        try (DataInputStream in = new DataInputStream(Files.newInputStream(file))) {
            return readCompound(in);
        }
    }

    private static void writeCompound(CompoundTag tag, DataOutputStream out) throws IOException {
        // An entry count goes first, whereas NBT ends each compound with an end tag.
        out.writeInt(tag.values.size());
        for (Map.Entry<String, Object> entry : tag.values.entrySet()) {
            out.writeUTF(entry.getKey());
            writeValue(entry.getValue(), out);
        }
    }

    private static void writeValue(Object value, DataOutputStream out) throws IOException {
        switch (value) {
            case Long l -> { out.writeByte(LONG); out.writeLong(l); }
            case Double d -> { out.writeByte(DOUBLE); out.writeDouble(d); }
            case CompoundTag c -> { out.writeByte(COMPOUND); writeCompound(c, out); }
            case ListTag list -> {
                out.writeByte(LIST);
                out.writeInt(list.size());
                for (Tag item : list) writeValue(item, out);
            }
            default -> throw new IOException("Can't write " + value);
        }
    }

    private static CompoundTag readCompound(DataInputStream in) throws IOException {
        CompoundTag tag = new CompoundTag();
        for (int n = in.readInt(); n > 0; n--) {
            String key = in.readUTF();
            tag.values.put(key, readValue(in));
        }
        return tag;
    }

    private static Object readValue(DataInputStream in) throws IOException {
        byte type = in.readByte();
        return switch (type) {
            case LONG -> in.readLong();
            case DOUBLE -> in.readDouble();
            case COMPOUND -> readCompound(in);
            case LIST -> {
                ListTag list = new ListTag();
                for (int n = in.readInt(); n > 0; n--) list.add((Tag) readValue(in));
                yield list;
            }
            default -> throw new IOException("Unknown value type " + type);
        };
    }
}
