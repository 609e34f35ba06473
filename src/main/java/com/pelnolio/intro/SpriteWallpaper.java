/*
 * Builds a textured wallpaper as a grid of 30 horizontal strips, each a single face with 31 column
 * pairs of vertices and matching texture coordinates, then lights it per vertex from neon sprites.
 * Before each strip is drawn, onPreRenderFace computes a light value for every vertex of that
 * strip from the sprites given to setLightingSprites. It writes those values into one shared
 * attribute buffer and binds it to the light attribute of the shader, which must be a
 * ShaderTextureLight. The shared buffer is overwritten for each face in turn.
 */
package com.pelnolio.intro;

import android.content.Context;
import android.opengl.GLES20;

import com.pelnolio.engine.AttribList;

import fr.arnaudguyon.smartgl.opengl.Face3D;
import fr.arnaudguyon.smartgl.opengl.OpenGLRenderer;
import fr.arnaudguyon.smartgl.opengl.Shader;
import fr.arnaudguyon.smartgl.opengl.Sprite;
import fr.arnaudguyon.smartgl.opengl.Texture;
import fr.arnaudguyon.smartgl.opengl.UVList;
import fr.arnaudguyon.smartgl.opengl.VertexList;

import java.util.Vector;

public class SpriteWallpaper extends Sprite {

    static final int NB_LINES = 30;
    static final int SQUARES_PER_LINE = 30;
    /**
     * Each strip has two vertices per column boundary, so 30 squares give 31 boundaries and 62
     * elements.
     */
    static final int NB_ELEMENTS_PER_LINE = (SQUARES_PER_LINE+1)*2;
    /**
     * One light value per vertex, sized for a single strip and reused by every face, since all
     * strips have the same vertex count.
     */
    private AttribList mLights;
    private Vector<SpriteNeon> mLightingSprites;

    public SpriteWallpaper(Context context, int width, int height) {
        super(width, height);
        createFace(context, width, height);
    }

    protected void createFace(Context context, int width, int height) {

        Vector<Face3D> faces = getFaces();
        faces.clear();

        Texture texture = new Texture(context, R.drawable.wallpaper);

        // Example: a height of 1920 and a width of 1080 give strips 64 units tall and columns 36
        // units wide; texture coordinates are cut the same way within 0..1.
        float yStep = (float)height / (float)NB_LINES;
        float vStep = 1.0f / NB_LINES;
        for (int line=0; line<NB_LINES; line++) {
            VertexList vertexList = new VertexList();
            float yStart = line * yStep;
            float yStop = yStart + yStep;
            vertexList.init(NB_ELEMENTS_PER_LINE);
            float xStart = 0.0f;
            float xStep = (float)width / (float)SQUARES_PER_LINE;
            // At each column the vertices alternate between yStop and yStart, a zig-zag order; the
            // UV loop below follows the same order so each vertex keeps its matching texture
            // point.
            for (int scan=0; scan<SQUARES_PER_LINE+1; scan++) {
                vertexList.add(xStart, yStop, 0.0f);
                vertexList.add(xStart, yStart, 0.0f);
                xStart += xStep;
            }
            vertexList.finalizeBuffer();

            UVList uvList = new UVList();
            float vStart = line * vStep;
            float vStop = vStart + vStep;
            uvList.init(NB_ELEMENTS_PER_LINE);
            float uStart = 0.0f;
            float uStep = 1.0f / SQUARES_PER_LINE;
            for (int scan=0; scan<SQUARES_PER_LINE+1; scan++) {
                uvList.add(uStart, vStop);
                uvList.add(uStart, vStart);
                uStart += uStep;
            }
            uvList.finalizeBuffer();

            Face3D currFace = new Face3D();
            currFace.setVertexList(vertexList);
            currFace.setUVList(uvList);
            currFace.setTexture(texture);
            faces.add(currFace);
        }

        // The 0.5 start values only fill the buffer; onPreRenderFace replaces them before each
        // draw.
        mLights = new AttribList(1);
        mLights.init(NB_ELEMENTS_PER_LINE);
        for (int i=0; i<NB_ELEMENTS_PER_LINE; i++) {
            mLights.add(0.5f);
        }
        mLights.finalizeBuffer();
    }

    @Override
    public void onPreRenderFace(OpenGLRenderer renderer, Shader shader, Face3D currentFace) {

        // Only faces owned by this sprite are lit; any other face returns without binding the
        // light attribute.
        int faceNo = getFaceNumber(currentFace);
        if (faceNo < 0) {
            return;
        }

        VertexList vertex = currentFace.getVertexList();
        float[] vBuf = vertex.getInternalBuffer();
        int offsetBuf = 0;
        float[] vLight = mLights.getInternalBuffer();
        // Reads x and y of each vertex, stepping by the per-element float count so the loop
        // follows whatever layout the vertex list uses.
        for (int i=0; i<vertex.getNbElements(); i++) {
            float vertexX = vBuf[offsetBuf+0];
            float vertexY = vBuf[offsetBuf+1];
            float light = computeLight(vertexX, vertexY);
            vLight[i] = light;

            offsetBuf += vertex.getNbFloatsPerElement();
        }
        // The values are written into the internal array, then finalizeBuffer is called again
        // before the float buffer is handed to glVertexAttribPointer.
        mLights.finalizeBuffer();

        // This cast throws ClassCastException unless the pass renders this sprite with a
        // ShaderTextureLight.
        ShaderTextureLight shaderTextureLight = (ShaderTextureLight) shader;
        int lightId = shaderTextureLight.getLightId();
        GLES20.glEnableVertexAttribArray(lightId);
        // One float per vertex, tightly packed with a stride of 0.
        GLES20.glVertexAttribPointer(lightId, 1, GLES20.GL_FLOAT, false, 0, mLights.getFloatBuffer() );
    }

    /**
     * Linear search by identity; returns -1 for a face that is not in this sprite.
     */
    private int getFaceNumber(Face3D face) {
        Vector<Face3D> faces = getFaces();
        for (int i=0; i<faces.size(); i++) {
            if (faces.get(i) == face) {
                return i;
            }
        }
        return -1;
    }

    public void setLightingSprites(Vector<SpriteNeon> lightingSprites) {
        mLightingSprites = lightingSprites;
    }

    public Vector<SpriteNeon> getLightingSprites() {
        return mLightingSprites;
    }

    /**
     * Sums light from every neon, each contributing 20 divided by the distance from the vertex to
     * the sprite's center, times its intensity, then caps the total at 4. Example: a neon of
     * intensity 1 whose center is 40 units away adds 0.5; at 5 units it adds 4, which already
     * reaches the cap. With no list set the result is 0.
     */
    private float computeLight(float vertexX, float vertexY) {

        if (mLightingSprites == null) {
            return 0.0f;
        }

        float totalLight = 0.0f;

        for (int i=0; i<mLightingSprites.size(); i++) {
            SpriteNeon lightSprite = mLightingSprites.get(i);

            float diffX = (vertexX - lightSprite.getPosX() - (lightSprite.getWidth()/2.0f));
            float diffY = (vertexY - lightSprite.getPosY() - (lightSprite.getHeight()/2.0f));
            float dist = (float)Math.sqrt( (diffX*diffX) + (diffY*diffY) );

            float light = 20.0f / dist;
            light = light * lightSprite.getLightIntensity();

            totalLight += light;
        }

        if (totalLight > 4.0f) {
            totalLight = 4.0f;
        }
        return totalLight;
    }


}
