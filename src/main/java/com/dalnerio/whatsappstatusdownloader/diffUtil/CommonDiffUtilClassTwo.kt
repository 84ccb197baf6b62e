/*
 * Supplies DiffUtil with two FileModel lists, matching entries by the absolute path of each
 * model's file.
 */
package com.dalnerio.whatsappstatusdownloader.diffUtil

import androidx.recyclerview.widget.DiffUtil
import com.dalnerio.whatsappstatusdownloader.model.FileModel

class CommonDiffUtilClassTwo(
    private val oldList: List<FileModel>,
    private val newList: List<FileModel>
) : DiffUtil.Callback() {
    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        return oldList[oldItemPosition].file.absolutePath == newList[newItemPosition].file.absolutePath
    }

    override fun getOldListSize(): Int {
        return oldList.size
    }

    override fun getNewListSize(): Int {
        return newList.size
    }

    /**
     * Contents reuse the path check, so neither other FileModel data nor a change at the same path
     * ever marks an item as changed.
     */
    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        return areItemsTheSame(oldItemPosition, newItemPosition)
    }
}
