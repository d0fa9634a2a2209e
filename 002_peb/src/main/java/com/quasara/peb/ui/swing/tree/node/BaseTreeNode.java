package com.quasara.peb.ui.swing.tree.node;

import com.quasara.peb.model.core.AbstractElement;
import com.quasara.peb.ui.swing.tree.DropableNode;
import com.quasara.peb.ui.swing.tree.EnergyTreeModel;
import com.quasara.peb.ui.swing.tree.TreeNodeFlavor;
import com.quasara.peb.ui.swing.tree.node.diff.Diff;
import com.quasara.peb.ui.swing.tree.node.diff.SelfKeyAccessor;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreeNode;

/**
 * Note sur les child :
 * On utilise la classe générique Diff pour analyser/trouver les changements entre les enfants et les données sources lors d'une update
 */
public abstract class BaseTreeNode extends DefaultMutableTreeNode implements Transferable, Cloneable, DropableNode {

    public BaseTreeNode(Object energyObject) {
        super(energyObject);
    }

    public BaseTreeNode(String stringOnly) {
        super(stringOnly);
    }

    // note : on aurait peut-etre du convertir BaseTreeNode en classe generique avec un type associé a son energy object
    // sans cela il faut se tapper puis un downcasting ... et un check

    /**
     * recherche le 1er EnergyTreeNode contenant cet energy object dans lui ou ses fils
     *
     * @param ae
     * @return
     */
    public EnergyTreeNode getFirstTreeNode(AbstractElement ae) {
        // Matches by identity (==), not equals. The cast throws if a matching node is not an
        // EnergyTreeNode.
        if (getUserObject() == ae) return (EnergyTreeNode) this;
        for (int i = 0; i < getChildCount(); i++) {
            // Every child must be a BaseTreeNode.
            final BaseTreeNode currentChildTreeNode = (BaseTreeNode) getChildAt(i);
            if (currentChildTreeNode instanceof EnergyTreeNode) {
                final EnergyTreeNode currentChildEnergyTreeNode = (EnergyTreeNode) currentChildTreeNode;
                if (currentChildEnergyTreeNode.getUserObject() == ae) return currentChildEnergyTreeNode;
            }
            // Depth-first, so the first match in child order wins.
            final Object e = currentChildTreeNode.getFirstTreeNode(ae);
            if (e != null) return (EnergyTreeNode) e;
        }
        return null;
    }

    /**
     * recherche tous les EnergyTreeNode contenant cet energy object dans lui ou ses fils
     *
     * @return
     */
    public List<EnergyTreeNode> getTreeNodes(AbstractElement ae) {
        final List<EnergyTreeNode> lstNodes = new ArrayList<>();
        // Identity comparison, as in getFirstTreeNode.
        if (userObject == ae && this instanceof EnergyTreeNode) {
            lstNodes.add((EnergyTreeNode) this);
        }
        for (int i = 0; i < getChildCount(); i++) {
            final BaseTreeNode tmp = (BaseTreeNode) getChildAt(i);
            // A matching child is not searched further, so matches nested under it are not
            // collected.
            if (tmp instanceof EnergyTreeNode && tmp.getUserObject() == ae) {
                lstNodes.add((EnergyTreeNode) tmp);
            } else lstNodes.addAll(tmp.getTreeNodes(ae));
        }
        return lstNodes;
    }

    public abstract void update();     // recurcivie !

    /**
     * Update completement les enfants directs de cet EnergyTreeNode, puis leurs enfants
     *
     * @param source      : energy objects
     * @param constructor
     * @param <S>         : type source
     * @param <T>         : typenode
     */
    protected final <S, T extends BaseTreeNode> void updateChildren(final Collection<S> source, final ETNConstructor<T> constructor) {
        updateDirectChildren(source, constructor);
        // puis recursif
        if (children != null) for (final Object child : children) ((EnergyTreeNode) child).update();
    }

    /**
     * Analyse les differences entre enfants et sources en gardant les enfants existants
     *
     * @param source
     * @param constructor
     * @param <S>
     * @param <T>
     */
    protected final <S, T extends BaseTreeNode> void softUpdateChildren(final Collection<S> source, final ETNConstructor<T> constructor) {
        // Unlike updateDirectChildren, this only adds missing children; stale children are kept.
        final Diff<S, T> diff = new Diff<>();  // keeps only the diff ETN objects
        diff.compute(source, children, SelfKeyAccessor.instance(), ETNKeyAccessor.instance());

        // Captured before adding so the new nodes get contiguous indices. For example, 3 children
        // plus 2 added gives {3, 4}.
        final int childCount = getChildCount();
        for (final S added : diff.getAddedSource()) {
            final MutableTreeNode e = constructor.create(added);
            add(e);
        }

        // Fired even when nothing was added, with an empty index array.
        EnergyTreeModel.instance().nodesWereInserted(this, getChildIndexFrom(childCount));

        if (children != null) for (final Object child : children) ((BaseTreeNode) child).update();
    }

