/*
 * Builds one unit-long corridor segment as ten textured quads: floor, two walls, two sidewalks,
 * two curb steps, a ceiling and two slanted corners joining the walls to the ceiling. The
 * constructor rotates each quad's fixed model vertices by the given matrix. When a previous part
 * is given, it then shifts them so each face's near edge coincides with the same face's far edge
 * on that part. Per-face buffers are kept so the next part can stitch to this one. Textures load
 * once into a static list shared by every part, and the camera and reference points are computed
 * lazily from the floor face.
 */
package com.pelnolio.intro;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.Matrix;

import com.pelnolio.engine.DisplayTools;

import fr.arnaudguyon.smartgl.opengl.Face3D;
import fr.arnaudguyon.smartgl.opengl.Object3D;
import fr.arnaudguyon.smartgl.opengl.Texture;
import fr.arnaudguyon.smartgl.opengl.UVList;
import fr.arnaudguyon.smartgl.opengl.VertexList;

import java.util.Vector;

public class RoadPart extends Object3D {

    /**
     * Ten textures whose index matches the face number; null until the first part is built, then
     * shared.
     */
    private static Vector<Texture> sTextures;
    /**
     * Rotation only; the stitching translation is applied to the vertices afterwards, not to this
     * matrix.
     */
    private float[] mRoadMatrix;
    /**
     * Vertex buffer of each face in face-number order, read by the next part when it stitches.
     */
    private Vector<float[]> mRoadBuffer;
    private float[] mCameraPosition;
    private float[] mCameraMatrix;
    /**
     * Floor near-edge midpoint, cached by getRefPosition.
     */
    private float[] mRefPosition;
    /**
     * Translation from this part's rotated floor onto the previous part's far floor edge. It is
     * computed on face 0 and reused for every other face so all ten move together.
     */
    private float[] mDiffBuffer;

    //S 道路尺寸参数
    private static final float ROAD_ALTITUDE = 0.0f;
    private static final float WALL_HEIGHT = 0.5f;
    private static final float WALL_YSTART = 0.02f;
    private static final float CEILING_ALTITUDE = 0.62f;
    private static final float ROAD_WIDTH = 1.0f;
    private static final float CEILING_WIDTH = 1.2f;
    private static final float SIDEWALK_WIDTH = 0.20f;
    private static final float SIDEWALK_HEIGHT = 0.02f;
    /**
     * Walls stand at x -0.7 and 0.7, outside the 1.0 road and the 0.2 sidewalks; sidewalk inner
     * edges are at -0.5 and 0.5.
     */
    private static final float LEFT_WALL_XSTART = -ROAD_WIDTH / 2 - SIDEWALK_WIDTH;
    private static final float RIGHT_WALL_XSTART = (ROAD_WIDTH / 2 + SIDEWALK_WIDTH);
    private static final float LEFT_SIDEWALK_XSTART = -ROAD_WIDTH / 2;
    private static final float RIGHT_SIDEWALK_XSTART = (ROAD_WIDTH / 2);
    //E 道路尺寸参数

    private static final float CAM_POS[] = {
            0.0f, -0.20f, 0.0f, 1.0f
    };

