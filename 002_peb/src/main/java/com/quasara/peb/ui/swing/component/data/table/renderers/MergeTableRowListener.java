package com.quasara.peb.ui.swing.component.data.table.renderers;

import java.awt.Color;

/**
 * Le listener de la table devra implémenter cette interface afin de faire des tableaux à cellules fusionnées pour deux lignes données.
 * L'implémentation fournit les mappages nombre-<b>String</b>s qui seront utilisés pour constituer des cellules regroupées.<br>
 * La table sera redessinée si les mappages (déjà utilisés) sont changés.<br>
 * Prévu pour utilisation dans le table model de la <b>JTable</b> en surchargeant ces fonctions.
 */
public interface MergeTableRowListener {
    /**
     * En cas d'écouteur activé la table sera dessinée en changeant le nombre de ligne du header (1 si pas d'appel de cette fonction),
     * en utilisant les séparations de texte pour une seule ligne "<<text1>><<text2>>".
     * @return Le tableau du mappage nombre-<b>String</b> où la  première chaîne pour chaque ligne du tableau sera l'identifiant utilisé
     *         par la fonction <code>getToolTipForColor(Color)</code>. La première valeur row+1 sera le numéro/la valeur résultant. Les
     *         autres représentent les nombres servant à la constitution des fusions.
     */
    public String[][] getTableLabels();

    /**
     * Cette fonction doit retourner le numéro de colonne (celui du model et non de la table) de déclenchement (extrémité incluse) de la
     * fusion en ligne.<br>
     * Un regroupement continue aussi longtemps que <code>getTableMergeRow()[col+1] = j+col+1</code>.<br>
     * S'il y a un tableau de couleurs de fond, il est utilisé pour afficher les colonnes comme regroupées.
     * @return Le numéro de colonne (du model) d'ancrage de la fusion.
     */
    public int[] getTableMergeRow();

    /**
     * En cas d'écouteur activé, cette méthode doit retourner le tableau des couleurs du fond à utiliser pour les regroupements de colonnes.<br>
     * Les couleurs des colonnes sont changées par défaut lors de chaque nouveau regroupement dans la table et ce, en partant du début.
     * @return Les couleurs de fond de l'en-tête de la colonne et les couleurs de fond de la cellule.
     */
    public Color[] getBackgroundColor();

    /**
     * En cas d'écouteur activé, cette méthode doit retourner le texte du tooltip associé à une couleur de tooltip représentant
     * les mappages nombres vers String. La correspondance est faite directement avec la couleur renvoyée par <code>getBackgroundColor()</code>.
     * @param c La couleur de fond de référence.
     * @return Le texte du tooltip ou null si aucun.
     */
    public String getToolTipForColor(Color c);

}
