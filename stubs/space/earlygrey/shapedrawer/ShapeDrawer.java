/*
 * Stand-in for the shape drawer library's ShapeDrawer (space.earlygrey.shapedrawer), which no
 * registry reached here serves. Written from this project's calls alone: every shape is cut into
 * triangles and drawn through the batch with the given (white) region, tinted per vertex.
 */
package space.earlygrey.shapedrawer;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.EarClippingTriangulator;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Polygon;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.ShortArray;

public class ShapeDrawer {
    private final Batch batch;
    private final TextureRegion region;
    private final float u;
    private final float v;
    private final float[] vertices = new float[20];
    private final EarClippingTriangulator triangulator = new EarClippingTriangulator();
    private float color = Color.WHITE.toFloatBits();

    public ShapeDrawer(Batch batch, TextureRegion region) {
        this.batch = batch;
        this.region = region;
        u = (region.getU() + region.getU2()) / 2f;
        v = (region.getV() + region.getV2()) / 2f;
    }

    public void setColor(Color color) {
        this.color = color.toFloatBits();
    }

    private void vertex(int i, float x, float y, float color) {
        int o = i * 5;
        vertices[o] = x;
        vertices[o + 1] = y;
        vertices[o + 2] = color;
        vertices[o + 3] = u;
        vertices[o + 4] = v;
    }

    /** One quad of the batch: triangles (1, 2, 3) and (3, 4, 1). */
    private void quad(float x1, float y1, float c1, float x2, float y2, float c2,
                      float x3, float y3, float c3, float x4, float y4, float c4) {
        vertex(0, x1, y1, c1);
        vertex(1, x2, y2, c2);
        vertex(2, x3, y3, c3);
        vertex(3, x4, y4, c4);
        batch.draw(region.getTexture(), vertices, 0, 20);
    }

    private void triangle(float x1, float y1, float x2, float y2, float x3, float y3, float c) {
        quad(x1, y1, c, x2, y2, c, x3, y3, c, x3, y3, c);
    }

    public void filledTriangle(Vector2 v1, Vector2 v2, Vector2 v3, Color color1, Color color2, Color color3) {
        float c3 = color3.toFloatBits();
        quad(v1.x, v1.y, color1.toFloatBits(), v2.x, v2.y, color2.toFloatBits(), v3.x, v3.y, c3, v3.x, v3.y, c3);
    }

    public void filledRectangle(float x, float y, float width, float height) {
        filledRectangle(x, y, width, height, color);
    }

    public void filledRectangle(float x, float y, float width, float height, Color color) {
        filledRectangle(x, y, width, height, color.toFloatBits());
    }

    private void filledRectangle(float x, float y, float width, float height, float c) {
        quad(x, y, c, x + width, y, c, x + width, y + height, c, x, y + height, c);
    }

    /** Colours go bottom left, bottom right, top right, top left, blended across the rectangle. */
    public void filledRectangle(float x, float y, float width, float height,
                                Color bottomLeft, Color bottomRight, Color topRight, Color topLeft) {
        quad(x, y, bottomLeft.toFloatBits(), x + width, y, bottomRight.toFloatBits(),
                x + width, y + height, topRight.toFloatBits(), x, y + height, topLeft.toFloatBits());
    }

    /**
     * Sides here come from the radius alone and the share of a full turn, with at least four: a
     * full circle of radius 8 gets ceil(1 × max(16, 8)) = 16 and a half turn gets 8. The library's
     * ShapeDrawer instead estimates them from the radius and its own pixel size setting, which
     * this stub lacks.
     */
    private static int segments(float radius, float radians) {
        return Math.max(4, (int) Math.ceil(Math.abs(radians) / MathUtils.PI2 * Math.max(16f, radius)));
    }

    /** A pie slice from startAngle turning radians anticlockwise, both in radians. */
    public void sector(float centreX, float centreY, float radius, float startAngle, float radians) {
        sector(centreX, centreY, radius, startAngle, radians, color);
    }

    private void sector(float centreX, float centreY, float radius, float startAngle, float radians, float c) {
        int n = segments(radius, radians);
        float step = radians / n;
        for (int i = 0; i < n; i++) {
            float a1 = startAngle + step * i;
            float a2 = a1 + step;
            triangle(centreX, centreY,
                    centreX + radius * MathUtils.cos(a1), centreY + radius * MathUtils.sin(a1),
                    centreX + radius * MathUtils.cos(a2), centreY + radius * MathUtils.sin(a2), c);
        }
    }

    public void filledCircle(float centreX, float centreY, float radius) {
        sector(centreX, centreY, radius, 0f, MathUtils.PI2, color);
    }

    public void filledCircle(float centreX, float centreY, float radius, Color color) {
        sector(centreX, centreY, radius, 0f, MathUtils.PI2, color.toFloatBits());
    }

    /** The curve of a circle, lineWidth thick and centred on radius. */
    public void arc(float centreX, float centreY, float radius, float startAngle, float radians, float lineWidth) {
        int n = segments(radius, radians);
        float step = radians / n;
        float inner = radius - lineWidth / 2f;
        float outer = radius + lineWidth / 2f;
        for (int i = 0; i < n; i++) {
            float cos1 = MathUtils.cos(startAngle + step * i), sin1 = MathUtils.sin(startAngle + step * i);
            float cos2 = MathUtils.cos(startAngle + step * (i + 1)), sin2 = MathUtils.sin(startAngle + step * (i + 1));
            quad(centreX + inner * cos1, centreY + inner * sin1, color,
                    centreX + outer * cos1, centreY + outer * sin1, color,
                    centreX + outer * cos2, centreY + outer * sin2, color,
                    centreX + inner * cos2, centreY + inner * sin2, color);
        }
    }

    public void line(float x1, float y1, float x2, float y2, float lineWidth) {
        float dx = x2 - x1;
        float dy = y2 - y1;
        float length = (float) Math.sqrt(dx * dx + dy * dy);
        if (length == 0f) return;
        float nx = -dy / length * lineWidth / 2f;
        float ny = dx / length * lineWidth / 2f;
        quad(x1 + nx, y1 + ny, color, x1 - nx, y1 - ny, color, x2 - nx, y2 - ny, color, x2 + nx, y2 + ny, color);
    }

    public void filledPolygon(Polygon polygon) {
        float[] points = polygon.getTransformedVertices();
        ShortArray triangles = triangulator.computeTriangles(points);
        for (int i = 0; i + 2 < triangles.size; i += 3) {
            int a = triangles.get(i) * 2, b = triangles.get(i + 1) * 2, c = triangles.get(i + 2) * 2;
            triangle(points[a], points[a + 1], points[b], points[b + 1], points[c], points[c + 1], color);
        }
    }

    /** The closed outline of the polygon, its corners joined as joinType says. */
    public void polygon(Polygon polygon, float lineWidth, JoinType joinType) {
        float[] points = polygon.getTransformedVertices();
        int count = points.length / 2;
        for (int i = 0; i < count; i++) {
            int j = (i + 1) % count;
            line(points[i * 2], points[i * 2 + 1], points[j * 2], points[j * 2 + 1], lineWidth);
            if (joinType == JoinType.SMOOTH) sector(points[i * 2], points[i * 2 + 1], lineWidth / 2f, 0f, MathUtils.PI2, color);
        }
    }
}