    //S 道路模型数据
    private static final float ROAD_VERTEX[] = { // Defining vertexes of the road element   地面
            ROAD_WIDTH / 2, ROAD_ALTITUDE, 0.0f, 1.0f,
            -ROAD_WIDTH / 2, ROAD_ALTITUDE, 0.0f, 1.0f,
            ROAD_WIDTH / 2, ROAD_ALTITUDE, -1.0f, 1.0f,
            -ROAD_WIDTH / 2, ROAD_ALTITUDE, -1.0f, 1.0f
    };
    /**
     * Every quad has four x, y, z, w vertices: the first two on the near edge at z 0 and the last
     * two on the far edge at z -1. The stitching in addRoadFace relies on this order.
     */
    private static final float RIGHT_WALL_VERTEX[] = { // Defining vertexes of right wall of the building    右墙
            RIGHT_WALL_XSTART, WALL_HEIGHT + WALL_YSTART, 0.0f, 1.0f,
            RIGHT_WALL_XSTART, WALL_YSTART, 0.0f, 1.0f,
            RIGHT_WALL_XSTART, WALL_HEIGHT + WALL_YSTART, -1.0f, 1.0f,
            RIGHT_WALL_XSTART, WALL_YSTART, -1.0f, 1.0f
    };
    /**
     * Flat top of the right sidewalk, from the wall at 0.7 in to 0.5, raised 0.02.
     */
    private static final float RIGHT_SIDEWALK_VERTEX[] = { // Defining vertexes of the road sidewalk   右边人行道
            RIGHT_WALL_XSTART, SIDEWALK_HEIGHT, 0.0f, 1.0f,
            RIGHT_SIDEWALK_XSTART, SIDEWALK_HEIGHT, 0.0f, 1.0f,
            RIGHT_WALL_XSTART, SIDEWALK_HEIGHT, -1.0f, 1.0f,
            RIGHT_SIDEWALK_XSTART, SIDEWALK_HEIGHT, -1.0f, 1.0f
    };
    /**
     * Vertical strip at the sidewalk's inner edge, from road level up to the 0.02 sidewalk top.
     */
    private static final float RIGHT_STEP_VERTEX[] = { // Defining vertexes of the road sidewalk step    右边阶梯
            RIGHT_SIDEWALK_XSTART, SIDEWALK_HEIGHT, 0.0f, 1.0f,
            RIGHT_SIDEWALK_XSTART, ROAD_ALTITUDE, 0.0f, 1.0f,
            RIGHT_SIDEWALK_XSTART, SIDEWALK_HEIGHT, -1.0f, 1.0f,
            RIGHT_SIDEWALK_XSTART, ROAD_ALTITUDE, -1.0f, 1.0f
    };
    /**
     * Spans x -0.6 to 0.6 at height 0.62.
     */
    private static final float CEILING_VERTEX[] = { // Defining vertexes of the ceiling   天花板
            -CEILING_WIDTH / 2, CEILING_ALTITUDE, 0.0f, 1.0f,
            CEILING_WIDTH / 2, CEILING_ALTITUDE, 0.0f, 1.0f,
            -CEILING_WIDTH / 2, CEILING_ALTITUDE, -1.0f, 1.0f,
            CEILING_WIDTH / 2, CEILING_ALTITUDE, -1.0f, 1.0f
    };
    /**
     * Bridges the wall top at (0.7, 0.52) inward and up to the ceiling edge at (0.6, 0.62).
     */
    private static final float RIGHT_CORNER_VERTEX[] = { // Defining vertexes of the road corner of the right     右后角
            CEILING_WIDTH / 2, CEILING_ALTITUDE, 0.0f, 1.0f,
            RIGHT_WALL_XSTART, WALL_HEIGHT + WALL_YSTART, 0.0f, 1.0f,
            CEILING_WIDTH / 2, CEILING_ALTITUDE, -1.0f, 1.0f,
            RIGHT_WALL_XSTART, WALL_HEIGHT + WALL_YSTART, -1.0f, 1.0f
    };
    /**
     * Left faces list each edge's two points in the reverse order of the matching right faces,
     * here bottom before top.
     */
    private static final float LEFT_WALL_VERTEX[] = { // Defining vertexes of the left wall of the building   左墙
            // Vertexes: x, y, z, w
            LEFT_WALL_XSTART, WALL_YSTART, 0.0f, 1.0f,
            LEFT_WALL_XSTART, WALL_HEIGHT + WALL_YSTART, 0.0f, 1.0f,
            LEFT_WALL_XSTART, WALL_YSTART, -1.0f, 1.0f,
            LEFT_WALL_XSTART, WALL_HEIGHT + WALL_YSTART, -1.0f, 1.0f
    };
    private static final float LEFT_SIDEWALK_VERTEX[] = { // Defining vertexes of the road sidewalk 左人行道
            // Vertexes: x, y, z, w
            LEFT_SIDEWALK_XSTART, SIDEWALK_HEIGHT, 0.0f, 1.0f,
            LEFT_WALL_XSTART, SIDEWALK_HEIGHT, 0.0f, 1.0f,
            LEFT_SIDEWALK_XSTART, SIDEWALK_HEIGHT, -1.0f, 1.0f,
            LEFT_WALL_XSTART, SIDEWALK_HEIGHT, -1.0f, 1.0f
    };
    private static final float LEFT_STEP_VERTEX[] = { // Defining vertexes of the road sidewalk step   左阶梯
            // Vertexes: x, y, z, w
            LEFT_SIDEWALK_XSTART, ROAD_ALTITUDE, 0.0f, 1.0f,
            LEFT_SIDEWALK_XSTART, SIDEWALK_HEIGHT, 0.0f, 1.0f,
            LEFT_SIDEWALK_XSTART, ROAD_ALTITUDE, -1.0f, 1.0f,
            LEFT_SIDEWALK_XSTART, SIDEWALK_HEIGHT, -1.0f, 1.0f
    };
    private static final float LEFT_CORNER_VERTEX[] = { // Defining vertexes of the road corner of the left   左后角
            // Vertexes: x, y, z, w
            LEFT_WALL_XSTART, WALL_HEIGHT + WALL_YSTART, 0.0f, 1.0f,
            -CEILING_WIDTH / 2, CEILING_ALTITUDE, 0.0f, 1.0f,
            LEFT_WALL_XSTART, WALL_HEIGHT + WALL_YSTART, -1.0f, 1.0f,
            -CEILING_WIDTH / 2, CEILING_ALTITUDE, -1.0f, 1.0f
    };
    //E 道路模型数据

