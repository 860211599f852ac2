#version 150

uniform sampler2D Sampler0;
uniform sampler2D Sampler1;
uniform int Mode;
uniform float Time;
uniform vec3 CamPos;
uniform vec3 SunDir;
uniform vec4 Param;

in vec4 vertexColor;

out vec4 fragColor;

void main() {
    fragColor = vertexColor;
}
