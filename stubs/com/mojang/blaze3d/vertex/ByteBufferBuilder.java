// Stand-in for Minecraft 1.21.1's ByteBufferBuilder (plain, for running the mod here).
package com.mojang.blaze3d.vertex;

/** The byte store a builder writes into; here each builder keeps its own vertices. */
public class ByteBufferBuilder {
    public ByteBufferBuilder(int capacity) {}
}