    public float[] getRoadBuffer(int faceNumber) {
        return mRoadBuffer.get(faceNumber);
    }

    public RoadPart(Context context, float[] matrix, RoadPart previousRoadPart) {
        super();
        mRoadMatrix = new float[matrix.length];
        DisplayTools.copyFloatArray(mRoadMatrix, matrix);
        mRoadBuffer = new Vector<>();

        // Runs only on first construction; later parts do not use their context for textures.
        if (sTextures == null) {
            loadTextures(context);
        }

        // The floor must come first: it sets mDiffBuffer for all later faces, and
        // getCameraPosition and getRefPosition read face 0. Face numbers must match the previous
        // part's, since stitching reads the same-numbered buffer.
        addRoadFace(0, ROAD_VERTEX, sTextures.get(0), previousRoadPart);      // CORRIDOR地面
        addRoadFace(1, RIGHT_WALL_VERTEX, sTextures.get(1), previousRoadPart); // CORRIDOR右墙
        addRoadFace(2, RIGHT_SIDEWALK_VERTEX, sTextures.get(2), previousRoadPart);   // CORRIDOR右边
        addRoadFace(3, RIGHT_STEP_VERTEX, sTextures.get(3), previousRoadPart);       // CORRIDOR右边阶梯
        addRoadFace(4, CEILING_VERTEX, sTextures.get(4), previousRoadPart);   // CORRIDOR 天花板
        addRoadFace(5, RIGHT_CORNER_VERTEX, sTextures.get(5), previousRoadPart);     // CORRIDOR右侧后部
        addRoadFace(6, LEFT_WALL_VERTEX, sTextures.get(6), previousRoadPart);  // CORRIDOR左侧墙
        addRoadFace(7, LEFT_SIDEWALK_VERTEX, sTextures.get(7), previousRoadPart);    // CORRIDOR左边
        addRoadFace(8, LEFT_STEP_VERTEX, sTextures.get(8), previousRoadPart);        // CORRIDOR左边阶梯
        addRoadFace(9, LEFT_CORNER_VERTEX, sTextures.get(9), previousRoadPart);      // CORRIDOR左侧后部
    }

    private void addRoadFace(int faceNumber, float road[], Texture texture, RoadPart previousRoadPart) {
        int roadSize = road.length;
        float[] transformedRoad = new float[roadSize];
        // Each step transforms the four-float vertex at offset i of the model array into the same
        // offset of transformedRoad.
        for (int i = 0; i < roadSize; i += 4) {               // Apply the matrix transform
            Matrix.multiplyMV(transformedRoad, i, mRoadMatrix, 0, road, i);
        }
        VertexList list = new VertexList(transformedRoad, 4);
        mRoadBuffer.add(list.getInternalBuffer());
        // 如果是第一节路段，则不需要下面的修改 --- start
        if (previousRoadPart != null) {
            float[] vArr = list.getInternalBuffer();
            float[] previousFaceBuffer = previousRoadPart.getRoadBuffer(faceNumber);  // 上一节路同一个面的顶点
            // Only face 0 reaches this with mDiffBuffer null, so the offset is the previous
            // floor's vertex 2 (offset 6, far edge) minus this floor's vertex 0. For two unrotated
            // parts, (0.5, 0, -1) minus (0.5, 0, 0) gives (0, 0, -1).
            if (mDiffBuffer == null) { // 第一次时进行预处理
                // 构建差值盒子
                mDiffBuffer = new float[3];
                for (int i = 0; i < 3; i++) {
                    mDiffBuffer[i] = previousFaceBuffer[i + 6] - vArr[i];
                }
            }
            // 当前坐标加上差值
            int i = 0;
            // Adds the offset to each x, y, z triple. The indexing here treats the buffer as three
            // floats per vertex, so twelve floats cover the four vertices.
            while (i < vArr.length) {
                for (int k = 0; k < 3; k++) {
                    vArr[i] += mDiffBuffer[k];
                    i++;
                }
            }
            //最后将上一节路的当前节点位置赋值到当前面的起始
            System.arraycopy(previousFaceBuffer, 6, vArr, 0, 6);
            // Called after the in-place edits to the buffer.
            list.finalizeBuffer();
        }
        // 如果是第一节路段，则不需要上面的修改 --- end
        UVList uv = new UVList();
        // UVs follow vertex order: the near edge gets v 0 and the far edge v 1, with u 1 on each
        // edge's first vertex and 0 on its second, so a texture covers each part once.
        uv.init(4);
        uv.add(1, 0);
        uv.add(0, 0);
        uv.add(1, 1);
        uv.add(0, 1);
        uv.finalizeBuffer();
        Face3D face = new Face3D();
        face.setVertexList(list);
        face.setUVList(uv);
        face.setTexture(texture);
        addFace(face);
    }

