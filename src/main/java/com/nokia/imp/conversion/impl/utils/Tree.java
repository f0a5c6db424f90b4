/*
 * A generic rooted tree whose nodes link down to their children and up to their parent. Nodes can
 * only be created by adding children to existing nodes, starting from the root made in the
 * constructor.
 */
package com.nokia.imp.conversion.impl.utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

/**
 * Simple tree whose nodes keep a reference to their parent and children.
 *
 * @param <T> the type of node's data
 */
public class Tree<T> {

    private Tree<T>.Node root;

    public Tree(T rootData) {
        root = new Node(rootData, Optional.empty());
    }

    public Node getRoot(){
        return root;
    }

    public class Node {

        private T data;
        /**
         * Empty only for the root; every node made by addChild holds the node it was added to.
         */
        private Optional<Tree<T>.Node> parent;
        private List<Tree<T>.Node> children;

        private Node(T data, Optional<Tree<T>.Node> parent) {
            this.data = data;
            this.parent = parent;
            this.children = new ArrayList<Tree<T>.Node>();
        }

        public T getData(){
            return data;
        }

        public void setData(T data){
            this.data = data;
        }

        public Optional<Tree<T>.Node> getParent(){
            return parent;
        }

        /**
         * Returns the live internal list, so a node added through it joins the tree without its
         * parent being set.
         */
        public List<Tree<T>.Node> getChildren(){
            return children;
        }

        /**
         * Duplicates are not checked, so adding the same data twice creates two sibling nodes.
         */
        public Tree<T>.Node addChild(T data){
            Tree<T>.Node child = new Node(data, Optional.of(this));
            children.add(child);

            return child;
        }
    }
}
