// Stand-in for Minecraft 1.21.1's DefaultVertexFormat (plain, for running the mod here).
package com.mojang.blaze3d.vertex;

public final class DefaultVertexFormat {
    public static final VertexFormat POSITION_TEX_COLOR = new VertexFormat("position_tex_color");
    public static final VertexFormat POSITION_TEX_COLOR_NORMAL = new VertexFormat("position_tex_color_normal");

    private DefaultVertexFormat() {}
}
