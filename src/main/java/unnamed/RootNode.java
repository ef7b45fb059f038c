package unnamed;

/**
 * The top of a view tree.
 */
public class RootNode extends CompositeNode {
}
