/*
 * Generates an endless corridor of road parts ahead of a moving camera and aims the renderer's 3D
 * projection along it. Each tick advances a fractional distance by speed times frame time. Each
 * time a whole unit is crossed, it appends a part with new bend angles and drops the oldest once
 * twenty are held. It then places the camera between the first two parts. The render pass's object
 * list is the shared state, ordered oldest to newest, and getKm and getRoadPartForKm rely on that
 * order to map distance to list index.
 */
package com.pelnolio.intro;

import android.content.Context;
import android.opengl.Matrix;

import fr.arnaudguyon.smartgl.opengl.OpenGLRenderer;
import fr.arnaudguyon.smartgl.opengl.RenderObject;
import fr.arnaudguyon.smartgl.opengl.RenderPass;
import fr.arnaudguyon.smartgl.opengl.ShaderTexture;

import java.util.Vector;

public class RoadBuilder {

    /**
     * Cap on held parts. tick also fills the list up to this count, so at least two parts exist
     * before it reads the second one.
     */
    public static final int MAXROADPARTS = 20;
    private RenderPass mRenderPass;
    private Context mContext;
    /**
     * Bend angles in degrees for the next part; each part uses them directly, not added to the
     * previous part's angles.
     */
    private float mRotX;
    private float mRotY;
    private float mRotZ;
    /**
     * Fraction of the way from the oldest part to the next one, left between 0 and 1 after each
     * tick's loop.
     */
    private float mCameraForward;
    /**
     * Null until the first tick; afterwards the smoothed translation applied to the projection.
     */
    private float[] mCamPos;
    private float mSpeed;
    private float mAngleCamY;
    private int mRoadKm;     // number of road parts added so far

    public RoadBuilder(Context context, RenderPass renderPass) {
        mRenderPass = renderPass;
        mContext = context;
        ShaderTexture shader = new ShaderTexture();
        mRenderPass.setShader(shader);
        mSpeed = 1.0f;
    }

    /**
     * Distance in parts: the index of the oldest held part plus the fraction toward the next. With
     * 25 parts added, 20 held and 0.4 forward, this gives 5.4.
     */
    public float getKm() {
        Vector<RenderObject> roadParts = mRenderPass.getRenderObjects();
        return mRoadKm - roadParts.size() + mCameraForward;
    }

    public void setSpeed(float speed) {
        mSpeed = speed;
    }

    public float getSpeed() {
        return mSpeed;
    }

    /**
     * Removes slot 0, the oldest part, which the camera has just left.
     */
    private void removeRoadPart() {
        Vector<RenderObject> roadParts = mRenderPass.getRenderObjects();
        if (roadParts.size() > 0) {
            roadParts.remove(0);
        }
    }

    /**
     * rotateM post-multiplies, so a vertex is turned about X first, then Y, then Z. The last part
     * is read before the add so the new one can be stitched to its far end.
     */
    private void addRoadPart(float ax, float ay, float az) {
        Vector<RenderObject> roadParts = mRenderPass.getRenderObjects();
        int previousRoadPartIdx = roadParts.size();
        RoadPart previousRoadPart = null;
        if (previousRoadPartIdx != 0) {
            previousRoadPart = (RoadPart)roadParts.lastElement();           // Last element added
        }
        float angleMatrix[] = new float[16];
        Matrix.setIdentityM(angleMatrix, 0);
        Matrix.rotateM(angleMatrix, 0, az, 0.0f, 0.0f, 1.0f);
        Matrix.rotateM(angleMatrix, 0, ay, 0.0f, 1.0f, 0.0f);
        Matrix.rotateM(angleMatrix, 0, ax, 1.0f, 0.0f, 0.0f);
        // the new part is joined to the end of the previous one
        RoadPart roadpart = new RoadPart(mContext, angleMatrix, previousRoadPart);
        // Origin position, because RoadPart bakes its place along the road into its vertices.
        roadpart.setPos(0.0f, 0.0f, 0.0f);
        roadParts.add(roadpart);
        mRoadKm++;
    }

