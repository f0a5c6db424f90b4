/*
 * Merges slash-separated path names into one shared tree and reports where groups of explicitly
 * added paths hang. addNode creates any missing intermediate nodes, reusing a sibling with the
 * same segment name, and flags only the final node as present. getPresentSubtreesRoots then walks
 * the finished tree and lists the non-present nodes that sit directly above present ones.
 */
package com.nokia.imp.conversion.impl.utils;

import java.util.LinkedList;
import java.util.List;

public class TreeBuilder {

    private static final String SEPARATOR = "/";
    private static final String EMPTY = "";
    private Tree<Node> fullTree;

    public TreeBuilder() {
        fullTree = new Tree<>(new Node(EMPTY, EMPTY));
    }

    /**
     * For "/A//B" the parts are "", "A", "", "B"; empty parts are skipped, giving node A (full
     * name "/A") and node B ("/A/B"). An empty name or "/" marks the root itself present.
     * Repeating a path reuses its nodes and only sets the flag again.
     */
    public Tree<Node>.Node addNode(String name) {

        String[] parts = name.split(SEPARATOR);
        Tree<Node>.Node node = fullTree.getRoot();

        StringBuilder partName = new StringBuilder();
        for (String part : parts) {
            if (!part.equals(EMPTY)) {
                partName.append(SEPARATOR).append(part);
                node = addChildIfNotPresent(node, part, partName.toString());
            }
        }

        node.getData().present = true;
        return node;
    }

    Tree<Node>.Node getRoot() {
        return fullTree.getRoot();
    }

    public LinkedList<Tree<Node>.Node> getPresentSubtreesRoots(){
        LinkedList<Tree<Node>.Node> roots = new LinkedList<>();
        addPresentSubtreesRoots(roots, fullTree.getRoot());

        return roots;
    }

    // Collects nodes that are not present themselves but have at least one present child.
    private void addPresentSubtreesRoots(List<Tree<Node>.Node> roots, Tree<Node>.Node node) {
        boolean hasExistingChild = false;
        for(Tree<Node>.Node child : node.getChildren()){
            if(child.getData().isPresent()){
                hasExistingChild = true;
                break;
            }
        }

        // Example: after adding "/A/B" and "/A/C", only A qualifies; adding "/A" as well makes A
        // present, so the root qualifies instead. The walk is depth-first pre-order and descends
        // below every node, so nested roots are listed too.
        if(!node.getData().isPresent() && hasExistingChild)
            roots.add(node);

        for(Tree<Node>.Node child : node.getChildren()){
            addPresentSubtreesRoots(roots, child);
        }
    }

    /**
     * Matching on the segment name alone is enough, because all children of one node share the
     * same full-name prefix.
     */
    private Tree<Node>.Node addChildIfNotPresent(Tree<Node>.Node node, String childName, String fullName) {
        for (Tree<Node>.Node child : node.getChildren()) {
            if (child.getData().getName().equals(childName))
                return child;
        }

        return node.addChild(new Node(childName, fullName));
    }

    public static class Node {
        /**
         * Set only by addNode; intermediate nodes created along the way stay false.
         */
        private boolean present = false;
        private String name;
        private String fullName;

        Node(String name, String fullName) {
            this.name = name;
            this.fullName = fullName;
        }

        public String getName() {
            return name;
        }

        public String getFullName() {
            return fullName;
        }

        public boolean isPresent() {
            return present;
        }
    }
}
