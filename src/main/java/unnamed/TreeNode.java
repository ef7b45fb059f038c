package unnamed;

/**
 * A node of a view tree: its parent, its own size, the size of the view it is laid out in and the
 * scope it belongs to.
 */
public class TreeNode {

    private TreeNode parent;
    private Scope scope;
    /**
     * Subclasses set width and height; the view size changes only through onViewSizeChanged or
     * reset.
     */
    protected int width;
    protected int height;
    private int viewWidth;
    private int viewHeight;

    public TreeNode getParent() {
        return parent;
    }

    public void setParent(TreeNode parent) {
        this.parent = parent;
    }

    public void setScope(Scope scope) {
        this.scope = scope;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getViewWidth() {
        return viewWidth;
    }

    public int getViewHeight() {
        return viewHeight;
    }

    /**
     * Only records the size; update is not called from here.
     */
    public void onViewSizeChanged(int viewWidth, int viewHeight) {
        this.viewWidth = viewWidth;
        this.viewHeight = viewHeight;
    }

    /** Recomputes the node from its state; a plain node has nothing to recompute. */
    public void update() {
    }

    /** Detaches the node and forgets its sizes and scope. */
    public void reset() {
        // The parent link and scope are cleared too, so a reset node needs a new parent and scope
        // before it is used again.
        parent = null;
        scope = null;
        width = 0;
        height = 0;
        viewWidth = 0;
        viewHeight = 0;
    }
}