    /**
     * Wraps the single source in a one-element list.
     */
    protected final <S, T extends BaseTreeNode> void softUpdateChildren(S source, final ETNConstructor<T> constructor) {
        List<S> sources = new ArrayList<>();
        sources.add(source);
        softUpdateChildren(sources, constructor);
    }

    protected final <S, T extends BaseTreeNode> void updateChildren(S source, final ETNConstructor<T> constructor) {
        List<S> sources = new ArrayList<>();
        sources.add(source);
        updateChildren(sources, constructor);
    }

    /**
     * update the children
     * do inform the tree
     *
     * @param source
     * @param constructor
     * @param <S>
     * @param <T>
     */
    protected final <S, T extends BaseTreeNode> void updateDirectChildren(final Collection<S> source, final ETNConstructor<T> constructor) {
        final Diff<S, T> diff = new Diff<>();  // keeps only the diff ETN objects
        diff.compute(source, children, SelfKeyAccessor.instance(), ETNKeyAccessor.instance());
        // suppression des enfants en trop
        // The tree expects the removed children in ascending order with their indices as they were
        // before any removal, so all indices are read first (getIndex returns -1 once detached).
        final List<T> deletedTargets = new ArrayList<>(diff.getDeletedTarget());
        deletedTargets.sort(Comparator.comparingInt(this::getIndex));
        final int[] idx = deletedTargets.stream().mapToInt(this::getIndex).toArray();
        deletedTargets.forEach(this::remove);

        // Fired even when nothing was removed.
        EnergyTreeModel.instance().nodesWereRemoved(this, idx, deletedTargets.toArray());


        final int childCount = getChildCount();
        // ajout des enfants manquants
        for (final S added : diff.getAddedSource()) {
            final MutableTreeNode e = constructor.create(added);
            add(e);
        }

        EnergyTreeModel.instance().nodesWereInserted(this, getChildIndexFrom(childCount));

        // The children follow the order of the source, so a move up or down shows in the tree.
        final List<Object> order = new ArrayList<>(source);
        if (children != null && !children.stream().map(c -> ((BaseTreeNode) c).getUserObject()).toList().equals(order)) {
            children.sort(Comparator.comparingInt(c -> order.indexOf(((BaseTreeNode) c).getUserObject())));
            EnergyTreeModel.instance().nodeStructureChanged(this);
        }
    }

    /**
     * Returns the indices from childIdx up to the last child. With 5 children and childIdx 3 it
     * gives {3, 4}; if childIdx equals the count, it gives an empty array.
     */
    protected int[] getChildIndexFrom(int childIdx) {
        int[] idx = new int[getChildCount() - childIdx];
        for (int i = 0; i < idx.length; i++) {
            idx[i] = childIdx + i;
        }
        return idx;
    }


    /**
     * Liste des flavors supportees par cet energyTreeNode.
     */
    public static DataFlavor[] flavors = new DataFlavor[]{new TreeNodeFlavor()};

    @Deprecated(forRemoval = true)
    public void addFlavor(final DataFlavor df) {
        final DataFlavor[] flavors_ = new DataFlavor[flavors.length + 1];
        int i = 0;
        for (final DataFlavor dataFlavor : flavors) flavors_[i++] = dataFlavor;
        flavors_[i] = df;
        flavors = flavors_;
    }


    // from DropableNode
    @Override
    public boolean canAccept(TreeNode btn) {
        return false;
    }

    /**
     * from Transferable
     *
     * @param df
     * @return
     */
    @Override
    public Object getTransferData(final DataFlavor df) {
        if (df == null) return null;             // cas fonctionnel
        // Only a TreeNodeFlavor yields the user object; any other flavor gives null.
        if (df instanceof TreeNodeFlavor) return userObject;
        return null;
    }

    /**
     * from Transferable
     *
     * @return
     */
    @Override
    public DataFlavor[] getTransferDataFlavors() {
        return flavors;
    }

    /**
     * from Transferable
     *
     * @param df
     * @return
     */
    @Override
    public boolean isDataFlavorSupported(final DataFlavor df) {
        if (df == null) return false;          /// cas fonctionnel
        for (final DataFlavor flavor : flavors) if (df.equals(flavor)) return true;
        return false;
    }

}
