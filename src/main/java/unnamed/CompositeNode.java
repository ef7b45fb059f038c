package unnamed;

import java.util.ArrayList;

/**
 * Tree node that owns an ordered list of children and passes size, update and scope changes down
 * to them.
 */
public class CompositeNode extends TreeNode {

    protected ArrayList<TreeNode> children = new ArrayList<>();

    public CompositeNode() {
    }

    @Override
    public void reset() {
        children.clear();
        super.reset();
    }

    /**
     * Adds a child to this node
     *
     * @param child The child to add
     */
    public void addChild(TreeNode child) {
        // The child is added before being detached from its old parent, so re-adding it to this
        // same parent removes it again from the list, while the remove call sets its parent to
        // null and the next line sets it back to this node.
        children.add(child);

        // Remove this child from the previous parent, if possible.
        if (child.getParent() != null) {
            // Assumes every parent is a CompositeNode; any other parent type throws
            // ClassCastException.
            CompositeNode parent = (CompositeNode) child.getParent();
            parent.removeChild(child);
        }

        child.setParent(this);
    }

    /**
     * Remove the specified child and sets its parent to null
     *
     * @param child The child to remove
     */
    public void removeChild(TreeNode child) {
        children.remove(child);

        child.setParent(null);
    }

    /**
     * Search up the tree to find the root
     *
     * @return The root object of this node
     */
    public RootNode getRoot() {
        // Walks all the way up and keeps the last RootNode it meets, so nested roots resolve to
        // the outermost one.
        TreeNode currentNode = getParent();
        RootNode rootNode = this instanceof RootNode ? (RootNode) this : null;

        while (currentNode != null) {
            TreeNode parent = currentNode.getParent();

            if (currentNode instanceof RootNode) {
                rootNode = (RootNode) currentNode;
            }

            currentNode = parent;
        }

        return rootNode;
    }

    @Override
    public void onViewSizeChanged(int viewWidth, int viewHeight) {
        super.onViewSizeChanged(viewWidth, viewHeight);

        int childCount = children.size();

        for (int i = 0; i < childCount; i++) {
            TreeNode child = children.get(i);
            child.onViewSizeChanged(getViewWidth(), getViewHeight());
        }
    }

    @Override
    public void update() {
        super.update();

        if (children == null) {
            return;
        }

        // Update each of the children
        int childCount = children.size();

        for (int i = 0; i < childCount; i++) {
            TreeNode current = children.get(i);
            // Children are given this node's width and height, then updated, except nested roots,
            // which are skipped.
            current.onViewSizeChanged(getWidth(), getHeight());
            if (!(current instanceof RootNode)) {
                current.update();
            }
        }
    }

    public void refreshTree() {
        // update already updates direct children, so refreshTree updates the first level twice
        // before recursing.
        update();

        if (children == null) {
            return;
        }

        // Update each of the children
        int childCount = children.size();

        for (int i = 0; i < childCount; i++) {
            TreeNode current = children.get(i);

            if (current instanceof CompositeNode) {
                ((CompositeNode) current).refreshTree();
            }
        }
    }

    @Override
    public void setScope(Scope scope) {
        super.setScope(scope);

        int childCount = children.size();

        for (int i = 0; i < childCount; i++) {
            TreeNode child = children.get(i);
            child.setScope(scope);
        }

    }

    /**
     * Unlike removeChild, this leaves the children's parent references in place.
     */
    public void clearChildren() {
        children.clear();
    }
}