    /**
     * The order must match face numbers 0 to 9, since the constructor fetches textures by index.
     */
    private final static void loadTextures(Context context) {
        sTextures = new Vector<>();

        Bitmap bmp;
        bmp = DisplayTools.createBitmap(context, R.drawable.road);                  // 路面
        sTextures.add(new Texture(bmp));

        bmp = DisplayTools.createBitmap(context, R.drawable.wall);                 // 墙
        sTextures.add(new Texture(bmp));
        bmp = DisplayTools.createBitmap(context, R.drawable.sidewalk);             // 右边人行道
        sTextures.add(new Texture(bmp));
        bmp = DisplayTools.createBitmap(context, R.drawable.step);                 // 右边阶梯
        sTextures.add(new Texture(bmp));
        bmp = DisplayTools.createBitmap(context, R.drawable.ceiling);                // 天花板
        sTextures.add(new Texture(bmp));
        bmp = DisplayTools.createBitmap(context, R.drawable.corner);              // 右侧后部
        sTextures.add(new Texture(bmp));
        bmp = DisplayTools.createBitmap(context, R.drawable.wall_left);             // 左墙
        sTextures.add(new Texture(bmp));
        bmp = DisplayTools.createBitmap(context, R.drawable.sidewalk_left);             // 左边人行道
        sTextures.add(new Texture(bmp));
        bmp = DisplayTools.createBitmap(context, R.drawable.step_left);                // 左边阶梯
        sTextures.add(new Texture(bmp));
        bmp = DisplayTools.createBitmap(context, R.drawable.corner_left);             // 左侧后部
        sTextures.add(new Texture(bmp));
    }

    /**
     * Cached on first call. CAM_POS is rotated, then the floor's near-edge midpoint is subtracted.
     * Translating by the result brings that midpoint to the view origin with the eye 0.2 above the
     * floor. For an unrotated part whose near edge is centred at (0, 0, -1), the result is (0,
     * -0.2, 1).
     */
    public float[] getCameraPosition() {
        if (mCameraPosition == null) {
            mCameraPosition = new float[4];
            Matrix.multiplyMV(mCameraPosition, 0, mRoadMatrix, 0, CAM_POS, 0);
            Face3D face = getFaces().firstElement();                                       // First Face (floor)
            float vertexBuffer[] = face.getVertexList().getInternalBuffer();
            mCameraPosition[0] -= (vertexBuffer[0] + vertexBuffer[3]) / 2.0f;   // Centering X point
            mCameraPosition[1] -= (vertexBuffer[1] + vertexBuffer[4]) / 2.0f;   // Centering Y point
            mCameraPosition[2] -= (vertexBuffer[2] + vertexBuffer[5]) / 2.0f;   // Centering Z point
        }
        return mCameraPosition;
    }

    /**
     * Pure translation by the camera position, cached after the first call.
     */
    public float[] getCameraMatrix() {
        if (mCameraMatrix == null) {
            mCameraMatrix = new float[16];
            Matrix.setIdentityM(mCameraMatrix, 0);
            float[] camPos = getCameraPosition();
            Matrix.translateM(mCameraMatrix, 0, camPos[0], camPos[1], camPos[2]);
        }
        return mCameraMatrix;
    }

    /**
     * Unlike getCameraPosition, this is the floor near-edge midpoint itself, with no negation or
     * eye offset.
     */
    public float[] getRefPosition() {               // Returns the center position of the first square
        if (mRefPosition == null) {
            mRefPosition = new float[4];
            Face3D face = getFaces().firstElement();                                       // First Face (floor)
            float vertexBuffer[] = face.getVertexList().getInternalBuffer();
            mRefPosition[0] = ((vertexBuffer[0] + vertexBuffer[3]) / 2.0f);  // Centering X point
            mRefPosition[1] = ((vertexBuffer[1] + vertexBuffer[4]) / 2.0f);  // Centering Y point
            mRefPosition[2] = ((vertexBuffer[2] + vertexBuffer[5]) / 2.0f);  // Centering Z point
            mRefPosition[3] = 1.0f; // Keeping w at 1.0
        }
        return mRefPosition;
    }
    /**
     * Returns the field itself, so edits change this part's matrix but not its cached camera
     * values or built faces.
     */
    public float[] getRoadMatrix() { return mRoadMatrix; }       // Returns the matrix used for this square

}
