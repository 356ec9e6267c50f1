/*
 * Walks a jsoup node subtree depth-first without recursion. The visitor's head is called on
 * entering each node and tail on leaving it, and the traverser applies the returned action:
 * descend, skip children, skip the node's tail too, remove, or stop. Depth is 0 at the given root,
 * and the walk never leaves the root's subtree. For root A with children B and C, where B holds D,
 * the calls run head A, B, D, then tail D, B, then head C, then tail C, A.
 */
package dom.traverse;

import static dom.traverse.NodeVisitor.HeadAction.CONTINUE;
import static dom.traverse.NodeVisitor.HeadAction.REMOVE;
import static dom.traverse.NodeVisitor.HeadAction.STOP;

import org.jsoup.nodes.Node;

import dom.traverse.NodeVisitor.HeadAction;
import dom.traverse.NodeVisitor.TailAction;

public class NodeTraverser {
  private NodeVisitor visitor;

  public NodeTraverser(NodeVisitor visitor) {
    this.visitor = visitor;
  }

  public TraversalResult traverse(Node root) {
    Node node = root;
    int depth = 0;
    HeadAction headAction;
    while (node != null) {
      headAction = visitor.head(node, depth);
      if (headAction == STOP) {
        return TraversalResult.STOPPED;
      } else {
        // Only CONTINUE descends; SKIP_CHILDREN, SKIP_ENTIRELY, REMOVE and childless nodes fall
        // through to the climb below.
        if (headAction == CONTINUE && node.childNodeSize() > 0) {
          node = node.childNode(0);
          ++depth;
          continue;
        }

        TailAction tailAction = TailAction.CONTINUE;

        while (node.nextSibling() == null && depth > 0) {
          if (headAction == CONTINUE || headAction == NodeVisitor.HeadAction.SKIP_CHILDREN) {
            tailAction = this.visitor.tail(node, depth);
            if (tailAction == TailAction.STOP) {
              return TraversalResult.STOPPED;
            }
          }

          Node prev = node;
          node = node.parentNode();
          --depth;
          // remove() runs on prev only after node has moved up, so the climb continues from the parent.
          if (headAction == REMOVE || tailAction == TailAction.REMOVE) {
            prev.remove();
          }

          // Every ancestor reached here was entered by descending, which only CONTINUE does, so
          // its tail is due.
          headAction = CONTINUE;
        }

        if (headAction == CONTINUE || headAction == NodeVisitor.HeadAction.SKIP_CHILDREN) {
          tailAction = this.visitor.tail(node, depth);
          if (tailAction == TailAction.STOP) {
            return TraversalResult.STOPPED;
          }
        }

        // next is read before the REMOVE branch calls remove() on node.
        Node next = node.nextSibling();
        if (headAction == REMOVE || tailAction == TailAction.REMOVE) {
          node.remove();
        }

        if (node == root) {
          return (headAction == REMOVE || tailAction == TailAction.REMOVE)
              ? TraversalResult.ROOT_REMOVED
              : TraversalResult.ENDED;
        }

        node = next;
      }
    }

    return TraversalResult.ENDED;
  }

  public enum TraversalResult {
    ENDED,
    STOPPED,
    ROOT_REMOVED,
  }
}
