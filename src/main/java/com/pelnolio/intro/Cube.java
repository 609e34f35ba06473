/*
 * Builds a colored cube as six four-vertex quads centered on the origin, then the size constructor
 * folds them into one face, so the cube carries a single vertex list and a single color list. The
 * copying constructor reuses another cube's faces and records a starting position. The
 * set*FromInitPos methods then place the cube relative to that recorded position, so callers
 * animate offsets without tracking where each cube began.
 */
package com.pelnolio.intro;

import fr.arnaudguyon.smartgl.opengl.ColorList;
import fr.arnaudguyon.smartgl.opengl.Face3D;
import fr.arnaudguyon.smartgl.opengl.Object3D;
import fr.arnaudguyon.smartgl.opengl.VertexList;

import java.util.ArrayList;
import java.util.Vector;

public class Cube extends Object3D {

    /**
     * Starting position recorded by the copying constructor; it stays 0 for cubes built from a
     * size, so the offset setters then act as absolute positions.
     */
    private float mInitX;
    private float mInitY;
    private float mInitZ;

    public Cube(float size) {
        // Faces must exist before merging, because mergeFaces reads them through getFaces and the
        // list is then replaced by the single merged face.
        createFaces(size);

        // Merge all Faces
        Face3D face = mergeFaces(getFaces());
        // Clearing before adding leaves exactly one face in the list instead of the six originals
        // plus their merged copy.
        getFaces().clear();
        getFaces().add(face);
    }

    public Cube(Cube fromObj, float x, float y, float z) {
        // Takes its faces from fromObj rather than building new ones, so every cube created from
        // one template gets the same shape and colors.
        setFaces(fromObj.getFaces());
        setPos(x,y,z);
        mInitX = x;
        mInitY = y;
        mInitZ = z;
    }

    public void setPosFromInitPos(float x, float y, float z) {
        setPos(mInitX + x, mInitY + y, mInitZ + z);
    }

    /**
     * Only Y follows the initial position; X and Z keep whatever values were last set.
     */
    public void setYFromInitPos(float y) {
        float x = getPosX();
        float z = getPosZ();
        setPos(x, mInitY + y, z);
    }

    /**
     * Only Z follows the initial position; X and Y keep their current values.
     */
    public void setZFromInitPos(float z) {
        float x = getPosX();
        float y = getPosY();
        setPos(x, y, mInitZ + z);
    }

    private void createFaces(float size) {

        // These are half-extents: d/u are Y, l/r are X, b/f are Z. For size 0.14 every face lies
        // at ±0.07, which gives an edge of exactly size centered on the origin.
        float d = -0.5f * size;
        float u = 0.5f * size;
        float l = -0.5f * size;
        float r = 0.5f * size;
        float f = 0.5f * size;
        float b = -0.5f * size;

        // Face ZMAX Red
        VertexList vList1 = new VertexList();
        // Corners go top-left, top-right, bottom-left, bottom-right, and every face below keeps
        // this zigzag order so four points describe two triangles.
        vList1.init(4);
        vList1.add(l, u, f);
        vList1.add(r, u, f);
        vList1.add(l, d, f);
        vList1.add(r, d, f);
        vList1.finalizeBuffer();

        ColorList cList1 = new ColorList();
        cList1.init(4);
        // One RGBA color per vertex, so the color count matches the four vertices; opposite faces
        // get the same color.
        cList1.add(1,0,0, 1);
        cList1.add(1,0,0, 1);
        cList1.add(1,0,0, 1);
        cList1.add(1,0,0, 1);
        cList1.finalizeBuffer();

        Face3D face1 = new Face3D();
        face1.setVertexList(vList1);
        face1.setColorList(cList1);
        addFace(face1);

        // Face ZMIN Red
        VertexList vList6 = new VertexList();
        vList6.init(4);
        // Left and right are swapped relative to the +Z face, so the vertex order is mirrored as
        // seen from outside on the -Z side.
        vList6.add(r, u, b);
        vList6.add(l, u, b);
        vList6.add(r, d, b);
        vList6.add(l, d, b);
        vList6.finalizeBuffer();

        ColorList cList6 = new ColorList();
        cList6.init(4);
        cList6.add(1,0,0, 1);
        cList6.add(1,0,0, 1);
        cList6.add(1,0,0, 1);
        cList6.add(1,0,0, 1);
        cList6.finalizeBuffer();

        Face3D face6 = new Face3D();
        face6.setVertexList(vList6);
        face6.setColorList(cList6);
        addFace(face6);

        // Face X Orange
        VertexList vList2 = new VertexList();
        vList2.init(4);
        vList2.add(r, u, f);
        vList2.add(r, u, b);
        vList2.add(r, d, f);
        vList2.add(r, d, b);
        vList2.finalizeBuffer();

        ColorList cList2 = new ColorList();
        cList2.init(4);
        cList2.add(1,0.4f,0, 1);
        cList2.add(1,0.4f,0, 1);
        cList2.add(1,0.4f,0, 1);
        cList2.add(1,0.4f,0, 1);
        cList2.finalizeBuffer();

        Face3D face2 = new Face3D();
        face2.setVertexList(vList2);
        face2.setColorList(cList2);
        addFace(face2);

        // Face -X Orange
        VertexList vList3 = new VertexList();
        vList3.init(4);
        vList3.add(l, u, b);
        vList3.add(l, u, f);
        vList3.add(l, d, b);
        vList3.add(l, d, f);
        vList3.finalizeBuffer();

        ColorList cList3 = new ColorList();
        cList3.init(4);
        cList3.add(1,0.4f,0, 1);
        cList3.add(1,0.4f,0, 1);
        cList3.add(1,0.4f,0, 1);
        cList3.add(1,0.4f,0, 1);
        cList3.finalizeBuffer();

        Face3D face3 = new Face3D();
        face3.setVertexList(vList3);
        face3.setColorList(cList3);
        addFace(face3);

        // Face YMIN Yellow
        VertexList vList4 = new VertexList();
        vList4.init(4);
        vList4.add(l, d, b);
        vList4.add(l, d, f);
        vList4.add(r, d, b);
        vList4.add(r, d, f);
        vList4.finalizeBuffer();

        ColorList cList4 = new ColorList();
        cList4.init(4);
        cList4.add(1,1,0, 1);
        cList4.add(1,1,0, 1);
        cList4.add(1,1,0, 1);
        cList4.add(1,1,0, 1);
        cList4.finalizeBuffer();

        Face3D face4 = new Face3D();
        face4.setVertexList(vList4);
        face4.setColorList(cList4);
        addFace(face4);
    
        // Face YMAX Yellow
        VertexList vList5 = new VertexList();
        vList5.init(4);
        vList5.add(l, u, f);
        vList5.add(l, u, b);
        vList5.add(r, u, f);
        vList5.add(r, u, b);
        vList5.finalizeBuffer();

        ColorList cList5 = new ColorList();
        cList5.init(4);
        cList5.add(1,1,0, 1);
        cList5.add(1,1,0, 1);
        cList5.add(1,1,0, 1);
        cList5.add(1,1,0, 1);
        cList5.finalizeBuffer();

        Face3D face5 = new Face3D();
        face5.setVertexList(vList5);
        face5.setColorList(cList5);
        addFace(face5);
    }

