package com.selsatec.iken.student.homeScreen.ui.learn.swipereveallayout

/**
 * Keeps the open/closed state of SwipeRevealLayout rows by item id, so a recycled row shows the state
 * of the item it now holds; with setOpenOnlyOne(true), opening one row closes the others.
 */
class ViewBinderHelper {
    private val openIds = HashSet<String>()
    private val layouts = HashMap<String, SwipeRevealLayout>()
    private var openOnlyOne = false

    fun bind(layout: SwipeRevealLayout, id: String) {
        layouts.entries.removeAll { it.value === layout }
        layouts[id] = layout
        layout.setOnStateChange(null)
        if (openIds.contains(id)) layout.open(false) else layout.close(false)
        layout.setOnStateChange { row, open ->
            if (open) {
                if (openOnlyOne) {
                    openIds.filter { it != id }.forEach { other -> layouts[other]?.takeIf { it !== row }?.close(true) }
                    openIds.clear()
                }
                openIds.add(id)
            } else {
                openIds.remove(id)
            }
        }
    }

    fun setOpenOnlyOne(openOnlyOne: Boolean) {
        this.openOnlyOne = openOnlyOne
    }
}
