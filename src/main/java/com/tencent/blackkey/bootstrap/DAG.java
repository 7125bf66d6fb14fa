/*
 * Keeps a directed acyclic graph as two adjacency maps, one of outgoing and one of incoming edges,
 * which every add and remove updates together. addEdge refuses any edge that would close a cycle
 * by first checking whether the source is already reachable from the target. Sources and sinks are
 * the nodes whose incoming or outgoing set is empty. Linked maps and sets keep nodes and
 * neighbours in insertion order.
 */
package com.tencent.blackkey.bootstrap;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

public final class DAG
{
    /**
     * Maps each node to its successors; inEdges maps each node to its predecessors.
     */
    private final EdgeMap outEdges = new EdgeMap();
    private final EdgeMap inEdges = new EdgeMap();

    public boolean addEdge(@io.reactivex.annotations.NonNull Object fromObject, @io.reactivex.annotations.NonNull Object toObject)
    {
        // Adding from->to closes a cycle exactly when to already reaches from. With a->b present,
        // addEdge(b, a) checks isReachable(a, b), gets true and is refused; addEdge(x, x) is
        // refused too because a node reaches itself.
        if (isReachable(toObject, fromObject))
        {
            return false;
        }
        outEdges.putEdge(fromObject, toObject);
        // A null target only registers the node as a key with an empty set, so it is listed by
        // getNodes and can be a sink.
        outEdges.putEdge(toObject, null);

        inEdges.putEdge(toObject, fromObject);
        inEdges.putEdge(fromObject, null);

        return true;
    }

    public void addNode(@io.reactivex.annotations.NonNull Object object)
    {
        outEdges.putEdge(object, null);
        inEdges.putEdge(object, null);
    }

    public void removeNode(Object object)
    {
        // Each former successor drops this node from its incoming set, then each former
        // predecessor drops it from its outgoing set, so no map keeps a reference to it.
        for (Object adjacent : outEdges.removeAllEdges(object))
        {
            inEdges.removeEdge(adjacent, object);
        }

        for (Object adjacent : inEdges.removeAllEdges(object))
        {
            outEdges.removeEdge(adjacent, object);
        }
    }

    public Set getSources()
    {
        return collectNodesWithoutEdges(inEdges);
    }

    public Set getSinks()
    {
        return collectNodesWithoutEdges(outEdges);
    }

    /**
     * Builds a new set in the map's key order, so later graph changes do not alter a returned
     * result.
     */
    private Set collectNodesWithoutEdges(EdgeMap edgeMap)
    {
        Set allNodes = edgeMap.getNodes();

        Set nodesWithoutEdges = new LinkedHashSet<>(allNodes.size());

        for (Object node : allNodes)
        {
            if (edgeMap.getEdges(node).isEmpty())
            {
                nodesWithoutEdges.add(node);
            }
        }

        return nodesWithoutEdges;
    }

    public Set getSuccessors(Object fromObject)
    {
        // The view is of the live set, so edges added later show through it; an unknown node gives
        // an empty set.
        return Collections.unmodifiableSet(outEdges.getEdges(fromObject));
    }

    /**
     * Depth-first search over outgoing edges with no visited set; it ends because the graph stays
     * acyclic, though nodes on shared paths may be visited more than once and recursion depth
     * grows with path length.
     */
    private boolean isReachable(Object fromObject, Object toObject)
    {
        if (fromObject.equals(toObject))
        {
            return true;
        }

        for (Object adjacent : outEdges.getEdges(fromObject))
        {
            if (isReachable(adjacent, toObject))
            {
                return true;
            }
        }

        return false;
    }

    @Override
    public String toString()
    {
        return "Out: " + outEdges.toString() + " In: " + inEdges.toString();
    }

    /**
     * A key mapped to an empty set marks a known node with no edges in this map's direction.
     */
    private static final class EdgeMap
    {
        private final Map edges = new LinkedHashMap<>();

        public void putEdge(Object fromObject, Object toObject)
        {
            // Creates the key's set on first use so that a call with a null target still records
            // the node.
            Set fromObjectEdges = (Set) edges.get(fromObject);

            if (fromObjectEdges == null)
            {
                fromObjectEdges = new LinkedHashSet<>();
                edges.put(fromObject, fromObjectEdges);
            }

            if (toObject != null)
            {
                fromObjectEdges.add(toObject);
            }
        }

        /**
         * @param fromObject the node whose edges are returned
         *
         * @return the edges from {@code fromObject} to other nodes, or an empty set if {@code
         * fromObject} has no edges to other nodes. Never {@code null}
         */
        public Set getEdges( Object fromObject)
        {
            Set toObjects = (Set) edges.get(fromObject);
            return ((toObjects == null) ? Collections.emptySet() : toObjects);
        }

        /**
         * @return the nodes of this map, never {@code null}
         */
        public Set getNodes()
        {
            return edges.keySet();
        }

        public Set removeAllEdges( Object fromObject)
        {
            // Hands back the removed set, or an empty one, so the caller can visit the former
            // neighbours.
            Set toObjects = (Set) edges.remove(fromObject);
            return ((toObjects == null) ? Collections.emptySet() : toObjects);
        }

        public void removeEdge(Object fromObject, Object toObject)
        {
            Set fromObjectEdges = (Set) edges.get(fromObject);
            if (fromObjectEdges != null)
            {
                fromObjectEdges.remove(toObject);
            }
        }

        @Override
        public String toString()
        {
            return edges.toString();
        }
    }
}