    public void tick(OpenGLRenderer gl) {
        float duration = gl.getFrameDuration();     // number of seconds ellapsed since last frame
        // A long frame can cross several units; the loop below then adds one part per unit
        // crossed.
        mCameraForward += mSpeed * duration;
        Vector<RenderObject> roadParts = mRenderPass.getRenderObjects();
        // Also runs without movement while fewer than twenty parts exist, so the first tick builds
        // the whole corridor at once.
        while ((mCameraForward > 1.0f) || (roadParts.size() < MAXROADPARTS)) {      // if we passed one full cube
            if (mCameraForward > 1.0f) {
                mCameraForward -= 1.0f;
            }
            if (roadParts.size() >= MAXROADPARTS) {
                removeRoadPart();
            }
            // Values above 180 climb and wrap past 360, values from 1 to 180 fall by 1 per part,
            // anything else becomes 0, so the roll always heads back to 0.
            if (mRotZ > 180) {
                mRotZ = (mRotZ + 1.0f) % 360.0f;
            } else if (mRotZ <= 180 && mRotZ >= 1) {
                mRotZ -= 1.0f;
            } else {
                mRotZ = 0.0f;
            }
            // Uses the count before this part is added. At mRoadKm 40 the cosine argument is 0, so
            // mRotX is 12 degrees; at mRoadKm 100 the Y argument is 0, so mRotY is 20.
            if (mRoadKm > 10) {
                mRotX = (float) (12.0* Math.cos(mRoadKm * 0.25f - 10.0f));
            } else {
                mRotX = 0.0f;
            }
            if (mRoadKm > 30) {
                mRotY = (float) (20.0* Math.cos(mRoadKm * 0.30f - 30.0f));
            } else {
                mRotY = 0.0f;
            }
            addRoadPart(mRotX, mRotY, mRotZ);
        }
        // The camera sits between the oldest and next-oldest parts; get(1) relies on the two parts
        // the loop guarantees.
        RoadPart roadpart1 = (RoadPart) roadParts.firstElement();
        RoadPart roadpart2 = (RoadPart) roadParts.get(1);
        float[] cam1 = roadpart1.getCameraPosition();
        float[] cam2 = roadpart2.getCameraPosition();
        // Moves 1% of the way toward the current heading each frame, smoothing sudden turns.
        mAngleCamY = mAngleCamY * 0.99f + getYangle(cam1, cam2) * 0.01f;
        // At forward 0 this is the first part's camera point, at 1 the second's.
        float camX = (cam2[0] * mCameraForward + cam1[0] * (1.0f - mCameraForward));        // Linear interpolation
        float camY = (cam2[1] * mCameraForward + cam1[1] * (1.0f - mCameraForward));
        float camZ = (cam2[2] * mCameraForward + cam1[2] * (1.0f - mCameraForward));
        smoothCameraPos(camX, camY, camZ);
        // Change Projection
        float near = 0.1f;
        float far = 100f;
        // The horizontal half-width equals near, so the vertical half-height is near divided by
        // the aspect ratio.
        float ratio = (float) gl.getWidth() / gl.getHeight();
        // Edits the renderer's matrix in place as frustum, then rotation, then translation, so
        // vertices are moved by the camera position before being turned by the heading.
        float[] matrix = gl.getProjection3DMatrix();
        Matrix.frustumM(matrix, 0, -near, near, -near / ratio, near / ratio, near, far);
        Matrix.rotateM(matrix, 0, mAngleCamY, 0.0f, 1.0f, 0.0f);
        Matrix.translateM(matrix, 0, mCamPos[0], mCamPos[1], mCamPos[2]);
    }

    /**
     * The first call snaps to the target. Later calls ease X by 5% and Y by 10% per frame, while Z
     * follows exactly so forward motion is not delayed.
     */
    private void smoothCameraPos(float x, float y, float z) {
        if (mCamPos == null) {
            mCamPos = new float[3];
            mCamPos[0] = x;
            mCamPos[1] = y;
            mCamPos[2] = z;
        } else {
            mCamPos[0] = mCamPos[0] * 0.95f + x * 0.05f;
            mCamPos[1] = mCamPos[1] * 0.90f + y * 0.10f;
            mCamPos[2] = z;
        }
    }

    /**
     * Maps an absolute part index to a list slot. With 25 added and 20 held, the oldest is 5, so
     * km 7 returns slot 2. Returns null when the list is empty or km is out of range.
     */
    public RoadPart getRoadPartForKm(int km) {
        Vector<RenderObject> roadParts = mRenderPass.getRenderObjects();
        if (roadParts.size() > 0) {
            int firstKm = (mRoadKm - roadParts.size());
            int idx = km - firstKm;
            if ((idx >= 0) && (idx < roadParts.size())) {
                return (RoadPart) roadParts.get(idx);
            }
        }
        return null;
    }

    /**
     * Heading in degrees from the XZ direction between two points, minus 90, so a step along Z
     * gives 0, +X gives -90 and -X gives 90. acos ignores the sign of dz, so +Z and -Z give the
     * same angle. Returns 0 when the points coincide horizontally.
     */
    private float getYangle(float[] cam1, float[] cam2) {
        float dx = cam2[0] - cam1[0];
        float dz = cam2[2] - cam1[2];
        float norme = (float)Math.sqrt(dx * dx + dz * dz);
        if (norme == 0.0f) {
            return 0.0f;
        }
        dx = dx / norme;
        dz = dz / norme;
        float angle = (float) Math.acos(dx);
        angle = (float)(angle * 180.0 / Math.PI);
        angle -= 90;
        return angle;
    }

}
