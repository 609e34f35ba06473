// Stand-in for the SmartGL engine (a renderer, not rebuilt here): a pass of textured sprites.
package fr.arnaudguyon.smartgl.opengl;

public class RenderPassSprite extends RenderPass {

    public RenderPassSprite() {
        setShader(new ShaderTexture());
    }

    public void addSprite(Sprite sprite) {
        getRenderObjects().add(sprite);
    }
}
