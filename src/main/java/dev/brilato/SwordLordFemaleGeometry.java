/*
 * Builds textured meshes for body parts from profile arrays, each row describing one
 * cross-section. mesh turns each row into an eight-point ring with bevelled corners, joins
 * neighbouring rings with quads, closes both ends with triangle fans, and lays texture coordinates
 * out like a box UV map on a 64-pixel texture.
 */
package dev.brilato;

import java.util.ArrayList;
import java.util.List;

/** Ring profiles and chamfered-ring mesh building for the sword lord body parts. */
public final class SwordLordFemaleGeometry {
    public static final float ARM_X = 4.85F;
    public static final float LEG_X = 2.0F;
    /**
     * Rows are {y, halfWidthX, frontZ, backZ}, listed in rising y.
     */
    public static final float[][] MALE_TORSO = {{0,4.35F,-2,2},{1.5F,4.16F,-1.98F,1.98F},
            {3,3.97F,-1.96F,1.96F},{4.5F,3.78F,-1.94F,1.94F},{6,3.59F,-1.92F,1.92F},
            {7.5F,3.4F,-1.9F,1.9F},{9,3.4F,-1.9F,1.9F},{10.5F,3.4F,-1.9F,1.9F},{12,3.4F,-1.9F,1.9F}};
    public static final float[][] MALE_LEG = {{0,1.7F,-1.9F,1.9F},{12,1.7F,-1.9F,1.9F}};
    public static final float[][] MALE_ARM = {{-2,2,-2,2},{4,2,-2,2},
            {5.5F,1.9875F,-1.9875F,1.9875F},{7,1.96F,-1.96F,1.96F},
            {8.5F,1.9325F,-1.9325F,1.9325F},{10,1.92F,-1.92F,1.92F}};
    public static final float[][] TORSO = {{0,3.75F,-1.7F,1.75F},{1.4F,3.95F,-1.98F,1.75F},
            {2.8F,3.82F,-3.02F,1.75F},{4.3F,3.72F,-2.88F,1.75F},{5.7F,3.25F,-1.85F,1.65F},
            {7.2F,2.95F,-1.5F,1.65F},{8.5F,3.75F,-1.85F,2.28F},{10.2F,4.6F,-2,3.04F},
            {12,4.16F,-1.9F,2.6F}};
    public static final float[][] ARM = {{-2,1.3F,-1.7F,1.75F},{0,1.25F,-1.65F,1.7F},
            {4,1.15F,-1.55F,1.55F},{7,1.04F,-1.45F,1.45F},{10,1.04F,-1.45F,1.45F}};
    public static final float[][] LEG = {{0,2,-1.95F,2.25F},{3,1.95F,-1.9F,2.15F},
            {5.8F,1.73F,-1.62F,1.84F},{7.1F,1.78F,-1.84F,1.84F},{10.8F,1.62F,-1.84F,1.62F},
            {12,1.68F,-2.2F,1.62F}};

    public record Vertex(float x, float y, float z, float u, float v) {}
    public record Face(Vertex[] vertices, float nx, float ny, float nz) {}

    public static List<Face> mesh(float[][] r, int u0, int v0, int w, int d, float inflate) {
        List<Face> faces = new ArrayList<>();
        float[][][] rings = new float[r.length][8][3];
        for (int i=0;i<r.length;i++) {
            // inflate grows every side outward, e.g. half-width 2 with inflate 0.25 spans x -2.25
            // to 2.25.
            float y=r[i][0]; float px=r[i][1]+inflate; float nx=-px;
            // The first ring gets a 0.06 bevel and the rest 0.30, keeping the starting end nearly
            // square.
            float nz=r[i][2]-inflate, pz=r[i][3]+inflate; float chamfer=i==0?0.06F:0.30F;
            rings[i]=new float[][]{{nx,y,nz+chamfer},{nx+chamfer,y,nz},{px-chamfer,y,nz},
                    {px,y,nz+chamfer},{px,y,pz-chamfer},{px-chamfer,y,pz},{nx+chamfer,y,pz},{nx,y,pz-chamfer}};
        }
        // u ranges for the eight ring edges: with u0=0, w=8, d=4 the front face spans 4..12, the
        // +x side 13..15, the back 16..24, the -x side 1..3, and each bevel a one-pixel strip.
        float[][] face={{u0+d-1,u0+d},{u0+d,u0+d+w},{u0+d+w,u0+d+w+1},
                {u0+d+w+1,u0+2*d+w-1},{u0+2*d+w-1,u0+2*d+w},{u0+2*d+w,u0+2*d+2*w},{u0,u0+1},{u0+1,u0+d-1}};
        float x0=r[0][0];
        for(int i=0;i<rings.length-1;i++)for(int j=0;j<8;j++){
            // v starts at v0+d and advances one pixel per unit of y, so ARM rows at y -2 and 0 map
            // to v0+d and v0+d+2.
            int n=(j+1)%8; float va=v0+d+r[i][0]-x0, vb=v0+d+r[i+1][0]-x0;
            faces.add(face(new Vertex[]{vertex(rings[i][j],face[j][0],va),vertex(rings[i+1][j],face[j][0],vb),
                    vertex(rings[i+1][n],face[j][1],vb),vertex(rings[i][n],face[j][1],va)}));
        }
        cap(faces,rings[0],u0+d,v0,w,d,true);
        cap(faces,rings[rings.length-1],u0+d+w,v0,w,d,false);
        return List.copyOf(faces);
    }
    private static Vertex vertex(float[] p,float u,float v){return new Vertex(p[0],p[1],p[2],u/64,v/64);}
    /**
     * The normal is the normalized cross product of the first two edges from vertex 0, so only the
     * first three vertices set it.
     */
    private static Face face(Vertex[] v){float ax=v[1].x-v[0].x,ay=v[1].y-v[0].y,az=v[1].z-v[0].z;
        float bx=v[2].x-v[0].x,by=v[2].y-v[0].y,bz=v[2].z-v[0].z;float nx=ay*bz-az*by,ny=az*bx-ax*bz,nz=ax*by-ay*bx;
        float l=(float)Math.sqrt(nx*nx+ny*ny+nz*nz);return new Face(v,nx/l,ny/l,nz/l);}
    private static void cap(List<Face> out,float[][] ring,int u,int v,int w,int d,boolean front){
        // half is the ring's +x half-width and z0, z1 its front and back z, so each point's x and
        // z scale into a w by d rectangle.
        float cy=ring[0][1],z0=ring[1][2],z1=ring[5][2],half=ring[3][0];
        Vertex center=new Vertex(0,cy,(z0+z1)/2,(u+w*0.5F)/64,(v+d*0.5F)/64);
        for(int j=0;j<8;j++){
            int n=(j+1)%8;float[] pa=ring[front?j:n], pb=ring[front?n:j];
            Vertex a=vertex(pa,u+(pa[0]/half+1)*w*0.5F,v+(pa[2]-z0)/(z1-z0)*d);
            Vertex b=vertex(pb,u+(pb[0]/half+1)*w*0.5F,v+(pb[2]-z0)/(z1-z0)*d);
            // The normal is fixed at -y for the first ring and +y for the last; front caps swap
            // edge order to wind the other way.
            out.add(new Face(new Vertex[]{center,a,b,b},0,front?-1:1,0));
        }
    }
    private SwordLordFemaleGeometry() {}
}
