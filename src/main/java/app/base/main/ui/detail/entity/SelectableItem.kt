package app.base.main.ui.detail.entity

/**
 * A row of the bill list that can be selected.
 */
interface SelectableItem {
    var isSelected: Boolean
}
