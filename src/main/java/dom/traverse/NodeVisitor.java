/*
 * Callbacks for NodeTraverser: head on entering a node and tail on leaving it, each returning an
 * action.
 */
package dom.traverse;

import org.jsoup.nodes.Node;

public interface NodeVisitor {
  HeadAction head(Node node, int depth);

  TailAction tail(Node node, int depth);

  enum HeadAction {
    CONTINUE,
    SKIP_CHILDREN,
    SKIP_ENTIRELY,
    REMOVE,
    STOP,
  }

  enum TailAction {
    CONTINUE,
    REMOVE,
    STOP,
  }
}
