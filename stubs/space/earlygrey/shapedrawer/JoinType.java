/*
 * Stand-in for the shape drawer library's JoinType (space.earlygrey.shapedrawer), which no
 * registry reached here serves: how ShapeDrawer joins the edges of an outline.
 */
package space.earlygrey.shapedrawer;

public enum JoinType {
    /** Each corner is rounded off with a disc as wide as the line. */
    SMOOTH
}
