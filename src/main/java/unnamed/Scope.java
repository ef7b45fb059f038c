package unnamed;

/**
 * Context that a tree of nodes shares; CompositeNode hands it down to its children.
 */
public class Scope {
}