    /**
     * Concatenates every face's vertices and colors into one list each. Between two faces it
     * repeats the previous face's last vertex twice and the next face's first vertex twice. Any
     * triangle through a repeated point has no area, so one connected sequence holds all faces.
     * For six four-vertex faces the first face contributes 4 + 2 = 6 entries and each later face 2
     * + 4 + 2 = 8, for a total of 6 + 5 × 8 = 46 vertices and 46 colors.
     */
    private Face3D mergeFaces(Vector<Face3D> faces) {
        Face3D singleFace = new Face3D();

        ArrayList<Float[]> vertex = new ArrayList<>();
        ArrayList<Float[]> colors = new ArrayList<>();

        int nbFaces = faces.size();
        for(int iFace=0 ; iFace<nbFaces ; iFace++) {

            Face3D face = faces.get(iFace);

            float[] vertexBuffer = face.getVertexList().getInternalBuffer();

            if (iFace != 0) {
                // The same array object is added twice; entries are only read afterwards.
                Float[] firstFaceVertex = new Float[] { vertexBuffer[0], vertexBuffer[1], vertexBuffer[2] };
                vertex.add(firstFaceVertex);
                vertex.add(firstFaceVertex);
            }

            // The buffer holds packed x,y,z triples, hence the stride of 3.
            for(int iVertex=0 ; iVertex<vertexBuffer.length ; iVertex+=3) {
                Float[] faceVertex = new Float[] { vertexBuffer[iVertex+0], vertexBuffer[iVertex+1], vertexBuffer[iVertex+2] };
                vertex.add(faceVertex);
            }

            // The closing pair is also appended after the final face and is included in the
            // 46-entry count.
            Float[] lastFaceVertex = vertex.get(vertex.size()-1);
            vertex.add(lastFaceVertex);
            vertex.add(lastFaceVertex);

            float[] colorBuffer = face.getColorList().getInternalBuffer();

            // Colors repeat the vertex duplication step for step, so the nth color still belongs
            // to the nth vertex; changing one pattern without the other misaligns the colors.
            if (iFace != 0) {
                Float[] firstFaceColor = new Float[] { colorBuffer[0], colorBuffer[1], colorBuffer[2], colorBuffer[3] };
                colors.add(firstFaceColor);
                colors.add(firstFaceColor);
            }

            // Stride 4 for packed RGBA values.
            for(int iVertex=0 ; iVertex<colorBuffer.length ; iVertex+=4) {
                Float[] faceColor = new Float[] { colorBuffer[iVertex+0], colorBuffer[iVertex+1], colorBuffer[iVertex+2], colorBuffer[iVertex+3] };
                colors.add(faceColor);
            }

            Float[] lastFaceColor = colors.get(colors.size()-1);
            colors.add(lastFaceColor);
            colors.add(lastFaceColor);
        }

        VertexList vList = new VertexList();
        // Sized from the collected count (46 for a cube) before any vertex is added.
        vList.init(vertex.size());
        for(Float[] vdata : vertex) {
            vList.add(vdata[0], vdata[1], vdata[2]);
        }
        vList.finalizeBuffer();
        singleFace.setVertexList(vList);

        ColorList cList = new ColorList();
        cList.init(colors.size());
        for(Float[] cdata : colors) {
            cList.add(cdata[0], cdata[1], cdata[2], cdata[3]);
        }
        cList.finalizeBuffer();
        singleFace.setColorList(cList);

        return singleFace;
    }

}
