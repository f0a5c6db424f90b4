/*
 * Regroups input managed objects under generated CHANGE_CONTEXT objects. Every input DN except a
 * REMOVE_CONTEXT_I one is fed to the tree builder, and each of its present-subtree roots becomes
 * one change context. The first context is placed under the DOWNLOAD_PLAN_TASK_I node found from
 * its root, and the later ones go beside it under that same parent, while descendants of each root
 * are copied into scfMos with DNs rebased under their context. A REMOVE_CONTEXT_I object yields
 * one extra context listing its converted removed DNs; call addChangeContexts, then read the two
 * result maps.
 */
package com.nokia.imp.conversion.impl.domains;

import com.google.common.collect.ImmutableMap;
import com.google.common.collect.Lists;
import com.nokia.imp.conversion.impl.utils.Tree;
import com.nokia.imp.conversion.impl.utils.TreeBuilder;
import com.nsn.infomodel.library.DistName;
import com.nsn.infomodel.library.data.ManagedObject;
import com.nsn.infomodel.library.data.Parameter;
import com.nsn.infomodel.library.data.meta.Repository;
import com.nsn.infomodel.library.data.meta.validator.ValidationException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Optional;
import java.util.function.Function;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ChangeContextApplicator {

    private static final Logger LOG = LoggerFactory.getLogger(ChangeContextApplicator.class);

    /**
     * Serves both as the starting value of the path built in calculateReferenceParamValue and as
     * the referenceDN written when no path is collected.
     */
    private static final String EMPTY_REFERENCE_DN = "";

    private final TreeBuilder treeBuilder;

    private Function<DistName, Optional<DistName>> distNameConverter;

    private Repository meta;

    private Map<DistName, ManagedObject> inputMo;

    /**
     * Set only when the input holds a REMOVE_CONTEXT_I object; if several are present, the last
     * one iterated is kept.
     */
    private ManagedObject removeContextMo;

    private DistName removeContextDn;

    /**
     * Keys are DNs rebased under a change context but not passed through distNameConverter, unlike
     * the keys of changeContextMos.
     */
    private Map<DistName, ManagedObject> scfMos;

    private Map<DistName, ManagedObject> changeContextMos;

    /**
     * Shared by every context this instance builds, so numbering follows creation order: the root
     * context gets CHANGE_CONTEXT-1, the next subtree CHANGE_CONTEXT-2, and the remove context
     * takes the number after those.
     */
    private int changeContextIdCounter;

    public ChangeContextApplicator(TreeBuilder treeBuilder, Function<DistName, Optional<DistName>> distNameConverter, Repository meta, Map<DistName, ManagedObject> inputMo) {
        this.treeBuilder = treeBuilder;
        this.distNameConverter = distNameConverter;
        this.meta = meta;
        this.inputMo = inputMo;
        this.scfMos = new HashMap<>();
        this.changeContextMos = new HashMap<>();
        this.changeContextIdCounter = 1;
    }

    /**
     * A ValidationException while building any context stops the remaining ones from being
     * created. The contexts already added stay in the maps, and the error is only logged.
     */
    public void addChangeContexts() {

        LinkedList<Tree<TreeBuilder.Node>.Node> changeContextNodes = findChangeContextNodes();

        try {
            createTopologyWithChangeContexts(changeContextNodes);
        } catch (ValidationException e) {
            LOG.error("Cannot create CHANGE_CONTEXT Managed Object.", e);
        }
    }

    public Map<DistName, ManagedObject> getChangeContextMos() {
        // Returns an immutable copy, so contexts added after this call do not appear in a map
        // already returned.
        return ImmutableMap.copyOf(changeContextMos);
    }

    public Map<DistName, ManagedObject> getScfMos() {
        return ImmutableMap.copyOf(scfMos);
    }

    /**
     * Besides collecting the subtree roots, this records the REMOVE_CONTEXT_I object and its DN
     * instead of adding them to the tree, so that DN never becomes a subtree root.
     */
    private LinkedList<Tree<TreeBuilder.Node>.Node> findChangeContextNodes() {

        //adding MOs to tree
        inputMo.entrySet().forEach(e -> {
            if ("REMOVE_CONTEXT_I".equals(e.getKey().getClassName())) {
                removeContextMo = e.getValue();
                removeContextDn = e.getKey();
            } else {
                treeBuilder.addNode(e.getKey().asString());
            }
        });

        return treeBuilder.getPresentSubtreesRoots();
    }

    private void createTopologyWithChangeContexts(LinkedList<Tree<TreeBuilder.Node>.Node> changeContextNodes) throws ValidationException {

        // The first root is removed from the list, so the loop below sees only the remaining
        // subtrees.
        if (!changeContextNodes.isEmpty()) {

            //create root change context
            DistName rootChangeContextDn = createRootChangeContextWithChildren(changeContextNodes.removeFirst());

            //create other change contexts
            for (Tree<TreeBuilder.Node>.Node node : changeContextNodes) {
                createChangeContextWithChildren(node, rootChangeContextDn);
            }
        }

        // Runs even when there are no subtrees, so input holding only a REMOVE_CONTEXT_I object
        // still yields one change context.
        if (removeContextMo != null) {
            //create change context holding the removed DNs
            createRootChangeContext();
        }
    }

    /**
     * Names the context under the REMOVE_CONTEXT_I object's parent, e.g. /A-1/REMOVE_CONTEXT_I-1
     * gives /A-1/CHANGE_CONTEXT-n before conversion; its referenceDN is empty.
     */
    private void createRootChangeContext() throws ValidationException {

        ManagedObject changeContextMo = ChangeContextMoBuilder.newBuilder(meta)
                .withReferenceDn(EMPTY_REFERENCE_DN)
                .withRemovedDns(convertRemovedDns())
                .build();

        addChangeContextMo(createChangeContextDistName(removeContextDn.getParent().get().asString()), changeContextMo);
    }


    /**
     * Returns the unconverted DN, which the later contexts use to find their shared parent.
     */
    private DistName createRootChangeContextWithChildren(Tree<TreeBuilder.Node>.Node rootNode) throws ValidationException {

        Tree<TreeBuilder.Node>.Node changeContextParentNode = getChangeContextParentNode(rootNode);

        String changeContextParentDn = changeContextParentNode.getData().getFullName();

        DistName changeContextDistName = createChangeContextDistName(changeContextParentDn);

        ManagedObject changeContextMo = ChangeContextMoBuilder.newBuilder(meta)
                .withReferenceDn(calculateReferenceParamValue(rootNode))
                .build();

        addChangeContextMo(changeContextDistName, changeContextMo);

        addChangeContextScfChildren(rootNode, changeContextDistName);

        return changeContextDistName;
    }

    /**
     * While the current node's class is not DOWNLOAD_PLAN_TASK_I, this climbs to the parent if the
     * full name contains DOWNLOAD_PLAN_TASK_I and otherwise descends to the first child. Example:
     * root /P-1/DOWNLOAD_PLAN_TASK_I-1/X-1 climbs once and stops at /P-1/DOWNLOAD_PLAN_TASK_I-1.
     */
    private Tree<TreeBuilder.Node>.Node getChangeContextParentNode(Tree<TreeBuilder.Node>.Node node) {

        while (!isChangeContextParentClass(DistName.distName(node.getData().getFullName()).getClassName())) {
            if (node.getData().getFullName().contains("DOWNLOAD_PLAN_TASK_I")) {
                node = node.getParent().get();
            } else {
                node = node.getChildren().get(0);
            }
        }
        return node;
    }

    private void createChangeContextWithChildren(Tree<TreeBuilder.Node>.Node root, DistName rootChangeContextDn) throws ValidationException {

        // Takes the root context's parent, so all contexts are siblings under one
        // DOWNLOAD_PLAN_TASK_I node; the subtree's own position is kept only in referenceDN.
        DistName changeContextDistName = createChangeContextDistName(rootChangeContextDn.getParent().get().asString());

        ManagedObject changeContextMo = ChangeContextMoBuilder.newBuilder(meta)
                .withReferenceDn(calculateReferenceParamValue(root))
                .build();

        addChangeContextMo(changeContextDistName, changeContextMo);

        addChangeContextScfChildren(root, changeContextDistName);
    }

    /**
     * Depth-first copy of the subtree root's descendants, not of the root itself; a child whose
     * data is absent is skipped together with its whole subtree. Each new DN appends only the
     * child's own name, so a child Y-2 with a child Z-3 under context C becomes C/Y-2 and
     * C/Y-2/Z-3.
     */
    private void addChangeContextScfChildren(Tree<TreeBuilder.Node>.Node node, DistName changeContextDn) {

        for (Tree<TreeBuilder.Node>.Node child : node.getChildren()) {

            if (child.getData().isPresent()) {
                ManagedObject managedObject = inputMo.get(DistName.distName(child.getData().getFullName()));

                DistName newDistName = DistName.distName(changeContextDn.asString() + "/" + child.getData().getName());

                addScfMo(newDistName, managedObject);

                addChangeContextScfChildren(child, newDistName);
            }
        }
    }

    private void addChangeContextMo(DistName distName, ManagedObject mo) {
        // If the converter yields nothing, the context is dropped silently even though the counter
        // has already advanced.
        distNameConverter.apply(distName).ifPresent(cDn -> {
            changeContextMos.put(cDn, mo);
        });
    }

    private void addScfMo(DistName distName, ManagedObject mo) {
        scfMos.put(distName, mo);
    }

    /**
     * A leading "/" is added to each removedDNs entry before conversion, and unset entries and
     * entries that do not convert are left out. get() throws if removedDNs is absent.
     */
    private List<String> convertRemovedDns() {

        ArrayList<String> dns = Lists.newArrayList();

        if (removeContextMo != null) {
            removeContextMo.findParameter("removedDNs").get().getParameters().forEach(p -> {
                if (!p.getValue().isPresent()) {
                    return;
                }

                DistName distName = DistName.distName("/" + p.getValue().get().toString());

                distNameConverter.apply(distName).ifPresent((cDn) -> {
                    dns.add(cDn.asString());
                });
            });
        }
        return dns;
    }


    /**
     * The post-increment leaves the counter holding the next free number after each call.
     */
    private DistName createChangeContextDistName(String changeContextParentDn) {
        return DistName.distName(changeContextParentDn + "/" + "CHANGE_CONTEXT" + "-" + (changeContextIdCounter++));
    }

    private boolean isChangeContextParentClass(String className) {
        return "DOWNLOAD_PLAN_TASK_I".equals(className);
    }


    /**
     * Collects last names from the subtree root upward, stopping before the nearest
     * DOWNLOAD_PLAN_TASK_I ancestor. Example: /P-1/DOWNLOAD_PLAN_TASK_I-1/A-1/B-2 builds
     * "A-1/B-2/", which convertDn turns into /A-1/B-2 before conversion. If the root is itself the
     * task, the path stays empty and the empty string is returned unconverted.
     */
    private String calculateReferenceParamValue(Tree<TreeBuilder.Node>.Node root) {

        DistName parentDistName = DistName.distName(root.getData().getFullName());
        String referencePath = EMPTY_REFERENCE_DN;

        while (!isChangeContextParentClass(parentDistName.getClassName())) {
            referencePath = parentDistName.getLastName() + "/" + referencePath;
            // The root must have a DOWNLOAD_PLAN_TASK_I ancestor; reaching the top without one
            // throws NoSuchElementException.
            parentDistName = parentDistName.getParent().get();
        }

        if (EMPTY_REFERENCE_DN.equals(referencePath)) {
            return EMPTY_REFERENCE_DN;
        } else {
            return convertDn(referencePath);
        }
    }

    /**
     * Strips the trailing slash and adds a leading one before converting. When conversion yields
     * nothing, the exception is logged and the unconverted DN string is returned, so referenceDN
     * is still set.
     */
    private String convertDn(String referencePath) {

        DistName referenceDn = DistName.distName("/" + StringUtils.removeEnd(referencePath, "/"));

        try {
            return distNameConverter.apply(referenceDn).get().asString();
        } catch (NoSuchElementException e) {
            LOG.error("Cannot convert reference distinguished name: {} ", referenceDn.asString(), e);
            return referenceDn.asString();
        }
    }
}
