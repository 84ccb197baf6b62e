/*
 * Supplies DiffUtil with two File lists, matching entries by absolute path.
 */
package com.dalnerio.whatsappstatusdownloader.diffUtil

import androidx.recyclerview.widget.DiffUtil
import java.io.File

class CommonDiffUtilClass(private val oldList: List<File>, private val newList: List<File>) : DiffUtil.Callback() {
    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        return oldList[oldItemPosition].absolutePath == newList[newItemPosition].absolutePath
    }

    override fun getOldListSize(): Int {
        return oldList.size
    }

    override fun getNewListSize(): Int {
        return newList.size
    }

    /**
     * Contents reuse the path check, so a file rewritten at the same path never counts as changed
     * and is not rebound.
     */
    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        return areItemsTheSame(oldItemPosition, newItemPosition)
    }
}
